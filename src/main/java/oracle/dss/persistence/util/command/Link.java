/*
 * Implements the link shell command. execute parses its arguments with EvaluateArguments, then
 * works in the context looked up at currentNode: it either prints the link bound under one name,
 * or binds a LinkRef to a target name with an optional attribute taken from -a. The other methods
 * supply the help text the shell shows. Argument errors and usage return -1; once the arguments
 * are valid the result is 0, even if the persistence call throws.
 */
package oracle.dss.persistence.util.command;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.directory.BasicAttributes;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.util.EvaluateArguments;

/**
 * Shell command that binds a LinkRef under linkName in the current node, or, given linkName
 * alone, prints the LinkRef bound there. The LinkRef holds targetName only as a name, so the
 * target is not resolved when the link is created.
 */
public class Link
  extends SessionCommandImpl
{
  public int execute( PersistenceManager pm, Name currentNode, String[] args, PrintStream os, Hashtable clientProps  )
  {
    EvaluateArguments ea = new EvaluateArguments( args, new String[]{"a"},
                                                  new boolean[]{false},
                                                  new boolean[]{false}, -2, getDescription()
                                                );
        
    if ( ea.evaluate() == false )
    {
      System.out.println(ea.getErrorText());
      return -1;
    }
    
    try
    {
        
      String[] rargs = ea.getArguments();
      Hashtable options = ea.getOptions();
      BasicAttributes attrs = new BasicAttributes();
      Name name = null;  
      // With no positional argument there is nothing to look up or bind, so the usage text is
      // printed and -1 returned.
      if ( rargs.length == 0 )
      {
        System.out.println( getDescription() );
        return -1;
      }
      String linkName = rargs[0];
      // The link name alone queries the link: its LinkRef, with the target's name, is printed.
      if ( rargs.length == 1 )
      {
        System.out.println( ((PersistenceManager )pm.lookup( currentNode )  ).lookupLink( linkName ) );
        return 0;
      }
      String targetName = rargs[1];
      
      BasicAttributes la = null;
      // The -a text is split on colons: "owner:sales" gives key owner and value sales, "owner"
      // alone gives a null value, and a third part is dropped. With no tokens, la stays null and
      // the link is bound without attributes.
      if ( options.containsKey("a") == true )
      {
        String key = null, value = null;
        StringTokenizer st = new StringTokenizer( (String)options.get("a"), ":" );
        if ( st.countTokens() > 0 ) key = st.nextToken();
        if ( st.countTokens() > 0 ) value = st.nextToken();  
        if ( key != null ) la = new BasicAttributes( key, value );
      }
      
      // It goes through rebind, so an existing binding under linkName is replaced rather than
      // rejected.
      LinkRef lr = new LinkRef( targetName );
      ((PersistenceManager )pm.lookup( currentNode )  ).rebind( linkName, lr, la );
    }
    catch( Exception e )
    {
      // The stack trace and the one-line summary from printException both go to standard error,
      // and execute still returns 0.
      e.printStackTrace();
      printException( e );
    }
    
    return 0;
  }

  public String getName()
  {
    return "link";
  }
  
  public String[] getSynonyms()
  {
    return new String[] {"ln"};
  }
  
  public String getShortDescription()
  {
    return "Create / Query a shortcut/link to an object";
  }

  public String getDescription()
  {
    return "Usage\n"
          +"link linkName [targetName [-a attrKey:attrValue]]";
  }
  
  public String[] getSeeAlso()
  {
    return new String[] {};
  }

  public String[] getUsedPersistenceManagerMethods()
  {
    return new String[]{"bind, lookuplink"};
  }

  public String[] getUsedPersistenceObjects()
  {
    return new String[]{"LinkRef", "Attribute", "BasicAttribute"};
  }
}
