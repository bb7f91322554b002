/*
 * Defines a selection step that describes a calculated measure. It holds a numeric calc type, up
 * to thirty typed operand slots wrapped in CalcValue objects, labels, number-format settings, an
 * evaluator type and persistence attributes. getXML and setXML move the header properties to and
 * from an ObjectNode tree, and setXML rejects stamps newer than VERSION_32 before it applies
 * anything. Separate protected helpers convert one operand slot at a time, going through
 * getCalcValueXML and getXMLCalcValue, which dispatch on the CalcValue's declared Java class. Calc
 * types and number-format categories map between int codes and XML names, and the
 * CalcStepAttributeBag is consulted first. The persistence hooks share the measure-dimension ID,
 * two ID resolvers and a migration flag, which initialize fills from an environment Hashtable
 * before the step is saved or loaded.
 */
package oracle.dss.selection.calcStep;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.bicontext.StateObject;
import oracle.dss.datautil.persistence.MDDimensionCalcPersistable;
import oracle.dss.datautil.persistence.MDMeasureCalcPersistable;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.NumberFormatType;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.Anonymizer;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.GUIDConverter;
import oracle.dss.util.persistence.IDResolver;
import oracle.dss.util.persistence.ObjectScope;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.Persistable2;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.PersistableUtilities;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.BaseObjectNode;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

public class CalcStep extends Step implements Cloneable, Serializable, ObjectFactory, NumberFormatType, Persistable2, MDMeasureCalcPersistable, MDDimensionCalcPersistable, Anonymizer, ErrorHandlerCallback {
    /**
     * Fallback evaluator class name. getEvaluatorClassName returns it only when the attribute bag
     * yields no class for the current type and evaluator type. The constructor seeds it from
     * EVALUATOR_CLASS_NAME.
     */
    protected String m_strEvaluatorClassName;
    /**
     * Operand slots. Each CalcValue pairs a value with the class it is to be treated as, and that
     * class, not the value's runtime class, decides how it is serialized. A null slot means the
     * operand is unset, and addOperandElement throws IllegalArgumentException if asked to write
     * one.
     */
    private CalcValue m_calcValueOperand;
    protected CalcValue m_calcValueLeftOperand;
    protected CalcValue m_calcValueRightOperand;
    private CalcValue m_calcValueDimension;
    private CalcValue m_calcValueHierarchy;
    private CalcValue m_calcValueLevel;
    private CalcValue m_calcValueDimMember;
    private CalcValue m_calcValueOperandPrior;
    private CalcValue m_calcValueOperandPost;
    private CalcValue m_calcValueTimeDimension;
    private CalcValue m_calcValueTimeHierarchy;
    private CalcValue m_calcValueTimeLevel;
    private CalcValue m_calcValueTimeDimMember;
    private CalcValue m_calcValueTimeAttribute;
    private CalcValue m_calcValueTimeAttributeValue;
    private CalcValue m_calcValuePeriod;
    private CalcValue m_calcValuePeriods;
    private CalcValue m_calcValueMember;
    private CalcValue m_calcValueMemberType;
    private CalcValue m_calcValueDimMembers;
    private CalcValue m_calcValueMemberTypes;
    protected CalcValue m_calcValueOperands;
    protected CalcValue m_calcValueOperators;
    protected CalcValue m_calcValueReset;
    protected CalcValue m_calcValueStartPeriod;
    protected CalcValue m_calcValueEndPeriod;
    protected CalcValue m_calcValueOperandTarget;
    protected CalcValue m_calcValueOperandBases;
    protected CalcValue m_calcValueOrder;
    /**
     * Candidate values for the order operand. setOperandOrder(String) wraps any string it is
     * given, so nothing here restricts the slot to these two values.
     */
    public static final String ORDER_ASCENDING = "Ascending";
    public static final String ORDER_DESCENDING = "Descending";
    /**
     * Member-type names. In this class isOperandMemberTypeSupported answers false for all of them,
     * and for any other string.
     */
    public static final String MEMBERTYPE_TOTAL = "MEMBERTYPE_TOTAL";
    public static final String MEMBERTYPE_GRANDPARENT = "MEMBERTYPE_GRANDPARENT";
    public static final String MEMBERTYPE_PARENT = "MEMBERTYPE_PARENT";
    public static final String MEMBERTYPE_LEVEL = "MEMBERTYPE_LEVEL";
    public static final String MEMBERTYPE_DIMMEMBER = "MEMBERTYPE_DIMMEMBER";
    /**
     * Evaluator type names. m_strDefaultEvaluatorType starts as EVALUATOR_TYPE_OLAP_API, and
     * getEvaluatorClassName passes it, together with the calc type, to the attribute bag to choose
     * an evaluator class.
     */
    public static final String EVALUATOR_TYPE_OLAP_API = "OLAPAPI";
    public static final String EVALUATOR_TYPE_OLAP_DML = "OLAPDML";
    public static final String EVALUATOR_TYPE_EPB = "EPB";
    /**
     * Each calc family owns a block of 100 codes with inclusive START and END bounds. For example,
     * 605 lies in the time-series block 600..699, and 700 lies in no built-in block.
     */
    public static final int CALCTYPE_AGGREGATE_START = 100;
    public static final int CALCTYPE_AGGREGATE_END = 199;
    public static final int CALCTYPE_ARITHMETIC_START = 200;
    public static final int CALCTYPE_ARITHMETIC_END = 299;
    public static final int CALCTYPE_ADDITION = 200;
    public static final int CALCTYPE_DIVISION = 201;
    public static final int CALCTYPE_MULTIPLICATION = 202;
    public static final int CALCTYPE_SUBTRACTION = 203;
    public static final int CALCTYPE_ABS = 204;
    public static final int CALCTYPE_AGGREGATE = 205;
    public static final int CALCTYPE_EXPONENT = 206;
    public static final int CALCTYPE_MOD = 207;
    public static final int CALCTYPE_REMAINDER = 208;
    public static final int CALCTYPE_CUSTOM_START = 300;
    public static final int CALCTYPE_CUSTOM_END = 399;
    public static final int CALCTYPE_CUSTOM = 300;
    public static final int CALCTYPE_FINANCIAL_START = 400;
    public static final int CALCTYPE_FINANCIAL_END = 499;
    public static final int CALCTYPE_NETPRESENTVALUE = 400;
    public static final int CALCTYPE_INTERNALRATEOFRETURN = 401;
    public static final int CALCTYPE_DEPDECLINING = 402;
    public static final int CALCTYPE_DEPSTRAIGHT = 403;
    public static final int CALCTYPE_DEPCOMBINATION = 404;
    public static final int CALCTYPE_DEPSOYD = 405;
    public static final int CALCTYPE_GROWTHRATE = 406;
    public static final int CALCTYPE_SIMPLEREL_START = 500;
    public static final int CALCTYPE_SIMPLEREL_END = 599;
    public static final int CALCTYPE_DIFFERENCE = 500;
    public static final int CALCTYPE_INDEX = 501;
    public static final int CALCTYPE_PERCENTDIFFERENCE = 502;
    public static final int CALCTYPE_PERCENTMARKUP = 503;
    public static final int CALCTYPE_PERCENTVARIANCE = 504;
    public static final int CALCTYPE_RANK = 505;
    public static final int CALCTYPE_RATIO = 506;
    public static final int CALCTYPE_SHARE = 507;
    public static final int CALCTYPE_VARIANCE = 508;
    public static final int CALCTYPE_HIERREF = 509;
    public static final int CALCTYPE_PROPORTION = 510;
    public static final int CALCTYPE_FINVARIANCE = 511;
    public static final int CALCTYPE_FINPERCENTVARIANCE = 512;
    public static final int CALCTYPE_TIMESERIES_START = 600;
    public static final int CALCTYPE_TIMESERIES_END = 699;
    public static final int CALCTYPE_LAG = 600;
    public static final int CALCTYPE_LAGPERCENT = 601;
    public static final int CALCTYPE_LAGDIFFERENCE = 602;
    public static final int CALCTYPE_LEAD = 603;
    public static final int CALCTYPE_YEARTODATE = 604;
    public static final int CALCTYPE_YEARTOGO = 605;
    public static final int CALCTYPE_MOVINGAVERAGE = 606;
    public static final int CALCTYPE_MOVINGMINIMUM = 607;
    public static final int CALCTYPE_MOVINGMAXIMUM = 608;
    public static final int CALCTYPE_MOVINGTOTAL = 609;
    public static final int CALCTYPE_CUMULATIVETOTAL = 610;
    public static final int CALCTYPE_CHANGE = 611;
    public static final int CALCTYPE_CHANGEPERCENT = 612;
    public static final int CALCTYPE_CROSSOVER = 613;
    /**
     * CALCTYPE_START..CALCTYPE_END cover every built-in family (100..699). isType also accepts the
     * EPB range 1000..2000 and the APP range 5000..10000, so 1500 is a valid type even though no
     * constant here names it.
     */
    public static final int CALCTYPE_START = 100;
    public static final int CALCTYPE_END = 699;
    public static final int CALCTYPE_EPB_START = 1000;
    public static final int CALCTYPE_EPB_END = 2000;
    public static final int CALCTYPE_APP_START = 5000;
    public static final int CALCTYPE_APP_END = 10000;
    public static final String VERSION_25071 = "2.5.0.7.1";
    public static final String VERSION_27011 = "2.7.0.11";
    public static final String VERSION_31 = "3.1";
    public static final String VERSION_32 = "3.2";
    /**
     * Operand location codes. addOperandElement and setOperandElement switch on them to pick a
     * slot and its XML tag. The codes with no case in those switches (2, 10 to 14, and 28) leave
     * the slot unresolved: writing then throws IllegalArgumentException, and reading fails when
     * getCalcValueDataType receives a null node.
     */
    public static final int OPERAND_LEFT = 0;
    public static final int OPERAND_RIGHT = 1;
    public static final int OPERAND_MEASURE = 2;
    public static final int OPERAND_DIMENSION = 3;
    public static final int OPERAND_LEVEL = 4;
    public static final int OPERAND_DIMMEMBER = 5;
    public static final int OPERAND_TIME_DIMMEMBER = 6;
    public static final int OPERAND_HIERARCHY = 7;
    public static final int OPERAND_MEMBER = 8;
    public static final int OPERAND_MEMBERTYPE = 9;
    public static final int OPERAND_MEMBER_LEVEL = 10;
    public static final int OPERAND_MEMBER_DIMMEMBER = 11;
    public static final int OPERAND_BASE_MEASURE = 12;
    public static final int OPERAND_TARGET_MEASURE = 13;
    public static final int OPERAND_RANKORDER = 14;
    public static final int OPERAND = 15;
    public static final int OPERAND_TIME_DIMENSION = 16;
    public static final int OPERAND_TIME_HIERARCHY = 17;
    public static final int OPERAND_TIME_LEVEL = 18;
    public static final int OPERAND_PRIOR = 19;
    public static final int OPERAND_POST = 20;
    public static final int OPERAND_PERIOD = 21;
    public static final int OPERAND_PERIODS = 22;
    public static final int OPERAND_DIMMEMBERS = 23;
    public static final int OPERAND_MEMBERTYPES = 24;
    public static final int OPERANDS = 25;
    public static final int OPERAND_OPERATORS = 26;
    public static final int OPERAND_RESET = 27;
    public static final int OPERAND_TARGET = 28;
    public static final int OPERAND_TIME_ATTRIBUTE = 29;
    public static final int OPERAND_BASES = 30;
    public static final int OPERAND_TIME_ATTRIBUTE_VALUE = 31;
    public static final String CALCSTEP_NAME = "CalcStep";
    /**
     * Number-format category codes. The two getNumberFormatCategory overloads map them to and from
     * the NUMBER_FORMAT_CATEGORY_* names, and the constructor starts every step at NUMBER_CUSTOM.
     */
    public static final int NUMBER_NONE = 0;
    public static final int NUMBER_DEFAULT = 1;
    public static final int NUMBER_GENERAL = 2;
    public static final int NUMBER_CURRENCY = 3;
    public static final int NUMBER_PERCENT = 4;
    public static final int NUMBER_CUSTOM = 5;
    public static final int NUMBER_NOT_SPECIFIED = 6;
    /**
     * Building blocks of the attribute string that getAttributes produces. Entries take the form
     * code:value; for example, a step with short label "Q1" and no aggregation yields
     * "SL:Q1;A:N;".
     */
    public static final String ATTRIBUTE_VALUE_YES = "Y";
    public static final String ATTRIBUTE_VALUE_NO = "N";
    public static final String ATTRIBUTE_DELIMITER = ":";
    public static final String ATTRIBUTES_DELIMITER = ";";
    public static final String ATTRIBUTE_SHORT_LABEL = "SL";
    public static final String ATTRIBUTE_MEDIUM_LABEL = "ML";
    public static final String ATTRIBUTE_LONG_LABEL = "LL";
    public static final String ATTRIBUTE_AGGREGATED = "A";
    public static final String ATTRIBUTE_TIME = "T";
    /**
     * Measure-dimension identifier used as the flag for dependent-ID calls. It is assigned by
     * setDependentIDs, or from the "MeasDimName" environment key only while it is still null.
     * getMeasureDimension falls back to the metadata manager when it is null.
     */
    protected String m_strMeasureID;
    /**
     * Resolver from the persistence environment ("PersistableIDResolver"). getXMLAsString and
     * setXMLAsString place it into the XML context scope under the same key.
     */
    protected IDResolver m_calcIDResolver;
    /**
     * Default view class name, copied into m_strViewClassName by the constructor. setViewClassName
     * changes only the instance copy.
     */
    private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.CalcStepView";
    protected static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.CalcStepEvaluator";
    /**
     * XML property names for the header that getXML writes and setXML reads. getXML spells several
     * of them as literals, so a renamed constant must be changed in both places.
     */
    private static final String PROPERTY_STEPCLASS = "StepClass";
    private static final String PROPERTY_VERSION = "Version";
    private static final String PROPERTY_SHORTNAME = "ShortName";
    private static final String PROPERTY_MEDIUMNAME = "MediumName";
    private static final String PROPERTY_LONGNAME = "LongName";
    private static final String PROPERTY_ALLLEVELSSET = "AreMemberLevelPropertiesSet";
    private static final String PROPERTY_DEFAULT_EVALUATOR_TYPE = "DefEvalType";
    private static final String PROPERTY_ANALYTIC_WORKSPACE = "AW";
    private static final String PROPERTY_CALCSTEP_ATTRIBUTEBAG = "CalcStepAttributeBag";
    private static final String PROPERTY_NUMBER_FORMAT_STRING = "NumFmtStr";
    private static final String PROPERTY_NUMBER_FORMAT_CATEGORY = "NumFmtCat";
    private static final String PROPERTY_DESCRIPTION = "Description";
    private static final String PROPERTY_DIMENSION = "Dimension";
    private static final String PROPERTY_CALCID = "CalculationId";
    private static final String PROPERTY_TYPE = "Type";
    private static final String CALCSTEP_CALCOPTIONS = "CalcOptions";
    private static final String PROPERTY_ACTIVE = "Active";
    private static final String PROPERTY_NASKIP = "NASkip";
    private static final String PROPERTY_NASKIP2 = "NASkip2";
    /**
     * Element name of every serialized operand. getCalcValueDataType rejects any node with another
     * name (compared ignoring case).
     */
    private static final String m_strCalcValue = "CalcValue";
    private static final String CALCVALUE_STRINGVALUE = "StringValue";
    private static final String CALCVALUE_NUMBERVALUE = "NumberValue";
    private static final String CALCVALUE_BOOLEANVALUE = "BooleanValue";
    private static final String CALCVALUE_LISTVALUE = "CalcValueList";
    private static final String PROPERTY_VALUE = "Value";
    /**
     * XML names of the built-in calc types. getCalcType(int) writes them, and getCalcType(String)
     * reads them ignoring case, each after first asking the attribute bag.
     */
    public static final String CALCTYPE_ABS_XML = "ABS";
    public static final String CALCTYPE_ADDITION_XML = "ADD";
    public static final String CALCTYPE_AGGREGATE_XML = "AGGREGATE";
    public static final String CALCTYPE_DIVISION_XML = "DIVIDE";
    public static final String CALCTYPE_EXPONENT_XML = "EXPONENT";
    public static final String CALCTYPE_MOD_XML = "MOD";
    public static final String CALCTYPE_MULTIPLICATION_XML = "MULTIPLY";
    public static final String CALCTYPE_REMAINDER_XML = "REMAINDER";
    public static final String CALCTYPE_SUBTRACTION_XML = "SUBTRACT";
    public static final String CALCTYPE_CUMULATIVETOTAL_XML = "CUMTOTAL";
    public static final String CALCTYPE_DIFFERENCE_XML = "DIFFERENCE";
    public static final String CALCTYPE_HIERREF_XML = "HIERREF";
    public static final String CALCTYPE_INDEX_XML = "INDEX";
    public static final String CALCTYPE_PERCENTMARKUP_XML = "PERCENTMARKUP";
    public static final String CALCTYPE_PERCENTVARIANCE_XML = "PERCENTVARIANCE";
    public static final String CALCTYPE_PROPORTION_XML = "PROPORTION";
    public static final String CALCTYPE_RANK_XML = "RANK";
    public static final String CALCTYPE_RATIO_XML = "RATIO";
    public static final String CALCTYPE_SHARE_XML = "SHARE";
    public static final String CALCTYPE_VARIANCE_XML = "VARIANCE";
    public static final String CALCTYPE_FINVARIANCE_XML = "FINVARIANCE";
    public static final String CALCTYPE_FINPERCENTVARIANCE_XML = "FINPERCENTVARIANCE";
    public static final String CALCTYPE_LAG_XML = "LAG";
    public static final String CALCTYPE_LAGDIFFERENCE_XML = "LAGDIFF";
    public static final String CALCTYPE_LAGPERCENT_XML = "LAGPERCENT";
    public static final String CALCTYPE_LEAD_XML = "LEAD";
    public static final String CALCTYPE_CHANGE_XML = "CHANGE";
    public static final String CALCTYPE_CHANGEPERCENT_XML = "CHANGEPERCENT";
    public static final String CALCTYPE_CROSSOVER_XML = "CROSSOVER";
    public static final String CALCTYPE_MOVINGAVERAGE_XML = "MOVINGAVG";
    public static final String CALCTYPE_MOVINGMAXIMUM_XML = "MOVINGMAX";
    public static final String CALCTYPE_MOVINGMINIMUM_XML = "MOVINGMIN";
    public static final String CALCTYPE_MOVINGTOTAL_XML = "MOVINGTOTAL";
    public static final String CALCTYPE_YEARTODATE_XML = "YEARTODATE";
    public static final String CALCTYPE_YEARTOGO_XML = "YEARTOGO";
    /**
     * Category names written under the "NumFmtCat" property. They are read back ignoring case.
     */
    private static final String NUMBER_FORMAT_CATEGORY_NONE = "NONE";
    private static final String NUMBER_FORMAT_CATEGORY_DEFAULT = "DEFAULT";
    private static final String NUMBER_FORMAT_CATEGORY_GENERAL = "GENERAL";
    private static final String NUMBER_FORMAT_CATEGORY_CURRENCY = "CURRENCY";
    private static final String NUMBER_FORMAT_CATEGORY_PERCENT = "PERCENT";
    private static final String NUMBER_FORMAT_CATEGORY_CUSTOM = "CUSTOM";
    private static final String NUMBER_FORMAT_CATEGORY_NOT_SPECIFIED = "NOT_SPECIFIED";
    public static final boolean _DEBUG = false;
    protected static final char STRING_DELIMITER = '\t';
    /**
     * XML tags of the operand slots. Some slots are written with literals instead
     * ("MemberOperand", "OperandBases", "Dimension"), so each tag in addOperandElement must match
     * the one setOperandElement reads for the same code.
     */
    protected static final String XML_TAG_OPERAND = "Operand";
    protected static final String XML_TAG_OPERAND_LEFT = "LeftOperand";
    protected static final String XML_TAG_OPERAND_RIGHT = "RightOperand";
    protected static final String XML_TAG_OPERAND_DIMENSION = "Dimension";
    protected static final String XML_TAG_OPERAND_HIERARCHY = "Hierarchy";
    protected static final String XML_TAG_OPERAND_LEVEL = "Level";
    protected static final String XML_TAG_OPERAND_DIMMEMBER = "DimensionMemberOperand";
    protected static final String XML_TAG_OPERAND_MEMBERTYPE = "MemberType";
    protected static final String XML_TAG_OPERAND_PRIOR = "PriorOperand";
    protected static final String XML_TAG_OPERAND_POST = "PostOperand";
    protected static final String XML_TAG_OPERAND_TIME_DIMENSION = "TimeDimension";
    protected static final String XML_TAG_OPERAND_TIME_HIERARCHY = "TimeHierarchy";
    protected static final String XML_TAG_OPERAND_TIME_LEVEL = "TimeLevel";
    protected static final String XML_TAG_OPERAND_TIME_DIMMEMBER = "TimeDimensionMember";
    protected static final String XML_TAG_OPERAND_TIME_ATTRIBUTE = "TimeAttribute";
    protected static final String XML_TAG_OPERAND_TIME_ATTRIBUTE_VALUE = "TimeAttributeValue";
    protected static final String XML_TAG_OPERAND_PERIOD = "Period";
    protected static final String XML_TAG_OPERAND_PERIODS = "Periods";
    protected static final String XML_TAG_OPERAND_MEMBER_TYPE = "MemberTypeOperand";
    protected static final String XML_TAG_OPERAND_DIMMEMBERS = "DimMembersOperand";
    protected static final String XML_TAG_OPERAND_MEMBERTYPES = "MemberTypesOperand";
    protected static final String XML_TAG_OPERANDS = "Operands";
    protected static final String XML_TAG_OPERAND_OPERATORS = "Operators";
    protected static final String XML_TAG_OPERAND_RESET = "Reset";
    protected static final String XML_TAG_OPERAND_STARTPERIODOPERAND = "StartPeriod";
    protected static final String XML_TAG_OPERAND_ENDPERIODOPERAND = "EndPeriod";
    protected static final String XML_TAG_OPERAND_TARGET = "TargetOperand";
    /**
     * Each operand node carries DataType, which holds the Java class name of the CalcValue's
     * declared type. A null operand is written as "Invalid", and getCalcValueDataType turns that
     * back into null.
     */
    protected static final String PROPERTY_DATATYPE = "DataType";
    protected static final String PROPERTY_DATATYPE_INVALID = "Invalid";
    /**
     * Stamp assumed by setXML when the XML has no Version property. It equals VERSION_25071, so
     * such XML always passes the version check.
     */
    protected static final String PRE_STAMP_VERSION = "2.5.0.7.1";
    /**
     * Version of the XML most recently loaded by setXML; getXML writes it back out. It starts at
     * VERSION_32, the newest stamp setXML accepts.
     */
    private String m_strVersion = VERSION_32;
    /**
     * Persistence attributes. getPersistableAttributes(pda) creates and refreshes them, and
     * setPersistableAttributes copies name, description and folder out of them into this step.
     */
    private PersistableAttributes m_persistableAttribs;
    private AggregateInfo[] m_aggregateInfo;
    private String m_strDefaultEvaluatorType = EVALUATOR_TYPE_OLAP_API;
    private String m_strAnalyticWorkspace;
    private String m_strHierarchyTargets;
    protected String m_strName;
    protected String m_strAWID;
    protected String m_strDescription;
    protected String m_strFolder;
    /**
     * Options bit set, created empty by initCalcStep. equals compares it and copyProps clones it,
     * but getXML writes only an empty "CalcOptions" node for it.
     */
    protected BitSet m_bitSetOptions;
    protected int m_nType;
    protected String m_strNumberFormatType;
    protected String m_strNumberFormatString;
    protected int m_numberFormatCategory;
    protected Vector m_vMeasures;
    /**
     * Metadata info for one serialization. setMetadataInfo or areMemberLevelPropertiesSet sets it,
     * and a successful getXML uses it for the member-level check and then clears it, so the check
     * runs only on the next getXML after it is set.
     */
    protected transient MetadataInfo m_info;
    /**
     * Non-null while migrating; areWeMigrating tests only that. getPersistableAttributes uses a
     * String value (parsed as an int) or an Integer value as the object type version.
     */
    protected transient Object m_migrationFlag;
    /**
     * Converter stored from the "full_path_to_guid_converter" environment key.
     * setPersistableComponents requires it, together with the migration flag, to take the
     * migration path.
     */
    protected transient GUIDConverter m_converter;
    /**
     * Resolver from the "IDResolver" environment key. It has a different type from
     * m_calcIDResolver, and setPersistableComponents uses it to map dependent IDs to resolved IDs.
     */
    protected oracle.dss.datautil.persistence.IDResolver m_idResolver;
    protected MetadataManagerServices m_metadataManagerServices;
    /**
     * A single handler. addErrorHandler replaces it and removeErrorHandler nulls it, and every
     * error report in this class is skipped while it is null.
     */
    protected ErrorHandler m_errorHandler;
    protected static final String XML_TAG_OPERAND_BASES = "OperandBases";
    protected String m_strViewClassName;
    protected CalcStepAttributeBag m_calcStepAttributeBag;

    /**
     * Field initializers run first (version, evaluator type). initCalcStep runs last and creates
     * the options BitSet that getXML requires, so an override of initCalcStep runs before the
     * subclass's own field initializers.
     */
    public CalcStep() {
        this.m_strViewClassName = VIEW_CLASS_NAME;
        this.m_strEvaluatorClassName = EVALUATOR_CLASS_NAME;
        this.m_numberFormatCategory = NUMBER_CUSTOM;
        this.m_errorHandler = new DefaultErrorHandler();
        this.m_calcStepAttributeBag = new CalcStepAttributeBag();
        initCalcStep();
    }

    public CalcStepAttributeBag getCalcStepAttributeBag() {
        return this.m_calcStepAttributeBag;
    }

    public void setCalcStepAttributeBag(CalcStepAttributeBag bag) {
        this.m_calcStepAttributeBag = bag;
    }

    public Persistable getPersistable() {
        return this;
    }

    public CalcValue getOperand() {
        return this.m_calcValueOperand;
    }

    public void setOperand(CalcValue operand) {
        this.m_calcValueOperand = operand;
    }

    /**
     * Convenience overloads such as this one tag the value with a fixed class (OlapQDR here). A
     * non-null argument becomes a new CalcValue, and a null argument clears the slot.
     */
    public void setOperand(OlapQDR operand) {
        CalcValue calcOperand = null;
        if (operand != null) {
            calcOperand = new CalcValue(operand, OlapQDR.class);
        }
        setOperand(calcOperand);
    }

    public CalcValue getLeftOperand() {
        return this.m_calcValueLeftOperand;
    }

    public void setLeftOperand(CalcValue ld) {
        this.m_calcValueLeftOperand = ld;
    }

    public CalcValue getRightOperand() {
        return this.m_calcValueRightOperand;
    }

    public void setRightOperand(CalcValue rd) {
        this.m_calcValueRightOperand = rd;
    }

    public CalcValue getOperandDimension() {
        return this.m_calcValueDimension;
    }

    public void setOperandDimension(CalcValue ld) {
        this.m_calcValueDimension = ld;
    }

    /**
     * String overloads tag the value as String.class, so getCalcValueXML writes it as a
     * StringValue node. Passing null clears the dimension operand.
     */
    public void setOperandDimension(String ld) {
        CalcValue opDim = null;
        if (ld != null) {
            opDim = new CalcValue(ld, String.class);
        }
        setOperandDimension(opDim);
    }

    public CalcValue getOperandHierarchy() {
        return this.m_calcValueHierarchy;
    }

    public void setOperandHierarchy(CalcValue lthr) {
        this.m_calcValueHierarchy = lthr;
    }

    public void setOperandHierarchy(String lthr) {
        CalcValue opHier = null;
        if (lthr != null) {
            opHier = new CalcValue(lthr, String.class);
        }
        setOperandHierarchy(opHier);
    }

    public CalcValue getOperandLevel() {
        return this.m_calcValueLevel;
    }

    public void setOperandLevel(CalcValue ltlev) {
        this.m_calcValueLevel = ltlev;
    }

    public void setOperandLevel(String ltlev) {
        CalcValue opLev = null;
        if (ltlev != null) {
            opLev = new CalcValue(ltlev, String.class);
        }
        setOperandLevel(opLev);
    }

    public CalcValue getOperandDimMember() {
        return this.m_calcValueDimMember;
    }

    public void setOperandDimMember(CalcValue llev) {
        this.m_calcValueDimMember = llev;
    }

    /**
     * The QDR and OlapQDR overloads differ only in the declared class. That choice decides which
     * branch getCalcValueXML takes: the QDR branch also sets "allProperties" in the context scope
     * before writing.
     */
    public void setOperandDimMember(QDR llev) {
        CalcValue opDimMember = null;
        if (llev != null) {
            opDimMember = new CalcValue(llev, QDR.class);
        }
        setOperandDimMember(opDimMember);
    }

    public void setOperandDimMember(OlapQDR llev) {
        CalcValue opDimMember = null;
        if (llev != null) {
            opDimMember = new CalcValue(llev, OlapQDR.class);
        }
        setOperandDimMember(opDimMember);
    }

    public CalcValue getOperandPrior() {
        return this.m_calcValueOperandPrior;
    }

    public void setOperandPrior(CalcValue loperandPrior) {
        this.m_calcValueOperandPrior = loperandPrior;
    }

    public void setOperandPrior(OlapQDR loperandPrior) {
        CalcValue opPrior = null;
        if (loperandPrior != null) {
            opPrior = new CalcValue(loperandPrior, OlapQDR.class);
        }
        setOperandPrior(opPrior);
    }

    public CalcValue getOperandPost() {
        return this.m_calcValueOperandPost;
    }

    public void setOperandPost(CalcValue loperandPost) {
        this.m_calcValueOperandPost = loperandPost;
    }

    public void setOperandPost(OlapQDR loperandPost) {
        CalcValue opPost = null;
        if (loperandPost != null) {
            opPost = new CalcValue(loperandPost, OlapQDR.class);
        }
        setOperandPost(opPost);
    }

    public CalcValue getOperandTimeDimension() {
        return this.m_calcValueTimeDimension;
    }

    public void setOperandTimeDimension(CalcValue ltdim) {
        this.m_calcValueTimeDimension = ltdim;
    }

    public void setOperandTimeDimension(String ltdim) {
        CalcValue opTimeDim = null;
        if (ltdim != null) {
            opTimeDim = new CalcValue(ltdim, String.class);
        }
        setOperandTimeDimension(opTimeDim);
    }

    public CalcValue getOperandTimeHierarchy() {
        return this.m_calcValueTimeHierarchy;
    }

    public void setOperandTimeHierarchy(CalcValue ldim) {
        this.m_calcValueTimeHierarchy = ldim;
    }

    public void setOperandTimeHierarchy(String ldim) {
        CalcValue opTimeHier = null;
        if (ldim != null) {
            opTimeHier = new CalcValue(ldim, String.class);
        }
        setOperandTimeHierarchy(opTimeHier);
    }

    public CalcValue getOperandTimeLevel() {
        return this.m_calcValueTimeLevel;
    }

    public void setOperandTimeLevel(CalcValue ltlev) {
        this.m_calcValueTimeLevel = ltlev;
    }

    public void setOperandTimeLevel(String ltlev) {
        CalcValue opTimeLev = null;
        if (ltlev != null) {
            opTimeLev = new CalcValue(ltlev, String.class);
        }
        setOperandTimeLevel(opTimeLev);
    }

    public CalcValue getOperandTimeDimMember() {
        return this.m_calcValueTimeDimMember;
    }

    public void setOperandTimeDimMember(CalcValue lmbr) {
        this.m_calcValueTimeDimMember = lmbr;
    }

    public void setOperandTimeDimMember(QDR lmbr) {
        CalcValue opTimeDimMember = null;
        if (lmbr != null) {
            opTimeDimMember = new CalcValue(lmbr, QDR.class);
        }
        setOperandTimeDimMember(opTimeDimMember);
    }

    public void setOperandTimeDimMember(OlapQDR lmbr) {
        CalcValue opTimeDimMember = null;
        if (lmbr != null) {
            opTimeDimMember = new CalcValue(lmbr, OlapQDR.class);
        }
        setOperandTimeDimMember(opTimeDimMember);
    }

    public CalcValue getOperandTimeAttribute() {
        return this.m_calcValueTimeAttribute;
    }

    public void setOperandTimeAttribute(CalcValue loperandAttr) {
        this.m_calcValueTimeAttribute = loperandAttr;
    }

    public void setOperandTimeAttribute(String loperandAttr) {
        CalcValue opTimeAttr = null;
        if (loperandAttr != null) {
            opTimeAttr = new CalcValue(loperandAttr, String.class);
        }
        setOperandTimeAttribute(opTimeAttr);
    }

    public CalcValue getOperandTimeAttributeValue() {
        return this.m_calcValueTimeAttributeValue;
    }

    public void setOperandTimeAttributeValue(CalcValue loperandAttrValue) {
        this.m_calcValueTimeAttributeValue = loperandAttrValue;
    }

    public void setOperandTimeAttributeValue(String loperandAttrValue) {
        CalcValue opTimeAttrValue = null;
        if (loperandAttrValue != null) {
            opTimeAttrValue = new CalcValue(loperandAttrValue, String.class);
        }
        setOperandTimeAttributeValue(opTimeAttrValue);
    }

    public CalcValue getOperandPeriods() {
        return this.m_calcValuePeriods;
    }

    public void setOperandPeriods(CalcValue loperandPeriods) {
        this.m_calcValuePeriods = loperandPeriods;
    }

    /**
     * Always installs a new Integer-tagged CalcValue; this overload cannot clear the slot.
     */
    public void setOperandPeriods(int loperandPeriods) {
        setOperandPeriods(new CalcValue(new Integer(loperandPeriods), Integer.class));
    }

    public CalcValue getOperandPeriod() {
        return this.m_calcValuePeriod;
    }

    public void setOperandPeriod(CalcValue loperandPeriod) {
        this.m_calcValuePeriod = loperandPeriod;
    }

    /**
     * Unlike the other String overloads, this one has no null check: new String(null) throws
     * NullPointerException, so use setOperandPeriod((CalcValue) null) to clear the slot.
     */
    public void setOperandPeriod(String loperandPeriod) {
        setOperandPeriod(new CalcValue(new String(loperandPeriod), String.class));
    }

    public CalcValue getOperandMember() {
        return this.m_calcValueMember;
    }

    public void setOperandMember(CalcValue mbrlist) {
        this.m_calcValueMember = mbrlist;
    }

    public void setOperandMember(String mbrlist) {
        CalcValue opMember = null;
        if (mbrlist != null) {
            opMember = new CalcValue(mbrlist, String.class);
        }
        setOperandMember(opMember);
    }

    public CalcValue getOperandMemberType() {
        return this.m_calcValueMemberType;
    }

    public void setOperandMemberType(CalcValue mbrtlist) {
        this.m_calcValueMemberType = mbrtlist;
    }

    public void setOperandMemberType(String mbrtlist) {
        CalcValue opMemberType = null;
        if (mbrtlist != null) {
            opMemberType = new CalcValue(mbrtlist, String.class);
        }
        setOperandMemberType(opMemberType);
    }

    /**
     * In this class the answer is false for every member type, including null.
     */
    public boolean isOperandMemberTypeSupported(String memberType) {
        return false;
    }

    public CalcValue getOperandDimMembers() {
        return this.m_calcValueDimMembers;
    }

    public void setOperandDimMembers(CalcValue dimMembers) {
        this.m_calcValueDimMembers = dimMembers;
    }

    /**
     * The list is wrapped by the one-argument CalcValue constructor. areMemberLevelPropertiesSet
     * inspects this slot only when the wrapped value is a Vector.
     */
    public void setOperandDimMembers(List dimMembers) {
        setOperandDimMembers(new CalcValue(dimMembers));
    }

    public CalcValue getOperandMemberTypes() {
        return this.m_calcValueMemberTypes;
    }

    public void setOperandMemberTypes(CalcValue memberTypes) {
        this.m_calcValueMemberTypes = memberTypes;
    }

    public void setOperandMemberTypes(List memberTypes) throws ClassCastException {
        setOperandMemberTypes(new CalcValue(memberTypes));
    }

    public CalcValue getOperands() {
        return this.m_calcValueOperands;
    }

    public void setOperands(CalcValue operands) {
        this.m_calcValueOperands = operands;
    }

    public void setOperands(List operands) throws ClassCastException {
        setOperands(new CalcValue(operands));
    }

    public CalcValue getOperandOperators() {
        return this.m_calcValueOperators;
    }

    public void setOperandOperators(CalcValue operators) {
        this.m_calcValueOperators = operators;
    }

    public void setOperandOperators(List operators) throws ClassCastException {
        setOperandOperators(new CalcValue(operators));
    }

    public CalcValue getOperandReset() {
        return this.m_calcValueReset;
    }

    public void setOperandReset(CalcValue reset) {
        this.m_calcValueReset = reset;
    }

    /**
     * Installs a Boolean-tagged value, which getCalcValueXML writes through getBooleanXML as a
     * BooleanValue node.
     */
    public void setOperandReset(boolean reset) {
        setOperandReset(new CalcValue(new Boolean(reset), Boolean.class));
    }

    public CalcValue getOperandStartPeriod() {
        return this.m_calcValueStartPeriod;
    }

    public void setOperandStartPeriod(CalcValue startPeriod) {
        this.m_calcValueStartPeriod = startPeriod;
    }

    public void setOperandStartPeriod(int startPeriod) {
        setOperandStartPeriod(new CalcValue(new Integer(startPeriod), Integer.class));
    }

    public CalcValue getOperandEndPeriod() {
        return this.m_calcValueEndPeriod;
    }

    public void setOperandEndPeriod(CalcValue endPeriod) {
        this.m_calcValueEndPeriod = endPeriod;
    }

    public void setOperandEndPeriod(int endPeriod) {
        setOperandEndPeriod(new CalcValue(new Integer(endPeriod), Integer.class));
    }

    public CalcValue getOperandTarget() {
        return this.m_calcValueOperandTarget;
    }

    public void setOperandTarget(CalcValue operandTarget) {
        this.m_calcValueOperandTarget = operandTarget;
    }

    public void setOperandTarget(OlapQDR operandTarget) {
        CalcValue opTarget = null;
        if (operandTarget != null) {
            opTarget = new CalcValue(operandTarget, OlapQDR.class);
        }
        setOperandTarget(opTarget);
    }

    public CalcValue getOperandBases() {
        return this.m_calcValueOperandBases;
    }

    public void setOperandBases(CalcValue bases) {
        this.m_calcValueOperandBases = bases;
    }

    public void setOperandBases(List bases) throws ClassCastException {
        setOperandBases(new CalcValue(bases));
    }

    public CalcValue getOperandOrder() {
        return this.m_calcValueOrder;
    }

    public void setOperandOrder(CalcValue loperandOrder) {
        this.m_calcValueOrder = loperandOrder;
    }

    public void setOperandOrder(String loperandOrder) {
        CalcValue opOperandOrder = null;
        if (loperandOrder != null) {
            opOperandOrder = new CalcValue(loperandOrder, String.class);
        }
        setOperandOrder(opOperandOrder);
    }

    /**
     * Compares the Step state, type, ID (the name), description, folder, options, measures,
     * attribute bag and the three labels. Operand slots, number format, evaluator type and
     * workspace are not compared, so steps that differ only in those are equal.
     */
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof CalcStep) {
                CalcStep aCalcStep = (CalcStep) obj;
                return super.equals(obj) && getType() == aCalcStep.getType() && Utility.compareObj(getID(), aCalcStep.getID()) && Utility.compareObj(getDescription(), aCalcStep.getDescription()) && Utility.compareObj(getFolder(), aCalcStep.getFolder()) && Utility.compareObj(getOptions(), aCalcStep.getOptions()) && Utility.compareVectors(getMeasures(), aCalcStep.getMeasures()) && Utility.compareObj(getCalcStepAttributeBag(), aCalcStep.getCalcStepAttributeBag()) && Utility.compareObj(getShortLabel(), aCalcStep.getShortLabel()) && Utility.compareObj(getMediumLabel(), aCalcStep.getMediumLabel()) && Utility.compareObj(getLongLabel(), aCalcStep.getLongLabel());
            }
            return false;
        }
        return false;
    }

    /**
     * Returns null in this class. isDimensionedByTime and isAggregated then report false, and
     * setPersistableComponents passes the null on to the resolver or converter.
     */
    public Vector getDependentIDs(String optionalFlag) {
        return null;
    }

    /**
     * Records the flag as the measure-dimension ID and returns the given vector unchanged. Because
     * setPersistableComponents passes getMeasureDimension() as the flag, that call can fill
     * m_strMeasureID from the metadata manager.
     */
    public Vector setDependentIDs(String optionalFlag, Vector dependentIDs) {
        this.m_strMeasureID = optionalFlag;
        return dependentIDs;
    }

    public void setMetadataInfo(MetadataInfo info) {
        this.m_info = info;
    }

    /**
     * Collects one message per OlapQDR whose member levels are not set: the dim member, the time
     * dim member, then each entry of a Vector dim-members slot. Each message is suffixed with its
     * field name, and messages are joined by newlines. For example, "X" from the dim member and
     * "Y" from one list entry give "X: m_calcValueDimMember\nY: m_calcValueDimMembers". It returns
     * null when nothing is reported.
     */
    public String areMemberLevelPropertiesSet(MetadataInfo info) throws SelectionException {
        this.m_info = info;
        String str = null;
        if (this.m_calcValueDimMember != null) {
            OlapQDR dimMemberQdr = this.m_calcValueDimMember.getValueOlapQDR();
            if (dimMemberQdr != null) {
                str = dimMemberQdr.areMemberLevelPropertiesSet(info);
                if (str != null) {
                    str = new StringBuffer(String.valueOf(str)).append(": m_calcValueDimMember").toString();
                }
            }
        }
        if (this.m_calcValueTimeDimMember != null) {
            OlapQDR timeDimMemberQdr = this.m_calcValueTimeDimMember.getValueOlapQDR();
            if (timeDimMemberQdr != null) {
                String t_str = timeDimMemberQdr.areMemberLevelPropertiesSet(info);
                if (t_str != null) {
                    if (str != null) {
                        str = new StringBuffer(String.valueOf(str)).append("\n").append(t_str).append(": m_calcValueTimeDimMember").toString();
                    } else {
                        str = new StringBuffer(String.valueOf(t_str)).append(": m_calcValueTimeDimMember").toString();
                    }
                }
            }
        }
        if (this.m_calcValueDimMembers != null && (this.m_calcValueDimMembers.getValue() instanceof Vector)) {
            Vector dimMembers = (Vector) this.m_calcValueDimMembers.getValue();
            Enumeration elements = dimMembers.elements();
            while (elements.hasMoreElements()) {
                // Every element of the Vector is cast to OlapQDR, so any other element type throws
                // ClassCastException. Null elements are skipped.
                OlapQDR mbrQdr = (OlapQDR) elements.nextElement();
                if (mbrQdr != null) {
                    String t_str2 = mbrQdr.areMemberLevelPropertiesSet(info);
                    if (t_str2 != null) {
                        if (str != null) {
                            str = new StringBuffer(String.valueOf(str)).append("\n").append(t_str2).append(": m_calcValueDimMembers").toString();
                        } else {
                            str = new StringBuffer(String.valueOf(t_str2)).append(": m_calcValueDimMembers").toString();
                        }
                    }
                }
            }
        }
        return str;
    }

    /**
     * Extracts a dependent ID and hands it to the Step's setDependentID with false. For QDR or
     * OlapQDR values the ID is the string form of the member on the QDR's measure dimension, and
     * for String values it is the string itself. Any other type passes null, while a null QDR
     * returns without calling the Step.
     */
    protected void setDependentID(XMLContext context, CalcValue value) {
        if (value != null) {
            String dependentID = null;
            if (value.getType() == QDR.class || value.getType() == OlapQDR.class) {
                QDR qdr = (QDR) value.getValue();
                if (qdr == null) {
                    return;
                }
                String measDimName = qdr.getMeasureDim();
                if (measDimName != null) {
                    QDRMember member = qdr.getDimMember(measDimName);
                    if (member != null) {
                        dependentID = member.getData().toString();
                    }
                }
            } else if (value.getType() == String.class) {
                dependentID = (String) value.getValue();
            }
            setDependentID(context, dependentID, false);
        }
    }

    /**
     * Runs a dependent ID through the Step's getDependentID and writes a changed, non-null result
     * back into the measure member of the same QDR, mutating the caller's CalcValue in place. For
     * String values, any different result, including null, replaces the string. Other types, and
     * unchanged IDs, come back untouched.
     */
    protected CalcValue getDependentID(XMLContext context, CalcValue value) {
        if (value != null) {
            String dependentID = null;
            QDRMember qdrMember = null;
            if (value.getType() == QDR.class || value.getType() == OlapQDR.class) {
                QDR qdr = (QDR) value.getValue();
                String measDimName = qdr.getMeasureDim();
                if (measDimName != null) {
                    qdrMember = qdr.getDimMember(measDimName);
                    if (qdrMember != null) {
                        dependentID = qdrMember.getData().toString();
                    }
                }
                String t_dependentID = super.getDependentID(context, dependentID, false);
                if (!Utility.compareObj(t_dependentID, dependentID) && t_dependentID != null) {
                    if (measDimName != null && qdrMember != null) {
                        qdrMember.setData(t_dependentID);
                        qdr.addDimMemberPair(measDimName, qdrMember);
                        value.setValue(qdr);
                    }
                } else {
                    return value;
                }
            } else if (value.getType() == String.class) {
                dependentID = (String) value.getValue();
                String t_dependentID = super.getDependentID(context, dependentID, false);
                if (Utility.compareObj(t_dependentID, dependentID)) {
                    return value;
                }
                value.setValue(t_dependentID);
            }
        }
        return value;
    }

    /**
     * Gathers the measure IDs one operand depends on. A Selection or a non-null QDR/OlapQDR
     * delegates to that object's getDependentIDs, and a String becomes a one-element vector. Other
     * types, a null QDR value or a null argument yield null.
     */
    protected Vector getCalcValueMeasureDependencyIDs(CalcValue rd, String m_strMeasureID2) {
        Vector m_strList = null;
        if (rd != null) {
            if (rd.getType() == Selection.class) {
                Selection sel = (Selection) rd.getValue();
                m_strList = sel.getDependentIDs(m_strMeasureID2);
            } else if (rd.getType() == String.class) {
                if (m_strList == null) {
                    m_strList = new Vector();
                }
                m_strList.addElement(rd.getValue());
            } else if (rd.getType() == OlapQDR.class && rd.getValue() != null) {
                m_strList = ((OlapQDR) rd.getValue()).getDependentIDs(m_strMeasureID2);
            } else if (rd.getType() == QDR.class && rd.getValue() != null) {
                m_strList = ((QDR) rd.getValue()).getDependentIDs(m_strMeasureID2);
            }
        }
        return m_strList;
    }

    public String getFolder() {
        return this.m_strFolder;
    }

    public void setFolder(String folder) {
        this.m_strFolder = folder;
    }

    /**
     * ID, name and path all share m_strName, so setID and setName overwrite the same value.
     */
    public String getID() {
        return getName();
    }

    public void setID(String ID) {
        setName(ID);
    }

    public String getAWID() {
        return this.m_strAWID;
    }

    public void setAWID(String AWID) {
        this.m_strAWID = AWID;
    }

    public Vector getMeasures() {
        return this.m_vMeasures;
    }

    public void setMeasures(Vector vMeasures) {
        this.m_vMeasures = vMeasures;
    }

    public BitSet getOptions() {
        return this.m_bitSetOptions;
    }

    public void setOptions(BitSet bitSetOptions) {
        this.m_bitSetOptions = bitSetOptions;
    }

    public int getType() {
        return this.m_nType;
    }

    public void setType(int nType) {
        this.m_nType = nType;
    }

    public void setDefaultEvaluatorType(String type) {
        this.m_strDefaultEvaluatorType = type;
    }

    public String getDefaultEvaluatorType() {
        return this.m_strDefaultEvaluatorType;
    }

    public String getAnalyticWorkspace() {
        return this.m_strAnalyticWorkspace;
    }

    public void setHierarchyTargets(String m_strHierarchyTargets2) {
        this.m_strHierarchyTargets = m_strHierarchyTargets2;
    }

    public String getHierarchyTargets() {
        return this.m_strHierarchyTargets;
    }

    public void setAnalyticWorkspace(String analyticWorkspace) {
        this.m_strAnalyticWorkspace = analyticWorkspace;
    }

    public void setNumberFormatString(String format) {
        this.m_strNumberFormatString = format;
    }

    public void setNumberFormatType(String format) {
        this.m_strNumberFormatType = format;
    }

    public void setNumberFormatCategory(int category) {
        this.m_numberFormatCategory = category;
    }

    public void setNumberFormat(String formatString, String formatType) {
        setNumberFormatString(formatString);
        setNumberFormatType(formatType);
    }

    public String getNumberFormatString() {
        return this.m_strNumberFormatString;
    }

    public String getNumberFormatType() {
        return this.m_strNumberFormatType;
    }

    public int getNumberFormatCategory() {
        return this.m_numberFormatCategory;
    }

    public String getViewClassName() {
        return this.m_strViewClassName;
    }

    public void setViewClassName(String className) {
        this.m_strViewClassName = className;
    }

    /**
     * Asks the attribute bag for a class keyed by calc type and default evaluator type. An
     * exception from the bag is reported, not thrown. When the bag is absent or gives null, the
     * instance fallback name is returned.
     */
    public String getEvaluatorClassName() {
        String evaluatorClassName = null;
        CalcStepAttributeBag bag = getCalcStepAttributeBag();
        if (bag != null) {
            try {
                int calcType = getType();
                String evaluatorType = getDefaultEvaluatorType();
                evaluatorClassName = bag.getEvaluatorClassName(calcType, evaluatorType);
            } catch (Exception e) {
                if (getErrorHandler() != null) {
                    getErrorHandler().error(e, getClass().getName(), "getEvaluatorClassName");
                }
            }
        }
        return evaluatorClassName != null ? evaluatorClassName : this.m_strEvaluatorClassName;
    }

    public void setEvaluatorClassName(String className) {
        this.m_strEvaluatorClassName = className;
    }

    /**
     * Replaces the data of the measure-dimension member inside a QDR value, in place. It returns
     * true only if the value is a QDR with a member for its measure dimension; null arguments or
     * other value types return false.
     */
    public boolean updateCalcValue(CalcValue calcValue, String measureID) {
        QDR qdr;
        if (calcValue != null && measureID != null) {
            Object value = calcValue.getValue();
            if ((value instanceof QDR) && (qdr = (QDR) value) != null) {
                QDRMember member = qdr.getDimMember(qdr.getMeasureDim());
                if (member != null) {
                    member.setData(measureID);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After the superclass copy, copyProps replaces the persistence attributes, labels, name,
     * description, folder, options and workspace with copies. Every other field keeps whatever
     * super.clone produced. On CloneNotSupportedException the error is reported and null is
     * returned.
     */
    public Object clone() {
        CalcStep clone = null;
        try {
            clone = (CalcStep) super.clone();
            copyProps(clone);
        } catch (CloneNotSupportedException e) {
            if (getErrorHandler() != null) {
                getErrorHandler().error(e, getClass().getName(), "clone");
            }
        }
        return clone;
    }

    public void copyFrom(Step step) {
        super.copyFrom(step);
        if (step instanceof CalcStep) {
            CalcStep aCalcStep = (CalcStep) step;
            // The direction is reversed here: the source step copies its values into this one.
            // Only the source's non-null values overwrite, so a null field in the source leaves
            // this step's value unchanged.
            aCalcStep.copyProps(this);
        }
    }

    /**
     * Copies this step's values into the argument. The cloned attributes are set first, because
     * setPersistableAttributes also overwrites the target's name, description and folder; the
     * explicit copies that follow then restore this step's non-null values over them.
     */
    public void copyProps(CalcStep aCalcStep) {
        if (aCalcStep != null) {
            PersistableAttributes persistableAttributes = getPersistableAttributes();
            if (persistableAttributes != null) {
                aCalcStep.setPersistableAttributes((PersistableAttributes) persistableAttributes.clone());
            }
            String dimension = getDimension();
            if (dimension != null) {
                aCalcStep.setDimension(dimension);
            }
            String shortDescription = getDescription(SHORT);
            if (shortDescription != null) {
                aCalcStep.setDescription(SHORT, new String(shortDescription));
            }
            String mediumDescription = getDescription(MEDIUM);
            if (mediumDescription != null) {
                aCalcStep.setDescription(MEDIUM, new String(mediumDescription));
            }
            String longDescription = getDescription(LONG);
            if (longDescription != null) {
                aCalcStep.setDescription(LONG, new String(longDescription));
            }
            String name = getName();
            if (name != null) {
                aCalcStep.setName(new String(name));
            }
            String description = getDescription();
            if (description != null) {
                aCalcStep.setDescription(new String(description));
            }
            String folder = getFolder();
            if (folder != null) {
                aCalcStep.setFolder(new String(folder));
            }
            BitSet options = getOptions();
            if (options != null) {
                aCalcStep.setOptions((BitSet) options.clone());
            }
            String analyticWorkspace = getAnalyticWorkspace();
            if (analyticWorkspace != null) {
                aCalcStep.setAnalyticWorkspace(new String(analyticWorkspace));
            }
        }
    }

    /**
     * Labels are stored by the Step under the SHORT, MEDIUM and LONG keys; getShortLabel and the
     * other label getters read them through here.
     */
    public String getDescription(int nType) {
        return super.getDescription(nType);
    }

    /**
     * Builds a step from XML by reflection. It reads StepClass, loads that class, creates it with
     * its no-argument constructor, applies setXML, then applies the attributes. A null node throws
     * IllegalArgumentException, and a missing class name or class throws NullPointerException. A
     * class that is not a CalcStep fails the cast with ClassCastException.
     */
    public static CalcStep getInstance(ObjectNode node, PersistableAttributes attributes) throws Exception {
        CalcStep step = null;
        Class cSource = null;
        String className = null;
        if (node != null) {
            className = Selection.getXMLStringProperty(node.getPropertyValueAsString(PROPERTY_STEPCLASS));
            if (className != null) {
                cSource = Utility.loadClass(className);
                if (cSource != null) {
                    step = (CalcStep) cSource.newInstance();
                    if (step != null) {
                        step.setXML(null, node);
                        // The attributes come after the XML, so a non-null attribute set overrides
                        // the name, description and folder just read from CalculationId and
                        // Description.
                        step.setPersistableAttributes(attributes);
                    } else {
                        throw new NullPointerException();
                    }
                } else {
                    throw new NullPointerException();
                }
            } else {
                throw new NullPointerException();
            }
        } else {
            throw new IllegalArgumentException();
        }
        return step;
    }

    /**
     * A null or empty string throws IllegalArgumentException before any parsing; otherwise the
     * parsed node goes through the static getInstance.
     */
    public CalcStep getInstance(String xml, PersistableAttributes attributes) throws Exception {
        CalcStep step = null;
        if (xml != null && xml.length() != 0) {
            ObjectNode node = getObjectNode(xml);
            if (node != null) {
                step = getInstance(node, attributes);
            } else {
                throw new NullPointerException();
            }
        } else {
            throw new IllegalArgumentException();
        }
        return step;
    }

    /**
     * Creates a new step by writing this one to an XML string and reading it back, so only what
     * getXML writes survives. Calling getPersistableAttributes(null) also refreshes this step's
     * own attributes as a side effect. Any failure is reported and yields null.
     */
    public CalcStep getInstance() {
        CalcStep aCalcStep = null;
        try {
            aCalcStep = getInstance(getXMLAsString(), getPersistableAttributes(null));
        } catch (Exception e) {
            if (getErrorHandler() != null) {
                getErrorHandler().error(e, getClass().getName(), "getInstance");
            }
        }
        return aCalcStep;
    }

    /**
     * Example: 605 and 1500 return true, while 700, 4999 and -1 return false. setProperty uses
     * this check to ignore unknown type names, which getCalcType maps to -1.
     */
    public static boolean isType(int calcType) {
        return (calcType >= CALCTYPE_START && calcType <= CALCTYPE_END) || (calcType >= CALCTYPE_EPB_START && calcType <= CALCTYPE_EPB_END) || (calcType >= CALCTYPE_APP_START && calcType <= CALCTYPE_APP_END);
    }

    /**
     * Reads the persistence environment. The error handler from "persistence_errorhandler"
     * replaces the current one, and it is installed before the ID resolver receives
     * getErrorHandler(), so the resolver gets the new handler. The IDResolver and
     * PersistableIDResolver keys are assigned even when absent, which clears earlier values. The
     * migration flag and converter change only when "migration" is present, and MeasDimName is
     * used only while no measure ID is set.
     */
    public void initialize(Hashtable env) {
        if (env != null) {
            ErrorHandler eh = (ErrorHandler) env.get("persistence_errorhandler");
            if (eh != null) {
                addErrorHandler((ErrorHandler) env.get("persistence_errorhandler"));
            }
            oracle.dss.datautil.persistence.IDResolver idResolver = (oracle.dss.datautil.persistence.IDResolver) env.get("IDResolver");
            setIDResolver(idResolver);
            if (env.containsKey("migration")) {
                this.m_migrationFlag = env.get("migration");
                this.m_converter = (GUIDConverter) env.get("full_path_to_guid_converter");
            }
            if (idResolver != null) {
                idResolver.addErrorHandler(getErrorHandler());
            }
            setMetadataManagerServices((MetadataManagerServices) env.get("MetadataManagerServices"));
            this.m_calcIDResolver = (IDResolver) env.get("PersistableIDResolver");
            if (env.containsKey("migration")) {
                this.m_migrationFlag = env.get("migration");
            }
            if (this.m_strMeasureID == null) {
                this.m_strMeasureID = (String) env.get("MeasDimName");
            }
        }
    }

    protected boolean areWeMigrating() {
        return this.m_migrationFlag != null;
    }

    /**
     * Same resolver and measure-ID handling as in initialize, but env must be non-null, since it
     * is dereferenced without a check.
     */
    public void setPersistableEnvironment(Hashtable env) {
        this.m_calcIDResolver = (IDResolver) env.get("PersistableIDResolver");
        if (this.m_strMeasureID == null) {
            this.m_strMeasureID = (String) env.get("MeasDimName");
        }
    }

    /**
     * Returns the stored attributes without refreshing them; this can be null before the first
     * refresh or after makeAnonymous.
     */
    public PersistableAttributes getPersistableAttributes() {
        return this.m_persistableAttribs;
    }

    /**
     * The argument's values are merged after name and description are set, so pda can override
     * them. Description is then reset from this step, and the attribute string is recomputed.
     * Without migration the type version ends as 1. With a migration flag of "3" or Integer 3 it
     * ends as 3, and an unparsable string keeps whatever version the merge left.
     */
    public PersistableAttributes getPersistableAttributes(PersistableAttributes pda) {
        if (this.m_persistableAttribs == null) {
            this.m_persistableAttribs = new PersistableAttributes();
        }
        this.m_persistableAttribs.setObjectType("Calculation");
        this.m_persistableAttribs.setObjectTypeVersion(1);
        this.m_persistableAttribs.setObjectName(getName());
        this.m_persistableAttribs.setDescription(getDescription());
        if (pda != null) {
            this.m_persistableAttribs.merge(pda);
        }
        this.m_persistableAttribs.setCompSubType2(getAttributes());
        this.m_persistableAttribs.setDescription(getDescription());
        if (areWeMigrating()) {
            if (this.m_migrationFlag instanceof String) {
                try {
                    this.m_persistableAttribs.setObjectTypeVersion(Integer.parseInt((String) this.m_migrationFlag));
                } catch (Exception e) {
                }
            } else if (this.m_migrationFlag instanceof Integer) {
                this.m_persistableAttribs.setObjectTypeVersion((Integer) this.m_migrationFlag);
            }
        } else {
            this.m_persistableAttribs.setObjectTypeVersion(1);
        }
        return this.m_persistableAttribs;
    }

    /**
     * Returns null in this class, so makeAnonymous stops once the attributes are cleared.
     */
    public AggregateInfo[] getPersistableComponents() {
        return null;
    }

    public String getTagName() {
        return "CalcStep";
    }

    /**
     * Writes the header properties into a new "CalcStep" node; the context is not used here.
     * Optional values go through addProperty, which accepts null values. A null options set makes
     * addOptionsNode throw IllegalArgumentException, which is reported, and then null is returned.
     * A SelectionException from the member-level check is reported through m_info's handler, and
     * the node built so far is still returned.
     */
    public Object getXML(XMLContext context) {
        ObjectNode node = new ObjectNode("CalcStep");
        try {
            node.addProperty("StepClass", getClass().getName());
            node.addProperty("Version", getVersion());
            addProperty(node, "ShortName", getDescription(SHORT));
            addProperty(node, "MediumName", getDescription(MEDIUM));
            addProperty(node, "LongName", getDescription(LONG));
            addProperty(node, "Description", getDescription());
            addProperty(node, "Dimension", getDimension());
            node.addProperty("CalculationId", getID());
            // Type is written by name. A code with no bag entry and no built-in name (for example
            // 1500) is written as a null value.
            node.addProperty("Type", getCalcType(getType()));
            addProperty(node, "NumFmtStr", getNumberFormatString());
            addProperty(node, "NumFmtCat", getNumberFormatCategory(getNumberFormatCategory()));
            addProperty(node, "DefEvalType", getDefaultEvaluatorType());
            addProperty(node, "AW", getAnalyticWorkspace());
            addOptionsNode(node, getOptions());
            CalcStepAttributeBag bag = getCalcStepAttributeBag();
            // An empty bag is not written. setXML loads the bag only if this node is present.
            if (bag != null && bag.size() != 0) {
                node.addProperty("CalcStepAttributeBag", (ObjectNode) bag.getXML(null));
            }
            // The member-level check runs only when metadata info was supplied. Missing levels are
            // logged, and the outcome is recorded as the AreMemberLevelPropertiesSet flag (true
            // when nothing was reported).
            if (this.m_info != null) {
                String errMsg = areMemberLevelPropertiesSet(this.m_info);
                if (errMsg != null) {
                    this.m_info.getErrorHandler().log(new StringBuffer(String.valueOf(String.valueOf("MEMBER LEVEL NOT SET: "))).append(errMsg).toString(), getClass().getName(), "getXML");
                }
                node.addProperty(PROPERTY_ALLLEVELSSET, errMsg == null);
                this.m_info = null;
            }
        } catch (IllegalArgumentException e) {
            if (getErrorHandler() != null) {
                getErrorHandler().error(e, getClass().getName(), "getInstance");
            }
            node = null;
        } catch (SelectionException e2) {
            if (this.m_info != null) {
                this.m_info.getErrorHandler().error(e2, getClass().getName(), "getXML");
            }
        }
        return node;
    }

    /**
     * Builds an XML context scope containing only the values that are set: resolver, measure ID,
     * migration flag and converter. It then writes getXML's node as a string. Any exception is
     * reported and yields null.
     */
    public String getXMLAsString() {
        String xml = null;
        try {
            XMLContext xmlContext = new XMLContext();
            ObjectScope root = new ObjectScope();
            if (this.m_calcIDResolver != null) {
                root.addObject("PersistableIDResolver", this.m_calcIDResolver);
            }
            if (this.m_strMeasureID != null) {
                root.addObject("MeasDimName", this.m_strMeasureID);
            }
            if (areWeMigrating()) {
                root.addObject("migration", this.m_migrationFlag);
            }
            if (this.m_converter != null) {
                root.addObject("full_path_to_guid_converter", this.m_converter);
            }
            xmlContext.setScope(root);
            XMLObjectWriter writer = new XMLObjectWriter();
            writer.writeObjectNode((ObjectNode) getXML(xmlContext));
            xml = writer.toString();
        } catch (Exception e) {
            if (getErrorHandler() != null) {
                getErrorHandler().error(e, getClass().getName(), "getXMLAsString");
            }
        }
        return xml;
    }

    /**
     * setPersistableAttributes(null) clears only the attributes; its null guard leaves name,
     * description and folder in place.
     */
    public void makeAnonymous() {
        setPersistableAttributes(null);
        AggregateInfo[] infos = getPersistableComponents();
        if (infos == null) {
            return;
        }
        for (int i = 0; i < infos.length; i++) {
            if (infos[i] != null) {
                Persistable persistable = infos[i].getPersistable();
                if (persistable instanceof Anonymizer) {
                    ((Anonymizer) persistable).makeAnonymous();
                }
            }
        }
    }

    /**
     * A non-null attribute set overwrites name and description even with null values. The folder
     * is derived from the full path: "/a/b/Calc1" gives "/a/b".
     */
    public void setPersistableAttributes(PersistableAttributes pda) {
        this.m_persistableAttribs = pda;
        if (this.m_persistableAttribs != null) {
            setName(this.m_persistableAttribs.getObjectName());
            setDescription(this.m_persistableAttribs.getDescription());
            setFolder(getRelativePath(this.m_persistableAttribs.getObjectFullPathName()));
        }
    }

    /**
     * A null or empty component array does nothing. While migrating with a converter, dependent
     * IDs are converted through PersistableUtilities, and the component array itself is not used.
     * Otherwise the datautil resolver receives the components, maps the dependent IDs, and stores
     * the resolved list if one comes back. Exceptions on this second path are reported, not
     * thrown.
     */
    public void setPersistableComponents(AggregateInfo[] component) {
        if (component == null || component.length == 0) {
            return;
        }
        if (areWeMigrating() && this.m_converter != null) {
            Vector dependentIDs = getDependentIDs(getMeasureDimension());
            XMLContext xmlContext = new XMLContext();
            ObjectScope root = new ObjectScope();
            if (getMeasureDimension() != null) {
                root.addObject("MeasDimName", getMeasureDimension());
            }
            root.addObject("migration", this.m_migrationFlag);
            root.addObject("full_path_to_guid_converter", this.m_converter);
            xmlContext.setScope(root);
            setDependentIDs(getMeasureDimension(), PersistableUtilities.getDependentID(xmlContext, dependentIDs, false, null));
            return;
        }
        try {
            oracle.dss.datautil.persistence.IDResolver resolver = getIDResolver();
            if (resolver != null) {
                resolver.setAggregateInfos(component);
                Vector depIDs = getDependentIDs(getMeasureDimension());
                List list = resolver.getResolvedIDs(resolver.getIDs(depIDs, null));
                if (list != null) {
                    setDependentIDs(getMeasureDimension(), new Vector(list));
                }
            }
        } catch (Exception e) {
            if (getErrorHandler() != null) {
                getErrorHandler().error(e, getClass().getName(), "setPersistableComponents");
            }
        }
    }

    public void setVersion(String version) {
        this.m_strVersion = version;
    }

    public String getVersion() {
        return this.m_strVersion;
    }

    /**
     * Reads a header written by getXML. The version is checked first: a newer stamp throws
     * RuntimeException before any field changes, and an older or equal stamp is stored as this
     * step's version. The bag is loaded before any property, and each property read through
     * setProperty leaves the current value in place when its value is null.
     */
    public void setXML(XMLContext context, Object input) {
        ObjectNode on = (ObjectNode) input;
        String version;
        try {
            version = on.getPropertyValueAsString(PROPERTY_VERSION);
        } catch (NoSuchPropertyException e) {
            // XML without a version stamp is treated as the oldest format
            version = PRE_STAMP_VERSION;
        }
        processMismatchedXML(version, VERSION_32);
        setVersion(version);
        try {
            ObjectNode node = on.getPropertyValueAsObjectNode(PROPERTY_CALCSTEP_ATTRIBUTEBAG);
            if (node != null) {
                getCalcStepAttributeBag().setXML(context, node);
            }
            // These reads are unguarded: a NoSuchPropertyException from any of them skips every
            // later property and is only logged, so fields after the failure keep their previous
            // values.
            setProperty(on, PROPERTY_SHORTNAME);
            setProperty(on, PROPERTY_MEDIUMNAME);
            setProperty(on, PROPERTY_LONGNAME);
            setProperty(on, PROPERTY_CALCID);
            setProperty(on, PROPERTY_TYPE);
            // Each of these four optional properties has its own try block, so an exception from
            // any of them is swallowed and the remaining properties are still read.
            try {
                setProperty(on, PROPERTY_NUMBER_FORMAT_STRING);
            } catch (Exception e) {
                if (getErrorHandler() != null) {
                }
            }
            try {
                setProperty(on, PROPERTY_NUMBER_FORMAT_CATEGORY);
            } catch (Exception e2) {
                if (getErrorHandler() != null) {
                }
            }
            try {
                setProperty(on, PROPERTY_DEFAULT_EVALUATOR_TYPE);
            } catch (Exception e3) {
                if (getErrorHandler() != null) {
                }
            }
            try {
                setProperty(on, PROPERTY_ANALYTIC_WORKSPACE);
            } catch (Exception e4) {
                if (getErrorHandler() != null) {
                }
            }
            setProperty(on, PROPERTY_DIMENSION);
            setProperty(on, PROPERTY_DESCRIPTION);
            // Checks only that a "CalcOptions" node exists; the current options BitSet is left as
            // it is.
            setOptions(on, getOptions());
        } catch (NoSuchPropertyException e5) {
            if (getErrorHandler() != null) {
                getErrorHandler().log(e5.toString(), getClass().getName(), "setXML");
            }
        } catch (IllegalArgumentException e6) {
            if (getErrorHandler() != null) {
                getErrorHandler().error(e6, getClass().getName(), "setXML");
            }
        }
    }

    /**
     * Builds the same context scope as getXMLAsString, then parses and applies the XML. Every
     * exception, including the RuntimeException for a newer version stamp, is wrapped in
     * BIPersistenceException with a message from the selection resource bundle. The method returns
     * true on success and never returns false.
     */
    public boolean setXMLAsString(String xml) throws BIPersistenceException {
        try {
            XMLContext xmlContext = new XMLContext();
            ObjectScope root = new ObjectScope();
            if (this.m_calcIDResolver != null) {
                root.addObject("PersistableIDResolver", this.m_calcIDResolver);
            }
            if (this.m_strMeasureID != null) {
                root.addObject("MeasDimName", this.m_strMeasureID);
            }
            if (areWeMigrating()) {
                root.addObject("migration", this.m_migrationFlag);
            }
            if (this.m_converter != null) {
                root.addObject("full_path_to_guid_converter", this.m_converter);
            }
            xmlContext.setScope(root);
            ObjectNode node = getObjectNode(xml);
            setXML(xmlContext, node);
            return true;
        } catch (Exception e) {
            String msg = null;
            ResourceBundle bundle = ResourceBundle.getBundle("oracle.dss.selection.resource.SelectionBundle", Locale.getDefault());
            if (bundle != null) {
                msg = bundle.getString("11003");
            }
            throw new BIPersistenceException(msg, e);
        }
    }

    /**
     * Reads the XML stream only to find StepClass, then returns a new instance of that class built
     * by its no-argument constructor. The step's other properties are not read here, and props is
     * not used. A null state throws IllegalArgumentException, and a missing node, class name or
     * class throws NullPointerException.
     */
    public Persistable getObjectInstance(StateObject state, Hashtable props) throws Exception {
        if (state == null) {
            throw new IllegalArgumentException();
        }
        ObjectNode node = getObjectNode(((StateAgent) state).getXMLStream());
        if (node == null) {
            throw new NullPointerException();
        }
        String className = Selection.getXMLStringProperty(node.getPropertyValueAsString("StepClass"));
        Class clazz = null;
        if (className != null) {
            clazz = Utility.loadClass(className);
        } else {
            throw new NullPointerException();
        }
        if (clazz != null) {
            return (CalcStep) clazz.newInstance();
        }
        throw new NullPointerException();
    }

    public String getObjectInstanceClassName(String objClassName) {
        return null;
    }

    public void setObjectInstanceClassName(String oldClassName, String newClassName) {
    }

    public String getObjectDefName(String defClassName) {
        return null;
    }

    public void setObjectDefName(String oldDefName, String newDefName) {
    }

    public void dump() {
    }

    /**
     * Appends ID, description, folder, the XML name of the calc type, the measures (printed
     * through the metadata printer) and the options to the Step's own text.
     */
    public String toString() {
        String output = super.toString();
        return new StringBuffer(String.valueOf(output)).append("\nCalculation ID: ").append(getID()).append("\nDescription: ").append(getDescription()).append("\nFolder: ").append(getFolder()).append("\nCalculation Type: ").append(getCalcType(getType())).append("\nMeasures: ").append(Selection.dumpList(getMeasures(), getMetadataPrinter(), getMetadataPrinter().getMeasureType())).append("\nOptions: ").append(getOptions()).toString();
    }

    public void setDescription(String desc) {
        this.m_strDescription = desc;
    }

    public void setName(String name) {
        this.m_strName = name;
    }

    public String getPath() {
        return getName();
    }

    public String getName() {
        return this.m_strName;
    }

    public String getDescription() {
        return this.m_strDescription;
    }

    public String getLongLabel() {
        return getDescription(LONG);
    }

    public String getMediumLabel() {
        return getDescription(MEDIUM);
    }

    public String getShortLabel() {
        return getDescription(SHORT);
    }

    public String getAWname() {
        return getAWID();
    }

    /**
     * Every calculation step reports "Double", whatever its type or operands.
     */
    public String getDataType() {
        return "Double";
    }

    /**
     * Replaces the single handler rather than adding to a list; initialize also installs its
     * handler through this method.
     */
    public void addErrorHandler(ErrorHandler eh) {
        this.m_errorHandler = eh;
    }

    public void removeErrorHandler() {
        this.m_errorHandler = null;
    }

    public ErrorHandler getErrorHandler() {
        return this.m_errorHandler;
    }

    public void setIDResolver(oracle.dss.datautil.persistence.IDResolver idResolver) {
        this.m_idResolver = idResolver;
    }

    public oracle.dss.datautil.persistence.IDResolver getIDResolver() {
        return this.m_idResolver;
    }

    public void setMetadataManagerServices(MetadataManagerServices metadataManagerServices) {
        this.m_metadataManagerServices = metadataManagerServices;
    }

    public MetadataManagerServices getMetadataManagerServices() {
        return this.m_metadataManagerServices;
    }

    /**
     * The bag's mapping wins when it returns non-null, and an exception from the bag is reported
     * and then ignored. Otherwise built-in codes map to their XML names, so 201 gives "DIVIDE".
     * Codes with no name, such as 1500, return null.
     */
    public String getCalcType(int type) {
        String result = null;
        CalcStepAttributeBag bag = getCalcStepAttributeBag();
        if (bag != null) {
            try {
                result = bag.getCalcTypeXML(type);
            } catch (Exception e) {
                if (getErrorHandler() != null) {
                    getErrorHandler().error(e, getClass().getName(), "getCalcType (int)");
                }
            }
        }
        if (result != null) {
            return result;
        }
        switch (type) {
            case CALCTYPE_ADDITION:
                return CALCTYPE_ADDITION_XML;
            case CALCTYPE_DIVISION:
                return CALCTYPE_DIVISION_XML;
            case CALCTYPE_MULTIPLICATION:
                return CALCTYPE_MULTIPLICATION_XML;
            case CALCTYPE_SUBTRACTION:
                return CALCTYPE_SUBTRACTION_XML;
            case CALCTYPE_ABS:
                return CALCTYPE_ABS_XML;
            case CALCTYPE_AGGREGATE:
                return CALCTYPE_AGGREGATE_XML;
            case CALCTYPE_EXPONENT:
                return CALCTYPE_EXPONENT_XML;
            case CALCTYPE_MOD:
                return CALCTYPE_MOD_XML;
            case CALCTYPE_REMAINDER:
                return CALCTYPE_REMAINDER_XML;
            case CALCTYPE_DIFFERENCE:
                return CALCTYPE_DIFFERENCE_XML;
            case CALCTYPE_INDEX:
                return CALCTYPE_INDEX_XML;
            case CALCTYPE_PERCENTMARKUP:
                return CALCTYPE_PERCENTMARKUP_XML;
            case CALCTYPE_PERCENTVARIANCE:
                return CALCTYPE_PERCENTVARIANCE_XML;
            case CALCTYPE_RANK:
                return CALCTYPE_RANK_XML;
            case CALCTYPE_RATIO:
                return CALCTYPE_RATIO_XML;
            case CALCTYPE_SHARE:
                return CALCTYPE_SHARE_XML;
            case CALCTYPE_VARIANCE:
                return CALCTYPE_VARIANCE_XML;
            case CALCTYPE_HIERREF:
                return CALCTYPE_HIERREF_XML;
            case CALCTYPE_PROPORTION:
                return CALCTYPE_PROPORTION_XML;
            case CALCTYPE_FINVARIANCE:
                return CALCTYPE_FINVARIANCE_XML;
            case CALCTYPE_FINPERCENTVARIANCE:
                return CALCTYPE_FINPERCENTVARIANCE_XML;
            case CALCTYPE_LAG:
                return CALCTYPE_LAG_XML;
            case CALCTYPE_LAGPERCENT:
                return CALCTYPE_LAGPERCENT_XML;
            case CALCTYPE_LAGDIFFERENCE:
                return CALCTYPE_LAGDIFFERENCE_XML;
            case CALCTYPE_LEAD:
                return CALCTYPE_LEAD_XML;
            case CALCTYPE_YEARTODATE:
                return CALCTYPE_YEARTODATE_XML;
            case CALCTYPE_YEARTOGO:
                return CALCTYPE_YEARTOGO_XML;
            case CALCTYPE_MOVINGAVERAGE:
                return CALCTYPE_MOVINGAVERAGE_XML;
            case CALCTYPE_MOVINGMINIMUM:
                return CALCTYPE_MOVINGMINIMUM_XML;
            case CALCTYPE_MOVINGMAXIMUM:
                return CALCTYPE_MOVINGMAXIMUM_XML;
            case CALCTYPE_MOVINGTOTAL:
                return CALCTYPE_MOVINGTOTAL_XML;
            case CALCTYPE_CUMULATIVETOTAL:
                return CALCTYPE_CUMULATIVETOTAL_XML;
            case CALCTYPE_CHANGE:
                return CALCTYPE_CHANGE_XML;
            case CALCTYPE_CHANGEPERCENT:
                return CALCTYPE_CHANGEPERCENT_XML;
            case CALCTYPE_CROSSOVER:
                return CALCTYPE_CROSSOVER_XML;
            default:
                return null;
        }
    }

    /**
     * Null returns -1. A bag result other than -1 wins. Otherwise names are matched ignoring case,
     * so "movingavg" gives 606, and anything unknown gives -1.
     */
    public int getCalcType(String calcType) {
        if (calcType == null) {
            return -1;
        }
        CalcStepAttributeBag bag = getCalcStepAttributeBag();
        if (bag != null) {
            try {
                int result = bag.getXMLCalcType(calcType);
                if (result != -1) {
                    return result;
                }
            } catch (Exception e) {
                if (getErrorHandler() != null) {
                    getErrorHandler().error(e, getClass().getName(), "getCalcType (String)");
                }
            }
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_ABS_XML)) {
            return CALCTYPE_ABS;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_ADDITION_XML)) {
            return CALCTYPE_ADDITION;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_AGGREGATE_XML)) {
            return CALCTYPE_AGGREGATE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_DIVISION_XML)) {
            return CALCTYPE_DIVISION;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_EXPONENT_XML)) {
            return CALCTYPE_EXPONENT;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_MOD_XML)) {
            return CALCTYPE_MOD;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_MULTIPLICATION_XML)) {
            return CALCTYPE_MULTIPLICATION;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_REMAINDER_XML)) {
            return CALCTYPE_REMAINDER;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_SUBTRACTION_XML)) {
            return CALCTYPE_SUBTRACTION;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_CUMULATIVETOTAL_XML)) {
            return CALCTYPE_CUMULATIVETOTAL;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_DIFFERENCE_XML)) {
            return CALCTYPE_DIFFERENCE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_HIERREF_XML)) {
            return CALCTYPE_HIERREF;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_INDEX_XML)) {
            return CALCTYPE_INDEX;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_PERCENTMARKUP_XML)) {
            return CALCTYPE_PERCENTMARKUP;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_PERCENTVARIANCE_XML)) {
            return CALCTYPE_PERCENTVARIANCE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_PROPORTION_XML)) {
            return CALCTYPE_PROPORTION;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_RANK_XML)) {
            return CALCTYPE_RANK;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_RATIO_XML)) {
            return CALCTYPE_RATIO;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_SHARE_XML)) {
            return CALCTYPE_SHARE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_VARIANCE_XML)) {
            return CALCTYPE_VARIANCE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_FINVARIANCE_XML)) {
            return CALCTYPE_FINVARIANCE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_FINPERCENTVARIANCE_XML)) {
            return CALCTYPE_FINPERCENTVARIANCE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_LAG_XML)) {
            return CALCTYPE_LAG;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_LAGDIFFERENCE_XML)) {
            return CALCTYPE_LAGDIFFERENCE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_LAGPERCENT_XML)) {
            return CALCTYPE_LAGPERCENT;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_LEAD_XML)) {
            return CALCTYPE_LEAD;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_CHANGE_XML)) {
            return CALCTYPE_CHANGE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_CHANGEPERCENT_XML)) {
            return CALCTYPE_CHANGEPERCENT;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_CROSSOVER_XML)) {
            return CALCTYPE_CROSSOVER;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_MOVINGAVERAGE_XML)) {
            return CALCTYPE_MOVINGAVERAGE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_MOVINGMAXIMUM_XML)) {
            return CALCTYPE_MOVINGMAXIMUM;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_MOVINGMINIMUM_XML)) {
            return CALCTYPE_MOVINGMINIMUM;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_MOVINGTOTAL_XML)) {
            return CALCTYPE_MOVINGTOTAL;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_YEARTODATE_XML)) {
            return CALCTYPE_YEARTODATE;
        }
        if (calcType.equalsIgnoreCase(CALCTYPE_YEARTOGO_XML)) {
            return CALCTYPE_YEARTOGO;
        }
        return -1;
    }

    /**
     * True as soon as any dependent measure has a time dimension according to the metadata
     * manager. Without dependent IDs or without a metadata manager (getTimeDimensions then returns
     * null) the answer is false. Each dependent ID is cast to String.
     */
    protected boolean isDimensionedByTime() throws MetadataManagerException {
        Vector measureDependencies = getDependentIDs(getMeasureDimension());
        if (measureDependencies != null && !measureDependencies.isEmpty()) {
            Iterator iter = measureDependencies.iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    Vector timeDimIDs = getTimeDimensions(getMetadataManagerServices(), (String) iter.next());
                    if (timeDimIDs != null && !timeDimIDs.isEmpty()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Finds the unique IDs of time dimensions. A null measure ID scans every dimension known to
     * mms; otherwise it scans the dimensions of the measure looked up by unique ID. It returns
     * null rather than an empty vector when mms is null, the measure is not found, or no dimension
     * is a time dimension.
     */
    public static Vector getTimeDimensions(MetadataManagerServices mms, String measUniqueID) throws MetadataManagerException {
        if (mms == null) {
            return null;
        }
        Vector timeDimensionList = null;
        MDObject object = null;
        MDDimension[] dimensionArray = null;
        if (measUniqueID != null) {
            object = (MDMeasure) mms.getMDObject("Unique ID", measUniqueID, "Measure");
            if (object != null) {
                dimensionArray = ((MDMeasure) object).getDimensions();
            }
        } else {
            dimensionArray = mms.getDimensions();
        }
        if (dimensionArray == null) {
            return null;
        }
        for (int i = 0; i < dimensionArray.length; i++) {
            if (dimensionArray[i].isTimeDimension()) {
                if (timeDimensionList == null) {
                    timeDimensionList = new Vector();
                }
                timeDimensionList.addElement(dimensionArray[i].getUniqueID());
            }
        }
        return timeDimensionList;
    }

    /**
     * True if any dependent ID has driver type "PSR" according to MMUtilities; no dependent IDs
     * gives false. The result becomes the A:Y or A:N entry in getAttributes.
     */
    protected boolean isAggregated() {
        Vector measureDependencies = getDependentIDs(getMeasureDimension());
        if (measureDependencies != null && !measureDependencies.isEmpty()) {
            Iterator iter = measureDependencies.iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    if ("PSR".equals(MMUtilities._getDriverType((String) iter.next()))) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Null or empty labels are skipped, but the aggregation entry is always appended, so the
     * result is never null. Example: short label "Q1", long label "Quarter 1", not aggregated
     * gives "SL:Q1;LL:Quarter 1;A:N;".
     */
    protected String getAttributes() {
        StringBuffer attributes = new StringBuffer();
        String slStr = getShortLabel();
        if (slStr != null && !slStr.equals("")) {
            attributes.append(ATTRIBUTE_SHORT_LABEL);
            attributes.append(ATTRIBUTE_DELIMITER);
            attributes.append(slStr);
            attributes.append(ATTRIBUTES_DELIMITER);
        }
        String mlStr = getMediumLabel();
        if (mlStr != null && !mlStr.equals("")) {
            attributes.append(ATTRIBUTE_MEDIUM_LABEL);
            attributes.append(ATTRIBUTE_DELIMITER);
            attributes.append(mlStr);
            attributes.append(ATTRIBUTES_DELIMITER);
        }
        String llStr = getLongLabel();
        if (llStr != null && !llStr.equals("")) {
            attributes.append(ATTRIBUTE_LONG_LABEL);
            attributes.append(ATTRIBUTE_DELIMITER);
            attributes.append(llStr);
            attributes.append(ATTRIBUTES_DELIMITER);
        }
        if (isAggregated()) {
            attributes.append(ATTRIBUTE_AGGREGATED);
            attributes.append(ATTRIBUTE_DELIMITER);
            attributes.append(ATTRIBUTE_VALUE_YES);
            attributes.append(ATTRIBUTES_DELIMITER);
        } else {
            attributes.append(ATTRIBUTE_AGGREGATED);
            attributes.append(ATTRIBUTE_DELIMITER);
            attributes.append(ATTRIBUTE_VALUE_NO);
            attributes.append(ATTRIBUTES_DELIMITER);
        }
        return attributes.length() != 0 ? attributes.toString() : null;
    }

    /**
     * Returns the string form of the member data on the QDR's measure dimension. It returns null
     * for a null QDR, a QDR without a measure dimension, or a missing member.
     */
    protected String getMeasureQDR(QDR qdr) {
        String id = null;
        if (qdr != null) {
            String measDimName = qdr.getMeasureDim();
            if (measDimName != null) {
                QDRMember member = qdr.getDimMember(measDimName);
                if (member != null) {
                    id = member.getData().toString();
                }
            }
        }
        return id;
    }

    protected String getMeasureOlapQDR(OlapQDR qdr) {
        String id = null;
        if (qdr != null) {
            String measDimName = qdr.getMeasureDim();
            if (measDimName != null) {
                OlapQDRMember member = (OlapQDRMember) qdr.getDimMember(measDimName);
                if (member != null) {
                    id = member.getData().toString();
                }
            }
        }
        return id;
    }

    /**
     * Dispatches on the declared type: OlapQDR and QDR yield their measure member, and a String is
     * returned as is. Any other type yields null.
     */
    protected String getMeasureID(CalcValue rd) {
        String id = null;
        if (rd == null) {
            return null;
        }
        if (rd.getType() == OlapQDR.class) {
            id = getMeasureOlapQDR((OlapQDR) rd.getValue());
        } else if (rd.getType() == QDR.class) {
            id = getMeasureQDR((QDR) rd.getValue());
        } else if (rd.getType() == String.class) {
            id = (String) rd.getValue();
        }
        return id;
    }

    /**
     * Produces BooleanValue{Value}. A null Boolean throws, so a Boolean-tagged slot must hold a
     * value.
     */
    protected Object getBooleanXML(XMLContext context, CalcValue rd) throws Exception {
        ObjectNode node = new ObjectNode(CALCVALUE_BOOLEANVALUE);
        Boolean bool = (Boolean) rd.getValue();
        if (node == null || bool == null) {
            throw new Exception();
        }
        node.addProperty("Value", bool.booleanValue());
        return node;
    }

    /**
     * Chooses the writer by declared type. A Float is widened to double, so 0.1f is written as
     * 0.10000000149011612, and getXMLNumberValue narrows it back to exactly 0.1f. A null value
     * throws, and a declared type outside these four gives an empty NumberValue node.
     */
    protected Object getNumberXML(XMLContext context, CalcValue rd) throws Exception {
        Float f = null;
        Integer i = null;
        Long l = null;
        Double d = null;
        ObjectNode node = new ObjectNode(CALCVALUE_NUMBERVALUE);
        if (Class.forName("java.lang.Float") == rd.getType()) {
            f = (Float) rd.getValue();
            if (f == null) {
                throw new Exception();
            }
            node.addProperty("Value", (double) f.floatValue());
        } else if (Class.forName("java.lang.Integer") == rd.getType()) {
            i = (Integer) rd.getValue();
            if (i == null) {
                throw new Exception();
            }
            node.addProperty("Value", i.intValue());
        } else if (Class.forName("java.lang.Long") == rd.getType()) {
            l = (Long) rd.getValue();
            if (l == null) {
                throw new Exception();
            }
            node.addProperty("Value", l.longValue());
        } else if (Class.forName("java.lang.Double") == rd.getType()) {
            d = (Double) rd.getValue();
            if (d == null) {
                throw new Exception();
            }
            node.addProperty("Value", d.doubleValue());
        }
        return node;
    }

    /**
     * Produces StringValue{Value}. A null string throws, so an empty String-tagged slot cannot be
     * written.
     */
    protected Object getStringXML(XMLContext context, CalcValue rd) throws Exception {
        ObjectNode node = new ObjectNode("StringValue");
        String s = (String) rd.getValue();
        if (node == null || s == null) {
            throw new Exception();
        }
        node.addProperty("Value", s);
        return node;
    }

    /**
     * Serializes a Vector-tagged list as a "CalcValueList" container, serializing each CalcValue
     * element recursively. Null and non-CalcValue elements are skipped. A null or empty list
     * returns null, which makes getCalcValueXML throw, so an empty list operand cannot be written.
     */
    protected ContainerNode getVectorXML(XMLContext context, CalcValue rd) throws Exception {
        ContainerNode node = null;
        if (rd.getType() == Class.forName("java.util.Vector")) {
            List list = (List) rd.getValue();
            if (!(list == null || list.isEmpty())) {
                node = new ContainerNode(CALCVALUE_LISTVALUE);
                CalcValue value = null;
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    Object element = iter.next();
                    if (!(element == null || !(element instanceof CalcValue))) {
                        value = (CalcValue) element;
                        node.addContainedObject(getCalcValueXML(context, value));
                    }
                }
            }
        }
        return node;
    }

    /**
     * Wraps one value in a "CalcValue" node whose DataType is the declared class name. Null
     * becomes DataType "Invalid" with no payload. The payload writer is picked by exact class:
     * Integer 3, for example, gives DataType "java.lang.Integer" plus NumberValue{Value=3}. A
     * declared type with no branch, or a writer returning null, throws Exception.
     */
    protected ObjectNode getCalcValueXML(XMLContext context, CalcValue rd) throws Exception {
        Object valueXML = null;
        ObjectNode node = new ObjectNode(m_strCalcValue);
        if (rd == null) {
            node.addProperty(PROPERTY_DATATYPE, PROPERTY_DATATYPE_INVALID);
            return node;
        }
        node.addProperty(PROPERTY_DATATYPE, rd.getType().getName());
        if (rd.getType() == Class.forName("java.lang.Float") || rd.getType() == Class.forName("java.lang.Integer") || rd.getType() == Class.forName("java.lang.Long") || rd.getType() == Class.forName("java.lang.Double")) {
            valueXML = getNumberXML(context, rd);
        } else if (rd.getType() == Class.forName("oracle.dss.selection.OlapQDR")) {
            valueXML = ((OlapQDR) rd.getValue()).getXML(context);
        } else if (rd.getType() == Class.forName("oracle.dss.util.QDR")) {
            QDR qdrRD = (QDR) rd.getValue();
            // QDRs need a context with a scope. The "allProperties" flag is added to the caller's
            // scope and stays there for later values written with the same context.
            if (context == null) {
                context = new XMLContext();
            }
            ObjectScope scope = context.getScope();
            if (scope == null) {
                scope = new ObjectScope();
                context.setScope(scope);
            }
            scope.addObject("allProperties", new Boolean(true));
            valueXML = qdrRD.getXML(context);
        } else if (rd.getType() == Class.forName("java.lang.String")) {
            valueXML = getStringXML(context, rd);
        } else if (rd.getType() == Class.forName("oracle.dss.selection.Selection")) {
            valueXML = ((Selection) rd.getValue()).getXML(context);
        } else if (rd.getType() == Class.forName("java.util.Vector")) {
            valueXML = getVectorXML(context, rd);
        } else if (rd.getType() == Class.forName("oracle.dss.selection.calcStep.CalcValue")) {
            valueXML = getCalcValueXML(context, (CalcValue) rd.getValue());
        } else if (rd.getType() == Class.forName("java.lang.Boolean")) {
            valueXML = getBooleanXML(context, rd);
        }
        if (valueXML == null) {
            throw new Exception();
        }
        // Object payloads become a nested property and list payloads a container; this is the
        // layout getXMLCalcValue and getXMLListValue expect when reading.
        if (valueXML instanceof ObjectNode) {
            node.addProperty((ObjectNode) valueXML);
        } else if (valueXML instanceof ContainerNode) {
            node.addContainer((ContainerNode) valueXML);
        }
        return node;
    }

    /**
     * Rebuilds a CalcValue from a container. QDR and OlapQDR types are read with setXML; scalar
     * types are read from the container's "Value" property. Type names match ignoring case, and a
     * null argument or an unknown type gives null.
     */
    protected CalcValue getXMLCalcValue(XMLContext context, ContainerNode container, String xmlDataType) throws Exception {
        CalcValue rd = null;
        if (container != null && xmlDataType != null) {
            if (xmlDataType.equalsIgnoreCase(Class.forName("oracle.dss.util.QDR").getName())) {
                QDR qdrRD = new QDR();
                qdrRD.setXML(context, container);
                rd = new CalcValue(qdrRD, Class.forName("oracle.dss.util.QDR"));
            } else if (xmlDataType.equalsIgnoreCase(Class.forName("oracle.dss.selection.OlapQDR").getName())) {
                OlapQDR qdrRD2 = new OlapQDR();
                qdrRD2.setXML(context, container);
                rd = new CalcValue(qdrRD2, Class.forName("oracle.dss.selection.OlapQDR"));
            } else if (xmlDataType.equalsIgnoreCase(Class.forName("java.lang.Integer").getName())) {
                Integer i = new Integer(container.getPropertyValueAsInteger("Value"));
                rd = new CalcValue(i, Class.forName("java.lang.Integer"));
            } else if (xmlDataType.equalsIgnoreCase(Class.forName("java.lang.Double").getName())) {
                Double d = new Double(container.getPropertyValueAsDouble("Value"));
                rd = new CalcValue(d, Class.forName("java.lang.Double"));
            } else if (xmlDataType.equalsIgnoreCase(Class.forName("java.lang.Float").getName())) {
                Float f = new Float((float) container.getPropertyValueAsDouble("Value"));
                rd = new CalcValue(f, Class.forName("java.lang.Float"));
            } else if (xmlDataType.equalsIgnoreCase(Class.forName("java.lang.Long").getName())) {
                Long l = new Long(container.getPropertyValueAsLong("Value"));
                rd = new CalcValue(l, Class.forName("java.lang.Long"));
            } else if (xmlDataType.equalsIgnoreCase(Class.forName("java.lang.Boolean").getName())) {
                Boolean b = new Boolean(container.getPropertyValueAsBoolean("Value"));
                rd = new CalcValue(b, Class.forName("java.lang.Boolean"));
            } else if (xmlDataType.equalsIgnoreCase(Class.forName("java.lang.String").getName())) {
                String str = new String(container.getPropertyValueAsString("Value"));
                rd = new CalcValue(str, Class.forName("java.lang.String"));
            }
        }
        return rd;
    }

    /**
     * Reverses getCalcValueXML. "Invalid" gives null, and each supported type reads its own
     * payload. QDR and OlapQDR payloads are found by the tag name of a fresh instance and then
     * read through the container overload. A Selection payload missing under its tag throws
     * NoSuchPropertyException, and any other type, or a null payload, throws Exception.
     */
    protected CalcValue getXMLCalcValue(XMLContext context, ObjectNode node) throws Exception {
        Object value = null;
        String calcValueDataType = getCalcValueDataType(node);
        CalcValue rd = new CalcValue();
        if (calcValueDataType == null) {
            return null;
        }
        if (calcValueDataType.equalsIgnoreCase(Class.forName("java.lang.Integer").getName())) {
            rd.setType(Class.forName("java.lang.Integer"));
            value = getXMLNumberValue(context, node);
        } else if (calcValueDataType.equalsIgnoreCase(Class.forName("java.lang.Float").getName())) {
            rd.setType(Class.forName("java.lang.Float"));
            value = getXMLNumberValue(context, node);
        } else if (calcValueDataType.equalsIgnoreCase(Class.forName("java.lang.Long").getName())) {
            rd.setType(Class.forName("java.lang.Long"));
            value = getXMLNumberValue(context, node);
        } else if (calcValueDataType.equalsIgnoreCase(Class.forName("java.lang.Double").getName())) {
            rd.setType(Class.forName("java.lang.Double"));
            value = getXMLNumberValue(context, node);
        } else if (calcValueDataType.equalsIgnoreCase(Class.forName("java.lang.Boolean").getName())) {
            rd.setType(Class.forName("java.lang.Boolean"));
            value = getXMLBooleanValue(context, node);
        } else if (calcValueDataType.equalsIgnoreCase(Class.forName("oracle.dss.selection.Selection").getName())) {
            rd.setType(Class.forName("oracle.dss.selection.Selection"));
            Selection sel = new Selection();
            ObjectNode selectionNode = node.getPropertyValueAsObjectNode(sel.getTagName());
            if (selectionNode == null || !(selectionNode instanceof ObjectNode)) {
                throw new NoSuchPropertyException(sel.getTagName());
            }
            sel.setXML(context, selectionNode);
            value = sel;
        } else if (calcValueDataType.equalsIgnoreCase(Class.forName("java.lang.String").getName())) {
            rd.setType(Class.forName("java.lang.String"));
            value = getXMLStringValue(context, node);
        } else if (calcValueDataType.equalsIgnoreCase(Class.forName("oracle.dss.selection.OlapQDR").getName())) {
            rd.setType(Class.forName("oracle.dss.selection.OlapQDR"));
            value = getXMLCalcValue(context, node.getContainer(new OlapQDR().getTagName()), calcValueDataType).getValue();
        } else if (calcValueDataType.equalsIgnoreCase(Class.forName("oracle.dss.util.QDR").getName())) {
            rd.setType(Class.forName("oracle.dss.util.QDR"));
            value = getXMLCalcValue(context, node.getContainer(new QDR().getTagName()), calcValueDataType).getValue();
        } else if (calcValueDataType.equalsIgnoreCase(Class.forName("java.util.Vector").getName())) {
            rd.setType(Class.forName("java.util.Vector"));
            value = getXMLListValue(context, node);
        }
        if (value == null) {
            throw new Exception();
        }
        rd.setValue(value);
        return rd;
    }

    /**
     * Returns null when no BooleanValue node is found, which makes the caller throw.
     */
    protected Boolean getXMLBooleanValue(XMLContext context, ObjectNode node) throws Exception {
        Boolean value = null;
        ObjectNode valueNode = node.getPropertyValueAsObjectNode(CALCVALUE_BOOLEANVALUE, true);
        if (valueNode != null) {
            boolean bool = valueNode.getPropertyValueAsBoolean("Value");
            value = new Boolean(bool);
        }
        return value;
    }

    /**
     * Reads DataType from the node again to choose how to parse NumberValue{Value}. A Float is
     * read as a double and narrowed, which restores the exact float that was written. An unlisted
     * type gives null.
     */
    protected Object getXMLNumberValue(XMLContext context, ObjectNode node) throws Exception {
        Float f = null;
        Integer i = null;
        Long l = null;
        Double d = null;
        Number value = null;
        String dataType = Selection.getXMLStringProperty(node.getPropertyValueAsString("DataType"));
        if (dataType == null) {
            throw new Exception();
        }
        ObjectNode valueNode = node.getPropertyValueAsObjectNode(CALCVALUE_NUMBERVALUE, true);
        if (dataType.equalsIgnoreCase(Class.forName("java.lang.Integer").getName())) {
            i = new Integer(valueNode.getPropertyValueAsInteger("Value"));
            value = i;
        } else if (dataType.equalsIgnoreCase(Class.forName("java.lang.Float").getName())) {
            f = new Float((float) valueNode.getPropertyValueAsDouble("Value"));
            value = f;
        } else if (dataType.equalsIgnoreCase(Class.forName("java.lang.Long").getName())) {
            l = new Long(valueNode.getPropertyValueAsLong("Value"));
            value = l;
        } else if (dataType.equalsIgnoreCase(Class.forName("java.lang.Double").getName())) {
            d = new Double(valueNode.getPropertyValueAsDouble("Value"));
            value = d;
        }
        return value;
    }

    /**
     * A missing string value reads back as an empty string rather than null, so a String operand
     * never loads as null.
     */
    protected String getXMLStringValue(XMLContext context, ObjectNode node) throws Exception {
        String sValue = null;
        ObjectNode valueNode = node.getPropertyValueAsObjectNode("StringValue", true);
        String value = Selection.getXMLStringProperty(valueNode.getPropertyValueAsString("Value"));
        if (value == null) {
            sValue = new String();
        } else {
            sValue = new String(value);
        }
        return sValue;
    }

    /**
     * Rebuilds each entry of the "CalcValueList" container recursively and drops entries that load
     * as null (DataType "Invalid"). A node without the container gives an empty Vector, not null,
     * so the caller does not throw. Each entry is cast to ObjectNode.
     */
    protected List getXMLListValue(XMLContext context, ObjectNode node) throws Exception {
        CalcValue calc = null;
        if (node != null) {
            Vector vector = new Vector();
            ObjectNode entryNode = null;
            Enumeration enumeration = null;
            ContainerNode container = node.getContainer(CALCVALUE_LISTVALUE);
            if (container != null) {
                enumeration = container.getContainedObject();
                if (enumeration != null) {
                    while (enumeration.hasMoreElements()) {
                        entryNode = (ObjectNode) enumeration.nextElement();
                        calc = getXMLCalcValue(context, entryNode);
                        if (calc != null) {
                            vector.addElement(calc);
                        }
                    }
                }
            }
            return vector;
        }
        return null;
    }

    /**
     * Gives each new step an empty options BitSet; getXML throws IllegalArgumentException through
     * addOptionsNode if options is null.
     */
    protected void initCalcStep() {
        setOptions(new BitSet());
    }

    /**
     * Example: 4 gives "PERCENT". Codes outside 0..6 give null, which getXML writes as a null
     * NumFmtCat value.
     */
    protected String getNumberFormatCategory(int category) {
        switch (category) {
            case NUMBER_NONE:
                return NUMBER_FORMAT_CATEGORY_NONE;
            case NUMBER_DEFAULT:
                return NUMBER_FORMAT_CATEGORY_DEFAULT;
            case NUMBER_GENERAL:
                return NUMBER_FORMAT_CATEGORY_GENERAL;
            case NUMBER_CURRENCY:
                return NUMBER_FORMAT_CATEGORY_CURRENCY;
            case NUMBER_PERCENT:
                return NUMBER_FORMAT_CATEGORY_PERCENT;
            case NUMBER_CUSTOM:
                return NUMBER_FORMAT_CATEGORY_CUSTOM;
            case NUMBER_NOT_SPECIFIED:
                return NUMBER_FORMAT_CATEGORY_NOT_SPECIFIED;
            default:
                return null;
        }
    }

    /**
     * Reverse mapping, ignoring case; for example "percent" gives 4. An unknown name gives -1, and
     * setProperty stores that -1 without any range check.
     */
    protected int getNumberFormatCategory(String category) {
        if (category == null) {
            return -1;
        }
        if (category.equalsIgnoreCase(NUMBER_FORMAT_CATEGORY_NONE)) {
            return 0;
        }
        if (category.equalsIgnoreCase(NUMBER_FORMAT_CATEGORY_DEFAULT)) {
            return 1;
        }
        if (category.equalsIgnoreCase(NUMBER_FORMAT_CATEGORY_GENERAL)) {
            return 2;
        }
        if (category.equalsIgnoreCase(NUMBER_FORMAT_CATEGORY_CURRENCY)) {
            return 3;
        }
        if (category.equalsIgnoreCase(NUMBER_FORMAT_CATEGORY_PERCENT)) {
            return 4;
        }
        if (category.equalsIgnoreCase(NUMBER_FORMAT_CATEGORY_CUSTOM)) {
            return 5;
        }
        if (category.equalsIgnoreCase(NUMBER_FORMAT_CATEGORY_NOT_SPECIFIED)) {
            return 6;
        }
        return -1;
    }

    /**
     * Writes one operand slot as a named property of calcStepNode. The first switch picks the slot
     * and the second picks its tag, and both must match setOperandElement so the slot round-trips.
     * A null node, an unset slot, or an unlisted code throws IllegalArgumentException before
     * anything is added.
     */
    protected void addOperandElement(XMLContext context, ObjectNode calcStepNode, int operandLocation) throws Exception {
        CalcValue rd = null;
        ObjectNode operandNode = null;
        switch (operandLocation) {
            case OPERAND_LEFT:
                rd = getLeftOperand();
                break;
            case OPERAND_RIGHT:
                rd = getRightOperand();
                break;
            case OPERAND_DIMENSION:
                rd = getOperandDimension();
                break;
            case OPERAND_LEVEL:
                rd = getOperandLevel();
                break;
            case OPERAND_DIMMEMBER:
                rd = getOperandDimMember();
                break;
            case OPERAND_TIME_DIMMEMBER:
                rd = getOperandTimeDimMember();
                break;
            case OPERAND_HIERARCHY:
                rd = getOperandHierarchy();
                break;
            case OPERAND_MEMBER:
                rd = getOperandMember();
                break;
            case OPERAND_MEMBERTYPE:
                rd = getOperandMemberType();
                break;
            case OPERAND:
                rd = getOperand();
                break;
            case OPERAND_TIME_DIMENSION:
                rd = getOperandTimeDimension();
                break;
            case OPERAND_TIME_HIERARCHY:
                rd = getOperandTimeHierarchy();
                break;
            case OPERAND_TIME_LEVEL:
                rd = getOperandTimeLevel();
                break;
            case OPERAND_PRIOR:
                rd = getOperandPrior();
                break;
            case OPERAND_POST:
                rd = getOperandPost();
                break;
            case OPERAND_PERIOD:
                rd = getOperandPeriod();
                break;
            case OPERAND_PERIODS:
                rd = getOperandPeriods();
                break;
            case OPERAND_DIMMEMBERS:
                rd = getOperandDimMembers();
                break;
            case OPERAND_MEMBERTYPES:
                rd = getOperandMemberTypes();
                break;
            case OPERANDS:
                rd = getOperands();
                break;
            case OPERAND_OPERATORS:
                rd = getOperandOperators();
                break;
            case OPERAND_RESET:
                rd = getOperandReset();
                break;
            case OPERAND_TIME_ATTRIBUTE:
                rd = getOperandTimeAttribute();
                break;
            case OPERAND_BASES:
                rd = getOperandBases();
                break;
            case OPERAND_TIME_ATTRIBUTE_VALUE:
                rd = getOperandTimeAttributeValue();
                break;
        }
        if (calcStepNode == null || rd == null) {
            throw new IllegalArgumentException();
        }
        operandNode = getCalcValueXML(context, rd);
        if (operandNode == null) {
            throw new Exception();
        }
        switch (operandLocation) {
            case OPERAND_LEFT:
                calcStepNode.addProperty(XML_TAG_OPERAND_LEFT, operandNode);
                return;
            case OPERAND_RIGHT:
                calcStepNode.addProperty(XML_TAG_OPERAND_RIGHT, operandNode);
                return;
            case OPERAND_DIMENSION:
                calcStepNode.addProperty("Dimension", operandNode);
                return;
            case OPERAND_LEVEL:
                calcStepNode.addProperty("Level", operandNode);
                return;
            case OPERAND_DIMMEMBER:
                calcStepNode.addProperty(XML_TAG_OPERAND_DIMMEMBER, operandNode);
                return;
            case OPERAND_TIME_DIMMEMBER:
                calcStepNode.addProperty(XML_TAG_OPERAND_TIME_DIMMEMBER, operandNode);
                return;
            case OPERAND_HIERARCHY:
                calcStepNode.addProperty("Hierarchy", operandNode);
                return;
            case OPERAND_MEMBER:
                calcStepNode.addProperty("MemberOperand", operandNode);
                return;
            case OPERAND_MEMBERTYPE:
                calcStepNode.addProperty("MemberType", operandNode);
                return;
            case OPERAND:
                calcStepNode.addProperty("Operand", operandNode);
                return;
            case OPERAND_TIME_DIMENSION:
                calcStepNode.addProperty(XML_TAG_OPERAND_TIME_DIMENSION, operandNode);
                return;
            case OPERAND_TIME_HIERARCHY:
                calcStepNode.addProperty(XML_TAG_OPERAND_TIME_HIERARCHY, operandNode);
                return;
            case OPERAND_TIME_LEVEL:
                calcStepNode.addProperty(XML_TAG_OPERAND_TIME_LEVEL, operandNode);
                return;
            case OPERAND_PRIOR:
                calcStepNode.addProperty(XML_TAG_OPERAND_PRIOR, operandNode);
                return;
            case OPERAND_POST:
                calcStepNode.addProperty(XML_TAG_OPERAND_POST, operandNode);
                return;
            case OPERAND_PERIOD:
                calcStepNode.addProperty("Period", operandNode);
                return;
            case OPERAND_PERIODS:
                calcStepNode.addProperty(XML_TAG_OPERAND_PERIODS, operandNode);
                return;
            case OPERAND_DIMMEMBERS:
                calcStepNode.addProperty(XML_TAG_OPERAND_DIMMEMBERS, operandNode);
                return;
            case OPERAND_MEMBERTYPES:
                calcStepNode.addProperty(XML_TAG_OPERAND_MEMBERTYPES, operandNode);
                return;
            case OPERANDS:
                calcStepNode.addProperty(XML_TAG_OPERANDS, operandNode);
                return;
            case OPERAND_OPERATORS:
                calcStepNode.addProperty(XML_TAG_OPERAND_OPERATORS, operandNode);
                return;
            case OPERAND_RESET:
                calcStepNode.addProperty(XML_TAG_OPERAND_RESET, operandNode);
                return;
            case OPERAND_TIME_ATTRIBUTE:
                calcStepNode.addProperty(XML_TAG_OPERAND_TIME_ATTRIBUTE, operandNode);
                return;
            case OPERAND_BASES:
                calcStepNode.addProperty("OperandBases", operandNode);
                return;
            case OPERAND_TIME_ATTRIBUTE_VALUE:
                calcStepNode.addProperty(XML_TAG_OPERAND_TIME_ATTRIBUTE_VALUE, operandNode);
                return;
            default:
                return;
        }
    }

    /**
     * Reads one operand slot back: it finds the tagged node, rebuilds the CalcValue, and stores it
     * through the slot's setter. A missing node or unlisted code reaches getCalcValueDataType as
     * null and throws IllegalArgumentException. A node whose DataType is "Invalid" gives null and
     * throws Exception, so the slot is never cleared from XML.
     */
    protected void setOperandElement(XMLContext context, ObjectNode calcStepNode, int operandLocation) throws Exception {
        CalcValue rd = null;
        ObjectNode operandNode = null;
        if (calcStepNode == null) {
            throw new IllegalArgumentException();
        }
        switch (operandLocation) {
            case OPERAND_LEFT:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_LEFT);
                break;
            case OPERAND_RIGHT:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_RIGHT);
                break;
            case OPERAND_DIMENSION:
                operandNode = calcStepNode.getPropertyValueAsObjectNode("Dimension");
                break;
            case OPERAND_LEVEL:
                operandNode = calcStepNode.getPropertyValueAsObjectNode("Level");
                break;
            case OPERAND_DIMMEMBER:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_DIMMEMBER);
                break;
            case OPERAND_TIME_DIMMEMBER:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_TIME_DIMMEMBER);
                break;
            case OPERAND_HIERARCHY:
                operandNode = calcStepNode.getPropertyValueAsObjectNode("Hierarchy");
                break;
            case OPERAND_MEMBER:
                operandNode = calcStepNode.getPropertyValueAsObjectNode("MemberOperand");
                break;
            case OPERAND_MEMBERTYPE:
                operandNode = calcStepNode.getPropertyValueAsObjectNode("MemberType");
                break;
            case OPERAND:
                operandNode = calcStepNode.getPropertyValueAsObjectNode("Operand");
                break;
            case OPERAND_TIME_DIMENSION:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_TIME_DIMENSION);
                break;
            case OPERAND_TIME_HIERARCHY:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_TIME_HIERARCHY);
                break;
            case OPERAND_TIME_LEVEL:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_TIME_LEVEL);
                break;
            case OPERAND_PRIOR:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_PRIOR);
                break;
            case OPERAND_POST:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_POST);
                break;
            case OPERAND_PERIOD:
                operandNode = calcStepNode.getPropertyValueAsObjectNode("Period");
                break;
            case OPERAND_PERIODS:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_PERIODS);
                break;
            case OPERAND_DIMMEMBERS:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_DIMMEMBERS);
                break;
            case OPERAND_MEMBERTYPES:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_MEMBERTYPES);
                break;
            case OPERANDS:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERANDS);
                break;
            case OPERAND_OPERATORS:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_OPERATORS);
                break;
            case OPERAND_RESET:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_RESET);
                break;
            case OPERAND_TIME_ATTRIBUTE:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_TIME_ATTRIBUTE);
                break;
            case OPERAND_BASES:
                operandNode = calcStepNode.getPropertyValueAsObjectNode("OperandBases");
                break;
            case OPERAND_TIME_ATTRIBUTE_VALUE:
                operandNode = calcStepNode.getPropertyValueAsObjectNode(XML_TAG_OPERAND_TIME_ATTRIBUTE_VALUE);
                break;
        }
        rd = getXMLCalcValue(context, operandNode);
        if (rd == null) {
            throw new Exception();
        }
        switch (operandLocation) {
            case OPERAND_LEFT:
                setLeftOperand(rd);
                return;
            case OPERAND_RIGHT:
                setRightOperand(rd);
                return;
            case OPERAND_DIMENSION:
                setOperandDimension(rd);
                return;
            case OPERAND_LEVEL:
                setOperandLevel(rd);
                return;
            case OPERAND_DIMMEMBER:
                setOperandDimMember(rd);
                return;
            case OPERAND_TIME_DIMMEMBER:
                setOperandTimeDimMember(rd);
                return;
            case OPERAND_HIERARCHY:
                setOperandHierarchy(rd);
                return;
            case OPERAND_MEMBER:
                setOperandMember(rd);
                return;
            case OPERAND_MEMBERTYPE:
                setOperandMemberType(rd);
                return;
            case OPERAND:
                setOperand(rd);
                return;
            case OPERAND_TIME_DIMENSION:
                setOperandTimeDimension(rd);
                return;
            case OPERAND_TIME_HIERARCHY:
                setOperandTimeHierarchy(rd);
                return;
            case OPERAND_TIME_LEVEL:
                setOperandTimeLevel(rd);
                return;
            case OPERAND_PRIOR:
                setOperandPrior(rd);
                return;
            case OPERAND_POST:
                setOperandPost(rd);
                return;
            case OPERAND_PERIOD:
                setOperandPeriod(rd);
                return;
            case OPERAND_PERIODS:
                setOperandPeriods(rd);
                return;
            case OPERAND_DIMMEMBERS:
                setOperandDimMembers(rd);
                return;
            case OPERAND_MEMBERTYPES:
                setOperandMemberTypes(rd);
                return;
            case OPERANDS:
                setOperands(rd);
                return;
            case OPERAND_OPERATORS:
                setOperandOperators(rd);
                return;
            case OPERAND_RESET:
                setOperandReset(rd);
                return;
            case OPERAND_TIME_ATTRIBUTE:
                setOperandTimeAttribute(rd);
                return;
            case OPERAND_BASES:
                setOperandBases(rd);
                return;
            case OPERAND_TIME_ATTRIBUTE_VALUE:
                setOperandTimeAttributeValue(rd);
                return;
            default:
                return;
        }
    }

    private ObjectNode getObjectNode(String inputXML) throws Exception {
        XMLObjectReader reader = new XMLObjectReader(inputXML);
        return reader.readObjectNode();
    }

    /**
     * Adds only an empty "CalcOptions" node; its presence is what setOptions checks on read.
     * Either argument being null throws IllegalArgumentException.
     */
    private void addOptionsNode(ObjectNode node, BitSet bitSet) throws IllegalArgumentException {
        if (node != null && bitSet != null) {
            ObjectNode optionsOn = new ObjectNode("CalcOptions");
            node.addProperty(optionsOn);
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Rejects a null node and null or empty names, but passes null values through to the node.
     */
    private void addProperty(ObjectNode node, String name, String value) {
        if (node == null || name == null || name.length() == 0) {
            throw new IllegalArgumentException();
        }
        node.addProperty(name, value);
    }

    /**
     * Checks only that "CalcOptions" exists. The options argument is tested for null and otherwise
     * not read or changed.
     */
    private void setOptions(ObjectNode node, BitSet options) throws NoSuchPropertyException, IllegalArgumentException {
        if (node == null || options == null) {
            throw new IllegalArgumentException();
        }
        ObjectNode optionsOn = node.getPropertyValueAsObjectNode("CalcOptions", true);
        if (optionsOn == null) {
            throw new NoSuchPropertyException("CalcOptions");
        }
    }

    /**
     * Dispatches on the property name, ignoring case, and applies each non-null value through the
     * matching setter. Null values and unknown names change nothing, while a null node or an empty
     * name throws IllegalArgumentException. A type name that getCalcType cannot map (-1) fails
     * isType and keeps the current type. A number-format string also sets the format type to a
     * fixed literal.
     */
    private void setProperty(ObjectNode node, String property) throws NoSuchPropertyException, IllegalArgumentException {
        String value = null;
        if (node != null && property != null && property.length() != 0) {
            if (property.equalsIgnoreCase(PROPERTY_SHORTNAME)) {
                value = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (value != null) {
                    setDescription(SHORT, new String(value));
                }
            } else if (property.equalsIgnoreCase(PROPERTY_MEDIUMNAME)) {
                value = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (value != null) {
                    setDescription(MEDIUM, new String(value));
                }
            } else if (property.equalsIgnoreCase(PROPERTY_LONGNAME)) {
                value = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (value != null) {
                    setDescription(LONG, new String(value));
                }
            } else if (property.equalsIgnoreCase(PROPERTY_DESCRIPTION)) {
                value = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (value != null) {
                    setDescription(new String(value));
                }
            } else if (property.equalsIgnoreCase("Dimension")) {
                value = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (value != null) {
                    setDimension(new String(value));
                }
            } else if (property.equalsIgnoreCase(PROPERTY_CALCID)) {
                value = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (value != null) {
                    setID(new String(value));
                }
            } else if (property.equalsIgnoreCase(PROPERTY_TYPE)) {
                String calcTypeXML = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                int calcType = getCalcType(calcTypeXML);
                if (isType(calcType)) {
                    setType(calcType);
                }
            } else if (property.equalsIgnoreCase(PROPERTY_NUMBER_FORMAT_STRING)) {
                String formatString = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (formatString != null) {
                    setNumberFormatString(new String(formatString));
                    setNumberFormatType(new String("BIBeans"));
                }
            } else if (property.equalsIgnoreCase(PROPERTY_NUMBER_FORMAT_CATEGORY)) {
                String categoryName = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (categoryName != null) {
                    setNumberFormatCategory(getNumberFormatCategory(categoryName));
                }
            } else if (property.equalsIgnoreCase(PROPERTY_DEFAULT_EVALUATOR_TYPE)) {
                String evaluatorType = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (evaluatorType != null) {
                    setDefaultEvaluatorType(new String(evaluatorType));
                }
            } else if (property.equalsIgnoreCase(PROPERTY_ANALYTIC_WORKSPACE)) {
                String workspace = Selection.getXMLStringProperty(node.getPropertyValueAsString(property));
                if (workspace != null) {
                    setAnalyticWorkspace(new String(workspace));
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void setAggregateInfo(AggregateInfo[] aggregateInfo) {
        this.m_aggregateInfo = aggregateInfo;
    }

    private AggregateInfo[] getAggregateInfo() {
        return this.m_aggregateInfo;
    }

    /**
     * The node must be named "CalcValue" (ignoring case), or IllegalArgumentException is thrown. A
     * missing DataType throws Exception. "Invalid" returns null, and any other value is returned
     * unchanged for the caller to match.
     */
    protected String getCalcValueDataType(BaseObjectNode calcValueNode) throws Exception {
        if (calcValueNode == null) {
            throw new IllegalArgumentException();
        } else if (!calcValueNode.getName().equalsIgnoreCase(m_strCalcValue)) {
            throw new IllegalArgumentException();
        } else {
            String dataType = Selection.getXMLStringProperty(calcValueNode.getPropertyValueAsString(PROPERTY_DATATYPE));
            if (dataType == null) {
                throw new Exception();
            } else if (dataType.equalsIgnoreCase(PROPERTY_DATATYPE_INVALID)) {
                return null;
            } else {
                return dataType;
            }
        }
    }

    protected int compareVersions(String version1, String version2) {
        int result = 0;
        if (version1 == null && version2 == null) {
            return 0;
        }
        if (version1 != null && version2 == null) {
            return 1;
        }
        if (version1 == null && version2 != null) {
            return -1;
        }
        StringTokenizer st1 = new StringTokenizer(version1, ".");
        StringTokenizer st2 = new StringTokenizer(version2, ".");
        while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
            int part1 = new Integer(st1.nextToken()).intValue();
            int part2 = new Integer(st2.nextToken()).intValue();
            if (part1 != part2) {
                return part1 - part2;
            }
        }
        if (st1.hasMoreTokens()) {
            result = 1;
        } else if (st2.hasMoreTokens()) {
            result = -1;
        }
        return result;
    }

    /**
     * Only a stamp newer than the destination throws; equal or older stamps pass. The message
     * pattern is filled with bundle strings looked up using the two stamps themselves as keys. If
     * a stamp has no entry, ResourceBundle.getString throws MissingResourceException instead of
     * the formatted RuntimeException.
     */
    protected void processMismatchedXML(String xmlStamp, String destinationStamp) {
        if (compareVersions(xmlStamp, destinationStamp) > 0) {
            String err = null;
            ResourceBundle bundle = ResourceBundle.getBundle("oracle.dss.selection.resource.SelectionBundle", Locale.getDefault());
            if (bundle != null) {
                String pattern = bundle.getString("11002");
                if (pattern != null) {
                    err = MessageFormat.format(pattern, bundle.getString(xmlStamp), bundle.getString(destinationStamp));
                }
            }
            if (err != null) {
                throw new RuntimeException(err);
            }
            throw new RuntimeException();
        }
    }

    /**
     * Prefers the stored measure ID. Otherwise it asks the metadata manager each time for its
     * measure dimension's unique ID, without storing the answer. A MetadataManagerException is
     * reported, and null is returned if nothing is found.
     */
    protected String getMeasureDimension() {
        String measureDimension = this.m_strMeasureID;
        try {
            if (this.m_strMeasureID == null && getMetadataManagerServices() != null) {
                MDObject dim = getMetadataManagerServices().getMeasureDimension(null);
                if (dim != null) {
                    measureDimension = dim.getUniqueID();
                }
            }
        } catch (MetadataManagerException e) {
            if (getErrorHandler() != null) {
                getErrorHandler().error(e, getClass().getName(), "getMeasureDimension");
            }
        }
        return measureDimension;
    }

    /**
     * Returns everything before the last '/'. Example: "/Shared/Calcs/Profit" gives
     * "/Shared/Calcs" and "a/b/" gives "a/b". A null path, a path with no slash, or one whose only
     * slash is the first character ("/Profit") gives null.
     */
    protected static String getRelativePath(String absolutePath) {
        String relativePath = null;
        if (absolutePath != null) {
            int pos = absolutePath.lastIndexOf('/');
            if (!(pos == -1 || pos == 0)) {
                relativePath = absolutePath.substring(0, pos);
            }
        }
        return relativePath;
    }
}
