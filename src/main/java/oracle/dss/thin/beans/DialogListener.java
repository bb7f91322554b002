package oracle.dss.thin.beans;

import java.util.EventListener;

/**
 * Told when a dialog is initialized, completed or canceled.
 */
public interface DialogListener extends EventListener
{
  public void handleDialogEvent(DialogEvent event);
}
