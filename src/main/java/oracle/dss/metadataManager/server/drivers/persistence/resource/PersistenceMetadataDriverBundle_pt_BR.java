/*
 * Supplies the Brazilian Portuguese texts for the same seventeen error codes, 10800 through 10816.
 * For a pt_BR locale, getBundle makes the "_pt" bundle this one's parent, so a key missing here
 * would be answered from the European Portuguese table. Because all seventeen keys are present
 * here, each lookup is answered from this table.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle directly, so the parent link to the "_pt" bundle comes from
 * getBundle's locale chain and not from inheritance.
 */
public class PersistenceMetadataDriverBundle_pt_BR extends ListResourceBundle
{

  /**
   * These are the same string keys as in the other locale classes. Changing one here alone would
   * make lookups through the other classes' constants miss in this locale. Such a lookup would
   * fall back to the parent bundle, or throw MissingResourceException if no bundle in the chain
   * has the key.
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
   * Row order does not affect lookup, because the rows are loaded into a hash map by key. If a key
   * appeared twice, the later row's text would replace the earlier one.
   */
  static final Object[][] sMessages =
  {
    {EXC_NO_USR_OBJ,             "Nenhum UserObject foi encontrado ou o UserObject est\u00E1 vazio."},
    {EXC_SETMDOBJ_ERR,           "Ocorreu um erro durante o salvamento de um MDObject."},
    {EXC_REMOVEMDOBJ_ERR,        "Ocorreu um erro durante a remo\u00E7\u00E3o de um MDObject."},
    {EXC_GETMDOBJ_ERR,           "Ocorreu um erro durante a recupera\u00E7\u00E3o de um MDObject."},
    {EXC_NOT_FOLDER,             "N\u00E3o foi poss\u00EDvel executar a opera\u00E7\u00E3o em um objeto que n\u00E3o \u00E9 uma pasta."},
    {EXC_COPY_ERR,               "Ocorreu um erro durante a c\u00F3pia de um MDObject para outra pasta."},
    {EXC_MOVE_ERR,               "Ocorreu um erro durante a movimenta\u00E7\u00E3o de um MDObject para outra pasta."},
    {EXC_ADDENTRIES_ERR,         "Ocorreu um erro durante a adi\u00E7\u00E3o de entradas ACL."},
    {EXC_REMOVEENTRIES_ERR,      "Ocorreu um erro durante a remo\u00E7\u00E3o de entradas ACL."},   
    {EXC_ENTRIES_ERR,            "Ocorreu um erro durante a recupera\u00E7\u00E3o de entradas ACL."},
    {EXC_GETUSERS_ERR,           "Ocorreu um erro durante a recupera\u00E7\u00E3o de todos os usu\u00E1rios."},
    {EXC_FOLDER_NOT_FOUND_ERR,   "Ocorreu um erro durante a recupera\u00E7\u00E3o do contexto."},
    {EXC_ROOT_NOT_FOLDER_ERR,    "O nome da raiz n\u00E3o est\u00E1 ligado a um objeto que \u00E9 uma pasta."},
    {EXC_GETPRIV_ERR,            "Ocorreu um erro durante a recupera\u00E7\u00E3o do privil\u00E9gio de um usu\u00E1rio."},
    {EXC_GETATTR_ERR,            "Ocorreu um erro durante a recupera\u00E7\u00E3o dos atributos de um objeto."},
    {EXC_GETUSROBJ_ERR,          "Ocorreu um erro durante a carga de um objeto Persistente."},
    {EXC_REFRESH_ERR,          "Ocorreu um erro durante a opera\u00E7\u00E3o de renova\u00E7\u00E3o."}
  };

  /**
   * Returns the static table without copying it, and the lookup map is built from it only once, on
   * the first key lookup.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }
}
