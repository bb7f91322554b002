/*
 * Folds two roles into one object: a metadata folder whose subfolders, measures and dimensions are
 * typed views of its loaded children, and a JNDI directory context. Each naming call that goes
 * through services() passes this folder as the base of the relative name and turns a
 * MetadataManagerException into a NamingException. Overloads taking a Name convert it to a string
 * and reuse the string versions, and operations the drivers do not offer throw
 * OperationNotSupportedException. Services must be set before those calls, or they fail with a
 * BINamingException.
 */
package oracle.dss.metadataManager.common;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.Acl;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.Privilege;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.util.ErrorHandler;

/**
 * A folder of the metadata model. Besides its measures, dimensions and subfolders it offers a
 * naming view (a BIContext) of what is stored below it: names are paths relative to the folder, and each call
 * goes through the metadata manager to the driver that holds the folder.
 */
public class MDFolder extends MDObject implements BIContext
{
  /**
   * Transient: a folder restored from a serialized form has a null handler.
   */
  private transient ErrorHandler m_errorHandler;

  public MDFolder()
  {
    super();
  }

  /**
   * @param env environment of the folder (its capacity only is used)
   * @param handler error handler
   */
  public MDFolder(Hashtable env, ErrorHandler handler)
  {
    super();
    m_errorHandler = handler;
  }

  /**
   * Sets the label to the same text as the name. The services must be given here, or later through
   * setMetadataManagerServices, before any naming call that needs them.
   */
  public MDFolder(MetadataManagerServices mms, String name, MDFolder parent, Hashtable env, ErrorHandler handler)
  {
    this(env, handler);
    setMetadataManagerServices(mms);
    setName(name);
    setLabel(name);
    setParent(parent);
  }

  protected String getDefaultObjectType()
  {
    return "Folder";
  }

  public ErrorHandler getErrorHandler()
  {
    return m_errorHandler;
  }

  public MDFolder[] getFolders() throws MetadataManagerException
  {
    // Without services no load happens, and only the children already held are returned.
    return (MDFolder[])copy(loadedChildren("Folder"), new MDFolder[0]);
  }

  /**
   * The OLAP measures and, held under their catalog type ("Calculation"), the saved calculations.
   */
  public MDMeasure[] getMeasures() throws MetadataManagerException
  {
    // Loads the children under every relation and keeps those that are measures, so measures held
    // under relations other than "Measure" are included too.
    return (MDMeasure[])copy(loadedChildren(null), new MDMeasure[0]);
  }

  public MDDimension[] getDimensions() throws MetadataManagerException
  {
    return (MDDimension[])copy(loadedChildren("Dimension"), new MDDimension[0]);
  }

  /**
   * The children under the relation, after the drivers have loaded them.
   */

  static Object[] copy(MDObject[] from, Object[] type)
  {
    // Keeps only elements that are instances of type's component class and builds an array of
    // exactly that class, so the caller's cast to, say, MDLevel[] succeeds. Example: three
    // children, two MDLevel and one MDAttribute, with new MDLevel[0] give an MDLevel[] of length
    // two in their original order. The empty type array is used only for its class.
    java.util.Vector v = new java.util.Vector();
    for (int i = 0; i < from.length; i++)
      if (type.getClass().getComponentType().isInstance(from[i]))
        v.addElement(from[i]);
    Object[] out = (Object[])java.lang.reflect.Array.newInstance(type.getClass().getComponentType(), v.size());
    v.copyInto(out);
    return out;
  }

  // ---------------------------------------------------------------------------------------
  // naming view
  // ---------------------------------------------------------------------------------------

  public Object lookup(String name) throws NamingException
  {
    return lookup(name, null, null);
  }

  public Object lookup(String name, Attributes attrs, Hashtable env) throws NamingException
  {
    try
    {
      // The services resolve the relative name against this folder. Attributes and environment go
      // through unchanged, and the one-argument form passes null for both.
      return services().lookup(this, name, attrs, env);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public void bind(String name, Object obj) throws NamingException
  {
    bind(name, obj, null, null);
  }

  public void bind(String name, Object obj, Attributes attrs, Hashtable env) throws NamingException
  {
    try
    {
      // The false flag is what separates bind from rebind, which makes the same services call with
      // true.
      services().bind(this, name, obj, attrs, env, false);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public void rebind(String name, Object obj) throws NamingException
  {
    rebind(name, obj, null, null);
  }

  public void rebind(String name, Object obj, Attributes attrs, Hashtable env) throws NamingException
  {
    try
    {
      services().bind(this, name, obj, attrs, env, true);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public void unbind(String name) throws NamingException
  {
    try
    {
      // unbind and destroySubcontext share this services call, with false here and true for
      // destroySubcontext.
      services().unbind(this, name, false);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public MDFolder createSubcontext(String name, Attributes attrs) throws NamingException
  {
    try
    {
      // Returns the new folder typed as MDFolder; the Context and DirContext overloads below
      // return it under their wider types.
      return services().createSubcontext(this, name, attrs);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public void destroySubcontext(String name) throws NamingException
  {
    try
    {
      services().unbind(this, name, true);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public void rename(String oldName, String newName) throws NamingException
  {
    try
    {
      services().rename(this, oldName, newName);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public void move(String name, MDFolder destination) throws NamingException
  {
    try
    {
      // The destination is already a model folder here; the DirContext overload checks that before
      // calling this one.
      services().move(this, name, destination);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  /**
   * The names (BINameClassPair) of what is stored in the named folder.
   */
  public NamingEnumeration list(String name) throws NamingException
  {
    try
    {
      return services().list(this, name);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  /**
   * The objects below the named folder whose attributes match; the results are
   * MetadataManagerSearchResultImpl.
   */
  public NamingEnumeration search(String name, Attributes matchingAttributes, SearchControls controls) throws NamingException
  {
    try
    {
      return services().search(this, name, matchingAttributes, controls);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public Attributes getAttributes(String name) throws NamingException
  {
    return getAttributes(name, null);
  }

  public Attributes getAttributes(String name, String[] attrIDs) throws NamingException
  {
    try
    {
      return services().getAttributes(this, name, attrIDs);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public NameParser getNameParser(String name) throws NamingException
  {
    MetadataManagerServices mms = getMetadataManagerServices();
    // Unlike the other naming calls, this one does not fail without services; it falls back to a
    // new PersistenceNameParserImpl.
    return (mms != null) ? mms.getNameParser() : new PersistenceNameParserImpl();
  }

  // ---------------------------------------------------------------------------------------
  // the rest of the naming view: names as Name, attributes, access control
  // ---------------------------------------------------------------------------------------

  private static String str(Name name)
  {
    // A null Name becomes the empty string, and the string overloads then receive that as the
    // name.
    return (name != null) ? name.toString() : "";
  }

  public Object lookup(Name name) throws NamingException
  {
    return lookup(str(name));
  }

  public void bind(Name name, Object obj) throws NamingException
  {
    bind(str(name), obj);
  }

  public void bind(Name name, Object obj, Attributes attrs) throws NamingException
  {
    bind(str(name), obj, attrs, null);
  }

  public void bind(String name, Object obj, Attributes attrs) throws NamingException
  {
    bind(name, obj, attrs, null);
  }

  public void rebind(Name name, Object obj) throws NamingException
  {
    rebind(str(name), obj);
  }

  public void rebind(Name name, Object obj, Attributes attrs) throws NamingException
  {
    rebind(str(name), obj, attrs, null);
  }

  public void rebind(String name, Object obj, Attributes attrs) throws NamingException
  {
    rebind(name, obj, attrs, null);
  }

  public void unbind(Name name) throws NamingException
  {
    unbind(str(name));
  }

  public void rename(Name oldName, Name newName) throws NamingException
  {
    rename(str(oldName), str(newName));
  }

  public NamingEnumeration list(Name name) throws NamingException
  {
    return list(str(name));
  }

  /**
   * The names of what is stored in the named folder, with the objects: looked up one by one.
   */
  public NamingEnumeration listBindings(String name) throws NamingException
  {
    Vector bindings = new Vector();
    NamingEnumeration pairs = list(name);
    while (pairs.hasMore())
    {
      javax.naming.NameClassPair pair = (javax.naming.NameClassPair)pairs.next();
      // Builds each child's name relative to this folder. With name "Sales" and a listed "Q1", the
      // lookup uses "Sales/Q1", while an empty or null name uses "Q1" alone. The Binding itself
      // keeps the short name.
      String child = (name == null || name.length() == 0) ? pair.getName() : name + "/" + pair.getName();
      // Every object is looked up before the method returns, so the listing costs one lookup per
      // entry, and any failing lookup aborts the whole listing.
      bindings.addElement(new javax.naming.Binding(pair.getName(), pair.getClassName(), lookup(child)));
    }
    final java.util.Enumeration e = bindings.elements();
    // Wraps a snapshot of the bindings: close releases nothing, and changes made to the folder
    // afterwards do not appear in it.
    return new NamingEnumeration()
    {
      public boolean hasMore() { return e.hasMoreElements(); }
      public Object next() { return e.nextElement(); }
      public boolean hasMoreElements() { return e.hasMoreElements(); }
      public Object nextElement() { return e.nextElement(); }
      public void close() { }
    };
  }

  public NamingEnumeration listBindings(Name name) throws NamingException
  {
    return listBindings(str(name));
  }

  public void destroySubcontext(Name name) throws NamingException
  {
    destroySubcontext(str(name));
  }

  public Context createSubcontext(Name name) throws NamingException
  {
    return createSubcontext(str(name), null);
  }

  public Context createSubcontext(String name) throws NamingException
  {
    return createSubcontext(name, null);
  }

  public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException
  {
    return createSubcontext(str(name), attrs);
  }

  /**
   * A link is looked up as any other object: the catalog driver resolves it.
   */
  public Object lookupLink(String name) throws NamingException
  {
    // The "LookupOption" attribute set to "LookupLink" is the only thing that distinguishes this
    // from a plain lookup at the services.
    BasicAttributes option = new BasicAttributes("LookupOption", "LookupLink");
    try
    {
      return services().lookup(this, name, option, null);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public Object lookupLink(Name name) throws NamingException
  {
    return lookupLink(str(name));
  }

  public NameParser getNameParser(Name name) throws NamingException
  {
    return getNameParser(str(name));
  }

  public Name composeName(Name name, Name prefix) throws NamingException
  {
    // Clones the prefix so the caller's Name is left unchanged, then appends the components of
    // name; addAll returns that same updated clone.
    Name result = (Name)prefix.clone();
    return result.addAll(name);
  }

  public String composeName(String name, String prefix) throws NamingException
  {
    // Joins with "/": prefix "Reports" and name "Q1" give "Reports/Q1". An empty or null side
    // yields the other unchanged, so two empty sides give name back.
    if (prefix == null || prefix.length() == 0)
      return name;
    if (name == null || name.length() == 0)
      return prefix;
    return prefix + "/" + name;
  }

  /**
   * Created on first use and, unlike the error handler, not transient. It holds what callers add
   * plus the services entry that getEnvironment writes.
   */
  private Hashtable m_env;

  public Object addToEnvironment(String propName, Object propVal) throws NamingException
  {
    if (m_env == null)
      m_env = new Hashtable();
    // Returns the value previously stored under the property name, or null.
    return m_env.put(propName, propVal);
  }

  public Object removeFromEnvironment(String propName) throws NamingException
  {
    return (m_env != null) ? m_env.remove(propName) : null;
  }

  public Hashtable getEnvironment() throws NamingException
  {
    if (m_env == null)
      m_env = new Hashtable();
    // Refreshes the services entry on each call. The live table is returned, so a caller's changes
    // to it change this folder's environment.
    if (getMetadataManagerServices() != null)
      m_env.put("MetadataManagerServices", getMetadataManagerServices());
    return m_env;
  }

  public void close() throws NamingException
  {
  }

  public String getNameInNamespace() throws NamingException
  {
    // Returns the folder's "Path" property, or the empty string when none is set, never null.
    return (getPath() != null) ? getPath() : "";
  }

  public Attributes getAttributes(Name name) throws NamingException
  {
    return getAttributes(str(name), null);
  }

  public Attributes getAttributes(Name name, String[] attrIDs) throws NamingException
  {
    return getAttributes(str(name), attrIDs);
  }

  public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException
  {
    try
    {
      services().modifyAttributes(this, name, mods);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException
  {
    modifyAttributes(str(name), mods);
  }

  public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException
  {
    // Turns every attribute into a modification with the same operation code. The array is sized
    // by attrs.size(), so the enumeration must yield exactly that many attributes. Example: two
    // attributes with REPLACE_ATTRIBUTE give two REPLACE items, sent together in one call through
    // the array overload.
    ModificationItem[] mods = new ModificationItem[attrs.size()];
    NamingEnumeration all = attrs.getAll();
    for (int i = 0; all.hasMore(); i++)
      mods[i] = new ModificationItem(modOp, (javax.naming.directory.Attribute)all.next());
    modifyAttributes(name, mods);
  }

  public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException
  {
    modifyAttributes(str(name), modOp, attrs);
  }

  public DirContext getSchema(String name) throws NamingException
  {
    throw new OperationNotSupportedException("getSchema");
  }

  public DirContext getSchema(Name name) throws NamingException
  {
    throw new OperationNotSupportedException("getSchema");
  }

  public DirContext getSchemaClassDefinition(String name) throws NamingException
  {
    throw new OperationNotSupportedException("getSchemaClassDefinition");
  }

  public DirContext getSchemaClassDefinition(Name name) throws NamingException
  {
    throw new OperationNotSupportedException("getSchemaClassDefinition");
  }

  public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException
  {
    return search(str(name), matchingAttributes, attributesToReturn);
  }

  public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException
  {
    // Searches only the folder's direct children, since the scope is one level. A null attribute
    // list leaves the returning attributes null, which JNDI reads as all attributes.
    MDSearchControls controls = new MDSearchControls();
    controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
    controls.setReturningAttributes(attributesToReturn);
    return search(name, matchingAttributes, controls);
  }

  public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException
  {
    // The cast on null selects the returning-attributes overload; a bare null would be ambiguous
    // with the SearchControls one.
    return search(str(name), matchingAttributes, (String[])null);
  }

  public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException
  {
    return search(name, matchingAttributes, (String[])null);
  }

  public NamingEnumeration search(Name name, Attributes matchingAttributes, SearchControls controls) throws NamingException
  {
    return search(str(name), matchingAttributes, controls);
  }

  /**
   * Search filter strings are not offered by the metadata drivers.
   */
  public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException
  {
    throw new OperationNotSupportedException("search with a filter string");
  }

  public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException
  {
    throw new OperationNotSupportedException("search with a filter string");
  }

  public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException
  {
    throw new OperationNotSupportedException("search with a filter string");
  }

  public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException
  {
    throw new OperationNotSupportedException("search with a filter string");
  }

  /**
   * Copies the named object into the context, which must be a folder of the model.
   */
  public void copy(String name, DirContext context, String newName, int depth) throws NamingException
  {
    // Contexts that are not model folders are refused before any services call, because the
    // services copy takes an MDFolder destination.
    if (!(context instanceof MDFolder))
      throw new OperationNotSupportedException("copy to " + context);
    try
    {
      services().copy(this, name, (MDFolder)context, newName, depth);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public void move(String name, DirContext context) throws NamingException
  {
    if (!(context instanceof MDFolder))
      throw new OperationNotSupportedException("move to " + context);
    // The same refusal as copy: only model folders can receive the object.
    move(name, (MDFolder)context);
  }

  public Privilege getPrivilege(String name) throws NamingException
  {
    try
    {
      return services().getPrivilege(this, name);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  /**
   * The access control of a metadata folder is reached through entries, addEntries and
   * setEntries.
   */
  public Acl getAcl() throws NamingException
  {
    throw new OperationNotSupportedException("getAcl");
  }

  public Vector entries(String name) throws NamingException
  {
    try
    {
      return services().entries(this, name);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public boolean addEntries(String name, Vector entries, boolean createAcl, boolean existError) throws NamingException
  {
    try
    {
      // addEntries and setEntries differ only in the services method they call; both forward the
      // create and exist flags unchanged.
      return services().addEntries(this, name, entries, createAcl, existError);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public boolean setEntries(String name, Vector entries, boolean createAcl, boolean existError) throws NamingException
  {
    try
    {
      return services().setEntries(this, name, entries, createAcl, existError);
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public Vector getAllUsers() throws NamingException
  {
    try
    {
      return services().getAllUsers();
    }
    catch (MetadataManagerException e)
    {
      throw naming(e);
    }
  }

  public boolean getFeature(String featureName)
  {
    MetadataManagerServices mms = getMetadataManagerServices();
    // Reports false instead of failing when the folder has no services.
    return mms != null && mms.getFeature(this, featureName);
  }

  private MetadataManagerServices services() throws NamingException
  {
    // The naming calls go through here, so a folder built without services fails them with a
    // BINamingException that names the folder, rather than with a NullPointerException.
    MetadataManagerServices mms = getMetadataManagerServices();
    if (mms == null)
      throw new BINamingException("No metadata manager for folder " + getName(), null);
    return mms;
  }

  private static NamingException naming(MetadataManagerException e)
  {
    // When the manager exception wraps a NamingException, that original is rethrown so callers can
    // still catch its specific subclass. Anything else is wrapped in a BINamingException that
    // keeps the manager exception as its cause.
    Throwable prev = e.getPreviousException();
    if (prev instanceof NamingException)
      return (NamingException)prev;
    return new BINamingException(e.getMessage(), e);
  }
}
