/*
 * Lists the associations of one object in the context at currentNode, one line per association,
 * followed by a total. execute reads the object name and options and builds an optional attribute
 * filter from -a. It then asks the client PersistenceManagerImpl for the object's associates or,
 * with -r, for those referring to it. Each BIAssociation is printed, with all of its attributes
 * under -v. Failures while listing are reported by printException and still return 0; only
 * argument errors return -1.
 */
package oracle.dss.persistence.util.command;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BIAssociation;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.client.PersistenceManagerImpl;
import oracle.dss.persistence.util.EvaluateArguments;

public class ListAssociates
  extends SessionCommandImpl
{

  public int execute( PersistenceManager pm, Name currentNode, String[] args, PrintStream os, Hashtable clientProps  )
  {
    EvaluateArguments ea = new EvaluateArguments( args, new String[]{"a","v","r"},
                                                    new boolean[]{false,true,true},
                                                    new boolean[]{false,false,false}, 1, getDescription()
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
      String objectName = rargs[0];
      BasicAttribute attr = null;

      // "key:value" becomes the filter attribute, and a key alone gives a null value. With no
      // tokens attr stays null, and both listing calls receive null as the filter.
      if ( options.containsKey("a") == true )
      {
        String key = null, value = null;
        StringTokenizer st = new StringTokenizer( (String)options.get("a"), ":" );
        if ( st.countTokens() > 0 ) key = st.nextToken();
        if ( st.countTokens() > 0 ) value = st.nextToken();
        if ( key != null ) attr = new BasicAttribute( key, value );
      }

      boolean verbose = false;
      if ( options.containsKey("v") == true) verbose = true;

      // The object at currentNode must be the client PersistenceManagerImpl, because the listing
      // methods are called on it. Any other type throws ClassCastException, which the catch block
      // reports.
      PersistenceManagerImpl pi = (PersistenceManagerImpl)pm.lookup( currentNode );
      // ht is always null here and is passed as the second argument to whichever listing call
      // runs.
      String[] ht = null;
      Vector v = null;
      if ( options.containsKey("r") == true )
      {
        v = pi.listReferringAssociates( objectName, ht, attr );
      }
      else
      {
        v = pi.listAssociates( objectName, ht, attr  );
      }

      Enumeration e = v.elements();
      int count = 0;
      for (;e.hasMoreElements();)
      {
        count++;
        BIAssociation association = (BIAssociation )e.nextElement();
        // Each line starts as name:objectType and adds :id:value when an associate ID exists. For
        // example, an association Q1 of type Graph with ID attribute guid=x1 prints
        // Q1:Graph:guid:x1.
        System.out.print( association.getName()+":"+association.getObjectType() );
        Attribute id = null;
        if (  (id = association.getAssociateID()) != null )
          System.out.print( String.valueOf(":") + id.getID()+":"+id.get() );
        // Verbose mode appends every attribute of the association as a space-separated id:value
        // pair on the same line.
        if ( verbose == true )
        {
          Attributes aia = association.getAttributes();
          if ( aia != null && aia.size() != 0 )
          {
            Enumeration ent = aia.getIDs();
            for (;ent.hasMoreElements();)
            {
              String eid = (String)ent.nextElement();
              Attribute eattr = aia.get( eid );
              System.out.print( String.valueOf(" ") + eid+":"+eattr.get() );
            }
          }
        }
        System.out.println("");
      }
      // count matches the number of lines printed, so an empty result prints only a total of 0.
      System.out.println( String.valueOf("          Total Object(s): ")+count );
    }
    catch( Exception e )
    {
      printException( e );
    }

    return 0;
  }

  public String getName()
  {
    return "listAssociates";
  }

  public String[] getSynonyms()
  {
    return new String[] {"la", "listAssoc"};
  }

  public String getShortDescription()
  {
    return "List associated objects";
  }

  public String getDescription()
  {
    return "Usage\n"
          +"listAssociates [-a key[:value]] [-v verbose] [objectName]";
  }

  public String[] getSeeAlso()
  {
    return new String[]{"associate", "dissociate"};
  }

  public String[] getUsedPersistenceManagerMethods()
  {
    return new String[]{"lookup", "listAssociate"};
  }

  public String[] getUsedPersistenceObjects()
  {
    return new String[]{"oracle.dss.bicontext.BISearchResult", "javax.naming.directory.Attribute"};
  }
}
