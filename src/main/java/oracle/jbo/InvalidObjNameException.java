/*
 * Reports an invalid object name as a localizable JboException whose message comes from the
 * CSMessageBundle class under key 25005, with two message parameters.
 */
package oracle.jbo;

/** This JboException is thrown when an invalid object name is requested.
 */
public class InvalidObjNameException extends JboException {
  final static long serialVersionUID = -2499780415036967041l;
  static Class csMessageBundleClass = null;
  /**
   * Turns a missing bundle class into NoClassDefFoundError, an unchecked Error, so the
   * constructors need not declare ClassNotFoundException.
   */
  private static Class loadClass(String className) {
    try{
      return Class.forName(className);
    }catch(ClassNotFoundException c){
      throw new NoClassDefFoundError(c.getMessage());
    }
  }

  public InvalidObjNameException(String parameter, String objectDefinitionName) {
    
    super((csMessageBundleClass != null) ? csMessageBundleClass : (csMessageBundleClass = loadClass("oracle.jbo.CSMessageBundle")),
          "25005",
          new Object[] {parameter, (objectDefinitionName != null ? objectDefinitionName : "")});
  }

  /**
   * Parameters are set after super() because the type name must first be derived from objectType;
   * a null objectDefinitionName becomes an empty string.
   */
  public InvalidObjNameException(int  objectType, String objectDefinitionName) {
    
    super((csMessageBundleClass != null) ? csMessageBundleClass : (csMessageBundleClass = loadClass("oracle.jbo.CSMessageBundle")),
          "25005", null);
    String typeName = getTypeNameFromId(objectType);
    setErrorParameters(new Object[] {typeName, (objectDefinitionName != null ? objectDefinitionName : "")});
  }
}
