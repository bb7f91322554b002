package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.dss.util.AbstractMap;
import oracle.dss.util.DataMap;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * The data map (which cell values a query fetches) and the metadata maps (which member labels
 * it fetches, per dimension, per edge or by default) of a query.
 */
public class MapSupport implements Cloneable, Serializable
{
  /** Name of the XML node. */
  public static final String XML_NAME = "Maps";
  /** The data types a query supports. */
  private static final String[] SUPPORTED_DATA = {"dataUnformatted", "dataFormatted"};
  /** Label types fetched when no map is set. */
  private static final String[] DEFAULT_METADATA = {"value", "longName", "shortName"};

  protected transient Query m_query;
  protected DataMap m_dataMap;
  protected DataMap m_supportedDataMap;
  protected MetadataMap m_defaultMap;
  protected MetadataMap m_defaultTimeMap;
  /** Metadata maps by dimension ID. */
  protected Hashtable m_dimensionMaps = new Hashtable();
  /** Metadata maps by edge. */
  protected Hashtable m_edgeMaps = new Hashtable();

  public MapSupport(Query query)
  {
    m_query = query;
  }

  public void setQuery(Query query)
  {
    m_query = query;
  }

  // ---------------------------------------------------------------------------------------
  // data maps
  // ---------------------------------------------------------------------------------------

  /**
   * @return the data map set, or the default one (unformatted values)
   */
  public DataMap getDataMap()
  {
    if (m_dataMap == null)
      m_dataMap = new DataMap(new String[] {"dataUnformatted"});
    return m_dataMap;
  }

  /**
   * @return true if the data map changed
   */
  public boolean setDataMap(DataMap map)
  {
    boolean changed = (map == null) ? m_dataMap != null : !map.equals(m_dataMap);
    m_dataMap = map;
    return changed;
  }

  /**
   * Adds the types of the map to the data map.
   *
   * @return true if the data map changed
   */
  public boolean applyDataMap(DataMap map)
  {
    DataMap current = (DataMap)getDataMap().clone();
    if (map != null)
      current.merge(map);
    boolean changed = !current.equals(getDataMap());
    m_dataMap = current;
    return changed;
  }

  public DataMap getSupportedDataMap()
  {
    return (m_supportedDataMap != null) ? m_supportedDataMap : new DataMap(SUPPORTED_DATA);
  }

  public void setSupportedDataMap(DataMap map)
  {
    m_supportedDataMap = map;
  }

  // ---------------------------------------------------------------------------------------
  // metadata maps
  // ---------------------------------------------------------------------------------------

  /**
   * @param dimension the dimension's ID, or null for the default map
   * @param isTime whether the dimension is a time dimension (it has a default map of its own)
   * @return the map of the dimension, or null if none is set; the default map for null
   */
  public MetadataMap getMetadataMap(String dimension, boolean isTime)
  {
    if (dimension != null)
      return (MetadataMap)m_dimensionMaps.get(dimension);
    if (isTime && m_defaultTimeMap != null)
      return m_defaultTimeMap;
    if (m_defaultMap == null)
      m_defaultMap = new MetadataMap(DEFAULT_METADATA);
    return m_defaultMap;
  }

  public MetadataMap getMetadataMap(String dimension)
  {
    return getMetadataMap(dimension, false);
  }

  /**
   * @return the map set for the edge, or null
   */
  public MetadataMap getMetadataMap(int edge)
  {
    return (MetadataMap)m_edgeMaps.get(Integer.valueOf(edge));
  }

  /**
   * Sets the map of a dimension; a null dimension sets the default map.
   *
   * @return true if the map changed
   */
  public boolean setMetadataMap(String dimension, MetadataMap map)
  {
    MetadataMap before = (dimension == null) ? m_defaultMap : (MetadataMap)m_dimensionMaps.get(dimension);
    if (dimension == null)
      m_defaultMap = map;
    else if (map == null)
      m_dimensionMaps.remove(dimension);
    else
      m_dimensionMaps.put(dimension, map);
    return (map == null) ? before != null : !map.equals(before);
  }

  public void setMetadataMap(int edge, MetadataMap map)
  {
    if (map == null)
      m_edgeMaps.remove(Integer.valueOf(edge));
    else
      m_edgeMaps.put(Integer.valueOf(edge), map);
  }

  /**
   * Adds the types of the map to the map of the dimension (to the default map for null); a
   * dimension without a map of its own starts from the default map.
   *
   * @return true if the map of the dimension changed
   */
  public boolean applyMetadataMap(String dimension, boolean isTime, MetadataMap map)
  {
    MetadataMap before = getMetadataMap(dimension, isTime);
    MetadataMap current = (MetadataMap)((before == null) ? getMetadataMap(null, isTime) : before).clone();
    if (map != null)
      current.merge(map);
    if (dimension == null && isTime && m_defaultTimeMap != null)
      m_defaultTimeMap = current;
    else
      setMetadataMap(dimension, current);
    return before == null || !current.equals(before);
  }

  /**
   * @return true if the map of the edge changed
   */
  public boolean applyMetadataMap(int edge, MetadataMap map)
  {
    MetadataMap before = getMetadataMap(edge);
    MetadataMap current = (MetadataMap)((before == null) ? getMetadataMap(null, false) : before).clone();
    if (map != null)
      current.merge(map);
    setMetadataMap(edge, current);
    return before == null || !current.equals(before);
  }

  // ---------------------------------------------------------------------------------------
  // XML
  // ---------------------------------------------------------------------------------------

  public Object getXML(XMLContext ctx)
  {
    ObjectNode node = new ObjectNode(XML_NAME);
    if (m_dataMap != null)
      node.addProperty("DataMap", types(m_dataMap));
    if (m_defaultMap != null)
      node.addProperty("DefaultMap", types(m_defaultMap));
    ContainerNode maps = new ContainerNode("MetadataMaps");
    for (Enumeration e = m_dimensionMaps.keys(); e.hasMoreElements();)
    {
      String dim = (String)e.nextElement();
      ObjectNode map = new ObjectNode("MetadataMap");
      map.addProperty("Dimension", dim);
      map.addProperty("Types", types((AbstractMap)m_dimensionMaps.get(dim)));
      maps.addContainedObject(map);
    }
    for (Enumeration e = m_edgeMaps.keys(); e.hasMoreElements();)
    {
      Integer edge = (Integer)e.nextElement();
      ObjectNode map = new ObjectNode("MetadataMap");
      map.addProperty("Edge", edge.intValue());
      map.addProperty("Types", types((AbstractMap)m_edgeMaps.get(edge)));
      maps.addContainedObject(map);
    }
    node.addContainer(maps);
    return node;
  }

  public void setXML(XMLContext ctx, ObjectNode node)
  {
    if (node == null)
      return;
    try
    {
      m_dataMap = new DataMap(split(node.getPropertyValueAsString("DataMap")));
    }
    catch (NoSuchPropertyException e)
    {
    }
    try
    {
      m_defaultMap = new MetadataMap(split(node.getPropertyValueAsString("DefaultMap")));
    }
    catch (NoSuchPropertyException e)
    {
    }
    ContainerNode maps = node.getContainer("MetadataMaps");
    for (Enumeration e = (maps == null) ? null : maps.getContainedObject(); e != null && e.hasMoreElements();)
    {
      ObjectNode map = (ObjectNode)e.nextElement();
      try
      {
        MetadataMap mm = new MetadataMap(split(map.getPropertyValueAsString("Types")));
        if (map.getProperty("Edge") != null)
          m_edgeMaps.put(Integer.valueOf(map.getPropertyValueAsInteger("Edge")), mm);
        else
          m_dimensionMaps.put(map.getPropertyValueAsString("Dimension"), mm);
      }
      catch (NoSuchPropertyException ex)
      {
      }
    }
  }

  private static String types(AbstractMap map)
  {
    StringBuffer buf = new StringBuffer();
    for (Enumeration e = map.types(); e.hasMoreElements();)
    {
      if (buf.length() > 0)
        buf.append(',');
      buf.append(e.nextElement());
    }
    return buf.toString();
  }

  private static String[] split(String types)
  {
    return (types == null || types.length() == 0) ? new String[0] : types.split(",");
  }

  public Object clone()
  {
    try
    {
      MapSupport ms = (MapSupport)super.clone();
      ms.m_dimensionMaps = (Hashtable)m_dimensionMaps.clone();
      ms.m_edgeMaps = (Hashtable)m_edgeMaps.clone();
      return ms;
    }
    catch (CloneNotSupportedException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }
}
