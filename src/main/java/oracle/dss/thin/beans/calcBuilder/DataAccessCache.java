/*
 * Caches lists of dimension members read through a query, with one map for each label kind, keyed
 * by dimension name and then matched by Selection equality. On a miss, getDimMembers opens a
 * query, reads the values with QueryAccessUtilities, closes the query, and stores a clone of the
 * selection with the values. The maps array stays null until init or clear runs, so one of them
 * must be called before any lookup. Switching to a different MetadataManager or QueryManager
 * throws away every cached result.
 */
package oracle.dss.thin.beans.calcBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryManager;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.Selection;
import oracle.dss.thin.beans.ThinException;

public class DataAccessCache {
    /**
     * Four maps, one per slot from 0 to 3, indexed by the label constants below.
     */
    public void init() {
        m_dimCaches = new HashMap[4];
        m_dimCaches[LONGLABEL] = new HashMap();
        m_dimCaches[SHORTLABEL] = new HashMap();
        m_dimCaches[MEDIUMLABEL] = new HashMap();
        m_dimCaches[VALUELABEL] = new HashMap();
    }

    /**
     * Replaces the maps rather than emptying them, so lists handed out earlier stay intact with
     * their callers.
     */
    public void clear() {
        init();
    }

    /**
     * Pairs the cloned selection used as the match key with the member values its query returned.
     */
    class QueryResults
    {
        Selection m_selection;
        List      m_dimMembers;
        
        QueryResults(Selection selection, List dimMembers)
        {
            m_selection = selection;
            m_dimMembers = dimMembers;
        }
        
        Selection getSelection()
        {
            return m_selection;
        }
        
        List getDimMembers()
        {
            return m_dimMembers;
        }
    }
    
    protected MetadataManager m_mdm = null;

    /**
     * Clears the cache on a null or different manager, and keeps it when the same instance is set
     * again; since clear calls init, this also creates the maps.
     */
    public void setMetadataManager(MetadataManager mdm) {
        if (mdm == null || m_mdm != mdm) 
            clear();
        m_mdm = mdm;
    }    

    protected QueryManager m_qm = null;

    public void setQueryManager(QueryManager qm) {
        if (qm == null || m_qm != qm) 
            clear();
        m_qm = qm;
    }
    
    /**
     * An unrecognized label returns null without querying; "value", for example, selects slot 3.
     * genDepth is not part of the key, so a later call with an equal selection returns the stored
     * list whatever depth it passes.
     */
    public List getDimMembers(Selection sel, int genDepth, String dimLabel) throws ThinException {
        int index = -1;
        if (dimLabel.equals("longName"))
            index = LONGLABEL;
        else if (dimLabel.equals("shortName"))
            index = SHORTLABEL;
        else if (dimLabel.equals("mediumName"))
            index = MEDIUMLABEL;
        else if (dimLabel.equals("value"))
            index = VALUELABEL;
        
        if (index == -1)
        {
            return null;
        }
            
        // The per-dimension list is created and stored before the query runs, so it stays in the
        // map even if the lookup then throws.
        List queryResults = (List)(m_dimCaches[index].get(sel.getDimension()));
        if (queryResults == null)
        {
            queryResults = new ArrayList();
            m_dimCaches[index].put(sel.getDimension(), queryResults);
        }

        QueryResults qr = null;
        // Linear scan with equals; qr is reset on each mismatch, so it is null after the loop
        // unless a match was found.
        for (int i=0; i<queryResults.size(); i++)
        {
            qr = (QueryResults)queryResults.get(i);
            if (sel.equals(qr.getSelection()))
            {
                qr = (QueryResults)queryResults.get(i);
                break;
            }
            else
                qr = null;
        }
        
        if (qr == null)
        {
            // m_qm must have been set beforehand, while m_mdm is passed to getValues as it stands.
            Query query = m_qm.createQuery();
            QueryAccess qa = query.createQueryAccess();
            Vector vals = null;
            try
            {
                qa.setSelection(sel);
                QueryAccessUtilities qaUtil = new QueryAccessUtilities(qa, null, m_qm.getErrorHandler());
                vals = qaUtil.getValues(sel.getDimension(), sel.getHierarchy(), 
                                                          genDepth, m_mdm, dimLabel);
            }
            finally
            {
                // The query is released and closed right away, also when the lookup fails; only
                // the values are kept.
                qa.release();
                query.close();
            }
            try
            {
                // A clone is stored instead of sel itself, so the key is a separate object from
                // the caller's selection; a clone failure is wrapped in ThinException after the
                // query has already been closed.
                qr = new QueryResults((Selection)(sel.clone()), vals);
            }
            catch( CloneNotSupportedException cnse )
            {
                throw new ThinException(cnse.getMessage(), cnse);
            }
            queryResults.add(qr);
        }
        // Returns the cached list itself, so every hit hands out the same object.
        return qr.getDimMembers();

    }

    /**
     * These constants double as array indices, and their range from 0 to 3 matches the
     * four-element array made in init.
     */
    private static int SHORTLABEL = 0;
    private static int MEDIUMLABEL = 1;
    private static int LONGLABEL = 2;
    private static int VALUELABEL = 3;
    
    protected HashMap[] m_dimCaches;
    
}
