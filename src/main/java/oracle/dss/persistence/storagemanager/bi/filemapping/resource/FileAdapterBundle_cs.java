/*
 * Supplies Czech message text for the file-storage error codes 14800 to 14825.
 * ResourceBundle.getBundle chooses it for locales whose language is cs and sets the default
 * English bundle as its parent for any key not found here. The codes repeat those of the default
 * class, and each is paired with one translated message in the table below.
 */
package oracle.dss.persistence.storagemanager.bi.filemapping.resource;

import java.util.ListResourceBundle;

/**
 * Only the _cs suffix ties this class to the Czech locale. Because getBundle searches by the base
 * name plus the suffix, this class must stay in the base bundle's package under this exact name.
 */
public class FileAdapterBundle_cs  extends ListResourceBundle  {

// File Storage error codes (oracle.dss.persistence.storagemanager.bi.filemapping)
	public static final String EXC_OP_NOT_SUPPORTED = "14800";
	/**
	 * Constant values must equal those in the default class, because lookup matches on the string
	 * key. For example, EXC_CLOSE is "14814" in both classes, so either constant retrieves the
	 * Czech text through a Czech bundle.
	 */
	public static final String EXC_BIND_ERR = "14801";
	public static final String EXC_DIR_EXISTS_IN_REBIND = "14802";
	public static final String EXC_LOOKUP_ERR = "14803";
	public static final String EXC_UNBIND_DIR = "14804";
	public static final String EXC_DELETE_FAILED = "14805";
	public static final String EXC_RENAME_FAILED = "14806";
	public static final String EXC_CREATE_DIR_FAILED = "14807";
	public static final String EXC_DELETE_DIR_FAILED = "14808";
	public static final String EXC_GETOBJ_ERR = "14809";
	public static final String EXC_GET_ATTRS_ERR = "14810";
	public static final String EXC_MOD_ATTRS_ERR = "14811";
	public static final String EXC_COPY_TO_SUBDIR = "14812";
	public static final String EXC_COPY_MOVE_ERR = "14813";
	public static final String EXC_CLOSE = "14814";
  public static final String EXC_ANONYMOUS_SHARED_BY_NAMED = "14815";
  public static final String EXC_NAMED_REF_NOT_EXISTS = "14816";
  public static final String EXC_NO_ROOT_PATH = "14817";
  public static final String EXC_NO_ZIP_FILE = "14818";
  public static final String EXC_ZIP_IO_ERR = "14819";
  public static final String EXC_ROOT_PATH_NOT_EXISTS = "14820";
  public static final String EXC_ROOT_PATH_NOT_DIRECTORY = "14821";
  public static final String EXC_XML_PARSE = "14822";
	public static final String EXC_SEARCH_ERR = "14823";
  public static final String EXC_INVALID_FOLDER = "14824";
  public static final String EXC_CIRCULAR_REFERENCE = "14825";

  /**
   * Unlike the Arabic table, the accented text here is written directly rather than as Unicode
   * escapes. The source must therefore be compiled with an encoding that reads these characters as
   * written, or the messages could be garbled. For example, getString("14814") on this bundle
   * yields "Nelze zavřít aktivní soubor."
   */
  private static final Object[][] sMessageStrings = {
    { EXC_OP_NOT_SUPPORTED, "Tato operace není v současnosti podporována." },
    { EXC_BIND_ERR, "V průběhu vázání došlo k chybě vstupu nebo výstupu."},
    { EXC_DIR_EXISTS_IN_REBIND, "Nelze vázat soubor s názvem, který je již vázaný jako adresář."},
    { EXC_LOOKUP_ERR, "V průběhu vyhledávání došlo k chybě vstupu nebo výstupu."},
    { EXC_UNBIND_DIR, "Nelze odstranit adresář pomocí metody <code>unbind</code>."},
    { EXC_DELETE_FAILED, "Pokus o odstranění specifikovaného souboru ze systému souborů selhal."},
    { EXC_RENAME_FAILED, "Pokus o přejmenování specifikovaného souboru v systému souborů selhal."},
    { EXC_CREATE_DIR_FAILED, "Pokus o vytvoření specifikovaného adresáře v systému souborů selhal."},
    { EXC_DELETE_DIR_FAILED, "Pokus o odstranění specifikovaného adresáře ze systému souborů selhal."},
    { EXC_GETOBJ_ERR, "V průběhu operace getObject došlo k chybě vstupu nebo výstupu."},
    { EXC_GET_ATTRS_ERR, "V průběhu operace getAttribute došlo k chybě vstupu nebo výstupu."},
    { EXC_MOD_ATTRS_ERR, "V průběhu operace modifyAttribute došlo k chybě vstupu nebo výstupu."},
    { EXC_COPY_TO_SUBDIR, "Nelze kopírovat nebo přesunovat adresář do jeho podřízeného adresáře."},
    { EXC_COPY_MOVE_ERR, "V průběhu kopírování nebo přesouvání došlo k chybě vstupu nebo výstupu."},
    { EXC_CLOSE, "Nelze zavřít aktivní soubor."},
    { EXC_ANONYMOUS_SHARED_BY_NAMED, "Anonymní objekt nemůže být sdílen pojmenovaným objektem a anonymním objektem." },
    { EXC_NAMED_REF_NOT_EXISTS, "Pojmenovaný objekt agregace byl odstraněn." },
    { EXC_NO_ROOT_PATH, "Kořenová cesta nebyla specifikována." },
    { EXC_NO_ZIP_FILE, "Soubor typu zip nebo soubor typu jar nebyl specifikován." },
    { EXC_ZIP_IO_ERR, "V průběhu čtení souboru typu zip nebo jar došlo k chybě vstupu nebo výstupu." },
    { EXC_ROOT_PATH_NOT_EXISTS, "Cesta ke kořenovému adresáři neexistuje." },
    { EXC_ROOT_PATH_NOT_DIRECTORY, "Zadaná kořenová cesta není adresář" },
    { EXC_XML_PARSE, "Při syntaktické analýze souboru XML došlo k chybě" },
    { EXC_SEARCH_ERR, "V průběhu vyhledávání došlo k chybě vstupu/výstupu."},
    { EXC_INVALID_FOLDER, "Neplatná cesta ke složce."},
    { EXC_CIRCULAR_REFERENCE, "V hierarchii objektů byl nalezen cyklický odkaz."}
  };

  /**
   * Returns the same static array on every call. ListResourceBundle turns its rows into a lookup
   * map, where a later row with a duplicate key would replace an earlier one.
   */
  public Object[][] getContents() {
    return sMessageStrings;
  }
}
