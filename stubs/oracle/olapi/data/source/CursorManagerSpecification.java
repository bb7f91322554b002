/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.CursorManagerSpecification (the OLAP server's client library can't
 * be had here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.data.source;


/** What a cursor manager reads: a Source and the specification of the cursor tree over it. */
public class CursorManagerSpecification
{
  private final Source m_source;
  private final CursorSpecification m_root;

  CursorManagerSpecification(Source source)
  {
    m_source = source;
    m_root = CursorSpecification.forSource(source);
  }

  public CursorSpecification getRootCursorSpecification()
  {
    return m_root;
  }

  public Source getSource()
  {
    return m_source;
  }
}
