package oracle.dss.queryBuilder;

import java.util.Vector;

import oracle.dss.datautil.StepFilter;
import oracle.dss.datautil.StepManager;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.ErrorHandler;

/**
 * Caches one Selection of candidate condition steps per dimension and hierarchy, so a panel reload
 * reuses the steps instead of building them again.
 */
class ConditionManager
{
	private QueryBuilder m_queryBuilder;

	private Vector m_selections;

	public ConditionManager(QueryBuilder qb)
	{
		m_selections = new Vector();
		m_queryBuilder = qb;
	}

	/*
	 * Given a dimension, return how many conditions there are
	 */
	public int getSelectionCount(String dim)
	{
		Selection selection = getSelection(dim);
		if (selection != null)
			return selection.getStepCount();

		return -1;
	}

	/*
	 * retrieve the selection object associated with a dimension.
	 * Check the cache first. If there is no cached selection,
	 * create one with initial conditions.
	 */
	public Selection getSelection(String dim)
	{
		String hierID;
		Selection selection;
		int i;

		// The cache key is the dimension plus the hierarchy that the selected query currently uses
		// for it. Two null hierarchies count as a match.
		hierID = m_queryBuilder.getSelectedQueryAccess()
				.getQueryAccess().getSelection(dim).getHierarchy();

		// Check in the cache
		for (i = 0; i < m_selections.size(); i++)
		{
			// The same dimension under another hierarchy gets its own entry. Old entries stay
			// cached until cleanCache removes them.
			selection = (Selection) m_selections.elementAt(i);

			// if found, it's there
			if (selection.getDimension().equals(dim)
					&& ((selection.getHierarchy() == null && hierID == null) || (selection
							.getHierarchy() != null && selection.getHierarchy()
							.equals(hierID))))
			{
				return selection;
			}
		}

		// If no cached entry is found, initialize a new selection.
		selection = initializeConditions(dim);

		// The hierarchy is stored on the new selection so later lookups with the same key find
		// this entry.
		selection.setHierarchy(hierID);

		// Mark the hierarchy-based conditions as level modified
		for (i = 0; i < selection.getStepCount(); i++)
		{
			// This cast assumes every step the StepManager returns is a ConditionStep; any other
			// step type throws ClassCastException.
			Step step = selection.getStep(i);

			((ConditionStep) step).setLevelModified(step instanceof BasicFamilyStep
					|| step instanceof AllStep
					|| step instanceof FirstLastStep);

		}

		m_selections.addElement(selection);

		return selection;
	}

	/**
	 * Creates a new selection for a dimension and populates it with initial conditions
	 * 
	 * @return the selection.
	 */
	protected Selection initializeConditions(String dim)
	{
    Selection selection = new Selection(dim);
    // StepManager gets the default action shifted by one, e.g. a default of 0 is passed as 1.
    int action = m_queryBuilder.getDefaultAction()+1;
    boolean bAbstractStep = m_queryBuilder.isAbstractConditionsEnabled();
    oracle.dss.util.ErrorHandler errH = m_queryBuilder.getErrorHandler();
		/***
		 * Collect the list of applicable conditions for a given dimension and hierarchy.
		 * (taking into account whether those conditions are valid for the measure dimension,
		 * time dimension, whether an "all" step should be included, etc).
		 ***/
		StepManager stepManager = new StepManager(m_queryBuilder.getAvailableQueryAccess(),
				                                      m_queryBuilder.getSelectedQueryAccess(),
				                                      m_queryBuilder.getMetadataManager(),
				                                      dim,
				                                      action,
				                                      bAbstractStep,
				                                      null,
				                                      errH);

		// is it one of the Measures ?
		if (!stepManager.isMeasureDimension())
		{
			// These measure-based steps are added only when dim is not the measure dimension.
			selection.addStep(stepManager.getMeasValStep(dim,errH));
			selection.addStep(stepManager.getTwoMeasNumStep(dim,errH));
			// The same step kind is added again with other arguments, so the list holds several
			// preset variants of it.
			selection.addStep(stepManager.getTwoMeasNumStep(dim,
			0,
			0,
			new Double(10),
			false,errH));
			selection.addStep(stepManager.getTwoMeasNumStep(dim,
			3,
			1,
			new Double(5),
			true,errH));
			selection.addStep(stepManager.getTwoMeasNumRangeStep(dim,
			0,
			new Double(10),
			false,errH));

			selection.addStep(stepManager.getTwoMeasNumRangeStep(dim,
			1,
			new Double(5),
			true,errH));

			selection.addStep(stepManager.getMeasValRangeStep(dim,errH));

			// TopBottomStep int or float types.
			selection.addStep(stepManager.getTopBottomStep(dim,
			0,
			new Integer(10),
			false,errH));
			selection.addStep(stepManager.getTopBottomStep(dim,
			1,
			new Float(5),
			true,errH));

			selection.addStep(stepManager.getTopBottomSumStep(dim,errH));
		}

		/***
		 * Add the time dimension-only step
		 ***/
		if (stepManager.isTimeDimension(errH))
		{
			selection.addStep(stepManager.getRangeTimeStep(dim,errH));
		}

		// Family steps need a hierarchy; with no hierarchy ID they are left out.
		if (stepManager.getHierarchyID() != null)
		{
			selection.addStep(stepManager.getFamilyStep(dim ,errH));

			// level-based family step
			if(stepManager.hasLevels())
				selection.addStep(stepManager.getFamilyLevelStep(dim,errH));
		}

		// These three steps are added for every dimension.
		selection.addStep(stepManager.getAllStep(dim,errH));
		selection.addStep(stepManager.getFirstLastStep(dim,errH));
		selection.addStep(stepManager.getMatchStep(dim,errH));

		if (stepManager.hasAttributes())
		{
			selection.addStep(stepManager.getAttributeStep(dim,errH));
		}

		// The filter runs after every step is added, so it can remove any of them. A null filter
		// keeps them all.
		StepFilter stepFilter = m_queryBuilder.getStepFilter();
		if ( stepFilter != null)
		{
			// Walks backwards so removeStep(i) only shifts steps that were already checked.
			for (int i = selection.getStepCount() - 1; i >= 0; i--)
			{
				if (!stepFilter.evaluateStep(selection.getStep(i)))
					selection.removeStep(i);
			}
		}

		return selection;
	}

	/*
	 * Remove all cached selections that do not match a particular dimension.
	 */
	void cleanCache(String dim)
	{
		int i;

		// Walks backwards so removeElementAt(i) doesn't skip entries. Entries for dim under any
		// hierarchy are kept. A null dim throws NullPointerException.
		for (i = m_selections.size() - 1; i >= 0; i--)
		{
			if (!dim.equals(((Selection) m_selections.elementAt(i))
					.getDimension()))
			{
				m_selections.removeElementAt(i);
			}
		}
	}
}
