package oracle.dss.datautil.gui.panel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryContext;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.DefaultGuiContext;
import oracle.dss.datautil.gui.GuiContext;
import oracle.dss.datautil.gui.StandardTable;
import oracle.dss.datautil.gui.StandardTableCellRenderer;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;

/**
 * Table panel with one row per QDR dimension and a member combo per row. The measure dimension and
 * filtered dimensions get no row.
 */
public class QualifyQdrPanel extends ListPanel

{
  
  
  // public constants
  
  
  /**
   * Column in the QDR table for displaying Dimensions in the QDR
   */
  
  public static final int DIMENSION_COLUMN = 0;
  
  /**
   * Column in the QDR table for displaying Members in the QDR corresponding
   *   to the Dimension at the same row in the DIMENSION_COLUMN.
   *   <br>
   *   Users can edit the cells in this MEMBER_COLUMN
   */
  
  public static final int MEMBER_COLUMN = 1;

  /**
   * Default number of non-sticky items in the selection editor.
   */

  protected static final int DEFAULT_EDITOR_COUNT = 2;
  
  /**
   * Internal string that represents the Wildcard dimension member that applies
   *   to every member in a dimension.
   */
  
  protected static final String DIMMEMBER_EACH = "EachDimensionMember";
  

  // protected instance variables
  
  /**
   * Container for this panel, passed on to the member list dialog
   */
   
  protected Component m_container = null;

  /**
   * Metadata Manager object for accessing the Metadata Store
   * @see oracle.dss.metadataManager.client.MetadataManager
   */
  
  protected MetadataManager m_metadataManager = null;

  /**
   * Dimension Member Editor event listener
   */
  
  private DimMemberEditorListener m_dimMemberEditorListener = new DimMemberEditorListener();
  
  /**
   * Number of non-sticky items for dimension member editors
   * @see oracle.dss.datautil.gui.BuilderCombo
   */
  
  protected int m_nEditorItemCount = DEFAULT_EDITOR_COUNT;
  
  /**
   * QDR that defines a subset
   */
  
  protected OlapQDR m_qdr = null;

  /**
   * QueryContext object that defines the data source(s) and for 
   *   dimension and measure labels
   */
  
  protected QueryContext  m_queryContext =  null;
  
  /**
   * Dimension of the QDR table row being edited
   */
  
  protected String m_strCurDimension = null;
  
  /**
   * Type of dimension/member labels to use for displaying the table
   * @see DataUtils#getDimensionLabel
   * @see DataUtils#getDimensionMemberLabel
   */
  
  protected String m_displayLabelType = "dimMediumName";
  
  /**
   * List of dimensions in the QDR table
   */
  
  protected Vector m_listDimensions = null;
  
  /**
   * List of dimensions to exclude from the QDR table
   */
  
  protected Vector m_listFilterDimensions = null;
  
  /**
   * List of Member Editors in the table
   */
  
  private Vector m_listDimMemberEditors = new Vector();
  
  /**
   * Defines if the qualifing QDR varies over dimensions in the qualifying QDR 
   *   table. This flag will be used to decide if "Each Member" dimension member
   *   will be added to a member editor, default to true
   */
  
  private boolean m_bQDRvaries = true;
  
  /**
   * BuilderContext for the panel
   */
  
  private BuilderContext m_builderContext = null;

  
  public QualifyQdrPanel() 
  {
    super();
  }
  
  
  /**
   * returns the QDR varies flag
   * 
   * @return boolean
   */
  
  
  public boolean isQDRvaries()
  {
    return m_bQDRvaries;
  }
  
  
  /**
   * set QDR varies flag to simplified qulified QDR
   * 
   * @param bQDRvaries boolean
   */
  
  public void setQDRvaries(boolean bQDRvaries)
  {
    m_bQDRvaries = bQDRvaries;
  }
  
  /**
   * return the Dimension at a specific row.
   *   
   * @param row int
   * @return String
   */
  
  public String getDimensionAtRow(int row)
  {
    // Returns null for a negative row, a row past the end, or before any dimensions are loaded.
    if(m_listDimensions == null || row < 0 || row >= m_listDimensions.size() )
      return null;
    else
      return (String)m_listDimensions.elementAt(row);
  } 
  
  /**
   * Sets column name for a column at a specified position for the qualify QDR 
   *   table. If the column does not exist, the call will be ignored.
   *   
   * <p><b>Note:</b> this method has to be called before calling 
   *   {@link #updateData} to take effect for this panel
   * 
   * @param nColumn int  -- the index value of the column. 0-base.    
   * @param strColumnName String -- the name of the column
   */
  
  public void setColumnName(int nColumn, String strColumnName)
  {
    ColumnInfo col = null;
    
    // Columns exist only after initUITable has added them. An empty or null name and an
    // out-of-range index are ignored.
    if(m_listColumnInfo == null || m_listColumnInfo.size() == 0 )
      return;
    
    if(strColumnName==null||strColumnName.length()==0 || nColumn < 0 ||
       nColumn >= m_listColumnInfo.size() )
      return;
    
    Object obj = m_listColumnInfo.elementAt(nColumn);
    if(obj != null && obj instanceof ColumnInfo)
    {  
      col = (ColumnInfo)obj;
      col.setHeaderTitle(strColumnName);
    }
  }
  
  /**
   * set m_container object
   * 
   * @param container Component
   */
  
  public void setContainer(Component container)
  {
    m_container = container;
  }
  
  /**
   * Setup the application context for this panel
   * 
   * @param mdManager Metadata Manager object
   * @param queryContext QueryContext object that contains data source 
   *   information
   *   
   * @see MetadataManager
   * @see QueryContext
   */
  
  public void setContext(MetadataManager mdManager, QueryContext queryContext )
  {
    m_metadataManager = mdManager;   
    m_queryContext = queryContext;
  }
  
  /**
   * Sets Builder context for the panel
   * 
   * @param bc BuilderContext
   * @see BuilderContext
   */
  
  public void setBuilderContext(BuilderContext bc)
  {
    m_builderContext = bc;
  }
  
  
  /**
   * set display type string that is applied to the method 
   *   {@link DataUtils#getDimensionLabel},
   *   {@link DataUtils#getDimensionMemberLabel} 
   *   and the member list dialog.
   *   
   *   @param strDisplayLabelType String
   */
  
  public void setDisplayLabelType(String strDisplayLabelType)
  {
    m_displayLabelType = strDisplayLabelType;
  }
  
  /**
   * Set the number of non-sticky items for the selection editor
   * 
   * @param nItemCount int
   * 
   * @see oracle.dss.datautil.gui.BuilderCombo
   */
  
  public void setEditorItemCount(int nItemCount)
  {
    m_nEditorItemCount = nItemCount;
  }
  
  /**
   * Sets the list of dimensions to exclude from the qdr table
   * 
   * @param listFilterDimensions Vector -- if listFilterDimensions is 
   *   null or if the size of the vector is 0, the filter is ignored
   */
    
  public void setFilterDimensions(Vector listFilterDimensions)
  {
    m_listFilterDimensions = listFilterDimensions;
  }
  
  /**
   * Sets the QDR that defines a dimension subset from which 
   *   each of its dimension members are selected. A null QDR is ignored.
   * 
   * @param qdr QDR 
   * 
   * @see OlapQDR
   */
  
  public void setQDR(OlapQDR qdr)
  {
    if(qdr!=null)
    {
      // The panel keeps its own clone. getQDR writes the table selections into this clone, not
      // into the argument.
      OlapQDR cloneQDR = (OlapQDR)qdr.clone();
      
      m_qdr = cloneQDR;
    }
  }
  
  
  /**
   * gets the QDR, updated with the members selected in the table.
   * 
   * @return OlapQDR
   */
 
  public OlapQDR getQDR()
  {
    // Each call writes the current selections into the stored QDR and returns that same object.
    return updateQDR(m_qdr);
  } 
  
  /**
   * Fills the qualify QDR table from the QDR and sets up its editors
   *   and renderers.
   *   
   * @return boolean -- false if the table could not be filled
   */
  
  public boolean updateData()
  {
   
    QDRTableModel model = null;
    
    StandardTable table = null;

    TableColumnModel cm = null;
    
    BuilderCombo combo = null;
   
    if(m_metadataManager ==  null ||  m_queryContext == null )
        return false;
    
    if(m_strCaption != null) 
    {
      m_lblCaption.setText(m_strCaption);
    }
    
   table = getTable(); 
   if(table == null) return false;
   Dimension size = new Dimension(500,70);
    
   table.setPreferredScrollableViewportSize(size);  
   // Any edit in progress is dropped before the model and editors are replaced.
   table.removeEditor();
   
   model = new QDRTableModel(this);

   try
   {
     if(model.updateData() == false)
       return false;
   }catch(MetadataManagerException me)
   {
     me.printStackTrace();
     return false;
   }

   table.setModel(model); 
   table.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
    
   //create cell editors for the combo-edit cells  
    
   cm = table.getColumnModel();
   
   
   // Member editor intialization
   
   combo = new BuilderCombo();
   
   //set locale
   
   combo.setLocale(m_builderContext==null?null:m_builderContext.getLocale()); 
   
   TableColumn column = cm.getColumn(QualifyQdrPanel.MEMBER_COLUMN);
   column.setCellEditor(new MemberEditor(this,combo));
   column.setCellRenderer(new StandardTableCellRenderer(combo)); 

   
   // Dimension renderer.
   TableColumn columnA = cm.getColumn(QualifyQdrPanel.DIMENSION_COLUMN);
   columnA.setCellRenderer(new StandardTableCellRenderer(combo)); 
   // The row height matches the combo's preferred height so the combo editor fits inside a cell.
   int editorHeight = combo.getPreferredSize().height;
   table.setRowHeight(editorHeight); 
   
   // Editing the first member cell at once shows its combo and gives it focus.
   table.editCellAt(0,1); // select first member cell
   Component comp = table.getEditorComponent();
   if(comp!=null) comp.requestFocus();

  
   return true;
    
  }
  
  protected OlapQDR updateQDR(OlapQDR qdr)
  {
    StandardTable table = null;
    TableModel model = null;
    
    String strDim = null;
    Object obj = null;

    String strMemberID = null;
    String strHierarchyID = null;
    String strLevelID = null;
   
    table = getTable();
    if(table == null)
      return qdr;

    model = table.getModel();
    
    if(model == null)
      return qdr;
 
    int rows = model.getRowCount();
    
    for(int i = 0; i < rows; i++ )
    {   
        // Row i maps to m_listDimensions by index. This holds because the model builds its rows
        // from that list in the same order.
        strDim = getDimensionAtRow(i);
        
        obj = model.getValueAt(i,MEMBER_COLUMN);     
          
        if(obj != null)
        {
          strMemberID = ((DimensionMember)obj).getDimMemberID();
             
          strHierarchyID = ((DimensionMember)obj).getHierarchyID();
             
          strLevelID = ((DimensionMember)obj).getLevelID();

          // The wildcard item becomes a VARIES member, the same type updateData reads as "every
          // member". Rows whose value is null leave that dimension's QDR entry unchanged.
          if(strMemberID.equals(DIMMEMBER_EACH) ) // wildcard member for the whole dimension
            qdr.addDimMemberPair(strDim, new OlapQDRMember(OlapQDRMember.VARIES));
            
          else
            qdr.addDimMemberPair(strDim, strMemberID, strHierarchyID, strLevelID);
              
        }   
    }
    return qdr;
  }
  
  protected  boolean createDimensionMemberEditor(DimensionMember dim, DimensionMember currentMember)
  {
    boolean bNewEditor = true;
    BuilderCombo combo = null;
    String strHierarchy = null;
    Vector allCols = null;
    Vector members = null;
    boolean bRet = false;
    int nmembersLoaded = -1;
    int allColsSize = 0;
    
    if(dim == null) 
      return false;
    
    // Try get a member editor from the vector m_listDimMemberEditors
    // with thet dimension name
    
    combo = getDimensionMemberEditor(dim.getDimMemberID(), m_listDimMemberEditors);
    
    // A combo is created and registered under the dimension ID only when none is found. The lookup
    // ignores case.
    if(combo == null)
    {
      combo = new BuilderCombo();
      combo.setLocale(m_builderContext==null?null:m_builderContext.getLocale()); 
      combo.setNonStickyItemCount(m_nEditorItemCount);
      bNewEditor = true;
      m_listDimMemberEditors.addElement(new DimMemberEditorMapEntry(dim.getDimMemberID(), combo));
    }
    
    if(bNewEditor == true)
    {
      combo.addUserListener(m_dimMemberEditorListener);
    

      Locale locale = m_builderContext==null?null:m_builderContext.getLocale(); 
      String pattern = Utils.getIntlString("qdrEachMember", locale);
       
      MessageFormat format = new MessageFormat(pattern);
      String strMsg = format.format(new String[]{dim.toString()});
      
      // The "each member" wildcard item is offered only when the QDR is allowed to vary.
      if(isQDRvaries() == true)
        combo.addItem(new DimensionMember(DIMMEMBER_EACH, strMsg), 1, 1, m_dimMemberEditorListener);
    
      // initialize the member list
    
      members = new Vector();
     
      try
      {
        strHierarchy = DataUtils.getDefaultHierarchy(m_metadataManager, dim.getDimMemberID());
      
        allCols = new Utils().getAdjustedLevels(m_metadataManager, strHierarchy);
      
        if(allCols != null) 
          allColsSize = allCols.size();

        bRet = DataUtils.getDimensionMembers(m_queryContext, dim.getDimMemberID(), strHierarchy, allCols, m_displayLabelType, members);
      }catch(Exception ex)
      {
        ex.printStackTrace();
      }
    
      // The combo is already registered in m_listDimMemberEditors, so it stays there. The caller
      // then leaves this row's cells null.
      if ( bRet ==false || members.size() == 0 )
        return false;
    
      // At most the non-sticky item count of members is loaded. With the default of 2 and five
      // members, 2 are added; with one member, 1 is added.
      nmembersLoaded = combo.getNonStickyItemCount();
    
      if(nmembersLoaded > members.size())
        nmembersLoaded = members.size();
    
      for (int i=0;i< nmembersLoaded ;i++)
        combo.addItem(members.elementAt(i), 2, m_dimMemberEditorListener);
    
      // Set when the adjusted levels are fewer than the hierarchy's levels, e.g. 2 of 4. Then
      // "more" is offered even if every loaded member fits.
      boolean bMoreLevels = false;
      if(allColsSize < (new Utils().getLevelCount(m_metadataManager, strHierarchy)))
        bMoreLevels = true;
    
      if(combo.canAddItemToCombo(members,BuilderCombo.STICKYITEM_MORE) || bMoreLevels==true )
        combo.addItem(BuilderCombo.STICKYITEM_MORE, 1, 2, m_dimMemberEditorListener);
    
      combo.initializeContents();
    }//if(bNewEditor == true)
    
    // The QDR's current member is put into a non-sticky slot so it can be shown and selected. A
    // null member, as with "every member", adds nothing.
    if(currentMember != null)
      combo.replaceNonStickyItem(currentMember, null);
    
   
    return true;
  }
  
  protected BuilderCombo getDimensionMemberEditor(String strDimensionName, Vector list)
  {
    
    DimMemberEditorMapEntry entry = null;
    
    String strEntryName = null;
    
    if(strDimensionName==null || list == null)
      return null;
    
    for(int i=0; i < list.size(); i++)
    {
      entry =(DimMemberEditorMapEntry) list.elementAt(i);
      
      if(entry == null)
        continue;
      
      strEntryName = entry.getDimensionName();
        
      if(strEntryName == null)
        continue;
        
      // Case-insensitive match; the first matching entry wins, and null entries or names are
      // skipped.
      if(strDimensionName.equalsIgnoreCase(strEntryName))
        return entry.getDimensionMemberEditor();
    }
    
    
    return null;
  }
  
  
  protected  boolean initUITable()
  {
   
    StandardTable table = null;
 
    if (super.initUITable() == false)
      return false;
    
    table = new StandardTable();

    if(table == null) return false;
    
    // Columns are looked up by view index with the DIMENSION_COLUMN and MEMBER_COLUMN constants.
    // Reordering would break that mapping.
    table.getTableHeader().setReorderingAllowed(false);
    
    // keyboard actions that start editing the selected cell
    
    QdrTableKeyEditAction action = new QdrTableKeyEditAction();
    
    // Space and F2 start editing the anchor cell. With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT the keys
    // work while a child of the table has focus.
    table.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    table.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    setTable(table);
    
    Locale locale = m_builderContext==null?null:m_builderContext.getLocale(); 
    String strHeader = null;
    
    // Columns are added in the order of DIMENSION_COLUMN (0) and MEMBER_COLUMN (1).
    strHeader = Utils.getIntlString("qdrDimensionColumn",locale);
    addColumn(strHeader,null);
    
    strHeader = Utils.getIntlString("qdrMemberColumn",locale);
    addColumn(strHeader,null);
    
    return true;
  } 
  
  protected void processDimMemberEditorEvent(ActionEvent e)
  {
    DimensionMember dimMember = null;

    if(m_strCurDimension == null) return;
    
    BuilderCombo combo = getDimensionMemberEditor(m_strCurDimension, m_listDimMemberEditors);
    
    if(combo == null) return;
    
    Object obj = combo.getSelectedItem();
    
    String strObj = combo.isValidDefaultItem(obj);
    
    // "more" opens the member list dialog. A picked member replaces a non-sticky item and is
    // selected; on cancel or any exception the selection goes back to index 0.
    if(strObj != null && strObj.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE))
    {
      GuiContext gctx = null;
      
      // Without a builder context, a default GuiContext is built from the panel's own manager and
      // query context.
      if(m_builderContext == null)
      {
        gctx = new DefaultGuiContext();
        gctx.setMetadataManager(m_metadataManager);
        gctx.setQueryContext(m_queryContext);
      }
      else
        gctx = m_builderContext;
      
      try
      {
        String strDefaultHierarchy = DataUtils.getDefaultHierarchy(gctx.getMetadataManager(), m_strCurDimension);
        Vector allCols = new Utils().getAdjustedLevels(m_metadataManager, strDefaultHierarchy);  
        // The dialog owner follows the builder context's container type. Any other container, or
        // no context, gives an ownerless dialog.
        if(m_builderContext!=null && m_builderContext.getContainer() instanceof Dialog)
        
          dimMember = Utils.showMemberListDialog( (Dialog)m_builderContext.getContainer(), gctx, m_strCurDimension, strDefaultHierarchy, allCols, null, m_displayLabelType, null, null, m_container, null, null, true);
        
        else if(m_builderContext!=null && m_builderContext.getContainer() instanceof Frame)
          
          dimMember = Utils.showMemberListDialog((Frame) m_builderContext.getContainer(), gctx, m_strCurDimension, strDefaultHierarchy, allCols, null, m_displayLabelType,  null, null,m_container, null, null, true);
        else
          dimMember = Utils.showMemberListDialog(gctx, m_strCurDimension, strDefaultHierarchy, allCols, null, m_displayLabelType, null, null, m_container, null, null, true);
      }
      catch(Exception ex){}
        
      if(dimMember != null)
      {
        combo.replaceNonStickyItem(dimMember, m_dimMemberEditorListener);
        combo.setSelectedItem(dimMember);
      }
      else
        combo.setSelectedIndex(0);
    }
  }
  
  /**
   * Pairs a dimension ID with the one combo used to edit that dimension's member.
   */
  private class DimMemberEditorMapEntry
  {
    private BuilderCombo m_cboDimensionMember;
    private String         m_dimensionName;
    
    public DimMemberEditorMapEntry(String dimensionName, BuilderCombo cboDimMember)
    {
      m_dimensionName = dimensionName;
      
      m_cboDimensionMember = cboDimMember;
    }    
    public String getDimensionName(){return m_dimensionName;}
    public BuilderCombo  getDimensionMemberEditor() {return m_cboDimensionMember;}
  }
  
  
  /**
   * Registered with each combo as its user listener. Selection changes are handled through the
   * cell editor's delegate instead.
   */
  private class DimMemberEditorListener implements ActionListener
  {
    
    public void actionPerformed(ActionEvent e)
    {
      // editor events are handled by the cell editor's delegate
    }
  }
  
  
  /**
   * One combo per dimension is kept, and this editor hands out the combo for the row being edited.
   */
  static class MemberEditor extends DefaultCellEditor
  {
    final QualifyQdrPanel panel;

    public MemberEditor(QualifyQdrPanel dbp, JComboBox combo)
    {
      super(combo);
      this.panel = dbp;
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      String strDim = panel.getDimensionAtRow(row);
      if(strDim == null)
        return null;

      
      final BuilderCombo dimensionMemberEditor = panel.getDimensionMemberEditor(strDim, panel.m_listDimMemberEditors);
      
      if(dimensionMemberEditor == null)
        return null;
      
      // After the combo fires its action event, JTable removes the combo and
      // editing focus is lost. The delegate therefore lets the panel process the
      // event first and then lets the default cell editor finish its work.
      //
      //remove obsolete editor/delegate from combo
      ActionListener[] listeners = dimensionMemberEditor.getActionListeners();
      for(int i = 0; i < listeners.length; i++)
      {
        if(listeners[i] instanceof DefaultCellEditor.EditorDelegate)
          dimensionMemberEditor.removeActionListener(listeners[i]);
      }
      
      // create new editor's delegate
      //
      delegate = new DefaultCellEditor.EditorDelegate()
      {
        public void actionPerformed(ActionEvent e)
        {
          panel.processDimMemberEditorEvent(e);
          
          // Order matters: the panel first handles a "more" choice, which may swap in a
          // dialog-picked member. The default delegate then stops editing, so the committed value
          // is the final combo selection.
          super.actionPerformed(e);
        }
        
        public Object getCellEditorValue()
        {
          // The committed value is whatever the combo shows, which may be a non-member item;
          // setValueAt ignores those.
          return dimensionMemberEditor.getSelectedItem();
        }

        public void setValue(Object value)  
        { 

          dimensionMemberEditor.setSelectedItem(value); 


        }
      };
      
      dimensionMemberEditor.addActionListener(delegate);
     
      if(value != null)
       dimensionMemberEditor.setSelectedItem(value); 
      
      dimensionMemberEditor.requestFocus();
      // Records the row's dimension so processDimMemberEditorEvent can find the matching combo
      // when the action event arrives.
      panel.m_strCurDimension =  strDim;
    
      return dimensionMemberEditor;
    }
  }
  
  private static class QDRTableModel extends AbstractTableModel
  {
    final QualifyQdrPanel panel;

    private Object m_qdrTableData[][] = null;

    public QDRTableModel(QualifyQdrPanel qqp)
    {
      super();
      this.panel = qqp;
    }

    public boolean updateData() throws MetadataManagerException
    {
      String strMeasure = null;
      DimensionMember dimLabel = null;
      DimensionMember dimMember = null;
      DimensionMember selMember = null;
      String strMemberID = null;
      String strHierarchyID = null;
      OlapQDRMember objQdrMember = null;
      int nMemberType = -1;

      if(panel.m_qdr == null)
        return false;

      strMeasure = panel.m_qdr.getMeasureDim();
      if(strMeasure == null || strMeasure.length() == 0 )
        return false;

      // This may replace panel.m_qdr with an expanded QDR; later reads here use the replaced QDR,
      // while strMeasure was read before the call.
      if(preProcessQdr(panel.m_qdr) == false)
        return false;

      if(panel.m_listDimensions == null)
        panel.m_listDimensions = new Vector();

      // Dimensions and editors are cleared so each updateData call rebuilds them from the current
      // QDR.
      if(panel.m_listDimensions.size() > 0 )
        panel.m_listDimensions.removeAllElements();

      if(panel.m_listDimMemberEditors.size() > 0)
        panel.m_listDimMemberEditors.removeAllElements();

      Enumeration enumObj = panel.m_qdr.getDimensions();

      while(enumObj.hasMoreElements())
      {
        String strDimension = (String)enumObj.nextElement();
        
        if(strDimension == null || strDimension.length()==0)
          continue;

        // skip measure dimension
        if(strDimension.equalsIgnoreCase(strMeasure))
          continue;

        // The filter uses Vector.contains, which matches by equals and so is case-sensitive. The
        // measure check above ignores case.
        if(panel.m_listFilterDimensions != null && panel.m_listFilterDimensions.size() > 0)
        {
          if(panel.m_listFilterDimensions.contains(strDimension))
            continue;
        }  

        panel.m_listDimensions.addElement(strDimension);
      }

      // With no dimension left, the list is set to null and the row count becomes 0.
      if(panel.m_listDimensions.size() == 0 )
      {
        panel.m_listDimensions = null;
        return false;
      }

      // One row per kept dimension and one cell per column. Rows skipped below keep null cells.
      m_qdrTableData = new Object[panel.m_listDimensions.size()][panel.m_listColumnInfo.size()];

      //update table data

      for(int i = 0; i < panel.m_listDimensions.size(); i++ )
      {
        String strDim = (String)panel.m_listDimensions.elementAt(i);

       // get dim label
        dimLabel = DataUtils.getDimensionLabel(panel.m_metadataManager, DataUtils.LABEL_TYPE_ID, panel.m_displayLabelType , strDim);

        if(dimLabel == null)
          continue;

        objQdrMember = (OlapQDRMember)panel.m_qdr.getDimMember(strDim);

        if(objQdrMember == null)
          continue;

        nMemberType = objQdrMember.getType();

        // a single member of the dimension
        if(nMemberType == OlapQDRMember.FIXED)
        {
          strHierarchyID = DataUtils.getDefaultHierarchy(panel.m_metadataManager,strDim);
          strMemberID = null;
          
          Object data = objQdrMember.getData();
          if(data != null)
            strMemberID = data.toString();
          
          dimMember =  DataUtils.getDimensionMemberLabel(panel.m_queryContext, DataUtils.LABEL_TYPE_ID, panel.m_displayLabelType, strDim, strHierarchyID,  strMemberID);
        }
        // every member of the dimension
        else if(OlapQDRMember.VARIES == nMemberType)
          dimMember = null;

        if(panel.createDimensionMemberEditor(dimLabel, dimMember)){
          // get selected items from all editors
          selMember = getSelectedDimensionMember(strDim);
          // Cells are filled only when the editor's selection is a DimensionMember.
          if(selMember != null )
          {
            m_qdrTableData[i][0] = dimLabel.toString();
            m_qdrTableData[i][1] = selMember;
          }
        }
      } //for(int i = 0; i < m_listDimensions.size(); i++ )

      return true;
    }
    
    /**
     * The class comes from row 0. With no rows or a null cell in row 0 it is null.
     */
    public Class getColumnClass(int c)
    {
      Object obj = null;
      
      obj = getValueAt(0,c);
      
      if(obj != null)
        return obj.getClass();
      else
        return null;	    
    }
    
    public int getColumnCount()
    {
      return panel.m_listColumnInfo.size();
     
    }
  
    public String getColumnName(int nColumn)
    {
      ColumnInfo col = null;

      col = panel.getColumnInfoAt(nColumn);
      
      if(col == null)
        return null;
      else
        return col.getHeaderTitle();
    }
        
    public int getRowCount()
    {
      if(panel.m_listDimensions != null)
        return panel.m_listDimensions.size();
      else
        return 0;
    }
  
    public Object getValueAt(int nRow, int nCol)
    {
      if(m_qdrTableData != null)
        return m_qdrTableData[nRow][nCol];
      else
        return null;
    }
  
    // only the "member" column is editable
    
    public boolean isCellEditable(int row, int col)
    {
      if(panel.m_listDimensions == null)
        return false;

      // Only the member column of an existing row can be edited.
      if(row < panel.m_listDimensions.size() && col == MEMBER_COLUMN)
        return true;
      else
        return false;
    }
    
    public void setValueAt(Object value, int row, int col)
    {
      // Only DimensionMember values are stored, so a plain string such as "more" never reaches the
      // table data.
      if(value == null || (value instanceof DimensionMember) == false)
        return ;
   
      if(panel.m_listDimensions!=null && row < panel.m_listDimensions.size())
      {
        if(col == MEMBER_COLUMN) 
          m_qdrTableData[row][1] = value;
      }
      else
        return;
    }
    
    protected DimensionMember getSelectedDimensionMember(String strDimension)
    {
      Object obj = null;
      BuilderCombo combo = null;

      combo = panel.getDimensionMemberEditor(strDimension, panel.m_listDimMemberEditors);

      if(combo == null)
        return null;
      
      obj = combo.getSelectedItem();

      if(obj != null && obj instanceof DimensionMember)
        return (DimensionMember) obj;
      else
        return null;
    }
    
    /**
     * A QDR holding only the measure is swapped for the measure's own QDR, with every non-measure
     * dimension set to VARIES, "every member". Any other QDR is left as it is and true is
     * returned.
     */
    protected boolean preProcessQdr(OlapQDR qdr)
    { 
      OlapQDRMember qdrMember = null;
      
      String strMeasure = null;

      String strTemp = null;

      //create data source for measure dimension
      QueryAccess qa = null;

      Enumeration enumObj = null;

      String strDim = null;

      String strDimMeasure = null;
      
      OlapQDR meaQdr = null;

      if(qdr== null) return false;

      strMeasure = qdr.getMeasureDim();
      
      if(strMeasure == null) return false;

      qdrMember = (OlapQDRMember) qdr.getDimMember(strMeasure);

      // a QDR holding only the measure is expanded to all of the measure's dimensions
      
      if( qdr.size() == 1 && qdrMember != null )
      {
        strTemp = qdrMember.toString();
        
        qa = panel.m_queryContext.createQueryAccess();
        
        if(qa != null )
        {
          meaQdr = qa.getQDR(strTemp, null, "dimName");
          // The query access is released as soon as the measure QDR is fetched.
          qa.release();
        }
        
        if(meaQdr == null) return false;
        
        strDimMeasure = meaQdr.getMeasureDim();
        
        enumObj = meaQdr.getDimensions();
        
        while(enumObj.hasMoreElements())
        {
          strDim = (String) enumObj.nextElement();
          
          if(strDim == null) continue;
          
          if(strDimMeasure != null)
          {
            if( strDim.equalsIgnoreCase(strDimMeasure) )
              continue;
          }

          qdrMember = new OlapQDRMember(OlapQDRMember.VARIES);
          
          meaQdr.addDimMemberPair(strDim,qdrMember);
        }
     
        // setQDR stores a clone, so the edits made to meaQdr above must all be done before this
        // call.
        panel.setQDR(meaQdr);
      }
      
      return true;   
    }
    
    
 
  } //class QDRTableModel
  
  
  private class QdrTableKeyEditAction implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    int nRow = -1;
    int nCol = -1;
    Component comp = null;
        
    StandardTable table = getTable();
    
    if(table == null)
      return;
    
    // The anchor indices are -1 when nothing is selected. editCellAt then returns false, no editor
    // component exists, and focus goes to the table.
    nRow = table.getSelectionModel().getAnchorSelectionIndex();
    nCol = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
    
    table.editCellAt(nRow,nCol);
    comp = table.getEditorComponent();
    if(comp!=null)
      comp.requestFocus();
    else
      table.requestFocus();
  }
  
}  
} //class QualifyQdrPanel
