/*
 * Carries the Italian texts for the metadata manager's client error messages, and
 * ResourceBundle.getBundle picks it for Italian locales through the _it suffix. The bundle is
 * built with its no-argument constructor, and getContents is read once so that the pairs in
 * sMessages become a key map. Keys are the numeric codes in the EXC_ constants.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_it extends ListResourceBundle {
    /**
     * The codes 10100 to 10110 key one message each. Because they are compile-time constants,
     * their values are copied into referencing classes, which need recompiling after any change.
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
     * ResourceBundle.getBundle instantiates the bundle reflectively, which needs this public
     * constructor with no parameters.
     */
    public MetadataManagerClientBundle_it() {
        super();
    }
    
    /// ----------------------------------------------------------------------------------------
    // Attributes
    /// ----------------------------------------------------------------------------------------
    static final Object[][] sMessages = {
        // resource_id             Message text
        //------------------------------------------------------------------------
          {EXC_SET_CONNECTION_FAILURE, "Impossibile connettersi al database. Motivo: vedere errore {0}"},
          {EXC_HANDLER_FAILURE, "L'handler non è riuscito a gestire UserObject."},
          {EXC_INSTANTIATION, "Impossibile creare istanze sull'handler di persistenza."},
          {EXC_ILLEAGAL_ACCESS, "Accesso all'handler di persistenza non consentito."},
          {EXC_HANDLER_NOT_FOUND, "Handler di persistenza non trovato."},
          {EXC_NO_BISESSION, "BISession non specificata."},
          {EXC_APPMODULE, "Impossibile inizializzare il modulo applicativo o il livello intermedio o ottenere il proxy."},
          {EXC_ILLEGAL_PROPERTY, "L''utente non è riuscito a impostare la proprietà specificata: {0}."},
          {EXC_CANNOT_DISCONNECT, "Metadata Manager non è riuscito a disconnettere la connessione."},
          {EXC_CANNOT_FREE_CONNECTION, "Metadata Manager non è riuscito a liberare la connessione."},
          {EXC_NO_JDBC_CONNECTION, "MetadataManager non è riuscito a recuperare OracleConnection."},
        };

    /**
     * Texts with {0} take one argument. With java.text.MessageFormat, passing "17" to the
     * connection failure text gives "vedere errore 17". The array returned is the same static one
     * on each call.
     */
    protected Object[][] getContents() {
        return sMessages;
    }
}
