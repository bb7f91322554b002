package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * English (base) messages; the translations beside it fall back to this class.
 */
public class DiscoMappingBundle extends ListResourceBundle
{

   /**
    * Message numbers used as bundle keys. They have to stay identical across every locale version,
    * so callers can look up the same key in any locale.
    */
   public static final String EXC_CANNOT_LOAD_WORKSHEET  = "14850";
   public static final String EXC_CANNOT_LOAD_WORKBOOK = "14851";
   public static final String EXC_AUTHENTICATION_DRIVER  = "14852";
   public static final String EXC_PLUGGABLE_DRIVER  = "14853";
   public static final String EXC_OBJ_NOT_FOUND = "14854";
   public static final String EXC_OP_NOT_SUPPORTED = "14855";
   public static final String EXC_CANNOT_INIT_SM = "14856";
   public static final String EXC_CANNOT_SAVE_WORKBOOK = "14857";

   /**
    * Returns the static table itself, shared by all instances of this bundle.
    */
   public Object[][] getContents()
   {
      return sMessageStrings;
   }
   
   /**
    * Every row is a key and its English text. {0} in the init message is replaced by the cause and
    * must be kept.
    */
   private static final Object[][] sMessageStrings = {
      {EXC_CANNOT_LOAD_WORKSHEET, "Cannot load the worksheet."},
      {EXC_CANNOT_LOAD_WORKBOOK, "Cannot load the workbook."},
      {EXC_AUTHENTICATION_DRIVER, "The pluggable authentication driver threw an exception."},
      {EXC_PLUGGABLE_DRIVER, "The pluggable connection driver threw an exception."},
      {EXC_OBJ_NOT_FOUND,  "Object not found."},
      {EXC_OP_NOT_SUPPORTED, "This operation is not currently supported."},
      {EXC_CANNOT_INIT_SM, "The workbook-based storage manager cannot be initialized. Reason: {0}"},
      {EXC_CANNOT_SAVE_WORKBOOK, "The workbook-based storage manager cannot save the workbook."},
   };
   /**
    * Left out of sMessageStrings, so bundle lookup never sees them.
    */
   public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE = "The specified security driver manager was not of type SecurityDriverManager."; 
   public static final String CONNECTION_FAILED = "Connection could not be established.";
   public static final String UNKNOWN = "Not known";


}
