/*
 * Implements the getAssociateObject shell command. It reads one object name and an optional -a
 * key:value attribute. It asks the PersistenceManagerImpl bound at root for the associated object
 * and describes what comes back. A StateAgent result prints its object name and type, then the
 * number of its aggregates. A PersistenceManagerImpl result prints that it is a folder, and any
 * other result, including null, prints nothing. It returns -1 only when option evaluation fails,
 * otherwise 0.
 */
package oracle.dss.persistence.util.command;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.client.PersistenceManagerImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.util.EvaluateArguments;

public class GetAssociateObject extends SessionCommandImpl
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
		// and a lone key gives a null value. An empty or all-colon value leaves att2 null.
		StringTokenizer st = new StringTokenizer(option, ":");
		if(st.countTokens() > 0)
		    att2key = st.nextToken();

		if(st.countTokens() > 0)
		    att2val = st.nextToken();
		if(att2key != null)
		    att2 = new BasicAttribute(att2key, att2val);
	    }
	    // att2 is still null here when -a is absent or yields no key, and the call is made with
	    // that null.
	    Object associateObject = ((PersistenceManagerImpl)context.lookup(root)).getAssociateObject(objectName, 
						  att2);
    	    if (associateObject instanceof StateAgent)
	    {
		StateAgent aggregate = (StateAgent) associateObject;
		System.out.println(aggregate.getPersistableAttributes().getObjectName()
		+ ":" + aggregate.getPersistableAttributes().getObjectType()); 
		// The second line is the length of the array returned by getAggregates, not the names of
		// the aggregates.
		System.out.println("" + aggregate.getAggregates().length);
	    }
	    else if (associateObject instanceof PersistenceManagerImpl)
	    {
		PersistenceManagerImpl aggregateFolder = (PersistenceManagerImpl) associateObject;
		// A folder result prints only this fixed text; nothing is read from aggregateFolder.
		System.out.println("Is a folder");
	    }
	    	    
	}catch(Exception e){
	    printException(e);
	}	
	
	return 0;
    }

    public java.lang.String getName() {
        return "getAssociateObject"; 
    }

    public java.lang.String[] getSynonyms() {
        return new String[] { "getAssoc" };
    }

    public java.lang.String getShortDescription() {
        return "Return the name of the assiociated object for name and is specified by the attribute";
    }

    public java.lang.String getDescription() {
        return "Usage\n" + 
               "getAssociateObject -a attribute objectName";
    }

    public String[] getSeeAlso() {
        return new String[] { "associate", "listAssociates", "dissociate"};
    }

    public java.lang.String[] getUsedPersistenceManagerMethods() {
        return new  String[] {"lookup", "getAssociateObject"};
    }

    public java.lang.String[] getUsedPersistenceObjects() {
        return new String[] {"javax.naming.directory.Attribute"};
    }

}//end GetAssociateObject
