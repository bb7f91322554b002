package oracle.dss.queryBuilder.stepView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.datautil.gui.StandardTable;
import oracle.dss.datautil.gui.StandardTableCellRenderer;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.dimensionList.DimensionListDialog;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.util.QDRMember;

/**
 * An editor for Query Definition Records (<b>QDRs</b>).
 */
public class QualifyDialog extends StandardDialog
{

    private JPanel m_mainPnl;

  // Constants for table columns.
  public final static int DIMENSION_COLUMN = 0;
  public final static int MEMBER_COLUMN = 1;


  protected String      EACH_MEMBER_ID;

   /**
   * Constructs an instance.  The dialog is initially hidden until you call
   * <a href="#setVisible(boolean)">setVisible</a>.
   * @param owner the dialog which manages this dialog.
   * @param queryBuilder context information for the application
   */
  public QualifyDialog(java.awt.Dialog owner, QueryBuilder queryBuilder)
  {
    super(owner, null, true, null);
    initDialog(queryBuilder);
  }

  /**
   * Constructs an instance.  The dialog is initially hidden until you call
   * <a href="#setVisible(boolean)">setVisible</a>.
   * @param owner the frame which manages this dialog.
   * @param queryBuilder context information for the application
   */
  public QualifyDialog(java.awt.Frame owner, QueryBuilder queryBuilder)
  {
    super(owner, null, true, null);
    initDialog(queryBuilder);
  }

  /**
   * Stores the current locale and updates the set of translatable resources.
   * @param locale A locale object.
   * @see java.awt.Component#setLocale
   */
  public void setLocale(java.util.Locale locale)
  {
    // The MessageFormats and m_strMore are static, so reloading resources here changes them for
    // every instance of this dialog.
    super.setLocale(locale);
    updateResources();
  }

  /**
   * Updates the set of translatable resources.
   * @see java.awt.Component#addNotify
   */
  public void addNotify()
  {
    super.addNotify();
    updateResources();
  }

  // Updates the set of translatable resources.
  private void updateResources()
  {
    // Set the column name for the dimension column.
    m_dimensionColumnName = QueryBuilder.getIntlString("qdrColDimension");

    // Intialize the MessageFormat objects used to format feedback messages
    // that incorporate a variable.
    m_formatIntroText =
        new MessageFormat(QueryBuilder.getIntlString("qdrIntroText"));
    m_formatDlgTitle =
        new MessageFormat(QueryBuilder.getIntlString("qdrDlgTitle"));
    m_formatEachMember =
        new MessageFormat(QueryBuilder.getIntlString("txtQDREach"));
    m_formatSpecific =
        new MessageFormat(QueryBuilder.getIntlString("qdrColSpecific"));
    m_strMore =
        QueryBuilder.getIntlString("strMore");

  }



  /**
   * Dismisses the dialog and indicates that the user chose OK to dismiss.
   */
  protected void doOK()
  {
    setVisible(false);
    dialogClosed(false);
  }

  /**
   * Dismisses the dialog and indicates that the user chose Cancel to
   * dismiss.
   */
  protected void doCancel()
  {
    setVisible(false);
    dialogClosed(true);
  }

  /**
   * Returns <b>true</b> if the dialog was canceled, <b>false</b> if
   * it was not canceled.
   *
   * @return <b>true</b> if the dialog was canceled, <b>false</b> otherwise.
   */
  public boolean isCanceled()
  {
    return m_blnCanceled;
  }


  /**
   * Sets the DimensionID based upon which the appropriate QDRs are fetched.
   * Sets the QDR that you want to edit. This method must be called
   * <b>before</b> the dialog is displayed.  If the QDR is <b>null</b>, the
   * dialog is initialized to display an empty QDR.
   * @param dimensionID the dimension whose qdr needs to be fetched
   * @param qdr The QDR to be modified.
   * @param displayQdr The QDR to be modified.
   */
  public void setQDRInfo(String dimensionID, OlapQDR qdr, OlapQDR displayQdr)
  {
    m_dimensionID = dimensionID;
    m_displayQDR = displayQdr;
    if (qdr != null){
      // The edited QDR is a clone, so edits from setValueAt reach the caller's object only through
      // getQDR. The display QDR is kept as passed and edited in place.
      m_qdr = (OlapQDR) qdr.clone();
      String measureID =
        m_qdr.getDimMember(m_qdr.getMeasureDim()).toString();
      m_measureName = measureID;

      // Now do an MM lookup to get the *label* for the measure ID...
      String measureLabel = measureID;
      try{
        MDMeasure measure = m_metadataManager.getMeasureByUniqueID(measureID);
        if (measure != null)
          measureLabel = measure.toString(m_queryBuilder.getDisplayMemberLabelType());
      }
      catch (MetadataManagerException mme)
      {
        m_queryBuilder.getErrorHandler().error
          (mme, this.getClass().getName(), "setQDRInfo");
      }

      // If the lookup fails or finds no measure, the measure's unique ID is used as its label.
      m_measureName = measureLabel;

      if (m_measureName != null){
        String[] msg = { m_measureName };
        setTitle( m_formatDlgTitle.format(msg) );
        m_lblIntroText.setText( m_formatIntroText.format(msg) );
        m_memberColumnName = m_formatSpecific.format(msg);
      }
    }
    // Building the model rebuilds m_dimensions and m_dimValuesTable from m_qdr, so it must run
    // after m_qdr is set. Renderers and the editor are attached afterwards because a new model can
    // make the table rebuild its columns.
    m_qdrTable.setModel(new QDRTableModel(this));

    javax.swing.table.TableColumnModel colModel =
      m_qdrTable.getColumnModel();
    javax.swing.table.TableColumn column;

    column = colModel.getColumn(DIMENSION_COLUMN);
    column.setCellRenderer(new StandardTableCellRenderer(m_qdrTable.getEditor()));

    column = colModel.getColumn(MEMBER_COLUMN);
    column.setCellEditor(new MemberEditor(this, m_qdrTable.getEditor(), m_qdrTable));
    column.setCellRenderer(new StandardTableCellRenderer(m_qdrTable.getEditor()));
  }


  /**
   * Retrieves the edited QDRs:  the first element being the MM ID version,
   * the second is the label version.
   * @return an array of 2 qdrs; the first being the MM ID version,
   * the second is the label version.
   */
  public OlapQDR[] getQDR()
  {
    // Index 0 is the ID version and index 1 the label version. Index 1 is null when no display QDR
    // was given.
    OlapQDR[] qdr = new OlapQDR[2];
    qdr[0] = m_qdr;
    qdr[1] = m_displayQDR;
    return qdr;
  }


  /**
   * Defines the name of the specified column.
   * @param column the column on which to set the name.
   * @param name the new name for the column.
   */
  public void setColumnName(int column, String name)
  {
    javax.swing.table.TableColumnModel colModel =
      m_qdrTable.getColumnModel();

    // Column indexes at or past the column count are ignored.
    if (column < colModel.getColumnCount()){
      javax.swing.table.TableColumn col = colModel.getColumn(column);
      col.setHeaderValue(name);
    }
  }


  /**
   * Sets the introductory text of the dialog.
   */
  public void setDescription(String description)
  {
    m_lblIntroText.setText(description);
  }


  /**
   * Sets whether varying dimensions offer only the "each member" choice.
   */
  public void setRestrictVarying(boolean b)
  {
    m_blnRestrictVarying = b;
  }




  final void dialogClosed(boolean blnCanceled)
  {
    m_blnCanceled = blnCanceled;
  }

  //******************
  // Private classes
  //******************

  /**
   * A table model for the QualifyDialog.
   */
  private static class QDRTableModel
      extends javax.swing.table.AbstractTableModel
  {
    private int COLUMN_COUNT = 2;
    private DimensionMember[] m_arrVariableValues;
    private Object[][] m_data;
    final QualifyDialog qualifyDialog;

    public QDRTableModel(QualifyDialog q)
    {
      qualifyDialog = q;
      // Helper variables for this method...
      int mainQueryLayer = -1;
      int mainQueryEdge = -1;

      Vector dimensions = new Vector();
      qualifyDialog.m_dimValuesTable = new Hashtable();

      // With no QDR, m_data stays null, so every cell reads as null and the value cache is left
      // empty.
      if( qualifyDialog.m_qdr == null ){
        return;
      }

      // For selecting members....
      if (qualifyDialog.m_dimensionID != null){
        mainQueryEdge = qualifyDialog.m_queryBuilder.getSelectedQueryAccess().
                        getDimEdge(qualifyDialog.m_dimensionID);
        mainQueryLayer = qualifyDialog.m_queryBuilder.getSelectedQueryAccess().
                         getDimLayer(qualifyDialog.m_dimensionID, mainQueryEdge);
      }

      // Add all the dimensions, except for the measure dimension and
      // the main query dimension, if any.
      for (Enumeration e = qualifyDialog.m_qdr.getDimensions(); e.hasMoreElements(); ){
        // Rows are every QDR dimension except the measure dimension and the dimension being
        // edited, in the QDR's enumeration order.
        String dim = (String) e.nextElement();
        if (!dim.equals(qualifyDialog.m_qdr.getMeasureDim()) &&
            (qualifyDialog.m_dimensionID == null || !dim.equals(qualifyDialog.m_dimensionID))){
          dimensions.addElement(dim);
        }
      }

      qualifyDialog.m_dimensions = new String[dimensions.size()];
      dimensions.copyInto(qualifyDialog.m_dimensions);

      m_arrVariableValues = new DimensionMember[qualifyDialog.m_dimensions.length];

      m_data = new Object[qualifyDialog.m_dimensions.length][2];

      // For each dimension, set choice of members
      for (int i=0; i < qualifyDialog.m_dimensions.length; i++){

        // Show the dimension name
        String dimension = qualifyDialog.m_dimensions[i];

        // Do an MM lookup to get the *label* for the dimension ID...
        String dimLabel = dimension;
        try{
          MDDimension dim = qualifyDialog.m_metadataManager.getDimensionByUniqueID(dimension);
          if (dim != null)
            dimLabel = dim.toString(qualifyDialog.m_queryBuilder.getDisplayLabelType());
        }
        catch (MetadataManagerException mme)
        {
          qualifyDialog.m_queryBuilder.getErrorHandler().
          error(mme, this.getClass().getName(), "QDRTableModel");
        }


        m_data[i][QualifyDialog.DIMENSION_COLUMN] = dimLabel;

        // "For each %1".  Variable is displayed dimensions's name (already translated)
        String[] msg = { dimLabel };
        // The "each member" entry has an empty member ID. setValueAt reads an empty ID as the
        // choice to let this dimension vary, so every DimensionMember put in a value list needs a
        // non-empty ID.
        m_arrVariableValues[i] =
          new DimensionMember("", m_formatEachMember.format(msg));

        OlapQDRMember qdrMember = (OlapQDRMember)
          qualifyDialog.m_qdr.getDimMember(qualifyDialog.m_dimensions[i]);

        // Setup the value for the Member Column (right column in table)
        if (qdrMember != null){
          Object member = null;
          String hierarchyName = null;
          // A FIXED member is resolved to a DimensionMember through its hierarchy. A VARIES
          // member shows the "each member" entry. Any other type leaves the member cell empty.
          if (qdrMember.getType() == QDRMember.FIXED)
          {
            String currentFirstElement = qdrMember.getData().toString();
            hierarchyName = (String)qdrMember.getHierarchy();
            DimensionMember dimMem =
              QueryBuilderUtils.getDimMember
                (qualifyDialog.m_queryBuilder.getAvailableQueryAccess(),
                 dimension, hierarchyName,
                 currentFirstElement,
                 qualifyDialog.m_queryBuilder.getDisplayMemberLabelType(),
                 qualifyDialog.m_queryBuilder.getQuery(),
                 qualifyDialog.m_queryBuilder.getMetadataManager(),
                 qualifyDialog.m_queryBuilder.getErrorHandler());
            // Add dimMem to correct place in Object[][]
            m_data[i][QualifyDialog.MEMBER_COLUMN] = dimMem;
          }
          else{
            if( qdrMember.getType() == QDRMember.VARIES )
              m_data[i][QualifyDialog.MEMBER_COLUMN] = m_arrVariableValues[i];
          }

          Vector memberValues = new Vector();

          // Get all the possible values for this member.
          // Any "Each Member" value goes in a separate vector not tied
          // to the main query cached set of member values.
          // If this is an initial query, do not allow "%1 varies..."
          if (qualifyDialog.m_blnRestrictVarying && isVarying(dimension)){
            memberValues.addElement(m_arrVariableValues[i]);
          }
          else{
            // Get members already there
            memberValues = qualifyDialog.m_queryBuilder.getSelectedQueryAccess().
                            getValues(dimension, hierarchyName,
                                      10,
                                      qualifyDialog.m_queryBuilder.getMetadataManager(),
                                      qualifyDialog.m_queryBuilder.getDisplayMemberLabelType());

            // An empty or null list from the selected query access falls back to the available
            // query access.
            if (memberValues == null || memberValues.size() == 0){
              memberValues = qualifyDialog.m_queryBuilder.getAvailableQueryAccess().
                                getValues(dimension, hierarchyName,
                                          1,
                                          qualifyDialog.m_queryBuilder.getMetadataManager(),
                                          qualifyDialog.m_queryBuilder.getDisplayMemberLabelType());
            }

            // Get info about the dimension for which a QDR lookup is
            // being done.
            int currentDimEdge = qualifyDialog.m_queryBuilder.getSelectedQueryAccess().
                                 getDimEdge(dimension);
            int currentDimLayer = qualifyDialog.m_queryBuilder.getSelectedQueryAccess().
                                  getDimLayer(dimension, currentDimEdge);


            // If qualifier varies is allowed, show the "each member" option.
            boolean blnDoQualifierVaries =
              (qualifyDialog.m_queryBuilder.isQualifierVariesAllowed() &&
               (qualifyDialog.m_dimensionID == null ||
                (currentDimEdge == 2 &&
                 mainQueryEdge != 2) ||
                (currentDimEdge == mainQueryEdge &&
                 currentDimLayer < mainQueryLayer)));
            if (blnDoQualifierVaries){
              memberValues.addElement(m_arrVariableValues[i]);
            }
            // "More" is always the last entry of a list that offers specific members.
            memberValues.addElement(m_strMore);
          }
          // Dimensions whose QDR holds no member get no cached value list.
          if (dimension != null && memberValues != null){
            qualifyDialog.m_dimValuesTable.put(dimension, memberValues);
          }
        }
      }
    }


    /**
     * Asks the selection of the edited dimension (m_dimensionID), not the one passed in, whether
     * the main query is asymmetric for the given dimension. Returns false when there is no such
     * selection.
     */
    private boolean isVarying(String dimensionID){
      Selection selection =
        qualifyDialog.m_queryBuilder.getSelectedQueryAccess().getQueryAccess().
          getSelection(qualifyDialog.m_dimensionID);
      if (selection != null)
        return selection.isMainQueryAsymmetric(dimensionID);
      else
        return false;
    }


    public String getColumnName(int columnIndex)
    {
      if (columnIndex == QualifyDialog.DIMENSION_COLUMN)
        return qualifyDialog.m_dimensionColumnName;
      else if (columnIndex == QualifyDialog.MEMBER_COLUMN)
        return qualifyDialog.m_memberColumnName;

      return null;
    }

    public int getRowCount()
    {
      if (qualifyDialog.m_dimensions != null)
        return qualifyDialog.m_dimensions.length;
      else
        return 0;
    }

    public int getColumnCount()
    {
      return COLUMN_COUNT;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      if (m_data != null)
        return m_data[rowIndex][columnIndex];
      else
        return null;
    }

    /**
     * The column class comes from row 0. It is null when there are no rows or that cell is empty.
     */
    public Class getColumnClass(int columnIndex)
    {
      Object value = getValueAt(0,columnIndex);
      if (value != null)
        return value.getClass();
      else
        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      boolean blnResult = false;
      // User can only select the second value (the correct Qdr List).
      if (qualifyDialog.m_dimensions != null &&
            rowIndex < qualifyDialog.m_dimensions.length &&
            columnIndex == MEMBER_COLUMN)
        blnResult = true;
      return blnResult;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      // A null value leaves both the cell and the QDRs unchanged.
      if ( aValue == null )
        return;

      if (qualifyDialog.m_dimensions != null &&
            rowIndex < qualifyDialog.m_dimensions.length &&
            columnIndex == MEMBER_COLUMN){
        String dimension = qualifyDialog.m_dimensions[rowIndex];
        if (aValue instanceof DimensionMember){
          DimensionMember dimMember = (DimensionMember) aValue;
          m_data[rowIndex][columnIndex] = dimMember;
          String memberID = dimMember.getDimMemberID();
          String levelID = dimMember.getLevelID();
          // An empty ID stores a VARIES member in both QDRs. Otherwise the ID QDR gets
          // the member ID and the display QDR gets the member's label, with the same hierarchy and
          // level in both.
          if (memberID.equals("")){
            qualifyDialog.m_qdr.addDimMemberPair(dimension, new OlapQDRMember(QDRMember.VARIES));
            if (qualifyDialog.m_displayQDR != null)
              qualifyDialog.m_displayQDR.addDimMemberPair(dimension, new OlapQDRMember(QDRMember.VARIES));
          }
          else{
            qualifyDialog.m_qdr.addDimMemberPair(dimension, memberID,
                                           dimMember.getHierarchyID(), levelID);
            if (qualifyDialog.m_displayQDR != null)
              qualifyDialog.m_displayQDR.addDimMemberPair(dimension, dimMember.toString(),
                                                    dimMember.getHierarchyID(),
                                                    levelID);
          }
        }
      }
    }

    protected String getDimensionID( int rowIndex )
    {
      String dim = null;

      if ( qualifyDialog.m_dimensions != null &&
        rowIndex < qualifyDialog.m_dimensions.length )
      {
        dim = qualifyDialog.m_dimensions[rowIndex];
      }

      return dim;
    }
  }

  static class MemberEditor extends DefaultCellEditor
  {
    JTable  m_table;
    String    m_currentDimension;
    final QualifyDialog qualifyDialog;

    public MemberEditor( final QualifyDialog q, final JComboBox comboBox, JTable table )
    {
      super( comboBox );
      qualifyDialog = q;
      m_table = table;
      KeyListener keyListener = new java.awt.event.KeyAdapter()
      {
        public void keyPressed( final java.awt.event.KeyEvent ev )
        {
          final int keyCode = ev.getKeyCode();

          // When tabbing on the last row, move focus out of the table
          if ( keyCode == java.awt.event.KeyEvent.VK_TAB &&
               m_table.getSelectedRow() ==
                 m_table.getModel().getRowCount() - 1 )
          {
            m_table.getSelectionModel().clearSelection();
            stopCellEditing();
            m_table.transferFocus();
            ev.consume();
          }
        }
      };
      this.getComponent().addKeyListener(keyListener);

      // This delegate replaces the editor's default one. The value is read from and written to the
      // combo box directly, and it is added below as another action listener so that picking the
      // "More" entry opens the member chooser.
      delegate =
        new DefaultCellEditor.EditorDelegate() {
          public void setValue(Object value) {
            comboBox.setSelectedItem(value);
          }

          public Object getCellEditorValue() {
            return comboBox.getSelectedItem();
          }

          public void actionPerformed(ActionEvent e) {
            Object item = comboBox.getSelectedItem();
            if (m_currentDimension != null &&
                  item != null && item.toString().equals(m_strMore)){

              // Start "waiting" cursor for selection of Members
              Utils.setParentWindowCursor(comboBox, Cursor.WAIT_CURSOR);

              Selection selection =
                qualifyDialog.m_queryBuilder.getSelectedQueryAccess().getQueryAccess().
                  getSelection(m_currentDimension);

              // The member chooser gets its own query access, which is released after the chooser
              // closes.
              QueryAccessUtilities qAccessUtils = new QueryAccessUtilities(
                              qualifyDialog.m_queryBuilder.getQueryContext().createQueryAccess(), null,
                              qualifyDialog.m_queryBuilder.getErrorHandler());

              // Create the dialog
              QueryAccessDimensionModel dataAccessHierarchiesModel =
                        new QueryAccessDimensionModel(qAccessUtils, m_currentDimension,
                                              selection.getHierarchy(),
                                              qualifyDialog.m_queryBuilder.getMetadataManager());

              DimensionListDialog dimDialog =
                new DimensionListDialog(qualifyDialog, dataAccessHierarchiesModel, comboBox, true);
              dimDialog.setHelpProvider(qualifyDialog.m_queryBuilder.getHelpProvider());
              dimDialog.getDimensionListPanel().setHierarchy(selection.getHierarchy());
              dimDialog.getDimensionListPanel().setLabelType
                (qualifyDialog.m_queryBuilder.getDisplayMemberLabelType());
              dimDialog.getDimensionListPanel().setDisplayLabelType
                (qualifyDialog.m_queryBuilder.getDisplayLabelType());

              if (dimDialog.getDimensionListPanel().getHierLevelComponent() != null)
                dimDialog.getDimensionListPanel().getHierLevelComponent().setDisplayLabelType
                  (qualifyDialog.m_queryBuilder.getDisplayLabelType());

              dimDialog.setLocale(qualifyDialog.m_queryBuilder.getLocale());

              Vector selItem = new Vector();
              // The cell's previous member is preselected in the chooser.
              if (qualifyDialog.m_qdrTable.getOldValue() != null){
                selItem.add(qualifyDialog.m_qdrTable.getOldValue().getDimMemberID());
                if (selItem != null)
                  dimDialog.getDimensionListPanel().setSelectedItems(selItem);
              }

              // Set the selection mode.
            dimDialog.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );


              // Display the dialog
              int result = dimDialog.display();

              // Only result 0 with a chosen member changes the cell. Any other result puts the
              // previous value back in the combo box.
              if (result == 0){
                String currentMember =
                  dimDialog.getSelectedMemberUsingDataAccess(
                    dataAccessHierarchiesModel.getDataAccess());
                String currentHier = dimDialog.getDimensionListPanel().getHierarchy();
                if (currentMember != null){
                  DimensionMember dimMember =
                    QueryBuilderUtils.getDimMember
                    (qualifyDialog.m_queryBuilder.getAvailableQueryAccess(),
                     m_currentDimension, currentHier, currentMember,
                     qualifyDialog.m_queryBuilder.getDisplayMemberLabelType(),
                     qualifyDialog.m_queryBuilder.getQuery(),
                     qualifyDialog.m_queryBuilder.getMetadataManager(),
                     qualifyDialog.m_queryBuilder.getErrorHandler());

                  // make sure the cached values are updated with the new value
                  Vector qdrMembers =
                    (Vector) qualifyDialog.m_dimValuesTable.get(m_currentDimension);
                  // Membership is checked by label text. A newly chosen member goes to the top of
                  // both the cached list and the combo box, so later edits of this dimension still
                  // list it.
                  if (!Utils.contains(qdrMembers, dimMember.toString())){
                    qdrMembers.insertElementAt(dimMember, 0);
                    comboBox.insertItemAt(dimMember, 0);
                  }

                  comboBox.setSelectedIndex(Utils.indexOf(comboBox, dimMember));
                }
              }
              else{
                comboBox.setSelectedItem(qualifyDialog.m_qdrTable.getOldValue());
              }

              // Release the query access.
              qAccessUtils.getQueryAccess().release();
            }
          }
        };
        comboBox.addActionListener( delegate );
    }

    public Component getTableCellEditorComponent(
      JTable table, Object value, boolean isSelected, int row, int column )
    {
      Vector values;

      // Rows are used directly as indexes into m_dimensions, so the table row order must match the
      // model order.
      m_currentDimension = qualifyDialog.m_dimensions[row];
      JComboBox comboBox;

      // Add a check to make sure that the "current" member is included in list
      values = (Vector) qualifyDialog.m_dimValuesTable.get(m_currentDimension);
      // The cell's current value is added to the cached list if it is missing, so the combo box
      // can select it. The cache keeps it for later edits of the same dimension.
      if (!Utils.contains(values, value.toString()))
        values.addElement(value);

      // A DefaultComboBoxModel built on a Vector works on that Vector, so the cached list is
      // cloned here. Otherwise the inserts at the top of both the cache and the combo box after a
      // "More" pick would add the member twice.
      values = (Vector) values.clone();

      comboBox =
        (JComboBox)super.getTableCellEditorComponent( table, value, isSelected, row, column );

      ComboBoxModel comboBoxModel = new DefaultComboBoxModel(values);
      comboBox.setModel( comboBoxModel );

      comboBox.setSelectedItem( value );
      comboBox.requestFocus();
      return comboBox;
    }
  }


  //*************************
  // initialize the Dialog
  //*************************
  private void initDialog(QueryBuilder queryBuilder)
  {
    m_queryBuilder = queryBuilder;
    m_metadataManager = m_queryBuilder.getMetadataManager();

    // Create panel
    m_mainPnl = new JPanel();
    m_mainPnl.setLayout(new BoxLayout(m_mainPnl,BoxLayout.Y_AXIS));
    m_mainPnl.setBorder(new EmptyBorder(0,0,0,0));
    setContent(m_mainPnl);

    // Create the Intro text.
    m_lblIntroText = new MultiLineLabel();
    m_lblIntroText.setTextWrapper(oracle.bali.ewt.text.WordWrapper.getTextWrapper());
    m_lblIntroText.setPreferredAspectRatio((float) 0);
    m_lblIntroText.setPreferredRows(2);
    m_lblIntroText.setAlignmentX(Component.LEFT_ALIGNMENT);
    m_mainPnl.add(m_lblIntroText);

    m_dimensionColumnName = "";

    m_mainPnl.add(Box.createVerticalStrut(10));
    // Create table

    m_qdrTable = new StandardTable();
    m_qdrTable.setPreferredScrollableViewportSize(new Dimension(300, 200));

    // Allow escape key to invoke cancel
    m_qdrTable.unregisterKeyboardAction(
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    m_qdrTable.unregisterKeyboardAction(
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));

    m_qdrTable.registerKeyboardAction(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            doCancel();
          }
        },
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
        JComponent.WHEN_FOCUSED);

    // Allow enter key to invoke OK
    m_qdrTable.registerKeyboardAction(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            doOK();
          }
        },
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);

    JScrollPane scrollPane = new JScrollPane(m_qdrTable);
    scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
    scrollPane.setBackground(Color.white);

    // Add the table
    m_mainPnl.add(scrollPane);

    // Closing the window counts as Cancel.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        dialogClosed(true);
      }
    });
  }



  //********************
  // Instance Variables
  //********************
  QueryBuilder  m_queryBuilder;
  private MetadataManager     m_metadataManager;

  // The current QDR being edited
  private OlapQDR              m_qdr;
  private OlapQDR              m_displayQDR;

  private String            m_measureName;
  private String            m_dimensionID;
  private String[]          m_dimensions;
  Hashtable                 m_dimValuesTable;

  private MultiLineLabel      m_lblIntroText;
  StandardTable               m_qdrTable;

  private String m_dimensionColumnName;
  private String m_memberColumnName;

  /**
   * The member editor matches the selected combo box item against this text by its string form to
   * decide when to open the member chooser.
   */
  static String             m_strMore;

  // two formats used for two distinct column headings
  private static MessageFormat m_formatSpecific;
  private static MessageFormat m_formatEachMember;

  // Format used for intro text
  private static MessageFormat m_formatIntroText;

  // Format used for dialog titl
  private static MessageFormat m_formatDlgTitle;

  private boolean m_blnRestrictVarying;

  private boolean m_blnCanceled;
}
