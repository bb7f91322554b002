package oracle.dss.thin.beans.calcBuilder.model;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.HierarchyRefStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**
 * Model for hierarchy reference steps. It builds the step and offers every dimension except the
 * current one as a choice.
 */
public class HierarchyRefModel extends BaseCalcModel
{
    public HierarchyRefModel()
    {
        super();
    }

    /**
     * HierarchyRefModel constructor.
     * Sets specified context to the calc model.
     *
     * @param aContext the CalcCustomizerContext describes the environment.
     */
    public HierarchyRefModel(CalcCustomizerContext aContext)
    {
        super(aContext);
    }

    /**
     * Creates a HierarchyRefStep with appropriate configuration for a current customizer
     * context.
     *
     * @return A HierarchyRefStep with configuration ready to be used by a calc step.
     * @param initialStep  The calc step providing the initial values, may be null.
     */
    public HierarchyRefStep createHierarchyRefStep(CalcStep initialStep) throws ThinException
    {
        CalcCustomizerContext aContext = getCalcCustomizerContext();
        HierarchyRefStep aHierarchyRef = new HierarchyRefStep();
        aHierarchyRef.setType(CalcStep.CALCTYPE_HIERREF);
        try
        {
            populateQDROperand(aContext, aHierarchyRef);
        }
        catch (MetadataManagerException exc)
        {
            aContext.getErrorHandler().error(exc, "HierarchyRefTemplate", "createHierarchyRefStep()");
            throw new ThinException(exc.getMessage(), exc);
        }
        updateOperands(aContext, aHierarchyRef, initialStep);

        // The step gets its dimension and is registered on the context before the populate calls
        // below, so the context already refers to this new step while they run.
        aHierarchyRef.setDimension(aContext.getDimension());
        aContext._setCalcStep(aHierarchyRef);
        try
        {
            populateDimension(aContext, aHierarchyRef, initialStep, false);
            populateHierarchy(aContext, aHierarchyRef, initialStep, false);
            populateLevel(aContext, aHierarchyRef, initialStep, false);
            populateDimensionMember(aContext, aHierarchyRef, initialStep, false);
        }
        catch (MetadataManagerException exc)
        {
            // Each metadata failure goes to the error handler first, then is rethrown as a
            // ThinException that keeps the original as its cause.
            aContext.getErrorHandler().error(exc, "HierarchyRefTemplate", "createHierarchyRefStep()");
            throw new ThinException(exc.getMessage(), exc);
        }
        // The member type is set after the dimension member is populated. A null initial step
        // leaves it at MEMBERTYPE_LEVEL.
        populateHierReferenceMemberType(aHierarchyRef, initialStep);
        setNumberFormatDefault(aContext, aHierarchyRef);
        return aHierarchyRef;
    }


    /**
     * Sets the member type operand on the step and returns true only when the type chosen is
     * MEMBERTYPE_DIMMEMBER. A null initial step, or one without a member type, gets
     * MEMBERTYPE_LEVEL.
     */
    public static boolean populateHierReferenceMemberType(CalcStep aHierReferenceStep, CalcStep initialStep)
    {
        String memberTypeValue = "MEMBERTYPE_LEVEL";

        if ((initialStep != null) && (initialStep.getOperandMemberType() != null))
        {
            String initialMemberType = initialStep.getOperandMemberType().getValueString();

            // Keep the initial member type if it is a parent, level, total or dimension member;
            // any other type defaults to the level member type.
            if (initialMemberType.equals("MEMBERTYPE_PARENT") || initialMemberType.equals("MEMBERTYPE_LEVEL")
                    || initialMemberType.equals("MEMBERTYPE_TOTAL") || initialMemberType.equals("MEMBERTYPE_DIMMEMBER"))
            {
                memberTypeValue = initialMemberType;
            }
        }

        aHierReferenceStep.setOperandMemberType(new CalcValue(memberTypeValue));
        return memberTypeValue.equals("MEMBERTYPE_DIMMEMBER");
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
        return "HierarchyRef";
    }

    /**
     * Returns all dimensions except the current one, with the measure dimension appended
     * when it is not the current dimension.
     */
    public String[] getDimensions() throws MetadataManagerException
    {
        // Example: super returns {A, B}, the current dimension is B and the measure dimension is
        // M, so the result is {A, M}. When the current dimension is M, the result is {A}.
        String[] dims = super.getDimensions();
        String curDimension = getCalcCustomizerContext().getDimension();
        String measureDimension = getMeasureDimension().getUniqueID();
        List allDimensions = new ArrayList();
        for (int i = 0; i < dims.length; i++)
        {
            if (!dims[i].equals(curDimension))
            {
                allDimensions.add(dims[i]);
            }
        }
        // The measure dimension is appended last, so it always follows the other dimensions.
        if (!curDimension.equals(measureDimension))
        {
            allDimensions.add(measureDimension);
        }
        return (String[]) allDimensions.toArray(new String[allDimensions.size()]);
    }

}
