/*
 * Supplies the Swedish texts for the persistence metadata driver's error codes, chosen by
 * getBundle through the "_sv" suffix. The seventeen keys and their order match the other locale
 * classes here, so only the message texts differ. The letters å, ä and ö are written literally, so
 * the source encoding used at compile time must match the file.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle, which provides getString, getKeys and the fallback to parent bundles
 * on top of getContents.
 */
public class PersistenceMetadataDriverBundle_sv extends ListResourceBundle
{

  /**
   * The codes run from 10800 through 10816, and getString("10816") on this bundle returns the
   * refresh failure text.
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
   * Keys must be unique within the table, because a second row with the same key would override
   * the first row's text in the lookup map.
   */
  static final Object[][] sMessages =
  {
    {EXC_NO_USR_OBJ, "Inget UserObject hittades eller UserObject var tomt."},
    {EXC_SETMDOBJ_ERR, "Ett fel uppstod när ett MDObject skulle sparas."},
    {EXC_REMOVEMDOBJ_ERR, "Ett fel uppstod när ett MDObject skulle tas bort."},
    {EXC_GETMDOBJ_ERR, "Ett fel uppstod när ett MDObject skulle hämtas."},
    {EXC_NOT_FOLDER, "Det gick inte att utföra åtgärden för ett objekt som inte är en mapp."},
    {EXC_COPY_ERR, "Ett fel uppstod när ett MDObject skulle kopieras till en annan mapp."},
    {EXC_MOVE_ERR, "Ett fel uppstod när ett MDObject skulle flyttas till en annan mapp."},
    {EXC_ADDENTRIES_ERR, "Ett fel uppstod när ACL-poster skulle läggas till."},
    {EXC_REMOVEENTRIES_ERR, "Ett fel uppstod när ACL-poster skulle tas bort."},
    {EXC_ENTRIES_ERR, "Ett fel uppstod när ACL-poster skulle hämtas."},
    {EXC_GETUSERS_ERR, "Ett fel uppstod när alla användare skulle hämtas."},
    {EXC_FOLDER_NOT_FOUND_ERR, "Ett fel uppstod när kontexten skulle hämtas."},
    {EXC_ROOT_NOT_FOLDER_ERR, "Rotnamnet var inte bundet till ett mappobjekt."},
    {EXC_GETPRIV_ERR, "Ett fel uppstod när en användares behörighet skulle hämtas."},
    {EXC_GETATTR_ERR, "Ett fel uppstod när ett objekts attribut skulle hämtas."},
    {EXC_GETUSROBJ_ERR, "Det inträffade ett fel när ett lagringsbart objekt laddades."},
    {EXC_REFRESH_ERR, "Ett fel uppstod under uppdateringsåtgärden."}
  };

  /**
   * ListResourceBundle calls this lazily, once, and keeps its own map of the pairs afterwards.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }
}
