/*
 * Provides Simplified Chinese text for the selection version labels and BIB- error messages, found
 * by ResourceBundle.getBundle through the _zh_CN suffix. For the Chinese language in the China
 * region, this class is tried before any plain zh bundle.
 */
package oracle.dss.selection.resource;

import java.util.ListResourceBundle;

/** SelectionBundle_zh_CN containing Simplified Chinese messages.
 */
public class SelectionBundle_zh_CN extends ListResourceBundle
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
	 * The numbered placeholders in 11001 appear here in the order {2}, {1}, {0}, unlike the {0},
	 * {1}, {2} of the Swedish text. Each placeholder is tied to an argument by its number, not by
	 * where it sits in the text.
	 */
	static final Object[][] resources =

	{
			
		{VERSION_25071, "2.5"},
		{VERSION_27011, "2.7"},
        {VERSION_31, "3.1"},
		{VERSION_32, "3.2"},
			{
				EXC_INVALID_STEP_ARG_GENERIC,
				"BIB-11000 \u6b65\u9aa4\u7684\u65b9\u6cd5\u4e2d\u7684\u53c2\u6570\u65e0\u6548"},
			{
				EXC_INVALID_STEP_ARG,
				"BIB-11001 \u7c7b\u578b {2} \u7684\u6b65\u9aa4\u7684\u65b9\u6cd5 {1} \u4e2d\u7684\u53c2\u6570 {0} \u65e0\u6548"},
			{
				EXC_XML_MISMATCH,
				"BIB-11002 XML \u7248\u672c\u4e0d\u5339\u914d: \u627e\u5230\u7684\u662f {0}\u3002\u8981\u6c42\u4e3a {1} \u6216\u66f4\u4f4e\u7248\u672c\u3002"},
			{EXC_XML_PARSE_ERROR, "BIB-11003 \u5728\u5bf9 XML \u8fdb\u884c\u8bed\u6cd5\u5206\u6790\u65f6\u51fa\u73b0\u95ee\u9898"},
            {EXC_SELECTION_NOT_BOUND, "BIB-11004 \u672a\u7ed1\u5b9a\u7684\u9009\u62e9\u4f20\u8f93\u5230 SavedSelectionStep"}
	};
	/**
	 * Hands back the static table itself on each call.
	 */
	protected Object[][] getContents()
	{
		return resources;
	}
}
