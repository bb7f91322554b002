package oracle.dss.security;

import java.io.Serializable;

/**
 * Names a DAD file of connection settings, and the class whose class loader finds it as a
 * resource.
 */
public class DAD implements Serializable {
  private String m_fileName;
  private Class m_classLoader;

  public DAD(String fileName) {
    this(fileName, null);
  }

  public DAD(String fileName, Class classLoader) {
    m_fileName = fileName;
    m_classLoader = classLoader;
  }

  public String getFileName() {
    return m_fileName;
  }

  /**
   * @return the class whose class loader finds the file, or null
   */
  public Class getClassLoader() {
    return m_classLoader;
  }
}
