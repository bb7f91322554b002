package oracle.dss.dataSource.common;

import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.DataMap;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * Interface implemented by the main module of a DataSource.
 * This interface declares the methods used in an application environment for obtaining
 * information about queries, including results and metadata for building the
 * crosstab and graph, and setting/getting the DataMap and MetadataMap. 
 * 
 */
public interface MainManager extends BaseManager
{
    /**
     * Initializes the DataSource interfaces using a crosstab layout.
     * 
     * @param layout a String[][] describing the crosstab layout.
     * @param measureNames a String[] containing the measure names to use in the crosstab
     */
    public void initQuery(String[][] layout, String[] measureNames)
        throws MetadataManagerException, IllegalArgumentException, SelectionException, InvalidStepArgException, QueryException;

    /**
     * Initializes Cube DataSource cube interface.
     * 
     * @param measures container of measures
     * @param edges container of edges
     */
    public void initCubeQuery(
        String[] measures,
        String[][] edges)
        throws
            MetadataManagerException,
            IllegalArgumentException,
            SelectionException, 
            InvalidStepArgException, QueryException;

    /**
     * Sets all of dimension metadata (edges and measures) used by a detail DataSource
     * to obtain data.
     * 
     * @param map The data map.
     */
    public void setDataMap( DataMap map );

    /**
     * Sets the metadata mapping for the engine.
     * 
     * @param serverType the server type so that it can be determined what the
     * mapping is for.
     * @param mapping Mapping object containing the dimension metadata in the
     * engine's namespace.
     * @exception SelectionException
     * @exception MetadataManagerException
     * @exception InvalidStepArgException
     * @exception QueryException
     */
    public void setMetadataMap( String serverType, MetadataMap mapping )
        throws
        SelectionException,
        MetadataManagerException,
        InvalidStepArgException,
        QueryException;

    /**
     * Adds cube measures by name.
     * 
     * @param cubeMeasureNames names of the cube measure to add
     */
    public void addCubeMeasures(String[] cubeMeasureNames)
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

    /**
     * Removes cube measures using names.
     * 
     * @param cubeMeasureNames names of the cube measure to remove
     */
    public void removeCubeMeasures(String[] cubeMeasureNames)
        throws
            MetadataManagerException,
            QueryException,
            SelectionException, 
            InvalidStepArgException;

    /**
     * Sets the supported DataMap.
     * 
     * @param map the data map.
     */
    public void setSupportedDataMap(DataMap map);

    /**
     * Gets the supported data map.
     * 
     * @return The supported DataMap.
     */
    public DataMap getSupportedDataMap();

    /**
     * Gets the DataMap for a detail DataSource.
     * 
     * @return The DataMap in place for a detail DataSource.
     */
    public DataMap getDataMap();

    /**
     * Gets the metadata mapping for the specified engine.
     * 
     * @param serverType the server type so that it can be determined what the
     * mapping is for.
     * @return a mapping object containing all the information needed for mapping
     * metadata between the Application namespace and the engine's namespace.
     */
    public MetadataMap getMetadataMap(String serverType);

    /**
     * Gets the metadata mapping for the specified engine.
     * 
     * @param index the index of the data source in the array of attached
     * data sources.
     * @return a mapping object containing all the information needed for mapping
     * metadata between the Application namespace and the engine's namespace.
     */
    public MetadataMap getMetadataMap(int index);

    /**
     * Applies a DataMap to the underlying cube.
     *
     * @param map the data map.
     **/
    public void applyDataMap(DataMap map);

    /**
     * Applies the metadata mapping for the engine.
     * 
     * @param index Index of cube requesting the map.
     * @param mdM Mapping object containing the dimension metadata in the engine's
     * namespace.
     * @exception SelectionException
     * @exception MetadataManagerException
     * @exception InvalidStepArgException
     * @exception QueryException
     */
    public void applyMetadataMap( int index, MetadataMap mdM )
        throws
        SelectionException,
        MetadataManagerException,
        InvalidStepArgException,
        QueryException;


    /**
     * Applies the metadata mapping for the engine.
     * 
     * @param serverType the server type so that it can be determined what the
     * mapping is for.
     * @param mdM Mapping object containing the dimension metadata in the
     * engine's namespace.
     * @exception SelectionException
     * @exception MetadataManagerException
     * @exception InvalidStepArgException
     * @exception QueryException
     */
    public void applyMetadataMap( String serverType, MetadataMap mdM )
        throws
        SelectionException,
        MetadataManagerException,
        InvalidStepArgException,
        QueryException;

    /**
     * The refresh method instructs the detail DataSource to reapply its DataMap
     * and MetadataMap(s) to the underlying cube.
     * 
     * @param newCubes A boolean flag that indicates whether a new cube object
     * was assigned to the detail data source.
     */
    public void refresh(boolean newCubes)
        throws
        MetadataManagerException,
        SelectionException,
        InvalidStepArgException,
        QueryException;

    /**
     * The refreshAll method instructs the detail DataSource to reapply its DataMap
     * and MetadataMap(s) to the underlying cube.
     */
    public void refreshAll()
        throws
        MetadataManagerException,
        SelectionException,
        InvalidStepArgException,
        QueryException;

    /**
     * Gets measure names for a detail DataSource.
     * 
     * @return measure names in an array.
     */
    public String[] getMeasures();

    /**
     * Checks whether the DataSource depends on the given metadata object.
     *     
     * @param mdObject of type @link oracle.dss.metadataManager.common.MDObject
     * @return true, DataSource is dependent on this object. false, DataSource
     * is not dependent on this object.
     **/
    public Boolean isDependentOn(MDObject mdObject);

    /**
     * Builds a @link oracle.dss.dataSource.common.ValidationObject to reflect the 
     * viability of the current data source being the partitioning data source.
     * 
     * @param partitioningStatus one of the partitioning status constants 
     * @return @link oracle.dss.dataSource.common.ValidationObject
     */
    public ValidationObject validate(int partitioningStatus)
        throws
        QueryException,
        SelectionException,
        MetadataManagerException,
        InvalidStepArgException;

    /**
     * Builds a @link ValidationObject to reflect the 
     * viability of the current data source being the detail data source.
     * 
     * @param detailStatus One of the detail status constants 
     * @param slice the slice index.
     * @return @link oracle.dss.dataSource.common.ValidationObject
     */
    public ValidationObject validate(int detailStatus, int slice)
        throws
        QueryException,
        SelectionException,
        MetadataManagerException,
        InvalidStepArgException;

    /**
     * Builds a @link ValidationObject to reflect the viability of the current data 
     * source being the final viewing data source.
     * 
     * @param finalViewingStatus One of the final viewing status constants 
     * @param finalSelections Selections that must be met in order for a data source 
     * to be valid for final viewing.
     * @return @link oracle.dss.dataSource.common.ValidationObject
     */
    public ValidationObject validate(
        int finalViewingStatus,
        Selection finalSelections)
        throws
        QueryException,
        SelectionException,
        MetadataManagerException,
        InvalidStepArgException;

    /**
     * Builds a @link oracle.dss.dataSource.common.ValidationObject to reflect the 
     * viability of the current data source being the final viewing data source.
     * 
     * @param finalviewingStatus One of the final viewing status constants 
     * @param finalStep Any data source that can satisfy this step must be valid for
     * final viewing.
     * @return @link oracle.dss.dataSource.common.ValidationObject
     **/
    public ValidationObject validate(int finalviewingStatus, Step finalStep)
        throws
            QueryException,
            SelectionException,
            MetadataManagerException,
            InvalidStepArgException;

    /**
     * Creates a @link oracle.dss.dataSource.common.RecoveryInfo from the data 
     * source.
     * 
     * @param processingSelections specifies whether the selections for this data source 
     * were processed.
     * @param processingSteps specifies whether steps for this data source 
     * were processed.
     * @return The RecoveryInfo object.
     */
    public RecoveryInfo recover(
        boolean processingSelections,
        boolean processingSteps)
        throws
        MetadataManagerException,
        SelectionException, 
        InvalidStepArgException,
        QueryException;

    /*
     * QDR Methods
     *  
     * These methods provide a getValue-type call that returns the results
     * in an OLAP QDR.
     */

    /**
     * Obtains data object and associated metadata for a specific page, column,
     * and row.
     * 
     * @param pageIdx Index of the page in the crosstab.
     * @param colIdx Index of the column in the crosstab.
     * @param rowIdx Index of the row in the crosstab.
     * @param da Valid @link oracle.dss.dataSource.common.QueryDataAccess
     * created by the method, _getDataAccess. 
     * @return QDR An OLAP QDR containing the value and metadata.
     * @exception ColumnOutOfRangeException
     * @exception RowOutOfRangeException
     **/
    public OlapQDR getValueOlapQDR(
        int pageIdx,
        int colIdx,
        int rowIdx,
        QueryDataAccess da)
        throws
            ColumnOutOfRangeException,
            RowOutOfRangeException;

    /**
     * Obtains data object and associated metadata for a specific page and slice.
     *  
     * @param pageIdx Index of the page in the crosstab.
     * @param sliceLayer Dimension layer to obtain data from a given slice.
     * @param sliceIdx Index of the slice number
     * @param da Valid {@link oracle.dss.dataSource.common.QueryDataAccess}
     * created by the method, <CODE>_getDataAccess</CODE>. 
     * @return QDR An OLAP QDR containing the value and metadata.
     * @exception SliceOutOfRangeException
     * @exception EdgeOutOfRangeException
     **/
    public OlapQDR getSliceOlapQDR(
        int pageIdx,
        int sliceLayer,
        int sliceIdx,
        QueryDataAccess da)
        throws
            SliceOutOfRangeException, EdgeOutOfRangeException;

    /**
     * Obtains data object and associated metadata for a specific member.
     * 
     * @param pageLayer Dimension layer to obtain data from a given page.
     * @param pageIdx Index of the page in the crosstab.
     * @param colLayer Dimension layer to obtain data from a given column.
     * @param colIdx Index of the column in the crosstab.
     * @param da Valid {@link oracle.dss.dataSource.common.QueryDataAccess}
     * created by the method <CODE>_getDataAccess</CODE>. 
     * @return QDR An OLAP QDR containing the value and metadata.
     * @exception SliceOutOfRangeException
     * @exception LayerOutOfRangeException
     * @exception EdgeOutOfRangeException
     **/
    public OlapQDR getMemberOlapQDR(
        int pageLayer,
        int pageIdx,
        int colLayer,
        int colIdx,
        QueryDataAccess da) 
        throws
            SliceOutOfRangeException,
            LayerOutOfRangeException, EdgeOutOfRangeException;

    /**
     * Obtains data object and associated metadata for a specific member.
     * 
     * @param pageLayer Dimension layer to obtain data from a given page.
     * @param crsIdx The indices required to identify a slice.
     * @param sliceLayer Dimension layer to obtain data from a given slice.
     * @param sliceIdx Index of the slice number
     * @param da Valid {@link oracle.dss.dataSource.common.QueryDataAccess}
     * created by the method <CODE>_getDataAccess()</CODE>. 
     * @return QDR An OLAP QDR containing the value and metadata.
     * @exception SliceOutOfRangeException
     * @exception LayerOutOfRangeException
     * @exception EdgeOutOfRangeException
     **/
    public OlapQDR getMemberOlapQDR(
        int pageLayer,
        int[] crsIdx,
        int sliceLayer,
        int sliceIdx,
        QueryDataAccess da)
        throws
            SliceOutOfRangeException,
            LayerOutOfRangeException, EdgeOutOfRangeException;

    /**
     * Retrieves all members of requested layer qualified by the given slice.
     * 
     * @param pageIdx Index of the page in the crosstab.
     * @param layer Dimension layer to obtain data from a given page.
     * @param sliceIdx Index of the given slice
     * @param da Valid {@link oracle.dss.dataSource.common.QueryDataAccess} created 
     * by the method <CODE>_getDataAccess()</CODE>. 
     * @return an OLAP QDR containing the value and metadata.
     * @exception LayerOutOfRangeException
     * @exception EdgeOutOfRangeException
     **/
    public OlapQDR getLayerOlapQDR(
        int pageIdx,
        int layer,
        int sliceIdx,
        QueryDataAccess da)
        throws
            LayerOutOfRangeException, EdgeOutOfRangeException;

}
