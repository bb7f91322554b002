package oracle.dss.datautil.persistence;

import java.util.EventListener;

/**
 * Told when an object is about to be saved or loaded and when it has been.
 */
public interface PersistenceListener extends EventListener
{
  int saving(PersistenceListenerEvent event);

  int saved(PersistenceListenerEvent event);

  int loading(PersistenceListenerEvent event);

  int loaded(PersistenceListenerEvent event);
}
