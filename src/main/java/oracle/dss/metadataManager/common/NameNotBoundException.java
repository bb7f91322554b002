package oracle.dss.metadataManager.common;

import java.util.Locale;

import oracle.dss.metadataManager.common.resource.MetadataManagerCommonBundle;

/**
 * Checked exception to indicate that an object cannot be accessed because the
 * Naming manager cannot find the existance of the object. It is thrown as the result
 * of a error on any method that accepts a name as an argument.
 */
public class NameNotBoundException extends MetadataManagerException
{
  /**
   * Constructs a <code>NameNotBoundException</code> with a given target and
   * a message describing the missing element.
   *
   * @param target String contains an identifier for the object that is not
   * accessible because it is not registered with the Naming Manager.
   * @param message The detailed cause of the binding error.
   */
  public NameNotBoundException(String target, String message)
  {
    // Uses "10306", not the "10305" of NameClashException. Keep the bundle name and code the same
    // in all three constructors.
    super(MetadataManagerCommonBundle.class,
                        "10306",
                        new Object[] {target},
                        message,
                        null);
  }

  /**
   * Constructs a <code>NameNotBoundException</code> with a given target and
   * a message describing the missing element.
   * <p>The target can be <tt>null</tt> if it is unknown.</p>
   *
   * @param target String contains an identifier for the object that is not
   * accessible because it is not registered with the Naming Manager.
   * @param message The detailed cause of the binding error.
   * @param cause The original cause of the binding error.
   */
  public NameNotBoundException(String target, String message, Throwable cause)
  {
    // A null target still produces a non-null one-element arguments array. The cause is forwarded
    // as given.
    super(MetadataManagerCommonBundle.class,
                "10306",
                new Object[] {target},
                message,
                cause);
  }

  /**
   * Constructs a <code>NameNotBoundException</code> with a given target and
   * a message describing the missing element.
   * <p>The target can be <tt>null</tt> if it is unknown.</p>
   *
   * @param target String contains an identifier for the object that is not
   * accessible because it is not registered with the Naming Manager.
   * @param cause The original cause of the binding error.
   * @param locale The locale for which this exception should be localized. The default
   * locale is used in the case that locale is <tt>null</tt>.
   * @param message The detailed cause of the binding error.
   */
  public NameNotBoundException(String target, Locale locale, String message, Throwable cause)
  {
    // This is the only overload that passes a locale. The bundle and code match the other two
    // constructors.
    super(MetadataManagerCommonBundle.class,
                "10306",
                new Object[] {target},
                locale,
                message,
                cause);
  }  
}
