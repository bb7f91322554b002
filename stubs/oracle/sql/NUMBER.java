/*
 * Stand-in for the database vendor's number value (oracle.sql.NUMBER), written for this project
 * from its callers: a decimal number.
 */
package oracle.sql;

import java.math.BigDecimal;

public class NUMBER
{
  private final BigDecimal m_value;

  public NUMBER(BigDecimal value)
  {
    m_value = value;
  }

  public boolean isZero()
  {
    return m_value.signum() == 0;
  }

  public String toString()
  {
    return m_value.toPlainString();
  }
}
