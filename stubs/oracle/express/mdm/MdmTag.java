/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmTag (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

public class MdmTag
{
  private final String m_name;

  MdmTag(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }
}
