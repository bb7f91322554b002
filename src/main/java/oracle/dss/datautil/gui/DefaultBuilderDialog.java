package oracle.dss.datautil.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.wizard.WizardAdapter;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.panel.StandardPanel;
import oracle.dss.datautil.gui.panel.WelcomePanel;
import oracle.dss.datautil.gui.panel.event.PanelEventListener;
import oracle.dss.datautil.gui.panel.event.PanelStateEvent;

/**
 * The dialog of a builder: a wizard with one page for each visible panel of the builder context,
 * in the order of its panel list; in "tabbed" mode one page showing the panels as tabs, the
 * builder's default panel selected, where the panel left writes its controls into the content. The dialog activates a panel as its page is shown; before a
 * page is left it has the panel write its controls into the content (updateData(false)) and
 * validate them (validateContents with the hint of getValidateHint; on Back with the Back state, on
 * which the calculation builder's panels pass). Finish
 * and Apply finish the current panel and those not yet passed (the later pages, or the other
 * tabs): each writes its controls into the content and is validated as on Next, then each is
 * validated with the Finish or Apply state. Finish then asks the builder's doOK, Apply its doApply and Cancel its doCancel. A panel that reports an
 * invalid part (PanelStateEvent "invalid") holds Next and Finish back in wizard mode until it
 * reports every part valid again.
 */
public class DefaultBuilderDialog extends WizardDialog implements BuilderDialog
{
   /**
    * The wizard states a validation hint tells of: the user pressed Next, Back, Finish, Cancel or
    * Apply.
    */
   public static final int WIZARD_STATE_NEXT = 2000;
   public static final int WIZARD_STATE_BACK = 2001;
   public static final int WIZARD_STATE_FINISH = 2002;
   public static final int WIZARD_STATE_CANCEL = 2003;
   public static final int WIZARD_STATE_APPLY = 2004;

   protected CustomWizard m_wizard;

   private BuilderContext m_builderContext;
   private final Vector m_vPages = new Vector();
   private final Hashtable m_pagePanels = new Hashtable();
   private final Hashtable m_invalidParts = new Hashtable();
   private JTabbedPane m_tabs;
   private StandardPanel m_tabPanel;
   private boolean m_bActivating;
   private final PanelEventListener m_panelListener = new PanelEventListener()
   {
      public void panelActionPerformed(EventObject event)
      {
         processPanelEvent(event);
      }
   };

   public DefaultBuilderDialog(BuilderContext context, Dialog parent, String strTitle)
   {
      super(null, parent);
      _init(context, strTitle);
   }

   public DefaultBuilderDialog(BuilderContext context, Frame parent, String strTitle)
   {
      super(null, parent);
      _init(context, strTitle);
   }

   private void _init(BuilderContext context, String strTitle)
   {
      m_builderContext = context;
      if (strTitle == null || strTitle.length() == 0)
         strTitle = getDefaultTitle();
      setTitle(strTitle);
   }

   /**
    * Returns the title shown when the builder gives none.
    */
   public String getDefaultTitle()
   {
      return null;
   }

   public BuilderContext getBuilderContext()
   {
      return m_builderContext;
   }

   /**
    * Makes a new wizard with a page for each visible panel and shows the first page.
    */
   public boolean initialize()
   {
      if (m_builderContext == null)
         return false;
      _releasePanels();
      if (!createWizard())
         return false;
      setWizard(m_wizard);
      Dimension size = m_builderContext.getSize();
      if (size != null)
         setSize(size);
      if (m_builderContext.getLocale() != null)
         setLocale(m_builderContext.getLocale());
      if (m_builderContext.getHelpProvider() != null)
         HelpUtils.setHelpProvider(m_wizard, m_builderContext.getHelpProvider());
      // a panel that changes the page list while it is activated (the query builder's items panel
      // in wizard mode) stays active on the new pages
      if (m_bActivating)
         return true;
      m_bActivating = true;
      try
      {
         return _activate(getCurrentPanel());
      }
      finally
      {
         m_bActivating = false;
      }
   }

   public boolean run()
   {
      return runDialog();
   }

   /**
    * Makes m_wizard, listens to it and adds its pages; returns false when there are no pages.
    */
   protected boolean createWizard()
   {
      m_wizard = new CustomWizard();
      m_wizard.addWizardListener(new BuilderWizardAdapter());
      return initWizardPages();
   }

   /**
    * Adds to m_wizard a page for each panel of the builder's panel list that is visible, and
    * listens to the panel; returns false when no page was added.
    */
   protected boolean initWizardPages()
   {
      Vector panels = m_builderContext.getPanelList();
      if (panels == null)
         return false;
      m_tabs = "tabbed".equalsIgnoreCase(m_builderContext.getMode()) ? new JTabbedPane() : null;
      for (int i = 0; i < panels.size(); i++)
      {
         StandardPanel panel = (StandardPanel) panels.elementAt(i);
         if (panel == null || !m_builderContext.isPanelVisible(panel.getId()))
            continue;
         if (panel instanceof WelcomePanel)
            _fillWelcomePanel((WelcomePanel) panel);
         WizardPage page = new CustomImageWizardPage(panel.getComponent(), panel.getImage(), panel.getTitle());
         m_vPages.addElement(page);
         m_pagePanels.put(page, panel);
         panel.addPanelEventListener(m_panelListener);
         if (m_tabs != null)
            m_tabs.addTab(panel.getTitle(), panel.getComponent());
         else
            m_wizard.addPage(page);
      }
      if (m_tabs != null && !m_vPages.isEmpty())
         _initTabs();
      return !m_vPages.isEmpty();
   }

   /**
    * Returns the page of the panel with this ID (ignoring case), or null.
    */
   public WizardPage getWizardPage(String panelID)
   {
      if (panelID == null)
         return null;
      for (int i = 0; i < m_vPages.size(); i++)
      {
         WizardPage page = (WizardPage) m_vPages.elementAt(i);
         if (panelID.equalsIgnoreCase(getPanel(page).getId()))
            return page;
      }
      return null;
   }

   /**
    * Returns the panel that the page shows, or null.
    */
   public StandardPanel getPanel(WizardPage page)
   {
      return page == null ? null : (StandardPanel) m_pagePanels.get(page);
   }

   /**
    * Returns the position of the panel's page in the wizard, or -1.
    */
   public int getPanelIndex(String panelID)
   {
      WizardPage page = getWizardPage(panelID);
      return page == null ? -1 : page.getIndex();
   }

   public void refresh()
   {
      // new pages would move the wizard back to its first page: they are made only when the
      // panels to show changed
      if (m_wizard != null && _showsPanels(m_builderContext.getPanelList()))
         return;
      if (initialize())
      {
         validate();
         repaint();
      }
   }

   public java.awt.Component getComponent()
   {
      return this;
   }

   public StandardPanel getCurrentPanel()
   {
      if (m_tabs != null)
         return m_tabs.getSelectedIndex() < 0 ? null : getPanel((WizardPage) m_vPages.elementAt(m_tabs.getSelectedIndex()));
      if (m_wizard == null)
         return null;
      return getPanel(m_wizard.getPageAt(m_wizard.getCurrentPageIndex()));
   }

   /**
    * Returns what a panel's validateContents is given: the content the panel edits. A builder
    * that tells its panels the wizard state overrides this.
    */
   protected Object getValidateHint(int nWizardState, StandardPanel panel)
   {
      return panel.getPanelContent();
   }

   /**
    * Keeps track of the parts each panel reports valid or invalid; in wizard mode the panel's
    * page can advance only while none is invalid. Returns false, to stop a subclass from
    * handling the event further, only for a null event.
    */
   protected boolean processPanelEvent(EventObject event)
   {
      if (event == null)
         return false;
      if (!(event instanceof PanelStateEvent) || !(event.getSource() instanceof StandardPanel))
         return true;
      PanelStateEvent stateEvent = (PanelStateEvent) event;
      StandardPanel panel = (StandardPanel) event.getSource();
      String strType = stateEvent.getType();
      String strState = stateEvent.getStateInfo();
      if (strType == null || strState == null)
         return true;

      Vector invalid = (Vector) m_invalidParts.get(panel);
      if (invalid == null)
      {
         invalid = new Vector();
         m_invalidParts.put(panel, invalid);
      }
      invalid.removeElement(strType);
      if (!"valid".equalsIgnoreCase(strState))
         invalid.addElement(strType);

      WizardPage page = getWizardPage(panel.getId());
      if (page != null && "wizard".equalsIgnoreCase(m_builderContext.getMode()))
         page.setCanAdvance(invalid.isEmpty());
      return true;
   }

   /**
    * Before the page changes: the panel left writes its controls into the content, and is
    * validated (with the Back state when the user goes back); then it is deactivated. Returns false
    * to keep the page.
    */
   protected boolean validatePageChangingEvent(WizardEvent event) throws DataUtilException
   {
      StandardPanel panel = getPanel(event.getPage());
      if (panel == null)
         return true;
      WizardPage newPage = event.getNewPage();
      boolean bBack = newPage != null && newPage.getIndex() < event.getPage().getIndex();
      if (!panel.updateData(false))
         return false;
      if (!panel.validateContents(getValidateHint(bBack ? WIZARD_STATE_BACK : WIZARD_STATE_NEXT, panel)))
         return false;
      panel.setActive(false);
      return true;
   }

   /**
    * Before Finish or Apply: the current panel writes its controls into the content, is
    * validated and is left (deactivated, as on a page change; Apply shows it again). Returns
    * false to stop the action.
    */
   protected boolean validateApplyFinishEvent(WizardEvent event) throws DataUtilException
   {
      StandardPanel panel = getCurrentPanel();
      if (panel == null)
         return true;
      int nState = event != null && event.getID() == WizardEvent.WIZARD_APPLY ? WIZARD_STATE_APPLY : WIZARD_STATE_FINISH;
      Vector finish = new Vector();
      finish.addElement(panel);
      for (int i = 0; i < m_vPages.size(); i++)
      {
         StandardPanel other = getPanel((WizardPage) m_vPages.elementAt(i));
         if (other != panel && (m_tabs != null || ((WizardPage) m_vPages.elementAt(i)).getIndex() > m_wizard.getCurrentPageIndex()))
            finish.addElement(other);
      }
      for (int i = 0; i < finish.size(); i++)
      {
         StandardPanel next = (StandardPanel) finish.elementAt(i);
         if ((i > 0 && !_activate(next)) || !next.updateData(false) ||
             !next.validateContents(getValidateHint(WIZARD_STATE_NEXT, next)) || (i == 0 && !next.setActive(false)))
            return false;
      }
      if (nState == WIZARD_STATE_APPLY)
         _activate(panel);
      for (int i = 0; i < finish.size(); i++)
      {
         StandardPanel next = (StandardPanel) finish.elementAt(i);
         if (!next.validateContents(getValidateHint(nState, next)))
            return false;
      }
      return true;
   }

   /**
    * Reports an exception met while handling a wizard event to the builder's error handler.
    */
   protected void processException(Exception e, String strMethod)
   {
      if (m_builderContext instanceof DefaultBuilderContext)
      {
         DefaultBuilderContext context = (DefaultBuilderContext) m_builderContext;
         if (context.getExceptionListener() != null)
            context.getExceptionListener().processException(e, getClass().getName(), strMethod);
         else if (context.getErrorHandler() != null)
            context.getErrorHandler().error(e, getClass().getName(), strMethod);
      }
   }

   public void dispose()
   {
      _releasePanels();
      super.dispose();
   }

   private boolean _activate(StandardPanel panel)
   {
      if (panel == null)
         return true;
      try
      {
         // a panel's help ID may depend on the controls it builds when first activated
         boolean active = panel.setActive(true);
         if (panel.getHelpContextID() != null && panel.getComponent() != null)
            HelpUtils.setHelpID(panel.getComponent(), panel.getHelpContextID());
         return active;
      }
      catch (DataUtilException e)
      {
         processException(e, "setActive");
         return false;
      }
   }

   // one wizard page holding the tabs; the builder's default panel is selected and, as a tab is
   // left, its panel writes its controls into the content
   private void _initTabs()
   {
      m_wizard.addPage(new WizardPage(m_tabs, null));
      m_tabPanel = null;
      int nDefault = getWizardPage(m_builderContext.getDefaultPanelId()) == null ? 0 :
         m_vPages.indexOf(getWizardPage(m_builderContext.getDefaultPanelId()));
      m_tabs.setSelectedIndex(nDefault);
      m_tabPanel = getCurrentPanel();
      m_tabs.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            StandardPanel left = m_tabPanel;
            m_tabPanel = getCurrentPanel();
            try
            {
               if (left != null && left != m_tabPanel && left.updateData(false))
                  left.setActive(false);
            }
            catch (DataUtilException x)
            {
               processException(x, "updateData");
            }
            _activate(m_tabPanel);
         }
      });
   }

   private boolean _showsPanels(Vector panels)
   {
      int nPage = 0;
      for (int i = 0; panels != null && i < panels.size(); i++)
      {
         StandardPanel panel = (StandardPanel) panels.elementAt(i);
         if (panel == null || !m_builderContext.isPanelVisible(panel.getId()))
            continue;
         if (nPage >= m_vPages.size() || getPanel((WizardPage) m_vPages.elementAt(nPage++)) != panel)
            return false;
      }
      return nPage == m_vPages.size();
   }

   private void _releasePanels()
   {
      for (int i = 0; i < m_vPages.size(); i++)
         getPanel((WizardPage) m_vPages.elementAt(i)).removePanelEventListener(m_panelListener);
      // the panels of the pages left stay known: a page change under way ends on one of them
      m_vPages.removeAllElements();
      m_invalidParts.clear();
   }

   /**
    * Shows the welcome text of a welcome panel that has no controls of its own.
    */
   private void _fillWelcomePanel(WelcomePanel panel)
   {
      if (panel.getComponentCount() > 0)
         return;
      panel.setLayout(new BorderLayout(0, 10));
      MultiLineLabel label = new MultiLineLabel(panel.getWelcomeInformation());
      panel.add(label, BorderLayout.NORTH);
      if (panel.getDescription() != null)
         panel.add(new MultiLineLabel(panel.getDescription()), BorderLayout.CENTER);
   }

   /**
    * Hands the wizard's events to the dialog: page changes are validated and activate the new
    * panel; Finish, Apply and Cancel go to the builder.
    */
   public class BuilderWizardAdapter extends WizardAdapter
   {
      public void wizardSelectionChanging(WizardEvent event)
      {
         try
         {
            if (!validatePageChangingEvent(event))
               event.cancel();
         }
         catch (DataUtilException e)
         {
            processException(e, "validatePageChangingEvent");
            event.cancel();
         }
      }

      public void wizardSelectionChanged(WizardEvent event)
      {
         StandardPanel panel = getPanel(event.getPage());
         // the pages were made anew as the page changed (the query builder's dimension pages as its
         // items page is left): the new wizard shows the new page of the panel moved to
         if (event.getSource() != m_wizard && panel != null && getWizardPage(panel.getId()) != null)
            m_wizard.setCurrentPage(getWizardPage(panel.getId()));
         _activate(panel);
         // a panel's title may follow its content (such as the type of calculation it defines)
         if (panel != null && panel.getTitle() != null)
            event.getPage().setLabel(panel.getTitle());
      }

      public void wizardApplying(WizardEvent event)
      {
         try
         {
            if (!validateApplyFinishEvent(event))
            {
               event.cancel();
               return;
            }
            boolean bDone = event.getID() == WizardEvent.WIZARD_APPLY ? m_builderContext.doApply() : m_builderContext.doOK();
            if (!bDone)
               event.cancel();
         }
         catch (DataUtilException e)
         {
            processException(e, "validateApplyFinishEvent");
            event.cancel();
         }
      }

      public void wizardCanceled(WizardEvent event)
      {
         m_builderContext.doCancel();
      }
   }
}
