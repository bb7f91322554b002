package oracle.dss.bicontext.gui;

import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.swing.tree.MutableTreeNode;

/**
 * A tree node standing for an entry of a directory context. Its children are read from the
 * directory when the node is loaded.
 */
public interface DirTreeNode extends MutableTreeNode, Node
{
    public boolean isLoaded();

    /**
     * Reads the children of this node from its directory context.
     */
    public void load();

    /**
     * The directory context of this node, looked up on first use.
     */
    public DirContext getDirContext();

    /**
     * Drops the looked-up context, so the next getDirContext looks it up again (after a rename).
     */
    public void resetContext();

    public void setName(String name);

    public String getFullPathName();

    public SearchResult getSearchResult();

    public String getObjectType();

    public boolean isDisable();
}
