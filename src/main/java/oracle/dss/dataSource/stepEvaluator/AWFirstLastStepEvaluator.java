package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.step.FirstLastStep;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
  A AWFirstLastStepEvaluator is a StepEvaluator used for a FirstLastStep when the database is an Analytic Workspace (AW).
  
  <BR> This class can be used to evaluate a first last step via the getGenerator() method. 
  <BR> To evaluate the first last predicate, an AWFirstLastGenerator
  must be used.
  <BR> To evaluate the first last family predicate
  cumulatively, an AWFirstLastCumulativeGenerator class
  must be used.
  <BR> For a first last step, getSelection() can also be used to evaluate the
  step.
  <BR>
  The boolean return value of an evaluation is based on the step's first last offset, count and members.
  
  <BR> This class extends FirstLastStepEvaluator.
  
  @see FirstLastStep
  @see StepEvaluator
  @see FirstLastStepEvaluator
  @see FirstLastGenerator
  @see FirstLastCumulativeGenerator

*/
public class AWFirstLastStepEvaluator extends FirstLastStepEvaluator
{
  public AWFirstLastStepEvaluator(DataProvider dp, QueryServer queryServer, oracle.dss.selection.step.Step firstLastStep,
    QueryMultiStepTemplate queryMultiStep)
  {
    super(dp,
      new AWFirstLastGenerator(dp), 
      new AWFirstLastCumulativeGenerator(dp),
      new AWFirstLastStepState(queryServer, firstLastStep, queryMultiStep));
  }
    
  /**
    This class defines an AWFirstLastStepState using the state design pattern.
    A state-based step is used to maintain step's current state, and 
    state is switched based on step operation.
  
    A AWFirstLastStepState extends FirstLastStepState.
  
    This class provides different implementations of the following methods:
    getOlapDMLCondition() and getSelection().
  
    @see RelationalStepEvaluator
    @see StepEvaluator
    @see FirstLastStepEvaluator
    @see FirstLastGenerator
    @see FirstLastCumulativeGenerator
  */

 protected static class AWFirstLastStepState extends FirstLastStepEvaluator.FirstLastStepState
 {
    /**
      Constructs a AWFirstLastStepState.
      
      @param queryServer the query server
      @param step a FirstLastStep
      @param queryMultiStep the multi-step template
    */

   public AWFirstLastStepState(QueryServer queryServer, oracle.dss.selection.step.Step step,
     QueryMultiStepTemplate queryMultiStep )
   {
     super(queryServer, step, queryMultiStep);
   }
     
   /**
    Returns a string in Analytic Workspace Format for a condition, if possible.
 
    @param step a first last step
    @param mdServices metadata manager
    */
   public String getOlapDMLCondition(oracle.dss.selection.step.Step step, MetadataManagerServices mdServices)
   {
     StringBuffer sb = new StringBuffer();
     
     // The result has the form OLAP_CONDITION(R2C, '<DML>', 1). With no hierarchy and type 1 with
     // 3 values on dimension TIME it reads: OLAP_CONDITION(R2C, 'limit TIME KEEP LAST 3', 1).
     if (step == null) return null;
     String levelPredicate = null;
     try
     {
       getSourceManager().getOrder(step.getHierarchy());
     }catch (OLAPException ex){}
     FirstLastStep firstLastStep = (FirstLastStep) step;
     sb.append("OLAP_CONDITION(R2C, '");
     // getDimension() supplies the unique ID looked up as a Dimension. Null returns null.
     String hierarchy = firstLastStep.getDimension();
     if (hierarchy == null) return null;
     if (levelPredicate != null) sb.append(levelPredicate);

     String hierarchyName = null;
     String dimName = null;
     try
     {
       // Any failure here, including a missing object, leaves hierarchyName null, and the method
       // returns null.
       MDDimension dimension = ((MDDimension)getQuery().getMDObject("Unique ID", hierarchy, "Dimension"));
       hierarchyName = dimension.getAWObjectName();
       dimName = dimension.getName();
     }catch (Exception e)
     {
     }
     if (hierarchyName == null) return null;

     // Without a hierarchy no SORT is emitted, and FIRST or LAST apply to the dimension's current
     // order.
     String level = firstLastStep.getHierarchy();
     if (level != null) 
     { 
       try
       {
        MDHierarchy mdHierarchy = (MDHierarchy)getQuery().getMDObject("Unique ID", level, "Hierarchy");
        if (mdHierarchy == null) return null;
        MDLevel levels[] = mdHierarchy.getLevels();

        if (levels != null && levels.length > 0)
        {
          String sortCmd = "SORT " + hierarchyName;

          // sort by at most the first two levels
          for(int i = 0; i < 2 && i < levels.length; i++)
          {
            sortCmd += " D &lmt(name to obj(property ''AW$ROLE'') eq ''MEMBER_FAMILYREL'' and obj(property ''AW$PARENT_NAME'') eq ''" + dimName + "'')(&lmt(name to obj(property ''AW$ROLE'') eq ''LEVELLIST'' and obj(property ''AW$PARENT_NAME'') eq ''" + dimName + "'') ''" + levels[i].getName() + "'')-\n";
          }

          sb.append(sortCmd + "; SORT " + hierarchyName + " D STATRANK(" + hierarchyName + ")+convert(" + hierarchyName + ",integer)*0;");
        }
       }catch (MetadataManagerException ex){
       return null;
       }
     }
     sb.append("limit " + hierarchyName + " KEEP ");


     // Type 0 keeps the first N members and type 1 the last N. For any other type nothing follows
     // KEEP. getNumValues() must not be null.
     switch (firstLastStep.getFirstLastType())
     {
       case 0:
         sb.append("FIRST " + firstLastStep.getNumValues().toString());
         break;
       case 1:
         sb.append("LAST " + firstLastStep.getNumValues().toString());
         break;
     }
     sb.append("', 1)");
    return sb.toString();
   }
 
   /**
     Returns the current selection source for a specified first last predicate. 
 
     @param dp The data provider
    */
   public Source getSelection(DataProvider dp)
   {
     return super.getSelection(dp);
   } 
 }

 /**
  * Adds nothing to FirstLastGenerator. It exists so the AW evaluator has its own generator type.
  */
 protected static class AWFirstLastGenerator extends FirstLastStepEvaluator.FirstLastGenerator
 {
   /**
     Constructs an AWFirstLastGenerator.
     
     @param dp data provider
     */
   public AWFirstLastGenerator(DataProvider dp)
   {
     super(dp);
   }
 }

 /**
  * Adds nothing to FirstLastCumulativeGenerator.
  */
 protected static class AWFirstLastCumulativeGenerator extends FirstLastStepEvaluator.FirstLastCumulativeGenerator
 {
   /**
     Constructs a AWFirstLastCumulativeGenerator.
     
     @param dp data provider
     */
   public AWFirstLastCumulativeGenerator(DataProvider dp)
   {
     super(dp);
   }
 }

}
