package oracle.dss.dataSource.common;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * This interface is implemented by any object that can hold an OLAP Cursor and
 * offer methods for setting and retrieving values from it.
 * 
 * <p> This is an internal Oracle interface.
 */
public interface CursorInterface 
{
    
    /**
     * Redeclared public so that callers can clone through this interface.
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * <p>Intialize this cursor instance with the specified Query.
     * 
     * @pre $none
     * @post $none
     */
    public void setQuery( Query newQuery );
    
    /**
     * <p>Returns the Query with which this cursor instance is associated.
     * 
     * @pre $none
     * @post $none
     */
    public Query getQuery();

    public void setCubeCursor( CubeCursor curCube );

    public boolean isCursorNull( EdgeCursor ec );
    
    /** 
     * <p>Clones the CursorInterface instance to the one passed in.
     * 
     * @pre $none
     * @post $none
     */
	public CursorInterface cloneSetup(CursorInterface cursorInterface,
            CursorInterface ciCloned) throws CloneNotSupportedException;

    /** 
     * <p>Clones the specified CubeCursor and returns the clone.
     * 
     * @pre $none
     * @post $none
     */
    public CubeCursor createNewCubeCursorFromOld( CubeCursor oldCubeCursor )
    	throws CloneNotSupportedException;


    /** 
     * <p>Create the cursor.
     * 
     * @pre $none
     * @post $none
     */
	public EdgeCursor[] initialize(boolean takeValueCursor) throws QueryException;

    /**
     * <p>Returns whether the cube cursor is null or not.
     * 
     * @pre $none
     * @post $none
     */
    public boolean isCursorNull();
    
    /**
     * <p> Sets the position on an edge of an ValueCursor.  The parent cursors
     * will also be set in sync with this position. 
     * 
     * @pre $none
     * @post $none
     * @return Returns whether the cursor is positioned on its own data.
     */
    public boolean setPositionSync(EdgeCursor edgeCursor, int layer, boolean lastLine)
    		throws NoDataException, OutOfBoundsException,
				   SliceOutOfRangeException, EdgeOutOfRangeException;


    /**
     * <p> Sets the position on an edge of an ValueCursor.  The parent cursors
     * will also be set in sync with this position.
     *  
     * @pre $none
     * @post $none
     * @return $none
     */
    public void setPositionSync(EdgeCursor edgeCursor, int layer, int index, boolean lastLine)
    		throws OutOfBoundsException, SliceOutOfRangeException,
    			   LayerOutOfRangeException, EdgeOutOfRangeException;

    /**
     * <p> Sets the overall position on an edge of an ValueCursor.
     *  
     * @pre $none
     * @post $none
     * @return $none
     */
    public void setPosition(EdgeCursor edgeCursor, int index)
    		throws NoDataException, SliceOutOfRangeException;

    /**
     * <p> Sets the position on an edge of an ValueCursor.
     *  
     * @pre $none
     * @post $none
     * @return $none
     */
    public void setPosition(EdgeCursor edgeCursor, int layer, int index)
    		throws SliceOutOfRangeException, LayerOutOfRangeException;

    /**
     * <p> Returns the overall extent for a particular edge. 
     * 
     * @pre $none
     * @post $none   
     */
    public int getEdgeExtent(EdgeCursor edgeCursor, int edge);

    /**
     * <p> Returns the total number of objects available on the list.
     * 
     * @pre $none
     * @post $none   
     */
    public int getElementCount(EdgeCursor edgeCursor);

    /**
     * <p> Returns the dimension count for the specified layer.
     * This is the extent of a particular dimension in
     * the underlying multi-dimensional structure.
     * 
     * @param layer the zero base layer
     * @return count of the specified layer
     * @pre $none
     * @post $none   
     */
    public int getDimensionCount(EdgeCursor edgeCursor, int layer);

    /**
     * <p> Returns the zero-based ordinal. 
     * 
     * @pre $none
     * @post $none   
     */
    public int getPosition(EdgeCursor edgeCursor);

    /**
     * <p> Returns the zero-based position of the selected dimension.
     * 
     * @pre $none
     * @post $none   
     */
    public int getDimensionPosition(EdgeCursor edgeCursor,int layer);

    /**
     * <p> Returns a CursorInterfaceReturn containing a boolean
     * 		 whether or not an object was returned and the object.
     * 
     * @pre $none
     * @post $none   
     */
    public CursorInterfaceReturn getEdgeValue(EdgeCursor edgeCursor, int edge, int index, int valueIndex)
    		throws OutOfBoundsException, SliceOutOfRangeException,
    			   LayerOutOfRangeException;    

    /**
     * <p> Returns the span of the member at the given index of the
     * specified dimension.
     * 
     * @param dim the zero base dimension
     * @param indexInDim the index within the dimension
     * @pre $none
     * @post $none   
     */
    public int getDimensionSpan(EdgeCursor edgeCursor, int dim, int indexInDim)
    		throws SliceOutOfRangeException, LayerOutOfRangeException;    

    /**
     * <p> Returns the start index of the span of the member at the given
     * index of the specified dimension.
     * 
     * @pre $none
     * @post $none   
     */
    public int getDimensionSpanStartIndex(EdgeCursor edgeCursor, int dim, int indexInDim)
    		throws SliceOutOfRangeException, LayerOutOfRangeException;    
    
    /**
     * <p> Returns the dimension count for the specified dimension.
     * Dimension count is the extent of a particular dimension in
     * the underlying multi-dimensional structure.
     * 
     * @param dim the zero base dimension
     * @return count of the specified dimension
     * @pre $none
     * @post $none   
     */
    public int getSpecificDimensionCount(EdgeCursor edgeCursor, final int[] pos, int dim)
		throws SliceOutOfRangeException, LayerOutOfRangeException; 

    /**
     * <p> Returns the context for the given absolute position.
     * 
     * @param absolute a zero based offset from the top.
     * @pre $none
     * @post $none   
     */
    public int[] getContextFromAbsolute(EdgeCursor edgeCursor, int depth, int absolute)
		throws SliceOutOfRangeException, LayerOutOfRangeException;    

    /**
     * <p> This method, based on the passed-in context and depth, will
     * calculate its absolute position.
     * 
     * @pre $none
     * @post $none   
     */
    public int getAbsoluteFromContext(EdgeCursor edgeCursor, final int[] pos, final int dim)
		throws SliceOutOfRangeException, LayerOutOfRangeException;
        
    /**
     * Oracle Internal Only  This method does an implicit setPosition and returns in a convenient way the value for 
     * a particular position for a particular OLAPI Dimensional Object.  If this is a Compound Structured cursor
     * it will not set the position on its sequence, but will just tunnel through to the dimension objects
     * that are its members.  When requesting measure cursors from this cursor, it returns the first Measure
     * cursor in its outputs, or it could return the value cursor in front of the sequence of Measure cursors if
     * it is a combining ValueCursor.  There is no way to request the inner cursors with this method, except
     * request a compound COMBINING MEASURE cursor.
     *  
     * @pre $none
     * @post $none
     */    
    public CursorInterfaceReturn getSpecificDimValue(EdgeCursor edgeCursor, final int[] pos, int dim, int index, int valueIndex)
    		throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

    /**
     * <p> Returns a CursorInterfaceReturn containing a boolean
     * whether or not an object was returned and the value at the given
     * index of the specified dimension.
     * 
     * @param dim the zero base dimension
     * @pre $none
     * @post $none   
     */
    public CursorInterfaceReturn getCurrentSpecificDimValue(EdgeCursor edgeCursor, int dim, int index, int valueIndex)
    		throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;    
    
    
    /**
     * The only method here that addresses data by page, row and column rather than through an
     * EdgeCursor. Coordinates out of range are reported as row or column exceptions.
     */
    public Object getDataValue(int page, int row, int column, String cursorOrder)
    		throws RowOutOfRangeException, ColumnOutOfRangeException;

    /** 
     * Used when a new ValueCursorInterface is to be created with an
     * old cursor.  Transfers any information that the old cursor
     * interace had to the new one.
     */
    public void transferOldCursorInfo(CursorInterface oldcursor);
}
