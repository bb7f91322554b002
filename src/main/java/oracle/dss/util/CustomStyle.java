package oracle.dss.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;

/**
 * A custom style can be specified as xml string in several different ways.
 * The <code>CustomStyle(String xml)</code> constructor takes an xml string as a parameter.
 */
public class CustomStyle implements Persistable
{

  /**
   * Default constructor.
   */
  public CustomStyle()
  {
  }

  /**
   * Constructs a CustomStyle using an xml string.
   * The xml string can specify a vml layer or the complete style including default layers.
   * <p>
   * @param xmlString the xml string from which to construct the style.
   */
  public CustomStyle(String xmlString)
  {
    // The string is stored as is, with no parsing or validation.
    setXMLAsString(xmlString);
  }

  /*  -----------------------------------------
      C o n s t r u c t o r   S t a r t s   H e r e
      ----------------------------------------- */
  /**
   * This constructor creates a new instance of the CustomStyle class by reading
   * a UTF-8 encoded resource located relative to the given class.
   * <p>
   * @param definition the class used to locate the resource.
   * @param styleURL the name of the resource to read.
   * @exception IOException if the resource cannot be found or read.
   */
  public CustomStyle (Class definition,String styleURL) throws IOException 
  {
        // The name is resolved against the package of the given class unless it starts with "/".
        InputStream in = definition.getResourceAsStream(styleURL);
        // A missing resource is reported as a FileNotFoundException with no message.
        if (in == null)
           throw new FileNotFoundException();
        Reader reader = null;
        try
        {
          // UTF8 is a Java name for UTF-8, which every Java platform must support, so the catch is
          // not expected to run.
          reader = new BufferedReader(new InputStreamReader(in,"UTF8"));       
        }
        catch(UnsupportedEncodingException e)
        {
           throw new IOException();
        } 
        // Reads in 2048-character chunks until end of stream, holding the whole resource in
        // memory.
        char [] chunk = new char[2048];
        int cread;
        StringBuffer content = new StringBuffer();
        try
        {
          while((cread = reader.read(chunk,0, chunk.length)) != -1) 
          {
             content.append(chunk,0,cread);
          }
        }
        finally
        {
          in.close();
        }
        String strVML = content.toString();
        // The content is stored unparsed, as in the string constructor.
        setXMLAsString(strVML);
        return;
  }

  /**
   * This method gets the base style for the initial style in this set.
   * Typically, a developer will set this style to the default or
   * last custom style.
   * <p>
   * @return the CustomStyle object used as the base style.
   */
  public CustomStyle getBaseStyle()
  {
  return _baseStyle;
  }

  /**
   * Set the base style for the initial style in this set.  This
   * style can either be a default, or another custom style that has
   * been imported.  By default, there is no base style.
   * <p>
   * @param cs The base style.
   */
  public void setBaseStyle(CustomStyle cs)
  {
    _baseStyle = cs;
  }

  /*  -----------------------------------------
      M e t h o d   S t a r t s   H e r e
      ----------------------------------------- */
  /**
   * This method gets the title of this style object.
   * The style title represents the top level title for
   * the style, which might be a VML layer.
   * <p>
   * @return the layer title for this style.
   */
  public String getTitle()
  {
    return _title;
  }

  /*  -----------------------------------------
      M e t h o d   S t a r t s   H e r e
      ----------------------------------------- */
  /**
   * This method sets the title of this style object.
   * The style title represents the top level title for
   * the style, which might be a VML layer.
   * <p>
   * @param str The new layer title for this style.
   */
  public void setTitle(String str)
  {
    _title = str;
  }

  /* -----------------------------------------
     M e t h o d   S t a r t s   H e r e
     ----------------------------------------- */

  /**
   * This method returns the object type that hosts these persisted properties.
   * For instance, "ChartRenderer".
   * <p>
   * @return the object type of the host that set these persisted properties.
   */
  public String getPersistableObjectType() 
    {
    return _persistableObjectType;
    }


  /* -----------------------------------------
     M e t h o d   S t a r t s   H e r e
     ----------------------------------------- */

  /**
   * This method sets the object type that hosts these persisted properties.
   * For instance, "ChartRenderer".
   * <p>
   * @param persistableObjectType the object type of the host that set these persisted attributes.
   */
  public void setPersistableObjectType( String persistableObjectType ) 
    { 
    _persistableObjectType = persistableObjectType; 
    }


/*  -----------------------------------------
    M e t h o d   S t a r t s   H e r e
    ----------------------------------------- */
  public void initialize(Hashtable context)
  {
  }

/*  -----------------------------------------
    M e t h o d   S t a r t s   H e r e
    ----------------------------------------- */
  public AggregateInfo[] getPersistableComponents()
  {
  // Gives null, not an empty array, when there is no base style; the instanceof test always holds
  // because CustomStyle implements Persistable.
  AggregateInfo[] aggregates = null;
  CustomStyle cs = getBaseStyle();
  if (cs != null)
     if (cs instanceof Persistable) 
       aggregates = new AggregateInfo[]
       {
       new AggregateInfo(cs,0) 
       };
  return(aggregates);
  }


/*  -----------------------------------------
    M e t h o d   S t a r t s   H e r e
    ----------------------------------------- */
  public void setPersistableComponents(AggregateInfo[] aggregates)
  {
  // Only the first aggregate is read; null or empty input leaves the base style unchanged, and a
  // persistable that is not a CustomStyle throws ClassCastException.
  if(aggregates != null && aggregates.length> 0)
    setBaseStyle((CustomStyle) aggregates[0].getPersistable()); 
  }

  /* -----------------------------------------
     M e t h o d   S t a r t s   H e r e
     ----------------------------------------- */

  /**
   * This method returns the persisted properties for this object.
   * If no object type has been set, "GraphStyle" is used.
   * <p>
   * @param oldAttrs the old persisted properties for this object.
   *
   * @return the persisted properties for this object.
   */
  public PersistableAttributes getPersistableAttributes( PersistableAttributes oldAttrs ) 
     {
     PersistableAttributes attrs = null;
     // If we have no attrs, make an empty new attrs.
     if (_attrs == null)
        attrs = new PersistableAttributes();
     else
	// Otherwise, work with a clone of our attrs.
	attrs = (PersistableAttributes) _attrs.clone();

     // Merge with old attrs.
     if (oldAttrs != null)
	attrs.merge( oldAttrs );

     // Set object type.
     String objType = getPersistableObjectType();
     // Falls back to "GraphStyle" when no object type has been set.
     if (objType != null)
	attrs.setObjectType( objType );
     else
	attrs.setObjectType( "GraphStyle" );
	
     // Use our title.
     attrs.setTitle(getTitle());

     return( attrs );
     }


  /* -----------------------------------------
     M e t h o d   S t a r t s   H e r e
     ----------------------------------------- */

  /**
   * This method sets the persisted properties for this object.
   * <p>
   * @param attrs the set of persisted attributes for this object.
   */
  public void setPersistableAttributes( PersistableAttributes attrs )
     {
     // Kept by reference; getPersistableAttributes changes a clone rather than this object.
     _attrs = attrs;
     }


/*  -----------------------------------------
    M e t h o d   S t a r t s   H e r e
    ----------------------------------------- */
/**
 * This method gets the xml string encoding for this style.
 * <p>
 * @return an xml encoded representation of the style.
 */
  public String getXMLAsString()
  {
    return _xmlString;
  }

  /*  -----------------------------------------
      M e t h o d   S t a r t s   H e r e
      ----------------------------------------- */
 /**
  * This method sets up the xml string that this object represents.
  * The expectation is that the string will be an xml CustomStyle string.
  * <p>
  * @param xmlString the String to be set as this object's state.
  * @return <code>true</code> if the string was set.
  *
  */
  public boolean setXMLAsString(String xmlString)
  {
    _xmlString = xmlString;
    // Always returns true; any string, null included, is accepted.
    return true;
  }

/*  -----------------------------------------
    M e m b e r    V a r i a b l e s
    ----------------------------------------- */
  private String _title = "Unnamed Style";

  private String _xmlString;

  /**
   * Null by default, in which case no aggregates are persisted.
   */
  private CustomStyle _baseStyle;


  /**
   * Null selects "GraphStyle" when attributes are built.
   */
  private String _persistableObjectType;  
  private PersistableAttributes _attrs;

}
