package oracle.dss.dataSource.common;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;

/**
 * A module of a DataSource that has methods for getting 
 * and manipulating the crosstab layout in query base DataSource.
 * 
 */
public interface LayoutManager extends BaseManager
{
    /**
     * The LayoutManager's method to get a String[][] representation of the crosstab 
     * layout.  Each element of the returned array represents one edge.  Each edge array 
     * is an array of the dimensions/hierarchies in a DSS query referenced by their names.  
     * Edge zero is the first column, edge one is the second, and so on.  The _MEASURES token
     * for edge, layer is returned in the measures edge.
     * 
     * @return A String[][] Crosstab layout 
     */
    public String[][] getLayout() ;

    /**
     * The LayoutManager's method to actually set the layout of a crosstab. Once this is
     * executed, later calls to getLayout will reflect the changes and will enable users
     * to manipulate the resulting layout (swaps, pivots, etc).
     * 
     * @param newLayout String[][] that describes the new crosstab layout.
     **/
    public Boolean layout(String[][] newLayout)
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException; 
    
    /**
     * Editing the crosstab layout is performed using a combination of the layout 
     * method and the swap, swapEdges and pivot methods found here.
     * 
     * The param fld1 and fld2 are of the same type. The type can be one of the
     * following:
     * 
     * <ul>
     * <li>A dimension name. For example, "Time".
     * <li>A hierarchy name. For example, "Time.CalendarSystem".
     * <li>A level name. For example, "Time.CalendarSystem.Year".
     * <li>The token _MEASURES representing the measures/attributes.
     * </ul>
     * 
     * @param fld1 Dimension/Hierarchy/Level to be swapped     
     * @param fld2 Dimension/Hierarchy/Level to be swapped      
     * To swap two dimensions, both fld1 and fld2 should be dimension names.
     * To swap a hierarchy/level:
     * both fld1 and fld2 should be hierarchy names or both should be level names ;
     * both fld1 and fld2 should have the same connector, same dimension and same parent.
     **/                                                             
    public void swap(String fld1, String fld2)
        throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException; 

    /**
     * Executing this API is equivalent to performing an edge pivot in the crosstab,
     * making all the dimensions/hierarchies in the source edge now part of the
     * target edge.

     * @param struct_edge Index or name representing an entire edge to be pivoted
     * @param struct_dst  Index or name representing the destination edge for these
     * elements on struct_edge
     * @param struct_dst_lyr The layer where the edge to be pivoted should be placed.
     * The use of layer 0 is supported.     
     **/
    public void pivot(String struct_edge, String struct_dst, int struct_dst_lyr)
        throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException;                                             


    /**
     * Swaps the contents of two crosstab edges.
     *
     * @param edge1 index of the first edge to swap
     * @param edge2 index of the second edge to swap
     */
    public void swapEdges(int edge1, int edge2)
        throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException; 
}
