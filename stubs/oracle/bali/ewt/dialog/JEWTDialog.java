/*
 * Stand-in for the Swing extension toolkit's standard dialog, written for this project from its
 * callers. The constructor's button mask picks the buttons of the dialog's button bar: BUTTON_OK
 * (1), BUTTON_CANCEL (2) and BUTTON_HELP (4); their action commands are "OK", "CANCEL" and "HELP".
 * The content pane holds one panel with the content in its centre and the DialogButtonBar below.
 * runDialog shows the dialog modally and returns once it is dismissed: OK dismisses with
 * dismissDialog(false); Cancel, Escape and closing the window with dismissDialog(true). Help asks
 * the HelpProvider that HelpUtils finds for the content.
 */
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.bali.ewt.help.HelpUtils;

public class JEWTDialog extends JDialog
{
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;
  public static final int BUTTON_HELP = 4;

  private JPanel m_main;
  private Component m_content;
  private Component m_initialFocus;
  private boolean m_cancelled = true;

  public JEWTDialog(Frame parent, String title, int buttons)
  {
    super(parent, title, true);
    _init(buttons);
  }

  public JEWTDialog(Dialog parent, String title, int buttons)
  {
    super(parent, title, true);
    _init(buttons);
  }

  private void _init(int buttons)
  {
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    m_main = new JPanel(new BorderLayout(0, 10));
    m_main.setBorder(new EmptyBorder(10, 10, 10, 10));
    getContentPane().add(m_main, BorderLayout.CENTER);

    if (buttons != 0)
    {
      DialogButtonBar bar = new DialogButtonBar();
      ActionListener listener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          String command = e.getActionCommand();
          if ("OK".equals(command))
            dismissDialog(false);
          else if ("CANCEL".equals(command))
            dismissDialog(true);
          else if ("HELP".equals(command))
            _help();
        }
      };
      if ((buttons & BUTTON_OK) != 0)
      {
        JButton ok = _button(bar, UIManager.getString("OptionPane.okButtonText"), "OK", listener);
        getRootPane().setDefaultButton(ok);
      }
      if ((buttons & BUTTON_CANCEL) != 0)
        _button(bar, UIManager.getString("OptionPane.cancelButtonText"), "CANCEL", listener);
      if ((buttons & BUTTON_HELP) != 0)
        _button(bar, "Help", "HELP", listener);
      m_main.add(bar, BorderLayout.SOUTH);
    }

    getRootPane().registerKeyboardAction(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dismissDialog(true);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        dismissDialog(true);
      }
    });
  }

  private static JButton _button(DialogButtonBar bar, String text, String command,
                                 ActionListener listener)
  {
    JButton button = new JButton(text);
    button.setActionCommand(command);
    button.addActionListener(listener);
    bar.add(button);
    return button;
  }

  /**
   * Puts the component in the centre of the dialog, in place of the previous content.
   */
  public void setContent(Component content)
  {
    if (m_content != null)
      m_main.remove(m_content);
    m_content = content;
    if (content != null)
      m_main.add(content, BorderLayout.CENTER);
    m_main.revalidate();
    m_main.repaint();
  }

  /**
   * Names the component that gets the focus when the dialog is shown.
   */
  public void setInitialFocus(Component component)
  {
    m_initialFocus = component;
  }

  public void setPreferredSize(int width, int height)
  {
    setPreferredSize(new Dimension(width, height));
  }

  /**
   * Shows the dialog modally; returns true when it was dismissed with OK, false when cancelled.
   * A dialog that was given no size gets its preferred size.
   */
  public boolean runDialog()
  {
    m_cancelled = true;
    if (getWidth() == 0 || getHeight() == 0)
      pack();
    setLocationRelativeTo(getOwner());
    final Component focus = m_initialFocus;
    if (focus != null)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          focus.requestFocusInWindow();
        }
      });
    }
    setModal(true);
    setVisible(true);
    return !m_cancelled;
  }

  /**
   * Closes the dialog; cancelled tells whether it was cancelled rather than confirmed.
   */
  protected void dismissDialog(boolean cancelled)
  {
    m_cancelled = cancelled;
    setVisible(false);
  }

  private void _help()
  {
    Component target = m_content != null ? m_content : getContentPane();
    HelpProvider provider = HelpUtils.getHelpProvider(target);
    if (provider == null)
      return;
    try
    {
      provider.showHelp(target);
    }
    catch (HelpUnavailableException e)
    {
      getToolkit().beep();
    }
  }
}
