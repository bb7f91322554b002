/*
 * Supplies Brazilian Portuguese message texts for the metadata manager client's error codes, found
 * by ResourceBundle.getBundle through the _pt_BR suffix on MetadataManagerClientBundle. The key
 * constants, the sMessages rows and getContents form the ListResourceBundle contract. Lookup for a
 * Brazilian locale tries this bundle first, then MetadataManagerClientBundle_pt, then the base
 * bundle, so a key left out here would show the European Portuguese text.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Message resource bundle used by the Meta Data Manager
 */
public class MetadataManagerClientBundle_pt_BR extends ListResourceBundle
{
  /**
   * Keys "10100" to "10110" must match the other variants for that fallback chain to find the same
   * message.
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
   * Rows are {key, text} with raw accented characters, which need a matching source encoding such
   * as UTF-8; entries 10100 and 10107 leave {0} for the caller to fill.
   */
  static final Object[][] sMessages =
  {
     {EXC_SET_CONNECTION_FAILURE, "Não é possível estabelecer conexão com o banco de dados. (Motivo: Consulte erro {0})"},
     {EXC_HANDLER_FAILURE,        "O handler falhou ao tratar UserObject."},
     {EXC_INSTANTIATION,      "Não foi possível instanciar o handler de Persistência."},
     {EXC_ILLEAGAL_ACCESS,    "Acesso inválido ao handler de Persistência."},
     {EXC_HANDLER_NOT_FOUND,  "O handler de Persistência não foi encontrado."},
     {EXC_NO_BISESSION,       "BISession não foi especificada."},
     {EXC_APPMODULE,          "Não foi possível inicializar o módulo de aplicação ou a camada intermediária, ou não foi possível obter o proxy."},
     {EXC_ILLEGAL_PROPERTY,   "O usuário não conseguiu definir a propriedade especificada: {0}."},
     {EXC_CANNOT_DISCONNECT,  "O MetadataManager não conseguiu encerrar a conexão."},
     {EXC_CANNOT_FREE_CONNECTION,  "O MetadataManager não conseguiu liberar a conexão."},
     {EXC_NO_JDBC_CONNECTION, "O Gerenciador de Metadados não pôde recuperar OracleConnection."}
  };

  /**
   * Returns the single static array; ListResourceBundle copies its pairs into a map, so later
   * edits to the array are not seen.
   */
  protected Object[][] getContents(){
    return sMessages;
  }
}
