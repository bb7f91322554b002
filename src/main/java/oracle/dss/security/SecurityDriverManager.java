package oracle.dss.security;

/**
 * Gives the drivers configured for each invocation level and the user they were set up for.
 */
public interface SecurityDriverManager {
  public BIUser getUser();

  public AuthenticationProvider getPluggableAuthDriver(String invokeLevel) throws BISecurityException;

  public ConnectionProvider getPluggableConnDriver(String invokeLevel) throws BISecurityException;

  public UserCommunityProvider getPluggableUserCommunityDriver(String invokeLevel) throws BISecurityException;
}
