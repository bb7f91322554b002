package oracle.dss.persistence.persistencemanager.client;

import java.util.Hashtable;
import java.util.Locale;

import javax.naming.directory.Attributes;

import oracle.dss.appmodule.client.JboContainer;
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

/**
 *
 * The class used to save/restore Persistable objects to/from XML streams and Java objects.
 */
public class DefaultStateHandler implements StateHandler2 {
    /**
     * The locale.
     */
    private Locale m_locale;

    /**
     * The error handler.
     */
    private ErrorHandler m_eh;

    /**
     * Agents - key is the Persistable, value is a StateAgent.
     */
    private Hashtable m_agents;

    /**
     * Persistables - key is the StateAgent, value is the Persistable.
     */
    private Hashtable m_persistables;

    /**
     * Constructs a DefaultStateHandler.
     *
     * @param eh The error handler.
     */
    public DefaultStateHandler(ErrorHandler eh) {
        m_eh = eh;
        // Both caches map shared objects in an aggregate graph to a single agent or Persistable
        // during one top-level save or load. They are cleared when that top-level call finishes.
        m_agents = new Hashtable(10);
        m_persistables = new Hashtable(10);
    }

    /**
     * Sets the error handler.
     *
     * @param eh The error handler.
     */
    void setErrorHandler(ErrorHandler eh) {
        if (eh != null) {
            m_eh = eh;
        }
    }

    /**
     * Locale setter.
     * @param locale the locale.
     */
    public void setLocale(Locale locale) {
      m_locale = locale;
    }

    /**
     * @return the locale.
     */
    public Locale getLocale() {
      if (m_locale == null) {
        return Locale.getDefault();
      }
      return m_locale;
    }

    /**
     * Save the XML string.
     */
    protected void saveXML(Persistable po, StateAgent parent, StateObjectManager manager) throws Exception {
        String xmlString = null;

        try {
            // Save-side failures are wrapped with message key 14066, load-side failures with
            // 14067.
            xmlString = po.getXMLAsString();
        }
        catch (Exception ex) {
            throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14066", new Object[] {"getXMLAsString", po.getClass().getName(), ex.getClass().getName()}, getLocale(), ex);
        }

        // A null XML string is only traced. The agent then carries no XML stream, and loadXML
        // later skips it.
        if (xmlString == null) {
            m_eh.trace("Warning: XML string is empty", getClass().getName(), "saveXML");
        }
        else {
            // Also forces the XML string into the StateAgentImpl object as its state object.
            ((StateAgentImpl)parent).setStateObject(xmlString);
            parent.setXMLStream(xmlString);
        }
    }

    /**
     * Loads the XML string.
     */
    protected void loadXML(Persistable po, StateAgent parent, StateObjectManager manager) throws Exception {
        if (parent.getXMLStream() == null) {
            m_eh.trace("Warning: XML string is empty", getClass().getName(), "loadXML");
        }
        else {
            m_eh.trace("Loading XML for: " + po.getClass().getName(), getClass().getName(), "loadXML");
            boolean xmlset = false;
            try {
                xmlset = po.setXMLAsString(parent.getXMLStream());
            }
            catch (Exception ex) {
                throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14067", new Object[] {"setXMLAsString", po.getClass().getName(), ex.getClass().getName()}, getLocale(), ex);
            }
            // A false return is treated as a failure even without an exception, so the cause
            // argument is null.
            if (xmlset == false) {
                throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14067", new Object[] {"setXMLAsString", po.getClass().getName(), null}, getLocale(), null);
            }
        }
    }

    /**
     * Save the persistable attributes.
     */
    protected void saveAttributes(Persistable po, StateAgent parent, Attributes attributes) throws Exception {
        PersistableAttributes pattrs = null;
        // With no attributes, null is passed to getPersistableAttributes.
        if (attributes != null) {
            pattrs = StateAgentImpl.attributesToPersistableAttributes(attributes);
        }
        PersistableAttributes reqAttrs = null;
        try {
            reqAttrs = po.getPersistableAttributes(pattrs);
            parent.setPersistableAttributes(reqAttrs);
        }
        catch (Exception ex) {
            throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14066", new Object[] {"getPersistableAttributes", po.getClass().getName(), ex.getClass().getName()}, getLocale(), ex);
        }
    }

    /**
     * Set persistable attributes "on" the persistable.
     */
    protected void loadAttributes(Persistable po, StateAgent parent) throws Exception {
        PersistableAttributes reqAttrs = parent.getPersistableAttributes();
        // An agent without attributes leaves the Persistable's attributes untouched.
        if (reqAttrs != null) {
            try {
                po.setPersistableAttributes(reqAttrs);
            }
            catch (Exception ex) {
                throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14067", new Object[] {"setPersistableAttributes", po.getClass().getName(), ex.getClass().getName()}, getLocale(), ex);
            }
        }
    }

    /**
     * Saves aggregate StateAgents as children of the specified parent StateAgent.
     *
     * @param po The parent Persistable.
     * @param parent The parent StateAgent.
     * @param registry The registry.
     * @param objMgr The StateObjectManager.
     * @param environment The environment hashtable.
     */
    public void saveAggregates(Persistable po, StateAgent parent, HandlerRegistry registry,
                               StateObjectManager objMgr, Hashtable environment) throws Exception {

        // JboContainer is tested first. An object that is both a JboContainer and Referenceable
        // stores only the component object, with no resolver.
        if (po instanceof JboContainer) {
            Object componentObject = ((JboContainer)po).getComponentObject();
            parent.setReference(componentObject);
        }
        else if (po instanceof Referenceable) {
            // Store the reference and its resolver, unwrapping a JboContainer resolver to its component object.
            Referenceable refable = ((Referenceable)po);
            Object o = refable.getReference();
            parent.setReference(o);
            Object resolver = refable.getReferenceResolver();
            if (resolver instanceof JboContainer) {
                parent.setReferenceResolver(((JboContainer)resolver).getComponentObject());
            }
            else {
                parent.setReferenceResolver(resolver);
            }
        }
        AggregateInfo[] ainfo = null;
        try {
            ainfo = po.getPersistableComponents();
        }
        catch (Exception ex) {
            throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14066", new Object[] {"getPersistableComponents", po.getClass().getName(), ex.getClass().getName()}, getLocale(), ex);
        }

        if (ainfo != null && ainfo.length > 0) {
            for (int i=0; i<ainfo.length; i++) {
                Persistable component = ainfo[i].getPersistable();

                // Lookup the handler to process the nested object
                StateHandler handler = registry.lookup(parent.getPersistableAttributes().getObjectType());

                // No handler means that we are using the local handler
                if (handler == null) {
                    handler = this;
                }
                StateAgent childAgent = null;
                // Only a StateHandler2 receives the environment. A plain StateHandler is called
                // without it.
                if (handler instanceof StateHandler2) {
                    // The child is created with topLvl false, so the shared agent cache is not
                    // cleared partway through the recursion. A null ctx means the child's
                    // attributes are built from null.
                    childAgent = ((StateHandler2)handler).createStateAgentForPersistable(registry, component, objMgr, null, false, environment);
                }
                else {
                    childAgent = handler.createStateAgentForPersistable(registry, component, objMgr, null, false);
                }
                StateAggregate agg = new StateAggregateImpl();
                agg.setParent(parent);
                agg.setChild(childAgent);
                // The sequence info is saved so that loadAggregates can rebuild each AggregateInfo
                // with the same number.
                agg.setAggregateInfo(ainfo[i].getSequenceInfo());
                ((StateAgentImpl)parent).addAggregate(agg);
            }
        }
    }

    /**
     * Loads aggregate Persistables as children of the specified parent StateAgent.
     */
    public void loadAggregates(Persistable po, StateAgent parent, HandlerRegistry registry,
        StateObjectManager objMgr, ObjectFactory of, Object environment) throws Exception {
        m_eh.trace("loading aggregate for: " + po.getClass().getName(), getClass().getName(), "loadAggregate");
        // Get the aggregates
        StateAggregate[] aggs = parent.getAggregates();
        // getAggregates must not return null. An empty array results in an empty component array
        // passed to setPersistableComponents.
        AggregateInfo[] ainfo = new AggregateInfo[aggs.length];
        StateAgent child = null;
        Persistable childP = null;
        int seqNum = -1;

        // Put it all in a AggregateInfo array
        for (int i=0; i<aggs.length; i++) {
            child = aggs[i].getChild();
            seqNum = aggs[i].getAggregateInfo();
            // Children are rebuilt with topLvl false, so a child agent shared by several parents
            // resolves to one cached Persistable.
            childP = recreatePersistableFromStateAgent(registry, child, objMgr, of, environment, false);
            ainfo[i] = new AggregateInfo(childP, seqNum);
        }
        m_eh.trace("setting aggregate for: " + po.getClass().getName(), getClass().getName(), "loadAggregate");
        try {
            po.setPersistableComponents(ainfo);
        }
        catch (Exception ex) {
            throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14067", new Object[] {"setPersistableComponents", po.getClass().getName(), ex.getClass().getName()}, getLocale(), ex);
        }
    }

    /**
     *
     * Creates a StateAgent from a Persistable.
     *
     * @param registry The registry.
     * @param po The Persistable.
     * @param manager The StateObject manager.
     * @param ctx The context.
     * @param topLvl true if top level.
     * @return A new StateAgent from the Persistable.
     */
    public StateAgent createStateAgentForPersistable(HandlerRegistry registry, Persistable po, StateObjectManager manager, Object ctx, boolean topLvl) throws Exception {
        return createStateAgentForPersistable(registry, po, manager, ctx, topLvl, null);
    }

    /**
     *
     * Creates a StateAgent from a Persistable.
     *
     * @param registry The registry.
     * @param po The Persistable.
     * @param manager The StateObject manager.
     * @param ctx The context.
     * @param topLvl true if top level.
     * @param environment The environment Hashtable.
     * @return A new StateAgent from the Persistable.
     */
    public StateAgent createStateAgentForPersistable(HandlerRegistry registry, Persistable po, StateObjectManager manager, Object ctx, boolean topLvl, Hashtable environment) throws Exception {
        // Do we already have a StateAgent for this Persistable?
        StateAgent agent = null;
        // Lookup uses the Persistable's equals and hashCode. A hit returns the cached agent
        // without saving state again.
        agent = (StateAgent)m_agents.get(po);
        if (agent == null) {
            // No, we don't so we need to create and initialize a new one
            agent = new StateAgentImpl();
            m_eh.trace("Created a new StateAgent = " + agent, getClass().getName(), "createStateAgentForPersistable");
            // The agent is cached before attributes and aggregates are saved. A cycle back to this
            // Persistable then receives this partly built agent instead of recursing without end.
            m_agents.put(po, agent);
            try {
            if (po instanceof Persistable2) {
                ((Persistable2)po).setPersistableEnvironment(environment);
            }
            saveAttributes(po, agent, (Attributes)ctx);
            // XML is written for unnamed objects and for the top-level object. A named nested
            // object keeps only its attributes and aggregates.
            if (!agent.isNamedObject() || topLvl) {
                saveXML(po, agent, manager);
            }

            // Check aggregates
            saveAggregates(po, agent, registry, manager, environment);
            }
            finally {
            // The cache lives for one whole top-level save. Nested calls never clear it.
            if (topLvl) {
                m_agents.clear();
            }
            }
        }
        else {
            m_eh.trace("Returning an existing StateAgent = " + agent, getClass().getName(), "createStateAgentForPersistable");
        }
        return agent;
    }

    /**
     *
     * Recreates a Persistable from a StateAgent.
     *
     * @param registry The registry.
     * @param agent The StateAgent.
     * @param manager The StateObject manager.
     * @param of The ObjectFactory.
     * @param environment The environment Hashtable.
     * @param topLvl true if top level.
     * @return A new Persistable from the StateAgent.
     */
    public Persistable recreatePersistableFromStateAgent(HandlerRegistry registry, StateAgent agent, StateObjectManager manager, ObjectFactory of, Object environment, boolean topLvl) throws Exception {
        Persistable po = null;

        // Check the cache of constructed nodes
        if (topLvl) {
            // Use the Persistable already held by the agent, if any.
            if (agent.getPersistable() != null) {
                po = agent.getPersistable();
                agent.setPersistable(null);
            }
        }
        else {
            // For nested objects, a cache hit returns at once without loading state again.
            po = (Persistable)m_persistables.get(agent);
            if (po != null) {
                m_eh.trace("Returning an existing object: " + po, getClass().getName(), "recreatePersistableFromStateAgent");
                return po;
            }
        }
        if (po == null) {
            // No, we don't, so get the instance of the object
            long startStampInMilSeconds = System.currentTimeMillis();
            // The factory may return null. In that case nothing is loaded and null is returned.
            po = of.getObjectInstance(agent, (Hashtable)environment);
            m_eh.trace("object materialization of type = " + agent.getPersistableAttributes().getObjectType() +
                " takes " +(System.currentTimeMillis()-startStampInMilSeconds)+ "ms ", getClass().getName(), "lookup");
        }
        if (po != null) {
            // The Persistable is cached before loading its aggregates, so cyclic references
            // resolve to this same object.
            m_persistables.put(agent, po);
            if (topLvl) {
                // Only the top-level object is initialized here, whether it came from the agent or
                // from the factory.
                po.initialize((Hashtable)environment);
            }
            if (po instanceof Referenceable) {
                // The agent's reference must be a Reference or null, otherwise the cast fails.
                Reference ref = (Reference)agent.getReference();
                ((Referenceable)po).setReference(ref);
            }
            // Load order is XML, then persistable attributes, then aggregate components.
            loadXML(po, agent, manager);
            loadAttributes(po, agent);
            loadAggregates(po, agent, registry, manager, of, environment);
        }
        // The cache is cleared after every top-level call, including one that produced no
        // Persistable.
        if (topLvl) {
            m_persistables.clear();
        }
        return po;
    }
}
