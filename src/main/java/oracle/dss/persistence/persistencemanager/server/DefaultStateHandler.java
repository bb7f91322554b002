/*
 * Turns a tree of Persistable objects into a tree of StateAgent objects for saving, and rebuilds
 * Persistables from such a tree on load. On save, createStateAgentForPersistable stores attributes
 * and then XML, skipping the XML for named objects below the top level. saveAggregates then
 * recurses into each component, picking a handler from the registry by object type or falling back
 * to this one. On load, recreatePersistableFromStateAgent gets an instance from the ObjectFactory,
 * then applies XML, attributes and rebuilt children. Two caches, m_agents and m_persistables, make
 * a component reached twice in one tree resolve to one result, and top-level calls clear them.
 */
package oracle.dss.persistence.persistencemanager.server;

import java.util.Hashtable;
import java.util.Locale;

import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistry;
import oracle.dss.persistence.persistencemanager.common.StateHandler;
import oracle.dss.persistence.persistencemanager.common.StateHandler2;
import oracle.dss.persistence.persistencemanager.common.StateObjectManager;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.state.StateAggregateImpl;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.Persistable2;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.Reference;
import oracle.dss.util.persistence.Referenceable;
import oracle.jbo.ComponentObject;

public class DefaultStateHandler
  implements StateHandler2
{
  /**
   * Locale for exception messages; while null, getLocale falls back to the JVM default locale.
   */
  private Locale m_locale;
  private ErrorHandler m_eh;
  /**
   * Maps each persistable to the agent built for it during one save. An entry is added before the
   * children are processed, so a component that appears again deeper in the tree, including one
   * that contains itself, gets the same agent instead of recursing again.
   */
  private Hashtable m_agents;
  /**
   * Maps each agent to the persistable rebuilt from it during one load. It is filled before
   * children are loaded, so repeated or cyclic child agents resolve to the same object.
   */
  private Hashtable m_persistables;

  public DefaultStateHandler(ErrorHandler errorHandler)
  {
    this.m_eh = errorHandler;
    this.m_agents = new Hashtable(10);
    this.m_persistables = new Hashtable(10);
  }

  /**
   * Ignores null, so a working handler is never replaced by null here; the constructor still
   * accepts whatever it is given.
   */
  void setErrorHandler(ErrorHandler errorHandler)
  {
    if (errorHandler != null)
      this.m_eh = errorHandler;
  }

  public void setLocale(Locale locale)
  {
    this.m_locale = locale;
  }

  public Locale getLocale()
  {
    if (this.m_locale == null)
      return Locale.getDefault();
    return this.m_locale;
  }

  /**
   * Stores the persistable's XML on the agent twice, as the state object and as the XML stream. A
   * null result only logs a trace warning and leaves the agent's XML as it was.
   */
  protected void saveXML(Persistable persistable, StateAgent agent, StateObjectManager manager)
    throws Exception
  {
    String xml = null;
    try
    {
      xml = persistable.getXMLAsString();
    }
    catch (Exception e)
    {
      // The save helpers wrap failures with message key 14066 and the load helpers with 14067.
      // Each passes the failing method name, the persistable's class and the exception's class as
      // arguments, and keeps the original exception as the cause.
      throw new BINamingException(
        Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14066", new Object[] { "getXMLAsString", persistable
        .getClass().getName(), e.getClass().getName() }, 
        getLocale(), e);
    }
    if (xml != null)
    {
      ((StateAgentImpl)agent).setStateObject(xml);
      agent.setXMLStream(xml);
    }
    else
    {
      this.m_eh.trace(getClass().getName(), "saveXML", "Warning: XML string is empty");
    }
  }

  protected void saveAttributes(Persistable persistable, StateAgent agent)
    throws Exception
  {
    // The agent's current attributes are handed to the persistable, and whatever it returns
    // replaces them on the agent.
    PersistableAttributes attributes = agent.getPersistableAttributes();
    try
    {
      agent.setPersistableAttributes(persistable.getPersistableAttributes(attributes));
    }
    catch (Exception e) {
      throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), 
        "14066", new Object[] { "getPersistableAttributes", 
        persistable.getClass().getName(), e.getClass().getName() }, 
        getLocale(), e);
    }
  }

  protected void loadAttributes(Persistable persistable, StateAgent agent)
    throws Exception
  {
    PersistableAttributes attributes = agent.getPersistableAttributes();
    // With no attributes stored on the agent, the persistable is left untouched.
    if (attributes != null)
      try {
        persistable.setPersistableAttributes(attributes);
      }
      catch (Exception e) {
        throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), 
          "14067", new Object[] { "setPersistableAttributes", 
          persistable.getClass().getName(), e.getClass().getName() }, getLocale(), e);
      }
  }

  protected void saveAggregates(Persistable persistable, StateAgent agent, HandlerRegistry registry, StateObjectManager manager, Hashtable environment)
    throws Exception
  {
    AggregateInfo[] components = null;
    try {
      components = persistable.getPersistableComponents();
    }
    catch (Exception e) {
      throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), 
        "14066", new Object[] { "getPersistableComponents", 
        persistable.getClass().getName(), e.getClass().getName() }, getLocale(), e);
    }

    if ((components != null) && (components.length > 0)) {
      for (int i = 0; i < components.length; i++) {
        Persistable childPersistable = components[i].getPersistable();
        // The child's object type comes from getPersistableAttributes(null), a fresh call
        // independent of any agent. If no handler is registered for that type, this handler saves
        // the child.
        StateHandler handler = registry.lookup(childPersistable.getPersistableAttributes(null).getObjectType());
        if (handler == null) {
          handler = this;
        }
        StateAgent childAgent = null;
        // StateHandler2 handlers also receive the environment; plain StateHandler handlers use the
        // five-argument form. Children always pass topLevel false, so the shared agent cache
        // survives until the outermost call ends.
        if ((handler instanceof StateHandler2)) {
          childAgent = ((StateHandler2)handler).createStateAgentForPersistable(registry, 
            childPersistable, manager, null, false, environment);
        }
        else {
          childAgent = handler.createStateAgentForPersistable(registry, 
            childPersistable, manager, 
            null, false);
        }

        // Each aggregate links parent and child agents and keeps the component's sequence info,
        // which loadAggregates hands back in the same position.
        StateAggregate aggregate = new StateAggregateImpl();
        aggregate.setParent(agent);
        aggregate.setChild(childAgent);
        aggregate.setAggregateInfo(components[i].getSequenceInfo());
        ((StateAgentImpl)agent).addAggregate(aggregate);
      }
    }
  }

  protected void loadXML(Persistable persistable, StateAgent agent)
    throws Exception
  {
    if (agent.getXMLStream() != null)
    {
      this.m_eh.trace("loading XML for: " + persistable.getClass().getName(), getClass().getName(), "loadXML");

      // Starts at 1 and becomes 0 only when setXMLAsString returns false. That case throws 14067
      // with no cause, as distinct from an exception thrown by the call itself.
      int loaded = 1;
      try {
        loaded = persistable.setXMLAsString(agent.getXMLStream()) ? 1 : 0;
      } catch (Exception e) {
        throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), 
          "14067", new Object[] { "setXMLAsString", 
          persistable.getClass().getName(), e.getClass().getName() }, getLocale(), e);
      }

      if (loaded == 0)
        throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), 
          "14067", new Object[] { "setXMLAsString", 
          persistable.getClass().getName(), null }, getLocale(), null);
    }
    else {
      this.m_eh.trace("Warning: XML string is empty", getClass().getName(), "loadXML");
    }
  }

  protected void loadAggregates(Persistable persistable, StateAgent agent, HandlerRegistry registry, StateObjectManager manager, ObjectFactory factory, Object environment)
    throws Exception
  {
    this.m_eh.trace("loading aggregate for: " + persistable.getClass().getName(), getClass().getName(), "loadAggregates");

    // getAggregates() is dereferenced directly, so it must return an array, possibly empty. With
    // an empty array the persistable still receives an empty component list.
    StateAggregate[] aggregates = agent.getAggregates();
    AggregateInfo[] infos = new AggregateInfo[aggregates.length];
    for (int i = 0; i < aggregates.length; i++) {
      StateAgent childAgent = aggregates[i].getChild();
      int sequenceInfo = aggregates[i].getAggregateInfo();
      StateHandler handler = registry.lookup(childAgent.getPersistableAttributes().getObjectType());
      if (handler == null) {
        handler = this;
      }
      // Children rebuilt here are always flagged as non-client requests. The null-persistable
      // branch of recreatePersistableFromStateAgent instead copies the parent's flag.
      childAgent.setClientRequest(false);
      Persistable childPersistable = handler.recreatePersistableFromStateAgent(
        registry, childAgent, manager, factory, environment, false);

      infos[i] = new AggregateInfo(childPersistable, sequenceInfo);
    }

    this.m_eh.trace("setting the aggregates for: " + persistable.getClass().getName(), getClass().getName(), "loadAggregates");

    try {
      persistable.setPersistableComponents(infos);
    } catch (Exception e) {
      throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), 
        "14067", new Object[] { "setPersistableComponents", 
        persistable.getClass().getName(), e.getClass().getName() }, getLocale(), e);
    }
  }

  /**
   * Delegates with a null environment, which Persistable2 objects then receive through
   * setPersistableEnvironment.
   */
  public StateAgent createStateAgentForPersistable(HandlerRegistry registry, Persistable persistable, StateObjectManager manager, Object existingAgent, boolean topLevel)
    throws Exception
  {
    return createStateAgentForPersistable(registry, persistable, manager, existingAgent, topLevel, null);
  }
  public StateAgent createStateAgentForPersistable(HandlerRegistry registry, Persistable persistable, StateObjectManager manager, Object existingAgent, boolean topLevel, Hashtable environment) throws Exception {
    // With no existing agent, a fresh or cached agent is used. With an existing agent, the
    // persistable's XML is merged into the XML the agent already holds.
    StateAgent agent = (StateAgent)existingAgent;
    if (agent == null) {
      agent = (StateAgent)this.m_agents.get(persistable);
      if (agent == null) {
        StateAgent newAgent = new StateAgentImpl();
        this.m_agents.put(persistable, newAgent);
        if ((persistable instanceof Persistable2))
          ((Persistable2)persistable).setPersistableEnvironment(environment);
        try {
        saveAttributes(persistable, newAgent);
        // isNamedObject is checked only after saveAttributes has filled the agent. A named object
        // nested below the top level keeps only its attributes and aggregates, not its XML.
        if ((!newAgent.isNamedObject()) || (topLevel)) {
          saveXML(persistable, newAgent, manager);
        }
        else this.m_eh.trace("Named object detected: " + persistable
            .getClass().getName(), getClass().getName(), "createStateAgentForPersistable");
        saveAggregates(persistable, newAgent, registry, manager, environment);
        } finally {
        // Nested calls pass false, so the cache lives for the whole tree and is cleared only once
        // the top-level call ends.
        if (topLevel) {
          this.m_agents.clear();
        }
        }
        return newAgent;
      }return agent;
    }
    // If this persistable already has an agent in the cache, that agent is returned and the
    // caller's existingAgent is ignored.
    agent = (StateAgent)this.m_agents.get(persistable);
    if (agent == null) {
      this.m_agents.put(persistable, existingAgent);
      if ((persistable instanceof Persistable2))
        ((Persistable2)persistable).setPersistableEnvironment(environment);
      try {
      // combine the XML already held by the agent with the persistable's own XML
      String mergedXml = merge(((StateAgentImpl)existingAgent).getXMLStream(), persistable.getXMLAsString());
      ((StateAgentImpl)existingAgent).setStateObject(mergedXml);
      ((StateAgent)existingAgent).setXMLStream(mergedXml);
      // Attributes and aggregates are saved after the merged XML has been stored, onto the
      // caller's agent rather than a new one.
      saveAttributes(persistable, (StateAgent)existingAgent);
      saveAggregates(persistable, (StateAgent)existingAgent, registry, manager, environment);
      } finally {
      if (topLevel) {
        this.m_agents.clear();
      }
      }
      return (StateAgent)existingAgent;
    }
    return agent;
  }

  public Persistable recreatePersistableFromStateAgent(HandlerRegistry registry, StateAgent agent, StateObjectManager manager, ObjectFactory factory, Object environment, boolean topLevel)
    throws Exception
  {
    // A cache hit returns the already rebuilt object without calling the factory again, so shared
    // child agents yield one shared persistable.
    Persistable cached = (Persistable)this.m_persistables.get(agent);
    if (cached != null) {
      return cached;
    }
    long start = System.currentTimeMillis();
    // environment is cast to Hashtable here, so it must be a Hashtable or null.
    Persistable persistable = factory.getObjectInstance(agent, (Hashtable)environment);

    // The agent records the factory's result even when it is null.
    agent.setPersistable(persistable);

    if (persistable != null) {
      this.m_eh.trace("object materialization of type = " + 
        agent.getPersistableAttributes().getObjectType() + " takes " + (
        System.currentTimeMillis() - start) + "ms ", getClass().getName(), "lookup");

      this.m_persistables.put(agent, persistable);

      if ((persistable instanceof Referenceable)) {
        Referenceable referenceable = (Referenceable)persistable;

        Reference reference = referenceable.getReference();

        // A Referenceable without a reference is allowed unless it insists on resolving at load
        // time; in that case 14065 is thrown.
        if ((reference == null) && (referenceable.mustResolveOnLoad())) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), 
            "14065", null, 
            getLocale(), null);
        }
        agent.setReference(reference);
      }
      else if ((persistable instanceof ComponentObject))
      {
        // A ComponentObject is recorded as its own reference.
        agent.setReference(persistable);
      }

      // Order is XML, then attributes, then child components, so attributes set by the agent are
      // applied over whatever the XML set.
      loadXML(persistable, agent);

      loadAttributes(persistable, agent);

      loadAggregates(persistable, agent, registry, manager, factory, environment);

      if (topLevel) {
        this.m_persistables.clear();
      }
      return persistable;
    }

    // When the factory returns null, no object is built, but every child agent is still recreated
    // and cached, inheriting this agent's client-request flag. The method then returns null.
    StateAggregate[] aggregates = agent.getAggregates();

    for (int i = 0; i < aggregates.length; i++) {
      StateAgent childAgent = aggregates[i].getChild();
      childAgent.setClientRequest(agent.isClientRequest());
      recreatePersistableFromStateAgent(registry, childAgent, manager, 
        factory, environment, false);
    }
    if (topLevel) {
      this.m_persistables.clear();
    }
    return null;
  }

  /**
   * If either side is null, the other is returned unchanged, and two nulls give null. Otherwise
   * both are wrapped, so merge("<a/>", "<b/>") yields the XML declaration followed by
   * <mergedXML><clientXML><a/></clientXML><serverXML><b/></serverXML></mergedXML>.
   */
  protected static String merge(String clientXML, String serverXML)
  {
    if (clientXML == null)
      return serverXML;
    if (serverXML == null) {
      return clientXML;
    }

    StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\"?><mergedXML>");
    try {
      buffer.append("<clientXML>");
      buffer.append(clientXML);
      buffer.append("</clientXML>");
      buffer.append("<serverXML>");
      buffer.append(serverXML);
      buffer.append("</serverXML>");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    buffer.append("</mergedXML>");

    return buffer.toString();
  }

  protected static Object[] split(Object object)
  {
    // Returns a two-element array holding the same object in both slots.
    Object[] parts = { object, object };

    return parts;
  }
}
