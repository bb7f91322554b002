package oracle.dss.bicontext.gui;

import java.beans.PropertyChangeListener;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.swing.tree.TreeModel;

import oracle.dss.util.ErrorHandler;

/**
 * A tree model over a directory context. Its nodes search their children with the model's
 * filters and controls, and report their changes through the fire methods.
 */
public interface DirTreeModel extends TreeModel
{
    public DirContext getInitialContext();

    public Attributes getSearchFilters();

    public SearchControls getSearchControls();

    public ErrorHandler getErrorHandler();

    /**
     * True when nodes insert their children in order rather than appending them.
     */
    public boolean orderInsert();

    /**
     * True when a folder without children shows as a leaf.
     */
    public boolean getAllowsLeafNodes();

    public void fireTreeNodeChanged(DirTreeNode node);

    public void fireTreeNodeInserted(DirTreeNode node, int index);

    public void fireTreeNodesRemoved(DirTreeNode node, int[] indexes);

    public void fireTreeStructureChanged(DirTreeNode node);

    public void firePropertyChanged(DirTreeNode node);

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);
}
