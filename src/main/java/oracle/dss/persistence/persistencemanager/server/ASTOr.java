package oracle.dss.persistence.persistencemanager.server;

/**
 * "|": true when some child filter is.
 */
public class ASTOr extends SimpleNode
{
  public String toString()
  {
    return "Or";
  }
}
