/*
 * Supplies Greek text for the utility resource lookups. getContents hands ListResourceBundle a
 * two-column table: the left column is the lookup key and the right column is the text returned
 * for it. Keys are either English message text, some with {0} and {1} placeholders, or the scale,
 * day-period and era constants declared above the table. The static getResourceString reads
 * whatever bundle it is given and falls back to the key itself when the bundle or the entry is
 * absent.
 */
package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilBundle_el extends ListResourceBundle {
    
    /**
     * The constant's value, not its name, is the lookup key: this one is looked up as "K", and the
     * table maps it back to "K". Changing the value changes which row a caller using the constant
     * reaches.
     */
    public final static String BASEVIEWFORMAT_SCALE_THOUSANDS = "K";
    public final static String BASEVIEWFORMAT_SCALE_MILLIONS = "M";
    public final static String BASEVIEWFORMAT_SCALE_BILLIONS = "B";
    public final static String BASEVIEWFORMAT_SCALE_TRILLIONS = "T";
    public final static String BASEVIEWFORMAT_SCALE_QUADRILLIONS = "Q";
  
    /**
     * The four AM keys differ only in case and periods, so each is a separate row; for example
     * "AM" maps to "ΠΜ" while "a.m." maps to "Π.Μ.".
     */
    public final static String AM_UPPERCASE_PERIODS = "A.M.";
    public final static String AM_UPPERCASE = "AM";
    public final static String AM_LOWERCASE_PERIODS = "a.m.";
    public final static String AM_LOWERCASE = "am";
    
    public final static String PM_UPPERCASE_PERIODS = "P.M.";
    public final static String PM_UPPERCASE = "PM";
    public final static String PM_LOWERCASE_PERIODS = "p.m.";
    public final static String PM_LOWERCASE = "pm";
  
    /**
     * Different keys may share one value: both "BC" and "bc" map to "ΠΧ".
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
     * Each row must be a {String key, value} pair. ListResourceBundle builds its lookup map from
     * these rows on first access, throws NullPointerException for a null key or value, and keeps
     * the later row when a key repeats. A MessageFormat caller fills the placeholders, so column 5
     * and boundary 3 give "BIB-2012 Η στήλη 5 ξεπερνά το όριο 3".
     */
    static final Object[][] resources = {

        {"Column {0} exceeds boundary {1}",             "BIB-2012 Η στήλη {0} ξεπερνά το όριο {1}"},
        {"Row {0} exceeds boundary {1}",                "BIB-2013 Η γραμμή {0} ξεπερνά το όριο {1}"},
        {"Slice {0} exceeds boundary {1}",              "BIB-2015 Το τμήμα {0} ξεπερνά το όριο {1}"},
        {"Layer {0} exceeds boundary {1}",              "BIB-2016 Το επίπεδο ανάπτυξης {0} ξεπερνά το όριο {1}"},
        {"Series {0} exceeds boundary {1}",             "BIB-2017 Η σειρά {0} ξεπερνά το όριο {1}"},
        {"Edge {0} exceeds boundary {1}",               "BIB-2018 Η ακραία πλευρά {0} ξεπερνά το όριο {1}"},
        {"Current DataSource does not support required type: {0}.{1}", "BIB-2019 Η τρέχουσα προέλευση δεδομένων δεν υποστηρίζει τον απαιτούμενο τύπο: {0}.{1}"},
        {"DTD cannot be found",                         "BIB-2020 Δεν είναι δυνατή η εύρεση του αρχείου DTD"},
        {BASEVIEWFORMAT_SCALE_THOUSANDS,                "K"},
        {BASEVIEWFORMAT_SCALE_MILLIONS,                 "M"},
        {BASEVIEWFORMAT_SCALE_BILLIONS,                 "B"},
        {BASEVIEWFORMAT_SCALE_TRILLIONS,                "T"},
        {BASEVIEWFORMAT_SCALE_QUADRILLIONS,             "Q"},
        {AM_UPPERCASE_PERIODS,                          "Π.Μ."},  
        {AM_UPPERCASE,                                  "ΠΜ"},  
        {AM_LOWERCASE_PERIODS,                          "Π.Μ."},  
        {AM_LOWERCASE,                                  "π.μ."},  

        {PM_UPPERCASE_PERIODS,                          "Μ.Μ."},  
        {PM_UPPERCASE,                                  "ΜΜ"},  
        {PM_LOWERCASE_PERIODS,                          "Μ.Μ."},  
        {PM_LOWERCASE,                                  "μ.μ."},  

        {BC_UPPERCASE_PERIODS,                          "Π.Χ."},  
        {BC_UPPERCASE,                                  "ΠΧ"},  
        {BC_LOWERCASE_PERIODS,                          "Π.Χ."},  
        {BC_LOWERCASE,                                  "ΠΧ"},  

        {AD_UPPERCASE_PERIODS,                          "Μ.Χ."},  
        {AD_UPPERCASE,                                  "ΜΧ"},  
        {AD_LOWERCASE_PERIODS,                          "Μ.Χ."},  
        {AD_LOWERCASE,                                  "ΜΧ"},  
        
        {"No data",                                     "Δεν υπάρχουν δεδομένα"},  
        {"true",                                        "αληθές"},  
        {"false",                                       "ψευδές"},   
    };
    
    protected Object[][] getContents(){
        // Returns the shared static array itself. The base class builds its map from it once per
        // bundle instance, so edits made to the array after the first lookup are not seen.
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
        // A null bundle is not an error: the key comes back unchanged, so ("No data", null) yields
        // "No data".
        if (bundle == null) {
          return key;
        }              
        try {
          // getString also searches the bundle's parent chain before failing. A null key throws
          // NullPointerException and a non-String value throws ClassCastException, and neither is
          // caught here.
          return bundle.getString(key);
        } catch (MissingResourceException e){
          // A missing key prints the stack trace to standard error and then falls back to the key,
          // so a lookup of "Unknown" returns "Unknown" instead of throwing.
          e.printStackTrace();
          return key;
        }
    }
    
}
