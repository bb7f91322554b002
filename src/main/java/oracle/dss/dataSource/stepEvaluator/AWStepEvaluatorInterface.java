package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.step.Step;

/**
 * The states of the step evaluators that build their selection from OLAP DML on an
 * analytic-workspace dimension: each gives the step as an OLAP DML predicate and condition.
 */
public interface AWStepEvaluatorInterface
{
    public String getOlapDMLPredicate(Step step, MetadataManagerServices mdStore);

    public String getOlapDMLCondition(Step step, MetadataManagerServices mdStore);
}
