/*
 * Keeps one SelCursor current: each data-changed or data-available event stores its data access in
 * the cursor before firing the cursor's change notice; selection events do nothing.
 */
package oracle.dss.dataSource.common;

class SelCursorListener extends QueryAdapter
{
  private final QueryQueryAccess.SelCursor cursor;

  public void dataChanged( DataChangedEvent event )
  {
    cursor.m_da = event.getDataAccess();
    cursor._fireDataAccessChanged();
  }

  public void dataAvailable( DataAvailableEvent event )
  {
	cursor.m_da = event.getDataAccess();
	cursor._fireDataAccessChanged();
  }

  public void selectionChanged( SelectionChangedEvent event )
  {
  }

  SelCursorListener( QueryQueryAccess.SelCursor cursor )
  {
    this.cursor = cursor;
  }
}
