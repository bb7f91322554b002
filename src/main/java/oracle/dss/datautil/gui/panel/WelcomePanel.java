/*
 * Base panel with the fixed ID "welcomePanel" that stores a description string; subclasses supply
 * the image, title and welcome text, and getImageIcon returns null unless overridden.
 */
package oracle.dss.datautil.gui.panel;

import java.awt.Image;

import javax.swing.ImageIcon;

public abstract class WelcomePanel extends DefaultStandardPanel
{
  public static final String WELCOME_PANEL_ID = "welcomePanel";

  public String getId()
  {
    return WELCOME_PANEL_ID;
  }

  public String getDescription()
  {
    return m_strDescription;
  }

  public void setDescription(String strDescription)
  {
    m_strDescription = strDescription;
  }

  private String m_strDescription;

  public ImageIcon getImageIcon()
  {
    return null;
  }
  public abstract Image getImage();
  public abstract String getTitle();
  public abstract String getWelcomeInformation();
}
