/*
 * Abstract holder for the text of one SQL or PL/SQL statement plus its kind, with helpers that
 * build the text in pieces; each subclass defines release.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

public abstract class JdbcStatement
{
  //-----------------------------------------------------------------------
  // constants
  //-----------------------------------------------------------------------
  public static final int SQL_STMT = 0;
  /**
   * These are the intended values for the constructor's type, but the constructor stores any int
   * without checking.
   */
  public static final int PLSQL_STMT = 1;

  //-----------------------------------------------------------------------
  // attributes
  //-----------------------------------------------------------------------
  private int STMT_TYPE = -1;
  protected String m_sql	= null;


  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public JdbcStatement( int type )
  {
    STMT_TYPE = type;
  }


  //-----------------------------------------------------------------------
  // accessor methods
  //-----------------------------------------------------------------------
  int getStatementType()
  {
    return STMT_TYPE;
  }

  String getSQL()
  {
    return m_sql;
  }

  public String toString()
  {
    return m_sql;
  }

  void setSQL( String sql )
  {
    m_sql = sql;
  }

  void appendSQL( String sql )
  {
    // Joins the pieces with one space. Call setSQL first: a null m_sql becomes the text null here,
    // so appendSQL("x") gives "null x".
    m_sql = m_sql  + " " + sql;
  }

  void prependSQL( String sql )
  {
    m_sql = sql + " " + m_sql ;
  }

  abstract void release();

}
