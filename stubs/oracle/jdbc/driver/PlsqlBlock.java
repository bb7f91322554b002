/*
 * Stand-in for the database's PL/SQL engine, part of the JDBC driver stand-in (oracle.jdbc.driver),
 * written for this project from its callers. H2 runs no PL/SQL: this runs only the constructs of
 * the file catalog's GUID batch (persistence/JDBCGUIDGenerator): NUMBER, RAW and VARCHAR2
 * variables with an optional initial value, a numeric FOR loop, SELECT ... INTO ... FROM ...
 * handed to H2, assignments of values joined with ||, in binds and out binds (? := value). Any
 * other block fails with an SQLException (ORA-06550), as on a database that lacks what it calls.
 */
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

class PlsqlBlock
{
  // kinds of values: NUMBER (BigDecimal), RAW (byte[]) and VARCHAR2 (String); null is NULL
  static final int NUM = 0;
  static final int RAW = 1;
  static final int STR = 2;

  private static final Pattern BLOCK_START = Pattern.compile("(?is)(?:\\s+|--[^\\n]*(?:\\n|$)|/\\*.*?\\*/)*(?:DECLARE|BEGIN)\\b");

  /** Whether the statement is a PL/SQL block, that is starts with DECLARE or BEGIN. */
  static boolean isBlock(String sql)
  {
    return BLOCK_START.matcher(sql).lookingAt();
  }

  private final String m_sql;
  private final List<Tok> m_toks;
  private int m_pos;
  private int m_bindCount;
  private final Map<String, Decl> m_decls = new HashMap<String, Decl>();
  private final List<Decl> m_declOrder = new ArrayList<Decl>();
  private final List<String> m_loopVars = new ArrayList<String>();
  private final List<Object> m_body;

  PlsqlBlock(String sql) throws SQLException
  {
    m_sql = sql;
    m_toks = tokenize(sql);
    for (Tok t : m_toks)
      if (t.kind == 'B')
        m_bindCount = t.bind;
    m_body = parseBlock();
  }

  /** The number of ? placeholders, numbered from 1 in the order they appear. */
  int getBindCount()
  {
    return m_bindCount;
  }

  /**
   * Runs the block in the H2 session. in holds the values bound to in placeholders, outTypes the
   * java.sql.Types codes registered for out placeholders; the values assigned to the out
   * placeholders are returned by index.
   */
  Map<Integer, Object> run(Connection conn, Map<Integer, Object> in, Map<Integer, Integer> outTypes) throws SQLException
  {
    for (int i = 1; i <= m_bindCount; i++)
    {
      if (!in.containsKey(i) && !outTypes.containsKey(i))
        throw new SQLException("ORA-17041: Missing IN or OUT parameter at index: " + i, "99999", 17041);
    }
    Run r = new Run(conn, in, outTypes);
    try
    {
      for (Decl d : m_declOrder)
        r.vals.put(d.name, d.init == null ? null : convert(r.eval(d.init), d.kind, d.maxLen));
      r.exec(m_body);
      return r.outs;
    }
    finally
    {
      r.close();
    }
  }

  // ------------------------------------------------------------------ parse

  private static class Tok
  {
    char kind; // I identifier, N number, S string, B bind, P punctuation
    String text;
    int start, end, bind;

    boolean is(String word)
    {
      return kind == 'I' && text.equalsIgnoreCase(word) || kind == 'P' && text.equals(word);
    }

    public String toString()
    {
      return kind == 'B' ? "?" : text;
    }
  }

  private static class Decl
  {
    String name;
    int kind, maxLen;
    Object init;
  }

  private static class Var
  {
    String name;
  }

  private static class Bind
  {
    int index;
  }

  private static class Lit
  {
    Object value;
  }

  private static class Concat
  {
    List<Object> parts = new ArrayList<Object>();
  }

  private static class Assign
  {
    String name; // null for an out bind
    int bind;
    Object expr;
  }

  private static class For
  {
    String var;
    Object lo, hi;
    List<Object> body;
  }

  private static class SelectInto
  {
    String sql;
    List<Integer> binds = new ArrayList<Integer>();
    List<String> targets = new ArrayList<String>();
  }

  private static List<Tok> tokenize(String s) throws SQLException
  {
    List<Tok> out = new ArrayList<Tok>();
    int n = s.length(), i = 0, bind = 0;
    while (i < n)
    {
      char c = s.charAt(i);
      int j = i + 1;
      Tok t = new Tok();
      if (Character.isWhitespace(c))
      {
        i++;
        continue;
      }
      else if (s.startsWith("--", i))
      {
        j = s.indexOf('\n', i);
        i = j < 0 ? n : j;
        continue;
      }
      else if (s.startsWith("/*", i))
      {
        j = s.indexOf("*/", i + 2);
        if (j < 0)
          throw unsupported("/*");
        i = j + 2;
        continue;
      }
      else if (Character.isLetter(c))
      {
        while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0))
          j++;
        t.kind = 'I';
      }
      else if (Character.isDigit(c))
      {
        while (j < n && Character.isDigit(s.charAt(j)))
          j++;
        // A literal with an exponent such as 1E3, or one starting with a point such as .5, is not
        // read as one number here, unlike in PL/SQL, so such literals fail the parse.
        if (j + 1 < n && s.charAt(j) == '.' && Character.isDigit(s.charAt(j + 1)))
        {
          j++;
          while (j < n && Character.isDigit(s.charAt(j)))
            j++;
        }
        t.kind = 'N';
      }
      else if (c == '\'')
      {
        StringBuilder b = new StringBuilder();
        while (true)
        {
          if (j >= n)
            throw unsupported("'");
          if (s.charAt(j) == '\'')
          {
            if (j + 1 < n && s.charAt(j + 1) == '\'')
            {
              b.append('\'');
              j += 2;
              continue;
            }
            j++;
            break;
          }
          b.append(s.charAt(j++));
        }
        t.kind = 'S';
        t.text = b.toString();
      }
      else if (c == '?')
      {
        t.kind = 'B';
        t.bind = ++bind;
      }
      else
      {
        t.kind = 'P';
        for (String p : new String[] { ":=", "..", "||", "<=", ">=", "<>", "!=" })
          if (s.startsWith(p, i))
            j = i + 2;
      }
      t.start = i;
      t.end = j;
      if (t.text == null)
        t.text = s.substring(i, j);
      out.add(t);
      i = j;
    }
    return out;
  }

  private static SQLException unsupported(String near)
  {
    return new SQLException("ORA-06550: PL/SQL that the stand-in database does not run, near '" + near + "'", "65000", 6550);
  }

  private Tok peek()
  {
    return m_pos < m_toks.size() ? m_toks.get(m_pos) : null;
  }

  private boolean peekIs(String word)
  {
    Tok t = peek();
    return t != null && t.is(word);
  }

  private boolean accept(String word)
  {
    if (!peekIs(word))
      return false;
    m_pos++;
    return true;
  }

  private Tok next() throws SQLException
  {
    Tok t = peek();
    if (t == null)
      throw unsupported("end of block");
    m_pos++;
    return t;
  }

  private void expect(String word) throws SQLException
  {
    Tok t = next();
    if (!t.is(word))
      throw unsupported(t.toString());
  }

  private String ident() throws SQLException
  {
    Tok t = next();
    if (t.kind != 'I')
      throw unsupported(t.toString());
    return t.text.toUpperCase(Locale.ROOT);
  }

  private List<Object> parseBlock() throws SQLException
  {
    if (accept("DECLARE"))
    {
      while (!peekIs("BEGIN"))
        parseDecl();
    }
    expect("BEGIN");
    List<Object> body = parseStatements();
    expect("END");
    if (peek() != null && peek().kind == 'I')
      m_pos++;
    accept(";");
    if (peek() != null)
      throw unsupported(peek().toString());
    return body;
  }

  private void parseDecl() throws SQLException
  {
    Decl d = new Decl();
    d.name = ident();
    String type = ident();
    // A missing length is accepted and leaves maxLen at 0 (any length), while PL/SQL requires a
    // length for VARCHAR2 and RAW variables and fails the block without one.
    if (accept("("))
    {
      Tok len = next();
      if (len.kind != 'N')
        throw unsupported(len.toString());
      d.maxLen = Integer.parseInt(len.text);
      if (accept(","))
        next();
      expect(")");
    }
    // Precision and scale of a number type are dropped, so NUMBER(5,2) holds any value here.
    // PL/SQL rounds to the scale and raises ORA-06502 when the precision is exceeded.
    if (type.equals("NUMBER") || type.equals("INTEGER") || type.equals("PLS_INTEGER") || type.equals("BINARY_INTEGER"))
    {
      d.kind = NUM;
      d.maxLen = 0;
    }
    else if (type.equals("RAW"))
      d.kind = RAW;
    else if (type.equals("VARCHAR2") || type.equals("VARCHAR"))
      d.kind = STR;
    else
      throw unsupported(type);
    if (accept(":=") || accept("DEFAULT"))
      d.init = parseExpr();
    expect(";");
    // A name declared twice fails here at once, whereas PL/SQL reports a duplicate declaration
    // only where the name is referenced.
    if (m_decls.put(d.name, d) != null)
      throw unsupported(d.name);
    m_declOrder.add(d);
  }

  private List<Object> parseStatements() throws SQLException
  {
    List<Object> list = new ArrayList<Object>();
    while (!peekIs("END"))
    {
      Object s = parseStatement();
      if (s != null)
        list.add(s);
    }
    return list;
  }

  private Object parseStatement() throws SQLException
  {
    Tok t = next();
    if (t.is("FOR"))
    {
      For f = new For();
      f.var = ident();
      expect("IN");
      f.lo = parseExpr();
      expect("..");
      f.hi = parseExpr();
      expect("LOOP");
      m_loopVars.add(f.var);
      f.body = parseStatements();
      m_loopVars.remove(m_loopVars.size() - 1);
      expect("END");
      expect("LOOP");
      expect(";");
      return f;
    }
    if (t.is("SELECT"))
      return parseSelectInto(t);
    if (t.is("NULL"))
    {
      expect(";");
      return null;
    }
    Assign a = new Assign();
    if (t.kind == 'B')
      a.bind = t.bind;
    else if (t.kind == 'I' && m_decls.containsKey(t.text.toUpperCase(Locale.ROOT)) && !m_loopVars.contains(t.text.toUpperCase(Locale.ROOT)))
      a.name = t.text.toUpperCase(Locale.ROOT);
    else
      throw unsupported(t.toString());
    expect(":=");
    a.expr = parseExpr();
    expect(";");
    return a;
  }

  private SelectInto parseSelectInto(Tok select) throws SQLException
  {
    SelectInto s = new SelectInto();
    Tok into = scanTo("INTO", s);
    do
    {
      String v = ident();
      if (!m_decls.containsKey(v) || m_loopVars.contains(v))
        throw unsupported(v);
      s.targets.add(v);
    }
    while (accept(","));
    Tok from = next();
    if (!from.is("FROM"))
      throw unsupported(from.toString());
    Tok semi = scanTo(";", s);
    s.sql = "SELECT " + m_sql.substring(select.end, into.start) + " " + m_sql.substring(from.start, semi.start);
    return s;
  }

  // moves past the next word at bracket depth 0, noting the binds on the way
  private Tok scanTo(String word, SelectInto s) throws SQLException
  {
    int depth = 0;
    while (true)
    {
      Tok t = next();
      if (depth == 0 && t.is(word))
        return t;
      if (t.is(";"))
        throw unsupported(t.toString());
      if (t.is("("))
        depth++;
      else if (t.is(")"))
        depth--;
      else if (t.kind == 'B')
        s.binds.add(t.bind);
    }
  }

  private Object parseExpr() throws SQLException
  {
    Object first = parseTerm();
    if (!peekIs("||"))
      return first;
    Concat c = new Concat();
    c.parts.add(first);
    while (accept("||"))
      c.parts.add(parseTerm());
    return c;
  }

  private Object parseTerm() throws SQLException
  {
    Tok t = next();
    if (t.kind == 'B')
    {
      Bind b = new Bind();
      b.index = t.bind;
      return b;
    }
    if (t.kind == 'N' || t.kind == 'S' || t.is("NULL"))
    {
      Lit l = new Lit();
      l.value = t.kind == 'N' ? new BigDecimal(t.text) : t.kind == 'S' && t.text.length() > 0 ? t.text : null;
      return l;
    }
    if (t.is("("))
    {
      Object e = parseExpr();
      expect(")");
      return e;
    }
    String name = t.text.toUpperCase(Locale.ROOT);
    if (t.kind == 'I' && (m_decls.containsKey(name) || m_loopVars.contains(name)))
    {
      Var v = new Var();
      v.name = name;
      return v;
    }
    throw unsupported(t.toString());
  }

  // ------------------------------------------------------------------ run

  private class Run
  {
    final Connection conn;
    final Map<Integer, Object> in;
    final Map<Integer, Integer> outTypes;
    final Map<Integer, Object> outs = new HashMap<Integer, Object>();
    final Map<String, Object> vals = new HashMap<String, Object>();
    final Map<SelectInto, PreparedStatement> stmts = new HashMap<SelectInto, PreparedStatement>();

    Run(Connection conn, Map<Integer, Object> in, Map<Integer, Integer> outTypes)
    {
      this.conn = conn;
      this.in = in;
      this.outTypes = outTypes;
    }

    void exec(List<Object> body) throws SQLException
    {
      for (Object s : body)
      {
        if (s instanceof Assign)
        {
          Assign a = (Assign)s;
          Object v = eval(a.expr);
          if (a.name != null)
          {
            Decl d = m_decls.get(a.name);
            vals.put(a.name, convert(v, d.kind, d.maxLen));
          }
          else
          {
            Integer type = outTypes.get(a.bind);
            if (type == null)
              throw new SQLException("ORA-17041: Missing IN or OUT parameter at index: " + a.bind, "99999", 17041);
            outs.put(a.bind, convert(v, kindOf(type), 0));
          }
        }
        else if (s instanceof For)
        {
          For f = (For)s;
          long lo = toLong(eval(f.lo));
          long hi = toLong(eval(f.hi));
          boolean had = vals.containsKey(f.var);
          Object saved = vals.get(f.var);
          for (long i = lo; i <= hi; i++)
          {
            vals.put(f.var, BigDecimal.valueOf(i));
            exec(f.body);
          }
          if (had)
            vals.put(f.var, saved);
          else
            vals.remove(f.var);
        }
        else if (s instanceof SelectInto)
          selectInto((SelectInto)s);
      }
    }

    void selectInto(SelectInto s) throws SQLException
    {
      PreparedStatement ps = stmts.get(s);
      if (ps == null)
      {
        ps = conn.prepareStatement(s.sql);
        stmts.put(s, ps);
      }
      for (int i = 0; i < s.binds.size(); i++)
        ps.setObject(i + 1, bindValue(s.binds.get(i)));
      try (ResultSet rs = ps.executeQuery())
      {
        if (!rs.next())
          throw new SQLException("ORA-01403: no data found", "02000", 1403);
        // The column count is checked only after a row comes back, so with no rows ORA-01403 is
        // raised instead. The server finds the mismatch when it compiles the block, whatever the
        // rows.
        if (rs.getMetaData().getColumnCount() != s.targets.size())
          throw new SQLException("ORA-00913: too many or too few values", "42000", 913);
        for (int i = 0; i < s.targets.size(); i++)
        {
          Decl d = m_decls.get(s.targets.get(i));
          vals.put(d.name, convert(rs.getObject(i + 1), d.kind, d.maxLen));
        }
        if (rs.next())
          throw new SQLException("ORA-01422: exact fetch returns more than requested number of rows", "21000", 1422);
      }
    }

    Object bindValue(int index) throws SQLException
    {
      if (!in.containsKey(index))
        throw new SQLException("ORA-17041: Missing IN or OUT parameter at index: " + index, "99999", 17041);
      return in.get(index);
    }

    Object eval(Object e) throws SQLException
    {
      if (e instanceof Lit)
        return ((Lit)e).value;
      if (e instanceof Var)
        return vals.get(((Var)e).name);
      if (e instanceof Bind)
        return bindValue(((Bind)e).index);
      List<Object> vs = new ArrayList<Object>();
      boolean raw = true;
      for (Object p : ((Concat)e).parts)
      {
        Object v = eval(p);
        vs.add(v);
        raw &= (v == null || v instanceof byte[]);
      }
      if (raw)
      {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        for (Object v : vs)
          if (v != null)
            b.write((byte[])v, 0, ((byte[])v).length);
        return b.size() == 0 ? null : b.toByteArray();
      }
      StringBuilder b = new StringBuilder();
      for (Object v : vs)
        if (v != null)
          b.append((String)convert(v, STR, 0));
      return b.length() == 0 ? null : b.toString();
    }

    void close()
    {
      for (PreparedStatement ps : stmts.values())
      {
        try
        {
          ps.close();
        }
        catch (SQLException e)
        {
        }
      }
    }
  }

  /** The kind of value that an out bind of the given java.sql.Types code holds. */
  static int kindOf(int sqlType) throws SQLException
  {
    switch (sqlType)
    {
      case java.sql.Types.BINARY:
      case java.sql.Types.VARBINARY:
      case java.sql.Types.LONGVARBINARY:
        return RAW;
      case java.sql.Types.CHAR:
      case java.sql.Types.VARCHAR:
      case java.sql.Types.LONGVARCHAR:
      case java.sql.Types.NCHAR:
      case java.sql.Types.NVARCHAR:
        return STR;
      case java.sql.Types.NUMERIC:
      case java.sql.Types.DECIMAL:
      case java.sql.Types.INTEGER:
      case java.sql.Types.BIGINT:
      case java.sql.Types.SMALLINT:
      case java.sql.Types.TINYINT:
      case java.sql.Types.DOUBLE:
      case java.sql.Types.FLOAT:
      case java.sql.Types.REAL:
        return NUM;
      default:
        throw new SQLException("ORA-17004: Invalid column type: " + sqlType, "99999", 17004);
    }
  }

  private static SQLException valueError(String detail)
  {
    return new SQLException("ORA-06502: PL/SQL: numeric or value error: " + detail, "65000", 6502);
  }

  /** The value as a value of the given kind, at most maxLen bytes or characters long (0: any). */
  static Object convert(Object v, int kind, int maxLen) throws SQLException
  {
    if (v == null)
      return null;
    switch (kind)
    {
      case NUM:
        if (v instanceof BigDecimal)
          return v;
        if (v instanceof Number || v instanceof String)
        {
          try
          {
            return new BigDecimal(v.toString().trim());
          }
          catch (NumberFormatException e)
          {
            throw valueError("character to number conversion error");
          }
        }
        throw valueError("cannot convert to a number");
      case RAW:
        byte[] b;
        if (v instanceof byte[])
          b = (byte[])v;
        else if (v instanceof String)
          b = hexToRaw((String)v);
        else
          throw valueError("cannot convert to raw");
        if (b.length == 0)
          return null;
        if (maxLen > 0 && b.length > maxLen)
          throw valueError("raw variable length too long");
        return b;
      default:
        String s;
        if (v instanceof byte[])
          s = rawToHex((byte[])v);
        else if (v instanceof BigDecimal)
          s = ((BigDecimal)v).toPlainString();
        else
          s = v.toString();
        if (s.length() == 0)
          return null;
        // Length is counted in characters here, while the server counts bytes by default for
        // VARCHAR2, so multibyte text that fits here can overflow there.
        if (maxLen > 0 && s.length() > maxLen)
          throw valueError("character string buffer too small");
        return s;
    }
  }

  private static long toLong(Object v) throws SQLException
  {
    if (v == null)
      throw valueError("NULL loop bound");
    return ((BigDecimal)convert(v, NUM, 0)).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
  }

  static String rawToHex(byte[] b)
  {
    StringBuilder s = new StringBuilder(b.length * 2);
    for (byte x : b)
      s.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xF, 16))).append(Character.toUpperCase(Character.forDigit(x & 0xF, 16)));
    return s.toString();
  }

  static byte[] hexToRaw(String s) throws SQLException
  {
    if (s.length() % 2 != 0)
      s = "0" + s;
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
    {
      int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0)
        throw valueError("hex to raw conversion error");
      b[i] = (byte)((hi << 4) | lo);
    }
    return b;
  }
}
