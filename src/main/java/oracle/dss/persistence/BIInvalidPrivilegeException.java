package oracle.dss.persistence;

import java.util.Enumeration;
import java.util.Locale;

import javax.naming.NamingException;

import oracle.dss.appmodule.common.BIJboException;
import oracle.dss.util.BIException;
import oracle.dss.util.BIExceptionSupport;

/**
 * The BI Invalid Privilege exception.
 * Wraps a BIJboException.
 */
public class BIInvalidPrivilegeException
  extends NamingException
  implements BIException
{
  /**
   * The BIJboException.
   */
  protected BIJboException m_jboEx;

  /**
   * The exception support.
   */
  protected BIExceptionSupport m_support = new BIExceptionSupport();

  /**
   * Constructs a new instance using the specified BIJboException.
   * @param  e  The BIJboException.
   */
  public BIInvalidPrivilegeException( BIJboException e ) 
  {
    super();
    // Field initializers run after super() returns, so m_support already exists when the
    // constructor bodies use it.
    m_jboEx     = e;
    // The wrapped exception doubles as the previous exception, so the cause chain starts at it.
    m_support.setPreviousException(e);
  }

  /**
   * Constructs a new instance using the specified resource class, message ID and error parameters.
   * @param  resourceClass   The resource class.
   * @param  messageId       The message ID.
   * @param  errorParameters The error parameters.
   */
  public BIInvalidPrivilegeException( Class resourceClass, String messageId, Object[] errorParameters ) 
  {
    super();
    // No previous exception is recorded here. getPreviousException returns null unless the
    // four-argument constructor adds one.
    m_jboEx     = new BIJboException( resourceClass, messageId, errorParameters );
  }

  /**
   * Constructs a new instance using the specified resource class, message ID, error parameters and previous exception.
   * @param  resourceClass   The resource class.
   * @param  messageId       The message ID.
   * @param  errorParameters The error parameters.
   * @param  previousEx      The previous exception.
   */
  public BIInvalidPrivilegeException( Class resourceClass, String messageId, Object[] errorParameters, 
                                    Throwable previousEx ) 
  {
    // Delegating first builds m_jboEx, then the cause is set on the same support object.
    this( resourceClass, messageId, errorParameters );
    m_support.setPreviousException(previousEx);
  }

  /**
   * Constructs a new instance using the specified detail message and previous exception.
   * @param  explanation The exception detail message.
   * @param  ex          The previous exception.
   */
  public BIInvalidPrivilegeException( String explanation, Throwable ex ) 
  {
    // m_jboEx stays null with this constructor. getMessage then falls back to the explanation,
    // while the accessors below that read m_jboEx directly need one of the other constructors.
    super(explanation);
    m_support.setPreviousException(ex);
  }
  
  /**
   * Gets the previous exception (cause).  If no previous exception was set, returns null.
   * @return  A Throwable representing the previous exception, or null if none was set.
   */
  public Throwable getPreviousException() 
  {
    return m_support.getPreviousException();
  }
  
  /**
   * Provides a detailed string representation of this exception.
   * @return  A detailed string description of this exception.
   */
  public String toString()
  {
    // Passes this instance so the support object formats this exception's own message and cause
    // chain.
    return m_support.toString(this);
  }  

  /**
   * Returns the detail message associated with this Exception.
   * @return  The detail message associated with this Exception.
   */
  public String getMessage()
  {
    if(m_jboEx == null)
      return super.getMessage();
    // Whenever a wrapped exception exists its message wins, and no explanation given to super is
    // shown.
    return m_jboEx.getMessage();
  }
    
  /**
   * Returns the message in the specified locale, as given by the message ID and error parameters.
   * @param   locale   Locale
   * @return  The message, localized to the specified locale.
   */
  public String getLocalizedMessage( Locale locale )
  {
    // Locale handling belongs entirely to the wrapped exception; the locale is passed on
    // unchecked.
    return m_jboEx.getLocalizedMessage( locale );
  }

  /**
   * Gets the base message.  The base message does not include parameter value.  It is the base message text
   * retrieved from the resource bundle based on the resource ID.
   */
  public String getBaseMessage()
  {
    return m_jboEx.getBaseMessage();
  }
  
  /**
   * Returns the resource class for the base message lookup.
   */
  public Class getResourceClass()
  {
    return m_jboEx.getResourceClass();
  }

  /**
   * Gets the localized base message.
   * @param   locale   The locale.
   * @return  The localized base error message.
   */
  public String getLocalizedBaseMessage( Locale locale )
  {
    return m_jboEx.getLocalizedBaseMessage( locale );
  }

  /**
   * Returns the resource name.
   * @return  The resource name.
   */
  public String getResourceName()
  {
    return m_jboEx.getResourceName();
  }

  /**
   * Returns the error parameters used when building the exception. Can be null.
   * @return  The parameters specified when instantiating this exception.
   */
  public Object[] getErrorParameters()
  {
    return m_jboEx.getErrorParameters();
  }

  /**
   * Returns the unique code that identifies this exception.
   * @return The error message ID.
   */
  public String getErrorCode()
  {
    return m_jboEx.getErrorCode();
  }

  /**
   * Returns the product code.
   * @return  The product code.
   */
  public String getProductCode()
  {
    return m_jboEx.getProductCode();
  }

  /**
   * Returns a signature string that provides additional information associated with this exception.
   * This allows each error to show different details.
   * Can be null.
   * @return  The detail message.
   */
  public String getDetailMessage()
  {
    return m_jboEx.getDetailMessage();
  }

  /**
   * Returns true if the error is localized, that is, if the message ID is found in the resource bundle.
   * @return  True if the error message is localized.
   */
  public boolean isLocalizable()
  {
    return m_jboEx.isLocalizable();
  }

  /**
   * Get the root cause, if any.
   * @return  The root cause, if any, or the exception itself.
   */
  public Throwable getBIRootCause()
  {
    return m_support.getBIRootCause(this);
  }

  /**
   * Gets a component Throwable (if one exists)
   * @param   index: The index into the component array, starting at index 0
   * @return  NullPointerException or Throwable
   */
  public Throwable elementAt(int index)
  {
    // The index and the chain walk are handled by the support object, starting from this
    // exception.
    return m_support.elementAt(index, this);
  }
  
  /**
   * Gets a list of all components
   * @return  Enumeration: An enumeration of the component Throwables.
   */
  public Enumeration elements()
  {
    return m_support.elements(this);
  }

  /**
   * Gets the number of components (if any)
   */
  public int size()
  {
    return m_support.size(this);
  }

}
