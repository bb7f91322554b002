/*
 * Builds Oracle OLAP API Source expressions that apply one drill step to a dimension's row-status
 * selection. drill is the entry point, and it chooses by drillDir. With drillDir false it calls
 * drillUp and then adds rows in one of two ways. If the server allows 9.2 drilling and the targets
 * are not a mix of qualified and unqualified ones, it joins grouped antecedent sets; otherwise it
 * uses a reverse-join condition. With drillDir true it calls drillUp and then merges in members
 * joined to the drill-down targets. Parent QDRs add equality conditions on measure and dimension
 * values, and sort applies a spec's condition sort steps. All methods are static and share no
 * state.
 */
package oracle.dss.dataSource;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.StepAnalyzer;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.StringSource;

public class Driller
{
  /**
   * Folds every drill-down target into one condition, starting from accum. Each call to
   * getReverseJoinDrillTarget ORs its term onto the condition returned by the call before it. The
   * vectors are parallel by index. queryParents and parentQDRs may be null, which gives every
   * target no parent and no QDR. drillDownLevels must hold an Integer for each target, because the
   * value is unboxed to int. With no targets it returns null rather than accum, and drill checks
   * for that before selecting. Example: targets [A, B] give accum OR termA OR termB.
   */
  protected static BooleanSource getReverseJoinDrillTargetList(Vector drillDownTargets,
                                                               Vector queryParents,
                                                               Vector drillDownLevels,
                                                               Vector parentQDRs,
                                                               Source hierarchyAlias,
                                                               BooleanSource accum,
                                                               Source dim,
                                                               Source levelAlias,
                                                               DataProvider prov,
                                                               String dimension,
                                                               QueryServer qs,
                                                               QueryEvaluator qe)
                                                               throws InvalidMetadataException
  {
    BooleanSource cond = accum;

    if (drillDownTargets == null || drillDownTargets.size() == 0)
    {
      return null;
    }

    String targetMember = null;
    String parentValue = null;
    OlapQDR parentQDR = null;

    // extend the BooleanSource with drill target/level pairs...
    int ddcnt = drillDownTargets.size();

    for (int i = 0; i < ddcnt; i++)
    {
      targetMember = (String)drillDownTargets.elementAt(i);
      parentValue = queryParents == null ? null : (String)queryParents.elementAt(i);
      parentQDR = parentQDRs == null ? null : (OlapQDR)parentQDRs.elementAt(i);

      cond = getReverseJoinDrillTarget(targetMember, parentValue, parentQDR,
                                       hierarchyAlias, cond, dim, levelAlias,
                                       prov,
                                       (Integer)drillDownLevels.elementAt(i),
                                       dimension, qs, qe);
    }

    return cond;
  }


  /**
   * Builds one drill term and ORs it onto accum. The term requires three things: the level alias
   * is in the one-member list of targetMember, each fixed QDR member matches, and the hierarchy
   * alias value equals the parent. Lookup failures from the query evaluator are rethrown as
   * InvalidMeasure, InvalidHierarchy or InvalidDimension exceptions, with a localized message that
   * names the bad value.
   */
  protected static BooleanSource getReverseJoinDrillTarget(String targetMember,
                                                           String parentValue,
                                                           OlapQDR parentQDR,
                                                           Source hierarchyAlias,
                                                           BooleanSource accum,
                                                           Source dim,
                                                           Source levelAlias,
                                                           DataProvider prov,
                                                           int targetLevel,
                                                           String dimension,
                                                           QueryServer qs,
                                                           QueryEvaluator qe)
                                                           throws InvalidMetadataException
  {

    BooleanSource cond = accum;
    Source target = prov.createListSource(new String[] { targetMember });

    // A null or empty parent means the target has no parent in the query, so the hierarchy value
    // is matched against the target itself.
    if (parentValue == null || parentValue.equals("") || parentValue.length() == 0)
    {
      parentValue = targetMember; // virtual root
    }

    BooleanSource valueTarget = null;
    valueTarget = hierarchyAlias.value().eq(prov.createConstantSource(parentValue));
    BooleanSource cond2 = null;

    // extrapolate QDR dimension members
    if (parentQDR != null && !parentQDR.isEmpty())
    {
      // Each QDR dimension adds at most one AND term. Members that are not FIXED, or whose data is
      // null, are skipped without error.
      Enumeration dims = parentQDR.getDimensions();
      String dim1 = null;
      OlapQDRMember member = null;
      Source meassel = null;

      while (dims.hasMoreElements())
      {
        dim1 = (String)dims.nextElement();
        member = (OlapQDRMember)parentQDR.getDimMember( dim1 );
        Source h1 = null;

        // type 0: data member
        if (member != null && member.getType() == OlapQDRMember.FIXED)
        {
          // is this the measures dimension?
          if (qs.isMeasure(dim1))
          {
            // The measure term needs the evaluator's measure selection; without one, a measure
            // member adds no term.
            meassel = qe.getMeasSel();
            if (meassel != null && member.getData() != null)
            {
              BooleanSource cond1 = null;

              // create a measure source
              Source meas = null;

              try
              {
                // The measure name is resolved to its Source and wrapped as a constant, so it can
                // be compared with the values of the measure selection.
                meas = prov.createConstantSource(qe.getMeasureSource((String)member.getData()));
              }
              catch (Exception ex)
              {
                throw new InvalidMeasureException(MessageFormat.format(
                                                      qs.getQueryManager()
                                                        .getResourceString(
                                                          "Invalid measure specified"),
                                                      new String[] {
                                                        (String)member.getData()
                                                      }),
                                                  (String)member.getData(), ex);
              }

              if (cond1 == null)
              {
                cond1 = meassel.value().eq(meas);
              }
              else
              {
                cond1 = cond1.and(meassel.value().eq(meas));
              }

              // ANDs this measure term onto any terms gathered from earlier QDR dimensions.
              if (cond2 == null)
              {
                cond2 = cond1;
              }
              else
              {
                cond2 = cond2.and(cond1);
              }
            }
          }
          else
          {
            String hierarchy = (String)member.getHierarchy();

            try
            {
              // A non-measure member is matched against its hierarchy's source. A null result,
              // unlike an exception, falls back to the dimension's own source looked up by ID
              // below.
              h1 = qe.getSourceManager().getHierarchySource(dim1, hierarchy);
            }
            catch (Exception ex)
            {
              throw new InvalidHierarchyException(
                MessageFormat.format(
                  qs.getQueryManager().getResourceString("Invalid hierarchy specified"),
                  new String[] { hierarchy }), hierarchy,
                dimension, null, ex);
            }

            if (h1 == null)
            {
              try
              {
                h1 = qe.getSourceManager().getSourceByID(dim1);
              }
              catch (Exception ex)
              {
                throw new InvalidDimensionException(
                  MessageFormat.format(
                    qs.getQueryManager()
                      .getResourceString("Invalid dimension specified"),
                    new String[] { dim1 }), dim1, ex);
              }
            }

            // Both the source and the member value are needed; otherwise this dimension is left
            // out of the condition.
            if (h1 != null && member.getData() != null)
            {
              // create a dimension value source
              Source dimvalue = null;
              dimvalue = prov.createConstantSource((String)member.getData());

              if (cond2 == null)
              {
                cond2 = h1.value().eq(dimvalue);
              }
              else
              {
                cond2 = cond2.and(h1.value().eq(dimvalue));
              }
            }
          }
        }
      }
    }

    // The final term is (level in [target]) AND the QDR terms AND (hierarchy = parent). Example:
    // target B with parent P and a QDR fixing Region=East gives accum OR (level in [B] AND
    // Region=East AND hierarchy=P).
    BooleanSource newTarget = levelAlias.in(target);
    BooleanSource newTarget2 = null;

    if (cond2 == null)
    {
      newTarget2 = newTarget;
    }
    else
    {
      newTarget2 = newTarget.and(cond2);
    }

    return cond.or(newTarget2.and(valueTarget));
  }


  /**
   * Removes the drill-up targets from rowStatus_Selection and returns the reduced selection; null
   * targets return it unchanged. The hierarchy metadata is fetched by unique ID so that a target's
   * level number can be turned into a level source. With several targets, all of them are removed
   * at once and the method returns at once. With one target, the loop chooses between a
   * level-based and a membership-based removal.
   */
  protected static Source drillUp(Source rowStatus_Selection,
                                  Vector drillUpTargets,
                                  Vector drillUpLevels, Source memberAlias,
                                  Source levelAlias, Source levelAlias2,
                                  DataProvider prov, Source accum,
                                  String hierarchy, QueryServer qs,
                                  String dimension, QueryEvaluator qe)
                                  throws InvalidMetadataException
  {
    if (drillUpTargets == null)
    {
      return rowStatus_Selection;
    }

    // drillup
    Source allMemsSelected = memberAlias.join(levelAlias, memberAlias.value());
    MDHierarchy obj = null;

    try
    {
      // Metadata errors are rethrown as InvalidHierarchyException, naming the hierarchy and the
      // dimension.
      obj = (MDHierarchy)qs.getMDObject("Unique ID", hierarchy,
                                        "Hierarchy");
    }
    catch (MetadataManagerException mex)
    {
      throw new InvalidHierarchyException(
        MessageFormat.format(
          qs.getQueryManager().getResourceString("Invalid hierarchy specified"),
          new String[] { hierarchy }), hierarchy,
        dimension, null, mex);
    }

    int drillUpCnt = 0;
    Source accessibleKeys = null;

    // get row status for all children of all members
    // when drilling up on more than one member, you have to compute
    // an intersection, not just a subtraction. To compute an
    // intersection, you must stash away the original set.
    if (drillUpTargets.size() > 1)
    {
      // Example: targets [A, B] become a two-value list. The outer-joined keys limited to those
      // members are removed in one step, so the per-target loop below is never reached.
      StringSource targets = prov.createListSource((String[])Utility.copyVectorToArray(drillUpTargets));

      // join type 3: outer join
      accessibleKeys = allMemsSelected.join(allMemsSelected.getDataType().value(), memberAlias.value(), 3);
      // Limits the joined keys to the drill-up target members before they are removed.
      accessibleKeys = accessibleKeys.join(memberAlias, targets);
      accessibleKeys = rowStatus_Selection.removeValues(accessibleKeys);

      return accessibleKeys;
    }

    String member = null;
    Integer level = null;
    StringSource smember = null;
    MDLevel[] levels = null;

    // Reached only with zero or one target, since the case of several targets returned above. An
    // empty vector skips the loop and returns the selection unchanged.
    for (int i = 0; i < drillUpTargets.size(); i++)
    {
      member = (String)drillUpTargets.elementAt(i);
      // Levels are optional. A null vector or a level of -1 sends the target to the
      // membership-based branch.
      level = drillUpLevels != null ? (Integer)drillUpLevels.elementAt(i) : null;
      smember = prov.createConstantSource(member);
      levels = null;

      // Without hierarchy metadata, levels stays null, which also forces the membership-based
      // branch.
      if (obj != null)
      {
        try
        {
          levels = obj.getLevels();
        }
        catch (MetadataManagerException e)
        {
          throw new InvalidHierarchyException(e.getMessage(), obj.getUniqueID(),
                                              dimension, null, e);
        }
      }

      // Level-based removal. The level number indexes the hierarchy's level array, so it must be
      // in range. Example: level 2 picks levels[2], whose unique ID names the level source.
      if (level != null && level.intValue() != -1 && levels != null &&
          levels.length != 0)
      {
        String strLevel = null;
        if (obj != null && levels != null)
        {
          strLevel = levels[level.intValue()].getUniqueID();
        }

        Source sLevel = null;
        try
        {
          // A QueryException from this lookup becomes InvalidLevelException, carrying the level
          // ID, the dimension and the hierarchy.
          sLevel = qe.getSourceManager().getSourceByID(strLevel);
        }
        catch (QueryException e)
        {
          throw new InvalidLevelException(
            MessageFormat.format(
              qs.getQueryManager().getResourceString("Invalid level specified"),
              new String[] { strLevel }), strLevel,
            dimension, null, hierarchy, e);
        }
        // The condition compares the level source's values, taken over the level alias, with the
        // target member.
        BooleanSource hiddenSel = sLevel.selectValues(levelAlias).eq(smember);

        // it is accessible because it is selected and level does not match
        accessibleKeys = memberAlias.select(hiddenSel).remove(sLevel.value(memberAlias).eq(smember));
        // Only keys that meet the condition, but whose own value at this level is not the target,
        // are taken out of the selection.
        rowStatus_Selection = rowStatus_Selection.removeValues(accessibleKeys);
      }
      else
      {
        // Membership-based removal. Take the members paired with the target, drop any value that
        // accum selects for the target, and remove the rest from the selection.
        Source nonLeafNode = allMemsSelected.join(memberAlias, smember);
        Source unavailableVals = null;
        unavailableVals = accum.selectValues(smember);
        nonLeafNode = nonLeafNode.removeValues(unavailableVals);
        rowStatus_Selection = rowStatus_Selection.removeValues(nonLeafNode);
      }
    }

    return rowStatus_Selection;
  }


  /**
   * Builds the condition for one drill group in the 9.2 path. The list alias must equal the
   * group's antecedent set, and the hierarchy value must equal the group's parent. A non-empty
   * parent QDR ANDs on measure and dimension equalities, built as in getReverseJoinDrillTarget.
   * Unlike that method, the term is returned alone, and drill ORs it onto its pivot condition.
   */
  protected static BooleanSource get92DrillTarget(Source alias_member,
                                                  Source alias_dim,
                                                  Source antecedent,
                                                  String parentValue,
                                                  OlapQDR parentQDR,
                                                  DataProvider prov,
                                                  QueryServer qs,
                                                  QueryEvaluator qe)
                                                  throws InvalidMetadataException
  {

    BooleanSource cond = alias_dim.value().eq(prov.createConstantSource(antecedent)).and(alias_member.value().eq(prov.createConstantSource( parentValue )));

    BooleanSource cond2 = null;

    // extrapolate QDR dimension members
    if (parentQDR != null && !parentQDR.isEmpty())
    {
      Enumeration dims = parentQDR.getDimensions();
      String dim = null;
      OlapQDRMember member = null;
      Source meassel = null;

      while (dims.hasMoreElements())
      {
        dim = (String)dims.nextElement();
        member = (OlapQDRMember)parentQDR.getDimMember( dim );
        Source h1 = null;

        // type 0: data member
        if (member != null && member.getType() == OlapQDRMember.FIXED)
        {
          // is this the measures dimension?
          if (qs.isMeasure(dim))
          {
            meassel = qe.getMeasSel();
            if (meassel != null && member.getData() != null)
            {
              // create a measure source
              Source meas = null;

              try
              {
                meas = prov.createConstantSource(qe.getMeasureSource((String)member.getData()));
              }
              catch (Exception ex)
              {
                throw new InvalidMeasureException(MessageFormat.format(
                                                      qs.getQueryManager()
                                                        .getResourceString(
                                                          "Invalid measure specified"),
                                                      new String[] {
                                                        (String)member.getData()
                                                      }),
                                                  (String)member.getData(), ex);
              }

              if (cond2 == null)
              {
                cond2 = meassel.value().eq(meas);
              }
              else
              {
                cond2 = cond2.and(meassel.value().eq(meas));
              }
            }
          }
          else
          {
            String hierarchy = (String)member.getHierarchy();

            try
            {
              h1 = qe.getSourceManager().getHierarchySource(dim, hierarchy);
            }
            catch (Exception ex)
            {
              throw new InvalidHierarchyException(
                MessageFormat.format(
                  qs.getQueryManager().getResourceString("Invalid hierarchy specified"),
                  new String[] { hierarchy }), hierarchy, ex);
            }

            if (h1 == null)
            {
              try
              {
                h1 = qe.getSourceManager().getSourceByID(dim);
              }
              catch (Exception ex)
              {
                throw new InvalidDimensionException(
                  MessageFormat.format(
                    qs.getQueryManager()
                      .getResourceString("Invalid dimension specified"),
                    new String[] { dim }), dim, ex);
              }
            }

            if (h1 != null && member.getData() != null)
            {
              // create a dimension value source
              Source dimvalue = null;
              dimvalue = prov.createConstantSource((String)member.getData());

              if (cond2 == null)
              {
                cond2 = h1.value().eq(dimvalue);
              }
              else
              {
                cond2 = cond2.and(h1.value().eq(dimvalue));
              }
            }
          }
        }
      }
    }

    // With no usable QDR members, only the antecedent and parent equality remains.
    if (cond2 == null)
    {
      return cond;
    }
    else
    {
      return cond.and(cond2);
    }
  }


  /**
   * Groups the indices of drill-down targets that share a parent and the same QDR text, keeping
   * groups in order of first appearance. A null or empty parent is replaced by the target in a
   * local copy, matching the virtual-root rule in getReverseJoinDrillTarget. The three vectors are
   * read in parallel, so parents and qdrs need an entry for each target. Example: targets [A, B,
   * C] with parents [P, "", P] and no QDRs give keys P, B, P and the result [[0, 2], [1]].
   */
  protected static Vector groupTargets(Vector targets, Vector parents, Vector qdrs)
  {
    String[] ts = (String[])Utility.copyVectorToArray(targets);
    String[] ps = (String[])Utility.copyVectorToArray(parents);
    OlapQDR[] qs = (OlapQDR[])Utility.copyVectorToArray(qdrs);

    for (int i = 0; i < ts.length; i++)
    {
      if (ps[i] == null || ps[i].equals("") || ps[i].length() == 0)
      {
        ps[i] = ts[i];
      }
    }

    Vector result = new Vector();
    // keyMap and result are parallel: the position of a key in keyMap is the position of its index
    // list in result.
    Vector keyMap = new Vector();

    for (int i = 0; i < ps.length; i++)
    {
      Vector dms = null;

      // After the substitution above, a parent can still be null only when the target is null;
      // such entries join no group.
      if (ps[i] != null)
      {
        int idx = -1;
        String key = _makeKey( ps[i], qs[i] );

        if ((idx = keyMap.indexOf(key)) > -1)
        {
          dms = (Vector)result.elementAt(idx);
        }

        if (dms == null)
        {
          dms = new Vector();
        }
        dms.addElement(new Integer(i));

        if (idx > -1)
        {
          result.setElementAt(dms, idx);
        }
        else
        {
          keyMap.addElement(key);
          result.addElement(dms);
        }
      }
    }

    return result;
  }


  /**
   * Two targets share a key only if both the parent and the QDR's string form match. A null or
   * empty QDR leaves the bare member as the key. Example: parent P with QDR text Q gives key PQ.
   */
  private static String _makeKey( String member, OlapQDR qdr )
  {
    String key = member;
    if (qdr != null && !qdr.isEmpty())
    {
      key = new StringBuffer(member).append( qdr.toString() ).toString();
    }
    return key;
  }

  /**
   * True only when some, but not all, drill-down targets carry a non-empty parent QDR. Example:
   * three targets with one QDR give qdrs 1 and size 3, so true; zero or three QDRs give false.
   * drill takes the 9.2 path only when this is false. getParentQDRs must be non-null whenever
   * there are targets.
   */
  private static boolean _isMixedSymmetricAsymmetric( DrillStep drillStep )
  {
    int size = 0;

    if (drillStep.getDrillDownTargets() != null)
    {
      size = drillStep.getDrillDownTargets().size();
    }

    int qdrs = 0;
    OlapQDR qdr = null;

    for( int i=0; i<size; i++ )
    {
      qdr = (OlapQDR)drillStep.getParentQDRs().elementAt(i);
      if( qdr != null && !qdr.isEmpty() ) qdrs++;
    }

    if( qdrs > 0 && qdrs < size )
    {
      return true;
    }

    return false;
  }


  /**
   * Returns the antecedent sets for the 9.2 path. Slot 0 holds alias_member, which is all
   * hierarchy values, and slot k holds the members of group k-1 joined to levelAlias. Each group
   * is a vector of indices into the step's drill-down targets, as built by groupTargets.
   * groupTargets never adds a null group, so every slot is filled. drill pairs slot k with
   * targetMembers[k-1].
   */
  protected static Source[] getDescendantSourceList(Source alias_member,
                                                    Vector groupedTargets,
                                                    DrillStep drillStep,
                                                    Source levelAlias,
                                                    DataProvider prov,
                                                    Source memberAlias)
  {
    int cnt = groupedTargets.size() + 1;
    Source[] antecedentStack = new Source[cnt];
    antecedentStack[0] = alias_member;

    int idx = 1;
    Enumeration e = groupedTargets.elements();
    Vector targetList = null;

    while (e.hasMoreElements())
    {
      targetList = (Vector)e.nextElement();
      if (targetList != null)
      {
        String member = null;
        int m = 0;
        int sz = targetList.size();
        Vector homogeneousDrillList = new Vector();
        Integer memi = null;

        for (m = 0; m < sz; m++)
        {
          memi = (Integer)targetList.elementAt(m);
          member = (String)drillStep.getDrillDownTargets().elementAt(memi);

          // Two indices in one group can name the same member; the member is listed once in the
          // set.
          if (homogeneousDrillList.indexOf(member) == -1)
          {
            homogeneousDrillList.addElement(member);
          }
        }

        Source namedAntecedentSet = memberAlias.join(levelAlias,
                                                     prov.createListSource((String[])Utility.copyVectorToArray(homogeneousDrillList)));
        antecedentStack[idx++] = namedAntecedentSet;
      }
    }

    return antecedentStack;
  }


  /**
   * Wraps the target names in a list source. A null or empty vector returns null, which drill
   * treats as nothing to add. The vector must hold only Strings, since copyInto stores them in a
   * String array.
   */
  protected static Source getDrillTargetList(Vector targets,
                                             DataProvider prov)
  {
    StringSource dt = null;

    if (targets != null && targets.size() > 0)
    {
      String[] names = new String[targets.size()];
      targets.copyInto(names);
      dt = prov.createListSource(names);
    }
    return dt;
  }


  /**
   * Applies one drill step to rowstatus_result and returns the new selection Source. With drillDir
   * false, the result is extracted unless cancelExtract is set, and drill-up targets are removed.
   * Rows are then added by joining a filtered pool of hierarchy members onto the result. With
   * drillDir true, drill-up targets are removed and members joined to the drill-down targets are
   * merged in. A null drill-down target vector returns the input as it is, skipping drill-ups as
   * well.
   */
  public static Source drill(DrillStep drillStep,
                             boolean drillDir,
                             Source rowstatus_result,
                             Source rootRestrictor,
                             Source rowstatus_r2, boolean cancelExtract,
                             Source memberAlias, Source rowstatus_member_all,
                             Source alias_level_cache, Source levelAlias,
                             DataProvider prov, Source accum,
                             QueryServer qs, QueryEvaluator qe, SortSpec sortSpec)
                             throws QueryException, SelectionException,
                                    InvalidMetadataException
  {
    Source result = rowstatus_result;
    boolean sort = false;

    if (sortSpec != null)
    {
      // With member sort steps, the candidate pool is sorted before the join; otherwise sort runs
      // on the final result. sort changes the source only when condition sort steps exist and
      // is9205 holds.
      sort = sortSpec.getMemberSortStepCount() > 0 ? true : false;
    }

    memberAlias.join(alias_level_cache, memberAlias.value());

    if (drillStep.getDrillDownTargets() == null)
    {
      return result;
    }

    if (!drillDir)
    {
      if (!cancelExtract)
      {
        result = result.extract();
      }

      // When the caller gives no rowstatus_member_all, drill-ups work on the member alias itself.
      result = drillUp(result, drillStep.getDrillUpTargets(),
                       drillStep.getDrillUpLevels(),
                       rowstatus_member_all == null ? memberAlias : rowstatus_member_all,
                       levelAlias, alias_level_cache, prov, accum,
                       drillStep.getHierarchy(), qs, drillStep.getDimension(), qe);
      Source hierarchyAlias;

      try
      {
        // Any failure to resolve the aliased hierarchy becomes InvalidHierarchyException, naming
        // the step's hierarchy.
        hierarchyAlias = qe.getSourceManager().getAliasedHierarchy(drillStep.getDimension(), drillStep.getHierarchy());
      }
      catch (Exception e)
      {
        throw new InvalidHierarchyException(
          MessageFormat.format(
            qs.getQueryManager()
              .getResourceString("Invalid hierarchy specified"),
            new String[] { drillStep.getHierarchy() }),
          drillStep.getHierarchy(), e);
      }

      // 9.2 drilling
      if( qs.is92() && qs.m_use92Drilling && !_isMixedSymmetricAsymmetric(drillStep) )
      {
        // An empty target vector returns the result with only the drill-ups applied.
        if (drillStep.getDrillDownTargets() == null || drillStep.getDrillDownTargets().size() == 0)
        {
          return result;
        }

        BooleanSource cond = null;

        // Targets in a group share a parent and QDR, so each group yields one antecedent set and
        // one condition instead of one per target.
        Vector groupedTargets = groupTargets(drillStep.getDrillDownTargets(),
                                             drillStep.getQueryParents(),
                                             drillStep.getParentQDRs());
        Source result90 = result;
        Source alias_member = hierarchyAlias.value(); // all hierarchy values

        // all the unique drillable nodes are pushed into this list
        Source[] antecedentStack =
          getDescendantSourceList(alias_member, groupedTargets,
                                  drillStep, alias_level_cache,
                                  prov, memberAlias);

        // list of the drillable node sets, and an alias over it
        Source alias_list = prov.createListSource(antecedentStack);
        // The alias over the list lets the pivot condition test which antecedent set a row came
        // from.
        Source levelAlias_list = alias_list.alias();
        Source descendants = null;
        Source safeZone = null;

        // valid target set
        if (rootRestrictor != null)
        {
          // A root restrictor limits descendants to the allowed set. With appendRoot, the current
          // result is merged in and de-duplicated, so members already selected also pass.
          safeZone = rootRestrictor;
          if (drillStep.getAppendRoot())
          {
            safeZone = rootRestrictor.appendValues(result90).distinct();
          }
          descendants = alias_list.extract().join(levelAlias_list);
          descendants = descendants.selectValues(safeZone);
        }
        else if (rowstatus_member_all == null)
        {
          descendants = alias_list.extract().join(levelAlias_list);
        }
        else
        {
          descendants = alias_list.extract().join(levelAlias_list);
          descendants = descendants.selectValues(rowstatus_member_all);
        }

        if (sort)
        {
          descendants = sort(descendants, sortSpec, qs, qe, prov);
        }

        // Slot 0, the full hierarchy, is admitted outright; each group adds an OR term below.
        BooleanSource descPivot = levelAlias_list.value().eq(prov.createConstantSource(alias_member));
        int m = 0;
        int length = 0;
        String[] targetMembers = null;
        OlapQDR[] parentQDRs = null;

        // extend the BooleanSource with drill members...
        length = groupedTargets.size();
        targetMembers = new String[length];
        parentQDRs = new OlapQDR[targetMembers.length];
        Vector vpairs = null;
        Integer idx = null;

        Enumeration ge = groupedTargets.elements();
        // length is reused as the write index, so targetMembers[k] and parentQDRs[k] describe
        // group k.
        length = 0;

        while (ge.hasMoreElements())
        {
          vpairs = (Vector)ge.nextElement();
          if (vpairs != null && vpairs.size() > 0)
          {
            // The group's first index supplies the parent and the QDR, which every member of the
            // group shares through its grouping key. An empty parent falls back to the target, as
            // in groupTargets.
            idx = (Integer)vpairs.elementAt(0);
            parentQDRs[length] = (OlapQDR)drillStep.getParentQDRs()
                                                   .elementAt(idx);
            String parent = (String)drillStep.getQueryParents().elementAt(idx);
            targetMembers[length++] = (parent == null || parent.length() == 0)
                                      ? (String)drillStep.getDrillDownTargets().elementAt(idx)
                                      : parent;
          }
        }

        // antecedentStack has one more slot than there are groups, so slot m pairs with group m-1.
        // Example: two groups give slots 1 and 2, matched with targetMembers[0] and
        // targetMembers[1].
        for (m = 1; m < antecedentStack.length; m++)
        {
          descPivot = descPivot.or(get92DrillTarget(hierarchyAlias,
                                                    levelAlias_list,
                                                    antecedentStack[m],
                                                    targetMembers[m - 1],
                                                    parentQDRs[m - 1],
                                                    prov, qs, qe));
        }

        // Joining the descendants onto the current result adds rows. The pivot condition then
        // keeps only rows from the full hierarchy or from a matching group.
        Source descLevel = descendants.join(result90);
        descLevel = descLevel.select(descPivot);
        if( !sort )
        {
          descLevel = sort(descLevel, sortSpec, qs, qe, prov);
        }
        return descLevel;
      }

      // target the rows
      BooleanSource targetAntecedents = memberAlias.value().eq(hierarchyAlias.value());
      Source antecedentPool = null;

      // target the antecedent's pivot members
      if (rootRestrictor != null)
      {
        // The candidate pool is one of three sets. With a root restrictor it is the restricted
        // members joined to the level alias on hierarchy values. Otherwise it is all members, or
        // only those in rowstatus_member_all when that is given.
        antecedentPool = memberAlias.selectValues(rootRestrictor).join(levelAlias, hierarchyAlias.value());
      }
      else
      {
        if (rowstatus_member_all == null)
        {
          antecedentPool = memberAlias;
        }
        else
        {
          antecedentPool = memberAlias.selectValues(rowstatus_member_all);
        }
      }

      if (sort)
      {
        antecedentPool = sort(antecedentPool, sortSpec, qs, qe, prov);
      }

      // The condition starts from rows whose member equals their hierarchy value and ORs on one
      // term per target. rowstatus_r2 and alias_level_cache fill the dim and level-alias
      // parameters.
      BooleanSource cond = getReverseJoinDrillTargetList(drillStep.getDrillDownTargets(), drillStep.getQueryParents(), drillStep.getDrillDownLevels(),
                                                         drillStep.getParentQDRs(), hierarchyAlias, targetAntecedents, rowstatus_r2, alias_level_cache, prov,
                                                         drillStep.getDimension(), qs, qe);
      // Null means there were no targets, so the drilled-up result is returned without added rows.
      if (cond != null)
      {
        result = antecedentPool.select(cond).join(result);
      }
      if( !sort )
      {
        result = sort(result, sortSpec, qs, qe, prov);
      }

      return result;
    }
    else
    {
      // if this is a subselected situation...
      if (rowstatus_member_all == null)
      {
        // Without a subselection, the member alias stands for all members.
        rowstatus_member_all = memberAlias;
      }

      result = drillUp(result, drillStep.getDrillUpTargets(), drillStep.getDrillUpLevels(),
                       rowstatus_member_all, levelAlias, alias_level_cache, prov,
                       accum, drillStep.getHierarchy(), qs, drillStep.getDimension(), qe);
      Source targets = getDrillTargetList(drillStep.getDrillDownTargets(), prov);

      // is there anything new to add?
      if (targets != null)
      {
        Source safeZone = null;

        // valid target set
        if (rootRestrictor != null)
        {
          safeZone = rootRestrictor;
          if (drillStep.getAppendRoot())
          {
             safeZone = rootRestrictor.appendValues(result).distinct();
          }
          // Candidates are the allowed members joined to the cached level alias on the target
          // list.
          safeZone = safeZone.join(alias_level_cache, targets);
        }
        else
        {
          safeZone = rowstatus_member_all.join(alias_level_cache, targets);
        }

        // The current rows plus the candidates are re-expressed as a selection from
        // rowstatus_member_all, so only values of that source can appear in the result.
        Source unselectedRows = result.appendValues(safeZone);
        result = rowstatus_member_all.selectValues(unselectedRows);
      }

      return result;
    }
  }


  /**
   * Applies the spec's drill sort steps to source, but only when condition sort steps exist and
   * the server reports is9205; otherwise source is returned as given. One QueryMultiStepTemplate
   * over source is created before the first step. Each enabled step is then evaluated into it in
   * order, together with its index and a first-step flag. When the step list is non-empty, the
   * template's source is returned even if every step is disabled.
   */
  public static Source sort( Source source, SortSpec sortSpec, QueryServer qs, QueryEvaluator qe, DataProvider prov )
         throws QueryException, SelectionException
  {
    if( sortSpec != null && sortSpec.getConditionSortStepCount() > 0 && qs.is9205() )
    {
      Vector ssteps = StepAnalyzer.getDrillSortSteps( sortSpec );
      Step sstep = null;
      QueryMultiStepTemplate qmst = null;
      int count = ssteps.size();
      boolean mixed = false;
      for( int i=0; i<count; i++ )
      {
        sstep = (Step)ssteps.elementAt( i );
        if( qmst == null ) qmst = new QueryMultiStepTemplate( source, false, false, qe, prov );
        if( sstep.isEnabled() )
        {
          // mixed is carried from one evaluation to the next, so each step sees what earlier steps
          // reported.
          mixed = qe.evaluateStep(qs, sstep, qmst, false, i==0, ssteps, i, false, mixed );
        }
      }
      if( qmst != null )
      {
        source = qmst.getSource();
      }
    }
    return source;
  }
}
