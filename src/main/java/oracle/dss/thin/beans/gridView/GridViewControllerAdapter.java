/*
 * Handles grid-view request events and builds text exports for the view. Data-body drills, header
 * drills and DataDirector2 drills are read from query parameters and handed to the model or
 * director; any other event goes to the base ControllerAdapter. For export, the model's DataAccess
 * and DataDirector are wrapped in an adapter that passes most calls straight through. Data cell
 * values and member long names are run through the grid view's format manager. The adapter
 * registers itself with the director in place of the export's listener. On each data-changed event
 * it adopts the new DataAccess and forwards the event with itself as the data access.
 */
package oracle.dss.thin.beans.gridView;

import java.io.PrintWriter;
import java.util.Vector;

import oracle.dss.export.TextExport;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.dataView.ControllerAdapter;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.CubeDataAccess;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAccessAdapter;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirector2;
import oracle.dss.util.DataDirectorException;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataException;
import oracle.dss.util.DataMap;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.QDR;
import oracle.dss.util.RelationalDataAccess;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.WaitDataAvailableEvent;

public class GridViewControllerAdapter extends ControllerAdapter {
   final static public boolean DEBUG = false;
    public GridViewControllerAdapter(ThinGridView view){
	super(view);
    }
    /**
     * Compares the "event" parameter against the three drill event names, so that parameter must
     * be present. Each drill event returns 0; any other event returns whatever the base class
     * returns.
     */
    public int handleEvent(QueryParameterProvider params) throws ThinException {
	String event = params.getQueryParameter("event");
	if (event.equals ("bi_dataDrill") == true) {
	    handleDatabodyDrillOutEvent(params);
	}
	else
	    if (event.equals ("bi_headerDrill") == true) {
	    handleHeaderDrillOutEvent(params);
	    }
	    else
		if (event.equals ("bi_drill2")) {
		    this.handleDD2DrillEvent(params);
		}
		else{
		    return super.handleEvent(params);
		}
	return 0;
    }

    /**
     * edge, layer and slice must be numeric, because Integer.valueOf throws NumberFormatException
     * and only DataException is caught here. bi_flag is optional: a missing or empty value leaves
     * flag at 0. The model's director must be a DataDirector2, or the cast fails. The drill runs
     * only when drillOK approves it; a refused drill is skipped and still returns 0. A
     * DataException is rethrown as ThinException code 19001 with the view's resource text for that
     * code.
     */
    protected int handleDD2DrillEvent(QueryParameterProvider params) throws ThinException {

	try {

	    int edge=Integer.valueOf(params.getQueryParameter("bi_edge")).intValue();
	    int layer=Integer.valueOf(params.getQueryParameter("bi_layer")).intValue();
	    int slice=Integer.valueOf(params.getQueryParameter("bi_slice")).intValue();
	    String dp=params.getQueryParameter("bi_dp");
	    String dt=params.getQueryParameter("bi_dt");
	    int flag=0;
	    String flagStr;

	    if( (flagStr = params.getQueryParameter("bi_flag")) != null &&
		flagStr.length() > 0 ){

		flag = Integer.parseInt(flagStr);
	    }

	    DataDirector2 dd = (DataDirector2)m_view.getModel().getDataDirector();

	    if(dd.drillOK( edge, layer, slice, dp, dt, flag )){
		dd.drill( edge, layer, slice, dp, dt, flag );
	    }
	}
	catch(DataException e) {
	    throw new ThinException("19001", m_view.getResourceString("19001"), e);
	}
	return 0;
    }

    /**
     * bi_imgIdx is read only when doType is 1, and bi_dOutV only when doType is 3 or 4. Otherwise
     * imgIndex stays -1 and drillOutValue stays null. For example, doType 3 gives imgIndex -1 plus
     * the bi_dOutV text. The model call takes col before row.
     */
    protected void handleDatabodyDrillOutEvent(QueryParameterProvider params){
	int row=Integer.valueOf(params.getQueryParameter("bi_row")).intValue();
	int col=Integer.valueOf(params.getQueryParameter("bi_col")).intValue();
	int doType=Integer.valueOf(params.getQueryParameter("bi_doType")).intValue();
	int imgIndex=-1;
	if (doType==1)
	    imgIndex=Integer.valueOf(params.getQueryParameter("bi_imgIdx")).intValue();
	String drillOutValue=null;
	if (doType==3 || doType==4)
	    drillOutValue=params.getQueryParameter("bi_dOutV");
	((GridViewModelAdapter)m_view.getModel()).databodyDrillOutGestureHappened(m_view, col, row, doType, imgIndex, drillOutValue);
    }
    /**
     * Works like the data-body handler, except that bi_dOutV is read for doType 2 or 3 rather than
     * 3 or 4. So doType 4 here passes a null drill-out value.
     */
    protected void handleHeaderDrillOutEvent(QueryParameterProvider params){
	int edge=Integer.valueOf(params.getQueryParameter("bi_edge")).intValue();
	int layer=Integer.valueOf(params.getQueryParameter("bi_layer")).intValue();
	int slice=Integer.valueOf(params.getQueryParameter("bi_slice")).intValue();
	int doType=Integer.valueOf(params.getQueryParameter("bi_doType")).intValue();
	int imgIndex=-1;
	if (doType==1)
	    imgIndex=Integer.valueOf(params.getQueryParameter("bi_imgIdx")).intValue();
	String drillOutValue=null;
	if (doType==2 || doType==3)
	    drillOutValue=params.getQueryParameter("bi_dOutV");
	((GridViewModelAdapter)m_view.getModel()).headerDrillOutGestureHappened(m_view, edge, layer, slice, doType, imgIndex, drillOutValue);
    }

    /**
     * Picks the adapter subclass by the runtime type of the model's data access. The result then
     * carries the same relational or cube interface as the object it wraps.
     */
    protected TextExport createTextExport(PrintWriter writer){
	//create user data access here.
	DataAccess da = m_view.getModel().getDataAccess();
	DataDirector dd = m_view.getModel().getDataDirector();
	ExportDataAccessAdapter daAdapter;
	if(da instanceof RelationalDataAccess){
	    daAdapter = new RelationalDataAccessAdapter(da, dd, (ThinGridView)m_view);
	}else{
	    daAdapter = new CubeDataAccessAdapter(da, dd, (ThinGridView)m_view);
	}
	// One adapter object is given to TextExport both as the data source and as the director.
	// Director calls made through it therefore reach the adapter's listener and
	// changeEdgeCurrentHPos overrides.
	TextExport textExport = new TextExport(daAdapter, (DataDirector)daAdapter, writer);
	return textExport;
    }

    /**
     * m_da is replaced on each viewDataChanged. All later reads go to the data access carried by
     * the most recent event rather than the one passed in at construction.
     */
    private class ExportDataAccessAdapter extends DataAccessAdapter
	implements DataDirectorListener{
	private DataAccess m_da;
	private DataDirectorListener m_listener;
	private DataDirector m_dd;
	private ThinGridView m_gridView;
	/**
	 * Stays false when the director returns no supported DataMap, or when the map lacks
	 * "dataFormatted". In that case getValue never asks for formatted data.
	 */
	private boolean m_bFormattedDataSupported;

	public ExportDataAccessAdapter(DataAccess da, DataDirector dd, ThinGridView gv){
	    m_da = da;
	    m_dd = dd;
	    m_gridView = gv;
	    //init of formatted data support
	    DataMap dataMap = dd.getSupportedDataMap();
	    if(dataMap != null){
		m_bFormattedDataSupported = dataMap.contains("dataFormatted");
	    }
	}
	/**
	 * Only "dataUnformatted" requests are changed. If formatted data is supported and the
	 * "dataFormatted" value is non-null, it is returned as is. Otherwise the raw unformatted value
	 * is fetched and passed through the grid view's format manager. For example, a cell whose
	 * formatted value is null falls through to the raw number, which is then formatted by the view
	 * format. Every other method name returns the wrapped value untouched.
	 */
	public Object getValue(int x, int y, String method)
	    throws ColumnOutOfRangeException, RowOutOfRangeException{
	    Object value = null;
	    //need to intercept the calls so that we can provide formatted data
	    if(method.equals("dataUnformatted") &&
	       m_bFormattedDataSupported){
		value = m_da.getValue(x, y, "dataFormatted");
		if(value != null){
		    return value;
		}
	    }
	    value = m_da.getValue(x, y, method);
	    //mix in formatted data here...
	    if(method.equals("dataUnformatted")){
				int[] horizontalPosition = null;
				// The current position on edge 2 is given to the formatter. If edge 2 is out of
				// range, the exception is swallowed and the position stays null.
				try{
		    	horizontalPosition = getEdgeCurrentHPos(2);
				}catch(EdgeOutOfRangeException eoore){
					
				};
		// The format manager receives y before x.
		value = m_gridView.getGridViewFormatManager().formatDataValue(m_gridView, value, y, x, horizontalPosition, m_gridView.getViewFormat());
	    }
	    return value;
	}

	/**
	 * Only "longName" metadata is formatted. Other methods, and the overload that takes an hPos
	 * array, return the wrapped value as is.
	 */
	public Object getMemberMetadata(int edge, int layer, int slice, String method)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    Object value = m_da.getMemberMetadata(edge, layer, slice, method);
	    if(method.equals("longName")){
		value = m_gridView.getGridViewFormatManager().formatMetadataValue(m_gridView, value, edge, layer, slice, m_gridView.getViewFormat());
	    }
	    return value;
	}

	/**
	 * From here on, each method is a direct pass-through to the current m_da. Only
	 * changeEdgeCurrentHPos and the listener methods go to the director instead.
	 */
	public int getEdgeExtent(int edge) throws EdgeOutOfRangeException{
	    return m_da.getEdgeExtent(edge);
	}
	public int getEdgeCount(){
	    return m_da.getEdgeCount();
	}
	public boolean setValue(Object v, int x, int y, String method)
	    throws ColumnOutOfRangeException, RowOutOfRangeException{
	    return m_da.setValue(v, x, y, method);
	}
	public Object getSliceLabel(int edge, int slice, String method)
	    throws SliceOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getSliceLabel(edge, slice, method);
	}
	public int getEdgeCurrentSlice(int edge) throws EdgeOutOfRangeException{
	    return m_da.getEdgeCurrentSlice(edge);
	}
	public int[] getEdgeCurrentHPos(int edge)
	    throws EdgeOutOfRangeException{
	    return m_da.getEdgeCurrentHPos(edge);
	}
	public int getLayerCount(int edge)
	    throws EdgeOutOfRangeException{
	    return m_da.getLayerCount(edge);
	}
	public int getSliceMemberCount(int edge, int slice)
	    throws SliceOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getSliceMemberCount(edge, slice);
	}
	public int getSliceOutlineLayer(int edge, int slice)
	    throws SliceOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getSliceOutlineLayer(edge, slice);
	}
	public int getMemberDepth(int edge, int layer, int slice)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberDepth(edge, layer, slice);
	}
	public int getMemberStartLayer(int edge, int layer, int slice)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberStartLayer(edge, layer, slice);
	}
	public int getMemberLogicalLayer(int edge, int layer, int slice)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberLogicalLayer(edge, layer, slice);
	}
	public Object getLayerMetadata(int edge, int layer, String method)
	    throws LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getLayerMetadata(edge, layer, method);
	}
	public int getMemberExtent(int edge, int layer, int slice)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberExtent(edge, layer, slice);
	}
	public int getMemberStartSlice(int edge, int layer, int slice)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberStartSlice(edge, layer, slice);
	}
	public QDR getValueQDR(int row, int col, int index)
	    throws ColumnOutOfRangeException, RowOutOfRangeException{
	    return m_da.getValueQDR(row, col, index);
	}
	public QDR getSliceQDR(int edge, int slice, int index)
	    throws SliceOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getSliceQDR(edge, slice, index);
	}
	public QDR getMemberQDR(int edge, int layer, int slice, int index)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberQDR(edge, layer, slice, index);
	}
	public QDR getMemberQDR(int edge, int[] hPos, int layerOverride, int index)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberQDR(edge, hPos, layerOverride, index);
	}
	public QDR getLayerQDR(int edge, int layer, int slice)
	    throws LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getLayerQDR(edge, layer, slice);
	}

	public int getMemberSiblingCount(int edge, int[] hPos, int layerOverride)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberSiblingCount(edge, hPos, layerOverride);
	}
	public Object getMemberMetadata(int edge, int[] hPos, int layerOverride, int memberLayer, String method)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberMetadata(edge, hPos, layerOverride, memberLayer, method);
	}
	public int[] getMemberHPos(int edge, int layer, int slice)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getMemberHPos(edge, layer, slice);
	}
	public int[] getFirstHPos(int edge)
	    throws EdgeOutOfRangeException{
	    return m_da.getFirstHPos(edge);
	}
	public int[] getLastHPos(int edge)
	    throws EdgeOutOfRangeException{
	    return m_da.getLastHPos(edge);
	}
	public int[] getPrevHPos(int edge, int[] hPos)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getPrevHPos(edge, hPos);
	}
	public int[] getNextHPos(int edge, int[] hPos)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.getNextHPos(edge, hPos);
	}
	public int findMember(int edge, int[] searchHPos, int searchLayerOverride,
			String searchString, String searchMethod, int startSlice)
	    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	    return m_da.findMember(edge, searchHPos, searchLayerOverride,
			searchString, searchMethod, startSlice);
	}
	public boolean isFetched(int[] x, int[] y)
	    throws SliceOutOfRangeException{
	    return m_da.isFetched(x, y);
	}
	public boolean forceFetch(int[] x, int[] y)
	    throws SliceOutOfRangeException{
	    return m_da.forceFetch(x, y);
	}
	public void release(){
	    m_da.release();
	}
	public void startGroupEdit(){
	    m_da.startGroupEdit();
	}
	public void endGroupEdit(){
	    m_da.endGroupEdit();
	}
	public boolean submitChanges(){
	    return m_da.submitChanges();
	}
	public boolean undoEdit(){
	    return m_da.undoEdit();
	}
	public boolean redoEdit(){
	    return m_da.redoEdit();
	}
	public boolean dropChanges(){
	    return m_da.dropChanges();
	}
	public void setAutoSubmit(boolean autoSubmit){
	    m_da.setAutoSubmit(autoSubmit);
	}
	public boolean isAutoSubmit(){
	    return m_da.isAutoSubmit();
	}
	public Vector getQDRoverrideCollection(){
	    return m_da.getQDRoverrideCollection();
	}
	public boolean changeEdgeCurrentHPos(int edge, int[] hPos, int layerOverride)
	    throws DataDirectorException, SliceOutOfRangeException,
	    LayerOutOfRangeException, EdgeOutOfRangeException{
	    // This goes to the director, not the data access, because moving the current position is a
	    // director action.
	    return m_dd.changeEdgeCurrentHPos(edge, hPos, layerOverride);
	}

	//keep the incoming listener and register this adapter in its place
	public void addDataDirectorListener(DataDirectorListener listener){
	    // Only one outside listener is kept, so a second call replaces the first. Each call
	    // registers this adapter with the director again.
	    m_listener = listener;
	    m_dd.addDataDirectorListener(this);
	}
	/**
	 * Ignores its argument: it always unregisters this adapter and drops whichever listener is
	 * kept.
	 */
	public void removeDataDirectorListener(DataDirectorListener listener){
	    m_dd.removeDataDirectorListener(this);
	    m_listener = null;
	}
	//realize the listener interface.
	public void viewDataAvailable(DataAvailableEvent event){
	    //noop...
	}
	/**
	 * The new data access has to be read from the event before setDataAccess overwrites it.
	 * Without that order, m_da would point back at this adapter. m_da is updated even when no
	 * listener is kept. The forwarded event then exposes the formatting wrapper instead of the raw
	 * access.
	 */
	public void viewDataChanged(DataChangedEvent event){
	    m_da = event.getDataAccess();
	    //substitute ourselves...
	    event.setDataAccess(this);
	    if(m_listener != null){
		m_listener.viewDataChanged(event);
	    }
	}
	/**
	 * Like viewDataAvailable, this event is not passed on to the kept listener.
	 */
	public void waitDataAvailable(WaitDataAvailableEvent waitEvent){
	    //noop
	}
    }

    /**
     * Adds no behaviour. It only gives the adapter the RelationalDataAccess type, matching the
     * type test in createTextExport.
     */
    private class RelationalDataAccessAdapter extends ExportDataAccessAdapter
	implements RelationalDataAccess{

	public RelationalDataAccessAdapter(DataAccess da, DataDirector dd, ThinGridView gv){
	    super(da, dd, gv);
	}
    }

    /**
     * Adds no behaviour. It only gives the adapter the CubeDataAccess type, which is used whenever
     * the wrapped access is not relational.
     */
    private class CubeDataAccessAdapter extends ExportDataAccessAdapter
	implements CubeDataAccess{

	public CubeDataAccessAdapter(DataAccess da, DataDirector dd, ThinGridView gv){
	    super(da, dd, gv);
	}
    }
}
