/*
 * Cursor container for a page axis that passes its dimension cursors, axis and query unchanged to
 * CursorContainer.
 */
package oracle.dss.dataSource.common;

import oracle.olapi.data.cursor.Cursor;

/**
 * @oracle.exclude
 */
public class PageCursorContainer extends CursorContainer
{
  public PageCursorContainer(Cursor[] aDimCursors, int axis, Query query)
  {
    super(aDimCursors, axis, query);
  }
}
