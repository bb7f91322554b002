package oracle.dss.dataSource.common;

import java.io.Serializable;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * Abstract base class for cursors that provide information about the
 * annotations and values returned from a query.
 */
public abstract class QueryCursor 
implements Serializable
{
  /** @undocumented */
  public static final boolean DEBUG = false;
  /** @undocumented */
  public static final int EDGES_IN_CUBE = 3;

  /**
   * Shared with subclasses. Stays null when the no-argument constructor is used.
   */
  protected CubeCursor m_cubeCursor;
  private int m_nId;
  /**
   * Transient, so a deserialized cursor returns null from getQuery until setQuery is called again.
   */
  private transient Query m_Query;

  /**
   * Base Constructor.
   */
  public QueryCursor()
  {
  }

  /**
   * This constructor accepts an Id and a CubeCursor and stores them in the QueryCursor.
   * @param nId The identifier for the cursor.
   * @param cc The cube cursor.
   */
  public QueryCursor(int nId, CubeCursor cc)
  {
    // Stores the cube cursor and then the id, with no checks on either.
    initialize(nId, cc);
  }

  /** @undocumented */
  public Query getQuery()
  {
    return m_Query;
  }

  /** @undocumented */
  public void setQuery(Query query)
  {
    m_Query = query;
  }

  private void initialize(int nId, CubeCursor cc)
  {
    setCubeCursor(cc);
    setId(nId);
  }

  /**
    * Internal Method.
    *
    */
  protected void setCubeCursor(CubeCursor cc)
  {
    m_cubeCursor = cc;
  }

  /**
   * Copies the identifier from the supplied QueryCursor.
   * @param src QueryCursor the source cursor.
   * @oracle.exclude
   */
	public void merge(QueryCursor src)
  {
    // A null source changes nothing. Only the id is copied; the cube cursor and query are kept.
    if(src == null)
      return;
    m_nId = src.m_nId;

    // Everything else stays the same
  }

  /**
    * Returns the identifier of this cursor.
    * @oracle.exclude 
    */
  protected int getId()
  {
    return m_nId;
  }

  /**
    * Internal Method.
    *
    */
  protected void setId(int nId)
  {
    m_nId = nId;
  }

	/** 
	* Returns the number of pages
	* @return the number of pages
	* 
	* @throws EdgeOutOfRangeException if the edge is out of range
    */
	public abstract int getPageCount () throws EdgeOutOfRangeException;
	
	/** 
	* @return Any metadata about the dimension on the specified edge, layer, and slice
	* @param edge The edge
	* @param layer The layer
	* @param slice The slice
	* @param attrID The metadata type requested.
	* 
	* @throws EdgeOutOfRangeException if edge is out of range
	* @throws SliceOutOfRangeException if slice is out of range
	* @throws LayerOutOfRangeException if layer is out of range
    */
	public abstract Object getDimensionValueMetadata (int edge, int layer, int slice, String attrID) throws
	 EdgeOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException;
	 
	/**
	* @return the depth of the dimension tree for the given edge and slice
	* @param edge the index of edge of OLAP space
	* @param slice the slice 
	* @exception SliceOutOfRangeException Thrown when the slice is out of range.
	* @exception EdgeOutOfRangeException Thrown when the edge is out of range.
    */
	public abstract int getDimensionDepth(int edge, int slice) throws SliceOutOfRangeException, EdgeOutOfRangeException;

	/** 
	* This method returns the number of dimensions found on this edge in the result set.
	* @param edge the index of edge of OLAP space
	* @param layer the layer
	* @param slice the slice number of OLAP space
	* 
	* @throws EdgeOutOfRangeException if edge is out of range
	*            
	* @return the number of dimensions
    */
	public abstract int getDimensionCount (int edge, int layer, int slice) throws EdgeOutOfRangeException;

	/**
	* @return the specific value in the intersection of the 3D matrix given the coordinates.
	* @param page the page
	* @param row the row
	* @param column the column
	* @param format formatting for the return object
	* @throws ColumnOutOfRangeException if column is out of range
	* @throws RowOutOfRangeException if row is out of range
    */
	public abstract Object getValue(int page, int row, int column, String format) 
	    throws ColumnOutOfRangeException, RowOutOfRangeException;
}
