package oracle.dss.queryBuilder;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.RangeCollection;
import oracle.dss.util.dimensionList.DimListDataItem;
import oracle.dss.util.dimensionList.DimListDataModel;
import oracle.dss.util.dimensionList.DimensionList;
import oracle.dss.util.dimensionList.DimensionListAdapter;
import oracle.dss.util.dimensionList.DimensionListEvent;

/**
 * The <CODE>PreviewPanel</CODE> "previews" the result rows for the current dimension in the query.
 */
public class PreviewPanel extends DimensionListShuttlePanel {

    /** Whether to debug this component */
    public static final boolean DEBUG = false;

    /** Whether or not the user has changed the sort order of the preview members manually */
    private boolean m_blnManuallySorted;

    /** Whether the panel is currently moving data */
    private boolean m_blnMoving;

    /**
     * Construct a PreviewPanel
     *
     * @param qb  the QueryBuilder
     * @param strDimension  the initial dimension displayed by panel
     */
    public PreviewPanel(QueryBuilder qb, String strDimension) {
        super(qb, strDimension, false);

        // get the selection for the current dimension on the current query
        if (m_currentDimension != null)
            m_currentSelection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);

        Utils.setBorders(this);

        // The list panel may be null here, in which case no accessible name is set.
        if (m_dimListPanel != null) {
            DimensionList dimList = m_dimListPanel.getDimensionList();
            if (dimList != null)
                dimList.getAccessibleContext().setAccessibleName(QueryBuilder.getIntlString("selectedMembers"));
        }
    }

    /**
     * Construct a PreviewPanel with a reference to the DimensionPanel
     *
     * @param qb the QueryBuilder
     * @param dimensionPanel the DimensionPanel
     */
    public PreviewPanel(QueryBuilder qb, DimensionPanel dimensionPanel) {
        super(qb, dimensionPanel, false);
    }

    /**
     * Get the title for the PreviewPanel
     *
     * @return The title of the panel
     */
    public String getTitle() {
        return QueryBuilder.getIntlString("titleMembers");
    }

    /**
     * Construct the DimensionList.
     */
    public void makeDimensionList() {
        super.makeDimensionList();
        m_dimListPanel.setToolbarVisible(false);
        // The listener keeps the move buttons in step with the list selection and applies drag
        // reordering to the query.
        m_dimListPanel.addDimensionListListener(new PreviewDimensionListListener());
        DimensionList dl = m_dimListPanel.getDimensionList();

        // Double-clicking an item removes the selected items from the preview.
        RemoveMouseListener rml = new RemoveMouseListener(this,dl);
        dl.addMouseListener(rml);
    }

    /**
     * Whether the preview members are manually sorted or not
     *
     * @return true if preview members have been manually sorted;
     *         otherwise false
     */
    public boolean isManuallySorted() {
        return m_blnManuallySorted;
    }


    /**
     * Get whether the Preview panel is visible.
     */
    private boolean isPreviewAvailable() {
        // Without a current dimension the display is left untouched and the preview counts as
        // unavailable.
        if (m_currentDimension == null) {
            return false;
        }

        Selection currentSelection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);

        // With no selection for the dimension, the display is left as it is and the preview counts
        // as available. An asymmetric selection hides the list and shows the info label instead.
        if (currentSelection != null) {
            if (currentSelection.isAsymmetric() == true) {
                _setAvailable(false);
                return false;
            } else {
                _setAvailable(true);
            }
        }
        return true;
    }

    /**
     * Set the preview list to available.
     */
    private void _setAvailable(boolean available) {
        // The info label is removed before the children are shown again; otherwise it would be
        // shown along with the list.
        if (available == true) {
            if (getComponent(0) instanceof JLabel) {
                remove(0);
            }
            setComponentsVisible(true);
        } else {
            // All existing children are hidden before the label is added, so the label stays the
            // only visible child. It is inserted at index 0, which is where the available branch
            // looks for it.
            setComponentsVisible(false);

            // add info label.
            JLabel l = new JLabel(QueryBuilder.getIntlString("previewNotAvailable"));
            l.setHorizontalAlignment(SwingConstants.CENTER);
            add(l,0);
        }
    }

    /**
     * Set the visibility of all components in the panel.
     */
    private void setComponentsVisible(boolean visible) {
        int count = getComponentCount();
        Component child = null;
        for (int i = 0; i < count; i++) {
            child = getComponent(i);
            child.setVisible(visible);
        }
    }

    /**
     * Act on tab clicked.
     */
    public void onActive() {
        return;
    }

    /**
     * Implementation of <CODE>SelectionListener</CODE>
     */
    public void selectionChanged(SelectionChangedEvent e) {
        super.selectionChanged(e);

        // if this panel is not active, just mark it dirty
        // if it is active, we update the DimensionListDataModel
        // so the changes are seen by user
       if (!m_blnIsActive)
            m_blnDirty = true;
        else
            updateDimensionListModel();

    }

    /**
     * Overridden from <CODE>DimensionListShuttlePanel</CODE> so we
     * can check for a new current selection.
     */
    public void setCurrentDimension(String dim) {


        // only act on a non-null dimension
        if (dim != null) {
            // set the current dimension
            super.setCurrentDimension(dim);


            if (m_queryBuilder.getSelectedQueryAccess() != null) {
                // get selection for this dimension from its QueryAccess
                Selection sel = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(dim);

                // The stored selection is replaced only when one was already set and the query has
                // a non-null selection for the new dimension. A null stored selection stays null
                // here.
                if (m_currentSelection != null && sel != null) {
                    // see if the current selection is different
                    if (!m_currentSelection.equals(sel)) {
                        m_currentSelection = sel;
                    }
                }
            }
        }
    } // setCurrentDimension()


    // Event Methods

    /**
     * Overridden from the super class.
     *
     */
    public void processPropertyChange(PropertyChangeEvent e) {
        // The superclass sees every event, including a null one, before this method returns early.
        super.processPropertyChange(e);

        if (e == null)
            return;


        // if this panel is not active, just mark it dirty
        // if it is active, we update the DimensionListDataModel
        // so the changes are seen by user
        if (!m_blnIsActive)
            m_blnDirty = true;
        else
            updateDimensionListModel();

    }

    /**
     * When user hits up arrow for preview member.
     */
    protected void moveUp() {
        int[] selectedIndices = m_dimListPanel.getDimensionList().getSelectedIndices();
        Vector v = new Vector();
        Vector vLevel =new Vector();
        for (int i = 0; i < selectedIndices.length; i++) {
            Object[] tmp;
            tmp = m_queryBuilder.getSelectedQueryAccess().getMetadataValue(m_currentDimension,
                                                                           selectedIndices[i],
                                                                           new String[] {"value",
                                                                                         "levelName"});
            String[] st = DataUtils._makeString(tmp);

            // The null placeholders keep the value and level vectors the same length and in the
            // same order as the selected rows.
            if (st != null) {
                v.addElement(st[0]);
                vLevel.addElement(st[1]);
            }else{
                v.addElement(null);
                vLevel.addElement(null);
            }
        }

        // create a new step based upon the selected items
        MemberStep stepSelection = new MemberStep(m_currentDimension, v );
        stepSelection.setLevels(vLevel);

        stepSelection.setHierarchy(m_strHierarchy);

        // create a new sort step that places the members before the member above
        MemberSortStep stepSort = null;
        // The reference is the row just above the first selected one. With rows 3 and 4 selected,
        // the members go before row 2. With row 1 selected, the reference is row 0, so the members
        // are sorted first and no reference member is needed.
        int refIndex = selectedIndices[0] - 1;
        try {
            // check to see if we're at the top of the list
            if (refIndex == 0) {
                stepSort = new MemberSortStep(m_currentDimension, stepSelection, MemberSortStep.FIRST, null);
            }
            else {
                // get the previous member
                Object[] tmp;
                tmp = m_queryBuilder.getSelectedQueryAccess().getMetadataValue(m_currentDimension,
                                                                               refIndex,
                                                                               new String[] {"value",
                                                                                             "levelName"
                                                                                            });


                String dId = null;
                String dL = null;
                // If no metadata comes back, the sort step is still built, with a null reference
                // member and level.
                if(tmp !=null){
                    dId = DataUtils._makeString(tmp[0]);
                    dL = DataUtils._makeString(tmp[1]);
                }

                stepSort = new MemberSortStep(m_currentDimension, stepSelection, MemberSortStep.BEFORE, dId);
                stepSort.setRefMemberLevel(dL);
            }
            stepSort.setAction(Step.ADD);
        }

        catch (InvalidStepArgException isae) {
            m_queryBuilder.getErrorHandler().error(isae, getClass().getName(), "moveUp");
            return;
        }

        // get the selection
        Selection currSelection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);
        if (currSelection != null) {
            // get current sort spec
            SortSpec sortSpec = currSelection.getSortSpec();

            // The new sort spec is attached to the selection before the step is added, so the
            // selection and this local refer to the same spec.
            if (sortSpec == null) {
                sortSpec = new SortSpec();
                currSelection.setSortSpec(sortSpec);
            }

            // add the member step to the sort spec
            sortSpec.addMemberSortStep(stepSort);

            // set flag to bypass setSelection processing
            currSelection.setSortSpec(sortSpec);
            // The flag makes dimensionSelected skip its move button update while setSelection
            // fires events. It is cleared before the moved members are reselected.
            this.m_blnMoving = true;
            m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(currSelection);
            this.m_blnMoving = false;

            // select the newly moved member
            selectMembers(stepSelection);
        }

    } // moveUp()



    /**
     * Handles the down item event.
     */
    protected void moveDown() {
        int[] selectedIndices = m_dimListPanel.getDimensionList().getSelectedIndices();

        //get the end member
        int nElementCount = m_dimListPanel.getDimensionList().getCount();
        Vector v = new Vector();
        Vector vLevel =new Vector();
        for (int i = 0; i < selectedIndices.length; i++) {
            Object[] tmp;
            tmp = m_queryBuilder.getSelectedQueryAccess().getMetadataValue(m_currentDimension,
                                                                           selectedIndices[i],
                                                                           new String[] {"value",
                                                                                         "levelName"});

            String[] st = DataUtils._makeString(tmp);

            // Null placeholders keep both vectors aligned with the selected rows, as in moveUp.
            if (st != null) {
                v.addElement(st[0]);
                vLevel.addElement(st[1]);
            }else{
                v.addElement(null);
                vLevel.addElement(null);
            }

        }

        // create a new step based upon the selected items
        MemberStep stepSelection = new MemberStep(m_currentDimension, v );
        stepSelection.setLevels(vLevel);
        stepSelection.setHierarchy(m_strHierarchy);

        // create a new sort step that places the members after the member below
        MemberSortStep stepSort = null;
        // The reference is the row just below the last selected one. With rows 1 and 2 selected
        // out of 6, the reference is row 3. When it is row 5, the last row, the members are sorted
        // last with no reference member.
        int refIndex = selectedIndices[selectedIndices.length-1] + 1;  // plus ones because we are moving down
        try {
            // check to see if we're at the bottom of the list
            if (refIndex == nElementCount-1) {
                stepSort = new MemberSortStep(m_currentDimension, stepSelection, MemberSortStep.LAST, null);
            }
            else {
                // get the next member
                Object[] tmp;
                tmp = m_queryBuilder.getSelectedQueryAccess().getMetadataValue(m_currentDimension,
                                                                               refIndex,
                                                                               new String[] {"value",
                                                                                             "levelName"
                                                                                            });


                String dId = null;
                String dL = null;
                if(tmp !=null){
                    dId = DataUtils._makeString(tmp[0]);
                    dL = DataUtils._makeString(tmp[1]);
                }

                stepSort = new MemberSortStep(m_currentDimension, stepSelection, MemberSortStep.AFTER, dId);
                stepSort.setRefMemberLevel(dL);
            }
            stepSort.setAction(Step.ADD);
        }
        catch (InvalidStepArgException isae) {
            m_queryBuilder.getErrorHandler().error(isae, getClass().getName(), "moveDown");
            return;
        }

        // get the selection
        Selection currSelection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);
        if (currSelection != null) {
            // get current sort spec
            SortSpec sortSpec = currSelection.getSortSpec();

            if (sortSpec == null) {
                sortSpec = new SortSpec();
                currSelection.setSortSpec(sortSpec);
            }

            // add the member step to the sort spec
            sortSpec.addMemberSortStep(stepSort);

            // set flag to bypass setSelection processing
            currSelection.setSortSpec(sortSpec);
            // Same flag handling as in moveUp: button updates are skipped while setSelection runs.
            this.m_blnMoving = true;
            m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(currSelection);
            this.m_blnMoving = false;

            // select the newly moved member
            selectMembers(stepSelection);

        }


    } // moveDown()


    /**
     * Select the specified Members.
     */
    private void selectMembers(int nStart, int nNumToSelect) {
        // Selects a consecutive run of rows; a start of 2 and a count of 3 select rows 2, 3 and 4.
        int[] indices = new int[nNumToSelect];
        for (int i = 0; i < nNumToSelect; i++)
            indices[i] = nStart+i;

        m_dimListPanel.getDimensionList().setSelectedIndices(indices);
    }

    /**
     * Select the specified Members.
     */
    private void selectMembers(MemberStep member) {
        int[] parentPath = new int[] { 0 };
        String strFirstId = member.getFirstMember();
        try {
            // The row of the first member in the step is taken as the start of the block. The
            // remaining members are taken to sit in the rows right after it. Example: first member
            // found at row 4 in a step of 3 members selects rows 4, 5 and 6.
            int findPath = ((QueryBuilderDimensionModel)m_dimListPanel.getDimensionList().getModel()).getDataAccess().findMember(0,parentPath, 0, strFirstId,"value", 1 );

            int nNumToSelect = member.getMemberCount();
            int[] indices = new int[nNumToSelect];
            for (int i = 0; i < nNumToSelect; i++)
                indices[i] = findPath+i;

            m_dimListPanel.getDimensionList().setSelectedIndices(indices);
        } catch (Exception e) {
            // On any failure the list selection is left as it was, and the error goes to the
            // QueryBuilder's error handler.
            m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "selectMembers");
        }
    }

    /**
     * This function will add the step to the Dimension Filter Panel if Added from Preview Panel
     * @param step instance of Step
     */
    protected void insertStep(Step step) {
        // if there is a dimension panel we want to add the step through it
        // since it will create the finds as well as the members of the filter
        // list. Otherwise we will just add it to the selection and this will
        // be done directly with the server
        if (m_dimensionPanel != null && m_dimensionPanel.getStepsPanel() !=null) {
            m_dimensionPanel.getStepsPanel().insertStep(step);
        } else {
            super.insertStep(step);
        }
    }


    /**
     * Listens for events from the DimensionList
     * THIS CLASS DOES NOT IMPLEMENT ACTIONS TO PROPERLY DEAL WITH HIERARCHICAL DIMENSIONS
     */
    private class PreviewDimensionListListener extends DimensionListAdapter {
        /**
         * Constructor for PreviewDimensionListListener.
         */
        PreviewDimensionListListener() {
        }

        /**
         * The selected dimension in the list changed
         *
         * @param evt the DimensionList event
         */
        public void dimensionSelected(DimensionListEvent evt) {

            // only update the move buttons when we are not moving members

            if (!m_blnMoving) {
                RangeCollection rc = m_dimListPanel.getSelectionModel().getRangeCollection();
                // The move buttons are enabled only when the selection model holds at most one
                // range, because moved members are reselected as one consecutive block. A null
                // range collection disables both buttons.
                boolean singleSelection = rc != null && rc.size() <= 1;
                int[] selection = m_dimListPanel.getDimensionList().getSelectedIndices();
                int maxItem = m_dimListPanel.getDimensionList().getCount();
                // Example with 5 rows and rows 3 and 4 selected: move up is enabled, but move down
                // is not, since row 4 is the last row.
                boolean enabled = ((singleSelection && selection.length != 0 && selection[0] != 0));
                // 5 is the move up button
                if (m_moveButtonPanel != null)
                    m_moveButtonPanel.setEnabled(5, enabled);
                enabled = (singleSelection && selection.length != 0 && selection[selection.length - 1] != maxItem - 1);
                // 6 is the move down button
                if (m_moveButtonPanel != null)
                    m_moveButtonPanel.setEnabled(6, enabled);
            }


        } // dimensionSelected()



        // this is the helper function to "extract" the member values from the data access
        private Vector[]  getMembers(DataAccess da, ErrorHandler eh) {
            // create vectors to hold the results
            Vector[] members = new Vector[2];   // these hold the member values and member levels

            // The two vectors are filled in parallel: values go in the first and level names in
            // the second. Members are listed edge by edge and layer by layer. Both vectors are
            // always returned non-null; after an exception they hold only what was read before it.
            members[0] = new Vector();
            members[1] = new Vector();

            try {
                int edges = da.getEdgeCount();

                for (int i = 0; i < edges; i ++) {
                    int layers = da.getLayerCount(i);
                    for (int j = 0; j < layers; j ++) {
                        // The path holds one zero per outer layer, so at each layer only the
                        // siblings under the first member of the outer layers are read.
                        int[] path = new int[j];
                        int mem_count = da.getMemberSiblingCount(i, path, j);

                        for (int k = 0; k < mem_count; k ++) {
                            members[0].addElement(da.getMemberMetadata(i, path, j, k, "value"));
                            members[1].addElement(da.getMemberMetadata(i, path, j, k, "levelName"));

                        }
                    }
                }
            } catch (Exception e) {
                QueryBuilderUtils.processError(eh, e, this.getClass(), "getMembers");
            }

            return members;

        } // private getMembers


        /**
         * The drag ended for this dimension
         *
         * @param evt the DimensionList event
         */
        public void dimensionDragEnd(DimensionListEvent evt) {

            // get the selection
            Selection currSelection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);

            if (currSelection != null) {
                // the member step being reordered
                MemberStep ms = null;

                // NOTE: THIS METHOD SELECTS THE MEMBER LIST AND THEN RESETS THE MEMBER ORDER
                // THIS METHOD WILL NOT CORRECTLY ORDER HIERARCHICAL DIMENSIONS
                if ((currSelection.getStepCount() == 1) && (currSelection.getStep(0) instanceof MemberStep)) {

                    ms = (MemberStep)currSelection.getStep(0);

                    int[] selectedIndices = m_dimListPanel.getDimensionList().getSelectedIndices();

                    // do nothing if nothing is selected
                    if (selectedIndices != null && selectedIndices.length > 0) {
                        // get the list of members
                        DataAccess da = ((QueryBuilderDimensionModel)m_dimListPanel.getDimensionList().getModel()).getDataAccess();
                        Vector[] vec = getMembers(da, m_queryBuilder.getErrorHandler());

                        // get the index of the end element
                        int iEndIndex = (int)evt.getEndIndex();

                        // variable to keep track of which item is pushing the others up the list
                        int iCushion = 0;

                        // keep track of where the drag was
                        boolean blnMoveUp = (iEndIndex < selectedIndices[0]);

                        // Selected rows are taken from last to first, and each is inserted at the
                        // same drop index, so the moved block keeps its original order. Example:
                        // rows A,B,C,D,E with C and D selected and a drop at 0. D goes in first,
                        // then C in front of it, giving C,D,A,B,E.
                        for (int i = selectedIndices.length-1; i >= 0; i--) {
                            Object memberValue = null;
                            Object memberLevel = null;
                            if (blnMoveUp) {
                                // When moving up, every earlier insertion at the drop index lands
                                // before the selected rows and shifts them down by one. iCushion
                                // counts those insertions so the original member is still found.
                                // In the example above, C is read from 2 + 1 = 3.
                                memberValue = vec[0].elementAt(selectedIndices[i] + iCushion);
                                memberLevel = vec[1].elementAt(selectedIndices[i] + iCushion);
                            }
                            else {
                                memberValue = vec[0].elementAt(selectedIndices[i]);
                                memberLevel = vec[1].elementAt(selectedIndices[i]);
                            }

                            // place the selected member at the drop location
                            vec[0].insertElementAt(memberValue, iEndIndex);
                            vec[1].insertElementAt(memberLevel, iEndIndex);

                            // remove the selected member from the list once its been placed in the new location
                            if (blnMoveUp) {
                                // The copy just inserted above the original pushes it one row
                                // further, hence the extra 1 on top of iCushion. Removing D from 3
                                // + 1 + 0 = 4 leaves D,A,B,C,E.
                                vec[0].removeElementAt(selectedIndices[i] + 1 + iCushion);
                                vec[1].removeElementAt(selectedIndices[i] + 1 + iCushion);
                                iCushion++;
                            }
                            else {
                                // When moving down, the insertion lands after the original, so the
                                // original is still at its own index. Removing it shifts every
                                // later row up by one, so the drop index is decremented. Example:
                                // A,B selected in A,B,C,D,E with a drop at 4. B goes in at 4 and
                                // out at 1, giving A,C,D,B,E. Then A goes in at 3 and out at 0,
                                // giving C,D,A,B,E.
                                vec[0].removeElementAt(selectedIndices[i]);
                                vec[1].removeElementAt(selectedIndices[i]);
                                iEndIndex--;
                            }
                        }

                        // remember that the members were sorted manually
                        m_blnManuallySorted = true;

                        // treat the members as non-hierarchical
                        ms.setNonHier(true);

                        // finally, put the member information into the MemberStep
                        ms.setMembers(vec[0]);
                        ms.setLevels(vec[1]);

                        // tell the QueryBuilder that the step's been manually overriden
                        m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(currSelection);
                    }
                }
                else {
                    // get the sort spec for this selection; a member
                    // sort step will be added to it
                    SortSpec sortSpec = currSelection.getSortSpec();
                    if (sortSpec == null) {
                        sortSpec = new SortSpec();
                        currSelection.setSortSpec(sortSpec);
                    }

                    // get the source and target elements
                    try {
                        long Start = evt.getStartIndex();
                        long Target = evt.getEndIndex();

                        Vector selectMemberAr = new Vector();
                        Vector selectLevelAr = new Vector();
                        String[] dId = null;

                        // get the selection this is the index of the member
                        int[] selectionIndices = m_dimListPanel.getDimensionList().getSelectedIndices();
                        // With nothing selected in the list, only the member at the drag start row
                        // is moved.
                        if((selectionIndices== null) || (selectionIndices.length == 0)){

                            Object[] tmp;

                            tmp = m_queryBuilder.getSelectedQueryAccess().getMetadataValue(m_currentDimension,
                                                                                       (int)Start,
                                                                                       new String[] {"value",
                                                                                                     "levelName"
                                                                                                    });

                            dId = DataUtils._makeString(tmp);

                            if (dId != null) {
                                selectMemberAr.addElement(dId[0]);
                                selectLevelAr.addElement(dId[1]);
                            }
                            else {
                                selectMemberAr.addElement(null);
                                selectLevelAr.addElement(null);
                            }

                        }else{
                            for(int i=0; i< selectionIndices.length ; i++){
                                Object[] tmp;

                                tmp = m_queryBuilder.getSelectedQueryAccess().getMetadataValue(m_currentDimension,
                                                                                               selectionIndices[i],
                                                                                               new String[] {"value",
                                                                                                             "levelName"
                                                                                                            });

                                dId = DataUtils._makeString(tmp);

                                if (dId != null) {
                                    selectMemberAr.addElement(dId[0]);
                                    selectLevelAr.addElement(dId[1]);
                                }
                                else {
                                    selectMemberAr.addElement(null);
                                    selectLevelAr.addElement(null);
                                }
                            }
                        }

                        // create a new step based upon the selected items
                        MemberStep stepSelection = new MemberStep(m_currentDimension, selectMemberAr);
                        stepSelection.setLevels(selectLevelAr);

                        stepSelection.setHierarchy(m_strHierarchy);

                        // create a new sort step based upon the original member
                        MemberSortStep stepSort = null;
                          // if target is the first member make it sort first
                            if(Target==0){
                                stepSort = new MemberSortStep(m_currentDimension, stepSelection, MemberSortStep.FIRST, null);
                            }
                            // if target is last element, make it sort last
                            else if(Target ==  m_dimListPanel.getDimensionList().getModel().getSize())
                            {
                               stepSort = new MemberSortStep(m_currentDimension, stepSelection, MemberSortStep.LAST, null);
                            }
                            // otherwise in middle place it relative to the target member
                            else if(Target >0){

                                String sId = null;
                                String sL = null;

                                Object[] tmp = m_queryBuilder.getSelectedQueryAccess().getMetadataValue(
                                                                                               m_currentDimension,
                                                                                               (int)Target,
                                                                                               new String[] {"value",
                                                                                                             "levelName"
                                                                                                            });

                                if (tmp != null) {
                                    sId = DataUtils._makeString(tmp[0]);
                                    sL = DataUtils._makeString(tmp[1]);
                                }

                                stepSort = new MemberSortStep(m_currentDimension, stepSelection, MemberSortStep.BEFORE, sId);
                                stepSort.setRefMemberLevel(sL);

                          }

                        // do the reordering
                        if (stepSort != null) {
                            stepSort.setAction(Step.ADD);

                            // add the member step to the sort spec
                            sortSpec.addMemberSortStep(stepSort);

                            // set the sort spec on the selection
                            currSelection.setSortSpec(sortSpec);

                            // set the selection on the query access
                            m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(currSelection);
                        }

                        // as a convenience for the user, we will select the members
                        selectMembers(stepSelection);
                    }
                    catch (Exception e) {
                        // set the error on the error handler
                        m_queryBuilder.getErrorHandler().error(e, this.getClass().getName(), "dimensionDragEnd");
                    }

                } // end else
            }
        }

    } // inner class PreviewDimensionListListener

    /**
     * Removes the selected items from the preview when an item in the list is double-clicked. The
     * class is static and holds its panel through an explicit reference.
     */
    private static class RemoveMouseListener extends MouseAdapter {
        private DimensionList m_dimensionList;
        final PreviewPanel previewPanel;

        public RemoveMouseListener(PreviewPanel newPreviewPanel, DimensionList dl) {
            super();
            this.previewPanel = newPreviewPanel;
            m_dimensionList = dl;
        }

        public void mouseClicked(MouseEvent evt) {
            int clickCount = evt.getClickCount();

            Point pt = evt.getPoint();
            int index = m_dimensionList.locationToIndex(pt);
            DimListDataModel model = (DimListDataModel)m_dimensionList.getModel();
            DimListDataItem dli = null;
            if (model != null) {
                // The element is looked up only to check that the click landed on an item. Clicks
                // on empty space, or with no model, do nothing.
                dli = (DimListDataItem)model.elementAt(index);
            }
            // remove the selected items on a double click over an item
            if (dli != null && clickCount == 2) {
                previewPanel.removeSelectedItems();
            }
        }
    }

} // class PreviewPanel
