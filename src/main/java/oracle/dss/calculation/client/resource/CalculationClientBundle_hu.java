/*
 * Supplies the Hungarian text for the calculation client through the standard ListResourceBundle
 * lookup, where each row of the table pairs a key with the string shown for it. Exception codes
 * are built by joining the BIB- prefix to a five-digit number, so EXC_METADATAMANAGER_NOT_SET
 * becomes "BIB-15000", and the codes run from 15000 to 15028, each mapped to its message. Every
 * other key is a plain name for a wizard title, button, label, tooltip or calculation description.
 * Some messages carry placeholders such as {0} and {1}, and the number format rows pair a format
 * type with a pattern string.
 */
package oracle.dss.calculation.client.resource;

import java.util.ListResourceBundle;

/**
 * Resource bundle for Oracle Business Intelligence Beans.
 * <code>Calculation</code> and <code>CalculateButton</code> components. The keys that
 * start with the prefix "BIB-" are exception codes as opposed to the remaining
 * keys, which are specific to the Calculation bean.
 *
 * @see java.util.ResourceBundle
 */
public class CalculationClientBundle_hu extends ListResourceBundle {

  /**
   * Every string constant in this class whose initializer is a literal or a join of constants is a
   * compile-time constant, so classes that refer to it copy its value when they are compiled. If
   * such a value changes, those classes must be recompiled, or they will keep looking up the old
   * key. The type names here are only declared; the table below writes its format types as
   * literals instead of using them.
   */
  public final static String NUMBER_FORMAT_TYPE_OEO = "OEO";
  /**
   * Nothing in the resource table refers to this value. Its javadoc partner, the format type
   * properties, describes a toggle between the Oracle format and the OEO format.
   */
  public final static String NUMBER_FORMAT_TYPE_ORACLE = "Oracle";  
  /**
   * The percent, default and currency format type rows in the table each hold the literal
   * "BIBeans", which equals this constant. They are not linked to it in code, so if this value is
   * edited, those three rows must be edited with it or the stored type will no longer match.
   */
  public final static String NUMBER_FORMAT_TYPE_BIBEANS = "BIBeans";
  
  
  /**
   * Exception code prefix for all Calculation exceptions
   */
  public static final String BIB_EXCEPTION = "BIB-";
  
  /**
   * Exception message is thrown if the MetadataManager property is not set.
   */
  public static final String EXC_METADATAMANAGER_NOT_SET = BIB_EXCEPTION + "15000";

  /**
   * Exception message is thrown if the MetadataManager does not have a connection
   * to the persistence layer.
   */
  public static final String EXC_PERSISTENCE_NOT_SET = BIB_EXCEPTION + "15001";
  
  /**
   * Exception message is thrown if the Calculation ObjectNode from the given MetadataManager
   * cannot be determined.
   */
  public static final String EXC_CALCSTEP_NOT_FOUND = BIB_EXCEPTION + "15002";

  /**
   * Exception message is thrown when the QueryContext is not set and an
   * operation is performed which requires it to be set.
   */
  public static final String EXC_QUERYCONTEXT_NOT_SET = BIB_EXCEPTION + "15003";
  
  /**
   * Exception message is thrown if the ObjectNode related to the Calculation
   * could not be determined.
   */
  public static final String EXC_OBJECTNODE_NOT_CREATED = BIB_EXCEPTION + "15004";

  /**
   * Exception message is thrown if the Calculation's ObjectNode XML can not be determined
   */
  public static final String EXC_XML_NOT_LOADED = BIB_EXCEPTION + "15005";


  /**
   * Exception message is thrown if the XML string is null or has zero length
   */
  public static final String EXC_XML_INVALID = BIB_EXCEPTION + "15006";

  
  /**
   * Exception message is thrown if the ObjectNode for the given Calculation XML
   * cannot be determined
   */
  public static final String EXC_OBJECTNODE_XML_INVALID = BIB_EXCEPTION + "15007";

  /**
   * Exception message is thrown if a look and feel cannot be set.
   */
  public static final String EXC_LOOKANDFEEL_NOT_APPLIED = BIB_EXCEPTION + "15008";

  /**
   * Exception message is thrown if the Custom Measure cannot be saved to the persistence
   * layer.
   */
  public static final String EXC_CUSTOMMEASURE_NOT_SAVED = BIB_EXCEPTION + "15009";

  /**
   * Exception message is thrown if the Custom Measure cannot be created.
   */
  public static final String EXC_CUSTOMMEASURE_NOT_CREATED = BIB_EXCEPTION + "15010";
  
  /**
   * Exception message is thrown if the Calculation folder cannot be determined. 
   */
  public static final String EXC_FOLDER_NOT_FOUND = BIB_EXCEPTION + "15011";
  
  /**
   * Exception message is thrown if the metadata manager does not manage a 
   * valid calculation
   */
  public static final String EXC_CALCSTEP_NOT_SET = BIB_EXCEPTION + "15012";

  /**
   * Exception message is thrown when an unexpected error occurs.
   */
  public static final String EXC_UNEXPECTED_ERROR = BIB_EXCEPTION + "15013";

  /**
   * Exception message is thrown if modifying a measure operand fails
   */
  public static final String EXC_BAD_MEASURE_OPERAND = BIB_EXCEPTION + "15014";
  
  /**
   * Exception message is thrown if the time dimension is not found
   */
  public static final String EXC_BAD_TIME_DIMENSION = BIB_EXCEPTION + "15015";
  
  /**
   * Exception message is thrown if the InitializeStepView fails
   * to load data.
   */
  public static final String EXC_INITIALIZE_STEPVIEW_DATA = BIB_EXCEPTION + "15016";
  
  /**
   * Exception message is thrown if the specified operand is invalid or can not be found
   */
  public static final String EXC_BAD_OPERAND = BIB_EXCEPTION + "15017";

  /**
   * Exception message is thrown there is a divide by zero error 
   */
  public static final String EXC_DIVIDE_BY_ZERO = BIB_EXCEPTION + "15018";
  
  /**
   * Exception message is thrown when attempting to overwrite an existing node 
   */
  public static final String EXC_OVERWRITE_CALCULATION = BIB_EXCEPTION + "15019";  

  /**
   * Exception message is thrown when attempting to save an circular reference
   */
  public static final String EXC_CIRCULAR_REFERENCE = BIB_EXCEPTION + "15020";  
  
  /**
   * Exception message is thrown when an invalid name is entered
   */
  public static final String EXC_INVALID_NAME = BIB_EXCEPTION + "15021";
  
  /**
   * Exception message is thrown when an invalid (empty) name is entered
   */
  public static final String EXC_INVALID_NAME_NULL = BIB_EXCEPTION + "15022";

  /**
   * Exception message is thrown when a calculation cannot be created because 
   * no numeric measures exist in the query. 
   */
  public static final String EXC_NO_MEASURES_AVAILABLE = BIB_EXCEPTION + "15023";

  /**
   * Exception message is thrown when the Calculation with the given name is not
   * loaded properly.
   */
  public static final String EXC_LOAD_CALC_NAME = BIB_EXCEPTION + "15024";
  
  /**
   * Exception message is thrown when the Calculation is not loaded properly.
   */
  public static final String EXC_LOAD_CALC = BIB_EXCEPTION + "15025";

  /**
   * Exception message is thrown when the Calculation with the given id is not
   * loaded properly.
   */
  public static final String EXC_LOAD_CALC_ID = BIB_EXCEPTION + "15026";
  
  /**
   * Exception message is thrown when a null or invalid measure was passed in to calculation operation.
   */
  public static final String EXC_INVALID_MEASURE = BIB_EXCEPTION + "15027";
  
  /**
   * Exception message is thrown when a null or invalid member was passed in to calculation operation.
   */
  public static final String EXC_INVALID_MEMBER = BIB_EXCEPTION + "15028";
  
  /**
   * Property defining the NumberFormat that toggles between the Oracle number
   * format and the OEO number format.
   */
	public static final String PERCENT_NUMBER_FORMAT_TYPE = "PercentNumFmtType";

	/**
	* Property containing the percent number format string such as
	* "999G990D99V99%" which results in a display such as 12,345.67%
	*/
	public static final String PERCENT_NUMBER_FORMAT_STRING = "PercentNumFmtStr";

  /**
   * Property defining the NumberFormat that toggles between the Oracle number
   * format and the OEO number format.
   */
	public static final String DEFAULT_NUMBER_FORMAT_TYPE = "DefaultNumFmtType";

	/**
	* Property containing the default number format string such as
	* "999G990D99" which results in a display such as 12,345.67
	*/
	public static final String DEFAULT_NUMBER_FORMAT_STRING = "DefaultNumFmtStr";

  /**
   * Property defining the NumberFormat that toggles between the Oracle number
   * format and the OEO number format.
   */
	public static final String CURRENCY_NUMBER_FORMAT_TYPE = "CurrencyNumFmtType";

	/**
	* Property containing the currency number format string such as
	* "L999G990D99"
	*/
	public static final String CURRENCY_NUMBER_FORMAT_STRING = "CurrencyNumFmtStr";


  /**
   * Hungarian resources 
   */
  static final Object[][] m_resources = new Object[][] {
    { EXC_METADATAMANAGER_NOT_SET, "A MetadataManager tulajdonság nincs beállítva." },
    { EXC_PERSISTENCE_NOT_SET, "A MetadataManagerhez nem lett beállítva állandó kapcsolat." },
    { EXC_CALCSTEP_NOT_FOUND, "A megadott MetadataManager objektumból nem állapítható meg a számítási lépés." },
    { EXC_QUERYCONTEXT_NOT_SET, "A QueryContext nincs beállítva." },    
    { EXC_OBJECTNODE_NOT_CREATED, "A számításhoz kapcsolódó ObjectNode nem volt megállapítható." },
    { EXC_XML_NOT_LOADED, "A számítási ObjectNode-ból nem lehetett megállapítani az XML-t." },
    { EXC_XML_INVALID, "Az XML-karakterlánc null, vagy nulla hosszúságú." },
    { EXC_OBJECTNODE_XML_INVALID, "Nem lehetett megállapítani a megadott számítási XML-hez kapcsolódó ObjectNode-ot." },
    { EXC_LOOKANDFEEL_NOT_APPLIED, "Nem lehetett alkalmazni a megadott megjelenítést." },
    { EXC_CUSTOMMEASURE_NOT_SAVED, "Az egyéni mértéket nem sikerült menteni a megadott könyvtárba." },
    { EXC_CUSTOMMEASURE_NOT_CREATED, "A megadott számítási lépéshez nem sikerült egyéni mértéket létrehozni." },
    { EXC_FOLDER_NOT_FOUND, "A számítási lépésből nem sikerült meghatározni a mappát." },
    { EXC_CALCSTEP_NOT_SET, "A számítás nem szerkeszthető, mert nincs definiálva." },
    { EXC_UNEXPECTED_ERROR, "Váratlan hiba történt." },
    { EXC_BAD_MEASURE_OPERAND, "Nem sikerült a mértékoperandus módosítása." },
    { EXC_BAD_TIME_DIMENSION, "Nem sikerült érvényes idődimenziót találni." },
    { EXC_INITIALIZE_STEPVIEW_DATA, "Nem sikerült adatokkal inicializálni a számolópanelt." },
    { EXC_BAD_OPERAND, "A megadott operandus érvénytelen vagy nem található." },
    { EXC_DIVIDE_BY_ZERO, "0-val való osztás nem lehetséges." },
    { EXC_OVERWRITE_CALCULATION,"{0} már létezik. Kicseréli?" },
    { EXC_CIRCULAR_REFERENCE, "A számítás nem menthető {0} néven, mert a számításon belül is használatos ez a név." },
    { EXC_INVALID_NAME, "A számítás neve nem tartalmazhatja a következő karaktereket: {0}" },
    { EXC_INVALID_NAME_NULL,"A számítás neve nem lehet üres." },
    { EXC_NO_MEASURES_AVAILABLE, "A számítás nem hozható létre vagy nem módosítható, mert a lekérdezés nem tartalmaz számszerű mérőszámokat. Változtassa meg a lekérdezést úgy, hogy számszerű mérőszámokat tartalmazzon." },
    { EXC_LOAD_CALC_NAME, "Nem tölthető fel megfelelően a számítás, melynek neve {0}." },
    { EXC_LOAD_CALC, "A számítás nem tölthető fel megfelelően." },
    { EXC_LOAD_CALC_ID, "Nem tölthető fel megfelelően a számítás, melynek azonosítója {0}." },
    { EXC_INVALID_MEASURE, "A megadott mérőszámok érvénytelenek: {0}." },
    { EXC_INVALID_MEMBER, "A megadott tag érvénytelen: {0}." },
    { PERCENT_NUMBER_FORMAT_TYPE, "BIBeans" },
    { PERCENT_NUMBER_FORMAT_STRING, "999G990D99V99%" },
    { DEFAULT_NUMBER_FORMAT_TYPE, "BIBeans" },
    { DEFAULT_NUMBER_FORMAT_STRING, "999G990D99" },
    { CURRENCY_NUMBER_FORMAT_TYPE, "BIBeans" },
    { CURRENCY_NUMBER_FORMAT_STRING, "L999G990D99" },

   /*
    * String values for the CalculationWizard
    */
    {"defaultWizardTitle", "Számítási varázsló"},
    
    { "btnOK", "OK" },
    { "btnApply", "Alkalmaz" },
    { "btnCancel", "Mégse" },
    { "btnHelp", "Súgó" },
    { "btnClose", "Bezárás" },
    { "btnYes", "Igen" },
    { "btnNo", "Nem" },
    { "btnMultiMeas", "Többmértékes..." },
    { "btnOptions", "&Beállítások..." },
    { "btnBrowse", "&Tallózás..."},
    { "btnNext", "Tovább" },
    { "btnBack", "Vissza" },
    { "btnFinish", "Befejezés" },
    { "tblHdrLblDimension", "Dimenzió" },
    { "tblHdrLblDescription", "Leírás" },
    
    { "titleChooseDim", "Dimenzió kiválasztása"},
    { "descriptionChooseDim", "Válassza ki a számításhoz hozzáadni kívánt dimenziót." },
    { "tblHdrLblHierarchy", "Hierarchia" },
    { "tblHdrLblHierarchyDesc", "Leírás" },
    { "titleChooseHierarchy", "Hierarchia kiválasztása" },
    { "descriptionChooseHierarchy", "Válassza ki a számítás alapjául szolgáló hierarchiát." },
    { "tblHdrLblLevel", "Szint" },
    { "tblHdrLblLevelDesc", "Leírás" },
    { "titleChooseLevel", "Szint kiválasztása" },
    { "descriptionChooseLevel", "Válassza ki a számítás alapjául szolgáló szintet." },
    { "tblHdrLblFunction", "Függvény" },
    { "titleChooseFunction", "Függvény kiválasztása" },
    { "descriptionChooseFunction", "Válassza ki az egyéni kifejezéshez hozzáadni kívánt függvényt." },

    /* 
     * Wizard Page Titles and Description
     */
    { "CALCBUILDER_WELCOMETITLE", "Üdvözli a Számítási varázsló" },
    { "CALCBUILDER_WELCOMEINFO", "Ez a szerkesztő segít a számítások elkészítésében. A számítást a létrehozása után a többihez hasonló elemként lehet használni, például táblázatban, kereszttáblában vagy grafikonon." },
    { "CALCBUILDER_WELCOMESTEP1", "1. lépés - Adjon nevet a számításnak, és válassza ki a típusát." },
    { "CALCBUILDER_WELCOMESTEP2", "2. lépés - Válassza ki az elemeket, és adja meg az értékeket a számítás definiálásához." },
    { "CALCBUILDER_WELCOMESTEP3", "3. lépés - Válassza ki a számítás mentésének helyét." },
    { "CALCBUILDER_WELCOMESTEP4", "4. lépés - A számítást adja hozzá hierarchiákhoz." },
    

    { "CALCBUILDER_NAMETYPETITLE", "Név és típus"},
    { "CALCBUILDER_NAMEWHATDIM", "Milyen dimenzióhoz szeretné hozzáadni ezt a számítást?" },
    { "CALCBUILDER_NAMEDIMNAME", "Számítás hozzáadása a következőhöz: {0}." },
    { "CALCBUILDER_NAMEWHATCALC", "&Mi legyen a számítás neve?" },
    { "CALCBUILDER_NAMEWHATCALCTYPE", "Milyen típusú számítást szeretne létrehozni?" },
    { "CALCBUILDER_NAMECALCTYPE", "&Számítás típusa:" },
    { "CALCBUILDER_NAMECALCDESC", "Leírás" },
    { "CALCBUILDER_NAMECALCTYPEDEFDESC", "A kiválasztott számítási típus leírása."},
    
    { "custAggPanelTitle", "Összesítés"},
    { "custAggPanelDesc", "Milyen elemeket kíván használni az egyéni összesítésben?"},
    { "custAggQueryOptions", "Szeretné az összesítés minden felhasználásakor újra futtatni ezt a lekérdezést?"},
    { "custAggRerunQuery", "Igen, mindig fusson a lekérdezés."},
    { "custAggUseSameList", "Nem, mindig ugyanaz a lista kerüljön felhasználásra."},

    { "CALCBUILDER_TMPLSHOWFORMULA", "Képlet megjelenítése" },
    { "CALCBUILDER_CALCULATION", "Számítás" },
    { "CALCBUILDER_TMPLWANNACUSTOMIZE", "Szeretné testre szabni ezt a számítást?" },
    
    { "titleMultiMeasure", "Többmértékes számítás" },
    { "infoMultiMeasure1", "Válassza ki a számítás alapjául szolgáló mértékeket." },
    { "infoMultiMeasure2", "Egy új számítás jön létre a kiválasztott egyes mértékek alapján." },
    { "fromTitleMultiMeasure", "Választható mértékek" },
    { "toTitleMultiMeasure", "Kiválasztott mértékek" },

    { "formulaDlgTitle", "Képlet megjelenítése" },

    { "custAggTemplateDesc", "Hogyan szeretné összesíteni az egyéni összesítésben található elemeket?" },

    { "customCalcWizardTitle", "Számítás testre szabása" },
    { "customCalcTabbedTitle", "Képlet" },

    { "customCalcWizardLabel", "Végezze el a számítás testre szabását az elemek vagy függvények kiválasztásával, a számológép segítségével vagy a képlet beírásával." },
    { "customCalcTabbedLabel", "Számítási képlet testre szabása" },
    { "CALCBUILDER_CUSTCALCLABEL", "Számítási képlet:" },
    
    { "unknownToken", "A következő elem(ek) nem ismerhető(k)) fel."},
    { "unknownTokenContinue", "Szeretné folytatni?"},

    { "customizeExprInfo", "Ha testre szabja a számítást, nem biztos, hogy vissza tud majd lépni a(z) {0} lapra.", },
    { "customizeExprWarning", "A végrehajtott változtatások nem kompatibilisek a {0} számítással. Ha megtartja a változtatásokat, nem szerkeszthet így: {1}. Megtartja a változtatásokat?"},
    { "customizeExprWarning2", "A végrehajtott változtatások nem kompatibilisek a számítási sablonnal. Ha megtartja a változtatásokat, többé nem szerkeszthet sablonként. Megtartja a változtatásokat?"},
    
    
    { "CALCBUILDER_CUSTOMCALCITEMSTITLE", "Elemek" },
    { "CALCBUILDER_CUSTOMCALCITEMSQUALIFY", "Minősítés..." },
    { "CALCBUILDER_CUSTOMCALCITEMSMEASURES", "Mértékek" },
    { "CALCBUILDER_CUSTOMCALCITEMSDIMENSIONS", "Dimenziók" },

    { "confirmCustomCalc", "Az összes módosítás el fog veszni. Szeretné folytatni?"},
    { "qualifyTitle", "Adja meg {0} értékeit, melyre a számítást alapozni szeretné az alábbi dimenziók esetében."},
    { "qualifyDimColTitle", "Dimenzió"},
    { "qualifyDimMemberTitle", "A számítás alapja"},

    { "CALCBUILDER_CUSTOMCALCFUNCTITLE", "Függvények" },

    { "CALCBUILDER_CALCULATORTITLE", "Számológép" },
    { "CALCBUILDER_CALCTOOLTIPDISPLAY", "Számológép kijelzője" },
    { "CALCBUILDER_CALCULATORBACK", "Vissza" },
    { "CALCBUILDER_CALCTOOLTIPBACK", "Visszatörlés" },
    { "CALCBUILDER_CALCULATORCE", "CE" },
    { "CALCBUILDER_CALCTOOLTIPCE", "Kijelző törlése" },
    { "CALCBUILDER_CALCULATORCLEAR", "Törlés" },
    { "CALCBUILDER_CALCTOOLTIPCLEAR", "Számológép törlése" },
    { "CALCBUILDER_CALCTOOLTIPNUMBER", "Szám" },
    { "CALCBUILDER_CALCTOOLTIPCHSIGN", "Előjel módosítása" },
    { "CALCBUILDER_CALCTOOLTIPDECIMAL", "Tizedesvessző" },
    { "CALCBUILDER_CALCTOOLTIPDIVIDE", "Osztás" },
    { "CALCBUILDER_CALCTOOLTIPMULTIPLY", "Szorzás" },
    { "CALCBUILDER_CALCTOOLTIPSUBTRACT", "Kivonás" },
    { "CALCBUILDER_CALCTOOLTIPADD", "Összeadás" },
    { "CALCBUILDER_CALCTOOLTIPPERCENTAGE", "Százalék" },
    { "CALCBUILDER_CALCTOOLTIPCALCULATE", "Számítás" },
    { "CALCBUILDER_CALCTOOLTIPLPAREN", "Nyitó zárójel" },
    { "CALCBUILDER_CALCTOOLTIPRPAREN", "Záró zárójel" },
    { "CALCBUILDER_CALCULATORRESULT", "Eredmény" },
    { "CALCBUILDER_CALCULATOREXPRESSION", "Kifejezés" },
    { "CALCBUILDER_CALCULATOREVALERROR", "Hiba a kifejezés értékelése során." },
    { "CALCBUILDER_CALCULATORDIVBYZERO", "Nem lehet nullával osztani." },

    { "savePanelWizardTitle", "Mentés" },
    { "savePanelTabbedTitle", "Általános" },

    { "CALCBUILDER_SAVECALCINFO", "Adja meg a számítás nevét és leírását." },
    { "CALCBUILDER_SAVECALCNAME", "&Név:" },
    { "CALCBUILDER_SAVECALCSHORTNAME", "&Rövid címke:" },
    { "CALCBUILDER_SAVECALCLONGNAME", "&Hosszú címke:" },
    { "CALCBUILDER_SAVECALCMULTIMEAS", "Megjegyzés: A számítások alapjául szolgáló mértékek rövid és hosszú nevei a bevitt rövid és hosszú nevekhez fognak járulni." },
    { "CALCBUILDER_SAVECALCDESCRIPTION", "&Leírás:" },
    { "CALCBUILDER_SAVECALCWHERE", "&Hova kívánja menteni a számítást?" },
    { "CALCBUILDER_SAVECALCCURQUERY", "Mentés az aktuális lekérdezés részeként" },
    { "CALCBUILDER_SAVECALCINFOLDER", "Mentés helye:" },
    { "defaultSavedLocation", "<gyökér>/" },
    { "rootFolder", "" },
    
    /* Label keys for calculation groups */
    { "Advanced Arithmetic", "Összetett aritmetika" },
    { "Basic Arithmetic", "Alaparitmetika" },
    { "Custom", "Egyéni" },
    { "Financial", "Pénzügyi" },
    { "Prior/Future Comparison", "Múlt/jövő összehasonlítása" },
    { "Time Frame", "Időkeret" },

    /* Label keys for calculation labels */                               
    { "MeasureLbl", "&Mérték:" },
    { "MovingInclPreviousLbl", "&Az előzővel együtt" },
    { "fiscalYearLbl", "Pénzügyi év" },
    { "calendarYearLbl", "Naptári év" },
    { "baseMeasureLbl", "Alapmérőszám:" },
    { "targetMeasureLbl", "Célmérőszám:" },

    /* Label keys for Calculation UIS */
    { "TimeOver", "&Ennyi időn keresztül:" },
    { "TimeIn", "&Ebben:" },                                          
    { "OverTimeIn", "&Időszak a következőben:" },
    
    { "LagTitle", "Milyen mértékhez szeretné kiszámítani az előző értéket?", },
    { "LagTimePanel", "Korábbi értékek visszaadása:", },
    { "LagPeriodTitle", "&Ettől:", },
    { "LagYearAgoLbl", "E&lőző év", },
    { "LagPeriodAgoLbl", "Előző i&dőszak", },    
    
    { "LagPercentTitle", "Milyen mértékhez szeretné kiszámítani a százalékos különbséget?", },
    { "LagPercentTimePanel", "Százalékos különbség kiszámítása értékek alapján:", },
    { "LagPercentPeriodTitle", "&Ennyiből:", },
    { "LagPercentYearAgoLbl", "E&lőző év", },
    { "LagPercentPeriodAgoLbl", "Előző i&dőszak", },    
    
    { "LagDifferenceTitle", "Milyen mértékhez szeretné kiszámítani a különbséget?", },
    { "LagDifferenceTimePanel", "Különbség kiszámítása értékek alapján:", },
    { "LagDifferencePeriodTitle", "&Ennyiből:", },
    { "LagDifferenceYearAgoLbl", "E&lőző év", },
    { "LagDifferencePeriodAgoLbl", "Előző i&dőszak", },    
    
    { "LeadTitle", "Milyen mértékhez szeretné kiszámítani a jövőbeli értéket?", },
    { "LeadTimePanel", "Értékek visszaadása:", },
    { "LeadPeriodTitle", "&Ettől:", },
    { "LeadYearAheadLbl", "&Következő év", },
    { "LeadPeriodAheadLbl", "Következő &periódus", },    
    
    { "yearToDateTitle", "Milyen mértékhez szeretne értékeket kiszámítani?", },
    { "yearToDateTimePanel", "Aktuális kumulatív értékek kiszámítása:", },
    { "yearToDatePeriodTitle", "A pénzügyi vagy a naptári év szerint szeretné kiszámítani az értékeket?", },
    
    { "yearToGoBaseMeasTitle", "Milyen mértékhez szeretné kiszámítani a Következő év értékét?", },
    { "yearToGoTargetMeasTitle", "Milyen mérték tartalmazza ezen mérték célértékeit?", },
    { "yearToGoPeriodTitle", "A pénzügyi vagy a naptári év szerint szeretné kiszámítani az értékeket?", },

    { "MovingAvgTitle", "Milyen mértékből szeretné kiszámítani a mozgó átlagot?", },
    { "MovingAvgTimePanel", "Mozgóátlag kiszámítása értékek alapján:", },
    { "MovingAvgPeriodTitle", "Hány időszakot kívánt használni a mozgó átlaghoz?", },

    { "MovingMinTitle", "Milyen mértékből szeretné kiszámítani a mozgó minimumot?", },
    { "MovingMinTimePanel", "Mozgóminimum kiszámítása értékek alapján:", },
    { "MovingMinPeriodTitle", "Hány időszakot kívánt használni a mozgó minimumhoz?", },

    { "MovingMaxTitle", "Milyen mértékből szeretné kiszámítani a mozgó maximumot?", },
    { "MovingMaxTimePanel", "Mozgómaximum kiszámítása értékek alapján:", },
    { "MovingMaxPeriodTitle", "Hány időszakot kívánt használni a mozgó maximumhoz?", },

    { "MovingTotalTitle", "Milyen mértékből szeretné kiszámítani a mozgó összeget?", },
    { "MovingTotalTimePanel", "Mozgóösszeg kiszámítása értékek alapján:", },
    { "MovingTotalPeriodTitle", "Hány időszakot kívánt használni a mozgó összeghez?", },
    
    { "cumulativeTotalTitle", "Milyen mértékből szeretné kiszámítani a kumulatív összeget?", },
    { "cumTotalDimension", "&Ennyi időn keresztül:", },
    { "cumTotalOverTimeIn", "&Időszak a következőben:", },
    { "cumTotalHierarchy", "&Ebben:", },
    { "cumTotalLevel", "E&nnél:", },
    { "cumTotalStartDimMember", "&Ettől kezdve:", },
    { "cumTotalWithinLevel", "S&zint", },
    { "cumTotalWithin", "A következőben:", },
    { "cumTotalWithinParent", "&Szülő", },
    { "cumTotalWithinTotal", "Ö&sszeg", },
    { "cumTotalMeasure", "H&almozódó:", },
    
    { "AdditionLeftOp", "Ho&zzáadás:" },
    { "AdditionRightOp", "E&hhez:" },
    { "SubtractionLeftOp", "&Érték:" },
    { "SubtractionRightOp", "&Minusz:" },
    { "MultiplicationLeftOp", "Ennek &szorzása:" },
    { "MultiplicationRightOp", "&Ezzel:" },
    { "DivisionLeftOp", "Ennek &osztása:" },
    { "DivisionRightOp", "&Ezzel:" },
    { "RatioLeftOp", "Ennek &aránya:" },
    { "RatioRightOp", "Ezze&l:" },

    { "cumulativeTotalShortDesc", "Kumulatív összeg" },
    { "cumulativeTotalMediumDesc", "Kumulatív összeg" },
    { "cumulativeTotalLongDesc", "Az egyes szinteken belül visszaadja az időszakokban mértékek kumulatív összegét.", },

    { "indexMeasure", "Inde&x:" },
    { "indexDimension", "&összesen:" },
    { "indexHierarchy", "&Ebben:" },
    { "indexTimeStartAt", "Ke&zdő időpont a következőhöz:" },
    { "indexTimeStartAtMany", "&Ettől kezdve:" },
    { "indexBaseDimMemberTitle", "{0} &alapján a következőhöz:" },
    { "indexBaseDimMemberDefTitle", "A &következő alapján:" },
    { "indexBaseDimMemberFor", "A kö&vetkezőhöz:" },

    { "PercentMarkupLeftOp", "&Százalékjelzés ehhez:" },
    { "PercentMarkupRightOp", "&Ennyiből:" },
    { "PercentVarianceLeftOp", "&Alapmérőszám:" },
    { "PercentVarianceRightOp", "&Célmérőszám:" },
    
    { "rankDimension", "&Rang:" },
    { "rankHierarchy", "&Ebben:" },
    { "rankLevel", "E&nnél:" },
    { "rankMeasure", "A &következő alapján:" },
    { "rankOrder", "&Rend:" },
    { "rankWithin", "A következőben:" },
    { "rankWithinLevel", "Szi&nt" },
    { "rankWithinParent", "&Szülő" },
    { "rankWithinTotal", "Ö&sszeg" },
    { "rankAscending", "Legkisebb - legnagyobb", },
    { "rankDescending", "Legnagyobb - legkisebb", },
    
    { "shareMeasName", "A kö&vetkező része:" },
    { "shareDimension", "A &következőhöz:" },
    { "shareDimensionMember", "A &következőhöz:" },
    { "shareHierarchy", "&Ebben:" },
    { "shareRelativeTo", "Százalékalap:" },
    { "shareTotal", "Ö&sszeg" },
    { "shareParent", "&Szülő" },
    { "shareLevel", "S&zint" },
    { "shareMember", "&Tag:" },
    
    { "VarianceLeftOp", "&Alapmérőszám:" },
    { "VarianceRightOp", "&Célmérőszám:" },

    /* label keys for CalculationElementType UIS */    
    { "allLevels", "Minden szint", },
    { "listHierarchy", "Lista", },

   /*
    * Short, medium and long descriptions for CalculationElementType 
    */    
    { "CustomShortDesc", "Egyéni" },
    { "CustomMediumDesc", "Egyéni" },
    { "CustomLongDesc", "Létrehoz egy számítást az elemek vagy függvények kiválasztásával, vagy a képlet megadásával." },
    { "LagShortDesc", "Előző érték" },
    { "LagMediumDesc", "Előző érték" },
    { "LagLongDesc", "A mérték korábbi időszakból származó értékét adja." },
    { "LagDifferenceShortDesc", "Különbség az előző időszakhoz képest" },
    { "LagDifferenceMediumDesc", "Különbség az előző időszakhoz képest" },
    { "LagDifferenceLongDesc", "Az aktuális mérték és az előző időszak mértéke közötti különbséget adja." },
    { "LagPercentShortDesc", "Százalékos különbség az előző időszakhoz képest" },
    { "LagPercentMediumDesc", "Százalékos különbség az előző időszakhoz képest" },
    { "LagPercentLongDesc", "Az aktuális mérték és az előző időszak mértékének százalékos különbségét adja." },
    { "LeadShortDesc", "Jövőbeli érték" },
    { "LeadMediumDesc", "Jövőbeli érték" },
    { "LeadLongDesc", "Az elem értékét adja jövőbeli időszakra vonatkozóan." },
    { "YearToDateShortDesc", "Év a tárgynapig" },
    { "YearToDateMediumDesc", "Év a tárgynapig" },
    { "YearToDateLongDesc", "Összegzi az időszakokban mért adatokat a kumulatív mérési adatok létrehozása érdekében." },
    { "YearToGoShortDesc", "Év végéig fennmaradó" },
    { "YearToGoMediumDesc", "Év végéig fennmaradó" },
    { "YearToGoLongDesc", "Kiszámítja az aktuális év adott értéke és az éves cél közötti különbséget." },
    { "MovingAverageShortDesc", "Mozgó átlag" },
    { "MovingAverageMediumDesc", "Mozgó átlag" },
    { "MovingAverageLongDesc", "A mértékek átlagát adja több egymást követő időszakban." },
    { "MovingMinimumShortDesc", "Mozgó minimum" },
    { "MovingMinimumMediumDesc", "Mozgó minimum" },
    { "MovingMinimumLongDesc", "A mértékek minimumát adja több egymást követő időszakban." },
    { "MovingMaximumShortDesc", "Mozgó maximum" },
    { "MovingMaximumMediumDesc", "Mozgó maximum" },
    { "MovingMaximumLongDesc", "A mértékek maximumát adja több egymást követő időszakban." },
    { "MovingTotalShortDesc", "Mozgó összeg" },
    { "MovingTotalMediumDesc", "Mozgó összeg" },
    { "MovingTotalLongDesc", "A mértékek összegét adja több egymást követő időszakban." },

    /* Labels for time dimension */
    { "timeCalcPeriods", "Időszakok" },
    { "timeCalcPeriodsAgo", "Ennyi időszakkal ezelőtt" },
    { "timeCalcPeriodsAhead", "Ennyi időszak múlva" },
    { "timeCalcDay", "Nap" },
    { "timeCalcWeek", "Hét" },
    { "timeCalcMonth", "Hónap" },
    { "timeCalcQuarter", "Negyedév" },
    { "timeCalcYear", "Év" },


    /* Arithmetic CalculationElementType values */
    { "Addition", "+" },
    { "AdditionShortDesc", "Összeadás" },
    { "AdditionMediumDesc", "Összeadás" },
    { "AdditionLongDesc", "Két mérték vagy egy mérték és egy szám összeadása." },
    { "Division", "/" },
    { "DivisionShortDesc", "Osztás" },
    { "DivisionMediumDesc", "Osztás" },
    { "DivisionLongDesc", "Két mérték vagy egy mérték és egy szám elosztása." },
    { "Multiplication", "*" },
    { "MultiplicationShortDesc", "Szorzás" },
    { "MultiplicationMediumDesc", "Szorzás" },
    { "MultiplicationLongDesc", "Két mérték vagy egy mérték és egy szám összeszorzása." },
    { "Subtraction", "-" },
    { "SubtractionShortDesc", "Kivonás" },
    { "SubtractionMediumDesc", "Kivonás" },
    { "SubtractionLongDesc", "Két mérték vagy egy mérték és egy szám kivonása egymásból." },
    { "RatioShortDesc", "Arány" },
    { "RatioMediumDesc", "Arány" },
    { "RatioLongDesc", "Egyik mérték elosztása egy másikkal." },

    /* Math CalculationElementType values */
    { "DifferenceShortDesc", "Különbség" },
    { "DifferenceMediumDesc", "Különbség" },
    { "DifferenceLongDesc", "Két elem közti különbséget számítja ki." },
    { "IndexShortDesc", "Index" },
    { "IndexMediumDesc", "Index" },
    { "IndexLongDesc", "A mérték értékének arányát adja, az adott mértékhez tartozó alapvonal érték százalékaként." },
    { "PercentDiffShortDesc", "Százalékos különbség" },
    { "PercentDiffMediumDesc", "Százalékos különbség" },
    { "PercentDiffLongDesc", "Két elem közti százalékos különbséget számít ki." },
    { "PercentMarkupShortDesc", "Százalékos javítás" },
    { "PercentMarkupMediumDesc", "Százalékos javítás" },
    { "PercentMarkupLongDesc", "A két mérték közötti százalékos javítás értékét adja." },
    { "PercentVarianceShortDesc", "Százalékos variancia" },
    { "PercentVarianceMediumDesc", "Százalékos variancia" },
    { "PercentVarianceLongDesc", "A két mérték százalékos különbségét adja." },
    { "RankShortDesc", "Besorolás" },
    { "RankMediumDesc", "Besorolás" },
    { "RankLongDesc", "Az egyes dimenziótagok numerikus besorolású értékét adja az adott mérték alapján." },
    { "ShareShortDesc", "Megosztás" },
    { "ShareMediumDesc", "Megosztás" },
    { "ShareLongDesc", "Egy mérték aránya egy másik dimenziótag vagy szint ugyanezen értékéhez viszonyítva." },
    { "VarianceShortDesc", "Variancia" },
    { "VarianceMediumDesc", "Variancia" },
    { "VarianceLongDesc", "Két mérték különbségét adja." },

    /* Financial CalculationElementType values */
    { "NPVShortDesc", "Nettó jelenérték" },
    { "NPVMediumDesc", "Nettó jelenérték" },
    { "NPVLongDesc", "Kiszámítja egy cash flow értéksorozat nettó jelenértékét.\n\nJelenleg nem támogatott." },
    { "IRRShortDesc", "Belső megtérülési arány" },
    { "IRRMediumDesc", "Belső megtérülési arány" },
    { "IRRLongDesc", "Kiszámítja egy cash flow értéksorozathoz kapcsolódó belső megtérülési rátát.\n\nJelenleg nem támogatott." },
    { "DeprDeclShortDesc", "Csökkenő értékcsökkenés" },
    { "DeprDeclMediumDesc", "Csökkenő értékcsökkenés" },
    { "DeprDeclLongDesc", "A csökkenő egyenleg módszerrel számítja ki az értékcsökkenési kiadásokat egy eszközsorozathoz.\n\nJelenleg nem támogatott." },
    { "DeprStShortDesc", "Konstans értékcsökkenés" },
    { "DeprStMediumDesc", "Konstans értékcsökkenés" },
    { "DeprStLongDesc", "A konstans módszerrel számítja ki az értékcsökkenési kiadásokat egy eszközsorozathoz.\n\nJelenleg nem támogatott." },
    { "DeprCombShortDesc", "Kombinált értékcsökkenés" },
    { "DeprCombMediumDesc", "Kombinált értékcsökkenés" },
    { "DeprCombLongDesc", "A csökkenő egyenleg és a konstans módszer kombinációjával számítja ki az értékcsökkenési kiadásokat egy eszközsorozathoz.\n\nJelenleg nem támogatott." },
    { "DeprSoydShortDesc", "ÉÖ-értékcsökkenés" },
    { "DeprSoydMediumDesc", "ÉÖ-értékcsökkenés" },
    { "DeprSoydLongDesc", "Az évek összege módszerrel számítja ki az értékcsökkenési kiadásokat egy eszközsorozathoz.\n\nJelenleg nem támogatott." },
    { "GrowthRateShortDesc", "Növekedési arány" },
    { "GrowthRateMediumDesc", "Növekedési arány" },
    { "GrowthRateLongDesc", "Egy időszak összetett növekedési arányát adja meg.\n\nJelenleg nem támogatott." },

    /* Aggregate ! */
    { "AggregateShortDesc", "Egyéni összesítés" },
    { "AggregateMediumDesc", "Egyéni összesítés" },
    { "AggregateLongDesc", "Létrehoz egy egyéni összesítő lépést." },
    
    /* Basic Statistics CalculationElementType values */
    { "TotalShortDesc", "Összeg" },
    { "TotalMediumDesc", "Összeg" },
    { "TotalLongDesc", "A kifejezés összes értékének összege." },
    { "AverageShortDesc", "Átlag" },
    { "AverageMediumDesc", "Átlag" },
    { "AverageLongDesc",  "Egy kifejezés összes értékének átlaga." },
    { "MinimumShortDesc", "Minimum" },
    { "MinimumMediumDesc", "Minimum" },
    { "MinimumLongDesc", "A kifejezések kisebb értéke." },
    { "MaximumShortDesc", "Maximum" },
    { "MaximumMediumDesc", "Maximum" },
    { "MaximumLongDesc", "A kifejezések nagyobb értéke." },
    { "CountShortDesc", "Számláló" },
    { "CountMediumDesc", "Számláló" },
    { "CountLongDesc", "A kifejezés értékeinek száma." },
    { "PercentOfTotalShortDesc", "Összeg százaléka" },
    { "PercentOfTotalMediumDesc", "Összeg százaléka" },
    { "PercentOfTotalLongDesc", "Kiszámítja a kifejezés értékeinek százalékát az összeshez viszonyítva." },

  };

  /**
   * Returns the table of resources.
   * 
   * @return the resources, in key/value pairs.
   */
  public Object[][] getContents() {
    // Hands back the static table itself, not a copy, so every instance and every caller shares
    // one array. A change made to it through this reference would show up in all of them.
    // ListResourceBundle reads these pairs to build its key lookup, and it rejects a null key or
    // value with a NullPointerException. As an example, asking the bundle for "BIB-15018", the
    // value of EXC_DIVIDE_BY_ZERO, finds the row keyed by that constant and returns its Hungarian
    // divide-by-zero message.
    return m_resources;
  }
}
