/*
 * Extends DataDirector with more drill overloads, outline, cancel and manual-update calls, sort
 * arrays, supported map getters and string-keyed properties. Each new drill overload has a drillOK
 * with the same parameters. The overloads address the source either by slice index or by position
 * array, and either by header or by a metadata name and value. The metadata-based drills also
 * declare InvalidDrillTargetException and InvalidDrillPathException.
 */
package oracle.dss.util;

import java.util.List;
import java.util.Vector;

/**
 * A data director with drills by metadata or position, sorts, properties, outlining and
 * manual update.
 */
public interface DataDirector2 extends DataDirector
{
  /**
   * Here the HPos array replaces the slice index of DataDirector.drill.
   */
  public boolean drill(int sourceAxis, int sourceLayer, int[] HPos, int sourceHeader) throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public boolean drillOK(int sourceAxis, int sourceLayer, int[] HPos, int sourceHeader) throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public void setOutline(boolean outline) throws DataDirectorException;

  public boolean isOutline();

  public boolean isCancelable();

  public boolean cancel() throws DataDirectorException;

  public void setManualUpdate();

  public void update() throws DataDirectorException;

  public MetadataMap getSupportedMetadataMap();

  public LayerMetadataMap getSupportedLayerMetadataMap();

  /**
   * Names the drill target by a metadata name and value pair instead of a header index. A bad
   * target or path surfaces through the two InvalidDrill exceptions.
   */
  public boolean drill(int destAxis, int destSlice, int destLayer, String mdName, String mdValue, int hints) throws DataDirectorException,InvalidDrillTargetException,InvalidDrillPathException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  public boolean drillOK(int destAxis, int destSlice, int destLayer, String mdName, String mdValue, int hints) throws DataDirectorException,InvalidDrillTargetException,InvalidDrillPathException,SliceOutOfRangeException,LayerOutOfRangeException,EdgeOutOfRangeException;

  public boolean drill(int dstAxis, int dstLayer, int[] hpos, String mdName, String mdValue, int hints) throws DataDirectorException,InvalidDrillTargetException,InvalidDrillPathException,SliceOutOfRangeException,LayerOutOfRangeException,EdgeOutOfRangeException;

  public boolean drillOK(int dstAxis, int dstLayer, int[] hpos, String mdName, String mdValue, int hints) throws DataDirectorException,InvalidDrillTargetException,InvalidDrillPathException,SliceOutOfRangeException,LayerOutOfRangeException,EdgeOutOfRangeException;

  /**
   * Sorts are set and read as whole arrays, with separate pairs for SortInfo and ColumnSortInfo.
   * All four calls declare DataDirectorException and LayerOutOfRangeException.
   */
  public boolean setSorts(SortInfo sorts[]) throws DataDirectorException,LayerOutOfRangeException;

  public SortInfo[] getSorts() throws DataDirectorException,LayerOutOfRangeException;

  public boolean setColumnSorts(ColumnSortInfo aci[]) throws DataDirectorException, LayerOutOfRangeException;

  public ColumnSortInfo[] getColumnSorts() throws DataDirectorException, LayerOutOfRangeException;

  /**
   * Properties map String keys to Object values, and both the setter and the getter can throw
   * DataDirectorException.
   */
  public void setProperty(String key, Object value) throws DataDirectorException;

  public Object getProperty(String key) throws DataDirectorException;
}
