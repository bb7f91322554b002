/*
 * Keeps independent copies of a query's selections, measure IDs, layout tree and settings, plus a
 * link to the query itself that is not serialized. getXML writes the layout, its three total
 * states, the measures and, unless turned off, the selections into one node, and setXML rebuilds
 * the same parts from such a node. equals compares the four copied parts but not the query.
 * clone(Query) makes a fresh copy whose settings are rebound to another query.
 */
package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.Enumeration;

import oracle.dss.selection.Selection;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * A snapshot of what defines a query: its selections, measures, layout and settings. Undo,
 * redo, state strings and saved queries are built from it. The constructor copies what it is
 * given, so a later change of the query leaves the snapshot alone.
 */
public class QueryState implements Cloneable, Serializable
{
  /** Name of the XML node. */
  public static final String XML_NAME = "QueryState";

  protected SelectionList m_selections;
  protected String[] m_measures;
  protected DimTree m_dimTree;
  protected PropertySupport m_propSupport;
  /**
   * Transient fields are not restored by Java deserialization, so a deserialized state has a null
   * query and m_selectionsInXML false, because field initializers do not run then.
   */
  protected transient Query m_query;
  /** Whether getXML writes the selections. */
  protected transient boolean m_selectionsInXML = true;

  /**
   * Leaves every part null, so it is ready for setXML to fill.
   */
  public QueryState()
  {
  }

  /**
   * @param sels the selections, or null
   * @param measures the measure IDs, or null
   * @param tree the layout, or null
   * @param props the settings, or null
   * @param query the query described
   * @throws CloneException if a part cannot be copied
   */
  public QueryState(SelectionList sels, String[] measures, DimTree tree, PropertySupport props, Query query)
    throws CloneException
  {
    // The query is kept by reference. Only the four parts below are copied.
    m_query = query;
    try
    {
      // If any part fails to clone, the failure surfaces as CloneException and the state is not
      // returned to the caller.
      m_selections = (sels == null) ? null : (SelectionList)sels.clone();
      m_measures = (measures == null) ? null : measures.clone();
      m_dimTree = (tree == null) ? null : (DimTree)tree.clone();
      m_propSupport = (props == null) ? null : (PropertySupport)props.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new CloneException(e.getMessage(), e);
    }
  }

  public SelectionList getSelections()
  {
    return m_selections;
  }

  /**
   * Unlike the constructor, the setters keep the caller's object itself, so later changes to it
   * show through.
   */
  public void setSelections(SelectionList sels)
  {
    m_selections = sels;
  }

  public String[] getMeasures()
  {
    return m_measures;
  }

  public void setMeasures(String[] measures)
  {
    m_measures = measures;
  }

  public DimTree getDimTree()
  {
    return m_dimTree;
  }

  public void setDimTree(DimTree tree)
  {
    m_dimTree = tree;
  }

  public PropertySupport getPropertySupport()
  {
    return m_propSupport;
  }

  public void setPropertySupport(PropertySupport props)
  {
    m_propSupport = props;
  }

  public Query getQuery()
  {
    return m_query;
  }

  public void setQuery(Query query)
  {
    m_query = query;
  }

  public void setSelectionsInXML(boolean inXML)
  {
    m_selectionsInXML = inXML;
  }

  public Object getXML(XMLContext ctx)
  {
    ObjectNode node = new ObjectNode(XML_NAME);
    if (m_dimTree != null)
    {
      // setXML reads back this Layout property and the three total containers from the same node.
      node.addProperty("Layout", m_dimTree.getStateAsString());
      node.addContainer(m_dimTree.getUnassignedTotalState());
      node.addContainer(m_dimTree.getColEdgeTotalState());
      node.addContainer(m_dimTree.getRowEdgeTotalState());
    }
    if (m_measures != null)
    {
      ContainerNode measures = new ContainerNode("Measures");
      for (int i = 0; i < m_measures.length; i++)
      {
        ObjectNode m = new ObjectNode("Measure");
        m.addProperty("ID", m_measures[i]);
        measures.addContainedObject(m);
      }
      node.addContainer(measures);
    }
    // When this is turned off, no Selections container is written, and setXML on that node leaves
    // m_selections as it was.
    if (m_selectionsInXML && m_selections != null)
    {
      ContainerNode sels = new ContainerNode("Selections");
      for (int i = 0; i < m_selections.size(); i++)
        sels.addContainedObject((ObjectNode)((Selection)m_selections.get(i)).getXML(ctx));
      node.addContainer(sels);
    }
    return node;
  }

  public void setXML(XMLContext ctx, ObjectNode node)
  {
    if (node == null)
      return;
    try
    {
      // A node without a Layout property throws here, so the tree becomes null and none of its
      // total states are read.
      String layout = node.getPropertyValueAsString("Layout");
      m_dimTree = new DimTree();
      m_dimTree.setStateAsString(layout);
      m_dimTree.setUnassignedTotalState(node);
      m_dimTree.setColEdgeTotalState(node);
      m_dimTree.setRowEdgeTotalState(node);
    }
    catch (NoSuchPropertyException e)
    {
      m_dimTree = null;
    }
    // Without a Measures container the current measures are kept. Entries lacking an ID are
    // skipped, so three Measure nodes with one missing ID give an array of two.
    ContainerNode measures = node.getContainer("Measures");
    if (measures != null)
    {
      java.util.Vector v = new java.util.Vector();
      for (Enumeration e = measures.getContainedObject(); e.hasMoreElements();)
      {
        try
        {
          v.addElement(((ObjectNode)e.nextElement()).getPropertyValueAsString("ID"));
        }
        catch (NoSuchPropertyException ex)
        {
        }
      }
      m_measures = new String[v.size()];
      v.copyInto(m_measures);
    }
    ContainerNode sels = node.getContainer("Selections");
    if (sels != null)
    {
      // A Selections container replaces the whole list rather than adding to it.
      m_selections = new SelectionList();
      for (Enumeration e = sels.getContainedObject(); e.hasMoreElements();)
      {
        Selection sel = new Selection();
        sel.setXML(ctx, e.nextElement());
        m_selections.add(sel);
      }
    }
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof QueryState))
      return false;
    QueryState qs = (QueryState)o;
    // Selections are compared with contentEqual, and the query link is ignored, so two states of
    // different queries can be equal.
    return same(m_dimTree, qs.m_dimTree)
      && java.util.Arrays.equals(m_measures, qs.m_measures)
      && (m_selections == null ? qs.m_selections == null : m_selections.contentEqual(qs.m_selections))
      && same(m_propSupport, qs.m_propSupport);
  }

  private static boolean same(Object a, Object b)
  {
    return (a == null) ? b == null : a.equals(b);
  }

  public int hashCode()
  {
    // Only the layout is hashed, so states that differ only in measures, selections or settings
    // get the same hash.
    return (m_dimTree == null) ? 0 : m_dimTree.hashCode();
  }

  /**
   * A copy that belongs to the given query.
   */
  public Object clone(Query query) throws CloneException
  {
    // The constructor copies everything again, so the result shares no parts with this state. Only
    // then are its settings pointed at the new query.
    QueryState qs = new QueryState(m_selections, m_measures, m_dimTree, m_propSupport, query);
    if (qs.m_propSupport != null)
      qs.m_propSupport.setQuery(query);
    return qs;
  }

  public Object clone() throws CloneNotSupportedException
  {
    try
    {
      // The copy keeps the same query. A CloneException is turned into CloneNotSupportedException
      // carrying only its message.
      return new QueryState(m_selections, m_measures, m_dimTree, m_propSupport, m_query);
    }
    catch (CloneException e)
    {
      throw new CloneNotSupportedException(e.getMessage());
    }
  }
}
