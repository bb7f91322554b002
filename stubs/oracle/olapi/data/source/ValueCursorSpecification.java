/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.ValueCursorSpecification (the OLAP server's client library can't
 * be had here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.data.source;


/** The specification of a cursor over values. */
public class ValueCursorSpecification extends CursorSpecification
{
  ValueCursorSpecification(Source source)
  {
    super(source);
  }
}
