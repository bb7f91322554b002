/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.Source (the OLAP server's client
 * library can't be had here). Written for this project from its callers. A Source stands for a set
 * of values that the stand-in's engine evaluates (see Definition): the members of a workspace
 * dimension, hierarchy or level, an attribute or measure of the workspace, a constant or list, or
 * an operation on other Sources. A Source can have inputs (Sources whose current value it needs,
 * such as a measure's dimensions) and outputs (Sources joined to it whose values it is arranged by,
 * the latest joined one varying slowest).
 */
package oracle.olapi.data.source;

public class Source
{
  private final DataProvider m_dataProvider;
  private final String m_id;
  private final Object m_definition;
  final Definition m_def;

  /**
   * The stand-in's own constructor: a Source over a workspace object (a node of
   * oracle.express.engine.Workspace) or over an engine definition.
   */
  public Source(DataProvider dataProvider, Object definition)
  {
    m_dataProvider = dataProvider;
    m_definition = definition;
    m_id = dataProvider.nextSourceID();
    m_def = definition instanceof Definition ? (Definition)definition : Definition.forWorkspaceObject(dataProvider, definition);
    m_def.self = this;
  }

  public String getID()
  {
    return m_id;
  }

  public DataProvider getDataProvider()
  {
    return m_dataProvider;
  }

  /** The stand-in's own accessor (not an API member): what this Source was made from. */
  public Object getEngineDefinition()
  {
    return m_definition;
  }

  /** The Source whose values this Source's values are (for a fundamental type, its type Source). */
  public Source getDataType()
  {
    return m_def.type();
  }

  public String toString()
  {
    return m_id;
  }

  Source make(Definition d)
  {
    return Definition.make(m_dataProvider, d);
  }

  DataProvider dp()
  {
    return m_dataProvider;
  }

  // ---- values and identity

  /** A Source with this Source as input whose value is the input's current value. */
  public Source value()
  {
    return make(new Definition.ValueOf(this, this));
  }

  /** A Source with input source whose value is the input's current value when it is one of this Source's values. */
  public Source value(Source source)
  {
    return make(new Definition.ValueOf(this, source));
  }

  /** A Source with the same values whose value() is an input of its own. */
  public Source alias()
  {
    return make(new Definition.Alias(this));
  }

  public Source distinct()
  {
    return make(new Definition.Distinct(this));
  }

  /** The values of the Sources that are this Source's values. */
  public Source extract()
  {
    return make(new Definition.Extract(this));
  }

  // ---- joins

  public Source join(Source joined)
  {
    return join(joined, null, Definition.Join.SELECT, true);
  }

  public Source join(Source joined, Source comparison)
  {
    return join(joined, comparison, Definition.Join.SELECT, false);
  }

  public Source join(Source joined, String comparison)
  {
    return join(joined, dp().createConstantSource(comparison), Definition.Join.SELECT, false);
  }

  public Source join(Source joined, int[] comparison)
  {
    Object[] values = new Object[comparison.length];
    for (int i = 0; i < comparison.length; i++)
      values[i] = Integer.valueOf(comparison[i]);
    return join(joined, make(new Definition.ListOf(dp(), values, "INTEGER")), Definition.Join.SELECT, false);
  }

  public Source join(Source joined, Source comparison, boolean visible)
  {
    return join(joined, comparison, Definition.Join.SELECT, visible);
  }

  public Source join(Source joined, Source comparison, int comparisonRule)
  {
    return join(joined, comparison, comparisonRule, false);
  }

  /**
   * The values of this Source for each value of joined. Comparison rule 0 keeps the joined values
   * that are among the comparison's (in joined's order), 1 and 2 keep them in the comparison's
   * order or its reverse, 3 keeps those that are not among them. A visible joined Source becomes
   * the slowest output of the result.
   */
  public Source join(Source joined, Source comparison, int comparisonRule, boolean visible)
  {
    return make(new Definition.Join(this, joined, comparison, comparisonRule, visible));
  }

  public Source joinHidden(Source joined)
  {
    return join(joined, null, Definition.Join.SELECT, false);
  }

  /**
   * Orders this Source's values hierarchically under the parent relation, siblings by the values
   * of criterion (mode 1 ascending, any other descending).
   */
  public Source recursiveJoin(Source criterion, Source criterionType, Source parent, int mode, boolean parentsFirst, boolean restrict)
  {
    return make(new Definition.HierarchicalSort(this, parent, criterion, mode != 1 && mode != 4, parentsFirst));
  }

  // ---- selections

  public Source selectValues(Source values)
  {
    return make(new Definition.SelectValues(this, values, false));
  }

  public Source removeValues(Source values)
  {
    return make(new Definition.SelectValues(this, values, true));
  }

  public Source select(BooleanSource condition)
  {
    return make(new Definition.Filter(this, condition, false));
  }

  public Source remove(BooleanSource condition)
  {
    return make(new Definition.Filter(this, condition, true));
  }

  public Source appendValue(Source value)
  {
    return appendValues(value);
  }

  public Source appendValues(Source values)
  {
    return make(new Definition.Append(this, values));
  }

  // ---- order and positions

  public Source sortAscending()
  {
    return make(new Definition.Sort(this, null, false, false));
  }

  public Source sortDescending()
  {
    return make(new Definition.Sort(this, null, true, false));
  }

  public Source sortAscending(Source criterion)
  {
    return make(new Definition.Sort(this, criterion, false, false));
  }

  public Source sortDescending(Source criterion)
  {
    return make(new Definition.Sort(this, criterion, true, false));
  }

  public Source sortAscending(Source criterion, boolean nullsFirst)
  {
    return make(new Definition.Sort(this, criterion, false, nullsFirst));
  }

  public Source sortDescending(Source criterion, boolean nullsFirst)
  {
    return make(new Definition.Sort(this, criterion, true, nullsFirst));
  }

  public Source sortAscendingHierarchically(Source parent)
  {
    return make(new Definition.HierarchicalSort(this, parent, null, false, true));
  }

  public Source sortDescendingHierarchically(Source parent)
  {
    return make(new Definition.HierarchicalSort(this, parent, null, true, true));
  }

  /** With this Source as input: the 1-based position of the input's value among this Source's values. */
  public NumberSource position()
  {
    return (NumberSource)make(new Definition.Position(this));
  }

  /** The positions among this Source's values of the values of values. */
  public NumberSource positionOfValues(Source values)
  {
    return (NumberSource)make(new Definition.PositionOfValues(this, values));
  }

  /** The values at the positions start to end (1-based, inclusive). */
  public Source interval(int start, int end)
  {
    return interval(dp().createConstantSource(start), dp().createConstantSource(end));
  }

  public Source interval(NumberSource start, NumberSource end)
  {
    return make(new Definition.Interval(this, start, end));
  }

  /** With this Source as input: its values from the first up to the input's value. */
  public Source cumulativeInterval()
  {
    return cumulativeInterval(0);
  }

  /** With this Source as input: its values from the first up to end positions away from the input's value (-1: the ones before it). */
  public Source cumulativeInterval(int end)
  {
    return make(new Definition.RelativeInterval(this, Definition.RelativeInterval.CUMULATIVE, 1, end));
  }

  /** With this Source as input: its values from start to end positions away from the input's value. */
  public Source movingInterval(int start, int end)
  {
    return make(new Definition.RelativeInterval(this, Definition.RelativeInterval.MOVING, start, end));
  }

  /** With this Source as input: its value offset positions away from the input's value. */
  public Source offset(int offset)
  {
    return make(new Definition.RelativeInterval(this, Definition.RelativeInterval.MOVING, offset, offset));
  }

  public NumberSource count()
  {
    return (NumberSource)make(new Definition.Aggregate(this, Definition.Aggregate.COUNT));
  }

  // ---- conditions

  public BooleanSource hasValue()
  {
    return (BooleanSource)make(Definition.Apply.of("hasValue", "BOOLEAN", this));
  }

  public BooleanSource in(Source values)
  {
    return (BooleanSource)make(new Definition.In(this, values));
  }

  public BooleanSource eq(Source s)
  {
    return (BooleanSource)make(Definition.Apply.of("eq", "BOOLEAN", this, s));
  }

  public BooleanSource ne(Source s)
  {
    return (BooleanSource)make(Definition.Apply.of("ne", "BOOLEAN", this, s));
  }

  public BooleanSource gt(Source s)
  {
    return (BooleanSource)make(Definition.Apply.of("gt", "BOOLEAN", this, s));
  }

  public BooleanSource ge(Source s)
  {
    return (BooleanSource)make(Definition.Apply.of("ge", "BOOLEAN", this, s));
  }

  public BooleanSource lt(Source s)
  {
    return (BooleanSource)make(Definition.Apply.of("lt", "BOOLEAN", this, s));
  }

  public BooleanSource le(Source s)
  {
    return (BooleanSource)make(Definition.Apply.of("le", "BOOLEAN", this, s));
  }

  /** The values as whole numbers; a value that is no number (such as "") gives NA. */
  public NumberSource toIntegerSource()
  {
    return (NumberSource)make(Definition.Apply.of("toInteger", "INTEGER", this));
  }

  public StringSource toStringSource()
  {
    return (StringSource)make(Definition.Apply.of("toString", "STRING", this));
  }
}
