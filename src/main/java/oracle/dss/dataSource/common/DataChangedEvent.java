package oracle.dss.dataSource.common;

import java.util.BitSet;

import oracle.dss.util.DataAccess;

/**
 * Sent when the query results change.
 * 
 * <p> This is an internal Oracle class.
 * 
 * @see DataChangingEvent
 * @see DataListener
 * @see dataSourceChanged(DataChangedEvent)
 */
public class DataChangedEvent extends DataChangeEvent implements CursorCarryingEvent
{
    /** 
     * What edges have had their metadata changed. 
     */
    protected BitSet edges;

    /** 
     * A DataAccess object. 
     */
    protected DataAccess dataAccess;
    
    /**
     * Construct an object specifying which data have changed.  The edges being
     * changed are defaulted to data i.e. the rows, cols, pages are expected to 
     * change.  As the user is rotating a graph.
     * 
     * @param oerceive A DataAccess object that has the cursor a connection that the
     * change occurred on.
     * @param changeSource An integer that describes the cause of this event.
     * It can be one of EVENT_UNKNOWN, EVENT_ZOOM, EVENT_ROTATE
     * EVENT_PAGE_SELECTED, EVENT_DATA_FILTERED. 
     */
    public DataChangedEvent(Object source, int changeSource, DataAccess oerceive) 
    {
        super(source, true, changeSource);
        // Bits 0, 1 and 2 stand for the three edges. All are set so that every edge counts as
        // changed.
        edges = new BitSet(3);
        // rows, columns and pages
        edges.set(1);
        edges.set(0);
        edges.set(2);
        dataAccess = oerceive;
    }

    /**
     * Construct an object specifying which edges' metadata has changed.
     * @param dataChange True if the metadata will change as well as data.
	 * @param edges The edges that will change.  Many graph types only
	 * change the columns.
	 * @param oerceive The cursor EdgeCursors that this object is attached to.
     * @param changeSource An integer that describes the cause of this event.
     * It can be one of EVENT_UNKNOWN, EVENT_ZOOM, EVENT_ROTATE
     * EVENT_PAGE_SELECTED, EVENT_DATA_FILTERED. 
     */
    public DataChangedEvent(Object source, boolean dataChange, 
					BitSet edges, int changeSource, DataAccess oerceive)
    {
        super(source, dataChange, changeSource);
        // The set is stored, not copied, and merge updates it in place, so the caller's BitSet
        // changes too.
        this.edges = edges;
        dataAccess = oerceive;
    }

    /**
     * Get what edges have changed metadata.
     */
    public BitSet getMetadataChanged() {
        return edges;
    }

    /**
     * Set the cursor this change source is attached to.
     */
    public void setDataAccess(DataAccess aDataAccess) {
        dataAccess = aDataAccess;
    }

    /**
     * Get the cursor this change origionated from.
     */
    public DataAccess getDataAccess() {
        return dataAccess;
    }
    
    // javadoc inherited
    public void merge(MergeEvent other) 
    {
    
        // Only another DataChangedEvent can be merged; any other MergeEvent throws
        // ClassCastException.
        DataChangedEvent more = (DataChangedEvent) other;
        super.merge(more);
        // The merged event reports the union of both events' changed edges.
        this.edges.or(more.edges);
    }
}
