package oracle.dss.customPane;

import java.util.EventListener;

/**
 * Listens for the Enter key in a CustomDocument.
 */
public interface CustomPaneKeyBdListener extends EventListener {

  public void eventDispatched(CustomPaneEvent e);
}
