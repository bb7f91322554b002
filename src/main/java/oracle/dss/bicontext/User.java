package oracle.dss.bicontext;

/**
 * A user or role that can hold privileges on catalog objects.
 */
public interface User
{
  /**
   * @return the login name
   */
  public String getName();

  /**
   * @return the name shown to people
   */
  public String getFullName();
}
