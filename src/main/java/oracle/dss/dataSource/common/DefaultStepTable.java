package oracle.dss.dataSource.common;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.VectorClone;

/**
 * DefaultStepTable provides a state machine to lookup steps for selections.
 * Step types are associated with special tokens.
 * For instance, when a dimension is selected, and a corresponding step doesn't
 * exist, the ALL token is used to lookup the step.
 */

public class DefaultStepTable extends Hashtable implements VectorClone
{
  /** Key representing a step applied to all dimensions. */
  public static final String ALL = "%ALL%";
  /** Key representing a step applied to a hier's levels. */
  public static final String LEVELHIER = "%HIERLEVELS%";
  /** Key representing a step applied to a non-hier's values. */
  public static final String NONHIER = "%NONHIER%";
  /** Key representing a step applied to a hier's structure. */
  public static final String PARENTVALUE = "%PARENTVALUE%";

  /**
   * Create a deep copy of this object. Steps will be cloned. <br>
   */
  public Object clone()
  {
    // Each entry goes through setStep, so the copy holds its own clone of every step. Values that
    // are not Step instances are not copied.
    DefaultStepTable clone = new DefaultStepTable();

    Enumeration e = keys();
    while(e.hasMoreElements())
    {
      Object key = e.nextElement();
      // super.get skips the clone in getStep; setStep clones once, so the copy is not cloned
      // twice.
      Object step = super.get(key);
      if (step instanceof Step)
        clone.setStep((String)key, (Step)step);
    }
    return clone;
  }

  /**
   * Return the number of steps in this table.
   * @return the number of steps in the table
   */
  public int getCount()
  {
    return super.size();
  }

  /**
   * Return the number of MemberSteps in this table.
   * @return the number MemberSteps in the table
   */
  public int getMemberStepCount()
  {
    int memberStepCount = 0;

    // Counts only MemberStep values; other step types count toward getCount but not here.
    Enumeration e = elements();
    while(e.hasMoreElements())
    {
      Object element = e.nextElement();
      if (element instanceof MemberStep)
      {
        memberStepCount++;
      }
    }
    return memberStepCount;
  }

  /**
   * Add a Step to this table.
   * @param key String
   * @param step Step
   */
  public void setStep(String key, oracle.dss.selection.step.Step step)
  {
    // Hashtable rejects null keys and values. A null key is ignored, and a null step deletes the
    // entry, so setStep(key, null) works as a remove.
    if (key == null)
      return;
    else if (step == null)
      super.remove(key);
    else
    {
      try
      {
        // A copy is stored so later changes to the caller's step do not alter the table. If
        // cloning is refused, the caller's instance is shared instead.
        super.put(key, step.clone());
      }
      catch(CloneNotSupportedException e)
      {
        super.put(key, step);
      }
    }
  }

  /**
   * Retrieve a Step from this table.
   * @param key String
   * @return Step
   */
  public oracle.dss.selection.step.Step getStep(String key)
  {
    if (key == null)
      return null;

    // This cast fails if a non-Step value was stored through the inherited put.
    Step step = (Step)super.get(key);

    if (step != null)
    {
      try
      {
        // Callers get a copy, so editing the returned step leaves the stored one unchanged.
        return (Step)step.clone();
      }
      catch (CloneNotSupportedException e)
      {
        return step;
      }
    }

    return null;
  }

  /**
   * Find the step to use for a selection: a step for its hierarchy or
   * dimension, then a token step for the kind of hierarchy, then the ALL step.
   * @param s the selection
   * @param q the query used to look up metadata
   * @return the matching step, or null if none is found
   */
  public oracle.dss.selection.step.Step getReplacementForSelection(Selection s, Query q)
  {
    // The first non-null match wins, in this order: hierarchy name, dimension name, LEVELHIER or
    // PARENTVALUE, NONHIER, then ALL. The selection must be non-null. The query is used only for
    // names that have no direct step.
    MDDimension   dim = null;
    MDHierarchy   hier = null;
    MDLevel[]     levels = null;
    String        dname = s.getDimension();
    String        hname = s.getHierarchy();

    // check dimension unique name & hierarchy unique name

    if (hname != null)
    {
      // Is there a step for this specific hierarchy ?

      Step step = getStep(hname);
      if (step != null) return step;

      // A metadata failure leaves hier null, so the hierarchy token steps are skipped.
      try
      {
        hier = (MDHierarchy)q.getMDObject("Unique ID", hname, "Hierarchy");
      }
      catch (MetadataManagerException e)
      {
      }
    }

    if (dname != null)
    {
      // Is there a step for this dimension ?

      Step step = getStep(dname);
      if (step != null) return step;

      try
      {
        // A failure leaves dim null, so NONHIER is skipped.
        dim = (MDDimension)q.getMDObject("Unique ID", dname, "Dimension");
      }
      catch (MetadataManagerException e)
      {
      }
    }

    if (hier != null)
    {
      // ok, get some levels to see if this is a non-trivial hierarchy

      levels = null;
      try
      {
        levels = hier.getLevels();
      }
      catch (MetadataManagerException e)
      {
      }
      // A hierarchy with at least one level uses LEVELHIER. No levels, or a failed level lookup,
      // uses PARENTVALUE.
      if (levels != null && levels.length > 0)
      {
        // Use a hierarchy levels step.
        Step step = getStep(LEVELHIER);
        // If the token step is absent, lookup goes straight to ALL; NONHIER is not tried for a
        // hierarchy.
        if (step != null) return step;

      }
      else
      {
        // Use a parent value step.
        Step step = getStep(PARENTVALUE);
        if (step != null) return step;

      }
    }
    else
    if (dim != null)
    {
      // use a non-hier step.

      Step step = getStep(NONHIER);
      if (step != null) return step;
    }

    // Use ALL step
    Step all = getStep(ALL);
    if (all != null) return all;

    // Returns null when nothing matches, including for an empty table.
    return null;
  }
}
