package oracle.jbo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import oracle.jbo.common.JboExHelperLocalized;
import oracle.jbo.common.JboExceptionHelper;
import oracle.jbo.common.JboMessage;
import oracle.jbo.common.MetaObjectBase;
import oracle.jbo.common.ObjectTypeHelper;
import oracle.jbo.common.PiggybackObjectOutputStream;

/** This object is to contain a non-structural or non-terminal exception.
  */
public class JboWarning
  implements Serializable, MetaObjectBase, JboMessage {
  final static long serialVersionUID = 3813031814771384737l;
  /**
   * Replaced in readObject by a plain JboExceptionHelper, so a deserialized warning reports
   * isLocalizable() false.
   */
  private JboExceptionHelper mHelper; // implementation for methods

  private static final String JBO_PRODUCT_CODE = "JBO";

  /** Use this to create a JboWarning using error code and parameters.
   */
  public JboWarning(String baseMsg, String errorCode, Object[] params) {
    mHelper = new JboExceptionHelper(this,baseMsg, errorCode, params);
  }

  /** Use this to create a JboWarning from a base message.
   */
  public JboWarning(String baseMsg) {
    this(baseMsg, "", null);
  }

  /**
   * Construct a localizable JboWarning using the specified resources. The base
   * message resource string (resourceClass/resourceName) is retrived and the messagr arguments
   * are passed in using args to format the resouce string
   */
  public JboWarning(Class resourceClass, String resourceName, Object[] messageArgs) {
    mHelper = new JboExHelperLocalized(this, resourceClass, resourceName, messageArgs);
  }

  /** Gets the localized message associated with this warning.
   @return String representing the message of this warning
   */
  public String getMessage() {
    return mHelper.getMessage();
  } // eof getMessage()

  /** Gets the localized message associated with this warning.
   @return String representing the message of this warning
  */
  public String getLocalizedMessage(Locale locale) {
    return mHelper.getLocalizedMessage(locale);
  } // eof getLocalizedMessage()

  /** Gets the base message associated with this warning.
   @return String representing the message of this warning
  */
  public String getBaseMessage() {
    return mHelper.getBaseMessage();
  }

  /**
   * Gets the Class used to find the message resources associated with the base message for this warning.
   */
  public Class getResourceClass() { 
    return mHelper.getResourceClass();
  }

  /**
   * get the locazlied base message for this warning.
   */
  public String getLocalizedBaseMessage(Locale thisLocale) { 
    return mHelper.getLocalizedBaseMessage(thisLocale);
  }

  /**
   * Gets the resource bundle name associated with the base message for this warning.
   */
  public String getResourceName() { 
    return mHelper.getResourceName();
  }

  /**
   Gets the parameters used to create the message associated with the error code for this warning.
   @return Object array containing parameters
   */
  public Object[] getErrorParameters() {
    return mHelper.getErrorParameters();
  } // eof getErrorParameters()


  /**
   * Sets the parameters used to create the message of this warning.
   * @param params
   */
  protected void setErrorParameters(Object[] params) {
    mHelper.setErrorParameters(params);
  }


  /** Gets the error message code associated with this warning.
   @return String representing the error message code of this warning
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
      Gets the Object array that can be used for peer the details for this warning.
      @return Object[] collection of detail objects
   */
  public Object[] getDetails() {
    return mHelper.getDetails();
  } // eof getDetails(()


  /** This method returns the detail message.
      @return String representing the detailed message of this warning
   */
  public String getDetailMessage() {
    return mHelper.getDetailMessage();
  } // eof getDetailMessage()

  /**
   Used to attach details or peer exceptions to this warning.
   @param details collection of Objects which should be Throwables
   */
  public void setDetails(Object[] details) {
    // Unlike JboException, there is no non-Throwable warning and no compatibility mode; the
    // details are always replaced.
    mHelper.setDetails(details);
  } // eof setDetails(Object[] details)
  
  
  /** Adds one detail to the List of detail exceptions of this warning.
   Note that the detail Object can very well be a Throwable.
   @param detail is an Object that has details related to this warning (same containing warning)
   */
  public void addToDetails(Object detail) {
    mHelper.addToDetails(detail);
  } // eof addToDetails(...)

  /**
   * Is this warning localizable via a resource bundle or not.
   * @return boolean is true if the warning is localizable, otherwise false.
   */
  public boolean isLocalizable() { 
    return mHelper instanceof JboExHelperLocalized;
  }


  /**
   * Get the helper delegate for this warning.
   * @return JboExceptionHelper
   */
    protected JboExceptionHelper getJboExceptionHelper() {
      return mHelper;
    }

  /**
    For warning serialization.
  */
  private void writeObject(ObjectOutputStream out) throws IOException {

    // This layout has no leading booleans, unlike JboException's, and readObject must mirror it
    // field for field.
    Locale locale = null;
    if (out instanceof PiggybackObjectOutputStream) {
      locale = ((PiggybackObjectOutputStream)out).getLocale();
    }
    // The text is sent already localized for the stream's locale; the resource class is not
    // written.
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
    // Details are written unwrapped and unconverted. Each one has to be serializable, or
    // writeObject throws NotSerializableException.
    for (int i=0; i < details.length; i++) {
      out.writeObject(details[i]);
    }
  }


  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {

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
      details[i] = in.readObject();
    }

    // A plain helper is built from the text as received; the original resource class is not
    // restored.
    mHelper = new JboExceptionHelper(this,baseMsg, errCode, params);
    setDetails(details);
  }

  public static String getTypeNameFromId(int typeId){
    return ObjectTypeHelper.getTypeNameFromId(typeId);
  }


} // eof JboWarning class
