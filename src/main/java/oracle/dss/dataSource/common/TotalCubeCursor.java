package oracle.dss.dataSource.common;

import java.util.BitSet;

import oracle.dss.selection.step.TotalStep;
import oracle.dss.util.QDR;

/**
 * The cube cursor of one total: the query evaluated with the totaled dimension aggregated by
 * the total step. It knows the edge and layer of the dimension it totals, and which of its edges
 * have no dimensions left.
 */
public class TotalCubeCursor extends CubeCursor
{
  protected TotalStep m_totalStep;
  protected int m_edge = -1;
  protected int m_layer = -1;
  protected BitSet m_edgesWithNoNodes = new BitSet();

  public TotalCubeCursor(boolean eval, int slice, QDR qdrPage, QueryManager qm) throws QueryException
  {
    super(eval, slice, qdrPage, qm);
  }

  public String getCubeCursorTypeName()
  {
    return "Total";
  }

  public TotalStep getTotalStep()
  {
    return m_totalStep;
  }

  public void setTotalStep(TotalStep ts)
  {
    m_totalStep = ts;
  }

  /**
   * @return the edge of the totaled dimension in the main query
   */
  public int getEdge()
  {
    return m_edge;
  }

  public void setEdge(int edge)
  {
    m_edge = edge;
  }

  /**
   * @return the layer of the totaled dimension in the main query
   */
  public int getLayer()
  {
    return m_layer;
  }

  public void setLayer(int layer)
  {
    m_layer = layer;
  }

  /**
   * Marks an edge of this cursor as holding no dimensions (all were aggregated).
   */
  public void setEdgeHasNoNodes(int edge)
  {
    m_edgesWithNoNodes.set(edge);
  }

  public boolean edgeHasNoNodes(int edge)
  {
    return m_edgesWithNoNodes.get(edge);
  }

  protected Object cloneProperties(CubeCursor clonedCursor) throws CloneNotSupportedException
  {
    TotalCubeCursor tc = (TotalCubeCursor)super.cloneProperties(clonedCursor);
    tc.m_totalStep = m_totalStep;
    tc.m_edge = m_edge;
    tc.m_layer = m_layer;
    tc.m_edgesWithNoNodes = (BitSet)m_edgesWithNoNodes.clone();
    return tc;
  }

  public Object clone(QueryManager qm) throws CloneNotSupportedException
  {
    return cloneSetup((TotalCubeCursor)super.clone(qm), null);
  }

  public Object clone() throws CloneNotSupportedException
  {
    return cloneSetup((TotalCubeCursor)super.clone(), null);
  }
}
