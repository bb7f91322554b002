/*
 * Stand-in for the database vendor's JDBC objects, part of the JDBC driver stand-in
 * (oracle.jdbc.driver), written for this project from its callers. Connections, statements,
 * result sets and metadata are proxies over H2's objects that implement the vendor's interfaces:
 * calls go on to H2, results come back wrapped (CLOB, ARRAY, result sets), the vendor's
 * extensions are done here. PL/SQL blocks run in PlsqlBlock; ALTER SESSION SET of NLS_* and
 * TIME_ZONE is done by the session. H2's errors that have a counterpart on the server come back
 * as the server reports them ("ORA-00942: table or view does not exist", vendor code 942).
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.ARRAY;
import oracle.sql.CLOB;
import oracle.sql.NUMBER;
import oracle.sql.TIMESTAMP;

import org.h2.api.ErrorCode;

class JdbcProxies
{
  private static final Pattern ALTER_SESSION = Pattern.compile("(?is)\\s*ALTER\\s+SESSION\\s+SET\\s+(.*?)[\\s;]*");
  private static final Pattern SETTING = Pattern.compile("(?s)\\s*([A-Za-z_]+)\\s*=\\s*('(?:[^']|'')*'|[^\\s']+)");

  /** A connection of the stand-in driver over an H2 session. */
  static OracleConnection connection(Connection h2, String url, String user)
  {
    ConnectionHandler h = new ConnectionHandler(h2, url, user);
    h.proxy = (OracleConnection)proxy(OracleConnection.class, h);
    return h.proxy;
  }

  private static Object proxy(Class<?> iface, InvocationHandler h)
  {
    return Proxy.newProxyInstance(JdbcProxies.class.getClassLoader(), new Class<?>[] { iface }, h);
  }

  private static Object call(Object target, Method m, Object[] args) throws Throwable
  {
    try
    {
      return m.invoke(target, args);
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause() instanceof SQLException ? translate((SQLException)e.getCause()) : e.getCause();
    }
  }

  /** H2's error as the server reports it, where the server has the same error. */
  static SQLException translate(SQLException e)
  {
    int code;
    String text;
    switch (e.getErrorCode())
    {
      case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1:
      case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_WITH_CANDIDATES_2:
      case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1:
        code = 942;
        text = "table or view does not exist";
        break;
      case ErrorCode.INDEX_NOT_FOUND_1:
        code = 1418;
        text = "specified index does not exist";
        break;
      case ErrorCode.SEQUENCE_NOT_FOUND_1:
        code = 2289;
        text = "sequence does not exist";
        break;
      case ErrorCode.DUPLICATE_KEY_1:
        code = 1;
        text = "unique constraint violated";
        break;
      case ErrorCode.TABLE_OR_VIEW_ALREADY_EXISTS_1:
      case ErrorCode.INDEX_ALREADY_EXISTS_1:
      case ErrorCode.SEQUENCE_ALREADY_EXISTS_1:
        code = 955;
        text = "name is already used by an existing object";
        break;
      case ErrorCode.COLUMN_NOT_FOUND_1:
      case ErrorCode.FUNCTION_NOT_FOUND_1:
        code = 904;
        text = "invalid identifier";
        break;
      case ErrorCode.NULL_NOT_ALLOWED:
        code = 1400;
        text = "cannot insert NULL";
        break;
      case ErrorCode.REFERENTIAL_INTEGRITY_VIOLATED_PARENT_MISSING_1:
        code = 2291;
        text = "integrity constraint violated - parent key not found";
        break;
      case ErrorCode.REFERENTIAL_INTEGRITY_VIOLATED_CHILD_EXISTS_1:
        code = 2292;
        text = "integrity constraint violated - child record found";
        break;
      // Both H2 syntax errors become ORA-00900 here, while the server gives more specific codes
      // for many syntax faults, such as ORA-00933 for a command not properly ended.
      case ErrorCode.SYNTAX_ERROR_1:
      case ErrorCode.SYNTAX_ERROR_2:
        code = 900;
        text = "invalid SQL statement";
        break;
      // Any other H2 error comes back with H2's own code, SQLState and message, whereas the
      // vendor's driver reports every server error with an ORA- code.
      default:
        return e;
    }
    return new SQLException(String.format("ORA-%05d: %s", code, text), e.getSQLState(), code, e);
  }

  /** Handles equals, hashCode, toString, unwrap and isWrapperFor; NONE for any other method. */
  private static Object identity(Object proxy, Object target, Method m, Object[] a) throws SQLException
  {
    switch (m.getName())
    {
      case "equals":
        return a != null && a.length == 1 ? (Object)(proxy == a[0]) : NONE;
      case "hashCode":
        return a == null ? (Object)System.identityHashCode(proxy) : NONE;
      case "toString":
        return a == null ? "stand-in " + proxy.getClass().getInterfaces()[0].getSimpleName() + " over " + target : NONE;
      case "unwrap":
        return ((Class<?>)a[0]).isInstance(proxy) ? proxy : ((java.sql.Wrapper)target).unwrap((Class<?>)a[0]);
      case "isWrapperFor":
        return ((Class<?>)a[0]).isInstance(proxy) || ((java.sql.Wrapper)target).isWrapperFor((Class<?>)a[0]);
      default:
        return NONE;
    }
  }

  private static final Object NONE = new Object();

  /** The value with H2's CLOBs, arrays, result sets and their metadata in the stand-in's types. */
  private static Object wrap(Object v, ConnectionHandler conn, Object stmt)
  {
    if (v instanceof Clob && !(v instanceof CLOB))
      return new CLOB((Clob)v);
    if (v instanceof Array && !(v instanceof ARRAY))
      return new ARRAY((Array)v);
    if (v instanceof ResultSet && !Proxy.isProxyClass(v.getClass()))
      return proxy(OracleResultSet.class, new ResultSetHandler((ResultSet)v, conn, stmt));
    // Result-set metadata is handed to H2 unchanged, so column type names and codes are as H2
    // reports them, not translated to the server's names.
    if (v instanceof ResultSetMetaData && !Proxy.isProxyClass(v.getClass()))
      return proxy(OracleResultSetMetaData.class, new PlainHandler(v));
    return v;
  }

  /** A bound value as H2 takes it: the vendor's value types become standard ones. */
  private static Object unwrapArg(Object v)
  {
    if (v instanceof TIMESTAMP)
      return ((TIMESTAMP)v).timestampValue();
    if (v instanceof NUMBER)
      return new BigDecimal(v.toString());
    return v;
  }

  // ------------------------------------------------------------------ connection

  static class ConnectionHandler implements InvocationHandler
  {
    final Connection h2;
    final String url;
    final String user;
    OracleConnection proxy;
    int rowPrefetch;
    final Map<String, String> nlsSettings = new HashMap<String, String>();

    ConnectionHandler(Connection h2, String url, String user)
    {
      this.h2 = h2;
      this.url = url;
      this.user = user.toUpperCase(Locale.ROOT);
    }

    public Object invoke(Object p, Method m, Object[] a) throws Throwable
    {
      Object r = identity(p, h2, m, a);
      if (r != NONE)
        return r;
      switch (m.getName())
      {
        case "setDefaultRowPrefetch":
          if ((Integer)a[0] <= 0)
            throw new SQLException("ORA-17068: Invalid arguments in call", "99999", 17068);
          rowPrefetch = (Integer)a[0];
          return null;
        case "setSessionTimeZone":
          setTimeZone((String)a[0]);
          return null;
        case "getMetaData":
          return proxy(DatabaseMetaData.class, new MetaDataHandler(h2.getMetaData(), this));
        case "createStatement":
          return statement(OracleStatement.class, (Statement)call(h2, m, a));
        case "prepareStatement":
        case "prepareCall":
          Class<?> iface = m.getName().equals("prepareCall") ? OracleCallableStatement.class : OraclePreparedStatement.class;
          String sql = (String)a[0];
          if (isLocal(sql))
            return proxy(iface, new LocalStatementHandler(this, sql));
          return statement(iface, (Statement)call(h2, m, a));
        default:
          return call(h2, m, a);
      }
    }

    private Object statement(Class<?> iface, Statement s) throws SQLException
    {
      if (rowPrefetch > 0)
        s.setFetchSize(rowPrefetch);
      StatementHandler h = new StatementHandler(s, this);
      h.proxy = proxy(iface, h);
      return h.proxy;
    }

    boolean isLocal(String sql)
    {
      return ALTER_SESSION.matcher(sql).matches() || PlsqlBlock.isBlock(sql);
    }

    /** Runs ALTER SESSION SET or a PL/SQL block without binds. */
    void runLocal(String sql) throws SQLException
    {
      try
      {
        if (ALTER_SESSION.matcher(sql).matches())
          alterSession(sql);
        else
          new PlsqlBlock(sql).run(h2, new HashMap<Integer, Object>(), new HashMap<Integer, Integer>());
      }
      catch (SQLException e)
      {
        throw translate(e);
      }
    }

    void alterSession(String sql) throws SQLException
    {
      Matcher m = ALTER_SESSION.matcher(sql);
      m.matches();
      String settings = m.group(1);
      Matcher s = SETTING.matcher(settings);
      int pos = 0;
      while (pos < settings.length())
      {
        if (!s.find(pos) || s.start() != pos)
          throw new SQLException("ORA-00922: missing or invalid option", "42000", 922);
        String name = s.group(1).toUpperCase(Locale.ROOT);
        String value = s.group(2);
        if (value.startsWith("'"))
          value = value.substring(1, value.length() - 1).replace("''", "'");
        // Any name starting with NLS_ is accepted and its value is stored without any check, while
        // the server rejects unknown parameters and invalid values. Other options the server
        // takes, such as CURRENT_SCHEMA, give ORA-02248 here.
        if (name.startsWith("NLS_"))
          nlsSettings.put(name, value);
        else if (name.equals("TIME_ZONE"))
          setTimeZone(value);
        else
          throw new SQLException("ORA-02248: invalid option for ALTER SESSION", "42000", 2248);
        pos = s.end();
      }
    }

    void setTimeZone(String zone) throws SQLException
    {
      if (zone.equalsIgnoreCase("LOCAL"))
      {
        try (Statement s = h2.createStatement())
        {
          s.execute("SET TIME ZONE LOCAL");
        }
        return;
      }
      try (PreparedStatement ps = h2.prepareStatement("SET TIME ZONE ?"))
      {
        ps.setString(1, zone);
        ps.execute();
      }
    }
  }

  // ------------------------------------------------------------------ statements handed to H2

  static class StatementHandler implements InvocationHandler
  {
    final Statement h2;
    final ConnectionHandler conn;
    Object proxy;

    StatementHandler(Statement h2, ConnectionHandler conn)
    {
      this.h2 = h2;
      this.conn = conn;
    }

    public Object invoke(Object p, Method m, Object[] a) throws Throwable
    {
      Object r = identity(p, h2, m, a);
      if (r != NONE)
        return r;
      String name = m.getName();
      switch (name)
      {
        case "getConnection":
          return conn.proxy;
        case "defineColumnType":
          // only a hint for fetching; every column is fetched as its own type
          return null;
        case "setTIMESTAMP":
          if (a[1] == null)
            ((PreparedStatement)h2).setNull((Integer)a[0], Types.TIMESTAMP);
          else
            ((PreparedStatement)h2).setTimestamp((Integer)a[0], ((TIMESTAMP)a[1]).timestampValue());
          return null;
        case "getCLOB":
          return wrap(((CallableStatement)h2).getClob((Integer)a[0]), conn, p);
        case "getARRAY":
          return wrap(((CallableStatement)h2).getArray((Integer)a[0]), conn, p);
        case "getNUMBER":
          BigDecimal d = ((CallableStatement)h2).getBigDecimal((Integer)a[0]);
          return d == null ? null : new NUMBER(d);
        case "execute":
        case "executeUpdate":
          if (a != null && a[0] instanceof String && conn.isLocal((String)a[0]))
          {
            conn.runLocal((String)a[0]);
            return name.equals("execute") ? (Object)Boolean.FALSE : (Object)Integer.valueOf(0);
          }
          break;
        default:
          break;
      }
      if (name.startsWith("set") && a != null && a.length >= 2)
      {
        a = a.clone();
        a[1] = unwrapArg(a[1]);
      }
      return wrap(call(h2, m, a), conn, p);
    }
  }

  // ------------------------------------------------------------------ PL/SQL blocks and ALTER SESSION

  static class LocalStatementHandler implements InvocationHandler
  {
    final ConnectionHandler conn;
    final String sql;
    PlsqlBlock block;
    final Map<Integer, Object> in = new HashMap<Integer, Object>();
    final Map<Integer, Integer> outTypes = new HashMap<Integer, Integer>();
    Map<Integer, Object> outs = new HashMap<Integer, Object>();
    boolean wasNull;
    boolean closed;

    LocalStatementHandler(ConnectionHandler conn, String sql)
    {
      this.conn = conn;
      this.sql = sql;
    }

    public Object invoke(Object p, Method m, Object[] a) throws Throwable
    {
      Object r = identity(p, conn.h2, m, a);
      if (r != NONE)
        return r;
      String name = m.getName();
      int n = a == null ? 0 : a.length;
      switch (name)
      {
        case "getConnection":
          return conn.proxy;
        case "close":
          closed = true;
          return null;
        case "isClosed":
          return closed;
        case "clearParameters":
          in.clear();
          return null;
        case "registerOutParameter":
          // Out parameters registered by name are refused here, although the standard
          // CallableStatement interface provides them.
          if (!(a[0] instanceof Integer))
            throw new SQLFeatureNotSupportedException("out parameters by name");
          PlsqlBlock.kindOf((Integer)a[1]);
          outTypes.put((Integer)a[0], (Integer)a[1]);
          return null;
        case "execute":
        case "executeUpdate":
          if (n > 0)
            break;
          run();
          return name.equals("execute") ? (Object)Boolean.FALSE : (Object)Integer.valueOf(0);
        case "wasNull":
          return wasNull;
        case "getWarnings":
        case "getResultSet":
          return null;
        case "clearWarnings":
          return null;
        case "getUpdateCount":
          return -1;
        case "getMoreResults":
          return false;
        default:
          break;
      }
      if (name.startsWith("set") && n >= 2 && a[0] instanceof Integer)
      {
        in.put((Integer)a[0], name.equals("setNull") ? null : value(a[1]));
        return null;
      }
      // One-argument setters on a block or ALTER SESSION are ignored. So setQueryTimeout puts no
      // limit on a block here, while the vendor's driver cancels a statement that runs past its
      // timeout.
      if (name.startsWith("set") && n == 1)
        return null; // hints such as setQueryTimeout or setFetchSize
      if (name.startsWith("get") && n == 1 && a[0] instanceof Integer)
        return out(outs.get(a[0]), m.getReturnType());
      if (name.equals("defineColumnType"))
        return null;
      throw new SQLFeatureNotSupportedException(name + " on a PL/SQL block or ALTER SESSION");
    }

    private void run() throws SQLException
    {
      if (closed)
        throw new SQLException("ORA-17009: Closed Statement", "99999", 17009);
      if (ALTER_SESSION.matcher(sql).matches())
      {
        conn.alterSession(sql);
        return;
      }
      try
      {
        if (block == null)
          block = new PlsqlBlock(sql);
        outs = block.run(conn.h2, in, outTypes);
      }
      catch (SQLException e)
      {
        throw translate(e);
      }
    }

    private static Object value(Object v) throws SQLException
    {
      v = unwrapArg(v);
      if (v instanceof Number && !(v instanceof BigDecimal))
        return new BigDecimal(v.toString());
      if (v instanceof Boolean)
        return ((Boolean)v) ? BigDecimal.ONE : BigDecimal.ZERO;
      if (v instanceof Clob)
        return ((Clob)v).getSubString(1, (int)((Clob)v).length());
      return v;
    }

    private Object out(Object v, Class<?> type) throws SQLException
    {
      wasNull = (v == null);
      if (type == Object.class)
        return v;
      if (type == byte[].class)
        return PlsqlBlock.convert(v, PlsqlBlock.RAW, 0);
      if (type == String.class)
        return PlsqlBlock.convert(v, PlsqlBlock.STR, 0);
      BigDecimal d = (BigDecimal)PlsqlBlock.convert(v, PlsqlBlock.NUM, 0);
      if (type == BigDecimal.class)
        return d;
      if (type == NUMBER.class)
        return d == null ? null : new NUMBER(d);
      if (d == null)
        d = BigDecimal.ZERO;
      if (type == int.class)
        return d.intValue();
      if (type == long.class)
        return d.longValue();
      if (type == double.class)
        return d.doubleValue();
      if (type == float.class)
        return d.floatValue();
      if (type == short.class)
        return d.shortValue();
      if (type == byte.class)
        return d.byteValue();
      if (type == boolean.class)
        return d.signum() != 0;
      throw new SQLException("ORA-17004: Invalid column type", "99999", 17004);
    }
  }

  // ------------------------------------------------------------------ results and metadata

  static class ResultSetHandler implements InvocationHandler
  {
    final ResultSet h2;
    final ConnectionHandler conn;
    final Object stmt;

    ResultSetHandler(ResultSet h2, ConnectionHandler conn, Object stmt)
    {
      this.h2 = h2;
      this.conn = conn;
      this.stmt = stmt;
    }

    public Object invoke(Object p, Method m, Object[] a) throws Throwable
    {
      Object r = identity(p, h2, m, a);
      if (r != NONE)
        return r;
      switch (m.getName())
      {
        case "getStatement":
          return stmt;
        case "getCLOB":
          return wrap(h2.getClob((Integer)a[0]), conn, stmt);
        default:
          return wrap(call(h2, m, a), conn, stmt);
      }
    }
  }

  static class PlainHandler implements InvocationHandler
  {
    final Object h2;

    PlainHandler(Object h2)
    {
      this.h2 = h2;
    }

    public Object invoke(Object p, Method m, Object[] a) throws Throwable
    {
      Object r = identity(p, h2, m, a);
      return r != NONE ? r : call(h2, m, a);
    }
  }

  static class MetaDataHandler implements InvocationHandler
  {
    final DatabaseMetaData h2;
    final ConnectionHandler conn;

    MetaDataHandler(DatabaseMetaData h2, ConnectionHandler conn)
    {
      this.h2 = h2;
      this.conn = conn;
    }

    public Object invoke(Object p, Method m, Object[] a) throws Throwable
    {
      Object r = identity(p, h2, m, a);
      if (r != NONE)
        return r;
      String version = StandInDatabase.version();
      String[] parts = version.split("\\.");
      switch (m.getName())
      {
        case "getDatabaseProductName":
          return "Oracle";
        case "getDatabaseProductVersion":
          return "Stand-in database Release " + version + " - Production";
        case "getDriverName":
          return "Stand-in JDBC driver";
        // The driver and database versions are one and the same value here, whereas the vendor's
        // driver reports its own version independently of the server it is connected to.
        case "getDriverVersion":
          return version;
        case "getDatabaseMajorVersion":
        case "getDriverMajorVersion":
          return Integer.parseInt(parts[0]);
        case "getDatabaseMinorVersion":
        case "getDriverMinorVersion":
          return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        case "getURL":
          return conn.url;
        case "getUserName":
          return conn.user;
        case "getConnection":
          return conn.proxy;
        default:
          return wrap(call(h2, m, a), conn, null);
      }
    }
  }
}
