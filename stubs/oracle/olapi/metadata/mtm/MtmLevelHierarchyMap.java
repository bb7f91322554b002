/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mtm.MtmLevelHierarchyMap (the OLAP
 * server's client library can't be had here). Written for this project from its callers: how a
 * hierarchy is stored. The workspace keeps hierarchies in plain tables, ordered by their members'
 * order, so a map has no order specifications of its own.
 */
package oracle.olapi.metadata.mtm;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.List;

public class MtmLevelHierarchyMap
{
  public List getOrderSpecifications()
  {
    return new ArrayList();
  }
}
