package oracle.dss.bicontext.gui;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.BIUtilities;

/**
 * A directory tree node. The root stands for the model's initial context; every other node for a
 * search result found in its parent's context (the result is the node's user object). Children
 * are read when the node is loaded, which the model does when the node is first expanded.
 */
public class DefaultDirTreeNode extends DefaultMutableTreeNode
    implements DirTreeNode
{
    /**
     * Creates a root node over the model's initial context.
     */
    public DefaultDirTreeNode(DirTreeModel model, String name, String iconKey)
    {
        m_model = model;
        m_name = name;
        m_iconKey = iconKey;
        m_fullPathName = "";
    }

    /**
     * Creates a node for a search result found in the context at parentPath.
     */
    public DefaultDirTreeNode(DirTreeModel model, String parentPath, SearchResult result)
    {
        super(result);
        m_model = model;
        m_searchResult = result;
        m_name = result.getName();
        if (parentPath == null || parentPath.length() == 0)
        {
            m_fullPathName = m_name;
        } else
        {
            m_fullPathName = parentPath + '/' + m_name;
        }
    }

    public DirTreeModel getModel()
    {
        return m_model;
    }

    public void setModel(DirTreeModel model)
    {
        m_model = model;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
        if (m_searchResult != null)
        {
            m_searchResult.setName(name);
        }
    }

    public String toString()
    {
        return m_name;
    }

    public String getFullPathName()
    {
        return m_fullPathName;
    }

    public void setFullPathName(String path)
    {
        m_fullPathName = path;
    }

    public SearchResult getSearchResult()
    {
        return m_searchResult;
    }

    /**
     * The object type of the search result; the root is a folder.
     */
    public String getObjectType()
    {
        if (m_searchResult == null)
        {
            return "Folder";
        }
        if (m_searchResult instanceof BISearchResult)
        {
            return ((BISearchResult)m_searchResult).getObjectType();
        }
        Attributes attrs = m_searchResult.getAttributes();
        if (attrs != null)
        {
            Attribute attr = attrs.get("object_type");
            try
            {
                if (attr != null)
                {
                    return (String)attr.get();
                }
            }
            catch (NamingException e)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * True when the search result is a container, whose node can hold children.
     */
    public boolean isFolder(SearchResult result)
    {
        if (result instanceof BISearchResult)
        {
            return BIUtilities.isContainer((BISearchResult)result);
        }
        Attributes attrs = result.getAttributes();
        if (attrs != null)
        {
            Attribute attr = attrs.get("object_type");
            try
            {
                return attr != null && "Folder".equals(attr.get());
            }
            catch (NamingException e)
            {
                return false;
            }
        }
        return false;
    }

    public boolean getAllowsChildren()
    {
        return m_searchResult == null || isFolder(m_searchResult);
    }

    /**
     * A node that cannot hold children is a leaf. A folder is one only when the model allows leaf
     * nodes and the folder was loaded without children.
     */
    public boolean isLeaf()
    {
        if (!getAllowsChildren())
        {
            return true;
        }
        if (m_model != null && m_model.getAllowsLeafNodes())
        {
            return m_loaded && m_children == 0;
        }
        return false;
    }

    /**
     * The context of this node: the model's initial context for the root, else the search
     * result's object when that is a context, else the entry looked up in the parent's context.
     */
    public DirContext getDirContext()
    {
        if (m_context == null)
        {
            if (m_searchResult == null)
            {
                m_context = (BIContext)m_model.getInitialContext();
            } else if (m_searchResult.getObject() instanceof BIContext)
            {
                m_context = (BIContext)m_searchResult.getObject();
            } else if (getAllowsChildren())
            {
                try
                {
                    if (getParent() instanceof DirTreeNode)
                    {
                        DirContext parent = ((DirTreeNode)getParent()).getDirContext();
                        if (parent != null)
                        {
                            m_context = (BIContext)parent.lookup(m_name);
                        }
                    } else
                    {
                        m_context = (BIContext)m_model.getInitialContext().lookup(m_fullPathName);
                    }
                }
                catch (NamingException e)
                {
                    m_model.getErrorHandler().error(e, getClass().getName(), "getDirContext");
                }
            }
        }
        return m_context;
    }

    public void resetContext()
    {
        m_context = null;
    }

    public boolean isLoaded()
    {
        return m_loaded;
    }

    /**
     * Reads the children again. The node counts as loaded from the start, so a child count asked
     * while loading does not load it twice.
     */
    public void load()
    {
        m_loaded = true;
        getChildList();
    }

    /**
     * Replaces the children by the results of a search of this node's context with the model's
     * filters and controls, then lets the model sort them.
     */
    protected void getChildList()
    {
        removeAllChildren();
        getDirContext();
        if (m_context == null)
        {
            return;
        }
        Attributes attrs = m_model.getSearchFilters();
        SearchControls controls = m_model.getSearchControls();
        NamingEnumeration results = null;
        try
        {
            if (controls != null)
            {
                results = m_context.search("", attrs, controls);
            } else
            {
                results = m_context.search("", attrs);
            }
            while (results != null && results.hasMore())
            {
                SearchResult result = (SearchResult)results.next();
                DefaultDirTreeNode node = new DefaultDirTreeNode(m_model, m_fullPathName, result);
                if (m_model.orderInsert())
                {
                    orderInsert(node);
                } else
                {
                    insert(node, getChildCount());
                }
            }
        }
        catch (NamingException e)
        {
            m_model.getErrorHandler().error(e, getClass().getName(), "getChildList");
        }
        m_children = getChildCount();
        m_model.fireTreeStructureChanged(this);
        if (m_model instanceof SortableModel)
        {
            ((SortableModel)m_model).sort(this, true);
        }
    }

    /**
     * Inserts node among the children: folders before other objects, each group by name ignoring
     * case. Returns the index it was inserted at.
     */
    public int orderInsert(DirTreeNode node)
    {
        int count = getChildCount();
        int index = count;
        boolean folder = node.getAllowsChildren();
        for (int i = 0; i < count; i++)
        {
            DirTreeNode child = (DirTreeNode)getChildAt(i);
            boolean childFolder = child.getAllowsChildren();
            if ((folder && !childFolder) ||
                (folder == childFolder && TreeSorter.compareNames(node.getName(), child.getName()) < 0))
            {
                index = i;
                break;
            }
        }
        insert(node, index);
        return index;
    }

    /**
     * The positions of the children in the order they are shown. A sorter puts the children
     * themselves in order, so this is 0 to n-1.
     */
    public int[] getIndexes()
    {
        int indexes[] = new int[getChildCount()];
        for (int i = 0; i < indexes.length; i++)
        {
            indexes[i] = i;
        }
        return indexes;
    }

    public boolean isDisable()
    {
        return m_disable;
    }

    public void setDisable(boolean disable)
    {
        m_disable = disable;
    }

    /**
     * The root shows its icon key's icon, a folder the closed folder, any other object the icon
     * of its type.
     */
    public Icon getIcon()
    {
        if (m_searchResult == null)
        {
            return IconManager.getIcon(m_iconKey);
        }
        if (getAllowsChildren())
        {
            return IconManager.getIcon("closeFolder");
        }
        return IconManager.getIcon(getObjectType());
    }

    protected DirTreeModel m_model;
    protected BIContext m_context;
    protected String m_fullPathName;
    /** The number of children found by the last load. */
    protected int m_children;
    private String m_name;
    private String m_iconKey;
    private SearchResult m_searchResult;
    private boolean m_loaded;
    private boolean m_disable;
}
