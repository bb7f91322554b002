package oracle.dss.selection.calcStep;

import java.io.Serializable;
import java.util.Vector;

import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * A CustomStep is a CalcStep that captures a custom expression, a label type and a
 * selection.  A CustomStep has 3 operands:
 * CustomExpression, a CalcValue of type "java.lang.String".
 * CustomExpressionLabelType, a CalcValue of type "java.lang.String".
 * Selection, a CalcValue of type "oracle.dss.selection.Selection".
 *
 * @see CalcStep
 */
public class CustomStep extends CalcStep implements Cloneable, Serializable, Persistable {

    //Tag names
    private static final String CALCSTEP_CUSTOMEXPRESSION = "CustomExpression";
    /**
     * These tag names are the property keys in persisted XML. Renaming one means existing XML no
     * longer loads that operand.
     */
    private static final String CALCSTEP_CUSTEXPRLABELTYPE = "CustomExpressionLabelType";
    private static final String CALCSTEP_CUSTOMEXPRESSION_SELECTION = "CustomExpressionSelection";
    private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.CustomStepView";
    private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.CustomStepEvaluator";
    //Operands
    protected CalcValue m_customExpression;
    protected CalcValue m_labelType;
    protected CalcValue m_selection;

    /**
     * Gets the list of measure IDs that are dependencies of this CalcStep.
     *
     * @param   cubeName Cube name that the dependencies depending on.
     * @return Vector of the measure IDs the selection operand depends on.
     */
    public Vector getDependentIDs(String cubeName) {
        // Only the selection operand contributes measure dependencies. The expression and label
        // type are not consulted.
        return getCalcValueMeasureDependencyIDs(m_selection, cubeName);
    }

    public Object clone()
    {
        // The copy's operands are cleared, then the non-null ones are passed back through their
        // setters, which give the copy its own CalcValues.
        CustomStep steps = (CustomStep) super.clone();
        steps.m_customExpression = null;
        steps.m_labelType = null;
        steps.m_selection = null;
        if (null != this.m_customExpression)
            steps.setCustomExpressionCalcValue(this.m_customExpression);
        if (null != this.m_labelType)
            steps.setCustomExpressionLabelTypeCalcValue(this.m_labelType);
        if (null != this.m_selection)
            steps.setSelectionCalcValue(this.m_selection);
        return steps;
    }

    public boolean equals(Object target) {
        if ((null == target) || !(target instanceof CustomStep))
            return false;

        CustomStep steps = (CustomStep) target;

        // Operands are compared through the other step's getters, after super.equals.
        return ((super.equals(target)) &&
                (Utility.compareObj(this.m_customExpression, steps.getCustomExpressionCalcValue())) &&
                (Utility.compareObj(this.m_labelType, steps.getCustomExpressionLabelTypeCalcValue())) &&
                (Utility.compareObj(this.m_selection, steps.getSelectionCalcValue())));
    }

    public CalcValue getCustomExpressionCalcValue()
    {
        return this.m_customExpression;
    }

    public String getCustomExpression()
    {
        // Returns null when the operand is unset, or when its type is not exactly String.
        // Exceptions from getType or getValue are rethrown unchanged.
        try {
            if (null == this.m_customExpression)
                return null;
            if (java.lang.String.class == this.m_customExpression.getType())
                return (String)this.m_customExpression.getValue();
            else
                return null;
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    public CalcValue getCustomExpressionLabelTypeCalcValue()
    {
        return this.m_labelType;
    }

    public String getCustomExpressionLabelType()
    {
        // Same rule as getCustomExpression: null unless the operand is set and its type is exactly
        // String.
        try {
            if (null == this.m_labelType)
                return null;
            if (java.lang.String.class == this.m_labelType.getType())
                return (String)this.m_labelType.getValue();
            else
                return null;
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    public CalcValue getSelectionCalcValue()
    {
        return this.m_selection;
    }

    public Selection getSelection()
    {
        try {
            if (null == this.m_selection)
                return null;
            // The type must be exactly Selection.class; an operand typed as a subclass of
            // Selection yields null.
            if (Selection.class == this.m_selection.getType())
                return (Selection)this.m_selection.getValue();
            else
                return null;
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    public void setCustomExpressionCalcValue(CalcValue calcValue)
    {
        // Null clears the operand. The first non-null value is copied into a new CalcValue. Later
        // calls overwrite type and value in place, so a CalcValue previously obtained from the
        // getter sees the change.
        if (null == calcValue)
            this.m_customExpression = null;
        else
        {
            if (null == this.m_customExpression)
                this.m_customExpression = new CalcValue(calcValue);
            else
            {
                this.m_customExpression.setType(calcValue.getType());
                this.m_customExpression.setValue(calcValue.getValue());
            }
        }
    }

    public void setCustomExpression(String customExpr)
    {
        try {
            // Null clears the operand. Otherwise the operand is typed java.lang.String, reusing
            // the existing CalcValue when one is present.
            if (null == customExpr)
                this.m_customExpression = null;
            else
            {
                if (null == this.m_customExpression)
                    this.m_customExpression = new CalcValue(new String(customExpr), Class.forName("java.lang.String"));
                else
                {
                    this.m_customExpression.setType(Class.forName("java.lang.String"));
                    this.m_customExpression.setValue(new String(customExpr));
                }
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    public void setCustomExpressionLabelTypeCalcValue(CalcValue calcValue)
    {
        // Same rule as setCustomExpressionCalcValue: the first value is copied into a new
        // CalcValue, and later values update it in place.
        if (null == calcValue)
            this.m_labelType = null;
        else
        {
            if (null == this.m_labelType)
                this.m_labelType = new CalcValue(calcValue);
            else
            {
                this.m_labelType.setType(calcValue.getType());
                this.m_labelType.setValue(calcValue.getValue());
            }
        }
    }

    public void setCustomExpressionLabelType(String labelType)
    {
        try {
            if (null == labelType)
                this.m_labelType = null;
            else
            {
                if (null == this.m_labelType)
                    this.m_labelType = new CalcValue(new String(labelType), Class.forName("java.lang.String"));
                else
                {
                    this.m_labelType.setType(Class.forName("java.lang.String"));
                    this.m_labelType.setValue(new String(labelType));
                }
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    public void setSelectionCalcValue(CalcValue calcValue)
    {
        // Same in-place update rule as the other CalcValue setters, so holders of the old
        // CalcValue see the new selection.
        if (null == calcValue)
            this.m_selection = null;
        else
        {
            if (null == this.m_selection)
                this.m_selection = new CalcValue(calcValue);
            else
            {
                this.m_selection.setType(calcValue.getType());
                this.m_selection.setValue(calcValue.getValue());
            }
        }
    }

    public void setSelection(Selection selection)
    {
        try {
            if (null == selection)
                this.m_selection = null;
            else
            {
                if (null == this.m_selection)
                    this.m_selection = new CalcValue(selection, Class.forName("oracle.dss.selection.Selection"));
                else
                {
                    this.m_selection.setType(Class.forName("oracle.dss.selection.Selection"));
                    this.m_selection.setValue(selection);
                }
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Gets the view class used for viewing this step.
     *
     * @return String of the view class name.
     */
    public String getViewClassName()
    {
        return VIEW_CLASS_NAME;
    }

    /**
     * Gets the Evaluator used for evaluating / calculating this CalcStep.
     *
     * @return String of Evaluator class name.
     */
    public String getEvaluatorClassName()
    {
        String evaluator = super.getEvaluatorClassName();
        // The generic CalcStep evaluator is replaced by the custom-step evaluator; any other name
        // is kept.
        if (CalcStep.EVALUATOR_CLASS_NAME.equals(evaluator))
            evaluator = EVALUATOR_CLASS_NAME;
        return evaluator;
    }

    /**
     * Gets the Evaluator class used for evaluating / calculating
     * this CalcStep.
     *
     * @return Evaluator Class object.
     * @throws SelectionException
     */
    public Class getEvaluatorClass() throws SelectionException
    {
        return _getEvaluatorClass(this.getEvaluatorClassName());
    }

    /**
     * Returns an XML representation (<code>ObjectNode</code>) of the object.
     * The <code>ObjectNode</code> can store the state of the object in the form of
     *        <code>PropertyNodes</code>.
     *
     * @param context The context in which the object will be persisted.
     *
     * @return The XML representation of the object.
     */
    public Object getXML(XMLContext context) {
        ObjectNode model = (ObjectNode) super.getXML(context);
        if (null == model)
            return null;

        // The three operands are written in a fixed order. Any failure discards the whole model
        // and returns null, rather than returning a partial one.
        try {
            //1.CustomExpression
            model.addProperty(CALCSTEP_CUSTOMEXPRESSION, getCalcValueXML(context, m_customExpression));
            //2.CustomExpressionLabelType
            model.addProperty(CALCSTEP_CUSTEXPRLABELTYPE, getCalcValueXML(context, m_labelType));
            //3.Selection
            model.addProperty(CALCSTEP_CUSTOMEXPRESSION_SELECTION, getCalcValueXML(context, m_selection));
        } catch (Exception ex) {
            model = null;
        }

        return model;
    }

    /**
     * Sets the XML representation of the object based on the state stored within the
     * <code>ObjectNode</code> that is passed in. The context is a hierarchical identifier
     * that defines the current persistence state of the Object that is having
     * its XML representation persisted.
     *
     * @param   context  The context to be used in the XML output.
     * @param   XMLobj    The ObjectNode model of the object.
     *
     */
    public void setXML(XMLContext context, Object XMLobj) {
        super.setXML(context, XMLobj);
        try {
            // A missing property or a failed cast stops reading at that point. Operands after it
            // keep their previous values.
            ObjectNode model = (ObjectNode) XMLobj;
            //1.CustomExpression
            m_customExpression = getXMLCalcValue(context, model.getPropertyValueAsObjectNode(CALCSTEP_CUSTOMEXPRESSION));
            //2.CustomExpressionLabelType
            m_labelType = getXMLCalcValue(context, model.getPropertyValueAsObjectNode(CALCSTEP_CUSTEXPRLABELTYPE));
            //3.Selection
            m_selection = getXMLCalcValue(context, model.getPropertyValueAsObjectNode(CALCSTEP_CUSTOMEXPRESSION_SELECTION));
        } catch (NoSuchPropertyException nspEx) {
            //Do nothing
        } catch (Exception e) {
            //do nothing
        }
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked Throwable leaves here unwrapped and undeclared.
        // The RuntimeException return type only lets callers write "throw rethrow(t)"; nothing is
        // ever returned.
        throw (T) thrown;
    }
}
