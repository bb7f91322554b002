/*
 * Supplies Japanese texts for the metadata manager's client error messages, which
 * ResourceBundle.getBundle finds by the _ja suffix. The bundle is created with the no-argument
 * constructor, and getContents is read once to turn the rows of sMessages into a key map. Keys are
 * the EXC_ numeric codes.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_ja extends ListResourceBundle {
    /**
     * The codes 10100 to 10110 key the messages. As compile-time constants, they are copied into
     * the classes that use them, so a change needs those classes recompiled.
     */
    public static final String EXC_SET_CONNECTION_FAILURE = "10100";
    public static final String EXC_HANDLER_FAILURE = "10101";
    public static final String EXC_INSTANTIATION = "10102";
    public static final String EXC_ILLEAGAL_ACCESS = "10103";
    public static final String EXC_HANDLER_NOT_FOUND = "10104";
    public static final String EXC_NO_BISESSION = "10105";
    public static final String EXC_APPMODULE = "10106";
    public static final String EXC_ILLEGAL_PROPERTY = "10107";
    public static final String EXC_CANNOT_DISCONNECT = "10108";
    public static final String EXC_CANNOT_FREE_CONNECTION = "10109";
    public static final String EXC_NO_JDBC_CONNECTION = "10110";
    
    /**
     * ResourceBundle.getBundle needs this public constructor with no arguments for reflective
     * creation.
     */
    public MetadataManagerClientBundle_ja() {
        super();
    }
    
    /// ----------------------------------------------------------------------------------------
    // Attributes
    /// ----------------------------------------------------------------------------------------
    static final Object[][] sMessages = {
        // resource_id             Message text
        //------------------------------------------------------------------------
          {EXC_SET_CONNECTION_FAILURE, "データベースに接続できません。(理由: エラー{0})"},
          {EXC_HANDLER_FAILURE, "ハンドラは、UserObjectの処理に失敗しました。"},
          {EXC_INSTANTIATION, "永続性ハンドラをインスタンス化できませんでした。"},
          {EXC_ILLEAGAL_ACCESS, "永続性ハンドラに対して無効なアクセスです。"},
          {EXC_HANDLER_NOT_FOUND, "永続性ハンドラが見つかりませんでした。"},
          {EXC_NO_BISESSION, "BISessionが指定されませんでした。"},
          {EXC_APPMODULE, "アプリケーション・モジュールか中間層を初期化できなかったか、プロキシを取得できませんでした。"},
          {EXC_ILLEGAL_PROPERTY, "ユーザーは指定されたプロパティを設定できませんでした: {0}"},
          {EXC_CANNOT_DISCONNECT, "MetadataManagerは接続を切断できませんでした。"},
          {EXC_CANNOT_FREE_CONNECTION, "MetadataManagerは接続を解放できませんでした。"},
          {EXC_NO_JDBC_CONNECTION, "MetadataManagerはOracleConnectionを取得できませんでした。"},
        };

    /**
     * Returns the same static array every time. Texts with {0} take one argument, so formatting
     * the property text with "name" through java.text.MessageFormat makes it end in ": name".
     */
    protected Object[][] getContents() {
        return sMessages;
    }
}
