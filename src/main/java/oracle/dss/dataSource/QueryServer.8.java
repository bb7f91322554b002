package oracle.dss.dataSource;

import com.sun.java.util.collections.List;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillManager;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.LayoutManager;
import oracle.dss.dataSource.common.MainManager;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.PropertySupport;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryEvent;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.SelectionManager;
import oracle.dss.dataSource.common.WritebackWorker;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.Operation;
import oracle.dss.util.Parameter;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

public class QueryServer extends Query
	implements	MainManager,
				DrillManager,
				LayoutManager,
                SelectionManager,
				WritebackWorker,
				Serializable,
				DrillConstants,
				MetadataInfo
{
    protected transient boolean m_inRecovery;
    protected transient QueryUtilities m_util;
    protected DimTree m_dimensions;
    protected String[] m_strMeasures;
    protected SelectionList m_selections = new SelectionList();
    protected CubeCursor m_previousCursor;
    public transient QueryEvaluatorInterface m_mainQueryEval;
    protected transient QueryState m_beforeState;

    // characters that stand in for XML markup inside state strings
    protected static final char[] ESCAPE_CHARS = {'x', 'y', 'z', 'w', 'j', 'k'};
    /**
     * Paired by index with ESCAPE_CHARS. Both arrays must keep the same length and order for
     * escaping and unescaping to match.
     */
    protected static final char[] REPLACE_CHARS = {'<', '>', '=', '"', '/', '?'};

    protected String m_dimPrefix;
    protected String m_measurePrefix;
    protected String m_cubeMeasurePrefix;
    protected String m_persistencePrefix;
    private transient QueryState m_baseState;
    private transient QueryState m_checkpointState;

    public void setClearAll(QueryState queryState)
        throws QueryException
    {
        // The transaction is rolled back before caches and structures are removed. The state is
        // restored only after all of them are gone, so its evaluation starts from nothing.
        _rollbackTransaction();

		m_mainQueryEval.setEvaluatorTransaction();

        // remove any structures that have been created
        m_mainQueryEval.cleanUpCreatedStructures();

        // remove caches
		m_mainQueryEval.clearCaches();

        // do not use the caches from here on
        setAlwaysRebuild (true);

		// update the previousCursor
		if (m_previousCursor != null)
			m_previousCursor.release();
		m_previousCursor = null;

        // remove cursor structures
		m_mainQueryEval.cleanUpCursorStructures();

		// remove the temporary structures
		m_mainQueryEval.cleanUp(false);

        try
        {
			// A null state leaves the query cleared.
			if (queryState != null)
			{
    	        restoreState(queryState);

				m_mainQueryEval.evaluateRestoredQueryState();
			}
        }
        catch (Exception e)
        {
            // Exceptions other than QueryException are wrapped so that callers see only
            // QueryException.
            if (e instanceof QueryException)
                throw (QueryException)e;
            else
                throw new OLAPException(e.getMessage(), 2, e);
        }
    }

    public boolean submit(List list)
        throws QueryException
    {
        java.util.List ls = QueryUtil.convertListToNewList(list);

        return submit(ls);
    }

    public boolean submit(java.util.List list)
        throws QueryException
    {
        if (m_mainQueryEval.submit(list) == false)
            return false;

        try
        {
            // Refresh failures are ignored. The result reflects only whether the evaluator
            // accepted the list.
            _refresh(false);
        }
        catch (Exception e)
        {
        }

        return true;
    }

    public boolean commit()
        throws QueryException
    {
        String strMsg = "";

		m_mainQueryEval.commit();

        return true;
    }

    public boolean rollBackChanges()
    {
        return false;
    }

    protected String getMeasureDimension()
		throws InvalidMetadataException
	{
		// Returns "" when the metadata manager is not available.
		if (!_getQueryManagerServer().isMetadataManagerNotAvailable())
			return getMeasureDim().getUniqueID();
		else
			return "";
    }

    /**
     * Fires a QueryEvent through the query manager, tagged with this
     * query's ID.
     */
    protected synchronized void _eventHelper(QueryEvent qe)
    {
        // while recovering, a data change is reported as data becoming available
        if ((qe instanceof DataChangedEvent) && m_inRecovery)
        {
            // Only the first data change after entering recovery is converted, because the flag is
            // cleared here.
            qe =
                new DataAvailableEvent(
                    this,
                    true,
                    ((DataChangedEvent)qe).getDataAccess());
            m_inRecovery = false;
        }

        // get the _queryManager helper to finish processing the event and send it out
        _getQueryManagerServer()._eventHelper(qe, getID());
    }

    private Object queueOperation(String routine, Parameter params[],
            boolean blocking, QueryEvent event,
            String checkRoutine, Parameter checkParams[], QueryState checkState)
                throws Throwable
    {
        // Recorded before the event is fired and the operation is queued.
        m_beforeState = checkState;

        if (event != null)
            _eventHelper(event);

        Operation checkOp = null;
        if (checkRoutine != null)
            checkOp = new Operation(checkRoutine, checkParams, blocking);

        Operation op = null;
        Operation dataOp = new Operation(routine, params, blocking);
        op = dataOp;

        // append the check operation and the prior state to the parameters
        if (checkOp != null && checkState != null)
        {
            // Both the check operation and the prior state are appended, so {p1,p2} becomes
            // {p1,p2,checkOp,checkState}. This happens only when both a check routine and a state
            // are given.
            int cLen = (params == null) ? 0 : params.length;
            Parameter newParams[] = new Parameter[cLen+2];
            for (int i=0; i<cLen; i++)
                newParams[i] = params[i];

            newParams[cLen] =
                new Parameter (
                    checkOp, Class.forName("oracle.dss.util.Operation"));
            newParams[cLen+1] =
                new Parameter(
                    checkState,
                    Class.forName("oracle.dss.dataSource.common.QueryState"));
            op = new Operation(routine, newParams, blocking);
        }

        Object results = getOpQueue().addOperation(op);

        return results;
    }

    private OperationQueue getOpQueue()
    {
        return (OperationQueue)m_opQueue;
    }

    private String getPrivateRoutine(String method)
    {
        return ("_" + method);
    }

    public QueryUtilities getQueryUtilities()
    {
        return m_util;
    }

// Base and checkpoint states share the same code, on different fields

    public void setBaseState()
    {
        try
        {
            establishBaseState();
        }
        catch (ThinException e)
        {
            throw new QueryRuntimeException(e.getMessage(), e);
        }
    }

    public void establishBaseState()
        throws ThinException
    {
        try
        {
            m_baseState = _getQueryState();
        }
        catch (CloneException e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public void setState(String state)
    {
		try
		{
			setStateString(state);
		}
		catch (ThinException e)
		{
			throw new QueryRuntimeException(e.getMessage(), e);
		}
	}

    public void setStateString(String state)
        throws ThinException
    {
        try
        {
            _setStateString(state, false);
        }
        catch (Exception e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public String getState()
    {
		ThinException exc = null;
        try
        {
			return(getStateString());
        }
        catch (ThinException e)
        {
            throw new QueryRuntimeException(e.getMessage(), e);
        }
    }

    public String getStateString()
        throws ThinException
    {
        try
        {
            return _getStateString(false);
        }
        catch (Exception e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public void checkpointState()
    {
        try
        {
            establishCheckpointState();
        }
        catch (ThinException e)
        {
            throw new QueryRuntimeException(e.getMessage(), e);
        }
    }

    public void establishCheckpointState()
        throws ThinException
    {
        try
        {
            m_checkpointState = _getQueryState();
        }
        catch (CloneException e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public void setCheckpointState(String state)
        throws ThinException
    {
        setCheckpointStateString(state);
    }

    public void setCheckpointStateString(String state)
        throws ThinException
    {
        try
        {
            _setStateString(state, true);
        }
        catch (Exception e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public String getCheckpointState()
    {
		ThinException exc = null;

        try
        {
			return(getCheckpointStateString());
        }
        catch (ThinException e)
        {
            throw new QueryRuntimeException(e.getMessage(), e);
        }
    }

    public String getCheckpointStateString()
        throws ThinException
    {
        ThinException exc = null;
        try
        {
            return _getStateString(true);
        }
        catch (Exception e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    private void _setStateString(String state, boolean checkpoint)
        throws Exception
    {
		ThinException exc = null;

        // Setting a state equal to the current one does nothing.
        String compareState = (checkpoint)?getCheckpointState():getState();
        if (Utility.compareObj(state, compareState))
            return;

        // A blank state resets the query to the base or checkpoint state.
        if ((state == null) || state.trim().equals(""))
        {
            setStateAsObjectNode(null, checkpoint);
            return;
        }

        // Prefixes must be known before the abbreviations are expanded. A prefix still null leaves
        // its abbreviation in the text, because replace ignores a null search string.
        initMetadataManagerPrefixes();

        String measurePrefix = m_measurePrefix;

        // The escape tables pair 'x' with '<', so an encoded state starts with 'x'. Any text
        // before it is the cube measure prefix that _getStateString put in front. With
        // m_measurePrefix "A.", the input "B.x..." gives measurePrefix "A.B." and state "x...".
        int mstart = state.indexOf(ESCAPE_CHARS[0]);

        // text before the first escape character extends the measure prefix
        if (mstart > 0)
        {
            measurePrefix += state.substring(0, mstart);
            state = state.substring(mstart);
        }

        // expand the abbreviated prefixes and unescape the XML
        String obj =
            Selection.unescapeStateString(
                replace(
                replace(
                replace(
                replace(state, 0, "-d", m_dimPrefix),
                0, "-p", m_persistencePrefix),
                0, "-M", getMeasureDimension()),
                0, "-m", measurePrefix),
            ESCAPE_CHARS, REPLACE_CHARS, '-');

        XMLObjectReader reader = new XMLObjectReader(obj);
        ObjectNode node = reader.readObjectNode();

        setStateAsObjectNode(node, checkpoint);
    }

    private String _getStateString(boolean checkpoint)
        throws Exception
    {
        String retString = "";

        ObjectNode node = getStateAsObjectNode(checkpoint);

        if (node != null)
        {
            XMLObjectWriter writer = new XMLObjectWriter();
            writer.writeObjectNode(node);

            String obj =
                Selection.escapeStateString(
                    writer.toString(),
                    ESCAPE_CHARS, REPLACE_CHARS, '-');

            // abbreviate the known prefixes
            initMetadataManagerPrefixes();
            // Abbreviation runs on the already escaped text, so the prefixes must be in escaped
            // form, as initMetadataManagerPrefixes computes them.
            String strNew =
                replace(
                replace(
                replace(
                    obj,
                    0, m_dimPrefix, "-d"),
                    0, getMeasureDimension(), "-M"),
                    0, m_persistencePrefix, "-p");

            String measurePrefix = m_measurePrefix;
            if (m_cubeMeasurePrefix != null)
                measurePrefix += m_cubeMeasurePrefix;

            // The measure prefix matched here includes the cube part, so "A.B.SALES" becomes
            // "-mSALES". Because something was abbreviated, "B." is then put in front so that
            // _setStateString can rebuild "A.B.".
            retString = replace(strNew, 0, measurePrefix, "-m");

			// when measures were abbreviated, lead with the cube measure prefix
			if (!retString.equals(strNew) && m_cubeMeasurePrefix != null)
				retString = m_cubeMeasurePrefix + retString;
        }

        return retString;
    }

    /**
     * Sets the query's state from an XML object node, relative to the
     * base or checkpoint state.
     *
     * @param node              the XML containing the Query's state
     * @param isCheckpointState when set to true, this is the checkpoint state
     */
    protected void setStateAsObjectNode (
        ObjectNode node, boolean isCheckpointState)
        throws Exception
    {
		DimTree dimTree = null;
		String layoutState = null;
        // The state is kept as a difference from the base or checkpoint state, and any part
        // missing from node is taken from that state. A null node therefore resets the query to
        // it.
        QueryState differenceQs =
            (isCheckpointState)?m_checkpointState:m_baseState;

        // If there is a difference QueryState, get the dims from it.
        if (differenceQs != null)
			dimTree = differenceQs.getDimTree();

		if (node != null)
		{
			try
			{
				layoutState = node.getPropertyValueAsString("L");
			}
			catch (NoSuchPropertyException npe) {}
		}

		// if there is a layout state given, use it, otherwise use the
		// one from the difference query state
		if (layoutState != null)
		{
			dimTree = new DimTree();
			dimTree.setStateAsString (layoutState);
		}

        String[] measures = retrieveStringArray(node, "M");
		if (measures == null && differenceQs != null)
			measures = differenceQs.getMeasures();

		// retrieve the Xml's property support
		String propState = null;

		if (node != null)
		{
			try
			{
				propState = node.getPropertyValueAsString("P");
			}
			catch (NoSuchPropertyException npe)
			{
			}
		}

		// compare the current property support state to the one
		// represented in the state
		PropertySupport prop = null;
		if (differenceQs != null)
			prop = differenceQs.getPropertySupport();
		// Properties are set, and the query refreshed, only when the saved property state differs
		// from the current one.
		if (Utility.compareObj(m_propSupport.getState(prop), propState) == false)
		{
			m_propSupport.setState(propState, prop);
			// refresh so that the property change takes effect
			refresh(false);
		}

		SelectionList selectionList = null;
		ContainerNode selContainer = null;
		// The clone keeps the selections of the base or checkpoint state unchanged by the
		// setStateAsObjectNode calls below.
		if (differenceQs != null)
			selectionList = (SelectionList)differenceQs.getSelections().clone();

		if (node != null)
			selContainer =  node.getContainer("S");

		if (selContainer != null)
		{
			Enumeration enumSel = selContainer.getContainedObject();
			Hashtable hashSel = new Hashtable();
			ObjectNode newNode = null;
			Selection sel = null;
			String measDim = getMeasureDimension();
			while (enumSel.hasMoreElements())
			{
				// get the node
				newNode = (ObjectNode)enumSel.nextElement();
				// put it in the hashtable where the dimension is the key
				try
				{
					// Saved selections are keyed by their "D" property. A node without one is
					// ignored, and a later node for the same dimension replaces an earlier one.
					hashSel.put(newNode.getPropertyValueAsString("D"), newNode);
				}
				catch (NoSuchPropertyException npe)
				{
				}
			}

			Node[][] dimNode = null;
			if (dimTree != null)
				dimNode = dimTree.getDimTree();
			ObjectNode obj = null;
			Selection selChildCheck = null;
			SelectionList newList = new SelectionList();
			String dimName = null;
			String[] outerDims = null;
			if (dimNode != null)
			{
				Vector outerDimsVec;
				Vector outerHiersVec;
				// Each row of the dimension tree is one edge. A selection is restored with the
				// dimensions before it in the same row as its outer dimensions, which matches the
				// getOuterDimensions call used when saving.
				for (int i = 0; i < dimNode.length; i++)
				{
					outerDimsVec = new Vector();
					outerHiersVec = new Vector();
					for (int j = 0; j < dimNode[i].length; j++)
					{
						dimName = dimNode[i][j].getName();
						obj = (ObjectNode)hashSel.get(dimName);
						if (selectionList != null)
							sel = selectionList.find(dimName);
						// If there is stuff to set, set it.
						if (obj != null)
						{
							// Create a new selection if needed
							if (sel == null)
								sel = new Selection(dimName);

							String[] outerDimsArr = new String[outerDimsVec.size()];
							outerDimsVec.copyInto(outerDimsArr);
							String[] outerHiersArr = new String[outerHiersVec.size()];
							outerHiersVec.copyInto(outerHiersArr);
                            // Given the outer dims, set the Selection state
							sel.setStateAsObjectNode (
                                obj, measDim, outerDimsArr, outerHiersArr);
						}

						// A dimension with no saved entry keeps its selection from the difference
						// state.
						newList.add(sel);
						outerDimsVec.addElement(dimName);
						outerHiersVec.addElement(sel.getHierarchy());
					}
				}
			}
			selectionList = newList;
		}

		if (dimTree != null)
		{
			dimTree.setUnassignedTotalState (node);
			dimTree.setColEdgeTotalState (node);
			dimTree.setRowEdgeTotalState (node);
		}

		// only set the state when dimtree or measures or selection list
		// have changed
		if ((dimTree != null && dimTree.equals(m_dimensions) == false) ||
			 (measures != null && QueryUtil.compareStringVectors(measures, m_strMeasures) == false) ||
			 (selectionList != null && selectionList.contentEqual(m_selections) == false))
			_setQueryState (
                new QueryState (
                    selectionList,
                    measures,
                    dimTree,
                    m_propSupport,
                    this));
    }

    protected ObjectNode getStateAsObjectNode(boolean checkpoint)
        throws Exception
    {
        boolean bFoundProps = false;
        ObjectNode node = new ObjectNode("Q");

        QueryState qs = (checkpoint)?m_checkpointState:m_baseState;
        DimTree dimTree = null;
        if (qs != null)
			dimTree = qs.getDimTree();
		// Only parts that differ from the base or checkpoint state are written.
		if (m_dimensions != null && !m_dimensions.equals(dimTree))
        {
            node.addProperty("L", m_dimensions.getStateAsString());
            bFoundProps = true;
        }

		String[] measures = null;
		if (qs != null)
			measures = qs.getMeasures();
		if (QueryUtil.compareStringVectors(measures, m_strMeasures) == false)
        {
            node.addProperty("M", convertArrayToString(m_strMeasures));
            bFoundProps = true;
        }

		PropertySupport props = null;
		if (qs != null)
			props = qs.getPropertySupport();
        String propState = m_propSupport.getState(props);
        // The property state is written whenever getState returns non-null, even if nothing else
        // differs.
        if (propState != null)
        {
            node.addProperty("P", propState);
            bFoundProps = true;
        }

        SelectionList list = null;
		if (qs != null)
			list = qs.getSelections();
		if (m_selections != null && m_selections.contentEqual(list) == false)
		{
			ContainerNode container = null;
			Selection baseSel;
			for (Selection sel : (Iterable<Selection>) m_selections)
			{
				baseSel = null;
				if (list != null)
					baseSel = list.find(sel.getDimension());

				ObjectNode subNode = sel.getStateAsObjectNode(baseSel, m_dimensions.getOuterDimensions(sel.getDimension()));
				if (subNode != null)
				{
					if (container == null)
						container = new ContainerNode("S");
					container.addContainedObject(subNode);
					bFoundProps = true;
				}
			}

			if (container != null)
				node.addContainer(container);
		}

		if (m_dimensions != null)
		{
			// UNASSIGNED
			ContainerNode unassigned = m_dimensions.getUnassignedTotalState();
			if (unassigned != null)
			{
				node.addContainer(unassigned);
				bFoundProps = true;
			}

			// COLUMN EDGE
			ContainerNode colEdge = m_dimensions.getColEdgeTotalState();
			if (colEdge != null)
			{
				node.addContainer(colEdge);
				bFoundProps = true;
			}

			// ROW EDGE
			ContainerNode rowEdge = m_dimensions.getRowEdgeTotalState();
			if (rowEdge != null)
			{
				node.addContainer(rowEdge);
				bFoundProps = true;
			}
		}

        // Null means nothing differs, and _getStateString then returns "".
        if (bFoundProps)
            return node;
        else
            return null;
    }

    /**
     * Joins the strings with "*", so {"A","B"} becomes "A*B". retrieveStringArray splits them
     * back.
     */
    static protected String convertArrayToString(String[] dimProps)
    {
        StringBuffer buffer = new StringBuffer();

        // append each string, putting a star between each
        for (int i=0; i<dimProps.length; i++)
        {
            buffer.append(dimProps[i]);

            // as long as it's not the last string, then add a *
            if (i < (dimProps.length-1))
            {
                buffer.append("*");
            }
        }

        return buffer.toString();
	}

	/**
	 * Returns null when node is null or the property is absent. setStateAsObjectNode relies on
	 * that null to fall back to the difference state.
	 */
	static protected String[] retrieveStringArray(ObjectNode node, String strDelimPropName)
	{
        Vector strings = null;

        if (node != null)
        {
            try
            {
                String strDelimStr = node.getPropertyValueAsString(strDelimPropName);

                // StringTokenizer drops empty tokens, so "A**B" gives {"A","B"}. A name containing
                // '*' does not survive the round trip.
                StringTokenizer tok = new StringTokenizer(strDelimStr, "*");
                strings = new Vector();

                while (tok.hasMoreTokens())
                    strings.addElement(tok.nextToken());
            }
            catch (NoSuchPropertyException exp)
            {
            }
        }

        String[] retVal = null;
        if (strings != null)
        {
            retVal = new String[strings.size()];
            strings.copyInto(retVal);
        }

        return retVal;
	}


    private void initMetadataManagerPrefixes()
    {
        // take the dimension prefix from dotted names in the layout
        if (m_dimPrefix == null)
        {
            // The break leaves only the inner loop, so a dotted name in a later row replaces the
            // prefix. "SALES.CUST" gives "SALES.". If no name has a dot, the prefix stays null and
            // is searched again on the next call.
            String[][] layout = getLayout();
            if (layout != null && layout.length > 0)
            {
                for (int i=0; i<layout.length; i++)
                {
                    if (layout[i] == null)
                        continue;
                    for (int j=0; j<layout[i].length; j++)
                    {
                        String dimName = layout[i][j];
                        int indexOfDot = dimName.indexOf('.');
                        if (indexOfDot > -1)
                        {
                            m_dimPrefix = dimName.substring(0, indexOfDot+1);
                            break;
                        }
                    }
                }
            }
        }

        // find out the persistent measure name's prefix
        if (m_persistencePrefix == null)
        {
            // Computed once and then reused for the life of the object.
            String persistenceMeasure = MMUtilities._makeUniqueID("PSR", "");
            m_persistencePrefix = persistenceMeasure;
        }

        // find out the escaped prefixes of the measure names
        if (m_measurePrefix == null || m_cubeMeasurePrefix == null)
        {
            String[] measures = getMeasures();
            if (measures != null && measures.length > 0)
            {
                String measure = null;
                for (int i=0; i<measures.length; i++)
                {
			        // Persistence measures are skipped. Names are escaped first so the prefixes
			        // match the escaped state text. "A.B.SALES" gives measure prefix "A." and cube
			        // prefix "B.", and the first dotted measure ends the search.
			        if (m_persistencePrefix == null || !measures[i].startsWith(m_persistencePrefix))
                    {
                        measure = Selection.escapeStateString(measures[i], ESCAPE_CHARS, REPLACE_CHARS, '-');
                        int indexOfDot = measure.indexOf('.');
                        if (indexOfDot > -1)
                        {
                            m_measurePrefix = measure.substring(0, indexOfDot+1);
                            int indexOfDot2 = measure.indexOf('.', indexOfDot+1);
                            if (indexOfDot2 > -1)
                            	m_cubeMeasurePrefix = measure.substring(indexOfDot+1, indexOfDot2+1);

						    break;
                        }
                    }
                }
            }
        }
	}

    /**
     * Replace the <i>xtoReplace</i> string if found with <i>ytoReplace</i>
     *
     * @param string      the string in question
     * @param offset      where to start the search within the string
     * @param xToReplace  the string to be replaced
     * @param yToReplace  the string to replace <i>xtoReplace</i>
     * @return the recursively-replaced string
     */
    private String replace(String string, int offset, String xToReplace, String yToReplace)
    {
        if (string == null || xToReplace == null)
			return string;

        // The search resumes at the start of the inserted text. For example, replace("aXbX", 0,
        // "X", "-d") gives "a-db-d". A null string or a null xToReplace returns the input
        // unchanged.
        int index = string.indexOf(xToReplace, offset);

        if (index > -1)
            return(replace(string.substring(0, index) + yToReplace + string.substring(index + xToReplace.length(), string.length()), index, xToReplace, yToReplace));
        else
            return(string);
    }

    private void clear(Hashtable hash)
    {
        if (hash != null)
        {
			Enumeration enumObject = hash.elements();
			Object object = null;
			while (enumObject.hasMoreElements())
			{
				object = enumObject.nextElement();
				if (object == null)
					continue;
				hash.remove(object);
			}
			// Ends with clear(), so a non-null table is always empty afterwards.
			hash.clear();
		}
	}

}
