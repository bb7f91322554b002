/*
 * Turkish counterpart of the selection bundles: a ListResourceBundle whose static table pairs the
 * version and error keys with Turkish text. getBundle chooses it for a Turkish locale through the
 * _tr class suffix.
 */
package oracle.dss.selection.resource;

import java.util.ListResourceBundle;

/** SelectionBundle_tr containing Turkish messages.
 */
public class SelectionBundle_tr extends ListResourceBundle
{

	public final static String VERSION_25071 = "2.5.0.7.1";
	public final static String VERSION_27011 = "2.7.0.11";
    public final static String VERSION_31 = "3.1";
	public final static String VERSION_32 = "3.2";
	
	/**
	 * Keys 11000 through 11004 must match the keys in the other language bundles, since getBundle
	 * finds a text by its key alone.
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
				"BIB-11000 Ad\u0131m i\u00e7in y\u00f6ntemde ge\u00e7ersiz ba\u011f\u0131ms\u0131z de\u011fi\u015fken var"},
			{
				EXC_INVALID_STEP_ARG,
				"BIB-11001 Ge\u00e7ersiz de\u011fi\u015fken ({0} y\u00f6ntemi, {1} y\u00f6ntemi i\u00e7inde, {2} t\u00fcr\u00fcndeki ad\u0131m i\u00e7in "},
			{
				EXC_XML_MISMATCH,
				"BIB-11002 XML s\u00fcr\u00fcm\u00fc e\u015fle\u015fmiyor: {0} bulundu. {1} veya daha \u00f6nceki bir s\u00fcr\u00fcm bekleniyordu."},
			{EXC_XML_PARSE_ERROR, "BIB-11003 XML ayr\u0131\u015ft\u0131r\u0131l\u0131rken sorun olu\u015ftu"},
            {EXC_SELECTION_NOT_BOUND, "BIB-11004 SavedSelectionStep ad\u0131m\u0131na Ba\u011fs\u0131z Se\u00e7im iletildi"}
	};
	/**
	 * Returns the shared table, whose rows are read as key then value. The messages containing
	 * {0}, {1} and {2} come back from the bundle with those placeholders still unreplaced.
	 */
	protected Object[][] getContents()
	{
		return resources;
	}
}
