package oracle.dss.util.persistence;

/**
 * Handed to every getXML and setXML call: carries the scope of objects shared while a tree of
 * objects is written or read.
 */
public class XMLContext
{
  private ObjectScope m_scope;

  public XMLContext()
  {
  }

  public XMLContext(ObjectScope scope)
  {
    m_scope = scope;
  }

  public ObjectScope getScope()
  {
    return m_scope;
  }

  public void setScope(ObjectScope scope)
  {
    m_scope = scope;
  }
}
