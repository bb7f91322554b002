package oracle.dss.persistence.persistencemanager.server;

/**
 * "&amp;": true when every child filter is.
 */
public class ASTAnd extends SimpleNode
{
  public String toString()
  {
    return "And";
  }
}
