package oracle.dss.metadataManager.common;

import java.util.Locale;

import oracle.dss.metadataManager.common.resource.MetadataManagerCommonBundle;

/**
 * <p>Exception that indicates that an operation is not supported by the system at this
 * time, and as a result, is not necessarily and error. Exception is thrown through
 * methods in the various interface implementations as there is a difference in
 * functional allocation among different implementations.</p>
 */
public class UnsupportedOperationException extends MetadataManagerException
{
  /**
   * Constructs an <code>UnsupportedOperationException</code> with a given message
   * explaining the reason.
   * <p>There is no underlying cause for this exception.</p>
   *
   * @param message The explaination of this exception.
   * @param locale The locale for which this exception should be localized.  The default
   * Locale is used in the case this <code>locale</code> is <code>null</code>.
   */
  public UnsupportedOperationException(String message, Locale locale)
  {
    // The arguments array is null because there is no target to insert. This uses the
    // five-parameter super form, which carries no cause.
    super(MetadataManagerCommonBundle.class,
                        "10309",
                        null,
                        locale,
                        message);
  }

  /**
   * Constructs an <code>UnsupportedOperationException</code> with a given
   * message describing the unsupported function.
   *
   * @param message The explaination of this exception.
   */
  public UnsupportedOperationException(String message)
  {
    // The null resolves without ambiguity to the (String, Locale) constructor, the only
    // two-parameter one, which supplies the bundle and "10309".
    this(message, null);
  }
}
