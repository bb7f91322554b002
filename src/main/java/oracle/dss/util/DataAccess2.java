/*
 * Adds list queries to DataAccess: unique member metadata, corresponding member metadata and
 * unique data values. Each of the two metadata queries has one overload addressed by int indices
 * and one by a String axis name. Every result is a raw List.
 */
package oracle.dss.util;

import java.util.List;
import java.util.Vector;

/**
 * A data access that also answers list queries over the members and values of its edges.
 */
public interface DataAccess2 extends DataAccess
{
  public List getUniqueMemberMetadata(int p_edge, int p_slice, String[] p_dimensions, int p_member, int p_layer) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException;

  /**
   * The String-axis overloads declare no EdgeOutOfRangeException.
   */
  public List getUniqueMemberMetadata(String p_axis, String[] p_dimensions, int p_operation, int p_smerge) throws SliceOutOfRangeException, LayerOutOfRangeException;

  public List getCorrespondingMemberMetadata(int p_slice, int p_layer, String[] p_dimensions, String[] p_values, boolean operator) throws LayerOutOfRangeException, EdgeOutOfRangeException;

  public List getCorrespondingMemberMetadata(String axis, String[] dimensions, String[] values, boolean operator) throws LayerOutOfRangeException;

  public List getUniqueDataValues(String p_axis, String[] p_dimension, int p_operation, int p_dataOperation) throws SliceOutOfRangeException, LayerOutOfRangeException;

}
