/*
 * Supplies Traditional Chinese text for English keys through ListResourceBundle: getContents
 * exposes the static resources table, and the base class serves getString lookups from it. Keys
 * are the English messages plus the scale and era/meridiem constants, which must equal the strings
 * used in the rows. The scale, era/meridiem, "true" and "false" rows map each key to itself, so
 * they give the same text as the key fallback. getResourceString searches any bundle passed to it
 * and returns the key when the bundle is null or the entry is absent.
 */
package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* This class stores Chinese resources.
*/
public class UtilBundle_zh_TW extends ListResourceBundle {
    /**
     * The table's "K" to "Q" rows use these same strings as keys and map each to itself, so
     * changing a constant alone would make its lookup miss.
     */
    public static final String BASEVIEWFORMAT_SCALE_THOUSANDS = "K";
    public static final String BASEVIEWFORMAT_SCALE_MILLIONS = "M";
    public static final String BASEVIEWFORMAT_SCALE_BILLIONS = "B";
    public static final String BASEVIEWFORMAT_SCALE_TRILLIONS = "T";
    public static final String BASEVIEWFORMAT_SCALE_QUADRILLIONS = "Q";

    /**
     * All sixteen constants are table keys, one row each, and each value repeats the key, so this
     * locale prints the markers in their English form.
     */
    public static final String AM_UPPERCASE_PERIODS  = "A.M.";
    public static final String AM_UPPERCASE          = "AM";
    public static final String AM_LOWERCASE_PERIODS  = "a.m.";
    public static final String AM_LOWERCASE          = "am";
    public static final String PM_UPPERCASE_PERIODS  = "P.M.";
    public static final String PM_UPPERCASE          = "PM";
    public static final String PM_LOWERCASE_PERIODS  = "p.m.";
    public static final String PM_LOWERCASE          = "pm";
    public static final String BC_UPPERCASE_PERIODS  = "B.C.";
    public static final String BC_UPPERCASE          = "BC";
    public static final String BC_LOWERCASE_PERIODS  = "b.c.";
    public static final String BC_LOWERCASE          = "bc";
    public static final String AD_UPPERCASE_PERIODS  = "A.D.";
    public static final String AD_UPPERCASE          = "AD";
    public static final String AD_LOWERCASE_PERIODS  = "a.d.";
    public static final String AD_LOWERCASE          = "ad";

    /**
     * Returns a object array containing the localized strings.
     * @return a non-cloned object array of this resource bundle
     */
    protected Object[][] getContents() {
        // Hands the base class the shared static array, not a copy; each row is a key/value pair
        // with a String key. Message values keep the {0} and {1} placeholders of their keys, so
        // the same arguments fill both texts.
        return resources;
    }

    /**
    * Returns the value of the string according to the given key.
    * 
    * @param key the key for the string
    * @param res the resource bundle to be retrieved
    * @return the value of the string
    */
    public static String getResourceString(String key, ResourceBundle res) {
        // A null bundle returns the key unchanged.
        if (res == null) return key;		
        // Presetting the key as the result makes it the fallback when the lookup throws.
        String value = key;
        try {
            // Parent bundles are searched before MissingResourceException is thrown; a null key
            // throws NullPointerException, which escapes this method.
            value = res.getString(key);
        }
        catch(MissingResourceException ex){
            // The missing key is only logged as a stack trace, and the key is returned, e.g. "Foo"
            // gives "Foo".
            ex.printStackTrace();
        }
        return value;
    }
    
    /** Strings */
    static final Object[][] resources = {

    {"Column {0} exceeds boundary {1}", "BIB-2012 資料欄 {0} 超出界限 {1}"},
    {"Row {0} exceeds boundary {1}", "BIB-2013 資料列 {0} 超出界限 {1}"},
    {"Slice {0} exceeds boundary {1}", "BIB-2015 切割圖 {0} 超出界限 {1}"},
    {"Layer {0} exceeds boundary {1}", "BIB-2016 圖層 {0} 超出界限 {1}"},
    {"Series {0} exceeds boundary {1}", "BIB-2017 序列 {0} 超出界限 {1}"},
    {"Edge {0} exceeds boundary {1}", "BIB-2018 邊軸 {0} 超出界限 {1}"},
    {"Current DataSource does not support required type: {0}.{1}", "BIB-2019 目前的 DataSource 不支援必要的類型：{0}。{1}"},
    {"DTD cannot be found", "BIB-2020 找不到 DTD 檔案"},


    {"K", "K"},
    {"M", "M"},
    {"B", "B"},
    {"T", "T"},
    {"Q", "Q"},




    { AM_UPPERCASE_PERIODS, "A.M." }, 
    { AM_UPPERCASE,         "AM" }, 
    { AM_LOWERCASE_PERIODS, "a.m." }, 
    { AM_LOWERCASE,         "am" },
    { PM_UPPERCASE_PERIODS, "P.M." }, 
    { PM_UPPERCASE,         "PM" }, 
    { PM_LOWERCASE_PERIODS, "p.m." }, 
    { PM_LOWERCASE,         "pm" },
    { BC_UPPERCASE_PERIODS, "B.C." }, 
    { BC_UPPERCASE,         "BC" }, 
    { BC_LOWERCASE_PERIODS, "b.c." }, 
    { BC_LOWERCASE,         "bc" },
    { AD_UPPERCASE_PERIODS, "A.D." }, 
    { AD_UPPERCASE,         "AD" }, 
    { AD_LOWERCASE_PERIODS, "a.d." }, 
    { AD_LOWERCASE,         "ad" },



    {"No data",  "沒有資料" },
    {"true",  "true" },
    {"false",  "false" },
    };
}
