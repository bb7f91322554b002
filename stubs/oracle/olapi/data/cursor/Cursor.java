/*
 * Stand-in for the OLAP client API type oracle.olapi.data.cursor.Cursor (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use.
 * Positions are 1-based; a cursor below a compound cursor ranges over the values that fit the
 * current positions of the outputs before it.
 */
package oracle.olapi.data.cursor;

public interface Cursor
{
  /** The number of positions (in the context of the parent's current position). */
  long getExtent();

  /** The current position, 0 when there is none. */
  long getPosition();

  void setPosition(long position);

  /** The first position of the parent cursor at which this cursor has its current value. */
  long getParentStart();

  /** The last position of the parent cursor at which this cursor has its current value. */
  long getParentEnd();
}
