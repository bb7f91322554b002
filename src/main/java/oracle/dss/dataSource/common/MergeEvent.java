package oracle.dss.dataSource.common;

/**
 * An event that can take in another event of its kind, so that one event reports both.
 */
public interface MergeEvent
{
  public void merge(MergeEvent other);
}
