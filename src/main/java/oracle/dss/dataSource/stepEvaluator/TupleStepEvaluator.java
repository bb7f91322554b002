/*
 * Turns a tuple step, which is a list of value combinations across several dimensions (one of
 * which may be the measure dimension), into a filter on the step's base source.
 * TupleStepState.getSelection first resolves one value source per dimension of the step. For each
 * tuple it ANDs an equality test per position, then ORs the tuples together into one boolean
 * source. TupleGenerator applies that boolean to the base, selecting or removing rows by the
 * step's action. The cumulative generator always yields an empty source.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TupleStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class TupleStepEvaluator extends StepEvaluator
{
  public TupleStepEvaluator(DataProvider provider, QueryServer queryServer, Step step, QueryMultiStepTemplate owner)
  {
    super(provider, new TupleGenerator(provider), new TupleCumulativeGenerator(provider), new TupleStepState(queryServer, step, owner));
  }

  public static class TupleGenerator extends StepEvaluator.StepEvaluatorGenerator
  {
    public TupleGenerator(DataProvider provider)
    {
      super(provider);
    }

    public Source generateSource(MetadataState stepState)
    {
      // The state must be a TupleStepState, since getSelection's result is cast straight to
      // BooleanSource.
      TupleStepState tupleStepState = (TupleStepState) stepState;
      Source source = tupleStepState.getBase();

      BooleanSource selection = 
          (BooleanSource) tupleStepState.getSelection(getDataProvider());

      // Actions 0, 1 and 2 all keep the matching rows, and action 3 drops them. Any other action
      // falls through and returns the base unchanged.
      int action = tupleStepState.getStep().getAction();
      switch(action)
      {
        case 0:
        case 1:
        case 2:
          source = source.select(selection);
          break;
        case 3:
          source = source.remove(selection);
          break;
      }
      
      return source;
    }  
  }

  public static class TupleCumulativeGenerator extends StepEvaluator.StepEvaluatorCumulativeGenerator
  {
    public TupleCumulativeGenerator(DataProvider provider)
    {
      super(provider);
    }

    public Source generateSource(MetadataState stepState)
    {
      // A tuple step contributes nothing cumulative, so an empty source is returned whatever the
      // state.
      return getDataProvider().getEmptySource();
    } 
  }

  public static class TupleStepState extends StepEvaluator.StepEvaluatorState
  {
    public TupleStepState(QueryServer queryServer, Step step, QueryMultiStepTemplate owner)
    {
      super(queryServer, step, owner);
    }

    public Source getSelection(DataProvider provider)
    {
      // The dimensions, hierarchies and each tuple are parallel Vectors read by position, so
      // element i of each refers to the same dimension.
      TupleStep myStep = (TupleStep) this.getStep();
      Vector dimensions = myStep.getDimensions();
      Vector hierarchies = myStep.getHierarchies();
      // The array is sized from the dimensions. Position 0 is read unconditionally further down,
      // so the step needs at least one dimension.
      Source[] dimHierSources = new Source[dimensions.size()];
      // Declared outside the loop so that the catch block can name the dimension that was being
      // resolved when the failure happened.
      String dimension = null;
            
      //Retrieve values for each dimension of the tuple.  If the measure
      //dimension is encountered, set a marker so we know the index of
      //the measure-related value
      int measLoc = -1;
      try
      {
        for (int i=0; i < dimensions.size(); i++)
        {
          dimension = (String)dimensions.elementAt(i); 
          if (getQuery().isMeasure(dimension))
          {
            measLoc = i;
            // For the measure dimension the current measure selection's values are used instead of
            // a hierarchy, and no hierarchy entry is read at this position.
            dimHierSources[i] = getOwner().getQueryEvaluator().getMeasSel().value();
          }
          else
          {
            String hierarchy = (String)hierarchies.elementAt(i);
            // Non-measure dimensions go through the source manager's aliased hierarchy for the
            // named dimension and hierarchy.
            dimHierSources[i] = getOwner().getQueryEvaluator().getSourceManager().
                getAliasedHierarchy(dimension, hierarchy).value();
          }
        }
      }
      catch(Exception e)
      {
        String llmsg = "Invalid dimension specified";
        // Any exception while resolving the dimensions is reported as an invalid-dimension error
        // naming the last dimension reached, with the cause attached.
        String msg = MessageFormat.format(getQuery().getQueryManager(). 
             getResourceString(llmsg), new String[] {dimension});
        throw new MetadataRuntimeException(getQuery(), msg, InvalidDimensionException.class, 
                                           dimension, getStep(), null, null, e);
      }
       
      Vector tuples = myStep.getTuples();
      Enumeration tupleEnum = tuples.elements();
      BooleanSource result = null;
      // For example, with dimensions [D1, D2] and tuples [[a, x], [b, y]], the loop builds (D1 = a
      // AND D2 = x) OR (D1 = b AND D2 = y).
      while(tupleEnum.hasMoreElements())
      {
        Vector tuple = (Vector)tupleEnum.nextElement();
        BooleanSource needle = null;
        BooleanSource haystack = null;
        // Position 0 is handled before the loop, because its equality test starts the AND chain
        // that the later positions extend.
        Object strawMeasure = tuple.elementAt(0);
        
        //If Measure is first member of tuple, convert string value to a Source
        if (measLoc == 0)
        {
          try
          {
            // A measure name cannot be compared as plain text; it is turned into the measure's own
            // source and wrapped as a constant, so equality is tested against the measure itself.
            needle  = dimHierSources[0].eq(provider.createConstantSource(
                getOwner().getQueryEvaluator().getMeasureSource(strawMeasure.toString())));
          }
          catch(QueryException e)
          {
            String llmsg = "Invalid measure specified";
            String msg = MessageFormat.format(getQuery().getQueryManager().
                getResourceString(llmsg), new String[] {strawMeasure.toString()});
            throw new MetadataRuntimeException(getQuery(), msg, InvalidMeasureException.class, 
                                               strawMeasure.toString(), getStep(), null, null, e);
          }            
        }
        else
        {
          // Non-measure values are compared as constant strings against the dimension's value
          // source.
          needle  = dimHierSources[0].eq(provider.createConstantSource(strawMeasure.toString()));
        }
        
        // Each tuple must hold at least as many values as there are dimensions; values beyond that
        // are ignored.
        for (int i=1; i < dimHierSources.length; i++)
        {
          Object tupleValue = (String)tuple.elementAt(i);
          if (i == measLoc)
          {
            try
            {
              needle = needle.and( dimHierSources[i].eq(provider.createConstantSource(
                  getOwner().getQueryEvaluator().getMeasureSource(tupleValue.toString()))) );
            }
            catch(QueryException e)
            {
              String llmsg = "Invalid measure specified";
              String msg = MessageFormat.format(getQuery().getQueryManager().
                  getResourceString(llmsg), new String[] {tupleValue.toString()});
              // A measure name that cannot be resolved becomes an invalid-measure error carrying
              // that name.
              throw new MetadataRuntimeException(getQuery(), msg, InvalidMeasureException.class, 
                                                 tupleValue.toString(), getStep(), null, null, e);
            }
          }
          else
          {
            needle = needle.and( dimHierSources[i].eq(provider.createConstantSource(tupleValue.toString())) );
          }
        } //end for each value of the tuple
        
        haystack = needle;
        
        //Combine the tuples with OR
        if (result == null)
        {
          result = haystack;
        }
        else
        {
          result = result.or(haystack);
        }    
      } //end while more tuples
      
      // With no tuples, the loop never assigns result. A constant false then makes action 0–2
      // select nothing and action 3 remove nothing.
      if (result == null)
      {
        // No tuples: nothing matches
        return provider.createConstantSource(false);
      }
      return result;
    }
  }
}
