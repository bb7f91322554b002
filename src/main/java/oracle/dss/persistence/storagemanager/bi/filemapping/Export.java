package oracle.dss.persistence.storagemanager.bi.filemapping;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;

import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.persistence.administration.AdminConstants;
import oracle.dss.persistence.administration.XMLBranch;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.util.persistence.AttributeValue;
import oracle.dss.util.persistence.ComponentAttribute;
import oracle.dss.util.persistence.ComponentAttributes;

/**
 * Writes a StateAgent tree as XML through XMLBranch nodes. Each agent reached through aggregates
 * is written in full once; later occurrences become idref or namedref references.
 */
final class Export
{
	 // The keys of these tables are the attribute names that get written out to XML;
   // the values are not used.
	
 static Hashtable _exportStateAgentAttrs = new Hashtable();
 /**
  * Reference nodes carry only these keys. This set has no "id", so a reference never writes an id
  * of its own.
  */
 static Hashtable _exportReferenceAttrs;
 private String m_appName;

 static
 {
    // Attributes written for a fully exported StateAgent
    _exportStateAgentAttrs.put("application", "");
    _exportStateAgentAttrs.put("application_subtype1", "");
    _exportStateAgentAttrs.put("comp_subtype1", "");
    _exportStateAgentAttrs.put("comp_subtype2", "");
    _exportStateAgentAttrs.put("comp_subtype3", "");
    _exportStateAgentAttrs.put("database", "");
    _exportStateAgentAttrs.put("description", "");
    _exportStateAgentAttrs.put("keywords", "");
    _exportStateAgentAttrs.put("object_id", "");
    _exportStateAgentAttrs.put("object_name", "");
    _exportStateAgentAttrs.put("object_type", "");
    _exportStateAgentAttrs.put("title", "");
    _exportStateAgentAttrs.put("user_visible", "");
    _exportStateAgentAttrs.put("version", "");
    _exportStateAgentAttrs.put("time_date_created", "");
    _exportStateAgentAttrs.put("time_date_modified", "");
    _exportStateAgentAttrs.put("created_by", "");
    _exportStateAgentAttrs.put("modified_by", "");
    _exportStateAgentAttrs.put("id", "");
    _exportStateAgentAttrs.put("time_date_last_accessed", "");

    // Attributes written for a reference to an already exported or named StateAgent
    _exportReferenceAttrs = new Hashtable();
    _exportReferenceAttrs.put("object_name", "");
    _exportReferenceAttrs.put("object_type", "");
    _exportReferenceAttrs.put("user_visible", "");
    _exportReferenceAttrs.put("idref", "");
    _exportReferenceAttrs.put("namedref", "");
    }

	void setApplicationName(String appName)
	{
		m_appName = appName;
	}

	// writes a given StateAgent to a writer
	// it takes the current parent XML branch node and adds StateAgent information to it
	public boolean exportStateAgent(StateAgent newSA, Writer writer, XMLBranch sourceNode)
	{
		// A fresh table and idHolder per call means ids are unique only within this one call. Pass
		// the same table and holder to keep ids unique across calls.
		return exportStateAgent(newSA, writer, sourceNode, new Hashtable(10), new idHolder());
	}

	// writes a given StateAgent to a writer
	// it takes the current parent XML branch node and adds StateAgent information to it
	// a hashtable contains any values that have already been processed and their ids
	public boolean exportStateAgent(StateAgent newSA, Writer writer, XMLBranch sourceNode, Hashtable hashedIDs, idHolder idh)
	{
		// store the StateAgent's XML stream as the source node's data
		sourceNode.setData(newSA.getXMLStream());
		
		// The BIExtAttrs node is attached only while the extensible attributes are written, then
		// detached. sourceNode keeps no BIExtAttrs child after this block.
		if (newSA.getExtensibleApplicationAttributes() != null || newSA.getExtensibleComponentAttributes() != null)
		{
			XMLBranch attrs = XMLBranch.getInstance("BIExtAttrs", writer);
			sourceNode.addChild(attrs);
			exportExtensibleAttributes(attrs, m_appName, newSA, writer);
			sourceNode.removeChild(attrs);
		}
		 StateAggregate[] agg = newSA.getAggregates();
		 if (agg == null || agg.length == 0)
		 {
		   // No child state agents
			 // return to the next parent
		   return true;
		 }

		 // Do depth first recursion
		 for (int i=0;i<agg.length;i++)
		 {
		   // An aggregate whose parent is not this agent is reported on stderr and skipped, so its
		   // child is never written.
		   StateAggregate theAgg = agg[i];
		   if (theAgg.getParent() != newSA)
		   {
		     System.err.println("Error in StateAggregate, parent does not match actual parent");
		     System.err.println("Child not exported");
		     continue;
		   }
		   StateAgent theChildSA = theAgg.getChild();
		   if (theChildSA == null)
		   {
		     System.err.println("Aggregate child is empty");
		     System.err.println("Child not exported");
		     continue;
		   }
		   try
		   {
			   Attribute a = theChildSA.getAttributes().get("object_type");
			   if (a == null)
			     continue;
		     // A NamingException from reading object_type skips this child through the catch
		     // below.
		     String Class = (String) a.get();

				 // Write Enclosing Aggregate.
		     XMLBranch reference = XMLBranch.getInstance("Aggregate", writer);
				 String aggregateInfo = "";
				 // Written as a string; Import parses it back with Integer.valueOf, so it must
				 // stay an integer.
				 aggregateInfo = aggregateInfo + theAgg.getAggregateInfo();
				 reference.setAttribute("info",aggregateInfo);
				 Attributes Attrs = theChildSA.getAttributes();
				 // If its object has been exported previously...
				 if (hashedIDs.containsKey(theChildSA.getOID()) == true)
				 {
		       Attribute attribute = new BasicAttribute ("idref", hashedIDs.get(theChildSA.getOID()));
		       Attrs.put(attribute);
		     }
				 else if (theChildSA.isNamedObject() == true) {
		       // If it is a named object
		       Attribute attribute = new BasicAttribute ("namedref", theChildSA.getOID());
		       // Named objects are never entered in hashedIDs, so every occurrence is written as a
		       // namedref.
		       Attrs.put(attribute);
		     }
				 else {
		       // Only a first occurrence takes a new id, so ids follow the order in which agents
		       // are first met.
		       idh.incrementId();
					 hashedIDs.put(theChildSA.getOID(),
					 								idh.getId());
					 }

				 sourceNode.addChild(reference);
		     // For idref and namedref children, getId returns the most recently issued id. That
		     // value is not written, because the reference key set has no "id".
		     XMLBranch child = createXMLBranch(Class, Attrs, writer, idh.getId());
				 reference.addChild(child);
				 // Only a first, unnamed occurrence has its contents written below its node.
				 if ((Attrs.get ("idref") == null) && (Attrs.get ("namedref") == null)) {
				 	// export the child's own contents below its node
				 	exportStateAgent(theChildSA, writer, child, hashedIDs, idh);
				 }
				 // sourceNode holds at most one Aggregate at a time; each is cleared before the
				 // next child.
				 sourceNode.removeAllChildren();
				}
			  // If no object type in Attributes, skip it!
				catch (NamingException e) {}
		   }

		    return true;
			}
	
	 /**
	  * Sets "id" in Attrs before conversion; it is written only when the full attribute set
	  * applies.
	  */
	 private XMLBranch createXMLBranch(String Class, Attributes Attrs, Writer writer, String ID)
 	{
 	    Attrs.put("id",ID);
 	    return createXMLBranch(Class, Attrs, writer);
 	}

 // Given the class (either folder or staContainer and its Attributes, translate into a XMLBranch.
 public static XMLBranch createXMLBranch(String Class, Attributes Attrs, Writer writer)
 {
 	// Create XMLBranch
  if (Class.equals("Folder") == false)
		 Class = "StateAgent";
	XMLBranch Prop = XMLBranch.getInstance(Class, writer);
  exportAttributes(Attrs, Prop);

  return Prop;
 	}
// Translates properties (Attributes) of the StateAgent into branch (XMLBranch) properties
private static void exportAttributes(Attributes Attrs, XMLBranch Prop)
{
  try
    {
  	Hashtable properties = new Hashtable();

  	// Transfer all attributes from our proprietary Attributes classs to
  	// a string of properties
  	for (Enumeration e = Attrs.getIDs(); e.hasMoreElements() ;)
     {
   	  String attributeName = (String)e.nextElement();
   	  Attribute attr = Attrs.get(attributeName);
   	  if (attr != null)
   	  {
   	   		 Object attributeValue = attr.get();
   	     // Null values are dropped here because a Hashtable rejects null values.
   	     if (attributeValue != null) {
   	       properties.put(attributeName, attributeValue);
          }
       }
     }
    exportAttributes(properties, Prop);

  }
  catch (NamingException e) {}
}
private static void exportAttributes(Hashtable Attrs, XMLBranch Prop)
{
	// Export all attributes in our properties string
	Object oValue = null;
  Hashtable attributesToExport = null;

  // Either reference key switches the whole node to the reference key set.
  if (Attrs.get("idref") != null || Attrs.get("namedref") != null)
  {
     attributesToExport = _exportReferenceAttrs;
  }
  else
  {
     attributesToExport = _exportStateAgentAttrs;
   }

	Enumeration keys = Attrs.keys();
	while (keys.hasMoreElements() == true)
  {
  	String key = (String) keys.nextElement();
    oValue = Attrs.get(key);

    exportAttribute(key, oValue, Prop, attributesToExport);
  }

}

// Generic method to take attributes entered as name/value pairs and write out to XMLBranch
private static void exportAttribute(String attributeName, Object oAttributeValue, XMLBranch Prop, Hashtable attributesToExport )
{
  // The key table acts as a whitelist: names outside it and null values are not written.
  if ((attributesToExport.containsKey(attributeName) == false) || (oAttributeValue == null))
    return;

  // Properties are Strings, we need to write it out so we can parse it on the way back in.  Use the toString() call
  if (oAttributeValue instanceof Date)
    Prop.setAttribute(attributeName, new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss").format((Date) oAttributeValue));
  else
    Prop.setAttribute(attributeName, oAttributeValue.toString());
}
    // Generic method to take populated attributes and write out to XMLBranch
	private static void exportExtensibleAttributes(XMLBranch sourceNode, String sAppName, StateAgent newSA, Writer _writer)
	{
	        // Get the extensible attributes
	        ComponentAttributes compAttributes = newSA.getExtensibleComponentAttributes();
	        ApplicationAttributes appAttributes = newSA.getExtensibleApplicationAttributes();
          // When getExtensibleApplicationAttributes is non-null, only that set is written, named
          // after m_appName. The full map is used only when that set is null.
          Map appAttributesAll = newSA.getAllExtensibleApplicationAttributes();
           //Write out the component app level attributes
          if (compAttributes != null)
          {
              XMLBranch compAttrsNode = XMLBranch.getInstance("CompAttrs", _writer);
				      sourceNode.addChild(compAttrsNode);
                  Vector compAttrs = compAttributes.get();
	                for (int y=0; y<compAttrs.size(); y++)
	                {
		                ComponentAttribute compAttr = (ComponentAttribute)compAttrs.elementAt(y);
		                if (compAttr != null)
		                {
		                    AttributeValue[] values = compAttr.getValues();
                        // An attribute with no value array is written as one null entry, so its
                        // name still survives a round trip.
                        if (values == null) // no values: write a single null entry
                        {
                            //Component Attribute <Attr> information
                            XMLBranch compAttrNode = XMLBranch.getInstance("Attr", _writer);
                            compAttrNode.setAttribute("type", Integer.toString(9));
                            compAttrNode.setAttribute("name", compAttr.getName());
                            compAttrNode.setAttribute("isnull", "true");
                            compAttrNode.setAttribute("value", "");
                            compAttrsNode.addChild(compAttrNode);
                            // Each Attr is attached and detached in turn, so compAttrsNode never
                            // holds more than one child.
                            compAttrsNode.removeChild(compAttrNode);
                        }
		                    for (int x=0; values != null && x<values.length; x++)
		                    {
			                    //Component Attribute <Attr> information
    		                    XMLBranch compAttrNode = XMLBranch.getInstance("Attr", _writer);
    		                    compAttrNode.setAttribute("type", Integer.toString(values[x].getType()));
    		                    compAttrNode.setAttribute("name", compAttr.getName());
    		                    // Import uses isnull, not the empty value, to tell a null value
    		                    // from an empty string.
    		                    if (values[x].getValue() == null)
    		                    {
                              compAttrNode.setAttribute("isnull", "true");
                              compAttrNode.setAttribute("value", "");
                            }
                            else
                            {
                              compAttrNode.setAttribute("isnull", "false");
                              compAttrNode.setAttribute("value", values[x].getValue());
                            }

                            compAttrsNode.addChild(compAttrNode);
                            compAttrsNode.removeChild(compAttrNode);
		                    }
		                }
                    }
              sourceNode.removeChild(compAttrsNode);
          }
          //Write out the application level attributes
          if (appAttributes != null)
          {
              XMLBranch appAttrsNode = XMLBranch.getInstance("AppAttrs", _writer);
              XMLBranch appNode = XMLBranch.getInstance("App", _writer);
              appNode.setAttribute("name", sAppName);
              sourceNode.addChild(appAttrsNode);
              appAttrsNode.addChild(appNode);
              Vector appAttrs = appAttributes.get();
	            for (int y=0; y<appAttrs.size(); y++)
	            {
		            ApplicationAttribute appAttr = (ApplicationAttribute)appAttrs.elementAt(y);
		            if (appAttr != null)
		            {
		                AttributeValue[] values = appAttr.getValues();
                    if (values == null) // no values: write a single null entry
                    {
                      //Application Attribute <Attr> information
                      XMLBranch appAttrNode = XMLBranch.getInstance("Attr", _writer);
                      appAttrNode.setAttribute("type", Integer.toString(9));
                      appAttrNode.setAttribute("name", appAttr.getID());
                      appAttrNode.setAttribute("isnull", "true");
                      appAttrNode.setAttribute("value", "");
                      appNode.addChild(appAttrNode);
                      appNode.removeChild(appAttrNode);
                    }
		                for (int x=0; values != null && x<values.length; x++)
		                {
  		                //Application Attribute <Attr> information
                    XMLBranch appAttrNode = XMLBranch.getInstance("Attr", _writer);
                    appAttrNode.setAttribute("type", Integer.toString(values[x].getType()));
                    appAttrNode.setAttribute("name", appAttr.getID());
                    if (values[x].getValue() == null)
                    {
                      appAttrNode.setAttribute("isnull", "true");
                      appAttrNode.setAttribute("value", "");
                    }
                    else
                    {
                      appAttrNode.setAttribute("isnull", "false");
                      appAttrNode.setAttribute("value", values[x].getValue());
                    }

                    appNode.addChild(appAttrNode);
                    appNode.removeChild(appAttrNode);
		                }
		            }
              }
            // The App node is detached after its attributes, leaving appAttrsNode with no
            // children.
            appAttrsNode.removeChild(appNode);
          }
          else if (appAttributesAll != null)
          {
            XMLBranch appAttrsNode = XMLBranch.getInstance("AppAttrs", _writer);
            sourceNode.addChild(appAttrsNode);
            Object[] appnames = appAttributesAll.keySet().toArray();
            XMLBranch appNode;
            for (int j=0; j<appnames.length; j++)
            {
              appNode = XMLBranch.getInstance("App", _writer);
              appNode.setAttribute("name", (String) appnames[j]);
              appAttrsNode.addChild(appNode);
              // Each map value must be an ApplicationAttributes, and its key becomes the App name.
              appAttributes = (ApplicationAttributes) appAttributesAll.get(appnames[j]);
              Vector appAttrs = appAttributes.get();
              for (int y=0; y<appAttrs.size(); y++)
              {
                ApplicationAttribute appAttr = (ApplicationAttribute)appAttrs.elementAt(y);

                AttributeValue[] values = appAttr.getValues();
                if (values == null) // no values: write a single null entry
                {
                  //Application Attribute <Attr> information
                  XMLBranch appAttrNode = XMLBranch.getInstance("Attr", _writer);
                  appAttrNode.setAttribute("type", Integer.toString(9));
                  appAttrNode.setAttribute("name", appAttr.getID());
                  appAttrNode.setAttribute("isnull", "true");
                  appAttrNode.setAttribute("value", "");
                  appNode.addChild(appAttrNode);
                  appNode.removeChild(appAttrNode);
                }
                for (int x=0; values != null && x<values.length; x++)
                {
                  //Application Attribute <Attr> information
                  XMLBranch appAttrNode = XMLBranch.getInstance("Attr", _writer);
                  appAttrNode.setAttribute("type", Integer.toString(values[x].getType()));
                  appAttrNode.setAttribute("name", appAttr.getID());
                  if (values[x].getValue() == null)
                  {
                    appAttrNode.setAttribute("isnull", "true");
                    appAttrNode.setAttribute("value", "");
                  }
                  else
                  {
                    appAttrNode.setAttribute("isnull", "false");
                    appAttrNode.setAttribute("value", values[x].getValue());
                  }

                  appNode.addChild(appAttrNode);
                  appNode.removeChild(appAttrNode);
                }
              }
              appAttrsNode.removeChild(appNode);
            }
          }
    }
	
	// Print out header to the current StreamWriter so that when we import XML tree
	// back, information is valid XML.
  // export out encoding value, currently hard coded.
  //
  public static void printXMLHeader(Writer _writer)
  {
    try
    {
      // The header declares UTF-8, so the Writer must encode as UTF-8 for the file to parse back
      // correctly.
      _writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			_writer.write(AdminConstants.NL);
    }
    catch(  IOException e  ) {}
  }

  // One Object per Export.  This ensures the id's are unique across elements being exported.
  // This entire Object can be passed back in, so we can keep the IDs going strong between exports.
  class idHolder
  {
      /**
       * The counter strictly increases on every call. While the clock does not go back, ids from
       * one holder therefore strictly increase. Example: time 1000 with counter 3 gives "ID1003".
       */
      int _counter;
      long id;

      public String incrementId()
      {
          long currentTime = System.currentTimeMillis();
          _counter++;

          Long l = new Long(currentTime);
          id = l.longValue() + _counter;

          return new String("ID"+id);
      }
      /**
       * Returns the last id issued without issuing a new one; before any increment this is "ID0".
       */
      public String getId()
      {
          return new String("ID"+id);
      }
  }

}
