/*
 * Supplies the English texts of the selection package as a ListResourceBundle, where each constant
 * is a lookup key and getContents gives ResourceBundle the key-text pairs to search.
 */
package oracle.dss.selection.resource;

import java.util.ListResourceBundle;

/** SelectionBundle containing English messages.
 */
public class SelectionBundle extends ListResourceBundle
{
	public final static String VERSION_25071 = "2.5.0.7.1";
	public final static String VERSION_27011 = "2.7.0.11";
    public final static String VERSION_31 = "3.1";
    public final static String VERSION_32 = "3.2";

	/**
	 * Each error key equals the number its text carries after "BIB-", e.g. "11001" and BIB-11001.
	 */
	public static final String EXC_INVALID_STEP_ARG_GENERIC = "11000";
	public static final String EXC_INVALID_STEP_ARG = "11001";
	public static final String EXC_XML_MISMATCH = "11002";
	public static final String EXC_XML_PARSE_ERROR = "11003";
    public static final String EXC_SELECTION_NOT_BOUND = "11004";

	/**
	 * Texts come back unformatted, so the {0} and {1} placeholders stay for the caller to fill.
	 */
	static final Object[][] resources =

	{

		{VERSION_25071, "2.5"},
		{VERSION_27011, "2.7"},
        {VERSION_31, "3.1"},
		{VERSION_32, "3.2"},
			{
				EXC_INVALID_STEP_ARG_GENERIC,
				"BIB-11000 Invalid argument in the method of this step"},
			{
				EXC_INVALID_STEP_ARG,
				"BIB-11001 Invalid argument {0} in method {1} of a step of type {2}"},
			{
				EXC_XML_MISMATCH,
				"BIB-11002 XML version mismatch: found {0}. Expected {1} or earlier."},
			{
				EXC_XML_PARSE_ERROR,
				"BIB-11003 A problem occurred while parsing the XML"},
            {
				EXC_SELECTION_NOT_BOUND,
				"BIB-11004 Unbound Selection passed to SavedSelectionStep"}
	};

	protected Object[][] getContents()
	{
		return resources;
	}
}
