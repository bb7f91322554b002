/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.NumberSource (the OLAP server's client
 * library can't be had here). Written for this project from its callers: the operations they use,
 * evaluated by the stand-in's engine (see Definition).
 */
package oracle.olapi.data.source;


import oracle.olapi.metadata.mdm.MdmLevel;
import oracle.olapi.metadata.mdm.MdmLevelHierarchy;

/** A Source of numbers; NA is null, and arithmetic with NA gives NA. */
public class NumberSource extends Source
{
  NumberSource(DataProvider dataProvider, Object definition)
  {
    super(dataProvider, definition);
  }

  private NumberSource apply(String op, Object other)
  {
    Source s = other instanceof Source ? (Source)other : dp().createConstantSource(((Number)other).doubleValue());
    return (NumberSource)make(Definition.Apply.of(op, "NUMBER", this, s));
  }

  private BooleanSource compare(String op, Object other)
  {
    Source s = other instanceof Source ? (Source)other : dp().createConstantSource(((Number)other).doubleValue());
    return (BooleanSource)make(Definition.Apply.of(op, "BOOLEAN", this, s));
  }

  public NumberSource plus(NumberSource s) { return apply("plus", s); }
  public NumberSource plus(double d) { return apply("plus", d); }
  public NumberSource plus(int i) { return apply("plus", i); }
  public NumberSource minus(NumberSource s) { return apply("minus", s); }
  public NumberSource minus(double d) { return apply("minus", d); }
  public NumberSource minus(int i) { return apply("minus", i); }
  public NumberSource times(NumberSource s) { return apply("times", s); }
  public NumberSource times(double d) { return apply("times", d); }
  public NumberSource div(NumberSource s) { return apply("div", s); }

  /** Division; with allowDivideByZero false a zero divisor gives NA. */
  public NumberSource div(NumberSource s, boolean allowDivideByZero)
  {
    return apply(allowDivideByZero ? "div" : "divNA", s);
  }

  public NumberSource negate()
  {
    return (NumberSource)make(Definition.Apply.of("negate", "NUMBER", this));
  }

  public BooleanSource eq(int i) { return compare("eq", i); }
  public BooleanSource ne(int i) { return compare("ne", i); }
  public BooleanSource gt(int i) { return compare("gt", i); }
  public BooleanSource gt(NumberSource s) { return compare("gt", s); }
  public BooleanSource ge(NumberSource s) { return compare("ge", s); }
  public BooleanSource lt(NumberSource s) { return compare("lt", s); }
  public BooleanSource le(NumberSource s) { return compare("le", s); }

  // ---- aggregates over all the values (outputs included)

  public NumberSource total() { return aggregate(Definition.Aggregate.TOTAL); }
  public NumberSource maximum() { return aggregate(Definition.Aggregate.MAXIMUM); }
  public NumberSource minimum() { return aggregate(Definition.Aggregate.MINIMUM); }
  public NumberSource average() { return aggregate(Definition.Aggregate.AVERAGE); }

  private NumberSource aggregate(int function)
  {
    return (NumberSource)make(new Definition.Aggregate(this, function));
  }

  // ---- time series over the members of a hierarchy's levels

  /** The value at the member n members earlier in the same level of the hierarchy. */
  public NumberSource lag(MdmLevelHierarchy hierarchy, int n)
  {
    return timeSeries(hierarchy, Definition.TimeSeries.LAG, n, n, null, 0);
  }

  public NumberSource lagDays(MdmLevelHierarchy hierarchy, int n) { return timeSeries(hierarchy, Definition.TimeSeries.LAG, n, n, null, 1); }
  public NumberSource lagWeeks(MdmLevelHierarchy hierarchy, int n) { return timeSeries(hierarchy, Definition.TimeSeries.LAG, n, n, null, 7); }
  public NumberSource lagMonths(MdmLevelHierarchy hierarchy, int n) { return timeSeries(hierarchy, Definition.TimeSeries.LAG, n, n, null, -1); }
  public NumberSource lagQuarters(MdmLevelHierarchy hierarchy, int n) { return timeSeries(hierarchy, Definition.TimeSeries.LAG, n, n, null, -3); }
  public NumberSource lagYears(MdmLevelHierarchy hierarchy, int n) { return timeSeries(hierarchy, Definition.TimeSeries.LAG, n, n, null, -12); }

  /** The aggregate of the values at the members start to end members away in the same level. */
  public NumberSource movingTotal(MdmLevelHierarchy hierarchy, int start, int end) { return timeSeries(hierarchy, Definition.Aggregate.TOTAL, start, end, null, 0); }
  public NumberSource movingAverage(MdmLevelHierarchy hierarchy, int start, int end) { return timeSeries(hierarchy, Definition.Aggregate.AVERAGE, start, end, null, 0); }
  public NumberSource movingMinimum(MdmLevelHierarchy hierarchy, int start, int end) { return timeSeries(hierarchy, Definition.Aggregate.MINIMUM, start, end, null, 0); }
  public NumberSource movingMaximum(MdmLevelHierarchy hierarchy, int start, int end) { return timeSeries(hierarchy, Definition.Aggregate.MAXIMUM, start, end, null, 0); }

  /**
   * The total of the values of the members of the same level from the first one of the level
   * (skipping start members) up to the member itself.
   */
  public NumberSource cumulativeTotal(MdmLevelHierarchy hierarchy, int start)
  {
    return timeSeries(hierarchy, Definition.TimeSeries.CUMULATIVE, start, 0, null, 0);
  }

  /** As cumulativeTotal, restarting at each member of the ancestor level. */
  public NumberSource cumulativeTotal(MdmLevelHierarchy hierarchy, int start, MdmLevel ancestorLevel)
  {
    return timeSeries(hierarchy, Definition.TimeSeries.CUMULATIVE, start, 0, ancestorLevel, 0);
  }

  private NumberSource timeSeries(MdmLevelHierarchy hierarchy, int function, int start, int end, MdmLevel level, int unit)
  {
    return (NumberSource)make(new Definition.TimeSeries(this, hierarchy.getEngineHierarchy(), function, start, end,
                                                        level == null ? null : level.getEngineLevel(), unit));
  }
}
