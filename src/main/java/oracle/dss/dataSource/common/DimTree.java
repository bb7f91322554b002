package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.selection.Selection;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.ObjectNode;

/**
 * The layout of a query: the dimensions (<code>Node</code>s) on each edge, outermost first.
 * Edge 0 holds the columns, edge 1 the rows, edge 2 the page. It also keeps which edges are
 * temporarily null (a total query blanks the edges it totals over) and the totals set on a whole
 * edge.
 */
public class DimTree implements Cloneable, Serializable
{
  /** Names of the containers holding the whole-edge totals in a state node. */
  private static final String UNASSIGNED_TOTAL = "TU", COLUMN_TOTAL = "TC", ROW_TOTAL = "TR";

  /** One Vector of Nodes per edge. */
  protected Vector m_edges = new Vector();
  /** Edges flagged null. */
  protected BitSet m_nullEdges = new BitSet();
  /** Total set on all layers of the column edge, the row edge, and not yet assigned to an edge. */
  protected TotalStep m_colTotal, m_rowTotal, m_unassignedTotal;
  /** Unique ID of the measure dimension, when known. */
  protected String m_measureDim;

  public DimTree()
  {
  }

  /**
   * @param nodes the nodes per edge
   * @param measureDim unique ID of the measure dimension, or null
   */
  public DimTree(Node[][] nodes, String measureDim)
  {
    m_measureDim = measureDim;
    if (nodes != null)
    {
      for (int e = 0; e < nodes.length; e++)
        m_edges.addElement(toVector(nodes[e]));
    }
  }

  /**
   * A default layout: the measure dimension and the first dimensions up to the column count on
   * the columns, the next ones up to the row count on the rows and the others on the page.
   *
   * @param measureDim unique ID of the measure dimension
   * @param dims the dimensions, the measure dimension among them
   * @param columns the number of dimensions on the column edge
   * @param rows the number of dimensions on the row edge
   * @param fixedLayout when true, all dimensions stay on the column and row edges
   */
  public DimTree(String measureDim, Node[] dims, int columns, int rows, boolean fixedLayout)
  {
    m_measureDim = measureDim;
    Vector col = new Vector(), row = new Vector(), page = new Vector();
    Node meas = null;
    Vector others = new Vector();
    for (int i = 0; dims != null && i < dims.length; i++)
    {
      if (dims[i] == null)
        continue;
      if (measureDim != null && measureDim.equals(dims[i].getName()))
        meas = dims[i];
      else
        others.addElement(dims[i]);
    }
    if (meas != null)
      col.addElement(meas);
    for (int i = 0; i < others.size(); i++)
    {
      if (col.size() < Math.max(columns, 1))
        col.addElement(others.elementAt(i));
      else if (row.size() < Math.max(rows, 1) || fixedLayout)
        row.addElement(others.elementAt(i));
      else
        page.addElement(others.elementAt(i));
    }
    m_edges.addElement(col);
    m_edges.addElement(row);
    m_edges.addElement(page);
  }

  private static Vector toVector(Node[] nodes)
  {
    Vector v = new Vector();
    for (int i = 0; nodes != null && i < nodes.length; i++)
    {
      if (nodes[i] != null)
        v.addElement(nodes[i]);
    }
    return v;
  }

  private Vector edge(int e)
  {
    return (e >= 0 && e < m_edges.size()) ? (Vector)m_edges.elementAt(e) : null;
  }

  // ---------------------------------------------------------------------------------------
  // reading the layout
  // ---------------------------------------------------------------------------------------

  /**
   * @return a copy of the nodes per edge
   */
  public Node[][] getDimTree() throws CloneNotSupportedException
  {
    Node[][] nodes = new Node[m_edges.size()][];
    for (int e = 0; e < nodes.length; e++)
    {
      Vector v = edge(e);
      nodes[e] = new Node[v.size()];
      for (int i = 0; i < v.size(); i++)
        nodes[e][i] = (Node)((Node)v.elementAt(i)).clone();
    }
    return nodes;
  }

  /**
   * @return the number of edges up to the last one that holds dimensions and is not null (an
   * empty or null edge at the end is no edge of the query)
   */
  public int getEdgeCount()
  {
    int count = m_edges.size();
    while (count > 0 && (m_nullEdges.get(count - 1) || edge(count - 1).isEmpty()))
      count--;
    return count;
  }

  /**
   * @return the number of edges, null edges counted
   */
  public int getRawEdgeCount()
  {
    return m_edges.size();
  }

  public int getNodeCount(int edge)
  {
    Vector v = edge(edge);
    return (v == null) ? 0 : v.size();
  }

  /**
   * @return the number of dimensions on all edges
   */
  public int getTotalNodes()
  {
    int count = 0;
    for (int e = 0; e < m_edges.size(); e++)
      count += edge(e).size();
    return count;
  }

  /**
   * @return the nodes of the edge, or null for an edge the tree does not have
   */
  public Node[] getNode(int edge)
  {
    Vector v = edge(edge);
    if (v == null)
      return null;
    Node[] nodes = new Node[v.size()];
    v.copyInto(nodes);
    return nodes;
  }

  /**
   * @return a copy of the node at the layer of the edge, or null
   */
  public Node getNode(int edge, int layer) throws CloneException
  {
    Node n = nodeAt(edge, layer);
    try
    {
      return (n == null) ? null : (Node)n.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new CloneException(e.getMessage(), e);
    }
  }

  private Node nodeAt(int edge, int layer)
  {
    Vector v = edge(edge);
    return (v != null && layer >= 0 && layer < v.size()) ? (Node)v.elementAt(layer) : null;
  }

  /**
   * @return the layer of the node on the edge, or -1
   */
  public int getNode(int edge, Node node)
  {
    Vector v = edge(edge);
    return (v == null) ? -1 : v.indexOf(node);
  }

  /**
   * @return the layer of the node on its edge, or -1 if the tree does not hold it
   */
  public int getNode(Node node)
  {
    int edge = getEdge(node);
    return (edge < 0) ? -1 : getNode(edge, node);
  }

  /**
   * @return the node of the dimension, or null
   */
  public Node getNode(String name)
  {
    Node key = new Node(name);
    for (int e = 0; e < m_edges.size(); e++)
    {
      int i = edge(e).indexOf(key);
      if (i >= 0)
        return (Node)edge(e).elementAt(i);
    }
    // a pivot's target named by its edge number (an empty edge, as QueryDataDirector names it)
    return name != null && name.matches("\\d+") ? key : null;
  }

  /**
   * @return the edge of the node, or -1
   */
  public int getEdge(Node node)
  {
    for (int e = 0; node != null && e < m_edges.size(); e++)
    {
      if (edge(e).contains(node))
        return e;
    }
    return -1;
  }

  /**
   * @return the edge holding all the dimensions of the tuple, or -1
   */
  public int getEdgeForTuple(List dimensions)
  {
    int edge = -1;
    for (int i = 0; dimensions != null && i < dimensions.size(); i++)
    {
      int e = getEdge(new Node((String)dimensions.get(i)));
      if (e < 0 || (edge >= 0 && e != edge))
        return -1;
      edge = e;
    }
    return edge;
  }

  /**
   * @return the IDs of the dimensions outside the given one on its edge, outermost first, or null
   */
  public String[] getOuterDimensions(String dimension)
  {
    Node node = new Node(dimension);
    int edge = getEdge(node);
    if (edge < 0)
      return null;
    int layer = getNode(edge, node);
    String[] outer = new String[layer];
    for (int i = 0; i < layer; i++)
      outer[i] = nodeAt(edge, i).getName();
    return outer;
  }

  /**
   * @return a bit per edge whose dimensions differ from those of the other tree
   */
  public BitSet getEdgeDifferences(DimTree other)
  {
    BitSet diff = new BitSet();
    int count = Math.max(getRawEdgeCount(), (other == null) ? 0 : other.getRawEdgeCount());
    for (int e = 0; e < count; e++)
    {
      Vector mine = edge(e);
      Vector theirs = (other == null) ? null : other.edge(e);
      if (mine == null || theirs == null || !mine.equals(theirs))
        diff.set(e);
    }
    return diff;
  }

  // ---------------------------------------------------------------------------------------
  // changing the layout
  // ---------------------------------------------------------------------------------------

  /**
   * Adds dimensions that the tree does not hold yet to the page edge (the last edge).
   */
  public void addNodes(Node[] nodes)
  {
    while (m_edges.size() < 3)
      m_edges.addElement(new Vector());
    Vector page = edge(m_edges.size() - 1);
    for (int i = 0; nodes != null && i < nodes.length; i++)
    {
      if (getEdge(nodes[i]) < 0)
        page.addElement(nodes[i]);
    }
  }

  /**
   * Makes the tree hold exactly the given dimensions: dimensions it lacks go to the page edge.
   *
   * @return the nodes that were removed, or null if none was
   */
  public List reconcileNodes(Node[] nodes)
  {
    Vector keep = toVector(nodes);
    List removed = null;
    for (int e = 0; e < m_edges.size(); e++)
    {
      Vector v = edge(e);
      for (int i = v.size() - 1; i >= 0; i--)
      {
        if (!keep.contains(v.elementAt(i)))
        {
          if (removed == null)
            removed = new ArrayList();
          removed.add(0, v.elementAt(i));
          v.removeElementAt(i);
        }
      }
    }
    addNodes(nodes);
    return removed;
  }

  /**
   * Moves the graft node next to the shiftee node.
   *
   * @param graft the node to move
   * @param shiftee the node it is moved next to
   * @param before true to place it before (outside) the shiftee, false after it
   * @param down unused by the plain tree: a move always carries the node alone
   * @return false if either node is not in the tree or they are the same
   */
  public boolean move(Node graft, Node shiftee, boolean before, boolean down)
  {
    if (graft == null || shiftee == null || graft.equals(shiftee))
      return false;
    int ge = getEdge(graft), se = getEdge(shiftee);
    if (ge >= 0 && se < 0 && shiftee.getName() != null && shiftee.getName().matches("\\d+"))
      return moveToEdge(graft, Integer.parseInt(shiftee.getName()));
    if (ge < 0 || se < 0)
      return false;
    Vector from = edge(ge);
    Node moved = (Node)from.elementAt(from.indexOf(graft));
    from.removeElement(graft);
    Vector to = edge(se);
    int pos = to.indexOf(shiftee);
    to.insertElementAt(moved, before ? pos : pos + 1);
    emptied(ge);
    return true;
  }

  /**
   * An edge that a move leaves without dimensions becomes a null edge (the query's cube is then
   * built again without it).
   */
  private void emptied(int edgeIndex)
  {
    if (edge(edgeIndex).isEmpty())
      m_nullEdges.set(edgeIndex);
  }

  /**
   * Moves the node to the end (innermost layer) of the edge; missing edges up to it are added.
   *
   * @return false if the node is not in the tree
   */
  public boolean moveToEdge(Node node, int edgeIndex)
  {
    int from = getEdge(node);
    if (from < 0 || edgeIndex < 0)
      return false;
    while (m_edges.size() <= edgeIndex)
      m_edges.addElement(new Vector());
    Vector to = edge(edgeIndex);
    Vector src = edge(from);
    Node moved = (Node)src.elementAt(src.indexOf(node));
    src.removeElement(node);
    to.addElement(moved);
    m_nullEdges.clear(edgeIndex);
    emptied(from);
    return true;
  }

  /**
   * Exchanges the places of two nodes.
   *
   * @return false if either node is not in the tree
   */
  public boolean swap(Node a, Node b, boolean down)
  {
    if (a == null || b == null)
      return false;
    int ea = getEdge(a), eb = getEdge(b);
    if (ea < 0 || eb < 0)
      return false;
    Vector va = edge(ea), vb = edge(eb);
    int ia = va.indexOf(a), ib = vb.indexOf(b);
    Object na = va.elementAt(ia), nb = vb.elementAt(ib);
    va.setElementAt(nb, ia);
    vb.setElementAt(na, ib);
    return true;
  }

  /**
   * Exchanges the dimensions of two edges.
   *
   * @return false if either edge does not exist
   */
  public boolean swapEdge(int edge1, int edge2, boolean down)
  {
    if (edge(edge1) == null || edge(edge2) == null)
      return false;
    Object tmp = m_edges.elementAt(edge1);
    m_edges.setElementAt(m_edges.elementAt(edge2), edge1);
    m_edges.setElementAt(tmp, edge2);
    boolean n1 = m_nullEdges.get(edge1);
    m_nullEdges.set(edge1, m_nullEdges.get(edge2));
    m_nullEdges.set(edge2, n1);
    if (edge1 <= 1 && edge2 <= 1 && edge1 != edge2)
    {
      TotalStep t = m_colTotal;
      m_colTotal = m_rowTotal;
      m_rowTotal = t;
    }
    return true;
  }

  /**
   * A layout is acceptable when every selection that depends on other dimensions (an
   * asymmetric drill, a condition that varies by them) still finds those dimensions outside it on
   * its own edge or, for a selection on the columns or rows, on the page. The selections
   * that do not are added to the conflicts; with a drill table, the dimensions whose drills are
   * kept are recorded in it.
   */
  public boolean isLayoutAcceptable(SelectionList sels, Vector conflicts, Hashtable preservedDrills)
  {
    boolean ok = true;
    for (int i = 0; sels != null && i < sels.size(); i++)
    {
      Selection sel = (Selection)sels.get(i);
      Vector deps = sel.getDependentDimensions();
      if (deps == null || deps.isEmpty())
        continue;
      String[] outer = getOuterDimensions(sel.getDimension());
      List outerList = (outer == null) ? new ArrayList() : new ArrayList(java.util.Arrays.asList(outer));
      int e = getEdge(new Node(sel.getDimension()));
      for (int p = 0; (e == DrillConstants.COLUMN_EDGE || e == DrillConstants.ROW_EDGE) && edge(DrillConstants.PAGE_EDGE) != null && p < edge(DrillConstants.PAGE_EDGE).size(); p++)
        outerList.add(((Node)edge(DrillConstants.PAGE_EDGE).elementAt(p)).getName());
      if (outerList.containsAll(deps))
      {
        if (preservedDrills != null)
          preservedDrills.put(sel.getDimension(), deps);
      }
      else
      {
        ok = false;
        if (conflicts != null)
          conflicts.addElement(sel);
      }
    }
    return ok;
  }

  /**
   * @return true if a dimension on the edge at or inside the layer (all layers for -1) is laid
   * out asymmetrically or has a selection that depends on its outer dimensions
   */
  public boolean isEdgeAsymmetric(int edgeIndex, int layer, SelectionList sels) throws CloneNotSupportedException
  {
    Vector v = edge(edgeIndex);
    if (v == null)
      return false;
    for (int i = Math.max(layer, 0); i < v.size(); i++)
    {
      Node n = (Node)v.elementAt(i);
      if (n.isAsymmetric())
        return true;
      Selection sel = (sels == null) ? null : sels.find(n.getName());
      if (sel != null && sel.getDependentDimensions() != null && !sel.getDependentDimensions().isEmpty())
        return true;
    }
    return false;
  }

  /**
   * @return true if a selection of a dimension on the edge depends on a dimension on the other
   * edge
   */
  public boolean checkEdgeDependencies(int edgeIndex, int otherEdge, SelectionList sels)
  {
    Vector v = edge(edgeIndex), other = edge(otherEdge);
    if (v == null || other == null || sels == null)
      return false;
    for (int i = 0; i < v.size(); i++)
    {
      Selection sel = sels.find(((Node)v.elementAt(i)).getName());
      Vector deps = (sel == null) ? null : sel.getDependentDimensions();
      for (int d = 0; deps != null && d < deps.size(); d++)
      {
        if (other.contains(new Node((String)deps.elementAt(d))))
          return true;
      }
    }
    return false;
  }

  // ---------------------------------------------------------------------------------------
  // null edges
  // ---------------------------------------------------------------------------------------

  public boolean isEdgeNull(int edgeIndex)
  {
    return m_nullEdges.get(edgeIndex);
  }

  public void setEdgeNull(int edgeIndex, boolean isNull)
  {
    m_nullEdges.set(edgeIndex, isNull);
  }

  public boolean areAnyEdgesNull()
  {
    return !m_nullEdges.isEmpty();
  }

  /**
   * Drops the null flags: the edges keep their dimensions (an edge whose members evaluated to
   * none is null until the cube is built again).
   */
  public void clearNullEdges()
  {
    m_nullEdges.clear();
  }

  // ---------------------------------------------------------------------------------------
  // totals
  // ---------------------------------------------------------------------------------------

  /**
   * Sets the total step on the selections of endNode layers of the edge, from layer startNode on
   * (the query passes the dimension's layer and 1, or 0 and the edge's layer count). With doLayer the step is the whole edge's total as well, and each
   * selection's copy names the edge and all layers; else the copy keeps the step's own edge and layer. A null step removes the totals.
   *
   * @return the selections whose total changed, or null
   */
  public Selection[] applyTotalSteps(SelectionList sels, TotalStep ts, int edgeIndex, int startNode,
                                     int endNode, boolean doLayer)
  {
    Vector affected = new Vector();
    if (doLayer)
    {
      TotalStep all = (ts == null) ? null : copy(ts, null, edgeIndex, -1);
      if (edgeIndex == DrillConstants.COLUMN_EDGE)
        m_colTotal = all;
      else if (edgeIndex == DrillConstants.ROW_EDGE)
        m_rowTotal = all;
      else
        m_unassignedTotal = all;
    }
    for (int layer = Math.max(startNode, 0); layer < Math.max(startNode, 0) + endNode; layer++)
    {
      Node n = nodeAt(edgeIndex, layer);
      Selection sel = (n == null || sels == null) ? null : sels.find(n.getName());
      if (sel == null)
        continue;
      TotalStep old = sel.getTotalStep();
      TotalStep step = (ts == null) ? null : doLayer ? copy(ts, n.getName(), edgeIndex, -1) : copy(ts, n.getName(), ts.getEdge(), ts.getLayer());
      if (old == null ? step == null : old.equals(step))
        continue;
      sel.setTotalStep(step);
      affected.addElement(sel);
    }
    if (affected.isEmpty())
      return null;
    Selection[] result = new Selection[affected.size()];
    affected.copyInto(result);
    return result;
  }

  private static TotalStep copy(TotalStep ts, String dimension, int edgeIndex, int layer)
  {
    try
    {
      TotalStep step = (TotalStep)ts.clone();
      if (dimension != null)
        step.setDimension(dimension);
      step.setEdge(edgeIndex);
      step.setLayer(layer);
      return step;
    }
    catch (CloneNotSupportedException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Moves the total steps of the selections that name an edge (and a layer) to the edge (and
   * layer) of their dimensions in this tree; a dimension's total names neither.
   *
   * @return the list given
   */
  public SelectionList adjustTotalSteps(SelectionList sels)
  {
    for (int i = 0; sels != null && i < sels.size(); i++)
    {
      Selection sel = (Selection)sels.get(i);
      TotalStep ts = sel.getTotalStep();
      if (ts == null)
        continue;
      Node n = new Node(sel.getDimension());
      if (ts.getEdge() > -1)
        ts.setEdge(getEdge(n));
      if (ts.getLayer() > -1)
        ts.setLayer(getNode(n));
    }
    return sels;
  }

  /**
   * The default steps that replace the selections of totaled dimensions: for each dimension of
   * the tree whose selection has a total, the table's step for that selection.
   *
   * @return the steps by dimension, or null if there are none
   */
  public DefaultStepTable getDefaultSelectionsForReplacement(SelectionList sels, DefaultStepTable table, Query query)
  {
    if (table == null || sels == null)
      return null;
    DefaultStepTable result = new DefaultStepTable();
    for (int e = 0; e < m_edges.size(); e++)
    {
      for (int i = 0; i < edge(e).size(); i++)
      {
        Selection sel = sels.find(((Node)edge(e).elementAt(i)).getName());
        if (sel == null || sel.getTotalStep() == null)
          continue;
        oracle.dss.selection.step.Step step = table.getReplacementForSelection(sel, query);
        if (step != null)
          result.setStep(sel.getDimension(), step);
      }
    }
    return result.isEmpty() ? null : result;
  }

  /**
   * @return true if a dimension on the column or row edge has a total
   */
  public boolean anyTotals(SelectionList sels)
  {
    for (int e = 0; e < 2 && e < m_edges.size(); e++)
    {
      if (m_nullEdges.get(e))
        continue;
      Vector v = edge(e);
      for (int i = 0; i < v.size(); i++)
      {
        Selection sel = (sels == null) ? null : sels.find(((Node)v.elementAt(i)).getName());
        if (sel != null && sel.getTotalStep() != null)
          return true;
      }
    }
    return false;
  }

  /**
   * @return the total of all layers of the edge, or null
   */
  public TotalStep getAllLayerTotal(int edgeIndex)
  {
    return (edgeIndex == DrillConstants.COLUMN_EDGE) ? m_colTotal : (edgeIndex == DrillConstants.ROW_EDGE) ? m_rowTotal : m_unassignedTotal;
  }

  /**
   * @return null if the dimension may be totaled, else the dimension (the measure dimension
   * may not)
   */
  public String validateTotal(String dimension, String measureDim)
  {
    return (dimension != null && dimension.equals(measureDim)) ? dimension : null;
  }

  /**
   * @return null if every total of the selections is valid, else the dimension of the first
   * invalid one
   */
  public String validateTotals(SelectionList sels, String measureDim)
  {
    for (int i = 0; sels != null && i < sels.size(); i++)
    {
      Selection sel = (Selection)sels.get(i);
      if (sel.getTotalStep() != null && validateTotal(sel.getDimension(), measureDim) != null)
        return sel.getDimension();
    }
    return null;
  }

  public ContainerNode getUnassignedTotalState()
  {
    return totalState(UNASSIGNED_TOTAL, m_unassignedTotal);
  }

  public ContainerNode getColEdgeTotalState()
  {
    return totalState(COLUMN_TOTAL, m_colTotal);
  }

  public ContainerNode getRowEdgeTotalState()
  {
    return totalState(ROW_TOTAL, m_rowTotal);
  }

  public void setUnassignedTotalState(ObjectNode node)
  {
    m_unassignedTotal = totalFromState(node, UNASSIGNED_TOTAL);
  }

  public void setColEdgeTotalState(ObjectNode node)
  {
    m_colTotal = totalFromState(node, COLUMN_TOTAL);
  }

  public void setRowEdgeTotalState(ObjectNode node)
  {
    m_rowTotal = totalFromState(node, ROW_TOTAL);
  }

  private static ContainerNode totalState(String name, TotalStep ts)
  {
    if (ts == null)
      return null;
    ContainerNode container = new ContainerNode(name);
    container.addContainedObject(ts.getState());
    return container;
  }

  private static TotalStep totalFromState(ObjectNode node, String name)
  {
    ContainerNode container = (node == null) ? null : node.getContainer(name);
    if (container == null)
      return null;
    Enumeration en = container.getContainedObject();
    if (en == null || !en.hasMoreElements())
      return null;
    TotalStep ts = new TotalStep();
    ts.setState((ObjectNode)en.nextElement());
    return ts;
  }

  // ---------------------------------------------------------------------------------------
  // state
  // ---------------------------------------------------------------------------------------

  /**
   * The layout as a string: edges separated by ';', dimensions by ','; an asymmetric
   * dimension is marked with a leading '~'.
   */
  public String getStateAsString()
  {
    StringBuffer buf = new StringBuffer();
    for (int e = 0; e < m_edges.size(); e++)
    {
      if (e > 0)
        buf.append(';');
      Vector v = edge(e);
      for (int i = 0; i < v.size(); i++)
      {
        Node n = (Node)v.elementAt(i);
        if (i > 0)
          buf.append(',');
        if (n.isAsymmetric())
          buf.append('~');
        buf.append(n.getName());
      }
    }
    return buf.toString();
  }

  public void setStateAsString(String state)
  {
    m_edges = new Vector();
    m_nullEdges = new BitSet();
    if (state == null)
      return;
    int start = 0;
    while (true)
    {
      int end = state.indexOf(';', start);
      String edgeState = (end < 0) ? state.substring(start) : state.substring(start, end);
      Vector v = new Vector();
      StringTokenizer st = new StringTokenizer(edgeState, ",");
      while (st.hasMoreTokens())
      {
        String name = st.nextToken();
        boolean asym = name.startsWith("~");
        v.addElement(new Node(asym ? name.substring(1) : name, asym, null));
      }
      m_edges.addElement(v);
      if (end < 0)
        break;
      start = end + 1;
    }
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof DimTree))
      return false;
    DimTree other = (DimTree)o;
    return m_edges.equals(other.m_edges) && m_nullEdges.equals(other.m_nullEdges)
      && same(m_colTotal, other.m_colTotal) && same(m_rowTotal, other.m_rowTotal)
      && same(m_unassignedTotal, other.m_unassignedTotal);
  }

  private static boolean same(Object a, Object b)
  {
    return (a == null) ? b == null : a.equals(b);
  }

  public int hashCode()
  {
    return m_edges.hashCode();
  }

  public String toString()
  {
    return getStateAsString();
  }

  public Object clone() throws CloneNotSupportedException
  {
    DimTree tree = (DimTree)super.clone();
    tree.m_edges = new Vector();
    for (int e = 0; e < m_edges.size(); e++)
    {
      Vector v = new Vector();
      for (int i = 0; i < edge(e).size(); i++)
        v.addElement(((Node)edge(e).elementAt(i)).clone());
      tree.m_edges.addElement(v);
    }
    tree.m_nullEdges = (BitSet)m_nullEdges.clone();
    tree.m_colTotal = (m_colTotal == null) ? null : (TotalStep)m_colTotal.clone();
    tree.m_rowTotal = (m_rowTotal == null) ? null : (TotalStep)m_rowTotal.clone();
    tree.m_unassignedTotal = (m_unassignedTotal == null) ? null : (TotalStep)m_unassignedTotal.clone();
    return tree;
  }
}
