/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.UnmatchedInputsException (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.data.source;

/** A cursor was asked for a Source that still has inputs no value was given for. */
public class UnmatchedInputsException extends RuntimeException
{
  private final Source m_source;

  public UnmatchedInputsException(String message, Source source)
  {
    super(message);
    m_source = source;
  }

  public Source getSource()
  {
    return m_source;
  }
}
