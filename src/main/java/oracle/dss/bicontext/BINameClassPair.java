package oracle.dss.bicontext;

import javax.naming.NameClassPair;

/**
 * A listed name and class that also tells the catalog object type of the object.
 */
public class BINameClassPair extends NameClassPair
{
  private String m_objectType;

  public BINameClassPair(String name, String className, String objectType)
  {
    super(name, className);
    m_objectType = objectType;
  }

  public String getObjectType()
  {
    return m_objectType;
  }
}
