/*
 * Supplies Simplified Chinese text for English keys through ListResourceBundle: getContents
 * returns the static resources table, and the base class answers getString from it. Keys are the
 * English messages and the scale and era/meridiem constants, whose values must match the table
 * rows exactly. Here the scale and era/meridiem rows map each key to itself, so they yield the
 * same text a failed lookup would. getResourceString looks a key up in whichever bundle it is
 * given and returns the key when the bundle is null or lacks it.
 */
package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* This class stores Chinese resources.
*/
public class UtilBundle_zh_CN extends ListResourceBundle {
    /**
     * These values must equal the literal "K" to "Q" keys in the table; for this locale each maps
     * to an identical string, so a lookup returns the key's own letter.
     */
    public static final String BASEVIEWFORMAT_SCALE_THOUSANDS = "K";
    public static final String BASEVIEWFORMAT_SCALE_MILLIONS = "M";
    public static final String BASEVIEWFORMAT_SCALE_BILLIONS = "B";
    public static final String BASEVIEWFORMAT_SCALE_TRILLIONS = "T";
    public static final String BASEVIEWFORMAT_SCALE_QUADRILLIONS = "Q";

    /**
     * Each constant appears once as a table key and maps to its own text, so formatted output for
     * this locale keeps the English markers unchanged.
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
        // Returns the same static array on every call, with String keys in the first column as
        // ListResourceBundle requires. Message values keep the key's {0} and {1} placeholders, so
        // arguments meant for the English text land in the same positions here.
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
        // With no bundle to search, the key itself is the result.
        if (res == null) return key;		
        // The key is preset as the fallback, so it survives when getString throws.
        String value = key;
        try {
            // getString also consults parent bundles; a null key raises NullPointerException,
            // which is not caught here.
            value = res.getString(key);
        }
        catch(MissingResourceException ex){
            // The failure is printed but not rethrown, e.g. an unknown "Foo" returns "Foo".
            ex.printStackTrace();
        }
        return value;
    }
    
    /** Strings */
    static final Object[][] resources = {

    {"Column {0} exceeds boundary {1}", "BIB-2012 列 {0} 超出了边界 {1}"},
    {"Row {0} exceeds boundary {1}", "BIB-2013 行 {0} 超出了边界 {1}"},
    {"Slice {0} exceeds boundary {1}", "BIB-2015 切片 {0} 超出了边界 {1}"},
    {"Layer {0} exceeds boundary {1}", "BIB-2016 层 {0} 超出了边界 {1}"},
    {"Series {0} exceeds boundary {1}", "BIB-2017 序列 {0} 超出了边界 {1}"},
    {"Edge {0} exceeds boundary {1}", "BIB-2018 维边 {0} 超出了边界 {1}"},
    {"Current DataSource does not support required type: {0}.{1}", "BIB-2019 当前 DataSource 不支持必需的类型: {0}.{1}"},
    {"DTD cannot be found", "BIB-2020 找不到 DTD 文件"},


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



    {"No data",  "无数据" },
    {"true",  "真" },
    {"false",  "假" },
    };
}
