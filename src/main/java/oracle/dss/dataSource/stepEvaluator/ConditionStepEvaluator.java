package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.StepSourceUtil;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * ConditionStepEvaluator is responsible for all steps that are part of
 * a condition tree.
 */
public abstract class ConditionStepEvaluator extends StepEvaluator
{

  /**
   * Constructs a ConditionStepEvaluator for the given data provider,
   * generator, cumulative generator, and state.
   * @param dp the data provider.
   * @param generator the generator.
   * @param cgen the cumulative generator.
   * @param cstate the state.
   */
  public ConditionStepEvaluator(DataProvider dp,
                                ConditionGenerator generator,
                                ConditionCumulativeGenerator cgen,
                                ConditionStepState cstate)
  {
    // Base for evaluators of steps in a condition tree; subclasses supply the matching generator,
    // cumulative generator and state.
    super(dp, generator, cgen, cstate);
  }

  public abstract static class ConditionGenerator
    extends StepEvaluatorGenerator
  {
    public ConditionGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

  public abstract static class ConditionCumulativeGenerator
    extends StepEvaluatorCumulativeGenerator
  {
    public ConditionCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

  /**
   * Shared state for condition steps: level limits, hierarchy and level restriction, and QDR
   * qualification.
   */
  public abstract static class ConditionStepState
    extends StepEvaluatorState
  {

    public ConditionStepState(QueryServer qs, Step step, QueryMultiStepTemplate qmst)
    {
      super(qs, step, qmst);
    }

    /**
     * Builds a DML LIMIT command that keeps the members of the step's levels,
     * or returns null if the step has no levels.
     * @param dim the dimension on which the condition step will be executed
     */
    protected String getDMLLevelLimit(String dim)  throws MetadataManagerException
    {

        String levellist = null;
 
        Vector levels  = ((ConditionStep)getStep()).getLevels();

        // if there is no levels set, return null, else construct a list of level names
        if (levels == null)
        {

            // A null level list means no limit; the caller receives null.
            return null;
 
        }
        else
        {
            int len = levels.size();
 
            // Each level name is wrapped in two single quotes and the names are space separated.
            // For example, levels named L1 and L2 give ''L1'' ''L2''. A failed level lookup
            // propagates as MetadataManagerException.
            for (int i = 0; i < len; i++)
            {
                if (levellist == null)
                {
                    levellist = "''" + getQuery().getMDObject("Unique ID", (String) levels.elementAt(i), "Level").getName() + "''";
                }
                else
                {
                    levellist += " ''" + getQuery().getMDObject("Unique ID", (String) levels.elementAt(i), "Level").getName()+ "''";
                }
            }
 
            // if the list of level names is null, no value should be returned
            if (levellist == null)
            {
                // An empty level vector leaves levellist null, so null is returned as well.
                return null;
            }
            else
            {
                // The limit is built for the dimension passed in, not for the step's own
                // dimension.
                MDDimension currDim = (MDDimension) getQuery().getMDObject("Unique ID", dim , "Dimension");
 
                // The result has the form LIMIT <AW object name> KEEP <level relation expression
                // for this dimension> <quoted level names>; and ends with a semicolon.
                String keepLimit = "LIMIT " + currDim.getAWObjectName() + " KEEP &lmt(name to obj(property ''AW$ROLE'') eq ''MEMBER_LEVELREL''" +
                    " and obj(property ''AW$PARENT_NAME'') eq ''" + currDim.getName() + "'') " + levellist + ";";

                return keepLimit;
            }
        }
     }

    /**
     * Gets the appropriate levels source in order to enable qualification by a 
     * hierarchy and level combination from a dimension.
     */
    protected Source getHierarchyLevelsSource()
    {
      Source base;
      ConditionStep thisStep = (ConditionStep) getStep();

      // get the base (starting source)
      base = getStartingSource();

      // no need to join to steps if the step does not specify a hierarchy
      if (thisStep.getHierarchy() == null)
        return base;

      Source retVal;

      // The hierarchy source is only fetched once the step is known to name a hierarchy.
      Source currentHierarchy = getHierarchySource(true);
      Source levels2Source = StepSourceUtil.getLevelsSource(thisStep.getLevels(), getOwner().getQueryEvaluator());
      // A levels source restricts the base to those levels. Without one, the base is restricted to
      // the hierarchy, and a null base yields the hierarchy itself.
      if ((base != null) && (levels2Source != null))
      {
        retVal = base.selectValues(levels2Source);
      }
      else if (base != null)
      {
        retVal = base.selectValues(currentHierarchy);
      }
      else
      {
        retVal = currentHierarchy;
      }
      return retVal;

    }

    /**
     * Holds each QDR dimension at its QDR member by joining a constant source, except the measure
     * dimension and the step's own dimension. A null QDR returns baseSource unchanged.
     */
    protected Source qualifySource(Source baseSource, OlapQDR qdr, DataProvider dp)
    {
      Source join = baseSource;
      ConditionStep thisStep = (ConditionStep) getStep();
      boolean frozen = false;

      if (qdr != null)
      {
        Enumeration dimensions = qdr.getDimensions();

        while (dimensions.hasMoreElements())
        {
          String dimension = (String)dimensions.nextElement();
          if (!dimension.equals(qdr.getMeasureDim()) &&
              !dimension.equals(thisStep.getDimension()))
          {
            // in a multi join * cast, we will have measure dims, etc. in
            // the QDR. stay connected with these...

            OlapQDRMember member = (OlapQDRMember)qdr.getDimMember(dimension);
            // Only single value members (type 0) add a join; members of other types add none.
            if (member != null)
            {
              // type 1: OLAPI expression, type 0: single value
              if (member.getType() == 1)
                frozen = true;
              else if (member.getType() == OlapQDRMember.FIXED)
              {
                Source dimensionSource;
                String hier = null, level = null;

                if (member instanceof OlapQDRMember)
                {
                  OlapQDRMember sv = member;
                  hier = (String)sv.getHierarchy();
                  level = (String)sv.getLevel();
                }

                // A member without a hierarchy uses the dimension's default hierarchy. If the
                // dimension has none, hier stays null.
                if (hier == null)
                {
                  try
                  {

                    // if there was an input that wasn't null, get its default hierarchy
                    MDDimension mdDimension = (MDDimension) getQuery().getMDObject("Unique ID",
                                                               dimension, "Dimension");
                    if (mdDimension != null)
                    {
                      MDHierarchy mdHier = null;
                      try
                      {
                        mdHier = mdDimension.getDefaultHierarchy();
                      }
                      catch (MetadataManagerException e)
                      {
                        String errMessage = MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid dimension specified"), new String[]{dimension});
                        throw new MetadataRuntimeException(getQuery(), errMessage, InvalidDimensionException.class, dimension, getStep(), null, null, e);
                      }
                      if (mdHier != null)
                      {
                        hier = mdHier.getUniqueID();
                      }
                    }
                  }
                  catch (MetadataManagerException e)
                  {
                    
                    String errMessage = MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid dimension specified"), new String[]{dimension});
                    throw new MetadataRuntimeException(getQuery(), errMessage, InvalidDimensionException.class, dimension, getStep(), null, null, e);
                  }
                }

                // A level on the member takes precedence over the hierarchy.
                if (level != null)
                {
                  try
                  {
                    dimensionSource = getSourceManager().getSourceByID(level);
                  }
                  catch (QueryException qe)
                  {
                    String errMessage = MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid level specified"), new String[]{level});
                    throw new MetadataRuntimeException(getQuery(), errMessage, InvalidLevelException.class, level, getStep(), null, null, qe);
                  }
                }
                else
                {
                  try
                  {
                    dimensionSource = getSourceManager().getDimSourceByName(dimension, hier, true);
                  }
                  catch (Exception qe)
                  {
                    String errMessage = MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid dimension specified"), new String[]{dimension});
                    throw new MetadataRuntimeException(getQuery(), errMessage, InvalidDimensionException.class, dimension, getStep(), null, null, qe);
                  }

                }
                // The member's data must be a String; it becomes a constant source that fixes this
                // dimension.
                join = join.join(dimensionSource,
                                 dp.createConstantSource((String)member.getData()), true);
              }
            }
          }
        }

      }
      return join;
    }

    protected Source qualifySource(Source baseSource, DataProvider dp)
    {
      ConditionStep thisStep = (ConditionStep) getStep();
      // The step's own QDR supplies the qualifying members.
      OlapQDR qdr         = thisStep.getQDR();
      return qualifySource(baseSource, qdr, dp);
    }

  }
}
