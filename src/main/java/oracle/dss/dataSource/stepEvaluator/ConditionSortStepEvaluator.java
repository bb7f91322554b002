/*
 * Sorts the member selection of a condition sort step and returns it as an OLAP Source. The
 * evaluator builds one ConditionSortStepState and two generators over the same DataProvider. When
 * a source is requested, the generator casts the MetadataState it is given to that state class and
 * calls getSelection. getSelection picks a sort criterion from the step's sort type, then sorts
 * the step's base ascending or descending. When sorting within level is allowed, it sorts
 * hierarchically through the parent relation. The cumulative generator passes the state's
 * cumulative base through with no sorting.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidAttributeException;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMemberMetadata;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.DateSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * A StepEvaluator for running SortSteps.
 */
public class ConditionSortStepEvaluator extends ConditionStepEvaluator
{

  /**
   * Constructs a ConditionSortStepEvaluator for the given data provider, query server,
   * and step.
   * @param dp the data provider.
   * @param qs the query server.
   * @param step the step.
   * @param qmst the query multi step.
   */
  public ConditionSortStepEvaluator(DataProvider dp, QueryServer qs,
                                     Step step, QueryMultiStepTemplate qmst)
  {
    // Both generators later cast the MetadataState they receive to ConditionSortStepState, so the
    // state passed to the superclass must be of that type.
    super(dp, new ConditionSortGenerator(dp),
          new ConditionSortCumulativeGenerator(dp),
          new ConditionSortStepState(qs, step, qmst));
  }

  /**
   * Step state that turns a ConditionSortStep into a sorted Source, using the base, dimension,
   * hierarchy and parent relation sources that the superclass supplies.
   */
  public static class ConditionSortStepState
    extends ConditionStepEvaluator.ConditionStepState
  {

    public ConditionSortStepState(QueryServer qs, Step step, QueryMultiStepTemplate qmst)
    {
      super(qs, step, qmst);
    }

    /**
     * Changes the criterion only when the query reports is9206: the criterion is joined to the
     * current hierarchy through the step dimension's value, so recursive joins see it in hierarchy
     * terms. Otherwise the input is returned as given. A QueryException from the dimension lookup
     * is rethrown as a MetadataRuntimeException that names the dimension.
     */
    protected Source getRebasedCriterion(Source criterionSource)
    {
      if (getQuery().is9206())
      {
        Source currentHierarchy = getHierarchySource(false);

        try
        {
          Source dimsource = getSourceManager().getSourceByID(getStep().getDimension());

          // join the criterion to the hierarchy through the step's dimension
          return criterionSource.join(currentHierarchy, dimsource.value());
        }
        catch (QueryException e)
        {
          throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidDimensionException.class, getStep().getDimension(), getStep(), null, null, e);
        }
      }
      return criterionSource;
    }
    /**
     * Produces the DataProvider Source that represents the selection
     * of members represented by this step.
     * @param dp the DataProvider for which to build the Source.
     * @return the DataProvider Source that represents the selection
     * of members represented by this step.
     */
    public Source getSelection(DataProvider dp)
    {
      // newSource is the sort criterion and stays null when no criterion is found; the null case
      // later makes the base sort on its own values.
      Source base,         // the base Source on which to build the new Source
        currentDimension,  // the Source for the dimension of interest
        newSource =        // the Source to sort by
        null;

      ConditionSortStep thisStep = (ConditionSortStep) getStep();
      base = getBase();
      currentDimension = getDimensionSource();
      String dimenSortByLabel = null;

      // record the current sort object, type, and direction of the sort step
      String sortObj = thisStep.getSortObject();
      int sortType = thisStep.getSortType();
      int sortDirection = thisStep.getSortDirection();

      // determine if the step specifies sorting within level
      boolean addRecursive = false;
      // Both conditions must hold: a step that asks for within-level sorting on a query that is
      // not is9203 gets a flat sort instead.
      if (thisStep.isSortWithinLevel() && getQuery().is9203())
      {
          addRecursive =  true;
      }

      Source parentSource = null;
      if (addRecursive)
      {
        // The parent relation is fetched only for recursive sorts and may still be null; every
        // recursive branch below checks it again before using it.
        parentSource = getParentRelationSource();
      }

      boolean bMeasure = false;

      // see what type of sort is being performed
      switch (sortType)
      {
        // sorting by the members or their labels
        case 0:
          try
          {
            // Any failure while checking for a measure dimension is wrapped as an
            // invalid-dimension error for the step's dimension.
            bMeasure = getQuery().isMeasure(getStep().getDimension());
          }
          catch (Exception e)
          {
            throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidDimensionException.class, getStep().getDimension(), getStep(), null, null, e);
          }
          if (bMeasure)
          {
            // For a measure dimension the dimension itself becomes the criterion, and any sort
            // label is ignored.
            newSource = currentDimension;
            break;
          }
          // A null label skips the whole fallback chain, so newSource stays null and the base is
          // sorted by its own values.
          dimenSortByLabel = thisStep.getSortLabel();
          if (dimenSortByLabel != null)
          {
            // fall back from long labels to short labels, and from short labels to values
            if (dimenSortByLabel.equals("longName") || dimenSortByLabel.equals("mediumName"))
            {
              // Fallback chain: longName or mediumName first tries the long label metadata, then
              // shortName, then value. For example, "mediumName" on a dimension that has no long
              // label but does have a short label ends up sorting by the short label source.
              MDDimension mdDimension;
              try
              {
                mdDimension = (MDDimension)getQuery().getMDObject("Unique ID", thisStep.getDimension(), "Dimension");
              }
              catch (MetadataManagerException e)
              {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidDimensionException.class, thisStep.getDimension(), getStep(), null, null, e);
              }
              MDMemberMetadata labelMetadata;
              try
              {
                labelMetadata = mdDimension.getMemberLongLabelMetadata();
              }
              catch (MetadataManagerException e)
              {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidAttributeException.class, "Long label", getStep(), null, null, e);
              }
              if (labelMetadata != null)
              {
                try
                {
                  // The label source is looked up by its metadata against the step's dimension
                  // source; any failure is reported as an invalid attribute named by the
                  // metadata's unique ID.
                  newSource = getSourceManager().getSourceByName(labelMetadata, getSourceManager().getSourceByID(thisStep.getDimension()));
                }
                catch (Exception e)
                {
                  throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidAttributeException.class, labelMetadata.getUniqueID(), getStep(), null, null, e);
                }
              }
              else
              {
                // Rewriting the label sends control into the short-label block below, because
                // newSource is still null.
                dimenSortByLabel = "shortName";
              }
            }
            // Reached either directly for a "shortName" label or by falling back from the
            // long-label case; a non-null newSource from the long label skips it.
            if (newSource == null && dimenSortByLabel.equals("shortName"))
            {
              MDDimension mdDimension;
              try
              {
                mdDimension = (MDDimension)getQuery().getMDObject("Unique ID", thisStep.getDimension(), "Dimension");
              }
              catch (MetadataManagerException e)
              {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidDimensionException.class, thisStep.getDimension(), getStep(), null, null, e);
              }
              MDMemberMetadata labelMetadata;
              try
              {
                labelMetadata = mdDimension.getMemberShortLabelMetadata();
              }
              catch (MetadataManagerException e)
              {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidAttributeException.class, "Short label", getStep(), null, null, e);
              }
              if (labelMetadata != null)
              {
                try
                {
                  newSource = getSourceManager().getSourceByName(labelMetadata, getSourceManager().getSourceByID(thisStep.getDimension()));
                }
                catch (Exception e)
                {
                  throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidAttributeException.class, labelMetadata.getUniqueID(), getStep(), null, null, e);
                }
              }
              else
              {
                // With no short label either, the chain ends at "value", which sorts by the
                // members themselves.
                dimenSortByLabel = "value";
              }
            }
            if (newSource == null && dimenSortByLabel.equals("value"))
            {
              // Sorting by value means no separate criterion, so the base is later sorted on its
              // own values.
              newSource = null;
            }
          }
          break;
          // sorting by hierarchy
        case 1:
          // The direction switch sorts type 1 by each member's position in the dimension, so
          // clearing addRecursive keeps this type off the recursive path.
          newSource = getHierarchySource(false);
          addRecursive = false;
          break;

          // sort by time (tied to end date attribute)
        case 2:
          MDAttribute endDate;
          try
          {
            // Time sort uses the dimension's end date attribute. A metadata failure is reported as
            // an invalid "enddate" attribute.
            endDate = ((MDDimension)getQuery().getMDObject("Unique ID", thisStep.getDimension(), "Dimension")).getEndDate();
          }
          catch (MetadataManagerException e)
          {
            throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidAttributeException.class, "enddate", getStep(), null, null, e);
          }
          // A dimension with no end date leaves newSource null, so the base falls back to a plain
          // value sort.
          if (endDate != null)
          {
            try
            {
              newSource = (DateSource)getSourceManager().getMemberSourceByID(endDate.getUniqueID(), currentDimension);
            }
            catch (QueryException qe)
            {
              throw new MetadataRuntimeException(getQuery(), qe.getMessage(), InvalidAttributeException.class, endDate.getUniqueID(), getStep(), null, null, qe);
            }
          }
          break;
          // sorting by a specified member field value
        case 3:
          // A null or empty sort object leaves newSource null, and so does any sort type other
          // than 0 to 4.
          if (sortObj != null && !sortObj.equals(""))
          {
            try
            {
              newSource = getSourceManager().getMemberSourceByID(sortObj, currentDimension);

            }
            catch (QueryException qe)
            {
               throw new MetadataRuntimeException(getQuery(), qe.getMessage(), InvalidAttributeException.class, sortObj, getStep(), null, null, qe);
            }
          }
          break;
          // sorting by a measure
        case 4:
          if (sortObj != null && !sortObj.equals(""))
          {
            try
            {

              // The raw measure is dimensioned by more than the step's dimension, so it is
              // qualified next.
              newSource = getSourceManager().getRawMeasureSource(sortObj);

            }
            catch (QueryException qe)
            {
              throw new MetadataRuntimeException(getQuery(), qe.getMessage(), InvalidMeasureException.class, sortObj, getStep(), null, null, qe);
            }
            // Qualification joins every other QDR dimension, except the measure dimension and the
            // step's dimension, to its fixed member, so that the criterion varies only along the
            // sorted dimension.
            newSource = qualifySource(newSource, dp);
          }
          break;
      }

      // perform the sort
      Source postSortSource = base;

      // Any direction other than 0 or 1 returns the base in its original order, without using the
      // criterion.
      switch (sortDirection) // 0: ascending, 1: descending
      {
        case 0:
          // The hierarchy sort orders members by their position in the dimension: position() is
          // joined back to the dimension values.
          if (sortType == 1)
          {
            postSortSource =
              base.sortAscending(currentDimension.position().join(currentDimension, currentDimension.value()));
          }
          else
          {
            if (newSource != null)
            {
              if (addRecursive&& (parentSource!= null))
              {

                // if sorting within level (and recursion can be used)
                // use a recursive join to sort hierarchically
                Source recurSource = getRebasedCriterion(newSource);

                // The recursive join takes its values from the rebased criterion and its data type
                // from the unrebased one. With the parent relation it keeps children ordered
                // within their parents.
                postSortSource = base.recursiveJoin(recurSource, newSource.getDataType(), parentSource,
                                                    1,
                                                    true, true);
              }
              else
              {
                // This is a flat sort by the criterion, used when recursion is off or there is no
                // parent relation.
                postSortSource = base.sortAscending(newSource);
              }

            }
            else // newSource == null
            {
              // sort within level
              if (addRecursive && (parentSource != null))
                postSortSource = base.sortAscendingHierarchically(parentSource);
              else
                postSortSource = base.sortAscending();
            }
          }
          break;
        case 1:
          // Mirrors the ascending case; only the sort direction differs.
          if (sortType == 1)
          {
            postSortSource =
              base.sortDescending(currentDimension.position().join(currentDimension, currentDimension.value()));
          }
          else
          {
            if (newSource != null)
            {
              if (addRecursive&& (parentSource!= null))
              {
                // recursive join to order things within level
                if (getQuery().is9204())
                {
                  // is9204 queries use a different recursiveJoin ordering argument than older
                  // ones; the criterion is rebased in both branches.
                  Source recurSource = getRebasedCriterion(newSource);

                  postSortSource = base.recursiveJoin(recurSource, newSource.getDataType(), parentSource,
                                                    5,
                                                    true, true);

                }
                else
                {
                  Source recurSource = getRebasedCriterion(newSource);

                  postSortSource = base.recursiveJoin(recurSource, newSource.getDataType(), parentSource,
                                                    2,
                                                    true, true);

                }
              }
              else
              {
                // descending sort
                if (getQuery().is9204())
                {
                  // On is9204 queries the two-argument sortDescending is called with false; older
                  // queries use the single-argument form.
                  postSortSource = base.sortDescending(newSource, false);
                }
                else
                {
                  postSortSource = base.sortDescending(newSource);
                }
              }
            }
            else  // newSource == null
            {

              // With no criterion, recursive descending sorting orders the base's own values
              // within each parent.
              if (addRecursive && (parentSource != null))
                postSortSource = base.sortDescendingHierarchically(parentSource);
              else
                postSortSource = base.sortDescending();
            }
          }
          break;
        default: // if none are specified, we need to produce the original sorting
          // Returns before postSortSource is read, so the base is never sorted here.
          return base;
      }

      // return result
      return postSortSource;

    }



  }

  /**
   * Produces the step's result: casts the state to ConditionSortStepState and calls getSelection
   * with this generator's own DataProvider.
   */
  public static class ConditionSortGenerator extends ConditionStepEvaluator.ConditionGenerator
  {
    public ConditionSortGenerator(DataProvider dp)
    {
      super(dp);
    }

    public Source generateSource(MetadataState ms)
    {
      return ((ConditionSortStepState)ms).getSelection(getDataProvider());
    }
  }

  public static class ConditionSortCumulativeGenerator
    extends ConditionStepEvaluator.ConditionCumulativeGenerator
  {
    public ConditionSortCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }

    public Source generateSource(MetadataState ms)
    {
      // The cumulative result is the state's cumulative base as given; it is not sorted.
      return ((ConditionSortStepState)ms).getCumulativeBase();

    }

  }

}
