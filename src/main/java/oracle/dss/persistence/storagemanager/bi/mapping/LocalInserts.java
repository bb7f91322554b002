package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * Which of the key columns the caller asked for itself. The search statements add the object id,
 * type, name and visibility columns they need when the caller did not.
 */
class LocalInserts
{
  boolean m_objectIdInsertedByCaller;
  boolean m_objectNameInsertedByCaller;
  boolean m_objectTypeInsertedByCaller;
  boolean m_userVisibleInsertedByCaller;

  LocalInserts()
  {
  }
}
