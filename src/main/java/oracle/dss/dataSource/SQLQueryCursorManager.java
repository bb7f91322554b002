/*
 * Wraps an SQL-only cursor manager from the ExpressDataProvider and reaches it only through
 * reflection: isOpen, close and getGenerationInfo look up a no-argument method by name on element
 * 0 of m_SQLcursorManager and invoke it. createCursorManager fills that array only when the query
 * is not paged, is9204() and getSQLOnly() hold and the flag is false. Until then
 * haveACursorManager() is false, so isOpen returns false, getGenerationInfo returns null and close
 * does nothing. setup builds one cursor manager specification from m_source[0] and sets its fetch
 * sizes, while the createCursor overloads return null.
 */
package oracle.dss.dataSource;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import oracle.dss.dataSource.common.IllegalOperationException;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.CursorInput;
import oracle.olapi.data.source.CompoundCursorSpecification;
import oracle.olapi.data.source.CursorManagerSpecification;
import oracle.olapi.data.source.CursorSpecification;
import oracle.olapi.data.source.Source;

public class SQLQueryCursorManager extends QueryCursorManager
{

    /**
     * Holds what createSQLCursorManagers returned; only element 0 is read, and the field stays
     * null until createCursorManager's conditions all hold.
     */
    protected Object m_SQLcursorManager[];

    public SQLQueryCursorManager(Query query)
    {
        super(query);
    }

    /**
     * Returns null rather than a cursor array, whatever inputs are given.
     */
    public Cursor[] createCursor(CursorInput cursorinput[])
    {
        return null;
    }

    public Cursor[] createCursor()
    {
        return null;
    }

    /**
     * The batch size l and asource are ignored, and only m_source[0] is handed to
     * createSQLCursorManagers; when any condition fails the field keeps whatever an earlier call
     * stored.
     */
    public void createCursorManager(long l, boolean flag, Source asource[])
        throws Exception
    {
        if(!isPage() && m_query.is9204() && m_query.getSQLOnly() && !flag)
            m_SQLcursorManager = ((ExpressDataProvider)m_source[0].getDataProvider()).createSQLCursorManagers(new Source[] {
                m_source[0]
            });
    }

    /**
     * Replaces m_spec with a one-element array for m_source[0], then chooses fetch sizes from its
     * root specification.
     */
    protected void setup()
    {
        m_spec = (new CursorManagerSpecification[] {
            m_source[0].getDataProvider().createCursorManagerSpecification(m_source[0])
        });
        CursorSpecification cursorspec = m_spec[0].getRootCursorSpecification();
        // number of outputs of the last edge when paging, -1 if unknown
        int pageEdgeSize = -1;
        // Compound outputs are treated as edges; non-compound outputs are skipped without
        // advancing index, while lastIndex counts every output, so pageEdgeSize is set only if
        // every output is compound.
        if(cursorspec instanceof CompoundCursorSpecification)
        {
            CompoundCursorSpecification compoundspec = (CompoundCursorSpecification)cursorspec;
            int index = 0;
            List compoundSpecList = QueryUtil.convertAnyList(compoundspec.getOutputs());
            int lastIndex = compoundSpecList.size() - 1;
            Iterator outputIterator = compoundSpecList.iterator();
            do
            {
                if(!outputIterator.hasNext())
                    break;
                CursorSpecification tmpCrsSpec = (CursorSpecification)outputIterator.next();
                if(tmpCrsSpec instanceof CompoundCursorSpecification)
                {
                    // Reassigning compoundSpecList does not disturb the walk, because
                    // outputIterator was taken from the root's list before the loop.
                    compoundSpecList = QueryUtil.convertAnyList(((CompoundCursorSpecification)tmpCrsSpec).getOutputs());
                    int size = compoundSpecList.size();
                    // Example: root outputs [A, B] give lastIndex 1; when paging, B is reached
                    // with index 1, so pageEdgeSize becomes B's output count, say 3.
                    if(isPage() && index == lastIndex)
                        pageEdgeSize = size;
                    // Outside paging, every child of an edge with more than one output gets parent
                    // start and end calculation flags; single-output edges are left as they are.
                    if(size > 1 && !isPage())
                    {
                        for(Iterator defaultIterator = compoundSpecList.iterator(); defaultIterator.hasNext();)
                        {
                            CursorSpecification defaultCursorSpecification = (CursorSpecification)defaultIterator.next();
                            defaultCursorSpecification.setParentStartCalculationSpecified(true);
                            defaultCursorSpecification.setParentEndCalculationSpecified(true);
                        }

                    }
                    index++;
                }
            } while(true);
            // Order of choice: a paged query whose last edge has more than one output and
            // getFetchPageEdge() true gets 1000 on the children; otherwise an explicit fetch size
            // (not -1), e.g. 50, is set on the root; otherwise 100 goes on the children.
            if(isPage() && pageEdgeSize > 1 && m_query.getFetchPageEdge())
            {
                compoundspec.specifyDefaultFetchSizeOnChildren(1000);
                return;
            }
            if(m_query.getFetchSize() != -1)
            {
                compoundspec.setDefaultFetchSize(m_query.getFetchSize());
                return;
            }
            compoundspec.specifyDefaultFetchSizeOnChildren(100);
            return;
        }

        // A non-compound root only receives the query's fetch size when one is set; -1 leaves its
        // default in place.
        if(m_query.getFetchSize() != -1)
            cursorspec.setDefaultFetchSize(m_query.getFetchSize());
    }

    /**
     * Calls the SQL cursor manager's isOpen method by reflection and unboxes the Boolean it
     * returns; with no manager it reports false.
     */
    public boolean isOpen()
        throws IllegalOperationException
    {
        if(haveACursorManager())
            try
            {
                return ((Boolean)m_SQLcursorManager[0].getClass().getMethod("isOpen", null).invoke(m_SQLcursorManager[0], null)).booleanValue();
            }
            catch(IllegalAccessException ee)
            {
                // A method that is missing or not accessible is reported with the same resource
                // string, so both cases reach the caller as one IllegalOperationException.
                throw new IllegalOperationException(m_query.getQueryManager().getResourceString("Feature not supported in this version of Oracle OLAP."), null, ee);
            }
            catch(NoSuchMethodException ee)
            {
                throw new IllegalOperationException(m_query.getQueryManager().getResourceString("Feature not supported in this version of Oracle OLAP."), null, ee);
            }
            catch(InvocationTargetException ee)
            {
                // Unwraps the exception thrown inside the invoked method so the caller sees its
                // own message and cause, not the reflection wrapper.
                Exception e = (Exception)ee.getTargetException();
                throw new IllegalOperationException(e.getMessage(), null, e);
            }
        else
            return false;
    }

    /**
     * Invokes close on the SQL cursor manager; the array is not cleared afterwards, so
     * haveACursorManager still reports true.
     */
    public void close()
        throws IllegalOperationException
    {
        if(haveACursorManager())
            try
            {
                m_SQLcursorManager[0].getClass().getMethod("close", null).invoke(m_SQLcursorManager[0], null);
            }
            catch(IllegalAccessException ee)
            {
                throw new IllegalOperationException(m_query.getQueryManager().getResourceString("Feature not supported in this version of Oracle OLAP."), null, ee);
            }
            catch(NoSuchMethodException ee)
            {
                throw new IllegalOperationException(m_query.getQueryManager().getResourceString("Feature not supported in this version of Oracle OLAP."), null, ee);
            }
            catch(InvocationTargetException ee)
            {
                Exception e = (Exception)ee.getTargetException();
                throw new IllegalOperationException(e.getMessage(), null, e);
            }
    }

    /**
     * True only once createCursorManager has stored a non-empty array.
     */
    protected boolean haveACursorManager()
    {
        return m_SQLcursorManager != null && m_SQLcursorManager.length > 0;
    }

    /**
     * The species argument is ignored; the text comes from the manager's generateSQL method, or is
     * null when there is no manager.
     */
    public String getGenerationInfo(long species)
        throws IllegalOperationException
    {
        if(haveACursorManager())
            try
            {
                return (String)m_SQLcursorManager[0].getClass().getMethod("generateSQL", null).invoke(m_SQLcursorManager[0], null);
            }
            catch(IllegalAccessException ee)
            {
                throw new IllegalOperationException(m_query.getQueryManager().getResourceString("Feature not supported in this version of Oracle OLAP."), null, ee);
            }
            catch(NoSuchMethodException ee)
            {
                throw new IllegalOperationException(m_query.getQueryManager().getResourceString("Feature not supported in this version of Oracle OLAP."), null, ee);
            }
            catch(InvocationTargetException ee)
            {
                Exception e = (Exception)ee.getTargetException();
                throw new IllegalOperationException(e.getMessage(), null, e);
            }
        else
            return null;
    }

    public int getManagerCount()
    {
        // Reports zero when createCursorManager has not set the array.
        return m_SQLcursorManager == null ? 0 : m_SQLcursorManager.length;
    }

    /**
     * Reports that no specification update is needed; updateSpecification and setInputSources
     * below have empty bodies.
     */
    public boolean isSpecificationUpdateNeeded()
    {
        return false;
    }

    public void updateSpecification()
    {
    }

    public void setInputSources(Source asource[])
    {
    }

    /**
     * Returns true for every query, whatever its state.
     */
    public boolean alwaysRebuild()
    {
        return true;
    }
}
