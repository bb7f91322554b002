/*
 * Holds one parsed configuration line: driver type, invocation level, required flag, driver class
 * name and any extra arguments. Entries built by BIConfigurationFileReader always carry a required
 * flag of "required" or "notrequired".
 */
package oracle.dss.security;

import java.io.Serializable;
import java.util.Vector;

public class ConfigEntry implements Serializable {

  private String m_driverType;
  private String m_invocationLevel;
  private String m_requiredOption; /* required / notrequired */
  private String m_driverClassName;
  /**
   * Null when the line had no fields past the class name.
   */
  private Vector m_arguments;



  public ConfigEntry(String driverType, String invocationLevel, String requiredOption, String driverClassName, Vector args) {
    m_driverType = driverType;
    m_invocationLevel = invocationLevel;
    m_requiredOption = requiredOption;
    m_driverClassName = driverClassName;
    m_arguments = args;
  }

  public String getDriverType() {
    return m_driverType;
  }

  public String getInvocationLevel() {
    return m_invocationLevel;
  }

  public boolean isRequired() {
    // Exact, case-sensitive match, so "notrequired" or any other value gives false.
    return m_requiredOption.equals("required");
  }

  public String getDriverClassName() {
    return m_driverClassName;
  }

  /**
   * Joins the four main fields with colons and leaves out the argument list.
   */
  public String toString() {
    return new StringBuffer(String.valueOf(m_driverType)).append(":").append(m_invocationLevel).append(":").append(m_requiredOption).append(":").append(m_driverClassName).toString();
  }
}
