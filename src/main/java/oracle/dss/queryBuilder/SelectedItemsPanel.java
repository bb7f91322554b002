/*
 * Keeps a tree of selected measures, calculations, dimensions and hierarchies, and writes that
 * tree back into the query builder's selected query access. Measures and calculations are inserted
 * along with their visible dimensions. Calculations and hierarchies are checked by isValid first,
 * and a hierarchy is stored as the single child of its dimension node by isValidHierarchy. Any
 * tree edit ends in processTreeChange, which raises m_blnChanged and refreshes query dimensions.
 * updateDims, run when the panel is deactivated, then pushes measures, hidden dimensions and
 * per-dimension hierarchies to the query. populateTree raises m_blnBusy so that the rebuild fires
 * one change at the end instead of one per step.
 */
package oracle.dss.queryBuilder;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.dss.util.gui.BIJOptionPane;

/**
 * <code>SelectedItemsPanel</code> provides the user interface for
 * controlling the current selection of information objects
 * displayed by an analytic view.<p>
 */

public class SelectedItemsPanel extends ItemsTreeShuttlePanel
{
    private static final boolean DEBUG = false;

    /**
     * m_blnChanged is set by processTreeChange and cleared by updateDims, which does nothing while
     * it is false. m_blnBusy is true only inside populateTree, where it makes processTreeChange
     * return at once.
     */
    private boolean m_blnChanged, m_blnBusy;

	/**
	 * Creates a panel used for controlling the current selection of information
	 * objects.
	 *
	 * @param itemsPanel The <code>ItemsPanel</code> containing this tree panel.
	 */
    public SelectedItemsPanel(ItemsPanel itemsPanel)
    {
        // The accessible name is set only when the tree supplies an accessible context.
        super(itemsPanel);

        // Set the accessible label for the tree.
        if (m_tree.getAccessibleContext() != null)
            m_tree.getAccessibleContext().setAccessibleName(QueryBuilder.getIntlString(
                "selectedItems"));
    }

    /**
     * Returns the unique ID of the hierarchy shown under the dimension node with the given unique
     * ID, searching from parent. Returns null when the dimension is not in the tree, has no
     * children, or its first child does not hold an MDHierarchy. updateDims uses it to read the
     * hierarchy chosen for each dimension.
     */
    private String getHierarchy(DefaultMutableTreeNode parent, String dimensionUID)
    {
        DefaultMutableTreeNode node = getNode(parent, dimensionUID);
        DefaultMutableTreeNode child;

        // The child count is checked first because getFirstChild throws on a node with no
        // children.
        if (node != null && node.getChildCount() > 0)
        {
            child = (DefaultMutableTreeNode) node.getFirstChild();

            if (child != null)
            {
                Object userObject = child.getUserObject();

                if (userObject != null && (userObject instanceof MDHierarchy))
                    return ((MDHierarchy) userObject).getUniqueID();
            }
        }

        return null;
    }

    /**
     * Walks the subtree in preorder, including parent itself, and returns the first node whose
     * metadata object's unique ID equals uniqueID. Nodes without a metadata object are skipped.
     * Returns null when nothing matches.
     */
    private DefaultMutableTreeNode getNode(DefaultMutableTreeNode parent, String uniqueID)
    {
        for (Enumeration e = parent.preorderEnumeration(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
        	MDObject object = Utils.getMDObject(node);

            if (object != null && object.getUniqueID().equals(uniqueID))
        		return node;
        }

        return null;
    }

    /**
     * Convenience overload that matches on the object's unique ID, so object must be non-null.
     */
    private DefaultMutableTreeNode getNode(DefaultMutableTreeNode parent, MDObject object)
    {
        return getNode(parent, object.getUniqueID());
    }

    /**
     * Prefers the hierarchy held by the first selected child of parent in the tree, and otherwise
     * falls back to the dimension's default hierarchy. A metadata error is passed to the error
     * handler and null is returned. Null is also returned when either argument is null.
     */
    private MDHierarchy getHierarchy(MDDimension dimension, DefaultMutableTreeNode parent)
    {
        if (dimension != null && parent != null)
        {
            MDObject object =
                Utils.getMDObject(TreeUtils.getFirstSelectedChild(m_tree, parent));

            if (object != null && object instanceof MDHierarchy)
                return (MDHierarchy) object;
            else
                try { return dimension.getDefaultHierarchy(); }
                catch(MetadataManagerException mme) { m_queryBuilder.getErrorHandler().error(mme, this.getClass().getName(), "getHierarchy");
			                       }
        }

        return null;
    }

    /**
     * Builds the "incompatibleCalculation" message when the calculation's step names a validation
     * hierarchy that differs from the default validation hierarchy for the step's dimension.
     * Returns null when there is no step, no dimension or hierarchy property, no default, the two
     * agree, or either lookup fails.
     */
    private String getErrorMessage(MDMeasureCalc calc)
    {
        CalcStep step = QueryBuilderUtils.getCalcStep(calc);

        if (step != null)
        {
            Object property = step.getValidationProperty("dimension");

            if (property != null)
            {
                String dimensionUID = property.toString();
                // The default depends on the measures currently in this tree, so the same
                // calculation can pass or fail as measures are added or removed.
                String hierarchyUID = QueryBuilderUtils.getDefaultValidationHierarchyID(getMeasures(), dimensionUID);

                if (hierarchyUID != null && step.getValidationProperty("hierarchy") != null && !hierarchyUID.equals(step.getValidationProperty("hierarchy")))
                {
                    MDHierarchy hierarchy = getHierarchy(step.getValidationProperty("hierarchy").toString());
                    MDDimension dimension = getDimension(step.getValidationProperty("dimension").toString());

                    if (hierarchy != null && dimension != null)
                    {
                        // The message arguments are {0} calculation, {1} its validation hierarchy
                        // and {2} the dimension, each rendered with the query builder's display
                        // label type.
                        Object[] parameters = {calc.toString(m_queryBuilder.getDisplayLabelType()),
                            hierarchy.toString(m_queryBuilder.getDisplayLabelType()), dimension.toString(m_queryBuilder.getDisplayLabelType())};
                        return MessageFormat.format(QueryBuilder.getIntlString("incompatibleCalculation"), parameters);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Any metadata error is turned into a null result, so callers treat an unknown ID like a
     * missing hierarchy.
     */
    private MDHierarchy getHierarchy(String hierarchyUID)
    {
        try { return m_metadataManager.getHierarchyByUniqueID(hierarchyUID); }
        catch(MetadataManagerException mme) { return null; }
    }

    /**
     * Any metadata error is turned into a null result.
     */
    private MDDimension getDimension(String dimensionUID)
    {
        try { return m_metadataManager.getDimensionByUniqueID(dimensionUID); }
        catch(MetadataManagerException mme) { return null; }
    }

    /**
     * Builds the "incompatibleHierarchy2" message when the hierarchy differs from the default
     * validation hierarchy that the panel's measures give for its dimension. The arguments are {0}
     * hierarchy and {1} dimension. Returns null when there is no default, the two match, or a
     * metadata error occurs.
     */
    private String getErrorMessage(MDHierarchy dimHierarchy)
    {
        if (dimHierarchy != null && dimHierarchy.getUniqueID() != null)
            try {
	            MDHierarchy defaultHierarchy = getDefaultValidationHierarchy(m_metadataManager,
                                                   getMeasures(), dimHierarchy.getDimension());

                if (defaultHierarchy != null && !dimHierarchy.getUniqueID().equals(defaultHierarchy.getUniqueID()))
                {
	                MDDimension dimension = dimHierarchy.getDimension();

                    if (dimension != null)
                    {
                        Object[] parameters = {dimHierarchy.toString(m_queryBuilder.getDisplayLabelType()),
                            dimension.toString(m_queryBuilder.getDisplayLabelType())};
                        return MessageFormat.format(QueryBuilder.getIntlString("incompatibleHierarchy2"), parameters);
                    }
                }
            }
            catch(MetadataManagerException mme) {}

        return null;
    }

    /**
     * Resolves item through the query builder, then checks calculations and hierarchies; other
     * objects always pass. For a calculation, the checks run in order: invalid calculation,
     * incompatible validation hierarchy, acceptance of its hierarchy by isValidHierarchy, then the
     * same checks on each dependent calculation. The first message stops the checks. With showMsg,
     * a message is shown as an error dialog.
     */
    public boolean isValid(Object item, boolean showMsg, boolean prompt)
    {
        String strMessage = null;
        Object object = m_queryBuilder.getObject(item, true);

        if (object instanceof MDMeasureCalc)
        {
            MDMeasureCalc calc = (MDMeasureCalc) object;

            if (calc != null && !calc.isValid())
            {
                Object[] parameters = {calc.toString(m_queryBuilder.getDisplayLabelType())};
                strMessage = MessageFormat.format(QueryBuilder.getIntlString("invalidCalculation"), parameters);
            }

            if (strMessage == null)
                strMessage = getErrorMessage(calc);

            // A null validation hierarchy passes. Otherwise isValidHierarchy can prompt and, when
            // the dimension is already in the tree, replace its hierarchy child. A refusal returns
            // false at once, without an error dialog.
            if (strMessage == null && !isValidHierarchy(getValidationHierarchy(calc), false, prompt))
                    return false;

            if (strMessage == null)
                try {
                    // A metadata error while reading dependents is only printed, and the result
                    // then rests on the checks already done.
                    MDObject memberCalculations[] = calc.getAllDependents();

                    if (memberCalculations != null)
    					for (int i = 0; i < memberCalculations.length; i++)
    					{
    						if (memberCalculations[i] instanceof MDMeasureCalc)
    						{
    							MDMeasureCalc memberCalculation = (MDMeasureCalc) memberCalculations[i];

    							if ((strMessage = getErrorMessage(memberCalculation)) != null)
    							    break;

        						if (!isValidHierarchy(getValidationHierarchy(memberCalculation), false, prompt))
                                    return false;
       						}
    					}
                } catch (MetadataManagerException mme) { mme.printStackTrace(); }
        }
        else if (object instanceof MDHierarchy)
            strMessage = getErrorMessage((MDHierarchy) object);

        if (strMessage != null && showMsg)
        {
            Object container = m_queryBuilder.getContainer();
            Component component = null;

            // The dialog is parented to the container only when it is an AWT Component; otherwise
            // it gets no parent.
            if (container instanceof Component)
                component = (Component) container;

            BIJOptionPane.showMessageDialog(component, strMessage, m_queryBuilder.getTitle(),
            BIJOptionPane.ERROR_MESSAGE);
        }

        // The result is false whenever a message was produced, even when showMsg suppressed the
        // dialog.
        return strMessage == null;
    }

    private void insertDimensionNodes(Object obj)
    {
        // Dimensions are added only when the items panel asks for them through m_blnAddDims.
        if (obj != null && m_itemsPanel != null && m_itemsPanel.m_blnAddDims)
        {
            MDDimension[] dimensions = Utils.getDimensions(obj, m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());

            if (dimensions != null)
                for (int i = 0; i < dimensions.length; i++)
                    // Only add a dimension if it is visible
                    if (QueryBuilderQueryAccessUtils.isVisible(m_queryBuilder.getSelectedQueryAccess(), dimensions[i]))
                    {
                        DefaultMutableTreeNode node = new DefaultMutableTreeNode(dimensions[i]);
                        // Goes through this class's insertNode, so each dimension takes the plain
                        // "Dimension" branch.
                        insertNode(node);
                    }
        }
    }

    /**
     * Reads the "hierarchy" validation property of the calculation's step and looks it up. Returns
     * null when there is no step, no property, or the lookup fails.
     */
    private MDHierarchy getValidationHierarchy(MDMeasureCalc measureCalc)
    {
        CalcStep step = QueryBuilderUtils.getCalcStep(measureCalc);

        if (step != null)
        {
            Object hierarchy = step.getValidationProperty("hierarchy");

            if (hierarchy != null)
                return getHierarchy(hierarchy.toString());
        }

        return null;
    }

    /**
     * Accepts a hierarchy for its dimension and, once accepted, makes it the dimension node's only
     * child. A null hierarchy is accepted with no change, and so is one already contained in the
     * tree. Otherwise isValid decides, possibly prompting and updating selections. A refusal or a
     * metadata error gives false.
     */
    private boolean isValidHierarchy(MDHierarchy dimHierarchy, boolean addDimension, boolean prompt)
    {
	    MDDimension dimension = null;
    	DefaultMutableTreeNode node = null;

        if (dimHierarchy != null)
            try
            {
	            dimension = dimHierarchy.getDimension();
	            node = getNode(m_dmtnRoot, dimension);

                DefaultMutableTreeNode hierarchyNode = new DefaultMutableTreeNode(dimHierarchy);

		        if (TreeUtils.contains(m_dmtnRoot, hierarchyNode))
                    return true;

                if (isValid(dimHierarchy, node, prompt))
                {
                    // With addDimension, a dimension not yet in the tree is inserted first. The
                    // node is then found again in the tree, so the hierarchy is attached to the
                    // node that is actually there.
                    if (node == null && addDimension)
                    {
                        node = new DefaultMutableTreeNode(dimension);
                        insertNode(node);
                        node = getNode(m_dmtnRoot, dimension);
                    }

                    // If the dimension is still absent, nothing is attached but the method still
                    // returns true.
                    if (node != null)
                    {
                        // Clearing the children keeps at most one hierarchy under each dimension.
                        // getHierarchy and the replace prompt in isValid both read only the first
                        // child, and the model must then be told that the structure changed.
                        node.removeAllChildren();
                        node.add(hierarchyNode);

        			    ((DefaultTreeModel) m_model).nodeStructureChanged(node);
                    	// Expands the dimension so the new hierarchy child is visible.
                    	m_tree.expandPath(new TreePath(node.getPath()));
                    }

                    return true;
                }
            }
            catch(MetadataManagerException mme) { m_queryBuilder.getErrorHandler().error(mme, this.getClass().getName(), "insertNode"); }
        else
            return true;

        return false;
    }

    /**
     * Dispatches on the object's type string. A measure is inserted with its dimensions, and a
     * dimension is inserted alone. A calculation is inserted with its dimensions only if isValid
     * accepts it, showing dialogs. A hierarchy is never inserted through the superclass; it is
     * validated and then attached under its dimension, which is added if needed. Only the
     * hierarchy branch can return false, and other types insert nothing.
     */
    protected boolean insertNode(Object obj)
    {
        boolean blnInserted = true;
        String strType = Utils.getObjectType(obj);

        if ("Measure".equals(strType))
        {
            super.insertNode(obj);
            insertDimensionNodes(obj);
        }
        else if ("Dimension".equals(strType))
            super.insertNode(obj);
        else if ("Calculation".equals(strType))
        {
            if (isValid(obj, true, true))
            {
                super.insertNode(obj);
                insertDimensionNodes(obj);
            }
            else
            {
                // A rejected calculation makes the available-items panel refresh its deprecation
                // display.
                AvailableItemsPanel pnlAvailableItems = m_itemsPanel.m_availableItems;

                if (pnlAvailableItems != null)
                    pnlAvailableItems.updateVisualDeprecation();
            }
        }
        else if ("Hierarchy".equals(strType))
        {
            if (isValid(obj, true, true))
            {
                Object object = Utils.getObject(obj);

                if (object instanceof MDHierarchy)
                    blnInserted = isValidHierarchy((MDHierarchy) object, true, true);
                else
                    blnInserted = false;
            }
            else
                blnInserted = false;
        }

        return blnInserted;
    }

    /**
     * Refuses to remove a dimension whose query selection has dependent dimensions, and shows the
     * "hideError" dialog naming it. Every other object is passed to the superclass.
     */
    protected void removeNode(Object obj)
    {
        boolean blnRemove = true;

        if ("Dimension".equals(Utils.getObjectType(obj)))
        {
            Object object = Utils.getObject(obj);

            if (object != null && object instanceof MDDimension)
            {
                MDDimension dimension = (MDDimension) object;
                Vector vDependentDims = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(dimension.getUniqueID()).getDependentDimensions();

                if (vDependentDims != null && vDependentDims.size() > 0)
                {
                    Object[] parameters = {dimension.toString(m_queryBuilder.getDisplayLabelType())};
                    BIJOptionPane.showMessageDialog(this, MessageFormat.format(QueryBuilder.getIntlString("hideError"),
                        parameters), m_queryBuilder.getTitle(), BIJOptionPane.ERROR_MESSAGE);

                    blnRemove = false;
                }
            }
        }

        if (blnRemove)
            super.removeNode(obj);
    }

    /**
     * Decides whether the dimension may switch to dimHierarchy. The candidate hierarchy is set on
     * the dimension's selection, and that selection replaces its entry in a table of all query
     * selections keyed by dimension. The table goes to validateSteps. On acceptance, every
     * selection in the table is written back to the query access. A null hierarchy or dimension,
     * or a metadata error after reporting, also yields true.
     */
    private boolean isValid(MDHierarchy dimHierarchy, DefaultMutableTreeNode node, boolean prompt)
    {
        if (dimHierarchy != null)
            try
            {
	            MDDimension dimension = dimHierarchy.getDimension();

                if (dimension != null)
                {
                    Selection selection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(dimension.getUniqueID());
                    selection.setHierarchy(dimHierarchy.getUniqueID());
                    Hashtable hashSelections = QueryBuilderUtils.getSelections(m_queryBuilder.getSelectedQueryAccess().getQueryAccess());
                    hashSelections.put(selection.getDimension(), selection);

                    // When validateSteps returns true, the switch needs confirmation. With prompt
                    // a yes/no dialog is shown, and without prompt the switch is refused.
                    if (QueryBuilderUtils.validateSteps(hashSelections, null, m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler()))
                    {
                        if (prompt)
						{
							Component component = null;

							if (m_queryBuilder.getContainer() != null)
								component = m_queryBuilder.getContainer().getComponent();

							String[] strKeys =
								{"CONFIRM_SWITCH_HIERARCHY",
								"CONFIRM_SWITCH_HIERARCHY_NO_STEPS"};
							// The message key depends on the enabled step count. For example, a
							// count of 0 picks "CONFIRM_SWITCH_HIERARCHY_NO_STEPS", and a count of
							// 3 picks "CONFIRM_SWITCH_HIERARCHY".
							String strKey = selection.getEnabledStepCount() == 0 ? strKeys[1] : strKeys[0];
							String strMessage = QueryBuilder.getIntlString(strKey);
							int iConfirm = BIJOptionPane.showConfirmDialog(component, strMessage, m_queryBuilder.getTitle(),
							BIJOptionPane.YES_NO_OPTION, BIJOptionPane.WARNING_MESSAGE);

							if (iConfirm != BIJOptionPane.YES_OPTION)
								return false;
						}
						else
                        	return false;
                    }
                    else if (node != null)
                    {
                        if (prompt)
                        {
                            // Prompt whether or not to allow the set the hierarchy.
                            if (node.getChildCount() > 0)
                            {
	                            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getFirstChild();
                                // The first child is cast to MDHierarchy, relying on
                                // isValidHierarchy keeping a single hierarchy child under each
                                // dimension.
                                MDHierarchy childHierarchy = (MDHierarchy) childNode.getUserObject();

                                // {0} is the current hierarchy and {1} the new one, both in their
                                // plain toString form.
                                Object parameters[] = {childHierarchy.toString(), dimHierarchy.toString()};
                                String strMessage = MessageFormat.format(QueryBuilder.getIntlString("CONFIRM_REPLACE_HIERARCHY"),
                                parameters);
                                Component component = null;

                                if (m_queryBuilder.getContainer() != null)
                                    component = m_queryBuilder.getContainer().getComponent();

                                int iConfirm = BIJOptionPane.showConfirmDialog(component, strMessage, m_queryBuilder.getTitle(),
                                    BIJOptionPane.YES_NO_OPTION, BIJOptionPane.WARNING_MESSAGE);

                                if (iConfirm != BIJOptionPane.YES_OPTION)
                                    return false;
                            }
                        }
                        else
                            return false;
                    }

                    // All selections from the table are written back, not only the changed one.
                    for (Enumeration eSelections = hashSelections.elements(); eSelections.hasMoreElements();)
                        m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection((Selection) eSelections.nextElement());

                     return true;
                 }
             }
             catch(MetadataManagerException mme) { m_queryBuilder.getErrorHandler().error(mme, this.getClass().getName(), "validateSelection"); }

         return true;
    }

    /**
     * Rebuilds the tree from the query: first the selected measures, each pulling in its
     * dimensions, then the visible dimensions by unique ID. verifyNodes then gives childless
     * dimensions a hierarchy. The busy flag keeps removeAllItems and the insertions from each
     * running processTreeChange; a single call is made at the end.
     */
    protected void populateTree()
    {
        m_blnBusy = true;
        removeAllItems();

        MDMeasure[] measures = QueryBuilderUtils.getSelectedMeasures(
            m_queryBuilder.getSelectedQueryAccess().getQueryAccess(), m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());

        if (measures != null)
        {
            for (int i = 0; i < measures.length; i++)
            {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(measures[i]);
                insertNode(node);
            }
        }

        // The visible dimensions come back as unique ID strings, each of which is looked up in the
        // metadata manager.
        Enumeration eDimensions = m_queryBuilder.m_qautil.getVisibleDimensions("Unique ID").elements();

        while (eDimensions.hasMoreElements())
            try
            {
                // A dimension that fails to load is reported, and the remaining ones are still
                // processed.
                MDDimension dimension = m_metadataManager.getDimensionByUniqueID((String) eDimensions.nextElement());
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(dimension);
                insertNode(node);
            }
            catch(MetadataManagerException mme) { m_queryBuilder.getErrorHandler().error(mme, this.getClass().getName(), "populateTree"); }

        verifyNodes();
        m_blnBusy = false;

        processTreeChange();
    }

    public void refreshTree() { populateTree(); }

    /**
     * Activating rebuilds the tree and returns true. Deactivating checks for dimensions unrelated
     * to the panel's measures. If any exist, an OK/Cancel warning lists them; Cancel returns false
     * and leaves the query untouched. Otherwise updateDims commits the tree and the method returns
     * true.
     */
    public boolean setActive(boolean blnActive)
    {
        if (blnActive)
            refreshTree();
        else
        {
            MDDimension[] unrelatedDims = QueryBuilderUtils.getUnrelatedDimensions(getMeasures(),
                getDimensions(), m_queryBuilder.getErrorHandler());

            if (unrelatedDims != null && unrelatedDims.length > 0)
            {
                StringBuffer sDimList = new StringBuffer();

                // Each dimension name is preceded by a newline, so the list shows one name per
                // line.
                for (int i = 0; i < unrelatedDims.length; i++)
                    sDimList.append(new StringBuffer()
                    .append("\n")
                    .append(unrelatedDims[i].toString(m_queryBuilder.getDisplayLabelType()))
                    .toString());

                String
                    strTitle = m_queryBuilder.getTitle(),
                    strMsg = null;

                // Only the second message key depends on the count. For example, one unrelated
                // dimension uses "unrelatedDimensionError2", while two use
                // "unrelatedDimensionsError2". The layout is: first message, newline, list, blank
                // line, second message.
                if (unrelatedDims.length == 1)
                    strMsg = new StringBuffer()
                    .append(QueryBuilder.getIntlString("unrelatedDimensionError1"))
                    .append("\n")
                    .append(sDimList.toString())
                    .append("\n\n")
                    .append(QueryBuilder.getIntlString("unrelatedDimensionError2"))
                    .toString();
                else
                    strMsg = new StringBuffer()
                    .append(QueryBuilder.getIntlString("unrelatedDimensionError1"))
                    .append("\n")
                    .append(sDimList.toString())
                    .append("\n\n")
                    .append(QueryBuilder.getIntlString("unrelatedDimensionsError2"))
                    .toString();

                Component component = null;
                if (m_queryBuilder.getContainer() != null)
                    component = m_queryBuilder.getContainer().getComponent();

                int iConfirm = BIJOptionPane.showConfirmDialog(component, strMsg, strTitle,
                BIJOptionPane.OK_CANCEL_OPTION, BIJOptionPane.WARNING_MESSAGE);

                if (iConfirm != BIJOptionPane.OK_OPTION)
                    return false;
            }

            updateDims();
        }

        return true;
    }

    /**
     * Collects every MDMeasure user object in preorder, from the root down. Returns null rather
     * than an empty array when there is none, so callers test for null.
     */
    public MDMeasure[] getMeasures()
    {
        MDMeasure[] mdmMeasures = null;
        Vector vMeasures = new Vector();

        for (Enumeration e = m_dmtnRoot.preorderEnumeration(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Object userObject = node.getUserObject();

            if (userObject instanceof MDMeasure)
                vMeasures.addElement(userObject);
        }

        if (vMeasures.size() > 0)
        {
            mdmMeasures = new MDMeasure[vMeasures.size()];
            vMeasures.copyInto(mdmMeasures);
        }

        return mdmMeasures;
    }

    /**
     * Same preorder walk for MDDimension user objects; returns null when the tree holds none.
     */
    public MDDimension[] getDimensions()
    {
        MDDimension[] mddDims = null;
        Vector vDims = new Vector();

        for (Enumeration e = m_dmtnRoot.preorderEnumeration(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Object userObject = node.getUserObject();

            if (userObject instanceof MDDimension)
                vDims.addElement(userObject);
        }

        if (vDims.size() > 0)
        {
            mddDims = new MDDimension[vDims.size()];
            vDims.copyInto(mddDims);
        }

        return mddDims;
    }

    /**
     * Same preorder walk for MDHierarchy user objects, the children of dimension nodes; returns
     * null when none exist.
     */
    public MDHierarchy[] getHierarchies()
    {
        MDHierarchy[] mdhHierarchies = null;
        Vector vHierarchies = new Vector();

        for (Enumeration e = m_dmtnRoot.preorderEnumeration(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Object userObject = node.getUserObject();

            if (userObject instanceof MDHierarchy)
                vHierarchies.addElement(userObject);
        }

        if (vHierarchies.size() > 0)
        {
            mdhHierarchies = new MDHierarchy[vHierarchies.size()];
            vHierarchies.copyInto(mdhHierarchies);
        }

        return mdhHierarchies;
    }

    /**
     * Returns the dimensions in the union of the panel measures' dimensionality that are not among
     * visibleDimensions, matched by unique ID. For example, a union {A, B, C} with visible {A}
     * gives {B, C}. Any exception from the union call gives null.
     */
    private MDDimension[] getHiddenDimensions(MDDimension[] visibleDimensions)
    {
        MDDimension[] mdDimensions = null;
        MDDimension[] allDimensions = null;
        MDMeasure[] measures = getMeasures();

        // Get the union of the dimensionality of the measures
        try {
	        allDimensions = m_queryBuilder.getMetadataManager().dimensionalityOfMeasures(measures, "Union");
        } catch (Exception e) { return null; }

        Vector vHidden = new Vector();
        if (allDimensions != null)
            for (int i = 0; i < allDimensions.length; i++)
            {
                MDDimension dimension = allDimensions[i];
                boolean blnIsHidden = false;

                if (visibleDimensions != null)
                    for (int j = 0; j < visibleDimensions.length; j++)
                        if (blnIsHidden = dimension.getUniqueID().equals(visibleDimensions[j].getUniqueID()))
                            break;

                if (!blnIsHidden)
                    vHidden.addElement(dimension);

                // The array is rebuilt on every pass, so the copy from the last pass is returned.
                // When the union is null or empty, the result stays null.
                mdDimensions = new MDDimension[vHidden.size()];
                vHidden.copyInto(mdDimensions);
            }

            return mdDimensions;
    }

    private MemberStep createMemberStep(MDMeasure[] measures, String strKey)
    {
        // Builds the single step used for the measure dimension. Its members are the measures'
        // unique IDs, in array order.
        MemberStep step = new MemberStep(strKey);

        try
        {
            // The step starts the selection (initial) with the select action. A null measure array leaves
            // it with no members.
            step.setAction(Step.SELECT);
            step.setInitial(true);
        }
        catch (InvalidStepArgException isae) { m_queryBuilder.getErrorHandler().error(isae, this.getClass().getName(), "createMemberStep"); }

        if (measures != null)
        {
            Vector vKeys = new Vector();

            for (int i = 0; i < measures.length; i++)
                vKeys.addElement(measures[i].getUniqueID());
            step.addMembers(vKeys);
        }

        return step;
    }

    /**
     * Replaces all steps in the measure dimension's selection with one member step listing the
     * panel measures, then stores the selection back. Nothing happens when the query has no
     * selection for that dimension.
     */
    private void updateMeasureDimension(MDMeasure[] measures)
    {
        String strMeasureDimension = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getMeasureDimension("dimName");
        Selection selection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(strMeasureDimension);

        if (selection != null)
        {
            selection.removeAllSteps();
            MemberStep step = createMemberStep(measures, strMeasureDimension);
            selection.addStep(step);
            m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(selection);
        }
    }

    /**
     * Commits the tree to the query only when a change is pending. The order is: measure dimension
     * selection, query dimensions and layout measures, hidden-dimension bookkeeping, and the
     * hierarchy of each query dimension taken from the tree. The pending flag is cleared at the
     * end.
     */
    public void updateDims()
    {
        if (m_blnChanged)
        {
            MDMeasure[] measures = getMeasures();
            updateMeasureDimension(measures);
            String[] strUIDs = null;

            // With no measures, the query dimensions and layout measures are left as they were.
            if (measures != null)
            {
                strUIDs = new String[measures.length];

                for (int i = 0; i < measures.length; i++)
                    strUIDs[i] = measures[i].getUniqueID();

                m_queryBuilder.getSelectedQueryAccess().getQueryAccess().updateDimensions(strUIDs);
                m_queryBuilder.getLayoutAccess().setMeasures(strUIDs);
            }

            MDDimension[] allDimensions = getDimensions();
            // The panel's dimensions are passed with false first. Then any dimensions of the
            // measures absent from the panel are passed with true, and the query builder records
            // whether such hidden dimensions exist.
            m_queryBuilder.getSelectedQueryAccess().maintainHiddenDimensions(
                QueryBuilderUtils.convertToUniqueID(allDimensions), false);

            MDDimension[] mdHiddenDimension = getHiddenDimensions(allDimensions);
            boolean blnHasHiddenDimensions = mdHiddenDimension != null && mdHiddenDimension.length > 0;
            m_queryBuilder.setHasHiddenDimensions(blnHasHiddenDimensions);
            if (blnHasHiddenDimensions)
                m_queryBuilder.getSelectedQueryAccess().maintainHiddenDimensions(
                    QueryBuilderUtils.convertToUniqueID(mdHiddenDimension), true);

            Vector vDisplayedObjects = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getDimensions("dimName");

            if (vDisplayedObjects != null)
                for (Enumeration eDisplayedObjects = vDisplayedObjects.elements(); eDisplayedObjects.hasMoreElements();)
                {
                    String strDimensionUID = (String) eDisplayedObjects.nextElement();
                    String strHierarchyUID = getHierarchy(m_dmtnRoot, strDimensionUID);

                    // A dimension with no hierarchy child in the tree keeps its current selection
                    // hierarchy.
                    if (strHierarchyUID != null)
                    {
                        Selection selection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(strDimensionUID);
                        selection.setHierarchy(strHierarchyUID);

                        m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(selection);
                    }
                }

            m_blnChanged = false;
        }
    }

    /**
     * Runs after every tree edit except during a rebuild. It marks a commit as pending and updates
     * the query dimensions from the current measure IDs, passing null when there are none. It then
     * refreshes the related-items panel's enabled state and the dimension panels.
     */
    private void processTreeChange()
    {
        if (m_blnBusy)
            return;

        m_blnChanged = true;
        String[] strMeasures = null;
        MDMeasure[] measures = getMeasures();

        if (measures != null)
        {
            strMeasures = new String[measures.length];

            for (int i = 0; i < measures.length; i++)
                strMeasures[i] = measures[i].getUniqueID();
        }

        m_queryBuilder.getSelectedQueryAccess().getQueryAccess().updateDimensions(strMeasures);
        // Update the related items panel after a measure is added or removed
        updateEnabled();
        m_queryBuilder.updateDimensionPanels(false);
    }

    /**
     * Fires a "dimensions" panel state event. Its flag says whether the panel's dimensions are
     * related to its measures, as judged by QueryBuilderUtils.areDimensionsRelated.
     */
    private void updateEnabled()
    {
        // Update the enabled state of the related items panel
        if (m_itemsPanel != null)
        {
        	MDMeasure[] measures = getMeasures();
            boolean blnEnableRelatedItemsPanel = QueryBuilderUtils.areDimensionsRelated(measures,
                getDimensions(), true, m_queryBuilder.getErrorHandler());
            m_itemsPanel.firePanelStateEvent("dimensions", blnEnableRelatedItemsPanel);
        }
    }

    /**
     * Looks up the hierarchy whose ID QueryBuilderUtils derives from the measures for the
     * dimension. A null parent or dimension, or a metadata error, gives null.
     */
    private MDHierarchy getDefaultValidationHierarchy(MetadataManager mmParent, MDMeasure[] measures, MDDimension dimension)
    {
        MDHierarchy hierarchy = null;

        if (mmParent != null && dimension != null)
            try { hierarchy = mmParent.getHierarchyByUniqueID(QueryBuilderUtils.getDefaultValidationHierarchyID(measures, dimension.getUniqueID())); }
            catch(MetadataManagerException mme) {}

        return hierarchy;
    }

    /**
     * Starts from the hierarchy recorded in the dimension's query selection. If isValid, with no
     * dialog and no prompt, rejects it, the default validation hierarchy for the panel's measures
     * is used, and then the dimension's own default. A metadata error returns whatever was found
     * before it.
     */
    public MDHierarchy getDefaultHierarchy(MDDimension dimension)
    {
        MDHierarchy hierarchy = null;

        if (dimension != null)
            try {
                Selection selection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(dimension.getUniqueID());

                if (selection != null)
                    hierarchy = m_metadataManager.getHierarchyByUniqueID(selection.getHierarchy());

                if (!isValid(hierarchy, false, false))
                {
                    hierarchy = getDefaultValidationHierarchy(m_metadataManager, getMeasures(), dimension);

                    if (hierarchy == null)
                        hierarchy = dimension.getDefaultHierarchy();
                }
            }
            catch(MetadataManagerException mme) {}

        return hierarchy;
    }

    /**
     * Visits only the direct children of the root. Each dimension node with no hierarchy child
     * gets its default hierarchy through insertNode. That runs the hierarchy branch with dialogs
     * and prompts enabled.
     */
    private void verifyNodes()
    {
        for (Enumeration e = m_dmtnRoot.children(); e.hasMoreElements();)
        {
            Object object = e.nextElement();

            if (object instanceof DefaultMutableTreeNode)
            {
		        DefaultMutableTreeNode node = (DefaultMutableTreeNode) object;
        		MDObject mdObject = Utils.getMDObject(node);

	            if (mdObject != null && mdObject instanceof MDDimension && node.getChildCount() == 0)
	            {
                    MDHierarchy hierarchy = getDefaultHierarchy((MDDimension) mdObject);

                    if (hierarchy != null) // Insert the child hierarchy node.
                        insertNode(new DefaultMutableTreeNode(hierarchy));
                }
            }
        }
    }

    /**
     * The superclass inserts first, so verifyNodes can then give the new dimensions their
     * hierarchies before the change is processed.
     */
    public void insertItems(Object[] objects)
    {
        super.insertItems(objects);
        verifyNodes();
        processTreeChange();
    }

    public void removeSelectedItems()
    {
        super.removeSelectedItems();
        processTreeChange();
    }

    public void removeAllItems()
    {
        super.removeAllItems();
        processTreeChange();
    }

    /**
     * Narrows the selection to measures, calculations and dimensions. When the items panel adds
     * dimensions, it also includes dimensions that would be orphaned by removing the selected
     * measures. For example, with panel [M1, M2, D1, D2], M2 selected, and D2 used only by M2, the
     * result is [M2, D2]. A dimension counts only if it is in the panel and not already selected.
     */
    public Object[] getSelectedItems()
    {
        Object[] items = super.getSelectedItems();
        final String[] filterStrings = {"Measure", "Calculation", "Dimension"};
        items = keepFilter(items, filterStrings);

        if (items != null && items.length > 0 && m_itemsPanel.m_blnAddDims)
        {
	        Object[] allItems = super.getAllItems();
            allItems = keepFilter(allItems, filterStrings);
            MDObject[] allObjectsOfInterest = stripNodes(allItems);
            // Despite its name, this vector holds only the selected measures and calculations.
            Vector allMeasuresAndCalcs = Utility.copyArrayToVector(stripNodes(keepFilter(super.getSelectedItems(), new String[] {"Measure", "Calculation"})));
            Vector selectedDims = Utility.copyArrayToVector(stripNodes(keepFilter(super.getSelectedItems(), new String[] {"Dimension"})));
            Vector dimsInPanel = Utility.copyArrayToVector(getDimensions());
            Vector measuresInPanel = Utility.copyArrayToVector(getMeasures());

            // What remains in measuresInPanel are the measures that would stay after removal;
            // orphans are judged against them.
            for (int i = 0; i < allMeasuresAndCalcs.size(); i++)
                measuresInPanel.removeElement(allMeasuresAndCalcs.elementAt(i));

            MDDimension[] orphanedDims = QueryBuilderUtils.getOrphanedDimensions(
                (MDMeasure[]) allMeasuresAndCalcs.toArray(new MDMeasure[allMeasuresAndCalcs.size()]),
                (MDMeasure[]) measuresInPanel.toArray(new MDMeasure[measuresInPanel.size()]),
                m_queryBuilder.getMetadataManager(),
                m_queryBuilder.getErrorHandler());

		    Vector orphansAwaitingSelection = new Vector();

            for (int i = 0; i < orphanedDims.length; i++)
            {
                MDDimension orphan = orphanedDims[i];

                if (dimsInPanel.contains(orphan) && !selectedDims.contains(orphan))
                    orphansAwaitingSelection.addElement(orphan);
            }
	
            // The array is sized to the three groups and filled by walking all panel items in tree
            // order, so the result keeps the panel's order. It relies on stripNodes keeping each
            // object at its item's index.
            items = new Object[allMeasuresAndCalcs.size() + selectedDims.size() + orphansAwaitingSelection.size()];
	        
            if (items.length > 0)
            {
				int nIndex = 0;

				for (int i = 0; i < allObjectsOfInterest.length; i++)
				{
					MDObject object = allObjectsOfInterest[i];

					if (allMeasuresAndCalcs.contains(object) || selectedDims.contains(object) || orphansAwaitingSelection.contains(object))
						items[nIndex++] = allItems[i];
				}
			}
        }

        return items;
    }

    /**
     * Turns each tree node into its metadata object, replaced by the metadata manager's object
     * with the same object ID when one is found. Entries that are not nodes become null, so
     * indexes stay aligned with the input. A null or empty input returns null.
     */
    private MDObject[] stripNodes(Object[] objects)
    {
        MDObject[] mdObjects = null;

        if (objects != null && objects.length > 0)
        {
            mdObjects = new MDObject[objects.length];

            for (int i = 0; i < objects.length; i++)
            {
                MDObject o = null;

                if (objects[i] != null && objects[i] instanceof DefaultMutableTreeNode)
                {
					o = Utils.getMDObject(objects[i]);

					try {
						MDObject obj = m_queryBuilder.getMetadataManager().getMDObjectByID(o.getObjectID());

						if (obj != null)
							o = obj;
					} catch (MetadataManagerException e) {}
				}

                mdObjects[i] = o;
            }

            return mdObjects;
        }

        return mdObjects;
    }

    /**
     * When the panel is added to a displayable container, the related-items panel's enabled state
     * is brought in line with the current tree.
     */
    public void addNotify()
    {
        super.addNotify();
        updateEnabled();
    }

} // end of class SelectedItemsPanel
