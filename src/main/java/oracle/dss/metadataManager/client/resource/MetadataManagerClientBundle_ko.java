/*
 * Supplies Korean texts for the metadata manager client's error codes as a ListResourceBundle,
 * which ResourceBundle.getBundle selects for Korean locales through the _ko suffix on the base
 * name MetadataManagerClientBundle. The public constants are the lookup keys, sMessages pairs each
 * key with its text, and getContents hands that table to ListResourceBundle, which builds its key
 * map from it on the first lookup.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Message resource bundle used by the Meta Data Manager
 */
public class MetadataManagerClientBundle_ko extends ListResourceBundle
{
  /**
   * Keys run from "10100" to "10110" and must equal those in the sibling locale bundles, because a
   * key not found here is looked up in the parent bundle instead.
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
   * Rows are {key, text} and keep raw Hangul characters, so the source must be compiled with a
   * matching encoding such as UTF-8.
   */
  static final Object[][] sMessages =
  {
     {EXC_SET_CONNECTION_FAILURE, "데이터베이스에 접속할 수 없습니다. (원인: {0} 오류 참조)"},
     {EXC_HANDLER_FAILURE,        "처리기가 UserObject를 처리하는 데 실패했습니다."},
     {EXC_INSTANTIATION,      "상주 처리기를 인스턴스화할 수 없습니다."},
     {EXC_ILLEAGAL_ACCESS,    "상주 처리기에 대한 잘못된 액세스입니다."},
     {EXC_HANDLER_NOT_FOUND,  "상주 처리기를 찾을 수 없습니다."},
     {EXC_NO_BISESSION,       "BISession이 지정되지 않았습니다."},
     {EXC_APPMODULE,          "응용 프로그램 모듈 또는 중간 계층을 초기화하거나 proxy를 가져올 수 없습니다."},
     {EXC_ILLEGAL_PROPERTY,  "사용자는 지정된 다음 속성 설정 불가: {0}."},
     {EXC_CANNOT_DISCONNECT,  "MetaDataManager는 접속을 해제할 수 없습니다."},
     {EXC_CANNOT_FREE_CONNECTION,  "MetaDataManager는 접속을 해제할 수 없습니다."},
     {EXC_NO_JDBC_CONNECTION,  "MetadataManager는 OracleConnection을 검색할 수 없습니다."}
  };

  protected Object[][] getContents(){
    return sMessages;
  }
}
