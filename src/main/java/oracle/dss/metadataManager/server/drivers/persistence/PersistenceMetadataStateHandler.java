package oracle.dss.metadataManager.server.drivers.persistence;

import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistry;
import oracle.dss.persistence.persistencemanager.common.StateObjectManager;
import oracle.dss.persistence.persistencemanager.server.DefaultStateHandler;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.Persistable;

/**
 * The state handler of the "system_aggregate" objects of the catalog. A system aggregate
 * carries only the catalog ID of an object that a saved object refers to; reading it back gives
 * that object, resolved through the metadata manager.
 */
public class PersistenceMetadataStateHandler extends DefaultStateHandler
{
  private MetadataManagerServices m_mms;

  public PersistenceMetadataStateHandler(ErrorHandler handler, MetadataManagerServices mms)
  {
    super(handler);
    m_mms = mms;
  }

  /**
   * The object that the system aggregate refers to: the persistence object of the metadata
   * object with its catalog ID, or the metadata object itself when it is a persistable. Null
   * when the ID resolves to nothing.
   */
  public Persistable recreatePersistableFromStateAgent(HandlerRegistry registry, StateAgent agent, StateObjectManager manager,
                                                       ObjectFactory factory, Object environment, boolean topLevel) throws Exception
  {
    String oid = (agent.getPersistableAttributes() != null) ? agent.getPersistableAttributes().getOID() : null;
    if (oid == null || m_mms == null)
      return null;
    PropertyBag bag = new PropertyBag();
    bag.setStrPropertyValue("Unique ID", MMUtilities._makeUniqueID("PSR", oid));
    MDObject mdo = m_mms.getMDObject(bag, true);
    if (mdo == null)
      return null;
    UserObject uo = mdo.getUserObject("Persistence Object", "PSR");
    if (uo != null && uo.getObject() instanceof Persistable)
      return (Persistable)uo.getObject();
    return (mdo instanceof Persistable) ? (Persistable)mdo : null;
  }
}
