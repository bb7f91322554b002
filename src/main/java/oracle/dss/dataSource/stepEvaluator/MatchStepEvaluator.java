/*
 * Filters a dimension's members to those whose value or labels match text patterns. getSelection
 * looks up the dimension metadata and gathers one string source for each label kind the step
 * requests. It asks getMatchingLabelSource for a boolean source per label, ORs them together, and
 * selects the matching members from the working hierarchy source. getLabelSource turns label
 * metadata into a source, and checked metadata or query failures are rethrown as
 * MetadataRuntimeException, with sneakyThrow covering the class lookup used to build it.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMemberMetadata;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.StringSource;

public class MatchStepEvaluator extends ConditionStepEvaluator
{

  // This class extends ConditionGenerator
  protected static class MatchGenerator extends ConditionStepEvaluator.ConditionGenerator
  {
    public MatchGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

  // This class extends ConditionCumulativeGenerator
  protected static class MatchCumulativeGenerator extends ConditionStepEvaluator.ConditionCumulativeGenerator
  {
    public MatchCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

  /**
   * Pairs the state below with generators that only pass the data provider to their base classes.
   */
  public MatchStepEvaluator(DataProvider dp, QueryServer query, Step s, QueryMultiStepTemplate template)
  {
    super(dp, new MatchGenerator(dp), new MatchCumulativeGenerator(dp),
          new MatchStepState(query, s, template));
  }

  /**
   * Inner class that extends ConditionStepState and takes care
   * of matching the member values and labels against the match text
   */
  protected static class MatchStepState extends ConditionStepEvaluator.ConditionStepState
  {
    public MatchStepState(QueryServer query, Step s, QueryMultiStepTemplate owner)
    {
      super(query, s, owner);
    }

    public Source getSelection(DataProvider olapi)
    {
      MatchStep matchStep = (MatchStep)getStep();
      if (DEBUG)
      {
        getQuery().getErrorHandler().trace("getSelection.matchStep: " + matchStep, this.getClass().getName(), "getSelection");
      }

      Source startingHierarchyLevels = this.getStartingSource();
      Source sHierarchyLevels = this.getHierarchyLevelsSource();
      // Uses the hierarchy levels source when set, otherwise the starting source, and the match
      // filter is applied to whichever one is chosen.
      Source hierarchyLevelsSource = sHierarchyLevels;
      if (hierarchyLevelsSource == null)
        hierarchyLevelsSource = startingHierarchyLevels;

      MDDimension mdDim = null;
      try
      {
        // A failed lookup is reported as a MetadataRuntimeException carrying the localized message
        // with the dimension ID formatted in, the step, and the original exception as cause.
        mdDim = (MDDimension)getQuery().getMDObject("Unique ID", matchStep.getDimension(), "Dimension");
      }
      catch (MetadataManagerException mme)
      {
        String errorString= MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid dimension specified"),
                                                  new String[] { matchStep.getDimension()});
        try
        {
          throw new MetadataRuntimeException(getQuery(), errorString, Class.forName("oracle.dss.dataSource.common.InvalidDimensionException"),matchStep.getDimension(), matchStep, null,null,mme );
        }
        catch (ClassNotFoundException e)
        {
          throw sneakyThrow(e);
        }
      }

      Vector candidateLabelSources = new Vector();
      int labelType = matchStep.getLabelType();
      // Label type 0 matches against the member value and both long and short labels; a label
      // whose metadata is absent is skipped because getLabelSource returns null for it.
      if (labelType == 0) // all: value, long label and short label
      {
        candidateLabelSources.addElement(hierarchyLevelsSource.value());
        Source s = getLabelSource(matchStep, 2, mdDim);
        if (s != null)
          candidateLabelSources.addElement(s);
        s = getLabelSource(matchStep, 4, mdDim);
        if (s != null)
        	candidateLabelSources.addElement(s);
      }
      else if (labelType == 1) // value
      {
        candidateLabelSources.addElement(hierarchyLevelsSource.value());
      }
      else if (labelType == 2) // long label
      {
        Source s = getLabelSource(matchStep, 2, mdDim);
        if (s != null)
        	candidateLabelSources.addElement(s);
      }
      else if (labelType == 3) // description
      {
        // Description (type 3) resolves through the same long label metadata as type 2.
        Source s = getLabelSource(matchStep, 3, mdDim);
        if (s != null)
        	candidateLabelSources.addElement(s);
      }
      else if (labelType == 4) // short label
      {
        Source s = getLabelSource(matchStep, 4, mdDim);
        if (s != null)
        	candidateLabelSources.addElement(s);
      }

      BooleanSource matchingLabels = null;
      // Each candidate's matches are ORed, so a member is kept if any of its value or labels
      // matches.
      for (Enumeration candidates = candidateLabelSources.elements();candidates.hasMoreElements();)
      {
        if (matchingLabels == null)
        {
          matchingLabels = getMatchingLabelSource((Source)candidates.nextElement(), matchStep);
        }
        else
        {
          matchingLabels = matchingLabels.or(getMatchingLabelSource((Source)candidates.nextElement(), matchStep));
        }
      }

      // When no candidate produced a match source, for example with an unrecognised label type or
      // absent label metadata, the source is returned unfiltered.
      if (matchingLabels == null)
      {
        return hierarchyLevelsSource;
      }
      else
      {
        Source selectedHierarchyLevels = hierarchyLevelsSource.select(matchingLabels);
        return selectedHierarchyLevels;
      }
    }

    /**
     * Returns the label string source for type 2 or 3 (long label) or 4 (short label). It returns
     * null for any other type or when the dimension reports no such metadata; otherwise the label
     * is found by name against the dimension's own source from the source manager.
     */
    private Source getLabelSource(MatchStep matchStep, int type, MDDimension mdDim)
    {
      Source labelSource = null;
      MDMemberMetadata labelSourceMD = null;
      try
      {
        // long label and description both use the long label metadata
        if (type == 2 || type == 3)
          labelSourceMD = mdDim.getMemberLongLabelMetadata();
        else if (type == 4)
          labelSourceMD = mdDim.getMemberShortLabelMetadata();
      }
      catch (MetadataManagerException mme)
      {
        try
        {
        	throw new MetadataRuntimeException(getQuery(), mme.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidMetadataException"), "", matchStep, null, null, mme);
        }
        catch (ClassNotFoundException e)
        {
            throw sneakyThrow(e);
        }
      }

      if (labelSourceMD != null)
      {
        try
        {
          Source hierarchyLevels = getSourceManager().getSourceByID(matchStep.getDimension());
          labelSource = getSourceManager().getSourceByName(labelSourceMD, hierarchyLevels);
        }
        catch (QueryException qE)
        {
        	try
        	{
        		throw new MetadataRuntimeException(getQuery(), qE.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidMetadataException"), "", matchStep, null, null, qE);
        	}
        	catch (ClassNotFoundException e)
        	{
                throw sneakyThrow(e);
        	}
        }
      }
      return labelSource;
    }

    /**
     * Builds one LIKE test per comma-separated token and ORs them. For a case-insensitive contains
     * match on "ab,cd", the text becomes "AB,CD" and the result is label.toUppercase() like "%AB%"
     * or like "%CD%", since upper-casing both sides makes case irrelevant. The casts require the
     * label source to be a StringSource. Returns null when the label source is null or the text
     * yields no tokens.
     */
    private BooleanSource getMatchingLabelSource(Source labelSource, MatchStep matchStep)
    {
      BooleanSource matchingLabels = null;
      if (labelSource != null)
      {
        BooleanSource b = null;

        String toMatch = matchStep.getMatchText();
        if (!matchStep.getMatchCase())
          toMatch = toMatch.toUpperCase();

        // matchText may be a comma-separated list. If so, then create a separate
        // like clause for each item in the list and apply non-destructive "or"
        // processing so that the full result set is returned.
        StringTokenizer st = new StringTokenizer(toMatch, DELIMITER);
        while (st.hasMoreTokens())
        {
          String match = st.nextToken();
          switch (matchStep.getMatchType())
          {
            case 0 : // contains
            {
              if (!matchStep.getMatchCase())
                b = ((StringSource)labelSource).toUppercase().like("%" + match + "%");
              else
                b = ((StringSource)labelSource).like("%" + match + "%");
              break;
            }
            case 1: // starts with
            {
              if (!matchStep.getMatchCase())
                b = ((StringSource)labelSource).toUppercase().like(match + "%");
              else
                b = ((StringSource)labelSource).like(match + "%");
              break;
            }
            case 2: // ends with
            {
              if (!matchStep.getMatchCase())
                b = ((StringSource)labelSource).toUppercase().like("%" + match);
              else
                b = ((StringSource)labelSource).like("%" + match);
              break;
            }
            case 3: // exact
            {
              // An exact match still uses like, with the token as the whole pattern and no added
              // wildcards.
              if (!matchStep.getMatchCase())
                b = ((StringSource)labelSource).toUppercase().like(match);
              else
                b = ((StringSource)labelSource).like(match);
              break;
            }
          }

          // Non-destructive "or" of matches.
          if (matchingLabels == null)
            matchingLabels = b;
          else
            matchingLabels = matchingLabels.or(b);
        }
      }
      return matchingLabels;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
      throw (T) thrown;
    }
  }

  /**
   * Separates alternative match texts, each ORed into the result.
   */
  private static final String DELIMITER = ",";
  /**
   * A compile-time false constant, so the trace in getSelection never runs.
   */
  private static final boolean DEBUG = false;
}
