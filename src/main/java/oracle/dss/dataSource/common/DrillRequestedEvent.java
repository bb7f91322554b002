package oracle.dss.dataSource.common;

import java.util.BitSet;

import oracle.dss.selection.OlapQDR;

/**
 * This class affords requested drill to occur.
 */

public class DrillRequestedEvent extends DrillEvent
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
  public DrillRequestedEvent(Object source, String dimName, String hierName, 
    String levelName, int axis, String member, 
    String value, int values, OlapQDR oDrillQDR)
  {
    // Axis-based drill: all arguments pass unchanged to DrillEvent. Unlike DrillRequestingEvent,
    // this class is not Consumable, so listeners cannot stop the drill through it.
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
  public DrillRequestedEvent(Object source, String dim, String hier, String lname, String member, int depth, BitSet tree)
  {
    // Tree-based drill: the depth and the BitSet of members pass unchanged to DrillEvent.
    super(source, dim, hier, lname, member, depth, tree);
  }
}
