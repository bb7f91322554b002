package oracle.dss.calculation.parser.gui;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import oracle.dss.calculation.parser.CalcEngine;
import oracle.dss.calculation.parser.CalcEngineConstants;
import oracle.dss.calculation.parser.CalcEngineUtil;
import oracle.dss.calculation.parser.CalcTokenEvent;
import oracle.dss.calculation.parser.CalcTokenListener;
import oracle.dss.calculation.parser.Token;
import oracle.dss.customPane.CustomDocument;
import oracle.dss.customPane.CustomPaneParser;
import oracle.dss.datautil.CalcTokenConstants;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryContext;
import oracle.dss.datautil.gui.DefaultKeyAttributeSet;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.util.QDR;

public class CalcParser extends CalcTokenConstants implements CalcTokenListener, CustomPaneParser {

  /**
   * Each constant is a bit index into m_parserOptions, not a value to compare against.
   * CALCPARSER_SYNTAXONLY is bit 1, the same bit that setSyntaxOnly() sets.
   */
  public static final int CALCPARSER_SYNTAXONLY = 1;
  public static final int CALCPARSER_FORMAT = 100;
  public static final int CALCPARSER_TOCALCSTEP = 101;
  public static final int CALCPARSER_TOCALCVALUE = 102;
  public static final int CALCPARSER_TOCALCVALUENUMERIC = 103;
  public static final int CALCPARSER_TOSTRING = 104;
  public static final int CALCPARSER_VALIDATE = 105;

  /**
   * These values do two jobs. They select the attribute layer in updateKeyAttribute() and the
   * substitution direction in processSyntax(). SYNTAX_PARSERMODE is also used as the option bit
   * read by getSyntaxOnly(), so it shares bit 1 with CALCPARSER_SYNTAXONLY.
   */
  private static final int SYNTAX_PARSERMODE = 1;
  private static final int SYNTAX_DISPLAYMODE = 2;

  /**
   * This is used only when the "end" token has no syntax attribute.
   */
  private static String CALCSYNTAX_END = "[END]";

  // maps the parser's token kinds to token names.
  private final Object[] m_arTokenMap =
  {
    new TokenMapEntry(FLOAT,                          "float"),
    new TokenMapEntry(NUMBER,                         "number"),
    new TokenMapEntry(HIERARCHY_KEYWORD,              "hierarchyKeyword"),
    new TokenMapEntry(PARENT,                         "parent"),
    new TokenMapEntry(LIST_HIERARCHY,                 "listHierarchy"),
    new TokenMapEntry(TOTAL,                          "total"),
    new TokenMapEntry(ALL_LEVELS,                     "allLevels"),
    new TokenMapEntry(DAY,                            "day"),
    new TokenMapEntry(WEEK,                           "week"),
    new TokenMapEntry(MONTH,                          "month"),
    new TokenMapEntry(QUARTER,                        "quarter"),
    new TokenMapEntry(YEAR,                           "year"),
    new TokenMapEntry(PERIOD,                         "period"),
    new TokenMapEntry(ASCENDING,                      "ascending"),
    new TokenMapEntry(DESCENDING,                     "descending"),
    new TokenMapEntry(LEVEL_KEYWORD,                  "levelKeyword"),
    new TokenMapEntry(SELECTION_KEYWORD,              "selectionKeyword"),
    new TokenMapEntry(CURRENT,                        "current"),
    new TokenMapEntry(DEFAULT_SELECTION,              "defaultSelection"),
    new TokenMapEntry(ADD,                            "add"),
    new TokenMapEntry(DIVIDE,                         "divide"),
    new TokenMapEntry(MULTIPLY,                       "multiply"),
    new TokenMapEntry(SUBTRACT,                       "subtract"),
    new TokenMapEntry(LEFT_QUALIFIER,                 "leftQualifier"),
    new TokenMapEntry(NAME_QUALIFIER,                 "nameQualifier"),
    new TokenMapEntry(RIGHT_QUALIFIER,                "rightQualifier"),
    new TokenMapEntry(LEFT_PARENTHESES,               "leftParentheses"),
    new TokenMapEntry(RIGHT_PARENTHESES,              "rightParentheses"),
    new TokenMapEntry(SEPARATOR,                      "separator"),
    new TokenMapEntry(QDR_SEPARATOR,                  "qdrSeparator"),
    new TokenMapEntry(EXPONENTIAL,                    "exponential"),
    new TokenMapEntry(AGGREGATE,                      "aggregate"),
    new TokenMapEntry(AVERAGE,                        "average"),
    new TokenMapEntry(COUNT,                          "count"),
    new TokenMapEntry(MAXIMUM,                        "maximum"),
    new TokenMapEntry(MINIMUM,                        "minimum"),
    new TokenMapEntry(PERCENT_OF_TOTAL,               "percentOfTotal"),
    new TokenMapEntry(SUM,                            "sum"),
    new TokenMapEntry(DIFFERENCE,                     "difference"),
    new TokenMapEntry(INDEX,                          "index"),
    new TokenMapEntry(PERCENT_DIFFERENCE,             "percentDifference"),
    new TokenMapEntry(PERCENT_MARKUP,                 "percentMarkup"),
    new TokenMapEntry(PERCENT_VARIANCE,               "percentVariance"),
    new TokenMapEntry(RANK,                           "rank"),
    new TokenMapEntry(RATIO,                          "ratio"),
    new TokenMapEntry(SHARE,                          "share"),
    new TokenMapEntry(VARIANCE,                       "variance"),
    new TokenMapEntry(CALENDAR_TO_DATE,               "calendarToDate"),
    new TokenMapEntry(CALENDAR_TO_GO,                 "calendarToGo"),
    new TokenMapEntry(CUMULATIVE_TOTAL,               "cumulativeTotal"),
    new TokenMapEntry(FISCAL_TO_DATE,                 "fiscalToDate"),
    new TokenMapEntry(FISCAL_TO_GO,                   "fiscalToGo"),
    new TokenMapEntry(LAG,                            "lag"),
    new TokenMapEntry(LAG_DIFFERENCE,                 "lagDifference"),
    new TokenMapEntry(LAG_PERCENT,                    "lagPercent"),
    new TokenMapEntry(LEAD,                           "lead"),
    new TokenMapEntry(MOVING_AVERAGE,                 "movingAverage"),
    new TokenMapEntry(MOVING_MAXIMUM,                 "movingMaximum"),
    new TokenMapEntry(MOVING_MINIMUM,                 "movingMinimum"),
    new TokenMapEntry(MOVING_TOTAL,                   "movingTotal"),
    new TokenMapEntry(DIMENSION,                      "dimension"),
    new TokenMapEntry(MEMBER,                         "member"),
    new TokenMapEntry(DIMENSION_MEMBER,               "dimensionMember"),
    new TokenMapEntry(FUNCTION,                       "function"),
    new TokenMapEntry(FUNCTION_NAME,                  "functionName"),
    new TokenMapEntry(HIERARCHY,                      "hierarchy"),
    new TokenMapEntry(HIERARCHY_NAME,                 "hierarchyName"),
    new TokenMapEntry(LEVEL,                          "level"),
    new TokenMapEntry(LEVEL_NAME,                     "levelName"),
    new TokenMapEntry(MEASURE,                        "measure"),
    new TokenMapEntry(MEASURE_NAME,                   "measureName"),
    new TokenMapEntry(QDR,                            "qdr"),
    new TokenMapEntry(SELECTION,                      "selection"),
    new TokenMapEntry(SELECTION_NAME,                 "selectionName"),
  };


  // privates for storing option flags used to control parser behavior.
  protected BitSet m_parserOptions = new BitSet();

  // privates for storing current document during parsing.
  protected CustomDocument m_document;

  // privates for storing metadata Manager.
  protected MetadataManager m_metadataManager;

  // privates for storing token attributes
  protected static DefaultKeyAttributeSet
    m_tokenAttributes = new DefaultKeyAttributeSet();

  // privates for storing the query context.
  protected QueryContext m_queryContext;

  protected static ResourceBundle m_calcParserResources;

  protected StepExpression m_stepExpression;

  protected String m_strSourceLabelType;

  protected String m_strTargetLabelType;

  protected String m_strTimeDimension;

  /**
   * This list is static and shared by all instances. The first constructor creates it and later
   * constructors keep it, so tokens registered through setTokenDisplaySyntax() on any instance
   * stay substituted by processSyntax().
   */
  protected static Vector m_listTokensDisplaySyntax;

  /**
   * This list is static, so a listener registered through one instance is applied by every
   * instance. The conversion methods add this parser before parsing and remove it afterwards.
   */
  protected static Vector m_vCalcTokenListeners = null;

  // statics.
  static {
    // The bundle loaded here may be null. The constructor then tries a second bundle name.
    m_tokenAttributes.initializeContents("oracle.dss.datautil.CalcTokenAttributes");
    m_calcParserResources = initializeResources("oracle.dss.calculation.parser.gui.resource.CalculationParserGUIBundle");
  }

  private CalcValue	m_calcValue;

  // Dimension token used by the parser during processing.
  private Token m_lastDimensionToken;

  // Function token used by the parser during processing.
  private Token m_lastFunctionToken;

  // Measure name token used by the parser during processing.
  private Token m_lastMeasureNameToken;

  // Step expression string returned from the parser during toString() processing.
  private String m_strToStringContent;

  // Validate error strings returned from the parser during validate() processing.
  private Vector m_arValidateErrorStack;

  /**
   * Constructor.
   *
   */
  public CalcParser() {
    initializeParser();
  }

  /**
   * This function adds the specified CalcTokenListener to the list of listeners
   * registered with the CalcParser class.  
   *
   * @param	calcTokenListener	the CalcTokenListener to add. 
   */
  public void addCalcTokenListener(CalcTokenListener calcTokenListener) {

    // A listener is added at most once. Duplicates are detected with equals().
    boolean bFound = false;

    if (null == m_vCalcTokenListeners) {
      m_vCalcTokenListeners = new Vector();
    }

    // search for listener.
    if (!m_vCalcTokenListeners.isEmpty()) {
      bFound = m_vCalcTokenListeners.contains(calcTokenListener);
    }

    if (!bFound) {
      m_vCalcTokenListeners.addElement(calcTokenListener);
    }
  }

  /**
   * This function returns the metadataManager associated with the parser.
   *
   * @return MetadataManager the metadataManager associated with the parser.
   */
  public MetadataManager getMetadataManager() {
    return m_metadataManager;
  }

  /**
   * This function returns the Calculation Token Attributes set.
   *
   * @return DefaultKeyAttributeSet the Calculation Token Attributes set.
   */
  public DefaultKeyAttributeSet getTokenAttributes() {
    return m_tokenAttributes;
  }

  /**
   * This function returns the internationalized string for the input resource id.
   *
   * @param	strResourceId  the resource id.
   * @return String the associated internationalized string.
   */
  public static String getIntlString(String strResourceId) {

    // Without a loaded bundle, or for a missing key, the resource id itself is returned.
    if (null == m_calcParserResources) {
      return strResourceId;
    }

    String strIntlString = null;
    try {
      strIntlString = m_calcParserResources.getString(strResourceId);
    }
    catch (MissingResourceException ex) {
      strIntlString = strResourceId;
      if (CalcEngineUtil.isDebugMode()) {
        System.out.println(ex + " : " + strResourceId);
      }
    }
    return strIntlString;
  }

  /**
   * This function returns whether the specified option is currently enabled.
   *
   * @param	nOption	the option.
   * @return true if the option is enabled, false otherwise.
   */
  public boolean getOption(int nOption) {

   // A negative index is refused here because BitSet.get() throws IndexOutOfBoundsException for
   // negative indexes.
   if (nOption < 0) {
      return false;
   }

    return m_parserOptions.get(nOption);
  }

  /**
   * This function returns the query context associated with the parser instance.
   *
   * @return QueryContext the query context instance used with the parser.
   */
  public QueryContext getQueryContext() {
    return m_queryContext;
  }

  /**
   * This function returns the currently set token separator string.
   *
   * @return String the currently set token separator string.
   */
  public String getSeparator() {
    return getTokenDisplaySyntax("separator");
  }

  /**
   * This function returns the display syntax associated with the specified token.
   *
   * @param	strToken  the token.
   * @return String the associated display syntax.
   */
  public static String getTokenDisplaySyntax(String strToken) {

    if (null == strToken) {
      return null;
    }

    Object objDisplaySyntax = null;
    String strDisplaySyntax = null;

    // If no display syntax is set, the parser syntax is used. A value that is not a String gives
    // null.
    objDisplaySyntax = m_tokenAttributes.getKeyAttributeValue(strToken, "displaySyntax");
    if (null == objDisplaySyntax) {
      objDisplaySyntax = m_tokenAttributes.getKeyAttributeValue(strToken, "syntax");
    }

    if (null != objDisplaySyntax && (objDisplaySyntax instanceof String)) {
      strDisplaySyntax = (String)objDisplaySyntax;
      return strDisplaySyntax;
    }

    return null;
  }

  /**
   * This function returns the syntax associated with the specified token.
   *
   * @param	strToken  the token.
   * @return String the associated syntax.
   */
  public static String getTokenSyntax(String strToken) {

    if (null == strToken) {
      return null;
    }

    Object objSyntax = m_tokenAttributes.getKeyAttributeValue(strToken, "syntax");

    if (null == objSyntax) {
      return null;
    }

    String strSyntax = null;

    if (null != objSyntax && (objSyntax instanceof String)) {
      strSyntax = (String)objSyntax;
      return strSyntax;
    }

    return null;
  }

  /**
   * This function removes the specified CalcTokenListener from the list of
   * listeners registered with the CalcParser class.  
   *
   * @param	calcTokenListener	the CalcTokenListener to remove.
   */
  public void removeCalcTokenListener(CalcTokenListener calcTokenListener) {

    if (null != m_vCalcTokenListeners) {
      m_vCalcTokenListeners.removeElement(calcTokenListener);
    }

    return;
  }

  /**
   * This function sets a metadata manager and a query context into the parser.
   *
   * @param	metadataManager	the metadata manager for the parser.
   * @param	queryContext	the query context for the parser.
   */
  public void setContext(MetadataManager metadataManager, QueryContext queryContext) {
       m_metadataManager = metadataManager;
       m_queryContext = queryContext;
  }

  /**
   * This function sets or unsets the specified parser option.
   *
   * @param	nOption	the option.
   * @param	bEnable	true to enable the option, false to disable.
   */
  public void setOption(int nOption, boolean bEnable) {

    // BitSet.set() and clear() throw for negative indexes, so a negative option is ignored.
    if (nOption < 0) {
      return;
    }

    if (bEnable) {
      m_parserOptions.set(nOption);
    }
    else {
      m_parserOptions.clear(nOption);
    }

    return;
  }

  /**
   * This function sets the token separator string used by the parser.
   *
   * @param	strSeparator  the token separator string.
   */
  public void setSeparator(String strSeparator) {
    setTokenDisplaySyntax("separator", strSeparator);
  }

  /**
   * This function sets the override time dimension used by the parser.
   *
   * @param	strTimeDimension  the override time dimension name.
   */
  public void setTimeDimension(String strTimeDimension) {
    m_strTimeDimension = strTimeDimension;
  }

  /**
   * This function sets the display syntax for the specified token.
   *
   * @param	strToken  the token.
   * @param	strDisplaySyntax  the display syntax.
   * @return boolean true if the function completes successfully, false otherwise.
   */
  public boolean setTokenDisplaySyntax(String strToken, String strDisplaySyntax) {

    // The displaySyntax attribute is always written in display mode. The parser-mode attribute and
    // the substitution list are updated only for a non-empty value. Passing "" therefore takes the
    // token out of processSyntax() while leaving an empty display-mode attribute behind.
    if (null == strToken || null == strDisplaySyntax) {
      return false;
    }

    // Set the display syntax regardless of the parsing mode.
    updateKeyAttribute(strToken, "displaySyntax", strDisplaySyntax, SYNTAX_DISPLAYMODE);

    // update internal list of tokens with display syntax.
    boolean bDisplaySyntax = m_listTokensDisplaySyntax.contains(strToken);
    // The entry is removed first so that re-registering a token never leaves two entries in the
    // list.
    if (bDisplaySyntax) {
      m_listTokensDisplaySyntax.removeElement(strToken);
    }

    if (null != strDisplaySyntax && strDisplaySyntax.length() > 0) {
      updateKeyAttribute(strToken, "displaySyntax", strDisplaySyntax, SYNTAX_PARSERMODE);
      m_listTokensDisplaySyntax.addElement(strToken);
    }

    return true;
  }

  /**
   * This function converts a dimension and member name string into a CalcStep.
   * Currently not supported; always returns null.
   *
   * @param	strDimMemberName	the dimension and member name string.
   * @param	strTimeDimension	the time dimension, if necessary.
   * @return  CalcStep	always null.
   */
  public CalcStep toCalcStep(String strDimMemberName, String strTimeDimension) {
    return null;
  }

  /**
   * This function converts a dimension and member name string into a CalcValue.
   *
   * @param	strDimMemberName	the dimension and member name string.
   * @param	strSourceLabelType	the source label type.
   * @param	strTargetLabelType	the target label type.
   * @return CalcValue	the CalcValue associated with the input dimension and member name string.
   */
  public CalcValue toCalcValue(String strDimMemberName, String strSourceLabelType, String strTargetLabelType) {

    boolean bCalcValueNumeric = false;

    // check input.
    if (null == strDimMemberName ||
        0 == strDimMemberName.length() ||
        null == strSourceLabelType ||
        null == strTargetLabelType) {
      return null;
    }

    // determine output format option.
    if (!getOption(CalcParser.CALCPARSER_TOCALCVALUE) && !getOption(CalcParser.CALCPARSER_TOCALCVALUENUMERIC)) {
      setOption(CalcParser.CALCPARSER_TOCALCVALUE, true);
      bCalcValueNumeric = true;
    }

    // store label types.
    m_strSourceLabelType = strSourceLabelType;
    m_strTargetLabelType = strTargetLabelType;

    // add listener
    addCalcTokenListener(this);

    m_lastDimensionToken = null;
    m_lastFunctionToken = null;
    m_lastMeasureNameToken = null;

    m_calcValue = null;

    String strParserInput = doParserInputPreProcessing(strDimMemberName);

    try {
      // Any Throwable from the parse is swallowed. The options, label types and listener are still
      // restored below, and the result is whatever m_calcValue holds: null when the parse fails or
      // no usable token was seen. Each float, number or measure token overwrites m_calcValue; a member token adds
      // its pair to the QDR that m_calcValue holds.
      CalcParserUtil.toCalcValue(strParserInput, this);

      if (CalcEngineUtil.isDebugMode()) {
        if (null == m_calcValue) {
          System.out.println("Parser Failed. No CalcValue generated.");
        }
        else {
          System.out.println("Parser Successful. CalcValue generated.");
        }
      }
    }
    catch (Throwable e) {
      m_calcValue = null;
      if (CalcEngineUtil.isDebugMode()) {
        System.out.println("Parser Error. " + e.getMessage());
      }
    }

    if (bCalcValueNumeric) {
      setOption(CalcParser.CALCPARSER_TOCALCVALUE, false);
    }

    // revert to default label type.
    m_strSourceLabelType = null;
    m_strTargetLabelType = null;

    // remove listener
    removeCalcTokenListener(this);

    m_lastDimensionToken = null;
    m_lastFunctionToken = null;
    m_lastMeasureNameToken = null;

    // return CalcValue.
    return m_calcValue;
  }

  /**
   * This function converts a CalcStep into its string representation.
   *
   * @param	calcStep	the CalcStep.
   * @param	strTargetLabelType	the target label type.
   * @return String the String representation of the CalcStep.
   */
  public String toString(CalcStep calcStep, String strTargetLabelType) {
    // The step expression is produced with "dimName" labels, except a custom step's expression,
    // which is kept in the label type the step names.
    m_stepExpression.setContext(this.m_metadataManager, this.m_queryContext);
    m_stepExpression.setTimeDimension(m_strTimeDimension);

    // build string.
    String strCalcStep = m_stepExpression.toString(calcStep);
    String strSourceLabelType = (calcStep instanceof CustomStep) ? ((CustomStep)calcStep).getCustomExpressionLabelType() : null;

    // return formatted calculation step string expression.
    return toString(strCalcStep, (null != strSourceLabelType) ? strSourceLabelType : DataUtils.LABEL_TYPE_ID, strTargetLabelType);
  }

  /**
   * This function converts a QDR into its string representation.
   *
   * @param	qdr	the QDR.
   * @param	strSourceLabelType	the source label type.
   * @param	strTargetLabelType	the target label type.
   * @return  String the String representation of the QDR.
   */
  public String toString(QDR qdr, String strSourceLabelType, String strTargetLabelType) {
    // The metadata context and time dimension are pushed into the StepExpression on every call, so
    // later changes to them take effect.
    m_stepExpression.setContext(this.m_metadataManager, this.m_queryContext);
    m_stepExpression.setTimeDimension(m_strTimeDimension);

    // build string.
    String strCalcStep = m_stepExpression.toString(qdr);

    // return formatted calculation step string expression.
    return toString(strCalcStep, strSourceLabelType, strTargetLabelType);
  }

  /**
   * This function converts a string based on source label type into a
   * string based on target label type.
   *
   * @param	strCalcStep	      the input string.
   * @param	strSourceLabelType	the source label type.
   * @param	strTargetLabelType	the target label type.
   * @return String the converted string, the input string if the parse failed,
   * or null if the conversion produced no output.
   */
  public String toString(String strCalcStep, String strSourceLabelType, String strTargetLabelType) {

    // check input.
    if (null == strCalcStep ||
        0 == strCalcStep.length() ||
        null == strSourceLabelType ||
        null == strTargetLabelType) {
      return null;
    }

    // set output format.
    setOption(CalcParser.CALCPARSER_TOSTRING, true);

    // store label types.
    m_strSourceLabelType = strSourceLabelType;
    m_strTargetLabelType = strTargetLabelType;

    // add listener.
    addCalcTokenListener(this);

    // reset last dimension, function and measure name tokens used during processing.
    m_lastDimensionToken = null;
    m_lastFunctionToken = null;
    m_lastMeasureNameToken = null;

    // reset step expression output.
    m_strToStringContent = new String();

    // perform preprocessing on raw string input.
    String strParserInput = doParserInputPreProcessing(strCalcStep);

    boolean bStatus = true;

    try {
      CalcParserUtil.toString(strParserInput, this);
    }
    catch (Throwable e) {
      bStatus = false;
      if (CalcEngineUtil.isDebugMode()) {
        System.out.println("Parser Error. " + e.getMessage());
      }
    }

    setOption(CalcParser.CALCPARSER_TOSTRING, false);

    // revert to default label type.
    m_strSourceLabelType = null;
    m_strTargetLabelType = null;

    // remove listener.
    removeCalcTokenListener(this);

    m_lastDimensionToken = null;
    m_lastFunctionToken = null;
    m_lastMeasureNameToken = null;

    if (CalcEngineUtil.isDebugMode()) {
      if (!bStatus) {
        System.out.println("Parser Failed. Label type conversion failed.");
      }
      else {
        System.out.println("Parser Successful. Label type conversion successful.");
      }
    }

    // formatted raw input as provided if the conversion failed.
    String strFormattedCalcStep = null;
    // A parse that throws returns the caller's raw input unchanged. A parse that succeeds but
    // appends nothing returns null. Tokens whose converted image is empty are dropped from the
    // output, not reported.
    if (!bStatus) {
      strFormattedCalcStep = strCalcStep;
    }
    else if (null != m_strToStringContent && m_strToStringContent.length() > 0) {
      strFormattedCalcStep = new String(m_strToStringContent);
    }

    m_strToStringContent = null;

    // return formatted calculation step string expression.
    return strFormattedCalcStep;
  }

  /**
   * This function validates whether or not the input token string is valid
   * based on metadata specified in the Metadata Manager
   *
   * @param	strCalcStep	the input string.
   * @param	strSourceLabelType	the source label type.
   * @return Vector error tokens, or null if there are none.
   */
  public Vector validate(String strCalcStep, String strSourceLabelType) {

    // check input.
    if (null == strCalcStep ||
        0 == strCalcStep.length() ||
        null == strSourceLabelType) {
      return null;
    }

    // set output format option.
    setOption(CalcParser.CALCPARSER_VALIDATE, true);

    // store label types.
    m_strSourceLabelType = strSourceLabelType;

    // use 'dimName' as target label type since it is only being used internally.
    m_strTargetLabelType = DataUtils.LABEL_TYPE_ID;

    // add listener.
    addCalcTokenListener(this);

    // reset last dimension, function and measure name tokens used during processing.
    m_lastDimensionToken = null;
    m_lastFunctionToken = null;
    m_lastMeasureNameToken = null;

    // initialize array for stack of errant tokens.
    if (null == m_arValidateErrorStack) {
      m_arValidateErrorStack = new Vector();
    }

    // The same Vector instance is reused and cleared on every validate() call. A Vector returned
    // by an earlier call is emptied by the next one.
    if (m_arValidateErrorStack.size() > 0) {
      m_arValidateErrorStack.removeAllElements();
    }

    // perform preprocessing on raw string input.
    String strParserInput = doParserInputPreProcessing(strCalcStep);

    try {
      CalcParserUtil.validate(strParserInput, this);
    }
    catch (Throwable e) {
      if (CalcEngineUtil.isDebugMode()) {
        System.out.println("Parser Error. " + e.getMessage());
      }

      // A parse exception adds a formatted message to the stack. A name that fails to resolve adds
      // the bare token name. The stack can therefore hold both kinds of entry.
      String strFormattedErrorMessage = CalcParserUtil.formatParserError(e);
      m_arValidateErrorStack.addElement(strFormattedErrorMessage);
    }

    setOption(CalcParser.CALCPARSER_VALIDATE, false);

    // revert to default label type.
    m_strSourceLabelType = null;
    m_strTargetLabelType = null;

    // remove listener.
    removeCalcTokenListener(this);

    m_lastDimensionToken = null;
    m_lastFunctionToken = null;
    m_lastMeasureNameToken = null;

    if (CalcEngineUtil.isDebugMode()) {
      if (0 == m_arValidateErrorStack.size()) {
        System.out.println("Parser Successful. Custom Expression validated.");
      }
      else {
        System.out.println("Parser Failed. Custom Expression validation failed.");
      }
    }

    // return Vector of errant tokens, if any.
    if (m_arValidateErrorStack.size() > 0) {
      return m_arValidateErrorStack;
    }
    else {
      return null;
    }
  }

  /**
   * This function processes each token as it is encountered during the
   * parse. The processing could be a validation or the creation of
   * a format based on the active parser option.
   *
   * @param	calcTokenEvent	the token.
   */
  public void calcTokenAvailable(CalcTokenEvent calcTokenEvent) {

    // validate input.
    if (null == calcTokenEvent ||
        calcTokenEvent.getTokenEventType() != CalcTokenEvent.TOKEN) {
      return;
    }

    // get token.
    Token token = calcTokenEvent.getToken();
    // Past this null check, options are checked in a fixed order of precedence: TOCALCSTEP, then
    // TOCALCVALUE or TOCALCVALUENUMERIC, then TOSTRING, then VALIDATE, then FORMAT. The
    // constructor leaves FORMAT on, so each conversion method only has to raise its own bit for
    // its handler to take over. If TOCALCVALUE is left on, the tokens of a toString() or
    // validate() call go to the CalcValue handler instead.
    if (null == token) {
      return;
    }

    // if generating a Calculation Step, return.
    if (getOption(CalcParser.CALCPARSER_TOCALCSTEP)) {
      return;
    }

    // generate a token to CalcValue conversion.
    if (getOption(CalcParser.CALCPARSER_TOCALCVALUE) ||
        getOption(CalcParser.CALCPARSER_TOCALCVALUENUMERIC)) {
      processToCalcValueToken(token);
      return;
    }

    // generate a string conversion.
    else if (getOption(CalcParser.CALCPARSER_TOSTRING)) {
      processToStringToken(token);
      return;
    }

    // generate a validation.
    else if (getOption(CalcParser.CALCPARSER_VALIDATE)) {
      processValidateToken(token);
      return;
    }

    // generate a formatting.
    else if (getOption(CalcParser.CALCPARSER_FORMAT)) {
      processAttributeToken(token);
      return;
    }

    return;
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function retrieves the available attribute name list
   * for the specified token or attached attribute.
   *
   * @param	keyAttribute  the specified token key.
   * @param	attributeKey  the attached attribute key.
   * @return  Vector the associated attribute name list.
   */
  public Vector getAttributeNameList(Object keyAttribute, Object attributeKey) {
    return m_tokenAttributes.getAttributeNameList(keyAttribute, attributeKey);
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function retrieves whether parsing mode is syntax only or not.
   *
   * @return	boolean the associated syntax only state.
   */
  public boolean getSyntaxOnly() {
    return m_parserOptions.get(SYNTAX_PARSERMODE);
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function retrieves the attribute set for the specified token.
   *
   * @param	keyAttribute  the specified token key.
   * @return	AttributeSet the associated attribute set.
   */
  public AttributeSet getKeyAttributes(String keyAttribute) {
    return m_tokenAttributes.getKeyAttributes(keyAttribute);
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function retrieves the specified attribute for the specified token.
   *
   * @param	keyAttribute  the specified token key.
   * @param	attributeKey  the specified attribute key.
   * @return	Object the associated attribute.
   */
  public Object getKeyAttributeValue(String keyAttribute, Object attributeKey) {
    return m_tokenAttributes.getKeyAttributeValue(keyAttribute, attributeKey);
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function retrieves the internal list of available tokens.
   *
   * @return	AttributeSet the internal list of available tokens.
   */
  public AttributeSet getKeyList() {
    return m_tokenAttributes.getKeyList();
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function parses the input string into the CustomDocument. The parsing
   * is based on the token map in m_arTokenMap. The parsing
   * will reset the underlying attributes of the document.
   *
   * @param	strInput  the input string to parse.
   * @return CustomDocument the parsed document, or null if the parse failed.
   */
  public CustomDocument parse(String strInput) {

    int nStatus = -1;
    int nPosition = 0;

    CustomDocument customDocument = new CustomDocument();
    // Auto-parsing is turned off while the text is inserted, so the text is in place before the
    // single explicit parse below. The caller's setting is restored afterwards.
    boolean bAutoParse = customDocument.getAutoParse();

    // turn off auto parsing.
    customDocument.setAutoParse(false);

    // insert text into document.
    customDocument.insertString(nPosition, strInput);

    // parse the document. positive return code is success.
    nStatus = parse(customDocument);

    // reset document's parsing option.
    customDocument.setAutoParse(bAutoParse);

    // Only a positive status counts as success. Empty input gives -1 and a failed parse gives 0,
    // and both return null.
    if (nStatus > 0) {
      return customDocument;
    }

    return null;
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function parses the input document. The parsing
   * is based on the token map in m_arTokenMap. The parsing
   * will automatically reset the underlying attributes of the document.
   *
   * @param	customDocument  the document to parse.
   * @return	int the parse status, positive being success.
   */
  public int parse(CustomDocument customDocument) {

    int nStatus = -1;

    String strInput = new String();
    try {

      // get text from document.
      strInput = customDocument.getText(0, customDocument.getLength() );
    }
    catch (BadLocationException ex) {
      // Unreadable document text is reported as failure (0), and m_document is never set.
      return 0;
    }

    // cache off document for parsing.
    m_document = customDocument;

    // invoke parsing. if input string length is zero return failure.
    nStatus = invokeParser(strInput);

    // reset document.
    m_document = null;

    // m_document is set only for the length of one parse. processAttributeToken() refuses tokens
    // outside that window.
    return nStatus;
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function sets the parsing mode of the parser.
   *
   * @param	bSyntaxOnly  true to set syntax only, false to surface attributes.
   */
  public void setSyntaxOnly(boolean bSyntaxOnly) {
    // The syntax-only bit and the FORMAT bit are always set to opposite values.
    setOption(SYNTAX_PARSERMODE, bSyntaxOnly);
    setOption(CALCPARSER_FORMAT, !bSyntaxOnly);
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function updates an attribute of the token attribute set.
   *
   * @param	strToken  the token.
   * @param	nFlag  the flag which determines the behavior of the function.
   * @return boolean true if the function completes successfully, false otherwise.
   */
  public boolean updateAttribute(Object strToken, Object attributeKey, Object valueKey, Object candidateKey, int nFlag) {
    return m_tokenAttributes.updateAttribute(strToken, attributeKey, valueKey, candidateKey, nFlag);
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function updates an attribute set of the token attribute set.
   *
   * @param	strToken  the token.
   * @param	attributeSet  the attribute set.
   * @param	nFlag  the flag which determines the behavior of the function.
   * @return boolean true if the function completes successfully, false otherwise.
   */
  public boolean updateAttributeSet(Object strToken, Object attributeKey, AttributeSet attributeSet, int nFlag) {
    return m_tokenAttributes.updateAttributeSet(strToken, attributeKey, attributeSet, nFlag);
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function delegates to the updateKeyAttribute() function in
   * DefaultKeyAttributeSet.
   *
   * @param	strToken  the token.
   * @param	attributeKey  the attribute key.
   * @param	attributeValue  the attribute value.
   * @param	nFlag  the flag which determines the behavior of the function.
   * @return boolean true if the function completes successfully, false otherwise.
   */
  public boolean updateKeyAttribute(String strToken, Object attributeKey, Object attributeValue, int nFlag) {
    return m_tokenAttributes.updateKeyAttribute(strToken, attributeKey, attributeValue, nFlag);
  }

  /**
   * This is an included interface method for CustomPaneParser.
   * This function delegates to the updateKeyAttributeSet() function in
   * DefaultKeyAttributeSet.
   *
   * @param	strToken  the token.
   * @param	attributeSet  the attribute set.
   * @param	nFlag  the flag which determines the behavior of the function.
   * @return boolean true if the function completes successfully, false otherwise.
   */
  public boolean updateKeyAttributeSet(String strToken, AttributeSet attributeSet, int nFlag) {
    return m_tokenAttributes.updateKeyAttributeSet(strToken, attributeSet, nFlag);
  }

  /**
   * This function adds the registered listeners for CalcTokenEvents to the engine.
   *
   * @param	m_calcEngine  the current CalcEngine instance parsing calculations.
   */
  protected void applyCalcTokenListeners(CalcEngine m_calcEngine) {

    CalcTokenListener calcTokenListener = null;

    if (m_calcEngine != null && m_vCalcTokenListeners != null) {
      for (int i = 0; i < m_vCalcTokenListeners.size(); i++) {

        calcTokenListener = (CalcTokenListener)m_vCalcTokenListeners.elementAt(i);
        // The engine listener methods are static. The m_calcEngine argument is used only for the
        // null check and does not decide which engine receives the listeners.
        CalcEngine.addCalcTokenListener(calcTokenListener);
      }
    }
  }

  /**
   * This function returns the label type of the tokens in the input string
   * formatted by the parser.
   *
   * @return String the source label type.
   */
  protected String getSourceLabelType() {
    return m_strSourceLabelType;
  }

  /**
   * This function returns the target type to which the tokens in the input
   * are to be converted as formatted by the parser.
   *
   * @return String the target label type.
   */
  protected String getTargetLabelType() {
    return m_strTargetLabelType;
  }

  /**
   * This function processes attribute tokens during generating a formatting.
   *
   * @param	syntaxToken  the attribute token.
   * @return	boolean the process status, true meaning success and false being failure.
   */
  protected boolean processAttributeToken(Token syntaxToken) {

    int nBegin = -1;
    int nEnd = -1;
    int nDocumentLimit = -1;
    String strToken = null;
    String strParentToken = null;
    MutableAttributeSet tokenAttributeSet = null;

    if (null == m_document) {
      return false;
    }

    // ignore identifier tokens (QUOTED_NAME and NAME) which don't need
    // to be explicitly parsed.
    if (QUOTED_NAME == syntaxToken.kind ||
        CalcEngineConstants.NAME == syntaxToken.kind) {
      return true;
    }

    // ignore tokens which are out of bounds for the document.
    nDocumentLimit = m_document.getLength();
    // Columns are 1-based and inclusive. A token at columns 3 to 5 covers document characters 2, 3
    // and 4. A token whose begin or end column lies past the document length is rejected.
    if (((syntaxToken.beginColumn - 1) > nDocumentLimit) ||
        ((syntaxToken.endColumn - 1) > nDocumentLimit)){
      return false;
    }

    // dimension.
    if (DIMENSION == syntaxToken.kind) {
      // The last dimension, measure and function tokens are recorded before the name lookup, so
      // they are kept even when the kind has no name in m_arTokenMap.
      m_lastDimensionToken = CalcParserUtil.newToken(syntaxToken);
    }

    // measure name.
    if (MEASURE_NAME == syntaxToken.kind) {
      m_lastMeasureNameToken = CalcParserUtil.newToken(syntaxToken);
    }

    // function name.
    if (FUNCTION_NAME == syntaxToken.kind) {
      m_lastFunctionToken = CalcParserUtil.newToken(syntaxToken);
    }

    // get token.
    strToken = mapToTokenName(syntaxToken);

    // return if no token.
    if (null == strToken) {
      return false;
    }

    // cache off the token's attributes from the token attribute map.
    tokenAttributeSet = buildTokenAttributes(syntaxToken);
    if (null == tokenAttributeSet) {
      return false;
    }

    // get positional information for parsed token.
    nBegin = syntaxToken.beginColumn - 1;
    nEnd = syntaxToken.endColumn - 1;

    for (int nChar = nBegin; nChar <= nEnd; nChar++) {

      // get existing character attributes for range from beginColumn to endColumn.
      AttributeSet existingAttributeSet = m_document.getAttribAtLoc(nChar);

      // Only characters that already carry an attribute set are updated. The existing "token"
      // attribute is treated as the parent token, and the new token's attributes override matching
      // keys.
      if (null != existingAttributeSet) {

        // get token name of the existing character.
        strParentToken = (String)existingAttributeSet.getAttribute("token");

        // insert parent attributes into token set.
        applyCustomAttributes(strToken, existingAttributeSet, strParentToken, tokenAttributeSet, syntaxToken);

        // merge the attributes of this character with the existing attributes.
        SimpleAttributeSet attributeSet = mergeAttributes(existingAttributeSet, tokenAttributeSet);

        // now apply attributes.
        m_document.setCharacterAttributes(nChar, 1, attributeSet, true);
      }
    }

    return true;
  }

  /**
   * This function processes tokens during generating a CalcValue from
   * number, dimension, member and measure token events from the parser.
   *
   * @param	syntaxToken  the attribute token.
   * @return	boolean the process status, true meaning success and false being failure.
   */
  protected boolean processToCalcValueToken(Token syntaxToken) {

    DimensionMember dimensionMember = null;

    String strDimName = null;
    String strMemberName = null;
    QDR qdr = null;

    if (null == syntaxToken) {
      return false;
    }

    try {

      // cache off last dimension token so that its information can be accessed to provide
      // context for matching associated member token if one exists.
      if (DIMENSION == syntaxToken.kind) {
        m_lastDimensionToken = CalcParserUtil.newToken(syntaxToken);
      }

      // if the token is a float, convert to Double and store as CalcValue object.
      if (FLOAT == syntaxToken.kind) {
        // A float or number whose image fails to parse is skipped. m_calcValue keeps any value set
        // by an earlier token.
        Double objFloat;
        try {
          objFloat = new Double(syntaxToken.image);
        }
        catch (NumberFormatException e) {
          objFloat = null;
        }
        if (null != objFloat) {
          m_calcValue = new CalcValue(objFloat, Class.forName("java.lang.Double"));
        }
      }

      // else if the token is a number convert to Long and store as CalcValue object.
      else if (NUMBER == syntaxToken.kind) {
        Long objNumber;
        try {
          objNumber = new Long(syntaxToken.image);
        }
        catch (NumberFormatException e) {
          objNumber = null;
        }
        if (null != objNumber) {
          m_calcValue = new CalcValue(objNumber, Class.forName("java.lang.Long"));
        }
      }

      // else if the token is a measure name, convert to a QDR object and store as CalcValue object.
      else if (MEASURE_NAME == syntaxToken.kind) {

        // get dimension name for measure.
        dimensionMember = DataUtils.getMeasureDimension(null, this.getMetadataManager(), DataUtils.LABEL_TYPE_ID);
        // The measure dimension is looked up through the metadata manager. The QDR gets that
        // dimension both as its measure dimension and as the dimension of the pair.
        if (null == dimensionMember) {
          return false;
        }

        strDimName = dimensionMember.getDimMemberID();
        if (null == strDimName) {
          return false;
        }

        // get measure name.
        strMemberName = preProcessSourceInput(syntaxToken.image);
        strMemberName = CalcParserUtil.parseMeasure(strMemberName);
        strMemberName = preProcessTargetOutput(strMemberName);
        if (null == strMemberName || 0 == strMemberName.length()) {
          return false;
        }

        // create QDR measure.
        qdr = new QDR();

        // set the current measure dimension.
        qdr.setMeasureDim(strDimName);

        // add the pair.
        qdr.addDimMemberPair(strDimName, strMemberName);

        // create generic of CalcValue object to hold QDR measure.
        m_calcValue = new CalcValue(qdr, Class.forName("oracle.dss.util.QDR"));
      }

      // else if the token is a non-measure dimension member, convert to a full dimension name,
      // append the given dimension member and store as CalcValue object.
      else if (MEMBER == syntaxToken.kind) {

        // get dimension name for member name.
        strDimName = m_lastDimensionToken != null ? m_lastDimensionToken.image : null;

        // get member name.
        strMemberName = preProcessSourceInput(syntaxToken.image);
        // The member is resolved against the raw image of the last dimension token before the
        // dimension name itself is normalised. A member with no preceding dimension token passes
        // null as the dimension.
        strMemberName = CalcParserUtil.parseDimensionMember(preProcessSourceInput(strDimName), strMemberName);
        strMemberName = preProcessTargetOutput(strMemberName);
        if (null == strMemberName || 0 == strMemberName.length()) {
          return false;
        }

        // get dimension name for member name.
        strDimName = preProcessSourceInput(strDimName);
        strDimName = CalcParserUtil.parseDimension(strDimName);
        strDimName = preProcessTargetOutput(strDimName);
        if (null == strDimName || 0 == strDimName.length()) {
          return false;
        }

        // create QDR member, or add it to the measure's QDR that qualifies it.
        qdr = (null != m_calcValue && m_calcValue.getValue() instanceof QDR) ? (QDR)m_calcValue.getValue() : new QDR();

        // add the pair.
        qdr.addDimMemberPair(strDimName, strMemberName);

        // create generic of CalcValue object to hold QDR member dimension.
        m_calcValue = new CalcValue(qdr, Class.forName("oracle.dss.util.QDR"));
      }
    }
    catch (ClassNotFoundException e) {
      // The ClassNotFoundException leaves this method without being declared. The callers in this
      // class catch Throwable, so it ends up as a failed conversion.
      throw CalcParser.<RuntimeException>rethrowUnchecked(e);
    }

    return true;
  }

  /**
   * This function processes tokens during generating a plain text.
   *
   * @param	syntaxToken  the attribute token.
   * @return	boolean the process status, true meaning success and false being failure.
   */
  protected boolean processToStringToken(Token syntaxToken) {

    boolean bStatus = true;
    String strImage = null;

    // The compound kinds skipped below are not written out themselves; their component tokens
    // supply the text.
    if (null == syntaxToken ||
        null == m_strToStringContent) {
      return false;
    }

    // skip identifier tokens and compound tokens whose parts are reported separately.
    if (QUOTED_NAME == syntaxToken.kind ||
        DIMENSION_MEMBER == syntaxToken.kind ||
        FUNCTION == syntaxToken.kind ||
        HIERARCHY == syntaxToken.kind ||
        LEVEL == syntaxToken.kind ||
        MEASURE == syntaxToken.kind ||
        QDR == syntaxToken.kind ||
        SELECTION == syntaxToken.kind ||
        SELECTION_NAME == syntaxToken.kind) {
      return true;
    }

    // cache off last dimension token so that its information can be accessed to provide
    // context for matching associated member names.
    String strLastDimensionName = m_lastDimensionToken != null ? m_lastDimensionToken.image : null;

    // dimension.
    if (DIMENSION == syntaxToken.kind) {
      // The previous dimension image was captured above, before this update, so member, hierarchy
      // and level tokens use the dimension that came before them.
      m_lastDimensionToken = CalcParserUtil.newToken(syntaxToken);
      strImage = preProcessSourceInput(syntaxToken.image);
      strImage = CalcParserUtil.parseDimension(strImage);
      strImage = preProcessTargetOutput(strImage);
    }
    // member.
    else if (MEMBER == syntaxToken.kind) {
      // With no preceding dimension token, strImage stays null going into target formatting. The
      // token is then usually dropped as empty.
      if (strLastDimensionName != null && strLastDimensionName.length() > 0) {
        strImage = preProcessSourceInput(strLastDimensionName);
        strImage = CalcParserUtil.parseDimensionMember(strImage, preProcessSourceInput(syntaxToken.image));
      }
      strImage = preProcessTargetOutput(strImage);
    }
    // hierarchy name.
    else if (HIERARCHY_NAME == syntaxToken.kind) {
      if (strLastDimensionName != null && strLastDimensionName.length() > 0) {
        strImage = preProcessSourceInput(strLastDimensionName);
        strImage = CalcParserUtil.parseHierarchy(strImage, preProcessSourceInput(syntaxToken.image));
      }
      strImage = preProcessTargetOutput(strImage);
    }
    // level name.
    else if (LEVEL_NAME == syntaxToken.kind) {
      if (strLastDimensionName != null && strLastDimensionName.length() > 0) {
        strImage = preProcessSourceInput(strLastDimensionName);
        strImage = CalcParserUtil.parseLevel(strImage, preProcessSourceInput(syntaxToken.image));
      }
      strImage = preProcessTargetOutput(strImage);
    }
    // measure name.
    else if (MEASURE_NAME == syntaxToken.kind) {
      strImage = preProcessSourceInput(syntaxToken.image);
      strImage = CalcParserUtil.parseMeasure(strImage);
      strImage = preProcessTargetOutput(strImage);
    }
    else {
      // convert parser syntax to display syntax.
      strImage = processSyntax(syntaxToken.image, SYNTAX_PARSERMODE, SYNTAX_DISPLAYMODE);
    }

    if (null == strImage || 0 == strImage.length()) {
      bStatus = false;
    }

    if (bStatus) {
      m_strToStringContent = m_strToStringContent.concat(strImage);
    }

    return bStatus;
  }

  /**
   * This function processes tokens during generating a validation.
   *
   * @param	syntaxToken  the attribute token.
   * @return	boolean the process status, true meaning success and false being failure.
   */
  protected boolean processValidateToken(Token syntaxToken) {

    String strCandidateImage = null;
    String strValidatedImage = null;

    if (null == syntaxToken ||
        null == m_arValidateErrorStack) {
      return false;
    }

    // cache off last dimension token so that its information can be accessed to provide
    // context for matching associated member names.
    String strLastDimensionName = m_lastDimensionToken != null ? m_lastDimensionToken.image : null;

    // dimension.
    if (DIMENSION == syntaxToken.kind) {
      m_lastDimensionToken = CalcParserUtil.newToken(syntaxToken);
      strValidatedImage = preProcessSourceInput(syntaxToken.image);
      strValidatedImage = CalcParserUtil.parseDimension(strValidatedImage);
    }
    // member.
    else if (MEMBER == syntaxToken.kind) {
      if (strLastDimensionName != null && strLastDimensionName.length() > 0) {
        strValidatedImage = preProcessSourceInput(strLastDimensionName);
        strValidatedImage = CalcParserUtil.parseDimensionMember(strValidatedImage, preProcessSourceInput(syntaxToken.image));
      }
    }
    // hierarchy name.
    else if (HIERARCHY_NAME == syntaxToken.kind) {
      if (strLastDimensionName != null && strLastDimensionName.length() > 0) {
        strValidatedImage = preProcessSourceInput(strLastDimensionName);
        strValidatedImage = CalcParserUtil.parseHierarchy(strValidatedImage, preProcessSourceInput(syntaxToken.image));
      }
    }
    // level name.
    else if (LEVEL_NAME == syntaxToken.kind) {
      if (strLastDimensionName != null && strLastDimensionName.length() > 0) {
        strValidatedImage = preProcessSourceInput(strLastDimensionName);
        strValidatedImage = CalcParserUtil.parseLevel(strValidatedImage, preProcessSourceInput(syntaxToken.image));
      }
    }
    // measure name.
    else if (MEASURE_NAME == syntaxToken.kind) {
      // Only dimension, member, hierarchy name, level name and measure name tokens are checked.
      // Members, hierarchies and levels with no preceding dimension token leave strValidatedImage
      // null and are reported as errors.
      strValidatedImage = CalcParserUtil.parseMeasure(preProcessSourceInput(syntaxToken.image));
    }
    else {
      // currently, only process dimensions, measures, members and hierarchies, levels.
      return true;
    }

    // naive validation which checks to make sure that the conversion of the current
    // string to meta model name produced no errant tokens.
    strCandidateImage = preProcessTargetOutput(strValidatedImage);
    if (null == strCandidateImage || 0 == strCandidateImage.length()) {
      m_arValidateErrorStack.addElement(CalcParserUtil.parseName(syntaxToken.image));
    }

    return true;
  }

  /**
   * This function removes the registered listeners for CalcTokenEvents from the engine.
   *
   * @param	m_calcEngine	the current CalcEngine instance parsing calculations.
   */
  protected void removeCalcTokenListeners(CalcEngine m_calcEngine) {

    CalcTokenListener calcTokenListener = null;

    if (m_calcEngine != null && m_vCalcTokenListeners != null) {
      for (int i = 0; i < m_vCalcTokenListeners.size(); i++) {

        calcTokenListener = (CalcTokenListener)m_vCalcTokenListeners.elementAt(i);
        // As in applyCalcTokenListeners(), the removal is static and does not depend on the
        // instance passed.
        CalcEngine.removeCalcTokenListener(calcTokenListener);
      }
    }
  }

  /*
   * Appends the token syntax representing the last, end of expression token,
   * to the input string if the string does not already end with it. If the
   * string already ends with it, it is removed from the end of the string.
   *
   * @param	strExpression  the string expression to which to append/remove
   *                          the end of expression token syntax.
   * @return	String  the resulting string expression.
   */
  private String appendEndTag(String strExpression) {

    // This toggles the end tag rather than always adding it. "a+b" becomes "a+b[END]", but input
    // that already ends with the end syntax has it removed and reaches the parser without one.
    // When the "end" token has no syntax attribute, CALCSYNTAX_END is used.
    int nIndex = -1;
    String strSyntax = null;
    String strResult = null;

    if (null == strExpression) {
      return null;
    }

    strResult = new String(strExpression);

    strSyntax = getTokenSyntax("end");
    if (null == strSyntax) {

      // fall back to the default end syntax.
      strSyntax = CALCSYNTAX_END;
    }

    // append syntax to end of string if it is not there, otherwise strip it.
    if (strResult.endsWith(strSyntax)) {

      nIndex = strResult.lastIndexOf(strSyntax);
      if (nIndex < 0) {
        nIndex = strResult.length() - strSyntax.length();
      }

      strResult = strResult.substring(0, nIndex);
    }
    else {
      strResult = strResult.concat(strSyntax);
    }

    return strResult;
  }

  /*
   * Performs filtering on the input attribute set using the filter
   * parameter specified. The filter specifies which attributes to keep.
   *
   * @param	attributeSet  the attribute set to which to apply filter.
   * @param	filter  the filter specifying attributes to keep.
   * @return	MutableAttributeSet the filtered attribute set, or null if the
   *          filter could not be applied.
   */
  private MutableAttributeSet applyAttributeFilter(MutableAttributeSet attributeSet, Object[] filter) {

    int nIndex = -1;
    SimpleAttributeSet attrSet;

    // check input.
    if (null == attributeSet ||
        null == filter) {
      return null;
    }

    // An empty set is returned as the same instance, not a copy. Otherwise only the keys listed in
    // the filter are kept, and keys in the filter that are not defined in the set are ignored.
    if (0 == attributeSet.getAttributeCount()) {
      return attributeSet;
    }

    // create filtered attribute set.
    attrSet = new SimpleAttributeSet();

    // get filtered attribute keys, extract attributes and place into filtered attribute set.
    for (nIndex = 0; nIndex < filter.length; nIndex++) {

      Object objKey = filter[nIndex];
      boolean bAttributeInSet = attributeSet.isDefined(objKey);
      if (bAttributeInSet) {
        attrSet.addAttribute(objKey, attributeSet.getAttribute(objKey));
      }
    }

    return attrSet;
  }

  /*
   * Applies custom attributes specific to the parent token to add token value
   * information based on its parent token.
   *
   * @param	strChildToken   the child token.
   * @param	parentAttributeSet   the existing attribute set of the character.
   * @param	strParentToken  the parent token.
   * @param	childAttributeSet   the attribute set to which the attribute
   *                               keys and values are added.
   * @param	syntaxToken  the syntax token from the parser used to obtain boundary information.
   * @return boolean true if the input was valid, false otherwise.
   */
  private boolean applyCustomAttributes(String strChildToken, AttributeSet parentAttributeSet, String strParentToken, MutableAttributeSet childAttributeSet, Token syntaxToken) {

    // check input.
    if (null == strChildToken ||
        null == parentAttributeSet ||
        null == strParentToken ||
        null == childAttributeSet ||
        null == syntaxToken) {
      return false;
    }

    // The parent-token attributes use the 0-based column range of the token being processed. A
    // measure name gets "qualify" set to false under a function and to true under any other
    // parent.
    if (canApplyParentTokenAttributes(strChildToken, strParentToken)) {

      // assign parent token.
      childAttributeSet.addAttribute("parentToken", new String(strParentToken));

      // assign parent token begin index.
      childAttributeSet.addAttribute("parentTokenBeginIndex", new Integer(syntaxToken.beginColumn - 1) );

      // assign parent token end index.
      childAttributeSet.addAttribute("parentTokenEndIndex", new Integer(syntaxToken.endColumn - 1) );
    }

    // if current token is a measure, add a qualifier value based on its parent token.
    if (strChildToken.equalsIgnoreCase("measureName")) {

      if (strParentToken.equalsIgnoreCase("function")) {
        childAttributeSet.addAttribute("qualify", new Boolean(false));
      }
      else {
        childAttributeSet.addAttribute("qualify", new Boolean(true));
      }
    }

    return true;
  }

  /*
   * Helper function to build the token attributes based on the token
   * mapping and returns a set of key-attributes attached to the given
   * token. The token's attributes are extracted from the global static
   * attribute set containing the attached-attributes of each of the tokens.
   *
   * @param	syntaxToken  the syntax token from the parser used to obtain boundary information.
   * @return MutableAttributeSet the token's attribute set from which attributes and
   *         values can be extracted and applied to the document.
   */
  private MutableAttributeSet buildTokenAttributes(Token syntaxToken) {

    AttributeSet tokenAttributeSet = null;
    MutableAttributeSet attributeSet = null;
    String strDimensionName = null;

    if (null == syntaxToken) {
      return null;
    }

    // get token name from map using token kind.
    String strToken = mapToTokenName(syntaxToken);
    if (null == strToken) {
      return null;
    }

    // get attribute set associated with the token.
    tokenAttributeSet = getKeyAttributes(strToken);

    // create simple attribute set.
    if (null == tokenAttributeSet) {
      attributeSet = new SimpleAttributeSet();
    }
    else {
      // The token's stored attributes are copied into a new set, so changes made for one
      // occurrence never reach the shared static attribute set.
      attributeSet = new SimpleAttributeSet(tokenAttributeSet);
    }

    // if a dimension member, function, hierarchy, level, measure, qdr or selection,
    // filter out attributes which are not part of the standard attribute set.
    if (DIMENSION_MEMBER == syntaxToken.kind ||
        FUNCTION == syntaxToken.kind ||
        HIERARCHY == syntaxToken.kind ||
        LEVEL == syntaxToken.kind ||
        MEASURE == syntaxToken.kind ||
        QDR == syntaxToken.kind ||
        SELECTION == syntaxToken.kind) {

      // apply filter.
      attributeSet = applyAttributeFilter(attributeSet, m_tokenAttributes.getStandardTokens());
    }
    else {

      // add document positional information.
      attributeSet.addAttribute("beginIndex", new Integer(syntaxToken.beginColumn - 1) );
      attributeSet.addAttribute("endIndex", new Integer(syntaxToken.endColumn - 1) );

      // add parent dimension property if member, hierarchy name or level name token.
      if (MEMBER == syntaxToken.kind ||
          HIERARCHY_NAME == syntaxToken.kind ||
          LEVEL_NAME == syntaxToken.kind) {

        // get name of dimension token used in association to it.
        strDimensionName = m_lastDimensionToken != null ? m_lastDimensionToken.image : null;

        if (null != strDimensionName && strDimensionName.length() > 0) {
          attributeSet.addAttribute("attributeDimension", new String(strDimensionName) );
        }
      }
    }

    return attributeSet;
  }

  /*
   * Returns whether parent token attributes can be applied to the
   * given token for the given parent token.
   *
   * @param	strToken  the token.
   * @param	strParentToken  the parent token.
   * @return boolean true if the parent token attributes can be
   *         applied to the token, false otherwise.
   */
  private boolean canApplyParentTokenAttributes(String strToken, String strParentToken) {

    // check input.
    if (null == strToken || null == strParentToken) {
      return false;
    }

    // These are the only child and parent pairs that receive parent-token attributes. Both names
    // are compared ignoring case.
    if (strToken.equalsIgnoreCase("measureName") &&
      strParentToken.equalsIgnoreCase("qdr")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("measureName") &&
      strParentToken.equalsIgnoreCase("measure")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("member") &&
       strParentToken.equalsIgnoreCase("dimensionMember")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("levelName") &&
      strParentToken.equalsIgnoreCase("level")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("total") &&
      strParentToken.equalsIgnoreCase("level")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("allLevels") &&
      strParentToken.equalsIgnoreCase("level")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("hierarchyName") &&
      strParentToken.equalsIgnoreCase("hierarchy")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("parent") &&
      strParentToken.equalsIgnoreCase("hierarchy")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("listHierarchy") &&
      strParentToken.equalsIgnoreCase("hierarchy")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("selectionName") &&
      strParentToken.equalsIgnoreCase("selection")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("current") &&
      strParentToken.equalsIgnoreCase("selection")) {
      return true;
    }
    else if (strToken.equalsIgnoreCase("defaultSelection") &&
      strParentToken.equalsIgnoreCase("selection")) {
      return true;
    }

    return false;
  }

  /*
   * Pre-processes raw user input into a string expression containing the
   * parser syntax and the end tag, suitable for parsing.
   *
   * @param	strInputExpression	the user input.
   * @return	String	the formatted value that is used to parse the input.
   *          Returns null if the input is null.
   */
  private String doParserInputPreProcessing(String strInputExpression) {

    // Display syntax is converted to parser syntax before the end tag is added, so the tag text
    // itself never goes through the substitution.
    String strParserInput = null;

    // return null if no input.
    if (null == strInputExpression) {
      return null;
    }

    // process input string and convert display syntax to parser syntax.
    strParserInput = processSyntax(strInputExpression, SYNTAX_DISPLAYMODE, SYNTAX_PARSERMODE);

    // apply end tag.
    strParserInput = appendEndTag(strParserInput);

    return strParserInput;
  }

  /*
   * Initializes class variables used by the CalcParser.
   *
   * @return boolean true if the resources are available, false otherwise.
   */
  private boolean initializeParser() {

    // set state of parser to full parse.
    setSyntaxOnly(false);

    // initialize list of tokens with display syntax.
    if (null == m_listTokensDisplaySyntax) {
      m_listTokensDisplaySyntax = new Vector();
    }

    // initialize the StepExpression.
    m_stepExpression = new StepExpression();

    // initialize internationalization support.
    if (null == m_calcParserResources) {
      // This fallback runs only if the static initializer found no bundle. The constructor ignores
      // the boolean result.
      m_calcParserResources  = initializeResources("oracle.dss.calculation.parser.gui.CalcParserResources");
    }

    if (null == m_calcParserResources) {
      return false;
    }

    return true;
  }

  /*
   * Returns a ResourceBundle for the given name.  Handles ResourceBundle problems.
   *
   * @param	strResourceName  the name of the ResourceBundle required.
   * @return	ResourceBundle the built bundle.
   *          Returns null if the bundle could not be created.
   */
  private static ResourceBundle initializeResources(String strResourceName) {

    ResourceBundle rbStrings = null;

    try {
      // ResourceBundle.getBundle() throws MissingResourceException when no bundle matches the
      // name, and that is turned into null.
      rbStrings  = ResourceBundle.getBundle(strResourceName);
    }
    catch (MissingResourceException ex) {
      rbStrings = null;
    }

    return rbStrings;
  }

  /*
   * Provides common parsing functionality.
   *
   * @param	strInput  the input string to parse.
   * @return int the expression parse status, -1 for empty input, zero for failure.
   */
  private int invokeParser(String strInput) {

    // This returns -1 for empty input, 0 when the parse throws, and otherwise the value from
    // CalcParserUtil.parse(). The last-token state is reset before and after the parse, and this
    // parser is a listener only during it.
    int nResult = -1;

    // return failure if empty string.
    if (0 == strInput.length()) {
      return nResult;
    }

    // clear custom document attributes.
    if (null != m_document) {
      // All character attributes are cleared before parsing so that formatting from the previous
      // text does not survive.
      m_document.setCharacterAttributes(0, m_document.getLength(), SimpleAttributeSet.EMPTY, true);
    }

    // reset last dimension token used during processing.
    m_lastDimensionToken = null;

    // reset last function token used during processing.
    m_lastFunctionToken = null;

    // reset last measure name token used during processing.
    m_lastMeasureNameToken = null;

    // add listener.
    addCalcTokenListener(this);

    // perform preprocessing on raw input for parsing.
    String strParserInput = doParserInputPreProcessing(strInput);

    try {

      // invoke parser.
      nResult = CalcParserUtil.parse(strParserInput, this);

      if (CalcEngineUtil.isDebugMode()) {
        System.out.println("Parser Successful.");
      }
    }
    catch (Throwable e) {
      // A failed parse returns 0 and clears the document again, removing attributes already
      // applied by tokens before the error. m_document is non-null here because this method is
      // called only from parse(CustomDocument).
      nResult = 0;

      // Clear custom document attributes.
      m_document.setCharacterAttributes(0, m_document.getLength(), SimpleAttributeSet.EMPTY, true);

      if (CalcEngineUtil.isDebugMode()) {
        System.out.println("Parser Error. " + e.getMessage());
      }
    }

    // reset last dimension token used during processing.
    m_lastDimensionToken = null;

    // reset last function token used during processing.
    m_lastFunctionToken = null;

    // reset last measure name token used during processing.
    m_lastMeasureNameToken = null;

    // remove listener.
    removeCalcTokenListener(this);

    return nResult;
  }

  /*
   * Maps a Token's kind integer attribute to its string counterpart.
   *
   * @param	syntaxToken  the syntax token from the parser.
   * @return	String the token or null if no token could be found.
   */
  private String mapToTokenName(Token syntaxToken) {

    // This is a linear search in array order, so the first entry with a matching kind wins. Kinds
    // with no entry, such as 5 and 89, map to null.
    int nTokenIndex = -1;
    TokenMapEntry tokenMapEntry = null;

    // map token to array entry.
    for (nTokenIndex = 0; nTokenIndex < m_arTokenMap.length; nTokenIndex++) {
      tokenMapEntry = (TokenMapEntry)m_arTokenMap[nTokenIndex];
      if (tokenMapEntry.getTokenKind() == syntaxToken.kind) {
          return tokenMapEntry.getTokenName();
      }
    }

    return null;
  }

  /*
   * Merges the overriding attributes into a copy of the existing
   * attributes and returns a single simple attribute set.
   *
   * @param	existingSimpleAttributeSet  the existing set of attributes.
   * @param	overridingSimpleAttributeSet  the overriding set of attributes.
   * @return	SimpleAttributeSet the single simple attribute set containing all attributes merged together.
   */
  private SimpleAttributeSet mergeAttributes(AttributeSet existingSimpleAttributeSet, AttributeSet overridingSimpleAttributeSet) {

    // The result is always a new set, and neither input is modified. Keys from the overriding set
    // replace keys with the same name from the existing set. Null is returned only when both
    // inputs are null.
    Enumeration keys = null;
    SimpleAttributeSet simpleAttributeSet = null;

    // check input.
    if (null == existingSimpleAttributeSet &&
        null == overridingSimpleAttributeSet) {
      return null;
    }

    if (null == existingSimpleAttributeSet && null != overridingSimpleAttributeSet) {
      return new SimpleAttributeSet(overridingSimpleAttributeSet);
    }

    if (null == overridingSimpleAttributeSet && null != existingSimpleAttributeSet) {
      return new SimpleAttributeSet(existingSimpleAttributeSet);
    }

    // create core attribute set from existing attribute set.
    simpleAttributeSet = new SimpleAttributeSet(existingSimpleAttributeSet);

    // loop through overriding attribute set and remove keys that will be overwritten.
    keys = overridingSimpleAttributeSet.getAttributeNames();
    while (keys.hasMoreElements()) {

      Object objKey = keys.nextElement();
      if (objKey == null) {
        continue;
      }

      // Overwrite the existing attribute value.
      if (simpleAttributeSet.isDefined(objKey)) {
        simpleAttributeSet.removeAttribute(objKey);
      }
    }

    // now apply the overriding attribute set.
    simpleAttributeSet.addAttributes(overridingSimpleAttributeSet);

    return simpleAttributeSet;
  }

  /*
   * Converts the token syntax in the given string between parser syntax and
   * display syntax. The conversion is applied iteratively for each token in
   * the internal static list of tokens with supplied custom display syntax.
   *
   * @param	strSourceExpression	the candidate string to format.
   * @param	nSourceType	the existing substitution type represented by the input string.
   * @param	nTargetType	the target substitution type desired for the output.
   * @return String  the formatted string.
   */
  private String processSyntax(String strSourceExpression, int nSourceType, int nTargetType) {

    // Substitutions run one after another in list order. Text produced by one token's replacement
    // can therefore be rewritten by a later token's replacement. A token is skipped when its
    // parser syntax and display syntax differ only by case, because the comparison ignores case.
    int nSyntaxLabelTypeIndex = -1;
    String strKey = null;
    String strSource = null;
    String strTarget = null;
    String strResult = null;

    // return null if no input.
    if (null == strSourceExpression) {
      return null;
    }

    // initialize result string.
    strResult = new String(strSourceExpression);

    // loop through display syntax list of tokens.
    for (nSyntaxLabelTypeIndex = 0; nSyntaxLabelTypeIndex < m_listTokensDisplaySyntax.size(); nSyntaxLabelTypeIndex++) {

      // get the name of the token from the list.
      strKey = (String)m_listTokensDisplaySyntax.elementAt(nSyntaxLabelTypeIndex);

      // get parser syntax string for current token.
      strSource = getTokenSyntax(strKey);

      // get display syntax for current token
      strTarget = getTokenDisplaySyntax(strKey);

      // if both are valid and the display syntax is different from the parser token syntax
      // then replace.
      if (null != strSource && null != strTarget && !strSource.equalsIgnoreCase(strTarget)) {

        // invert substitution is display syntax to parser syntax.
        if (SYNTAX_DISPLAYMODE == nSourceType &&
            SYNTAX_PARSERMODE == nTargetType) {
            strResult = replaceSyntax(strResult, strTarget, strSource);
        }
        else if (SYNTAX_PARSERMODE == nSourceType &&
            SYNTAX_DISPLAYMODE == nTargetType) {
            strResult = replaceSyntax(strResult, strSource, strTarget);
        }
      }
    }

    return strResult;
  }

  /*
   * Processes the input name and strips the qualifiers from the front and back
   * of the input name.
   *
   * @param	strLabel  the labeled string.
   * @return	String the unlabeled name.
   */
  private String preProcessSourceInput(String strLabel) {

    return CalcParserUtil.parseName(strLabel);
  }

  /*
   * Processes the label based on the target label type.
   *
   * @param	strLabel  the input string label.
   * @return	String the input string formatted to show the target label type.
   */
  private String preProcessTargetOutput(String strLabel) {

    String strOutput = null;

    // A null, empty or "dimName" target label type passes the label through unchanged. Any other
    // type goes through CalcParserUtil.buildName().
    if (null == m_strTargetLabelType || 0 == m_strTargetLabelType.length() ||
        m_strTargetLabelType.equalsIgnoreCase(DataUtils.LABEL_TYPE_ID)) {
      strOutput = strLabel;
    }
    else {
      strOutput = CalcParserUtil.buildName(strLabel);
    }

    return strOutput;
  }

  /*
   * Replaces all instances of the given source string with its given target
   * string within the expression and returns the resulting expression.
   *
   * @param	strSourceExpression	the candidate string to format.
   * @param	strSource	the source string for which to match.
   * @param	strTarget	the target string with which to replace the source string.
   * @return String the string in which the source string occurrences
   * are replaced by the target string.
   */
  private String replaceSyntax(String strSourceExpression, String strSource, String strTarget) {
    return Utils.replace(strSourceExpression, strSource, strTarget);
  }

  /*
   * Rethrows the given throwable without requiring it to be declared.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so Java's checked-exception rule does
    // not apply. The original Throwable is thrown unchanged. The return type only lets callers
    // write "throw", and this method never actually returns.
    throw (T) thrown;
  }

  /**
   * This private inner class used to map integer token ids to string names
   * and vice versa.
   */
  private class TokenMapEntry {

    /**
     * Each entry pairs one parser token kind with one token name used as a key in the token
     * attribute set.
     */
    private int m_nTokenKind = -1;
    private String m_strTokenName = null;

    /**
     * Constructor.
     *
     */
    public TokenMapEntry(int nTokenKind, String strTokenName) {

      m_nTokenKind = nTokenKind;
      m_strTokenName = strTokenName;
    }

    /**
     * This function returns the token id associated with the
     * token map entry.
     *
     * @return int the token id.
     */
    public int getTokenKind() {
        return m_nTokenKind;
    }

    /**
     * This function returns the token name associated with the
     * token map entry.
     *
     * @return String the token name.
     */
    public String getTokenName() {
        return m_strTokenName;
    }
  }
}
