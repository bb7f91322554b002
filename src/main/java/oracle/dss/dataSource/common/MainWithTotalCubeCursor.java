/*
 * A cube cursor that adds total rows and columns to a main query result. It holds a TotalCursors
 * set and a MainCubeCursor copy that initialize creates. Page, query, cache and slice changes made
 * on this cursor are passed on to those helpers so they stay in step. Whether row or column totals
 * apply is cached when the total cursors are set. getEdgeExtent adds the total extents onto the
 * base extent and caches the sum.
 */
package oracle.dss.dataSource.common;

import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.QDR;
import oracle.dss.util.SliceOutOfRangeException;

public class MainWithTotalCubeCursor extends CubeCursor
{
	private TotalCursors m_totalCursors;
	private MainCubeCursor m_mainCursor;
	private boolean m_anyRowTotals;
	private boolean m_anyColTotals;
	/**
	 * Passing -1 to doTotals asks whether either row or column totals exist.
	 */
	protected static final int ANY_TOTALS = -1;

	public MainWithTotalCubeCursor(boolean eval, int format, QDR qdrPage,
			QueryManager queryManager) throws QueryException
	{
		super(eval, format, qdrPage, queryManager);
	}

	public String getCubeCursorTypeName()
	{
		return "MainWithTotal";
	}

	public void setTotalCursors(TotalCursors totalCursors)
	{
		m_totalCursors = totalCursors;
		// The flags are only recomputed for a non-empty set, so setting null or an empty set keeps
		// the earlier flag values.
		if (m_totalCursors != null && m_totalCursors.size() > 0)
		{
			// edge 1 holds the rows, edge 0 the columns
			m_anyRowTotals = m_totalCursors.anyTotals(DrillConstants.ROW_EDGE, this);
			m_anyColTotals = m_totalCursors.anyTotals(DrillConstants.COLUMN_EDGE, this);
		}
	}

	public TotalCursors getTotalCursors()
	{
		return m_totalCursors;
	}

	public void initExtent(int iEdge)
	{
		super.initExtent(iEdge);
		if (m_mainCursor != null)
			m_mainCursor.initExtent(iEdge);
		// The data cursor is reset only when it is a TotalDataCursor, which setDataCursor creates.
		if (m_dataCursor instanceof TotalDataCursor)
			((TotalDataCursor)m_dataCursor).initExtent(iEdge);
		if (m_edgeCursor != null)
		{
			for (int i = 0; i < m_edgeCursor.length; i ++)
				if (m_edgeCursor[i] != null)
					m_edgeCursor[i].initExtent(iEdge);
		}
	}

	public Object clone(QueryManager queryManager) throws CloneNotSupportedException
	{
		return cloneImpl((MainWithTotalCubeCursor)super.clone(queryManager), queryManager);
	}

	public Object clone() throws CloneNotSupportedException
	{
		return cloneImpl((MainWithTotalCubeCursor)super.clone(), null);
	}

	public void setTrueSlice(int edge, int position, boolean synch) throws SliceOutOfRangeException, EdgeOutOfRangeException
	{
		super.setTrueSlice(edge,position,synch);
		if (m_mainCursor != null)
			m_mainCursor.setTrueSlice(edge,position,synch);
	}

	public Object cloneImpl(MainWithTotalCubeCursor winTotalCursor, QueryManager queryManager) throws CloneNotSupportedException
	{
		// Going through setTotalCursors recomputes the copy's row and column flags.
		if (m_totalCursors != null)
			winTotalCursor.setTotalCursors((TotalCursors)m_totalCursors.clone(queryManager));
		if (m_mainCursor != null)
			winTotalCursor.m_mainCursor = queryManager != null ? 
				(MainCubeCursor)m_mainCursor.clone(queryManager) : (MainCubeCursor)m_mainCursor.clone();
		return super.cloneSetup(winTotalCursor, null);
	}

	public void clearAllCaches()
	{
		super.clearAllCaches();
		if (m_totalCursors != null)
			m_totalCursors.clearAllCaches();
	}

	protected MainCubeCursor cloneToMain() throws QueryException, CloneNotSupportedException
	{		
		// Builds a MainCubeCursor from this cursor's eval flag, page slice and a copy of the page
		// QDR, copies properties onto it, then sets it up with m_cursorInt.
		MainCubeCursor mainCursor = (MainCubeCursor)super.cloneSetup(
			(MainCubeCursor)super.cloneProperties(new MainCubeCursor(m_eval, m_slice[2],
				(m_qdrPage == null ? null : (QDR)m_qdrPage.clone()), 
                getQuery().getQueryManager())), m_cursorInt);

	    return mainCursor;
    }
	
	public void setPage(int page) throws EdgeOutOfRangeException, SliceOutOfRangeException
	{
		super.setPage(page);
		if (m_totalCursors != null)
			m_totalCursors.setPage(page);
	}

	public void setPage(int pageIndex, int edge) throws EdgeOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException
	{
		super.setPage(pageIndex, edge);
		if (m_totalCursors != null)
			m_totalCursors.setPage(pageIndex, edge);
	}

	protected void resetEdgePositions(int edge) throws EdgeOutOfRangeException
	{
		// only the page edge (2) is reset
		if (edge == DrillConstants.PAGE_EDGE)
		{
			super.resetEdgePositions(edge);
			if (m_totalCursors != null)
				m_totalCursors.resetEdgePositions(edge);
		}
	}

	protected boolean isSelfCalc()
	{
		// Reads the field directly, so total cursors must already be set.
		return m_totalCursors.m_selfCalc;
	}

	public MainCubeCursor getMainCursor()
	{
		return m_mainCursor;
	}

	//$$fix$$ what about member property specs ?
	public void initialize(boolean skipTotals, boolean skipMain) throws QueryException
	{
		// Repeat calls return at once after the first initialization.
		if (m_initialized)
			return;
		// The base class is always told to skip the main cursor, because the main cursor comes
		// from cloneToMain below.
		super.initialize(skipTotals, true);
		if (!skipTotals)
		{
			try
			{
				// When skipTotals is true no main cursor is made, and m_mainCursor stays null.
				m_mainCursor = cloneToMain();
			}
			catch (CloneNotSupportedException e)
			{
				// Wraps the checked clone failure so callers only deal with QueryException.
				throw new CloneException(e.getMessage(), e);
			}
		}
		if (m_totalCursors != null)
			m_totalCursors.initialize(getQuery(), skipTotals);
		// With a shared page, the current page is verified once until m_pagesVerified is set.
		if (getQuery().isSharePage() && !m_pagesVerified)
			verifyPages(getQuery().getCurrentPage());
	}

	public void transferCursorManager(CubeCursor otherMainWithTotalCursor)
	{
		super.transferCursorManager(otherMainWithTotalCursor);
		// reparent its total cursor's total data cursor manager too
		if (m_totalCursors != null && otherMainWithTotalCursor instanceof MainWithTotalCubeCursor)
			m_totalCursors.transferCursorManager((MainWithTotalCubeCursor)otherMainWithTotalCursor);
	}
	/**
	 * Check if the current cube has any totals for the given edge
	 * @return true if certain edge has real totals, false o/w
	 */
	protected boolean doTotals(int edge)
	{
		// If totals are not allowed, this check returns false before any edge is considered.
		if (!totalsAllowed())
			return false;
		switch (edge)
		{
			case ANY_TOTALS:
			{
				return m_anyRowTotals || m_anyColTotals;
			}
			case DrillConstants.COLUMN_EDGE:
			{
				return m_anyColTotals;
			}
			case DrillConstants.ROW_EDGE:
			{
				return m_anyRowTotals;
			}
			default:
				// The page edge and any other value fall here, so they never report totals.
				return false;
		}
	}

	//$$fix$$ what's that for totaledgecursor?
	public EdgeCursor getNewEdgeCursor(int iEdge, CursorInterface parent)
	{
		// Column and row edges (0 and 1) get total-aware edge cursors; the page edge gets a plain
		// one.
		return iEdge < 2 ? new TotalEdgeCursor(iEdge, this, parent) : 
			new EdgeCursor(iEdge, this, parent);
	}

	/**
	 * Create and set the total data cursor.
	 * @return DataCursor
	 */
	protected DataCursor setDataCursor()
	{
		m_dataCursor = new TotalDataCursor(this);
		return m_dataCursor;
	}

	public void setQuery(Query query)
	{
		super.setQuery(query);
		if (m_totalCursors != null)
		{
			m_totalCursors.setQuery(query);
		}
	}

	public int getDimensionDepth(int edge, int axis)
		throws SliceOutOfRangeException, EdgeOutOfRangeException
	{
		if (doTotals(edge))
		{
			EdgeCursor edgeCursor = checkEdgeArg(edge);
			// A missing edge cursor gives a depth of 0.
			return edgeCursor == null ? 0 : edgeCursor.getDimensionDepth(axis);
		}
		else
			return super.getDimensionDepth(edge, axis);

	}

	public int getEdgeExtent(int edge) throws EdgeOutOfRangeException
	{
		try
		{
			// A value above -1 is a cached extent and is returned as is.
			if (m_extent[edge] > -1)
				return m_extent[edge];
			int extent = super._getEdgeExtent(edge);
			// Example: a base extent of 10 with total extents of 3 gives 13. A base extent of 0
			// stays 0, so an empty edge gets no total slices.
			if (doTotals(edge) && extent > 0)
				extent += m_totalCursors.getTotalExtents(edge, m_mainCursor);
			m_extent[edge] = extent;
			return extent;
		}
		catch (OutOfBoundsException e)
		{
			// Out-of-range errors are rethrown unchecked, since only EdgeOutOfRangeException is
			// declared.
			throw new QueryRuntimeException(e.getMessage(),e);
		}
	}
}
