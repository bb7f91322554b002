package oracle.dss.persistence.persistencemanager.server;

/**
 * The root of a parsed search filter; its one child is the filter.
 */
public class ASTStart extends SimpleNode
{
  public String toString()
  {
    return "Start";
  }
}
