package oracle.dss.calculation.client.resource;

import java.util.ListResourceBundle;

/**
 * German variant of the calculation client bundle. ResourceBundle.getBundle picks it for a German
 * locale because of the "_de" suffix on the class name. A key missing here is looked up in the
 * less specific bundles of the same base name, so it shows that bundle's text rather than failing
 * at once.
 */
public class CalculationClientBundle_de extends ListResourceBundle
{

  // number format types
  static public final String NUMBER_FORMAT_TYPE_OEO = "OEO";
  /**
   * Values that may be stored under the *NumFmtType keys. The table stores the type and the format
   * string under separate keys for each kind (percent, default, currency), and pairs all three
   * kinds with NUMBER_FORMAT_TYPE_BIBEANS. Changing a type entry does not touch the string entry
   * stored next to it.
   */
  static public final String NUMBER_FORMAT_TYPE_ORACLE = "Oracle";
  /**
   * The only format type the table below actually maps a key to; all three *NumFmtType keys hold
   * this value.
   */
  static public final String NUMBER_FORMAT_TYPE_BIBEANS = "BIBeans";

  // errors and warnings
  static public final String BIB_EXCEPTION = "BIB-";
  /**
   * Each code is both the exception identifier and the key of its German message in the table
   * below, so "BIB-15000" has to match the key the callers look up. Renumbering a code breaks the
   * lookup of its message. BIB_EXCEPTION and every code built from it are compile-time constants,
   * so the Java compiler copies their text into each class that references them. Those classes
   * keep the old value until they are recompiled too.
   */
  static public final String EXC_METADATAMANAGER_NOT_SET = BIB_EXCEPTION + "15000";
  /**
   * The codes run from 15000 to 15028 with no gaps and no repeats. Two constants with the same
   * number would share one key and therefore one message.
   */
  static public final String EXC_PERSISTENCE_NOT_SET = BIB_EXCEPTION + "15001";
  static public final String EXC_CALCSTEP_NOT_FOUND = BIB_EXCEPTION + "15002";
  static public final String EXC_QUERYCONTEXT_NOT_SET = BIB_EXCEPTION + "15003";
  /**
   * Three separate ObjectNode failures: 15004 is getting the node for this calculation, 15005 is
   * getting XML out of the calculation node, and 15007 is getting a node from given calculation
   * XML. None of their messages takes an argument.
   */
  static public final String EXC_OBJECTNODE_NOT_CREATED = BIB_EXCEPTION + "15004";
  static public final String EXC_XML_NOT_LOADED = BIB_EXCEPTION + "15005";
  /**
   * The message for this code names both cases: an XML string that was null and one of length
   * zero.
   */
  static public final String EXC_XML_INVALID = BIB_EXCEPTION + "15006";
  static public final String EXC_OBJECTNODE_XML_INVALID = BIB_EXCEPTION + "15007";
  static public final String EXC_LOOKANDFEEL_NOT_APPLIED = BIB_EXCEPTION + "15008";
  static public final String EXC_CUSTOMMEASURE_NOT_SAVED = BIB_EXCEPTION + "15009";
  static public final String EXC_CUSTOMMEASURE_NOT_CREATED = BIB_EXCEPTION + "15010";
  static public final String EXC_FOLDER_NOT_FOUND = BIB_EXCEPTION + "15011";
  static public final String EXC_CALCSTEP_NOT_SET = BIB_EXCEPTION + "15012";
  /**
   * Generic code whose message takes no argument and names no cause.
   */
  static public final String EXC_UNEXPECTED_ERROR = BIB_EXCEPTION + "15013";
  static public final String EXC_BAD_MEASURE_OPERAND = BIB_EXCEPTION + "15014";
  static public final String EXC_BAD_TIME_DIMENSION = BIB_EXCEPTION + "15015";
  static public final String EXC_INITIALIZE_STEPVIEW_DATA = BIB_EXCEPTION + "15016";
  static public final String EXC_BAD_OPERAND = BIB_EXCEPTION + "15017";
  /**
   * Its message takes no argument. The calculator has its own key,
   * CALCBUILDER_CALCULATORDIVBYZERO, with near-identical text. The two are separate entries, so
   * rewording one leaves the other as it was.
   */
  static public final String EXC_DIVIDE_BY_ZERO = BIB_EXCEPTION + "15018";
  /**
   * The message is a question with one argument, the name that already exists. Formatting it
   * without that argument leaves "{0}" in the text shown.
   */
  static public final String EXC_OVERWRITE_CALCULATION = BIB_EXCEPTION + "15019";
  /**
   * One argument: the name that cannot be used because the calculation itself currently refers to
   * it.
   */
  static public final String EXC_CIRCULAR_REFERENCE = BIB_EXCEPTION + "15020";
  /**
   * One argument: the characters a calculation name may not contain. The list of characters is
   * passed in by the caller and is not held in this bundle.
   */
  static public final String EXC_INVALID_NAME = BIB_EXCEPTION + "15021";
  /**
   * Separate code for an empty name. Its message has no argument, unlike 15021.
   */
  static public final String EXC_INVALID_NAME_NULL = BIB_EXCEPTION + "15022";
  /**
   * Its message tells the user that the query holds no numeric measures and asks for the query to
   * be changed to include some.
   */
  static public final String EXC_NO_MEASURES_AVAILABLE = BIB_EXCEPTION + "15023";
  /**
   * First of three load-failure codes. This one takes the calculation name as {0}, 15025 takes no
   * argument, and 15026 takes the ID as {0}.
   */
  static public final String EXC_LOAD_CALC_NAME = BIB_EXCEPTION + "15024";
  /**
   * Load-failure code without an argument, for when neither a name nor an ID is given to the
   * message.
   */
  static public final String EXC_LOAD_CALC = BIB_EXCEPTION + "15025";
  /**
   * Load-failure code whose {0} receives the calculation ID rather than its name.
   */
  static public final String EXC_LOAD_CALC_ID = BIB_EXCEPTION + "15026";
  /**
   * One argument: the measure or measures that were rejected.
   */
  static public final String EXC_INVALID_MEASURE = BIB_EXCEPTION + "15027";
  /**
   * One argument: the member that was rejected. This is the highest code in use.
   */
  static public final String EXC_INVALID_MEMBER = BIB_EXCEPTION + "15028";


  // resource keys
  static public final String PERCENT_NUMBER_FORMAT_TYPE = "PercentNumFmtType"; //NOI18N
  /**
   * These key strings are identifiers, marked NOI18N so translation leaves them alone; only the
   * values mapped to them in the table are German. A lookup through the parent bundles finds an
   * entry only under exactly this key text, so a key renamed here and nowhere else stops matching.
   */
  static public final String PERCENT_NUMBER_FORMAT_STRING = "PercentNumFmtStr"; //NOI18N
  /**
   * Format pair used when no percent or currency format applies. The table maps it to
   * NUMBER_FORMAT_TYPE_BIBEANS, and its string under DEFAULT_NUMBER_FORMAT_STRING.
   */
  static public final String DEFAULT_NUMBER_FORMAT_TYPE = "DefaultNumFmtType"; //NOI18N
  static public final String DEFAULT_NUMBER_FORMAT_STRING = "DefaultNumFmtStr"; //NOI18N
  /**
   * Format pair for currency values. The table maps the type to NUMBER_FORMAT_TYPE_BIBEANS like
   * the other two kinds; only the string under CURRENCY_NUMBER_FORMAT_STRING differs.
   */
  static public final String CURRENCY_NUMBER_FORMAT_TYPE = "CurrencyNumFmtType"; //NOI18N
  static public final String CURRENCY_NUMBER_FORMAT_STRING = "CurrencyNumFmtStr"; //NOI18N

  static final Object[][] m_resources =
  {
    // errors and warnings
    {EXC_METADATAMANAGER_NOT_SET, "MetadataManager-Eigenschaft nicht festgelegt."}, // German translation
    {EXC_PERSISTENCE_NOT_SET, "Es wurde keine Persistenzverbindung f\u00fcr den MetadataManager angegeben."}, // German translation
    {EXC_CALCSTEP_NOT_FOUND, "Abrufen von Berechnungsschritt aus dem angegebenen MetadataManager-Objekt nicht m\u00f6glich"}, // German translation
    {EXC_QUERYCONTEXT_NOT_SET, "QueryContext nicht festgelegt."}, // German translation
    {EXC_OBJECTNODE_NOT_CREATED, "Abrufen von ObjectNode zu dieser Berechnung nicht m\u00f6glich."}, // German translation
    {EXC_XML_NOT_LOADED, "Abrufen von XML aus Berechnungs-ObjectNode nicht m\u00f6glich."}, // German translation
    {EXC_XML_INVALID, "XML-Zeichenfolge war Null oder hatte die L\u00e4nge Null."}, // German translation
    {EXC_OBJECTNODE_XML_INVALID, "Abrufen von ObjectNode zum angegebenen Berechnungs-XML nicht m\u00f6glich."}, // German translation
    {EXC_LOOKANDFEEL_NOT_APPLIED, "Anwenden des angegebenen Look and Feel nicht m\u00f6glich."}, // German translation
    {EXC_CUSTOMMEASURE_NOT_SAVED, "Die benutzerdefinierte Gr\u00f6\u00dfe konnte nicht in dem angegebenen Ordner gespeichert werden."}, // German translation
    {EXC_CUSTOMMEASURE_NOT_CREATED, "Eine benutzerdefinierte Gr\u00f6\u00dfe konnte f\u00fcr den angegebenen Berechnungsschritt nicht erstellt werden."}, // German translation
    {EXC_FOLDER_NOT_FOUND, "Der Ordner konnte nicht aus dem Berechnungsschritt abgerufen werden."}, // German translation
    {EXC_CALCSTEP_NOT_SET, "Bearbeiten von nicht definierter Berechnung nicht m\u00f6glich."}, // German translation
    {EXC_UNEXPECTED_ERROR, "Es ist ein unerwarteter Fehler aufgetreten."}, // German translation
    {EXC_BAD_MEASURE_OPERAND,"Aktualisieren von Gr\u00f6\u00dfenoperand nicht m\u00f6glich."}, //German translation
    {EXC_BAD_TIME_DIMENSION,"Keine g\u00fcltige Zeitdimension gefunden."}, //German translation
    {EXC_INITIALIZE_STEPVIEW_DATA,"Initialisieren des Berechnungsausschnitts mit Daten nicht m\u00f6glich."}, // German translation
    {EXC_BAD_OPERAND, "Der angegebene Operand ist ung\u00fcltig oder konnte nicht ermittelt werden."}, // German translation
    {EXC_DIVIDE_BY_ZERO, "Dividieren durch 0 nicht m\u00f6glich."}, //German translation
    {EXC_OVERWRITE_CALCULATION, "{0} ist bereits vorhanden. M\u00f6chten Sie ersetzen?"}, //German translation
    {EXC_CIRCULAR_REFERENCE, "Die Berechnung kann nicht mit dem Namen {0} gespeichert werden, weil dieser Name aktuell in der Berechnung selbst benutzt wird."}, //German translation
    {EXC_INVALID_NAME, "Der Name der Berechnung kann folgende Zeichen nicht enthalten: {0}"}, //German translation
    {EXC_INVALID_NAME_NULL, "Der Name der Berechnung darf nicht leer sein."}, //German translation
    {EXC_NO_MEASURES_AVAILABLE, "Die Berechnung kann nicht erstellt oder bearbeitet werden, weil die Abfrage keine numerischen Kennziffern enth\u00e4lt. \u00c4ndern Sie die Abfrage so, dass sie numerische Kennziffern enth\u00e4lt."}, //German translation
    {EXC_LOAD_CALC_NAME, "Die Berechnung mit dem Namen {0} konnte nicht richtig geladen werden."}, //German translation
    {EXC_LOAD_CALC, "Die Berechnung konnte nicht richtig geladen werden."}, //German translation
    {EXC_LOAD_CALC_ID, "Die Berechnung mit ID {0} konnte nicht richtig geladen werden."}, //German translation
    {EXC_INVALID_MEASURE, "Ung\u00fcltige Kennziffern angegeben: {0}."}, //German translation
    {EXC_INVALID_MEMBER, "Ung\u00fcltiges Element angegeben: {0}."}, //German translation

    // the number formats
    {PERCENT_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS},
    {PERCENT_NUMBER_FORMAT_STRING, "999G990D99V99%"},
    {DEFAULT_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS},
    {DEFAULT_NUMBER_FORMAT_STRING, "999G990D99"},
    {CURRENCY_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS},
    {CURRENCY_NUMBER_FORMAT_STRING, "L999G990D99"},

    // default text
    {"defaultWizardTitle", "Berechnungs-Assistent"}, // German translation

    //button labels
    {"btnOK", "OK"},
    {"btnApply", "Anwenden"}, // German translation
    {"btnCancel", "Abbrechen"},
    {"btnHelp", "Hilfe"}, // German translation
    {"btnClose", "Schlie\u00dfen"}, // German translation
    {"btnYes", "Ja"}, // German translation
    {"btnNo", "Nein"}, // German translation
    {"btnMultiMeas", "Mehrere Gr\u00f6\u00dfen..."}, // German translation
    {"btnOptions", "&Optionen..."}, // German translation
    {"btnBrowse", "&Durchsuchen..."}, // German translation

    //Wizard navigation
    {"btnNext", "Weiter"}, // German translation
    {"btnBack", "Zur\u00fcck"},
    {"btnFinish", "Beenden"}, // German translation

    // ObjectListPanel
    {"tblHdrLblDimension", "Dimension"}, // German translation
    {"tblHdrLblDescription", "Beschreibung"}, // German translation

    // choose dimension panel
    {"titleChooseDim", "Dimension w\u00e4hlen"}, // German translation
    {"descriptionChooseDim", "W\u00e4hlen Sie die Dimension, der die Berechnung hinzugef\u00fcgt werden soll."}, // German translation

 // choose hierarchy panel
    {"tblHdrLblHierarchy", "Hierarchie"}, // German translation
    {"tblHdrLblHierarchyDesc", "Beschreibung"}, // German translation
    {"titleChooseHierarchy", "Hierarchie w\u00e4hlen"}, // German translation
    {"descriptionChooseHierarchy", "W\u00e4hlen Sie die Hierarchie, auf der die Berechnung basieren soll."}, // German translation

    //choose level panel
    {"tblHdrLblLevel", "Ebene"}, // German translation
    {"tblHdrLblLevelDesc", "Beschreibung"}, // German translation
    {"titleChooseLevel", "Ebene w\u00e4hlen"}, // German translation
    {"descriptionChooseLevel", "W\u00e4hlen Sie die Ebene, auf der die Berechnung basieren soll."}, // German translation

    //choose function panel
        {"tblHdrLblFunction", "Funktion"}, // German translation
        {"titleChooseFunction", "Funktion w\u00e4hlen"}, // German translation
        {"descriptionChooseFunction", "W\u00e4hlen Sie die Funktion, die dem benutzerdefinierten Ausdruck hinzugef\u00fcgt werden soll."}, // German translation


    // Calc Builder Welcome Panel
    {"CALCBUILDER_WELCOMETITLE", "Willkommen beim Berechnungs-Assistenten"}, // German translation

    {"CALCBUILDER_WELCOMEINFO", "Mit diesem Builder k\u00f6nnen Sie Berechnungen erstellen. Wenn Sie eine Berechnung erstellt haben, k\u00f6nnen Sie diese wie jedes andere Element verwenden. Sie k\u00f6nnen die Berechnung beispielsweise in einer Tabelle, einer Kreuztabelle oder einem Diagramm anzeigen."}, // German translation

    {"CALCBUILDER_WELCOMESTEP1", "Schritt 1 - Benennen Sie die Berechnung, und w\u00e4hlen Sie einen Berechnungstyp."}, // German translation

    {"CALCBUILDER_WELCOMESTEP2", "Schritt 2 - W\u00e4hlen Sie die Elemente aus, und geben Sie Werte zur Definition der Berechnung ein."}, // German translation
    {"CALCBUILDER_WELCOMESTEP3", "Schritt 3 - W\u00e4hlen Sie den Speicherort f\u00fcr die Berechnung."}, // German translation
    {"CALCBUILDER_WELCOMESTEP4", "Schritt 4 - F\u00fcgen Sie die Berechnung zu Hierarchien hinzu."}, // German translation

    // Calc Builder Name Panel
    {"CALCBUILDER_NAMETYPETITLE", "Name und Typ"}, // German translation

    {"CALCBUILDER_NAMEWHATDIM", "Welcher Dimension m\u00f6chten Sie diese Berechnung hinzuf\u00fcgen?"}, // German translation

    {"CALCBUILDER_NAMEDIMNAME", "Berechnung hinzuf\u00fcgen zu {0}."}, // German translation

    {"CALCBUILDER_NAMEWHATCALC", "&Wie m\u00f6chten Sie diese Berechnung benennen?"}, // German translation

    {"CALCBUILDER_NAMEWHATCALCTYPE", "Welchen Berechnungstyp m\u00f6chten Sie erstellen?"}, // German translation

    {"CALCBUILDER_NAMECALCTYPE", "&Berechnungstyp:"}, // German translation

    {"CALCBUILDER_NAMECALCDESC", "Beschreibung"}, // German translation

    {"CALCBUILDER_NAMECALCTYPEDEFDESC", "Beschreibung des ausgew\u00e4hlten Berechnungstyps."}, // German translation

    // CustomAggregate Panel
    {"custAggPanelTitle", "Aggregat"}, // German translation

    {"custAggPanelDesc", "Welche Elemente sollen in dem benutzerdefinierten Aggregat verwendet werden?"}, // German translation
    
    {"custAggQueryOptions", "Soll die Abfrage jedes Mal erneut ausgef\u00fchrt werden, wenn dieses Aggregat verwendet wird?"}, // German translation

    {"custAggRerunQuery", "Ja, Abfrage jedes Mal erneut ausf\u00fchren"}, // German translation

    {"custAggUseSameList", "Nein, immer die gleiche Liste verwenden"}, // German translation

    {"CALCBUILDER_TMPLSHOWFORMULA", "Formel anzeigen"}, // German translation

    {"CALCBUILDER_CALCULATION", "Berechnung"}, // German translation

    {"CALCBUILDER_TMPLWANNACUSTOMIZE", "M\u00f6chten Sie diese Berechnung anpassen?"}, // German translation

    // multimeasure dialog
    {"titleMultiMeasure", "Berechnung mit mehreren Gr\u00f6\u00dfen"}, // German translation

    //info on multimeasure dialog
    {"infoMultiMeasure1", "W\u00e4hlen Sie die Gr\u00f6\u00dfen aus, auf denen Ihre Berechnung basieren soll."}, // German translation

    {"infoMultiMeasure2", "Eine neue Berechnung wird basierend auf der jeweils ausgew\u00e4hlten Gr\u00f6\u00dfe erstellt."}, // German translation

    //column header for list of measure to choose
    {"fromTitleMultiMeasure", "Verf\u00fcgbare Gr\u00f6\u00dfen"}, // German translation

    //column header for list of chosen measures
    {"toTitleMultiMeasure", "Ausgew\u00e4hlte Gr\u00f6\u00dfen"}, // German translation

    // formula dialog
    {"formulaDlgTitle", "Formel anzeigen"}, // German translation

    // custAggregate panel, for single measure
    {"custAggTemplateDesc", "Wie sollen die Elemente in dem benutzerdefinierten Aggregat aggregiert werden?"}, // German translation

    //tabbed version
    // calc customize wizard title
    {"customCalcWizardTitle", "Berechnung anpassen"}, // German translation

    // customCalc panel title
    {"customCalcTabbedTitle", "Formel"}, // German translation

    // calc customize wizard description
    {"customCalcWizardLabel", "Passen Sie die Berechnung an, indem Sie Elemente oder Funktionen ausw\u00e4hlen, den Rechner verwenden oder die Formel eingeben."}, // German translation

    // customCalc panel description
    {"customCalcTabbedLabel", "Berechnungsformel anpassen"}, // German translation

    // label above text area in customCalc panel
    {"CALCBUILDER_CUSTCALCLABEL", "Berechnungsformel:"}, // German translation

    // unknown token dialog, part 1
    {"unknownToken", "Folgende(s) Element(e) wurde(n) nicht erkannt."}, // German translation

    // unknown token dialog, part 2
    {"unknownTokenContinue", "M\u00f6chten Sie fortfahren?"}, // German translation

    // customize expression
    {"customizeExprInfo", "Wenn Sie die Berechnung anpassen, k\u00f6nnen Sie m\u00f6glicherweise nicht zur Registerkarte {0} zur\u00fcckkehren."}, // German translation

    // customize expression
    {"customizeExprWarning", "Die \u00c4nderungen sind nicht mit der Berechnung {0} kompatibel. Wenn Sie die \u00c4nderungen beibehalten, k\u00f6nnen Sie die Berechnung nicht mehr als {1} bearbeiten. M\u00f6chten Sie die \u00c4nderungen beibehalten?"}, // German translation

    //customize expression
    {"customizeExprWarning2", "Die \u00c4nderungen sind nicht mit der Berechnung kompatibel. Wenn Sie die \u00c4nderungen beibehalten, k\u00f6nnen Sie die Berechnung nicht mehr als Vorlage bearbeiten. M\u00f6chten Sie die \u00c4nderungen beibehalten?"}, // German translation

    // custom calc items list title
    {"CALCBUILDER_CUSTOMCALCITEMSTITLE", "Elemente"}, // German translation

    // button to click to add qualifiers.
    {"CALCBUILDER_CUSTOMCALCITEMSQUALIFY", "Spezifizieren..."}, // German translation

    // item tree node label for measures
    {"CALCBUILDER_CUSTOMCALCITEMSMEASURES", "Gr\u00f6\u00dfen"}, // German translation

    // item tree node label for dimensions
    {"CALCBUILDER_CUSTOMCALCITEMSDIMENSIONS", "Dimensionen"}, // German translation

    // confirm overwriting a custom calculation
    {"confirmCustomCalc", "Alle \u00c4nderungen der Berechnung gehen verloren. M\u00f6chten Sie fortfahren?"}, // German translation

    //title for the qualify dialog box
    {"qualifyTitle", "Geben Sie die Werte von {0} an, auf denen die Berechnung f\u00fcr jede der nachstehenden Dimensionen basieren soll."}, // German translation

    // column header for dimension column in qualify dialog box
    {"qualifyDimColTitle", "Dimension"}, // German translation

    // column header for member column in qualify dialog box
    {"qualifyDimMemberTitle", "Berechnung basieren lassen auf"}, // German translation

    // custom calc function list title
    {"CALCBUILDER_CUSTOMCALCFUNCTITLE", "Funktionen"}, // German translation

    // calculator borderpanel title
    {"CALCBUILDER_CALCULATORTITLE", "Rechner"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPDISPLAY", "Rechneranzeige"}, // German translation

    //back button label
    {"CALCBUILDER_CALCULATORBACK", "Zur\u00fcck"},

    {"CALCBUILDER_CALCTOOLTIPBACK", "R\u00fccktaste"}, // German translation

    //CE button label
    {"CALCBUILDER_CALCULATORCE", "CE"},
    {"CALCBUILDER_CALCTOOLTIPCE", "Anzeige l\u00f6schen"}, // German translation

    // clear button
    {"CALCBUILDER_CALCULATORCLEAR", "L\u00f6schen"}, // German translation
    {"CALCBUILDER_CALCTOOLTIPCLEAR", "Rechnerinhalt l\u00f6schen"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPNUMBER", "Zahl"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPCHSIGN", "Vorzeichen \u00e4ndern"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPDECIMAL", "Dezimalpunkt"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPDIVIDE", "Dividiert"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPMULTIPLY", "Multipliziert"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPSUBTRACT", "Subtrahiert"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPADD", "Addiert"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPPERCENTAGE", "Prozentsatz"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPCALCULATE", "Berechnen"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPLPAREN", "Linke Klammer"}, // German translation

    {"CALCBUILDER_CALCTOOLTIPRPAREN", "Rechte Klammer"}, // German translation

    {"CALCBUILDER_CALCULATORRESULT", "Ergebnis"}, // German translation

    {"CALCBUILDER_CALCULATOREXPRESSION", "Ausdruck"}, // German translation

    {"CALCBUILDER_CALCULATOREVALERROR", "Fehler bei der Auswertung des Ausdrucks."}, // German translation
    {"CALCBUILDER_CALCULATORDIVBYZERO", "Dividieren durch Null nicht m\u00f6glich."}, // German translation

    // Calc Builder save panel
    {"savePanelWizardTitle", "Speichern"}, // German translation
    {"savePanelTabbedTitle", "Allgemein"}, // German translation

    {"CALCBUILDER_SAVECALCINFO", "Geben Sie die Namen und eine Beschreibung f\u00fcr die Berechnung ein."}, // German translation

    {"CALCBUILDER_SAVECALCNAME", "&Name:"}, // German translation

    {"CALCBUILDER_SAVECALCSHORTNAME", "&Kurze Beschriftung:"}, // German translation

    {"CALCBUILDER_SAVECALCLONGNAME", "&Lange Beschriftung:"}, // German translation

    {"CALCBUILDER_SAVECALCMULTIMEAS", "Hinweis: Die kurzen und langen Namen der Gr\u00f6\u00dfen, auf denen Ihre Berechnungen basieren, werden an die kurzen und langen Namen, die Sie eingeben, angeh\u00e4ngt."}, // German translation

    {"CALCBUILDER_SAVECALCDESCRIPTION", "&Beschreibung:"}, // German translation

    {"CALCBUILDER_SAVECALCWHERE", "&Wo soll diese Berechnung gespeichert werden?"}, // German translation

    {"CALCBUILDER_SAVECALCCURQUERY", "Nur als Bestandteil der aktuellen Abfrage speichern"}, //German translation

    {"CALCBUILDER_SAVECALCINFOLDER", "Speichern in:"}, // German translation

    {"defaultSavedLocation", "<root>/"},
    {"rootFolder", ""},

    //New Calc type
    {"Advanced Arithmetic", "Erweiterte arithmetische Funktionen"}, // German translation
    {"Basic Arithmetic", "Arithmetische Standardfunktionen"}, // German translation
    {"Custom", "Benutzerdefiniert"}, // German translation
    {"Financial", "Finanzfunktionen"}, // German translation
    {"Prior/Future Comparison", "Vergleich Vorperiode/Folgeperiode"}, // German translation
    {"Time Frame", "Zeitrahmen"}, // German translation

    //Panel Labels
    {"MeasureLbl", "&Gr\u00f6\u00dfe:"}, // German translation
    {"MovingInclPreviousLbl", "Vorherige &aufnehmen"}, // German translation
    {"fiscalYearLbl", "Gesch\u00e4ftsjahr"}, // German translation
    {"calendarYearLbl", "Kalenderjahr"}, // German translation
    {"baseMeasureLbl", "Basisgr\u00f6\u00dfe:"}, // German translation
    {"targetMeasureLbl", "Zielgr\u00f6\u00dfe:"}, // German translation
    {"TimeOver", "&\u00dcber:"}, // German translation
    {"TimeIn", "&In:"}, // German translation
    {"OverTimeIn", "Im &Laufe der Zeit in:"}, // German translation

    //custom slate titles for single measure
    {"LagTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll der Wert der Vorperiode berechnet werden?"}, // German translation

    {"LagTimePanel", "Vorherige Werte zur\u00fcckgeben:"}, // German translation

    {"LagPeriodTitle", "&Aus:"}, // German translation

    {"LagYearAgoLbl", "Vor&jahr"}, // German translation

    {"LagPeriodAgoLbl", "Vor&periode"}, // German translation

    {"LagPercentTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll der prozentuale Unterschied berechnet werden?"}, // German translation

    {"LagPercentTimePanel", "Prozentualen Unterschied auf Basis von Werten berechnen:"}, // German translation

    {"LagPercentPeriodTitle", "&Aus:"}, // German translation

    {"LagPercentYearAgoLbl", "Vor&jahr"}, // German translation

    {"LagPercentPeriodAgoLbl", "Vor&periode"}, // German translation

    {"LagDifferenceTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll der Unterschied berechnet werden?"}, // German translation

    {"LagDifferenceTimePanel", "Unterschied auf Basis von Werten berechnen:"}, // German translation

    {"LagDifferencePeriodTitle", "&Aus:"}, // German translation

    {"LagDifferenceYearAgoLbl", "Vor&jahr"}, // German translation

    {"LagDifferencePeriodAgoLbl", "Vor&periode"}, // German translation

    {"LeadTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll der Wert der Folgeperiode berechnet werden?"}, // German translation

    {"LeadTimePanel", "R\u00fcckgabewerte:"}, // German translation

    {"LeadPeriodTitle", "&Aus:"}, // German translation

    {"LeadYearAheadLbl", "&Folgejahr"}, // German translation

    {"LeadPeriodAheadLbl", "&Folgeperiode"}, // German translation

    {"yearToDateTitle", "F\u00fcr welche Gr\u00f6\u00dfe sollen die Werte berechnet werden?"}, // German translation

    {"yearToDateTimePanel", "Werte f\u00fcr Jahr bis dato berechnen:"}, // German translation

    {"yearToDatePeriodTitle", "Soll die Berechnung der Werte auf dem Gesch\u00e4ftsjahr oder dem Kalenderjahr basieren?"}, // German translation

    {"yearToGoBaseMeasTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll das verbleibende  Jahresziel berechnet werden?"}, // German translation

    {"yearToGoTargetMeasTitle", "Welche Gr\u00f6\u00dfe enth\u00e4lt die Zielwerte f\u00fcr diese Gr\u00f6\u00dfe?"}, // German translation

    {"yearToGoPeriodTitle", "Soll die Berechnung der Werte auf dem Gesch\u00e4ftsjahr oder dem Kalenderjahr basieren?"}, // German translation

    {"MovingAvgTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll der gleitende Durchschnitt berechnet werden?"}, // German translation

    {"MovingAvgTimePanel", "Gleitenden Durchschnitt auf Basis von Werten berechnen:"}, // German translation

    {"MovingAvgPeriodTitle", "Wie viele Zeitperioden sollen in den gleitenden Durchschnitt einbezogen werden?"}, // German translation

    {"MovingMinTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll das gleitende Minimum berechnet werden?"}, // German translation

    {"MovingMinTimePanel", "Gleitendes Minimum auf Basis von Werten berechnen:"}, // German translation

    {"MovingMinPeriodTitle", "Wie viele Zeitperioden sollen in das gleitende Minimum einbezogen werden?"}, // German translation

    {"MovingMaxTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll das gleitende Maximum berechnet werden?"}, // German translation

    {"MovingMaxTimePanel", "Gleitendes Maximum auf Basis von Werten berechnen:"}, // German translation

    {"MovingMaxPeriodTitle", "Wie viele Zeitperioden sollen in das gleitende Maximum einbezogen werden?"}, // German translation

    {"MovingTotalTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll die gleitende Summe berechnet werden?"}, // German translation

    {"MovingTotalTimePanel", "Gleitende Summe auf Basis von Werten berechnen:"}, // German translation

    {"MovingTotalPeriodTitle", "Wie viele Zeitperioden sollen in die gleitende Summe einbezogen werden?"}, // German translation

    {"cumulativeTotalTitle", "F\u00fcr welche Gr\u00f6\u00dfe soll die kumulierte Summe berechnet werden?"}, // German translation
    {"cumTotalDimension", "&\u00dcber:"}, // German translation
    {"cumTotalOverTimeIn", "Im &Laufe der Zeit in:"}, // German translation
    {"cumTotalHierarchy", "&In:"}, // German translation
    {"cumTotalLevel", "&Um:"}, // German translation
    {"cumTotalStartDimMember", "&Ausgangspunkt:"}, // German translation
    {"cumTotalWithinLevel", "&Ebene"}, // German translation
    {"cumTotalWithin", "Innerhalb:"}, // German translation
    {"cumTotalWithinParent", "&\u00dcbergeordnetes Objekt"}, // German translation
    {"cumTotalWithinTotal", "&Total"}, // German translation
    {"cumTotalMeasure", "A&kumulieren"}, // German translation

    // Custom slate titles for multiple measures
    {"AdditionLeftOp", "Hinzu&f\u00fcgen:"}, // German translation
    {"AdditionRightOp", "&An:"},// German translation
    {"SubtractionLeftOp", "&Wert:"}, // German translation
    {"SubtractionRightOp", "&Minus:"}, // German translation
    {"MultiplicationLeftOp", "&Multiplizieren:"}, // German translation
    {"MultiplicationRightOp", "&Von:"}, // German translation
    {"DivisionLeftOp", "&Dividieren:"}, // German translation
    {"DivisionRightOp", "&Von:"}, // German translation
    {"RatioLeftOp", "&Verh\u00e4ltnis von:"}, // German translation
    {"RatioRightOp", "&Zu:"}, // German translation

    //Cumulative total
    {"cumulativeTotalShortDesc", "Cumulative Total"},
    {"cumulativeTotalMediumDesc", "Kumulierte Summe"}, // German translation
    {"cumulativeTotalLongDesc", "Gibt die kumulative Summe der Gr\u00f6\u00dfendaten \u00fcber Zeitr\u00e4ume innerhalb jeder Ebene zur\u00fcck."}, // German translation

    //Index Measure panel
    {"indexMeasure", "&Index:"},
    {"indexDimension", "&Von:"},
    {"indexHierarchy", "&In:"},
    {"indexTimeStartAt", "Be&ginn um f\u00fcr:"},
    {"indexTimeStartAtMany", "&Beginn um:"},
    {"indexBaseDimMemberTitle", "&Basiert auf {0} f\u00fcr:"},
    {"indexBaseDimMemberDefTitle", "&Basiert auf:"},
    {"indexBaseDimMemberFor", "F\u00fc&r:"},

    //Percent Markup Measure panel
    {"PercentMarkupLeftOp", "&Prozentuale Erh\u00f6hung von:"},
    {"PercentMarkupRightOp", "&Aus:"},

    //Percent Variance Measure panel
    {"PercentVarianceLeftOp", "Ba&sisgr\u00f6\u00dfe:" },
    {"PercentVarianceRightOp", "&Zielgr\u00f6\u00dfe:"},

    //Rank Measure panel
    {"rankDimension", "&Rang:"},
    {"rankHierarchy", "&In:"},
    {"rankLevel", "&Bei"},
    {"rankMeasure", "&Basiert auf:"},
    {"rankOrder", "&Reihenfolge:"},
    {"rankWithin", "Innerhalb:"},
    {"rankWithinLevel", "Eb&ene"},
    {"rankWithinParent", "&\u00dcbergeordnetes Objekt"},
    {"rankWithinTotal", "Tota&l"},
    {"rankAscending", "Aufsteigend"},
    {"rankDescending", "Absteigend"},

    //Share Measure panel
    {"shareMeasName", "A&nteil von:"},
    {"shareDimension", "&F\u00fcr:"},
    {"shareDimensionMember", "&F\u00fcr:"},
    {"shareHierarchy", "&In:"},
    {"shareRelativeTo", "In Prozent von:"},
    {"shareTotal", "&Total"},
    {"shareParent", "&\u00dcbergeordnetes Objekt"},
    {"shareLevel", "&Ebene"},
    {"shareMember", "&Element:"},

    //Variance Measure panel
    {"VarianceLeftOp", "Bas&isgr\u00f6\u00dfe:" },
    {"VarianceRightOp", "&Zielgr\u00f6\u00dfe:"},

    // choose level or all levels panel
    {"allLevels", "Alle Ebenen"}, // German translation
    {"listHierarchy", "Auflisten"}, // German translation

    // calc types that show up in the ComboBox.
    {"CustomShortDesc", "Custom"},
    {"CustomMediumDesc", "Benutzerdefiniert"}, // German translation
    {"CustomLongDesc", "Erstellt eine neue Berechnung, indem Elemente oder Funktionen ausgew\u00e4hlt werden oder die Formel eingegeben wird."}, // German translation

    //Prior/Future Comparison
    {"LagShortDesc", "Prior Value"},
    {"LagMediumDesc", "Wert der Vorperiode"}, // German translation
    {"LagLongDesc", "Gibt einen Gr\u00f6\u00dfenwert aus einem fr\u00fcheren Zeitraum zur\u00fcck"}, // German translation
    {"LagDifferenceShortDesc", "Difference from Prior Period"},
    {"LagDifferenceMediumDesc", "Unterschied gegen\u00fcber der Vorperiode"}, // German translation
    {"LagDifferenceLongDesc", "Gibt die Differenz zwischen dem aktuellen Wert einer Gr\u00f6\u00dfe und dem Wert dieser Gr\u00f6\u00dfe aus einer Vorperiode zur\u00fcck."}, // German translation
    {"LagPercentShortDesc", "Percent Difference from Prior Period"},
    {"LagPercentMediumDesc", "Prozentualer Unterschied gegen\u00fcber der Vorperiode"}, // German translation
    {"LagPercentLongDesc", "Gibt die prozentuale Differenz zwischen dem aktuellen Wert einer Gr\u00f6\u00dfe und dem Wert dieser Gr\u00f6\u00dfe aus einer Vorperiode zur\u00fcck. "}, // German translation
    {"LeadShortDesc", "Future Value"},

    {"LeadMediumDesc", "Wert der Folgeperiode"}, // German translation
    {"LeadLongDesc", "Gibt den Wert eines Elements f\u00fcr einen zuk\u00fcnftigen Zeitraum zur\u00fcck."}, // German translation

    //Time Frame
    {"YearToDateShortDesc", "Year To Date"},
    {"YearToDateMediumDesc", "Jahr bis dato"}, // German translation
    {"YearToDateLongDesc", "Summiert Gr\u00f6\u00dfendaten \u00fcber Zeitr\u00e4ume, um kumulative Gr\u00f6\u00dfendaten zu erstellen."}, // German translation
    {"YearToGoShortDesc", "Year To Go"},
    {"YearToGoMediumDesc", "Verbleibendes Jahresziel"}, // German translation
    {"YearToGoLongDesc", "Berechnet den Unterschied zwischen dem Wert f\u00fcr das aktuelle Jahr bis dato und dem Ziel f\u00fcr das Jahr."}, // German translation
    {"MovingAverageShortDesc", "Moving Average"},
    {"MovingAverageMediumDesc", "Gleitender Durchschnitt"}, // German translation
    {"MovingAverageLongDesc", "Gibt den Durchschnittswert f\u00fcr eine Gr\u00f6\u00dfe \u00fcber gleitende Zeitr\u00e4ume zur\u00fcck."}, // German translation
    {"MovingMinimumShortDesc", "Moving Minimum"},
    {"MovingMinimumMediumDesc", "Gleitendes Minimum"}, // German translation
    {"MovingMinimumLongDesc", "Gibt den Mindestwert f\u00fcr eine Gr\u00f6\u00dfe \u00fcber gleitende Zeitr\u00e4ume zur\u00fcck."}, // German translation
    {"MovingMaximumShortDesc", "Moving Maximum"},
    {"MovingMaximumMediumDesc", "Gleitendes Maximum"}, // German translation
    {"MovingMaximumLongDesc", "Gibt den H\u00f6chstwert f\u00fcr eine Gr\u00f6\u00dfe \u00fcber gleitende Zeitr\u00e4ume zur\u00fcck."}, // German translation
    {"MovingTotalShortDesc", "Moving Total"},
    {"MovingTotalMediumDesc", "Gleitende Summe"}, // German translation
    {"MovingTotalLongDesc", "Gibt die Summe f\u00fcr eine Gr\u00f6\u00dfe \u00fcber gleitende Zeitr\u00e4ume zur\u00fcck."}, // German translation

    // time period labels
    {"timeCalcPeriods", "Perioden"},
    {"timeCalcPeriodsAgo", "Vorperioden"},
    {"timeCalcPeriodsAhead", "Folgeperioden"},
    {"timeCalcDay", "Tag"},
    {"timeCalcWeek", "Woche"},
    {"timeCalcMonth", "Monat"},
    {"timeCalcQuarter", "Quartal"},
    {"timeCalcYear", "Jahr"},

    // Calculation Types
    {"Addition", "+"},
    {"AdditionShortDesc", "Addition"},
    {"AdditionMediumDesc", "Addition"},
    {"AdditionLongDesc", "Addiert entweder zwei Gr\u00f6\u00dfen oder eine Gr\u00f6\u00dfe und eine Zahl."}, // German translation
    {"Division", "/"},
    {"DivisionShortDesc", "Division"},
    {"DivisionMediumDesc", "Division"},
    {"DivisionLongDesc", "Dividiert entweder zwei Gr\u00f6\u00dfen oder eine Gr\u00f6\u00dfe und eine Zahl."}, // German translation
    {"Multiplication", "*"},
    {"MultiplicationShortDesc", "Multiplication"},
    {"MultiplicationMediumDesc", "Multiplikation"}, // German translation
    {"MultiplicationLongDesc", "Multipliziert entweder zwei Gr\u00f6\u00dfen oder eine Gr\u00f6\u00dfe und eine Zahl."}, // German translation
    {"Subtraction", "-"},
    {"SubtractionShortDesc", "Subtraction"},
    {"SubtractionMediumDesc", "Subtraktion"}, // German translation
    {"SubtractionLongDesc", "Subtrahiert entweder zwei Gr\u00f6\u00dfen oder eine Gr\u00f6\u00dfe und eine Zahl."}, // German translation
    {"RatioShortDesc", "Ratio"},
    {"RatioMediumDesc", "Verh\u00e4ltnis"}, // German translation
    {"RatioLongDesc", "Dividiert eine Gr\u00f6\u00dfe durch eine andere."}, // German translation
    {"DifferenceShortDesc", "Difference"},
    {"DifferenceMediumDesc", "Unterschied"}, // German translation
    {"DifferenceLongDesc", "Berechnet den Unterschied zwischen zwei Elementen."}, // German translation
    {"IndexShortDesc", "Index"},
    {"IndexMediumDesc", "Index"},
    {"IndexLongDesc", "Gibt das Verh\u00e4ltnis eines Gr\u00f6\u00dfenwertes in Prozent eines Baseline-Wertes f\u00fcr diese Gr\u00f6\u00dfe zur\u00fcck."}, // German translation
    {"PercentDiffShortDesc", "Percent Difference"},
    {"PercentDiffMediumDesc", "Prozentualer Unterschied"}, // German translation
    {"PercentDiffLongDesc", "Berechnet den prozentualen Unterschied zwischen zwei Elementen."}, // German translation
    {"PercentMarkupShortDesc", "Percent Markup"},
    {"PercentMarkupMediumDesc", "Prozentuale Erh\u00f6hung"}, // German translation
    {"PercentMarkupLongDesc", "Gibt die prozentuale Erh\u00f6hung zwischen zwei Gr\u00f6\u00dfen zur\u00fcck."}, // German translation
    {"PercentVarianceShortDesc", "Percent Variance"},
    {"PercentVarianceMediumDesc", "Prozentuale Abweichung"}, // German translation
    {"PercentVarianceLongDesc", "Gibt die prozentuale Differenz zwischen zwei Gr\u00f6\u00dfen zur\u00fcck."}, // German translation
    {"RankShortDesc", "Rank"},
    {"RankMediumDesc", "Rang"}, // German translation
    {"RankLongDesc", "Gibt den numerischen Rangfolgenwert jedes Dimensionselements basierend auf dem Wert der angegebenen Gr\u00f6\u00dfe zur\u00fcck."}, // German translation
    {"ShareShortDesc", "Share"},
    {"ShareMediumDesc", "Anteil"}, // German translation
    {"ShareLongDesc", "Gibt das Verh\u00e4ltnis zwischen einem Gr\u00f6\u00dfenwert und demselben Gr\u00f6\u00dfenwert f\u00fcr ein anderes Dimensionselement oder eine andere Ebene zur\u00fcck."}, // German translation
    {"VarianceShortDesc", "Variance"},
    {"VarianceMediumDesc", "Abweichung"}, // German translation
    {"VarianceLongDesc", "Gibt die Differenz zwischen zwei Gr\u00f6\u00dfen zur\u00fcck."}, // German translation
    {"NPVShortDesc", "Net Present Value"},
    {"NPVMediumDesc", "Kapitalwert"}, // German translation
    {"NPVLongDesc", "Berechnet den Kapitalwert f\u00fcr eine Reihe von Cashflows.\n\nDiese Funktion wird momentan nicht unterst\u00fctzt."}, // German translation
    {"IRRShortDesc", "Internal Rate Of Return"},
    {"IRRMediumDesc", "Interne Rendite"}, // German translation
    {"IRRLongDesc", "Berechnet die interne Rendite f\u00fcr eine Reihe von Cashflows.\n\nDiese Funktion wird momentan nicht unterst\u00fctzt."}, // German translation
    {"DeprDeclShortDesc", "Depreciation Declining"},
    {"DeprDeclMediumDesc", "Degressive Abschreibung"}, // German translation 
    {"DeprDeclLongDesc", "Berechnet die Abschreibungsaufwendungen f\u00fcr Verm\u00f6genswerte nach der degressiven Abschreibung.\n\nDiese Funktion wird momentan nicht unterst\u00fctzt."}, // German translation 
    {"DeprStShortDesc", "Depreciation Straight"},
    {"DeprStMediumDesc", "Lineare Abschreibung"}, // German translation 
    {"DeprStLongDesc", "Berechnet die Abschreibungsaufwendungen f\u00fcr Verm\u00f6genswerte nach der linearen Abschreibung.\n\nDiese Funktion wird momentan nicht unterst\u00fctzt."}, // German translation 
    {"DeprCombShortDesc", "Depreciation Combination"},
    {"DeprCombMediumDesc", "Kombinierte Abschreibung"}, // German translation 
    {"DeprCombLongDesc", "Berechnet die Abschreibungsaufwendungen f\u00fcr Verm\u00f6genswerte nach einer Kombination aus der degressiven und linearen Abschreibung.\n\nDiese Funktion wird momentan nicht unterst\u00fctzt."}, // German translation 
    {"DeprSoydShortDesc", "Depreciation Soyd"},
    {"DeprSoydMediumDesc", "Digitale Abschreibung"}, // German translation
    {"DeprSoydLongDesc", "Berechnet die Abschreibungsaufwendungen f\u00fcr Verm\u00f6genswerte nach der arithmetisch-degressiven (digitalen) Abschreibung.\n\nDiese Funktion wird momentan nicht unterst\u00fctzt."}, // German translation
    {"GrowthRateShortDesc", "Growth Rate"},
    {"GrowthRateMediumDesc", "Zuwachsrate"}, // German translation
    {"GrowthRateLongDesc", "Gibt die Zuwachsrate unter Ber\u00fccksichtigung von Zinseszinsen im Laufe der Zeit zur\u00fcck.\n\nDiese Funktion wird momentan nicht unterst\u00fctzt."}, // German translation

    {"AggregateShortDesc", "CustomAggregate"},
    {"AggregateMediumDesc", "Benutzerdefiniertes Aggregat"},
    {"AggregateLongDesc", "Erstellt einen Schritt f\u00fcr ein benutzerdefiniertes Aggregat."},
    {"TotalShortDesc", "Total"},
    {"TotalMediumDesc", "Summe"},
    {"TotalLongDesc", "Die Gesamtsumme aller Werte eines Ausdrucks."},
    {"AverageShortDesc", "Average"},
    {"AverageMediumDesc", "Durchschnitt"},
    {"AverageLongDesc", "Durchschnitt aller Werte eines Ausdrucks."},
    {"MinimumShortDesc", "Minimum"},
    {"MinimumMediumDesc", "Minimum"},
    {"MinimumLongDesc", "Kleinerer Wert der Ausdr\u00fccke."},
    {"MaximumShortDesc", "Maximum"},
    {"MaximumMediumDesc", "Maximum"},
    {"MaximumLongDesc", "Gr\u00f6\u00dferer Wert der Ausdr\u00fccke."},
    {"CountShortDesc", "Count"},
    {"CountMediumDesc", "Anzahl"},
    {"CountLongDesc", "Die Anzahl der Werte eines Ausdrucks."},
    {"PercentOfTotalShortDesc", "Percent Of Total"},
    {"PercentOfTotalMediumDesc", "Prozentualer Anteil der Gesamtsumme"}, // German translation
    {"PercentOfTotalLongDesc", "Berechnet den prozentualen Anteil der Gesamtsumme f\u00fcr jeden Wert des Ausdrucks."}, // German translation

  };
  
  /**
   * Returns the shared static array itself, not a copy. ListResourceBundle reads it once, when it
   * builds its lookup map on the first lookup. After that, changes made to the array's rows are
   * not seen by lookups on this bundle instance.
   */
  public Object[][] getContents() {
    return m_resources;
  }
}
