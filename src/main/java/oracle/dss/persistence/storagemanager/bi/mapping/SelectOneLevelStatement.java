/*
 * Generates one PL/SQL anonymous block that performs a one-level search below a top folder and
 * fills bism_temp with the results under a fresh search sequence id, which the block returns
 * through its last placeholder. generateSQL assembles the block from m_preSql, the superclass
 * column list, the top-folder loop written by insertSQLForTopFolderSearch, and a loop over the
 * type-100 children of the top folder. That loop inserts each child once the access check succeeds
 * for the folder of any matching object below it. getShortCutSearchSQL1 and getShortCutSearchSQL2
 * add shortcut handling when shortcut targets are included, and the
 * createPlsqlBismObjTypePopulateStmt overloads write the insert statements.
 * setExternalBindVariables must bind values in the same order in which generateSQL repeated the
 * predicate text, so both depend on the same flags.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.io.Reader;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.directory.Attributes;

import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.sql.CLOB;

public class SelectOneLevelStatement extends SubtreeStatement
{
  /**
   * Construct a select object with parameters
   */
  public SelectOneLevelStatement(JdbcSessionVariables jdbcSessionVariables,
                          TypeHandlerManager thm,
                          JdbcSearchUtils sfUtil,
                          ExtensibleAttributesHelper extensibleAttributesHelper)
  {
    // 4 is the operation code of the one level select
    super(4, jdbcSessionVariables, thm, sfUtil, extensibleAttributesHelper );

  }
  
  /**
   * Emits no hint text for this statement.
   */
  void addHint() 
  {
  }
  
  void addRequiredColumns()
  {
    // Besides the superclass columns, adds the computed privilege column when privileges were
    // requested; it reads the PL/SQL variable myid, so the text only works inside the generated
    // block.
    super.addRequiredColumns();
    
    if ( m_priv )
      addPrivilegeColumn();
  }
  
  void addPrivilegeColumn()
  {
    // Add the sql around it
    appendSQL(" , bism_core.get_privilege(object_id, myid) as privilege");
  }
  
  /**
   * Fixes the table and the alias t before writing them; the shortcut queries rewrite predicate
   * strings from t. to tt., so predicates rely on the alias being t. An open parenthesis follows
   * where only when user predicates come after it, and the visible-only condition is written
   * unless unnamed objects or shortcut targets are included.
   */
  void addTableNameAndRequiredKeywords()
  {
    setTableName(m_tableName);
    setTableAlias("t");

    // First, add the table names and the aliases
    addTableName();
    addTableAlias();

    // Add the where keywords
    if ( getIncludeUnnamedObjects() )
    {
      if (m_userSpecifiedPredicates)
        appendSQL(" where ( "); 
      else
        appendSQL(" where ");
    }
    else
      if ( !isIncludeShortcutTarget() )
      {
        if (!m_userSpecifiedPredicates)
          appendSQL(" where user_visible = 'Y' ");
        else
          appendSQL(" where ( user_visible = 'Y' ");
        // Records that a condition already follows the where keyword, so later predicates are
        // joined to it rather than opening the clause.
        m_firstPredicateAdded = true; 
      }
  }
  
  /**
   * Binds the match values once per copy of the predicate text in the block, in the order the
   * copies appear. Normally there are two copies, in the top-folder query and the folder-id
   * collection query. With shortcut targets there are four, adding the two shortcut queries. Each
   * copy takes count consecutive positions.
   */
  void setExternalBindVariables(int position, Vector setStatements) throws SQLException, BIInvalidAttributesException, BINamingException
  {


    m_thm.bindVariables(m_cs, position, getMatchAttrbsPositions(), setStatements);
    m_thm.bindVariables(m_cs, position+getMatchAttrbsPositions().count, getMatchAttrbsPositions(), setStatements);

	if (this.isIncludeShortcutTarget())
	{
      m_thm.bindVariables(m_cs,
		                  position+2*getMatchAttrbsPositions().count, getMatchAttrbsPositions(), setStatements);
      m_thm.bindVariables(m_cs,
				          position+3*getMatchAttrbsPositions().count, getMatchAttrbsPositions(), setStatements);
		
	}

    // Register the output parameter that returns the search sequence id
    if (this.isIncludeShortcutTarget())
	{
      // The out parameter follows every bound value. Example: position 3 and two match values with
      // shortcuts gives copies at 3, 5, 7 and 9 and the out parameter at 11; without shortcuts the
      // copies sit at 3 and 5 and the out parameter at 7.
      registerOutParameter(position + (4*(m_matchAttrbsPositions.count)));
	}
	else
	{
      registerOutParameter(position + (2*(m_matchAttrbsPositions.count)));
	}

    
  }
 

  
  /**
   * Prints the CLOB text to standard output in chunks of up to 100 characters, each followed by a
   * line break; any exception is printed and swallowed.
   */
  void dumpClob (CLOB sqlClob)
  {
    try
    {
      Reader ir = sqlClob.getCharacterStream();
      char[] temp = new char[100];
      int k = 0;
      while((k = ir.read(temp)) != -1)
      {
        for (int i = 0; i < k; i++)
        {
          System.out.print(temp[i]);
        }
        System.out.println();
      }
      ir.close();
    }catch(Exception e){e.printStackTrace();}
  }
  
  /**
   * Returns the Java types reported by addPredicates, or null for a folder search, and stores the
   * finished block through setSQL. The position holders are replaced on every call, so each call
   * rebuilds the statement state from scratch.
   */
  Vector generateSQL(BIStorageManagerID topFolderID,
                     boolean allAttributes,
                     boolean isFolderSearch,
                     boolean ignoreFolderAttrbs,
                     Attributes attributesToMatch,
                     BISearchControls searchControl)
    throws BINamingException,
           BIInvalidAttributesException,
           SQLException
  {

  
    Vector javaTypes = null;
    // searchControl is dereferenced at once, so it must not be null.
    String[] returningAttrbs = searchControl.getReturningAttributes();
    String privDeclaration = ""; 
    
    int mat_index = 1;
    m_matchAttrbsPositions = new IndexPositions();
    m_attrbs2ReturnPositions = new IndexPositions();
    StringBuffer  sqltext = new StringBuffer ();
   
    // A folder search carries no user predicates; this flag steers the where keywords written
    // elsewhere and the shortcut queries below.
    m_userSpecifiedPredicates = !isFolderSearch;
    
    if (allAttributes)
    {
      addAllColumns(sqltext);
    }
    else
    {
      // This method is declared in the SearchQuery so that Extended searches
      // could override it
      addColumns(returningAttrbs, sqltext, ignoreFolderAttrbs);  
    }

    // Get the string from the buffer
    String select_query = sqltext.toString();
    
    // Holds the query that the top-folder loop iterates. With shortcut targets, it also lets
    // type-200 rows in the top folder through whatever their visibility.
    String shortCutPredicateString = "";
    
    // Add the stuff for folder_id = topfolderid
    if (isIncludeShortcutTarget())
    {
      if (!m_userSpecifiedPredicates)
      {
        shortCutPredicateString = select_query + " where ((object_type_id = 200 and folder_id = topfolderid) or (user_visible = 'Y')";
        select_query += " where  (user_visible = 'Y' ";
        m_firstPredicateAdded = true; 
      }
      else
      {
        shortCutPredicateString = select_query + " where ((object_type_id = 200 and folder_id = topfolderid) or (user_visible = 'Y')";
        select_query += " where (user_visible = 'Y' ";
        m_firstPredicateAdded = true;
      }
        
    }
    else
    {
      // Without shortcut targets, the top-folder query starts from the plain column query.
      shortCutPredicateString = select_query;
    }
    
    StringBuffer predicateSQLBuffer = new StringBuffer();
    String predicateSQL = "";

	// Collects into fids the folder ids of objects that match the predicates and lie in the
	// type-100 hierarchy rooted at the child i of the outer loop; the per-child access check later
	// walks these ids.
	String shortCutFidQueryStmt = "select folder_id bulk collect into fids from bism_objects t where ";
    // Add the predicates
    if (!isFolderSearch)
    {
      // The predicate text goes to its own buffer so that it can be copied into each query that
      // needs it.
      javaTypes = addPredicates(attributesToMatch, searchControl.isCaseSensitive(), predicateSQLBuffer);
    
      predicateSQL = predicateSQLBuffer.toString();
  
    }
    
    if (m_userSpecifiedPredicates || m_isShortCutsOn)
    {  
      appendSQL(" ) ");
    }  
    if (!m_includeUnnamedObjects && !m_isShortCutsOn)
    {
      shortCutFidQueryStmt += (" ( user_visible = 'Y' ") + predicateSQL +
		                      " and folder_id in (select object_id from bism_objects where object_type_id = 100 start with object_id = i.object_id connect by folder_id = prior object_id )" +
		                      "); ";
    }
	else
    if (m_includeUnnamedObjects && !m_isShortCutsOn)
    {
      shortCutFidQueryStmt += (" ( ") + predicateSQL +
		                         " and folder_id in (select object_id from bism_objects where object_type_id = 100 start with object_id = i.object_id connect by folder_id = prior object_id )" +
		                         "); ";
      
    }
	else
	if (!m_includeUnnamedObjects && m_isShortCutsOn)
	{
		// With shortcuts on, type-200 objects are left out here because the query from
		// getShortCutSearchSQL2 collects their contents.
		shortCutFidQueryStmt += (" ( user_visible = 'Y' and object_type_id != 200 ") + predicateSQL +
		                        " and folder_id in (select object_id from bism_objects where object_type_id = 100 start with object_id = i.object_id connect by folder_id = prior object_id )); ";
		
	}
															 
    
	// Insert that reads slot-1 values, writes flag 'N' and takes the privilege from i.privilege;
	// the top-folder loop and each accessible child both reuse it.
	String plsqlbismobjtypepopulatestmt = createPlsqlBismObjTypePopulateStmt(true,"N", false);
	createPlsqlBismObjTypePopulateStmt(true,"Y", m_includeUnnamedObjects);
	
	// Append the predicates to the query used for the top folder
    if (!isFolderSearch)
      shortCutPredicateString +=  predicateSQL ;
	
	String forLoopSelectQueryWithoutExtAttrsStringBuffer;
	// Construct the for loop for include unnamed objects
	if (getIncludeUnnamedObjects())
	{
      // this is used at the top level only, so for include unnamed objects we don't want to add "user_visible = 'Y' AND" etc...
      forLoopSelectQueryWithoutExtAttrsStringBuffer = select_query + " object_type_id = 100  and folder_id = topfolderid )";
	
    }	
	else // Standard path for non unnamed objects
	if (isIncludeShortcutTarget())
	{
      forLoopSelectQueryWithoutExtAttrsStringBuffer = select_query + " and object_type_id = 100 and folder_id = topfolderid )";
	
    }	
	else
    {
      forLoopSelectQueryWithoutExtAttrsStringBuffer = select_query + " and object_type_id = 100 and folder_id = topfolderid )  ";
	
    }
	// Limits the top-folder loop to direct children of the top folder.
	shortCutPredicateString +=  " and folder_id = topfolderid ";
								   
	String forloopQueryString = "for i in (";

	// Handle the passing of the priv for current folder and other folders returned below
    if ( m_priv )
	{
      
      // Declared only when privileges are requested, matching the into priv_var targets written by
      // insertSearchDependentsSQL and getShortCutSearchSQL1.
      privDeclaration = "priv_var BISM_PERMISSIONS.PRIVILEGE%TYPE; \n";
    }
      
     
	// The block is built in this order: declarations, the top folder id and caller id, the
	// sequence id, the access gate, the top-folder loop, the child loop with its optional shortcut
	// pass, and the returned sequence id.
	StringBuffer finalStmts = new StringBuffer(5*1024);

    finalStmts.append(m_preSql);
    if (m_extensibleAttributesExists)
    {
     finalStmts.append("v_xmlbuffer sys.xmltype; ");
    }
    finalStmts.append("shortcutobjid BISM_OBJECTS.OBJECT_ID%type; \n");
    finalStmts.append(privDeclaration);
    int kk = 0;
    // create variable names for complex types (just the extensible attributes for now...)
    while (m_extensibleAttributesExists && m_columns != null && kk < m_columns.length && m_columns[kk] != null)
    {
      if (m_columns[kk].getExtensibleAttributeType() != 0)
        finalStmts.append(m_columns[kk].getColumnAlias()).append("_var bism_objects.extensible_attributes%type; \n");
      kk++;
    }
    finalStmts.append("begin \n");
    // The top folder id and the caller id take the first two placeholders of the block.
    finalStmts.append("topfolderid := ? ; \n");
    finalStmts.append("myid := ?; \n");
    // The sequence id is drawn before the access check, so a caller without list access still
    // receives a sequence id, with no rows inserted under it.
    finalStmts.append("select BISM_SEARCH_SEQ.nextval into seqid from dual; \n");
    
    finalStmts.append("ret := bism_access_control.check_list_access(topfolderid,myid); \n");
    finalStmts.append("if ret = 'y' then \n");
	  
    StringBuffer topFolderSQL = new StringBuffer(256);
    insertSQLForTopFolderSearch(topFolderSQL, shortCutPredicateString, plsqlbismobjtypepopulatestmt);

    finalStmts.append(topFolderSQL.toString());

    // For each type-100 child, ret starts at 'n'. The inner loop stops at the first folder id for
    // which check_access_super_tree answers 'y' and jumps to add_this_object. With no collected
    // folder ids, ret stays 'n' and the child is skipped.
    finalStmts.append(forloopQueryString + forLoopSelectQueryWithoutExtAttrsStringBuffer + ") loop \n");
	finalStmts.append("begin \n");
    finalStmts.append(shortCutFidQueryStmt + "\n"); 
	finalStmts.append(" ret := 'n'; \n");
	finalStmts.append("if fids.count <> 0 then \n");
    finalStmts.append("for j in 1..fids.count loop \n");
    finalStmts.append("ret := bism_core.check_access_super_tree(fids(j),i.object_id,myid); \n");
    finalStmts.append("if ret = 'y' then \n");
  	finalStmts.append("goto add_this_object; \n");
	finalStmts.append("end if; \n");
	finalStmts.append("end loop; \n");
	finalStmts.append("<<add_this_object>> \n");
    finalStmts.append("if ret = 'y' then \n");
    if (m_extensibleAttributesExists)
    {
	}

	// Bits 256 and 512 of the returned-attribute pattern decide whether the creator and modifier
	// names of the child are looked up before it is inserted.
	if (m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i, 256))
      finalStmts.append("select subject_name into createdsubname from bism_subjects where subject_id = i.created_by; \n");

    if (m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i, 512))
      finalStmts.append("select subject_name into modifiedsubname from bism_subjects where subject_id = i.last_modified_by; \n");


	StringBuffer xmlbufferInfo = null;
	// Builds one XML aggregate of the extensible columns of i. Example with columns A and B:
	// xmlconcat(xmlelement ("USERXMLFRAGMENT", i.A) , xmlelement ("USERXMLFRAGMENT", i.B) ) into
	// v_xmlbuffer, which the insert reads through getClobVal.
	if (m_extensibleAttributesExists)
    {

      xmlbufferInfo = new StringBuffer(256);
	  xmlbufferInfo.append("\nv_xmlbuffer := null; \n select sys_xmlagg(xmlconcat(");
      int elementWritten = 0;
      for (int tit = 0; m_columns != null && tit < m_columns.length; tit++)
      {
        Column column = m_columns[tit];
        if (column != null && column.getExtensibleAttributeType() != 0)
        {
          String out = column.getColumnAlias();
          // elementWritten marks that an element is already written, so only later elements get a leading
          // comma.
          if (elementWritten == 1)
		  {
              xmlbufferInfo.append(", xmlelement (\"USERXMLFRAGMENT\", i.").append(column.getColumnAlias()).append(") ");
		  }
          else
          {
            elementWritten = 1;
            xmlbufferInfo.append("xmlelement (\"USERXMLFRAGMENT\", i.").append(column.getColumnAlias()).append(") ");
          }
			  
			  }
        }
          
	  xmlbufferInfo.append(")) into v_xmlbuffer from dual;\n");

    }
	  
	if (xmlbufferInfo != null)
	  finalStmts.append(xmlbufferInfo);
 
    // Where clause satisfied - go and populate
    finalStmts.append(plsqlbismobjtypepopulatestmt);




    finalStmts.append("end if; \n");
    finalStmts.append("end if; \n");
    // A no_data_found inside the child block, such as from a subject name lookup, ends only that
    // child's block, and the loop goes on with the next child.
    finalStmts.append("exception \n");
    finalStmts.append("when no_data_found then \n");
    finalStmts.append("null; \n");
    finalStmts.append("end; \n");
	
	// The shortcut pass runs inside the child loop, after the child's own block, for the same
	// child i.
	if (isIncludeShortcutTarget())
	  finalStmts.append(getShortCutSearchSQL2());

	
	// Out end loop statement;
	finalStmts.append("end loop; \n");
	// Closes the check_list_access gate; the sequence id is returned through the last placeholder
	// either way.
	finalStmts.append("end if; \n");
    // Return the search sequence id
    finalStmts.append(" ? := seqid ; \n");
    finalStmts.append("end; ");
 
    setSQL(finalStmts.toString());
    
    finalStmts = null;
    return javaTypes;
  }
 
 
  /**
   * Writes the loop over the top folder's children. With unnamed objects, visible rows are
   * inserted directly and invisible rows take a visible container's values through
   * insertSearchDependentsSQL. With shortcut targets, non-shortcut rows are inserted directly and
   * type-200 rows get their target's values through getShortCutSearchSQL1, then are inserted with
   * flag 'Y'. With neither, every row is inserted unconditionally.
   */
  final void insertSQLForTopFolderSearch(StringBuffer finalStmts,
		                                 String topfolderVisibleFalsePortion,
									     String plsqlbismobjtypepopulatestmt)
  {
    finalStmts.append("begin \n");
    finalStmts.append("for i in (").append(topfolderVisibleFalsePortion).append(")) loop \n");

	
	
    if (m_extensibleAttributesExists)
    {

    }
    if (getIncludeUnnamedObjects())
    {
      finalStmts.append("if i.user_visible = 'Y' then \n");
	}
	else
	{	  
		// All objects fetched in the list in case of objects with the shortcuts 
		if (isIncludeShortcutTarget())
		  finalStmts.append("if i.object_type_id <> 200 then \n");  
	}
	
    insertPLSQLBlock(finalStmts, plsqlbismobjtypepopulatestmt, false);

	
    if (getIncludeUnnamedObjects())
    {
      finalStmts.append("elsif i.user_visible = 'N' then \n");
      insertSearchDependentsSQL(finalStmts);
      insertPLSQLBlock(finalStmts, plsqlbismobjtypepopulatestmt, true);
      finalStmts.append("end if; ");
	}
	else
	{
	  if (isIncludeShortcutTarget() )
	  {
        finalStmts.append("elsif i.object_type_id = 200 then \n");
		finalStmts.append("shortcutobjid := i.object_id; \n" );
	    finalStmts.append(getShortCutSearchSQL1());
	    insertPLSQLBlock(finalStmts, createPlsqlBismObjTypePopulateStmt(true,true,"Y",true), false);
        finalStmts.append("end if; ");
	  }
	}
	// Target of the goto in the shortcut query: a shortcut whose target yields no data skips to
	// the next row.
	finalStmts.append("<<outer_loop>>null;\n");
    finalStmts.append("end loop; \n");
    finalStmts.append("exception \n");
    finalStmts.append("when no_data_found then \n");
    finalStmts.append("null; \n");
    finalStmts.append("end ; \n");
  }
  
   /*
     * Appends the statements that fill in the subject names and the
     * extensible attributes of the current row and insert it into bism_temp.
     */
  
  final void insertPLSQLBlock(StringBuffer finalStmts, String plsqlbismobjtypepopulatestmt, boolean usePrivVar)
  {

    // The subject-name lookups must come before the insert, because the insert reads
    // createdsubname and modifiedsubname.
    if (m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i, 256))
      finalStmts.append("select subject_name into createdsubname from bism_subjects where subject_id = i.created_by; \n");
	if (m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i, 512))
      finalStmts.append("select subject_name into modifiedsubname from bism_subjects where subject_id = i.last_modified_by; \n");
    
    StringBuffer xmlbufferInfo = null;
	if (m_extensibleAttributesExists)
    {
      // v_xmlbuffer has to be assigned before the object is inserted
      xmlbufferInfo = new StringBuffer(256);
      int elementWritten = 0;
      xmlbufferInfo.append("\nv_xmlbuffer := null;\n select sys_xmlagg(xmlconcat(");
      for (int tit = 0; m_columns != null && tit < m_columns.length; tit++)
      {
        Column column = m_columns[tit];
        if (column != null && column.getExtensibleAttributeType() != 0)
        {
          if (elementWritten == 1)
            xmlbufferInfo.append(", xmlelement (\"USERXMLFRAGMENT\", i.").append(column.getColumnAlias()).append(") ");
          else
          {
            elementWritten = 1;
            xmlbufferInfo.append("xmlelement (\"USERXMLFRAGMENT\", i.").append(column.getColumnAlias()).append(") ");
          }
        }
      }
      xmlbufferInfo.append(")) into v_xmlbuffer from dual;\n");
      finalStmts.append(xmlbufferInfo);
    }
	  
    // For unnamed objects the given statement is ignored: the insert reads the slot-0 variables
    // filled by insertSearchDependentsSQL and the privilege from priv_var, with flag 'N'.
    if ( usePrivVar )
    {
       String populatestmtfortopfolder = null;
         
       populatestmtfortopfolder = createPlsqlBismObjTypePopulateStmt(true, "N", 0, true);
       finalStmts.append(populatestmtfortopfolder).append("\n");
    }
    else
	  finalStmts.append(plsqlbismobjtypepopulatestmt).append("\n");
  }
  

  
  
  /**
   * Writes a select into that fills the slot-0 variables, and alias_var names for extensible
   * columns, from a visible container of the invisible row i. It walks bism_aggregates upward from
   * i.object_id and keeps containers with user_visible 'Y'. It takes the row passing rownum = 1
   * and joins back to bism_objects by that container id.
   */
  void insertSearchDependentsSQL(StringBuffer sqltext)
  {

    sqltext.append("select /*+ index(t) */ ");
    Column[] cols = m_columns;
    
    boolean columnListStarted = false;
    int count = 0;
    while(cols != null && count < cols.length && cols[count] != null )
    {
      // First select the identifiers
      if (cols[count].getColumnIdInTable() != -1)
      {
        if (columnListStarted == false)
        {
		  // Extensible columns are written without the t. prefix, unlike table columns.
		  if (cols[count].getExtensibleAttributeType() == 0)
			  sqltext.append("t.").append(cols[count].getColumnName());
			  else
			  sqltext.append(cols[count].getColumnName());
        }
        else
        {
		  if (cols[count].getExtensibleAttributeType() == 0)
		    sqltext.append(" , ").append("t.").append(cols[count].getColumnName());
		  else
		    sqltext.append(" , ").append(cols[count].getColumnName());
        }
        columnListStarted = true;
      }
      count++;
    }

    // Add the privileges
    if (m_priv)
      sqltext.append(" , ").append(" bism_core.get_privilege(t.object_id, myid) ");

    boolean colListStarted = false;
    String tempStr = null;
    
    // Now add the names to which we will be writing
    count = 0;
    while(m_columns != null && count < m_columns.length && m_columns[count] != null)
    {
      m_columns[count].getColumnIdInSqlStmt();
        int bindPosition = m_columns[count].getColumnIdInTable();
        if (bindPosition != -1)
        {
		  if (m_columns[count].getExtensibleAttributeType() == 0)
            tempStr = SchemaDefinition.m_selectOneLevelSearchVariables[bindPosition][0];
          else
            tempStr= new StringBuffer().append(m_columns[count].getColumnAlias()).append("_var ").toString();
            
          if (colListStarted == false)
          {
            sqltext.append(" into ").append(tempStr);
          }
          else
          {
            sqltext.append(", ").append(tempStr);
          }
          colListStarted = true;
        }
      count++;
    }

    if (m_priv)
        sqltext.append(",").append(" priv_var ");   
  
    sqltext.append(" from bism_objects t, ");
	sqltext.append("(");
    sqltext.append("select object_id, min(curr_level) from ( ");

    sqltext.append("with anon_table as (");
	sqltext.append("select /*+ index(bism_aggregates) */ container_id as container_id , level as curr_level ");
    sqltext.append("from bism_aggregates start with containee_id=i.object_id connect by prior ");
	sqltext.append("container_id =  containee_id ) ");
	sqltext.append("select t1.object_type_id, t1.object_name, t1.object_id,t2.curr_level ");
	sqltext.append("from bism_objects t1, anon_table t2 where t1.object_id = t2.container_id ");
	sqltext.append("and t1.user_visible = 'Y' ) ");
	sqltext.append("where rownum = 1 group by object_id ");
    sqltext.append(") tbl2 where t.object_id = tbl2.object_id; ");
  }
  
  
  /**
   * Builds the insert into bism_temp. Its value order must match that table's columns: seqid, then
   * one value per entry of m_selectOneLevelSearchVariables, then the shortcut flag (IS_SHORTCUTON,
   * 'Y' only for a shortcut row), then the privilege. Entries whose bit is not set are inserted as
   * null. No comma follows the last entry.
   */
  String createPlsqlBismObjTypePopulateStmt(boolean subfoldersonly, String userVisible, boolean usePrivVar)
  {
 
    StringBuffer forLoopSelectClauseStringBuffer =
	                       new StringBuffer(512);
    forLoopSelectClauseStringBuffer.append("insert into bism_temp values (");
    forLoopSelectClauseStringBuffer.append("seqid, ");
		
    // Each entry of the variable table yields one value, and unset bits yield null. Entries 8, 9
    // and 21 come from the looked-up subject names and the XML aggregate instead of the table.
    // Example with three entries, only the first bit set, no privileges and flag N: insert into
    // bism_temp values (seqid, X,null,null, 'N',null); where X is slot 1 of the first entry.
    int selectOneLevelSearchVariablesSize = SchemaDefinition.m_selectOneLevelSearchVariables.length;
    
    for (int i = 0; i < selectOneLevelSearchVariablesSize; i++)
    {
      if (m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,SchemaDefinition.m_bitSet[i]))
      {
        if (i == 8)
          forLoopSelectClauseStringBuffer.append(" createdsubname ");
		else
          if (i == 9)
            forLoopSelectClauseStringBuffer.append(" modifiedsubname "); 
		else
		  if (i == 21)
            forLoopSelectClauseStringBuffer.append("v_xmlbuffer.getClobVal()"); 
		else
			
          forLoopSelectClauseStringBuffer.append(SchemaDefinition.m_selectOneLevelSearchVariables[i][1]);
      }
      else
        forLoopSelectClauseStringBuffer.append("null");
	  
	  if (i != (selectOneLevelSearchVariablesSize - 1))
        forLoopSelectClauseStringBuffer.append(",");
    }
    
    forLoopSelectClauseStringBuffer.append(", '").append(userVisible).append("'");
    if (m_priv)
    {
      if (usePrivVar)
        forLoopSelectClauseStringBuffer.append(",").append("priv_var"); 
      else
        forLoopSelectClauseStringBuffer.append(",").append("i.privilege"); 
    }
    else
      forLoopSelectClauseStringBuffer.append(",").append("null");
  
    forLoopSelectClauseStringBuffer.append(");");

    return forLoopSelectClauseStringBuffer.toString();
  }
  /**
   * Same insert as the overload above, except that value names come from column variableIndex of
   * each entry; index 0 gives the variables that insertSearchDependentsSQL selects into.
   */
  String createPlsqlBismObjTypePopulateStmt(boolean subfoldersonly, String userVisible, int variableIndex,  boolean usePrivVar)
  {
 
    StringBuffer forLoopSelectClauseStringBuffer =
	                       new StringBuffer(512);
    forLoopSelectClauseStringBuffer.append("insert into bism_temp values (");
    forLoopSelectClauseStringBuffer.append("seqid, ");
		
    int selectOneLevelSearchVariablesSize = SchemaDefinition.m_selectOneLevelSearchVariables.length;
    
    for (int i = 0; i < selectOneLevelSearchVariablesSize; i++)
    {
      if (m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,SchemaDefinition.m_bitSet[i]))
      {
        if (i == 8)
          forLoopSelectClauseStringBuffer.append(" createdsubname ");
		else
          if (i == 9)
            forLoopSelectClauseStringBuffer.append(" modifiedsubname "); 
		else
		  if (i == 21)
            forLoopSelectClauseStringBuffer.append("v_xmlbuffer.getClobVal()"); 
		else
			
          forLoopSelectClauseStringBuffer.append(SchemaDefinition.m_selectOneLevelSearchVariables[i][variableIndex]);
      }
      else
        forLoopSelectClauseStringBuffer.append("null");
	  
	  if (i != (selectOneLevelSearchVariablesSize - 1))
        forLoopSelectClauseStringBuffer.append(",");
    }
    
    forLoopSelectClauseStringBuffer.append(", '").append(userVisible).append("'");
    if (m_priv)
    {
      if (usePrivVar)
        forLoopSelectClauseStringBuffer.append(",").append("priv_var"); 
      else
        forLoopSelectClauseStringBuffer.append(",").append("i.privilege"); 
    }
    else
      forLoopSelectClauseStringBuffer.append(",").append("null");
  
    forLoopSelectClauseStringBuffer.append(");");

    return forLoopSelectClauseStringBuffer.toString();
  }
  	/**
  	 * Insert for a shortcut row: the object id (entry 5) and the name (entry 10) come from the
  	 * shortcut row i, and the other set values come from the slot-0 variables that
  	 * getShortCutSearchSQL1 filled. userVisible becomes the shortcut flag column.
  	 */
  	String createPlsqlBismObjTypePopulateStmt(boolean subfoldersonly,boolean index, String userVisible, boolean usePrivVar)
    {
	  
	  StringBuffer forLoopSelectClauseStringBuffer =
	    new StringBuffer(512);
      forLoopSelectClauseStringBuffer.append("insert into bism_temp values (");
      forLoopSelectClauseStringBuffer.append("seqid, ");
	  
	  int selectOneLevelSearchVariablesSize = SchemaDefinition.m_selectOneLevelSearchVariables.length;
    for (int i = 0; i < selectOneLevelSearchVariablesSize; i++)
    {
      if (m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,SchemaDefinition.m_bitSet[i]))
      {
        if (i == 5)
          forLoopSelectClauseStringBuffer.append(" i.object_id ");	  
		else
		  if (i == 10)
          forLoopSelectClauseStringBuffer.append(" i.object_name ");
        else
          if (i == 8)
          forLoopSelectClauseStringBuffer.append(" createdsubname ");
        else
          if (i == 9)
          forLoopSelectClauseStringBuffer.append(" modifiedsubname ");
		else
		  if (i == 21)
            forLoopSelectClauseStringBuffer.append("v_xmlbuffer.getClobVal()"); 
        else
          forLoopSelectClauseStringBuffer.append(SchemaDefinition.m_selectOneLevelSearchVariables[i][0]);
      }
      else
      {
        forLoopSelectClauseStringBuffer.append("null");
      }

	  if (i != (selectOneLevelSearchVariablesSize - 1))
        forLoopSelectClauseStringBuffer.append(",");
    }

    forLoopSelectClauseStringBuffer.append(", '").append(userVisible).append("'");
    if (m_priv)
    {
      
      if (usePrivVar)
        forLoopSelectClauseStringBuffer.append(",").append("priv_var");	  
      else
        forLoopSelectClauseStringBuffer.append(",").append("i.privilege");	  
    }
    else
	  forLoopSelectClauseStringBuffer.append(",").append("null");

	
    forLoopSelectClauseStringBuffer.append(");");

	return forLoopSelectClauseStringBuffer.toString();
  }



  
  /**
   * Builds a nested block that selects, into the subtree variables, the values of the object held
   * by the current shortcut (container_id = shortcutobjid), skipping table ids 5 and 10 in both
   * lists. User predicates apply to the held object, except a name predicate (column id 10). That
   * predicate is rewritten from t. to tt. and applied to the shortcut row through a second
   * bism_objects alias.
   */
  String getShortCutSearchSQL1()
  {
     
      StringBuffer sqltext = new StringBuffer();
	
      sqltext.append("begin select /*+ CURSOR_SHARING=SIMILAR */ ");
					  
      Column[] cols = m_columns;
    
      boolean columnListStarted = false;
      int count = 0;
      while(cols != null && count < cols.length && cols[count] != null )
      {
        // Select the identifiers, the object id and name come from the shortcut itself
        if (cols[count].getColumnIdInTable() != 5 && cols[count].getColumnIdInTable() != 10)
        {
          if (columnListStarted == false)
          {
			if (cols[count].getExtensibleAttributeType() == 0)
			    sqltext.append("t.").append(cols[count].getColumnName());
			else
			    sqltext.append(cols[count].getColumnName());
          }
          else
          {
			if (cols[count].getExtensibleAttributeType() == 0)
              sqltext.append(" ,").append("t.").append(cols[count].getColumnName());
            else
              sqltext.append(" ,").append(cols[count].getColumnName());
          }
          columnListStarted = true;
        }
        count++;
      }

      // Add the privileges
	  if (m_priv)
          sqltext.append(" , ").append(" bism_core.get_privilege(t.object_id, myid) ");

	  // Now add the names to which we will be writing
      boolean colListStarted = false;
      String tempStr = null;
      
      count = 0;
      while(m_columns != null && count < m_columns.length && m_columns[count] != null)
      {
        m_columns[count].getColumnIdInSqlStmt();
          int bindPosition = m_columns[count].getColumnIdInTable();
          if (bindPosition != 5 && bindPosition != 10)
          {
		    if (m_columns[count].getExtensibleAttributeType() == 0)
              tempStr = SchemaDefinition.m_subTreeSearchVariables[bindPosition][0];
            else
              tempStr= new StringBuffer().append(m_columns[count].getColumnAlias()).append("_var ").toString();
          
            if (colListStarted == false)
            {
              sqltext.append(" into ").append(tempStr);
            }
            else
            {
              sqltext.append(", ").append(tempStr);
            }
            colListStarted = true;
          }
        count++;
      }

      if (m_priv)
          sqltext.append(",").append(" priv_var ");   
      // For each search, query from the bism aggregates table joining with the bism objects table
      sqltext.append(" from bism_objects t,");

	  // If the user specified predicates, then need to check to see if there is one on the object name, if so then join with the bism objects table
      if (m_userSpecifiedPredicates)
      {
        boolean hasNamePredicate = false;
        int j = 0;
        // Scans only for a name predicate, to decide whether the alias tt must appear in the from
        // list.
        while ((!hasNamePredicate) && (m_predicates != null && j < m_predicates.length && m_predicates[j] != null))
        {
          if (m_predicates[j].m_colId == 10)
			hasNamePredicate = true;
          j++;
        }
        if (hasNamePredicate == true)
         sqltext.append("bism_objects tt,");
      }

	  sqltext.append("bism_aggregates a where ");
	  sqltext.append(" a.container_id = shortcutobjid  and t.object_id = a.containee_id ");

      String namePredicate = null;
      int j = 0;
      while (m_predicates != null && j < m_predicates.length && m_predicates[j] != null)
      {
        if (m_predicates[j].m_colId == 10)
        {
          namePredicate = replaceString ( m_predicates[j].getPredicateString(), "t.", "tt.");
          sqltext.append(" and ").append("tt.object_id = shortcutobjid and ").append(namePredicate );
        }
        else
        sqltext.append(" and ").append(m_predicates[j].getPredicateString());
        j++;
      }
	  
		
	  
	  // No data sends control to the outer_loop label, so the shortcut row is skipped without an
	  // insert.
	  sqltext.append("; exception when no_data_found then goto outer_loop; end; ");
	  
	  return sqltext.toString();
	  
  }
  
  /**
   * Builds the shortcut pass for child i. It bulk-collects objects held by any type-200 object in
   * the type-100 hierarchy under i, with that type-200 object's folder id, applying predicates as
   * getShortCutSearchSQL1 does. If check_access_super_tree answers 'y' for any collected folder,
   * child i is inserted with flag 'N' from its own row values.
   */
  String getShortCutSearchSQL2()
  {

    StringBuffer sqltext = new StringBuffer();
	
	sqltext.append("begin select /*+ CURSOR_SHARING=SIMILAR index(t) */  ");
	sqltext.append("t.object_id, t2.folder_id bulk collect into oids_query2, fids_query2 ");
    sqltext.append(" from bism_objects t , ");

    if (m_userSpecifiedPredicates)
    {
      boolean hasNamePredicate = false;
      int j = 0;
      while (!hasNamePredicate  && (m_predicates != null && j < m_predicates.length && m_predicates[j] != null))
      {
        if (m_predicates[j].m_colId == 10)
          hasNamePredicate = true;
        j++;
      }
      if (hasNamePredicate == true)
        sqltext.append("bism_objects tt,");
    }

    sqltext.append("bism_aggregates a, ");
    sqltext.append("(select /*+ index (bism_Objects) */  object_id,folder_id from bism_objects where object_type_id = 200 and folder_id in (select object_id from bism_objects where object_type_id = 100 start with object_id = i.object_id connect by folder_id = prior object_id )) t2 ");	
	
	sqltext.append(" where t.object_id = a.containee_id and ");
	sqltext.append(" a.container_id = t2.object_id ");

      String namePredicate = null;
      int j = 0;
      while (m_predicates != null && j < m_predicates.length && m_predicates[j] != null)
      {
        if (m_predicates[j].m_colId == 10)
        {
          namePredicate = replaceString ( m_predicates[j].getPredicateString(), "t.", "tt.");
          sqltext.append(" and ").append("tt.object_id = t2.object_id and ").append(namePredicate );
        }
        else
        sqltext.append(" and ").append(m_predicates[j].getPredicateString());
        j++;
      }
      sqltext.append("; \n");
	  		
	  String populatestmtfrthistable = null;
         
      populatestmtfrthistable = createPlsqlBismObjTypePopulateStmt(true, "N", false);
   
      sqltext.append("if fids_query2.count <> 0 then \n");
      sqltext.append("for j in 1..fids_query2.count loop \n");
      sqltext.append("ret := 'y'; \n ret := bism_core.check_access_super_tree(fids_query2(j),i.object_id,myid); \n");
      sqltext.append("if ret = 'y' then \n");
      sqltext.append("goto add_this_object2; \n");
      sqltext.append("end if; \n");
	
      sqltext.append("end loop; \n");
     
      sqltext.append("<<add_this_object2>> \n");
      sqltext.append("if ret = 'y' then \n");

      if (m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i, 256))
        sqltext.append("select subject_name into createdsubname from bism_subjects where subject_id = i.created_by; \n");

      if (m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i, 512))
        sqltext.append("select subject_name into modifiedsubname from bism_subjects where subject_id = i.last_modified_by; \n");


      // Here the XML is built by concatenating one element at a time, skipping extensible columns
      // whose value in i is null.
      if (m_extensibleAttributesExists)
      {
      	sqltext.append("v_xmlbuffer := null; \n");
      	int tit = 0;
      	
		while(m_columns != null && tit < m_columns.length)
	   	{
	     Column column = m_columns[tit];
		 if (column != null && column.getExtensibleAttributeType() != 0)
		 {
           String out = column.getColumnAlias();
           sqltext.append("if i.").append(column.getColumnAlias()).append(" is not null then\n");
           sqltext.append("select xmlconcat(v_xmlbuffer,xmlelement(\"USERXMLFRAGMENT\", i.").append(column.getColumnAlias()).append(" )) into v_xmlbuffer from dual;\n");
           sqltext.append("end if;\n");     
         }
         tit++;
          
	    }
  
      }
     sqltext.append(populatestmtfrthistable).append("\n");
	 sqltext.append("end if; \n").append("end if; \n");
 	 sqltext.append("exception when no_data_found then \n null; \n");
	 // The closing label ends the pass with a null statement, so nothing follows the nested block
	 // inside the child loop.
	 sqltext.append("end ;\n <<outer_loop2>> \n null;");	 		
	 
	 	
	  
	  return sqltext.toString();
  }
  
  /**
   * Declaration section shared by every generated block; generateSQL appends the optional
   * declarations after it and before begin. Statements built in this class refer by name to
   * variables such as myid, seqid, ret, fids, fids_query2, createdsubname and modifiedsubname.
   */
  static String m_preSql = "declare \n" +
  "uv_var BISM_OBJECTS.USER_VISIBLE%type; \n" +
  "otypeid_var BISM_OBJECTS.OBJECT_TYPE_ID%type; \n" +
  "ver_var BISM_OBJECTS.VERSION%type; \n" +
  "cb_var BISM_OBJECTS.CREATED_BY%type; \n" +
  "lmb_var BISM_OBJECTS.LAST_MODIFIED_BY%type; \n" + 
  "tdc_var BISM_OBJECTS.TIME_DATE_CREATED%TYPE; \n" + 
  "tdm_var BISM_OBJECTS.TIME_DATE_MODIFIED%TYPE; \n" + 
  "oid_var  BISM_OBJECTS.OBJECT_ID%type; \n" +
  "fid_var  BISM_OBJECTS.FOLDER_ID%type; \n" +
  "oname_var  BISM_OBJECTS.OBJECT_NAME%type; \n" +
  "t_var  BISM_OBJECTS.TITLE%type; \n" +
  "a_var  BISM_OBJECTS.APPLICATION%type; \n" +
  "db_var BISM_OBJECTS.DATABASE%type; \n" +
  "desc_var  BISM_OBJECTS.DESCRIPTION%type; \n" +
  "k_var BISM_OBJECTS.KEYWORDS%type; \n" +
  "appstype_var  BISM_OBJECTS.APPLICATION_SUBTYPE1%type; \n" +
  "ct1_var  BISM_OBJECTS.COMP_SUBTYPE1%type; \n" +
  "ct2_var  BISM_OBJECTS.COMP_SUBTYPE2%type; \n" +
  "ct3_var  BISM_OBJECTS.COMP_SUBTYPE3%type; \n" + 
  "ext_attrs sys.xmltype; " +
  "tdll_var BISM_OBJECTS.TIME_DATE_LAST_ACCESSED%TYPE; \n" +
  "topfolderid BISM_OBJECTS.OBJECT_ID%type; \n" + 
  "myid raw(16); \n" +
  "ret varchar2(1) := 'n'; \n" +
  "oname bism_objects.object_name%type; \n" +
  "type fid_array is table of raw(16); \n" +
  "fids fid_array := fid_array(); \n" +
  "fids_query2 fid_array := fid_array(); \n" +
  "oids_query2 fid_array := fid_array(); \n" +
  "seqid number := 0; \n" +
  "createdsubname bism_subjects.subject_name%type; \n" +
  "modifiedsubname bism_subjects.subject_name%type; \n";
}
