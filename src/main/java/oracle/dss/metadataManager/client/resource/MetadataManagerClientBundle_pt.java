/*
 * Carries the European Portuguese message texts for the metadata manager client's error codes,
 * picked by ResourceBundle.getBundle through the _pt suffix on MetadataManagerClientBundle. Each
 * public constant is a key, sMessages maps those keys to texts in {key, text} rows, and
 * getContents passes the table to ListResourceBundle, which turns it into a map on first use. The
 * pt_BR bundle has this one as its parent, so a key missing there resolves here.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Message resource bundle used by the Meta Data Manager
 */
public class MetadataManagerClientBundle_pt extends ListResourceBundle
{
  /**
   * Keys are the strings "10100" to "10110", identical across all locale variants so that one key
   * reaches the matching text in each language.
   */
  public static final String EXC_SET_CONNECTION_FAILURE  = "10100";
  public static final String EXC_HANDLER_FAILURE         = "10101";
  public static final String EXC_INSTANTIATION           = "10102";
  public static final String EXC_ILLEAGAL_ACCESS         = "10103";
  public static final String EXC_HANDLER_NOT_FOUND       = "10104";
  public static final String EXC_NO_BISESSION            = "10105";
  public static final String EXC_APPMODULE               = "10106";
  public static final String EXC_ILLEGAL_PROPERTY        = "10107";
  public static final String EXC_CANNOT_DISCONNECT       = "10108";
  public static final String EXC_CANNOT_FREE_CONNECTION  = "10109";
  public static final String EXC_NO_JDBC_CONNECTION      = "10110";

  /**
   * Texts use raw accented characters, so compiling needs a matching source encoding such as
   * UTF-8; the {0} in entries 10100 and 10107 is left for the caller to replace.
   */
  static final Object[][] sMessages =
  {
     {EXC_SET_CONNECTION_FAILURE, "Não é possível ligar à base de dados. (Motivo: Consulte o erro {0})"},
     {EXC_HANDLER_FAILURE,        "A rotina de tratamento não conseguiu tratar o UserObject."},
     {EXC_INSTANTIATION,      "Não foi possível colocar em instâncias a rotina de tratamento Persistence."},
     {EXC_ILLEAGAL_ACCESS,    "Acesso ilegal à rotina de tratamento Persistence."},
     {EXC_HANDLER_NOT_FOUND,  "A rotina de tratamento Persistence não foi encontrada."},
     {EXC_NO_BISESSION,       "BISession não foi especificado."},
     {EXC_APPMODULE,          "Não foi possível inicializar o módulo da aplicação ou o middle tier ou não foi possível obter o proxy."},
     {EXC_ILLEGAL_PROPERTY,   "Não foi possível ao utilizador definir a propriedade especificada: {0}."},
     {EXC_CANNOT_DISCONNECT,  "Não foi possível ao Gestor de Metadados desligar a ligação."},
     {EXC_CANNOT_FREE_CONNECTION,  "Não foi possível ao Gestor de Metadados libertar a ligação."},
     {EXC_NO_JDBC_CONNECTION, "Não foi possível ao Gestor de Metadados obter a OracleConnection."}
  };

  /**
   * Hands the base class the shared static table; it is read into the lookup map rather than
   * consulted on each call.
   */
  protected Object[][] getContents(){
    return sMessages;
  }
}
