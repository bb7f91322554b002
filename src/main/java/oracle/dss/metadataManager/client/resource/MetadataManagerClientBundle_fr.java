/*
 * Holds the French texts for the metadata manager's client error messages, and
 * ResourceBundle.getBundle selects it for French locales by the _fr suffix. The lookup creates the
 * bundle with its no-argument constructor and reads getContents once, turning the key and text
 * pairs in sMessages into a map. The keys are the shared numeric codes in the EXC_ constants.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_fr extends ListResourceBundle {
    /**
     * Each code from 10100 to 10110 keys one message. These are compile-time constants, so other
     * classes hold copies of the values and must be recompiled if one changes.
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
     * Must stay public and take no arguments, because ResourceBundle.getBundle creates the bundle
     * reflectively through this constructor.
     */
    public MetadataManagerClientBundle_fr() {
        super();
    }
    
    /// ----------------------------------------------------------------------------------------
    // Attributes
    /// ----------------------------------------------------------------------------------------
    static final Object[][] sMessages = {
        // resource_id             Message text
        //------------------------------------------------------------------------
          {EXC_SET_CONNECTION_FAILURE, "Connexion impossible à la base de données. (Raison : voir l''erreur {0})"},
          {EXC_HANDLER_FAILURE, "Le gestionnaire n'a pas pu traiter UserObject."},
          {EXC_INSTANTIATION, "Impossible d'instancier un gestionnaire du service de persistance."},
          {EXC_ILLEAGAL_ACCESS, "Accès non autorisé au gestionnaire du service de persistance."},
          {EXC_HANDLER_NOT_FOUND, "Le gestionnaire du service de persistance est introuvable"},
          {EXC_NO_BISESSION, "BISession non défini."},
          {EXC_APPMODULE, "Impossible d'initialiser le module d'application ou la couche intermédiaire, ou proxy introuvable."},
          {EXC_ILLEGAL_PROPERTY, "L''utilisateur n''a pas pu définir la propriété indiquée : {0}. "},
          {EXC_CANNOT_DISCONNECT, "Le Gestionnaire de métadonnées n'a pas pu suspendre la connexion."},
          {EXC_CANNOT_FREE_CONNECTION, "Le Gestionnaire de métadonnées n'a pas pu libérer la connexion."},
          {EXC_NO_JDBC_CONNECTION, "Le gestionnaire de métadonnées n'a pas pu extraire OracleConnection."},
        };

    /**
     * Texts that contain {0} expect one argument. When a text is formatted with
     * java.text.MessageFormat, {0} is replaced by that argument and each doubled apostrophe prints
     * as one, so l''erreur shows as l'erreur.
     */
    protected Object[][] getContents() {
        return sMessages;
    }
}
