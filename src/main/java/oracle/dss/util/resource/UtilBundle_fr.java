/*
 * Supplies French text for the utility resource lookups. The table pairs lookup keys (English
 * message text or the declared constants) with French values, and getContents hands it to
 * ListResourceBundle, which builds its lookup map from it. The static getResourceString reads any
 * bundle passed to it and returns the key unchanged when the bundle is null or lacks the entry, so
 * callers always get some text for a non-null key.
 */
package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilBundle_fr extends ListResourceBundle {
    
    /**
     * The scale constants are lookup keys by value; in this table "B" returns "Md" while "K", "M",
     * "T" and "Q" return themselves.
     */
    public final static String BASEVIEWFORMAT_SCALE_THOUSANDS = "K";
    public final static String BASEVIEWFORMAT_SCALE_MILLIONS = "M";
    public final static String BASEVIEWFORMAT_SCALE_BILLIONS = "B";
    public final static String BASEVIEWFORMAT_SCALE_TRILLIONS = "T";
    public final static String BASEVIEWFORMAT_SCALE_QUADRILLIONS = "Q";
  
    public final static String AM_UPPERCASE_PERIODS = "A.M.";
    public final static String AM_UPPERCASE = "AM";
    public final static String AM_LOWERCASE_PERIODS = "a.m.";
    public final static String AM_LOWERCASE = "am";
    
    public final static String PM_UPPERCASE_PERIODS = "P.M.";
    public final static String PM_UPPERCASE = "PM";
    public final static String PM_LOWERCASE_PERIODS = "p.m.";
    public final static String PM_LOWERCASE = "pm";
  
    /**
     * Era keys map to multi-word French text; the case and period variants select among forms such
     * as "AV. J.-C." for "B.C." and "av j-c" for "bc".
     */
    public final static String BC_UPPERCASE_PERIODS = "B.C.";
    public final static String BC_UPPERCASE = "BC";
    public final static String BC_LOWERCASE_PERIODS = "b.c.";
    public final static String BC_LOWERCASE = "bc";
    
    public final static String AD_UPPERCASE_PERIODS = "A.D.";
    public final static String AD_UPPERCASE = "AD";
    public final static String AD_LOWERCASE_PERIODS = "a.d.";
    public final static String AD_LOWERCASE = "ad";

    /**
     * Values are MessageFormat-style patterns: "L''axe" holds a doubled apostrophe that
     * MessageFormat prints as one, so edge 2 and boundary 1 format to "BIB-2018 L'axe 2 excède la
     * limite 1". Read raw through getString, both quotes remain. Rows must be non-null {String
     * key, value} pairs, and a repeated key keeps the later row.
     */
    static final Object[][] resources = {  
        {"Column {0} exceeds boundary {1}",             "BIB-2012 La colonne {0} excède la limite {1}"},
        {"Row {0} exceeds boundary {1}",                "BIB-2013 La ligne {0} excède la limite {1}"},
        {"Slice {0} exceeds boundary {1}",              "BIB-2015 Le secteur {0} excède la limite {1}"},
        {"Layer {0} exceeds boundary {1}",              "BIB-2016 La couche {0} excède la limite {1}"},
        {"Series {0} exceeds boundary {1}",             "BIB-2017 La série {0} excède la limite {1}"},
        {"Edge {0} exceeds boundary {1}",               "BIB-2018 L''axe {0} excède la limite {1}"},
        {"Current DataSource does not support required type: {0}.{1}", "BIB-2019 La source de données actuelle ne prend pas en charge le type requis : {0}.{1}"},
        {"DTD cannot be found",                         "BIB-2020 Fichier DTD introuvable"},
        {BASEVIEWFORMAT_SCALE_THOUSANDS,                "K"},
        {BASEVIEWFORMAT_SCALE_MILLIONS,                 "M"},
        {BASEVIEWFORMAT_SCALE_BILLIONS,                 "Md"},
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
        {BC_UPPERCASE_PERIODS,                          "AV. J.-C."},  
        {BC_UPPERCASE,                                  "AV J-C"},  
        {BC_LOWERCASE_PERIODS,                          "av. j.-c."},  
        {BC_LOWERCASE,                                  "av j-c"},  

        {AD_UPPERCASE_PERIODS,                          "APR. J.-C."},  
        {AD_UPPERCASE,                                  "APR J-C"},  
        {AD_LOWERCASE_PERIODS,                          "apr. j.-c."},  
        {AD_LOWERCASE,                                  "apr j-c"},  
        
        {"No data",                                     "Aucune donnée"},  
        {"true",                                        "vrai"},  
        {"false",                                       "faux"},   
    };

    protected Object[][] getContents(){
        // Returns the static array itself; later edits to it are not seen by a bundle instance
        // that has already built its map.
        return resources;
    }

    /*
    * Gets the string from the resource bundle which corresponds to the
    * specified key.
    *
    * @param key the name of the resource
    * @param bundle the resource bundle
    *
    * @return returns the string from the resource bundle which corresponds
    *         to the specified key. If the key is not found, the actual key
    *         is returned.
    */
    public static String getResourceString(String key, ResourceBundle bundle){
        // A null bundle returns the key directly, so ("No data", null) yields "No data" rather
        // than "Aucune donnée".
        if (bundle == null) {
          return key;
        }              
        try {
          // getString consults parent bundles before failing. A null key throws
          // NullPointerException and a non-String value throws ClassCastException, and neither is
          // caught.
          return bundle.getString(key);
        } catch (MissingResourceException e){
          // A missing key logs its stack trace to standard error, then the key is returned as the
          // display text.
          e.printStackTrace();
          return key;
        }
    }

}
