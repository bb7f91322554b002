package oracle.dss.bicontext.gui;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts the children of a directory tree node: first by object type, in the order of the types
 * given to the constructor (types not given come last), then by name.
 */
public class TreeSorter
{
    public TreeSorter(String types[])
    {
        m_types = types;
    }

    public void setModel(DirTreeModel model)
    {
        m_model = model;
    }

    public DirTreeModel getModel()
    {
        return m_model;
    }

    /**
     * Puts the children of node in sorted order. Names ascend when ascending is true and descend
     * otherwise; the type order stays the same either way.
     */
    public void sort(Object node, boolean ascending)
    {
        if (!(node instanceof DefaultDirTreeNode))
        {
            return;
        }
        DefaultDirTreeNode parent = (DefaultDirTreeNode)node;
        int count = parent.getChildCount();
        if (count < 2)
        {
            return;
        }
        DirTreeNode children[] = new DirTreeNode[count];
        for (int i = 0; i < count; i++)
        {
            children[i] = (DirTreeNode)parent.getChildAt(i);
        }
        final boolean asc = ascending;
        Arrays.sort(children, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                DirTreeNode n1 = (DirTreeNode)o1;
                DirTreeNode n2 = (DirTreeNode)o2;
                int rank = getRank(n1.getObjectType()) - getRank(n2.getObjectType());
                if (rank != 0)
                {
                    return rank;
                }
                int names = compareNames(n1.getName(), n2.getName());
                return asc ? names : -names;
            }
        });
        parent.removeAllChildren();
        for (int i = 0; i < count; i++)
        {
            parent.add(children[i]);
        }
    }

    /**
     * The position of the type in the sort order; types not listed come after all listed ones.
     */
    int getRank(String type)
    {
        if (m_types != null)
        {
            for (int i = 0; i < m_types.length; i++)
            {
                if (m_types[i].equals(type))
                {
                    return i;
                }
            }
            return m_types.length;
        }
        return 0;
    }

    static int compareNames(String s1, String s2)
    {
        if (s1 == null || s2 == null)
        {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }

    private String m_types[];
    private DirTreeModel m_model;
}
