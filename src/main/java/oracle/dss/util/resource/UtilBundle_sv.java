package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Swedish texts keyed by the English source string. Keys missing here are looked up in the parent
 * bundle chain before a lookup fails.
 */
public class UtilBundle_sv extends ListResourceBundle
{
	/**
	 * These constants double as keys in resources, so changing a value changes the key that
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
   * Rows are {key, value}. Only the key column is matched, so values such as "K" and "B" for other
   * scales do not clash with keys of the same letters. A null in either column throws
   * NullPointerException on the first lookup. Messages must keep {0} and {1}.
   */
  static final Object [][] resources = {
		/*1*/	{"Column {0} exceeds boundary {1}","BIB-2012 Kolumnen {0} överskrider gränsen {1}"},
		/*2*/	{"Row {0} exceeds boundary {1}","BIB-2013 Raden {0} överskrider gränsen {1}"},
		/*3*/	{"Slice {0} exceeds boundary {1}","BIB-2015 Sektorn {0} överskrider gränsen {1}"},
		/*4*/	{"Layer {0} exceeds boundary {1}","BIB-2016 Skiktet {0} överskrider gränsen {1}"},		
		/*5*/	{"Series {0} exceeds boundary {1}","BIB-2017 Serien {0} överskrider gränsen {1}"},
		/*6*/	{"Edge {0} exceeds boundary {1}","BIB-2018 Kanten {0} överskrider gränsen {1}"},
		/*7*/	{"Current DataSource does not support required type: {0}.{1}","BIB-2019 Aktuell DataSource stöder inte den obligatoriska typen: {0}.{1}"},
		/*8*/	{"DTD cannot be found","BIB-2020 Det går inte att hitta DTD-filen"},
		/*9*/	{BASEVIEWFORMAT_SCALE_THOUSANDS, "T"}, // Translate with: 1,000 places separator character.
		/*10*/	{BASEVIEWFORMAT_SCALE_MILLIONS, "M"}, // Translate with: 1,000,000 places separator character.
		/*11*/	{BASEVIEWFORMAT_SCALE_BILLIONS, "Md"}, // Translate with: 1,000,000,000 places separator character.
		/*12*/	{BASEVIEWFORMAT_SCALE_TRILLIONS, "B"}, // Translate with: 1,000,000,000,000
		/*13*/	{BASEVIEWFORMAT_SCALE_QUADRILLIONS, "K"}, // Translate with: 1,000,000,000,000,000
		/*14*/	{AM_UPPERCASE_PERIODS,"FM"},	// Uppercase latin a, period, uppercase latin m, period
		/*15*/	{AM_UPPERCASE,"FM"},	// Uppercase latin a, uppercase latin m
		/*16*/	{AM_LOWERCASE_PERIODS,"fm"},	// Lowercase latin a, period, lowercase latin m, period
		/*17*/	{AM_LOWERCASE,"fm"},	// Lowercase latin a, lowercase latin m

		/*18*/	{PM_UPPERCASE_PERIODS,"EM"},	// Uppercase latin p, period, uppercase latin m, period
		/*19*/	{PM_UPPERCASE,"e.m."},	// Uppercase latin p, uppercase latin m
		/*20*/	{PM_LOWERCASE_PERIODS,"em"},	// Lowercase latin p, period, lowercase latin m, period
		/*21*/	{PM_LOWERCASE,"e.m."},	// Lowercase latin p, lowercase latin m

		/*22*/	{BC_UPPERCASE_PERIODS,"F.KR."},	// Uppercase latin b, period, uppercase latin c, period
		/*23*/	{BC_UPPERCASE,"FKR"},	// Uppercase latin b, uppercase latin c
		/*24*/	{BC_LOWERCASE_PERIODS,"f.kr."},	// Lowercase latin b, period, lowercase latin c, period
		/*25*/	{BC_LOWERCASE,"fkr"},	// Lowercase latin b, lowercase latin c

		/*26*/	{AD_UPPERCASE_PERIODS,"E.KR."},	// Uppercase latin a, period, uppercase latin d, period
		/*27*/	{AD_UPPERCASE,"EKR"},	// Uppercase latin a, uppercase latin d
		/*28*/	{AD_LOWERCASE_PERIODS,"e.kr."},	// Lowercase latin a, period, lowercase latin d, period
		/*29*/	{AD_LOWERCASE,"ekr"},	// Lowercase latin a, lowercase latin d

		/*30*/	{"No data","Inga data"},
		/*31*/	{"true","true"},
		/*32*/	{"false","false"},
	};

	/**
	 * Returns the shared static array, not a copy. ListResourceBundle loads it once, so later
	 * edits go unseen.
	 */
	protected Object[][] getContents() 
	{ 
		return resources;
	}
	
	// utility method, returns string identified by inStr from bundle
	public static String getResourceString( String inStr, ResourceBundle bundle )
	{
		// With no bundle the key itself is returned as the display text.
		if( bundle == null )
			return inStr;
		
		try
		{
			// A null inStr throws NullPointerException here, which is not caught.
			return bundle.getString( inStr );	}
		catch( MissingResourceException me )
		{
			// A missing key is printed to standard error and the key is returned instead.
			me.printStackTrace();
			return inStr;		
		}
	}

}
