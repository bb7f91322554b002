package oracle.dss.datautil.gui.dimensionList;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import oracle.dss.dataSource.client.QueryClient;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.WaitDataAvailableEvent;
import oracle.dss.util.dimensionList.DefaultListDataItem;
import oracle.dss.util.dimensionList.DimListDataModel;

/** This is a ListModel which uses a DataDirector to retrieve its data
 * for a particular dimension.
 */
public class DataDirectorDimensionModel implements DimListDataModel, DataDirectorListener, Serializable
{

// PUBLIC STATIC MEMBERS

	/** Minimum acceptable label format constant
	 */
	public static final int MIN_LABELTYPE_RANGE = -1;

	/** Default label format (the same as LONG_LABEL)
	 */
	public static final int DEFAULT_LABEL = -1;

	/** Long label format
	 */
	public static final int LONG_LABEL = 0;

	/** Short label format (values)
	 */
	public static final int SHORT_LABEL = 1;

	/** Medium label format
	 */
	public static final int MEDIUM_LABEL = 2;

	/** Maximum acceptable label format constant
	 */
	public static final int MAX_LABELTYPE_RANGE = 2;


// PRIVATE TRANSIENT MEMBERS

	private transient Vector m_listeners;
	/**
	 * Transient fields are not serialized. After deserialization the model has no listeners and
	 * m_initOK is false until setDataAccess runs again.
	 */
	private transient boolean m_initOK;
	private transient int m_dimEdge;
	private transient int m_dimDepth;
	/**
	 * -1 means no index is selected. After deserialization this reads 0, not -1, since field
	 * initializers do not run then.
	 */
	private transient int m_selected = -1;
	private transient Object m_selItem;
	private transient DataAccess m_dataAccess;

// PRIVATE MEMBERS

	private MetadataMap m_metaTypes;
	private boolean m_isDragable = true;
	private boolean m_isDropTarget = true;
	private String m_dimensionName = "";
	private int m_labelType = LONG_LABEL;
	private DataDirector m_dataDirector;
	private boolean m_verbose;
	private boolean m_first;

    private boolean m_isHierarchical = true;
    private String m_strHierarchy;
    private MDHierarchy m_hierarchy;

    /**
	 * Determines if "drill" type is a hierarchical Or all members functions
     */
    public boolean isHierarchical(){
        return m_isHierarchical;
    }
    /**
     * Set if "drill" type is a hierarchical Or all members functions
     */
    public void setHierarchical(boolean bHierarchical){
        m_isHierarchical = bHierarchical;
    }
    /**
     * Set default hierarchy.
     * Invoked if and only if hierarchy other than default should be used
     */
    public void setHierarchy(String strHierarchy){
        m_strHierarchy = strHierarchy;
    }
    /**
     * Add a levels info
     */
    private transient Vector m_vLevels;
    /**
     * Overwritten by collapseAll and expandAll, so levels set here only reach the query through a
     * direct SetTheData call.
     */
    public void setLevels(Vector vLevels){
        m_vLevels = vLevels;
    }

    protected Query m_query;

    /**
    * Method to get a metadata manager object.
     * @return a reference to a MetadataManager object.
    */
    public MetadataManager getMetadataManager()
    {
        if (m_query == null)
            return null;
        else
            return ((QueryManager)m_query.getQueryManager()).getMetadataManager();
    }


// CONSTRUCTORS

	/** Instance creator
	 */
	public DataDirectorDimensionModel()
	{
		// Names the metadata types this model reads from the DataAccess in elementAt and find.
		m_metaTypes = new MetadataMap(new String[]{"value", "longName", "mediumName", "shortName",
												   "hierLevel", "drillState", "relHierInfo"});
	}

	/** Instance creator
	 *
	 *  @param query Query: query for which selection to be retrieved
	 *  @param dimName  Dimension name to select.
	 */
	public DataDirectorDimensionModel(Query query, String dimName)
	{
		this();
		// we are not working with any data - we are just selecting members
		setDataAccess (null);
		setDimensionName(dimName);
		setQuery (query);
        // Must follow setDimensionName and setQuery, because collapseAll needs the query to reach
        // the metadata manager and the name to find the dimension's default hierarchy.
        collapseAll();
	}


// PUBLIC INSTANCE METHODS

	/** Sets verbose mode. For debugging.
	 *
	 * @param v true->verbose; false->quiet
	 */
	public void setVerbose(boolean v)
	{
		m_verbose = v;
	}


	/** Gets verbose mode. For debugging.
	 *
	 * @return v true->verbose; false->quiet
	 */
	public boolean getVerbose()
	{
		return m_verbose;
	}


	/** Sets the type of label for items in the list.
	 * This must be one of the constants:
	 *   DataDirectorDimensionModel.MIN_LABELTYPE_RANGE
	 *   DataDirectorDimensionModel.DEFAULT_LABEL
	 *   DataDirectorDimensionModel.LONG_LABEL
	 *   DataDirectorDimensionModel.SHORT_LABEL
	 *   DataDirectorDimensionModel.MEDIUM_LABEL
	 *   DataDirectorDimensionModel.MAX_LABELTYPE_RANGE
	 *
	 * @param labelType the type of label to set.
	 */
	public void setLabelType(int labelType)
	{
		// Values outside -1..2 are ignored, and the previous label type stays.
		if ((labelType >= MIN_LABELTYPE_RANGE) &&
			(labelType <= MAX_LABELTYPE_RANGE))
		{
			m_labelType = labelType;
		}
	}


	/** Gets the type of label for items in the list.
	 * The label type is one of the constants:
	 *   DataDirectorDimensionModel.MIN_LABELTYPE_RANGE
	 *   DataDirectorDimensionModel.DEFAULT_LABEL
	 *   DataDirectorDimensionModel.LONG_LABEL
	 *   DataDirectorDimensionModel.SHORT_LABEL
	 *   DataDirectorDimensionModel.MEDIUM_LABEL
	 *   DataDirectorDimensionModel.MAX_LABELTYPE_RANGE
	 *
	 * @return the type of label.
	 */
	public int getLabelType()
	{
		return m_labelType;
	}


	/** Sets the DataDirector which supplies the model with data.
	 *
	 * @param dataDirector the DataDirector.
	 */
	public synchronized void setDataDirector(DataDirector dataDirector)
	{
		// Detach from the old director first so its events stop reaching this model. Passing null
		// only detaches; passing the current director removes and re-adds the same listener.
		if (m_dataDirector != null)
		{
			m_dataDirector.removeDataDirectorListener(this);
			m_dataDirector = null;
		}

		if (dataDirector != null)
		{
			m_dataDirector = dataDirector;
			m_dataDirector.addDataDirectorListener(this);
		}
	 }


	/** Gets the DataDirector which is supplying the model with data.
	 *
	 * @return the DataDirector.
	 */
	public DataDirector getDataDirector()
	{
		return m_dataDirector;
	 }


	/** Sets the name of the dimension which is added to the dropTarget.
	 *
	 * @param name the name of the dimension.
	 */
	public synchronized void setDimensionName(String name)
	{
		m_dimensionName = name;
		// Re-registering on the same director leaves exactly one registration. The edge and layer
		// for the new name are only looked up again when the next DataAccess arrives through
		// setDataAccess.
		setDataDirector(m_dataDirector);
	}


	/** Gets the name of the dimension which is added to the dropTarget.
	 *
	 * @return the name of the dimension.
	 */
	public String getDimensionName()
	{
		return m_dimensionName;
	}


	/** Tests if the model is initialised and ready to provide data.
	 *
	 * @return true/false whether the model is ready to provide data.
	 */
	public boolean isInitted()
	{
		return m_initOK;
	}


    /** DataChangedEvent dispatched from the DataDirector this model refers
     * to.
     *
     * <p>
     * This method is called whenever the data corresponding to the portion
     * of the cube that gets edited changed, therefore this method calls
     * <code>ListDataListener.contentsChanged()</code>
     * for all registered listeners.
     *
     * @param event A DataChangedEvent is sent after the data view has
     *        been retrieved from the underlying data access provider.
     */
    public void viewDataChanged(DataChangedEvent event)
    {
        if (m_verbose)
        {
        }

		// Replace the DataAccess first, because that re-finds the dimension's edge and layer, and
		// size() depends on the m_initOK that step sets.
		setDataAccess(event.getDataAccess());
		long theSize = size();

		// The event covers indices 0 up to the current size.
		notifyListDataListeners(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, (int)theSize));
    }


    /** DataAvailableEvent dispatched from the DataDirector this model refers
     * to. It signifies that a data retrieval has taken place.
     * <p>
     * The cube data is available at this time, so this method is called
     * regardless of whether another client of the DataDirector is editing
     * the cube, and the portion of the cube that gets edited may not be
     * among the data that are made available.
     *
     * <p>
     * This method is called for each registered listeners
     * a <code>contentsChanged()</code> event, because even though the
     * portion of the cube that corresponds to the combobox, the
     * drillCount may have changed, hence the need to refresh all the
     * items in the list.
     *
     * @param event An DataAvailableEvent is sent after the data view has
     *        been retrieved from the underlying data access provider.
     */
    public void viewDataAvailable(DataAvailableEvent event)
    {
        setDataAccess (event.getDataAccess());
		long theSize = size();
		notifyListDataListeners(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, (int)theSize));
    }


    /** WaitDataAvailableEvent dispatched from the DataDirector this model refers
     * to. this is signifies that a data retrieval has ocurred.
     * When this event occurs the listeners in question
     * should set their busy cursor to true.
     * @param event An WaitDataAvailableEvent event is sent before a data view has
     *        been retrieved from the underlying data access provider.
     */
    public void waitDataAvailable(WaitDataAvailableEvent event)
    {
    }


	/** Returns the length of the list.
	 *
	 * @return size the length of the list
	 */
	public int size()
	{
		long size = 0;
		if (m_initOK)
		{
			// An all-zero address with one entry per layer above this dimension's layer. elementAt
			// builds the same address, so its indices match this count.
			int[] parentAddress = new int[m_dimDepth];
			try
			{
				// get sibling count
				size = m_dataAccess.getMemberSiblingCount(m_dimEdge, parentAddress, m_dimDepth);
			} catch (SliceOutOfRangeException e) {
				// should never happen, since at this stage the DataAccess object is initialized!
				e.printStackTrace();
			} catch (LayerOutOfRangeException e) {
				// should never happen, since at this stage the DataAccess object is initialized!
				e.printStackTrace();
			} catch (EdgeOutOfRangeException e) {
				// should never happen, since at this stage the DataAccess object is initialized!
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 0 when not initialised or when the lookup throws. The long count is narrowed to int.
		return (int)size;
	}


    /**
	 * Gets the length of the list.
	 *
     * @return the length of the list
     */
    public int getSize()
    {
        return size();
    }


	/** Returns the DefaultListDataItem at the <code>index</code> from the list.
	 *
	 * @param index the index of the object in the list
	 * @return the DefaultListDataItem at the <code>index</code>, null if not found
	 */
	public Object elementAt(int index)
	{
		String label = "";
		String identifier = "";
		String mappedID = "";
		int drillLevel = -1;
		int drillState = 0;
		DefaultListDataItem item = null;

		// Index -1, the no-selection index, returns null without touching the DataAccess.
		if (m_initOK && (index != -1))
		{
			Object member = null;
			int[] parentAddress = new int[m_dimDepth];
			try
			{
				if (m_verbose)
					System.out.print("DataDirectorDimensionModel.elementAt("+index+") - calling da.getSpecificDimensionValueMetaData("+m_dimEdge+", "+m_dimDepth+", "+index+", ...) - ");

				// DEFAULT_LABEL and LONG_LABEL both fall through to the long name.
				if (m_labelType == SHORT_LABEL)
					label = DataUtils._makeString(m_dataAccess.getMemberMetadata(m_dimEdge, parentAddress, m_dimDepth, index, "shortName"));
				else if (m_labelType == MEDIUM_LABEL)
					label = DataUtils._makeString(m_dataAccess.getMemberMetadata(m_dimEdge, parentAddress, m_dimDepth, index, "mediumName"));
				else // default LONG_LABEL
					label = DataUtils._makeString(m_dataAccess.getMemberMetadata(m_dimEdge, parentAddress, m_dimDepth, index, "longName"));

				// if the label is empty/missing, use the short value (SVN)
				identifier = DataUtils._makeString(m_dataAccess.getMemberMetadata(m_dimEdge, parentAddress, m_dimDepth, index, "value"));

				// A missing label falls back to the member's value.
				if (label == null)
					label = identifier;

				try
				{
					// get the 'mapped id', this is used in drag and drop interchage but may not be set
					mappedID = DataUtils._makeString(m_dataAccess.getMemberMetadata(m_dimEdge, parentAddress, m_dimDepth, index, "relHierInfo"));
					// Blanked when missing or when it only repeats the value or the label, so a
					// mapped ID is carried only when it differs from both.
					if ((mappedID == null) || mappedID.equals(identifier) || mappedID.equals(label))
						mappedID = "";

					try
					{
						// Both values must be Integers. Any failure here, including a null or
						// another type, sets both level and state to 0.
						drillLevel = ((Integer)m_dataAccess.getMemberMetadata(m_dimEdge, parentAddress, m_dimDepth, index, "hierLevel")).intValue();
						drillState = ((Integer)m_dataAccess.getMemberMetadata(m_dimEdge, parentAddress, m_dimDepth, index, "drillState")).intValue();
					} catch (Exception e) {
						drillLevel = 0;
						drillState = 0;
					}
				} catch (Exception e) {
					// Logged only; the item is still built from the label and value already read.
					e.printStackTrace();
					System.out.println("DataDirectorDimensionModel: elementAt() - Exceptions accessing metadata - DataAccess problem?");
				}

				if (m_verbose)
					System.out.println("DataDirectorDimensionModel: elementAt() -> label="+label+", level="+drillLevel+", drill state="+drillState+", value (SVN)="+identifier+", hierMap="+mappedID);
				item = new DefaultListDataItem(label, drillLevel, drillState, label, identifier, mappedID);

			} catch (SliceOutOfRangeException e) {
				System.out.println("! DataDirectorDimensionModel.elementAt("+index+") - slice out of range !");
				e.printStackTrace();
			} catch (LayerOutOfRangeException e2) {
				System.out.println("! DataDirectorDimensionModel.elementAt("+m_dimDepth+") - layer out of range !");
				e2.printStackTrace();
			} catch (EdgeOutOfRangeException e3) {
				System.out.println("! DataDirectorDimensionModel.drill("+m_dimEdge+", ...) - edge out of range !");
				e3.printStackTrace();
			}
		}//endif (m_initOK)

		// null when not initialised, for index -1, or when an out-of-range exception is thrown
		// while reading the label or value.
		return item;
	}


	/** Gets the element at the specified index.
	 *
	 * @param index the index of the item.
	 * @return an object for that index.
	 */
	public Object getElementAt(int index)
	{
		return elementAt(index);
	}


	/** Sets the element at the specified index.
	 *
	 * @param anObject the object to be inserted.
	 * @param index the index of the object.
	 */
	public void setElementAt(Object anObject, int index)
	{
		// The contents come from the DataAccess, so this and the other edit methods leave the list
		// unchanged.
		return;
	}


	/** Adds an element to the list.
	 *
	 * @param anObject the elment to be added to the list.
	 */
	public void addElement(Object anObject)
	{
		return;
	}


	/** Inserts an object at an index in the list.
	 *
	 * @param anObject the object to be inserted
	 * @param index the index of the object
	 */
	public void insertElementAt(Object anObject, int index)
	{
		return;
	}


	/** Gets the current selected object. This can be null if no
	 * object is selected.
	 *
	 * @return the selected object.
	 */
	public Object getSelectedItem()
	{
		return m_selItem;
	}


	/** Sets the current selected item.
	 *
	 * @param selItem the selected item.
	 */
	public void setSelectedItem(Object selItem)
	{
		// Item and index are kept separately, and neither setter updates the other.
		m_selItem = selItem;
	}


	/** Gets the current selected index. This can be -1 if no
	 * index is selected.
	 *
	 * @return the selected index.
	 */
	public int getSelectedIndex()
	{
		return m_selected;
	}

	public void setSelectedIndex(int anIndex)
	{
		// set the index
		m_selected = anIndex;
	}


	/** Drills the member at the given index on this model's edge and layer.
	 *  The drill is always requested with an amount of zero.
	 *  @param member The member index to drill.
	 *  @param option Not used.
	 *  @return the status returned by the DataDirector, false on error
	 */
	public boolean drill(int member, int option)
	{
		boolean status = false;
		int amount = 0;
		try
		{
			if (m_verbose)
			{
			}
			// The amount is always 0 and option is not passed on. With no DataDirector set this
			// throws, the exception is caught below and false is returned.
			status = m_dataDirector.drill(m_dimEdge, m_dimDepth, member, amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}


	/** Gets the dataAccess object for this model. This can be null.
	 *
	 * @return the dataAccess object.
	 */
    public DataAccess getDataAccess()
    {
        return m_dataAccess;
	}


    /** Collapses All.
	 *   @return always true
	 */
	public boolean collapseAll()
	{
        if (m_verbose)
        {
            System.out.println("!!!!!!! DataDirectorDimensionModel.collapseAll() !!!!!!!!");
        }

                // select the top level for the default hierarchy
                MDHierarchy hier = null;
                Vector vLevels = null;
                MetadataManager mdm = getMetadataManager();
                try
                {
                    // The first successful call resolves the dimension's default hierarchy and
                    // caches its unique ID. Later calls, and any hierarchy set through
                    // setHierarchy, look it up by that ID instead.
                    if(m_strHierarchy == null)
                    {
                        // get it
                        if(mdm != null)
                        {
                            MDDimension dim = mdm.getDimensionByUniqueID(getDimensionName());
                            if(dim != null)
                            {
                                hier = dim.getDefaultHierarchy();
                                m_hierarchy = hier;
                                if(hier != null)
                                {
                                    // assign
                                    m_strHierarchy = hier.getUniqueID();
                                }
                            }
                        }
                    }
                    else
                    {
                        // The metadata manager is not checked on this path. If there is none, the
                        // exception is caught below, m_vLevels keeps its old value and no
                        // selection is applied.
                        hier = mdm.getHierarchyByUniqueID(m_strHierarchy);
                    }

                    // Only the first level returned by the hierarchy is kept, so the AllStep
                    // selects top-level members only.
                    m_vLevels = getTopLevel(hier);

                    SetTheData();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

		// Runs even when the steps above failed, so listeners are always told the current size.
		refresh();
		return true;
    }

    /** Expands All.
	 *   @return always true
	 */
	public boolean expandAll()
	{
        if (m_verbose)
        {
            System.out.println("!!!!!!! DataDirectorDimensionModel.collapseAll() !!!!!!!!");
        }

                // select all levels for the default hierarchy
                MDHierarchy hier = null;
                Vector vLevels = null;
                MetadataManager mdm = getMetadataManager();
                try
                {
                    if(m_strHierarchy == null)
                    {
                        // get it
                        if(mdm != null)
                        {
                            MDDimension dim = mdm.getDimensionByUniqueID(getDimensionName());
                            if(dim != null)
                            {
                                hier = dim.getDefaultHierarchy();
                                m_hierarchy = hier;
                                if(hier != null)
                                {
                                    // assign
                                    m_strHierarchy = hier.getUniqueID();
                                }
                            }
                        }
                    }
                    else
                    {
                        hier = mdm.getHierarchyByUniqueID(m_strHierarchy);
                    }

                    // Every level ID of the hierarchy, in the order getLevels returns them.
                    m_vLevels = getLevels(hier);

                    SetTheData();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

		refresh();
		return true;
    }

	/** Builds an all-members selection for the current hierarchy and levels
	 *  and applies it to the query.
	 */
	public void SetTheData()
	{
        Selection dimensionSelection = null;
        try
        {
            dimensionSelection = _getAllSelection(this.getDimensionName(),
                    m_strHierarchy, m_vLevels);

            // Without a query the selection is built and dropped. On an exception the query keeps
            // its previous selection.
            if (dimensionSelection != null && m_query != null)
            {
                m_query.applySelection(dimensionSelection);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }



	}
	/** Get the Levels info for the AllStep; null on error **/
	public static Vector getLevels(MDHierarchy hier)
	{
		Vector vec = null;
		// A null hierarchy or a null levels array gives null, as does any exception, which
		// discards a partly filled vector.
		if(hier == null)
			return vec;

		MDLevel[] mdlevels = null;

		try
		{

			mdlevels = hier.getLevels();

			if(mdlevels != null)
			{
				vec = new Vector();
				for(int k = 0; k < mdlevels.length; k++)
				{
					vec.addElement(mdlevels[k].getUniqueID());
				}

			}

		}
		catch(Exception e)
		{
			return null;
		}

		return vec;
	}

	/** Get the top level info for the AllStep; null on error **/
	public static Vector getTopLevel(MDHierarchy hier)
	{
		Vector vec = null;
		if(hier == null)
			return vec;

		MDLevel[] mdlevels = null;

		try
		{

			mdlevels = hier.getLevels();

			if(mdlevels != null)
			{
				vec = new Vector();
				// An empty levels array throws here, and the catch below turns that into null.
				vec.addElement(mdlevels[0].getUniqueID());
			}

		}
		catch(Exception e)
		{
			return null;
		}

		return vec;
	}

    /** Sets the QueryContext object for this model.
     *  Note. This method throws a ClassCastException if the QueryContext
     *  object is not the correct type e.g.
     *             ie. A selection model needs an Query (Selection)
     *                 A presentation model needs a Query (QueryClient).
     *
     * @param queryContext the query context object.
     */
    public void setQuery(QueryContext queryContext)
    {
        // A context that is not a Query throws ClassCastException here.
        Query query = (Query) queryContext;
        this.setQuery (query);
        return;
    }

    public void setQuery(Query query)
    {
        // The query must also be a QueryClient. A null query throws on the next line, after
        // m_query has already been set to null.
        m_query = (QueryClient)query;
       // Each call creates a new cube DataDirector and moves this model's listener to it.
       setDataDirector(query.createCubeDataDirector());
        return;
    }

	/** A selection must return a selected cube
	 *  @param dimName the dimension name to use
	 *  @param hierName the hierarchy name
	 *  @param levelNames the names of the levels
	 *  @return the cube
	 */
    private Selection _getAllSelection(String dimName, String hierName, Vector levelNames)
    {
        // The selection is named after the dimension and holds one AllStep over the given levels:
        // collapseAll passes only the first level ID, expandAll all of them. The hierarchy name or
        // the levels may be null when no hierarchy was found.
        AllStep allSelectionStep =
            new AllStep(dimName, hierName, levelNames);
        Selection allSelection = new Selection(dimName);
        allSelection.setHierarchy(hierName);
        allSelection.addStep(allSelectionStep);

        return allSelection;
    }

	/** Removes all elements from the list.
	 */
	public void removeAllElements()
	{
		return;
	}


	/** Removes the element at the given index from the list.
	 *
	 * @param index the index to remove at.
	 */
	public void removeElementAt(int index)
	{
		return;
	}


	/** Moves an element at fromIndex to toIndex.
	 *
	 * @param fromIndex the original index.
	 * @param toIndex the target index.
	 */
	public void moveElement(int fromIndex, int toIndex)
	{
		return;
	}


	/** Returns the index of the item that has label (formatted) minIndex
	 * @param label the target label.
	 * @param minSearchIndex the minimum index to begin searching from.
	 * @param maxSearchIndex the maximum index to end searching at.
	 * @return the index of the item, -1 if the item isn't there.
	 */
	public int find(String label, int minSearchIndex, int maxSearchIndex)
	{
		int openDistance = 1;
		int globalIndex = -1;
		String label2Use = null;

		// When not initialised the property stays null; the overload then uses "value" but returns
		// -1 anyway.
		if (m_initOK)
		{
			if (m_labelType == SHORT_LABEL)
			{
				label2Use = "shortName";
			} else if (m_labelType == MEDIUM_LABEL) {
				label2Use = "mediumName";
			} else { // LONG_LABEL
				label2Use = "longName";
			}
		}
		return find(label, label2Use, minSearchIndex, maxSearchIndex);
	}


	/** Returns the index of the item that has label (formatted) minIndex
	 * @param label the target label.
	 * @param strPropertyName the property name to use in the find.
	 * @param minSearchIndex the minimum index to begin searching from.
	 * @param maxSearchIndex the maximum index to end searching at.
	 * @return the index of the item, -1 if the item isn't there.
	 */
	public int find(String label, String strPropertyName, int minSearchIndex, int maxSearchIndex)
	{
		int globalIndex = -1;
		int[] parentAddress = null;

		// A null or empty label returns -1 without a lookup.
		if (  null == label || 0 == label.length()  )
			return -1;

		if (  null == strPropertyName || 0 == strPropertyName.length()  )
			strPropertyName = "value";

		// A positive maximum is raised by one, e.g. 9 becomes 10. Zero and negative maxima pass
		// unchanged.
		if (maxSearchIndex > 0)
			maxSearchIndex++;

		// The outer layers' slots stay 0, as in elementAt and size; the adjusted maximum goes to
		// findMember in this dimension's own slot, on its layer m_dimDepth.
		parentAddress = new int[m_dimDepth + 1];
		parentAddress[m_dimDepth] = maxSearchIndex;

		if (m_initOK)
		{
			try
			{
				// Any exception here is swallowed, and the result stays -1.
				globalIndex = m_dataAccess.findMember(m_dimEdge, parentAddress, m_dimDepth, label, strPropertyName, minSearchIndex);
			} catch (Exception e) {
			}
		}
		return globalIndex;
	}


	/** Adds the <code>listener</code> to the notification list.
	 * @param listener the new listener to add.
	 */
	public void addListDataListener(ListDataListener listener)
	{
		if (m_listeners == null)
		{
			m_listeners = new Vector();
		}

		// Duplicates are ignored and get no event. A new listener is sent contentsChanged with the
		// current size at once so it can fill itself.
		if (!m_listeners.contains(listener))
		{
			m_listeners.addElement(listener);
			// tell the listener I have possibly changed
			long theSize = size();
			listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, (int)theSize));
		}
	}


	/** Removes the <code>listener</code> from the notification list
	 * @param listener the new listener to remove.
	 */
	 public void removeListDataListener(ListDataListener listener)
	 {
		if (m_listeners != null)
		{
			if (m_listeners.contains(listener))
			{
				m_listeners.removeElement(listener);
			}
        }
	 }


	/** Notifies all of the listeners to the model
	 * @param event the event object to notify all listeners with
	 */
	protected void notifyListDataListeners(ListDataEvent event)
	{
		int i = 0;
		int count;
		ListDataListener listener;
		Vector listeners = null;

		if (m_listeners != null)
		{
			if (m_listeners.size() > 0)
			{
				// sync this operation with addListDataListener
				synchronized (this)
				{
					// Dispatch iterates a copy, so a listener may add or remove listeners during
					// its callback without disturbing this loop.
					listeners = (Vector) m_listeners.clone();
				}
				count = listeners.size();
				for (i = 0; i < count; i++)
				{
					listener = (ListDataListener)listeners.elementAt(i);
					// null entries are skipped.
					if (listener != null)
					{
						// a lot more functionality could be added here to determine if an
						// interval was added, removed or that the contents have changed.
						// but this an be done elsewhere.
						if (event.getType() == ListDataEvent.INTERVAL_ADDED )
						{
							listener.intervalAdded(event);
						} else if (event.getType() == ListDataEvent.INTERVAL_REMOVED) {
								listener.intervalRemoved(event);
						} else {
							listener.contentsChanged(event);
						}
					}
				}
			}
		}
	}


	/** Tests whether the item this model represents is dragable
	 *
	 * @param index the index of this item.
	 * @return true if it is dragable, false otherwise
	 */
	public boolean isDragable(long index)
	{
		// The index is ignored; the flag applies to every item.
		return m_isDragable;
	}


	/** Sets whether this model represents a dragable list item
	 *
	 * @param isDragable whether the list item is dragable.
	 */
	public void setIsDragable(boolean isDragable)
	{
		m_isDragable = isDragable;
	}


	/** Tests whether the items this model represents are a drop target
	 *
	 * @param index the current index.
	 * @param testObj the object to check.
	 * @return true if it is a target, false if it isn't
	 */
	public boolean isDropTarget(long index, Object testObj)
	{
		// Index and object are ignored; the flag applies to the whole list.
		return m_isDropTarget;
	}


	/** Sets whether this model represents a drop target
	 *
	 * @param isDropTarget whether the list item is a target.
	 */
	public void setIsDropTarget(boolean isDropTarget)
	{
		m_isDropTarget = isDropTarget;
	}


	/** Refreshes the data in the model
	 */
	public void refresh()
	{
		long theSize = size();
		notifyListDataListeners(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, (int)theSize));
	}


// PRIVATE METHODS

	/** Sets the dataAccess object for this model.
	 * @param dataAccess the dataAccess object.
	 */
	protected synchronized void setDataAccess(DataAccess dataAccess)
	{
		// Every new DataAccess re-finds the dimension's edge and layer, and null leaves the model
		// uninitialised.
		m_dataAccess = dataAccess;
		initDataAccess();
	}


	/** Initializes the DataAccess object - dataAccess
	 */
	private synchronized void initDataAccess()
	{
		int edge;
		int layer;
		Object layerString = null;

		// Cleared before the scan, so a null DataAccess, a null name or a failed scan leaves the
		// model uninitialised: size() returns 0 and elementAt() returns null. An exception on a
		// later edge leaves an earlier match in place.
		m_initOK = false;

		if ((m_dataAccess != null) && (m_dimensionName != null))
		{
			String name = m_dimensionName;
			try
			{
				for (edge=0;((edge < m_dataAccess.getEdgeCount()));edge++)
				{
					for (layer=0;(layer < m_dataAccess.getLayerCount(edge));layer++)
					{
						layerString = m_dataAccess.getLayerMetadata(edge, layer, DataUtils.LABEL_TYPE_ID);
						// Matches the layer whose "dimName" metadata equals the dimension name; a
						// null metadata value never matches.
						if (name.equals(layerString))
						{
							m_dimEdge = edge;
							m_dimDepth = layer;
							if (!m_first)
							{
								m_first = true;
							}
							m_initOK = true;
							// The break leaves only the layer loop. The edge loop keeps scanning,
							// so if the dimension appears on more than one edge, the last such
							// edge wins, with the first matching layer on it.
							break;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
