package oracle.dss.datautil.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUtils;

/**
 * A dialog with OK, Cancel and Help buttons around its content. OK calls doOK and Cancel (or
 * Escape, or closing the window) doCancel; by default these close the dialog, confirmed or
 * cancelled. A subclass checks or takes the input there.
 */
public class StandardDialog extends JEWTDialog
{
   private HelpProvider m_helpProvider;
   /** False while the superclass constructor runs (it may call overridden methods), then true. */
   protected boolean m_bSuperCalled = true;

   public StandardDialog(Frame parent, String strTitle, boolean bModal, Component content)
   {
      super(parent, strTitle, BUTTON_OK | BUTTON_CANCEL | BUTTON_HELP);
      _init(bModal, content);
   }

   public StandardDialog(Dialog parent, String strTitle, boolean bModal, Component content)
   {
      super(parent, strTitle, BUTTON_OK | BUTTON_CANCEL | BUTTON_HELP);
      _init(bModal, content);
   }

   private void _init(boolean bModal, Component content)
   {
      setModal(bModal);
      if (content != null)
         setContent(content);
   }

   /**
    * Shows the dialog modally, centred on its owner, for the component (whose help the dialog
    * takes when it has none of its own); returns JOptionPane.OK_OPTION when it was closed with
    * OK, JOptionPane.CANCEL_OPTION otherwise.
    */
   public int display(Component over)
   {
      if (m_helpProvider == null && over != null && HelpUtils.getHelpProvider(over) != null)
         setHelpProvider(HelpUtils.getHelpProvider(over));
      return runDialog() ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
   }

   /**
    * OK (cancelled false) goes to doOK, Cancel (cancelled true) to doCancel.
    */
   protected void dismissDialog(boolean cancelled)
   {
      if (cancelled)
         doCancel();
      else
         doOK();
   }

   /**
    * Closes the dialog as confirmed.
    */
   protected void doOK()
   {
      super.dismissDialog(false);
   }

   /**
    * Closes the dialog as cancelled.
    */
   protected void doCancel()
   {
      super.dismissDialog(true);
   }

   /**
    * Sizes the dialog to the preferred size of its content, at least nMinimumWidth pixels wide.
    */
   public void setSize(int nMinimumWidth)
   {
      pack();
      if (getWidth() < nMinimumWidth)
         setSize(nMinimumWidth, getHeight());
   }

   /**
    * Enables or disables the OK button.
    */
   public void setOKButtonEnabled(boolean bEnabled)
   {
      AbstractButton ok = _findButton(getContentPane(), "OK");
      if (ok != null)
         ok.setEnabled(bEnabled);
   }

   public void setHelpProvider(HelpProvider helpProvider)
   {
      m_helpProvider = helpProvider;
      HelpUtils.setHelpProvider(getContentPane(), helpProvider);
   }

   public HelpProvider getHelpProvider()
   {
      return m_helpProvider;
   }

   /**
    * Returns the help topic of the dialog, or null.
    */
   public String getHelpContextID()
   {
      return null;
   }

   private static AbstractButton _findButton(Container container, String strCommand)
   {
      Component[] children = container.getComponents();
      for (int i = 0; i < children.length; i++)
      {
         if (children[i] instanceof AbstractButton &&
             strCommand.equals(((AbstractButton) children[i]).getActionCommand()))
            return (AbstractButton) children[i];
         if (children[i] instanceof Container)
         {
            AbstractButton found = _findButton((Container) children[i], strCommand);
            if (found != null)
               return found;
         }
      }
      return null;
   }
}
