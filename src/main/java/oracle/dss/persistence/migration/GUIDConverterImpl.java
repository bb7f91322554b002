package oracle.dss.persistence.migration;

import java.util.Hashtable;

import javax.naming.NamingException;

import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.util.persistence.GUIDConverter;

/**
 * Simple utility that converts persistence manager paths to GUIDs.
 */
public class GUIDConverterImpl implements GUIDConverter {

  /**
   * The map between GUIDs and persistence manager paths.
   */
  protected Hashtable m_GUIDsMap;

  /**
   * The map between persistence manager paths to GUIDs.
   */
  protected Hashtable m_pathsMap;

  /**
   * The root Folder from which the conversion should occur.
   */
  protected PersistenceManager m_root;

  public GUIDConverterImpl(PersistenceManager root) {
    m_GUIDsMap = new Hashtable();
    m_pathsMap = new Hashtable();
    m_root = root;
  }

  /**
   * Convert from an objectId to a GUID.
   *
   * @param objectId The objectID.
   *
   * @return the new guid
   */
  public String getGUIDForPath(String objectId) throws NamingException {
    // Without a path flag or label, the ID is used unchanged as the cache key and the stored
    // object_id is returned as is.
    return getGUIDForPath(objectId, false, null);
  }

  /**
   * Convert from an objectId to a GUID.
   *
   * @param objectId The objectID.
   * @param isPath <code>true</code> if the objectId is a path; otherwise <code>false</code>
   * @param migrationLabel The label used for migration. If it is not empty,
   * it is combined with the GUID to make a unique ID.
   *
   * @return the new guid
   */
  public String getGUIDForPath(String objectId, boolean isPath, String migrationLabel) throws NamingException {
    String objectPath = objectId;
    // A path is reduced to its ID first, so the cache key is always the extracted ID, whichever
    // form the caller passed.
    if (isPath) {
      objectPath = PSRUtilities._extractID(objectId);
    }
    // See if it's been converted before.
    String guid = (String)m_pathsMap.get(objectPath);
    // The cache is keyed by the ID alone. A later call with a different label gets the GUID built
    // with the label from the first call.
    if (guid == null) {
      // It's not been converted before, so convert it.
      guid = (String)m_root.getAttributes(objectPath).get("object_id").get();
      // A null or empty label leaves the object_id value unchanged.
      if (migrationLabel != null && !migrationLabel.equals("")) {
        guid = PSRUtilities._makeUniqueID(migrationLabel, guid);
      }
      // Store the mapping.
      m_pathsMap.put(objectPath, guid);
    }
    return guid;
  }
}
