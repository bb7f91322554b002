/*
 * Filters rows by comparing a measure with a second, comparison measure using one of six
 * relational operators. The comparison measure can first be adjusted by an offset that adds,
 * subtracts, multiplies or divides, either as a fixed number or as a percentage.
 * getCmpMeasureSource here replaces the inherited lookup, so the offset is applied wherever the
 * comparison measure is fetched, including in getSubPredicate. getSelection applies the resulting
 * boolean to the hierarchy-level source, or to the starting source when there is none.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

public class TwoMeasNumStepEvaluator extends TwoMeasConditionStepEvaluator
{
  public TwoMeasNumStepEvaluator(DataProvider provider, QueryServer queryServer, Step step, QueryMultiStepTemplate owner)
  {
    super(provider, new TwoMeasNumGenerator(provider), new TwoMeasNumCumulativeGenerator(provider), new TwoMeasNumStepState(queryServer, step, owner));
  }

  /**
   * Lets a caller supply its own generators and state instead of the default trio.
   */
  public TwoMeasNumStepEvaluator(DataProvider provider, TwoMeasNumGenerator generator, TwoMeasNumCumulativeGenerator cumulativeGenerator, TwoMeasNumStepState stepState)
  {
    super(provider, generator, cumulativeGenerator, stepState);
  }

  protected static class TwoMeasNumGenerator extends TwoMeasConditionStepEvaluator.TwoMeasConditionGenerator
  {
    public TwoMeasNumGenerator(DataProvider provider)
    {
      super(provider);
    }
  }

  protected static class TwoMeasNumCumulativeGenerator extends TwoMeasConditionStepEvaluator.TwoMeasConditionCumulativeGenerator
  {
    public TwoMeasNumCumulativeGenerator(DataProvider provider)
    {
      super(provider);
    }
  }

  protected static class TwoMeasNumStepState extends TwoMeasConditionStepEvaluator.TwoMeasConditionStepState
  {
    public TwoMeasNumStepState(QueryServer queryServer, Step step, QueryMultiStepTemplate owner)
    {
      super(queryServer, step, owner);
    }

    public BooleanSource getSubPredicate(DataProvider provider, MeasConditionStep step)
    {
      TwoMeasNumStep numStep = (TwoMeasNumStep) step;
      
      // The measure under test is qualified with the step's own QDR.
      Source measureSource = qualifySource(getMeasureSource(), provider);
      OlapQDR qdr = numStep.getComparisonQDR();
      if (qdr == null)
      {
        qdr = numStep.getQDR();
      } //Without a comparison QDR, the step's own QDR is used
      // This call reaches the override below, so any offset is already applied before the measure
      // is qualified with the comparison QDR, or with the step's own QDR if there is none.
      Source cmpMeasureSource = qualifySource(getCmpMeasureSource(provider), qdr, provider); 
      
      // Operators 0–5 map to >, <, >=, <=, = and !=, each comparing the measure on the left
      // against the adjusted comparison measure on the right.
      int operator = numStep.getCmpOperator();
      
      BooleanSource result = null;
      
      switch (operator)
      {
        case 0:
          result = measureSource.gt(cmpMeasureSource);
          break;
          
        case 1:
          result = measureSource.lt(cmpMeasureSource);
          break;
        
        case 2:
          result = measureSource.ge(cmpMeasureSource);
          break;
          
        case 3:
          result = measureSource.le(cmpMeasureSource);
          break;
          
        case 4:
          result = measureSource.eq(cmpMeasureSource);
          break;
          
        case 5:
          result = measureSource.ne(cmpMeasureSource);
          break;
          
        default:
          // Any other operator yields null, which getSelection turns into an empty source.
          return null;
      }
      return result;
    }

    public Source getSelection(DataProvider provider)
    {
      TwoMeasNumStep numStep = (TwoMeasNumStep) getStep();
      Source baseSource = getStartingSource();
      Source hierarchyLevelsSource = getHierarchyLevelsSource();
      
      // With no hierarchy-level source, the filter is applied to the step's starting source
      // instead.
      if (hierarchyLevelsSource == null)
        hierarchyLevelsSource = baseSource;
      
      BooleanSource result = getSubPredicate(provider, numStep);
      if (result == null) return provider.getEmptySource();
      
      return hierarchyLevelsSource.select(result);
    }
    
    /**
     * Returns the source of the comparison measure of this step, with the
     * step's offset applied when the offset is calculated.
     * 
     * @param provider Data provider to use when dividing by the offset 
     * @return Second measure source
     */
    protected Source getCmpMeasureSource(DataProvider provider)
    {
      // With no calculated offset, or with an offset value of null, the comparison measure is
      // returned as looked up.
      TwoMeasNumStep tsms = (TwoMeasNumStep)getStep();
      Source cmpMeasureSource = getMeasureSourceByID(tsms.getCmpMeasure());
      //Apply the offset to the comparison measure
      if (tsms.isOffsetCalculated())
      {
        Number compareVal = tsms.getOffsetNum();
        int numericRelation = tsms.getNumOperator();
        
        if (compareVal != null)
        {
          double compareDouble = compareVal.doubleValue();
          double operand = 0.0;
          if (tsms.isPercent())
          {
            // In percent mode, an offset of 10 gives a factor of 1.1 for relation 0, 0.9 for
            // relation 1, 0.1 for relation 2 and 10 for relation 3. Relation 3 divides 100 by the
            // offset in double arithmetic, so an offset of 0 gives an infinite factor.
            switch(numericRelation)
            {
              case 0:
                operand = (100.0f + compareDouble) / 100.0f;
                break;
              
              case 1:
                operand = (100.0f - compareDouble) / 100.0f;
                break;
                
              case 2:
                operand = compareDouble / 100.0f;
                break;
              
              case 3:
                operand = 100.0f / compareDouble;
                break;
            }
            // The factor is applied only when the comparison measure is numeric; any other source
            // is returned unchanged.
            if (cmpMeasureSource instanceof NumberSource)
              cmpMeasureSource = ((NumberSource)cmpMeasureSource).times(operand);
          }
          else
          {
            // In absolute mode, relation 2 multiplies, relation 1 subtracts, relation 0 adds and
            // relation 3 divides, each by the offset. For example, an offset of 5 on a comparison
            // value of 20 gives 100, 15, 25 and 4.
            switch(numericRelation)
            {
              case 2:
                if (cmpMeasureSource instanceof NumberSource)
                  cmpMeasureSource = ((NumberSource)cmpMeasureSource).times(compareDouble);
                break;
              
              case 1:
                if (cmpMeasureSource instanceof NumberSource)
                  cmpMeasureSource = ((NumberSource)cmpMeasureSource).minus(compareDouble);
                break;
                
              case 0:
                if (cmpMeasureSource instanceof NumberSource)
                  cmpMeasureSource = ((NumberSource)cmpMeasureSource).plus(compareDouble);
                break;
              
              case 3:
                // Division goes through the inherited divide helper with the offset wrapped as a
                // constant source, rather than through a NumberSource arithmetic method.
                if (cmpMeasureSource instanceof NumberSource)
                  cmpMeasureSource = divide(provider, ((NumberSource)cmpMeasureSource), 
                                            provider.createConstantSource(compareDouble));
                break;
            }
          }
        }
      }
      // Relations outside 0–3 in absolute mode, and non-numeric comparison measures, reach this
      // point unchanged.
      return cmpMeasureSource;
    }    
  }
}
