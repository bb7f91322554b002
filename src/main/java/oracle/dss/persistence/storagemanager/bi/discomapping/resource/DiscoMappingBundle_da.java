/*
 * Supplies Danish text for the storage manager's error messages; each pair in the table returned
 * by getContents links a numeric key constant to its message.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

public class DiscoMappingBundle_da extends ListResourceBundle
{

   /**
    * These key values are identical across the locale bundles, so one constant picks out the
    * Danish wording when this bundle is chosen.
    */
   public static final String EXC_CANNOT_LOAD_WORKSHEET  = "14850";
   public static final String EXC_CANNOT_LOAD_WORKBOOK = "14851";
   public static final String EXC_AUTHENTICATION_DRIVER  = "14852";
   public static final String EXC_PLUGGABLE_DRIVER  = "14853";
   public static final String EXC_OBJ_NOT_FOUND = "14854";
   public static final String EXC_OP_NOT_SUPPORTED = "14855";
   public static final String EXC_CANNOT_INIT_SM = "14856";
   public static final String EXC_CANNOT_SAVE_WORKBOOK = "14857";

   public Object[][] getContents()
   {
      return sMessageStrings;
   }
   
   /**
    * The initialisation message keeps a {0} placeholder that is filled with the reason when the
    * message is formatted; the other messages take no arguments.
    */
   private static final Object[][] sMessageStrings = {
      {EXC_CANNOT_LOAD_WORKSHEET, "Kan ikke indlæse et projektark."},
      {EXC_CANNOT_LOAD_WORKBOOK, "Kan ikke indlæse en projektmappe."},
      {EXC_AUTHENTICATION_DRIVER, "Plug-autentificeringsdriver genererede en undtagelse."},
      {EXC_PLUGGABLE_DRIVER, "Plug-forbindelsesdriver genererede en undtagelse."},
      {EXC_OBJ_NOT_FOUND, "Objektet blev ikke fundet."},
      {EXC_OP_NOT_SUPPORTED, "Denne operation understøttes ikke p.t."},
      {EXC_CANNOT_INIT_SM,  "Den Discoverer-baserede lagerstyring kan ikke initialiseres. Årsag: {0}"},
      {EXC_CANNOT_SAVE_WORKBOOK, "Den Discoverer-baserede lagerstyring kan ikke gemme projektmappen."},
   };
   /**
    * These three English strings are plain constants outside the table, so a bundle lookup cannot
    * find them and they are not translated.
    */
   public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE = "The specified security driver manager was not of type SecurityDriverManager."; 
   public static final String CONNECTION_FAILED = "Connection could not be established.";
   public static final String UNKNOWN = "Not known";


}
