/*
 * Provides the English texts of the calculation client as a ListResourceBundle whose only lookup
 * data is the two-column table m_resources, returned by getContents. Entries come in three sorts:
 * error and warning messages keyed by BIB- codes that are built from a prefix and a number,
 * number-format entries keyed by the *NumFmtType and *NumFmtStr constants, and plain string keys
 * such as button labels, panel titles and calculation-type descriptions. Callers find a text by
 * key, as TimeCumulativeTotalStepView does with CalcBuilder.getIntlString("cumTotalWithin") for
 * its "Within:" label. Some messages hold {0} or {1} placeholders that the caller must fill before
 * showing them.
 */
package oracle.dss.calculation.client.resource;

import java.util.ListResourceBundle;

/**
 * English base bundle of the calculation client: the texts of the calculation builder, its step
 * views and its error messages. ResourceBundle.getBundle falls back to this class when no bundle
 * of the requested locale holds a key, so it carries every key of the translations beside it.
 */
public class CalculationClientBundle extends ListResourceBundle
{

  // number format types
  static public final String NUMBER_FORMAT_TYPE_OEO = "OEO";
  /**
   * Values that may be stored under the *NumFmtType keys. The table below pairs all three kinds
   * of format (percent, default, currency) with NUMBER_FORMAT_TYPE_BIBEANS.
   */
  static public final String NUMBER_FORMAT_TYPE_ORACLE = "Oracle";
  /**
   * This is the only one of the three type constants that appears in m_resources. It appears there
   * as a value, never as a key, so getString(PERCENT_NUMBER_FORMAT_TYPE) returns the string
   * "BIBeans". NUMBER_FORMAT_TYPE_OEO and NUMBER_FORMAT_TYPE_ORACLE are declared but are stored
   * under no key in this table.
   */
  static public final String NUMBER_FORMAT_TYPE_BIBEANS = "BIBeans";

  // errors and warnings
  static public final String BIB_EXCEPTION = "BIB-";
  /**
   * Each code is both the exception identifier and the key of its message in the table below.
   * The codes run from 15000 to 15028 with no gaps and no repeats.
   */
  static public final String EXC_METADATAMANAGER_NOT_SET = BIB_EXCEPTION + "15000";
  /**
   * BIB_EXCEPTION + "15001" is a constant expression, so this field is the compile-time constant
   * "BIB-15001". Java inlines such constants into the classes that use them, so a class compiled
   * against an old number keeps that old number until it is recompiled.
   */
  static public final String EXC_PERSISTENCE_NOT_SET = BIB_EXCEPTION + "15001";
  /**
   * "Not found" here means the step could not be obtained from a MetadataManager.
   * EXC_CALCSTEP_NOT_SET (15012) covers a different case: an attempt to edit a calculation that is
   * not defined at all.
   */
  static public final String EXC_CALCSTEP_NOT_FOUND = BIB_EXCEPTION + "15002";
  /**
   * The message takes no arguments. It only reports that the QueryContext is missing and names no
   * object.
   */
  static public final String EXC_QUERYCONTEXT_NOT_SET = BIB_EXCEPTION + "15003";
  /**
   * 15004 through 15007 cover both directions between a calculation and its XML. 15004 and 15005
   * cover calculation to ObjectNode to XML, 15006 covers a null or empty XML string, and 15007
   * covers XML back to an ObjectNode.
   */
  static public final String EXC_OBJECTNODE_NOT_CREATED = BIB_EXCEPTION + "15004";
  /**
   * This code is reached after an ObjectNode exists. It covers the later step of reading XML out
   * of that node.
   */
  static public final String EXC_XML_NOT_LOADED = BIB_EXCEPTION + "15005";
  /**
   * Both a null string and a zero-length string map to this one code. The message does not tell
   * the two apart.
   */
  static public final String EXC_XML_INVALID = BIB_EXCEPTION + "15006";
  /**
   * This is the reverse of 15004. Here the XML was given, but no ObjectNode could be built from
   * it.
   */
  static public final String EXC_OBJECTNODE_XML_INVALID = BIB_EXCEPTION + "15007";
  /**
   * The look and feel that failed is not passed into the text, so the message stays the same for
   * every look and feel.
   */
  static public final String EXC_LOOKANDFEEL_NOT_APPLIED = BIB_EXCEPTION + "15008";
  /**
   * Saving into a folder and creating the custom measure (15010) have separate codes, so a message
   * tells which of the two stages failed.
   */
  static public final String EXC_CUSTOMMEASURE_NOT_SAVED = BIB_EXCEPTION + "15009";
  /**
   * This is raised for the creation stage, before any folder is involved. Folder problems have
   * their own codes, 15009 and 15011.
   */
  static public final String EXC_CUSTOMMEASURE_NOT_CREATED = BIB_EXCEPTION + "15010";
  /**
   * Its message says the folder is looked up from the calculation step, not given directly.
   */
  static public final String EXC_FOLDER_NOT_FOUND = BIB_EXCEPTION + "15011";
  /**
   * Its message is worded for the user ("Cannot edit a calculation that is not defined."), not in
   * terms of objects.
   */
  static public final String EXC_CALCSTEP_NOT_SET = BIB_EXCEPTION + "15012";
  /**
   * This is a general code whose message carries no detail. The more specific codes around it are
   * needed to say what went wrong.
   */
  static public final String EXC_UNEXPECTED_ERROR = BIB_EXCEPTION + "15013";
  /**
   * This code covers failing to update the measure operand. EXC_BAD_OPERAND (15017) is the general
   * one for any operand that is not valid or cannot be found.
   */
  static public final String EXC_BAD_MEASURE_OPERAND = BIB_EXCEPTION + "15014";
  /**
   * The message text is "No valid time dimension was found." It takes no argument naming the
   * dimension.
   */
  static public final String EXC_BAD_TIME_DIMENSION = BIB_EXCEPTION + "15015";
  /**
   * The message speaks of the calculation panel, which is the user's name for a step view. It
   * carries no detail about which data failed.
   */
  static public final String EXC_INITIALIZE_STEPVIEW_DATA = BIB_EXCEPTION + "15016";
  /**
   * This is the general operand code. For the measure operand in particular,
   * EXC_BAD_MEASURE_OPERAND (15014) gives a narrower message.
   */
  static public final String EXC_BAD_OPERAND = BIB_EXCEPTION + "15017";
  /**
   * The table also holds a separate plain key, CALCBUILDER_CALCULATORDIVBYZERO, with its own
   * wording ("Cannot divide by zero."). Editing one text does not change the other.
   */
  static public final String EXC_DIVIDE_BY_ZERO = BIB_EXCEPTION + "15018";
  /**
   * {0}: the name that already exists.
   */
  static public final String EXC_OVERWRITE_CALCULATION = BIB_EXCEPTION + "15019";
  /**
   * {0}: the name that the calculation itself currently refers to.
   */
  static public final String EXC_CIRCULAR_REFERENCE = BIB_EXCEPTION + "15020";
  /**
   * {0}: the characters a calculation name may not contain.
   */
  static public final String EXC_INVALID_NAME = BIB_EXCEPTION + "15021";
  /**
   * Unlike EXC_INVALID_NAME (15021), this message has no {0}, so nothing needs to be filled in. It
   * reports only that the name is empty.
   */
  static public final String EXC_INVALID_NAME_NULL = BIB_EXCEPTION + "15022";
  /**
   * The text tells the user to change the query so that it holds numeric measures. It has no
   * placeholder.
   */
  static public final String EXC_NO_MEASURES_AVAILABLE = BIB_EXCEPTION + "15023";
  /**
   * {0}: the calculation name.
   */
  static public final String EXC_LOAD_CALC_NAME = BIB_EXCEPTION + "15024";
  /**
   * This is the variant with no argument, placed between the one that takes a name (15024) and the
   * one that takes an ID (15026). Use it when neither the name nor the ID of the calculation is
   * available to put into the text.
   */
  static public final String EXC_LOAD_CALC = BIB_EXCEPTION + "15025";
  /**
   * {0}: the calculation ID.
   */
  static public final String EXC_LOAD_CALC_ID = BIB_EXCEPTION + "15026";
  /**
   * {0}: the measure or measures that were rejected.
   */
  static public final String EXC_INVALID_MEASURE = BIB_EXCEPTION + "15027";
  /**
   * {0}: the member that was rejected.
   */
  static public final String EXC_INVALID_MEMBER = BIB_EXCEPTION + "15028";


  // resource keys
  static public final String PERCENT_NUMBER_FORMAT_TYPE = "PercentNumFmtType"; //NOI18N
  /**
   * The format keys come in pairs, a type key and a string key, for each of three kinds: percent,
   * default and currency. For example, getString(PERCENT_NUMBER_FORMAT_TYPE) gives "BIBeans", and
   * getString(PERCENT_NUMBER_FORMAT_STRING) gives the matching mask stored in m_resources. The key
   * name stays fixed; only the value is locale-specific.
   */
  static public final String PERCENT_NUMBER_FORMAT_STRING = "PercentNumFmtStr"; //NOI18N
  /**
   * The default pair uses the same type value as the percent and currency pairs. Only its mask
   * differs.
   */
  static public final String DEFAULT_NUMBER_FORMAT_TYPE = "DefaultNumFmtType"; //NOI18N
  /**
   * The mask stored under this key is a value of the bundle. A bundle for another locale can
   * replace it without any change to code that reads the key.
   */
  static public final String DEFAULT_NUMBER_FORMAT_STRING = "DefaultNumFmtStr"; //NOI18N
  /**
   * The currency type key is paired with CURRENCY_NUMBER_FORMAT_STRING in the same way as the
   * other two kinds.
   */
  static public final String CURRENCY_NUMBER_FORMAT_TYPE = "CurrencyNumFmtType"; //NOI18N
  /**
   * This is the last of the six format keys. Each one appears exactly once in m_resources, under
   * "the number formats".
   */
  static public final String CURRENCY_NUMBER_FORMAT_STRING = "CurrencyNumFmtStr"; //NOI18N

  /**
   * Each row is a {key, value} pair, and ListResourceBundle reads column 0 as the String key.
   * Error rows use the EXC_ constants as keys, so a message is found by its code, for example
   * getString("BIB-15018") gives "Cannot divide by 0.". Some keys are the English text itself,
   * such as "Time Frame", and some map an operation name to its symbol, such as "Addition" to "+".
   * Labels keep their "&" markers as stored. The "cumTotal*" rows are the labels
   * TimeCumulativeTotalStepView builds its Total, Parent and Level buttons from.
   */
  static final Object[][] m_resources =
  {
    // errors and warnings
    {EXC_METADATAMANAGER_NOT_SET, "The MetadataManager property is not set."},
    {EXC_PERSISTENCE_NOT_SET, "No persistence connection was given for the MetadataManager."},
    {EXC_CALCSTEP_NOT_FOUND, "Cannot get the calculation step from the given MetadataManager object."},
    {EXC_QUERYCONTEXT_NOT_SET, "The QueryContext is not set."},
    {EXC_OBJECTNODE_NOT_CREATED, "Cannot get the ObjectNode of this calculation."},
    {EXC_XML_NOT_LOADED, "Cannot get the XML from the ObjectNode of the calculation."},
    {EXC_XML_INVALID, "The XML string was null or of length zero."},
    {EXC_OBJECTNODE_XML_INVALID, "Cannot get the ObjectNode for the given calculation XML."},
    {EXC_LOOKANDFEEL_NOT_APPLIED, "Cannot apply the given look and feel."},
    {EXC_CUSTOMMEASURE_NOT_SAVED, "The custom measure could not be saved in the given folder."},
    {EXC_CUSTOMMEASURE_NOT_CREATED, "A custom measure could not be created for the given calculation step."},
    {EXC_FOLDER_NOT_FOUND, "The folder could not be obtained from the calculation step."},
    {EXC_CALCSTEP_NOT_SET, "Cannot edit a calculation that is not defined."},
    {EXC_UNEXPECTED_ERROR, "An unexpected error has occurred."},
    {EXC_BAD_MEASURE_OPERAND, "Cannot update the measure operand."},
    {EXC_BAD_TIME_DIMENSION, "No valid time dimension was found."},
    {EXC_INITIALIZE_STEPVIEW_DATA, "Cannot initialize the calculation panel with data."},
    {EXC_BAD_OPERAND, "The given operand is not valid or could not be found."},
    {EXC_DIVIDE_BY_ZERO, "Cannot divide by 0."},
    {EXC_OVERWRITE_CALCULATION, "{0} already exists. Do you want to replace it?"},
    {EXC_CIRCULAR_REFERENCE, "The calculation cannot be saved with the name {0}, because that name is currently used in the calculation itself."},
    {EXC_INVALID_NAME, "The name of the calculation cannot contain any of the following characters: {0}"},
    {EXC_INVALID_NAME_NULL, "The name of the calculation cannot be empty."},
    {EXC_NO_MEASURES_AVAILABLE, "The calculation cannot be created or edited, because the query contains no numeric measures. Change the query so that it contains numeric measures."},
    {EXC_LOAD_CALC_NAME, "The calculation named {0} could not be loaded correctly."},
    {EXC_LOAD_CALC, "The calculation could not be loaded correctly."},
    {EXC_LOAD_CALC_ID, "The calculation with ID {0} could not be loaded correctly."},
    {EXC_INVALID_MEASURE, "Invalid measures given: {0}."},
    {EXC_INVALID_MEMBER, "Invalid member given: {0}."},

    // the number formats
    {PERCENT_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS},
    {PERCENT_NUMBER_FORMAT_STRING, "999G990D99V99%"},
    {DEFAULT_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS},
    {DEFAULT_NUMBER_FORMAT_STRING, "999G990D99"},
    {CURRENCY_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS},
    {CURRENCY_NUMBER_FORMAT_STRING, "L999G990D99"},

    // default text
    {"defaultWizardTitle", "Calculation Wizard"},

    //button labels
    {"btnOK", "OK"},
    {"btnApply", "Apply"},
    {"btnCancel", "Cancel"},
    {"btnHelp", "Help"},
    {"btnClose", "Close"},
    {"btnYes", "Yes"},
    {"btnNo", "No"},
    {"btnMultiMeas", "Multiple Measures..."},
    {"btnOptions", "&Options..."},
    {"btnBrowse", "&Browse..."},

    //Wizard navigation
    {"btnNext", "Next"},
    {"btnBack", "Back"},
    {"btnFinish", "Finish"},

    // ObjectListPanel
    {"tblHdrLblDimension", "Dimension"},
    {"tblHdrLblDescription", "Description"},

    // choose dimension panel
    {"titleChooseDim", "Choose Dimension"},
    {"descriptionChooseDim", "Choose the dimension to which the calculation should be added."},

    // choose hierarchy panel
    {"tblHdrLblHierarchy", "Hierarchy"},
    {"tblHdrLblHierarchyDesc", "Description"},
    {"titleChooseHierarchy", "Choose Hierarchy"},
    {"descriptionChooseHierarchy", "Choose the hierarchy on which the calculation should be based."},

    //choose level panel
    {"tblHdrLblLevel", "Level"},
    {"tblHdrLblLevelDesc", "Description"},
    {"titleChooseLevel", "Choose Level"},
    {"descriptionChooseLevel", "Choose the level on which the calculation should be based."},

    //choose function panel
    {"tblHdrLblFunction", "Function"},
    {"titleChooseFunction", "Choose Function"},
    {"descriptionChooseFunction", "Choose the function to add to the custom expression."},


    // Calc Builder Welcome Panel
    {"CALCBUILDER_WELCOMETITLE", "Welcome to the Calculation Wizard"},

    {"CALCBUILDER_WELCOMEINFO", "This wizard helps you create calculations. Once you have created a calculation, you can use it like any other item. For example, you can display it in a table, a crosstab or a graph."},

    {"CALCBUILDER_WELCOMESTEP1", "Step 1 - Name the calculation and choose a calculation type."},

    {"CALCBUILDER_WELCOMESTEP2", "Step 2 - Define the calculation by choosing items and entering values."},
    {"CALCBUILDER_WELCOMESTEP3", "Step 3 - Choose where to save the calculation."},
    {"CALCBUILDER_WELCOMESTEP4", "Step 4 - Add the calculation to hierarchies."},

    // Calc Builder Name Panel
    {"CALCBUILDER_NAMETYPETITLE", "Name and Type"},

    {"CALCBUILDER_NAMEWHATDIM", "Which dimension do you want to add this calculation to?"},

    {"CALCBUILDER_NAMEDIMNAME", "Add the calculation to {0}."},

    {"CALCBUILDER_NAMEWHATCALC", "&What do you want to name this calculation?"},

    {"CALCBUILDER_NAMEWHATCALCTYPE", "What type of calculation do you want to create?"},

    {"CALCBUILDER_NAMECALCTYPE", "Calculation &type:"},

    {"CALCBUILDER_NAMECALCDESC", "Description"},

    {"CALCBUILDER_NAMECALCTYPEDEFDESC", "Description of the selected calculation type."},

    // CustomAggregate Panel
    {"custAggPanelTitle", "Aggregate"},

    {"custAggPanelDesc", "Which items do you want to use in the custom aggregate?"},

    {"custAggQueryOptions", "Do you want to run the query again each time this aggregate is used?"},

    {"custAggRerunQuery", "Yes, run the query again each time"},

    {"custAggUseSameList", "No, always use the same list"},

    {"CALCBUILDER_TMPLSHOWFORMULA", "Show Formula"},

    {"CALCBUILDER_CALCULATION", "Calculation"},

    {"CALCBUILDER_TMPLWANNACUSTOMIZE", "Do you want to customize this calculation?"},

    // multimeasure dialog
    {"titleMultiMeasure", "Multiple Measure Calculation"},

    //info on multimeasure dialog
    {"infoMultiMeasure1", "Choose the measures on which to base your calculation."},

    {"infoMultiMeasure2", "A new calculation will be created based on each of the selected measures."},

    //column header for list of measure to choose
    {"fromTitleMultiMeasure", "Available Measures"},

    //column header for list of chosen measures
    {"toTitleMultiMeasure", "Selected Measures"},

    // formula dialog
    {"formulaDlgTitle", "Show Formula"},

    // custAggregate panel, for single measure
    {"custAggTemplateDesc", "How do you want the items in the custom aggregate to be aggregated?"},

    //tabbed version
    // calc customize wizard title
    {"customCalcWizardTitle", "Customize Calculation"},

    // customCalc panel title
    {"customCalcTabbedTitle", "Formula"},

    // calc customize wizard description
    {"customCalcWizardLabel", "Customize the calculation by choosing items or functions, using the calculator or typing the formula."},

    // customCalc panel description
    {"customCalcTabbedLabel", "Customize the calculation formula"},

    // label above text area in customCalc panel
    {"CALCBUILDER_CUSTCALCLABEL", "Calculation formula:"},

    // unknown token dialog, part 1
    {"unknownToken", "The following item(s) were not recognized."},

    // unknown token dialog, part 2
    {"unknownTokenContinue", "Do you want to continue?"},

    // customize expression
    {"customizeExprInfo", "If you customize the calculation, you might not be able to return to the {0} tab."},

    // customize expression
    {"customizeExprWarning", "Your changes are not compatible with the {0} calculation. If you keep your changes, you can no longer edit the calculation as {1}. Do you want to keep your changes?"},

    //customize expression
    {"customizeExprWarning2", "Your changes are not compatible with the calculation template. If you keep your changes, you can no longer edit the calculation as a template. Do you want to keep your changes?"},

    // custom calc items list title
    {"CALCBUILDER_CUSTOMCALCITEMSTITLE", "Items"},

    // button to click to add qualifiers.
    {"CALCBUILDER_CUSTOMCALCITEMSQUALIFY", "Qualify..."},

    // item tree node label for measures
    {"CALCBUILDER_CUSTOMCALCITEMSMEASURES", "Measures"},

    // item tree node label for dimensions
    {"CALCBUILDER_CUSTOMCALCITEMSDIMENSIONS", "Dimensions"},

    // confirm overwriting a custom calculation
    {"confirmCustomCalc", "All changes to the calculation will be lost. Do you want to continue?"},

    //title for the qualify dialog box
    {"qualifyTitle", "For each of the dimensions below, specify the values of {0} on which to base the calculation."},

    // column header for dimension column in qualify dialog box
    {"qualifyDimColTitle", "Dimension"},

    // column header for member column in qualify dialog box
    {"qualifyDimMemberTitle", "Base Calculation On"},

    // custom calc function list title
    {"CALCBUILDER_CUSTOMCALCFUNCTITLE", "Functions"},

    // calculator borderpanel title
    {"CALCBUILDER_CALCULATORTITLE", "Calculator"},

    {"CALCBUILDER_CALCTOOLTIPDISPLAY", "Calculator display"},

    //back button label
    {"CALCBUILDER_CALCULATORBACK", "Back"},

    {"CALCBUILDER_CALCTOOLTIPBACK", "Backspace"},

    //CE button label
    {"CALCBUILDER_CALCULATORCE", "CE"},
    {"CALCBUILDER_CALCTOOLTIPCE", "Clear display"},

    // clear button
    {"CALCBUILDER_CALCULATORCLEAR", "Clear"},
    {"CALCBUILDER_CALCTOOLTIPCLEAR", "Clear calculator"},

    {"CALCBUILDER_CALCTOOLTIPNUMBER", "Number"},

    {"CALCBUILDER_CALCTOOLTIPCHSIGN", "Change sign"},

    {"CALCBUILDER_CALCTOOLTIPDECIMAL", "Decimal point"},

    {"CALCBUILDER_CALCTOOLTIPDIVIDE", "Divides"},

    {"CALCBUILDER_CALCTOOLTIPMULTIPLY", "Multiplies"},

    {"CALCBUILDER_CALCTOOLTIPSUBTRACT", "Subtracts"},

    {"CALCBUILDER_CALCTOOLTIPADD", "Adds"},

    {"CALCBUILDER_CALCTOOLTIPPERCENTAGE", "Percentage"},

    {"CALCBUILDER_CALCTOOLTIPCALCULATE", "Calculate"},

    {"CALCBUILDER_CALCTOOLTIPLPAREN", "Left parenthesis"},

    {"CALCBUILDER_CALCTOOLTIPRPAREN", "Right parenthesis"},

    {"CALCBUILDER_CALCULATORRESULT", "Result"},

    {"CALCBUILDER_CALCULATOREXPRESSION", "Expression"},

    {"CALCBUILDER_CALCULATOREVALERROR", "An error occurred while evaluating the expression."},
    {"CALCBUILDER_CALCULATORDIVBYZERO", "Cannot divide by zero."},

    // Calc Builder save panel
    {"savePanelWizardTitle", "Save"},
    {"savePanelTabbedTitle", "General"},

    {"CALCBUILDER_SAVECALCINFO", "Enter the names and a description for the calculation."},

    {"CALCBUILDER_SAVECALCNAME", "&Name:"},

    {"CALCBUILDER_SAVECALCSHORTNAME", "&Short label:"},

    {"CALCBUILDER_SAVECALCLONGNAME", "&Long label:"},

    {"CALCBUILDER_SAVECALCMULTIMEAS", "Note: The short and long names of the measures on which your calculations are based are appended to the short and long names that you enter."},

    {"CALCBUILDER_SAVECALCDESCRIPTION", "&Description:"},

    {"CALCBUILDER_SAVECALCWHERE", "&Where do you want to save this calculation?"},

    {"CALCBUILDER_SAVECALCCURQUERY", "Save only as part of the current query"},

    {"CALCBUILDER_SAVECALCINFOLDER", "Save in:"},

    {"defaultSavedLocation", "<root>/"},
    {"rootFolder", ""},

    //New Calc type
    {"Advanced Arithmetic", "Advanced Arithmetic"},
    {"Basic Arithmetic", "Basic Arithmetic"},
    {"Custom", "Custom"},
    {"Financial", "Financial"},
    {"Prior/Future Comparison", "Prior/Future Comparison"},
    {"Time Frame", "Time Frame"},

    //Panel Labels
    {"MeasureLbl", "&Measure:"},
    {"MovingInclPreviousLbl", "Include &previous"},
    {"fiscalYearLbl", "Fiscal year"},
    {"calendarYearLbl", "Calendar year"},
    {"baseMeasureLbl", "Base measure:"},
    {"targetMeasureLbl", "Target measure:"},
    {"TimeOver", "&Over:"},
    {"TimeIn", "&In:"},
    {"OverTimeIn", "Over time &in:"},

    //custom slate titles for single measure
    {"LagTitle", "For which measure do you want to calculate a prior value?"},

    {"LagTimePanel", "Return prior values:"},

    {"LagPeriodTitle", "&From:"},

    {"LagYearAgoLbl", "&Year ago"},

    {"LagPeriodAgoLbl", "&Period ago"},

    {"LagPercentTitle", "For which measure do you want to calculate the percent difference?"},

    {"LagPercentTimePanel", "Calculate the percent difference based on values:"},

    {"LagPercentPeriodTitle", "&From:"},

    {"LagPercentYearAgoLbl", "&Year ago"},

    {"LagPercentPeriodAgoLbl", "&Period ago"},

    {"LagDifferenceTitle", "For which measure do you want to calculate the difference?"},

    {"LagDifferenceTimePanel", "Calculate the difference based on values:"},

    {"LagDifferencePeriodTitle", "&From:"},

    {"LagDifferenceYearAgoLbl", "&Year ago"},

    {"LagDifferencePeriodAgoLbl", "&Period ago"},

    {"LeadTitle", "For which measure do you want to calculate a future value?"},

    {"LeadTimePanel", "Return values:"},

    {"LeadPeriodTitle", "&From:"},

    {"LeadYearAheadLbl", "&Year ahead"},

    {"LeadPeriodAheadLbl", "&Period ahead"},

    {"yearToDateTitle", "For which measure do you want to calculate values?"},

    {"yearToDateTimePanel", "Calculate year-to-date values:"},

    {"yearToDatePeriodTitle", "Do you want to calculate values based on the fiscal year or the calendar year?"},

    {"yearToGoBaseMeasTitle", "For which measure do you want to calculate the year-to-go value?"},

    {"yearToGoTargetMeasTitle", "Which measure contains the target values for this measure?"},

    {"yearToGoPeriodTitle", "Do you want to calculate values based on the fiscal year or the calendar year?"},

    {"MovingAvgTitle", "For which measure do you want to calculate the moving average?"},

    {"MovingAvgTimePanel", "Calculate the moving average based on values:"},

    {"MovingAvgPeriodTitle", "How many time periods do you want to include in the moving average?"},

    {"MovingMinTitle", "For which measure do you want to calculate the moving minimum?"},

    {"MovingMinTimePanel", "Calculate the moving minimum based on values:"},

    {"MovingMinPeriodTitle", "How many time periods do you want to include in the moving minimum?"},

    {"MovingMaxTitle", "For which measure do you want to calculate the moving maximum?"},

    {"MovingMaxTimePanel", "Calculate the moving maximum based on values:"},

    {"MovingMaxPeriodTitle", "How many time periods do you want to include in the moving maximum?"},

    {"MovingTotalTitle", "For which measure do you want to calculate the moving total?"},

    {"MovingTotalTimePanel", "Calculate the moving total based on values:"},

    {"MovingTotalPeriodTitle", "How many time periods do you want to include in the moving total?"},

    {"cumulativeTotalTitle", "For which measure do you want to calculate the cumulative total?"},
    {"cumTotalDimension", "&Over:"},
    {"cumTotalOverTimeIn", "Over time &in:"},
    {"cumTotalHierarchy", "&In:"},
    {"cumTotalLevel", "&At:"},
    {"cumTotalStartDimMember", "&Starting with:"},
    {"cumTotalWithinLevel", "&Level"},
    {"cumTotalWithin", "Within:"},
    {"cumTotalWithinParent", "&Parent"},
    {"cumTotalWithinTotal", "&Total"},
    {"cumTotalMeasure", "A&ccumulate:"},

    // Custom slate titles for multiple measures
    {"AdditionLeftOp", "&Add:"},
    {"AdditionRightOp", "&To:"},
    {"SubtractionLeftOp", "&Value:"},
    {"SubtractionRightOp", "&Minus:"},
    {"MultiplicationLeftOp", "&Multiply:"},
    {"MultiplicationRightOp", "&By:"},
    {"DivisionLeftOp", "&Divide:"},
    {"DivisionRightOp", "&By:"},
    {"RatioLeftOp", "&Ratio of:"},
    {"RatioRightOp", "&To:"},

    //Cumulative total
    {"cumulativeTotalShortDesc", "Cumulative Total"},
    {"cumulativeTotalMediumDesc", "Cumulative Total"},
    {"cumulativeTotalLongDesc", "Returns the cumulative total of measure data over time periods within each level."},

    //Index Measure panel
    {"indexMeasure", "Inde&x:"},
    {"indexDimension", "&Of:"},
    {"indexHierarchy", "&In:"},
    {"indexTimeStartAt", "Start &at:"},
    {"indexTimeStartAtMany", "&Start at:"},
    {"indexBaseDimMemberTitle", "&Based on {0} for:"},
    {"indexBaseDimMemberDefTitle", "&Based on:"},
    {"indexBaseDimMemberFor", "Fo&r:"},

    //Percent Markup Measure panel
    {"PercentMarkupLeftOp", "&Percent markup of:"},
    {"PercentMarkupRightOp", "&From:"},

    //Percent Variance Measure panel
    {"PercentVarianceLeftOp", "&Base measure:" },
    {"PercentVarianceRightOp", "&Target measure:"},

    //Rank Measure panel
    {"rankDimension", "&Rank:"},
    {"rankHierarchy", "&In:"},
    {"rankLevel", "&At:"},
    {"rankMeasure", "&Based on:"},
    {"rankOrder", "&Order:"},
    {"rankWithin", "Within:"},
    {"rankWithinLevel", "&Level"},
    {"rankWithinParent", "&Parent"},
    {"rankWithinTotal", "&Total"},
    {"rankAscending", "Ascending"},
    {"rankDescending", "Descending"},

    //Share Measure panel
    {"shareMeasName", "&Share of:"},
    {"shareDimension", "&For:"},
    {"shareDimensionMember", "&For:"},
    {"shareHierarchy", "&In:"},
    {"shareRelativeTo", "As a percent of:"},
    {"shareTotal", "&Total"},
    {"shareParent", "&Parent"},
    {"shareLevel", "&Level"},
    {"shareMember", "&Member:"},

    //Variance Measure panel
    {"VarianceLeftOp", "&Base measure:" },
    {"VarianceRightOp", "&Target measure:"},

    // choose level or all levels panel
    {"allLevels", "All Levels"},
    {"listHierarchy", "List"},

    // calc types that show up in the ComboBox.
    {"CustomShortDesc", "Custom"},
    {"CustomMediumDesc", "Custom"},
    {"CustomLongDesc", "Creates a new calculation by choosing items or functions or by entering the formula."},

    //Prior/Future Comparison
    {"LagShortDesc", "Prior Value"},
    {"LagMediumDesc", "Prior Value"},
    {"LagLongDesc", "Returns a measure value from an earlier time period."},
    {"LagDifferenceShortDesc", "Difference from Prior Period"},
    {"LagDifferenceMediumDesc", "Difference from Prior Period"},
    {"LagDifferenceLongDesc", "Returns the difference between the current value of a measure and the value of that measure in a prior period."},
    {"LagPercentShortDesc", "Percent Difference from Prior Period"},
    {"LagPercentMediumDesc", "Percent Difference from Prior Period"},
    {"LagPercentLongDesc", "Returns the percent difference between the current value of a measure and the value of that measure in a prior period."},
    {"LeadShortDesc", "Future Value"},

    {"LeadMediumDesc", "Future Value"},
    {"LeadLongDesc", "Returns the value of an item for a future time period."},

    //Time Frame
    {"YearToDateShortDesc", "Year To Date"},
    {"YearToDateMediumDesc", "Year To Date"},
    {"YearToDateLongDesc", "Sums measure data over time periods to create cumulative measure data."},
    {"YearToGoShortDesc", "Year To Go"},
    {"YearToGoMediumDesc", "Year To Go"},
    {"YearToGoLongDesc", "Calculates the difference between the current year-to-date value and the target for the year."},
    {"MovingAverageShortDesc", "Moving Average"},
    {"MovingAverageMediumDesc", "Moving Average"},
    {"MovingAverageLongDesc", "Returns the average value of a measure over rolling time periods."},
    {"MovingMinimumShortDesc", "Moving Minimum"},
    {"MovingMinimumMediumDesc", "Moving Minimum"},
    {"MovingMinimumLongDesc", "Returns the minimum value of a measure over rolling time periods."},
    {"MovingMaximumShortDesc", "Moving Maximum"},
    {"MovingMaximumMediumDesc", "Moving Maximum"},
    {"MovingMaximumLongDesc", "Returns the maximum value of a measure over rolling time periods."},
    {"MovingTotalShortDesc", "Moving Total"},
    {"MovingTotalMediumDesc", "Moving Total"},
    {"MovingTotalLongDesc", "Returns the total of a measure over rolling time periods."},

    // time period labels
    {"timeCalcPeriods", "Periods"},
    {"timeCalcPeriodsAgo", "Periods ago"},
    {"timeCalcPeriodsAhead", "Periods ahead"},
    {"timeCalcDay", "Day"},
    {"timeCalcWeek", "Week"},
    {"timeCalcMonth", "Month"},
    {"timeCalcQuarter", "Quarter"},
    {"timeCalcYear", "Year"},

    // Calculation Types
    {"Addition", "+"},
    {"AdditionShortDesc", "Addition"},
    {"AdditionMediumDesc", "Addition"},
    {"AdditionLongDesc", "Adds either two measures or a measure and a number."},
    {"Division", "/"},
    {"DivisionShortDesc", "Division"},
    {"DivisionMediumDesc", "Division"},
    {"DivisionLongDesc", "Divides either two measures or a measure and a number."},
    {"Multiplication", "*"},
    {"MultiplicationShortDesc", "Multiplication"},
    {"MultiplicationMediumDesc", "Multiplication"},
    {"MultiplicationLongDesc", "Multiplies either two measures or a measure and a number."},
    {"Subtraction", "-"},
    {"SubtractionShortDesc", "Subtraction"},
    {"SubtractionMediumDesc", "Subtraction"},
    {"SubtractionLongDesc", "Subtracts either two measures or a measure and a number."},
    {"RatioShortDesc", "Ratio"},
    {"RatioMediumDesc", "Ratio"},
    {"RatioLongDesc", "Divides one measure by another."},
    {"DifferenceShortDesc", "Difference"},
    {"DifferenceMediumDesc", "Difference"},
    {"DifferenceLongDesc", "Calculates the difference between two items."},
    {"IndexShortDesc", "Index"},
    {"IndexMediumDesc", "Index"},
    {"IndexLongDesc", "Returns the ratio of a measure value as a percentage of a baseline value for that measure."},
    {"PercentDiffShortDesc", "Percent Difference"},
    {"PercentDiffMediumDesc", "Percent Difference"},
    {"PercentDiffLongDesc", "Calculates the percent difference between two items."},
    {"PercentMarkupShortDesc", "Percent Markup"},
    {"PercentMarkupMediumDesc", "Percent Markup"},
    {"PercentMarkupLongDesc", "Returns the percent markup between two measures."},
    {"PercentVarianceShortDesc", "Percent Variance"},
    {"PercentVarianceMediumDesc", "Percent Variance"},
    {"PercentVarianceLongDesc", "Returns the percent difference between two measures."},
    {"RankShortDesc", "Rank"},
    {"RankMediumDesc", "Rank"},
    {"RankLongDesc", "Returns the numeric rank of each dimension member based on the value of the given measure."},
    {"ShareShortDesc", "Share"},
    {"ShareMediumDesc", "Share"},
    {"ShareLongDesc", "Returns the ratio of a measure value to the same measure value for another dimension member or level."},
    {"VarianceShortDesc", "Variance"},
    {"VarianceMediumDesc", "Variance"},
    {"VarianceLongDesc", "Returns the difference between two measures."},
    {"NPVShortDesc", "Net Present Value"},
    {"NPVMediumDesc", "Net Present Value"},
    {"NPVLongDesc", "Calculates the net present value of a series of cash flows.\n\nThis function is not currently supported."},
    {"IRRShortDesc", "Internal Rate Of Return"},
    {"IRRMediumDesc", "Internal Rate Of Return"},
    {"IRRLongDesc", "Calculates the internal rate of return of a series of cash flows.\n\nThis function is not currently supported."},
    {"DeprDeclShortDesc", "Depreciation Declining"},
    {"DeprDeclMediumDesc", "Declining Balance Depreciation"},
    {"DeprDeclLongDesc", "Calculates the depreciation expense of a series of assets by the declining balance method.\n\nThis function is not currently supported."},
    {"DeprStShortDesc", "Depreciation Straight"},
    {"DeprStMediumDesc", "Straight-Line Depreciation"},
    {"DeprStLongDesc", "Calculates the depreciation expense of a series of assets by the straight-line method.\n\nThis function is not currently supported."},
    {"DeprCombShortDesc", "Depreciation Combination"},
    {"DeprCombMediumDesc", "Combined Depreciation"},
    {"DeprCombLongDesc", "Calculates the depreciation expense of a series of assets by a combination of the declining balance and straight-line methods.\n\nThis function is not currently supported."},
    {"DeprSoydShortDesc", "Depreciation Soyd"},
    {"DeprSoydMediumDesc", "Sum-of-Years-Digits Depreciation"},
    {"DeprSoydLongDesc", "Calculates the depreciation expense of a series of assets by the sum-of-years-digits method.\n\nThis function is not currently supported."},
    {"GrowthRateShortDesc", "Growth Rate"},
    {"GrowthRateMediumDesc", "Growth Rate"},
    {"GrowthRateLongDesc", "Returns the compound growth rate over time.\n\nThis function is not currently supported."},

    {"AggregateShortDesc", "Custom Aggregate"},
    {"AggregateMediumDesc", "Custom Aggregate"},
    {"AggregateLongDesc", "Creates a custom aggregate step."},
    {"TotalShortDesc", "Total"},
    {"TotalMediumDesc", "Total"},
    {"TotalLongDesc", "The total of all values of an expression."},
    {"AverageShortDesc", "Average"},
    {"AverageMediumDesc", "Average"},
    {"AverageLongDesc", "The average of all values of an expression."},
    {"MinimumShortDesc", "Minimum"},
    {"MinimumMediumDesc", "Minimum"},
    {"MinimumLongDesc", "The smaller value of the expressions."},
    {"MaximumShortDesc", "Maximum"},
    {"MaximumMediumDesc", "Maximum"},
    {"MaximumLongDesc", "The larger value of the expressions."},
    {"CountShortDesc", "Count"},
    {"CountMediumDesc", "Count"},
    {"CountLongDesc", "The number of values of an expression."},
    {"PercentOfTotalShortDesc", "Percent Of Total"},
    {"PercentOfTotalMediumDesc", "Percent Of Total"},
    {"PercentOfTotalLongDesc", "Calculates the percent of the total for each value of the expression."},

  };

  /**
   * Returns the shared static table of key and value pairs.
   */
  public Object[][] getContents() {
    // The array is returned directly and not copied, so every instance of this bundle hands
    // ListResourceBundle the same rows. ListResourceBundle builds its key lookup from these rows,
    // so a new row added to m_resources is found by getString with no other registration.
    return m_resources;
  }
}
