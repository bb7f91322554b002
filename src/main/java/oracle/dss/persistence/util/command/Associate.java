/*
 * Implements the associate shell command. It checks the command line through EvaluateArguments and
 * reads a source name and a target name as positional arguments. It can also build one attribute
 * from -a key:value. It then calls associate on the PersistenceManagerImpl found by looking up
 * root. It returns -1 when option evaluation fails and 0 otherwise, including when the associate
 * call throws, because that exception is only reported through printException.
 */
package oracle.dss.persistence.util.command;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Name;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.client.PersistenceManagerImpl;
import oracle.dss.persistence.util.EvaluateArguments;

public class Associate extends SessionCommandImpl
{
  
	
  public int execute(PersistenceManager context, Name root, String[] cmdOptions, 
					  java.io.PrintStream out, Hashtable sessionSettings) 
  {

    //Evaluate the options
    EvaluateArguments ea = new EvaluateArguments(cmdOptions, new String[] {"a"}, 
												 new boolean[] {false}, new boolean[] {true}, 2, 
												 getDescription());
    // Evaluation errors are printed with the usage text from getDescription, and the command ends
    // before any lookup is made.
    if(!ea.evaluate()) {
	System.out.println(ea.getErrorText());
	return -1;
    }

    try {
	String[] arguments = ea.getArguments();
	Hashtable options = ea.getOptions();
	
	Attributes att = new BasicAttributes();
	String msg = null;
	
	String objectName=arguments[0];
	String associate = arguments[1];	

	BasicAttribute att1 = null;
	if(options.containsKey("a")){
	    String option = (String)options.get("a");
	    String att1key = null;
	    String att1val = null;

	    // The option is split on colons. "type:report" gives key type and value report, and "type"
	    // alone gives a null value. A third token is ignored, and empty tokens are skipped, so
	    // ":report" makes report the key.
	    StringTokenizer st = new StringTokenizer(option, ":");
	    if(st.countTokens() > 0)
		att1key = st.nextToken();
	    
	    if(st.countTokens() > 0)
		att1val = st.nextToken();
	    
	    if(att1key != null)
		att1 = new BasicAttribute(att1key, att1val);
	}
	
	
	((PersistenceManagerImpl)context.lookup(root)).associate(objectName, 
	new String[] {associate}, new Attribute[] {(Attribute)att1});
	

    }catch(Exception e){
	printException(e);
    }
    return 0;
	
  }

  public java.lang.String getName() {
      return "associate";
  }

  public java.lang.String[] getSynonyms() {
      return new String[] { "assoc" };
  }

  public java.lang.String getShortDescription() {
      return "Associate objects and folders";
  }

  public java.lang.String getDescription() {
      return "Usage\n" + 
             "associate sourceName targetName [-a attrKey:attrValue]";
  }

  public java.lang.String[] getSeeAlso() {
      return new String[] { "dissociate", "listAssociates"};
  }

  public String[] getUsedPersistenceManagerMethods(){
      return new String[] {"associate"};
  }

  public java.lang.String[] getUsedPersistenceObjects(){
      return new String[] {"Attribute", "BasicAttribute"};
  }

}
