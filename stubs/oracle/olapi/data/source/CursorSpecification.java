/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.CursorSpecification (the OLAP server's client library can't
 * be had here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.data.source;


/**
 * How a cursor over one Source (the root Source, one of its outputs or its values) is made: its
 * default fetch size (the number of values fetched at a time; -1 leaves it to the cursor) and
 * whether its parent start and end positions are calculated.
 */
public abstract class CursorSpecification
{
  private final Source m_source;
  private int m_defaultFetchSize = -1;
  private boolean m_parentStart, m_parentEnd;

  CursorSpecification(Source source)
  {
    m_source = source;
  }

  public Source getSource()
  {
    return m_source;
  }

  public void setDefaultFetchSize(int fetchSize)
  {
    m_defaultFetchSize = fetchSize;
  }

  public int getDefaultFetchSize()
  {
    return m_defaultFetchSize;
  }

  public void setParentStartCalculationSpecified(boolean specified)
  {
    m_parentStart = specified;
  }

  public boolean isParentStartCalculationSpecified()
  {
    return m_parentStart;
  }

  public void setParentEndCalculationSpecified(boolean specified)
  {
    m_parentEnd = specified;
  }

  public boolean isParentEndCalculationSpecified()
  {
    return m_parentEnd;
  }

  /** A specification for the Source: compound when it has outputs. */
  static CursorSpecification forSource(Source source)
  {
    return source.m_def.outputs().isEmpty() ? new ValueCursorSpecification(source) : new CompoundCursorSpecification(source);
  }
}
