package oracle.dss.appmodule.common;

import java.util.Enumeration;
import java.util.Locale;

import oracle.dss.util.BIException;
import oracle.dss.util.BIExceptionSupport;

/**
 * A BIJboCheckedException is a checked exception that wraps a BIJboException.
 * <UL>
 * <LI> The message is taken from a ListResourceBundle through the underlying BIJboException
 * <LI> These exceptions support messages in multiple languages.
 * </UL>
 *
 */

public class BIJboCheckedException extends Exception implements BIException
{
  /**
   * Sets the base parameters of the exception.
   * @param resourceClass The Java ListResourceBundle that contains the message.
   * @param messageIdentifier The unique identifer key for the message earlier
   * registered with the AppModule.
   * @param params The variable parameter arguments that will be substitued into the message
   * that is retrieved from the ListResourceBundle.
   */
  public BIJboCheckedException(Class resourceClass, String messageIdentifier, Object[] params)
  {
    // Throwable's own message stays null here; getMessage and the other accessors read from
    // m_jboEx.
    m_jboEx = new BIJboException(resourceClass,messageIdentifier,params);
  }

  /**
   * Sets the base parameters of the exception.
   * @param resourceClass The Java ListResourceBundle that contains the message. 
   * @param messageIdentifier The unique identifer key for the message earlier
   * registered with the AppModule.
   * @param params The variable parameter arguments that will be substitued into the message
   * that is retrieved from the ListResourceBundle.
   * @param previousException The previous Throwable that was caught, and now wrapped
   * by this exception to give a detailed stack with a raised priority base exception.
   */

  public BIJboCheckedException(Class resourceClass,String messageIdentifier, Object[] params, Throwable previousException)
  {
    this(resourceClass,messageIdentifier,params);
    // Runs after this(...), by which time m_support already exists.
    m_support.setPreviousException(previousException);
  }



  /**
   * Sets the parameters of the Exception to a non localized message.
   * @param message The message to use for this exception.
   * @param previousException The previous Throwable that was caught, and now wrapped
   * by this exception to give a detailed stack with a raised priority base exception.
   */
  public BIJboCheckedException(String message, Throwable previousException)
  {
     // The only constructor that leaves m_jboEx null. getMessage falls back to this text; the
     // other accessors dereference m_jboEx and need one of the resource-class constructors.
     super(message);
     m_support.setPreviousException(previousException);
  }

  /**
   * Returns the first Throwable caught of equal or higher priority. Any BIExceptions size 2
   * or greater will contain a single BIException with all the nested detailed exceptions. 
   * A size 1 BIException will contain the originally caught exception.
   * @return The higher priority Wrapped previous exception.
   */
  public Throwable getPreviousException()
  {
    // Left unset by the three-argument constructor, which never calls setPreviousException.
    return m_support.getPreviousException();
  }

  /**
   * @see java.lang.Throwable#toString()
   */
  public String toString() {
    // Formatting is delegated to m_support, with this exception as the head of the chain.
    return m_support.toString(this);
  }     


  /**
   * Returns the message with all substitutions localized.
   * @return The message for the underlying exception with all substitutions localized
   */
  public String getMessage()
  {
     // Covers the plain-message constructor.
     if (m_jboEx == null)
     {
        return super.getMessage();
     }
     return m_jboEx.getMessage();
  }
 
 /**
   * Returns the localized contents of the specific message.
   * @return The localized contents of the message for the given locale.
   */
  public String getLocalizedMessage(Locale locale)
  {
     return m_jboEx.getLocalizedMessage(locale);
  }


  /**
   * Returns the message with all raw contents of the message.
   * @return The resourceIdentifier for the message attached to the underlying exception.
   */
  public String getBaseMessage()
  {
     return m_jboEx.getBaseMessage();
  }

  /** 
   * Returns the ListResourceBundle Class when the message was created.
   * @return The ListResourceBundle class attached to the underlying exception.
   */
  public Class getResourceClass()
  {
     return m_jboEx.getResourceClass();
  }

  /**
   * Returns the localized base message.
   * @return The localized contents of the message for the given locale.
   */
  public String getLocalizedBaseMessage(Locale locale)
  {
     return m_jboEx.getLocalizedBaseMessage(locale);
  }

  
  /**
   * Returns the identifier for the base message attached to this exception.
   * @return The resourceIdentifier for the message attached to the underlying exception.
   */

  public String getResourceName()
  {
    return m_jboEx.getResourceName();
  }


  /**
   * Returns the arguments with the message
   * @return The contents of the arguments that were substitued into the message
   */
  public Object[] getErrorParameters()
  {
    return m_jboEx.getErrorParameters();
  }
 
  /**
   * Returns the error code of the underlying exception. 
   * @return The error code
   */ 
  public String getErrorCode()
  {
     return m_jboEx.getErrorCode();
  }

  /**
   *  Returns the product code of the product.
   *  @return The product code for the product which linked the exception
   */
  public String getProductCode()
  {
     return m_jboEx.getProductCode();
  }

  /**
   * Returns whether or not this message is localizable into other lanuages.
   * @return Whether or not this message is localizable
   */
  public boolean isLocalizable()
  {
     return m_jboEx.isLocalizable();
  }


  /**
   * @see oracle.dss.util.BIException#getBIRootCause()
   */
  public Throwable getBIRootCause() {
    // Chain operations start from this exception.
    return m_support.getBIRootCause(this);
  }

  /**
   * @see oracle.dss.util.BIException#elementAt(int)
   */
  public Throwable elementAt(int index) {
    return m_support.elementAt(index, this);
  }

  /**
   * @see oracle.dss.util.BIException#elements()
   */
  public Enumeration elements() {   
    return m_support.elements(this);
  }

  /**
   * @see oracle.dss.util.BIException#size()
   */
  public int size() {
    return m_support.size(this);
  }

  /**
   * Set by the resource-class constructors and null after the plain-message one; subclasses can
   * read it directly.
   */
  protected BIJboException   m_jboEx;

  /**
   * Initialized with the field, which happens right after the superclass constructor, so every
   * constructor body can call setPreviousException on it.
   */
  protected BIExceptionSupport m_support = new BIExceptionSupport();

}
