/*
 * Keeps the settings of one query as plain fields and tables, and reads and writes them in two
 * forms. getState and setState carry only page, evaluation, default counts and suppression, as
 * "key:value" pairs written against a base so that only the differences are kept. getXML and
 * setXML carry a wider set of switches plus the universe selections, and leave any setting missing
 * from the XML as it was. setSuppressColumns and setSuppressRows also write slots 0 and 1 of the
 * per-edge suppression array, which is the form that state strings and equals use.
 */
package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.dss.selection.Selection;
import oracle.dss.util.QDR;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * The settings of a query: evaluation and update switches, page, suppression, default layout
 * counts, drilling and fetch options, the universe selections of dimensions and the free
 * properties. A copy of it is part of every <code>QueryState</code>.
 */
public class PropertySupport implements Cloneable, Serializable
{
  /** Name of the XML node. */
  public static final String XML_NAME = "Properties";

  /**
   * Transient, so it is null after deserialization until setQuery or clone(Query) sets it.
   */
  protected transient Query m_query;

  /**
   * These defaults matter beyond construction: setXML falls back to the current value for every
   * absent property, so a fresh object read from sparse XML keeps these initial values.
   */
  protected boolean m_autoUpdate = true, m_autoSubmit, m_evaluateCursor = true, m_sharePage = true,
    m_hierarchicalDrilling, m_asymmetricDrilling = true, m_drillWithFilteredChildren = true,
    m_fetchPageEdge = true, m_debugMode, m_printQueryState, m_queryValueOnly, m_sqlOnly,
    m_separatePageDimensions, m_selfCalcTotals = true, m_newDrilling, m_xmlValidated,
    m_annotationsAllowed, m_defaultQuery = true;
  /**
   * Defaults are one column and one row dimension, 1000 as fetch size and page 0.
   */
  protected int m_defaultColumnCount = 1, m_defaultRowCount = 1, m_fetchSize = 1000,
    m_currentPage = 0, m_suppressColumns, m_suppressRows;
  /**
   * One suppression constant per edge, starting with three zero slots; setSuppressionState and
   * setState can replace or grow it, and they do not write back into m_suppressColumns or
   * m_suppressRows.
   */
  protected int[] m_suppressionState = new int[] {0, 0, 0};
  protected long m_sqlDump, m_querySQLType;
  protected String m_writebackValidator;
  /** The measures, as the client query keeps them. */
  protected String[] m_measures;
  /**
   * Transient and left out of both state strings and XML, so it never survives a round trip; clone
   * shares the same QDR object.
   */
  protected transient QDR m_currentQDRPage;
  /** Universe selections by dimension ID. */
  protected Hashtable m_universe = new Hashtable();
  /** Free properties set with setProperty. */
  protected Hashtable m_properties = new Hashtable();

  public PropertySupport()
  {
  }

  public PropertySupport(Query query)
  {
    m_query = query;
  }

  public void setQuery(Query query)
  {
    m_query = query;
  }

  public Query getQuery()
  {
    return m_query;
  }

  public boolean isAutoUpdate() { return m_autoUpdate; }
  public void setAutoUpdate(boolean v) { m_autoUpdate = v; }
  public boolean isAutoSubmit() { return m_autoSubmit; }
  public void setAutoSubmit(boolean v) { m_autoSubmit = v; }
  public boolean isEvaluateCursor() { return m_evaluateCursor; }
  public void setEvaluateCursor(boolean v) { m_evaluateCursor = v; }
  public boolean isSharePage() { return m_sharePage; }
  public void setSharePage(boolean v) { m_sharePage = v; }
  public boolean isHierarchicalDrilling() { return m_hierarchicalDrilling; }
  public void setHierarchicalDrilling(boolean v) { m_hierarchicalDrilling = v; }
  public boolean isAsymmetricDrilling() { return m_asymmetricDrilling; }
  public void setAsymmetricDrilling(boolean v) { m_asymmetricDrilling = v; }
  public boolean isDrillWithFilteredChildren() { return m_drillWithFilteredChildren; }
  public void setDrillWithFilteredChildren(boolean v) { m_drillWithFilteredChildren = v; }
  public boolean getFetchPageEdge() { return m_fetchPageEdge; }
  public void setFetchPageEdge(boolean v) { m_fetchPageEdge = v; }
  public int getFetchSize() { return m_fetchSize; }
  public void setFetchSize(int v) { m_fetchSize = v; }
  public boolean isDebugMode() { return m_debugMode; }
  public void setDebugMode(boolean v) { m_debugMode = v; }
  public boolean isPrintQueryState() { return m_printQueryState; }
  public void setPrintQueryState(boolean v) { m_printQueryState = v; }
  public boolean isQueryValueOnly() { return m_queryValueOnly; }
  public void setQueryValueOnly(boolean v) { m_queryValueOnly = v; }
  public boolean getSQLOnly() { return m_sqlOnly; }
  public void setSQLOnly(boolean v) { m_sqlOnly = v; }
  public boolean getSeparatePageDimensions() { return m_separatePageDimensions; }
  public void setSeparatePageDimensions(boolean v) { m_separatePageDimensions = v; }
  public boolean isSelfCalcTotals() { return m_selfCalcTotals; }
  public void setSelfCalcTotals(boolean v) { m_selfCalcTotals = v; }
  public boolean isNewDrilling() { return m_newDrilling; }
  public void setNewDrilling(boolean v) { m_newDrilling = v; }
  public boolean isXMLValidated() { return m_xmlValidated; }
  public void setXMLValidated(boolean v) { m_xmlValidated = v; }
  public boolean areAnnotationsAllowed() { return m_annotationsAllowed; }
  public void setAnnotationsAllowed(boolean v) { m_annotationsAllowed = v; }
  public boolean isDefaultQuery() { return m_defaultQuery; }
  public void setDefaultQuery(boolean v) { m_defaultQuery = v; }
  public int getDefaultColumnCount() { return m_defaultColumnCount; }
  public void setDefaultColumnCount(int v) { m_defaultColumnCount = v; }
  public int getDefaultRowCount() { return m_defaultRowCount; }
  public void setDefaultRowCount(int v) { m_defaultRowCount = v; }
  public long getSQLDump() { return m_sqlDump; }
  public void setSQLDump(long v) { m_sqlDump = v; }
  public long getQuerySQLType() { return m_querySQLType; }
  public void setQuerySQLType(long v) { m_querySQLType = v; }
  public String[] getMeasures() { return m_measures; }
  public void setMeasures(String[] v) { m_measures = v; }
  public String getWritebackValidator() { return m_writebackValidator; }
  public void setWritebackValidator(String v) { m_writebackValidator = v; }
  public int getSuppressColumns() { return m_suppressColumns; }
  /**
   * Slot 0 of the suppression array follows the column setting; the setter below does the same for
   * slot 1 and rows.
   */
  public void setSuppressColumns(int v) { m_suppressColumns = v; m_suppressionState[0] = v; }
  public int getSuppressRows() { return m_suppressRows; }
  public void setSuppressRows(int v) { m_suppressRows = v; m_suppressionState[1] = v; }

  /**
   * @return the suppression constant of each edge
   */
  public int[] getSuppressionState()
  {
    // Returns the held array itself, so a caller that writes into it changes this object's
    // suppression.
    return m_suppressionState;
  }

  public int getSuppressionState(int edge)
  {
    // Negative or too-large edges read as 0 instead of throwing.
    return (edge >= 0 && edge < m_suppressionState.length) ? m_suppressionState[edge] : 0;
  }

  public void setSuppressionState(int[] states)
  {
    // Takes a copy so that later changes to the caller's array do not reach this object; null is
    // ignored.
    if (states != null)
      m_suppressionState = states.clone();
  }

  public void setSuppressionState(int edge, int state)
  {
    // Grows the array to edge + 1 slots, new ones zero: with three slots and edge 4 the array
    // becomes five long with slot 3 at 0. A negative edge throws.
    if (edge >= m_suppressionState.length)
    {
      int[] s = new int[edge + 1];
      System.arraycopy(m_suppressionState, 0, s, 0, m_suppressionState.length);
      m_suppressionState = s;
    }
    m_suppressionState[edge] = state;
  }

  /**
   * @return the index of the current page of the page edge
   */
  public int getCurrentPage()
  {
    return m_currentPage;
  }

  public void setCurrentPage(int page)
  {
    m_currentPage = page;
  }

  /**
   * @return the members of the current page, or null
   */
  public QDR getCurrentQDRPage()
  {
    return m_currentQDRPage;
  }

  public void setCurrentQDRPage(QDR qdr)
  {
    m_currentQDRPage = qdr;
  }

  public Selection getUniverseSelection(String dimension)
  {
    // A null dimension answers null without reaching Hashtable.get, which rejects null keys.
    return (dimension == null) ? null : (Selection)m_universe.get(dimension);
  }

  public void setUniverseSelection(String dimension, Selection sel)
  {
    if (sel == null)
      m_universe.remove(dimension);
    else
      m_universe.put(dimension, sel);
  }

  public Object getProperty(String name)
  {
    return m_properties.get(name);
  }

  public void setProperty(String name, Object value)
  {
    // Hashtable cannot hold null values, so setting null removes the property.
    if (value == null)
      m_properties.remove(name);
    else
      m_properties.put(name, value);
  }

  public Hashtable getProperties()
  {
    // The held table, not a copy; changes made through it affect this object.
    return m_properties;
  }

  public void setProperties(Hashtable props)
  {
    // Merges: keys in props overwrite, other existing properties stay, none is removed.
    if (props != null)
    {
      for (Enumeration e = props.keys(); e.hasMoreElements();)
      {
        Object key = e.nextElement();
        m_properties.put(key, props.get(key));
      }
    }
  }

  // ---------------------------------------------------------------------------------------
  // state
  // ---------------------------------------------------------------------------------------

  /**
   * The settings that take part in a query's state string: page, evaluation, default counts
   * and suppression.
   */
  private String[][] stateValues()
  {
    // Joins the suppression constants with dots, so {2, 0, 1} becomes "2.0.1".
    StringBuffer supp = new StringBuffer();
    for (int i = 0; i < m_suppressionState.length; i++)
    {
      if (i > 0)
        supp.append('.');
      supp.append(m_suppressionState[i]);
    }
    // getState pairs rows by index with the base's rows, so both sides must come from this method
    // in this order.
    return new String[][] {
      {"pg", String.valueOf(m_currentPage)},
      {"ev", String.valueOf(m_evaluateCursor)},
      {"dc", String.valueOf(m_defaultColumnCount)},
      {"dr", String.valueOf(m_defaultRowCount)},
      {"su", supp.toString()}};
  }

  /**
   * @param base the settings compared with, or null
   * @return the settings that differ from the base as "key:value" pairs separated by ';', or
   * null if none differs
   */
  public String getState(PropertySupport base)
  {
    // Example: page 3 against a base on page 0 with all else equal yields "pg:3". A null base
    // writes every row, such as "pg:0;ev:true;dc:1;dr:1;su:0.0.0"; nothing differing yields null.
    String[][] mine = stateValues();
    String[][] theirs = (base == null) ? null : base.stateValues();
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < mine.length; i++)
    {
      // Values compare as strings, so suppression arrays of different lengths always count as
      // different.
      if (theirs != null && mine[i][1].equals(theirs[i][1]))
        continue;
      if (buf.length() > 0)
        buf.append(';');
      buf.append(mine[i][0]).append(':').append(mine[i][1]);
    }
    return (buf.length() == 0) ? null : buf.toString();
  }

  /**
   * Applies settings that getState wrote against a base: the base's settings, then the ones
   * that differed from them.
   */
  public void setState(String state, PropertySupport base)
  {
    // The base's values go in first so that keys left out of state, because they equalled the
    // base, still end up with the base's values; state then overrides the rest.
    if (base != null)
    {
      String[][] values = base.stateValues();
      StringBuffer all = new StringBuffer();
      for (int i = 0; i < values.length; i++)
        all.append(values[i][0]).append(':').append(values[i][1]).append(';');
      setState(all.toString());
    }
    setState(state);
  }

  /**
   * Applies settings written by getState.
   */
  public void setState(String state)
  {
    // A null state, which getState returns when nothing differs, changes nothing.
    if (state == null)
      return;
    StringTokenizer st = new StringTokenizer(state, ";");
    while (st.hasMoreTokens())
    {
      String pair = st.nextToken();
      int colon = pair.indexOf(':');
      // Tokens without a colon and unknown keys are skipped; a non-numeric value for a numeric key
      // throws NumberFormatException.
      if (colon < 0)
        continue;
      String key = pair.substring(0, colon), value = pair.substring(colon + 1);
      if (key.equals("pg"))
        m_currentPage = Integer.parseInt(value);
      else if (key.equals("ev"))
        m_evaluateCursor = Boolean.valueOf(value).booleanValue();
      else if (key.equals("dc"))
        m_defaultColumnCount = Integer.parseInt(value);
      else if (key.equals("dr"))
        m_defaultRowCount = Integer.parseInt(value);
      else if (key.equals("su"))
      {
        // Replaces the whole array with one slot per dot-separated number; an empty value gives an
        // empty array.
        StringTokenizer s = new StringTokenizer(value, ".");
        int[] states = new int[s.countTokens()];
        for (int i = 0; i < states.length; i++)
          states[i] = Integer.parseInt(s.nextToken());
        m_suppressionState = states;
      }
    }
  }

  /**
   * Only the properties named here are written; measures, free properties and the debug, SQL and
   * drilling-mode switches not listed are not part of the XML.
   */
  public Object getXML(XMLContext ctx)
  {
    ObjectNode node = new ObjectNode(XML_NAME);
    node.addProperty("AutoUpdate", m_autoUpdate);
    node.addProperty("AutoSubmit", m_autoSubmit);
    node.addProperty("EvaluateCursor", m_evaluateCursor);
    node.addProperty("SharePage", m_sharePage);
    node.addProperty("CurrentPage", m_currentPage);
    node.addProperty("HierarchicalDrilling", m_hierarchicalDrilling);
    node.addProperty("AsymmetricDrilling", m_asymmetricDrilling);
    node.addProperty("DrillWithFilteredChildren", m_drillWithFilteredChildren);
    node.addProperty("FetchSize", m_fetchSize);
    node.addProperty("FetchPageEdge", m_fetchPageEdge);
    node.addProperty("DefaultColumnCount", m_defaultColumnCount);
    node.addProperty("DefaultRowCount", m_defaultRowCount);
    node.addProperty("SuppressColumns", m_suppressColumns);
    node.addProperty("SuppressRows", m_suppressRows);
    node.addProperty("SelfCalcTotals", m_selfCalcTotals);
    if (m_writebackValidator != null)
      node.addProperty("WritebackValidator", m_writebackValidator);
    if (!m_universe.isEmpty())
    {
      // The container is written only when at least one universe selection exists, which setXML
      // treats the same as an absent container.
      ContainerNode container = new ContainerNode("Universes");
      for (Enumeration e = m_universe.keys(); e.hasMoreElements();)
      {
        String dim = (String)e.nextElement();
        ObjectNode universe = new ObjectNode("Universe");
        universe.addProperty("Dimension", dim);
        // Each selection's own XML is nested inside a Universe node beside its dimension ID.
        universe.addProperty((ObjectNode)((Selection)m_universe.get(dim)).getXML(ctx));
        container.addContainedObject(universe);
      }
      node.addContainer(container);
    }
    return node;
  }

  /**
   * A null node leaves every setting unchanged.
   */
  public void setXML(XMLContext ctx, ObjectNode node)
  {
    if (node == null)
      return;
    m_autoUpdate = bool(node, "AutoUpdate", m_autoUpdate);
    m_autoSubmit = bool(node, "AutoSubmit", m_autoSubmit);
    m_evaluateCursor = bool(node, "EvaluateCursor", m_evaluateCursor);
    m_sharePage = bool(node, "SharePage", m_sharePage);
    m_currentPage = integer(node, "CurrentPage", m_currentPage);
    m_hierarchicalDrilling = bool(node, "HierarchicalDrilling", m_hierarchicalDrilling);
    m_asymmetricDrilling = bool(node, "AsymmetricDrilling", m_asymmetricDrilling);
    m_drillWithFilteredChildren = bool(node, "DrillWithFilteredChildren", m_drillWithFilteredChildren);
    m_fetchSize = integer(node, "FetchSize", m_fetchSize);
    m_fetchPageEdge = bool(node, "FetchPageEdge", m_fetchPageEdge);
    m_defaultColumnCount = integer(node, "DefaultColumnCount", m_defaultColumnCount);
    m_defaultRowCount = integer(node, "DefaultRowCount", m_defaultRowCount);
    // Goes through the setters so that suppression slots 0 and 1 follow the values read.
    setSuppressColumns(integer(node, "SuppressColumns", m_suppressColumns));
    setSuppressRows(integer(node, "SuppressRows", m_suppressRows));
    m_selfCalcTotals = bool(node, "SelfCalcTotals", m_selfCalcTotals);
    try
    {
      // When the property is absent the current validator stays.
      m_writebackValidator = node.getPropertyValueAsString("WritebackValidator");
    }
    catch (NoSuchPropertyException e)
    {
    }
    // Universe entries already held are not cleared; entries read are added or replace the one for
    // the same dimension.
    ContainerNode container = node.getContainer("Universes");
    // With no container the loop does not run.
    for (Enumeration e = (container == null) ? null : container.getContainedObject(); e != null && e.hasMoreElements();)
    {
      ObjectNode universe = (ObjectNode)e.nextElement();
      try
      {
        // An entry missing its dimension or nested selection is skipped silently, losing only that
        // entry.
        String dim = universe.getPropertyValueAsString("Dimension");
        Selection sel = new Selection();
        sel.setXML(ctx, universe.getPropertyValueAsObjectNode(sel.getTagName(), true));
        m_universe.put(dim, sel);
      }
      catch (NoSuchPropertyException ex)
      {
      }
    }
  }

  /**
   * Only an absent property falls back to the default; any other exception from the node
   * propagates.
   */
  private static boolean bool(ObjectNode node, String name, boolean dflt)
  {
    try
    {
      return node.getPropertyValueAsBoolean(name);
    }
    catch (NoSuchPropertyException e)
    {
      return dflt;
    }
  }

  private static int integer(ObjectNode node, String name, int dflt)
  {
    try
    {
      return node.getPropertyValueAsInteger(name);
    }
    catch (NoSuchPropertyException e)
    {
      return dflt;
    }
  }

  /**
   * A copy that belongs to the given query.
   */
  public Object clone(Query query) throws CloneNotSupportedException
  {
    // Copies through clone and then binds the copy to the given query instead of this object's.
    PropertySupport ps = (PropertySupport)clone();
    ps.m_query = query;
    return ps;
  }

  public Object clone() throws CloneNotSupportedException
  {
    // The suppression array is copied, and both tables are cloned so adding or removing keys on
    // one side is not seen by the other; the Selection objects, property values and the measures
    // array stay shared.
    PropertySupport ps = (PropertySupport)super.clone();
    ps.m_suppressionState = m_suppressionState.clone();
    ps.m_universe = (Hashtable)m_universe.clone();
    ps.m_properties = (Hashtable)m_properties.clone();
    return ps;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof PropertySupport))
      return false;
    PropertySupport p = (PropertySupport)o;
    // Compares only the five state settings and the universe selections, so two objects that
    // differ just in, say, fetch size or auto-update are equal.
    return getState(p) == null && m_universe.equals(p.m_universe);
  }

  public int hashCode()
  {
    // The page alone is enough for hashCode, since equal objects always have equal pages: getState
    // compares the page.
    return m_currentPage;
  }
}
