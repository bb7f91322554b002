/*
 * Supplies Thai message texts for the file adapter through the standard java.util.ResourceBundle
 * lookup, which picks this class by its _th suffix when the Thai locale is requested. Each public
 * constant is a five-digit error code string, from 14800 to 14825, that serves as a lookup key,
 * and the table pairs every such key with one localized text. ListResourceBundle obtains the table
 * by calling getContents and builds its key-to-text map from it. The codes match those in the
 * Swedish bundle, so callers can pass the same constant to either locale. The texts are written as
 * Unicode escapes, so the source file stays ASCII while a few entries keep method names or <code>
 * tags as plain characters.
 */
package oracle.dss.persistence.storagemanager.bi.filemapping.resource;

import java.util.ListResourceBundle;

/**
 * This is the Thai version of the FileAdapter message bundle.
 **/
public class FileAdapterBundle_th extends ListResourceBundle
{
	/** Failed 14800 */
	public static final String EXC_OP_NOT_SUPPORTED = "14800";

	/** Failed 14801 */
	public static final String EXC_BIND_ERR = "14801";

	/** Failed 14802 */
	public static final String EXC_DIR_EXISTS_IN_REBIND = "14802";

	/** Failed 14803 */
	public static final String EXC_LOOKUP_ERR = "14803";

	/** Failed 14804 */
	public static final String EXC_UNBIND_DIR = "14804";

	/** Failed 14805 */
	public static final String EXC_DELETE_FAILED = "14805";

	/** Failed 14806 */
	public static final String EXC_RENAME_FAILED = "14806";

	/** Failed 14807 */
	public static final String EXC_CREATE_DIR_FAILED = "14807";

	/** Failed 14808 */
	public static final String EXC_DELETE_DIR_FAILED = "14808";

	/** Failed 14809 */
	public static final String EXC_GETOBJ_ERR = "14809";

	/** Failed 14810 */
	public static final String EXC_GET_ATTRS_ERR = "14810";

	/** Failed 14811 */
	public static final String EXC_MOD_ATTRS_ERR = "14811";

	/** Failed 14812 */
	public static final String EXC_COPY_TO_SUBDIR = "14812";

	/** Failed 14813 */
	public static final String EXC_COPY_MOVE_ERR = "14813";

	/** Failed 14814 */
	public static final String EXC_CLOSE = "14814";

	/** Failed 14815 */
	public static final String EXC_ANONYMOUS_SHARED_BY_NAMED = "14815";

	/** Failed 14816 */
	public static final String EXC_NAMED_REF_NOT_EXISTS = "14816";

	/** Failed 14817 */
	public static final String EXC_NO_ROOT_PATH = "14817";

	/** Failed 14818 */
	public static final String EXC_NO_ZIP_FILE = "14818";

	/** Failed 14819 */
	public static final String EXC_ZIP_IO_ERR = "14819";

	/** Failed 14820 */
	public static final String EXC_ROOT_PATH_NOT_EXISTS = "14820";

	/** Failed 14821 */
	public static final String EXC_ROOT_PATH_NOT_DIRECTORY = "14821";

	/** Failed 14822 */
	public static final String EXC_XML_PARSE = "14822";

	/** Failed 14823 */
	public static final String EXC_SEARCH_ERR = "14823";

	/** Failed 14824 */
	public static final String EXC_INVALID_FOLDER = "14824";

	/** Failed 14825 */
	public static final String EXC_CIRCULAR_REFERENCE = "14825";

	/** Returns message string keyed by error code */
	public Object[][] getContents()
	{
		// Returns the static array itself, not a copy, and ListResourceBundle reads it into its
		// lookup map the first time a key is requested. Every row must therefore stay a
		// two-element pair of a String key followed by its text, or loading the map fails. The
		// array is filled when the class is initialized, before any instance exists, so it is
		// never null here even though it is declared below. A code with no row here is looked up
		// in the parent bundle, and if no bundle has it, ResourceBundle throws
		// MissingResourceException.
		return sMessageStrings;
	}

	/** List of error messages */
	private static final Object[][] sMessageStrings =
	{
		// 14800
		{
		EXC_OP_NOT_SUPPORTED, // message code
		"\u0E22\u0E31\u0E07\u0E44\u0E21\u0E48\u0E23\u0E2D\u0E07\u0E23\u0E31\u0E1A\u0E01\u0E32\u0E23\u0E14\u0E33\u0E40\u0E19\u0E34\u0E19\u0E01\u0E32\u0E23\u0E19\u0E35\u0E49" // message text
		},

		// 14801
		{
		EXC_BIND_ERR, // message code
		"\u0E40\u0E01\u0E34\u0E14\u0E02\u0E49\u0E2D\u0E1C\u0E34\u0E14\u0E1E\u0E25\u0E32\u0E14\u0E02\u0E2D\u0E07\u0E2D\u0E34\u0E19\u0E1E\u0E38\u0E15/\u0E40\u0E2D\u0E32\u0E15\u0E4C\u0E1E\u0E38\u0E15\u0E23\u0E30\u0E2B\u0E27\u0E48\u0E32\u0E07\u0E01\u0E32\u0E23\u0E40\u0E0A\u0E37\u0E48\u0E2D\u0E21\u0E42\u0E22\u0E07" // message text
		},

		// 14802
		{
		EXC_DIR_EXISTS_IN_REBIND, // message code
		"\u0E44\u0E21\u0E48\u0E2A\u0E32\u0E21\u0E32\u0E23\u0E16\u0E40\u0E0A\u0E37\u0E48\u0E2D\u0E21\u0E42\u0E22\u0E07\u0E44\u0E1F\u0E25\u0E4C\u0E01\u0E31\u0E1A\u0E0A\u0E37\u0E48\u0E2D\u0E17\u0E35\u0E48\u0E40\u0E0A\u0E37\u0E48\u0E2D\u0E21\u0E42\u0E22\u0E07\u0E40\u0E1B\u0E47\u0E19\u0E44\u0E14\u0E40\u0E23\u0E04\u0E17\u0E2D\u0E23\u0E35\u0E41\u0E25\u0E49\u0E27" // message text
		},

		// 14803
		{
		EXC_LOOKUP_ERR, // message code
		"\u0E40\u0E01\u0E34\u0E14\u0E02\u0E49\u0E2D\u0E1C\u0E34\u0E14\u0E1E\u0E25\u0E32\u0E14\u0E02\u0E2D\u0E07\u0E2D\u0E34\u0E19\u0E1E\u0E38\u0E15/\u0E40\u0E2D\u0E32\u0E15\u0E4C\u0E1E\u0E38\u0E15\u0E23\u0E30\u0E2B\u0E27\u0E48\u0E32\u0E07\u0E01\u0E32\u0E23\u0E04\u0E49\u0E19\u0E2B\u0E32" // message text
		},

		// 14804
		{
		EXC_UNBIND_DIR, // message code
		"\u0E44\u0E21\u0E48\u0E2A\u0E32\u0E21\u0E32\u0E23\u0E16\u0E25\u0E1A\u0E44\u0E14\u0E40\u0E23\u0E04\u0E17\u0E2D\u0E23\u0E35\u0E42\u0E14\u0E22\u0E43\u0E0A\u0E49\u0E40\u0E21\u0E17\u0E18\u0E2D\u0E14 <code>unbind</code>" // message text
		},

	    // 14805
		{
		EXC_DELETE_FAILED, // message code
		"\u0E1E\u0E22\u0E32\u0E22\u0E32\u0E21\u0E25\u0E1A\u0E44\u0E1F\u0E25\u0E4C\u0E17\u0E35\u0E48\u0E23\u0E30\u0E1A\u0E38\u0E2D\u0E2D\u0E01\u0E08\u0E32\u0E01\u0E23\u0E30\u0E1A\u0E1A\u0E44\u0E1F\u0E25\u0E4C\u0E44\u0E21\u0E48\u0E2A\u0E33\u0E40\u0E23\u0E47\u0E08" // message text
		},

		// 14806
		{
		EXC_RENAME_FAILED, // message code
		"\u0E1E\u0E22\u0E32\u0E22\u0E32\u0E21\u0E40\u0E1B\u0E25\u0E35\u0E48\u0E22\u0E19\u0E0A\u0E37\u0E48\u0E2D\u0E44\u0E1F\u0E25\u0E4C\u0E17\u0E35\u0E48\u0E23\u0E30\u0E1A\u0E38\u0E43\u0E19\u0E23\u0E30\u0E1A\u0E1A\u0E44\u0E1F\u0E25\u0E4C\u0E44\u0E21\u0E48\u0E2A\u0E33\u0E40\u0E23\u0E47\u0E08" // message text
		},

		// 14807
		{
		EXC_CREATE_DIR_FAILED, // message code
		"\u0E1E\u0E22\u0E32\u0E22\u0E32\u0E21\u0E2A\u0E23\u0E49\u0E32\u0E07\u0E44\u0E14\u0E40\u0E23\u0E04\u0E17\u0E2D\u0E23\u0E35\u0E17\u0E35\u0E48\u0E23\u0E30\u0E1A\u0E38\u0E43\u0E19\u0E23\u0E30\u0E1A\u0E1A\u0E44\u0E1F\u0E25\u0E4C\u0E44\u0E21\u0E48\u0E2A\u0E33\u0E40\u0E23\u0E47\u0E08" // message text
		},

		// 14808
		{
		EXC_DELETE_DIR_FAILED, // message code
		"\u0E1E\u0E22\u0E32\u0E22\u0E32\u0E21\u0E25\u0E1A\u0E44\u0E14\u0E40\u0E23\u0E04\u0E17\u0E2D\u0E23\u0E35\u0E17\u0E35\u0E48\u0E23\u0E30\u0E1A\u0E38\u0E2D\u0E2D\u0E01\u0E08\u0E32\u0E01\u0E23\u0E30\u0E1A\u0E1A\u0E44\u0E1F\u0E25\u0E4C\u0E44\u0E21\u0E48\u0E2A\u0E33\u0E40\u0E23\u0E47\u0E08" // message text
		},

		// 14809
		{
		EXC_GETOBJ_ERR, // message code
		"\u0E40\u0E01\u0E34\u0E14\u0E02\u0E49\u0E2D\u0E1C\u0E34\u0E14\u0E1E\u0E25\u0E32\u0E14\u0E02\u0E2D\u0E07\u0E2D\u0E34\u0E19\u0E1E\u0E38\u0E15/\u0E40\u0E2D\u0E32\u0E15\u0E4C\u0E1E\u0E38\u0E15\u0E23\u0E30\u0E2B\u0E27\u0E48\u0E32\u0E07 getObject" // message text
		},

		// 14810
		{
		EXC_GET_ATTRS_ERR, // message code
		"\u0E40\u0E01\u0E34\u0E14\u0E02\u0E49\u0E2D\u0E1C\u0E34\u0E14\u0E1E\u0E25\u0E32\u0E14\u0E02\u0E2D\u0E07\u0E2D\u0E34\u0E19\u0E1E\u0E38\u0E15/\u0E40\u0E2D\u0E32\u0E15\u0E4C\u0E1E\u0E38\u0E15\u0E23\u0E30\u0E2B\u0E27\u0E48\u0E32\u0E07 getAttribute" // message text
		},

		// 14811
		{
		EXC_MOD_ATTRS_ERR, // message code
		"\u0E40\u0E01\u0E34\u0E14\u0E02\u0E49\u0E2D\u0E1C\u0E34\u0E14\u0E1E\u0E25\u0E32\u0E14\u0E02\u0E2D\u0E07\u0E2D\u0E34\u0E19\u0E1E\u0E38\u0E15/\u0E40\u0E2D\u0E32\u0E15\u0E4C\u0E1E\u0E38\u0E15\u0E23\u0E30\u0E2B\u0E27\u0E48\u0E32\u0E07 modifyAttribute" // message text
		},

		// 14812
		{
		EXC_COPY_TO_SUBDIR, // message code
		"\u0E44\u0E21\u0E48\u0E2A\u0E32\u0E21\u0E32\u0E23\u0E16\u0E04\u0E31\u0E14\u0E25\u0E2D\u0E01\u0E2B\u0E23\u0E37\u0E2D\u0E22\u0E49\u0E32\u0E22\u0E44\u0E14\u0E40\u0E23\u0E04\u0E2D\u0E17\u0E2D\u0E23\u0E35\u0E44\u0E1B\u0E22\u0E31\u0E07\u0E23\u0E30\u0E14\u0E31\u0E1A\u0E25\u0E48\u0E32\u0E07\u0E02\u0E2D\u0E07\u0E15\u0E31\u0E27\u0E21\u0E31\u0E19\u0E40\u0E2D\u0E07" // message text
		},

		// 14813
		{
		EXC_COPY_MOVE_ERR, // message code
		"\u0E40\u0E01\u0E34\u0E14\u0E02\u0E49\u0E2D\u0E1C\u0E34\u0E14\u0E1E\u0E25\u0E32\u0E14\u0E02\u0E2D\u0E07\u0E2D\u0E34\u0E19\u0E1E\u0E38\u0E15/\u0E40\u0E2D\u0E32\u0E15\u0E4C\u0E1E\u0E38\u0E15\u0E23\u0E30\u0E2B\u0E27\u0E48\u0E32\u0E07\u0E01\u0E32\u0E23\u0E04\u0E31\u0E14\u0E25\u0E2D\u0E01\u0E2B\u0E23\u0E37\u0E2D\u0E22\u0E49\u0E32\u0E22" // message text
		},

		// 14814
		{
		EXC_CLOSE, // message code
		"\u0E44\u0E21\u0E48\u0E2A\u0E32\u0E21\u0E32\u0E23\u0E16\u0E1B\u0E34\u0E14\u0E44\u0E1F\u0E25\u0E4C\u0E17\u0E35\u0E48\u0E43\u0E0A\u0E49\u0E07\u0E32\u0E19" // message text
		},

		// 14815
		{
		EXC_ANONYMOUS_SHARED_BY_NAMED, // message code
		"\u0E2D\u0E2D\u0E1A\u0E40\u0E08\u0E01\u0E15\u0E4C\u0E17\u0E35\u0E48\u0E21\u0E35\u0E0A\u0E37\u0E48\u0E2D\u0E41\u0E25\u0E30\u0E17\u0E35\u0E48\u0E44\u0E21\u0E48\u0E21\u0E35\u0E0A\u0E37\u0E48\u0E2D\u0E08\u0E30\u0E43\u0E0A\u0E49\u0E2D\u0E2D\u0E1A\u0E40\u0E08\u0E01\u0E15\u0E4C\u0E17\u0E35\u0E48\u0E44\u0E21\u0E48\u0E21\u0E35\u0E0A\u0E37\u0E48\u0E2D\u0E23\u0E48\u0E27\u0E21\u0E01\u0E31\u0E19\u0E44\u0E21\u0E48\u0E44\u0E14\u0E49" // message text
		},

		// 14816
		{
		EXC_NAMED_REF_NOT_EXISTS, // message code
		"\u0E2D\u0E2D\u0E1A\u0E40\u0E08\u0E01\u0E15\u0E4C\u0E2A\u0E23\u0E38\u0E1B\u0E23\u0E27\u0E21\u0E17\u0E35\u0E48\u0E21\u0E35\u0E0A\u0E37\u0E48\u0E2D\u0E16\u0E39\u0E01\u0E25\u0E1A\u0E2D\u0E2D\u0E01\u0E41\u0E25\u0E49\u0E27" // message text
		},

		// 14817
		{
		EXC_NO_ROOT_PATH, // message code
		"\u0E44\u0E21\u0E48\u0E44\u0E14\u0E49\u0E23\u0E30\u0E1A\u0E38\u0E23\u0E39\u0E17\u0E1E\u0E32\u0E18" // message text
		},

		// 14818
		{
		EXC_NO_ZIP_FILE, // message code
		"\u0E44\u0E21\u0E48\u0E44\u0E14\u0E49\u0E23\u0E30\u0E1A\u0E38\u0E44\u0E1F\u0E25\u0E4C zip \u0E2B\u0E23\u0E37\u0E2D jar" // message text
		},

		// 14819
		{
		EXC_ZIP_IO_ERR, // message code
		"\u0E40\u0E01\u0E34\u0E14\u0E02\u0E49\u0E2D\u0E1C\u0E34\u0E14\u0E1E\u0E25\u0E32\u0E14\u0E02\u0E2D\u0E07\u0E2D\u0E34\u0E19\u0E1E\u0E38\u0E15/\u0E40\u0E2D\u0E32\u0E15\u0E4C\u0E1E\u0E38\u0E15\u0E23\u0E30\u0E2B\u0E27\u0E48\u0E32\u0E07\u0E01\u0E32\u0E23\u0E2D\u0E48\u0E32\u0E19\u0E44\u0E1F\u0E25\u0E4C zip \u0E2B\u0E23\u0E37\u0E2D jar" // message text
		},

		// 14820
		{
		EXC_ROOT_PATH_NOT_EXISTS, // message code
		"\u0E44\u0E21\u0E48\u0E21\u0E35\u0E23\u0E39\u0E17\u0E1E\u0E32\u0E18\u0E19\u0E35\u0E49" // message text
		},

		// 14821
		{
		EXC_ROOT_PATH_NOT_DIRECTORY, // message code
		"\u0E23\u0E39\u0E17\u0E1E\u0E32\u0E18\u0E17\u0E35\u0E48\u0E23\u0E30\u0E1A\u0E38\u0E44\u0E21\u0E48\u0E43\u0E0A\u0E48\u0E44\u0E14\u0E40\u0E23\u0E04\u0E17\u0E2D\u0E23\u0E35" // message text
		},

		// 14822
		{
		EXC_XML_PARSE, // message code
		"\u0E40\u0E01\u0E34\u0E14\u0E02\u0E49\u0E2D\u0E1C\u0E34\u0E14\u0E1E\u0E25\u0E32\u0E14\u0E02\u0E13\u0E30\u0E1E\u0E32\u0E23\u0E4C\u0E0B\u0E44\u0E1F\u0E25\u0E4C XML" // message text
		},

		// 14823
		{
		EXC_SEARCH_ERR, // message code
		"\u0E40\u0E01\u0E34\u0E14\u0E02\u0E49\u0E2D\u0E1C\u0E34\u0E14\u0E1E\u0E25\u0E32\u0E14\u0E01\u0E31\u0E1A\u0E2D\u0E34\u0E19\u0E1E\u0E38\u0E15/\u0E40\u0E2D\u0E32\u0E15\u0E4C\u0E1E\u0E38\u0E15\u0E23\u0E30\u0E2B\u0E27\u0E48\u0E32\u0E07\u0E01\u0E32\u0E23\u0E04\u0E49\u0E19\u0E2B\u0E32" // message text
		},

		// 14824
		{
		EXC_INVALID_FOLDER, // message code
		"\u0E1E\u0E32\u0E18\u0E02\u0E2D\u0E07\u0E42\u0E1F\u0E25\u0E40\u0E14\u0E2D\u0E23\u0E4C\u0E44\u0E21\u0E48\u0E16\u0E39\u0E01\u0E15\u0E49\u0E2D\u0E07" // message text
		},

		 // 14825
		{
		EXC_CIRCULAR_REFERENCE, // message code
		"\u0E15\u0E23\u0E27\u0E08\u0E1E\u0E1A\u0E01\u0E32\u0E23\u0E2D\u0E49\u0E32\u0E07\u0E2D\u0E34\u0E07\u0E41\u0E1A\u0E1A\u0E27\u0E19\u0E0B\u0E49\u0E33\u0E43\u0E19\u0E25\u0E33\u0E14\u0E31\u0E1A\u0E0A\u0E31\u0E49\u0E19\u0E02\u0E2D\u0E07\u0E2D\u0E2D\u0E1A\u0E40\u0E08\u0E01\u0E15\u0E4C" // message text
		}
	};

}
