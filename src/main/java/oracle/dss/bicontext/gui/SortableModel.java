package oracle.dss.bicontext.gui;

/**
 * A model whose items can be shown in a sorted order.
 */
public interface SortableModel
{
    /**
     * Sorts the items under key (a tree node, or a table column).
     */
    public void sort(Object key, boolean ascending);

    /**
     * The model positions of the items under key, in the order they are shown.
     */
    public int[] getIndexes(Object key);
}
