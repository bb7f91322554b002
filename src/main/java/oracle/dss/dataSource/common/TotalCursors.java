package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * The total cursors of a query, one per edge and layer that has a total. The main-with-total
 * cube cursor merges their slices into its column and row edges.
 */
public class TotalCursors implements Cloneable, Serializable
{
  /** Whether the totals are computed from the main cursor's cells rather than read. */
  protected boolean m_selfCalc;
  /** The cursors keyed by "edge,layer". */
  protected Hashtable m_cursors = new Hashtable();

  public TotalCursors(boolean selfCalc)
  {
    m_selfCalc = selfCalc;
  }

  private static String key(int edge, int layer)
  {
    return edge + "," + layer;
  }

  public void add(int edge, int layer, TotalCubeCursor cursor)
  {
    if (cursor != null)
      m_cursors.put(key(edge, layer), cursor);
  }

  /**
   * @return the total cursor of the layer of the edge, or null
   */
  public TotalCubeCursor get(int edge, int layer)
  {
    return (TotalCubeCursor)m_cursors.get(key(edge, layer));
  }

  public boolean hasTotal(int edge, int layer)
  {
    return get(edge, layer) != null;
  }

  public int size()
  {
    return m_cursors.size();
  }

  /**
   * @return true if a layer of the edge has a total
   */
  public boolean anyTotals(int edge, MainWithTotalCubeCursor main)
  {
    for (Enumeration e = m_cursors.elements(); e.hasMoreElements();)
    {
      if (((TotalCubeCursor)e.nextElement()).getEdge() == edge)
        return true;
    }
    return false;
  }

  /**
   * @return the number of total slices the totals add to the edge: one for a total of the
   * outermost layer, else one per span of the main cursor's layer outside the total's
   */
  public int getTotalExtents(int edge, MainCubeCursor main) throws EdgeOutOfRangeException
  {
    int extent = 0;
    for (Enumeration e = m_cursors.elements(); e.hasMoreElements();)
    {
      TotalCubeCursor tc = (TotalCubeCursor)e.nextElement();
      if (tc.getEdge() != edge)
        continue;
      // a total of the outermost layer aggregates the whole edge: one slice; a total of an inner
      // layer has one slice per member combination of the layers outside it (a self-calculated
      // total's own cursor is not fetched, so these are counted on the main cursor)
      if (tc.getLayer() <= 0 || tc.edgeHasNoNodes(edge))
        extent++;
      else
        try
        {
          for (int s = 0; s < main.getEdgeExtent(edge); s += main.getDimensionSpan(edge, tc.getLayer() - 1, s))
            extent++;
        }
        catch (LayerOutOfRangeException | SliceOutOfRangeException ex)
        {
          throw new QueryRuntimeException(ex.getMessage(), ex);
        }
    }
    return extent;
  }

  public void initialize(Query query, boolean skipTotals) throws QueryException
  {
    if (skipTotals)
      return;
    for (Enumeration e = m_cursors.elements(); e.hasMoreElements();)
    {
      TotalCubeCursor tc = (TotalCubeCursor)e.nextElement();
      tc.setQuery(query);
      tc.initialize(false, false);
    }
  }

  public void setQuery(Query query)
  {
    for (Enumeration e = m_cursors.elements(); e.hasMoreElements();)
      ((TotalCubeCursor)e.nextElement()).setQuery(query);
  }

  public void setPage(int page) throws EdgeOutOfRangeException, SliceOutOfRangeException
  {
    for (Enumeration e = m_cursors.elements(); e.hasMoreElements();)
      ((TotalCubeCursor)e.nextElement()).setPage(page);
  }

  public void setPage(int pageIndex, int edge)
    throws EdgeOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException
  {
    for (Enumeration e = m_cursors.elements(); e.hasMoreElements();)
      ((TotalCubeCursor)e.nextElement()).setPage(pageIndex, edge);
  }

  public void resetEdgePositions(int edge) throws EdgeOutOfRangeException
  {
    for (Enumeration e = m_cursors.elements(); e.hasMoreElements();)
      ((TotalCubeCursor)e.nextElement()).resetEdgePositions(edge);
  }

  public void clearAllCaches()
  {
    for (Enumeration e = m_cursors.elements(); e.hasMoreElements();)
      ((TotalCubeCursor)e.nextElement()).clearAllCaches();
  }

  /**
   * Hands the cursor managers of the other cursor's totals to these totals.
   */
  public void transferCursorManager(MainWithTotalCubeCursor other)
  {
    TotalCursors theirs = other.getTotalCursors();
    if (theirs == null)
      return;
    for (Enumeration e = m_cursors.keys(); e.hasMoreElements();)
    {
      String k = (String)e.nextElement();
      TotalCubeCursor old = (TotalCubeCursor)theirs.m_cursors.get(k);
      if (old != null)
        ((TotalCubeCursor)m_cursors.get(k)).transferCursorManager(old);
    }
  }

  public Object clone(QueryManager qm) throws CloneNotSupportedException
  {
    TotalCursors tc = (TotalCursors)super.clone();
    tc.m_cursors = new Hashtable();
    for (Enumeration e = m_cursors.keys(); e.hasMoreElements();)
    {
      Object k = e.nextElement();
      TotalCubeCursor c = (TotalCubeCursor)m_cursors.get(k);
      tc.m_cursors.put(k, (qm != null) ? c.clone(qm) : c.clone());
    }
    return tc;
  }
}
