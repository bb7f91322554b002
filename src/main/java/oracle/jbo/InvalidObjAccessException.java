/*
 * Reports an invalid object access as a localizable JboException whose message comes from the
 * CSMessageBundle class under key 25036, taking two message parameters.
 */
package oracle.jbo;

/** This JboException is thrown when an invalid object access operation is requested.
 */
public class InvalidObjAccessException extends JboException {
  final static long serialVersionUID = -5243523439578455424l;
  /**
   * Loaded lazily by the constructors on first use and reused afterwards.
   */
  static Class csMessageBundleClass = null;
  private static Class loadClass(String className) {
    try{
      return Class.forName(className);
    }catch(ClassNotFoundException c){
      throw new NoClassDefFoundError(c.getMessage());
    }
  }


  public InvalidObjAccessException(String accessName, String message) {
    super((csMessageBundleClass != null) ? csMessageBundleClass : (csMessageBundleClass = loadClass("oracle.jbo.CSMessageBundle")),
          "25036",
          new Object[] {accessName, (message != null ? message : "")});
  }

  /**
   * Builds with null parameters, then sets them once objectType is turned into a type name by
   * getTypeNameFromId; a null accessName becomes an empty string.
   */
  public InvalidObjAccessException(int  objectType, String accessName) {
    
    super((csMessageBundleClass != null) ? csMessageBundleClass : (csMessageBundleClass = loadClass("oracle.jbo.CSMessageBundle")),
          "25036", null);
    String typeName = getTypeNameFromId(objectType);
    setErrorParameters(new Object[] {typeName, (accessName != null ? accessName : "")});
  }
}
