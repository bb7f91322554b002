package oracle.dss.datautil.gui.hierLevel;

import java.util.EventListener;

/**
 * Listens for changes of the hierarchy or levels chosen in a HierLevelComponent.
 */
public interface HierLevelListener extends EventListener
{
  /**
   * Called when the hierarchy or the levels change.
   */
  public void hierLevelChanged(HierLevelEvent event);
}
