/*
 * Provides Finnish wording for the metadata manager's error messages. ResourceBundle.getBundle
 * picks this class for any Finnish locale without a more specific bundle and serves each lookup by
 * numeric key from the table getContents returns. Keys are identical to the other locale bundles,
 * so one key retrieves the same error in each language. Messages with {0} expect the object name
 * as their one argument.
 */
package oracle.dss.metadataManager.common.resource;

import java.util.ListResourceBundle;

/**
 * A class for the Metadata Manager messages. (Finnish)
 * 
 */
public class MetadataManagerCommonBundle_fi extends ListResourceBundle
{

  /** The message keys */
  public static final String  EXC_BIND_CONTEXT              = "10300";
  /**
   * Numbers increase by one from 10300; reordering or reusing one would mismatch the translations
   * held under the same key in the other bundles.
   */
  public static final String  EXC_INVALID_ATTRS             = "10301";
  public static final String  EXC_INVALID_NAME              = "10302";
  public static final String  EXC_INVALID_OBJ               = "10303";
  public static final String  EXC_INVALID_SEARCH_CONTROL    = "10304";
  /**
   * Like the next key, this message places the object name at {0}.
   */
  public static final String  EXC_NAME_ALREADY_BOUND        = "10305";
  public static final String  EXC_NAME_NOT_FOUND            = "10306";
  public static final String  EXC_NO_PERMISSION             = "10307";
  public static final String  EXC_NOT_CONTEXT               = "10308";
  public static final String  EXC_OP_NO_SUPPORT             = "10309";
  public static final String  EXC_UNKNOWN                   = "10310";
  public static final String  EXC_ATTR_MOD                  = "10311";
  public static final String  EXC_NOT_AW_OBJ                = "10312";
  public static final String  EXC_CIRCULAR_REF              = "10313";
  public static final String  EXC_OLAP_NAME_ALREADY_BOUND   = "10314";
  public static final String  EXC_INVALID_FOLDER            = "10315";

  /**
   * Each row pairs a key constant with its Finnish text; the bundle class reads these rows to
   * answer getString and getKeys.
   */
  protected Object[][] getContents()
  {
    // Hands back the shared static table directly; since static fields are set when the class
    // loads, it is never null here even though it appears later in the file.
    return sMessageStrings;
  }

  /** The list of the messages (Finnish) */
  private static final Object[][] sMessageStrings =
  {
    { EXC_BIND_CONTEXT,             "Kontekstia ei voitu sitoa." },
    { EXC_INVALID_ATTRS,            "Määritetty määrite ei ollut sallittu." },
    { EXC_INVALID_NAME,             "Nimi {0} oli virheellinen. Nimi ei saa olla tyhjä merkkijono." },
    { EXC_INVALID_OBJ,              "Määritetty virheellinen objekti." },
    { EXC_INVALID_SEARCH_CONTROL,   "Määritetty virheellinen haun ohjaus." },
    { EXC_NAME_ALREADY_BOUND,       "Objekti, jonka nimi on {0}, on jo olemassa." },
    { EXC_NAME_NOT_FOUND,           "Objektia, jonka nimi on {0}, ei löytynyt." },
    { EXC_NO_PERMISSION,            "Käyttäjällä ei ollut toiminnon suorituksessa tarvittavia oikeuksia." },
    { EXC_NOT_CONTEXT,              "Objekti ei ollut sallittu konteksti." },
    { EXC_OP_NO_SUPPORT,            "Tätä toimintoa ei tueta tällä hetkellä." },
    { EXC_UNKNOWN,                  "Tuntematon poikkeus." },
    { EXC_ATTR_MOD,                 "Virhe lisättäessä, poistettaessa tai muokattaessa määritteitä." },
    { EXC_NOT_AW_OBJ,               "Analyyttisen työtilan objektin nimeä ei voi hakea, sillä objekti ei ole analyyttisen työtilan objekti." },
    { EXC_CIRCULAR_REF,             "Kehäviittaus." },
    { EXC_OLAP_NAME_ALREADY_BOUND,  "Kirjoitussuojattu Oracle OLAP -objekti, jonka nimi on {0}, on jo olemassa, "
                    + "eikä sitä voi koravata. Määritä eri nimi." },
    { EXC_INVALID_FOLDER,           "Virheellinen kansiopolku." },
   };
}
