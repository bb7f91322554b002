package oracle.dss.dataSource.common;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.FavoriteStep;
import oracle.dss.util.MetadataMap;

/**
 * Static helpers of the query components: list conversions, exception unwrapping, debug output
 * and small lookups.
 */
public class QueryUtil
{
  private QueryUtil()
  {
  }

  /**
   * @return true if both arrays hold the same strings in the same order (two nulls are equal)
   */
  public static boolean compareStringVectors(String[] a, String[] b)
  {
    if (a == null || b == null)
      return a == b;
    if (a.length != b.length)
      return false;
    for (int i = 0; i < a.length; i++)
    {
      if (a[i] == null ? b[i] != null : !a[i].equals(b[i]))
        return false;
    }
    return true;
  }

  /**
   * A list of the elements of a collection, an array or a single object (an empty list for null).
   */
  public static List convertAnyList(Object list)
  {
    List result = new ArrayList();
    if (list == null)
      return result;
    if (list instanceof Collection)
      result.addAll((Collection)list);
    else if (list instanceof Object[])
    {
      Object[] a = (Object[])list;
      for (int i = 0; i < a.length; i++)
        result.add(a[i]);
    }
    else if (list instanceof Iterator)
    {
      for (Iterator it = (Iterator)list; it.hasNext();)
        result.add(it.next());
    }
    else
      result.add(list);
    return result;
  }

  public static List convertListToNewList(List list)
  {
    return (list == null) ? null : new ArrayList(list);
  }

  public static com.sun.java.util.collections.List convertListToOldList(List list)
  {
    return (list == null) ? null : new com.sun.java.util.collections.ArrayList(list);
  }

  public static List convertVectorToList(Vector v)
  {
    return (v == null) ? null : new ArrayList(v);
  }

  /**
   * The exception to throw for a failure: the target of a reflective call, the exception
   * itself, or for an error that is no exception a <code>QueryRuntimeException</code> around it.
   */
  public static Exception getException(Throwable t)
  {
    while (t instanceof InvocationTargetException && ((InvocationTargetException)t).getTargetException() != null)
      t = ((InvocationTargetException)t).getTargetException();
    if (t instanceof Exception)
      return (Exception)t;
    return new QueryRuntimeException(t.getMessage(), t);
  }

  public static Exception getException(Exception e)
  {
    return getException((Throwable)e);
  }

  /**
   * @return the unique ID of the first measure, or null
   */
  public static String getFirstMeasure(MDMeasure[] measures)
  {
    return (measures == null || measures.length == 0 || measures[0] == null) ? null : measures[0].getUniqueID();
  }

  /**
   * The metadata map of a dimension of the query (its own map, else its edge's, else the
   * default).
   */
  public static MetadataMap getMetadataMap(Query query, String[] dims, int edge, int level)
  {
    MapSupport maps = query.getMapSupport();
    if (maps == null)
      return null;
    String dim = (dims != null && dims.length > 0) ? dims[0] : null;
    boolean isTime = false;
    try
    {
      isTime = (dim != null) && query.isTimeDimension(dim);
    }
    catch (Exception e)
    {
    }
    MetadataMap map = (dim == null) ? null : maps.getMetadataMap(dim, isTime);
    if (map == null)
      map = maps.getMetadataMap(edge);
    if (map == null)
      map = maps.getMetadataMap(null, isTime);
    return map;
  }

  /**
   * The selection a favorite step stands for: the one it holds, else the saved selection its ID
   * names (the catalog object's unique ID, as the favorites panel sets it), looked up through the
   * query's metadata; a step read from XML or state holds only the ID.
   */
  public static Selection loadFavorite(FavoriteStep step, Query query) throws BCJException
  {
    Selection sel = step.getSelection();
    if (sel == null && step.getSelectionID() != null && query != null)
    {
      try
      {
        MDObject mdSelection = query.getMDObject("Unique ID", step.getSelectionID(), "Selection");
        Object saved = (mdSelection == null) ? null : mdSelection.getUserObject("Persistence Object", "PSR").getObject();
        if (saved instanceof Selection)
          sel = (Selection)saved;
      }
      catch (MetadataManagerException e)
      {
        // not found: reported below
      }
    }
    if (sel == null)
      throw new BCJException("Could not load favorite: " + step.getSelectionID(), null);
    return sel;
  }

  /**
   * Writes a line of OLAP API tracing when the query is in debug mode.
   */
  public static void olapiOutput(Query query, String text)
  {
    if (query != null && query.isDebugMode())
      query.getErrorHandler().trace(text, "oracle.dss.dataSource.common.QueryUtil", "olapiOutput");
  }

  /**
   * The strings joined with ", ".
   */
  public static String strList(String[] list)
  {
    if (list == null)
      return "";
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < list.length; i++)
    {
      if (i > 0)
        buf.append(", ");
      buf.append(list[i]);
    }
    return buf.toString();
  }
}
