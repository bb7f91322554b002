/*
 * Supplies the Swedish text for three Discoverer driver error keys: on the first lookup,
 * ListResourceBundle calls getContents and builds its key-to-message map from sMessages, so
 * getString("16700") returns the connect-failure sentence.
 */
package oracle.dss.connection.server.drivers.disco.resource;

import java.util.ListResourceBundle;

/**
 * Swedish resource bundle for Discoverer-specific connection driver messages.
 */
public class DiscovererConnectionDriverBundle_sv extends ListResourceBundle
{
    //*------------------------------------------------------------------------------------------------
    //* PUBLIC STATIC CONST DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    public static final String EXC_CONNECT_FAILED = "16700";
    /**
     * Lookups match on the string value, not the constant name, so changing "16701" here stops a
     * caller that passes the literal from finding this row.
     */
    public static final String EXC_OP_NOT_SUPPORTED = "16701";
    public static final String EXC_DISCONNECT_FAILED = "16702";

    //*------------------------------------------------------------------------------------------------
    //* STATIC DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    static final Object[][] sMessages = 
    {
        { EXC_CONNECT_FAILED, "Det gick inte att ansluta till Discoverer." },
        { EXC_OP_NOT_SUPPORTED, "Den angivna åtgärden kan inte användas med Discoverer-drivrutinen." },
        { EXC_DISCONNECT_FAILED, "Det gick inte att bryta anslutningen till Discoverer." }
    };
    
    //* -----------------------------------------------------------------------------------------------
    //* METHOD getContents
    //* -----------------------------------------------------------------------------------------------
    protected Object[][] getContents()
    {
        // The same static array is handed out on every call, and ListResourceBundle throws
        // NullPointerException if any key or message in it is null.
        return sMessages;
    }
}
