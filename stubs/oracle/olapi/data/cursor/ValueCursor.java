/*
 * Stand-in for the OLAP client API type oracle.olapi.data.cursor.ValueCursor (the OLAP server's
 * client library can't be had here). Written for this project from its callers: a cursor over
 * values.
 */
package oracle.olapi.data.cursor;

public interface ValueCursor extends Cursor
{
  /** True when the cursor is at a position whose value is not NA. */
  boolean hasCurrentValue();

  /** The value at the current position (null for NA). */
  Object getCurrentValue();
}
