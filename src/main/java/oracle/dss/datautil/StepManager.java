/*
 * Builds sample selection steps for one dimension, filled with default values taken from the
 * current query and its metadata. The constructor calls initialize, which resolves the hierarchy,
 * its first, second and leaf levels, a sample family member, up to two range members, and an
 * attribute with a value. It then calls initializeMeasureDefaults, which picks one measure, a
 * comparison pair and a numeric pair, each with its QDR. Each public getter builds one step from
 * this stored state and applies the shared action. If an exception occurs, the getter passes it to
 * the error handler and returns null. Getters that need measures also return null when the
 * matching measure was not found.
 */
package oracle.dss.datautil;

import java.util.Date;
import java.util.Vector;

import oracle.dss.datautil.gui.ResourceCache;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.FamilyLevelStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.Utility;

/**
 * Builds default selection steps for a dimension.
 */
public class StepManager {
    // Member variables
    private int m_intAction = 0;
    /**
     * Passed to setMeasureAbstract, and to setComparisonMeasureAbstract where the step has one, on
     * every measure-based step.
     */
    private boolean m_blnAbstract = false;

    /**
     * First measure that survives the dimension filter, with its unique ID; getMeasValStep uses it
     * and builds nothing while it is null.
     */
    private MDMeasure m_mdMeasure1;
    private String m_measure1;
    /**
     * Comparison pair; these fields are set only when getComparisonMeasures returns exactly two
     * measures, so either both sides are set or neither is.
     */
    private MDMeasure m_mdCmpMeasure1;
    private MDMeasure m_mdCmpMeasure2;
    private String m_cmpMeasure1;
    private String m_cmpMeasure2;
    /**
     * QDRs fetched for each chosen measure after the measures are picked; each stays null when its
     * measure is null.
     */
    private OlapQDR m_qdr1;
    private OlapQDR m_cmpQdr1;
    private OlapQDR m_cmpQdr2;
    /**
     * Numeric pair, chosen from comparison measures restricted to the data types valid for
     * "Integer"; used by the top/bottom, measure range and numeric two-measure steps.
     */
    private MDMeasure m_mdNumMeasure1;
    private MDMeasure m_mdNumMeasure2;
    private OlapQDR m_numQdr1;
    private OlapQDR m_numQdr2;
    private String m_numMeasure1;
    private String m_numMeasure2;

    /**
     * Starts as the hierarchy of the dimension's current selection and is replaced by the resolved
     * hierarchy's unique ID when metadata lookup succeeds.
     */
    private String m_strHierarchyID;
    private String m_strDimensionID;
    /**
     * Each level vector holds a single level unique ID: first is level 0, second is level 1 and
     * leaf is the last level; second and leaf are set only when the hierarchy has at least two
     * levels.
     */
    private Vector m_vLeafLevel;
    private Vector m_vFirstLevel;
    private Vector m_vSecondLevel;
    /**
     * One sample member ID and its level name, taken from the first value returned for the
     * hierarchy.
     */
    private Vector m_vFamilyValues;
    private Vector m_vFamilyValuesLevels;

    /**
     * Range members: the first and last of the members fetched at the range level; the second pair
     * stays null when only one member came back.
     */
    private String m_rangeVal = null;
    private String m_rangeValLevel = null;
    private String m_rangeVal2 = null;
    private String m_rangeVal2Level = null;
    /**
     * Unique ID of the first filtered attribute and one sample value for it; the value may stay
     * null even when the name is set.
     */
    private String m_attributeValue;
    private String m_attributeName;

    /**
     * Set once a non-empty filtered attribute array is found, before the value lookup, so it stays
     * true even if that lookup fails.
     */
    private boolean m_blnAttributesExist = false;

    /**
     * Supplies the localized sample text for string defaults.
     */
    private ResourceCache m_resourceCache = new ResourceCache();
    /**
     * Kept for later calls; isMeasureDimension reads m_selectedQAU and isTimeDimension reads
     * m_metadataManager.
     */
    private QueryAccessUtilities m_availableQAU;
    private QueryAccessUtilities m_selectedQAU;
    private MetadataManager m_metadataManager;

    /**
     * Constructor
     */
    public StepManager(QueryAccessUtilities availableQAU, QueryAccessUtilities selectedQAU, 
        MetadataManager metadataManager, String dimensionID, int action, boolean blnAbstract,
        DimensionMemberCallback dmc, ErrorHandler errHandler) {
            // Fields are stored first so the instance is usable by the query methods even if later
            // initialization reports errors; selectedQAU must be non-null because getQueryAccess
            // is called on it in both init steps.
            m_availableQAU = availableQAU;
            m_selectedQAU = selectedQAU;
            m_metadataManager = metadataManager;
            m_strDimensionID = dimensionID;
            m_intAction = action;
            m_blnAbstract = blnAbstract;
            // Builds the hierarchy, level, member and attribute defaults; the measure defaults
            // that follow read only the query's measure IDs and do not depend on this step.
            initialize(availableQAU, selectedQAU, metadataManager, dimensionID, dmc, errHandler);
            initializeMeasureDefaults(selectedQAU.getQueryAccess(), metadataManager, dimensionID, 
                errHandler);
    }

    /**
     * Get the hierarchy ID
     */
    public String getHierarchyID() {
        // Returns the resolved hierarchy ID, or the selection's hierarchy when metadata lookup
        // failed, or null when neither was available.
        return m_strHierarchyID;
    }

    /**
     * Does the specified dimension have attributes?
     */
    public boolean hasAttributes() {
        // Reflects only what was found at construction; it is not recomputed.
        return m_blnAttributesExist;
    }

    /**
     * Does the specified dimension have levels?
     */
    public boolean hasLevels() {
        // True when the hierarchy had at least one level, since m_vFirstLevel is set for any
        // non-empty level array and m_vSecondLevel only alongside it.
        return (m_vSecondLevel != null || m_vFirstLevel != null);
    }

    /**
     * Is the specified dimension a Measure dimension?
     */
    public boolean isMeasureDimension() {
        // Returns false when no dimension ID was given.
        boolean blnIsMeasureDimension = false;

        if(m_strDimensionID != null) {
            // Get the name of the measure dimension.
            QueryAccess queryAccess = m_selectedQAU.getQueryAccess();
            // Compares the dimension ID with the measure dimension name that the query reports
            // under the "dimName" key.
            String strMeasureDim = queryAccess.getMeasureDimension("dimName");
            blnIsMeasureDimension = m_strDimensionID.equals(strMeasureDim);
        }
        return blnIsMeasureDimension;
    }

    /**
     * Is the specified dimension a Time dimension?
     */
    public boolean isTimeDimension(ErrorHandler errHandler) {
        // Unlike the other state, this looks up the dimension again on each call; an unknown
        // dimension or a metadata failure yields false, and the failure is also reported.
        boolean blnIsTimeDimension = false;

        if(m_strDimensionID != null) {
            try {
                MDDimension mddim = m_metadataManager.getDimensionByUniqueID(m_strDimensionID);
                if(mddim != null) {
                    blnIsTimeDimension = mddim.isTimeDimension();
                }
            } catch(MetadataManagerException me) {
                errHandler.error(me, getClass().getName(), "isTimeDimension");
            }
        }
        return blnIsTimeDimension;
    }

    /**
     * Return an instance of a member step
     */
    public MemberStep getMemberStep(String id, ErrorHandler errHandler) {
        // Builds a member step on the resolved hierarchy from the range members found at
        // construction; when none were found, the step has no members.
        MemberStep memberStep = null;

        try {
            memberStep = new MemberStep(id);
            memberStep.setHierarchy(m_strHierarchyID);
            // Each member is added with its level when the level name is known, otherwise without
            // a level.
            if(m_rangeVal != null) {
                if (m_rangeValLevel != null)
                    memberStep.addMember(m_rangeVal, m_rangeValLevel);
                else
                    memberStep.addMember(m_rangeVal);
            }
            if(m_rangeVal2 != null) {
                if (m_rangeVal2Level != null) 
                    memberStep.addMember(m_rangeVal2, m_rangeVal2Level);
                else
                    memberStep.addMember(m_rangeVal2);
            }
            memberStep.setAction(m_intAction);
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getMemberStep");
            return null;
        }
        return memberStep;
    }

    /**
     * Return an instance of a measure value step
     */
    public MeasValStep getMeasValStep(String id, ErrorHandler errHandler) {
        MeasValStep measValStep = null;

        try {
            // When no measure was found, the method returns null without reporting anything,
            // because no exception is raised.
            if(m_mdMeasure1 != null) {
                // Both the value and the operator come from the measure's data type; for a numeric
                // measure the value is 10000.0, and the false flag differs from the true flag used
                // for the two-measure comparison.
                Object value = getDefaultValue(m_mdMeasure1.getDataType());
                int op = QueryBuilderUtils.getDefaultOperator(m_mdMeasure1.getDataType(), false);
                measValStep = new MeasValStep(id, m_measure1, m_strHierarchyID, m_vLeafLevel, op, value);
                measValStep.setAction(m_intAction);
                measValStep.setQDR(m_qdr1);
                measValStep.setMeasureAbstract(m_blnAbstract);
            }
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getMeasValStep");
            return null;
        }
        return measValStep;
    }

    /**
     * Return an instance of a two measure compare step
     */
    public TwoMeasNumStep getTwoMeasNumStep(String id, ErrorHandler errHandler) {
        TwoMeasNumStep twoMeasNumStep = null;

        try {
            // Checking the first MDMeasure and the second ID is enough because the comparison
            // fields are always set as a pair.
            if(m_mdCmpMeasure1 != null && m_cmpMeasure2 != null) {
                int op = QueryBuilderUtils.getDefaultOperator(m_mdCmpMeasure1.getDataType(), true);
                twoMeasNumStep = new TwoMeasNumStep(id, m_strHierarchyID, m_vLeafLevel, m_cmpMeasure1, 
                    m_cmpMeasure2, op);
                twoMeasNumStep.setAction(m_intAction);
                // The primary QDR belongs to the first comparison measure and the comparison QDR
                // to the second.
                twoMeasNumStep.setQDR(m_cmpQdr1);
                twoMeasNumStep.setComparisonQDR(m_cmpQdr2);
                twoMeasNumStep.setMeasureAbstract(m_blnAbstract);
                twoMeasNumStep.setComparisonMeasureAbstract(m_blnAbstract);
            }
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getTwoMeasNumStep");
            return null;
        }
        return twoMeasNumStep;
    }

    /**
     * Return an instance of a two measure compare step on the numeric measures
     */
    public TwoMeasNumStep getTwoMeasNumStep(String id, int op1, int op2, Number n, 
        boolean isBestPath, ErrorHandler errHandler) {
        TwoMeasNumStep twoMeasNumStep = null;

        try {
            // Numeric variant: the caller supplies both operators, the number and isBestPath, so
            // the only defaults here are the numeric measures, the leaf level and the hierarchy.
            if(m_numMeasure1 != null && m_numMeasure2 != null) {
                twoMeasNumStep = new TwoMeasNumStep(id, m_strHierarchyID, m_vLeafLevel, m_numMeasure1, 
                    m_numMeasure2, op1, op2, n, isBestPath);
                twoMeasNumStep.setAction(m_intAction);
                twoMeasNumStep.setQDR(m_numQdr1);
                twoMeasNumStep.setComparisonQDR(m_numQdr2);
                twoMeasNumStep.setMeasureAbstract(m_blnAbstract);
                twoMeasNumStep.setComparisonMeasureAbstract(m_blnAbstract);
            }
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getTwoMeasNumStep");
            return null;
        }
        return twoMeasNumStep;
    }

    /**
     * Return an instance of a two measure range step
     */
    public TwoMeasNumRangeStep getTwoMeasNumRangeStep(String id, int measValue, Number n,
        boolean isBestPath, ErrorHandler errHandler) {
            TwoMeasNumRangeStep twoMeasNumRangeStep = null;

            try {
                // Uses the same numeric pair and QDRs as the numeric compare step; measValue, n
                // and isBestPath are passed through unchanged.
                if(m_numMeasure1 != null && m_numMeasure2 != null) {
                    twoMeasNumRangeStep = new TwoMeasNumRangeStep(id, m_strHierarchyID, m_vLeafLevel, 
                        m_numMeasure1, m_numMeasure2, measValue, n, isBestPath);
                    twoMeasNumRangeStep.setAction(m_intAction);
                    twoMeasNumRangeStep.setQDR(m_numQdr1);
                    twoMeasNumRangeStep.setComparisonQDR(m_numQdr2);
                    twoMeasNumRangeStep.setMeasureAbstract(m_blnAbstract);
                    twoMeasNumRangeStep.setComparisonMeasureAbstract(m_blnAbstract);
                }
            } catch(Exception e) {
                errHandler.error(e, getClass().getName(), "getTwoMeasNumRangeStep");
                return null;
            }
            return twoMeasNumRangeStep;
    }

    /**
     * Return an instance of a measure value range step
     */
    public MeasValRangeStep getMeasValRangeStep(String id, ErrorHandler errHandler) {
        MeasValRangeStep measValRangeStep = null;

        try {
            // Start and end defaults follow the first numeric measure's data type; for a numeric
            // type the range runs from 10000.0 to 20000.0.
            if(m_mdNumMeasure1 != null) {
                Object startVal = getDefaultStartValue(m_mdNumMeasure1.getDataType());
                Object endVal = getDefaultEndValue(m_mdNumMeasure1.getDataType());
                measValRangeStep = new MeasValRangeStep(id, m_strHierarchyID, m_vLeafLevel, 
                    m_numMeasure1, 0, startVal, endVal);
                measValRangeStep.setAction(m_intAction);
                measValRangeStep.setQDR(m_numQdr1);
                measValRangeStep.setMeasureAbstract(m_blnAbstract);
            }
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getMeasValRangeStep");
            return null;
        }
        return measValRangeStep;
    }

    /**
     * Return an instance of a top bottom step
     */
    public TopBottomStep getTopBottomStep(String id, int topBottom, Number number, boolean substitute,
        ErrorHandler errHandler) {
        TopBottomStep topBottomStep = null;

        try {
            // Only the first numeric measure is needed, but it is set only when a full numeric
            // pair was found.
            if(m_numMeasure1 != null) {
                topBottomStep = new TopBottomStep(id, m_strHierarchyID, m_vLeafLevel,
                    m_numMeasure1, topBottom, number, substitute);
                topBottomStep.setAction(m_intAction);
                topBottomStep.setQDR(m_numQdr1);
                topBottomStep.setMeasureAbstract(m_blnAbstract);
            }
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getTopBottomStep");
            return null;
        }
        return topBottomStep;
    }

    /**
     * Return an instance of a top bottom sum step
     */
    public TopBottomSumStep getTopBottomSumStep(String id, ErrorHandler errHandler) {
        TopBottomSumStep topBottomSumStep = null;

        try {
            // Uses the first numeric measure on the leaf level with a fixed Double of 3.
            if(m_numMeasure1 != null) {
                topBottomSumStep = new TopBottomSumStep(id, m_strHierarchyID, m_vLeafLevel,
                    m_numMeasure1, 0, new Double(3));
                topBottomSumStep.setAction(m_intAction);
                topBottomSumStep.setQDR(m_numQdr1);
                topBottomSumStep.setMeasureAbstract(m_blnAbstract);
            }
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getTopBottomSumStep");
            return null;
        }
        return topBottomSumStep;
    }

    /**
     * Return an instance of a range members step
     */
    public RangeTimeStep getRangeTimeStep(String id, ErrorHandler errHandler) {
        RangeTimeStep rangeTimeStep = null;

        try {
            // Not guarded by any measure; the reference value and its level may both be null when
            // no range members were found.
            rangeTimeStep = new RangeTimeStep(id, m_strHierarchyID, m_vLeafLevel,
                new Integer(6), 0, m_rangeVal);
            rangeTimeStep.setRefValueLevel(m_rangeValLevel);
            rangeTimeStep.setAction(m_intAction);
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getRangeTimeStep");
            return null;
        }
        return rangeTimeStep;
    }

    /**
     * Return an instance of a family step
     */
    public FamilyStep getFamilyStep(String id, ErrorHandler errHandler) {
        FamilyStep familyStep = null;

        // No leaf level step
        try {
            // Uses the sample family member and its level; both vectors are null when the
            // hierarchy returned no values.
            familyStep = new FamilyStep(id, m_strHierarchyID, 0, 
                m_vFamilyValues, m_vFamilyValuesLevels, false);
            familyStep.setAction(m_intAction);
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getFamilyStep");
            return null;
        }
        return familyStep;
    }

    /**
     * Return an instance of a family level step
     */
    public FamilyLevelStep getFamilyLevelStep(String id, ErrorHandler errHandler) {
        FamilyLevelStep familyLevelStep = null;

        try {
            // Prefers the second level and falls back to the first; for levels A, B, C this passes
            // [B], for a single level A it passes [A], and with no levels it passes null.
            familyLevelStep = new FamilyLevelStep(id, m_strHierarchyID, 
                (m_vSecondLevel != null) ? m_vSecondLevel : m_vFirstLevel,
                m_vFamilyValues, false);
            familyLevelStep.setFamilyValuesLevels(m_vFamilyValuesLevels);
            familyLevelStep.setAction(m_intAction);
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getFamilyLevelStep");
            return null;
        }
        return familyLevelStep;
    }

    /**
     * Return an instance of an All step
     */
    public AllStep getAllStep(String id, ErrorHandler errHandler) {
        AllStep allStep = null;

        try {
            // Built on the top level only.
            allStep = new AllStep(id, m_strHierarchyID, m_vFirstLevel);
            allStep.setAction(m_intAction);
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getAllStep");
            return null;
        }
        return allStep;
    }

    /**
     * Return an instance of a first n  / last n step
     */
    public FirstLastStep getFirstLastStep(String id, ErrorHandler errHandler) {
        FirstLastStep firstLastStep = null;

        try {
            // Targets the leaf level, which is null for hierarchies with fewer than two levels.
            firstLastStep = new FirstLastStep(id, m_strHierarchyID, m_vLeafLevel, 
                1, new Integer(3) /* 3 members */);
            firstLastStep.setAction(m_intAction);
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getFirstLastStep");
            return null;
        }
        return firstLastStep;
    }

    /**
     * Return an instance of a name match step
     */
    public MatchStep getMatchStep(String id, ErrorHandler errHandler) {
        MatchStep matchStep = null;

        try {
            // Matches the fixed sample text "abc" on the leaf level.
            matchStep = new MatchStep(id, m_strHierarchyID, m_vLeafLevel,
                0, "abc");
            matchStep.setAction(m_intAction);
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getMatchStep");
            return null;
        }
        return matchStep;
    }

    /**
     * Return an instance of an attribute step
     */
    public AttributeStep getAttributeStep(String id, ErrorHandler errHandler) {
        AttributeStep attributeStep = null;

        try {
            // Wraps the sample attribute value in a one-element vector, or leaves the vector empty
            // when no value was found.
            Vector vAttributeNames = new Vector();
            if (m_attributeValue != null)
                vAttributeNames.addElement(m_attributeValue);

            attributeStep = new AttributeStep(id, m_strHierarchyID, m_vLeafLevel, 
                m_attributeName, vAttributeNames, 0);
            attributeStep.setAction(m_intAction);
        } catch(Exception e) {
            errHandler.error(e, getClass().getName(), "getAttributeStpe");
            return null;
        }
        return attributeStep;
    }

    /**
     * Maps the data type to a sample value: "Boolean" gives true, "String" gives localized start
     * text, "Date" gives the current time, and a numeric type gives 10000.0; a null or unknown
     * type gives null.
     */
    private Object getDefaultValue(String strDataType) {
        Object value = null;

        if(strDataType != null) {
            if(strDataType.equals("Boolean")) {
                value = new Boolean(true);
            } else if(strDataType.equals("String")) {
                value = m_resourceCache.getIntlString("sampleStartText");
            } else if(strDataType.equals("Date")) {
                value = new Date();
            } else if(QueryBuilderUtils.isNumeric(strDataType)) {
                value = new Double(10000);
            }
        }
        return value;
    }

    /**
     * Like getDefaultValue but with no Boolean case, so a Boolean measure gets a null start value.
     */
    private Object getDefaultStartValue(String strDataType) {
        Object value = null;

        if(strDataType != null) {
            if(strDataType.equals("String")) {
                value = m_resourceCache.getIntlString("sampleStartText");
            } else if(strDataType.equals("Date")) {
                value = new Date();
            } else if(QueryBuilderUtils.isNumeric(strDataType)) {
                value = new Double(10000);
            }
        }
        return value;
    }

    /**
     * The end counterpart: "String" gives localized end text, "Date" gives the current time, and a
     * numeric type gives 20000.0, which is above the 10000.0 start.
     */
    private Object getDefaultEndValue(String strDataType) {
        Object value = null;

        if(strDataType != null) {
            if(strDataType.equals("String")) {
                value = m_resourceCache.getIntlString("sampleEndText");
            } else if(strDataType.equals("Date")) {
                value = new Date();
            } else if(QueryBuilderUtils.isNumeric(strDataType)) {
                value = new Double(20000);
            }
        }
        return value;
    }

    /**
     * Fills every non-measure default. Each section uses what the earlier ones resolved, so a
     * metadata failure leaves the level fields null but the remaining sections still run with the
     * selection's hierarchy.
     */
    private void initialize(QueryAccessUtilities availableQAU, QueryAccessUtilities selectedQAU, 
        MetadataManager metadataManager, String dimensionID, DimensionMemberCallback dmc, 
        ErrorHandler errHandler) {
            QueryAccess queryAccess = selectedQAU.getQueryAccess();
            queryAccess.getMeasureDimension("dimName");
            String strAnyLevel = null;
            String strSecondLevel = null;
            boolean blnIsTimeDimension = false;

        // Initialize the hierarchy of the current step.
        m_strHierarchyID = queryAccess.getSelection(dimensionID).getHierarchy();

        // Kept outside the try block so the attribute section below can reuse the dimension and
        // hierarchy.
        MDDimension mddim = null;
        MDHierarchy mdhier = null;
        MDLevel[] mdlevs = null;
        try
        {
            // If this throws, the catch reports the error and execution continues to the family
            // and range lookups.
            mddim =  metadataManager.getDimensionByUniqueID(dimensionID);
            if (mddim != null) {
                blnIsTimeDimension = mddim.isTimeDimension();
                // Get the hierarchy.
                if (m_strHierarchyID == null) {
                    // A selection with no hierarchy falls back to the dimension's default
                    // hierarchy.
                    mdhier = mddim.getDefaultHierarchy();
                } else {
                    mdhier = metadataManager.getHierarchyByUniqueID(m_strHierarchyID);
                }

                if(mdhier != null) {
                    // Replaces the selection value with the metadata unique ID, so later lookups
                    // use the resolved hierarchy.
                    m_strHierarchyID = mdhier.getUniqueID();
                    // First, second and leaf levels
                    mdlevs = mdhier.getLevels();
                    // Levels are read top down: for Year, Quarter, Month, Day the first is Year,
                    // the second is Quarter and the leaf is Day.
                    if(mdlevs != null && mdlevs.length > 0) {
                        m_vFirstLevel = new Vector();
                        m_vFirstLevel.addElement(mdlevs[0].getUniqueID());
                        if (mdlevs.length > 1) {
                            strSecondLevel = mdlevs[1].getUniqueID();
                            m_vSecondLevel = new Vector();
                            m_vSecondLevel.addElement(strSecondLevel);

                            // strAnyLevel holds the leaf, which is the range level for time
                            // dimensions.
                            strAnyLevel = mdlevs[mdlevs.length-1].getUniqueID();
                            m_vLeafLevel = new Vector();
                            m_vLeafLevel.addElement(strAnyLevel);
                        } 
                    }
                }
            }
            
        } catch (MetadataManagerException me) {
            errHandler.error(me, getClass().getName(), "initializeConditions");
        }

        // Get default value
        if(m_strHierarchyID != null) {
            // Values come from the selected side first and fall back to the available side when
            // the result is null or empty.
            Vector familyValues = selectedQAU.getValues(dimensionID, m_strHierarchyID, 
                1, metadataManager);
            if(familyValues == null || familyValues.size() == 0) {
                familyValues = availableQAU.getValues(dimensionID, m_strHierarchyID, 
                    1, metadataManager);
            }
            if(familyValues != null && familyValues.size() > 0) {
                // Only the first returned member is kept as the sample.
                DimensionMember dimMember = (DimensionMember)familyValues.get(0);
                m_vFamilyValues = new Vector();
                m_vFamilyValues.addElement(dimMember.getDimMemberID());
                m_vFamilyValuesLevels = new Vector();
                m_vFamilyValuesLevels.addElement(dimMember.getLevelName());
            }
        }

        // Range values... 
        String strRangeLevelID = blnIsTimeDimension ? strAnyLevel : strSecondLevel;
        // Time dimensions take range members from the leaf level, others from the second level;
        // the level ID is null when the hierarchy has fewer than two levels.
        Vector vRangeVals = null;
        if (dmc != null) {
            // A supplied callback takes precedence over querying the available side.
            Object datavals[] = dmc.getDimensionMembers(dimensionID, m_strHierarchyID, strRangeLevelID, 
                "value", 2);
            // The callback's objects are cast to DimensionMember below, so it must return
            // DimensionMember instances.
            vRangeVals = Utility.copyArrayToVector(datavals);
        } else {
            vRangeVals = QueryBuilderUtils.getValuesAtLevel(availableQAU, dimensionID, 
                m_strHierarchyID, strRangeLevelID, "value", 
                2, errHandler);
        }

        if (vRangeVals != null && vRangeVals.size() > 0) {
            DimensionMember dimMember = (DimensionMember)vRangeVals.firstElement();
            // Both ID and level are converted through _makeString before storing.
            m_rangeVal = DataUtils._makeString(dimMember.getDimMemberID());
            m_rangeValLevel = DataUtils._makeString(dimMember.getLevelName());
            // The second member is the last element, so with more than two results the ones in
            // between are ignored.
            if (vRangeVals.size() > 1) {
                dimMember = (DimensionMember)vRangeVals.lastElement();
                m_rangeVal2 = DataUtils._makeString(dimMember.getDimMemberID());
                m_rangeVal2Level = DataUtils._makeString(dimMember.getLevelName());
            }

        }

        // Get the attribute name and attribute value
        if(mddim != null) {
            try {
                // An empty or null result returns early; this is the last section, so no other
                // defaults are skipped.
                MDAttribute[] mdAttArray = QueryBuilderUtils.getFilteredAttributes(mddim, errHandler);
                if (mdAttArray == null || mdAttArray.length == 0)
                    return;

                // The first filtered attribute is always the one used.
                m_blnAttributesExist = true;
                m_attributeName = mdAttArray[0].getUniqueID();
                // An attribute with a range dimension takes its value from the first member of
                // that dimension's default hierarchy.
                MDDimension mdRangeDim = mdAttArray[0].getRangeDimension();

                if (mdRangeDim != null) {
                    String strRangeDimID = mdRangeDim.getUniqueID();
                    String strRangeHierID = null;
                    if (mdRangeDim.getDefaultHierarchy() != null)
                        strRangeHierID = mdRangeDim.getDefaultHierarchy().getUniqueID();
                    Vector vAttVal = availableQAU.getValues(strRangeDimID, strRangeHierID, 1, 
                        metadataManager);
                    if (vAttVal != null && vAttVal.size() > 0)
                        m_attributeValue = ((DimensionMember)vAttVal.firstElement()).getDimMemberID();
                } else {
                    // Without a range dimension, the value is looked up from the attribute's
                    // "owner" property and the dimension and hierarchy names.
                    String strDimName = (mddim == null) ? null : mddim.getName();
                    String strHierName = (mdhier == null) ? null : mdhier.getName();
                    m_attributeValue =  QueryBuilderUtils.getAttributeValue(metadataManager, 
                    mdAttArray[0].getStrPropertyValue("owner"), strDimName, strHierName,
                    mdAttArray[0], errHandler);
                }
            } catch(Exception e) {
                // Fields set before the exception, such as the attribute name, keep their values.
                errHandler.error(e, getClass().getName(), "initializeConditions");
            }
        }

    }

    /**
     * Picks the default measures and fetches a QDR for each one. The comparison and numeric pairs
     * are considered only when at least one measure passes the dimension filter.
     */
    private void initializeMeasureDefaults(QueryAccess queryAccess, MetadataManager metadataManager,
        String dimensionID, ErrorHandler errHandler) {
            Vector vCmpMeasures = null;
            Vector vNumMeasures = null;
            Vector vMeasuresFilteredByDim = null;
            // Restricts the query's measure IDs to those usable with this dimension.
            vMeasuresFilteredByDim = QueryBuilderUtils.getFilteredMeasures(metadataManager,
                QueryBuilderUtils.getMeasureIDs(queryAccess), dimensionID, null, -1, errHandler);

        if(vMeasuresFilteredByDim != null && vMeasuresFilteredByDim.isEmpty() == false) {
            // Initialize the measure of the current Step.
            m_mdMeasure1 = (MDMeasure)vMeasuresFilteredByDim.elementAt(0);
            m_measure1 = m_mdMeasure1.getUniqueID();

            // Get 2 measures for comparison of the current Step.
            vCmpMeasures = QueryBuilderUtils.getComparisonMeasures(vMeasuresFilteredByDim, null);
            vNumMeasures = QueryBuilderUtils.getComparisonMeasures(vMeasuresFilteredByDim, 
                QueryBuilderUtils.getValidDataTypes("Integer"));
        }


        // Any count other than exactly two leaves the comparison fields null, so
        // getTwoMeasNumStep(id, errHandler) then returns null.
        if(vCmpMeasures != null && vCmpMeasures.size() == 2) {
            // Initialize the two measures for comparison of the current Step.
            m_mdCmpMeasure1 = (MDMeasure)vCmpMeasures.elementAt(0);
            m_cmpMeasure1 = m_mdCmpMeasure1.getUniqueID();

            m_mdCmpMeasure2 = (MDMeasure)vCmpMeasures.elementAt(1);
            m_cmpMeasure2 = m_mdCmpMeasure2.getUniqueID();
        }


        // The same exactly-two rule applies to the numeric pair; with any other count, all
        // numeric-measure getters return null.
        if(vNumMeasures != null && vNumMeasures.size() == 2) {
            // Initialize the numeric measures of the current Step.
            m_mdNumMeasure1 = (MDMeasure)vNumMeasures.elementAt(0);
            m_numMeasure1 = m_mdNumMeasure1.getUniqueID();

            m_mdNumMeasure2 = (MDMeasure)vNumMeasures.elementAt(1);
            m_numMeasure2 = m_mdNumMeasure2.getUniqueID();
        }

        if(m_measure1 != null) {
            // Each QDR is requested from the query access for the measure under the "dimName" key.
            m_qdr1 = queryAccess.getQDR(m_measure1, null, "dimName");
        }

        if(m_cmpMeasure1 != null) {
            m_cmpQdr1 = queryAccess.getQDR(m_cmpMeasure1, null, "dimName");
        }

        if(m_cmpMeasure2 != null) {
            m_cmpQdr2 = queryAccess.getQDR(m_cmpMeasure2, null, "dimName");
        }

        if(m_numMeasure1 != null) {
            m_numQdr1 = queryAccess.getQDR(m_numMeasure1, null, "dimName");
        }

        if(m_numMeasure2 != null) {
            m_numQdr2 = queryAccess.getQDR(m_numMeasure2, null, "dimName");
        }

    }

}
