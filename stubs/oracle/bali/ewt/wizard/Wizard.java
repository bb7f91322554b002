/*
 * Stand-in for the Swing extension toolkit's wizard, written for this project from its callers:
 * the wizard base with its button row (Help; Back, Next, Finish, Cancel, and Apply while
 * setCanApply(true)). A subclass changes what a button does by overriding doHelp, doPrevious,
 * doNext, doFinish, doCancel or doApply.
 */
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class Wizard extends BaseWizard
{
  private JButton m_help;
  private JButton m_back;
  private JButton m_next;
  private JButton m_finish;
  private JButton m_cancel;
  private JButton m_apply;

  public Wizard()
  {
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Object source = e.getSource();
        if (source == m_help)
          doHelp();
        else if (source == m_back)
          doPrevious();
        else if (source == m_next)
          doNext();
        else if (source == m_finish)
          doFinish();
        else if (source == m_cancel)
          doCancel();
        else if (source == m_apply)
          doApply();
      }
    };
    m_help = _button("Help", listener);
    m_back = _button("< Back", listener);
    m_next = _button("Next >", listener);
    m_finish = _button("Finish", listener);
    m_cancel = _button(UIManager.getString("OptionPane.cancelButtonText"), listener);
    m_apply = _button("Apply", listener);

    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
    right.add(m_back);
    right.add(m_next);
    right.add(m_finish);
    right.add(m_cancel);
    right.add(m_apply);
    JPanel buttons = new JPanel(new BorderLayout());
    buttons.add(m_help, BorderLayout.WEST);
    buttons.add(right, BorderLayout.EAST);
    add(buttons, BorderLayout.SOUTH);
    _updateState();
  }

  private static JButton _button(String text, ActionListener listener)
  {
    JButton button = new JButton(text);
    button.addActionListener(listener);
    return button;
  }

  void _updateState()
  {
    // Called by the base class constructor too, before the buttons exist.
    if (m_next == null)
      return;
    m_back.setEnabled(_canGoBack());
    m_next.setEnabled(_canGoNext());
    m_finish.setEnabled(_canFinish());
    m_apply.setVisible(getCanApply());
    m_apply.setEnabled(getCanApply() && _canFinish());
  }
}
