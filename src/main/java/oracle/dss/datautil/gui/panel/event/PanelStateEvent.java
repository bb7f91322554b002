package oracle.dss.datautil.gui.panel.event;

import java.util.EventObject;

/**
 * Tells that a part of a panel's input (its type, such as "calcName") has become valid or
 * invalid: the state info is "valid" or "invalid". A panel whose parts are not all valid can't
 * be left forward in a wizard.
 */
public class PanelStateEvent extends EventObject
{
   private String m_strType;
   private String m_strStateInfo;
   private Object m_value;

   public PanelStateEvent(Object source, String strType, String strStateInfo)
   {
      this(source, strType, strStateInfo, null);
   }

   public PanelStateEvent(Object source, String strType, String strStateInfo, Object value)
   {
      super(source);
      m_strType = strType;
      m_strStateInfo = strStateInfo;
      m_value = value;
   }

   public String getType()
   {
      return m_strType;
   }

   public String getStateInfo()
   {
      return m_strStateInfo;
   }

   public Object getValue()
   {
      return m_value;
   }
}
