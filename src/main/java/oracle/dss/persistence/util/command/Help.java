/*
 * Implements the help shell command, driven by the command table stored in sessionSettings under
 * COMMANDS. That table maps command names to SessionCommand objects. With no argument it lists
 * every table entry with its short description, then a fixed list of further command names. With
 * an argument it prints that command's short description, usage, name and synonyms. It returns -1
 * only when option evaluation fails, otherwise 0.
 */
package oracle.dss.persistence.util.command;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Name;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.util.EvaluateArguments;
import oracle.dss.persistence.util.SessionCommand;

public class Help extends SessionCommandImpl
{


  public int execute(PersistenceManager context, Name root, String[] cmdOptions, 
					  java.io.PrintStream out, Hashtable sessionSettings) 
  {

    //Evaluate the options
    EvaluateArguments ea = new EvaluateArguments(cmdOptions,
						 new String[] {},
						 new boolean[] {},
						 new boolean[] {},
						 -1, getDescription());
    
    if(!ea.evaluate()) {
	System.out.println(ea.getErrorText());
	return -1;
    }

    try {
	
	String[] arguments = ea.getArguments();	
	
	// If sessionSettings holds no COMMANDS table, commands is null and its first use throws, which
	// the catch block reports.
	Hashtable commands = 
	    (Hashtable)sessionSettings.get("COMMANDS");
	
	if(arguments.length <= 0){
	    // Entries come out in Hashtable enumeration order, which is not sorted.
	    Enumeration keys = commands.keys();
	    while(keys.hasMoreElements()){
		String cname = (String)keys.nextElement(); 
		SessionCommand c = (SessionCommand)commands.get(cname);

		System.out.println(cname + "  -  " + c.getShortDescription());
	    }
	    
	    String[] undocumentedCmds = {"dir", "dir/w", "ls", "cd", "edit", "ed", "rm", "new", "desc",
				 "exp", "export", "imp", "import", "ld", "load", "save",
				 "attr", "attribute", "dep", "dependents", "rmdir", "mkdir",
				 "cp", "mv", "rename", "setacl", "users", "getacl", "debug",
				 "exit"};
	    System.out.println("Some undocumented commands ie, type cmd -? for usage") ;
	    for(int i = 0; i < undocumentedCmds.length; i++)
		System.out.println(undocumentedCmds[i]);
	    
	    
	    return 0;
	}
	
	String command = arguments[0];
	// The lookup is an exact, case-sensitive key match in the table. A name missing from it falls
	// through to the not-found message.
	SessionCommand c = (SessionCommand)commands.get(command);
	if(c != null){
	    System.out.println(command + "  -  " + c.getShortDescription());
	    System.out.println();
	    System.out.println(c.getDescription());
	    System.out.println();
	    System.out.println("Synonyms");
	    // The synonym line starts with getName, followed by each synonym after a comma, for
	    // example "help, man".
	    System.out.print(c.getName());
	    String[] synonyms = c.getSynonyms();
	    for(int i = 0; i < synonyms.length; i++)
		System.out.print(", " + synonyms[i]);
	    System.out.println();
	} else {
	    System.out.println("Command or Help info not found");
	    System.out.println("Try typing the command with the -? flag");	    
	}
		
	
    }catch(Exception e){
	printException(e);
    }	
    return 0;

  }

  public java.lang.String getName() {
      return "help";
  }

  public java.lang.String[] getSynonyms() {
      return new String[] {"man"};
  }

  public java.lang.String getShortDescription() {
      return "Provides a list of available commands";
  }

  public java.lang.String getDescription() {
      return "Usage\n" + 
             "help [command]";
  }

  public String[] getSeeAlso() {
      return new String[] { };
  }

  public java.lang.String[] getUsedPersistenceManagerMethods() {
      return new String[] {""};
  }

  public java.lang.String[] getUsedPersistenceObjects() {
      return new String[] {""};
  }

}
