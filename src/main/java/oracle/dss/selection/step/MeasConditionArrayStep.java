package oracle.dss.selection.step;

import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.SelectionException;

/**
 * This class defines a Selection step which groups several measure
 * condition steps together.
 *
 */

public class MeasConditionArrayStep extends ConditionStep
{
  /**
   * The array is held as given, so changes made through the array reference passed to
   * setStepArray, or returned by getStepArray, act on this step; clone copies it.
   */
  protected MeasConditionStep[] m_stepArray;
  protected boolean m_cumulative;

  public MeasConditionArrayStep(String stepName, String hierarchy, Vector memberLevels,
  int logicOperator, MeasConditionStep[] stepArray)
  {
    super(stepName);
    setHierarchy(hierarchy);
    setLevels(memberLevels);
    
    // If setAction rejects the operator, the exception is dropped and the step is built with the
    // default action.
    try{setAction(logicOperator);}
    catch(InvalidStepArgException ex){}
    
    m_stepArray = stepArray;
  }

  public void setStepArray(MeasConditionStep[] stepArray)
  {
    m_stepArray = stepArray;
  }

  public MeasConditionStep[] getStepArray()
  {
    return m_stepArray;
  }

  public void setStepArray(Vector stepVector)
  {
    // A null vector leaves the current array as it was, whereas the array overload stores null.
    if(stepVector == null)
      return;
    MeasConditionStep[] mcStepArray = new MeasConditionStep[stepVector.size()];
    for(int i = 0; i < mcStepArray.length; i++)
      mcStepArray[i] = (MeasConditionStep)stepVector.elementAt(i);
    setStepArray(mcStepArray);
  }

  public void setCumulative(boolean cumulative)
  {
    m_cumulative = cumulative;
  }

  public boolean isCumulative()
  {
    return m_cumulative;
  }


  /**
   * This method gets the class of the Step Evaluator that can be used by the
   * Data Source to evaluate this Step
   * @exception SelectionException no supported evaluator can be found
   */
  public Class getEvaluatorClass() throws SelectionException
  {
    return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
  }

  /**
  * This method enables you to get an exact copy of the object by
  * instantiating a new object with the same property values. This enables
  * you to freely alter the values of the new instance without affecting
  * values in the original instance.
  * @see java.lang.Object#clone
  */
  public Object clone() throws CloneNotSupportedException
  {
    // Notification is switched off on the original and the copy while the copy is built, and
    // switched back on for both at the end.
    m_propSupport.setNoNotification(true);
    MeasConditionArrayStep maStep = (MeasConditionArrayStep)super.clone();
    
    m_propSupport.setNoNotification(true);
    maStep.m_propSupport.setNoNotification(true);
    
    // clone the internal steps
    if(this.m_stepArray != null)
    {
      // Each contained step is cloned so the copy's conditions can change without touching the
      // original's.
      MeasConditionStep[] mcStepArray = new MeasConditionStep[m_stepArray.length];
      for(int i = 0; i < mcStepArray.length; i++)
        mcStepArray[i] = (MeasConditionStep)(m_stepArray[i].clone());
      
      maStep.setStepArray(mcStepArray);
    }

    // The cumulative flag is set on the copy explicitly after the contained steps are copied.
    maStep.setCumulative(m_cumulative);

    m_propSupport.setNoNotification(false);
    maStep.m_propSupport.setNoNotification(false);

    return maStep;
  }

  /**
   * This method compares two MeasConditionArrayStep classes to be equal if the classes are both
   * of the MeasConditionArrayStep class and all properties are equal.
   * @param oStep of class MeasConditionArrayStep.
   * @return a boolean indicating equality of these two classes
   */
  public boolean equals(Object oStep)
  {
    if(oStep == null || !(oStep instanceof MeasConditionArrayStep))
      return false;
    else
    {
      MeasConditionArrayStep step = (MeasConditionArrayStep)oStep;
      return super.equals(oStep) &&
             this.m_cumulative == step.m_cumulative &&
             compareStepLists(step);
    }
  }

  protected boolean compareStepLists(MeasConditionArrayStep step)
  {
    // A null array equals only another null array. Otherwise the lengths must match and the steps
    // must be equal element by element in the same order.
    if(this.m_stepArray == null && step.m_stepArray == null)
      return true;
    else if(this.m_stepArray != null && step.m_stepArray != null)
    {
      if(this.m_stepArray.length != step.m_stepArray.length)
        return false;
      for(int i = 0; i < this.m_stepArray.length; i++)
      {
        if(!this.m_stepArray[i].equals(step.m_stepArray[i]))
          return false;
      }
      return true;
    }
    else
      return false;
  }

  /**
   * This method returns a string containing the values of all of the properties of
   * this step, followed by each contained step on its own line.
   * @return a String specifying the name and values of all of the properties of this step
   */
  public String toString()
  {
    String str = super.toString();
    if(m_stepArray != null)
    {
      for(int i = 0; i < m_stepArray.length; i++)
        str = str + "\n" + m_stepArray[i].toString();
    }
    // The cumulative flag is printed after every contained step.
    return str + "\nCumulative: " + m_cumulative;
  }

  /**
   * This method returns a Vector of member IDs from member-level pairs
   * in this step that are on the specified hierarchy, or null
   * if there are none.
   *
   * @param hierarchyName a String identifying the hierarchy on which to
   * look for levels
   *
   * @return a Vector of <b>String</b> member IDs.
   */
  public Vector getDependentIDs(String hierarchyName)
  {
    // Null is returned only when there is no array; otherwise the result is a Vector that may be
    // empty, holding every contained step's IDs in step order.
    if(m_stepArray == null)
      return null;
    else
    {
      Vector v = new Vector();
      for(int i = 0; i < m_stepArray.length; i++)
      {
        Vector vStep = m_stepArray[i].getDependentIDs(hierarchyName);
        if(vStep != null)
        {
          for(int j = 0; j < vStep.size(); j++)
            v.addElement(vStep.elementAt(j));
        }
      }
      return v;
    }
  }

  /**
   * This method sets the state of this step so that it does not reference
   * any members that are on the input hierarchy. It does so by sending
   * an input Vector of member IDs.
   *
   * @param hierarchyName a String identifying the hierarchy that contains
   * member IDs to set.
   * @param v a Vector of String member IDs
   * @return a Vector of member IDs for members on specified hierarchy
   * which were not set successfully
   */
  public Vector setDependentIDs(String hierarchyName, Vector v)
  {
    // A null or empty input, or having no steps, returns the input as is.
    if(v == null || v.size() <= 0 || m_stepArray == null)
      return v;
    else
    {
      for(int i = 0; i < m_stepArray.length; i++)
          v = m_stepArray[i].setDependentIDs(hierarchyName, v);
      return v;
    }
  }

  /**
   * This method determines whether Member Level Properties are set or not in
   * the contained steps. It returns the collected messages of the contained
   * steps, one per line, or null if there are none.
   */
  public String areMemberLevelPropertiesSet(MetadataInfo mdi)
  throws SelectionException
  {
    String strErrors = null;
    if(m_stepArray != null)
    {
      String strTempErrors = null;
      for(int i = 0; i < m_stepArray.length; i++)
      {
        strTempErrors = m_stepArray[i].areMemberLevelPropertiesSet(mdi);
        if(strTempErrors != null)
          strErrors = (strErrors == null ? "" : strErrors) + strTempErrors + "\n";
      }
    
    }
    return strErrors;
  }

  private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.MeasConditionArrayStepEvaluator";
}
