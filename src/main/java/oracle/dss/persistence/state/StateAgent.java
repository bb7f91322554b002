package oracle.dss.persistence.state;

import java.util.Map;

import javax.naming.LinkRef;
import javax.naming.directory.Attributes;

import oracle.dss.bicontext.StateObject;
import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.util.persistence.ComponentAttributes;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;

/**
 * The stored form of a Persistable: its attributes, its XML and the agents of its components
 * (aggregates). A named agent (user_visible) is an object of the catalog in its own right; an
 * unnamed one is stored inside the object that holds it.
 */
public interface StateAgent extends StateObject
{
  /**
   * The attributes as a JNDI attribute set (object_name, object_type, object_id, dates, ...).
   * The set is a copy: change it and pass it to setAttributes.
   */
  Attributes getAttributes();

  void setAttributes(Attributes attributes);

  /**
   * The same attributes as a bean. Changes to it are changes to the agent.
   */
  PersistableAttributes getPersistableAttributes();

  void setPersistableAttributes(PersistableAttributes attributes);

  String getObjectType();

  /**
   * The object_id, or null before the agent is stored.
   */
  String getOID();

  boolean isNamedObject();

  String getXMLStream();

  void setXMLStream(String xml);

  StateAggregate[] getAggregates();

  Persistable getPersistable();

  void setPersistable(Persistable persistable);

  Object getReference();

  void setReference(Object reference);

  Object getReferenceResolver();

  void setReferenceResolver(Object resolver);

  LinkRef getLinkRef();

  void setLinkRef(LinkRef linkRef);

  boolean isClientRequest();

  void setClientRequest(boolean clientRequest);

  boolean isExistingPersistableUsed();

  void setExistingPersistableUsed(boolean used);

  ComponentAttributes getExtensibleComponentAttributes();

  ApplicationAttributes getExtensibleApplicationAttributes();

  void setExtensibleApplicationAttributes(ApplicationAttributes attributes);

  /**
   * Application name to that application's ApplicationAttributes.
   */
  Map getAllExtensibleApplicationAttributes();

  void setAllExtensibleApplicationAttributes(Map attributes);
}
