/*
 * Presents a query cube as a flat relational grid. Every dimension on the row and column edges,
 * and every measure, becomes a column, and the page edge stays paged. A lazily built RelCacheInfo
 * walks the cube edges, lifts the measure dimension out of the edge that holds it, and keeps
 * per-edge EdgeInfo objects that translate relational slices and layers to cube ones and back. The
 * overridden data-access methods get that cache through getCacheInfo, translate their coordinates
 * and then call the inherited cube-based methods. The QDR builders assemble dimension-member pairs
 * from those same lookups.
 */
package oracle.dss.dataSource.common;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.dss.util.RelationalDataAccess;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * Wraps the QueryDataAccess class to present the query's cube as a
 * two-dimensional relational report. Edge 0 is the column edge, edge 1 the
 * row edge and edge 2 the page edge.
 */

public class RelationalQueryDataAccess extends QueryDataAccess implements RelationalDataAccess {
   private static final boolean DEBUG_QDR = false;

   /**
    * Relational mapping, built on the first getCacheInfo call and returned by every later call.
    */
   private RelCacheInfo cacheInfo;
   /**
    * For each measure number, in first-seen order, the first cube slice on the measure edge that
    * carries it. The MeasureEdgeInfo constructor fills it and RelCacheInfo.getMeasureSlice reads
    * it.
    */
   private int[]        meas2slice;

   /**
    * Hands the cursor and the relational director to the cube-based base class. The relational
    * cache is built later, on the first getCacheInfo call.
    */
   public RelationalQueryDataAccess(CubeCursor cursor, RelationalQueryDataDirector director, boolean olap) {
      super(cursor, director);
   }

   /**
    * Shares the other accessor's cube cursor and wraps its data director in a
    * RelationalQueryDataDirector.
    */
   public RelationalQueryDataAccess(QueryDataAccess qda, boolean olap) {
      this(qda.getCubeCursor(), new RelationalQueryDataDirector(qda.getDataDirector()), olap);
   }

   /**
    * Rows and columns come from the cache. The page extent comes from the page EdgeInfo: distinct
    * non-measure page slices when the measure sits on the page edge, else the cube extent. Higher
    * edges fall through to the cube. A failure while building the cache is logged and reported as
    * 0, but EdgeOutOfRangeException still propagates.
    */
   public int getEdgeExtent(int edge) throws EdgeOutOfRangeException {
      RelCacheInfo cacheInfo = null;
      try {
         cacheInfo = getCacheInfo();
      }
      catch (LayerOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getEdgeExtent");
         return 0;
      }
      catch (SliceOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getEdgeExtent");
         return 0;
      }

      if (edge == DrillConstants.ROW_EDGE) {
         return(cacheInfo.getRowCount());
      } else

      if (edge == DrillConstants.COLUMN_EDGE) {
         return(cacheInfo.getColumnCount());
      } else

      if (edge == DrillConstants.PAGE_EDGE) {
         return(cacheInfo.getEdgeInfo(edge).getExtent());
      } else {
         return(super.getEdgeExtent(edge));
      }
   }

   /**
    * Get the number of layers at <I>edge</I> for use on the column or row axis.
    *
    * @exception EdgeOutOfRangeException
    *
    * @param edge - edge to get the number of layers for.
    *
    * @return int
    */
   public int getLayerCount(int edge) throws EdgeOutOfRangeException {
      // Edges beyond the page edge keep their cube layering.
      if (edge > 2) {
         return(super.getLayerCount(edge));
      } else

      if (edge == DrillConstants.ROW_EDGE) {
         return(getEdgeExtent(edge));
      }

      RelCacheInfo cacheInfo = null;
      try {
         cacheInfo = getCacheInfo();
      }
      catch (LayerOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getLayerCount");
         return 0;
      }
      catch (SliceOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getLayerCount");
         return 0;
      }
      // For the column edge this counts relational columns (row dimensions, column dimensions,
      // then one per measure). For the page edge it counts the page dimension layers.
      return(cacheInfo.getLayerCount(edge));
   }

   /**
    * Get the hierarchical position for the member at <I>layer</I>, <I>slice</I>
    * located on <I>edge</I>.  If the slice or layer parameters fall outside
    * of their respective ranges, Slice/LayerOutOfRangeExceptions will be thrown.
    *
    * @exception SliceOutOfRangeException
    * @exception LayerOutOfRangeException
    * @exception EdgeOutOfRangeException
    *
    * @param edge - edge number
    * @param layer - layer number
    * @param slice - slice number
    *
    * @return int[hierarchy depth]
    */
   public int[] getMemberHPos(int edge, int layer, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      RelCacheInfo cacheInfo = getCacheInfo();
      // checkEdgeInfo rejects edges outside 0..2 with EdgeOutOfRangeException before any mapping.
      EdgeInfo  edgeinfo = cacheInfo.checkEdgeInfo(edge);

      // convert the slices at the edge to slices along the cube...
      int cubeSlice = edgeinfo.getCubeSlice(slice);
      // Takes the full cube hpos of the mapped slice at the deepest cube layer, then keeps only
      // relational layers 0 through layer.
      int[] hpos = super.getMemberHPos(edge, super.getLayerCount(edge)-1, cubeSlice);
      int[] relHpos = new int[layer+1];

      // Relational layer i reads cube position edgeinfo.getLayer(i), which skips the measure layer
      // on the measure edge. With the measure at cube layer 1, relational layers 0 and 1 read cube
      // positions 0 and 2.
      for (int i = 0; i <= layer; i++)
         if (cacheInfo.isMeasureLayer(edge,i))
            relHpos[i] = 0; // measure layers always map to position 0
         else
            relHpos[i] = hpos[edgeinfo.getLayer(i)];

      return(relHpos);
   }

   /**
    * Get the next hierarchical position defined by <I>hpos</I> for the
    * element located at <I>edge</I>. Next is defined as the next row slots
    * across all stacking layers. If the end of the data set has been
    * reached, this will return <B>null</B>.
    *
    * @param edge - edge number
    * @param hpos - hierarchical position to use as a base for the next
    *      position.
    *
    * @return int[hierarchy depth]
    */
   public int[] getNextHPos(int edge, int[] hpos) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      // Uses the deepest layer so the slice is the exact one the hpos points at, then steps one
      // slice forward. From the last slice, getEdgeExtent - 1, it returns null.
      int slice = getSliceFromHPos(edge, hpos, hpos.length-1);
      if ( slice == this.getEdgeExtent(edge) - 1
         ) return(null);
      else
         return(getMemberHPos(edge, getLayerCount(edge)-1, slice+1));
   }

   /**
    * Get the previous hierarchical position defined by <I>hpos</I> for the
    * element located at <I>edge</I>. Previous is defined as the previous row slots
    * across all stacking layers. If the beginning of the data set has been
    * reached, this will return <B>null</B>.
    *
    * @param edge - edge number
    * @param hpos - hierarchical position to use as a base for the previous
    *      position.
    *
    * @return int[hierarchy depth]
    */
   public int[] getPrevHPos(int edge, int[] hpos) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      // Same walk as getNextHPos, but backward; from slice 0 it returns null.
      int slice = getSliceFromHPos(edge, hpos, hpos.length-1);
      if ( slice == 0
         ) return(null);
      else
         return(getMemberHPos(edge, getLayerCount(edge)-1, slice-1));
   }

   /**
    * Get the number of sibling slices for the first member at <I>edge</I>
    * along <I>layer</I>.
    * @exception SliceOutOfRangeException
    * @exception LayerOutOfRangeException
    * @exception EdgeOutOfRangeException
    *
    * @param edge - edge number
    * @param hpos - hierarchical position to use as a base for determining
    *      siblings.
    * @param layer - layer along <I>edge</I> that the member belongs to.
    *
    * @return int - the number of sibling slices for the member's parent member
    */
   public int getMemberSiblingCount(int edge, int[] hpos, int layer) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      // Row-edge members report no siblings in the flat view.
      if (edge == DrillConstants.ROW_EDGE)
         return(0);

      RelCacheInfo cacheInfo = getCacheInfo();
      // A measure column is treated as spanning every relational row, so its sibling count is the
      // row count.
      if (cacheInfo.isMeasureLayer(edge, layer))
         return(cacheInfo.getRowCount());
      EdgeInfo  edgeinfo = cacheInfo.checkEdgeInfo(edge);

      // convert the slices at the edge to slices along the cube...
      int cubeLayer = edgeinfo.getLayer(layer);
      // Both the layer and the hpos are translated to cube terms before the base class counts
      // siblings.
      int[] cubeHPos = getCubeHPos(edge, hpos);
      return(super.getMemberSiblingCount(edge, cubeHPos, cubeLayer));

   }

   /**
    * Converts the relational hpos to a cube hpos and finds the cube slice. It then maps that slice
    * back with getRelSlice, so callers always see relational slice numbers.
    */
   protected int getSliceFromHPos(int edge, int[] hpos, int layer) throws LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException {
      RelCacheInfo cacheInfo = getCacheInfo();
      // convert the slices at the edge to slices along the cube...
      int[] cubeHPos = getCubeHPos(edge, hpos);
      // if a measure layer is passed, skip it
      while(layer > 0 && cacheInfo.isMeasureLayer(edge,layer))
		  layer--;
      // convert a dimension layer to a cube layer
      if (!cacheInfo.isMeasureLayer(edge,layer))
   	     layer = cacheInfo.checkEdgeInfo(edge).getLayer(layer);
      // The backward skip over measure layers stops at layer 0 even when that is a measure layer.
      // In that case the index goes to the cube untranslated.
      int cubeSlice = super.getSliceFromHPos(edge, cubeHPos, layer);
      return(cacheInfo.checkEdgeInfo(edge).getRelSlice(cubeSlice));
   }


   public int getMemberExtent(int edge, int layer, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      return(0);
   }

   /**
    * Reports depth 1 for every member, as the relational view has no hierarchy.
    */
   public int getMemberDepth(int edge, int layer, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      return(1);
   }

   public Object getMemberMetadata(int edge, int[] hpos, int layer, int slice, String name) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      // Only the page edge is resolved here; other edges get a fixed placeholder string.
      if (edge != DrillConstants.PAGE_EDGE)
         return("????");
      RelCacheInfo cacheInfo = getCacheInfo();
      if (cacheInfo.isMeasureLayer(edge, layer)) {
         MeasureLayerInfo minfo = cacheInfo.getMeasureLayerInfo(edge, layer);
         // Name-like requests on a measure layer are redirected to the raw data value, so the
         // member shows the measure's cell value.
         if (name.equals("value") ||
             name.equals("displayName") ||
             name.equals("mediumName") ||
             name.equals("longName")) {

            name = "dataUnformatted";
         } else
         if (name.equals("shortName")) {
            name = "dataUnformatted";
         }
         // getSliceFromHPos yields a relational page slice, which getCubePage pairs with this
         // layer's measure to find the cube page. The cube row and column come from slice through
         // the column-edge extent.
         int cubeSlice = getSliceFromHPos(edge, hpos, layer);
         try {
            return(getCubeCursor().getValue(minfo.getCubePage(cubeSlice), minfo.getCubeRow(slice), minfo.getCubeCol(slice), name));
         }
         catch (RowOutOfRangeException e) {
            // A cell outside the cube's row or column range yields an empty string instead of an
            // exception.
            return("");
         }
         catch (ColumnOutOfRangeException e) {
            return("");
         }
      } else {
         // Dimension layers forward to the base class with the hpos and the layer translated to
         // cube coordinates; slice is passed unchanged.
         return(super.getMemberMetadata(edge, getCubeHPos(edge, hpos), cacheInfo.getEdgeInfo(edge).getLayer(layer), slice, name));
      }
   }

   /**
    * To normalize the data access, this will take the <I>row</I>, <I>column</I> coordinate
    * and return the data value as defined by <I>name</I> which we will assume is one
    * of the metadata names from the interface.
    *
    * @exception ColumnOutOfRangeException
    * @exception RowOutOfRangeException
    *
    * @param row - row of interest
    * @param column - column of interest
    * @param name - name for the data interest.
    *
    * @return Object
    */
   public Object getValue(int row, int column, String name) throws ColumnOutOfRangeException, RowOutOfRangeException {
      // dataGroupSort is answered with 0 before the cache is touched.
      if (name.equals("dataGroupSort"))
         return(new Integer(0));

      RelCacheInfo cacheInfo = null;
      try {
         // Cache build failures are logged and turn into a null value.
         cacheInfo = getCacheInfo();
      }
      catch (EdgeOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getValue");
         return (null);
      }
      catch (LayerOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getValue");
         return (null);
      }
      catch (SliceOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getValue");
         return (null);
      }

      // Bounds are checked against relational sizes, not cube sizes. Out-of-range coordinates
      // throw here instead of returning empty.
      if (column < 0 || column >= cacheInfo.getColumnCount())
          throw new ColumnOutOfRangeException(column, cacheInfo.getColumnCount());

      if (row < 0 || row >= cacheInfo.getRowCount())
          throw new RowOutOfRangeException(row, cacheInfo.getRowCount());

      // Access the data object directly...
      try {
         // column indexes the column-edge layer list, so each column is either a measure or a
         // dimension from the row or column edge.
         if (cacheInfo.isMeasureLayer(DrillConstants.COLUMN_EDGE, column)) {
            MeasureLayerInfo minfo = cacheInfo.getMeasureLayerInfo(DrillConstants.COLUMN_EDGE, column);
            try {
               // The current page slice is in relational terms; getCubePage turns it back into a
               // cube page for this measure.
               int pageIndex = getEdgeCurrentSlice(DrillConstants.PAGE_EDGE);
               // Row r splits into cube row r / E and column-edge relational row r % E, where E is
               // the column-edge extent. With E = 3, row 7 reads cube row 2 and the cube column
               // stored for column-edge row 1 and this measure.
               return getCubeCursor().getValue(
                  minfo.getCubePage(pageIndex),
                  minfo.getCubeRow(row),
                  minfo.getCubeCol(row),
                  name);
            }
            catch (RowOutOfRangeException e) {
               return("");
            }
            catch (ColumnOutOfRangeException e) {
               return("");
            }
         } else {
            // A dimension column shows the member's name, so data requests become longName.
            DimLayerInfo dinfo = cacheInfo.getDimLayerInfo(DrillConstants.COLUMN_EDGE, column);
            if (name.equals("dataFormatted") ||
                name.equals("dataUnformatted")) {
               name = "longName";
            }
            try {
               // dinfo.getCubeSlice splits the row by edge. Row-edge columns use row / E and
               // column-edge columns use row % E.
               return(super.getMemberMetadata(dinfo.getEdge(), dinfo.getLayer(), dinfo.getCubeSlice(row), name));
            }
            catch (SliceOutOfRangeException e) {
               return("");
            }
         }
      }
      catch (EdgeOutOfRangeException e) {
         // Edge and layer faults inside the lookup yield an empty string.
         return("");
      }
      catch (LayerOutOfRangeException e) {
         return("");
      }
   }

   /**
    * Reads the cube's current slice and maps it to a relational slice. On the measure edge, cube
    * slices that differ only in measure share one relational slice, so cube slices 2 and 3 of
    * Sales/Q1, Cost/Q1, Sales/Q2, Cost/Q2 both report 1.
    */
   public int getEdgeCurrentSlice(int edge) throws EdgeOutOfRangeException {
      int extent = super.getEdgeCurrentSlice(edge);
      RelCacheInfo cacheInfo = null;
      try {
         cacheInfo = getCacheInfo();
      }
      catch (LayerOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getEdgeCurrentSlice");
         // -1 signals that the cache could not be built.
         return -1;
      }
      catch (SliceOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getEdgeCurrentSlice");
         return -1;
      }
      return cacheInfo.checkEdgeInfo(edge).getRelSlice(extent);
   }

   /**
    * On the measure edge this is the first cube slice seen for that relational row; elsewhere the
    * slice is unchanged.
    */
   protected int getCubeSlice(int edge, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      RelCacheInfo cacheInfo = getCacheInfo();
      return(cacheInfo.checkEdgeInfo(edge).getCubeSlice(slice));
   }

   /**
    * On the measure edge, relational layers at or past the measure layer shift up one to skip it.
    * With the measure at cube layer 1, layer 0 stays 0 and layer 2 becomes 3.
    */
   protected int getCubeLayer(int edge, int layer) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      RelCacheInfo cacheInfo = getCacheInfo();
      if (cacheInfo.isMeasureEdge(edge) && cacheInfo.getMeasureLayer() <= layer)
         layer++;
      return(layer);
   }

   /**
    * Only the page edge keeps multi-member slices; each row and column slice holds one member.
    */
   public int getSliceMemberCount(int edge, int slice) throws SliceOutOfRangeException, EdgeOutOfRangeException {
      if (edge == DrillConstants.PAGE_EDGE)
         return(super.getSliceMemberCount(edge, slice));
      else
         return(1);
   }

   /**
    * A measure column takes its measure member's metadata, with dim-prefixed names mapped to the
    * member equivalents. A dimension column uses the cube edge and cube layer it came from.
    */
   public Object getLayerMetadata(int edge, int layer, String name) throws LayerOutOfRangeException, EdgeOutOfRangeException {
      if (edge > 2)
         return(super.getLayerMetadata(edge, layer, name));
      else
      if (edge == DrillConstants.ROW_EDGE) {
         // Row-edge layers are labelled by 1-based position, so layer 0 is "1".
         return(Long.toString(layer+1));
      }
      RelCacheInfo cacheInfo = null;
      try {
         cacheInfo = getCacheInfo();
      } catch (SliceOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getLayerMetadata");
         return(null);
      }
      if (cacheInfo.isMeasureLayer(edge, layer)) {
         MeasureLayerInfo minfo = cacheInfo.getMeasureLayerInfo(edge, layer);
         if (name.equals("dimName"))
            name = "value";
         if (name.equals("dimDisplayName"))
            name = "displayName";
         if (name.equals("dimShortName"))
            name = "shortName";
         if (name.equals("dimLongName"))
            name = "longName";
         if (name.equals("dimCanPivot"))
            return(new Integer(0)); // we cannot pivot a measure. 
         try {
            // minfo.getSlice is the first cube slice carrying this measure, taken from meas2slice.
            return(super.getMemberMetadata(minfo.getEdge(), minfo.getLayer(), minfo.getSlice(), name));
         } catch (SliceOutOfRangeException e) {
            return("");
         }
      } else {
         DimLayerInfo dinfo = cacheInfo.getDimLayerInfo(edge, layer);
         return(super.getLayerMetadata(dinfo.getEdge(), dinfo.getLayer(), name));
      }
   }

   /**
    * On the page edge this resolves real members. Every other edge answers drillState with 0. On
    * the column edge it returns header metadata, and on the row and higher edges a 1-based layer
    * number.
    */
   public Object getMemberMetadata(int edge, int layer, int slice, String name) throws LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException {

      if (edge == DrillConstants.PAGE_EDGE) {
         RelCacheInfo cacheInfo = getCacheInfo();
         int count = cacheInfo.getEdgeInfo(edge).getExtent();
         // Page slices are checked against the relational page extent. On the measure edge that
         // extent counts distinct non-measure label combinations, not cube slices.
         if (slice < 0 || slice >= count)
            throw new SliceOutOfRangeException(slice, count);
         if (cacheInfo.isMeasureLayer(edge, layer)) {
            MeasureLayerInfo minfo = cacheInfo.getMeasureLayerInfo(edge, layer);
            if (name.equals("value") ||
                name.equals("displayName") ||
                name.equals("mediumName") ||
                name.equals("longName")) {
               name = "dataUnformatted";
            } else
            if (name.equals("shortName")) {
               name = "dataUnformatted";
            }
            try {
               // The cube page comes from the current relational page slice, not from slice; slice
               // only picks the row and column through getCubeRow and getCubeCol.
               int cubeSlice = getEdgeCurrentSlice(edge);
               return(getCubeCursor().getValue(minfo.getCubePage(cubeSlice), minfo.getCubeRow(slice), minfo.getCubeCol(slice), name));
            }
            catch (RowOutOfRangeException e) {
               return("");
            }
            catch (ColumnOutOfRangeException e) {
               return("");
            }
         } else {
             DimLayerInfo dinfo = cacheInfo.getDimLayerInfo(edge, layer);
             // The page layer maps slice through the page EdgeInfo before asking the base class.
             return(super.getMemberMetadata(dinfo.getEdge(), dinfo.getLayer(), dinfo.getCubeSlice(slice), name));
         }
      } else

      if (name.equals("drillState")) return(new Integer(0));

      // A column-edge member is the column header. Measure columns take the measure member's
      // metadata. Dimension columns turn member names into dimension names and read layer
      // metadata.
      if (edge == DrillConstants.COLUMN_EDGE) {
         RelCacheInfo cacheInfo = getCacheInfo();
         if (cacheInfo.isMeasureLayer(edge, layer)) {
            MeasureLayerInfo minfo = cacheInfo.getMeasureLayerInfo(edge, layer);
            return(super.getMemberMetadata(minfo.getEdge(), minfo.getLayer(), minfo.getSlice(), name));
         } else {
            DimLayerInfo dinfo = cacheInfo.getDimLayerInfo(edge, layer);
            if (name.equals("value"))
               name = "dimName";
            if (name.equals("displayName"))
               name = "dimDisplayName";
            if (name.equals("shortName"))
               name = "dimShortName";
            if (name.equals("longName"))
               name = "dimLongName";
            return(super.getLayerMetadata(dinfo.getEdge(), dinfo.getLayer(), name));
         }
      } else
         return(Long.toString(layer+1));
   }

   public int getMemberStartSlice(int edge, int layer, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      // Edges 0 and 1 start every member at its own slice; higher edges ask the cube.
      if (edge < 2)
         return(slice); // the parent is the member itself
      else
         return(super.getMemberStartSlice(edge, layer, slice));
   }

   /**
    * Support method that converts the relational hpos to one we can use with
    * the CubeCursor.
    *
    * @param edge - edge the pos is based upon
    * @param hpos - hpos of the slice we are looking for.
    *
    * @return - converted hpos
    */
   protected int[] getCubeHPos(int edge, int[] hpos) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      RelCacheInfo cacheInfo = getCacheInfo();
      EdgeInfo  edgeinfo = cacheInfo.getEdgeInfo(edge);
      int id = -1;
      // The relational hpos has no entry for the measure layer, so the cube hpos starts from the
      // current cube slice and the measure keeps its current position.
      if (cacheInfo.isMeasureEdge(edge)) {
         id = cacheInfo.getMeasureLayer();
         // start from the cube position of the current slice
         int[] cubeHPos = super.getMemberHPos(edge, super.getLayerCount(edge)-1, super.getEdgeCurrentSlice(edge));
         // Only edges at or above 2 overwrite the non-measure positions from the relational hpos.
         // On edges 0 and 1 the current-slice hpos comes back as is.
         if (edge >= 2) {
            int cubeLayer = 0;
            // Walks the cube layers, skipping the measure layer. With the measure at cube layer 1
            // and three cube layers, hpos[0] goes to cube position 0 and hpos[1] to cube position
            // 2.
            for (int i = 0; i < cubeHPos.length; i++)
               if (i != id) {
                  cubeHPos[edgeinfo.getLayer(cubeLayer)] = hpos[cubeLayer];
                  cubeLayer++;
               }
         }
         return(cubeHPos);
      } else {
         // Without a measure the layers map one to one. id is still -1 here, so no index is
         // skipped.
         int[] cubeHPos = new int[super.getLayerCount(edge)];
         for (int i = 0; i < hpos.length; i++)
            if (i != id)
               cubeHPos[edgeinfo.getLayer(i)] = hpos[i];
         return(cubeHPos);
      }
   }

   /**
    * Support method that returns the name of the layer defined by <I>edge</I>
    * and <I>layer</I>.
    *
    * @param edge - edge axis
    * @param layer - layer index
    *
    * @return - layer name or null
    */
   protected String getRelDimName(int edge, int layer) throws EdgeOutOfRangeException, SliceOutOfRangeException {
      try {
         // Any failure, including a bad layer index, yields null.
         if (edge > 2) {
            return((String)super.getLayerMetadata(edge, layer, "dimName"));
         } else {
            RelCacheInfo cacheInfo = getCacheInfo();
            LayerInfo    linfo = cacheInfo.getLayerInfo(edge, layer);
            return(linfo.getDimName());
         }
      }
      catch (Exception e) {
         return(null);
      }
   }

   /**
    * Returns the number of layer for the relational edges.
    *
    * @param edge - axis
    *
    * @return int
    */
   protected int getRelDimCount(int edge) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      // For edges above 2, any failure gives 0.
      if (edge > 2) {
         try {
            return(super.getLayerCount(edge));
         }
         catch (Exception e) {
            return(0);
         }
      } else {
         RelCacheInfo cacheInfo = getCacheInfo();
         // The column edge counts row and column dimensions together, the page edge counts its
         // own, and the row edge reports 0.
         return(cacheInfo.getDimensionCount(edge));
      }
   }

   /**
    * Returns the dimension name of the nearest non-measure layer strictly after or before layer.
    * For columns Product, Time, Sales, Cost, a backward search from 3 skips Sales and returns
    * Time. It returns null when nothing is found, when the start is out of range, or when a lookup
    * throws.
    */
   protected String findFirstDimension(int edge, int layer, int direction) {
      try {
         RelCacheInfo cacheInfo = getCacheInfo();

         LayerInfo    linfo;
         // direction 0 searches forward, anything else searches backward
         if (direction == 0) {
            if (layer < 0)
               return(null);
            for (int i = layer + 1; i < getLayerCount(edge); i++) {
               if (!cacheInfo.isMeasureLayer(edge, i)) {
                  linfo = cacheInfo.getLayerInfo(edge, i);
                  return(linfo.getDimName());
               }
            }
         } else {
            if (layer > getLayerCount(edge))
               return(null);
            for (int i = layer - 1; i >= 0; i--) {
               if (!cacheInfo.isMeasureLayer(edge, i)) {
                  linfo = cacheInfo.getLayerInfo(edge, i);
                  return(linfo.getDimName());
               }
            }
         }
      }
      catch (Exception e) {
      }
      return(null);
   }

   /**
    * Get a QDR object for a single intersection of one of the measure dimensions.
    *
    * @exception ColumnOutOfRangeException
    * @exception RowOutOfRangeException
    *
    * @param row - slice coordinate on the ROW_EDGE
    * @param column - slice coordinate on the COLUMN_EDGE
    * @param withPage - TRUE if the QDR should contain page dimensions
    *
    * @return QDR
    */
   public QDR getValueQDR(int row, int column, int withPage) throws ColumnOutOfRangeException, RowOutOfRangeException {
      return(getValueQDRImpl (row, column, withPage, false));
   }
   
   /**
    * Support method for the getValueQDR()
    */
   protected QDR getValueQDRImpl (int row, int column, int withPage, boolean olap) 
   throws ColumnOutOfRangeException, RowOutOfRangeException {
      // The row part names the member of every dimension column in that row, plus the page when
      // withPage is 1. The target carries the column's dimName.
      QDR qdr = null;

      try {
         qdr = getSliceQDRImpl(DrillConstants.ROW_EDGE, row, withPage, olap);
      }
      catch (EdgeOutOfRangeException e) {
         // Edge or slice faults on the row become RowOutOfRangeException with an unknown bound of
         // -1.
         throw new RowOutOfRangeException(row, -1, e);
      }
      catch (SliceOutOfRangeException e) {
         throw new RowOutOfRangeException(row, -1, e);
      }

      QDRMember target = null;
      
      try {
         // For a measure column, getLayerMetadata maps dimName to the measure member's value, so
         // the target names the measure. For a dimension column it names the dimension.
         String dimName = (String)getLayerMetadata(DrillConstants.COLUMN_EDGE, column, "dimName");
         if (olap) {
            String hierarchy = null;
            
            if (dimName != null) {
               // In OLAP mode the hierarchy comes from the cursor's selection for that dimension
               // and stays null when there is none.
               Selection sel = getCubeCursor().m_sels.find(dimName);
               if (sel != null) {
                  hierarchy = sel.getHierarchy();
               }
            }
            
            target = new OlapQDRMember(dimName, hierarchy, null);
         } else {
            target = new QDRMember(dimName);
         }
         
         qdr.setTarget(target);
      }
      catch (EdgeOutOfRangeException e) {
         throw new ColumnOutOfRangeException(column, -1, e);
      }
      catch (LayerOutOfRangeException e) {
         throw new ColumnOutOfRangeException(column, -1, e);
      }

      return qdr;
   }

   /**
    * Get a QDR object for a single slice along the given <I>edge</I>
    * of one of the measure dimensions.
    *
    * @exception EdgeOutOfRangeException
    * @exception SliceOutOfRangeException
    *
    * @param edge - edge axis of the slice
    * @param slice - slice coordinate along <I>edge</I>
    * @param withPage - TRUE if the QDR should contain page dimensions
    *
    * @return QDR
    */
   public QDR getSliceQDR(int edge, int slice, int withPage) throws SliceOutOfRangeException, EdgeOutOfRangeException {
      return(getSliceQDRImpl (edge, slice, withPage, false));
   }

   /**
    * Support method for getSliceQDR()
    */
   protected QDR getSliceQDRImpl (int edge, int slice, int withPage, boolean olap) 
   throws SliceOutOfRangeException, EdgeOutOfRangeException {
      QDR qdr = null;
      switch (edge) {
         // On the column edge a slice is a relational column, so it is built as a layer QDR. A bad
         // layer becomes SliceOutOfRangeException bounded by the column count.
         case DrillConstants.COLUMN_EDGE :
            try {
               qdr = getLayerQDRImpl(edge, slice, withPage, olap);
            }
            catch (LayerOutOfRangeException e) {
               throw new SliceOutOfRangeException(slice, getLayerCount(edge));
            }
            break;
         case DrillConstants.ROW_EDGE :
            if (olap) {
               qdr = new OlapQDR();
            } else {
               qdr = new QDR();
            }
            // One pair per relational column of that row: dimension columns carry the row's
            // member, and measure columns carry their name with no member.
            addEdgeToQDR(qdr, edge, slice, olap);
            if (withPage == 1) {
               addEdgeToQDR(qdr, DrillConstants.PAGE_EDGE, getEdgeCurrentSlice(DrillConstants.PAGE_EDGE), olap);
            }
            break;
         case DrillConstants.PAGE_EDGE :
            if (olap) {
               qdr = new OlapQDR();
            } else {
               qdr = new QDR();
            }
            // The page QDR uses the current page slice; the slice argument is not consulted.
            addEdgeToQDR(qdr, DrillConstants.PAGE_EDGE, getEdgeCurrentSlice(DrillConstants.PAGE_EDGE), olap);
            break;
         default :
            // Edges past the page are answered by the cube cursor with no page context.
            return(getCubeCursor().getSliceQDR(edge, slice, 0, olap));
      }
      return qdr;
   }

   /**
    * Get a QDR object for a single slice along the given <I>edge</I>
    * of one of the measure dimensions.  This will include only the member
    * objects with stacking layers up to an including the <I>layer</I> value.
    *
    * @exception SliceOutOfRangeException
    * @exception LayerOutOfRangeException
    * @exception EdgeOutOfRangeException
    *
    * @param edge - edge axis of the slice
    * @param hpos - hierarchical position of the slice
    * @param layer - valid depth for the calculation
    * @param withPage - TRUE if the QDR should contain page dimensions
    *
    * @return QDR
    */
   public QDR getMemberQDR(int edge, int[] hpos, int layer, int withPage) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      return(getMemberQDRImpl(edge, hpos, layer, withPage, false));
   }
   
   /**
    * Support method for the getMemberQDR()
    */
   protected QDR getMemberQDRImpl (int edge, int[] hpos, int layer, int withPage, boolean olap)
   throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      QDR qdr     = null;
      switch (edge) {
         case DrillConstants.COLUMN_EDGE :
            // Column members are whole columns, so layer picks the column.
            qdr = getLayerQDRImpl(edge, layer, withPage, olap);
            break;
         case DrillConstants.ROW_EDGE :
            // For the row edge, layer is passed as the slice, which yields the full row QDR.
            qdr = getSliceQDRImpl(edge, layer, withPage, olap);
            break;
         case DrillConstants.PAGE_EDGE :
            // make sure the relational cache is built
            getCacheInfo();
            if (olap)
               qdr = new OlapQDR();
            else
               qdr = new QDR();
            
            // Adds one pair per page layer from 0 through layer, each with the member at hpos[i],
            // so hpos needs at least layer + 1 entries.
            for (int i = 0; i <= layer; i++) {
               Object metaValue = getMemberMetadata(edge, hpos, i, hpos[i], "value");
               if (metaValue != null) {
                  metaValue = metaValue.toString();
               }
               String dimName = (String)getLayerMetadata(edge, i, "dimName");
               
               if (olap) {
                  String hierarchy = null;
                  String level = null;
                  if (dimName != null) {
                     Selection sel = getCubeCursor().m_sels.find(dimName);
                     if (sel != null) {
                        if (sel.getHierarchy() != null) {
                           hierarchy = sel.getHierarchy();
                           // The level is looked up only when the selection names a hierarchy.
                           level = (String) getMemberMetadata(edge, hpos, i, hpos[i], "level");
                        }
                        
                     }
                  }
                  ((OlapQDR) qdr).addDimMemberPair(dimName, (String)metaValue, hierarchy, level);
               } else {
                  qdr.addDimMemberPair(dimName, (String)metaValue);
               }
            }
            break;
      }
      // Only edges 0 to 2 build a QDR in this overload; any other edge returns null.
      return qdr;
   }

   /**
    * Get a QDR object for a single slice along the given <I>edge</I>
    * of one of the measure dimensions.
    *
    * @exception SliceOutOfRangeException
    * @exception LayerOutOfRangeException
    * @exception EdgeOutOfRangeException
    *
    * @param edge - edge axis of the slice
    * @param layer - layer coordinate of the slice
    * @param slice - slice coordinate along <I>edge</I>
    * @param withPage - TRUE if the QDR should contain page dimensions
    *
    * @return QDR
    */
   public QDR getMemberQDR(int edge, int layer, int slice, int withPage) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      return(getMemberQDRImpl(edge, layer, slice, withPage, false));
   }
   
   /**
    * Support method for the getMemberQDR()
    */
   protected QDR getMemberQDRImpl (int edge, int layer, int slice, int withPage, boolean olap) 
   throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
      QDR qdr = null;
      switch (edge) {
         case DrillConstants.COLUMN_EDGE :
            qdr = getLayerQDRImpl(edge, layer, withPage, olap);
            break;
         case DrillConstants.ROW_EDGE :
            qdr = getSliceQDRImpl(edge, layer, withPage, olap);
            break;
         case DrillConstants.PAGE_EDGE :
            // make sure the relational cache is built
            getCacheInfo();
            if (olap)
               qdr = new OlapQDR();
            else
               qdr = new QDR();
         
            // Same page walk as the hpos overload, but every layer reads its member at the same
            // slice.
            for (int i = 0; i <= layer; i++) {
               Object metaValue = getMemberMetadata(edge, i, slice, "value");
               if (metaValue != null) {
                  metaValue = metaValue.toString();
               }
               String dimName = (String)getLayerMetadata(edge, i, "dimName");
               if (olap) {
                  String hierarchy = null;
                  String level = null;
                  if (dimName != null) {
                     Selection sel = getCubeCursor().m_sels.find(dimName);
                     if (sel != null) {
                        if (sel.getHierarchy() != null) {
                           hierarchy = sel.getHierarchy();
                           level = (String) getMemberMetadata(edge, i, slice, "level");
                        }
                     }
                  }
                  ((OlapQDR) qdr).addDimMemberPair(dimName, (String)metaValue, hierarchy, level);
               } else {
                  qdr.addDimMemberPair(dimName, (String)metaValue);
               }
            }
            break;
         default :
            if (olap) {
               qdr = new OlapQDR();
            } else {
               qdr = new QDR();
            }
            // Higher edges let the cube cursor fill a fresh QDR.
            return(getCubeCursor().getMemberQDR(qdr, edge, layer, slice, olap));
      }
      return qdr;
   }

   /**
    * Get a QDR object for a single layer along the given <I>edge</I>
    * of one of the measure dimensions.
    *
    * @exception LayerOutOfRangeException
    * @exception EdgeOutOfRangeException
    *
    * @param edge - edge axis of the slice
    * @param layer - layer coordinate
    * @param withPage - TRUE if the QDR should contain page dimensions
    *
    * @return QDR
    */
   public QDR getLayerQDR(int edge, int layer, int withPage) throws LayerOutOfRangeException, EdgeOutOfRangeException {
      return(getLayerQDRImpl(edge, layer, withPage, false));
   }
   
   /**
    * Support method for the getLayerQDR()
    */
   protected QDR getLayerQDRImpl (int edge, int layer, int withPage, boolean olap) 
   throws LayerOutOfRangeException, EdgeOutOfRangeException {
      QDR qdr = null;
      switch (edge) {
         case DrillConstants.COLUMN_EDGE :
         case DrillConstants.PAGE_EDGE :
            // A column or page layer becomes its dimension name with no member.
            String dimName = null;
            RelCacheInfo cacheInfo = null;
            try {
               cacheInfo = getCacheInfo();
            }
            catch (SliceOutOfRangeException e) {
               getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getLayerQDR");
               return(null);
            }
            dimName = (String)getLayerMetadata(edge, layer, "dimName");
            if (olap) {
               qdr = new OlapQDR();
            } else {
               qdr = new QDR();
            }
            try {
               // Page context is added only for the column edge and only when withPage is 1. A
               // page error is logged and the result becomes null.
               if (edge != DrillConstants.PAGE_EDGE && withPage == 1) {
                  addEdgeToQDR(qdr, DrillConstants.PAGE_EDGE, getEdgeCurrentSlice(DrillConstants.PAGE_EDGE), olap);
               }
            }
            catch (SliceOutOfRangeException e) {
               getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "getLayerQDR");
               qdr = null;
               return(qdr);
            }
            if (olap) {
               String hierarchy = null;
               if (dimName != null) {
                  Selection sel = getCubeCursor().m_sels.find(dimName);
                  if (sel != null) {
                     hierarchy = sel.getHierarchy();
                  }
               }
               ((OlapQDR) qdr).addDimMemberPair(dimName, null, hierarchy, null); 
            } else {
               qdr.addDimMemberPair(dimName, (String)null);
            }
            break;
         // Row-edge layers are row numbers, so no QDR is built and null is returned.
         case DrillConstants.ROW_EDGE :
            break;
         default :
            if (olap) {
               qdr = new OlapQDR();
            } else {
               qdr = new QDR();
            }
            return(getCubeCursor().getLayerQDR(qdr, edge, layer, olap));
      }
      return qdr;
   }

   /**
    * Appends pairs for one slice: one per page layer on the page edge, otherwise one per
    * relational column of the given row. A layer fault is logged and swallowed, leaving the pairs
    * added so far.
    */
   private void addEdgeToQDR(QDR qdr, int edge, int slice, boolean olap) throws SliceOutOfRangeException, EdgeOutOfRangeException {
      try {
         RelCacheInfo cacheInfo = getCacheInfo();

         if (edge == DrillConstants.PAGE_EDGE) {
            for (int layer = 0; layer < getLayerCount(edge); layer++) {
               if (cacheInfo.isMeasureLayer(edge, layer))
               {
                  String dimName = (String)getLayerMetadata(edge, layer, "dimName");
                  String memberValue = getCubeCursor()._makeString(getMemberMetadata(edge, layer, slice, "value"));
                  if (olap) {
                     String hierarchy = null;
                     String level = null;
                     if (dimName != null) {
                        Selection sel = getCubeCursor().m_sels.find(dimName);
                        if (sel != null) {
                           if (sel.getHierarchy() != null) {
                              hierarchy = sel.getHierarchy();
                              level = getCubeCursor()._makeString(getMemberMetadata(edge, layer, slice, "level"));
                           }
                        }
                     }
                     ((OlapQDR) qdr).addDimMemberPair(dimName, memberValue, hierarchy, level);
                  } else {
                     qdr.addDimMemberPair(dimName, memberValue);
                  }
               } else {
                  // Dimension layers resolve their member through this layer's hpos and the
                  // hpos-based getMemberMetadata, which maps it to cube coordinates.
                  int[] hpos = getMemberHPos(edge, layer, slice);
                  Object metaValue = getMemberMetadata(edge, hpos, layer, hpos[layer], "value");
                  if (metaValue != null) {
                     metaValue = metaValue.toString();
                  }
                  String dimName = (String)getLayerMetadata(edge, layer, "dimName");
                  if (olap) {
                     String hierarchy = null;
                     String level = null;
                     if (dimName != null) {
                        Selection sel = getCubeCursor().m_sels.find(dimName);
                        if (sel != null) {
                           if (sel.getHierarchy() != null) {
                              hierarchy = sel.getHierarchy();
                              level = (String) getMemberMetadata(edge, hpos, layer, hpos[layer], "level");
                           }
                        }
                     }
                     ((OlapQDR) qdr).addDimMemberPair(dimName, (String)metaValue, hierarchy, level);
                  } else {
                     qdr.addDimMemberPair(dimName, (String)metaValue);
                  }
               }
            }
         } else {
            // Here slice is a relational row, and each column of that row contributes one pair.
            for (int column = 0; column < getLayerCount(DrillConstants.COLUMN_EDGE); column++) {
               String dimName = (String) getLayerMetadata(DrillConstants.COLUMN_EDGE, 
                                                          column, 
                                                          "dimName");
               // A measure column contributes its header name with a null member.
               if (cacheInfo.isMeasureLayer(DrillConstants.COLUMN_EDGE, column)) {
                  if (olap) {
                     String hierarchy = null;
                     if (dimName != null) {
                        Selection sel = getCubeCursor().m_sels.find(dimName);
                        if (sel != null) {
                           hierarchy = sel.getHierarchy();
                        }
                     }
                     ((OlapQDR) qdr).addDimMemberPair(dimName, null, hierarchy, null);
                  } else {
                     qdr.addDimMemberPair(dimName, (String)null);
                  }
               } else {
                  try {
                     if (olap) {
                        String hierarchy = null;
                        String level = null;
                        if (dimName != null) {
                           Selection sel = getCubeCursor().m_sels.find(dimName);
                           if (sel != null) {
                              if (sel.getHierarchy() != null) {
                                 hierarchy = sel.getHierarchy();
                                 // The level comes through getValue, whose dimension-column path
                                 // passes level straight to member metadata.
                                 level = getCubeCursor()._makeString(getValue(slice, column, "level"));
                              }
                           }
                        }
                        ((OlapQDR) qdr).addDimMemberPair(dimName, 
                                                         new OlapQDRMember(0,
                                                                           getValue(slice,
                                                                                    column,
                                                                                    "value")
                                                                                    .toString(), hierarchy, level));
                     } else {
                        // The member string is this row's value in the column, read through
                        // getValue.
                        qdr.addDimMemberPair(dimName, 
                                             new QDRMember(0,
                                                getValue(slice,
                                                         column,
                                                         "value")
                                                         .toString()));
                     }
                  } catch (RowOutOfRangeException e) {
                     // Row and column faults are reported as slice faults with an unknown bound.
                     throw new SliceOutOfRangeException(slice, -1, e);
                  } catch (ColumnOutOfRangeException e) {
                     throw new SliceOutOfRangeException(column, -1, e);
                  }
               }
            }
         }
      } catch (LayerOutOfRangeException e) {
         getCubeCursor().getQuery().getErrorHandler().log(e.toString(), getClass().getName(), "addEdgeToQDR");
      }
   }

   /**
    * Prints a labelled QDR and its target, if any, to standard output; a null QDR prints as null.
    */
   private void writeQDR(String msg, QDR qdr) {
      System.out.println("***** " + msg);
      System.out.print("QDR = ");
      if (qdr == null)
         System.out.println("null");
      else {
         System.out.println(qdr.toString());
         QDRMember target = qdr.getTarget();
         if (target != null)
            System.out.println("\tTarget = " + target.toString());
      }
   }

   /**
    * A name the cursor knows as a cube dimension goes to the base class's unique member metadata.
    * Otherwise the relational column with that header is scanned row by row. A null name or
    * unknown header yields an empty list.
    */
   public List getUniqueDataValues(String metaValue, String[] metaCriteria, int offset, int range) throws SliceOutOfRangeException, LayerOutOfRangeException {
      if (metaValue == null) {
         return(new ArrayList());
      }
      try {
         int[] edgeLayer = getCubeCursor().getEdgeAndLayerForName(metaValue);
         if (edgeLayer == null) {
            int col = getColumnForName(metaValue);
            if (col == -1) {
               return(new ArrayList());
            } else {
                // grab all the members of this and insure duplicates are cut out but don't do row aggregation
                int last = getParentLimit();
                int max  = getEdgeExtent(DrillConstants.ROW_EDGE);
                // Scans the fewest of: the row count, offset + range when range is above -1, and
                // the parent limit. With 100 rows, offset 10, range 20 and limit 50, it scans 30
                // rows.
                int bound = range > -1 ? range + offset : max;
                if (max > bound)
                   max = bound;
                if (max > last)
                   max = last;
                List entryList = new ArrayList();
                List list = new ArrayList();
                // Duplicates are dropped by equals in first-seen order. Each kept value fills
                // every slot of an array sized to metaCriteria, so values A, B, A, C keep arrays
                // for A, B and C.
                for (int row = 0; row < max; row++) {
                   Object[] entries = new Object[metaCriteria.length];
                   Object entry = null;
                   try {
                      entry = getValue(row,
                                       col,
                                       "dataUnformatted");
                   }
                   catch (Exception e) {
                      // Any cell read failure is rethrown as SliceOutOfRangeException.
                      throw new SliceOutOfRangeException(e.getMessage(), e);
                   }
                   if (list.indexOf(entry) == -1) {
                      list.add(entry);
                      for (int i = 0; i < metaCriteria.length; i++) {
                          entries[i] = entry;
                      }
                      entryList.add(entries);
                   }
                }
                // offset skips distinct values, not rows: with A, B, C and offset 1 the result is
                // B, C. The limit bounds rows scanned, so fewer than range values may come back.
                if (offset > 0) {
                   return(new ArrayList(entryList.subList(Math.min(offset, entryList.size()), entryList.size())));
                } else {
                   return(entryList);
                }
             }
         }

         // allow us to override the column header name.
         for (int i = 0; metaCriteria != null && i < metaCriteria.length; i++) {
             // This rewrites entries of the caller's metaCriteria array in place.
             if (metaCriteria[i] != null && (metaCriteria[i].equals("dataUnformatted") || metaCriteria[i].equals("dataFormatted"))) {
                 metaCriteria[i] = "longName";
             }
         }

         return(super.getUniqueMemberMetadata(edgeLayer[0],
                                              edgeLayer[1],
                                              metaCriteria,
                                              offset,
                                              range));

      } catch (EdgeOutOfRangeException e) {
          // Edge faults surface as LayerOutOfRangeException.
          throw new LayerOutOfRangeException(e.getMessage(), e);
      }
   }

   /**
    * Reads the header value at slice 0 of each column-edge layer and returns the index of the
    * first one equal to metaValue, or -1.
    */
   protected int getColumnForName(String metaValue) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
       int edge = 0;
       int count = getEdgeExtent(edge);
       for (int layer = 0; layer < count; layer++) {
           Object name = getMemberMetadata(edge,
                                           layer,
                                           0,
                                           "value");
           if (metaValue.equals(name)) {
               return(layer);
           }
       }
       return(-1);
   }

   /**
    * Gives the nested cache classes the cube's own edge extent, bypassing the relational
    * getEdgeExtent.
    */
   private int getSuperEdgeExtent(int edge) throws EdgeOutOfRangeException {
       return(super.getEdgeExtent(edge));
   }

   /**
    * Splits a cube slice's labels into the measure member's label and the other layers' labels,
    * each followed by a space. Layers Sales, 2001, Q1 with the measure at layer 0 give "Sales" and
    * "2001 Q1 ". Non-name metadata returns null.
    */
   private  String[] getSuperSliceLabel(int edge, int slice, int measureLayer, String meta)  throws SliceOutOfRangeException,
                                                   LayerOutOfRangeException,
                                                   EdgeOutOfRangeException {

      // only name-like metadata is supported
      if (meta.equals("shortName") ||
          meta.equals("longName") ||
          meta.equals("mediumName") ||
          meta.equals("displayName") ||
          meta.equals("value")) {
         String[] labels = new String[2];
         labels[0] = "";
         labels[1] = "";
         for (int layer = 0; layer < super.getSliceMemberCount(edge,slice); layer++) {
             String label = getCubeCursor()._makeString(super.getMemberMetadata(edge, layer, slice, meta));
             if (layer == measureLayer) {
                 labels[0] = label;
             } else {
                 labels[1] = labels[1] + label + " ";
             }
         }
         return(labels);
      } else {
         return(null);
      }
   }

   /**
    * If the build throws, the field stays null and the next call tries again.
    */
   protected RelCacheInfo getCacheInfo() throws SliceOutOfRangeException,
                                                LayerOutOfRangeException,
                                                EdgeOutOfRangeException {
      if (cacheInfo == null) {
         cacheInfo = new RelCacheInfo();
      }
      return(cacheInfo);
   }

   /**
    * layerInfo[0] lists the columns (row dimensions, column dimensions, then one entry per
    * measure) and layerInfo[2] the page dimensions. edgeInfo maps slices and layers per edge, and
    * layerInfo[1] stays null.
    */
   protected class RelCacheInfo {
      int           rowCount;
      int           columnCount;
      int           colDimensionCount;
      int           pageDimensionCount;
      String        measureID;
      /**
       * Starts at the page edge and is replaced by createEdgeInfo with the edge that holds the
       * measure dimension.
       */
      int           measureEdge   = 2;
      /**
       * Cube layer of the measure on measureEdge, read from its MeasureEdgeInfo after all edges
       * are built.
       */
      int           measureLayer  = -1;
      EdgeInfo[]    edgeInfo      = new EdgeInfo[3];
      Vector[]      layerInfo     = new Vector[3];

      public RelCacheInfo() throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
         CubeCursor cube = getCubeCursor();
         try {
            // The measure dimension name must be known before createEdgeInfo, which compares each
            // layer's dimName with it.
            this.measureID = cube.getMeasureDim();
         }
         catch (InvalidMetadataException e) {
            // A metadata failure is rethrown unchecked as QueryRuntimeException.
            throw new QueryRuntimeException(e.getMessage(), e);
         }

         colDimensionCount   = cube.getDimensionDepth(DrillConstants.COLUMN_EDGE, 0) + cube.getDimensionDepth(DrillConstants.ROW_EDGE, 0);
         pageDimensionCount  = cube.getDimensionDepth(DrillConstants.PAGE_EDGE, 0);

         layerInfo[0] = new Vector();
         layerInfo[2] = new Vector();

         int rowDimensionCount;

         // Row dimensions are added first and column dimensions second, so row dimensions become
         // the leftmost columns of the shared layerInfo[0] list.
         rowDimensionCount = createEdgeInfo(DrillConstants.ROW_EDGE, layerInfo[0]);
         colDimensionCount = createEdgeInfo(DrillConstants.COLUMN_EDGE, layerInfo[0]);
         pageDimensionCount= createEdgeInfo(DrillConstants.PAGE_EDGE, layerInfo[2]);

         // The cast requires that one of the three edges held the measure dimension, since only
         // that edge gets a MeasureEdgeInfo.
         measureLayer = ((MeasureEdgeInfo)edgeInfo[measureEdge]).getMeasureLayer();

         int measCount = ((MeasureEdgeInfo)edgeInfo[measureEdge]).getMeasureCount();
         // One column per distinct measure, labelled with the measure member's value and appended
         // after all dimension columns.
         for (int i = 0; i < measCount; i++) {
             String name = "";
             String label = cube._makeString(cube.getDimensionValueMetadata(measureEdge, measureLayer,i, "value"));
             layerInfo[0].addElement(new MeasureLayerInfo(this, measureEdge, measureLayer, i, label));
         }

         colDimensionCount += rowDimensionCount; // add in all row dimensions to the count

         // One row dimension, one column dimension and two measures give 4 columns.
         columnCount = colDimensionCount + getMeasureCount(); // total number of columns in the relational grid

         // Each cube row pairs with each relational column-edge row: 4 cube rows and 3 distinct
         // non-measure column labels give 12 rows.
         rowCount = edgeInfo[1].getExtent()*edgeInfo[0].getExtent();

      }

      public int getRowCount() {
         return(rowCount);
      }

      public int getColumnCount() {
         return(columnCount);
      }

      public int getPageLayerCount() {
         return(pageDimensionCount);
      }

      public int getDimensionCount(int edge) {
         if (edge == DrillConstants.COLUMN_EDGE)
            return(colDimensionCount);
         else
         if (edge == DrillConstants.PAGE_EDGE)
            return(pageDimensionCount);
         else
            return(0);
      }

      public String getMeasureID() {
          return(measureID);
      }

      public int getMeasureEdge() {
         return(measureEdge);
      }

      public int getMeasureCount() {
         return(((MeasureEdgeInfo)edgeInfo[measureEdge]).getMeasureCount());
      }

      public int getMeasureLayer() {
         return(measureLayer);
      }

      /**
       * First cube slice on the measure edge that carries measure meas.
       */
      public int getMeasureSlice(int meas) {
         return(meas2slice[meas]);
      }

      /**
       * True only for the edge whose info was built as MeasureEdgeInfo.
       */
      public boolean isMeasureEdge(int edge) {
         return(edgeInfo[edge] instanceof MeasureEdgeInfo);
      }

      /**
       * Picks the layer class by edge so getCubeSlice applies the right row split; edges past the
       * page get null.
       */
      private DimLayerInfo createDimLayerInfo(int edge, int layer, String dimName) {
         switch (edge) {
            case DrillConstants.COLUMN_EDGE :
               return(new ColumnLayerInfo(this, edge, layer, dimName));
            case DrillConstants.ROW_EDGE :
               return(new RowLayerInfo(this, edge, layer, dimName));
            case DrillConstants.PAGE_EDGE :
               return(new PageLayerInfo(this, edge, layer, dimName));
            default :
         }
         return(null);
      }

      // create the edge info the original cube.
      private int createEdgeInfo(int edge, Vector linfos) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
         int dimCount = 0;
         int measureLayer = -1;
         int measCount = 0;

         CubeCursor cube = getCubeCursor();
         // Only the first layer named after the measure dimension becomes the measure layer. Every
         // other layer becomes a dimension layer that keeps its cube layer index.
         for (int i = 0; i < cube.getDimensionDepth(edge, 0); i++) {
           String dimName = (String)cube.getDimensionMetadata(edge, i, "dimName");
           if (measureLayer == -1 && dimName.equals(this.measureID)) {
              measureLayer = i;
              // measCount here is the length of the cube's measure list; MeasureEdgeInfo sizes
              // meas2slice with it.
              measCount = cube.getMeasures().length;
           } else {
              linfos.addElement(createDimLayerInfo(edge, i, dimName));
              dimCount++;
           }
         }

         // Edges without the measure keep the cube extent and identity mappings.
         if (measureLayer == -1) {
            int slice = 1;
            int count = getSuperEdgeExtent(edge);
            edgeInfo[edge] = new EdgeInfo(edge, dimCount, count);
         } else {
            this.measureEdge = edge;
            edgeInfo[edge] = new MeasureEdgeInfo(edge, dimCount, measCount, measureLayer);
         }

         // Returns the number of non-measure layers on the edge.
         return(dimCount);
      }

      /**
       * Unlike getEdgeInfo, this rejects edges outside 0..2 with EdgeOutOfRangeException.
       */
      public EdgeInfo checkEdgeInfo(int edge) throws EdgeOutOfRangeException {
         int length = edgeInfo.length;
         if (edge < 0 || edge >= length)
            throw new EdgeOutOfRangeException(edge, length);
         return(edgeInfo[edge]);
      }

      public EdgeInfo getEdgeInfo(int edge) {
         return(edgeInfo[edge]);
      }

      public int getLayerCount(int edge) throws EdgeOutOfRangeException {
         int length = layerInfo.length;
         if (edge < 0 || edge >= length)
            throw new EdgeOutOfRangeException(edge, length);
         // The row edge has no layer list and reports 0.
         if (layerInfo[edge] == null)
            return 0;
         else
            return(layerInfo[edge].size());
      }

      public LayerInfo getLayerInfo(int edge, int layer) throws LayerOutOfRangeException, EdgeOutOfRangeException {
         int length = getLayerCount(edge);
         if (layer < 0 || layer >= length)
            throw new LayerOutOfRangeException(layer, length);
         return((LayerInfo)layerInfo[edge].elementAt(layer));
      }

      /**
       * Layers are told apart by their LayerInfo subclass.
       */
      public boolean isMeasureLayer(int edge, int layer) throws LayerOutOfRangeException, EdgeOutOfRangeException {
         return(getLayerInfo(edge, layer) instanceof MeasureLayerInfo);
      }

      public MeasureLayerInfo getMeasureLayerInfo(int edge, int layer) throws LayerOutOfRangeException, EdgeOutOfRangeException {
         return((MeasureLayerInfo)getLayerInfo(edge, layer));
      }

      public DimLayerInfo getDimLayerInfo(int edge, int layer) throws LayerOutOfRangeException, EdgeOutOfRangeException {
         return((DimLayerInfo)getLayerInfo(edge, layer));
      }

   }

   /**
    * Describes one relational layer by its cube edge and cube layer index plus a name: the
    * dimension name, or the measure label for measure columns.
    */
   protected class LayerInfo {
      protected RelCacheInfo ci;
      protected int edge;
      protected int layer;
      private String name;

      public LayerInfo(RelCacheInfo ci, int edge, int layer, String name) {
         this.ci = ci;
         this.edge = edge;
         this.layer = layer;
         this.name = name;
      }

      public int getEdge() {
         return(edge);
      }

      public int getLayer() {
         return(layer);
      }

      public String getName() {
         return(name);
      }

      public String getDimName() {
         return(name);
      }

   }

   protected class MeasureLayerInfo extends LayerInfo {

      private int meas;

      public MeasureLayerInfo(RelCacheInfo ci, int edge, int layer, int meas, String name) {
         super(ci, edge, layer, name);
         this.meas = meas;
      }

      public int getSlice() {
         return(ci.getMeasureSlice(meas));
      }

      public int getMeasure() {
         return(meas);
      }

      /**
       * The relational row modulo the column-edge extent gives the column-edge row, which with the
       * measure selects the cube column slice. On a column edge without the measure, the row comes
       * back unchanged.
       */
      public int getCubeCol(int slice) {
         int col = slice % ci.getEdgeInfo(DrillConstants.COLUMN_EDGE).getExtent();
         return(ci.getEdgeInfo(DrillConstants.COLUMN_EDGE).getCubeSlice(col, meas));
      }

      /**
       * Integer division by the column-edge extent gives the row-edge part (extent 3 and slice 7
       * give 2), then the row EdgeInfo maps it with the measure.
       */
      public int getCubeRow(int slice) {
         int row = slice / ci.getEdgeInfo(DrillConstants.COLUMN_EDGE).getExtent();
         return(ci.getEdgeInfo(DrillConstants.ROW_EDGE).getCubeSlice(row, meas));
      }

      /**
       * The identity unless the measure sits on the page edge, where the relational page and the
       * measure pick the cube page slice.
       */
      public int getCubePage(int slice) {
         return(ci.getEdgeInfo(DrillConstants.PAGE_EDGE).getCubeSlice(slice, meas));
      }


      /**
       * Reports the measure dimension as its dimension, while getName keeps the measure label.
       */
      public String getDimName() {
         return(ci.getMeasureID());
      }

   }

   protected class DimLayerInfo extends LayerInfo {

      public DimLayerInfo(RelCacheInfo ci, int edge, int layer, String name) {
         super(ci, edge, layer, name);
      }

      /**
       * Maps through this layer's own edge; the row and column subclasses first pick that edge's
       * part of a relational row.
       */
      public int getCubeSlice(int slice) {
         return(ci.getEdgeInfo(edge).getCubeSlice(slice));
      }

   }

   protected class RowLayerInfo extends DimLayerInfo {

      public RowLayerInfo(RelCacheInfo ci, int edge, int layer, String name) {
         super(ci, edge, layer, name);
      }

      /**
       * With column-edge extent 3, relational row 7 gives row-edge slice 7 / 3 = 2.
       */
      public int getCubeSlice(int slice) {
         int col = slice / ci.getEdgeInfo(DrillConstants.COLUMN_EDGE).getExtent();
         return(super.getCubeSlice(col));
      }

   }

   protected class ColumnLayerInfo extends DimLayerInfo {

      public ColumnLayerInfo(RelCacheInfo ci, int edge, int layer, String name) {
         super(ci, edge, layer, name);
      }

      /**
       * With column-edge extent 3, relational row 7 gives column-edge row 7 % 3 = 1, which the
       * column EdgeInfo maps to a cube slice.
       */
      public int getCubeSlice(int slice) {
         int row = slice % ci.getEdgeInfo(DrillConstants.COLUMN_EDGE).getExtent();
         return(super.getCubeSlice(row));
      }

   }

   /**
    * Page layers map slices straight through the page EdgeInfo, with no row split.
    */
   protected class PageLayerInfo extends DimLayerInfo {

      public PageLayerInfo(RelCacheInfo ci, int edge, int layer, String name) {
         super(ci, edge, layer, name);
      }

   }

   /**
    * Mapping for an edge without the measure dimension: relational and cube slices and layers
    * coincide, and the extent is the cube's.
    */
   private class EdgeInfo {
      int edge;
      int dimCount;
      int extent;

      public EdgeInfo(int edge, int dimCount, int extent) {
        this.edge = edge;
        this.dimCount = dimCount;
        this.extent = extent;
      }

      public int getEdge() {
         return(edge);
      }

      public int getExtent() {
         return(extent);
      }

      /**
       * The measure is ignored because slices on this edge do not vary by measure.
       */
      public int getCubeSlice(int row, int meas) {
         return(row);
      }

      public int getCubeSlice(int row) {
         return(row);
      }

      public int getRelSlice(int slice) {
         return(slice);
      }

      public int getLayer(int layer) {
         return(layer);
      }

      public int getDimensionCount() {
         return(dimCount);
      }

      public void dump() {
         System.out.println("\tedge = " + edge);
         System.out.println("\tdimension count = " + dimCount);
         System.out.println();
      }

   }

   /**
    * Cube slices that differ only in measure collapse into one relational row. Each relational row
    * and measure pair points back at the cube slice that combines them.
    */
   private class MeasureEdgeInfo extends EdgeInfo {
      int            measureLayer;
      /**
       * rowmeas2slice[row][measure] holds the cube slice, or -1 when the cube has no slice for
       * that pair.
       */
      int[][]        rowmeas2slice;
      int[]          slice2row;
      int[]          row2slice;
      int            rowCount;
      int            measCount;

      public MeasureEdgeInfo(int edge, int dimCount, int meascount, int measureLayer) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
         // The stored extent starts at 0; getExtent is overridden to return rowCount.
         super(edge, dimCount, 0);
         this.measureLayer = measureLayer;
         Hashtable labels = new Hashtable();
         Hashtable mlabels = new Hashtable();

         int [] supertorel;
         /*
            Build a list of labels by going into each slice on the edge
            and pulling out all the information from the non measure layers
         */
         int i;
         int count = RelationalQueryDataAccess.this.getSuperEdgeExtent(edge);

         supertorel = new int[count];
         slice2row = new int[count];
         meas2slice = new int[meascount];
         this.row2slice = new int[count];
         // For cube slices Sales/Q1, Cost/Q1, Sales/Q2, Cost/Q2 with the measure at layer 0, rows
         // are keyed "Q1 " and "Q2 ". slice2row becomes 0,0,1,1 and row2slice starts 0,2. Measures
         // number Sales 0 and Cost 1, so meas2slice becomes 0,1.
         for (i = 0; i < count; i++) {
             String[] sliceLabel = RelationalQueryDataAccess.this.getSuperSliceLabel(edge, i, measureLayer, "value");
             if (labels.containsKey(sliceLabel[1])) {
                slice2row[i] = ((Integer)labels.get(sliceLabel[1])).intValue();
             } else {
                slice2row[i] = rowCount;
                row2slice[rowCount] = i;
                labels.put(sliceLabel[1], new Integer(rowCount++));
             }
             if (mlabels.containsKey(sliceLabel[0])) {
                supertorel[i] = ((Integer)mlabels.get(sliceLabel[0])).intValue();
             } else {
                supertorel[i] = measCount;
                meas2slice[measCount] = i;
                mlabels.put(sliceLabel[0], new Integer(measCount++));
             }
         }

         // Every pair starts at -1. The next pass fills the cube slice for each pair that exists,
         // giving rows 0,1 and 2,3 in the example above.
         rowmeas2slice = new int[rowCount][];
         for (i = 0; i < rowCount; i++) {
             rowmeas2slice[i] = new int[measCount];
             for (int j = 0; j < measCount; j++)
                 rowmeas2slice[i][j] = -1;
         }
         for (i = 0; i < count; i++) {
             rowmeas2slice[slice2row[i]][supertorel[i]] = i;
         }
      }

      public int getMeasureCount() {
         return(measCount);
      }

      public int getExtent() {
         return(rowCount);
      }

      public int getCubeSlice(int row, int meas) {
         return(rowmeas2slice[row][meas]);
      }

      public int getCubeSlice(int row) {
         // Returns the first cube slice of a relational row, or 0 past the table.
         if (row2slice == null || row >= row2slice.length)
            return(0);
         else
            return(row2slice[row]);
      }

      public int getRelSlice(int slice) {
         // Returns the relational row of a cube slice, or 0 past the table.
         if (slice2row == null || slice >= slice2row.length)
            return(0);
         else
            return(slice2row[slice]);
      }

      public int getLayer(int layer) {
         // Relational layers count only dimensions, so those at or past the measure's cube layer
         // move up one. With the measure at 1, layer 0 stays 0 and layer 1 becomes 2.
         if (layer >= measureLayer) {
            return(layer+1);
         } else {
            return(layer);
         }
      }


      public int getMeasureLayer() {
         return(measureLayer);
      }

      public int getDimensionCount() {
         return(dimCount);
      }

      public void dump() {
         System.out.println("\tedge = " + edge);
         System.out.println("\tdimension count = " + dimCount);
         System.out.println("\tmeasure count = " + measCount);
         System.out.println("\tmeasure layer = " + measureLayer);
         System.out.println("\textent = " + rowCount);
         System.out.println();
      }

   }

}
