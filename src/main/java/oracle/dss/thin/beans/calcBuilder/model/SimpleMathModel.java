package oracle.dss.thin.beans.calcBuilder.model;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;

/**
 * The SimpleMathModel class extends <code>BaseSimpleMathModel</code> and
 * provides the calculation object model for the following calculation types:
 * <ul>
 * <li>CalcStep.CALCSTEP_ABS</li>
 * <li>CalcStep.CALCSTEP_REMAINDER</li>
 * <li>CalcStep.CALCSTEP_EXPONENT</li>
 * <li>CalcStep.CALCSTEP_SIMPLEMATH</li>
 * </ul>
 */
public class SimpleMathModel extends BaseSimpleMathModel {

    public SimpleMathModel() {
    }

    public SimpleMathModel(CalcCustomizerContext calcContext) {
        super(calcContext);
    }

    /**
     * Creates the absoluteValue CalcStep instance that represents a particular
     * absolute value calculation. This instance is then used by the active
     * calcStep dialog to specify a particular calculation.
     * 
     * @param awModel the <code>CalcStep</code> representing the particular
     *                absolute value calculation to configure, or <code>null</code>
     *                if creating a new calculation.
     * 
     * @return the <code>SimpleMathCalcStep</code> instance that represents
     *         the particular absolute value calculation to configure.
     * 
     * @exception ThinException
     */
    public SimpleMathCalcStep createAbsoluteValueCalcStep(CalcStep awModel) throws ThinException {

        // This context is used only for operand population, error reporting and format; the
        // operator is set without it.
        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        SimpleMathCalcStep absoluteValue = new SimpleMathCalcStep();

        // operator type
        absoluteValue.setType(CalcStep.CALCTYPE_ABS);

        // operator
        populateOperandOperator(calcContext, absoluteValue, "ABS");

        // operand
        try {
            // Absolute value takes a single QDR operand.
            populateQDROperand(calcContext, absoluteValue);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "SimpleMathTemplate", "createAbsoluteValueCalcStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        // Only index 0 is copied from awModel, and only when it is a dimension member, because
        // numbers are not accepted here.
        updateSimpleMathOperands(absoluteValue, awModel, 0, 0, true, false);

        // format
        setNumberFormatDefault(calcContext, absoluteValue);

        return absoluteValue;

    }

    /**
     * Creates the remainder CalcStep instance that represents a particular
     * remainder calculation. This instance is then used by the active
     * calcStep dialog to specify a particular calculation.
     * 
     * @param awModel the <code>CalcStep</code> representing the particular
     *                remainder calculation to configure, or <code>null</code>
     *                if creating a new calculation.
     * 
     * @return the <code>SimpleMathCalcStep</code> instance that represents
     *         the particular remainder calculation to configure.
     * 
     * @exception ThinException
     */
    public SimpleMathCalcStep createRemainderCalcStep(CalcStep awModel) throws ThinException {

        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        SimpleMathCalcStep remainderType = new SimpleMathCalcStep();

        // operator type
        remainderType.setType(CalcStep.CALCTYPE_REMAINDER);

        // operator
        populateOperandOperator(calcContext, remainderType, "REMAINDER");

        // operand
        try {
            // Remainder fills two default QDR operands.
            populateQDROperands(calcContext, remainderType);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "SimpleMathTemplate", "createRemainderCalcStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        // Index 0 accepts only a dimension member, while index 1 accepts either a dimension member
        // or a number.
        updateSimpleMathOperands(remainderType, awModel, 0, 0, true, false);
        updateSimpleMathOperands(remainderType, awModel, 1, 1, true, true);

        // format
        setNumberFormatDefault(calcContext, remainderType);

        return remainderType;
    }

    /**
     * Creates the exponent CalcStep instance that represents a particular
     * exponent calculation. This instance is then used by the active
     * calcStep dialog to specify a particular calculation.
     * 
     * @param awModel the <code>CalcStep</code> representing the particular
     *                exponent calculation to configure, or <code>null</code>
     *                if creating a new calculation.
     * 
     * @return the <code>SimpleMathCalcStep</code> instance that represents
     *         the particular exponent calculation to configure.
     * 
     * @exception ThinException
     */
    public SimpleMathCalcStep createExponentCalcStep(CalcStep awModel) throws ThinException {

        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        SimpleMathCalcStep exponent = new SimpleMathCalcStep();

        // operator type
        exponent.setType(CalcStep.CALCTYPE_EXPONENT);

        // operator
        populateOperandOperator(calcContext, exponent, "EXPONENT");

        // operand
        try {
            // Only one default operand is filled, so index 1 exists only if awModel supplies it.
            populateQDROperand(calcContext, exponent);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "SimpleMathTemplate", "createExponentCalcStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        // The base at index 0 must be a dimension member, and the exponent at index 1 must be a
        // number because insertQDR is false.
        updateSimpleMathOperands(exponent, awModel, 0, 0, true, false);
        updateSimpleMathOperands(exponent, awModel, 1, 1, false, true);

        // format
        setNumberFormatDefault(calcContext, exponent);

        return exponent;
    }

    /**
     * Creates the SimpleMathItem CalcStep instance that represents a
     * particular simple math calculation. This instance is then used by
     * the active calcStep dialog to specify a particular calculation.
     * 
     * @param awModel the <code>CalcStep</code> representing the particular
     *                simple math calculation to configure, or <code>null</code>
     *                if creating a new calculation.
     * 
     * @return the <code>SimpleMathCalcStep</code> instance that represents
     *         the particular simple math calculation to configure.
     * 
     * @exception ThinException
     */
    public SimpleMathCalcStep createSimpleMathCalcStep(CalcStep awModel) throws ThinException {

        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        SimpleMathCalcStep simpleMath = new SimpleMathCalcStep();

        // operator type
        simpleMath.setType(CalcStep.CALCTYPE_ADDITION);

        // operator
        populateOperandOperator(calcContext, simpleMath, "ADD");

        // operand
        try {
            populateQDROperands(calcContext, simpleMath);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "SimpleMathTemplate", "createSimpleMathCalcStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        // The operands are copied the same way as for remainder: index 0 takes members only, and
        // index 1 takes members or numbers.
        updateSimpleMathOperands(simpleMath, awModel, 0, 0, true, false);
        updateSimpleMathOperands(simpleMath, awModel, 1, 1, true, true);

        // An existing step of type 200 to 203 keeps its own type and operator list, replacing the
        // ADD default. Any other awModel type leaves type 200 with ADD.
        if (awModel != null) {
            if (isSimpleMathModelCalc(awModel)) {
                simpleMath.setType(awModel.getType());
                simpleMath.setOperandOperators(awModel.getOperandOperators());
            }
        }

        // format
        setNumberFormatDefault(calcContext, simpleMath);

        return simpleMath;
    }

    /**
     * Helper method to determine if a <code>CalcStep</code> represents
     * a simple math calculation.
     * 
     * @param calcStep the <code>CalcStep</code> to check
     * 
     * @return <code>true</code> if it is simple math, <code>false</code>
     *         otherwise
     */
    public static boolean isSimpleMathModelCalc(CalcStep calcStep) {
        // calcStep must not be null. Only types 200 to 203 count, so 204, 206 and 208 return
        // false.
        switch(calcStep.getType()) {
            case CalcStep.CALCTYPE_ADDITION:
            case CalcStep.CALCTYPE_DIVISION:
            case CalcStep.CALCTYPE_MULTIPLICATION:
            case CalcStep.CALCTYPE_SUBTRACTION:
                return true;
        }
        return false;
    }

    /**
     * Gets the String used as the prefix for resource keys for a
     * particular simple math calculation type. These keys are
     * uses to get localized String used within the calculation UI.
     * 
     * @return the resource key prefix to use for the currently configured
     *         simple math calculation type.
     */
    public String getResourcePrefix() {
        // This needs a current step on the context. Types 200 to 203 share one prefix, and any
        // unlisted type returns null.
        switch(getCalcCustomizerContext().getCalcStep().getType()) {
            case CalcStep.CALCTYPE_ADDITION:
            case CalcStep.CALCTYPE_DIVISION:
            case CalcStep.CALCTYPE_MULTIPLICATION:
            case CalcStep.CALCTYPE_SUBTRACTION:
                return "SimpleMath";
            case CalcStep.CALCTYPE_ABS:
                return "Abs";
            case CalcStep.CALCTYPE_REMAINDER:
                return "Remainder";
            case CalcStep.CALCTYPE_EXPONENT:
                return "Exponent";
        }
        return null;
    }

    /**
     * Gets the list of operators supported by a specific type of calculation.
     * 
     * @param type the <code>CalcStep.CALCSTEP_*</code> type to check
     * 
     * @return the <code>CalcValue</code> representing the list of operators
     *         that are supported by the calculation type, or <code>null</code>
     *         if no operators are supported.
     */
    public CalcValue type2OperatorList(int type) {
        // The result is a one-entry list wrapped in a CalcValue; for example, 201 gives a list
        // holding "DIVIDE". An unlisted type returns null.
        List operators = new ArrayList();
        String opName = null;
        switch (type) {
            case CalcStep.CALCTYPE_ADDITION:
                opName = "ADD";
                break;
            case CalcStep.CALCTYPE_DIVISION:
                opName = "DIVIDE";
                break;
            case CalcStep.CALCTYPE_MULTIPLICATION:
                opName = "MULTIPLY";
                break;
            case CalcStep.CALCTYPE_SUBTRACTION:
                opName = "SUBTRACT";
                break;
            case CalcStep.CALCTYPE_ABS:
                opName = "ABS";
                break;
            case CalcStep.CALCTYPE_REMAINDER:
                opName = "REMAINDER";
                break;
            case CalcStep.CALCTYPE_EXPONENT:
                opName = "EXPONENT";
                break;
        }
        if (opName != null) {
            operators.add(new CalcValue(opName));
            return new CalcValue(operators);
        }
        return null;
    }

    /*
     * Helper method used to update the operands of the CalcStep instance
     * that represents the current calculation that is being configured
     * by the user through the calculation UI.
     */
    protected void updateSimpleMathOperands(SimpleMathCalcStep newCalcStep, CalcStep calcStep, int startIdx, int endIdx, boolean insertQDR, boolean insertMember) {
        // With no existing step there is nothing to copy, so the new step keeps its defaults.
        if (calcStep == null) {
            return;
        }
        boolean checkSimpleType = false;
        // The extra check passed to getOperands is turned on only when both steps are of type 205.
        if (newCalcStep.getType() == CalcStep.CALCTYPE_AGGREGATE && calcStep.getType() == CalcStep.CALCTYPE_AGGREGATE) {
            checkSimpleType = true;
        }
        List simpleOperands = getOperands(calcStep, checkSimpleType, insertQDR, insertMember);
        // The operands already loaded on the new step are edited and then written back at the end.
        List loadedOperands = (List)newCalcStep.getOperands().getValue();
        CalcValue operand = null;
        // An endIdx of -1, or one past the end, is clamped to the last source index; for example,
        // 3 source operands with endIdx 5 give 2. An empty source gives -1, so the loop does not
        // run for startIdx 0.
        if (endIdx == -1 || endIdx > simpleOperands.size() - 1) {
            endIdx = simpleOperands.size() - 1;
        }
        for (int i = startIdx; i <= endIdx; i++) {
            operand = (CalcValue)simpleOperands.get(i);
            int size = loadedOperands.size();
            // An operand of a kind not allowed by the two flags is skipped, and the default at
            // that slot stays.
            if ((insertMember && operand.getValue() instanceof Number) || (insertQDR && CalcUtils.isDimMember(operand))) {
                // Source index i replaces target index i when that slot exists and is appended
                // otherwise. For example, an empty target with i = 1 puts the operand at index 0.
                if (i < size)
                    loadedOperands.set(i, operand); // set operand at specified index only, replacing existing one
                else
                    loadedOperands.add(operand);
            }
        }
        newCalcStep.setOperands(loadedOperands);
    }
    
    /*
     * Gets the localized String that represents the specified calculation.
     */
    protected String getCalcStepName(CalcStep calc) {
        // Each supported type maps to its own resource key, and an unlisted type returns null.
        CalcCustomizerContext calcContext = getCalcCustomizerContext();
        String calcName = null;
        switch (calc.getType()) {
            case CalcStep.CALCTYPE_ADDITION:
                calcName = calcContext.getResourceString("SimpleMathAddition");
                break;
            case CalcStep.CALCTYPE_DIVISION:
                calcName = calcContext.getResourceString("SimpleMathDivision");
                break;
            case CalcStep.CALCTYPE_MULTIPLICATION:
                calcName = calcContext.getResourceString("SimpleMathMultiplication");
                break;
            case CalcStep.CALCTYPE_SUBTRACTION:
                calcName = calcContext.getResourceString("SimpleMathSubtraction");
                break;
            case CalcStep.CALCTYPE_ABS:
                calcName = calcContext.getResourceString("AbsName");
                break;
            case CalcStep.CALCTYPE_REMAINDER:
                calcName = calcContext.getResourceString("RemainderName");
                break;
            case CalcStep.CALCTYPE_EXPONENT:
                calcName = calcContext.getResourceString("ExponentName");
                break;
        }

        return calcName;
    }

    /*
     * Returns the set of parameters used to create the default
     * calculation description.
     */
    protected String [] getDescriptionParams() {
        // Types 200 to 203 get the plural label followed by the singular label, 206 and 208 get
        // only the singular label, and every other type, 204 included, gets null.
        switch (getCalcCustomizerContext().getCalcStep().getType()) {
            case CalcStep.CALCTYPE_ADDITION:
            case CalcStep.CALCTYPE_DIVISION:
            case CalcStep.CALCTYPE_MULTIPLICATION:
            case CalcStep.CALCTYPE_SUBTRACTION:
                return new String[]{getCalcCustomizerContext().getDimensionPluralLabel(), getCalcCustomizerContext().getDimensionLabel()};
            case CalcStep.CALCTYPE_EXPONENT:
            case CalcStep.CALCTYPE_REMAINDER:
                return new String[]{getCalcCustomizerContext().getDimensionLabel()};
            default:
                return null;
        }
    }

    /**
     * Any operator list already on the step is replaced by a one-entry list holding operatorValue.
     */
    private void populateOperandOperator(CalcCustomizerContext calcContext, CalcStep awModel, String operatorValue) {
        List operatorList = new ArrayList();
        operatorList.add(new CalcValue(operatorValue));
        awModel.setOperandOperators(new CalcValue(operatorList));
    }
}
