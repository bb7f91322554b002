package oracle.dss.dataSource.common;

import oracle.dss.selection.Selection;

/**
 * Announces a change of selections of a query; a listener may veto it by consuming the event.
 */
public class SelectionChangingEvent extends SelectionChangedEvent implements Consumable
{
  public SelectionChangingEvent(Object source, Selection[] selections)
  {
    super(source, selections);
  }

  public SelectionChangingEvent(Object source, Selection[] selections, boolean internal)
  {
    super(source, selections, internal);
  }
}
