/*
 * Builds, for one dimension, a list of candidate steps (mostly condition steps made by
 * StepManager), lets the user pick one row, and keeps a clone of the chosen step for callers to
 * read through getStep. getSelection caches one Selection per dimension and hierarchy pair in
 * m_Selections. On the first request for a pair it builds the list through initializeConditions,
 * which adds step types according to the dimension's traits and then drops any the optional
 * StepFilter rejects. The bi_editStep event copies the chosen step and closes the page, and
 * bi_cancel marks it canceled and closes. Dimension and chosen step are marshalled only as
 * differences from a base or checkpoint snapshot.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.table.SingleSelectionBean;
import oracle.dss.datautil.DimensionMemberCallback;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.StepFilter;
import oracle.dss.datautil.StepManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.Step;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.util.QueryParameterProviderDataSet;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

public class CreateStep extends BaseQueryPage {


  public CreateStep() {
    // Field initializers run before the constructor body, so m_defaultName already holds
    // "createStep" here.
    setThinBeanName(m_defaultName);
  }


  public String getTitle() {
    // An explicitly set title wins over the resource pattern.
    if (m_title != null) return m_title;
    MessageFormat format = new MessageFormat(getResourceString("createStepTitle"));
    String dimensionLabel = null;
    try {
      // The label stays null when no dimension is set, when the metadata manager has no such
      // dimension, or when the lookup throws; MessageFormat then renders the argument as "null".
      if (getDimension() != null) {
        MDDimension dimension = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID(getDimension());
        if (dimension != null)
          dimensionLabel = dimension.toString(m_queryCustomizerContext.getDisplayLabelType());
      }
    } catch (MetadataManagerException e) {
      // The error is reported, and the title is still built, with a null label.
      getErrorHandler().error(e, getClass().getName(), _GET_TITLE);
    }
    return format.format(new String[] {
      dimensionLabel
    });
  }


  public String getComponentPageTitle(RenderingContext context) {
    return getTitle();
  }


  protected String getPageStatusText() {
    return getDescription();
  }


  public String getDescription() {
    if (m_description != null) return m_description;
    return getResourceString("createStepDescription");
  }


  public String getDimension() {
    return m_dimension;
  }


  public void setDimension(String dimension) {
    m_dimension = dimension;
  }


  public int handleComponentEvent(QueryParameterProvider dataProvider) throws ThinException {
    String eventName = dataProvider.getQueryParameter("event");
    // bi_editStep returns its handler's result; bi_cancel and any other event return 0.
    if (eventName.equals("bi_editStep")) {
      return handleEditStepEvent(dataProvider);
    } else if (eventName.equals("bi_cancel")) {
      setCanceled(true);
      close(dataProvider);
    }
    return 0;
  }


  protected int handleEditStepEvent(QueryParameterProvider dataProvider) throws ThinException {
    QueryParameterProviderDataSet dataSet =
      new QueryParameterProviderDataSet(dataProvider, getEventOrigin());
    
    // The selected row index is read from the request parameters that belong to this event's
    // origin component.
    int index = SingleSelectionBean.getSelectedIndex(dataSet);
    Selection selection = getSelection(m_dimension);
    // A negative index, an index past the last step, or a missing selection leaves m_step as it
    // was, yet the page still closes as not canceled.
    if ((selection != null) && (index > -1) && (index < selection.getStepCount())) {
      Step step = selection.getStep(index);
      try {
        // Cloning keeps later edits to the returned step from changing the cached template step
        // held in m_Selections.
        m_step = (Step) step.clone();
      } catch (CloneNotSupportedException e) {
        getErrorHandler().error(e, getClass().getName(), _HANDLE_EDIT_STEP_EVENT);
      }
    }
    
    setCanceled(false);
    close(dataProvider);
    return 0;
  }
  
  public Step getStep() {
    return m_step;
  }


  public Selection getSelection(String dimension) {
    // Without a context there is no query to read the hierarchy from, so null is returned.
    if (m_queryCustomizerContext == null) return null;
    QueryAccess queryAccess = m_queryCustomizerContext.getSelectedQueryAccess();
    // The hierarchy in use comes from the selected query's own selection for this dimension, so a
    // change of hierarchy in the query leads to a different cache entry.
    String hierarchyID = queryAccess.getSelection(dimension).getHierarchy();
    
    for (int i = 0; i < m_Selections.size(); i++) {
      Selection selection = (Selection) m_Selections.elementAt(i);
      // A cached entry matches on equal dimension and on equal hierarchy, and two null hierarchies
      // also count as equal.
      if (selection.getDimension().equals(dimension) &&
          ((selection.getHierarchy() == null && hierarchyID == null) ||
           (selection.getHierarchy() != null && selection.getHierarchy().equals(hierarchyID))) )
        return selection;
    }
    
    // This is a cache miss, so a fresh candidate list is built and tagged with the current
    // hierarchy.
    Selection selection = initializeConditions(dimension);
    selection.setHierarchy(hierarchyID);
    
    // For each ConditionStep, the level-modified flag is set true only for family, all, first/last
    // and time-range steps, and false for any other condition step. For example, a match-type step
    // gets false.
    for (int i = 0; i < selection.getStepCount(); i++) {
      Step step = selection.getStep(i);
      if (step instanceof ConditionStep) {
        ((ConditionStep) step).setLevelModified(
          (step instanceof BasicFamilyStep || step instanceof AllStep ||
           step instanceof FirstLastStep || step instanceof RangeTimeStep));
      }
    }
    
    // Cached entries are never replaced. A filter or callback set later does not affect a list
    // that has already been built.
    m_Selections.addElement(selection);
    return selection;
  }


  //
  // Initialize Condition Steps
  //
  protected Selection initializeConditions(String dimension) {
    // The order of the addStep calls below fixes the step order, and handleEditStepEvent's index
    // is a position in that order.
    Selection selection = new Selection(dimension);
    
    QueryAccessUtilities queryAccessUtilities =
      m_queryCustomizerContext.getAvailableQueryAccessUtilities();
    QueryAccessUtilities tempQueryAccessUtilities =
      m_queryCustomizerContext.getSelectedQueryAccessUtilities();
    tempQueryAccessUtilities.getQueryAccess();
    
    MetadataManager manager = m_queryCustomizerContext.getMetadataManager();
    
    // The manager draws on both the available and the selected query utilities and passes
    // m_callback through. That callback must therefore be set before the first getSelection for a
    // dimension.
    StepManager stepManager =
      new StepManager(queryAccessUtilities, tempQueryAccessUtilities,
                      manager, dimension, 2,
                      false, m_callback, getErrorHandler() );
    
    selection.addStep(stepManager.getMemberStep(dimension, getErrorHandler()));
    // Measure-based conditions (value, two-measure, range, top/bottom) are offered only when the
    // dimension is not itself the measure dimension.
    if (!stepManager.isMeasureDimension()) {
      selection.addStep(stepManager.getMeasValStep(dimension, getErrorHandler()));
      selection.addStep(stepManager.getTwoMeasNumStep(dimension, getErrorHandler()));
      selection.addStep(stepManager.getTwoMeasNumRangeStep(dimension, 0, new Double(10), false, getErrorHandler()));
      selection.addStep(stepManager.getMeasValRangeStep(dimension, getErrorHandler()));
      selection.addStep(stepManager.getTopBottomStep(dimension, 0, new Integer(10), false, getErrorHandler()));
      selection.addStep(stepManager.getTopBottomSumStep(dimension, getErrorHandler()));
    }
    // Family steps need a hierarchy, and the family-level step also needs the hierarchy to have
    // levels.
    if (stepManager.getHierarchyID() != null) {
      selection.addStep(stepManager.getFamilyStep(dimension, getErrorHandler()));
      if (stepManager.hasLevels())
        selection.addStep(stepManager.getFamilyLevelStep(dimension, getErrorHandler()));
    }
    selection.addStep(stepManager.getAllStep(dimension, getErrorHandler()));
    // The time-range step is offered only for time dimensions, and the attribute step only when
    // the dimension has attributes.
    if (stepManager.isTimeDimension(getErrorHandler()))
      selection.addStep(stepManager.getRangeTimeStep(dimension, getErrorHandler()));
    selection.addStep(stepManager.getFirstLastStep(dimension, getErrorHandler()));
    selection.addStep(stepManager.getMatchStep(dimension, getErrorHandler()));
    if (stepManager.hasAttributes()) 
      selection.addStep(stepManager.getAttributeStep(dimension, getErrorHandler()));
    
    // eliminate invalid conditions
    if (m_stepFilter != null) {
      // Walking backwards means a removal shifts only steps that were already checked. For
      // example, removing index 3 leaves index 2 in place for the next test.
      for (int i = selection.getStepCount() - 1; i >= 0; --i) {
        if (!m_stepFilter.evaluateStep(selection.getStep(i))) {
          selection.removeStep(i);
        }
      }
    }
    
    // Return initialized selection
    return selection;
  }
  
  
  /**
   * Retrieves the UINode that is included
   * as content belonging to this page.
   *
   * @param context The current rendering context.
   */
  public UINode getContentUINode(RenderingContext context) {
    // The content bean is made once and reused on later renders.
    if (m_UINode == null) {
      m_UINode = new CreateStepBean(this);
    }
    return m_UINode;
  }
  
  /**
   * Retrieves the names of the events that the page's buttons will
   * generate.
   *
   * @return The event names.
   *
   * @see #getPageButtonEventLabel
   */
  public String[] getPageButtonEvents() {
    // These names match the events handled in handleComponentEvent and the labels returned below.
    return new String[] { "bi_cancel", "bi_editStep" };
  }
  
  
  /**
   * Retrieves the button label for the specified event name.
   *
   * @return The button label.
   *
   * @see #getPageButtonEvents
   */
  public String getPageButtonEventLabel(String name) {
    // Unknown or null event names get no label.
    if (name == null) return null;
    if (name.equals("bi_cancel")) {
      return getResourceString("thinCancel");
    } else if (name.equals("bi_editStep")) {
      return getResourceString("thinContinue");
    }
    return null;
  }
  
  
  /**
   * Retrieves the button short description for the
   * specified event.
   *
   * @return The button short description.
   *
   * @see #getPageButtonEvents
   */
  public String getPageButtonEventShortDesc(String name) {
    if (name == null) return null;
    if (name.equals("bi_cancel")) {
      return getResourceString("thinCancelDesc");
    } else if (name.equals("bi_editStep")) {
      return getResourceString("thinContinueDesc");
    }
    return null;
  }

  
  
  /**
   * The filter is applied only when a selection is built, so it affects dimension and hierarchy
   * pairs not yet cached.
   */
  public void setStepFilter(StepFilter stepFilter) {
    m_stepFilter = stepFilter;
  }


  public StepFilter getStepFilter() {
    return m_stepFilter;
  }
  
  /**
   * This callback is handed to each StepManager made in initializeConditions.
   */
  void setDimensionMemberCallback(DimensionMemberCallback callback) {
    m_callback = callback;
  }
  
  
  
  // State access implementation

  
  private class BaseState {
    /**
     * These fields are a snapshot of the dimension and step, and marshalling compares the live
     * fields against them.
     */
    String dimension;
    Step step;
  }
  
  /**
   * Establishes a "base" state for the thin bean for later state extraction.
   *
   * @param checkPoint True if the "checkpoint" state should be used.
   */
  protected void _establishBaseState(boolean checkPoint) throws ThinException {
    // Separate snapshots are kept for the normal base and for the checkpoint, and the flag chooses
    // which one to use.
    BaseState base = (checkPoint ? m_checkpointState : m_baseState);
  
    base.dimension = m_dimension;
    if (m_step == null) {
      base.step = null;
    } else {
      try {
        // The snapshot holds a clone so later changes to m_step still show up as differences. If
        // cloning fails, the previous snapshot step is kept.
        base.step = (Step)m_step.clone();
      } catch (CloneNotSupportedException e) {}
    }

    super._establishBaseState(checkPoint);
  }


  /**
   * Restores the state of this thin bean from a prior marshalled state.
   *
   * @param cpNode The ObjectNode containing the marshalled state for this thin bean.
   * @param checkPoint True if the "checkpoint" state should be used.
   * @throws ThinException
   */
  public void setStateAsObjectNode(ObjectNode cpNode, boolean checkPoint)
    throws ThinException
  {
    BaseState base = (checkPoint ? m_checkpointState : m_baseState);
    
    // The snapshot value is passed as the fallback for when the node does not carry the dimension.
    m_dimension = BaseStatefulThinBean.getStateProperty(cpNode, base.dimension, DIMENSION_ID);
    
    // There are three cases. With no "sn" property the step is unchanged, so the snapshot is
    // cloned back. With sn=true the step was cleared. With sn=false it is rebuilt from the "st"
    // node.
    PropertyNode nullNode = BaseStatefulThinBean.getPropertyNode(cpNode, STEP_NULL_ID);
    if (nullNode == null) {
      if (base.step == null) {
        m_step = null;
      } else {
        try {
          m_step = (Step)base.step.clone();
        } catch (CloneNotSupportedException e) {}
      }
    } else if (nullNode.getValueAsBoolean()) {
      m_step = null;
    } else {
      // If sn is false but no "st" node exists, m_step keeps its current value.
      if (BaseStatefulThinBean.getPropertyNode(cpNode, STEP_ID) != null) {
        ObjectNode newnode = cpNode.getPropertyValueAsObjectNode(STEP_ID);
        // The step object is created from the kind recorded in the state for this dimension, and
        // the full state is then applied to it.
        m_step = StepUtilities.instantiateNewStepFromState(newnode, m_dimension);
        m_step.setState(newnode);
      }
    }
    super.setStateAsObjectNode(cpNode, checkPoint);
  }
  

  /**
   * Fills in a new ObjectNode instance with state from this thinbean which may
   * be serialized.  If this thinbean does not need to store any state in
   * addition to what is provided by the superclass, null is returned instead.
   *
   * @param id The name of the object node to use.
   * @param checkPoint True if the "checkpoint" state should be used.
   * @return The marshalled state for this thin bean.
   */
  public ObjectNode getStateAsObjectNode(String id, boolean checkPoint)
    throws ThinException
  {
    BaseState base = (checkPoint ? m_checkpointState : m_baseState);
  
    // Superclass state goes first. A null result there means this class makes its own node, which
    // is returned only if something below differs.
    ObjectNode cpNode = super.getStateAsObjectNode(id, checkPoint);
    boolean useNewNode = (cpNode != null);
    if (!useNewNode) cpNode = new ObjectNode(id);
    
    // The result of addStateProperty is OR-ed into the flag that decides whether the node is
    // returned.
    useNewNode |= BaseStatefulThinBean.addStateProperty(cpNode, m_dimension, base.dimension, DIMENSION_ID);

    // The step is written only when it differs from the snapshot. A null step is written as
    // sn=true, so a restore can tell a cleared step apart from an unchanged one, which has no
    // "sn".
    if (!Utility.compareObj(m_step, base.step)) {
      useNewNode = true;
      if (m_step == null) {
        cpNode.addProperty(STEP_NULL_ID, true);
      } else {
        cpNode.addProperty(STEP_NULL_ID, false);
        cpNode.addProperty(STEP_ID, m_step.getState());
      }
    }
    
    // A null result means neither this class nor the superclass has state to save.
    return useNewNode ? cpNode : null;
  }
  
  

  //
  // Data Members
  //
  protected String m_defaultName = "createStep";
  protected UINode                  m_UINode;
  /**
   * This holds the cached candidate Selections, one per dimension and hierarchy pair. Entries are
   * added in getSelection and never removed here.
   */
  protected Vector                  m_Selections = new Vector();
  protected String                  m_dimension;
  /**
   * This is a clone of the chosen candidate step, and it stays null until bi_editStep picks a
   * valid row.
   */
  protected Step                    m_step;
  protected StepFilter              m_stepFilter;
  protected DimensionMemberCallback m_callback;
  
  private BaseState                 m_baseState = new BaseState();
  private BaseState                 m_checkpointState = new BaseState();

  // Data constants.
  private static final String DIMENSION_ID            = "dim";
  /**
   * These short keys name the properties in the marshalled node.
   */
  private static final String STEP_NULL_ID            = "sn";
  private static final String STEP_ID                 = "st";
  
  
  /**
   * The method names are passed to the error handler to identify where a failure happened.
   */
  private static final String _HANDLE_EDIT_STEP_EVENT = "handleEditStepEvent";
  private static final String _GET_TITLE              = "getTitle";
  
  
}
