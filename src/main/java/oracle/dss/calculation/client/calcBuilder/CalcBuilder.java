package oracle.dss.calculation.client.calcBuilder;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import oracle.bali.ewt.wizard.WizardPage;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.ExceptionListener;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.DefaultBuilderContext;
import oracle.dss.datautil.gui.ExceptionListenerDialog;
import oracle.dss.datautil.gui.ExceptionListenerGui;
import oracle.dss.datautil.gui.ExceptionListenerGuiAdapter;
import oracle.dss.datautil.gui.panel.DefaultStandardPanel;
import oracle.dss.datautil.gui.panel.StandardPanel;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.BIIOException;
import oracle.dss.util.xml.CommonHelper;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

/**
 *
 * The CalcBuilder class is the application level builder for Calculation Builder allowing the user
 * to create components of arithmetic calculations.
 * <p>
 * The Calculation Builder can be executed either from a modal dialog box or within a container.  By default, the
 * dialog box contains panels to walk the user through creating a new Calculation.
 * <p>
 * The run(), initialize() and cleanup() methods are implemented by CalcBuilder.
 *
 */

public class CalcBuilder
   extends DefaultBuilderContext
     implements CalcBuilderContext, Serializable
{
   /**
    * The identifier for the Calculation Builder's welcome panel.
    */
   public static final String CALCBUILDER_WELCOME = "welcomePanel";

   /**
    * The identifier for the Calculation Builder's name and type panel.
    */
   public static final String CALCBUILDER_NAMEANDTYPE = "nameTypePanel";

   /**
    * The identifier for the Calculation Builder's template panel.
    */
   public static final String CALCBUILDER_TEMPLATE = "templatePanel";

   /**
    * The identifier for the Calculation Builder's save calculation panel.
    */
   public static final String CALCBUILDER_SAVECALC = "saveCalcPanel";



   ////////////////////////////////////////////////////////////////////////////
   // debugging

   private static final boolean _DEBUG = true;

   /** Default width for the calculation builder application.
    */
   private static final int CALCBUILDER_DEFWIDTH = 720;

   /** Default height for the calculation builder application.
    */
   private static final int CALCBUILDER_DEFHEIGHT = 480;

   /**
    * Default number of most recently used locations to display.
    */
   private static final int CALCBUILDER_DEFSAVELOCCNT = 4;

   /** Name of resource bundle.  It is used to localize the Calculation Builder to a specific locale.
    */
   private static final String CALCBUILDER_BUNDLE = "oracle.dss.calculation.client.resource.CalculationClientBundle";

   private Vector m_vViewFormats;

   private Vector m_vstrDefaultNumbers;

   private static final String CALCBUILDER_NAME = "CalcBuilder";
   /**
    * These strings are the property names in persisted XML. Renaming one stops previously saved
    * XML from restoring that property.
    */
   private static final String PROPERTY_SIZE = "Size";
   private static final String PROPERTY_DISPLAYLABELTYPE = "DisplayLabelType";
   private static final String PROPERTY_DISPLAYMEMBERLABELTYPE = "DisplayMemberLabelType";
   private static final String PROPERTY_ITEMSPANELVISIBLE = "ItemsPanelVisible";
   private static final String PROPERTY_FUNCTIONSPANELVISIBLE = "FunctionsPanelVisible";
   private static final String PROPERTY_WELCOMEPANELVISIBLE = "WelcomePanelVisible";
   private static final String PROPERTY_CALCULATORPANELVISIBLE = "CalculatorPanelVisible";
   private static final String PROPERTY_NAMEANDTYPEPANELVISIBLE = "NameAndTypePanelVisible";
   private static final String PROPERTY_TEMPLATEPANELVISIBLE = "TemplatePanelVisible";
   private static final String PROPERTY_SAVEPANELVISIBLE = "SavePanelVisible";
   private static final String PROPERTY_DEFAULTPANEL = "DefaultPanel";
   private static final String PROPERTY_DISPLAYMODE = "DisplayMode";
   private static final String PROPERTY_SAVEDLOCATIONSCOUNT = "SavedLocationsCount";
   private static final String PROPERTY_LOOKANDFEEL = "LookAndFeel";
   private static final String PROPERTY_TITLE = "Title";
   private static final String PROPERTY_SEPARATOR = "Separator";
   private static final String CALCBUILDER_MAINPANELVISIBLE = "MainPanelVisible";
   private static final String CALCBUILDER_SAVEDLOCATIONS = "SavedLocations";
   private static final String CALCBUILDER_SAVEDLOCATION = "SavedLocation";
   private static final String CALCBUILDER_SAVEDLOCATIONVALUE = "SavedLocationValue";

   ///////////////////////////////////////////////////////////////////////////
   // properties

   /**
    * Flag indicating whether a single or multi-measure calculation results.
    *
    * @default false
    *
    * @table propertyName|multiMeasureVisible
    * @table propertyGroup|defaultFunctionality
    * @table propInfo|getMultiMeasureVisible ( ) <br> setMultiMeasureVisible ( boolean )
    *
    * @see #setMultiMeasureVisible(boolean)
    * @see #getMultiMeasureVisible()
    */
   protected boolean m_bIsMultiMeasureVisible;

   /**
    * Attribute defining number of most recently used locations to display.
    * The default value is four. A value of zero or less results in four
    * locations being displayed.
    *
    * @default 4
    *
    * @table propertyName|savedLocationsDisplayCount
    * @table propertyGroup|generalDisplay
    *
    * @see #setSavedLocationsDisplayCount(int)
    * @see #getSavedLocationsDisplayCount()
    */
   protected int m_nSavedLocationsDisplayCount = CALCBUILDER_DEFSAVELOCCNT;

   /**
    * The panel manager mecahnism used by the Calculation Builder to manage panels.
    *
    * @default null
    *
    * @table propertyName|PanelManager
    * @table propertyGroup|internal
    */
   protected PanelManager m_panelManager;

   /**
    * The persistable attributes for this builder.
    *
    * @default null
    *
    * @table propertyName|PersistableAttribute
    * @table propertyGroup|internal
    */
   protected PersistableAttributes m_persistableAttribs;
   protected String m_strDimension;
   protected String m_strSeparator;
   protected String m_strTimeDimension;
   protected Vector m_listSavedLocations;
   protected boolean m_bAllowAggregateCalcs;
   protected boolean m_bAllowCustomCalcs;
   protected boolean m_bAllowFinancialCalcs;
   protected boolean m_bAllowTimeCalcs = true;
   protected boolean m_bAllowFormatOptions = true;
   protected boolean m_bAllowSaveLocationOptions = true;
   protected boolean m_bAllowShowFormula;
   protected Query m_queryFilter;
   /**
    * This field is static, so one loaded bundle is shared by every CalcBuilder instance. Loading
    * it for one instance's locale changes what getIntlString(String) returns for all of them.
    */
   private static transient ResourceBundle m_calcBuilderResources;


 ///////////////////////////////////////////////////////////////////////////
   // construction
   ///////////////////////////////////////////////////////////////////////////

   /**
    * Constructs an instance of CalcBuilder specifying the Dialog
    *   that is to be associated with the CalcBuilder.
    * @see oracle.dss.calculation.client.calcBuilder.CalcBuilder
    * @param parent container to use for the dialog that is ultimately
    *    displayed during execution
    * @exception CalcBuilderException
    */

  public CalcBuilder(Dialog parent)
     throws CalcBuilderException
  {
     super(parent);

     // initialize class attributes
     initCalcBuilder();
  }

   /**
    * Constructs an instance of CalcBuilder specifying the Frame that
    *   is to be associated with the CalcBuilder.
    * @see oracle.dss.calculation.client.calcBuilder.CalcBuilder
    * @param parent container of the associated Frame
    * @exception CalcBuilderException
    */

  public CalcBuilder(Frame parent)
     throws CalcBuilderException
  {
     super(parent);

     // initialize class attributes
     initCalcBuilder();
  }

   /**
    * Constructs an instance of CalcBuilder without a parent Frame.
    * @see oracle.dss.calculation.client.calcBuilder.CalcBuilder
    * @exception CalcBuilderException
    */

  public CalcBuilder()
     throws CalcBuilderException
  {
     // This delegates to the Frame constructor so initialization runs once. The later container
     // update then builds a dialog with no owner.
     this((Frame)null);
  }

   ///////////////////////////////////////////////////////////////////////////
   // properties
   ///////////////////////////////////////////////////////////////////////////



  /**
    * Indicates the home directory path for new views, catalogs, and MultiCube objects.
    * This method is set before the OLAP Builder is shown.  An example might be "Multidimensional Data/Latest Sales".
    * The path is also added to the list of saved locations.
    *
    * @param path home directory path for new views/catalogs/MTCs
    * @see #getRootDirectory()
    *
    * @table info|propertyGroup|homeDirectoryPath
    * @table info|propertyName|getHomeDirectoryPath ( ) <br> setHomeDirectoryPath ( String )
    * @table propInfo|getHomeDirectoryPath ( )<br>setHomeDirectoryPath ( )
    */

  public void setHomeDirectoryPath(String path)
   {
      super.setHomeDirectoryPath(path);

      // update the list of recently used saved locations
      Vector savedLocs = getSavedLocationsList();

      // A null path still reaches the superclass but is not added to the list.
      if (path != null) {
         if (savedLocs == null) {
            // create and assign list of saved locations
            savedLocs = new Vector();
            setSavedLocationsList(savedLocs);
         }

         // save location as the most recently used one
         savedLocs.insertElementAt(path, 0);
      }
   }


   /**
    * Sets the calculation specified by the CalcStep as the starting calculation
    * of the Calculation Builder.
    *
    * @param calcStep the CalcStep object
    * @see #getCalcStep
    *
    */
   public void setCalcStep(CalcStep calcStep)
   {
      setBuilderContent(calcStep);
   }


   /**
    * Returns a clone of the CalcStep object that was defined or built within the Calculation Builder.
    *
    * @return the CalcStep object
    * @see #setCalcStep
    *
    */
   public CalcStep getCalcStep()
   {
      // The calc step is converted from the current builder content on every call.
      return CalcBuilderUtils.toCalcStep(getBuilderContent());
   }

   ///////////////////////////////////////////////////////////////////////////
   // methods
   ///////////////////////////////////////////////////////////////////////////



   /**
    * Cleans up the CalcBuilder.
    *
    */

  public void cleanup()
   {
      // cleanup panels
      int i = -1;
      StandardPanel panel = null;

      // getPanelList dereferences m_panelManager. The constructor assigns it, and this class never
      // sets it back to null.
      Vector vecPanels = getPanelList();
      if (vecPanels == null || vecPanels.size() == 0) {
         return;
      }

      for (i = 0; i < vecPanels.size(); ++i) {
         panel = (StandardPanel)vecPanels.elementAt(i);
         // Null entries in the panel list are skipped rather than stopping cleanup of the rest.
         if (panel == null) {
            continue;
         }

         panel.cleanup();
      }
 }

   /**
    * Gets the path of the resources location.
    *
    * @return the path of the resources location
    *
    */
   public String getResourcesLocation()
   {
      return CALCBUILDER_BUNDLE;
   }


   /**
    * Sets the <CODE>Locale</CODE> used in a <CODE>Component</CODE>.  This
    * method is neccessary for internationalizing an application.
    * The default <CODE>Locale</CODE>is your machine's default <CODE>Locale</CODE>.
    * All registered panels are marked dirty.
    *
    * @param value the locale defined
    * @see #getLocale()
    *
    */
   public void setLocale(Locale value) {
      super.setLocale(value);
      if (m_panelManager != null) {
         Vector panelList = m_panelManager.getPanelList();
         if (panelList != null) {
            for (int i=0;i<panelList.size();i++) {
               // Only DefaultStandardPanel instances are marked dirty. Any other StandardPanel in
               // the list keeps its current state.
               if (!(panelList.elementAt(i) instanceof DefaultStandardPanel))
                  continue;

               DefaultStandardPanel p = (DefaultStandardPanel) panelList.elementAt(i);

               // Need to cast to DefaultStandardPanel since methods are not
               // publicly available from StandardPanel
               if (p != null)
                  p.setDirty(true);
            }
         }
      }
   }


   /**
    * Initializes the panel manager through a delegate method call.
    *
    * @return <CODE>true</CODE> if the panel manager is initialized successfully; otherwise <CODE>false</CODE>
    * @exception oracle.dss.datautil.client.DataUtilException
    *
    */
   public boolean initializePanelManager()
      throws DataUtilException {
      // Delegate to private method initializePanels
      return initializePanels();
   }


   ///////////////////////////////////////////////////////////////////////////
   // static methods
   ///////////////////////////////////////////////////////////////////////////



   /**
    * Resolves an internationalized string based on the current locale.
    *
    * @param strLabel label to be interpreted against resource bundle.
    * @return the string in the specified locale
    *
    */
   public static String getIntlString(String strLabel)
   {
      String strKey = null;

      // This falls back to the label itself when the shared bundle has not been loaded yet or has
      // no entry for the key.
      if ((strLabel == null) || (m_calcBuilderResources == null))
         return strLabel;

      try {
         strKey = m_calcBuilderResources.getString(strLabel);
      }
      catch (MissingResourceException mre) {
         return strLabel;
      }
      return strKey;
   }


   /**
    * Resolves an internationalized string based on the specified locale.
    *
    * @param strLabel label to be interpreted against resource bundle.
    * @param locale the locale
    * @return the string in the locale specified
    *
    */
   public static String getIntlString(String strLabel, Locale locale)
   {
  
      ResourceBundle resources = null;
      String strKey = null;

      // This overload loads its own bundle on every call and leaves the shared bundle untouched. A
      // null locale uses the JVM default locale.
      try {
         if (locale == null)
            resources = ResourceBundle.getBundle(CALCBUILDER_BUNDLE);
         else
            resources = ResourceBundle.getBundle(CALCBUILDER_BUNDLE, locale);

         if (resources == null)
            return strLabel;

         strKey = resources.getString(strLabel);
      }
      catch (MissingResourceException mre) {
         return strLabel;
      }
      return strKey;
   }


   /**
    * Appends a panel to the end of the current panel list.
    *
    * @param panel the panel added
    * @param panelID the panel ID
    * @return <CODE>true</CODE> if the panel is successfully added at the index specified;
    *  otherwise <CODE>false</CODE>
    * @see #getPanelList()
    * @see #getPanel(java.lang.String)
    * @see #removePanel
    *
    */
   public boolean addPanel(StandardPanel panel, String panelID)
   {
      // The reserved-ID check looks at both panel.getId() and panelID, the ID the manager registers
      // the panel under. The builder context is attached only after the manager accepts the panel.
      if ((m_panelManager == null) || !validateNewPanel(panel))
         return false;

      if (CALCBUILDER_WELCOME.equalsIgnoreCase(panelID) ||
          CALCBUILDER_NAMEANDTYPE.equalsIgnoreCase(panelID) ||
          CALCBUILDER_TEMPLATE.equalsIgnoreCase(panelID) ||
          CALCBUILDER_SAVECALC.equalsIgnoreCase(panelID))
         return false;

      if (m_panelManager.addPanel(panel, panelID) == false)
         return false;
      panel.setBuilderContext(this);

      return true;
   }



   /**
    * Applies the user changes when an OK is clicked.  The default implementation does
    * nothing.  Subclasses can override and perform useful operations.  The return value
    * indicates whether or not it is okay to close the container and end the execution.
    *
    * @return <CODE>true</CODE> always
    * @see #doOK
    * @see #doCancel
    *
    */
   public boolean doApply()
   {
      // Always allows the container to close. Panels are not cleaned up here, unlike in doOK and
      // doCancel.
      return true;
   }



   /**
    * Cleans up the panels when the user cancels.
    *
    * @return <CODE>true</CODE>, closing the container and ending execution, always
    * @see #doOK
    * @see #doApply
    *
    */
   public boolean doCancel()
   {
      // clean up panels
      cleanup();

      // close container
      return true;
   }



   /**
    * Cleans up the panels when the user clicks OK.
    *
    * @return <CODE>true</CODE> to close the container and end execution, always
    * @see #doCancel
    * @see #doApply
    *
    */
   public boolean doOK()
   {
      // clean up panels
      cleanup();

      // close dialog
      return true;
   }



   /**
    * Retrieves the panel that is registered directly to this panel manager
    *
    * @param panelID the current panel ID
    * @return the panel identified by the panel ID specified
    * @see #getPanelList()
    * @see #addPanel
    * @see #removePanel
    *
    */
   public StandardPanel getPanel(String panelID)
   {
      if (m_panelManager == null)
         return null;

      return m_panelManager.getPanel(panelID);
   }



   /**
    * Retrieves a vector of elements of the panels or panel-aggregates that is registered to this
    * panel manager.  The first entry on the vector is the first panel that was registered.
    *
    * @return vector of addPanel calls made against this panel manager
    * @see #getPanel(java.lang.String)
    * @see #addPanel
    * @see #removePanel
    *
    */
   public Vector getPanelList()
   {
      return m_panelManager.getPanelList();
   }



   /**
    * Indicates whether a panel is set to be visible. The visible state of
    * a panel does not indicate whether it is actually showing on the screen.
    * It simply indicates whether a panel is included in the process flow.
    *
    * @param panelID the current ID of the panel
    * @return <CODE>true</CODE> if the panel is visible and included in the
    * process flow; otherwise <CODE>false</CODE>
    * @see #setPanelVisible
    *
    */
   public boolean isPanelVisible(String panelID)
   {
      // The visible flag decides whether the panel takes part in the flow, not whether it is
      // currently on screen.
      return m_panelManager.isPanelVisible(panelID);
   }



   /**
    * Removes a panel from the panel manager.
    *
    * @param panelID the ID of the panel to remove
    * @return <CODE>true</CODE> if the panel is successfully removed; otherwise <CODE>false</CODE>
    * @see #getPanelList()
    * @see #addPanel
    * @see #getPanel
    *
    */
   public boolean removePanel(String panelID)
   {
      // Removing a built-in panel lasts only until the next container rebuild, which recreates all
      // the built-in panels.
      return m_panelManager.removePanel(panelID);
   }



   /**
    * Prepares the builder for the running call. This method must be called
    * before the builder container (generic or dialog box) is shown. The
    * return value indicates whether the initialization process was successful.
    *
    * @return <CODE>true</CODE> if the initialization succeeded
    * @see #run
    * @see #cleanup
    *
    */

  public boolean initialize()
   {
      try {
         return updateContainer(getContainer());
      } catch(Exception exception) {
         // Exceptions are turned into a false result. They are logged only when an error handler
         // is set, and otherwise dropped without a trace.
         if(getErrorHandler() != null)
             getErrorHandler().log(exception.toString(), getClass().getName(), "initialize");
      }
      return false;
   }



   /**
    * Runs the Calculation Builder in the dialog format that was previously set.  This method opens the
    * dialog box.  You can retrieve the CalcStep first dimension as well as other calculation-related
    * information from the CalcStep object.
    * Use the {@link #getCalcStep() getCalcStep} method to retrieve
    * the user-built calculation.
    * <p>
    * The run method must be invoked between calls to the
    * <code>initialize()</code> and <code>cleanup()</code> methods.

    *
    * @return <CODE>true</CODE> if the dialog is closed using the OK or Apply button (
    * an indication that the CalcStep object was changed); <CODE>false</CODE> if the dialog
    * was closed using the Cancel button (or the upper-right X)
    * @exception CalcBuilderException
    * @see #setParent(java.awt.Component)
    * @see #cleanup
    *
    */

  public boolean run() throws CalcBuilderException
   {
      boolean bRet = false;

      try {
         // When initialize has already set a container, it is reused here and only its panels are
         // refreshed. If the update returns false, the dialog is never shown and run returns
         // false.
         if (updateContainer(getContainer()))
            bRet = getContainer().run();

         // The dialog is disposed and the container reset to null after every run. The next run or
         // initialize therefore builds a fresh dialog and a fresh panel manager.
         cleanUpContainer();
 
         return bRet;
      } catch(Exception e) {
         // The container is disposed before processException, because that call may throw. When an
         // exception listener is installed, processException returns normally and the BIB-15013
         // exception below is still thrown. With no listener, processException throws itself and
         // the line below is never reached.
         cleanUpContainer();

         // handle exception 
         processException(e);

         // throw a calcbuilder exception
         throw new CalcBuilderException("BIB-15013", e);
      }

   }




   /**
    * Sets the dialog to wizard or tabbed mode. Valid values are "tabbed"
    *  and "wizard".
    *
    * @param mode CalcBuilder mode
    * @see #getMode()
    *
    */
   public void setMode(String mode) {
      try {
         // The mode is stored first, because updateContainer validates against getMode().
         super.setMode(mode);

         // update the visibility of various panels.
         if (updateContainer(null)) {
            // These comparisons are case-sensitive, while doBasicValidation ignores case. A mode
            // such as "Tabbed" passes validation but changes no panel visibility or default panel
            // here.
            if (getMode().equals("tabbed")) {
               setPanelVisible(CALCBUILDER_WELCOME, false);
               setPanelVisible(CALCBUILDER_NAMEANDTYPE, false);
               setDefaultPanelId(CALCBUILDER_SAVECALC);

               // Can't save Location right now for tabbed mode.
               setAllowSaveLocationOptions(false);
            } else if (getMode().equals("wizard")) {
               setPanelVisible(CALCBUILDER_WELCOME, true);
               setPanelVisible(CALCBUILDER_NAMEANDTYPE, true);
               setDefaultPanelId(CALCBUILDER_WELCOME);
               setAllowSaveLocationOptions(true);
            }
         }
      } catch(Exception exception) {
         // Errors from rebuilding the container are only logged. The new mode stays set even if
         // the panels were not updated.
         if(getErrorHandler() != null)
             getErrorHandler().log(exception.toString(), getClass().getName(), "setMode(String)");
      }
   }



   /**
    * Sets a panel's visibility to be true or false.
    *
    * @param panelID the current ID of the panel.
    * @param bVisible sets or unsets a panel's visibility
    * @return the result of the panel manager's update
    * @see #isPanelVisible
    *
    */
   public boolean setPanelVisible(String panelID, boolean bVisible)
   {
      // Need to handle the Welcome page differently from panels.  In
      // particular, want to tell the container to show/unshow the welcome
      // page if this is the one being hidden/shown.
      if (CALCBUILDER_WELCOME.equals(panelID)) {
         // The welcome page is also toggled in the dialog, so hiding it takes effect in the wizard
         // as well as in the panel manager. The container is assumed to be a CalcBuilderDialog.
         if (getContainer() != null)
            ((CalcBuilderDialog)getContainer()).setWelcomePageIncluded(bVisible);
      }

      return m_panelManager.setPanelVisible(panelID, bVisible);
   }


   /**
    * Sets any Query filter to the Calculator.
    *
    * @param query the query to filter with
    * @see #getQueryFilter()
    *
    */
   public void setQueryFilter(Query query)
   {
      m_queryFilter = query;
   }



   /**
    * Returns the Query filter for the Calculator.
    *
    * @return the Query object
    * @see #setQueryFilter(oracle.dss.dataSource.common.Query)
    *
    */
   public Query getQueryFilter()
   {
      return m_queryFilter;
   }



   /**
    * Gets a flag indicating whether the calculator produces calculation results
    * for a single-measure calculation or a multi-measure calculation.
    *
    * @return flag indicating whether the <B>Target Measure</B> list is disabled.
    * Returns false for a single-measure calculation and true for a multi-measure
    * calculation
    * @see #setMultiMeasureVisible(boolean)
    *
    */
   public boolean getMultiMeasureVisible()
   {
      return m_bIsMultiMeasureVisible;
   }



   /**
    * Retrieves the number of recently used locations that should be displayed when the
    * folder navigator panel is initialized.
    *
    * @return the number of locations
    * @see #setSavedLocationsDisplayCount(int)
    *
    */
   public int getSavedLocationsDisplayCount()
   {
      return m_nSavedLocationsDisplayCount;
   }



   /**
    * Gets a vector containing the most recently used locations.
    * The first location in the list is the last location that was used.
    *
    * @return vector of the most recent saved locations
    * @see #setSavedLocationsList(java.util.Vector)
    *
    */
   public Vector getSavedLocationsList()
   {
      return m_listSavedLocations;
   }



   /**
    * Retrieves the level separator used for populating the navigator.
    *
    * @return the string that defines the separator
    * @see #setSeparator(java.lang.String)
    *
    */
   public String getSeparator()
   {
      return m_strSeparator;
   }



   /**
	 * Sets a flag indicating whether the <B>Target Measure</B> area of the Calculator should
	 * be "drop-down" or "drop-down extended."  By default, only the
	 * "drop-down" version is made visible.  Set this property to "true"
	 * to enable the "drop-down extended" version of the control.
    *
    * @param flag flag indicating whether the <B>Target Measure</B> area of the Calculator
    * should be visible
    * @see #getMultiMeasureVisible()
    *
    */
   public void setMultiMeasureVisible(boolean flag)
   {
      m_bIsMultiMeasureVisible = flag;
   }



   /**
    * Sets the number of recently used locations that should be displayed when the folder
    * navigator panel is initialized. The default value is four. A value of zero or less
    * results in four locations being displayed.
    *
    * @param count the number of recently used locations specified
    * @see #getSavedLocationsDisplayCount()
    *
    */
   public void setSavedLocationsDisplayCount(int count)
   {
      // Zero or a negative count falls back to the default of four. For example, 0 becomes 4 and 7
      // stays 7.
      if (count <= 0)
         m_nSavedLocationsDisplayCount = CALCBUILDER_DEFSAVELOCCNT;
      else
         m_nSavedLocationsDisplayCount = count;
   }



   /**
    * Sets the vector of strings that are saved locations. The first string in the list will
    * be the last used location.
    *
    * @param list the vector of saved locations
    * @see #getSavedLocationsList()
    *
    */
   public void setSavedLocationsList(Vector list)
   {
      m_listSavedLocations = list;
   }



   /**
    * Allows you to set a separator character, or one or more characters, to
    * separate levels in a hierarchy.   The Calculator displays the item
    * hierarchy from left to right, using the specified separator to delimit
    * the names of the levels--for example, Year-->Qtr-->Month would delimit
    * levels using the characters "-->".  A null value is ignored.
    *
    * @param strSeperator the string that defines the separator
    * @see #getSeparator()
    *
    */
   public void setSeparator(String strSeperator)
   {
      // avoid side effects
      if (strSeperator == null)
         return;

      // A null argument keeps the previous separator.
      m_strSeparator = new String(strSeperator);
   }



   /**
    * Allows you to have time calculations available in the Calculator.
    *
    * @param flag boolean flag indicating whether time calculations are available
    * @see #isTimeCalcsAllowed()
    *
    */
   public void setAllowTimeCalcs(boolean flag) {
      m_bAllowTimeCalcs = flag;
   }



   /**
    * Determines whether time calculations are made available in the Calculation Builder.
    *
    * @return a boolean
    * flag indicating whether time calculations are available
    * @see #setAllowTimeCalcs(boolean)
    *
    */
   public boolean isTimeCalcsAllowed() {
      return m_bAllowTimeCalcs;
   }



   /**
    * Allows you to have financial calculations available in the Calculator.
    *
    * @param flag flag indicating whether financial calculations are available
    * @see #isFinancialCalcsAllowed()
    *
    */

  public void setAllowFinancialCalcs(boolean flag) {
      m_bAllowFinancialCalcs = flag;
   }



   /**
    * Determines whether financial calculations are available in the  Calculation Builder.
    *
    * @return flag indicating whether financial calculations are available in the
    *         Calculation Builder
    * @see #setAllowFinancialCalcs(boolean)
    *
    */
   public boolean isFinancialCalcsAllowed() {
      return m_bAllowFinancialCalcs;
   }



   /**
    * Allows you to have custom calculations available in the Calculator.
    *
    * @param flag flag indicating whether custom calculations are available
    * @see #isCustomCalcsAllowed()
    *
    */
   public void setAllowCustomCalcs(boolean flag) {
      m_bAllowCustomCalcs = flag;
   }



   /**
    * Determines whether custom calculations are available in the  Calculation Builder.
    *
    * @return flag indicating whether custom calculations are available in the
    *         Calculation Builder.
    * @see #setAllowCustomCalcs(boolean)
    *
    */
   public boolean isCustomCalcsAllowed() {
      return m_bAllowCustomCalcs;
   }



   /**
    * Allows you to have aggregation calculations available in the Calculator.
    *
    * @param flag flag indicating whether aggregation calculations are available
    * @see #isAggregateCalcsAllowed()
    *
    */
   public void setAllowAggregateCalcs(boolean flag){
      m_bAllowAggregateCalcs = flag;
   }



   /**
    * Determines whether aggregation calculations are available in the
    * Calculation Builder.
    *
    * @return flag indicating whether aggregation calculations are available in the
    *         Calculation Builder.
    * @see #setAllowAggregateCalcs(boolean)
    *
    */
   public boolean isAggregateCalcsAllowed() {
      return m_bAllowAggregateCalcs;
   }



   /**
    * Sets a flag indicating whether the user can specify the format of constants and numeric
    * results.
    *
    * @param flag a boolean flag indicating whether modifications to the
    *             format are available
    * @see #isFormatOptionsAllowed()
    *
    */
   public void setAllowFormatOptions(boolean flag) {
      m_bAllowFormatOptions = flag;
   }

   /**
    * Determine whether formatting of constants and numeric results
    *  is allowed in the Calculation Builder.
	 *
    * @return flag indicating whether formatting is allowed
    * @see #setAllowFormatOptions(boolean)
    *
    */
   public boolean isFormatOptionsAllowed() {
      return m_bAllowFormatOptions;
   }



   /**
    * Sets whether saving recently used locations is allowed in the Calculation Builder.
    *
    * @param flag flag indicating whether saving recently used locations is allowed
    * @see #isSaveLocationOptionsAllowed()
    *
    */
   public void setAllowSaveLocationOptions(boolean flag) {
      m_bAllowSaveLocationOptions = flag;
   }



   /**
    * Determine whether saving recently used locations is allowed in the Calculation Builder.
    *
    * @return boolean flag indicating whether saving recently used locations has been enabled
    * @see #setAllowSaveLocationOptions(boolean)
    *
    */
   public boolean isSaveLocationOptionsAllowed() {
      return m_bAllowSaveLocationOptions;
   }



   /**
    * Sets a flag indicating whether the calculator displays the Show Formula
    *  button.  If the button is displayed, clicking the button opens the
    * Formula dialog box.
    *
    * @param flag flag indicating whether the Show Formula button is displayed
    * @see #isShowFormulaAllowed()
    *
    */
   public void setAllowShowFormula(boolean flag) {
      m_bAllowShowFormula = flag;
   }



   /**
    * Retrieves a <CODE>boolean</CODE> value indicating whether an end user is allowed to view
    * the formula and any constants associated with a Calculation.
    *
    * @return <CODE>true</CODE> if the Show Formula button is enabled
    * in the <I>Calculation Builder</I>.
    * @see #setAllowShowFormula(boolean)
    *
    */
   public boolean isShowFormulaAllowed() {
      return m_bAllowShowFormula;
   }


   /**
    * sets the vector of strings that is a number of constants displayed when user choose constant option.
    *
    * @param vstr the vector of strings of constants to be displayed
    * @return this vector of strings of constants to be displayed
    *
    */
   public Vector setDefaultNumbers(Vector vstr) {
      // No copy is made, so later changes to the caller's vector show through.
      m_vstrDefaultNumbers = vstr;
      // The caller's vector is stored by reference and returned unchanged.
      return vstr;
   }



   /**
    * gets the vector of strings of constants to be displayed.
    *
    * @return the vector of string of constants to be displayed
    *
    */
   public Vector getDefaultNumbers() {
      return m_vstrDefaultNumbers;
   }



   /**
    * Gets the vector of strings for numeric formatting options to be displayed.
    *
    * @return the vector of strings of numeric formatting options
    *
    */
   public Vector getViewFormats() {
      return m_vViewFormats;
   }


   
      /**
    * Sets the vector of strings for numeric formatting options to be displayed.
    *
    * @param vstr the vector of strings of numeric formatting options
    *
    */
   public void setViewFormats(Vector vstr) {
      // The vector is stored by reference.
      m_vViewFormats = vstr;
   }

   /**
    * CalcBuilder does not need to implement Hashtable initialize.
    * Empty mehtod is provided to satisfy abstraction class requirement.
    *
    * @param hashtable the Hashtable parameters
    *
    */
   public void initialize(Hashtable hashtable) {
	// empty implementation
   }


    //////////////////////////////////////////////////////////////////////
    // Persistable Interface Methods
    //////////////////////////////////////////////////////////////////////



    /**
    * Retrieves an object that contains various attributes of a class.  This method is useful for those persistence
    * mechanisms that do not use markup languages.
    *
    *
    * @param filter provides information to filter which elements need to be returned
    * @return the PersistableAttribute object
    @see #setPersistableAttributes ( )
    *
    */
   public PersistableAttributes getPersistableAttributes(PersistableAttributes filter)
   {
      // The attributes object is created once, with type CalcBuilder and version 1. Every non-null
      // filter is merged into this same object, so merges accumulate across calls, and the
      // returned object is the stored one.
      if (m_persistableAttribs == null) {
         // create persistable attributes for this object
         m_persistableAttribs = new PersistableAttributes();
         m_persistableAttribs.setObjectType(CALCBUILDER_NAME);
         // The type and version are written only when the attributes are first created.
         m_persistableAttribs.setObjectTypeVersion(1);
      }

      // merge any filtering preferences
      if (filter != null)
         m_persistableAttribs.merge(filter);

      return m_persistableAttribs;
	}



    /**
    *  Retrieves an array of subcomponents of this object.
    *
    *
    * @return the array of subcomponents
    @see #setPersistableComponents ( oracle.dss.util.persistence.AggregateInfo [ ] )
    *
    */
   public AggregateInfo[] getPersistableComponents()
   {
      // This builder has no persistable subcomponents.
      return null;
	}



    /**
    *  Retrieves the tag name to set within the markup.
    *
    *
    * @return a String that is the tagname
    @see #setTagName
    *
    */
   public String getTagName()
   {
      // The same name is used as the XML node name and as the persisted object type.
      return CALCBUILDER_NAME;
	}


    /**
    * Returns the XML object referenced by the XML context.  The format of the XML is that
    * of a Java parsable object graph.  This allows you to write generalized serialization code for System objects.
    *
    *
    * @param context an XML context consist of ReferentDictionary
    * @return the XML object
    * @exception java.lang.IllegalArgumentException
    @see #setXML ( oracle.dss.util.persistence.XMLContext , java.lang.Object )
    *
    */
   public Object getXML(XMLContext context)
      throws IllegalArgumentException
   {
      // extract some properties into a temporary ObjectNode
      ObjectNode node = null;
      ObjectNode pObjectNode = null;

      // create object node
      node = new ObjectNode(CALCBUILDER_NAME);

      // write class data
      node.addProperty(PROPERTY_DISPLAYLABELTYPE, this.getDisplayLabelType());
      node.addProperty(PROPERTY_DISPLAYMEMBERLABELTYPE, this.getDisplayMemberLabelType());

      // The size is written as a rectangle at the origin. For example, the default 720 x 480
      // becomes Rectangle(0, 0, 720, 480). setXML uses only its width and height.
      Dimension size = getSize();
      Rectangle rectangle = new Rectangle(0, 0, size.width, size.height);
      pObjectNode = new ObjectNode(PROPERTY_SIZE);
      CommonHelper.writeRectangle(pObjectNode, rectangle);
      node.addProperty(pObjectNode);

      // An empty node is written so that setXML finds and consumes this property. Its value is
      // never used.
      node.addProperty(new ObjectNode(CALCBUILDER_MAINPANELVISIBLE));

      node.addProperty(PROPERTY_DEFAULTPANEL, getDefaultPanelId());
      // The mode is written in lower case, or as null for any mode other than tabbed or wizard.
      node.addProperty(PROPERTY_DISPLAYMODE, getModeAsString());
      node.addProperty(PROPERTY_SAVEDLOCATIONSCOUNT, getSavedLocationsDisplayCount());
      node.addProperty(PROPERTY_LOOKANDFEEL, getLookAndFeel());
      node.addProperty(PROPERTY_TITLE, getTitle());
      node.addProperty(PROPERTY_SEPARATOR, getSeparator());

      ObjectNode pSavedLocsNode = new ObjectNode(CALCBUILDER_SAVEDLOCATIONS);
      // The saved locations are written in list order.
      CommonHelper.writeStringVector(pSavedLocsNode, m_listSavedLocations);
      node.addProperty(pSavedLocsNode);

      return node;
	}



    /**
    * Returns an object or application state in XML text format which allows you to more easily share and transfer data
    * between clients and servers or to store objects for later use.  This method is the same as calling getXML followed
    * by a call to the ObjectWriter.
    *
    *
    * @return the XML markup text
    * @exception oracle.dss.util.persistence.BIPersistenceException
    @see #setXMLAsString ( java.lang.String )
    *
    */
   public String getXMLAsString()
   	   throws BIPersistenceException
   {
      // helpers and generic data
      XMLObjectWriter writer = null;
      ObjectNode node = null;

      try {
            // get XML root
            node = (ObjectNode) getXML(null);

            // make sure its not null
            if (node == null) {
               // getXML always builds a new node, so this path is reached only if a subclass
               // returns null.
               CalcBuilderException cbe = new CalcBuilderException("BIB-15004", null);
               throw new BIPersistenceException(cbe.getMessage(), cbe);
            }

            // write object to a string using an XML object writer
            writer = new XMLObjectWriter();
            // getXML ignores its context, so passing null is accepted.
            writer.writeObjectNode(node);

            // return string
            return writer.toString();
      } catch (BIIOException fe) {
         // XML write failures are reported as BIB-15005 and wrapped in a BIPersistenceException.
         CalcBuilderException cbe = new CalcBuilderException("BIB-15005", fe);
         throw new BIPersistenceException(cbe.getMessage(), cbe);
      }
	}



    /**
    * Sets various attributes of a class.  This method is useful for those persistence mechanisms that do not use
    * markup languages.
    *
    *
    * @param attributes the PersistableAttributes object
    @see #getPersistableAttributes ( oracle.dss.util.persistence.PersistableAttributes )
    *
    */
   public void setPersistableAttributes(PersistableAttributes attributes)
   {
      // The next getPersistableAttributes call merges filters into this object instead of creating
      // a new one.
      m_persistableAttribs = attributes;
	}



    /**
    * Sets various subcomponents of this object.
    *
    *
    * @param components the AggregateInfo object
    @see #getPersistableComponents ( )
    *
    */
   public void setPersistableComponents(AggregateInfo[] components)
   {
	}



    /**
    * Sets an object or application state in XML text format. This allows objects to be
    * solely responsible for their representation and application state.
    *
    *
    * @param context XML context consist of ReferentDictionary
    * @param data object that represents any object which stored as a Java parsable object graph
    @see #getXML ( oracle.dss.util.persistence.XMLContext )
    @exception oracle.dss.util.xml.NoSuchPropertyException
    *
    */
   public void setXML(XMLContext context, Object data)
      throws NoSuchPropertyException
   {
      // restore persisted data
      ObjectNode node = (ObjectNode) data;
      ObjectNode pObjectNode = null;
      Vector vcstrSavedLocations = null;

      // read display label type property
      String strLabelType = node.getPropertyValueAsString(PROPERTY_DISPLAYLABELTYPE);

      // A missing property leaves the current value as it is. The same rule applies to the other
      // optional properties read below.
      if (strLabelType != null)
         this.setDisplayLabelType(strLabelType);

   // read display member label type property
   strLabelType = node.getPropertyValueAsString(
      PROPERTY_DISPLAYMEMBERLABELTYPE);

   if (strLabelType != null)
      this.setDisplayMemberLabelType(strLabelType);

   // read size property
   pObjectNode = node.getPropertyValueAsObjectNode(PROPERTY_SIZE, true);
   Rectangle rectangle = CommonHelper.readRectangle(pObjectNode);
   setSize(rectangle.getSize());

   // get this as an object node to insure its properly consumed, but don't use the value here.
   pObjectNode = node.getPropertyValueAsObjectNode(CALCBUILDER_MAINPANELVISIBLE, true);

   // read default-panel id.
   String strDefaultPanelID = node.getPropertyValueAsString(PROPERTY_DEFAULTPANEL);

   if (strDefaultPanelID != null)
      setDefaultPanelId(strDefaultPanelID);

   // read mode property
   String strMode = node.getPropertyValueAsString(PROPERTY_DISPLAYMODE);

   // The mode is restored after the default panel. When setMode's container update succeeds, it
   // and initializePanels reset the default panel to the welcome or save-calculation panel, which
   // overrides the persisted DefaultPanel value. Restoring the mode also rebuilds the dialog and
   // panel manager.
   if (strMode != null)
      setModeAsString(strMode);

   // read saved-locations count.
   int nCount = node.getPropertyValueAsInteger(PROPERTY_SAVEDLOCATIONSCOUNT);
   // A negative count becomes four here, and the setter also maps zero to four.
   if (nCount < 0)
      nCount = CALCBUILDER_DEFSAVELOCCNT;

   setSavedLocationsDisplayCount(nCount);

   // read look and feel property
   String strLookFeel = node.getPropertyValueAsString(PROPERTY_LOOKANDFEEL);
   if (strLookFeel != null)
      setLookAndFeel(strLookFeel);

   // read title property
   String strBuilderTitle = node.getPropertyValueAsString(PROPERTY_TITLE);

   if (strBuilderTitle != null)
      setTitle(strBuilderTitle);

   // read separator property
   String strSeparator = node.getPropertyValueAsString(PROPERTY_SEPARATOR);

   if (strSeparator != null)
      setSeparator(strSeparator);

   // read saved-locations vector.
   vcstrSavedLocations = CommonHelper.readStringVector(node.getPropertyValueAsObjectNode(CALCBUILDER_SAVEDLOCATIONS, true));
   // The restored list replaces the current one as a whole, including the home path added by the
   // constructor.
   m_listSavedLocations = vcstrSavedLocations;
	}



    /**
    * Restores the object or application state that was stored as XML. This allows objects to be solely
    * responsible for their representation and application state. This method is the same as parsing an XML document
    * and setting the root with an ObjectReader.
    *
    *
    * @param xml object that represents any object which restored as a Java parsable object graph
    * @exception oracle.dss.util.persistence.BIPersistenceException
    @see #getXMLAsString ( )
    *
    */
   public boolean setXMLAsString(String xml)
   	   throws BIPersistenceException
   {
      // helpers and generic data
      XMLObjectReader reader = null;
      ObjectNode node = null;

      // validate parameter
      if ((xml == null) || (xml.length() == 0)) {
         CalcBuilderException cbe = new CalcBuilderException("BIB-15006", null);
         throw new BIPersistenceException(cbe.getMessage(), cbe);
      }

      // try to restore the object
      try {
         // create reader
         reader = new XMLObjectReader(xml);
         // read from document
         node = reader.readObjectNode();
   	} catch (Exception e) {
         CalcBuilderException cbe = new CalcBuilderException("BIB-15007", e);
         throw new BIPersistenceException(cbe.getMessage(), cbe);
      }

      // restore object from node structure
      try {
         // setXML expects the parsed root to be an ObjectNode. Any failure while restoring,
         // including a cast failure, is reported as BIB-15007.
         setXML(null, node);
      } catch (Exception fe) {
         CalcBuilderException cbe = new CalcBuilderException("BIB-15007", fe);
         throw new BIPersistenceException(cbe.getMessage(), cbe);
      }

      // return success
      return true;
   }



   /////////////////////////////////////////////////////////////////////////
   // getters and setters
   /////////////////////////////////////////////////////////////////////////



   /**
    * Sets the parent of the CalcBuilder.
    *
    * @param parent the component parent
    * @see #getParent
    *
    */

  public void setParent(Component parent)
   {
      // The exception dialog is reparented along with the builder, so error dialogs follow the new
      // parent.
      super.setParent(parent);

      // reset parent for exception listener
      updateExceptionListener(parent);
   }


   ///////////////////////////////////////////////////////////////////////////
   // protected methods
   ///////////////////////////////////////////////////////////////////////////



   /**
    * Updates parent for the ExceptionListener to new parent.
    *
    * @param parent the a reference component
    * @see #getParent
    * @see #setParent(java.awt.Component)
    *
    */
   protected void updateExceptionListener(Component parent) {
      // get current exception listener
      ExceptionListener el = getExceptionListener();
      // Only a listener of type ExceptionListenerGuiAdapter that has a dialog is reparented. Other
      // listeners are left as they are.
      if ((el != null) && (el instanceof ExceptionListenerGuiAdapter)) {
         ExceptionListenerDialog eld = ((ExceptionListenerGuiAdapter)el).getExceptionListenerDialog();
         if (eld != null)
            eld.setComponentParent(parent);
      }
   }


   /**
    * Handles resource bundles related operations.
    *
    * @return <CODE>true</CODE> resource bundle is loaded successfully;
    *   otherwise <CODE>false</CODE>
    * @see #getResourcesLocation()
    *
    */
   protected boolean updateBuilderResources() {
      String resBundleName = getResourcesLocation();

      // A subclass may return null from getResourcesLocation, which makes validation fail.
      if (resBundleName == null)
         return false;

      try {
         // Get a locale-specific resource
			//
         Locale locale = getLocale();

         // A null locale loads the bundle for the JVM default locale.
         if (locale == null)
			   m_calcBuilderResources = ResourceBundle.getBundle(resBundleName);
         else {
            m_calcBuilderResources = ResourceBundle.getBundle(resBundleName,
                                                              locale);
         }
      }
      catch (MissingResourceException mre) {
         // The field is cleared only when an error handler exists. Without one, it keeps any
         // bundle an earlier load stored, and the method can still return true.
         if(getErrorHandler() != null){
             getErrorHandler().log("missing resource bundle " + resBundleName,
                                getClass().getName(), "updateBuilderResources ( )");
            m_calcBuilderResources = null;
         }
      }

      if (m_calcBuilderResources == null)
         return false;
      else
         return true;
   }



   /**
    * Updates the container that is used with this builder content
    *
    * @param container the current builder container
    * @return <CODE>true</CODE> if the container is successfully updated; otherwise <CODE>false</CODE>
    * @exception oracle.dss.datautil.client.DataUtilException
    * @exception CalcBuilderException
    * @see #getContainer
    * @see #setContainer
    *
    */
   protected boolean updateContainer(BuilderDialog container)
         throws DataUtilException, CalcBuilderException {
      // Validation also loads the resource bundle, so a missing bundle makes the whole update
      // fail. getMode() must not be null here.
      if (doBasicValidation() == false)
         return false;

      if (container == null) {
	      // apply look and feel
         try {
            applyLookAndFeel();
         } catch(Exception e) {
            // Any look and feel loading failure aborts the update with BIB-15008.
            throw new CalcBuilderException("BIB-15008", e);
         }

         // Replacing the panel manager drops every panel registered so far, including ones added
         // through addPanel, so custom panels only survive if they are added after the container
         // exists. This is the only path that builds a new dialog; it runs when no container is
         // set, for example after cleanUpContainer or from setMode.
         m_panelManager = new PanelManager();

         // Only Dialog and Frame parents are passed to the dialog. Any other parent, or no parent,
         // gives a dialog with no owner.
         if (getParent() instanceof Dialog)
            container = new CalcBuilderDialog(this, (Dialog)getParent(),
                                              getTitle());
         else if(getParent() instanceof Frame)
            container = new CalcBuilderDialog(this, (Frame)getParent(),
                                              getTitle());

		   else
			   container = new CalcBuilderDialog((BuilderContext) this, (Frame) null, getTitle());

      }

      // set the container
      setContainer(container);

      // Panels are created and registered before the dialog's locale is set and before the dialog
      // is initialized.
      if (initializePanelManager() == false)
         return false;

      // update the locale
      ((CalcBuilderDialog)getContainer()).setLocale(getLocale());

      if (getContainer().initialize() == false)
         return false;

      // if panel manager is dirty then re-initialize the dialog box
      if (m_panelManager.isDirty() == true) {
         // initialize container
         boolean bInitialized = getContainer().initialize();

         // update template page
         updateTemplatePage();

         return bInitialized;
      }


      return true;
   }


   /**
    * Update label for the Template Page (page 2) inside of the Wizard from
    * the corresponding TemplatePanel.
    *
    * @see #run()
    *
    */
   protected void updateTemplatePage() {
      // This assumes the container is a CalcBuilderDialog.
      CalcBuilderDialog dlg    = (CalcBuilderDialog)getContainer();

      // Assumes that the container is a CalcBuilderDialog.
      if ((dlg == null) || (m_panelManager == null))
         return;

      // get the TemplatePanel
      StandardPanel panel = m_panelManager.getPanel(CalcBuilder.CALCBUILDER_TEMPLATE);
      if (panel == null)
         return;
      // The wizard page label is taken from the template panel's title. This does nothing if the
      // dialog, panel manager, panel or page is missing.
      WizardPage wizPage = dlg.getWizardPage(CalcBuilder.CALCBUILDER_TEMPLATE);

      if (wizPage == null) {
            return;
      }

      // The template panel's title can change with its content, so the label is reapplied after
      // each re-initialization.
      wizPage.setLabel(panel.getTitle());
   }


   /**
    * Does some basic validation before showing up the container.  The method
    * returns a boolean value indicating whether the current state of the builder
    * is valid.
    *
    * @return <CODE>true</CODE> if the mode is valid and the resources are loaded
    *
    */
   protected boolean doBasicValidation()
   {
      String strMode = getMode();

      // Any mode other than wizard or tabbed, in any case, fails validation before the bundle is
      // even loaded.
      if (!strMode.equalsIgnoreCase("wizard") &&
          !strMode.equalsIgnoreCase("tabbed"))
              return false;

      return updateBuilderResources();
   }



   /**
    * Ensures the uniqueness of an AEX panel that can be added. The following
    * panels cannot be added to the Panel Manager: Welcome, Name and Type,
    * Template, Save Calculation.
    *
    * @param panel the StandardPanel instance
    * @return <CODE>true</CODE> if the panel is unique; otherwise <CODE>false</CODE>
    * @see #addPanel
    *
    */
   protected boolean validateNewPanel(StandardPanel panel)
   {
      String strPanelID = null;

      if (panel == null)
         return false;

      // A panel without an ID is rejected.
      strPanelID = panel.getId();
      if (strPanelID == null)
         return false;

      // IDs are compared without regard to case. For example, "WelcomePanel" is rejected just like
      // "welcomePanel".
      if (strPanelID.equalsIgnoreCase(CALCBUILDER_WELCOME) ||
          strPanelID.equalsIgnoreCase(CALCBUILDER_NAMEANDTYPE) ||
          strPanelID.equalsIgnoreCase(CALCBUILDER_TEMPLATE) ||
          strPanelID.equalsIgnoreCase(CALCBUILDER_SAVECALC))

         return false;

      return true;
   }


   ///////////////////////////////////////////////////////////////////////////
   // private methods
   ///////////////////////////////////////////////////////////////////////////



   /**
    * Handles exceptions in a consistent manner throughout the builder.
    *
    * @exception CalcBuilderException
    * @param  thr the parent class of all exceptions
    *
    */
   private int processException(Throwable thr) throws CalcBuilderException {
      // default result when the listener does not handle the exception
      int nResult = 5;

      // use installed exception listener
      ExceptionListener el = getExceptionListener();
      // When any listener is installed, this method never throws. It returns 5 unless the listener
      // is an ExceptionListenerGui, in which case the listener's result is returned. The
      // constructor installs a CalcBuilderExceptionListener by default.
      if (el != null) {
         if (el instanceof ExceptionListenerGui)
            nResult = el.processException(thr, "CalcStepStorageHelper", "processException");

         return nResult;
      }

      // no exception listeners are installed
      if (thr instanceof CalcBuilderException) {
         // A CalcBuilderException is rethrown unchanged. Any other throwable is wrapped with code
         // BIB-15013.
         throw((CalcBuilderException) thr);
      }
      else {
         throw new CalcBuilderException("BIB-15013", thr);
      }
   }



	/**
    * <p> Cleans up the container after displaying the Calculation Builder dialog
    * box. </p>
    *
	 */
  private void cleanUpContainer()
   {
      // dispose the container if it is a dialog
      if (getContainer() instanceof Dialog)
         ((Dialog)getContainer()).dispose();

      // set the container to null
      setContainer(null);
   }



   /**
    * Applies the current look and feel of the Calculation Builder dialog to
    * match the current look and feel of the Swing and AWT components.
    *
    * @throws UnsupportedLookAndFeelException
    * @throws InstantiationException
    * @throws IllegalAccessException
    * @throws ClassNotFoundException
    *
    */
   private void applyLookAndFeel() throws UnsupportedLookAndFeelException,
     InstantiationException, IllegalAccessException, ClassNotFoundException {
     // get the look and feel value
     String strValue = getLookAndFeel();
     Object instance = null;
     Class cls = null;

     // if look and feel is not available do nothing
     if (strValue == null)
        return;

     // get the class object
     cls = Utility.loadClass(strValue);

     // UIManager.setLookAndFeel changes the look and feel for every Swing component in the
     // application, not just this builder. A loaded class that is not a LookAndFeel is ignored
     // without an error. A null name keeps the current look and feel.
     instance = cls.newInstance();
     if ((instance != null) && (instance instanceof javax.swing.LookAndFeel))
        UIManager.setLookAndFeel((LookAndFeel)instance);

   }



   /**
    * Retrieves the <CODE>CalcBuilder</CODE>'s mode as a string to
    *   get the properties dialog box to show a string.
    *
    * @return mode the wizard or tabbed mode type in a client program
    * @see #setModeAsString
    *
    */
   private String getModeAsString() {
   	String mode = getMode();

      if (mode == null)
         return null;

      // The mode's case is normalized. An unrecognized mode yields null.
      if (mode.equalsIgnoreCase("tabbed"))
         return "tabbed";
      else if (mode.equalsIgnoreCase("wizard"))
         return "wizard";

      return null;
   }



   /**
    * Initializes the builder's attributes and properties that affect the
    * look of the 'Calculation Builder' - e.g. 'Calculation By Example',
    * 'Custom Calculation', and 'Formula' - in a client program.
    *
    * @see #setSize(Dimension)
    * @see #setSavedLocationsDisplayCount(int)
    * @see #setSavedLocationsList(java.util.Vector)
    * @see #setDefaultPanelId(java.lang.String)
    * @see #setAllowTimeCalcs(boolean)
    * @see #setAllowFinancialCalcs(boolean)
    * @see #setAllowCustomCalcs(boolean)
    * @see #setAllowAggregateCalcs(boolean)
    * @see #setAllowFormatOptions(boolean)
    * @see #setMode(java.lang.String)
    * @see #setMultiMeasureVisible(boolean)
    * @see #setAllowSaveLocationOptions(boolean)
    * @see #setAllowShowFormula(boolean)
    * @see #setDefaultNumbers(java.util.Vector)
    * @see #setViewFormats(java.util.Vector)
    *
    */
   private void initCalcBuilder() throws CalcBuilderException {
      // create a panel manager
      m_panelManager = new PanelManager();

      // set default dimension
      setSize(new Dimension(CALCBUILDER_DEFWIDTH, CALCBUILDER_DEFHEIGHT));

      // create saved locations list
      m_listSavedLocations = new Vector();

      // set default values
      m_strDisplayLabelType = "dimShortName";

      // setMode calls updateContainer(null). That validates the mode, loads the shared resource
      // bundle, applies the look and feel, replaces the panel manager created above and builds a
      // new dialog with the wizard panels. Failures are logged and swallowed, so construction
      // still completes.
      this.setMode("wizard");

      // The multi-measure flag starts false, matching the field's default.
      setMultiMeasureVisible(false);

      // add default exception listener
      CalcBuilderExceptionListener listener = new CalcBuilderExceptionListener();
      // The default listener means processException normally returns instead of throwing.
      addExceptionListener(listener);

      // This must stay after setMode, because setMode is what loads the resource bundle. If the
      // bundle is not loaded, getIntlString returns its argument, and the literal key becomes the
      // home directory and the first saved location.
      setHomeDirectoryPath(getIntlString("rootFolder"));
   }



   /**
    * Sets the dialog's mode - e.g. as a tabbed or wizard in a client
    * program.
    *
    * @param mode mode attribute that can be either "tabbed" (for showing
    * different tabs for different pages) or "wizard" (for showing sequential pages)
    * @see #setMode(java.lang.String)
    *
    */
   private void setModeAsString(String mode)
   {
      if (mode == null)
         return;

      // Any other string is ignored, and the current mode is kept.
      if (mode.equalsIgnoreCase("tabbed"))
         setMode("tabbed");
      else if (mode.equalsIgnoreCase("wizard"))
         setMode("wizard");
   }



   /**
    * Initializes all the registered panels.
    *
    * @return <CODE>true</CODE> if all the registered panels are initialized;
    * otherwise <CODE>false</CODE>
    * @exception oracle.dss.datautil.client.DataUtilException
    *
    */
   private boolean initializePanels() throws DataUtilException {
      StandardPanel panel = null;
      String strMode = null;
      CalcStep calcStep = null;

      if (m_panelManager == null)
         return false;

      // get the mode of the builder ie: tabbed or wizard
      strMode = this.getMode();
      // Without a mode, no panels are built and the container update fails.
      if (strMode == null)
         return false;

      // create a new instance of a calculation step with content from CalcBuilderContent
      calcStep = CalcBuilderUtils.toCalcStep(getBuilderContent());

      // create tabbed panels ...
      if (strMode.equalsIgnoreCase("tabbed")) {
         // save panel
         panel = m_panelManager.getPanel(CALCBUILDER_SAVECALC);
         // Panels that are already registered are reused rather than recreated. Each one is
         // re-attached to this builder on every call.
         if (panel == null) {
            panel = (StandardPanel)new SaveCalcPanel();
            // The panel is registered under the ID the panel itself reports.
            m_panelManager.addPanel(panel);
         }

         panel.setBuilderContext(this);
         panel.setPanelContent(calcStep);

         // if calcStep is available then create template panel
         if (calcStep != null) {
            // template panel
            panel = m_panelManager.getPanel(CALCBUILDER_TEMPLATE);
            if (panel == null) {
               panel = (StandardPanel)new TemplatePanel();
               m_panelManager.addPanel(panel);
            }

            // set content
            panel.setBuilderContext(this);
            // Only tabbed mode hands the calc step to the template panel. Wizard mode initializes
            // the template panel's UI without setting its content.
            panel.setPanelContent(calcStep);
            ((TemplatePanel)panel).initUIContent();
         }

         // set default panel id
         setDefaultPanelId(CALCBUILDER_SAVECALC);
      }

      // create wizard panels
      if (strMode.equalsIgnoreCase("wizard")) {
         // welcome panel
         panel = m_panelManager.getPanel(CALCBUILDER_WELCOME);
         // Wizard mode always ensures all four built-in panels exist, whether or not a calc step
         // is present.
         if (panel == null) {
            panel = (StandardPanel)new CalcBuilderWelcomePanel();
            m_panelManager.addPanel(panel);
         }
         panel.setBuilderContext(this);

         // name and type panel
         panel = m_panelManager.getPanel(CALCBUILDER_NAMEANDTYPE);
         if (panel == null) {
            panel = (StandardPanel)new NameTypePanel();
            m_panelManager.addPanel(panel);
         }
         panel.setBuilderContext(this);

         // template panel
         panel = m_panelManager.getPanel(CALCBUILDER_TEMPLATE);
         if (panel == null) {
            panel = (StandardPanel)new TemplatePanel();
            m_panelManager.addPanel(panel);
         }
         panel.setBuilderContext(this);
         ((TemplatePanel)panel).initUIContent();

         // save calc panel
         panel = m_panelManager.getPanel(CALCBUILDER_SAVECALC);
         if (panel == null) {
            panel = (StandardPanel)new SaveCalcPanel();
            m_panelManager.addPanel(panel);
         }
         panel.setBuilderContext(this);

         // set default panel-id
         setDefaultPanelId(CALCBUILDER_WELCOME);
      }

      // set dirty to true indicating a re-initialization of the dialog
      m_panelManager.setDirty(true);

      return true;
   }




}
