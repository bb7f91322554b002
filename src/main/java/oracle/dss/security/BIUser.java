package oracle.dss.security;

import java.io.Serializable;

import oracle.dss.bicontext.User;

/**
 * The user an application works for, known by name.
 */
public class BIUser implements User, Serializable {
  private String m_name;

  public BIUser(String name) {
    m_name = name;
  }

  public String getName() {
    return m_name;
  }

  /**
   * A BIUser has no other name than its login name.
   */
  public String getFullName() {
    return m_name;
  }

  public String toString() {
    return m_name;
  }
}
