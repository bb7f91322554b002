package oracle.dss.dataSource.stepEvaluator;

import java.util.Enumeration;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.step.FamilyStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

/**
   An AWFamilyStepEvaluator is a StepEvaluator used for a FamilyStep when the database is an Analytic Workspace (AW).

   <BR> This class can be used to evaluate an 'in level' and a 'in values' 
   FamilyStep's via the getGenerator() method. 
   <BR> To evaluate an 'in level' or 'in values' predicate, an AWFamilyGenerator
   must be used.
   <BR> To evaluate an 'in level' or 'in values' family predicate cumulatively, 
   an AWFamilyCumulativeGenerator must be used.
   <BR> For any FamilyStep, getSelection() can also be used to evaluate the 
   step.
   <BR>
   <TABLE BORDER=1>
   <TR> <TH>Method</TH> <TH>FamilyStep: In Level</TH> <TH>FamilyStep: In Values</TH> </TR>
   <TR> <TD>getGenerator()</TD> <TD>AWFamilyGenerator</TD> <TD>AWFamilyGenerator</TD> </TR>
   <TR> <TD>getCumulativeGenerator()</TD> <TD>AWFamilyCumulativeGenerator</TD> 
          <TD>AWFamilyCumulativeGenerator</TD> </TR>
   <TR> <TD>getSelection()</TD> <TD>Supported</TD> <TD>Supported</TD> </TR>
   </TABLE> 
   <BR>
   The boolean return value of an evaluation is based on
   the step's family operation, id values or id level and the dimension
   member's generation.
 
   <BR> This class extends FamilyStepEvaluator.
 
   <BR> This class defines an AWFamilyStepState using the state design pattern. A 
   state-based step is used to maintain step's current state, and state is
   switched based on step operation. The same AWFamilyStepState instance 
   is used for all of an AWFamilyStepEvaluator's generator types (AWFamilyGenerator 
   and AWFamilyCumulativeGenerator objects).
 
   AWFamilyStepState extends FamilyStepState.
 
   AWFamilyGenerator extends FamilyGenerator.

   AWFamilyCumulativeGenerator extends FamilyCumulativeGenerator.

   @see FamilyStep
   @see QueryStep
   @see StepEvaluator
   @see FamilyStepEvaluator
   @see FamilyGenerator
   @see FamilyCumulativeGenerator
 */
public class AWFamilyStepEvaluator extends FamilyStepEvaluator
{
  /**
   * Builds the plain and the cumulative generator over the same DataProvider and gives the
   * superclass one state object that both of them use.
   */
  public AWFamilyStepEvaluator(DataProvider dp, QueryServer queryServer,
                               oracle.dss.selection.step.Step family,
                               QueryMultiStepTemplate queryMultiStep)
  {
      super(dp,
            new AWFamilyGenerator(dp),
            new AWFamilyCumulativeGenerator(dp),
            new AWFamilyStepState(queryServer, family, queryMultiStep));
  }
    
    /**
       This class defines an AWFamilyStepState using the state design pattern.
       A state-based step is used to maintain step's current state, and 
       state is switched based on step operation.
      
       A AWFamilyStepState extends FamilyStepState.
      
       This class provides different implementations of the following methods:
       getSelection(), getOlapDMLPredicate(), and getOlapDMLCondition().
      
       @see RelationalStepEvaluator
       @see StepEvaluator
       @see FamilyStepEvaluator
       @see FamilyGenerator
       @see FamilyCumulativeGenerator
     */
  protected static class AWFamilyStepState extends FamilyStepEvaluator.FamilyStepState
    implements AWStepEvaluatorInterface
  {
    /**
       Constructs a AWFamilyStepState.
       
       @param queryServer the query server
       @param family family Step
       @param queryMultiStep the multi-step template
     */
    public AWFamilyStepState(QueryServer queryServer,
                             oracle.dss.selection.step.Step family,
                             QueryMultiStepTemplate queryMultiStep)

    {
      super(queryServer, family, queryMultiStep);
    }
    
    /**
      Returns a string in Analytic Workspace Format for a family predicate, if possible.

      @param family a family step
      @param mdStore the metadata manager
     */
    public String getOlapDMLPredicate(oracle.dss.selection.step.Step family, MetadataManagerServices mdStore)
    {
      // The cast requires a FamilyStep. A missing dimension, a missing AW name or a missing parent
      // relation returns null, and getSelection then falls back to the superclass evaluation.
      FamilyStep step = (FamilyStep)family;
      StringBuffer sb = new StringBuffer();
      String dimensionPredicate = null;

      try
      {
        MDDimension source = ((MDDimension)getQuery().getMDObject("Unique ID", step.getDimension(), "Dimension"));
        if (source == null) return null;
        dimensionPredicate = source.getAWObjectName();
        if (dimensionPredicate == null) return null;
      } catch (MetadataManagerException ex)
      {
        return null;
      }
      
      String parentPredicate = null;
      try
      {
        parentPredicate = getSourceManager().getAWParentName(step.getHierarchy());
        if (parentPredicate == null) return null;
      } catch (OLAPException ex)
      {
        return null;
      }
      
      // Only family operations 1 and 2 can be written as DML. Every other operation returns null.
      // An empty value list yields an empty string rather than null.
      switch(step.getFamilyOp())
      {
        // Operation 1 matches the member that equals the parent of each listed value. The terms
        // are ORed, one per value.
        case 1:
          boolean first = true;
          Enumeration it = step.getFamilyValues().elements();
          while (it.hasMoreElements())
          {
            if (first == false) sb.append(" or ");
            // Quotes are doubled because the predicate is later embedded in the single-quoted
            // string of OLAP_EXPRESSION. For dimension TIME, relation TIME_PARENT and value Q1
            // this appends: TIME eq TIME_PARENT(TIME ''Q1'').
            sb.append(dimensionPredicate + " eq " + parentPredicate + "(" + dimensionPredicate + " ''" + toDMLTextLiteralBody((String)it.nextElement()) + "'')");
            first = false;
          }
          break;
        // Operation 2 matches every member whose parent equals the parent of a listed value, so it
        // keeps the members that share a parent with that value.
        case 2:
          boolean first2 = true;
          Enumeration it2 = step.getFamilyValues().elements();
          while (it2.hasMoreElements())
          {
            if (first2 == false) sb.append(" or ");
            sb.append(parentPredicate + " eq " + parentPredicate + "(" + dimensionPredicate + " ''" + toDMLTextLiteralBody((String)(it2.nextElement())) + "'')");
            first2 = false;
          }
          break;
        default:
          return null;
      }
      return sb.toString();
    }

    /**
      Returns the body of an OLAP DML text literal for a value, as it appears
      inside the quoted SQL string passed to OLAP_EXPRESSION.

      @param value the text value
     */
    private static String toDMLTextLiteralBody(String value)
    {
      // A single pass, so backslashes added here are never escaped again. A backslash becomes two
      // backslashes, and a quote becomes a backslash plus a doubled quote. For example, O'Neil
      // becomes O\''Neil, which SQL reads as O\'Neil and DML reads as O'Neil. A null value returns
      // null.
      if (value == null) return null;
      // Eight extra characters leave room for a few escapes. The buffer still grows if more are
      // needed.
      StringBuffer out = new StringBuffer(value.length() + 8);
      for (int i = 0; i < value.length(); i++)
      {
        char c = value.charAt(i);
        if (c == '\\') out.append("\\\\");
        else if (c == '\'') out.append("\\''");
        else out.append(c);
      }
      return out.toString();
    }

    /**
      Returns a string in Analytic Workspace Format for a condition, if possible.

      @param step a family step
      @param mdStore the metadata manager
     */
    public String getOlapDMLCondition(oracle.dss.selection.step.Step step, MetadataManagerServices mdStore)
    {
      // The IF yields 1 when the predicate holds and 0 otherwise. getSelection keeps only the
      // members whose value equals 1. A null predicate gives a null condition.
      StringBuffer str = new StringBuffer();
      str.append("OLAP_EXPRESSION(R2C, 'if ");

      String dmlPredicate = getOlapDMLPredicate(step, mdStore);
      if (dmlPredicate == null) return null;
      str.append(dmlPredicate);
      str.append(" THEN 1 ELSE 0')");
      return str.toString();
    }
    
    /**
      Returns the current selection Source for a specified family predicate. 

      @param dp The data provider
     */
    protected Source getSelection(DataProvider dp)
    {
      FamilyStep step = (FamilyStep)getStep();
      // Each time the OLAP expression cannot be used or cannot be built, the superclass selection
      // is returned instead.
      if (cantUseOlapExpression()) return super.getSelection(dp);
      Source hierarchySource = getHierarchySource(true);
      Source boolean_source     = null;
      switch (step.getFamilyOp())
      {   
        // Operation 1 gets a level source only when the query reports is10103(). Otherwise
        // boolean_source stays null and the superclass evaluation runs.
        case 1:
          if (getQuery().is10103())
            boolean_source = getLevelSource(step.getFamilyValues(), step.getFamilyValuesLevels(),
                                            step.getHierarchy(), -1, 
                                            hierarchySource, true);
          break;

        case 2:
          boolean_source = getLevelSource(step.getFamilyValues(), step.getFamilyValuesLevels(),
                                          step.getHierarchy());
          break;
        default:
          return super.getSelection(dp);
      }
      // make sure that there is something in boolean source...
      if (boolean_source == null) return super.getSelection(dp);

      // get dml string for evaluation...
      String dmlString = getOlapDMLCondition(step, getQuery().getMetadataManager());
      if (dmlString == null) return super.getSelection(dp);
      try
      {
        if (getQuery().isDebugMode()) System.out.println("DMLSTRING: " + dmlString);
        // First restricts the hierarchy to the members flagged by the level source, then keeps
        // those for which the DML condition evaluates to 1.
        Source id_values = hierarchySource.selectValues(boolean_source);

        Source olapExprSource = getSourceManager().getOlapExpressionSource(dmlString, step.getDimension());
        NumberSource ns = (NumberSource)olapExprSource;
        BooleanSource bs = ns.eq(1);
        Source bsource = id_values.select(bs);

        // For operation 2 the result already contains the listed values themselves. They are
        // removed only when the step excludes them.
        if (step.getFamilyOp() == 2)
        {
          if (step.isFamilyValuesIncluded() == true)
          {
            return bsource;
          }
          else
          return bsource.removeValues(getFamilyValuesSource(step.getFamilyValues(),
                                                            step.getFamilyValuesLevels(),
                                                            step.getHierarchy(),false, dp));
        }
        else
        {
          // For operation 1 the listed values are not in the result. When the step includes them
          // they are appended, and the union is selected again from the hierarchy source.
          if (step.isFamilyValuesIncluded() == true)
          return hierarchySource.selectValues(bsource.appendValues(getFamilyValuesSource(step.getFamilyValues(), step.getFamilyValuesLevels(), step.getHierarchy(),false, dp)));
          else
          return bsource;

        }
      }
      catch (Exception e)
      {
        // Every failure, checked or not, is rethrown unchecked with the original exception as its
        // cause.
        e.printStackTrace();
        throw new QueryRuntimeException(e.getMessage(), e);
      }
    } 
   }
  /**
    An AWFamilyGenerator is a Generator used for a FamilyStep when the database is an Analytic Workspace (AW).
    
    <BR> When a step is "synchronized", a cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    
    <BR> When a step is "unsynchronized", a non-cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    
    <BR> The boolean return value of an evaluation is based on the step's family operation, id values or id level and the dimension member's generation.
    
    @see FamilyGenerator
    @see AWFamilyCumulativeGenerator
    
  */
  protected static class AWFamilyGenerator extends FamilyStepEvaluator.FamilyGenerator
  {
    /**
      Constructs an AWFamilyGenerator.
      
      @param dp data provider
      */
    public AWFamilyGenerator(DataProvider dp)
    {
      super(dp);
    }
  }
  /**
    An AWFamilyCumulativeGenerator is a Generator used for a FamilyStep when the database is an Analytic Workspace (AW).
    
    <BR> When a step is "synchronized", a cumulative Generator is instantiated by the DataProvider, 
    and passed it into the specified snapshot's source(s).
    
    <BR> When a step is "unsynchronized", a non-cumulative Generator is instantiated by the DataProvider, 
    and passed it into the specified snapshot's source(s).
    
    <BR> The boolean return value of an evaluation is based on the step's family operation, id values or id level and the dimension member's generation.
    
    @see FamilyCumulativeGenerator
    @see AWFamilyGenerator
    
  */
  protected static class AWFamilyCumulativeGenerator extends FamilyStepEvaluator.FamilyCumulativeGenerator
  {
    /**
      Constructs a AWFamilyCumulativeGenerator.
      
      @param dp data provider
      */
    public AWFamilyCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }
  }
}
