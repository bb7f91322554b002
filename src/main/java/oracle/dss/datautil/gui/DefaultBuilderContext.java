package oracle.dss.datautil.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.directory.SearchControls;

import oracle.bali.ewt.help.HelpProvider;
import oracle.dss.datautil.ExceptionListener;
import oracle.dss.datautil.QueryContext;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.panel.StandardPanel;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * The properties every builder shares: what it works on (metadata manager, query context, the
 * object it builds), how it is shown (parent, dialog, mode, title, size, locale, look and feel,
 * label types) and whom it tells of errors. A builder (such as the calculation builder) adds its
 * panels and runs its dialog.
 */
public abstract class DefaultBuilderContext implements BuilderContext
{
   protected MetadataManager m_metadataManager;
   protected QueryContext m_queryContext;
   protected transient ErrorHandler m_errorHandler = new DefaultErrorHandler();
   protected Locale m_locale;
   protected String m_strDisplayLabelType;
   protected String m_strDisplayMemberLabelType;
   protected String m_strMode = "wizard";
   protected String m_strTitle;
   protected String m_strLookAndFeel;
   protected String m_strDefaultPanelId;
   protected String m_strHomeDirectoryPath;
   protected String m_strCurrentDirectoryPath;
   protected String m_strInvalidCharsName;
   protected boolean m_bInvalidCharsBeep = true;
   protected boolean m_bTimeValueHierarchiesAllowed;
   protected int m_nPopupItemCount = 8;
   protected Dimension m_size;
   protected Object m_builderContent;
   protected Vector m_vDimensionContext;
   protected Vector m_vMeasureContext;
   protected transient Component m_parent;
   protected transient BuilderDialog m_container;
   protected transient HelpProvider m_helpProvider;
   protected transient SearchControls m_saveDialogSearchControls;
   protected transient Vector m_vExceptionListeners = new Vector();

   public DefaultBuilderContext()
   {
      updateBuilderResources();
   }

   public DefaultBuilderContext(Frame parent)
   {
      setParent(parent);
      updateBuilderResources();
   }

   public DefaultBuilderContext(Dialog parent)
   {
      setParent(parent);
      updateBuilderResources();
   }

   /**
    * Loads the builder's strings for its locale; a builder with its own bundle overrides this.
    *
    * @return whether the strings are loaded
    */
   protected boolean updateBuilderResources()
   {
      return true;
   }

   /**
    * Prepares the builder before its dialog is shown; returns false when it can't.
    */
   public abstract boolean initialize();

   /**
    * Sets the builder up from named properties.
    */
   public abstract void initialize(Hashtable properties);

   /**
    * Releases what the builder holds after it has run; a builder that holds something overrides
    * this.
    */
   public void cleanup()
   {
   }

   /**
    * Returns the name of the builder's resource bundle.
    */
   public abstract String getResourcesLocation();

   /**
    * Adds a panel to the builder under the ID; returns whether it was added.
    */
   public abstract boolean addPanel(StandardPanel panel, String panelID);

   /**
    * Removes the panel with the ID; returns whether it was removed.
    */
   public abstract boolean removePanel(String panelID);

   public abstract Vector getPanelList();

   /**
    * Returns the panel of the panel list whose ID is the one given (ignoring case), or null.
    */
   public StandardPanel getPanel(String panelID)
   {
      Vector panels = getPanelList();
      if (panels == null || panelID == null)
         return null;
      for (int i = 0; i < panels.size(); i++)
      {
         StandardPanel panel = (StandardPanel) panels.elementAt(i);
         if (panel != null && panelID.equalsIgnoreCase(panel.getId()))
            return panel;
      }
      return null;
   }

   /**
    * Every panel of the list takes part in the flow unless a builder says otherwise.
    */
   public boolean isPanelVisible(String panelID)
   {
      return getPanel(panelID) != null;
   }

   public boolean doOK() throws DataUtilException
   {
      return true;
   }

   public boolean doApply() throws DataUtilException
   {
      return true;
   }

   public boolean doCancel()
   {
      return true;
   }

   public MetadataManager getMetadataManager()
   {
      return m_metadataManager;
   }

   public void setMetadataManager(MetadataManager metadataManager)
   {
      m_metadataManager = metadataManager;
   }

   public QueryContext getQueryContext()
   {
      return m_queryContext;
   }

   public void setQueryContext(QueryContext queryContext)
   {
      m_queryContext = queryContext;
   }

   public Object getBuilderContent()
   {
      return m_builderContent;
   }

   public void setBuilderContent(Object content)
   {
      m_builderContent = content;
   }

   public String getMode()
   {
      return m_strMode;
   }

   /**
    * Sets the mode, "wizard" or "tabbed".
    */
   public void setMode(String strMode)
   {
      m_strMode = strMode;
   }

   public String getTitle()
   {
      return m_strTitle;
   }

   public void setTitle(String strTitle)
   {
      m_strTitle = strTitle;
   }

   /**
    * Returns the class name of the look and feel the dialog is shown with, or null for the
    * current one.
    */
   public String getLookAndFeel()
   {
      return m_strLookAndFeel;
   }

   public void setLookAndFeel(String strLookAndFeel)
   {
      m_strLookAndFeel = strLookAndFeel;
   }

   public String getDefaultPanelId()
   {
      return m_strDefaultPanelId;
   }

   public void setDefaultPanelId(String strPanelId)
   {
      m_strDefaultPanelId = strPanelId;
   }

   /**
    * The locale set on the builder, or the default locale when none is set.
    */
   public Locale getLocale()
   {
      return m_locale != null ? m_locale : Locale.getDefault();
   }

   public void setLocale(Locale locale)
   {
      m_locale = locale;
      updateBuilderResources();
   }

   public Dimension getSize()
   {
      return m_size;
   }

   public void setSize(Dimension size)
   {
      m_size = size;
   }

   public Component getParent()
   {
      return m_parent;
   }

   /**
    * Sets the component the builder's dialog belongs to (a Frame or a Dialog).
    */
   public void setParent(Component parent)
   {
      m_parent = parent;
   }

   public BuilderDialog getContainer()
   {
      return m_container;
   }

   public void setContainer(BuilderDialog container)
   {
      m_container = container;
   }

   /**
    * Returns the label type that dimensions and other metadata objects are shown with;
    * "dimLongName" when none is set (the layout reads the dimensions' labels from the data access
    * with it, where no type gives their IDs).
    */
   public String getDisplayLabelType()
   {
      return m_strDisplayLabelType != null ? m_strDisplayLabelType : "dimLongName";
   }

   public void setDisplayLabelType(String strLabelType)
   {
      m_strDisplayLabelType = strLabelType;
   }

   /**
    * Returns the member metadata type that members are shown with; "longName" when none is set
    * (the step views read members' labels with it).
    */
   public String getDisplayMemberLabelType()
   {
      return m_strDisplayMemberLabelType != null ? m_strDisplayMemberLabelType : "longName";
   }

   public void setDisplayMemberLabelType(String strLabelType)
   {
      m_strDisplayMemberLabelType = strLabelType;
   }

   /**
    * Returns the catalog folder new objects are saved in by default.
    */
   public String getHomeDirectoryPath()
   {
      return m_strHomeDirectoryPath;
   }

   public void setHomeDirectoryPath(String strPath)
   {
      m_strHomeDirectoryPath = strPath;
   }

   /**
    * Returns the catalog folder last used, or the home folder.
    */
   public String getCurrentDirectoryPath()
   {
      return m_strCurrentDirectoryPath != null ? m_strCurrentDirectoryPath : getHomeDirectoryPath();
   }

   public void setCurrentDirectoryPath(String strPath)
   {
      m_strCurrentDirectoryPath = strPath;
   }

   /**
    * Returns the characters a name field refuses, or null for none.
    */
   public String getInvalidCharsName()
   {
      return m_strInvalidCharsName;
   }

   public void setInvalidCharsName(String strChars)
   {
      m_strInvalidCharsName = strChars;
   }

   /**
    * Tells whether a name field beeps when it refuses a character.
    */
   public boolean isInvalidCharsBeep()
   {
      return m_bInvalidCharsBeep;
   }

   public void setInvalidCharsBeep(boolean bBeep)
   {
      m_bInvalidCharsBeep = bBeep;
   }

   /**
    * Tells whether hierarchies of time values (such as those of time attributes) count as time
    * for the time calculations.
    */
   public boolean isTimeValueHierarchiesAllowed()
   {
      return m_bTimeValueHierarchiesAllowed;
   }

   public void setTimeValueHierarchiesAllowed(boolean bAllowed)
   {
      m_bTimeValueHierarchiesAllowed = bAllowed;
   }

   public int getPopupItemCount()
   {
      return m_nPopupItemCount;
   }

   public void setPopupItemCount(int nCount)
   {
      m_nPopupItemCount = nCount;
   }

   public Vector getDimensionContext()
   {
      return m_vDimensionContext;
   }

   public void setDimensionContext(Vector dimensions)
   {
      m_vDimensionContext = dimensions;
   }

   public Vector getMeasureContext()
   {
      return m_vMeasureContext;
   }

   public void setMeasureContext(Vector measures)
   {
      m_vMeasureContext = measures;
   }

   public HelpProvider getHelpProvider()
   {
      return m_helpProvider;
   }

   public void setHelpProvider(HelpProvider helpProvider)
   {
      m_helpProvider = helpProvider;
   }

   /**
    * Returns the search controls of the catalog chooser the builder saves through, or null for
    * the chooser's own.
    */
   public SearchControls getSaveDialogSearchControls()
   {
      return m_saveDialogSearchControls;
   }

   public void setSaveDialogSearchControls(SearchControls controls)
   {
      m_saveDialogSearchControls = controls;
   }

   public ErrorHandler getErrorHandler()
   {
      return m_errorHandler;
   }

   public void setErrorHandler(ErrorHandler errorHandler)
   {
      m_errorHandler = errorHandler;
      for (int i = 0; i < m_vExceptionListeners.size(); i++)
         ((ExceptionListener) m_vExceptionListeners.elementAt(i)).addErrorHandler(errorHandler);
   }

   /**
    * Adds a listener that hears the exceptions the builder meets; it reports to the builder's
    * error handler.
    */
   public void addExceptionListener(ExceptionListener listener)
   {
      if (listener == null || m_vExceptionListeners.contains(listener))
         return;
      if (m_errorHandler != null)
         listener.addErrorHandler(m_errorHandler);
      m_vExceptionListeners.addElement(listener);
   }

   public void removeExceptionListener(ExceptionListener listener)
   {
      m_vExceptionListeners.removeElement(listener);
   }

   /**
    * Returns the listener added last, or null.
    */
   public ExceptionListener getExceptionListener()
   {
      if (m_vExceptionListeners.isEmpty())
         return null;
      return (ExceptionListener) m_vExceptionListeners.lastElement();
   }
}
