/*
 * Turns a step's starting members into the values of one attribute, cut to the count the step asks
 * for. The evaluator pairs plain generators with an AttributeListStepState, whose getSelection
 * holds all of the step-specific logic.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.selection.step.AttributeListStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

public class AttributeListStepEvaluator extends StepEvaluator 
{
  /**
   * Constant false, so the count trace below never runs and never forces result.count().
   */
  private static final boolean DEBUG = false;

  public AttributeListStepEvaluator(DataProvider dp, QueryServer query, Step step, QueryMultiStepTemplate template) 
  {
    super(dp,
          new AttributeListGenerator(dp),
          new AttributeListCumulativeGenerator(dp),
          new AttributeListStepState(query, step, template));
  }
  
  protected static class AttributeListGenerator extends StepEvaluatorGenerator 
  {

    public AttributeListGenerator(DataProvider dp) 
    {
      super(dp);
    }

  }
  
  protected static class AttributeListCumulativeGenerator extends StepEvaluatorCumulativeGenerator 
  {

    public AttributeListCumulativeGenerator(DataProvider dp) 
    {
      super(dp);
    }

  }
  
  protected static class AttributeListStepState extends StepEvaluatorState 
  {
  	public AttributeListStepState(QueryServer query, Step step, QueryMultiStepTemplate template) 
  	{
  		super(query, step, template);
  	}

    /**
     * Selects the attribute values of the starting members: all distinct
     * values for -1, otherwise the first numValues of them.
     */
    protected Source getSelection(DataProvider dp) 
    {
      AttributeListStep stp = (AttributeListStep)getStep();
      Source currentSource = getStartingSource();
      Source result = null;
  
      String strAttribute = stp.getAttribute();
  
      Source attrMember  = null;
      try
      {
      	// The attribute is resolved against the starting source; a lookup failure is rethrown
      	// unchecked, keeping the original exception's message and class.
      	attrMember = getSourceManager().getMemberSourceByID(strAttribute, currentSource);
      }
      catch(QueryException e)
      {
        throw new MetadataRuntimeException( getQuery(), e.getMessage(), e.getClass(), strAttribute, getStep(), null, null, e);
      }
      int iNumValues = ((AttributeListStep)getStep()).getNumValues();
      switch(iNumValues)
      {
      	case	1:
      		// Each branch first keeps only the starting members that have an attribute value, then
      		// exposes their attribute values with those members hidden. A count of 1 takes just
      		// the first value, and distinct is not needed because one value cannot repeat.
      		result = attrMember.joinHidden(currentSource.select(attrMember.hasValue())).interval(1,1);
      		break;
      	case -1: // All unique.
      		result = attrMember.joinHidden(currentSource.select(attrMember.hasValue())).distinct();
      		break;
      	default:
      		// Duplicates are dropped before the cut, so a count of 3 over values A, A, B, C gives
      		// A, B, C rather than A, A, B.
      		result = attrMember.joinHidden(currentSource.select(attrMember.hasValue())).distinct().interval(1,iNumValues); // remove duplicate values
      		break;
      }
      if (DEBUG){
  	  	getQuery().getErrorHandler().trace("Count is "+result.count(),
  	  			this.getClass().getName(), "getSelection");      
      }
      return result;
    }
  }
}
