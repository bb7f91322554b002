/*
 * Connects a CubeCursor to the OLAP API cursors that hold its data. It obtains a two-dimensional
 * Cursor array from cursor managers, splits the outputs of the data CompoundCursor into one
 * CursorContainer per edge, and answers questions about extent, position and dimension values by
 * looking up that container by edge id. initialize builds m_edgeCur and the returned EdgeCursor
 * array in the same order, column, row, page and then higher edges, so an edge id indexes both.
 * m_Cursor[0][0] is the data cursor; m_Cursor[1], when present, holds page cursors. When the query
 * keeps pages separate, moving the page edge synchronizes m_cursorInputs, and m_lastSyncPage
 * records the page last synchronized so repeat moves to the same page skip that work.
 */
package oracle.dss.dataSource.common;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.olapi.data.cursor.CompoundCursor;
import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.CursorInput;
import oracle.olapi.data.cursor.NoDataAvailableException;
import oracle.olapi.data.cursor.PositionOutOfBoundsException;
import oracle.olapi.data.cursor.StructureUpdatedException;
import oracle.olapi.data.cursor.ValueCursor;

/**
 * Holds the per-edge containers and cursor arrays that a CubeCursor reads through; clone and
 * cloneSetup hand the same array objects to other instances rather than building new ones.
 */
public class CursorInterfaceImpl implements CursorInterface
{
    /**
     * The Vector of CursorContainers for this Edge.
     */
    public Vector m_edgeCur                      = new Vector();
    
    /** The CubeCursor object */
    protected CubeCursor m_cubeCursor;
    
    /**
     * The query whose settings, m_separatePage above all, decide how initialize divides cursors
     * among edges and whether page moves synchronize.
     */
    protected transient Query m_query;
    /***
     * The Calcenine cursor manager.
     */
    public transient CursorManagerInterface[] m_remoteCursorManager;

    /***
     * The Calcenine cursor manager.
     */
    public transient CursorManagerInterface[] m_cursorManager;

     protected boolean m_updated[];
     /**
      * Per-manager flags from setCursorChanged; getCursor and cloneSetup pass m_changed[i] to
      * manager i, and pass true when the array is null or shorter than i+1.
      */
     protected boolean m_changed[];
    /**
    * The Row edge number of rows.
    */
    private int m_lNumRows;

    /**
    * The Column edge number of columns.
    */
    private int m_lNumCols;

    /**     
    * The Page edge number of pages.
    */
    private int m_lNumPages;

	private String[] m_proxy;

	/**
	 * Inputs taken from the managers at indexes above 0 while getCursor or cloneSetup run;
	 * _syncCursorInputs calls synchronize on each of them.
	 */
	protected transient CursorInput[] m_cursorInputs;

	/**
	 * One row per cursor manager: [0][0] is the data cursor, whose CompoundCursor outputs feed the
	 * column, row and other edges; row 1, when present, holds the page cursors.
	 */
	protected transient Cursor[][] m_Cursor;

	/**
	 * Page edge position at the last completed synchronization, or -1 before any; both
	 * setPositionSync methods compare against it to skip repeat synchronization.
	 */
	private transient int m_lastSyncPage = -1;

   /**
    * Stores only the cube cursor; the query, managers and cursors come later through the setters,
    * and initialize needs them set.
    */
   public CursorInterfaceImpl(CubeCursor cubeCursor)
   {
   		m_cubeCursor = cubeCursor;
   }
   
    /**
     * Sets up a complete duplicate of this object.
     * @return a complete duplicate of this object
     * @exception CloneNotSupportedException thrown if support is unavailable
     */
    public Object clone() throws CloneNotSupportedException
    {
        // The copy gets the same array references as this instance, so element changes made
        // through one are seen by the other; m_edgeCur, m_remoteCursorManager and the cached edge
        // counts are not carried over.
        CursorInterfaceImpl ci = new CursorInterfaceImpl(m_cubeCursor);
        ci.setQuery(m_query);
        ci.m_proxy = m_proxy;
        ci.m_cursorManager = m_cursorManager;
        ci.m_Cursor = m_Cursor;
        ci.m_cursorInputs = m_cursorInputs;
        ci.m_updated = m_updated;
        ci.m_changed = m_changed;
        return ci;
    }

    /**
     * Calls clearTransaction on every non-null remote and local cursor manager; a null array or a
     * null slot is skipped.
     */
    public void clearTransactions()
    {
    	if (m_remoteCursorManager != null)
    	{
    		for (int i = 0; i < m_remoteCursorManager.length; ++i)
    		{
    			if (m_remoteCursorManager[i] != null)
    			{
        			m_remoteCursorManager[i].clearTransaction();
    			}
    		}
    	}
    	if (m_cursorManager != null)
    	{
    		for (int i = 0; i < m_cursorManager.length; ++i)
    		{
    			if (m_cursorManager[i] != null)
    			{
    				m_cursorManager[i].clearTransaction();
    			}
    		}
    	}
    }
    
    public void setCubeCursor(CubeCursor cubeCursor)
    {
    	m_cubeCursor = cubeCursor;
    }
	
	public void setQuery(Query query)
	{
		m_query = query;
	}

	public Query getQuery()
	{
		return m_query;
	}


    /***
     * Takes over the remote cursor managers of another cursor interface.
     * @param myCursor the cursor interface whose remote cursor managers are reused
     */
    public void transferOldCursorInfo(CursorInterface myCursor)
   {
   		// Only the remote manager array reference is taken; the cast means myCursor must be a
   		// CursorInterfaceImpl, or a ClassCastException is thrown.
   		m_remoteCursorManager = ((CursorInterfaceImpl)(myCursor)).m_remoteCursorManager;
   }



	/**
	 * Returns the number of elements on a specific edge.
	 * @param edge the EdgeCursor that corresponds to the node whose 
	 * extent on the edge is needed
	 * @param nodeIndex the integer node index (of the edge) from which the 
	 * the elements are being requested
	 * @return the number of elements on a specific edge
	 * @see EdgeCursor#getRowCt()
	 */
	public int getEdgeExtent(EdgeCursor edge, int nodeIndex)
	{
		try
		{
			// With a null edge, the cached counts that initialize stores for null or empty edges
			// are returned; node index 3 has no cached count and gives 0, and any index not listed
			// falls through to -1.
			switch (nodeIndex)
			{
			case DrillConstants.COLUMN_EDGE: // column edge
				return (edge == null) ? m_lNumCols : edge.getRowCt();
			case DrillConstants.ROW_EDGE: // row edge
				return (edge == null) ? m_lNumRows : edge.getRowCt();
			case DrillConstants.PAGE_EDGE: // page edge
				return (edge == null) ? m_lNumPages : edge.getRowCt();
			case 3:
				return (edge == null) ? 0 : edge.getRowCt();
		}
		}
		catch (StructureUpdatedException sue)
		{
			// A structure change under the cursor is rethrown unchecked, with its message kept.
			throw new QueryRuntimeException(sue.getMessage(), sue);
		}
		return -1;
	}

	public int getElementCount(EdgeCursor edge)
	{
		// Gives the container's extent, or 0 for a null edge or when the container reports that no
		// data is available.
		CursorContainer ed = _getEdgeCursor(edge);
		try
		{
			if (ed != null)
				return ed.getExtent();
		}
		catch (NoDataAvailableException npdae)
		{
			//no data available
			 return 0;
		}
        catch (PositionOutOfBoundsException podse)
       {
           // An out-of-bounds position is recovered only when pages are kept separate: the
           // positions for the page slice are zeroed, a failure there is logged, and the extent is
           // read a second time; otherwise the exception goes to the caller.
           if (m_cubeCursor.getQuery().m_separatePage)
           {
               try
               {
                   int sn = m_cubeCursor.getTrueSlice(DrillConstants.PAGE_EDGE);
                   m_cubeCursor._zeroOutEdgePositions(sn);
               }
               catch (Exception e)
               {
                   m_cubeCursor.getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getExtent");
               }
           }   
           else
               throw podse;    
           if (ed != null)
               return  ed.getExtent();
   
        }
		return 0;
	}

	public int getDimensionCount(EdgeCursor edge, int layer)
	{ 
		// Like the other lookups below, this hands the work to the edge's container and falls back
		// to 0 when the edge is null.
		CursorContainer ed = _getEdgeCursor(edge);
		if (ed != null)
        {
            return ed.getDimensionCount(layer);
        }
		return 0;
	}

	public int getHPosDimensionExtent(EdgeCursor ec, int[] extraDimPositions, int dimIdx)
        throws SliceOutOfRangeException, LayerOutOfRangeException
    {
        CursorContainer ed = _getEdgeCursor(ec);
        if (ed != null)
        {
            return ed.getHPosDimensionExtent(extraDimPositions, dimIdx);
        }
        return 0;
    }

	 /**
	  * Returns the container's current position, or 0 when there is no container.
	  */
	 public int getPosition(EdgeCursor edge)
	 {
	 	 CursorContainer ed = _getEdgeCursor(edge);
	 	 if (ed != null)
		  {
			  return ed.getPosition();
		  }
		 return 0;
	 }


	 public int getDimensionPosition(EdgeCursor edge, int dimIdx)
	 {
		CursorContainer ed = _getEdgeCursor(edge);
  		if (ed != null)
		{
			return ed.getDimensionPosition(dimIdx);
		}
		return 0;
	 }

	 public void setPosition(EdgeCursor edge, int index)  throws NoDataException, SliceOutOfRangeException
	 {
	 	 try {
			// Layer -1 is passed to the container to mean no particular layer; _setPosition does
			// nothing when the edge has no container.
			_setPosition(_getEdgeCursor(edge), -1, index);
	 	 }
	 	 catch (LayerOutOfRangeException e) {} // Won't happen
		 catch (NoDataAvailableException npdae)
		 {
		 	// The cursor's no-data condition is turned into the query layer's NoDataException,
		 	// with the cause kept.
		 	throw new NoDataException(npdae.getMessage(), npdae);
		 }
		 catch (PositionOutOfBoundsException podse)
		 {
	        // Out-of-bounds positions are reported as a SliceOutOfRangeException whose localized
	        // message is filled with the edge id, -1 for the dimension, and the index.
	        throw new SliceOutOfRangeException(MessageFormat.format(m_cubeCursor.getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "),
		         					new String[] {Integer.toString(edge.getId()), "-1", Integer.toString(index)}));
		 }
	 }
	 

	 /**
	  * Layered form of setPosition; a layer outside the container's range comes back as
	  * LayerOutOfRangeException unchanged.
	  */
	 public void setPosition(EdgeCursor edge, int layer, int index) throws SliceOutOfRangeException, LayerOutOfRangeException
	 {
	 	 CursorContainer ed = _getEdgeCursor(edge);
		 try {
	    	 _setPosition(ed, layer, index);
		 }
		 catch (PositionOutOfBoundsException podse)
		 {
	         throw new SliceOutOfRangeException(MessageFormat.format(m_cubeCursor.getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "),
		         					new String[] {Integer.toString(edge.getId()), Integer.toString(layer), Integer.toString(index)}));
		 }
	 }

    /**
     * Moves the edge first; afterwards, only for the page edge of a separate-page query,
     * synchronizes the cursor inputs when the new page differs from m_lastSyncPage. For example,
     * moving to page 2 right after a synchronization on page 2 does no further work.
     */
    public void setPositionSync(EdgeCursor edge, int layer, int index,
            boolean skipSync) throws OutOfBoundsException,
            SliceOutOfRangeException, LayerOutOfRangeException,
            EdgeOutOfRangeException
    {
        edge.setPosition(layer, index);
        if (getQuery().m_separatePage && edge.getId() == DrillConstants.PAGE_EDGE)
        {
            try
            {
                //sync only if the current page differs from the last synchronized page
                if (edge.getPosition() != m_lastSyncPage)
                {
                    _syncCursorInputs(skipSync);
                }

            }
            catch (PositionOutOfBoundsException podse)
            {
                // Out-of-bounds failures during synchronization are reported as
                // OutOfBoundsException, with the cause kept.
                throw new OutOfBoundsException(podse.getMessage(),
                        podse);
            }
        }
    }


    /**
     * Sets page, then row, then column on the cube cursor and returns the data cursor
     * m_Cursor[0][0], which the caller then reads.
     */
    protected Object getPositionedDataCursor(int page, int row, int column, String cursorOrder)
        throws ColumnOutOfRangeException, RowOutOfRangeException 
    {
        				
        try
        {
            // Page, row and column are set in that order. A page that cannot be set stops
            // positioning with an error.
            m_cubeCursor.setPage(page);
        }
        catch (Exception e)
        {
            // A page failure of any kind is rethrown unchecked, so row and column are never set.
            throw new QueryRuntimeException(e.getMessage(), e);
        }	
        try
        {
            m_cubeCursor.setRow(row);
        }
        catch (Exception e)
        {
            try {
            // A row failure becomes a RowOutOfRangeException carrying the requested row and the
            // row edge extent; only when reading that extent fails is the problem logged, and
            // positioning goes on to the column.
            throw new RowOutOfRangeException(row, m_cubeCursor.getEdgeExtent(DrillConstants.ROW_EDGE));
            }
            catch (EdgeOutOfRangeException eoore)
            {
            	m_cubeCursor.getQuery().getErrorHandler().log(eoore.toString(), getClass().getName(), "getValue");
            }
        }
        try
        {
            m_cubeCursor.setColumn(column);
        }
        catch (Exception e)
        {
            try {
	            // Column failures follow the same pattern, using the column edge extent.
	            throw new ColumnOutOfRangeException(column, m_cubeCursor.getEdgeExtent(DrillConstants.COLUMN_EDGE));
            }
            catch (EdgeOutOfRangeException eoore)
            {
            	m_cubeCursor.getQuery().getErrorHandler().log(eoore.toString(), getClass().getName(), "getValue");
            }
        }
        return m_Cursor[0][0];        
    }

    public Object getDataValue(int page,int row,int column,String cursorOrder)
        throws RowOutOfRangeException, ColumnOutOfRangeException
    {
        // Only when page, row and column are all zero or more is the cube repositioned; if any of
        // them is negative, the data cursor is read where it already stands.
        Object value = null;
        Object currentCursor = null;
        // This temp variable keeps track of the cursor that we are looking for
        if (page > -1 && row > -1 && column > -1) 
        	currentCursor = getPositionedDataCursor(page, row, column, cursorOrder);
        else
        	currentCursor = m_Cursor[0][0];
        
        // When the slot holds no Cursor, as with a null data slot, that object, possibly null, is
        // returned as the value.
        if (currentCursor instanceof  Cursor)
        {
            Cursor cursor = (Cursor) currentCursor;
        	ValueCursor dataCursor = null;
        	if (cursor instanceof CompoundCursor)
        	{
        	    // Any order other than dataUnformatted selects an extra output: the outputs must
        	    // be two leading ones followed by one per entry of getExtraCursorOrder, so a match
        	    // at index k reads output k+2. With extra orders {a, b} and four outputs, asking
        	    // for b reads output 3; a count mismatch, an unknown order or an output that is
        	    // not a ValueCursor gives null.
        	    if (!cursorOrder.equals("dataUnformatted")) //request for one of the extra cursors
                {
                    List outputs = QueryUtil.convertAnyList(((CompoundCursor) cursor).getOutputs());
                    String[] cursorOrderAdditional = m_cubeCursor.getExtraCursorOrder();
                    
                    if (cursorOrderAdditional != null && outputs.size() == cursorOrderAdditional.length+2)
                    {
                        boolean foundOrder = false;
                        int outputIndex = -1;
                        for (int cursorCount = 0; cursorCount < cursorOrderAdditional.length; cursorCount++)
                        {
                            if (cursorOrderAdditional[cursorCount] != null && cursorOrderAdditional[cursorCount].equals(cursorOrder))
                            {
                                outputIndex = cursorCount;
                                foundOrder = true;
                                break;
                            }
                        }
                        if (!foundOrder) //If we didn't find an extra cursor order then return null, assume that a separate definition cursor was added but
                            //is not used
                            return null;
                        Cursor tmp = (Cursor) outputs.get(outputIndex+2);
                        if (!(tmp instanceof ValueCursor))
                        {
                            return null;
                        }
                        else
                            dataCursor = (ValueCursor) tmp;
                    }
                    else
                        return null;
        	    }
        	    else //get data cursor
        	    {
        	        // dataUnformatted reads the CompoundCursor's own value cursor.
        	        dataCursor = ((CompoundCursor) cursor).getValueCursor();
        	    }
        	}
        	else		//sometimes we have only data cursor, sometimes we have data cursor and data alias cursor
        		dataCursor = (ValueCursor) cursor;
        	// A missing current value, an out-of-bounds position and a no-data condition all give
        	// null instead of an exception.
        	try //try to get the data cursor value, if there is no data cursor then return null
            {
                if (dataCursor.hasCurrentValue())
                    value = dataCursor.getCurrentValue();
                else
                    value = null;
            }
            catch(PositionOutOfBoundsException e)
            {
                value = null; 
            }
            catch (NoDataAvailableException e)
            {
                value = null; 
            }
        }
        else
        	value = currentCursor;
        return value;
    	
    }

    /**
     * Whether to synchronize is decided before the move, by comparing the requested index with
     * m_lastSyncPage. For non-separate-page queries this returns true; otherwise it returns
     * whether the page edge changed page, so a non-page edge returns false. It can return true
     * even when skipSync stopped the synchronization.
     */
    public boolean setPositionSync(EdgeCursor edge, int index, boolean skipSync)
            throws NoDataException, OutOfBoundsException,
            SliceOutOfRangeException, EdgeOutOfRangeException
    {
        boolean syncRequiredPage = false;
        if (edge.getId() == DrillConstants.PAGE_EDGE)
        {
            if (getQuery().m_separatePage)
            {
                if (index != m_lastSyncPage) //only sync if page position is different
                    syncRequiredPage = true;
                
            }
        }
        edge.setPosition(index);
        if (syncRequiredPage)
        {
            _syncCursorInputs(skipSync);
        }
        if (getQuery().m_separatePage)
            return syncRequiredPage;
        else
            return true;
    }

	 public CursorInterfaceReturn getSpecificDimValue(EdgeCursor ec, int[] extraDimPositions, int nodeIdx,int metaIdx, int layer)
                 throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
	 {
		  // Gives null when the edge has no container, a CursorInterfaceReturn flagged false for a
		  // null value, and one flagged true with the value otherwise.
		  CursorContainer ed = _getEdgeCursor(ec);
		  if (ed == null)
		      return null;
          try {
		       Object value = ed.getSpecificDimValue(extraDimPositions, nodeIdx, metaIdx, layer);
			   if (value == null)
			    	return new CursorInterfaceReturn(false, null);
	          return new CursorInterfaceReturn(true, value);
          }
          catch (PositionOutOfBoundsException e)
          {
        	  // The message names the edge id, the node index and the meta index.
        	  throw new SliceOutOfRangeException(MessageFormat.format(m_cubeCursor.getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "),
	         					new String[] {Integer.toString(ec.getId()), Integer.toString(nodeIdx), Integer.toString(metaIdx)}));
          }
    }



	 /**
	  * Same return and exception contract as getSpecificDimValue, but the container is asked
	  * through getExactSpecificDimValue, which takes no extra dimension positions.
	  */
	 public CursorInterfaceReturn getCurrentSpecificDimValue(EdgeCursor ec,int nodeIdx,int metaIdx, int layer)
                 throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
	 {
		  CursorContainer ed = _getEdgeCursor(ec);
		  if (ed == null)
		      return null;
          try 
          {
              Object value = ed.getExactSpecificDimValue(nodeIdx,metaIdx,layer);
              if (value == null)
                  return new CursorInterfaceReturn(false, null);
              else
	              return new CursorInterfaceReturn(true, value);
            
          }
          catch (PositionOutOfBoundsException e)
          {
        	  throw new SliceOutOfRangeException(MessageFormat.format(m_cubeCursor.getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "),
	         					new String[] {Integer.toString(ec.getId()), Integer.toString(nodeIdx), Integer.toString(metaIdx)}));
          }
    }


	/**
	 * Unlike the two methods above, a bounds failure surfaces as OutOfBoundsException with the
	 * original message, and an edge without a container gives null.
	 */
	public CursorInterfaceReturn getEdgeValue(EdgeCursor ec,int nodeIdx,int metaIdx, int layer) throws OutOfBoundsException, SliceOutOfRangeException, LayerOutOfRangeException
	{
		try {
		CursorContainer ed = _getEdgeCursor(ec);
		if (ed != null)
		{
			Object value = ed.getEdgeValue(nodeIdx,metaIdx,layer);	
			if (value  == null)
		    {
		    	return new CursorInterfaceReturn(false, null);
			}
	 	    return new CursorInterfaceReturn(true, value);
		}
		}
		catch (PositionOutOfBoundsException podse)
		{
			throw new OutOfBoundsException(podse.getMessage(), podse);
		}
		return null;
	}



	public int getDimensionSpanStartIndex(EdgeCursor edge, int nodeIndex, int layer) throws SliceOutOfRangeException, LayerOutOfRangeException
	{
		// Returns 0 when the edge has no container, and likewise for the span and count lookups
		// that follow.
		CursorContainer cursorContainer = _getEdgeCursor(edge);
		if (cursorContainer != null)
		{
			return cursorContainer.getDimensionSpanStartIndex(nodeIndex,layer);
		}
	 return 0;
	}

	public int getDimensionSpan(EdgeCursor edge, int nodeIndex, int layer) throws SliceOutOfRangeException, LayerOutOfRangeException
	{
		CursorContainer cursorContainer = _getEdgeCursor(edge);
		if (cursorContainer != null)
	    {
		    return  cursorContainer.getDimensionSpan(nodeIndex,layer);

	    }
	    return 0;
	}

	/**
	 * Returns the number of children below the context established by
	 * extraDimPositions at layer.
	 */
	public int getSpecificDimensionCount(EdgeCursor edge, int[] extraDimPositions, int layer) throws  SliceOutOfRangeException, LayerOutOfRangeException
	{
		CursorContainer cursorContainer = _getEdgeCursor(edge);
		if (cursorContainer != null)
	    {
		    return cursorContainer.getSpecificDimensionCount(extraDimPositions, layer);
	    }
		return 0;
	}


	public int[] getContextFromAbsolute(EdgeCursor edge, int layer, int dimensionAbsolutePosition)
                        throws SliceOutOfRangeException, LayerOutOfRangeException
    {
        CursorContainer cursorContainer = _getEdgeCursor(edge);
        if (cursorContainer != null)
        {
            return cursorContainer.getContextFromAbsolute(layer, dimensionAbsolutePosition);
        }
        // Without a container, an array of layer+1 entries, all -1, is returned, one per layer
        // from 0 to layer; for layer 2 that is {-1, -1, -1}.
        int[] results = new int[layer+1];
		for (int i=0; i<results.length; ++i)
		    results[i] = -1;
        return results;
    }
    
    public int getAbsoluteFromContext(EdgeCursor edge, int[] parentPositions, int layer)
                            throws SliceOutOfRangeException, LayerOutOfRangeException
    {
        CursorContainer cursorContainer = _getEdgeCursor(edge);
        if (cursorContainer != null)
        {
            return cursorContainer.getAbsoluteFromContext(parentPositions, layer);
        }
        
        return 0;
        
    }

    /**
     * Edge ids index m_edgeCur directly, which holds because initialize adds exactly one entry,
     * possibly null, per edge in id order; an id past the end throws
     * ArrayIndexOutOfBoundsException, and a null EdgeCursor gives null.
     */
    private CursorContainer _getEdgeCursor(EdgeCursor ec)
    {
    	if (ec != null)
    	{
            return (CursorContainer) m_edgeCur.elementAt(ec.getId());
    	}
    	return null;
    }

	/**
	 * A missing container makes positioning a no-op instead of an error.
	 */
	private void _setPosition(CursorContainer cc, int layer, int pos) throws PositionOutOfBoundsException, LayerOutOfRangeException
	{
		if (cc == null)
			return;
		cc.setPosition(layer,pos);
	}

	public boolean isCursorNull(EdgeCursor edge)
	{
	    return _getEdgeCursor(edge) == null;
	}
	
	/**
	 * True when there is no data cursor at [0][0], including when the array or its first row is
	 * null or empty.
	 */
	public boolean isCursorNull()
	{
	    return (m_Cursor == null || m_Cursor.length <= 0 || m_Cursor[0] == null || m_Cursor[0].length <=0 || m_Cursor[0][0] == null);
	}

	public EdgeCursor[] initialize(boolean doQuery) throws QueryException
	{
	    // Cursors are fetched only when none exist yet; getCursor itself gives null when the cube
	    // cursor is already initialized, is not marked for evaluation, or has no managers.
	    if (isCursorNull())
		{
			m_Cursor = getCursor(getQuery(), getCursorManager(), doQuery);
		}

		Cursor[][] cursor = m_Cursor;
        // Rebuilt on every call, so that a container's index stays equal to its edge id.
        m_edgeCur = new Vector();	
		Vector edgeVector = new Vector();
		List outputs = null;
		// Edge cursors come from the outputs of the data CompoundCursor; when the data cursor is a
		// plain cursor, outputs stays null and the edge containers wrap a null Cursor.
		if (cursor != null && cursor.length > 0 && cursor[0] != null && cursor[0].length > 0 && cursor[0][0] instanceof CompoundCursor)
        {
        	outputs = QueryUtil.convertAnyList(((CompoundCursor) cursor[0][0]).getOutputs());
        }
		Cursor myCursor = null;
		DimTree dimTree = m_cubeCursor.getDimensionTree();
		Vector cursorList = new Vector();
		boolean separatePage = getQuery().m_separatePage;
		if (outputs != null)
        {
            // start is lowered past trailing outputs that are not compound, so that it lands on
            // the last CompoundCursor, and the outputs are then collected backward. For five
            // outputs where 0 to 3 are CompoundCursors and 4 is not, start becomes 3 and
            // cursorList holds outputs 3, 2, 1, 0.
            int start = outputs.size()-1;
            int end = 0;
            // Skip the trailing outputs up to the last CompoundCursor.
            for (int i=start; i>=end; --i)
            {
                Object value = outputs.get(i);
                if (value instanceof CompoundCursor)
                    break;
                --start;
            }
            // With separate pages and more than two outputs, only two outputs are collected, for
            // column and row; in the example above, outputs 3 and 2. The page cursors then come
            // from m_Cursor[1].
            if (separatePage)
            {
                if (outputs.size() > 2)
                    end = start - 1;
            }
            for (int i=start; i>=end && i >= 0; --i)
            {
                cursorList.addElement(outputs.get(i));
            }
        }

        // Walks cursorList in edge order: column, row, then, when pages are not separate, page and
        // the higher edges.
        int cursorCount = 0;
        
      //Column
        boolean isNull = m_cubeCursor.isEdgeNull(DrillConstants.COLUMN_EDGE);
		// An edge that has nodes but is marked null still uses up its cursor, so later edges stay
		// aligned. Null or empty edges add null placeholders and store the count that
		// getEdgeExtent returns for a null edge: 0 when null, 1 when empty but not null.
		if (m_cubeCursor.getNodeCount(DrillConstants.COLUMN_EDGE) > 0)
    	{
			myCursor = outputs == null ? null : (Cursor) cursorList.elementAt(cursorCount++);
			if (!isNull)
			{
				edgeVector.addElement(m_cubeCursor.getNewEdgeCursor(DrillConstants.COLUMN_EDGE,this));
				// Container index 0 is the column edge.
				m_edgeCur.addElement(new CursorContainer(new Cursor[]{myCursor},0, m_query));
			}
			else {
			    m_lNumCols = isNull ? 0 : 1;
			    edgeVector.addElement(null);
			    m_edgeCur.addElement(null);
			}
		}
		else
		{
		    m_lNumCols = isNull ? 0 : 1;
		    edgeVector.addElement(null);
			m_edgeCur.addElement(null);
		}

		//Row
		isNull = m_cubeCursor.isEdgeNull(DrillConstants.ROW_EDGE);
		// Same pattern as the column edge, with container index 1.
		if (m_cubeCursor.getNodeCount(DrillConstants.ROW_EDGE) > 0)
    	{
    		myCursor = outputs == null ? null : (Cursor) cursorList.elementAt(cursorCount++);
    		if (!isNull)
    		{
				edgeVector.addElement(m_cubeCursor.getNewEdgeCursor(DrillConstants.ROW_EDGE,this));
				m_edgeCur.addElement(new CursorContainer(new Cursor[]{myCursor},1, m_query));
			}
			else {
			    m_lNumRows = isNull ? 0 : 1;
			    edgeVector.addElement(null);
				m_edgeCur.addElement(null);
			}
		}
		else
		{
		    m_lNumRows = isNull ? 0 : 1;
		    edgeVector.addElement(null);
			m_edgeCur.addElement(null);
		}

		Vector pageCursorList = new Vector();
		int pageCursorCount = 0;
        // Split page containers are used only when the local manager in slot 1 reports isSplit,
        // or, if that slot is empty, the remote manager in slot 1 does; a null local array, or one
        // of length 1, never splits.
        boolean useSplitCursors = false;
        //Check if we have a page dimension which is managed by a calcenine, if we don't
        //Then use cubecursor for backwards compatibility
        if (getCursorManager() != null && getCursorManager().length > 1)
        {
            if (getCursorManager()[1] != null) //should be page
            {
                if (getCursorManager()[1].isSplit())
                    useSplitCursors = true;
                
            }
            else if (m_remoteCursorManager != null && m_remoteCursorManager.length > 1 && m_remoteCursorManager[1] != null)
            {
                if (m_remoteCursorManager[1].isSplit())
                    useSplitCursors = true;
            }
        }

		if (!(useSplitCursors))
        {
            // Without split cursors and with separate pages, all outputs of the page
            // CompoundCursor are collected backward, for the page edge first and then the higher
            // edges.
            if (separatePage && m_Cursor != null && m_Cursor.length > 1 && m_Cursor[1] != null && m_Cursor[1].length > 0 && m_Cursor[1][0] != null)
            {
                List pageOutputs = QueryUtil.convertAnyList(((CompoundCursor) m_Cursor[1][0]).getOutputs());
                int start = pageOutputs.size()-1;
                for (int i=start; i>=0; --i)
                {
                    pageCursorList.addElement(pageOutputs.get(i));
                }
            }
        }
		
        else
        {
            // Each split container shares the whole page cursor row and receives the running node
            // total plus its own node count. With 2 page nodes and a next edge of 3 nodes, the
            // page receives 0 and 2, and that edge receives 2 and 3.
            isNull = m_cubeCursor.isEdgeNull(DrillConstants.PAGE_EDGE);
            if (m_cubeCursor.getNodeCount(DrillConstants.PAGE_EDGE) > 0)
            {
                Cursor[] sharedCursors = ((m_Cursor != null && m_Cursor[1] != null && m_Cursor[1][0] != null)? m_Cursor[1]:null);
                if (!isNull)
                {
                    edgeVector.addElement(m_cubeCursor.getNewEdgeCursor(DrillConstants.PAGE_EDGE, this));
                    pageCursorCount = m_cubeCursor.getNodeCount(DrillConstants.PAGE_EDGE);
                    m_edgeCur.addElement(new SplitPageCursorContainer(sharedCursors, 0, pageCursorCount, 2, m_query));
                }
                else {
                    m_lNumPages = isNull ? 0 : 1;
                    edgeVector.addElement(null);
                    m_edgeCur.addElement(null);
                }
            }
            else
            {
                m_lNumPages = isNull ? 0 : 1;
                edgeVector.addElement(null);
                m_edgeCur.addElement(null);
            }
        	
        	
            // Loops over the edges past column, row and page, up to the dimension tree's edge
            // count; cursorCounter advances only when a container is actually built.
            int higherDimCount = QueryCursor.EDGES_IN_CUBE;
            SplitPageCursorContainer cc = null;
            int edgeCount = dimTree.getEdgeCount();
            int cursorCounter = higherDimCount;
            for (int i = higherDimCount; i < edgeCount; ++i)
            {
                Cursor[] sharedCursors = null;
                if (m_Cursor != null && m_Cursor[1] != null && m_Cursor[1].length != 0 && m_Cursor[1][0] != null)
                    sharedCursors = m_Cursor[1];
                
                isNull = m_cubeCursor.isEdgeNull(i);
                if (m_cubeCursor.getNodeCount(i) > 0)
                {
                    if (!isNull)
                    {
                    	cc = new SplitPageCursorContainer(sharedCursors, pageCursorCount, m_cubeCursor.getNodeCount(i), cursorCounter, m_query);
                    	pageCursorCount += m_cubeCursor.getNodeCount(i);
                        m_edgeCur.addElement(cc);
                        edgeVector.addElement(m_cubeCursor.getNewEdgeCursor(cursorCounter++,this));                        
                    }
                    else {
                        edgeVector.addElement(null);
                        m_edgeCur.addElement(null);
                    }
                }
                else {
                    edgeVector.addElement(null);
                    m_edgeCur.addElement(null);
                }
            }
        }
            
	    if (!useSplitCursors)
		{
		    //Page
		    isNull = m_cubeCursor.isEdgeNull(DrillConstants.PAGE_EDGE);
		    if (m_cubeCursor.getNodeCount(DrillConstants.PAGE_EDGE) > 0)
		    {
		        // With separate pages, the page edge takes the first collected page output;
		        // otherwise it takes the next output of the data cursor after column and row.
		        if (separatePage)
		            myCursor = m_Cursor != null && m_Cursor[1] != null && m_Cursor[1][0] != null ? (Cursor) pageCursorList.elementAt(pageCursorCount++) : null;
		        else
		            myCursor = outputs == null ? null : (Cursor) cursorList.elementAt(cursorCount++);
		        if (!isNull)
		        {
		            edgeVector.addElement(m_cubeCursor.getNewEdgeCursor(DrillConstants.PAGE_EDGE,this));
		            // Container index 2 is the page edge.
		            m_edgeCur.addElement(new PageCursorContainer(new Cursor[] {myCursor}, 2, m_query));
		        }
		        else {
		            m_lNumPages = isNull ? 0 : 1;
		            edgeVector.addElement(null);
		            m_edgeCur.addElement(null);
		        }
		    }
		    else
		    {
		        m_lNumPages = isNull ? 0 : 1;
		        edgeVector.addElement(null);
		        m_edgeCur.addElement(null);
		    }

        	CursorContainer cc = null;
        	int cursorCounter = QueryCursor.EDGES_IN_CUBE;
        	myCursor = null;
        	int edgeCount = dimTree.getEdgeCount();
		    for (int i = QueryCursor.EDGES_IN_CUBE; i < edgeCount; ++i)
        	{
        	    // A cursor is taken for every higher edge before the edge is checked, null or
        	    // empty ones included; with no outputs, myCursor stays null.
        	    if (outputs != null)
	        	{
        	    	if (separatePage)
        	    	{
		            	myCursor = m_Cursor != null && m_Cursor[1] != null ? (Cursor) pageCursorList.elementAt(pageCursorCount++):null;
	        	    }
	        	    else
	        	    	myCursor = (Cursor) cursorList.elementAt(cursorCount++);
	        	}
        	
        		isNull = m_cubeCursor.isEdgeNull(i);
        		if (m_cubeCursor.getNodeCount(i) > 0)
        		{
        		    if (!isNull)
        		    {
	        			cc = new CursorContainer(new Cursor[]{myCursor}, cursorCounter, m_query);
	        			m_edgeCur.addElement(cc);
	        			edgeVector.addElement(m_cubeCursor.getNewEdgeCursor(cursorCounter++,this));
	        		}
			        else {
			            edgeVector.addElement(null);
	                	m_edgeCur.addElement(null);
	        		}
        		}
		        else {
		            edgeVector.addElement(null);
                	m_edgeCur.addElement(null);
        		}
        	}
        }
		// Entries stay null for edges that were not built, matching the null containers in
		// m_edgeCur.
		EdgeCursor ec[] = new EdgeCursor[edgeVector.size()];
		for (int i=0; i<ec.length; i++)
            ec[i] = (EdgeCursor)edgeVector.elementAt(i);
		try
		{
		    boolean isSet = false;
		    // Every higher edge that exists is moved to position 0, and if any was moved, the
		    // cursor inputs are synchronized once.
		    for (int i=QueryCursor.EDGES_IN_CUBE; i<ec.length; i++)	//remaining cursors beyond the page edge
            {
		    	if (ec[i] != null)
		    	{
			        ec[i].setPosition(0);
			        isSet = true;
		    	}
            }
			if (isSet)
			    _syncCursorInputs(false);
		}
		catch (Exception e)	//positioning failures are not fatal here
		{
		    // The trace is printed and the edge cursors are still returned.
		    e.printStackTrace();
		}
		return ec;
	}
	
	
	/**
	 * Calls synchronize on every input and then records the page edge position. With no inputs, or
	 * with skipSync set, nothing happens and m_lastSyncPage is left as it was, so a later move to
	 * the same page will try again.
	 */
	protected void _syncCursorInputs(boolean skipSync) throws EdgeOutOfRangeException
	{
		if (m_cursorInputs == null)
			return;
        //Do not synchronize if the caller asked to skip it
		if (skipSync)
		    return;
		for (int i=0; i<m_cursorInputs.length;i++)
		{
			m_cursorInputs[i].synchronize();
		}
		EdgeCursor pageEc = m_cubeCursor.getPageEdgeCursor();
		if (pageEc != null)
		    m_lastSyncPage = pageEc.getPosition();
	}
	
	/**
	 * Gives the row at index, or null when the array is missing or too short, so a manager with no
	 * earlier cursor receives null.
	 */
	private Cursor[] _getCursorFromArray(Cursor[][] cursorArray, int index)
	{
	    if (cursorArray != null && cursorArray.length > index)
	        return cursorArray[index];
	    else
	        return null;
	}
	
   /**
    * With a source, its cursor array is taken as it is. Otherwise cursors are rebuilt through this
    * instance's remote managers without evaluation; if there are none, the target gets a null
    * array. Either way the target's cube cursor is then initialized and the target returned.
    */
   public CursorInterface cloneSetup(CursorInterface myCursor, CursorInterface source) throws CloneNotSupportedException
   {
   		try {
   			Cursor[][] tmpCursor = null;
   			((CursorInterfaceImpl)(myCursor)).m_remoteCursorManager = this.m_remoteCursorManager;
   			if (source == null)
   			{
   			    if (this.m_remoteCursorManager != null)
   			    {
   	   		    	m_cursorInputs = null;
   		   			tmpCursor = new Cursor[this.m_remoteCursorManager.length][1];
	   			    // Runs from the highest manager down to 0, so the inputs of each manager above
	   			    // 0 are passed to the next lower call and to the target.
	   			    for (int i = m_remoteCursorManager.length-1; i >= 0; --i)
	   			    {
	   			    	tmpCursor[i] = m_remoteCursorManager[i].getCursor(myCursor.getQuery(), this, m_cursorInputs, false, m_changed != null && m_changed.length > i ? m_changed[i]:true, _getCursorFromArray(m_Cursor, i), i > 0, m_cubeCursor, false);
                       //set up cubeCursor links
                       if (i > 0)
                       {
                       	m_cursorInputs = m_remoteCursorManager[i].getCursorInputs(tmpCursor[i]);
			   				((CursorInterfaceImpl)(myCursor)).m_cursorInputs = m_cursorInputs;
			   			}				  	
                   }
   					
			    }
   			} else
   			    tmpCursor = ((CursorInterfaceImpl)(source)).getCursor();
   	   		((CursorInterfaceImpl)(myCursor)).m_Cursor = tmpCursor;
   	   		((CursorInterfaceImpl)(myCursor)).m_cubeCursor.initialize(false, false);
   	   		return myCursor;
		} catch (QueryException qe) {
			// Query failures during setup are rethrown unchecked.
			throw new QueryRuntimeException(qe.getMessage(), qe);
		} 
   }
   
	/**
	 * Traces the SQL only when the dump level is positive, is9203 holds and nothing has been
	 * dumped yet.
	 */
	public void sqlOutput() throws QueryException
	{
	   if (m_query.getSQLDump() > 0 )
	   {	
	   		if (m_query.is9203() && !m_query.m_dumped) 
	   		{
		   		m_query.getErrorHandler().trace("SQL:: \n\n" + m_query.getQuerySQL(0, m_query.getSQLDump()) + "\n\n", "", "");
	   		}
	   }		
	   // Set on every call, so once this method has run, later calls never trace.
	   m_query.m_dumped = true;
	}
	
	/**
	 * Puts the old cube cursor's cursor array in place while m_cubeCursor is cloned, then restores
	 * this instance's array; with a null old cursor, the clone is made with the current array.
	 */
	public CubeCursor createNewCubeCursorFromOld( CubeCursor oldCursor) throws CloneNotSupportedException
	{
        CubeCursor newCursor = null;
	    Cursor[][] savedCursors = getCursor();
	    if (oldCursor != null)
	        setCursor(((CursorInterfaceImpl) oldCursor.m_cursorInt).getCursor());
	    newCursor = (CubeCursor) m_cubeCursor.clone(); //rebuild cursors we need a new set for the cubeCursor.
	    setCursor(savedCursors);
	    return newCursor;
	}
	/**
	 * Gives null, without changing any state, when the cube cursor is already initialized, is not
	 * to be evaluated, or has neither local nor remote managers.
	 */
	protected Cursor[][] getCursor(Query q, CursorManagerInterface[] cm, boolean doEvaluate) throws QueryException
	{
		Cursor[][] tmpCursor = null;
		
		CursorManagerInterface[] tmpCursorManager = cm;
		if (m_cubeCursor.m_initialized)
			return null;
		if (!m_cubeCursor.m_eval)
			return null;
		
		int n = -1;
		if (tmpCursorManager == null && this.m_remoteCursorManager == null)
				return null;
		    if (tmpCursorManager == null)
		        n = m_remoteCursorManager.length;
		    else
		        n = tmpCursorManager.length;
		// The remote array is created, or resized to the local length while keeping its existing
		// entries; n is the local length when local managers are given, and the remote length
		// otherwise.
		if (this.m_remoteCursorManager == null)
			this.m_remoteCursorManager = new CursorManagerInterface[n];
		else if (cm != null && this.m_remoteCursorManager.length != cm.length)
		{
			CursorManagerInterface[] tmpCursorManagerI = m_remoteCursorManager;
			this.m_remoteCursorManager = new CursorManagerInterface[n];
			for (int i = 0; i < n; ++i)
			{
				if (i < tmpCursorManagerI.length)
				{
					this.m_remoteCursorManager[i] = tmpCursorManagerI[i];
				}
			}
		}
   		tmpCursor = new Cursor[this.m_remoteCursorManager.length][];
        m_cursorInputs = null;

		// Managers run from the highest index down to 0; a local manager in slot i replaces the
		// remote one there. The inputs of each index above 0 go to the next lower call, so slot 0,
		// the data cursor, is built with the inputs of manager 1.
		for (int i = n-1; i >= 0;--i)
   		{
                if (tmpCursorManager == null || tmpCursorManager.length <= i || tmpCursorManager[i] == null)
                {
			   		tmpCursor[i] = m_remoteCursorManager[i].getCursor(q, this, m_cursorInputs, doEvaluate, m_changed != null && m_changed.length > i ? m_changed[i]:true, _getCursorFromArray(m_Cursor, i), i > 0, m_cubeCursor, false);
                    if (i > 0)
                        m_cursorInputs = m_remoteCursorManager[i].getCursorInputs(tmpCursor[i]);
                }
                else {
	                m_remoteCursorManager[i] = tmpCursorManager[i];
	                tmpCursor[i] = m_remoteCursorManager[i].getCursor(q, this,  m_cursorInputs, doEvaluate, m_changed != null && m_changed.length > i ? m_changed[i]:true, _getCursorFromArray(m_Cursor, i), i > 0, m_cubeCursor, false);
                    if (i > 0)
                        m_cursorInputs = tmpCursorManager[i].getCursorInputs(tmpCursor[i]);
                }
                
     }
     return tmpCursor;
		
	}
	
	private boolean _cursorManagerSet(String[] sarray, Object[] oarray)
	{
		// True when either array has a non-null first element; && binds tighter than ||, so each
		// array is tested on its own.
		return sarray != null && sarray.length > 0 && sarray[0] != null || oarray != null && oarray.length > 0 && oarray[0] != null; 
	}
	
    protected Cursor[][] getCursor()
    {
        return m_Cursor;
    }


	/**
	 * Replaces the whole cursor array and returns it.
	 */
	Cursor[][] setCursor(Cursor[][] myCursor)
	{
		m_Cursor = myCursor;
		return m_Cursor;
	}


	public String[] getProxy()
	{
		return m_proxy;
	}
	
	public CursorManagerInterface[] getCursorManager()
	{
		return m_cursorManager;
	}
	
	public void setProxy(String proxy)
	{
		// Wraps the single proxy in a one-element array, replacing any earlier proxies.
		m_proxy = new String[1];
		m_proxy[0] = proxy;	
	}



	public void setCursorManager(CursorManagerInterface cursorManagerI)
	{
		// Replaces any earlier managers with a one-element array, so getCursorManager().length is
		// 1 and initialize never uses split page cursors from the local managers.
		m_cursorManager = new CursorManagerInterface[1];
		m_cursorManager[0] = cursorManagerI;
	}
		
	public void setProxies(String[] myProxy)
	{
		m_proxy = myProxy;	
	}



	public void setCursorManagers(CursorManagerInterface[] cursorManagerI)
	{
		// Its indexes must match those of the remote managers and of m_Cursor rows, because
		// getCursor pairs them by position.
		m_cursorManager = cursorManagerI;
	}
	
	public void setUpdated(boolean updated[])
	{
		m_updated = updated;
	}

	/**
	 * If the underlying data of any CursorManager changes,
	 * Cursors need to be redrawn.
	 * @param drawCursor per cursor manager, whether its cursor changed
	 */
	public void setCursorChanged(boolean drawCursor[])
	{
		m_changed = drawCursor;
	}
    
} //CursorInterfaceImpl
