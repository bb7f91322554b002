/*
 * Static helpers read and adjust a query through a QueryAccessUtilities wrapper and its
 * QueryAccess, and keep no state of their own. updateMeasures drives the main path. It reads the
 * selected measures (getSelectedMeasures, then getSelectedMembers), updates the query's
 * dimensions, and applies hierarchies required by calculated measures (getRequiredHierarchies,
 * updateRequiredHierarchies, retrieveValidationProps). It then calls fillSelections to give newly
 * added dimensions a default initial member step. Other helpers list members at a level, filter
 * dimensions by edge, hide and show dimensions, and add a shortcut attribute to search controls.
 * Errors go to the passed ErrorHandler instead of being thrown, except in retrieveValidationProps.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.bicontext.BISearchControls;
import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.LayoutAccess;

public class QueryAccessUtils
{
  public QueryAccessUtils()
  {
  }

  /**
   * Get just the visible dimensions
   * @param queryAccessUtils
   * @return Vector of visible dimensions
   */
  public static Vector getVisibleDimensions(QueryAccessUtilities queryAccessUtils)
  {
    Vector visibleDims = new Vector();

    // Returns an empty Vector rather than null when the wrapper or its QueryAccess is missing.
    if (   queryAccessUtils != null
        && queryAccessUtils.getQueryAccess() != null)
    {
      Vector dims = queryAccessUtils.getQueryAccess().getDimensions("dimName");
      if (dims != null)
      {
        Enumeration e = dims.elements();
        while (e.hasMoreElements())
        {
          String sDimension = (String)e.nextElement();
          int dmdEdge = queryAccessUtils.getDimEdge(sDimension);
          // Only dimensions whose edge is below 3 are kept. For example, a dimension on edge 2 is
          // returned and one on edge 3 is dropped.
          if (dmdEdge < 3)
          {
            visibleDims.addElement(sDimension);
          }
        }
      }
    }

    return visibleDims;
  }

  /**
   * Get a list of values (members) that are at the given level.
   * @param queryAccessUtils
   * @param sDimension
   * @param sHierarchy
   * @param sLevel
   * @param sValue The metadata property used as the member's display value
   * @param nMaxCount Max number of values to return (0 or less for "all")
   * @param errorHandler
   *
   * @return Vector of type DimensionMember values
   */
  public static Vector getValuesAtLevel(QueryAccessUtilities queryAccessUtils,
                                        String sDimension,
                                        String sHierarchy,
                                        String sLevel,
                                        String sValue,
                                        int nMaxCount,
                                        ErrorHandler errorHandler)
  {
    Vector values = null;
    Selection selection = new Selection(sDimension);
    selection.setHierarchy(sHierarchy);

    Vector levels = new Vector();
    levels.addElement(sLevel);
    try
    {
      // A positive nMaxCount limits the step to that many members at the level, so 10 gives at
      // most 10. Zero or a negative value selects all members at the level.
      if (nMaxCount > 0)
      {
        selection.addStep(new FirstLastStep(sDimension, sHierarchy, levels, 0, new Integer(nMaxCount)));
      }
      else
      {
        selection.addStep(new AllStep(sDimension, sHierarchy, levels));
      }
    }
    catch (InvalidStepArgException e)
    {
      // An invalid step argument is only reported; the method goes on and queries the selection
      // with whatever steps were added, possibly none.
      errorHandler.error( e, QueryAccessUtils.class.getName(), "getValuesAtLevel" );
    }

    QueryAccess qa = queryAccessUtils.getQueryAccess();

    DataAccess da = qa.getDataAccess(selection);
    // If no DataAccess is obtained the method returns null, not an empty Vector, so callers must
    // handle both.
    if (da != null)
    {
      values = new Vector();
      try
      {
        // Get the "root" members (the first level)
        int[] ordinals = new int[0];
        // Edge 0, an empty ordinal path and layer 0 address the top-level members, which here are
        // the members produced by the one step added above.
        int nChildren = da.getMemberSiblingCount(0, ordinals, 0);

        for (int i = 0; i < nChildren; i++)
        {
          // Each member takes the "value", the caller's sValue property as its display value, the
          // hierarchy, and the "level" and "levelName" metadata of position i.
          DimensionMember dmember = new DimensionMember(
              DataUtils._makeString(da.getMemberMetadata(0, ordinals, 0, i, "value")),
              DataUtils._makeString(da.getMemberMetadata(0, ordinals, 0, i, sValue)),
              sHierarchy,
              DataUtils._makeString(da.getMemberMetadata(0, ordinals, 0, i, "level")),
              DataUtils._makeString(da.getMemberMetadata(0, ordinals, 0, i, "levelName")));

          values.addElement(dmember);
        }
      }
      catch(Exception e)
      {
        // On failure the Vector filled so far is still returned, so it may hold fewer members than
        // expected.
        errorHandler.error( e, QueryAccessUtils.class.getName(), "getValuesAtLevel" );
      }
      // Runs whether the loop finished or an exception was caught, so the DataAccess is released
      // on both paths.
      da.release();
    }

    return values;
  }

  public static void fillSelections(
      QueryAccessUtilities queryAccessUtils,
      QueryCustomizerContext queryCustCtx,
      MetadataManager mm,
      ErrorHandler errorHandler)
  {
    // Applies the defaulting to every dimension the query reports, not only newly added ones.
    Vector dimensions = queryAccessUtils.getQueryAccess().getDimensions("dimName");
    fillSelections(dimensions, queryAccessUtils, queryCustCtx, mm, errorHandler);
  }

  /**
   * Looks for any blank Selections, and fills them with some default Member selection
   */

  public static void fillSelections(
      Vector dimensions,
      QueryAccessUtilities queryAccessUtils,
      QueryCustomizerContext queryCustCtx,
      MetadataManager mm,
      ErrorHandler errorHandler)
  {
    // Hierarchies required by the selected calculated measures are set first, and the returned map
    // lets a dimension without a hierarchy pick the required one below.
    String[] selectedMeasures = getSelectedMeasures(queryAccessUtils.getQueryAccess(), errorHandler);
    Hashtable dimToHierarchy = updateRequiredHierarchies(selectedMeasures, queryAccessUtils.getQueryAccess(), queryCustCtx, errorHandler);

    for (int i = 0; i < dimensions.size(); i++)
    {
      String dimension = (String)dimensions.elementAt(i);
      Selection selection = queryAccessUtils.getQueryAccess().getSelection(dimension);

      // Check for blank Selection
      boolean bSelectionExists = true;
      // A selection counts as blank when it is null, or when it has no initial steps and its first
      // step is missing, is not a SELECT, or is disabled.
      if (   selection == null
          || (   selection.getInitialStepCount() <= 0
              && (   selection.getStepCount() <= 0
                  || selection.getStep(0).getAction() != Step.SELECT
                  || !selection.getStep(0).isEnabled())))
      {
        bSelectionExists = false;
      }

      // Generate selection
      if (!bSelectionExists)
      {
        if (selection == null)
        {
          selection = new Selection(dimension);
        }
        try
        {
          MDHierarchy mdh;
          String hierarchy = null;
          Vector selectedLevels = null;
          String level = null;
          boolean bLevelIsValid = false;

          // The hierarchy is chosen in this order: the selection's own hierarchy, then one
          // required by a calculated measure, then the dimension's default hierarchy.
          if (selection.getHierarchy() != null)
          {
            mdh = mm.getHierarchyByUniqueID(selection.getHierarchy());
          }
          else if(dimToHierarchy.get(dimension) != null)
          {
            mdh = mm.getHierarchyByUniqueID((String)dimToHierarchy.get(dimension));
          }
          else
          {
            // Fall back to the dimension's default hierarchy
            mdh = mm.getDimensionByUniqueID(dimension).getDefaultHierarchy();
          }
          boolean bMustSetLevel = false;
          if (mdh != null)
          {
            hierarchy = mdh.getUniqueID();
            MDLevel[] levels = mdh.getLevels();
            // The hierarchy's first level becomes the level of the initial step. A hierarchy with
            // no levels instead triggers the fallback retry further down.
            if (levels != null && levels.length > 0)
            {
              selectedLevels = new Vector();
              selectedLevels.add(levels[0].getUniqueID());
              bLevelIsValid = true;
            }
            else
            {
              bMustSetLevel = true;
            }
          }
          // A temporary selection is evaluated so that the initial step resolves into concrete
          // members, which DataUtils returns as a MemberStep.
          Step step = DataUtils.getInitialStep(dimension, hierarchy, selectedLevels, mm);
          Selection newSelection = new Selection(dimension);
          newSelection.setHierarchy(hierarchy);
          newSelection.addStep(step);
          DataAccess da = queryAccessUtils.getQueryAccess().getDataAccess(newSelection);
          MemberStep memberStep = null;
          if (da != null)
          {
            memberStep = DataUtils.getDataAccessMembers(da);
            da.release();
          }

          // When the hierarchy had no levels and the initial step gave no members, the query is
          // retried with a first-one step without a level, so at least one member may be found.
          if (bMustSetLevel &&
            (   memberStep == null
             || memberStep.getMemberCount() == 0))
          {
            // Reset the step to First 1  (with empty level)
            FirstLastStep firstLastStep = new FirstLastStep(dimension, hierarchy, null, 0, new Integer(1));
            newSelection.removeAllSteps();
            newSelection.addStep(firstLastStep);
            da = queryAccessUtils.getQueryAccess().getDataAccess(newSelection);
            if (da != null)
            {
              memberStep = DataUtils.getDataAccessMembers(da);
              da.release();
            }
          }
          // If no members were found the selection is left as it was and is not written back.
          if (memberStep != null)
          {
            memberStep.setDimension(dimension);
            memberStep.setHierarchy(hierarchy);
            memberStep.setInitial(true);

            selection.setHierarchy(hierarchy);
            // Inserting at position 0 puts the initial member step ahead of any existing steps;
            // the selection is then stored back into the query.
            selection.addStep(memberStep, 0);

            queryAccessUtils.getQueryAccess().setSelection(selection);
            // register the member level with the query
            if (bLevelIsValid && queryCustCtx.getQueryContext() instanceof Query)
            {
              ((Query)queryCustCtx.getQueryContext()).setMemberLevel(hierarchy, memberStep);
            }
          }
        }
        catch (MetadataManagerException e)
        {
          // A failure for one dimension is reported and the loop continues with the next
          // dimension.
          errorHandler.error( e, QueryAccessUtils.class.getName(), "fillSelections" );
        }
        catch (InvalidStepArgException e)
        {
          errorHandler.error( e, QueryAccessUtils.class.getName(), "fillSelections" );
        }
      }
    }
  }

  /**
   * Return the currently selected measures
   */
  public static String[] getSelectedMeasures(QueryAccess qa, ErrorHandler errorHandler)
  {
    // Evaluates the measure dimension's current selection into the value of each selected measure.
    String measureDimension = qa.getMeasureDimension("dimName");
    Selection measuresSelection = qa.getSelection(measureDimension);
    String[] selectedMeasures = getSelectedMembers(qa, measuresSelection, errorHandler);

    return selectedMeasures;
  }

  /**
   * Look through our selection, and return the currently selected members (values).
   */
  public static String[] getSelectedMembers(QueryAccess qa, Selection selection, ErrorHandler errorHandler)
  {
    // The selection is evaluated through a DataAccess; the array gets one entry per top-level
    // member, holding its "value" metadata.
    DataAccess da = qa.getDataAccess(selection);
    try
    {
      // Get the "root" members of the selection
      int[] ordinals = new int[0];
      int nChildren = da.getMemberSiblingCount(0, ordinals, 0);

      String[] measures = new String[nChildren];
      // collect the member values
      for (int i = 0; i < nChildren; i++)
      {
        measures[i] = DataUtils._makeString(da.getMemberMetadata(0, ordinals, 0, i, "value"));
      }
      return measures;
    }
    catch(Exception e)
    {
      // After reporting the failure the method returns an empty array, not null.
      errorHandler.error( e, QueryAccessUtils.class.getName(), "getSelectedMembers" ); //$NON-NLS-1$
    }
    finally
    {
      da.release();
    }
    return new String[0];
  }

  static Vector validate(MDMeasure[] measures, Hashtable dims)
  {
    // Returns null for null or empty input, and also when every measure is valid.
    if (measures == null || measures.length == 0)
    {
      return null;
    }
    // One array slot is reused so that each measure is tested alone against dims. Checking stops
    // at the first invalid measure, which is returned as [measure, reason 0, reason 1].
    MDMeasure[] testMeasures = new MDMeasure[1];

    for (int i = 0; i < measures.length; i++)
    {
      testMeasures[0] = measures[i];
      // The two reason slots are handed to isValid and then copied into the result when the
      // measure fails.
      String[] sReasons = new String[2];
      if (!QueryBuilderUtils.isValid(testMeasures, dims, sReasons))
      {
        Vector invalidMeasures = new Vector();
        invalidMeasures.addElement(testMeasures[0]);
        invalidMeasures.addElement(sReasons[0]);
        invalidMeasures.addElement(sReasons[1]);
        return invalidMeasures;
      }
    }
    return null;
  }

  /**
   * Updates the dimensions, hierarchies and layout for the selected measures
   */
  public static void updateMeasures(QueryAccessUtilities queryAccessUtils,
      MetadataManager metadataManager, ErrorHandler errorHandler, LayoutAccess layoutAccess, QueryCustomizerContext queryCustCtx,
      boolean bCheckValid)
  {
    QueryAccess qa = queryAccessUtils.getQueryAccess();
    String[] selectedMeasures = getSelectedMeasures(qa, errorHandler);
    // Get visible dimensions before
    Vector beforeDims = qa.getDimensions("dimName");
    // Dimensions are captured before this update so that the ones it adds can be found afterwards.
    qa.updateDimensions(selectedMeasures);

    // Required hierarchies and default selections are applied only when bCheckValid is set; the
    // layout measures are updated either way.
    if (bCheckValid)
    {
      updateRequiredHierarchies(selectedMeasures, qa, queryCustCtx, errorHandler);
    }

    // Get visible dimensions after
    Vector afterDims = qa.getDimensions("dimName");

    // Now, remove the dimensions that were visible before
    for (int i = afterDims.size() - 1; i >= 0; i--)
    {
      // Walking backwards keeps the indices valid while removing. For example, before {A,B} and
      // after {A,B,C} leave {C}.
      if (beforeDims.contains(afterDims.get(i)))
      {
        afterDims.remove(i);
      }
    }

    // Set the layout with the measures
    layoutAccess.setMeasures(selectedMeasures);

    // fill the new selections
    if (bCheckValid)
    {
      // Only the newly added dimensions receive default selections here.
      fillSelections(afterDims, queryAccessUtils, queryCustCtx, metadataManager, errorHandler);
    }
  }

  /**
   * Collects the dimension to hierarchy mapping required by the
   * calculated measures among the selected measures.
   * @param selectedMeasures
   * @return required hierarchies Hashtable
   */
  public static Hashtable getRequiredHierarchies(String[] selectedMeasures, QueryCustomizerContext queryCustCtx, ErrorHandler errorHandler)
  {
    // Returns an empty table rather than null for null or empty measures or a null context.
    Hashtable hierarchies = new Hashtable();
    if (   selectedMeasures == null
        || selectedMeasures.length <= 0
        || queryCustCtx == null)
    {
      return hierarchies;
    }
    for (int i=0; i<selectedMeasures.length;i++)
    {
      try
      {
        MDMeasure mdMeasure = queryCustCtx.getMeasureByUniqueID(selectedMeasures[i]);
        // Only calculated measures contribute; plain measures are skipped.
        if (   mdMeasure != null
            && mdMeasure instanceof MDMeasureCalc)
        {
          // determine hierarchies to set
          Vector mdDims = new Vector();
          Vector mdHiers = new Vector();
          // mdDims and mdHiers are filled in step, so index d pairs a dimension with its
          // hierarchy.
          retrieveValidationProps((MDMeasureCalc)mdMeasure, mdDims, mdHiers);
          for (int d=0; d<mdDims.size(); d++)
          {
            String dim = (String)mdDims.get(d);
            String hier = (String)mdHiers.get(d);
            if (   dim != null
                && hier != null)
            {
              // Null pairs are skipped because Hashtable rejects null keys and values. A later
              // measure replaces an earlier one's hierarchy for the same dimension.
              hierarchies.put(dim, hier);
            }
          }
        }
      }
      catch (MetadataManagerException e)
      {
        // A lookup failure for one measure is reported and the remaining measures are still
        // processed.
        errorHandler.error( e, QueryAccessUtils.class.getName(), "updateRequiredHierarchies" );
      }
    }
    return hierarchies;
  }

  /**
   * updateRequiredHierarchies
   * calls qa.setSelection with the updated hierarchies.
   * @param selectedMeasures
   * @param qa
   * @return updated hierarchies Hashtable
   */
  public static Hashtable updateRequiredHierarchies(String[] selectedMeasures, QueryAccess qa, QueryCustomizerContext queryCustCtx, ErrorHandler errorHandler)
  {
    Hashtable hierarchies = getRequiredHierarchies(selectedMeasures, queryCustCtx, errorHandler);

    Enumeration keys = hierarchies.keys();
    while (keys.hasMoreElements())
    {
      String dim = (String)keys.nextElement();
      // set hierarchies
      Selection sel = qa.getSelection(dim);
      // A dimension with no existing selection is skipped here, but its hierarchy stays in the
      // returned table, so fillSelections can still use it.
      if (sel != null)
      {
        sel.setHierarchy((String)hierarchies.get(dim));
        qa.setSelection(sel);
      }
    }
    return hierarchies;
  }

  /**
   * Calls maintainHiddenDimensions to hide the given dimensions and
   * to show the remaining ones.
   */
  public static void maintainHiddenDimensions(QueryAccessUtilities queryAccessUtils, Vector hiddenDimensions)
  {
    // Does nothing when either argument or the dimension list is null.
    if (   queryAccessUtils == null
        || hiddenDimensions == null)
    {
      return;
    }
    Vector visibleDims = queryAccessUtils.getQueryAccess().getDimensions("dimName");
    if (visibleDims == null)
    {
      return;
    }
    // Walking backwards removes the hidden names in place and leaves only the dimensions to show.
    for (int i = visibleDims.size() - 1; i >= 0; i--)
    {
      if(hiddenDimensions.contains(visibleDims.elementAt(i)))
      {
        visibleDims.removeElementAt(i);
      }
    }
    // The hidden list goes first with false, then the remaining dimensions with true.
    queryAccessUtils.maintainHiddenDimensions((String[])hiddenDimensions.toArray(new String[hiddenDimensions.size()]), false);
    queryAccessUtils.maintainHiddenDimensions((String[])visibleDims.toArray(new String[visibleDims.size()]), true);
  }

  /**
   *
   * set search controls to enable shortcuts
   * @param searchControls
   */
  public static void enableShortcuts(BISearchControls searchControls)
  {
    if (searchControls == null)
    {
      return;
    }

    searchControls.setIncludeShortcutTarget(true);
    String[] attributesToReturn = searchControls.getReturningAttributes();
    String[] newAttrs = null;
    // With no explicit returning attributes, the list comes from MMUtilities with is_shortcut as
    // the extra attribute.
    if (attributesToReturn == null)
    {
      newAttrs = MMUtilities.getAllReturningAttributes(new String[] {"is_shortcut"});
    }
    else
    {
      // Otherwise the existing attributes are copied and is_shortcut is appended last; for
      // example, 3 attributes become 4.
      newAttrs = new String[attributesToReturn.length + 1];
      System.arraycopy(attributesToReturn, 0, newAttrs, 0, attributesToReturn.length);
      newAttrs[newAttrs.length - 1] = "is_shortcut";
    }
    searchControls.setReturningAttributes(newAttrs);
  }

  /**
   * extract all validation properties from the given measure into
   * the given vectors
   * @param mdCalcMeasure
   * @param mdDims
   * @param mdHiers
   * @throws MetadataManagerException
   */
  public static void retrieveValidationProps(MDMeasureCalc mdCalcMeasure, Vector mdDims, Vector mdHiers) throws MetadataManagerException
  {
    // do top
    _retrieveValidationProps(mdCalcMeasure, mdDims, mdHiers);
    // Each dependent adds its own dimension and hierarchy pair after the measure's own pair.
    MDObject[] mdObjs = mdCalcMeasure.getAllDependents();
    // do all dependents
    if (mdObjs != null)
    {
      for (int r=0; r<mdObjs.length; r++)
      {
        _retrieveValidationProps(mdObjs[r], mdDims, mdHiers);
      }
    }
  }
  private static void _retrieveValidationProps(Object mdObj, Vector mdDims, Vector mdHiers)
  {
    // An object without a calc step adds nothing. When one exists both vectors grow together, even
    // if a property is null, so they stay aligned.
    CalcStep calcStep = QueryBuilderUtils.getCalcStep(mdObj);
    if (calcStep != null)
    {
      mdDims.add((String)calcStep.getValidationProperty("dimension"));
      mdHiers.add((String)calcStep.getValidationProperty("hierarchy"));
    }
  }
}
