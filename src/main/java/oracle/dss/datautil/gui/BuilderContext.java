package oracle.dss.datautil.gui;

import java.util.Vector;

import oracle.dss.datautil.gui.panel.StandardPanel;

/**
 * The context that a builder (such as the calculation builder) gives its
 * panels, views and helpers: the metadata manager and query it works on, the
 * object it builds, its panels and the dialog that shows them.
 */
public interface BuilderContext extends ComponentContext
{
   /**
    * Returns the object being built (for the calculation builder, its CalcStep).
    */
   public Object getBuilderContent();

   /**
    * Sets the object being built.
    */
   public void setBuilderContent(Object content);

   /**
    * Returns the mode the builder runs in, "wizard" or "tabbed".
    */
   public String getMode();

   /**
    * Returns the builder's title.
    */
   public String getTitle();

   /**
    * Returns the dialog that shows the builder's panels, or null before it is made.
    */
   public BuilderDialog getContainer();

   /**
    * Returns the builder's panels, in order.
    */
   public Vector getPanelList();

   /**
    * Returns the panel registered under the ID, or null.
    */
   public StandardPanel getPanel(String panelID);

   /**
    * Tells whether the panel takes part in the builder's flow.
    */
   public boolean isPanelVisible(String panelID);

   /**
    * Returns the ID of the panel shown first, or null.
    */
   public String getDefaultPanelId();

   /**
    * Called by the dialog when the user confirms (OK or Finish); returns whether the dialog may close.
    */
   public boolean doOK() throws oracle.dss.datautil.client.DataUtilException;

   /**
    * Called by the dialog when the user applies the changes; returns whether they were applied.
    */
   public boolean doApply() throws oracle.dss.datautil.client.DataUtilException;

   /**
    * Called by the dialog when the user cancels; returns whether the dialog may close.
    */
   public boolean doCancel();
}
