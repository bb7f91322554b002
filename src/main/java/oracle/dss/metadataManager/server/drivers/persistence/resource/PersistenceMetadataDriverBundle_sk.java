/*
 * Supplies the Slovak texts for the persistence metadata driver's error codes, picked by getBundle
 * through the "_sk" suffix when the locale's language is Slovak. The texts use literal accented
 * letters such as č and ž, so the source encoding matters at compile time. A lookup of "10812"
 * here returns the message that the root name was not bound to a folder object.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceMetadataDriverBundle_sk extends ListResourceBundle
{

  /**
   * As public static final String values, these keys are copied into calling code when it
   * compiles, so changing a value also requires rebuilding the callers.
   */
  public final static String EXC_NO_USR_OBJ = "10800";
  public final static String EXC_SETMDOBJ_ERR = "10801";
  public final static String EXC_REMOVEMDOBJ_ERR = "10802";
  public final static String EXC_GETMDOBJ_ERR = "10803";
  public final static String EXC_NOT_FOLDER = "10804";
  public final static String EXC_COPY_ERR = "10805";
  public final static String EXC_MOVE_ERR = "10806";
  public final static String EXC_ADDENTRIES_ERR = "10807";
  public final static String EXC_REMOVEENTRIES_ERR = "10808";
  public final static String EXC_ENTRIES_ERR = "10809";
  public final static String EXC_GETUSERS_ERR = "10810";
  public final static String EXC_FOLDER_NOT_FOUND_ERR = "10811";
  public final static String EXC_ROOT_NOT_FOLDER_ERR = "10812";
  public final static String EXC_GETPRIV_ERR = "10813";
  public final static String EXC_GETATTR_ERR = "10814";
  public final static String EXC_GETUSROBJ_ERR = "10815";
  public final static String EXC_REFRESH_ERR = "10816";

  /**
   * A key not in this table is looked up in the parent bundle from getBundle's chain. A
   * MissingResourceException follows only if no bundle in the chain has the key.
   */
  static final Object[][] sMessages =
  {
    {EXC_NO_USR_OBJ, "Nenašiel sa žiadny UserObject, alebo bol UserObject prázdny."},
    {EXC_SETMDOBJ_ERR, "Počas ukladania objektu MDObject sa vyskytla chyba."},
    {EXC_REMOVEMDOBJ_ERR, "Počas odstraňovania objektu MDObject sa vyskytla chyba."},
    {EXC_GETMDOBJ_ERR, "Počas vyvolávania objektu MDObject sa vyskytla chyba."},
    {EXC_NOT_FOLDER, "Operáciu nebolo možné uskutočniť na objekte, ktorý nie je priečinkom."},
    {EXC_COPY_ERR, "Chyba počas kopírovania objektu MDObject do iného priečinka."},
    {EXC_MOVE_ERR, "Chyba počas premiestňovania objektu MDObject do iného priečinka."},
    {EXC_ADDENTRIES_ERR, "Chyba počas pridávania položiek ACL."},
    {EXC_REMOVEENTRIES_ERR, "Chyba počas odstraňovania položiek ACL."},
    {EXC_ENTRIES_ERR, "Chyba počas vyvolávania položiek ACL."},
    {EXC_GETUSERS_ERR, "Chyba počas vyvolávania všetkých používateľov."},
    {EXC_FOLDER_NOT_FOUND_ERR, "Chyba počas vyvolávania kontextu."},
    {EXC_ROOT_NOT_FOLDER_ERR, "Názov hlavného priečinka nebol viazaný na objekt priečinka."},
    {EXC_GETPRIV_ERR, "Chyba počas vyvolávania privilégia pre používateľa."},
    {EXC_GETATTR_ERR, "Počas vyvolávania atribútov objektu sa vyskytla chyba."},
    {EXC_GETUSROBJ_ERR, "Počas zavádzania perzistentného objektu sa vyskytla chyba."},
    {EXC_REFRESH_ERR, "Počas operácie obnovy nastala chyba."}
  };

  /**
   * Returns the static table, so repeated calls give the same array.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }
}
