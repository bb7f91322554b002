/*
 * Offers Hebrew texts for the metadata manager's client error messages, located by
 * ResourceBundle.getBundle through the _iw locale suffix. The lookup creates the bundle with the
 * no-argument constructor and then reads getContents once, mapping each key in sMessages to its
 * text. The keys are the numeric codes in the EXC_ constants.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_iw extends ListResourceBundle {
    /**
     * Codes 10100 to 10110 are the keys. Being compile-time constants, they are inlined into other
     * classes, so a changed value requires recompiling those classes.
     */
    public static final String EXC_SET_CONNECTION_FAILURE = "10100";
    public static final String EXC_HANDLER_FAILURE = "10101";
    public static final String EXC_INSTANTIATION = "10102";
    public static final String EXC_ILLEAGAL_ACCESS = "10103";
    public static final String EXC_HANDLER_NOT_FOUND = "10104";
    public static final String EXC_NO_BISESSION = "10105";
    public static final String EXC_APPMODULE = "10106";
    public static final String EXC_ILLEGAL_PROPERTY = "10107";
    public static final String EXC_CANNOT_DISCONNECT = "10108";
    public static final String EXC_CANNOT_FREE_CONNECTION = "10109";
    public static final String EXC_NO_JDBC_CONNECTION = "10110";
    
    /**
     * Has to be public and take no arguments, since ResourceBundle.getBundle creates bundles
     * through reflection.
     */
    public MetadataManagerClientBundle_iw() {
        super();
    }
    
    /// ----------------------------------------------------------------------------------------
    // Attributes
    /// ----------------------------------------------------------------------------------------
    static final Object[][] sMessages = {
        // resource_id             Message text
        //------------------------------------------------------------------------
          {EXC_SET_CONNECTION_FAILURE, "לא ניתן להתחבר למסד הנתונים. (הסיבה: ראה שגיאה {0})"},
          {EXC_HANDLER_FAILURE, "המזהה הייחודי נכשל בטיפול ב-UserObject."},
          {EXC_INSTANTIATION, "לא ניתן ליצור מופע למזהה ייחודי של Persistence."},
          {EXC_ILLEAGAL_ACCESS, "גישה לא חוקית למזהה ייחודי של Persistence."},
          {EXC_HANDLER_NOT_FOUND, "לא נמצא מזהה ייחודי של Persistence."},
          {EXC_NO_BISESSION, "לא הוגדר BISession."},
          {EXC_APPMODULE, "אתחול מודול היישום או שכבת האמצע נכשל, או שלא ניתן להביא את ה-proxy."},
          {EXC_ILLEGAL_PROPERTY, "המשתמש לא הצליח להגדיר את המאפיין שצוין: {0}."},
          {EXC_CANNOT_DISCONNECT, "מנהל המטא דתא לא הצליח לנתק את ההתחברות."},
          {EXC_CANNOT_FREE_CONNECTION, "מנהל המטא דתא לא הצליח לשחרר את ההתחברות."},
          {EXC_NO_JDBC_CONNECTION, "MetadataManager לא הצליח לאחזר את ה-OracleConnection."},
        };

    /**
     * Returns one shared array, which is read on the first lookup. A null key or text there raises
     * a NullPointerException, and a repeated key keeps its later row.
     */
    protected Object[][] getContents() {
        return sMessages;
    }
}
