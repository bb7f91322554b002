package oracle.dss.metadataUtil;

import java.io.Serializable;

/**
 * An object a driver attaches to a metadata object, with the type of the driver that made it.
 */
public class UserObject implements Serializable
{
  private Object m_object;
  private String m_driverType;
  private int m_type;

  public UserObject(Object object, String driverType)
  {
    this(object, driverType, 0);
  }

  /**
   * @param object The attached object
   * @param driverType The type of the driver that made it, such as "PSR"
   * @param type The kind of the attached object
   */
  public UserObject(Object object, String driverType, int type)
  {
    m_object = object;
    m_driverType = driverType;
    m_type = type;
  }

  public Object getObject()
  {
    return m_object;
  }
}
