package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Russian texts keyed by the English source string. Keys missing here are looked up in the parent
 * bundle chain before a lookup fails.
 */
public class UtilBundle_ru extends ListResourceBundle
{
	/**
	 * These constants double as keys in resources, where they map to Russian abbreviations.
	 * Changing a value here changes the key that callers must look up.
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
   * Rows are {key, value}. A null in either throws NullPointerException on the first lookup, and a
   * repeated key keeps the later row. Messages must keep {0} and {1}.
   */
  static final Object [][] resources = {
		/*1*/	{"Column {0} exceeds boundary {1}","BIB-2012 Столбец {0} превышает ограничение {1}"},
		/*2*/	{"Row {0} exceeds boundary {1}","BIB-2013 Строка {0} превышает ограничение {1}"},
		/*3*/	{"Slice {0} exceeds boundary {1}","BIB-2015 Сектор {0} превышает ограничение {1}"},
		/*4*/	{"Layer {0} exceeds boundary {1}","BIB-2016 Уровень {0} превышает ограничение {1}"},		
		/*5*/	{"Series {0} exceeds boundary {1}","BIB-2017 Серия {0} превышает ограничение {1}"},
		/*6*/	{"Edge {0} exceeds boundary {1}","BIB-2018 Ребро {0} превышает ограничение {1}"},
		/*7*/	{"Current DataSource does not support required type: {0}.{1}","BIB-2019 Текущий DataSource не поддерживает требуемый тип: {0}.{1}"},
		/*8*/	{"DTD cannot be found","BIB-2020 Невозможно найти файл DTD"},
		/*9*/	{BASEVIEWFORMAT_SCALE_THOUSANDS, "Тс"}, // Translate with: 1,000 places separator character.
		/*10*/	{BASEVIEWFORMAT_SCALE_MILLIONS, "Мн"}, // Translate with: 1,000,000 places separator character.
		/*11*/	{BASEVIEWFORMAT_SCALE_BILLIONS, "Мд"}, // Translate with: 1,000,000,000 places separator character.
		/*12*/	{BASEVIEWFORMAT_SCALE_TRILLIONS, "Тр"}, // Translate with: 1,000,000,000,000
		/*13*/	{BASEVIEWFORMAT_SCALE_QUADRILLIONS, "Кв"}, // Translate with: 1,000,000,000,000,000
		/*14*/	{AM_UPPERCASE_PERIODS,"до полудня"},	// Uppercase latin a, period, uppercase latin m, period
		/*15*/	{AM_UPPERCASE,"am"},	// Uppercase latin a, uppercase latin m
		/*16*/	{AM_LOWERCASE_PERIODS,"до полудня"},	// Lowercase latin a, period, lowercase latin m, period
		/*17*/	{AM_LOWERCASE,"am"},	// Lowercase latin a, lowercase latin m

		/*18*/	{PM_UPPERCASE_PERIODS,"после полудня"},	// Uppercase latin p, period, uppercase latin m, period
		/*19*/	{PM_UPPERCASE,"pm"},	// Uppercase latin p, uppercase latin m
		/*20*/	{PM_LOWERCASE_PERIODS,"после полудня"},	// Lowercase latin p, period, lowercase latin m, period
		/*21*/	{PM_LOWERCASE,"pm"},	// Lowercase latin p, lowercase latin m

		/*22*/	{BC_UPPERCASE_PERIODS,"до н.э."},	// Uppercase latin b, period, uppercase latin c, period
		/*23*/	{BC_UPPERCASE,"ДО Н.Э."},	// Uppercase latin b, uppercase latin c
		/*24*/	{BC_LOWERCASE_PERIODS,"до н.э."},	// Lowercase latin b, period, lowercase latin c, period
		/*25*/	{BC_LOWERCASE,"до н.э."},	// Lowercase latin b, lowercase latin c

		/*26*/	{AD_UPPERCASE_PERIODS,"Н.Э."},	// Uppercase latin a, period, uppercase latin d, period
		/*27*/	{AD_UPPERCASE,"Н.Э."},	// Uppercase latin a, uppercase latin d
		/*28*/	{AD_LOWERCASE_PERIODS,"н.э."},	// Lowercase latin a, period, lowercase latin d, period
		/*29*/	{AD_LOWERCASE,"н.э."},	// Lowercase latin a, lowercase latin d

		/*30*/	{"No data","Нет данных"},
		/*31*/	{"true","истина"},
		/*32*/	{"false","ложь"},
	};

	/**
	 * Returns the shared static array, not a copy. ListResourceBundle loads it into its lookup
	 * table once, so later edits to the array go unseen.
	 */
	protected Object[][] getContents() 
	{ 
		return resources;
	}
	
	// utility method, returns string identified by inStr from bundle
	public static String getResourceString( String inStr, ResourceBundle bundle )
	{
		// With no bundle the key itself is returned, so the English key text is the fallback
		// display.
		if( bundle == null )
			return inStr;
		
		try
		{
			// A null inStr throws NullPointerException here, which is not caught.
			return bundle.getString( inStr );	}
		catch( MissingResourceException me )
		{
			// A missing key is printed to standard error and the key text is returned instead.
			me.printStackTrace();
			return inStr;		
		}
	}

}
