package oracle.dss.bicontext.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * Swing tree model over a DirContext. A node loads its children the first time it is expanded. An
 * optional sorter remaps the order in which children are shown.
 */
public class DefaultDirTreeModel
    implements DirTreeModel, SortableModel, TreeExpansionListener
{
    public DefaultDirTreeModel(Object obj, DirContext dircontext, String s, String s1)
    {
        // Context, filters, controls and sorter are all set before initialize, so they are in
        // place when the root node is created with this model.
        m_listenerList = new EventListenerList();
        setInitialContext(dircontext);
        initialize(obj, s, s1);
    }

    public DefaultDirTreeModel(DirContext dircontext, String s, String s1)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(dircontext);
        initialize(null, s, s1);
    }

    public DefaultDirTreeModel(Object obj, DirContext dircontext, Attributes attributes, String s, String s1)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(dircontext);
        setSearchFilters(attributes);
        initialize(obj, s, s1);
    }

    public DefaultDirTreeModel(DirContext dircontext, Attributes attributes, String s, String s1)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(dircontext);
        setSearchFilters(attributes);
        initialize(null, s, s1);
    }

    public DefaultDirTreeModel(Object obj, DirContext dircontext, Attributes attributes, SearchControls searchcontrols, String s, String s1)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(dircontext);
        setSearchFilters(attributes);
        setSearchControls(searchcontrols);
        initialize(obj, s, s1);
    }

    public DefaultDirTreeModel(DirContext dircontext, Attributes attributes, SearchControls searchcontrols, TreeSorter treesorter, String s, String s1)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(dircontext);
        setSearchFilters(attributes);
        setSearchControls(searchcontrols);
        setSorter(treesorter);
        initialize(null, s, s1);
    }

    public DefaultDirTreeModel(DirContext dircontext, Attributes attributes, SearchControls searchcontrols, TreeSorter treesorter, String s, String s1, ErrorHandler errorhandler)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(dircontext);
        setSearchFilters(attributes);
        setSearchControls(searchcontrols);
        setSorter(treesorter);
        // Stored as given; a null here is replaced by a default in getErrorHandler.
        m_handler = errorhandler;
        initialize(null, s, s1);
    }

    public boolean orderInsert()
    {
        return false;
    }

    public DirContext getInitialContext()
    {
        return m_context;
    }

    public void setInitialContext(DirContext dircontext)
    {
        m_context = dircontext;
    }

    public void addErrorHandler(ErrorHandler errorhandler)
    {
        // A null handler is ignored and the current one is kept.
        if (errorhandler != null)
        {
            m_handler = errorhandler;
        }
    }

    public void removeErrorHandler()
    {
        // Resets to a default instead of null, so error reporting never lacks a handler.
        m_handler = new DefaultErrorHandler();
    }

    public ErrorHandler getErrorHandler()
    {
        if (m_handler == null)
        {
            m_handler = new DefaultErrorHandler();
        }
        return m_handler;
    }

    public boolean getAllowsLeafNodes()
    {
        return m_allowLeafNodes;
    }

    /**
     * Changing this flag rebuilds the tree through contentChanged, which drops every loaded node.
     */
    public void setAllowsLeafNodes(boolean flag)
    {
        m_allowLeafNodes = flag;
        contentChanged();
    }

    public void setSorter(TreeSorter treesorter)
    {
        m_sorter = treesorter;
        if(m_sorter != null)
        {
            // The sorter gets a back-reference to this model. A null sorter turns sorting off, and
            // getChild then uses the node's own order.
            m_sorter.setModel(this);
        }
    }

    public Attributes getSearchFilters()
    {
        return m_filters;
    }

    public void setSearchFilters(Attributes attributes)
    {
        m_filters = attributes;
    }

    public SearchControls getSearchControls()
    {
        return m_controls;
    }

    public void setSearchControls(SearchControls searchcontrols)
    {
        m_controls = searchcontrols;
    }

    /**
     * A supplied root must be a DefaultDirTreeNode, or the cast throws ClassCastException. It is
     * re-attached to this model. Otherwise a new root is built from s and s1.
     */
    protected void initialize(Object obj, String s, String s1)
    {
        if (obj == null)
        {
            obj = new DefaultDirTreeNode(this, s, s1);
        } else
        {
            ((DefaultDirTreeNode)obj).setModel(this);
        }
        setRoot((TreeNode)obj);
    }

    public void sort(Object obj, boolean flag)
    {
        // Without a sorter nothing is sorted and no event fires. With one, a structure change from
        // obj makes views re-read its children.
        if(m_sorter != null)
        {
            m_sorter.sort(obj,flag);
            fireTreeStructureChanged((DirTreeNode)obj);
        }
    }

    public int[] getIndexes(Object obj)
    {
        return ((DefaultDirTreeNode)obj).getIndexes();
    }

    public Object getChild(Object obj, int i)
    {
        if(m_sorter != null)
        {
            DefaultDirTreeNode defaultdirtreenode = (DefaultDirTreeNode)obj;
            int j = i;
            // map the visible position to the sorted child index
            int ai[] = defaultdirtreenode.getIndexes();
            if(ai != null && i < ai.length)
            {
                j = ai[i];
            }
            return defaultdirtreenode.getChildAt(j);
        } else
        {
            return ((DirTreeNode)obj).getChildAt(i);
        }
    }

    public int getChildCount(Object obj)
    {
        // other nodes are read when expanded; the root is read when its children are first asked
        // for, as no expansion reads a hidden root or one made new by contentChanged
        if(obj == m_root && !m_root.isLoaded())
        {
            // the view asking is reading the node now, so the load tells no one of its change
            m_quietLoad = true;
            try
            {
                ((DirTreeNode)obj).load();
            }
            finally
            {
                m_quietLoad = false;
            }
        }
        return ((DirTreeNode)obj).getChildCount();
    }

    public int getIndexOfChild(Object obj, Object obj1)
    {
        return ((DirTreeNode)obj).getIndex((DirTreeNode)obj1);
    }

    public void addTreeModelListener(TreeModelListener treemodellistener)
    {
        m_listenerList.add(javax.swing.event.TreeModelListener.class, treemodellistener);
    }

    public void removeTreeModelListener(TreeModelListener treemodellistener)
    {
        m_listenerList.remove(javax.swing.event.TreeModelListener.class, treemodellistener);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        m_listenerList.add(java.beans.PropertyChangeListener.class, propertychangelistener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        m_listenerList.remove(java.beans.PropertyChangeListener.class, propertychangelistener);
    }

    public void fireTreeNodeChanged(DirTreeNode dirtreenode)
    {
        Object aobj[] = m_listenerList.getListenerList();
        TreeModelEvent treemodelevent = null;
        // The listener array holds class/listener pairs, so the loop steps by 2 from the end and
        // notifies the most recently added listener first. The event is built only once a matching
        // listener is found.
        for(int i = aobj.length - 2; i >= 0; i -= 2)
        {
            if(aobj[i] == javax.swing.event.TreeModelListener.class)
            {
                if(treemodelevent == null)
                {
                    treemodelevent = new TreeModelEvent(this, ((DefaultMutableTreeNode)dirtreenode).getPath());                }
                ((TreeModelListener)aobj[i + 1]).treeNodesChanged(treemodelevent);
            }
        }
    }

    public void firePropertyChanged(DirTreeNode dirtreenode)
    {
        Object aobj[] = m_listenerList.getListenerList();
        PropertyChangeEvent propertychangeevent = null;
        for(int i = aobj.length - 2; i >= 0; i -= 2)
        {
            if(aobj[i] == java.beans.PropertyChangeListener.class)
            {
                if(propertychangeevent == null)
                {
                    // Listeners see the property name "DIRECTORY CHANGE" with a null old value and
                    // the node as the new value.
                    propertychangeevent = new PropertyChangeEvent(this, "DIRECTORY CHANGE", null, dirtreenode);                }
                ((PropertyChangeListener)aobj[i + 1]).propertyChange(propertychangeevent);
            }
        }
    }

    public void fireTreeNodeInserted(DirTreeNode dirtreenode, int i)
    {
        Object aobj[] = m_listenerList.getListenerList();
        TreeModelEvent treemodelevent = null;
        for(int j = aobj.length - 2; j >= 0; j -= 2)
        {
            if(aobj[j] == javax.swing.event.TreeModelListener.class)
            {
                if(treemodelevent == null)
                {
                    // Reports one inserted child at index i. The children array is left null.
                    treemodelevent = new TreeModelEvent(this,
                                                    ((DefaultMutableTreeNode)dirtreenode).getPath(),
                                                    new int[] {
                                                        i
                                                    }, null);
                }
                ((TreeModelListener)aobj[j + 1]).treeNodesInserted(treemodelevent);
            }
        }
    }

    public void fireTreeNodesRemoved(DirTreeNode dirtreenode, int ai[])
    {
        Object aobj[] = m_listenerList.getListenerList();
        TreeModelEvent treemodelevent = null;
        for(int i = aobj.length - 2; i >= 0; i -= 2)
        {
            if(aobj[i] == javax.swing.event.TreeModelListener.class)
            {
                if(treemodelevent == null)
                {
                    treemodelevent = new TreeModelEvent(this,
                                                    ((DefaultMutableTreeNode)dirtreenode).getPath(),
                                                    ai, null);
                }
                ((TreeModelListener)aobj[i + 1]).treeNodesRemoved(treemodelevent);
            }
        }
    }

    public void fireTreeStructureChanged(DirTreeNode dirtreenode)
    {
        if(m_quietLoad)
        {
            return;
        }
        Object aobj[] = m_listenerList.getListenerList();
        TreeModelEvent treemodelevent = null;
        for(int i = aobj.length - 2; i >= 0; i -= 2)
        {
            if(aobj[i] == javax.swing.event.TreeModelListener.class)
            {
                if(treemodelevent == null)
                {
                    treemodelevent = new TreeModelEvent(this, ((DefaultMutableTreeNode)dirtreenode).getPath());                }
                ((TreeModelListener)aobj[i + 1]).treeStructureChanged(treemodelevent);
            }
        }
    }

    /**
     * Renames the node's entry in its parent's directory context. The root is never renamed, and
     * an unchanged name returns before any directory call.
     */
    public void valueForPathChanged(TreePath treepath, Object obj)
    {
        DefaultDirTreeNode defaultdirtreenode = (DefaultDirTreeNode)treepath.getLastPathComponent();
        if(!defaultdirtreenode.isRoot())
        {
            DirTreeNode dirtreenode = (DirTreeNode)defaultdirtreenode.getParent();

            DirContext dircontext = dirtreenode.getDirContext();

            String s = defaultdirtreenode.getName();
            if(s.equals(obj.toString()))
            {
                return;
            }
            try
            {
                dircontext.rename(s, obj.toString());
            }
            catch(Exception exception)
            {
                ErrorHandler errorhandler = getErrorHandler();
                errorhandler.error(exception, getClass().getName(), "valueForPathChanged");
                return;
            }
            // Node state is touched only after the rename succeeded.
            defaultdirtreenode.resetContext();

            defaultdirtreenode.setName(obj.toString());
            String s1 = defaultdirtreenode.getFullPathName();
            // Only the last path segment is replaced: "a/b/old" renamed to "new" becomes
            // "a/b/new". A path with no '/' becomes just the new name.
            int i = s1.lastIndexOf('/');
            if(i == -1)
            {
                defaultdirtreenode.setFullPathName(obj.toString());
            } else
            {
                defaultdirtreenode.setFullPathName((new StringBuffer(String.valueOf(s1.substring(0, i)))).append('/').append(obj.toString()).toString());
            }
            // Views get a node change and a structure change. Property listeners get the renamed
            // node.
            fireTreeNodeChanged(defaultdirtreenode);
            fireTreeStructureChanged(defaultdirtreenode);
            firePropertyChanged(defaultdirtreenode);
        }
    }

    public boolean isLeaf(Object obj)
    {
        return ((DirTreeNode)obj).isLeaf();
    }

    public void contentChanged()
    {
        // Discards the current root, including one passed to a constructor, and starts again from
        // a new unloaded root.
        DefaultDirTreeNode defaultdirtreenode = new DefaultDirTreeNode(this, "", "root");
        setRoot(defaultdirtreenode);
        repaintObject(defaultdirtreenode);
    }

    private void repaintObject(DirTreeNode dirtreenode)
    {
        fireTreeStructureChanged(dirtreenode);
    }

    public Object getRoot()
    {
        return m_root;
    }

    public void setRoot(TreeNode treenode)
    {
        // The cast requires a DirTreeNode. No event fires here, so callers that change a visible
        // tree must fire one themselves.
        m_root = (DirTreeNode)treenode;
    }

    /**
     * Collapsing keeps the loaded children, so re-expanding does not reload them.
     */
    public void treeCollapsed(TreeExpansionEvent treeexpansionevent)
    {
    }

    public void treeExpanded(TreeExpansionEvent treeexpansionevent)
    {
        DirTreeNode dirtreenode = (DirTreeNode)treeexpansionevent.getPath().getLastPathComponent();
        // Loads a node only on its first expansion. Later expansions reuse the loaded children.
        if(!dirtreenode.isLoaded())
        {
            dirtreenode.load();
        }
    }

    private boolean m_quietLoad;
    private DirContext m_context;
    private ErrorHandler m_handler;
    private DirTreeNode m_root;
    private boolean m_allowLeafNodes;
    private Attributes m_filters;
    private SearchControls m_controls;
    private TreeSorter m_sorter;
    private EventListenerList m_listenerList;
}
