package oracle.dss.persistence.persistencemanager.server;

/**
 * "!": true when its one child filter is not.
 */
public class ASTNot extends SimpleNode
{
  public String toString()
  {
    return "Not";
  }
}
