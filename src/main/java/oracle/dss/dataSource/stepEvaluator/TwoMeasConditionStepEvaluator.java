/*
 * Holds the shared base for filter steps that compare one measure against a second, comparison
 * measure. It adds a TwoMeasConditionStepState layer on top of the measure-condition evaluator.
 * That layer decides when the comparison cannot be expressed as an OLAP expression and looks up
 * the comparison measure by its ID. The generator and cumulative generator layers add no
 * behaviour, and concrete subclasses supply the predicate and selection logic.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TwoMeasConditionStep;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * Abstract, so concrete two-measure steps pass in their own generator, cumulative generator and
 * state.
 */
public abstract class TwoMeasConditionStepEvaluator extends MeasConditionStepEvaluator
{
  public TwoMeasConditionStepEvaluator(DataProvider provider, 
      TwoMeasConditionGenerator generator, TwoMeasConditionCumulativeGenerator cumulativeGenerator, TwoMeasConditionStepState stepState)
  {
    super(provider, generator, cumulativeGenerator, stepState);
  }
   
  protected static abstract class TwoMeasConditionGenerator extends MeasConditionStepEvaluator.MeasConditionGenerator
  {
    public TwoMeasConditionGenerator(DataProvider provider)
    {
      super(provider);
    }
  }

  protected static abstract class TwoMeasConditionCumulativeGenerator extends MeasConditionStepEvaluator.MeasConditionCumulativeGenerator
  {
    public TwoMeasConditionCumulativeGenerator(DataProvider provider)
    {
      super(provider);
    }
  }

  protected static abstract class TwoMeasConditionStepState extends MeasConditionStepEvaluator.MeasConditionStepState
  {    
    public TwoMeasConditionStepState(QueryServer queryServer, Step step, QueryMultiStepTemplate owner)
    {
      super(queryServer, step, owner);
    }
    
    /**
     * @see oracle.dss.dataSource.stepEvaluator.MeasConditionStepEvaluator.MeasConditionStepState#cantUseOlapExpression()
     */
    protected boolean cantUseOlapExpression()
    {
      // Queries for which is9205 is false always take the non-expression path, before any metadata
      // is looked up.
      if (! getQuery().is9205() )
        return true;
      
      try
      { 
        // Looks up the step's dimension by unique ID. If it has no hierarchies (a null or empty
        // array), the non-expression path is used.
        MDDimension mdDim = 
            (MDDimension)getQuery().getMDObject("Unique ID", getStep().getDimension(), "Dimension");
        
        if (mdDim != null && (mdDim.getHierarchies() == null || mdDim.getHierarchies().length == 0))
          return true;
      }
      catch (MetadataManagerException mmex)
      {
        // A metadata lookup failure is rethrown unchecked, with the original as its cause.
        throw new QueryRuntimeException(mmex.getMessage(), mmex);      
      }

      // The QDR comparison below applies only when is10 is true; otherwise the method returns
      // false.
      if (getQuery().is10())
      {
        // checks filters
        TwoMeasConditionStep step = (TwoMeasConditionStep) getStep();
        if (step != null)
        {
          OlapQDR[] qdrs = new OlapQDR[2];
          qdrs[0] = step.getQDR();
          qdrs[1] = step.getComparisonQDR();

          // If either the step's QDR or its comparison QDR is missing, the non-expression path is
          // used.
          if (qdrs[0] == null || qdrs[1] == null)
            return true;
        
          // The step's dimension and the measure dimension are removed from clones of both QDRs,
          // not from the step's own objects, so only the remaining dimension qualifications are
          // compared.
          OlapQDR n_qdr1 = (OlapQDR) qdrs[0].clone();
          n_qdr1.removeDimMemberPair(step.getDimension());
          try
          { 
            n_qdr1.removeDimMemberPair(getQuery().getMeasureDim().getUniqueID());  
          }
          catch (Exception e)
          {
            throw new QueryRuntimeException(e.getMessage(), e);      
          } 
          OlapQDR n_qdr2 = (OlapQDR) qdrs[1].clone();
          n_qdr2.removeDimMemberPair(step.getDimension());
          try
          { 
            n_qdr2.removeDimMemberPair(getQuery().getMeasureDim().getUniqueID());            
          }
          catch (Exception e)
          {
            throw new QueryRuntimeException(e.getMessage(), e);      
          } 
          // The result is true exactly when the two QDRs agree on every dimension other than the
          // step's dimension and the measure dimension.
          return n_qdr1.equals(n_qdr2);
        }
        // Returns false when getStep gives null.
        return false;
      }
      return false;
    }
    
    /**
     * Returns the source of the comparison measure of this step.
     * 
     * @param provider Data provider
     * @return Second measure source
     */
    protected Source getCmpMeasureSource(DataProvider provider)
    {
      // Looks up the comparison measure by the ID the step stores. The provider is not used here
      // but lets overrides build on it.
      return getMeasureSourceByID(((TwoMeasConditionStep)getStep()).getCmpMeasure());
    }
  }
}
