/*
 * Reports a failed serialization or factory lookup as a localizable JboException built from
 * CSMessageBundle, optionally carrying the underlying exception.
 */
package oracle.jbo;

/** This JboException is thrown when an object cannot be serialized or looked up.
 */

public class JboSerializationException extends JboException{
  final static long serialVersionUID = 3165269778983746560l;
  static Class csMessageBundleClass = null;
  private static Class loadClass(String className) {
    try{
      return Class.forName(className);
    }catch(ClassNotFoundException c){
      throw new NoClassDefFoundError(c.getMessage());
    }
  }

  public JboSerializationException(boolean factoryLookup, int serialType, String serialItem,
                                   Exception peerException) {
    // factoryLookup true picks key 25032 and false picks 25033; serialType is boxed as an Integer
    // parameter.
    super((csMessageBundleClass != null) ? csMessageBundleClass : (csMessageBundleClass = loadClass("oracle.jbo.CSMessageBundle")),
          (factoryLookup ? "25032" : "25033"),
          new Object[] {new Integer(serialType), serialItem});
    // A null peer adds no detail, so the details stay empty.
    if (peerException != null) {
      addToDetails(peerException);
    }
  }

}
