/*
 * Stand-in for the OLAP client API type oracle.express.ErrorStack (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.express;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.List;

/** The errors an OLAP server call reported, first one first. */
public class ErrorStack
{
  private final List m_descriptions = new ArrayList();

  public ErrorStack(ErrorDescription[] errors)
  {
    if (errors != null)
      for (ErrorDescription e : errors)
        m_descriptions.add(e);
  }

  public List getErrorDescriptions()
  {
    return m_descriptions;
  }
}
