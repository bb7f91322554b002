/*
 * Shows the steps of a dimension selection as one flat, hierarchical list model for the query
 * builder. setSelection turns each step into a DataAccessHolder that wraps a DataAccess. A member
 * step is queried on its own through the available query access, and any other step is wrapped by
 * a StepDataAccessAdapter. A list position maps onto a holder by summing row counts, where each
 * holder counts its members when children are shown plus an optional label row, and each holder
 * stores its starting offset. getElementAt turns a position into a StepDataItem, while drill
 * toggles a label row or drills a member, rewrites the step's members and then refreshes the
 * offsets of later holders.
 */
package oracle.dss.queryBuilder;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.OLAPDimensionModel;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.stepView.MemberStepView;
import oracle.dss.queryBuilder.stepView.StepView;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.dimensionList.DimensionList;

/**
 * Extends OLAPDimensionModel, whose dimension name and label type this model sets; the whole list
 * is rebuilt on each setSelection.
 */
public class QueryBuilderMultiSourceDimensionModel extends OLAPDimensionModel
{
	private Step m_step;
    private transient QueryBuilder m_queryBuilder;
    private  MetadataMap m_metaTypes;
    
	private  boolean m_verbose = false;
    private Selection m_mainSelection;
    
    /**
     * One holder per step that produced a data access, in step order; a holder's index here is its
     * step index, and it is also the n taken by isFolderIconVisible, isLabel and getDrillState.
     */
    private Vector m_dataAccessHolders = new Vector();
    /**
     * These static texts and the icon are shared by all instances and are reloaded by every
     * constructor through updateResources.
     */
    private static String m_strMembers;
    private static String m_strNoMembers;
    private static String m_strStep;
    /**
     * Display text of the main selection's hierarchy, filled in by setSelection.
     */
    private String m_strHierarchy;
    private DimensionList m_dimensionList;
    private static ImageIcon m_icoMembers;
    /**
     * Mode handed to each StepDataAccessAdapter that setSelection builds; a change through setMode
     * affects only holders built by the next setSelection.
     */
    private int m_intMode = 3;

    /**
     * Loads the localized label texts and the members icon. Class.forName can only fail with
     * ClassNotFoundException, which is rethrown unchecked so that the constructor declares
     * nothing.
     */
    private static void updateResources()
    {
        try
        {
            m_strMembers = QueryBuilder.getIntlString("strMembers");
            m_strNoMembers = QueryBuilder.getIntlString("EmptyMemberStep");
            m_strStep = QueryBuilder.getIntlString("strStep");
            m_icoMembers = new ImageIcon(Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/members.gif"));       
        }
        catch(ClassNotFoundException e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * n is a holder index, not a list position. The folder icon shows only for a holder with no
     * label row whose stored size exceeds one. Stored size is set only for member steps, so
     * holders of other steps report false.
     */
    public boolean isFolderIconVisible(int n)
    {
        DataAccessHolder datahold = (DataAccessHolder)m_dataAccessHolders.elementAt(n);
        return !datahold.getShowLabel() && datahold.getSize() > 1;
    }

    public boolean isLabel(int n)
    {
        return ((DataAccessHolder)m_dataAccessHolders.elementAt(n)).getShowLabel();
    }

    /**
     * Returns the drill state that getElementAt recorded when it built row 0 of a member step's
     * holder, or 0 before that.
     */
    public int getDrillState(int n)
    {
        return ((DataAccessHolder)m_dataAccessHolders.elementAt(n)).getDrillState();
    }

    public QueryBuilderMultiSourceDimensionModel(QueryBuilder queryBuilder)
    {
        m_queryBuilder = queryBuilder;
        m_metaTypes = new MetadataMap(new String[] {
            "value", "longName", "mediumName", "shortName", "hierLevel", "parent", "drillState", "relHierInfo"
        });
        updateResources();
        // The member label type chosen in the query builder decides which metadata getElementAt
        // uses as each member's label.
        setLabelType(queryBuilder.getDisplayMemberLabelType());
    } 
    public void setMode(int mode)
    {
    	m_intMode = mode;
    }

    /**
     * Reports false and changes nothing; expansion happens one holder at a time through drill.
     */
    public boolean expandAll()
    {
        return false;
    }

    public boolean collapseAll()
    {
        return false;
    }

    public boolean isHierarchical()
    {
        return true;
    }

    /**
     * Returns the selection last passed to setSelection, or null before the first call.
     */
    public Selection getSelection()
    {
        return m_mainSelection;
    }

    /**
     * Rebuilds every holder. cleanUp releases the old data accesses first, then each step of the
     * selection gets a new holder in step order.
     */
    public void setSelection(Selection selection)
    {
        cleanUp();
        m_mainSelection = selection;
        Selection stepSelection = null;
        int stepCount = m_mainSelection.getStepCount();
        setDimensionName(m_mainSelection.getDimension());
        try
        {
            // A failed hierarchy lookup is reported and leaves m_strHierarchy as it was, and
            // building continues.
            MDHierarchy mdhierarchy = m_queryBuilder.getMetadataManager().getHierarchyByUniqueID(m_mainSelection.getHierarchy());
            if(mdhierarchy != null)m_strHierarchy = mdhierarchy.toString();
        } 
        catch(MetadataManagerException metadataManagerException) {
            m_queryBuilder.getErrorHandler().error(metadataManagerException, getClass().getName(), "setSelection");
        } 
        int stepIndex = 0;
        
        while( stepIndex < stepCount) 
        {
        	Step step = m_mainSelection.getStep(stepIndex);
        	if(step instanceof MemberStep)
        	{
        		// The copy keeps the members, levels and non-hierarchical flag, takes the main
        		// selection's hierarchy and has its action set to SELECT. The copy is used only
        		// for the query; the holder keeps the original step, whose action is what the rows
        		// display.
        		MemberStep sourceStep = (MemberStep)step;
        		MemberStep copyStep = new MemberStep();
        		copyStep.setNonHier(sourceStep.isNonHier());
        		copyStep.setMembers(sourceStep.getMembers());
        		copyStep.setLevels(sourceStep.getLevels());
        		copyStep.setDimension(sourceStep.getDimension());
                copyStep.setHierarchy(m_mainSelection.getHierarchy());
                try {
					copyStep.setAction(Step.SELECT);
				} catch (InvalidStepArgException e1) {
					m_queryBuilder.getErrorHandler().error(e1, getClass().getName(), "setSelection");
				}
            // Each member step is queried alone in its own selection, so its data access holds
            // only that step's members.
            stepSelection = new Selection(copyStep.getDimension());
            stepSelection.addStep(copyStep);

            stepSelection.setHierarchy(copyStep.getHierarchy());
			try {
				// If the query fails, the error is reported and no holder is added. Later holders'
				// step indices and numbered prefixes then count only the holders that were added.
				DataAccess dacc = m_queryBuilder.getAvailableQueryAccess().getQueryAccess().getDataAccess(stepSelection);
	          	setDataAccessHolder(stepSelection,step, dacc);
			} catch (Exception e) {
				m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "setSelection");
			}
        	}
        	else
        	{
        		// The adapter serves as the DataAccess for other step kinds. No selection is
        		// passed, so these holders get no label row.
        		StepDataAccessAdapter sdacInstance = new StepDataAccessAdapter(m_queryBuilder,step);
        		sdacInstance.setMode(m_intMode);
                  setDataAccessHolder(step,sdacInstance);
        	}
        	stepIndex++;
        }
    }

    public Object elementAt(int pos)
    {
        return getElementAt(pos);
    }

    /**
     * Returns null for -1 or for a position past the last row. The row inside the holder comes
     * from the holder's stored data offset, so stored offsets must match the live sizes; drill
     * keeps them current through updateDataOffsets.
     */
    public Object getElementAt(int pos)
    {
        StepDataItem stepDataItem = null;
        if(pos != -1)
        {
            DataAccessHolder datahold = getDataAccessHolder(pos);
            if(datahold != null)
            {
                String label = "";
                String value = "";
            	String relHierInfo = "";
                int level = -1;
                int drillState = 0;
                boolean initOK = datahold.getInitOK();
                int dimDepth = datahold.getDimDepth();
                int dimEdge = datahold.getDimEdge();
                DataAccess dataAccess = datahold.getDataAccess();
                Step step = datahold.getStep();
                int stepIndex = datahold.getStepIndex();
                // Example: holder sizes 3 and 5 give the second holder offset 3, so position 4 is
                // its row 1.
                int row = pos - datahold.getDataOffset();
                if(initOK)
                {
                    // This is an all-zero parent position of length dimDepth. initDataAccessHolder
                    // sets depth 0, so members are read at the outermost layer.
                    int hPos[] = new int[dimDepth];
                    boolean isLabelRow = false;
                    if(datahold.getShowLabel() && row==0)
                        isLabelRow = true;
                    boolean showEmptyLabel = datahold.getShowEmptyLabel();
                    // With a label row, row 0 is the label and row r shows member r-1.
                    int memberIndex = row;
                    if(datahold.getShowLabel() && row > 0)
                        memberIndex--;
                    // A label row over members gets drill state 2 while children are shown and 1
                    // while they are hidden. The empty-label variant, used for a step with no
                    // members, gets 0.
                    if(isLabelRow && !showEmptyLabel){
                        label = m_strMembers;
                        value = m_strMembers;
                        level = 0;
                        if(datahold.getShowChildren())
                            drillState = 2;
                        else
                            drillState = 1;}
                    else if(isLabelRow && showEmptyLabel){
                        label = m_strNoMembers;
                        value = m_strNoMembers;
                        level = 0;
                        drillState = 0;}
                    else{
                        try{
                            // The label falls back to the member's value when the chosen label
                            // type yields null.
                            label = DataUtils._makeString(dataAccess.getMemberMetadata(dimEdge, hPos, dimDepth, memberIndex, getLabelType()));
                            value = DataUtils._makeString(dataAccess.getMemberMetadata(dimEdge, hPos, dimDepth, memberIndex, "value"));
                            if(label == null)
                                label = value;
                            try{
                            	// relHierInfo is dropped when it is missing or only repeats the
                            	// value or the label.
                            	relHierInfo =  DataUtils._makeString(dataAccess.getMemberMetadata(dimEdge, hPos, dimDepth, memberIndex, "relHierInfo"));
                            	if(relHierInfo == null || relHierInfo.equals(value) || relHierInfo.equals(label)){
                                relHierInfo="";
                            	}
                            	try{
                            		// Under a label row the level is raised by one so members sit
                            		// below it, then the holder's indent offset is subtracted.
                            		// Example: with a label, a first member at hierLevel 2 and
                            		// offset 2, the level is 2+1-2 = 1 while the label row stays
                            		// at 0. If hierLevel or drillState cannot be read, both fall
                            		// back to 0 before the offset is subtracted.
                            		level = ((Integer)dataAccess.getMemberMetadata(dimEdge, hPos, dimDepth, memberIndex, "hierLevel")).intValue();
                            		if(datahold.getShowLabel())
                            			level++;
                            		Object drillStateValue = dataAccess.getMemberMetadata(dimEdge, hPos, dimDepth, memberIndex, "drillState");
                            		drillState = ((Integer)drillStateValue).intValue();}
                            	catch(Exception metadataException){
                            		level = 0;
                            		drillState = 0;}
                            	level -= datahold.getIndentLevelOffset();}
                            catch(Exception exception){
                            	m_queryBuilder.getErrorHandler().error(exception, getClass().getName(), "getElementAt");}}
                        catch(SliceOutOfRangeException sliceOutOfRangeException){
                            m_queryBuilder.getErrorHandler().error(sliceOutOfRangeException, getClass().getName(), "getElementAt");}
                        catch(LayerOutOfRangeException layerOutOfRangeException){
                        	m_queryBuilder.getErrorHandler().error(layerOutOfRangeException, getClass().getName(), "getElementAt");}
                        catch(EdgeOutOfRangeException edgeOutOfRangeException){
                        	m_queryBuilder.getErrorHandler().error(edgeOutOfRangeException, getClass().getName(), "getElementAt");}}
                    // Member step views get this model and the dimension list's expand and
                    // collapse icons, so setDimensionList must have been called before such rows
                    // are built.
                    StepView stepView = m_queryBuilder.getStepViewManager().getStepView(step);
                    if(stepView instanceof MemberStepView) {
                            MemberStepView memberStepView = (MemberStepView)stepView;
                            memberStepView.setModel(this);
                            MemberStepView me = (MemberStepView)stepView;
                            me.setCollapsedIcon(getDimensionList().getCollapsedIcon());
                            me.setExpandedIcon(getDimensionList().getExpandedIcon());
                    }
                    // The last argument is relHierInfo with a trailing period, for example "."
                    // when it was blanked.
                    stepDataItem = new StepDataItem(step, row, label, level, drillState, label, value,(new StringBuffer()).append(relHierInfo).append(".").toString());
                    
                    // For member step views, the step's short description is overwritten with this
                    // row's label on each call, so it holds the label of the last row built.
                    if(stepView != null){
                        if(stepView instanceof MemberStepView)
                            step.setDescription(Step.SHORT, label);
                        // Member label rows use the members icon for both open and closed states;
                        // non-member steps show their view's icon on data rows.
                        if((stepView instanceof MemberStepView) && isLabelRow){
                            stepDataItem.setOpenedIcon(m_icoMembers);
                            stepDataItem.setClosedIcon(m_icoMembers);}
                        if(!(stepView instanceof MemberStepView) && !isLabelRow)
                                stepDataItem.setDataIcon(stepView.getIcon());
                        // Only the first row of a holder carries the step number and action. For
                        // example, stepIndex 1 gives the prefix "2. " followed by the action text.
                        // For member steps, that row's drill state is also stored on the holder
                        // for getDrillState.
                        if(row == 0){
                            stepDataItem.setPrefix((new StringBuffer()).append(stepIndex + 1).append(". ").append(StepView.getActionString(step.getAction())).toString());
                            stepDataItem.setPrefixIcon(stepView.getPrefixIcon(step));
                            if(stepView instanceof MemberStepView)
                            	datahold.setDrillState(drillState);}}
                    // The description is the step word, the number and the action, then the step's
                    // members for member steps or the row label otherwise. A period is appended
                    // when it does not already end with one.
                    String description = "";
                    if(step != null && (step instanceof MemberStep))
                        description = (new StringBuffer()).append(m_strStep).append(" ").append(stepIndex + 1).append(". ").append(StepView.getActionString(step.getAction())).append(" ").append(MemberStepView.getMembersAsString(m_queryBuilder, (MemberStep)step)).toString();
                    else
                        description = (new StringBuffer()).append(m_strStep).append(" ").append(stepIndex + 1).append(". ").append(StepView.getActionString(step.getAction())).append(" ").append(label).toString();
                    if(!description.endsWith("."))
                        description = (new StringBuffer()).append(description).append(".").toString();
                    stepDataItem.setDescription(description);}}}
        return stepDataItem;
    }

    /**
     * Recomputes the stored offset of every holder after stepIndex; each new offset sums the live
     * sizes of all earlier holders.
     */
    private void updateDataOffsets(int stepIndex)
    {
        for(int i = stepIndex + 1; i < m_dataAccessHolders.size(); i++)
        {
            DataAccessHolder dataAccessHolder = (DataAccessHolder)m_dataAccessHolders.elementAt(i);
            dataAccessHolder.setDataOffset(getDataOffset(dataAccessHolder));
        }
    }

    /**
     * pos is a list position. On a label row, drill only flips whether members are shown. On a
     * member row, it drills that member with drillType through a fresh QueryAccess and replaces
     * the step's members and levels with the result. Returns true on success, or false after any
     * exception is reported.
     */
    public boolean drill(int pos, int drillType)
    {
        DataAccessHolder datahold = getDataAccessHolder(pos);
        Selection selection = datahold.getSelection();
        DataAccess dataAccess = datahold.getDataAccess();
        m_queryBuilder.getAvailableQueryAccess().getQueryAccess();
        int dataOffset = datahold.getDataOffset();
        try
        {
            int row = pos - dataOffset;
            // Flipping showChildren also sets the MemberStep's collapsed flag, and
            // setDataAccessHolder reads that flag back when setSelection rebuilds the list.
            if(datahold.getShowLabel() && row == 0)
            {
                datahold.setShowChildren(!datahold.getShowChildren());
            } else
            {
                if(datahold.getShowLabel() && row > 0)
                    row--;
                // The drill is applied to a clone of the holder's single-step selection rather
                // than to the holder's own selection object.
                Object clone = selection.clone();
                int sourceBlock = 0;
                Selection selectionClone = (Selection)clone;
                // Member metadata is read at edge 0 and layer 0, using the label-adjusted row as
                // the member index.
                String value = DataUtils._makeString(dataAccess.getMemberMetadata(0, 0, row, "value"));
                DataUtils._makeString(dataAccess.getMemberMetadata(0, 0, row, "parent"));
                
                String sourceBlockValue = DataUtils._makeString(dataAccess.getMemberMetadata(0, 0, row, "SourceBlock"));
                // A missing SourceBlock gives -1; a non-numeric one throws NumberFormatException,
                // which is caught below so that drill returns false.
                sourceBlock = (sourceBlockValue==null)? -1:Integer.parseInt(sourceBlockValue);
                DataUtils._makeString(dataAccess.getMemberMetadata(0, 0, row, "QueryParent"));
                
                QueryAccess qacc = m_queryBuilder.getQuery().createQueryAccess();
                try
                {
                qacc.setSelection(selectionClone);
                
                // The member list of the data access produced by this drill becomes the step's new
                // members and levels.
                qacc.drillList(selectionClone.getDimension(), value, drillType, true);
                DataAccess dacc = qacc.getDataAccess(selectionClone.getDimension());
                
                this.m_dataAccessHolders.indexOf(datahold);
                // The holder's step is cast to MemberStep; for other steps the cast throws, the
                // catch reports it and drill returns false.
                MemberStep st = (MemberStep)datahold.getStep();
            	Vector[] vMembers = getMembers(dacc);
            	st.setMembers(vMembers[0]);
            	st.setLevels(vMembers[1]);

            	// After the drill, the selected query access is given the main selection.
            	m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(m_mainSelection);
                }
                finally
                {
                // The temporary QueryAccess is released whether or not the drill succeeds.
                qacc.release();
                }
            }
            // Either branch can change this holder's row count, so the offsets of all later
            // holders are refreshed before rows are read again.
            updateDataOffsets(m_dataAccessHolders.indexOf(datahold));
            Step step = datahold.getStep();
            if(step != null)
            {
                StepView stepView = m_queryBuilder.getStepViewManager().getStepView(step);
                // For member step views on row 0, a positive drillType sets the expanded icon and
                // any other value sets the collapsed icon.
                if((stepView instanceof MemberStepView) && row == 0)
                if (drillType>0) 
                	stepView.setIcon(getDimensionList().getExpandedIcon());
                else
                	stepView.setIcon(getDimensionList().getCollapsedIcon());
            }
            // Only a label-row toggle triggers refresh here.
            if(datahold.getShowLabel() && row == 0)
            {
                refresh();
            }
            return true;
        }
        catch(Exception exception)
        {
            m_queryBuilder.getErrorHandler().error(exception, getClass().getName(), "drill");
        }
        return false;
    }

    public int getSize()
    {
        return size();
    }

    /**
     * Gives the row count of one holder: its member count at the dimension's depth when children
     * are shown, plus one for a label row. Example: 4 shown members with a label give 5, and the
     * same holder collapsed gives 1. A null or uninitialised holder counts 0, and a range error
     * while counting also gives 0.
     */
    public static int size(DataAccessHolder datahold)
    {
        long count = 0L;
        if(datahold != null && datahold.getInitOK())
        {
            int dimDepth = datahold.getDimDepth();
            int dimEdge = datahold.getDimEdge();
            DataAccess dataAccess = datahold.getDataAccess();
            int hPos[] = new int[dimDepth];
            try
            {
                    if(datahold.getShowChildren())
                        count = dataAccess.getMemberSiblingCount(dimEdge, hPos, dimDepth);
                    if(datahold.getShowLabel())
                        count++;
            }
            catch(SliceOutOfRangeException sliceOutOfRangeException) { }
            catch(LayerOutOfRangeException layerOutOfRangeException) { }
            catch(EdgeOutOfRangeException edgeOutOfRangeException) { }
        }
        return (int)count;
    }

    /**
     * Releases each holder's data access and empties the list; setSelection calls it before
     * building new holders.
     */
    public void cleanUp()
    {
        Enumeration enumeration = m_dataAccessHolders.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            DataAccessHolder dataAccessHolder = (DataAccessHolder)enumeration.nextElement();
            if(dataAccessHolder != null)
            {
                DataAccess dataAccess = dataAccessHolder.getDataAccess();
                if(dataAccess != null)
                    dataAccess.release();
            }
        } while(true);
        m_dataAccessHolders.removeAllElements();
    }

    /**
     * A holder's offset is the live size sum of all holders before it in the list; a holder not in
     * the list has index -1 and gets 0.
     */
    private int getDataOffset(DataAccessHolder dataAccessHolder)
    {
        int offset = 0;
        int index = m_dataAccessHolders.indexOf(dataAccessHolder);
        for(int k = 0; k < index; k++)
        {
            DataAccessHolder previousHolder = (DataAccessHolder)m_dataAccessHolders.elementAt(k);
            int holderSize = size(previousHolder);
            offset += holderSize;
        }

        return offset;
    }

    /**
     * Walks holders in order, skipping nulls, and returns the first whose range from offset to
     * offset plus live size contains pos. A position past the end gives null. A negative pos
     * matches the first non-empty holder; getElementAt excludes -1 before calling.
     */
    public DataAccessHolder getDataAccessHolder(int pos)
    {
        int offset = 0;
        for(int j = 0; j < m_dataAccessHolders.size(); j++)
        {
            DataAccessHolder dataAccessHolder = (DataAccessHolder)m_dataAccessHolders.elementAt(j);
            if(dataAccessHolder == null)
				continue;
            try
            {
                int holderSize = size(dataAccessHolder);
                if(pos < offset + holderSize)
                    return dataAccessHolder;
                offset += holderSize;
            }
            catch(Exception exception)
            {
                m_queryBuilder.getErrorHandler().error(exception, getClass().getName(), "getDataAccessHolder");
            }
        }

        return null;
    }

    /**
     * Total rows across all holders, computed live from each holder's current flags and member
     * counts.
     */
    public int size()
    {
        int total = 0;
        for(int j = 0; j < m_dataAccessHolders.size(); j++)
        {
            DataAccessHolder dataAccessHolder = (DataAccessHolder)m_dataAccessHolders.elementAt(j);
            int holderSize = size(dataAccessHolder);
            total += holderSize;
        }

        return total;
    }

    /**
     * Counts holders, which can be fewer than the selection's steps when a member step's query
     * failed.
     */
    public int getStepCount()
    {
        if(m_dataAccessHolders != null)
            return m_dataAccessHolders.size();
        else
            return -1;
    }

    /**
     * Builds, initialises and appends one holder. For member steps, getParentCount decides the
     * label row: a single tree gets none, no members gets the empty label, and several roots or a
     * broken parent chain get the members label.
     */
    protected void setDataAccessHolder(Selection selection, Step step, DataAccess dataAccess)
    {
        DataAccessHolder dataAccessHolder = new DataAccessHolder(selection, step, dataAccess);
        initDataAccessHolder(dataAccessHolder);
        if(selection != null)
        {
            int parentCount = getParentCount(dataAccess);
            dataAccessHolder.setShowLabel(parentCount != 1);
            dataAccessHolder.setShowEmptyLabel(parentCount == 0);
            dataAccessHolder.setSize(size(dataAccessHolder));
        }
                // Restores the collapsed state that an earlier setShowChildren saved in the
                // MemberStep.
                if(step != null && (step instanceof MemberStep))
                    dataAccessHolder.setShowChildren(!((MemberStep)step).isDisplayCollapsed());
            
        addDataAccessHolder(dataAccessHolder);
    }

    // Returns 0 when there are no members, 1 when all members form a single tree, 2 otherwise.
    private int getParentCount(DataAccess dataAccess)
    {
        // path holds the chain of values from the first member to the latest one. Each later
        // member's parent must be on that chain, which is cut just after the parent before the
        // member is pushed. Example: A, then B with parent A gives [A,B]; then C with parent A
        // cuts the chain to [A] and gives [A,C]. A member whose parent is not on the chain returns
        // 2 at once. The first member is pushed whatever its parent is.
        Vector path = new Vector();
        int parentIndex = 0;
        int edgeCount = 0;
        int hPos[] = null;
        String value = null;
        try
        {
            edgeCount = dataAccess.getEdgeCount();
            for(int edge = 0; edge < edgeCount; edge++)
            {
                int layerCount = dataAccess.getLayerCount(edge);
                for(int layer = 0; layer < layerCount; layer++)
                {
                    hPos = new int[layer];
                    int siblingCount = dataAccess.getMemberSiblingCount(edge, hPos, layer);
                    for(int member = 0; member < siblingCount; member++)
                    {
                        value = DataUtils._makeString(dataAccess.getMemberMetadata(edge, hPos, layer, member, "value"));
                        String parent = DataUtils._makeString(dataAccess.getMemberMetadata(edge, hPos, layer, member, "parent"));
                        if(path.size() > 0)
                        {
                            parentIndex = path.indexOf(parent);
                            if(parentIndex < 0)
                                return 2;
                            parentIndex++;
                            int pathSize = path.size();
                            while(pathSize > parentIndex) 
                            {
                                path.removeElementAt(pathSize - 1);
                                pathSize--;
                            }
                        }
                        path.addElement(value);
                    }

                }

            }

        }
        catch(Exception exception)
        {
            m_queryBuilder.getErrorHandler().error(exception, getClass().getName(), "getParentCount");
        }
        // value is null when no member was read, or when the last value read was null. After a
        // reported error, the result still depends on the last value read.
        if(value == null)
            return 0;
        else
            return 1;
    }

    /**
     * Used for non-member steps. Without a selection, the holder gets no label flags and no stored
     * size.
     */
    protected void setDataAccessHolder(Step step, DataAccess dataAccess)
    {
        setDataAccessHolder(null, step, dataAccess);
    }


    /**
     * Per-step state: the data access serving the step's rows, the edge and depth of the dimension
     * in it, an indent offset, the starting list position, the step index and the display flags.
     * cleanUp releases its data access.
     */
    public class DataAccessHolder
    {

        private Step m_step;
        private Selection m_selection;
        private DataAccess m_dataAccess;
        private boolean m_initOK;
        private int m_intIndentLevelOffset;
        private int m_intDataOffset;
        private int m_intStepIndex;
        private int m_dimEdge;
        private int m_dimDepth;
        private String m_dimensionName;
        private boolean m_blnShowChildren;
        private int m_intSize;
        private int m_intDrillState;
        private boolean m_blnShowLabel;
        private boolean m_blnShowEmptyLabel;

        public String toString()
        {
            return (new StringBuffer()).append("m_step: ").append(m_step).append(" m_dataAccess: ").append(m_dataAccess).append(" m_initOK: ").append(m_initOK).append(" m_dimEdge: ").append(m_dimEdge).append(" m_dimDepth: ").append(m_dimDepth).append(" m_dimensionName: ").append(m_dimensionName).append(" m_intIndentLevelOffset: ").append(m_intIndentLevelOffset).append(" m_intDataOffset: ").append(m_intDataOffset).append(" m_intStepIndex: ").append(m_intStepIndex).toString();
        }

        public Step getStep()
        {
            return m_step;
        }

        public void setStep(Step step)
        {
            m_step = step;
        }

        public Selection getSelection()
        {
            return m_selection;
        }

        public void setSelection(Selection selection)
        {
            m_selection = selection;
        }

        public DataAccess getDataAccess()
        {
            return m_dataAccess;
        }

        public void setDataAccess(DataAccess dataAccess)
        {
            m_dataAccess = dataAccess;
        }

        public boolean getInitOK()
        {
            return m_initOK;
        }

        public void setInitOK(boolean initOK)
        {
            m_initOK = initOK;
        }

        public int getDimEdge()
        {
            return m_dimEdge;
        }

        public void setDimEdge(int edge)
        {
            m_dimEdge = edge;
        }

        public int getDimDepth()
        {
            return m_dimDepth;
        }

        public void setDimDepth(int dimDepth)
        {
            m_dimDepth = dimDepth;
        }

        public String getDimensionName()
        {
            return m_dimensionName;
        }

        public void setDimensionName(String dimensionName)
        {
            m_dimensionName = dimensionName;
        }

        public int getIndentLevelOffset()
        {
            return m_intIndentLevelOffset;
        }

        public void setIndentLevelOffset(int offset)
        {
            m_intIndentLevelOffset = offset;
        }

        public int getDataOffset()
        {
            return m_intDataOffset;
        }

        public void setDataOffset(int offset)
        {
            m_intDataOffset = offset;
        }

        public int getStepIndex()
        {
            return m_intStepIndex;
        }

        public void setStepIndex(int stepIndex)
        {
            m_intStepIndex = stepIndex;
        }

        public void setShowLabel(boolean showLabel)
        {
            m_blnShowLabel = showLabel;
        }

        public boolean getShowLabel()
        {
            return m_blnShowLabel;
        }

        public void setShowEmptyLabel(boolean showEmptyLabel)
        {
            m_blnShowEmptyLabel = showEmptyLabel;
        }

        public boolean getShowEmptyLabel()
        {
            return m_blnShowEmptyLabel;
        }

        /**
         * Mirrors the flag into a MemberStep as the inverse collapsed flag, so the step carries
         * the display state.
         */
        public void setShowChildren(boolean showChildren)
        {
            m_blnShowChildren = showChildren;
            if(m_step != null && (m_step instanceof MemberStep))
                ((MemberStep)m_step).setDisplayCollapsed(!showChildren);
        }

        public boolean getShowChildren()
        {
            return m_blnShowChildren;
        }

        public int getSize()
        {
            return m_intSize;
        }

        public void setSize(int size)
        {
            m_intSize = size;
        }

        public void setDrillState(int drillState)
        {
            m_intDrillState = drillState;
        }

        public int getDrillState()
        {
            return m_intDrillState;
        }

        /**
         * Children are shown by default. The field is set directly, so the step's collapsed flag
         * is not touched here. step must be non-null, because its dimension is read.
         */
        public DataAccessHolder(Selection selection, Step step, DataAccess dataAccess)
        {
            m_blnShowChildren = true;
            setSelection(selection);
            setStep(step);
            setDataAccess(dataAccess);
            setDimensionName(step.getDimension());
        }
    }


    /**
     * Finds an edge whose outermost layer is this holder's dimension and records that edge with
     * depth 0. When several edges match, the last one wins; when none match, the edge stays 0.
     * initOK becomes true only when the scan completes, so a null data access or an error leaves
     * the holder at size 0.
     */
    private synchronized void initDataAccessHolder(DataAccessHolder dataAccessHolder)
    {
        DataAccess dataAccess = dataAccessHolder.getDataAccess();
        if(dataAccess != null)
        {
            String dimensionName = dataAccessHolder.getDimensionName();
            try
            {
                for(int edge = 0; edge < dataAccess.getEdgeCount(); edge++)
                {
                    // Only the outermost layer of each edge is checked
                    int layer = 0;
                    if(layer < dataAccess.getLayerCount(edge) && dimensionName.equals(dataAccess.getLayerMetadata(edge, layer, "dimName")))
                    {
                        dataAccessHolder.setDimEdge(edge);
                        dataAccessHolder.setDimDepth(layer);
                    }

                }

                dataAccessHolder.setInitOK(true);
            }
            catch(Exception exception)
            {
                m_queryBuilder.getErrorHandler().error(exception, getClass().getName(), "initDataAccessHolder");
            }
        }
    }

    private void addDataAccessHolder(DataAccessHolder datahold)
    {
        if(datahold != null)
        {
            // The holder is appended before its offset and step index are computed, since both
            // come from its position in the list.
            m_dataAccessHolders.addElement(datahold);
            datahold.setDataOffset(getDataOffset(datahold));
            datahold.setStepIndex(m_dataAccessHolders.indexOf(datahold));
            try
            {
                DataAccess dataAccess = datahold.getDataAccess();
                int dimDepth = datahold.getDimDepth();
                int dimEdge = datahold.getDimEdge();
                int hPos[] = new int[dimDepth];
                int firstMember = 0;
                // The first member's hierLevel becomes the indent offset that getElementAt
                // subtracts. The step's top members are then drawn at level 0, or 1 under a label.
                // A non-Integer value keeps the offset at 0.
                Object hierLevel = dataAccess.getMemberMetadata(dimEdge, hPos, dimDepth, firstMember, "hierLevel");
                if(hierLevel instanceof Integer)
                    datahold.setIndentLevelOffset(((Integer)hierLevel).intValue());
            }
            catch(Exception exception)
            {
                m_queryBuilder.getErrorHandler().error(exception, getClass().getName(), "addDataAccessHolder");
            }
        }
    }

    // Returns the member values at index 0 and their level names at index 1.
    private Vector[] getMembers(DataAccess dacc)
    {
    	// Collects every member on every edge and layer into two parallel vectors in the same
    	// order: value strings and the raw levelName metadata. After an error, the vectors hold
    	// what was read before it.
    	Vector[] mem = new Vector[2];
    	int edgeCount = 0;
        int hPos[] = null;
    	Vector levs = new Vector();
    	Vector vals = new Vector();
    	
        try
        {
            edgeCount = dacc.getEdgeCount();
            for(int edge = 0; edge < edgeCount; edge++)
            {
                int layerCount = dacc.getLayerCount(edge);
                for(int layer = 0; layer < layerCount; layer++)
                {
                    hPos = new int[layer];
                    int siblingCount = dacc.getMemberSiblingCount(edge, hPos, layer);
                    for(int member = 0; member < siblingCount; member++)
                    {
                    	vals.addElement(DataUtils._makeString(dacc.getMemberMetadata(edge, hPos, layer, member, "value")));
                    	levs.addElement(dacc.getMemberMetadata(edge, hPos, layer, member, "levelName"));
                    }
                }
            }
        }
        catch(Exception exception)
        {
            m_queryBuilder.getErrorHandler().error(exception, getClass().getName(), "getMembers");
        }
    	
    	mem[0] = vals;
        mem[1] = levs;
    	return mem;
    }
	/**
	 * Must be set before rows of member steps are built, or row 0 is drilled, because getElementAt
	 * and drill take the expand and collapse icons from it.
	 */
	public void setDimensionList(DimensionList _dimensionList) {
		
		m_dimensionList = _dimensionList;
	}
	public DimensionList getDimensionList()
	{return m_dimensionList;}

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to the type parameter is unchecked and erased, so the original checked
        // exception is thrown as it is. The RuntimeException return type lets a caller write throw
        // sneakyThrow(e), so the compiler treats the call as ending that path.
        throw (T)thrown;
    }
}
