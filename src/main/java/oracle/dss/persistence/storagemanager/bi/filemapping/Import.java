/*
 * Rebuilds StateAgent trees from XML. The Import overloads run a SAX parse with this object as the
 * document handler, and the XMLBranchHandler superclass builds the branch tree from the parse
 * events. importStateAgent() then walks that tree from getRoot(). For each node it makes a
 * StateAgentImpl holding the node's typed attributes, its text as the XML stream, its extensible
 * application and component attributes, and its child aggregates. A Hashtable shared across the
 * recursion maps id strings to agents, so idref nodes can resolve to agents built earlier. An
 * Import call must come first, because it sets m_sm, which namedref lookups use.
 */
package oracle.dss.persistence.storagemanager.bi.filemapping;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.administration.XMLBranch;
import oracle.dss.persistence.administration.XMLBranchHandler;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.state.StateAggregateImpl;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.util.persistence.AttributeValue;
import oracle.dss.util.persistence.ComponentAttribute;
import oracle.dss.util.persistence.ComponentAttributes;
import oracle.xml.parser.v2.SAXParser;

import org.xml.sax.AttributeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

final class Import extends XMLBranchHandler
{
  static Hashtable _exportStringToPrivilege = new Hashtable();

StorageManager m_sm;

Import(){}

/**
 * Sets m_sm and wraps the reader; the InputSource overload sets m_sm again, so the result is the
 * same.
 */
public boolean Import(StorageManager sm, Reader reader) throws SAXException, IOException
{
   m_sm = sm;
	 return Import(m_sm, new InputSource(reader));
}
public boolean Import(StorageManager sm, InputStream is) throws SAXException, IOException
{
   m_sm = sm;
	 return Import(m_sm, new InputSource(is));	
}

// Parses the XML source, building the XMLBranch tree through this handler.
public boolean Import(StorageManager sm, InputSource reader) throws SAXException, IOException
{
   m_sm = sm;
   Parser parser = new SAXParser();
   ((SAXParser)parser).setPreserveWhitespace(false);
   // Every external entity resolves to empty input, so a DOCTYPE or external reference loads no
   // outside content.
   parser.setEntityResolver(new EntityResolver()
   {
     public InputSource resolveEntity(String publicId, String systemId)
     {
       return new InputSource(new StringReader(""));
     }
   });
   // Parse events go to this handler; startElement and endElement pass them to the superclass,
   // which keeps the branch hierarchy.
   parser.setDocumentHandler(this);
  	parser.parse(reader);

	// Returns true whenever parse returns; parse failures reach the caller as SAXException or
	// IOException.
	return true;				
}
      
StorageManager m_root;

public void startDocument() throws SAXException
{
   super.startDocument();
		 
   // m_root is reset to the current storage manager at the start of every parsed document.
   m_root = m_sm;
}

public void startElement(String name, AttributeList attrs) throws SAXException
{
   super.startElement(name, attrs);
}
      
public void endElement(String name) throws SAXException
{
   // No need to do anything special here. XmlBranchHandler will maintain
   // the XMLBranch hierachy fine.
   super.endElement(name);
}

public void endDocument() throws SAXException
{
}

Hashtable m_parentStorageManager = new Hashtable();
Hashtable m_loadedNamedStateAgents = new Hashtable();
Hashtable m_renamedInTempDir = new Hashtable();
StorageManager m_tempDir;
String m_tempDirName;
Name m_currentFolderName = newCompoundName("");
/**
 * Builds a JNDI compound name read left to right with "/" as separator, so "a/b" has the two
 * components "a" and "b". An InvalidNameException is swallowed and null is returned.
 */
private static Name newCompoundName(String name)
{
	Properties props = new Properties();
	props.put("jndi.syntax.direction", "left_to_right");
	props.put("jndi.syntax.separator", "/");

	CompoundName cmpdName = null;
	try
	{
		cmpdName = new CompoundName(name, props);
	}
	catch(  InvalidNameException e  ) {}
  
	return cmpdName;
}

public StateAgent importStateAgent()
{
	return importStateAgent(getRoot(), new Hashtable(10, 10), true);
}

public StateAgent importStateAgent(XMLBranch TheNode, Hashtable refTable, boolean AddToContainer)
{
  // An idref returns the agent already registered under that id. If the id is not yet in refTable,
  // execution falls through and a new agent is built from this node's own contents.
  String idrefid = (String) TheNode.getAttributes().get("idref");
  if (idrefid != null && refTable.get(idrefid) != null)
    return (StateAgent)refTable.get(idrefid);

  StateAgent result = null;
  String namedref = (String) TheNode.getAttributes().get("namedref");
  
  // A namedref is resolved by name through m_sm. Any exception, or an object that is not a
  // StateAgent, yields null, and the caller then skips that aggregate.
  if (namedref != null)
  {
     try
     {
       Object o = m_sm.getObject(namedref);
       if (o instanceof StateAgent)
         result = (StateAgent)o;
     }
     catch (Exception e)
     {
     }
     if (result == null)
       return null;

          return result;
  }

  StateAgentImpl SA = new StateAgentImpl();
  String xmlStream = TheNode.getData();

  SA.setAttributes(getBranchAttributes(TheNode));
  SA.setXMLStream(xmlStream);
  SA.setAllExtensibleApplicationAttributes(getAllExtensibleApplicationAttributes(TheNode));
  SA.getPersistableAttributes().setExtensibleComponentAttributes(getExtensibleComponentAttributes(TheNode));

  // Each Aggregate branch wraps one StateAgent branch, and only the first one is imported. An
  // Aggregate with no StateAgent child makes nextElement throw. A missing or non-numeric "info"
  // attribute makes the integer parse throw.
  Enumeration Aggregates = TheNode.elements("Aggregate");
  while (Aggregates.hasMoreElements())
  {
    XMLBranch aggregateNode = (XMLBranch)Aggregates.nextElement();
    StateAgent Child = importStateAgent((XMLBranch)aggregateNode.elements("StateAgent").nextElement(), refTable, false);
    if (Child == null)
      continue;

    StateAggregate childAgg = new StateAggregateImpl();
    childAgg.setParent(SA);
    childAgg.setChild(Child);
    childAgg.setAggregateInfo((Integer.valueOf((String)aggregateNode.getAttributes().get("info"))).intValue());
    SA.addAggregate(childAgg);
  }

  String id;
  // An agent is registered only after its children are imported, so an idref inside its own
  // subtree cannot resolve to it. It is registered only when it has an id and user_visible is not
  // "true". A missing user_visible reads as false, so id "ID5" with no user_visible is registered.
  if (!((id = (String) TheNode.getAttributes().get("id")) == null))
  {
    if (!new Boolean((String)TheNode.getAttributes().get("user_visible")).booleanValue())
      refTable.put(id, SA);
  }

  return SA;
}

// Extract all Attributes into a Java Attributes object, also does some type casting as needed.
Attributes getBranchAttributes(XMLBranch Prop)
{
	Attributes Attrs = null;
	Hashtable properties = Prop.getAttributes();
	Object typedValue = null;
	// Dates are parsed with the "z yyyy-MM-dd HH:mm:ss" pattern, the same one the date-writing
	// code uses.
	SimpleDateFormat formatter = new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss");
	if (properties != null)
	{
		// When the branch has no attribute table, this method returns null instead of an empty
		// set.
		Attrs = new BasicAttributes();

		for (Enumeration e = properties.keys(); e.hasMoreElements() ;)
		{
			String field = (String) e.nextElement();
			String value = (String) properties.get(field);
			// Only ParseException is caught, so a badly formatted date drops just that attribute.
			// A non-numeric version raises NumberFormatException out of the method.
			try
			{
				if (field.equals("time_date_created"))
					typedValue = formatter.parse(value);
				else if (field.equals("time_date_modified"))
					typedValue = formatter.parse(value);
				else if (field.equals("user_visible"))
					typedValue = new Boolean(value);
				else if (field.equals("version"))
					typedValue = new Integer(value);
				else if (field.equals("time_date_last_accessed"))
					typedValue = formatter.parse(value);
				else
					typedValue = value;

				Attrs.put(field, typedValue);
			}
		  catch(  ParseException e1  ) {}

		}
	}

	return Attrs;
}

/**
 * Returns null when no Attr entry exists anywhere, so an App element with no Attr children adds
 * nothing. If two App elements share a name, the later one replaces the earlier one.
 */
private Map getAllExtensibleApplicationAttributes(XMLBranch registryNode)
{
  Map allAttrs = null;
  ApplicationAttributes appAttributes = null;

   Enumeration BIExtAttrs = registryNode.elements("BIExtAttrs");
   while(BIExtAttrs.hasMoreElements())
   {
     Enumeration AppAttrs = ((XMLBranch)BIExtAttrs.nextElement()).elements("AppAttrs");
     while (AppAttrs.hasMoreElements())
     {
       Enumeration App = ((XMLBranch)AppAttrs.nextElement()).elements("App");

       while(App.hasMoreElements())
       {
         XMLBranch AppNodes = (XMLBranch)App.nextElement();
         // A fresh name map per App keeps same-named attributes of different applications
         // separate.
         Map appMap = new HashMap(50);
         appAttributes = new ApplicationAttributes();

         Enumeration Attr = AppNodes.elements("Attr");
         while(Attr.hasMoreElements())
         {
           XMLBranch AttrNodes = (XMLBranch)Attr.nextElement();

           Hashtable attributes = AttrNodes.getAttributes();
           String name = (String) attributes.get("name");
           String value = (String)attributes.get("value");
           String type = (String)attributes.get("type");
           String isnull = (String)attributes.get("isnull");

           // The value is created from the type and value text first, then replaced by null when
           // isnull is missing or "true".
           AttributeValue aValue = PSRUtilities.createAttributeValue(type, value);

           if (isnull == null || isnull.equals("true"))
             aValue = null;

           // Repeated Attr entries with the same name add their values to one
           // ApplicationAttribute, in document order.
           if (appMap.get(name)!=null)
           {
             ((ApplicationAttribute)appMap.get(name)).add(aValue);
           }
           else
           {
             ApplicationAttribute appAttr = new ApplicationAttribute(name);
             appAttr.add(aValue);
             appMap.put(name, appAttr);
             appAttributes.put(appAttr);
           }

           if (allAttrs == null)
             allAttrs = new HashMap(50);
             // This runs once for each Attr but always stores the same ApplicationAttributes
             // object under the App's name, so repeated puts change nothing.
             allAttrs.put(AppNodes.getAttributes().get("name"), appAttributes);
         }
       }
     }
   }
   return allAttrs;
}

private ComponentAttributes getExtensibleComponentAttributes(XMLBranch registryNode)
{
  // Never returns null; with no CompAttrs element the result is empty. Each CompAttrs element has
  // its own name map, so a name repeated across two such elements gives two separate attributes.
  ComponentAttributes compAttrs = new ComponentAttributes();
  Enumeration BIExtAttrs = registryNode.elements("BIExtAttrs");
  while(BIExtAttrs.hasMoreElements())
  {
    Enumeration CompAttrs = ((XMLBranch)BIExtAttrs.nextElement()).elements("CompAttrs");
    while(CompAttrs.hasMoreElements())
    {
      XMLBranch CompAttrsNodes = (XMLBranch)CompAttrs.nextElement();
      Map compMap = new HashMap(50);
      Enumeration Attr = CompAttrsNodes.elements("Attr");
      while(Attr.hasMoreElements())
      {
        XMLBranch AttrNodes = (XMLBranch)Attr.nextElement();

        Hashtable attributes = AttrNodes.getAttributes();
        String name = (String) attributes.get("name");
        String value = (String)attributes.get("value");
        String type = (String)attributes.get("type");
        String isnull = (String)attributes.get("isnull");

        AttributeValue aValue = PSRUtilities.createAttributeValue(type, value);

        if (isnull == null || isnull.equals("true"))
           aValue = null;

        ComponentAttribute compAttr = null;

        if ((compAttr = (ComponentAttribute)compMap.get(name)) != null)
        {
          compAttr.add(aValue);
        }
        else
        {
          compAttr = new ComponentAttribute(name);
          compAttr.add(aValue);
          compMap.put(name, compAttr);
          compAttrs.put(compAttr);
        }
      }
    }
  }
return compAttrs;
}

/**
 * Uses the same name syntax as newCompoundName but passes an InvalidNameException on to the
 * caller.
 */
private Name makeName(String name) throws NamingException
{
  Properties props = new Properties();
  props.put("jndi.syntax.direction", "left_to_right");
  props.put("jndi.syntax.separator", "/");
  CompoundName cmpdName = new CompoundName(name, props);
  return (Name)cmpdName;
}

/**
 * Searches the whole subtree under the empty name for an object whose object_id equals id,
 * stopping after one hit. No match, or any exception, returns null.
 */
public SearchResult findObjectById(StorageManager sm, String id)
{
  BasicAttributes attrs = new BasicAttributes("object_id", id);
  try
  {
    BISearchControls controls = new BISearchControls();
    controls.setSearchScope(BISearchControls.SUBTREE_SCOPE);
    controls.setCountLimit(1);
    Vector result = sm.search(makeName(""), attrs, controls);
    if (result.size() > 0)
      return (SearchResult)result.firstElement();
  }
  catch (Exception e){}
  return null;
}

}
