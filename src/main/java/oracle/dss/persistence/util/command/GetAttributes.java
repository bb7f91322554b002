/*
 * Implements the attrx shell command, which prints the extensible attributes stored on one object.
 * execute picks a scope from -a, -c or -p and fetches that single attribute for root plus the
 * object name. It then passes the result to one of three display methods. Each stored scope
 * attribute holds a nested Attributes. The component and this-application scopes map keys to
 * values, while extensible_all_applications_attributes maps application names to a further
 * key-to-value Attributes. Output goes to System.out, and the method returns -1 only when option
 * evaluation fails.
 */
package oracle.dss.persistence.util.command;

import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.util.EvaluateArguments;

public class GetAttributes extends SessionCommandImpl
{
 

  public int execute(PersistenceManager context, Name root, String[] cmdOptions,
                     java.io.PrintStream out, Hashtable sessionSettings)
  {
 

    EvaluateArguments ea = new EvaluateArguments(cmdOptions,
                            new String[] { "a", "c", "p"},
                            new boolean[] { true, true, true },
                            new boolean[] { false, false, false },
                            -1,
                            getDescription());
    
    if (!ea.evaluate()) {
      System.out.println(ea.getErrorText());
      return -1;
    }
    
    try {
      //Perform the command
      String[] arguments = ea.getArguments();
      Hashtable options = ea.getOptions();
      
      //We can only specify one object to getAttributes on
      String objectName = arguments[0];
      String objectScope = "extensible_attributes";
      
      //Figure Flags out
      if (options.containsKey("a")) {
        objectScope = "extensible_attributes";
      } else if (options.containsKey("c")) {
        objectScope = "extensible_component_attributes";
      } else if (options.containsKey("p")) {
        objectScope = "extensible_this_application_attributes";
      }

      // Name.add changes the name it is called on and returns it, so the clone keeps the caller's
      // root unchanged for later commands.
      Name objectRoot = (Name)root.clone();
      Name fullyQualifiedObjectName = objectRoot.add(objectName);
 
      //Retrieve the specified set of attributes
      Attributes boundObjectXAtts = context.getAttributes(fullyQualifiedObjectName,
													             new String[] {objectScope});
      // The result holds the one requested attribute under the objectScope ID, and each display
      // method looks its scope up by that name.
      if (objectScope.equals("extensible_attributes")) {
        //Retrieve all the attributes and display them
        // we know we will get back an attribute with its value as Attributes
        // the name of the attribute we stored the attribute on is called "extensible_attributes"
        displayAllExtensibleAttributes(boundObjectXAtts);
      } else if (objectScope.equals("extensible_component_attributes")) {
        displayExtensibleComponentAttributes(boundObjectXAtts);
      } else if (objectScope.equals("extensible_this_application_attributes")) {
        displayExtensibleApplicationAttributes(boundObjectXAtts);
      }
    } catch (Exception ne)
    {
      // The exception is reported twice: first as a stack trace, then through printException.
      ne.printStackTrace();
      printException(ne);
    }
    
    return 0;

  }
 
  //Implementation methods

  private void displayAllExtensibleAttributes(Attributes boundObjectXAtts)
                                                            throws NamingException
  {
    // get the attribute holding the extensible_attributes
    Attributes boundObjectAtts = (Attributes) boundObjectXAtts.get(
                            "extensible_attributes").get();

    System.out.println("Component Extensible Attributes");
    System.out.println("===============================");
    // The inner Attributes is passed down, so both display methods look for their scope attribute
    // inside extensible_attributes rather than at the top level. If the top-level entry is
    // missing, get returns null and the dereference above throws, which execute catches.
    displayExtensibleComponentAttributes(boundObjectAtts);
    System.out.println();
    System.out.println("Application Extensible Attributes");
    System.out.println("=================================");
    displayExtensibleApplicationAttributes(boundObjectAtts);   
  }


  private void displayExtensibleComponentAttributes(
    Attributes boundObjectAtts) throws NamingException
  {
    // get the component attributes
    if (boundObjectAtts.get(
        "extensible_component_attributes")==null) return;
    // The check above returns quietly when the scope attribute is absent. Otherwise its value must
    // be an Attributes, and each entry is printed as a key and the entry's first value.
    Attributes componentAtts = (Attributes) boundObjectAtts.get(
      "extensible_component_attributes").get();

    NamingEnumeration ne = componentAtts.getIDs();
    while (ne.hasMoreElements())
    {
      String key = (String) ne.nextElement();
      Object value = componentAtts.get(key).get();
      System.out.println("key: " + key);
      System.out.println("value: " + value);
      System.out.println();
    }
  }


  private void displayExtensibleApplicationAttributes(
    Attributes boundObjectAtts) throws NamingException
  {
    // extensible_all_applications_attributes takes precedence: when it is present,
    // extensible_this_application_attributes is not shown at all. When neither is present, nothing
    // is printed.
    if (boundObjectAtts.get(
        "extensible_all_applications_attributes")!=null)

    {
            
    // get application attributes
    Attributes applicationsAtts = 
      (Attributes) boundObjectAtts.get(
        "extensible_all_applications_attributes").get();

    NamingEnumeration ne = applicationsAtts.getIDs(); // application names
    while (ne.hasMoreElements())
    {
      // get application name
      String applicationName = (String) ne.nextElement();
      System.out.println("Application name: " + applicationName);
      // get application attributes
      Attributes applicationAtts = (Attributes)applicationsAtts.get(
        applicationName).get(); // should be of type atts

      // Each application's value must itself be an Attributes, and its key-value pairs are printed
      // indented under the application name.
      NamingEnumeration applicationAttsEnum = applicationAtts.getIDs();
      while (applicationAttsEnum.hasMoreElements())
      {
        String key = (String) applicationAttsEnum.nextElement();
        Object value = applicationAtts.get(key).get();
        System.out.println("    key: " + key);
        System.out.println("    value: " + value);
        System.out.println();
      }
      System.out.println();
    }
    }
    else if (boundObjectAtts.get(
             "extensible_this_application_attributes")!=null)
    
    {
	// This is a flat key-value layout, printed the same way as the component attributes.
	Attributes appAtts = 
	(Attributes) boundObjectAtts.get(
	"extensible_this_application_attributes").get();
	
	NamingEnumeration ne = appAtts.getIDs(); // any number of attributes
	while (ne.hasMoreElements())
	{
	    // get key-value pair
	    String key = (String) ne.nextElement();
	    Object value = appAtts.get(key).get();
	    System.out.println("key: " + key);
	    System.out.println("value: " + value);
	    System.out.println();
	}
    }

  }

  public String getName() {
      return "attrx";
  }

  public String[] getSynonyms() {
      return new String[] {"ax"};
  };

  public String getShortDescription() {
      return "Display the extensible attributes of an object";
  };

  public String getDescription() {
      return "Usage\n" + 
             "attrx name -[all|comp|app]";
  };

  public String[] getSeeAlso() {
      return new String[] { };
  };

  public String[] getUsedPersistenceManagerMethods() {
      return new String[] {"getAttributes"};
  }

  public java.lang.String[] getUsedPersistenceObjects() {
      return new String[] {  "BasicAttribute" };
  }

}
