package oracle.dss.dataSource.common;

import java.util.Vector;

/**
 * This class contains the list of listeners for each type of event. You can
 * handle multiple events with a single listener.
 * 
 */
public class ListenerLists implements Cloneable {

    /**
     * Adds a listener to this list.
     * 
     * @param listener The new QueryListener object
     */
    public void add(QueryListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice per event.
        listeners.addElement(listener);
    }

    /**
     * Removes an event listener.
     * 
     * @param listener The existing QueryListener object
     */
    public void remove(QueryListener listener) {
        // Removes only the first occurrence, so a listener added twice stays registered once;
        // removing one that was never added changes nothing.
        listeners.removeElement(listener);
    }

    /**
     * Removes all event listeners.
     */
    public void removeAll() {
        listeners.removeAllElements();
    }

    /**
     * Gets the number of listeners.
     * 
     * @return    The number of listeners.
     */
    public int size() {
        return listeners.size();
    }

    /**
     * Fires a DataAvailableEvent.
     *
     * @param evt A DataAvailableEvent.
     */
    public void fireDataAvailableEvent(DataAvailableEvent evt) {
        Query query = null;
        Object oChanged = null;
    
        // Change the source of the event from the querymanager
        // to the cube
        Object source = evt.getSource();
        // The Query that sent the event hears about availability before any listener does. Each
        // listener's event then uses that Query as its source instead of the original sender.
        if (source instanceof Query) {
            query = (Query) source;
            query.notifyItemAvailable( evt.isAvailable() );
        }
        
        DataAvailableEvent evtForApplication = null;
        
        // Listener i is paired with cube cursor i. Each listener gets its own event carrying the
        // data access for its cursor, so the order of registration must match the order of
        // cursors.
        for (int i = 0; i < listeners.size(); i++) {
            evtForApplication = new DataAvailableEvent(
                query,
                evt.isAvailable(),
                query._getDataAccess( query.getCubeCursor(i)));
            getListener(i).dataAvailable(evtForApplication);
        }
        
        // The Query is released only after every listener has been called, and only when the event
        // came from a Query.
        if (query != null)
        {
            query.release();
        }
    }

    /**
     * Fires a DataChangingEvent.
     *
     * @param evt A DataChangingEvent.
     */
    public void fireDataChangingEvent(DataChangingEvent evt) {
        // A plain relay: the same event object goes to each listener in the order they were added.
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).dataChanging(evt);
        }
    }

    /**
     * Fires a DataChangedEvent.
     *
     * @param evt A DataChangedEvent.
     */
    public void fireDataChangedEvent(
        DataChangedEvent evt) throws Exception {
        Query query = null;
        // Change the source of the event from the querymanager
        // to the cube
        Object source = evt.getSource();
        if (source instanceof Query) {
            query = (Query) source;
            // The Query handles the change itself first, with -1 indexes and null arguments,
            // before the listeners are told.
            query.fireDataChanged(evt, null, -1, null, -1, false);
        }
        _fireDataChangedEvent( evt, query );

    }

    /**
     * Builds one event per listener. Each keeps the data, metadata and change-type values of the
     * incoming event but takes the Query as source and the data access of cube cursor i.
     */
    protected void _fireDataChangedEvent(
        DataChangedEvent evt,
        Query query ) {
        
        Object oChanged = null;

        DataChangedEvent evtForApplication = null;
        for (int i = 0; i < listeners.size(); i++)
        {
            evtForApplication = new DataChangedEvent(
                query,
                evt.isDataChanged(),
                evt.getMetadataChanged(),
                evt.getChangeType(),
                query._getDataAccess( query.getCubeCursor(i)));

            getListener(i).dataChanged(evtForApplication);
        }
            
    }

    /**
     * Fires a DimensionalityChangedEvent.
     *
     * @param evt A DimensionalityChangedEvent.
     */
    public void fireDimensionalityChangedEvent(DimensionalityChangedEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).dimensionalityChanged(evt);
        }
    }

    /**
     * Fires a DrillRequestedEvent.
     *
     * @param evt A DrillRequestedEvent.
     */
    public void fireDrillRequestedEvent(DrillRequestedEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).drillRequested(evt);
        }
    }

    /**
     * Fires a DrillRequestingEvent.
     *
     * @param evt A DrillRequestingEvent.
     */
    public void fireDrillRequestingEvent(DrillRequestingEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).drillRequesting(evt);
        }
    }

    /**
     * Fires a LayoutChangedEvent.
     *
     * @param evt A LayoutChangedEvent.
     */
    public void fireLayoutChangedEvent(LayoutChangedEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).layoutChanged(evt);
        }
    }

    /**
     * Fires a LayoutChangingEvent.
     *
     * @param evt A LayoutChangingEvent.
     */
    public void fireLayoutChangingEvent(LayoutChangingEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).layoutChanging(evt);
        }
    }

    /**
     * Fires an UndoAvailableEvent.
     *
     * @param evt An UndoAvailableEvent.
     */
    public void fireUndoAvailableEvent(UndoAvailableEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).undoAvailable(evt);
        }
    }

    /**
     * Fires a NullStatusEvent.
     *
     * @param evt A NullStatusEvent.
     */
    public void fireNullStatusEvent(NullStatusEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).nullStatus(evt);
        }
    }

    /**
     * Fires a SelectionChangedEvent.
     *
     * @param evt A SelectionChangedEvent.
     */
    public void fireSelectionChangedEvent(SelectionChangedEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).selectionChanged(evt);
        }
    }

    /**
     * Fires a SelectionChangingEvent.
     *
     * @param evt A SelectionChangingEvent.
     */
    public void fireSelectionChangingEvent(SelectionChangingEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).selectionChanging(evt);
        }
    }

    /**
     * Fires a TotalChangedEvent.
     *
     * @param evt A TotalChangedEvent.
     */
    public void fireTotalChangedEvent(TotalChangedEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).totalChanged(evt);
        }
    }

    /**
     * Fires a TotalChangingEvent.
     *
     * @param evt A TotalChangingEvent.
     */
    public void fireTotalChangingEvent(TotalChangingEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).totalChanging(evt);
        }
    }

    /**
     * Fires a StateChangedEvent.
     *
     * @param evt A StateChangedEvent.
     */
    public void fireStateChangedEvent(StateChangedEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).stateChanged(evt);
        }
    }

    /**
     * Fires a StateChangingEvent.
     *
     * @param evt A StateChangingEvent.
     */
    public void fireStateChangingEvent(StateChangingEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).stateChanging(evt);
        }
    }

    /**
     * Fires a CellOverridingEvent.
     *
     * @param evt A CellOverridingEvent.
     */
    public void fireCellOverridingEvent(CellOverridingEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).cellOverriding(evt);
        }
    }

    /**
     * Fires a CellOverriddenEvent.
     *
     * @param evt A CellOverriddenEvent.
     */
    public void fireCellOverriddenEvent(CellOverriddenEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).cellOverridden(evt);
        }
    }

    /**
     * Fires a CellsSubmittingEvent.
     *
     * @param evt A CellsSubmittingEvent.
     */
    public void fireCellsSubmittingEvent(CellsSubmittingEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).cellsSubmitting(evt);
        }
    }

    /**
     * Fires a CellsSubmittedEvent.
     *
     * @param evt A CellsSubmittedEvent.
     */
    public void fireCellsSubmittedEvent(CellsSubmittedEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            getListener(i).cellsSubmitted(evt);
        }
    }

    /**
     * Gets a clone of this object.
     *
     * @return the clone of this ListenerLists object.
     * @exception CloneNotSupportedException occurs when the clone is not supported.
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies only the field reference. The clone shares the same listener Vector,
        // so adding or removing on either copy affects both.
        return super.clone();
    }

    private QueryListener getListener(int i) {
        return (QueryListener) listeners.elementAt(i);
    }

    
    /**
     * Index positions here line up with cube cursor indexes in the fire methods above.
     */
    public Vector listeners = new Vector();
}
