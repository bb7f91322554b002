package oracle.dss.util.gui.layout;

import java.util.EventObject;

/**
 * Tells of a dimension that the user moves from one edge and layer of a {@link Layout} to
 * another. Sent to {@link LayoutPivotingListener#layoutPivoting} before the move, where a
 * listener may veto it with {@link #consume}, and to {@link LayoutPivotingListener#layoutPivoted}
 * after it.
 */
public class LayoutPivotingEvent extends EventObject
{
  private int m_sourceEdge;
  private int m_sourceLayer;
  private int m_destinationEdge;
  private int m_destinationLayer;
  private boolean m_swap;
  private boolean m_consumed;

  /**
   * @param source           the layout the dimension is moved in
   * @param sourceEdge       the edge the dimension is on
   * @param sourceLayer      its layer on that edge
   * @param destinationEdge  the edge it moves to
   * @param destinationLayer the layer it moves to
   * @param swap             <code>true</code> when the dimension changes places with the one at
   *                         the destination, <code>false</code> when it is taken out and put in
   *                         before it
   */
  public LayoutPivotingEvent(Object source, int sourceEdge, int sourceLayer,
                             int destinationEdge, int destinationLayer, boolean swap)
  {
    super(source);
    m_sourceEdge = sourceEdge;
    m_sourceLayer = sourceLayer;
    m_destinationEdge = destinationEdge;
    m_destinationLayer = destinationLayer;
    m_swap = swap;
  }

  public int getSourceEdge()
  {
    return m_sourceEdge;
  }

  public int getSourceLayer()
  {
    return m_sourceLayer;
  }

  public int getDestinationEdge()
  {
    return m_destinationEdge;
  }

  public int getDestinationLayer()
  {
    return m_destinationLayer;
  }

  public boolean isSwap()
  {
    return m_swap;
  }

  /**
   * Vetoes the move; the layout is left as it was.
   */
  public void consume()
  {
    m_consumed = true;
  }

  public boolean isConsumed()
  {
    return m_consumed;
  }
}
