/*
 * Supplies Arabic-locale text for the client-tier connection errors as a ListResourceBundle. Each
 * public constant is a numeric message key, sMessages pairs each key with its message, and
 * getContents hands that table to the standard ResourceBundle lookup. The fr_CA bundle defines the
 * same five key values, so a lookup by one of these constants resolves in either locale.
 */
package oracle.dss.connection.client.resource;

import java.util.ListResourceBundle;

/**
 * Resources for the Connection Infrastructure:  Client Tier.
 */
public class ConnectionClientBundle_ar extends ListResourceBundle
{
    /**
     * The keys run from "16000" to "16004", one for each error condition, and callers pass these
     * strings to getString or getObject.
     */
    public static final String EXC_APPMODULE = "16000";
    public static final String EXC_NO_BISESSION = "16001";
	public static final String EXC_CONNECT_NOT_INITIALIZED = "16002";
	public static final String EXC_SET_CONN_OBJ_FAILED = "16003";
	public static final String EXC_NON_SERIALIZABLE_OBJ = "16004";

	/**
	 * Each row is a {key, message} pair. The Arabic text is written as Unicode escapes, so the
	 * source file stays plain ASCII whatever its encoding.
	 */
	static final Object[][] sMessages =
	{
	    {EXC_APPMODULE, "\u062A\u0639\u0630\u0631\u062A \u062A\u0647\u064A\u0626\u0629 \u0648\u062D\u062F\u0629 \u0627\u0644\u062A\u0637\u0628\u064A\u0642 \u0627\u0644\u0646\u0645\u0637\u064A\u0629 \u0623\u0648 \u0627\u0644\u0637\u0628\u0642\u0629 \u0627\u0644\u0648\u0633\u0637\u0649 \u0623\u0648 \u062A\u0639\u0630\u0631 \u0625\u062D\u0636\u0627\u0631 \u0627\u0644\u0628\u0631\u0648\u0643\u0633\u064A."},
	    {EXC_NO_BISESSION, "\u0644\u0645 \u064A\u062A\u0645 \u062A\u062D\u062F\u064A\u062F BISession."},
        {EXC_CONNECT_NOT_INITIALIZED, "\u0644\u0645 \u062A\u0643\u062A\u0645\u0644 \u0627\u0644\u0639\u0645\u0644\u064A\u0629 \u0644\u0639\u062F\u0645 \u0648\u062C\u0648\u062F \u0627\u062A\u0635\u0627\u0644 \u0628\u0642\u0627\u0639\u062F\u0629 \u0627\u0644\u0628\u064A\u0627\u0646\u0627\u062A."},
        {EXC_SET_CONN_OBJ_FAILED, "\u0644\u0627 \u064A\u0645\u0643\u0646 \u062A\u0639\u064A\u064A\u0646 \u0643\u0627\u0626\u0646 \u0627\u0644\u0627\u062A\u0635\u0627\u0644 \u0644\u0623\u0646 \u0647\u0646\u0627\u0643 \u0627\u062A\u0635\u0627\u0644\u0627\u064B \u0645\u0648\u062C\u0648\u062F\u064B\u0627 \u0628\u0627\u0644\u0641\u0639\u0644."},
        {EXC_NON_SERIALIZABLE_OBJ, "\u0644\u0645 \u062A\u0643\u062A\u0645\u0644 \u0627\u0644\u0639\u0645\u0644\u064A\u0629 \u0644\u0623\u0646 \u0627\u0644\u0643\u0627\u0626\u0646 \u0627\u0644\u0630\u064A \u062A\u0645 \u0627\u0633\u062A\u0631\u062C\u0627\u0639\u0647 \u0647\u0648 \u0643\u0627\u0626\u0646 \u063A\u064A\u0631 \u0642\u0627\u0628\u0644 \u0644\u0644\u062A\u0633\u0644\u0633\u0644."},
	};

	/**
	 * Returns the static array itself rather than a copy, so any change to its rows would be seen
	 * by the bundle.
	 */
	protected Object[][] getContents() { return sMessages; }

}
