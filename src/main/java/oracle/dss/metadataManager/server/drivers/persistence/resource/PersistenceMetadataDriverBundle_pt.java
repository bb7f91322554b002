package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Holds no instance state, because all its data sits in the static table, so every instance loaded
 * for this locale answers the same way.
 */
public class PersistenceMetadataDriverBundle_pt extends ListResourceBundle
{

  /**
   * The keys are strings, not numbers, and they are public compile-time constants, so code that
   * uses them gets the value copied in. The same key values are repeated in each locale class, and
   * they must stay equal for a key to find its translation in every locale.
   */
  public final static String EXC_NO_USR_OBJ         = "10800";
  public final static String EXC_SETMDOBJ_ERR       = "10801";
  public final static String EXC_REMOVEMDOBJ_ERR    = "10802";
  public final static String EXC_GETMDOBJ_ERR       = "10803";
  public final static String EXC_NOT_FOLDER         = "10804";
  public final static String EXC_COPY_ERR           = "10805";
  public final static String EXC_MOVE_ERR           = "10806";
  public final static String EXC_ADDENTRIES_ERR     = "10807";
  public final static String EXC_REMOVEENTRIES_ERR  = "10808";
  public final static String EXC_ENTRIES_ERR        = "10809";
  public final static String EXC_GETUSERS_ERR       = "10810";
  public final static String EXC_FOLDER_NOT_FOUND_ERR = "10811";
  public final static String EXC_ROOT_NOT_FOLDER_ERR  = "10812";
  public final static String EXC_GETPRIV_ERR        = "10813";
  public final static String EXC_GETATTR_ERR        = "10814";
  public final static String EXC_GETUSROBJ_ERR      = "10815";
  public final static String EXC_REFRESH_ERR        = "10816";

  /**
   * Java allows the trailing comma after the last row, and it adds no empty row. Each row must
   * hold a non-null key and text, because ListResourceBundle throws a NullPointerException for a
   * null key or value when it builds its lookup.
   */
  static final Object[][] sMessages =
  {
    {EXC_NO_USR_OBJ,             "N\u00E3o foi encontrado nenhum UserObject ou o UserObject estava vazio."},
    {EXC_SETMDOBJ_ERR,           "Ocorr\u00EAncia de erro na grava\u00E7\u00E3o do MDObject."},
    {EXC_REMOVEMDOBJ_ERR,        "Ocorr\u00EAncia de erro na remo\u00E7\u00E3o do MDObject."},
    {EXC_GETMDOBJ_ERR,           "Ocorr\u00EAncia de erro na obten\u00E7\u00E3o do MDObject."},
    {EXC_NOT_FOLDER,             "N\u00E3o foi poss\u00EDvel efectuar a opera\u00E7\u00E3o no objecto n\u00E3o pasta."},
    {EXC_COPY_ERR,               "Ocorr\u00EAncia de erro na c\u00F3pia do MDObject para outra pasta."},
    {EXC_MOVE_ERR,               "Ocorr\u00EAncia de erro na desloca\u00E7\u00E3o do MDObject para outra pasta."},
    {EXC_ADDENTRIES_ERR,         "Ocorr\u00EAncia de erro na adi\u00E7\u00E3o de entradas de ACL."},
    {EXC_REMOVEENTRIES_ERR,      "Ocorr\u00EAncia de erro na remo\u00E7\u00E3o de entradas de ACL."},            
    {EXC_ENTRIES_ERR,            "Ocorr\u00EAncia de erro na obten\u00E7\u00E3o de entradas de ACL."},
    {EXC_GETUSERS_ERR,           "Ocorr\u00EAncia de erro na obten\u00E7\u00E3o de todos os utilizadores."},
    {EXC_FOLDER_NOT_FOUND_ERR,   "Ocorr\u00EAncia de erro na obten\u00E7\u00E3o do contexto."},
    {EXC_ROOT_NOT_FOLDER_ERR,    "O nome da raiz n\u00E3o foi associado a um objecto pasta."},
    {EXC_GETPRIV_ERR,            "Ocorr\u00EAncia de erro na obten\u00E7\u00E3o do privil\u00E9gio do utilizador."},
    {EXC_GETATTR_ERR,            "Ocorr\u00EAncia de erro na obten\u00E7\u00E3o dos atributos do objecto."},
    {EXC_GETUSROBJ_ERR,          "Ocorr\u00EAncia de erro no carregamento do objecto Persistable."},
    {EXC_REFRESH_ERR ,          "Ocorr\u00EAncia de erro na opera\u00E7\u00E3o de renova\u00E7\u00E3o."},
  };

  /**
   * Returns the shared static table itself, and ListResourceBundle copies the pairs into its own
   * map on first use.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }
}
