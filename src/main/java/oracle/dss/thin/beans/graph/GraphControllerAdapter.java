package oracle.dss.thin.beans.graph;

import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;

/**
 * The controller of a graph view as the pivot dialog calls it: it keeps the measures laid out
 * as the graph needs them. The graph itself is not part of this code base.
 */
public interface GraphControllerAdapter
{
  public void verifyGraphMeasureLayout() throws ThinException;

  /** @return 0 when handled, 1 when not */
  public int handleMeasureLayoutEvent(QueryParameterProvider qpp) throws ThinException;
}
