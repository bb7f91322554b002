/*
 * Reports an invalid method parameter as a localizable JboException; the first two constructors
 * use CSMessageBundle key 25006, the third takes any resource.
 */
package oracle.jbo;

/** This Exception is thrown when an invalid parameter is provided.
 */
public class InvalidParamException extends JboException {
  final static long serialVersionUID = 616477710515048450l;
  static Class csMessageBundleClass = null;
  private static Class loadClass(String className) {
    try{
      return Class.forName(className);
    }catch(ClassNotFoundException c){
      throw new NoClassDefFoundError(c.getMessage());
    }
  }


  /**
   * Three message parameters; message is passed as given, even when null.
   */
  public InvalidParamException(String paramName, String methodName, String message) {
    
    super((csMessageBundleClass != null) ? csMessageBundleClass : (csMessageBundleClass = loadClass("oracle.jbo.CSMessageBundle")),
          "25006",
          new Object[] {paramName, methodName, message}
         );
  }

  /**
   * Four message parameters: paramValue is rendered with toString, and a null value becomes the
   * text null.
   */
  public InvalidParamException(String paramName, String methodName, Object  paramValue, String message) {
    
    super((csMessageBundleClass != null) ? csMessageBundleClass : (csMessageBundleClass = loadClass("oracle.jbo.CSMessageBundle")),
          "25006",
          new Object[] {paramName, methodName, (paramValue != null ? paramValue.toString() : "null"), message}
         );
  }

  /**
   * Creates the exception from the given message resource and arguments.
   */
  public InvalidParamException(Class resourceClass, String resourceName, Object[] args) {
    // Skips the bundle cache; the caller names both the resource class and the key.
    super(resourceClass, resourceName, args);
  }
}
