/*
 * Supplies Spanish (Spain) text for the metadata manager's error messages through the standard
 * ResourceBundle lookup. ResourceBundle.getBundle selects this class for the es_ES locale, reads
 * getContents and maps each numeric key string to its sentence. The key constants match those in
 * the sibling locale bundles, so a caller holding one key gets the same message in whichever
 * language is loaded. Entries containing {0} are patterns with one argument, the object name,
 * which the caller substitutes.
 */
package oracle.dss.metadataManager.common.resource;

import java.util.ListResourceBundle;

/**
 * A class for the Metadata Manager messages. (Spanish)
 * 
 */
public class MetadataManagerCommonBundle_es_ES extends ListResourceBundle
{

  /** The message keys */
  public static final String  EXC_BIND_CONTEXT              = "10300";
  /**
   * Keys run consecutively from 10300 to 10315 with no gaps; a new message takes the next number
   * and needs the same key in every locale bundle.
   */
  public static final String  EXC_INVALID_ATTRS             = "10301";
  /**
   * Its message uses {0} for the rejected name and says the name may not be an empty string.
   */
  public static final String  EXC_INVALID_NAME              = "10302";
  public static final String  EXC_INVALID_OBJ               = "10303";
  public static final String  EXC_INVALID_SEARCH_CONTROL    = "10304";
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
   * ListResourceBundle reads these pairs to build its key lookup; each inner array is a key string
   * followed by its message.
   */
  protected Object[][] getContents()
  {
    // Returns the static array itself rather than a copy, so changing its rows would change the
    // messages for every user of the class; it is filled at class load, so it is already set here
    // despite being declared below.
    return sMessageStrings;
  }

  /** The list of the messages (Spanish) */
  private static final Object[][] sMessageStrings =
  {
    { EXC_BIND_CONTEXT,              "No se ha podido enlazar un contexto." },
    { EXC_INVALID_ATTRS,             "El atributo especificado no era válido." },
    { EXC_INVALID_NAME,              "El nombre {0} no era válido. El nombre no debe ser una cadena vacía." },
    { EXC_INVALID_OBJ,               "El objeto especificado no es válido." },
    { EXC_INVALID_SEARCH_CONTROL,    "Se ha especificado un control de búsqueda no válido." },
    { EXC_NAME_ALREADY_BOUND,        "Ya existe un objeto con el nombre {0}." },
    { EXC_NAME_NOT_FOUND,            "No se ha encontrado el objeto con el nombre {0}." },
    { EXC_NO_PERMISSION,             "El usuario no tiene privilegios suficientes para realizar la operación." },
    { EXC_NOT_CONTEXT,               "El objeto no era un contexto válido." },
    { EXC_OP_NO_SUPPORT,             "Esta operación no está soportada actualmente." },
    { EXC_UNKNOWN,                   "Se ha producido una excepción desconocida." },
    { EXC_ATTR_MOD,                  "Se ha producido un error al agregar, eliminar o modificar atributos." },
    { EXC_NOT_AW_OBJ,                "No se puede recuperar el nombre del objeto del espacio de trabajo analítico "
                  + "porque el objeto no representa un objeto del espacio de trabajo analítico." },
    { EXC_CIRCULAR_REF,              "Se ha detectado una referencia circular." },
    { EXC_OLAP_NAME_ALREADY_BOUND,   "Ya existe un objeto Oracle OLAP de solo lectura con el nombre {0} "
                                   + "y no se puede sobreescribir. Especifique otro nombre." },
    { EXC_INVALID_FOLDER,            "Ruta de acceso de la carpeta no válida." },
  };
}
