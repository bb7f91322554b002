/*
 * Builds the selection for an all step from the starting members or, outside the measure
 * dimension, from the hierarchy's levels source. The evaluator gives its data provider to both
 * generators and wraps the query, step and template in an AllStepState, which the generator later
 * receives back as its metadata state. AllGenerator handles the step itself only when the step
 * names no hierarchy and no levels, and otherwise defers to the condition logic. The cumulative
 * generator adds nothing of its own.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;

import lombok.SneakyThrows;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class AllStepEvaluator extends ConditionStepEvaluator 
{
	public AllStepEvaluator(DataProvider dp, QueryServer query,
			Step step, QueryMultiStepTemplate template) 
	{
		super(dp,
				new AllGenerator(dp),
				new AllCumulativeGenerator(dp),
				new AllStepState(query, step, template));
	}
	
	public static class AllStepState extends ConditionStepState 
	{
		public AllStepState(QueryServer query, Step step,
				QueryMultiStepTemplate template) 
		{
			super(query, step, template);
		}

		/**
		 * Get the levels corresponding to all.  This is computed from
		 * the starting set and the hierarchy and dimension.
		 */
		@SneakyThrows
		public Source getSelection(DataProvider dp)
		{
			// The starting source is the result whenever the levels source is skipped or comes
			// back null.
			Source originalSource = getStartingSource();
		  	try
		   {
	   
		   	//May be involving a measure dimension?
	   		Source levelsSource = null;
	   		// The measure dimension is never expanded to hierarchy levels; only a step on another
	   		// dimension asks for the levels source.
	   		if( getQuery().getMeasureDim().getUniqueID().equals(((AllStep)getStep()).getDimension()) == false)
	   			levelsSource = getHierarchyLevelsSource();
	   		if (levelsSource != null)
	   			originalSource = levelsSource;
		   }
		   catch(InvalidMetadataException e)
		   {
		     String[] strParams = { "MEASUREDIMENSION" };
		     // Class.forName throws a checked exception, which @SneakyThrows lets escape
		     // undeclared; metadata failures surface as a runtime exception naming the measure
		     // dimension.
		     throw new MetadataRuntimeException( getQuery(), MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid dimension specified"), strParams), Class.forName("oracle.dss.dataSource.common.InvalidDimensionException"), "MEASUREDIMENSION", getStep(), null, null, e);
		   }
			return originalSource;
		}

	}

	public static class AllGenerator extends ConditionGenerator 
	{
		public AllGenerator(DataProvider dp) 
		{
			super(dp);
		}
		
		public Source generateSource(MetadataState state) 
		{
			AllStepState tempState = (AllStepState)state;
			Source answer = null;
			Step step = tempState.getStep();
			// A blank hierarchy counts the same as a null one, and the level list must also be
			// null for this branch to run.
			if ((((AllStep)step).getHierarchy() == null || 
					((AllStep)step).getHierarchy().equals("")) && 
					((AllStep)step).getLevels() == null)
			{
				Source originalSource = tempState.getBase();
				Source selection = tempState.getSelection(getDataProvider());
				// SELECT and ADD yield the computed selection, KEEP leaves the base unchanged, and
				// REMOVE takes every base value out of the base itself; any other action leaves
				// answer null.
				switch (((AllStep)step).getAction()) 
				{
				case Step.SELECT:
				case Step.ADD:
					answer = selection;
					break;
				case Step.KEEP:
					answer = originalSource;
					break;
				case Step.REMOVE:
					answer = originalSource.removeValues(originalSource);
					break;
				}
			}
			
			else
			{
				answer = super.generateSource(state);
			}

			return answer;
		}
	}

	public static class AllCumulativeGenerator extends ConditionCumulativeGenerator 
	{
		public AllCumulativeGenerator(DataProvider dp) 
		{
			super(dp);
		}
	}
	
}
