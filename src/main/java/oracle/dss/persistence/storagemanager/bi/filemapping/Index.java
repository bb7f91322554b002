package oracle.dss.persistence.storagemanager.bi.filemapping;

import java.util.Hashtable;

/**
 * The file adapter's memory of where each object lives: object id to file path. It is filled as
 * searches walk the folders and is only a cache; a path it gives may be stale, and callers check
 * that the file still exists.
 */
class Index
{
  private Hashtable m_paths = new Hashtable();

  Index()
  {
  }

  /**
   * A null id or path is ignored.
   */
  synchronized void bind(String oid, String path)
  {
    if (oid != null && path != null)
      m_paths.put(oid, path);
  }

  synchronized void unbind(String oid)
  {
    if (oid != null)
      m_paths.remove(oid);
  }

  /**
   * @return the path of the object, or null when the id is not known
   */
  synchronized String lookup(String oid)
  {
    if (oid == null)
      return null;
    return (String)m_paths.get(oid);
  }

  /**
   * True when some id maps to this path.
   */
  synchronized boolean contains(String path)
  {
    return path != null && m_paths.containsValue(path);
  }

  /**
   * Forgets every path, as paths change when objects or folders are moved, renamed or removed.
   */
  synchronized void refresh()
  {
    m_paths.clear();
  }

  /**
   * Releases the index when the adapter closes.
   */
  synchronized void cleanup()
  {
    m_paths.clear();
  }
}
