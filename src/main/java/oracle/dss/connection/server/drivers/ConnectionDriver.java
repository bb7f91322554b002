package oracle.dss.connection.server.drivers;

import java.util.Locale;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.security.SecurityDriverManager;

/**
 * A driver that connects to one kind of data source ("MDM" for the OLAP server, "PSR" for the
 * catalog). The connection properties travel in property bags; the driver's own runtime objects
 * are handed out by getDriverSpecificObject.
 */
public interface ConnectionDriver
{
  public String getDriverType();

  public Locale getLocale();

  public void setSecurityDriverManager(SecurityDriverManager manager);

  public int connect() throws ConnectionException;

  public PropertyBag connect(PropertyBag propertyBag) throws ConnectionException;

  public int disconnect() throws ConnectionException;

  public PropertyBag disconnect(PropertyBag propertyBag) throws ConnectionException;

  public boolean isConnected();

  public PropertyBag getConnectionPropertyBag() throws ConnectionException;

  public String getConnectionString();

  public PropertyBag getVersionInfo();

  public boolean getFeature(String feature);

  public Object getDriverSpecificObject(PropertyBag objectInfo) throws ConnectionException;

  public int setDriverSpecificObject(Object object, PropertyBag objectInfo) throws ConnectionException;

  public int removeDriverSpecificObjects(PropertyBag objectInfo) throws ConnectionException;

  public String executeCommand(String command, PropertyBag objectInfo) throws ConnectionException;

  public Object evaluateExpression(String expression, PropertyBag objectInfo) throws ConnectionException;

  public Object getRemoteConnection();

  public void setRemoteConnection(Object objRoot);
}
