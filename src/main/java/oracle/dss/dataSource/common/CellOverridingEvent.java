package oracle.dss.dataSource.common;

import oracle.dss.util.QDR;

/**
 * Announces that a cell value is about to be overridden; a listener may veto it by consuming the
 * event.
 */
public class CellOverridingEvent extends CellOverriddenEvent implements Consumable
{
  public CellOverridingEvent(Object source, int row, int column, int page, Object data, QDR qdr)
  {
    super(source, row, column, page, data, qdr);
  }
}
