/*
 * Supplies the Japanese text for the data utility error messages through the standard
 * ListResourceBundle mechanism. Each public constant is a message key, and getContents hands the
 * key/message table to the base class, which builds its lookup map from it the first time a key is
 * requested. A caller gets this bundle from ResourceBundle.getBundle for a Japanese locale, then
 * calls getString with one of these constants to get the matching sentence.
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * データ・ユーティリティBaseBeansのリソース・バンドル
 */
public class DataUtilClientBundle_ja extends ListResourceBundle
{
	/**
	 * Keys run from BIB-18000 to BIB-18022 in declaration order, all distinct, and each has
	 * exactly one row in the table below. The same values appear in the other locale bundles, so a
	 * key changed here alone would stop matching them.
	 */
	public static final String EXC_NO_PERSISTENCEMANAGER = "BIB-18000";
	public static final String EXC_NOT_CONTEXT = "BIB-18001";
	public static final String EXC_NOT_METADATAMANAGER = "BIB-18002";
	public static final String EXC_LOOKUP_ERR = "BIB-18003";
	public static final String EXC_CONNECT_ERR = "BIB-18004";
	public static final String EXC_ATTACH_ERR = "BIB-18005";
	public static final String EXC_PARSE_ERR = "BIB-18006";
	public static final String EXC_METADATAMANAGER_ERR = "BIB-18007";
	public static final String EXC_QUERYCONTEXT_NOT_SET = "BIB-18008";
	public static final String EXC_SELECTION_NOT_SET = "BIB-18009";
	public static final String EXC_QUERYACCESS_NOT_CREATED = "BIB-18010";
	public static final String EXC_DATAACCESS_NOT_CREATED = "BIB-18011";
	public static final String EXC_UNEXPECTED_ERROR = "BIB-18012";
	public static final String EXC_PERSISTENCEMANAGER_ERR = "BIB-18013";
	/**
	 * This message, like the next one, holds a {0} placeholder that getString returns unchanged,
	 * so the caller must insert the calculation name itself, for example with
	 * java.text.MessageFormat.
	 */
	public static final String EXC_CIRCULAR_REFERENCE = "BIB-18014";
	public static final String EXC_OVERWRITE_CALCULATION = "BIB-18015";
	public static final String EXC_CALCSTEP_NOT_SET = "BIB-18016";
	public static final String EXC_METADATAMANAGER_NOT_SET = "BIB-18017";
	public static final String EXC_CALCULATION_NOT_CREATED = "BIB-18018";
	public static final String EXC_FOLDER_NOT_FOUND = "BIB-18019";
	public static final String EXC_PERSISTENCE_NOT_SET = "BIB-18020";
	public static final String EXC_CALCULATION_NOT_SAVED = "BIB-18021";
	public static final String EXC_AWINSTALL_ERROR = "BIB-18022";
	
	/**
	 * リソース・バンドルのコンテンツを返します。
	 * @return リソース・バンドルのコンテンツ
	 */
	public Object[][] getContents()
	{
		// The table is declared after this method, which is fine because static initialization
		// ends before any instance can call it; ListResourceBundle throws NullPointerException if
		// a row has a null key or message.
		return sMessageStrings;
	}

	/**
	 * リソース・キーと文字列の配列。
	 */
	private static final Object[][] sMessageStrings = 
	{
		{ EXC_NO_PERSISTENCEMANAGER,"InitialPersistenceManagerはManagerFactoryに登録されていません。"},
		{ EXC_NOT_CONTEXT,"解決されたパスはフォルダではありません。"},
		{ EXC_NOT_METADATAMANAGER,"ロードされたオブジェクトはMetadataManagerオブジェクトではありません。"},
		{ EXC_LOOKUP_ERR, "参照中にエラーが発生しました。"},
		{ EXC_CONNECT_ERR, "接続中にエラーが発生しました。"},
		{ EXC_ATTACH_ERR, "アタッチ中にエラーが発生しました。"},
		{ EXC_PARSE_ERR, "構成ファイルの解析中にエラーが発生しました。"},
		{ EXC_METADATAMANAGER_ERR, "MetadataManager例外が発生しました。"},
		{ EXC_QUERYCONTEXT_NOT_SET, "QueryContextが定義されていません。"},		
		{ EXC_SELECTION_NOT_SET, "Selectionが定義されていません。" },
		{ EXC_QUERYACCESS_NOT_CREATED, "QueryAccessが作成できませんでした。" },
		{ EXC_DATAACCESS_NOT_CREATED, "DataAccessが作成できませんでした。" },
		{ EXC_UNEXPECTED_ERROR, "予期せぬエラーが発生しました。" },
		{ EXC_PERSISTENCEMANAGER_ERR, "PersistenceManager例外が発生しました。" },
		{ EXC_CIRCULAR_REFERENCE, "{0}は現行の計算で使用されているため、その名前では保存できません。" },
		{ EXC_OVERWRITE_CALCULATION, "{0}はすでに存在しています。置き換えますか。" },
		{ EXC_CALCSTEP_NOT_SET, "定義されていない計算は編集できません。" },
		{ EXC_METADATAMANAGER_NOT_SET, "MetadataManagerプロパティが設定されていません。" },
		{ EXC_CALCULATION_NOT_CREATED, "指定した計算のステップに対して計算を作成できませんでした。"},
		{ EXC_FOLDER_NOT_FOUND, "計算手順からフォルダ名を取得できませんでした。"},
		{ EXC_PERSISTENCE_NOT_SET, "永続接続がMetadataManagerに対して指定されませんでした。"},
		{ EXC_CALCULATION_NOT_SAVED, "計算を指定したフォルダに保存できませんでした。"},
		{ EXC_AWINSTALL_ERROR, "アナリティック・ワークスペースへのディメンション計算のバルク・ロード中にエラーが発生しました。" }
	};
}
