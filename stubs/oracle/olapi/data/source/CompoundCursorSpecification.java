/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.CompoundCursorSpecification (the OLAP server's client library can't
 * be had here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.data.source;


import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.List;

/**
 * The specification of a cursor over a Source with outputs: one child specification per output
 * (slowest varying first) and one for the values.
 */
public class CompoundCursorSpecification extends CursorSpecification
{
  private final List m_outputs = new ArrayList();
  private final ValueCursorSpecification m_valueSpecification;

  CompoundCursorSpecification(Source source)
  {
    super(source);
    for (Source output : source.m_def.outputs())
      m_outputs.add(forSource(output));
    m_valueSpecification = new ValueCursorSpecification(source);
  }

  public List getOutputs()
  {
    return m_outputs;
  }

  public ValueCursorSpecification getValueCursorSpecification()
  {
    return m_valueSpecification;
  }

  /** Sets the default fetch size of every specification below this one. */
  public void specifyDefaultFetchSizeOnChildren(int fetchSize)
  {
    for (Object o : m_outputs)
    {
      CursorSpecification child = (CursorSpecification)o;
      child.setDefaultFetchSize(fetchSize);
      if (child instanceof CompoundCursorSpecification)
        ((CompoundCursorSpecification)child).specifyDefaultFetchSizeOnChildren(fetchSize);
    }
    m_valueSpecification.setDefaultFetchSize(fetchSize);
  }
}
