package oracle.dss.selection.calcStep;

import java.io.Serializable;
import java.util.Vector;

import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * This class defines the change step for a measure axis.  The change step
 * definition specifies an operand and a time dimension, hierarchy, level and
 * reset member used to reference the historical value of the step.
 */
public class ChangeStep extends CalcStep   implements Cloneable, Serializable, 
  Persistable
{
  /**
   * The view and evaluator classes are referenced only by these name strings, so renaming those
   * classes requires changing these constants.
   */
  static private String  VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.ChangeStepView";

  static private String  OLAP_API_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.ChangeStepEvaluator";
  static private String  OLAP_DML_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.AwChangeStepEvaluator";

  /**
   * Get the operand
   *
   * @return CalcValue operand
   */
  public CalcValue getOperand()
  {
    return super.getOperand();
  }

  /**
   * Set the operand.  This is usually a member for a
   * scalar historical value of the step.
   *
   * @param operand operand for this change step
   */
  public void setOperand(CalcValue operand)
  {
   super.setOperand(operand);
  }

  /**
   * Get the operand time dimension. Typically a time period
   * dimension.
   * 
   * @return CalcValue time dimension.
   */
  public CalcValue getOperandTimeDimension()
  {
    return super.getOperandTimeDimension();
  }

  /**
   * Set the operand time dimension. Typically a time period
   * dimension.
   * 
   * @param timeDimension
   */
  public void setOperandTimeDimension(CalcValue timeDimension)
  {
   super.setOperandTimeDimension(timeDimension);
  }

  /**
   * Set the time dimension for this ChangeStep.
   *
   * @param timeDim String, dimension holding time members
   */
  public void setOperandTimeDimension(String timeDim)
  {
   super.setOperandTimeDimension(timeDim);
  }


  /**
   * Get the operand time hierarchy. Typically a time period
   * hierarchy.
   * 
   * @return CalcValue time hierarchy.
   */
  public CalcValue getOperandTimeHierarchy()
  {
    return super.getOperandTimeHierarchy();
  }


  /**
   * Set the operand time hierachy. Typically a time period
   * hierarchy.
   * 
   * @param timeHierarchy
   */
  public void setOperandTimeHierarchy(CalcValue timeHierarchy)
  {
   super.setOperandTimeHierarchy(timeHierarchy);
  }

  /**
   * Set the time hierarchy for this ChangeStep.
   *
   * @param timeHier String, hierarchy holding time members
   */
  public void setOperandTimeHierarchy(String timeHier)
  {
   super.setOperandTimeHierarchy(timeHier);
  }


  /**
   * Get the operand time level. Typically a time period
   * level.
   * 
   * @return CalcValue time level.
   */
  public CalcValue getOperandTimeLevel()
  {
    return super.getOperandTimeLevel();
  }
  
  /**
   * Set the operand time level. Typically a time period
   * level.
   * 
   * @param timeLevel
   */
  public void setOperandTimeLevel(CalcValue timeLevel)
  {
   super.setOperandTimeLevel(timeLevel);
  }


  /**
   * Set the time level for this ChangeStep.
   *
   * @param timeLevel String, level holding time members
   */
  public void setOperandTimeLevel(String timeLevel)
  {
   super.setOperandTimeLevel(timeLevel);
  }


  /**
   * Get the operand reset
   *
   * @return CalcValue operandreset.
   */
  public CalcValue getOperandReset()
  {
    return super.getOperandReset();
  }
  
  /**
   * Set the operand reset. This specifies the member at which 
   * the step will reset calculating.
   *
   * @param operandReset
   */
  public void setOperandReset(CalcValue operandReset)
  {
   super.setOperandReset(operandReset);
  }


  /**
   * Get a list of measure IDs on which this calculation step depends for its values.
   *
   * @return Vector The values are the measure IDs that this calc step uses.
   */
  public Vector getDependentIDs()
  {
    Vector depend = new Vector();
    // Only the operand contributes a measure ID, so the result always has exactly one element.
    // That element may be whatever getMeasureID returns for a non-measure operand.
    depend.addElement(getMeasureID(getOperand()));
    
    return depend;
  }
  
  
  /**
   * Set the dependent measure IDs for this calc step.  This function
   * only changes references to the measure IDs that have changed.
   *
   * @param measureIDs vector of measure IDs to update the dependencies.  The
   *                   order of this vector matters to this function.
   */
  public void setDependentIDs(Vector measureIDs)
  {
    if(measureIDs == null || 
       measureIDs.isEmpty() == true || 
       measureIDs.size() <= 0)
    {
      return;
    }

    // Only the first ID is applied to the operand. Any further IDs are ignored.
    updateCalcValue(getOperand(), (String)measureIDs.elementAt(0));
  }

  
  /**
   * Check if this object is the same as another selectionModel object
   *
   * @param obj object to compare with this object
   *
   * @return boolean True if the selectionModel object is
   *                       the same; otherwise, false.
   */
  public boolean equals(Object obj)
  {
    if (obj != null &&
        obj instanceof ChangeStep)
    {
      ChangeStep cs = (ChangeStep)obj;        

      return (super.equals(obj) &&
        Utility.compareObj(getOperand(), cs.getOperand()) &&
        Utility.compareObj(getOperandTimeDimension(), cs.getOperandTimeDimension()) && 
        Utility.compareObj(getOperandTimeHierarchy(), cs.getOperandTimeHierarchy()) && 
        Utility.compareObj(getOperandTimeLevel(), cs.getOperandTimeLevel()) && 
        Utility.compareObj(getOperandReset(), cs.getOperandReset()));
    }
    return false;
  }


  /**
   * Get a list of measure IDs on which this step depends for its values.
   *
   * @param  measureID a measureID on which this step depends for its values.   
   *                   This specifies which of the measure's dependencies is 
   *                   being requested.     
   *
   * @return Vector a vector of the measure ID on which this measure 
   *                step depends for its values.
   */
  public Vector getDependentIDs(String measureID) {
    Vector depend = new Vector();
    depend.addElement(getMeasureID(getOperand()));
    
    return depend;  
  }  
  
  
  /**
   * Sets the measure IDs on which this calculation step depends for its values.
   * This function only changes references to the measure IDs that have changed.
   * 
   * @param measureID - a measureID on which this calculation step depends for 
   *                    its values.  This specifies which of the measure's 
   *                    dependencies is being changed.     
   * @param newMeasureIDs - The new measureIDs to use for the calculated          
   *                        measure being changed.
   * @return Vector - the leftover measure IDs (those IDs not used by this 
   * calculation step)  
   */  
  public Vector setDependentIDs(String measureID, Vector newMeasureIDs) {
    // The caller's vector is modified in place and returned. The first ID is consumed only when
    // updateCalcValue reports it was used, so the result holds the IDs this step did not take. A
    // null argument returns null.
    if(newMeasureIDs != null && 
      !newMeasureIDs.isEmpty() && 
      updateCalcValue(getOperand(), (String)newMeasureIDs.elementAt(0))) {
        // Found the element to replace, so remove it. 
        newMeasureIDs.removeElementAt(0);
    }  
    return newMeasureIDs;
  }
  
  
  /**
   * Copy from a step's values to this change step's values.
   *
   * @param step step to copy from
   */
  public void copyFrom(Step step)
  {
    super.copyFrom(step);
    // The copy direction is reversed here: the source step writes its properties into this step.
    if(step instanceof ChangeStep)
    {
      ((ChangeStep)step).copyProps(this);
    }
  }

  /**
   * Copy this change step's values to another change step's values.
   *
   * @param step step to copy the values of this calc step in to
   */
  public void copyProps(CalcStep step)
  {
    if(step == null)
    {
      return;
    }

    // Superclass properties are copied before the operands.
    super.copyProps(step);

    // Only non-null operands are copied. A null field in this step leaves the target's existing
    // value in place.
    if(getOperand() != null)
    {
      step.setOperand(getOperand() != null ? (CalcValue)getOperand().clone() : null);
    }

    if(getOperandTimeDimension() != null)
    {
      step.setOperandTimeDimension(getOperandTimeDimension() != null ? (CalcValue)getOperandTimeDimension().clone() : null);
    }

    if(getOperandTimeHierarchy() != null)
    {
      step.setOperandTimeHierarchy(getOperandTimeHierarchy() != null ? (CalcValue)getOperandTimeHierarchy().clone() : null);
    }

    if(getOperandTimeLevel() != null)
    {
      step.setOperandTimeLevel(getOperandTimeLevel() != null ? (CalcValue)getOperandTimeLevel().clone() : null);
    }

    if(getOperandReset() != null)
    {
      step.setOperandReset((CalcValue)getOperandReset().clone());
    }
  }

  
  /**
   * Make a copy of this change step object.
   *
   * @return an object of this step copy.
   */
  public Object clone()
  {
    // Each operand is replaced by its own clone, reset included, so the copy shares no CalcValue
    // with this step.
    ChangeStep cs = (ChangeStep)super.clone();
    if(getOperand() != null)
    {
      cs.setOperand((CalcValue)getOperand().clone());
    }

    if(getOperandTimeDimension() != null)
    {
      cs.setOperandTimeDimension((CalcValue)getOperandTimeDimension().clone());
    }

    if(getOperandTimeHierarchy() != null)
    {
      cs.setOperandTimeHierarchy((CalcValue)getOperandTimeHierarchy().clone());
    }

    if(getOperandTimeLevel() != null)
    {
      cs.setOperandTimeLevel((CalcValue)getOperandTimeLevel().clone());
    }
    
    if(getOperandReset() != null) {
      cs.setOperandReset((CalcValue)getOperandReset().clone());
    }
    
    return cs;
  }


  /**
   * Get the view class name for this Step.
   *
   * @return String The view class name for this Step.
   */
  public String getViewClassName()
  {
    return (VIEW_CLASS_NAME);
  }

  /**
   * Get the evaluator class name for this Step.
   *
   * @return String The evaluator class name for this Step.
   */
  public String getEvaluatorClassName() {
        String evaluatorClassName = super.getEvaluatorClassName();
        // Only the default name from the superclass is mapped to a specific evaluator, and any
        // other name is kept as is. "OLAPDML" selects the DML evaluator; any other type, including
        // null, selects the API evaluator.
        if (EVALUATOR_CLASS_NAME.equals(evaluatorClassName)) {
          if ("OLAPDML".equals(getDefaultEvaluatorType()))
            evaluatorClassName = OLAP_DML_EVALUATOR_CLASS_NAME;
          else 
            evaluatorClassName = OLAP_API_EVALUATOR_CLASS_NAME;
        }
        
        return evaluatorClassName;
  }

  /**
   * Get the evaluator class for this Step.
   *
   * @return Class The evaluator class for this Step.
   */
  public Class getEvaluatorClass() throws SelectionException
  {
    return _getEvaluatorClass(getEvaluatorClassName());
  }

  
  /**
   * Print the content of the object for debug purposes.
   *
   * @return string containing the object text dump.
   */
  public String toString()
  {
    String ret = super.toString();
    ret += ("\nOperand: "+getOperand());
    ret += ("\nTimeDimension: "+getOperandTimeDimension());
    ret += ("\nTimeHierarchy: "+getOperandTimeHierarchy());
    ret += ("\nTimeLevel: "+getOperandTimeLevel());
    
    ret += ("\nReset: "+getOperandReset());    
    
    return ret;
  }

  /**
   * Get the XML content for this object.
   *
   * @param cntxt Context context for this save
   * @return Object The XML node for this object, or null on failure
   */
  public Object getXML(XMLContext cntxt)
  {
    ObjectNode myNode;
    Object child = null;
    int  i = 0;

      // Call the superclass's handler
    myNode = (ObjectNode)super.getXML(cntxt);

    if (myNode == null)
    {
      return (null);
    }
    
    try
    {
      // Storage of XML properties
      // (First add the operand element, then its dependent ID) 
      addOperandElement(cntxt, myNode, OPERAND);
      
      setDependentID(cntxt, getOperand());      
      
      // time dimension and time hierarchy
      addOperandElement(cntxt, myNode, OPERAND_TIME_DIMENSION);
      addOperandElement(cntxt, myNode, OPERAND_TIME_HIERARCHY);
      
      // time level
      if (getOperandTimeLevel() != null) {
        // The time level and reset are written only when set. setXML relies on this by tolerating
        // their absence.
        addOperandElement(cntxt, myNode, OPERAND_TIME_LEVEL);
      }
      
      // reset
      if (getOperandReset() != null) {
        addOperandElement(cntxt, myNode, OPERAND_RESET);      
      }
    }
    catch (Exception e)
    {
      // Any failure discards the partly filled node and returns null, not a partial result.
      return (null);
    }

    return (myNode);
  }

  
  /**
   * Load the XML content for this object.
   *
   * @param cntxt   Context context for this load
   * @param oRoot   Object node object of this object
   */
  public void setXML(XMLContext cntxt, Object oRoot)
  {
    Object child = null;
    ObjectNode myNode = null;

    // Call the superclass's implementation
    super.setXML(cntxt, oRoot);

    try
    {
      // A non-ObjectNode root throws ClassCastException here, which the final catch swallows,
      // leaving only the superclass state loaded.
      myNode = (ObjectNode) oRoot;
      
      // Retrieve all of this object's info
      setOperandElement(cntxt, myNode, OPERAND);      
      
            // Apply this dependent ID to the operand
      setOperand(getDependentID(cntxt, getOperand()));

      // time dimension and time hierarchy
      setOperandElement(cntxt, myNode, OPERAND_TIME_DIMENSION);      
      // A failure loading the operand, time dimension or time hierarchy jumps to the outer
      // catches, so later elements are not loaded. Fields set before the failure stay set.
      setOperandElement(cntxt, myNode, OPERAND_TIME_HIERARCHY);      
     
      // time level
      try {
        // Only here and for the reset is a missing element (IllegalArgumentException) tolerated
        // without skipping the rest.
        setOperandElement(cntxt, myNode, OPERAND_TIME_LEVEL);      
      } catch (IllegalArgumentException ex) {
        // element not set.
      }
           
      // reset
      try {
        setOperandElement(cntxt, myNode, OPERAND_RESET);      
      } catch (IllegalArgumentException ex) {
        // element not set.
      }      
      
    }
    catch (NoSuchPropertyException nspe)  // end try
    {
      // Allow no such property exception
    }
    catch (Exception e)
    {
      // Ignore other load errors
    }
  }
}
