/*
 * Wizard page that lets the user pick a saved selection from an explorer list and, on apply, turns
 * it into a SavedSelectionStep for the page's dimension. The query customizer context gives the
 * explorer its root and search paths, and setDimension resolves the dimension label used in the
 * title and description. The apply handler checks hierarchy, measure and layout compatibility in
 * turn. A failed check sets an inline warning and keeps the page open, while success or cancel
 * closes the page and fires a DialogEvent with 0 or 1. Dimension, label and warning are saved and
 * compared against base and checkpoint snapshots.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.table.SingleSelectionBean;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.DialogEvent;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.persistence.ExplorerDetail;
import oracle.dss.thin.beans.persistence.ExplorerNode;
import oracle.dss.thin.beans.util.QueryParameterProviderDataSet;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;

/**
 * This wizard page implements a component that will allow the user to choose a Saved Selection.
 */

public class ChooseSavedSelection extends BaseQueryPage
{
    public ChooseSavedSelection ()
    {
        setThinBeanName (m_defaultName);
        // The explorer child is created and registered once; later context and dimension calls
        // configure this same instance.
        m_explorerDetail = new SavedSelectionExplorerDetail ();
        addChild(m_explorerDetail);
    }

    @Override
    public void setQueryCustomizerContext(QueryCustomizerContext cc)
    {
        super.setQueryCustomizerContext(cc);
        // A null context is stored but leaves the explorer unchanged. The root is passed only when
        // a metadata manager exists, while search paths and names are passed whenever the context
        // is non-null.
        if ( cc!=null)
        {
            if ( cc.getMetadataManager()!=null )
                m_explorerDetail.setBIContext(cc.getMetadataManager().getMDRoot());
            m_explorerDetail.setSearchPaths(cc.getSavedSelectionSearchPaths());
            m_explorerDetail.setSearchPathNames(cc.getSavedSelectionSearchPathNames());
        }
    }

    public String getDimension()
    {
        return m_dimension;
    }

    public void setDimension(String  dim)
    {
        // The ID is stored even with no context, but the label and the explorer dimension update
        // only when a context exists. If the context is set later, the title and description keep
        // the earlier label, which starts empty.
        m_dimension = dim;
        if ( m_dimension != null )
        {
            if ( getQCC()!=null )
            {
                try
                {
                    MDDimension d = getQCC().getMM().getDimensionByUniqueID(m_dimension);
                    if ( d!=null)
                    {
                        // The label uses the context's display label type and stays unchanged when
                        // no dimension matches the ID.
                        m_dimensionLabel = d.toString(getQCC().getDisplayLabelType());
                    }
                } catch ( MetadataManagerException e)
                {
                    // A metadata error is reported, and the explorer still receives the dimension
                    // below.
                    getErrorHandler().error(e,this.getClass().getName(),"setDimension");
                }
                m_explorerDetail.setDimension(m_dimension);
            }
        }
    }

    public ExplorerDetail getExplorerDetail()
    {
      return (m_explorerDetail);
    }
    
    // Event handling
    public int handleComponentEvent
      (
        QueryParameterProvider c
      )
        throws ThinException
    {
        String event = c.getQueryParameter("event");

        if (event != null) 
        {
            // Any event clears the previous warning, so a warning shows only for the action that
            // produced it.
            m_inlineMessage = null;
            if ( event.equals("bi_applySavedSelection") )
                return(handleApplySavedSelectionStepEvent(c));
            else if ( event.equals("bi_cancel") )
            {
                // Cancel closes the page and fires a DialogEvent with 1, then still falls through
                // to the superclass handler below.
                setCanceled(true);
                close (c); 
                fireDialogEvent (new DialogEvent(this, 1, c));
            }
        }
        return(super.handleComponentEvent(c));
    }
  
    protected int handleApplySavedSelectionStepEvent
      (
        QueryParameterProvider c
      )
        throws ThinException
    {
        // The selection data is read from the query parameters named by the explorer's event
        // source with "0" appended.
        QueryParameterProviderDataSet dataSet = new QueryParameterProviderDataSet
            (c, m_explorerDetail.getEventSource() + "0");
        try
        {
            if ( dataSet!=null && m_explorerDetail!=null)
            {
                int iLine = SingleSelectionBean.getSelectedIndex(dataSet);
                DataSet model = m_explorerDetail.getModel();
                // The selected index is offset by the explorer's start row minus one to give the
                // model index; for example, start row 11 and selected index 2 give 11 + 2 - 1 =
                // 12.
                int i = m_explorerDetail.getStartRow() + iLine - 1;
                // A missing model or an index outside 0 to length-1 sets the "nothing selected"
                // warning and returns without closing.
                if ((model == null) || (i < 0) || (i>=model.getLength()))
                {
                    m_inlineMessage = getResourceString("noSavedSelectionSelected");
                    return(0);
                }
                else
                {   // Get the Selection associated with this row
                    ExplorerNode n = (ExplorerNode)model.getItem(i);
                    BISearchResult searchRes = n.getSearchResult();
                    // If the row has no search result, or its object is not a Selection, no step
                    // is set, yet the page still closes below as an apply.
                    if ( searchRes!=null )
                    {
                        Object o = searchRes.getObject();
                        if ( o!=null && o instanceof Selection)
                        {
                            Selection sel = (Selection)o;
                            Selection destSel = getQCC().getSQA().getSelection(m_dimension);
                            // The hierarchy check applies only when the target dimension already
                            // has steps; a missing or empty target selection accepts any
                            // hierarchy.
                            if ( destSel!=null &&
                                destSel.getStepCount()>0 &&
                                !Utility.compareObj(sel.getHierarchy(),destSel.getHierarchy()) )
                            {
                               // report that the hierarchies are different
                               String str =  getResourceString("incompatibleSavedSelectionHierarchy");
                               MessageFormat mf = new MessageFormat(str);
                               String substitutions[] = new String[2];
                               substitutions[0] = n.getName();
                               // The second placeholder gets the target selection's hierarchy
                               // label, not the saved selection's.
                               substitutions[1] =  getQCC().getMM().getHierarchyByUniqueID(destSel.getHierarchy()).
                                   toString(getQCC().getDisplayLabelType());
                               m_inlineMessage = mf.format(substitutions);
                               return(0);
                            }
                            // malist gathers the measures the saved selection relies on, for the
                            // calculation check below; a lookup that fails is logged and leaves a
                            // null entry.
                            MDMeasure malist[] = null;
                            boolean measure = sel.getDimension().equals(getQCC().getMeasureDimension());
                            if ( !measure )
                            {
                                // For a selection on any dimension other than measures, the
                                // measures are its dependent IDs on the measure dimension.
                                Vector children = sel.getDependentIDs(getQCC().getMeasureDimension());
                                malist = new MDMeasure[children.size()];
                                for (int j=0; j<children.size(); j++)
                                {
                                    try
                                    {
                                        malist[j] = getQCC().getMeasureByUniqueID((String)children.elementAt(j));
                                    } catch ( MetadataManagerException e)
                                    {
                                        getErrorHandler().error(e,this.getClass().getName(),"handleApplySavedSelectionsStepEvent");
                                    }
                                }
                            }
                            else
                            {
                                // For a selection on the measure dimension, the measures are the
                                // members it selects; with none, malist stays null.
                                String dependencies[] = QueryAccessUtils.getSelectedMembers(
                                    getQCC().getSQA(),sel,getErrorHandler());
                                if ( dependencies!=null && dependencies.length>0)
                                {
                                    malist = new MDMeasure[dependencies.length];
                                    for (int j=0;j<dependencies.length;j++)
                                    {
                                        try
                                        {
                                            malist[j] = getQCC().getMeasureByUniqueID(dependencies[j]);
                                        } catch ( MetadataManagerException e)
                                        {
                                            getErrorHandler().error(e,this.getClass().getName(),"handleApplySavedSelectionStepEvent");
                                        }
                                    }
                                }
                            }
                            // hashColl maps each dimension ID to the current selection for that
                            // dimension.
                            Hashtable hashColl = QueryBuilderUtils.getSelections(getQCC().getSQA());
                            if ( !measure )
                            {
                                Selection currentSelection = (Selection)hashColl.get(sel.getDimension());
                                // The current selection for the saved selection's dimension takes
                                // the saved hierarchy before validation, so the check judges the
                                // hierarchy the step would bring. This happens even when the check
                                // then fails.
                                currentSelection.setHierarchy(sel.getHierarchy());
                            }
                            // If the measures do not fit the selections, the warning names the
                            // saved selection and the page stays open.
                            if (!QueryBuilderUtils.isValid(malist,hashColl))
                            {
                                MessageFormat mf = new MessageFormat(getResourceString("incompatibleSavedSelectionHierCalc"));
                                String[] substitutions = new String[1];
                                substitutions[0] = n.getName();
                                m_inlineMessage = mf.format(substitutions);
                                return(0);
                            }
                            // With no target dimension, no step is built, but the page still
                            // closes below as applied.
                            if ( m_dimension!=null )
                            {
                                SavedSelectionStep savedSelStep = new SavedSelectionStep(m_dimension,sel);
                                savedSelStep.setAction(Step.ADD);
                                savedSelStep.setHierarchy(sel.getHierarchy());
                                // The step is added on the saved hierarchy and checked against the
                                // current layout; a non-empty result lists the dimension IDs the
                                // layout rejects.
                                Vector invalidDimIDs = QueryBuilderUtils.validateLayout(
                                    getQCC().getSQAU(),savedSelStep);
                                if (invalidDimIDs.size()>0)
                                {
                                    MessageFormat mf = new MessageFormat(getResourceString("incompatibleSavedSelectionLayout"));
                                    String[] substitutions = new String[1];
                                    substitutions[0] = n.getName();
                                    String message = mf.format(substitutions); 
                                    for(int j=0;j<invalidDimIDs.size();j++)
                                    {
                                        MDDimension dim = getQCC().getMM().getDimensionByUniqueID((String)invalidDimIDs.elementAt(j));
                                        String label = dim.toString(getQCC().getDisplayLabelType());
                                        // Each rejected dimension label is quoted and appended,
                                        // with a space before the first and a comma before each
                                        // later one. Two dimensions A and B give the formatted
                                        // text followed by " 'A', 'B'", and a period is added
                                        // after the loop.
                                        message = message + (j==0?" ":", ") + "'" + label + "'";                                 
                                    }
                                    m_inlineMessage = message + ".";
                                    return(0);
                                }
                                else
                                    setSavedSelectionStep(savedSelStep);
                            }
                        }
                    }
                }
            }
        } catch ( Exception e)
        {
            // Any exception is reported, and the page stays open without applying.
            getErrorHandler().error(e,this.getClass().getName(),"handleApplySavedSelectionStepEvent");
            return(0);
        }
        // Reached when every check passed, or when nothing was applied without a failed check; the
        // page closes and fires a DialogEvent with 0.
        setCanceled(false);
        close (c); 
        fireDialogEvent (new DialogEvent(this, 0, c));
        // The handler returns 0 on every path; open or closed is decided by close and by the
        // inline message.
        return(0);
    }    

    /** 
     * @return A String[] containing the event names of the page buttons
     * of this wizard page.
     */
    @Override
    public String[] getPageButtonEvents()
    {
      // Each event name here is handled in handleComponentEvent and has a label and short
      // description below.
      return (new String[] {"bi_cancel","bi_applySavedSelection"});
    }

    /**
     * @param name of a page button in the set of results from <code>
     * getPageButtonEvents</code>.
     * @return the label to apply to the button represented by the supplied name,
     * or null for an unknown name.
     */
    @Override
    public String getPageButtonEventLabel(String name)
    {
      if (name == null)
        return (null);
  
      if (name.equals("bi_cancel"))
        return getResourceString("thinCancel");
      else
      if ( name.equals("bi_applySavedSelection") )
        return getResourceString("thinApply");
      else
        return null;
    }
  
    /**
     * @param name of a page button in the set of results from <code>
     * getPageButtonEvents</code>.
     * @return the short description to apply to the button represented by the
     * supplied name, or null for an unknown name.
     */
    @Override
    public String getPageButtonEventShortDesc(String name)
    {
      if (name == null)
        return (null);
      if (name.equals("bi_cancel"))
        return getResourceString("thinCancelDesc");
      else
      if ( name.equals("bi_applySavedSelection") )
        return getResourceString("thinApplyDesc");
      else
        return null;
    }

  
    /**
     * Creates the content bean on first use.
     */
    
    public UINode getContentUINode
      (
        RenderingContext arg
      )
    {
        // The content bean is built on first render and reused afterwards.
        if (m_UINode == null)
        {
          m_UINode = new ChooseSavedSelectionBean(this);
        }
        return (m_UINode);
    }
    
    public String getTitle()
    {
        if (m_title != null)
            return(m_title);
        else
        {
            // With no explicit title, the dimension label fills the format, and that label is
            // empty until setDimension resolves one.
            MessageFormat mf = new MessageFormat(getResourceString("savedSelectionsTitleFormat"));
            Object[] substitutions = new Object[1];
            substitutions[0] = m_dimensionLabel;
            return mf.format(substitutions);
        }
    }
    
    protected String getComponentPageTitle(RenderingContext context)
    {
        String title = getTitle();
        String processName = getParentProcessName(context);
        // With a parent process, the title is wrapped in the process format: the process name
        // fills placeholder 0 and the title fills placeholder 1.
        if(processName != null)
        {
          MessageFormat mf = new MessageFormat(
            getResourceString("savedSelectionsProcess"));
          Object[] substitutions = new Object[2];
          substitutions[0] = processName;
          substitutions[1] = title; 
          return mf.format(substitutions);
        }
        else
        {
          return title;
        }
    }

    protected String getPageStatusText()
    {
      // The status text is the description, so it follows the same explicit-or-formatted rule.
      return getDescription();
    }


    protected void populateComponentMessageData
        (
          RenderingContext context,
          BIMessageData data
        )
    {
        super.populateComponentMessageData(context, data);
        // A pending apply warning becomes the main message, of type warning, after the superclass
        // has filled the data.
        if (m_inlineMessage != null)
        {
          data.setMessageType("warning");
          data.setMainMessage(m_inlineMessage);
        }
    }

    public String getDescription()
    {
        // An explicit description wins; otherwise the dimension label fills the format, as in
        // getTitle.
        if (m_description!=null)
        {
            return m_description;
        }
        else
        {
            MessageFormat mf = new MessageFormat(getResourceString("savedSelectionsDescFormat"));
            Object[] substitutions = new Object[1];
            substitutions[0] = m_dimensionLabel;
            return mf.format(substitutions);
        }
    }

    public void setSavedSelectionStep
        (
          SavedSelectionStep  st
        )
    {
        // Set by the apply handler only after the layout check passes and a target dimension
        // exists.
        m_savedSelectionStep = st;
    }

    public SavedSelectionStep getSavedSelectionStep()
    {
        return(m_savedSelectionStep);
    }


    /**
     * Initialized before the constructor body runs, so the constructor passes "savedSel" as the
     * bean name.
     */
    protected String m_defaultName = "savedSel";
    protected UINode m_UINode;
    protected String m_dimension;
    /**
     * Starts empty, so the title and description format without a label until setDimension
     * resolves one.
     */
    protected String m_dimensionLabel = "";
    /**
     * Null means no warning; the apply handler sets it and the next event clears it.
     */
    protected String m_inlineMessage;
    protected SavedSelectionStep m_savedSelectionStep;
    protected SavedSelectionExplorerDetail m_explorerDetail;

    // property values recorded at the base and checkpoint states
    private class BaseState
    {
        /**
         * Values captured at a snapshot, which the persistence methods read alongside the live
         * fields.
         */
        public String dimension;
        public String dimensionLabel;
        public String inlineMessage;
    }
    
    // state persistence stuff
    protected void _establishBaseState(boolean checkpoint)
        throws ThinException
    {
        BaseState state;
        // The flag picks which snapshot receives the current values; the two snapshots are
        // separate objects created with the page.
        if (checkpoint)
          state = m_checkpointState;
        else
          state = m_baseState;
        state.dimension = m_dimension;
        state.dimensionLabel = m_dimensionLabel;
        state.inlineMessage = m_inlineMessage;
        // Own fields are captured before the parent class captures its state.
        super._establishBaseState(checkpoint);
    }
    
    // state persistence stuff
    @Override
    public void setStateAsObjectNode(ObjectNode node, boolean checkpoint)
        throws ThinException
    {
        BaseState state;
        if (checkpoint)
          state = m_checkpointState;
        else
          state = m_baseState;
        // Each field is read back from the node under its key, with the matching snapshot value
        // passed in as well.
        m_dimension = BaseStatefulThinBean.getStateProperty
            (node, state.dimension, DIMENSION_ID);
        m_dimensionLabel = BaseStatefulThinBean.getStateProperty
            (node, state.dimensionLabel, DIMENSION_LABEL_ID);
        m_inlineMessage = BaseStatefulThinBean.getStateProperty
            (node, state.inlineMessage, INLINE_MESSAGE_ID);
        super.setStateAsObjectNode(node, checkpoint);
    }
    
    // state persistence stuff
    @Override
    public ObjectNode getStateAsObjectNode(String name, boolean checkpoint)
        throws ThinException
    {
        BaseState state;
        if (checkpoint)
          state = m_checkpointState;
        else
          state = m_baseState;
        ObjectNode retNode = super.getStateAsObjectNode(name, checkpoint);
        // dirty is true if the superclass produced a node or if any addStateProperty call returns
        // true; otherwise null is returned instead of an empty node.
        boolean dirty = retNode != null;
        if (retNode == null)
          retNode = new ObjectNode(name);
        dirty |= BaseStatefulThinBean.addStateProperty
            (retNode, m_dimension, state.dimension, DIMENSION_ID);
        dirty |= BaseStatefulThinBean.addStateProperty
            (retNode, m_dimensionLabel, state.dimensionLabel, DIMENSION_LABEL_ID);
        dirty |= BaseStatefulThinBean.addStateProperty
            (retNode, m_inlineMessage, state.inlineMessage, INLINE_MESSAGE_ID);
        if (dirty)
        {
            return retNode;
        }
        return null;
    }

    /**
     * Snapshot holders for the base and checkpoint states, selected by the checkpoint flag in
     * every persistence method.
     */
    private BaseState m_baseState = new BaseState();
    private BaseState m_checkpointState = new BaseState();

    // IDs used in the state saving
    private final static String DIMENSION_ID = "dim";
    /**
     * These keys, together with "dim", name the properties in the saved node; get and set must use
     * the same key, or saved values for that field can no longer be read back.
     */
    private final static String DIMENSION_LABEL_ID = "lab";
    private final static String INLINE_MESSAGE_ID = "mes";
}
