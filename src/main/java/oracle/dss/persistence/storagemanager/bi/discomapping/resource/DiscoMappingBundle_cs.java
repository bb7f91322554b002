/*
 * Supplies Czech text for the storage manager's error messages; ListResourceBundle reads the key
 * and message pairs from getContents.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

public class DiscoMappingBundle_cs extends ListResourceBundle
{

   /**
    * The keys are numeric strings shared with the other locale bundles, so the same constant
    * selects the matching Czech message.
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
      // Returns the static table itself rather than a copy, so any change to it would affect every
      // lookup.
      return sMessageStrings;
   }
   
   /**
    * Each row pairs a key constant with its message; the initialisation message carries a {0} slot
    * for the reason given at formatting time.
    */
   private static final Object[][] sMessageStrings = {
      {EXC_CANNOT_LOAD_WORKSHEET, "Nelze načíst tabulku."},
      {EXC_CANNOT_LOAD_WORKBOOK, "Nelze načíst sešit."},
      {EXC_AUTHENTICATION_DRIVER, "Připojitelný ovladač ověřování vygeneroval výjimku."},
      {EXC_PLUGGABLE_DRIVER, "Připojitelný ovladač připojení vygeneroval výjimku."},
      {EXC_OBJ_NOT_FOUND, "Objekt nebyl nalezen."},
      {EXC_OP_NOT_SUPPORTED, "Tato operace není v současnosti podporována."},
      {EXC_CANNOT_INIT_SM, "Správce skladu, založeného na aplikaci Discoverer, nelze inicializovat. Důvod: {0}"},
      {EXC_CANNOT_SAVE_WORKBOOK, "Správce skladu, založený na aplikaci Discoverer, nemůže uložit sešit."},
   };
   /**
    * Unlike the keys above, these constants hold English text and have no table entries, so they
    * are not localised here.
    */
   public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE = "The specified security driver manager was not of type SecurityDriverManager."; 
   public static final String CONNECTION_FAILED = "Connection could not be established.";
   public static final String UNKNOWN = "Not known";


}
