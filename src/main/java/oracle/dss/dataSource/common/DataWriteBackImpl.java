package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import oracle.dss.util.QDR;

/**
 * The cells written back on a cube cursor and not yet submitted (<code>QDRoverride</code>s),
 * with undo and redo of the writes (a group edit undoes as one), and the submit through the
 * query (its <code>WritebackWorker</code> side).
 */
public class DataWriteBackImpl implements Serializable
{
  protected transient CubeCursor m_cubeCursor;
  protected transient WritebackWorker m_worker;
  protected ArrayList m_overrides = new ArrayList();
  /** Each element: the Vector of {QDRoverride written, QDRoverride it replaced or null}. */
  protected Vector m_undo = new Vector();
  protected Vector m_redo = new Vector();
  /** The writes of the group edit in progress, or null. */
  protected Vector m_group;

  public DataWriteBackImpl(CubeCursor cubeCursor)
  {
    m_cubeCursor = cubeCursor;
  }

  public void setWritebackWorker(WritebackWorker worker)
  {
    m_worker = worker;
  }

  public ArrayList getQDRoverrideCollection()
  {
    return m_overrides;
  }

  public void setQDRoverrideCollection(ArrayList overrides)
  {
    m_overrides = (overrides == null) ? new ArrayList() : overrides;
  }

  private int find(QDR qdr)
  {
    for (int i = 0; i < m_overrides.size(); i++)
    {
      if (((QDRoverride)m_overrides.get(i)).isSameCell(qdr))
        return i;
    }
    return -1;
  }

  /**
   * Writes a value to a cell.
   *
   * @return true
   */
  public boolean setValue(Object data, int row, int column, String type)
  {
    QDR qdr = m_cubeCursor.getSetValueQDR(row, column);
    QDRoverride written = new QDRoverride(qdr, data);
    written.setQuery(m_cubeCursor.getQuery());
    int i = find(qdr);
    QDRoverride replaced = (i >= 0) ? (QDRoverride)m_overrides.set(i, written) : null;
    if (i < 0)
      m_overrides.add(written);
    Object[] edit = new Object[] {written, replaced};
    if (m_group != null)
      m_group.addElement(edit);
    else
    {
      Vector v = new Vector();
      v.addElement(edit);
      m_undo.addElement(v);
    }
    m_redo.removeAllElements();
    return true;
  }

  /**
   * @return the value written to the cell at the row and column, or null
   */
  public Object getValue(int row, int column, String type)
  {
    if (m_overrides.isEmpty())
      return null;
    QDR qdr;
    try
    {
      qdr = m_cubeCursor.getSetValueQDR(row, column);
    }
    catch (RuntimeException e)
    {
      return null;
    }
    int i = find(qdr);
    return (i < 0) ? null : ((QDRoverride)m_overrides.get(i)).getData();
  }

  public void startGroupEdit()
  {
    m_group = new Vector();
  }

  public void endGroupEdit()
  {
    if (m_group != null && !m_group.isEmpty())
      m_undo.addElement(m_group);
    m_group = null;
  }

  /**
   * Takes back the last write (or group of writes).
   *
   * @return false if there is nothing to undo
   */
  public boolean undoEdit()
  {
    if (m_undo.isEmpty())
      return false;
    Vector edits = (Vector)m_undo.remove(m_undo.size() - 1);
    for (int i = edits.size() - 1; i >= 0; i--)
    {
      Object[] edit = (Object[])edits.elementAt(i);
      int pos = m_overrides.indexOf(edit[0]);
      if (pos >= 0)
      {
        if (edit[1] != null)
          m_overrides.set(pos, edit[1]);
        else
          m_overrides.remove(pos);
      }
    }
    m_redo.addElement(edits);
    return true;
  }

  /**
   * Writes again what the last undo took back.
   *
   * @return false if there is nothing to redo
   */
  public boolean redoEdit()
  {
    if (m_redo.isEmpty())
      return false;
    Vector edits = (Vector)m_redo.remove(m_redo.size() - 1);
    for (int i = 0; i < edits.size(); i++)
    {
      Object[] edit = (Object[])edits.elementAt(i);
      int pos = (edit[1] != null) ? m_overrides.indexOf(edit[1]) : -1;
      if (pos >= 0)
        m_overrides.set(pos, edit[0]);
      else
        m_overrides.add(edit[0]);
    }
    m_undo.addElement(edits);
    return true;
  }

  /**
   * Submits the written cells (all for null) through the query.
   *
   * @return true if all were accepted
   */
  public boolean submitChanges(ArrayList qdrs)
  {
    ArrayList list = (qdrs == null) ? m_overrides : qdrs;
    if (list.isEmpty())
      return true;
    if (m_worker == null)
      return false;
    try
    {
      return m_worker.submit(list);
    }
    catch (QueryException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Forgets the written cells and their undo history.
   *
   * @return true
   */
  public boolean dropChanges()
  {
    m_overrides = new ArrayList();
    m_undo.removeAllElements();
    m_redo.removeAllElements();
    m_group = null;
    return true;
  }

  /**
   * Keeps only the given written cells (those a submit rejected).
   */
  public void setChangedQDRoverrides(ArrayList overrides)
  {
    m_overrides = (overrides == null) ? new ArrayList() : overrides;
  }
}
