package oracle.dss.datautil.gui.panel;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;

import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.panel.event.PanelEventListener;

/**
 * A panel of a builder. The builder's dialog shows it as one page: it activates the panel when
 * the page is shown, has it write its controls back into the content (updateData(false)) and
 * validate them before the page is left, and hears the panel's events.
 */
public interface StandardPanel
{
   /**
    * Returns the ID the builder knows the panel by.
    */
   public String getId();

   /**
    * Returns the title shown above the panel.
    */
   public String getTitle();

   /**
    * Returns the image shown beside the panel, or null.
    */
   public Image getImage();

   public ImageIcon getImageIcon();

   /**
    * Returns the component that shows the panel.
    */
   public Component getComponent();

   public BuilderContext getBuilderContext();

   public void setBuilderContext(BuilderContext context);

   /**
    * Returns the object the panel edits.
    */
   public Object getPanelContent();

   public void setPanelContent(Object content);

   /**
    * Builds the panel's controls; returns false when it can't.
    */
   public boolean initUIContent() throws DataUtilException;

   /**
    * Called as the panel is shown (true) or left (false); returns false when it can't be shown.
    */
   public boolean setActive(boolean bActive) throws DataUtilException;

   /**
    * With true, copies the content into the controls; with false, copies the controls into the
    * content.
    */
   public boolean updateData(boolean bSync) throws DataUtilException;

   /**
    * Tells whether the panel's input is valid; the hint tells why the builder asks.
    */
   public boolean validateContents(Object hint);

   public String getHelpContextID();

   public void addPanelEventListener(PanelEventListener listener);

   public void removePanelEventListener(PanelEventListener listener);

   /**
    * Releases what the panel holds.
    */
   public void cleanup();
}
