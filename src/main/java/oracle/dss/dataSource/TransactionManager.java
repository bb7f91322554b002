/*
 * Controls which transaction is current on the OLAP transaction provider for one query.
 * forceCurrentTransaction lazily begins a subtransaction of the connection's transaction, kept in
 * m_trans, and makes it current, unless a transaction remembered by saveCurrentTransaction is
 * pending, which it makes current once instead. saveTransaction and restoreTransaction form a
 * stack: each save pushes the current transaction and begins a new subtransaction, each restore
 * pops the last one back to current, so the calls must be paired. cleanup rolls back m_trans and
 * returns currency to the connection's transaction.
 */
package oracle.dss.dataSource;

import java.util.Vector;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.olapi.transaction.Transaction;
import oracle.olapi.transaction.TransactionProvider;

/**
 * This centralizes all manipulations of transactions into one
 * class. 
 */
public class TransactionManager {

    // subtransaction used for local query operations
    protected Transaction m_trans;
    protected transient QueryServer m_query;
    protected String m_source;
    /**
     * Stack of the transactions that were current when saveTransaction ran; restoreTransaction
     * pops from the end.
     */
    protected transient Vector m_savedTrans = new Vector();
    /**
     * Fetched from the connection on first use by getTransactionProvider and kept.
     */
    protected transient TransactionProvider m_transactionProvider;
    
    // transaction made current again by the next forceCurrentTransaction(null) call
    protected Transaction m_lastTransaction;

    public TransactionManager(QueryServer qs, String source) {
        m_query = qs;
        m_source = source;
    }
    
    protected String getSource() {
        // Prefix for the trace lines written through QueryUtil.olapiOutput; a query whose ID is 7
        // with source "Total" gives "Query 7 Total".
        return "Query " + m_query.getID() + " " + m_source;
    }

    /**
     * Any exception from the rollback is swallowed so the current transaction is still reset to
     * the connection's.
     */
    protected void cleanup() throws OLAPTransactionException {
        if(m_trans != null) {
            try  {
                m_trans.rollback();
            }
            catch(Exception eeeh) {
            }
            m_trans = null;

            // Now set the current Transaction back to 
            // be the connection's
            Transaction currentTrans = null;
            try { 
                // Without a connection, the provider's current transaction is left as it was.
                if ( null != m_query._getQueryManagerServer().getConnection() ) {
                    currentTrans = (Transaction)m_query._getQueryManagerServer().getConnection().getTransaction();
                }
            } 
            catch (ConnectionException e) {
                throw new OLAPTransactionException(e.getMessage(), e);
            }
            if( currentTrans != null ){
                getTransactionProvider().setCurrentTransaction(currentTrans);
            }
        }
        m_trans = null;
    }
    
    protected TransactionProvider getTransactionProvider() throws OLAPTransactionException {
        // Connection failures while fetching the provider are rethrown as
        // OLAPTransactionException.
        if (m_transactionProvider == null){
             try {
                m_transactionProvider = (TransactionProvider)m_query._getQueryManagerServer().
                                                              getConnection().
                                                              getTransactionProvider();
            } catch (ConnectionException e) {
                throw new OLAPTransactionException(e.getMessage(), e);
            }
            
        }
        return m_transactionProvider;
    }
    
    /**
     * When the connection returns a transaction, forceCurrentTransaction only switches to it and
     * leaves m_trans untouched.
     */
    protected void revertToInitialTransaction() throws OLAPTransactionException {
        Transaction newTrans = null;
        try {
        	newTrans = (Transaction)m_query.getConnectionImpl().getTransaction();
        }
        catch (ConnectionException ex) {
        	throw new OLAPTransactionException(ex.getMessage(), ex);
        }
        forceCurrentTransaction(newTrans);
    }

    protected boolean shouldRollback() throws OLAPTransactionException {
    	// roll back only an active transaction other than this query's subtransaction
    	Transaction currentTransaction = getTransactionProvider().getCurrentTransaction();
    	// Also requires the query's m_needsRollback flag and a current transaction whose status is
    	// 0.
    	return getTransactionProvider() != null
                && m_query.m_needsRollback
                && currentTransaction.getStatus() == 0 
                && currentTransaction != m_trans;
    }
    
    protected void rollback() throws OLAPTransactionException {
        getTransactionProvider().rollbackCurrentTransaction();
        QueryUtil.olapiOutput( m_query, getSource() + ": rollbackCurrentTransaction()");
    }

	protected Transaction saveTransaction() throws OLAPException, OLAPTransactionException {
		// The current transaction is pushed before switching, so restoreTransaction can return to
		// it; the new subtransaction is returned and is not stored in m_trans.
		m_savedTrans.addElement(getTransactionProvider().getCurrentTransaction());
		// begin a subtransaction of the connection's transaction
		Transaction trans = null;
		try {
			Transaction connTrans = (Transaction)m_query.getConnectionImpl().getTransaction();
			getTransactionProvider().setCurrentTransaction(connTrans);
            QueryUtil.olapiOutput( m_query, getSource() + ": setCurrentTransaction(" + connTrans + ")");
            
			trans = getTransactionProvider().beginSubtransaction();
            QueryUtil.olapiOutput( m_query, getSource() + ": " + 
                                           trans + " = beginSubtransaction()");

		} catch (ConnectionException e) {
			throw new OLAPException(e.getMessage(), 2, e);
		}
		return trans;
	}
    
    protected void restoreTransaction() throws OLAPTransactionException {
    	// lastElement throws NoSuchElementException on an empty stack, so each call needs an
    	// earlier saveTransaction.
    	Transaction oldTrans = (Transaction)m_savedTrans.lastElement();
		getTransactionProvider().setCurrentTransaction(oldTrans);
        // only forced rollback here ... not rollback of query state ...
        m_query.m_localNeedsRollback = false;

		m_savedTrans.removeElementAt(m_savedTrans.size() - 1);
        QueryUtil.olapiOutput( m_query, getSource() + ": setCurrentTransaction(" + oldTrans + ")");
    }

    /**
     * Every branch returns the transaction that was current before the call, so callers can switch
     * back to it.
     */
    protected Transaction forceCurrentTransaction(Transaction newTrans) throws OLAPTransactionException {
    	Transaction currentTransaction = getTransactionProvider().getCurrentTransaction();
    	
    	// A given transaction is just made current; m_trans and m_lastTransaction are left
    	// unchanged.
    	if (newTrans != null) {
    		getTransactionProvider().setCurrentTransaction(newTrans);
            QueryUtil.olapiOutput( m_query, getSource() + ": setCurrentTransaction(" + newTrans + ")");
    		return currentTransaction;
    	}
    	
		// The subtransaction is begun once and reused until cleanup clears m_trans.
		if (m_trans == null) {
			// start the subtransaction from the connection's transaction
			if (m_query.getMetadataManager() != null && m_query.getConnectionImpl() != null) {
				Transaction mdTrans = null;
                try {
                    mdTrans = (Transaction)m_query.getConnectionImpl().getTransaction();
				}
				catch (ConnectionException ex) {
			    	throw new OLAPTransactionException(ex.getMessage(), ex);				
				}
				getTransactionProvider().setCurrentTransaction(mdTrans);
	            QueryUtil.olapiOutput( m_query, getSource() + ": setCurrentTransaction(" + mdTrans + ")");
			}
			m_trans = getTransactionProvider().beginSubtransaction();
			
	        QueryUtil.olapiOutput( m_query, getSource() + ": " + m_trans + " = beginSubtransaction()");
		}
		
        // A remembered transaction takes precedence over m_trans for one call and is then cleared,
        // so the next call goes back to m_trans.
        if (m_lastTransaction != null){
           getTransactionProvider().setCurrentTransaction(m_lastTransaction);
           QueryUtil.olapiOutput( m_query, getSource() + ": setCurrentTransaction(" + m_lastTransaction + ")");
           m_lastTransaction = null;
            return currentTransaction;
        }
    
        getTransactionProvider().setCurrentTransaction(m_trans);
        QueryUtil.olapiOutput( m_query, getSource() + ": setCurrentTransaction(" + m_trans + ")");

        return currentTransaction;
    }

    protected void setQueryTransaction() throws OLAPTransactionException {
    	// Make sure that your transaction is current
        forceCurrentTransaction(null);
    }

    protected Transaction getCurrentTransaction() throws OLAPTransactionException {
        return getTransactionProvider().getCurrentTransaction();
    }
    
    /**
     * Rolls back the current transaction only when the query's m_localNeedsRollback flag is set
     * and the status is 0; the flag is cleared in every case.
     */
    protected void rollbackLocalTransaction() throws OLAPTransactionException {
    	if (getTransactionProvider() != null) {
    	    // only forced rollback here ... not rollback of query state ...
    	    if (m_query.m_localNeedsRollback){
    	        if (getTransactionProvider().getCurrentTransaction().getStatus() == 0) {
                    getTransactionProvider().rollbackCurrentTransaction();
                    QueryUtil.olapiOutput( m_query, getSource() + ": rollbackCurrentTransaction()");
                }
    	    }    	    
    	}
    	m_query.m_localNeedsRollback = false;
    }
    
	protected Transaction getTransaction() {
		return m_trans;
	}
    
	// remembers the current transaction so forceCurrentTransaction can make it current again
	protected void saveCurrentTransaction() throws OLAPTransactionException {
        m_lastTransaction = getCurrentTransaction();
	}
}
