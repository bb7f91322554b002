package oracle.dss.dataSource.common;

/**
 * Layout changing events request layout change information prior to
 * the actual change occurring. Consumption of the event is appropriate
 * to prevent the change from occurring.
 */

public class LayoutChangingEvent extends LayoutEvent implements Consumable
{
  /**
   * Constructor
   * @param source Object source of this event.
   * @param formerDims String[][] of the former dimensioning
   */
  public LayoutChangingEvent(Object source, String[][] formerDims)
  {
    // The new layout is not known before the change, so null is passed for the dimensions.
    super(source, null, formerDims);
  }

  /**
   * Constructor
   * @param source Object source of this event.
   * @param dropedBefore String of the dimension key droping the dimension being moved.
   * @param from String Source key to move.
   * @param moveTo position to move to.
   */
  public LayoutChangingEvent(Object source, String dropedBefore, String from, int moveTo)
  {
    // Both the new layout and the former dimensioning are passed as null; listeners see only the
    // move keys and position.
    super(source, null, dropedBefore, from, null, moveTo);
  }

  /**
   * Constructor
   * @param source Object source of this event.
   * @param dropedBefore String of the dimension key droping the dimension being moved.
   * @param from String Source key to move.
   */
  public LayoutChangingEvent(Object source, String dropedBefore, String from)
  {
    // As above, without a target position.
    super(source, null, dropedBefore, from, null);
  }

  /**
   * Constructor
   * @param source Object source of this event.
   * @param from Source position to move from
   * @param to Position to move to.
   */
  public LayoutChangingEvent(Object source, int from, int to)
  {
    // The former dimensioning is passed as null; only the positions are reported.
    super(source, from, to, null);
  }

  /**
   * If a module consumes the event, then it is implied
   * that processing should stop.
   */
  public void consume()
  {
    // Delegates to LayoutEvent. Consuming the event is the way to prevent the layout change.
    super.consume();
  }

  /**
   * @return true if the <code>consume</code> method has
   * been invoked on this object.
   */
  public boolean isConsumed()
  {
    return super.isConsumed();
  }
}
