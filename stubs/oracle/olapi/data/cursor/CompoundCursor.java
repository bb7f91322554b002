/*
 * Stand-in for the OLAP client API type oracle.olapi.data.cursor.CompoundCursor (the OLAP server's
 * client library can't be had here). Written for this project from its callers: a cursor over a
 * Source with outputs; each position is one combination of output values and a value.
 */
package oracle.olapi.data.cursor;

import com.sun.java.util.collections.List;

public interface CompoundCursor extends Cursor
{
  /** The cursors of the outputs, the slowest varying first. */
  List getOutputs();

  /** The cursor of the values. */
  ValueCursor getValueCursor();
}
