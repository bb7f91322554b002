/*
 * Stand-in for the database vendor's JDBC type codes (oracle.jdbc.OracleTypes), written for this
 * project from its callers. Each code is the java.sql.Types code of the same type, so the codes
 * can be handed on to H2: NUMBER is NUMERIC, RAW is VARBINARY, CURSOR is REF_CURSOR and
 * TIMESTAMPLTZ (timestamp with local time zone) is TIMESTAMP_WITH_TIMEZONE.
 */
package oracle.jdbc;

import java.sql.Types;

public class OracleTypes
{
  public static final int VARCHAR = Types.VARCHAR;
  public static final int NUMBER = Types.NUMERIC;
  public static final int RAW = Types.VARBINARY;
  public static final int VARBINARY = Types.VARBINARY;
  public static final int DATE = Types.DATE;
  public static final int TIMESTAMP = Types.TIMESTAMP;
  public static final int TIMESTAMPLTZ = Types.TIMESTAMP_WITH_TIMEZONE;
  public static final int CLOB = Types.CLOB;
  public static final int CURSOR = Types.REF_CURSOR;
}
