/*
 * Backs a Swing tree with nodes read from a JNDI DirContext, loading a node's children only when
 * it is expanded or, for the root, when its child count is first requested. Tree-model and
 * property-change listeners share one EventListenerList, and each fire method builds at most one
 * event per firing and hands it to the matching listeners, newest first. An optional TreeSorter
 * reorders children through an index array that getChild reads. Renaming a node via
 * valueForPathChanged renames the entry in its parent's context, then updates the node's name and
 * path and notifies all listener kinds.
 */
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

public class DefaultDirTreeModel
    implements DirTreeModel, SortableModel, TreeExpansionListener
{
    /**
     * Every constructor creates the listener list first and calls initialize last, so the context,
     * filters, controls and sorter are already set when the root node is built with this model.
     */
    public DefaultDirTreeModel(Object root, DirContext context, String name, String iconKey)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(context);
        initialize(root, name, iconKey);
    }

    public DefaultDirTreeModel(DirContext context, String name, String iconKey)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(context);
        initialize(null, name, iconKey);
    }

    public DefaultDirTreeModel(Object root, DirContext context, Attributes attributes, String name, String iconKey)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(context);
        setSearchFilters(attributes);
        initialize(root, name, iconKey);
    }

    public DefaultDirTreeModel(DirContext context, Attributes attributes, String name, String iconKey)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(context);
        setSearchFilters(attributes);
        initialize(null, name, iconKey);
    }

    public DefaultDirTreeModel(Object root, DirContext context, Attributes attributes, SearchControls controls, String name, String iconKey)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(context);
        setSearchFilters(attributes);
        setSearchControls(controls);
        initialize(root, name, iconKey);
    }

    public DefaultDirTreeModel(DirContext context, Attributes attributes, SearchControls controls, TreeSorter sorter, String name, String iconKey)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(context);
        setSearchFilters(attributes);
        setSearchControls(controls);
        setSorter(sorter);
        initialize(null, name, iconKey);
    }

    /**
     * A null handler here is later replaced by a DefaultErrorHandler when getErrorHandler is first
     * called.
     */
    public DefaultDirTreeModel(DirContext context, Attributes attributes, SearchControls controls, TreeSorter sorter, String name, String iconKey, ErrorHandler handler)
    {
        m_listenerList = new EventListenerList();
        setInitialContext(context);
        setSearchFilters(attributes);
        setSearchControls(controls);
        setSorter(sorter);
        m_handler = handler;
        initialize(null, name, iconKey);
    }

    /**
     * Always false.
     */
    public boolean orderInsert()
    {
        return false;
    }

    public DirContext getInitialContext()
    {
        return m_context;
    }

    public void setInitialContext(DirContext context)
    {
        m_context = context;
    }

    /**
     * A null handler is ignored and the current one kept.
     */
    public void addErrorHandler(ErrorHandler handler)
    {
        if (handler != null)
        {
            m_handler = handler;
        }
    }

    /**
     * Instead of clearing the field, this installs a DefaultErrorHandler, so getErrorHandler still
     * returns a usable handler afterwards.
     */
    public void removeErrorHandler()
    {
        m_handler = new DefaultErrorHandler();
    }

    /**
     * Creates the default lazily, so callers never receive null.
     */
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
     * Changing this setting discards the whole tree: contentChanged installs a fresh, unloaded
     * root and tells listeners the structure changed.
     */
    public void setAllowsLeafNodes(boolean allow)
    {
        m_allowLeafNodes = allow;
        contentChanged();
    }

    /**
     * The sorter gets a back-reference to this model; passing null turns sorting off, and getChild
     * then uses the nodes' natural order.
     */
    public void setSorter(TreeSorter sorter)
    {
        m_sorter = sorter;
        if(m_sorter != null)
        {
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

    public void setSearchControls(SearchControls controls)
    {
        m_controls = controls;
    }

    /**
     * A supplied root must be a DefaultDirTreeNode, or the cast throws ClassCastException. It is
     * re-attached to this model. Otherwise a new root is built from name and iconKey.
     */
    protected void initialize(Object root, String name, String iconKey)
    {
        if (root == null)
        {
            root = new DefaultDirTreeNode(this, name, iconKey);
        } else
        {
            ((DefaultDirTreeNode)root).setModel(this);
        }
        // setRoot only stores the node and fires no event.
        setRoot((TreeNode)root);
    }

    public void sort(Object node, boolean ascending)
    {
        // Without a sorter nothing is sorted and no event fires. With one, a structure change from
        // node makes views re-read its children.
        if(m_sorter != null)
        {
            m_sorter.sort(node,ascending);
            fireTreeStructureChanged((DirTreeNode)node);
        }
    }

    /**
     * Only works on DefaultDirTreeNode instances; any other node type throws ClassCastException.
     */
    public int[] getIndexes(Object node)
    {
        return ((DefaultDirTreeNode)node).getIndexes();
    }

    /**
     * With a sorter, the visible position is translated through the node's index array: for
     * indexes {2, 0, 1}, asking for child 0 returns child 2.
     */
    public Object getChild(Object parent, int i)
    {
        if(m_sorter != null)
        {
            DefaultDirTreeNode node = (DefaultDirTreeNode)parent;
            int j = i;
            // map the visible position to the sorted child index
            int indexes[] = node.getIndexes();
            // When no index array exists yet, or i lies beyond it, the position i is used
            // unchanged.
            if(indexes != null && i < indexes.length)
            {
                j = indexes[i];
            }
            return node.getChildAt(j);
        } else
        {
            return ((DirTreeNode)parent).getChildAt(i);
        }
    }

    public int getChildCount(Object node)
    {
        // other nodes are read when expanded; the root is read when its children are first asked
        // for, as no expansion reads a hidden root or one made new by contentChanged
        if(node == m_root && !m_root.isLoaded())
        {
            // the view asking is reading the node now, so the load tells no one of its change
            m_quietLoad = true;
            try
            {
                ((DirTreeNode)node).load();
            }
            finally
            {
                m_quietLoad = false;
            }
        }
        return ((DirTreeNode)node).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        return ((DirTreeNode)parent).getIndex((DirTreeNode)child);
    }

    /**
     * Both listener kinds live in the one list, tagged by their class, so each fire method below
     * picks out only its own kind.
     */
    public void addTreeModelListener(TreeModelListener listener)
    {
        m_listenerList.add(javax.swing.event.TreeModelListener.class, listener);
    }

    public void removeTreeModelListener(TreeModelListener listener)
    {
        m_listenerList.remove(javax.swing.event.TreeModelListener.class, listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_listenerList.add(java.beans.PropertyChangeListener.class, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_listenerList.remove(java.beans.PropertyChangeListener.class, listener);
    }

    public void fireTreeNodeChanged(DirTreeNode node)
    {
        // The list holds class/listener pairs, so the loop steps by two from the end and notifies
        // the most recently added listener first.
        Object listeners[] = m_listenerList.getListenerList();
        TreeModelEvent event = null;
        for(int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if(listeners[i] == javax.swing.event.TreeModelListener.class)
            {
                if(event == null)
                {
                    // The event path runs from the root to this node, which must be a
                    // DefaultMutableTreeNode for the cast to succeed; the event is built only once
                    // a matching listener is found.
                    event = new TreeModelEvent(this, ((DefaultMutableTreeNode)node).getPath());                }
                ((TreeModelListener)listeners[i + 1]).treeNodesChanged(event);
            }
        }
    }

    public void firePropertyChanged(DirTreeNode node)
    {
        Object listeners[] = m_listenerList.getListenerList();
        PropertyChangeEvent event = null;
        for(int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if(listeners[i] == java.beans.PropertyChangeListener.class)
            {
                if(event == null)
                {
                    // Property name "DIRECTORY CHANGE" with a null old value and the changed node
                    // as the new value.
                    event = new PropertyChangeEvent(this, "DIRECTORY CHANGE", null, node);                }
                ((PropertyChangeListener)listeners[i + 1]).propertyChange(event);
            }
        }
    }

    public void fireTreeNodeInserted(DirTreeNode node, int i)
    {
        Object listeners[] = m_listenerList.getListenerList();
        TreeModelEvent event = null;
        for(int j = listeners.length - 2; j >= 0; j -= 2)
        {
            if(listeners[j] == javax.swing.event.TreeModelListener.class)
            {
                if(event == null)
                {
                    // Reports one inserted child at index i under node, with no child objects
                    // supplied.
                    event = new TreeModelEvent(this,
                                                    ((DefaultMutableTreeNode)node).getPath(),
                                                    new int[] {
                                                        i
                                                    }, null);
                }
                ((TreeModelListener)listeners[j + 1]).treeNodesInserted(event);
            }
        }
    }

    public void fireTreeNodesRemoved(DirTreeNode node, int indices[])
    {
        Object listeners[] = m_listenerList.getListenerList();
        TreeModelEvent event = null;
        for(int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if(listeners[i] == javax.swing.event.TreeModelListener.class)
            {
                if(event == null)
                {
                    // The indices are passed through as given; no child objects are attached.
                    event = new TreeModelEvent(this,
                                                    ((DefaultMutableTreeNode)node).getPath(),
                                                    indices, null);
                }
                ((TreeModelListener)listeners[i + 1]).treeNodesRemoved(event);
            }
        }
    }

    public void fireTreeStructureChanged(DirTreeNode node)
    {
        // Suppressed while getChildCount loads the root, so a view reading the root is not told to
        // re-read it during that same read.
        if(m_quietLoad)
        {
            return;
        }
        Object listeners[] = m_listenerList.getListenerList();
        TreeModelEvent event = null;
        for(int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if(listeners[i] == javax.swing.event.TreeModelListener.class)
            {
                if(event == null)
                {
                    event = new TreeModelEvent(this, ((DefaultMutableTreeNode)node).getPath());                }
                ((TreeModelListener)listeners[i + 1]).treeStructureChanged(event);
            }
        }
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
        DefaultDirTreeNode node = (DefaultDirTreeNode)path.getLastPathComponent();
        // Requests to rename the root are ignored without any event.
        if(!node.isRoot())
        {
            DirTreeNode parent = (DirTreeNode)node.getParent();

            DirContext parentContext = parent.getDirContext();

            String oldName = node.getName();
            // An unchanged name causes no rename and no events.
            if(oldName.equals(newValue.toString()))
            {
                return;
            }
            try
            {
                // The rename uses names relative to the parent's context; on failure the error
                // handler is told and the node is left exactly as it was.
                parentContext.rename(oldName, newValue.toString());
            }
            catch(Exception exception)
            {
                ErrorHandler handler = getErrorHandler();
                handler.error(exception, getClass().getName(), "valueForPathChanged");
                return;
            }
            // The node's context is reset only after the directory rename has succeeded.
            node.resetContext();

            node.setName(newValue.toString());
            String fullPath = node.getFullPathName();
            // Only the last path segment is replaced: "a/b/old" renamed to "new" becomes
            // "a/b/new", and a path with no '/' becomes just the new name.
            int i = fullPath.lastIndexOf('/');
            if(i == -1)
            {
                node.setFullPathName(newValue.toString());
            } else
            {
                node.setFullPathName((new StringBuffer(String.valueOf(fullPath.substring(0, i)))).append('/').append(newValue.toString()).toString());
            }
            // Listeners receive a node change and a structure change rooted at the node, and
            // property listeners then receive a directory change.
            fireTreeNodeChanged(node);
            fireTreeStructureChanged(node);
            firePropertyChanged(node);
        }
    }

    public boolean isLeaf(Object node)
    {
        return ((DirTreeNode)node).isLeaf();
    }

    public void contentChanged()
    {
        // The old tree is dropped for a new root with an empty name and icon key "root"; since it
        // is not loaded, the next getChildCount on it loads it.
        DefaultDirTreeNode root = new DefaultDirTreeNode(this, "", "root");
        setRoot(root);
        repaintObject(root);
    }

    private void repaintObject(DirTreeNode node)
    {
        // Not suppressed here, because m_quietLoad is set only during the root load in
        // getChildCount.
        fireTreeStructureChanged(node);
    }

    public Object getRoot()
    {
        return m_root;
    }

    public void setRoot(TreeNode root)
    {
        m_root = (DirTreeNode)root;
    }

    /**
     * Collapsing keeps the loaded children, so re-expanding does not read the directory again.
     */
    public void treeCollapsed(TreeExpansionEvent event)
    {
    }

    /**
     * Runs only if this model is registered as an expansion listener on the tree; a node is loaded
     * once, while isLoaded reports false.
     */
    public void treeExpanded(TreeExpansionEvent event)
    {
        DirTreeNode node = (DirTreeNode)event.getPath().getLastPathComponent();
        if(!node.isLoaded())
        {
            node.load();
        }
    }

    /**
     * True only during the root load in getChildCount; it silences fireTreeStructureChanged for
     * that span.
     */
    private boolean m_quietLoad;
    private DirContext m_context;
    private ErrorHandler m_handler;
    /**
     * Replaced by initialize and contentChanged; getChildCount compares against it by identity to
     * decide whether the root needs loading.
     */
    private DirTreeNode m_root;
    private boolean m_allowLeafNodes;
    private Attributes m_filters;
    private SearchControls m_controls;
    /**
     * Null means no sorting, in which case getChild ignores the index arrays.
     */
    private TreeSorter m_sorter;
    /**
     * Created first in every constructor, before any other setup runs.
     */
    private EventListenerList m_listenerList;
}
