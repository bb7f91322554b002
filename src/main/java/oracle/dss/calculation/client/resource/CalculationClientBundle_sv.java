/*
 * Supplies the Swedish texts for a calculation builder's user interface as one static key/value
 * table that the standard ResourceBundle machinery reads. Public string constants name the
 * error-message keys, which run from BIB-15000 to BIB-15028, and the number-format keys. The table
 * reuses those same constants as keys, so a caller that passes a constant looks up exactly the key
 * the table defines. getContents hands the table to ListResourceBundle, which builds its lookup
 * map from it on first use. The other rows use literal keys for button labels, panel titles,
 * tooltips and calculation-type descriptions. Placeholders such as {0} and the & characters are
 * stored as-is for callers to handle.
 */
package oracle.dss.calculation.client.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by the _sv suffix when the requested locale's language
 * is Swedish. A key missing here is then searched for in the parent bundle chain, and
 * MissingResourceException is thrown only if no bundle in the chain has it. getBundle creates the
 * bundle by reflection, so the class must stay public and keep its implicit no-argument
 * constructor. Adding an explicit constructor with parameters, and no no-argument one, would make
 * loading fail.
 */
public class CalculationClientBundle_sv extends ListResourceBundle
{
    // Number format types
    public static final String NUMBER_FORMAT_TYPE_OEO = "OEO";
    /**
     * This and the neighbouring format-type constants are the possible values of the three
     * *_NUMBER_FORMAT_TYPE keys. A reader of the bundle would compare the looked-up value against
     * these constants to decide how to interpret the matching *_NUMBER_FORMAT_STRING entry.
     */
    public static final String NUMBER_FORMAT_TYPE_ORACLE = "Oracle";
    /**
     * Every format-type row in the table below maps to this value: percent, default and currency
     * alike. Switching one of them to another constant changes only that row's type, not its
     * pattern string, so the pattern must suit the new type.
     */
    public static final String NUMBER_FORMAT_TYPE_BIBEANS = "BIBeans";

    // Exception keys
    public static final String BIB_EXCEPTION = "BIB-";
    /**
     * Each error code from here down is the literal prefix "BIB-" followed by a number. The
     * numbers go from 15000 to 15028 in steps of one and in declaration order. A new code added
     * after EXC_INVALID_MEMBER would follow that pattern as BIB-15029. This one keys the message
     * saying the MetadataManager property is not set. That message has no placeholder.
     */
    public static final String EXC_METADATAMANAGER_NOT_SET = "BIB-15000";
    /**
     * Its message says no Persistence connection was given for the MetadataManager. The text names
     * MetadataManager literally, so it is not a placeholder and needs no argument.
     */
    public static final String EXC_PERSISTENCE_NOT_SET = "BIB-15001";
    /**
     * Its message says the calculation step cannot be fetched from the given MetadataManager
     * object. It takes no arguments.
     */
    public static final String EXC_CALCSTEP_NOT_FOUND = "BIB-15002";
    /**
     * Its message says the QueryContext is not set. It has no placeholder, so callers can display
     * the raw bundle string directly.
     */
    public static final String EXC_QUERYCONTEXT_NOT_SET = "BIB-15003";
    /**
     * Its message says the ObjectNode associated with the calculation could not be fetched. Its
     * wording overlaps with EXC_OBJECTNODE_XML_INVALID, but that one refers to the XML for a given
     * calculation.
     */
    public static final String EXC_OBJECTNODE_NOT_CREATED = "BIB-15004";
    /**
     * Its message says XML could not be read from the calculation's ObjectNode. This is distinct
     * from EXC_XML_INVALID, which covers an XML string that is null or empty.
     */
    public static final String EXC_XML_NOT_LOADED = "BIB-15005";
    /**
     * Its message covers an XML string that was null or had length zero, both cases in one text.
     * It takes no arguments.
     */
    public static final String EXC_XML_INVALID = "BIB-15006";
    /**
     * Its message says the ObjectNode associated with the XML for the given calculation could not
     * be fetched. The message does not embed the calculation's name.
     */
    public static final String EXC_OBJECTNODE_XML_INVALID = "BIB-15007";
    /**
     * Its message says the requested look and feel could not be applied. It has no placeholder.
     */
    public static final String EXC_LOOKANDFEEL_NOT_APPLIED = "BIB-15008";
    /**
     * Its message says the custom measure could not be saved in the given folder. The folder is
     * not named in the text, because there is no {0}.
     */
    public static final String EXC_CUSTOMMEASURE_NOT_SAVED = "BIB-15009";
    /**
     * Its message says a custom measure could not be created for the given calculation step. It
     * takes no arguments.
     */
    public static final String EXC_CUSTOMMEASURE_NOT_CREATED = "BIB-15010";
    /**
     * Its message says the folder could not be fetched from the calculation step. It has no
     * placeholder.
     */
    public static final String EXC_FOLDER_NOT_FOUND = "BIB-15011";
    /**
     * Its message says a calculation that is not defined cannot be edited. It takes no arguments.
     */
    public static final String EXC_CALCSTEP_NOT_SET = "BIB-15012";
    /**
     * Its message is a generic "an unexpected error has occurred" text with no placeholder. It is
     * suitable wherever no more specific code above applies.
     */
    public static final String EXC_UNEXPECTED_ERROR = "BIB-15013";
    /**
     * Its message says the measure operand could not be updated. It has no placeholder.
     */
    public static final String EXC_BAD_MEASURE_OPERAND = "BIB-15014";
    /**
     * Its message says no valid time dimension could be found. It takes no arguments.
     */
    public static final String EXC_BAD_TIME_DIMENSION = "BIB-15015";
    /**
     * Its message says the calculation panel could not be initialised with data. It has no
     * placeholder.
     */
    public static final String EXC_INITIALIZE_STEPVIEW_DATA = "BIB-15016";
    /**
     * Its message says the given operand is invalid or could not be found. It does not name the
     * operand.
     */
    public static final String EXC_BAD_OPERAND = "BIB-15017";
    /**
     * Its message says division by 0 is not possible. The table also holds a separate calculator
     * text, CALCBUILDER_CALCULATORDIVBYZERO, with similar meaning under a different key, so the
     * two can be changed independently.
     */
    public static final String EXC_DIVIDE_BY_ZERO = "BIB-15018";
    /**
     * Its message is a yes/no question asking whether to replace an item that already exists, with
     * {0} for that item's name. It is the first code in this run whose text needs an argument. If
     * the text is formatted with java.text.MessageFormat and no argument is passed, the literal
     * {0} remains in the output.
     */
    public static final String EXC_OVERWRITE_CALCULATION = "BIB-15019";
    /**
     * Its message says the calculation cannot be saved under name {0} because that name is
     * currently used inside the calculation. The stored Swedish value ends with a trailing space,
     * which is kept as written.
     */
    public static final String EXC_CIRCULAR_REFERENCE = "BIB-15020";
    /**
     * Its message lists, through {0}, the characters a calculation name may not contain. The
     * caller supplies that character list. The bundle holds no such list itself.
     */
    public static final String EXC_INVALID_NAME = "BIB-15021";
    /**
     * Its message says a calculation name cannot be null. It has no placeholder, unlike
     * EXC_INVALID_NAME just above.
     */
    public static final String EXC_INVALID_NAME_NULL = "BIB-15022";
    /**
     * Its message says a calculation cannot be created or edited because the query has no numeric
     * measures, and asks the user to change the query. It has two sentences and no placeholder.
     */
    public static final String EXC_NO_MEASURES_AVAILABLE = "BIB-15023";
    /**
     * Its message says the calculation with name {0} could not be fetched properly. It is one of
     * three load-failure variants: by name, with no identifier, and by id.
     */
    public static final String EXC_LOAD_CALC_NAME = "BIB-15024";
    /**
     * This is the load-failure variant with no placeholder. It covers the case where neither a
     * name nor an id is available to show.
     */
    public static final String EXC_LOAD_CALC = "BIB-15025";
    /**
     * This is the load-failure variant that takes the calculation's id as {0}. The id is
     * substituted as whatever text the caller supplies.
     */
    public static final String EXC_LOAD_CALC_ID = "BIB-15026";
    /**
     * Its message reports invalid measures, with {0} for the offending measures. It ends with a
     * full stop after the placeholder.
     */
    public static final String EXC_INVALID_MEASURE = "BIB-15027";
    /**
     * Its message reports an invalid member through {0}. It is the last code in the run,
     * BIB-15028, and its row is the last error row in the table.
     */
    public static final String EXC_INVALID_MEMBER = "BIB-15028";

    // Number format keys
    public static final String PERCENT_NUMBER_FORMAT_TYPE = "PercentNumFmtType";
    /**
     * Paired with PERCENT_NUMBER_FORMAT_TYPE. The type key says how to read the pattern stored
     * under this key. In the table, the percent pattern equals the default pattern with "V99%"
     * appended.
     */
    public static final String PERCENT_NUMBER_FORMAT_STRING = "PercentNumFmtStr";
    /**
     * This key maps to the same format-type value as the percent and currency type keys. A reader
     * that expects a different type for default numbers would get this shared one.
     */
    public static final String DEFAULT_NUMBER_FORMAT_TYPE = "DefaultNumFmtType";
    /**
     * Holds the pattern for plain numbers. The percent and currency patterns in the table are this
     * same string with text added: a suffix for percent and a leading "L" for currency.
     */
    public static final String DEFAULT_NUMBER_FORMAT_STRING = "DefaultNumFmtStr";
    /**
     * Paired with CURRENCY_NUMBER_FORMAT_STRING. Like the other two type keys, it currently
     * resolves to NUMBER_FORMAT_TYPE_BIBEANS.
     */
    public static final String CURRENCY_NUMBER_FORMAT_TYPE = "CurrencyNumFmtType";
    /**
     * Its table value is the default pattern with a leading "L". The pattern is stored as opaque
     * text and interpreted only by whatever reads this key.
     */
    public static final String CURRENCY_NUMBER_FORMAT_STRING = "CurrencyNumFmtStr";

    /**
     * ListResourceBundle calls this at most once per bundle instance, lazily, on the first key
     * lookup. It copies each two-element row into a hash map, with element 0 as the key and
     * element 1 as the value. If a key appears twice, the later row silently replaces the earlier
     * one. A null key or null value makes that first lookup throw NullPointerException.
     */
    @Override
    public Object[][] getContents()
    {
        // Returns the shared static table itself, without copying. Every instance of this class
        // therefore reads the same rows.
        return m_resources;
    }

    static final Object[][] m_resources = new Object[][]
    {
        // Exception messages
        { EXC_METADATAMANAGER_NOT_SET, "Egenskapen MetadataManager \u00E4r inte inst\u00E4lld." },
        { EXC_PERSISTENCE_NOT_SET, "En Persistence-anslutning avgavs inte f\u00F6r MetadataManager." },
        { EXC_CALCSTEP_NOT_FOUND, "Det g\u00E5r inte att h\u00E4mta ber\u00E4kningssteget fr\u00E5n det angivna MetadataManager-objektet." },
        { EXC_QUERYCONTEXT_NOT_SET, "QueryContext \u00E4r inte inst\u00E4lld." },
        { EXC_OBJECTNODE_NOT_CREATED, "Det gick inte att h\u00E4mta den ObjectNode som associerats med ber\u00E4kningen." },
        { EXC_XML_NOT_LOADED, "Det gick inte att h\u00E4mta XML fr\u00E5n ber\u00E4kningens ObjectNode." },
        { EXC_XML_INVALID, "XML-str\u00E4ngen var null eller hade l\u00E4ngden noll." },
        { EXC_OBJECTNODE_XML_INVALID, "Det gick inte att h\u00E4mta den ObjectNode som associerats med XML f\u00F6r den angivna ber\u00E4kningen." },
        { EXC_LOOKANDFEEL_NOT_APPLIED, "Det gick inte att anv\u00E4nda den angivna utformningen." },
        { EXC_CUSTOMMEASURE_NOT_SAVED, "Det gick inte att spara det anpassade m\u00E5ttet i den angivna mappen." },
        { EXC_CUSTOMMEASURE_NOT_CREATED, "Det gick inte att skapa ett anpassat m\u00E5tt f\u00F6r det angivna ber\u00E4kningssteget." },
        { EXC_FOLDER_NOT_FOUND, "Kunde inte h\u00E4mta mappen fr\u00E5n ber\u00E4kningssteget." },
        { EXC_CALCSTEP_NOT_SET, "Kan inte redigera en ber\u00E4kning som inte \u00E4r definierad." },
        { EXC_UNEXPECTED_ERROR, "Ett ov\u00E4ntat fel har uppst\u00E5tt." },
        { EXC_BAD_MEASURE_OPERAND, "Det gick inte att uppdatera m\u00E5ttoperanden." },
        { EXC_BAD_TIME_DIMENSION, "Det gick inte att hitta en giltig tidsdimension." },
        { EXC_INITIALIZE_STEPVIEW_DATA, "Det gick inte att initiera ber\u00E4kningspanelen med data." },
        { EXC_BAD_OPERAND, "Den angivna operanden \u00E4r ogiltig eller gick inte att hitta." },
        { EXC_DIVIDE_BY_ZERO, "Det g\u00E5r inte att dividera med 0." },
        { EXC_OVERWRITE_CALCULATION, "{0} finns redan. Vill du ers\u00E4tta den?" },
        { EXC_CIRCULAR_REFERENCE, "Kan inte spara ber\u00E4kningen med namnet {0}, eftersom namnet f\u00F6r n\u00E4rvarande anv\u00E4nds i ber\u00E4kningen. " },
        { EXC_INVALID_NAME, "Ber\u00E4kningsnamnet f\u00E5r inte inneh\u00E5lla n\u00E5got av f\u00F6ljande tecken: {0}" },
        { EXC_INVALID_NAME_NULL, "Ber\u00E4kningens namn kan inte vara null." },
        { EXC_NO_MEASURES_AVAILABLE, "Det g\u00E5r inte att skapa eller redigera ber\u00E4kningen eftersom fr\u00E5gan inte inneh\u00E5ller n\u00E5gra numeriska m\u00E5tt. Modifiera fr\u00E5gan s\u00E5 att den inneh\u00E5ller numeriska m\u00E5tt." },
        { EXC_LOAD_CALC_NAME, "Det gick inte att h\u00E4mta ber\u00E4kningen med namn {0} ordentligt." },
        { EXC_LOAD_CALC, "Det gick inte att h\u00E4mta ber\u00E4kningen ordentligt." },
        { EXC_LOAD_CALC_ID, "Det gick inte att h\u00E4mta ber\u00E4kningen med id {0} ordentligt." },
        { EXC_INVALID_MEASURE, "Ogiltiga m\u00E5tt angavs: {0}." },
        { EXC_INVALID_MEMBER, "Ogiltig medlem angavs: {0}." },

        { PERCENT_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS },
        { PERCENT_NUMBER_FORMAT_STRING, "999G990D99V99%" },
        { DEFAULT_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS },
        { DEFAULT_NUMBER_FORMAT_STRING, "999G990D99" },
        { CURRENCY_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS },
        { CURRENCY_NUMBER_FORMAT_STRING, "L999G990D99" },

        { "defaultWizardTitle", "Kalkyleringsguide" },

        // Button labels
        { "btnOK", "OK" },
        { "btnApply", "Anv\u00E4nd" },
        { "btnCancel", "Avbryt" },
        { "btnHelp", "Hj\u00E4lp" },
        { "btnClose", "St\u00E4ng" },
        { "btnYes", "Ja" },
        { "btnNo", "Nej" },
        { "btnMultiMeas", "Flera m\u00E5tt..." },
        { "btnOptions", "Alt&ernativ..."},
        { "btnBrowse", "B&l\u00E4ddra..."},
        { "btnNext", "N\u00E4sta"},
        { "btnBack", "Bak\u00E5t"},
        { "btnFinish", "Slutf\u00F6r"},


        // Choose dimension panel
        { "tblHdrLblDimension", "Dimension" },
        { "tblHdrLblDescription", "Beskrivning" },
        { "titleChooseDim", "V\u00E4lj dimension"},
        { "descriptionChooseDim", "V\u00E4lj den dimension som ber\u00E4kningen ska l\u00E4ggas till i."},

        // Choose hierarchy panel
        { "tblHdrLblHierarchy", "Hierarki", },
        { "tblHdrLblHierarchyDesc", "Beskrivning", },
        { "titleChooseHierarchy", "V\u00E4lj hierarki", },
        { "descriptionChooseHierarchy", "V\u00E4lj den hierarki som ber\u00E4kningen ska bygga p\u00E5.", },

        // Choose level panel
        { "tblHdrLblLevel", "Niv\u00E5", },
        { "tblHdrLblLevelDesc", "Beskrivning", },
        { "titleChooseLevel", "V\u00E4lj niv\u00E5", },
        { "descriptionChooseLevel", "V\u00E4lj den niv\u00E5 som ber\u00E4kningen ska bygga p\u00E5.", },

        // Choose function panel
        { "tblHdrLblFunction", "Funktion" },
        { "titleChooseFunction", "V\u00E4lj funktion", },
        { "descriptionChooseFunction", "V\u00E4lj den funktion som ska l\u00E4ggas till i det anpassade uttrycket.", },

        // Calc Builder strings

        // Wizard Welcome
        { "CALCBUILDER_WELCOMETITLE", "V\u00E4lkommen till kalkyleringsguiden" },
        { "CALCBUILDER_WELCOMEINFO", "Den h\u00E4r guiden hj\u00E4lper dig att skapa ber\u00E4kningar. N\u00E4r du har skapat en ber\u00E4kning kan du anv\u00E4nda den som vilket annat objekt som helst. Du kan till exempel visa den i en tabell, en matris eller ett diagram." },
        { "CALCBUILDER_WELCOMESTEP1", "Steg 1 - Ge ber\u00E4kningen ett namn och v\u00E4lj en ber\u00E4kningstyp." },
        { "CALCBUILDER_WELCOMESTEP2", "Steg 2 - Definiera ber\u00E4kningen genom att v\u00E4lja objekt och ange v\u00E4rden." },
        { "CALCBUILDER_WELCOMESTEP3", "Steg 3 - V\u00E4lj var du vill spara ber\u00E4kningen." },
        { "CALCBUILDER_WELCOMESTEP4", "Steg 4 - L\u00E4gg till ber\u00E4kningen i hierarkierna." },

        // Name/Type Panel
        { "CALCBUILDER_NAMETYPETITLE", "Namn och typ" },
        { "CALCBUILDER_NAMEWHATDIM", "Vilken dimension vill du l\u00E4gga till ber\u00E4kningen i?" },
        { "CALCBUILDER_NAMEDIMNAME", "L\u00E4gg till ber\u00E4kningen i {0}." },
        { "CALCBUILDER_NAMEWHATCALC", "&Vad vill du kalla ber\u00E4kningen?" },
        { "CALCBUILDER_NAMEWHATCALCTYPE", "Vilken typ av ber\u00E4kning vill du skapa?" },
        { "CALCBUILDER_NAMECALCTYPE", "&Ber\u00E4kningstyp:" },
        { "CALCBUILDER_NAMECALCDESC", "Beskrivning" },
        { "CALCBUILDER_NAMECALCTYPEDEFDESC", "Beskrivning av den valda ber\u00E4kningstypen." },

        // shared customization components
        { "custAggPanelTitle", "M\u00E4ngdfunktion" },
        { "custAggPanelDesc", "Vilka objekt vill du anv\u00E4nda i den anpassade m\u00E4ngdfunktionen?" },
        { "custAggQueryOptions", "Vill du k\u00F6ra fr\u00E5gan p\u00E5 nytt varje g\u00E5ng som m\u00E4ngdfunktionen anv\u00E4nds?" },
        { "custAggRerunQuery", "Ja, k\u00F6r fr\u00E5gan p\u00E5 nytt varje g\u00E5ng" },
        { "custAggUseSameList", "Nej, anv\u00E4nd alltid samma lista" },

        // Customization Panel
        { "CALCBUILDER_TMPLSHOWFORMULA", "Visa formel" },
        { "CALCBUILDER_CALCULATION", "Ber\u00E4kning" },
        { "CALCBUILDER_TMPLWANNACUSTOMIZE", "Vill du anpassa ber\u00E4kningen?" },

        // Multimeasure Panel
        { "titleMultiMeasure", "Flerm\u00E5ttsber\u00E4kning" },
        { "infoMultiMeasure1", "V\u00E4lj de m\u00E5tt som ber\u00E4kningen ska bygga p\u00E5." },
        { "infoMultiMeasure2", "En ny ber\u00E4kning baserad p\u00E5 vart och ett av de angivna m\u00E5tten kommer att skapas." },
        { "fromTitleMultiMeasure", "Tillg\u00E4ngliga m\u00E5tt" },
        { "toTitleMultiMeasure", "Valda m\u00E5tt" },

        // Formula dialog
        { "formulaDlgTitle", "Visa formel" },

        // Custom aggregate panel
        { "custAggTemplateDesc", "Hur vill du att objekten i den anpassade m\u00E4ngdfunktionen ska grupperas?" },

        // Customize calculation panels
        { "customCalcWizardTitle", "Anpassa ber\u00E4kning" },
        { "customCalcTabbedTitle", "Formel" },
        { "customCalcWizardLabel", "Anpassa ber\u00E4kningen genom att v\u00E4lja objekt eller funktioner, anv\u00E4nda r\u00E4knaren eller skriva formeln." },
        { "customCalcTabbedLabel", "Anpassa ber\u00E4kningsformel" },
        { "CALCBUILDER_CUSTCALCLABEL", "Ber\u00E4kningsformel:" },
        { "unknownToken", "F\u00F6ljande objekt \u00E4r ok\u00E4nda." },
        { "unknownTokenContinue", "Vill du forts\u00E4tta?" },
        { "customizeExprInfo", "Om du anpassar ber\u00E4kningen kanske du inte kan \u00E5terg\u00E5 till fliken {0} sedan." },
        { "customizeExprWarning", "Dina \u00E4ndringar \u00E4r inte kompatibla med ber\u00E4kningen {0}. Sparar du \u00E4ndringarna kan du inte l\u00E4ngre redigera som {1}. Vill du spara \u00E4ndringarna?" },
        { "customizeExprWarning2", "Dina \u00E4ndringar \u00E4r inte kompatibla med ber\u00E4kningsmallen. Sparar du \u00E4ndringarna kan du inte l\u00E4ngre redigera som mall. Vill du spara \u00E4ndringarna?" },

        { "CALCBUILDER_CUSTOMCALCITEMSTITLE", "Objekt" },
        { "CALCBUILDER_CUSTOMCALCITEMSQUALIFY", "Kvalificera..." },
        { "CALCBUILDER_CUSTOMCALCITEMSMEASURES", "M\u00E5tt" },
        { "CALCBUILDER_CUSTOMCALCITEMSDIMENSIONS", "Dimensioner" },
        { "confirmCustomCalc", "Alla \u00E4ndringar i ber\u00E4kningen g\u00E5r f\u00F6rlorade. Vill du forts\u00E4tta?" },
        { "qualifyTitle", "Ange f\u00F6r var och en av dimensionerna nedan de v\u00E4rden f\u00F6r {0} som du vill basera ber\u00E4kningen p\u00E5." },
        { "qualifyDimColTitle", "Dimension" },
        { "qualifyDimMemberTitle", "Basera ber\u00E4kningen p\u00E5" },

        { "CALCBUILDER_CUSTOMCALCFUNCTITLE", "Funktioner" },

        { "CALCBUILDER_CALCULATORTITLE", "R\u00E4knare" },
        { "CALCBUILDER_CALCTOOLTIPDISPLAY", "R\u00E4knarens f\u00F6nster" },
        { "CALCBUILDER_CALCULATORBACK", "Bak\u00E5t" },
        { "CALCBUILDER_CALCTOOLTIPBACK", "Backsteg" },
        { "CALCBUILDER_CALCULATORCE", "CE" },
        { "CALCBUILDER_CALCTOOLTIPCE", "Nollst\u00E4ll f\u00F6nstret" },
        { "CALCBUILDER_CALCULATORCLEAR", "Rensa" },
        { "CALCBUILDER_CALCTOOLTIPCLEAR", "Nollst\u00E4ll r\u00E4knaren" },
        { "CALCBUILDER_CALCTOOLTIPNUMBER", "Siffra" },
        { "CALCBUILDER_CALCTOOLTIPCHSIGN", "V\u00E4xla mellan +/-" },
        { "CALCBUILDER_CALCTOOLTIPDECIMAL", "Decimalkomma" },
        { "CALCBUILDER_CALCTOOLTIPDIVIDE", "Dividerar" },
        { "CALCBUILDER_CALCTOOLTIPMULTIPLY", "Multiplicerar" },
        { "CALCBUILDER_CALCTOOLTIPSUBTRACT", "Subtraherar" },
        { "CALCBUILDER_CALCTOOLTIPADD", "Adderar" },
        { "CALCBUILDER_CALCTOOLTIPPERCENTAGE", "Procent" },
        { "CALCBUILDER_CALCTOOLTIPCALCULATE", "Ber\u00E4kna" },
        { "CALCBUILDER_CALCTOOLTIPLPAREN", "V\u00E4nsterparentes" },
        { "CALCBUILDER_CALCTOOLTIPRPAREN", "H\u00F6gerparentes" },
        { "CALCBUILDER_CALCULATORRESULT", "Resultat" },
        { "CALCBUILDER_CALCULATOREXPRESSION", "Uttryck" },
        { "CALCBUILDER_CALCULATOREVALERROR", "Ett fel uppstod n\u00E4r uttrycket utv\u00E4rderades." },
        { "CALCBUILDER_CALCULATORDIVBYZERO", "Det g\u00E5r inte att dela med noll." },

        // Save Panel
        { "savePanelWizardTitle", "Spara" },
        { "savePanelTabbedTitle", "Allm\u00E4nt" },
        { "CALCBUILDER_SAVECALCINFO", "Ge ber\u00E4kningen namn och en beskrivning." },
        { "CALCBUILDER_SAVECALCNAME", "&Namn:" },
        { "CALCBUILDER_SAVECALCSHORTNAME", "&Kort etikett:" },
        { "CALCBUILDER_SAVECALCLONGNAME", "&L\u00E5ng etikett:" },
        { "CALCBUILDER_SAVECALCMULTIMEAS", "Obs! Det korta resp. l\u00E5nga namnet f\u00F6r m\u00E5tten som ber\u00E4kningarna bygger p\u00E5 l\u00E4ggs till efter det korta resp. l\u00E5nga namn som du anger h\u00E4r." },
        { "CALCBUILDER_SAVECALCDESCRIPTION", "&Beskrivning:" },
        { "CALCBUILDER_SAVECALCWHERE", "&Var vill du spara ber\u00E4kningen?" },
        { "CALCBUILDER_SAVECALCCURQUERY", "Spara enbart som en del av den aktuella fr\u00E5gan" },
        { "CALCBUILDER_SAVECALCINFOLDER", "Spara i:" },
        { "defaultSavedLocation", "<rot>/" },
        { "rootFolder", "" },

        // Type Categories
        { "Advanced Arithmetic", "Avancerad aritmetik" },
        { "Basic Arithmetic", "Grundl\u00E4ggande aritmetik" },
        { "Custom", "Anpassad" },
        { "Financial", "Ekonomisk" },
        { "Prior/Future Comparison", "J\u00E4mf\u00F6relse med tidigare/kommande" },
        { "Time Frame", "Tidsram" },

        // New calc types
        { "MeasureLbl", "&M\u00E5tt:" },
        { "MovingInclPreviousLbl", "Inkludera &f\u00F6reg\u00E5ende" },
        { "fiscalYearLbl", "R\u00E4kenskaps\u00E5r" },
        { "calendarYearLbl", "Kalender\u00E5r" },
        { "baseMeasureLbl", "Basm\u00E5tt:" },
        { "targetMeasureLbl", "M\u00E5lm\u00E5tt:" },
        { "TimeOver", "&\u00D6ver:" },
        { "TimeIn", "&I:" },
        { "OverTimeIn", "&\u00D6ver tid i:" },
        { "LagTitle", "Vilket m\u00E5tt vill du ber\u00E4kna ett tidigare v\u00E4rde f\u00F6r?" },
        { "LagTimePanel", "Returnera f\u00F6reg\u00E5ende v\u00E4rden:" },
        { "LagPeriodTitle", "F&r\u00E5n:" },
        { "LagYearAgoLbl", "&\u00C5r sedan" },
        { "LagPeriodAgoLbl", "&Period sedan" },
        { "LagPercentTitle", "Vilket m\u00E5tt vill du ber\u00E4kna skillnaden i procent f\u00F6r?" },
        { "LagPercentTimePanel", "Ber\u00E4kna skillnaden i procent utifr\u00E5n v\u00E4rden:" },
        { "LagPercentPeriodTitle", "F&r\u00E5n:" },
        { "LagPercentYearAgoLbl", "&\u00C5r sedan" },
        { "LagPercentPeriodAgoLbl", "&Period sedan" },
        { "LagDifferenceTitle", "Vilket m\u00E5tt vill du ber\u00E4kna skillnaden f\u00F6r?" },
        { "LagDifferenceTimePanel", "Ber\u00E4kna skillnaden utifr\u00E5n v\u00E4rden:" },
        { "LagDifferencePeriodTitle", "F&r\u00E5n:" },
        { "LagDifferenceYearAgoLbl", "&\u00C5r sedan" },
        { "LagDifferencePeriodAgoLbl", "&Period sedan" },
        { "LeadTitle", "Vilket m\u00E5tt vill du ber\u00E4kna ett framtida v\u00E4rde f\u00F6r?" },
        { "LeadTimePanel", "Returnera v\u00E4rden:" },
        { "LeadPeriodTitle", "F&r\u00E5n:" },
        { "LeadYearAheadLbl", "N\u00E4sta &\u00E5r" },
        { "LeadPeriodAheadLbl", "N\u00E4sta &period" },
        { "yearToDateTitle", "Vilket m\u00E5tt vill du ber\u00E4kna v\u00E4rden f\u00F6r?" },
        { "yearToDateTimePanel", "Ber\u00E4kna v\u00E4rden f\u00F6r \u00E5ret hittills:" },
        { "yearToDatePeriodTitle", "Vill du ber\u00E4kna v\u00E4rden utifr\u00E5n r\u00E4kenskaps\u00E5r eller kalender\u00E5r?" },
        { "yearToGoBaseMeasTitle", "Vilket m\u00E5tt vill du ber\u00E4kna v\u00E4rdet f\u00F6r Resten av \u00E5ret f\u00F6r?" },
        { "yearToGoTargetMeasTitle", "Vilket m\u00E5tt inneh\u00E5ller detta m\u00E5tts m\u00E5lv\u00E4rden?" },
        { "yearToGoPeriodTitle", "Vill du ber\u00E4kna v\u00E4rden utifr\u00E5n r\u00E4kenskaps\u00E5r eller kalender\u00E5r?" },
        { "MovingAvgTitle", "Vilket m\u00E5tt vill du ber\u00E4kna det flytande medelv\u00E4rdet f\u00F6r?" },
        { "MovingAvgTimePanel", "Ber\u00E4kna det flytande medelv\u00E4rdet utifr\u00E5n v\u00E4rden:" },
        { "MovingAvgPeriodTitle", "Hur m\u00E5nga tidsperioder ska inkluderas i det flytande medelv\u00E4rdet?" },
        { "MovingMinTitle", "Vilket m\u00E5tt vill du ber\u00E4kna det flytande l\u00E4gsta v\u00E4rdet f\u00F6r?" },
        { "MovingMinTimePanel", "Ber\u00E4kna det flytande l\u00E4gsta v\u00E4rdet utifr\u00E5n v\u00E4rden:" },
        { "MovingMinPeriodTitle", "Hur m\u00E5nga tidsperioder ska inkluderas i det flytande l\u00E4gsta v\u00E4rdet?" },
        { "MovingMaxTitle", "Vilket m\u00E5tt vill du ber\u00E4kna det flytande h\u00F6gsta v\u00E4rdet f\u00F6r?" },
        { "MovingMaxTimePanel", "Ber\u00E4kna det flytande h\u00F6gsta v\u00E4rdet utifr\u00E5n v\u00E4rden:" },
        { "MovingMaxPeriodTitle", "Hur m\u00E5nga tidsperioder ska inkluderas i det flytande h\u00F6gsta v\u00E4rdet?" },
        { "MovingTotalTitle", "Vilket m\u00E5tt vill du ber\u00E4kna den flytande totalen f\u00F6r?" },
        { "MovingTotalTimePanel", "Ber\u00E4kna den flytande totalen utifr\u00E5n v\u00E4rden:" },
        { "MovingTotalPeriodTitle", "Hur m\u00E5nga tidsperioder ska inkluderas i den flytande totalen?" },
        { "cumulativeTotalTitle", "Vilket m\u00E5tt vill du ber\u00E4kna den ackumulerade totalen f\u00F6r?" },
        { "cumTotalDimension", "&\u00D6ver:" },
        { "cumTotalOverTimeIn", "&\u00D6ver tid i:" },
        { "cumTotalHierarchy", "&I:" },
        { "cumTotalLevel", "P&\u00E5:" },
        { "cumTotalStartDimMember", "&Fr\u00E5n och med:" },
        { "cumTotalWithinLevel", "Ni&v\u00E5:" },
        { "cumTotalWithin", "Inom:" },
        { "cumTotalWithinParent", "&\u00D6verordnad" },
        { "cumTotalWithinTotal", "Tota&l" },
        { "cumTotalMeasure", "A&ckumulera:" },
        { "AdditionLeftOp", "&L\u00E4gg till:" },
        { "AdditionRightOp", "&Till:" },
        { "SubtractionLeftOp", "&V\u00E4rde:" },
        { "SubtractionRightOp", "&Minus:" },
        { "MultiplicationLeftOp", "&Multiplicera:" },
        { "MultiplicationRightOp", "M&ed:" },
        { "DivisionLeftOp", "&Dela:" },
        { "DivisionRightOp", "M&ed:" },
        { "RatioLeftOp", "&F\u00F6rh\u00E5llandet:" },
        { "RatioRightOp", "&Till:" },

        // Short
        { "cumulativeTotalShortDesc", "Ackumulerad total" },
        // Medium
        { "cumulativeTotalMediumDesc", "Ackumulerad total" },
        // Long
        { "cumulativeTotalLongDesc", "Returnerar ackumulerad total av m\u00E5ttdata \u00F6ver tidsperioder inom respektive niv\u00E5." },

        // End New Calc Types

        { "indexMeasure", "Inde&x:" },
        { "indexDimension", "&Av:" },
        { "indexHierarchy", "&I:" },
        { "indexTimeStartAt", "Startar &vid tiden f\u00F6r:" },
        { "indexTimeStartAtMany", "Starta&r vid:" },
        { "indexBaseDimMemberTitle", "Bas&erat p\u00E5 {0} f\u00F6r:" },
        { "indexBaseDimMemberDefTitle", "Bas&erat p\u00E5:" },
        { "indexBaseDimMemberFor", "F\u00F6&r:" },


        // Non time returning functions

        // Variances
        { "PercentMarkupLeftOp", "&Procentp\u00E5l\u00E4gg om:" },
        { "PercentMarkupRightOp", "F&r\u00E5n:" },
        { "PercentVarianceLeftOp", "B&asm\u00E5tt:" },
        { "PercentVarianceRightOp", "&M\u00E5lm\u00E5tt:" },

        // Member Based Functions
        { "rankDimension", "&Rangordning:" },
        { "rankHierarchy", "&I:" },
        { "rankLevel", "P&\u00E5:" },
        { "rankMeasure", "Bas&erat p\u00E5:" },
        { "rankOrder", "&Ordning:" },
        { "rankWithin", "Inom:" },
        { "rankWithinLevel", "&Niv\u00E5" },
        { "rankWithinParent", "&\u00D6verordnad" },
        { "rankWithinTotal", "&Total" },
        { "rankAscending", "L\u00E4gsta till h\u00F6gsta" },
        { "rankDescending", "H\u00F6gsta till l\u00E4gsta" },
        { "shareMeasName", "An&del av:" },
        { "shareDimension", "F&\u00F6r:" },
        { "shareDimensionMember", "F&\u00F6r:" },
        { "shareHierarchy", "&I:" },
        { "shareRelativeTo", "Som procent av:" },
        { "shareTotal", "&Total" },
        { "shareParent", "&\u00D6verordnad" },
        { "shareLevel", "Ni&v\u00E5:" },
        { "shareMember", "&Medlem:" },
        { "VarianceLeftOp", "B&asm\u00E5tt:" },
        { "VarianceRightOp", "&M\u00E5lm\u00E5tt:" },

        { "allLevels", "Alla niv\u00E5er" },
        { "listHierarchy", "Lista" },

        { "CustomShortDesc", "Anpassad" },
        { "CustomMediumDesc", "Anpassad" },
        { "CustomLongDesc", "Skapa en ber\u00E4kning fr\u00E5n grunden genom att v\u00E4lja objekt eller funktioner eller genom att ange formeln." },

        // Short
        { "LagShortDesc", "Tidigare v\u00E4rde" },
        // Medium
        { "LagMediumDesc", "Tidigare v\u00E4rde" },
        // Long
        { "LagLongDesc", "Returnerar ett m\u00E5ttv\u00E4rde fr\u00E5n en tidigare tidsperiod." },

        // Short
        { "LagDifferenceShortDesc", "Skillnad j\u00E4mf\u00F6rt med tidigare period" },
        // Medium
        { "LagDifferenceMediumDesc", "Skillnad j\u00E4mf\u00F6rt med tidigare period" },
        // Long
        { "LagDifferenceLongDesc", "Returnerar skillnaden mellan det aktuella v\u00E4rdet p\u00E5 ett m\u00E5tt och v\u00E4rdet p\u00E5 m\u00E5ttet fr\u00E5n en f\u00F6reg\u00E5ende period." },

        // Short
        { "LagPercentShortDesc", "Skillnad i procent j\u00E4mf\u00F6rt med tidigare period" },
        // Medium
        { "LagPercentMediumDesc", "Skillnad i procent j\u00E4mf\u00F6rt med tidigare period" },
        // Long
        { "LagPercentLongDesc", "Returnerar skillnaden i procent mellan det aktuella v\u00E4rdet p\u00E5 ett m\u00E5tt och v\u00E4rdet p\u00E5 m\u00E5ttet fr\u00E5n en f\u00F6reg\u00E5ende period." },

        // Short
        { "LeadShortDesc", "Framtida v\u00E4rde" },
        // Medium
        { "LeadMediumDesc", "Framtida v\u00E4rde" },
        // Long
        { "LeadLongDesc", "Ber\u00E4knar v\u00E4rdet p\u00E5 ett objekt f\u00F6r en kommande tidsperiod." },

        // Short
        { "YearToDateShortDesc", "Hittills i \u00E5r" },
        // Medium
        { "YearToDateMediumDesc", "Hittills i \u00E5r" },
        // Long
        { "YearToDateLongDesc", "Summerar m\u00E5ttdata \u00F6ver tidsperioder f\u00F6r att skapa ackumulerade m\u00E5ttdata." },

        // Short
        { "YearToGoShortDesc", "Resten av \u00E5ret" },
        // Medium
        { "YearToGoMediumDesc", "Resten av \u00E5ret" },
        // Long
        { "YearToGoLongDesc", "Ber\u00E4knar skillnaden mellan det aktuella v\u00E4rdet f\u00F6r \u00E5ret hittills och m\u00E5let f\u00F6r \u00E5ret." },

        // Short
        { "MovingAverageShortDesc", "Glidande medelv\u00E4rde" },
        // Medium
        { "MovingAverageMediumDesc", "Glidande medelv\u00E4rde" },
        // Long
        { "MovingAverageLongDesc", "Returnerar medelv\u00E4rdet f\u00F6r ett m\u00E5tt \u00F6ver rullande tidsperioder." },

        // Short
        { "MovingMinimumShortDesc", "Glidande l\u00E4gsta v\u00E4rde" },
        // Medium
        { "MovingMinimumMediumDesc", "Glidande l\u00E4gsta v\u00E4rde" },
        // Long
        { "MovingMinimumLongDesc", "Returnerar det l\u00E4gsta v\u00E4rdet f\u00F6r ett m\u00E5tt \u00F6ver rullande tidsperioder." },

        // Short
        { "MovingMaximumShortDesc", "Glidande h\u00F6gsta v\u00E4rde" },
        // Medium
        { "MovingMaximumMediumDesc", "Glidande h\u00F6gsta v\u00E4rde" },
        // Long
        { "MovingMaximumLongDesc", "Returnerar det h\u00F6gsta v\u00E4rdet f\u00F6r ett m\u00E5tt \u00F6ver rullande tidsperioder." },

        // Short
        { "MovingTotalShortDesc", "Glidande summa" },
        // Medium
        { "MovingTotalMediumDesc", "Glidande summa" },
        // Long
        { "MovingTotalLongDesc", "Returnerar totalen f\u00F6r ett m\u00E5tt \u00F6ver rullande tidsperioder." },

        { "timeCalcPeriods", "Perioder" },
        { "timeCalcPeriodsAgo", "Antal perioder sedan" },
        { "timeCalcPeriodsAhead", "Perioder fram\u00E5t i tiden" },

        // Period types
        { "timeCalcDay", "Dag" },
        { "timeCalcWeek", "Vecka" },
        { "timeCalcMonth", "M\u00E5nad" },
        { "timeCalcQuarter", "Kvartal" },
        { "timeCalcYear", "\u00C5r" },

        // Functions
        { "Addition", "+" },
        // Short
        { "AdditionShortDesc", "Addition" },
        // Medium
        { "AdditionMediumDesc", "Addition" },
        // Long
        { "AdditionLongDesc", "Adderar antingen tv\u00E5 m\u00E5tt eller ett m\u00E5tt och ett tal." },

        { "Division", "/" },
        // Short
        { "DivisionShortDesc", "Division" },
        // Medium
        { "DivisionMediumDesc", "Division" },
        // Long
        { "DivisionLongDesc", "Dividerar antingen tv\u00E5 m\u00E5tt eller ett m\u00E5tt och ett tal." },

        { "Multiplication", "*" },
        // Short
        { "MultiplicationShortDesc", "Multiplikation" },
        // Medium
        { "MultiplicationMediumDesc", "Multiplikation" },
        // Long
        { "MultiplicationLongDesc", "Multiplicerar antingen tv\u00E5 m\u00E5tt eller ett m\u00E5tt och ett tal." },

        { "Subtraction", "-" },
        // Short
        { "SubtractionShortDesc", "Subtraktion" },
        // Medium
        { "SubtractionMediumDesc", "Subtraktion" },
        // Long
        { "SubtractionLongDesc", "Subtraherar antingen tv\u00E5 m\u00E5tt eller ett m\u00E5tt och ett tal." },

        { "RatioShortDesc", "Proportion" },
        { "RatioMediumDesc", "Proportion" },
        { "RatioLongDesc", "Dividerar ett m\u00E5tt med ett annat." },

        { "DifferenceShortDesc", "Skillnad" },
        { "DifferenceMediumDesc", "Skillnad" },
        { "DifferenceLongDesc", "Ber\u00E4knar skillnaden mellan tv\u00E5 objekt." },

        { "IndexShortDesc", "Index" },
        { "IndexMediumDesc", "Index" },
        { "IndexLongDesc", "Returnerar f\u00F6rh\u00E5llandet p\u00E5 ett m\u00E5ttv\u00E4rde som ett procentv\u00E4rde av ett baslinjesv\u00E4rde f\u00F6r det m\u00E5ttet." },

        { "PercentDiffShortDesc", "Skillnad i procent" },
        { "PercentDiffMediumDesc", "Skillnad i procent" },
        { "PercentDiffLongDesc", "Ber\u00E4knar skillnaden i procent mellan tv\u00E5 objekt." },

        // Short
        { "PercentMarkupShortDesc", "Procentp\u00E5l\u00E4gg" },
        // Medium
        { "PercentMarkupMediumDesc", "Procentp\u00E5l\u00E4gg" },
        // Long
        { "PercentMarkupLongDesc", "Returnerar procentp\u00E5l\u00E4gget mellan tv\u00E5 m\u00E5tt." },

        { "PercentVarianceShortDesc", "Procentuell varians" },
        { "PercentVarianceMediumDesc", "Procentuell varians" },
        { "PercentVarianceLongDesc", "Returnerar procentdifferensen mellan tv\u00E5 m\u00E5tt." },

        // Short
        { "RankShortDesc", "Rang" },
        // Medium
        { "RankMediumDesc", "Rang" },
        // Long
        { "RankLongDesc", "Returnerar det numeriska rangordningsv\u00E4rdet f\u00F6r varje dimensionsmedlem baserat p\u00E5 v\u00E4rdet av det angivna m\u00E5ttet." },

        // Share
        { "ShareShortDesc", "Andel" },
        { "ShareMediumDesc", "Andel" },
        { "ShareLongDesc", "Returnerar f\u00F6rh\u00E5llandet f\u00F6r ett m\u00E5ttv\u00E4rde till samma m\u00E5ttv\u00E4rde f\u00F6r en annan dimensionsmedlem eller niv\u00E5." },

        // Variance
        { "VarianceShortDesc", "Varians" },
        { "VarianceMediumDesc", "Varians" },
        { "VarianceLongDesc", "Returnerar differensen mellan tv\u00E5 m\u00E5tt." },

        { "NPVShortDesc", "Kapitalv\u00E4rde" },
        { "NPVMediumDesc", "Kapitalv\u00E4rde" },
        { "NPVLongDesc", "Ber\u00E4knar kapitalv\u00E4rdet f\u00F6r en serie betalningsfl\u00F6desv\u00E4rden.\n\nSt\u00F6ds inte f\u00F6r n\u00E4rvarande." },

        { "IRRShortDesc", "Intern r\u00E4ntabilitet" },
        { "IRRMediumDesc", "Intern r\u00E4ntabilitet" },
        { "IRRLongDesc", "Ber\u00E4knar den interna r\u00E4ntabiliteten f\u00F6r en serie betalningsfl\u00F6desv\u00E4rden.\n\nSt\u00F6ds inte f\u00F6r n\u00E4rvarande." },

        { "DeprDeclShortDesc", "Avskrivning degressivt" },
        { "DeprDeclMediumDesc", "Avskrivning degressivt" },
        { "DeprDeclLongDesc", "Ber\u00E4knar avskrivningskostnaden f\u00F6r en serie tillg\u00E5ngar med metoden f\u00F6r sjunkande restv\u00E4rde.\n\nSt\u00F6ds inte f\u00F6r n\u00E4rvarande." },

        { "DeprStShortDesc", "Avskrivning linj\u00E4rt" },
        { "DeprStMediumDesc", "Avskrivning linj\u00E4rt" },
        { "DeprStLongDesc", "Ber\u00E4knar avskrivningskostnaden f\u00F6r en serie tilllg\u00E5ngar med den linj\u00E4ra metoden.\n\nSt\u00F6ds inte f\u00F6r n\u00E4rvarande." },

        { "DeprCombShortDesc", "Avskrivning kombinerat" },
        { "DeprCombMediumDesc", "Avskrivning kombinerat" },
        { "DeprCombLongDesc", "Ber\u00E4knar avskrivningskostnaden f\u00F6r en serie tillg\u00E5ngar med en kombination av metoden f\u00F6r sjunkande restv\u00E4rde och den linj\u00E4ra metoden.\n\nSt\u00F6ds inte f\u00F6r n\u00E4rvarande." },

        { "DeprSoydShortDesc", "Avskrivning \u00E5rssummor" },
        { "DeprSoydMediumDesc", "Avskrivning \u00E5rssummor" },
        { "DeprSoydLongDesc", "Ber\u00E4knar avskrivningskostnaden f\u00F6r en serie tillg\u00E5ngar utifr\u00E5n \u00E5rssummemetoden.\n\nSt\u00F6ds inte f\u00F6r n\u00E4rvarande." },

        { "GrowthRateShortDesc", "Tillv\u00E4xttakt" },
        { "GrowthRateMediumDesc", "Tillv\u00E4xttakt" },
        { "GrowthRateLongDesc", "Returnerar den sammansatta tillv\u00E4xttakten \u00F6ver tid.\n\nSt\u00F6ds inte f\u00F6r n\u00E4rvarande." },

        // Short
        { "AggregateShortDesc", "Anpassad m\u00E4ngdfunktion" },
        // Medium
        { "AggregateMediumDesc", "Anpassad m\u00E4ngdfunktion" },
        // Long
        { "AggregateLongDesc", "Skapar ett steg i en anpassad m\u00E4ngdfunktion." },

        // Normal Aggregate functions

        // Short
        { "TotalShortDesc", "Summa" },
        // Medium
        { "TotalMediumDesc", "Summa" },
        // Long
        { "TotalLongDesc", "Summan av alla v\u00E4rden f\u00F6r ett uttryck." },

        // Short
        { "AverageShortDesc", "Medelv\u00E4rde" },
        // Medium
        { "AverageMediumDesc", "Medelv\u00E4rde" },
        // Long
        { "AverageLongDesc", "Medelv\u00E4rdet av alla v\u00E4rden f\u00F6r ett uttryck." },

        // Short
        { "MinimumShortDesc", "Minimum" },
        // Medium
        { "MinimumMediumDesc", "Minimum" },
        // Long
        { "MinimumLongDesc", "Uttryckens mindre v\u00E4rde." },

        // Short
        { "MaximumShortDesc", "Maximum" },
        // Medium
        { "MaximumMediumDesc", "Maximum" },
        // Long
        { "MaximumLongDesc", "Uttryckens st\u00F6rre v\u00E4rde." },

        // Short
        { "CountShortDesc", "Antal" },
        // Medium
        { "CountMediumDesc", "Antal" },
        // Long
        { "CountLongDesc", "Antalet v\u00E4rden f\u00F6r ett uttryck." },

        // Short
        { "PercentOfTotalShortDesc", "Procent av totalen" },
        // Medium
        { "PercentOfTotalMediumDesc", "Procent av totalen" },
        // Long
        { "PercentOfTotalLongDesc", "Ber\u00E4knar andelen i procent av totalsumman f\u00F6r varje v\u00E4rde i uttrycket." },
    };
}
