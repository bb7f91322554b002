package oracle.dss.dataSource.common;

import java.util.BitSet;

/**
 * This class reports a layout change that has occurred.
 */

public class LayoutChangedEvent extends LayoutEvent
{
  /**
   * Constructor
   * @param source Object source of this event.
   * @param dimensions BitSet of new layout
   * @param formerDims String[][] of the former dimensioning
   */
  public LayoutChangedEvent(Object source, BitSet dimensions, String[][] formerDims)
  {
    // After-the-fact event carrying the new layout and the former dimensioning. It is not
    // Consumable, so the change cannot be vetoed here.
    super(source, dimensions, formerDims);
  }

  /**
   * Constructor
   * @param source Object source of this event.
   * @param dimensions BitSet of new layout
   * @param dropedBefore String of the dimension key droping the dimension being moved.
   * @param from String Source key to move.
   * @param formerDims String[][] of the former dimensioning
   * @param moveTo position to move to.
   */
  public LayoutChangedEvent(Object source, BitSet dimensions, String dropedBefore, String from, String[][] formerDims, int moveTo)
  {
    // Drag-style move: a key dropped before another key at position moveTo. All values pass
    // unchanged to LayoutEvent.
    super(source, dimensions, dropedBefore, from, formerDims, moveTo);
  }

  /**
   * Constructor
   * @param source Object source of this event.
   * @param dimensions BitSet of new layout
   * @param dropedBefore String of the dimension key droping the dimension being moved.
   * @param from String Source key to move.
   * @param formerDims String[][] of the former dimensioning
   */
  public LayoutChangedEvent(Object source, BitSet dimensions, String dropedBefore, String from, String[][] formerDims)
  {
    // Same move as above, without a target position.
    super(source, dimensions, dropedBefore, from, formerDims);
  }

  /**
   * Constructor
   * @param source Object source of this event.
   * @param from Source position to move from
   * @param to Position to move to.
   * @param formerDims String[][] of the former dimensioning
   */
  public LayoutChangedEvent(Object source, int from, int to, String[][] formerDims)
  {
    // Move by position only: from and to pass unchanged to LayoutEvent.
    super(source, from, to, formerDims);
  }
}
