package oracle.dss.metadataManager.client.handlers;

import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.Persistable;

/**
 * Turns the objects a client stores through the metadata manager into the state a driver keeps,
 * and that state back into objects, for one driver type.
 */
public interface MetadataHandler
{
  public void registerObjectFactory(ObjectFactory factory);

  public ObjectFactory getObjectFactory();

  public void setErrorHandler(ErrorHandler handler);

  public void setLocale(Locale l);

  /**
   * Reduces obj, stored with mdObject, to the state the driver keeps, held as a user object of
   * mdObject.
   */
  public Object getStateBeforeBind(MDObject mdObject, Object obj, Name nm, Context ctx, Attributes attrs, Hashtable environment) throws NamingException;

  public Object getStateBeforeBind(Object obj, Name nm, Context ctx, Attributes attrs, Hashtable environment) throws NamingException;

  /**
   * Copies the properties the driver gave mdObject onto the stored object.
   */
  public void setStateAfterBind(MDObject mdObject, Object obj, Hashtable environment) throws NamingException;

  public void setStateAfterBind(Object persistableOrAgent, Attributes attrs) throws NamingException;

  public Object getObjectInstance(MDObject mdObject, Object obj, Persistable persist, Name nm, Context ctx, Hashtable environment) throws Exception;

  public Object getObjectInstance(Object obj, Persistable persistable, Hashtable environment) throws Exception;
}
