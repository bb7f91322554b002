package oracle.dss.selection.calcStep;

import java.util.Vector;

import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ObjectNode;

/**
 * An Aggregate calculation step. The result will be an aggregation of the
 * base data using a Selection.
 */
public class AggregateCalcStep  extends CalcStep 
{
    /**
     * Holds the Selection which will be used to aggregate the base data.
     */
    protected Selection m_selection;

    /**
     * Holds the class name. Used by the Calculation Step view.
     */
    private static String   VIEW_CLASS_NAME =
        "oracle.dss.calculation.client.calcStepView.AggregateCalcStepView";

    /**
     * Holds the class name. Used by the Calculation Step evaluator.
     */
    private static String   EVALUATOR_CLASS_NAME =
        "oracle.dss.dataSource.calcStepEvaluator.AggregateCalcStepEvaluator";
    
    /**
     * Property key under which the Selection is written by getXML and read back by setXML.
     * Changing it stops previously saved XML from restoring its Selection.
     */
    private static final String PROPERTY_SELECTION   = "Selection";            
    
     /**
      * Debug flag for this class
      */
     public static final boolean DEBUG = false;
     
    /** Creates a new instance of AggregateCalcStep */
    public AggregateCalcStep()
    {    
    }

    /**
    * Creates AggregateCalcStep with the given dimension name as the name parameter. 
    */
    public AggregateCalcStep(String name)
    {
        setDimension(name);
    }
    
    
     /**
     * Returns the member ID's used by this object which reference a member in the given dimension
     * or system variable.
     * 
     * @param dimensionName The name of the dimension or system variable.
     * 
     * @return A collection of member ID's used by this object. It should not contain any
     *         duplicates. If this object does not reference any member IDs from the given, it
     *         should return null if the references to this object should be updated or an
     *         empty vector if no changes to references are necessary.
     */
    public Vector getDependentIDs(String dimensionName)
    {
        // getDependentIDs and setDependentIDs call equals on the stored dimension name, so a
        // dimension must be set before either runs. Null is returned when there is no Selection or
        // the dimension differs.
        if( m_selection == null || !getDimension().equals(dimensionName) )
            return null;
        return m_selection.getDependentIDs(dimensionName);
    }
    
    /**
     * Informs this object that member IDs in the given dimension or system variable have changed.
     * 
     * @param dimensionName The name of the dimension or system variable.
     *  
     * @param ids Collection of dependent object member IDs. The collection should reflect the changes made 
     *            to dependent objects since the last notification.
     *        
     * @return A collection of invalid members IDs if one or more existing members were deleted or can be
     *         fully resolved. If the length of this collection is greater than zero this object will be 
     *         deleted. Also, any object using this object may also be deleted if it calls this method to 
     *         gather any members it must dispose.
     *         If this object does not reference any member IDs from the given dimension, it should return
     *         null if the references to this object should be updated or an
     *         empty vector if no changes to references are necessary.
     */
    public Vector setDependentIDs(String dimensionName, Vector ids)
    {
        // With no Selection, or for another dimension, the ids come back unchanged, so this step
        // reports nothing of its own as invalid.
        if( m_selection == null || !getDimension().equals(dimensionName) )
            return ids;
        return m_selection.setDependentIDs(dimensionName, ids);
    }    
    
    /**
       * Returns the Selection. If not set, returns null.
       * @return the Selection
       */
    public Selection getSelection() {
        return m_selection;
    }
    /**
    * Sets the Selection.
    * @param newSelection the Selection
    * @see #getSelection
    */
    public void setSelection(Selection newSelection) {
        m_selection = newSelection;
    }
    /**
     * Make a deep clone of this object.
     * @return New cloned object
     */
    public Object clone()
    {
        AggregateCalcStep clonedObject = null;
        try
        {
            clonedObject = (AggregateCalcStep)super.clone();
                
            // The Selection is cloned so the copy does not hold the same Selection instance as
            // this step.
            if ( m_selection != null )
            {
                // clone cloneable members
                clonedObject.m_selection = (Selection)m_selection.clone();
            }
        }
        catch( CloneNotSupportedException e )
        {
            // This will be a programming error...
            System.out.println("Error cloning the AggregateCalcStep object: " + e);
        }
        // If cloning is not supported, a message is printed and null is returned.
        return (Object)clonedObject;
    }

    public String getViewClassName()
    {
        return VIEW_CLASS_NAME;
    }
    
    /**
     * Only the base class default evaluator name is replaced with this class's evaluator. Any
     * other name set on the step is returned as is.
     */
    public String getEvaluatorClassName() {
        String name = super.getEvaluatorClassName();
        // if the default evaluator is set, use this class' evaluator instead
        if ( CalcStep.EVALUATOR_CLASS_NAME.equals( name )) {
            name = EVALUATOR_CLASS_NAME;
        }
        return name;
    }

    public Class getEvaluatorClass() throws SelectionException {
        return _getEvaluatorClass( getEvaluatorClassName() );
    }

    //-------------------------------------------------------------------
    // START - Persistable Method Implmentations
    //-------------------------------------------------------------------

    public Object getXML( XMLContext context )
    {
        // A Selection must be set before persisting, because its XML is always written under
        // PROPERTY_SELECTION.
        ObjectNode oNode = null;

        // create a parent node for attributes specific to this subclass
        oNode = (ObjectNode)super.getXML( context );
        // for the selection property
        oNode.addProperty( PROPERTY_SELECTION, (ObjectNode)getSelection().getXML( context ));

        return oNode;
    }

    public void setXML( XMLContext context, Object xml )
    {
        // The base class state is restored first. Then any previous Selection is replaced by a new
        // one built from the stored property.
        super.setXML( context, xml );
        ObjectNode oNode = (ObjectNode)xml;
        // get the selection property
        Selection selection = new Selection();
        selection.setXML( context, oNode.getPropertyValueAsObjectNode( PROPERTY_SELECTION ));
        setSelection( selection );
    }
    
    //-------------------------------------------------------------------
    // END   - Persistable Method Implmentations
    //-------------------------------------------------------------------

}
