package oracle.dss.persistence.persistencemanager.common;

/**
 * Maps an object type to the StateHandler that saves and restores objects of that type.
 */
public interface HandlerRegistry
{
  void bind(String objectType, StateHandler handler);

  void unbind(String objectType);

  /**
   * @return the handler, or null when none is bound to the type
   */
  StateHandler lookup(String objectType);

  String[] list();
}
