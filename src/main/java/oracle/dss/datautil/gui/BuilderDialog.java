package oracle.dss.datautil.gui;

import oracle.bali.ewt.wizard.WizardPage;
import oracle.dss.datautil.gui.panel.StandardPanel;

/**
 * The dialog that shows a builder's panels.
 */
public interface BuilderDialog
{
   /**
    * Builds the dialog's pages from the builder's panels; returns false when it can't.
    */
   public boolean initialize();

   /**
    * Shows the dialog modally; returns true when the user confirmed (Finish or OK), false when
    * the user cancelled.
    */
   public boolean run();

   public BuilderContext getBuilderContext();

   /**
    * Returns the page that shows the panel with this ID, or null.
    */
   public WizardPage getWizardPage(String panelID);

   /**
    * Returns the panel shown now, or null.
    */
   public StandardPanel getCurrentPanel();

   /**
    * Returns the window that shows the builder (for the wait cursor while a panel works).
    */
   public java.awt.Component getComponent();

   /**
    * Rebuilds the pages from the builder's panels, after panels were added or replaced.
    */
   public void refresh();
}
