package oracle.dss.metadataManager.common;

import java.util.Locale;

import oracle.dss.metadataManager.common.resource.MetadataManagerCommonBundle;

/**
 * Checked exception to indicate that an object cannot be bound to the Naming Manager
 * because a different object with the same name is already bound. This
 * exception to be thrown through the register or bind method.
 */
public class NameClashException extends MetadataManagerException
{
  /**
   * Constructs a <code>NameClashException</code> with a given target
   * and a message describing the collision.
   *
   * @param target String containing an identifier for the object that is not
   * allowed to bind because a naming collision has occured.
   * @param message The detailed cause of the naming collision.
   */
  public NameClashException(String target, String message)
  {
    // Keep the bundle and
    // "10305" identical in all three constructors so every variant reports the same message.
    super(MetadataManagerCommonBundle.class,
              "10305",
              new Object[] {target},
              message,
              null);
  }

  /**
   * Constructs a <code>NameClashException</code> with a given target
   * and a message describing the collision.
   * <p>The target can be <tt>null</tt> if it is unknown.</p>
   *
   * @param target String containing an identifier for the object that is not
   * allowed to bind because a naming collision has occured.
   * @param message The detailed cause of the naming collision.
   * @param cause The original cause of the naming collision.
   */
  public NameClashException(String target, String message, Throwable cause)
  {
    // A null target still yields a non-null one-element arguments array. Only the forwarded cause
    // differs from the two-argument form.
    super(MetadataManagerCommonBundle.class,
            "10305",
            new Object[] {target},
            message,
            cause);
  }

  /**
   * Constructs a <code>NameClashException</code> with a given target
   * and a message describing the collision.
   * <p>The target can be <tt>null</tt> if it is unknown.</p>
   *
   * @param target String containing an identifier for the object that is not
   * allowed to bind because a naming collision has occured.
   * @param cause The original cause of the naming collision.
   * @param locale The locale for which this exception should be localized. The default
   * locale is used in the case that locale is <tt>null</tt>.
   * @param message The detailed cause of the naming collision.
   */
  public NameClashException(String target, Locale locale, String message, Throwable cause)
  {
    // This is the only overload that forwards a locale. The bundle and code must match the other
    // two constructors.
    super(MetadataManagerCommonBundle.class,
            "10305",
            new Object[] {target},
            locale,
            message,
            cause);
  }

  /**
   * Determines whether or not lookup bind should be allowed
   * during a naming clash.
   *
   * @return boolean value indicating whether or not a lookup_bind should
   * be allowed.
   */
  public boolean isRebindAllowed()
  {
    // Defaults to true, so callers see rebind allowed unless the thrower cleared it.
    return m_isRebindAllowed;
  }
  
  /**
   * Sets the state variable indicating whether or not lookup_bind should
   * be allowed during a naming clash.
   *
   * @param state boolean value to set the rebind state to indicating whether or
   * not subsequent lookupBinds should be allowed.
   */
  public void setRebindAllowed(boolean state)
  {
    // The flag can change after construction, so set it before throwing for handlers to read the
    // intended value.
    m_isRebindAllowed = state;
  }

  // instance variables
  private boolean m_isRebindAllowed = true;
}
