package oracle.dss.persistence.persistencemanager.common;

import oracle.dss.bicontext.BINameClassPair;

/**
 * An entry of a catalog list: name, class name and object type.
 */
public class PersistenceNameClassPairImpl extends BINameClassPair
{
  public PersistenceNameClassPairImpl(String name, String className, String objectType)
  {
    super(name, className, objectType);
  }
}
