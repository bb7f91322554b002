package oracle.dss.dataSource.common;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.selection.Selection;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.QDR;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * Encapsulates the state needed to retrieve data for a specific page, column,
 * row or value (slice) in a main query data source. Methods are provided for
 * determining how many distinct pages, columns, and rows are present in a
 * query, and for retrieving a specific page, column, row value based on an
 * index. There are also methods for building a filter slice for a given
 * specific page, column, row or value. 
 * 
 */

public class MainCubeCursor extends CubeCursor {
    /**
     * Maps "edge,layer" keys to a cached tuple count. The value -1 means the fast product count
     * cannot be used. initExtent clears it.
     */
    protected Hashtable m_asymTracker = new Hashtable();

    static private final String DEFAULT_NAME =
        "Main";  // Default internal name
    
    /** 
     * Constructor for the MainCubeCursor object. A Cursor is created for a Query.
     * 
     * @param ptIsMain Used only for references to Y edge.
     * @param cnt The cursor number.
     * @param qdr  A QDR file associated with this cursor.
     * @param qm  A pointer to the QueryManager in the datasource.
     * @exception QueryException 
     */
    public MainCubeCursor(
        boolean ptIsMain,
        int cnt,
        QDR qdr,
        QueryManager qm)
        throws QueryException {
        super(ptIsMain, cnt, qdr, qm);
    }

    /**
     * Gets the type name for this MainCubeCursor.
     *
     * @return the type name.
     */
    public String getCubeCursorTypeName() {
        return (DEFAULT_NAME);
    }

    public Object clone(QueryManager queryManager) throws CloneNotSupportedException    {
        // Both clone paths end in cloneImpl, so the extra setup is the same whichever one is
        // called.
        return cloneImpl( (MainCubeCursor) super.clone( queryManager ) );
    }


    public Object clone() throws CloneNotSupportedException    {
        return cloneImpl((MainCubeCursor) super.clone() );
    }


    protected Object cloneImpl(MainCubeCursor cloneThis) throws CloneNotSupportedException {

        return super.cloneSetup( cloneThis, null );
    }

    //
    // return total number of tuples after applying all relevant 
    // tuple selections
    //        
    private int _countTuples( int eIdx, int dIdx, int maxDIdx, int[] sels )
        throws EdgeOutOfRangeException
    {
        // Counts tuples by walking every member path through layers 0 to maxDIdx-1, with sels
        // holding the current index per layer. For example, if layer 0 has 2 members, with 3 and 4
        // children below them in the last layer, the total is 3+4=7.
        int total = 0;
        int cnt;
        
        try
        {
            cnt = super.getSpecificDimensionCount( eIdx, sels, dIdx );
        }
        catch ( LayerOutOfRangeException lore )
        {
            // Layer and slice errors are wrapped as runtime exceptions, so only
            // EdgeOutOfRangeException is declared.
            throw new QueryRuntimeException(lore.getMessage(), lore);
        }
        catch ( SliceOutOfRangeException sore )
        {
            throw new QueryRuntimeException(sore.getMessage(), sore);        
        }

        if (dIdx == maxDIdx) {
            return cnt;
        } else {
            for(int i=0; i < cnt; ++i) {
                sels[dIdx] = i;
                total += _countTuples( eIdx, dIdx+1, maxDIdx, sels );
            }

            return total;
        }      
       }

    protected int countTupleChanges(int eIdx, int maxDIdx)
        throws LayerOutOfRangeException, EdgeOutOfRangeException
    {
        int cnt;

        // An edge with no layers counts as a single tuple.
        if (maxDIdx < 0) {
            return 1;
        }

        // A non-negative cached or computed product avoids the recursive walk.
        if ((cnt = isLayerAsymmetric(eIdx, maxDIdx)) > -1) {
            return cnt;
        }
        
        // The array holds one index for each layer above maxDIdx; for example, maxDIdx 2 gives 2
        // slots.
        return (_countTuples( eIdx, 0, maxDIdx, new int[maxDIdx] ));

    }
       
    protected String _buildAsymTrackKey(int eIdx, int maxDIdx) {
        // Example key for edge 2, layer 1: "2,1".
        return new StringBuffer(String.valueOf(eIdx)).
            append(",").
            append(maxDIdx).toString();
    }
    
    /**
     * Initializes the extent of the given edge and clears the cached
     * asymmetry results.
     */
    public void initExtent(int eIdx) {
        super.initExtent(eIdx);
        // A new extent makes every cached count stale.
        m_asymTracker = new Hashtable();
    }

    protected boolean edgeHasTupleSelections( int eIdx, SelectionList sels )
        throws LayerOutOfRangeException, EdgeOutOfRangeException
    {
        // Returns true as soon as any tuple selection names a dimension on this edge. A null list
        // gives false.
        int dCnt = getLayerCount( eIdx );

        String[] dNames = new String[ dCnt ];

        for( int i=0; i < dNames.length; ++i ) {
            dNames[ i ] = (String) getDimensionMetadata(eIdx, i, "dimName");
        }

        if (sels != null) {
            Iterator iter = sels.iterator();
            Selection sel;

            while (iter.hasNext()) {
                sel = (Selection)iter.next();
                if (sel.isTupleSelection()) {
                    Vector v = sel.getDimensions();

                    if (v != null) {
                        for(int i=0; i < dNames.length; ++i) {
                            if (v.contains( dNames[ i ] ) ) {
                                return true;
                            }
                        }
                    }
                }

            }
        }

        return false;
    }

    protected int isLayerAsymmetric(int eIdx, int dIdx)
        throws LayerOutOfRangeException, EdgeOutOfRangeException
    {
        String key = _buildAsymTrackKey(eIdx, dIdx);
        Integer asymTest =
            (Integer) m_asymTracker.get(key);

        if (asymTest != null) {
            return asymTest.intValue();
        }

        // With suppression on, layer counts cannot simply be multiplied.
        if (getQuery().getSuppressionState(eIdx) != 0) {
            m_asymTracker.put(key, new Integer(-1));
            return -1;
        }

        if (edgeHasTupleSelections( eIdx, m_sels ))
        { 
            m_asymTracker.put(key, new Integer(-1));
            return -1;
        } 
        
        int tupleCnt = 1;

        // Multiplies the counts of layers 0 through dIdx; for example, 3 and 4 give 12. Layers
        // with no name or no selection add no factor.
        for (int i=0;i <= dIdx;i++) {

            String dName = (String) getDimensionMetadata(
                eIdx,
                i,
                "dimName");

            if (dName == null) {
                continue;
            }

            Selection sel = m_sels.find(dName);

            if (sel != null) {
                // Layer 0 may be asymmetric. Asymmetry in a deeper layer forces the recursive
                // count.
                if (i > 0 && (sel.hasAsymmetricDrill() ||
                    sel.isMainQueryAsymmetric())) 
                {
                    m_asymTracker.put(key, new Integer(-1));
                    return -1;
                }

                tupleCnt *=
                    getDimensionCount(eIdx, i, 0);
            }
        }

        m_asymTracker.put(key, new Integer(tupleCnt));
        return (tupleCnt);
    }
}
