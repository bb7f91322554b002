/*
 * Provides Traditional Chinese text for three Discoverer driver error keys; on first use,
 * ListResourceBundle loads the sMessages pairs through getContents, so getString("16702") returns
 * the disconnect-failure message.
 */
package oracle.dss.connection.server.drivers.disco.resource;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese resource bundle for Discoverer-specific connection driver messages.
 */
public class DiscovererConnectionDriverBundle_zh_TW extends ListResourceBundle
{
    //*------------------------------------------------------------------------------------------------
    //* PUBLIC STATIC CONST DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    public static final String EXC_CONNECT_FAILED = "16700";
    /**
     * The key is the string "16701" itself, so a changed value stops any caller that passes that
     * literal from finding this message.
     */
    public static final String EXC_OP_NOT_SUPPORTED = "16701";
    public static final String EXC_DISCONNECT_FAILED = "16702";

    //*------------------------------------------------------------------------------------------------
    //* STATIC DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    static final Object[][] sMessages = 
    {
        { EXC_CONNECT_FAILED, "無法連線 Discoverer。" },
        { EXC_OP_NOT_SUPPORTED, "Discoverer 驅動程式不支援指定的作業。" },
        { EXC_DISCONNECT_FAILED, "無法中斷 Discoverer 連線。" }
    };
    
    //* -----------------------------------------------------------------------------------------------
    //* METHOD getContents
    //* -----------------------------------------------------------------------------------------------
    protected Object[][] getContents()
    {
        // The static array is returned uncopied, and ListResourceBundle throws
        // NullPointerException if any entry in it holds a null key or message.
        return sMessages;
    }
}
