package oracle.dss.util.gui.layout;

import java.util.EventListener;

/**
 * Listens to the moves of dimensions in a {@link Layout}.
 */
public interface LayoutPivotingListener extends EventListener
{
  /**
   * Called before a dimension is moved; consuming the event vetoes the move.
   */
  public void layoutPivoting(LayoutPivotingEvent event);

  /**
   * Called after a dimension has been moved.
   */
  public void layoutPivoted(LayoutPivotingEvent event);
}
