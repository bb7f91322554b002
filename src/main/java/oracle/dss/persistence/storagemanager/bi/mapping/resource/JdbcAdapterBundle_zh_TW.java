/*
 * Provides one locale's message texts for the JDBC adapter as a ListResourceBundle, and static
 * helpers that turn a bundle entry into a display string. The Java resource-bundle lookup reads
 * the key/value rows through getContents. The getResourceString overloads then fetch text by key
 * from whatever ResourceBundle the caller passes, not only this one. They can also fill in
 * MessageFormat arguments and prefix the result as product code, hyphen, key. The product code and
 * the prefix pattern come from the two small package-level methods at the end, so all prefixed
 * messages share one layout.
 */
package oracle.dss.persistence.storagemanager.bi.mapping.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Contains traditional chinese language versions of the adapter resource Strings.
 *
 */

public class JdbcAdapterBundle_zh_TW extends ListResourceBundle
{

    /**
     * ListResourceBundle calls this when it builds its lookup table, which maps each row's first
     * element to its second. Every row must therefore be exactly a String key followed by a
     * non-null value. A null key or value makes that loading step throw a NullPointerException.
     */
    public Object[][] getContents()
    {
        // Returns the static table itself rather than a new array on each call, so every instance
        // of this bundle serves the same rows.
        return sMessageStrings;
    }

    /**
     * Each inner array is one entry of the form {key, text}. Most keys are numeric message ids
     * stored as strings, such as "14650". The symbolic-name entries after the marker comment use
     * the same lookup. Texts containing {0} or {1} are MessageFormat patterns, meant for the
     * overload that takes an args array. The placeholder order inside a text may differ from the
     * argument order: one entry uses {1} before {0}. If the same key appeared twice, the later row
     * would replace the earlier one in the lookup table.
     */
    private static final Object sMessageStrings[][] =
    {

        {"14650",
                 "\u74B0\u5883\u5F15\u6578\u662F\u7A7A\u503C\u3002"},
        {"14651",
                 "\u672A\u6307\u5B9A\u5B89\u5168\u6027\u9A45\u52D5\u7A0B\u5F0F\u7BA1\u7406\u54E1\u3002"},
        {"14652",
                 "\u96A8\u63D2\u5373\u7528\u7684\u8A8D\u8B49\u9A45\u52D5\u7A0B\u5F0F\u767C\u751F\u7570\u5E38\u72C0\u6CC1\u3002"},
        {"14653",
                 "\u96A8\u63D2\u5373\u7528\u7684\u9023\u7DDA\u9A45\u52D5\u7A0B\u5F0F\u767C\u751F\u7570\u5E38\u72C0\u6CC1\u3002"},
        {"14654",
                 "\u96A8\u63D2\u5373\u7528\u7684\u7FA4\u9AD4\u9A45\u52D5\u7A0B\u5F0F\u767C\u751F\u7570\u5E38\u72C0\u6CC1\u3002"},
        {"14655",
                 "\u7121\u6CD5\u8D77\u59CB\u61C9\u7528 RDBMS \u7684\u5132\u5B58\u9AD4\u7BA1\u7406\u54E1\uFF0C\u539F\u56E0\uFF1A{0}"},
        {"14656", "\u627E\u4E0D\u5230\u6216\u672A\u5B8C\u6210 BI Beans Catalog \u7DB1\u8981"},
        {"14657",
                 "\u5075\u6E2C\u5230 BI Beans Catalog \u7DB1\u8981\u7684\u4E0D\u76F8\u5BB9\u7248\u672C\u3002PLSQL \u7248\u672C\u70BA {0} \u800C Java \u7248\u672C\u70BA {1}\u3002"},
        {"14665",
                 "\u672A\u6307\u5B9A\u5C6C\u6027 {0}\u3002"},
        {"14666",
                 "\u4FEE\u6539\u9805\u76EE\u4E0D\u80FD\u662F\u7A7A\u503C\u3002"},
        {"14667",
                 "\u672A\u63D0\u4F9B\u5C6C\u6027 {0} \u7684\u4FEE\u6539\u503C\u3002"},
        {"14668",
                 "\u5C6C\u6027 {0} \u6709\u591A\u500B\u503C\u3002"},
        {"14669",
                 "\u63D2\u5165\u4E00\u6B21\u4EE5\u4E0A\u7684\u5C6C\u6027 {0}\u3002"},
        {"14670",
                 "\u7121\u6CD5\u4FEE\u6539\u7269\u4EF6\uFF1B\u540D\u7A31\u5DF2\u7D93\u5B58\u5728\u3002"},
        {"14671",
                 "\u4F7F\u7528\u8005\u7121\u6CD5\u4FEE\u6539\u5C6C\u6027 {0}\u3002"},
        {"14672",
                 "\u63D0\u4F9B\u7D66\u5C6C\u6027 {1} \u7684\u503C {0} \u7121\u6548\u3002"},
        {"14673",
                 "\u67E5\u8A62\u8D85\u904E\u6642\u9593\u9650\u5236\u3002"},
        {"14674",
                 "\u7269\u4EF6\u4E0D\u80FD\u91CD\u65B0\u7E6B\u7D50\u70BA\u8CC7\u6599\u593E\u3002"},
        {"14676",
                 "\u95DC\u4FC2 ID \u7684\u6578\u76EE\u8207\u95DC\u806F\u7684\u6578\u76EE\u4E0D\u76F8\u7B26\u3002"},
        {"14679",
                 "\u627E\u4E0D\u5230\u95DC\u806F\u3002"},
        {"14680",
                 "\u7269\u4EF6\u968E\u5C64\u4E2D\u6709\u5FAA\u74B0\u53C3\u7167\u3002"},
        {"14681",
                 "\u7121\u6548\u7684\u8CC7\u6599\u593E\u8DEF\u5F91\u3002"},
        {"14682",
                 "\u5728\u9023\u7D50\u4F5C\u696D\u4E2D\u672A\u6307\u5B9A\u8CC7\u6599\u593E ID\u3002"},
        {"14683",
                 "\u5DF2\u7D93\u6709\u5169\u500B\u7269\u4EF6\u4E4B\u9593\u7684\u95DC\u4FC2\u3002"},
        {"14684",
                 "\u4F7F\u7528\u8005\u7FA4\u9AD4\u9A45\u52D5\u7A0B\u5F0F\u662F\u7A7A\u503C\u3002"},
        {"14685",
                 "\u672A\u63D0\u4F9B\u95DC\u806F ID \u7684\u503C\u3002"},
        {"14686",
                 "\u95DC\u806F\u503C\u4E0D\u662F\u300C\u5B57\u4E32\u300D\u985E\u578B\u3002"},
        {"14687",
                 "\u6B64\u4F5C\u696D\u7684\u6307\u5B9A\u5F15\u6578\u7121\u6548\u3002"},
        {"14688",
                 "\u8907\u88FD\u4F5C\u696D\u7121\u6548\uFF1B\u7121\u6CD5\u8907\u88FD\u6839\u8CC7\u6599\u593E\u3002"},
        {"14689",
                 "\u7121\u6CD5\u89E3\u9664\u9023\u7D50\u8CC7\u6599\u593E\u3002"},
        {"14690",
                 "\u7121\u6548\u7684\u79FB\u52D5\u4F5C\u696D\uFF1B\u76EE\u6A19\u8CC7\u6599\u593E\u662F\u4F86\u6E90\u8CC7\u6599\u593E\u7684\u5B50\u8CC7\u6599\u593E\u3002"},
        {"14691",
                 "\u79FB\u52D5\u4F5C\u696D\u7121\u6548\uFF1B\u7121\u6CD5\u79FB\u52D5\u6839\u8CC7\u6599\u593E\u3002"},
        {"14692",
                 "\u7121\u6548\u7684\u8907\u88FD\u4F5C\u696D\uFF1B\u76EE\u6A19\u8CC7\u6599\u593E\u662F\u4F86\u6E90\u8CC7\u6599\u593E\u7684\u5B50\u8CC7\u6599\u593E\u3002"},
        {"14694",
                 "\u4E0D\u652F\u63F4\u7684\u4F5C\u696D {0}\u3002"},
        {"14695",
                 "\u8CC7\u6599\u593E\u7684\u6B0A\u9650\u4E0D\u8DB3\u3002"},
        {"14696",
                 "\u4F86\u6E90\u8CC7\u6599\u593E\u7684\u6B0A\u9650\u4E0D\u8DB3\u3002"},
        {"14697",
                 "\u76EE\u6A19\u8CC7\u6599\u593E\u7684\u6B0A\u9650\u4E0D\u8DB3\u3002"},
        {"14698",
                 "\u968E\u5C64\u5167\u4E4B\u8CC7\u6599\u593E\u7684\u6B0A\u9650\u4E0D\u8DB3\u3002"},
        {"14699",
                 "\u4F7F\u7528\u8005\u6C92\u6709\u6B64\u8CC7\u6599\u593E\u7684\u6B0A\u9650\u3002"},
        {"14700",
                 "\u6C92\u6709\u4F86\u6E90\u8CC7\u6599\u593E\u7684\u6B0A\u9650\u3002"},
        {"14701",
                 "\u6C92\u6709\u76EE\u6A19\u8CC7\u6599\u593E\u7684\u6B0A\u9650\u3002"},
        {"14702",
                 "\u968E\u5C64\u4E2D\u6C92\u6709\u8CC7\u6599\u593E\u6B0A\u9650\u3002"},
        {"14703",
                 "\u7121\u6548\u7684\u6B0A\u9650\u3002"},
        {"14715",
                 "\u627E\u4E0D\u5230\u6839\u8CC7\u6599\u593E\u3002"},
        {"14716",
                 "\u627E\u4E0D\u5230\u8CC7\u6599\u593E"},
        {"14717",
                 "\u627E\u4E0D\u5230\u4F86\u6E90\u8CC7\u6599\u593E\u3002"},
        {"14718",
                 "\u627E\u4E0D\u5230\u76EE\u6A19\u8CC7\u6599\u593E\u3002"},
        {"14719",
                 "\u627E\u4E0D\u5230\u4E0A\u5C64\u8CC7\u6599\u593E\u3002"},
        {"14720",
                 "\u76EE\u6A19\u4E0D\u662F\u8CC7\u6599\u593E\u3002"},
        {"14721",
                 "\u5DF2\u7D93\u6709\u8CC7\u6599\u593E\u3002"},
        {"14722",
                 "\u8CC7\u6599\u593E\u6709\u76F8\u4F9D\u8CC7\u6599\u593E"},
        {"14723",
                 "\u7121\u6CD5\u522A\u9664\u8CC7\u6599\u593E\u3002"},
        {"14724",
                 "\u627E\u4E0D\u5230\u6307\u5B9A\u7684\u8DEF\u5F91\u3002"},
        {"14725",
                 "\u627E\u4E0D\u5230\u7269\u4EF6."},
        {"14726",
                 "\u6B64\u8CC7\u6599\u593E\u4E2D\u5DF2\u7D93\u6709\u7269\u4EF6\u3002"},
        {"14727",
                 "\u7269\u4EF6\u6709\u76F8\u4F9D\u7269\u4EF6\u3002"},
        {"14728",
                 "\u627E\u4E0D\u5230\u4F86\u6E90\u7269\u4EF6\u3002"},
        {"14729",
                 "\u627E\u4E0D\u5230\u76EE\u6A19\u7269\u4EF6\u3002"},
        {"14730",
                 "\u6307\u5B9A\u968E\u5C64\u4E2D\u6307\u5B9A\u7684\u7269\u4EF6\u4E0D\u5B58\u5728\u3002\u7269\u4EF6\u7121\u6CD5\u6301\u7E8C\u3002"},
        {"14731",
                 "\u7269\u4EF6\u968E\u5C64\u542B\u6709\u6C92\u6709 OBJECT_ID \u5C6C\u6027\u503C\u7684\u6307\u5B9A\u7269\u4EF6\u3002"},
        {"14732",
                 "\u533F\u540D\u7269\u4EF6\u4E0D\u80FD\u88AB\u6307\u5B9A\u7684\u7269\u4EF6\u548C\u533F\u540D\u7269\u4EF6\u5171\u7528\u3002"},
        {"14733",
                 "\u8CC7\u6599\u593E\u8DEF\u5F91\u540D\u7A31\u8D85\u904E 2000 \u500B\u5B57\u5143\u3002"},
        {"14734",
                 "\u5DF2\u7D93\u6709\u6307\u5B9A\u4E4B ID \u7684\u7269\u4EF6\u3002"},
        {"14735",
                 "BIUser \u7121\u6548\u3002"},
        {"14736",
                 "BIUser \u4E0D\u5B58\u5728 BI Beans Catalog \u4E2D\u3002"},
        {"14737",
                 "\u5DF2\u7D93\u6709 BIUser\u3002"},
        {"14738",
                 "BIUser \u672A\u6307\u5B9A\u3002"},
        {"14739",
                 "\u5728 BI Beans Catalog \u4E2D\u627E\u4E0D\u5230\u4E0B\u5217\u4F7F\u7528\u8005\uFF1A{0}\u3002"},
        {"14740",
                 "\u4EA4\u6613\u6642\u767C\u751F\u932F\u8AA4\u3002"},
        {"14741",
                 "\u78BA\u8A8D\u6642\u767C\u751F\u932F\u8AA4\u3002"},
        {"14742",
                 "\u5012\u56DE\u6642\u767C\u751F\u932F\u8AA4\u3002"},
        {"14745",
                 "\u7121\u6CD5\u8B58\u5225\u6216\u975E\u9810\u671F\u7684\u50B3\u56DE\u503C\u3002"},
        {"14746",
                 "\u767C\u751F\u4E0D\u660E\u6216\u975E\u9810\u671F\u7684 SQLException\u3002"},
        {"14747",
                 "\u767C\u751F\u4E0D\u660E\u6216\u975E\u9810\u671F\u7684 NamingException\u3002"},
        {"14748",
                 "\u767C\u751F\u4E0D\u660E\u6216\u975E\u9810\u671F\u7684 Java \u7A0B\u5F0F\u5BE6\u969B\u57F7\u884C\u7570\u5E38\u72C0\u6CC1\u3002"},
        {"14749",
                 "\u767C\u751F\u4E0D\u660E\u6216\u975E\u9810\u671F\u7684 Java \u7570\u5E38\u72C0\u6CC1\u3002"},
        {"14750",
                 "\u7121\u6CD5\u9032\u884C\u95DC\u806F\u4F5C\u696D\uFF0C\u539F\u56E0\uFF1A{0}"},
        {"14751",
                 "\u95DC\u806F\u4F5C\u696D\u7121\u6CD5\u9032\u884C\u3002"},
        {"14752",
                 "\u7121\u6CD5\u9032\u884C\u53D6\u6D88\u95DC\u806F\u4F5C\u696D\uFF0C\u539F\u56E0\uFF1A{0}"},
        {"14753",
                 "\u53D6\u6D88\u95DC\u806F\u4F5C\u696D\u7121\u6CD5\u9032\u884C\u3002"},
        {"14754",
                 "\u7121\u6548\u7684\u8907\u88FD\u985E\u578B\u3002"},
        {"14755",
                 "\u547C\u53EB getAllUsers \u6642\uff0C\u4F7F\u7528\u8005\u7FA4\u9AD4\u9A45\u52D5\u7A0B\u5F0F\u767C\u751F\u7570\u5E38\u72C0\u6CC1\u3002"},
        { "14756",
                    "\u8FF0\u8A5E\u5305\u542B\u7121\u6548\u7684\u5C6C\u6027 {0}"},
        {"14757",
                 "SearchableAttribute \u8FF0\u8A5E\u5305\u542B\u7684\u7BC4\u570D\u7121\u6548."},
        {"14758",
                 "ApplicationAttribute \u7D22\u5F15\u9375\u7121\u6548\u3002"},
        {"14759",
                 "\u6307\u5B9A\u7684\u5730\u5340\u8A2D\u5B9A\u7121\u6548\u3002"},

        // Entries keyed by symbolic name rather than by message number

        {"UNKNOWN_SQLEXCEPTION_OCCURRED",
                 "\u767C\u751F\u4E0D\u660E\u6216\u975E\u9810\u671F\u7684 SQLException\u3002"},
        {"SECURITY_DRIVER_MGR_NOT_PROPER_TYPE",
                 "\u6307\u5B9A\u7684\u5B89\u5168\u6027\u9A45\u52D5\u7A0B\u5F0F\u7BA1\u7406\u54E1\u4E0D\u662F SecurityDriverManager \u985E\u578B\u3002"},
        {"CONNECTION_FAILED", "\u7121\u6CD5\u5EFA\u7ACB\u9023\u7DDA\u3002"},
        {"NULL_ATTRIBUTE", "\u7A7A\u503C\u5C6C\u6027"},
        {"NO_ASSOCIATION", "\u95DC\u806F\u4E0D\u5B58\u5728\u3002"},
        {"TARGET_SAME_AS_SOURCE", "\u76EE\u6A19\u7269\u4EF6\u8207\u4F86\u6E90\u7269\u4EF6\u76F8\u540C\u3002"},
        {"ASSOCIATION_EXISTS", "\u5DF2\u7D93\u6709\u6B64 ID \u7684\u95DC\u806F\u5B58\u5728\u3002"},
        {"UNKNOWN",  "\u672A\u77E5"},
    };

    /**
     * Get the message from the associated resource bundle.  If withProductCode
     * is false, the message will not be prefixed with the product code.
     * The prefix is the standard-format error/warning/message Id.
     *
     * @param key the key to lookup
     * @param withProductCode if true, format outcome of main getResourceString using this product code string
     * @param bundle The resource bundle to search for the key
     * @return the resource string
     */
    public static String getResourceString(
        String key,
        boolean withProductCode,
        ResourceBundle bundle)
    {
        // Chooses between the prefixed form and the bare text. Both branches look the key up with
        // bundle.getString, so a missing key throws MissingResourceException either way. Neither
        // branch substitutes arguments, so any placeholder in the text stays as literal "{0}".
        if ( withProductCode )
        {
            // Delegates to the two-argument overload, which adds the "BIB-key " prefix. For
            // example, key "14735" becomes "BIB-14735 " followed by that entry's text.
            return getResourceString(key, bundle);
        }

        // Returns the stored text exactly as found, with no prefix and no MessageFormat
        // processing, so quotes and braces in it are left untouched.
        return bundle.getString(key);
    }

    /**
     * Get the message from the associated resource bundle.
     *
     * @param key the key to lookup
     * @param bundle The resource bundle to search for the key
     * @return the resource string
     */
    public static String getResourceString(String key, ResourceBundle bundle)
    {
        // Fills the "{0}-{1} {2}" layout with the product code, the key and the looked-up text.
        // The text is passed in as an argument, not used as the pattern, so braces inside it are
        // copied literally rather than interpreted. The key is a String, so a numeric-looking key
        // like "14650" is not reformatted with digit grouping. This static MessageFormat.format
        // call uses the JVM default locale.
        return MessageFormat.format(getFormatString(),
            new Object[]{ getProductCode(), key, bundle.getString(key)});
    }

    /**
     * Get the message from the associated resource bundle.
     *
     * @param key the key to lookup
     * @param args the arguments to substitute into the string
     * @param bundle The resource bundle to search for the key
     * @return the resource string
     */
    public static String getResourceString(
        String key,
        Object[] args,
        ResourceBundle bundle)
    {
        // First treats the stored text as a pattern and substitutes args into it. For key "14657"
        // with args {"x", "y"}, its {0} and {1} become x and y. MessageFormat leaves a placeholder
        // such as "{1}" as literal text when args is null or too short. Extra args are ignored.
        // Numbers and dates among args are formatted for the default locale, so 2000 would appear
        // as "2,000" in many locales. Apostrophes in the stored text are treated as MessageFormat
        // quote characters here, unlike in the other overloads.
        String arg = MessageFormat.format(bundle.getString(key), args);
        // Wraps the already-substituted text in the same prefix layout as the two-argument
        // overload. The text goes in as the {2} argument, so any braces produced by the first
        // formatting pass are not expanded a second time.
        return MessageFormat.format(getFormatString(),
            new Object[]{ getProductCode(), key, arg});
    }

    /**
     * Supplies the fixed code that appears as the {0} part of every prefixed message. It is
     * package-private, so other classes in this package can build the same prefix.
     */
    static String getProductCode()
    {
        return "BIB";
    }

    /**
     * Gives the prefix layout: {0} is the product code, {1} the message key and {2} the message
     * text. A hyphen joins the first two and a single space comes before the text. Changing this
     * pattern changes the output of both prefixing overloads at once.
     */
    static String getFormatString()
    {
        return "{0}-{1} {2}";
    }
}
