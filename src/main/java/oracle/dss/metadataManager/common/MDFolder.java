package oracle.dss.metadataManager.common;

import java.util.Hashtable;

import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.BINamingException;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.util.ErrorHandler;

/**
 * A folder of the metadata model. Besides its measures, dimensions and subfolders it offers a
 * naming view of what is stored below it: names are paths relative to the folder, and each call
 * goes through the metadata manager to the driver that holds the folder.
 */
public class MDFolder extends MDObject
{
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
    return (MDFolder[])copy(loadedChildren("Folder"), new MDFolder[0]);
  }

  public MDMeasure[] getMeasures() throws MetadataManagerException
  {
    return (MDMeasure[])copy(loadedChildren("Measure"), new MDMeasure[0]);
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
    return (mms != null) ? mms.getNameParser() : new PersistenceNameParserImpl();
  }

  private MetadataManagerServices services() throws NamingException
  {
    MetadataManagerServices mms = getMetadataManagerServices();
    if (mms == null)
      throw new BINamingException("No metadata manager for folder " + getName(), null);
    return mms;
  }

  private static NamingException naming(MetadataManagerException e)
  {
    Throwable prev = e.getPreviousException();
    if (prev instanceof NamingException)
      return (NamingException)prev;
    return new BINamingException(e.getMessage(), e);
  }
}
