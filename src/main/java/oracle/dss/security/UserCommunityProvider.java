package oracle.dss.security;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A pluggable user community driver: lists the users and roles known to a store.
 */
public interface UserCommunityProvider {
  public void init(Hashtable info) throws BISecurityException;

  public Vector getAllUsers() throws BISecurityException;

  public void uninitialize() throws BISecurityException;
}
