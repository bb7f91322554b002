package oracle.dss.bicontext;

import java.util.Hashtable;

import oracle.dss.util.persistence.Persistable;

/**
 * Creates objects from their stored state, by object type.
 */
public interface ObjectFactory
{
  public Persistable getObjectInstance(StateObject state, Hashtable environment) throws Exception;

  public String getObjectInstanceClassName(String objectType);

  public void setObjectInstanceClassName(String objectType, String className);

  public String getObjectDefName(String objectType);

  public void setObjectDefName(String objectType, String defName);

  /**
   * Writes the factory's mappings for a reader.
   */
  public void dump();
}
