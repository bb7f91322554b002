package oracle.dss.metadataManager.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * English messages and labels of the OLAP (MDM) metadata driver. The codes are the ones the driver
 * and MDObjectFactory use; "MEASURE" and "MEASURES" label the measure dimension.
 */
public class MDMMetadataDriverBundle extends ListResourceBundle
{
    /** The connection could not be opened or did not give the OLAP objects the driver needs. */
    public static final String EXC_CONNECTION = "10701";
    /** An OLAP metadata object could not be found. */
    public static final String EXC_METADATA_NOT_FOUND = "10704";

    static final Object[][] sMessages = new Object[][] {
        { EXC_CONNECTION, "The OLAP metadata could not be read because the connection to the database failed." },
        { EXC_METADATA_NOT_FOUND, "An OLAP metadata object could not be found." },
        { "MEASURE", "Measure" },
        { "MEASURES", "Measures" }
    };

    protected Object[][] getContents()
    {
        return sMessages;
    }
}
