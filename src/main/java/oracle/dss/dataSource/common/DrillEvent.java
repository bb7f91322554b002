/*
 * Carries the details of a drill on an edge member to query listeners. The two constructors fill
 * different sets of fields: one sets axis, value, values and drill QDR, the other sets depth and
 * tree. The getters return those fields as they were given.
 */
package oracle.dss.dataSource.common;

import java.util.BitSet;

import oracle.dss.selection.OlapQDR;

/**
 * Base of the events about a drill on a member of a query's edge.
 */
public class DrillEvent extends QueryEvent
{
  protected String m_dimension, m_hierarchy, m_level, m_member, m_value;
  /**
   * The axis stays -1 when the depth-and-tree constructor is used, and the depth stays 0 under the
   * other constructor.
   */
  protected int m_axis = -1, m_values, m_depth;
  protected OlapQDR m_drillQDR;
  protected BitSet m_tree;

  public DrillEvent(Object source, String dimName, String hierName, String levelName, int axis,
                    String member, String value, int values, OlapQDR oDrillQDR)
  {
    super(source);
    m_dimension = dimName;
    m_hierarchy = hierName;
    m_level = levelName;
    m_axis = axis;
    m_member = member;
    m_value = value;
    m_values = values;
    m_drillQDR = oDrillQDR;
  }

  /**
   * Leaves the value and drill QDR null and the axis at -1, so callers of this form read depth and
   * tree instead.
   */
  public DrillEvent(Object source, String dim, String hier, String lname, String member, int depth, BitSet tree)
  {
    super(source);
    m_dimension = dim;
    m_hierarchy = hier;
    m_level = lname;
    m_member = member;
    m_depth = depth;
    m_tree = tree;
  }

  public String getDimension()
  {
    return m_dimension;
  }

  public String getHierarchy()
  {
    return m_hierarchy;
  }

  public String getLevel()
  {
    return m_level;
  }

  public String getMember()
  {
    return m_member;
  }

  public String getValue()
  {
    return m_value;
  }

  public int getAxis()
  {
    return m_axis;
  }

  public int getDepth()
  {
    return m_depth;
  }

  public OlapQDR getDrillQDR()
  {
    return m_drillQDR;
  }

  public BitSet getTree()
  {
    return m_tree;
  }
}
