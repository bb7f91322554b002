package oracle.dss.datautil.gui.panel.event;

import java.util.EventObject;

/**
 * Tells that a panel changed data that other panels depend on (its type, such as
 * "dimensionChanged"), with the new value if any.
 */
public class PanelDataChangedEvent extends EventObject
{
   private String m_strType;
   private Object m_value;

   public PanelDataChangedEvent(Object source, String strType, Object value)
   {
      super(source);
      m_strType = strType;
      m_value = value;
   }

   public String getType()
   {
      return m_strType;
   }

   public Object getValue()
   {
      return m_value;
   }
}
