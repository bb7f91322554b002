package oracle.dss.thin.beans.dataView;

import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.util.DataAccess;
import oracle.dss.util.EdgeOutOfRangeException;

/**
 * The part of a view's controller that the pivot dialog calls: reading a pivot from a request.
 * The views and their controllers are not part of this code base.
 */
public class ControllerAdapter
{
  /** The edge the moved layer is on. */
  public static final String SOURCE_EDGE = "bi_pvSrcEdge";
  /** The layer moved. */
  public static final String SOURCE_LAYER = "bi_pvLayer";
  /** The edge it goes to. */
  public static final String TARGET_EDGE = "bi_pvDestEdge";
  /** The layer position it goes to on that edge. */
  public static final String TARGET_POSITION = "bi_pvPos";
  /** The kind of pivot, as DataDirector.pivot takes it: 0 swap edges, 1 swap layers, 3 move before, 2 or 4 move after. */
  public static final String PIVOT_TYPE = "bi_pvType";

  /**
   * The pivot a request asks for, as the arguments of DataDirector.pivot (source edge, target
   * edge, layer, position, type), or null when a parameter is missing or not a number.
   *
   * @param prefix       put before the parameter names, or null
   * @param da           when bCheckLayers, the layer must exist on the source edge
   * @param bCheckLayers whether to check the layer against the data access
   * @param reset        whether a move onto the layer's own place is still returned (a new
   *                     layout); otherwise such a move gives null
   */
  public static int[] processPivotParameters(QueryParameterProvider qpp, String prefix, DataAccess da,
                                             boolean bCheckLayers, boolean reset)
  {
    String p = prefix == null ? "" : prefix;
    String[] names = {SOURCE_EDGE, TARGET_EDGE, SOURCE_LAYER, TARGET_POSITION, PIVOT_TYPE};
    int[] values = new int[names.length];
    for (int i = 0; i < names.length; i++)
    {
      String value = qpp.getQueryParameter(p + names[i]);
      if (value == null)
        return null;
      try
      {
        values[i] = Integer.parseInt(value.trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
    if (!reset && values[0] == values[1] && values[2] == values[3])
      return null;
    if (bCheckLayers && da != null)
    {
      try
      {
        if (values[2] < 0 || values[2] >= da.getLayerCount(values[0]))
          return null;
      }
      catch (EdgeOutOfRangeException e)
      {
        return null;
      }
    }
    return values;
  }
}
