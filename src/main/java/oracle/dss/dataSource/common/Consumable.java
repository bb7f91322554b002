package oracle.dss.dataSource.common;

/**
 * An event announcing a change that a listener may veto by consuming the event.
 */
public interface Consumable
{
  public void consume();

  public boolean isConsumed();
}
