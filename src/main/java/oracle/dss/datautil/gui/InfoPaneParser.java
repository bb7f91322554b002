/*
 * Turns info text into a CustomDocument in which each topic marker becomes styled link text
 * carrying its topic id. Both parse methods feed invokeParser, which appends plain runs and link
 * runs to the end of the document; parse(CustomDocument) first reads the document's text, empties
 * it and rebuilds it from that text. One InfoPaneToken per parser holds the base attributes,
 * tagged with the token name, and each link run gets its own copy with an ID attribute added. The
 * remaining CustomPaneParser methods return null or false, or do nothing.
 */
package oracle.dss.datautil.gui;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import oracle.dss.customPane.CustomDocument;
import oracle.dss.customPane.CustomPaneParser;

//------------------------------------------------------------------------
//
// Description:
//
// Implementation of CustomPaneParser that parses infotext tokens.
// 
// Content must be of the form:
//
// <Help topic 1 id>text shown as a help link
// <Help topic 2 id>more text shown as a help link
//
//------------------------------------------------------------------------

public class InfoPaneParser implements CustomPaneParser
{
  //----------------------------------------------------------------------
  //
  // Public Constructors
  //
  //----------------------------------------------------------------------
  
  public InfoPaneParser()
  {
  }
  
  //----------------------------------------------------------------------
  //
  // Public Methods
  //
  //----------------------------------------------------------------------

  // CustomPaneParser interface
  
  public Vector getAttributeNameList( Object key, Object level )
  {
    return null;
  }
  
  public boolean getSyntaxOnly()
  {
    return false;
  }
  
  public AttributeSet getKeyAttributes( String name )
  {
    // A null name throws NullPointerException here. The set returned is the token's live attribute
    // set, the same one invokeParser copies for each link run.
    if ( name.equals( InfoPaneParser.INFO_TOKEN ) )
      return m_infoPaneToken.getAttributes();
    
    return null;
  }
  
  public Object getKeyAttributeValue( String name, Object attrName )
  {
    return null;
  }
  
  public AttributeSet getKeyList()
  {
    return null;
  }
  
  public CustomDocument parse( String content )
  {
    CustomDocument doc = new CustomDocument();
    invokeParser( content, doc );
    return doc;
  }
  
  /**
   * Returns 0 without reparsing if reading or clearing the text fails, and -1 after a full
   * reparse. The text must be captured before removal because invokeParser rebuilds the document
   * from that string.
   */
  public int parse( CustomDocument document )
  {
    // get the current content of the document
    String curContent = null;
    try
    {
      curContent = document.getText( 0, document.getLength() );
    }
    catch ( BadLocationException ex ) 
    { 
      return 0;
    }
    
    // remove the current content from the document
    try
    {
      document.remove( 0, document.getLength() );
    }
    catch ( BadLocationException ex ) 
    { 
      return 0;
    }

    invokeParser( curContent, document );
    return -1;
  }

  public void setSyntaxOnly( boolean bSyntaxOnly )
  {
  }
  
  public boolean updateAttribute( Object key,
                                  Object attrName, 
                                  Object attrValue, 
                                  Object eventLoc,
                                  int    updateFlag )
  {
    return false;
  }
  
  public boolean updateAttributeSet( Object key, 
                                     Object eventLoc, 
                                     AttributeSet attrSet, 
                                     int updateFlag )
  {
    return false;
  }
  
  public boolean updateKeyAttribute( String keyName, 
                                     Object attrName,
                                     Object attrValue, 
                                     int    updateFlag )
  {
    return false;
  }
  
  public boolean updateKeyAttributeSet( String keyName, 
                                        AttributeSet attrSet, 
                                        int updateFlag )
  {
    return false;
  }

  //----------------------------------------------------------------------
  //
  // Public Fields
  //
  //----------------------------------------------------------------------
  
  public static final String ATTRIB_TOKEN_NAME = "TokenName";
  /**
   * Attribute key under which each link run stores its topic id, the text found between the
   * delimiters.
   */
  public static final String ATTRIB_TOKEN_ID   = "ID";
  public static final String INFO_TOKEN        = "InfoToken";
  public static final String BEGIN_DELIMITER   = "<";
  public static final String END_DELIMITER     = ">";
  
  //----------------------------------------------------------------------
  //
  // Private Methods
  //
  //----------------------------------------------------------------------

  private int invokeParser( String content, CustomDocument doc )
  {
    // tokenize the info text on the delimiters, keeping the delimiters
    StringTokenizer tokenizer = new StringTokenizer( content, 
                                                     "<>", 
                                                     true );
    // walk along the info text and process the tokens
    while ( tokenizer.hasMoreTokens() )
    {
      // With content "Click <t1>here." the tokens are "Click ", "<", "t1", ">" and "here."; "Click
      // " is appended as plain text and "here." as link text whose ID is "t1".
      String nextToken = tokenizer.nextToken();
      // A "<" that is the last token fails this test and is appended as plain text by the else
      // branch, as is any lone ">".
      if ( nextToken.equals( BEGIN_DELIMITER ) &&
           tokenizer.hasMoreTokens()                 )
      { 
        // look ahead to see if this token is an info token
        String tmpToken = tokenizer.nextToken();
        // Malformed markers are consumed and dropped: for "<>" both delimiters vanish, and in
        // "<a<b>" the tokens "<", "a" and the second "<" are lost, so only "b" and ">" reach the
        // document, as plain text.
        if ( !tmpToken.equals( END_DELIMITER ) &&
              tokenizer.hasMoreTokens()             )
        {
          if ( tokenizer.nextToken().equals( END_DELIMITER ) )
          {
            String helpTopicId = tmpToken;

            // get a copy of the help topic attributes and add the
            // help topic ID
            SimpleAttributeSet attrs = 
              (SimpleAttributeSet)m_infoPaneToken.getAttributes();
            // Copying keeps the ID off the base set, which keeps only the token name for later
            // links, later parses and getKeyAttributes. The cast holds because m_attribs is
            // declared as a SimpleAttributeSet.
            SimpleAttributeSet newAttrs =
              new SimpleAttributeSet( attrs );
            newAttrs.addAttribute( ATTRIB_TOKEN_ID, 
                         helpTopicId );

            // get the next text and insert the info text into the document
            if ( tokenizer.hasMoreTokens() )
            {
              // Only the single token after ">" becomes link text, even if it is itself a
              // delimiter; text after the next "<" or ">" is handled by later iterations. A marker
              // at the very end of the content adds nothing.
              tmpToken = tokenizer.nextToken();
              doc.insertStringEx(doc.getLength(), 
                                 tmpToken, 
                                 newAttrs);
            }
          }
        }
      }
      else
      {
        doc.insertString( doc.getLength(), nextToken );
      }
    }
    // Neither parse method uses this result.
    return 1;
  }
  
  //----------------------------------------------------------------------
  //
  // Private member classes
  //
  //----------------------------------------------------------------------
  
  // InfoPaneToken represents a help topic
  private class InfoPaneToken
  {
    /**
     * Each token starts out named INFO_TOKEN, so its attribute set carries the TokenName attribute
     * that click handling tests.
     */
    public InfoPaneToken()
    {
      setName( InfoPaneParser.INFO_TOKEN );
    }

    public boolean addAttribute(Object name, Object value)
    {
      setAttribute(name, value);
      return true;
    }

    public int getAttributeCount()
    {
      return m_attribs.getAttributeCount();
    }

    public AttributeSet getAttributes()
    {
      return m_attribs;
    }

    public String getName()
    {
      // Returns null only once the name attribute has been removed, since the constructor sets it.
      if (m_attribs.isDefined(ATTRIB_TOKEN_NAME))
        return (String)m_attribs.getAttribute(ATTRIB_TOKEN_NAME);
      else
        return null;
    }

    public boolean removeAttribute(Object name)
    {
      m_attribs.removeAttribute(name);
      return true;
    }

    public Object getAttribute( Object name )
    {
      return m_attribs.getAttribute(name);
    }

    /**
     * Replaces any existing value for the name, so each attribute name appears at most once.
     */
    public boolean setAttribute( Object name, Object value)
    {
      if (m_attribs.isDefined(name))
        m_attribs.removeAttribute(name);

      m_attribs.addAttribute(name, value);

      return true;
    }

    public boolean setName( String name )
    {
      // A null name is rejected and leaves the current name in place.
      if (name == null)
        return false;
      setAttribute(ATTRIB_TOKEN_NAME, name);
      return true;
    }

    /**
     * Starts empty; holds the base attributes that invokeParser copies for each link run.
     */
    protected SimpleAttributeSet m_attribs = 
      new SimpleAttributeSet( SimpleAttributeSet.EMPTY );
  }

  //----------------------------------------------------------------------
  //
  // Private Member Variables
  //
  //----------------------------------------------------------------------

  private InfoPaneToken m_infoPaneToken = new InfoPaneToken();
}
