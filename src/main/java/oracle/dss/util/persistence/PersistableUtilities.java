package oracle.dss.util.persistence;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Records and restores the IDs of the catalog objects (measures) that a persistable depends on,
 * through the objects of the XML context's scope: "PersistableIDResolver" (an {@link IDResolver}),
 * "MeasDimName" (the measure dimension), and while migrating "migration" with
 * "full_path_to_guid_converter" (a {@link GUIDConverter}).
 */
public class PersistableUtilities
{
  public static final String ID_RESOLVER = "PersistableIDResolver";
  public static final String MEASURE_DIMENSION = "MeasDimName";
  public static final String MIGRATION = "migration";
  public static final String GUID_CONVERTER = "full_path_to_guid_converter";

  /**
   * The measure dimension of the context's scope, or null.
   */
  public static String getMeasureDimName(XMLContext context)
  {
    Object o = _scopeObject(context, MEASURE_DIMENSION);
    return o instanceof String ? (String)o : null;
  }

  /**
   * Records the IDs in the ID table of the scope's resolver, when they belong to the measure
   * dimension (<code>dimension</code> null or the scope's measure dimension). Only IDs of catalog
   * objects ("PSR!" IDs, such as a custom measure) are recorded: the persistence stores each one
   * with the persistable as a named reference that must exist in the catalog, and a database
   * measure is none.
   */
  public static void setDependentID(XMLContext context, Vector ids, boolean set, String dimension)
  {
    if (ids == null || !_isMeasure(context, dimension))
      return;
    Object o = _scopeObject(context, ID_RESOLVER);
    if (!(o instanceof IDResolver))
      return;
    IDResolver resolver = (IDResolver)o;
    Hashtable table = resolver.getIDTable();
    if (table == null)
    {
      table = new Hashtable();
      resolver.setIDTable(table);
    }
    for (int i = 0; i < ids.size(); i++)
    {
      Object id = ids.elementAt(i);
      if (id instanceof String && ((String)id).startsWith("PSR!"))
        table.put(id, "");
    }
  }

  /**
   * The IDs to restore: while migrating, each measure path is converted to its unique ID by the
   * scope's converter (an ID it cannot convert is kept); otherwise a copy of the IDs. Null gives
   * null.
   */
  public static Vector getDependentID(XMLContext context, Vector ids, boolean set, String dimension)
  {
    if (ids == null)
      return null;
    Vector result = new Vector(ids);
    Object converter = _scopeObject(context, GUID_CONVERTER);
    if (_scopeObject(context, MIGRATION) == null || !(converter instanceof GUIDConverter)
        || !_isMeasure(context, dimension))
      return result;
    for (int i = 0; i < result.size(); i++)
    {
      Object id = result.elementAt(i);
      if (!(id instanceof String))
        continue;
      try
      {
        String guid = ((GUIDConverter)converter).getGUIDForPath((String)id);
        if (guid != null)
          result.setElementAt(guid, i);
      }
      catch (NamingException e)
      {
        // not a catalog path: kept as it is
      }
    }
    return result;
  }

  private static boolean _isMeasure(XMLContext context, String dimension)
  {
    if (dimension == null)
      return true;
    String measDim = getMeasureDimName(context);
    return measDim != null && measDim.equals(dimension);
  }

  private static Object _scopeObject(XMLContext context, String name)
  {
    if (context == null || context.getScope() == null)
      return null;
    return context.getScope().getObject(name);
  }
}
