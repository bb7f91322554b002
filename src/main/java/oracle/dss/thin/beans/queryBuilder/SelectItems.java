/*
 * Drives one query-builder list page that shows metadata items (measures, calculations,
 * dimensions, hierarchies, members, attribute values and saved selections) as a tree, as either
 * the available list or the selected list. Request parameters arrive through handleComponentEvent:
 * the posted row selection is applied first, then one event handler runs, such as expand,
 * collapse, drill, focus, search, page or remove. Selected rows are tracked by full path name,
 * turned into Selection steps and merged into the selected QueryAccess once addSelections has
 * validated hierarchy and layout compatibility. The tree, the focus node and a separate search
 * model are built lazily by getModel and rebuilt after any change to dimension, hierarchy,
 * attribute or context. Page state is saved as the differences from a base or checkpoint snapshot
 * and restored from those differences.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.beans.table.SingleSelectionBean;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataSet;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.bicontext.BIComparator;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.calculation.client.MDCalcAttributes;
import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.util.QueryParameterProviderDataSet;
import oracle.dss.util.BIException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.BIIOException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * Keeps two lazily built models: m_model, the focus node of the tree, and m_searchModel, the flat
 * result of a search under that node. Nodes are found by full path name through m_nodesTable,
 * which holds only nodes already created by expanding their parent, so most lookups go through
 * getNodeWithExpand. Expansions and selections are remembered as path strings (m_expandedPaths,
 * m_selectedPathNames), so they survive a rebuild of the node objects.
 */
public class SelectItems extends BaseQueryPage {
    /**
     * Field initializers run before this body, so m_defaultName already holds "si" when the bean
     * name is set.
     */
    public SelectItems() {
        setThinBeanName(m_defaultName);
    }

    public void setBIFilter(BIFilter biFilter) {
        m_biFilter = biFilter;
    }

    public BIFilter getBIFilter() {
        return m_biFilter;
    }

    /**
     * Returns the chosen handler's result (0 for every handler in this class); a null event or an
     * event not listed here goes to the superclass. maintainSelection runs only after an event
     * handled here, because only these handlers reshape the tree that the single-selection row
     * index points into.
     */
    public int handleComponentEvent(QueryParameterProvider qpp) throws ThinException {
        String event = qpp.getQueryParameter("event");
        if (event != null) {
            // Messages belong to a single request, so one set by an earlier event must not be
            // shown again.
            m_popupMessage = null;
            m_inlineMessage = null;
            // The posted row numbers refer to the tree as it was rendered, so they have to be
            // mapped onto nodes before a handler expands, collapses or rebuilds anything.
            processSelectedItems(qpp);
            boolean handled = false;
            int result = -1;
            if (event.equals("bi_removeItems")) {
                handled = true;
                result = handleRemoveItemsEvent(qpp);
            } else if (event.equals("bi_expand")) {
                handled = true;
                result = handleExpandFolderEvent(qpp);
            } else if (event.equals("bi_collapse")) {
                handled = true;
                result = handleCollapseFolderEvent(qpp);
            } else if (event.equals("bi_focus")) {
                handled = true;
                result = handleFocusEvent(qpp);
            } else if (event.equals("bi_selFolder")) {
                // Picking a folder starts a fresh view: paging goes back to row 1, all selections
                // are cleared and search mode ends before the new focus is applied.
                m_startRow = 1;
                try {
                    deselectAll(getModel());
                } catch (NamingException ne) {
                    throw new ThinException(ne.getMessage(), ne);
                }
                setSearchMode(false /* bOn */);
                handled = true;
                result = handleFocusEvent(qpp);
            } else if (event.equals("goto")) {
                handled = true;
                result = handleNavigateEvent(qpp);
            } else if (event.equals("bi_itemsRowNav")) {
                handled = true;
                result = handleRowNavigateEvent(qpp);
            } else if (event.equals("bi_search")) {
                // A search yields a new row set, so the paging position and all earlier selections
                // are reset before the search model is rebuilt.
                m_startRow = 1;
                try {
                    deselectAll(getModel());
                } catch (NamingException ne) {
                    throw new ThinException(ne.getMessage(), ne);
                }
                handled = true;
                result = handleSearchEvent(qpp);
            } else if (event.equals("bi_showSearch") || event.equals("bi_hideSearch")) {
                // Only toggles whether the search panel is shown; search mode and the search model
                // stay as they are.
                setSearchVisible(event.equals("bi_showSearch") ? true : false);
                handled = true;
                result = 0;
            } else if (event.equals("bi_initSelectItems")) {
                handled = true;
                result = handleInitEvent(qpp);
            } else if (event.equals("bi_cancel")) {
                close(qpp);
                handled = true;
                result = 0;
            }
            if (handled) {
                try {
                    maintainSelection();
                } catch (NamingException ne) {
                    throw new ThinException(ne.getMessage(), ne);
                }
                return result;
            }
        }
        return super.handleComponentEvent(qpp);
    }

    /**
     * Acts only in single-selection mode, where processSelectedItems sets m_maintainSelection and
     * updateSelectedIndices records the selected node's path. After a handler has changed the
     * tree, the same node may sit at a different row, so the row index is found again by searching
     * for that path.
     */
    private void maintainSelection() throws NamingException {
        if (m_maintainSelection) {
            if (m_selectedPath == null) {
                m_firstSelectedIndex = -1;
            } else {
                // A one-element array acts as a row counter shared by every level of the recursion
                // in getMaintainedIndex.
                int[] position = new int[1];
                position[0] = 0;
                m_firstSelectedIndex = getMaintainedIndex(getModel(), position);
            }
        }
    }

    /**
     * Walks rows depth first, the way they are rendered, descending only into expanded folders,
     * and counts each row visited in position[0]. When the row with m_selectedPath is reached, the
     * count is shifted by m_startRow - 1. Example with m_startRow 1: rows A, A's child A1 and B;
     * when B matches, position is 2, so the result is 2 - 1 + 1 = 2. Returns -1 when the path is
     * not in any visible row.
     */
    private int getMaintainedIndex(DataSet ds, int[] position) {
        if (ds == null || ds.getLength() == 0) {
            return -1;
        }
        // In search mode only the current block of top-level rows is scanned. Example: m_startRow
        // 26, m_blockSize 25, 40 rows gives indices 25 through 39, since endRow is min(40, 50) =
        // 40.
        int rowOffset = (isSearchMode() ? m_startRow - 1 : 0);
        int endRow = (isSearchMode() ? Math.min(ds.getLength(),m_startRow + m_blockSize - 1) : ds.getLength());
        int i = rowOffset;
//Iterate over rows.
        while (i < endRow) {
            QueryBuilderNode child = (QueryBuilderNode)ds.getItem(i);
            if (child.getFullPathName().equals(m_selectedPath)) {
                return position[0] - m_startRow + 1;
            } else {
                position[0]++;
            }
//Recursively process children of expanded folders
            if (child.isFolder() && child.isExpanded()) {
                // Children come from the node's "nodes" value; a null result means there is
                // nothing to descend into.
                DataSet children = (DataSet)child.selectValue(null, "nodes");
                if (children != null) {
                    int index = getMaintainedIndex(children, position);
                    // A -1 from the subtree means not found there, so the scan goes on with the
                    // next sibling.
                    if (index != -1) {
                        return index;
                    }
                }
            }
            i++;
        }
        return -1;
    }

    /**
     * Runs only when the search panel posted its "bi_pi" marker for this origin. The posted
     * string, dimension and scope are compared with the stored values before they are stored, so
     * m_searchChanged is true on entering search mode or when any criterion differs.
     * handleSearchEvent reads this flag to decide whether to rebuild the search model.
     */
    protected void processComponentInput(QueryParameterProvider qpp) throws ThinException {
        String searchString;
        if ((searchString = qpp.getQueryParameter("bi_pi" + getEventOrigin())) == null) {
            return;
        }
        m_searchChanged = !isSearchMode();
        searchString = qpp.getQueryParameter("bi_str" + getEventOrigin());
        m_searchChanged = (m_searchChanged || (searchString != null && !searchString.equals(getSearchString())));
        // A page fixed to one dimension ignores the posted search dimension and always searches
        // its own.
        String searchDimension = (m_dimension != null ? m_dimension : qpp.getQueryParameter("bi_dim" + getEventOrigin()));
        m_searchChanged = (m_searchChanged || (searchDimension != null && !searchDimension.equals(getSearchDimension())));
        // Without a visible focus there is nothing to narrow to, so the scope is forced to the
        // full scope.
        String searchScope = (isFocusVisible() ? qpp.getQueryParameter("bi_searchScope" + getEventOrigin()) : "bi_fullScope");
        m_searchChanged = (m_searchChanged || (searchScope != null && !searchScope.equals(getSearchScope())));
        // A parameter that was not posted leaves its stored value unchanged.
        if (searchString != null) {
            setSearchString(searchString);
        }
        if (searchDimension != null) {
            setSearchDimension(searchDimension);
        }
        if (searchScope != null) {
            setSearchScope(searchScope);
        }
    }

    /**
     * For each selected path, finds its node, expanding the parent when needed. With addAsSteps
     * true, each node becomes steps in the Selections held by measureSelection. With addAsSteps
     * false, the nodes themselves are collected.
     */
    public void buildSelectedLists(DataSet available, Vector measureSelection, boolean addAsSteps) {
        // Paths are read in the order they were selected, so Selections and steps are built in
        // that order.
        int size = m_selectedPathNames.size();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            // The node may not be created yet if its folder was never expanded; getNodeWithExpand
            // expands the parent path to create it and returns null if it still cannot be found.
            QueryBuilderNode node = getNodeWithExpand((String)m_selectedPathNames.elementAt(i));
            if (addAsSteps) {
                addSelectedItem(node, measureSelection);
            } else {
                measureSelection.addElement(node);
            }
        }
    }

    /**
     * In search mode the table is rendered under the alternate source id "0" (see
     * getAlternateSources), with the suffix added only when the bean has a parent thin bean; in
     * tree mode the event origin names the table.
     */
    public String getTableName() {
        return isSearchMode() ? getEventSource() + (getParentThinBean() == null ? "" : "0") : getEventOrigin();
    }

    /**
     * Reads the posted row selection of the current table and applies it to the nodes. Single mode
     * takes one index from the single-selection bean and clears m_selectedPath so a new path can
     * be recorded; multiple mode takes all indices. The number of posted rows (qpds.getLength())
     * limits how many rows updateSelectedIndices visits.
     */
    public void processSelectedItems(QueryParameterProvider qpp) {
        String tn = getTableName();
        QueryParameterProviderDataSet qpds = new QueryParameterProviderDataSet(qpp, tn);
        int[] selectedRows = null;
        if (m_selectionMode == SINGLE_SELECTION_MODE) {
            m_maintainSelection = true;
            m_selectedPath = null;
            int singleSelection = SingleSelectionBean.getSelectedIndex(qpds);
            selectedRows = new int[] { singleSelection };
        } else {
            m_maintainSelection = false;
            selectedRows = SelectionUtils.getSelectedIndices(qpds);
        }
        Vector selectedIndices = new Vector();
        if (selectedRows != null && selectedRows.length > 0) {
//Build selected indices list while saving first index
            for (int j = 0; j < selectedRows.length; j++) {
                // The first posted index becomes m_firstSelectedIndex; maintainSelection may
                // replace it after the event is handled.
                if (j == 0) {
                    m_firstSelectedIndex = selectedRows[j];
                }
                // updateSelectedIndices compares only the front element against its running row
                // count, so it relies on these indices arriving in ascending row order.
                selectedIndices.addElement(new Integer(selectedRows[j]));
            }
        }
        try {
//Update selection state with selected indices
            updateSelectedIndices(getModel(), selectedIndices, qpds.getLength(), 0);
        } catch (NamingException ne) {
            getErrorHandler().error(ne, getClass().getName(), "processSelectedItems");
        }
    }

    int getThreshold() {
        return THRESHOLD;
    }

    /**
     * Returns one [id, label] pair per rendered row, in render order, or null when there is no
     * focus node outside search mode. The first getModel call builds the model so that m_focusNode
     * is set before it is read. In search mode only the top-level rows of the current block, plus
     * their expanded descendants, are included.
     */
    public String[][] getIDLabelPairs(RenderingContext rc) throws NamingException {
        getModel();
        Vector vPairs;
        if (isSearchMode()) {
            Vector ids = new Vector();
            Vector labels = new Vector();
            int nModelLength = 0;
            DataSet dsModel = getModel();
            if (dsModel != null) {
                nModelLength = dsModel.getLength();
            }
            // Number of top-level rows on this page. Example: 40 rows, start row 26, block 25
            // gives min(40 - 26 + 1, 25) = 15, so i runs from 25 to 39.
            int count = Math.min(nModelLength - getStartRow() + 1, getRowBlockSize());
            for (int i = getStartRow() - 1; i < getStartRow() + count - 1; i++) {
                Vector vpairs = getIDLabelPairs(rc, (QueryBuilderNode)dsModel.getItem(i));
                Vector thisids = (Vector)vpairs.elementAt(0);
                Vector thislabels = (Vector)vpairs.elementAt(1);
                for (int j = 0; j < thisids.size(); j++) {
                    ids.addElement(thisids.elementAt(j));
                    labels.addElement(thislabels.elementAt(j));
                }
            }
            vPairs = new Vector();
            vPairs.addElement(ids);
            vPairs.addElement(labels);
        } else {
            vPairs = getIDLabelPairs(rc, m_focusNode);
        }
        String[][] pairs = null;
        if (vPairs != null) {
            Vector ids = (Vector)vPairs.elementAt(0);
            Vector labels = (Vector)vPairs.elementAt(1);
            pairs = new String[ids.size()][2];
            for (int i = 0; i < ids.size(); i++) {
                pairs[i][0] = (String)ids.elementAt(i);
                pairs[i][1] = (String)labels.elementAt(i);
            }
        }
        return pairs;
    }

    /**
     * Builds parallel id and label vectors for the node followed by its expanded descendants, in
     * pre-order. The id is the DimensionMember XML form: for measures and calculations from the
     * "Unique ID" property and display name, for members and parents from the node's
     * DimensionMember object, and for values from the node name used as both id and label. Other
     * types, or an XML failure, leave a null id while the label is still added, so both vectors
     * keep the same length.
     */
    private Vector getIDLabelPairs(RenderingContext rc, QueryBuilderNode dataNode) {
        if (dataNode == null) {
            return null;
        }
        Vector ids = new Vector();
        Vector labels = new Vector();
        String id = null;
        if (dataNode.getType() != null) {
            if (dataNode.getType().equals("Measure") || dataNode.getType().equals("Calculation")) {
                DimensionMember dm = new DimensionMember((String)dataNode.getProperty("Unique ID"), dataNode.getDisplayName());
                try {
                    id = DimensionMember.getXML(dm);
                } catch (BIIOException e) {
                    getErrorHandler().error(e, getClass().getName(), "getIDLabelPairs");
                }
            } else if (dataNode.getType().equals("member") || dataNode.getType().equals("parent")) {
                if (dataNode.getObject() != null && dataNode.getObject() instanceof DimensionMember) {
                    DimensionMember dm = (DimensionMember)dataNode.getObject();
                    try {
                        id = DimensionMember.getXML(dm);
                    } catch (BIIOException e) {
                        getErrorHandler().error(e, getClass().getName(), "getIDLabelPairs");
                    }
                }
            } else if (dataNode.getType().equals("value")) {
                DimensionMember dm = new DimensionMember(dataNode.getName(), dataNode.getName());
                try {
                    id = DimensionMember.getXML(dm);
                } catch (BIIOException e) {
                    getErrorHandler().error(e, getClass().getName(), "getIDLabelPairs");
                }
            }
        }
        ids.addElement(id);
        labels.addElement(dataNode.getDisplayName());
//Recursively process children of expanded folders
        if (dataNode.isFolder() && dataNode.isExpanded()) {
            DataSet children;
            // The available list reads children through the "nodes" value and the selected list
            // through getChildren, mirroring how each list builds its children.
            if (m_bAvailable) {
                children = (DataSet)dataNode.selectValue(rc, "nodes");
            } else {
                children = dataNode.getChildren();
            }
            for (int i = 0; i < children.getLength(); i++) {
                Vector vPairs = getIDLabelPairs(rc, (QueryBuilderNode)children.getItem(i));
                Vector thisids = (Vector)vPairs.elementAt(0);
                Vector thislabels = (Vector)vPairs.elementAt(1);
                for (int j = 0; j < thisids.size(); j++) {
                    ids.addElement(thisids.elementAt(j));
                    labels.addElement(thislabels.elementAt(j));
                }
            }
        }
        Vector vPairs = new Vector();
        vPairs.addElement(ids);
        vPairs.addElement(labels);
        return vPairs;
    }

    boolean shouldDisplaySavedSelections() {
        return m_displaySavedSelections;
    }

    void setShouldDisplaySavedSelections(boolean bOn) {
        m_displaySavedSelections = bOn;
    }

    /**
     * Returns the positions of selected rows in the flattened, unpaged tree, counted in render
     * order, or null when the model is empty or nothing is selected.
     */
    public int[] getSelectedIndices() throws NamingException {
        boolean[] selectedStates = getIndicesSelected(getModel());
        if (selectedStates == null) {
            return null;
        }
//Create list of selected indices
        Vector selectedIndices = new Vector();
        for (int i = 0; i < selectedStates.length; i++) {
            if (selectedStates[i]) {
                selectedIndices.addElement(new Integer(i));
            }
        }
        if (selectedIndices.size() == 0) {
            return null;
        }
//Convert Vector to int[]
        int[] indices = new int[selectedIndices.size()];
        for (int i = 0; i < selectedIndices.size(); i++) {
            indices[i] = ((Integer)selectedIndices.elementAt(i)).intValue();
        }
        return indices;
    }

    /**
     * Returns one flag per row in pre-order, with the children of expanded folders listed right
     * after their parent. Example: A (expanded, child A1 selected) then B gives [false, true,
     * false]. Returns null for an empty or null data set.
     */
    private boolean[] getIndicesSelected(DataSet ds) {
        if (ds == null || ds.getLength() == 0) {
            return null;
        }
        Vector selectedStates = new Vector();
        for (int i = 0; i < ds.getLength(); i++) {
            QueryBuilderNode child = (QueryBuilderNode)ds.getItem(i);
            selectedStates.addElement(child.isSelected() ? Boolean.TRUE : Boolean.FALSE);
//Recursively process children of expanded folders
            if (child.isFolder() && child.isExpanded()) {
                boolean[] children = getIndicesSelected(child.getChildren());
                if (children != null) {
                    for (int j = 0; j < children.length; j++) {
                        selectedStates.addElement(children[j] ? Boolean.TRUE : Boolean.FALSE);
                    }
                }
            }
        }
        boolean[] indices = new boolean[selectedStates.size()];
        for (int i = 0; i < selectedStates.size(); i++) {
            indices[i] = ((Boolean)selectedStates.elementAt(i)).equals(Boolean.TRUE);
        }
        return indices;
    }

    public boolean isShowSearchButtonShown() {
        return true;
    }

    public boolean isSearchButtonLeftAligned() {
        return false;
    }

    public boolean isBreadCrumbsVisible() {
        return m_bBreadCrumbsVisible;
    }

    public void setBreadCrumbsVisible(boolean bVisible) {
        m_bBreadCrumbsVisible = bVisible;
    }

    public boolean isSearchVisible() {
        return m_bSearchVisible;
    }

    public void setSearchVisible(boolean bVisible) {
        m_bSearchVisible = bVisible;
    }

    /**
     * Search mode is on only for a non-empty search string. The search model is rebuilt only when
     * processComponentInput saw a changed criterion, so resubmitting the same search keeps the
     * current results and paging. With an empty string, updateSearchFilter does nothing because
     * search mode is off.
     */
    protected int handleSearchEvent(QueryParameterProvider qpp) throws ThinException {
        setSearchMode(getSearchString() != null && getSearchString().length() > 0);
        if (m_searchChanged) {
            updateSearchFilter();
        }
        return 0;
    }

    /**
     * Errors are reported through the error handler, and the previous search model is kept.
     */
    protected void updateSearchFilter() {
        if (isSearchMode()) {
            try {
                m_searchModel = createModel();
            } catch (NamingException ne) {
                getErrorHandler().error(ne, getClass().getName(), "updateSearchFilter");
            }
        }
    }

    /**
     * Expands the node for a path, first expanding its ancestors when the node has not been
     * created yet: the call recurses on the parent path until a registered node is found or
     * getParentFolderPath returns null. A path that is found is recorded as last expanded and
     * added once to m_expandedPaths, so refreshModel and state restore can replay it. Returns the
     * node's expandFolder(false) result, or false for a null path, no node table, or a node that
     * stays missing.
     */
    public boolean expandPath(String path) throws NamingException {
        QueryBuilderNode node = null;
        if (path != null && m_nodesTable != null) {
            node = (QueryBuilderNode)m_nodesTable.get(path);
//Node not registered yet; expand its parent folder first
            if (node == null) {
                String parentFolderPath = getParentFolderPath(path);
                if (expandPath(parentFolderPath)) {
                    node = (QueryBuilderNode)m_nodesTable.get(path);
                }
            }
            if (node != null) {
                setLastExpandedPath(path);
                if (!m_expandedPaths.contains(path)) {
                    m_expandedPaths.addElement(path);
                }
                return node.expandFolder(false);
            }
        }
        return false;
    }

    /**
     * Walks the rendered rows in the same pre-order as the table, with headCount as the row
     * number. A row whose number equals the front selected index is selected and that index is
     * taken off the front; every other visited row is deselected. Example, start row 1, indices
     * [0, 2], rows A (expanded, child A1) then B: A is row 0 and selected, A1 is row 1 and
     * cleared, B is row 2 and selected. The updated headCount is returned so the caller carries on
     * counting after a subtree.
     */
    protected int updateSelectedIndices(DataSet ds, Vector selectedIndices, int length, int headCount) {
        if (ds == null || ds.getLength() == 0) {
            return headCount;
        }
        // Only the top-level rows are paged; recursive calls always pass a headCount above 0.
        int offset = (headCount == 0 ? m_startRow - 1 : 0);
        for (int i = offset; i < ds.getLength(); i++) {
//We must index into modelNodes by modelIndex
            QueryBuilderNode child = (QueryBuilderNode)ds.getItem(i);
            if (selectedIndices.size() > 0 && headCount == ((Integer)selectedIndices.elementAt(0)).intValue()) {
                selectedIndices.removeElementAt(0);
                selectNode(child, true);
                if (m_maintainSelection && m_selectionMode == SINGLE_SELECTION_MODE) {
                    // The selected path is what maintainSelection searches for once the tree has
                    // changed.
                    m_selectedPath = child.getFullPathName();
                }
            } else {
                selectNode(child, false);
            }
            // Stops once every posted row is accounted for; rows past that point keep their
            // earlier selection state.
            if (++headCount >= length) {
                return headCount;
            }
//Recursively process children
            if (child.isFolder() && child.isExpanded()) {
                DataSet children = (DataSet)child.selectValue(null, "nodes");
                if (children != null) {
                    headCount = updateSelectedIndices(children, selectedIndices, length, headCount);
                }
            }
        }
        return headCount;
    }

    /**
     * Keeps the node's flag and m_selectedPathNames in step. The path list outlives rebuilt node
     * objects and is what isSelected and buildSelectedLists read; a path is stored at most once.
     */
    private void selectNode(QueryBuilderNode node, boolean bOn) {
        node.setSelected(bOn);
        String fpn = node.getFullPathName();
        int iIndex = m_selectedPathNames.indexOf(fpn);
        if (bOn) {
            if (iIndex == -1) {
                m_selectedPathNames.addElement(fpn);
            }
        } else if (iIndex != -1) {
            m_selectedPathNames.removeElementAt(iIndex);
        }
    }

    boolean isSelected(QueryBuilderNode node) {
        return m_selectedPathNames.contains(node.getFullPathName());
    }

    /**
     * The lists are cleared even when nodes is null, which lets handleRemoveItemsEvent call this
     * with null just to forget all selections. For a non-empty data set, the flags on every
     * visible node are then cleared, descending into expanded folders.
     */
    protected void deselectAll(DataSet nodes) {
        m_firstSelectedIndex = -1;
        m_maintainSelection = false;
        m_selectedPathNames.removeAllElements();
        if (nodes == null || nodes.getLength() == 0) {
            return;
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            QueryBuilderNode child = (QueryBuilderNode)nodes.getItem(i);
            child.setSelected(false);
            if (child.isFolder() && child.isExpanded()) {
                DataSet children = (DataSet)child.selectValue(null, "nodes");
                deselectAll(children);
            }
        }
    }

    /**
     * Turns one node into a step of the Selection for its dimension (and hierarchy, where known)
     * inside addedSelections. A node with no type, dimension or object adds nothing. Measures and
     * members become MemberStep entries, values become AttributeStep values, saved selections
     * become SavedSelectionStep steps, and dimension or hierarchy nodes only make sure a step-less
     * Selection exists for them.
     */
    protected void addSelectedItem(QueryBuilderNode node, Vector addedSelections) {
        String type = node.getType();
        if (type == null) {
            return;
        }
        String dimension = node.getDimension();
        if (dimension == null) {
            return;
        }
        Object object = node.getObject();
        if (object == null) {
            return;
        }
        if (type.equals("Measure")) {
            if (object instanceof MDMeasure) {
                MDMeasure m = (MDMeasure)object;
                Selection selection = getSelection(dimension, null /*hi*/, addedSelections);
                addMember(selection, m.getUniqueID(), null);
            }
        } else if (type.equals("Calculation")) {
            if (object instanceof BISearchResult) {
                BISearchResult bsr = (BISearchResult)object;
                Selection selection = getSelection(dimension, null /*hi*/, addedSelections);
                Attributes atts = bsr.getAttributes();
                // A shortcut calculation's own attributes do not carry the unique ID, so the
                // target's attributes are fetched through the metadata manager first.
                if (DataUtils.isShortCut(atts)) {
                    atts = DataUtils.getShortCutAttributes(bsr, getQueryCustomizerContext().getMetadataManager());
                }
                String id = MDCalcAttributes.getUniqueID(atts, getErrorHandler());
                addMember(selection, id, null);
            }
        } else if (type.equals("Dimension")) {
            // A dimension node adds no steps; the empty Selection for the dimension is the whole
            // result.
            getSelection(dimension, null /*hi*/, addedSelections);
        } else if (type.equals("Hierarchy")) {
            if (object instanceof MDHierarchy) {
                MDHierarchy h = (MDHierarchy)object;
                getSelection(dimension, h.getUniqueID(), addedSelections);
            }
        } else if (type.equals("parent") || type.equals("member")) {
            if (object instanceof DimensionMember) {
                DimensionMember dm = (DimensionMember)object;
                Selection selection = getSelection(dimension, dm.getHierarchyID(), addedSelections);
                addMember(selection, dm.getDimMemberID(), dm.getLevelName());
            }
        } else if (type.equals("value")) {
            if (object instanceof DimensionMember) {
                DimensionMember dm = (DimensionMember)object;
                Selection selection = getSelection(dimension, (String)node.getProperty("Hierarchy"), addedSelections);
                addAttributeValue(selection, (String)node.getProperty("Attribute"), dm.getDimMemberID());
            }
        } else if (type.equals("Selection")) {
            SavedSelectionStep sss = null;
            if (object instanceof SavedSelectionStep) {
                sss = (SavedSelectionStep)object;
            } else if (object instanceof BISearchResult) {
                // A saved selection found by search is wrapped in a new initial SavedSelectionStep
                // that carries the stored Selection and its hierarchy.
                sss = new SavedSelectionStep(dimension);
                sss.setInitial(true);
                try {
                    Object runtimeObj = ((BISearchResult)object).getObject();
                    if (runtimeObj != null && runtimeObj instanceof Selection) {
                        Selection sel = (Selection)runtimeObj;
                        sss.setSelection(sel);
                        String hi = sel.getHierarchy();
                        sss.setHierarchy(hi);
                        if (hi != null) {
                            // The hierarchy is also stored on the node, where handlers that read
                            // the "Hierarchy" property (such as isAddAllValid) can find it.
                            node.putProperty("Hierarchy", hi);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the stored Selection is reported, and the step is
                    // still added without it.
                    getErrorHandler().error(e, getClass().getName(), "addSelectedItem");
                }
            }
            if (sss != null) {
                Selection selection = getSelection(dimension, sss.getHierarchy(), addedSelections);
                selection.addStep(sss);
            }
        }
    }

    /**
     * Returns the first Selection in the vector for the dimension; a null hierarchy matches any
     * hierarchy, while a non-null one must match exactly. If none matches, a new Selection with
     * that hierarchy (possibly null) is appended and returned. Example: with Selection(D, H1)
     * present, (D, null) returns it, while (D, H2) creates a second Selection(D, H2). A null
     * vector yields null, which addMember treats as a no-op.
     */
    private Selection getSelection(String did, String hid, Vector addedSelections) {
        if (addedSelections == null) {
            return null;
        }
        for (Enumeration e = addedSelections.elements(); e.hasMoreElements();) {
            Selection selection = (Selection)e.nextElement();
            if (selection.getDimension().equals(did) && (hid == null || hid.equals(selection.getHierarchy()))) {
                return selection;
            }
        }
//This Selection isn't in store yet; create it.
        Selection newSelection = new Selection(did);
        newSelection.setHierarchy(hid);
        addedSelections.add(newSelection);
        return newSelection;
    }

    /**
     * Adds the member to the first MemberStep, creating an initial one with the selection's
     * hierarchy if there is none. The level name is passed only when known. A null selection is
     * a no-op.
     */
    protected static void addMember(Selection selection, String member, String level) {
        if (selection == null) {
            return;
        }
//Use the first MemberStep of the selection, creating one if needed
        MemberStep ms = null;
        // Only the first MemberStep is used, so repeated calls for the same Selection collect all
        // their members in that one step.
        int sc = selection.getStepCount();
        for (int i = 0; i < sc; i++) {
            Step s = selection.getStep(i);
            if (s instanceof MemberStep) {
                ms = (MemberStep)s;
                break;
            }
        }
        if (ms == null) {
            ms = new MemberStep(selection.getDimension());
            ms.setHierarchy(selection.getHierarchy());
            ms.setInitial(true);
            selection.addStep(ms);
        }
        // Members without a known level (measures and calculations) are added with the member
        // alone.
        if (level != null) {
            ms.addMember(member, level);
        } else {
            ms.addMember(member);
        }
    }

//Select this attribute value by name/dimension/hierarchy pair; Adding if necessary attribute value to list of selected attribute values per child
    private static void addAttributeValue(Selection selection, String attribute, String value) {
        AttributeStep attributeStep = null;
//See if we already have a Selection for this particular attribute name
        for (int i = 0; i < selection.getStepCount(); i++) {
            if (selection.getStep(i) instanceof AttributeStep) {
                AttributeStep step = (AttributeStep)selection.getStep(i);
                if (step.getAttribute().equals(attribute)) {
                    attributeStep = step;
                    break;
                }
            }
        }
        if (attributeStep == null) {
            attributeStep = new AttributeStep(selection.getDimension());
            attributeStep.setHierarchy(selection.getHierarchy());
            attributeStep.setAttribute(attribute);
            selection.addStep(attributeStep);
        }
//Then add this attribute value to it
        Vector values = attributeStep.getAttributeValues();
        int i = values.indexOf(value);
        if (i == -1) {
            values.addElement(value);
        }
    }

    /**
     * Edit mode means setQueryAccess supplied a private QueryAccess. In edit mode all steps count
     * and changes are written straight to that access; otherwise only initial steps count, and
     * measure changes go through applyMeasureSelectionChanges.
     */
    boolean isEditMode() {
        return m_queryAccess != null;
    }

    /**
     * Removes every selected item from the selected query, one node at a time, choosing the action
     * from the node type. Nothing is removed unless the query access, the measure dimension and
     * the utilities are all present. Afterwards all selections are forgotten and the tree is
     * rebuilt from a new root; any exception is reported and the method still returns 0.
     */
    protected int handleRemoveItemsEvent(QueryParameterProvider qpp) throws ThinException {
        try {
            Vector vSelections = new Vector();
            buildSelectedLists(getModel(), vSelections, false);
            QueryAccessUtilities qau = m_queryCustomizerContext.getSelectedQueryAccessUtilities();
            QueryAccess sqa = getSelectedQueryAccess();
            // The nodes themselves are collected (addAsSteps false), since removal needs each
            // node's type and object rather than new steps.
            if (sqa != null && m_measureDimension != null && qau != null) {
                String dimID = null;
                String uniqueID = null;
                for (Enumeration e = vSelections.elements(); e != null && e.hasMoreElements();) {
                    QueryBuilderNode selectedNode = (QueryBuilderNode)e.nextElement();
                    String type = selectedNode.getType();
                    dimID = selectedNode.getDimension();
                    Object o = selectedNode.getObject();
                    // The measure's unique ID is searched for in the measure dimension's member
                    // steps (all steps in edit mode, initial steps otherwise), and only its first
                    // occurrence is removed.
                    if (type.equals("Measure") || type.equals("Calculation")) {
                        if (o != null) {
                            MDObject mdObject = (MDObject)o;
                            uniqueID = mdObject.getUniqueID();
                            Selection selection = sqa.getSelection(m_measureDimension);
                            int stepCount = (isEditMode() ? selection.getStepCount() : selection.getInitialStepCount());
                            for (int i = 0; i < stepCount; i++) {
                                boolean bFound = false;
                                Step s = selection.getStep(i);
                                if (s instanceof MemberStep) {
                                    MemberStep ms = (MemberStep)s;
                                    for (int j = 0; j < ms.getMemberCount(); j++) {
                                        String measureUniqueID = ms.getMember(j);
                                        if (uniqueID.equals(measureUniqueID)) {
                                            ms.removeMember(j);
                                            // An emptied step is dropped, and whatever step is now
                                            // first is set to SELECT so the selection still starts
                                            // with one.
                                            if (ms.getMemberCount() == 0) {
                                                selection.removeStep(i);
                                                if (selection.getStepCount() > 0) {
                                                    selection.getStep(0).setAction(Step.SELECT);
                                                }
                                            }
                                            if (isEditMode()) {
                                                sqa.setSelection(selection);
                                            } else {
                                                // Outside edit mode the measure change also updates
                                                // required hierarchies and dependent dimensions;
                                                // with auto update, the dimensions used only by the
                                                // removed measure are pruned against the measures
                                                // that remain.
                                                applyMeasureSelectionChanges(selection);
                                                if (m_bAutoUpdateDimensions) {
                                                    // The remaining measures are read after the change
                                                    // has been applied, so the removed one is not among
                                                    // them.
                                                    String[] remainingMeasureIDs = QueryAccessUtils.getSelectedMeasures(sqa, getErrorHandler());
                                                    Vector remainingMembers = new Vector();
                                                    for (int k = 0; k < remainingMeasureIDs.length; k++) {
                                                        remainingMembers.addElement(remainingMeasureIDs[k]);
                                                    }
                                                    Vector removedMembers = new Vector();
                                                    removedMembers.addElement(uniqueID);
                                                    pruneDimensions(removedMembers, remainingMembers);
                                                }
                                            }
                                            bFound = true;
                                            break;
                                        }
                                    }
                                }
                                if (bFound) {
                                    break;
                                }
                            }
                        }
                    } else if (type.equals("measure_parent")) {
                        Selection selection = sqa.getSelection(m_measureDimension);
                        selection.removeAllSteps();
                        if (isEditMode()) {
                            sqa.setSelection(selection);
                        } else {
                            String[] earlierMeasureIDs = QueryAccessUtils.getSelectedMeasures(sqa, getErrorHandler());
                            applyMeasureSelectionChanges(selection);
                            if (m_bAutoUpdateDimensions) {
                                Vector remainingMembers = new Vector();
                                Vector removedMembers = new Vector();
                                for (int i = 0; i < earlierMeasureIDs.length; i++) {
                                    removedMembers.addElement(earlierMeasureIDs[i]);
                                }
                                pruneDimensions(removedMembers, remainingMembers);
                            }
                        }
                    } else if (type.equals("Dimension")) {
                        // Outside edit mode only dimensions already in m_dimensions are touched;
                        // for such a dimension all steps are cleared and it is dropped from the
                        // visible list.
                        if (!isEditMode() && m_dimensions.contains(dimID) == false) {
                            continue;
                        }
                        Selection selection = sqa.getSelection(dimID);
                        selection.removeAllSteps();
                        sqa.setSelection(selection);
                        if (!isEditMode()) {
                            m_dimensions.removeElement(dimID);
                        }
                    } else if (type.equals("Hierarchy")) {
                        if (!isEditMode() && m_dimensions.contains(dimID) == false) {
                            continue;
                        }
                        Selection selection = sqa.getSelection(dimID);
                        // Only the hierarchy the Selection currently uses can be removed; removing
                        // it also clears the steps that depend on it.
                        if (o != null && Utility.compareObj(((MDObject)o).getUniqueID(), selection.getHierarchy())) {
                            selection.setHierarchy(null);
                            if (isEditMode()) {
                                selection.removeAllSteps();
                            } else {
                                selection.removeInitialSteps();
                            }
                            sqa.setSelection(selection);
                            if (!isEditMode()) {
                                Hashtable selections = new Hashtable();
                                selections.put(selection.getDimension(), selection);
                                // After the hierarchy change the steps are checked against the
                                // layout, and a true result shows the stepDisablingHierarchyChange
                                // message.
                                if (QueryBuilderUtils.validateSteps(selections, m_queryCustomizerContext.m_layoutAccessStateHandler.getLayout(), m_queryCustomizerContext.getMetadataManager(), getErrorHandler())) {
                                    m_popupMessage = getResourceString("stepDisablingHierarchyChange");
                                }
                            }
                        }
                    } else if (type.equals("parent") || type.equals("member")) {
                        // The path is forgotten before the visibility check, so a skipped member
                        // still stops being re-expanded.
                        if (m_expandedPaths != null && m_expandedPaths.contains(selectedNode.getFullPathName())) {
                            m_expandedPaths.remove(selectedNode.getFullPathName());
                        }
                        if (!isEditMode() && m_dimensions.contains(dimID) == false) {
                            continue;
                        }
                        Selection selection = sqa.getSelection(dimID);
                        if (o != null && o instanceof DimensionMember) {
                            DimensionMember dm = (DimensionMember)o;
                            String memberID = dm.getDimMemberID();
                            // Only the first MemberStep holding the member loses it; an emptied
                            // step is removed and the new first step becomes SELECT.
                            for (int i = 0; i < selection.getStepCount(); i++) {
                                if (selection.getStep(i) instanceof MemberStep) {
                                    MemberStep step = (MemberStep)selection.getStep(i);
                                    String memberName = memberID;
                                    if (step.getMembers().contains(memberName)) {
                                        step.removeMember(memberName);
                                        if (step.getMemberCount() == 0) {
                                            selection.removeStep(i);
                                            if (selection.getStepCount() > 0) {
                                                selection.getStep(0).setAction(Step.SELECT);
                                            }
                                        }
                                        sqa.setSelection(selection);
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (type.equals("value")) {
                        Selection selection = sqa.getSelection(dimID);
                        // Attribute values are removed only in edit mode and only when the
                        // Selection consists of a single AttributeStep.
                        if (isEditMode() && o instanceof DimensionMember) {
                            DimensionMember dm = (DimensionMember)o;
                            if (selection.getStepCount() == 1 && (selection.getStep(0) instanceof AttributeStep)) {
                                Vector vRet = ((AttributeStep)selection.getStep(0)).getAttributeValues();
                                vRet.removeElement(dm.getDimMemberID());
                                sqa.setSelection(selection);
                            }
                        }
                    } else if (type.equals("step")) {
                        Selection selection = sqa.getSelection(dimID);
                        if (o instanceof SavedSelectionStep) {
                            SavedSelectionStep sss = (SavedSelectionStep)o;
                            int stepCount = (isEditMode() ? selection.getStepCount() : selection.getInitialStepCount());
                            for (int i = 0; i < stepCount; i++) {
                                if (selection.getStep(i) instanceof SavedSelectionStep) {
                                    SavedSelectionStep s = (SavedSelectionStep)selection.getStep(i);
                                    // Saved selection steps are matched by runtime path, and only
                                    // the first match is removed.
                                    if (sss.getRuntimePath().equals(s.getRuntimePath())) {
                                        selection.removeStep(i);
                                        break;
                                    }
                                }
                            }
                            if (isEditMode()) {
                                sqa.setSelection(selection);
                            } else if (dimID.equals(m_measureDimension)) {
                                applyMeasureSelectionChanges(selection);
                                if (m_bAutoUpdateDimensions) {
                                    String[] remainingMeasureIDs = QueryAccessUtils.getSelectedMeasures(sqa, getErrorHandler());
                                    Vector remainingMembers = new Vector();
                                    for (int k = 0; k < remainingMeasureIDs.length; k++) {
                                        remainingMembers.addElement(remainingMeasureIDs[k]);
                                    }
                                    String[] impactedMemberIDs = QueryAccessUtils.getSelectedMembers(sqa, sss.getSelection(), getErrorHandler());
                                    Vector removedMembers = new Vector();
                                    for (int k = 0; k < impactedMemberIDs.length; k++) {
                                        removedMembers.addElement(impactedMemberIDs[k]);
                                    }
                                    pruneDimensions(removedMembers, remainingMembers);
                                }
                            } else if (m_dimensions.contains(dimID)) {
                                sqa.setSelection(selection);
                            }
                        }
                    }
                }
            }
            // The removed nodes no longer exist, so the selection lists are cleared and the tree
            // is rebuilt from a new root, which also replays m_expandedPaths.
            deselectAll(null);
            refreshModel(true);
        } catch (Exception e) {
            getErrorHandler().error(e, getClass().getName(), "handleRemoveItemsEvent");
        }
        return 0;
    }

    /**
     * Resolves both ID lists to MDMeasure objects, reporting any lookup failure and leaving a null
     * in that slot. Any dimension that QueryBuilderUtils reports as orphaned by the removal is
     * taken out of m_dimensions, which later controls which dimensions the selected list keeps.
     */
    private void pruneDimensions(Vector removedMembers, Vector remainingMembers) {
        QueryCustomizerContext qcc = m_queryCustomizerContext;
        MetadataManager mdm = qcc.getMetadataManager();
        MDMeasure[] removedMeasures = new MDMeasure[removedMembers.size()];
        MDMeasure[] remainingMeasures = new MDMeasure[remainingMembers.size()];
        int k;
        for (k = 0; k < removedMembers.size(); k++) {
            try {
                removedMeasures[k] = qcc.getMeasureByUniqueID((String)removedMembers.elementAt(k));
            } catch (MetadataManagerException e) {
                getErrorHandler().error(e, getClass().getName(), "pruneDimensions");
            }
        }
        for (k = 0; k < remainingMembers.size(); k++) {
            try {
                remainingMeasures[k] = qcc.getMeasureByUniqueID((String)remainingMembers.elementAt(k));
            } catch (MetadataManagerException e) {
                getErrorHandler().error(e, getClass().getName(), "pruneDimensions");
            }
        }
        MDDimension orphanedDims[] = QueryBuilderUtils.getOrphanedDimensions(removedMeasures, remainingMeasures, mdm, getErrorHandler());
        String[] orphanedDimIDs = QueryBuilderUtils.convertToUniqueID(orphanedDims);
        for (k = 0; k < orphanedDimIDs.length; k++) {
            if (m_dimensions.contains(orphanedDimIDs[k])) {
                m_dimensions.remove(orphanedDimIDs[k]);
            }
        }
    }

    /**
     * Applies a new measure-dimension Selection to the selected query. The measure IDs are worked
     * out on a short-lived QueryAccess, released right away, and used to update required
     * hierarchies. With auto update, the current Selections of the visible dimensions are saved
     * first and written back after updateMeasures, except for a dimension that is no longer
     * visible and had no steps.
     */
    protected void applyMeasureSelectionChanges(Selection measureSelection) {
        QueryAccess sqa = m_queryCustomizerContext.getSelectedQueryAccess();
        QueryAccess measureQueryAccess = m_queryCustomizerContext.getQueryContext().createQueryAccess();
        measureQueryAccess.setSelection(measureSelection);
        String[] measureIDs = QueryAccessUtils.getSelectedMeasures(measureQueryAccess, getErrorHandler());
        measureQueryAccess.release();
//Factor in changes to selected dimensionality
        QueryAccessUtils.updateRequiredHierarchies(measureIDs, sqa, m_queryCustomizerContext, getErrorHandler());
//Remember the selections of the current dimensions so they can be restored after the measure update
        Vector remainingDataSelections = null;
        if (m_bAutoUpdateDimensions) {
            Vector earlierHiddenDimensions = (Vector)m_dimensions.clone();
            remainingDataSelections = new Vector();
            for (Enumeration e = earlierHiddenDimensions.elements(); e.hasMoreElements();) {
                String dimID = (String)e.nextElement();
                if (sqa.isSelectionSet(dimID)) {
                    remainingDataSelections.addElement(sqa.getSelection(dimID));
                }
            }
        }
//Set selection and prune affected dimensions automatically
        sqa.setSelection(measureSelection);
        // The final false argument, like the rest, is passed unchanged to
        // QueryAccessUtils.updateMeasures.
        QueryAccessUtils.updateMeasures(m_queryCustomizerContext.getSelectedQueryAccessUtilities(), m_queryCustomizerContext.getMetadataManager(), getErrorHandler(), m_queryCustomizerContext.getLayoutAccess(), m_queryCustomizerContext, false);
//Restore selections for hidden dimensions (other than changed ones) from saved list, if measure prune didn't remove them
        if (remainingDataSelections != null) {
            for (Enumeration e = remainingDataSelections.elements(); e.hasMoreElements();) {
                Selection selection = (Selection)e.nextElement();
                String dimID = selection.getDimension();
                // A saved Selection that still has steps is written back even if its dimension was
                // dropped from m_dimensions.
                if (!m_dimensions.contains(dimID) && selection.getStepCount() <= 0) {
                    continue;
                }
                sqa.setSelection(selection);
            }
        }
    }

    /**
     * Without a "bi_fpName" parameter the focus and model stay as they are.
     */
    protected int handleFocusEvent(QueryParameterProvider qpp) throws ThinException {
        String fp = qpp.getQueryParameter("bi_fpName");
        if (fp != null) {
            m_focusPath = fp;
            refocusModel();
        }
        return 0;
    }

    /**
     * Uses the same rule as createModel: a selected list whose root is collapsed has a null model,
     * otherwise the focus node is the model. Focus errors are reported, and the model is still
     * reset.
     */
    void refocusModel() {
        try {
            updateFocus(false);
        } catch (NamingException ne) {
            getErrorHandler().error(ne, getClass().getName(), "handleFocusEvent()");
        }
        if (!isAvailable() && !m_topRoot.isExpanded()) {
            m_model = null; /*this is a rare condition in which we have just collapsed from top*/
        } else {
            m_model = m_focusNode;
        }
    }

    /**
     * Parses the path with the name parser of the metadata root and drops its last component.
     * Example: a three-component path yields its first two components, and a one-component path
     * yields the empty name's string. A null or empty path yields null, which ends the upward
     * recursion in expandPath.
     */
    private String getParentFolderPath(String targetPath) throws NamingException {
        String parentPath = null;
        if (targetPath != null && !targetPath.equals("")) {
            Name targetName = getMDRoot().getNameParser(targetPath).parse(targetPath);
            if (targetName.size() > 0) {
                parentPath = targetName.getPrefix(targetName.size() - 1).toString();
            }
        }
        return parentPath;
    }

    /**
     * Looks the node up by path and, if it is missing, expands its parent path and looks again.
     * May return null; naming errors are reported instead of thrown.
     */
    private QueryBuilderNode getNodeWithExpand(String targetPath) {
        QueryBuilderNode node = (QueryBuilderNode)m_nodesTable.get(targetPath);
        if (node == null) {
            try {
                expandPath(getParentFolderPath(targetPath));
                node = (QueryBuilderNode)m_nodesTable.get(targetPath);
            } catch (NamingException e) {
                getErrorHandler().error(e, getClass().getName(), "getNodeWithExpand");
            }
        }
        return node;
    }

    /**
     * In the available list, or for any node that is not a member parent, expanding opens the
     * folder. For a member parent in the selected list, it drills down in the query instead: the
     * drilled members replace that member step, the path is recorded as expanded, and the
     * dimension node is rebuilt with expandFolder(true), or the top root when it is a hierarchy
     * and no dimension node is registered. Naming errors become ThinException 19304, formatted
     * with the path.
     */
    protected int handleExpandFolderEvent(QueryParameterProvider qpp) throws ThinException {
        QueryBuilderNode focusNode = null;
        String fpn = qpp.getQueryParameter("bi_fpName");
        focusNode = getNodeWithExpand(fpn);
        if (focusNode != null) {
            try {
/* available list, or not a parent member: expand the folder */
                if (isAvailable() || !focusNode.getType().equals("parent")) {
                    expandPath(fpn);
                } else {
/* parent member in the selected list: drill down within its member step */
                    processDrill(focusNode, 1);
                    setLastExpandedPath(fpn);
                    if (!m_expandedPaths.contains(fpn)) {
                        m_expandedPaths.addElement(fpn);
                    }
                    if (focusNode.getDimension() != null) {
                        QueryBuilderNode dimensionNode = (QueryBuilderNode)m_nodesTable.get(focusNode.getDimension());
                        if (dimensionNode != null) {
                            dimensionNode.expandFolder(true);
                        } else if ("Hierarchy".equals(m_topRoot.getType())) {
                            m_topRoot.expandFolder(true);
                        }
                    }
                    refocusModel();
                }
            } catch (NamingException ne) {
                getErrorHandler().error(ne, getClass().getName(), "handleExpandFolderEvent()");
                throw new ThinException("19304", MessageFormat.format(getResourceString("19304"), new String[] { fpn }), ne);
            }
        }
        return 0;
    }

    /**
     * Pages within one folder: the node named by "bi_fpName" gets the posted start row. A
     * non-numeric value makes Integer.valueOf throw NumberFormatException out of this method.
     */
    protected int handleRowNavigateEvent(QueryParameterProvider qpp) {
        String value = qpp.getQueryParameter("value");
        QueryBuilderNode dataNode = getNodeWithExpand(qpp.getQueryParameter("bi_fpName"));
        if (dataNode != null && value != null) {
            dataNode.setStartRow(Integer.valueOf(value).intValue());
        }
        return 0;
    }

    /**
     * Pages the whole list by setting the page-level start row from the posted "value".
     */
    protected int handleNavigateEvent(QueryParameterProvider qpp) {
        String value = qpp.getQueryParameter("value");
        if (value != null) {
            setStartRow(Integer.valueOf(value).intValue());
        }
        return 0;
    }

    /**
     * Mirrors expansion: in the selected list a member parent drills up (direction -1) and its
     * dimension node is rebuilt, while any other node simply collapses. Either way the path leaves
     * m_expandedPaths, so refreshModel does not open it again.
     */
    protected int handleCollapseFolderEvent(QueryParameterProvider qpp) {
        QueryBuilderNode focusNode = null;
        String fpn = qpp.getQueryParameter("bi_fpName");
        focusNode = getNodeWithExpand(fpn);
        if (focusNode != null) {
            if (!isAvailable() && focusNode.getType().equals("parent")) {
                processDrill(focusNode, -1);
                m_expandedPaths.removeElement(fpn);
                if (focusNode.getDimension() != null) {
                    try {
                        QueryBuilderNode dimensionNode = (QueryBuilderNode)m_nodesTable.get(focusNode.getDimension());
                        if (dimensionNode != null) {
                            dimensionNode.expandFolder(true);
                        } else if ("Hierarchy".equals(m_topRoot.getType())) {
                            m_topRoot.expandFolder(true);
                        }
                    } catch (NamingException ne) {
                        getErrorHandler().error(ne, getClass().getName(), "handleCollapseFolderEvent");
                    }
                }
                refocusModel();
            } else {
                focusNode.collapseFolder();
                m_expandedPaths.removeElement(fpn);
            }
        }
        return 0;
    }

    /**
     * setDimension resets the model only when the dimension really changes; a non-integer
     * selection mode is reported and the current mode kept.
     */
    protected int handleInitEvent(QueryParameterProvider qpp) throws ThinException {
        String dimension = qpp.getQueryParameter("bi_dim");
        String selectionMode = qpp.getQueryParameter("bi_selMode");
        if (dimension != null) {
            setDimension(dimension);
        }
        if (selectionMode != null) {
            try {
                setSelectionMode(Integer.parseInt(selectionMode));
            } catch (NumberFormatException nfe) {
                getErrorHandler().error(nfe, getClass().getName(), "handleInitEvent()");
            }
        }
        return 0;
    }

    /**
     * Navigation pseudo-rows are never registered, so path lookups cannot return them. A node
     * registered under a path already in use replaces the earlier one; the table is created on
     * first use.
     */
    protected void registerNode(QueryBuilderNode node) {
        if (node.getType().equals("navPrev") || node.getType().equals("navNext")) {
            return;
        }
        if (m_nodesTable == null) {
            m_nodesTable = new Hashtable();
        }
        m_nodesTable.put(node.getFullPathName(), node);
    }

    protected void unregisterNode(QueryBuilderNode node) {
        if (m_nodesTable != null) {
            m_nodesTable.remove(node.getFullPathName());
        }
    }

    /**
     * Drills one member of a member step. A copy of the dimension's Selection is cut down to that
     * single step with SELECT as its action and drilled on a temporary QueryAccess in the given
     * direction. The members and levels that result then replace the members of the step at the
     * same index in the real Selection, which is written back. If that index does not hold a
     * MemberStep, the query is left unchanged; the temporary access is released in both cases.
     */
    protected void processDrill(QueryBuilderNode node, int direction) {
        QueryAccess sqa = getSelectedQueryAccess();
        QueryAccess drillAccess = m_queryCustomizerContext.getQueryContext().createQueryAccess();
        Selection selection = sqa.getSelection(node.getDimension());
        Selection drillSelection = null;
        try {
            drillSelection = (Selection)selection.clone();
        } catch (CloneNotSupportedException e) {
            getErrorHandler().error(e, getClass().getName(), "processDrill");
        }
        int stepIndex = node.getStepIndex();
        MemberStep step = null;
        if (drillSelection.getStepCount() > stepIndex && drillSelection.getStep(stepIndex) instanceof MemberStep) {
            step = (MemberStep)drillSelection.getStep(stepIndex);
        }
        if (step != null) {
            drillSelection.removeAllSteps();
            try {
                step.setAction(Step.SELECT);
            } catch (InvalidStepArgException e) {
                getErrorHandler().error(e, getClass().getName(), "processDrill");
            }
            drillSelection.addStep(step);
            drillAccess.setSelection(drillSelection);
            drillAccess.drillList(drillSelection.getDimension(), node.getName(), direction, true);
            DataAccess dataAccess = drillAccess.getDataAccess(drillSelection.getDimension());
            // From here on, step refers to the real Selection's step again, not the copy's, so the
            // drill result lands in the query's own Selection.
            step = (MemberStep)selection.getStep(stepIndex);
            Vector[] vectors = getMembers(dataAccess);
            dataAccess.release();
            step.setMembers(vectors[0]);
            step.setLevels(vectors[1]);
            sqa.setSelection(selection);
        }
        drillAccess.release();
    }

    /**
     * Returns two parallel vectors, member values and their level names, one entry per sibling on
     * every layer of every edge. The path array has as many zeros as the layer number, so each
     * layer is read under the first member of the outer layers. On any exception the entries
     * gathered so far are returned.
     */
    private Vector[] getMembers(DataAccess da) {
        Vector[] v = new Vector[2];
        v[0] = new Vector();
        v[1] = new Vector();
        try {
            for (int edge = 0; edge < da.getEdgeCount(); edge++) {
                int layerCount = da.getLayerCount(edge);
                for (int layer = 0; layer < layerCount; layer++) {
                    int[] path = new int[layer];
                    int nSiblings = da.getMemberSiblingCount(edge, path, layer);
                    for (int sibling = 0; sibling < nSiblings; sibling++) {
                        v[0].addElement(DataUtils._makeString(da.getMemberMetadata(edge, path, layer, sibling, "value")));
                        v[1].addElement(DataUtils._makeString(da.getMemberMetadata(edge, path, layer, sibling, "levelName")));
                    }
                }
            }
        } catch (Exception e) {
            getErrorHandler().error(e, getClass().getName(), "getMembers");
            return v;
        }
        return v;
    }

    /**
     * A pending forced refresh (set by forceDelayedRefresh) first recomputes the visible
     * dimensions, then rebuilds the root, and is cleared so it runs only once.
     */
    protected DataSet createModel() throws NamingException {
        if (m_forcedRefresh) {
            m_dimensions = getVisibleDimensions();
        }
        DataSet m = createModel(m_forcedRefresh);
        m_forcedRefresh = false;
        return m;
    }

    /**
     * Returns null until the context has a query. In search mode the model is the search result
     * under the focus node. Otherwise the root is rebuilt when forced or missing (a build failure
     * is reported and the old root kept), focus is re-established, and a selected list whose root
     * is collapsed has a null model.
     */
    protected DataSet createModel(boolean bForcedRefresh) throws NamingException {
        if (getQCC() == null || !getQCC().hasQuery()) {
            return null;
        }
        if (isSearchMode()) {
            m_searchModel = m_focusNode.searchForChildren(false);
            updateSearchDimensions();
            return m_searchModel;
        }
        if (bForcedRefresh || m_topRoot == null) {
            try {
                m_topRoot = createTopRoot();
            } catch (Exception e) {
                getErrorHandler().error(e, getClass().getName(), "createModel");
            }
        }
        updateFocus(bForcedRefresh);
        if (!isAvailable() && !m_topRoot.isExpanded()) {
            return null; /*this is a rare condition in which we have just collapsed from top*/
        }
        return m_focusNode;
    }

    /**
     * An empty focus path means the root is the focus; otherwise the node is looked up, expanding
     * ancestors as needed, and when the node table is still null the previous focus node is kept.
     * The focus path is then rewritten from the node's own full path. The focus is expanded,
     * except for a member parent in the selected list, whose expansion is a drill.
     */
    void updateFocus(boolean bForcedRefresh) throws NamingException {
        if (m_focusPath != null && !m_focusPath.equals("")) {
            if (m_nodesTable != null) {
                m_focusNode = getNodeWithExpand(m_focusPath);
            }
        } else {
            m_focusNode = m_topRoot;
        }
        if (m_focusNode != null) {
            m_focusPath = m_focusNode.getFullPathName();
            if (isAvailable() || !m_focusNode.getType().equals("parent")) {
                expandPath(m_focusPath);
            }
            updateSearchDimensions();
        }
    }

    /**
     * Chooses the root in this order: an attribute within the page's dimension, a hierarchy within
     * it, the dimension itself, then a generic folder. A hierarchy or dimension lookup that
     * returns null falls through to the generic folder root.
     */
    protected QueryBuilderNode createTopRoot() throws MetadataManagerException, NamingException {
        MetadataManager mdm = getQCC().getMetadataManager();
        if (m_attribute != null && m_dimension != null) {
            MDAttribute att = mdm.getAttributeByUniqueID(m_attribute);
            QueryBuilderNode topNode = new QueryBuilderNode(this, "", m_dimension, att);
            if (m_hierarchy != null) {
                topNode.putProperty("Hierarchy", m_hierarchy);
            }
            return topNode;
        } else if (m_hierarchy != null && m_dimension != null) {
            MDHierarchy hierarchy = mdm.getHierarchyByUniqueID(m_hierarchy);
            if (hierarchy != null) {
                return new QueryBuilderNode(this, "", m_dimension, hierarchy);
            }
        } else if (m_dimension != null) {
//If this is available, not in measure dimension mode and dimension is measure dim, just fall through and return the default root.
            if (m_bAvailable && m_dimension.equals(getMeasureDimension()) && !getQCC().isMeasureDimensionModeEnabled()) ;
            else {
                MDDimension dimension = mdm.getDimensionByUniqueID(m_dimension);
                if (dimension != null) {
                    return new QueryBuilderNode(this, "", m_dimension, dimension);
                }
            }
        }
        // Fallback root, also used when the available list shows the measure dimension without
        // measure dimension mode.
        return new QueryBuilderNode(this, "", "", "Folder");
    }

    /**
     * Besides the model state, clears the page's target (dimension, hierarchy, attribute), its
     * search settings and messages, and releases the edit-mode QueryAccess this bean owns before
     * the superclass cleanup runs.
     */
    public void cleanup() {
        cleanupModel();
        if (m_dimensions != null) {
            m_dimensions.removeAllElements();
        }
        m_dimension = null;
        m_hierarchy = null;
        m_attribute = null;
        m_filterDimension = null;
        m_validDataTypes = null;
        m_searchDimension = null;
        m_searchDimensions = null;
        m_searchString = "";
        m_bSearchVisible = false;
        m_popupMessage = null;
        m_inlineMessage = null;
        if (m_queryAccess != null) {
            m_queryAccess.release();
            m_queryAccess = null;
        }
        super.cleanup();
    }

    /**
     * Drops everything derived from the tree (root, focus, models, expansions, selections, node
     * table and search mode) while keeping the page's configuration, so the next getModel rebuilds
     * from scratch.
     */
    void cleanupModel() {
// Model components
        m_topRoot = null;
        m_focusNode = null;
        m_focusPath = "";
        m_lastExpandedPath = null;
        if (m_expandedPaths != null) {
            m_expandedPaths.removeAllElements();
        }
        m_model = null;
        m_searchModel = null;
        m_firstSelectedIndex = -1;
        m_unrelatedDimensions = null;
        if (m_selectedPathNames != null) {
            m_selectedPathNames.removeAllElements();
        }
        m_searchMode = false;
        if (m_nodesTable != null) {
            m_nodesTable.clear();
        }
    }

    /**
     * Records the first hierarchy seen for each dimension in choices and returns a
     * multipleHierarchies message when a later entry names a different one. A dimension recorded
     * with a null hierarchy counts as not yet chosen and takes the next value. Example: D with H1
     * and then D with H2 gives the message; D with null and then D with H1 just records H1.
     */
    private String getErrorMessage(String dimID, String hierarchyID, HashMap choices) {
        if (!choices.containsKey(dimID) || choices.get(dimID) == null) {
//new dimension or dimension for which there is no hierarchy
            choices.put(dimID, hierarchyID);
        } else if (!Utility.compareObj(hierarchyID, choices.get(dimID))) {
            MessageFormat format = new MessageFormat(getResourceString("multipleHierarchies"));
            String[] arg = new String[1];
            try {
                arg[0] = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID(dimID).toString(m_queryCustomizerContext.getDisplayLabelType());
            } catch (MetadataManagerException e) {
                getErrorHandler().error(e, getClass().getName(), "addSelections");
            }
            return format.format((Object[])arg);
        }
        return null;
    }

    /**
     * Validates all new Selections before merging any of them; the first failure stores
     * m_popupMessage and returns false. Validation can still clear a conflicting Selection that
     * the user cannot see. When every check passes, each Selection is merged into the selected
     * query, its dimension and hierarchy folders stay expanded, search mode ends and the tree is
     * rebuilt. Null or empty input returns true and changes nothing.
     */
    protected boolean addSelections(Vector vSelections) throws NamingException {
        if (vSelections == null || vSelections.size() <= 0) {
            return true;
        }
//-------------------------------------------------------------------------------------------------------------------
// All of the following code constitutes validation and pre-checking, which needs to
// take place before selections are actually added to the underlying QueryAccess
//-------------------------------------------------------------------------------------------------------------------
        MetadataManager mdm = m_queryCustomizerContext.getMetadataManager();
        MDDimension dimension = null;
        MDHierarchy hierarchy = null;
        HashMap choices = new HashMap();
        Vector measureIDs = new Vector();
        int i;
        Selection selection;
        String dimID, hierarchyID;
// Check in advance for multiple hierarchy choices in one pass
        for (i = 0; i < vSelections.size(); i++) {
            selection = (Selection)vSelections.elementAt(i);
            dimID = selection.getDimension();
            hierarchyID = selection.getHierarchy();
            String message;
            if ((message = getErrorMessage(dimID, hierarchyID, choices)) != null) {
                m_popupMessage = message;
                return false;
            }
//Now, check for introduction of multiple hierarchies via calculation prop values.
//Iterate over the measures in the measure dimension selection, checking calculation properties for specified hierarchies.
            if (getMeasureDimension().equals(selection.getDimension())) {
                try {
                    DataAccess measureDataAccess = m_queryCustomizerContext.getSelectedQueryAccess().getDataAccess(selection);
                    Vector[] vecMembers = getMembers(measureDataAccess);
                    measureIDs = vecMembers[0];
                    measureDataAccess.release();
                } catch (QueryRuntimeException bie) {
                    InvalidMeasureException ime = null;
                    BIException topException = bie;
                    while (ime == null && topException != null) {
                        Throwable lowerException = topException.getPreviousException();
                        if (lowerException instanceof InvalidMeasureException) {
                            ime = (InvalidMeasureException)lowerException;
                        } else if (lowerException instanceof BIException) {
                            topException = (BIException)lowerException;
                        } else {
                            topException = null;
                        }
                    }
                    if (ime != null) {
                        String[] objIDs = ime.getObjects();
                        if (objIDs == null) {
                            throw bie;
                        }
                        boolean bIsUnknownCalculation = true;
                        for (int j = 0; j < objIDs.length; j++) {
                            try {
                                MDMeasure mdMeasure = getQCC().getMeasureByUniqueID(objIDs[j]);
                                if (mdMeasure == null || !(mdMeasure instanceof MDMeasureCalc)) {
                                    bIsUnknownCalculation = false;
                                    break;
                                }
                                MDMeasureCalc calc = (MDMeasureCalc)mdMeasure;
                                if (!calc.isValid()) {
                                    m_popupMessage = MessageFormat.format(getResourceString("loadCalculation"), new String[] { calc.toString(getQCC().getDisplayMemberLabelType()) });
                                    return false;
                                }
                            } catch (MetadataManagerException mme) {
                                if ("MDM".equals(MMUtilities._getDriverType(objIDs[j]))) {
                                    bIsUnknownCalculation = false;
                                    break;
                                }
                            }
                        }
                        if (bIsUnknownCalculation) {
                            m_popupMessage = getResourceString("loadUnknownCalculation");
                            return false;
                        }
                    }
                    throw bie;
                }
                // Each calculation's validation properties name dimension and hierarchy pairs,
                // which go through the same one-hierarchy-per-dimension check.
                for (int j = 0; j < measureIDs.size(); j++) {
                    try {
                        MDMeasure mdMeasure = m_queryCustomizerContext.getMeasureByUniqueID((String)measureIDs.elementAt(j));
                        if (mdMeasure != null && mdMeasure instanceof MDMeasureCalc) {
//Check calculation properties for additional hierarchies and compatibility with earlier or later hierarchies.
                            MDMeasureCalc calc = (MDMeasureCalc)mdMeasure;
                            Vector validationDims = new Vector();
                            Vector validationHiers = new Vector();
                            QueryAccessUtils.retrieveValidationProps(calc, validationDims, validationHiers);
                            for (int k = 0; k < validationDims.size(); k++) {
                                dimID = (String)validationDims.get(k);
                                if (dimID == null) {
                                    continue;
                                }
                                hierarchyID = (String)validationHiers.get(k);
                                String message2;
                                if ((message2 = getErrorMessage(dimID, hierarchyID, choices)) != null) {
                                    m_popupMessage = message2;
                                    return false;
                                }
                            }
                        }
                    } catch (MetadataManagerException mme) {
                        getErrorHandler().error(mme, getClass().getName(), "addSelections");
                    }
                }
            }
        }
// Check for dimension compatibility, both hierarchy dimension pair and measures with selected dimensionality
        QueryAccessUtilities sqau = m_queryCustomizerContext.getSelectedQueryAccessUtilities();
        QueryAccess sqa = getSelectedQueryAccess();
//Get hierarchies currently selected for measures in the underlying query
        Hashtable hierarchiesRequired = QueryAccessUtils.getRequiredHierarchies(QueryAccessUtils.getSelectedMeasures(sqa, getErrorHandler()), m_queryCustomizerContext, getErrorHandler());
//Now iterate over selections, checking hierarchy dimension pairs and calculation properties associated with measure dimension selection
        for (i = 0; i < vSelections.size(); i++) {
            selection = (Selection)vSelections.elementAt(i);
            dimID = selection.getDimension();
            if (dimID.equals(getMeasureDimension())) {
                for (int j = 0; j < measureIDs.size(); j++) {
                    try {
                        MDMeasure mdMeasure = m_queryCustomizerContext.getMeasureByUniqueID((String)measureIDs.elementAt(j));
                        if (mdMeasure != null && mdMeasure instanceof MDMeasureCalc) {
                            MDMeasureCalc calc = (MDMeasureCalc)mdMeasure;
//Check calculation properties for compatibility with selected hierarchies.
                            Vector validationDims = new Vector();
                            Vector validationHiers = new Vector();
                            QueryAccessUtils.retrieveValidationProps(calc, validationDims, validationHiers);
                            for (int k = 0; k < validationDims.size(); k++) {
                                String calcProp_dimID = (String)validationDims.get(k);
                                if (calcProp_dimID == null) {
                                    continue;
                                }
                                String calcProp_hierID = (String)validationHiers.get(k);
                                if (calcProp_hierID == null) {
                                    continue;
                                }
                                boolean bError = false;
                                Selection hs = getQCC().getSQA().getSelection(calcProp_dimID);
//User has made an explicit selection for this dimension, with which the calculation's hierarchy must match
                                if (hs != null && hs.getStepCount() > 0) {
                                    if (hs.getHierarchy() == null || hs.getHierarchy().equals(calcProp_hierID)) {
                                    } else if (isEditMode() || sqa.getDimensions("dimName").contains(calcProp_dimID) || m_dimensions.contains(calcProp_dimID)) {
                                        bError = true;
                                    } else {
                                        hs.removeAllSteps();
                                        sqa.setSelection(hs);
                                    }
                                } else {
//No selection for this dimension; check against the hierarchies required for currently selected measures
                                    String hierarchyID2 = (String)hierarchiesRequired.get(calcProp_dimID);
                                    if (hierarchyID2 != null && !calcProp_hierID.equals(hierarchyID2)) {
                                        bError = true;
                                    }
                                }
                                if (bError) {
                                    MDDimension dim = mdm.getDimensionByUniqueID(calcProp_dimID);
                                    MDHierarchy hier = mdm.getHierarchyByUniqueID(calcProp_hierID);
                                    String[] args = new String[3];
                                    args[0] = mdMeasure.toString(m_queryCustomizerContext.getDisplayMemberLabelType());
                                    args[1] = hier.toString(m_queryCustomizerContext.getDisplayLabelType());
                                    args[2] = dim.toString(m_queryCustomizerContext.getDisplayLabelType());
                                    m_popupMessage = MessageFormat.format(getResourceString("incompatibleCalculation"), args);
                                    return false;
                                }
                            }
                        }
                    } catch (MetadataManagerException mme) {
                        getErrorHandler().error(mme, getClass().getName(), "addSelections");
                    }
                }
            }
//First make sure that the selected hierarchy is compatible with those needed for existing measures
            if (hierarchiesRequired.get(dimID) != null && !hierarchiesRequired.get(dimID).equals(selection.getHierarchy())) {
                String[] args = new String[1];
                try {
                    hierarchy = mdm.getHierarchyByUniqueID(selection.getHierarchy());
                    args[0] = hierarchy.toString(m_queryCustomizerContext.getDisplayLabelType());
                } catch (MetadataManagerException mme) {
                    getErrorHandler().error(mme, getClass().getName(), "addSelections");
                }
                m_popupMessage = MessageFormat.format(getResourceString("incompatibleHierarchyChange"), args);
                return false;
            }
//Now make sure that the selected hierarchy is compatible with those hierarchies already present in a selection for one of the currently selected dimensions,
            Selection existingSelection = sqa.getSelection(dimID);
            // A conflict needs both sides to name different hierarchies and the existing Selection
            // to have steps. For a dimension in the query, visible, or the page's own, it is an
            // error; otherwise the old steps are cleared so the new hierarchy can take over.
            if (existingSelection != null && existingSelection.getStepCount() > 0 && existingSelection.getHierarchy() != null && selection.getHierarchy() != null && !existingSelection.getHierarchy().equals(selection.getHierarchy())) {
                if (sqa.getDimensions("dimName").contains(dimID) || m_dimensions.contains(dimID) || dimID.equals(m_dimension)) {
                    String[] args = new String[3];
                    String resID = null;
                    // Adding items and adding a whole hierarchy use different message texts.
                    if (selection.getStepCount() > 0) {
                        resID = "incompatibleHierarchyItem";
                    } else {
                        resID = "incompatibleHierarchy";
                    }
                    MessageFormat format = new MessageFormat(getResourceString(resID));
                    try {
                        dimension = mdm.getDimensionByUniqueID(dimID);
                        hierarchy = mdm.getHierarchyByUniqueID(selection.getHierarchy());
                        args[0] = mdm.getHierarchyByUniqueID(existingSelection.getHierarchy()).toString(m_queryCustomizerContext.getDisplayLabelType());
                        args[1] = dimension.toString(m_queryCustomizerContext.getDisplayLabelType());
                        args[2] = hierarchy.toString(m_queryCustomizerContext.getDisplayLabelType());
                    } catch (MetadataManagerException mme) {
                        getErrorHandler().error(mme, getClass().getName(), "addSelections");
                    }
                    m_popupMessage = format.format((Object[])args);
                    return false;
                }
                existingSelection.removeAllSteps();
                sqa.setSelection(existingSelection);
            }
//If this is a SavedSelectionStep, it requires an additional level of validation.
            for (int k = 0; k < selection.getStepCount(); k++) {
                if (!(selection.getStep(k) instanceof SavedSelectionStep)) {
                    continue;
                }
                SavedSelectionStep sss = (SavedSelectionStep)selection.getStep(k);
                // The dimensions that validateLayout returns are listed in the message, one per
                // line, after the saved selection's name.
                Vector invalidLayoutStepDimensions = QueryBuilderUtils.validateLayout(sqau, sss);
                if (invalidLayoutStepDimensions.size() > 0) {
                    String[] args = { sss.getName() };
                    String msg = MessageFormat.format(getResourceString("incompatibleSavedSelectionLayout"), args);
                    // The appended text is a backslash followed by n, two characters, not a
                    // newline character.
                    msg += "\\n";
                    for (int l = 0; l < invalidLayoutStepDimensions.size(); l++) {
                        try {
                            dimension = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID((String)invalidLayoutStepDimensions.elementAt(l));
                            msg += "\\n";
                            msg += dimension.toString(m_queryCustomizerContext.getDisplayLabelType());
                        } catch (MetadataManagerException e) {
                            getErrorHandler().error(e, getClass().getName(), "addSelections");
                        }
                    }
                    m_popupMessage = msg;
                    return false;
                }
            }
        }
//-------------------------------------------------------------------------------------------------------------------
// If we get here, we will be able to add the selection without generating any error messages
//-------------------------------------------------------------------------------------------------------------------
//First maintain expanded paths, and then perform query-related updates
        if (sqa != null) {
            Enumeration e = vSelections.elements();
            while (e.hasMoreElements()) {
                selection = (Selection)e.nextElement();
                dimID = selection.getDimension();
//Keep the dimension and hierarchy folders expanded
                if (!m_expandedPaths.contains(dimID)) {
                    m_expandedPaths.addElement(dimID);
                }
                if (selection.getHierarchy() != null && !m_expandedPaths.contains(selection.getHierarchy())) {
                    m_expandedPaths.addElement(selection.getHierarchy());
                }
                Selection existingSelection = sqa.getSelection(dimID);
                // Merged against the query's current Selection for the dimension.
                Selection mergeSelection = mergeSelections(existingSelection, selection);
                if (isEditMode()) {
                    sqa.setSelection(mergeSelection);
                } else if (m_measureDimension.equals(dimID)) {
                    // With auto update, the dimensions of each measure in the new Selection become
                    // visible before the change is applied, so applyMeasureSelectionChanges saves
                    // and restores their Selections too. Only the first layer of edge 0 is read.
                    if (m_bAutoUpdateDimensions) {
                        DataAccess da = sqa.getDataAccess(selection);
                        try {
                            int[] path = new int[0];
                            int nSiblings = da.getMemberSiblingCount(0 /*edge*/, path, 0 /*layer*/);
                            for (int k = 0; k < nSiblings; k++) {
                                String measureID = DataUtils._makeString(da.getMemberMetadata(0 /*edge*/, path, 0 /*layer*/, k, "value"));
                                String[] dimIDs = getAssociatedDimensions(measureID);
                                if (dimIDs == null || dimIDs.length == 0) {
                                    continue;
                                }
                                for (int l = 0; l < dimIDs.length; l++) {
                                    if (!m_dimensions.contains(dimIDs[l])) {
                                        m_dimensions.addElement(dimIDs[l]);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            getErrorHandler().error(ex, getClass().getName(), "addSelections");
                        }
                        da.release();
                    }
                    applyMeasureSelectionChanges(mergeSelection);
                } else {
                    // Any other dimension is written directly and becomes visible.
                    sqa.setSelection(mergeSelection);
                    if (!m_dimensions.contains(dimID)) {
                        m_dimensions.addElement(dimID);
                    }
                }
            }
            setSearchMode(false);
            refreshModel(true);
        }
        return true;
    }

    /**
     * Returns null when the measure is not found or has no dimensions.
     */
    private String[] getAssociatedDimensions(String measureID) throws MetadataManagerException {
        MDMeasure measure = m_queryCustomizerContext.getMeasureByUniqueID(measureID);
        if (measure == null) {
            return null;
        }
        MDDimension[] dimensions = measure.getDimensions();
        String[] dimensionIDs = null;
        if (dimensions != null) {
            dimensionIDs = new String[dimensions.length];
            for (int i = 0; i < dimensions.length; i++) {
                dimensionIDs[i] = dimensions[i].getUniqueID();
            }
        }
        return dimensionIDs;
    }

    /**
     * With no existing Selection the new one is used as is. Otherwise merging happens only when
     * the existing one has no steps, uses the same hierarchy, or has none while the new one names
     * one; in any other case the existing Selection is returned unchanged. Example: existing
     * MemberStep SELECT {A, B} and new MemberStep {B, C} on the measure dimension: B is dropped as
     * a duplicate, the step becomes ADD {C}, and it is merged into the existing step.
     */
    protected Selection mergeSelections(Selection existingSelection, Selection selection) {
        try {
// Add steps to selection for this element
            if (existingSelection == null) {
                existingSelection = selection;
            } else {
// Update selection hierarchy with new choice
                String hierQID = existingSelection.getHierarchy();
//Check that hierarchy of "new" selection matches that of existing selection
                if (existingSelection.getStepCount() == 0 || Utility.compareObj(hierQID, selection.getHierarchy()) || (hierQID == null && selection.getHierarchy() != null)) {
// At this point, we assume that dimension compatibility and layout compatibility both hold while steps are being added.
                    if (selection.getHierarchy() != null) {
                        // A new hierarchy replaces the old one, and the existing steps are checked
                        // against the layout; the result of that check is not used here.
                        existingSelection.setHierarchy(selection.getHierarchy());
                        Hashtable selections = new Hashtable();
                        selections.put(existingSelection.getDimension(), existingSelection);
                        QueryBuilderUtils.validateSteps(selections, m_queryCustomizerContext.m_layoutAccessStateHandler.getLayout(), m_queryCustomizerContext.getMetadataManager(), getErrorHandler());
                    }
                    // Only these first nSteps steps take part in duplicate checks and in the
                    // choice of merge target or insert position.
                    int nSteps = (isEditMode() ? existingSelection.getStepCount() : existingSelection.getInitialStepCount());
                    Vector memberIDs = new Vector();
                    Vector runtimeSelections = new Vector();
                    Step step;
                    for (int j = 0; j < nSteps; j++) {
                        step = existingSelection.getStep(j);
                        if ((step instanceof MemberStep)) {
//Add members from selection to existing memberIDs, only if it is a MemberStep
                            Vector vMembers = ((MemberStep)step).getMembers();
                            for (int k = 0; k < vMembers.size(); k++) {
                                if (!memberIDs.contains(vMembers.elementAt(k))) {
                                    memberIDs.addElement(vMembers.elementAt(k));
                                }
                            }
                        } else if (step instanceof SavedSelectionStep) {
                            SavedSelectionStep sss = (SavedSelectionStep)step;
                            String runtimePath = sss.getRuntimePath();
                            if (!runtimeSelections.contains(runtimePath)) {
                                runtimeSelections.addElement(runtimePath);
                            }
                        }
                    }
// Now append the new steps, skipping members and saved selections already present
                    for (int i = 0; i < selection.getStepCount(); i++) {
                        step = selection.getStep(i);
                        // Every new step is an ADD, except the very first step going into a
                        // Selection with none considered, which keeps its own action.
                        if (nSteps > 0 || i > 0) {
                            step.setAction(Step.ADD);
                        }
                        if (step instanceof MemberStep) {
//First remove/exclude members from new step that should be discarded because of duplication
                            MemberStep memberStep = (MemberStep)step;
                            Vector vMembers = memberStep.getMembers();
                            // Goes backwards so that removing an entry by index does not skip the
                            // one after it.
                            for (int f = vMembers.size() - 1; f >= 0; f--) {
                                if (memberIDs.contains(vMembers.elementAt(f))) {
                                    memberStep.removeMember(f);
                                }
                            }
                            if (vMembers.size() == 0) {
//If this is a MemberStep whose members were all discarded,
//then exclude it.
                                continue;
                            }
                        } else if (step instanceof SavedSelectionStep) {
                            SavedSelectionStep sss = (SavedSelectionStep)step;
                            String runtimePath = sss.getRuntimePath();
                            if (runtimeSelections.contains(runtimePath)) {
                                continue;
                            }
                        } else if (step instanceof AttributeStep) {
                            // Special merge logic for attribute based identification steps
                            if (existingSelection.getStepCount() == 1 && (existingSelection.getStep(0) instanceof AttributeStep)) {
                                AttributeStep newAttributeStep = (AttributeStep)step;
                                AttributeStep oldAttributeStep = (AttributeStep)existingSelection.getStep(0);
                                //Compare attribute values and add those not already selected
                                Vector newValues = newAttributeStep.getAttributeValues();
                                Vector oldValues = oldAttributeStep.getAttributeValues();
                                for (int h = 0; h < newValues.size(); h++) {
                                    if (!oldValues.contains(newValues.elementAt(h))) {
                                        oldValues.addElement(newValues.elementAt(h));
                                    }
                                }
                            }
                            continue;
                        }
                        //Merge a member step into the last existing member step where allowed
                        boolean bAdded = false;
                        // Folding into the last considered step is allowed when the context
                        // condenses member steps, in edit mode, or on the measure dimension, and
                        // only when that step is a MemberStep whose action is SELECT or ADD.
                        if (step instanceof MemberStep && nSteps > 0 && (m_queryCustomizerContext.isCondenseMemberSteps() || isEditMode() || getMeasureDimension().equals(existingSelection.getDimension()))) {
                            MemberStep memberStep = (MemberStep)step;
                            Step existingStep = existingSelection.getStep(nSteps - 1);
                            if (existingStep instanceof MemberStep && (existingStep.getAction() == Step.SELECT || existingStep.getAction() == Step.ADD)) {
                                MemberStep existingMemberStep = (MemberStep)existingStep;
                                existingMemberStep.merge(memberStep);
                                bAdded = true;
                            }
                        }
                        if (!bAdded) {
                            // The new step goes in at position nSteps; when that is 0 while steps
                            // exist, the current first step becomes ADD.
                            if (nSteps == 0 && existingSelection.getStepCount() > 0) {
                                existingSelection.getStep(0).setAction(Step.ADD);
                            }
                            existingSelection.addStep(step, nSteps);
                        }
                    }
                } else {
                    return existingSelection;
                }
            } 
        } catch (Exception e) {
            // Errors are reported and the Selection, possibly partly merged, is returned.
            getErrorHandler().error(e, getClass().getName(), "mergeSelections");
        }
        return existingSelection;
    }

    protected String getMeasureDimension() {
        return m_measureDimension;
    }

    /**
     * Returns null unless a root exists and focus is visible. The first crumb is the root,
     * labelled with getRootName when its path is empty. Otherwise there is one crumb per component
     * of the focus path beyond the root's path, labelled with the node's display name when the
     * node can be found. Example: root path with 0 components and a focus path with 2 gives 3
     * crumbs: the root, the first component, and both components. A focus path outside the root,
     * or a naming error, yields null.
     */
    public DataObject[] getBreadCrumbs() {
        if (m_topRoot != null && isFocusVisible()) {
            DictionaryData dict = new DictionaryData();
            String initFP = m_topRoot.getFullPathName();
            dict.put("bi_fpName", initFP);
            String text = "";
            if (initFP == null || initFP.equals("")) {
                text = getRootName();
            } else {
                text = m_topRoot.getDisplayName();
            }
            dict.put("text", text);
            if (m_focusPath == null || m_focusPath.equals("")) {
                return new DataObject[] { dict };
            }
            if (getMDRoot() != null) {
                try {
                    Name name = getMDRoot().getNameParser(m_focusPath).parse(m_focusPath);
                    Name nInitial = getMDRoot().getNameParser(initFP).parse(initFP);
                    if (name.startsWith(nInitial)) {
                        DictionaryData[] path = new DictionaryData[name.size() - nInitial.size() + 1];
                        path[0] = dict;
                        for (int i = 1; i < path.length; i++) {
                            // The crumb is first labelled with the raw path component. Example:
                            // with i 1 and a root path of 0 components this is component 0.
                            text = name.get(i + nInitial.size() - 1);
// Lookup displayLabel, we have verified that this is a folder node
                            String loopPath = name.getPrefix(i + nInitial.size()).toString();
                            if (m_nodesTable != null) {
                                QueryBuilderNode loopNode = getNodeWithExpand(loopPath);
                                if (loopNode != null) {
                                    text = loopNode.getDisplayName();
                                }
                            }
                            path[i] = new DictionaryData();
                            path[i].put("text", text);
                            path[i].put("bi_fpName", loopPath);
                        }
                        return path;
                    }
                } catch (NamingException ne) {
                    getErrorHandler().error(ne, getClass().getName(), "getBreadCrumbs()");
                }
            }
        }
        return null;
    }

    public String getLastExpandedPath() {
        return m_lastExpandedPath;
    }

    public void setLastExpandedPath(String value) {
        m_lastExpandedPath = value;
    }

    public void refreshModel() throws NamingException {
        refreshModel(false /*bForce*/);
    }

    /**
     * A forced refresh builds a new root, and every remembered path is expanded again, in the
     * order it was recorded.
     */
    public void refreshModel(boolean bForce) throws NamingException {
        m_model = createModel(bForce);
// Restore lost manual expansions
        for (Enumeration e = m_expandedPaths.elements(); e.hasMoreElements();) {
            String path = (String)e.nextElement();
            expandPath(path);
        }
    }

    /**
     * Builds on first use and can apply a pending forced refresh, so even read-only callers may
     * change state. Search mode and tree mode each keep their own model.
     */
    public DataSet getModel() throws NamingException {
        if (isSearchMode()) {
            if (m_searchModel == null) {
                m_searchModel = createModel();
            }
            return m_searchModel;
        }
        if (m_model == null) {
            m_model = createModel();
        }
        return m_model;
    }

    /**
     * Returns true right away for a hierarchy root, or a dimension root when saved selections are
     * hidden. Otherwise the focus node decides: a hierarchy, a node with a "Hierarchy" property,
     * or a dimension that has no hierarchies while saved selections are hidden. In search mode
     * those focus-based answers also need the focused scope; the root-based early returns skip
     * that check.
     */
    public boolean isAddAllValid() {
//Force load here, if not done earlier
        try {
            getModel();
        } catch (NamingException e) {
            getErrorHandler().error(e, getClass().getName(), "isAddAllValid");
        }
        if (m_topRoot != null) {
            String type = m_topRoot.getType();
            if ("Hierarchy".equals(type)) {
                return true;
            }
            if ("Dimension".equals(type) && !shouldDisplaySavedSelections()) {
                return true;
            }
        }
        boolean bReturn = false;
        if (m_focusNode != null) {
            String type = m_focusNode.getType();
            if ("Hierarchy".equals(type) || m_focusNode.getProperty("Hierarchy") != null) {
                bReturn = true;
            }
            if ("Dimension".equals(type) && !shouldDisplaySavedSelections()) {
                MDDimension object = (MDDimension)m_focusNode.getObject();
                try {
                    MDHierarchy[] hierarchies = object.getHierarchies();
                    if (hierarchies == null || hierarchies.length == 0) {
                        bReturn = true;
                    }
                } catch (MetadataManagerException e) {
                    getErrorHandler().error(e, getClass().getName(), "isAddAllValid");
                }
            }
        }
        if (isSearchMode()) {
            bReturn &= "bi_focusedScope".equals(m_strSearchScope);
        }
        return bReturn;
    }

    protected QueryBuilderNode getRootNode() {
        return m_topRoot;
    }

    /**
     * Without an explicit name, the resource string for the available or the selected list is
     * used.
     */
    public String getRootName() {
        if (m_rootName == null) {
            return isAvailable() ? getResourceString("available") : getResourceString("selected");
        }
        return m_rootName;
    }

    public void setRootName(String value) {
        m_rootName = value;
    }

    /**
     * Moves the available list's focus to the folder that the given measures share. Each measure's
     * folder path is cut down to the longest common prefix so far, and bSmart turns false when
     * paths differ in depth or diverge. Example: folders A/B and A/C leave A, with bSmart false. A
     * failed lookup is reported, and that measure is skipped.
     */
    public void useSmartFocusPath(Vector measureIDs) {
        cleanupModel();
        if (isFocusPathSmart() && m_bAvailable && m_queryCustomizerContext != null && measureIDs != null) {
//determine longest common base path of the folders containing the measures
            MDFolder mdFolder = null;
            String sPath = null;
            Name prev = null, present = null;
            boolean bSmart = true;
            for (int i = 0; i < measureIDs.size(); i++) {
                try {
                    mdFolder = (MDFolder)m_queryCustomizerContext.getMeasureByUniqueID((String)measureIDs.elementAt(i)).getParent();
                    present = getMDRoot().getNameParser(mdFolder.getPath()).parse(mdFolder.getPath());
                    if (present != null) {
                        if (prev == null) {
                            prev = present;
                        } else {
                            if (prev.size() != present.size()) {
                                bSmart = false;
                            }
                            int len = Math.min(prev.size(), present.size());
                            // A path with no components empties the common prefix, so the focus
                            // ends at the root.
                            if (len == 0) {
                                prev = prev.getPrefix(0);
                                continue;
                            }
                            for (int j = 0; j < len; j++) {
                                if (!prev.get(j).equals(present.get(j))) {
                                    prev = prev.getPrefix(j);
                                    bSmart = false;
                                    break;
                                }
                            }
                            // A longer prefix is cut to the shorter path, for example A/B/C
                            // compared with A/B leaves A/B.
                            if (prev.size() > len) {
                                prev = prev.getPrefix(len);
                            }
                        }
                    }
                } catch (MetadataManagerException mme) {
                    getErrorHandler().error(mme, getClass().getName(), "useSmartFocusPath");
                } catch (NamingException ne) {
                    getErrorHandler().error(ne, getClass().getName(), "useSmartFocusPath");
                }
            }
            if (prev != null) {
                sPath = prev.toString();
                try {
//Smartness doesn't apply here, as there is only one dimension
                    if (getDimension() != null && bSmart) {
                        // For the measure dimension the focus goes one level below the shared
                        // folder, to the node named by the measure dimension's label.
                        if (getDimension().equals(m_measureDimension)) {
                            if ((sPath != null) && !sPath.equals("")) {
                                sPath = sPath + "/" + m_queryCustomizerContext.getMetadataManager().getMeasureDimension(null).toString(m_queryCustomizerContext.getDisplayLabelType());
                            } else {
                                sPath = m_queryCustomizerContext.getMetadataManager().getMeasureDimension(null).toString(m_queryCustomizerContext.getDisplayLabelType());
                            }
                            m_focusPath = sPath;
                        }
                        return;
                    }
                } catch (MetadataManagerException mme) {
                    getErrorHandler().error(mme, getClass().getName(), "useSmartFocusPath");
                    return;
                }
                m_focusPath = sPath;
            }
        }
    }

    /**
     * A new context resets the model and reads the measure dimension name. The selected list then
     * takes its visible dimensions from the query, and the available list focuses on the folder of
     * the measures already selected, if there are any.
     */
    public void setQueryCustomizerContext(QueryCustomizerContext qcc) {
        super.setQueryCustomizerContext(qcc);
        cleanupModel();
        if (qcc == null || !qcc.hasQuery()) {
            return;
        }
        m_measureDimension = qcc.getAvailableQueryAccess().getMeasureDimension("dimName");
        if (!m_bAvailable) {
            m_dimensions = getVisibleDimensions();
            return;
        }
        String[] measureIDs = QueryAccessUtils.getSelectedMeasures(qcc.getSelectedQueryAccess(), getErrorHandler());
        if (measureIDs == null || measureIDs.length <= 0) {
            return;
        }
        Vector vecMeasureIDs = new Vector();
        for (int k = 0; k < measureIDs.length; k++) {
            vecMeasureIDs.addElement(measureIDs[k]);
        }
        useSmartFocusPath(vecMeasureIDs);
    }

    /**
     * Smart focus applies only when the context configures no UI measure dimensions.
     */
    boolean isFocusPathSmart() {
        String[] measureDimensions = getQCC().getUIMeasureDimensions();
        return m_bFocusPathSmart && (measureDimensions == null || measureDimensions.length == 0);
    }

    void setFocusPathSmart(boolean bFocusPathSmart) {
        m_bFocusPathSmart = bFocusPathSmart;
    }

    BIContext getMDRoot() {
        if (m_queryCustomizerContext == null || m_queryCustomizerContext.getMetadataManager() == null) {
            return null;
        }
        return m_queryCustomizerContext.getMetadataManager().getMDRoot();
    }

    public void setAvailable(boolean bAvailable) {
        m_bAvailable = bAvailable;
    }

    public boolean isAvailable() {
        return m_bAvailable;
    }

    /**
     * Returns the page's own dimension alone when one is set. Otherwise it returns the selected
     * query's dimensions whose edge from getDimEdge is below 3, or an empty vector.
     */
    protected Vector getVisibleDimensions() {
        Vector vDims = new Vector();
        if (getDimension() != null) {
            vDims.addElement(getDimension());
        } else if (m_queryCustomizerContext != null) {
            QueryAccess sqa = getSelectedQueryAccess();
            QueryAccessUtilities sqau = m_queryCustomizerContext.getSelectedQueryAccessUtilities();
            if (sqa != null && sqau != null) {
                Vector vSelectedDims = sqa.getDimensions("dimName");
                if (vSelectedDims != null && vSelectedDims.size() > 0) {
                    for (Enumeration e = vSelectedDims.elements(); e.hasMoreElements();) {
                        String dim = (String)e.nextElement();
                        if (sqau.getDimEdge(dim) < 3) {
                            vDims.addElement(dim);
                        }
                    }
                    return vDims;
                }
            }
        }
        return vDims;
    }

    public Vector getDimensions() {
        return m_dimensions;
    }

    public String getTitle() {
        return m_title;
    }

    public void setTitle(String value) {
        m_title = value;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String value) {
        m_description = value;
    }

    public String getDimension() {
        return m_dimension;
    }

    /**
     * The model is reset only when the value actually changes, so setting the same dimension again
     * keeps expansions and selections.
     */
    public void setDimension(String value) {
        if (!Utility.compareObj(m_dimension, value)) {
            cleanupModel();
            m_dimension = value;
        }
    }

    public void setHierarchy(String s) {
        if (!Utility.compareObj(m_hierarchy, s)) {
            cleanupModel();
            m_hierarchy = s;
        }
    }

    void setHierarchyEnabled(boolean bEnable) {
        m_hierarchyEnabled = bEnable;
    }

    boolean isHierarchyEnabled() {
        return m_hierarchyEnabled;
    }

    public String getAttribute() {
        return m_attribute;
    }

    public void setAttribute(String s) {
        if (!Utility.compareObj(m_attribute, s)) {
            cleanupModel();
            m_attribute = s;
        }
    }

    public String getFilterDimension() {
        return m_filterDimension;
    }

    public void setFilterDimension(String value) {
        m_filterDimension = value;
    }

    public String[] getValidDataTypes() {
        return m_validDataTypes;
    }

    public void setValidDataTypes(String[] value) {
        m_validDataTypes = value;
    }

    public String getSearchDimension() {
        return m_searchDimension;
    }

    public void setSearchDimension(String value) {
        m_searchDimension = value;
    }

    public MDDimension[] getSearchDimensions() {
        return m_searchDimensions;
    }

    /**
     * Chooses the dimensions the search panel offers, from the first case that applies: the page's
     * dimension; the measure dimension for the measure folder; the focus node's dimension for
     * dimension, hierarchy, saved selection parent or member parent nodes; the configured UI
     * measure dimensions; and then folders. An available folder offers the measure dimension
     * first, followed by the dimensions found beneath it, sorted by label. A selected list offers
     * the measure dimension plus m_dimensions, or null while its root is collapsed. Errors are
     * reported.
     */
    protected void updateSearchDimensions() {
        if (m_queryCustomizerContext == null) {
            return;
        }
        String[] measureDimensions = getQCC().getUIMeasureDimensions();
        MetadataManager mdm = m_queryCustomizerContext.getMetadataManager();
        if (mdm == null) {
            return;
        }
        try {
            MDDimension mDim = mdm.getMeasureDimension(null);
            if (m_dimension != null && m_dimension.length() > 0) {
                m_searchDimensions = new MDDimension[1];
                m_searchDimensions[0] = mdm.getDimensionByUniqueID(m_dimension);
            } else if (m_focusNode != null && m_focusNode.getType().equals("measure_parent")) {
                m_searchDimensions = new MDDimension[] { mDim };
            } else if (m_focusNode != null && (m_focusNode.getType().equals("Dimension") || m_focusNode.getType().equals("Hierarchy") || m_focusNode.getType().equals("saved_selection_parent") || m_focusNode.getType().equals("parent"))) {
                m_searchDimensions = new MDDimension[] { mdm.getDimensionByUniqueID(m_focusNode.getDimension()) };
            } else if (measureDimensions != null && measureDimensions.length > 0) {
                int size = measureDimensions.length;
                m_searchDimensions = new MDDimension[size];
                for (int i = 0; i < size; i++) {
                    m_searchDimensions[i] = mdm.getDimensionByUniqueID(measureDimensions[i]);
                }
            } else {
// folder nodes and model - if available and no measure dimension specified
                if (m_bAvailable && m_focusNode != null) {
                    MDFolder mdFolder = mdm.getFolder("Path", m_focusNode.getFullPathName());
                    BasicAttributes search_attributes = new BasicAttributes("object_type", "Dimension");
                    MDSearchControls searchControls = new MDSearchControls();
                    searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                    searchControls.setSortingOn(true);
                    // Orders dimension search results by display label; any other pair compares as
                    // equal, and the two setters do nothing.
                    searchControls.setSortingComparator(new BIComparator() {
                        public ErrorHandler getErrorHandler() {
                            return SelectItems.this.getErrorHandler();
                        }

                        public void setErrorHandler(ErrorHandler errorHandler) {
                        }

                        public Locale getLocale() {
                            return SelectItems.this.getLocale();
                        }

                        public void setLocale(Locale locale) {
                        }

                        public int compare(Object o1, Object o2) {
                            if ((o1 instanceof BISearchResult) && (o2 instanceof BISearchResult)) {
                                BISearchResult result1 = (BISearchResult)o1;
                                BISearchResult result2 = (BISearchResult)o2;
                                if (result1.getObjectType().equals("Dimension") && result2.getObjectType().equals("Dimension")) {
                                    MDDimension m1 = (MDDimension)result1.getObject();
                                    MDDimension m2 = (MDDimension)result2.getObject();
                                    return m1.toString(SelectItems.this.m_queryCustomizerContext.getDisplayLabelType()).compareTo(m2.toString(SelectItems.this.m_queryCustomizerContext.getDisplayLabelType()));
                                } else {
                                    return 0;
                                }
                            }
                            return 0;
                        }
                    });
                    // At the metadata root the search is limited to the context's item search
                    // paths.
                    if (mdFolder == mdm.getMDRoot()) {
                        searchControls.setSearchPaths(m_queryCustomizerContext.getItemSearchPaths());
                        searchControls.setSearchPathNames(m_queryCustomizerContext.getItemSearchPathNames());
                    }
                    NamingEnumeration dims = mdFolder.search("", search_attributes, searchControls);
                    Vector v = new Vector();
                    v.add(mDim);
                    while (dims.hasMoreElements()) {
                        BISearchResult r = (BISearchResult)dims.nextElement();
                        if (r.getObjectType().equals("Dimension")) {
                            MDDimension d = (MDDimension)r.getObject();
                            // The measure dimension is already first, and a dimension found again
                            // is not added twice.
                            if (!v.contains(d)) {
                                v.addElement(d);
                            }
                        }
                    }
                    m_searchDimensions = (MDDimension[])v.toArray(new MDDimension[v.size()]);
                } else if (!m_bAvailable) {
// folder nodes and model - if selected
                    if (m_topRoot.isExpanded()) {
                        m_searchDimensions = new MDDimension[m_dimensions.size() + 1];
                        m_searchDimensions[0] = mDim;
                        for (int i = 0; i < m_dimensions.size(); i++) {
                            m_searchDimensions[i + 1] = mdm.getDimensionByUniqueID((String)m_dimensions.elementAt(i));
                        }
                    } else {
                        m_searchDimensions = null;
                    }
                }
            }
        } catch (Exception e) {
            getErrorHandler().error(e, getClass().getName(), "getSearchDimensions");
        }
    }

    public boolean isAutoUpdateDimensions() {
        return m_bAutoUpdateDimensions;
    }

    public void setAutoUpdateDimensions(boolean bUpdate) {
        m_bAutoUpdateDimensions = bUpdate;
    }

    public String getSearchScope() {
        return m_strSearchScope;
    }

    public void setSearchScope(String scope) {
        m_strSearchScope = scope;
    }

    public boolean isSearchMode() {
        return m_searchMode;
    }

    private void setSearchMode(boolean bOn) {
        m_searchMode = bOn;
    }

    public String getSearchString() {
        return m_searchString;
    }

    public void setSearchString(String val) {
        m_searchString = val;
    }

    public void setScrollingEnabled(boolean bEnabled) {
        m_bScrollingEnabled = bEnabled;
    }

    public boolean isScrollingEnabled() {
        return m_bScrollingEnabled;
    }

    public UINode getContentUINode(RenderingContext rc) {
        if (m_UINode == null) {
            m_UINode = new SelectItemsBean(this);
        }
        return m_UINode;
    }

    /**
     * Id "0" is the alternate source listed by getAlternateSources and used for the table name in
     * search mode, so events sent there come back to this bean.
     */
    protected BaseThinBeanUI getComponentAlternateSource(String id) {
        if (id.equals("0")) {
            return this;
        }
        return null;
    }

    public String[] getAlternateSources() {
        return new String[] { getEventSource() + "0" };
    }

    public String getFocusPath() {
        return m_focusPath;
    }

    /**
     * Checks only the selected list. It needs a join path between the selected measures and
     * dimensions related to them. Unrelated dimensions are stored in m_unrelatedDimensions and
     * block the step with no message. On success, the hidden dimensions and default selections are
     * brought in line with m_dimensions, and a rebuild is scheduled for the next getModel.
     */
    public boolean validateNext(QueryParameterProvider qpp) {
        if (!m_bAvailable) {
            m_inlineMessage = null;
            m_popupMessage = null;
// validate selected measures and dimensions
            QueryAccessUtilities sqau = m_queryCustomizerContext.getSelectedQueryAccessUtilities();
            MetadataManager mdm = m_queryCustomizerContext.getMetadataManager();
            MDMeasure[] maSelectedMeasures = QueryBuilderUtils.getSelectedMeasures(sqau.getQueryAccess(), mdm, getErrorHandler());
            MDDimension[] maHiddenDimensions = null;
            if (m_dimensions != null) {
                maHiddenDimensions = new MDDimension[m_dimensions.size()];
                try {
                    for (int i = 0; i < maHiddenDimensions.length; i++) {
                        // A failed lookup ends the loop, leaving later entries null.
                        maHiddenDimensions[i] = mdm.getDimension("Unique ID", (String)m_dimensions.elementAt(i));
                    }
                } catch (MetadataManagerException mme) {
                    getErrorHandler().error(mme, getClass().getName(), "validateNext()");
                }
            }
            if (!QueryBuilderUtils.isJoinPath(maSelectedMeasures, getErrorHandler())) {
                String sMeasureDimensionDisplayLabel = null;
                try {
                    sMeasureDimensionDisplayLabel = mdm.getMeasureDimension(null).getShortPluralLabel();
                } catch (MetadataManagerException mme) {
                    getErrorHandler().error(mme, getClass().getName(), "validateNext");
                }
                m_inlineMessage = MessageFormat.format(getResourceString("noJoinPathError"), new String[] { sMeasureDimensionDisplayLabel });
                return false;
            } else if (!QueryBuilderUtils.areDimensionsRelated(maSelectedMeasures, maHiddenDimensions, false, getErrorHandler())) {
                String sMeasureDimensionDisplayLabel = null;
                try {
                    sMeasureDimensionDisplayLabel = mdm.getMeasureDimension(null).toString(m_queryCustomizerContext.getDisplayLabelType());
                } catch (MetadataManagerException mme) {
                    getErrorHandler().error(mme, getClass().getName(), "validateNext");
                }
                m_inlineMessage = MessageFormat.format(getResourceString("noRelatedDimensions"), new String[] { sMeasureDimensionDisplayLabel });
                return false;
            } else {
                m_unrelatedDimensions = QueryBuilderUtils.getUnrelatedDimensions(maSelectedMeasures, maHiddenDimensions, getErrorHandler());
                boolean bUnconnected = (m_unrelatedDimensions != null && m_unrelatedDimensions.length > 0);
                if (bUnconnected) {
                    return false;
                }
            }
// then, clean up extraneous dimensions and selections, and fill in obligatory dimensions
            QueryAccessUtils.maintainHiddenDimensions(sqau, m_dimensions);
            QueryAccessUtils.fillSelections(sqau, m_queryCustomizerContext, mdm, getErrorHandler());
        }
        forceDelayedRefresh();
        return true;
    }

    /**
     * Drops both models and the visible dimensions; the flag makes the next createModel recompute
     * the dimensions and build a new root.
     */
    void forceDelayedRefresh() {
        m_model = null;
        m_searchModel = null;
        m_dimensions.removeAllElements();
        m_forcedRefresh = true;
    }

    public boolean validatePrevious(QueryParameterProvider qpp) {
        return true;
    }

    public String getTrainTitle() {
        return m_trainTitle;
    }

    public void setTrainTitle(String value) {
        m_trainTitle = value;
    }

    public int getSelectionMode() {
        return m_selectionMode;
    }

    public void setSelectionMode(int value) {
        m_selectionMode = value;
    }

    public int getFirstSelectedIndex() {
        return m_firstSelectedIndex;
    }

    public int getStartRow() {
        return m_startRow;
    }

    public int getRowBlockSize() {
        return m_blockSize;
    }

    public void setRowBlockSize(int size) {
        m_blockSize = size;
    }

    public boolean isFocusVisible() {
        return m_focusVisible;
    }

    public void setFocusVisible(boolean bVisible) {
        m_focusVisible = bVisible;
    }

    public void setStartRow(int value) {
        m_startRow = value;
    }

    public String getPopupMessage() {
        return m_popupMessage;
    }

    public String[] getPageButtonEvents() {
        return new String[] { "bi_cancel", "bi_applySelectItems" };
    }

    public String getPageButtonEventLabel(String event) {
        if (event == null) {
            return null;
        }
        if (event.equals("bi_cancel")) {
            return getResourceString("thinCancel");
        }
        if (event.equals("bi_applySelectItems")) {
            return getResourceString("thinApply");
        }
        return null;
    }

    public String getPageButtonEventShortDesc(String event) {
        if (event == null) {
            return null;
        }
        if (event.equals("bi_cancel")) {
            return getResourceString("thinCancelDesc");
        }
        if (event.equals("bi_applySelectItems")) {
            return getResourceString("thinApplyDesc");
        }
        return null;
    }

    /**
     * Enters edit mode on the given QueryAccess for the dimension; this bean releases it in cleanup.
     * cleanup runs first, which releases any previous one and sets m_dimension to null, so
     * setDimension resets the model.
     */
    void setQueryAccess(String dimension, QueryAccess qa) throws NamingException {
        cleanup();
        m_queryAccess = qa;
        setDimension(dimension);
    }

    void setModelRequiredByState(boolean b) {
        m_modelRequiredByState = b;
    }

    void setVisualDeprecationEnabled(boolean b) {
        m_visualDeprecationEnabled = b;
    }

    public boolean isVisualDeprecationEnabled() {
        return m_visualDeprecationEnabled;
    }

    /**
     * Records the selected query's dimensions and the hierarchies its measures require. Each
     * listed dimension's current hierarchy then overrides the required one; an empty or null list
     * falls back to all of the query's dimensions.
     */
    public void establishContext(Vector vecDimensionality) {
        m_contextDimensionality = m_queryCustomizerContext.getSelectedQueryAccess().getDimensions("dimName");
        if (vecDimensionality == null || vecDimensionality.size() == 0) {
            vecDimensionality = m_contextDimensionality;
        }
        m_contextHierarchies = QueryAccessUtils.getRequiredHierarchies(QueryAccessUtils.getSelectedMeasures(m_queryCustomizerContext.getSelectedQueryAccess(), getErrorHandler()), m_queryCustomizerContext, getErrorHandler());
// also compute hierarchy usage by view, to be applied as listed
        for (int i = 0; i < vecDimensionality.size(); i++) {
            String dim = (String)vecDimensionality.elementAt(i);
            Selection selection = m_queryCustomizerContext.getSelectedQueryAccess().getSelection(dim);
            if (selection != null) {
                String hier = selection.getHierarchy();
                if (hier != null) {
                    m_contextHierarchies.put(dim, hier);
                }
            }
        }
    }

    Vector getContextDimensionality() {
        return m_contextDimensionality;
    }

    Hashtable getContextHierarchies() {
        return m_contextHierarchies;
    }

    public int getTableWidth() {
        return m_tableWidth;
    }

    public void setTableWidth(int value) {
        this.m_tableWidth = value;
    }

    public int getTableHeight() {
        return m_tableHeight;
    }

    public void setTableHeight(int value) {
        this.m_tableHeight = value;
    }

    /**
     * The edit-mode QueryAccess comes first, then the context's selected access, then null.
     */
    QueryAccess getSelectedQueryAccess() {
        if (m_queryAccess != null) {
            return m_queryAccess;
        }
        else if (m_queryCustomizerContext != null) {
          return m_queryCustomizerContext.getSelectedQueryAccess();
        }
        return null;
    }

    /**
     * Takes the snapshot that getStateAsObjectNode diffs against and setStateAsObjectNode falls
     * back to. Vectors and arrays are cloned, so later edits to the live fields do not move the
     * baseline. Any Throwable is rethrown unchanged.
     */
    protected void _establishBaseState(boolean bCheckpoint) throws ThinException {
        try {
            BaseState baseState = (bCheckpoint ? m_checkpointState : m_baseState);
            baseState.focusPath = m_focusPath;
            baseState.lastExpandedPath = m_lastExpandedPath;
            baseState.bAvailable = m_bAvailable;
            baseState.measureDimension = m_measureDimension;
            baseState.expandedPaths = (m_expandedPaths == null ? null : (Vector)m_expandedPaths.clone());
            baseState.dimensions = (m_dimensions == null ? null : (Vector)m_dimensions.clone());
            baseState.title = m_title;
            baseState.description = m_description;
            baseState.trainTitle = m_trainTitle;
            baseState.dimension = m_dimension;
            baseState.hierarchy = m_hierarchy;
            baseState.attribute = m_attribute;
            baseState.filterDimension = m_filterDimension;
            baseState.validDataTypes = (m_validDataTypes == null ? null : m_validDataTypes.clone());
            baseState.searchDimension = m_searchDimension;
            baseState.autoUpdate = m_bAutoUpdateDimensions;
            baseState.searchVisible = m_bSearchVisible;
            baseState.breadCrumbsVisible = m_bBreadCrumbsVisible;
            baseState.searchScope = m_strSearchScope;
            baseState.searchString = m_searchString;
            baseState.searchMode = m_searchMode;
            baseState.scrollingEnabled = m_bScrollingEnabled;
            baseState.selectionMode = m_selectionMode;
            baseState.firstSelectedIndex = m_firstSelectedIndex;
            baseState.startRow = m_startRow;
            baseState.blockSize = m_blockSize;
            baseState.popupMessage = m_popupMessage;
            baseState.inlineMessage = m_inlineMessage;
            baseState.unrelatedDimensions = (m_unrelatedDimensions == null ? null : m_unrelatedDimensions.clone());
            baseState.selectedPathNames = (Vector)m_selectedPathNames.clone();
            baseState.forcedRefresh = m_forcedRefresh;
            baseState.queryAccessSelection = (m_queryAccess == null ? null : m_queryAccess.getSelection(m_dimension));
            baseState.rootName = m_rootName;
            baseState.focusPathSmart = m_bFocusPathSmart;
            baseState.modelRequiredByState = m_modelRequiredByState;
            baseState.visualDeprecationEnabled = m_visualDeprecationEnabled;
            baseState.focusVisible = m_focusVisible;
            baseState.tableWidth = m_tableWidth;
            baseState.tableHeight = m_tableHeight;
            super._establishBaseState(bCheckpoint);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Resets the model, then reads each field from the node under the same short key
     * getStateAsObjectNode writes, falling back to the baseline when a key is absent. Unrelated
     * dimensions come back from a ';'-separated list of IDs. The model is then built and the saved
     * expansions replayed before the superclass restores its part.
     */
    public void setStateAsObjectNode(ObjectNode oNode, boolean bCheckpoint) throws ThinException {
        try {
            cleanupModel();
            BaseState baseState = (bCheckpoint ? m_checkpointState : m_baseState);
            m_focusPath = BaseStatefulThinBean.getStateProperty(oNode, baseState.focusPath, "fp");
            m_lastExpandedPath = BaseStatefulThinBean.getStateProperty(oNode, baseState.lastExpandedPath, "lp");
            m_bAvailable = BaseStatefulThinBean.getStateProperty(oNode, baseState.bAvailable, "av");
            m_measureDimension = BaseStatefulThinBean.getStateProperty(oNode, baseState.measureDimension, "md");
            m_expandedPaths = BaseStatefulThinBean.getStateProperty(oNode, baseState.expandedPaths, "ep");
            m_dimensions = BaseStatefulThinBean.getStateProperty(oNode, baseState.dimensions, "dims");
            m_title = BaseStatefulThinBean.getStateProperty(oNode, baseState.title, "ti");
            m_description = BaseStatefulThinBean.getStateProperty(oNode, baseState.description, "de");
            m_trainTitle = BaseStatefulThinBean.getStateProperty(oNode, baseState.trainTitle, "tt");
            m_dimension = BaseStatefulThinBean.getStateProperty(oNode, baseState.dimension, "dim");
            m_hierarchy = BaseStatefulThinBean.getStateProperty(oNode, baseState.hierarchy, "hi");
            m_attribute = BaseStatefulThinBean.getStateProperty(oNode, baseState.attribute, "at");
            m_filterDimension = BaseStatefulThinBean.getStateProperty(oNode, baseState.filterDimension, "fd");
            m_validDataTypes = BaseStatefulThinBean.getStateProperty(oNode, baseState.validDataTypes, "vd");
            m_searchDimension = BaseStatefulThinBean.getStateProperty(oNode, baseState.searchDimension, "sd");
            m_bAutoUpdateDimensions = BaseStatefulThinBean.getStateProperty(oNode, baseState.autoUpdate, "au");
            m_bSearchVisible = BaseStatefulThinBean.getStateProperty(oNode, baseState.searchVisible, "sv");
            m_bBreadCrumbsVisible = BaseStatefulThinBean.getStateProperty(oNode, baseState.breadCrumbsVisible, "bc");
            m_strSearchScope = BaseStatefulThinBean.getStateProperty(oNode, baseState.searchScope, "ssc");
            m_searchString = BaseStatefulThinBean.getStateProperty(oNode, baseState.searchString, "ss");
            m_searchMode = BaseStatefulThinBean.getStateProperty(oNode, baseState.searchMode, "srm");
            m_bScrollingEnabled = BaseStatefulThinBean.getStateProperty(oNode, baseState.scrollingEnabled, "scr");
            m_selectionMode = BaseStatefulThinBean.getStateProperty(oNode, baseState.selectionMode, "sm");
            m_firstSelectedIndex = BaseStatefulThinBean.getStateProperty(oNode, baseState.firstSelectedIndex, "fs");
            m_startRow = BaseStatefulThinBean.getStateProperty(oNode, baseState.startRow, "sr");
            m_blockSize = BaseStatefulThinBean.getStateProperty(oNode, baseState.blockSize, "rb");
            m_popupMessage = BaseStatefulThinBean.getStateProperty(oNode, baseState.popupMessage, "pm");
            m_inlineMessage = BaseStatefulThinBean.getStateProperty(oNode, baseState.inlineMessage, "im");
            m_selectedPathNames = BaseStatefulThinBean.getStateProperty(oNode, baseState.selectedPathNames, "sp");
            m_forcedRefresh = BaseStatefulThinBean.getStateProperty(oNode, baseState.forcedRefresh, "fr");
            m_rootName = BaseStatefulThinBean.getStateProperty(oNode, baseState.rootName, "rn");
            m_bFocusPathSmart = BaseStatefulThinBean.getStateProperty(oNode, baseState.focusPathSmart, "fps");
            m_modelRequiredByState = BaseStatefulThinBean.getStateProperty(oNode, baseState.modelRequiredByState, "mr");
            m_visualDeprecationEnabled = BaseStatefulThinBean.getStateProperty(oNode, baseState.visualDeprecationEnabled, "vde");
            m_focusVisible = BaseStatefulThinBean.getStateProperty(oNode, baseState.focusVisible, "fv");
            m_tableWidth = BaseStatefulThinBean.getStateProperty(oNode, baseState.tableWidth, "tw");
            m_tableHeight = BaseStatefulThinBean.getStateProperty(oNode, baseState.tableHeight, "th");
            PropertyNode pNode = BaseStatefulThinBean.getPropertyNode(oNode, "ud");
            if (pNode == null) {
                m_unrelatedDimensions = (baseState.unrelatedDimensions == null ? null : baseState.unrelatedDimensions.clone());
            } else {
                String[] unrelatedDimensionIDs = DataUtils.parseDelimitedStringArray(pNode.getValueAsString(), ";");
                if (unrelatedDimensionIDs != null) {
                    m_unrelatedDimensions = new MDDimension[unrelatedDimensionIDs.length];
                    for (int i = 0; i < unrelatedDimensionIDs.length; i++) {
                        try {
                            m_unrelatedDimensions[i] = getQueryCustomizerContext().getMetadataManager().getDimensionByUniqueID(unrelatedDimensionIDs[i]);
                        } catch (MetadataManagerException mme) {
                            getErrorHandler().error(mme, getClass().getName(), "setStateAsObjectNode");
                        }
                    }
                } else {
                    m_unrelatedDimensions = null;
                }
            }
            // "qn" absent means the query access matches the baseline; true means none; false
            // means an access whose Selection is the baseline (or a new Selection for m_dimension)
            // with the "qa" differences applied.
            pNode = BaseStatefulThinBean.getPropertyNode(oNode, "qn");
            if (pNode == null) {
                if (baseState.queryAccessSelection == null) {
                    if (m_queryAccess != null) {
                        m_queryAccess.release();
                        m_queryAccess = null;
                    }
                } else {
                    if (m_queryAccess == null) {
                        m_queryAccess = m_queryCustomizerContext.getQueryContext().createQueryAccess();
                    }
                    m_queryAccess.setSelection(baseState.queryAccessSelection);
                }
            } else if (pNode.getValueAsBoolean()) {
                if (m_queryAccess != null) {
                    m_queryAccess.release();
                    m_queryAccess = null;
                }
            } else {
                if (m_queryAccess == null) {
                    m_queryAccess = m_queryCustomizerContext.getQueryContext().createQueryAccess();
                }
                pNode = BaseStatefulThinBean.getPropertyNode(oNode, "qa");
                if (pNode != null) {
                    Selection selection = null;
                    if (baseState.queryAccessSelection == null) {
                        selection = new Selection(m_dimension);
                    } else {
                        try {
                            selection = (Selection)baseState.queryAccessSelection.clone();
                        } catch (CloneNotSupportedException cnse) {
                        }
                    }
                    ObjectNode qaNode = oNode.getPropertyValueAsObjectNode("qa");
                    if (qaNode != null) {
                        selection.setStateAsObjectNode(qaNode, getSelectedQueryAccess().getMeasureDimension("dimName"), null, null);
                    }
                    if (selection.getDimension() != null) {
                        m_queryAccess.setSelection(selection);
                    }
                }
            }
            try {
                getModel();
                if (m_expandedPaths != null) {
                    for (int i = 0; i < m_expandedPaths.size(); i++) {
                        expandPath((String)m_expandedPaths.elementAt(i));
                    }
                }
            } catch (NamingException ne) {
                getErrorHandler().error(ne, getClass().getName(), "setStateAsObjectNode");
            }
            super.setStateAsObjectNode(oNode, bCheckpoint);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes only the fields that differ from the chosen baseline and returns null when nothing
     * differs, the superclass included. The model is built first, unless a refresh is pending, so
     * fields set while building it (such as the focus path) are saved as they will be.
     */
    public ObjectNode getStateAsObjectNode(String sNodeName, boolean bCheckpoint) throws ThinException {
        BaseState baseState = (bCheckpoint ? m_checkpointState : m_baseState);
        ObjectNode oNode = super.getStateAsObjectNode(sNodeName, bCheckpoint);
        boolean bModified = (oNode != null);
        if (oNode == null) {
            oNode = new ObjectNode(sNodeName);
        }
// Build the model first, so that the saved state reflects it
        if (m_modelRequiredByState && !m_forcedRefresh) {
            try {
                getModel();
            } catch (NamingException ne) {
                getErrorHandler().error(ne, getClass().getName(), "getStateAsObjectNode");
            }
        }
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_focusPath, baseState.focusPath, "fp");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_lastExpandedPath, baseState.lastExpandedPath, "lp");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_bAvailable, baseState.bAvailable, "av");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_measureDimension, baseState.measureDimension, "md");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_expandedPaths, baseState.expandedPaths, "ep");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_title, baseState.title, "ti");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_description, baseState.description, "de");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_trainTitle, baseState.trainTitle, "tt");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_dimension, baseState.dimension, "dim");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_hierarchy, baseState.hierarchy, "hi");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_attribute, baseState.attribute, "at");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_filterDimension, baseState.filterDimension, "fd");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_validDataTypes, baseState.validDataTypes, "vd");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_searchDimension, baseState.searchDimension, "sd");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_bAutoUpdateDimensions, baseState.autoUpdate, "au");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_bSearchVisible, baseState.searchVisible, "sv");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_bBreadCrumbsVisible, baseState.breadCrumbsVisible, "bc");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_strSearchScope, baseState.searchScope, "ssc");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_searchString, baseState.searchString, "ss");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_searchMode, baseState.searchMode, "srm");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_bScrollingEnabled, baseState.scrollingEnabled, "scr");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_selectionMode, baseState.selectionMode, "sm");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_firstSelectedIndex, baseState.firstSelectedIndex, "fs");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_startRow, baseState.startRow, "sr");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_blockSize, baseState.blockSize, "rb");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_popupMessage, baseState.popupMessage, "pm");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_inlineMessage, baseState.inlineMessage, "im");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_selectedPathNames, baseState.selectedPathNames, "sp");
        // While a refresh is pending, m_dimensions has been cleared, so the dimensions the refresh
        // will compute are written instead.
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, (m_forcedRefresh ? getVisibleDimensions() : m_dimensions), baseState.dimensions, "dims");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_forcedRefresh, baseState.forcedRefresh, "fr");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_rootName, baseState.rootName, "rn");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_bFocusPathSmart, baseState.focusPathSmart, "fps");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_modelRequiredByState, baseState.modelRequiredByState, "mr");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_visualDeprecationEnabled, baseState.visualDeprecationEnabled, "vde");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_focusVisible, baseState.focusVisible, "fv");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_tableWidth, baseState.tableWidth, "tw");
        bModified |= BaseStatefulThinBean.addStateProperty(oNode, m_tableHeight, baseState.tableHeight, "th");
//    Special handling for unrelatedDimensions
        if (!Utility.compareObj(m_unrelatedDimensions, baseState.unrelatedDimensions)) {
            bModified = true;
            if (m_unrelatedDimensions != null) {
                String[] itemIDs = new String[m_unrelatedDimensions.length];
                for (int i = 0; i < m_unrelatedDimensions.length; i++) {
                    itemIDs[i] = m_unrelatedDimensions[i].getUniqueID();
                }
                oNode.addProperty("ud", DataUtils.getDelimitedString(itemIDs, ';'));
            } else {
                oNode.addProperty("ud", (String)null);
            }
        }
//    Special handling for queryAccess
        Selection selection = (m_queryAccess == null ? null : m_queryAccess.getSelection(m_dimension));
        if (!Utility.compareObj(selection, baseState.queryAccessSelection)) {
            bModified = true;
            if (selection == null) {
                oNode.addProperty("qn", true);
            } else {
                oNode.addProperty("qn", false);
                ObjectNode qan = selection.getStateAsObjectNode(baseState.queryAccessSelection, null);
                if (qan != null) {
                    oNode.addProperty("qa", qan);
                }
            }
        }

        return (bModified ? oNode : null);
    }

// Rethrows the throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic types are erased, so the unchecked cast to T is not checked at run time and the
        // original throwable is thrown as it is; the RuntimeException return type lets callers
        // write throw sneakyThrow(t).
        throw (T)thrown;
    }

    /**
     * Holds one value for each field that is saved as state; one instance serves as the base
     * snapshot and another as the checkpoint snapshot.
     */
    private class BaseState {
        String focusPath;
        String lastExpandedPath;
        boolean bAvailable;
        String measureDimension;
        Vector expandedPaths;
        Vector dimensions;
        String title;
        String description;
        String trainTitle;
        String dimension;
        String hierarchy;
        String attribute;
        String filterDimension;
        String[] validDataTypes;
        String searchDimension;
        boolean autoUpdate;
        boolean searchVisible;
        boolean breadCrumbsVisible;
        String searchScope;
        String searchString;
        boolean searchMode;
        String searchCriterion;
        boolean scrollingEnabled;
        int selectionMode;
        int firstSelectedIndex;
        int startRow;
        int blockSize;
        String popupMessage;
        String inlineMessage;
        MDDimension[] unrelatedDimensions;
        Vector selectedPathNames;
        boolean forcedRefresh;
        Selection queryAccessSelection;
        String rootName;
        boolean focusPathSmart;
        boolean modelRequiredByState;
        boolean visualDeprecationEnabled;
        boolean focusVisible;
        int tableWidth;
        int tableHeight;

        BaseState() {
        }
    }

    protected String m_defaultName = "si";
    protected MetadataManager m_metadataManager;
    /**
     * Root of the tree; rebuilt on a forced refresh or when missing.
     */
    protected QueryBuilderNode m_topRoot;
    protected QueryBuilderNode m_focusNode;
    /**
     * Full path of the focus node; empty means the root is the focus.
     */
    protected String m_focusPath = "";
    protected String m_lastExpandedPath;
    /**
     * True for the available list, false for the selected list; expansion, removal, validation and
     * search dimensions all branch on it.
     */
    protected boolean m_bAvailable = true;
    protected String m_measureDimension;
    /**
     * Paths replayed by refreshModel and state restore, so manual expansions survive a rebuild.
     */
    protected Vector m_expandedPaths = new Vector();
    /**
     * Dimensions the selected list keeps visible: grown by addSelections, reduced by removal and
     * pruneDimensions, and handed to maintainHiddenDimensions in validateNext.
     */
    protected Vector m_dimensions = new Vector();
    protected String m_title;
    protected String m_description;
    protected String m_trainTitle;
    protected String m_dimension;
    protected String m_hierarchy;
    protected String m_attribute;
    protected String m_filterDimension;
    protected String[] m_validDataTypes;
    protected String m_searchDimension;
    protected UINode m_UINode;
    protected DataSet m_model;
    protected DataSet m_searchModel;
    protected MDDimension[] m_searchDimensions;
    protected boolean m_bAutoUpdateDimensions = true;
    /**
     * isAddAllValid in search mode requires "bi_focusedScope" instead of this default.
     */
    protected String m_strSearchScope = "bi_fullScope";
    protected String m_searchString = "";
    private boolean m_searchMode;
    protected boolean m_bScrollingEnabled = true;
    protected boolean m_bBreadCrumbsVisible = true;
    protected int m_selectionMode = MULTIPLE_SELECTION_MODE;
    /**
     * -1 means no row is selected.
     */
    protected int m_firstSelectedIndex = -1;
    /**
     * One-based first row of the current page; m_blockSize rows are shown per page.
     */
    protected int m_startRow = 1;
    protected int m_blockSize = 25;
    protected String m_popupMessage;
    protected String m_inlineMessage;
    protected MDDimension[] m_unrelatedDimensions;
    /**
     * Set by processComponentInput and read by handleSearchEvent.
     */
    protected boolean m_searchChanged;
    protected boolean m_bSearchVisible;
    protected String m_rootName;
    /**
     * Full path name to node for every node created so far, except navigation rows; created on
     * first registration and cleared by cleanupModel.
     */
    protected Hashtable m_nodesTable;
    /**
     * Set by forceDelayedRefresh and cleared by the next createModel().
     */
    private boolean m_forcedRefresh;
    private boolean m_bFocusPathSmart = true;
    private boolean m_displaySavedSelections = true;
    private boolean m_hierarchyEnabled = true;
    private boolean m_modelRequiredByState = true;
    private boolean m_visualDeprecationEnabled;
    private Vector m_contextDimensionality;
    private Hashtable m_contextHierarchies;
    private boolean m_focusVisible = true;
    private int m_tableWidth = 440;
    private int m_tableHeight = 440;

// Private internal state variables
    private String m_selectedPath;
    private boolean m_maintainSelection;
    /**
     * Full paths of all selected nodes, kept in selection order.
     */
    private Vector m_selectedPathNames = new Vector();
    /**
     * Private QueryAccess used in edit mode; this bean releases it in cleanup and during state
     * restore.
     */
    private QueryAccess m_queryAccess;

    /**
     * Baselines for normal and checkpoint state; each state call picks one by its bCheckpoint
     * flag.
     */
    private BaseState m_baseState = new BaseState();
    private BaseState m_checkpointState = new BaseState();

    public static final int SINGLE_SELECTION_MODE = 0;
    public static final int MULTIPLE_SELECTION_MODE = 1;
    private static final int THRESHOLD = 1000;

    /**
     * Same id that getComponentAlternateSource and getAlternateSources use as a literal.
     */
    public static final String ALTERNATE_SOURCE_ID = "0";

    /**
     * These keys match the literal property names that the state methods read and write.
     */
    private static final String ATTRIBUTE_ID = "at";
    private static final String AUTO_UPDATE_ID = "au";
    private static final String AVAILABLE_ID = "av";
    private static final String BREAD_CRUMBS_VISIBLE_ID = "bc";
    private static final String DESCRIPTION_ID = "de";
    private static final String DIMENSION_ID = "dim";
    private static final String DIMENSIONS_ID = "dims";
    private static final String EXPANDED_PATHS_ID = "ep";
    private static final String FILTER_DIMENSION_ID = "fd";
    private static final String FOCUS_PATH_ID = "fp";
    private static final String FOCUS_PATH_SMART_ID = "fps";
    private static final String FORCE_REFRESH_ID = "fr";
    private static final String FIRST_SELECTED_ID = "fs";
    private static final String FOCUS_VISIBLE_ID = "fv";
    private static final String HIERARCHY_ID = "hi";
    private static final String INLINE_MESSAGE_ID = "im";
    private static final String LAST_PATH_ID = "lp";
    private static final String MEASURE_DIMENSION_ID = "md";
    private static final String MODEL_REQUIRED_ID = "mr";
    private static final String POPUP_MESSAGE_ID = "pm";
    private static final String QUERY_ACCESS_ID = "qa";
    private static final String QUERY_ACCESS_NULL_ID = "qn";
    private static final String ROW_BLOCK_SIZE_ID = "rb";
    private static final String ROOT_NAME_ID = "rn";
    private static final String SCROLLING_ID = "scr";
    private static final String SEARCH_DIMENSION_ID = "sd";
    private static final String SELECTION_MODE_ID = "sm";
    private static final String SELECTED_PATH_NAMES_ID = "sp";
    private static final String START_ROW_ID = "sr";
    private static final String SEARCH_MODE_ID = "srm";
    private static final String SEARCH_STRING_ID = "ss";
    private static final String SEARCH_SCOPE_ID = "ssc";
    private static final String SEARCH_VISIBLE_ID = "sv";
    private static final String TABLE_HEIGHT_ID = "th";
    private static final String TITLE_ID = "ti";
    private static final String TRAIN_TITLE_ID = "tt";
    private static final String TABLE_WIDTH_ID = "tw";
    private static final String UNRELATED_DIMENSIONS_ID = "ud";
    private static final String VALID_DATATYPES_ID = "vd";
    private static final String VISUAL_DEPRECATION_ID = "vde";

    private BIFilter m_biFilter;
}
