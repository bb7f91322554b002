package oracle.dss.util.persistence;

import java.util.Hashtable;

/**
 * Collects the IDs of the catalog objects that a persistable depends on while it is saved (the
 * keys of its ID table), and hands them back when it is restored.
 */
public interface IDResolver
{
  public Hashtable getIDTable();

  public void setIDTable(Hashtable table);
}
