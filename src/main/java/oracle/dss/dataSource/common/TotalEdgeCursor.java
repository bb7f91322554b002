package oracle.dss.dataSource.common;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/** An EdgeCursor wrapper for including totals and subtotals.
  An EdgeCursor that includes at least one TotalCubeCursor - used only when the query includes Totals in the EdgeSpec. It
 behaves like a regular EdgeCursor except that it uses TotalIterator to allow it to handle results data outside the ordinal
 bounds of the data cube (for totals results).
 
 @see oracle.dss.dataSource.common.MainWithTotalCubeCursor
 @see oracle.dss.dataSource.common.TotalCubeCursor
 @see oracle.dss.dataSource.common.MainCubeCursor
 @see oracle.dss.dataSource.common.TotalIterator
 */
public class TotalEdgeCursor extends EdgeCursor {
		/** Constructor
	 @param id  EdgeCursor axis
	 @param cubeCursor  CubeCursor context for this edge
	 @param cursorInt CursorInterface implementation for this edge
	*/
	public TotalEdgeCursor(int id, MainWithTotalCubeCursor cubeCursor, CursorInterface cursorInt) {
		super(id, cubeCursor, cursorInt);

		// This runs after super(...) returns, when the field initializers have already created the
		// pool arrays. Each pool starts with ten ready keys.
		setupThisCacheKeyPool();
	}

	protected void setupThisCacheKeyPool() {
		for (int i =0; i < m_indexKeyPool.length; i++)
			m_indexKeyPool[i] = new IndexKey();
		
		for (int i =0; i < m_depthKeyPool.length; i++)
			m_depthKeyPool[i] = new DepthKey();
		
		for (int i =0; i < m_uniquehPosKeyPool.length; i++)
			m_uniquehPosKeyPool[i] = new UniquehPosCacheKey();
	}
	
	/**
	 * Hands out the first free pooled key, clearing its slot so nothing else can take it. Once all
	 * ten slots are empty, a new key is allocated, so a caller always gets a key. Callers should
	 * hand it back through returnIndexCacheKeyToPool on every exit path, or the pool drains and
	 * every lookup allocates.
	 */
	protected IndexKey getIndexCacheKeyFromPool(int index) {
		IndexKey ikey;
		
		for (int i =0; i < m_indexKeyPool.length; i++) {
			if (m_indexKeyPool[i] != null) {
				ikey = m_indexKeyPool[i];
				m_indexKeyPool[i] = null;
				ikey.setKeyValues(index);
				return ikey;
			}
		}
		
		ikey = new IndexKey(index);		
		return ikey;
	}
	
	/**
	 * Puts a key in the first empty slot. When the pool is already full, the key is simply
	 * dropped. Null is ignored.
	 */
	protected void returnIndexCacheKeyToPool(IndexKey ikey) {
		
		if (ikey == null)
			return;
		
		for (int i =0; i < m_indexKeyPool.length; i++) {
			if (m_indexKeyPool[i] == null) {
				m_indexKeyPool[i] = ikey;
				break;
			}
		}
		// If we don't find a free key, its OK, GC will eventually get it
	}
	
	
	protected DepthKey getDepthCacheKeyFromPool(int depth, int index) {
		DepthKey dkey;
		
		for (int i =0; i < m_depthKeyPool.length; i++) {
			if (m_depthKeyPool[i] != null) {
				dkey = m_depthKeyPool[i];
				m_depthKeyPool[i] = null;
				dkey.setKeyValues(depth, index);
				return dkey;
			}
		}
		
		dkey = new DepthKey(depth, index);		
		return dkey;		
	}
	
	protected void returnDepthCacheKeyToPool(DepthKey dkey) {
		
		if (dkey == null)
			return;
		
		for (int i =0; i < m_depthKeyPool.length; i++) {
			if (m_depthKeyPool[i] == null) {
				m_depthKeyPool[i] = dkey;
				break;
			}
		}
		// If we don't find a free key, its OK, GC will eventually get it
	}

	protected UniquehPosCacheKey getUniquehPosCacheKeyFromPool(int[] hPos, int memberLayer) {
		UniquehPosCacheKey ukey;
		
		for (int i =0; i < m_uniquehPosKeyPool.length; i++) {
			if (m_uniquehPosKeyPool[i] != null) {
				ukey = m_uniquehPosKeyPool[i];
				m_uniquehPosKeyPool[i] = null;
				ukey.setKeyValues(hPos, memberLayer);
				return ukey;
			}
		}
		
		ukey = new UniquehPosCacheKey(hPos, memberLayer);		
		return ukey;		
	}
	
	protected void returnUniquehPosCacheKeyToPool(UniquehPosCacheKey ukey) {
		
		if (ukey == null)
			return;
		
		for (int i =0; i < m_uniquehPosKeyPool.length; i++) {
			if (m_uniquehPosKeyPool[i] == null) {
				m_uniquehPosKeyPool[i] = ukey;
				break;
			}
		}
		// If we don't find a free key, its OK, GC will eventually get it
	}
		
	
	
	
	
	
	/** Cached slice data from all MainCubeCursors plus TotalCubeCursors for each layer */
	protected transient Hashtable m_totalSliceCache;
	/** Cached dimension span data */
	protected transient Hashtable m_totalSpanCache;
	/** Cached dimension span start index data */
	protected transient Hashtable m_totalSpanStartCache;
	/** Cached member depth */
	protected transient Hashtable m_totalMemberDepthCache;
	/** Cached dimension depth */
	protected transient Hashtable m_totalDepthCache;
	/** Cached member start layer data */
	protected transient Hashtable m_totalMemberStartCache;
	/** Cached sibling count data */
	protected transient Hashtable m_totalSiblingCountCache;
	/** Cached context data (hPos conversion) */
	protected transient Hashtable m_totalContextCache;
	/** Cached context data (hPos conversion) */
	protected transient Hashtable m_totalSliceContextCache;
	/** Cached dimension values data */
	protected transient Hashtable m_totalhPosCache;
	
	/**
	 * Each pool holds at most ten idle keys. Extra keys made while the pool is empty are dropped
	 * on return.
	 */
	protected transient IndexKey[] m_indexKeyPool = new IndexKey[10];
	protected transient DepthKey[] m_depthKeyPool = new DepthKey[10];
	protected transient UniquehPosCacheKey[] m_uniquehPosKeyPool = new UniquehPosCacheKey[10];
	
	{ // Initialize transient caches
		m_totalSliceCache = new Hashtable();
		m_totalSpanCache = new Hashtable();
		m_totalSpanStartCache = new Hashtable();
		m_totalMemberDepthCache = new Hashtable();
		m_totalDepthCache = new Hashtable();
		m_totalMemberStartCache = new Hashtable();
		m_totalSiblingCountCache = new Hashtable();
		m_totalContextCache = new Hashtable();
		m_totalSliceContextCache = new Hashtable();
		m_totalhPosCache = new Hashtable();
	}

	/** Gets the cursor iterator context 
	 @return cursor iterator context
	*/	
	protected MainWithTotalCubeCursor getCubeCursor() {
		return (MainWithTotalCubeCursor)super.m_cubeCursor;
	}

	/** TotalIterators for each extent of this edge, created on demand */
	protected TotalIterator[] m_ti;


	/** Gets the TotalIterator for an extent. Note that if this extent has one or more edges, those edges are irrelevant.
	 @param depth  extent
	 @return TotalIterator for the requested extent
	*/
	protected TotalIterator getTotalIterator(int depth) {
		// The array is sized once from getDepth(). initExtent discards it so that the next call
		// sizes it again. A depth at or beyond that size throws ArrayIndexOutOfBoundsException.
		if (m_ti == null)
			// super.getDepth() should return the correct depth for this edge cursor based on the EdgeSpec for this
			// edge and the hosting cube cursor depth count
			m_ti = new TotalIterator[super.getDepth()];
		// Each depth gets its iterator on first use, which is then reused. The checked
		// EdgeOutOfRangeException is rethrown as a runtime QueryRuntimeException.
		if (m_ti[depth] == null) {
			try {
				m_ti[depth] = new TotalIterator(getId(), depth, getCubeCursor().getTotalCursors(), getCubeCursor().getMainCursor(),
												getCubeCursor());
			} catch (EdgeOutOfRangeException e) {
				throw new QueryRuntimeException(e.getMessage(), e);
			}
		}
		return m_ti[depth];
	}
	
		/** Gets Member depth (required when padded members are in use).
		<p>
		This is the number of layers this member includes.
		
		@param depth  extent
		@param index member index
		@return member depth (one except for padded members)
		@throws SliceOutOfRangeException
		@throws LayerOutOfRangeException
		@throws EdgeOutOfRangeException
		*/
		public int getMemberDepth(int depth, int index) throws 
														SliceOutOfRangeException,
														LayerOutOfRangeException,
														EdgeOutOfRangeException {
			int ret = -1;
			
			DepthKey mdk = getDepthCacheKeyFromPool(depth, index);
			DepthKey key = null;

			if (CubeCursor.CACHEON) {
				Object oRet = m_totalMemberDepthCache.get(mdk);
				if (oRet != null)  {	
					returnDepthCacheKeyToPool(mdk);
					// A cached value that is not an Integer is reported as -1.
					return ( oRet instanceof Integer ) ? 
						((Integer) oRet).intValue() :
						-1;									  			
				}
			}		
			
			// The totals check runs on every cache miss. With no totals on this edge, the
			// inherited result is used and cached here as well.
			if (getCubeCursor().getTotalCursors().anyTotals(getId(), getCubeCursor())) {	
				TotalIterator ti = getTotalIterator(depth);
				
				
				ti.goToSlice(depth, index);
				if (ti.getCurrentCursor() instanceof TotalCubeCursor)  {
					// A total spans from its total layer down to the last layer
					ret = m_cubeCursor.getLayerCount(getId()) - 1 - ti.getTotalLayer() +1;
				}
				else
					ret = 1;
			}	
			else
			  ret = super.getMemberDepth(depth, index);
    
			if (CubeCursor.CACHEON) {
				// The key taken from the pool is reused and its values get overwritten on the next
				// lookup, so the cache stores a clone. Storing the pooled key itself would let a
				// later setKeyValues change a key that already sits in the Hashtable, and the
				// entry would then file under the wrong depth and index.
				CubeCursor.putCache(m_totalMemberDepthCache, mdk.clone(), new Integer(ret), m_cubeCursor.getDataDirector());
			}
			
			returnDepthCacheKeyToPool(mdk);
			
			return ret;
		}


		/** Gets non-Padded Member depth.
		
		@param depth  extent
		@param index member index
		@return member non-padded depth
		@throws SliceOutOfRangeException
		@throws LayerOutOfRangeException
		@throws EdgeOutOfRangeException
		*/
		public int getMemberStartLayer(int depth, int index) throws 
														SliceOutOfRangeException,
														LayerOutOfRangeException,
														EdgeOutOfRangeException {
			int ret = -1;
			
			DepthKey mdk = getDepthCacheKeyFromPool(depth, index);
			DepthKey key = null;

			if (CubeCursor.CACHEON) {
				Object oRet = m_totalMemberStartCache.get(mdk);
				if (oRet != null) {										 
					returnDepthCacheKeyToPool(mdk);
					return ( oRet instanceof Integer ) ? 
						((Integer) oRet).intValue() :
						-1;									  			
				}
			};
			
			boolean anyTotals = getCubeCursor().getTotalCursors().anyTotals(getId(), getCubeCursor());
			if (!anyTotals) {
				ret = super.getMemberStartLayer(depth, index);
			}
			else {
				TotalIterator ti = getTotalIterator(depth);
				ti.goToSlice(depth, index);
				// A total member starts at its total layer. A real member starts at the requested
				// depth.
				if (ti.getCurrentCursor() instanceof TotalCubeCursor)
					ret = ti.getTotalLayer();
				else
					ret = depth;
			}
			
			if (CubeCursor.CACHEON) {
				CubeCursor.putCache(m_totalMemberStartCache, mdk.clone(), new Integer(ret), m_cubeCursor.getDataDirector());
			}
			
			returnDepthCacheKeyToPool(mdk);
			
			return ret;
		}
		
		/** Determines sibling count for a member.
		
		@param hPos member context
		@param memberLayer member layer for which the sibling count is desired
		@return sibling count
		@throws LayerOutOfRangeException
		@throws SliceOutOfRangeException
		*/
		public int getSpecificDimensionCount(int[] hPos, int memberLayer) throws LayerOutOfRangeException, SliceOutOfRangeException {
								

			Object oRet = null;
			int ret = -1;
			
			UniquehPosCacheKey sdck = getUniquehPosCacheKeyFromPool(hPos, memberLayer);
			UniquehPosCacheKey key = null;

			if (CubeCursor.CACHEON) {											 
				oRet = m_totalSiblingCountCache.get(sdck);
				if (oRet != null)  {										 
					returnUniquehPosCacheKeyToPool(sdck);
					return ( oRet instanceof Integer ) ? 
						((Integer) oRet).intValue() :
						-1;									  			
				}
			}
			
			// If no total on edge, just return geerated sibling count
			if (!getCubeCursor().getTotalCursors().anyTotals(getId(), getCubeCursor())) {
				ret = super.getSpecificDimensionCount(hPos, memberLayer);
				if (CubeCursor.CACHEON) {
					CubeCursor.putCache(m_totalSiblingCountCache, sdck.clone(), new Integer(ret), m_cubeCursor.getDataDirector());
				}
				returnUniquehPosCacheKeyToPool(sdck);
				return ret;										
			}

			
			// A null cursor has no members, so the count is 0 and is not cached.
			if (m_cursorInt.isCursorNull(this)) {
				
				returnUniquehPosCacheKeyToPool(sdck);
				return 0;
			}
				

			
			boolean specialParentCase = false;
			// Check each totaled layer we are including in the context
			for (int searchLayer = 0; searchLayer <= memberLayer; searchLayer++) {
				// Current layer is totaled
				if (getCubeCursor().getTotalCursors().hasTotal(getId(), searchLayer)) {
					// Look for matching context
					int sCount = m_cursorInt.getSpecificDimensionCount(this, hPos, searchLayer);
					try {
						if (hPos != null && searchLayer < hPos.length ) {

							// context matches, do it with hPos set to just before the last one in this context
							if (hPos[searchLayer] == sCount) {
								specialParentCase = true;
								break;
							}
							// incoming request is trying to get a non existent member
							// return an invalid dimension exception
							else if (hPos[searchLayer] > sCount) {
								returnUniquehPosCacheKeyToPool(sdck);
								throw new SliceOutOfRangeException(hPos[searchLayer] ,sCount);
							}
						}
						else
							break;
					} catch (SliceOutOfRangeException e) {
						throw e;
					}

				}
			}
			int memberCount = 0;
			if (specialParentCase) {
				// specifyingAMember has the special condition
				// trying to do a getSpecificDimensionCount on a member with no data
				// where that member is part of an uncollapsed tot/sub , all the members on the next line
				// will still have the correct context from User Data, this should return 0 attempting
				// to find the parent will be -1 and report a false Row Out of Range Exception
				if (hPos[memberLayer] == -1) {

					returnUniquehPosCacheKeyToPool(sdck);
					return 0;
				}
				// Instead of jumping on their context, find their parent member someplace in the context
				int[] hPosTemp = new int[hPos.length];
				// The copy leaves the caller's hPos untouched. The entry at memberLayer is then
				// stepped back by one so the count comes from the last real sibling instead of the
				// total slot. The total itself is added back as +1 when memberLayer carries one.
				// For example, 5 siblings plus a total gives 6.
				for (int i = 0; i < hPos.length; i++) {
					hPosTemp[i] = hPos[i];
				}
				// Find the parent Member
				hPosTemp[memberLayer]--;
				// get its sibling count
				int parentMemberCount = super.getSpecificDimensionCount(hPosTemp,memberLayer);
				// If there is a total on this layer, add 1
				memberCount = parentMemberCount + (getCubeCursor().getTotalCursors().hasTotal(getId(), memberLayer)? 1:0) ;
				returnUniquehPosCacheKeyToPool(sdck);
				return memberCount;
			}

			
			// The normal case adds one extra sibling when memberLayer is totaled, because the
			// total sits beside the real members. Neither this result nor the parent-case result
			// is written to the sibling cache. Only the no-totals path caches its count.
			memberCount = super.getSpecificDimensionCount(hPos, memberLayer);
			ret = memberCount + (getCubeCursor().getTotalCursors().hasTotal(getId(), memberLayer)? 1:0) ;

			returnUniquehPosCacheKeyToPool(sdck);
			return ret;										
		}
		
		/** Gets the span of a dimension.
	
		@param depth  extent
		@param index member index
		@throws LayerOutOfRangeException
		@throws SliceOutOfRangeException
		@throws EdgeOutOfRangeException
		@return total dimension span
		*/
		public int getDimensionSpan(int depth, int index) throws LayerOutOfRangeException,
														SliceOutOfRangeException,
														EdgeOutOfRangeException {
			// At the last extent every member spans only itself, so the span is 1 with no lookup
			// and no caching.
			if (depth == getDepth() -  1) 	//  TODO What about zero sized cubes at the edges
				return 1;			// optimize this task away
			
			Object oRet = null;

			
			int ret = -1;
			
			DepthKey sdk = getDepthCacheKeyFromPool(depth, index);
			DepthKey key = null;
			
			if (CubeCursor.CACHEON) {
				oRet = m_totalSpanCache.get(sdk);
				if (oRet != null) {
					returnDepthCacheKeyToPool(sdk);
					return ( oRet instanceof Integer ) ? 
						( (Integer) oRet).intValue() :
						-1;									  			
				}
			}
			
			if (getCubeCursor().getTotalCursors().anyTotals(getId(), getCubeCursor())) {
				TotalIterator ti = getTotalIterator(depth);
				ti.goToSlice(depth, index);
				ret = ti.getDimensionSpan(getId(), depth);
			}
			else
			  ret =  super.getDimensionSpan(depth, index);
			
			if (CubeCursor.CACHEON)
				CubeCursor.putCache(m_totalSpanCache, sdk.clone(), new Integer(ret), m_cubeCursor.getDataDirector());
			
			returnDepthCacheKeyToPool(sdk);
			
			return ret;
		}
		
		/** Gets the startIndex for a named dimension
		
		@param depth  extent
		@param index member index
		@throws LayerOutOfRangeException
		@throws SliceOutOfRangeException
		@throws EdgeOutOfRangeException
		@return dimension span start index
		*/
		
		public int getDimensionSpanStartIndex(int depth, int index) throws LayerOutOfRangeException,
																	SliceOutOfRangeException,
																	EdgeOutOfRangeException {
			// At the last extent the span starts at the member itself, so the index comes back
			// unchanged.
			if (depth == getDepth() -  1) 	//  TODO What about zero sized cubes at the edges
				return index; // identity and optimization
			
			Object oRet = null;
												
			int ret = -1;
			
			DepthKey sdk = getDepthCacheKeyFromPool(depth, index);
			DepthKey key = null;
			

			if (CubeCursor.CACHEON) {	
				oRet = m_totalSpanStartCache.get(sdk);
				if (oRet != null) {
					returnDepthCacheKeyToPool(sdk);
					return ( oRet instanceof Integer ) ? 
						((Integer) oRet).intValue() :
						-1;									  			
				}	
			}
						
			if (!getCubeCursor().getTotalCursors().anyTotals(getId(), getCubeCursor())) {
				ret =  super.getDimensionSpanStartIndex(depth, index); 
			}
			else {
				TotalIterator ti = getTotalIterator(depth);
				ti.goToSlice(depth, index);
				ret = ti.getDimensionSpanStartIndex(getId(), depth, index);
			}

			if (CubeCursor.CACHEON)
				CubeCursor.putCache(m_totalSpanStartCache, sdk.clone(), new Integer(ret), m_cubeCursor.getDataDirector());
			
			returnDepthCacheKeyToPool(sdk);
			
			return ret;
		}
		
		/** Gets the context for a dimension position.
	
		@param depth  extent
		@param index member index
		@throws SliceOutOfRangeException
		@throws LayerOutOfRangeException
		@throws EdgeOutOfRangeException
		@return dimension context
		*/
		
		public int[] getContextFromAbsolute(int depth, int index) throws SliceOutOfRangeException,
																	LayerOutOfRangeException,
																	EdgeOutOfRangeException {

			Object oRet = null;
														
			int[] ret = null;
			
			DepthKey cfack = getDepthCacheKeyFromPool(depth, index);
			DepthKey key = null;
			
			
			if (CubeCursor.CACHEON) {																				
				oRet = m_totalContextCache.get(cfack);
				if (oRet != null)  {
					returnDepthCacheKeyToPool(cfack);
					return (int[]) oRet;									  			
				}
			};

			if (!getCubeCursor().getTotalCursors().anyTotals(getId(),getCubeCursor())) {
				ret =  super.getContextFromAbsolute(depth, index);
			}
			else {
				TotalIterator ti = getTotalIterator(depth);
				ti.goToSlice(depth, index);
				// The hPos from the iterator is what gets cached and returned.
				ret = ti.getHPos(); 
			}
			
			if (CubeCursor.CACHEON) {
				CubeCursor.putCache(m_totalContextCache, cfack.clone(), ret, m_cubeCursor.getDataDirector());
			}
			
			returnDepthCacheKeyToPool(cfack);
			
			return ret;
		}
		
		/** Gets the absolute position for a dimension context
	
		@param hPos context
		@param memberLayer layer of context
		@throws SliceOutOfRangeException
		@throws LayerOutOfRangeException
		@throws EdgeOutOfRangeException
		@return absolute position for member
		*/

		public int getAbsoluteFromContext(int[] hPos, int memberLayer) throws SliceOutOfRangeException,
																			LayerOutOfRangeException,
																			EdgeOutOfRangeException {
			
			Object oRet = null;
						
			int ret = -1;
			
			UniquehPosCacheKey afck = getUniquehPosCacheKeyFromPool(hPos, memberLayer);
			UniquehPosCacheKey key = null;
			
			if (CubeCursor.CACHEON) {				
				oRet = m_totalSliceContextCache.get(afck);
				if (oRet != null) {
					returnUniquehPosCacheKeyToPool(afck);
					return ( oRet instanceof Integer ) ? 
						((Integer) oRet).intValue() :
						-1;									  			
				}
			};
		
			
			if (!getCubeCursor().getTotalCursors().anyTotals(getId(), getCubeCursor())) {
				ret = super.getAbsoluteFromContext(hPos, memberLayer);
			}
			else {
				// The iterator is chosen by memberLayer, not by an extent. An hPos it cannot reach
				// gives -1, which is not cached.
				TotalIterator ti = getTotalIterator(memberLayer);
				if (!ti.gotoHPos(hPos, memberLayer)) {
					returnUniquehPosCacheKeyToPool(afck);
					return -1;
				}
				ret = ti.getSlice();
			}
			
			if (CubeCursor.CACHEON) {
				CubeCursor.putCache(m_totalSliceContextCache, afck.clone(), new Integer(ret), m_cubeCursor.getDataDirector());
			}
			
			returnUniquehPosCacheKeyToPool(afck);
			return ret;

		}
	
		/** Gets the largest memberDepth for an extent.
		@param dimension extent
		@return dimension's maximum dimensionDepth
		@throws SliceOutOfRangeException
		@throws EdgeOutOfRangeException
		*/
		
		public int getDimensionDepth(int dimension) throws SliceOutOfRangeException, EdgeOutOfRangeException {
			Object oRet = null;
			int ret = -1;
			
			IndexKey ddfi = getIndexCacheKeyFromPool(dimension);
			IndexKey key = null;
			
			if (CubeCursor.CACHEON) {
				oRet = 	m_totalDepthCache.get(ddfi);
				if (oRet != null) {
					returnIndexCacheKeyToPool(ddfi);
					
				
					return ( oRet instanceof Integer ) ? 
						((Integer) oRet).intValue() :
						-1;									  			
				}
			}
			
			if (getCubeCursor().getTotalCursors().anyTotals(getId(), getCubeCursor())) {
				// Count the members needed to cover all layers
				ret = 0;
				int maxLayer = m_cubeCursor.getLayerCount(getId());
				int layer = 0;
				try {
					while(layer < maxLayer) {
						// Each step skips the layers that the member at that layer spans, counting
						// one member per step. For example, with 4 layers, a depth of 1 at layer 0
						// and then 3 at layer 1 reaches 4 after two steps, so the result is 2.
						layer += getMemberDepth(layer, dimension);
						ret++;
					}
				} catch (LayerOutOfRangeException loore) {
				  throw new QueryRuntimeException(loore.getMessage(), loore);
				}
			}
			else {
				ret = super.getDimensionDepth(dimension);
			}
			
			if (CubeCursor.CACHEON)
				CubeCursor.putCache(m_totalDepthCache, ddfi.clone(), new Integer(ret), m_cubeCursor.getDataDirector());								
			
			returnIndexCacheKeyToPool(ddfi);
			
			return ret;

		}


		/** Gets the member's value highest detail value (real or total)
		
		@param depth  extent
		@param hPos member context
		@param layer member layer
		@param slice member slice
		@param type desired data type
		@throws SliceOutOfRangeException
		@throws LayerOutOfRangeException
		@throws EdgeOutOfRangeException
		@return member's local value
		*/
		
		public Object getSpecificDimValue(int depth, int[] hPos, int layer, int slice, String type) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
		
			EdgeCursor.hPosCacheKey ltck = gethPosCacheKeyFromPool(depth, hPos, layer, slice, type);
			EdgeCursor.hPosCacheKey key = null;
			
		Object oRet = null;
		if (CubeCursor.CACHEON) {
			oRet = 	m_totalhPosCache.get(ltck);
			if (oRet != null) {
				returnhPosCacheKeyToPool(ltck);
				// A NullMarker hit stands for a cached null value.
				return ( oRet instanceof CubeCursor.NullMarker ) ? 
					null :
					oRet;									  			
			}
		}
		
		// Without totals the inherited lookup is used directly and is not cached in this edge's
		// table.
		if (!getCubeCursor().getTotalCursors().anyTotals(getId(), getCubeCursor())) {
			returnhPosCacheKeyToPool(ltck);
			return super.getSpecificDimValue(depth, hPos, layer, slice, type);
		}
		
		// This happens whenever any dimension layer for any edge has a total on it

		int[] targetHPos = new int[layer + 1];  // initialized to zero
		// Builds a context one entry longer than the layer index. Entries come from hPos where it
		// reaches, and are zero where hPos is shorter. The last entry is then overwritten with
		// slice. For example, hPos {2,5}, layer 2 and slice 7 give {2,5,7}. Entries of hPos beyond
		// the layer are dropped.
		for (int i = 0; i < targetHPos.length; i++) {
			if ( i < hPos.length)					//  Copy over input hyperslab to flat hyperslab
				targetHPos[i] = hPos[i];
		}
		//  - Set targetHPos[layer] = slice;
		targetHPos[targetHPos.length-1] = slice;
		// ti should report back, cursor, layer, slice
		TotalIterator ti = getTotalIterator(layer);
		
		// An hPos that the iterator cannot position on yields null, and nothing is cached for it.
		if (!ti.gotoHPos( targetHPos, layer)) {
			returnhPosCacheKeyToPool(ltck);
			return null;
		}
		CubeCursor curc = ti.getCurrentCursor();
		int aslice = ti.getCurrentCursorSlice();
		Object ret = null;

		try {
			// A total member answers "isTotal" with true. It answers "value" with a constructed
			// total ID and label types with a total label. It answers numeric types with 0. Any
			// other type leaves the result null. A real member answers from the cursor it belongs
			// to, using that cursor's own slice.
			if (curc instanceof TotalCubeCursor) {
				TotalCubeCursor tcur = (TotalCubeCursor) curc;
				if (type.equals("isTotal"))
					ret =  new Boolean(true);
				else if (type.equals("value")){
					ret = _constructTotalID(tcur,ti.getSlice());
				}
				else if (isLabelType(type))
					ret = getTotalLabel(tcur, layer, getAbsoluteFromContext(targetHPos, layer));
				else if (EdgeCursor._isNumericType(type))
					ret =  new Integer(0);
			}
			else {
				if (type.equals("isTotal"))
					ret = new Boolean(false);
				else
					ret = curc.getDimensionValueMetadata(getId(), layer, aslice, type);
			}
			if (CubeCursor.CACHEON) {
				CubeCursor.putCache(m_totalhPosCache, ltck.clone(), ret, m_cubeCursor.getDataDirector());
			}
			returnhPosCacheKeyToPool(ltck);
			return ret;
		}
		catch (Exception e) {
			returnhPosCacheKeyToPool(ltck);
			throw new QueryRuntimeException(e.getMessage(), e);
		}
		
		}

	private String getTotalLabel(TotalCubeCursor totalCursor, int layer, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException, InvalidMetadataException {
			Vector[] levelInfo = getLevelInfo(layer);
			String label = null;
			
			// An empty level array is passed on as null.
			if (levelInfo != null && levelInfo.length > 0)
			  label = totalCursor.getTotalStep().getParsedTotalLabel(m_cubeCursor.getDataAccess(), getId(), layer, slice, levelInfo);
			else
			  label = totalCursor.getTotalStep().getParsedTotalLabel(m_cubeCursor.getDataAccess(), getId(), layer, slice, null);
			
			// When the total step gives no parsed label, a fallback is used. Layer 0 gets the
			// "Grand Total" resource string. Deeper layers fill the "Subtotal" format, with the
			// layer's dimLongName as argument {0}.
			if (label == null) {
				if (layer == 0) {
					label = m_cubeCursor.getQuery().getResourceString("Grand Total");
				}	
				else {
					String fmt = m_cubeCursor.getQuery().getResourceString("Subtotal");
					String sub = (String) m_cubeCursor.getDataAccess().getLayerMetadata(getId(), layer, "dimLongName");
					String[] bind = new String[1];
					bind[0] = sub;
					label = MessageFormat.format(fmt, bind);
				}
			}
			return label;
		}

	
	/**
	    Used in generating indexes values.
		 */
		protected transient Vector[][] m_levelInfo;
	
		/**
		 * Level data is built lazily, once per layer. It holds three parallel vectors in level
		 * order: unique IDs, long labels and short labels. A layer at or beyond the layer count
		 * gives null.
		 */
		private Vector[] getLevelInfo(int layer) throws InvalidMetadataException, LayerOutOfRangeException, EdgeOutOfRangeException {
			if (m_levelInfo == null)
			  m_levelInfo= new Vector[m_cubeCursor.getLayerCount(getId())][];
			if (layer < m_levelInfo.length) {
				if (m_levelInfo[layer] == null) {
					String layerDimName = (String) m_cubeCursor.getDimensionMetadata(getId(), layer, "dimName");
					MDLevel[] levels = _getLevels(layerDimName);
					if ( levels != null) {
					  m_levelInfo[layer] = new Vector[3];
					  // Useful info in one place
					  for (int i = 0; i < m_levelInfo[layer].length; i++)
						  m_levelInfo[layer][i] = new Vector();
					  for (int i = 0; i < levels.length; i++) {
						  m_levelInfo[layer][0].addElement(levels[i].getUniqueID());
						  m_levelInfo[layer][1].addElement(levels[i].getLongLabel());
						  m_levelInfo[layer][2].addElement(levels[i].getShortLabel());
					  }
					}
					else
					  m_levelInfo[layer] = new Vector[0];
				}
			}
			if (m_levelInfo != null && layer < m_levelInfo.length)
			  return m_levelInfo[layer];
			else
			  return null;
		}
	
		private String _constructTotalID(TotalCubeCursor curc, int slice) {
			return curc.getQuery().constructTotalMemberID(curc.getTotalStep(), m_cubeCursor.getDataAccess(), getId(), curc.getLayer(), slice);
		}
			
		/** Gets a member's value
	
		@param depth  extent
		@param layer dimension layer
		@param slice member slice
		@param type desired data type
		@throws ColumnOutOfRangeException 
		@throws RowOutOfRangeException
		@return member's local value
		*/
		
		public Object getValue(int depth, int layer, int slice, String type) throws ColumnOutOfRangeException, RowOutOfRangeException {
			Object oRet = null;
												
			Object ret = null;
			
			EdgeCursor.SliceCacheKey lcck = getSliceCacheKeyFromPool(depth, layer, slice, type);
			EdgeCursor.SliceCacheKey key = null;
			
			if (CubeCursor.CACHEON) {
				oRet = 	m_totalSliceCache.get(lcck);
				if (oRet != null)  {
					returnSliceCacheKeyToPool(lcck);
					return ( oRet instanceof CubeCursor.NullMarker ) ? 
						null :
						oRet;									  			
				}
			}
			
			// Without totals the inherited lookup is used directly and is not cached in this
			// edge's table.
			if (!getCubeCursor().getTotalCursors().anyTotals(getId(), getCubeCursor())) {
				returnSliceCacheKeyToPool(lcck);
				return super.getValue(depth, layer, slice, type);
			}
			

			TotalIterator ti = getTotalIterator(layer);
			
			try {
				ti.goToSlice(layer, slice);
			} catch (Exception e) {
				throw new QueryRuntimeException(e.getMessage(), e);
			}
			CubeCursor curc = ti.getCurrentCursor();
			int aslice = ti.getCurrentCursorSlice();
			
			try {
				if (curc instanceof TotalCubeCursor) {
					TotalCubeCursor tcur = (TotalCubeCursor) curc;
					if (type.equals("isTotal")) {
						ret =  new Boolean(true);
					}
					else if (type.equals("value"))
						ret = _constructTotalID(tcur, slice);
					else if (isLabelType(type))
						ret = getTotalLabel(tcur, layer, slice);
					else if (EdgeCursor._isNumericType(type))
						ret =  new Integer(0);
				}
				else {
					if (type.equals("isTotal"))
						ret =  new Boolean(false);
					else
						ret = curc.getDimensionValueMetadata(getId(), layer, aslice, type);
				}
				
				if (CubeCursor.CACHEON) {
					CubeCursor.putCache(m_totalSliceCache, lcck.clone(), ret, m_cubeCursor.getDataDirector());
				}
				
				returnSliceCacheKeyToPool(lcck);
				
				return ret;
			}
			catch (Exception e) {
				throw new QueryRuntimeException(e.getMessage(), e);
			}
		}
		
		/**
	    * Clears the caches held on this edge cursor, including the inherited ones.
	    */
    public void clearAllCaches() {
    	// The inherited caches are cleared first, then the total-specific tables. The key pools
    	// are left as they are.
    	super.clearAllCaches();
    	
    	m_totalSliceCache.clear();
    	m_totalSpanCache.clear();
    	m_totalSpanStartCache.clear();
    	m_totalMemberDepthCache.clear();
    	m_totalDepthCache.clear();
    	m_totalMemberStartCache.clear();
    	m_totalSiblingCountCache.clear();
    	m_totalContextCache.clear();
    	m_totalSliceContextCache.clear();
    	m_totalhPosCache.clear();
    }
    
    /** Resets the edge cursor extent interator vector
     * 
	 @param extent  extent of the change in the extent count
	*/

    public void initExtent(int extent) {
      // The extent argument is not used. Any change drops all iterators so they are rebuilt with
      // the new depth.
      m_ti = null;
    }
	
	
	
	
	
	protected class IndexKey{
			protected int m_index;
			
			public IndexKey() {
				m_index = -1;
			}
			
			public IndexKey(int index) {
				this();
				setKeyValues(index);
			}
			
			public void setKeyValues(int index) {
				m_index = index;
			}
			
			public Object clone() {
				return new IndexKey(m_index);
			}
			
			public boolean equals(Object obj) {
				if (obj instanceof IndexKey) {
					IndexKey other = (IndexKey) obj;
					return ((m_index == other.m_index));
				}
				
				return false;
			}
			
			public int hashCode() {
				return m_index;
			}
	}
	
	protected class DepthKey{
			protected int m_depth;
			protected int m_index;
			
			public DepthKey() {
				m_depth = -1;
				m_index = -1;
			}
			
			public DepthKey(int depth, int index) {
				this();
			  setKeyValues(depth, index);	
			}
			
			public void setKeyValues(int depth, int index) {
				  m_depth = depth;
					m_index = index;
			}
			
			public Object clone() {
				return new DepthKey(m_depth, m_index);
			}
						
			public boolean equals(Object obj) {
				if (obj instanceof DepthKey) {
					DepthKey other = (DepthKey) obj;
					return ((m_index == other.m_index) && (m_depth == other.m_depth));
				}
				
				return false;
			}
			
			/**
			 * Keys (1,2) and (2,1) hash the same. They stay distinct only because equals compares
			 * both fields.
			 */
			public int hashCode() {
				return m_depth + m_index;
			}
	}
	
	protected class UniquehPosCacheKey{
			protected int[] m_hPos;
			protected int m_memberLayer;
			
			public UniquehPosCacheKey() {
				m_hPos = null;
				m_memberLayer = -1;
			}
			
			public UniquehPosCacheKey(int[] hpos, int layer) {
				this();
				setKeyValues(hpos, layer);
			}
			
			public void setKeyValues(int[] hpos, int layer) {
				  m_hPos = hpos;
					m_memberLayer = layer;
			}
			
			/**
			 * The clone refers to the same hPos array as this key and does not copy it.
			 */
			public Object clone() {
				return new UniquehPosCacheKey(m_hPos, m_memberLayer);
			}
			
		  /**
		   * Two null arrays count as equal. A null array never equals a non-null one. Otherwise
		   * the arrays must match in length and in every entry.
		   */
		  private boolean _compareArrays(int[] thisHPos, int[] thatHPos) {
				if (thisHPos == null && thatHPos == null)
					return true;
				else if (thisHPos == null || thatHPos == null)
					return false;
				
				if (thatHPos != null) {
					if (thisHPos.length != thatHPos.length)
						return false;
						
					for (int i = 0; i < thisHPos.length; i++)
						if (thisHPos[i] != thatHPos[i]) {
							return false;
						}
				}
				
				return true;
				
		  }
		
			public boolean equals(Object obj) {
				if (obj instanceof UniquehPosCacheKey) {
					UniquehPosCacheKey other = (UniquehPosCacheKey) obj;
					return
								 m_memberLayer == other.m_memberLayer  &&
								_compareArrays(m_hPos, other.m_hPos)
								 ;
				}
				
				return false;
			}
			
			/**
			 * The hash is the sum of the hPos entries plus the layer, so {1,2} and {2,1} on the
			 * same layer collide. equals still tells them apart by comparing the arrays element by
			 * element.
			 */
			public int hashCode() {
				int sum = 0;
				if (m_hPos != null) {
					for (int i = 0; i < m_hPos.length; i++) {
						sum += m_hPos[i];
					}
				}
				
				return m_memberLayer + sum;
			}
	}
}
