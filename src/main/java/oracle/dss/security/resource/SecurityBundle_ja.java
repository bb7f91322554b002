/*
 * Supplies Japanese message text for the security package as a ListResourceBundle and builds
 * product-prefixed error strings from it. The static table pairs each key, either a numeric
 * message number or a symbolic name, with its text, and getContents hands that table to the
 * ResourceBundle machinery that answers getString. The two static getResourceString methods take
 * any ResourceBundle, fetch the text for a number, optionally fill its placeholders, and wrap the
 * result in the "{0}-{1} {2}" pattern with the product code and the number. Neither method reads
 * this class's table directly, so the bundle passed in decides which language comes out.
 */
package oracle.dss.security.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Japanese security messages, keyed by message number or name.
 */
public class SecurityBundle_ja extends ListResourceBundle {

     /**
      * ResourceBundle.getBundle creates class-based bundles reflectively through a public
      * no-argument constructor, so this constructor has to stay public and parameterless.
      */
     public SecurityBundle_ja() {}

   
    /**
     * ListResourceBundle calls this once, on first lookup, and copies the rows into its own key
     * map. Each row must therefore be a {String key, value} pair with a non-null key, and if a key
     * were repeated the later row would silently win.
     */
    public Object[][] getContents() {
       // The shared static array itself is returned, not a copy.
       return sMessageStrings;
    }

    /**
     * Numeric keys are the message numbers that callers pass as errmsg. The numbering has gaps,
     * for example from 17116 to 17148, so an unlisted number makes getString throw
     * MissingResourceException unless a parent bundle supplies it. Rows whose text contains {0}
     * expect one insert, given through the three-argument getResourceString. The symbolic rows at
     * the end are looked up by name rather than number.
     */
    private static final Object[][] sMessageStrings = {
        
         /** MessageNumber: 17100 **/ { "17100",
            "\u69cb\u6210\u8a2d\u5b9a\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002" },
        
         /** MessageNumber: 17101 **/ { "17101",
            "\u69cb\u6210\u30d5\u30a1\u30a4\u30eb{0}\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002" },
        
         /** MessageNumber: 17102 **/ { "17102",
            "BISession\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u306b\u5fc5\u9808\u30a8\u30f3\u30c8\u30ea\u304c\u79fb\u5165\u3055\u308c\u307e\u305b\u3093\u3067\u3057\u305f\u3002" },
         /** MessageNumber: 17103 **/ { "17103",
             "\u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u306e\u8aad\u53d6\u308a\u4e2d\u306b\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002" },        
         /** MessageNumber: 17104 **/ { "17104",
             "\u30d7\u30e9\u30c3\u30ac\u30d6\u30eb\u8a8d\u8a3c\u30c9\u30e9\u30a4\u30d0\u30fb\u30af\u30e9\u30b9\u540d\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002" },         
         /** MessageNumber: 17105 **/ { "17105",
             "\u30d7\u30e9\u30c3\u30ac\u30d6\u30eb\u63a5\u7d9a\u30c9\u30e9\u30a4\u30d0\u30fb\u30af\u30e9\u30b9\u540d\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002" },         
         /** MessageNumber: 17106 **/ { "17106",
             "\u5fc5\u9808\u30a8\u30f3\u30c8\u30ea\u304c\u516c\u6b63\u8a2d\u5b9a\u306b\u898b\u3064\u304b\u308a\u307e\u305b\u3093; \u30c9\u30e9\u30a4\u30d0\u306b\u95a2\u9023\u3059\u308b5\u30a8\u30f3\u30c8\u30ea\u3092\u6307\u5b9a\u3057\u3066\u304f\u3060\u3055\u3044\u3002" },         
         /** MessageNumber: 17107 **/ { "17107",
             "\u7121\u52b9\u306a\u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u8a2d\u5b9a\u3067\u3059\u3002\u7406\u7531: {0}" },         
         /** MessageNumber: 17108 **/ { "17108",
             "\u7b2c1\u30d5\u30a3\u30fc\u30eb\u30c9\u304c\u7121\u52b9\u3067\u3059\u3002\u884c\u756a\u53f7{0}\u3002" },         
         /** MessageNumber: 17109 **/ { "17109",
             "\u7b2c2\u30d5\u30a3\u30fc\u30eb\u30c9\u304c\u7121\u52b9\u3067\u3059\u3002\u884c\u756a\u53f7{0}\u3002" },         
         /** MessageNumber: 17110 **/ { "17110",
             "\u7b2c3\u30d5\u30a3\u30fc\u30eb\u30c9\u304c\u7121\u52b9\u3067\u3059\u3002\u884c\u756a\u53f7{0}\u3002" },         
         /** MessageNumber: 17111 **/ { "17111",
             "\u7b2c4\u30d5\u30a3\u30fc\u30eb\u30c9\u304c\u7121\u52b9\u3067\u3059\u3002\u884c\u756a\u53f7{0}\u3002" },         
         /** MessageNumber: 17112 **/ { "17112",
             "\u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u306f\u521d\u671f\u5316\u3055\u308c\u307e\u305b\u3093\u3067\u3057\u305f\u3002" },         
         /** MessageNumber: 17113 **/ { "17113",
             "\u64cd\u4f5c\u306f\u7d9a\u884c\u3067\u304d\u307e\u305b\u3093\u3002\u7406\u7531: {0} " },         
         /** MessageNumber: 17114 **/ { "17114",
             "\u30d7\u30e9\u30c3\u30ac\u30d6\u30eb\u30fb\u30e6\u30fc\u30b6\u30fc\u30fb\u30b3\u30df\u30e5\u30cb\u30c6\u30a3\u30fb\u30c9\u30e9\u30a4\u30d0\u30fb\u30af\u30e9\u30b9\u306f\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002" },
         /** MessageNumber: 17115 **/ { "17115",
             "\u30d7\u30e9\u30c3\u30ac\u30d6\u30eb\u30fb\u30e6\u30fc\u30b6\u30fc\u30fb\u30b3\u30df\u30e5\u30cb\u30c6\u30a3\u306f\u30bb\u30c3\u30b7\u30e7\u30f3\u306b\u5bfe\u3057\u3066\u306e\u307f\u6307\u5b9a\u53ef\u80fd\u3067\u3059\u3002" },
         /** MessageNumber: 17116 **/ { "17116",
             "\u30d7\u30e9\u30c3\u30ac\u30d6\u30eb\u30fb\u30e6\u30fc\u30b6\u30fc\u30fb\u30b3\u30df\u30e5\u30cb\u30c6\u30a3\u30fb\u30c9\u30e9\u30a4\u30d0\u30fb\u30af\u30e9\u30b9{0}\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002" },
         /** MessageNumber: 17148 **/ { "17148",
             "\u7121\u52b9\u306a\u5165\u529b\u30b9\u30c8\u30ea\u30fc\u30e0\u3067\u3059\u3002" },         
         /** MessageNumber: 17149 **/ { "17149",
             "\u4e0d\u660e\u3082\u3057\u304f\u306f\u4e88\u671f\u305b\u306cSQLException\u4f8b\u5916\u3067\u3059\u3002" },         
         /** MessageNumber: 17150 **/ { "17150",
             "\u4e0d\u660e\u3082\u3057\u304f\u306f\u4e88\u671f\u305b\u306cJava\u4f8b\u5916\u3067\u3059\u3002" },         
         /** MessageNumber: 17200 **/ { "17200",
             "\u30d7\u30e9\u30c3\u30ac\u30d6\u30eb\u8a8d\u8a3c\u30c9\u30e9\u30a4\u30d0\u30fb\u30af\u30e9\u30b9{0}\u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002" },         
         /** MessageNumber: 17201 **/ { "17201",
             "\u30af\u30e9\u30b9{0}\u306f\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u5316\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002" },         
         /** MessageNumber: 17202 **/ { "17202",
             "\u30ec\u30d9\u30eb{0}\u8a8d\u8a3c\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002" },         
         /** MessageNumber: 17204 **/ { "17204",
             "BISession\u306f BISecurityConstants.BIUSER\u306b\u542b\u307e\u308c\u3066\u3044\u307e\u305b\u3093\u3002" },         
         /** MessageNumber: 17250 **/ { "17250",
             "\u30d7\u30e9\u30c3\u30ac\u30d6\u30eb\u63a5\u7d9a\u30c9\u30e9\u30a4\u30d0\u30fb\u30af\u30e9\u30b9{0}\u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002" },         
         /** MessageNumber: 17251 **/ { "17251",
             "\u30c9\u30e9\u30a4\u30d0\u30fb\u30af\u30e9\u30b9{0}\u306f\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u5316\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002" },         
         /** MessageNumber: 17252 **/ { "17252",
             "\u63a5\u7d9a\u30bf\u30a4\u30d7{0}\u304c\u5931\u6557\u3057\u307e\u3057\u305f\u3002" },         
         /** MessageNumber: 17254 **/ { "17254",
             "RDBMS\u30e6\u30fc\u30b6\u30fc\u60c5\u5831\u304c\u6307\u5b9a\u3055\u308c\u307e\u305b\u3093\u3067\u3057\u305f\u3002" },         
         /** MessageNumber: 17255 **/ { "17255",
             "\u8efd\u91cf\u30e6\u30fc\u30b6\u30fc\u60c5\u5831\u304c\u6307\u5b9a\u3055\u308c\u307e\u305b\u3093\u3067\u3057\u305f\u3002" },         
         /** MessageNumber: 17300 **/ { "17300",
             "DAD\u30d5\u30a1\u30a4\u30eb{0}\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002" },         
         /** MessageNumber: 17301 **/ { "17301",
             "DAD\u30d5\u30a1\u30a4\u30eb\u304c\u521d\u671f\u5316\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002" },         
         /** MessageNumber: 17302 **/ { "17302",
             "DAD\u30d5\u30a1\u30a4\u30eb\u540d\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002" },         
         /** MessageNumber: 17309 **/ { "17309",
             "\u4e0d\u660e\u3082\u3057\u304f\u306f\u4e88\u671f\u305b\u306cJava\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002" },         
         /** MessageNumber: 17310 **/ { "17310",
             "DAD\u30d5\u30a1\u30a4\u30eb\u306b\u306f\u30011\u30a8\u30f3\u30c8\u30ea\u306b\u5bfe\u30663\u30d5\u30a3\u30fc\u30eb\u30c9\u4ee5\u4e0a\u304c\u3042\u308a\u307e\u3059\u3002" },         
         /** MessageNumber: 17311 **/ { "17311",
             "\u7121\u52b9\u306aDAD\u30d5\u30a1\u30a4\u30eb\u6307\u5b9a\u3067\u3059\u3002\u7406\u7531: {0}" },         
         /** MessageNumber: 17312 **/ { "17312",
             "DAD\u30d5\u30a1\u30a4\u30eb\u3067\u306f\u30011\u30a8\u30f3\u30c8\u30ea\u306b\u5bfe\u3057\u3066\u30d5\u30a3\u30fc\u30eb\u30c9\u6570\u304c1\u3064\u4ee5\u4e0b\u3067\u3059\u3002" },         
         /** MessageNumber: 17313 **/ { "17313",
             "DAD\u30d5\u30a1\u30a4\u30eb\u306b\u7121\u52b9\u306a\u30d5\u30a3\u30fc\u30eb\u30c9\u304c\u3042\u308a\u307e\u3059\u3002" },         
         /** MessageNumber: 17314 **/ { "17314",
             "DAD\u30d5\u30a1\u30a4\u30eb\u306e\u660e\u77ad\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u7406\u7531: {0}" },         
         { "MIDDLE_TIER",
             "BI Beans\u4e2d\u9593\u5c64" },
        
         { "OLAP_AUTH_DRIVER",
             "OLAP\u8a8d\u8a3c\u30c9\u30e9\u30a4\u30d0" },
        
         { "REPOS_AUTH_DRIVER",
             "BI Beans\u30ab\u30bf\u30ed\u30b0\u8a8d\u8a3c\u30c9\u30e9\u30a4\u30d0" },
        
         { "OLAP_CONN_DRIVER",
             "OLAP\u63a5\u7d9a\u30c9\u30e9\u30a4\u30d0" },
        
         { "REPOS_CONN_DRIVER",
             "BI Beans\u30ab\u30bf\u30ed\u30b0\u63a5\u7d9a\u30c9\u30e9\u30a4\u30d0" },

     
         { "FEWER_FIELDS",
             "\u3059\u3079\u3066\u306e\u30d5\u30a3\u30fc\u30eb\u30c9\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u308b\u308f\u3051\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002" },

     
         { "NULL_ARGS",
             "\u5f15\u6570\u304cnull\u3067\u3059\u3002" },

        
    };
    // Product prefix placed before each message number.
    static String getProductCode() {
        // Goes into slot {0} of the format string, so every built message starts with "BIB-".
        return "BIB";
    }

    // Pattern combining product code, message number and message text.
    static String getFormatString() {
        // Slot {0} takes the product code, {1} the message number and {2} the text. For example,
        // "17100" becomes "BIB-17100", then a space, then that message's text.
        return "{0}-{1} {2}";
    }

    /**
    * Returns the message for the given number, prefixed with the product code
    * and the number.
    * @param errmsg error number in properties, like "17100"
    */
    public static String getResourceString(String errmsg, ResourceBundle sBundle) {
        // The message text enters only as argument {2}, never as a pattern, so any {0} inside it
        // is copied out literally. Messages with placeholders need the three-argument overload.
        Object[] args = new Object[3];
        args[0] = getProductCode();
        args[1] = errmsg;
        // getString throws MissingResourceException for an unknown number and NullPointerException
        // for a null one, so a bad key never yields a partial string.
        args[2] = sBundle.getString(errmsg);
        String fmt = getFormatString();
        // All three arguments are Strings, so MessageFormat inserts them unchanged and the default
        // locale has no effect on the result here.
        return MessageFormat.format(fmt, args);
    }

    /**
     * Returns the message for the given number with the inserts filled in,
     * prefixed with the product code and the number.
     * @param errmsg error number in properties, like "17100"
     * @param inserts the inserts in the message
     */
    public static String getResourceString(
        String errmsg,
        Object[] inserts,
        ResourceBundle sBundle)
        {
         // This overload formats in two passes. The bundle text itself serves as the pattern for
         // the inserts, and the filled text is then wrapped the same way as in the two-argument
         // overload.
         String fmt, aestr=sBundle.getString(errmsg);
         // Placeholders past the end of inserts, or all of them when inserts is null, stay as
         // literal "{n}" text. A Number insert is formatted with the default locale, so 12345 may
         // appear as "12,345". Because the text is parsed as a pattern here, a single quote in it
         // would begin quoted text.
         fmt = MessageFormat.format(aestr, inserts);
         Object[] args = new Object[3];
         args[0] = getProductCode();
         args[1] = errmsg;
         // The already-filled text goes in as an argument, so braces or quotes that arrived
         // through the inserts are not reinterpreted by the second pass.
         args[2] = fmt;
         fmt = getFormatString();
         // For example, errmsg "17101" with inserts {"a.xml"} yields "BIB-17101 " followed by the
         // text with "a.xml" in place of {0}.
         return MessageFormat.format(fmt, args);
    }
}
