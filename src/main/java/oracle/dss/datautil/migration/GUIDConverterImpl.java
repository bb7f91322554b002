/*
 * Resolves catalog paths to object ids by reading the "object_id" attribute of the path under the
 * metadata root folder, caching each id in m_pathsMap so each path is read from the folder once.
 * When migration is required, the path first goes through PSRUtilities._extractID, and a non-empty
 * migration name is combined with the id by PSRUtilities._makeUniqueID before the id is cached.
 */
package oracle.dss.datautil.migration;

import java.util.Hashtable;

import javax.naming.NamingException;

import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.util.persistence.GUIDConverter;

public class GUIDConverterImpl implements GUIDConverter {
    protected MDFolder m_root;

    protected Hashtable m_GUIDsMap = new Hashtable();

    protected Hashtable m_pathsMap = new Hashtable();

    public GUIDConverterImpl(MDFolder root)
    {
        m_root = root;
    }

    public String getGUIDForPath(String fullPath) throws NamingException {
        return getGUIDForPath(fullPath, false, null);
    }

    public String getGUIDForPath(String fullPath, boolean isMigrationRequired, String migrationName) throws NamingException {
        String path = fullPath;
        if (isMigrationRequired) {
            path = PSRUtilities._extractID(fullPath);
        }

        // The cache key is the path after extraction, without the migration name, so a later call
        // for the same path returns the stored id whatever migrationName it passes.
        String guid = (String) m_pathsMap.get(path);

        if (guid == null) {
            guid = (String) m_root.getAttributes(path).get("object_id").get();

            // add migration prefix if migrationName is not empty
            if (migrationName != null && !migrationName.equals("")) {
                guid = PSRUtilities._makeUniqueID(migrationName, guid);
            }

            m_pathsMap.put(path, guid);
        }
        return guid;
    }

}
