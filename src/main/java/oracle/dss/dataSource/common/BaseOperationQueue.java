package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.Vector;

import oracle.dss.util.Operation;

/**
 * The operations a query has queued for its evaluation, in order. With auto update on, each
 * added operation is sent at once through <code>update</code>; with it off, operations wait
 * until <code>update</code> is called. A subclass decides where <code>update</code> sends them.
 */
public abstract class BaseOperationQueue implements Cloneable, Serializable
{
  /** The names of the operations that rebuild the query's cursors. */
  private static final String[] CURSOR_GENERATING = {
    "setEvaluateCursor", "initQuery", "initCubeQuery", "layout", "pivot", "swap", "swapEdges",
    "drill", "applySelection", "applySelections", "removeSelection", "addCubeMeasures",
    "removeCubeMeasures", "setMeasures", "setTotal", "refresh", "refreshAll", "setQueryState",
    "recover", "replSel", "setUniverseSelection", "setMemberLevel", "applyDataMap",
    "applyMetadataMap", "setDataMap", "setMetadataMap"};

  protected Vector m_operations = new Vector();
  protected boolean m_autoUpdate;
  protected transient QueryManager m_client;
  protected int m_id;
  /** True while no proxy can take the operations. */
  protected boolean m_holdForProxy;
  /** True while operations wait for an update. */
  protected boolean m_heldOps;

  /**
   * @param autoUpdate whether operations are sent as they are added
   * @param client the query manager of the query, or null
   * @param id the ID of the query
   */
  public BaseOperationQueue(boolean autoUpdate, QueryManager client, int id)
  {
    m_autoUpdate = autoUpdate;
    m_client = client;
    m_id = id;
  }

  public int getID()
  {
    return m_id;
  }

  public void setID(int id)
  {
    m_id = id;
  }

  public QueryManager getQueryManager()
  {
    return m_client;
  }

  public void setQueryManager(QueryManager client)
  {
    m_client = client;
  }

  public boolean isAutoUpdate()
  {
    return m_autoUpdate;
  }

  /**
   * Switching auto update on sends the waiting operations.
   */
  public void setAutoUpdate(boolean autoUpdate) throws Throwable
  {
    m_autoUpdate = autoUpdate;
    if (autoUpdate && m_operations.size() > 0)
      update();
  }

  public boolean isHoldForProxy()
  {
    return m_holdForProxy;
  }

  public void setHoldForProxy(boolean hold)
  {
    m_holdForProxy = hold;
  }

  /**
   * @return true if operations were added while they could not be sent
   */
  public boolean areOpsHeldForProxy()
  {
    return m_heldOps;
  }

  public Vector getOperations()
  {
    return m_operations;
  }

  /**
   * Adds the operation at the end; sends the queue if auto update is on.
   *
   * @return what <code>update</code> returns, or null
   */
  public Object addOperation(Operation op) throws Throwable
  {
    return addOperation(op, m_operations.size());
  }

  public Object addOperation(Operation op, int index) throws Throwable
  {
    m_operations.insertElementAt(op, Math.min(Math.max(index, 0), m_operations.size()));
    if (m_autoUpdate && !m_holdForProxy)
      return update();
    m_heldOps = true;
    return null;
  }

  public void removeOperation(Operation op)
  {
    m_operations.removeElement(op);
  }

  public void flush()
  {
    m_operations.removeAllElements();
  }

  /**
   * @return the last queued operation that rebuilds the cursors, or null
   */
  public Operation getLastCursorGeneratingOperation()
  {
    for (int i = m_operations.size() - 1; i >= 0; i--)
    {
      Operation op = (Operation)m_operations.elementAt(i);
      for (int j = 0; j < CURSOR_GENERATING.length; j++)
      {
        if (CURSOR_GENERATING[j].equals(op.getName()))
          return op;
      }
    }
    return null;
  }

  /**
   * Sends the queued operations.
   *
   * @return the result of the last operation, or null
   */
  public abstract Object update() throws Throwable;

  /**
   * An empty copy with the same settings.
   */
  public Object clone() throws CloneNotSupportedException
  {
    BaseOperationQueue q = (BaseOperationQueue)super.clone();
    q.m_operations = new Vector();
    q.m_heldOps = false;
    return q;
  }
}
