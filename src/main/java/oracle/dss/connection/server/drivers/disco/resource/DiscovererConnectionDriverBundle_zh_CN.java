/*
 * Provides Simplified Chinese text for three Discoverer driver error keys, which
 * ListResourceBundle reads from sMessages via getContents on first use; getString("16701") then
 * yields the unsupported-operation message.
 */
package oracle.dss.connection.server.drivers.disco.resource;

import java.util.ListResourceBundle;

/**
 * Chinese resource bundle for Discoverer-specific connection driver messages.
 */
public class DiscovererConnectionDriverBundle_zh_CN extends ListResourceBundle
{
    //*------------------------------------------------------------------------------------------------
    //* PUBLIC STATIC CONST DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    public static final String EXC_CONNECT_FAILED = "16700";
    /**
     * Lookup goes by this string value, so altering it breaks any caller that asks for "16701"
     * directly.
     */
    public static final String EXC_OP_NOT_SUPPORTED = "16701";
    public static final String EXC_DISCONNECT_FAILED = "16702";

    //*------------------------------------------------------------------------------------------------
    //* STATIC DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    static final Object[][] sMessages = 
    {
        { EXC_CONNECT_FAILED, "无法连接到 Discoverer。" },
        { EXC_OP_NOT_SUPPORTED, "Discoverer 驱动程序不支持指定的操作。" },
        { EXC_DISCONNECT_FAILED, "无法与 Discoverer 断开连接。" }
    };
    
    //* -----------------------------------------------------------------------------------------------
    //* METHOD getContents
    //* -----------------------------------------------------------------------------------------------
    protected Object[][] getContents()
    {
        // Every call returns the same array; a null key or message in it makes ListResourceBundle
        // throw NullPointerException when it loads the pairs.
        return sMessages;
    }
}
