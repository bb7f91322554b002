package oracle.dss.datautil.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows an exception to the user over a component, and returns the option the user chose.
 */
public class ExceptionListenerDialog
{
   private Component m_parent;
   private String m_strTitle;

   public ExceptionListenerDialog(Component parent, String strTitle)
   {
      m_parent = parent;
      m_strTitle = strTitle;
   }

   /**
    * Sets the component the dialog is shown over.
    */
   public void setComponentParent(Component parent)
   {
      m_parent = parent;
   }

   public Component getComponentParent()
   {
      return m_parent;
   }

   /**
    * Shows the exception's message; returns JOptionPane.OK_OPTION once the user closed it.
    */
   public int showException(Throwable throwable)
   {
      String strMessage = throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
      JOptionPane.showMessageDialog(m_parent, strMessage, m_strTitle, JOptionPane.ERROR_MESSAGE);
      return JOptionPane.OK_OPTION;
   }
}
