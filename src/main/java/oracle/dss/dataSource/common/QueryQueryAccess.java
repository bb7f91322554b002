package oracle.dss.dataSource.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.QDR;

/**
 * The query access that the builders and pickers browse a query's members through. It holds
 * copies of the query's selections, which the builders edit; the query takes them back with
 * <code>applyQueryAccess</code>. The members of a selection are read from a query of their own
 * (one per dimension, on the same query manager) that lists them on its column edge.
 */
public class QueryQueryAccess implements QueryAccess
{
  protected Query m_query;
  /** The edited selections by dimension. */
  protected Hashtable m_selections = new Hashtable();
  /** The member cursors by dimension. */
  protected Hashtable m_cursors = new Hashtable();
  protected Vector m_listeners = new Vector();
  protected String[] m_dimensions;
  protected MetadataMap m_metadataMap;

  public QueryQueryAccess(Query query)
  {
    m_query = query;
    List sels = query.getAllSelections();
    for (int i = 0; sels != null && i < sels.size(); i++)
    {
      Selection sel = (Selection)sels.get(i);
      try
      {
        m_selections.put(sel.getDimension(), sel.clone());
      }
      catch (CloneNotSupportedException e)
      {
        throw new QueryRuntimeException(e.getMessage(), e);
      }
    }
    // a query whose measure dimension is on no edge holds its measures without a selection: the
    // builders read them as the measure dimension's selection
    String measDim = getMeasureDimension(null);
    String[] measures = query.getMeasures();
    if (measDim != null && !m_selections.containsKey(measDim) && measures != null && measures.length > 0)
    {
      Selection sel = new Selection(measDim);
      sel.addStep(new MemberStep(measDim, new Vector(java.util.Arrays.asList(measures))));
      m_selections.put(measDim, sel);
    }
  }

  /**
   * The members of one selection: a query of the selection's dimension alone, whose data
   * access follows the query's events.
   */
  public class SelCursor
  {
    protected String m_dimension;
    protected Query m_selQuery;
    /** The data access of the member query; set by its listener. */
    public DataAccess m_da;

    SelCursor(String dimension)
    {
      m_dimension = dimension;
    }

    /**
     * Tells the query access's listeners that the members changed.
     */
    public void _fireDataAccessChanged()
    {
      DataAccessChangedEvent ev = new DataAccessChangedEvent(QueryQueryAccess.this, m_dimension, m_da);
      for (int i = 0; i < m_listeners.size(); i++)
        ((QueryAccessListener)m_listeners.elementAt(i)).dataAccessChanged(ev);
    }

    void evaluate(Selection sel, MetadataMap map) throws Exception
    {
      if (m_selQuery == null)
      {
        m_selQuery = m_query.getQueryManager().createQuery();
        m_selQuery.addQueryListener(new SelCursorListener(this));
        if (map != null)
          m_selQuery.setMetadataMap(m_dimension, map);
        m_selQuery.initQuery(new String[][] {{m_dimension}}, null);
      }
      else if (map != null)
        m_selQuery.setMetadataMap(m_dimension, map);
      m_selQuery.applySelection(sel);
    }

    void close()
    {
      if (m_selQuery != null)
        m_selQuery.close();
      m_selQuery = null;
      m_da = null;
    }
  }

  public void addQueryAccessListener(QueryAccessListener listener)
  {
    if (!m_listeners.contains(listener))
      m_listeners.addElement(listener);
  }

  public void removeQueryAccessListener(QueryAccessListener listener)
  {
    m_listeners.removeElement(listener);
  }

  /**
   * Closes the member queries.
   */
  public void release()
  {
    for (Enumeration e = m_cursors.elements(); e.hasMoreElements();)
      ((SelCursor)e.nextElement()).close();
    m_cursors.clear();
  }

  /**
   * Drills the members of the selection of the dimension: its drill step is set to the action
   * and the members are evaluated again.
   */
  public boolean drillList(String dimension, String hierarchy, int drillAction, boolean leafLevel)
  {
    Selection sel = getSelection(dimension);
    SelCursor cursor = (SelCursor)m_cursors.get(dimension);
    if (sel == null || cursor == null || cursor.m_selQuery == null)
      return false;
    try
    {
      cursor.m_selQuery.drill(dimension, hierarchy, null, drillAction, null, null);
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public DataAccess getDataAccess(Selection sel)
  {
    return getDataAccess(sel, m_metadataMap);
  }

  /**
   * @return the members of the selection, read through the metadata map
   */
  public DataAccess getDataAccess(Selection sel, MetadataMap mdm)
  {
    if (sel == null)
      return null;
    SelCursor cursor = (SelCursor)m_cursors.get(sel.getDimension());
    if (cursor == null)
    {
      cursor = new SelCursor(sel.getDimension());
      m_cursors.put(sel.getDimension(), cursor);
    }
    try
    {
      cursor.evaluate(sel, mdm);
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    return cursor.m_da;
  }

  /**
   * @return the data of the query itself
   */
  public DataAccess getDataAccess(String cube)
  {
    return m_query.getCurrentDataAccess();
  }

  public Selection getSelection(String dimension)
  {
    return (dimension == null) ? null : (Selection)m_selections.get(dimension);
  }

  public void setSelection(Selection selection)
  {
    if (selection == null)
      return;
    m_selections.put(selection.getDimension(), selection);
    oracle.dss.datautil.SelectionChangedEvent ev = new oracle.dss.datautil.SelectionChangedEvent(this, selection);
    for (int i = 0; i < m_listeners.size(); i++)
      ((QueryAccessListener)m_listeners.elementAt(i)).selectionChanged(ev);
  }

  public boolean isSelectionSet(String dimension)
  {
    return dimension != null && m_selections.containsKey(dimension);
  }

  /**
   * @return the edited selections
   */
  public Selection[] getSelections()
  {
    Selection[] sels = new Selection[m_selections.size()];
    int i = 0;
    for (Enumeration e = m_selections.elements(); e.hasMoreElements();)
      sels[i++] = (Selection)e.nextElement();
    return sels;
  }

  /**
   * @return the dimensions of the query (or those set with updateDimensions)
   */
  public Vector getDimensions(String cube)
  {
    Vector dims = new Vector();
    if (m_dimensions != null)
    {
      for (int i = 0; i < m_dimensions.length; i++)
        dims.addElement(m_dimensions[i]);
      return dims;
    }
    String[][] layout = m_query.getLayout();
    for (int e = 0; layout != null && e < layout.length; e++)
      for (int i = 0; layout[e] != null && i < layout[e].length; i++)
        dims.addElement(layout[e][i]);
    return dims;
  }

  public void updateDimensions(String[] dims)
  {
    m_dimensions = dims;
    DimensionsChangedEvent ev = new DimensionsChangedEvent(this);
    for (int i = 0; i < m_listeners.size(); i++)
      ((QueryAccessListener)m_listeners.elementAt(i)).dimensionsChanged(ev);
  }

  public String getMeasureDimension(String cube)
  {
    try
    {
      return m_query.getMeasureDim().getUniqueID();
    }
    catch (InvalidMetadataException e)
    {
      return null;
    }
  }

  /**
   * @return the members of the query's current page, without the given dimension
   */
  public OlapQDR getQDR(String cubeId, String dimension, String hierarchy)
  {
    QDR page = m_query.getPropertySupport().getCurrentQDRPage();
    OlapQDR qdr = (page == null) ? new OlapQDR(getMeasureDimension(cubeId)) : new OlapQDR(page);
    if (dimension != null)
      qdr.removeDimMemberPair(dimension);
    return qdr;
  }

  /**
   * @return the given label of each member of the dimension's selection
   */
  public Vector getValues(String cubeId, int qdrMask, String dimension, String hierarchy, String valueName)
  {
    Vector values = new Vector();
    DataAccess da = getDataAccess(getSelection(dimension));
    if (da == null)
      return values;
    try
    {
      int n = da.getEdgeExtent(0);
      for (int i = 0; i < n; i++)
        values.addElement(da.getMemberMetadata(0, 0, i, (valueName == null) ? "value" : valueName));
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    return values;
  }

  public void setMetadataMap(MetadataMap m)
  {
    m_metadataMap = m;
  }
}
