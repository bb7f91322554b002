/*
 * Previews the data of one Selection in a query-builder page with a single OK button. The
 * selection comes in through setSelection, and getDataAccess lazily opens a QueryAccess from the
 * customizer context and a DataAccess for that selection, caching both until cleanup releases
 * them. Replacing the selection or the context, or pressing OK, runs cleanup first. Asymmetric
 * selections get no data access and switch the page to a warning with its own status text. Only
 * the start row used for paging is kept in saved state, against a base or checkpoint baseline.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.xml.ObjectNode;

public class PreviewSelection extends BaseQueryPage {

  public PreviewSelection() {
    setThinBeanName(m_defaultName);
  }
  
  public int handleComponentEvent(QueryParameterProvider inputParameters)
      throws ThinException {
    String event = inputParameters.getQueryParameter("event");
        
    if (event.equals("bi_applyDlg")) {
      // Releasing resources before close means the preview holds no query data once dismissed. The
      // event still falls through to the superclass handler afterwards.
      cleanup();
      close(inputParameters);
    } else if (event.equals("goto")) {
      return handleGotoRowEvent(inputParameters);
    }

    return super.handleComponentEvent(inputParameters);
  }
  
  protected int handleGotoRowEvent(QueryParameterProvider inputParameters) {
    // The "value" parameter is a one-based row number, so "21" sets start row 20. A missing value
    // leaves the start row unchanged, and non-numeric text makes Integer.valueOf throw
    // NumberFormatException.
    String value = inputParameters.getQueryParameter("value");
    if (value != null) {
      setStartRow(Integer.valueOf(value).intValue() - 1);
    }
    return 0;
  }  
  
  public UINode getContentUINode(RenderingContext renderingContext) {
    if (m_UINode == null) {
      m_UINode = new PreviewSelectionBean(this);
    }
    return m_UINode;
  }
  
  public String getTitle() {
    String result = super.getTitle();
    if (result == null) {
      return getDefaultTitle();
    }
    return result;
  }
  
  public String getDefaultTitle() {
    // Needs both the context and the selection. The selection's dimension ID is looked up in the
    // metadata manager and labelled with the context's display label type before filling the
    // "previewTitle" pattern.
    String result = null;
    try {
        MessageFormat nlpForm = new MessageFormat(getResourceString("previewTitle"));
        String[] args = new String[1];
        args[0] = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID(m_selection.getDimension()).
          toString(m_queryCustomizerContext.getDisplayLabelType());
        result = nlpForm.format(args);
    } catch (MetadataManagerException mme) {
        // A metadata failure is reported to the error handler, and the method then returns null.
        getErrorHandler().error(mme, getClass().getName(), "getTitle");
    }
    return result;
  } 
  
  public String[] getPageButtonEvents() {
    return new String[] { "bi_applyDlg" };
  } 
  
  public String getPageButtonEventLabel(String event) { 
    if (event == null) { 
      return null;
    }
    if (event.equals("bi_applyDlg")) {
      return getResourceString("thinOK");
    }
    return null;
  }  
  
  public String getPageButtonEventShortDesc(String event) { 
    if (event == null) { 
      return null;
    }
    if (event.equals("bi_applyDlg")) {
      return getResourceString("thinOKDesc");
    }
    return null;
  } 
  
  public void setQueryCustomizerContext(QueryCustomizerContext queryCustomizerContext) {
    cleanup();
    super.setQueryCustomizerContext(queryCustomizerContext);  
  }
  
  protected String getComponentPageTitle(RenderingContext context) {
    // Asymmetric selections keep the superclass heading. Otherwise the selection title is used,
    // combined with the parent process name through the "previewProcess" pattern ({0} the process,
    // {1} the title) when a parent process exists.
    if(m_selection != null && m_selection.isAsymmetric()) {
      return super.getComponentPageTitle(context);
    } else {
      String selectionTitle = getTitle();
      String parentProcessName = getParentProcessName(context);
      if (parentProcessName != null) {
        return MessageFormat.format(getResourceString("previewProcess"), new String[]{parentProcessName, selectionTitle});
      }
      return selectionTitle;
    }
  }
  
  protected String getComponentPageMessageType(RenderingContext context) { 
    if(m_selection != null && m_selection.isAsymmetric()) {
      return "warning";
    } else {
      return super.getComponentPageMessageType(context);
    }
  }
  
  protected UINode getComponentPageStatusUINode(RenderingContext context) {
    if(m_selection != null && m_selection.isAsymmetric()) {
      return new StyledTextBean(getResourceString("previewNATitle"), "OraInstructionTextStrong");
    }else {
      return super.getComponentPageStatusUINode(context);
    }
  }  
  
  public Selection getSelection() {
    return m_selection;
  }
  
  public void setSelection(Selection selection) {
    // cleanup also clears m_selection, so the new selection must be assigned after it. This order
    // also releases data opened for the previous selection.
    cleanup();
    m_selection = selection;
  }
  
  public DataAccess getDataAccess() {
    // Data is fetched once per selection. Null is returned when no selection is set or the
    // selection is asymmetric.
    if (m_dataAccess == null && m_selection != null && !m_selection.isAsymmetric()) {
      m_queryAccess = m_queryCustomizerContext.getQueryContext().createQueryAccess();
      m_dataAccess = m_queryAccess.getDataAccess(m_selection);
    }
    return m_dataAccess;
  }
  
  public void cleanup() {
    super.cleanup();

    // The DataAccess was obtained from the QueryAccess, so it is released first, before its
    // source.
    if (m_dataAccess != null) {
      m_dataAccess.release();
      m_dataAccess = null;
    }
    if (m_queryAccess != null) {
        m_queryAccess.release();
        m_queryAccess = null;
    }
    
    m_selection = null;
    
    // Resets paging so that a new selection starts at the first row.
    m_startRow = 0;
  }
  
  public int getStartRow() {
    return m_startRow;
  }
  
  public void setStartRow(int value) {
    m_startRow = value;
  }
  
  public BaseThinBeanUI getComponentAlternateSource(String id) {
    // Id "0" resolves to this page itself; every other id is passed to the superclass.
    if (id.equals(ALTERNATE_SOURCE_ID))
    {
      return this;
    }
    else
    {
      return super.getComponentAlternateSource(id);
    }
  }
  
  //
  // Here starts the code for handling the state.
  //
  protected void _establishBaseState(boolean checkpoint) throws ThinException {
    BaseState base = checkpoint ? m_checkpointState : m_baseState;
    // Only the start row is copied to the baseline; the selection and its data are not part of
    // saved state.
    base.startRow = m_startRow;
    super._establishBaseState(checkpoint);
  }

  public void setStateAsObjectNode(ObjectNode objectNode, boolean checkpoint) throws ThinException {
    BaseState base = checkpoint ? m_checkpointState : m_baseState;
    m_startRow = getStateProperty(objectNode, base.startRow, START_ROW_ID);
    super.setStateAsObjectNode(objectNode, checkpoint);
  }

  public ObjectNode getStateAsObjectNode(String name, boolean checkpoint) throws ThinException {
    BaseState base = checkpoint ? m_checkpointState : m_baseState;
    ObjectNode objectNode = super.getStateAsObjectNode(name, checkpoint);
    boolean stateChanged = (objectNode != null);
    if (!stateChanged)
      objectNode = new ObjectNode(name);
    // A changed start row alone is enough to return a node, even when the superclass reported no
    // change.
    stateChanged |= addStateProperty(objectNode, m_startRow, base.startRow, START_ROW_ID);
    return (stateChanged ? objectNode : null);
  }
  
  private class BaseState {
    int startRow;
  }
  
  
  protected String m_defaultName = "prevSel";
  
  protected UINode m_UINode;
  
  // The previewed selection and its data
  protected Selection m_selection;
  protected DataAccess m_dataAccess;
  protected QueryAccess m_queryAccess;
  /**
   * Zero-based index of the first previewed row, reset to 0 by cleanup.
   */
  protected int m_startRow;
  
  public static final String ALTERNATE_SOURCE_ID = "0";
  
  private BaseState m_baseState = new BaseState();
  private BaseState m_checkpointState = new BaseState();
  
  private static final String START_ROW_ID = "sr";
}
