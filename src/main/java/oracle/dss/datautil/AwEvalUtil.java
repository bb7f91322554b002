/*
 * Builds the connections and the metadata manager for an analytic workspace, and evaluates calc
 * steps through AwStepEvaluator. The static helpers each open their own BISession, build an MDM or
 * PSR Connection from plain arguments, and getMetadataManager wires those connections into one
 * MetadataManager. The evaluate overloads hand this utility to the evaluator, take back the AW
 * object names it produces, then use CalcStepStorageUtils to find the MDObject bound for each step
 * and stamp that name onto it.
 */
package oracle.dss.datautil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.NamingException;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.appmodule.client.BISessionException;
import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.security.BIUser;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.util.ErrorHandlerCallback;

public class AwEvalUtil extends OlapDmlUtil
  implements Cloneable, ErrorHandlerCallback
{
	public AwEvalUtil()
	{
		super();
	} 

	public AwEvalUtil(MetadataManagerServices mm)
	{
		super(mm);
	}

  /**
   * The awCodePage argument becomes the connection's user name and cwCodePage its password. Each
   * call also opens and connects a new BISession through getBISession.
   */
  public static Connection getMetadataManagerConnection(String host, int socketPort, String analyticWorkspaceName, String awCodePage, String cwCodePage, String localeName) throws BISessionException
  {
    Connection mmConn = new Connection();
    mmConn.setHostName(host);
    mmConn.setPortNumber(socketPort);
    mmConn.setSID(analyticWorkspaceName);
    mmConn.setSession(getBISession(localeName));
    mmConn.setUsername(awCodePage);
    mmConn.setPassword(cwCodePage);
    mmConn.setDriverType("MDM");
    return mmConn;
  }

  public static Connection getPersistenceConnection(String host, int socketPort, String analyticWorkspaceName, String repositoryMapFile, String domain, String username, String password, String localeName) throws BISessionException
  {
    Connection psrConn = new Connection(null, new Properties());
    psrConn.setSession(getBISession(localeName));

    // These two flags are passed as the last two setProperty arguments. PASSWORD_ENCRYPTED goes
    // with the credential values and, in the host branch, with hostname, port and sid.
    final int PASSWORD_ENCRYPTED = 8;
    final int PASSWORD_NOT_ENCRYPTED = 1;
    {// set properties required by mapping classes
    psrConn.setDriverType("PSR");
    psrConn.setProperty("java.naming.security.principal", username, PASSWORD_NOT_ENCRYPTED, PASSWORD_NOT_ENCRYPTED);
    psrConn.setProperty("java.naming.security.credentials",password, PASSWORD_NOT_ENCRYPTED, PASSWORD_ENCRYPTED);
    }
    {    // set properties required by storage manager
    	psrConn.setProperty("user_name", username, PASSWORD_NOT_ENCRYPTED, PASSWORD_NOT_ENCRYPTED);
    	psrConn.setProperty("password", password, PASSWORD_NOT_ENCRYPTED, PASSWORD_ENCRYPTED);
    	// Precedence runs domain first, then repositoryMapFile, then host. For example, a null
    	// domain with a map file set selects the file storage manager driver and sets its path,
    	// and host, port and sid are left unset.
    	if(domain != null)
    	{
    		psrConn.setProperty("service", domain, PASSWORD_NOT_ENCRYPTED, PASSWORD_NOT_ENCRYPTED);
    	}
    	else if (repositoryMapFile != null)
    	{
    		psrConn.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl", PASSWORD_NOT_ENCRYPTED, PASSWORD_NOT_ENCRYPTED);
    		psrConn.setProperty("path", repositoryMapFile, PASSWORD_NOT_ENCRYPTED, PASSWORD_NOT_ENCRYPTED);
    	}
    	else
    	{
    		psrConn.setProperty("hostname", host, PASSWORD_NOT_ENCRYPTED, PASSWORD_ENCRYPTED);
    		psrConn.setProperty("port", String.valueOf(socketPort), PASSWORD_NOT_ENCRYPTED, PASSWORD_ENCRYPTED);
    		psrConn.setProperty("sid", analyticWorkspaceName, PASSWORD_NOT_ENCRYPTED, PASSWORD_ENCRYPTED); 
    	}
    }
   
    return psrConn;

  }
  /**
   * When awName or mmConn is null, an unconfigured MetadataManager comes back. Otherwise the
   * session and database string are set before any connection, and psrConn is added with a second
   * setConnection call after mmConn.
   */
  public static MetadataManager getMetadataManager(String awName, Connection mmConn, Connection psrConn) throws MetadataManagerException
  {
MetadataManager mm = new MetadataManager();
if( awName != null && mmConn != null)
{
  {   // set properties required by MetadataDrivers
  mm.setSession(mmConn.getSession());
  mm.setDatabaseString(awName, mmConn);
  mm.setConnection(mmConn);
  if(psrConn != null)
    mm.setConnection(psrConn); 
  }
}
return mm;
  }

/**
 * Returns null when the step is null or has no evaluator. The name is stored on the step with
 * setAWID before the bound MDObject is looked up by the step's folder and name. If nothing is
 * bound there, only the step receives the name.
 */
public String evaluate(CalcStep calcStep) 
	throws StepEvaluatorException, SQLException, NamingException,  MetadataManagerException,IOException,ConnectionException
{
	String objectName=null;
	if(calcStep!=null)
	{
		AwStepEvaluator evaluator = AwStepEvaluator.getStepEvaluator(calcStep);
		if(evaluator!=null)
		{
			evaluator.setOlapDmlUtil(this);
			objectName= evaluator.evaluate();
			calcStep.setAWID(objectName);
			CalcStepStorageUtils csUtils = new CalcStepStorageUtils(getMetadataManagerServices());
			MDObject obj = csUtils.getMDObject(calcStep);
			if(obj!=null)
			obj.setAWObjectName(objectName);
		}		
	}
	return objectName;
}


/**
 * Names are paired with steps by position, and they are written back only when both lists have the
 * same size. For example, three steps with three names update three MDObjects, while three steps
 * with two names update none. Unlike the single-step overload, this one does not call setAWID on
 * the steps.
 */
public List evaluate(List calcSteps) 
	throws StepEvaluatorException, SQLException,MetadataManagerException,
		NamingException, IOException,ConnectionException
{
	List objectNames=null;
	if(calcSteps!=null && !calcSteps.isEmpty())
	{
		AwStepEvaluator evaluator = new AwStepEvaluator(this);
		objectNames= evaluator.evaluate(calcSteps);
		if(objectNames!=null && !objectNames.isEmpty())
		{
			CalcStepStorageUtils csUtils = new CalcStepStorageUtils(getMetadataManagerServices());
			int size = objectNames.size();
			if(size == calcSteps.size())
			{
				for(int i=0;i<size;i++)
				{
					CalcStep cs = (CalcStep)calcSteps.get(i);
					if(cs!=null)
					{
						MDObject obj = csUtils.getMDObject(cs);
						if(obj!=null)
						obj.setAWObjectName((String)objectNames.get(i));
					}		
				}
			}
		}
			
	}
	return objectNames;
}

/**
 * Joins each step's OlapDML command, each followed by "-\n". An empty list yields "" and a null
 * list yields null. Every element must be a CalcStep.
 */
public String getOlapDMLcommand(List steps) throws StepEvaluatorException,MetadataManagerException
{
	String dml=null;
	if(steps!=null)
	{
		Iterator it = steps.iterator();
		StringBuffer sb = new StringBuffer();
		while(it.hasNext())
		{
			AwStepEvaluator ev = AwStepEvaluator.getStepEvaluator((CalcStep)it.next());
			sb.append(ev.getOlapDMLcommand()).append("-\n");
		}	
		dml = sb.toString();
	}
	return dml;
}

/**
 * copyProps currently copies nothing, so the clone holds only what the superclass clone produced.
 */
public Object clone()
{
	AwEvalUtil clone = (AwEvalUtil)super.clone();
	copyProps(clone);
	return clone;
}

/**
 * copyProps is a no-op beyond its null check, so only the superclass copyFrom moves any state.
 */
public void copyFrom(AwEvalUtil other)
{
	super.copyFrom(other);
	other.copyProps(this);
}

public void copyProps(AwEvalUtil other)
{
	if(other == null) return;
	// no props now
}
	

/**
 * Sends the separator as the trace message, tagged with this class name and "dump".
 */
public void dump(String separator)
{
    getErrorHandler().trace(separator, this.getClass().getName(), "dump"); //$NON-NLS-1$
}
/**
 * Performs a linear search that returns the first object whose AW object name equals awObjectName.
 * It returns null for a null list or when nothing matches.
 */
protected MDObject getMDObject(List mdObjects, String awObjectName) 
    throws NamingException, MetadataManagerException
{
	if(mdObjects!=null)
	{
		Iterator it = mdObjects.iterator();
		while(it.hasNext())
		{
			MDObject mdo = (MDObject)it.next();
			if(mdo.getAWObjectName().equals(awObjectName))
				return mdo;
		}
	}
	return null;
}

	 /**
	  * Each call creates a new session with the LOCAL deployment option and the "bicatalog"
	  * connection provider. A BIUser is attached only when a locale is given, and the session is
	  * connected before it is returned.
	  */
	 private static BISession getBISession(String locale) throws BISessionException
	 {
	 		BISession biSession;
	 		{
	 			 biSession = new BISession();
	 			 biSession.setDeploymentOption("LOCAL"); //$NON-NLS-1$

	 			 // to get us started assume the following connection provider is used
	 			 biSession.setConnectionProvider("bicatalog",
	 			 "oracle.dss.persistence.storagemanager.bi.mapping.ReposThinConnectionDriver",
	 			 true);
	 		}
	 		if(locale != null)
	 		 {
	 			 biSession.setProperty("user",new BIUser(locale));
	 		 }
	 			 biSession.connect();
	        
	 		return biSession;
	 } 

}
