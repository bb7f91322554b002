package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.StandardTable;
import oracle.dss.datautil.gui.StandardTableCellRenderer;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.dimensionList.DimensionListDialog;
import oracle.dss.datautil.gui.panel.DefaultStandardPanel;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.WaitDataAvailableEvent;

/**
 * This class is used to display only the hidden dimensions used in a query
 * builder and also allows them to be selected to filter results.
 *
 */
public class HiddenDimensionsPanel extends DefaultStandardPanel
{
  QueryBuilder m_queryBuilder;
  protected DataAccess m_layoutDataAccess;                          // used for layout panel listener
  /**
   * Edge index in the layout DataAccess that holds the hidden dimensions. The table model only
   * reads layers from this edge.
   */
  public static final int HIDDEN_EDGE = 3;                          // edge 3 is HIDDEN dimensions

  // These definitions are used for the hidden dimension table model.
  public static final int DIMENSION_COLUMN = 0;                     // dimension column in table model
  public static final int MEMBER_COLUMN = 1;                        // member column in table model

  /**
   * Keyed by dimension ID; each value is a Vector of members offered in that dimension's combo.
   */
  Hashtable            m_dimValuesTable;    // contains a table of values per dimension

  private String[]        m_dimensions;                            // contains an ordered list of the dimensions
  StandardTable           m_hiddenDimensionsTable;                   // table where the hidden dimensioin members are listed
  private MemberEditor    m_memberEditor;                            // editor currently attached to the shared combo

  private static String   m_dimensionColumnName;
  private static String   m_memberColumnName;

  /**
   * These strings are static, so every new panel overwrites them for all instances.
   */
  static String m_strMore;   // "More..." string in member lists
  private static String m_strDescription;

  /**
   * Constructor for the hidden dimension panel.
   * @param queryBuilder the query builder containing this panel.
   * @see QueryBuilder
   */
  public HiddenDimensionsPanel ( QueryBuilder queryBuilder )
  {
    m_queryBuilder = queryBuilder;
    m_dimensionColumnName = QueryBuilder.getIntlString("hiddenDimensionsColName");
    m_memberColumnName = QueryBuilder.getIntlString("hiddenMemberColName");
    m_strMore = QueryBuilder.getIntlString("strMore");
    m_strDescription = QueryBuilder.getIntlString("introHiddenDimensions");

    // init the accessible description pulled from the properties file
    getAccessibleContext().setAccessibleDescription( m_strDescription );
  }

  /**
   *
   * @return the id which is used to recall the panel.
   */
  public String getId()
  {
    return "hiddenDimensionsPanel";
  }

  /**
   * Builds the content of the panel.
   */
  public boolean initUIContent()
  {
    createHiddenDimensionsPanel();
    revalidate();

    return true;
  }


  /**
   *
   * @return the image (images/dimStrip.gif) associated with this panel
   */
  public Image getImage()
  {
    return Utils.getImageResource( this,
                                   "images/dimStrip.gif"
                                 );
  }

  /**
   *
   * @return the title of this panel
   */
  public String getTitle()
  {
    return QueryBuilder.getIntlString("titleHiddenDimensions");
  }

  /**
   * Creates the panel that displays the hidden
   * dimensions.  It consists of a simple table with the list of Dimensions and
   * their Members.  This table is wrapped by a Scrollpane and displayed.
   *
   */
  private void createHiddenDimensionsPanel ()
  {

    setLayout ( new BorderLayout() );

    // initialize the users instructions, then display
    MultiLineLabel label = new MultiLineLabel(WordWrapper.getTextWrapper(),  m_strDescription);
    label.setPreferredRows(3);
    label.setAlignmentX(Component.LEFT_ALIGNMENT);

    JPanel labelpanel = new JPanel();
    labelpanel.setLayout(new BoxLayout(labelpanel,BoxLayout.Y_AXIS));

    // add the title and separator
    labelpanel.add(label);
    labelpanel.add(Box.createVerticalStrut(3));
    labelpanel.add( new JSeparator() );
    labelpanel.add(Box.createVerticalStrut(10));

    add(labelpanel, BorderLayout.NORTH);

    // initialize the hidden dimensions table
    m_hiddenDimensionsTable = new StandardTable();
    m_hiddenDimensionsTable.setPreferredScrollableViewportSize(new Dimension(400,200));
    m_hiddenDimensionsTable.setModel( new HiddenDimensionsTableModel(this) );

    JScrollPane selScrollPane = new JScrollPane( m_hiddenDimensionsTable );
    selScrollPane.setBackground(Color.white);

    // The table is displayed aligned to the left side and not centered
    JPanel tablePanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
    tablePanel.add ( selScrollPane );
    tablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    add ( tablePanel );

    // hook up to layout changes
    listenToLayoutChanges ();
  }


  /**
   * Listens to data changes of the layout and rebuilds the hidden dimensions
   * table whenever new layout data is available.
   */
  protected void listenToLayoutChanges ( )
  {
    LayoutAccess layoutAccess = m_queryBuilder.getLayoutAccess();
    // Without a layout access and a data source no listener is attached, and the table keeps the
    // empty model built at start.
    if ( layoutAccess != null && layoutAccess.getDataSource( ) != null )
    {
      DataDirector dataDirector = layoutAccess.getDataSource( ).createCubeDataDirector();
      if ( dataDirector != null )
      {
        dataDirector.addDataDirectorListener(
          new DataDirectorListener()
          {
            public void waitDataAvailable(
              WaitDataAvailableEvent event )
            {
            }

            public void viewDataAvailable(DataAvailableEvent event )
            {
              // The new DataAccess is stored before the rebuild because the table model reads it
              // from the panel.
              m_layoutDataAccess = event.getDataAccess( );
              updateHiddenDimensionsTable();
            }

            public void viewDataChanged( DataChangedEvent event )
            {
              // Same as viewDataAvailable: store the changed DataAccess, then rebuild the table.
              m_layoutDataAccess = event.getDataAccess( );
              updateHiddenDimensionsTable();
            }
          }
        );
      }
    }
  }

  /**
   * When the list of selected dimensions changes, the model needs to be
   * updated and the table should be repainted with the new list
   */
  private void updateHiddenDimensionsTable()
  {

    // A new model is built from m_layoutDataAccess on each call. JTable creates columns from the
    // model by default, so the renderers and editor are attached again after every setModel.
    m_hiddenDimensionsTable.setModel( new HiddenDimensionsTableModel(this) );

    TableColumnModel tcm = m_hiddenDimensionsTable.getColumnModel();
    TableColumn dimensionColumn = tcm.getColumn(DIMENSION_COLUMN);

    StandardTableCellRenderer dimensionColRenderer = new StandardTableCellRenderer(m_hiddenDimensionsTable.getEditor());
    dimensionColumn.setCellRenderer(dimensionColRenderer);

    TableColumn memberColumn = tcm.getColumn(MEMBER_COLUMN);
    if ( m_memberEditor != null )
      m_memberEditor.detach();
    MemberEditor memberEditor = new MemberEditor(this, m_hiddenDimensionsTable.getEditor(),m_hiddenDimensionsTable);
    m_memberEditor = memberEditor;

    memberColumn.setCellEditor(memberEditor);

    StandardTableCellRenderer  memberColRenderer = new StandardTableCellRenderer(m_hiddenDimensionsTable.getEditor());
    memberColumn.setCellRenderer(memberColRenderer);

    // make the dimension members immediately editable
    m_hiddenDimensionsTable.editCellAt( 0, MEMBER_COLUMN );

  }


  /**
   * This class implements the Hidden Dimensions Table Model and overrides the AbstractTableModel
   *
   */
  private static class HiddenDimensionsTableModel extends AbstractTableModel
  {
    private int COLUMN_COUNT = 2;
    private Object[][] m_data;
    final HiddenDimensionsPanel panel;

    /**
     * Constructor fills the table with the selected hidden dimensions and the default member
     * for each dimension.
     */
    public HiddenDimensionsTableModel(HiddenDimensionsPanel hiddenDimensionsPanel)
    {
      panel = hiddenDimensionsPanel;
      Vector values = new Vector();
      Vector vValues = null;
      int edgeCount = 0;

      String dimensionLabel = null;

      // Both fields are reset before any early return. A layout without a hidden edge then shows
      // no rows instead of the previous dimension list.
      panel.m_dimensions = null;
      panel.m_dimValuesTable = new Hashtable();

      if ( panel.m_layoutDataAccess == null ) return;

      try
      {
        edgeCount = panel.m_layoutDataAccess.getEdgeCount();
      }
      catch (Exception e)
      {
        panel.m_queryBuilder.getErrorHandler().error( e, getClass().getName(), "HiddenDimensionsTableModel" );
      }

      // The hidden dimensions live on edge 3, so at least four edges are needed. With an edge
      // count of 3, edges 0 to 2 exist and the table stays empty. If getEdgeCount fails, edgeCount
      // stays 0 and the table also stays empty.
      if ( HiddenDimensionsPanel.HIDDEN_EDGE >= edgeCount ) return;

      int hiddenDimensionCount = 0;
      try
      {
        hiddenDimensionCount = panel.m_layoutDataAccess.getLayerCount( HiddenDimensionsPanel.HIDDEN_EDGE );
      }
      catch (Exception e)
      {
        panel.m_queryBuilder.getErrorHandler().error( e, getClass().getName(), "HiddenDimensionsTableModel" );
      }

      // m_data and m_dimensions always have the same length, one row per hidden layer. If
      // getLayerCount fails the count stays 0 and both arrays are empty.
      m_data = new Object[hiddenDimensionCount][COLUMN_COUNT];
      panel.m_dimensions = new String[hiddenDimensionCount];
      String dimension_id = null;

      for (int i = 0; i < hiddenDimensionCount; i++)
      {

        try
        {
          dimension_id = (String) panel.m_layoutDataAccess.getLayerMetadata(HiddenDimensionsPanel.HIDDEN_EDGE, i, DataUtils.LABEL_TYPE_ID);
          dimensionLabel = (String) panel.m_layoutDataAccess.getLayerMetadata(HiddenDimensionsPanel.HIDDEN_EDGE, i, panel.m_queryBuilder.getDisplayLabelType());

        }
        catch (Exception e)
        {
          panel.m_queryBuilder.getErrorHandler().error( e, getClass().getName(), "HiddenDimensionsTableModel" );
        }

        m_data[i][DIMENSION_COLUMN] = dimensionLabel;
        panel.m_dimensions[i] = dimension_id;
        String hierarchy = null;
        try
        {
          hierarchy = panel.getDefaultHierarchyID(panel.m_queryBuilder.getMetadataManager().getDimensionByUniqueID(dimension_id));
        }
        catch ( Exception e )
        {
        }
        if ( panel.m_queryBuilder.getAvailableQueryAccess() != null )
        {
          panel.m_queryBuilder.getAvailableQueryAccess().getAutoSelection(dimension_id,hierarchy,panel.m_queryBuilder.getMetadataManager());

          // The available list is capped at 100 members per dimension and cached by dimension ID
          // for the member combo. When there is no available query access, no entry is stored for
          // the dimension.
          vValues = panel.m_queryBuilder.getAvailableQueryAccess().getValues(dimension_id, hierarchy, 100, panel.m_queryBuilder.getMetadataManager(), panel.m_queryBuilder.getDisplayMemberLabelType() );
          panel.m_dimValuesTable.put(dimension_id, vValues);
        }

        // Only one value is fetched from the selected query, and that member is shown in the row.
        // If the selection yields no values, the member cell stays null.
        vValues = panel.m_queryBuilder.getSelectedQueryAccess().getValues(dimension_id, hierarchy, 1, panel.m_queryBuilder.getMetadataManager(), panel.m_queryBuilder.getDisplayMemberLabelType() );

        if (vValues.size() > 0)
        {
          m_data[i][MEMBER_COLUMN] = vValues.elementAt(0);
        }

      }
    }


    /**
     * Returns the dimension column or member column name as the column name
     * @param columnIndex the index of the requested column
     */
    public String getColumnName(int columnIndex)
    {
      if (columnIndex == DIMENSION_COLUMN)
      {
        return m_dimensionColumnName;
      }
      else if (columnIndex == MEMBER_COLUMN)
      {
        return m_memberColumnName;
      }
      return null;
    }

    /**
     *
     * @return the number of dimensions that will be displayed
     */
    public int getRowCount()
    {

      // The row count follows m_dimensions; m_data has the same length whenever both are set.
      if (panel.m_dimensions != null)
        return panel.m_dimensions.length;

      return 0;
    }


    /**
     *
     * @return the number of columns in the table
     */
    public int getColumnCount()
    {
      return COLUMN_COUNT;
    }


    /**
     *
     * @param rowIndex the row index of the requested node.
     * @param columnIndex the column index of the requested node.
     * @return the data at the row and column indices requested
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      if (m_data != null)
      {
        return m_data[rowIndex][columnIndex];
      }

      return null;
    }


    /**
     * Returns the class of the object being displayed in the given column.
     * @param columnIndex the column index of the class to be returned.
     */
    public Class getColumnClass(int columnIndex)
    {
      Object obj = getValueAt(0, columnIndex);
      if (obj != null)
      {
        return obj.getClass();
      }
      return null;
    }


    /**
     * Returns <code>true</code> if the member column in a row is editiable.
     * @param rowIndex the row of the requested cell
     * @param columnIndex the column of the requested cell
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // Only the member column is editable, and only for rows that have a dimension ID.
      return (panel.m_dimensions != null) &&  ( rowIndex < panel.m_dimensions.length ) && (columnIndex == MEMBER_COLUMN) ? true : false;
    }


    /**
     * Sets the member in the Column to the value passed in aValue and updates the selections.
     * @param aValue the value at the row and column specified
     * @param rowIndex the row index of the set cell.
     * @param columnIndex the column index of the set cell.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      if ( aValue == null ) return;

      // Writes outside the member column, or beyond the known rows, are ignored.
      if ( panel.m_dimensions == null ||  ( rowIndex >= panel.m_dimensions.length ) ||  columnIndex != MEMBER_COLUMN ) return;

      String dimension_id = panel.m_dimensions[rowIndex];

      // Only DimensionMember values are stored and applied. A "More..." string committed from the
      // combo leaves both the cell and the selection unchanged.
      if (aValue instanceof DimensionMember)
      {
        m_data[rowIndex][MEMBER_COLUMN] = aValue;

        Selection sel = panel.m_queryBuilder.getSelectedQueryAccess().getQueryAccess().
              getSelection(dimension_id);
        if (sel != null) {

          // get the dimension member data for the item selected in the edit box
          DimensionMember memberData = (DimensionMember)aValue;

          String levelId = memberData.getLevelID();
          String levelName = null;
          if ( levelId != null ) {
            MDLevel level = null;
            try {
              level = panel.m_queryBuilder.getMetadataManager().getLevelByUniqueID(levelId);
            } catch (MetadataManagerException e) {}
            if ( level != null )
              levelName = level.getName();
          }

          // this section gets rid of old selections and adds the new selection
          sel.removeAllSteps();
          MemberStep step = new MemberStep(dimension_id);
          if (levelName != null)
            step.addMember( memberData.getDimMemberID(), levelName );
          else
            step.addMember( memberData.getDimMemberID());
          sel.addStep(step);
          panel.m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(sel);

        }
      }
    }

  }  // HiddenDimensionsTableModel

  /** Returns the default hierarchy on this dimension: the hierarchy of the current selection
   *  of the dimension if there is one, otherwise the default validation hierarchy for the
   *  selected measures, otherwise the default hierarchy of the dimension.
   *  @param dimension the dimension whose default hierarchy is requested
   *  @return the unique ID of a hierarchy that is the default hierarchy.
   */
  final String getDefaultHierarchyID(MDDimension dimension)
  {
    // Sort out the correct hierarchy if there are several on the dimension
    String hierarchyID = null;
    if ( dimension != null )
    {
      // Order of precedence: the current selection's hierarchy, then the default validation
      // hierarchy for the selected measures, then the dimension's own default hierarchy. The
      // result is null when the dimension is null or none of these yields an ID.
      Selection sel = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(dimension.getUniqueID());
      if ( sel != null )
      {
        hierarchyID = sel.getHierarchy();
      }
      if ( hierarchyID == null )
      {
        hierarchyID = QueryBuilderUtils.getDefaultValidationHierarchyID(QueryBuilderUtils.getSelectedMeasures(m_queryBuilder.getSelectedQueryAccess().getQueryAccess(),
                                                                                                              m_queryBuilder.getMetadataManager(),
                                                                                                              m_queryBuilder.getErrorHandler()
                                                                                                             ),
                                                                        dimension.getUniqueID());
        if ( hierarchyID == null )
        {
          try
          {
            MDHierarchy hier = dimension.getDefaultHierarchy();
            if ( hier != null )
              hierarchyID = hier.getUniqueID();
          }
          catch (MetadataManagerException e)
          {
          }
        }
      }
    }
    return hierarchyID;
  }

  /**
   * This extends the DefaultCellEditor to append a More... option to the member list and
   * to allow for the dialog box bringup and entry and to allow for a single member
   * to be edited in the member column
   *
   */
  static class MemberEditor extends DefaultCellEditor
  {
    final HiddenDimensionsPanel panel;
    String  m_currentDimension;
    private DimensionMember m_PreviousDimensionMember;
    JTable            m_table;
    private ItemListener m_itemListener;
    private KeyListener m_keyListener;

    /**
     * Constructor creates the combo box editor for a member cell of the hidden dimensions table
     * @param table table that is being edited
     */
    public MemberEditor(final HiddenDimensionsPanel hiddenDimensionsPanel, final JComboBox combo, JTable table)
    {
      super(combo);
      panel = hiddenDimensionsPanel;

      m_table = table;

      // DefaultCellEditor registers its own delegate on the combo, and that delegate stops cell
      // editing on every combo action. Removing it here means a combo action does not end the
      // edit. The replacement delegate is added back at the end of this constructor.
      combo.removeActionListener(delegate);
      m_itemListener =
        new ItemListener()
        {
          /**
           * The selections are updated whenever an item state change is caught
           * This responds only to the selected event
           */
          public void itemStateChanged(ItemEvent e)
          {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
              Object obj = e.getItem();
              if (obj instanceof DimensionMember)
              {
                DimensionMember memberData = (DimensionMember)obj;
                // The selection is rewritten only when the chosen member differs from the last one
                // seen. m_PreviousDimensionMember belongs to this editor, which is shared by every
                // row of the member column.
                if (!memberData.equals(m_PreviousDimensionMember))
                {
                  Selection dimensionSelection = panel.m_queryBuilder.getSelectedQueryAccess().
                      getQueryAccess().getSelection(m_currentDimension);
                  if (dimensionSelection != null)
                  {

                    String levelId = memberData.getLevelID();
                    String levelName = null;
                    if ( levelId != null ) {
                      MDLevel level = null;
                      try {
                        level = panel.m_queryBuilder.getMetadataManager().getLevelByUniqueID(levelId);
                      } catch (MetadataManagerException e2) {}
                      if ( level != null )
                        levelName = level.getName();
                    }

                    // remove all the old selection steps and add the new selection step, then set the selection
                    dimensionSelection.removeAllSteps();

                    MemberStep step = new MemberStep(m_currentDimension);
                    if ( levelName != null )
                      step.addMember( memberData.getDimMemberID(), levelName );
                    else
                      step.addMember( memberData.getDimMemberID());
                    dimensionSelection.addStep(step);

                    panel.m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(dimensionSelection);
                  }
                }
                m_PreviousDimensionMember = memberData;
              }
            }
          }
        };
      combo.addItemListener(m_itemListener);


      // Tabbing out of the last row ends the cell editing and moves the focus
      // out of the table.
      Component theComponent = getComponent();
      m_keyListener =
         new KeyAdapter()
         {
            public void keyPressed(KeyEvent keyEvent)
            {
              int keyCode = keyEvent.getKeyCode();
              // Only a Tab pressed on the last row is handled; Tab on other rows keeps the table's
              // normal movement.
              if ( keyCode == KeyEvent.VK_TAB &&
                   m_table.getSelectedRow() == (m_table.getModel().getRowCount()-1) )
               {
                  // Clear the table selection to force
                  // StandardTable to relinquish the cell editing mode.
                  m_table.getSelectionModel().clearSelection();
                  stopCellEditing();
                  // Transfer focus out of the StandardTable to
                  // the next focusable component.
                  m_table.transferFocus();
                  // Consuming the Tab keeps the table from handling it as well, so focus leaves
                  // the table instead of wrapping back to the first row.
                  keyEvent.consume();
               }
            }
         };
      theComponent.addKeyListener(m_keyListener);

      // This delegate replaces the default one. setValue and getCellEditorValue go straight to the
      // combo. actionPerformed reacts only when the selected item's text equals m_strMore and
      // never stops editing itself.
      delegate = new EditorDelegate() {
          public void setValue(Object value) {
            combo.setSelectedItem(value);
          }

          public Object getCellEditorValue() {
            return combo.getSelectedItem();
          }

          /**
           *  This method gets executed when the combo box value changes and contains a string that says More... and
           *  when the string contains More..., then it brings up a dialog for selecting values.
           */
          public void actionPerformed(ActionEvent e) {
            Object selObject = combo.getSelectedItem();
            // The check compares toString with m_strMore, so any item whose text equals it opens
            // the dialog. Nothing happens while no row has started editing.
            if ( ( m_currentDimension != null )  &&  ( selObject != null )  &&  selObject.toString().equals(m_strMore) )
            {
              Utils.setParentWindowCursor(combo,Frame.WAIT_CURSOR);
              String hierID = null;
              try
              {
                MDDimension dimension = panel.m_queryBuilder.getMetadataManager().getDimensionByUniqueID(m_currentDimension);
                hierID = panel.getDefaultHierarchyID(dimension);
              }
              catch ( Exception e1 )
              {
              }
              // A separate query access is created for the dialog so its browsing does not touch
              // the selected query. It is released below once the dialog has closed, whether it
              // was confirmed or cancelled.
              QueryAccessUtilities queryAccess = new QueryAccessUtilities(panel.m_queryBuilder.getQueryContext().createQueryAccess(), null, panel.m_queryBuilder.getErrorHandler());
              QueryAccessDimensionModel dimModel = new QueryAccessDimensionModel(queryAccess, m_currentDimension, hierID, panel.m_queryBuilder.getMetadataManager());
              DimensionListDialog dimDialog = null;
              // The dialog's owner follows the query builder's container. A container that is
              // neither a Dialog nor a Frame gets a null Frame owner.
              if ( panel.m_queryBuilder.getContainer() instanceof Dialog )
                dimDialog = new DimensionListDialog((Dialog)panel.m_queryBuilder.getContainer(), dimModel, combo, true);
              else if ( panel.m_queryBuilder.getContainer() instanceof Frame )
                dimDialog = new DimensionListDialog((Frame)panel.m_queryBuilder.getContainer(), dimModel, combo, true);
              else
                dimDialog = new DimensionListDialog((Frame)null, dimModel, combo, true);
              dimDialog.setHelpProvider( panel.m_queryBuilder.getHelpProvider());
              dimDialog.getDimensionListPanel().setLabelType( panel.m_queryBuilder.getDisplayMemberLabelType());
              dimDialog.getDimensionListPanel().setDisplayLabelType( panel.m_queryBuilder.getDisplayLabelType());
              dimDialog.getDimensionListPanel().getHierLevelComponent().setDisplayLabelType( panel.m_queryBuilder.getDisplayLabelType());
              dimDialog.setLocale(panel.m_queryBuilder.getLocale());

              Vector vSelectedItems = new Vector();
              if ( panel.m_hiddenDimensionsTable.getOldValue() != null )
              {
                vSelectedItems.add(panel.m_hiddenDimensionsTable.getOldValue().getDimMemberID());
                if ( vSelectedItems != null )
                  dimDialog.getDimensionListPanel().setSelectedItems( vSelectedItems );  // highlight previously selected item
              }
              dimDialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
              int rtnCode = dimDialog.display( );
              // 0 means the dialog was confirmed
              if ( rtnCode == 0 )
              {
                String memberID = dimDialog.getSelectedMemberUsingDataAccess(dimModel.getDataAccess());
                if ( memberID != null )
                {
                  DimensionMember dimMem = QueryBuilderUtils.getDimMember(panel.m_queryBuilder.getAvailableQueryAccess(), m_currentDimension,
                                                                          dimDialog.getDimensionListPanel().getHierarchy(),
                                                                          memberID, panel.m_queryBuilder.getDisplayMemberLabelType(),
                                                                          panel.m_queryBuilder.getQuery(),
                                                                          panel.m_queryBuilder.getMetadataManager(),
                                                                          panel.m_queryBuilder.getErrorHandler()
                                                                         );

                  Vector vList = (Vector)panel.m_dimValuesTable.get(m_currentDimension);
                  if ( !Utils.contains(vList,dimMem.toString()) )
                  {
                    // The new member goes at the front of both the cached list and the live combo.
                    // The next call to getTableCellEditorComponent rebuilds the combo from the
                    // cached list, so a member added only to the combo would disappear.
                    vList.insertElementAt(dimMem,0);  // save unknown list item
                    combo.insertItemAt(dimMem,0);
                  }
                  // Selecting the member fires the item listener, which writes the new member into
                  // the dimension's selection.
                  combo.setSelectedIndex( Utils.indexOf(combo, dimMem) );  // select new member
                }
              }
              else
              {
                // Choosing "More..." does not change m_PreviousDimensionMember, because that item
                // is not a DimensionMember. Restoring the same old member here therefore does not
                // rewrite the selection.
                combo.setSelectedItem(panel.m_hiddenDimensionsTable.getOldValue());  // cancel processing and display old value
              }
              queryAccess.getQueryAccess().release();
            }
          }
      };
      combo.addActionListener(delegate);
   }

    /**
     * Removes this editor's item, key and action listeners from the shared combo.
     */
    private void detach()
    {
      JComboBox combo = (JComboBox)getComponent();
      combo.removeItemListener(m_itemListener);
      combo.removeKeyListener(m_keyListener);
      combo.removeActionListener(delegate);
    }

    /**
     * When a cell first begins to be edited, this method is called, and selections for that cell
     * will be displayed in the combo box.
     * @param table the table that the cell resides in.
     * @param value the value of the cell being edited
     * @param isSelected is the Cell Selected
     * @param row a row of the cell being edited
     * @param column a column of the cell being edited.
     */
    public Component getTableCellEditorComponent( JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  int row,
                                                  int column
                                                 )
    {

      // Modify values for dimension cell editor
      m_currentDimension = panel.m_dimensions[row];
      // The editor is shared by all rows, so the current dimension must be taken from the row
      // being edited each time editing starts.
      Vector vValueList = (Vector)panel.m_dimValuesTable.get(m_currentDimension);
      if ( vValueList == null )
      {
        vValueList = new Vector();
        panel.m_dimValuesTable.put(m_currentDimension, vValueList);
      }
      // A member that is not in the cached list is appended to the cached vector itself. It
      // therefore stays in the list the next time any cell of this dimension is edited.
      if ( (value != null) && !Utils.contains(vValueList,value.toString()) ) // unknown member that was previously selected
      {
        vValueList.addElement(value);
      }
      // The combo gets a clone so that adding the "More..." item below does not add it to the
      // cached vector. DefaultComboBoxModel keeps the vector it is given rather than a copy.
      Vector vNew = (Vector)vValueList.clone();

      // The superclass call passes the value to the delegate before the model is replaced. The
      // selected index is therefore set again after the new model and the "More..." item are in
      // place.
      JComboBox combo = (JComboBox)super.getTableCellEditorComponent( table,
                                                                      value,
                                                                      isSelected,
                                                                      row, column
                                                                    );

      combo.setModel( new DefaultComboBoxModel(vNew) );
      combo.addItem( m_strMore );

      // highlight previously selected item
      combo.setSelectedIndex( Utils.indexOf(combo, value) );

      return combo;
    }

  } // MemberEditor

}
