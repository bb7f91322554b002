package oracle.dss.customPane;

import java.util.EventObject;

/**
 * An event at a location of a CustomDocument: a click on the pane or the
 * Enter key.
 */
public class CustomPaneEvent extends EventObject {

  private int m_nEventLoc;

  public CustomPaneEvent(int nEventLoc, CustomDocument document) {
    super(document);
    m_nEventLoc = nEventLoc;
  }

  public int getEventLoc() {
    return m_nEventLoc;
  }

  public CustomDocument getDocument() {
    return (CustomDocument)getSource();
  }
}
