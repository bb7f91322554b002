package oracle.dss.datautil.gui;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * A component shown as one tab of a TabbedPanel.
 */
public interface TabbedPanelComponent
{
   /**
    * Returns the component the tab shows.
    */
   public Component getComponent();

   /**
    * Returns the tab's title; it may mark its mnemonic with '&'.
    */
   public String getTitle();

   public ImageIcon getImageIcon();

   public Image getImage();

   public String getHelpContextId();

   /**
    * Called as the tab is shown (true) or left (false).
    */
   public boolean setActive(boolean bActive);

   /**
    * Tells whether the component's input is valid.
    */
   public boolean validateContents(Object context);
}
