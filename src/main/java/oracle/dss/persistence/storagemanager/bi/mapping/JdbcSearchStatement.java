package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.persistence.SearchableAttribute;

/**
 * Utility class for PreparedStatements used for search queries.
 * 	<b>This class is not thread-safe.</b>
 */
public abstract class JdbcSearchStatement extends JdbcStatement
{
    public final static int SELECT_STATEMENT = 0x01;
    public final static int SEARCH_ONE_LEVEL = 0x02;
    public final static int SEARCH_SUBTREE = 0x03;
    public final static int SEARCH_DEEP = 0x04;
	private TypeHandlerManager m_thm;
    int m_searchType = -1;
	boolean m_firstAttrbAdded; // TRUE if a column was added to the select list
	boolean m_extensibleAttributesExists; // TRUE if any extensible attrb is being querried - 4addColumns
	boolean m_extensiblePredicatesExists; // TRUE if any extensible attrb is being querried - 4addPredicates
	// SQL query related info
	private String m_tableName; // stores the table name
	private int m_nextSeq = 1; // sequence no. of the predicates
	protected int[] m_dataTypes;
	protected int[] m_dataSizes;
   	protected IndexPositions m_matchAttrbsPositions;
    protected IndexPositions m_attrbs2ReturnPositions;
	IntHolder m_attrbs2ReturnBitPattern = new IntHolder(0);
	protected IntHolder m_matchAttrbsBitPattern = new IntHolder(0);
	boolean m_decodeSubjects;
	boolean m_priv;
	protected LocalInserts m_localInsert = new LocalInserts();
	protected Column m_columns[];  // m_columns[i] = returned column # (i+1)
	protected Predicate m_predicates[]; // contains the predicates
	private int m_colCount;
	private String m_tableAlias = ""; // stores the table alias
	protected String m_appName;
	protected ExtensibleAttributesHelper m_extAttrbsHelper;
	protected boolean bMustWorkAroundSubTreeSearch; // Set for a subtree search whose select list holds both
													// extensible attributes of type 4 and of types 1-3;
													// the first type 4 column is then left out
	
	boolean m_includeUnnamedObjects;
    boolean m_firstPredicateAdded;
	boolean m_isShortCutsOn;
    /** 
	 * A flag to indicate that either the corresponding node of 
	 * shortcut or the shortcut itself has to be returned  
	 */
	boolean m_returnShortCut;
	
	/** Flag to check is there is any predicate specified */
	boolean m_userSpecifiedPredicates;
	/** Constructor 1: used only when extensible attributes are expected */
	public JdbcSearchStatement(int adapterId, int searchType, TypeHandlerManager thm, ExtensibleAttributesHelper extAttrbsHelper)
	{
		super(adapterId);
		m_thm = thm;
		m_searchType = searchType;
		m_localInsert.m_objectIdInsertedByCaller = false;
		m_localInsert.m_objectNameInsertedByCaller = false;
		m_localInsert.m_objectTypeInsertedByCaller = false;
		m_localInsert.m_userVisibleInsertedByCaller = false;
		m_extAttrbsHelper = extAttrbsHelper;
		m_appName = m_extAttrbsHelper.getAppName();
	}
	/** Constructor 2: used only when NO extensible attributes are expected */
	public JdbcSearchStatement(int adapterId, int searchType, TypeHandlerManager thm)
	{
		super(adapterId);
		m_thm = thm;
		m_appName = null;
		m_searchType = searchType;
		m_extAttrbsHelper = null;
		m_localInsert.m_objectIdInsertedByCaller = false;
		m_localInsert.m_objectNameInsertedByCaller = false;
		m_localInsert.m_objectTypeInsertedByCaller = false;
		m_localInsert.m_userVisibleInsertedByCaller = false;
	}
	// package scope functions
	boolean hasExtensiblePredicates()
	{
		return m_extensiblePredicatesExists;
	}
	boolean hasExtensibleAttributes()
	{
		return m_extensibleAttributesExists;
	}
	int getSearchType()
	{
		return m_searchType;
	}

	int[] getDataTypes()
	{
		int dTypes[] = new int[m_dataTypes.length];
		System.arraycopy(m_dataTypes,0,dTypes,0,m_dataTypes.length);
		return	dTypes;
	}

	int[] getDataSizes()
	{
		int dSizes[] = new int[m_dataSizes.length];
		System.arraycopy(m_dataSizes,0,dSizes,0,m_dataSizes.length);
		return	dSizes;
	}
	
	LocalInserts getLocalInsert()
	{
		LocalInserts liSearch = new LocalInserts();
		
		liSearch.m_objectIdInsertedByCaller = m_localInsert.m_objectIdInsertedByCaller;
		liSearch.m_objectNameInsertedByCaller = m_localInsert.m_objectNameInsertedByCaller;
		liSearch.m_objectTypeInsertedByCaller = m_localInsert.m_objectTypeInsertedByCaller;
		liSearch.m_userVisibleInsertedByCaller = m_localInsert.m_userVisibleInsertedByCaller;
		
		return liSearch;
	}

	void setTableName(String tableName)
	{
		m_tableName = tableName;
	}
	
	void setTableAlias(String tableAlias)
	{
		m_tableAlias = tableAlias;
	}
	
	String getTableName()
	{
		return m_tableName;
	}
	
	String getTableAlias()
	{
		return m_tableAlias;
	}
	
	void addTableName()
	{
		m_sql += (" from " + getTableName());
	}
	
	void addTableAlias()
	{
		m_sql += (" " + getTableAlias() + " ");	
	}

	void addTableName(StringBuffer sbSQL) 
	{
		String strTableName = " from ";
	    strTableName += getTableName();
	    sbSQL.append(strTableName);
    }
	
	void decodeSubjects(boolean decode)
	{
		m_decodeSubjects = decode;
	}

    Column[] getColumns()
    {
        return m_columns;
    }
    
    Predicate[] getPredicates()
    {
        return m_predicates;
    }
    
    /**
     * Version of addPredicates which appends the generated SQL 
     * to the given StringBuffer and leaves m_sql unchanged
     */
    Vector addPredicates(Attributes matchAttrbs, boolean useHandleForOIDName, StringBuffer sbSQL) throws SQLException, BINamingException, BIInvalidAttributesException
    {
        m_nextSeq = 1;
        
        String strOrgSQL = m_sql;
        
        m_sql = null;
        
        Vector vBindVars = addPredicates(matchAttrbs, useHandleForOIDName);
        
        if (m_sql != null)
            sbSQL.append(m_sql);
        
        m_sql = strOrgSQL;
        
        return vBindVars;
    }
	
	Vector addPredicates(Attributes matchAttrbs, boolean useHandleForOIDName) throws SQLException, BINamingException, BIInvalidAttributesException
	{	
		m_matchAttrbsPositions = new IndexPositions();
		m_matchAttrbsBitPattern = new IntHolder(0);
		m_nextSeq = 1; // seq no <=> seq no of corresponding bind variable
		Vector vBindVars = new Vector();
		if( matchAttrbs == null || matchAttrbs.size()==0 )
		{
			return vBindVars;
		}	
		try
		{
			SearchableAttribute searchableAttrb = null;
			NamingEnumeration objectEnumeration = matchAttrbs.getAll();
			Attribute attrb=null;
			int next=0;
			m_predicates = new Predicate[matchAttrbs.size()];
			Vector vTableFunctions = null; // Vector to hold the extensible predicates
			Vector vExtAttrbs = null; // Vector to hold the attributes of the extensible predicates
			Hashtable htTableFunctions = null;

            if (m_sql == null)
            {
                m_sql = " ";

            }
						
			BindVariable bindVariable = null;
			while( objectEnumeration!=null && objectEnumeration.hasMore() )
			{
				attrb = (Attribute)objectEnumeration.next();
				
				//
				// Create concrete predicate from the attributes
				//
				m_predicates[next] = new Predicate(attrb, m_thm, m_extAttrbsHelper, useHandleForOIDName);
				m_predicates[next].createPredicateString(attrb, useHandleForOIDName);
				if (!m_predicates[next].isValid())
				{
					if (m_predicates[next].isExtensiblePredicate())
						throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException( 
										"JDBC_SEARCH_INVALID_EXTATTR_PRED", null);
					else
						throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException( 
											"JDBC_SEARCH_INVALID_ATTRB", 
											new Object[]{attrb.getID()}, null);
				}
				
				if (!m_predicates[next].isExtensiblePredicate())
				{
					// Mark a position for each value of the attribute
					for (int i=0; i< attrb.size(); i++)
						m_predicates[next].markPosition(m_matchAttrbsPositions);
					m_predicates[next].setBit(m_matchAttrbsBitPattern);
		
					if (m_firstPredicateAdded)
						m_sql += (" and " + m_predicates[next].getPredicateString());
					else
					{
						m_sql += m_predicates[next].getPredicateString();
						m_firstPredicateAdded = true;
					}
					AttributeHelper attrbHelper = new AttributeHelper(attrb);

                    // go thro the values of the attrb to bind the variables in SQL
					for (int a=0; a< attrb.size(); a++)
					{
						// add bind values if any
                      	Object objBindValue = m_predicates[next].getBindValue(attrbHelper);
						
						if(objBindValue == null)
						{
                            throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException( 
                                                    "JDBC_INVALID_ATTRB_VAL", 
                                                    new Object[]{ objBindValue, m_predicates[next].getPredicateName() }, null);
						}
                        else if (m_predicates[next].m_dataType != Types.VARCHAR)
                        {
						    bindVariable = new BindVariable(m_predicates[next].getTypeHandler(), objBindValue, 
                                                            m_predicates[next].m_colId);
						    vBindVars.addElement(bindVariable);
                        }
                        else
                        {
						    Object objColumnValue = null;
						    if (useHandleForOIDName)
                            {
						        objColumnValue = objBindValue;
						    }   
						    else
						    {
                                // string values are compared in upper case
						        objColumnValue = ((String) objBindValue).toUpperCase();
						    }
					
                            bindVariable = new BindVariable(m_predicates[next].getTypeHandler(), objColumnValue, 
                                                            m_predicates[next].m_colId);
						    vBindVars.addElement(bindVariable);
                        }
					}
				}
				else
				{
					m_extensiblePredicatesExists = true;
					if (vTableFunctions == null) //  Intialize only once
					{
						vTableFunctions = new Vector();
						vExtAttrbs = new Vector();
						htTableFunctions = new Hashtable();
					}
					if(m_predicates[next].getPredicateString() != null)
					{
						vTableFunctions.addElement(m_predicates[next]);
						vExtAttrbs.addElement(attrb);
					}
				} 
				next++;
			} //While ends..

			if (vTableFunctions != null && vTableFunctions.size() > 0)
			{
				if (m_firstPredicateAdded)
					m_sql += (" and " + "object_id in ( select object_id from bism_objects t ");
				else
					m_sql += (" object_id in ( select object_id from bism_objects t ");

					boolean bGotOne = false;
					
					// one table() per scope for the predicates not using existsNode
					for(int e=0; e < vTableFunctions.size(); e++)
					{
						Predicate predObject = (Predicate) vTableFunctions.elementAt(e);
					
						if(predObject.isUsingExistsNodeApproach())
							continue;
						else
							searchableAttrb = (SearchableAttribute) vExtAttrbs.elementAt(e);
												
						String strL = (String) htTableFunctions.get(searchableAttrb.getShortScope());
						
						if (strL == null)
						{
							strL = createTableFunction(searchableAttrb);
							htTableFunctions.put(searchableAttrb.getShortScope(), strL);
							m_sql += (", " + strL);
						}
					}

					boolean bGotOry = false;
					for(int e=0; e < vTableFunctions.size(); e++)
					{
						Predicate predObject = (Predicate) vTableFunctions.elementAt(e);
					
						if( !bGotOne )
						{
							m_sql += (" where (" + predObject.getPredicateString() + ") ");
							bGotOne = true;
						}
						else
							if (predObject.isUsingExistsNodeApproach())
								m_sql += (" and (" + predObject.getPredicateString() + ") ");
							else
							{
								bGotOry = true;
								m_sql += (" or (" + predObject.getPredicateString() + ") ");
							}
					}
					
					if (bGotOry)
						m_sql += ( " group by object_id having count(*) > 1 ) ");
					else
						m_sql += ( ") ");
				} // if vTableFunctions != null ends

				if(isIncludeShortcutTarget())
				{
					m_sql += ( " ) ");
				}

				if( vTableFunctions != null )
				{
					vTableFunctions.removeAllElements();
					vTableFunctions = null;
				}
				if( vExtAttrbs != null )
				{
					vExtAttrbs.removeAllElements();
					vExtAttrbs = null;
				}
			}
			catch(BIInvalidAttributesException e)
			{
				throw e;
			}
            catch(NamingException ne)
            {
				throw JdbcAdapterExceptionHandler.getBINamingException(ne, null);
            }		
			return vBindVars;
		}
	
	// returns string of the form:
	// table(xmlsequence(extract(t.extensible_attributes,'/BiExtAttrs/<AppAttrs or CompAttrs>/..'))) <shortscope>
	private String createTableFunction(SearchableAttribute searchableAttrb)
	{		
		if( searchableAttrb == null )
			return null;

		String strScope = searchableAttrb.getScope();
		String strShortScope = searchableAttrb.getShortScope();
		String strL=" table(xmlsequence(extract(t.extensible_attributes,";

        if(strScope.equals("extensible_this_application_attributes"))
        {
            if(m_appName == null)
                strL += ("'/BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr'))) ");
            else
                strL += ("'/BiExtAttrs/AppAttrs/App[@name = \"" + m_appName + "\"]/Attr'))) ");
            strL += (strShortScope + " ");

        }
        else if(strScope.equals("extensible_component_attributes"))
        {
            strL += ("'/BiExtAttrs/CompAttrs/Attr'))) " + strShortScope + " ");
        }
        else
        {
            // the short scope names the application
            strL += ("'/BiExtAttrs/AppAttrs/App[@name = \"" + strShortScope + "\"]/Attr'))) " + strShortScope + " ");
        }

        return strL;
    }

    /** Adds a required column to the select list */
	protected void addRequiredColumn(String attrbName)
	{
		Column column = new Column( m_searchType,
                                    true,
									attrbName,
									m_colCount++, // sequential NUMBER: 1,2,3,4...
									true,
									m_thm,
									m_extAttrbsHelper);
		column.markPosition(m_attrbs2ReturnPositions);
		column.setBit(m_attrbs2ReturnBitPattern);
		if ( m_firstAttrbAdded )
			m_sql += ( " , " + column.getColumnName() );
		else
		{
			m_sql += column.getColumnName(); 
			m_firstAttrbAdded = true;
		}
		// Keep sizes/types synchronized for tracking column positions and sizes
		int [] tempDT = new int[ m_dataTypes.length + 1 ];
		System.arraycopy( m_dataTypes, 0, tempDT, 0, m_dataTypes.length );
		tempDT[ tempDT.length - 1 ] = column.m_dataType;
		m_dataTypes = tempDT;
		int [] tempDS = new int[ m_dataSizes.length + 1 ];
		System.arraycopy( m_dataSizes, 0, tempDS, 0, m_dataSizes.length );
		tempDS[ tempDS.length - 1 ] = column.m_dataSize;
		m_dataSizes = tempDS;	

		// Add to columns array which gets returned on iteration
		Column[] tempCols = new Column[ m_columns.length + 1 ];
		System.arraycopy( m_columns, 0, tempCols, 0, m_columns.length );
		tempCols[ tempCols.length - 1 ] = column;
		m_columns = tempCols;
	}
    
	/* Version of addRequiredColumn which appends the column 
     * to the given StringBuffer 
     */
	protected void addRequiredColumn(String attrbName, StringBuffer sbSQL)
	{
		Column column = new Column(m_searchType, true,
 		                             attrbName,
									m_colCount++, // sequential NUMBER: 1,2,3,4...
									true,
									m_thm,
									m_extAttrbsHelper);
		column.markPosition(m_attrbs2ReturnPositions);
		column.setBit(m_attrbs2ReturnBitPattern);
		if (m_firstAttrbAdded)
			sbSQL.append(" , " + column.getColumnName());
		else
		{
			sbSQL.append(column.getColumnName());
			m_firstAttrbAdded = true;
		}
		// Keep sizes/types synchronized for tracking column positions and sizes
		int [] tempDT = new int[ m_dataTypes.length + 1 ];
		System.arraycopy( m_dataTypes, 0, tempDT, 0, m_dataTypes.length );
		tempDT[ tempDT.length - 1 ] = column.m_dataType;
		m_dataTypes = tempDT;
		int [] tempDS = new int[ m_dataSizes.length + 1 ];
		System.arraycopy( m_dataSizes, 0, tempDS, 0, m_dataSizes.length );
		tempDS[ tempDS.length - 1 ] = column.m_dataSize;
		m_dataSizes = tempDS;	

		// Add to columns array which gets returned on iteration
		Column[] tempCols = new Column[ m_columns.length + 1 ];
		System.arraycopy( m_columns, 0, tempCols, 0, m_columns.length );
		tempCols[ tempCols.length - 1 ] = column;
		m_columns = tempCols;
	}
    
	void addColumns(String colNames[], boolean priv)
	{
		m_priv = priv;
		addColumns(colNames);
    }
    
	/* Version of addColumns which appends the generated SQL 
     * to the given StringBuffer 
     */
    void addColumns(String colNames[], StringBuffer sbSQL, boolean priv)
    {
        String strOrgSQL = m_sql;
        m_sql = null;
        addColumns(colNames, priv);
		sbSQL.append(m_sql);
        m_sql = strOrgSQL;
    }
    
	/* Version of addColumns which appends the generated SQL 
     * to the given StringBuffer 
     */
    void addColumns(String colNames[], StringBuffer sbSQL)
    {
        String strOrgSQL = m_sql;
        m_sql = null;
        addColumns(colNames);
		sbSQL.append(m_sql);
        m_sql = strOrgSQL;
    }
    
	/* Version of addAllColumns which appends the generated SQL 
     * to the given StringBuffer 
     */
	void addAllColumns(StringBuffer sbSQL)
	{
        String strOrgSQL = m_sql;
        m_sql = null;
        addColumns(SchemaDefinition.getAllColumnsForSearch());
		sbSQL.append(m_sql);
        m_sql = strOrgSQL;
	}

    /** Provide implementation in subclasses for tracking columns in order returned */
    abstract void addRequiredColumns();

    /** Provide implementation in subclasses for adding SQL clauses dependent on DML/DDL */
    abstract void addTableNameAndRequiredKeywords();

	void addColumns(String colNames[])
	{
		decodeSubjects(true);
		addColumnsHelper(colNames);
		addRequiredColumns();
		addTableNameAndRequiredKeywords();
    }

    private void addColumnsHelper(String colNames[])
	{	    
        try {	 
		m_attrbs2ReturnBitPattern = new IntHolder(0);
		m_attrbs2ReturnPositions = new IndexPositions();
		
        if( colNames==null )
        {
            return;
        }    

        m_sql = "select /*+ CURSOR_SHARING=SIMILAR */ ";
        m_colCount = 1; // initialize to the 1st column

		long searchType = m_searchType;
		
		Vector vTmp = new Vector(colNames.length);
        
		Hashtable htColNames = new Hashtable();

        String strColNameTmp;
        Object objDummy = new Object();

		Column column = null;
		// Create Col.'s each corresponding 2colName: do not track value
		for( int e=0; colNames!=null && e<colNames.length; e++)
		{
			if (colNames[e] == null)
				continue;
            strColNameTmp = colNames[e];			
            if (htColNames.get(strColNameTmp)!=null)
                continue;
            else
                htColNames.put(strColNameTmp, objDummy);
			column = null;
			column = new Column(m_searchType, // search searchType
									colNames[e], // colname
									m_colCount, // colid: 1,2,3, etc...
									true,
									m_thm,
									m_extAttrbsHelper);
            // columns without a name are left out
            if(column.getColumnName() != null)
			{
				vTmp.addElement(column);		
				m_colCount++;
				column.markPosition(m_attrbs2ReturnPositions);
				column.setBit(m_attrbs2ReturnBitPattern);
			}
			else
			{
				column = null;
			}
			// Deal with extension attributes
			if( (column!=null) && (column.getExtensibleAttributeType()!=0) )
				m_extensibleAttributesExists = true;			
		}
		
		// For SUBTREE searches selecting extensible attributes of type 4 together with
		// types 1-3, the first type 4 column is dropped
		if(searchType == SEARCH_SUBTREE)
		{
			int sharedNodesAttrbsExists = 0;
			int extensibleAttrbsExists = 0;
			for(int t=0;(!bMustWorkAroundSubTreeSearch) && t<vTmp.size(); t++)
			{
				Column col = (Column) vTmp.elementAt(t);
				int type = col.getExtensibleAttributeType();
				if (type > 0 && type < 4)
					sharedNodesAttrbsExists = 1;
				if (type == 4)
					extensibleAttrbsExists = 1;

				if (sharedNodesAttrbsExists == 1 && extensibleAttrbsExists == 1)
					bMustWorkAroundSubTreeSearch = true;
			}
			for(int t=0;bMustWorkAroundSubTreeSearch && t<vTmp.size(); t++)
			{
				Column col = (Column) vTmp.elementAt(t);
				int type = col.getExtensibleAttributeType();
				if(type == 4)
				{
					vTmp.removeElementAt(t);
					t = vTmp.size();
				}
			}
		}

		m_dataTypes = new int[vTmp.size()];
		m_dataSizes = new int[vTmp.size()];
		m_columns = new Column[vTmp.size()];
        htColNames.clear();
		for( int e=0; e<vTmp.size(); e++ )
		{
			column = (Column) vTmp.elementAt(e);
			m_dataTypes[e] = column.m_dataType;
			m_dataSizes[e] = column.m_dataSize;
			m_columns[e] = column;
		}
		
		for(int i=0; colNames != null && i < colNames.length; i++)
		{			
			if ( colNames[i] != null) 
			{
				if (colNames[i].equalsIgnoreCase("object_name"))
					m_localInsert.m_objectNameInsertedByCaller = true;
				else if (colNames[i].equalsIgnoreCase("object_id"))
					m_localInsert.m_objectIdInsertedByCaller = true;
				else if (colNames[i].equalsIgnoreCase("object_type"))
					m_localInsert.m_objectTypeInsertedByCaller = true;
				else if (colNames[i].equalsIgnoreCase("user_visible"))
					m_localInsert.m_userVisibleInsertedByCaller = true;
			}
		}
		m_firstAttrbAdded = false; // track , separators among returned columns
		for( int c=0; c<m_columns.length; c++ )
		{
			String colname=null;
            if(m_firstAttrbAdded == false)
			{
				if( (colname=m_columns[c].getColumnName())!=null ) // if the column name is null donot proceed
				{
					m_sql += (" " + colname);
					m_firstAttrbAdded = true;	
				}
				
            }
            else
			{
				if( (colname=m_columns[c].getColumnName())!=null ) // if the column name is null donot proceed
				{
					m_sql += (" , " + colname);
					
				}
            }
        }
        } catch(Exception e) {e.printStackTrace();}
	} // addColumns

	void addAllColumns()
	{
	    addColumns(SchemaDefinition.getAllColumnsForSearch());
	}
	
	/** Adds internal, non-attribute columns to the select list */
	void addNonColumns(Column[] scopeCols)
	{
		for( int e=0; (scopeCols!=null) && (e<scopeCols.length); e++)
		{
			addNonColumn(scopeCols[e]);
		}	
	}
	
    private void addNonColumn(Column column)
    {	    
        if (column == null )
        {
			return;
        }
		column.setColIdInSqlStmt( m_columns.length + 1 ); // m_columns.length <=> last added column
		if ( m_firstAttrbAdded ) 
			m_sql += ( " , " + column.getColumnName() );
		else
		{
			m_sql += column.getColumnName(); 
			m_firstAttrbAdded = true;
		}
		// Keep sizes/types synchronized for tracking column positions and sizes
		int [] tempDT = new int[ m_dataTypes.length + 1 ];
		System.arraycopy( m_dataTypes, 0, tempDT, 0, m_dataTypes.length );
		tempDT[ tempDT.length - 1 ] = column.m_dataType;
		m_dataTypes = tempDT;
		int [] tempDS = new int[ m_dataSizes.length + 1 ];
		System.arraycopy( m_dataSizes, 0, tempDS, 0, m_dataSizes.length );
		tempDS[ tempDS.length - 1 ] = column.m_dataSize;
		m_dataSizes = tempDS;

		// Add to columns array which gets returned on iteration
		Column[] tempCols = new Column[ m_columns.length + 1 ];
		System.arraycopy( m_columns, 0, tempCols, 0, m_columns.length );
		tempCols[ tempCols.length - 1 ] = column;
		m_columns = tempCols;
    }

	Column createNonColumn(String schemaName, String alias, int dataType, int dataSize, TypeHandler th)
	{
		return new Column(schemaName, alias, -1, dataType, dataSize, th);	
	}
		
	IndexPositions getMatchAttrbsPositions()
	{
		return (IndexPositions) m_matchAttrbsPositions.clone();
	}
	void setIncludeUnnamedObjects(boolean include)
	{
		m_includeUnnamedObjects = include;
	}
	boolean getIncludeUnnamedObjects()
	{
		return m_includeUnnamedObjects;
	}
	/**
	 * Include the shortcut targets in the search results
	 * By default this flag is set to false 
	 */
	void setIncludeShortcutTarget(boolean shortCutsOn) 
	{
		m_isShortCutsOn = shortCutsOn;
	}

	boolean isIncludeShortcutTarget() 
	{
		return m_isShortCutsOn;
	}
	void release()
	{
		m_thm = null;
		m_tableName = null;
		m_dataTypes = null;
		m_dataSizes = null;
		m_matchAttrbsPositions = null;
		m_attrbs2ReturnPositions = null;
		m_attrbs2ReturnBitPattern = null;
		m_matchAttrbsBitPattern = null;
		m_localInsert = null;
		m_columns = null;
		m_predicates = null;
    	m_tableAlias = null; // stores the table alias
		m_appName = null;
		m_extAttrbsHelper = null;
	}
}
