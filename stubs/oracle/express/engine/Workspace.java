/*
 * Stand-in for the analytic workspace of the OLAP server, which can't be had here. Written for this
 * project from the callers of the OLAP client API (oracle.olapi.*, oracle.express.*); not part of
 * that API. The OLAP stand-in classes read their metadata and data from this in-memory model.
 *
 * The workspace is read from plain tables in the database that the connection points at (the
 * stand-in database). The sample script stubs/olap-sample-workspace.sql creates and fills them, and
 * oracle.express.engine.LoadWorkspace runs such a script. Names are identifiers in upper case.
 *
 *   OLAP_SCHEMAS (NAME, PARENT_NAME, DESCRIPTION, SORT_ORDER)
 *       schemas (folders); the one row with PARENT_NAME null is the root schema, and its NAME is the
 *       owner in every object id
 *   OLAP_DIMENSIONS (NAME, SCHEMA_NAME, SHORT_DESCRIPTION, DESCRIPTION, SHORT_PLURAL_DESCRIPTION,
 *                    PLURAL_DESCRIPTION, DIMENSION_TYPE, DEFAULT_HIERARCHY, SORT_ORDER)
 *       DIMENSION_TYPE is 'TIME' for a time dimension, else null
 *   OLAP_HIERARCHIES (DIMENSION_NAME, NAME, SHORT_DESCRIPTION, DESCRIPTION, SORT_ORDER)
 *   OLAP_LEVELS (DIMENSION_NAME, HIERARCHY_NAME, NAME, DEPTH, SHORT_DESCRIPTION, DESCRIPTION)
 *       DEPTH 1 is the top level of the hierarchy
 *   OLAP_MEMBERS (DIMENSION_NAME, MEMBER, SHORT_LABEL, LONG_LABEL, SORT_ORDER)
 *   OLAP_HIERARCHY_MEMBERS (DIMENSION_NAME, HIERARCHY_NAME, MEMBER, LEVEL_NAME, PARENT_MEMBER)
 *       PARENT_MEMBER is null for the members of the top level
 *   OLAP_ATTRIBUTES (DIMENSION_NAME, NAME, DESCRIPTION, DATA_TYPE, LEVEL_NAME, TIME_ROLE, SORT_ORDER)
 *       DATA_TYPE is STRING, NUMBER, INTEGER, DATE or BOOLEAN; LEVEL_NAME (may be null) names the
 *       level the attribute describes; TIME_ROLE is 'END DATE' or 'TIME SPAN' for those attributes of
 *       a time dimension, else null
 *   OLAP_ATTRIBUTE_VALUES (DIMENSION_NAME, ATTRIBUTE_NAME, MEMBER, ATTRIBUTE_VALUE)
 *       ATTRIBUTE_VALUE is text: numbers as digits, dates as YYYY-MM-DD, booleans as true/false
 *   OLAP_MEASURES (NAME, SCHEMA_NAME, SHORT_DESCRIPTION, DESCRIPTION, DATA_TYPE, SORT_ORDER)
 *       DATA_TYPE is NUMBER or INTEGER
 *   OLAP_MEASURE_DIMENSIONS (MEASURE_NAME, DIMENSION_NAME, SORT_ORDER)
 *   OLAP_MEASURE_VALUES (MEASURE_NAME, MEMBER_KEY, CELL_VALUE)
 *       MEMBER_KEY holds one member of each of the measure's dimensions, in their SORT_ORDER,
 *       joined by '|'
 *
 * Object ids (owner = root schema name):
 *   schema S_owner.name (the root S_owner), dimension D_owner.dim, hierarchy H_owner.dim.hier,
 *   level L_owner.dim.hier.level, attribute D_owner.dim.attr, measure M_owner.schema.measure,
 *   measure dimension D_owner.MEASURE_DIMENSION, and the attributes the server derives:
 *   A_owner.dim.SHORT_VALUE_DESCRIPTION and .VALUE_DESCRIPTION (member labels),
 *   A_owner.dim.hier.PARENT, .ANCESTORS (the member itself, then its ancestors nearest first), .LEVEL
 *   and .LEVEL_DEPTH (hierarchy relations),
 *   A_owner.dim.LEVEL and .LEVEL_DEPTH (over the default hierarchy), A_owner.dim.LOCAL_VALUE (the
 *   member itself).
 * The sample workspace stores a cell for every member combination, parents included: a parent's cell
 * holds the sum of the leaf cells below it.
 */
package oracle.express.engine;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Workspace
{
  public static class Node
  {
    public String id, name, description, shortDescription;
    Node(String id, String name, String description, String shortDescription)
    {
      this.id = id; this.name = name; this.description = description;
      this.shortDescription = shortDescription != null ? shortDescription : description;
    }
  }

  public static class Schema extends Node
  {
    public Schema parent;
    public final List<Schema> subSchemas = new ArrayList<>();
    public final List<Measure> measures = new ArrayList<>();
    public final List<Dimension> dimensions = new ArrayList<>();
    Schema(String id, String name, String description) { super(id, name, description, description); }
  }

  public static class Member
  {
    public final String value, shortLabel, longLabel;
    Member(String value, String shortLabel, String longLabel)
    {
      this.value = value; this.shortLabel = shortLabel != null ? shortLabel : value;
      this.longLabel = longLabel != null ? longLabel : this.shortLabel;
    }
  }

  public static class Dimension extends Node
  {
    public Schema schema;
    public String pluralDescription, shortPluralDescription;
    public boolean time;
    public final List<Member> members = new ArrayList<>();
    public final List<Hierarchy> hierarchies = new ArrayList<>();
    public Hierarchy defaultHierarchy;
    public final List<Attribute> attributes = new ArrayList<>();
    /** Derived attributes: member labels, and level and depth over the default hierarchy. */
    public Attribute shortValueDescription, valueDescription, levelAttribute, levelDepthAttribute;
    /** Derived attribute: each member's local value (the member itself: the workspace keeps one language). */
    public Attribute localValue;
    public Attribute endDate, timeSpan;
    Dimension(String id, String name, String description, String shortDescription) { super(id, name, description, shortDescription); }
  }

  public static class Hierarchy extends Node
  {
    public Dimension dimension;
    public final List<Level> levels = new ArrayList<>();
    public final Map<String, String> parents = new LinkedHashMap<>();
    public final Map<String, Level> levelOf = new LinkedHashMap<>();
    public Attribute parentRelation, ancestorsRelation, levelRelation, levelDepthRelation;
    Hierarchy(String id, String name, String description, String shortDescription) { super(id, name, description, shortDescription); }
  }

  public static class Level extends Node
  {
    public Hierarchy hierarchy;
    public int depth;
    public final List<String> members = new ArrayList<>();
    Level(String id, String name, String description, String shortDescription) { super(id, name, description, shortDescription); }
  }

  public static class Attribute extends Node
  {
    public Dimension dimension;
    /** Fundamental type name, or null when the values are members of {@link #range}. */
    public String dataType;
    public Dimension range;
    public String levelName;
    public final Map<String, Object> values = new LinkedHashMap<>();
    Attribute(String id, String name, String description) { super(id, name, description, description); }
  }

  public static class Measure extends Node
  {
    public Schema schema;
    public String dataType;
    public final List<Dimension> dimensions = new ArrayList<>();
    /** Key: one member per dimension, in the order of {@link #dimensions}. */
    public final Map<List<String>, Object> values = new HashMap<>();
    Measure(String id, String name, String description, String shortDescription) { super(id, name, description, shortDescription); }
  }

  public final String owner;
  public final Schema root;
  public final Dimension measureDimension;
  private final Map<String, Node> m_byID = new HashMap<>();

  private Workspace(String owner, String rootDescription)
  {
    this.owner = owner;
    root = new Schema("S_" + owner, owner, rootDescription);
    add(root);
    measureDimension = new Dimension("D_" + owner + ".MEASURE_DIMENSION", "MEASURE_DIMENSION", "Measures", "Measures");
    measureDimension.schema = root;
    add(measureDimension);
  }

  /** A workspace that holds only its root schema. */
  public static Workspace empty(String owner)
  {
    return new Workspace(owner, owner);
  }

  public Node get(String id)
  {
    return id == null ? null : m_byID.get(id);
  }

  public List<Measure> getAllMeasures()
  {
    List<Measure> all = new ArrayList<>();
    collectMeasures(root, all);
    return all;
  }

  private void collectMeasures(Schema s, List<Measure> all)
  {
    all.addAll(s.measures);
    for (Schema sub : s.subSchemas)
      collectMeasures(sub, all);
  }

  private void add(Node n)
  {
    m_byID.put(n.id, n);
  }

  private Dimension dimension(String name) throws SQLException
  {
    Node n = m_byID.get("D_" + owner + "." + name);
    if (!(n instanceof Dimension))
      throw new SQLException("analytic workspace: no dimension " + name);
    return (Dimension)n;
  }

  private Hierarchy hierarchy(String dim, String name) throws SQLException
  {
    Node n = m_byID.get("H_" + owner + "." + dim + "." + name);
    if (!(n instanceof Hierarchy))
      throw new SQLException("analytic workspace: no hierarchy " + dim + "." + name);
    return (Hierarchy)n;
  }

  private interface RowReader { void row(ResultSet rs) throws SQLException; }

  private static void query(Statement st, String sql, RowReader reader) throws SQLException
  {
    try (ResultSet rs = st.executeQuery(sql))
    {
      while (rs.next())
        reader.row(rs);
    }
  }

  /**
   * Reads the workspace from the OLAP_* tables that the connection sees.
   */
  public static Workspace read(Connection conn) throws SQLException
  {
    try (Statement st = conn.createStatement())
    {
      List<String[]> schemas = new ArrayList<>();
      query(st, "SELECT NAME, PARENT_NAME, DESCRIPTION FROM OLAP_SCHEMAS ORDER BY SORT_ORDER",
            rs -> schemas.add(new String[]{rs.getString(1), rs.getString(2), rs.getString(3)}));
      String[] rootRow = null;
      for (String[] s : schemas)
        if (s[1] == null)
          rootRow = s;
      if (rootRow == null)
        throw new SQLException("analytic workspace: OLAP_SCHEMAS has no root schema");
      Workspace ws = new Workspace(rootRow[0], rootRow[2]);
      Map<String, Schema> byName = new HashMap<>();
      byName.put(ws.owner, ws.root);
      for (String[] s : schemas)
        if (s[1] != null)
        {
          Schema schema = new Schema("S_" + ws.owner + "." + s[0], s[0], s[2]);
          byName.put(s[0], schema);
          ws.add(schema);
        }
      for (String[] s : schemas)
        if (s[1] != null)
        {
          Schema schema = byName.get(s[0]), parent = byName.get(s[1]);
          if (parent == null)
            throw new SQLException("analytic workspace: no schema " + s[1]);
          schema.parent = parent;
          parent.subSchemas.add(schema);
        }

      Map<Dimension, String> defaults = new HashMap<>();
      query(st, "SELECT NAME, SCHEMA_NAME, SHORT_DESCRIPTION, DESCRIPTION, SHORT_PLURAL_DESCRIPTION, PLURAL_DESCRIPTION, "
              + "DIMENSION_TYPE, DEFAULT_HIERARCHY FROM OLAP_DIMENSIONS ORDER BY SORT_ORDER", rs -> {
        String name = rs.getString(1);
        Dimension d = new Dimension("D_" + ws.owner + "." + name, name, rs.getString(4), rs.getString(3));
        d.shortPluralDescription = rs.getString(5);
        d.pluralDescription = rs.getString(6);
        d.time = "TIME".equalsIgnoreCase(rs.getString(7));
        d.schema = schemaNamed(byName, rs.getString(2));
        d.schema.dimensions.add(d);
        defaults.put(d, rs.getString(8));
        String a = "A_" + ws.owner + "." + name + ".";
        d.shortValueDescription = ws.derived(d, a + "SHORT_VALUE_DESCRIPTION", "SHORT_VALUE_DESCRIPTION", "Short Label", "STRING");
        d.valueDescription = ws.derived(d, a + "VALUE_DESCRIPTION", "VALUE_DESCRIPTION", "Long Label", "STRING");
        d.levelAttribute = ws.derived(d, a + "LEVEL", "LEVEL", "Level", "STRING");
        d.levelDepthAttribute = ws.derived(d, a + "LEVEL_DEPTH", "LEVEL_DEPTH", "Level Depth", "INTEGER");
        d.localValue = ws.derived(d, a + "LOCAL_VALUE", "LOCAL_VALUE", "Local Value", "STRING");
        ws.add(d);
      });

      query(st, "SELECT DIMENSION_NAME, NAME, SHORT_DESCRIPTION, DESCRIPTION FROM OLAP_HIERARCHIES ORDER BY SORT_ORDER", rs -> {
        Dimension d = ws.dimension(rs.getString(1));
        String name = rs.getString(2);
        Hierarchy h = new Hierarchy("H_" + ws.owner + "." + d.name + "." + name, name, rs.getString(4), rs.getString(3));
        h.dimension = d;
        d.hierarchies.add(h);
        String a = "A_" + ws.owner + "." + d.name + "." + name + ".";
        h.parentRelation = ws.derived(d, a + "PARENT", "PARENT", "Parent", null);
        h.ancestorsRelation = ws.derived(d, a + "ANCESTORS", "ANCESTORS", "Ancestors", null);
        h.levelRelation = ws.derived(d, a + "LEVEL", "LEVEL", "Level", "STRING");
        h.levelDepthRelation = ws.derived(d, a + "LEVEL_DEPTH", "LEVEL_DEPTH", "Level Depth", "INTEGER");
        ws.add(h);
      });
      for (Map.Entry<Dimension, String> e : defaults.entrySet())
      {
        Dimension d = e.getKey();
        d.defaultHierarchy = e.getValue() != null ? ws.hierarchy(d.name, e.getValue())
                             : d.hierarchies.isEmpty() ? null : d.hierarchies.get(0);
      }

      query(st, "SELECT DIMENSION_NAME, HIERARCHY_NAME, NAME, DEPTH, SHORT_DESCRIPTION, DESCRIPTION FROM OLAP_LEVELS ORDER BY DEPTH", rs -> {
        Hierarchy h = ws.hierarchy(rs.getString(1), rs.getString(2));
        String name = rs.getString(3);
        Level l = new Level("L_" + ws.owner + "." + h.dimension.name + "." + h.name + "." + name, name, rs.getString(6), rs.getString(5));
        l.hierarchy = h;
        l.depth = rs.getInt(4);
        h.levels.add(l);
        ws.add(l);
      });

      query(st, "SELECT DIMENSION_NAME, MEMBER, SHORT_LABEL, LONG_LABEL FROM OLAP_MEMBERS ORDER BY SORT_ORDER", rs -> {
        Dimension d = ws.dimension(rs.getString(1));
        Member m = new Member(rs.getString(2), rs.getString(3), rs.getString(4));
        d.members.add(m);
        d.shortValueDescription.values.put(m.value, m.shortLabel);
        d.valueDescription.values.put(m.value, m.longLabel);
        d.localValue.values.put(m.value, m.value);
      });

      query(st, "SELECT DIMENSION_NAME, HIERARCHY_NAME, MEMBER, LEVEL_NAME, PARENT_MEMBER FROM OLAP_HIERARCHY_MEMBERS", rs -> {
        Hierarchy h = ws.hierarchy(rs.getString(1), rs.getString(2));
        String member = rs.getString(3), levelName = rs.getString(4), parent = rs.getString(5);
        Level level = null;
        for (Level l : h.levels)
          if (l.name.equals(levelName))
            level = l;
        if (level == null)
          throw new SQLException("analytic workspace: no level " + levelName + " in " + h.id);
        h.levelOf.put(member, level);
        if (parent != null)
          h.parents.put(member, parent);
      });
      // Level members and the hierarchy relations follow the dimension's member order.
      for (Node n : new ArrayList<>(ws.m_byID.values()))
        if (n instanceof Hierarchy)
        {
          Hierarchy h = (Hierarchy)n;
          for (Member m : h.dimension.members)
          {
            Level l = h.levelOf.get(m.value);
            if (l == null)
              continue;
            l.members.add(m.value);
            h.levelRelation.values.put(m.value, l.name);
            h.levelDepthRelation.values.put(m.value, Integer.valueOf(l.depth));
            String p = h.parents.get(m.value);
            if (p != null)
              h.parentRelation.values.put(m.value, p);
            List<String> ancestors = new ArrayList<>();
            ancestors.add(m.value);
            for (; p != null; p = h.parents.get(p))
              ancestors.add(p);
            h.ancestorsRelation.values.put(m.value, ancestors);
            if (h == h.dimension.defaultHierarchy)
            {
              h.dimension.levelAttribute.values.put(m.value, l.name);
              h.dimension.levelDepthAttribute.values.put(m.value, Integer.valueOf(l.depth));
            }
          }
        }

      query(st, "SELECT DIMENSION_NAME, NAME, DESCRIPTION, DATA_TYPE, LEVEL_NAME, TIME_ROLE FROM OLAP_ATTRIBUTES ORDER BY SORT_ORDER", rs -> {
        Dimension d = ws.dimension(rs.getString(1));
        String name = rs.getString(2);
        Attribute a = new Attribute("D_" + ws.owner + "." + d.name + "." + name, name, rs.getString(3));
        a.dimension = d;
        a.dataType = rs.getString(4) != null ? rs.getString(4).toUpperCase() : "STRING";
        a.levelName = rs.getString(5);
        String role = rs.getString(6);
        if ("END DATE".equalsIgnoreCase(role))
          d.endDate = a;
        else if ("TIME SPAN".equalsIgnoreCase(role))
          d.timeSpan = a;
        d.attributes.add(a);
        ws.add(a);
      });
      query(st, "SELECT DIMENSION_NAME, ATTRIBUTE_NAME, MEMBER, ATTRIBUTE_VALUE FROM OLAP_ATTRIBUTE_VALUES", rs -> {
        Node n = ws.get("D_" + ws.owner + "." + rs.getString(1) + "." + rs.getString(2));
        if (!(n instanceof Attribute))
          throw new SQLException("analytic workspace: no attribute " + rs.getString(1) + "." + rs.getString(2));
        Attribute a = (Attribute)n;
        a.values.put(rs.getString(3), convert(rs.getString(4), a.dataType));
      });

      Map<String, Measure> measures = new HashMap<>();
      query(st, "SELECT NAME, SCHEMA_NAME, SHORT_DESCRIPTION, DESCRIPTION, DATA_TYPE FROM OLAP_MEASURES ORDER BY SORT_ORDER", rs -> {
        Schema schema = schemaNamed(byName, rs.getString(2));
        String name = rs.getString(1);
        Measure m = new Measure("M_" + ws.owner + "." + schema.name + "." + name, name, rs.getString(4), rs.getString(3));
        m.schema = schema;
        m.dataType = rs.getString(5) != null ? rs.getString(5).toUpperCase() : "NUMBER";
        schema.measures.add(m);
        measures.put(name, m);
        ws.measureDimension.members.add(new Member(m.id, m.shortDescription, m.description));
        ws.add(m);
      });
      query(st, "SELECT MEASURE_NAME, DIMENSION_NAME FROM OLAP_MEASURE_DIMENSIONS ORDER BY SORT_ORDER", rs ->
            measureNamed(measures, rs.getString(1)).dimensions.add(ws.dimension(rs.getString(2))));
      query(st, "SELECT MEASURE_NAME, MEMBER_KEY, CELL_VALUE FROM OLAP_MEASURE_VALUES", rs -> {
        Measure m = measureNamed(measures, rs.getString(1));
        List<String> key = List.of(rs.getString(2).split("\\|", -1));
        if (key.size() != m.dimensions.size())
          throw new SQLException("analytic workspace: member key " + rs.getString(2) + " does not fit measure " + m.name);
        m.values.put(key, convert(rs.getString(3), m.dataType));
      });
      return ws;
    }
  }

  /** Adds an attribute with no values yet (a custom attribute of the client). */
  public synchronized Attribute addAttribute(String id, String name, Dimension d, String dataType)
  {
    Node n = get(id);
    if (n instanceof Attribute)
      return (Attribute)n;
    Attribute a = derived(d, id, name, name, dataType);
    d.attributes.add(a);
    return a;
  }

  /** Adds a measure with no values yet (a custom measure of the client), in the root schema. */
  public synchronized Measure addMeasure(String id, String name, List<Dimension> dimensions, String dataType)
  {
    Node n = get(id);
    if (n instanceof Measure)
      return (Measure)n;
    Measure m = new Measure(id, name, name, name);
    m.schema = root;
    m.dataType = dataType;
    m.dimensions.addAll(dimensions);
    add(m);
    return m;
  }

  private Attribute derived(Dimension d, String id, String name, String description, String dataType)
  {
    Attribute a = new Attribute(id, name, description);
    a.dimension = d;
    a.dataType = dataType;
    if (dataType == null)
      a.range = d;
    add(a);
    return a;
  }

  private static Schema schemaNamed(Map<String, Schema> byName, String name) throws SQLException
  {
    Schema s = byName.get(name);
    if (s == null)
      throw new SQLException("analytic workspace: no schema " + name);
    return s;
  }

  private static Measure measureNamed(Map<String, Measure> measures, String name) throws SQLException
  {
    Measure m = measures.get(name);
    if (m == null)
      throw new SQLException("analytic workspace: no measure " + name);
    return m;
  }

  /** Turns a stored text value into the Java value of its fundamental type. */
  public static Object convert(String text, String dataType)
  {
    if (text == null)
      return null;
    switch (dataType == null ? "STRING" : dataType)
    {
      case "NUMBER": case "DOUBLE": case "FLOAT": return Double.valueOf(text.trim());
      case "INTEGER": case "SHORT": return Integer.valueOf(new java.math.BigDecimal(text.trim()).intValueExact());
      case "DATE": return java.sql.Date.valueOf(text.trim().length() > 10 ? text.trim().substring(0, 10) : text.trim());
      case "BOOLEAN": return Boolean.valueOf(text.trim());
      default: return text;
    }
  }
}
