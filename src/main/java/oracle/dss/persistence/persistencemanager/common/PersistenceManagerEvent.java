package oracle.dss.persistence.persistencemanager.common;

import java.util.EventObject;

import oracle.dss.util.BIException;

/**
 * Reported to PersistenceManagerListeners during an export, import, transfer or migration, once
 * before and once after each step. An after-event carries the exception of a failed step.
 */
public class PersistenceManagerEvent extends EventObject
{

  private int m_eventType;
  private Object m_name;
  private BIException m_exception;

  /**
   * @param name the name of the folder or object the event is about
   */
  public PersistenceManagerEvent(int eventType, Object name)
  {
    super(name == null ? "" : name);
    m_eventType = eventType;
    m_name = name;
  }

  public int getEventType()
  {
    return m_eventType;
  }

  public Object getName()
  {
    return m_name;
  }

  public BIException getBIException()
  {
    return m_exception;
  }

  public void setBIException(BIException exception)
  {
    m_exception = exception;
  }

  /**
   * Successful unless an exception has been attached.
   */
  public boolean isSuccessful()
  {
    return m_exception == null;
  }

  /**
   * The after-event type that closes a before-event. The codes 1000 to 1006 (start, before
   * folder, object, ACL, associate, reference, overwrite) pair with 1007 to 1013 (stop, after
   * ...); any other type, such as 1014 (before supporting folder), pairs with the type after it.
   */
  public static int getAfterEventType(int beforeEventType)
  {
    if (beforeEventType >= 1000 && beforeEventType <= 1006)
      return beforeEventType + 7;
    return beforeEventType + 1;
  }
}
