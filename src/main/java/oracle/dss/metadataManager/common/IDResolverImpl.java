package oracle.dss.metadataManager.common;

import java.util.Hashtable;

import oracle.dss.util.persistence.IDResolver;

/**
 * Holds the unique IDs of the objects that a saved object refers to, so that they can be stored
 * with it and resolved when it is read back.
 */
public class IDResolverImpl implements IDResolver
{
  private Hashtable m_idTable = new Hashtable();

  public Hashtable getIDTable()
  {
    return m_idTable;
  }

  public void setIDTable(Hashtable table)
  {
    m_idTable = (table != null) ? table : new Hashtable();
  }
}
