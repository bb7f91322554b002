package oracle.dss.bicontext;

import java.util.Enumeration;
import java.util.Locale;

import javax.naming.CannotProceedException;

import oracle.dss.util.BIException;

/**
 *
 * BICannotProceedException is a subclass of 
 * {@link javax.naming.CannotProceedException} class and
 * implements the {@link oracle.dss.util.BIException}
 */
public class BICannotProceedException extends CannotProceedException
    implements BIException
{
  /**
   * Constructs a BICannotProceedException.
   */
  public BICannotProceedException()
  {
  }

  /**
   * Constructs a BICannotProceedException with the specified message.
   * 
   * @param sMsg Details message
   */
  public BICannotProceedException(String sMsg)
  {
    super(sMsg);
  }

  /**
   * Constructs a BICannotProceedException with the specified
   * detail message and root cause.
   * 
   * @param sMsg Details message
   * @param ex A root cause
   */
  public BICannotProceedException(String sMsg, Throwable ex)
  {
    super(sMsg);
    // The message is kept both by the superclass and by the delegate. Once the delegate exists,
    // getMessage reads only from the delegate.
    m_jboEx = new BIRemoteException(sMsg, ex);
  }

  /**
   * Constructs a BICannotProceedException with the specified
   * arguments.
   * 
   * @param srcClass A caller of this constructor
   * @param sKey A key for looking up message
   * @param args An array of arguments for a message
   */
  public BICannotProceedException(
               Class srcClass, String sKey, Object[] args)
  {
    // No message reaches the superclass here, so its own detail message stays null and the text
    // comes only from the delegate's key lookup.
    m_jboEx = new BIRemoteException(srcClass, sKey, args, null);
  }

  /**
   * Constructs a BICannotProceedException with the specified
   * arguments.
   * 
   * @param srcClass A caller of this constructor
   * @param sKey A key for looking up message
   * @param args An array of arguments for a message
   * @param ex A root cause
   */
  public BICannotProceedException(
               Class srcClass, String sKey, Object[] args, Throwable ex)
  {
    m_jboEx = new BIRemoteException(srcClass, sKey, args, ex);
  }

  /**
   * Constructs a BICannotProceedException with the specified
   * arguments.
   * 
   * @param srcClass A caller of this constructor
   * @param sKey A key for looking up message
   * @param args An array of arguments for a message
   * @param locale locale
   * @param ex A root cause
   */
  public BICannotProceedException(Class srcClass, String sKey, Object[] args,
                                          Locale locale, Throwable ex)
  {
    m_jboEx = new BIRemoteException(srcClass, sKey, args, locale, ex);
  }

  /**
   * An override method
   * 
   * @return A previous exception, or null
   */
  public Throwable getPreviousException()
  {
    if (m_jboEx != null) {
      return m_jboEx.getPreviousException();
    } else {
      return null;
    }
  }

  /**
   * An override method
   * 
   * @return A string representation of this exception
   */
  public String toString()
  {
    if (m_jboEx != null) {
      // The delegate is handed this exception, typed as BIException, along with the request for
      // its text.
      return m_jboEx.toString((BIException)this);
    } else {
      return super.toString();
    }
  }

  /**
   * An override method
   *
   * @return detail message
   */
  public String getMessage()
  {
    if (m_jboEx != null) {
      return m_jboEx.getMessage();
    } else {
      return super.getMessage();
    }
  }

  /**
   * An override method
   *
   * @return detail message
   */
  public String getLocalizedMessage()
  {
    if (m_jboEx != null) {
      return m_jboEx.getLocalizedMessage();
    } else {
      // Without a delegate the localized form is the plain detail message.
      return super.getMessage();
    }
  }

  /**
   * An override method
   *
   * @param locale A locale
   * @return detail message
   */
  public String getLocalizedMessage(Locale locale)
  {
    if (m_jboEx != null) {
      return m_jboEx.getLocalizedMessage(locale);
    } else {
      // Without a delegate the localized form is the plain detail message.
      return super.getMessage();
    }
  }

  /**
   * An override method
   *
   * @return An array of parameter values
   */
  public Object[] getErrorParameters()
  {
    if (m_jboEx != null) {
      return m_jboEx.getErrorParameters();
    } else {
      return null;
    }
  }

  /**
   * An override method
   *
   * @return an error code
   */
  public String getErrorCode()
  {
    if (m_jboEx != null) {
      return m_jboEx.getErrorCode();
    } else {
      return null;
    }
  }

  /**
   * An override method
   *
   * @return a string representing a product code.
   */
  public String getProductCode()
  {
    if (m_jboEx != null) {
      return m_jboEx.getProductCode();
    } else {
      return null;
    }
  }

  /**
   * An override method
   * 
   * @return true if the message is localizable, otherwise returns false
   */
  public boolean isLocalizable()
  {
    if (m_jboEx != null) {
      return m_jboEx.isLocalizable();
    } else {
      return false;
    }
  }
  
  /**
   * A method to return a root cause
   * 
   * @return root cause in {@link Throwable} object type
   */
  public Throwable getBIRootCause()
  {
    if (m_jboEx != null) {
      // As in toString, this exception is passed to the delegate along with the request.
      return m_jboEx.getBIRootCause((BIException)this);
    } else {
      return null;
    }
  }
  
  /**
   * An implemented method
   * 
   * @param index An index
   * @return The throwable at the index, or null
   */
  public Throwable elementAt(int index)
  {
    if (m_jboEx != null) {
      return m_jboEx.elementAt(index, (BIException)this);
    } else
      return null;
  }
  
  /**
   * An implemented method.
   * 
   * @return An enumeration of the exceptions, or null
   */
  public Enumeration elements()
  {
    if (m_jboEx != null) {
      return m_jboEx.elements((BIException)this);
    } else {
      return null;
    }
  }
  
  /**
   * An implemented method
   * 
   * @return An integer of size
   */
  public int size() {
    if (m_jboEx != null) {
      return m_jboEx.size();
    } else {
      // Zero matches elementAt and elements, which return null when there is no delegate.
      return 0;
    }
  }

  /**
   * Delegate for message, code and chain queries. It is null after the no-argument and
   * message-only constructors, and every accessor then falls back to the inherited state or to
   * null, false or 0.
   */
  protected BIRemoteException m_jboEx;
}
