/*
 * Renders each Privilege in the combo box list as a localized label from the UI text bundle, using
 * the locale last given to setLocale; other values keep the default renderer's text.
 */
package oracle.dss.persistence.gui;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import oracle.dss.bicontext.Privilege;

/**
 * Shows a privilege of the privilege combo box by its name.
 */
class PrivilegeComboBoxRenderer extends DefaultListCellRenderer
{
  /**
   * Null until setLocale is called, and getName then uses the JVM default locale.
   */
  private Locale m_locale;

  public void setLocale(Locale locale)
  {
    m_locale = locale;
    super.setLocale(locale);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index,
    boolean isSelected, boolean cellHasFocus)
  {
    // Applies selection colors, font and the value's toString text first; only that text is
    // replaced below.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof Privilege)
      setText(getName((Privilege)value));
    return this;
  }

  private String getName(Privilege p)
  {
    ResourceBundle resources = PersistenceUtilities.getUITextBundle(m_locale == null ? Locale.getDefault() : m_locale);
    if (p.equals(Privilege.LIST))
      return resources.getString("COMMON.LIST");
    if (p.equals(Privilege.READ))
      return resources.getString("COMMON.READ");
    if (p.equals(Privilege.WRITE))
      return resources.getString("COMMON.WRITE");
    if (p.equals(Privilege.ADD_FOLDER))
      return resources.getString("COMMON.ADDFOLDER");
    if (p.equals(Privilege.FULL_CONTROL))
      return resources.getString("COMMON.FULLCONTROL");
    // A privilege outside the five known ones shows its toString text.
    return p.toString();
  }
}
