package oracle.dss.thin.beans.graph;

import oracle.dss.thin.beans.dataView.ThinDataviewCommon;

/**
 * A graph view as the pivot dialog uses it: it hands out its controller. The view itself is not
 * part of this code base.
 */
public interface ThinGraph extends ThinDataviewCommon
{
  public Object getThinController();
}
