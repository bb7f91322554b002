/*
 * Applies a submitted request to a RelationshipIndexStep, which holds a time dimension member, a
 * first operand, an index measure and a QDR of dimension members. processComponentInput first
 * resolves the time dimension member. It then checks whether the index measure and the submitted
 * operand have equal dimensionality, and applies the operand. Next, applyQDRChanges either resets
 * the QDR to a default or fills it member by member from numbered "bi_qdr" parameters, and the
 * format is applied last. createLOV builds a member list for the dimension named by the prefixed
 * "bi_lovID", and populateComponentMessageData reports errors on the single operand.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import java.util.Enumeration;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.SetUtils;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipIndexStep;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.model.RelationshipIndexModel;

public class RelationshipIndexTemplate extends BaseTimeCalcTemplate
{
    /**
     * Passed with the "bi_lovID" value to getPrefixedValue in createLOV to get the dimension whose
     * member list is shown; being public and non-final, it can be changed by other code.
     */
    static public String DIMENSION_PREFIX = "d";

    public RelationshipIndexTemplate()
    {
        super("ri");
        m_calcModel = new RelationshipIndexModel();
    }

    public RelationshipIndexModel getRelationshipIndexModel()
    {
        return (RelationshipIndexModel)getCalcModel();
    }

    /*
     * This is the method invoked to get / set the values.
     */
    public void processComponentInput(QueryParameterProvider params) throws ThinException
    {
        if (!(getCalcCustomizerContext().getCalcStep() instanceof RelationshipIndexStep)) 
            return;
        
        String eventOrigin = getEventOrigin();
        
        // Check if this component is submitting. If not, we should not get / set values
        if (params.getQueryParameter("bi_pi" + eventOrigin) == null) 
            return;
        
        RelationshipIndexStep step = (RelationshipIndexStep)getCalcCustomizerContext().getCalcStep();
        
        // The dimension currently held by the step's time member is read first, so that a
        // submission naming the same dimension can be told apart from a switch to another one.
        OlapQDR olapQDR = CalcUtils.getOlapQDRFromCalcValue(step.getOperandTimeDimMember());
        String currDimID = CalcUtils.getDimensionFromOlapQDR(olapQDR);

        // Apply the time dimension member
        String parameterID = "bi_td" + eventOrigin;
        String timeDimensionParam = params.getQueryParameter(parameterID);
        boolean applyDefaultDimension = true;
        // Only a value with the "md_" prefix counts; for example "md_TIME" gives "TIME". A missing
        // or unprefixed value leaves applyDefaultDimension true, so a default member is built for
        // the step's current time dimension.
        if (timeDimensionParam != null && (timeDimensionParam.startsWith("md_"))) {
            String timeDimensionID = timeDimensionParam.substring("md_".length());
            // An unchanged time dimension keeps the chosen member, a new one gets the default
            if (timeDimensionID.equals(currDimID)) 
                applyDefaultDimension = false;
            currDimID = timeDimensionID;
        }

        CalcValue cv = null;
        // A metadata error while building the default is wrapped in ThinException without going
        // through the error handler, unlike the QDR step further down.
        if (applyDefaultDimension) {
            try {
                cv = new CalcValue(getRelationshipIndexModel().getDefaultQDR(getCalcCustomizerContext(), currDimID));
            }
            catch(MetadataManagerException ex) {
                throw new ThinException(ex.getMessage(), ex);
            }
        }
        else {
            // An absent or empty member parameter leaves cv null, so setOperandTimeDimMember below
            // clears the step's time member.
            parameterID = "bi_tdm" + eventOrigin;
            String qdmString = getMemberParameter(params, parameterID);
            if (qdmString != null && qdmString.length() > 0) {
                try {
                    cv = CalcUtils.getOperandCalcValue(getCalcModel().getMeasureDimensionID(), currDimID, qdmString);
                }
                catch(MetadataManagerException ex) {
                    throw new ThinException(ex.getMessage(), ex);
                }
            }
        }

        step.setOperandTimeDimMember(cv);

        // Dimensionality is compared before applyOperand0 runs, and the request is passed so
        // getOperand0 can read the submitted operand rather than only what the step held before.
        boolean equalDimensionality = isDimensionalityEqual(getCalcCustomizerContext().getMetadataManager(), step, params, eventOrigin);
        
        applyOperand0(params, eventOrigin, step);

        try {
            // When the dimensionalities differ, applyQDRChanges replaces the QDR with the model's
            // default instead of editing it.
            applyQDRChanges(params, eventOrigin, step, getCalcModel().getMeasureDimensionID(), equalDimensionality);
        }
        catch(MetadataManagerException ex) {
            getErrorHandler().error(ex, this.getClass().getName(), "processInput()");
            throw new ThinException(ex.getMessage(), ex);
        }

        applyFormat(params, eventOrigin, step);
    }
    
    public UINode getContentUINode(RenderingContext context)
    {
       return (new RelationshipIndexTemplateBean(this));
    }

    public ChildThinBeanUI createLOV(QueryParameterProvider params) throws ThinException
    {
        String lovName = null;
        DimensionMember curMember = null;

        lovName = params.getQueryParameter("bi_lovID");
        lovName = getPrefixedValue(DIMENSION_PREFIX, lovName);
        
        CalcStep calcStep = getCalcCustomizerContext().getCalcStep();
        // The member list opens at the member the step's QDR holds for the requested dimension;
        // when there is none, or it cannot be converted, the base list is built instead.
        OlapQDRMember currOlapQDRMember = getRelationshipIndexModel().getOlapQDRMember(calcStep, lovName);
        if (currOlapQDRMember != null) 
            curMember = CalcUtils.olapQDRMember2DimensionMember(currOlapQDRMember, null);
        
        if (curMember != null)
            return (createMemberLOV(lovName, null, curMember));

        return (super.createLOV(params));
    }
    
    public void applyQDRChanges(QueryParameterProvider params, String eventOrigin, RelationshipIndexStep step, String measureDimensionID, boolean equalDimensionality) throws ThinException, MetadataManagerException
    {
        OlapQDR olapQDR = null;

        // Unequal dimensionality resets the operand QDR to the model's default and reads no
        // "bi_qdr" parameters at all.
        if (!equalDimensionality) {
            getDefaultQDR(step);
            return;
        }

        String prefixedName = "bi_qdr";
        
        CalcValue cv = step.getOperandDimMember();
        if (cv != null) 
            olapQDR = cv.getValueOlapQDR();

        // Without a QDR on the step there are no dimensions to walk, so nothing changes.
        if ((olapQDR == null) || (prefixedName == null)) 
            return;
        
        String qdmString = null;
        String dimName = step.getDimension();
        int currLov = 0;
        // Each QDR dimension other than the measure dimension and the step's own dimension gets a
        // numbered parameter in walk order. For example, with dimensions measure, A, step
        // dimension and B, A reads "bi_qdr"+origin+"0" and B reads "bi_qdr"+origin+"1". The
        // counter advances even when a parameter is missing, so numbering follows the QDR order
        // rather than what was submitted.
        Enumeration dimIDs = olapQDR.getDimensions();
        while (dimIDs.hasMoreElements()) {
            String dimID = (String)dimIDs.nextElement();
            if ((dimID == null) || (dimID.equals(measureDimensionID)) || (dimID.equals(dimName)))
                continue;

            //For the dimension, get the selected member
  
            prefixedName = "bi_qdr" + eventOrigin + currLov;
            qdmString = getMemberParameter(params, prefixedName);
            currLov += 1;
            if (qdmString == null) 
                continue;

            // If the QDMString corresponds to a MasterID or a MemberID, create
            // a DimensionMember
            DimensionMember dimM = null;
            // A member string that fails to parse is rethrown as ThinException, ending the walk
            // after earlier dimensions have already been added to the QDR.
            try {
                dimM = DimensionMember.getDimensionMember(qdmString);
            }
            catch(Exception iae) {
                throw new ThinException(iae.getMessage(), iae);
            }
  
            String dimMemberID = dimM.getDimMemberID();
            OlapQDRMember qdrm = null;
            // A member string without a member ID yields an OlapQDRMember built with 1; otherwise
            // the DimensionMember is converted, and the result is paired with the dimension on the
            // QDR read from the step.
            if ((dimMemberID == null) || (dimMemberID.length() == 0))
                qdrm = new OlapQDRMember(1);
            else 
                qdrm = CalcUtils.dimensionMember2OlapQDRMember(dimM);
            
            olapQDR.addDimMemberPair(dimID, qdrm);
        }

        return;
    }

    protected boolean isDimensionalityEqual(MetadataManagerServices mmServices, RelationshipIndexStep step, QueryParameterProvider params, String eventOrigin) throws ThinException
    {
        DimensionMember dim = null;
        String operandDimMemID = null;
        String indexMeasureID = null;
        boolean isEqual = false;

        // A null step always yields false; a missing index measure or operand leaves its ID null,
        // and SetUtils decides what null IDs compare as.
        if (step == null) 
            return isEqual;

        CalcValue indexMeasureVal = step.getIndexMeasure();
        if (indexMeasureVal != null) 
            indexMeasureID = DataUtils.getOperandValue(indexMeasureVal);

        dim = getOperand0(params, eventOrigin);
        
        if (dim != null)
            operandDimMemID = dim.getDimMemberID();
        
        isEqual = SetUtils.isDimensionalityEqual(mmServices, indexMeasureID, operandDimMemID);

        return isEqual;
    }

    protected void getDefaultQDR(RelationshipIndexStep step) throws MetadataManagerException
    {
        if (step == null) 
            return;

        // The model builds the default QDR with true as its second argument; a null result leaves
        // the step's current operand member untouched.
        OlapQDR olapQDR = ((RelationshipIndexModel)getCalcModel()).getDefaultQDR(getCalcCustomizerContext(), true);
        if (olapQDR != null) 
            step.setOperandDimMember(new CalcValue(olapQDR));
    }

    protected void populateComponentMessageData(RenderingContext context, BIMessageData data)
    {
        super.populateComponentMessageData(context, data);
        
        if (getCalcCustomizerContext().getCalcStep() instanceof RelationshipIndexStep) {
            RelationshipIndexStep step = (RelationshipIndexStep)getCalcCustomizerContext().getCalcStep();
            Vector operands = new Vector(1);
    
            // Only a non-null operand is checked, so a step without an operand passes an empty
            // vector.
            CalcValue v = step.getOperand();
            if (v != null) 
                operands.add(v);
                
            addOperandErrors(operands, data, "OneOperand");
        }
    }

}
