package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Romanian texts keyed by the English source string. Keys missing here are looked up in the parent
 * bundle chain before a lookup fails.
 */
public class UtilBundle_ro extends ListResourceBundle
{
	/**
	 * These constants are also the keys in resources, so changing a value changes the key that
	 * callers must look up.
	 */
	public static final String BASEVIEWFORMAT_SCALE_THOUSANDS = "K"; // Translate with: 1,000 places separator character.
	public static final String BASEVIEWFORMAT_SCALE_MILLIONS = "M"; // Translate with: 1,000,000 places separator character.
	public static final String BASEVIEWFORMAT_SCALE_BILLIONS = "B"; // Translate with: 1,000,000,000 places separator character.
	public static final String BASEVIEWFORMAT_SCALE_TRILLIONS = "T"; // Translate with: 1,000,000,000,000
	public static final String BASEVIEWFORMAT_SCALE_QUADRILLIONS = "Q"; // Translate with: 1,000,000,000,000,000

	// The following strings (up to first comment break) are used for
	// Date/Time strings. PLEASE PROVIDE TRANSLATIONS.

	public static final String AM_UPPERCASE_PERIODS = "A.M.";	// Uppercase latin a, period, uppercase latin m, period
	/**
	 * In resources the AM and PM keys map to themselves, so this bundle returns the English
	 * markers unchanged.
	 */
	public static final String AM_UPPERCASE = "AM";	// Uppercase latin a, uppercase latin m
	public static final String AM_LOWERCASE_PERIODS = "a.m.";	// Lowercase latin a, period, lowercase latin m, period
	public static final String AM_LOWERCASE = "am";	// Lowercase latin a, lowercase latin m

	public static final String PM_UPPERCASE_PERIODS = "P.M.";	// Uppercase latin p, period, uppercase latin m, period
	public static final String PM_UPPERCASE = "PM";	// Uppercase latin p, uppercase latin m
	public static final String PM_LOWERCASE_PERIODS = "p.m.";	// Lowercase latin p, period, lowercase latin m, period
	public static final String PM_LOWERCASE = "pm";	// Lowercase latin p, lowercase latin m

	public static final String BC_UPPERCASE_PERIODS = "B.C.";	// Uppercase latin b, period, uppercase latin c, period
	public static final String BC_UPPERCASE = "BC";	// Uppercase latin b, uppercase latin c
	public static final String BC_LOWERCASE_PERIODS = "b.c.";	// Lowercase latin b, period, lowercase latin c, period
	public static final String BC_LOWERCASE = "bc";	// Lowercase latin b, lowercase latin c

	public static final String AD_UPPERCASE_PERIODS = "A.D.";	// Uppercase latin a, period, uppercase latin d, period
	public static final String AD_UPPERCASE = "AD";	// Uppercase latin a, uppercase latin d
	public static final String AD_LOWERCASE_PERIODS = "a.d.";	// Lowercase latin a, period, lowercase latin d, period
	public static final String AD_LOWERCASE = "ad";	// Lowercase latin a, lowercase latin d

  /**
   * Rows are {key, value}. A null in either throws NullPointerException on the first lookup, and a
   * repeated key keeps the later row. Translated messages must keep {0} and {1}.
   */
  static final Object [][] resources = {
		/*1*/	{"Column {0} exceeds boundary {1}","BIB-2012 Coloana {0} depăşeşte limita {1}"},
		/*2*/	{"Row {0} exceeds boundary {1}","BIB-2013 Rândul {0} depăşeşte limita {1}"},
		/*3*/	{"Slice {0} exceeds boundary {1}","BIB-2015 Sectorul {0} depăşeşte limita {1}"},
		/*4*/	{"Layer {0} exceeds boundary {1}","BIB-2016 Stratul {0} depăşeşte limita {1}"},		
		/*5*/	{"Series {0} exceeds boundary {1}","BIB-2017 Seria {0} depăşeşte limita {1}"},
		/*6*/	{"Edge {0} exceeds boundary {1}","BIB-2018 Marginea {0} depăşeşte limita {1}"},
		/*7*/	{"Current DataSource does not support required type: {0}.{1}","BIB-2019 Sursa curentă de date nu acceptă tipul obligatoriu: {0}.{1}"},
		/*8*/	{"DTD cannot be found","BIB-2020 Fişierul DTD nu a fost găsit"},
		/*9*/	{BASEVIEWFORMAT_SCALE_THOUSANDS, "K"}, // Translate with: 1,000 places separator character.
		/*10*/	{BASEVIEWFORMAT_SCALE_MILLIONS, "M"}, // Translate with: 1,000,000 places separator character.
		/*11*/	{BASEVIEWFORMAT_SCALE_BILLIONS, "B"}, // Translate with: 1,000,000,000 places separator character.
		/*12*/	{BASEVIEWFORMAT_SCALE_TRILLIONS, "T"}, // Translate with: 1,000,000,000,000
		/*13*/	{BASEVIEWFORMAT_SCALE_QUADRILLIONS, "Q"}, // Translate with: 1,000,000,000,000,000
		/*14*/	{AM_UPPERCASE_PERIODS,AM_UPPERCASE_PERIODS},	// Uppercase latin a, period, uppercase latin m, period
		/*15*/	{AM_UPPERCASE,AM_UPPERCASE},	// Uppercase latin a, uppercase latin m
		/*16*/	{AM_LOWERCASE_PERIODS,AM_LOWERCASE_PERIODS},	// Lowercase latin a, period, lowercase latin m, period
		/*17*/	{AM_LOWERCASE,AM_LOWERCASE},	// Lowercase latin a, lowercase latin m

		/*18*/	{PM_UPPERCASE_PERIODS,PM_UPPERCASE_PERIODS},	// Uppercase latin p, period, uppercase latin m, period
		/*19*/	{PM_UPPERCASE,PM_UPPERCASE},	// Uppercase latin p, uppercase latin m
		/*20*/	{PM_LOWERCASE_PERIODS,PM_LOWERCASE_PERIODS},	// Lowercase latin p, period, lowercase latin m, period
		/*21*/	{PM_LOWERCASE,PM_LOWERCASE},	// Lowercase latin p, lowercase latin m

		/*22*/	{BC_UPPERCASE_PERIODS,"Î.E.N."},	// Uppercase latin b, period, uppercase latin c, period
		/*23*/	{BC_UPPERCASE,"ÎEN"},	// Uppercase latin b, uppercase latin c
		/*24*/	{BC_LOWERCASE_PERIODS,"î.e.n."},	// Lowercase latin b, period, lowercase latin c, period
		/*25*/	{BC_LOWERCASE,"îen"},	// Lowercase latin b, lowercase latin c

		/*26*/	{AD_UPPERCASE_PERIODS,"E.N."},	// Uppercase latin a, period, uppercase latin d, period
		/*27*/	{AD_UPPERCASE,"EN"},	// Uppercase latin a, uppercase latin d
		/*28*/	{AD_LOWERCASE_PERIODS,"e.n."},	// Lowercase latin a, period, lowercase latin d, period
		/*29*/	{AD_LOWERCASE,"en"},	// Lowercase latin a, lowercase latin d

		/*30*/	{"No data","Nu există date"},
		/*31*/	{"true","true"},
		/*32*/	{"false","false"},
	};

	/**
	 * Returns the shared static array, not a copy. ListResourceBundle reads it into its lookup
	 * table once, so later edits to the array are not seen.
	 */
	protected Object[][] getContents() 
	{ 
		return resources;
	}
	
	// utility method, returns string identified by inStr from bundle
	public static String getResourceString( String inStr, ResourceBundle bundle )
	{
		// With no bundle the key itself is returned, so the English key text serves as the
		// fallback display.
		if( bundle == null )
			return inStr;
		
		try
		{
			// A null inStr throws NullPointerException here, and it is not caught.
			return bundle.getString( inStr );	}
		catch( MissingResourceException me )
		{
			// A missing key is printed to standard error and the key is returned instead.
			me.printStackTrace();
			return inStr;		
		}
	}

}
