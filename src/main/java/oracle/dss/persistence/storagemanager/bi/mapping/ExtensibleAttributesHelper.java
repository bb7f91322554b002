package oracle.dss.persistence.storagemanager.bi.mapping;

import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.persistence.SearchableAttribute;
import oracle.dss.util.persistence.AttributeValue;
import oracle.dss.util.persistence.ComponentAttribute;
import oracle.dss.util.persistence.ComponentAttributes;
import oracle.dss.util.xml.BaseNode;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This class will help convert to and from the xml that will be inserted and
 * retrieved from the extensible attributes column in the tables.  It can also
 * be used to retrieve the column to retrieve the extensible attributes when constructing
 * the sql for the strategy, and to build the search predicates on extensible attributes.
 */
public class ExtensibleAttributesHelper
{
  /**
   * Both strings wrap the extract expression only when mode is not 3. They are empty by default,
   * so the plain expression is used unless a subclass sets them.
   */
  protected String m_processExtAttrPrefix = ""; //this will be used if the extensible attribute query does something before the actual value is extracted
  protected String m_processExtAttrSuffix = "";  //this will be used if the extensible attribute query does something after the actual value is extracted
 
  /**
   * This class will be used to parse the XML data coming from the database
   */
  private DOMParser parser;
  
  /**
   * The name of the current application that we will use to set the application
   * attributes.  If the application name is null then the name "null" is used.
   */
  private String m_appName;
  
  /**
   * This date format will be used to convert strings to dates
   * @see oracle.dss.persistence.storagemanager.bi.mapping.ExtensibleAttributesHelper#getObject(int, String)
   * @see oracle.dss.persistence.storagemanager.bi.mapping.ExtensibleAttributesHelper#retrieveExtensibleAttributes(String)
   */
  private DateFormat m_dateFormat;
  
  /**
   * A sequence that will be used to generate the column and scope aliases
   */
  private int m_nextSeq = 1;
  
  /**
   * The constructor.  It will be used when we are constructing a helper to 
   * help with the creation of sql and when the helper is constructed for saving
   * data.
   */
  public ExtensibleAttributesHelper(String appName)
  {
    m_appName = appName;
    //In the case of trying to retrieve values this object will be used to parse
    //returned values and so the parser must be created in advance.
    parser = new DOMParser();
    // Whitespace is kept so Value text comes back with its leading and trailing blanks. As a
    // result, element children also include whitespace text nodes, which is why every loop below
    // checks the node type.
    parser.setPreserveWhitespace(true);
    // The pattern puts a time zone name first, then the date and 24-hour time, separated by
    // spaces. Type 10 values are parsed with it in getObject, so stored dates must use this exact
    // layout.
    m_dateFormat = new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss");
    m_dateFormat.setTimeZone(TimeZone.getDefault());
  }
  
  /**
   * Returns the application name associated with this Application Attribute helper.  It will 
   * be used to find the Application Attribute node to which the individual attributes should
   * be persisted.
   * @return
   */
  String getAppName()
  {
    return m_appName;
  }
  
  /**
   * Sets the type of attribute and the column to use to get the attribute values.  It will also set
   * the correct type handler for use to get or set values with the internal data base types.
   * @param column - the column information object to set the column name and column type.
   * @param extAttrName - the name of the attribute used to determine the type value and column
   * @param typeHandlerMgr - The type handler manager used to get the handler that 
   *                         will be used to save and retrieve the column value
   * @param mode - the mode the system is running in (3 is search).
   */
  void setExtensibleAttributeType(Column column, String extAttrName,TypeHandlerManager typeHandlerMgr, int mode)
  {
    // In mode 3 (search) only the bare expression is set, with no prefix, suffix or AS alias. In
    // other modes the wrapped expression is aliased so the select list can be read back by that
    // alias. Type codes used here: 1 all applications, 2 this application, 3 component, 4 whole
    // column, 5 registered attribute; 0 means none was set.
    if ( extAttrName.equals("extensible_this_application_attributes") )
    {
      column.setExtensibleAttributeType(2);
      // A null application name is looked up as the literal App name "null", which is the name
      // createXMLFromExAtrs writes when it is given a null application name.
      if (m_appName != null)
      {
        if (mode == 3)
        {
          // The application name is only quote-doubled, because the XPath sits inside a
          // single-quoted SQL literal.
          column.setColumnName("extract(t.EXTENSIBLE_ATTRIBUTES"+
              ",'/BiExtAttrs"+
              "/AppAttrs/App[@name=\""+escapeQuotes(m_appName)+"\"]') ");
        }
        else
        { 
          column.setColumnName(m_processExtAttrPrefix + 
            "extract(t.EXTENSIBLE_ATTRIBUTES"+
            ",'/BiExtAttrs"+
            "/AppAttrs/App[@name=\""+escapeQuotes(m_appName)+"\"]')" + m_processExtAttrSuffix + 
          " AS curr_app ");
        }
      }
      else
      {
        if (mode == 3)
        {
          column.setColumnName("extract(t.EXTENSIBLE_ATTRIBUTES"+
          ",'/BiExtAttrs"+
          "/AppAttrs/App[@name=\"null\"]') ");
        }
        else
        {
          column.setColumnName(m_processExtAttrPrefix + 
            "extract(t.EXTENSIBLE_ATTRIBUTES"+
            ",'/BiExtAttrs"+
          "/AppAttrs/App[@name=\"null\"]')" + m_processExtAttrSuffix + 
          " AS curr_app ");
        }
      }
      column.setColumnAlias("curr_app");
    }
    else if ( extAttrName.equals("extensible_attributes") )
    {
      column.setExtensibleAttributeType(4);
      if (mode == 3)
      {
        column.setColumnName("extensible_attributes ");
      }
      else
      {
        column.setColumnName(m_processExtAttrPrefix + 
          "extensible_attributes" + m_processExtAttrSuffix + " AS extensible_attributes ");
      }
      column.setColumnAlias("extensible_attributes");
    }
    else if (extAttrName.equals("extensible_component_attributes") )
    {
      column.setExtensibleAttributeType(3);
      if (mode == 3)
      {
        column.setColumnName("extract(t.EXTENSIBLE_ATTRIBUTES"+
          ",'/BiExtAttrs/CompAttrs') ");        
      }
      else
      {
        column.setColumnName(m_processExtAttrPrefix + 
          "extract(t.EXTENSIBLE_ATTRIBUTES"+
          ",'/BiExtAttrs/CompAttrs')" + m_processExtAttrSuffix + " AS comp_attr ");
      }
      column.setColumnAlias("comp_attr");
    }
    else if ( extAttrName.equals("extensible_all_applications_attributes") )
    {
      column.setExtensibleAttributeType(1);
      if (mode == 3)
      {
        column.setColumnName("extract(t.EXTENSIBLE_ATTRIBUTES"+
          ",'/BiExtAttrs/AppAttrs') ");
      }
      else
      {
        column.setColumnName(m_processExtAttrPrefix + 
          "extract(t.EXTENSIBLE_ATTRIBUTES"+
          ",'/BiExtAttrs"+
          "/AppAttrs')" + m_processExtAttrSuffix + " AS all_app_attr ");
      }
      column.setColumnAlias("all_app_attr");
    }
    // registered attribute
    else if (extAttrName.indexOf('/') != -1)
    {
      // A registered attribute is named "scope/attribute", for example
      // "extensible_component_attributes/attr1" or "application1/attr1". StringTokenizer skips
      // empty tokens, so "a//b" still yields two tokens. A third token clears the column name and
      // returns right away.
      StringTokenizer st = new StringTokenizer(extAttrName,"/");
      String attribName = null;
      String scopeName = null;
      int argNum = 0;
      while (st.hasMoreTokens())
      {
        argNum++;
        if (argNum == 1)
        {
          scopeName = st.nextToken().trim();
        }
        else if (argNum == 2)
        {
          attribName = st.nextToken().trim();
        }        
        else
        {
          // internal error
          column.setColumnName(null);
          return;
        }
      }
      // Both parts must be present and non-empty after trimming. Otherwise the column name is
      // cleared, and the type keeps whatever value the column already had.
      if (scopeName == null || attribName == null || argNum > 2 ||
           (scopeName.length() == 0) || (attribName.length() == 0))
      {
        column.setColumnName(null);
        return;
      }
      else
      {
        // The type is set before the scope is checked, so it stays 5 even in the all-applications
        // branch, where no column name is set.
        column.setExtensibleAttributeType(5);
        String sqlEscapedAttribName = BaseNode.createEscapes(attribName);
        if (scopeName != null && scopeName.equals("extensible_component_attributes"))
        {
          // Each registered attribute gets its own alias attr_N from the sequence, so several such
          // attributes in one query get distinct aliases within this helper.
          int idNum = getNextSeq();
          if (mode == 3)
          {
            column.setColumnName("extract(t.EXTENSIBLE_ATTRIBUTES"+
              ",'/BiExtAttrs/CompAttrs"+
              "/Attr[Name=\""+sqlEscapedAttribName+"\"]') ");
          }
          else
          {
            column.setColumnName(m_processExtAttrPrefix + 
              "extract(t.EXTENSIBLE_ATTRIBUTES"+
              ",'/BiExtAttrs/CompAttrs"+
              "/Attr[Name=\""+sqlEscapedAttribName+"\"]')" + m_processExtAttrSuffix + " AS attr_"+idNum+" ");            
          }
          column.setColumnAlias("attr_"+idNum);
        }
        else if (scopeName != null && scopeName.equals("extensible_this_application_attributes"))
        { 
          int idNum = getNextSeq();
          if (m_appName != null)
          {
            if (mode == 3)
            {
              column.setColumnName("extract(t.EXTENSIBLE_ATTRIBUTES"+
                ",'/BiExtAttrs/AppAttrs"+
                "/App[@name=\""+escapeQuotes(m_appName)+"\"]/Attr[Name=\""+sqlEscapedAttribName+"\"]') ");
            }
            else
            {
              column.setColumnName(m_processExtAttrPrefix + 
                "extract(t.EXTENSIBLE_ATTRIBUTES"+
                ",'/BiExtAttrs/AppAttrs"+
                "/App[@name=\""+escapeQuotes(m_appName)+"\"]/Attr[Name=\""+sqlEscapedAttribName+"\"]')" + m_processExtAttrSuffix + " AS attr_"+idNum+" ");
            }
          }
          else
          {
            if (mode == 3)
            {
              column.setColumnName("extract(t.EXTENSIBLE_ATTRIBUTES"+
                ",'/BiExtAttrs/AppAttrs"+
                "/App[@name=\"null\"]/Attr[Name=\""+sqlEscapedAttribName+"\"]') ");
            }
            else
            {
              column.setColumnName(m_processExtAttrPrefix + 
                "extract(t.EXTENSIBLE_ATTRIBUTES"+
                ",'/BiExtAttrs/AppAttrs"+
                "/App[@name=\"null\"]/Attr[Name=\""+sqlEscapedAttribName+"\"]')" + m_processExtAttrSuffix + " AS attr_"+idNum+" ");
            }
          }
          column.setColumnAlias("attr_"+idNum);
        }
        else if (scopeName != null && scopeName.equals("extensible_all_applications_attributes"))
        {
          // you can't get registered attributes from all applications
        }
        else if (scopeName != null)
        {
          // Any other scope is treated as an application name and matched against the App name
          // attribute.
          int idNum = getNextSeq(); 
          String sqlEscapedAppName = BaseNode.createEscapes(scopeName);
          if (mode == 3)
          {
            column.setColumnName("extract(t.EXTENSIBLE_ATTRIBUTES"+
            ",'/BiExtAttrs/AppAttrs"+
                "/App[@name=\""+sqlEscapedAppName+"\"]/Attr[Name=\""+sqlEscapedAttribName+"\"]') ");
          }
          else
          {
            column.setColumnName(m_processExtAttrPrefix + 
              "extract(t.EXTENSIBLE_ATTRIBUTES"+
              ",'/BiExtAttrs/AppAttrs"+
              "/App[@name=\""+sqlEscapedAppName+"\"]/Attr[Name=\""+sqlEscapedAttribName+"\"]')" + m_processExtAttrSuffix + " AS attr_"+idNum+" ");
          }
          column.setColumnAlias("attr_"+idNum);
        }
        else // null scope name
        {
          column.setColumnName(null);
        }
      }
    }
    else
    {
      column.setColumnName(null);
    }
    
    // Only columns that were given an extensible type get column id 21 and the CLOB type handler,
    // so their value is read as XML text.
    if (column.getExtensibleAttributeType() != 0)
    {
      column.setColId(21);
      column.setTypeHandler(typeHandlerMgr.getClobTypeHandler());
    }
  }
  
  /**
   * This method will return the name that represents the root element name typically
   * found in extensible attribute column data.
   * @return String - the root element name typically found in extensible attribute 
   *                  column data 
   */
  protected String getRootElementName()
  {
    // Subclasses override this when the column data is wrapped in a different root element.
    return "ROWSET";
  }
  
  /**
   * This method will return the String reader.  Subclasses may override it.
   * @param str - the string containing the xml to convert to a stream.
   * @return StringReader - the reader object used to feed the xml string to
   *                        the parser.
   */
  protected StringReader getStringReader(String str)
  {
    // A null column value gives a null reader. Any parse failure ends retrieveExtensibleAttributes
    // with a null result.
    return (str != null) ? new StringReader(str) : null;
  }
  
  /**
   * Will retrieve the attributes from the extensible attributes column.  The 
   * column here will be parsed for use by the parser.
   *
   * @param extensibleAttributes - the value from of the extensible attributes
   *                               column.
   * @return BasicAttribute[] = array of BasicAttribute instances which will hold all the
   *                            attribute info.
   */
  BasicAttribute[] retrieveExtensibleAttributes(String extensibleAttributes) throws SQLException
  {
    try
    {
      StringReader strReader = getStringReader(extensibleAttributes);
      // The parser is a single instance field shared by every call on this helper, so calls must
      // not overlap. After freeParser the call fails here and the catch below returns null.
      parser.parse(strReader);
      XMLDocument xmlDoc = parser.getDocument();
      BasicAttribute basicAttr = null;
      BasicAttribute[] result = null;
      String rootElemName = getRootElementName();
      XMLElement rootElem = null;
      
      if (xmlDoc != null && xmlDoc.getElementsByTagName(rootElemName) != null)
      {
        // Only the first element with the root name is used; any later ones are ignored.
        rootElem = (XMLElement) xmlDoc.getElementsByTagName(rootElemName).item(0);
      }

      if (rootElem != null)
      {
        NodeList children = rootElem != null ? rootElem.getChildNodes() : null;
        for (int i = 0; children != null && i < children.getLength(); i++)
        {      
          Node child = children.item(i);
          if (child == null || child.getNodeType() == Node.ELEMENT_NODE)
          {
            Element elem = child != null ? (Element) child : null;
            if (elem != null)
            {
              elem.normalize();
            }
            String nodeName = elem != null ? elem.getTagName() : null;
         
            // A USERXMLFRAGMENT wrapper is unwrapped to its first child. That child must be an
            // element; a text node there ends the whole call with null through the catch below.
            // Each fragment adds one entry to the result.
            if (child != null && (nodeName != null &&  nodeName.equals("USERXMLFRAGMENT")))
            {
              NodeList list = child.getChildNodes();
              if (list != null && list.getLength() != 0)
              {
                Node grandChild = list.item(0);
                if (grandChild != null)
                {
                  elem = (Element) grandChild;
                  elem.normalize();
                  nodeName = elem.getTagName();
                }
              }
              else
              {
                // An empty fragment adds nothing to the result.
                continue; // skip if no attrs specified
              }
              // The attribute from the previous element is passed in. A following Attr element
              // therefore adds its first value to that attribute instead of creating a new one.
              basicAttr = getIndividualAttr(nodeName, elem, basicAttr);
              if (result == null)
              {
                result = new BasicAttribute[1];
                result[0] = basicAttr;
              }
              else
              {
                BasicAttribute[] helpArr = new BasicAttribute[result.length+1];
                System.arraycopy(result,0,helpArr,0,result.length);
                helpArr[helpArr.length-1] = basicAttr;
                result = helpArr;
              }
            }
            else
            {
              // An element that is not a fragment replaces the result with a one-element array, so
              // only the last such element survives.
              basicAttr = getIndividualAttr(nodeName, elem, basicAttr);
              result = new BasicAttribute[1];
              result[0] = basicAttr;
            }
          }
        }
      }
      return result;
    }
    catch (IOException ioex)
    {
      // Parse errors and any other failure all return null, the same result as a missing root
      // element, so callers cannot tell these cases apart.
      ;
    }
    catch (SAXException sex)
    {
      ;
    }
    catch (Exception ex)
    {
      ;
    }
    return null;
  }

  /**
   * Dispatches on the tag name to the matching container reader. An unknown or null tag gives
   * null.
   */
  BasicAttribute getIndividualAttr(String nodeName,Element elem, BasicAttribute basicAttr)
  {
    if (nodeName != null && nodeName.equals("BiExtAttrs"))
    {
      return getAllAttributes(elem);
    }
    else if (nodeName != null && nodeName.equals("CompAttrs"))
    {
      return getComponentAttributes(elem);
    }
    else if (nodeName != null && nodeName.equals("AppAttrs"))
    {
      return getAllAppAttributes(elem);
    }
    else if (nodeName != null && nodeName.equals("App"))
    {
      return getCurrentApplicationAttribute(elem);
    }
    else if (nodeName != null && nodeName.equals("Attr"))
    {
      if (basicAttr == null)
      {
        return getAttribute(elem);
      }
      else
      {
        // Only the first value of the new Attr is added to the existing attribute. If adding
        // fails, null is returned and the existing attribute is dropped from the result.
        BasicAttribute tempAttr = getAttribute(elem);
        try
        {
          basicAttr.add(tempAttr.get());
          return basicAttr;
        }
        catch (NamingException nex)
        {
          ;
        }
        return null;
      }
    }
    else
    {
      return null;
    }
  }
  
  
  /**
   * Given a DOM Node will construct the all attributes of a single
   * row.  At this time this includes only the extract component and
   * application attributes.  We start at a node representing the
   * container of all the extensible attributes.
   * @param node - the DOM Node that represents the
   *               container of all the extensible attributes.
   * @return BasicAttribute representing the extensible attributes,
   * which can be one of the following examples:
   *  <rowset>
   *     <BiExtAttrs>
   *        <CompAttrs>..</CompAttrs>
   *        <AppAttrs>..</AppAttrs>
   *     </BiExtAttrs>
   *  </rowset>
   *  or
   *  <rowset>
   *     <BiExtAttrs>
   *        <AppAttrs>..</AppAttrs>
   *     </BiExtAttrs>
   *  </rowset>   
   * @see oracle.dss.persistence.storagemanager.bi.mapping.ExtensibleAttributesHelper#getComponentAttributes(Node)
   * @see oracle.dss.persistence.storagemanager.bi.mapping.ExtensibleAttributesHelper#getAllAppAttributes(Node)
   * @see oracle.dss.util.persistence.ComponentAttributes
   * @see oracle.dss.persistence.ApplicationAttributes
   * @see oracle.dss.persistence.ApplicationAttribute
   */
  BasicAttribute getAllAttributes(Node node)
  {
    if (node == null)
    {
      return null;
    }
    
    // The result is keyed by attribute id, so a second CompAttrs or AppAttrs element replaces the
    // first.
    BasicAttributes result = null;
    BasicAttribute attr = null;
    Node child = null;
    
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      child = children.item(i);
      if (child != null && child.getNodeType() == Node.ELEMENT_NODE)
      {
        Element elem = (Element) child;
        elem.normalize();
        String nodeName = elem != null ? elem.getTagName() : null;
        if (nodeName != null && nodeName.equals("CompAttrs"))
        {
          attr = getComponentAttributes(child);
          if (attr != null)
          {
            if (result == null)
            {
              result = new BasicAttributes();
            }
            result.put(attr);
          }
        }
        else if (nodeName != null && nodeName.equals("AppAttrs"))
        {
          attr = getAllAppAttributes(child);
          if (attr != null)
          {
            if (result == null)
            {
              result = new BasicAttributes();
            }
            result.put(attr);
          }
        }
      }
    }
    // Returns null, not an empty attribute, when neither container produced anything.
    return result != null ? new BasicAttribute("extensible_attributes",result) : null;
  }
  
  /** 
   * Retrieves the component attributes from a component attributes
   * node.  A DOM Node that represents a component attributes container.
   * 
   * @param node - the DOM Node representing the componentattrs
   *               container.  When this method is called we will
   *               assume that we are at the element without checking.
   *
   * <br>Example - the example shown below shows the structure that this 
   *               node will hold.  At the time of the call the method
   *               will start with the CompAttrs node.
   * <pre>
   * &lt;CompAttrs&gt;
   * &lt;Attr type="9">
   *    &lt;Name>attr1&lt;/Name>
   *    &lt;Value isnull="false">value1&lt;/Value>
   * &lt;/Attr>
   * &lt;Attr type="9">
   *    &lt;Name>attr1&lt;/Name>
   *    &lt;Value isnull="false">value1_grid&lt;/Value>
   * &lt;/Attr>
   * &lt;Attr type="3">
   *    &lt;Name>attr5&lt;/Name>
   *    &lt;Value isnull="false">1234&lt;/Value>
   * &lt;/Attr>
   * &lt;/CompAttrs>
   * </pre>
   *
   * @return BasicAttribute with all the component attributes set.
   * @see oracle.dss.util.persistence.ComponentAttributes
   */
  BasicAttribute getComponentAttributes(Node node)
  {
    if (node == null)
    {
      return null;
    }
    BasicAttributes result = null;
    
    NodeList children = node.getChildNodes();
    // A container with no children yields null, not an empty attribute.
    if (children == null || children.getLength() == 0)
    {
      return null;
    }
    
    for (int i = 0; i < children.getLength(); i++)
    {
      Node attr = children.item(i);
      if (attr.getNodeType() == Node.ELEMENT_NODE)
      {
        String nodeName = attr.getNodeName();
        BasicAttribute nodeAttr = null;
        if (nodeName != null && nodeName.equals("Attr"))
        {
          if ((nodeAttr = getAttribute(attr)) != null)
          {
            if (result == null)
            {
              result = new BasicAttributes();
            }
            // put replaces an earlier attribute with the same name. In the javadoc example, the
            // two attr1 entries therefore leave only value1_grid. Application attributes are
            // merged instead; see getApplicationAttribute.
            result.put(nodeAttr);
          }
        }
      }
    }
    return result != null ? new BasicAttribute("extensible_component_attributes",result) : null;
  }
  
  /**
   * Returns the application name attribute node associated with the 
   * current application.  This is a special form of applications
   * attribute where we don't interpret the name.
   * @param node - a DOM Node that represents an application container.
   * 
   * <br>Example - the example shown below shows the structure that this 
   *               node will hold.  At the time of the call the method
   *               will start with the App node.
   * <pre>
   *   &lt;App name="currentapp">
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app1value1&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app1value2&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="3">
   *           &lt;Name>attr2&lt;/Name>
   *           &lt;Value isnull="false">1234&lt;/Value>
   *       &lt;/Attr>
   *   &lt;/App>
   * </pre>
   * @return BasicAttribute that represents an application name application
   *         attribute.
   *
   * @see oracle.dss.persistence.ApplicationAttributes
   * @see oracle.dss.persistence.ApplicationAttribute
   */
  BasicAttribute getCurrentApplicationAttribute(Node node)
  {
    return (node != null) ?  getApplicationAttribute(node,"extensible_this_application_attributes") : null;
  }
  
  /**
   * Returns the application attribute for an application container,
   * named after the name attribute of the App element.
   * 
   * @param node - a DOM Node that represents an application container.
   * 
   * <br>Example - the example shown below shows the structure that this 
   *               node will hold.  At the time of the call the method
   *               will start with the App node.
   * <pre>
   *   &lt;App name="application1">
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app1value1&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app1value2&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="3">
   *           &lt;Name>attr2&lt;/Name>
   *           &lt;Value isnull="false">1234&lt;/Value>
   *       &lt;/Attr>
   *   &lt;/App>
   * </pre>
   * @return BasicAttribute that represents an application name application
   *         attribute.
   *
   * @see oracle.dss.persistence.ApplicationAttributes
   * @see oracle.dss.persistence.ApplicationAttribute
   */
  BasicAttribute getApplicationAttribute(Node node)
  {
    return (node != null) ?  getApplicationAttribute(node,null) : null;
  }
  
  /**
   * Returns the application name attribute node associated with
   * an application container.  The name parameter represents the
   * name that should be used for the attribute representing the
   * application container.  If the name is null then it we set
   * the name from the name attribute for the App element.
   * @param node - a DOM Node that represents an application container.
   * 
   * <br>Example - the example shown below shows the structure that this 
   *               node will hold.  At the time of the call the method
   *               will start with the App node.
   * <pre>
   *   &lt;App name="application1">
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app1value1&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app1value2&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="3">
   *           &lt;Name>attr2&lt;/Name>
   *           &lt;Value isnull="false">1234&lt;/Value>
   *       &lt;/Attr>
   *   &lt;/App>
   * </pre>
   * @param name - the name to use to name the application attribute holding
   *               all the attributes.  If this is null then we pick name from
   *               the name of the application element.
   * @return BasicAttribute that represents an application name application
   *         attribute.
   *
   * @see oracle.dss.persistence.ApplicationAttributes
   * @see oracle.dss.persistence.ApplicationAttribute
   */
  BasicAttribute getApplicationAttribute(Node node,String name)
  {
    if (node == null)
    {
      return null;
    }
    BasicAttributes appAttr = null;
    NodeList children = node.getChildNodes();
    // The node must be an Element. The name attribute is read only when no explicit name is given.
    String appName = name != null ? name : ((Element)node).getAttribute("name");
    
    if (children == null || children.getLength() == 0)
    {
      return null;
    }
    
    for (int i = 0; i < children.getLength(); i++)
    {
      Node attr = children.item(i);
      if (attr != null && attr.getNodeType() == Node.ELEMENT_NODE)
      {
        String nodeName = attr.getNodeName();
        BasicAttribute nodeAttr = null;
        if (nodeName != null && nodeName.equals("Attr"))
        {
          if ((nodeAttr = getAttribute(attr)) != null)
          {
            if (appAttr == null)
            {
              appAttr = new BasicAttributes();
            }
            // Same-name Attr elements are merged: in the javadoc example, attr1 ends with the two
            // values app1value1 and app1value2. Only the first value of each later Attr is added,
            // and a failed add silently drops it.
            BasicAttribute oldAttr = (BasicAttribute) appAttr.get(nodeAttr.getID());
            if (oldAttr == null)
            {
              appAttr.put(nodeAttr);
            }
            else
            {
              try
              {
                appAttr.get(nodeAttr.getID()).add(nodeAttr.get());
              }
              catch (Exception ex)
              {
                ;
              }
            }
          }
        }
      }
    }
    return appAttr != null ? new BasicAttribute(appName,appAttr) : null;
  }
  
  
  /** 
   * Retrieves the application attributes from an application attributes
   * node.
   * 
   * @param node - the DOM Node representing the application attributes 
   *               container.  When this method is called we will assume
   *               that we are at the element without checking.
   *
   * <br>Example - the example shown below shows the structure that this 
   *               node will hold.  At the time of the call the method
   *               will start with the AppAttrs node.
   * <pre>
   *   &lt;AppAttrs>
   *    &lt;App name="application1">
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app1value1&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app1value2&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="3">
   *           &lt;Name>attr2&lt;/Name>
   *           &lt;Value isnull="false">1234&lt;/Value>
   *       &lt;/Attr>
   *    &lt;/App>
   *    &lt;App name="application2">
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app2value1&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="9">
   *           &lt;Name>attr1&lt;/Name>
   *           &lt;Value isnull="false">app2value2&lt;/Value>
   *       &lt;/Attr>
   *       &lt;Attr type="3">
   *           &lt;Name>attr2&lt;/Name>
   *           &lt;Value isnull="false">5678&lt;/Value>
   *       &lt;/Attr>
   *    &lt;/App>
   *  &lt;/AppAttrs>
   * </pre>
   *
   * @return BasicAttribute with all the application attributes set.
   * @see oracle.dss.persistence.ApplicationAttributes
   * @see oracle.dss.persistence.ApplicationAttribute
   */
  BasicAttribute getAllAppAttributes(Node node)
  {
    if (node == null)
    {
      return null;
    }
    BasicAttributes currentAppAttrs = null;
    NodeList children = node.getChildNodes();
    if (children == null || children.getLength() == 0)
    {
      return null;
    }
    
    for (int i = 0; i < children.getLength(); i++)
    {
      Node attr = children.item(i);
      if (attr.getNodeType() == Node.ELEMENT_NODE)
      {
        String nodeName = attr.getNodeName();
        BasicAttribute nodeAttr = null;
        if (nodeName != null && nodeName.equals("App"))
        {
          // App elements are keyed by their name, so a repeated App name replaces the earlier one.
          if ((nodeAttr = getApplicationAttribute(attr)) != null)
          {
            if (currentAppAttrs == null)
            {
              currentAppAttrs = new BasicAttributes();
              currentAppAttrs.put(nodeAttr);
            }
            else
            {
              currentAppAttrs.put(nodeAttr);
            }
          }
        }
      }
    }
    return currentAppAttrs != null ? new BasicAttribute("extensible_all_applications_attributes",currentAppAttrs) : null;
  }
  
  
  /**
   * Given the Node that represent the Attr node will extract the name
   * and one or more values for the attribute.  Each value found is added
   * to the returned attribute, converted according to the type of the Attr.
   * 
   * @param node - the DOM Node for the Attr element.
   *
   * <br>Example - the example shown below shows the structure that this 
   *               node will hold.  At the time of the call the method
   *               will start with the Attr node.
   * <pre>
   *  &lt;Attr type="9">
   *      &lt;Name>attr1&lt;/Name>
   *      &lt;Value isnull="false">value1&lt;/Value>
   *  &lt;/Attr>
   * </pre>
   * @return A BasicAttribute object that holds the attribute values.
   */
  BasicAttribute getAttribute(Node node)
  {
    if (node == null)
    {
      return null;
    }
    String strType = ((Element)node).getAttribute("type");
    // A missing type gives -1, which getObject turns into a null value. A non-numeric type throws
    // NumberFormatException to the caller.
    int type = (strType != null && strType.length() > 0) ? Integer.parseInt(strType) : -1;
    NodeList children = node.getChildNodes();
    
    if (children == null || children.getLength() == 0)
    {
      return null;
    }

    BasicAttribute attrInst = null;
    Object value = null;
    String attrNameStr = null;
    for (int i = 0; i < children.getLength(); i++)
    {
      Node attr = children.item(i);
      if (attr != null && attr.getNodeType() == Node.ELEMENT_NODE)
      {
        Element elem = (Element) attr;
        String nodeName = elem != null ? elem.getTagName() : null;
        // Name and Value may come in either order. A Value seen before Name is held and added when
        // Name arrives, but only the last such held value survives.
        if (nodeName != null && nodeName.equals("Name"))
        {
          attrNameStr = getNodeValue(attr);
          attrInst = new BasicAttribute(attrNameStr);
          if (value != null)
          {
            attrInst.add(value);
          }
        }
        else if (nodeName != null && nodeName.equals("Value"))
        {
          // A Value with no text gives null here. With isnull="false" it becomes "" without type
          // conversion. Otherwise, for example with isnull="true" or no isnull attribute, a null
          // value is added.
          value = getNodeValue(attr);
          if (value != null)
          {
            // Conversion errors from malformed numbers propagate out of this method.
            value = getObject(type,(String)value);
          }
          else 
          {
            if (elem.getAttribute("isnull").equals("false"))
            {
              value = "";
            }
          }
          if (attrInst != null)
          {
            attrInst.add(value);
            // Cleared so that a following Name does not add the same value again.
            value = null;
          }
        }
      }
    }
    return attrInst;
  }
  
  /**
   * This code will return the value for a text node.
   * @param node - The Node that we are trying to read from.
   * @return the String value associated with the Node or null of if there is no text 
   *         associated with the node.
   */
  String getNodeValue(Node node)
  {
    String result = null;
    if (node == null)
    {
      return null;
    }
    NodeList children = node.getChildNodes();
    // Returns the first text child only. CDATA sections have their own node type and are not read.
    for (int i = 0; children != null && i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if (child != null && child.getNodeType() == Node.TEXT_NODE)
      {
        Text text = (Text) child;
        if (text != null && text.getData() != null && text.getData() != " ")
        {
          result = text.getData();
          break;
        }
      }
    }  
    return result;
  }
  
  /**
   * This method will return an object constructed from the string passed in.  An
   * Object type of the one requested will be constructed using the string value.
   * @param objectType - an tag that will represent the Java Object related to the
   *                     string we are trying to create from.
   * @param objectValue - the string that holds the value of the object we are trying
   *                      to convert.  This value must not be null.
   * @return Object - the Object constructed from the specified type and string value.
   */
  Object getObject(int objectType, String objectValue)
  {
    // The codes mirror getValueType: 1 byte, 2 char, 3 double, 4 float, 5 int, 6 long, 7 short, 8
    // boolean, 9 string, 10 date. Any other code gives null.
    switch (objectType)
    {
    case 1: return new Byte(objectValue);
    // Only the first character is kept, so "abc" becomes 'a'.
    case 2: return new Character(objectValue.charAt(0));
    case 3: return new Double(objectValue);
    case 4: return new Float(objectValue);
    case 5: return new Integer(objectValue);
    case 6: return new Long(objectValue);
    case 7: return new Short(objectValue);
    // Only "Y", in either case, is true; "true" or "1" become false.
    case 8: return new Boolean(objectValue.equalsIgnoreCase("Y"));
    case 9: return objectValue;
    case 10:
               try
               {
                 // An unparseable date becomes null instead of failing the whole attribute.
                 return m_dateFormat.parse(objectValue);
               }
               catch (ParseException pex)
               {
                 return null;
               }
    default: return null;        
    }
  }
  
  
  
  /**
   * Prints the tag names, text and comments below the node to standard output.
   * @param node
   */
  public void traverse(Node node)
  {
    if (node == null)
    {
      return;
    }

    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if (child != null && child.getNodeType() == Node.ELEMENT_NODE)
      {
        Element elem = (Element) child;
        if (elem != null)
        {
          elem.normalize();
        }
        if (elem != null && elem.getTagName() != null)
        {
          System.out.print(elem.getTagName()+": ");
        }
        NamedNodeMap attributes = child.getAttributes();
        for (int j = 0; attributes != null && j < attributes.getLength(); j++)
        {
          Attr attr = (Attr) attributes.item(j);
        }
        traverse(child);
      }
      if (child != null && child.getNodeType() == Node.TEXT_NODE)
      {
        Text text = (Text) child;
        if (text != null && text.getData() != null)
        {
          if (text.getData() != " ")
          {  
            System.out.print(text.getData());
          }
        }
      }
      if (child != null && child.getNodeType() == Node.COMMENT_NODE)
      {
        Comment comment = (Comment) child;
        if (comment != null)
        {
          if (comment.getData() != null)
          {
            System.out.print(comment.getData());
          }
        }
      }
    }
  }

  
  
  /**
   * This routine will be used to persist the extensible attributes to the
   * database table column that holds the values of the extensible
   * attributes.  The paramters will hold the data about the extensible
   * attributes that need to persisted.
   *
   * @param compAttrs - the ComponentAttributes instance that holds the
   *                    component attributes.
   * @param applicationAttrs - the ApplicationAttributes instances that 
   *                    has all the applications attributes to persist.
   * @param applicationName - the name of the current application we
   *                    are running in. 
   * @return - a XML formatted string that can be stored to the
   *           extensible attributes column.
   */
  final String createXMLFromExAtrs(ComponentAttributes compAttrs,
                                   ApplicationAttributes applicationAttrs,
                                   String applicationName)
  {
    // Values are XML-escaped; names and the application name are appended as given, so any XML
    // escaping they need must already be present in them.
    if (compAttrs==null &&
       applicationAttrs==null)
    {
      return null;
    }

    Vector componentAttrsVector = null;
    if (compAttrs != null)
    {
      componentAttrsVector = compAttrs.get();
    }
    StringBuffer strBuf = new StringBuffer();
    
    // CompAttrs is always written, even when empty, so readers always find the element.
    strBuf.append("<BiExtAttrs>");
    strBuf.append("<CompAttrs>");
    for (int i = 0; componentAttrsVector != null && i < componentAttrsVector.size(); i++)
    {  
      ComponentAttribute compAttr = (ComponentAttribute) componentAttrsVector.elementAt(i);
      if (compAttr != null)
      {  
        String strName = compAttr.getName();
        if (strName != null && strName.length() != 0)
        {
          AttributeValue[] values = compAttr.getValues();
          if (values == null)
          {
            // A null values array is written as one string-typed Attr with isnull="true", so the
            // name still comes back on read as a null value.
            strBuf.append("<Attr type=\"").append(9).append("\">");
            strBuf.append("<Name>").append(strName).append("</Name>");
            strBuf.append("<Value isnull=\"true\" />");
            strBuf.append("</Attr>");
          }
          
          for (int j = 0; values != null && j < values.length; j++)
          {
            if (values[j] != null)
            {
              AttributeValue value = values[j];  
              String strValue = value.getValue();
              // Three value cases are written. Non-empty text becomes element text. An empty
              // string becomes an empty Value with isnull="false", read back as "". A null value
              // gets isnull="true" and is read back as null.
              if (strValue != null && strValue.length() > 0)  
              {
                strBuf.append("<Attr type=\"").append(value.getType()).append("\">");
                strBuf.append("<Name>").append(strName).append("</Name>");
                strBuf.append("<Value isnull=\"false\" >").append(BaseNode.createEscapes(strValue)).append("</Value>");
                strBuf.append("</Attr>");
              }
              else if (strValue != null && strValue.length() == 0)
              {
                strBuf.append("<Attr type=\"").append(value.getType()).append("\">");
                strBuf.append("<Name>").append(strName).append("</Name>");
                strBuf.append("<Value isnull=\"false\" />");
                strBuf.append("</Attr>");
              }
              else if (strValue == null)
              {
                strBuf.append("<Attr type=\"").append(value.getType()).append("\">");
                strBuf.append("<Name>").append(strName).append("</Name>");
                strBuf.append("<Value isnull=\"true\" />");
                strBuf.append("</Attr>");
              }
            }
            //else skip the value
          }
        }
      }
    }
    strBuf.append("</CompAttrs>");

    Vector vApplicationAttrs = null;
    if (applicationAttrs != null)
    {
      vApplicationAttrs = applicationAttrs.get();
    }
    // With no application attributes, an empty AppAttrs element closes the document.
    if (vApplicationAttrs == null || vApplicationAttrs.size() == 0)  
    {
      strBuf.append("<AppAttrs/>");
      strBuf.append("</BiExtAttrs>");
      return strBuf.toString();
    }

    strBuf.append("<AppAttrs>");
    // All application attributes go into a single App element named after the current application.
    // A null name is written as "null", matching the lookup in setExtensibleAttributeType.
    if (applicationName == null)
    {
      strBuf.append("<"+"App name=").append("\"null\">");
    }
    else
    {
      strBuf.append("<"+"App name=").append("\"").append(applicationName).append("\">");
    }

    
    for (int i = 0; vApplicationAttrs != null && i < vApplicationAttrs.size(); i++)
    {  
      ApplicationAttribute appAttr = null;
      try
      {
        appAttr = (ApplicationAttribute) vApplicationAttrs.elementAt(i);
      }
      catch (ClassCastException cce)
      {
        // if the object is not the correct subclass just skip to the next entry.
        continue;
      }
      if (appAttr == null)
      {
        continue;
      }
      try
      {
        String strName = appAttr.getName();
        if (strName != null && strName.length() != 0)
        {
          AttributeValue[] values = appAttr.getValues();
          if (values == null)
          {
            strBuf.append("<Attr type=\"").append(9).append("\">");
            strBuf.append("<Name>").append(strName).append("</Name>");
            strBuf.append("<Value isnull=\"true\" />");
            strBuf.append("</Attr>");
          }

          for (int j = 0; values != null && j < values.length; j++)
          {
            // A null entry in values ends this attribute through the catch below. Attr elements
            // already appended for it stay in the output.
            String strValue = values[j].getValue();
            if (strValue != null && strValue.length() > 0)  
            {
              strBuf.append("<Attr type=\"").append(values[j].getType()).append("\">");
              strBuf.append("<Name>").append(strName).append("</Name>");
              strBuf.append("<Value isnull=\"false\" >").append(BaseNode.createEscapes(strValue)).append("</Value>");
              strBuf.append("</Attr>");
            }
            else if (strValue != null && strValue.length() == 0)
            {
              strBuf.append("<Attr type=\"").append(values[j].getType()).append("\">");
              strBuf.append("<Name>").append(strName).append("</Name>");
              strBuf.append("<Value isnull=\"false\" />");
              strBuf.append("</Attr>");
            }
            else if (strValue == null)
            {
              strBuf.append("<Attr type=\"").append(values[j].getType()).append("\">");
              strBuf.append("<Name>").append(strName).append("</Name>");
              strBuf.append("<Value isnull=\"true\" />");
              strBuf.append("</Attr>");
            }
          }
        }
      }
      catch (Exception ex)
      {
        ;
      }
    }
    strBuf.append("</"+"App>");
    strBuf.append("</AppAttrs>");
    strBuf.append("</BiExtAttrs>");
    return strBuf.toString();
  }
  
  
  /**
   * Writes one App element per map entry, keyed by application name; entries with a null value are
   * skipped. Unlike the other overload, a null apps map omits AppAttrs entirely, and a component
   * attribute with a null values array writes nothing.
   */
  final String createXMLFromExAtrs(ComponentAttributes compAttrs,
                                   java.util.Map apps,
                                   String currentApplication)
  { 
    if (compAttrs==null &&
       apps==null)
    {
      return null;
    }

    Vector componentAttrsVector = null;
    if (compAttrs != null)
    {
      componentAttrsVector = compAttrs.get();
    }
    // 1000 is only an initial capacity; the buffer grows as needed.
    StringBuffer strBuf = new StringBuffer(1000);
    
    strBuf.append("<BiExtAttrs>");
    strBuf.append("<CompAttrs>");
    for (int i = 0; componentAttrsVector != null && i < componentAttrsVector.size(); i++)
    {  
      ComponentAttribute compAttr = (ComponentAttribute) componentAttrsVector.elementAt(i);
      if (compAttr != null)
      {  
        String strName = compAttr.getName();
        if (strName != null && strName.length() != 0)
        {
          AttributeValue[] values = compAttr.getValues();
          for (int j = 0; values != null && j < values.length; j++)
          {
            if (values[j] != null)
            {  
              String strValue = values[j].getValue();
              if (strValue != null && strValue.length() > 0)  
              {
                strBuf.append("<Attr type=\"").append(values[j].getType()).append("\">");
                strBuf.append("<Name>").append(strName).append("</Name>");
                strBuf.append("<Value isnull=\"false\" >").append(BaseNode.createEscapes(strValue)).append("</Value>");
                strBuf.append("</Attr>");
              }
              else if (strValue != null && strValue.length() == 0)
              {
                strBuf.append("<Attr type=\"").append(values[j].getType()).append("\">");
                strBuf.append("<Name>").append(strName).append("</Name>");
                strBuf.append("<Value isnull=\"false\" />");
                strBuf.append("</Attr>");
              }
              else if (strValue == null)
              {
                strBuf.append("<Attr type=\"").append(values[j].getType()).append("\">");
                strBuf.append("<Name>").append(strName).append("</Name>");
                strBuf.append("<Value isnull=\"true\" />");
                strBuf.append("</Attr>");
              } 
            }
            //else skip the value
          }
        }
      }
    }
    strBuf.append("</CompAttrs>");
    
    java.util.Set setAppNames = null;
    java.util.Iterator appNamesIter = null;
    ApplicationAttributes appAttrs = null;
    
    if (apps==null)
    {
      strBuf.append("</BiExtAttrs>");
      return strBuf.toString();
    }

    strBuf.append("<AppAttrs>");
    setAppNames = apps.keySet();
    appNamesIter = setAppNames != null ? setAppNames.iterator() : null;
    while (appNamesIter != null && appNamesIter.hasNext())
    {
      String appName = (String) appNamesIter.next();
      appAttrs = null;
      if ( (appAttrs = (ApplicationAttributes) apps.get(appName)) == null)
      {
        continue;
      }
      strBuf.append("<"+"App name=").append("\"").append(appName).append("\">");

      Vector vAppAttrs = appAttrs.get();
      
      for (int i = 0; vAppAttrs != null && i < vAppAttrs.size(); i++)
      {
        ApplicationAttribute listAppAttr = (ApplicationAttribute) vAppAttrs.elementAt(i);
        // Here the attribute name comes from getID rather than getName.
        String strName = listAppAttr.getID();
        AttributeValue[] values = listAppAttr.getValues();
        for (int j = 0; values != null && j < values.length; j++)
        {
          int type = values[j].getType();
          // Type 0 is what getValueType returns for a null value; such entries are not written.
          if (type != 0)
          {
            String strValue = values[j].getValue();
            if (strValue != null && strValue.length() > 0)  
            {
              strBuf.append("<Attr type=\"").append(type).append("\">");
              strBuf.append("<Name>").append(strName).append("</Name>");
              strBuf.append("<Value isnull=\"false\" >").append(BaseNode.createEscapes(strValue)).append("</Value>");
              strBuf.append("</Attr>");
            }
            else if (strValue != null && strValue.length() == 0)
            {
              strBuf.append("<Attr type=\"").append(type).append("\">");
              strBuf.append("<Name>").append(strName).append("</Name>");
              strBuf.append("<Value isnull=\"false\" />");
              strBuf.append("</Attr>");
            }
            else if (strValue == null)
            {
              strBuf.append("<Attr type=\"").append(type).append("\">");
              strBuf.append("<Name>").append(strName).append("</Name>");
              strBuf.append("<Value isnull=\"true\" />");
              strBuf.append("</Attr>");
            }
          }
          //else skip the value it is not supported
        }
      }
      strBuf.append("</"+"App>");
    }
    strBuf.append("</AppAttrs>");
    strBuf.append("</BiExtAttrs>");
    return strBuf.toString();
  }

  /**
   * This routine will return the type to use to save the 
   * value of the attribute.
   * @param value - the Object that will be used to determine what the type will be set to.
   * @return int - the type that the attribute value must be set to.
   */
  private int getValueType(Object value)
  {
    if (value == null)
    {
      return 0;
    }
    if (value instanceof String)
    {
      return 9;
    }
    else if (value instanceof Boolean)
    {
      return 8;
    }
    else if (value instanceof Byte)
    {
      return 1;
    }
    else if (value instanceof Character)
    {
      return 2;
    }
    else if (value instanceof Date)
    {
      return 10;
    }
    else if (value instanceof Double)
    {
      return 3;
    }
    else if (value instanceof Float)
    {
      return 4;
    }
    else if (value instanceof Integer)
    {
      return 5;
    }
    else if (value instanceof Long)
    {
      return 6;
    }
    else if (value instanceof Short)
    {
      return 7;
    }
    return -1;
  }
  
  /**
   * Builds an existsnode(...) = 1 test on the raw column. As a side effect, it sets the scope
   * alias on attr. The whole-column and all-applications scopes are rejected with an exception.
   */
  final String createPredicateUsingExistsNode(SearchableAttribute attr,
                                              String appName,
                                              boolean exact)
                                           throws BIInvalidAttributesException
  {  
    String name = null;
    AttributeValue[] values = null;
    String scope = null;
    
    if (attr == null)
    {
      return null;
    }
    name = attr.getName();
    values = attr.getValues();
    scope = attr.getScope();
    
    if (name == null || scope == null || scope.trim().length() == 0)
    {
      return null;
    }
    // The name is quote-doubled because the XPath is embedded in a single-quoted SQL literal.
    name = escapeQuotes(name);
    if (scope.equals("extensible_attributes") ||
        scope.equals("extensible_all_applications_attributes") )
    {
      throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException
        ("JDBC_SEARCH_INVALID_EXTATTR_PRED", null);
    }
    else if (scope.equals("extensible_this_application_attributes"))
    {
      attr.setScopeAlias("curr_app");
      if (appName == null)
      {
        if (values != null)  
        {
          String valuePredicate = getXPathForValues(values);
          return
            " existsnode(t.extensible_attributes,'/"+
              "BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr[Name=\""+name+"\" and "+
              valuePredicate+"]') = 1 ";

        }
        else
        {
          return
            " existsnode(t.extensible_attributes,'/"+
              "BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr[Name=\""+name+"\"]') = 1 ";
        }
      }
      else
      {
        if (values != null)  
        {
          String valuePredicate = getXPathForValues(values);
          return
            " existsnode(t.extensible_attributes,'/"+
              "BiExtAttrs/AppAttrs/App[@name = \""+escapeQuotes(appName)+
              "\"]/Attr[Name=\""+name+"\" and "+valuePredicate+"]') = 1 ";

        }
        else
        {
          return
            " existsnode(t.extensible_attributes,'/"+
              "BiExtAttrs/AppAttrs/App[@name = \""+escapeQuotes(appName)+
              "\"]/Attr[Name=\""+name+"\"]') = 1 ";
          
        }
      }   
    }
    else if (scope.equals("extensible_component_attributes"))
    {
      attr.setScopeAlias("comp");
      // Component attributes do not depend on the application, so both branches build the same
      // text.
      if (appName == null)
      {
        if (values != null)  
        {
          String valuePredicate = getXPathForValues(values);
          return
            " existsnode(t.extensible_attributes,'/"+
              "BiExtAttrs/CompAttrs/Attr[Name=\""+name+"\" and "+
              valuePredicate+"]') = 1 ";

        }
        else
        {
          return
            " existsnode(t.extensible_attributes,'/"+
              "BiExtAttrs/CompAttrs/Attr[Name=\""+name+"\"]') = 1 ";
        }
      }
      else
      {
        if (values != null)  
        {
          String valuePredicate = getXPathForValues(values);
          return
            " existsnode(t.extensible_attributes,'/"+
              "BiExtAttrs/CompAttrs/Attr[Name=\""+name+"\" and "+
              valuePredicate+"]') = 1 ";

        }
        else
        {
          return
            " existsnode(t.extensible_attributes,'/"+
              "BiExtAttrs/CompAttrs/Attr[Name=\""+name+"\"]') = 1 ";
        }
      }
    }
    else
    {
      if (scope.trim().length() < 1)
      {
        return null;
      }
      // Scopes of 10 or more characters are shortened to their first 5 characters plus a sequence
      // number, so "application1" becomes, for example, "appli7". Shorter scopes are used as they
      // are.
      if (scope.length() >= 10)
      {
        attr.setScopeAlias(scope.substring(0,5) + getNextSeq());
      }
      else
      {
        attr.setScopeAlias(scope);
      }
      if (values != null)  
      {
        String valuePredicate = getXPathForValues(values);
        return
         " existsnode(t.extensible_attributes,'/"+
           "BiExtAttrs/AppAttrs/App[@name=\"" + BaseNode.createEscapes(scope) + "\"]"+
           "/Attr[Name=\""+name+"\" and "+valuePredicate+"]') = 1 ";
        
      }
      else
      {
        return
         " existsnode(t.extensible_attributes,'/"+
           "BiExtAttrs/AppAttrs/App[@name=\"" + BaseNode.createEscapes(scope) + "\"]"+
           "/Attr[Name=\""+name+"\"]') = 1 ";
      }
    }
  }    

  /**
   * Any one of the values may match. For the values a and b the result is (Value ="a" or Value
   * ="b"); a single value gets no parentheses.
   */
  private String getXPathForValues(AttributeValue values[])
  {  
    String predicate = "";
    for (int i = 0; i < values.length; i++)
    {
      predicate = predicate + "Value =\""+escapeQuotes(values[i].getValue())+"\""; 
      if (i < values.length - 1)
      {
        predicate = predicate + " or ";
      }
    }
    if (values.length > 1)
    {
      predicate = "("+predicate+")";
    }
    return predicate;
  }
  
  /**
   * Builds an extractValue comparison on the aliased scope. Only the first value is used, so a
   * non-null values array must have at least one entry. Sets the scope alias on attr the same way
   * as createPredicateUsingExistsNode.
   */
  final String createPredicate(SearchableAttribute attr,
                               String appName,
                               boolean exact)
  {
    String name = null;
    AttributeValue[] values = null;
    String scope = null;

    if (attr == null)
    {
      return null;
    }
    name = attr.getName();
    values = attr.getValues();
    scope = attr.getScope();
    
    if (name == null || scope == null || scope.trim().length() == 0)
    {
      return null;
    }

    if (scope.equals("extensible_this_application_attributes"))
    {
      attr.setScopeAlias("curr_app");
    }
    else if (scope.equals("extensible_component_attributes"))
    {
      attr.setScopeAlias("comp");
    }
    else if (scope.trim().length() >= 1)
    {
      if (scope.length() >= 10)
      {
        attr.setScopeAlias(scope.substring(0,5) + getNextSeq());
      }
      else
      {
        attr.setScopeAlias(scope);
      }
    }
    else
    {
      return null;
    }
    String predicate = getPredicate("Name",name,attr.getShortScope(),exact);
    if (values != null)
    {
      predicate = predicate +" and ";
      predicate = predicate + getPredicate("Value",values[0].getValue(),attr.getShortScope(),exact);
    }
    return predicate;
  }
  

  
  /**
   * The value must not be null. When exact is false, both sides are upper-cased, which makes the
   * match case-insensitive.
   */
  private String getPredicate(String elementName ,String value, String scopeAlias, boolean exact)
  {
    String predicate = null;
    String equalString = " = ";
    boolean likeParam = value.indexOf('*') == -1 ? false : true;
    if(exact)
    {
      predicate = " extractValue";
    }
    else
    {
      predicate = " upper(extractValue";
    }
    // A '*' anywhere switches the comparison to LIKE.
    if (likeParam)
    {
      equalString = " LIKE ";
    }
      
    predicate = predicate +  "(value("+scopeAlias+ "), '/attribute/"+elementName+"') ";
    
    if(!exact)
    {
      predicate = predicate + ")";
      value = value.toUpperCase();
    }
    
    if (likeParam)
    {
      // Literal '%' and '_' are escaped before '*' is turned into '%', so the inserted wildcards
      // are not escaped themselves. With exact false, "ab*" against scope curr_app gives:
      // upper(extractValue(value(curr_app), '/attribute/Value') ) LIKE 'AB%'
      value = WildCardProcessor.insertEscapeChar(WildCardProcessor.insertEscapeChar(value,'%',"%%"),'_',"%_");
      value = value.replace('*','%');
    }
    predicate = predicate + equalString + "'" + escapeQuotes(value) + "' "; 
    return predicate;
  }

  /*
   * Doubles single quotes so the text can be placed inside a SQL string literal.
   */
  private static String escapeQuotes(String text)
  {
    // For example, it's becomes it''s.
    return text != null ? text.replace("'", "''") : null;
  }
  
  /**
   * Returns 1 through 29999, then restarts at 1, so aliases can repeat after that many calls.
   */
  private int getNextSeq()
  {
    if (m_nextSeq < 30000)
    {
      return m_nextSeq++;
    }
    // restart at 1
    else
    {
      m_nextSeq = 1;
      return 1;
    }
  }
  
  /*
   * Used after we are done with the helper to release the parser.
   */
  void freeParser()
  {
    // After this, retrieveExtensibleAttributes always returns null.
    parser = null;
  }
  
}
