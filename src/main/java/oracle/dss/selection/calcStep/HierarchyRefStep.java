package oracle.dss.selection.calcStep;

import oracle.dss.selection.OlapQDR;
import oracle.dss.util.xml.ObjectNode;

/**
 * <p>
 * Represents a hierarchy reference calculation step. Hierarchy reference
 * evaluates the specified operand relative to the specified hierarchy.
 */
public class HierarchyRefStep extends oracle.dss.selection.calcStep.CalcStep implements Cloneable, java.io.Serializable, oracle.dss.util.persistence.Persistable
{
  private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.HierarchyRefStepView";
  private static String OLAP_API_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.HierarchyRefStepEvaluator";
  private static String OLAP_DML_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.AwHierarchyRefStepEvaluator";

  /**
   * Gets the operand argument.
   * @return The operand argument.
   */
  public CalcValue getOperand()
  {
    return super.getOperand();
  }

  /**
   * Sets the operand argument.
   * @param operand The operand argument.
   */
  public void setOperand(CalcValue operand)
  {
    super.setOperand(operand);
  }

  /**
   * Gets the dimension to be used as the operand dimension.
   * @return The dimension to be used as the operand dimension.
   */
  public CalcValue getOperandDimension()
  {
    return super.getOperandDimension();
  }

  /**
   * Sets the dimension to be used as the operand dimension.
   * @param operandDimension The dimension to be used as the operand dimension.
   */
  public void setOperandDimension(CalcValue operandDimension)
  {
    super.setOperandDimension(operandDimension);
  }

  /**
   * Sets the name of the dimension to be used as the operand dimension.
   * @param operandDimension The name of the dimension to be used as the operand dimension.
   */
  public void setOperandDimension(String operandDimension)
  {
    super.setOperandDimension(operandDimension);
  }

  /**
   * Gets the hierarchy to be used as the operand hierarchy.
   * @return The hierarchy to be used as the operand hierarchy.
   */
  public CalcValue getOperandHierarchy()
  {
    return super.getOperandHierarchy();
  }

  /**
   * Sets the hierarchy to be used as the operand hierarchy.
   * @param operandHierarchy The hierarchy to be used as the operand hierarchy.
   */
  public void setOperandHierarchy(CalcValue operandHierarchy)
  {
    super.setOperandHierarchy(operandHierarchy);
  }

  /**
   * Sets the name of the hierarchy to be used as the operand hierarchy.
   * @param operandHierarchy The name of the hierarchy to be used as the operand hierarchy.
   */
  public void setOperandHierarchy(String operandHierarchy)
  {
    super.setOperandHierarchy(operandHierarchy);
  }


  /**
   * Gets the level to be used as the operand level.
   * @return The level to be used as the operand level.
   */
  public CalcValue getOperandLevel()
  {
    return super.getOperandLevel();
  }

  /**
   * Sets the level to be used as the operand level.
   * @param operandLevel The level to be used as the operand level.
   */
  public void setOperandLevel(CalcValue operandLevel)
  {
    super.setOperandLevel(operandLevel);
  }

  /**
   * Sets the name of the level to be used as the operand level.
   * @param operandLevel The name of the level to be used as the operand level.
   */
  public void setOperandLevel(String operandLevel)
  {
    super.setOperandLevel(operandLevel);
  }


  /**
   * Gets the operand dimension member.
   * @return The operand dimension member.
   */
  public CalcValue getOperandDimMember()
  {
      return super.getOperandDimMember();
  }

  /**
   * Sets the operand dimension member.
   * @param operandDimMember The operand dimension member.
   */
  public void setOperandDimMember(CalcValue operandDimMember)
  {
      super.setOperandDimMember(operandDimMember);
  }

  /**
   * Sets the operand dimension member from a QDR.
   * @param operandDimMember The QDR that identifies the operand dimension member.
   */
  public void setOperandDimMember(OlapQDR operandDimMember)
  {
      super.setOperandDimMember(operandDimMember);
  }


  /**
   * Gets the member type argument, for example, Total or Parent.
   * @return The member type argument.
   */
  public CalcValue getOperandMemberType()
  {
      return super.getOperandMemberType();
  }

  /**
   * Sets the member type argument, for example, Total or Parent.
   * @param operandMemberType The member type argument.
   */
  public void setOperandMemberType(CalcValue operandMemberType)
  {
      super.setOperandMemberType(operandMemberType);
  }

  /**
   * Sets the member type argument, for example, Total or Parent.
   * @param operandMemberType A string which represents the member type argument.
   */
  public void setOperandMemberType(String operandMemberType)
  {
      super.setOperandMemberType(operandMemberType);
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
   * Only the first ID is used, to update the operand. A null or empty vector leaves the step
   * unchanged, later IDs are ignored, and the vector itself is never modified.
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
  
  /**
   * Two steps are equal only when the base state matches and each operand listed here matches
   * under Utility.compareObj. The test is instanceof, so an instance of a subclass can also match.
   */
  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof HierarchyRefStep)
    {
      HierarchyRefStep step = (HierarchyRefStep) obj;

      return (
              super.equals(obj)
              && oracle.dss.util.Utility.compareObj(getOperand(),step.getOperand())
              && oracle.dss.util.Utility.compareObj(getOperandDimension(),step.getOperandDimension())
              && oracle.dss.util.Utility.compareObj(getOperandHierarchy(),step.getOperandHierarchy())
              && oracle.dss.util.Utility.compareObj(getOperandLevel(),step.getOperandLevel())
              && oracle.dss.util.Utility.compareObj(getOperandDimMember(),step.getOperandDimMember())
              && oracle.dss.util.Utility.compareObj(getOperandMemberType(),step.getOperandMemberType())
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
   * stpid is not read. The first ID is removed from the vector only when updateCalcValue reports
   * success, and the same vector is returned. On failure or empty input it comes back unchanged,
   * and a null vector is returned as null.
   */
  public java.util.Vector setDependentIDs(String stpid, java.util.Vector idlist)
  {
    if (idlist != null && !idlist.isEmpty())
      if (updateCalcValue(getOperand(), (String) idlist.elementAt(0)))
        idlist.removeElementAt(0);
    return idlist;
  }

  /**
   * copyProps writes this step's operands into its argument. Calling it on the source with this as
   * the argument therefore copies the source into this step. Operands are copied only when the
   * source is a HierarchyRefStep; otherwise only the base copy runs.
   */
  public void copyFrom(oracle.dss.selection.step.Step srcStep)
  {
    super.copyFrom(srcStep);
    if (srcStep instanceof HierarchyRefStep)
    {
      HierarchyRefStep srcCalcStep = (HierarchyRefStep) srcStep;
      srcCalcStep.copyProps(this);
    }
  }

  /**
   * Despite the parameter name, the argument is the target: each non-null operand of this step is
   * cloned into it. A null operand here leaves the target's current value in place instead of
   * clearing it. A null target does nothing.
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

    if ( getOperandDimension() != null )
    {
      srcStep.setOperandDimension( (getOperandDimension() != null  ? (CalcValue)getOperandDimension().clone() : null ) );
    }

    if ( getOperandHierarchy() != null )
    {
      srcStep.setOperandHierarchy( (getOperandHierarchy() != null  ? (CalcValue)getOperandHierarchy().clone() : null ) );
    }

    if ( getOperandLevel() != null )
    {
      srcStep.setOperandLevel( (getOperandLevel() != null  ? (CalcValue)getOperandLevel().clone() : null ) );
    }

    if ( getOperandPeriods() != null )
    {
      srcStep.setOperandPeriods( (getOperandPeriods() != null  ? (CalcValue)getOperandPeriods().clone() : null ) );
    }

    if ( getOperandDimMember() != null )
    {
      srcStep.setOperandDimMember( (getOperandDimMember() != null  ? (CalcValue)getOperandDimMember().clone() : null ) );
    }

    if ( getOperandMemberType() != null )
    {
      srcStep.setOperandMemberType( (getOperandMemberType() != null  ? (CalcValue)getOperandMemberType().clone() : null ) );
    }
  }


  /**
   * After the base clone, each non-null operand is replaced with its own clone(). The copy
   * therefore holds clones of this step's CalcValue objects rather than the same objects.
   */
  public Object clone()
  {
    HierarchyRefStep cloneObj = (HierarchyRefStep) super.clone();

    if ( getOperand() != null )
    {
      cloneObj.setOperand( (getOperand() != null  ? (CalcValue)getOperand().clone() : null ) );
    }

    if ( getOperandDimension() != null )
    {
      cloneObj.setOperandDimension( (getOperandDimension() != null  ? (CalcValue)getOperandDimension().clone() : null ) );
    }

    if ( getOperandHierarchy() != null )
    {
      cloneObj.setOperandHierarchy( (getOperandHierarchy() != null  ? (CalcValue)getOperandHierarchy().clone() : null ) );
    }

    if ( getOperandLevel() != null )
    {
      cloneObj.setOperandLevel( (getOperandLevel() != null  ? (CalcValue)getOperandLevel().clone() : null ) );
    }

    if ( getOperandPeriods() != null )
    {
      cloneObj.setOperandPeriods( (getOperandPeriods() != null  ? (CalcValue)getOperandPeriods().clone() : null ) );
    }

    if ( getOperandDimMember() != null )
    {
      cloneObj.setOperandDimMember( (getOperandDimMember() != null  ? (CalcValue)getOperandDimMember().clone() : null ) );
    }

    if ( getOperandMemberType() != null )
    {
      cloneObj.setOperandMemberType( (getOperandMemberType() != null  ? (CalcValue)getOperandMemberType().clone() : null ) );
    }

    return cloneObj;
  }


  public java.lang.String getViewClassName()
  {
    return VIEW_CLASS_NAME;
  }

  /**
   * Only the default name from CalcStep is replaced by a hierarchy-reference evaluator. Any other
   * name set on the step is returned as is.
   */
  public java.lang.String getEvaluatorClassName()
  {
    java.lang.String className = super.getEvaluatorClassName();
    if ( oracle.dss.selection.calcStep.CalcStep.EVALUATOR_CLASS_NAME.equals(className) )
    {
      // Only the exact type "OLAPDML" selects the DML evaluator. Any other value, including null,
      // selects the OLAP API evaluator.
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
    // Resolves through getEvaluatorClassName, so the default substitution above also applies here.
    return _getEvaluatorClass(getEvaluatorClassName());
  }

  public String toString()
  {
      String ret = super.toString();
      ret += "\nOperand: " + getOperand() + "\nDimension: " + getOperandTimeDimension() + "\nHierarchy: " +
          getOperandTimeHierarchy() +"\nLevel: " + getOperandTimeLevel() + "\nPeriods: " + getOperandPeriods() + "\nDimMember: " +
          getOperandDimMember() + "\nMemberType: " + getOperandMemberType();
      return ret;
  }

  //_Persistable implementation

  public Object getXML(oracle.dss.util.persistence.XMLContext context)
  {
    ObjectNode xmlObj = (ObjectNode)super.getXML(context);

    // No operand elements are written when the base produces no node.
    if (xmlObj == null)
        return null;

    // Each operand is written separately so that one failure does not drop the others
    try
    {
      addOperandElement(context, xmlObj, OPERAND);
      // Runs only after the operand element has been added. If adding it throws, this call is
      // skipped and the error is logged under [Operand].
      setDependentID(context, getOperand());
    }
    catch (Exception e)
    {
      // Failures are logged only when an error handler is set; otherwise they are dropped and the
      // node is still returned.
      if (getErrorHandler() != null) getErrorHandler().log(""+"[Operand] "+e.toString(), this.getClass().getName(), "getXML (XMLContext)");
    }

    try
    {
      // Elements are written in the same order that setXML reads them.
      addOperandElement(context, xmlObj, OPERAND_DIMENSION);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[Dimension] "+e.toString(), this.getClass().getName(), "getXML (XMLContext)");
    }

    try
    {
      addOperandElement(context, xmlObj, OPERAND_HIERARCHY);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[Hierarchy] "+e.toString(), this.getClass().getName(), "getXML (XMLContext)");
    }

    try
    {
      addOperandElement(context, xmlObj, OPERAND_LEVEL);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[Level] "+e.toString(), this.getClass().getName(), "getXML (XMLContext)");
    }

    try
    {
      addOperandElement(context, xmlObj, OPERAND_DIMMEMBER);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[DimensionMemberOperand] "+e.toString(), this.getClass().getName(), "getXML (XMLContext)");
    }

    try
    {
      addOperandElement(context, xmlObj, OPERAND_MEMBERTYPE);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[MemberType] "+e.toString(), this.getClass().getName(), "getXML (XMLContext)");
    }

    return xmlObj;
  }

  public void setXML(oracle.dss.util.persistence.XMLContext context, Object obj)
  {
    super.setXML(context, obj);
    // obj must be an ObjectNode. This cast sits outside the try blocks, so any other type throws
    // ClassCastException to the caller after the base state has already been read.
    ObjectNode xmlObj = (ObjectNode)obj;

    try
    {
      setOperandElement(context, xmlObj, OPERAND);
      // Must follow setOperandElement, because it derives the new operand from the one just read.
      // A failure in either call is logged, and the later elements are still read.
      setOperand(getDependentID(context, getOperand()));
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[Operand] "+e.toString(), this.getClass().getName(), "setXML (XMLContext, Object)");
    }

    try
    {
      setOperandElement(context, xmlObj, OPERAND_DIMENSION);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[Dimension] "+e.toString(), this.getClass().getName(), "setXML (XMLContext, Object)");
    }

    try
    {
      setOperandElement(context, xmlObj, OPERAND_HIERARCHY);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[Hierarchy] "+e.toString(), this.getClass().getName(), "setXML (XMLContext, Object)");
    }

    try
    {
      setOperandElement(context, xmlObj, OPERAND_LEVEL);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[Level] "+e.toString(), this.getClass().getName(), "setXML (XMLContext, Object)");
    }

    try
    {
      setOperandElement(context, xmlObj, OPERAND_DIMMEMBER);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[DimensionMemberOperand] "+e.toString(), this.getClass().getName(), "setXML (XMLContext, Object)");
    }

    try
    {
      setOperandElement(context, xmlObj, OPERAND_MEMBERTYPE);
    }
    catch (Exception e)
    {
      if (getErrorHandler() != null) getErrorHandler().log(""+"[MemberType] "+e.toString(), this.getClass().getName(), "setXML (XMLContext, Object)");
    }
  }
}
