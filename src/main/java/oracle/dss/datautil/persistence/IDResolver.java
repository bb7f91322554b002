package oracle.dss.datautil.persistence;

import java.io.Serializable;
import java.util.List;

import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.AggregateInfo;

/**
 * Resolves the ids by which a saved object refers to its components (aggregate ids) to the
 * components' unique ids, once the components are known.
 */
public abstract class IDResolver implements Serializable
{
  private transient ErrorHandler m_errorHandler;

  protected IDResolver()
  {
  }

  public void addErrorHandler(ErrorHandler errorHandler)
  {
    m_errorHandler = errorHandler;
  }

  public ErrorHandler getErrorHandler()
  {
    return m_errorHandler;
  }

  /**
   * Forgets the components and ids given so far.
   */
  public abstract void clear();

  /**
   * The ids of the list (or of the ids set earlier, when the list is null) that belong to the
   * data source type, or all of them when the type is null.
   */
  public abstract List getIDs(List ids, String dataSourceType);

  /**
   * The unique ids of the given aggregate ids.
   */
  public abstract List getResolvedIDs(List aggregateIDs);

  /**
   * Registers the components of the object being restored.
   */
  public abstract void setAggregateInfos(AggregateInfo[] aggregateInfos) throws Exception;
}
