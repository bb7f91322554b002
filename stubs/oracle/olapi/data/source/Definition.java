/*
 * Part of the stand-in for the OLAP client API (the OLAP server's client library can't be had
 * here); not an API type. Written for this project from the callers of oracle.olapi.data.source:
 * the engine that evaluates Sources in memory over the workspace that oracle.express.engine.Workspace
 * reads from the stand-in database.
 *
 * Each Source has one Definition. A Definition knows its inputs (the Sources whose current value it
 * needs), its outputs (the Sources its values are arranged by, slowest varying first), its type (the
 * Source getDataType gives) and its lineage (the Sources it matches when joined: itself, the Source
 * it was derived from, then that one's lineage). eval gives, for the current values of the inputs
 * (an Env), the rows of the Source: for each row the values of its outputs (a nested Row for an
 * output that has outputs itself) and its value.
 *
 * base.join(joined, ...) binds each input of base that joined (or one of its outputs) matches to
 * joined's value (or that output's), and each input of joined that base matches to base's value;
 * anything else joins as a cross product. The inputs of a comparison stay inputs of the result.
 */
package oracle.olapi.data.source;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import oracle.express.engine.Workspace;

abstract class Definition
{
  /** The Source of this definition. */
  Source self;
  private List<Source> m_inputs, m_outputs;

  // ---------------------------------------------------------------- rows and bindings

  /** One row of a Source: the values of its outputs and its value. */
  static final class Row
  {
    final Object[] outs;
    final Object value;

    Row(Object[] outs, Object value)
    {
      this.outs = outs;
      this.value = value;
    }

    public boolean equals(Object o)
    {
      return o instanceof Row && Arrays.equals(outs, ((Row)o).outs) && same(value, ((Row)o).value);
    }

    public int hashCode()
    {
      return Arrays.hashCode(outs) * 31 + (value == null ? 0 : key(value).hashCode());
    }

    public String toString()
    {
      return Arrays.toString(outs) + value;
    }
  }

  /** The current values of inputs. */
  static final class Env
  {
    static final Env EMPTY = new Env(null, null, null);
    final Source key;
    final Object value;
    final Env next;

    private Env(Source key, Object value, Env next)
    {
      this.key = key;
      this.value = value;
      this.next = next;
    }

    Env bind(Source s, Object v)
    {
      return new Env(s, v, this);
    }

    boolean has(Source s)
    {
      for (Env e = this; e != null && e.key != null; e = e.next)
        if (e.key == s)
          return true;
      return false;
    }

    Object get(Source s)
    {
      for (Env e = this; e != null && e.key != null; e = e.next)
        if (e.key == s)
          return e.value;
      throw new UnmatchedInputsException("no value for the input " + s + " of the Source", s);
    }
  }

  // ---------------------------------------------------------------- structure

  /** The template generation the cached inputs and outputs were worked out in. */
  private int m_generation = -1;

  List<Source> inputs()
  {
    check();
    if (m_inputs == null)
      m_inputs = computeInputs();
    return m_inputs;
  }

  List<Source> outputs()
  {
    check();
    if (m_outputs == null)
      m_outputs = computeOutputs();
    return m_outputs;
  }

  private void check()
  {
    int g = Template.generation();
    if (g != m_generation)
    {
      m_inputs = null;
      m_outputs = null;
      m_generation = g;
    }
  }

  List<Source> computeInputs()
  {
    return Collections.emptyList();
  }

  List<Source> computeOutputs()
  {
    return Collections.emptyList();
  }

  abstract Source type();

  /** The next Source of the lineage after this one's own Source. */
  Source lineageParent()
  {
    Source t = type();
    return t == self ? null : t;
  }

  /** NUMBER, INTEGER, STRING, BOOLEAN, DATE, SOURCE (values are Sources) or VOID. */
  abstract String valueType();

  abstract List<Row> eval(Env env);

  /**
   * True when the Source has one value for each value of its inputs (a measure, an attribute, an
   * aggregate...); a hidden join of such a Source that finds no joined value gives it NA.
   */
  boolean singleValued()
  {
    return false;
  }

  /** The Sources that can be values of this Source (for extract). */
  List<Source> elementSources()
  {
    return Collections.emptyList();
  }

  /** True when joined (or a Source it was derived from) is input. */
  static boolean matches(Source joined, Source input)
  {
    int guard = 0;
    for (Source s = joined; s != null && guard++ < 100; s = s.m_def.lineageParent())
      if (s == input)
        return true;
    return false;
  }

  static List<Source> union(List<Source> a, List<Source> b)
  {
    List<Source> u = new ArrayList<>(a);
    for (Source s : b)
      if (!u.contains(s))
        u.add(s);
    return u;
  }

  static List<Source> minus(List<Source> a, List<Source> b)
  {
    List<Source> u = new ArrayList<>(a);
    u.removeAll(b);
    return u;
  }

  static Source fundamental(DataProvider dp, String valueType)
  {
    String name = "INTEGER".equals(valueType) ? "INTEGER" : valueType;
    FundamentalMetadataObject t = dp.getFundamentalMetadataProvider().getDataType(name);
    return t == null ? null : dp.getEngineSource(t);
  }

  /** A Source of the class for the definition's values. */
  static Source make(DataProvider dp, Definition d)
  {
    String valueType;
    try
    {
      valueType = d.valueType();
    }
    catch (RuntimeException e)
    {
      // A template whose state makes no Source yet: its callers read such a Source as numbers
      // (a time series or index template), so it is a NumberSource.
      valueType = "NUMBER";
    }
    switch (valueType)
    {
      case "NUMBER": case "INTEGER": case "DOUBLE": case "FLOAT": case "SHORT": return new NumberSource(dp, d);
      case "STRING": return new StringSource(dp, d);
      case "BOOLEAN": return new BooleanSource(dp, d);
      case "DATE": return new DateSource(dp, d);
      default: return new Source(dp, d);
    }
  }

  static List<Row> single(Object value)
  {
    List<Row> rows = new ArrayList<>(1);
    rows.add(new Row(new Object[0], value));
    return rows;
  }

  static List<Object> values(List<Row> rows)
  {
    List<Object> v = new ArrayList<>(rows.size());
    for (Row r : rows)
      v.add(r.value);
    return v;
  }

  static Object first(Source s, Env env)
  {
    List<Row> rows = s.m_def.eval(env);
    return rows.isEmpty() ? null : rows.get(0).value;
  }

  /** Numbers compare by value whatever their class; dates by time. */
  static Object key(Object v)
  {
    if (v instanceof Number)
      return Double.valueOf(((Number)v).doubleValue());
    if (v instanceof java.util.Date)
      return Long.valueOf(((java.util.Date)v).getTime());
    return v;
  }

  static boolean same(Object a, Object b)
  {
    return a == null ? b == null : b != null && key(a).equals(key(b));
  }

  static Set<Object> keySet(List<Row> rows)
  {
    Set<Object> set = new HashSet<>();
    for (Row r : rows)
      if (r.value != null)
        set.add(key(r.value));
    return set;
  }

  @SuppressWarnings("unchecked")
  static int compare(Object a, Object b)
  {
    if (a == null || b == null)
      return a == null ? (b == null ? 0 : 1) : -1;
    Object ka = key(a), kb = key(b);
    if (ka instanceof Comparable && ka.getClass() == kb.getClass())
      return ((Comparable<Object>)ka).compareTo(kb);
    return String.valueOf(a).compareTo(String.valueOf(b));
  }

  /** The [start, end) bounds of the run of rows around index that have the same output values. */
  static int[] group(List<Row> rows, int index)
  {
    int s = index, e = index + 1;
    while (s > 0 && Arrays.equals(rows.get(s - 1).outs, rows.get(index).outs))
      s--;
    while (e < rows.size() && Arrays.equals(rows.get(e).outs, rows.get(index).outs))
      e++;
    return new int[]{s, e};
  }

  static int indexOf(List<Row> rows, Object value)
  {
    for (int i = 0; i < rows.size(); i++)
      if (same(rows.get(i).value, value))
        return i;
    return -1;
  }

  /** The value an output of a joined Source takes in a row of the result. */
  static Object outputValue(Source joined, Row row)
  {
    return joined.m_def.outputs().isEmpty() ? row.value : row;
  }

  /** The outputs of s, and below each output that has outputs its own, depth first. */
  static List<Source> allOutputs(Source s)
  {
    List<Source> all = new ArrayList<>();
    for (Source o : s.m_def.outputs())
    {
      all.add(o);
      all.addAll(allOutputs(o));
    }
    return all;
  }

  /** The values that the outputs of allOutputs(s) have in a row of s. */
  static List<Object> allOutputValues(Source s, Row row)
  {
    List<Object> values = new ArrayList<>();
    List<Source> outputs = s.m_def.outputs();
    for (int k = 0; k < outputs.size(); k++)
    {
      Object v = row.outs[k];
      if (v instanceof Row)
      {
        values.add(((Row)v).value);
        values.addAll(allOutputValues(outputs.get(k), (Row)v));
      }
      else
      {
        values.add(v);
        values.addAll(Collections.nCopies(allOutputs(outputs.get(k)).size(), null));
      }
    }
    return values;
  }

  static Object[] concat(Object[] a, Object[] b)
  {
    Object[] c = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }

  // ---------------------------------------------------------------- workspace objects

  /**
   * Adds the hierarchy's children of the parent (its top members when null), each followed by its
   * own descendants: a hierarchy lists its members in hierarchical order, siblings in the
   * dimension's order, as the engine reads a member's drill state from the member after it.
   */
  private static void addHierarchically(Workspace.Hierarchy h, String parent, List<String> members)
  {
    for (Workspace.Member m : h.dimension.members)
      if (h.levelOf.containsKey(m.value) && Objects.equals(parent, h.parents.get(m.value)))
      {
        members.add(m.value);
        addHierarchically(h, m.value, members);
      }
  }

  static Definition forWorkspaceObject(DataProvider dp, Object o)
  {
    if (o instanceof FundamentalMetadataObject)
      return new Fundamental(((FundamentalMetadataObject)o).getID());
    if (o instanceof Workspace.Measure)
      return new MeasureValues(dp, (Workspace.Measure)o);
    if (o instanceof Workspace.Attribute)
      return new AttributeValues(dp, (Workspace.Attribute)o);
    if (o instanceof Workspace.Level)
    {
      Workspace.Level l = (Workspace.Level)o;
      Members m = new Members(dp.getEngineSource(l.hierarchy), new ArrayList<>(l.members));
      m.m_level = l.name;
      return m;
    }
    if (o instanceof Workspace.Hierarchy)
    {
      Workspace.Hierarchy h = (Workspace.Hierarchy)o;
      List<String> members = new ArrayList<>();
      addHierarchically(h, null, members);
      return new Members(dp.getEngineSource(h.dimension), members);
    }
    if (o instanceof Workspace.Dimension)
    {
      List<String> members = new ArrayList<>();
      for (Workspace.Member m : ((Workspace.Dimension)o).members)
        members.add(m.value);
      return new Members(fundamental(dp, "STRING"), members);
    }
    if (o instanceof List)
      return new ListOf(dp, ((List<?>)o).toArray(), "SOURCE");
    throw new IllegalArgumentException("the OLAP stand-in has no Source for " + o);
  }

  /** A fundamental data type: a Source with no values of its own. */
  static final class Fundamental extends Definition
  {
    private final String m_name;

    Fundamental(String name)
    {
      m_name = name;
    }

    Source type() { return self; }
    String valueType() { return m_name; }
    List<Row> eval(Env env) { return new ArrayList<>(); }
  }

  /** The members of a dimension, hierarchy or level. */
  static final class Members extends Definition
  {
    private final Source m_type;
    private final List<Row> m_rows = new ArrayList<>();
    /** For the members of a level: the level's name, as the values of a level relation hold it. */
    private String m_level;

    Members(Source type, List<String> members)
    {
      m_type = type;
      for (String m : members)
        m_rows.add(new Row(new Object[0], m));
    }

    Source type() { return m_type; }
    String valueType() { return "STRING"; }
    List<Row> eval(Env env) { return m_rows; }
  }

  /**
   * An attribute: for the current member of its dimension, its value or values. The input is the
   * dimension for a hierarchy's relations too, so that the dimension, any of its hierarchies or
   * levels, or a selection of them gives the member; the values of a relation are members of its
   * hierarchy.
   */
  static final class AttributeValues extends Definition
  {
    private final Workspace.Attribute m_attribute;
    private final Source m_input, m_type;

    AttributeValues(DataProvider dp, Workspace.Attribute a)
    {
      m_attribute = a;
      Workspace.Hierarchy owner = null;
      for (Workspace.Hierarchy h : a.dimension.hierarchies)
        if (a == h.parentRelation || a == h.ancestorsRelation || a == h.levelRelation || a == h.levelDepthRelation)
          owner = h;
      m_input = dp.getEngineSource(a.dimension);
      m_type = a.dataType == null ? dp.getEngineSource(owner != null ? owner : a.dimension) : fundamental(dp, a.dataType);
    }

    List<Source> computeInputs() { return Collections.singletonList(m_input); }
    Source type() { return m_type; }
    String valueType() { return m_attribute.dataType == null ? "STRING" : m_attribute.dataType; }

    boolean singleValued()
    {
      for (Workspace.Hierarchy h : m_attribute.dimension.hierarchies)
        if (h.ancestorsRelation == m_attribute)
          return false;
      return true;
    }

    List<Row> eval(Env env)
    {
      Object member = env.get(m_input);
      Object v = member == null ? null : m_attribute.values.get(String.valueOf(member));
      if (v instanceof List)
      {
        List<Row> rows = new ArrayList<>();
        for (Object o : (List<?>)v)
          rows.add(new Row(new Object[0], o));
        return rows;
      }
      return single(v);
    }
  }

  /** A measure: the cell of the current members of its dimensions. */
  static final class MeasureValues extends Definition
  {
    private final Workspace.Measure m_measure;
    private final List<Source> m_dimensions = new ArrayList<>();
    private final Source m_type;

    MeasureValues(DataProvider dp, Workspace.Measure m)
    {
      m_measure = m;
      for (Workspace.Dimension d : m.dimensions)
        m_dimensions.add(dp.getEngineSource(d));
      m_type = fundamental(dp, m.dataType);
    }

    List<Source> computeInputs() { return m_dimensions; }
    Source type() { return m_type; }
    String valueType() { return m_measure.dataType; }

    boolean singleValued() { return true; }

    List<Row> eval(Env env)
    {
      List<String> key = new ArrayList<>(m_dimensions.size());
      for (Source d : m_dimensions)
      {
        Object member = env.get(d);
        if (member == null)
          return single(null);
        key.add(String.valueOf(member));
      }
      return single(m_measure.values.get(key));
    }
  }

  /** A template's Source: what the template's generator makes of the state current when it is used. */
  static final class Dynamic extends Definition
  {
    private final Template m_template;
    private final SourceGenerator m_generator;
    private Source m_generated;
    private Object m_generatedFrom;
    private int m_generatedAt = -1;

    Dynamic(Template template, SourceGenerator generator)
    {
      m_template = template;
      m_generator = generator;
    }

    synchronized Source current()
    {
      oracle.olapi.transaction.metadataStateManager.MetadataState state = m_template.getState();
      int g = Template.generation();
      if (m_generated == null || m_generatedFrom != state || m_generatedAt != g)
      {
        m_generated = m_generator.generateSource(state);
        m_generatedFrom = state;
        m_generatedAt = g;
      }
      if (m_generated == null)
        throw new IllegalStateException("the template made no Source");
      return m_generated;
    }

    List<Source> computeInputs() { return current().m_def.inputs(); }
    List<Source> computeOutputs() { return current().m_def.outputs(); }
    Source type() { return current().m_def.type(); }
    Source lineageParent() { return current(); }
    String valueType() { return current().m_def.valueType(); }
    boolean singleValued() { return current().m_def.singleValued(); }
    List<Source> elementSources() { return current().m_def.elementSources(); }
    List<Row> eval(Env env) { return current().m_def.eval(env); }
  }

  // ---------------------------------------------------------------- constants, lists, ranges

  /** Fixed values: constants, lists, the empty and the void Source. */
  static final class ListOf extends Definition
  {
    private final DataProvider m_dp;
    private final String m_valueType;
    private final List<Row> m_rows = new ArrayList<>();

    ListOf(DataProvider dp, Object[] values, String valueType)
    {
      m_dp = dp;
      m_valueType = valueType;
      for (Object v : values)
        m_rows.add(new Row(new Object[0], v));
    }

    Source type() { return fundamental(m_dp, m_valueType); }
    String valueType() { return m_valueType; }
    boolean singleValued() { return m_rows.size() == 1; }

    List<Row> eval(Env env) { return m_rows; }

    List<Source> elementSources()
    {
      List<Source> sources = new ArrayList<>();
      for (Row r : m_rows)
        if (r.value instanceof Source)
          sources.add((Source)r.value);
      return sources;
    }
  }

  /** The whole numbers from start to end. */
  static final class Range extends Definition
  {
    private final Source m_start, m_end;

    Range(Source start, Source end)
    {
      m_start = start;
      m_end = end;
    }

    List<Source> computeInputs() { return union(m_start.m_def.inputs(), m_end.m_def.inputs()); }
    Source type() { return fundamental(m_start.getDataProvider(), "INTEGER"); }
    String valueType() { return "INTEGER"; }

    List<Row> eval(Env env)
    {
      Object s = first(m_start, env), e = first(m_end, env);
      List<Row> rows = new ArrayList<>();
      if (s instanceof Number && e instanceof Number)
        for (long i = (long)Math.ceil(((Number)s).doubleValue()); i <= (long)Math.floor(((Number)e).doubleValue()); i++)
          rows.add(new Row(new Object[0], Integer.valueOf((int)i)));
      return rows;
    }
  }

  // ---------------------------------------------------------------- derived from one base

  /** A definition over a base Source, with the base's inputs, outputs, type and values unless changed. */
  abstract static class Derived extends Definition
  {
    final Source base;

    Derived(Source base)
    {
      this.base = base;
    }

    List<Source> computeInputs() { return base.m_def.inputs(); }
    List<Source> computeOutputs() { return base.m_def.outputs(); }
    Source type() { return base.m_def.type(); }
    Source lineageParent() { return base; }
    String valueType() { return base.m_def.valueType(); }
    List<Source> elementSources() { return base.m_def.elementSources(); }

    /** The inputs of s that base matches, which take base's value in each row. */
    List<Source> matchedBy(Source s)
    {
      List<Source> matched = new ArrayList<>();
      for (Source i : s.m_def.inputs())
        if (matches(base, i))
          matched.add(i);
      return matched;
    }

    static Env bindAll(Env env, List<Source> inputs, Object value)
    {
      for (Source i : inputs)
        env = env.bind(i, value);
      return env;
    }

    /**
     * The inputs of s (a condition or criterion on base's rows) that base or one of its outputs
     * matches, which take base's value or that output's value in each row.
     */
    List<Source> matchedByRow(Source s)
    {
      List<Source> matched = new ArrayList<>();
      List<Source> outputs = allOutputs(base);
      for (Source i : s.m_def.inputs())
        if (matches(base, i) || outputs.stream().anyMatch(o -> matches(o, i)))
          matched.add(i);
      return matched;
    }

    /**
     * Binds the inputs (of matchedByRow) to their values in a row of base: an input that one of
     * base's outputs matches takes that output's value, any other one base's value.
     */
    Env bindRow(Env env, List<Source> inputs, Row r)
    {
      List<Source> outputs = allOutputs(base);
      List<Object> values = null;
      for (Source i : inputs)
      {
        int k = 0;
        while (k < outputs.size() && !matches(outputs.get(k), i))
          k++;
        if (k == outputs.size())
          env = env.bind(i, r.value);
        else
        {
          if (values == null)
            values = allOutputValues(base, r);
          env = env.bind(i, values.get(k));
        }
      }
      return env;
    }
  }

  /** x.value(): the current value of an input. */
  static final class ValueOf extends Derived
  {
    private final Source m_input;

    ValueOf(Source base, Source input)
    {
      super(base);
      m_input = input;
    }

    List<Source> computeInputs() { return Collections.singletonList(m_input); }
    List<Source> computeOutputs() { return Collections.emptyList(); }
    Source type() { return base; }

    boolean singleValued() { return true; }

    List<Row> eval(Env env)
    {
      Object v = env.get(m_input);
      if (m_input != base && v != null && indexOf(base.m_def.eval(env), v) < 0)
        v = null;
      return single(v);
    }
  }

  /**
   * x.alias(): x's values under another Source, which an input of the alias itself (as of
   * alias.value()) tells apart from x. Joined, it matches what x matches: a relation of a hierarchy
   * (which the metadata hands out for an aliased hierarchy too) takes the alias's values.
   */
  static final class Alias extends Derived
  {
    Alias(Source base) { super(base); }

    List<Row> eval(Env env) { return base.m_def.eval(env); }
  }

  static final class Distinct extends Derived
  {
    Distinct(Source base) { super(base); }

    List<Row> eval(Env env)
    {
      return new ArrayList<>(new java.util.LinkedHashSet<>(base.m_def.eval(env)));
    }
  }

  /** With the base as input: the values of the Source that is the base's current value. */
  static final class Extract extends Derived
  {
    Extract(Source base) { super(base); }

    List<Source> computeInputs()
    {
      List<Source> in = Collections.singletonList(base);
      for (Source e : base.m_def.elementSources())
        in = union(in, e.m_def.inputs());
      return in;
    }

    List<Source> computeOutputs() { return Collections.emptyList(); }

    Source type()
    {
      List<Source> e = base.m_def.elementSources();
      return e.isEmpty() ? base.m_def.type() : e.get(0).m_def.type();
    }

    Source lineageParent() { return type(); }

    String valueType()
    {
      String t = null;
      for (Source e : base.m_def.elementSources())
      {
        String et = e.m_def.valueType();
        if (t == null || t.equals(et))
          t = et;
        else if (isNumeric(t) && isNumeric(et))
          t = "NUMBER";
        else
          return "SOURCE";
      }
      return t == null ? "SOURCE" : t;
    }

    List<Source> elementSources()
    {
      List<Source> all = new ArrayList<>();
      for (Source e : base.m_def.elementSources())
        all.addAll(e.m_def.elementSources());
      return all;
    }

    List<Row> eval(Env env)
    {
      Object current = env.get(base);
      if (!(current instanceof Source))
        return single(null);
      List<Row> rows = new ArrayList<>();
      for (Row e : ((Source)current).m_def.eval(env))
        rows.add(new Row(new Object[0], e.value));
      return rows;
    }
  }

  static boolean isNumeric(String t)
  {
    return "NUMBER".equals(t) || "INTEGER".equals(t);
  }

  /** base.join(joined, comparison, rule, visible). */
  static final class Join extends Derived
  {
    static final int SELECT = 0, ASCENDING = 1, DESCENDING = 2, REMOVE = 3;
    private final Source m_joined, m_comparison;
    private final int m_rule;
    private final boolean m_visible;

    Join(Source base, Source joined, Source comparison, int rule, boolean visible)
    {
      super(base);
      if (joined == null)
        throw new IllegalArgumentException("no Source to join");
      m_joined = joined;
      m_comparison = comparison;
      m_rule = rule;
      m_visible = visible;
    }

    /**
     * For each input of base, the joined Source (-1) or the index among allOutputs(joined) of the
     * output of it that matches the input, or null when nothing of joined matches it.
     */
    private Map<Source, Integer> baseMatches()
    {
      Map<Source, Integer> matched = new LinkedHashMap<>();
      List<Source> outputs = allOutputs(m_joined);
      for (Source i : base.m_def.inputs())
      {
        if (matches(m_joined, i))
          matched.put(i, -1);
        else
          for (int k = 0; k < outputs.size() && !matched.containsKey(i); k++)
            if (matches(outputs.get(k), i))
              matched.put(i, k);
      }
      return matched;
    }

    private List<Source> baseMatched()
    {
      return new ArrayList<>(baseMatches().keySet());
    }

    /**
     * The inputs of the joined Source that an output of base (or an output below it) without inputs
     * of its own matches, with the index of that output of base: the joined Source then varies with
     * base's output values.
     */
    private Map<Source, Integer> joinedByBaseOutputs()
    {
      Map<Source, Integer> matched = new LinkedHashMap<>();
      List<Source> outputs = base.m_def.outputs();
      for (Source i : m_joined.m_def.inputs())
        if (!matches(base, i))
          for (int k = 0; k < outputs.size() && !matched.containsKey(i); k++)
            if (outputs.get(k).m_def.inputs().isEmpty() && valueIn(outputs.get(k), null, i, true) != null)
              matched.put(i, k);
      return matched;
    }

    List<Source> computeInputs()
    {
      List<Source> in = minus(base.m_def.inputs(), baseMatched());
      in = union(in, minus(minus(m_joined.m_def.inputs(), matchedBy(m_joined)), new ArrayList<>(joinedByBaseOutputs().keySet())));
      if (m_comparison != null)
        in = union(in, m_comparison.m_def.inputs());
      return in;
    }

    List<Source> computeOutputs()
    {
      List<Source> out = new ArrayList<>(m_visible ? Collections.singletonList(m_joined) : m_joined.m_def.outputs());
      out.addAll(base.m_def.outputs());
      return out;
    }

    /**
     * The comparison's values; text compared with values of another type is read as that type (as
     * the workspace reads its stored text), and stays text when it can't be.
     */
    private List<Row> comparisonRows(Env env)
    {
      List<Row> rows = new ArrayList<>();
      for (Row c : m_comparison.m_def.eval(env))
        try
        {
          rows.add(c.value instanceof String ? new Row(c.outs, Workspace.convert((String)c.value, m_joined.m_def.valueType())) : c);
        }
        catch (RuntimeException e)
        {
          rows.add(c);
        }
      return rows;
    }

    /** The joined rows that the comparison lets through, in the order of the rule. */
    private List<Row> compare(List<Row> joined, Env env)
    {
      if (m_comparison == null)
        return joined;
      List<Row> comparison = comparisonRows(env);
      if (m_rule == REMOVE || m_rule == SELECT)
      {
        Set<Object> keys = keySet(comparison);
        // a level's Source compares as the level too: the values of a level relation name levels
        if (m_comparison.m_def instanceof Members && ((Members)m_comparison.m_def).m_level != null)
          keys.add(((Members)m_comparison.m_def).m_level);
        List<Row> kept = new ArrayList<>();
        for (Row r : joined)
          if ((r.value != null && keys.contains(key(r.value))) != (m_rule == REMOVE))
            kept.add(r);
        return kept;
      }
      List<Row> kept = new ArrayList<>();
      for (Row c : comparison)
        for (Row r : joined)
          if (same(r.value, c.value))
            kept.add(r);
      if (m_rule == DESCENDING)
        Collections.reverse(kept);
      return kept;
    }

    /**
     * The join when the joined Source has inputs that an output of base matches: for each value of
     * that output the joined values it gives; the result keeps the joined values (in the order they
     * first appear) as the slowest output, each with base's rows for the output values it came with.
     */
    private List<Row> evalVarying(Env env, Map<Source, Integer> byOutputs)
    {
      int k = byOutputs.values().iterator().next();
      Source output = base.m_def.outputs().get(k);
      Map<Row, List<Object>> byJoined = new LinkedHashMap<>();
      for (Row o : output.m_def.eval(env))
      {
        Object ov = outputValue(output, o);
        Env bound = env;
        for (Map.Entry<Source, Integer> m : byOutputs.entrySet())
          if (m.getValue() == k)
            bound = bound.bind(m.getKey(), valueIn(output, ov, m.getKey(), false));
        for (Row j : compare(m_joined.m_def.eval(bound), env))
          byJoined.computeIfAbsent(j, x -> new ArrayList<>()).add(ov);
      }
      Map<Source, Integer> baseMatches = baseMatches();
      List<Row> rows = new ArrayList<>();
      for (Map.Entry<Row, List<Object>> e : byJoined.entrySet())
      {
        Row j = e.getKey();
        List<Object> outputValues = baseMatches.values().stream().anyMatch(x -> x >= 0) ? allOutputValues(m_joined, j) : null;
        Env bound = env;
        for (Map.Entry<Source, Integer> m : baseMatches.entrySet())
          bound = bound.bind(m.getKey(), m.getValue() < 0 ? j.value : outputValues.get(m.getValue()));
        for (Row b : base.m_def.eval(bound))
          if (e.getValue().contains(b.outs[k]))
            rows.add(new Row(concat(joinedOuts(j), b.outs), b.value));
      }
      return rows;
    }

    /** The rows in the order of their joined values among the comparison's values (reversed for DESCENDING). */
    private List<Row> inComparisonOrder(List<Row> rows, List<Object> joinedValues, Env env)
    {
      List<Object> comparison = values(comparisonRows(env));
      Integer[] order = new Integer[rows.size()];
      int[] rank = new int[rows.size()];
      for (int i = 0; i < order.length; i++)
      {
        order[i] = i;
        int r = 0;
        while (r < comparison.size() && !same(comparison.get(r), joinedValues.get(i)))
          r++;
        rank[i] = m_rule == DESCENDING ? -r : r;
      }
      Arrays.sort(order, (a, b) -> Integer.compare(rank[a], rank[b]));
      List<Row> sorted = new ArrayList<>(rows.size());
      for (Integer i : order)
        sorted.add(rows.get(i));
      return sorted;
    }

    private Object[] joinedOuts(Row j)
    {
      return m_visible ? new Object[]{outputValue(m_joined, j)} : j.outs;
    }

    boolean singleValued() { return !m_visible && base.m_def.singleValued(); }

    List<Row> eval(Env env)
    {
      List<Row> rows = new ArrayList<>();
      List<Source> joinedMatched = matchedBy(m_joined);
      Map<Source, Integer> byOutputs = joinedMatched.isEmpty() ? joinedByBaseOutputs() : Collections.<Source, Integer>emptyMap();
      if (!byOutputs.isEmpty())
        return evalVarying(env, byOutputs);
      if (joinedMatched.isEmpty())
      {
        Map<Source, Integer> baseMatches = baseMatches();
        List<Row> joined = compare(m_joined.m_def.eval(env), env);
        // the ones before the first (cumulativeInterval(-1)) are no values, not NA
        if (joined.isEmpty() && singleValued()
            && !(m_joined.m_def instanceof RelativeInterval && ((RelativeInterval)m_joined.m_def).m_kind == RelativeInterval.CUMULATIVE && ((RelativeInterval)m_joined.m_def).m_end < 0))
          rows.add(new Row(new Object[outputs().size()], null));
        for (Row j : joined)
        {
          Object[] jOuts = joinedOuts(j);
          Env bound = env;
          List<Object> outputValues = baseMatches.values().stream().anyMatch(k -> k >= 0) ? allOutputValues(m_joined, j) : null;
          for (Map.Entry<Source, Integer> m : baseMatches.entrySet())
            bound = bound.bind(m.getKey(), m.getValue() < 0 ? j.value : outputValues.get(m.getValue()));
          for (Row b : base.m_def.eval(bound))
            rows.add(new Row(concat(jOuts, b.outs), b.value));
        }
      }
      else
      {
        List<Object> order = new ArrayList<>();
        for (Row b : base.m_def.eval(env))
          for (Row j : compare(m_joined.m_def.eval(bindAll(env, joinedMatched, b.value)), env))
          {
            rows.add(new Row(concat(joinedOuts(j), b.outs), b.value));
            order.add(j.value);
          }
        if (m_comparison != null && (m_rule == ASCENDING || m_rule == DESCENDING))
          rows = inComparisonOrder(rows, order, env);
      }
      return rows;
    }
  }

  /**
   * The value that input takes in the value v of output o (o itself, or an output below it), or
   * null; with probe, any non-null object when o or an output below it matches input.
   */
  static Object valueIn(Source o, Object v, Source input, boolean probe)
  {
    if (matches(o, input))
      return probe ? Boolean.TRUE : v instanceof Row ? ((Row)v).value : v;
    List<Source> outputs = o.m_def.outputs();
    for (int k = 0; k < outputs.size(); k++)
    {
      Object r = valueIn(outputs.get(k), v instanceof Row ? ((Row)v).outs[k] : null, input, probe);
      if (r != null || (!probe && matchesBelow(outputs.get(k), input)))
        return r;
    }
    return null;
  }

  private static boolean matchesBelow(Source o, Source input)
  {
    return valueIn(o, null, input, true) != null;
  }

  /** selectValues and removeValues. */
  static final class SelectValues extends Derived
  {
    private final Source m_values;
    private final boolean m_remove;

    SelectValues(Source base, Source values, boolean remove)
    {
      super(base);
      m_values = values;
      m_remove = remove;
    }

    List<Source> computeInputs() { return union(base.m_def.inputs(), m_values.m_def.inputs()); }

    List<Row> eval(Env env)
    {
      Set<Object> keys = keySet(m_values.m_def.eval(env));
      List<Row> kept = new ArrayList<>();
      for (Row r : base.m_def.eval(env))
        if ((r.value != null && keys.contains(key(r.value))) != m_remove)
          kept.add(r);
      return kept;
    }
  }

  /** select and remove by a condition on the base's values. */
  static final class Filter extends Derived
  {
    private final Source m_condition;
    private final boolean m_remove;

    Filter(Source base, Source condition, boolean remove)
    {
      super(base);
      m_condition = condition;
      m_remove = remove;
    }

    List<Source> computeInputs() { return union(base.m_def.inputs(), minus(m_condition.m_def.inputs(), matchedByRow(m_condition))); }

    List<Row> eval(Env env)
    {
      List<Source> matched = matchedByRow(m_condition);
      List<Row> kept = new ArrayList<>();
      for (Row r : base.m_def.eval(env))
      {
        boolean holds = false;
        for (Row c : m_condition.m_def.eval(bindRow(env, matched, r)))
          holds |= Boolean.TRUE.equals(c.value);
        if (holds != m_remove)
          kept.add(r);
      }
      return kept;
    }
  }

  static final class Append extends Derived
  {
    private final Source m_values;

    Append(Source base, Source values)
    {
      super(base);
      m_values = values;
    }

    List<Source> computeInputs() { return union(base.m_def.inputs(), m_values.m_def.inputs()); }
    List<Source> elementSources() { return union(base.m_def.elementSources(), m_values.m_def.elementSources()); }

    List<Row> eval(Env env)
    {
      List<Row> rows = new ArrayList<>(base.m_def.eval(env));
      int n = base.m_def.outputs().size();
      for (Row r : m_values.m_def.eval(env))
        rows.add(r.outs.length == n ? r : new Row(Arrays.copyOf(r.outs, n), r.value));
      return rows;
    }
  }

  /** The base's values ordered, within each run of equal outputs, by a criterion or by themselves. */
  static final class Sort extends Derived
  {
    private final Source m_criterion;
    private final boolean m_descending, m_nullsFirst;

    Sort(Source base, Source criterion, boolean descending, boolean nullsFirst)
    {
      super(base);
      m_criterion = criterion;
      m_descending = descending;
      m_nullsFirst = nullsFirst;
    }

    List<Source> computeInputs()
    {
      return m_criterion == null ? base.m_def.inputs() : union(base.m_def.inputs(), minus(m_criterion.m_def.inputs(), matchedByRow(m_criterion)));
    }

    List<Row> eval(Env env)
    {
      List<Row> rows = base.m_def.eval(env);
      List<Object> keys = new ArrayList<>(rows.size());
      List<Source> matched = m_criterion == null ? null : matchedByRow(m_criterion);
      for (Row r : rows)
        keys.add(m_criterion == null ? r.value : first(m_criterion, bindRow(env, matched, r)));
      Integer[] order = new Integer[rows.size()];
      for (int i = 0; i < order.length; i++)
        order[i] = i;
      Comparator<Integer> byKey = (a, b) -> {
        Object ka = keys.get(a), kb = keys.get(b);
        if (ka == null || kb == null)
          return ka == kb ? 0 : (ka == null) == m_nullsFirst ? -1 : 1;
        int c = compare(ka, kb);
        return m_descending ? -c : c;
      };
      List<Row> sorted = new ArrayList<>(rows.size());
      for (int s = 0; s < rows.size(); )
      {
        int e = group(rows, s)[1];
        Integer[] part = Arrays.copyOfRange(order, s, e);
        Arrays.sort(part, byKey);
        for (Integer i : part)
          sorted.add(rows.get(i));
        s = e;
      }
      return sorted;
    }
  }

  /** The base's values with each parent before its children; siblings ordered by a criterion or by themselves. */
  static final class HierarchicalSort extends Derived
  {
    private final Source m_parent, m_criterion;
    private final boolean m_descending, m_parentsFirst;

    HierarchicalSort(Source base, Source parent, Source criterion, boolean descending, boolean parentsFirst)
    {
      super(base);
      m_parent = parent;
      m_criterion = criterion;
      m_descending = descending;
      m_parentsFirst = parentsFirst;
    }

    List<Source> computeInputs()
    {
      List<Source> in = union(base.m_def.inputs(), minus(m_parent.m_def.inputs(), matchedByRow(m_parent)));
      return m_criterion == null ? in : union(in, minus(m_criterion.m_def.inputs(), matchedByRow(m_criterion)));
    }

    List<Row> eval(Env env)
    {
      List<Row> rows = base.m_def.eval(env);
      List<Source> parentMatched = matchedByRow(m_parent);
      List<Source> criterionMatched = m_criterion == null ? null : matchedByRow(m_criterion);
      Map<Object, List<Integer>> children = new LinkedHashMap<>();
      Set<Object> present = keySet(rows);
      List<Integer> roots = new ArrayList<>();
      List<Object> keys = new ArrayList<>();
      for (int i = 0; i < rows.size(); i++)
      {
        Row r = rows.get(i);
        Object p = first(m_parent, bindRow(env, parentMatched, r));
        keys.add(m_criterion == null ? r.value : first(m_criterion, bindRow(env, criterionMatched, r)));
        if (p == null || !present.contains(key(p)))
          roots.add(i);
        else
          children.computeIfAbsent(key(p), k -> new ArrayList<>()).add(i);
      }
      Comparator<Integer> byKey = (a, b) -> {
        int c = compare(keys.get(a), keys.get(b));
        return m_descending ? -c : c;
      };
      List<Row> sorted = new ArrayList<>(rows.size());
      add(roots, rows, children, byKey, sorted, new HashSet<>());
      return sorted;
    }

    private void add(List<Integer> level, List<Row> rows, Map<Object, List<Integer>> children, Comparator<Integer> byKey,
                     List<Row> sorted, Set<Integer> done)
    {
      level.sort(byKey);
      for (Integer i : level)
      {
        if (!done.add(i))
          continue;
        if (m_parentsFirst)
          sorted.add(rows.get(i));
        List<Integer> c = children.get(key(rows.get(i).value));
        if (c != null)
          add(new ArrayList<>(c), rows, children, byKey, sorted, done);
        if (!m_parentsFirst)
          sorted.add(rows.get(i));
      }
    }
  }

  /** With the base as input: the position of its current value among the base's values (in its run of equal outputs). */
  static final class Position extends Derived
  {
    Position(Source base) { super(base); }

    List<Source> computeInputs() { return union(base.m_def.inputs(), Collections.singletonList(base)); }
    List<Source> computeOutputs() { return Collections.emptyList(); }
    Source type() { return fundamental(base.getDataProvider(), "INTEGER"); }
    Source lineageParent() { return type(); }
    String valueType() { return "INTEGER"; }
    List<Source> elementSources() { return Collections.emptyList(); }

    boolean singleValued() { return true; }

    List<Row> eval(Env env)
    {
      List<Row> rows = base.m_def.eval(env);
      int i = indexOf(rows, env.get(base));
      return single(i < 0 ? null : Integer.valueOf(i - group(rows, i)[0] + 1));
    }
  }

  /** The positions among the base's values of the values of another Source. */
  static final class PositionOfValues extends Derived
  {
    private final Source m_values;

    PositionOfValues(Source base, Source values)
    {
      super(base);
      m_values = values;
    }

    List<Source> computeInputs() { return union(base.m_def.inputs(), m_values.m_def.inputs()); }
    List<Source> computeOutputs() { return m_values.m_def.outputs(); }
    Source type() { return fundamental(base.getDataProvider(), "INTEGER"); }
    Source lineageParent() { return type(); }
    String valueType() { return "INTEGER"; }
    List<Source> elementSources() { return Collections.emptyList(); }

    List<Row> eval(Env env)
    {
      List<Row> rows = base.m_def.eval(env);
      List<Row> positions = new ArrayList<>();
      for (Row v : m_values.m_def.eval(env))
      {
        int i = indexOf(rows, v.value);
        positions.add(new Row(v.outs, i < 0 ? null : Integer.valueOf(i + 1)));
      }
      return positions;
    }
  }

  /** The base's values at the positions start to end of each run of equal outputs. */
  static final class Interval extends Derived
  {
    private final Source m_start, m_end;

    Interval(Source base, Source start, Source end)
    {
      super(base);
      m_start = start;
      m_end = end;
    }

    List<Source> computeInputs() { return union(base.m_def.inputs(), union(m_start.m_def.inputs(), m_end.m_def.inputs())); }

    List<Row> eval(Env env)
    {
      Object s = first(m_start, env), e = first(m_end, env);
      double start = s instanceof Number ? ((Number)s).doubleValue() : 1;
      double end = e instanceof Number ? ((Number)e).doubleValue() : Double.MAX_VALUE;
      List<Row> rows = base.m_def.eval(env), kept = new ArrayList<>();
      for (int g = 0; g < rows.size(); )
      {
        int ge = group(rows, g)[1];
        for (int i = g; i < ge; i++)
          if (i - g + 1 >= start && i - g + 1 <= end)
            kept.add(rows.get(i));
        g = ge;
      }
      return kept;
    }
  }

  /** With the base as input: the base's values around its current value (cumulative, moving or offset). */
  static final class RelativeInterval extends Derived
  {
    static final int CUMULATIVE = 0, MOVING = 1;
    private final int m_kind, m_start, m_end;

    RelativeInterval(Source base, int kind, int start, int end)
    {
      super(base);
      m_kind = kind;
      m_start = start;
      m_end = end;
    }

    List<Source> computeInputs() { return union(base.m_def.inputs(), Collections.singletonList(base)); }

    List<Row> eval(Env env)
    {
      List<Row> rows = base.m_def.eval(env);
      int i = indexOf(rows, env.get(base));
      List<Row> kept = new ArrayList<>();
      if (i < 0)
        return kept;
      int[] g = group(rows, i);
      int from = m_kind == CUMULATIVE ? g[0] + m_start - 1 : i + m_start;
      int to = i + m_end;
      for (int k = Math.max(from, g[0]); k <= Math.min(to, g[1] - 1); k++)
        kept.add(rows.get(k));
      return kept;
    }
  }

  /** total, maximum, minimum, average and count over all the values. */
  static final class Aggregate extends Derived
  {
    static final int TOTAL = 0, MAXIMUM = 1, MINIMUM = 2, AVERAGE = 3, COUNT = 4;
    private final int m_function;

    Aggregate(Source base, int function)
    {
      super(base);
      m_function = function;
    }

    List<Source> computeOutputs() { return Collections.emptyList(); }
    Source type() { return fundamental(base.getDataProvider(), valueType()); }
    Source lineageParent() { return type(); }
    String valueType() { return m_function == COUNT ? "INTEGER" : "NUMBER"; }
    List<Source> elementSources() { return Collections.emptyList(); }

    boolean singleValued() { return true; }

    List<Row> eval(Env env)
    {
      List<Row> rows = base.m_def.eval(env);
      if (m_function == COUNT)
        return single(Integer.valueOf(rows.size()));
      // the total of no values at all is 0; of NA values alone NA
      if (m_function == TOTAL && rows.isEmpty())
        return single(Double.valueOf(0));
      return single(aggregate(values(rows), m_function));
    }
  }

  static Object aggregate(List<Object> values, int function)
  {
    Double result = null;
    int n = 0;
    for (Object v : values)
    {
      if (!(v instanceof Number))
        continue;
      double d = ((Number)v).doubleValue();
      n++;
      if (result == null)
        result = d;
      else if (function == Aggregate.MAXIMUM)
        result = Math.max(result, d);
      else if (function == Aggregate.MINIMUM)
        result = Math.min(result, d);
      else
        result = result + d;
    }
    if (result != null && function == Aggregate.AVERAGE)
      result = result / n;
    return result;
  }

  /**
   * Time series of a number Source over the members of one level of a hierarchy: the lag (by
   * members, or by days or months of the members' end dates), the moving aggregates and the
   * cumulative total within the parent (or an ancestor level).
   */
  static final class TimeSeries extends Derived
  {
    static final int LAG = 10, CUMULATIVE = 11;
    private final Workspace.Hierarchy m_hierarchy;
    private final Workspace.Level m_restartLevel;
    private final int m_function, m_start, m_end, m_unit;

    TimeSeries(Source base, Workspace.Hierarchy hierarchy, int function, int start, int end, Workspace.Level restartLevel, int unit)
    {
      super(base);
      m_hierarchy = hierarchy;
      m_function = function;
      m_start = start;
      m_end = end;
      m_restartLevel = restartLevel;
      m_unit = unit;
    }

    private Source timeInput()
    {
      Source h = base.getDataProvider().getEngineSource(m_hierarchy);
      for (Source i : base.m_def.inputs())
        if (matches(h, i))
          return i;
      throw new UnmatchedInputsException("the Source has no input of hierarchy " + m_hierarchy.id, h);
    }

    boolean singleValued() { return true; }

    List<Row> eval(Env env)
    {
      Source input = timeInput();
      Object current = env.get(input);
      Workspace.Level level = current == null ? null : m_hierarchy.levelOf.get(String.valueOf(current));
      if (level == null)
        return single(null);
      List<String> members = level.members;
      int i = members.indexOf(String.valueOf(current));
      List<String> targets = new ArrayList<>();
      if (m_function == LAG)
      {
        String t = m_unit == 0 ? (i - m_start >= 0 && i - m_start < members.size() ? members.get(i - m_start) : null)
                   : byDate(members, String.valueOf(current));
        if (t == null)
          return single(null);
        targets.add(t);
      }
      else if (m_function == CUMULATIVE)
      {
        String anchor = ancestor(String.valueOf(current));
        int from = i;
        while (from > 0 && same(ancestor(members.get(from - 1)), anchor))
          from--;
        targets.addAll(members.subList(Math.min(from + m_start, i), i + 1));
      }
      else
        for (int k = Math.max(0, i + m_start); k <= Math.min(members.size() - 1, i + m_end); k++)
          targets.add(members.get(k));
      List<Object> values = new ArrayList<>();
      for (String t : targets)
        values.add(first(base, env.bind(input, t)));
      return single(m_function == LAG ? values.get(0) : aggregate(values, m_function == CUMULATIVE ? Aggregate.TOTAL : m_function));
    }

    /**
     * The ancestor a cumulative total restarts at: none without a restart level (the total runs from
     * the level's first member), else the member's ancestor at that level, itself when it is of it.
     */
    private String ancestor(String member)
    {
      String p = m_restartLevel == null ? null : member;
      while (p != null && m_hierarchy.levelOf.get(p) != m_restartLevel)
        p = m_hierarchy.parents.get(p);
      return p;
    }

    /** The member of the same level whose end date lies m_start days (or months) before the member's. */
    private String byDate(List<String> members, String member)
    {
      Workspace.Attribute endDate = m_hierarchy.dimension.endDate;
      if (endDate == null)
        return null;
      LocalDate end = localDate(endDate.values.get(member));
      if (end == null)
        return null;
      LocalDate target = m_unit > 0 ? end.minusDays((long)m_start * m_unit) : end.minusMonths((long)m_start * -m_unit);
      for (String m : members)
      {
        LocalDate d = localDate(endDate.values.get(m));
        if (d != null && (m_unit > 0 ? d.equals(target) : d.getYear() == target.getYear() && d.getMonth() == target.getMonth()))
          return m;
      }
      return null;
    }
  }

  static LocalDate localDate(Object date)
  {
    if (date instanceof java.sql.Date)
      return ((java.sql.Date)date).toLocalDate();
    if (date instanceof java.util.Date)
      return ((java.util.Date)date).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    return null;
  }

  /** x.in(values): for each of x's values, whether it is among the values. */
  static final class In extends Derived
  {
    private final Source m_values;

    In(Source base, Source values)
    {
      super(base);
      m_values = values;
    }

    List<Source> computeInputs() { return union(base.m_def.inputs(), m_values.m_def.inputs()); }
    Source type() { return fundamental(base.getDataProvider(), "BOOLEAN"); }
    Source lineageParent() { return type(); }
    String valueType() { return "BOOLEAN"; }
    List<Source> elementSources() { return Collections.emptyList(); }

    boolean singleValued() { return base.m_def.singleValued(); }

    List<Row> eval(Env env)
    {
      Set<Object> keys = keySet(m_values.m_def.eval(env));
      List<Row> rows = new ArrayList<>();
      for (Row r : base.m_def.eval(env))
        rows.add(new Row(r.outs, Boolean.valueOf(r.value != null && keys.contains(key(r.value)))));
      return rows;
    }
  }

  // ---------------------------------------------------------------- value by value operations

  /**
   * An operation on the values of one or more Sources (arithmetic, comparisons, boolean and text
   * operations): the result has the union of their inputs and outputs, and a row for each
   * combination of their rows that agree on the outputs they share.
   */
  static final class Apply extends Definition
  {
    private final String m_op, m_valueType;
    private final Source[] m_operands;

    private Apply(String op, String valueType, Source[] operands)
    {
      m_op = op;
      m_valueType = valueType;
      m_operands = operands;
    }

    static Apply of(String op, String valueType, Source... operands)
    {
      for (Source s : operands)
        if (s == null)
          throw new IllegalArgumentException("no Source for the operation " + op);
      return new Apply(op, valueType, operands);
    }

    List<Source> computeInputs()
    {
      List<Source> in = new ArrayList<>();
      for (Source s : m_operands)
        in = union(in, s.m_def.inputs());
      return in;
    }

    List<Source> computeOutputs()
    {
      List<Source> out = new ArrayList<>();
      for (Source s : m_operands)
        out = union(out, s.m_def.outputs());
      return out;
    }

    Source type() { return fundamental(m_operands[0].getDataProvider(), m_valueType); }
    String valueType() { return m_valueType; }

    boolean singleValued()
    {
      for (Source s : m_operands)
        if (!s.m_def.singleValued())
          return false;
      return true;
    }

    List<Row> eval(Env env)
    {
      List<List<Row>> operandRows = new ArrayList<>();
      for (Source s : m_operands)
      {
        List<Row> rows = s.m_def.eval(env);
        // an operand with no value (and no outputs) takes part as NA
        operandRows.add(rows.isEmpty() && s.m_def.outputs().isEmpty() ? single(null) : rows);
      }
      List<Row> rows = new ArrayList<>();
      combine(0, operandRows, new Object[outputs().size()], new boolean[outputs().size()], new Object[m_operands.length], rows);
      return rows;
    }

    private void combine(int k, List<List<Row>> operandRows, Object[] outs, boolean[] set, Object[] values, List<Row> rows)
    {
      if (k == m_operands.length)
      {
        rows.add(new Row(outs.clone(), apply(values)));
        return;
      }
      List<Source> operandOutputs = m_operands[k].m_def.outputs();
      for (Row r : operandRows.get(k))
      {
        Object[] o = outs.clone();
        boolean[] s = set.clone();
        boolean agrees = true;
        for (int j = 0; j < operandOutputs.size() && agrees; j++)
        {
          int at = outputs().indexOf(operandOutputs.get(j));
          if (s[at])
            agrees = java.util.Objects.equals(o[at], r.outs[j]);
          o[at] = r.outs[j];
          s[at] = true;
        }
        if (agrees)
        {
          values[k] = r.value;
          combine(k + 1, operandRows, o, s, values, rows);
        }
      }
    }

    private Object apply(Object[] v)
    {
      Object a = v[0], b = v.length > 1 ? v[1] : null;
      switch (m_op)
      {
        case "hasValue": return Boolean.valueOf(a != null);
        case "and":
          if (Boolean.FALSE.equals(a) || Boolean.FALSE.equals(b)) return Boolean.FALSE;
          return a == null || b == null ? null : Boolean.TRUE;
        case "or":
          if (Boolean.TRUE.equals(a) || Boolean.TRUE.equals(b)) return Boolean.TRUE;
          return a == null || b == null ? null : Boolean.FALSE;
        case "implies": return Boolean.TRUE.equals(a) ? v[1] : v[2];
        case "toString": return a == null ? null : a instanceof Source ? ((Source)a).getID() : String.valueOf(a);
        case "toUppercase": return a == null ? null : String.valueOf(a).toUpperCase();
        case "toInteger":
          if (a instanceof Number) return Integer.valueOf(((Number)a).intValue());
          try { return a == null || String.valueOf(a).trim().isEmpty() ? null : Integer.valueOf(String.valueOf(a).trim()); }
          catch (NumberFormatException e) { return null; }
        case "negate": return a instanceof Number ? Double.valueOf(-((Number)a).doubleValue()) : null;
        default:
      }
      if (a == null || b == null)
        return null;
      switch (m_op)
      {
        case "eq": return Boolean.valueOf(same(a, b));
        case "ne": return Boolean.valueOf(!same(a, b));
        case "gt": return Boolean.valueOf(compare(a, b) > 0);
        case "ge": return Boolean.valueOf(compare(a, b) >= 0);
        case "lt": return Boolean.valueOf(compare(a, b) < 0);
        case "le": return Boolean.valueOf(compare(a, b) <= 0);
        case "like": return Boolean.valueOf(String.valueOf(a).matches(likePattern(String.valueOf(b))));
        case "plusDays": case "plusMonths":
          if (!(a instanceof java.util.Date) || !(b instanceof Number)) return null;
          Calendar c = Calendar.getInstance();
          c.setTime((java.util.Date)a);
          c.add("plusDays".equals(m_op) ? Calendar.DATE : Calendar.MONTH, ((Number)b).intValue());
          return new java.sql.Date(c.getTimeInMillis());
        default:
      }
      if (!(a instanceof Number) || !(b instanceof Number))
        return null;
      double x = ((Number)a).doubleValue(), y = ((Number)b).doubleValue();
      switch (m_op)
      {
        case "plus": return Double.valueOf(x + y);
        case "minus": return Double.valueOf(x - y);
        case "times": return Double.valueOf(x * y);
        case "divNA": return y == 0 ? null : Double.valueOf(x / y);
        default: return Double.valueOf(x / y);
      }
    }

    private static String likePattern(String like)
    {
      StringBuilder p = new StringBuilder();
      for (char ch : like.toCharArray())
        p.append(ch == '%' ? ".*" : ch == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(ch)));
      return p.toString();
    }
  }
}
