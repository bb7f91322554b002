/*
 * Supplies the Arabic-locale message text for the same file-storage error codes, 14800 to 14825,
 * that the default FileAdapterBundle uses. ResourceBundle.getBundle returns this class when the
 * requested locale's language is ar and sets the default bundle as its parent. As a result,
 * getString on a key found here returns the text below, while any key absent here is resolved from
 * the parent. The code constants, and the pairing of each code with one message, mirror the
 * default class row for row.
 */
package oracle.dss.persistence.storagemanager.bi.filemapping.resource;

import java.util.ListResourceBundle;

/**
 * The resource bundle naming convention matches the _ar suffix against the locale's language code.
 * Renaming the class, or moving it out of the base bundle's package, would stop getBundle from
 * finding it, and callers would silently get the default text instead.
 */
public class FileAdapterBundle_ar  extends ListResourceBundle  {

// File Storage error codes (oracle.dss.persistence.storagemanager.bi.filemapping)
	public static final String EXC_OP_NOT_SUPPORTED = "14800";
	/**
	 * Each constant repeats the value of the same-named one in the default class, and it is the
	 * key strings, not the constant names, that link a translated row to its default. If a value
	 * here drifted, say from "14801" to "14901", a caller asking for 14801 through an Arabic
	 * bundle would get the English parent text instead of this row.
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
	/**
	 * This code sits between the XML and folder codes in numeric order, and the table rows keep
	 * the same order as the constants. That order only aids reading, since lookups go through a
	 * map built from the rows.
	 */
	public static final String EXC_SEARCH_ERR = "14823";
  public static final String EXC_INVALID_FOLDER = "14824";
  /**
   * As in the default class, the list ends at 14825 with 26 codes, and each has one row in
   * sMessageStrings.
   */
  public static final String EXC_CIRCULAR_REFERENCE = "14825";

  /**
   * The messages are written as Unicode escape sequences, which the Java compiler turns into
   * characters before parsing. This keeps the source ASCII-only, so it compiles the same under any
   * source encoding. Literal ASCII parts such as zip, jar, XML and the <code>unbind</code> tag
   * pass through unchanged, so callers that display these strings see the same tag as in the
   * default message.
   */
  private static final Object[][] sMessageStrings = {
    { EXC_OP_NOT_SUPPORTED, "\u0647\u0630\u0647 \u0627\u0644\u0639\u0645\u0644\u064a\u0629 \u063a\u064a\u0631 \u0645\u062f\u0639\u0648\u0645\u0629 \u062d\u0627\u0644\u064a\u064b\u0627." },
    { EXC_BIND_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u062f\u062e\u0644\u0627\u062a/\u0645\u062e\u0631\u062c\u0627\u062a \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0631\u0628\u0637."},
    { EXC_DIR_EXISTS_IN_REBIND, "\u0644\u0627 \u064a\u0645\u0643\u0646 \u0627\u0644\u0631\u0628\u0637 \u0645\u0644\u0641 \u0628\u0627\u0633\u0645 \u0645\u0631\u062a\u0628\u0637\u064b\u0627 \u0628\u0627\u0644\u0641\u0639\u0644 \u0643\u062f\u0644\u064a\u0644."},
    { EXC_LOOKUP_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u062f\u062e\u0644\u0627\u062a/\u0645\u062e\u0631\u062c\u0627\u062a \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0628\u062d\u062b."},
    { EXC_UNBIND_DIR, "\u0644\u0627 \u064a\u0645\u0643\u0646 \u062d\u0630\u0641 \u062f\u0644\u064a\u0644 \u0628\u0627\u0633\u062a\u062e\u062f\u0627\u0645 \u0623\u0633\u0644\u0648\u0628 <code>unbind</code>."},
    { EXC_DELETE_FAILED, "\u0641\u0634\u0644\u062a \u0645\u062d\u0627\u0648\u0644\u0629 \u062d\u0630\u0641 \u0627\u0644\u0645\u0644\u0641 \u0627\u0644\u0645\u062d\u062f\u062f \u0645\u0646 \u0646\u0638\u0627\u0645 \u0627\u0644\u0645\u0644\u0641\u0627\u062a."},
    { EXC_RENAME_FAILED, "\u0641\u0634\u0644\u062a \u0645\u062d\u0627\u0648\u0644\u0629 \u0625\u0639\u0627\u062f\u0629 \u062a\u0633\u0645\u064a\u0629 \u0627\u0644\u0645\u0644\u0641 \u0627\u0644\u0645\u062d\u062f\u062f \u0639\u0644\u0649 \u0646\u0638\u0627\u0645 \u0627\u0644\u0645\u0644\u0641\u0627\u062a."},
    { EXC_CREATE_DIR_FAILED, "\u0641\u0634\u0644\u062a \u0645\u062d\u0627\u0648\u0644\u0629 \u062a\u0643\u0648\u064a\u0646 \u0627\u0644\u062f\u0644\u064a\u0644 \u0627\u0644\u0645\u062d\u062f\u062f \u0639\u0644\u0649 \u0646\u0638\u0627\u0645 \u0627\u0644\u0645\u0644\u0641\u0627\u062a."},
    { EXC_DELETE_DIR_FAILED, "\u0641\u0634\u0644\u062a \u0645\u062d\u0627\u0648\u0644\u0629 \u062d\u0630\u0641 \u0627\u0644\u062f\u0644\u064a\u0644 \u0627\u0644\u0645\u062d\u062f\u062f \u0645\u0646 \u0646\u0638\u0627\u0645 \u0627\u0644\u0645\u0644\u0641\u0627\u062a."},
    { EXC_GETOBJ_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u062f\u062e\u0644\u0627\u062a/\u0645\u062e\u0631\u062c\u0627\u062a \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u062d\u0635\u0648\u0644 \u0639\u0644\u0649 \u0643\u0627\u0626\u0646."},
    { EXC_GET_ATTRS_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u062f\u062e\u0644\u0627\u062a/\u0645\u062e\u0631\u062c\u0627\u062a \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u062d\u0635\u0648\u0644 \u0639\u0644\u0649 \u0633\u0645\u0629."},
    { EXC_MOD_ATTRS_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u062f\u062e\u0644\u0627\u062a/\u0645\u062e\u0631\u062c\u0627\u062a \u0623\u062b\u0646\u0627\u0621 \u062a\u0639\u062f\u064a\u0644 \u0633\u0645\u0629."},
    { EXC_COPY_TO_SUBDIR, "\u0644\u0627 \u064a\u0645\u0643\u0646 \u0646\u0633\u062e \u0623\u0648 \u0646\u0642\u0644 \u062f\u0644\u064a\u0644 \u0625\u0644\u0649 \u0639\u0646\u0627\u0635\u0631\u0647 \u0627\u0644\u0641\u0631\u0639\u064a\u0629 \u0627\u0644\u062a\u064a \u062a\u0646\u062a\u0645\u064a \u0625\u0644\u064a\u0647." },
    { EXC_COPY_MOVE_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u062f\u062e\u0644\u0627\u062a/\u0645\u062e\u0631\u062c\u0627\u062a \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0646\u0633\u062e \u0623\u0648 \u0627\u0644\u0646\u0642\u0644." },
    { EXC_CLOSE, "\u063a\u064a\u0631 \u0642\u0627\u062f\u0631 \u0639\u0644\u0649 \u0625\u063a\u0644\u0627\u0642 \u0627\u0644\u0645\u0644\u0641 \u0627\u0644\u0646\u0634\u0637." },
    { EXC_ANONYMOUS_SHARED_BY_NAMED, "\u0644\u0627 \u064a\u0645\u0643\u0646 \u0627\u0644\u0645\u0634\u0627\u0631\u0643\u0629 \u0641\u064a \u0627\u0644\u0643\u0627\u0626\u0646 \u0627\u0644\u0645\u062c\u0647\u0648\u0644 \u0628\u0648\u0627\u0633\u0637\u0629 \u0643\u0627\u0626\u0646 \u0645\u062d\u062f\u062f \u0648\u0643\u0627\u0626\u0646 \u0645\u062c\u0647\u0648\u0644." },
    { EXC_NAMED_REF_NOT_EXISTS, "\u062a\u0645\u062a \u0625\u0632\u0627\u0644\u0629 \u0643\u0627\u0626\u0646 \u062a\u062c\u0645\u064a\u0639\u064a \u0645\u062d\u062f\u062f." },
    { EXC_NO_ROOT_PATH, "\u0644\u0645 \u064a\u062a\u0645 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u0645\u0633\u0627\u0631 \u0627\u0644\u062c\u0630\u0631\u064a." },
    { EXC_NO_ZIP_FILE, "\u0644\u0645 \u064a\u062a\u0645 \u062a\u062d\u062f\u064a\u062f \u0645\u0644\u0641 zip \u0623\u0648 jar." },
    { EXC_ZIP_IO_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u062f\u062e\u0644\u0627\u062a/\u0645\u062e\u0631\u062c\u0627\u062a \u0623\u062b\u0646\u0627\u0621 \u0642\u0631\u0627\u0621\u0629 \u0645\u0644\u0641 zip \u0623\u0648 jar." },
    { EXC_ROOT_PATH_NOT_EXISTS, "\u0627\u0644\u0645\u0633\u0627\u0631 \u0627\u0644\u0623\u0648\u0644\u064a \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f." },
    { EXC_ROOT_PATH_NOT_DIRECTORY, "\u0627\u0644\u0645\u0633\u0627\u0631 \u0627\u0644\u0623\u0648\u0644\u064a \u0627\u0644\u0645\u062d\u062f\u062f \u0644\u064a\u0633 \u062f\u0644\u064a\u0644\u0627\u064b" },
    { EXC_XML_PARSE, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u062a\u062d\u0644\u064a\u0644 \u0645\u0644\u0641 XML \u0644\u063a\u0648\u064a\u064b\u0627" },
    { EXC_SEARCH_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u062f\u062e\u0644\u0627\u062a / \u0645\u062e\u0631\u062c\u0627\u062a \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0628\u062d\u062b."},
    { EXC_INVALID_FOLDER, "\u0645\u0633\u0627\u0631 \u0627\u0644\u0645\u062c\u0644\u062f \u063a\u064a\u0631 \u0635\u0627\u0644\u062d."},
    { EXC_CIRCULAR_REFERENCE, "\u062a\u0645 \u0627\u0643\u062a\u0634\u0627\u0641 \u0645\u0631\u062c\u0639 \u062f\u0627\u0626\u0631\u064a \u0641\u064a \u062a\u062f\u0631\u062c \u0627\u0644\u0643\u0627\u0626\u0646."}
  };

  /**
   * Hands ListResourceBundle the static array on its first lookup. The bundle caches the resulting
   * map and getBundle caches the bundle, so these rows are read once per load, and a key missing
   * here is looked up in the parent.
   */
  public Object[][] getContents() {
    return sMessageStrings;
  }
}
