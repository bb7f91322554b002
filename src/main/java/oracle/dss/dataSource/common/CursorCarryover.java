package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.dss.selection.OlapQDR;
import oracle.dss.util.QDR;

/**
 * What a cube cursor hands on to the cursor that replaces it after a change of the query: the
 * page it showed (and which dimensions changed), the cells written back but not submitted, and
 * the drill states of the members drilled through it.
 */
public class CursorCarryover implements Serializable
{
  /** Drill state of a member that was drilled down (it can be drilled up). */
  public static final int EXPANDED = 2;
  /** Drill state of a member that was drilled up (it can be drilled down). */
  public static final int COLLAPSED = 1;

  protected int[] m_currentPage;
  protected String[] m_changedNodes;
  protected ArrayList m_overrides;
  protected SelectionList m_sels;
  /** Drill states by dimension, member and driving QDR. */
  protected Hashtable m_drillStates = new Hashtable();

  public CursorCarryover()
  {
  }

  public int[] getCurrentPage()
  {
    return m_currentPage;
  }

  public void setCurrentPage(int[] page)
  {
    m_currentPage = page;
  }

  public String[] getChangedNodes()
  {
    return m_changedNodes;
  }

  public void setChangedNodes(String[] dims)
  {
    m_changedNodes = dims;
  }

  public ArrayList getQDROverride()
  {
    return m_overrides;
  }

  public void setQDROverride(ArrayList overrides)
  {
    m_overrides = overrides;
  }

  public void setSelectionList(SelectionList sels)
  {
    m_sels = sels;
  }

  private static String key(String dim, Object value, QDR driveQDR)
  {
    return dim + "\u0001" + value + "\u0001" + ((driveQDR == null) ? "" : driveQDR.toString());
  }

  /**
   * Records a drill on a member: a drill down (direction 1) leaves it expanded, a drill up
   * collapsed.
   */
  public void storeDrill(int edgeID, int keyPathIndex, int keyOffset, String dimension, String member,
                         int direction, String parent, String queryParent, int level,
                         OlapQDR drillQDR, QDR driveQDR)
  {
    m_drillStates.put(key(dimension, member, driveQDR),
                      Integer.valueOf((direction > 0) ? EXPANDED : COLLAPSED));
  }

  /**
   * @return the drill state recorded for the member, or null
   */
  public Integer getDrillState(String dimension, Object member, QDR driveQDR)
  {
    return (Integer)m_drillStates.get(key(dimension, member, driveQDR));
  }

  public void emptyDrillStateCache()
  {
    m_drillStates.clear();
  }

  /**
   * Takes over the drill states of the old cursor for the new one.
   *
   * @return the drill states now held
   */
  public Hashtable reset(CubeCursor newCursor, CubeCursor oldCursor)
  {
    if (oldCursor != null && oldCursor.m_carryOver != null && oldCursor.m_carryOver != this)
    {
      Hashtable old = oldCursor.m_carryOver.m_drillStates;
      for (java.util.Enumeration e = old.keys(); e.hasMoreElements();)
      {
        Object k = e.nextElement();
        if (!m_drillStates.containsKey(k))
          m_drillStates.put(k, old.get(k));
      }
    }
    return m_drillStates;
  }
}
