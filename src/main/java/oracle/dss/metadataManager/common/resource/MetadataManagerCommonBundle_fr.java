/*
 * Holds French text for the metadata manager's error messages. ResourceBundle.getBundle loads this
 * class for French locales lacking a country-specific bundle, and lookups go through getContents,
 * keyed by the same numeric strings as the other language bundles. Sentences with {0} are patterns
 * that receive the object's name. In the two such entries that contain an apostrophe, it is
 * written doubled, which is how java.text.MessageFormat escapes a literal quote; keep that form
 * when editing patterns with arguments.
 */
package oracle.dss.metadataManager.common.resource;

import java.util.ListResourceBundle;

/**
 * A class for the Metadata Manager messages. (French)
 * 
 */
public class MetadataManagerCommonBundle_fr extends ListResourceBundle
{

  /** The message keys */
  public static final String  EXC_BIND_CONTEXT              = "10300";
  public static final String  EXC_INVALID_ATTRS             = "10301";
  public static final String  EXC_INVALID_NAME              = "10302";
  public static final String  EXC_INVALID_OBJ               = "10303";
  public static final String  EXC_INVALID_SEARCH_CONTROL    = "10304";
  public static final String  EXC_NAME_ALREADY_BOUND        = "10305";
  /**
   * Keys 10305 and 10306 both format the object name into {0}.
   */
  public static final String  EXC_NAME_NOT_FOUND            = "10306";
  public static final String  EXC_NO_PERMISSION             = "10307";
  public static final String  EXC_NOT_CONTEXT               = "10308";
  public static final String  EXC_OP_NO_SUPPORT             = "10309";
  public static final String  EXC_UNKNOWN                   = "10310";
  public static final String  EXC_ATTR_MOD                  = "10311";
  public static final String  EXC_NOT_AW_OBJ                = "10312";
  public static final String  EXC_CIRCULAR_REF              = "10313";
  /**
   * Key for the read-only OLAP name clash, whose message also takes the name as {0}.
   */
  public static final String  EXC_OLAP_NAME_ALREADY_BOUND   = "10314";
  public static final String  EXC_INVALID_FOLDER            = "10315";

  /**
   * Supplies the key and text rows that ListResourceBundle turns into its lookup map.
   */
  protected Object[][] getContents()
  {
    // The same static array is returned on every call; it is assigned during class loading, so it
    // is ready before any instance exists.
    return sMessageStrings;
  }

  /** The list of the messages (French) */
  private static final Object[][] sMessageStrings =
  {
    { EXC_BIND_CONTEXT,             "Impossible de lier (bind) un contexte." },
    { EXC_INVALID_ATTRS,            "L'attribut indiqué n'est pas valide." },
    { EXC_INVALID_NAME,             "Nom {0} non valide ; le nom ne doit pas être une chaîne vide." },
    { EXC_INVALID_OBJ,              "Objet indiqué non valide." },
    { EXC_INVALID_SEARCH_CONTROL,   "Contrôle de recherche indiqué non valide." },
    { EXC_NAME_ALREADY_BOUND,       "L''objet nommé {0} existe déjà." },
    { EXC_NAME_NOT_FOUND,           "L''objet nommé {0} est introuvable." },
    { EXC_NO_PERMISSION,            "L'utilisateur ne dispose pas de privilèges suffisants pour exécuter cette opération." },
    { EXC_NOT_CONTEXT,              "L'objet n'est pas un contexte valide." },
    { EXC_OP_NO_SUPPORT,            "Opération non prise en charge actuellement." },
    { EXC_UNKNOWN,                  "Une exception inconnue est survenue." },
    { EXC_ATTR_MOD,                 "Une erreur est survenue lors de l'ajout, la suppression ou la modification d'attributs." },
    { EXC_NOT_AW_OBJ,               "Impossible d'extraire le nom de l'objet d'espace de travail analytique car "
                  + "l'objet ne représente pas un objet d'espace de travail analytique." },
    { EXC_CIRCULAR_REF,             "Référence circulaire détectée." },
    { EXC_OLAP_NAME_ALREADY_BOUND,  "Un objet Oracle OLAP en lecture seule du nom de {0} existe déjà et ne "
                                  + "peut pas être écrasé. Choisissez un autre nom." },
    { EXC_INVALID_FOLDER,           "Chemin de dossier non valide." },
   };
}
