package oracle.dss.customPane;

import java.util.EventListener;

/**
 * Listens for clicks on a CustomPane.
 */
public interface CustomPaneMouseListener extends EventListener {

  public void eventDispatched(CustomPaneEvent e);
}
