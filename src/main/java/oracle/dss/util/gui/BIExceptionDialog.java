/*
 * Builds the whole dialog in _init from either constructor; runDialog then packs it, centres it on
 * its owner and shows it modally. The OK, Details and Help buttons and the Escape key share one
 * ActionListener that dispatches on the action command string. The details pane starts hidden, and
 * _toggleDetails shows or hides it, relabelling the button and repacking; its text is built once
 * by _details at construction. Button texts come from a bundle loaded for the given locale, or the
 * default locale when none is given.
 */
package oracle.dss.util.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;

import oracle.dss.util.BIException;

/**
 * Shows an error to the user: the message beside an error icon and, under Details, the chain of
 * exceptions that led to it (a BIException's previous exceptions, else the causes) with the
 * stack trace of the exception shown. Help asks the help provider, once one is set, to show help
 * for this dialog.
 */
public class BIExceptionDialog extends JDialog
{
  private Throwable m_exception;
  private HelpProvider m_helpProvider;
  private JButton m_help;
  private JButton m_details;
  private JScrollPane m_detailsPane;
  private ResourceBundle m_bundle;

  public BIExceptionDialog(Frame parent, Throwable exception, String title, String message,
                           Locale locale)
  {
    // The true makes the dialog modal, so runDialog blocks until it closes.
    super(parent, title, true);
    _init(exception, message, locale);
  }

  public BIExceptionDialog(Dialog parent, Throwable exception, String title, String message,
                           Locale locale)
  {
    super(parent, title, true);
    _init(exception, message, locale);
  }

  /**
   * Sets the provider that Help asks; the Help button shows only while one is set.
   */
  public void setHelpProvider(HelpProvider provider)
  {
    m_helpProvider = provider;
    m_help.setVisible(provider != null);
  }

  /**
   * Shows the dialog modally and returns once the user has closed it.
   */
  public void runDialog()
  {
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }

  private void _init(Throwable exception, String message, Locale locale)
  {
    m_exception = exception;
    // A null locale falls back to the default, used alike for the component locale, the bundle and
    // the OK text.
    if (locale == null)
      locale = Locale.getDefault();
    setLocale(locale);
    m_bundle = ResourceBundle.getBundle("oracle.dss.util.gui.resource.UtilGUIBundle", locale);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // Without a message the exception's toString is shown; with neither, the text area is empty.
    if (message == null && exception != null)
      message = exception.toString();
    JTextArea text = new JTextArea(message, 0, 40);
    text.setEditable(false);
    // Read-only, unfocusable, transparent and in the label font, the wrapped text area reads as a
    // label that spreads a long message over several lines.
    text.setFocusable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setOpaque(false);
    text.setFont(UIManager.getFont("Label.font"));
    text.setBorder(null);
    text.setSize(text.getPreferredSize());

    JPanel top = new JPanel(new BorderLayout(12, 0));
    top.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.WEST);
    top.add(text, BorderLayout.CENTER);

    JTextArea details = new JTextArea(_details(exception), 10, 50);
    details.setEditable(false);
    details.setCaretPosition(0);
    m_detailsPane = new JScrollPane(details);
    m_detailsPane.setVisible(false);

    // The command strings here must match those given to _button and to the Escape binding; any
    // other command is ignored.
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        String command = e.getActionCommand();
        if ("OK".equals(command))
          dispose();
        else if ("DETAILS".equals(command))
          _toggleDetails();
        else if ("HELP".equals(command))
          _help();
      }
    };
    JButton ok = _button(UIManager.getString("OptionPane.okButtonText", locale), "OK", listener);
    m_details = _button(m_bundle.getString("Details"), "DETAILS", listener);
    // With no exception the details text is empty, so the button is disabled.
    m_details.setEnabled(exception != null);
    m_help = _button(m_bundle.getString("Help"), "HELP", listener);
    // Hidden until setHelpProvider supplies a provider.
    m_help.setVisible(false);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 6, 0));
    buttons.add(ok);
    buttons.add(m_details);
    buttons.add(m_help);

    JPanel main = new JPanel(new BorderLayout(0, 10));
    main.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    main.add(top, BorderLayout.NORTH);
    main.add(m_detailsPane, BorderLayout.CENTER);
    main.add(buttons, BorderLayout.SOUTH);
    setContentPane(main);
    getRootPane().setDefaultButton(ok);
    // Escape sends the OK command through the same listener, so it closes the dialog as OK does.
    getRootPane().registerKeyboardAction(listener, "OK",
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  private static JButton _button(String text, String command, ActionListener listener)
  {
    JButton button = new JButton(text);
    button.setActionCommand(command);
    button.addActionListener(listener);
    return button;
  }

  private void _toggleDetails()
  {
    boolean show = !m_detailsPane.isVisible();
    m_detailsPane.setVisible(show);
    m_details.setText(m_bundle.getString(show ? "HideDetails" : "Details"));
    // pack resizes the window to fit the pane being shown or hidden.
    pack();
  }

  private void _help()
  {
    if (m_helpProvider == null)
      return;
    try
    {
      m_helpProvider.showHelp(this);
    }
    catch (HelpUnavailableException e)
    {
      // When the provider cannot show help, the user only hears a beep.
      getToolkit().beep();
    }
  }

  /**
   * One line per exception of the chain, then the stack trace of the exception shown.
   */
  private static String _details(Throwable exception)
  {
    if (exception == null)
      return "";
    StringWriter out = new StringWriter();
    PrintWriter writer = new PrintWriter(out);
    int depth = 0;
    // A BIException's previous exception is followed in preference to the cause. The loop stops at
    // a null link, at an exception that points to itself, or after 20 lines, which also ends
    // longer cycles: a BIException A whose previous is B, with B caused by C, gives lines for A, B
    // and C.
    for (Throwable t = exception; t != null && depth < 20; depth++)
    {
      writer.println(t.toString());
      Throwable next = t instanceof BIException ? ((BIException)t).getPreviousException() : null;
      if (next == null)
        next = t.getCause();
      t = next == t ? null : next;
    }
    writer.println();
    // Only the top exception's trace is printed; printStackTrace itself appends Caused by sections
    // for its causes.
    exception.printStackTrace(writer);
    writer.flush();
    return out.toString();
  }
}
