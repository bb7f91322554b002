package oracle.dss.security;

import java.util.Hashtable;

/**
 * A pluggable connection driver: opens a connection from the settings it is given.
 */
public interface ConnectionProvider {
  public Object connect(Hashtable info) throws BISecurityException;

  public void disconnect(Object connection) throws BISecurityException;
}
