package oracle.dss.datautil.persistence;

import java.util.EventObject;

/**
 * The save or load a PersistenceListener is told of; the source is the object saved or loaded.
 */
public class PersistenceListenerEvent extends EventObject
{
  public PersistenceListenerEvent(Object source)
  {
    super(source);
  }
}
