package oracle.dss.thin.beans.table;

import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.dss.dataView.DataviewXML;
import oracle.dss.gridView.FormatModel;
import oracle.dss.table.ASTableFormatModel;
import oracle.dss.table.TableAttributes;
import oracle.dss.table.TableCommon;
import oracle.dss.table.TableDefaultValues;
import oracle.dss.table.TableSizingManager;
import oracle.dss.table.TableXML;
import oracle.dss.table.managers.TableRuleSizing;
import oracle.dss.thin.beans.dataView.Title;
import oracle.dss.thin.beans.gridView.GridViewDatabody;
import oracle.dss.thin.beans.gridView.GridViewHeader;
import oracle.dss.thin.beans.gridView.ThinGridView;
import oracle.dss.util.WaitDataAvailableEvent;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.xml.BIIOException;
import oracle.dss.util.xml.BIParseException;
import oracle.dss.util.xml.BISAXException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;

/**
* This object has a table display which provides the query to the table bean,  persisted view model manager, and access to XML for the table.
*
 */
public class ThinTable extends ThinGridView implements TableCommon, TableAttributes
{
  private static final boolean DEBUG=false;

  /**
    * The default constructor
  */
  public ThinTable() 
  {
    super();
    updateResourceBundle();
    setController( new TableControllerAdapter(this) );
    setTableModel( new TableModelAdapter(this) );
    m_gridViewSizingManager = new TableRuleSizing(this);
    setDataSource( null );
    m_databody = new TableDatabody(this);
    m_rowHeader = new RowHeader(this);
    m_colHeader = new ColHeader(this);
    addSubcomponent( m_databody );
    addSubcomponent( m_rowHeader );
    addSubcomponent( m_colHeader );
    _tableXML = new TableXML(this);
    // Runs last, so setBaseState and checkpointState see the subcomponents and _tableXML already
    // built.
    _initState();
  }


  /**
   * Get the TableSizingManager
  */
   public TableSizingManager getTableSizingManager()
   {
      return (TableSizingManager)m_gridViewSizingManager;
   }

   /**
     * Loads the table resource bundle for the current locale
  */
  protected void updateResourceBundle()
  {
    // A null locale loads the bundle for the JVM default locale. A missing bundle is printed and
    // leaves localStrings null, and getIntlTableString then passes that null on.
    try
    {
        if (getLocale() != null)
        {
          localStrings = ResourceBundle.getBundle("oracle.dss.table.resource.TableBundle",
                                         getLocale());
        }
        else {
              localStrings = ResourceBundle.getBundle("oracle.dss.table.resource.TableBundle");
        }
    }
    catch (MissingResourceException exc)
    {
      exc.printStackTrace();
      localStrings = null;
    }
  }

  /**
  * This sets the TableModel
  *  @param model the table model
  */
  public void setTableModel(TableModel model)
  {
    setModel( model );
  }

  /**
  * This gets the TableModel
  * @return the model that was set
  */
  public TableModel getTableModel()
  {
    return (TableModel) getModel();
  }

  /**
   * This method is used to set the locale for the viewer
   * @param locale the locale
   */
  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
    // Reloads the bundle so table strings follow the new locale.
    updateResourceBundle();
  }

  /**
   * Get the TableDatabody
  */
  protected TableDatabody getTableDatabody()
  {
    return m_databody;
  }

  public GridViewDatabody getDatabody()
  {
    return getTableDatabody();
  }

  /**
   * Get the ColumnHeader
  */
  protected TableHeader getTableColumnHeader()
  {
    return m_colHeader;
  }

  /**
   * Get the RowHeader
  */
  protected TableHeader getTableRowHeader()
  {
    return m_rowHeader;
  }

  /**
   * Is the column header visible
  *  @return returns true if the column header is visible
  */
  public boolean isColumnHeaderVisible()
  {
    return getTableColumnHeader().isVisible();
  }

  /**
   * Set the column header to be visible
  *  @param bool if true the column header visible
  */
  public void setColumnHeaderVisible(boolean bool)
  {
    getTableColumnHeader().setVisible( bool );
  }


  /**
   * Is the row header visible
  *  @return returns true if the row header is visible
  */
  public boolean isRowHeaderVisible()
  {
    return getTableRowHeader().isVisible();
  }

  /**
   * Set the row header to be visible
  *  @param bool if true the row header visible
  */
  public void setRowHeaderVisible(boolean bool)
  {
    getTableRowHeader().setVisible( bool );
  }

  /**
   * getColumnHeader gets the columnHeader for the current table
  *  @return the ColumnHeader for the table
  */
  public GridViewHeader getColumnHeader()
  {
    return getTableColumnHeader();
  }

  /**
   * getRowHeader gets the RowHeader for the current table
  * @return the RowHeader for the table
  */
  public GridViewHeader getRowHeader()
  {
    return getTableRowHeader();
  }

  /**
   * Gets the internationalized String specified by the key
   *  @param key the name of the String desired
   *  @return the requested string
   */
  protected String getIntlTableString(String key)
  {
    return getIntlString(key, localStrings);
  }

  /**
   * Gets the Object based on the ID
   * @param ID
   * @return the object
   */
  public Object getComponentFromID(int ID)
  {
    // IDs known to the superclass take precedence; only 21 is answered here.
    Object component = super.getComponentFromID(ID);
    if (component != null)
    {
      return component;
    }
    switch (ID)
    {
      // the table view itself
      case 21:
        return this;
    }
    return null;
  }

  /**
   * Gets the String based on the ID
   * @param ID
   * @return the name of the component
   */
  public String getNameFromID(int ID)
  {
    // Names from the superclass take precedence, as in getComponentFromID.
    String name = super.getNameFromID(ID);
    if (name != null)
    {
      return name;
    }
    switch (ID)
    {
      // the table view itself
      case 21:
        return "Table";
    }
    return null;
  }


  /**
   * Get the view type
  *  @return the view type of a table
  */
  public int getViewType()
  {
    return 2;
  }

  /**
   * Get the Version
  *  @return the Version for this component
  */
  public String getVersion()
  {
    return "3.2.0.21";
  }


  /**
    * Set the XML for this component - the string must be a valid xml
    * @param xmlStr the xml string
    * @param reset the reset mode
  */
  public boolean setXML(String xmlStr, int reset) throws BIParseException, BISAXException, BIIOException
  {
      XMLObjectReader reader = new XMLObjectReader(xmlStr);
      // With validation on, the document is checked against Table.dtd. A syntax error in the DTD
      // itself is only logged, and reading continues.
      if( m_validate ) {
        reader.setValidationMode(true);
        try {
        reader.setDTD("/oracle/dss/table/Table.dtd","Table");
      } catch (BIParseException e) {
        getErrorHandler().log("Syntax error in DTD in line number "+e.getLineNumber(), getClass().getName(), "setXML(String xmlString, int reset)");
      }
      }
      // The node is read before any reset, so malformed XML throws before the view has been
      // touched.
      ObjectNode node = reader.readObjectNode();
      int previousReset = reset;
      // A reset outside 0..4 is logged and treated as 0, which applies the node without resetting
      // defaults first.
      if (previousReset < 0 || previousReset > 4) {
        getErrorHandler().log("invalid reset argument", getClass().getName(), "setXML(String xmlString, int reset)");
        previousReset = 0;
      }
      if (previousReset != 0)
      {
        resetToDefault(previousReset);
      }
      setXML(node, previousReset);
      return true;
  }

  /**
    * Read XML from inputstream for this component - the string must be a valid xml
    * @param stream the inputstream
    * @param reset the reset mode
  */
public boolean readXML(InputStream stream, int reset) throws BIParseException, BISAXException, BIIOException 
{ 
      XMLObjectReader reader = new XMLObjectReader(stream);
      // Same steps as setXML(String, int), but reading from a stream.
      if( m_validate ) {
        reader.setValidationMode(true);
        try {
        reader.setDTD("/oracle/dss/table/Table.dtd","Table");
      } catch (BIParseException e) {
        getErrorHandler().log("Syntax error in DTD in line number "+e.getLineNumber(), getClass().getName(), "readXML(InputStream stream, int reset)");
      }
      }
      ObjectNode node = reader.readObjectNode();
      int previousReset = reset;
      if (previousReset < 0 || previousReset > 4) {
        getErrorHandler().log("invalid reset argument", getClass().getName(), "readXML(InputStream stream, int reset)");
        previousReset = 0;
     }
      if (previousReset != 0)
      {
        resetToDefault(previousReset);
      }
      setXML(node, previousReset);
      return true;
}

  /**
   * Reset the view to default values
   * @param reset the reset mode
   */
  public void resetToDefault(int reset)
  {
     // Out-of-range values and 0 (RESET_NONE) are logged and change nothing.
     if (reset < 0 || reset > 4)
     {
       getErrorHandler().log("invalid reset argument", getClass().getName(), "resetToDefault(int reset)");
       return;
     }

     if (reset == 0)
     {
       getErrorHandler().log("attempt to reset to default with argument of RESET_NONE", getClass().getName(), "resetToDefault(int reset)");
       return;
     }

     // The superclass resets first, then the XML state, the databody and both headers.
     super.resetToDefault(reset);
     // For modes 4 and 2, the model is replaced by a fresh TableModelAdapter and the data source
     // is cleared.
     if (reset == 4 || reset == 2)
     {
        setTableModel( new TableModelAdapter(this) );
        setDataSource( null );
     }
     
     _tableXML.resetTableXML(reset);
     getTableDatabody().resetToDefault(reset);
     getTableRowHeader().resetToDefault(reset);
     getTableColumnHeader().resetToDefault(reset);
  }

  /**
   * Get the ObjectNode for the view
   * @param checkpoint the checkpoint state
   * @return the ObjectNode
   */
  protected ObjectNode getObjectNode(boolean checkpoint)
  {
    return _tableXML.getObjectNode(checkpoint);
  }

  /**
   * Set the view XML
   * @param node the ObjectNode
   * @param reset the reset mode
   */
  protected void setXML(ObjectNode node, int reset)
  {
    _tableXML.setXML( node, reset );
  }

  /**
   * Get the view XML
   * @return the XML
   */
  protected DataviewXML getViewXML()
  {
      return _tableXML;
  }


  /**
   Used to set properties for the view.
   PersistentViewModel manager uses this to set properties when the view is retrieved from the database.

   @param xmlAsString the XML as a string
   @see PersistentViewModelManager
   */
  public boolean setXMLAsString (String xmlAsString) throws oracle.dss.util.persistence.BIPersistenceException
  {
    try
    {
      // Reset 0 applies the stored properties over the current state. Any failure, including parse
      // and I/O errors, is rethrown as BIPersistenceException with the original exception as its
      // cause.
      return setXML(xmlAsString, 0);
    }
    catch (Exception e)
    {
      throw new oracle.dss.util.persistence.BIPersistenceException(e.getMessage(), e);
    }
  }


   /**
    *  PersistentViewModelManager uses this to retreive properties when a view is saved to the database.
    *  @param extraAttributes optional PersistableAttributes which can be used to add values to be saved
    * with to object that is being persisted.
    *  @return the attributes to be placed in table
*/
  public PersistableAttributes getPersistableAttributes(PersistableAttributes extraAttributes)
  {
    // Works on a clone of m_attrs, or on a new object when none is set, before the extra
    // attributes are merged in.
    PersistableAttributes PA = m_attrs;
    if( m_attrs==null )
      PA = new PersistableAttributes();
    else
      PA = (PersistableAttributes)m_attrs.clone();

    if( extraAttributes!=null )
      PA.merge(extraAttributes);

    PA.setObjectType("Table");
    String name = ((Title)getDataviewTitle()).getText();
    // The title is cut to 128 characters; a 200-character title is saved as its first 128.
    if( name.length()>128 )
      name = name.substring(0,128);
    PA.setTitle(name);
    PA.setObjectTypeVersion(1);
    return PA;
  }



   /**
    * identify whether dataGroupsort is supported.
  * @return if grouping is available for use
  */
  public boolean isDataGroupsortSupported()
  {
     return m_dataGroupsortSupported;
  }

  /**
   * identify whether dataGroupsort is supported.
  * @param supported if grouping is available for use
  */
  protected void setDataGroupsortSupported(boolean supported)
  {
     m_dataGroupsortSupported = supported;
  }

  /**
   * Establish the base state and checkpoint it.
   */
  private void _initState()
  {
    setBaseState();
    checkpointState();
  }



  protected boolean m_dataGroupsortSupported;
  protected TableDatabody m_databody;
  protected ColHeader m_colHeader;
  protected RowHeader m_rowHeader;

  private TableXML _tableXML;
   private ResourceBundle localStrings;
  public void modelWaitDataAvailable(WaitDataAvailableEvent theEvent) {

  }

  public boolean isIncrementalFetchEnabled() {
       return fetchEnabled;
   }
  /**
   * Always true, whatever fetchEnabled is set to.
   */
  public boolean isIncrementalFetchRowVisible() {
	       return true;
  }
  public void setIncrementalFetchEnabled(boolean value) {
       fetchEnabled = value;
   }
  public String getFetchMessage() {
       return fetchMessage;
   }
  public void setFetchMessage(String msg) {
       fetchMessage = msg;
   }
  public int getFetchIncrement() {
       return fetchIncrement;
  }
  public void setFetchIncrement(int inc) {
       fetchIncrement = inc;
   }

   public void setTableSizingManager(TableSizingManager manager){}

   /**
    * Incremental fetch settings start from TableDefaultValues when the table is created.
    */
   private String fetchMessage = TableDefaultValues.getFetchMessage();
   private int fetchIncrement = TableDefaultValues.getFetchIncrement();
   private boolean fetchEnabled = TableDefaultValues.isIncrementalFetchEnabled();

   /**
	* Lazily created model used to set/get format properties for all cells in this table.
	*
	*  @return the format model of the table.
	*/
   public FormatModel getFormatModel() {
       // Created on the first call; later calls return the same instance.
       if( m_formatModel==null )
            m_formatModel  = new ASTableFormatModel(this);
       return m_formatModel;
   }
}
