/*
 * Holds the Thai error messages and version labels of the selection resources in a
 * ListResourceBundle keyed by string constants. getBundle loads this class for a Thai locale,
 * reads the key/value pairs from getContents into a lookup table, and then returns each value by
 * its key. Keys missing here resolve through the parent bundle chain.
 */
package oracle.dss.selection.resource;

import java.util.ListResourceBundle;

/** SelectionBundle_th containing Thai messages.
 */
public class SelectionBundle_th extends ListResourceBundle
{

	/**
	 * The four version keys map long version strings to shorter labels, except 3.1 and 3.2, whose
	 * key and value are the same.
	 */
	public final static String VERSION_25071 = "2.5.0.7.1";
	public final static String VERSION_27011 = "2.7.0.11";
    public final static String VERSION_31 = "3.1";
    public final static String VERSION_32 = "3.2";
	
	/**
	 * Message keys are bare numbers, and each message text begins with BIB- followed by that same
	 * number, so key 11000 maps to a text starting BIB-11000.
	 */
	public static final String EXC_INVALID_STEP_ARG_GENERIC = "11000";
	public static final String EXC_INVALID_STEP_ARG = "11001";
	public static final String EXC_XML_MISMATCH = "11002";
	public static final String EXC_XML_PARSE_ERROR = "11003";
    public static final String EXC_SELECTION_NOT_BOUND = "11004";
	
	
	static final Object[][] resources =

	{
			
		{VERSION_25071, "2.5"},
		{VERSION_27011, "2.7"},
        {VERSION_31, "3.1"},
		{VERSION_32, "3.2"},
			{
				EXC_INVALID_STEP_ARG_GENERIC,
				"BIB-11000 \u0e2d\u0e32\u0e23\u0e4c\u0e01\u0e34\u0e27\u0e40\u0e21\u0e19\u0e15\u0e4c\u0e43\u0e19\u0e40\u0e21\u0e17\u0e18\u0e2d\u0e14\u0e02\u0e2d\u0e07\u0e02\u0e31\u0e49\u0e19\u0e15\u0e2d\u0e19\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07"},
			{
				EXC_INVALID_STEP_ARG,
				"BIB-11001 \u0e2d\u0e32\u0e23\u0e4c\u0e01\u0e34\u0e27\u0e40\u0e21\u0e19\u0e15\u0e4c {0} \u0e43\u0e19\u0e40\u0e21\u0e17\u0e18\u0e2d\u0e14 {1} \u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e02\u0e31\u0e49\u0e19\u0e15\u0e2d\u0e19\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17 {2}"},
			{
				EXC_XML_MISMATCH,
				"BIB-11002 \u0e1e\u0e1a\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e0a\u0e31\u0e19 XML \u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07 : {0} \u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e0a\u0e31\u0e19\u0e17\u0e35\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e04\u0e37\u0e2d {1} \u0e2b\u0e23\u0e37\u0e2d\u0e01\u0e48\u0e2d\u0e19\u0e2b\u0e19\u0e49\u0e32\u0e19\u0e31\u0e49\u0e19"},
			{
				EXC_XML_PARSE_ERROR,
				"BIB-11003 \u0e40\u0e01\u0e34\u0e14\u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e02\u0e13\u0e30\u0e1e\u0e32\u0e23\u0e4c\u0e0b XML"},
            {
				EXC_SELECTION_NOT_BOUND,
				"BIB-11004 \u0e21\u0e35\u0e01\u0e32\u0e23\u0e2a\u0e48\u0e07\u0e04\u0e48\u0e32\u0e01\u0e32\u0e23\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e17\u0e35\u0e48\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e42\u0e22\u0e07\u0e44\u0e1b\u0e17\u0e35\u0e48 SavedSelectionStep"}
	};
	/**
	 * Returns the same static array on every call; ListResourceBundle rejects a null key or value
	 * in it with a NullPointerException when it builds its lookup.
	 */
	protected Object[][] getContents()
	{
		return resources;
	}
}
