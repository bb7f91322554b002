/*
 * Supplies Finnish text for the utility resource lookups. The table pairs lookup keys (English
 * message text or the declared constants) with Finnish values, and getContents passes it to
 * ListResourceBundle to build its key-to-text map. The static getResourceString reads any bundle
 * passed to it and returns the key when the bundle is null or has no such entry.
 */
package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilBundle_fi extends ListResourceBundle {

    /**
     * Keys and values are independent letters: in this table the key "K" returns "T", "T" returns
     * "B", "B" returns "Md" and "Q" returns "Kt", so callers must look values up rather than reuse
     * the key.
     */
    public final static String BASEVIEWFORMAT_SCALE_THOUSANDS = "K";
    public final static String BASEVIEWFORMAT_SCALE_MILLIONS = "M";
    public final static String BASEVIEWFORMAT_SCALE_BILLIONS = "B";
    public final static String BASEVIEWFORMAT_SCALE_TRILLIONS = "T";
    public final static String BASEVIEWFORMAT_SCALE_QUADRILLIONS = "Q";

    /**
     * "AM" maps to "AP" and "am" to "ap", while the period forms "A.M." and "a.m." map to
     * themselves.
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
     * Every era key here maps to text identical to the key, e.g. "B.C." returns "B.C.".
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
     * Rows must be non-null {String key, value} pairs, and a repeated key keeps the later row. The
     * last row has no trailing comma, so a row appended after it needs one.
     */
    static final Object[][] resources = {

        {"Column {0} exceeds boundary {1}","BIB-2012 Sarake {0} ylittää rajan {1}"},
        {"Row {0} exceeds boundary {1}","BIB-2013 Rivi {0} ylittää rajan {1}"},
        {"Slice {0} exceeds boundary {1}","BIB-2015 Viipale {0} ylittää rajan {1}"},
        {"Layer {0} exceeds boundary {1}","BIB-2016 Kerros {0} ylittää rajan {1}"},
        {"Series {0} exceeds boundary {1}","BIB-2017 Sarja {0} ylittää rajan {1}"},
        {"Edge {0} exceeds boundary {1}","BIB-2018 Reuna {0} ylittää rajan {1}"},
        {"Current DataSource does not support required type: {0}.{1}","BIB-2019 Nykyinen DataSource ei tue tarvittavaa tyyppiä: {0}.{1}"},
        {"DTD cannot be found","BIB-2020 DTD-tiedostoa ei löydy"},
        {BASEVIEWFORMAT_SCALE_THOUSANDS,"T"},
        {BASEVIEWFORMAT_SCALE_MILLIONS,"M"},
        {BASEVIEWFORMAT_SCALE_BILLIONS,"Md"},
        {BASEVIEWFORMAT_SCALE_TRILLIONS,"B"},
        {BASEVIEWFORMAT_SCALE_QUADRILLIONS,"Kt"},
        {AM_UPPERCASE_PERIODS,"A.M."},
        {AM_UPPERCASE,"AP"},
        {AM_LOWERCASE_PERIODS,"a.m."},
        {AM_LOWERCASE,"ap"},
        {PM_UPPERCASE_PERIODS,"P.M."},
        {PM_UPPERCASE,"IP"},
        {PM_LOWERCASE_PERIODS,"p.m."},
        {PM_LOWERCASE,"ip"},
        {BC_UPPERCASE_PERIODS,"B.C."},
        {BC_UPPERCASE,"BC"},
        {BC_LOWERCASE_PERIODS,"b.c."},
        {BC_LOWERCASE,"bc"},
        {AD_UPPERCASE_PERIODS,"A.D."},
        {AD_UPPERCASE,"AD"},
        {AD_LOWERCASE_PERIODS,"a.d."},
        {AD_LOWERCASE,"ad"},
        {"No data","Ei tietoja"},
        {"true","tosi"},
        {"false","epätosi"}
    };

    protected Object[][] getContents() {
        // Returns the shared array uncopied; it is read once when the base class first builds its
        // map.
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
    public static String getResourceString(String key, ResourceBundle bundle) {
        // No bundle means the key is the answer, e.g. ("false", null) returns "false".
        if (bundle == null) {
            return key;
        }
        try {
            // A null key throws NullPointerException, which propagates; a missing key throws
            // MissingResourceException only after the parent chain is searched.
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // The stack trace is printed to standard error before falling back to the key.
            e.printStackTrace();
            return key;
        }
    }

}
