package oracle.dss.dataSource.common;

/**
 * Sent when data changes about to change.
 *
 * <p> This is an internal Oracle class.
 *
 * @see DataChangedEvent
 * @see oracle.dss.datasource.DataListener
 * @see dataSourceChanging(DataChangingEvent)
 */
public class DataChangingEvent extends DataChangeEvent
{
    /**
     * Construct an object that says that a data source change is taking place.
     * @param dataChange True if this change is certain to be data.
     * @param changeSource An integer that describes the cause of this event.
     * It can be one of EVENT_UNKNOWN, EVENT_ZOOM, EVENT_ROTATE
     * EVENT_PAGE_SELECTED, EVENT_DATA_FILTERED.
     *
     */
    public DataChangingEvent(Object source, boolean dataChange, int changeSource) {
		super(source, dataChange, changeSource);
    }

    // javadoc inherited.
    public void merge(MergeEvent other)
    {
        // Adds nothing to the base merge, since this event carries no edge set.
        super.merge(other);
    }
}
