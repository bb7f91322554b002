package oracle.dss.thin.beans.calcBuilder.model;

import java.util.List;

import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.ProportionStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;

/**
 * ProportionModel contains all model logic necessary for manipulation of related
 * metadata objects.
 *
 */
public class ProportionModel extends BaseCalcModel
{
    /**
     * The *_NOTINCLUDED values are the "not included" forms of the member types.
     * getNotIncludedMemberType and getIncludedMemberType map each pair in both directions, and
     * "empty" pairs with "emptyNI".
     */
    public static final String MEMBERTYPE_NOTDEFINED = "empty";
    public static final String MEMBERTYPE_NOTDEFINED_NOTINCLUDED = "emptyNI";
    public static final String MEMBERTYPE_LEVEL_NOTINCLUDED = "levelNotIncluded";
    public static final String MEMBERTYPE_DIMMEMBER_NOTINCLUDED = "memberNotIncluded";
    public static final String MEMBERTYPE_PARENT_NOTINCLUDED = "parentNotIncluded";
    public static final String MEMBERTYPE_TOTAL_NOTINCLUDED = "totalNotIncluded";

    public ProportionModel()
    {
        super();
    }

    /**
     * ProportionModel constructor.
     * Sets specified context to the calc model.
     *
     * @param context the CalcCustomizerContext describes the environment.
     */
    public ProportionModel(CalcCustomizerContext context)
    {
        super(context);
    }

    /**
     * On the measure dimension, a measure named by a dimension member operand of the current step
     * narrows the list to that single measure. Otherwise, or when no such measure is found, the
     * inherited filtered list is used.
     */
    protected MDMeasure[] getFilteredMDMeasures() throws MetadataManagerException
    {
        MDMeasure[] list = null;
        CalcCustomizerContext aContext = getCalcCustomizerContext();

        if (isMeasureDimension())
        {
            list = getQDRFilteredMDMeasures(aContext);
        }
        if (list == null)
        {
            list = super.getFilteredMDMeasures();
        }

        return list;
    }
    
    /**
     * Returns whether the measures of this step are restricted by a dimension member
     * operand of the current calc step.
     */
    public boolean isQDRFilteredMDMeasures(CalcCustomizerContext aContext) 
    throws MetadataManagerException {

        // This runs the same lookup as the filter, so a metadata failure propagates instead of
        // giving false.
        if(isMeasureDimension() && getQDRFilteredMDMeasures(aContext)!=null )
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Returns the measure referenced by a dimension member operand of the current calc
     * step, or null if there is none.
     */
    private MDMeasure[] getQDRFilteredMDMeasures(CalcCustomizerContext aContext) throws MetadataManagerException
    {
        MDMeasure[] list = null;

        CalcStep initialStep = aContext.getCalcStep();

        if (initialStep != null)
        {
            List operands = null;
            List types = null;
            if (initialStep.getOperandBases() != null)
            {
                operands = initialStep.getOperandBases().getValueList();
            }
            if (initialStep.getOperandMemberTypes() != null)
            {
                types = initialStep.getOperandMemberTypes().getValueList();
            }

            if (operands != null)
            {
                // Every operand is scanned, and a later match replaces an earlier one. The last
                // dimension member operand that resolves to a measure wins.
                for (int i = 0; i < operands.size(); i++)
                {
                    CalcValue aValue = (CalcValue) operands.get(i);
                    if (aValue != null)
                    {
                        OlapQDR qdr = aValue.getValueOlapQDR();
                        if (qdr != null)
                        {
                            // This is the member of the current dimension in the operand's QDR. It
                            // is looked up as a measure only when the operand's member type is a
                            // dimension member.
                            String intersection = CalcUtils.getOlapQDRMemberID(aContext.getDimension(), qdr);
                            if (intersection != null && types != null)
                            {
                                // Member types are matched to operands by index, so the types list
                                // must be at least as long as the operand list.
                                CalcValue valMemberType = (CalcValue) types.get(i);
                                //handle cases based on memberType not valueType
                                if (valMemberType.getValueString().equals("MEMBERTYPE_DIMMEMBER"))
                                {
                                    MDMeasure qdrMdMeasure = aContext.getMetadataManager().getMeasureByUniqueID(intersection);
                                    if (qdrMdMeasure != null)
                                    {
                                        // A member ID the metadata manager cannot resolve leaves
                                        // any earlier result in place.
                                        list = new MDMeasure[] {qdrMdMeasure};
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    public String[] getDimensions() throws MetadataManagerException
    {
        // The measure dimension comes first, followed by the dimensions from super.
        String[] dims = super.getDimensions();
        String[] allDims = null;

        // The result is one longer than the inherited array and nothing is removed. Example: super
        // returns {A, B} with measure dimension M, giving {M, A, B}.
        allDims = new String[dims.length + 1];
        allDims[0] = getMeasureDimension().getUniqueID();
        for (int i = 1; i < dims.length + 1; i++)
        {
            allDims[i] = dims[i - 1];
        }

        return allDims;
    }

    /**
     * Creates proportion calc step based on current calc model context.
     */
    public ProportionStep createProportionStep(CalcStep initialStep) throws ThinException
    {
        CalcCustomizerContext aContext = getCalcCustomizerContext();
        ProportionStep proportionStep = new ProportionStep();
        // Unlike the rank and hierarchy reference builders, this step gets no dimension, hierarchy
        // or member populates. It only gets the QDR operand, the operands from the initial step
        // and the number format.
        proportionStep.setType(CalcStep.CALCTYPE_PROPORTION);
        try
        {
            populateQDROperand(aContext, proportionStep);
        }
        catch (MetadataManagerException exc)
        {
            // The metadata failure is reported to the error handler before being wrapped, and it
            // is kept as the cause.
            aContext.getErrorHandler().error(exc, "ProportionTemplate", "createProportionStep()");
            throw new ThinException(exc.getMessage(), exc);
        }
        updateOperands(aContext, proportionStep, initialStep);

        // Set the default number format if applicable
        setNumberFormatDefault(aContext, proportionStep);

        return proportionStep;
    }

    /**
     * For proportion calculation returns the "not included" variant of the given member
     * type. If given type doesn't accept this modifier - returns original type
     */
    public String getNotIncludedMemberType(String memberType)
    {
        // Null and unrecognised types come back unchanged, so an already converted value stays as
        // it is. Example: MEMBERTYPE_LEVEL becomes levelNotIncluded, and calling again leaves
        // levelNotIncluded.
        if (memberType != null)
        {
            if (memberType.equals("MEMBERTYPE_LEVEL"))
            {
                memberType = MEMBERTYPE_LEVEL_NOTINCLUDED;
            }
            else if (memberType.equals("MEMBERTYPE_DIMMEMBER"))
            {
                memberType = MEMBERTYPE_DIMMEMBER_NOTINCLUDED;
            }
            else if (memberType.equals("MEMBERTYPE_PARENT"))
            {
                memberType = MEMBERTYPE_PARENT_NOTINCLUDED;
            }
            else if (memberType.equals("MEMBERTYPE_TOTAL"))
            {
                memberType = MEMBERTYPE_TOTAL_NOTINCLUDED;
            }
            else if (memberType.equals(MEMBERTYPE_NOTDEFINED))
            {
                memberType = MEMBERTYPE_NOTDEFINED_NOTINCLUDED;
            }
        }
        return memberType;
    }

    /**
     * For proportion calculation determines whether given member type indicates "not
     * included" and gets the member type without this indication.
     */
    public String getIncludedMemberType(String memberType)
    {
        // This is the inverse of getNotIncludedMemberType. Plain types, null and unknown strings
        // come back unchanged, so levelNotIncluded gives MEMBERTYPE_LEVEL, and MEMBERTYPE_LEVEL
        // stays as it is.
        if (memberType != null)
        {
            if (memberType.equals(MEMBERTYPE_LEVEL_NOTINCLUDED))
            {
                memberType = "MEMBERTYPE_LEVEL";
            }
            else if (memberType.equals(MEMBERTYPE_DIMMEMBER_NOTINCLUDED))
            {
                memberType = "MEMBERTYPE_DIMMEMBER";
            }
            else if (memberType.equals(MEMBERTYPE_PARENT_NOTINCLUDED))
            {
                memberType = "MEMBERTYPE_PARENT";
            }
            else if (memberType.equals(MEMBERTYPE_TOTAL_NOTINCLUDED))
            {
                memberType = "MEMBERTYPE_TOTAL";
            }
            else if (memberType.equals(MEMBERTYPE_NOTDEFINED_NOTINCLUDED))
            {
                memberType = MEMBERTYPE_NOTDEFINED;
            }
        }
        return memberType;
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

    /**
     * Returns the prefix string for keys to lookup localized messages.
     */
    public String getResourcePrefix()
    {
        return "Proportion";
    }
}
