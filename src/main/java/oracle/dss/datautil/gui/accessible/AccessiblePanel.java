package oracle.dss.datautil.gui.accessible;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel whose accessible name is the text of its accessible label (a label that is not shown),
 * so a screen reader reads what the panel shows as a whole.
 */
public class AccessiblePanel extends JPanel
{
   private final JLabel m_accessibleLabel = new JLabel();

   public AccessiblePanel()
   {
      super();
   }

   /**
    * Returns the label whose text the panel is read as.
    */
   public JLabel getAccessibleLabel()
   {
      return m_accessibleLabel;
   }

   public AccessibleContext getAccessibleContext()
   {
      if (accessibleContext == null)
      {
         accessibleContext = new AccessibleJPanel()
         {
            public String getAccessibleName()
            {
               String strText = m_accessibleLabel.getText();
               if (strText != null && strText.length() > 0)
                  return strText;
               return super.getAccessibleName();
            }
         };
      }
      return accessibleContext;
   }
}
