/*
 * Serves as a metadata initializer that, during bulk load, evaluates every stored dimension
 * calculation in one batch. run asks AwEvalUtil for the "DimensionCalc" objects, pulls the
 * CalcStep out of each one's PSR persistence user object, and passes the collected steps to
 * AwEvalUtil.evaluate(List). Failures are logged through the error handler rather than thrown, and
 * the error handler and bulk-load flag are the only state the methods share.
 */
package oracle.dss.datautil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BISearchControls;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.metadataManager.common.MDDimensionCalc;
import oracle.dss.metadataManager.common.MDInitializer;
import oracle.dss.metadataManager.common.MDInitializerException;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.metadataManager.server.drivers.MetadataDriver;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;

public class AwMDInitializerImpl implements MDInitializer, ErrorHandlerCallback
{
  /**
   * Defaults to true. When the flag is false, run returns at once and does no work.
   */
  private boolean m_bBulkLoad = true;
  
  /**
   * Error Handler
   */
  private transient ErrorHandler m_errorHandler = new DefaultErrorHandler();

    
  /***********************************************************************
	 * ErrorHandlerCallback : addErrorHandler
	 ***********************************************************************/
	public void addErrorHandler(ErrorHandler errorHandler) 
    {
	    // Replaces the handler used by every log call in this class. getErrorHandler stays
	    // non-null unless null is passed here.
	    this.m_errorHandler = errorHandler;    	
	}

	/***********************************************************************
	 * ErrorHandlerCallback : removeErrorHandler
	 ***********************************************************************/
	public void removeErrorHandler() 
    {
        // From here on, getErrorHandler() returns a default handler.
        this.m_errorHandler = new DefaultErrorHandler();
	}

	/***********************************************************************
	 * ErrorHandlerCallback : getErrorHandler
	 ***********************************************************************/
    public ErrorHandler getErrorHandler() 
    {
    	return m_errorHandler;
	}


      
  /**
   * @see MDInitializer#setBulkLoad(boolean)
   */
  public void setBulkLoad(boolean bBulkLoad)
  {
    m_bBulkLoad = bBulkLoad;
  }
  /**
   * @see MDInitializer#isBulkLoad()
   */
  public boolean isBulkLoad()
  {
    return m_bBulkLoad;
  }

  public void run(MetadataManagerServices mm) 
    throws MDInitializerException
  {
    // Skips all evaluation unless bulk load is on.
    if(!isBulkLoad())
      return;

    try 
    {
      AwEvalUtil evalUtil = new AwEvalUtil(mm);      
      // Lists the DimensionCalc metadata objects. A null result means no evaluation takes place.
      List list = evalUtil.getMDObjects("DimensionCalc", 101);
      if(list != null)
      {
        Iterator iter = list.iterator();
        ArrayList steps = new ArrayList();
        ArrayList dims = new ArrayList();
        CalcStep cs = null;
        while(iter.hasNext())
        {
          MDObject obj = (MDObject)iter.next();
          if(obj instanceof MDDimensionCalc)
          {
            UserObject uo;
            {
              // If reading one object's user object fails, the error is logged and only that
              // object is skipped, so the loop moves on to the next.
              try
              {
                uo = ((MDDimensionCalc)obj).getUserObject("Persistence Object", "PSR");
              }
              catch(Exception e)
              {
                getErrorHandler().log(e.getMessage(), this.getClass().getName(), "run"); //$NON-NLS-1$
                continue;
              }
            }
            if(uo != null)
            {
              // Only user objects that yield a non-null CalcStep enter the batch.
              cs = (CalcStep)uo.getObject();
              if(cs != null)
              {
                steps.add(cs);
                dims.add(obj);
              }
            }
          }
        }
        // Sends a single batch call for all collected steps. An empty list makes
        // AwEvalUtil.evaluate(List) return without evaluating.
        evalUtil.evaluate(steps); // evaluates all precalculated dimension calcs
      }      
    }
    catch(Exception e)
    {
      // Any failure in the whole pass is logged here instead of propagating, so the declared
      // MDInitializerException is not raised by this body.
      getErrorHandler().log(e.getMessage(), this.getClass().getName(), "run"); //$NON-NLS-1$
    }

  }

  /**
   * Returns null unless mm is a MetadataManagerImpl. Otherwise it runs a subtree search from the
   * metadata root on the first PSR driver for objects whose object_type is "Calculation".
   */
  protected Vector getCalculations(MetadataManagerServices mm)
      throws MetadataManagerException
  {
    
      Vector datasources=null;
      if(mm instanceof MetadataManagerImpl)
      {
        MetadataManagerImpl mmImpl = (MetadataManagerImpl)mm;
        String type="PSR";
        MetadataDriver[] drivers = mmImpl.getMetadataDrivers(type);
        BasicAttributes filter  =  new BasicAttributes("object_type", "Calculation");
        BISearchControls controls= new BISearchControls();
        controls.setSearchScope(BISearchControls.SUBTREE_SCOPE);
        datasources = drivers[0].search(mmImpl.getMDRoot(),filter,controls);
   }         
   return datasources;
}


  /**
   * Evaluates one step. The five listed checked exceptions are logged under "evaluate" and
   * swallowed, while NamingException still propagates to the caller.
   */
  protected void evaluate(AwEvalUtil aweval, CalcStep calc) 
    throws NamingException
  {
    try 
    {
    aweval.evaluate(calc);

    }
    catch(SQLException e) 
    {
      getErrorHandler().log(e.getMessage(), this.getClass().getName(), "evaluate"); //$NON-NLS-1$
    }
    catch(IOException e) 
    {
      getErrorHandler().log(e.getMessage(), this.getClass().getName(), "evaluate"); //$NON-NLS-1$
    }
    catch(ConnectionException e)
    {
      getErrorHandler().log(e.getMessage(), this.getClass().getName(), "evaluate"); //$NON-NLS-1$
    }
    catch(MetadataManagerException e)
    {
      getErrorHandler().log(e.getMessage(), this.getClass().getName(), "evaluate"); //$NON-NLS-1$
    }
    catch(StepEvaluatorException e)
    {
      getErrorHandler().log(e.getMessage(), this.getClass().getName(), "evaluate"); //$NON-NLS-1$
    }

  }

}
