/*
 * Adds, replaces or removes one extensible attribute on a named object below currentNode. execute
 * turns -a, -r or -d into the matching DirContext modification code and parses that option's text
 * into an attribute. It passes both to modifyAttributes on the PersistenceManager, together with
 * the object's full name. That name is built on a clone of currentNode, because Name.add changes
 * the name it is called on and would otherwise extend the shell's current node. A missing option
 * prints usage and returns -1; failures inside the try are reported on standard error and return
 * 0.
 */
package oracle.dss.persistence.util.command;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.util.EvaluateArguments;

public class ModifyAttributes
  extends SessionCommandImpl
{
  public ModifyAttributes() 
  {
  }

  public int execute( PersistenceManager pm, Name currentNode, String[] args, PrintStream os, Hashtable clientProps  )
  {
    EvaluateArguments ea = new EvaluateArguments( args, new String[]{"a","r","d"},
                                                  new boolean[]{false,false,false},
                                                  new boolean[]{false,false,false}, -1, getDescription()
                                                );
    if ( ea.evaluate() == false )
    {
      System.out.println(ea.getErrorText());
      return -1;
    }

    try
    {
      // The modify operation can add, replace or delete one single attribute
      // and its value of an object (specified by its name), if it exists.
      // The name of the object is mandatory.
      
      String[] rargs = ea.getArguments();
      Hashtable options = ea.getOptions();
      BasicAttributes attrs = new BasicAttributes();
      Name name = null;  
      String objectName = rargs[0];
      int mod = -1;

      Attributes attr = null;
      String key = null;
      // Only one modification is made. When several options are given, -a takes precedence over
      // -r, and -r over -d.
      if ( options.containsKey("a") == true )
      {
        mod = DirContext.ADD_ATTRIBUTE;
        key = "a";
      }
      else if ( options.containsKey("r") == true )
      {
        mod = DirContext.REPLACE_ATTRIBUTE;
        key = "r";
      }
      else if ( options.containsKey("d") == true )
      {
        mod = DirContext.REMOVE_ATTRIBUTE;
        key = "d";
      }
      if ( key == null )
      {
        System.out.println( getDescription() );
        return -1;
      }
      
      // The chosen option's text is split on colons: "color:red" gives name color and value red,
      // and "color" alone gives a null value. With no tokens attr stays null and null is passed to
      // modifyAttributes.
      String attrName = null, attrValue = null;
      StringTokenizer st = new StringTokenizer( (String)options.get(key), ":" );
      if ( st.countTokens() > 0 ) attrName = st.nextToken();
      if ( st.countTokens() > 0 ) attrValue = st.nextToken();
      if ( attrName != null ) 
      {
        attr = new BasicAttributes();
        attr.put( new ApplicationAttribute( attrName, attrValue ) );
      }
      
      // Invoke the modify operation
      pm.modifyAttributes( ((Name)currentNode.clone()).add(objectName), mod,
                            attr
                            );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      printException( e );
    }
    return 0;
  }

  public String getName()
  {
    return "modx";
  }

  public String[] getSynonyms()
  {
    return new String[] {"mx"};
  }

  public String getShortDescription()
  {
    return "Add / Replace / Delete an extensible attribute of an object";
  }

  public String getDescription()
  {
    return "Usage\n"
          +"modx name -[a|r|d] attrKey:attrValue";
  }

  public String[] getSeeAlso()
  {
    return new String[] {};
  }

  public String[] getUsedPersistenceManagerMethods()
  {
    return new String[]{"modifyAttributes"};
  }

  public String[] getUsedPersistenceObjects()
  {
    return new String[]{ "BasicAttribute"};
  }
}
