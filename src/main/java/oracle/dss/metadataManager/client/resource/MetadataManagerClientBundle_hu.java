/*
 * Provides Hungarian texts for the metadata manager's client error messages, found by
 * ResourceBundle.getBundle through the _hu suffix. After the bundle is created with the
 * no-argument constructor, getContents is read once, and the key and text rows of sMessages are
 * loaded into a map. Keys are the numeric codes in the EXC_ constants, which are the same across
 * the locale bundles.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_hu extends ListResourceBundle {
    /**
     * Codes 10100 to 10110 identify the messages. As compile-time constants, their values are
     * inlined into using classes, which must be rebuilt if a code changes.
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
     * Kept public with no arguments so that ResourceBundle.getBundle can create the bundle by
     * reflection.
     */
    public MetadataManagerClientBundle_hu() {
        super();
    }
    
    /// ----------------------------------------------------------------------------------------
    // Attributes
    /// ----------------------------------------------------------------------------------------
    static final Object[][] sMessages = {
        // resource_id             Message text
        //------------------------------------------------------------------------
          {EXC_SET_CONNECTION_FAILURE, "Nem hozható létre adatbázis-kapcsolat. (Magyarázat: lásd {0} hiba)"},
          {EXC_HANDLER_FAILURE, "A kezelő nem tudta kezelni a UserObjectet."},
          {EXC_INSTANTIATION, "A perzisztenciakezelőből nem lehetett példányt létrehozni."},
          {EXC_ILLEAGAL_ACCESS, "Érvénytelen hozzáférés a perzisztenciakezelőhöz."},
          {EXC_HANDLER_NOT_FOUND, "A perzisztenciakezelő nem található."},
          {EXC_NO_BISESSION, "A BISession nincs megadva."},
          {EXC_APPMODULE, "Nem sikerült inicializálni az alkalmazásmodult vagy a középső réteget, illetve a proxyt megállapítani."},
          {EXC_ILLEGAL_PROPERTY, "A felhasználó nem tudta beállítani a megadott tulajdonságot: {0}."},
          {EXC_CANNOT_DISCONNECT, "A MetadataManager nem tudta a kapcsolatot leválasztani."},
          {EXC_CANNOT_FREE_CONNECTION, "A MetadataManager nem tudta a kapcsolatot felszabadítani."},
          {EXC_NO_JDBC_CONNECTION, "A MetadataManager nem tudta beolvasni az OracleConnection értéket."},
        };

    /**
     * Returns the same array each time. Null keys or texts break the first lookup with a
     * NullPointerException, and a duplicated key keeps only its last row.
     */
    protected Object[][] getContents() {
        return sMessages;
    }
}
