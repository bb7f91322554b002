/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.DataProvider (the OLAP server's
 * client library can't be had here). Written for this project from its callers: it hands out the
 * fundamental types, makes constant, list, range, empty and void Sources, and makes the cursor
 * manager specifications and cursor managers that read Sources; each Source gets a runtime id
 * unique in its provider.
 */
package oracle.olapi.data.source;

import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;

public abstract class DataProvider
{
  private final FundamentalMetadataProvider m_fundamentalMetadataProvider = new FundamentalMetadataProvider();
  private int m_lastSourceID;
  private final Map<Object, Source> m_engineSources = new IdentityHashMap<Object, Source>();
  private Source m_emptySource, m_voidSource;

  public FundamentalMetadataProvider getFundamentalMetadataProvider()
  {
    return m_fundamentalMetadataProvider;
  }

  /** A Source whose values are the given Sources, in this order (extract gives their values). */
  public Source createListSource(Source[] elements)
  {
    return Definition.make(this, new Definition.ListOf(this, elements, "SOURCE"));
  }

  public StringSource createListSource(String[] values)
  {
    return (StringSource)Definition.make(this, new Definition.ListOf(this, values, "STRING"));
  }

  /** The whole numbers from the value of start to the value of end. */
  public NumberSource createRangeSource(NumberSource start, NumberSource end)
  {
    return (NumberSource)Definition.make(this, new Definition.Range(start, end));
  }

  public StringSource createConstantSource(String value)
  {
    return (StringSource)constant(value, "STRING");
  }

  public BooleanSource createConstantSource(boolean value)
  {
    return (BooleanSource)constant(Boolean.valueOf(value), "BOOLEAN");
  }

  public NumberSource createConstantSource(int value)
  {
    return (NumberSource)constant(Integer.valueOf(value), "INTEGER");
  }

  public NumberSource createConstantSource(long value)
  {
    return (NumberSource)constant(Long.valueOf(value), "NUMBER");
  }

  public NumberSource createConstantSource(float value)
  {
    return (NumberSource)constant(Double.valueOf(value), "NUMBER");
  }

  public NumberSource createConstantSource(double value)
  {
    return (NumberSource)constant(Double.valueOf(value), "NUMBER");
  }

  public DateSource createConstantSource(Date value)
  {
    return (DateSource)constant(value, "DATE");
  }

  /** A Source whose one value is the given Source. */
  public Source createConstantSource(Source value)
  {
    return constant(value, "SOURCE");
  }

  private Source constant(Object value, String valueType)
  {
    return Definition.make(this, new Definition.ListOf(this, new Object[]{value}, valueType));
  }

  /** The Source with no values. */
  public synchronized Source getEmptySource()
  {
    if (m_emptySource == null)
      m_emptySource = Definition.make(this, new Definition.ListOf(this, new Object[0], "STRING"));
    return m_emptySource;
  }

  /** The Source with one NA value, which joins to anything without adding values of its own. */
  public synchronized Source getVoidSource()
  {
    if (m_voidSource == null)
      m_voidSource = Definition.make(this, new Definition.ListOf(this, new Object[]{null}, "VOID"));
    return m_voidSource;
  }

  public CursorManagerSpecification createCursorManagerSpecification(Source source)
  {
    return new CursorManagerSpecification(source);
  }

  public SpecifiedCursorManager createCursorManager(CursorManagerSpecification specification)
  {
    return createCursorManager(specification, null);
  }

  /** A cursor manager whose cursors take the current values of the input Sources from CursorInputs. */
  public SpecifiedCursorManager createCursorManager(CursorManagerSpecification specification, Source[] inputSources)
  {
    return new SpecifiedCursorManager(specification, inputSources);
  }

  /**
   * The stand-in's own accessor (not an API member): the one Source of this provider for a
   * workspace object or fundamental type, so that every metadata object over it gives the same
   * Source.
   */
  public synchronized Source getEngineSource(Object definition)
  {
    Source source = m_engineSources.get(definition);
    if (source == null)
    {
      source = Definition.make(this, Definition.forWorkspaceObject(this, definition));
      m_engineSources.put(definition, source);
    }
    return source;
  }

  /**
   * The stand-in's own (not an API member): the transaction provider whose transactions keep the
   * states of this provider's templates, or null.
   */
  protected oracle.olapi.transaction.TransactionProvider getEngineTransactionProvider()
  {
    return null;
  }

  /** Drops the Sources made by getEngineSource (the stand-in's own, for a closing provider). */
  protected synchronized void clearEngineSources()
  {
    m_engineSources.clear();
  }

  synchronized String nextSourceID()
  {
    return "S" + (++m_lastSourceID);
  }
}
