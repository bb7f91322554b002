package oracle.dss.queryBuilder.stepView;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;

/**
 * Step view manager for storing and retrieving
 * step view objects.
 **/

public class StepViewManager
{
    private QueryBuilder m_queryBuilder;
    private Hashtable m_stepViewTable;

    /**
     * Constructs a step view manager
     */
    public StepViewManager(QueryBuilder queryBuilder)
    {
        m_queryBuilder = queryBuilder;
        m_stepViewTable = new Hashtable();

        // Shared StepView resources are loaded as soon as a manager exists.
        StepView.updateResources();
    }

    /**
     * Update step view resources
     */
    static public void updateResources()
    {
        StepView.updateResources();
    }

    /**
     * Get the step view for the incoming step. If the incoming
     * step has already been retrieved once, then get it from
     * the step view Hashtable since the UI for the step view
     * is already created and initialized. Otherwise, attempt
     * to create it.
     * @param step Step instance whose StepView is desired.
     */
    public StepView getStepView(Step step)
    {
        StepView sv = null;
        // The cache is keyed by step class, so all steps of one class share a single StepView
        // instance.
        String stepClassName = step.getClass().getName();

        if (m_stepViewTable.containsKey(stepClassName))
        {
            sv = (StepView) m_stepViewTable.get(stepClassName);
        }
        else
        {
            // instantiateStepView() never returns null, so every lookup ends up cached.
            sv = instantiateStepView(step.getViewClassName());
        }

        if (sv != null)
        {
            m_stepViewTable.put(stepClassName,sv);
        }

        return sv;
    }

    /**
     * Attempt to instantiate the StepView object
     * associated with the incoming step view class name.
     * If the instantiation fails, then a default StepView
     * instance is created and returned.
     * @param strViewClassName Name of the view class used to create the StepView instance.
     */
   private StepView instantiateStepView(String strViewClassName)
    {
        StepView stepView = null;
        Class stepViewClass = null;

        if (strViewClassName != null)
        {
            try
            {
                // Each failure below is reported to the query builder's error handler and falls
                // through to the default StepView.
                stepViewClass = Utility.loadClass(strViewClassName);
            }
            catch (ClassNotFoundException e)
            {
                m_queryBuilder.getErrorHandler().error(
                    e,
                    getClass().getName(),
                    "instantiateStepView");
            }

            if (stepViewClass != null)
            {
                Class[] args =
                {
                    QueryBuilder.class
                };
                Constructor constructor = null;

                try
                {
                    // The view class needs a public constructor taking exactly a QueryBuilder;
                    // getConstructor() finds public constructors only.
                    constructor = stepViewClass.getConstructor(args);
                }
                catch (NoSuchMethodException e)
                {
                    m_queryBuilder.getErrorHandler().error(
                        e,
                        getClass().getName(),
                        "instantiateStepView");
                }

                if (constructor != null)
                {
                    Object[] objArgs = {m_queryBuilder};

                    try
                    {
                        // A class that is not a StepView fails this cast and falls back to the
                        // default as well.
                        stepView = (StepView)constructor.newInstance(objArgs);
                    }
                    catch (Exception e)
                    {
                        m_queryBuilder.getErrorHandler().error(
                            e,
                            getClass().getName(),
                            "instantiateStepView");
                    }
                }
            }
        }

        if (stepView == null)
        {
            stepView = new StepView(m_queryBuilder);
        }

        return stepView;
    }

    /**
	* release all memory in this object
	*/
    public void cleanUp()
    {
        if (m_stepViewTable != null)
        {
            // Each view lets go of what it holds outside itself; after clearing, the next lookup
            // creates fresh StepView instances.
            for (Enumeration e = m_stepViewTable.elements(); e.hasMoreElements();)
                ((StepView)e.nextElement()).cleanUp();
            m_stepViewTable.clear();
        }
    }
}
