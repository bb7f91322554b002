package oracle.dss.thin.beans;

import java.util.EventListener;

/**
 * Told when a ThinBeanDialog gets its "bi_init" event.
 */
public interface ThinBeanDialogListener extends EventListener
{
  public void handleInitEvent(InitEvent event);
}
