/*
 * Supplies Slovak text for the metadata manager's error messages as a standard Java resource
 * bundle. Each key is a numeric string, and each value is the message shown when an error with
 * that code is raised. Lookups by key go through ResourceBundle, which reads the table that
 * getContents returns.
 */
package oracle.dss.metadataManager.common.resource;

import java.util.ListResourceBundle;

/**
 * Slovak resource bundle for metadata manager error messages.
 */
public class MetadataManagerCommonBundle_sk extends ListResourceBundle {
  /**
   * Keys run consecutively from 10300 to 10315, sixteen codes in all, and each must appear exactly
   * once in the table below, or a lookup by that key finds nothing in this bundle.
   */
  public static final String EXC_BIND_CONTEXT = "10300";
  public static final String EXC_INVALID_ATTRS = "10301";
  public static final String EXC_INVALID_NAME = "10302";
  public static final String EXC_INVALID_OBJ = "10303";
  public static final String EXC_INVALID_SEARCH_CONTROL = "10304";
  public static final String EXC_NAME_ALREADY_BOUND = "10305";
  public static final String EXC_NAME_NOT_FOUND = "10306";
  public static final String EXC_NO_PERMISSION = "10307";
  public static final String EXC_NOT_CONTEXT = "10308";
  public static final String EXC_OP_NO_SUPPORT = "10309";
  public static final String EXC_UNKNOWN = "10310";
  public static final String EXC_ATTR_MOD = "10311";
  public static final String EXC_NOT_AW_OBJ = "10312";
  public static final String EXC_CIRCULAR_REF = "10313";
  public static final String EXC_OLAP_NAME_ALREADY_BOUND = "10314";
  public static final String EXC_INVALID_FOLDER = "10315";

  /**
   * Contents for the Slovak version of this bundle.
   * @return contents of this resource bundle
   */
  protected Object[][] getContents() {
    // Hands back the shared static array itself rather than a copy; ListResourceBundle reads it
    // once to build its key-to-message lookup, so the array must not be modified afterwards.
    return sMessageStrings;
  }

  /**
   * Each row pairs a key constant with its message, written with Unicode escapes so the source
   * stays ASCII; the invalid-name, already-bound, not-found and OLAP already-bound messages hold a
   * {0} slot for an object name supplied at format time.
   */
  private static final Object [][] sMessageStrings = {
    {EXC_BIND_CONTEXT,
     "Nebolo mo\u017En\u00E9 naviaza\u0165 kontext."}            ,
    {EXC_INVALID_ATTRS,
     "Zadan\u00FD atrib\u00FAt nebol platn\u00FD."} ,
    {EXC_INVALID_NAME,
     "N\u00E1zov {0} bol neplatn\u00FD. N\u00E1zov nesmie by\u0165 pr\u00E1zdny re\u0165azec."} ,
    {EXC_INVALID_OBJ,
      "Zadan\u00FD neplatn\u00FD objekt."}             ,
    {EXC_INVALID_SEARCH_CONTROL,
      "Zadan\u00FD neplatn\u00FD ovl\u00E1dac\u00ED prvok h\u013Eadania."},
    {EXC_NAME_ALREADY_BOUND,
     "Objekt s n\u00E1zvom {0} u\u017E existuje."} ,
    {EXC_NAME_NOT_FOUND,
     "Objekt s n\u00E1zvom {0} nebolo mo\u017En\u00E9 n\u00E1js\u0165."} ,
    {EXC_NO_PERMISSION,
     "Pou\u017E\u00EDvate\u013E nemal dostato\u010Dn\u00E9 privil\u00E9gi\u00E1 na vykonanie oper\u00E1cie."},
    {EXC_NOT_CONTEXT,
     "Objekt nebol platn\u00FDm kontextom."}             ,
     {EXC_OP_NO_SUPPORT,
     "T\u00E1to oper\u00E1cia moment\u00E1lne nie je podporovan\u00E1."},
    {EXC_UNKNOWN,
     "Vyskytla sa nezn\u00E1ma v\u00FDnimka."},
    {EXC_ATTR_MOD,
     "Po\u010Das prid\u00E1vania, odstra\u0148ovania alebo upravovania atrib\u00FAtov sa vyskytla chyba."},
    {EXC_NOT_AW_OBJ,
     "N\u00E1zov objektu analytick\u00E9ho pracovn\u00E9ho priestoru nemo\u017Eno n\u00E1js\u0165, preto\u017Ee nejde o objekt analytick\u00E9ho pracovn\u00E9ho priestoru."},
    {EXC_CIRCULAR_REF,
     "Bol zisten\u00FD zacyklen\u00FD odkaz."},
    {EXC_OLAP_NAME_ALREADY_BOUND,
    "Objekt Oracle OLAP, ktor\u00FD m\u00E1 n\u00E1zov {0} a je len na \u010D\u00EDtanie, u\u017E existuje a nemo\u017Eno ho prep\u00EDsa\u0165.  Vyberte in\u00FD n\u00E1zov."},
    {EXC_INVALID_FOLDER,
      "Neplatn\u00E1 cesta k prie\u010Dinku."            }
  };
}
