/*
 * Supplies Brazilian Portuguese error texts for connection client failures through the
 * ListResourceBundle mechanism, keyed by the numeric code strings declared as constants.
 * ResourceBundle lookups call getContents to read the key and message pairs from the static table.
 */
package oracle.dss.connection.client.resource;

import java.util.ListResourceBundle;

public class ConnectionClientBundle_pt_BR extends ListResourceBundle {
    /**
     * Each code constant is the lookup key for exactly one row of sMessages.
     */
    public static final String EXC_APPMODULE = "16000";
    
    public static final String EXC_NO_BISESSION = "16001";    
    public static final String EXC_CONNECT_NOT_INITIALIZED = "16002";
    public static final String EXC_SET_CONN_OBJ_FAILED = "16003";
    public static final String EXC_NON_SERIALIZABLE_OBJ = "16004";

    /**
     * Each row holds a key and then its message.
     */
    static final Object[][] sMessages = {
        { EXC_APPMODULE, 
          "Não foi possível inicializar o módulo de aplicação ou a camada intermediária, ou não foi possível obter o proxy." },
        { EXC_NO_BISESSION, 
          "BISession não foi especificada." },
        { EXC_CONNECT_NOT_INITIALIZED, 
          "Operação incompleta porque não há conexão com o banco de dados." },
        { EXC_SET_CONN_OBJ_FAILED, 
          "Não é possível definir o objeto de conexão porque já existe uma conexão." },
        { EXC_NON_SERIALIZABLE_OBJ, 
          "A operação está incompleta porque o objeto recuperado é um objeto não serializável." },
    };
    
    /**
     * Returns the shared static array itself on every call, not a copy.
     */
    protected Object[][] getContents(){
        return sMessages;
    } 
}
