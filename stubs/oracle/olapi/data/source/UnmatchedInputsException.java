/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.UnmatchedInputsException (the OLAP
 * server's client library can't be had here). Written for this project from its callers: a cursor
 * was asked for a Source that still has inputs that no value was given for.
 */
package oracle.olapi.data.source;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.List;

public class UnmatchedInputsException extends RuntimeException
{
  private final List m_inputIDs = new ArrayList();

  public UnmatchedInputsException(String message, Source... inputs)
  {
    super(message);
    for (Source s : inputs)
      m_inputIDs.add(s.getID());
  }

  /** The ids of the unmatched inputs. */
  public List getUnmatchedInputIDs()
  {
    return m_inputIDs;
  }
}
