/*
 * Lets the user name a calculation, describe it and, when the builder context allows it, choose a
 * folder to save it in, then saves the calculation when the wizard finishes or applies. Once the
 * UI is built, updateData copies values between the CalcStep held as panel content and the fields:
 * true fills the fields from the step, false writes them back. validateContents calls saveCalc,
 * which hands the step to the context's storage helper. Each save-folder entry is the root-folder
 * prefix followed by a folder path, and getSaveLocationAt strips that prefix off again. The
 * context's saved-locations vector is shared state: it is read to fill the list and rewritten in
 * place when the fields are stored. Edits to the name fields fire a "calcName" panel state event
 * of "valid" or "invalid".
 */
package oracle.dss.calculation.client.calcBuilder;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.naming.directory.SearchControls;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.DefaultBuilderContext;
import oracle.dss.datautil.gui.JTextAreaExtended;
import oracle.dss.datautil.gui.JTextFieldExtended;
import oracle.dss.datautil.gui.StandardBorder;
import oracle.dss.datautil.gui.StandardButton;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.panel.DefaultStandardPanel;
import oracle.dss.datautil.gui.panel.StandardPanel;
import oracle.dss.datautil.gui.panel.event.PanelStateEvent;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.persistence.gui.BasicPersistenceObjectFilter;
import oracle.dss.persistence.gui.PersistenceObjectChooser;
import oracle.dss.selection.calcStep.CalcStep;

/**
 * Save page of the calculation builder, backed by a CalcStep from getPanelContent and a
 * CalcBuilderContext from getBuilderContext.
 */
public class SaveCalcPanel extends DefaultStandardPanel implements StandardPanel
{
  private int  MAX_NAME_LENGTH = 64;
  private int  MAX_DESCRIPTION_LENGTH = 1333;

  /**
   * Created only by getCalcSaveLocPanel, which runs only when the context allows save-location
   * options; otherwise it stays null and every folder step is skipped.
   */
  private JComboBox m_jComboBoxSaveFolder;
  private JLabel m_lblName;
  private JLabel m_lblShortName;
  private JLabel m_lblLongName;
  private JLabel m_lblDescription;
  private JScrollPane m_descScrollPane;
  /**
   * A JTextFieldExtended in wizard mode and a JLabel in tabbed mode, so each read and write tests
   * for JLabel and otherwise casts to JTextField.
   */
  private JComponent m_calcName;
  private JTextField m_calcShortName;
  private JTextField m_calcLongName;
  private JTextArea m_calcDescription;
  /**
   * Folder added to the list when no saved location was added and the step has no folder of its
   * own.
   */
  private String m_strDefaultSaveLoc;
  /**
   * Prefix put before every combo box entry; set in the field initializer, so it exists before the
   * constructor body runs.
   */
  private String m_strRootFolder = CalcBuilder.getIntlString ("defaultSavedLocation");

  public SaveCalcPanel()
  {
    m_strDefaultSaveLoc = CalcBuilder.getIntlString ("rootFolder");
  }

  /**
   * Returns false when the context or step is missing. On finish or apply it returns saveCalc's
   * result. A CalcBuilderException is reported and leaves the result false, unless
   * processException returns 5, in which case it is rethrown unchecked.
   */
  public boolean validateContents (Object validationHint)
  {
    boolean bReturn = false;
    CalcStep step = null;
    CalcBuilderContext context = null;

    context = CalcBuilderUtils.toCalcBuilderContext (getBuilderContext ());
    if (null == context)
      return bReturn;

    step = CalcBuilderUtils.toCalcStep (getPanelContent ());
    if (null == step)
      return bReturn;

    // validationHint must be a ValidateHint, or the cast throws. Only WIZARD_FINISH and WIZARD_APPLY
    // save; every other state passes without saving.
    switch (((ValidateHint)validationHint).getWizardState ())
    {
      case ValidateHint.WIZARD_FINISH:
      case ValidateHint.WIZARD_APPLY:
        try
        {
          bReturn = saveCalc (context);
        }
        catch (CalcBuilderException e)
        {
          // The caught exception becomes the cause of a new exception under this panel's own code
          // before it is reported.
          CalcBuilderException e1 = new CalcBuilderException ("BIB-15009", e);

          if (processException (e1) == 5)
          {
            throw new CalcBuilderRuntimeException("BIB-15009", e);
          }
        }
        break;

      default:
        // Any other wizard state passes validation without saving.
        bReturn = true;
    }
    return bReturn;
  }

  public String getId()
  {
    return "saveCalcPanel";
  }

  public Image getImage()
  {
    return (CalcBuilderUtils.getImageResource (this, "images/calcPanel.gif"));
  }

  /**
   * The mode is compared without regard to case. A missing context, a missing mode or any mode
   * other than wizard or tabbed gives a null title.
   */
  public String getTitle()
  {
    CalcBuilderContext  context = null;
    String  strMode = null;

    context = CalcBuilderUtils.toCalcBuilderContext (getBuilderContext ());
    if (null == context)
      return (null);

    strMode = context.getMode ();
    if (null == strMode)
      return (null);

    if (strMode.equalsIgnoreCase ("wizard"))
      return (CalcBuilder.getIntlString("savePanelWizardTitle"));
    else if (strMode.equalsIgnoreCase ("tabbed"))
      return (CalcBuilder.getIntlString("savePanelTabbedTitle"));

    return (null);
  }

  /**
   * When activated, a dirty panel, or any panel in tabbed mode, has its children removed and
   * m_bIsUIInited cleared, so the UI is built again from the current step. The result of
   * super.setActive is replaced by false whenever the context lacks a query context or metadata
   * manager. That check runs on deactivation too.
   */
  public boolean setActive (boolean bState) throws DataUtilException
  {
    boolean bReturn = true;

    if (bState)
    {
        if ((isDirty ()) ||
            (isBuilderMode ("tabbed")))
        {
          removeAll ();
          m_bIsUIInited = false;
          setDirty (false);
        }
    }

    bReturn = super.setActive (bState);

    if (!validateBuilderContext ())
      return (false);

    if (bState)
    {
        // Clearing the description first means the next call is a change from the empty string, so
        // a property change is reported even when the text was already set.
        getAccessibleContext ().setAccessibleDescription ("");

        getAccessibleContext ().setAccessibleDescription (CalcBuilder.getIntlString ("CALCBUILDER_SAVECALCINFO"));
    }

    return (bReturn);
  }

  /**
   * Builds the page as a vertical box. The name panel is always added. A separator and the
   * save-location panel are added only when the context allows save-location options. Both parts
   * are built before anything is added, so a failure returns false with no children added.
   */
  public boolean initUIContent ()
  {
    CalcBuilderContext  context = null;
    JPanel pPanel = null;
    LWComponent seperator = null;
    JPanel pLabelPanel = null;

    context = CalcBuilderUtils.toCalcBuilderContext (getBuilderContext ());
    if (null == context)
      return (false);

    if (null == context.getMode ())
      return (false);

    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    setAlignmentX (Component.LEFT_ALIGNMENT);
    setBorder (new StandardBorder ());
    pLabelPanel = getCalcNamePanel ();
    if (null == pLabelPanel)
      return (false);

    if (context.isSaveLocationOptionsAllowed ())
    {
      // The separator is as wide as the panel's current preferred width and 2 pixels high.
      seperator = Utils.createSeparator (new Dimension (getPreferredSize().width, 2));
      seperator.setAlignmentX (Component.LEFT_ALIGNMENT);
      pPanel = getCalcSaveLocPanel ();
      if (null == pPanel)
        return (false);
    }

    add (pLabelPanel);

    add (Box.createRigidArea (new Dimension (0, 25)));
    if (context.isSaveLocationOptionsAllowed ())
    {
      add (seperator);
      add (Box.createRigidArea (new Dimension (0, 10)));
      add (pPanel);
      add (Box.createRigidArea (new Dimension (0, 10)));
    }

    // Glue takes up the remaining height, so the content stays at the top.
    add (Box.createVerticalGlue());
    return (true);
  }

  // bFromStep: true copies the step into the fields, false copies the fields into the step
  public boolean updateData (boolean bFromStep)
  {
    CalcBuilderContext  context = null;
    String  strName = null;
    String  strShortName = null;
    String strLongName = null;
    String  strLongDescription = null;
    CalcStep step = null;
    CalcBuilderException e = null;
    int iExceptionReturn = 0;
    String  strLocation = null;

    if ((m_calcName == null) ||
        (m_calcShortName == null) ||
        (m_calcLongName == null) ||
        (m_calcDescription == null))
      return (false);

    context = CalcBuilderUtils.toCalcBuilderContext (getBuilderContext ());
    if (null == context)
      return (false);
    
    step = CalcBuilderUtils.toCalcStep (getPanelContent ());
    if (null == step)
    {
      // A missing step is reported. Only a processException result of 5 turns it into an unchecked
      // exception; any other result returns false.
      e = new CalcBuilderException ("BIB-15012", null);
      iExceptionReturn = processException (e);

      if (iExceptionReturn == 5)
      {
        throw new CalcBuilderRuntimeException("BIB-15012", null);
      }

      return (false);
    }

    if (null == context.getMode ())
      return (false);

    if (bFromStep)
    {
      strName = step.getName ();
      // A step with a null or empty name cannot be shown, so it is reported the same way and the
      // fields are left unchanged.
      if ((null == strName) ||
          (0 == strName.length ()))
      {
        e = new CalcBuilderException ("BIB-15022", null);
        iExceptionReturn = processException (e);

        if (iExceptionReturn == 5)
        {
          throw new CalcBuilderRuntimeException("BIB-15022", null);
        }

        return (false);
      }

      if (m_calcName instanceof JLabel)
        ((JLabel)m_calcName).setText (strName);
      else
        ((JTextField)m_calcName).setText (strName);

      // Description 0 holds the short name and falls back to the step name when empty. Description
      // 2 holds the long name, and the no-argument description is the long text.
      strShortName = step.getDescription (0);
      if ((null == strShortName) ||
          (0 == strShortName.length ()))
        strShortName = strName;

      m_calcShortName.setText (strShortName);

      strLongName = step.getDescription (2);
      m_calcLongName.setText (strLongName);

      strLongDescription = step.getDescription ();
      m_calcDescription.setText (strLongDescription);
      // The accessible name is the label text joined to the description with no separator; a label
      // "Description:" and text "Net sales" would give "Description:Net sales".
      strLongDescription = (null != strLongDescription) ? m_lblDescription.getText()+strLongDescription:m_lblDescription.getText();
      m_calcDescription.getAccessibleContext().setAccessibleName(strLongDescription);
      if (m_jComboBoxSaveFolder != null)
      {
        int savedArrayCount = 0;
        Vector svector = null;

        // The list is cleared first, so repeated calls do not stack duplicate entries.
        if (m_jComboBoxSaveFolder.getItemCount () > 0)
        {
          m_jComboBoxSaveFolder.removeAllItems ();
        }

        // At most the display count of saved locations is shown, capped at the list size. For
        // example, a count of 5 with 3 saved locations shows 3. Elements that are not Strings are
        // skipped.
        savedArrayCount = context.getSavedLocationsDisplayCount ();
        svector = context.getSavedLocationsList ();

        if (savedArrayCount > svector.size ())
        {
          savedArrayCount = svector.size ();
        }

        for (int i = 0; i < savedArrayCount; i++)
        {
          Object dbLocation = svector.elementAt (i);
          if (dbLocation instanceof String)
          {
            String dbLocValue = (String)dbLocation;
            addSaveLocation (dbLocValue);
          }
        }

        strLocation = step.getFolder ();

        // If no saved location produced an entry, the step's folder or the default location is
        // added, so the list is never left empty here.
        if (m_jComboBoxSaveFolder.getItemCount () == 0)
        {
          if (strLocation == null)
          {
            addSaveLocation (m_strDefaultSaveLoc);
          }
          else
          {
            addSaveLocation (strLocation);
          }
        }

        if (strLocation != null)
        {
          // a folder that is not among the recent locations (a saved calculation's) is added
          if (((DefaultComboBoxModel)m_jComboBoxSaveFolder.getModel ()).getIndexOf (getComboBoxSaveFolder (strLocation)) < 0)
            insertSaveLocationAt (strLocation, 0);
          // Selection matches the same prefixed form that getComboBoxSaveFolder builds for the
          // inserted entry.
          m_jComboBoxSaveFolder.setSelectedItem (getComboBoxSaveFolder (strLocation));
        }

        return true;
      }
    }
    else
    {
      // Reverse direction: the field values are written into the step with the same description
      // indices used when reading.
      if (m_calcName instanceof JLabel)
        step.setName (((JLabel)m_calcName).getText ());
      else
        step.setName (((JTextField)m_calcName).getText ());

      step.setDescription (0, m_calcShortName.getText ());
      step.setDescription (2, m_calcLongName.getText ());
      step.setDescription (m_calcDescription.getText ());

      if (m_jComboBoxSaveFolder != null)
      {
        // The folder stored on the step is the selected entry with the root prefix stripped.
        strLocation = getSaveLocationAt (m_jComboBoxSaveFolder.getSelectedIndex ());
        step.setFolder (strLocation);

        int savedArrayCount = 0;
        Vector svector = null;
        savedArrayCount = context.getSavedLocationsDisplayCount ();
        svector = context.getSavedLocationsList ();

        // The context's own vector is emptied and refilled in place, so the context sees the combo
        // box order, with the most recently browsed folder first.
        if (svector.size() > 0)
        {
          svector.removeAllElements ();
        }

        // For example, a display count of 5 with 7 entries stores the first 5, and with 3 entries
        // stores all 3.
        if (savedArrayCount > m_jComboBoxSaveFolder.getItemCount ())
        {
          savedArrayCount = m_jComboBoxSaveFolder.getItemCount ();
        }

        String tempStr = "";
        for (int i = 0; i < savedArrayCount; i++)
        {
          tempStr = getSaveLocationAt (i);
          // Entries are stored without the prefix, which addSaveLocation adds back when the list
          // is next read.
          svector.addElement (new String (tempStr));
        }
      }
    }
    return true;
  }

  /**
   * Only a context that is a CalcBuilderStepStorage with a helper actually saves. It gets the
   * panel's current step and then calls save, and a null result means failure. Any other non-null
   * context returns true without saving.
   */
  protected boolean saveCalc (BuilderContext builderContext)
      throws CalcBuilderException
  {
    MDMeasure measure = null;
    CalcStepStorageHelper calcstorhelper  = null;

    if (builderContext == null)
      return false;


    if (builderContext instanceof CalcBuilderStepStorage)
    {
      calcstorhelper = ((CalcBuilderStepStorage)builderContext).getCalcStepStorageHelper ();
      if (calcstorhelper != null)
      {
        calcstorhelper.setCalcStep (CalcBuilderUtils.toCalcStep (getPanelContent ()));

        measure = (MDMeasure)calcstorhelper.save ();
        if (measure == null)
          return false;
      }
    }

    return true;
  }

  /**
   * A null context fails without a report. A missing query context or metadata manager is
   * reported, but here processException's result is ignored and nothing is rethrown.
   */
  protected boolean validateBuilderContext()
  {
    BuilderContext  builderContext  = getBuilderContext ();
    CalcBuilderException exception = null;

    if (builderContext == null)
      return (false);

    if (builderContext.getQueryContext () == null)
    {
      exception = new CalcBuilderException ("BIB-15003", null);
      processException (exception);
      return (false);
    }

    if (builderContext.getMetadataManager () == null)
    {
      exception = new CalcBuilderException ("BIB-15000", null);
      processException (exception);
      return (false);
    }

    return (true);
  }

  /**
   * Adds the prefix plus the location unchanged. With a prefix "/Root" and a location "/Sales" the
   * entry would be "/Root/Sales". A null location or a missing combo box is ignored.
   */
  private void addSaveLocation (String strLocation)
  {
    String  strSave = null;

    if ((null == m_jComboBoxSaveFolder) ||
        (null == strLocation))
      return;

    strSave = m_strRootFolder.concat (strLocation);
    m_jComboBoxSaveFolder.addItem (new String (strSave));
  }

  /**
   * Opens a folders-only chooser at the step's folder, owned by the context's container when that
   * is a Dialog or Frame. The context is cast to DefaultBuilderContext for its home and current
   * directory paths and search controls. Returns quietly when the context, metadata manager,
   * metadata root or step is missing.
   */
  private void browseSaveLocation ()
  {
    PersistenceObjectChooser  persistChooser = null;
    CalcBuilderContext  context = null;
    MetadataManager  mdMgr = null;
    int iReturn = -1;
    CalcStep step = null;
    String persistPath = null;

    context = CalcBuilderUtils.toCalcBuilderContext (getBuilderContext ());
    if (context == null)
      return;

    mdMgr = context.getMetadataManager ();
    if (mdMgr == null)
      return;

    if (mdMgr.getMDRoot () == null)
      return;

    step = CalcBuilderUtils.toCalcStep (getPanelContent ());
    if (step == null)
      return;

    persistChooser = new PersistenceObjectChooser (mdMgr.getMDRoot (), step.getFolder ());
    persistChooser.setLocale (context.getLocale ());
    persistChooser.setHelpProvider (context.getHelpProvider ());

    persistChooser.setHomeDirectoryPath(((DefaultBuilderContext)context).getHomeDirectoryPath());
    persistChooser.setCurrentDirectoryPath(((DefaultBuilderContext)context).getCurrentDirectoryPath());    
    applySearchControls(((DefaultBuilderContext)context).getSaveDialogSearchControls(), persistChooser);

    persistChooser.setObjectSelectionMode (PersistenceObjectChooser.FOLDERS_ONLY);

    Object container = context.getContainer();
    if (container instanceof Dialog)
    {
      iReturn = persistChooser.showSaveDialog((Dialog)container);
    }
    else if (container instanceof Frame)
    {
      iReturn = persistChooser.showSaveDialog((Frame)container);
    }
    else 
    {
      iReturn = persistChooser.showSaveDialog((Frame)null);
    }

    // Any result other than APPROVE_OPTION leaves the step's folder, the current directory and the list
    // unchanged.
    if (iReturn != PersistenceObjectChooser.APPROVE_OPTION)
      return;

    persistPath = persistChooser.getSelectedObjectPathName();
    if (null == persistPath)
        return;
    
    ((DefaultBuilderContext)context).setCurrentDirectoryPath(persistChooser.getCurrentDirectoryPathName());
    step.setFolder (persistPath);

    // move the chosen folder to the top of the list
    removeSaveLocation (persistPath);
    insertSaveLocationAt (persistPath, 0);

    m_jComboBoxSaveFolder.setSelectedIndex (0);
    
    int savedArrayCount = 0;
    savedArrayCount = context.getSavedLocationsDisplayCount ();

    // trim the list to the configured display count
    int modelCount = m_jComboBoxSaveFolder.getItemCount ();
    // For example, a display count of 3 with 4 entries after the insert removes 1 entry from the
    // end, so the oldest entries are dropped.
    if (modelCount > savedArrayCount)
    {
      int diffCount = modelCount - savedArrayCount;
      for (int i = 0; i < diffCount; i++)
        m_jComboBoxSaveFolder.removeItemAt (m_jComboBoxSaveFolder.getItemCount() - 1);
    }
  }
  
  /**
   * Adds a filter that uses the context's search controls and makes it the chooser's default. With
   * null controls no filter is added, and the chooser keeps its own.
   */
  private void applySearchControls(final SearchControls sc, PersistenceObjectChooser persistChooser)
  { 
    if( null ==sc || null == persistChooser) return;
    final SearchControls controls=sc;
    String caltype = CalcBuilder.getIntlString("CALCBUILDER_CALCULATION");
    BasicPersistenceObjectFilter filter = new BasicPersistenceObjectFilter("Folder", caltype)
    {
      public SearchControls getSearchControls()
      {
        if(null == controls) return super.getSearchControls();
        return controls;
      }
    };
    persistChooser.addPersistenceObjectFilter(filter);
    persistChooser.setDefaultPersistenceObjectFilter(caltype);
  }

  /**
   * Reports "valid" only when both the name and the short name are non-empty; the long name does
   * not affect the state. It runs on every text insert or removal in the name, short name or long
   * name field.
   */
  private void fireCalcNameUpdateEvent (DocumentEvent evt)
  {
    String strTitle = null;
    String strShortName = null;
    String strValid = "invalid";

    if (m_calcName instanceof JLabel)
      strTitle = ((JLabel)m_calcName).getText ();
    else
      strTitle = ((JTextField)m_calcName).getText ();

    strShortName = m_calcShortName.getText ();
    m_calcLongName.getText ();

    if ((null != strShortName) &&
        (0 != strShortName.length ()) &&
        (null != strTitle) &&
        (0 != strTitle.length ()))
    {
      strValid = "valid";
    }

    firePanelEvent (new PanelStateEvent (this, "calcName", strValid));
  }

  /**
   * Goes through getComboBoxSaveFolder, so a null, empty or "/" folder inserts the bare prefix. A
   * negative position or a missing combo box is ignored.
   */
  private void insertSaveLocationAt (String strLocation, int iPos)
  {
    String  strSave = null;

    if ((null == m_jComboBoxSaveFolder) ||
        (null == strLocation) ||
        (iPos < 0))
      return;

    strSave = getComboBoxSaveFolder (strLocation);

    if(strSave != null)
      m_jComboBoxSaveFolder.insertItemAt (new String (strSave), iPos);
  }

  /**
   * True when the step has a non-empty measures vector. A missing step or a null vector gives
   * false.
   */
  private boolean isMultiMeasureMode ()
  {
    CalcStep step = null;
    Vector vct = null;
    boolean bMultiMeasureMode = false;

    step = CalcBuilderUtils.toCalcStep (getPanelContent ());
    if (null == step)
      return (bMultiMeasureMode);

    vct = step.getMeasures ();

    if ((null != vct) &&
      (0 != vct.size ()))
    {
      bMultiMeasureMode = true;
    }

    return (bMultiMeasureMode);
  }

  /**
   * The combo box is half the context's width, or half the panel's preferred width when the
   * context has no size, with its own default height. For example, a width of 600 gives 300. It is
   * not editable, so folders come only from the list or from Browse.
   */
  private JComboBox createSaveFolderComboBox ()
  {
    JComboBox comboBox = null;
    CalcBuilderContext  context = null;
    Dimension  size = null;

    context = CalcBuilderUtils.toCalcBuilderContext (getBuilderContext ());
    if (null == context)
      return (null);

    size = context.getSize ();
    if (null == size)
        size = getPreferredSize ();

    comboBox = new JComboBox ();
    comboBox.setEditable (false);

    comboBox.setPreferredSize(new Dimension(size.width/2, comboBox.getPreferredSize().height));
    comboBox.setMinimumSize(comboBox.getPreferredSize());

    return comboBox;
  }
  
  /**
   * As a side effect this sets m_jComboBoxSaveFolder, which updateData needs before it can fill or
   * read save locations.
   */
  private JPanel getCalcSaveLocPanel()
  {
    JPanel pSaveLocation = null;
    JLabel pLabel = null;
    StandardButton pBrowseButton = null;
    JPanel pLabelButtonPanel = null;

      
     pSaveLocation = new JPanel();
     pSaveLocation.setLayout(new BoxLayout(pSaveLocation, BoxLayout.Y_AXIS));
     pSaveLocation.setAlignmentX(Component.LEFT_ALIGNMENT);

      
     pLabel  =  DataUtils.getLabel (CalcBuilder.getIntlString ("CALCBUILDER_SAVECALCWHERE"));
     
    pLabel.setHorizontalAlignment (JLabel.LEFT);

    pLabelButtonPanel = new JPanel ();
    pLabelButtonPanel.setLayout (new FlowLayout(FlowLayout.LEFT));
    pLabelButtonPanel.setAlignmentX (Component.LEFT_ALIGNMENT);

    m_jComboBoxSaveFolder = createSaveFolderComboBox ();
    

    pBrowseButton = new StandardButton();
    DataUtils.setLabelText(pBrowseButton, CalcBuilder.getIntlString ("btnBrowse"));
    pBrowseButton.addActionListener (new BrowsePersistenceListener ());
      
    pLabelButtonPanel.add (Box.createRigidArea (new Dimension (7, 0)));
    pLabelButtonPanel.add (m_jComboBoxSaveFolder);
    pLabelButtonPanel.add (pBrowseButton);

    pSaveLocation.add (Box.createRigidArea (new Dimension(0, 5)));
    pSaveLocation.add (pLabel);
    pSaveLocation.add (Box.createRigidArea (new Dimension(0, 5)));
    pSaveLocation.add (pLabelButtonPanel);

    pLabel.setLabelFor (m_jComboBoxSaveFolder);

    return (pSaveLocation);
  }
  
  // returns the combo box entry at the index without the root folder prefix
  private String getSaveLocationAt(int iIndex)
  {
    String strLocation = null;
    
    if (iIndex > (m_jComboBoxSaveFolder.getItemCount()-1))
    return (null);
    
    strLocation = (String)m_jComboBoxSaveFolder.getItemAt(iIndex);
    if (null == strLocation)
    return (null);
    
    // With a prefix "/Root", "/Root" gives "" and "/Root/Sales" gives "/Sales". An entry without
    // the prefix is returned as it is, and an index past the end gives null.
    if (strLocation.startsWith (m_strRootFolder))
    {
    if (strLocation.length() == m_strRootFolder.length())
    {
     strLocation = "";
    }
    else
    {
     strLocation = strLocation.substring(m_strRootFolder.length());
     }
    }        
    return (strLocation);      
  }

  /**
   * Never returns null. The result is the prefix followed by the folder, except that a null, "" or
   * "/" folder gives the prefix alone, which getSaveLocationAt maps back to "".
   */
  private String getComboBoxSaveFolder(String strFolder)
  {

    StringBuffer strBuffer = new StringBuffer();
    if(m_strRootFolder != null)
      strBuffer.append(m_strRootFolder);
    if(strFolder != null)
    {
      if(!strFolder.equals(""))
      {
        if(!strFolder.equals("/"))
          strBuffer.append(strFolder);
      }
    }
    return strBuffer.toString();
  }    
        
  /**
   * Builds the entry by plain concatenation and removes it by equality; if no entry matches, the
   * list is unchanged.
   */
  private void removeSaveLocation (String strLocation)
  {
    String  strSave = null;

    if ((null == m_jComboBoxSaveFolder) ||
        (null == strLocation))
      return;

    strSave = m_strRootFolder.concat (strLocation);
    m_jComboBoxSaveFolder.removeItem (strSave);
  }

  /**
   * Sets all four labels to the width of the widest label text, measured in each label's own font,
   * and the height of the short-name label. For example, widths 40, 70, 65 and 80 make every label
   * 80 wide. The three fields get half the context width, and the description scroll pane keeps
   * its own height. All labels and fields must already exist.
   */
  private void updateNamePanelFieldSizes ()
  {
    CalcBuilderContext context = null;
    Dimension size = null;
    int iLabelWidth = -1;
    int iShortNameWidth = -1;
    int iLongNameWidth = -1;
    int iDescriptionWidth = -1;
    int iWidth = -1;

    context = CalcBuilderUtils.toCalcBuilderContext (getBuilderContext ());
    if (null == context)
      return;

    iLabelWidth = getToolkit ().getFontMetrics (m_lblName.getFont ()).stringWidth (m_lblName.getText ());
    iShortNameWidth = getToolkit ().getFontMetrics (m_lblShortName.getFont ()).stringWidth (m_lblShortName.getText ());
    iLongNameWidth = getToolkit ().getFontMetrics (m_lblLongName.getFont ()).stringWidth (m_lblLongName.getText ());
    iDescriptionWidth = getToolkit ().getFontMetrics (m_lblDescription.getFont ()).stringWidth (m_lblDescription.getText ());

    iWidth = iLabelWidth;
    if (iShortNameWidth > iWidth)
      iWidth = iShortNameWidth;

    if (iLongNameWidth > iWidth)
      iWidth = iLongNameWidth;

    if (iDescriptionWidth > iWidth)
      iWidth = iDescriptionWidth;

    m_lblShortName.setPreferredSize (new Dimension (iWidth, m_lblShortName.getPreferredSize ().height));
    m_lblShortName.setMinimumSize (m_lblShortName.getPreferredSize ());
    m_lblShortName.setMaximumSize (m_lblShortName.getPreferredSize ());

    m_lblName.setPreferredSize (m_lblShortName.getPreferredSize ());
    m_lblName.setMinimumSize (m_lblShortName.getPreferredSize ());
    m_lblName.setMaximumSize (m_lblShortName.getPreferredSize ());

    m_lblLongName.setPreferredSize (m_lblShortName.getPreferredSize ());
    m_lblLongName.setMinimumSize (m_lblShortName.getPreferredSize ());
    m_lblLongName.setMaximumSize (m_lblShortName.getPreferredSize ());

    m_lblDescription.setPreferredSize (m_lblShortName.getPreferredSize ());
    m_lblDescription.setMinimumSize (m_lblShortName.getPreferredSize ());
    m_lblDescription.setMaximumSize (m_lblShortName.getPreferredSize ());


    size = context.getSize ();
    if (null == size)
      size = getPreferredSize ();

    iWidth = size.width/2;
    Dimension fieldSize = new Dimension (iWidth, m_calcShortName.getPreferredSize ().height);
    m_calcName.setPreferredSize (fieldSize);
    m_calcName.setMinimumSize (fieldSize);
    m_calcName.setMaximumSize (fieldSize);

    m_calcShortName.setPreferredSize (fieldSize);
    m_calcShortName.setMinimumSize (fieldSize);
    m_calcShortName.setMaximumSize (fieldSize);

    m_calcLongName.setPreferredSize (fieldSize);
    m_calcLongName.setMinimumSize (fieldSize);
    m_calcLongName.setMaximumSize (fieldSize);

    m_descScrollPane.setPreferredSize (new Dimension (iWidth, m_descScrollPane.getPreferredSize ().height));
    m_descScrollPane.setMinimumSize (m_descScrollPane.getPreferredSize ());
    m_descScrollPane.setMaximumSize (m_descScrollPane.getPreferredSize ());
  }

  /**
   * Builds a heading and rows for name, short name, long name and description, plus a wrapped note
   * when the step has several measures. The name field is editable only in wizard mode. Returns
   * null when the context or mode is missing.
   */
  private JPanel getCalcNamePanel ()
  {
    JPanel pNamePanel = null;
    CalcBuilderContext  context = null;
    String  strMode = null;
    JPanel pMultiMeas = null;
    MultiLineLabel pMultiLabel = null;
    Component horzStrut = null;
    JPanel pLabDn = null;
    JPanel pNamePanel1 = null;
    JPanel pShNamePanel = null;
    JPanel pLgNamePanel = null;

    context = CalcBuilderUtils.toCalcBuilderContext (getBuilderContext ());
    if (null == context)
      return (null);

    pNamePanel1 = new JPanel ();
    pNamePanel1.setLayout (new BoxLayout (pNamePanel1, BoxLayout.Y_AXIS));
    pNamePanel1.setAlignmentX (Component.LEFT_ALIGNMENT);


    getAccessibleContext().setAccessibleDescription(CalcBuilder.getIntlString("CALCBUILDER_SAVECALCINFO"));
    JLabel heading = DataUtils.getLabel (CalcBuilder.getIntlString ("CALCBUILDER_SAVECALCINFO"));
    heading.setAlignmentX (Component.LEFT_ALIGNMENT);


    pNamePanel = new JPanel ();
    pNamePanel.setLayout (new BoxLayout (pNamePanel, BoxLayout.X_AXIS));
    pNamePanel.setAlignmentX (Component.LEFT_ALIGNMENT);

    m_lblName = DataUtils.getLabel (CalcBuilder.getIntlString ("CALCBUILDER_SAVECALCNAME"));
    strMode = context.getMode ();
    if (null == strMode)
      return (null);

    // the name is editable only in wizard mode
    if (strMode.equalsIgnoreCase ("wizard"))
    {
      // The invalid characters and beep setting come from the context, which is cast to
      // DefaultBuilderContext.
      m_calcName = new JTextFieldExtended ();
      ((JTextFieldExtended)m_calcName).setInvalidChars (((DefaultBuilderContext)context).getInvalidCharsName ());
      ((JTextFieldExtended)m_calcName).setInvalidCharsBeep (((DefaultBuilderContext)context).isInvalidCharsBeep ());
      ((JTextField)m_calcName).getDocument ().addDocumentListener (new CalcNameDocumentListener ());
    }
    else if (strMode.equalsIgnoreCase ("tabbed"))
    {
      m_calcName = new JLabel ();

    }

    pNamePanel.add (Box.createRigidArea (new Dimension(15, 0)));
    pNamePanel.add (m_lblName);
    pNamePanel.add (Box.createRigidArea (new Dimension (2, 0)));
    pNamePanel.add (m_calcName);
    
    m_lblName.setLabelFor (m_calcName);

    pShNamePanel = new JPanel ();
    pShNamePanel.setLayout (new BoxLayout (pShNamePanel, BoxLayout.X_AXIS));
    pShNamePanel.setAlignmentX (Component.LEFT_ALIGNMENT);

    m_lblShortName = DataUtils.getLabel (CalcBuilder.getIntlString ("CALCBUILDER_SAVECALCSHORTNAME"));

    m_calcShortName = new JTextFieldExtended ();
    // The short and long name fields get the same listener, so any edit to them also re-checks
    // validity.
    m_calcShortName.getDocument ().addDocumentListener (new  CalcNameDocumentListener ());

    pShNamePanel.add (Box.createRigidArea (new Dimension(15, 0)));
    pShNamePanel.add (m_lblShortName);
    pShNamePanel.add (Box.createRigidArea (new Dimension(2, 0)));
    pShNamePanel.add (m_calcShortName);
    m_lblShortName.setLabelFor (m_calcShortName);

    pLgNamePanel = new JPanel ();
    pLgNamePanel.setLayout (new BoxLayout (pLgNamePanel, BoxLayout.X_AXIS));
    pLgNamePanel.setAlignmentX (Component.LEFT_ALIGNMENT);

    m_lblLongName = DataUtils.getLabel (CalcBuilder.getIntlString ("CALCBUILDER_SAVECALCLONGNAME"));


    m_calcLongName = new JTextFieldExtended ();
    m_calcLongName.getDocument ().addDocumentListener (new  CalcNameDocumentListener ());

    pLgNamePanel.add (Box.createRigidArea (new Dimension(15, 0)));
    pLgNamePanel.add (m_lblLongName);
    pLgNamePanel.add (Box.createRigidArea (new Dimension(2, 0)));
    pLgNamePanel.add(m_calcLongName);
    m_lblLongName.setLabelFor (m_calcLongName);


    // The note row is built here but added after the description row, and only when
    // isMultiMeasureMode is still true at that point.
    if (isMultiMeasureMode ())
    {
      pMultiMeas = new JPanel ();

      pMultiMeas.setLayout (new BoxLayout (pMultiMeas, BoxLayout.X_AXIS));
      pMultiMeas.setAlignmentX (Component.LEFT_ALIGNMENT);

      horzStrut = Box.createHorizontalStrut (25);
      WordWrapper pInfo  = (WordWrapper)WordWrapper.getTextWrapper();


      pMultiLabel = new MultiLineLabel(pInfo, CalcBuilder.getIntlString ("CALCBUILDER_SAVECALCMULTIMEAS"));

      pMultiMeas.add (horzStrut);
      pMultiMeas.add (pMultiLabel);
    }

    pLabDn = new JPanel ();
    pLabDn.setLayout (new BoxLayout (pLabDn, BoxLayout.X_AXIS));
    pLabDn.setAlignmentX (Component.LEFT_ALIGNMENT);

    m_lblDescription= DataUtils.getLabel(CalcBuilder.getIntlString("CALCBUILDER_SAVECALCDESCRIPTION"));
    m_lblDescription.setAlignmentY(Component.TOP_ALIGNMENT);
    m_calcDescription = new JTextAreaExtended();
    m_calcDescription.setRows(4);
    m_calcDescription.setLineWrap(true);
    m_calcDescription.setFont(m_calcShortName.getFont());

    pLabDn.add (Box.createRigidArea (new Dimension(15, 0)));
    pLabDn.add (m_lblDescription);
    pLabDn.add (Box.createRigidArea (new Dimension (2, 0)));
    m_descScrollPane = new JScrollPane (m_calcDescription);
    m_descScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
    pLabDn.add (m_descScrollPane);

    pNamePanel1.add (heading);
    pNamePanel1.add (Box.createRigidArea (new Dimension(0, 10)));
    pNamePanel1.add (pNamePanel);
    pNamePanel1.add (Box.createRigidArea (new Dimension(0, 15)));
    pNamePanel1.add (pShNamePanel);
    pNamePanel1.add (Box.createRigidArea (new Dimension(0, 15)));
    pNamePanel1.add (pLgNamePanel);
    pNamePanel1.add (Box.createRigidArea (new Dimension(0, 15)));
    pNamePanel1.add (pLabDn);
    if (isMultiMeasureMode ())
    {
        pNamePanel1.add (Box.createRigidArea (new Dimension(0, 15)));
        pNamePanel1.add (pMultiMeas);
    }

    m_lblDescription.setLabelFor (m_calcDescription);

    // Sizing runs last because it measures every label and resizes every field created above.
    updateNamePanelFieldSizes();
    return (pNamePanel1);
  }

  /**
   * Runs the folder chooser when the Browse button is pressed.
   */
  private class BrowsePersistenceListener implements ActionListener
  {
    BrowsePersistenceListener ()
    {
    }

    public void actionPerformed (ActionEvent evt)
    {
      browseSaveLocation ();
    }
  }

  /**
   * Re-checks name validity on text insertions and removals. changedUpdate reports attribute
   * changes only, which leave the text unchanged, so it does nothing.
   */
  private class CalcNameDocumentListener implements DocumentListener
  {
    CalcNameDocumentListener ()
    {
    }

    public void changedUpdate (DocumentEvent evt)
    {
    }

    public void insertUpdate (DocumentEvent evt)
    {
      fireCalcNameUpdateEvent (evt);
    }

    public void removeUpdate (DocumentEvent evt)
    {
      fireCalcNameUpdateEvent (evt);
    }
  }  
}
