/*
 * Provides Hebrew message text for the DataUtilClient error IDs as a ListResourceBundle. The _iw
 * suffix is Java's legacy language code for Hebrew, and ResourceBundle uses it to choose this
 * class for a Hebrew locale. Callers pass one of the constant IDs. The framework reads the table
 * from getContents into its lookup map on first access and returns the matching text from there.
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * Hebrew Resource definitions for the DataUtilClient services
 */
public class DataUtilClientBundle_iw extends ListResourceBundle {
  // Exception IDs
  public static final String EXC_NO_PERSISTENCEMANAGER = "BIB-18000";
  /**
   * Every ID here has the same string value as in the sibling locale bundles. That shared key is
   * what lets one lookup call find the translated text in whichever bundle matches the locale.
   */
  public static final String EXC_NOT_CONTEXT = "BIB-18001";
  public static final String EXC_NOT_METADATAMANAGER = "BIB-18002";
  public static final String EXC_LOOKUP_ERR = "BIB-18003";
  public static final String EXC_CONNECT_ERR = "BIB-18004";
  public static final String EXC_ATTACH_ERR = "BIB-18005";
  public static final String EXC_PARSE_ERR = "BIB-18006";
  public static final String EXC_METADATAMANAGER_ERR = "BIB-18007";
  public static final String EXC_QUERYCONTEXT_NOT_SET = "BIB-18008";
  public static final String EXC_SELECTION_NOT_SET = "BIB-18009";
  public static final String EXC_QUERYACCESS_NOT_CREATED = "BIB-18010";
  public static final String EXC_DATAACCESS_NOT_CREATED = "BIB-18011";
  public static final String EXC_UNEXPECTED_ERROR = "BIB-18012";
  public static final String EXC_PERSISTENCEMANAGER_ERR = "BIB-18013";
  /**
   * The text includes a {0} slot among right-to-left characters. It is returned unformatted, so
   * the caller must substitute the argument. Where the inserted value appears on screen then
   * depends on bidirectional layout.
   */
  public static final String EXC_CIRCULAR_REFERENCE = "BIB-18014";
  /**
   * This message also takes one {0} argument, and here the slot opens the string.
   */
  public static final String EXC_OVERWRITE_CALCULATION = "BIB-18015";
  public static final String EXC_CALCSTEP_NOT_SET = "BIB-18016";
  public static final String EXC_METADATAMANAGER_NOT_SET = "BIB-18017";
  public static final String EXC_CALCULATION_NOT_CREATED = "BIB-18018";
  public static final String EXC_FOLDER_NOT_FOUND = "BIB-18019";
  public static final String EXC_PERSISTENCE_NOT_SET = "BIB-18020";
  public static final String EXC_CALCULATION_NOT_SAVED = "BIB-18021";
  /**
   * The ID range ends at BIB-18022. Adding an ID means adding a row below as well, or that key
   * falls back to a parent bundle or fails the lookup.
   */
  public static final String EXC_AWINSTALL_ERROR = "BIB-18022";

  /**
   * ListResourceBundle calls this when the first key is requested and copies the pairs into its
   * own map. Changing the rows therefore means changing the static table, not this method.
   */
  public Object[][] getContents() {
    // The one static array is shared by every instance and returned without copying.
    return sMessageStrings;
  }

  /**
   * Rows are pairs of key and text. Both must be non-null, or ListResourceBundle throws
   * NullPointerException while building its map. A duplicated key keeps only the last row's text.
   * Several texts mix escaped Hebrew with Latin names such as QueryContext, DataAccess or
   * MetadataManager. Those names are kept in Latin letters so the identifiers read the same as in
   * the other bundles.
   */
  private static final Object[][] sMessageStrings = {
    {EXC_NO_PERSISTENCEMANAGER, "InitialPersistenceManager \u05D0\u05D9\u05E0\u05D5 \u05E8\u05E9\u05D5\u05DD \u05E2\u05DD ManagerFactory"},
    {EXC_NOT_CONTEXT, "\u05D4\u05E0\u05EA\u05D9\u05D1 \u05D4\u05DE\u05EA\u05D5\u05E8\u05D2\u05DD \u05D0\u05D9\u05E0\u05E0\u05D5 \u05EA\u05D9\u05E7\u05D9\u05D9\u05D4"},
    {EXC_NOT_METADATAMANAGER, "\u05D4\u05D0\u05D5\u05D1\u05D9\u05D9\u05E7\u05D8 \u05E9\u05E0\u05D8\u05E2\u05DF \u05D0\u05D9\u05E0\u05D5 \u05D0\u05D5\u05D1\u05D9\u05D9\u05E7\u05D8 \u05DE\u05E0\u05D4\u05DC \u05DE\u05D8\u05D0 \u05D3\u05EA\u05D0"},
    {EXC_LOOKUP_ERR, "\u05D0\u05D9\u05E8\u05E2\u05D4 \u05E9\u05D2\u05D9\u05D0\u05D4 \u05D1\u05E2\u05EA \u05D4\u05D7\u05D9\u05E4\u05D5\u05E9."},
    {EXC_CONNECT_ERR, "\u05D0\u05D9\u05E8\u05E2\u05D4 \u05E9\u05D2\u05D9\u05D0\u05D4 \u05D1\u05DE\u05D4\u05DC\u05DA \u05D4\u05D4\u05EA\u05D7\u05D1\u05E8\u05D5\u05EA."},
    {EXC_ATTACH_ERR, "\u05D0\u05D9\u05E8\u05E2\u05D4 \u05E9\u05D2\u05D9\u05D0\u05D4 \u05D1\u05DE\u05D4\u05DC\u05DA \u05D4\u05E6\u05D9\u05E8\u05D5\u05E3."},
    {EXC_PARSE_ERR, "\u05D0\u05D9\u05E8\u05E2\u05D4 \u05E9\u05D2\u05D9\u05D0\u05D4 \u05D1\u05E2\u05EA \u05E0\u05D9\u05EA\u05D5\u05D7 \u05E7\u05D5\u05D1\u05E5 \u05D4\u05EA\u05E6\u05D5\u05E8\u05D4."},
    {EXC_METADATAMANAGER_ERR, "\u05D7\u05E8\u05D9\u05D2 \u05D1\u05DE\u05E0\u05D4\u05DC \u05DE\u05D8\u05D0 \u05D3\u05EA\u05D0."},
    {EXC_QUERYCONTEXT_NOT_SET, "\u05DC\u05D0 \u05D4\u05D5\u05D2\u05D3\u05E8 \u05D0\u05D5\u05D1\u05D9\u05D9\u05E7\u05D8 QueryContext"},
    {EXC_SELECTION_NOT_SET, "\u05DC\u05D0 \u05D4\u05D5\u05D2\u05D3\u05E8 \u05D0\u05D5\u05D1\u05D9\u05D9\u05E7\u05D8 Selection"},
    {EXC_QUERYACCESS_NOT_CREATED, "\u05DC\u05D0 \u05E0\u05D9\u05EA\u05DF \u05DC\u05D9\u05E6\u05D5\u05E8 QueryAccess"},
    {EXC_DATAACCESS_NOT_CREATED, "\u05DC\u05D0 \u05E0\u05D9\u05EA\u05DF \u05DC\u05D9\u05E6\u05D5\u05E8 DataAccess"},
    {EXC_UNEXPECTED_ERROR, "\u05D0\u05D9\u05E8\u05E2\u05D4 \u05E9\u05D2\u05D9\u05D0\u05D4 \u05D1\u05DC\u05EA\u05D9 \u05E6\u05E4\u05D5\u05D9\u05D4."},
    {EXC_PERSISTENCEMANAGER_ERR, "\u05D7\u05E8\u05D9\u05D2 \u05D1-PersistenceManager."},
    {EXC_CIRCULAR_REFERENCE, "\u05D0\u05D9\u05DF \u05D0\u05E4\u05E9\u05E8\u05D5\u05EA \u05DC\u05E9\u05DE\u05D5\u05E8 \u05D0\u05EA \u05D4\u05D7\u05D9\u05E9\u05D5\u05D1 \u05D1\u05E9\u05DD {0}, \u05DE\u05DB\u05D9\u05D5\u05D5\u05DF \u05E9\u05E9\u05DD \u05D6\u05D4 \u05DE\u05E9\u05DE\u05E9 \u05DB\u05E2\u05EA \u05D1\u05D7\u05D9\u05E9\u05D5\u05D1 \u05E2\u05E6\u05DE\u05D5."},
        {EXC_OVERWRITE_CALCULATION, "{0} \u05DB\u05D1\u05E8 \u05E7\u05D9\u05D9\u05DD. \u05D4\u05D0\u05DD \u05D1\u05E8\u05E6\u05D5\u05E0\u05DA \u05DC\u05D4\u05D7\u05DC\u05D9\u05E3 \u05D0\u05D5\u05EA\u05D5?"},
    {EXC_CALCSTEP_NOT_SET, "\u05D0\u05D9\u05DF \u05D0\u05E4\u05E9\u05E8\u05D5\u05EA \u05DC\u05E2\u05E8\u05D5\u05DA \u05D7\u05D9\u05E9\u05D5\u05D1 \u05E9\u05DC\u05D0 \u05D4\u05D5\u05D2\u05D3\u05E8."},
    {EXC_METADATAMANAGER_NOT_SET, "\u05D4\u05DE\u05D0\u05E4\u05D9\u05D9\u05DF MetadataManager \u05D0\u05D9\u05E0\u05D5 \u05DE\u05D5\u05D2\u05D3\u05E8."},
    {EXC_CALCULATION_NOT_CREATED, "\u05DC\u05D0 \u05E0\u05D9\u05EA\u05DF \u05DC\u05D9\u05E6\u05D5\u05E8 \u05D7\u05D9\u05E9\u05D5\u05D1 \u05E2\u05D1\u05D5\u05E8 \u05E9\u05DC\u05D1 \u05D4\u05D7\u05D9\u05E9\u05D5\u05D1 \u05E9\u05E6\u05D5\u05D9\u05DF."},
    {EXC_FOLDER_NOT_FOUND, "\u05D0\u05D9\u05DF \u05D0\u05E4\u05E9\u05E8\u05D5\u05EA \u05DC\u05D0\u05D7\u05D6\u05E8 \u05D0\u05EA \u05E9\u05DD \u05D4\u05EA\u05D9\u05E7\u05D9\u05D9\u05D4 \u05DE\u05E6\u05E2\u05D3 \u05D4\u05D7\u05D9\u05E9\u05D5\u05D1."},
    {EXC_PERSISTENCE_NOT_SET, "\u05DC\u05D0 \u05E6\u05D5\u05D9\u05E0\u05D4 \u05D4\u05EA\u05D7\u05D1\u05E8\u05D5\u05EA \u05DE\u05EA\u05E2\u05D3\u05DB\u05E0\u05EA (persistence connection) \u05E2\u05D1\u05D5\u05E8 \u05D4-MetadataManager."},
    {EXC_CALCULATION_NOT_SAVED, "\u05DC\u05D0 \u05E0\u05D9\u05EA\u05DF \u05DC\u05E9\u05DE\u05D5\u05E8 \u05D0\u05EA \u05D4\u05D7\u05D9\u05E9\u05D5\u05D1 \u05D1\u05EA\u05D9\u05E7\u05D9\u05D9\u05D4 \u05E9\u05E6\u05D5\u05D9\u05E0\u05D4."},
    {EXC_AWINSTALL_ERROR, "\u05E9\u05D2\u05D9\u05D0\u05D4 \u05D0\u05D9\u05E8\u05E2\u05D4 \u05D1\u05DE\u05D4\u05DC\u05DA \u05D8\u05E2\u05D9\u05E0\u05D4 \u05D1\u05DE\u05E1\u05D4 \u05E9\u05DC \u05D7\u05D9\u05E9\u05D5\u05D1\u05D9 \u05D4\u05DE\u05DE\u05D3\u05D9\u05DD \u05DC\u05EA\u05D5\u05DA \u05E9\u05D8\u05D7 \u05D4\u05E2\u05D1\u05D5\u05D3\u05D4 \u05D4\u05D0\u05E0\u05DC\u05D9\u05D8\u05D9."},
  };
}
