package oracle.dss.dataSource.common;

import java.util.BitSet;

import oracle.dss.selection.OlapQDR;

/**
 * This class affords requesting drill to occur.
 */

public class DrillRequestingEvent extends DrillEvent implements Consumable
{
  /**
   * Constructor
   * @param source Object source of this event.
   * @param dimName Unique name of dimension to drill on
   * @param hierName Unique name of hierarchy to drill on
   * @param levelName Unique name of level to drill on
   * @param axis Edge where drilling will occur on
   * @param member String member to drill on
   * @param value String value of the drill
   * @param values type of members to select
   * @param oDrillQDR DrillQDR containing filters of which members
   * to select
   */
  public DrillRequestingEvent(Object source, String dimName, String hierName,
    String levelName, int axis, String member,
    String value, int values, OlapQDR oDrillQDR)
  {
    // Same arguments as DrillRequestedEvent. Being Consumable lets a listener stop the drill
    // before it runs.
    super(source, dimName, hierName, levelName, axis, member,
      value, values, oDrillQDR);
  }

  /**
   * Constructor
   * @param source Object source of this event.
   * @param dim Unique name of dimension to drill on
   * @param hier Unique name of hierarchy to drill on
   * @param lname Unique name of level to drill on
   * @param member String member to drill on
   * @param depth Amount of drill depth
   * @param tree BitSet vertical members to drill on
   */
  public DrillRequestingEvent(Object source, String dim, String hier, String lname, String member, int depth, BitSet tree)
  {
    // Tree-based form; the depth and BitSet pass unchanged to DrillEvent.
    super(source, dim, hier, lname, member, depth, tree);
  }

  /**
   * If a module consumes the event, then it is implied
   * that processing should stop.
   */
  public void consume()
  {
    // Delegates to DrillEvent, whose flag isConsumed reports. The override exposes the method
    // through Consumable.
    super.consume();
  }

  /**
   * @return true if the <code>consume</code> method has
   * been invoked on this object.
   */
  public boolean isConsumed()
  {
    // Stays false until consume is called on this event.
    return super.isConsumed();
  }
}
