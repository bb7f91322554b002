package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.DataAccess2;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.QDR;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/** 
 * Class QueryDataAccess implements the DataAccess object interface and provides
 * a way for viewers to get access to the raw data in a query.
 */
public
class QueryDataAccess implements DataAccess2, Serializable
{
  public static final boolean DEBUG = false;

  /**
   * The cubeCursor provides the underlying data values
   */
  private CubeCursor m_cubeCursor = null;

  /**
   * A copy of the data director so common utilities can be accessed
   */
  protected QueryDataDirector m_dataDirector;

  /**
   * Create a dataAccess object for access to the cube cursor
   * @param cursor the cube cursor
   */
  public QueryDataAccess(CubeCursor cursor,QueryDataDirector dataDirector) 
  {
    m_cubeCursor = cursor;

    // The cursor may be null here. Only release() checks for that; every other method dereferences
    // it directly.
    if (m_cubeCursor != null)
    {
      // The cursor gets back references to this access object and the director before the director
      // field is set.
      m_cubeCursor.setDataAccess(this);
      m_cubeCursor.setDataDirector(dataDirector);
    }

    m_dataDirector = dataDirector;
  }

  /**
   * Get the number of entries (slices) in an  edge
   * @param edge edge associated with query
   */
   public int getEdgeExtent(int edge) 
    throws EdgeOutOfRangeException
   { 
     return m_cubeCursor.getEdgeExtent(edge);
   }

  /**
   * Get the number of cube edges, never returns 0
   */
   public int getEdgeCount()
   {
     // Get the number of rows/columns from the cube edges
     int depth = m_cubeCursor.getDimensionTree().getEdgeCount();

     // Make sure that there are at least 3 edges returned
     if(depth > QueryCursor.EDGES_IN_CUBE)
     return depth;

     // Return an edge count to at least encompass the predefined edges
     return QueryCursor.EDGES_IN_CUBE;
   }

  /**
   * Gets the value associated with the given edge and slice
   * @param row position in data cube
   * @param column position in data cube
   * @param datatype an int describing the data-type to be returned
   */
  public Object getValue(int row, int column, String datatype)
    throws ColumnOutOfRangeException, RowOutOfRangeException 
  {
    Object value = null;

    try
    {
      // Edge 2 is the page edge. The value is read at the page's current slice, and null is
      // returned when there is no page edge.
      value = m_cubeCursor.getValue(getEdgeCurrentSlice(DrillConstants.PAGE_EDGE), row, column, datatype);
    }
    catch(EdgeOutOfRangeException eoore)
    {
      // If there are not PAGE edge, do nothing
    }

    return value;
  }

  /**
    * Return the requested label for the specified edge/slice
    * @param edge the edge
    * @param slice the slice
    * @param datatype key for label attribute name.  Values include:
    *  <PRE>        shortName
    *  mediumName
    *  longName
    *  displayName
    *  value</PRE>
    */
  public Object getSliceLabel(int edge, int slice, String datatype) 
    throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    // An unsupported datatype gives null rather than an empty string. A null datatype throws
    // NullPointerException.
    if((!datatype.equals("shortName"))
       && (!datatype.equals("longName"))
       && (!datatype.equals("mediumName"))
       && (!datatype.equals("displayName"))
       && (!datatype.equals("value"))) 
      return null;

    String name = "";
    try
    {
      // The layer index advances by each member's depth, so a member spanning several layers is
      // labelled once. For example, with 3 layers and a first member of depth 2, layers 0 and 2
      // are read. Any exception ends the loop silently and keeps the labels gathered so far.
      int layerCount = getLayerCount(edge);
      // Step over the layers each member spans
      for (int layer=0; layer< layerCount; layer += getMemberDepth(edge,layer,slice))
        name += getMemberMetadata(edge,layer,slice,datatype)+ " ";
    }
    catch (Exception e){}

    // This drops the trailing separator space. The result is empty when the edge has no layers or
    // the first lookup fails.
    return name.trim();
  }

  /**
   * Gets the current slice value associated with the given edge
   * @param edge edge associated with query
   */
  public int getEdgeCurrentSlice(int edge)
    throws EdgeOutOfRangeException
  {
    return m_cubeCursor.getTrueSlice(edge);
  }

  /**
   * Returns context to member of bottom layer for the given slice in the edge 
   */
   public int[] getEdgeCurrentHPos(int edge)
    throws EdgeOutOfRangeException
   {
    try
    {
      // Any failure, including an edge with no layers, yields null instead of an exception,
      // despite the throws clause.
      int bottomLayer = getLayerCount(edge) - 1;
      int slice = getEdgeCurrentSlice(edge);
      return getMemberHPos(edge,bottomLayer,slice);
    } 
    catch (Exception e)
    {
      return null;
    }
   }


   /**
    * Given a hpos, find the slice number.
    */
   protected int getSliceFromHPos(int edge, int[] hPos, int layer)
     throws LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
   {
      return m_cubeCursor.getSliceFromHPos(edge, 0, hPos, layer);
   }

  /**
   * Gets the layer count for a given edge.
   * @param edge edge associated with query
   */
   public int getLayerCount(int edge)
    throws EdgeOutOfRangeException
   {
     return m_cubeCursor.getLayerCount(edge);
   }




  /********************* Calculate actual layer from logical layer *********************/
  /**
   * Gets the (slice) depth of a given data point.
   * @param edge - edge associated with data point
   * @param slice - data slice of data point
   */
  public int getSliceMemberCount(int edge, int slice)
    throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    return m_cubeCursor.getDimensionDepth(edge,slice);
  }

  /**
   * Gets the layer depth of a given data point.
   * In a multi-level compression, such as time, the member depth is the
   * <b>logical</b> number of compressed rows that exist in the time level
   * hierarchy associated with the data point.
   * @param edge - edge associated with data point
   * @param layer - layer associated with data point (for a bottom layer)
   * @param slice - data slice of data point
   */
  public int getMemberDepth(int edge, int layer, int slice)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   {
    return m_cubeCursor.getMemberDepth(edge,layer,slice);
   }

  /**
   * Given a logical layer, gets the actual layer of the corresponding
   * (compressed) metadata row associated with the data point.
   * @param edge - edge associated with data point
   * @param layer - layer associated with data point (for a bottom layer)
   * @param slice - data slice of data point
   */
  public int getMemberStartLayer(int edge, int layer, int slice)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return m_cubeCursor.getMemberStartLayer(edge, layer, slice);
  }

  /**
   * Given an actual layer (row of metadata), gets the logical layer
   * (time compression level) of the corresponding (compressed)metadata row associated with 
   * the data point.
   * @param edge - edge associated with data point
   * @param layer - layer associated with data point (for a bottom layer)
   * @param slice - data slice of data point
   */
   public int getMemberLogicalLayer(int edge, int layer, int slice)
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   {
     return getMemberStartLayer(edge, layer, slice); 
   }

  /********************* Dimension Level meta-data access *********************/
  /**
   * Gets a metadata tag value regarding a particular dimension.
   * @param edge the edge the dimension lies on
   * @param layer the layer of the dimension in question
   * @param metadatatag the name of the field of metadata
   */
  public Object getLayerMetadata(int edge, int layer, String metadatatag)
    throws LayerOutOfRangeException, EdgeOutOfRangeException
   {
    return m_cubeCursor.getDimensionMetadata(edge,layer,metadatatag);
   }


  /********************* Member access methods *********************/
  /**
   * Gets the member extent (slice span) for a given data point.  However, for a 
   * bottom layer, its slice span should be 1.
   * @param edge - edge associated with data point
   * @param layer - layer associated with data point (for a bottom layer)
   * @param slice - data slice of data point
   * @return the corresponding slice count
   */
   public int getMemberExtent(int edge, int layer, int slice)
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   {
     // The bottom layer always spans exactly one slice; higher layers ask the cursor for their
     // span.
     int bottom = m_cubeCursor.getLayerCount(edge) - 1;

     return (layer == bottom) ? 1 : m_cubeCursor.getDimensionSpan(edge,layer,slice);
   }

  /**
   * Gets the absolute start slice for the corresponding member metadata.
   * @param edge - edge associated with data point
   * @param layer - actual row associated with data point (for a bottom layer)
   * @param slice - data slice of data point
   * @return the absolute start slice number for the current slice value's compressed metadata row.
   */
   public int getMemberStartSlice(int edge, int layer, int slice)
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   {
     int bottom = m_cubeCursor.getLayerCount(edge) - 1;

     // On the bottom layer a member starts at its own slice.
     return (layer == bottom) ? slice : m_cubeCursor.getDimensionSpanStartIndex(edge,layer,slice);
   }

  /**
   * Gets a metadata tag value regarding a particular member occurrence
   * @param edge - edge associated with dimension
   * @param layer - layer of the dimension in question
   * @param slice - data slice of data point
   * @param datatag - key for metadata as String
   */
  public Object getMemberMetadata(int edge, int layer, int slice, String datatag)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return m_cubeCursor.getDimensionValueMetadata(edge,layer,slice,datatag);
  }



/********************* QDR methods *********************/

  /**
   * Gets a QDR object given a data value 
   * @param row the row value of data point
   * @param column the column value of data point
   * @param includeHierarchy indicates if pages hpos and hierarchy data is required
   */
  public QDR getValueQDR(int row, int column, int includeHierarchy) 
     throws ColumnOutOfRangeException, RowOutOfRangeException
  {
     return  getValueQDRImpl(row, column, includeHierarchy, false);
  }

  /**
   * withOlapData chooses OlapQDR over QDR. Invalid measure metadata is rethrown unchecked, so
   * callers see no checked exception for it.
   */
  protected QDR getValueQDRImpl(int row, int column, int includeHierarchy, boolean withOlapData) 
     throws ColumnOutOfRangeException, RowOutOfRangeException
  {
     QDR qdr = null;

     try {
         if (withOlapData)
             qdr = new OlapQDR(m_cubeCursor.getMeasureDim());
         else
            qdr = new QDR(m_cubeCursor.getMeasureDim());
     }
     catch(InvalidMetadataException ime) {
        throw new QueryRuntimeException(ime.getMessage(), ime);
     }

     try
     {
      // With no page edge, the QDR keeps only the measure dimension set at construction.
      qdr = m_cubeCursor.getValueQDR(qdr,row, column, withOlapData);
     }
     catch(EdgeOutOfRangeException eoore)
     {
      // If there are not PAGE edge, do nothing
     }

     // Only the value 1 adds the page coordinate; any other value leaves it out.
     if(includeHierarchy == 1)
     {
       try
       {
         // A page slice out of range is logged and the QDR is returned without the page
         // coordinate.
         qdr = m_cubeCursor.getSliceQDR(qdr,DrillConstants.PAGE_EDGE, getEdgeCurrentSlice(DrillConstants.PAGE_EDGE), withOlapData);
       }
       catch(EdgeOutOfRangeException eoore)
       {
         // If there are not PAGE edge, do nothing
       }
       catch (SliceOutOfRangeException sore)
       {
           // Logged rather than propagated
           getCubeCursor().getQuery().getErrorHandler().log(sore.toString(), getClass().getName(), "getValueQDR");
       }
     }

     return qdr;

  }


  /**
   * Gets the QDR of the metadata (or data) for the given slice.
   * @param edge the edge the slice lies on
   * @param slice the slice in question
   * @param withPage 1 to add the current page edge slice
   */
  public QDR getSliceQDR(int edge, int slice, int withPage)
     throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
     return getSliceQDRImpl(edge, slice, withPage, false);
  }

   protected QDR getSliceQDRImpl(int edge, int slice, int withPage,boolean olap)
         throws SliceOutOfRangeException, EdgeOutOfRangeException
   {
       return m_cubeCursor.getSliceQDR(edge,slice,withPage,olap);
   }

  /**
   * Gets the QDR object of a member
   * @param edge the edge associated with the member
   * @param maxLayer layer of deepest dimension that field is required for
   * @param slice slice number defining the member
   * @param includeHierarchy 1 to add the current page edge slice
   */
  public QDR getMemberQDR(int edge, int maxLayer, int slice, int includeHierarchy)
            throws SliceOutOfRangeException, LayerOutOfRangeException,EdgeOutOfRangeException
  {
     return  getMemberQDRImpl(edge, maxLayer, slice, includeHierarchy, false);
  }

  protected QDR getMemberQDRImpl(int edge, int maxLayer, int slice, int includeHierarchy, boolean withOlapData)
            throws SliceOutOfRangeException, LayerOutOfRangeException,EdgeOutOfRangeException
  {
    QDR qdr = null;

    try {
       if (withOlapData)
           qdr = new OlapQDR(m_cubeCursor.getMeasureDim());
       else
          qdr = new QDR(m_cubeCursor.getMeasureDim());
    }
    catch(InvalidMetadataException ime) {
       throw new QueryRuntimeException(ime.getMessage(), ime);
    }

    // Layers 0 to maxLayer inclusive each add that layer's member, so the QDR covers every outer
    // dimension down to maxLayer.
    for(int layer=0 ;layer<=maxLayer;layer++)
    {
        qdr = m_cubeCursor.getMemberQDR(qdr, edge,layer,slice, withOlapData);
    }

    // Members of the page edge itself already carry their page coordinate, so the current page
    // slice is added only for other edges. Unlike the value QDR, exceptions here propagate.
    if((includeHierarchy == 1) && (edge != DrillConstants.PAGE_EDGE))
    {
       qdr = m_cubeCursor.getSliceQDR(qdr,DrillConstants.PAGE_EDGE, getEdgeCurrentSlice(DrillConstants.PAGE_EDGE), withOlapData);
    }

    return qdr;
  }

  /**
   * Gets the QDR object of a member
   * @param edge the edge associated with the member
   * @param hpos set of keys defining the member
   * @param maxLayer layer of deepest dimension that field is required for
   * @param includeHierarchy 1 to add the current page edge slice
   */
  public QDR getMemberQDR(int edge, int[] hpos, int maxLayer, int includeHierarchy)
            throws SliceOutOfRangeException, LayerOutOfRangeException,EdgeOutOfRangeException
  {
    return  getMemberQDRImpl(edge, hpos, maxLayer, includeHierarchy, false);
  }

  protected QDR getMemberQDRImpl(int edge, int[] hpos, int maxLayer, int includeHierarchy, boolean withOlapData)
            throws SliceOutOfRangeException, LayerOutOfRangeException,EdgeOutOfRangeException
  {
    QDR qdr = null;

    try {
        if (withOlapData)
            qdr = new OlapQDR(m_cubeCursor.getMeasureDim());
        else
            qdr = new QDR(m_cubeCursor.getMeasureDim());
    }
    catch(InvalidMetadataException ime) {
        throw new QueryRuntimeException(ime.getMessage(), ime);
    }

    for(int layer=0 ;layer<=maxLayer;layer++)
    {
      // Same as the slice-based variant, but the member is located by hpos context instead of
      // absolute slice.
      qdr = m_cubeCursor.getMemberQDR(qdr, edge, hpos, layer, withOlapData);
    }

    if((includeHierarchy == 1) && (edge != DrillConstants.PAGE_EDGE))
    {
      qdr = m_cubeCursor.getSliceQDR(qdr,DrillConstants.PAGE_EDGE, getEdgeCurrentSlice(DrillConstants.PAGE_EDGE), withOlapData);
    }

    return qdr;
  }

  /**
   * Gets the QDR object for a layer
   * @param edge the edge associated with the member
   * @param layer the layer whose members QDR's to construct
   * @param includeHierarchy 1 to add the current page edge slice
   */
  public QDR getLayerQDR(int edge, int layer, int includeHierarchy) throws LayerOutOfRangeException, EdgeOutOfRangeException
  {
     return getLayerQDRImpl(edge, layer, includeHierarchy, false);
  }

  protected QDR getLayerQDRImpl(int edge, int layer, int includeHierarchy, boolean withOlapData) throws LayerOutOfRangeException, EdgeOutOfRangeException
  {

      QDR qdr = null;

      // A layer QDR is created without a measure dimension, so it has no InvalidMetadataException
      // path.
      if (withOlapData)
         qdr = new OlapQDR();
      else
         qdr = new QDR();

      qdr = m_cubeCursor.getLayerQDR(qdr, edge, layer, withOlapData);
      // A missing page edge propagates from here, while an out-of-range page slice is only logged.
      if((edge != DrillConstants.PAGE_EDGE) && (includeHierarchy == 1))
      {
         try
         {
            qdr = m_cubeCursor.getSliceQDR(qdr,DrillConstants.PAGE_EDGE, getEdgeCurrentSlice(DrillConstants.PAGE_EDGE), withOlapData);
         }
        catch (SliceOutOfRangeException sore)
        {
          // Logged rather than propagated
         getCubeCursor().getQuery().getErrorHandler().log(sore.toString(), getClass().getName(), "getLayerQDR");
        }
     }

     return qdr;
  }


  /********************* Specific member access *********************/

  /**
   * Gets the number of members in a specific hierachy context
   * @param edge the edge the members occur on
   * @param hpos set of keys defining the member.
   * @param layer the layer to count in
   */
  public int getMemberSiblingCount(int edge, int[] hpos, int layer)
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return m_cubeCursor.getSpecificDimensionCount(edge,hpos,layer);
  }

  /**
   * Gets a metadata tag value regarding a particular member of a given hierarchical context
   * @param edge the edge the OlapString occurs on
   * @param hpos set of keys defining the member.
   * @param layer layer of the field desired.  Can return metadata for any level of a hierarchy required.
   * @param slice the absolute slice number of the field desired.
   * @param datatag the key tag for the desired metadata.
   */
  public Object getMemberMetadata(int edge, int[] hpos, int layer, int slice, String datatag)
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return m_cubeCursor.getSpecificDimValue(edge,hpos,layer,slice,datatag);
  }

  /********************* Context Movement methods *********************/
  /**
   * Gets the hpos (hierarchy context) for the given layer and slice pairing.
   * @param edge the edge associated with the slice
   * @param layer - layer associated with the desired hpos.
   * @param slice - data slice of data point
   */
  public int[] getMemberHPos(int edge, int layer, int slice)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    // Retrieve the context from the absolute position
    return m_cubeCursor.getContextFromAbsolute(edge,layer,slice);

  }


  /**
   * Gets the hpos (hierarchy context) for the first slice of a given edge
   * @param edge edge associated with hpos
   */
  public int[] getFirstHPos(int edge)
    throws EdgeOutOfRangeException
  {
    try
    {
      int bottomLayer = getLayerCount(edge) - 1;
      int slice = 0;
      int[] context = getMemberHPos(edge,bottomLayer,slice);
      // An empty context is turned into null, so callers need to test for null only.
      return (context != null && context.length == 0) ? null : context;
    } catch (Exception e)
    {
       return null;
    }
  }


  /**
   * Gets the hpos (hierarchy context) for the final slice of a given edge
   * @param edge edge associated with hpos
   */
  public int[] getLastHPos(int edge)
    throws EdgeOutOfRangeException
  {
    try
    {
      int bottomLayer = getLayerCount(edge) - 1;
      // An empty edge gives slice -1; the resulting exception is caught and null is returned.
      int slice = getEdgeExtent(edge)-1;
      int[] context = getMemberHPos(edge,bottomLayer,slice);
      return (context != null && context.length == 0) ? null : context;
    } catch (Exception e)
    {
      return null;
    }
  }


  /**
   * Gets the hpos (hierarchy context) for the previous slice of a given edge
   * @param edge edge associated with hpos
   * @param hpos a given position context
   */
  public int[] getPrevHPos(int edge, int[] hpos)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    // hpos.length-1 takes the bottom layer of the given context. Position 0 is the first slice, so
    // it has no predecessor. A null hpos throws NullPointerException.
    int position = m_cubeCursor.getAbsoluteFromContext(edge,hpos,hpos.length-1);
    if (position == 0)
      return null;

    int bottomLayer = getLayerCount(edge) - 1;
    int slice = position-1;
    int[] context = getMemberHPos(edge,bottomLayer,slice);
    return context;
  }

  /**
   * Gets the hpos (hierarchy context) for the next slice of a given edge
   * @param edge edge associated with hpos
   * @param hpos a given position context
   */
  public int[] getNextHPos(int edge, int[] hpos)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    int position = m_cubeCursor.getAbsoluteFromContext(edge,hpos,hpos.length-1);

    // The last slice of the edge has no successor.
    if (position == getEdgeExtent(edge)-1)
      return null;

    int bottomLayer = getLayerCount(edge) - 1;
    int slice = position+1;
    int[] context = getMemberHPos(edge,bottomLayer,slice);
    return context;
  }

  /**
   * Gets the appropriate slice position of a member defined by the given hpos context.
   * @param edge edge associated with hpos
   * @param hpos a given position context
   * @param layer the layer to search in
   * @param datatag the content of the member being searched for
   * @param searchby the metadata tag define what fields to be searched for 
   * @param dir the search direction
   */
  public int findMember(int edge, int[] hpos, int layer, String datatag, String searchby, int dir)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return m_cubeCursor.findMember(edge,hpos,layer,datatag,searchby,dir);
  }

  /**
   * Fetch the unique member metadata values for a specific edge/layer.
   * @param edgeLayer The name identifying the edge and layer to fetch from.
   * @param metadataTags A list of metadata tags.  For each tag, all unique values will be returned.
   * @param compress The number of leading values to skip.
   * @param limit The maximum number of values that will be returned.
   */
  public List getUniqueMemberMetadata(String edgeLayer, String[] metadataTags,int compress,int limit)
    throws SliceOutOfRangeException, LayerOutOfRangeException
  {
    try {
      // The pair holds the edge at index 0 and the layer at index 1. An unknown name yields an
      // empty list.
      int[] edgeLayerInfo = m_cubeCursor.getEdgeAndLayerForName(edgeLayer);
      if (edgeLayerInfo == null)
        return new ArrayList();
      return getUniqueMemberMetadata(edgeLayerInfo[0],edgeLayerInfo[1],metadataTags,compress,limit);
    } catch (EdgeOutOfRangeException e) {
      // Edge errors are rethrown as layer errors to fit this method's narrower throws clause.
      throw new LayerOutOfRangeException(e.getMessage(),e);
    }
  }

  /**
   * Fetch the unique member metadata values for a specific edge/layer.
   * @param edge The edge to fetch from.
   * @param layer The layer to fetch from.
   * @param metadataTags A list of metadata tags.  For each tag, all unique values will be returned.
   * @param compress The number of leading values to skip.
   * @param limit The maximum number of values that will be returned.
   */
  public List getUniqueMemberMetadata(int edge, int layer, String[] metadataTags,int compress,int limit)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    List members = new ArrayList();

    if (metadataTags == null)
      return members;
    
    String dimName = (String)m_cubeCursor.getDimensionMetadata(edge,layer,"dimName");
    // In a symmetric hierarchy, one context with every higher layer at index 0 gives the full
    // member set. compress and limit are applied only in the asymmetric branch.
    boolean symmetric = !m_cubeCursor.isAsymmetric(dimName);

    // If the hierarchy is symmetric, then we are guaranteed to just return unique members
    if (symmetric)
    {
      // Length is layer, so the context covers only the layers above the one being read, all at
      // index 0.
      int[] hpos = new int[layer];
      int wid = m_cubeCursor.getSpecificDimensionCount(edge,hpos,layer);
      for (int i=0; i < wid; i++)
      {
        Object[] val = getArrayOfMetadataTypes(edge,hpos,layer,i,metadataTags);
        members.add(val);
      }
      return members;
    }
    else
    {
      // Recurse through the hierarchy, collecting unique members
      List uniques = new ArrayList();
      int parentLimit = getParentLimit();
      // hpos is sized to the full layer count so the recursion can write any index up to the
      // target layer.
      int[] hpos = new int[m_cubeCursor.getLayerCount(edge)];
      // The limit is widened by compress so that up to limit entries remain after the leading ones
      // are skipped. For example, limit 10 and compress 5 collects 15 members and returns entries
      // 5 to 14. A limit of -1 stays unlimited. Element 0 of the returned array holds the members
      // list.
      members = (List) _accumulateMembers(edge,0,layer,hpos,parentLimit,(limit > -1) ? limit + compress : -1,0,members,uniques,metadataTags)[0];
      // A compress past the members found gives an empty list.
      if (compress > 0)
        return new ArrayList(members.subList(Math.min(compress,members.size()),members.size()));
      else
        return members;
    }
  }

  /**
   * Define the maximum number of unique parents that the recursive algorithm in getUniqueMemberMetadata
   * will look at before quitting, when looking for metadata within a non-symmetric hierarchy.
   * -1 means to return all parents
   */
  protected int getParentLimit()
  {
    return m_dataDirector.m_uniqueParentLimit;
  }

  /**
   * Recursively descend through an object hierarchy, implemented as a multi-dimensional array, looking for unique
   * member metadata.
   * @param edge
   * @param layer - A higher layer number is a lower on the screen
   * @param layerLimit - Don't search past this layer
   * @param hpos - The Hpos is build up from the layer parameters as this method recursively calls itself.
   * @param parentLimit - Don't search past this many unique parent elements
   * @param limit - When this method finds this many members in the return object array (return object[0]), it will return
   *   without searching further.  -1 is ignored.
   * @param parentCount - The number of unique parents found in this search
   * @param members - The accumulating metadata list.
   * @param uniques - An array for recording the unique values found in members.
   * @param metadataTags - The metadata elements that are being pulled from the cube cursor.
   * @returns Object[] - 0 = members list, 1 = uniques list, 2 = parent count.
   */
  private Object[] _accumulateMembers(int edge, int layer, int layerLimit, int[] hpos,int parentLimit,int limit,int parentCount,List members,List uniques,String[] metadataTags)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    // Found enough unique members, or searched enough parents.
    if ( (limit > -1 && uniques.size() >= limit) || (parentLimit > -1 && parentCount >= parentLimit))
    {
      return new Object[] {members,uniques,new Integer(parentCount)};
    }

    // Get the count of elements in this context.
    int count = m_cubeCursor.getSpecificDimensionCount(edge,hpos,layer);

    // At the target layer, collect members. Above it, descend into every child context.
    if (layer == layerLimit)
    {
      Object[] current = null;
      for (int i=0; i < count; i++)
      {
        // Uniqueness is judged on the "value" tag alone, compared with equals through a linear
        // indexOf. Members with a null value are never returned.
        Object val = m_cubeCursor.getSpecificDimValue(edge,hpos,layerLimit,i,"value");
        // If not unique, don't return it.
        // If unique, return it.
        if ( val == null || uniques.indexOf(val) > -1)
        {
          continue;
        }
        else
        {
          uniques.add(val);

          current = getArrayOfMetadataTypes(edge,hpos,layerLimit,i,metadataTags);
          members.add(current);
          // Stop inside the bottom loop as soon as the limit is met, so no extra member is added
          // past it.
          if (limit > -1 && uniques.size() >= limit)
            break;
        }
      }

      return new Object[] {members,uniques,new Integer(parentCount)};
    }
    else
    {
      // For any element on this layer,
      Object[] data = null;
      int pctr = parentCount;
      for (int i=0; i < count; i++)
      {
        // One hpos array is shared by the whole recursion. Each level overwrites its own index
        // before descending, so entries for deeper layers keep values from earlier branches.
        hpos[layer] = i;
        data = _accumulateMembers(edge,layer+1,layerLimit,hpos,parentLimit,limit,pctr,members,uniques,metadataTags);
        members = (List) data[0];
        uniques = (List) data[1];
        pctr = ((Integer) data[2]).intValue();
        // Each child context visited counts as one parent. The loop stops once parentLimit is
        // reached, unless parentLimit is -1.
        pctr++;
        if (parentLimit > -1 && pctr >= parentLimit)
        {
          break;
        }
      }

      return new Object[] {members,uniques,new Integer(pctr)};
    }
  }

  public boolean allSlicesFetched(int edge) throws EdgeOutOfRangeException
  {
    return true;
  }

  /**
   * Return the given metadata tags for this hpos in Object[].
   */
  protected Object[] getArrayOfMetadataTypes(int edge, int[] hpos, int layer, int i, String[] metadataTags)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    Object[] ret = new Object[metadataTags.length];
    for (int j=0; j < metadataTags.length; j++)
    {
      ret[j] = m_cubeCursor.getSpecificDimValue(edge,hpos,layer,i,metadataTags[j]);
    }

    return ret;
  }

  /**
   * Search the hierarchy depth-first for the member with the given value,
   * filling in hpos on the way. Returns null if not found.
   */
  private int[] _findMember(int ed, int layer, int lim, int[] hpos, String member) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    // At the target layer, members are searched by the "value" tag in direction 1. The found slice
    // is stored in hpos[lim].
    if (layer == lim)
    {
      int mem = m_cubeCursor.findMember(ed,hpos,lim,member,"value",1);
      if (mem == -1)
        return null;

      hpos[lim] = mem;
      return hpos;
    }

    int wid = m_cubeCursor.getSpecificDimensionCount(ed,hpos,layer);

    for (int i=0; i < wid; i++)
    {
      // The search is depth-first and the first match wins. hpos is changed in place even when
      // nothing is found.
      hpos[layer] = i;
      int[] nowBottom = _findMember(ed,layer+1,lim,hpos,member);
      if (nowBottom != null)
      {
        return nowBottom;
      }
    }

    return null;
  }

  public List getCorrespondingMemberMetadata(int edge, int layer, String[] members, String[] metadataTags, boolean shouldRun)
     throws LayerOutOfRangeException, EdgeOutOfRangeException
  {
    List objs = new ArrayList();

    // When shouldRun is false, the method does no lookup and returns an empty list.
    if (!shouldRun)
      return objs;

    if (members == null || metadataTags == null)
      return objs;

    String dimName = (String)m_cubeCursor.getDimensionMetadata(edge,layer,"dimName");
    boolean symmetric = !m_cubeCursor.isAsymmetric(dimName);

    // One entry is added per requested member, in order, with null when it is not found, so result
    // indexes match the members array.
    for (int i=0; i < members.length; i++)
    {
      if (symmetric)
      {
        // Symmetric hierarchies are searched directly in the given layer
        int[] hpos = new int[layer+1];
        int slice = -1;

        try {
          slice = m_cubeCursor.findMember(edge,hpos,layer,members[i],"value",1);
        } catch (SliceOutOfRangeException soore) {
          // Slice errors are rethrown as layer errors because this method does not declare
          // SliceOutOfRangeException.
          throw new LayerOutOfRangeException(soore.getMessage(),soore);
        }

        if (slice == -1)
          objs.add(null);
        else
        {
          try {
            objs.add(getArrayOfMetadataTypes(edge,hpos,layer,slice,metadataTags));
          } catch (SliceOutOfRangeException soore) {
            throw new LayerOutOfRangeException(soore.getMessage(),soore);
          }
        }
      }
      else
      {
        int[] hpos = new int[layer+1];
        int[] hit = null;
        try {
          // An asymmetric hierarchy is searched from layer 0 down, and the first matching context
          // is used.
          hit = _findMember(edge,0,layer,hpos,members[i]);
        } catch (SliceOutOfRangeException soore) {
          throw new LayerOutOfRangeException(soore.getMessage(),soore);
        }

        if (hit != null)
        {
          try {
            // hit is the same array as hpos, so hit[layer] is the slice found at the target layer.
            objs.add(getArrayOfMetadataTypes(edge,hpos,layer,hit[layer],metadataTags));
          } catch (SliceOutOfRangeException soore) {
            throw new LayerOutOfRangeException(soore.getMessage(),soore);
          }
        }
        else
          objs.add(null);
      }
    }

    return objs;
  }

  public List getCorrespondingMemberMetadata(String edgeLayer, String[] members, String[] metadataTags, boolean shouldRun)
    throws LayerOutOfRangeException
  {
    try {
      int[] edgeLayerInfo = m_cubeCursor.getEdgeAndLayerForName(edgeLayer);
      if (edgeLayerInfo == null)
        return new ArrayList();
      return getCorrespondingMemberMetadata(edgeLayerInfo[0], edgeLayerInfo[1], members, metadataTags, shouldRun);
    } catch (EdgeOutOfRangeException eoore) {
      throw new LayerOutOfRangeException(eoore.getMessage(),eoore);
    }
  }

  public List getUniqueDataValues(String edgeLayer,String[] members,
                                  int compress,int limit)
    throws SliceOutOfRangeException, LayerOutOfRangeException
  {
    return null;
  }

  /**
   * Return the same thing as {@link #getCorrespondingMemberMetadata getCorrespondingMemberMetadata} but
   * in vector form.  Note that this differs from the usual conventions of {@link #getUniqueMemberMetadata getUniqueMemberMetadata},
   * which returns a list of Object[]'s.
   */
  public Vector getCorrespondingMemberMetadataVector(int edge, int layer, String[] members, String[] metadataTags, boolean shouldRun)
     throws LayerOutOfRangeException, EdgeOutOfRangeException
  {
    // This mirrors the list version entry for entry, including null placeholders, but builds a
    // Vector.
    Vector objs = new Vector();

    if (!shouldRun)
      return objs;

    if (members == null || metadataTags == null)
      return objs;

    String dimName = (String)m_cubeCursor.getDimensionMetadata(edge,layer,"dimName");
    boolean symmetric = !m_cubeCursor.isAsymmetric(dimName);

    for (int i=0; i < members.length; i++)
    {
      if (symmetric)
      {
        // Symmetric hierarchies are searched directly in the given layer
        int[] hpos = new int[layer+1];
        int slice = -1;

        try {
          // Symmetric lookups search the given layer directly with a context whose higher layers
          // are at index 0.
          slice = m_cubeCursor.findMember(edge,hpos,layer,members[i],"value",1);
        } catch (SliceOutOfRangeException soore) {
          throw new LayerOutOfRangeException(soore.getMessage(),soore);
        }

        if (slice == -1)
          objs.addElement(null);
        else
        {
          try {
            objs.addElement(getArrayOfMetadataTypes(edge,hpos,layer,slice,metadataTags));
          } catch (SliceOutOfRangeException soore) {
            throw new LayerOutOfRangeException(soore.getMessage(),soore);
          }
        }
      }
      else
      {
        int[] hpos = new int[layer+1];
        int[] hit = null;
        try {
          // An asymmetric hierarchy is searched from layer 0 down, and the first matching context
          // is used.
          hit = _findMember(edge,0,layer,hpos,members[i]);
        } catch (SliceOutOfRangeException soore) {
          throw new LayerOutOfRangeException(soore.getMessage(),soore);
        }

        if (hit != null)
        {
          try {
            objs.addElement(getArrayOfMetadataTypes(edge,hpos,layer,hit[layer],metadataTags));
          } catch (SliceOutOfRangeException soore) {
            throw new LayerOutOfRangeException(soore.getMessage(),soore);
          }
        }
        else
          objs.addElement(null);
      }
    }

    return objs;
  }

  public Vector getCorrespondingMemberMetadataVector(String edgeLayer, String[] members, String[] metadataTags, boolean shouldRun)
    throws LayerOutOfRangeException
  {
    try {
      int[] edgeLayerInfo = m_cubeCursor.getEdgeAndLayerForName(edgeLayer);
      if (edgeLayerInfo == null)
        return new Vector();
      return getCorrespondingMemberMetadataVector(edgeLayerInfo[0], edgeLayerInfo[1], members, metadataTags, shouldRun);
    } catch (EdgeOutOfRangeException eoore) {
      throw new LayerOutOfRangeException(eoore.getMessage(),eoore);
    }
  }

  /**
   * Return the director.
   */
  public QueryDataDirector getDataDirector() { return m_dataDirector; }

  /**
   * No operation in QDA.
   */
  public boolean isFetched(long startSlice, long startLayer, long endSlice, long endLayer) 
  {
    return false;
  }

  /**
   * No operation in QDA.
   */
  public boolean forceFetch(long startSlice, long startLayer, long endSlice, long endLayer)
  {
    return true;
  }

  /**
   * Always returns 0 in QDA.
   */
  public int getSliceOutlineLayer(int slice, int edge) throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    return 0;
  }

  /**
   * No operations in QDA.
   */
  public boolean isFetched(int[] startHpos, int[] endHpos) throws SliceOutOfRangeException
  {
    return true;
  }

  /**
   * No operations in QDA.
   */
  public boolean forceFetch(int[] startHpos, int[] endHpos) throws SliceOutOfRangeException
  {
    return true;
  }

  public void release()
  {
    // A null cursor makes release a no-op.
    if (m_cubeCursor != null)
      m_cubeCursor.release();
  }

   /**
    * Returns an access to the cube cursor that was initialized with this DataAccess
    *
    * @return cubeCursor
    */
   public CubeCursor getCubeCursor() 
   {
      return m_cubeCursor;
   }

    /**
     *  Sets Value at given position in the cube
     */
    public boolean setValue(Object value, int row, int column, String datatype)
    throws ColumnOutOfRangeException, RowOutOfRangeException
    {
       return m_cubeCursor.setValue(value, row, column, datatype);
    }


  /**
   * Translates a view context to a cube context.  This
   * method is an identity.
   */
  protected int getCubeSlice(int edge, int slice)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return slice;
  }

  
  /**
   * Translates a view context to a cube context.  This
   * method is an identity.
   */
  protected int[] getCubeHPos(int edge, int[] hpos)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return hpos;
  }

  /**
   * Translates a view context to a cube context.  This
   * method is an identity.
   */
  protected int getCubeLayer(int edge, int layer)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return layer;
  }

  /**
   * Return the QDR overrides as a vector.
   */
  public Vector getQDRoverrideCollection()
  {
    Vector ret = new Vector();

    // The cursor's override collection is copied element by element into a new Vector, so changes
    // to the returned Vector do not reach the cursor's collection.
    for (Object all : m_cubeCursor.getQDRoverrideCollection())
      ret.addElement(all);

    return ret;
  }
  public void startGroupEdit() {
      m_cubeCursor.startGroupEdit();
  }

  public void endGroupEdit() {
      m_cubeCursor.endGroupEdit();
  }


  public boolean redoEdit() {
     return m_cubeCursor.redoEdit();
  }

  public boolean undoEdit() {
     return m_cubeCursor.undoEdit();
  }

  public boolean submitChanges() {
      // Changes are submitted with a null argument to the cursor.
      return m_cubeCursor.submitChanges(null);
  }
  public boolean dropChanges() {
      return m_cubeCursor.dropChanges();
  }

  public void setAutoSubmit(boolean autoSubmit) {
      m_cubeCursor.setAutoSubmit(autoSubmit);
  }

  public boolean isAutoSubmit() {
      return m_cubeCursor.isAutoSubmit();
  }
 }
