// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

import java.io.Serializable;

/**
 * Carries an object over the wire to a tier that may lack its class.
 */
public class PiggybackClsCheckWrapper implements Serializable
{
  private Object m_inner;

  public PiggybackClsCheckWrapper(Object inner)
  {
    m_inner = inner;
  }

  public Object getInnerObject() throws Exception
  {
    return m_inner;
  }
}
