/*
 * Base class for the persistence shell commands. Subclasses must supply execute, getName and
 * getShortDescription. They inherit placeholder help metadata, a single "-" entry for synonyms,
 * see-also and the used methods and objects, and override these as needed. printException gives
 * every command the same error format: class name and message on standard error, then a blank
 * line.
 */
package oracle.dss.persistence.util.command;

import java.io.PrintStream;
import java.util.Hashtable;

import javax.naming.Name;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.util.SessionCommand;

public abstract class SessionCommandImpl
  implements SessionCommand
{
  public SessionCommandImpl()
  {
  }

  public abstract int execute( PersistenceManager pm, Name currentNode, String[] args, PrintStream os, Hashtable clientProps );

  public abstract String getName();
  
  public String[] getSynonyms()
  {
    return new String[] {"-"};
  }

  public abstract String getShortDescription();

  public String getDescription()
  {
    return "The documentation needs to be updated";
  }

  public String[] getSeeAlso()
  {
    return new String[] {"-"};
  }
  
  public String[] getUsedPersistenceManagerMethods()
  {
    return new String[] {"-"};
  }
  
  public String[] getUsedPersistenceObjects()
  {
    return new String[] {"-"};
  }
  
  protected void printException( Exception e )
  {
    System.err.println(e.getClass().getName()+":"+e.getMessage());
    System.err.println();
  }
}
