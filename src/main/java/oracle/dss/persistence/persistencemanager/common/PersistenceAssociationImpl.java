package oracle.dss.persistence.persistencemanager.common;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import oracle.dss.bicontext.BIAssociation;

/**
 * An associate of a catalog object: the associated object, as a search result, with the
 * association type that links it.
 */
public class PersistenceAssociationImpl extends PersistenceSearchResultImpl implements BIAssociation
{
  private Attribute m_associateID;

  public PersistenceAssociationImpl(String name, String objectID, Attributes attrs, String objectType, Attribute associateID)
  {
    super(name, objectID, attrs, objectType);
    m_associateID = associateID;
  }

  public Attribute getAssociateID()
  {
    return m_associateID;
  }
}
