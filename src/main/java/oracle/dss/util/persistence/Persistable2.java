package oracle.dss.util.persistence;

import java.util.Hashtable;

/**
 * A persistable that is told the environment it is saved or restored in.
 */
public interface Persistable2 extends Persistable
{
  public void setPersistableEnvironment(Hashtable env);
}
