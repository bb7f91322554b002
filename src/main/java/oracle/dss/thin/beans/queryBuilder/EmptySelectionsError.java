/*
 * Shows a warning page telling the user that some selections are empty, with Cancel and OK buttons
 * whose events close the page with the canceled flag set or cleared. It also carries dimension
 * names, a finished flag and a page index for other code to read and write. These three properties
 * take part in state saving: _establishBaseState copies them into a base or checkpoint baseline,
 * getStateAsObjectNode writes the ones that differ from it, and setStateAsObjectNode restores
 * them. Each of these steps then hands off to the superclass.
 */
package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.xml.ObjectNode;

public class EmptySelectionsError extends BaseQueryPage {

  public EmptySelectionsError() {
    // Instance field initializers run before this constructor body, so m_defaultName already holds
    // "emptySelectionsError" here.
    setThinBeanName(m_defaultName);
  }
  
  protected String getComponentPageMessageType(RenderingContext context) {
    return "warning";
  }

  protected UINode getComponentPageStatusUINode(RenderingContext context) {
    return new StyledTextBean(getResourceString("emptySelectionsErrorDescription"), "OraInstructionTextStrong");
  }
  
  public String[] getDimensions() {
    return m_dimensions;
  }

  public void setDimensions(String[] dimensions) {
    m_dimensions = dimensions;
  }

  public void setFinished(boolean finished) {
    m_finished = finished;
  }
  
  public boolean isFinished() {
    return m_finished;
  }
  
  public void setPageIndex(int index) {
    m_pageIndex = index;
  }

  public int getPageIndex() {
    return m_pageIndex;
  }
  
  /**
   * Both recognised events close the page and differ only in the canceled flag. Any other event is
   * ignored, the superclass handler is never consulted, and 0 is returned in every case.
   */
  public int handleComponentEvent(QueryParameterProvider inputParameters) throws ThinException {
    String event = inputParameters.getQueryParameter("event");
    
    if (event.equals("bi_cancel")) {
      setCanceled(true);
      close(inputParameters);
    } else if (event.equals("bi_fillEmptySelections")) {
      setCanceled(false);
      close(inputParameters);
    }

    return 0;
  }

  public UINode getContentUINode(RenderingContext renderingContext) {
    // The content bean is built on the first request, and the same instance is reused for every
    // later render.
    if (m_UINode == null) {
      m_UINode = new EmptySelectionsErrorBean(this);
    }
    return m_UINode;
  }
  
  public String[] getPageButtonEvents() {
    // The array order sets the button order. Each entry must match a branch in the label and
    // short-description methods, which return null for anything else.
    return new String[] { "bi_cancel", "bi_fillEmptySelections" };
  }

  public String getPageButtonEventLabel(String event) {
      if (event == null) {
          return null;
      }
      if (event.equals("bi_cancel")) {
          return getResourceString("thinCancel");
      } else if (event.equals("bi_fillEmptySelections")) {
          return getResourceString("thinOK");
      } 
      
      return null;
    }  

  public String getPageButtonEventShortDesc(String event) {
      if (event == null) {
          return null;
      }
      if (event.equals("bi_cancel")) {
          return getResourceString("thinCancelDesc");
      } else if (event.equals("bi_fillEmptySelections")) {
          return getResourceString("thinOKDesc");
      } 
      
      return null;
  }

  //
  // Here starts the code for handling the state.
  //
protected void _establishBaseState(boolean checkpoint) throws ThinException {
  // The checkpoint flag picks which of two independent baselines is filled, so saving a checkpoint
  // never disturbs the base snapshot.
  BaseState base = checkpoint ? m_checkpointState : m_baseState;
  if (m_dimensions == null) 
    base.dimensions = null;
  else 
    base.dimensions = m_dimensions.clone();
  base.finished = m_finished;
  base.pageIndex = m_pageIndex;
  super._establishBaseState(checkpoint);
}

public void setStateAsObjectNode(ObjectNode objectNode, boolean checkpoint) throws ThinException {
  BaseState base = checkpoint ? m_checkpointState : m_baseState;
  // Restores each property from the node, using the matching baseline value as the default.
  m_dimensions = getStateProperty(objectNode, base.dimensions, DIMENSIONS_ID);
  m_finished = getStateProperty(objectNode, base.finished, FINISHED_ID);
  m_pageIndex = getStateProperty(objectNode, base.pageIndex, PAGE_INDEX_ID);
  super.setStateAsObjectNode(objectNode, checkpoint);
}

public ObjectNode getStateAsObjectNode(String name, boolean checkpoint) throws ThinException {
  BaseState base = checkpoint ? m_checkpointState : m_baseState;
  ObjectNode objectNode = super.getStateAsObjectNode(name, checkpoint);
  // A non-null node from the superclass means it already found changed state, so that node is
  // reused and this class's properties are added to it.
  boolean stateChanged = (objectNode != null);
  if (!stateChanged)
    objectNode = new ObjectNode(name);
  // The non-short-circuit | makes all three addStateProperty calls run, so every changed property
  // is written even after an earlier one reports a change.
  stateChanged |= addStateProperty(objectNode, m_dimensions, base.dimensions, DIMENSIONS_ID) |
      addStateProperty(objectNode, m_finished, base.finished, FINISHED_ID) | 
      addStateProperty(objectNode, m_pageIndex, base.pageIndex, PAGE_INDEX_ID);
  // Null tells the caller that nothing differs from the chosen baseline.
  return (stateChanged ? objectNode : null);
}

// For state support.  Holds the modifiable properties of this bean.
private class BaseState {
  String[] dimensions;
  boolean finished;
  int pageIndex;
}

protected String m_defaultName = "emptySelectionsError";

protected UINode m_UINode;
protected String[] m_dimensions;
protected boolean m_finished;
/**
 * Starts at -1 until setPageIndex assigns an index.
 */
private int m_pageIndex = -1;

private BaseState m_baseState = new BaseState();
private BaseState m_checkpointState = new BaseState();


// The following strings are the keys used for getting
// and setting the state properties.
private static final String DIMENSIONS_ID = "dims";
private static final String FINISHED_ID = "fin";
private static final String PAGE_INDEX_ID = "pi";

}
