/*
 * Declares the read, navigation, fetch and edit calls of a data access. Most calls are addressed
 * by an edge index plus slice, layer or member indices, or by hierarchical positions held as int
 * arrays. Each call declares the range exceptions for the coordinates it takes. Values and
 * metadata come back as plain Object picked by a string tag or format, and several getters return
 * a QDR for a value, slice, layer or member. The group-edit, submit, drop, undo, redo and
 * auto-submit calls form the edit side.
 */
package oracle.dss.util;

import java.util.List;
import java.util.Vector;

/**
 * Read access to the data of a query laid out on edges: extents, layers, member metadata,
 * values and QDRs, hierarchical positions, fetch control, edits and the release of its resources.
 */
public interface DataAccess
{
  /**
   * Every method here that takes p_edge declares EdgeOutOfRangeException for it.
   */
  public int getEdgeExtent(int p_edge) throws EdgeOutOfRangeException;

  public int getEdgeCount();

  /**
   * Cells are addressed by column and layer rather than by edge. So getValue, setValue and
   * getValueQDR declare the column and row range exceptions instead of the edge, slice and layer
   * ones.
   */
  public Object getValue(int col, int layer, String tag) throws ColumnOutOfRangeException, RowOutOfRangeException;

  /**
   * Reports its outcome as a boolean; only the column and row range exceptions are declared.
   */
  public boolean setValue(Object value, int col, int layer, String tag) throws ColumnOutOfRangeException, RowOutOfRangeException;

  /**
   * The label is an untyped Object for the requested format string, so the caller casts it to suit
   * the format it asked for.
   */
  public Object getSliceLabel(int p_edge, int p_slice, String p_format) throws SliceOutOfRangeException, EdgeOutOfRangeException;

  public int getEdgeCurrentSlice(int p_edge) throws EdgeOutOfRangeException;

  public int getLayerCount(int p_edge) throws EdgeOutOfRangeException;

  public int getSliceMemberCount(int p_edge, int depth) throws SliceOutOfRangeException, EdgeOutOfRangeException;

  /**
   * Member queries take an edge, a slice and a member index n, and declare all three of the slice,
   * layer and edge range exceptions.
   */
  public int getMemberDepth(int p_edge, int slice, int n) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public int getMemberStartLayer(int p_edge, int slice, int n) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public Object getLayerMetadata(int p_edge, int layer, String tag) throws LayerOutOfRangeException, EdgeOutOfRangeException;

  public int getMemberExtent(int p_edge,int slice, int n) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public int getMemberStartSlice(int p_edge, int slice, int n) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public Object getMemberMetadata(int p_edge,int slice, int n, String format) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  /**
   * This overload addresses the member by a position array pos instead of a slice index.
   */
  public Object getMemberMetadata(int p_edge, int[] pos, int n, int i, String s) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  /**
   * Takes the edge as a plain int and declares no EdgeOutOfRangeException, unlike the other QDR
   * getters.
   */
  public QDR getValueQDR(int column, int layer, int edge) throws ColumnOutOfRangeException, RowOutOfRangeException;

  public QDR getSliceQDR(int p_edge, int slice, int depth) throws SliceOutOfRangeException, EdgeOutOfRangeException;

  public QDR getLayerQDR(int p_edge, int layer, int slice) throws LayerOutOfRangeException, EdgeOutOfRangeException;

  public int findMember(int p_edge, int[] pos, int layer, String tag, String sValue, int direction) throws SliceOutOfRangeException,LayerOutOfRangeException, EdgeOutOfRangeException;

  /**
   * Declared without checked exceptions, so an implementation cannot report a failure here as one.
   */
  public void release();
  /**
   * Hierarchical positions are int arrays. getFirstHPos, getLastHPos, getPrevHPos and getNextHPos
   * return them, and the last two also take one, so a returned array can be passed back in.
   */
  public int[] getEdgeCurrentHPos(int p_edge) throws EdgeOutOfRangeException;

  public int getSliceOutlineLayer(int p_edge, int slice) throws SliceOutOfRangeException, EdgeOutOfRangeException;

  public int getMemberLogicalLayer(int p_edge, int slice, int n) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public int getMemberSiblingCount(int p_edge, int[] pos, int n) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public int[] getMemberHPos(int p_edge, int s, int n) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public int[] getFirstHPos(int p_edge) throws EdgeOutOfRangeException;

  public int[] getLastHPos(int p_edge) throws EdgeOutOfRangeException;

  public int[] getPrevHPos(int p_edge, int[] hpos) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public int[] getNextHPos(int p_edge, int[] hpos) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public QDR getMemberQDR(int p_edge, int row, int column, int depth) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public QDR getMemberQDR(int p_edge, int[] pos, int layer, int i) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  /**
   * Both fetch calls take two position arrays and declare only SliceOutOfRangeException.
   */
  public boolean isFetched(int[] hpos, int[] lpos) throws SliceOutOfRangeException;

  public boolean forceFetch(int[] hpos, int[] lpos) throws SliceOutOfRangeException;

  /**
   * The edit calls declare no checked exceptions; submitChanges, undoEdit, redoEdit and
   * dropChanges report their outcome as a boolean.
   */
  public void startGroupEdit();

  public void endGroupEdit();

  public boolean submitChanges();

  public boolean undoEdit();

  public boolean redoEdit();

  public boolean dropChanges();

  public void setAutoSubmit(boolean p_value);

  public boolean isAutoSubmit();

  /**
   * Returns a raw Vector with no declared element type, so callers cast each element.
   */
  public Vector getQDRoverrideCollection();

  /**
   * Takes an index named axis rather than p_edge, and still declares EdgeOutOfRangeException for
   * it.
   */
  public boolean allSlicesFetched(int axis) throws EdgeOutOfRangeException;
}
