package oracle.dss.datautil.gui.panel.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Hears the events a StandardPanel fires (PanelStateEvent, PanelDataChangedEvent).
 */
public interface PanelEventListener extends EventListener
{
   public void panelActionPerformed(EventObject event);
}
