package oracle.dss.persistence.gui;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUtils;

/**
 * The help provider of the catalog dialogs when no help system is installed: it tells that help
 * is not available for the asked topic.
 */
public class DefaultHelpProvider implements HelpProvider
{
  private Locale m_locale;

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public void showHelp(Object helpObject)
  {
    String id = null;
    if (helpObject instanceof Component)
      id = HelpUtils.getHelpID((Component)helpObject);
    ResourceBundle bundle = PersistenceUtilities.getUIMessageBundle(m_locale);
    JOptionPane.showMessageDialog(helpObject instanceof Component ? (Component)helpObject : null,
      MessageFormat.format(bundle.getString("COMMON.NOHELP"), new Object[]{id}),
      bundle.getString("COMMON.HELP"), JOptionPane.INFORMATION_MESSAGE);
  }
}
