/*
 * Prints version information for BI Beans packages, read through VersionInfo. execute prints one
 * package when a name is given and otherwise walks s_packages in order. printInfo formats each
 * package either as a single name: version line or, with -v, as a block listing every stored
 * property. Errors are reported by printException, and the command still returns 0.
 */
package oracle.dss.persistence.util.command;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Name;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.util.EvaluateArguments;
import oracle.dss.util.VersionInfo;

public class Version
  extends SessionCommandImpl
{
  
  /**
   * Packages reported, in this order, when no package name is given on the command line.
   */
  public static String[] s_packages =
  {
    "oracle.dss.addins",
    "oracle.dss.appmodule",
    "oracle.dss.beanInfo",
    "oracle.dss.bicontext",
    "oracle.dss.calculation",
    "oracle.dss.connection",
    "oracle.dss.crosstab",
    "oracle.dss.customPane",
    "oracle.dss.dataSource",
    "oracle.dss.datautil",
    "oracle.dss.dataView",
    "oracle.dss.export",
    "oracle.dss.graph",
    "oracle.dss.gridView",
    "oracle.dss.metadataManager",
    "oracle.dss.metadataUtil",
    "oracle.dss.persistence",
    "oracle.dss.queryBuilder",
    "oracle.dss.resource",
    "oracle.dss.rules",
    "oracle.dss.security",
    "oracle.dss.selection",
    "oracle.dss.table",
    "oracle.dss.thin",
    "oracle.dss.util"  
  };
  
  public int execute( PersistenceManager pm, Name currentNode, String[] args, PrintStream os, Hashtable clientProps  )
  {
    
    EvaluateArguments ea = new EvaluateArguments( args, new String[]{"v"},
                                                  new boolean[]{true},
                                                  new boolean[]{false}, -1, getDescription()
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
      
      // Only the first positional argument is used, and any further names are ignored.
      if ( rargs.length > 0 )
      {
        printInfo( rargs[0], options.containsKey("v") );
      }
      else
      {
        for( int i=0; i < s_packages.length; i++ )
          printInfo( s_packages[i], options.containsKey("v") );
      }
    }
    catch( Exception e )
    {
      printException( e );
    }
        
    return 0;
  }

  private void printInfo( String pkg, boolean verbose )
  {
    String val = null;
    System.out.print( pkg );
    // The short form shows only ComponentBuildVersion and prints "n/a" when it is missing. For
    // example, a package without that property prints "oracle.dss.graph: n/a".
    if ( verbose == false )
    {
      val = VersionInfo.getProperty( pkg, "ComponentBuildVersion" );
      if ( val == null ) val = "n/a";
      System.out.println( ": "+val );
    }
    else
    {
      System.out.println();
      System.out.println( "===========================================================" );
      Properties infos = VersionInfo.getProperties( pkg );
      // A package with no properties still prints its name, the separator line and a trailing
      // blank line, just with no key lines between them.
      if ( infos != null )
      {
        for( Enumeration e=infos.propertyNames(); e.hasMoreElements(); )
        {
          String key = (String)e.nextElement();
          System.out.println( key+": "+infos.get( key ) );
        }
      }
      System.out.println();
    }
  }
  
  public String getName()
  {
    return "version";
  }
  
  public String[] getSynonyms()
  {
    return new String[] {"ver"};
  }
  
  public String getShortDescription()
  {
    return "print BIBeans package version information";
  }

  public String getDescription()
  {
    return "Usage\n"
          +"version [-v] [packageName]";
  }
  
  public String[] getSeeAlso()
  {
    return new String[] {};
  }

  public String[] getUsedPersistenceManagerMethods()
  {
    return new String[]{""};
  }

  public String[] getUsedPersistenceObjects()
  {
    return new String[]{"oracle.dss.util.VersionInfo"};
  }
}
