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
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.QDR;
import oracle.dss.util.RowOutOfRangeException;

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
  /** The member cursors of the selections held here, by dimension. */
  protected Hashtable m_cursors = new Hashtable();
  /** The member cursors of other selections, by a copy of the selection. */
  protected Hashtable m_otherCursors = new Hashtable();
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
    /** Whether the member query holds the query's other dimensions on its page edge. */
    protected boolean m_paged;
    /** The view that the member lists are handed, and the data access it shows. */
    protected DataAccess m_view, m_viewOf;
    /** The data access of the member query; set by its listener. */
    public DataAccess m_da;

    SelCursor(String dimension)
    {
      m_dimension = dimension;
    }

    /**
     * Tells the query access's listeners that the members of a selection held here changed.
     */
    public void _fireDataAccessChanged()
    {
      if (m_cursors.get(m_dimension) != this)
        return;
      DataAccessChangedEvent ev = new DataAccessChangedEvent(QueryQueryAccess.this, m_dimension, view());
      for (int i = 0; i < m_listeners.size(); i++)
        ((QueryAccessListener)m_listeners.elementAt(i)).dataAccessChanged(ev);
    }

    /**
     * @return the member query's data access as the member lists read it: the page edge that
     * the query's other dimensions stand on shows no layers
     */
    DataAccess view()
    {
      final DataAccess da = m_da;
      if (da == null || !m_paged)
        return da;
      if (da == m_viewOf)
        return m_view;
      m_viewOf = da;
      return m_view = (DataAccess)java.lang.reflect.Proxy.newProxyInstance(da.getClass().getClassLoader(), da.getClass().getInterfaces(),
        (proxy, method, args) ->
        {
          if (method.getName().equals("getLayerCount") && args.length == 1 && !Integer.valueOf(0).equals(args[0]))
            return Integer.valueOf(0);
          try
          {
            return method.invoke(da, args);
          }
          catch (java.lang.reflect.InvocationTargetException e)
          {
            throw e.getCause();
          }
        });
    }

    void evaluate(Selection sel, MetadataMap map) throws Exception
    {
      if (map == null)
      {
        // the members' level types (level, levelName) are read through their hierLevel; the
        // member lists show them under their parents
        map = (MetadataMap)m_query.getMapSupport().getMetadataMap(null, false).clone();
        map.addType("hierLevel");
        map.addType("parent");
      }
      if (m_selQuery == null)
      {
        m_selQuery = m_query.getQueryManager().createQuery();
        m_selQuery.addQueryListener(new SelCursorListener(this));
        if (map != null)
          m_selQuery.setMetadataMap(m_dimension, map);
        // the measure dimension's query holds it alone and no measures, so that the engine lists
        // the members of its selection (an empty one too) instead of taking them as the query's
        // measures, whose dimensionality would replace its layout. Another dimension's query
        // holds the query's other dimensions on its page edge, so that a step's measure (top/bottom,
        // condition) is evaluated; the members are read on the column edge alone (view below)
        boolean isMeasureDim = m_dimension.equals(getMeasureDimension(null));
        Vector others = new Vector();
        String[][] layout = isMeasureDim ? null : m_query.getLayout();
        for (int e = 0; layout != null && e < layout.length; e++)
          for (int l = 0; layout[e] != null && l < layout[e].length; l++)
            if (!m_dimension.equals(layout[e][l]) && !layout[e][l].equals(getMeasureDimension(null)))
              others.addElement(layout[e][l]);
        m_paged = !others.isEmpty();
        m_selQuery.initQuery(!m_paged ? new String[][] {{m_dimension}} : new String[][] {{m_dimension}, {}, (String[])others.toArray(new String[0])},
                             null);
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
    for (Enumeration e = m_otherCursors.elements(); e.hasMoreElements();)
      ((SelCursor)e.nextElement()).close();
    m_cursors.clear();
    m_otherCursors.clear();
  }

  /**
   * Drills a member of the dimension's selection held here (its callers hand the member's value
   * in <code>hierarchy</code>): down (a positive action) shows its children under it, up takes
   * them away. The member query drills its selection; the drilled selection is held, marked to
   * keep its drill step, so that the members read again show the drill.
   */
  public boolean drillList(String dimension, String hierarchy, int drillAction, boolean leafLevel)
  {
    Selection sel = (dimension == null) ? null : (Selection)m_selections.get(dimension);
    if (sel == null || hierarchy == null)
      return false;
    try
    {
      // the drill is the member query's: the member is found among the members read, and drilled
      // with its parent, query parent and level, as a view drills a member of its edge
      DataAccess da = getDataAccess(dimension);
      int row = da.getEdgeExtent(DrillConstants.COLUMN_EDGE) - 1;
      while (row >= 0 && !hierarchy.equals(String.valueOf(da.getMemberMetadata(DrillConstants.COLUMN_EDGE, 0, row, "value"))))
        row--;
      if (row < 0)
        return false;
      Object parent = da.getMemberMetadata(DrillConstants.COLUMN_EDGE, 0, row, "parent");
      Object queryParent = da.getMemberMetadata(DrillConstants.COLUMN_EDGE, 0, row, QueryAccess.METADATA_QUERYPARENT);
      Object level = da.getMemberMetadata(DrillConstants.COLUMN_EDGE, 0, row, "hierLevel");
      SelCursor cursor = (SelCursor)m_cursors.get(dimension);
      cursor.m_selQuery.drill(dimension, hierarchy, sel.getHierarchy(), drillAction, (parent == null) ? null : parent.toString(),
                              (queryParent == null) ? null : queryParent.toString(), (level instanceof Integer) ? ((Integer)level).intValue() : -1, null);
      Selection drilled = (Selection)cursor.m_selQuery.findSelection(dimension).clone();
      drilled.setClearDrillStep(false);
      m_selections.put(dimension, drilled);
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
   * @return the members of any selection, read through the metadata map; the listeners do not
   * hear of them
   */
  public DataAccess getDataAccess(Selection sel, MetadataMap mdm)
  {
    return (sel == null) ? null : evaluate(m_otherCursors, otherKey(sel), sel, mdm);
  }

  /**
   * @return the key of the member cursor of another selection: each selection reads its members
   * from a member query of its own, so that the members of several (the steps of a step list)
   * stay apart
   */
  private Object otherKey(Selection sel)
  {
    for (Enumeration e = m_otherCursors.keys(); e.hasMoreElements();)
    {
      Object key = e.nextElement();
      if (sel.equals(key))
        return key;
    }
    try
    {
      return sel.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  /**
   * @return the members of the dimension's selection held here, which the listeners hear of
   * again when the selection is set
   */
  public DataAccess getDataAccess(String dimension)
  {
    Selection sel = (dimension == null) ? null : (Selection)m_selections.get(dimension);
    return (sel == null) ? null : evaluate(m_cursors, dimension, sel, m_metadataMap);
  }

  private DataAccess evaluate(Hashtable cursors, Object key, Selection sel, MetadataMap mdm)
  {
    SelCursor cursor = (SelCursor)cursors.get(key);
    if (cursor == null)
    {
      cursor = new SelCursor(sel.getDimension());
      cursors.put(key, cursor);
    }
    try
    {
      cursor.evaluate(sel, mdm);
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    return cursor.view();
  }

  /**
   * @return a copy of the dimension's selection, which the caller edits and sets back
   */
  public Selection getSelection(String dimension)
  {
    Selection sel = (dimension == null) ? null : (Selection)m_selections.get(dimension);
    try
    {
      return (sel == null) ? null : (Selection)sel.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Sets the dimension's selection; the members of a dimension whose members were read are read
   * again, and the listeners hear of both.
   */
  public void setSelection(Selection selection)
  {
    if (selection == null)
      return;
    m_selections.put(selection.getDimension(), selection);
    oracle.dss.datautil.SelectionChangedEvent ev = new oracle.dss.datautil.SelectionChangedEvent(this, selection);
    for (int i = 0; i < m_listeners.size(); i++)
      ((QueryAccessListener)m_listeners.elementAt(i)).selectionChanged(ev);
    if (m_cursors.containsKey(selection.getDimension()))
      getDataAccess(selection.getDimension());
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
   * @return the dimensions of the query (or those set with updateDimensions), without the
   * measure dimension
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
    String measDim = getMeasureDimension(cube);
    String[][] layout = m_query.getLayout();
    for (int e = 0; layout != null && e < layout.length; e++)
      for (int i = 0; layout[e] != null && i < layout[e].length; i++)
        if (!layout[e][i].equals(measDim))
          dims.addElement(layout[e][i]);
    return dims;
  }

  /**
   * The query's dimensions become those of the given measures (the members of the measure
   * dimension): a dimension new to the query gets a selection of the members at the first level
   * of its default hierarchy, one no longer in it loses its selection.
   */
  public void updateDimensions(String[] measures)
  {
    Vector dims = new Vector();
    try
    {
      MetadataManagerServices mm = m_query.getMetadataManager();
      MDMeasure[] mdMeasures = new MDMeasure[(measures == null) ? 0 : measures.length];
      for (int i = 0; i < mdMeasures.length; i++)
        mdMeasures[i] = mm.getMeasureByUniqueID(measures[i]);
      MDDimension[] mdDims = (mdMeasures.length == 0) ? null : mm.dimensionalityOfMeasures(mdMeasures, "Union");
      for (int i = 0; mdDims != null && i < mdDims.length; i++)
      {
        dims.addElement(mdDims[i].getUniqueID());
        if (!m_selections.containsKey(mdDims[i].getUniqueID()))
        {
          MDHierarchy hier = mdDims[i].getDefaultHierarchy();
          MDLevel[] levels = (hier == null) ? null : hier.getLevels();
          Selection sel = new Selection(mdDims[i].getUniqueID());
          sel.setHierarchy((hier == null) ? null : hier.getUniqueID());
          sel.addStep(new AllStep(sel.getDimension(), sel.getHierarchy(),
            (levels == null || levels.length == 0) ? null : new Vector(List.of(levels[0].getUniqueID()))));
          m_selections.put(sel.getDimension(), sel);
        }
      }
    }
    catch (MetadataManagerException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    Vector kept = new Vector(dims);
    kept.addElement(getMeasureDimension(null));
    m_selections.keySet().retainAll(kept);
    m_dimensions = (String[])dims.toArray(new String[dims.size()]);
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
   * @return the members of the query's current page, and each other dimension of the measure
   * (cubeId) at its member in the current cell, without the given dimension: a condition step's
   * QDR names every dimension of its measure, else the engine leaves the step's members varying
   * by the unnamed one
   */
  public OlapQDR getQDR(String cubeId, String dimension, String hierarchy)
  {
    QDR page = m_query.getPropertySupport().getCurrentQDRPage();
    OlapQDR qdr = (page == null) ? new OlapQDR(getMeasureDimension(cubeId)) : new OlapQDR(page);
    // the QDR names the measure itself on the measure dimension (the qualify dialog reads it there)
    if (cubeId != null && getMeasureDimension(cubeId) != null)
    {
      qdr.setMeasureDim(getMeasureDimension(cubeId));
      qdr.addDimMemberPair(qdr.getMeasureDim(), cubeId);
    }
    DataAccess da = m_query.getCurrentDataAccess();
    if (da instanceof QueryDataAccess && cubeId != null)
    {
      try
      {
        MDMeasure measure = m_query.getMetadataManager().getMeasureByUniqueID(cubeId);
        MDDimension[] dims = (measure == null) ? new MDDimension[0] : measure.getDimensions();
        QDR cell = ((QueryDataAccess)da).getValueQDRImpl(da.getEdgeCurrentSlice(DrillConstants.COLUMN_EDGE), da.getEdgeCurrentSlice(DrillConstants.ROW_EDGE), 1, true);
        for (int i = 0; i < dims.length; i++)
        {
          String dim = dims[i].getUniqueID();
          if (qdr.getDimMember(dim) == null && cell.getDimMember(dim) != null)
            qdr.addDimMemberPair(dim, (OlapQDRMember)cell.getDimMember(dim));
        }
      }
      catch (MetadataManagerException e)
      {
        throw new QueryRuntimeException(e.getMessage(), e);
      }
      catch (EdgeOutOfRangeException | ColumnOutOfRangeException | RowOutOfRangeException e)
      {
        // an empty edge has no current cell: the page alone
      }
    }
    // a page dimension whose selection was edited here stands at the first member it gives
    String[][] layout = m_query.getLayout();
    for (int p = 0; layout != null && layout.length > 2 && layout[2] != null && p < layout[2].length; p++)
    {
      Selection held = (Selection)m_selections.get(layout[2][p]);
      if (held == null || qdr.getDimMember(layout[2][p]) == null || held.equals(m_query.findSelection(layout[2][p])))
        continue;
      try
      {
        Object key = otherKey(held);
        evaluate(m_otherCursors, key, held, m_metadataMap);
        QDR first = ((QueryDataAccess)((SelCursor)m_otherCursors.get(key)).m_da).getSliceQDRImpl(DrillConstants.COLUMN_EDGE, 0, 0, true);
        if (first.getDimMember(layout[2][p]) != null)
          qdr.addDimMemberPair(layout[2][p], first.getDimMember(layout[2][p]));
      }
      catch (oracle.dss.util.SliceOutOfRangeException | EdgeOutOfRangeException | QueryRuntimeException e)
      {
        // a selection that gives no member, or none on its own: the query's page member
      }
    }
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
      int n = da.getEdgeExtent(DrillConstants.COLUMN_EDGE);
      for (int i = 0; i < n; i++)
        values.addElement(da.getMemberMetadata(DrillConstants.COLUMN_EDGE, 0, i, (valueName == null) ? "value" : valueName));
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
