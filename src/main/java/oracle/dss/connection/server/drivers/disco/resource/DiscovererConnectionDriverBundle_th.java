/*
 * Holds the Thai messages for three Discoverer driver error keys; ListResourceBundle reads
 * sMessages through getContents once, on the first lookup, and then answers getString("16702")
 * with the disconnect-failure text from its own map.
 */
package oracle.dss.connection.server.drivers.disco.resource;

import java.util.ListResourceBundle;

/**
 * Thai resource bundle for Discoverer-specific connection driver messages.
 */
public class DiscovererConnectionDriverBundle_th extends ListResourceBundle
{
    //*------------------------------------------------------------------------------------------------
    //* PUBLIC STATIC CONST DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    public static final String EXC_CONNECT_FAILED = "16700";
    /**
     * The numeric string, not the field name, is the lookup key, so a caller asking for "16701"
     * only finds this message while the value stays unchanged.
     */
    public static final String EXC_OP_NOT_SUPPORTED = "16701";
    public static final String EXC_DISCONNECT_FAILED = "16702";

    //*------------------------------------------------------------------------------------------------
    //* STATIC DATA MEMBERS
    //*------------------------------------------------------------------------------------------------
    static final Object[][] sMessages = 
    {
        { EXC_CONNECT_FAILED, "การเชื่อมต่อกับ Discoverer ล้มเหลว" },
        { EXC_OP_NOT_SUPPORTED, "ไดรเวอร์ของ Discoverer ไม่รองรับการดำเนินการที่ระบุ" },
        { EXC_DISCONNECT_FAILED, "การตัดการเชื่อมต่อจาก Discoverer ล้มเหลว" }
    };
    
    //* -----------------------------------------------------------------------------------------------
    //* METHOD getContents
    //* -----------------------------------------------------------------------------------------------
    protected Object[][] getContents()
    {
        // No copy is made, and a null key or message in the table makes ListResourceBundle throw
        // NullPointerException when it builds its map.
        return sMessages;
    }
}
