package oracle.dss.thin.beans.queryBuilder;

import java.util.EventObject;

/**
 * A selection saved in the catalog: its name and the folder it went into.
 */
public class SaveSelectionEvent extends EventObject
{
  private final String m_name;
  private final String m_location;

  public SaveSelectionEvent(Object source, String name, String location)
  {
    super(source);
    m_name = name;
    m_location = location;
  }

  public String getName()
  {
    return m_name;
  }

  public String getLocation()
  {
    return m_location;
  }
}
