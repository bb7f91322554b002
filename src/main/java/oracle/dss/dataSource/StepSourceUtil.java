package oracle.dss.dataSource;

import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.Source;

/**
 * Utility methods for evaluating steps into sources.
 */

public class StepSourceUtil {

	
    /**
     * Returns null when the step has no evaluator class. A failure to obtain the class is wrapped
     * with the step's class name.
     */
    protected static StepEvaluator getStepEvaluator(QueryServer server,Step step, QueryMultiStepTemplate template) throws StepEvaluatorException {
        Class eval = null;

        try {
            eval = step.getEvaluatorClass();
        } catch (SelectionException e) {

            throw new StepEvaluatorException(MessageFormat.format(server.getQueryManager().getResourceString("Could not invoke evaluator"),new String[]{step.getClass().getName()}) ,step.getClass().getName(),e);
        }

        if (eval == null) {
            return null;
        } else {
            return getEvaluatorInstance(eval,server,step,template);
        }

    }
    
    
    
	 /**
	  * The evaluator class must declare a public constructor taking (DataProvider, QueryServer,
	  * Step, QueryMultiStepTemplate) in that order. It receives the data provider of the server's
	  * main query evaluator.
	  */
	 public static  StepEvaluator getEvaluatorInstance(Class evaluatorClass, QueryServer server, Step step, QueryMultiStepTemplate template) throws StepEvaluatorException
	    {
		   Constructor cstr = null;
	        boolean isAWS = false;

	        // Dimensions stored in an analytic workspace use the step's AW evaluator class
	        if(step.getDimension()!=null)
	        {
	            MDDimension mdDim=null;
	            try{
	                mdDim=(MDDimension)server.getMDObject("Unique ID",step.getDimension(),"Dimension");
	            }catch(MetadataManagerException e){ throw new StepEvaluatorException(e.getMessage(),evaluatorClass.getName(),e);}

	            if(mdDim!=null)
	            {
	               isAWS=mdDim.isAWObject();
	               try{
	                   // The step's AW evaluator replaces the given class only when the
	                   // dimension's metadata is found and is an AW object.
	                   if(isAWS)evaluatorClass=step.getAWEvaluatorClass();
	               }catch(SelectionException e){ throw new StepEvaluatorException(e.getMessage(),evaluatorClass.getName(),e);}
	            }
	        }

	        try {
	            cstr = evaluatorClass.getConstructor(new Class[]{Class.forName("oracle.olapi.data.source.DataProvider"),Class.forName("oracle.dss.dataSource.QueryServer"),Class.forName("oracle.dss.selection.step.Step"),Class.forName("oracle.dss.dataSource.QueryMultiStepTemplate")});
	        } catch (NoSuchMethodException e) {
	            throw new StepEvaluatorException(MessageFormat.format(server.getQueryManager().getResourceString("Could not invoke evaluator"),new String[]{evaluatorClass.getName()}),evaluatorClass.getName(),e);
	        } catch (ClassNotFoundException e) {
	            // Rethrown unchanged as an unchecked exception, not wrapped in
	            // StepEvaluatorException.
	            throw sneakyThrow(e);
	        }

	        try {

	            return (StepEvaluator)cstr.newInstance(new Object[]{((QueryEvaluator)server.m_mainQueryEval).getDataProvider(),server,step,template});
	        } catch (Exception e) {

	            // Any failure while constructing the instance, including one thrown by the
	            // constructor itself, is wrapped here.
	            throw new StepEvaluatorException(e.getMessage(),evaluatorClass.getName(),e);
	        }
	    }
    /**
	 * This method looks up the sources for the given level IDs and returns them appended together.
	 *
	 * @param sources Vector of level source IDs
	 * @param evaluator QueryEvaluator used to look up the sources
	 * @return Source - The appended sources
	 */
	public static Source getLevelsSource(Vector sources,QueryEvaluator evaluator)
	{

		Source newSource = null;

		if(sources!=null)
		{

			// The first non-null source becomes the base, and each later source is appended in vector
			// order. A null or empty vector returns null.
			for(int i=0; i<sources.size();i++)
			{
				String srcId=(String)sources.elementAt(i);
				Source levelSource = null;
				try
				{
					// A null ID leaves levelSource null for that position.
					if (srcId != null)
					{

						levelSource = evaluator.getSourceManager().getSourceByID(srcId);
					}

				}catch ( QueryException e)
				{
					 Class clss=null;
			          try{
					 clss =Class.forName("oracle.dss.dataSource.common.InvalidLevelException");
			          }catch(ClassNotFoundException exc)
					 {
					     throw sneakyThrow(exc);
					 }
					 // A failed lookup surfaces as an unchecked MetadataRuntimeException tagged
					 // with InvalidLevelException and the offending ID.
					 throw new MetadataRuntimeException(evaluator.m_query,
			                  MessageFormat.format(evaluator.m_query.getQueryManager().getResourceString("Invalid level specified"), new String[]{srcId}), clss ,
			                  srcId,null,null,null, e);
				}

				if(newSource==null)newSource=levelSource;
				else
				{

					newSource = newSource.appendValues(levelSource);
				}

			}
		}
		return newSource;
	}
    /**
     * This method takes a Step object, a QueryServer, and a QueryMultiStepTemplate, evaluates the step
     * and returns a Source instance.
     *
     * @param step Step object
     * @param server QueryServer
     * @param template QueryMultiStepTemplate
     * @return Source
     */
    public static Source evaluateStep(QueryServer server,Step step, QueryMultiStepTemplate template) throws StepEvaluatorException{

        StepEvaluator dse = null;
        Source       newSrc = null;


            // A null step yields a null source.
            if (step != null) {
                dse = getStepEvaluator(server,step,template);

                if (dse != null)
                    newSrc= dse.getSource();

            }

        return newSrc;

    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without being declared. The method
        // never returns normally, and its return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }

}
