package oracle.jbo;

import com.sun.java.util.collections.ArrayList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Locale;

import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JBOClass;
import oracle.jbo.common.JboEnvUtil;
import oracle.jbo.common.JboExHelperLocalized;
import oracle.jbo.common.JboExceptionHelper;
import oracle.jbo.common.JboMessage;
import oracle.jbo.common.MetaObjectBase;
import oracle.jbo.common.ObjectTypeHelper;
import oracle.jbo.common.PiggybackClsCheckWrapper;
import oracle.jbo.common.PiggybackObjectOutputStream;
import oracle.jbo.common.PropertyManager;

/** The JBO class for exceptions.
 * Subclasses call one of the constructors with a base message or a message resource,
 * an error code and the message parameters, and may attach detail exceptions
 * with addToDetails.
 */
public class JboException
  extends RuntimeException
  implements Serializable, MetaObjectBase, JboMessage {
  /**
   * Cached lazily for the reflective converter lookup in writeObject.
   */
  private static Class sqlExceptionClass;
  private static Class csMessageBundleClass;
  final static long serialVersionUID = -9085642209876674883l;
  JboExceptionHelper mHelper; // implementation for methods
  /**
   * Starts true and is cleared by doEntityToVOMapping once mapping has run.
   */
  boolean mNeedsEntityToVOMapping=true;
  protected boolean mHasPeerException;
  /**
   * Not written by writeObject and never set by readObject, so getSource returns null on a
   * deserialized exception.
   */
  private Object mSource;
  private static Class loadClass(String className) {
      try{
        return Class.forName(className);
      }catch(ClassNotFoundException c){
        throw new NoClassDefFoundError(c.getMessage());
      }
    }



  private static final String JBO_PRODUCT_CODE = "JBO";

  /** Use this to create a JboException using error code and parameters.
     */
  public JboException(String baseMsg, String errorCode, Object[] params) {
    mHelper = new JboExceptionHelper(this,baseMsg, errorCode, params);
  }

  /** Use this to create a JboException from a base message.
   */
  public JboException(String baseMsg) {
    // Empty error code and null parameters.
    this(baseMsg, "", null);
  }


  /** Use this to create a JboException wrapping another Throwable.
   */
  public JboException(Throwable cause) {
    // cause must not be null, because cause.getClass() is evaluated before anything else. The
    // cause is also added as a detail, so printStackTrace prints its trace under this one.
    this(csMessageBundleClass != null ? csMessageBundleClass : (csMessageBundleClass = loadClass("oracle.jbo.CSMessageBundle")),
         "29000",
         new Object[] {cause.getClass().getName(), cause.getMessage()});
    addToDetails(cause);
  }

  /**
   * Construct a localizable JboException using the specified resources. The base
   * message resource string (resourceClass/resourceName) is retrived and the messagr arguments
   * are passed in using args to format the resouce string
   */
  public JboException(Class resourceClass, String resourceName, Object[] messageArgs) {
    mHelper = new JboExHelperLocalized(this, resourceClass, resourceName, messageArgs);
  }

  /**
   * Creates a localizable JboException using specified resources. The base
   * message resource string (resourceClass/resourceName) is retrived and the messagr arguments
   * are passed in using args to format the resouce string
   */
  public JboException(Class resourceClass, String resourceName, Object[] messageArgs, JboException[] exceptions) {
    // An argument typed JboException[] resolves here, not to the Exception[] overload, so
    // mHasPeerException stays false.
    mHelper = new JboExHelperLocalized(this, resourceClass, resourceName, messageArgs);
    setDetails(exceptions);
  }


  /**
   * Only this overload marks the details as peer exceptions.
   */
  public JboException(Class resourceClass, String resourceName, Object[] messageArgs,
                      Exception[] exceptions) {
    mHelper = new JboExHelperLocalized(this, resourceClass, resourceName, messageArgs);
    mHasPeerException = true;
    setDetails(exceptions);
  }


  public final boolean hasPeerExceptions() {
    return mHasPeerException;
  }

  /** Gets the localized message associated with this exception.
   @return String representing the message of this exception
   */
  public String getMessage() {
    return mHelper.getMessage();
  } // eof getMessage()

  /** Gets the localized message associated with this exception.
   @return String representing the message of this exception
   */
  public String getLocalizedMessage(Locale locale) {
    return mHelper.getLocalizedMessage(locale);
  } // eof getLocalizedMessage()
  
  /** Gets the base message associated with this exception.
   @return String representing the message of this exception
   */
  public String getBaseMessage() {
    return mHelper.getBaseMessage();
  }

  /**
   * Gets the Class used to find the message resources associated with the base message for this exception.
   */
  public Class getResourceClass() { 
    return mHelper.getResourceClass();
  }

  /**
   * get the locazlied base message for this exception.
   */
  public String getLocalizedBaseMessage(Locale thisLocale) { 
    return mHelper.getLocalizedBaseMessage(thisLocale);
  }

  /**
   * Gets the resource bundle name associated with the base message for this exception.
   */
  public String getResourceName() { 
    return mHelper.getResourceName();
  }

  /**
   Gets the parameters used to create the message associated with the error code for this exception.
   @return Object array containing parameters
   */
  public Object[] getErrorParameters() {
    return mHelper.getErrorParameters();
  } // eof getErrorParameters()


  /**
   * Sets the parameters used to create the message of this exception.
   * @param params
   */
  protected void setErrorParameters(Object[] params) {
    mHelper.setErrorParameters(params);
  }


  /** Gets the error message code associated with this exception.
   @return String representing the error message code of this exception
   */
  public String getErrorCode() {
    return mHelper.getErrorCode();
  } // eof getErrorCode()

  /** Get the product code (JBO)
  */
  public String getProductCode() {
    return JBO_PRODUCT_CODE;
  } // eof getProductCode()
  

  /**
      Gets the Object array that can be used for peer exceptions or details.
      @return Object[] collection of exceptions or details
   */
  public Object[] getDetails() {
    return mHelper.getDetails();
  } // eof getDetails(()

  /** Gets any details Throwable collection associated with this exception.
    @return Throwable collection of exceptions - may return null
   */
  public Throwable[] getExceptions() {
    // Returns null rather than an empty array when no detail list exists.
    ArrayList list = mHelper.getDetailsList();
    if (list == null) return null;
    // Non-Throwable details are left out of the returned array.
    ArrayList throwables = new ArrayList();
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) instanceof Throwable) throwables.add(list.get(i));
    }
    return (Throwable[])throwables.toArray(new Throwable[throwables.size()]);
  }

  /** This method returns the detail message.
      @return String representing the detailed message of this exception
   */
  public String getDetailMessage() {
    return mHelper.getDetailMessage();
  } // eof getDetailMessage()

  /**
   Used to attach details or peer exceptions to this exception.
   @param details collection of Objects which should be Throwables
   */
  public void setDetails(Object[] details) {
    // The per-element check runs only when the array's runtime type is not Throwable[].
    // Non-Throwable elements produce a warning but are still stored.
    if (details != null && !(details instanceof Throwable[])) {
    int i=details.length;
    while(i-->0) {
      if (!(details[i] instanceof Throwable))
      Diagnostic.println("WARNING! Details of an exception should always be instances of java.lang.Throwable.");
      }
    }
    // In 323-compatible mode the details are appended to the existing list instead of replacing
    // it, and a null array leaves the list unchanged.
    if (!PropertyManager.is323Compatible()) {
      mHelper.setDetails(details);
    }
    else if (details != null) {
        for (int i=0; i < details.length; i++) {
            mHelper.addToDetails(details[i]);
        }
    }
  } // eof setDetails(Object[] details)

  /**
   Used to attach details or peer exceptions to this exception
   @param exceptions collection of Throwables
  */
  public void setExceptions(Throwable[] exceptions) {
    // Always replaces the details, whatever the compatibility mode, and does no element check.
    mHelper.setDetails(exceptions);
  } // eof setExceptions(Throwable[] exceptions)
  
  
  /** Adds one detail to the List of detail exceptions of this exception.
   Note that the detail Object can very well be a Throwable.
   @param detail is an Object that has details related to this exception (same containing exception)
   */
  public void addToDetails(Object detail) {
    if (!(detail instanceof Throwable))
      Diagnostic.println("WARNING! Details of an exception should always be instances of java.lang.Throwable.");
    mHelper.addToDetails(detail);
  } // eof JboException addToDetails(...)

  /** Adds a new Throwable to the List of detail exceptions of this exception.
  */
  public void addToExceptions(Throwable detail) {
    // No warning here, since the parameter is already typed Throwable.
    mHelper.addToDetails(detail);
  }

  /**
   * Is this exception localizable via a resource bundle or not.
   * @return boolean is true if the exception is localizable, otherwise false.
   */
  public boolean isLocalizable() { 
    return mHelper instanceof JboExHelperLocalized;
  }


  /**
   * Get the helper delegate for this exception.
   * @return JboExceptionHelper
   */
    protected JboExceptionHelper getJboExceptionHelper() {
      return mHelper;
    }

  /**
    For exception serialization.
  */
  private void writeObject(ObjectOutputStream out) throws IOException {

    // readObject reads these fields back in exactly this order: three booleans, base message,
    // error code, parameter count and parameters, then detail count and details. Any change must
    // be made in both methods together.
    out.writeBoolean(isAppendCodes());
    out.writeBoolean(mNeedsEntityToVOMapping);
    out.writeBoolean(mHasPeerException);
    Locale locale = null;
    ApplicationModule app = null;
    // A PiggybackObjectOutputStream supplies the target locale and application module; any other
    // stream gets a null locale.
    if (out instanceof PiggybackObjectOutputStream) {
      locale = ((PiggybackObjectOutputStream)out).getLocale();
      app = ((PiggybackObjectOutputStream)out).getApplicationModule();
      // Does nothing in this class; subclasses can use it to prepare state before the message is
      // written.
      setApplicationModule(app);
    }
    // The text is written already localized and the resource class is not sent. readObject
    // rebuilds a plain JboExceptionHelper, so a deserialized exception reports isLocalizable()
    // false.
    String baseMsg = getLocalizedBaseMessage(locale);
    String errCode = getErrorCode();
    Object[] params = getErrorParameters();
    Object[] details = getDetails();
    out.writeUTF(baseMsg);
    out.writeUTF(errCode);

    out.writeInt(params.length);
    for (int i=0; i < params.length; i++) {
      out.writeObject(params[i]);
    }

    out.writeInt(details.length);
    // Next is the list of detail objects...
    Method convertor = null;
    // Inside JServer, SQLException details are passed through the server converter first. If the
    // converter class or method cannot be found, this is only logged and details are written
    // unconverted.
    if (JboEnvUtil.inJServer()) {
      try {
        Class clazz = JBOClass.forName("oracle.jbo.server.util.SQLExceptionConverter");
        convertor = clazz.getMethod("convertOracleExceptionToSQLException", new Class[]{sqlExceptionClass != null ? sqlExceptionClass : (sqlExceptionClass = loadClass("java.sql.SQLException"))});
      } catch (ClassNotFoundException cnfe) {
        if (Diagnostic.isOn()) Diagnostic.printStackTrace(cnfe);
      } catch (NoSuchMethodException nsme) {
        if (Diagnostic.isOn()) Diagnostic.printStackTrace(nsme);
      }
    }

    for (int i=0; i < details.length; i++) {
      Object o = details[i];
      // If the conversion call fails, o keeps the original SQLException.
      if (convertor != null && o instanceof SQLException) {
        try {
          o = convertor.invoke(null, new Object[] {o});
        } catch (InvocationTargetException ite) {
          if (Diagnostic.isOn()) Diagnostic.printStackTrace(ite.getTargetException());
        } catch (Exception ex) {
          if (Diagnostic.isOn()) Diagnostic.printStackTrace(ex);
        }
      }
      // Details other than JboException or JboWarning are wrapped, and readObject unwraps them.
      if (!(o instanceof JboException || o instanceof JboWarning)) {
        o = new PiggybackClsCheckWrapper(o);
      }
        out.writeObject(o);
    }
  }


  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {

    boolean appendCodes = in.readBoolean();
    mNeedsEntityToVOMapping = in.readBoolean();
    mHasPeerException = in.readBoolean();
    String baseMsg = in.readUTF();
    String errCode = in.readUTF();

    int len = in.readInt();
    Object[] params = new Object[len];
    for (int i=0; i < params.length; i++) {
      params[i] = in.readObject();
    }

    len = in.readInt();
    Object[] details = new Object[len];
    for (int i=0; i < details.length; i++) {
      Object o = in.readObject();
      // If unwrapping fails, the exception thrown takes the detail's place, so reading continues
      // with the same detail count.
      if (o instanceof PiggybackClsCheckWrapper) {
        try {
          o = ((PiggybackClsCheckWrapper)o).getInnerObject();
        } catch (Exception e) {
          o = e; 
        }
      }
      details[i] = o;
    }

    // The helper is new, so the append-codes setting read first has to be applied to it
    // afterwards.
    mHelper = new JboExceptionHelper(this,baseMsg, errCode, params);
    mHelper.setAppendCodes(appendCodes);
    // Goes through setDetails, so the compatibility mode and the non-Throwable warning apply to
    // deserialized details too.
    setDetails(details);
  }

  public static String getTypeNameFromId(int typeId) {
    return ObjectTypeHelper.getTypeNameFromId(typeId);
  }

  /**
   * Called during serialization with the stream's application module; does nothing here.
   * @param app
   */
  public void setApplicationModule(ApplicationModule app) {
  }

  public void printStackTrace(){
    printStackTrace(System.err);
  }

  public void printStackTrace(PrintStream ps){
    printStackTrace(new PrintWriter(ps));
  }

  /**
   * Detail traces follow the main trace, numbered by their index in the details array.
   * Non-Throwable entries are skipped but still use up an index.
   */
  public void printStackTrace(PrintWriter pw){
    super.printStackTrace(pw);
    Object[] details = getDetails();
    int i=0;
    while(i<details.length) {
      Object o = details[i];
      if (o instanceof java.lang.Throwable) {
        pw.println("## Detail " + i + " ##");
        ((Throwable)o).printStackTrace(pw);
      }
      i++;
    }
    // The PrintWriter made from a PrintStream does not flush on its own. Without this, output
    // could stay in the writer's buffer.
    pw.flush();
  }




/**
  * Sets whether this exception still needs its entity attributes mapped to view object attributes.
*/
  public final void setNeedsEntityToVOMapping(boolean toMap) {
      // The net effect in every case is mNeedsEntityToVOMapping == toMap.
      if(!toMap || mNeedsEntityToVOMapping != toMap) {
          mNeedsEntityToVOMapping = toMap;
      }
  }
  public final boolean needsEntityToVOMapping() { return mNeedsEntityToVOMapping; }

  /**
   * Recurses only into JboException details; warnings and other details are skipped. The flag is
   * cleared afterwards even when there are no details.
   */
  public void doEntityToVOMapping(ApplicationModule app, ViewObject[] stages) {
    Object[] details = getDetails();
    int i=0;
    while(i<details.length) {
      if (details[i] instanceof JboException) {
        JboException je = (JboException)details[i];
        je.doEntityToVOMapping(app, stages);
      }
      i++;
    }
    mNeedsEntityToVOMapping = false;
  }

  public boolean isAppendCodes() {
    return mHelper.isAppendCodes();
  }

  public void setAppendCodes(boolean aAppendCodes) {
    mHelper.setAppendCodes(aAppendCodes);
  }

  /**
   * Set the source of the message
   * @param sourceObject
   */
  public void setSource(Object sourceObject) {
    mSource = sourceObject;
  }

  public Object getSource() {
    return mSource;
  }

  /**
   * Compares by identity, not equals(), and searches nested JboException details depth-first.
   */
  public boolean containsException(Throwable exception) {
    ArrayList list = mHelper.getDetailsList();
    if (list != null) {
      for(int i=0; i<list.size(); i++) {
        Object o = list.get(i);
        if (o == exception) return true;
        if (o instanceof JboException) {
          if (((JboException)o).containsException(exception)) return true;
        } 
      }
    }
    return false;
  }
  /**
   * Set a locale context on the helper to get localized message.
   */
  public void setLocaleContext(LocaleContext lContext) {
    mHelper.setLocaleContext(lContext);
  }

} // eof JboException class
