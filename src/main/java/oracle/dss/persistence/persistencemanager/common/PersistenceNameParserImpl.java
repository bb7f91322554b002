package oracle.dss.persistence.persistencemanager.common;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * Parses catalog names: components separated by '/', read left to right.
 */
public class PersistenceNameParserImpl implements NameParser
{
  private static final Properties s_syntax = new Properties();

  static
  {
    s_syntax.put("jndi.syntax.direction", "left_to_right");
    s_syntax.put("jndi.syntax.separator", "/");
  }

  public PersistenceNameParserImpl()
  {
  }

  public Name parse(String name) throws NamingException
  {
    return parseName(name);
  }

  /**
   * A null name parses as the empty name.
   */
  public static Name parseName(String name) throws NamingException
  {
    return new CompoundName(name == null ? "" : name, s_syntax);
  }
}
