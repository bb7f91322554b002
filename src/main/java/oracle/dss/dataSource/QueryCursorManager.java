/*
 * Wraps one OLAP API cursor manager for the Source of a single cube. setCube stores the cube's
 * Source and calls setup, which builds a cursor manager specification and sets fetch sizes and
 * parent start/end calculations on it. createCursorManager turns that specification into a
 * SpecifiedCursorManager through the data provider, by reflection when a last-read generation is
 * supplied. getCursor then creates cursors with the caller's transaction made current for the
 * call, and can build page cursor containers. The source, specification and manager are each
 * one-element arrays, so setCube must run before createCursorManager, and that must run before the
 * methods that use element 0 of the manager.
 */
package oracle.dss.dataSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.CursorInterfaceImpl;
import oracle.dss.dataSource.common.CursorManagerInterface;
import oracle.dss.dataSource.common.IllegalOperationException;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.PageCursorContainer;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.olapi.data.cursor.CompoundCursor;
import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.CursorInput;
import oracle.olapi.data.cursor.ValueCursor;
import oracle.olapi.data.source.CompoundCursorSpecification;
import oracle.olapi.data.source.CursorManagerSpecification;
import oracle.olapi.data.source.CursorSpecification;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.SpecifiedCursorManager;
import oracle.olapi.transaction.Transaction;
import oracle.olapi.transaction.TransactionProvider;

public class QueryCursorManager implements CursorManagerInterface
{
	/**
	 * Set to a single element by updateCube; setup and createCursorManager both use the data
	 * provider of element 0.
	 */
	protected Source[]      m_source;
	protected QueryCubeTemplate m_cube;
	protected Query m_query;
	/**
	 * Filled by setup with one specification; createCursorManager and updateSpecification always
	 * pass element 0.
	 */
	protected CursorManagerSpecification[] m_spec;
	/**
	 * Stays null until createCursorManager runs. Only isOpen and getManagerCount check for null;
	 * the other delegating methods index element 0 directly and throw NullPointerException if it
	 * is unset.
	 */
	protected SpecifiedCursorManager[] m_cursorManager;
    /**
     * When non-null, getCursor makes this the provider's current transaction for the duration of
     * createCursor and restores the previous one afterwards.
     */
    public    transient Transaction m_Transaction;
    public    transient TransactionProvider m_TransactionProvider;
	
	/**
	 * Stores only the query; the cube, specification and cursor manager are all set by later
	 * calls.
	 */
	public QueryCursorManager(Query query)
	{
	    m_query = query;
	}

    /**
     * Always 1 once createCursorManager has run. Before that, m_cursorManager is null and this
     * reports zero.
     */
    public int getManagerCount()
    {
        return m_cursorManager == null ? 0 : m_cursorManager.length;
    }

    /**
     * Swaps in the new cube's Source but leaves m_spec and m_cursorManager as they were; setCube
     * follows this with setup so the specification matches the new source.
     */
    public void updateCube(QueryCubeTemplate cube)
    {
        m_cube = cube;
        m_source = new Source[1];
        m_source[0] = m_cube.getSource();
    }

    public void setCube(QueryCubeTemplate cube)
    {
        updateCube(cube);
        this.setup();        
    }

    /**
     * This class keeps a single manager, so getManagerCount never exceeds 1.
     */
    public boolean isSplit()
    {
        return false;
    }

    /**
     * Looks up getGenerationInfo(long) on the runtime class of the manager. Any failure is
     * reported as the unsupported-feature IllegalOperationException, including an unset manager
     * (NullPointerException) or a non-String result.
     */
    public String getGenerationInfo(long version) throws IllegalOperationException
    {
        try
		{
			Method method = m_cursorManager[0].getClass().getMethod("getGenerationInfo", new Class[]{Long.TYPE});
			Object result = method.invoke(m_cursorManager[0], new Object[]{new Long(version)});
			return (String) result;
		}
		catch(Exception e)
		{
			throw new IllegalOperationException(m_query.getQueryManager().getResourceString(
					"Feature not supported in this version of Oracle OLAP."),null,e);
		}
    }

    public void setTransaction(Transaction transaction, TransactionProvider transactionProvider)
    {
        // The provider is kept so getCursor can read and restore its current transaction around
        // cursor creation.
        m_Transaction = transaction;
        m_TransactionProvider = transactionProvider;
    }

    public void clearTransaction()
    {
        // Only the transaction is cleared. getCursor tests m_Transaction alone, so afterwards it
        // creates cursors under whatever transaction the provider already has.
        m_Transaction = null;
    }

    public Cursor[] createCursor(CursorInput[] inputs)
    {
        // The single manager's cursor is wrapped in a one-element array to fit the array-based
        // CursorManagerInterface.
        return new Cursor[]{m_cursorManager[0].createCursor(inputs)};
    }

    public Cursor[] createCursor()
    {
        return new Cursor[]{m_cursorManager[0].createCursor()};
    }

    public void createCursorManager(long lastGenerationRead, boolean force, Source inputSources[]) throws Exception
    {
        if (!isPage() && inputSources != null) 
        {
            if (m_query.is9203() && lastGenerationRead > 0 && !force)
            {
                try
                {
                    Method createCursorManagerMethod = ((Object)m_source[0].getDataProvider()).getClass().getMethod("createCursorManager", new Class[]{m_spec[0].getClass(), inputSources.getClass(),Long.TYPE});
                    // The array is replaced before the invoke, so if the invoke throws,
                    // m_cursorManager holds a null element and isOpen reports false.
                    m_cursorManager = new SpecifiedCursorManager[1];
                    m_cursorManager[0] = (SpecifiedCursorManager) createCursorManagerMethod.invoke(m_source[0].getDataProvider(), new Object[]{m_spec[0], inputSources, new Long(lastGenerationRead)});
                }
                catch(NoSuchMethodException e)
                {
                    // When the data provider has no createCursorManager with this three-argument
                    // signature, the call is reported as an unsupported feature rather than a
                    // reflection error.
                    throw new IllegalOperationException(m_query.getQueryManager().getResourceString(
                            "Feature not supported in this version of Oracle OLAP."),null,e);
                }
                catch(InvocationTargetException e2)
                {
                    // The reflection wrapper is removed so callers see the provider's own
                    // exception.
                    throw (Exception)e2.getTargetException();
                }
            }
            else
            {
                m_cursorManager = new SpecifiedCursorManager[1];
                m_cursorManager[0] = this.m_source[0].getDataProvider().createCursorManager(m_spec[0], inputSources);
            }
        }
        else
        {
            if (m_query.is9203() && lastGenerationRead > 0 && !force)
            {
                try
                {
                    // The Source[] class is named by its array descriptor because no array
                    // instance is passed in this branch, so getClass cannot supply the parameter
                    // type.
                    Method createCursorManagerMethod = ((Object)m_source[0].getDataProvider()).getClass().getMethod("createCursorManager", new Class[]{m_spec[0].getClass(), Class.forName("[Loracle.olapi.data.source.Source;"),Long.TYPE});
                    m_cursorManager = new SpecifiedCursorManager[1];
                    // A null sources array is passed, matching the non-input branch.
                    m_cursorManager[0] = (SpecifiedCursorManager) createCursorManagerMethod.invoke(m_source[0].getDataProvider(), new Object[]{m_spec[0], null, new Long(lastGenerationRead)});
                }
                catch(NoSuchMethodException e)
                {
                    throw new IllegalOperationException(m_query.getQueryManager().getResourceString(
                                "Feature not supported in this version of Oracle OLAP."),null,e);
                }
                catch(InvocationTargetException e2)
                {
                    throw (Exception)e2.getTargetException();
                }
            }
            else
            {
                m_cursorManager = new SpecifiedCursorManager[1];
                m_cursorManager[0] = this.m_source[0].getDataProvider().createCursorManager(m_spec[0]);
            }
        }
    }

    /**
     * Returns null for a null or empty array, or a null first cursor. Otherwise it walks the
     * root's outputs from last to first. For each non-null compound output, it takes its outputs
     * in order and makes one CursorInput from the first output of each non-null attribute cursor.
     * For example, root outputs [A, B] give B's inputs before A's.
     */
    public CursorInput[] getCursorInputs(Cursor[] cursor)
    {
        if (cursor == null || cursor.length == 0 ||
            cursor[0] == null)
        {
            return null;
        }

        Vector cursorInputsObject = new Vector();
        // A first cursor that is not a CompoundCursor fails here with ClassCastException.
        CompoundCursor compCursor = (CompoundCursor) cursor[0];

        for (int currentCompoundIterator = (QueryUtil.convertAnyList(compCursor.getOutputs())).size() - 1;
             currentCompoundIterator >= 0; currentCompoundIterator--)
        {
            CompoundCursor myCompoundCursor =
                (CompoundCursor) (QueryUtil.convertAnyList(compCursor.getOutputs())).get(currentCompoundIterator);

            if (myCompoundCursor != null)
            {
                List outputs = QueryUtil.convertAnyList(myCompoundCursor.getOutputs());

                for (Iterator iterator = outputs.iterator(); iterator.hasNext();)
                {
                    CompoundCursor attributeCompoundCursor = (CompoundCursor) iterator.next();

                    if (attributeCompoundCursor != null)
                    {
                        // Only the first output of each attribute cursor contributes an input; any
                        // further outputs are ignored.
                        Cursor valueCursor =
                            (Cursor) (QueryUtil.convertAnyList(attributeCompoundCursor.getOutputs())).get(0);

                        ValueCursor valCur = null;

                        // A compound first output contributes its own value cursor rather than
                        // itself.
                        if (valueCursor instanceof CompoundCursor)
                        {
                            CompoundCursor c = (CompoundCursor) valueCursor;

                            valCur = c.getValueCursor();
                        }
                        else
                            valCur = (ValueCursor) valueCursor;

                        cursorInputsObject.addElement(new CursorInput(valCur));
                    }
                }
            }
        }

        // Copies the vector into an array, keeping the order of collection.
        CursorInput inputs[] = new CursorInput[cursorInputsObject.size()];

        for (int q = 0; q < inputs.length; q++)
        {
            inputs[q] = (CursorInput)cursorInputsObject.elementAt(q);
        }

        return inputs;
    }

    /**
     * Rebuilds m_spec from source 0, replacing any earlier specification. For a compound root,
     * each compound output is an axis, and its output count is treated as the measure count. A
     * non-compound root gets only an explicitly configured fetch size.
     */
    protected void setup()
    {
        m_spec = new CursorManagerSpecification[1];
        m_spec[0] = this.m_source[0].getDataProvider().createCursorManagerSpecification(m_source[0]);
        CursorSpecification cursor = m_spec[0].getRootCursorSpecification();
        int pageSize = -1;

        if (cursor instanceof CompoundCursorSpecification)
        {
                // note compoundSpec is the same as cursor
            CompoundCursorSpecification compoundSpec = (CompoundCursorSpecification) cursor;
            int index = 0;
            List outputs = QueryUtil.convertAnyList(compoundSpec.getOutputs());
            // index counts only compound outputs while pageIndex counts all outputs, so the page
            // axis is matched by position only when every output is compound.
            int pageIndex = outputs.size() - 1;
            // main axis

            for (Iterator iterator = outputs.iterator(); iterator.hasNext();)
            {
                CursorSpecification spec = (CursorSpecification) iterator.next();

                if (spec instanceof CompoundCursorSpecification)
                {
                    int measureCount;
                    // axis
                    CompoundCursorSpecification mainCursor = (CompoundCursorSpecification) spec;
                    List axisOutputs =
                        QueryUtil.convertAnyList(mainCursor.getOutputs());

                    measureCount = axisOutputs != null ? axisOutputs.size() : 0;

                    // Only the page axis, in page mode, records its output count as pageSize; it
                    // stays -1 when no axis matches.
                    boolean checkPages = isPage() && index == pageIndex;

                    if (checkPages)
                        pageSize = measureCount;

                    for (Iterator iterator2 = axisOutputs.iterator(); iterator2.hasNext();)
                    {
                        CursorSpecification nextAxisSpec = (CursorSpecification) iterator2.next();

                        // Parent start/end calculations are flagged only on axes with two or more
                        // outputs, and never in page mode; a one-output axis is left as is.
                        if (measureCount > 1 && !isPage())
                        {
                            nextAxisSpec.setParentStartCalculationSpecified(true);
                            nextAxisSpec.setParentEndCalculationSpecified(true);
                        }
                    }

                    index++;
                }
            }
            // In page mode, a page axis with more than one output and a page-edge fetch request
            // gets 1000 per child. The return stops the fetch-size branches below from overriding
            // it.
            if (this.isPage() && pageSize > 1 && m_query.getFetchPageEdge())
            {
                compoundSpec.specifyDefaultFetchSizeOnChildren(1000);
                return;
            }

            // A fetch size of -1 gives each child a default of 100; any other value, including 0,
            // is set as the root's default fetch size instead.
            if (m_query.getFetchSize() == -1)
            {
                compoundSpec.specifyDefaultFetchSizeOnChildren(100);
                return;
            }
            else
            {
                compoundSpec.setDefaultFetchSize(m_query.getFetchSize());
                return;
            }
        }
        else if (m_query.getFetchSize() != -1)
        {
            cursor.setDefaultFetchSize(m_query.getFetchSize());
        }
    }

    public boolean isSpecificationUpdateNeeded()
    {
        return this.m_cursorManager[0].isSpecificationUpdateNeeded();
    }

    public void updateSpecification()
    {
        // Pushes the current m_spec[0], so calling setup first makes the manager pick up a rebuilt
        // specification.
        this.m_cursorManager[0].updateSpecification(this.m_spec[0]);
    }

    public void setInputSources(Source[] inputSources)
    {
        this.m_cursorManager[0].setInputSources(inputSources);
    }

    public boolean alwaysRebuild()
    {
        return false;
    }

    public boolean isOpen() throws IllegalOperationException
    {
        // This is the only lifecycle check that tolerates a manager that was never created or
        // failed to build.
        if (m_cursorManager == null || m_cursorManager.length <= 0 ||
           m_cursorManager[0] == null)
        {
            return false;
        }

        return m_cursorManager[0].isOpen();
    }

    public void close() throws IllegalOperationException
    {
        // Throws NullPointerException if createCursorManager never ran.
        this.m_cursorManager[0].close();
    }

    /* Creates (or reuses) the cursors for the given cube cursor; returns null for a new cube or a non-evaluated cursor */
    public Cursor[] getCursor(Query m_query, CursorInterfaceImpl CursorInterfaceImpl,
                              CursorInput[] input, boolean skipAny, 
                              boolean recreate, 
                              Cursor[] cursorArray, boolean calledFromPage, 
                              CubeCursor cubeCursor, boolean isNewCube) throws QueryException
    {
        // Inside this method m_query is the parameter, which hides the field of the same name. The
        // method also returns null when skipAny is set or the cube cursor is not an any-cursor,
        // because the creation block is then skipped.
        Cursor[] curArr = null;
        CubeCursor cursorBase = cubeCursor;
        // When isNewCube is false, cubeCursor must be non-null, since isEval is called on it.
        if (isNewCube || !cursorBase.isEval())
        {
            return curArr;
        }
        String msg;
        Transaction cursorTransaction = null;
        try
        {
            if (!skipAny && cursorBase.isAnyCursor())
            {
                // -------------------------------------------------------------------------------------
                // CREATE CURSOR
                // -------------------------------------------------------------------------------------
                if (calledFromPage)
                {
                    msg = " PAGE";
                }
                else
                {
                    msg = " MAIN";
                }
                msg = cursorBase.getCubeCursorTypeName()+ msg;
                QueryUtil.olapiOutput(m_query, msg + " CALLING CREATECURSOR()");
                
                long mainStart = (new Date()).getTime();
                
                Class sC = null;
                if(input != null)
                {
                    if(sC != null && sC.isInstance(this))
                    {
                        try {
                           Method m = sC.getMethod("createCursor",new Class[]{Class.forName("[Loracle.olapi.data.cursor.CursorInput;")});
                           curArr = new Cursor[]{(Cursor)m.invoke(this,new Object[]{input})};
                        }
                        catch(IllegalAccessException e) { throw new OLAPException(e.getMessage(),0,e);}
                        catch(NoSuchMethodException n) { throw new OLAPException(n.getMessage(),0,n);}
                        catch(InvocationTargetException et) { throw new OLAPException(et.getTargetException().getMessage(),0,et.getTargetException());}
                    }
                    else if(cursorArray == null || recreate)
                    {
                          // Still need to set the transaction because user might have set a new one
                          // You can't set one to null
                        if (m_Transaction != null)
                        {
                            // The provider's current transaction is saved first so the finally
                            // block can restore it even when createCursor throws.
                            cursorTransaction = m_TransactionProvider.getCurrentTransaction();
                            m_TransactionProvider.setCurrentTransaction(m_Transaction);
                            QueryUtil.olapiOutput(m_query, "Query " + m_query.getID() + " "+ 
                                  cursorBase.getCubeCursorTypeName() + ": setCurrentTransaction(" +
                                  m_Transaction + ")");
                        }
                        try
                        {
                        // The inputs go to the single manager's createCursor(CursorInput[]).
                        curArr = createCursor(input);
                        }
                        finally
                        {
                        if (m_Transaction != null)
                        {
                            m_TransactionProvider.setCurrentTransaction(cursorTransaction);
                            QueryUtil.olapiOutput(m_query, "Query " + m_query.getID() + " "+ 
                                     cursorBase.getCubeCursorTypeName() + ": setCurrentTransaction(" +
                                     cursorTransaction + ")");
                        }
                        }
                    }
                    else
                        curArr = cursorArray;
                }
                else
                {
                    if(sC != null && sC.isInstance(this))
                        curArr = this.createCursor();
                    else
                    {
                        // Same reuse rule as the input branch: a new cursor only when none is
                        // passed or recreate is set.
                        if(cursorArray == null || recreate)
                        {
                              // Still need to set the transaction because user might have set a new one
                              // You can't set one to null
                            if (m_Transaction != null)
                            {
                                cursorTransaction = m_TransactionProvider.getCurrentTransaction();
                                m_TransactionProvider.setCurrentTransaction(m_Transaction);
                                QueryUtil.olapiOutput(m_query, "Query " + m_query.getID() + " "+ 
                                        cursorBase.getCubeCursorTypeName()+ ": setCurrentTransaction(" +
                                       m_Transaction + ")");
                            }
                            try
                            {
                            curArr = createCursor();
                            }
                            finally
                            {
                            if (m_Transaction != null)
                            {
                                m_TransactionProvider.setCurrentTransaction(cursorTransaction);
                                QueryUtil.olapiOutput(m_query, "Query " + m_query.getID() + " "+ 
                                        cursorBase.getCubeCursorTypeName() + ": setCurrentTransaction(" +
                                        cursorTransaction + ")");
                            }
                            }
                        }
                        else
                            curArr = cursorArray;
                        // Now if we are page edged, need to create the page cursor then.
                        if(cursorBase.getQuery().m_separatePage && (cursorBase.getDimensionTree().getNodeCount(2) > 0) )
                        {
                            cursorBase.initPageCursor();
                            // A fresh vector is needed because updatePageOnly appends exactly one
                            // entry per edge, and edge index i must equal its position.
                            CursorInterfaceImpl.m_edgeCur = new Vector();
                            this.updatePageOnly(curArr, CursorInterfaceImpl, cursorBase);
                            if(cursorBase.getQuery().isSharePage())
                            {
                                cursorBase.m_pagesVerified = true;
                                // verifyPages receives -1 when the cube cursor is already
                                // initialized, otherwise the query's current page.
                                cursorBase.verifyPages(cursorBase.m_initialized ? -1:m_query.getCurrentPage());
                            }
                        }
                    }
                }                
                String message; 
                if (!calledFromPage)
                {
                    message = "MAIN CREATECURSOR time: ";
                }
                else
                {
                    message = "PAGE CREATECURSOR time: ";
                }
                // Elapsed milliseconds between the two Date readings, labelled MAIN or PAGE by
                // calledFromPage.
                message = cursorBase.getCubeCursorTypeName() + " " + message + ((new Date()).getTime()-mainStart) + " ms";
                QueryUtil.olapiOutput(m_query, message);

             
                // SQL output is written only for the main call, not for page calls.
                if (!calledFromPage)
                   CursorInterfaceImpl.sqlOutput();
            }

            if (m_query.isPrintQueryState())
               m_query.getErrorHandler().log(cubeCursor.dumpState("getCursor", 
                                             m_query.getMetadataManager()),
                                             CubeCursor.class.getName(), 
                                             "getCursor");
        }
        catch (Exception rte)
        {
            try {
                 // Any failure first restores the query from the cube cursor's old state. If that
                 // restore also fails, the thrown OLAPException wraps the restore failure instead
                 // of the original one.
                 m_query.setClearAll(cubeCursor.getOldState());
               }
            catch (Exception e)
            {
                   m_query.getErrorHandler().log(cubeCursor.dumpState("getCursor", 
                                         m_query.getMetadataManager()),
                                                  CubeCursor.class.getName(), 
                                                  "getCursor");
                   throw new OLAPException(m_query.getResourceString("Could not create cursor"), 0, e);
            }
            m_query.getErrorHandler().log(cubeCursor.dumpState("getCursor", 
                                           m_query.getMetadataManager()),
                                          CubeCursor.class.getName(), 
                                          "getCursor");
              // The cube cursor state is logged before the original failure is wrapped as "Could
              // not create cursor".
              throw new OLAPException(m_query.getResourceString("Could not create cursor"), 0,
                                      rte);

        }
        return curArr;
    }

    /* ++++ CAN BE OVER-RIDDEN +++++ */
    protected void updatePageOnly(Cursor[] cursor, CursorInterfaceImpl CursorInterfaceImpl, CubeCursor parent)
    {
        // Indices 0 and 1 get a null placeholder, and each index from 2 upward takes a root output
        // counted back from the last one. For example, with 4 edges and outputs [o0, o1, o2, o3],
        // edge 2 gets o3 and edge 3 gets o2. The root needs at least m_edgeCursor.length - 2
        // outputs.
        List pagesCursorVector = QueryUtil.convertAnyList(((CompoundCursor) cursor[0]).getOutputs());
        int currentCompoundIterator = pagesCursorVector.size() - 1;
        for (int i = 0; i < parent.m_edgeCursor.length; i++)
        {
            Cursor edgeCursor = null;
            if( (i >= 2))
            {
                edgeCursor = (Cursor) pagesCursorVector.get(currentCompoundIterator);
                --currentCompoundIterator;
                CursorInterfaceImpl.m_edgeCur.addElement(new PageCursorContainer(new Cursor[]{edgeCursor},i,m_query));
            }
            else
                CursorInterfaceImpl.m_edgeCur.addElement(null);
        }
    }

    /**
     * Returning false makes setup flag parent calculations and use the default of 100, and lets
     * createCursorManager use input sources; an override returning true switches both to page
     * behaviour.
     */
    protected boolean isPage()
    {
        return false;
    }

}
