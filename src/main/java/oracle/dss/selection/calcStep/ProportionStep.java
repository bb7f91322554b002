package oracle.dss.selection.calcStep;

import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * Represents a proportion calculation step. Proportion divides the specified
 * operand by the specified bases.
 */
public class ProportionStep extends oracle.dss.selection.calcStep.CalcStep implements Cloneable, java.io.Serializable, oracle.dss.util.persistence.Persistable
{

  /** Member type for the total of a hierarchy. */
  public static final String MEMBERTYPE_TOTAL      = "MEMBERTYPE_TOTAL";
  /** Member type for the parent of a member. */
  public static final String MEMBERTYPE_PARENT     = "MEMBERTYPE_PARENT";
  /** Member type for a level. */
  public static final String MEMBERTYPE_LEVEL      = "MEMBERTYPE_LEVEL";
  /** Member type for a selected dimension member. */
  public static final String MEMBERTYPE_DIMMEMBER  = "MEMBERTYPE_DIMMEMBER";

  private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.ProportionStepView";
  private static String OLAP_API_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.ProportionStepEvaluator";
  private static String OLAP_DML_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.AwProportionStepEvaluator";

  /**
   * Gets the operand to be divided by the bases.
   * @return The operand.
   */
  public CalcValue getOperand()
  {
    return super.getOperand();
  }

  /**
   * Sets the operand to be divided by the bases.
   * @param operand The operand.
   */
  public void setOperand(CalcValue operand)
  {
    super.setOperand(operand);
  }


  /**
   * Gets the bases to divide the operand by, for example, Total or Parent.
   * @return The bases.
   */
  public CalcValue getOperandBases()
  {
    return super.getOperandBases();
  }

  /**
   * Sets the bases to divide the operand by, for example, Total or Parent.
   * @param operandBases The bases.
   */
  public void setOperandBases (CalcValue operandBases)
  {
    super.setOperandBases(operandBases);
  }

  /**
   * Sets the bases to divide the operand by from a list.
   * @param operandBases The list of bases.
   */
  public void setOperandBases(java.util.List operandBases) throws java.lang.ClassCastException
  {
      super.setOperandBases(operandBases);
  }

  /**
   * Get the names of the measures the step requires to compute its value.
   * Returns a vector of the current operand's measure ID.
   * @return A vector containing the names of the measures this step requires to compute its value.
   */
  public java.util.Vector getDependentIDs ()
  {
    java.util.Vector list = new java.util.Vector ();
    list.addElement(getMeasureID(getOperand()));
    return list;
  }

  /**
   * Only the first ID updates the operand. A null or empty vector changes nothing, and the vector
   * is not modified.
   */
  public void setDependentIDs(java.util.Vector idlist)
  {
    if (idlist != null && !idlist.isEmpty())
    {
      if (idlist.size() > 0)
      {
        updateCalcValue(getOperand(), (String) idlist.elementAt(0));
      }
    }
  }

  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof ProportionStep)
    {
      ProportionStep step = (ProportionStep) obj;

      return (
              super.equals(obj)
              && oracle.dss.util.Utility.compareObj(getOperand(),step.getOperand())
              && oracle.dss.util.Utility.compareObj(getOperandBases(),step.getOperandBases())
              && oracle.dss.util.Utility.compareObj(getOperandMemberTypes(),step.getOperandMemberTypes())
             );
    }
    else
    {
    return false;
    }
  }


  /**
   * Get the names of the measures the step requires to compute its value.
   * Returns a vector of the current operand's measure ID.
   * @return A vector containing the names of the measures this step requires to compute its value.
   * @see #setDependentIDs
   */
  public java.util.Vector getDependentIDs(String stpid)
  {
    java.util.Vector list = new java.util.Vector ();
    list.addElement(getMeasureID(getOperand()));
    return list;
  }


  /**
   * stpid is not read. The first ID is removed only when updateCalcValue reports success, and the
   * same vector, possibly null, is returned.
   */
  public java.util.Vector setDependentIDs(String stpid, java.util.Vector idlist)
  {
    if (idlist != null && !idlist.isEmpty())
      if (updateCalcValue(getOperand(), (String) idlist.elementAt(0)))
        idlist.removeElementAt(0);
    return idlist;
  }

  /**
   * copyProps writes into its argument, so this copies the source's operands into this step. That
   * happens only when the source is a ProportionStep.
   */
  public void copyFrom(oracle.dss.selection.step.Step srcStep)
  {
    super.copyFrom(srcStep);
    if (srcStep instanceof ProportionStep)
    {
      ProportionStep srcCalcStep = (ProportionStep) srcStep;
      srcCalcStep.copyProps(this);
    }
  }

   /**
    * The argument is the target: this step's non-null operand, bases and member types are cloned
    * into it. Null values here leave the target's values untouched.
    */
   public void copyProps(oracle.dss.selection.calcStep.CalcStep srcStep)
   {
     if (srcStep == null)
       return;

     super.copyProps(srcStep);

     if ( getOperand() != null )
     {
       srcStep.setOperand( (getOperand() != null  ? (CalcValue)getOperand().clone() : null ) );
     }

     if ( getOperandBases() != null )
     {
       srcStep.setOperandBases( (getOperandBases() != null  ? (CalcValue)getOperandBases().clone() : null ) );
     }

     if ( getOperandMemberTypes() != null )
     {
       srcStep.setOperandMemberTypes( (getOperandMemberTypes() != null  ? (CalcValue)getOperandMemberTypes().clone() : null ) );
     }
  }


  /**
   * Each non-null operand is replaced with its clone(), so the copy does not hold this step's
   * CalcValue objects.
   */
  public Object clone()
  {
    ProportionStep cloneObj = (ProportionStep) super.clone();

    if ( getOperand() != null )
    {
      cloneObj.setOperand( (getOperand() != null  ? (CalcValue)getOperand().clone() : null ) );
    }

    if ( getOperandBases() != null )
    {
      cloneObj.setOperandBases( (getOperandBases() != null  ? (CalcValue)getOperandBases().clone() : null ) );
    }

    if ( getOperandMemberTypes() != null )
    {
      cloneObj.setOperandMemberTypes( (getOperandMemberTypes() != null  ? (CalcValue)getOperandMemberTypes().clone() : null ) );
    }

    return cloneObj;
  }


  public java.lang.String getViewClassName()
  {
    return VIEW_CLASS_NAME;
  }

  /**
   * Only the base default name is replaced, and only the exact type "OLAPDML" selects the DML
   * evaluator.
   */
  public java.lang.String getEvaluatorClassName()
  {
    java.lang.String className = super.getEvaluatorClassName();
    if (oracle.dss.selection.calcStep.CalcStep.EVALUATOR_CLASS_NAME.equals(className) )
    {
      if ( "OLAPDML".equals(getDefaultEvaluatorType())  )
      {
        className = OLAP_DML_EVALUATOR_CLASS_NAME;
      }
      else
      {
        className = OLAP_API_EVALUATOR_CLASS_NAME;
      }
    }
    return className;
  }

  public Class getEvaluatorClass()
    throws oracle.dss.selection.SelectionException
  {
    return _getEvaluatorClass(getEvaluatorClassName());
  }

  public String toString()
  {
      String ret = super.toString();
      ret += "\nOperand: " + getOperand() + "\nOperand Bases: " + getOperandBases() + "\nMemberTypes: " + getOperandMemberTypes();
      return ret;
  }

  //_Persistable implementation

  public Object getXML(oracle.dss.util.persistence.XMLContext context)
  {
    ObjectNode xmlObj = (ObjectNode)super.getXML(context);

    if (xmlObj == null)
        return null;

    // All operands share one try block: any failure discards the whole node, and the method
    // returns null with nothing logged.
    try
    {
      addOperandElement(context, xmlObj, OPERAND);
      // Reads the operand element just added, so it must stay after that call.
      setDependentID(context, getOperand());

      addOperandElement(context, xmlObj, OPERAND_BASES);
      addOperandElement(context, xmlObj, OPERAND_MEMBERTYPES);
    }
    catch (Exception e)
    {
        xmlObj = null;
    }

    return xmlObj;
  }

  public void setXML(oracle.dss.util.persistence.XMLContext context, Object obj)
  {
    super.setXML(context, obj);

    // One failure stops the remaining elements from being read, while those read before it stay
    // set. Every exception is swallowed, including a ClassCastException from a non-ObjectNode obj.
    // Base state from super.setXML is kept in every case.
    try
    {
      ObjectNode xmlObj = (ObjectNode)obj;
      setOperandElement(context, xmlObj, OPERAND);
      // Must follow the read of the operand element, since it builds the new operand from it.
      setOperand(getDependentID(context, getOperand()));
      setOperandElement(context, xmlObj, OPERAND_BASES);
      setOperandElement(context, xmlObj, OPERAND_MEMBERTYPES);
    }
    catch (NoSuchPropertyException e)
    {
        // Ignore
    }
    catch ( Exception e)
    {
        // Ignore
    }
  }

}
