package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceMetadataDriverBundle_ro extends ListResourceBundle
{
  /**
   * The codes run consecutively from 10800 to 10816, one per message row below. A new code needs a
   * constant and a row in every locale class to have a text in each of these locales.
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
   * Each row is a two-element array, and ListResourceBundle reads element 0 as the key and element
   * 1 as the text.
   */
  static final Object[][] sMessages =
  {
    {EXC_NO_USR_OBJ,      "Nu a fost găsit nici un UserObject sau UserObject este gol."},
    {EXC_SETMDOBJ_ERR,    "A survenit o eroare la salvarea MDObject."},
    {EXC_REMOVEMDOBJ_ERR, "A survenit o eroare la eliminarea unui MDObject."},
    {EXC_GETMDOBJ_ERR,    "A survenit o eroare la preluarea unui MDObject."},
    {EXC_NOT_FOLDER,      "Operaţia nu poate fi efectuată într-un obiect care nu este dosar."},
    {EXC_COPY_ERR,        "A survenit o eroare la copierea unui MDObject în alt dosar."},
    {EXC_MOVE_ERR,        "A survenit o eroare la mutarea unui MDObject în alt dosar."},
    {EXC_ADDENTRIES_ERR,  "A survenit o eroare la adăugarea intrărilor ACL."},
    {EXC_REMOVEENTRIES_ERR,"A survenit o eroare la eliminarea intrărilor ACL."},      
    {EXC_ENTRIES_ERR,     "A survenit o eroare la preluarea intrărilor ACL."},
    {EXC_GETUSERS_ERR,    "A survenit o eroare la preluarea tuturor utilizatorilor."},
    {EXC_FOLDER_NOT_FOUND_ERR,"A survenit o eroare la preluarea contextului."},
    {EXC_ROOT_NOT_FOLDER_ERR, "Numele rădăcinii nu a fost legat la un obiect de tip dosar."},
    {EXC_GETPRIV_ERR,     "A survenit o eroare la preluarea privilegiilor unui utilizator."},
    {EXC_GETATTR_ERR,     "A survenit o eroare la preluarea atributelor unui obiect."},
    {EXC_GETUSROBJ_ERR,   "A survenit o eroare la încărcarea unui obiect persistent."},
    {EXC_REFRESH_ERR,     "A survenit o eroare la reîmprospătare."}
  };

  /**
   * Returns the shared table, which ListResourceBundle turns into its lookup map on first use.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }
}
