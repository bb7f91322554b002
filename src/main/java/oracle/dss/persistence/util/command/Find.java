/*
 * Implements the find shell command, which searches the namespace under root and prints one line
 * per hit. The options and the optional first argument become two inputs for
 * PersistenceManager.search. One is an Attributes set to match, made from the object name and the
 * -a specs. The other is a BISearchControls holding scope, count limit, returned attributes, sort
 * order and flags. Each result is printed as name:objectType, with attribute values added under
 * -v, followed by a total. It returns -1 only when option evaluation fails; later errors,
 * including bad option values, go to printException and return 0.
 */
package oracle.dss.persistence.util.command;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISearchResultsComparator;
import oracle.dss.persistence.SearchableAttribute;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.util.EvaluateArguments;

public class Find extends SessionCommandImpl {

  public int execute(PersistenceManager context, Name root,
                     String[] cmdOptions, java.io.PrintStream out,
                     Hashtable sessionSettings) {

    // Evaluate the options
                     
    EvaluateArguments ea = new EvaluateArguments(cmdOptions,
                                                   new String[] { "s", "a",
                                                   "n", "r", "v", "i",
                                                   "o", "t", "d" },
                                                 new boolean[] { false,
                                                   false, false, false,
                                                   true, true, false,
                                                   true, true },
                                                 new boolean[] { false,
                                                   false, false, false,
                                                   false, false, false,
                                                   false, false }, -1,
                                                 getDescription());
    
    if (!ea.evaluate()) {
      System.out.println(ea.getErrorText());
      return -1;
    }

    try {
      String[] arguments = ea.getArguments();
      Hashtable options = ea.getOptions();

      Attributes atts = new BasicAttributes();

      // search scope codes: 1 one level, 101 one level with folders,
      // 2 subtree, 100 selective one level
      int scope = 1;
      String[] return_atts = null;
      String[] order_atts = null;
      
      // Only the first positional argument is used, and it becomes an object_name matching
      // attribute.
      if (arguments.length != 0)
        atts.put("object_name", arguments[0]);
      
      // A scope string that matches none of the four names leaves the default of 1, one level.
      if (options.containsKey("s")) {
        String sc = (String) options.get("s");
        if (sc.equals("ONELEVEL_SCOPE")) {
          scope = 1;
        } else if (sc.equals("ONELEVEL_SCOPE_WITH_FOLDERS")) {
          scope = 101;
        } else if (sc.equals("SUBTREE_SCOPE")) {
          scope = 2;
        } else if (sc.equals("SELECTIVE_ONELEVEL_SCOPE")) {
          scope = 100; 
        }
      }
      

      // The -a value is a comma-separated list of specs of the form key:value[:value...][;type].
      // With no type a BasicAttribute is built. Type c or C selects
      // extensible_component_attributes, a or A selects extensible_this_application_attributes,
      // and any other type string is passed as it is. For example, "name:sales;c" gives a
      // SearchableAttribute name=sales in extensible_component_attributes.
      if (options.containsKey("a")) {
        String sa = (String) options.get("a");
        StringTokenizer st_comma = new StringTokenizer(sa, ",");
        while (st_comma.hasMoreTokens()) {
          String attrSpec = st_comma.nextToken();
          StringTokenizer st_semi = new StringTokenizer(attrSpec, ";");
          attrSpec = st_semi.nextToken();
          String ct =  null;
          if(st_semi.hasMoreTokens()) {
        	  ct = st_semi.nextToken();
          }
          //extensibility related
          StringTokenizer st_colon = new StringTokenizer(attrSpec, ":");
          Attribute att = null;
          if (ct == null) {
        	  // Each spec needs at least a key and a value. A spec of just "name" makes the second
        	  // nextToken throw NoSuchElementException, which ends the whole command through the
        	  // catch block.
        	  att = new BasicAttribute(st_colon.nextToken(), st_colon.nextToken());
          }
          else {
        	  if ("c".equals(ct.toLowerCase())) {
        		  String keyword = st_colon.nextToken();
        		  String value = st_colon.nextToken();
        		  att = new SearchableAttribute(keyword, value, "extensible_component_attributes");
        	  }
        	  else {
        		  if ("a".equals(ct.toLowerCase())) {
        			  String keyword = st_colon.nextToken();
        			  String value = st_colon.nextToken();
        			  att = new SearchableAttribute(keyword, value, "extensible_this_application_attributes");
        		  }
        		  else {
        			  String keyword = st_colon.nextToken();
        			  String value = st_colon.nextToken();
        			  att = new SearchableAttribute(keyword, value, ct);
        		  }
        	  }
          }
          // Tokens after the first value become extra values, so "kind:report:chart" gives one
          // attribute, kind, with the values report and chart.
          if (st_colon.hasMoreTokens()) {
            // A multi-valued attribute or objectclass
            while (st_colon.hasMoreTokens())
              att.add(st_colon.nextToken());
          }

          // put replaces any earlier attribute with the same ID, so if a key is repeated in -a
          // only the last spec is kept.
          atts.put(att);

        }
      }

      if (options.containsKey("r")) {
        String sr = (String) options.get("r");
        StringTokenizer st_comma = new StringTokenizer(sr, ",");
        // The array is sized by countTokens before the loop, so empty entries such as "a,,b" are
        // skipped by the tokenizer and leave no null slots.
        return_atts = new String[st_comma.countTokens()];
        int i = 0;
        while (st_comma.hasMoreTokens()) {
          return_atts[i++] = st_comma.nextToken();
        }
      }

      if (options.containsKey("o")) {
        String so = (String) options.get("o");
        StringTokenizer st_comma = new StringTokenizer(so, ",");
        // -o takes a comma-separated list of attribute names used for sorting. The comparator and
        // setSortingOn(true) are set only together, and only when -o is given.
        order_atts = new String[st_comma.countTokens()];
        int i = 0;
        while (st_comma.hasMoreTokens()) {
          order_atts[i++] = st_comma.nextToken();
        }
      }

      boolean show_values = false;
      if (options.containsKey("v"))
        show_values = true;

      BISearchControls controls = new BISearchControls();
      controls.setSearchScope(scope);
      // A non-numeric -n value throws NumberFormatException, which is reported through
      // printException.
      if (options.containsKey("n"))
        controls.setCountLimit(Integer.parseInt((String) options
            .get("n")));
      
      if (return_atts != null)
        controls.setReturningAttributes(return_atts);
      
      if (order_atts != null) {
        controls.setSortingComparator(new BISearchResultsComparator(
                                        order_atts, false));
        controls.setSortingOn(true);
      }

      // An empty matching set is replaced by null before search runs. So a find with neither an
      // object name nor -a passes no matching attributes.
      if (atts.size() == 0)
        atts = null;
       
      if (options.containsKey("i"))
        controls.setCaseSensitive(false);
     
      if (options.containsKey("t"))
        controls.setIncludeShortcutTarget(true);
      
      if (options.containsKey("d"))
        controls.setIncludeUnnamedObjects(true);
      
      // The empty name makes the search start at the context found by looking up root itself.
      Enumeration na = ((PersistenceManager) context.lookup(root))
        .search("", atts, controls);

      int search_count = 0;
      while (na.hasMoreElements()) {
        search_count++;
        NameClassPair ncp = (NameClassPair) na.nextElement();
        // Each result is cast to PersistenceSearchResultImpl for its object type and, under -v, to
        // SearchResult. Search must return those types, or a ClassCastException stops the listing
        // partway.
        System.out.print(ncp.getName() + ":"
                         + ((PersistenceSearchResultImpl) ncp)
                         .getObjectType());
        if (show_values) {
          Attributes resultAtts = ((SearchResult) ncp).getAttributes();
          if (resultAtts != null && resultAtts.size() != 0) {
            Enumeration nenum = resultAtts.getIDs();
            while (nenum.hasMoreElements()) {
              String attName = (String) nenum.nextElement();
              Attribute att = resultAtts.get(attName);
              // att.get() prints only the first value of a multi-valued attribute.
              System.out.print(" " + attName + ":" + 
              att.get());
            }
          }
        }
        System.out.println("");
      }
      System.out.println("          Total File(s): "
                         + search_count);

    } catch (Exception e) {
      printException(e);
    }
    return 0;


  }

  public String getName() {
    return "find";
  }

  public String[] getSynonyms() {
      return new String[] { "f","search" };
  }

  public String getShortDescription() {
      return "Find objects in the namespace";
  }

  public String getDescription() {
      return "Usage\n" + 
             "find [-s scope] [-a matchingAttributes]"
             +
             " [-r returnAttributes]"
             + " [-n max resultset] [objectName]";
  }

  public String[] getSeeAlso() {
      return new String[] { "attr" };
  }

  public String[] getUsedPersistenceManagerMethods() {
    return new String[] { "search", "lookup", "SearchResult", "" };
  }

  public String[] getUsedPersistenceObjects() {
    return new String[] { "oracle.dss.bicontext.BINameClassPair",
        "oracle.dss.bicontext.BISearchResult",
        "javax.naming.directory.Attribute",
        "oracle.dss.bicontext.BISearchControl" };
  }

}
