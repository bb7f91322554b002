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

public class Dissociate extends SessionCommandImpl
{

  public int execute(PersistenceManager context, Name root, String[] cmdOptions, 
					  java.io.PrintStream out, Hashtable sessionSettings) 
  {
	

    //Evaluate the options
    EvaluateArguments ea = new EvaluateArguments(cmdOptions, new String[] {"a"}, 
    new boolean[] {false}, new boolean[] {true}, 1, getDescription());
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
      
      BasicAttribute att2 = null;
      if(options.containsKey("a")){
	    String option = (String)options.get("a");
	    String att2key = null;
	    String att2val = null;
	    // Uses the same colon parsing as Associate: "type:report" gives key type and value report,
	    // a lone key gives a null value, and any later tokens are dropped.
	    StringTokenizer st = new StringTokenizer(option, ":");
	    
	    if(st.countTokens() > 0)
	    att2key = st.nextToken();
	    
	    if(st.countTokens() > 0)
	    att2val = st.nextToken();
	    // Without -a, or with an -a value made only of colons, att2 stays null and the array
	    // passed to dissociate holds a single null element.
	    if(att2key != null)
		  att2 = new BasicAttribute(att2key, att2val);
      }
      ((PersistenceManagerImpl)context.lookup(root)).dissociate(objectName, 
      new Attribute[] {(Attribute)att2});
      
      
    }catch(Exception e){
      printException(e);
    }	
    
    return 0;
  }

  public String getName() {
    return "dissociate";
  }

  public String[] getSynonyms() {
      return new String[] { "dissoc" };
  }

  public String getShortDescription() {
      return "disassiates associated objects";
  }

  public String getDescription() {
      return "Usage\n" + 
             "disassociate -a attribute objectName";
  }

  public String[] getSeeAlso() {
      return new String[] { "associate", "listAssociates"};
  }

  /**
   * Lists lookup and dissociate, the two persistence manager calls made in execute.
   */
  public String[] getUsedPersistenceManagerMethods() {
      return new String[] {"lookup", "dissociate"};
  }

  public String[] getUsedPersistenceObjects() {
      return new String[] {"javax.naming.directory.Attribute"};
  }
}
