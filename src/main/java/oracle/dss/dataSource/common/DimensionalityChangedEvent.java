package oracle.dss.dataSource.common;

/**
 * Reports that the dimensionality of a query's measures has changed.
 */
public class DimensionalityChangedEvent extends QueryEvent
{
  public DimensionalityChangedEvent(Object source)
  {
    super(source);
  }
}
