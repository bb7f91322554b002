package oracle.dss.util;

import java.util.Enumeration;

/**
 * The data types (e.g. "value") that a data access is asked to fetch.
 */
public class DataMap extends AbstractMap
{
  public DataMap()
  {
    super();
  }

  public DataMap(Enumeration types)
  {
    super(types);
  }

  public DataMap(String[] types)
  {
    super(types);
  }

  public DataMap(String type)
  {
    super(type);
  }
}
