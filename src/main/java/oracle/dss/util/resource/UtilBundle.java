/*
 * Supplies English strings as a ListResourceBundle whose contents are one fixed table of key/value
 * pairs. The keys are error message texts, which map to the same text with a numbered prefix, and
 * the scale, meridiem and era constants plus a few words, which map to themselves.
 * getResourceString looks a key up in any bundle and falls back to the key itself when the bundle
 * is null or lacks the key.
 */
package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * English strings for the UtilBundle family (the base bundle); the keys are those of the
 * translations beside it.
 */
public class UtilBundle extends ListResourceBundle {

    /**
     * Scale suffixes serve as keys and map to the same letter here, so a bundle for another locale
     * can give a different suffix.
     */
    public final static String BASEVIEWFORMAT_SCALE_THOUSANDS = "K";
    public final static String BASEVIEWFORMAT_SCALE_MILLIONS = "M";
    public final static String BASEVIEWFORMAT_SCALE_BILLIONS = "B";
    public final static String BASEVIEWFORMAT_SCALE_TRILLIONS = "T";
    public final static String BASEVIEWFORMAT_SCALE_QUADRILLIONS = "Q";

    /**
     * Four spellings per marker, by case and with or without periods; each is its own key, so the
     * caller's chosen style picks the entry.
     */
    public final static String AM_UPPERCASE_PERIODS = "A.M.";
    public final static String AM_UPPERCASE = "AM";
    public final static String AM_LOWERCASE_PERIODS = "a.m.";
    public final static String AM_LOWERCASE = "am";

    public final static String PM_UPPERCASE_PERIODS = "P.M.";
    public final static String PM_UPPERCASE = "PM";
    public final static String PM_LOWERCASE_PERIODS = "p.m.";
    public final static String PM_LOWERCASE = "pm";

    public final static String BC_UPPERCASE_PERIODS = "B.C.";
    public final static String BC_UPPERCASE = "BC";
    public final static String BC_LOWERCASE_PERIODS = "b.c.";
    public final static String BC_LOWERCASE = "bc";

    public final static String AD_UPPERCASE_PERIODS = "A.D.";
    public final static String AD_UPPERCASE = "AD";
    public final static String AD_LOWERCASE_PERIODS = "a.d.";
    public final static String AD_LOWERCASE = "ad";

    /**
     * Rows are {key, value}; the error rows keep the key text after the prefix, so a lookup that
     * falls back to the key still gives a readable message.
     */
    static final Object[][] resources = {
        {"Column {0} exceeds boundary {1}",             "BIB-2012 Column {0} exceeds boundary {1}"},
        {"Row {0} exceeds boundary {1}",                "BIB-2013 Row {0} exceeds boundary {1}"},
        {"Slice {0} exceeds boundary {1}",              "BIB-2015 Slice {0} exceeds boundary {1}"},
        {"Layer {0} exceeds boundary {1}",              "BIB-2016 Layer {0} exceeds boundary {1}"},
        {"Series {0} exceeds boundary {1}",             "BIB-2017 Series {0} exceeds boundary {1}"},
        {"Edge {0} exceeds boundary {1}",               "BIB-2018 Edge {0} exceeds boundary {1}"},
        {"Current DataSource does not support required type: {0}.{1}", "BIB-2019 Current DataSource does not support required type: {0}.{1}"},
        {"DTD cannot be found",                         "BIB-2020 DTD cannot be found"},
        {BASEVIEWFORMAT_SCALE_THOUSANDS,                "K"},
        {BASEVIEWFORMAT_SCALE_MILLIONS,                 "M"},
        {BASEVIEWFORMAT_SCALE_BILLIONS,                 "B"},
        {BASEVIEWFORMAT_SCALE_TRILLIONS,                "T"},
        {BASEVIEWFORMAT_SCALE_QUADRILLIONS,             "Q"},
        {AM_UPPERCASE_PERIODS,                          "A.M."},
        {AM_UPPERCASE,                                  "AM"},
        {AM_LOWERCASE_PERIODS,                          "a.m."},
        {AM_LOWERCASE,                                  "am"},
        {PM_UPPERCASE_PERIODS,                          "P.M."},
        {PM_UPPERCASE,                                  "PM"},
        {PM_LOWERCASE_PERIODS,                          "p.m."},
        {PM_LOWERCASE,                                  "pm"},
        {BC_UPPERCASE_PERIODS,                          "B.C."},
        {BC_UPPERCASE,                                  "BC"},
        {BC_LOWERCASE_PERIODS,                          "b.c."},
        {BC_LOWERCASE,                                  "bc"},
        {AD_UPPERCASE_PERIODS,                          "A.D."},
        {AD_UPPERCASE,                                  "AD"},
        {AD_LOWERCASE_PERIODS,                          "a.d."},
        {AD_LOWERCASE,                                  "ad"},
        {"No data",                                     "No data"},
        {"true",                                        "true"},
        {"false",                                       "false"},
    };

    /**
     * Returns the shared static array, not a copy; ListResourceBundle reads it when it first
     * builds its lookup table.
     */
    protected Object[][] getContents(){
        return resources;
    }

    /*
    * Gets the string from the resource bundle which corresponds to the
    * specified key; the key itself when it is not found.
    */
    public static String getResourceString(String key, ResourceBundle bundle){
        // A null bundle returns the key unchanged, the same fallback as a missing key.
        if (bundle == null) {
          return key;
        }
        try {
          // ResourceBundle.getString searches this bundle, then its parent bundles.
          return bundle.getString(key);
        } catch (MissingResourceException e){
          // A missing key prints a stack trace and returns the key, so "DTD cannot be found"
          // absent from the bundle gives back "DTD cannot be found" without the prefix.
          e.printStackTrace();
          return key;
        }
    }

}
