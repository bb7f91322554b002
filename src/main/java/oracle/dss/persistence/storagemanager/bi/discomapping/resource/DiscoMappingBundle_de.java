/*
 * Supplies German text for the storage manager's error messages, with getContents giving
 * ListResourceBundle its table of key constants and messages.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

public class DiscoMappingBundle_de extends ListResourceBundle
{

   /**
    * Keys are numeric strings that repeat unchanged in every locale bundle, so one constant
    * retrieves the German message when this locale is selected.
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
    * Hands back the static array directly rather than a copy, so all lookups share that one table.
    */
   public Object[][] getContents()
   {
      return sMessageStrings;
   }
   
   /**
    * Only the initialisation message takes an argument: its {0} placeholder is replaced with the
    * reason when the text is formatted.
    */
   private static final Object[][] sMessageStrings = {
      {EXC_CANNOT_LOAD_WORKSHEET, "Arbeitsblatt kann nicht geladen werden."},
      {EXC_CANNOT_LOAD_WORKBOOK, "Arbeitsmappe kann nicht geladen werden."},
      {EXC_AUTHENTICATION_DRIVER, "Austauschbarer Berechtigungsprüfungstreiber hat eine Exception ausgelöst."},
      {EXC_PLUGGABLE_DRIVER, "Austauschbarer Verbindungstreiber hat eine Exception ausgelöst."},
      {EXC_OBJ_NOT_FOUND,  "Objekt nicht gefunden."},
      {EXC_OP_NOT_SUPPORTED, "Dieser Vorgang wird aktuell nicht unterstützt."},
      {EXC_CANNOT_INIT_SM, "Der Discoverer-basierte Storage Manager kann nicht initialisiert werden. Ursache: {0}"},
      {EXC_CANNOT_SAVE_WORKBOOK, "Der Discoverer-basierte Storage Manager kann die Arbeitsmappe nicht speichern."},
   };
   /**
    * These constants are English text rather than keys and appear in no table row, so they are
    * never localised through this bundle.
    */
   public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE = "The specified security driver manager was not of type SecurityDriverManager."; 
   public static final String CONNECTION_FAILED = "Connection could not be established.";
   public static final String UNKNOWN = "Not known";


}
