/*
 * Reads per-member metadata for one edge of a cube query: labels, data types, levels, drill states
 * and relative indents. Positional reads go to a CursorInterface, and dimension names, metadata
 * layers and the page come from the owning CubeCursor. getValue addresses a member by its absolute
 * index within a dimension, while getSpecificDimValue addresses it by an array of outer-dimension
 * positions. Both readers first probe a Hashtable with a key borrowed from a small pool, compute
 * the answer by metadata type, store a clone of the key and hand the pooled key back. Labels and
 * data types fall back to the metadata manager through getDBObject, and drillState and relIndent
 * are derived from the hierLevel values of neighbouring members.
 */
package oracle.dss.dataSource.common;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;

import oracle.dss.datautil.OlapDmlUtil;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.DrillLevelStep;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * Every forwarding method passes this cursor as the first argument to m_cursorInt, so the
 * interface knows which edge is being asked about; the metadata readers further down add caching
 * and type-specific derivations on top of those raw reads.
 */
public class EdgeCursor extends QueryCursor {
    public final static boolean DEBUG = false;

    /**
     * Maps a dimension name to the smallest hierLevel found for it, the baseline that relIndent is
     * measured from; _getMinIndent fills it and lowers an entry when a smaller level turns up.
     */
    protected Hashtable m_minIndentVals = new Hashtable();

    /**
     * Result cache for getValue, keyed by page, dimension, absolute index and metadata type; a hit
     * that is a CubeCursor.NullMarker is read back as null, so a null from get() always means a
     * miss.
     */
    protected transient Hashtable m_sliceCache = new Hashtable();
    /**
     * Ten reusable probe keys so a cache lookup does not allocate a key per call; a slot holds
     * null while its key is lent out.
     */
    protected transient SliceCacheKey[] m_sliceKeyPool = new SliceCacheKey[10];

    /**
     * Result cache for getSpecificDimValue, keyed by page, context array, dimension, ordinal and
     * metadata type, read the same way as m_sliceCache.
     */
    protected transient Hashtable m_hPosCache = new Hashtable();
    /**
     * Pool of probe keys for m_hPosCache, lent and returned exactly like m_sliceKeyPool.
     */
    protected transient hPosCacheKey[] m_hPosKeyPool = new hPosCacheKey[10];

    /**
     * Mutable key, so an instance must not change once it sits in a Hashtable; callers store
     * clone() and reuse only the pooled probe. m_type must be set before equals or hashCode run,
     * because both call methods on it.
     */
    protected class SliceCacheKey {
        protected int m_page = -1;
        protected int m_depth = -1;
        protected int m_index = -1;
        protected String m_type = null;

        public SliceCacheKey() {
        }

        public SliceCacheKey(int page, int depth, int index, String type) {
            this();
            setKeyValues(page, depth, index, type);
        }

        /**
         * Overwrites the key in place; this is what lets a pooled probe be reused for any lookup.
         */
        public void setKeyValues(int page, int depth, int index, String type) {
            m_page = page;
            m_depth = depth;
            m_index = index;
            m_type = type;
        }

        /**
         * Builds a fresh key from the four fields; this is the copy that goes into the cache while
         * the probe returns to the pool.
         */
        public Object clone() {
            return new SliceCacheKey(m_page, m_depth, m_index, m_type);
        }

        public boolean equals(Object obj) {
            if (obj instanceof SliceCacheKey) {
                SliceCacheKey key = (SliceCacheKey) obj;
                return ((m_index == key.m_index) &&
                        (m_depth == key.m_depth) &&
                        (m_page == key.m_page) &&
                        (m_type.equals(key.m_type)));
            }
            return false;
        }

        /**
         * Plain sum of the fields, so page 1, depth 2, index 5 and page 2, depth 1, index 5 both
         * give 8 plus the type hash; equals still tells them apart.
         */
        public int hashCode() {
            return m_page +
                   m_depth +
                   m_index +
                   m_type.hashCode();
        }
    }

    /**
     * Key for m_hPosCache; getSpecificDimValue passes its dimension as memberLayer and its ordinal
     * as hIndex, and the context array as hPos.
     */
    protected class hPosCacheKey {
        protected int m_page = -1;
        protected int[] m_hPos;
        protected int m_memberLayer = -1;
        protected int m_hIndex = -1;
        protected String m_type = null;

        public hPosCacheKey() {
        }

        public hPosCacheKey(int page, int[] hPos, int memberLayer, int hIndex, String type) {
            this();
            setKeyValues(page, hPos, memberLayer, hIndex, type);
        }

        /**
         * Keeps a reference to the caller's array rather than a copy, so a probe key reflects
         * later writes to that array; this is fine only for an immediate lookup.
         */
        public void setKeyValues(int page, int[] hPos, int memberLayer, int hIndex, String type) {
            m_page = page;
            m_hPos = hPos;
            m_memberLayer = memberLayer;
            m_hIndex = hIndex;
            m_type = type;
        }

        public Object clone() {
            // Copy the position array so later changes by the caller do not alter a stored key.
            return new hPosCacheKey(m_page, m_hPos == null ? null : m_hPos.clone(), m_memberLayer, m_hIndex, m_type);
        }

        /**
         * Two null arrays count as equal, one null does not, otherwise lengths and then each
         * element must match.
         */
        private boolean _compareArrays(int[] h1, int[] h2) {
            if (h1 == null &&
                h2 == null)
                return true;
            if (h1 == null ||
                h2 == null)
                return false;
            if (h1.length != h2.length)
                return false;
            for (int i = 0; i < h1.length; i++) {
                if (h1[i] != h2[i])
                    return false;
            }
            return true;
        }

        /**
         * Compares the context arrays by content, so two callers passing different arrays with the
         * same positions hit the same cache entry.
         */
        public boolean equals(Object obj) {
            if (obj instanceof hPosCacheKey) {
                hPosCacheKey key = (hPosCacheKey) obj;
                return ((m_hIndex == key.m_hIndex) &&
                        (m_memberLayer == key.m_memberLayer) &&
                        (m_page == key.m_page) &&
                        (m_type.equals(key.m_type)) &&
                        (_compareArrays(m_hPos, key.m_hPos)));
            }
            return false;
        }

        /**
         * Sums the context elements, so {1,3} and {3,1} hash alike; with page 0, layer 2, index 4
         * and hPos {1,3} the sum is 0+2+4+4 plus the type hash. m_hPos must be non-null here.
         */
        public int hashCode() {
            int hVal = 0;
            for (int i = 0; i < m_hPos.length; i++) {
                hVal += m_hPos[i];
            }
            return m_page +
                   m_memberLayer +
                   hVal +
                   m_hIndex +
                   m_type.hashCode();
        }
    }

    /**
     * The pools are filled here so the first pool request already finds a ready key.
     */
    public EdgeCursor(int nEdge, CubeCursor curs, CursorInterface cursorInt) {
        super(nEdge, curs);
        m_cursorInt = cursorInt;
        setupCacheKeyPool();
    }

    public int getRowCt() {
        return m_cursorInt.getElementCount(this);
    }


    public int getPageCount() {
        return 0;
    }

    /**
     * Taken from the cube cursor's dimension tree for this edge id; getDepth() - 1 is treated
     * below as the innermost dimension of the edge.
     */
    public int getDepth() {
        return m_cubeCursor.getDimensionTree().getNodeCount(getId());
    }


    public int getCount(int layer) {
        return m_cursorInt.getDimensionCount(this, layer);
    }

    public void setPosition(int index) throws NoDataException, SliceOutOfRangeException {
        m_cursorInt.setPosition(this, index);
    }

    public void setPosition(int layer, int index) throws SliceOutOfRangeException,
            LayerOutOfRangeException {
        m_cursorInt.setPosition(this, layer, index);
    }

    public int getPosition() {
        return m_cursorInt.getPosition(this);
    }

    public int getPosition(int layer) {
        return m_cursorInt.getDimensionPosition(this, layer);
    }

    /**
     * Truncates only Double values of the four numeric metadata types, e.g. 2.9 becomes 2 and -1.5
     * becomes -1; any other value, including null, is returned as is.
     */
    private Object _convertToInteger(Object val, String metadataType) {
        if (_isNumericType(metadataType)) {
            if (val instanceof Double) {
                double dVal = ((Double) val).doubleValue();
                int iVal = (int) dVal;
                return new Integer(iVal);
            }
        }
        return val;
    }

    /**
     * Fills every slot of both pools so the getters below can lend keys immediately.
     */
    protected void setupCacheKeyPool() {
        for (int i = 0; i < m_sliceKeyPool.length; i++) {
            m_sliceKeyPool[i] = new SliceCacheKey();
        }
        for (int i = 0; i < m_hPosKeyPool.length; i++) {
            m_hPosKeyPool[i] = new hPosCacheKey();
        }
    }

    /**
     * Lends the first free key, marking its slot null; when all ten are out it allocates a new key
     * instead. Each exit path of a caller must hand the key back, or the pool drains and every
     * later lookup allocates.
     */
    protected SliceCacheKey getSliceCacheKeyFromPool(int page, int depth, int index, String type) {
        for (int i = 0; i < m_sliceKeyPool.length; i++) {
            if (m_sliceKeyPool[i] != null) {
                SliceCacheKey key = m_sliceKeyPool[i];
                m_sliceKeyPool[i] = null;
                key.setKeyValues(page, depth, index, type);
                return key;
            }
        }
        return new SliceCacheKey(page, depth, index, type);
    }

    /**
     * Puts the key into the first empty slot; when all slots are full the key is simply dropped,
     * and a null key is ignored.
     */
    protected void returnSliceCacheKeyToPool(SliceCacheKey key) {
        if (key == null) {
            return;
        }
        for (int i = 0; i < m_sliceKeyPool.length; i++) {
            if (m_sliceKeyPool[i] == null) {
                m_sliceKeyPool[i] = key;
                return;
            }
        }
    }

    /**
     * Same lending scheme as the slice pool; the returned key refers to the caller's hPos array
     * without copying it.
     */
    protected hPosCacheKey gethPosCacheKeyFromPool(int page, int[] hPos, int memberLayer, int hIndex, String type) {
        for (int i = 0; i < m_hPosKeyPool.length; i++) {
            if (m_hPosKeyPool[i] != null) {
                hPosCacheKey key = m_hPosKeyPool[i];
                m_hPosKeyPool[i] = null;
                key.setKeyValues(page, hPos, memberLayer, hIndex, type);
                return key;
            }
        }
        return new hPosCacheKey(page, hPos, memberLayer, hIndex, type);
    }

    /**
     * Returns a lent key to the first empty slot; a full pool drops it and null is ignored.
     */
    protected void returnhPosCacheKeyToPool(hPosCacheKey key) {
        if (key == null) {
            return;
        }
        for (int i = 0; i < m_hPosKeyPool.length; i++) {
            if (m_hPosKeyPool[i] == null) {
                m_hPosKeyPool[i] = key;
                return;
            }
        }
    }

    public void initExtent(int nPos) {
    }

    /**
     * Also drops the min-indent baselines, so relIndent is measured afresh on the next read.
     */
    public void clearAllCaches() {
        m_minIndentVals.clear();
        m_sliceCache.clear();
        m_hPosCache.clear();
    }

    /**
     * Here each member starts at the layer asked about and covers a single layer, as
     * getMemberDepth below also reports.
     */
    public int getMemberStartLayer(int nLayer, int nOrdinal) throws SliceOutOfRangeException,
            LayerOutOfRangeException, EdgeOutOfRangeException {
        return nLayer;
    }

    public int getMemberDepth(int nDim, int nOrdinal) throws SliceOutOfRangeException,
            LayerOutOfRangeException, EdgeOutOfRangeException {
        return 1;
    }

    /**
     * The five drill-parent types are answered from the selection's drill steps, not from the
     * cursor; null gives false.
     */
    protected boolean isParentType(String metadataType) {
        if (metadataType != null) {
            return (metadataType.equals("drillParentLongName") ||
                    metadataType.equals("drillParentMediumName") ||
                    metadataType.equals("drillParentShortName") ||
                    metadataType.equals("drillParentDate") ||
                    (metadataType.equals("drillParentDateSpan")));
        } else {
            return false;
        }
    }

    /**
     * Reads the parent label, date or date span from the last DrillLevelStep of the dimension's
     * selection; it returns null when there is no selection, no drill step, no type or an unknown
     * type.
     */
    protected Object getParentType(String dimensionName, String metadataType) {
        Selection sel = m_cubeCursor.m_sels.find(dimensionName);

        if (sel != null) {
            if (metadataType != null) {
                int dlCount = sel.getDrillLevelStepCount();
                if (dlCount > 0) {
                    DrillLevelStep dl = sel.getDrillLevelStep(dlCount - 1);
                    if (dl != null) {
                        if (metadataType.equals("drillParentLongName")) {
                            return dl.getParentLongLabel();
                        } else if (metadataType.equals("drillParentMediumName")) {
                            return dl.getParentMediumLabel();
                        } else if (metadataType.equals("drillParentShortName")) {
                            return dl.getParentShortLabel();
                        } else if (metadataType.equals("drillParentDate")) {
                            return dl.getParentDate();
                        } else if (metadataType.equals("drillParentDateSpan")) {
                            return dl.getParentDateSpan();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Retrieves the metadata value for the specified dimension, index, and level of detail.
     *
     * @param nPos               The absolute position of the page within the query.
     * @param nDim               The index of the dimension leaf for which the metadata is returned.
     * @param nIndexWithinDim    The index of the leaf element in the specified dimension for which the metadata is returned.
     * @param strMetadataType    The metadata for the specified dimension leaf (for example, DataSelectionConstants.DISPLAY_NAME).
     * @return The object that represents the metadata value for the specified dimension, index, and level of detail.
     * @exception ColumnOutOfRangeException Indicates that the specified index is out of bounds within the context of the specified dimension.
     */
    public Object getValue(int nPos, int nDim, int nIndexWithinDim, String strMetadataType)
            throws ColumnOutOfRangeException,
            RowOutOfRangeException {
        Object val = null;
        CursorInterfaceReturn vRet;
        int metadataLayer = 0;

        // The probe key is borrowed before the cache check; every return below hands it back, and
        // only clones are stored.
        SliceCacheKey key = getSliceCacheKeyFromPool(nPos, nDim, nIndexWithinDim, strMetadataType);
        if (CubeCursor.CACHEON) {
            val = m_sliceCache.get(key);
            // A null here means a cache miss, since cached nulls are held as NullMarker.
            if (val != null) {
                returnSliceCacheKeyToPool(key);
                return val instanceof CubeCursor.NullMarker ? null : val;
            }
        }
        // isTotal is answered false for every member and cached without touching the cursor.
        if (strMetadataType.equals("isTotal")) {
            Boolean isTotal = new Boolean(false);
            if (CubeCursor.CACHEON) {
                CubeCursor.putCache(m_sliceCache, key.clone(), isTotal, ((m_cubeCursor.getDataDirector())));
            }
            returnSliceCacheKeyToPool(key);
            return isTotal;
        }

        try {
            // Failures in this lookup and the steps after it reach the catches at the end of the
            // method.
            String dim = (String) m_cubeCursor.getDimensionMetadata(getId(), nDim, "dimName");
            // Drill-parent values come from the selection and are returned without caching.
            if (isParentType(strMetadataType)) {
                returnSliceCacheKeyToPool(key);
                return getParentType(dim, strMetadataType);
            }

            // A layer of -1 means the type is not carried on this dimension; that case is handled
            // at 439, after the derived types that do not need a layer of their own.
            metadataLayer = m_cubeCursor.getMetadataLayer(getId(), nDim, strMetadataType);

            // For edges other than the page edge, the cube cursor is moved to page nPos first so
            // the reads below come from that page.
            if (this.getId() != DrillConstants.PAGE_EDGE)
                m_cubeCursor.setPage(nPos);

            // Measure labels come from the metadata manager, using the member's value read by
            // absolute index; when no measure is found, the raw layer-0 value is converted and
            // returned instead.
            if ((isMeasure(dim)) &&
                (isLabelType(strMetadataType))) {
                val = getDBObject(nPos, dim, nDim, nIndexWithinDim, strMetadataType, true);
                if (val == null) {
                    val = m_cursorInt.getEdgeValue(this, nDim, nIndexWithinDim, 0).getValue();
                    val = _convertIDs(val, nDim, strMetadataType);
                    val = _convertToInteger(val, strMetadataType);
                    if (CubeCursor.CACHEON) {
                        CubeCursor.putCache(m_sliceCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                    }
                    returnSliceCacheKeyToPool(key);
                    return val;
                } else {
                    if (CubeCursor.CACHEON) {
                        CubeCursor.putCache(m_sliceCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                    }
                    returnSliceCacheKeyToPool(key);
                    return val;
                }
            }

            // dataType always comes from the metadata manager and is cached even when null.
            if (strMetadataType.equals("dataType")) {
                val = getDBObject(nPos, dim, nDim, nIndexWithinDim, strMetadataType, false);
                if (CubeCursor.CACHEON) {
                    CubeCursor.putCache(m_sliceCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                }
                returnSliceCacheKeyToPool(key);
                return val;
            }

            // The raw value is read at the layer found above; it is used directly only at 449,
            // while the derived types below compute their own.
            vRet = m_cursorInt.getEdgeValue(this, nDim, nIndexWithinDim, metadataLayer);
            if (vRet == null) {
                val = null;
            } else {
                val = vRet.getValue();
            }

            // The absolute index is turned into a context at the innermost dimension, and
            // nContext[nDim] gives the member's position within its own dimension for the
            // drill-state rules.
            if (strMetadataType.equals("drillState")) {
                int nContext[] = getContextFromAbsolute(getDepth() - 1, nIndexWithinDim);
                val = _alternateDrillState(nPos, dim, nDim, nContext, nContext[nDim]);
                if (CubeCursor.CACHEON) {
                    CubeCursor.putCache(m_sliceCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                }
                returnSliceCacheKeyToPool(key);
                return val;
            } else if (isLevelType(strMetadataType)) {
                Integer iLDObj = (Integer)getValue(nPos, nDim, nIndexWithinDim, "hierLevel");
                if (iLDObj != null) {
                    MDLevel levels[] = _getLevels(dim);
                    int iLD = iLDObj.intValue();
                    if (levels != null &&
                        levels.length > iLD) {
                        val = null;
                        if (strMetadataType.equals("levelName")) {
                            val = levels[iLD].getName();
                        } else if (strMetadataType.equals("levelLabel")) {
                            val = levels[iLD].getShortLabel();
                        } else {
                            val = levels[iLD].getUniqueID();
                        }
                        if (CubeCursor.CACHEON) {
                            CubeCursor.putCache(m_sliceCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                        }
                        returnSliceCacheKeyToPool(key);
                        return val;
                    }
                }
                returnSliceCacheKeyToPool(key);
                return null;
            } else if (strMetadataType.equals("relIndent")) {
                Integer iLDObj = (Integer)getValue(nPos, nDim, nIndexWithinDim, "hierLevel");
                Integer minInt = _getMinIndent(nPos, dim, nDim, iLDObj);
                val = new Integer(iLDObj.intValue() - minInt.intValue());
                if (CubeCursor.CACHEON) {
                    CubeCursor.putCache(m_sliceCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                }
                returnSliceCacheKeyToPool(key);
                return val;
            }

            // Missing layer: numeric types answer 0 and all others null, neither cached.
            if (metadataLayer == -1) {
                val = null;
                returnSliceCacheKeyToPool(key);
                if (_isNumericType(strMetadataType)) {
                    return new Integer(0);
                } else {
                    return null;
                }
            }

            // For "value" on runtime-ID dimensions the ID is mapped to a measure unique ID,
            // numerics are truncated, and java.util.Date becomes java.sql.Date with the same
            // milliseconds.
            if (vRet.hasValue()) {
                val = _convertIDs(val, nDim, strMetadataType);
                val = _convertToInteger(val, strMetadataType);
                if (val instanceof java.util.Date) {
                    val = new java.sql.Date(((java.util.Date) val).getTime());
                }
                if (CubeCursor.CACHEON) {
                    CubeCursor.putCache(m_sliceCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                }
                returnSliceCacheKeyToPool(key);
                return val;
            } else {
                if (isLabelType(strMetadataType)) {
                    val = getDBObject(nPos, dim, nDim, nIndexWithinDim, strMetadataType, true);
                    if (val == null) {
                        val = m_cursorInt.getEdgeValue(this, nDim, nIndexWithinDim, 0).getValue();
                        val = _convertIDs(val, nDim, strMetadataType);
                        val = _convertToInteger(val, strMetadataType);
                        if (CubeCursor.CACHEON) {
                            CubeCursor.putCache(m_sliceCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                        }
                        returnSliceCacheKeyToPool(key);
                        return val;
                    } else {
                        if (CubeCursor.CACHEON) {
                            CubeCursor.putCache(m_sliceCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                        }
                        returnSliceCacheKeyToPool(key);
                        return val;
                    }
                }
            }
        } catch (OutOfBoundsException outOfBoundsException) {
            throw new ColumnOutOfRangeException(MessageFormat.format(m_cubeCursor.getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "),
                                                                     new String[] {Integer.toString(this.getId()), Integer.toString(nDim), Integer.toString(nIndexWithinDim)}));
        } catch (Exception e) {
            if (_isNumericType(strMetadataType)) {
                returnSliceCacheKeyToPool(key);
                return new Integer(0);
            }
        }
        returnSliceCacheKeyToPool(key);
        return null;
    }

    /**
     * True only when the dimension has a selection that names a hierarchy.
     */
    protected boolean _hasHierarchy(String dimensionName) {
        Selection selection = m_cubeCursor.m_sels.find(dimensionName);
        if (selection == null) {
            return false;
        }
        String hierarchyName = selection.getHierarchy();
        if (hierarchyName == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when no selection, hierarchy name or hierarchy object is found; metadata
     * manager failures are rethrown as InvalidHierarchyException. Level positions in the array are
     * the hierLevel values used by the readers.
     */
    protected MDLevel[] _getLevels(String dimensionName) throws InvalidMetadataException {
        Selection selection = m_cubeCursor.m_sels.find(dimensionName);

        // First, find the selection in the tree selections that pertains to this dimension.
        if (selection == null) {
            return null;
        }

        // Second, get the hierarchy object for the selection in question.
        String hierarchyName = selection.getHierarchy();
        if (hierarchyName == null) {
            return null;
        } else {
            MDHierarchy hierarchy = null;
            try {
                hierarchy = (MDHierarchy) m_cubeCursor.getQuery().getMDObject("Unique ID",
                                                              hierarchyName,
                                                              "Hierarchy");
            } catch (MetadataManagerException metadataManagerException) {
                throw new InvalidHierarchyException(MessageFormat.format(m_cubeCursor.getQuery().getResourceString("Invalid hierarchy specified"), new String[] {hierarchyName}), hierarchyName, dimensionName, null, metadataManagerException);
            }

            if (hierarchy == null)
                return null;

            MDLevel levels[] = null;

            try {
                levels = hierarchy.getLevels();
            } catch (MetadataManagerException metadataManagerException) {
                throw new InvalidHierarchyException(m_cubeCursor.getQuery().getResourceString("Invalid hierarchy specified"), hierarchyName, dimensionName, null, metadataManagerException);
            }

            return levels;
        }
    }

    /**
     * The four label types that get metadata-manager fallbacks; the type must not be null.
     */
    protected boolean isLabelType(String metadataType) {
        return (metadataType.equals("longName") ||
                metadataType.equals("mediumName") ||
                metadataType.equals("displayName") ||
                metadataType.equals("shortName"));
    }


    /**
     * On a cached baseline, only lowers it when nIndex is smaller, e.g. stored 2 and nIndex 1
     * becomes 1. Without one it scans members' hierLevel, stops early at 0, and stores the result
     * per dimension name.
     */
    private Integer _getMinIndent(int nPos, String dimName, int nDim, int nIndex) throws OutOfBoundsException,
            RowOutOfRangeException, ColumnOutOfRangeException,
            SliceOutOfRangeException, LayerOutOfRangeException,
            EdgeOutOfRangeException {

        Integer minIndent = null;
        minIndent = (Integer) m_minIndentVals.get(dimName);
        if (minIndent != null) {
            int tempVal = nIndex - minIndent.intValue();
            if (tempVal < 0) {
                m_minIndentVals.remove(dimName);
                minIndent = new Integer(nIndex);
                m_minIndentVals.put(dimName, minIndent);
            }
            return minIndent;
        }

        m_cubeCursor.getEdgeExtent(getId());
        int iCount = 0;
        int[] iCounts = null;
        int newNIndex = Integer.MAX_VALUE;
        // Symmetric case: scans dimension nDim under an all-zero context, i.e. under the first
        // member of each outer dimension. The scan is capped by the data director's
        // m_relIndentLimit, e.g. 500 members with a limit of 100 reads 100.
        boolean isSymmetric = !m_cubeCursor.isAsymmetric(dimName);
        if (isSymmetric) {
            int nContext[] = new int[nDim];
            int nSpecificCt = getSpecificDimensionCount(nContext, nDim);

            if (m_cubeCursor.getDataDirector() != null) {
                nSpecificCt = m_cubeCursor.getDataDirector().m_relIndentLimit <
                              nSpecificCt ? m_cubeCursor.getDataDirector().
                        m_relIndentLimit : nSpecificCt;
            }
            for (int i = 0; i < nSpecificCt; i++) {
                minIndent = (Integer) getSpecificDimValue(nPos, nContext, nDim, i, "hierLevel");
                if (minIndent != null) {
                    int tVal = minIndent.intValue();
                    if (tVal == 0) {
                        m_minIndentVals.put(dimName, minIndent);
                        return minIndent;
                    } else {
                        //for speed reasons we want to break out of the minval loop after 0 is found.
                        //And break out if we've reached our limit.
                        if (tVal < newNIndex) {
                            newNIndex = tVal;
                        }
                    }
                }
            }
        } else {
            // Asymmetric case: walks every outer context; with no data director the limit is -1,
            // which means no limit, and the first element of the result is the minimum.
            iCounts = new int[m_cubeCursor.getLayerCount(getId())];

            int iLimit = m_cubeCursor.getDataDirector() != null ? m_cubeCursor.getDataDirector().m_relIndentLimit : -1;

            iCounts = _findAsymMinIndent(nPos, 0, nDim, iCounts, iLimit, iCount, newNIndex);

            newNIndex = iCounts[0];
        }

        // If the scan found no hierLevel, newNIndex stays Integer.MAX_VALUE, so nIndex - newNIndex
        // is negative and the baseline becomes nIndex itself, giving relIndent 0. Likewise a scan
        // minimum of 2 with nIndex 1 stores 1.
        minIndent = new Integer(newNIndex);
        int tempVal = nIndex - newNIndex;
        if (tempVal < 0) {
            minIndent = new Integer(nIndex);
        }

        m_minIndentVals.put(dimName, minIndent);

        return minIndent;
    }

    // we want to search all hierLevel values in the set of all possible contexts up to Integer.max.
    // But performance could be bad, so we set a limit.
    private int[] _findAsymMinIndent(int nPos, int index, int nDim, int contexts[], int iLimit, int iCount, int newNIndex)
            throws SliceOutOfRangeException,
            LayerOutOfRangeException, EdgeOutOfRangeException {

        // Walks the outer dimensions depth first, setting contexts[index] in place, and scans the
        // members of dimension nDim under each full context. Returns {smallest hierLevel, members
        // read}. iCount carries the total across branches, so the limit covers the whole walk. The
        // limit is checked here and between branches only when iLimit is above -1, and the leaf
        // scan likewise stops once iCount reaches iLimit.
        if ((iLimit > -1) && (iCount >= iLimit)) {
            return new int[] {newNIndex, iCount};
        }

        // A minimum of 0 cannot be lowered, so the walk stops as soon as one is known.
        if (newNIndex == 0) {
            return new int[] {newNIndex, iCount};
        }

        // Number of members of dimension index under the context prefix set so far.
        int iSpecificDimCt = getSpecificDimensionCount(contexts, index);

        if (index == nDim) {
            //for speed reasons we want to break out of the minval loop as soon as 0 is found.
            //And break out if we've reached our limit.
            for (int i = 0; i < iSpecificDimCt && (iLimit <= -1 || iCount < iLimit); i++) {
                Integer referenceVal = (Integer) getSpecificDimValue(nPos, contexts, nDim, i, "hierLevel");
                iCount++;
                if (referenceVal != null) {
                    int tVal = referenceVal.intValue();
                    if (tVal == 0) {
                        return new int[] {0, iCount};
                    } else {
                        if (tVal < newNIndex) {
                            newNIndex = tVal;
                        }
                    }
                }
            }
            return new int[] {newNIndex, iCount};
        } else {
            // Example with limit 5 and two outer members holding 3 and 4 inner members: the first
            // branch reads 3, the second reads 2 more until iCount reaches 5, then the loop
            // breaks.
            for (int i = 0; i < iSpecificDimCt; i++) {

                contexts[index] = i;
                int iCounts[] = _findAsymMinIndent(nPos, index + 1, nDim, contexts, iLimit, iCount, newNIndex);

                // A 0 from any branch is returned straight up through every level.
                if (iCounts[0] == 0) {
                    return iCounts;
                } else {
                    newNIndex = iCounts[0];
                    iCount = iCounts[1];
                }

                if (iLimit > -1 && iCount >= iLimit) {
                    break;
                }
            }
            return new int[] {newNIndex, iCount};
        }
    }

    /**
     * Rules are tried in order: no hierarchy gives null, and a state known from the selections
     * wins. Next come an undefined hierLevel, the deepest level, a null ChildCount and the last
     * member of its context. Finally the next member's parent is compared with this member's
     * value.
     */
    private Object _alternateDrillState(int nPos, String dimensionName, int nDim, int nContext[], int nIndexWithinDim) throws InvalidMetadataException,
            EdgeOutOfRangeException,
            SliceOutOfRangeException,
            LayerOutOfRangeException {
        if (!_hasHierarchy(dimensionName)) {
            return null;
        }

        MDLevel levels[] = _getLevels(dimensionName);

        // First, look to see if we expanded this object already via our selections.
        Object objOrdinal = getSpecificDimValue(nPos, nContext, nDim, nIndexWithinDim, "value");
        Integer state = m_cubeCursor.getDrillState(dimensionName, objOrdinal, this.getId(), nDim, nContext, nIndexWithinDim);
        if (state != null) {
            return state;
        }

        // If not, calculate our ad-hoc state.
        // 1. Get the count of levels for this dimension, if they exist.
        int iLevelCount = -1;
        if (levels != null) {
            // levels.length - 1 is the deepest hierLevel, e.g. four levels make hierLevel 3 the
            // deepest.
            iLevelCount = levels.length - 1;
        }

        // 2. Get the defined level for this object.
        Integer iCurrentDef = null;
        iCurrentDef = (Integer) _convertToInteger(getSpecificDimValue(nPos, nContext, nDim, nIndexWithinDim, "hierLevel"), "hierLevel");

        if (iCurrentDef == null) {
            return null; // This member cannot be reliably defined, simply return null.
        } else {
            if (iLevelCount != -1) {
                // 3. Member is in the deepest level, it cannot be drilled on.
                if (iCurrentDef.intValue() == iLevelCount) {
                    return new Integer(0);
                }
            } else {
                // Used only when no hierarchy levels are known; a ChildCount layer whose value is
                // null then gives 0.
                int childLayer = m_cubeCursor.getMetadataLayer(this.getId(), nDim, "ChildCount");
                if (childLayer != -1) {
                    Integer iChildCount = (Integer) _convertToInteger(getSpecificDimValue(nPos, nContext, nDim, nIndexWithinDim, "ChildCount"), "ChildCount");
                    if (iChildCount == null) {
                        // Null implies no drilldown, since the child count cannot be known.
                        return new Integer(0);
                    }
                }
            }

            // 4. This member is the last member, look no further. It has been collapsed.
            if (nIndexWithinDim == (getSpecificDimensionCount(nContext, nDim) - 1)) {
                return new Integer(1);
            }
        }

        // 5. compare the next objects parent and current parent .
        int relCursorPos[] = new int[nContext.length];
        for (int i = 0; i < nContext.length; i++) {
            relCursorPos[i] = nContext[i];
        }

        // With no parent layer the answer is 2; otherwise it is 2 when the next member's parent
        // equals this member's value and 1 when not. For example, member "A" followed by a member
        // whose parent is "A" gives 2.
        int parentLayer = m_cubeCursor.getMetadataLayer(this.getId(), nDim, "parent");
        if (parentLayer == -1) {
            return new Integer(2);
        } else {
            //compare the value with the next objects parent
            Object currentVal = getSpecificDimValue(nPos, nContext, nDim, nIndexWithinDim, "value");
            Object parentVal = getSpecificDimValue(nPos, relCursorPos, nDim, nIndexWithinDim + 1, "parent");
            if (currentVal != null && currentVal.equals(parentVal)) {
                return new Integer(2);
            } else {
                return new Integer(1);
            }
        }

    }

    /**
     * Only the "value" type on dimensions with runtime IDs is rewritten, first by runtime ID and
     * then through the output map; an unresolved ID becomes null, and every other value passes
     * through unchanged.
     */
    private Object _convertIDs(Object value, int nDim, String strMetadataType) throws InvalidMetadataException,
            MetadataManagerException,
            EdgeOutOfRangeException,
            LayerOutOfRangeException {
        if (strMetadataType.equals("value")) {
            String dimName = (String) m_cubeCursor.getDimensionMetadata(getId(), nDim, "dimName");
            if (m_cubeCursor.hasRuntimeID(dimName)) {
                // Special handling for measure reference values. If this is the measure dimension, it will convert
                // the underlying reference value into a measure value.
                MDObject measure = m_cubeCursor.getQuery().getMDObject("Olapi Runtime ID",
                                                                   m_cubeCursor._makeString(value),
                                                                   "Measure");

                // Otherwise, look the value up as a source ID in the output map.
                if (measure == null) {
                    if (m_cubeCursor.m_outputMap != null) {
                        String srcID = m_cubeCursor._makeString(value);

                        // If there's a valid mapping of the srcID -> Measure UniqueID
                        srcID = m_cubeCursor.m_outputMap.getMMFromSourceID(srcID);
                        if (srcID != null) {
                            // Fetch the measure.
                            measure = m_cubeCursor.getQuery().getMDObject("Unique ID",
                                                                      srcID,
                                                                      "Measure");
                        }
                    }
                }

                if (measure != null) {
                    value = measure.getUniqueID();
                } else {
                    value = null;
                }
            }
        }

        return value;
    }

    /**
     * Retrieves a metadata string based on the specified dimension and layer constant.
     *
     * @param nDim            The dimension index.
     * @param strMetadataType The layer value of the metadata to retrieve; for example, MetadataDescriptor.DIM_NAME.
     * @exception EdgeOutOfRangeException   Indicates that the specified edge is not within the valid range.
     * @exception LayerOutOfRangeException  Indicates that the specified layer is not within the valid range.
     */
    public Object getDimensionMetadata(int nDim, String strMetadataType)
            throws EdgeOutOfRangeException,
            LayerOutOfRangeException {
        // Without an attached cube cursor there is no metadata to read, so null is returned.
        if (m_cubeCursor != null) {
            return m_cubeCursor.getDimMetadata(getId(), nDim, strMetadataType);
        } else {
            return null;
        }
    }

    /**
     * Retrieves a metadata implementation-specific object based on the specified position, dimension, ordinal, and layer constant.
     * This implementation always returns null.
     *
     * @param nPos          The page position.
     * @param nDim          The dimension index.
     * @param nOrdinal      The member ordinal.
     * @param strMetadataTp The layer value of the metadata to retrieve; for example, MetadataDescriptor.MAX_MEMBER.
     */
    public Object getDimensionValueMetadata(int nPos, int nDim, int nOrdinal, String strMetadataTp) {

        return null;
    }

    public int getDimensionDepth(int nDim, int nPos) {
        return 0;
    }

    /**
     * Answers the layer count of the whole edge, whatever nDim is.
     */
    public int getDimensionDepth(int nDim)
            throws SliceOutOfRangeException,
            EdgeOutOfRangeException {
        return m_cubeCursor.getLayerCount(getId());
    }

    /**
     * The innermost dimension has span 1 without asking the cursor interface; outer dimensions are
     * answered by the interface.
     */
    public int getDimensionSpan(int nDim, int nOrdinal) throws LayerOutOfRangeException,
            SliceOutOfRangeException,
            EdgeOutOfRangeException {
        if (nDim == getDepth() - 1) {
            return 1;
        }
        return m_cursorInt.getDimensionSpan(this, nDim, nOrdinal);
    }

    public int getDimensionSpanStartIndex(int nDim, int nOrdinal) throws LayerOutOfRangeException,
            SliceOutOfRangeException,
            EdgeOutOfRangeException {
        // For the innermost dimension a member's span starts at its own ordinal.
        if (nDim == getDepth() - 1) {
            return nOrdinal;
        }
        return m_cursorInt.getDimensionSpanStartIndex(this, nDim, nOrdinal);
    }

    public int getSpecificDimensionCount(int nContext[], int nDim) throws LayerOutOfRangeException,
            SliceOutOfRangeException {
        return m_cursorInt.getSpecificDimensionCount(this, nContext, nDim);
    }

    public int[] getContextFromAbsolute(int nDim, int nOrdinalWithinDim) throws SliceOutOfRangeException,
            LayerOutOfRangeException,
            EdgeOutOfRangeException {
        return m_cursorInt.getContextFromAbsolute(this, nDim, nOrdinalWithinDim);
    }

    public int getAbsoluteFromContext(int nContext[], int nDim) throws SliceOutOfRangeException,
            LayerOutOfRangeException,
            EdgeOutOfRangeException {
        return m_cursorInt.getAbsoluteFromContext(this, nContext, nDim);
    }

    public int getDimensionCount(int nPos, int nDim, int nMember) {
        return 0;
    }

    public void merge(EdgeCursor cursor) {
        super.merge(cursor);
    }

    protected boolean isLevelType(String metadataType) {
        return (metadataType.equals("level") ||
                metadataType.equals("levelLabel") ||
                metadataType.equals("levelName"));
    }

    /**
     * Context-addressed counterpart of getValue with its own cache. Failures while finding the
     * dimension or layer are absorbed, leaving dimName null or metadataLayer 0, and out-of-range
     * errors are not converted.
     */
    public Object getSpecificDimValue(int nPos, int[] col, int nDim, int nOrdinal, String strMetadataType) throws SliceOutOfRangeException,
            LayerOutOfRangeException,
            EdgeOutOfRangeException {
        Object val = null;
        CursorInterfaceReturn vRet;
        int metadataLayer = 0;
        String dimName = null;

        // The key refers to col itself, so col must stay unchanged until the lookup and any
        // putCache clone are done.
        hPosCacheKey key = gethPosCacheKeyFromPool(nPos, col, nDim, nOrdinal, strMetadataType);
        if (CubeCursor.CACHEON) {
            val = m_hPosCache.get(key);
            if (val != null) {
                returnhPosCacheKeyToPool(key);
                return val instanceof CubeCursor.NullMarker ? null : val;
            }
        }

        if (strMetadataType.equals("isTotal")) {
            Boolean isTotal = new Boolean(false);
            if (CubeCursor.CACHEON) {
                CubeCursor.putCache(m_hPosCache, key.clone(), isTotal, ((m_cubeCursor.getDataDirector())));
            }
            returnhPosCacheKeyToPool(key);
            return isTotal;
        }

        try {
            dimName = (String) m_cubeCursor.getDimensionMetadata(getId(), nDim, "dimName");

            if (isParentType(strMetadataType)) {
                returnhPosCacheKeyToPool(key);
                return getParentType(dimName, strMetadataType);

            } else if ((isMeasure(dimName)) &&
                       (isLabelType(strMetadataType))) {
                val = getDBObject(nPos, dimName, nDim, nOrdinal, strMetadataType, false);
                if (val == null) {
                    // No matching measure in the metadata manager, so return the value itself.
                    returnhPosCacheKeyToPool(key);
                    return getSpecificDimValue(nPos, col, nDim, nOrdinal, "value");
                } else {
                    if (CubeCursor.CACHEON) {
                        CubeCursor.putCache(m_hPosCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                    }
                    returnhPosCacheKeyToPool(key);
                    return val;
                }
            }

            if (strMetadataType.equals("dataType")) {
                val = getDBObject(nPos, dimName, nDim, nOrdinal, strMetadataType, false);
                if (CubeCursor.CACHEON) {
                    CubeCursor.putCache(m_hPosCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                }
                returnhPosCacheKeyToPool(key);
                return val;
            }

            // If anything above throws, metadataLayer keeps its initial 0 and the read below uses
            // layer 0.
            metadataLayer = m_cubeCursor.getMetadataLayer(getId(), nDim, strMetadataType);
        } catch (Exception e1) {

        }

        // The page is set here for non-page edges, as in getValue, before any positional read.
        if (this.getId() != DrillConstants.PAGE_EDGE)
            m_cubeCursor.setPage(nPos);

        try {

            // col is already a context, so it and nOrdinal go to the drill-state rules directly.
            if (strMetadataType.equals("drillState")) {
                val = _alternateDrillState(nPos, dimName, nDim, col, nOrdinal);
                if (CubeCursor.CACHEON) {
                    CubeCursor.putCache(m_hPosCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                }
                returnhPosCacheKeyToPool(key);
                return val;
            } else if (isLevelType(strMetadataType)) {
                // Same level mapping as getValue, based on this member's hierLevel read through
                // this cache.
                Integer iLDObj = (Integer) getSpecificDimValue(nPos, col, nDim, nOrdinal, "hierLevel");
                if (iLDObj != null) {
                    MDLevel levels[] = _getLevels(dimName);
                    int iLD = iLDObj.intValue();
                    if (levels != null &&
                        levels.length > iLD) {
                        val = null;
                        if (strMetadataType.equals("levelName")) {
                            val = levels[iLD].getName();
                        } else if (strMetadataType.equals("levelLabel")) {
                            val = levels[iLD].getShortLabel();
                        } else {
                            val = levels[iLD].getUniqueID();
                        }
                        if (CubeCursor.CACHEON) {
                            CubeCursor.putCache(m_hPosCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                        }
                        returnhPosCacheKeyToPool(key);
                        return val;
                    }
                }
                returnhPosCacheKeyToPool(key);
                return null;
            } else if (strMetadataType.equals("relIndent")) {
                // Same relIndent rule as getValue; a null hierLevel ends in the catch below with
                // 0.
                Integer iLDObj = (Integer)getSpecificDimValue(nPos, col, nDim, nOrdinal, "hierLevel");
                Integer minInt = _getMinIndent(nPos, dimName, nDim, iLDObj);
                val = new Integer(iLDObj.intValue() - minInt.intValue());
                if (CubeCursor.CACHEON) {
                    CubeCursor.putCache(m_hPosCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                }
                returnhPosCacheKeyToPool(key);
                return val;
            }

            // Missing layer: numeric types answer 0 and others null, neither cached.
            if (metadataLayer == -1) {
                if (_isNumericType(strMetadataType)) {
                    returnhPosCacheKeyToPool(key);
                    return new Integer(0);
                } else {
                    returnhPosCacheKeyToPool(key);
                    return null;
                }
            }

            // Reads the raw value through the cursor interface using the context array instead of
            // an absolute index.
            vRet = m_cursorInt.getSpecificDimValue(this, col, nDim, nOrdinal, metadataLayer);

            if (vRet.hasValue()) {
                val = vRet.getValue();
                val = _convertIDs(val, nDim, strMetadataType);
                val = _convertToInteger(val, strMetadataType);
                if (val instanceof java.util.Date) {
                    val = new java.sql.Date(((java.util.Date) val).getTime());
                }

                if (CubeCursor.CACHEON) {
                    CubeCursor.putCache(m_hPosCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                }
                returnhPosCacheKeyToPool(key);
                return val;
            } else {
                // With no stored value, a label falls back to the metadata manager and then to the
                // member's "value", and the result is cached under the label key.
                if (isLabelType(strMetadataType)) {
                    val = getDBObject(nPos, dimName, nDim, nOrdinal, strMetadataType, false);
                    if (val == null) {
                        val = getSpecificDimValue(nPos, col, nDim, nOrdinal, "value");
                        if (CubeCursor.CACHEON) {
                            CubeCursor.putCache(m_hPosCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                        }
                        returnhPosCacheKeyToPool(key);
                        return val;
                    } else {
                        if (CubeCursor.CACHEON) {
                            CubeCursor.putCache(m_hPosCache, key.clone(), val, ((m_cubeCursor.getDataDirector())));
                        }
                        returnhPosCacheKeyToPool(key);
                        return val;
                    }
                }
            }
        } catch (Exception e) {
            if (_isNumericType(strMetadataType)) {
                returnhPosCacheKeyToPool(key);
                return new Integer(0);
            }
        }
        returnhPosCacheKeyToPool(key);
        return null;
    }

    /**
     * Uncached reader for the member at the current position, via getCurrentSpecificDimValue;
     * drillState, level types and relIndent answer null here.
     */
    protected Object getExactSpecificDimValue(int nPos, int nDim, int nOrdinal, String strMetadataType) throws SliceOutOfRangeException,
            LayerOutOfRangeException,
            EdgeOutOfRangeException {
        Object val = null;
        CursorInterfaceReturn vRet;
        int metadataLayer = 0;
        String dim = null;
        try {
            dim = (String) m_cubeCursor.getDimensionMetadata(getId(), nDim, "dimName");
            if (isParentType(strMetadataType)) {
                return getParentType(dim, strMetadataType);
            } else if ((isMeasure(dim)) &&
                       (isLabelType(strMetadataType))) {
                val = getDBObject(nPos, dim, nDim, nOrdinal, strMetadataType, false);
                if (val == null) {
                    return getExactSpecificDimValue(nPos, nDim, nOrdinal, "value");
                } else {
                    return val;
                }
            }
            if (strMetadataType.equals("dataType")) {
                return getDBObject(nPos, dim, nDim, nOrdinal, strMetadataType, false);
            }
            metadataLayer = m_cubeCursor.getMetadataLayer(getId(), nDim, strMetadataType);
        } catch (Exception e1) {

        }

        if (this.getId() != DrillConstants.PAGE_EDGE)
            m_cubeCursor.setPage(nPos);

        // The raw value is fetched before the type checks, so the interface is asked even when the
        // answer below is null.
        vRet = m_cursorInt.getCurrentSpecificDimValue(this, nDim, nOrdinal, metadataLayer);

        try {
            if (strMetadataType.equals("drillState")) {
                return null;
            } else if (isLevelType(strMetadataType)) {
                return null;
            } else if (strMetadataType.equals("relIndent")) {
                return null;
            }

            if (metadataLayer == -1) {
                val = null;
                if (_isNumericType(strMetadataType)) {
                    return new Integer(0);
                } else {
                    return null;
                }
            }

            if (vRet.hasValue()) {
                val = vRet.getValue();
                val = _convertIDs(val, nDim, strMetadataType);
                val = _convertToInteger(val, strMetadataType);
                return val;
            } else {
                // With no stored value, labels fall back to the metadata manager and then
                // recursively to the "value" type.
                if (isLabelType(strMetadataType)) {
                    val = getDBObject(nPos, dim, nDim, nOrdinal, strMetadataType, false);
                    if (val == null) {
                        return getExactSpecificDimValue(nPos, nDim, nOrdinal, "value");
                    } else {
                        return val;
                    }
                }
            }
        } catch (Exception e) {
            if (_isNumericType(strMetadataType)) {
                return new Integer(0);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * These four types answer 0 instead of null on several failure paths and are the only ones
     * _convertToInteger truncates.
     */
    protected static boolean _isNumericType(String metadataType) {
        return (metadataType.equals("drillState") ||
                metadataType.equals("relIndent") ||
                metadataType.equals("hierLevel") ||
                metadataType.equals("ChildCount"));
    }

    /**
     * Maps a metadata type to the matching MDObject accessor; displayName uses getName, numeric
     * types give 0, and a null object or type gives null.
     */
    private static Object getDBMetadataObject(MDObject mdObj, String metadataType) {
        Object val = null;
        if (mdObj != null && metadataType != null) {

            if (metadataType.equals("value")) {
                return mdObj.getUniqueID();
            } else if (metadataType.equals("longName")) {
                return mdObj.getLongLabel();
            } else if (metadataType.equals("mediumName")) {
                return mdObj.getMediumLabel();
            }  else if (metadataType.equals("shortName")) {
                return mdObj.getShortLabel();
            } else if (metadataType.equals("displayName")) {
                return mdObj.getName();
            } else if (metadataType.equals("dataType")) {
                try {
                    // Called reflectively, since not every metadata object has getDataType.
                    Method m = mdObj.getClass().getMethod("getDataType", null);
                    return m.invoke(mdObj, null);
                } catch (Exception e) {
                    return null;
                }
            } else if (_isNumericType(metadataType)) {
                return new Integer(0);
            }
        }
        return null;
    }


    /**
     * isMeasure
     *
     * Returns true if the incoming dimension unique ID matches the unique ID of the measure dimension
     * in the metadata manager.
     *
     * @param dimName Unique ID of the object in question.
     * @return boolean - is the uniqueID the special measure dimension.
     * @throws InvalidMetadataException, throws an invalid metadata exception
     */
    public boolean isMeasure(String dimName) throws InvalidMetadataException {
        boolean answer = false;
        if (dimName != null) {
            MDObject dbMeasureDim = null;
            dbMeasureDim = m_cubeCursor.getQuery().getMeasureDim();
            if (dbMeasureDim.getUniqueID().equals(dimName)) {
                answer = true;
            }
        }
        return answer;
    }


    /**
     * Builds the member's value as a string and looks up a Measure with that unique ID. With
     * useDimOrdinal the value is read by absolute index through getValue. Otherwise a context of
     * length nDim + 1 is used, zero except ord[nDim], e.g. nDim 2 and ordinal 5 give {0,0,5}. Any
     * failure gives null.
     */
    private Object getMeasureDBObject(int nPos, String dimName, int nDim, int nOrdinal, String strMetadataType, boolean useDimOrdinal) throws InvalidMetadataException,
                                                                                                                            MetadataManagerException {
        Object dbObject = null;
        if (isMeasure(dimName)) {
            try {
                m_cubeCursor.getMetadataLayer(getId(), nDim, "value");

                String strOrdinal = null;
                if (useDimOrdinal) {
                    strOrdinal = m_cubeCursor._makeString(getValue(nPos, nDim, nOrdinal, "value"));
                } else {
                    int ord[] = new int[nDim + 1];
                    ord[nDim] = nOrdinal;
                    strOrdinal = m_cubeCursor._makeString(getSpecificDimValue(nPos, ord, nDim, nOrdinal, "value"));
                }

                MDObject mObj = m_cubeCursor.getQuery().getMDObject("Unique ID",
                                                                    strOrdinal,
                                                                    "Measure");
                dbObject = getDBMetadataObject(mObj, strMetadataType);
            } catch (Exception e) {
            }
        }
        return dbObject;
    }

    /**
     * dataType is taken from the dimension's own metadata object. Labels resolve the member's
     * value string through OlapDmlUtil, numeric types give 0, and any other type or absorbed
     * failure gives null.
     */
    private Object getDimensionDBObject(int nPos, String dimName, int nDim, int nOrdinal, String strMetadataType, boolean useDimOrdinal) {
        Object val = null;
        MDObject dbDim = null;

        if (dimName != null && strMetadataType != null) {

            if (strMetadataType.equals("dataType")) {
                try {
                    MDObject dbObj = m_cubeCursor.getQuery().getMDObject("Unique ID",
                                                                         dimName,
                                                                         "Object");
                    return getDBMetadataObject(dbObj, strMetadataType);
                } catch (Exception e) {
                }
            }

            if (strMetadataType.equals("longName") ||
                strMetadataType.equals("mediumName") ||
                strMetadataType.equals("displayName")  ||
                strMetadataType.equals("shortName")) {
                try {
                    String strOrdinal = null;
                    if (useDimOrdinal) {
                        strOrdinal = m_cubeCursor._makeString(getValue(nPos, nDim, nOrdinal, "value"));
                    } else {
                        // Zero-filled apart from the last entry, so the member is addressed under
                        // the first member of each outer dimension.
                        int ord[] = new int[nDim + 1];
                        ord[nDim] = nOrdinal;
                        strOrdinal = m_cubeCursor._makeString(getSpecificDimValue(nPos, ord, nDim, nOrdinal, "value"));
                    }

                    OlapDmlUtil util = new OlapDmlUtil(m_cubeCursor.getQuery().getMetadataManager());
                    MDObject dbObj = util.getMDObject(strOrdinal);
                    return getDBMetadataObject(dbObj, strMetadataType);
                } catch (Exception e) {
                }
            }
            if (_isNumericType(strMetadataType)) {
                return new Integer(0);
            }
        }
        return null;
    }


    /**
     * Chooses the measure lookup or the dimension lookup according to isMeasure; both paths return
     * null when nothing is found.
     */
    private Object getDBObject(int nPos, String dimName, int nDim, int nOrdinal, String strMetadataType, boolean useDimOrdinal) throws InvalidMetadataException,
            MetadataManagerException {
        Object dbObject = null;
        if (isMeasure(dimName)) {
            dbObject = getMeasureDBObject(nPos, dimName, nDim, nOrdinal, strMetadataType, useDimOrdinal);
        } else {
            dbObject = getDimensionDBObject(nPos, dimName, nDim, nOrdinal, strMetadataType, useDimOrdinal);
        }
        return dbObject;
    }

    /**
     * Set once in the constructor; every count, position and raw value read in this class goes
     * through it.
     */
    protected CursorInterface m_cursorInt;
}
