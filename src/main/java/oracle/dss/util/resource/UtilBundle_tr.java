/*
 * Supplies Turkish text for a fixed set of English keys through Java's ListResourceBundle lookup:
 * getContents hands the static resources table of key/value pairs to the base class, which
 * resolves getString calls against it. The keys are the English messages themselves plus the scale
 * and era/meridiem constants declared at the top, so the constants and the table rows must use
 * identical strings. The static getResourceString helper looks a key up in any bundle passed to it
 * and falls back to the key, so a missing entry degrades to the English text.
 */
package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* This class stores Turkish resources.
*/
public class UtilBundle_tr extends ListResourceBundle {
    /**
     * The five scale constants equal the "K", "M", "B", "T" and "Q" keys written literally in the
     * table, so code naming a constant and the table row reach the same entry; changing one
     * without the other breaks the lookup.
     */
    public static final String BASEVIEWFORMAT_SCALE_THOUSANDS = "K";
    public static final String BASEVIEWFORMAT_SCALE_MILLIONS = "M";
    public static final String BASEVIEWFORMAT_SCALE_BILLIONS = "B";
    public static final String BASEVIEWFORMAT_SCALE_TRILLIONS = "T";
    public static final String BASEVIEWFORMAT_SCALE_QUADRILLIONS = "Q";

    /**
     * Each of these sixteen constants is used directly as a key in the table below, once each, so
     * their values must stay distinct from one another and from every other key.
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
        // A null bundle short-circuits to the key, e.g. ("No data", null) returns "No data".
        if (res == null) return key;		
        // Seeding the result with the key makes the key the answer whenever getString throws;
        // ResourceBundle.getString searches parent bundles before throwing
        // MissingResourceException.
        String value = key;
        try {
            // Only MissingResourceException is caught, so a null key still throws
            // NullPointerException out of this method.
            value = res.getString(key);
        }
        catch(MissingResourceException ex){
            // A missing key is only reported by printing the stack trace; the caller still
            // receives the key, e.g. "Foo" yields "Foo".
            ex.printStackTrace();
        }
        return value;
    }
    
    /** Strings */
    static final Object[][] resources = {
    {"Column {0} exceeds boundary {1}", "BIB-2012 {0} s\u00fctunu, {1} s\u0131n\u0131r\u0131n\u0131 a\u015f\u0131yor"}, 
    {"Row {0} exceeds boundary {1}", "BIB-2013 {0} sat\u0131r\u0131, {1} s\u0131n\u0131r\u0131n\u0131 a\u015f\u0131yor"}, 
    {"Slice {0} exceeds boundary {1}", "BIB-2015 {0} dilimi, {1} s\u0131n\u0131r\u0131n\u0131 a\u015f\u0131yor"}, 
    {"Layer {0} exceeds boundary {1}", "BIB-2016 {0} katman\u0131, {1} s\u0131n\u0131r\u0131n\u0131 a\u015f\u0131yor"},
    {"Series {0} exceeds boundary {1}", "BIB-2017 {0} serisi, {1} s\u0131n\u0131r\u0131n\u0131 a\u015f\u0131yor"},
    {"Edge {0} exceeds boundary {1}", "BIB-2018 {0} kenar\u0131, {1} s\u0131n\u0131r\u0131n\u0131 a\u015f\u0131yor"},
    {"Current DataSource does not support required type: {0}.{1}", "BIB-2019 Ge\u00e7erli VeriKayna\u011f\u0131 gerekli t\u00fcr\u00fc desteklemiyor: {0}.{1}"},
    {"DTD cannot be found", "BIB-2020 DTD dosyas\u0131 bulunam\u0131yor"},

    {"K", "b"}, 
    {"M", "m"}, 
    {"B", "mil"}, 
    {"T", "trl"}, 
    {"Q", "kat"}, 

    { AM_UPPERCASE_PERIODS, "\u00d6.\u00d6." }, 
    { AM_UPPERCASE,         "\u00d6\u00d6" }, 
    { AM_LOWERCASE_PERIODS, "\u00f6.\u00f6." }, 
    { AM_LOWERCASE,         "\u00f6\u00f6" },
    { PM_UPPERCASE_PERIODS, "\u00d6.S." }, 
    { PM_UPPERCASE,         "\u00d6S" }, 
    { PM_LOWERCASE_PERIODS, "\u00f6.s." }, 
    { PM_LOWERCASE,         "\u00f6s" },
    { BC_UPPERCASE_PERIODS, "M.\u00d6." }, 
    { BC_UPPERCASE,         "M\u00d6" }, 
    { BC_LOWERCASE_PERIODS, "m.\u00f6." }, 
    { BC_LOWERCASE,         "m\u00f6" },
    { AD_UPPERCASE_PERIODS, "M.S." }, 
    { AD_UPPERCASE,         "MS" }, 
    { AD_LOWERCASE_PERIODS, "m.s." }, 
    { AD_LOWERCASE,         "ms" },

    {"No data",  "Veri Yok" },
    {"true",  "do\u011fru" },
    {"false",  "yanl\u0131\u015f" },
    };
}
