/*
 * Reports persistence manager transfer events on standard output and can stop a transfer by
 * throwing. In verbose mode each event is printed with its name, type and success. In interactive
 * mode the user then picks continue, abort or cancel. A failed event is reported in every mode,
 * and with abort-on-error set it ends the transfer with a cancel exception.
 */
package oracle.dss.persistence.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import oracle.dss.persistence.persistencemanager.common.PersistenceManagerAbortException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerCancelException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEvent;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;

/**This is an example PersistenceManagerListener and it can be used to 
 * give feed back when a transfer to or from a storage manager takes place.
 */
class TransferListener implements PersistenceManagerListener
{
  private boolean m_abortOnError;
  private boolean m_verbose;
  private boolean m_interactive;
  // the replies' reader: the catalog shell hands in its own, so replies typed after a command
  // are not read ahead by it
  BufferedReader m_reader;
  
  /**
   * All flags stay false, so only failed events are printed and no transfer is stopped.
   */
  public TransferListener()
  {

  }

  public TransferListener(boolean blnVerbose,boolean blnAbortOnError)
  {
    m_verbose = blnVerbose;
	m_abortOnError = blnAbortOnError;
  }

  public void setAbortOnError(boolean blnAbortOnError)
  {
     m_abortOnError=blnAbortOnError;  
  }

  public void setVerbose(boolean blnVerbose)
  {
     m_verbose = blnVerbose;
  }

  public boolean isVerbose()
  {
	  return m_verbose;
  }

  public void setInteractive(boolean blnInteractive)
  {
     m_interactive=blnInteractive;  
  }

  public boolean isInteractive()
  {
	  return m_interactive;
  }

  public boolean isAbortOnError()
  {
     return m_abortOnError;	  
  }

  public void persistenceManagerAction(PersistenceManagerEvent evt) 
    throws PersistenceManagerAbortException	
  {
    // Event codes not matched below are printed as "Unknown".
    String sType="Unknown";
    if (m_verbose)
    {
      // event type codes as delivered by the persistence manager
      switch (evt.getEventType())
      {
	    case 1000:   sType="START";
	                 break;
	    case 1001:   sType="BEFORE_FOLDER";
	                 break;
	    case 1002:   sType="BEFORE_OBJECT";
	                 break;
	    case 1003:   sType="BEFORE_ACL";
	                 break;
	    case 1004:   sType="BEFORE_ASSOCIATE";
	                 break;
	    case 1005:   sType="BEFORE_REFERENCE";
	                 break;
	    case 1006:   sType="BEFORE_OVERWRITE";
	                 break;
	    case 1007:   sType="STOP";
	                 break;
	    case 1008:   sType="AFTER_FOLDER";
	                 break;
	    case 1009:   sType="AFTER_OBJECT";
	                 break;
	    case 1010:   sType="AFTER_ACL";
	                 break;
	    case 1011:   sType="AFTER_ASSOCIATE";
	                 break;
	    case 1012:   sType="AFTER_REFERENCE";
	                 break;
	    case 1013:   sType="AFTER_OVERWRITE";
	                 break;
	    case 1014:   sType="BEFORE_SUPPORTING_FOLDER";
	                 break;
	    case 1015:   sType="AFTER_SUPPORTING_FOLDER";
	                 break;
      }
    
	   System.out.println("Name: " + evt.getName() + " Type: " + sType + " Succes: " + evt.isSuccessful());
       // The prompt is reached only inside the verbose block, so interactive mode has no effect
       // unless verbose is set too.
       if (m_interactive)
       {
		   String sResponse = "1";
		   System.out.println("1)continue, 2)abort, 3)cancel Action:");
		   try
		   {
		      // Creates a reader on System.in only when none was handed in.
		      if (m_reader == null)
		         m_reader = new BufferedReader(new InputStreamReader(System.in));
              String sLine = m_reader.readLine();
              // End of input or a read error keeps the default "1", so the transfer continues. Any
              // reply other than "2" or "3" also continues.
              if (sLine != null)
                 sResponse = sLine;
           }
	       catch (Exception e){}
           if (sResponse.equals("2"))
		   {
			   // Reply 2 throws the abort exception, while reply 3 throws the cancel exception.
			   throw new PersistenceManagerAbortException();
 		   }
           else if (sResponse.equals("3"))
		   {
			   throw new PersistenceManagerCancelException();
		   }
	   }
	}
    // Checked whether or not verbose is set, so failures are always reported.
    if (!evt.isSuccessful())
    {
       System.out.println("Error exporting object: " + evt.getName());
       System.out.println(evt.getBIException().toString());
       if (m_abortOnError)
	   {
		   System.out.println("Aborted");
           // Abort-on-error prints "Aborted" but throws the cancel exception, the same one as
           // interactive reply 3.
           throw new PersistenceManagerCancelException();
       }
   }
  }
}
