/*
 * Maps three Discoverer driver error keys to Turkish messages: ListResourceBundle takes the pairs
 * from getContents on the first lookup, and a key such as "16700" then resolves to the
 * connect-failure sentence.
 */
package oracle.dss.connection.server.drivers.disco.resource;

import java.util.ListResourceBundle;

/**
 * Turkish resource bundle for Discoverer-specific connection driver messages.
 */
public class DiscovererConnectionDriverBundle_tr extends ListResourceBundle
{
    //*------------------------------------------------------------------------------------------------
    //* PUBLIC STATIC CONST DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    public static final String EXC_CONNECT_FAILED = "16700";
    /**
     * Callers find this message by the string "16701" itself, so changing the value breaks any
     * lookup that passes that literal instead of this constant.
     */
    public static final String EXC_OP_NOT_SUPPORTED = "16701";
    public static final String EXC_DISCONNECT_FAILED = "16702";

    //*------------------------------------------------------------------------------------------------
    //* STATIC DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    static final Object[][] sMessages = 
    {
        { EXC_CONNECT_FAILED, "Discoverer bağlantısı başarısız oldu." },
        { EXC_OP_NOT_SUPPORTED, "Belirlenen işlem Discoverer sürücüsü tarafından desteklenmiyor." },
        { EXC_DISCONNECT_FAILED, "Discoverer bağlantısı kesilemedi." }
    };
    
    //* -----------------------------------------------------------------------------------------------
    //* METHOD getContents
    //* -----------------------------------------------------------------------------------------------
    protected Object[][] getContents()
    {
        // The shared static table is returned directly, and ListResourceBundle rejects any null
        // key or value in it with a NullPointerException.
        return sMessages;
    }
}
