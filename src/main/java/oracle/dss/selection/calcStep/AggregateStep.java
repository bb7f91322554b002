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
 * An Aggregate Calculation Step. The result will be an aggregation of the base data using
 * a Selection.
 */
public class AggregateStep
    extends CalcStep implements Cloneable, Serializable, Persistable
{
    /**
     * Value used by getAggregateMethod and setAggregateMethod to denote the Aggregate Method is Average
     */
    public static final String AGGREGATEMETHOD_AVERAGE = "average";
    
    /**
     * Value used by getAggregateMethod and setAggregateMethod to denote the Aggregate Method is Count
     */
    public static final String AGGREGATEMETHOD_COUNT = "count";
    
    /**
     * Value used by getAggregateMethod and setAggregateMethod to denote the Aggregate Method is Minimum
     */
    public static final String AGGREGATEMETHOD_MINIMUM = "minimum";
    
    /**
     * Value used by getAggregateMethod and setAggregateMethod to denote the Aggregate Method is Maximum
     */
    public static final String AGGREGATEMETHOD_MAXIMUM = "maximum";
    
    /**
     * Value used by getAggregateMethod and setAggregateMethod to denote the Aggregate Method is PercentOfTotal
     */
    public static final String AGGREGATEMETHOD_PERCENTOFTOTAL = "percentOfTotal";
    
    /**
     * Value used by getAggregateMethod and setAggregateMethod to denote the Aggregate Method is Sum
     */
    public static final String AGGREGATEMETHOD_SUM = "sum";
    
    /**
     * Value used by getAggregateType and setAggregateType to denote the Aggregate Type is AddSubtract
     */
    public static final String AGGREGATETYPE_ADDSUBTRACT = "addSubtract";
    
    /**
     * Value used by getAggregateType and setAggregateType to denote the Aggregate Type is Default
     */
    public static final String AGGREGATETYPE_DEFAULT = "default";
    
    /**
     * Value used by getAggregateType and setAggregateType to denote the Aggregate Type is Method
     */
    public static final String AGGREGATETYPE_METHOD = "method";
    
    /**
     * Value used by getSelectionEvaluation and setSelectionEvaluation to denote the Criteria List should be calculated
     */
    public static final String SELECTION_RERUN = "rerun";

    /**
     * Value used by getSelectionEvaluation and setSelectionEvaluation to denote the existing Criteria List should
     * be static and used
     */
    public static final String SELECTION_USESAMELIST = "useSameList";

    /**
     * Holds the class name. Used by the Calculation Step view.
     */
    private static String   VIEW_CLASS_NAME =
        "oracle.dss.calculation.client.calcStepView.AggregateStepView";
    /**
     * Holds the class name. Used by the Calculation Step evaluator.
     */
    private static String   EVALUATOR_CLASS_NAME =
        "oracle.dss.dataSource.calcStepEvaluator.AggregateCalcStepEvaluator";

    /**
     * Property names used by the persistence code
     */
    private static final String PROPERTY_AGGREGATETYPE      = "AggregateType";
    /**
     * Property keys shared by getXML and setXML. Renaming one stops saved XML from restoring that
     * value.
     */
    private static final String PROPERTY_AGGREGATEMETHOD    = "AggregateMethod";
    private static final String PROPERTY_SELECTION          = "Selection";
    private static final String PROPERTY_SELECTIONRESULT    = "SelectionResult";
    private static final String PROPERTY_SELECTIONREMOVE    = "SelectionRemove";
    private static final String PROPERTY_SELECTIONEVALUATION = "SelectionEvaluation";

    /**
     * Holds the aggregate method. Can be based on either a String or a CalcValue.
     */
    protected CalcValue m_aggregateMethod;
    /**
     * Holds the aggregate type. Can be based on either a String or a CalcValue.
     */
    protected CalcValue m_aggregateType;
    /**
     * Holds the Selection which will be used to aggregate the base data.
     * Can be based on either a Selection or a CalcValue.
     */
    protected CalcValue m_selection;
    /**
     * Holds the Selection which will be used to filter the base data.
     * Can be based on either a Selection or a CalcValue.
     */
    protected CalcValue m_selectionResult;
    /**
     * Holds the Selection which will be used to remove from the base data.
     * Can be based on either a Selection or a CalcValue.
     */
    protected CalcValue m_selectionRemove;
    /**
     * Holds the Criteria evaluation indicator.
     * Can be based on either a String or a CalcValue.
     * The current valid values are Rerun and UseSameList.
     */
    protected CalcValue m_selectionEvaluation;

    /**
     * A CalcStep for use with Calculations. Used to aggregate base data using a Selection.
     */
    public AggregateStep()
    {
        super();
        
        // Defaults are aggregate type "default" and selection evaluation "useSameList". The
        // aggregate method and the three Selections start out null.
        setAggregateType( AggregateStep.AGGREGATETYPE_DEFAULT );
        setSelectionEvaluation( AggregateStep.SELECTION_USESAMELIST );
    }

    /**
     * Creates AggregateStep with the given dimension name as the name parameter.
     * @param name the dimension name to be associated with
     */
    public AggregateStep(String name)
    {
        // Applies the same defaults as the no-argument constructor, so equals can rely on a String
        // type and evaluation.
        setDimension( name );
        setAggregateType( AggregateStep.AGGREGATETYPE_DEFAULT );
        setSelectionEvaluation( AggregateStep.SELECTION_USESAMELIST );
    }

    /**
     * Make a deep clone of this object.
     * @return a deep clone of this object.
     */
    public Object clone()
    {
        AggregateStep clonedObject = null;

        try
        {
            // Values are re-applied through the setters. Each non-null Selection is cloned so the
            // copy does not share Selection instances with this step.
            clonedObject = (AggregateStep)super.clone();
            clonedObject.m_aggregateMethod = clonedObject.m_aggregateType = clonedObject.m_selection = null;
            clonedObject.m_selectionResult = clonedObject.m_selectionRemove = clonedObject.m_selectionEvaluation = null;
                
            clonedObject.setAggregateMethodCalcValue( getAggregateMethodCalcValue() );
            
            clonedObject.setAggregateTypeCalcValue( getAggregateTypeCalcValue() );

            clonedObject.setSelectionCalcValue( getSelectionCalcValue() );
            Selection sel = getSelection();
            if ( null != sel )
            {
                clonedObject.setSelection( (Selection)sel.clone() );
            }

            clonedObject.setSelectionResultCalcValue( getSelectionResultCalcValue() );
            sel = getSelectionResult();
            if ( null != sel )
            {
                clonedObject.setSelectionResult( (Selection)sel.clone() );
            }
            
            clonedObject.setSelectionRemoveCalcValue( getSelectionRemoveCalcValue() );
            sel = getSelectionRemove();
            if ( null != sel )
            {
                clonedObject.setSelectionRemove( (Selection)sel.clone() );
            }
            
            clonedObject.setSelectionEvaluationCalcValue( getSelectionEvaluationCalcValue() );
        }
        catch( CloneNotSupportedException e )
        {
            // Unlike AggregateCalcStep, nothing is printed on failure; null is returned.
            return null;
        }
        return clonedObject;
    }

    /**
     * Determines if two objects are equal
     * @param obj the object to compare
     * @return true if the objects are equal, false otherwise
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        if( obj != null && obj instanceof AggregateStep)
        {
            AggregateStep aggStep = (AggregateStep)obj;

            // Aggregate method, type and evaluation are compared ignoring case, so "SUM" equals
            // "sum". The method, type and evaluation may each be null on both sides. The
            // Selections are compared with Utility.compareObj.
            result = super.equals( obj )
                && (getAggregateMethod() == null ? aggStep.getAggregateMethod() == null
                    : getAggregateMethod().equalsIgnoreCase( aggStep.getAggregateMethod() ))
                && (getAggregateType() == null ? aggStep.getAggregateType() == null
                    : getAggregateType().equalsIgnoreCase( aggStep.getAggregateType() ))
                && (getSelectionEvaluation() == null ? aggStep.getSelectionEvaluation() == null
                    : getSelectionEvaluation().equalsIgnoreCase( aggStep.getSelectionEvaluation() ))
                && ( Utility.compareObj( getSelection(), aggStep.getSelection() ))
                && ( Utility.compareObj( getSelectionResult(), aggStep.getSelectionResult() ))
                && ( Utility.compareObj( getSelectionRemove(), aggStep.getSelectionRemove() ));
        }
        return result;
    }

    /**
     * Returns the member IDs used by this object which reference a member in the 
     * given dimension or system variable. Note that this will only check for Selection objects
     * inside CalcValue objects. Evaluation of CalcSteps which pull a Selection in from an external
     * source may have a dependency on the given dimension that is not being detected
     * 
     * @param dimensionName The name of the dimension or system variable.
     * 
     * @return A collection of member IDs used by this object. It should not contain any
     *         duplicates. If this object does not reference any member IDs from the given 
     *         dimension, or if it cannot do a comprehensive search, it should return 
     *         null if the references to this object should be updated or an empty vector 
     *         if no changes to references are necessary.
     */
    public Vector getDependentIDs(String dimensionName)
    {
        // Get the dependent IDs from the Selection CalcValue objects
        // for the given dimension and return them.
        return appendVector( appendVector( appendVector(
                getCalcValueMeasureDependencyIDs( m_selection, dimensionName ),
                getCalcValueMeasureDependencyIDs( m_selectionResult, dimensionName )),
                getCalcValueMeasureDependencyIDs( m_selectionRemove, dimensionName )),
                getCalcValueMeasureDependencyIDs( m_selectionEvaluation, dimensionName ));
    }

    //----------------------------------------------------------------------------
    // Start - Determine the class to use for the calcStepView and the evaluator
    //----------------------------------------------------------------------------

    /**
     * Returns the class to load for this calculate step's evaluator.
     * @return the class to load for this calculate step's evaluator.
     * @see CalcStep#getEvaluatorClass()
     */
    public Class getEvaluatorClass() throws SelectionException {
        // The class is resolved from getEvaluatorClassName, so the default-name substitution below
        // applies here too.
        return _getEvaluatorClass( getEvaluatorClassName() );
    }

    /**
     * Returns the name of the class used to calculate the CalcData of this calcStep.
     * We override the default method so that the correct class name can be loaded.
     * @return the name of the class used to calculate the CalcData of this calcStep.
     * @see #getEvaluatorClass
     */
    public String getEvaluatorClassName()
    {
        // The default evaluator is replaced with the same evaluator name that AggregateCalcStep
        // uses. A non-default name set on the step is kept.
        String s = super.getEvaluatorClassName();
        // if the evaluator was the default, reset it to this class' calcStepEvaluator
        if (CalcStep.EVALUATOR_CLASS_NAME.equals(s))
            s = EVALUATOR_CLASS_NAME;
        return s;
    }

    /**
     * Returns the name of the view class used when showing this CalcStep.
     * @return the name of the view class used when showing this CalcStep.
     * @see oracle.dss.calculation.util.calcStepBuilder.CalcStepBuilder
     */
    public String getViewClassName()
    {
        return VIEW_CLASS_NAME;
    }

    //----------------------------------------------------------------------------
    // End - Determine the class to use for the calcStepView and the evaluator
    //----------------------------------------------------------------------------

    //----------------------------------------------------------------------------
    // Start - Get and set the aggregate info as either Strings, Selections, or
    //         CalcValues
    //----------------------------------------------------------------------------

    /**
     * Returns as a String the aggregate method used by this aggregate step.
     * @return the aggregate method used by this aggregate step.
     * @see #setAggregateMethod
     * @see #AGGREGATEMETHOD_AVERAGE
     * @see #AGGREGATEMETHOD_COUNT
     * @see #AGGREGATEMETHOD_MINIMUM
     * @see #AGGREGATEMETHOD_MAXIMUM
     * @see #AGGREGATEMETHOD_PERCENTOFTOTAL
     * @see #AGGREGATEMETHOD_SUM
     */
    public String getAggregateMethod()
    {
        String s = null;
        // Returns null both when unset and when the CalcValue holds a type other than String. Use
        // getAggregateMethodCalcValue to see such values.
        if ( null != m_aggregateMethod
            && m_aggregateMethod.getType() == new String().getClass() )
        {
            s = (String)m_aggregateMethod.getValue();
        }
        return s;
    }

    /**
     * Returns the CalcValue object which holds the aggregate method.
     * @return the CalcValue object which holds the aggregate method.
     */
    public CalcValue getAggregateMethodCalcValue()
    {
        return m_aggregateMethod;
    }

    /**
     * Returns as a String the aggregate type of this aggregate step.
     * @return the aggregate type of this aggregate step.
     * @see #setAggregateType
     * @see #AGGREGATETYPE_ADDSUBTRACT
     * @see #AGGREGATETYPE_DEFAULT
     * @see #AGGREGATETYPE_METHOD
     */
    public String getAggregateType()
    {
        // Returns null when unset or when the CalcValue does not hold a String.
        String s = null;
        if ( null != m_aggregateType
            && m_aggregateType.getType() == new String().getClass() )
        {
            s = (String)m_aggregateType.getValue();
        }
        return s;
    }

    /**
     * Returns the CalcValue object which holds the aggregate type.
     * @return the CalcValue object which holds the aggregate type.
     */
    public CalcValue getAggregateTypeCalcValue()
    {
        return m_aggregateType;
    }

    /**
     * Returns the Selection used by this AggregateStep if the Selection was set directly
     * or in a CalcValue. Returns null otherwise.
     * @return the Selection used to calculate this CalcStep, null if not available.
     * @see #setSelection 
     * @see #getSelectionCalcValue
     */
    public Selection getSelection()
    {
        Selection sel = null;
        // Returns null when unset or when the CalcValue holds anything other than a Selection. The
        // type must be exactly Selection.class.
        if ( null != m_selection
            && m_selection.getType() == Selection.class )
        {
            sel = (Selection) m_selection.getValue();;
        }
        return sel;
    }

    /**
     * Returns the CalcValue object which holds the Selection.
     * @return the CalcValue object which holds the Selection.
     */
    public CalcValue getSelectionCalcValue()
    {
        return m_selection;
    }

    /**
     * Returns the SelectionResult used by this AggregateStep if the Selection was set directly
     * or in a CalcValue. Returns null otherwise.
     * @return the Selection used to calculate this CalcStep, null if not available.
     * @see #setSelectionResult
     * @see #getSelectionResult
     */
    public Selection getSelectionResult()
    {
        Selection sel = null;
        // Same rule as getSelection: only a CalcValue of type Selection.class yields a value.
        if ( null != m_selectionResult
            && m_selectionResult.getType() == Selection.class )
        {
            sel = (Selection) m_selectionResult.getValue();;
        }
        return sel;
    }

    /**
     * Returns the CalcValue object which holds the SelectionResult.
     * @return the CalcValue object which holds the SelectionResult.
     */
    public CalcValue getSelectionResultCalcValue()
    {
        return m_selectionResult;
    }

    /**
     * Returns the SelectionRemove used by this AggregateStep if the Selection was set directly
     * or in a CalcValue. Returns null otherwise.
     * @return the Selection used to calculate this CalcStep, null if not available.
     * @see #setSelectionRemove
     * @see #getSelectionRemove
     */
    public Selection getSelectionRemove()
    {
        Selection sel = null;
        // Same rule as getSelection: only a CalcValue of type Selection.class yields a value.
        if ( null != m_selectionRemove
            && m_selectionRemove.getType() == Selection.class )
        {
            sel = (Selection) m_selectionRemove.getValue();;
        }
        return sel;
    }

    /**
     * Returns the CalcValue object which holds the SelectionRemove.
     * @return the CalcValue object which holds the SelectionRemove.
     */
    public CalcValue getSelectionRemoveCalcValue()
    {
        return m_selectionRemove;
    }

    /**
     * Returns as a String the selection evaluation for this aggregate step.
     * @return the selection evaluation for this aggregate step.
     * @see #setSelectionEvaluation
     * @see #SELECTION_RERUN
     * @see #SELECTION_USESAMELIST
     */
    public String getSelectionEvaluation()
    {
        String s = null;
        // Returns null when unset or when the CalcValue does not hold a String.
        if ( null != m_selectionEvaluation
            && m_selectionEvaluation.getType() == new String().getClass() )
        {
            s = (String)m_selectionEvaluation.getValue();
        }
        return s;
    }

    /**
     * Returns the CalcValue object which holds the selection evaluation.
     * @return the CalcValue object which holds the selection evaluation.
     */
    public CalcValue getSelectionEvaluationCalcValue()
    {
        return m_selectionEvaluation;
    }

    /**
     * Sets the aggregate method of this aggregate step.
     * Note that the resulting CalcValue object will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, the CalcValue will be set to null!
     * @param aggregateMethod the aggregate method for this aggregate step.
     * @see #getAggregateMethod
     * @see #AGGREGATEMETHOD_AVERAGE
     * @see #AGGREGATEMETHOD_COUNT
     * @see #AGGREGATEMETHOD_MINIMUM
     * @see #AGGREGATEMETHOD_MAXIMUM
     * @see #AGGREGATEMETHOD_PERCENTOFTOTAL
     * @see #AGGREGATEMETHOD_SUM
     */
    public void setAggregateMethod(String aggregateMethod)
    {
        // Null drops this step's reference to the CalcValue instead of writing null into it. Other
        // holders of the old CalcValue keep its previous contents.
        if ( null == aggregateMethod )
        {
            m_aggregateMethod = null;
            return;
        }
        // An existing CalcValue is updated in place, not replaced, so every holder of the same
        // instance sees the new method.
        if ( null == m_aggregateMethod )
        {
            m_aggregateMethod = new CalcValue();
        }
        m_aggregateMethod.setType(new String().getClass());
        m_aggregateMethod.setValue( new String(aggregateMethod ));
    }

    /**
     * Sets the CalcValue object containing the aggregate method of this aggregate step.
     * Note that the aggregate method CalcValue will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, then the CalcValue will be set to null!
     * @param aggregateMethod the CalcValue object with information on the aggregate method
     * @see #getAggregateMethodCalcValue
     */
    public void setAggregateMethodCalcValue(CalcValue aggregateMethod)
    {
        // Only the type and value are copied into this step's own CalcValue. The passed CalcValue
        // is never kept, so later changes to it are not seen here.
        if ( null == aggregateMethod )
        {
            m_aggregateMethod = null;
            return;
        }
        if ( null == m_aggregateMethod )
        {
            m_aggregateMethod = new CalcValue();
        }
        m_aggregateMethod.setType( aggregateMethod.getType() );
        m_aggregateMethod.setValue( aggregateMethod.getValue() );
    }

    /**
     * Sets the aggregate type for this aggregate step.
     * Note that the resulting CalcValue object will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, the CalcValue will be set to null!
     * @param aggregateType the aggregate type for this aggregate step.
     * @see #getAggregateType
     * @see #AGGREGATETYPE_ADDSUBTRACT 
     * @see #AGGREGATETYPE_DEFAULT 
     * @see #AGGREGATETYPE_METHOD
     */
    public void setAggregateType(String aggregateType)
    {
        // Null clears the field. Otherwise the existing CalcValue is reused and updated in place,
        // as in setAggregateMethod.
        if ( null == aggregateType )
        {
            m_aggregateType = null;
            return;
        }
        if ( null == m_aggregateType )
        {
            m_aggregateType = new CalcValue();
        }
        m_aggregateType.setType(new String().getClass());
        m_aggregateType.setValue( new String(aggregateType ));
    }

    /**
     * Sets the CalcValue object containing the aggregate type of this aggregate step.
     * Note that the aggregate type CalcValue will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, then the CalcValue will be set to null!
     * @param aggregateType the CalcValue object with information on the aggregate type
     * @see #getAggregateTypeCalcValue
     */
    public void setAggregateTypeCalcValue(CalcValue aggregateType)
    {
        // Copies type and value into this step's own CalcValue. The argument itself is not
        // retained.
        if ( null == aggregateType )
        {
            m_aggregateType = null;
            return;
        }
        if ( null == m_aggregateType )
        {
            m_aggregateType = new CalcValue();
        }
        m_aggregateType.setType( aggregateType.getType() );
        m_aggregateType.setValue( aggregateType.getValue() );
    }

    /**
     * Sets the Selection to use when aggregating the base data.
     * Note that the resulting CalcValue object will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, the CalcValue will be set to null!
     * @param sel the Selection for this AggregateStep.
     * @see #getSelection 
     * @see #getSelectionCalcValue
     */
    public void setSelection(Selection sel)
    {
        // Null clears the field. Otherwise the type is fixed to Selection.class so getSelection
        // returns it.
        if ( null == sel )
        {
            m_selection = null;
            return;
        }

        if ( null == m_selection )
        {
            m_selection = new CalcValue();
        }
        m_selection.setType( Selection.class );
        m_selection.setValue( sel );
    }

    /**
     * Sets the CalcValue object containing the Selection to use when aggregating the base data.
     * Note that the CalcValue will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, then the CalcValue will be set to null!
     * @param sel the CalcValue object with information on the Selection to use
     * when aggregating the base data.
     * @see #getSelectionCalcValue
     * @see #setSelection
     */
    public void setSelectionCalcValue(CalcValue sel)
    {
        // Copies type and value into this step's own CalcValue. If the type is not
        // Selection.class, getSelection returns null for it.
        if ( null == sel )
        {
            m_selection = null;
            return;
        }

        if ( null == m_selection )
        {
            m_selection = new CalcValue();
        }
        m_selection.setType( sel.getType() );
        m_selection.setValue( sel.getValue() );
    }

    /**
     * Sets the SelectionResult to use when filtering the base data.
     * Note that the resulting CalcValue object will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, the CalcValue will be set to null!
     * @param selRes the SelectionResult for this AggregateStep.
     * @see #getSelectionResult 
     * @see #getSelectionResultCalcValue
     */
    public void setSelectionResult( Selection selRes )
    {
        // Null clears the field. Otherwise the type is fixed to Selection.class so
        // getSelectionResult returns it.
        if ( null == selRes )
        {
            m_selectionResult = null;
            return;
        }

        if ( null == m_selectionResult )
        {
            m_selectionResult = new CalcValue();
        }
        m_selectionResult.setType( Selection.class );
        m_selectionResult.setValue( selRes );
    }

    /**
     * Sets the CalcValue object containing the SelectionResult to use when filtering the base data.
     * Note that the CalcValue will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, then the CalcValue will be set to null!
     * @param selRes the CalcValue object with information on the Selection to use
     * when filtering the base data.
     * @see #getSelectionResultCalcValue
     * @see #setSelectionResult
     */
    public void setSelectionResultCalcValue(CalcValue selRes)
    {
        // Copies type and value into this step's own CalcValue. The argument is not retained.
        if ( null == selRes )
        {
            m_selectionResult = null;
            return;
        }

        if ( null == selRes )
            return;

        if ( null == m_selectionResult )
        {
            m_selectionResult = new CalcValue();
        }
        m_selectionResult.setType( selRes.getType() );
        m_selectionResult.setValue( selRes.getValue() );
    }

    /**
     * Sets the SelectionRemove to use when filtering the base data.
     * Note that the resulting CalcValue object will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, the CalcValue will be set to null!
     * @param selRem the SelectionRemove for this AggregateStep.
     * @see #getSelectionRemove 
     * @see #getSelectionRemoveCalcValue
     */
    public void setSelectionRemove( Selection selRem )
    {
        // Null clears the field. Otherwise the type is fixed to Selection.class so
        // getSelectionRemove returns it.
        if ( null == selRem )
        {
            m_selectionRemove = null;
            return;
        }

        if ( null == m_selectionRemove )
        {
            m_selectionRemove = new CalcValue();
        }
        m_selectionRemove.setType( Selection.class );
        m_selectionRemove.setValue( selRem );
    }

    /**
     * Sets the CalcValue object containing the SelectionRemove to use when filtering the base data.
     * Note that the CalcValue will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, then the CalcValue will be set to null!
     * @param selRem the CalcValue object with information on the Selection to use
     * when filtering the base data.
     * @see #getSelectionRemoveCalcValue
     * @see #setSelectionRemove
     */
    public void setSelectionRemoveCalcValue(CalcValue selRem)
    {
        // Copies type and value into this step's own CalcValue. The argument is not retained.
        if ( null == selRem )
        {
            m_selectionRemove = null;
            return;
        }

        if ( null == m_selectionRemove )
        {
            m_selectionRemove = new CalcValue();
        }
        m_selectionRemove.setType( selRem.getType() );
        m_selectionRemove.setValue( selRem.getValue() );
    }

    /**
     * Sets the Selection evaluation for this aggregate step.
     * Note that the resulting CalcValue object will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, the CalcValue will be set to null!
     * @param selectionEvaluation the selection evaluation for this aggregate step.
     * @see #getSelectionEvaluation
     * @see #SELECTION_RERUN
     * @see #SELECTION_USESAMELIST
     */
    public void setSelectionEvaluation(String selectionEvaluation)
    {
        // Null clears the field. Otherwise the existing CalcValue is updated in place with a
        // String type.
        if ( null == selectionEvaluation )
        {
            m_selectionEvaluation = null;
            return;
        }
        if ( null == m_selectionEvaluation )
        {
            m_selectionEvaluation = new CalcValue();
        }
        m_selectionEvaluation.setType(new String().getClass());
        m_selectionEvaluation.setValue( selectionEvaluation );
    }

    /**
     * Sets the CalcValue object containing the selection evaluation of this aggregate step.
     * Note that the selection evaluation CalcValue will be modified directly.
     * This allows other CalcSteps using this CalcValue
     * to know that it has been changed.
     * If null is passed, then the CalcValue will be set to null!
     * @param selectionEvaluation the CalcValue object with information on the selection evaluation
     * @see #getSelectionEvaluationCalcValue
     */
    public void setSelectionEvaluationCalcValue(CalcValue selectionEvaluation)
    {
        // Copies type and value into this step's own CalcValue. The argument is not retained.
        if ( null == selectionEvaluation )
        {
            m_selectionEvaluation = null;
            return;
        }
        if ( null == m_selectionEvaluation )
        {
            m_selectionEvaluation = new CalcValue();
        }
        m_selectionEvaluation.setType( selectionEvaluation.getType() );
        m_selectionEvaluation.setValue( selectionEvaluation.getValue() );
    }

    //----------------------------------------------------------------------------
    // End - Get and set the aggregate info as either Strings, Selections, or CalcValues
    //----------------------------------------------------------------------------

    //----------------------------------------------------------------------------
    // Start - Persistable Method Implementations
    //----------------------------------------------------------------------------

    public Object getXML( XMLContext context )
    {
        ObjectNode oNode = null;

        oNode = (ObjectNode)super.getXML( context );

        // All six CalcValues are written, including null ones, under the keys above.
        try
        {
            oNode.addProperty( PROPERTY_AGGREGATEMETHOD,
                getCalcValueXML( context, getAggregateMethodCalcValue() ) );

            oNode.addProperty( PROPERTY_AGGREGATETYPE,
                getCalcValueXML( context, getAggregateTypeCalcValue() ) );

            oNode.addProperty( PROPERTY_SELECTION,
                getCalcValueXML( context, getSelectionCalcValue() ) );

            oNode.addProperty( PROPERTY_SELECTIONRESULT,
                getCalcValueXML( context, getSelectionResultCalcValue() ) );

            oNode.addProperty( PROPERTY_SELECTIONREMOVE,
                getCalcValueXML( context, getSelectionRemoveCalcValue() ) );

            oNode.addProperty( PROPERTY_SELECTIONEVALUATION,
                getCalcValueXML( context, getSelectionEvaluationCalcValue() ) );
        }
        catch( Exception e )
        {
            // Any failure while adding a property discards the whole node, so callers get null
            // rather than a partial node.
            oNode = null;
        }
        return oNode;
    }

    public void setXML( XMLContext context, Object xml )
    {
        // The base class state is restored before this class's own properties.
        super.setXML( context, xml );

        // Properties are read in order. A missing property keeps its current value, such as the
        // constructor default. Any other exception stops reading there: values already read stay
        // applied, and later ones keep their current values.
        try
        {
            ObjectNode oNode = (ObjectNode)xml;
    
            setAggregateMethodCalcValue( _getXMLCalcValue( context, oNode,
                PROPERTY_AGGREGATEMETHOD, getAggregateMethodCalcValue() ) );

            setAggregateTypeCalcValue( _getXMLCalcValue( context, oNode,
                PROPERTY_AGGREGATETYPE, getAggregateTypeCalcValue() ) );

            setSelectionCalcValue( _getXMLCalcValue( context, oNode,
                PROPERTY_SELECTION, getSelectionCalcValue() ) );

            setSelectionResultCalcValue( _getXMLCalcValue( context, oNode,
                PROPERTY_SELECTIONRESULT, getSelectionResultCalcValue() ) );

            setSelectionRemoveCalcValue( _getXMLCalcValue( context, oNode,
                PROPERTY_SELECTIONREMOVE, getSelectionRemoveCalcValue() ) );

            setSelectionEvaluationCalcValue( _getXMLCalcValue( context, oNode,
                PROPERTY_SELECTIONEVALUATION, getSelectionEvaluationCalcValue() ) );
        }
        catch ( NoSuchPropertyException pe )
        {
        }
        catch ( Exception e )
        {
        }
    }

    private CalcValue _getXMLCalcValue( XMLContext context, ObjectNode oNode, String name,
        CalcValue current ) throws Exception
    {
        // A missing property gives no node.
        ObjectNode node = oNode.getPropertyValueAsObjectNode( name );
        return node == null ? current : getXMLCalcValue( context, node );
    }

    //----------------------------------------------------------------------------
    // End - Persistable Method Implementations
    //----------------------------------------------------------------------------
}
