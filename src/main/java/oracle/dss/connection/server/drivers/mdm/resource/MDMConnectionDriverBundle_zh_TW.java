/*
 * Maps numeric error-code strings to Traditional Chinese message texts for the MDM connection
 * driver through a ListResourceBundle. The public constants give each code a name, and the
 * sMessages table pairs each of them with its text. ResourceBundle reads that table through
 * getContents when a key is first looked up. Some texts carry a {0} slot, which a
 * MessageFormat-style caller fills with a detail such as a database version or a name that had no
 * binding.
 */
package oracle.dss.connection.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * The _zh_TW suffix lets ResourceBundle.getBundle pick this class for the Chinese (Taiwan) locale;
 * other locales resolve along the usual fallback chain.
 */
public class MDMConnectionDriverBundle_zh_TW extends ListResourceBundle
{
	/**
	 * The string value, not the field name, is the lookup key, so each constant must stay distinct
	 * from all the others.
	 */
	public static final String EXC_AUTHENTICATION = "16600";

	public static final String EXC_CONNECTION_FAILURE = "16601";

	public static final String EXC_OBJECT_CLOSED = "16602";

	public static final String EXC_EXPRESS_SERVER = "16603";

	public static final String EXC_BI_SECURITY = "16604";

	public static final String EXC_UNKNOWN = "16605";

	public static final String EXC_NOT_BOUND = "16606";

	public static final String EXC_DAD_FAILURE = "16607";

	public static final String EXC_INVALID_IOR = "16608";

	public static final String EXC_USER_PASS_NOT_SET = "16609";

	public static final String EXC_MISSING_CONNECT_INFO = "16610";

	/**
	 * Code 16611 is skipped; since codes are only map keys, the gap has no effect on lookup.
	 */
	public static final String EXC_INVALID_USER_PASS = "16612";

	public static final String EXC_JDBC_CONNECTION_FAIL = "16613";

	public static final String EXC_JDBC_CONNECTION_NULL = "16614";

	public static final String EXC_JDBC_STATEMENT_NULL = "16615";

	/**
	 * This code and EXC_INCOMPAT_ORA_92_DB share one text, which takes the database version as
	 * {0}.
	 */
	public static final String EXC_INCOMPAT_ORA_8X_DB = "16616";

	public static final String EXC_INCOMPAT_ORA_92_DB = "16617";

	public static final String EXC_INCOMPAT_DB_EDITION = "16618";

	public static final String EXC_MISSING_INST_TABLE = "16619";

	public static final String EXC_IOR_RETRIEVE_FAILURE = "16620";

	public static final String EXC_IOR_STR_EMPTY = "16621";

	public static final String EXC_DUPLICATE_IOR = "16622";

	public static final String EXC_NULL_IOR = "16623";

	// SPL exceptions
	public static final String EXC_SPL_ERROR = "16624";

	public static final String EXC_SPL_INVOKE_ERROR = "16625";

	public static final String EXC_MISSING_OLAP_JAR = "16626";

	public static final String EXC_PROVIDER_INIT_FAILURE = "16627";

	public static final String EXC_SPL_INIT_FAILURE = "16628";

	public static final String EXC_INCOMPATIBLE_901_JAR = "16629";

	public static final String EXC_INCOMPATIBLE_92_JAR = "16630";

	public static final String EXC_PATCH_MISSING = "16631";

	public static final String EXC_INCOMPATIBLE_JDBC_JAR = "16632";

	public static final String EXC_INCOMPATIBLE_DB = "16633";

	/**
	 * Each row is {key, text}. Rows need not follow the constants' order, because
	 * ListResourceBundle builds a lookup map from them. A repeated key would keep only one of its
	 * texts.
	 */
	static final Object sMessages[][] =
	{
		{EXC_AUTHENTICATION, "無法連線至資料庫，因為無法認證應用程式提供的使用者。"},
		{EXC_CONNECTION_FAILURE, "無法連線至資料庫。(原因：請參閱錯誤 {0})"},
		{EXC_OBJECT_CLOSED, "無法再使用資料庫中的 Oracle OLAP。"},
		{EXC_EXPRESS_SERVER, "Oracle OLAP 無法執行作業，因為資源不足。"},
		{EXC_BI_SECURITY, "使用者認證失敗，或發生不明的錯誤。"},
		{EXC_UNKNOWN, "無法連線至資料庫。"},
		{EXC_NOT_BOUND, "ServerUrl 含有無效的內容；{0} 沒有繫結的項目 。"},
		{EXC_DAD_FAILURE, "找不到指定的 DAD 檔案。"},
		{EXC_PROVIDER_INIT_FAILURE, "無法連線至資料庫。"},
		{EXC_SPL_INIT_FAILURE, "發生資料庫錯誤。"},
		{EXC_INCOMPATIBLE_901_JAR, "OLAP 9.2 資料庫與 OLAP 9.0.1 client jar 不相容。"},
		{EXC_INCOMPATIBLE_92_JAR, "OLAP 9.0.1 資料庫與 OLAP 9.2 client jar 不相容。"},

		{EXC_INVALID_IOR, "無法連線至資料庫中的 OLAP 執行處理。"},
		{EXC_USER_PASS_NOT_SET, "無法連線至資料庫，因為使用者資訊不完整。"},
		{EXC_MISSING_CONNECT_INFO, "資料庫連線資訊不完整或未提供。"},

		{EXC_INVALID_USER_PASS, "無法連線至資料庫，因為無法認證應用程式提供的使用者。"},

		{EXC_JDBC_CONNECTION_FAIL, "連線至 OLAP 執行處理時發生資料庫存取錯誤。"},
		{EXC_JDBC_CONNECTION_NULL, "無法起始資料庫連線。" },
		{EXC_JDBC_STATEMENT_NULL, "建構資料庫連線失敗。"},
		{EXC_INCOMPAT_ORA_8X_DB, "無法連線至資料庫中的 OLAP 選項，因為此版本的資料庫 ({0}) 不支援必要的 OLAP 選項。"},
		{EXC_INCOMPAT_ORA_92_DB, "無法連線至資料庫中的 OLAP 選項，因為此版本的資料庫 ({0}) 不支援必要的 OLAP 選項。"},
		{EXC_INCOMPAT_DB_EDITION, "無法連線至資料庫中的 OLAP 選項，因為它只能用在企業版的資料庫。"},
		{EXC_MISSING_INST_TABLE, "無法使用 OLAP 執行處理。"},
		{EXC_IOR_RETRIEVE_FAILURE, "無法連線至 OLAP 執行處理。"},
		{EXC_IOR_STR_EMPTY, "無法使用 OLAP 執行處理。"},
		{EXC_DUPLICATE_IOR, "無法識別 OLAP 執行處理。"},
		{EXC_NULL_IOR, "找不到指定的 OLAP 執行處理：{0}"},
		{EXC_SPL_ERROR, "執行 OLAP DML 命令時發生錯誤。"},
		{EXC_SPL_INVOKE_ERROR, "無法執行 OLAP DML 命令。"},
		{EXC_MISSING_OLAP_JAR, "遺漏 OLAP 從屬端類別，所以無法連線資料庫。"},
		{EXC_PATCH_MISSING, "未正確套用必要的修正程式，因此無法連線資料庫。請參閱 BI Beans 安裝指南中有關必要修正程式的說明。"},
		{EXC_INCOMPATIBLE_JDBC_JAR, "JDBC 驅動程式版本與 OLAP 選項的資料庫版本不相容，因此無法連線資料庫。"},
		{EXC_INCOMPATIBLE_DB, "資料庫版本與此 BI Beans 版本不相容，無法連線。"}

	};

	/**
	 * Returns the shared static table itself, so every call yields the same array.
	 */
	protected Object[][] getContents()
	{
		return sMessages;
	}

}
