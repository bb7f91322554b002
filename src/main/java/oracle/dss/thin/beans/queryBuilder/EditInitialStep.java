/*
 * Edits the initial member selection for one dimension through a child SelectItemsShuttle. The
 * page also hosts an UnrelatedDimensionsError page as a child dialog. setQueryAccess loads the
 * dimension, its label and the query into the shuttle and turns on model-required-by-state for
 * both lists, and cleanup turns those flags off again. Apply refuses an empty selection in edit
 * mode with an inline warning, and otherwise closes the page as accepted. While the
 * hierarchy-error flag is set, the title, message type, status text and apply button labels switch
 * to an error presentation. Dimension, label, the error dialog and the inline message are
 * marshalled as differences from a base or checkpoint snapshot.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.xml.ObjectNode;

// The EditInitialStep page.
public class EditInitialStep extends BaseQueryPage {

  public EditInitialStep() {
    // m_defaultName is already "editInitialStep" here because field initializers run before the
    // constructor body.
    setThinBeanName(m_defaultName);
    m_membersShuttle = new SelectItemsShuttle();
    m_membersShuttle.getAvailableItems().setFocusPathSmart(false);
    // Both lists start with the model not required by state, and only setQueryAccess turns this
    // on.
    m_membersShuttle.getAvailableItems().setModelRequiredByState(false);
    m_membersShuttle.getSelectedItems().setModelRequiredByState(false);
    m_errorPage = new UnrelatedDimensionsError();

    addChild(m_membersShuttle);
    addChild(m_errorPage);
  }

  // Get the application-determined title for the page.
  public String getTitle() {
    if (m_title != null) return m_title;
    MessageFormat format = new MessageFormat(getResourceString("editStepFormat"));
    // The label defaults to "" rather than null, so the title before any setDimension shows an
    // empty dimension.
    return format.format(new String[] { m_dimensionLabel, getResourceString("selectItems") });
  }

  public String getComponentPageTitle(RenderingContext context) {
    // In hierarchy-error mode the superclass title is used, and no process prefix is added.
    if (isHierarchyError()) {
      return super.getComponentPageTitle(context);
    }

    String title = getTitle();
    String processName = getParentProcessName(context);
    // Inside a parent process, the process name and the page title are combined through the
    // "editStepProcess" pattern.
    if (processName != null) {
      MessageFormat format = new MessageFormat(getResourceString("editStepProcess"));
      title = format.format(new String[] { processName, title });
    }
    return title;
  }

  @Override
  protected String getComponentPageMessageType(RenderingContext context) {
    if (isHierarchyError()) {
      return "warning";
    }

    return super.getComponentPageMessageType(context);
  }

  protected UINode getComponentPageStatusUINode(RenderingContext context) {
    if (isHierarchyError()) {
      // In error mode the normal status text is replaced by the error description in strong
      // instruction style.
      UINode uiNode = new StyledTextBean(getResourceString("editInitialStepErrorDescription"),
                                         "OraInstructionTextStrong");
      return uiNode;
    }
    return super.getComponentPageStatusUINode(context);
  }

  public int handleComponentEvent(QueryParameterProvider dataProvider) throws ThinException {
    String eventName = dataProvider.getQueryParameter("event");
    // The inline warning is cleared at the start of every event, so it shows only until the next
    // request.
    m_inlineMessage = null;

    if (eventName.equals("bi_applyEditStep")) {
      return handleApplyEditStepEvent(dataProvider);
    } else if (eventName.equals("bi_cancel")) {
      // Cancel while the hierarchy error shows only clears the flag, which returns the page to its
      // normal view without closing it.
      if (isHierarchyError()) {
        setHierarchyError(false);
      } else {
        cleanup();
        setCanceled(true);
        close(dataProvider);
      }
    }
    // Every event except apply, cancel included, also goes to the superclass handler.
    return super.handleComponentEvent(dataProvider);
  }

  protected int handleApplyEditStepEvent(QueryParameterProvider dataProvider) throws ThinException {
    // The empty check runs only when the selected-items list is in edit mode. A null selection or
    // one with zero steps keeps the page open with a warning and returns 0.
    if (getMembersShuttle().getSelectedItems().isEditMode()) {
      QueryAccess queryAccess = getMembersShuttle().getSelectedItems().getSelectedQueryAccess();
      Selection selection = queryAccess.getSelection(getDimension());
      if ((selection == null) || (selection.getStepCount() == 0)) {
        m_inlineMessage = getResourceString("editInitialStepEmpty");
        return 0;
      }
    }
    setCanceled(false);
    close(dataProvider);
    return 0;
  }

  void setInlineMessage(String message) {
    m_inlineMessage = message;
  }

  protected void populateComponentMessageData(RenderingContext context, BIMessageData data) {
    super.populateComponentMessageData(context, data);
    if (m_inlineMessage != null) {
      // A pending inline message replaces the main message and forces the warning type.
      data.setMessageType("warning");
      data.setMainMessage(m_inlineMessage);
    }
  }

  public void closeChildDialog(QueryParameterProvider dataProvider) throws ThinException {
    // The open dialog is read before super.closeChildDialog, so the comparison below refers to the
    // dialog that was just closed.
    PageThinBeanUI activePage = getActiveChildDialog();
    super.closeChildDialog(dataProvider);
    // When the error page closes without being canceled, this page also closes as accepted.
    if ((activePage == m_errorPage) && (m_errorPage.isCanceled() == false)) {
      setCanceled(false);
      close(dataProvider);
    }
  }

  public UINode getContentUINode(RenderingContext context) {
    if (m_UINode == null) {
      // The content bean is made once and reused.
      m_UINode = new EditInitialStepBean(this);
    }
    return m_UINode;
  }

  public String[] getPageButtonEvents() {
    return new String[] { "bi_cancel", "bi_applyEditStep" };
  }

  void setDimension(String dimension) {
    try {
      m_dimension = dimension;
      // A null dimension, an unknown dimension or a lookup failure leaves the previous label in
      // place.
      if (m_dimension != null) {
        MDDimension mdDimension = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID(m_dimension);
        if (mdDimension != null) {
          m_dimensionLabel = mdDimension.toString(m_queryCustomizerContext.getDisplayLabelType());
        }
      }
    } catch (MetadataManagerException e) {
      getErrorHandler().error(e, getClass().getName(), _SET_DIMENSION);
    }
  }

  String getDimension() {
    return m_dimension;
  }

  @Override
  public void cleanup() {
    super.cleanup();

    if (m_membersShuttle != null) {
      m_membersShuttle.cleanup();

      // After cleanup both lists are back to the constructor's setting of not required by state.
      m_membersShuttle.getAvailableItems().setModelRequiredByState(false);
      m_membersShuttle.getSelectedItems().setModelRequiredByState(false);
    }
  }

  void setQueryAccess(String dimension, QueryAccess queryAccess) {
    setDimension(dimension);
    // Model-required-by-state is on only while a query access is loaded, and cleanup turns it off
    // again.
    m_membersShuttle.getAvailableItems().setModelRequiredByState(true);
    m_membersShuttle.getSelectedItems().setModelRequiredByState(true);
    m_membersShuttle.setQueryAccess(dimension, queryAccess, false);
  }

  void setHierarchyError(boolean value) {
    m_hierarchyError = value;
  }

  public boolean isHierarchyError() {
    return m_hierarchyError;
  }

  @Override
  public void setQueryCustomizerContext(QueryCustomizerContext queryCustomizerContext) {
    super.setQueryCustomizerContext(queryCustomizerContext);
    m_membersShuttle.setQueryCustomizerContext(queryCustomizerContext);
    m_errorPage.setQueryCustomizerContext(queryCustomizerContext);
    // A new context clears any child dialog, so an error page from earlier use is no longer
    // active.
    setChildDialog(null);
  }

  public String getPageButtonEventLabel(String name) {
    if (name == null) return null;
    if (name.equals("bi_cancel"))
      return getResourceString("thinCancel");
    else if (name.equals("bi_applyEditStep"))
      return getResourceString(isHierarchyError() ? "thinOK" : "thinApply");
    return null;
  }

  public String getPageButtonEventShortDesc(String name) {
    if (name == null) return null;
    if (name.equals("bi_cancel"))
      return getResourceString("thinCancelDesc");
    else if (name.equals("bi_applyEditStep"))
      return getResourceString(isHierarchyError() ? "thinOKDesc" : "thinApplyDesc");
    return null;
  }

  public SelectItemsShuttle getMembersShuttle() {
    return m_membersShuttle;
  }

  // State access implementation
  private class BaseState {
    /**
     * These fields are a snapshot that getStateAsObjectNode compares the live values against.
     */
    public String dimension;
    public String dimensionLabel;
    public boolean error;
    public String inlineMessage;
  }

  /**
   * Establishes a "base" state for the thin bean for later state extraction.
   * 
   * @param checkPoint true if the "checkpoint" state should be used.
   */
  protected void _establishBaseState(boolean checkPoint) throws ThinException {
    BaseState base = (checkPoint ? m_checkpointState : m_baseState);

    base.dimension = m_dimension;
    base.dimensionLabel = m_dimensionLabel;
    // The error is recorded as whether the error page is the active child dialog, not from
    // m_hierarchyError.
    base.error = (getActiveChildDialog() == m_errorPage);
    base.inlineMessage = m_inlineMessage;

    super._establishBaseState(checkPoint);
  }

  /**
   * Restores the state of this thin bean from a prior marshalled state.
   * 
   * @param cpNode the ObjectNode containing the marshalled state for this thin bean.
   * @param checkPoint true if the "checkpoint" state should be used.
   * @throws ThinException
   */
  public void setStateAsObjectNode(ObjectNode cpNode, boolean checkPoint) throws ThinException {
    BaseState base = (checkPoint ? m_checkpointState : m_baseState);

    m_dimension = BaseStatefulThinBean.getStateProperty(cpNode, base.dimension, DIMENSION_ID);
    m_dimensionLabel = BaseStatefulThinBean.getStateProperty(cpNode, base.dimensionLabel, DIMENSION_LABEL_ID);
    boolean error = BaseStatefulThinBean.getStateProperty(cpNode, base.error, ERROR_ID);
    // Restoring the error sets or clears the error page as the child dialog.
    setChildDialog(error ? m_errorPage : null);
    m_inlineMessage = BaseStatefulThinBean.getStateProperty(cpNode, base.inlineMessage, INLINE_MESSAGE_ID);

    super.setStateAsObjectNode(cpNode, checkPoint);
  }

  /**
   * Fills in a new ObjectNode instance with state from this thinbean which may be serialized. If this thinbean
   * does not need to store any state in addition to what is provided by the superclass, null is returned
   * instead.
   * 
   * @param id the name of the object node to use.
   * @param checkPoint true if the "checkpoint" state should be used.
   * @return the marshalled state for this thin bean.
   */
  public ObjectNode getStateAsObjectNode(String id, boolean checkPoint) throws ThinException {
    BaseState base = (checkPoint ? m_checkpointState : m_baseState);

    ObjectNode cpNode = super.getStateAsObjectNode(id, checkPoint);
    boolean useNewNode = (cpNode != null);
    if (!useNewNode) cpNode = new ObjectNode(id);

    // Each property is written only through addStateProperty, and each result is OR-ed into the
    // return decision.
    useNewNode |= BaseStatefulThinBean.addStateProperty(cpNode, m_dimension, base.dimension, DIMENSION_ID);
    useNewNode |= BaseStatefulThinBean.addStateProperty(cpNode, m_dimensionLabel, base.dimensionLabel, DIMENSION_LABEL_ID);
    useNewNode |= BaseStatefulThinBean.addStateProperty(cpNode, getActiveChildDialog() == m_errorPage, base.error, ERROR_ID);
    useNewNode |= BaseStatefulThinBean.addStateProperty(cpNode, m_inlineMessage, base.inlineMessage, INLINE_MESSAGE_ID);

    // A null result means nothing here or in the superclass needs saving.
    return useNewNode ? cpNode : null;
  }

  // Data members.
  protected String m_defaultName = "editInitialStep";
  protected String m_dimension;
  /**
   * An empty default keeps the title pattern from receiving a null label before any dimension is
   * set.
   */
  protected String m_dimensionLabel = "";
  protected UINode m_UINode;
  protected SelectItemsShuttle m_membersShuttle;
  protected UnrelatedDimensionsError m_errorPage;
  private BaseState m_baseState = new BaseState();
  private BaseState m_checkpointState = new BaseState();
  protected String m_inlineMessage;
  private boolean m_hierarchyError;

  // Data constants.
  private static final String _SET_DIMENSION = "setDimension";
  /**
   * These short keys name the properties in the marshalled node.
   */
  private static final String DIMENSION_ID = "dim";
  private static final String INLINE_MESSAGE_ID = "im";
  private static final String DIMENSION_LABEL_ID = "lab";
  private static final String ERROR_ID = "err";

}
