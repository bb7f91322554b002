package oracle.dss.dataSource.common;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * Utility class to deal with totals when finding the DPV.
 * <P>
 * The problem with totals is that they are stand alone cursors with respect to the detail cursors.  To iterate over 
 * the vertical slices of the grid, it is necessary to traverse the totals in order, and fill in the dimension position 
 * at the detail level with GetDimensionPoint() calls on the TotalCubeCursors.  The iterator finds the next detail 
 * column and sets up the detail cursor offset.  In order for this to happen, each total cursor maintains a cursor 
 * position.  The detail cursor maintains a position as well.
 *
 * It is concievable that the total cursor could have a hierarchy different from the core hierarchy at the level 
 * of the total, e.g. the [product->region->country] hierarchy:
 *
 *       total                       no total
 *         |                            |
 * [Beverages->Region->Country] [Dairy Products->Region->Country]
 *
 * If this happens, this iterator does not attempt to compare the layers of the totals.  The layering involved in 
 * this view of the hierarchy is of no significance.  One or more totals are being traversed in order, and when 
 * they are exhausted, control goes back to the detail cursor to iterate over that.  If vertical cluster 
 * ancestors were displayed, there might be totals interspersed throughout this view, but the algorithm would 
 * be basically the same.
 *
 */

public class TotalIterator implements Cloneable
{
  
    /**
     * The totals from the measure cursor.
     */
    protected TotalCursors m_totals = null;

    /**
     * The edge of interest.
     */
     protected int m_edge = -1;

    /**
     * The main cube cursor.
     */
     protected MainWithTotalCubeCursor m_main = null;
     
    /**
     * Array of cursors, used to iterate over hierarchy.
     */
     protected CubeCursor [] m_layerCursor = null;

    /**
     * Array of indices.
     */
     protected int [] m_layerIndex = null;

    /**
     * Flag indicating whether currently on a total or not.
     */
     protected boolean m_totalMode;

    /**
     * Total layer where we must stop within total mode to move forward.
     */
     protected int m_totalGoal = -1;

    /**
     * Total layer.  Changes when going into total mode and maybe when in total mode.
     */
     protected int m_totalLayer = -1;

    /**
     * Max layer to which this iterator will go, e.g. don't got below category level.
     */
     protected int m_maxLayer = -1;
     
    /**
     * The current slice.
     */
     protected int m_currentSlice;
  
    /**
     * Flag indicating light =1 or dark =-1 edge.
     */
     protected int m_increment = 1;
   
    /**
     * Table from a data offset to its incremental offset on an iteration.
     */
     protected transient Hashtable m_incrementTable = new Hashtable();

    /**
     * ELSKey table for isSymmetricTotalSlice() SliceLayers.
     */
     protected transient Hashtable m_slCache = new Hashtable();

    /**
     * ELSKey table for getSymmetricDimensionSpan() Integer results.
     */
     protected transient Hashtable m_symSpan = new Hashtable();

     /**
      * ELSKey table for _getSymmetricDataSlice() Integer results.
      */
     protected transient Hashtable m_symSlice = new Hashtable();

    /**
     * Table from a slice to its dimension span.
     */
     protected transient Hashtable m_spanTable = new Hashtable();

    /**
     * Pool of 10 ELSKeys.
     */
     protected transient ELSKey[] m_elsKeyPool = new ELSKey[10];

/**
 * Creates an empty totals iterator.
 *
 * @param edge the edge on which to traverse
 * @param maxlayer the maximum layer to traverse
 */
public TotalIterator(int edge, int maxlayer, TotalCursors totals, MainCubeCursor mainc,
    MainWithTotalCubeCursor mainwtotal) throws EdgeOutOfRangeException
{
  m_edge = edge;
  m_totals = totals;
  m_main = mainwtotal;
  // m_edge and m_totals must be set first, because _reset() reads both.
  _reset(mainc, maxlayer);
  setupCacheKeyPool();
}

/**
 * Sets up the ELSKey cache key pool.
 */
 protected void setupCacheKeyPool()
 {
  /* Pre-populate the key pool */
  for (int i = 0; i < m_elsKeyPool.length; i++)
    m_elsKeyPool[i] = new ELSKey();
 }

/**
 * Returns an ELSKey configured with the passed values.
 *
 * @param nEdge The target edge
 * @param nLayer The target layer
 * @param nSlice The target slice
 * @return The ELSKey configured with the passed values
 */
 protected ELSKey getELSCacheKeyFromPool(int nEdge, int nLayer, int nSlice)
 {
  // The borrowed slot is nulled because these lookups nest (span to total check to shifted slice
  // to span), so each caller needs its own key. Every exit path must hand the key back, or the
  // pool drains and each call allocates a key.
  for (int i = 0; i < m_elsKeyPool.length; i++)
  {
    if (m_elsKeyPool[i] != null)
    {
      ELSKey key = m_elsKeyPool[i];
      m_elsKeyPool[i] = null;
      key.setKeyValues(nEdge,nLayer,nSlice);
      return key;
    }
  }
  /* In the truly extraordinary case that the pool is exhausted
   * create a new one...JIC!
   */
  return new ELSKey(nEdge,nLayer,nSlice);
}

/**
 * Returns the passed ELSKey to the pool.
 *
 * @param key The key to return to the pool
 */
 protected void returnELSCacheKeyToPool(ELSKey key)
 {
  // Keys created outside the pool are taken too if a slot is free, so the pool refills after a
  // burst.
  if (key == null) return;
  for (int i = 0; i < m_elsKeyPool.length; i++)
  {
    if (m_elsKeyPool[i] == null)
    {
      m_elsKeyPool[i] = key;
      return;
    }
  }
  /* No room in the pool: the key is dropped */
 }

/**
 * Returns the number of dimension values in the data symmetric layer denoted by the passed layer.
 *
 * @param nEdge The target edge
 * @param nLayer The target layer
 * @return The number of dimension values in the data symmetric layer denoted by the passed layer
 */
 protected int getSymmetricDataDimCount(int nEdge, int nLayer)
   throws EdgeOutOfRangeException
 {
  return getDataCursor().getDimensionCount(nEdge, nLayer, 0);
 }

/**
 * Returns the large span of this layer and slice, or 1 for a total slice.
 *
 * @param nEdge The target edge
 * @param nLayer The target layer
 * @param nSlice The target slice
 * @return The large span of the passed layer and slice
 */
 protected int getSymmetricDimensionSpan(int nEdge, int nLayer, int nSlice)
   throws EdgeOutOfRangeException
 {
  if (isSymmetricTotalSlice(nEdge,nLayer,nSlice).isTotal())
    return 1;

  Integer res;
  int layerspan, subspan, l, emptydim, edgelayercount;
  layerspan = 1; subspan = 0; emptydim = 0;
  edgelayercount = getDataCursor().getLayerCount(nEdge);

  /* Quick optomization */
  if (nLayer == (edgelayercount-1))
    return 1;

  ELSKey elsK = null;
  Object cached = null;
  elsK = getELSCacheKeyFromPool(nEdge,nLayer,nSlice);
  if (CubeCursor.CACHEON)
  {
    /* See if we've already figured out what this is */
    cached = m_symSpan.get(elsK);
    if (cached != null)
    {
      /* WE HAVE A CACHE HIT */
      returnELSCacheKeyToPool(elsK);
      return ((Integer)cached).intValue();
    }
  }

  // Example: layers 0..2 with 2, 3 and 4 members and a total only at layer 2, nLayer 0. layerspan
  // is 3*4 = 12, and the layer-2 total adds one slice per layer-1 member, 3, giving a span of 15.
  // A total at nLayer+1 adds just 1, because the inner loop is then empty.
  for (l = nLayer+1; l < edgelayercount; l++)
  {
    // Slice 0 stands in for every slice, since in the symmetric layout each member of a layer has
    // the same child count.
    layerspan *= getSymmetricDataDimCount(nEdge, l);
    if (hasTotal(nEdge,l))
    {
      emptydim = 1;
      for (int j = l-1; j > nLayer; j--)
        emptydim *= getSymmetricDataDimCount(nEdge, j);
      subspan += emptydim;
    }
  }
  res = new Integer(layerspan + subspan);
  // A clone is stored because elsK goes back to the pool and is overwritten by the next borrow; a
  // pooled instance held as a table key would change its hash and equality in place.
  if (CubeCursor.CACHEON)
  {
    /* Cache away the result */
    CubeCursor.putCache(m_symSpan,elsK.clone(),res, m_main.getDataDirector());
  }
  returnELSCacheKeyToPool(elsK);
  return res.intValue();
}

/**
 * Returns the symmetric pos of the passed slice when jumping a total
 * at the passed layer.
 *
 * @param nEdge The target edge
 * @param nLayer The target layer
 * @param nSlice The target slice
 * @return The symmetric pos of the passed slice when jumping a total
 */
 private int getShiftedSlice(int nEdge, int nLayer, int nSlice)
   throws EdgeOutOfRangeException
 {
  int k = 0;
  int shiftedSlice = nSlice + 1;

  for (int l = nLayer-1; l >= 0; l--)
  {
    if (hasTotal(nEdge, l))
    {
      // For l == 0, l-1 is -1 and the divisor is the whole edge extent, so k is 0 for any slice
      // inside the edge.
      k = nSlice/getSymmetricLeftSpan(nEdge, l-1, 0);
      shiftedSlice = shiftedSlice - k;
    }
  }
  return shiftedSlice;
}
 
/**
 * Returns the the symmetric span of the left neighbour of the target slice.
 *
 * @param nEdge The target edge
 * @param nLayer The target layer
 * @param nSlice The target slice
 * @return The the symmetric span of the left neighbour of the target slice
 */
 private int getSymmetricLeftSpan(int nEdge, int nLayer, int nSlice)
   throws EdgeOutOfRangeException
 {
  int spLeft = 0;
  if (nLayer >= 0)
  {
    spLeft = getSymmetricDimensionSpan(nEdge, nLayer, nSlice);
  }
  else
  {
    /* No layer to the left, so return the extent of the whole edge */
    spLeft = m_main.getEdgeExtent(nEdge);
  }
  return spLeft;
}

/**
 * Method to determine if the passed slice is a total in symmetric mode or
 * not.
 * @param nEdge The target edge
 * @param nLayer The target layer
 * @param nSlice The target slice
 * @return The total's layer and slice, or a SliceLayer that is not a total
 */
 protected SliceLayer isSymmetricTotalSlice(int nEdge, int nLayer, int nSlice)
   throws EdgeOutOfRangeException
 {
  Object cached = null;
  int l, shiftedSlice, symmetricLeftSpan;
  SliceLayer sliceLayer;

  ELSKey elsK = null;
  elsK = getELSCacheKeyFromPool(nEdge,nLayer,nSlice);
  if (CubeCursor.CACHEON)
  {
    /* See if we've already figured out what this is */
    cached = m_slCache.get(elsK);
    if (cached != null)
    {
      /* WE HAVE A CACHE HIT */
      returnELSCacheKeyToPool(elsK);
      return (SliceLayer)cached;
    }
  }

  // Totals sit at the end of their parent's span, so slice s is a total at layer l when its
  // 1-based position, net of higher totals, is a multiple of the parent span. Example: 2 members
  // over 3 children with a total at layer 1 gives a span of 4, so slice 3 gives SliceLayer(1,0)
  // and slice 7 gives SliceLayer(1,1).
  for (l = 0; l <= nLayer; l++)
  {
    if (hasTotal(nEdge, l))
    {
      shiftedSlice = getShiftedSlice(nEdge,l,nSlice);
      symmetricLeftSpan = getSymmetricLeftSpan(nEdge,l-1,nSlice);
      if (shiftedSlice%symmetricLeftSpan == 0)
      {
        // The quotient minus one is the zero-based index of this total within its own total
        // cursor.
        sliceLayer = new SliceLayer(l, shiftedSlice/symmetricLeftSpan - 1);
        if (CubeCursor.CACHEON)
        {
          /* Cache away the result */
          CubeCursor.putCache(m_slCache,elsK.clone(),sliceLayer, m_main.getDataDirector());
        }
        returnELSCacheKeyToPool(elsK);
        return sliceLayer;
      }
    }
  }
  sliceLayer = new SliceLayer(-1,-1);
  if (CubeCursor.CACHEON)
  {
    /* Cache away the result */
    CubeCursor.putCache(m_slCache,elsK.clone(),sliceLayer,m_main.getDataDirector());
  }
  returnELSCacheKeyToPool(elsK);
  return sliceLayer;
}

/**
 * Returns the real data slice associated with the passed pos
 *
 * @param nEdge The target edge
 * @param nLayer The target layer
 * @param nSlice The target slice
 * @return The real data slice associated with the passed pos
 */
  protected int _getSymmetricDataSlice(int nEdge, int nLayer, int nSlice)
    throws EdgeOutOfRangeException
{
  Object cached = null;
  int l, shiftedSlice, symmetricLeftSpan, edgeCombos;
  int edgelayercount, realSlice;
  edgeCombos = 0;
  realSlice = nSlice;

  ELSKey elsK = null;
  elsK = getELSCacheKeyFromPool(nEdge,nLayer,nSlice);
  if (CubeCursor.CACHEON)
  {
    /* See if we've already figured out what this is */
    cached = m_symSlice.get(elsK);
    if (cached != null)
    {
      /* WE HAVE A CACHE HIT */
      returnELSCacheKeyToPool(elsK);
      return ((Integer)cached).intValue();
    }
  }

  edgelayercount = getDataCursor().getLayerCount(nEdge);
  // Worked example with the layout above: slice 5 has one full span of 4 before it, so one total
  // is skipped and data slice 4 results. Slices 0..2 map to 0..2, slice 3 is a total, and slices
  // 4..6 map to 3..5.
  for (l = 1; l < edgelayercount; l++)
  {
    if (hasTotal(nEdge, l))
    {
      /* This is a full symmetric span */
      symmetricLeftSpan = getSymmetricLeftSpan(nEdge,l-1,0);
      shiftedSlice = (realSlice + 1)/symmetricLeftSpan;
      edgeCombos = edgeCombos + shiftedSlice;
      realSlice = realSlice - shiftedSlice;
    }
  }

  /* Skip the total slices in front of this one */
  Integer result = new Integer(nSlice - edgeCombos);
  if (CubeCursor.CACHEON)
  {
    /* Cache away the result */
    CubeCursor.putCache(m_symSlice,elsK.clone(),result,m_main.getDataDirector());
  }
  returnELSCacheKeyToPool(elsK);

  return result.intValue();
}

/**
 * Returns the symmetric index from the passed slice and layer.
 *
 * @param nEdge The target edge
 * @param nLayer The target layer
 * @param nSlice The target slice
 * @return The symmetric index from the passed slice and layer
 */
  private int _getSymmetricDimensionStartIndex(int nEdge, int nLayer, int nSlice)
    throws EdgeOutOfRangeException
{
  // If this is a total slice in symmetric mode, the start index equals
  // the current slice just as it would in asymmetric mode.
  //
  if (isSymmetricTotalSlice(nEdge,nLayer,nSlice).isTotal())
    return nSlice;

  int startIndex = 0;
  int symmetricDimensionSpan = 0;
  int totalsBefore = 0;
  // totalsBefore counts the totals of this layer that come before the slice. They are taken out before
  // rounding down to a span boundary and added back after.
  if (hasTotal(nEdge,nLayer))
  {
    totalsBefore = nSlice/getSymmetricLeftSpan(nEdge,
      nLayer-1,nSlice);
    startIndex = totalsBefore;
  }
  symmetricDimensionSpan = getSymmetricDimensionSpan(nEdge,nLayer,nSlice);
  /* Integer division: rounds down to the start of the span */
  startIndex += ((nSlice - totalsBefore)/symmetricDimensionSpan*symmetricDimensionSpan);
  return startIndex;
}

/**
 * Checks whether the passed layer on the passed edge has a total.
 */
protected boolean hasTotal(int nEdge, int nLayer)
{
  // A null cursor from m_totals means the layer has no total, the same rule as the null slots in
  // m_layerCursor.
  return m_totals.get(nEdge,nLayer) != null;
}

/**
 * (Re)sets the iterator in preparation for an edge traversal.
 *
 * @param maxlayer
 *            the maximum raw hierarchy layer index for which the traversal
 *            will occur
 */
public void reset(int maxlayer) throws EdgeOutOfRangeException
{
  _reset(getDataCursor(), maxlayer);
}

/**
 * (Re)sets the iterator in preparation for an edge traversal.
 *
 * @param maincube
 *            the main cube cursor being iterated over
 * @param maxlayer
 *            the maximum raw hierarchy layer index for which the traversal
 *            will occur
 */
private void _reset(MainCubeCursor maincube, int maxlayer) throws EdgeOutOfRangeException
{
  int edgeLayerCount = maincube.getLayerCount(m_edge);

  // A maxlayer above the last layer keeps the light step of one slice. A smaller maxlayer makes
  // the edge dark, and slots exist only for layers 0..maxlayer.
  if (maxlayer < edgeLayerCount)
  {
    /* Going up a layer */
    m_increment = -1;
    edgeLayerCount = maxlayer+1;
  }
  else
  {
    /* Moving normally */
    m_increment = 1;
  }

  m_currentSlice = 0;
  // Both caches are keyed without m_maxLayer, so they are only valid for one maxlayer and are
  // rebuilt on every reset.
  m_incrementTable = new Hashtable();
  m_spanTable = new Hashtable();

  m_maxLayer = maxlayer;
  m_layerCursor = new CubeCursor[edgeLayerCount + 1];
  m_layerIndex = new int[edgeLayerCount + 1];

  /* For totals */
  for (int i = 0; i < edgeLayerCount; i++)
  {
    /* set up cursors for total levels */
    TotalCubeCursor tc = m_totals.get(m_edge, i);
    m_layerCursor[i] = tc;
    m_layerIndex[i] = -1;
  }
  /* Always the last cursor */
  m_layerCursor[m_layerCursor.length - 1] = maincube;
  m_layerIndex[m_layerIndex.length - 1] = 0;

  /* State */
  m_totalMode = false;
  m_totalGoal = -1;
  m_totalLayer = -1;
}

/**
 * Returns what layer we're in if m_totalMode, else undefined
 */
 public int getTotalLayer()
 {
  return m_totalLayer;
 }

 /**
  * Overriden clone method from Object.
  *
  * @return a copy of this TotalIterator.
  */
  public Object clone() throws CloneNotSupportedException
{
  return (TotalIterator) super.clone();
}

/**
 * Returns true if <var>hpos</var> is equal to the current horizontal 
 * position down to layer <var>layer</var>.  Note that this does not mean that they are 
 * equal when branching to a different hierarchy!  The assumption here is that they will 
 * be equal!
 *
 * @param hpos
 *            the horizontal position to compare
 * @param layer
 *            the highest layer at which to compare
 */
private boolean _equals(int[] hpos, int layer) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  int[] currentPos = getHPos();
  for (int i = 0; i <= layer; i++)
  {
    if (hpos[i] != currentPos[i])
    {
      return false;
    }
  }
  return true;
}

/**
 * Returns true if <var>hpos</var> is less than the current 
 * horizontal position down to layer <var>layer</var>.  Note that this does not mean that they 
 * are less when branching to a different hierarchy!
 *
 * @param hpos
 *            the horizontal position to compare
 * @param layer
 *            the highest layer at which to compare
 */
private boolean _lessThan(int[] hpos, int layer) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  int[] currentPos = getHPos();
  for (int i = 0; i <= layer; i++)
  {
    if (hpos[i] < currentPos[i])
    {
      return true;
    }
    else if (hpos[i] > currentPos[i])
    {
      return false;
    }
  }
  return false;
}
 
/**
 * Returns the layer count per the data cursor.
 */
 private int getLayerCount() throws EdgeOutOfRangeException
 {
  return getDataCursor().getLayerCount(m_edge);
 }
 
/**
 * Returns true if at the requested position.
 */
 public boolean gotoHPos(int[] hpos, int layer) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
 {
  int nLayer = getLayerCount();
  boolean asymmetric;
  if (layer == -1)
    layer = nLayer - 1;
  // Any value other than -1 from isLayerAsymmetric() selects direct slice arithmetic instead of
  // walking the iterator.
  asymmetric = (getDataCursor().isLayerAsymmetric(m_edge,nLayer-1) != -1) ? true : false;
  if (asymmetric)
  {
    /* To symmetric slice */
    int slice = 0;

    for (int i = 0; i < hpos.length; i++)
    {
      if (i <= layer && hpos[i] != -1)
      {
        // Entries of -1, as getHPos() returns below a total, add nothing. Example: hpos {1,2} with
        // a layer-0 span of 4 gives slice 1*4 + 2*1 = 6.
        slice += (hpos[i] * getSymmetricDimensionSpan(m_edge,i,hpos[i]));
      }
    }
    /* Now that we have it, set the slice */
    goToSlice(layer, slice);
    return true;
  }

  // The walk only moves forward, so a target behind the current position, or a different layer,
  // needs a fresh start.
  if ((layer != m_maxLayer) || _lessThan(hpos,layer))
  {
    reset(layer);
  }
  int edgeExtent = m_main.getEdgeExtent(m_edge);
  while ((!_equals(hpos,layer)) && (!atEnd())) 
  {
    increment();
  }
  // Stopping at the end does not mean a match, so the match is checked again.
  if (atEnd())
    return _equals(hpos, layer);
  return true;
 }

/**
 * Goes to the specified slice.
 *
 * @param layer
 *            the layer at which to position, or -1 for the last layer
 * @param slice
 *            the new slice number. This slice number assumes no hierarchy
 *            abstractions! It is simply viewed as a sequential slice stream!
 */
public void goToSlice(int layer, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  int nLayer = getLayerCount();

  if (layer == -1)
    layer = nLayer - 1;
  boolean asymmetric = (getDataCursor().isLayerAsymmetric(m_edge,nLayer-1) != -1) ? true : false;
  if (asymmetric)
  {
    /* Position directly on the slice */
    m_currentSlice = slice;
    SliceLayer symmetricTotalSlice = isSymmetricTotalSlice(m_edge,layer,slice);
    if (!symmetricTotalSlice.isTotal())
    {
      m_totalMode = false;
      m_totalLayer = m_layerCursor.length - 1;
      // Detail slices map straight to a data offset on the main cursor.
      m_layerIndex[m_totalLayer] = _getSymmetricDataSlice(m_edge,nLayer-1,slice);
    }
    else
    {
      m_totalMode = true;
      m_totalLayer = symmetricTotalSlice.getLayer();
      m_layerIndex[m_totalLayer] = symmetricTotalSlice.getSlice();
    }
    return;
  }
  
  // don't lose resets
  //
  // The problem here is that the slice and the layer are not
  // synonymous!  All the layering must be traversed, including totals,
  // in order for the slice count to be correct!  This means that there
  // have to be at least NLayers slices to move down the stack as quickly
  // as possible.  This is quite slow, and should be avoided whenever possible.
  //
  if ((slice < getSlice()) || (layer != m_maxLayer))
  {
    reset(layer);
  }

  // note that getSlice() changes as we increment
  //
  while (getSlice() + _innerIndexIncrement() <= slice)
  {
    increment();
  }
}

/**
 * Steps to the next slice.
 */
public void increment() throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  if (atEnd())
  {
    return;
  }
  m_currentSlice += _innerIndexIncrement();
  _increment();
}

/**
 * The offset to the next data value in the main edge.
 */
private int _innerIndexIncrement() throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  // Short circuit: If we're at a total, there's only one slice
  // per total!
  //
  if (m_totalMode)
  {
    return 1;
  }

  // checking for light edge case
  //
  if (m_increment == 1)
  {
    // On a dark edge the step is the span at m_maxLayer for the current data offset, cached by
    // that offset alone.
    return 1;
  }

  // otherwise we must take the dimension span into account so that
  // we move ahead as many slices as needed
  //
  // Do getDimensionSpan before the index is incremented, and
  // then increment the datavalues index by this amount to get
  // to the next category value.

  
  // Set up the Integer retrieval key
  //
  Integer offset = new Integer(m_layerIndex[m_layerCursor.length-1]);
  Integer cached = (Integer)m_incrementTable.get(offset);
  if (cached != null)
  {
    // cache hit
    return cached.intValue();
  }
  int increment = getDimensionSpan(m_edge, m_maxLayer,
                                   m_layerIndex[m_layerCursor.length-1]);
                                   
  // cache post
  //
  CubeCursor.putCache(m_incrementTable, offset, new Integer(increment), m_main.getDataDirector());
  return increment;
}

/**
 * Returns the number of slices covered by the specified layer at the current slice.
 */
public int getDimensionSpan(int edge, int layer) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  if (getDataCursor().isLayerAsymmetric(m_edge,getLayerCount()-1) != -1)
  {
    return getSymmetricDimensionSpan(m_edge, layer, getSlice());
  }

  if (m_totalMode)
  {
    return 1;
  }

  // not sure if this caching is really increasing performance, since
  // the cursor does caching internally
  //
  String key = _spanKey(edge, layer, getSlice());
  Integer cached = (Integer)m_spanTable.get(key);
  if (cached != null)
  {
    // cache hit
    //
    return cached.intValue();
  }
  else
  {
    int result = getDimensionSpan(edge, layer,
      m_layerIndex[m_layerIndex.length-1]);

    // cache post
    //
    CubeCursor.putCache(m_spanTable,key,new Integer(result),m_main.getDataDirector());
    return result;
  }
}
 
/**
 * Returns the number of slices covered by the specified layer and slice,
 * counting the total slices below that layer.
 *
 * @param edge the edge
 * @param layer the layer at which the dimension span should be computed
 * @param index the current subcursor slice position within the category hierarchy
 */
 private int getDimensionSpan(int edge, int layer, int index) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
 {
  CubeCursor cc = getDataCursor();
  int depth, span, totalLayerCount;
  int[] context;

  depth = cc.getDimensionDepth(edge, index);
  // A position whose depth ends at this layer has nothing below it, so it covers one slice.
  if (depth == (layer + 1))
  {
    // dimension span is 1
    //
    return 1;
  }

  // always use the span of the main edge, rather than emulate totals;
  // this does not try to abstract away total slices if they exist at
  // levels below the specified level.
  //
  span = cc.getDimensionSpan(edge, layer, index);
  // _accumulateTotals() overwrites entries of this context array while counting.
  context = cc.getContextFromAbsolute(edge, depth - 1, index);

  // Add one for the total, since iterating across the grid means
  // visiting the total, then the subchildren below it.
  //
  if (hasTotal(edge,layer + 1))
  {
    // the +1 is for the total layer at layer+1
    //
    span += 1;
  }

  totalLayerCount = _accumulateTotals(edge, layer + 1, context, cc);
  return (span + totalLayerCount);
}

/**
 * Returns the start index for which an asymmetric VC start (slice) implies
 * at level nLayer.
 */
public int getDimensionSpanStartIndex(int nEdge, int nLayer, int nSlice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  if (getDataCursor().isLayerAsymmetric(m_edge,getLayerCount()-1) != -1)
  {
    return _getSymmetricDimensionStartIndex(nEdge,nLayer,nSlice);
  }

  int slice = getSlice();

  // Short circuit: If we're at a total, there's only one slice
  // per total!
  //
  if (m_totalMode)
  {
    return slice;
  }
  
  int s, index, inc;
  index = 0;
  s = 0;

  // Walk it down
  //
  while (s <= slice)
  {
    // SIDEEFFECT
    goToSlice(nLayer, s);
    inc = getDimensionSpan(nEdge, nLayer);
    index = s;
    s += inc;
  }
  return index;
}

/**
 * Returns the current horizontal position at the layer.
 */
public int[] getHPos() throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  // The position is read from the data cursor at the current data offset.

  CubeCursor cc = getDataCursor();
  int[] context = cc.getContextFromAbsolute(m_edge, cc.getLayerCount(m_edge)-1, m_layerIndex[m_layerCursor.length - 1]);
  // The data offset has not yet moved past the last detail in total mode, so the context is that
  // detail's.
  if (m_totalMode)
  {
    // Increase the context, then fill with -1
    //
    context[m_totalLayer]++;
    for (int i = m_totalLayer+1; i <= m_maxLayer; i++)
    {
      // Layers below the total are set to -1, which gotoHPos() skips when it sums the slice.
      context[i] = -1;
    }
    return context;
  }
  else
  {
    // use the indices in the main cursor
    //
    return context;
  }
}

/**
 * Returns the key into the span table.
 */
private String _spanKey(int edge, int layer, int slice)
{
  // Multi-part key: edge, layer and the position of the current slice.
  //
  StringBuffer key = new StringBuffer();
  key.append(edge);key.append(',');key.append(layer);key.append(',');key.append(slice);
  return key.toString();
}

/**
 * Accumulates the total slices from layer at context along direction.
 */
private int _accumulateTotals(int edge, int layer, int[] context, CubeCursor cc) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  // The last layer has no children, which ends the recursion with no totals.
  if (layer == (cc.getLayerCount(edge) - 1))
  {
    return 0;
  }

  int n = 0;
  int layerSize = cc.getSpecificDimensionCount(edge, context, layer);
  for (int i = 0; i < layerSize; i++)
  {
    // The shared context is rewritten per member so the deeper count sees this member as its
    // parent.
    context[layer] = i;

    // count the total, and accumulate the sum of any based on it
    //
    if (hasTotal(edge,layer + 1))
    {
      n += 1 + _accumulateTotals(edge, layer + 1, context, cc);
    }
    else
    {
      n += _accumulateTotals(edge, layer + 1, context, cc);
    }
  }
  return n;
}

/**
 * Internal method to move to the next position.
 */
private void _increment() throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  // The main cursor stays on the last detail during total mode. It only advances once the walk up
  // the total layers reaches m_totalGoal.
  if (!m_totalMode)
  {
    int lastIndex = m_layerCursor.length - 1;
    int incr = m_layerCursor[lastIndex].getDimensionSpan(m_edge, m_maxLayer, m_layerIndex[lastIndex]);

    // Check edgespace first
    //
    if (m_layerCursor[lastIndex].getEdgeExtent(m_edge) <= (m_layerIndex[lastIndex] + incr))
    {
      // Throw us into total processing
      //
      m_totalMode = true;
      m_totalGoal = 0;
      m_totalLayer = lastIndex;
      // The recursion runs the first total-mode step at once, so one increment call always yields
      // exactly one slice.
      _increment();
      return;
    }
    else
    {
      // Check for hier split
      //
      int split = new Tuple(m_layerCursor[lastIndex], m_layerIndex[lastIndex]).differentUpToLayer(new Tuple(m_layerCursor[lastIndex], (m_layerIndex[lastIndex] + incr)), lastIndex - 2);
      if (split == -1)
      {
        // No split
        //
        m_layerIndex[lastIndex] = m_layerIndex[lastIndex] + incr;
        return;
      }
      // go into total mode and walk up to the layer after the split
      //
      m_totalMode = true;
      m_totalGoal = split + 1;
      m_totalLayer = lastIndex;
      _increment();
      return;
    }
  }
  // else totalmode
  //
  if (m_totalLayer - 1 < m_totalGoal)
  {
    // we've hit the target layer.  Set the main cursor to the next
    // position and get out of total mode.
    //
    int lastLayer = m_layerIndex.length - 1;
    int incr = m_layerCursor[lastLayer].getDimensionSpan(m_edge, m_maxLayer, m_layerIndex[lastLayer]);
    m_layerIndex[lastLayer] += incr;
    m_totalMode = false;
    m_totalGoal = -1;
    m_totalLayer = -1;
    return;
  }

  // Reached only when total mode was entered with a negative goal, as goToSlice() leaves it.
  // Otherwise the check above already fires once m_totalLayer is 0.
  if (m_totalLayer - 1 < 0)
  {
    throw new RuntimeException("INCREMENT ASSERTION: TOTALLAYER WANTS TO BE NEGATIVE!");
  }
  else
  {
    m_totalLayer--;
    // A null slot means that layer has no total cursor. The walk skips it without emitting a
    // slice, so a single call may climb several layers.
    if (m_layerCursor[m_totalLayer] == null)
    {
      // no total at this layer, keep moving up
      //
      _increment();
      return;
    }
    else
    {
      // Total indices start at -1 in _reset(), so the first total reached on a layer gets index 0.
      m_layerIndex[m_totalLayer]++;
      return;
    }
  }
}

/**
 * Returns true if the next step would reach or pass the extent of the edge.
 */
private boolean atEnd() throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
{
  // This is true when the next step would leave the edge, so increment() is a no-op on the last
  // slice and walks stop there.
  return m_currentSlice + _innerIndexIncrement() >= m_main.getEdgeExtent(m_edge);
}

/**
 * Returns the layer at which this iterator is working.
 */
public int getLayer()
{
  return m_maxLayer;
}

/**
 * Returns the data value index offset at which this iterator is working.
 */
public int getDataOffset()
{
  return m_layerIndex[m_layerCursor.length - 1];
}

/**
 * Returns the data cursor being used.
 */
public MainCubeCursor getDataCursor()
{
  return (MainCubeCursor) m_layerCursor[m_layerCursor.length - 1];
}

/**
 * Returns the current cursor based on total state
 */
 public CubeCursor getCurrentCursor()
 {
  if (m_totalMode)
    return m_layerCursor[m_totalLayer];
  else
    return getDataCursor();
 }

/**
 * Returns the current cursor slice based on total state
 */
 public int getCurrentCursorSlice()
 {
  if (m_totalMode)
    return m_layerIndex[m_totalLayer];
  else
    return getDataOffset();
 }
 
/**
 * Returns the current slice index.
 */
public int getSlice()
{
  return m_currentSlice;
}

private class Tuple
{
  protected Vector m_members = new Vector();

  /**
   * Builds the tuple from the dimension values at the passed index.
   */
  public Tuple(CubeCursor cursor, int index) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    int layercount = cursor.getDimensionDepth(m_edge, index);
    for (int i = 0; i < layercount; i++)
    {
      Object metaValue = cursor.getDimensionValueMetadata(m_edge, i, index, "value");
      // Null values are kept as null members, so the member count always equals the dimension
      // depth.
      String value = metaValue == null ? null : metaValue.toString();
      m_members.addElement(value);
    }
  }

  /**
   * Returns the number of members in this tuple.
   */
  public int getMemberCount()
  {
    return m_members.size();
  }

  /**
   * Returns the member at the specified index in this tuple.
   */
  public String getMember(int index)
  {
    if (index < m_members.size())
    {
      return (String) m_members.elementAt(index);
    }
    return null;
  }

  /**
   * Returns the first layer, up to the passed layer, at which this tuple differs
   * from another, or layer + 1 if they do not differ there.
   * <P>
   * 0 is returned if the other tuple is null or has a different member count.
   */
  public int differentUpToLayer(Tuple tuple, int layer)
  {
    if (tuple == null)
    {
      return 0;
    }
    if (tuple.getMemberCount() != this.getMemberCount())
    {
      return 0;
    }
    int result = layer + 1;  // default return value
    for (int i = layer; i >= 0; i--)
    {
      String one = this.getMember(i);
      String two = tuple.getMember(i);
      // Two null members count as equal, while a null against a value counts as different.
      if ((one != null) || (two != null))
      {
        if (one == null)
        {
          if (i < result)
            result = i;
        }
        else if (!one.equals(two))
        {
          if (i < result)
            result = i;
        }
      }

    }
    if (result <= layer + 1)
      return result;
    return -1;
  }
}

protected class SliceLayer
{
  private int m_layer = -1;
  private int m_slice = -1;
  public SliceLayer(int layer, int slice)
  {
    m_layer = layer;
    m_slice = slice;
  }
  public int getLayer()
  { return m_layer; }
  public int getSlice()
  { return m_slice; }
  /**
   * Only the slice field marks a total; the not-a-total marker is (-1,-1).
   */
  public boolean isTotal()
  { return m_slice != -1; }
}
  
protected class ELSKey
{
  protected int m_edge = -1;
  protected int m_layer = -1;
  protected int m_slice = -1;
  public ELSKey()
  { }
  public ELSKey(int nEdge, int nLayer, int nSlice)
  { this(); setKeyValues(nEdge,nLayer,nSlice); }
  public void setKeyValues(int nEdge, int nLayer, int nSlice)
  {
    m_edge = nEdge;
    m_layer = nLayer;
    m_slice = nSlice;
  }
  public Object clone()
  {
    return new ELSKey(m_edge, m_layer, m_slice);
  }
  public boolean equals(Object o)
  {
    if (o instanceof ELSKey)
    {
      ELSKey key = (ELSKey)o;
      return (m_edge == key.m_edge && m_layer == key.m_layer && m_slice == key.m_slice);
    }
    else
      return false;
  }
  /**
   * This agrees with equals(). Because the fields are mutable, a key must not change while it is
   * stored in a table.
   */
  public int hashCode()
  { return m_edge + m_layer + m_slice; }
}
}
