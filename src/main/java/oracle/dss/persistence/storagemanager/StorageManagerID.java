package oracle.dss.persistence.storagemanager;

/**
 * Identifies a folder or object inside a storage.
 */
public interface StorageManagerID
{
}
