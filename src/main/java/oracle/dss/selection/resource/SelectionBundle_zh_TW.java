/*
 * Provides Traditional Chinese text for the same version and BIB- error keys, selected by
 * getBundle through the _zh_TW suffix for Chinese in the Taiwan region.
 */
package oracle.dss.selection.resource;

import java.util.ListResourceBundle;

/** SelectionBundle_zh_TW containing Traditional Chinese messages.
 */
public class SelectionBundle_zh_TW extends ListResourceBundle
{
	
	public final static String VERSION_25071 = "2.5.0.7.1";
	public final static String VERSION_27011 = "2.7.0.11";
    public final static String VERSION_31 = "3.1";
    public final static String VERSION_32 = "3.2";

	public static final String EXC_INVALID_STEP_ARG_GENERIC = "11000";
	public static final String EXC_INVALID_STEP_ARG = "11001";
	public static final String EXC_XML_MISMATCH = "11002";
	public static final String EXC_XML_PARSE_ERROR = "11003";
    public static final String EXC_SELECTION_NOT_BOUND = "11004";
	
	/**
	 * Each row is a two-element key/value pair. The table holds nine rows, four version entries
	 * followed by five messages, and a later duplicate key would replace an earlier one when the
	 * lookup is built.
	 */
	static final Object[][] resources =

	{
			
		{VERSION_25071, "2.5"},
		{VERSION_27011, "2.7"},
        {VERSION_31, "3.1"},
		{VERSION_32, "3.2"},
			{
				EXC_INVALID_STEP_ARG_GENERIC,
				"BIB-11000 \u6b65\u9a5f\u4e4b\u65b9\u6cd5\u4e2d\u7684\u5f15\u6578\u7121\u6548"},
			{
				EXC_INVALID_STEP_ARG,
				"BIB-11001 \u6b65\u9a5f\u985e\u578b {2} \u4e4b\u65b9\u6cd5 {1} \u4e2d\u7684\u5f15\u6578 {0} \u7121\u6548"},
			{
				EXC_XML_MISMATCH,
				"BIB-11002 XML \u7248\u672c\u4e0d\u76f8\u7b26\uff1a\u627e\u5230 {0}\u3002\u9810\u671f\u662f {1} \u6216\u66f4\u820a\u7684\u7248\u672c\u3002"},
			{EXC_XML_PARSE_ERROR, "BIB-11003 \u5256\u6790 XML \u6642\u767c\u751f\u554f\u984c"},
            {EXC_SELECTION_NOT_BOUND, "BIB-11004 \u5c07\u6c92\u6709\u754c\u9650\u7684\u9078\u64c7\u9805\u76ee\u50b3\u9001\u81f3 SavedSelectionStep"}
	};
	protected Object[][] getContents()
	{
		return resources;
	}
}
