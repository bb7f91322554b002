/*
 * Serves cell data for a cube cursor that combines a main query result with total rows and
 * columns. For each cell, getPositionedDataCursor maps the outer row and column indices onto the
 * cursor that owns that slice and its local index, using row and column TotalIterators that are
 * built lazily and cached until initExtent clears them. It then either positions that cursor for
 * the caller or computes the total itself. The aggregation helpers pick the span of members a
 * total covers, keep only members at the required hierarchy levels, and return their sum, average,
 * minimum or maximum. Total cells answer only three data types; any other type yields null.
 */
package oracle.dss.dataSource.common;

import java.util.Vector;

import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/*
  DESCRIPTION
  This class takes a MainWithTotalCubeCursor from a query and gives
  data back as a DataCursor.
 */

public class TotalDataCursor extends DataCursor {

  /**
   * Constructor
   */
  public TotalDataCursor(MainWithTotalCubeCursor cubeCursor)
  {
    // The combined cursor is stored as m_cubeCursor in the superclass, and every getter below
    // casts it back with getCubeCursor.
    super(cubeCursor, cubeCursor.m_cursorInt);
  }

  /**
   * Safe to cast because the only constructor accepts a MainWithTotalCubeCursor.
   */
  public MainWithTotalCubeCursor getCubeCursor()
  {
    return (MainWithTotalCubeCursor)m_cubeCursor;
  }


  /**
   *
   * The <code>initExtent</code> initializes the data cursor for
   * one extent.
   *
   * @param extent the extent
   */
  public void initExtent(int extent)
  {
    // Drops both cached iterators so the next getRowTI or getColTI builds them again against the
    // current layout.
    m_rowTI = m_colTI = null;
  }

  /**
   * Builds the row iterator on first use from the main cursor's row layer count and the total
   * cursors. If the edge lookup throws EdgeOutOfRangeException, the field stays null and null is
   * returned, so the next call tries again.
   */
  protected TotalIterator getRowTI()
  {
    if (m_rowTI == null){
      try {
        m_rowTI = new TotalIterator(DrillConstants.ROW_EDGE, getCubeCursor().getMainCursor().getLayerCount(DrillConstants.ROW_EDGE), getCubeCursor().getTotalCursors(), getCubeCursor().getMainCursor(), getCubeCursor());  
      } catch (EdgeOutOfRangeException eoore){
      }
    }
    return m_rowTI;
  }


  /**
   * Same lazy construction as getRowTI, for the column edge.
   */
  protected TotalIterator getColTI()
  {
    if (m_colTI == null){
      try {
        m_colTI = new TotalIterator(DrillConstants.COLUMN_EDGE, getCubeCursor().getMainCursor().getLayerCount(DrillConstants.COLUMN_EDGE), getCubeCursor().getTotalCursors(), getCubeCursor().getMainCursor(), getCubeCursor());
      } catch (EdgeOutOfRangeException e) {
      }  
    }
    return m_colTI;
  }

  /**
   * Total cells support only unformatted data, view formats and the is-total flag; every other
   * type makes getPositionedDataCursor return null for a total cell.
   */
  protected boolean typeOKForTotal(String type)
  {
    if (type.equals("dataUnformatted") || type.equals("dataViewFormat") || type.equals("dataIsTotal")) {
      return true;
    }
    else {
      return false;
    }
  }

  // Method to actually do the data retrieval

  protected Object getPositionedDataCursor(int nPage, int nRow, int nColumn,  String sType)
      throws  ColumnOutOfRangeException, RowOutOfRangeException
  {
    // When doTotals(-1) reports false, no iterator is consulted and the combined cursor is handed
    // back unpositioned, flagged false.
    if (!getCubeCursor().doTotals(-1)) {
      // return the dummy one
      if (sType.equals("dataIsTotal")) {
        return new Boolean(false);
      }
      else {
       return new PositionedCursorReturn(m_cubeCursor, false);
      }
    }

    // Edges without totals keep the caller's index on the combined cursor, so nRx or nCx only
    // change for an edge whose iterator runs.
    boolean bRow = getCubeCursor().doTotals(DrillConstants.ROW_EDGE);
    boolean bCol = getCubeCursor().doTotals(DrillConstants.COLUMN_EDGE);
    CubeCursor cc = m_cubeCursor;
    CubeCursor rowCursor = cc;
    int nRx = nRow;
    CubeCursor colCursor = cc;
    int nCx = nColumn;

    if (bRow) {
      TotalIterator ti = getRowTI();
      try{
        // Moves the iterator to outer row nRow; the iterator then reports which cursor owns that
        // row and its index inside it.
        ti.goToSlice(-1, nRow);
      } catch (SliceOutOfRangeException soore){
        throw new RowOutOfRangeException(soore.getMessage() );
      } catch (Exception e) {
        throw new QueryRuntimeException( e.getMessage(), e);
      }
      // nRx becomes the local slice within the owning cursor, while nRow stays the outer index;
      // the intersection and self-calculation paths choose between them.
      nRx = ti.getCurrentCursorSlice();
      rowCursor = ti.getCurrentCursor();
      // A plain data row is read through the combined cursor rather than the bare main cursor, so
      // later instanceof tests see MainWithTotalCubeCursor for data rows and a TotalCubeCursor
      // only for total rows.
      if (rowCursor instanceof MainCubeCursor) {
        rowCursor = cc;
      }
    }

    // Mirrors the row step for the column edge; out-of-range slices become
    // ColumnOutOfRangeException and any other failure a QueryRuntimeException.
    if (bCol) {
      TotalIterator ti = getColTI();
      try{
        ti.goToSlice(-1, nColumn);
      } catch (SliceOutOfRangeException soore){
        throw new ColumnOutOfRangeException(soore.getMessage());
      } catch (Exception e) {
        throw new QueryRuntimeException( e.getMessage(), e);
      }
      nCx = ti.getCurrentCursorSlice();
      colCursor = ti.getCurrentCursor();
      if (colCursor instanceof MainCubeCursor) {
        colCursor = cc;
      }
    }

    // bIsTotal marks any total cell; bCellIsColumnTotal tells whether the total comes from the
    // column edge (data row, total column) rather than the row edge.
    boolean bIsTotal = false;
    boolean bCellIsColumnTotal = false;
    // Data row: the cell is a total only when its column belongs to a total cursor, and that
    // cursor then serves the cell.
    if (rowCursor instanceof MainWithTotalCubeCursor) {
      if (colCursor instanceof TotalCubeCursor) {
        // Unsupported types on a total cell yield null before any cursor is moved.
        if (!typeOKForTotal(sType)) {
          return null;
        }
        else {
          rowCursor = colCursor;
          cc = colCursor;
          bIsTotal = true;
          bCellIsColumnTotal = true;
        }
      }
    }
    else {
      // Total row: the cell is always a total, so the type check and the early is-total answer
      // come before looking at the column.
      if (!typeOKForTotal(sType)) {
        return null;
      }

      else {
        bIsTotal = true;
        bCellIsColumnTotal = false;
        if (sType.equals("dataIsTotal")) {
          return new Boolean(bIsTotal);
        }
      }

      // Total row with a data column: the row-total cursor serves the cell, and colCursor is set
      // to it so later code finds the total cursor there.
      if (colCursor instanceof MainWithTotalCubeCursor) {
        colCursor = rowCursor;
        cc = rowCursor;
      }

      else if (colCursor instanceof TotalCubeCursor) {
        // Value is the intersection of two TotalCubeCursors.
        try {
          // Total row meets total column. The self-calculated path passes the outer indices nRow
          // and nColumn, while the other path passes the local slices nRx and nCx; both also pass
          // each iterator's data offset.
          if (getCubeCursor().isSelfCalc()) {
           return _selfCalculateTotalOfTotal(nPage, sType, (TotalCubeCursor)rowCursor, nRow, getRowTI().getDataOffset(), (TotalCubeCursor) colCursor, nColumn, getColTI().getDataOffset());
          } else {
           return _calculateTotalOfTotal(nPage, sType, (TotalCubeCursor)rowCursor, nRx, getRowTI().getDataOffset(), (TotalCubeCursor) colCursor, nCx, getColTI().getDataOffset());
          }
        } catch (Exception e) {
          throw new QueryRuntimeException(e.getMessage(), e);
        }
      }

    }

    // Reached for plain data cells and for single-edge totals; the intersection case has already
    // returned.
    if (sType.equals("dataIsTotal")) {
      return new Boolean(bIsTotal);
    }

    // Totals are computed here rather than read from the cursor when the query self-calculates,
    // and view formats of a total cell are always read through _selfCalculateTotal, which returns
    // the format of the first member the total covers.
    if ((getCubeCursor().isSelfCalc() && bIsTotal) || (sType.equals("dataViewFormat") && bIsTotal)) {
      MainCubeCursor mainCC = getCubeCursor().getMainCursor();
      TotalCubeCursor finalTC = null;
      int nIndex = -1;
      // For a row total, colCursor now holds the row-total cursor and the row iterator's data
      // offset picks the span; for a column total, rowCursor holds the column-total cursor and the
      // column offset is used.
      if (!bCellIsColumnTotal) {
        finalTC = (TotalCubeCursor) colCursor;
        nIndex = getRowTI().getDataOffset();
      }
      else {
        finalTC = (TotalCubeCursor) rowCursor;
        nIndex = getColTI().getDataOffset();

      }

      try {
        return _selfCalculateTotal(nPage, sType, mainCC, nIndex, bCellIsColumnTotal, finalTC, nRx, nCx);
      } catch (Exception e) {
        // Failures are reported against the edge that carries the total.
        if (bCellIsColumnTotal) {
          throw new ColumnOutOfRangeException(e.getMessage(), e);
        }
        else {
          throw new RowOutOfRangeException(e.getMessage(), e);
        }
      }
    }

    // A page that cannot be set stops positioning with an error.
    try {
      // Positions the chosen cursor on page, row and column in that order, using the local indices
      // nRx and nCx.
      cc.setPage(nPage);
    } catch (Exception e) {
      throw new QueryRuntimeException(e.getMessage(), e);
    }

    try {
      cc.setRow(nRx);
    } catch (Exception e) {
      // A row that cannot be set is reported with the outer index nRow and the row edge extent; if
      // that extent cannot be read, the EdgeOutOfRangeException is logged under "getValue" and
      // positioning goes on.
      try {
        throw new RowOutOfRangeException(nRow, m_cubeCursor.getEdgeExtent(DrillConstants.ROW_EDGE));
      } catch (EdgeOutOfRangeException e2) {
        m_cubeCursor.getQuery().getErrorHandler().log(e2.toString(), getClass().getName(), "getValue");
      }
    }

    // Same handling as the row, using nColumn and the column edge extent.
    try {
      cc.setColumn(nCx);
    } catch (Exception e) {
      try {
        throw new ColumnOutOfRangeException(nColumn, m_cubeCursor.getEdgeExtent(DrillConstants.COLUMN_EDGE));
      } catch (EdgeOutOfRangeException e2) {
        m_cubeCursor.getQuery().getErrorHandler().log(e2.toString(), getClass().getName(), "getValue");
      }
    }
    // The returned cursor is now positioned on the cell and flagged true.
    return new PositionedCursorReturn(cc, true);
  }

  /**
   * Computes the cell where a row total crosses a column total when the query self-calculates. It
   * works out which rows and which columns the two totals cover, then aggregates along the shorter
   * edge only, holding the other edge at the crossing cell's index. Here nColumn carries the row
   * index and nPage2 the column index, and both are forwarded to _aggregate in that role.
   */
  private Object _selfCalculateTotalOfTotal(int nPage, String sType, TotalCubeCursor yCursor, int nColumn, int yOffset, TotalCubeCursor xCursor, int nPage2, int xOffset) throws InvalidMetadataException, MetadataManagerException, ColumnOutOfRangeException, RowOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
    int nRowIndex = -1;
    int numElements = -1;
    int layer = yCursor.getLayer();
    // A layer-0 total spans the whole edge; a deeper total spans the members under the parent at
    // layer - 1, looked up at position nColumn - 1.
    if (layer == 0)
    {
      numElements = getCubeCursor().getEdgeExtent(DrillConstants.ROW_EDGE);
      nRowIndex = 0;
    }
    else
    {
      numElements = getCubeCursor().getDimensionSpan(DrillConstants.ROW_EDGE, layer - 1, nColumn - 1);
      nRowIndex = getCubeCursor().getDimensionSpanStartIndex(DrillConstants.ROW_EDGE, layer - 1, nColumn - 1);
    }
    // The covered count is reduced by one before the comparison and before it bounds the loop, so
    // the last member of the span is never visited.
    numElements--;
    int nColHeaderIndex = -1;
    int numColElements = -1;
    layer = xCursor.getLayer();
    if (layer == 0)
    {
      numColElements = getCubeCursor().getEdgeExtent(DrillConstants.COLUMN_EDGE);
      nColHeaderIndex = 0;
    }
    else
    {
      numColElements = getCubeCursor().getDimensionSpan(DrillConstants.COLUMN_EDGE, layer - 1, nPage2 - 1);
      nColHeaderIndex = getCubeCursor().getDimensionSpanStartIndex(DrillConstants.COLUMN_EDGE, layer - 1, nPage2 - 1);
    }
    numColElements--;
    Object value;
    boolean useXIndex = false;
    // The measure is identified from the main cursor at the two data offsets, and its format is
    // read from that same cell.
    String sID = getCubeCursor().getMainCursor().getMeasureID(yOffset, xOffset);
    String sViewFormatType = sType;
    if (sViewFormatType.equals("dataViewFormat"))
    {
      return getCubeCursor().getMainCursor().getValue(nPage, yOffset, xOffset, sType);
    }
    // Each total step may give the measure its own final arithmetic type. Types 3 and 4 are
    // minimum and maximum in _aggregate; if either edge uses one of these and the two types
    // differ, no value is produced.
    int nYArithType = xCursor.getTotalStep().getFinalArithmeticType(sID);
    int nXArithType = yCursor.getTotalStep().getFinalArithmeticType(sID);
    if (((nYArithType == 3) || (nYArithType == 4)) && (nYArithType != nXArithType)) return null;
    if (((nXArithType == 3) || (nXArithType == 4)) && (nYArithType != nXArithType)) return null;
    int nAggregationArithmeticType = -1;
    int nAggregationHierLevel = -1;
    int nAggregationLayer = -1;
    MainWithTotalCubeCursor cubeCursor = null;
    int nAggIndex = -1;
    int nAggExtent = -1;
    // Example: 9 covered rows and 3 covered columns after the decrement: 9 > 3, so the three
    // columns are aggregated with the column total's arithmetic type and level. On a tie the rows
    // are used.
    if (numElements > numColElements)
    {
      useXIndex = true;
      nAggregationArithmeticType = xCursor.getTotalStep().getArithmeticType();
      nAggregationHierLevel = _getLevelNumber(xCursor.getTotalStep().getLevel(), xCursor.getTotalStep().getDimension());
      nAggregationLayer = xCursor.getLayer();
      cubeCursor = getCubeCursor();
      nAggIndex = nColHeaderIndex;
      nAggExtent = numColElements;
    }
    else
    {
      nAggregationArithmeticType = yCursor.getTotalStep().getArithmeticType();
      nAggregationHierLevel = _getLevelNumber(yCursor.getTotalStep().getLevel(), yCursor.getTotalStep().getDimension());
      nAggregationLayer = yCursor.getLayer();
      cubeCursor = getCubeCursor();
      nAggIndex = nRowIndex;
      nAggExtent = numElements;
    }
    // Only one level filter applies here: the level of the total whose edge is aggregated, on that
    // total's layer.
    int layers[] = new int[1];
    layers[0] = nAggregationLayer;
    int levels[] = new int[1];
    levels[0] = nAggregationHierLevel;
    // Both branches read from the combined cursor, so the members visited may themselves be total
    // slices.
    value = _aggregate(nAggregationArithmeticType, useXIndex, nAggIndex, nAggExtent, levels, layers, nPage, nColumn, nPage2, sType, (CubeCursor)cubeCursor);
    return value;
  }

  /**
   * Computes a single-edge total from the main cursor. It takes the span the total covers on its
   * edge, gathers level filters from this total and every total on a deeper layer of that edge,
   * and aggregates the main cursor across the span at the other edge's index, nPage2 for a row and
   * xIndex for a column.
   */
  private Object _selfCalculateTotal(int nPage, String sType, MainCubeCursor mainCursor, int nIndex, boolean bColHeaders, TotalCubeCursor cursor, int nPage2, int xIndex) throws InvalidMetadataException, ColumnOutOfRangeException, RowOutOfRangeException, MetadataManagerException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
    int nArithType;
    int nAggregateLevel;
    int nStartIndex;
    int nPage1;
    int layer = cursor.getLayer();
    int numElements = -1;
    // Edge 0 is aggregated for a column total and edge 1 for a row total; _aggregate reads level
    // metadata from the column edge in the first case and the row edge in the second.
    int index = bColHeaders ? 0 : 1;
    // Layer 0 covers the full edge from index 0; otherwise nIndex, the iterator's data offset,
    // picks the parent span at layer - 1. Unlike the total-of-total path, the span count is not
    // reduced.
    if (layer == 0)
    {
      numElements = mainCursor.getEdgeExtent(index);
      nStartIndex = 0;
    }
    else
    {
      numElements = mainCursor.getDimensionSpan(index, layer - 1, nIndex);
      nStartIndex = mainCursor.getDimensionSpanStartIndex(index, layer - 1, nIndex);
    }
    // The measure and the view format are taken from the first member of the span, paired with the
    // fixed index on the other edge.
    String sID = bColHeaders ? mainCursor.getMeasureID(nPage2, nStartIndex) : mainCursor.getMeasureID(nStartIndex, xIndex);
    String sViewFormatType = sType;
    if (sViewFormatType.equals("dataViewFormat"))
    {
      return bColHeaders ? mainCursor.getValue(nPage, nPage2, nStartIndex, sType) : mainCursor.getValue(nPage, nStartIndex, xIndex, sType);
    }
    // The final arithmetic type depends on the measure, so different measures under one total step
    // may aggregate differently.
    nArithType = cursor.getTotalStep().getFinalArithmeticType(sID);
    nAggregateLevel = _getLevelNumber(cursor.getTotalStep().getLevel(), cursor.getTotalStep().getDimension());
    Vector levelNumbers = new Vector();
    Vector layerNumbers = new Vector();
    Integer level = new Integer(nAggregateLevel);
    levelNumbers.addElement(level);
    layerNumbers.addElement(new Integer(layer));
    // Every deeper layer that has a total cursor adds its own level, so a member counts only if it
    // sits at the level of each of those totals too. Example: a total on layer 0 with a deeper
    // total on layer 2 gives layers {0, 2} with their two levels.
    int nDimCount = getCubeCursor().getLayerCount(index);
    for (int n=layer + 1; n < nDimCount; ++n)
    {
      TotalCubeCursor tTC = getCubeCursor().getTotalCursors().get(index, n);
      if (tTC != null)
      {
        TotalStep tTS = tTC.getTotalStep();
        nAggregateLevel = _getLevelNumber(tTS.getLevel(), tTS.getDimension());
        level = new Integer(nAggregateLevel);
        levelNumbers.addElement(level);
        level = new Integer(n);
        layerNumbers.addElement(level);
      }
    }
    // The two vectors are filled in step, so index i in levels and layers always describes the
    // same total.
    int[] layers = new int[levelNumbers.size()];
    int[] levels = new int[levelNumbers.size()];
    for (nPage1=0; nPage1 < levels.length; ++nPage1)
    {
      level = (Integer)levelNumbers.elementAt(nPage1);
      levels[nPage1] = level.intValue();
      level = (Integer)layerNumbers.elementAt(nPage1);
      layers[nPage1] = level.intValue();
    }

    // Only the main cursor is aggregated here, so total slices never feed into a single-edge
    // total.
    return _aggregate(nArithType, bColHeaders, nStartIndex, numElements, levels, layers, nPage, nPage2, xIndex, sType, (CubeCursor)mainCursor);
  }

  /**
   * Computes the row-total and column-total crossing when the query does not self-calculate. The
   * row range comes from the column-total cursor and the column range from the row-total cursor,
   * each found from the data offsets, with no reduction of the counts. The shorter range is
   * aggregated over the opposite total cursor at the local indices nColumn (row) and nPage2
   * (column).
   */
  private Object _calculateTotalOfTotal(int nPage, String sType, TotalCubeCursor yCursor, int nColumn, int zOffset, TotalCubeCursor xCursor, int nPage2, int zOffsetX) throws InvalidMetadataException, MetadataManagerException, ColumnOutOfRangeException, RowOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
    int nRowIndex = -1;
    int numElements = -1;
    int layer = yCursor.getLayer();
    if (layer == 0)
    {
      numElements = xCursor.getEdgeExtent(DrillConstants.ROW_EDGE);
      nRowIndex = 0;
    }
    else
    {
      // The span is looked up at zOffset itself, not at an index minus one as in the
      // self-calculated version.
      numElements = xCursor.getDimensionSpan(DrillConstants.ROW_EDGE, layer - 1, zOffset);
      nRowIndex = xCursor.getDimensionSpanStartIndex(DrillConstants.ROW_EDGE, layer - 1, zOffset);
    }
    int nColHeaderIndex = -1;
    int numColElements = -1;
    layer = xCursor.getLayer();
    if (layer == 0)
    {
      numColElements = yCursor.getEdgeExtent(DrillConstants.COLUMN_EDGE);
      nColHeaderIndex = 0;
    }
    else
    {
      numColElements = yCursor.getDimensionSpan(DrillConstants.COLUMN_EDGE, layer - 1, zOffsetX);
      nColHeaderIndex = yCursor.getDimensionSpanStartIndex(DrillConstants.COLUMN_EDGE, layer - 1, zOffsetX);
    }
    Object value;
    boolean useXIndex = false;
    String sID = getCubeCursor().getMainCursor().getMeasureID(zOffset, zOffsetX);
    String sViewFormatType = sType;
    if (sViewFormatType.equals("dataViewFormat"))
    {
      return getCubeCursor().getMainCursor().getValue(nPage, zOffset, zOffsetX, sType);
    }
    // Same rule as the self-calculated path: mismatched types where either side is minimum or
    // maximum give null.
    int nYArithType = xCursor.getTotalStep().getFinalArithmeticType(sID);
    int nXArithType = yCursor.getTotalStep().getFinalArithmeticType(sID);
    if (((nYArithType == 3) || (nYArithType == 4)) && (nYArithType != nXArithType)) return null;
    if (((nXArithType == 3) || (nXArithType == 4)) && (nYArithType != nXArithType)) return null;
    int nAggregationArithmeticType = -1;
    int nAggregationHierLevel = -1;
    int nAggregationLayer = -1;
    TotalCubeCursor cursor = null;
    int nAggIndex = -1;
    int nAggExtent = -1;
    // More rows than columns: sum across the row-total cursor's columns at its local row;
    // otherwise sum down the column-total cursor's rows at its local column.
    if (numElements > numColElements)
    {
      useXIndex = true;
      nAggregationArithmeticType = xCursor.getTotalStep().getArithmeticType();
      nAggregationHierLevel = _getLevelNumber(xCursor.getTotalStep().getLevel(), xCursor.getTotalStep().getDimension());
      nAggregationLayer = xCursor.getLayer();
      cursor = yCursor;
      nAggIndex = nColHeaderIndex;
      nAggExtent = numColElements;
    }
    else
    {
      nAggregationArithmeticType = yCursor.getTotalStep().getArithmeticType();
      nAggregationHierLevel = _getLevelNumber(yCursor.getTotalStep().getLevel(), yCursor.getTotalStep().getDimension());
      nAggregationLayer = yCursor.getLayer();
      cursor = xCursor;
      nAggIndex = nRowIndex;
      nAggExtent = numElements;
    }
    int layers[] = new int[1];
    layers[0] = nAggregationLayer;
    int levels[] = new int[1];
    levels[0] = nAggregationHierLevel;
    // Any exception here is wrapped as a QueryRuntimeException by getPositionedDataCursor.
    value = _aggregate(nAggregationArithmeticType, useXIndex, nAggIndex, nAggExtent, levels, layers, nPage, nColumn, nPage2, sType, cursor);
    return value;
  }

  /**
   * Aggregates cursor values for indices nStartIndex up to but excluding nStartIndex +
   * numElements, across columns at row nPage2 when bColHeaders is set, otherwise down rows at
   * column xIndex. Members are kept only if, for every entry with level above -1, their
   * "hierLevel" metadata on the matching layer is missing or equal to that level. The result is a
   * Double, or null when no value was counted.
   */
  private Object _aggregate(int nArithType, boolean bColHeaders, int nStartIndex, int numElements, int[] levels, int[] layers, int nPage, int nPage2, int xIndex, String sType, CubeCursor cursor) throws RowOutOfRangeException, ColumnOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
    boolean isFirst;
    double dValue;
    int layer;
    Object value = new Object();
    boolean isHit = false;
    double dCurrentVal = 0.0D;
    // Type 0, and any type without a case, leaves isHit false, so the result is null.
    switch (nArithType)
    {
      case 0:
        value = null;
        break;
      // Sum: null values are skipped, and an empty or fully filtered span yields null rather than
      // 0.
      case 1:
        dCurrentVal = 0D;
        if (bColHeaders)
        {
          for (int index = nStartIndex; index < (nStartIndex + numElements); ++index)
          {
            boolean allLevels = true;
            layer = 0;
            while (layer < levels.length)
            {
              // A level of -1 means the total named no level, so that entry does not filter.
              if (levels[layer] > -1)
              {
                Integer hierLevel = (Integer)cursor.getDimensionValueMetadata(DrillConstants.COLUMN_EDGE, layers[layer], index, "hierLevel");
                // A member with no hierLevel metadata is kept; only a known, different level
                // excludes it.
                if ((hierLevel != null) && (hierLevel.intValue() != levels[layer]))
                {
                  allLevels = false;
                  break;
                }
              }
              ++layer;
            }
            if (allLevels)
            {
              // Column mode: the row is fixed at nPage2 and the column index varies.
              Number tValue = (Number)cursor.getValue(nPage, nPage2, index, sType);
              if (tValue != null)
              {
                isHit = true;
                dCurrentVal += tValue.doubleValue();
              }
            }
          }
        }
        else
        {
          for (int index = nStartIndex; index < (nStartIndex + numElements); ++index)
          {
            boolean allLevels = true;
            layer = 0;
            while (layer < levels.length)
            {
              if (levels[layer] > -1)
              {
                Integer hierLevel = (Integer)cursor.getDimensionValueMetadata(DrillConstants.ROW_EDGE, layers[layer], index, "hierLevel");
                if ((hierLevel != null) && (hierLevel.intValue() != levels[layer]))
                {
                  allLevels = false;
                  break;
                }
              }
              ++layer;
            }
            if (allLevels)
            {
              Number tValue = (Number)cursor.getValue(nPage, index, xIndex, sType);
              if (tValue != null)
              {
                isHit = true;
                dCurrentVal += tValue.doubleValue();
              }
            }
          }
        }

        break;
      // Average: count starts at the span size and drops for each filtered or null member, so only
      // counted values form the divisor.
      case 2:
        int count = numElements;
        if (bColHeaders)
        {
          for (int index = nStartIndex; index < (nStartIndex + numElements); ++index)
          {
            boolean allLevels = true;
            layer = 0;
            while (layer < levels.length)
            {
              if (levels[layer] > -1)
              {
                Integer hierLevel = (Integer)cursor.getDimensionValueMetadata(DrillConstants.COLUMN_EDGE, layers[layer], index, "hierLevel");
                if ((hierLevel != null) && (hierLevel.intValue() != levels[layer]))
                {
                  allLevels = false;
                  break;
                }
              }
              ++layer;
            }
            if (allLevels)
            {
              Number tValue = (Number)cursor.getValue(nPage, nPage2, index, sType);
              if (tValue != null)
              {
                isHit = true;
                dCurrentVal += tValue.doubleValue();
              }
              else
              {
                // A null value on a kept member also leaves the divisor.
                --count;
              }
            }
            else
            {
              // A member at the wrong level leaves the divisor as well.
              --count;
            }
          }
        }
        else
        {
          for (int index = nStartIndex; index < (nStartIndex + numElements); ++index)
          {
            boolean allLevels = true;
            layer = 0;
            while (layer < levels.length)
            {
              if (levels[layer] > -1)
              {
                Integer hierLevel = (Integer)cursor.getDimensionValueMetadata(DrillConstants.ROW_EDGE, layers[layer], index, "hierLevel");
                if ((hierLevel != null) && (hierLevel.intValue() != levels[layer]))
                {
                  allLevels = false;
                  break;
                }
              }
              ++layer;
            }
            if (allLevels)
            {
              Number tValue = (Number)cursor.getValue(nPage, index, xIndex, sType);
              if (tValue != null)
              {
                isHit = true;
                dCurrentVal += tValue.doubleValue();
              }
              else
              {
                --count;
              }
            }
            else
            {
              --count;
            }
          }
        }

        // Example: a span of 4 with one member at the wrong level and one null value leaves count
        // 2, so the sum of the remaining two is halved. When count reaches 0, isHit is also false
        // and null is returned.
        if (count > 0)
        {
          dCurrentVal /= count;
        }
        break;
      // Minimum: isFirst makes the first counted value the starting point, so the initial 0.0
      // never wins over values that are all positive.
      case 3:
        isFirst = true;
        if (bColHeaders)
        {
          for (int index = nStartIndex; index < (nStartIndex + numElements); ++index)
          {
            boolean allLevels = true;
            layer = 0;
            while (layer < levels.length)
            {
              if (levels[layer] > -1)
              {
                Integer hierLevel = (Integer)cursor.getDimensionValueMetadata(DrillConstants.COLUMN_EDGE, layers[layer], index, "hierLevel");
                if ((hierLevel != null) && (hierLevel.intValue() != levels[layer]))
                {
                  allLevels = false;
                  break;
                }
              }
              ++layer;
            }
            if (allLevels)
            {
              Number tValue = (Number)cursor.getValue(nPage, nPage2, index, sType);
              if (tValue != null)
              {
                dValue = tValue.doubleValue();
                // isHit is set on the first value and stays true afterwards.
                if ((dValue < dCurrentVal) || (isFirst))
                {
                  isHit = true;
                  isFirst = false;
                  dCurrentVal = dValue;
                }
              }
            }
          }
        }
        else
        {
          for (int index = nStartIndex; index < (nStartIndex + numElements); ++index)
          {
            boolean allLevels = true;
            layer = 0;
            while (layer < levels.length)
            {
              if (levels[layer] > -1)
              {
                Integer hierLevel = (Integer)cursor.getDimensionValueMetadata(DrillConstants.ROW_EDGE, layers[layer], index, "hierLevel");
                if ((hierLevel != null) && (hierLevel.intValue() != levels[layer]))
                {
                  allLevels = false;
                  break;
                }
              }
              ++layer;
            }
            if (allLevels)
            {
              Number tValue = (Number)cursor.getValue(nPage, index, xIndex, sType);
              if (tValue != null)
              {
                dValue = tValue.doubleValue();
                if ((dValue < dCurrentVal) || (isFirst))
                {
                  isHit = true;
                  isFirst = false;
                  dCurrentVal = dValue;
                }
              }
            }
          }
        }

        break;
      // Maximum: same pattern as minimum, with the comparison reversed so the initial 0.0 never
      // wins over values that are all negative.
      case 4:
        isFirst = true;
        if (bColHeaders)
        {
          for (int index = nStartIndex; index < (nStartIndex + numElements); ++index)
          {
            boolean allLevels = true;
            layer = 0;
            while (layer < levels.length)
            {
              if (levels[layer] > -1)
              {
                Integer hierLevel = (Integer)cursor.getDimensionValueMetadata(DrillConstants.COLUMN_EDGE, layers[layer], index, "hierLevel");
                if ((hierLevel != null) && (hierLevel.intValue() != levels[layer]))
                {
                  allLevels = false;
                  break;
                }
              }
              ++layer;
            }
            if (allLevels)
            {
              Number tValue = (Number)cursor.getValue(nPage, nPage2, index, sType);
              if (tValue != null)
              {
                dValue = tValue.doubleValue();
                if ((dValue > dCurrentVal) || (isFirst))
                {
                  isHit = true;
                  isFirst = false;
                  dCurrentVal = dValue;
                }
              }
            }
          }
        }
        else
        {
          for (int index = nStartIndex; index < (nStartIndex + numElements); ++index)
          {
            boolean allLevels = true;
            layer = 0;
            while (layer < levels.length)
            {
              if (levels[layer] > -1)
              {
                Integer hierLevel = (Integer)cursor.getDimensionValueMetadata(DrillConstants.ROW_EDGE, layers[layer], index, "hierLevel");
                if ((hierLevel != null) && (hierLevel.intValue() != levels[layer]))
                {
                  allLevels = false;
                  break;
                }
              }
              ++layer;
            }
            if (allLevels)
            {
              Number tValue = (Number)cursor.getValue(nPage, index, xIndex, sType);
              if (tValue != null)
              {
                dValue = tValue.doubleValue();
                if ((dValue > dCurrentVal) || (isFirst))
                {
                  isHit = true;
                  isFirst = false;
                  dCurrentVal = dValue;
                }
              }
            }
          }
        }

     }
    // Results are always returned boxed as Double, whatever type the source values had.
    if (isHit)
    {
      value = new Double(dCurrentVal);
    }
    else
    {
      value = null;
    }

    return value;
  }

  /**
   * Turns a total step's level into a level index. Returns -1 for a null level or when the name
   * cannot be resolved, which _aggregate treats as no level filter.
   */
  private int _getLevelNumber(String sLevel, String sDimension) throws MetadataManagerException
  {
    int levelNumber = -1;
    if (sLevel == null)
    {
      return levelNumber;
    }
    try {
      // A numeric level string is taken as the index directly, with no lookup.
      levelNumber = Integer.parseInt(sLevel);
    } catch (NumberFormatException e) {
      Selection selection = null;
      // Otherwise the level is resolved through the dimension's selection: its hierarchy ID, then
      // that hierarchy's metadata object, then the position of the level whose unique ID matches.
      selection = getCubeCursor().m_sels.find(sDimension);
      if (selection != null)
      {
        String hierarchyID = selection.getHierarchy();
        if (hierarchyID != null)
        {
          MDHierarchy hier = (MDHierarchy)getCubeCursor().getQuery().getMDObject("Unique ID", hierarchyID, "Hierarchy");
          if (hier != null)
          {
            MDLevel levels[] = hier.getLevels();
            if (levels != null)
            {
              // The first matching level wins; its position in the hierarchy's level array is the
              // level number compared against "hierLevel".
              for (int i=0; i < levels.length; ++i)
              {
                if (sLevel.equals(levels[i].getUniqueID()))
                {
                  levelNumber = i;
                  break;
                }
              }
            }
          }
        }
      }
    }

    // If the selection, hierarchy, level list or a matching level is missing, the -1 set at the
    // start is returned.
    return levelNumber;

  }

  /**
   * Row iterator, built by getRowTI on first use and cleared by initExtent; it may stay null if
   * the row edge lookup failed.
   */
  protected TotalIterator m_rowTI;
  /**
   * Column counterpart of m_rowTI, managed by getColTI and initExtent.
   */
  protected TotalIterator m_colTI;

} // class TotalDataCursor
