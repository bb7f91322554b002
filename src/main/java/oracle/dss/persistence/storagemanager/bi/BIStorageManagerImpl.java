/*
 * Presents a folder tree kept in a backend repository as a naming context, where each instance
 * stands for one folder identified by a BIStorageManagerID and forwards bind, lookup, list,
 * search, attribute, ACL and association calls to one Adapter that init creates on the root. Most
 * public operations first check that the adapter and folder ID are set and validate the name. They
 * then resolve the parent folder through lookupHelper, which asks the adapter to resolve the path,
 * and call the adapter with that folder's ID. Results are then tagged with class names, object
 * loaders and a computed obj_fullpath_name. Derived folders come either from the parent-taking
 * constructors, which clone the environment and register in the parent's m_folders cache, or from
 * initializeWith, which shares the source's adapter and environment table. init must run on the
 * root before anything else, and close on the root closes the adapter that all of its derived
 * folders share.
 */
package oracle.dss.persistence.storagemanager.bi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.BICircularReferenceException;
import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BIInvalidNameException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BINotContextException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.BIUtilities;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.SearchableAttribute;
import oracle.dss.persistence.persistencemanager.common.PersistenceAssociationImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceBindingImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameClassPairImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.security.common.UserImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.persistence.storagemanager.bi.mapping.JdbcAdapter;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * This class is the default implementation of the StorageManager interface.
 * It will connect to the backend repository and manage the objects stored there.
 */
public class BIStorageManagerImpl
  implements StorageManager
{
  /**
   * Environment table holding the error handler and locale helper under the keys read through
   * PSRUtilities; getBundle, setLocale, getLocale and addErrorHandler create an empty table on
   * demand when it is still null.
   */
  protected Hashtable                                m_env;
  /**
   * Adapter that does the repository work; init creates one and the same object is handed to every
   * folder derived from that root, and close on any instance nulls this reference so later calls
   * on that instance fail constraintCheck.
   */
  private   Adapter                                  m_adapter;

  /**
   * Cache of child folder instances keyed by folder name, filled by the parent-taking constructor
   * and emptied recursively by clearFolderCache.
   */
  private Hashtable                                  m_folders = new Hashtable();
  /**
   * Identifier of the folder this instance stands for; adapter calls start from it or from the ID
   * of a folder resolved from it.
   */
  private BIStorageManagerID                         m_folderID;

  /**
   * Enclosing folder, set only by the parent-taking constructors; getAttributes and
   * modifyAttributes use it to address this folder by name when they are given an empty name.
   */
  private BIStorageManagerImpl                       m_parent;
  /**
   * Instance on which init ran; init sets it to this, every derived folder copies it, and getRoot
   * returns it.
   */
  private BIStorageManagerImpl                       m_root;
  /**
   * Folder that produced this one through initializeWith (lookupHelper or getObject);
   * getAttributes uses it with the full path when an empty name is given and m_parent is unset.
   */
  private BIStorageManagerImpl                       m_source;

  /**
   * Maps each storable attribute ID to the exact class its value must have; isValidAttribute
   * compares classes with equals, so a subclass value is rejected, and
   * filterInvalidReturningAttributes accepts any key found here.
   */
  protected static Hashtable s_validAttributeKeys = new Hashtable();
  /**
   * Attribute IDs that modifyAttributes refuses to replace; only the key set is consulted, the
   * class values are never read.
   */
  static Hashtable           s_readonlyAttributes = new Hashtable();

  static
  {
    // Every type is loaded with Class.forName, so if any named class, such as the
    // component-attributes type, cannot be found, the error becomes ExceptionInInitializerError
    // and the class fails to initialize.
    try
    {
      s_validAttributeKeys.put("object_name", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("description", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("keywords", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("application", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("database", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("application_subtype1", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("object_id", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("time_date_created", Class.forName("java.util.Date"));
      s_validAttributeKeys.put("time_date_modified", Class.forName("java.util.Date"));
      s_validAttributeKeys.put("created_by", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("modified_by", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("user_visible", Class.forName("java.lang.Boolean"));
      s_validAttributeKeys.put("obj_fullpath_name", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("title", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("object_type", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("version", Class.forName("java.lang.Integer"));
      s_validAttributeKeys.put("comp_subtype1", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("comp_subtype2", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("comp_subtype3", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("extensible_component_attributes", Class.forName("oracle.dss.util.persistence.ComponentAttributes"));
      s_validAttributeKeys.put("time_date_last_accessed", Class.forName("java.util.Date"));

      s_readonlyAttributes.put("object_name", Class.forName("java.lang.String"));
      s_readonlyAttributes.put("object_id", Class.forName("java.lang.String"));
      s_readonlyAttributes.put("user_visible", Class.forName("java.lang.Boolean"));
      s_readonlyAttributes.put("obj_fullpath_name", Class.forName("java.lang.String"));
      s_readonlyAttributes.put("object_type", Class.forName("java.lang.String"));
    }
    catch(ClassNotFoundException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Path of this folder from the root as a slash-separated compound name; it is empty for the root
   * and for the two-argument constructor, and it is prefixed to relative names by getAbsoluteName,
   * lookupHelper and the full-path merges.
   */
  private Name                                       m_fullPathName;
  /**
   * True only on the instance where init ran; close uses it to decide whether to close the
   * adapter, and modifyAttributes uses it to refuse changes to the root itself.
   */
  boolean                                            isRoot;
  /**
   * Class name of the resource bundle given to each LocaleHelper created here; the localized
   * messages fetched by key throughout the class come from it.
   */
  protected static String                            LOCALE_BUNDLE_CLASSNAME;

  static
  {
    LOCALE_BUNDLE_CLASSNAME = "oracle.dss.persistence.storagemanager.bi.resource.BIStorageManagerBundle";
  }

  /**
   * Creates an unconnected instance; init, or initializeWith when getNewStorageManager made it,
   * must run before any operation, since the operations first check that the adapter and folder ID
   * are set.
   */
  public BIStorageManagerImpl()
  {
  }

  /**
   * Builds a child folder that shares the parent's adapter and root but works on a shallow copy of
   * its environment, so top-level puts here do not reach the parent's table; the child registers
   * in the parent's cache under its folder name, replacing any earlier entry with that name, and
   * its path starts empty.
   */
  public BIStorageManagerImpl(BIStorageManagerImpl parent, BIStorageManagerID folderID)
  {
    m_adapter      = parent.m_adapter;
    m_env          = (Hashtable)parent.m_env.clone();
    m_parent       = parent;
    m_root         = parent.m_root;
    m_fullPathName = newCompoundName("");

    m_folderID = folderID;
    parent.m_folders.put(m_folderID.getName(),this);

    // The handler is read from the copied environment and set again through addErrorHandler, which
    // also forwards it to the shared adapter.
    ErrorHandler eh = (ErrorHandler)PSRUtilities.getFromGlobalEnv(m_env,"persistence_errorhandler");
    if (eh != null)
      setErrorHandler(eh);
  }

  /**
   * This method notifies the BIStorageManagerImpl of an object to postEvent messages to.
   *
   * This call is equivalent to {@link #addErrorHandler}.
   */
  public void setErrorHandler(ErrorHandler errorHandler)
  {
    addErrorHandler(errorHandler);
  }

  /**
   * Used by createSubcontext through getNewStorageManager; it does everything the two-argument
   * form does and then sets the full path, e.g. "reports/q1" for a folder created as "q1" under a
   * folder whose path is "reports".
   */
  public BIStorageManagerImpl(BIStorageManagerImpl parent, BIStorageManagerID folderID,
                              Name fullPathName)
  {
    this(parent,folderID);
    m_fullPathName = fullPathName;
  }

  /**
   * Factory for the adapter; init calls it once on the root, and a subclass can override it to
   * supply another Adapter.
   */
  protected Adapter createAdapter()
  {
    return new JdbcAdapter();
  }

  /**
   * Initializes the storage manager with the given environment.
   *
   * @param <code>Hashtable</code>, system environment
   * @return <code>none</code>
   */
  public void init(Hashtable env)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();

    // With a null environment the error-handler and locale setup is skipped and m_env ends up null
    // until a helper method creates an empty table.
    if (env != null)
    {
      ErrorHandler eh = (ErrorHandler)PSRUtilities.getFromGlobalEnv(env,"persistence_errorhandler");
      if (eh != null)
        setErrorHandler(eh);

      // A LocaleHelper already in the environment only contributes its locale, falling back to the
      // JVM default; it is replaced by a new helper bound to this class's bundle, so messages come
      // from LOCALE_BUNDLE_CLASSNAME in the caller's locale.
      LocaleHelper locHelper = (LocaleHelper)PSRUtilities.getFromGlobalEnv(env,"locale_helper");
      Locale loc = null;
      if (locHelper!=null)
        loc = locHelper.getLocale();
      else
        loc = Locale.getDefault();
      locHelper = new LocaleHelper(LOCALE_BUNDLE_CLASSNAME, loc);
      PSRUtilities.putInGlobalEnv(env,"locale_helper",locHelper);
    }

    // Until m_env is assigned below, getErrorHandler reads the table that addErrorHandler created
    // above or the previous m_env, not env itself.
    getErrorHandler().trace("[Initializing "+getClass().getName()+", env:"+env,getClass().getName(),"init");

    m_adapter = createAdapter();
    m_adapter.init(env);
    // Marks this instance as root and as its own m_root, so close on this instance closes the
    // adapter and derived folders inherit this root.
    isRoot = true;
    m_root = this;

    // The adapter supplies the ID of the repository's top folder; a null ID makes init fail, but
    // only after the adapter and environment have already been attached.
    m_folderID = m_adapter.getRoot();
    m_env = env;

    // The root's path is the empty compound name, so absolute names computed here equal the
    // relative ones.
    m_fullPathName = newCompoundName("");

    if (m_folderID == null)
    {
      throw new BINamingException(LocaleHelper.getResourceString("14586", getBundle()), null);
    }
    getErrorHandler().trace("[init]"+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(), "init");
  }

  /**
   * <Code>bind</Code> <p>
   * Binds an object to the Persistence with the specified attributes associated with it.
   * @param <code>CompoundName</code>, fully qualified name to bind the object under
   * @param <code>StateAgent</code>, state agent object to bind
   * @param <code>Attributes</code>, attributes to be associated with the object
   * @return <code>Attributes</code>, posted attributes
   * @exception named exceptions
   */
  private Attributes[] bindHelper(Name name, Object stateAgent, Attributes supplementalAttributes,
                                  boolean replace)
    throws NamingException
  {
    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter!=null, "14552");
    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");

    /* validate the name */
    validateName(name);

    /* invalid name - name.length of last component must not exceed 256 */
    String newObjectName = name.getSuffix(name.size()-1).toString();
    // getSuffix(size-1) yields a one-component Name whose string form is that component, e.g.
    // "sales" from "reports/q1/sales"; that same one-component name is reported as the remaining
    // name when it is too long.
    if(newObjectName.length() > 256)
    {
      NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14564", getBundle()), null);
      nameEx.setRemainingName(name.getSuffix(name.size()-1));
      throw nameEx;
    }

    /* object must be a stateAgentImpl */
    if(!(stateAgent instanceof StateAgent))
    {
      // This check runs before the attribute merge, so a rejected object leaves
      // supplementalAttributes untouched.
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14557", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }

    /* merge the attrs into the stateAgent, fill in the required fields and override */
    /* any other attributes that need to be overriden                                */
    mergeAttributesIntoStateAgent((StateAgent)stateAgent, supplementalAttributes);

    // uniqueTag starts at zero so the top agent skips the embedded-object checks in
    // verifyStateAgents; the returned count of agent visits, e.g. 3 for an agent with two child
    // aggregates, is passed to the adapter with the agent.
    int uniqueTag = 0;
    // The circular-reference check compares this absolute path, e.g. "reports/q1/sales" for folder
    // path "reports" and name "q1/sales", with each embedded agent's stored obj_fullpath_name.
    String fullPathName = getAbsoluteName(name).toString();
    uniqueTag = verifyStateAgents(fullPathName, (StateAgent)stateAgent, uniqueTag, new Hashtable());

    // set the object name from the bind point and mark the object visible
    Attributes stateAgentAttributes = ((StateAgent)stateAgent).getAttributes();
    // These puts come after verifyStateAgents and override any object_name or user_visible
    // supplied by the caller or merged in, so the stored name equals the last component of the
    // bind name.
    stateAgentAttributes.put("object_name",newObjectName);
    stateAgentAttributes.put("user_visible", new Boolean(true));
    ((StateAgent)stateAgent).setAttributes(stateAgentAttributes);

    BIStorageManagerImpl parentFolder = null;
    Attributes[] postedAttributes = null;

    try
    {
      // For rebind the adapter receives this folder's ID and the parent path as strings, e.g.
      // ["reports","q1"] for "reports/q1/sales"; for bind the parent folder is resolved here
      // first, so a missing parent is reported before the adapter is called.
      if(replace)
      {
        String[] names = nameAsStringArray(name.getPrefix(name.size()-1));
        postedAttributes = m_adapter.rebind(m_folderID, names, (StateAgent)stateAgent, uniqueTag);
      }
      else
      {
        // lookupHelper returns this instance for the empty prefix of a one-component name, so
        // binding "sales" stores it in this folder.
        parentFolder = (BIStorageManagerImpl)lookupHelper(name.getPrefix(name.size()-1));
        if(parentFolder != null)
        {
          postedAttributes = m_adapter.bind(parentFolder.m_folderID, (StateAgent)stateAgent, uniqueTag);
        }
        else
        {
          NamingException ne = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
          ne.setRemainingName(name.getSuffix(name.size()-1));
          if (name.size() > 1)
            ne.setResolvedName(name.getPrefix(name.size()-1));
          throw ne;
        }
      }
    }
    catch(BICircularReferenceException ce)
    {
      // A circular reference raised by the adapter is rethrown with the localized message and the
      // original as cause; other naming exceptions pass through unchanged.
      throw new BICircularReferenceException(LocaleHelper.getResourceString("14584", getBundle()), ce);
    }
    // Only the first element of the adapter's result gets obj_fullpath_name, built from this
    // folder's path plus name; a null or empty result becomes an exception instead of an index
    // error.
    if (postedAttributes == null || postedAttributes.length < 1)
      throw new BINamingException(LocaleHelper.getResourceString("14560", getBundle()));

    postedAttributes[0] = mergeFullPath(postedAttributes[0], ((Name)m_fullPathName.clone()).addAll(name));

    return postedAttributes;
  }

  /**
   * Runs bindHelper without replacement and traces the elapsed time with the agent-graph summary
   * from stateAgentStatistics; the cast in the trace is reached only after bindHelper has rejected
   * non-StateAgent objects.
   */
  public Attributes[] bind(Name name, Object stateAgent, Attributes supplementalAttributes)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    Attributes[] attrs = bindHelper(name, stateAgent, supplementalAttributes, false);
    getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms "+
                            stateAgentStatistics((StateAgent)stateAgent,new StringBuffer()).toString(),
                            getClass().getName(),"bind");
    return attrs;
  }

  /**
   * <Code>mergeAttributesIntoStateAgent</Code> <p>
   * Merges the data contained in the Attributes object into the state agent
   * @param <code>StateAgent</code>, the state agent object
   * @param <code>Attributes</code>, attributes object
   * @return <code>none</code>
   * @exception private
   */
  private void mergeAttributesIntoStateAgent(StateAgent stateAgent, Attributes attrs)
    throws BIInvalidAttributesException
  {
    /* if the ojb is null just ....*/
    if(stateAgent == null)
    {
        // A null agent is only logged; nothing is merged and no exception is raised.
        getErrorHandler().log(LocaleHelper.getResourceString("14562", getBundle()),
                              getClass().getName(),
                              "private void mergeAttributesIntoStateAgent(StateAgent agent, Attributes attrs)");
        return;
    }

    /* first filter out user supplied attrs */
    if(attrs != null && attrs.size() > 0)
    {
      // Filtering edits the caller's Attributes in place: unknown or mistyped plain attributes are
      // removed and object_label is renamed to object_name before the merge.
      attrs = filterInvalidAttributes(attrs, false);

      /* compare the user's attributes to to the components, override the ones */
      /* that are supplied in the attrs object                                 */
      Attributes stateAgentAttributes = stateAgent.getAttributes();
      // Each caller attribute replaces the agent's attribute with the same ID, so supplied values
      // win; when the agent has no attributes, the filtered caller object itself becomes its
      // attribute set.
      if (stateAgentAttributes!=null)
      {
        NamingEnumeration enumerate = attrs.getAll();
        while(enumerate.hasMoreElements())
        {
          stateAgentAttributes.put((Attribute)enumerate.nextElement());
        }
      }
      else
        stateAgentAttributes = attrs;

      /* now set the attributes in the state agent */
      stateAgent.setAttributes(stateAgentAttributes);

      // Application attributes among the caller's attributes are also handed to the agent
      // separately as its extensible application attributes.
      setExtensibleAttributes(stateAgent, attrs);
    }
  }

  /**
   * Collects every ApplicationAttribute in attrs into one ApplicationAttributes and sets it on the
   * agent, which receives null when there are none; any exception goes to the error handler
   * instead of propagating, so a bind continues without them.
   */
  void setExtensibleAttributes(StateAgent stateAgent, Attributes attrs)
  {
    if(stateAgent == null || attrs == null)
    {
      return;
    }
    try
    {
      /* get all ApplicationAttributes from this Attributes object */
      ApplicationAttributes appAttrs = null;
      NamingEnumeration enumerate = attrs.getAll();
      while(enumerate.hasMoreElements())
      {
        Object element = enumerate.next();
        if(element instanceof ApplicationAttribute)
        {
          if(appAttrs == null)
            appAttrs = new ApplicationAttributes();
          appAttrs.put((ApplicationAttribute)element);
        }
      }
      /* set the extensible application attributes on the stateagent */
      stateAgent.setExtensibleApplicationAttributes(appAttrs);
    }
    catch (Exception e)
    {
      getErrorHandler().error(e,getClass().getName(), "setExtensibleAttributes");
    }
  }

  /**
   * <Code>getFullPath</Code> <p>
   * Returns the fully qualified folder name
   *
   * @return <code>Name</code>, fully qualified folder name
   */
  public Name getFullPath() throws NamingException
  {
    // Returns the stored Name itself rather than a copy, which is why the methods here clone
    // m_fullPathName before calling addAll on it.
    return m_fullPathName;
  }

  /**
   * Recursively validates the state agent and its aggregates and returns
   * the running count of the state agents visited.
   * @param stateAgent, the state agent to validate
   * @param uniqueTag, the number of state agents visited so far
   */
  private int verifyStateAgents(String fullPathName, StateAgent stateAgent, int uniqueTag, Hashtable children)
    throws NamingException
  {
    // children holds the agents on the current recursion path; meeting a child already in it means
    // a loop and raises a circular-reference error, while removal on return lets the same child
    // appear under two separate branches.
    children.put(stateAgent,stateAgent);
    Attributes attrs = stateAgent.getAttributes();

    // Skipped for the top agent, whose tag is 0; an embedded visible agent must already carry an
    // object_id, and its stored obj_fullpath_name must differ from the bind path, so an object
    // cannot embed the object stored at the path it is being bound to.
    if ( uniqueTag!=0 &&
         attrs.get("user_visible")!=null && (Boolean)attrs.get("user_visible").get() )
    {
      if (attrs.get("object_id")!=null && attrs.get("object_id").get()!=null)
      {
        String soboi = attrs.get("obj_fullpath_name")!=null?(String)attrs.get("obj_fullpath_name").get():null;
        if (fullPathName.equals(soboi))
          throw new BICircularReferenceException(LocaleHelper.getResourceString("14584", getBundle()), null);
      }
      else
        throw new BIInvalidAttributesException(LocaleHelper.getResourceString("14558", getBundle()), null);
    }

    // After the increment the count includes this agent; a top agent with children B and C returns
    // 3, since B enters with 1 and returns 2, then C enters with 2 and returns 3.
    uniqueTag ++;

    /* check that the user supplied attributes are valid */
    /* never mind if you don't have any attributes.      */
    attrs = filterInvalidAttributes(attrs, false);

    /* now check that the uniqueTag will be valid, assuming else is valid */
    if(attrs.get("object_type") == null || attrs.get("object_type").get() == null)
    {
      // Every agent in the graph, top or embedded, needs a non-null object_type after filtering,
      // which also means a String value, since filtering drops a mistyped one.
      throw new BIInvalidAttributesException(LocaleHelper.getResourceString("14559", getBundle()), null);
    }

    StateAggregate[] agArray = stateAgent.getAggregates();
    // An agent without aggregates is a leaf: it leaves the path table and its count is returned at
    // once.
    if(agArray == null)
    {
      children.remove(stateAgent);
      return uniqueTag;
    }

    /* loop through the "aggregates" recursively */
    for(int i = 0, n = agArray.length; i < n; i++)
    {
      // Null aggregates, or aggregates without a child, are logged with their index and skipped
      // instead of failing the bind.
      if (agArray[i]!=null && agArray[i].getChild()!=null)
      {
        if (children.containsKey(agArray[i].getChild()))
          throw new BICircularReferenceException(LocaleHelper.getResourceString("14584", getBundle()), null);
        uniqueTag = verifyStateAgents(fullPathName, agArray[i].getChild(), uniqueTag, children);
      }
      else
      {
        getErrorHandler().log(LocaleHelper.getResourceString("14583", new Object[]{""+i}, getBundle()),
                              getClass().getName(),
                              "private int verifyStateAgents(StateAgent agent, int count) throws NamingException");
      }
    }
    children.remove(stateAgent);
    return uniqueTag;
  }

  /**
   * Filter out any invalid atributes
   */
  private Attributes filterInvalidAttributes(Attributes attrs, boolean isSearch)
    throws BIInvalidAttributesException
  {
    // Null or empty input comes back unchanged, so callers may pass null supplemental or search
    // attributes.
    if(attrs == null || attrs.size() == 0)
    {
      return attrs;
    }

    try
    {
      // The loop runs size times over the ID enumeration taken before any removal or rename.
      int size = attrs.size();
      NamingEnumeration enumerate = attrs.getIDs();
      /* filter invalid attrs */
      for(int ii = 0; ii < size; ++ii)
      {
        String keyString = (String)enumerate.nextElement();
        // ApplicationAttribute values pass untouched; the rules below apply only to plain
        // attributes.
        if(!(attrs.get(keyString) instanceof ApplicationAttribute))
        {
          // In search mode a SearchableAttribute is kept only if it names a scope; a null or empty
          // scope aborts with BIInvalidAttributesException, which the catch below rethrows instead
          // of logging.
          if(isSearch && (attrs.get(keyString) instanceof SearchableAttribute))
          {
            String scopeStr = ((SearchableAttribute)attrs.get(keyString)).getScope();
            if(scopeStr == null || scopeStr.equals(""))
            {
              throw new BIInvalidAttributesException(LocaleHelper.getResourceString("14588", getBundle()), null);
            }
          }
          else if(keyString.equals("object_label"))
          {
            // object_label acts as an alias: its value moves to object_name, e.g. label "Sales"
            // becomes object_name "Sales", and this branch does not validate that value.
            Object label = attrs.get(keyString).get();
            attrs.remove(keyString);
            attrs.put("object_name", label);
          }
          else if(!isValidAttribute(attrs.get(keyString)))
           attrs.remove(keyString);
        }
      }
    }
    catch(BIInvalidAttributesException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      // Any other failure is reported to the error handler and the partly filtered attributes are
      // returned.
      getErrorHandler().error(e,getClass().getName(), "filterInvalidAttributes");
    }
    return attrs;
 }


  private boolean isValidAttribute(Attribute attr) throws NamingException
  {
    // Three checks in order, each logged on failure: the ID must be a registered key, the value
    // must be non-null, and value.getClass() must equal the registered class, so for
    // time_date_created a java.util.Date passes while a java.sql.Timestamp, a Date subclass,
    // fails.
    String keyString = attr.getID();
    Object value;

    if(!s_validAttributeKeys.containsKey(keyString))
    {
    getErrorHandler().log(LocaleHelper.getResourceString("14563", new Object[] {keyString}, getBundle()),
                          getClass().getName(),
                          "private static int verifyStateAgents(StateAgent agent, int count) throws NamingException");
    getErrorHandler().trace("VALID ATTRIBUTE DUMP:"+s_validAttributeKeys,
                          getClass().getName(),
                          "private static int verifyStateAgents(StateAgent agent, int count) throws NamingException");
      return false;
    }

    if((value = attr.get()) == null)
    {
      getErrorHandler().log(LocaleHelper.getResourceString("14565", new Object[] {keyString}, getBundle()),
                            getClass().getName(),
                            "private static int verifyStateAgents(StateAgent agent, int count) throws NamingException");
      return false;
    }

    if(!s_validAttributeKeys.get(keyString).equals(value.getClass()))
    {
      getErrorHandler().log(LocaleHelper.getResourceString("14566", new Object[] {keyString, value.getClass().getName(), ((Class)s_validAttributeKeys.get(keyString)).getName()}, getBundle()),
                            getClass().getName(),
                            "private static int verifyStateAgents(StateAgent agent, int count) throws NamingException");
    getErrorHandler().trace("VALID ATTRIBUTE DUMP:"+s_validAttributeKeys,
                          getClass().getName(),
                          "private static int verifyStateAgents(StateAgent agent, int count) throws NamingException");
      return false;
    }
    return true;
  }

  /**
   * Filter out any invalid atributes
   */
  private String[] filterInvalidReturningAttributes(String[] attrs)
  {
    // Null or empty input comes back unchanged; null is not turned into an empty array.
    if(attrs == null || attrs.length == 0)
    {
      return attrs;
    }
    try
    {
      Vector filterRetAttrsVec = new Vector(attrs.length);

      /* filter invalid attrs */
      for(int i=0; i<attrs.length; i++)
      {
        // Besides the registered keys, privilege, is_shortcut and extensible_attributes are kept;
        // any other name not handled below is logged and dropped.
        if (s_validAttributeKeys.get(attrs[i]) != null)
          filterRetAttrsVec.addElement(attrs[i]);
        else if(attrs[i].equals(("privilege")))
          filterRetAttrsVec.addElement(attrs[i]);
        else if(attrs[i].equals(("is_shortcut")))
          filterRetAttrsVec.addElement(attrs[i]);
        else if(attrs[i].equals(("extensible_attributes")))
          filterRetAttrsVec.addElement(attrs[i]);
        else if(attrs[i].startsWith(("extensible_all_applications_attributes")) ||
                attrs[i].startsWith(("extensible_component_attributes")) ||
                attrs[i].startsWith(("extensible_this_application_attributes")))
        {
          // For the three extensible prefixes, a key with exactly one slash is kept:
          // "extensible_component_attributes/color" passes, "extensible_component_attributes/a/b"
          // is logged and dropped.
          int slashIndex = attrs[i].indexOf("/");
          if(slashIndex != -1)
          {
            String remain = attrs[i].substring(slashIndex+1);
            int slashIndex2 = remain.indexOf("/");
            if(slashIndex2 == -1)
            {
              filterRetAttrsVec.addElement(attrs[i]);
            }
            else
            {
              getErrorHandler().log("Attribute key contains two slashes",
                                    getClass().getName(),
                                    "filterInvalidReturingAttributes");
            }
          }
          else
          {
            // Without a slash only the exact prefix names pass; a longer name such as
            // "extensible_component_attributesX" is logged as invalid.
            if(!(attrs[i].equals("extensible_all_applications_attributes")) &&
                !(attrs[i].equals("extensible_component_attributes")) &&
                !(attrs[i].equals("extensible_this_application_attributes")))
            {
              getErrorHandler().log("Invalid key: "+attrs[i],
                                    getClass().getName(),
                                    "filterInvalidReturingAttributes");
            }
            else
              filterRetAttrsVec.addElement(attrs[i]);
          }
        }
        else
          getErrorHandler().log("Invalid key: "+attrs[i],
                                getClass().getName(),
                                "filterInvalidReturingAttributes");
      }
      // When every entry was dropped an empty array is returned, not null; an unexpected exception
      // also yields an empty array after being reported.
      if(filterRetAttrsVec.size() == 0)
        return new String[0];
      String[] returnAttributes = new String[filterRetAttrsVec.size()];
      filterRetAttrsVec.copyInto(returnAttributes);
      return returnAttributes;
    }
    catch(Exception e)
    {
      getErrorHandler().error(e, getClass().getName(), "filterInvalidAttributes");
    }
    return new String[0];
  }

  /**
   * <Code>rebind</Code> <p>
   * Overwrites an object in the persistent store with the user object and attributes passed
   * to the user object.
   * @param <code>CompoundName</code>, fully qualified name to bind the object under
   * @param <code>StateAgent</code>, state agent object to bind
   * @param <code>Attributes</code>, attributes to be associated with the object
   * @return <code>Attributes</code>, posted attributes
   * @exception named exceptions
   */
  public Attributes[] rebind(Name name, Object stateAgent, Attributes  supplementalAttributes)
    throws NamingException
  {
    // Same path as bind except bindHelper runs in replace mode, which sends the agent to the
    // adapter's rebind with the parent path instead of resolving the parent folder here.
    long startTime = System.currentTimeMillis();
    Attributes[] attrs = bindHelper(name, stateAgent, supplementalAttributes, true);
    getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms "+
                            stateAgentStatistics((StateAgent)stateAgent,new StringBuffer()).toString(),
                            getClass().getName(),"rebind");
    return attrs;
  }

  /**
   * <Code>lookup</Code> <p>
   * Looks up a given compound name returning the object with the attributes attached.
   * @param <code>CompoundName</code>, fully qualified name to bind the object under
   * @return <code>Object</code>, requested object
   * @exception named exceptions
   */

  private Object lookupHelper(Name name) throws NamingException
  {
    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");

    /* id cannot be null */
    constraintCheck(m_folderID!=null, "14553");

    /* validate the name */
    validateName2(name);

    // An empty name resolves to this instance, which callers rely on to treat the empty prefix of
    // a one-component name as the current folder.
    if (name.size()==0)
      return this;
    Object obj = null;
    // The holder receives the stored object when the path ends at a non-folder; otherwise the
    // returned ID identifies the folder, and null for both means nothing is bound there.
    StateAgentHolder holder = new StateAgentHolder();
    BIStorageManagerID folderID = m_adapter.resolvePath(m_folderID, nameAsStringArray(name),holder);
    if(holder.getStateAgent()!= null)
    {
      // The object's obj_fullpath_name becomes this folder's path plus the looked-up name, e.g.
      // "reports/q1/sales" for path "reports" and name "q1/sales"; cloning keeps m_fullPathName
      // unchanged.
      obj = holder.getStateAgent();
      ((StateAgent)obj).setAttributes(mergeFullPath(((StateAgent)obj).getAttributes(),((Name)m_fullPathName.clone()).addAll(name)));
    }
    else if(folderID == null)
    {
      NamingException nameEx = new BINameNotFoundException(LocaleHelper.getResourceString("14555", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    else
    {
      // A folder result is a new instance from getNewStorageManager and initializeWith, so it
      // shares this instance's adapter and environment table, has this instance as m_source, has
      // no m_parent and is not added to m_folders.
      BIStorageManagerImpl tempObj = (BIStorageManagerImpl)getNewStorageManager();
      tempObj.initializeWith(this,folderID,((Name)m_fullPathName.clone()).addAll(name));

      ErrorHandler eh = (ErrorHandler)PSRUtilities.getFromGlobalEnv(tempObj.m_env,"persistence_errorhandler");
      if (eh != null)
        tempObj.setErrorHandler(eh);

      obj = tempObj;
     }
    return obj;
  }

  /**
   * Converts each component to a string in order, e.g. "a/b/c" to ["a","b","c"]; an empty name
   * gives an empty array.
   */
  private String[] nameAsStringArray(Name name)
  {
    int size = name.size();
    String[] names = new String[size];
    for (int i=0; i<size; i++)
      names[i] = name.get(i);
    return names;
  }

  public Object lookup(Name name) throws NamingException
  {
    long startTime = System.currentTimeMillis();
    Object obj = lookupHelper(name);
    getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms",getClass().getName(),"lookup");
    return obj;
  }

  /**
   * <Code>unbind</Code> <p>
   * Unbinds the Object from the persistent store.
   * @param <code>CompoundName</code>, fully qualified name of the object
   * @return <code>none</code>
   * @exception Named Exceptions
   */
  public void unbind(Name name) throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");
    /* id cannot be null */
    constraintCheck(m_folderID!=null, "14553");

    /* validate the name */
    validateName(name);

    /* invalid name - name.length of last component must not exceed 256 */
    String objectName = name.getSuffix(name.size()-1).toString();
    if(objectName.length() > 256)
    {
      NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14564", getBundle()), null);
      nameEx.setRemainingName(name.getSuffix(name.size()-1));
      throw nameEx;
    }

    // The parent is resolved first, this folder for a one-component name, and the adapter removes
    // the entry by its last component within that parent's folder ID.
    BIStorageManagerImpl parent = (BIStorageManagerImpl)lookupHelper(name.getPrefix(name.size()-1));
    if (parent!=null)
      m_adapter.unbind(parent.getFolderID(), objectName);
    else
    {
      NamingException ne = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
      ne.setRemainingName(name.getSuffix(name.size()-1));
      if (name.size() > 1)
        ne.setResolvedName(name.getPrefix(name.size()-1));
      throw ne;
    }

    getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms",getClass().getName(),"unbind");
  }

  /**
   * <Code>rename</Code> <p>
   * Rename the object registered within the nameservice.
   * @param <code>CompoundName1</code>, current fully qualified name of the object
   * @param <code>CompoundName1</code>, desired fully qualified name of the object
   * @return <code>none</code>
   * @exception Named Exceptions
   */
  public void rename(Name oldName, Name newName) throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");
    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");

    /* validate the name */
    validateName(oldName);
    validateName(newName);

    // Only renames within one folder are supported: both names need the same length and, past one
    // component, the same parent path, so "a/b" to "a/c" passes while "a/b" to "x/c" or "a/b/c"
    // fails, and renaming to the same name is rejected.
    if(oldName.size() != newName.size())
    {
      throw new BIInvalidNameException(LocaleHelper.getResourceString("14570", getBundle()), null);
    }

    /* parents do not match */
    if (oldName.size()>1 && !(oldName.getPrefix(oldName.size()-1)).equals(newName.getPrefix(newName.size()-1)))
    {
      throw new BIInvalidNameException(LocaleHelper.getResourceString("14570", getBundle()), null);
    }

    if (newName.equals(oldName))
      throw new BIInvalidNameException(LocaleHelper.getResourceString("14571", getBundle()), null);

    /* --------------- end of error checking -----------------*/

    /* needs to get the folder that encloses (since we are not renaming subfolders) */
    String oldObjectName = oldName.getSuffix(oldName.size()-1).toString();
    String newObjectName = newName.getSuffix(newName.size()-1).toString();

    /* invalid name - name.length of last component must not exceed 256 */
    if(newObjectName.length() > 256)
    {
      NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14564", getBundle()), null);
      nameEx.setRemainingName(newName.getSuffix(newName.size()-1));
      throw nameEx;
    }

    BIStorageManagerImpl parent = (BIStorageManagerImpl)lookupHelper(oldName.getPrefix(oldName.size()-1));
    if (parent!=null)
    {
      // The adapter receives the parent folder's ID with both simple names, not full paths.
      m_adapter.rename(parent.getFolderID(), oldObjectName, newObjectName);
      getErrorHandler().trace("["+oldName+"]["+newName+"]  "+(System.currentTimeMillis()-startTime)+"ms",
                              getClass().getName(),"rename");
    }
    else
    {
      NamingException ne = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
      ne.setRemainingName(oldName.getSuffix(oldName.size()-1));
      if (oldName.size() > 1)
        ne.setResolvedName(oldName.getPrefix(oldName.size()-1));
      throw ne;
    }
  }

  public Vector list(Name folderName)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */
    validateName2(folderName); /* validate the name */
    /* --------------- end of error checking -----------------*/

    /* return a vector of objects which are of class NameClassPair  */
    BIStorageManagerImpl folder = (BIStorageManagerImpl)lookupHelper(folderName);
    if(folder != null)
    {
      // Entries whose object type is exactly "Folder" are tagged with this class's name and all
      // others with the state agent class name, so callers can tell folders from stored objects.
      Vector nameClassPair = m_adapter.list(folder.m_folderID);
      int size = nameClassPair.size();
      try
      {
        for(int ii=0; ii < size; ii++)
        {
          PersistenceNameClassPairImpl nameClass = (PersistenceNameClassPairImpl)nameClassPair.elementAt(ii);
          if(nameClass.getObjectType().equals("Folder"))
          {
            // Class.forName loads the class before its name is taken; a ClassNotFoundException is
            // rethrown unchecked through sneakyThrow.
            nameClass.setClassName(Class.forName("oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl").getName());
          }
          else
          {
            nameClass.setClassName(Class.forName("oracle.dss.persistence.state.StateAgentImpl").getName());
          }
        }
      }
      catch(ClassNotFoundException e)
      {
        throw sneakyThrow(e);
      }
      getErrorHandler().trace("["+folderName+"]  "+(System.currentTimeMillis()-startTime)+"ms",
                              getClass().getName(),"list");
      return nameClassPair;
    }

    // Reached only when lookupHelper returns null for the folder.
    NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14575", getBundle()), null);
    nameEx.setRemainingName(folderName);
    throw nameEx;
  }


  public Vector listBindings(Name folderName)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */
    validateName2(folderName); /* validate the name */

    /* --------------- end of error checking -----------------*/

    /* return a vector of objects with bindings  */
    BIStorageManagerImpl folder = (BIStorageManagerImpl)lookupHelper(folderName);
    if(folder != null)
    {
      // Bindings get the same class-name tagging as list, and in addition each one receives this
      // instance as its object loader.
      Vector bindings = m_adapter.listBindings(folder.m_folderID);
      int size = bindings.size();
      try
      {
        for(int ii=0; ii < size; ii++)
        {
          PersistenceBindingImpl binding = (PersistenceBindingImpl)bindings.elementAt(ii);
          if(binding.getObjectType().equals("Folder"))
            binding.setClassName(Class.forName("oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl").getName());
          else
            binding.setClassName(Class.forName("oracle.dss.persistence.state.StateAgentImpl").getName());
          // the object itself is loaded on demand through this storage manager
          binding.setObjectLoader(this);
        }
      }
      catch(ClassNotFoundException e)
      {
        throw sneakyThrow(e);
      }
      getErrorHandler().trace("["+folderName+"]  "+(System.currentTimeMillis()-startTime)+"ms",
                              getClass().getName(),"listBindings");
      return bindings;
    }

    NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14575", getBundle()), null);
    nameEx.setRemainingName(folderName);
    throw nameEx;
  }

  /**
   * <Code>close</Code> <p>
   * Close (clean up) all resources allocated for this context by the implementation. This method
   * contains implementation-specific code not specified by JNDI.
   * @param <code>none</code>
   * @return <code>none</code>
   * @exception Named Exceptions
   */
  public void close()
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    // Only the root closes the adapter, since derived folders share it; every instance drops its
    // reference, so any later operation on it fails constraintCheck, and the trace is written only
    // when the adapter was closed.
    if (isRoot)
    {
      if (m_adapter!=null)
      {
        m_adapter.close();
        getErrorHandler().trace((System.currentTimeMillis()-startTime)+"ms",getClass().getName(),"close");
      }
    }
    m_adapter=null;
  }

  /**
   * <Code>createSubcontext</Code> <p>
   * Creates sub-contexts from this context.
   * @param <code>CompoundName</code>, <code>Attributes</code>
   * @return <code>Object</code>
   * @exception named exceptions
   */
  public Object createSubcontext(Name name, Attributes attrs)
     throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */
    validateName(name); /* validate the name */

    /* --------------- end of error checking -----------------*/

    /* if you can't find the folder then exception */
    BIStorageManagerImpl folder = (BIStorageManagerImpl)lookupHelper(name.getPrefix(name.size()-1));
    BIStorageManagerID folderID = null;

    // The parent is resolved from all but the last component, and the adapter creates the folder
    // named by that last component under the parent's ID with the given attributes.
    if(folder != null)
    {
      folderID = m_adapter.createSubcontext(folder.m_folderID, name.getSuffix(name.size()-1).toString(), attrs);
      if (folderID != null)
      {
        getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms",
                                getClass().getName(),"createSubcontext");
        // The new folder object is built with the resolved parent, so it registers in that
        // parent's m_folders, and its path is this folder's path plus name, e.g. "reports/q1" for
        // name "q1" on a folder with path "reports".
        return getNewStorageManager(folder, folderID, ((Name)m_fullPathName.clone()).addAll(name));
      }
      else
      {
        // A null ID from the adapter means no folder was created; the error names the resolved
        // parent and the last component.
        NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14554", getBundle()), null);
        nameEx.setRemainingName(name.getSuffix(name.size()-1));
        if (name.size()>1)
          nameEx.setResolvedName(name.getPrefix(name.size()-1));
        throw nameEx;
      }
    }

    NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14551", getBundle()), null);
    nameEx.setRemainingName(name.getSuffix(name.size()-1));
    if (name.size()>1)
      nameEx.setResolvedName(name.getPrefix(name.size()-1));
    throw nameEx;
  }

  /**
   * <Code>destroySubcontext</Code> <p>
   * Destroys the sub-context specified.
   * @param <code>CompoundName</code>
   * @return <code>none</code>
   * @exception named exceptions
   */
  public void destroySubcontext(Name name)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */
    validateName(name); /* validate the name */
    /* --------------- end of error checking -----------------*/

    /* if you can't find the folder then exception */
    Object folderObj = lookupHelper(name);
    // The whole name is looked up so that only a folder can be destroyed; a stored object fails
    // here as not being a context.
    if (folderObj==null)
    {
      NamingException nameEx = new BINameNotFoundException(LocaleHelper.getResourceString("14555", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    else if (!(folderObj instanceof BIStorageManagerImpl))
    {
      NamingException nameEx = new BINotContextException(LocaleHelper.getResourceString("14556", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    else if (!(folderObj instanceof StorageManager))
    {
      NamingException nameEx = new BINotContextException(LocaleHelper.getResourceString("14556", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    // The adapter receives this folder's ID and every component of the name, not the ID of the
    // resolved folder.
    m_adapter.destroySubcontext(m_folderID, nameAsStringArray(name));
    getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"destroySubcontext");
  }

  /**
   * <Code>copy</Code> <p>
   * Copy the object to the destination specified
   * @param <code>CompoundName</code>, <code>StorageManager</code>, <code>int</code>
   * @return <code>none</code>
   * @exception named exceptions
   */
  public void copy(Name targetComp, StorageManager newContext, Name newContextName, int operation)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    // adapter not null
    constraintCheck(m_adapter != null, "14552");
    // id cannot be null
    constraintCheck(m_folderID != null, "14553");
    // validate the name
    validateName(targetComp);

    if (newContext==null || !(newContext instanceof BIStorageManagerImpl))
      throw new BINotContextException(LocaleHelper.getResourceString("14581", getBundle()), null);
    // Only operation codes 0 and 1 are accepted, and the code goes to the adapter unchanged.
    if (operation != 0 && operation != 1)
      throw new BINamingException(LocaleHelper.getResourceString("14582", getBundle()), null);
    BIStorageManagerImpl sourceContext;
    BIStorageManagerImpl targetContext = (BIStorageManagerImpl)newContext;
    // if you can't find the folder then exception
    String targetCompName = targetComp.getSuffix(targetComp.size()-1).toString();
    // The source is addressed as its parent folder plus last component, resolved from this
    // instance, while the target folder is resolved from newContext.
    sourceContext = (BIStorageManagerImpl)lookupHelper(targetComp.getPrefix(targetComp.size()-1));

    if (sourceContext != null)
    {
      String newObjectName;
      // With no target name the copy keeps its name and goes straight into newContext's folder;
      // otherwise the prefix picks a folder under newContext and the last component becomes the
      // new name, e.g. "archive/sales2" puts it into newContext's "archive" folder as "sales2".
      if (newContextName == null || newContextName.size()==0)
        newObjectName = targetCompName;
      else
      {
        // validateName is not used here because an empty target name is handled above; these two
        // checks are what validateName does beyond the empty check.
        if (!PSRUtilities.isValid(newContextName))
        {
          NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14587",new Object[]{PSRUtilities.getInvalidNames()}, getBundle()), null);
          nameEx.setRemainingName(targetComp);
          throw nameEx;
        }
        if (!PSRUtilities.isValidPath(newContextName))
        {
          NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14589", null, getBundle()), null);
          nameEx.setRemainingName(targetComp);
          throw nameEx;
        }
        newObjectName = newContextName.getSuffix(newContextName.size()-1).toString();

        targetContext = (BIStorageManagerImpl)targetContext.lookupHelper(newContextName.getPrefix(newContextName.size()-1));
        if (targetContext==null)
        {
          NamingException ne = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
          ne.setRemainingName(newContextName.getSuffix(newContextName.size()-1));
          if (newContextName.size() > 1)
            ne.setResolvedName(newContextName.getPrefix(newContextName.size()-1));
          throw ne;
        }
      }

      m_adapter.copy(targetCompName, sourceContext.getFolderID(), newObjectName, targetContext.getFolderID(), operation);
      // The trace shows the folder the copy went into.
      getErrorHandler().trace("["+targetComp+"]["+targetContext.getFullPath()+"]  "+(System.currentTimeMillis()-startTime)+"ms",
                              getClass().getName(),"copy");
    }
    else
    {
      NamingException ne = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
      ne.setRemainingName(targetComp.getSuffix(targetComp.size()-1));
      if (targetComp.size() > 1)
        ne.setResolvedName(targetComp.getPrefix(targetComp.size()-1));
      throw ne;
    }
  }

  public void move(Name targetComp, StorageManager newContext)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */
    validateName(targetComp); /* validate the name */

    /* --------------- end of error checking -----------------*/
    if (newContext==null || !(newContext instanceof BIStorageManagerImpl))
      throw new BINotContextException(LocaleHelper.getResourceString("14581", getBundle()), null);
    BIStorageManagerImpl sourceContext;
    BIStorageManagerImpl targetContext = (BIStorageManagerImpl)newContext;
    /* if you can't find the folder then exception */
    String targetCompName = targetComp.getSuffix(targetComp.size()-1).toString();
    sourceContext = (BIStorageManagerImpl)lookupHelper(targetComp.getPrefix(targetComp.size()-1));

    if(sourceContext != null)
    {
      // The object keeps its name and goes directly into newContext's folder; unlike copy there is
      // no target path or operation code.
      m_adapter.move(targetCompName, sourceContext.getFolderID(), targetContext.getFolderID());
      getErrorHandler().trace("["+targetComp+"]["+targetContext.getFullPath()+"]  "+(System.currentTimeMillis()-startTime)+"ms",
                              getClass().getName(),"move");
    }
    else
    {
      NamingException ne = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
      ne.setRemainingName(targetComp.getSuffix(targetComp.size()-1));
      if (targetComp.size() > 1)
        ne.setResolvedName(targetComp.getPrefix(targetComp.size()-1));
      throw ne;
    }
  }

  public Attributes getAttributes(Name folderName, String[] attrIds)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");
    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");

    /* validate the name */
    validateName2(folderName);
    /* --------------- end of error checking -----------------*/

    String  objectID = null;
    BIStorageManagerImpl folder = null;
    // Three ways to address the object: a non-empty name means its parent folder plus last
    // component; an empty name without m_parent uses m_source with this folder's full path as the
    // object identifier; otherwise this folder is addressed by its name within m_parent.
    if (folderName.size()!=0)
    {
      objectID = folderName.getSuffix(folderName.size()-1).toString();
      folder = (BIStorageManagerImpl)lookupHelper(folderName.getPrefix(folderName.size()-1));
    }
    else if (m_parent==null)
    {
      // The root has neither m_source nor a path, so its own attributes cannot be read and a
      // no-permission error is raised.
      if (m_source==null || m_fullPathName.size()==0)
      {
        NamingException nameEx = new BINoPermissionException(LocaleHelper.getResourceString("14574", getBundle()), null);
        nameEx.setRemainingName(folderName);
        throw nameEx;
      }
      objectID = m_fullPathName.toString();
      folder = m_source;
    }
    else
    {
      objectID = getFolderID().getName();
      folder = m_parent;
    }
    if (folder!=null)
    {
      Attributes attrs = null;
      // A null attrIds counts as asking for obj_fullpath_name, since filterArrayContains treats
      // null as all attributes.
      boolean fullName = filterArrayContains(attrIds, "obj_fullpath_name");
      // When obj_fullpath_name is the only requested attribute the adapter is skipped and a fresh
      // attribute set holds just the computed path.
      if (fullName && attrIds!=null && attrIds.length==1)
        attrs = new BasicAttributes();
      else
        attrs = m_adapter.getAttributes(folder.getFolderID(), objectID, removeFromFilterArray(filterInvalidReturningAttributes(attrIds),"obj_fullpath_name"));
      // The path is never fetched from the adapter: it is removed from the request and then built
      // from this folder's path plus folderName, so for an empty name it is this folder's own
      // path.
      if (fullName)
        attrs = mergeFullPath(attrs, attrIds, ((Name)m_fullPathName.clone()).addAll(folderName));
      getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms",
                              getClass().getName(),"getAttributes");
      return attrs;
    }
    NamingException ne = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
    if (folderName.size() > 0)
      ne.setRemainingName(folderName.getSuffix(folderName.size()-1));
    if (folderName.size() > 1)
      ne.setResolvedName(folderName.getPrefix(folderName.size()-1));
    throw ne;
  }

  /**
   * A null array matches every name, since a null returning list means all attributes; a null name
   * matches nothing, and null entries are skipped.
   */
  boolean filterArrayContains(String[] attrIds, String attrName)
  {
    if (attrIds==null)
      return true;
    if (attrName==null)
      return false;
    int len = attrIds.length;
    for(int i=0; i<len; i++)
    {
      if (attrIds[i] != null && attrIds[i].equals(attrName))
        return true;
    }
    return false;
  }

  /**
   * Returns the input unchanged when the name is absent, otherwise a copy one element shorter
   * without it, e.g. ["a","obj_fullpath_name","b"] becomes ["a","b"]; the name is expected at most
   * once.
   */
  String[] removeFromFilterArray(String[] inArray, String attrName)
  {
    if (inArray==null || attrName==null || inArray.length == 0 ||
        !filterArrayContains(inArray, attrName))
      return inArray;
    String[] outArray = new String[inArray.length-1];
    int len = inArray.length;
    int index = 0;
    for(int i=0; i<len; i++)
    {
      if (!inArray[i].equals(attrName))
        outArray[index++] = inArray[i];
    }
    return outArray;
  }

  /**
   * <Code>modifyAttributes</Code> <p>
   * Modify attributes received for the name provided
   * @param <code>Name</code>, <code>ModificationItem[]</code>
   * @return <code>none</code>
   * @exception named exceptions
   */
  public void modifyAttributes(Name folderName, ModificationItem[] mods)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter!=null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID!=null, "14553"); /* id cannot be null */
    validateName2(folderName); /* validate the name */

    // if null or length 0 there is nothing to modify
    if(mods == null || mods.length == 0)
    {
      getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms",
                              getClass().getName(),"modifyAttributes");
      return;
    }

    /* --------------- end of error checking -----------------*/
    ModificationItem[] postMods = new ModificationItem[mods.length];
    // Works on a copy so that nulling rejected items leaves the caller's array unchanged.
    System.arraycopy(mods, 0, postMods, 0, mods.length);
    int len = postMods.length;
    int nullCount = 0;
    for(int i=0; i<len; i++)
    {
      // nullCount adds both nulls from the caller and items rejected below; no item is counted
      // twice, because the caller's nulls skip the count at the end of the loop.
      if(postMods[i] == null)
      {
        nullCount++;
        continue;
      }
      // Application attributes pass with any modification operation; plain attributes pass only
      // with REPLACE_ATTRIBUTE, and only when valid and not read-only.
      if(postMods[i].getAttribute() instanceof ApplicationAttribute)
      {
        // good to go
      }
      else
      {
        switch(postMods[i].getModificationOp())
        {
          case DirContext.REPLACE_ATTRIBUTE:
          {
            if(!isValidAttribute(postMods[i].getAttribute()))
            {
              postMods[i] = null;
            }
            else if(s_readonlyAttributes.containsKey(postMods[i].getAttribute().getID()))
            {
              getErrorHandler().log(LocaleHelper.getResourceString("14573", new Object[] {postMods[i].getAttribute().getID()}, getBundle()),
                                    getClass().getName(),
                                    "public void modifyAttributes(Name name, ModificationItem[] items) throws NamingException");
              postMods[i] = null;
            }
            break;
          }
          // ADD_ATTRIBUTE and REMOVE_ATTRIBUTE on plain attributes land here and are logged and
          // dropped.
          default:
          {
            getErrorHandler().log(LocaleHelper.getResourceString("14572", new Object[] {""+postMods[i].getModificationOp()}, getBundle()),
                                  getClass().getName(),
                                  "public void modifyAttributes(Name name, ModificationItem[] items) throws NamingException");
            postMods[i] = null;
            break;
          }
        }
      }
      nullCount += postMods[i]==null?1:0;
    }
    // Survivors are compacted in order; e.g. [null, REPLACE object_name, REPLACE of an application
    // attribute] gives nullCount 2 and a one-element array, since object_name is read-only; the
    // adapter is still called when nothing survives.
    ModificationItem[] legalModItems = new ModificationItem[postMods.length-nullCount];
    int offSet = 0;
    for(int jj=0; jj < len; jj++)
    {
      if(postMods[jj] != null)
        legalModItems[offSet++] = postMods[jj];
    }

    String objectID = null;
    BIStorageManagerImpl folder = null;
    // Addressing follows getAttributes, except that an empty name on the root is rejected outright
    // and m_source is not used, so an empty name on a folder without m_parent leaves folder null
    // and ends in the exception below.
    if (folderName.size()!=0)
    {
      objectID = folderName.getSuffix(folderName.size()-1).toString();
      folder = (BIStorageManagerImpl)lookupHelper(folderName.getPrefix(folderName.size()-1));
    }
    else if (isRoot)
    {
      NamingException nameEx = new BINoPermissionException(LocaleHelper.getResourceString("14574", getBundle()), null);
      nameEx.setRemainingName(folderName);
      throw nameEx;
    }
    else
    {
      objectID = getFolderID().getName();
      folder = m_parent;
    }
    if (folder!=null)
    {
      m_adapter.modifyAttributes(folder.getFolderID(), objectID, legalModItems);
      getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms",
                              getClass().getName(),"modifyAttributes");
      return;
    }
    NamingException nameEx = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
    if (folderName.size() > 0)
      nameEx.setRemainingName(folderName.getSuffix(folderName.size()-1));
    if (folderName.size() > 1)
      nameEx.setResolvedName(folderName.getPrefix(folderName.size()-1));
    throw nameEx;
  }

  public Vector search(Name folderName, Attributes searchattrs, String [] attrs)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    /* convert searchControl object as needed for interface call...                */
    /* persistence defined searchControls allows you to visit embedded componenets */
    BISearchControls searchControls = new BISearchControls();
    // Zero count and time limits mean no limit under JNDI SearchControls, the scope is one level
    // below the folder, and the returning list passes as given, null meaning all attributes.
    searchControls.setCountLimit(0);
    searchControls.setTimeLimit(0);
    searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

    String[] attributes = null;
    attributes = attrs;
    searchControls.setReturningAttributes(attributes);
    /* --------------- end of error checking -----------------*/

    Vector attrVec = searchHelper(folderName, searchattrs, searchControls);
    getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms "+
                            "result size:"+attrVec.size(),
                            getClass().getName(),"search");
    return attrVec;
  }

  public Vector search(Name folderName, Attributes searchattrs, SearchControls searchControls)
     throws NamingException
  {
    long startTime = System.currentTimeMillis();
    // Null controls become a one-level BISearchControls with its other defaults.
    if(searchControls == null)
    {
      searchControls = new BISearchControls(); /* if user controls are null set default */
      searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
    }

    // Plain JNDI controls are copied field by field into a BISearchControls so the casts in
    // searchHelper hold; the BI-specific options keep their defaults.
    if (!(searchControls instanceof BISearchControls))
    {
      BISearchControls searchControls2 = new BISearchControls();
      searchControls2.setCountLimit(searchControls.getCountLimit());
      searchControls2.setDerefLinkFlag(searchControls.getDerefLinkFlag());
      searchControls2.setReturningAttributes(searchControls.getReturningAttributes());
      searchControls2.setReturningObjFlag(searchControls.getReturningObjFlag());
      searchControls2.setSearchScope(searchControls.getSearchScope());
      searchControls2.setTimeLimit(searchControls.getTimeLimit());
      searchControls=searchControls2;
    }

    Vector results = searchHelper(folderName, searchattrs, (BISearchControls)searchControls);
    getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms "+
                            "result size:"+results.size(),
                            getClass().getName(),"search");
    return results;
  }

  private Vector searchHelper(Name folderName, Attributes searchattrs, SearchControls searchControls)
    throws NamingException
  {
    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");

    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");

    /* validate the name */
    validateName2(folderName);

    /* want to search under this folder... */
    /* find the folderID                   */
    /* an object's name (OBJECT_SCOPE on an object) finds no folder */
    Object found = lookupHelper(folderName);
    // Anything that is not a folder, such as a stored object found by name, counts as no folder
    // and raises the folder error.
    BIStorageManagerImpl folder = found instanceof BIStorageManagerImpl ? (BIStorageManagerImpl)found : null;
    if (folder==null)
    {
      NamingException ne = new BINamingException(LocaleHelper.getResourceString("14575", getBundle()), null);
      ne.setRemainingName(folderName);
      throw ne;
    }
    if(searchControls == null)
    {
      searchControls = new BISearchControls(); /* if user controls are null set default */
    }

    /* copy the controls properly */
    SearchControls newSearchControls = new BISearchControls();

    // The controls are copied into a fresh object so that changing the scope and returning
    // attributes below leaves the caller's controls untouched; the casts require the incoming
    // controls to be BISearchControls.
    newSearchControls.setCountLimit(searchControls.getCountLimit());
    newSearchControls.setDerefLinkFlag(searchControls.getDerefLinkFlag());
    newSearchControls.setReturningAttributes(searchControls.getReturningAttributes());
    newSearchControls.setReturningObjFlag(searchControls.getReturningObjFlag());
    newSearchControls.setSearchScope(searchControls.getSearchScope());
    newSearchControls.setTimeLimit(searchControls.getTimeLimit());
    ((BISearchControls)newSearchControls).setCaseSensitive(((BISearchControls)searchControls).isCaseSensitive());
    ((BISearchControls)newSearchControls).setIncludeUnnamedObjects(((BISearchControls)searchControls).isIncludeUnnamedObjects());
    ((BISearchControls)newSearchControls).setIncludeShortcutTarget(((BISearchControls)searchControls).isIncludeShortcutTarget());
    ((BISearchControls)newSearchControls).setPLSQLFilter(((BISearchControls)searchControls).getPLSQLFilter());

    searchControls = newSearchControls;

    // scope 101 searches one level and additionally returns the folders
    boolean searchFoldersOnly = false;
    // Scope 101 is not a JNDI scope; it is rewritten to one level before the adapter sees it, and
    // the flag drives the folder merge further down.
    if(searchControls.getSearchScope() == 101)
    {
      searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      searchFoldersOnly = true;
    }
    // The label check runs on the unfiltered list because object_label is not a registered key and
    // filterInvalidReturningAttributes would drop it.
    boolean labelRequired = checkLabelRequired(searchControls.getReturningAttributes());
    String[] retAttrs = filterInvalidReturningAttributes(searchControls.getReturningAttributes());
    boolean fullNameRequired = checkFullPathNameRequired(retAttrs);
    // obj_fullpath_name is computed here instead of requested: ["object_name","obj_fullpath_name"]
    // becomes ["object_name"], a list holding only the path becomes empty, and a null list stays
    // null while still counting as asking for the path.
    if (fullNameRequired && retAttrs!=null)
    {
      if (retAttrs.length>1)
      {
        String[] newAttrs = new String[retAttrs.length-1];
        int index = 0;
        for(int i=0; i<retAttrs.length; i++)
        {
          if (!retAttrs[i].equals("obj_fullpath_name"))
            newAttrs[index++] = retAttrs[i];
        }
        retAttrs = newAttrs;
      }
      else
        retAttrs = new String[0];
    }
    searchControls.setReturningAttributes(retAttrs);

    // Search attributes are filtered in place in search mode, so searchable attributes must carry
    // a scope and unknown plain attributes are removed.
    Attributes searchAttrs = filterInvalidAttributes(searchattrs, true);
    /* You ARE allowed to pass null attrs into here */
    Vector attrVec = m_adapter.search(folder.m_folderID, searchAttrs, (BISearchControls)searchControls);

    if(searchFoldersOnly)
    {
      // The merge happens only when filtering left some search attributes; otherwise the single
      // search result stands.
      if(searchAttrs != null && searchAttrs.size() != 0)
      {
        // search for the folders too and merge them with the results by name
        Vector[] results = {m_adapter.search(folder.m_folderID, new BasicAttributes("object_type", "Folder"), (BISearchControls)searchControls), attrVec};
        // Results are keyed by name, folders first and the attribute search second, so an
        // attribute-search entry replaces a folder entry with the same name; the merged order is
        // the Hashtable's enumeration order, not either search's order.
        Hashtable byName = new Hashtable();
        for(int kk=0; kk<results.length; kk++)
        {
          int sz = results[kk].size();
          for(int ii=0; ii < sz; ii++)
          {
            NameClassPair pair = (NameClassPair)results[kk].elementAt(ii);
            byName.put(pair.getName(), pair);
          }
        }
        // The merge can exceed the count limit because each search was limited separately; with
        // limit 10, 8 folders and 7 other matches give 15 distinct names, cut to the first 10
        // enumerated.
        int max = byName.size();
        // each search kept to the count limit, and so does their merge
        if(searchControls.getCountLimit() > 0 && searchControls.getCountLimit() < max)
          max = (int)searchControls.getCountLimit();
        Vector cleanVec = new Vector(max);
        Enumeration vals = byName.elements();
        for(int jj=0; jj<max; jj++)
        {
          cleanVec.addElement(vals.nextElement());
        }
        attrVec = cleanVec;
      }
    }

    /* the results are of class PersistenceSearchResultImpl  */
    int size = attrVec.size();
    try
    {
      for(int ii=0; ii < size; ii++)
      {
        PersistenceSearchResultImpl searchResult = (PersistenceSearchResultImpl)attrVec.elementAt(ii);
        // Folder results are tagged with this class name and others with the state agent class,
        // and each result gets this instance as its loader.
        if(searchResult.getObjectType().equals("Folder"))
        {
          searchResult.setClassName(Class.forName("oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl").getName());
        }
        else
        {
          searchResult.setClassName(Class.forName("oracle.dss.persistence.state.StateAgentImpl").getName());
        }
        searchResult.setObjectLoader(this);
        if (fullNameRequired)
          searchResult.setAttributes(mergeFullPath(searchResult.getAttributes(),((Name)m_fullPathName.clone()).addAll(folderName).add(searchResult.getName())));
        // The label defaults to the last slash-separated component of the result name, e.g.
        // "sales" for "q1/sales"; it is added as object_label only when labels were requested and
        // none exists, and set as the result's label only when it has none.
        Name name = newCompoundName(searchResult.getName());
        String id = name.size()>0?name.get(name.size()-1).toString():"";
        if (labelRequired && searchResult.getAttributes().get("object_label")==null)
          searchResult.getAttributes().put("object_label", id);
        if (searchResult.getLabel()==null)
          searchResult.setLabel(id);
      }
    }
    catch(ClassNotFoundException e)
    {
      throw sneakyThrow(e);
    }

    return attrVec;
  }

  /**
   * <Code>search</Code> <p>
   * The following method is not support at this time...
   */
  public Vector search(Name folderName,
                       Object filter,
                       Object[] filterArgs,
                       SearchControls searchControls)
    throws NamingException
  {
    return null;
  }

  /**
   * <Code>getObject</Code> <p>
   * A user generic method that looks up an object id and returns the object requested.
   * @param <code>objectID</code>, <code>String</code>
   * @return <code>StateAgent</code>
   * @exception Named Exceptions
   */
  public Object getObject(String objectID)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();

    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");

    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");

    /* validate the name */
    if(objectID == null)
    {
      throw new BINamingException(LocaleHelper.getResourceString("14568",
       getBundle()), null);
    }
    /* --------------- end of error checking -----------------*/
    Object obj = m_adapter.getObject(objectID);
    // The adapter returns a stored object, a folder ID, or null for an unknown ID.
    if (obj==null)
      throw new BINameNotFoundException(LocaleHelper.getResourceString("14569", getBundle()), null);

    if (obj instanceof StateAgent)
    {
      StateAgent stateAgent = (StateAgent)obj;
      // The object's name is read only for the trace line.
      String name = (String)(stateAgent.getAttributes().get("object_name").get());
      getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms "+
                              stateAgentStatistics(stateAgent,new StringBuffer()).toString(),
                      getClass().getName(),"getObject Object");
      return stateAgent;
    }

    // else we have a folder...
    BIStorageManagerID folderID = (BIStorageManagerID)obj;
    BIStorageManagerImpl folder = (BIStorageManagerImpl)getNewStorageManager();
    // The folder object is built like a lookup result, but its path is the full name carried by
    // the folder ID instead of one derived from this folder's path.
    folder.initializeWith(this, folderID, newCompoundName(folderID.getObjectFullName()));

    ErrorHandler eh = (ErrorHandler)PSRUtilities.getFromGlobalEnv(folder.m_env,"persistence_errorhandler");
    if (eh != null)
      folder.setErrorHandler(eh);

    getErrorHandler().trace("["+folder.m_folderID.getName()+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"getObject Folder");
    return folder;
  }

  /**
   * Factories for derived folders; a subclass overrides them to return its own type, which the
   * casts in lookupHelper, getObject and createSubcontext require to extend this class.
   */
  protected StorageManager getNewStorageManager()
  {
    return new BIStorageManagerImpl();
  }

  protected StorageManager getNewStorageManager(BIStorageManagerImpl parent,
                                                BIStorageManagerID folderID, Name fullPathName)
  {
    return new BIStorageManagerImpl(parent, folderID, fullPathName);
  }

  /**
   * Copies the source's adapter, environment table and root by reference, unlike the child
   * constructor, which clones the environment; m_parent stays unset and isRoot stays false, so
   * close here never closes the adapter.
   */
  protected void initializeWith(BIStorageManagerImpl source, BIStorageManagerID folderID, Name fullPathName)
  {
    m_source        = source;
    m_adapter       = m_source.m_adapter;
    m_env           = m_source.m_env;
    m_root          = m_source.m_root;
    m_folderID      = folderID;
    m_fullPathName  = fullPathName;
  }

  /**
   * <Code>getObjectDefinition</Code> <p>
   * Get definition of the Object with the given id.
   * @param <code>String</code>, id
   * @return <code>Object</code>, definition of the object with the given id
   * @exception Named Exceptions
   */
  public Object getObjectDefinition(String objectID) throws NamingException
  {
    // Gives the same result as getObject for the same ID.
    return getObject(objectID);
  }

  // security

  public boolean addEntries(Name folder, Vector entries, boolean add) throws NamingException
  {
    // Delegates with propagate set to false.
    return addEntries(folder, entries, add, false);
  }

  public boolean addEntries(Name folderName, Vector entries, boolean update, boolean propagate)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();

    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */

    if(entries == null)
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14576", getBundle()), null);
      nameEx.setRemainingName(folderName);
      throw nameEx;
    }
    /* --------------- end of error checking -----------------*/

    BIStorageManagerID containerID = getAclContext(folderName);

    // Entries are screened first and the adapter gets only the survivors; the result is true only
    // if the adapter reports success and nothing was dropped, e.g. three entries with one
    // duplicate user write two and return false.
    Vector goodEntries = verifyEntries(entries);
    // write to provider the goood entries...
    boolean res = m_adapter.addEntries(containerID, goodEntries, update, propagate);

    res = res & (goodEntries.size()==entries.size());

    getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"addEntries");
    return res;
  }

  private Vector verifyEntries(Vector entries)
  {
    // The current principal is read from Context.SECURITY_PRINCIPAL in the environment and wrapped
    // as a user for comparison with each entry's user.
    User user = new UserImpl((String)m_env.get(Context.SECURITY_PRINCIPAL));
    Vector goodTicket = new Vector(entries.size());
    Hashtable seenUsers = new Hashtable();
    int len = entries.size();
    for(int i=0; i<len; i++)
    {
      if(!(entries.elementAt(i) instanceof AclEntry))
      {
        getErrorHandler().log(LocaleHelper.getResourceString("14577", new Object[] {new Integer(i)}, getBundle()),
                              getClass().getName(),
                              "    private Vector verifyEntries(Vector original)");
        continue;
      }
      AclEntry entry = (AclEntry)(entries.elementAt(i));
      if (entry.getUser() == null || entry.getPrivilege() == null)
      {
        getErrorHandler().log(LocaleHelper.getResourceString("14577", new Object[] {new Integer(i)}, getBundle()),
                              getClass().getName(),
                              "    private Vector verifyEntries(Vector original)");
        continue;
      }
      // Only the first entry for a user is kept and later ones are logged and skipped; the user is
      // recorded before the principal check, so a second entry for the current principal is also
      // reported as a duplicate.
      if (seenUsers.containsKey(entry.getUser()))
      {
        getErrorHandler().log(LocaleHelper.getResourceString("14577", new Object[] {new Integer(i)}, getBundle()),
                              getClass().getName(),
                              "    private Vector verifyEntries(Vector original)");
        continue;
      }
      seenUsers.put(entry.getUser(), entry);
      // entries for the current principal are skipped
      if(entry.getUser().equals(user))
      {
        getErrorHandler().log(LocaleHelper.getResourceString("14578", new Object[] {new Integer(i)}, getBundle()),
                              getClass().getName(),
                              "    private Vector verifyEntries(Vector original)");
        continue;
      }
      goodTicket.addElement(entry);
    }
    return goodTicket;
  }

  public boolean removeEntries(Name folderName, Vector entries, boolean update) throws NamingException
  {
    // Delegates with propagate set to false.
    return removeEntries(folderName, entries, update, false);
  }

  public boolean removeEntries(Name folderName, Vector entries, boolean update, boolean propagate) throws NamingException
  {
    long startTime = System.currentTimeMillis();

    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */

    if(entries == null)
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14576", getBundle()), null);
      nameEx.setRemainingName(folderName);
      throw nameEx;
    }

    BIStorageManagerID containerID = getAclContext(folderName);

    Vector goodEntries = verifyEntries(entries);
    boolean res = m_adapter.removeEntries(containerID, goodEntries, update, propagate);

    // As in addEntries, true needs both adapter success and no dropped entries.
    res = res & (goodEntries.size()==entries.size());
    getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"removeEntries");
    return res;
  }

  public boolean setEntries(Name folderName, Vector entries, boolean update, boolean propagate)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */

    if(entries == null)
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14576", getBundle()), null);
      nameEx.setRemainingName(folderName);
      throw nameEx;
    }
    /* --------------- end of error checking -----------------*/

    BIStorageManagerID containerID = getAclContext(folderName);

    Vector goodEntries = verifyEntries(entries);
    // write to provider the goood entries...
    boolean result = m_adapter.setEntries(containerID, goodEntries, update, propagate);

    // Same success rule as addEntries: any screened-out entry makes the result false.
    result = result & (goodEntries.size()==entries.size());
    getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"setEntries");
    return result;
  }

  public boolean checkUserPrivilege(Name folderName, User user, Privilege priv)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */

    // Both a user and a privilege are required; the folder is then resolved to an ID by
    // getAclContext and the adapter decides.
    if(user == null)
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14579", getBundle()), null);
      nameEx.setRemainingName(folderName);
      throw nameEx;
    }

    if(priv == null)
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14580", getBundle()), null);
      nameEx.setRemainingName(folderName);
      throw nameEx;
    }
    /* --------------- end of error checking -----------------*/

    BIStorageManagerID containerID = getAclContext(folderName);

    boolean security = m_adapter.checkUserPrivilege(containerID, user, priv);
    getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"checkUserPrivileges");
    return security;
  }

  public Privilege getUserPrivilege(Name folderName, User user)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */

    if(user == null)
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14579", getBundle()), null);
      nameEx.setRemainingName(folderName);
      throw nameEx;
    }
    /* --------------- end of error checking -----------------*/

    BIStorageManagerID containerID = getAclContext(folderName);

    // The folder name is resolved to an ID by getAclContext and the adapter reports the user's
    // privilege there.
    Privilege priv = m_adapter.getUserPrivilege(containerID, user);
    getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"getUserPrivileges");
    return priv;
  }

  public AclEntry getEntry(Name folder, User user) throws NamingException
  {
    /* not yet supported */
    return null;
  }

  public Vector entries(Name folderName) throws NamingException
  {
    long startTime = System.currentTimeMillis();

    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");
    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");
    /* --------------- end of error checking -----------------*/


    BIStorageManagerID containerID = getAclContext(folderName);
    Vector entries = m_adapter.entries(containerID);
    getErrorHandler().trace("["+folderName+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"entries");
    return entries;
  }

  /**
   * Unlike lookupHelper this builds no folder object: it passes a null holder and uses the ID
   * returned for the path directly; an empty name means this folder, and a null ID raises not
   * found.
   */
  private BIStorageManagerID getAclContext(Name folderName) throws NamingException
  {
    validateName2(folderName);
    if (folderName.size()==0)
      return m_folderID;
    BIStorageManagerID containerID = m_adapter.resolvePath(m_folderID, nameAsStringArray(folderName), null);
    if (containerID==null)
    {
      NamingException nameEx = new BINameNotFoundException(LocaleHelper.getResourceString("14569", getBundle()), null);
      nameEx.setRemainingName(folderName);
      throw nameEx;
    }
    return containerID;
  }

  public void setUserPrivilege(Name folder, User user, Privilege priv, boolean cascade) throws SecurityException
  {
    return;
  }


  public void addUsers(Vector users) throws SecurityException
  {
    return;
  }

  public void removeUsers(String[] usernames) throws SecurityException
  {
    return;
  }

  public Vector getAllUsers() throws NamingException
  {
    // Delegates straight to the adapter without the constraint checks the other methods run, so an
    // adapter must be attached.
    return m_adapter.getAllUsers();
  }

  public User getUser(String username)
  {
    return null;
  }

  public void addMembersToGroup(String name, Vector members) throws SecurityException
  {
    return;
  }

  public void removeMembersFromGroup(String name, String[] members) throws SecurityException
  {
    return;
  }

  public void setGroup(String name, Group group) throws SecurityException
  {
    return;
  }

  public void associate(Name name, Name[] targetComp, Attribute[] attributes)
    throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");

    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");

    /* validate the name */
    validateName2(name);

    String[] associator = nameAsStringArray(name);
    String[][] targets = null;
    // Targets and attributes pair up by index, so both arrays must be present with equal length;
    // each target name becomes its component strings and goes to the adapter with this folder's
    // ID.
    if (targetComp!=null && attributes!=null && targetComp.length==attributes.length)
    {
      targets = new String[targetComp.length][];
      for (int i=0; i<targets.length; i++)
        targets[i] = nameAsStringArray(targetComp[i]);
    }
    else
    {
      NamingException nameEx = new BIInvalidNameException("Bad targets or attributes", null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    m_adapter.associate(m_folderID, associator, targets, attributes);
    getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms",getClass().getName(),"associate");
  }

  public void associate(Name name, BISearchResult[] results, Attribute[] attrs)
    throws NamingException
  {
    throw new BIOperationNotSupportedException("Not supported yet");
  }

  public void dissociate(Name name, Attribute[] attrs) throws NamingException
  {
    long startTime = System.currentTimeMillis();
    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */

    /* validate the name */
    validateName(name);
    // The associating object is named by its parent folder plus last component, and the adapter
    // gets the parent folder's ID.
    BIStorageManagerImpl conext = (BIStorageManagerImpl)lookupHelper(name.getPrefix(name.size()-1));

    String assoc = name.getSuffix(name.size()-1).toString();
    if(conext == null)
    {
      NamingException ne = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
      ne.setRemainingName(name.getSuffix(name.size()-1));
      if (name.size() > 1)
        ne.setResolvedName(name.getPrefix(name.size()-1));
      throw ne;
    }
    m_adapter.dissociate(conext.m_folderID, assoc, attrs);
    getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"dissociate");
  }

  public Vector listAssociates(Name name, String[] returningNames, Attribute attr) throws NamingException
  {
    long startTime = System.currentTimeMillis();

    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");

    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");

    /* validate the name */
    validateName2(name);
    /* --------------- end of error checking -----------------*/

    /* return a vector of objects which are of class PersistenceAssociationImpl  */
    String associator = "";
    BIStorageManagerImpl conext = null;
    // An empty or one-component name uses this folder; a longer name resolves its parent. The
    // associator is the last component, the whole single name, or "" for an empty name, so "a/b/c"
    // gives folder "a/b" and associator "c".
    if (name.size()==0)
      conext = this;
    else if (name.size()==1)
      conext = this;
    else
      conext = (BIStorageManagerImpl)lookupHelper(name.getPrefix(name.size()-1));
    if (conext==null)
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14575", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    if (name.size()>1)
      associator = name.getSuffix(name.size()-1).toString();
    else if (name.size()==1)
      associator = name.toString();

    Vector associates = m_adapter.listAssociates(conext.m_folderID, associator, returningNames, attr);

    int size = associates.size();
    try
    {
      for(int i=0; i<size; i++)
      {
        PersistenceAssociationImpl assoc = (PersistenceAssociationImpl)associates.elementAt(i);

        // Results get the same folder-or-object class tagging and object loader as search results.
        if(assoc.getObjectType().equals("Folder"))
          assoc.setClassName(Class.forName("oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl").getName());
        else
          assoc.setClassName(Class.forName("oracle.dss.persistence.state.StateAgentImpl").getName());

        assoc.setObjectLoader(this);
      }
    }
    catch(ClassNotFoundException e)
    {
      throw sneakyThrow(e);
    }
    getErrorHandler().trace("["+name+"]  "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"listAssociates");
    return associates;
  }

  public Vector listReferringAssociates(Name name, String[] returningNames, Attribute attr) throws NamingException
  {
    long startTime = System.currentTimeMillis();

    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");

    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");

    /* validate the name */
    validateName2(name);
    /* --------------- end of error checking -----------------*/

    String associator = "";
    BIStorageManagerImpl conext = null;
    // Folder and associator are chosen exactly as in listAssociates; only the adapter call
    // differs.
    if (name.size()==0)
      conext = this;
    else if (name.size()==1)
      conext = this;
    else
      conext = (BIStorageManagerImpl)lookupHelper(name.getPrefix(name.size()-1));
    if (conext==null)
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14575", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    if (name.size()>1)
      associator = name.getSuffix(name.size()-1).toString();
    else if (name.size()==1)
      associator = name.toString();

    Vector associates = m_adapter.listReferringAssociates(conext.m_folderID, associator, returningNames, attr);

    int size = associates.size();
    try
    {
      for(int i=0; i<size; i++)
      {
        PersistenceAssociationImpl assoc = (PersistenceAssociationImpl)associates.elementAt(i);
        if(assoc.getObjectType().equals("Folder"))
          assoc.setClassName(Class.forName("oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl").getName());
        else
          assoc.setClassName(Class.forName("oracle.dss.persistence.state.StateAgentImpl").getName());

        assoc.setObjectLoader(this);
      }
    }
    catch(ClassNotFoundException e)
    {
      throw sneakyThrow(e);
    }

    /* return a vector of objects which are of class PersistenceAssociationImpl  */
    getErrorHandler().trace("["+name+"]  "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"listReferringAssociates");
    return associates;
  }

  public Object getAssociateObject(Name name, Attribute association) throws NamingException
  {
    long startTime = System.currentTimeMillis();

    /* --------------- error checking -----------------*/
    /* adapter not null*/
    constraintCheck(m_adapter != null, "14552");

    /* id cannot be null */
    constraintCheck(m_folderID != null, "14553");

    /* validate the name */
    validateName2(name);

    // The association must carry a value; it is passed whole to the adapter with the parent
    // folder's ID and the object's last name component.
    if (association==null || association.get()==null)
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14585", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    /* --------------- end of error checking -----------------*/

    BIStorageManagerImpl conext = (BIStorageManagerImpl)lookupHelper(name.getPrefix(name.size()-1));
    String associator = name.getSuffix(name.size()-1).toString();
    Object object = null;

    if(conext != null)
    {
      object = m_adapter.getAssociateObject(conext.m_folderID, associator, association);
    }
    else
    {
      NamingException ne = new NamingException(LocaleHelper.getResourceString("14551", getBundle()));
      ne.setRemainingName(name.getSuffix(name.size()-1));
      if (name.size() > 1)
        ne.setResolvedName(name.getPrefix(name.size()-1));
      throw ne;
    }
    getErrorHandler().trace("["+name+"] "+(System.currentTimeMillis()-startTime)+"ms",
                            getClass().getName(),"getAssociateObject");
    return object;
  }


  public BIStorageManagerID getFolderid(Name folderName)
  {
    BIStorageManagerImpl folder = null;
    // Any lookup failure, including a failed cast, is printed and turns into a null result, as
    // does a name that resolves to nothing, so this method does not throw.
    try
    {
      folder = (BIStorageManagerImpl)lookupHelper(folderName);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    if(folder == null)
    {
      return null;
    }
    else
    {
      return folder.m_folderID;
    }
  }

  public void clearFolderCache()
  {
    // Each cached child clears its own cache first, then this map is replaced by an empty one,
    // dropping the whole cached subtree below this folder.
    Enumeration keys = m_folders.keys();
    while (keys.hasMoreElements())
      ((BIStorageManagerImpl)m_folders.get(keys.nextElement())).clearFolderCache();
    m_folders = new Hashtable();
  }

  // ******************************************************************//
  // *************************  UTILITY METHODS  **********************//
  // ******************************************************************//

  public static Name newCompoundName(String name)
  {
    // Names are parsed left to right with "/" as separator, so "a/b/c" has three components and ""
    // has none; a syntax error prints its stack trace and yields null.
    Properties properties = new Properties();
    properties.put("jndi.syntax.direction", "left_to_right");
    properties.put("jndi.syntax.separator", "/");
    CompoundName compoundName = null;
    try
    {
      compoundName = new CompoundName(name,properties);
    }
    catch(InvalidNameException ne)
    {
      ne.printStackTrace();
    }
    return compoundName;
  }

  public void constraintCheck(boolean parm1, String error) throws BINamingException
  {
    // A false condition becomes a BINamingException whose message is looked up by the given key in
    // this instance's bundle.
    if(!parm1)
    {
      throw new BINamingException(LocaleHelper.getResourceString(error, getBundle()), null);
    }
    else
      return;
  }

  public BIStorageManagerID getFolderID()
  {
    return m_folderID;
  }

  private StringBuffer stateAgentStatistics(StateAgent stateAgentImpl, StringBuffer stateGraphBuffer)
  {
    try
    {
      // Builds a nested summary of each agent's object type and XML length, e.g. a "T" agent with
      // 120 characters of XML and one child "U" without XML gives "[T:120[U:NULL]]"; errors
      // reading an agent are printed and the walk continues.
      Attributes attrs = stateAgentImpl.getAttributes();
      if (attrs.get("object_type")!=null && attrs.get("object_type").get()!=null)
      {
        stateGraphBuffer.append("[");
        stateGraphBuffer.append(attrs.get("object_type").get());
        stateGraphBuffer.append(":");
      }
      else
        stateGraphBuffer.append("[Unknown type:");
      String xmlStream = stateAgentImpl.getXMLStream();
      if (xmlStream==null)
        stateGraphBuffer.append("NULL");
      else
      {
        stateGraphBuffer.append(xmlStream.length());
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    StateAggregate[] stateAggregateArray = stateAgentImpl.getAggregates();
    if( stateAggregateArray != null )
    {
      int len = stateAggregateArray.length;
      for(int ii=0; ii < len; ii++)
      {
        StateAggregate agg = stateAggregateArray[ii];
        if (agg != null && agg.getChild() != null)
          stateAgentStatistics(agg.getChild(),stateGraphBuffer);
      }
    }
    stateGraphBuffer.append("]");
    return stateGraphBuffer;
  }

  public Vector listDependents(Name folderName) throws NamingException
  {
    long startTime = System.currentTimeMillis();

    /* --------------- error checking -----------------*/
    constraintCheck(m_adapter != null, "14552"); /* adapter not null*/
    constraintCheck(m_folderID != null, "14553"); /* id cannot be null */
    // Unlike list the name must be non-empty and names the object itself; its parent folder is
    // resolved and the adapter gets that folder's ID plus the last component.
    validateName(folderName); /* validate the name */
    /* --------------- end of error checking -----------------*/

    Vector nameClassPair = null;
    /* return a vector of objects which are of class NameClassPair  */
    BIStorageManagerImpl folder = (BIStorageManagerImpl)lookupHelper(folderName.getPrefix(folderName.size()-1));
    if(folder != null)
    {
      String folderID = folderName.getSuffix(folderName.size()-1).toString();
      nameClassPair = m_adapter.listDependents(folder.m_folderID, folderID);
      int size = nameClassPair.size();
      try
      {
        for(int ii=0; ii < size; ii++)
        {
          PersistenceNameClassPairImpl nameClass = (PersistenceNameClassPairImpl)nameClassPair.elementAt(ii);
          // Container detection goes through BIUtilities.isContainer instead of the exact "Folder"
          // type that list and search compare against.
          if(BIUtilities.isContainer(nameClass.getObjectType()))
          {
            nameClass.setClassName(Class.forName("oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl").getName());
          }
          else
          {
            nameClass.setClassName(Class.forName("oracle.dss.persistence.state.StateAgentImpl").getName());
          }
        }
      }
      catch(ClassNotFoundException e)
      {
        throw sneakyThrow(e);
      }
      getErrorHandler().trace("["+folderName+"]  "+(System.currentTimeMillis()-startTime)+"ms",
                              getClass().getName(),"list");
    }
    else
    {
      NamingException nameEx = new BINamingException(LocaleHelper.getResourceString("14575", getBundle()), null);
      nameEx.setRemainingName(folderName);
      throw nameEx;
    }

    return nameClassPair;
  }

  protected ResourceBundle getBundle()
  {
    // A missing environment is replaced by an empty one, and without a locale helper in it the
    // bundle is null.
    if (m_env==null)
      m_env=new Hashtable();
    LocaleHelper locHelper = (LocaleHelper)PSRUtilities.getFromGlobalEnv(m_env,"locale_helper");
    if (locHelper == null)
      return null;
    else
      return locHelper.getBundle();
  }

  public void setLocale(Locale loc)
  {
    if (m_env==null)
      m_env=new Hashtable();
    // An existing helper is switched to the new locale, otherwise a new helper for this class's
    // bundle is stored; the adapter's locale is set afterwards, so an adapter must be attached.
    LocaleHelper locHelper = (LocaleHelper)PSRUtilities.getFromGlobalEnv(m_env,"locale_helper");
    if (locHelper != null)
      locHelper.setLocale(loc);
    else
    {
      locHelper = new LocaleHelper(LOCALE_BUNDLE_CLASSNAME, loc);
      PSRUtilities.putInGlobalEnv(m_env,"locale_helper",locHelper);
    }
    // setting the locale of this storage manager
    // will cause the adapter's locale to be set.
    m_adapter.setLocale( loc );
  }

  public Locale getLocale()
  {
    if (m_env==null)
      m_env=new Hashtable();
    LocaleHelper locHelper = (LocaleHelper)PSRUtilities.getFromGlobalEnv(m_env,"locale_helper");
    // Null when the environment holds no locale helper.
    if (locHelper != null)
      return locHelper.getLocale();
    return null;
  }

  public Hashtable getEnvironment() throws NamingException
  {
    Hashtable env = null;
    // The adapter's table takes precedence: only keys it lacks are copied in from m_env, and they
    // are written into the table the adapter returned; without an adapter, or when it returns
    // null, m_env itself is returned.
    if (m_adapter!=null)
    {
      env = m_adapter.getEnvironment();
      if (env == null)
        env = m_env;
      else if (m_env!=null)
      {
        Enumeration keys = m_env.keys();
        while (keys.hasMoreElements())
        {
          Object key = keys.nextElement();
          if (!env.containsKey(key))
            env.put(key,m_env.get(key));
        }
      }
    }
    else
      env = m_env;
    return env;
  }

  Attributes mergeFullPath(Attributes attrs, String[] returningAttrs, Name fullPathName)
  {
    // The path is set only when the returning list asks for it or is null.
    if (checkFullPathNameRequired(returningAttrs))
      mergeFullPath(attrs, fullPathName);
    return attrs;
  }

  Attributes mergeFullPath(Attributes attrs, Name fullPathName)
  {
    // Writes obj_fullpath_name into the given attributes and returns that same object, so attrs
    // must not be null.
    attrs.put("obj_fullpath_name", fullPathName.toString());
    return attrs;
  }

  boolean checkFullPathNameRequired(String[] returningAttrs)
  {
    // A null list counts as asking for every attribute, the path included; entries of a non-null
    // list must not be null.
    if (returningAttrs != null)
    {
      for(int i=0; i<returningAttrs.length; i++)
      {
        if (returningAttrs[i].equals("obj_fullpath_name"))
          return true;
      }
    }
    else
      return true;

    return false;
  }

  boolean checkLabelRequired(String[] returningAttrs)
  {
    // Same rule as checkFullPathNameRequired, for object_label.
    if (returningAttrs != null)
    {
      for(int i=0; i<returningAttrs.length; i++)
      {
        if (returningAttrs[i].equals("object_label"))
          return true;
      }
    }
    else
      return true;

    return false;
  }

  public Name getRelativeName(Name absolutePathName) throws NamingException
  {
    if (absolutePathName==null)
      throw new BIInvalidNameException("Name argument cannot be null");
   // The absolute name must start with this folder's path: for folder "a/b", "a/b/c/d" gives
   // "c/d", while "a/x/c" or "a" is rejected.
   if (m_fullPathName.size()>absolutePathName.size() || !m_fullPathName.equals(absolutePathName.getPrefix(m_fullPathName.size())))
      throw new BIInvalidNameException("Absolute name argument does not match the folder name");
    return absolutePathName.getSuffix(m_fullPathName.size());
  }

  public Name getAbsoluteName(Name relativePathName) throws NamingException
  {
    // Cloned first so the append leaves this folder's path unchanged; path "a/b" with "c" gives
    // "a/b/c".
    Name absolutePathName = (Name)m_fullPathName.clone();
    absolutePathName.addAll(relativePathName);
    return absolutePathName;
  }

  // ******************************************************************
  // ********************  FEASIBILITY METHODS  *********************//
  // ******************************************************************

  /**
   * Sets the ErrorHandler that should be called when an error occurs within
   * the StorageManager or any of its sub-components.  The ErrorHandler is stored
   * in the environment and passed on to the adapter, if there is one.
   *
   * @param <code>ErrorHandler</code>, errorHandler
   * @return void
   * @see oracle.dss.util.ErrorHandler
   */
  public void addErrorHandler(ErrorHandler errorHandler)
  {
    if (m_env==null)
      m_env=new Hashtable();
    // Stored under persistence_errorhandler, the key the constructors, init and lookupHelper read,
    // so folders derived later pick the handler up.
    PSRUtilities.putInGlobalEnv(m_env,"persistence_errorhandler",errorHandler);
    if (m_adapter!=null)
      m_adapter.addErrorHandler(errorHandler);
  }

  /**
   * returns the error handler set on the storage manager
   *
   * @param none
   * @return <code>error handler</code>
   */
  public ErrorHandler getErrorHandler()
  {
    return PSRUtilities.getErrorHandler(m_env);
  }

  /**
   * Replaces the error handler with a default error handler.
   *
   * @param none
   * @return none
   */
  public void removeErrorHandler()
  {
    addErrorHandler(new DefaultErrorHandler());
  }

  /**
   * <Code>commit</Code> <p>
   * Commit this transaction.
   * @param <code>none</code>
   * @return <code>none</code>
   */
  public void commit()
  {
    // A BIOperationNotSupportedException from the adapter is ignored, so commit, rollback and
    // setAutoCommit return normally in that case; other runtime failures still propagate.
    try{m_adapter.commit();} catch(BIOperationNotSupportedException e){}
  }

  /**
   * <Code>rollback</Code> <p>
   * Rollback this transaction.
   * @param <code>none</code>
   * @return <code>none</code>
   */
  public void rollback()
  {
    try{m_adapter.rollback();} catch(BIOperationNotSupportedException e){}
  }
  public void setAutoCommit(boolean commitOnLookUP)
  {
    try{m_adapter.setAutoCommit(commitOnLookUP);}catch(BIOperationNotSupportedException e){}
  }

  /**
   * Validate the name passed in.
   *
   * @param <code>Name</code>
   * @return <code>none</code>
   */
  protected void validateName(Name name) throws NamingException
  {
    // Used where a name must point at an entry: null and empty names both fail, then PSRUtilities
    // judges the components and the path.
    if(name == null || name.size()==0)
    {
      NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14550", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    else if(!PSRUtilities.isValid(name))
    {
      NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14587",new Object[]{PSRUtilities.getInvalidNames()}, getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    else if (!PSRUtilities.isValidPath(name))
    {
      NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14589", null, getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    else
      return;
  }

  /**
   * This method is used for the list and search methods.
   * In this case, an empty name, indicating the current folder,
   * will be accepted as it is with lookup().
   */
  protected void validateName2(Name name) throws NamingException
  {
    // Only null fails the first check; an empty name then goes through the same two PSRUtilities
    // checks as validateName.
    if(name == null)
    {
      NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14550", getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    else if(!PSRUtilities.isValid(name))
    {
      NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14587",new Object[]{PSRUtilities.getInvalidNames()}, getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    else if (!PSRUtilities.isValidPath(name))
    {
      NamingException nameEx = new BIInvalidNameException(LocaleHelper.getResourceString("14589", null, getBundle()), null);
      nameEx.setRemainingName(name);
      throw nameEx;
    }
    else
      return;
  }

  /**
   * Determines the feasibility of performing an operation
   *
   * @param <code>String</code>, feature
   * @return <code>boolean</code>, true or false
   */
  public boolean getFeature(String feature)
  {
    // Only "write" and "acl" report support; any other string, null included, gives false.
    if("write".equals(feature))
      return true;
    else if("acl".equals(feature))
      return true;
    else
      return false;
  }

  /**
   * Refresh the current session with the latest information from the database.
   *
   * @param <code>none</code>
   * @return <code>none</code>
   **/

  public void refresh() throws NamingException
  {
     // Refresh starts from this folder's ID and needs an attached adapter.
     m_adapter.refresh(m_folderID);
     return;
  }

  /**
   * Get a handle to the root of the session
   *
   * @param <code>none</code>
   * @return <code>StorageManager</code>
   */
  public StorageManager getRoot() {
    // The instance init ran on; for a no-argument instance that was never initialized it is null.
    return m_root;
  }

  /**
   * Rethrows a checked exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast is erased at run time, so the checked exception leaves as is; the
    // RuntimeException return type lets callers write throw sneakyThrow(e), which tells the
    // compiler the branch ends there.
    throw (T)thrown;
  }
}
