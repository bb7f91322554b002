/*
 * Supplies the Swedish text for the selection version labels and error messages as a
 * ListResourceBundle. ResourceBundle.getBundle picks this class for a Swedish locale by its _sv
 * suffix. It calls getContents once to build its key lookup, and it falls back to parent bundles
 * of the same base name for any key not found here.
 */
package oracle.dss.selection.resource;

import java.util.ListResourceBundle;

/** SelectionBundle_sv containing Swedish messages.
 */
public class SelectionBundle_sv extends ListResourceBundle
{
	/**
	 * The key is the full version string and its value is the short label, so
	 * getString("2.5.0.7.1") yields "2.5".
	 */
	public final static String VERSION_25071 = "2.5.0.7.1";
	public final static String VERSION_27011 = "2.7.0.11";
    public final static String VERSION_31 = "3.1";
    public final static String VERSION_32 = "3.2";
	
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
				"BIB-11000 Ogiltigt argument i metoden f\u00f6r detta steg"},
			{
				EXC_INVALID_STEP_ARG,
				"BIB-11001 Ogiltigt argument {0} i metoden {1} f\u00f6r steg av typen {2}"},
			{
				EXC_XML_MISMATCH,
				"BIB-11002 XML-versioner st\u00e4mmer inte: {0} p\u00e5tr\u00e4ffades. F\u00f6rv\u00e4ntade {1} eller tidigare."},
			{
				EXC_XML_PARSE_ERROR,
				"BIB-11003 Ett problem uppstod n\u00e4r XML-filen analyserades"},
            {
				EXC_SELECTION_NOT_BOUND,
				"BIB-11004 Unbound Selection \u00f6verf\u00f6rt till SavedSelectionStep"}
	};
	protected Object[][] getContents()
	{
		return resources;
	}
}
