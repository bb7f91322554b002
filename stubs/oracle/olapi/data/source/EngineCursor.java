/*
 * Part of the stand-in for the OLAP client API (the OLAP server's client library can't be had
 * here); not an API type. Written for this project from the callers of oracle.olapi.data.cursor:
 * the cursors that a SpecifiedCursorManager makes over the rows of an evaluated Source.
 *
 * The root cursor ranges over all the rows. Below a compound cursor, the cursor of output i ranges
 * over the distinct values of that output among the parent's rows that have the parent's current
 * values of outputs 0 to i-1; the value cursor over the values of the rows that have all the
 * current output values. Moving a child moves its parent to the first row that has the child's new
 * value. A parent start or end is a 1-based position of the parent; it is given only when the
 * cursor's specification asks for it.
 */
package oracle.olapi.data.source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import oracle.olapi.data.cursor.CompoundCursor;
import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.CursorInput;
import oracle.olapi.data.cursor.PositionOutOfBoundsException;
import oracle.olapi.data.cursor.ValueCursor;

abstract class EngineCursor implements Cursor
{
  private final CursorSpecification m_spec;
  /** The parent compound cursor, or null for the root. */
  private final Compound m_parent;
  /** The parent's output this cursor ranges over, or -1 for the parent's values. */
  private final int m_index;
  // the root's state
  private List<Definition.Row> m_rows;
  private int m_current;
  private List<Source> m_inputs;
  private List<CursorInput> m_inputValues;
  private int[] m_generations;

  EngineCursor(CursorSpecification spec, Compound parent, int index)
  {
    m_spec = spec;
    m_parent = parent;
    m_index = index;
  }

  static Cursor root(CursorSpecification spec, List<Source> inputs, List<CursorInput> inputValues)
  {
    EngineCursor root = spec instanceof CompoundCursorSpecification ? new Compound((CompoundCursorSpecification)spec, null, -1)
                        : new Value(spec, null, -1);
    root.m_inputs = inputs;
    root.m_inputValues = inputValues;
    root.refresh();
    return root;
  }

  /** Evaluates the Source again when a cursor input was synchronized since. */
  private void refresh()
  {
    int[] generations = new int[m_inputValues.size()];
    for (int i = 0; i < generations.length; i++)
      generations[i] = m_inputValues.get(i).getEngineGeneration();
    if (m_rows != null && Arrays.equals(generations, m_generations))
      return;
    Definition.Env env = Definition.Env.EMPTY;
    for (int i = 0; i < m_inputs.size(); i++)
      env = env.bind(m_inputs.get(i), m_inputValues.get(i).getEngineValue());
    m_rows = m_spec.getSource().m_def.eval(env);
    m_generations = generations;
    m_current = m_rows.isEmpty() ? -1 : 0;
  }

  // ---- the elements this cursor ranges over, and the current one

  // elements() and context() are cached until the parent's elements or current position change
  private List<Object> m_elements;
  private Object m_elementsOf;
  private int m_elementsAt;

  /** The rows (for a compound cursor) or values of this cursor. */
  List<Object> elements()
  {
    if (m_parent == null)
    {
      refresh();
      if (m_elements == null || m_elementsOf != m_rows)
      {
        m_elements = this instanceof Compound ? new ArrayList<Object>(m_rows) : new ArrayList<Object>(Definition.values(m_rows));
        m_elementsOf = m_rows;
      }
      return m_elements;
    }
    List<Object> parentElements = m_parent.elements();
    int at = m_parent.current();
    if (m_elements != null && m_elementsOf == parentElements && m_elementsAt == at)
      return m_elements;
    List<Object> elements = new ArrayList<>();
    for (int j : m_parent.context(m_index))
    {
      Object e = element(m_parent.row(j));
      if (m_index < 0 || !elements.contains(e))
        elements.add(e);
    }
    m_elements = elements;
    m_elementsOf = parentElements;
    m_elementsAt = at;
    return elements;
  }

  private Object element(Definition.Row row)
  {
    return m_index < 0 ? row.value : row.outs[m_index];
  }

  int current()
  {
    if (m_parent == null)
    {
      refresh();
      return m_current;
    }
    int c = m_parent.current();
    if (c < 0)
      return -1;
    List<Integer> context = m_parent.context(m_index);
    if (m_index < 0)
      return context.indexOf(c);
    return elements().indexOf(element(m_parent.row(c)));
  }

  void moveTo(int index)
  {
    if (m_parent == null)
    {
      m_current = index;
      return;
    }
    List<Integer> context = m_parent.context(m_index);
    if (m_index < 0)
    {
      m_parent.moveTo(context.get(index));
      return;
    }
    Object target = elements().get(index);
    for (int j : context)
      if (Objects.equals(element(m_parent.row(j)), target))
      {
        m_parent.moveTo(j);
        return;
      }
  }

  // ---- Cursor

  public long getExtent()
  {
    return elements().size();
  }

  public long getPosition()
  {
    return current() + 1;
  }

  public void setPosition(long position)
  {
    long extent = getExtent();
    if (position < 1 || position > extent)
      throw new PositionOutOfBoundsException("position " + position + " is outside 1 to " + extent);
    moveTo((int)position - 1);
  }

  public long getParentStart()
  {
    if (!m_spec.isParentStartCalculationSpecified())
      throw new IllegalStateException("the cursor's specification does not ask for its parent start");
    return span()[0];
  }

  public long getParentEnd()
  {
    if (!m_spec.isParentEndCalculationSpecified())
      throw new IllegalStateException("the cursor's specification does not ask for its parent end");
    return span()[1];
  }

  /** The first and last 1-based positions of the parent that have this cursor's current value. */
  private long[] span()
  {
    if (m_parent == null)
      return new long[]{1, getExtent()};
    int c = m_parent.current();
    if (c < 0)
      return new long[]{0, 0};
    if (m_index < 0)
      return new long[]{c + 1, c + 1};
    long first = -1, last = -1;
    Object value = element(m_parent.row(c));
    for (int j : m_parent.context(m_index))
      if (Objects.equals(element(m_parent.row(j)), value))
      {
        if (first < 0)
          first = j + 1;
        last = j + 1;
      }
    return new long[]{first, last};
  }

  /** A cursor over a Source with outputs. */
  static final class Compound extends EngineCursor implements CompoundCursor
  {
    private final com.sun.java.util.collections.List m_outputs = new com.sun.java.util.collections.ArrayList();
    private final Value m_valueCursor;

    Compound(CompoundCursorSpecification spec, Compound parent, int index)
    {
      super(spec, parent, index);
      List<?> outputs = spec.getOutputs();
      for (int i = 0; i < outputs.size(); i++)
      {
        Object o = outputs.get(i);
        m_outputs.add(o instanceof CompoundCursorSpecification ? new Compound((CompoundCursorSpecification)o, this, i)
                      : new Value((CursorSpecification)o, this, i));
      }
      m_valueCursor = new Value(spec.getValueCursorSpecification(), this, -1);
    }

    Definition.Row row(int j)
    {
      return (Definition.Row)elements().get(j);
    }

    private final java.util.Map<Integer, List<Integer>> m_contexts = new java.util.HashMap<>();
    private Object m_contextsOf;
    private int m_contextsAt;

    /** The indexes of the rows that have the current row's values of the outputs before output (all outputs for -1). */
    List<Integer> context(int output)
    {
      List<Object> rows = elements();
      int c = current();
      if (m_contextsOf != rows || m_contextsAt != c)
      {
        m_contexts.clear();
        m_contextsOf = rows;
        m_contextsAt = c;
      }
      List<Integer> context = m_contexts.get(output);
      if (context != null)
        return context;
      context = new ArrayList<>();
      if (c >= 0)
      {
        Object[] outs = ((Definition.Row)rows.get(c)).outs;
        int n = output < 0 ? outs.length : output;
        for (int j = 0; j < rows.size(); j++)
          if (Arrays.equals(Arrays.copyOf(((Definition.Row)rows.get(j)).outs, n), Arrays.copyOf(outs, n)))
            context.add(j);
      }
      m_contexts.put(output, context);
      return context;
    }

    public com.sun.java.util.collections.List getOutputs()
    {
      return m_outputs;
    }

    public ValueCursor getValueCursor()
    {
      return m_valueCursor;
    }
  }

  /** A cursor over values. */
  static final class Value extends EngineCursor implements ValueCursor
  {
    Value(CursorSpecification spec, Compound parent, int index)
    {
      super(spec, parent, index);
    }

    public boolean hasCurrentValue()
    {
      int c = current();
      return c >= 0 && elements().get(c) != null;
    }

    public Object getCurrentValue()
    {
      int c = current();
      if (c < 0)
        throw new PositionOutOfBoundsException("the cursor has no current position");
      Object v = elements().get(c);
      return v instanceof Definition.Row ? ((Definition.Row)v).value : v;
    }
  }
}
