/*
 * Supplies Spanish text for the utility resource lookups. The table pairs each lookup key (English
 * message text or one of the declared constants) with its Spanish value, and getContents hands
 * that table to ListResourceBundle. The static getResourceString reads any bundle passed to it and
 * returns the key itself when the bundle is null or lacks the entry.
 */
package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilBundle_es extends ListResourceBundle {

    /**
     * Scale keys are single letters, and the value need not match the key: here "B" maps to "MM"
     * and "Q" maps to "C".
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
     * The era keys are split by case and periods, e.g. "BC" gives "aC" and "b.c." gives "a.c.".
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
     * Rows must be {String key, value} pairs with no nulls, or ListResourceBundle throws
     * NullPointerException when it first builds its map. With a repeated key, the later row wins.
     * The trailing comma before the closing brace is legal in a Java array initializer.
     */
    static final Object[][] resources = {

        {"Column {0} exceeds boundary {1}", "BIB-2012 La columna {0} excede el límite {1}"},
        {"Row {0} exceeds boundary {1}", "BIB-2013 La fila {0} excede el límite {1}"},
        {"Slice {0} exceeds boundary {1}", "BIB-2015 La porción {0} excede el límite {1}"},
        {"Layer {0} exceeds boundary {1}", "BIB-2016 El nivel {0} excede el límite {1}"},
        {"Series {0} exceeds boundary {1}", "BIB-2017 La serie {0} excede el límite {1}"},
        {"Edge {0} exceeds boundary {1}", "BIB-2018 La posición {0} excede el límite {1}"},
        {"Current DataSource does not support required type: {0}.{1}", "BIB-2019 El origen de datos actual no soporta el tipo necesario: {0}.{1}"},
        {"DTD cannot be found", "BIB-2020 No se ha encontrado el archivo DTD"},
        {BASEVIEWFORMAT_SCALE_THOUSANDS, "K"},
        {BASEVIEWFORMAT_SCALE_MILLIONS, "M"},
        {BASEVIEWFORMAT_SCALE_BILLIONS, "MM"},
        {BASEVIEWFORMAT_SCALE_TRILLIONS, "T"},
        {BASEVIEWFORMAT_SCALE_QUADRILLIONS, "C"},
        {AM_UPPERCASE_PERIODS, "A.M."},
        {AM_UPPERCASE, "AM"},
        {AM_LOWERCASE_PERIODS, "a.m."},
        {AM_LOWERCASE, "am"},
        {PM_UPPERCASE_PERIODS, "P.M."},
        {PM_UPPERCASE, "PM"},
        {PM_LOWERCASE_PERIODS, "p.m."},
        {PM_LOWERCASE, "pm"},
        {BC_UPPERCASE_PERIODS, "a.C."},
        {BC_UPPERCASE, "aC"},
        {BC_LOWERCASE_PERIODS, "a.c."},
        {BC_LOWERCASE, "ac"},
        {AD_UPPERCASE_PERIODS, "d.C."},
        {AD_UPPERCASE, "dC"},
        {AD_LOWERCASE_PERIODS, "d.c."},
        {AD_LOWERCASE, "dc"},
        {"No data", "No hay datos"},
        {"true", "verdadero"},
        {"false", "falso"},};

    protected Object[][] getContents() {
        // Returns the static array without copying it; the base class reads it once to build its
        // lookup map.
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
        // With no bundle to read, the key is the result, so ("true", null) returns "true".
        if (bundle == null) {
            return key;
        }
        try {
            // Parent bundles are searched before MissingResourceException is thrown. A null key
            // raises NullPointerException, which is not caught.
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // The trace goes to standard error before the key is returned as the fallback text.
            e.printStackTrace();
            return key;
        }
    }

}
