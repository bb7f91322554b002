/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.SpecifiedCursorManager (the OLAP
 * server's client library can't be had here). Written for this project from its callers: makes the
 * cursors that read the Source of its specification. A Source with inputs is read with one
 * CursorInput per input Source, which gives that input's current value.
 */
package oracle.olapi.data.source;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.CursorInput;

public class SpecifiedCursorManager
{
  private CursorManagerSpecification m_specification;
  private Source[] m_inputSources;
  private boolean m_open = true;
  /** The inputs of the Source when the input Sources were last matched to them. */
  private List<Source> m_matched;

  SpecifiedCursorManager(CursorManagerSpecification specification, Source[] inputSources)
  {
    m_specification = specification;
    m_inputSources = inputSources != null ? inputSources : new Source[0];
    match(null);
  }

  /**
   * The index of the input Source that gives each input of the Source; throws
   * UnmatchedInputsException for an input that none gives (or, with inputs, that has no CursorInput).
   */
  private int[] match(CursorInput[] inputs)
  {
    Source source = m_specification.getSource();
    List<Source> needed = source.m_def.inputs();
    if (inputs == null)
      m_matched = needed;
    int[] given = new int[needed.size()];
    List<Source> unmatched = new ArrayList<>();
    for (int n = 0; n < given.length; n++)
    {
      given[n] = -1;
      for (int i = m_inputSources.length - 1; i >= 0; i--)
        if (Definition.matches(m_inputSources[i], needed.get(n)))
          given[n] = i;
      if (given[n] < 0 || (inputs != null && given[n] >= inputs.length))
        unmatched.add(needed.get(n));
    }
    if (!unmatched.isEmpty())
      throw new UnmatchedInputsException("the Source " + source + " has the unmatched inputs " + unmatched,
                                         unmatched.toArray(new Source[0]));
    return given;
  }

  public Cursor createCursor()
  {
    return createCursor(new CursorInput[0]);
  }

  /** A cursor whose inputs take the values of the cursor inputs, in the order of the input Sources. */
  public Cursor createCursor(CursorInput[] inputs)
  {
    if (!m_open)
      throw new IllegalStateException("the cursor manager is closed");
    int[] given = match(inputs != null ? inputs : new CursorInput[0]);
    List<Source> needed = m_specification.getSource().m_def.inputs();
    List<CursorInput> values = new ArrayList<>();
    for (int n = 0; n < given.length; n++)
      values.add(inputs[given[n]]);
    return EngineCursor.root(m_specification.getRootCursorSpecification(), needed, values);
  }

  public void setInputSources(Source[] inputSources)
  {
    m_inputSources = inputSources != null ? inputSources : new Source[0];
  }

  /**
   * True when the Source (a template's dynamic Source may change) no longer has the outputs that the
   * specification's cursor tree was made for, or has other inputs than the input Sources were matched
   * to; updateSpecification with a specification made anew fits them again, or throws
   * UnmatchedInputsException for an input that no input Source gives.
   */
  public boolean isSpecificationUpdateNeeded()
  {
    return !shape(m_specification.getRootCursorSpecification()).equals(shape(m_specification.getSource()))
      || !m_matched.equals(m_specification.getSource().m_def.inputs());
  }

  private static String shape(CursorSpecification spec)
  {
    StringBuilder sb = new StringBuilder("(");
    if (spec instanceof CompoundCursorSpecification)
      for (Object o : ((CompoundCursorSpecification)spec).getOutputs())
        sb.append(shape((CursorSpecification)o));
    return sb.append(')').toString();
  }

  private static String shape(Source source)
  {
    StringBuilder sb = new StringBuilder("(");
    for (Source o : source.m_def.outputs())
      sb.append(shape(o));
    return sb.append(')').toString();
  }

  public void updateSpecification(CursorManagerSpecification specification)
  {
    m_specification = specification;
    match(null);
  }

  public boolean isOpen()
  {
    return m_open;
  }

  public void close()
  {
    m_open = false;
  }
}
