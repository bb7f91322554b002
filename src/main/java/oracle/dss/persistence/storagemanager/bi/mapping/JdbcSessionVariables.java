/*
 * Keeps one storage session's state in one place: the JDBC connection, user id, shared
 * JdbcCommonUtil, SQLBuilder, database and catalog versions, and a cache of callable statements
 * for stored procedures in the bism_core and bism_weakaggregates packages. Each create method
 * prepares one call on the stored connection and caches it in a field. The matching getter hands
 * that cached statement to callers, who bind parameters by position and execute it. setConnection
 * must run before any create method, and the copy and move statements also need the SQLBuilder
 * given to the constructor. close() releases every cached statement and drops the session
 * references, after which the create methods would dereference a null connection.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dss.bicontext.BINamingException;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleCallableStatement;

public class JdbcSessionVariables
{
  //-----------------------------------------------------------------------
  // attributes
  //-----------------------------------------------------------------------
  private Connection m_conn = null;
  private BIStorageManagerID m_thisUserId = null;
  /**
   * Statement fields start null and stay null until their create method succeeds, so a getter
   * called before that, or after a failed prepare, returns null.
   */
  private OracleCallableStatement m_associateStmt = null;
  private OracleCallableStatement m_dissociateStmt = null;
  private OracleCallableStatement m_getAssociateStmt = null;
  private OracleCallableStatement m_verifySourceStmt = null;
  private JdbcCommonUtil m_jdbcCommonUtil = null;
  private SQLBuilder m_sqlBuilder = null;
  private OracleCallableStatement m_deleteFolderStmt = null;
  private OracleCallableStatement m_deleteFolderStmt2 = null;
  private OracleCallableStatement m_folderSaveStmt = null;
  private OracleCallableStatement m_copyObjectStmt = null;
  private OracleCallableStatement m_moveObjectStmt = null;
  /**
   * This and the other CallableStatement-typed fields are prepared without a cast to the Oracle
   * driver type, so they hold whatever statement object the connection returns.
   */
  private CallableStatement m_listStmt = null;
  private OracleCallableStatement m_listBindingsStmt = null;
  private OracleCallableStatement m_entriesStmt = null;
  private OracleCallableStatement m_addEntriesStmt = null;
  private OracleCallableStatement m_removeEntriesStmt = null;
  private OracleCallableStatement m_setEntriesStmt = null;
  private CallableStatement m_setPrivStmt = null;
  private OracleCallableStatement m_checkUserPrivilegeStmt = null;
  private CallableStatement m_getAttrStmt = null;
  private OracleCallableStatement m_lookupStmt = null;
  private CallableStatement m_fetchObjectsStmt1 = null;
  private OracleCallableStatement m_objectSaveStmt = null;
  private OracleCallableStatement m_saveAggregatesStmt = null;
  private CallableStatement m_listDependentsStmt = null;
  private CallableStatement m_setAutoCommitStmt = null;

  /**
   * Both database version parts default to 0 until set, so is90Database is false for a fresh
   * instance.
   */
  private int dbMajorVersion = 0;
  private int dbMinorVersion = 0;
  /**
   * Catalog version as an array of parts, most significant first; it is null until
   * setCatalogVersion, and versionEqualOrHigher dereferences it without a check.
   */
  private int m_catVersion[];

  //-----------------------------------------------------------------------
  // constructor
  //-----------------------------------------------------------------------
  public JdbcSessionVariables(SQLBuilder sqlBuilder)
  {
    m_sqlBuilder = sqlBuilder;
  }

  public void setDatabaseMajorVersion(int version)
  {
    dbMajorVersion = version;
  }

  public int getDatabaseMajorVersion()
  {
    return dbMajorVersion;
  }

  public void setDatabaseMinorVersion(int version)
  {
    dbMinorVersion = version;
  }

  public int getDatabaseMinorVersion()
  {
    return dbMinorVersion;
  }

  public int[] getCatalogVersion(){
    return m_catVersion;
  }

  /**
   * Stores the caller's array reference as given, so later changes the caller makes to that array
   * are seen here.
   */
  public void setCatalogVersion(int version[]){
    m_catVersion = version;
  }

  /**
   * Compares the catalog version with version part by part over the shorter length and stops at
   * the first part that differs: a higher catalog part gives true, a lower one false. If all
   * compared parts match the result is true, so {3,0} counts as equal or higher than {3,0,1}. If
   * either array is empty the loop never runs and the result is false. Example: catalog {3,1,2}
   * against {3,2} sets isEqual at part 0, then 1<2 ends the loop with isEqual reset, giving false;
   * catalog {3,2} against {3,1,5} stops at part 1 with isHigher set, giving true.
   */
  public boolean versionEqualOrHigher(int version[]) {
    int len1 = m_catVersion.length;
    int len2 = version.length;
    int len = (len1<len2)?len1:len2;
    boolean compleated = false;
    boolean isHigher = false;
    boolean isEqual = false;
    int i;
    for (i=0; !compleated && i<len; i++) {
      if (m_catVersion[i]>version[i]){
        compleated = true;
        isHigher = true;
      } else if (m_catVersion[i]==version[i]){
        isEqual = true;
      } else {
        compleated = true;
        // Resetting isEqual matters: an earlier equal part would otherwise turn a lower version
        // into true.
        isEqual = false;
      }
    }
    if (isHigher==true) return true;
    if (isEqual==true) return true;
    return false;
  }

  /**
   * True only for major version 9 with minor version 0; a 9.2 or a 10.0 database gives false.
   */
  boolean is90Database() {
    if(( getDatabaseMajorVersion() ) == 9 && ( getDatabaseMinorVersion() == 0 ) )
      return true;
    return false;
  }

  public void setCommonUtil(JdbcCommonUtil jdbcCommobUtil)
  {
    m_jdbcCommonUtil = jdbcCommobUtil;
  }

  public JdbcCommonUtil getCommonUtil()
  {
    return m_jdbcCommonUtil;
  }

  /**
   * Must be called before any create method. The create methods use m_conn directly, so a null
   * connection makes them throw NullPointerException, which their SQLException handlers do not
   * catch.
   */
  public void setConnection(Connection conn)
  {
    m_conn = conn;
  }

  public Connection getConnection()
  {
    return m_conn;
  }

  public void setUser(BIStorageManagerID id)
  {
    m_thisUserId = id;
  }

  public BIStorageManagerID getUser()
  {
    return m_thisUserId;
  }

  //-----------------------------------------------------------------------
  // prepared statement creation methods
  //-----------------------------------------------------------------------
  public void createAssociateStatement()
  {
    // A failed prepare is swallowed and leaves the field unchanged (null on first use), so callers
    // must null-check the getter's result. The cast throws ClassCastException, which is not caught
    // here, if the driver's statement is not the Oracle type. Calling again replaces the cached
    // reference without closing the earlier statement. Every create method below follows this same
    // pattern.
    try
      {
	String associateSQL = "begin bism_weakaggregates.associate(?,?,?,?,?,?); end;" ;
	m_associateStmt = (OracleCallableStatement) m_conn.prepareCall( associateSQL ) ;
      }
    catch( java.sql.SQLException sqle){ }
  }


  public void createDissociateStatement()
  {
    try
      {
	String dissociateSQL = "begin bism_weakaggregates.dissociate(?,?,?,?,?); end;" ;
	m_dissociateStmt = (OracleCallableStatement) m_conn.prepareCall( dissociateSQL ) ;
      }
    catch( java.sql.SQLException sqle){ }
  }

  public void createGetAssociateStatement()
  {
    try
      {
	// The leading ? is the function result, so parameter 1 must be registered as an out parameter
	// and the five inputs start at index 2.
	String getassociateSQL = "begin ? := bism_weakaggregates.get_associate(?,?,?,?,?); end;" ;
	m_getAssociateStmt = (OracleCallableStatement) m_conn.prepareCall( getassociateSQL ) ;
      }
    catch( java.sql.SQLException sqle){ }
  }

  public void createVerifySourceStatement()
  {
    try
      {
	// The result is parameter 1 and the four inputs are indexes 2 to 5.
	String verifysrcSQL = "begin ? := bism_weakaggregates.verify_source(?,?,?,?); end;" ;
	m_verifySourceStmt = (OracleCallableStatement) m_conn.prepareCall( verifysrcSQL ) ;
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public OracleCallableStatement getAssociateStatement()
  {
    return( m_associateStmt ) ;
  }

  public OracleCallableStatement getDissociateStatement()
  {
    return( m_dissociateStmt ) ;
  }

  public OracleCallableStatement getVerifySourceStatement()
  {
    return( m_verifySourceStmt ) ;
  }

  public OracleCallableStatement getGetAssociateStatement()
  {
      return m_getAssociateStmt;
  }

  public void createObjectSaveStatement(){
    try
      {
	// Every parameter of bism_core.bind is positional, so callers must set all of them in the
	// declared order before each execute.
	String objsaveSQL = "begin bism_core.bind(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;" ;
	m_objectSaveStmt = (OracleCallableStatement) m_conn.prepareCall( objsaveSQL ) ;
      }
    catch( java.sql.SQLException sqle ){}
  }

  public OracleCallableStatement getObjectSaveStatement(){
    return m_objectSaveStmt;
  }

  public void createSaveAggregatesStatement(){
    try
      {
	String saveaggSQL = "begin bism_core.bind_aggregate(?,?,?); end;" ;
	m_saveAggregatesStmt = (OracleCallableStatement) m_conn.prepareCall( saveaggSQL ) ;
      }
    catch( java.sql.SQLException sqle ){}
  }

  public OracleCallableStatement getSaveAggregatesStatement(){
    return m_saveAggregatesStmt;
  }

  public void createSubContextStatement()
  {
    try
      {
		// Uses JDBC escape syntax instead of an anonymous PL/SQL block; the returned value is
		// again parameter 1.
		String folderSaveSQL = "{? = call bism_core.create_subcontext_30(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";
		m_folderSaveStmt = (OracleCallableStatement) m_conn.prepareCall(folderSaveSQL);
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public OracleCallableStatement getSubContextStatement()
  {
    return( m_folderSaveStmt ) ;
  }

  public void createDeleteFolder2Statement()
  {
    try
      {
	// Two-argument variant of delete_folder, cached separately from the three-argument one below
	// so both can be prepared on the same session.
	String deleteFolderSQL = "begin bism_core.delete_folder(?,?); end;";
	m_deleteFolderStmt2 = (OracleCallableStatement) m_conn.prepareCall( deleteFolderSQL ) ;
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public OracleCallableStatement getDeleteFolder2Statement()
  {
    return( m_deleteFolderStmt2 ) ;
  }

  public void createDeleteFolderStatement()
  {
    try
      {
	String deleteFolderSQL = "begin bism_core.delete_folder(?,?,?); end;";
	m_deleteFolderStmt = (OracleCallableStatement) m_conn.prepareCall( deleteFolderSQL ) ;
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public OracleCallableStatement getDeleteFolderStatement()
  {
    return( m_deleteFolderStmt ) ;
  }

  public void createCopyStatement()
  {
    try
      {
	// The SQL text comes from the SQLBuilder passed to the constructor; after close() that
	// reference is null and this line throws NullPointerException.
	String copyObjectSQL = m_sqlBuilder.getCopyObjectSQL();
        m_copyObjectStmt = (OracleCallableStatement) m_conn.prepareCall( copyObjectSQL ) ;
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public OracleCallableStatement getCopyStatement()
  {
    return( m_copyObjectStmt ) ;
  }

  public void createMoveStatement()
  {
    try
      {
	String moveObjectSQL = m_sqlBuilder.getMoveObjectSQL();
       m_moveObjectStmt = (OracleCallableStatement) m_conn.prepareCall( moveObjectSQL ) ;
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public OracleCallableStatement getMoveStatement()
  {
    return( m_moveObjectStmt ) ;
  }


  public void createListStatement()
  {
    try
      {
	m_listStmt = m_conn.prepareCall( "{ ? = call bism_core.list(?,?) }" ) ;
      }
    catch( java.sql.SQLException sqle ){}
  }

  public CallableStatement getListStatement()
  {
    return( m_listStmt ) ;
  }

  public void createListBindingsStatement()
  {
    try
      {
	m_listBindingsStmt = (OracleCallableStatement) m_conn.prepareCall( "{ ? = call bism_core.list_bindings(?,?) }" ) ;
      }
    catch( java.sql.SQLException sqle ){}
  }

  /**
   * Returns the Oracle statement widened to CallableStatement, so callers that need
   * Oracle-specific methods must cast it back.
   */
  public CallableStatement getListBindingsStatement()
  {
    return( m_listBindingsStmt ) ;
  }

  public void createEntriesStatement()
  {
    try
      {
	m_entriesStmt = (OracleCallableStatement) m_conn.prepareCall( "begin ? := bism_core.entries(?,?); end;" ) ;
      }
    catch( java.sql.SQLException sqle ){}
  }

  public OracleCallableStatement getEntriesStatement()
  {
    return( m_entriesStmt ) ;
  }

  public void createAddEntriesStatement()
  {
    try
      {
        m_addEntriesStmt = (OracleCallableStatement) m_conn.prepareCall( "begin bism_core.add_entries_30(?,?,?,?,?,?,?); end;" ) ;
      }
    catch( java.sql.SQLException sqle){ }
  }

  public OracleCallableStatement getAddEntriesStatement()
  {
    return( m_addEntriesStmt ) ;
  }

  public void createRemoveEntriesStatement()
  {
    try
      {
	// remove_entries_30 returns a value in parameter 1, unlike add_entries_30 and set_entries_30,
	// which take their seven arguments starting at index 1.
	m_removeEntriesStmt = (OracleCallableStatement) m_conn.prepareCall( "begin ? := bism_core.remove_entries_30(?,?,?,?,?,?,?); end;" ) ;
      }
    catch( java.sql.SQLException sqle ){}
  }

  public OracleCallableStatement getRemoveEntriesStatement()
  {
    return( m_removeEntriesStmt ) ;
  }

  public void createSetEntriesStatement()
  {
    try
      {
        m_setEntriesStmt = (OracleCallableStatement) m_conn.prepareCall( "begin bism_core.set_entries_30(?,?,?,?,?,?,?); end;" ) ;
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public OracleCallableStatement getSetEntriesStatement()
  {
    return( m_setEntriesStmt ) ;
  }

  public void createSetPrivStatement()
  {
    try
      {
        m_setPrivStmt = m_conn.prepareCall( "begin bism_core.set_privilege(?,?,?,?);end;" ) ;
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public CallableStatement getSetPrivStatement()
  {
    return( m_setPrivStmt ) ;
  }

  public void createCheckUserPrivStatement()
  {
    try
      {
        m_checkUserPrivilegeStmt = (OracleCallableStatement) m_conn.prepareCall( "begin ? := bism_core.check_user_privileges(?,?,?); end;" ) ;
      }
    catch( java.sql.SQLException sqle){ }
  }

  public OracleCallableStatement getCheckUserPrivStatement()
  {
    return( m_checkUserPrivilegeStmt ) ;
  }

  public void createGetAttrStatement()
  {
    try
      {
        m_getAttrStmt = m_conn.prepareCall( "begin ? := bism_core.get_attributes(?,?,?); end;" ) ;
      }
    catch( java.sql.SQLException sqle){ }
  }

  public CallableStatement getGetAttrStatement()
  {
    return( m_getAttrStmt ) ;
  }

  public void createLookupStatement()
  {
    try
      {
	m_lookupStmt = (OracleCallableStatement) m_conn.prepareCall( "begin bism_core.lookuphelper(?,?,?,?,?,?); end;" ) ;
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public OracleCallableStatement getLookupStatement()
  {
    return( m_lookupStmt ) ;
  }

  public void createFetchObjStatement1()
  {
    try
      {
	m_fetchObjectsStmt1 = m_conn.prepareCall( "{? = call bism_core.fetch_objectsSQL2(?,?,?)}" ) ;
      }
    catch( java.sql.SQLException sqle ){ }
  }

  public CallableStatement getFetchObjStatement1()
  {
    return( m_fetchObjectsStmt1 ) ;
  }

  public void createListDependentsStatement()
  {
    try
      {
        m_listDependentsStmt = m_conn.prepareCall( "{ ? = call bism_core.list_dependents(?,?,?) }" ) ;
      }
    catch( java.sql.SQLException sqle ){}
  }

  public CallableStatement getListDependentsStatement()
  {
    return( m_listDependentsStmt ) ;
  }

  public void createSetAutoCommitStatement(){
      try
      {
          // Escape-syntax call with no return value, so its one argument is index 1.
          m_setAutoCommitStmt = m_conn.prepareCall( "{ call bism_core.set_auto_commit(?) }" ) ;
      }
    catch( java.sql.SQLException sqle ){}
  }

  public CallableStatement getSetAutoCommitStatement(){
      return m_setAutoCommitStmt;
  }


  /**
   * Closes each cached statement in its own try block, so one failure does not stop the rest from
   * being closed. Close failures of the four weak-aggregate statements are gathered into one
   * BINamingException thrown at the end. Failures on the remaining statements are dropped, and
   * those fields are nulled either way.
   */
  public void close() throws BINamingException
  {
    BINamingException nex = null;

    try{
      if (m_associateStmt != null){
	m_associateStmt.close();
      }
    }
    catch (SQLException sqle2){
      // The handler receives the exception gathered so far and its result replaces it, so a single
      // exception reaches the caller however many of these closes fail.
      nex = JdbcAdapterExceptionHandler.getBINamingException(sqle2, nex);
    }
    try{
      if (m_dissociateStmt != null){
	m_dissociateStmt.close();
      }
    }
    catch (SQLException sqle2){
      nex = JdbcAdapterExceptionHandler.getBINamingException(sqle2, nex);
    }
    try{
      if (m_getAssociateStmt != null){
	m_getAssociateStmt.close();
      }
    }
    catch (SQLException sqle2){
      nex = JdbcAdapterExceptionHandler.getBINamingException(sqle2, nex);
    }
    try{
      if (m_verifySourceStmt != null){
	m_verifySourceStmt.close();
      }
    }
    catch (SQLException sqle2){
      nex = JdbcAdapterExceptionHandler.getBINamingException(sqle2, nex);
    }
    // The session references are dropped partway through. The statements closed below keep their
    // own link to the connection, so this does not affect them. The connection itself is only
    // released, not closed, so its owner stays responsible for closing it.
    m_conn = null;
    m_thisUserId = null;
    m_jdbcCommonUtil = null;
    m_sqlBuilder = null;

    try{
      if (m_checkUserPrivilegeStmt != null){
        m_checkUserPrivilegeStmt.close();
        // Nulling the field after close, and again in the catch, means a second close() skips this
        // statement.
        m_checkUserPrivilegeStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_checkUserPrivilegeStmt = null;
    }
    try{
      if (m_getAttrStmt != null){
        m_getAttrStmt.close();
        m_getAttrStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_getAttrStmt = null;
    }
    try{
      if (m_lookupStmt != null){
        m_lookupStmt.close();
        m_lookupStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_lookupStmt = null;
    }
    try{
      if (m_fetchObjectsStmt1 != null){
        m_fetchObjectsStmt1.close();
        m_fetchObjectsStmt1 = null;
      }
    }
    catch (SQLException sqle2){
      m_fetchObjectsStmt1 = null;
    }

    try{
      if (m_objectSaveStmt != null){
        m_objectSaveStmt.close();
        m_objectSaveStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_objectSaveStmt = null;
    }

    try{
      if (m_saveAggregatesStmt != null){
        m_saveAggregatesStmt.close();
        m_saveAggregatesStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_saveAggregatesStmt = null;
    }

    try{
      if (m_listDependentsStmt != null){
        m_listDependentsStmt.close();
        m_listDependentsStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_listDependentsStmt = null;
    }

    try{
      if (m_setPrivStmt != null){
        m_setPrivStmt.close();
        m_setPrivStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_setPrivStmt = null;
    }

    try{
      if (m_setEntriesStmt != null){
        m_setEntriesStmt.close();
        m_setEntriesStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_setEntriesStmt = null;
    }

    try{
      if (m_removeEntriesStmt != null){
        m_removeEntriesStmt.close();
        m_removeEntriesStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_removeEntriesStmt = null;
    }

    try{
      if (m_addEntriesStmt != null){
        m_addEntriesStmt.close();
        m_addEntriesStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_addEntriesStmt = null;
    }

    try{
      if (m_entriesStmt != null){
        m_entriesStmt.close();
        m_entriesStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_entriesStmt = null;
    }

    try{
      if (m_listBindingsStmt != null){
        m_listBindingsStmt.close();
        m_listBindingsStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_listBindingsStmt = null;
    }

    try{
      if (m_listStmt != null){
        m_listStmt.close();
        m_listStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_listStmt = null;
    }

    try{
      if (m_moveObjectStmt != null){
        m_moveObjectStmt.close();
        m_moveObjectStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_moveObjectStmt = null;
    }
    try{
      if (m_copyObjectStmt != null){
        m_copyObjectStmt.close();
        m_copyObjectStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_copyObjectStmt = null;
    }
    try{
      if (m_folderSaveStmt != null){
        m_folderSaveStmt.close();
        m_folderSaveStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_folderSaveStmt = null;
    }
    try{
      if (m_deleteFolderStmt2 != null){
        m_deleteFolderStmt2.close();
        m_deleteFolderStmt2 = null;
      }
    }

    catch (SQLException sqle2){
      m_deleteFolderStmt2 = null;
    }
    try{
      if (m_deleteFolderStmt != null){
        m_deleteFolderStmt.close();
        m_deleteFolderStmt = null;
      }
    }

    catch (SQLException sqle2){
      m_deleteFolderStmt = null;
    }

    try{
      if (m_setAutoCommitStmt != null){
        m_setAutoCommitStmt.close();
        m_setAutoCommitStmt = null;
      }
    }
    catch (SQLException sqle2){
      m_setAutoCommitStmt = null;
    }

    // Thrown only after every statement has been tried, so a checked close failure does not skip
    // later statements.
    if (nex != null)
      throw nex;
  }


}
