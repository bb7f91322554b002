package oracle.dss.dataSource.common;

import java.util.BitSet;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;

/**
 * <code>DrillManager</code> is the interface for drill objects. Drilling
 * modifies the members correlating to a selection according to the rules
 * in the Selection Manager.
 */
public interface DrillManager extends BaseManager
{
  /**
   * Simple drill by unique names only.
   */
  public void drill(String dname, String hname, String lname,
    int axis, String mName, String value) throws
    MetadataManagerException,
    QueryException,
    SelectionException,
    InvalidStepArgException;

  /**
   * Drill forces a drilldown operation on the selection
   * by <CODE>dname, hname, lname</CODE> for the axis, member <CODE>mName</CODE>
   * Params passed in are used in matching the Selection to drill on
   * The simple drill must be able to locate a matching selection in the DimensionModel,
   * based on matching rules.
   * @param dname Unique name of dimension
   * @param hname Unique name of hierarchy
   * @param lname Unique name of level
   * @param axis Valid values are defined in <code>oracle.dss.selection.OlapQDR</code>
   * @param mName of member to drill on
   * @param value String value of the drill
   * @param oDrillQDR DrillQDR containing filters of which members to select
   */
  public void drill(String dname, String hname, String lname,
    int axis, String mName, String value, OlapQDR oDrillQDR) throws
    MetadataManagerException,
    QueryException,
    SelectionException,
    InvalidStepArgException;

  /**
   * Drill forces a drilldown operation on the selection
   * by <CODE>dname, hname, lname</CODE> for the axis, member <CODE>mName</CODE>
   * Params passed in are used in matching the Selection to drill on
   * The simple drill must be able to locate a matching selection in the DimensionModel,
   * based on matching rules.
   * @param dname Unique name of dimension
   * @param hname Unique name of hierarchy
   * @param lname Unique name of level
   * @param axis Valid values are defined in <code>oracle.dss.selection.OlapQDR</code>
   * @param mName of member to drill on
   * @param value String value of the drill
   * @param values type of members to select
   * @param oDrillQDR DrillQDR containing filters of which members to select
   */
  public void drill(String dname, String hname, String lname,
    int axis, String mName, String value, int values, OlapQDR oDrillQDR) throws
    MetadataManagerException,
    QueryException,
    SelectionException,
    InvalidStepArgException;


  /**
   * Drill on the members marked in a tree.
   * @param dname Unique name of dimension
   * @param hname Unique name of hierarchy
   * @param lname Unique name of level
   * @param mName of member to drill on
   * @param lDepth Amount of drill depth
   * @param tree BitSet of members to drill on
   */
  public void drill(String dname, String hname, String lname, String mName, int lDepth, BitSet tree) throws
    MetadataManagerException,
    QueryException,
    SelectionException,
    InvalidStepArgException;

}
