package oracle.dss.datautil.gui;

import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

/**
 * A text area in a form: Tab and Shift+Tab move the focus on instead of typing a tab.
 */
public class JTextAreaExtended extends JTextArea
{
   public JTextAreaExtended()
   {
      super();
   }

   protected void processComponentKeyEvent(KeyEvent e)
   {
      if (e.getKeyCode() == KeyEvent.VK_TAB && !e.isControlDown())
      {
         if (e.getID() == KeyEvent.KEY_PRESSED)
         {
            if (e.isShiftDown())
               transferFocusBackward();
            else
               transferFocus();
         }
         e.consume();
         return;
      }
      super.processComponentKeyEvent(e);
   }
}
