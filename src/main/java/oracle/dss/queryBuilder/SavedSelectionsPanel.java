/*
 * Shows the saved selections for one dimension as a tree in a step tree shuttle panel, and marks
 * those whose stored hierarchy differs from the current one. loadSteps swaps in a fresh directory
 * tree model from createModel. createModel queries the metadata manager's root for objects of type
 * Selection whose comp_subtype1 is the current dimension, using search controls kept across
 * reloads. setHierarchy stores a hierarchy id and runs updateVisualDeprecation, which walks the
 * visible nodes, disables each Selection node whose saved hierarchy does not match, and shows the
 * warning label if any did. getSelectedItems and getAllItems return only Selection objects and
 * drop every other object type.
 */
package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dss.bicontext.gui.DefaultDirTreeModel;
import oracle.dss.bicontext.gui.DefaultDirTreeNode;
import oracle.dss.bicontext.gui.TreeSorter;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.selection.Selection;
import oracle.dss.util.Utility;

//===================================================================
// SavedSelectionsPanel
//===================================================================
public class SavedSelectionsPanel extends StepTreeShuttlePanel
{

    //===================================================================
    // Constructor
    //===================================================================

    public SavedSelectionsPanel(QueryBuilder qb, String dim)
    {
        // The three-argument constructor runs first with no search controls, so createModel later
        // builds its own. The warning label is created only on this path, which is why
        // updateVisualDeprecation checks it for null.
        this(qb, dim, null);
        //===================================================================
        m_lblVisuallyDeprecated = new JLabel(QueryBuilder.getIntlString(
                                                 "lblMismatch"));
        m_lblVisuallyDeprecated.setIcon(new ImageIcon(Utils.getImageResource(
                                            QueryBuilder.class,
                                            "images/warning.gif")));
        // A new JLabel is visible, so the warning shows until updateVisualDeprecation next sets
        // its visibility from the tree.
        add(m_lblVisuallyDeprecated, BorderLayout.SOUTH);
        //===================================================================
    }

    //===================================================================
    // Constructor
    //===================================================================

    public SavedSelectionsPanel(QueryBuilder qb, String dim,
                                MDSearchControls searchControls)
    {
        super(qb, dim, false);
        //===================================================================
        // override the default tree cell renderer
        m_Tree.setCellRenderer(new DatabaseObjectRenderer(qb));
        //===================================================================
        m_Tree.setShowsRootHandles(true);

        // Null is allowed here; createModel then creates its own controls and keeps them. The
        // field is set before setCurrentDimension runs, so any later createModel call sees these
        // controls.
        m_searchControls = searchControls;

        Utils.setBorders(this);
        setCurrentDimension(dim);
    }

    //===================================================================
    public Object[] getSelectedItems()
    {
        // The tree selection may include folders. keepFilter keeps only objects whose type is
        // Selection, and returns null when nothing is selected.
        Object[] items = TreeUtils.getSelectedItems(m_Tree);
        items = keepFilter(items, new String[] { "Selection" });
        return items;
    }

    //===================================================================
    public Object[] getAllItems()
    {
        // Gathers every node under m_root and applies the same Selection-only filter.
        Object[] nodes = TreeUtils.getNodes(m_root);
        return keepFilter(nodes, new String[] { "Selection" });
    }

    //===================================================================
    // This is a convenience method that will reload the list.
    //===================================================================
    public void reloadSavedSelections()
    {
        // Rebuilds the tree from a fresh metadata query; see loadSteps.
        loadSteps();
    }

    //===================================================================
    public void setHierarchy(String hierarchyID)
    {
        // Set before the scan because isDeprecated compares each saved selection's hierarchy
        // against this field.
        m_strHierarchyID = hierarchyID;
        updateVisualDeprecation();
        // if we are editing a node, stop and start editing again
        if (m_Tree.isEditing())
        {
            // Restarting the edit at the lead selection path brings the editor back up against the
            // new hierarchy.
            m_Tree.cancelEditing();
            m_Tree.startEditingAtPath(m_Tree.getLeadSelectionPath());
        }
    }

    //===================================================================
    // Reload the saved selections by creating a new model on the MDRoot.
    //===================================================================
    protected void loadSteps()
    {
        // The previous model was registered as an expansion listener on the last load. Removing it
        // first stops a replaced model from still receiving this tree's expansion events.
        if ((m_Tree.getModel() != null) &&
            (m_Tree.getModel() instanceof TreeExpansionListener))
        {
            TreeExpansionListener listener =
                (TreeExpansionListener)m_Tree.getModel();
            m_Tree.removeTreeExpansionListener(listener);
        }

        DefaultDirTreeModel model = createModel();
        m_Tree.setModel(model);
        // The cast relies on DefaultDirTreeModel implementing TreeExpansionListener. Registering
        // the model lets it react when nodes of this tree are expanded.
        m_Tree.addTreeExpansionListener((TreeExpansionListener)model);
    }

    //===================================================================
    /**
    * Method createModel.
    * @return DefaultDirTreeModel
    */
    public DefaultDirTreeModel createModel()
    {
        // The attributes ask for object_type Selection and a comp_subtype1 equal to the current
        // dimension. getCurrentDimension is read on every call, so a reload after a dimension
        // change queries the new dimension.
        BasicAttributes attributes = new BasicAttributes();
        attributes.put(new BasicAttribute("object_type",
                                          "Selection"));
        attributes.put("comp_subtype1", getCurrentDimension());

        // The sorter is given the two object types this tree holds, Folder and Selection.
        TreeSorter sorter = new TreeSorter(
                new String[] { "Folder",
                               "Selection" });

        // Controls are created only once and reused on later reloads. Shortcut inclusion is
        // decided at that moment, so a later change to isShowShortcuts does not affect this
        // panel's controls.
        if (m_searchControls == null)
        {
            m_searchControls = new MDSearchControls();
            if (m_queryBuilder.isShowShortcuts())
            {
                DataUtils.includeShortCuts(m_searchControls);
            }
        }
        // Scope and search paths are reset on every call, including on controls passed to the
        // constructor. The query builder's current saved-selection paths therefore replace
        // whatever the caller set.
        m_searchControls.setSearchScope(100);
        m_searchControls.setSearchPaths(
            m_queryBuilder.getSavedSelectionSearchPaths());
        m_searchControls.setSearchPathNames(
            m_queryBuilder.getSavedSelectionSearchPathNames());
        return new DefaultDirTreeModel(
                   m_queryBuilder.getMetadataManager().getMDRoot(), attributes,
                   m_searchControls, sorter, "Root Name",
                   "rootIconKey");
    }

    //===================================================================
    public String getTitle()
    {
        return QueryBuilder.getIntlString("titleSavedSelections");
    }

    //===================================================================
    public ImageIcon getImageIcon()
    {
        return null;
    }

    //===================================================================
    // isSelectableItemPresent - this panel never reports selectable items
    //===================================================================
    public boolean isSelectableItemPresent()
    {
        return false;
    }

    //===================================================================
    // updateVisualDeprecation - update this panel to note whether the
    //     selection matches the hierarchy
    //===================================================================
    public void updateVisualDeprecation()
    {
        // Stays false unless at least one visible node is found deprecated; it then drives the
        // warning label.
        boolean blnFound = false;

        DefaultMutableTreeNode root = Utils.getRoot(m_Tree);
        if (root == null)
        {
            // With no root the method returns at once, and the label keeps its current visibility.
            return;
        }
        Enumeration nodes = root.preorderEnumeration();
        while (nodes.hasMoreElements())
        {
            Object node = nodes.nextElement();
            if ((node != null) && (node instanceof DefaultMutableTreeNode))
            {
                // Nodes under collapsed folders fail the isVisible test and are skipped, so their
                // disabled flag keeps its old value.
                TreePath path = new TreePath(((DefaultMutableTreeNode)node).
                                             getPath());
                if (m_Tree.isVisible(path))
                {
                    // Every visible node is passed on, not only Selection nodes. Nodes of other
                    // types come back as not deprecated and are therefore enabled.
                    if (updateVisualDeprecation(node))
                    {
                        blnFound = true;
                    }
                }
            }
        }
        if (m_lblVisuallyDeprecated != null)
        {
            // The label is null when the panel was built with the three-argument constructor.
            m_lblVisuallyDeprecated.setVisible(blnFound);
        }
    }

    //===================================================================
    private Object[] keepFilter(Object[] array, String[] keepTypes)
    {
        // Null or empty input gives null, not an empty array, so callers of getSelectedItems and
        // getAllItems may receive null.
        if (array != null && array.length > 0)
        {
            Vector kept = new Vector();
            for (int i = 0; i < array.length; i++)
            {
                Object object = array[i];
                String objectType = Utils.getObjectType(object);
                // For example, given a Folder node and a Selection node, only the Selection node's
                // type is in keepTypes, so only that node is kept.
                if (!Utils.contains(keepTypes, objectType))
                {
                    continue;
                }
                else
                {
                    kept.addElement(object);
                }
            }
            return Utility.copyVectorToArray(kept);
        }
        return null;
    }

    //===================================================================
    private void updateVisualDeprecation(DefaultDirTreeNode node,
                                         boolean blnPropagate)
    {
        if (node != null)
        {
            // The flag is written every time. A node that matches again after setHierarchy is
            // therefore enabled again.
            node.setDisable(blnPropagate);
            // The node-changed event makes the tree render the node again in its new state.
            node.getModel().fireTreeNodeChanged(node);
        }
    }

    //===================================================================
    private boolean isDeprecated(DefaultDirTreeNode node)
    {
        // Only Selection nodes can be deprecated; folders and other types return false.
        if ("Selection".equals(Utils.getObjectType(node)))
        {
            // The node's object is fetched through the query builder. Anything that is not a
            // Selection falls through to false.
            Object object = m_queryBuilder.getObject(node, false);
            if ((object != null) && (object instanceof Selection))
            {
                Selection selection = (Selection)object;
                String strObjectHierarchyFQN = selection.getHierarchy();
                // Worked cases: saved H1 against current H1 gives false, H1 against H2 gives true,
                // null against H2 gives true, and H1 against a null current id gives true. When
                // both are null this test fails and the method returns false.
                if ((strObjectHierarchyFQN != null) ||
                    (m_strHierarchyID != null))
                    return strObjectHierarchyFQN == null ||
                           !strObjectHierarchyFQN.equals(m_strHierarchyID);
            }
        }
        return false;
    }

    //===================================================================
    private boolean updateVisualDeprecation(Object object)
    {
        boolean blnFound = false;
        if ((object != null) && (object instanceof DefaultDirTreeNode))
        {
            DefaultDirTreeNode node = (DefaultDirTreeNode)object;
            // The result both sets the node's disabled flag and is returned, so the caller can
            // decide whether to show the label.
            blnFound = isDeprecated(node);
            updateVisualDeprecation(node, blnFound);
        }
        return blnFound;
    }

    //===================================================================
    // attributes
    //===================================================================
    private ImageIcon m_icon;
    /**
     * Shared between reloads. createModel creates it when it is null and overwrites its scope and
     * paths on every model build.
     */
    private MDSearchControls m_searchControls;
    private boolean m_blnInited;

    //===================================================================
    // visual deprecation
    //===================================================================
    private JLabel m_lblVisuallyDeprecated;
    /**
     * The hierarchy id from setHierarchy, null until that is first called. It is compared with
     * each selection's hierarchy by string equality.
     */
    private String m_strHierarchyID;
}
