/*
 * Builds index calc steps whose operands are a time-dimension QDR and, on the measure dimension, a
 * QDR that pins the operand measure together with a default member for each of that measure's
 * dimensions. createRelationshipIndexStep registers the new step in the context before filling it,
 * because getOperandMeasure and the step-dimension lookup read the step back through
 * context.getCalcStep(). Each default member is the first entry of the member list fetched for a
 * dimension's hierarchy. The getOlapQDRMember overloads read one dimension's member back out of a
 * step's time or dimension-member operand.
 */
package oracle.dss.thin.beans.calcBuilder.model;

import java.util.Enumeration;
import java.util.List;

import oracle.dss.datautil.DimensionMember;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipIndexStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

public class RelationshipIndexModel extends BaseTimeCalcModel
{
    public RelationshipIndexModel()
    {
        super();
    }

    /**
     * RelationshipIndexModel constructor.
     * Sets specified context to the calc model.
     *
     * @param context the CalcCustomizerContext describes the environment.
     */
    public RelationshipIndexModel(CalcCustomizerContext context)
    {
        super(context);
    }

    /**
     * Creates a RelationshipIndexStep with appropriate configuration for a current customizer
     * context.
     *
     * @return A RelationshipIndexStep with configuration ready to be used by a calc step.
     * @param initialStep  The calc step providing the initial values, may be null.
     */
    public RelationshipIndexStep createRelationshipIndexStep(CalcStep initialStep) throws ThinException
    {
        CalcCustomizerContext aContext = getCalcCustomizerContext();
        RelationshipIndexStep aRelationshipIndexStep = new RelationshipIndexStep();
        aRelationshipIndexStep.setType(CalcStep.CALCTYPE_INDEX);
        aRelationshipIndexStep.setDimension(aContext.getDimension());
        // The step must be the context's current step before the populate calls run:
        // getOperandMeasure reads the operand of context.getCalcStep(), so registering it later
        // would build the default member QDR from whatever step the context held before.
        aContext._setCalcStep(aRelationshipIndexStep);
        try
        {
            populateOperandTimeDimMember(aContext, aRelationshipIndexStep, initialStep);
        }
        catch (MetadataManagerException exc)
        {
            aContext.getErrorHandler().error(exc, "RelationshipIndexTemplate", "createRelationshipIndexStep()");
            throw new ThinException(exc.getMessage(), exc);
        }
        try
        {
            populateQDROperand(aContext, aRelationshipIndexStep);
        }
        catch (MetadataManagerException exc)
        {
            aContext.getErrorHandler().error(exc, "RelationshipIndexTemplate", "createRelationshipIndexStep()");
            throw new ThinException(exc.getMessage(), exc);
        }
        // The dimension-member operand is filled only after the operands are updated, since
        // populateOperandDimMember checks newStep.getOperand() and derives the measure from the
        // step's operand; passing true leaves the step dimension out of the resulting QDR.
        updateOperands(aContext, aRelationshipIndexStep, initialStep);

        try
        {
            populateOperandDimMember(aContext, aRelationshipIndexStep, initialStep, true);
        }
        catch (MetadataManagerException exc)
        {
            aContext.getErrorHandler().error(exc, "RelationshipIndexTemplate", "createRelationshipIndexStep()");
            throw new ThinException(exc.getMessage(), exc);
        }
        setNumberFormatDefault(aContext, aRelationshipIndexStep);
        return aRelationshipIndexStep;
    }
    
    /**
     * Returns a QDR holding the operand measure and the default member of each of the
     * measure's dimensions, optionally skipping the step dimension.
     */
    public OlapQDR getDefaultQDR(CalcCustomizerContext aContext, boolean ignoreStepDim) throws MetadataManagerException
    {
        String measureDimensionID = getMeasureDimensionID();
        // The QDR is keyed on the measure dimension; if no operand measure is found, it is
        // returned holding no dimension-member pairs.
        OlapQDR qdr = new OlapQDR(measureDimensionID);

        String measureID = getOperandMeasure(aContext);
        if (measureID != null)
        {
            MDMeasure measure = null;
            measure = aContext.getMetadataManager().getMeasureByUniqueID(measureID);
            if (measure != null)
            {
                // The operand measure itself becomes the measure-dimension member, so the QDR
                // addresses that measure's data.
                qdr.addDimMemberPair(measureDimensionID, 
                                     new oracle.dss.selection.OlapQDRMember(measureID) );
                MDDimension[] measureDims = measure.getDimensions();
                for (int i=0; i < measureDims.length; ++i)
                {
                    String dimID = measureDims[i].getUniqueID();
                    // For example, for a measure dimensioned by Time, Product and Geography with
                    // Product as the step dimension and ignoreStepDim true, the loop adds default
                    // members for Time and Geography only.
                    String stepDimension = getStepDimension(aContext.getCalcStep(), true);
                    //skip step dimension if requested
                    if (!ignoreStepDim || !dimID.equals(stepDimension) )
                    {
                        // Dimensions with no default member, or whose QDR lacks a member for that
                        // dimension, are skipped instead of failing.
                        OlapQDR dimqdr = getDefaultQDR(aContext, dimID);
                        if (dimqdr != null )
                        {
                            OlapQDRMember m = (OlapQDRMember)dimqdr.getDimMember(dimID);
                            if (m != null)
                            {
                                qdr.addDimMemberPair(dimID,m);
                            }
                        }
                    }
                }
            }
        }

        return qdr;
    }

    /**
     * Returns default QDR for given dimension. 
     */
    public OlapQDR getDefaultQDR(CalcCustomizerContext aContext, String dimension) throws MetadataManagerException
    {
        OlapQDR qdr = null;
        
        DimensionMember dm = null;

        if (dimension != null)
        {
            // Without a context the fetch limit falls back to the MAX_CHOICE_OPERANDS constant.
            int maxChoiceOperands = (aContext != null ? aContext.getMaxOperandCount(dimension)
                    : CalcCustomizerContext.MAX_CHOICE_OPERANDS);
            String hie = getHierarchyID(aContext, dimension);

            // Only the first fetched member is used as the default; the limit merely bounds how
            // many members are requested.
            List dimMembers = getOperands(dimension, hie, maxChoiceOperands);
            if (dimMembers != null && dimMembers.size() > 0)
            {
                dm = (DimensionMember)dimMembers.get(0);
            }

            if (dm != null)
            {
                // The QDR records the member's level and the hierarchy used for the lookup, not
                // just the member ID.
                qdr = new OlapQDR(getMeasureDimensionID(), 
                                  dimension, dm.getDimMemberID(),
                                  hie, dm.getLevelID());
            }
        }

        // Null when the dimension is null or the member list is empty or null, which callers test
        // for.
        return qdr;
    }

    /**
     * Returns operand QDR
     */
    public OlapQDRMember getOlapQDRMember(CalcStep calcStep, String dimension)
    {
        OlapQDRMember operandQDRMember = null;
        if (calcStep != null)
        {           
            // The time-member operand is searched first; the dimension-member operand is consulted
            // only when the time operand has no member for the requested dimension.
            CalcValue value = calcStep.getOperandTimeDimMember();
            if (value != null)
            {
                operandQDRMember = getOlapQDRMember(value.getValueOlapQDR(),dimension);
            }

            if (operandQDRMember == null)
            {
                value = calcStep.getOperandDimMember();
                if (value != null)
                {
                    operandQDRMember = getOlapQDRMember(value.getValueOlapQDR(), dimension);
                }
            }
        }
        return operandQDRMember;
    }
     
    public OlapQDRMember getOlapQDRMember(OlapQDR qdr, String dimension)
    {
        OlapQDRMember qdrMember = null;
        if (qdr != null)
        {
            // Walking the QDR's dimensions first makes the lookup return null for a dimension the
            // QDR does not contain; a null dimension never matches.
            for (Enumeration enumDim = qdr.getDimensions(); enumDim.hasMoreElements(); )
            {
                String searchedDimension = (String) enumDim.nextElement();
                if (searchedDimension != null && searchedDimension.equals(dimension))
                {
                    qdrMember = (OlapQDRMember) qdr.getDimMember(dimension);
                    break;
                }
            }
        }
        return qdrMember;
    }

    
    /**
     * Returns the prefix string for keys to lookup localized messages.
     */
    public String getResourcePrefix()
    {
        return "Index";
    }

    protected OlapQDR getDefaultTimeQDR(CalcCustomizerContext context) throws MetadataManagerException
    {
        OlapQDR operandQDR = null;
        
        String timeDim = null;
        // Only the first listed time dimension supplies the default; with no time dimensions the
        // result is null.
        List dims = getTimeDimensions();
        if (dims != null && dims.size()> 0)
        {
            timeDim = (String)dims.get(0);
        }
        
        if (timeDim != null )
        {
            operandQDR = getDefaultQDR(context,timeDim);
        }
        return operandQDR;
    }

    /**
     * Returns the descriptive text to be set as a default label
     */
    protected String[] getDescriptionParams()
    {
        String dim = this.getCalcCustomizerContext().getDimensionLabel();
        return new String[]
        {dim};
    }

    private void populateOperandDimMember(CalcCustomizerContext context, CalcStep newStep, CalcStep initialStep, 
            boolean ignoreStepDim) throws MetadataManagerException 
    {
        CalcValue value = null;

        if (initialStep != null && initialStep.getOperandDimMember() != null)
        {
        }

        // A default member QDR is built only on the measure dimension and only once the step has
        // an operand; otherwise the step's dimension-member operand is set to null.
        if (value == null && isMeasureDimension() && newStep.getOperand() != null)
        {
            OlapQDR operandQDR = getDefaultQDR(context, ignoreStepDim);
            value = new CalcValue(operandQDR);
        }

        if (newStep != null)
        {
            newStep.setOperandDimMember(value);
        }
    }

    private void populateOperandTimeDimMember(CalcCustomizerContext context, CalcStep newStep, CalcStep initialStep) 
    throws MetadataManagerException
    {
        CalcValue value = null;

        if (initialStep != null && initialStep.getOperandTimeDimMember() != null)
        {
        }

        if (value == null)
        {
            OlapQDR operandQDR = getDefaultTimeQDR(context);
            // When no time dimension is available the CalcValue wraps a null QDR.
            value = new CalcValue(operandQDR);
        }

        if (newStep != null)
        {
            newStep.setOperandTimeDimMember(value);
        }
    }

    private String getOperandMeasure(CalcCustomizerContext context)
    {
        String measureID = null;
        
        if (context != null)
        {
            CalcStep calcStep = context.getCalcStep();
            // On the measure dimension the operand's dimension member is the measure's unique ID,
            // which getDefaultQDR passes to getMeasureByUniqueID; on other dimensions no measure
            // is returned.
            if (calcStep != null && isMeasureDimension())
            {
                CalcValue operandValue = calcStep.getOperand();
                if (operandValue != null)
                {
                    measureID = operandValue.getValueDimensionMember(); 
                }
            }
        }

        return measureID;
    }

}
