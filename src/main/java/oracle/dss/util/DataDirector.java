/*
 * Declares the calls that change a view's layout and contents, addressed by axis, slice, layer and
 * header indices, most of them returning a boolean. The pivot and drill changes each have an OK
 * variant with the same parameter list. Listeners are DataDirectorListener objects, and the events
 * they receive carry a DataAccess. Metadata and data maps name the types to fetch.
 */
package oracle.dss.util;

import java.util.List;
import java.util.Vector;

/**
 * Changes the layout and contents of a query view: pivot, drill, reorder, calcs, maps and
 * listeners.
 */
public interface DataDirector
{
  /**
   * pivot and pivotOK have identical parameter lists, so the same arguments can be passed to both.
   */
  public boolean pivot(int destAxis, int destSlice, int destLayer, int destHeader, int hints) throws DataDirectorException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public boolean pivotOK(int destAxis, int destSlice, int destLayer, int destHeader, int hints) throws DataDirectorException, LayerOutOfRangeException, EdgeOutOfRangeException;

  /**
   * drill and drillOK likewise share one parameter list, addressed by slice and header.
   */
  public boolean drill(int sourceAxis, int sourceSlice, int sourceLayer, int sourceHeader) throws DataDirectorException,SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public boolean drillOK(int sourceAxis, int sourceSlice, int sourceLayer, int sourceHeader) throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public boolean changeEdgeCurrentSlice(int axis, int targetSlice) throws DataDirectorException, SliceOutOfRangeException, EdgeOutOfRangeException;

  public boolean reorder(int destAxis, int fromLoc, int toLoc, int flags) throws DataDirectorException, LayerOutOfRangeException, EdgeOutOfRangeException;

  /**
   * Value calcs are addressed by column and layer and declare the column and row range exceptions.
   * Member calcs take axis, slice, layer and header and declare the slice, layer and edge ones.
   */
  public boolean insertValueCalc(int depth, int column, int layer, Object calc) throws DataDirectorException, ColumnOutOfRangeException, RowOutOfRangeException;

  public boolean insertMemberCalc(int axis, int slice, int layer, int header, Object calc) throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public boolean deleteValueCalc(int hint,int partial) throws DataDirectorException, ColumnOutOfRangeException, RowOutOfRangeException;

  public boolean deleteMemberCalc(int axis, int slice, int layer) throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public void addDataDirectorListener(DataDirectorListener listener);

  public void removeDataDirectorListener(DataDirectorListener listener);

  public boolean refresh() throws DataDirectorException;

  public boolean revalidate() throws DataDirectorException;

  /**
   * Void; a failure surfaces only as DataDirectorException or the layer and edge range exceptions.
   */
  public void setMetadataMap(int sourceAxis, int sourceLayer, MetadataMap metaData,int sourceHeader) throws DataDirectorException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public void setDataMap(DataMap dataMap, int startCol, int startLayer) throws DataDirectorException;

  public MetadataMap getMetadataMap(int axis, int slice) throws LayerOutOfRangeException, EdgeOutOfRangeException;

  public DataMap getDataMap();
  /**
   * Position counterpart of changeEdgeCurrentSlice, taking an int array like
   * DataAccess.getEdgeCurrentHPos plus an int partial.
   */
  public boolean changeEdgeCurrentHPos(int axis, int[] HPos, int partial) throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public DataMap getSupportedDataMap();
}
