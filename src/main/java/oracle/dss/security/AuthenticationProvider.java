package oracle.dss.security;

import java.util.Hashtable;

/**
 * A pluggable authentication driver. It checks, and may complete, the settings it is given.
 */
public interface AuthenticationProvider {
  public void authenticate(Hashtable args) throws BISecurityException;
}
