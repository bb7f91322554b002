/*
 * Bundles a statement, either a PreparedStatement or an OracleCallableStatement, with two int bit
 * patterns and two IndexPositions, one of each for the attributes to match on and one for the
 * attributes to return, plus a LocalInserts value. Each constructor stores one kind of statement,
 * leaves the other field null and records the kind in m_stmtType. Callers can branch on
 * getStatementType or just take getStatement. The constructors set every field and the getters
 * only read them.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.Statement;

import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Holds a persistent query.
 */

public class Query {

  /**
   * Callable form: m_ps stays null, so getStatement returns cs and getStatementType returns 2.
   */
  public Query(OracleCallableStatement cs, int attrbs2ReturnBitPattern, int matchAttrbsBitPattern,
               IndexPositions attrbs2ReturnPositions, IndexPositions matchAttrbsPositions, LocalInserts localInsert) {
    m_localInsert = localInsert;
    m_cs = cs;
    m_matchAttrbsBitPattern = matchAttrbsBitPattern;
    m_attrbs2ReturnBitPattern = attrbs2ReturnBitPattern;
    m_matchAttrbsPositions = matchAttrbsPositions;
    m_attrbs2ReturnPositions = attrbs2ReturnPositions;
    m_stmtType = 2;
  }

  /**
   * Prepared form, type 1; m_cs stays null.
   */
  public Query(PreparedStatement ps, int attrbs2ReturnBitPattern, int matchAttrbsBitPattern,
               IndexPositions attrbs2ReturnPositions, IndexPositions matchAttrbsPositions, LocalInserts localInsert) {
    m_stmtType = 1;
    m_localInsert = localInsert;
    m_ps = ps;
    m_matchAttrbsBitPattern = matchAttrbsBitPattern;
    m_attrbs2ReturnBitPattern = attrbs2ReturnBitPattern;
    m_matchAttrbsPositions = matchAttrbsPositions;
    m_attrbs2ReturnPositions = attrbs2ReturnPositions;
  }

  public Statement getStatement(){
    // m_ps is checked first. After the callable constructor it is null, so m_cs is returned. A
    // null ps given to the prepared constructor also falls through to m_cs, which is then null
    // too.
    if (m_ps != null)
      return m_ps;
    else
      return m_cs;
  }

  public int getMatchAttrbBitPattern() {
    return m_matchAttrbsBitPattern;
  }

  public int getAttrb2ReturnBitPattern() {
    return m_attrbs2ReturnBitPattern;
  }

  public IndexPositions getAttrbs2ReturnPositions() {
    return m_attrbs2ReturnPositions;
  }

  public IndexPositions getMatchAttrbsPositions() {
    // Goes through clone() on the stored positions, unlike getAttrbs2ReturnPositions, which hands
    // back the field itself.
    return (IndexPositions)m_matchAttrbsPositions.clone();
  }
  public OracleCallableStatement getCallableStatement() {
    return m_cs;
  }
  public PreparedStatement getPreparedStatement(){
    return m_ps;
  }
  public int getStatementType(){
    return m_stmtType;
  }
  public LocalInserts getLocalInsert() {
    return m_localInsert;
  }

  private LocalInserts m_localInsert;

  private int m_attrbs2ReturnBitPattern;  // describes the attributes that the
                                          // user wants to return
  private int m_matchAttrbsBitPattern; // describes the attributes the user
                                          // wants to match on
  private OracleCallableStatement m_cs;
  private PreparedStatement m_ps;
  private IndexPositions m_attrbs2ReturnPositions;
  private IndexPositions m_matchAttrbsPositions;
  private int m_stmtType;
}
