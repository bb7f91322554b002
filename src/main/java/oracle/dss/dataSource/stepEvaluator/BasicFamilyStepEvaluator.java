/*
 * Shared base types for evaluators of family-based steps, layered on ConditionStepEvaluator: the
 * evaluator passes its provider, both generators and its state object straight to the parent. The
 * state class adds two Source builders for the step's hierarchy. getFamilyValuesSource chooses
 * between hierarchy values, level-based values and a plain list of level names.
 * getParentRelationSource obtains the parent/child relation from the source manager and converts
 * any failure into a MetadataRuntimeException.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;
import java.util.Vector;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * A base class for step evaluators based on BasicFamilyStep
 */
public abstract class BasicFamilyStepEvaluator extends ConditionStepEvaluator
{
  public BasicFamilyStepEvaluator(DataProvider provider, BasicFamilyGenerator generator, 
                                  BasicFamilyCumulativeGenerator cumulativeGenerator, BasicFamilyStepState state)
  {
    super(provider, generator, cumulativeGenerator, state);
  }
  
  protected abstract static class BasicFamilyStepState extends ConditionStepEvaluator.ConditionStepState
  {
    protected BasicFamilyStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
    {
      super(server, step, template);
    }

    /** 
     * A Source of the rollup values of the family members.
     */
    protected Source getFamilyValuesSource(Vector levels, Vector levelUniqueNames, String hierarchyName, 
                                           boolean isParentHasBase, DataProvider provider)
    {
      // With no levels, the result is the hierarchy's values selected by the base. When the level
      // unique names yield a level source, the result is that source narrowed to the level names
      // if isParentHasBase is true, and the bare list otherwise. In every other case it is the
      // hierarchy narrowed to the level names, or the bare list. For example, levels [A, B] with
      // no unique names and isParentHasBase false give a list source of A and B.
      Source result;
      Source hierarchy = getHierarchySource(true);

      if (levels == null || levels.size() == 0)
      {
        result = hierarchy.selectValues(getBase());
        return result;
      }

      String[] levelArray = new String[levels.size()];
      // copyInto needs the array to be at least the Vector's size, so the array is sized from
      // levels.size().
      levels.copyInto(levelArray);

      if (levelUniqueNames != null && levelUniqueNames.size() > 0)
      {
        Source levelsSource = getLevelSource(levels, levelUniqueNames, hierarchyName);

        if (levelsSource != null)
        {
          if (isParentHasBase)
            return levelsSource.selectValues(provider.createListSource(levelArray));
          else
            return provider.createListSource(levelArray);
        }
      }

      if (isParentHasBase)
        result = hierarchy.selectValues(provider.createListSource(levelArray));
      else
        result = provider.createListSource(levelArray);

      return result;
    }

    /** 
     * Get the parent/child relation Source for this step's hierarchy
     */
    protected Source getParentRelationSource()
    {
      // A step that is not a BasicFamilyStep throws ClassCastException here, before any lookup is
      // made.
      BasicFamilyStep s = (BasicFamilyStep)getStep();
      String hi = s.getHierarchy();
      String di = s.getDimension();

      Source parentRelation = null;

      try
      {
        // Any exception from the lookup becomes an unchecked MetadataRuntimeException. It carries
        // the localized invalid-hierarchy message formatted with the hierarchy name, the step and
        // the original cause.
        parentRelation = getSourceManager().getParentRelationSource(di, hi, true);
      }
      catch (Exception exp)
      {
        throw new MetadataRuntimeException(getQuery(), MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid hierarchy specified"), new String[]{hi}),
                                           oracle.dss.dataSource.common.InvalidHierarchyException.class,
                                           hi, getStep(), null, null, exp);
      }

      return parentRelation;
    }

  }
  
  protected abstract static class BasicFamilyGenerator extends ConditionGenerator
  {
    public BasicFamilyGenerator(DataProvider provider)
    {
      super(provider);
    }
  }
  
  protected abstract static class BasicFamilyCumulativeGenerator extends ConditionCumulativeGenerator
  {
    public BasicFamilyCumulativeGenerator(DataProvider provider)
    {
      super(provider);
    }
  }
}
