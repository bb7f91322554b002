package oracle.dss.dataSource.common;

import oracle.dss.selection.step.Step;

/**
 * Thrown when the query names a hierarchy that the metadata does not hold.
 */
public class InvalidHierarchyException extends InvalidMetadataException
{
  /** The dimension of the hierarchy, when known. */
  protected String m_dimension;

  public InvalidHierarchyException(String msg, String hierarchy, Throwable cause)
  {
    super(msg, hierarchy, cause);
  }

  public InvalidHierarchyException(String msg, String hierarchy, String dimension, Step step, Throwable cause)
  {
    super(msg, hierarchy, cause);
    m_dimension = dimension;
  }

  public InvalidHierarchyException(String msg, String[] hierarchies, String dimension, Step step, Throwable cause)
  {
    super(msg, hierarchies, cause);
    m_dimension = dimension;
  }

  public String getDimension()
  {
    return m_dimension;
  }
}
