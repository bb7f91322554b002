package oracle.dss.dataSource.common;

import java.util.EventListener;

/**
 * Listener of a query's events, added with <code>Query.addQueryListener</code>. The "-ing"
 * events come before a change and may be consumed to veto it; the "-ed" events come after it.
 */
public interface QueryListener extends EventListener
{
  public void dataAvailable(DataAvailableEvent e);
  public void dataChanging(DataChangingEvent e);
  public void dataChanged(DataChangedEvent e);
  public void dimensionalityChanged(DimensionalityChangedEvent e);
  public void drillRequesting(DrillRequestingEvent e);
  public void drillRequested(DrillRequestedEvent e);
  public void layoutChanging(LayoutChangingEvent e);
  public void layoutChanged(LayoutChangedEvent e);
  public void undoAvailable(UndoAvailableEvent e);
  public void nullStatus(NullStatusEvent e);
  public void selectionChanging(SelectionChangingEvent e);
  public void selectionChanged(SelectionChangedEvent e);
  public void totalChanging(TotalChangingEvent e);
  public void totalChanged(TotalChangedEvent e);
  public void stateChanging(StateChangingEvent e);
  public void stateChanged(StateChangedEvent e);
  public void cellOverriding(CellOverridingEvent e);
  public void cellOverridden(CellOverriddenEvent e);
  public void cellsSubmitting(CellsSubmittingEvent e);
  public void cellsSubmitted(CellsSubmittedEvent e);
}
