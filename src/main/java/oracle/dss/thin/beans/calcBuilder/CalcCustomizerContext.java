package oracle.dss.thin.beans.calcBuilder;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryManager;
import oracle.dss.datautil.CalcStepStorageUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.StepFilter;
import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.thin.beans.BaseStateChanged;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * <p/>
 * Title: ThinClient
 * </p>
 * <p/>
 * <p/>
 * Description: Common services and constants used among CalcXXX components
 * </p>
 * <p/>
 * The <code>CalcCustomizerContext</code> class is a utility class supporting
 * various CalcXXX UI components in IE.
 *
 * @see Calc
 */

public class CalcCustomizerContext extends BaseStatefulThinBean implements BaseStateChanged
{
  private static final String DEFAULT_DISPLAY_LABEL_TYPE = "dimLongName";
  private static final String DEFAULT_DISPLAY_MEMBER_LABEL_TYPE = "longName";

  private static int SHORTLABEL = 0;
  private static int MEDIUMLABEL = 1;
  private static int LONGLABEL = 2;
  private static int VALUELABEL = 3;

/* Package wide defaults 
 * For the IE implementation the maximum options for a choice.
 */
  public static int MAX_CHOICE_OPERANDS = 10;
  /**
   * These copy MAX_CHOICE_OPERANDS once at class initialization. Assigning MAX_CHOICE_OPERANDS
   * later does not change them.
   */
  public static int MAX_CHOICE_OPERANDS_MEASURE = MAX_CHOICE_OPERANDS;
  public static int MAX_CHOICE_OPERANDS_DIMENSION  = MAX_CHOICE_OPERANDS;
  public static int MAX_CHOICE_OPERANDS_HIERARCHY = MAX_CHOICE_OPERANDS;
  public static int MAX_CHOICE_OPERANDS_LEVEL = MAX_CHOICE_OPERANDS;
  public static int MAX_CHOICE_OPERANDS_DIMENSION_MEMBER = 30;

  
  /**
   * Saved way-back information for the merge ui.
   */
  private boolean m_baseStateChanged;
  /**
   * Label type for Dimension, Hierarchy, and Level
   */
  protected String m_strDisplayLabelType;
  /**
   * Label type for DimensionMember
   */
  protected String m_strDisplayMemberLabelType;
  /**
   * The metadata manager instance.
   */
  protected MetadataManager m_metadataManager;
  /**
   * The query manager instance.
   */
  protected QueryManager m_queryManager;
  /**
   * The initial query.
   */
  protected Query m_queryFilter;
  /**
   * The internal query.
   */
  protected Query m_internalQuery;
  /**
   * The internal query access instance used to access values that the user
   * select for this set .
   */
  protected QueryAccess m_availableQueryAccess;
  /**
   * The selected query access instance used to access values that the user
   * select for this set .
   */
  protected QueryAccess m_selectedQueryAccess;
  /**
   * The member data query access instance used to access all members such as
   * dim members, measures etc
   */
  protected QueryAccess m_memberMetadataQueryAccess;
  /**
   * The member data access instance used to access all members such as dim
   * members, measures etc
   */
  protected DataAccess m_memberMetadataDataAccess;
  /**
   * A cache of DataAccess instances useful in helping the formula
   * interpreter verify operand validity and other calc components
   */
  protected DataAccessCache m_dataAccessCache;
  /**
   * A cache of DimMember information objects useful for velocity
   * calculations
   */
  protected DimMemberCache m_dimMemberCache;
  /**
   * The CalcStep instance used to save/restore calcs.
   */
  protected CalcStep m_calcStep;
  /**
   * The state of this object when a calculation was opened
   */
  protected BaseState m_baseState = new BaseState();
  /**
   * The state of this object at the last checkpoint
   */
  protected BaseState m_checkpointState = new BaseState();
  /** ID constants used for saving and restoring the state of this object. */
  protected static final String DIMID_ID = "di";
  protected static final String CALCSTEP_ID = "cs";
  protected static final String CALCFOLDER_ID = "cf";
  protected static final String CALC_LOCATION_ID = "cl";
  protected static final String CALC_OID_ID = "co";
  protected static final String LASTAUTONAME_ID = "lan";
  /**
   * The dimension and optional hierarchy ID
   */
  protected String m_dimID;
  protected String m_hierID;
  /**
   * The location to save calcs
   */
  protected String m_calcFolder;
  /**
   * The root name of this context
   */
  protected String m_rootName;
  /**
   * The default number format index, used to persist number format across
   * dialogs
   */
  protected int m_defaultNumberFormatIndex;
  /**
   * The default percent number format index, used to persist number format
   * across dialogs
   */
  protected int m_defaultNumberFormatPercentIndex;
  /**
   * The display strings for all number formats
   */
  protected String[] m_numberFormats;
  /**
   * The categories for all number formats
   */
  protected int[] m_numberFormatCategories;
  /**
   * Determines whether the Number Format combo box is displayed in the
   * Dimension and Measure Wizards
   */
  protected boolean m_bNumberFormatDisplayed;
  /**
   * The partial Drill down enable for tree
   */
  protected boolean m_partialRenderedEnabled;
  /**
   * Calculations attribute provider
   */
  protected AttributeProvider m_attrProvider;
  /**
   * The ResourceBundle used to get localized strings
   */
  protected ResourceBundle m_localStrings;
  /**
   * The locale used to display localized strings.
   */
  protected Locale m_locale;
  /**
   * The error handler
   */
  protected ErrorHandler m_errorHandler = new DefaultErrorHandler();
  /**
   * Should we build calculations as AW calcs or relational
   */
  private boolean m_bAwMode;
  /**
   * is the name edit box read only for calc build ui.
   */
  protected boolean m_isNameReadOnly;
  /**
   * Is the PeriodToGo definition limited to one operand rather then two
   */
  protected boolean m_isPeriodToGoOneOperand = false;
  /**
   * The most recent automatically generated name
   */
  protected String m_lastAutomaticName;
  /**
   * Evaluator type to be used in non-AW mode
   */
  protected String m_strDefaultEvaluatorType = "OLAPAPI"; //$NON-NLS-1$

  /**
   * Starting point in the itemPath for searching for item names.
   */
  protected String[] m_strArrayItemSearchPaths;
  /** 
   * The array of names to be searched to find the starting points
   * in item paths.
   */
  protected String[] m_strArrayItemSearchPathNames;
  /**
   * The array of calculations folder paths.
   */
  protected String[] m_strArrayCalculationSearchPaths;
  /**
   * The array of calculations folder names.
   */
  protected String[] m_strArrayCalculationSearchPathNames;
  /**
   * Filter the steps in the Calculation Wizard's INCO list. Typically created
   * by extending a StepFilterAdapter and overriding the methods that you're
   * concerned about. */
  protected StepFilter m_stepFilter;
  /**
   * Filter the measures in the Measure Wizard typically used to obscure some measures
   * from the calc builder UI.
   */
  protected MeasureFilter m_measureFilter;
  private String[] m_strArrayMeasureDimensions;
  private boolean m_bDimensionMode;
  
	private static final String DIMENSION_MODE_ID = "dm"; //$NON-NLS-1${ITEM}
	private static final String UI_MEASURE_DIMENSIONS_ID = "uim"; //$NON-NLS-1${ITEM}
	/** ID constants used for saving and restoring the state of this object. */
	private static final String ITEM_SEARCH_PATHS = "isp"; //$NON-NLS-1${ITEM}
	private static final String ITEM_SEARCH_PATH_NAMES = "ispn"; //$NON-NLS-1${ITEM}
	private static final String CALCULATION_SEARCH_PATHS = "csp"; //$NON-NLS-1${ITEM}
	private static final String CALCULATION_SEARCH_PATH_NAMES = "cspn"; //$NON-NLS-1${ITEM}
	private boolean m_bBaseEqualTarget;
  
  public CalcCustomizerContext(MetadataManager metadataManager,
                               String calcFolder,
                               QueryManager qm,
                               Query query,
                               String dimID)
  {
    // init() must run before the setters below. It creates m_dataAccessCache and m_dimMemberCache,
    // which setMetadataManager and setQueryManager write into, and it loads the resource bundle
    // and number formats.
    this.init();
    setMetadataManager(metadataManager);
    setCalcFolder(calcFolder);
    setQueryManager(qm);
    setQueryFilter(query);
    setDimension(dimID);
    // Clears any calc step and releases cached query accesses. The dimension set just above is
    // kept, since setCalcStep(null) does not touch m_dimID.
    setCalcStep(null);
  }

  public CalcCustomizerContext(MetadataManager metadataManager,
                               String calcFolder,
                               QueryManager qm,
                               Query query,
                               CalcStep calcStep)
  {
    // setCalcStep stores a clone of calcStep and takes the dimension from it, so no separate
    // setDimension call is made here.
    this.init();
    setMetadataManager(metadataManager);
    setCalcFolder(calcFolder);
    setQueryManager(qm);
    setQueryFilter(query);
    setCalcStep(calcStep);
  }
  
  public CalcCustomizerContext(MetadataManager metadataManager,
          String calcFolder,
          QueryManager qm,
          Query query) throws ThinException
  {
  	this.init();
  	setMetadataManager(metadataManager);
  	setCalcFolder(calcFolder);
  	setQueryManager(qm);
  	setQueryFilter(query);
  	try {
		// The dimension defaults to the measure dimension's unique ID. A MetadataManagerException
		// from the lookup is rethrown as ThinException with the same message and cause.
		setDimension(getMeasureDimension().getUniqueID());
	} catch (MetadataManagerException e) {
		throw new ThinException(e.getMessage(),e);
	}
  	setCalcStep(null);
  }  
  
	public static String [] DEFAULT_DATA_TYPES = {"Integer", "Short", "Long", "Float", "Double"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
  /**
   * Sets the StepFilter to use with the client's formula editor. 
   * 
   * @param stepFilter an instance of a StepFilter
   * @see #getStepFilter
   */
  public void setStepFilter(StepFilter stepFilter){
      m_stepFilter = stepFilter;
  }
  /** 
   * Get the StepFilter
   * @return the instance of a StepFilter
   * @see #setStepFilter
   */
  public StepFilter getStepFilter(){
      return m_stepFilter;
  }
  /**
   * <p>DimensionCalcsCreateUI only
   * Indicate that the base selection is equal to the target selection. I.E.
   * that the measure dimension n(B) is equal to n(T). Note that many times
   * there is only one dimension selected in the target.
   * @param bBaseEqualTarget
   */
  public void setBaseEqualTarget(boolean bBaseEqualTarget){
      m_bBaseEqualTarget = bBaseEqualTarget;
  }
  /**
   * <p>DimensionCalsCreateUI only
   * @return indicates that the base selection is equal to the target selection. I.E.
   * that the measure dimension n(B) is equal to n(T)
   */
  public boolean isBaseEqualTarget(){
      return m_bBaseEqualTarget;
  }
  
  /**
   * <p>Filter members or measures from the client's calculations ui. Using the
   * identifiers for the dimensions or levels specified here will remove the 
   * corresponding measure or measures from the UI.
   * <p>No condition filtering will be performed if this is null or length is 0.
   * This property is for display purposes only, and does not affect actual operations
   * performed by queries, or selections.
   * <ol><li>One or more  of the following functions should be called to configure 
   * filtering UI.
   *  <ol><li>{@link #setUIMeasureDimensions}
   *      <li>{@link #setDimension}
   *      <li>{@link CalcCustomizerContext}
   *  </ol>
   *   
   * @param measureDims array of dimension unique identifiers. This may be null to remove
   * UI filtering constraints.
   * @see #getUIMeasureDimensions
   * @see #setMeasureDimensionModeEnabled
   */
  public void setUIMeasureDimensions(String [] measureDims){
    m_strArrayMeasureDimensions = measureDims;
    // A null or empty array does not switch dimension mode off. Only a non-empty array changes the
    // mode, and only to true.
    if(measureDims != null && measureDims.length > 0){
        this.setMeasureDimensionModeEnabled(true);
    }
  }
 
  /**
   * @return a list of one ore more dimensions of which all measures from 
   * those dimensions will be excluded from the UI.
   * @see #setUIMeasureDimensions 
   */
  public String [] getUIMeasureDimensions(){
    return m_strArrayMeasureDimensions;
  }
  
  /**
   * Set to true when the Measure level is the most granular level for the build UI,
   * rather than individual measures. When specifying a dimension rather than 
   * measures you probably want to turn this mode on. Although it is possible to do
   * the following it is somewhat meaningless. <code>
    <br>customizerContext.setUIMeasureDimensions(dimUniqueIDs);
    <br>customizerContext.setDimension(measureDimUID)
    <br>customizerContext.setMeasureDimensionModeEnabled(true);
    </code>
   * <p>
   * @param enableDimMode
   * @see #setUIMeasureDimensions
   * @see #isMeasureDimensionModeEnabled
   * @see #setDimension
   */
  public void setMeasureDimensionModeEnabled(boolean enableDimMode){
    
    m_bDimensionMode = enableDimMode;
  }
/**
 * Return true when the Dimension level is the pertinent level for the client's dimension
 * selection ui. 
 * @return true for dimension mode; false otherwise.
 * @see #setMeasureDimensionModeEnabled
 * @see #isAwMode
 * @see #setAwMode
 */
public boolean isMeasureDimensionModeEnabled(){
    return m_bDimensionMode;
}
  
  
  
  /**
   * does the UI model support creating aw objects?
   * @return true if it does
   * @see #setAwMode(boolean)
   */
  public boolean isAwMode()
  {

    return this.m_bAwMode;
  }

  /**
   *
   * @param bAwMode boolean
   * @see #isAwMode
   */
  public void setAwMode(boolean bAwMode)
  {

    m_bAwMode = bAwMode;
    // Within this class only this setter marks the base state as changed; the other setters leave
    // the flag alone.
    this.setBaseStateChanged(true);
  }
/**
 * Sets the strings that specify starting points in each dimension for visiting
 * nodes in item paths.  An item path is a string that uniquely identifies a node.
 * If the search path names are null, then the indices are relative to the root
 * Item node.
 *
 * @param searchPaths A list of start points to use in each dimensions.
 * @see #setItemSearchPathNames(String[])
 */
public void setItemSearchPaths(String[] searchPaths) {
   m_strArrayItemSearchPaths = searchPaths;
}

/**
 * Gets the strings that specify starting points in each dimension for visiting
 * nodes in item paths.  An item path is a string that uniquely identifies a node.
 *
 * @return An array of start points in each dimension.
 * @see #getItemSearchPathNames()
 */
public String[] getItemSearchPaths() {
   return m_strArrayItemSearchPaths;
}
/**
 * Sets the names that specify the starting points for searching for names in item paths.
 * 
 * @param searchPathNames A list of the names used by start points.
 * @see #setItemSearchPaths
 */ 
public void setItemSearchPathNames(String[] searchPathNames) {
    m_strArrayItemSearchPathNames = searchPathNames;
}
/**
 * Get array of names being searched to find the start points in item paths.
 * @return array of names being searched
 * @see #setItemSearchPathNames
 */
public String[] getItemSearchPathNames(){
    return m_strArrayItemSearchPathNames;
}
/**
 * Sets the array of calculations folder paths.
 *
 * @param searchPathsCalculations A list of start points to use in each dimensions.
 * @see #setCalculationSearchPathNames(String[])
 */
public void setCalculationSearchPaths(String[] searchPathsCalculations) {
   m_strArrayCalculationSearchPaths = searchPathsCalculations;
}

/**
 * Gets the array of calculations folder paths.
 *
 * @return An array of start points in each dimension.
 */
public String[] getCalculationSearchPaths() {
   return m_strArrayCalculationSearchPaths;
}

/**
 * Sets the array of calculations folder names.
 *
 * @param searchPathsCalculationNames A list of names to use in each dimensions.
 * @see #setCalculationSearchPaths(String[])
 */
public void setCalculationSearchPathNames(String[] searchPathsCalculationNames) {
   m_strArrayCalculationSearchPathNames = searchPathsCalculationNames;
}

/**
 * Gets the array of calculations folder names.
 *
 * @return An array of names included in the calculations folder.
 */
public String[] getCalculationSearchPathNames() {
   return m_strArrayCalculationSearchPathNames;
}

  /**
   * <p>
   * Establish a way-back point for the builder UI. To return to this state call
   * setStateAsObjectNode.
   * @throws ThinException
   * @see #setStateAsObjectNode
   * @see #establishCheckpointState
   * @see #getStateAsObjectNode
   */
  public void establishBaseState() throws ThinException{
    // Records the reference that non-incremental state nodes are diffed against.
    // setStateAsObjectNode falls back to it when the checkpoint flag is false.
    this._establishBaseState(this.m_baseState);
  }
  /**
   * <p> Establish a way-back point from which the builder UI can return without
   * losing any of the interim work.  To return to this state call
   * setStateAsObjectNode with the checkpoint flag set.
   * @see #setStateAsObjectNode
   * @see #getStateAsObjectNode
   * @see #establishBaseState
   */
  public void establishCheckpointState() throws ThinException
  {
    // Takes the same snapshot into the checkpoint, used when incrementalOnly or bCheckPoint is
    // true. The base state is left unchanged.
    this._establishBaseState(m_checkpointState);
  }

  /**
   * <p>Establish a given state for this context element  </p>
   *
   * @param state the state to return to
   * @param bCheckPoint true to use the checkpoint state as the reference state
   * @exception ThinException
   * @see #getStateAsObjectNode
   * @see #establishCheckpointState
   */
  public void setStateAsObjectNode(ObjectNode state, boolean bCheckPoint) throws ThinException
  {
    // Every property missing from state falls back to this reference state. A node from
    // getStateAsObjectNode that holds only differences therefore restores the rest from the state
    // it was diffed against. Use the same flag value here as the incrementalOnly flag that
    // produced the node.
    BaseState baseState = bCheckPoint ? m_checkpointState : m_baseState;
    PropertyNode calcLocationPN = null;
    String calcLocation = null;
    calcLocationPN = BaseStatefulThinBean.getPropertyNode(state, CALC_LOCATION_ID);
    calcLocation = calcLocationPN == null ? baseState.calcLocation:calcLocationPN.getValueAsString();
    
    PropertyNode calcOIDPN = null;
    String calcOID = null;
    calcOIDPN = BaseStatefulThinBean.getPropertyNode(state, CALC_OID_ID);
    calcOID = calcOIDPN == null ? baseState.calcOID :calcOIDPN.getValueAsString();
    
    String calcOidFromCalcStep = null;
    CalcStep calcStep = getCalcStep();
    PersistableAttributes pa = null;
    if(calcStep!= null && (pa = calcStep.getPersistableAttributes()) != null){
        if(pa.getOID() != null) calcOidFromCalcStep = pa.getOID();
    }
    pa = null;
    
    // If the OID in the state differs from the current calc step's OID, the persistable attributes
    // must come from the stored calc at calcLocation. If they match (both null included), the
    // current step's attributes are reused.
    if(!Utility.compareObj(calcOidFromCalcStep, calcOID)) {
        if(calcLocation != null){
            CalcStep storedCalc = null;
            CalcStepStorageUtils utils = new CalcStepStorageUtils(this.getMetadataManager());
            try {
                storedCalc = utils.loadCalcStep(calcLocation);
            } catch (Exception e1) {
                // Any load failure is wrapped with the bean name and calcLocation as the message
                // arguments.
                throw new ThinException(MessageFormat.format(getResourceString("19558"), new String[] {getThinBeanName(), calcLocation}), e1); //$NON-NLS-1$
            }
            // The stored calc is accepted only if its OID equals the requested one. A missing calc
            // or a different OID fails with the same message as a load error.
            if(storedCalc != null && storedCalc.getPersistableAttributes().getOID().equals(calcOID)){
                pa = storedCalc.getPersistableAttributes();
            }else{
                throw new ThinException(MessageFormat.format(getResourceString("19558"), new String[] {getThinBeanName(), calcLocation}), null); //$NON-NLS-1$
            }
        }
    }else{
        if(this.m_calcStep != null){
            pa = this.m_calcStep.getPersistableAttributes(); 
        }
    }

    CalcStep  calcStateObject = null;   
    ObjectNode calcStepState = null;
    if(state != null) calcStepState = state.getPropertyValueAsObjectNode(CALCSTEP_ID, true);
    if(calcStepState != null){
        ObjectNode calcStepObjectNode = calcStepState.getPropertyValueAsObjectNode("CalcStep", true); //$NON-NLS-1$
        if(calcStepObjectNode != null){
            try {
                // The step in the state is rebuilt with the attributes chosen above, so it keeps
                // the saved OID and path and isNewCalc reports it as saved.
                calcStateObject = CalcStep.getInstance(calcStepObjectNode, pa);
            } catch (Exception e1) {
                throw new ThinException(e1.getMessage(),e1);
            }

        }
    }else{
        // With no "cs" entry the reference step is reused. setPersistableAttributes changes that
        // stored object itself, and setCalcStep below then takes a clone of it.
        calcStateObject = baseState.calcStep;
        if(pa != null && calcStateObject != null)calcStateObject.setPersistableAttributes(pa);
    }
    // A null step never clears the current one here; only a non-null step replaces it. setCalcStep
    // also sets the dimension from the step, and the dimension restore below overrides that.
    if(calcStateObject != null){
      this.setCalcStep(calcStateObject);
    }
    // This must follow the calc step restore. setCalcStep resets the dimension to the step's own,
    // and this line puts back the saved or reference dimension.
    PropertyNode dimensionPN = BaseStatefulThinBean.getPropertyNode(state, DIMID_ID);
    if(dimensionPN == null) this.setDimension(baseState.dimID);
    else
        this.setDimension(dimensionPN.getValueAsString());
    
    PropertyNode calcFolderPN = BaseStatefulThinBean.getPropertyNode(state, CALCFOLDER_ID);
    if(calcFolderPN == null) this.setCalcFolder(baseState.calcFolder);
    else
        this.setCalcFolder(calcFolderPN.getValueAsString());

    PropertyNode lastAutomaticNamePN = BaseStatefulThinBean.getPropertyNode(state, LASTAUTONAME_ID);
    if(lastAutomaticNamePN == null) this.setLastAutomaticName(baseState.lastAutomaticName);
    else
        this.setLastAutomaticName(lastAutomaticNamePN.getValueAsString());
    //<MEASURE DIMENSION MODE>
    PropertyNode measDimsPN = BaseStatefulThinBean.getPropertyNode(state, UI_MEASURE_DIMENSIONS_ID);
    // Restored before the dimension mode flag because a non-empty array switches dimension mode
    // on. The flag restore below then sets the recorded value.
    if(measDimsPN == null) this.setUIMeasureDimensions(baseState.m_strArrayMeasureDimensions);
    else{
        String value = measDimsPN.getValueAsString();
        // getStateAsObjectNode stores arrays as comma-delimited strings, and they are split back
        // here.
        String [] array = DataUtils.parseDelimitedStringArray(value, ","); //$NON-NLS-1$
        this.setUIMeasureDimensions(array);
    }
    
    PropertyNode dimModePN = BaseStatefulThinBean.getPropertyNode(state, DIMENSION_MODE_ID);
    if(dimModePN == null) this.setMeasureDimensionModeEnabled(baseState.m_bDimensionMode);
    else{
        this.setMeasureDimensionModeEnabled(dimModePN.getValueAsBoolean());
    }
    //<MEASURE DIMENSION MODE>  
    
    //<SEARCH PATHS>
    PropertyNode itemPathsPN = BaseStatefulThinBean.getPropertyNode(state, ITEM_SEARCH_PATHS);
    if(itemPathsPN == null) this.setItemSearchPaths(baseState.m_strArrayItemSearchPaths);
    else{
        String value = itemPathsPN.getValueAsString();
        String [] array = DataUtils.parseDelimitedStringArray(value, ","); //$NON-NLS-1$
        this.setItemSearchPaths(array);
    }

   PropertyNode itemPathNamesPN = BaseStatefulThinBean.getPropertyNode(state, ITEM_SEARCH_PATH_NAMES);
   if(itemPathNamesPN == null) this.setItemSearchPathNames(baseState.m_strArrayItemSearchPathNames);
   else{
       String value = itemPathNamesPN.getValueAsString();
       String [] array = DataUtils.parseDelimitedStringArray(value, ","); //$NON-NLS-1$
       this.setItemSearchPathNames(array);
   }
    
    PropertyNode calculationSearchPathsPN = BaseStatefulThinBean.getPropertyNode(state, CALCULATION_SEARCH_PATHS);
    if(calculationSearchPathsPN == null) this.setCalculationSearchPaths(baseState.m_strArrayCalculationSearchPaths);
    else{
        String value = calculationSearchPathsPN.getValueAsString();
        String [] array = DataUtils.parseDelimitedStringArray(value, ","); //$NON-NLS-1$
        this.setCalculationSearchPaths(array);
    }
    
    PropertyNode calculationSearchPathNamesPN = BaseStatefulThinBean.getPropertyNode(state, CALCULATION_SEARCH_PATH_NAMES);
    if(calculationSearchPathNamesPN == null) this.setCalculationSearchPathNames(baseState.m_strArrayCalculationSearchPathNames);
    else{
        String value = calculationSearchPathNamesPN.getValueAsString();
        String [] array = DataUtils.parseDelimitedStringArray(value, ","); //$NON-NLS-1$
        this.setCalculationSearchPathNames(array);
    }
   //<SEARCH PATHS>
  }

  /**
   * Gets the aw calc state as an object. This can be used later to restore the state of the 
   * calc object.
   * @param rootName the name of the xml section.
   * @param incrementalOnly includes only the changes
   * @return  the aw calc state
   * @see #setStateAsObjectNode
   * @see #establishBaseState
   * @see #establishCheckpointState
   */
  public ObjectNode getStateAsObjectNode(String rootName, boolean incrementalOnly) throws ThinException
  {
    // incrementalOnly diffs against the checkpoint, otherwise against the base state. Only
    // properties that differ are written.
    BaseState baseState = incrementalOnly ? m_checkpointState : m_baseState;
    ObjectNode node = new ObjectNode(rootName);
    ObjectNode stepNode = null;
    int changeFound = 0;
    {
      String calcLocation = null;
      String calcOID = null;
      // For a saved calc, isNewCalc guarantees the calc step, its attributes and its OID are
      // non-null, so the dereferences below cannot meet null.
      if(!isNewCalc()){
          CalcStep calcStep = getCalcStep();
          PersistableAttributes pa = calcStep.getPersistableAttributes();
          calcLocation = pa.getObjectFullPathName();
          calcOID = pa.getOID();
      }
      
      // _establishBaseState never assigns calcLocation, calcOID or lastAutomaticName. Their
      // reference values stay null, so these properties are written whenever the current value is
      // non-null.
      if (!Utility.compareObj(baseState.calcLocation, calcLocation))
      {
          changeFound = 1;
          node.addProperty(CALC_LOCATION_ID, calcLocation);
      }
      
      if (!Utility.compareObj(baseState.calcOID, calcOID))
      {
          changeFound = 1;
          node.addProperty(CALC_OID_ID, calcOID);
      }
      
      CalcStep calcStep = null;
      calcStep = m_calcStep;
      if (!Utility.compareObj(baseState.calcStep, calcStep))
      {
        changeFound = 1;
        stepNode = null;
        if (calcStep != null)
        {
          stepNode = (ObjectNode)calcStep.getXML(null);
        }
        // A null calc step that differs from the reference is written as an empty "cs" node. On
        // restore, an empty "cs" node yields no step, and the current one is kept.
        ObjectNode oNode = new ObjectNode(CALCSTEP_ID);
        if(stepNode != null) oNode.addProperty(stepNode);
        node.addProperty(oNode);
      }
      
      String dimensionID = getDimension();
      
      if (!Utility.compareObj(baseState.dimID, dimensionID))
      {
          changeFound = 1;
          node.addProperty(DIMID_ID, dimensionID);
      }
      
      String calcFolder = this.getCalcFolder();
      if (!Utility.compareObj(baseState.calcFolder, calcFolder))
      {
       changeFound = 1;
       node.addProperty(CALCFOLDER_ID, calcFolder);
      }
      
      
      String lastAutomaticName = this.getLastAutomaticName();
      if (!Utility.compareObj(baseState.lastAutomaticName, lastAutomaticName))
      {
          changeFound = 1;
          node.addProperty(LASTAUTONAME_ID, lastAutomaticName);
      }
      
      if(!Utility.compareObj(baseState.m_strArrayCalculationSearchPathNames, this.m_strArrayCalculationSearchPathNames))
      {
      	changeFound = 1;
          node.addProperty(CALCULATION_SEARCH_PATH_NAMES, DataUtils.getCommaDelimitedString(this.m_strArrayCalculationSearchPathNames));
      }

      if(!Utility.compareObj(baseState.m_strArrayCalculationSearchPaths, this.m_strArrayCalculationSearchPaths))
      {
      	changeFound = 1;
          node.addProperty(CALCULATION_SEARCH_PATHS, DataUtils.getCommaDelimitedString(this.m_strArrayCalculationSearchPaths));
      }

		if(!Utility.compareObj(baseState.m_strArrayItemSearchPathNames, this.m_strArrayItemSearchPathNames))
		{
			changeFound = 1;
			node.addProperty(ITEM_SEARCH_PATH_NAMES, DataUtils.getCommaDelimitedString(this.m_strArrayItemSearchPathNames));
		}
		
      if(!Utility.compareObj(baseState.m_strArrayItemSearchPaths, this.m_strArrayItemSearchPaths))
      {
      	changeFound = 1;
          node.addProperty(ITEM_SEARCH_PATHS, DataUtils.getCommaDelimitedString(this.m_strArrayItemSearchPaths));
      }
      
	if(!Utility.compareObj(baseState.m_strArrayMeasureDimensions, this.m_strArrayMeasureDimensions))
	{
		changeFound = 1;
		node.addProperty(UI_MEASURE_DIMENSIONS_ID, DataUtils.getCommaDelimitedString(this.m_strArrayMeasureDimensions));
	}
	
	if(baseState.m_bDimensionMode != this.m_bDimensionMode)
	{
		changeFound = 1;
		node.addProperty(DIMENSION_MODE_ID, this.m_bDimensionMode);
	}      
      
    }
    // A null result means no property differs from the reference state, and callers must handle
    // it.
    return changeFound != 0? node : null;
  }

  /**
   * set the name of the calculation folder path, default is an empty String
   * @param calcFolder
   */
  public void setCalcFolder(String calcFolder){

      m_calcFolder = calcFolder;
  }
  /**
   * get the name of the folder path, default is an empty String
   * @return the path name
   */
  public String getCalcFolder(){
      return m_calcFolder;
  }
  /**
   * Set the ID for the current hierarchy
   *
   * @param strID the ID of the hierarchy.
   * @see #getHierarchy
   * @see #setDimension
   */
  public void setHierarchy(String strID)
  {
    // This is an identity comparison, not equals, so an equal but separate String instance still
    // triggers cleanup. Any change releases the cached query accesses built for the previous
    // hierarchy.
    if (strID != m_hierID)
    {
      this.cleanup();
    }
    m_hierID = strID;
  }

  /**
   * Get the ID for the current hierarchy.
   *
   * @return The ID for the current hierarchy.
   * @see #setHierarchy
   * @see #getDimension
   */
  public String getHierarchy()
  {
    return m_hierID;
  }


  /**
   * Set the ID for the current dimension
   *
   * @param strID the ID of the dimension.
   * @see #setHierarchy
   * @see #getDimension
   */
  public void setDimension(String strID)
  {
    // Same identity test as setHierarchy. A new dimension ID releases the cached query accesses,
    // and getAvailableQueryAccess then rebuilds them for the new dimension.
    if (strID != m_dimID)
    {
      this.cleanup();
    }
    m_dimID = strID;
  }

  /**
   * Get the ID for the current dimension.
   *
   * @return The ID for the current dimension.
   * @see #setDimension
   * @see #getHierarchy
   */
  public String getDimension()
  {
    return m_dimID;
  }

  /**
   * Get the read-only property for the name edit box.
   * @return the read only state of the m_isNameReadOnly flag.
   */
  public boolean isNameReadOnly()
  {
    return m_isNameReadOnly;
  }

  /**
   * Set the read-only property for the name edit box.
   * @param isNameReadOnly true to make the name edit box read only.
   */
  public void setNameReadOnly(boolean isNameReadOnly)
  {
    m_isNameReadOnly = isNameReadOnly;
  }

  /**
   * The client may use this to provide a link to a different implementation of
   * the ObsAttributeProvider.
   *
   * @return the current instance of the properties provider.
   */
  public AttributeProvider getAttributeProvider()
  {
    return m_attrProvider;
  }

  /**
   *
   * @param attrProvider The new properties provider
   */
  public void setAttributeProvider(AttributeProvider attrProvider)
  {
    m_attrProvider = attrProvider;
  }


  /**
   * @return boolean whether the tree is expanded
   */
  public boolean isPartialRenderEnabled()
  {
    return m_partialRenderedEnabled;
  }

  /**
   * When true calc build ui will use partial rendered trees.
   * @param partialRenderEnabled boolean
   */
  public void setPartialRenderEnabled(boolean partialRenderEnabled)
  {
    m_partialRenderedEnabled = partialRenderEnabled;
  }
  /**
   * When true the client's Number Formats panel is displayed in
   * the MeasureWizard and DimensionWizard.
   * @param bDisplayed display the Number Formats panel?
   * @see #isNumberFormatDisplayed
   */
  public void setNumberFormatDisplayed(boolean bDisplayed)
  {
     m_bNumberFormatDisplayed = bDisplayed;
  }
  /**
   * @return true to to display the Number Formats panel
   * @see #setNumberFormatDisplayed
   */
  public boolean isNumberFormatDisplayed()
  {
     return m_bNumberFormatDisplayed;
  }



  /**
   * The default number format index, used to persist number format across
   * dialogs
   * @return int the text to display in the number format combo box
   */
  public int getDefaultNumberFormatIndex()
  {
    return m_defaultNumberFormatIndex;
  }

  /**
   * The default number format index, used to persist number format across dialogs
   *
   * @param index Display string format
   */
  public void setDefaultNumberFormatIndex(int index)
  {
    m_defaultNumberFormatIndex = index;
  }

  /**
   * The default percent number format index, used to persist number format across dialogs
   * @return int the text to display in the number format combo box
   */
  public int getDefaultNumberFormatPercentIndex()
  {
    return m_defaultNumberFormatPercentIndex;
  }

  /**
   * The default percent number format index, used to persist number format across dialogs
   *
   * @param index Display string format
   */
  public void setDefaultNumberFormatPercentIndex(int index)
  {
    m_defaultNumberFormatPercentIndex = index;
  }


  /**
   * @return the texts to display in the number format combo box
   */
  public String[] getNumberFormats()
  {
    return m_numberFormats;
  }

  /**
   * @return the category type of each entry in the number format combo box
   */
  public int[] getNumberFormatCategories()
  {
    return m_numberFormatCategories;
  }


  /**
   * Set an error handler
   *
   * @param eHandler An ErrorHandler object
   * @see #getErrorHandler
   */
  public void setErrorHandler(ErrorHandler eHandler)
  {
    // A null handler is replaced by a DefaultErrorHandler, so m_errorHandler is never null.
    if (eHandler != null)
    {
      m_errorHandler = eHandler;
    }
    else
    {
      m_errorHandler = new DefaultErrorHandler();
    }
  }

  /**
   * Get the error handler
   *
   * @return eHandler An ErrorHandler object
   * @see #setErrorHandler
   */
  public ErrorHandler getErrorHandler()
  {
    return m_errorHandler;
  }

  /**
   * used by componets to display localized messages.
   *
   * @param aLocale The locale to use. If null, the default locale is used.
   */
  public void setLocale(java.util.Locale aLocale)
  {
    boolean numbFormatEvent = false;
    // Number formats are rebuilt only when the locale actually changes: null to a locale, a locale
    // to a different one, or a locale to null. The bundle is reloaded in every case.
    if((this.m_locale==null && aLocale!=null) || (this.m_locale!=null && !this.m_locale.equals(aLocale)))
       numbFormatEvent = true;

    this.m_locale = aLocale;
    updateResourceBundle();
    // updateNumberFormats resets both default format indexes to 0 and 6, so a locale change drops
    // indexes chosen earlier.
    if(numbFormatEvent)
    {
       // Reset Resources for Measure Dialog dropdown
       updateNumberFormats();
    }
  }

  /**
   * Get the locale used for localized strings.
   *
   * @return The locale set, else to the default locale.
   */

  public Locale getLocale()
  {
    // Never returns null: with no locale set the JVM default is used, and updateResourceBundle
    // loads for that locale.
    if (null == m_locale)
    {
      return Locale.getDefault();
    }
    return m_locale;
  }

  /**
   * Access a string in the resource bundle of this context.
   *
   * @param key The resource key.
   * @return The string contained within the resource bundle.
   */
  public String getResourceString(String key)
  {
    return getResourceString(key, this.m_localStrings);
  }


  
  /**
   * Indicates that the PeriodToGo definition wizard will restrict the number of 
   * operands in Period Definitions
   * @return True to restrict to one operand (IE true to use Greater Than)
   * @see #setPeriodToGoOneOperand
   */
  public boolean isPeriodToGoOneOperand()
  {
    return m_isPeriodToGoOneOperand;
  }




  /**
   * This determines whether a period to go one operand is allowed rather then providing two
   * operands    
   * @param isOneOperand   
   */
  public void setPeriodToGoOneOperand(boolean isOneOperand)
  {
    m_isPeriodToGoOneOperand = isOneOperand;
  }


  /**
   * Return the metadata manager dimension (i.e. object).
   *
   * @return The metadata manager dimension (i.e. object).
   * @see #getMeasureDimension()
   */
  public MDDimension getMDDimension(String dimID)
  {
    MDDimension mdDim = null;

    // Problems go to the error handler and the method returns null instead of throwing. This
    // covers both a lookup failure and a missing metadata manager.
    if (m_metadataManager != null)
    {
      try
      {
        mdDim = m_metadataManager.getDimensionByUniqueID(dimID);
      }
      catch (MetadataManagerException sqe)
      {
        getErrorHandler().error(
            sqe, getClass().getName(), "getMDDimension"); //$NON-NLS-1$
      }
    }
    else
    {
      getErrorHandler().log(getResourceString("CalcMDMNull"), //$NON-NLS-1$
                            getClass().getName(), "getMDDimension"); //$NON-NLS-1$
    }
    return mdDim;
  }

  /**
   * Return the measure dimension object from the metadata manager.
   *
   *
   * @return The metadata manager dimension (i.e. object).
   * @see #getMDDimension(String)
   */
  public MDDimension getMeasureDimension() throws MetadataManagerException
  {
    MDDimension mdDim = null;
    MetadataManager mdm = this.getMetadataManager();
    // Returns null when no metadata manager is set. Lookup failures propagate to the caller.
    if(mdm != null) mdDim = mdm.getMeasureDimension(null);
    return mdDim;
  }

  /**
   * Label type for Dimension, Hierarchy, and Level
   *
   * @return String the dimension display label
   */
  public String getDisplayLabelType()
  {
    return m_strDisplayLabelType;
  }

  /**
   * Label type for Dimension, Hierarchy, and Level
   *
   * @param displayLabelType The dimension display label
   */
  public void setDisplayLabelType(String displayLabelType)
  {
    // Null or any value other than the four dimension label types falls back to "dimLongName". For
    // example, "longName", a member label type, becomes "dimLongName".
    if (displayLabelType == null || (!displayLabelType.equals("dimLongName") && //$NON-NLS-1$
                                     !displayLabelType.equals("dimName") && //$NON-NLS-1$
                                     !displayLabelType.equals("dimShortName") && //$NON-NLS-1$
                                     !displayLabelType.equals("dimMediumName"))) { //$NON-NLS-1$
      displayLabelType = DEFAULT_DISPLAY_LABEL_TYPE;
    }
    m_strDisplayLabelType = displayLabelType;
  }

  /**
   * Label type for DimensionMember
   * @return String the dimension display label
   */
  public String getDisplayMemberLabelType()
  {
    return m_strDisplayMemberLabelType;
  }

  /**
   * Label type for DimensionMember
   *
   * @param displayLabelType The dimension display label
   */
  public void setDisplayMemberLabelType(String displayLabelType)
  {
    // Null or any value other than the four member label types falls back to "longName". For
    // example, "dimShortName" becomes "longName".
    if (displayLabelType == null || (!displayLabelType.equals("longName") && //$NON-NLS-1$
                                     !displayLabelType.equals("value") && //$NON-NLS-1$
                                     !displayLabelType.equals("shortName") && //$NON-NLS-1$
                                     !displayLabelType.equals("mediumName"))) { //$NON-NLS-1$
      displayLabelType = DEFAULT_DISPLAY_MEMBER_LABEL_TYPE;
    }
    m_strDisplayMemberLabelType = displayLabelType;
  }

  /**
   * Get the plural label of the current dimension.
   *
   * @return Returns the dimension plural display label
   */
  public String getDimensionPluralLabel()
  {
    MDDimension mdDim = this.getMDDimension(getDimension());
    String label = null;
    if (mdDim != null)
    {
      // Only "dimShortName" selects the short plural; "dimName", "dimMediumName" and "dimLongName"
      // all use the long plural. Returns null when the dimension can't be found.
      if (this.getDisplayLabelType().equals("dimShortName")) //$NON-NLS-1$
      {
        label = mdDim.getShortPluralLabel();
      }
      else
      {
        label = mdDim.getLongPluralLabel();
      }
    }
    return label;
  }

  /**
   * Get the label of the current dimension.
   *
   * @return Returns the dimension display label
   */
  public String getDimensionLabel()
  {
    return getMDObjectLabel(getMDDimension(getDimension()));
  }

  /**
   * Get the label of the given dimension.
   *
   * @param dimensionID
   * @return Returns the dimension display label
   */
  public String getDimensionLabel(String dimensionID)
  {
    MDDimension mdDim = getMDDimension(dimensionID);
    // Returns null when the dimension is not found, including when no metadata manager is set.
    if (mdDim != null)
    {
      return getMDObjectLabel(mdDim);
    }
    return null;
  }

  /**
   * Returns the string associated with the DisplayLabelType for this
   * MDObject
   *
   * @param mdObj
   * @return String
   */
  public String getMDObjectLabel(MDObject mdObj)
  {
    return DataUtils.getMdObjectDesc(mdObj, getDisplayLabelType());
  }

  /**
   * Return the available query access instance.
   *
   * @param hierID
   * @return The available query access instance.
   * @see #getSelectedQueryAccess
   */
  public QueryAccess getAvailableQueryAccess(String hierID) throws ThinException
  {
    // Built once and cached: hierID and MAX_CHOICE_OPERANDS are read only on the first call after
    // cleanup. A later call with another hierID returns the access built for the first one.
    if (m_availableQueryAccess == null)
    {
      if (m_internalQuery == null)
      {
        // The internal query is created once and reused across rebuilds of the available access;
        // cleanup closes it.
        m_internalQuery = getQueryManager().createQuery();
      }
      QueryAccess qa = m_internalQuery.createQueryAccess();
      Selection sel = new Selection(getDimension());
      try{
	      sel.setHierarchy(hierID);
	      sel.addStep(new FirstLastStep(
	      		getDimension(),
	      		hierID,
	      		null,
				0,
	      		new Integer(MAX_CHOICE_OPERANDS)));
	      qa.setSelection(sel);
	      m_availableQueryAccess = qa;
      }catch(InvalidStepArgException e){
      	qa.release();
      	throw new ThinException(e.getMessage(), e);
      }
    }
    return m_availableQueryAccess;
  }

  /**
   * The selected query access instance used to access values that the user
   * selected for this set .
   *
   * @return The selected query access instance.
   * @see #getAvailableQueryAccess
   */
  public QueryAccess getSelectedQueryAccess()
  {
    // Returns null while no query filter is set. Otherwise the access is created lazily from the
    // filter and kept until cleanup.
    if (m_selectedQueryAccess == null)
    {
      Query query = this.getQueryFilter();
      if (query != null)
      {
        m_selectedQueryAccess = query.createQueryAccess();
      }
    }
    return m_selectedQueryAccess;
  }

  /**
   * This should be specified by the user of these Calcs classes. Specifying this
   * provides information about the selected locations.
   *
   * @param query The query filter instance.
   * @see #getQueryFilter
   */
  public void setQueryFilter(Query query)
  {
    m_queryFilter = query;
    // Accesses created from the previous filter are released, so the next getSelectedQueryAccess
    // uses the new one.
    cleanup();
  }

  /**
   * Return the query filter instance.
   *
   * @return The query filter instance.
   * @see #setQueryFilter
   */
  public Query getQueryFilter()
  {
    return m_queryFilter;
  }

  /**
   * Set the CalcStep instance used to build calcs.
   *
   * @param calcStep The CalcStep instance used to build calcs.
   * @see #getCalcStep
   */
  public void setCalcStep(CalcStep calcStep)
  {
    if (calcStep != null)
    {
      // Stores a clone, so later changes to the caller's object don't reach this context. The
      // dimension follows the step, which may trigger cleanup.
      m_calcStep =(CalcStep) calcStep.clone();
      this.setDimension(m_calcStep.getDimension());
    }
    else
    {
      m_calcStep = null;
      // Clearing the step keeps m_dimID but releases the cached query accesses.
      cleanup();
    }

  }

  /**
   * Private method for  client applications.
   *
   * @param calcStep The CalcStep instance used to build calcs.
   */
  public void _setCalcStep(CalcStep calcStep)
  {
    // Unlike setCalcStep, this stores the given object itself without cloning. It leaves the
    // dimension and the cached query accesses unchanged.
    m_calcStep = calcStep;
  }

  /**
   * Return the CalcStep instance used to build calcs.
   *
   * @return The CalcStep instance used to build calcs.
   * @see #setCalcStep
   */
  public CalcStep getCalcStep()
  {
    return m_calcStep;
  }

  /**
   * Return the metadata manager instance.
   *
   * @return The metadata manager instance.
   * @see #setMetadataManager
   */
  public MetadataManager getMetadataManager()
  {
    return m_metadataManager;
  }

  /**
   * Set the metadata manager instance.
   *
   * @param metadataManager the metadata manager instance.
   */
  public void setMetadataManager(MetadataManager metadataManager)
  {
    // Requires init() to have run. Both caches are kept on the same metadata manager as this
    // context.
    m_dataAccessCache.setMetadataManager(metadataManager);
    m_dimMemberCache.setMetadataManager(metadataManager);
    m_metadataManager = metadataManager;
  }

  /**
   * Return the query manager instance.
   *
   * @return The query manager instance.
   * @see #setQueryManager
   */
  public QueryManager getQueryManager()
  {
    return m_queryManager;
  }

  /**
   * Set the query manager instance.
   *
   * @param queryManager the query manager instance.
   */
  public void setQueryManager(QueryManager queryManager)
  {
    // Like setMetadataManager, this needs the caches from init() and keeps them on the same query
    // manager.
    m_dimMemberCache.setQueryManager(queryManager);
    m_dataAccessCache.setQueryManager(queryManager);
    m_queryManager = queryManager;
  }

  /**
   * @return true if this calculation has not been saved.
   */
  public boolean isNewCalc()
  {
      boolean isNewCalc = true;
      CalcStep calcStep = null;
      calcStep = this.getCalcStep();
      if(calcStep!= null){
          PersistableAttributes pa = calcStep.getPersistableAttributes();
          // A calc counts as saved only when its persistable attributes carry an OID. A step
          // without attributes or without an OID is new.
          if(pa != null && (pa.getOID() != null)) isNewCalc = false;
      }
      return isNewCalc;
  }

  /**
   * @return RootName
   */
  public String getRootName()
  {
    return m_rootName;
  }

  /**
   * @param rootName
   */
  public void setRootName(String rootName)
  {
    m_rootName = rootName;
  }

  /**
   * Get an array of parameters for a selected formula function
   *
   * @param functionId The formula function ID
   * @return an array of parameters for a selected formula function
   */
  public String[] getFormulaParams(int functionId)
  {
    return null;
  }

  /**
   * Get the DataAccessCache instance
   *
   * @return DataAccessCache instance
   */
  public DataAccessCache getDataAccessCache()
  {
    return m_dataAccessCache;
  }

  /**
   * Get the DimMemberCache instance
   *
   * @return DimMemberCache instance
   */
  public DimMemberCache getDimMemberCache()
  {
    return m_dimMemberCache;
  }

  /**
   * a cache for the last automatically generated name
   * @return The most recent automatically generated name
   */
  public String getLastAutomaticName()
  {
    return m_lastAutomaticName;
  }

  /**
   * Sets the last automatically generated name.
   * @param lastAutomaticName The most recent automatically generated name
   */
  public void setLastAutomaticName(String lastAutomaticName)
  {
    m_lastAutomaticName = lastAutomaticName;
  }

  /**
   * Set the Default Evaluator Type (e.g. olapapi).
   *
   * @param strType evaluator type (i.e. olapapi)
   * @see #getDefaultEvaluatorType
   */
  public void setDefaultEvaluatorType(String strType)
  {
    m_strDefaultEvaluatorType = strType;
  }

  /**
   * <p>
   * Gets the default evaluator type (e.g. olapapi).
   *
   * @return The default evaluator type (e.g. olapapi)
   * @see #setDefaultEvaluatorType
   */

  public String getDefaultEvaluatorType()
  {
      return m_strDefaultEvaluatorType;
  }
  /**
   * Get the default measure filter for the measure dialog, built from the query filter,
   * the default data types and the item search paths.
   *
   * @return The measure filter
   * @see #getMeasureFilter
   */
  public MeasureFilter getMeasureFilterDefault()
  {
      // Built from the query filter and item search paths current at the time of the call.
      MeasureFilter m = new MeasureFilter(this.getQueryFilter());
      m.setDataTypes(DEFAULT_DATA_TYPES);
      m.setSearchPathNames(getItemSearchPathNames());
      m.setSearchPaths(getItemSearchPaths());
      
      return m;
  }

  /**
   * Get the measure filter used for the measure dialog being displayed. If a measure filter
   * is not explicitly set, a default measure filter  with default data type list and no 
   * additional filtering will be returned. 
   *
   * @return The measure filter to filter available measures with
   * @see #setMeasureFilter
   */
  public MeasureFilter getMeasureFilter()
  {
      // With no filter set, a new default filter is built on each call, so settings made on a
      // returned default are not kept.
      return m_measureFilter != null? m_measureFilter : this.getMeasureFilterDefault();
  }
  /**
   * Set the measure filter for the measure dialog
   *
   * @param filter The measure filter
   * @see #getMeasureFilter
   */
  public void setMeasureFilter(MeasureFilter filter)
  {
      m_measureFilter = filter;
  }
  /**
   * Method for  client applications needing to know if the state
   * of this UI model has changed.
   *
   * @return A boolean representing the state of the UI model.
   */

  public boolean isBaseStateChanged() {
    return m_baseStateChanged;
  }
  /**
   * Set the BaseStateChanged flag.
   *
   * @param newSetting The new state setting.
   */
  public void setBaseStateChanged(boolean newSetting) {
    m_baseStateChanged = newSetting;

  }
  /**
   * This indicates that the capabilities of the server limit the number of operands for a choice
   * within a formula definition.
   * @return The  number of operands or choices based on the current selection in the client formula UI.
   */
  public int getMaxOperandCount(){
    return getMaxOperandCount(this.getDimension());
  }
  /**
   * This indicates that the capabilities of the server limit the number of operands for a choice
   * within a formula definition.
   * @param strIDDimension the dimension ID
   * @return The  number of operands or choices for the formula UI.
   */
  public int getMaxOperandCount(String strIDDimension) {
      int nMax = CalcCustomizerContext.MAX_CHOICE_OPERANDS;
      // A null ID or the measure dimension gets MAX_CHOICE_OPERANDS (10 by default). Any other
      // dimension gets the dimension member limit, 30 by default.
      boolean isMeasure = strIDDimension != null? this.isMeasureDimension(strIDDimension): false;
      if(strIDDimension != null && !isMeasure){
          nMax = this.getMaxOperandCount("Dimension", true);
      }
      return nMax;
  }
  /**
   * This indicates that the capabilities of the server limit the number of operands for a choice
   * within a formula definition.
   * @param calcOperandType the type of operand ("Measure", "Dimension", "Hierarchy" or "Level")
   * @param isDimMember true if the planned for choice is a dimension member
   * @return The  number of operands or choices for the formula UI.
   */
  public static int getMaxOperandCount(String calcOperandType, boolean isDimMember) {
      int nMax = CalcCustomizerContext.MAX_CHOICE_OPERANDS;
      
      // Unknown or null operand types get MAX_CHOICE_OPERANDS. All limits are public mutable
      // statics read at call time.
      if("Measure".equals(calcOperandType)) nMax = CalcCustomizerContext.MAX_CHOICE_OPERANDS_MEASURE;
      else if("Dimension" .equals(calcOperandType)){
          if(isDimMember) nMax = CalcCustomizerContext.MAX_CHOICE_OPERANDS_DIMENSION_MEMBER;
          else nMax = CalcCustomizerContext.MAX_CHOICE_OPERANDS_DIMENSION;
      }
      else if("Hierarchy" .equals(calcOperandType)) nMax = CalcCustomizerContext.MAX_CHOICE_OPERANDS_HIERARCHY;
      else if("Level" .equals(calcOperandType)) nMax = CalcCustomizerContext.MAX_CHOICE_OPERANDS_LEVEL;
 
      return nMax;
  }
  /**
   * Initialize the object
   */
  protected void init()
  {
    // Resets the lazily built query objects and label types to defaults. When called from a
    // constructor m_locale is still null, so the bundle for the default locale is loaded.
    setThinBeanName("CalcContext");
    m_internalQuery = null;

    //set default for label type
    m_strDisplayLabelType = DEFAULT_DISPLAY_LABEL_TYPE;
    m_strDisplayMemberLabelType = DEFAULT_DISPLAY_MEMBER_LABEL_TYPE;
    m_availableQueryAccess = null;
    m_selectedQueryAccess = null;
    m_dimID = null;
    m_hierID = null;
    m_rootName = null;
    m_lastAutomaticName = null;
    m_dataAccessCache = new DataAccessCache();
    m_dimMemberCache = new DimMemberCache();
    m_isNameReadOnly = false;
    m_bAwMode = false;
    m_isPeriodToGoOneOperand = false;
    m_bNumberFormatDisplayed = true;
    m_partialRenderedEnabled = true;
    // The bundle must be loaded before updateNumberFormats, which reads its display strings from
    // it.
    updateResourceBundle();
    updateNumberFormats();
  }

  /**
   * <p>
   * Save the UI's the current internal state as a base, so any changes for
   * a post-operation reasonableness Check can be reported.
   */
  protected void _establishBaseState(BaseState baseState) {

    // The calc step is cloned so that later edits to m_calcStep don't alter the reference and do
    // show up as differences in getStateAsObjectNode.
    if (m_calcStep != null){
     baseState.calcStep = (CalcStep) m_calcStep.clone();
    }
    else baseState.calcStep = null;

    baseState.dimID = m_dimID;
    baseState.calcFolder= this.m_calcFolder;
    // Arrays are kept by reference, not copied. Editing an array's elements in place changes the
    // reference state too, so replace arrays through the setters to have the change detected.
    baseState.m_strArrayMeasureDimensions = m_strArrayMeasureDimensions;
    baseState.m_bDimensionMode = m_bDimensionMode;
    baseState.m_strArrayCalculationSearchPathNames = m_strArrayCalculationSearchPathNames;
    baseState.m_strArrayCalculationSearchPaths = m_strArrayCalculationSearchPaths;
    baseState.m_strArrayItemSearchPathNames = m_strArrayItemSearchPathNames;
    baseState.m_strArrayItemSearchPaths = m_strArrayItemSearchPaths;
  }
  /**
   * Update the display strings for default number formats
   */
  protected void updateNumberFormats()
  {
    //assign the defaults as the values are locale dependent
    m_defaultNumberFormatIndex = 0;
    // m_numberFormats and m_numberFormatCategories are parallel arrays of 8 entries: entry i of
    // one belongs to entry i of the other. The percent default 6 points at "CalcNumberFormat6",
    // whose category is 4.
    m_defaultNumberFormatPercentIndex = 6;

    // The display strings
    m_numberFormats = new String[]{
        getResourceString("CalcNumberFormat0"), //$NON-NLS-1$
        getResourceString("CalcNumberFormat1"), //$NON-NLS-1$
        getResourceString("CalcNumberFormat2"), //$NON-NLS-1$
        getResourceString("CalcNumberFormat3"), //$NON-NLS-1$
        getResourceString("CalcNumberFormat4"), //$NON-NLS-1$
        getResourceString("CalcNumberFormat5"), //$NON-NLS-1$
        getResourceString("CalcNumberFormat6"), //$NON-NLS-1$
        getResourceString("CalcNumberFormat7") //$NON-NLS-1$
    };

    // The category of each number format
    m_numberFormatCategories = new int[]{
        2,
        2,
        2,
        2,
        3,
        3,
        4,
        5
    };
  }

  /**
   * A utility method that knows how to access the resource bundle in this
   * class.
   *
   * @param key The resource key.
   * @param rBundle The resource bundle instance.
   * @return The string contained within the resource bundle.
   */
  protected String getResourceString(String key, ResourceBundle rBundle)
  {
    // A missing bundle or key yields the key itself, so callers always get a non-null string. For
    // example, getResourceString("CalcNumberFormat0") returns "CalcNumberFormat0" when the bundle
    // failed to load.
    if (rBundle == null)
    {
      // If there is no resources file, we can't do anything
      // but return the key passed in.
      return key;
    }
    try
    {
      return rBundle.getString(key);
    }
    catch (java.util.MissingResourceException e)
    {
      if (getErrorHandler() != null)
      {
        getErrorHandler().log(e.toString(), getClass().getName(),
                              "getResourceString(String key, ResourceBundle rBundle)");
      }
      return key;
    }
  }

  /**
   * used by componets to display localized messages.
   */
  protected void updateResourceBundle()
  {
    try
    {

      if (this.getLocale() != null)
      {
        // load the resource bundle for the current locale
        m_localStrings = ResourceBundle.getBundle("oracle.dss.thin.resource.ThinBeansBundle",
                                                  this.getLocale());
      }
      else
      {
        m_localStrings = ResourceBundle.getBundle("oracle.dss.thin.resource.ThinBeansBundle");
      }
    }
    catch (java.util.MissingResourceException e)
    {
      if (getErrorHandler() != null)
      {
        getErrorHandler().log(e.toString(), getClass().getName(), "updateResourceBundle()");
      }
      // Leaving m_localStrings null makes getResourceString return keys instead of throwing.
      m_localStrings = null;
    }
  }

  protected void cleanup()
  {
    if (m_availableQueryAccess != null)
    {
      m_availableQueryAccess.release();
      m_availableQueryAccess = null;
    }
    if (m_selectedQueryAccess != null)
    {
      m_selectedQueryAccess.release();
      m_selectedQueryAccess = null;
    }
    // Query accesses are released before the internal query that created the available one is
    // closed. The first block always leaves m_availableQueryAccess null, so the query is closed
    // whenever it exists.
    if (m_availableQueryAccess == null && m_internalQuery != null)
    {
      m_internalQuery.close();
      m_internalQuery = null;
    }
  }

  protected boolean isMeasureDimension(String DimId){

      return DataUtils.isMeasureDimension(null, this.getMetadataManager(), DimId);
  }
   
  /** Saved Calc context state variables. */
  private class BaseState
  {
    /**
     * These are the reference values compared by getStateAsObjectNode and used as fallbacks by
     * setStateAsObjectNode. Until _establishBaseState runs they are null or false.
     */
    CalcStep calcStep;
    String dimID;
    String calcFolder;
    String calcLocation;
    String calcOID;
    String lastAutomaticName;
    String [] m_strArrayItemSearchPaths;
    String [] m_strArrayItemSearchPathNames;
    String [] m_strArrayCalculationSearchPaths;
    String [] m_strArrayCalculationSearchPathNames;
    String [] m_strArrayMeasureDimensions;
    boolean m_bDimensionMode;
    
  }

}
