/*
 * Builds a localized exception whose message text comes from the AppModuleBundle resource class,
 * loaded by name, and which keeps a chained previous exception and a locale. The previous
 * exception and all chain queries (root cause, indexed access, enumeration, size and toString) are
 * handed to one BIExceptionSupport, with this exception passed in so the helper can walk the chain
 * from here.
 */
package oracle.dss.appmodule.client;

import java.util.Enumeration;
import java.util.Locale;

import oracle.dss.appmodule.common.BIJboException;
import oracle.dss.util.BIException;
import oracle.dss.util.BIExceptionSupport;

public class BISessionRuntimeException extends BIJboException implements BIException {

  public BISessionRuntimeException( String messageIdentifier, Object[] params, Locale locale, Throwable previousException) throws ClassNotFoundException {
    // The bundle class is looked up by name, so a missing class surfaces as the declared
    // ClassNotFoundException before any other state is set.
    super(Class.forName("oracle.dss.appmodule.common.resource.AppModuleBundle"),messageIdentifier,params);
    m_support.setPreviousException(previousException);
    // A null locale falls back to the JVM default as it is when the exception is built, not when
    // the message is later read.
    if (locale != null)
      m_locale = locale;
    else
      m_locale = Locale.getDefault();
  }

  public Throwable getPreviousException()
  {
    return m_support.getPreviousException();
  }

  /**
   * Get a localized version of this message.
   */  
  public String getLocalizedMessage()
  {
     // Uses the locale fixed at construction rather than the caller's current default.
     return getLocalizedMessage(m_locale);
  }

  /**
   * @see oracle.dss.util.BIException#getBIRootCause()
   */
  public Throwable getBIRootCause() {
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
   * @see java.lang.Throwable#toString()
   */
  public String toString() {
    return m_support.toString(this);
  }     

  /**
   * Field initializers run after the super call but before the constructor body, so this helper
   * already exists when the previous exception is stored.
   */
  private BIExceptionSupport m_support = new BIExceptionSupport();
  private Locale             m_locale;
}
