/*
 * Stand-in for the OLAP client API type oracle.olapi.data.cursor.CursorInput (the OLAP server's
 * client library can't be had here). Written for this project from its callers: gives the current
 * value of a ValueCursor to the cursors made with it, as of the last synchronize.
 */
package oracle.olapi.data.cursor;

public class CursorInput
{
  private final ValueCursor m_cursor;
  private Object m_value;
  private int m_generation;

  public CursorInput(ValueCursor cursor)
  {
    m_cursor = cursor;
    synchronize();
  }

  /** Takes the value cursor's current value; the cursors made with this input follow it. */
  public void synchronize()
  {
    m_value = m_cursor.hasCurrentValue() ? m_cursor.getCurrentValue() : null;
    m_generation++;
  }

  /** The stand-in's own accessor: the value taken at the last synchronize. */
  public Object getEngineValue()
  {
    return m_value;
  }

  /** The stand-in's own accessor: how often synchronize has run. */
  public int getEngineGeneration()
  {
    return m_generation;
  }
}
