package oracle.dss.persistence.storagemanager.bi.filemapping;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BIUtilities;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.SearchableAttribute;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameClassPairImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.AttributeValue;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.SAXParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;

/**
 * This class defines a generic FileAdapter.  It is designed to be subclassed by any
 * real file adapter implementations.  These implementations should implement the abstract
 * methods in this class to define how the underlying file system is accessed, and this class
 * can serve as a means of file mapping and translation.
 */
abstract class AbstractFileAdapter
{
  protected static final String m_sep = System.getProperty("file.separator");
  protected String m_user;
  protected String m_password;
  protected String m_principal;
  protected StorageManager m_sm;
  protected Import m_import = new Import();
  protected Export m_export = new Export();
  protected ErrorHandler m_eh;
  protected String m_appName;
  protected Hashtable m_env;
  protected boolean m_trackLastLoaded;
  private Locale m_locale;

  /**
   * constructor.
   * @param storageManager the parent storage manager for this file adapter.
   */
  public AbstractFileAdapter( StorageManager storageManager )
  {
    m_sm = storageManager;
  }

  /**
   * Initialize this file adapter.  Should be called when the adapter is first constructed .
   * @param env the environment properties.
   * @exception javax.naming.NamingException, if a NamingException occurs.
   */
  public void init( Hashtable env ) throws javax.naming.NamingException
  {
    m_user = (String)env.get( "user_name" );
    m_password = (String)env.get( "password" );
    m_principal = (String)env.get( Context.SECURITY_PRINCIPAL );
    m_appName = (String)env.get( "app_name" );

    // Check if the last accessed property is set.
    if ( env.containsKey( "track_obj_last_accessed" ))
    {
      Object value = env.get( "track_obj_last_accessed" );
      if ( value instanceof Boolean )
      {
        m_trackLastLoaded = ((Boolean)value).booleanValue();
      }
    }

    // A private copy, so later changes to the caller's table have no effect here. getEnvironment
    // hands out another copy.
    m_env = (Hashtable)env.clone();

    // The literal text "null" becomes the application name. It is passed to the export and used in
    // application-scoped lookups.
    if ( m_appName == null )
      m_appName = "null";

    m_export.setApplicationName( m_appName );

    LocaleHelper localeHelper = (LocaleHelper)PSRUtilities.getFromGlobalEnv( env, "locale_helper" );
    ErrorHandler ehTmp = (ErrorHandler)PSRUtilities.getFromGlobalEnv( env, "persistence_errorhandler" );

    // The locale and error handler come from the global environment when present, else from
    // defaults. Until init runs, m_locale and m_eh are null.
    if ( localeHelper != null )
    {
      setLocale( localeHelper.getLocale());
    }
    else
    {
      setLocale( Locale.getDefault());
    }

    if ( ehTmp != null )
    {
      m_eh = ehTmp;
    }
    else
    {
      m_eh = new DefaultErrorHandler();
    }
  }

  /**
   * Add one or more groups.  Not supported by this adapter.
   *
   * @param objectId the identifier of the object which will inherit the new privileges of the group.
   * @param groups a vector of name of the group whose privileges the object will inherit.
   * @param applyRecursively true if child and descendent objects should inherit the group privileges.
   * @param maintainOwnership true if the new privileges are added to the ownership list.
   * @exception BIOperationNotSupportedException always.
   */
  public boolean addEntries( BIStorageManagerID objectId, Vector groups, boolean applyRecursively, boolean maintainOwnership ) throws javax.naming.NamingException
  {
    // The error messages use m_locale, so before init they are built without a locale.
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, m_locale, null );
  }

  /**
   * Remove one or more groups.  Not supported by this adapter.
   *
   * @param objectId the identifier of the object which will be affected by removal
   * of the groups' privileges.
   * @param groups a vector of groups whose privileges will be removed for the object.
   * @param applyRecursively true if child and descendent objects should inherit the group change.
   * @param maintainOwnership true if the privileges are removed from the ownership list.
   * @exception BIOperationNotSupportedException always.
   */
  public boolean removeEntries( BIStorageManagerID objectId, Vector groups, boolean applyRecursively, boolean maintainOwnership ) throws javax.naming.NamingException
  {
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, m_locale, null );
  }

  /**
   * Set one or more groups.  Not supported by this adapter.
   *
   * @param objectId the identifier of the object which will be affected by the set.
   * @param groups a vector of groups for the object after set.
   * @param applyRecursively true if child and descendent objects should inherit the group change.
   * @param maintainOwnership true if the privileges are for the ownership list.
   * @exception BIOperationNotSupportedException always.
   */
  public boolean setEntries( BIStorageManagerID objectId, Vector groups, boolean applyRecursively, boolean maintainOwnership ) throws javax.naming.NamingException
  {
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, m_locale, null );
  }

  /**
   * Check a user's privileges such as user, group or role.  Not supported by this adapter.
   * @param objectId the identifier of the object.
   * @param user the user.
   * @param privilege the user privilege.
   * @exception BIOperationNotSupportedException always.
   */
  public boolean checkUserPrivilege( BIStorageManagerID objectId, User user, Privilege privilege ) throws NamingException
  {
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, m_locale, null );
  }

  /**
   * Get users, groups and privileges of a object.  Not supported by this adapter.
   * @param objectId the identifier of the object.
   * @exception BIOperationNotSupportedException always.
   */
  public Vector entries( BIStorageManagerID objectId ) throws NamingException
  {
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, m_locale, null );
  }

  /**
   * Get all the users that have privileges.  Not supported by this adapter.
   * @exception BIOperationNotSupportedException always.
   */

  public Vector getAllUsers() throws NamingException
  {
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, m_locale, null );
  }

  /**
   * Get the privilege of a user.  Not supported by this adapter.
   * @param objectId the identifier of the object.
   * @param user the user.
   * @exception BIOperationNotSupportedException always.
   */
  public Privilege getUserPrivilege( BIStorageManagerID objectId, User user ) throws NamingException
  {
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, m_locale, null );
  }

  /**
   * Set the default locale.
   */
  public void setLocale( Locale locale )
  {
    m_locale = locale;
  }

  /**
   * Return the default locale.
   */
  public Locale getLocale( )
  {
    return m_locale;
  }


  /**
   * Sets the current entry that the no-argument methods below act on.
   */
  protected abstract void setEntry( Object name ) throws javax.naming.NamingException;

  protected abstract boolean isDir( Object name );

  protected abstract boolean isValidName( Object entry );

  protected abstract InputStreamReader getInputStreamReader() throws java.io.IOException;

  protected abstract String getEntryName();

  protected abstract String getNativeFullPathName( BIStorageManagerID objectId, Object filename );

  protected abstract String getNativeFullPathName( String filename );

  protected abstract String getFullPathName( BIStorageManagerID objectId, Object filename );

  protected abstract Object[] getChildEntries();

  protected abstract Object processChild( Object child );

  protected abstract java.io.Reader getReader( String filename ) throws java.io.IOException;

  protected abstract java.io.Reader getReader( BIStorageManagerID objectId, Object filename ) throws java.io.IOException;

  protected String fixFileName( String filename )
  {
    // "report.xml" becomes "report". The match is case sensitive, so ".XML" is kept. A name that
    // is only ".xml" is returned unchanged because its length must exceed 4.
    if ( filename.length() > 4  &&
      filename.substring( filename.length()-4, filename.length()).equals( ".xml" ))
    {
      return filename.substring( 0, filename.length()-4 );
    }
    else
      return filename;
  }

  /**
   * Helper method.  Parses the attributes from the file.
   */
  protected Attributes getAttributes( java.io.Reader reader ) throws java.io.IOException
  {
    java.io.BufferedReader bufferedReader = new java.io.BufferedReader( reader );
    BasicAttributes ret = new BasicAttributes();
    Attributes attrs = ret;

    // The handler and SAX parser are created once per adapter and reused by later calls, so calls
    // on one adapter must not overlap.
    if ( m_handler == null )
    {
      m_handler = new AttributesHandler( this );
    }

    try
    {
      if ( m_parser == null )
        m_parser = new SAXParser();

      // set the parser to not preserve whitespace
      ( (SAXParser) m_parser ).setPreserveWhitespace( false );

      m_parser.setDocumentHandler( m_handler );

      // The handler throws a SAXException on reaching the first StateAgent element to end the
      // parse early. The catch below swallows it, so an early stop and a malformed document look
      // the same here. Only the attribute list captured so far is used.
      m_parser.parse( new InputSource( bufferedReader ));
    }
    catch ( org.xml.sax.SAXException ignore )
    {
      // ignore

    }
    finally
    {
      reader.close();

    }

    // startDocument clears the captured list for each parse, so a file with no StateAgent element
    // yields an empty set, not the previous file's attributes.
    AttributeList list = ((AttributesHandler)m_handler).getAttributeList();

    if ( list != null )
    {
      for ( int i = 0; i < list.getLength(); i++ )
      {
        String entryName = list.getName( i );
        String entryValue = list.getValue( i );
        Object value = null;

        // we need to check the types.
        if ( entryName.equals( "user_visible" ))
          value = new Boolean( entryValue );
        else if ( entryName.equals( "version" ))
          value = new Integer( entryValue );
        else if ( entryName.equals( "time_date_created" ))
          value = getDate( entryValue );
        else if ( entryName.equals( "time_date_modified" ))
          value = getDate( entryValue );
        else if ( entryName.equals( "time_date_last_accessed" ))
          value = getDate( entryValue );
        else
          value = entryValue;

        ret.put( entryName, value );
      }
    }

    return attrs;
  }

  protected XMLDocument getDocumentNode( java.io.Reader reader ) throws java.io.IOException, javax.naming.NamingException
  {
    XMLDocument ret = null;

    if ( m_domParser == null )
    {
      m_domParser = new DOMParser();
    }

    // set the parser to not preserve whitespace and to keep CDATA sections
    try
    {
      m_domParser.setPreserveWhitespace( false );
      m_domParser.retainCDATASection( true );
      // Any parse failure, I/O included, surfaces as BINamingException. The parser is cached and
      // reused between calls.
      m_domParser.parse( reader );
    }
    catch ( java.lang.Exception ex )
    {
      throw new BINamingException( FileAdapterBundle.class, "14822", null, m_locale, ex );
    }
    finally
    {
      // The reader is closed whether or not parsing succeeded, so callers must not use it again.
      reader.close();
    }

    ret = m_domParser.getDocument();

    return ret;
  }

  /**
   * Return the searchable attributes of the given set, removing them from it.
   */
  protected Vector filterExtensibleAttributes( Attributes attrs )
  {
    // Modifies the caller's set. Searchable attributes move into the returned vector, and only
    // ordinary attributes are left behind as constraints.
    Vector ret = new Vector( attrs.size() );
    Enumeration e = attrs.getAll();

    while ( e.hasMoreElements() )
    {
      Attribute attr = (Attribute)e.nextElement();
      if ( attr instanceof SearchableAttribute )
      {
        ret.addElement( attr );
        attrs.remove( attr.getID() );
      }
    }
    return ret;
  }

  /**
   * Check whether the extensible attributes stored in the document match the
   * given searchable attributes.  Each searchable attribute must match at least
   * one of its values.
   */
  protected boolean checkMatchingExtensibleAttributes( XMLDocument doc,
                                                       Vector exAttrs,
                                                       BISearchControls searchControls ) throws NamingException
  {
    // Every searchable attribute must match: AND across attributes, OR across each attribute's
    // values. Without search controls, comparison is case sensitive.
    boolean caseSensitive = true;

    if ( searchControls != null )
      caseSensitive = searchControls.isCaseSensitive();

    for ( int i = 0; i < exAttrs.size(); i++ )
    {
      SearchableAttribute searchAttr = (SearchableAttribute)exAttrs.elementAt( i );
      String id = searchAttr.getID();
      AttributeValue[] values = searchAttr.getValues();
      String scope = searchAttr.getScope();
      // Scope "sales" and id "region" give "sales/region". This resolves through the
      // app_name/attr_name form of getExtensibleAttribute.
      String attrName = scope + "/" + id;

      NamingEnumeration docValues = null;
      try
      {
        Attribute attr = getExtensibleAttribute( doc, attrName, searchControls );
        if ( attr != null )
          docValues = attr.getAll();
      }
      catch ( XSLException ex )
      {
        // A lookup error is reported to the error handler. docValues then stays null and the
        // document does not match.
        m_eh.error( ex, getClass().getName(), "checkMatchingExtensibleAttributes" );
      }

      // A missing document attribute, a null value array or an empty one all mean no match.
      if ( docValues == null || values == null )
        return false;

      boolean matched = false;
      while ( !matched && docValues.hasMoreElements() )
      {
        Object docValue = docValues.nextElement();

        for ( int j = 0; j < values.length; j++ )
        {
          String value = values[j].getValue();

          if ( docValue instanceof String && value instanceof String )
          {
            if ( BIUtilities.equals( (String)docValue, value, caseSensitive ))
            {
              matched = true;
              break;
            }
          }
          else if ( docValue != null && docValue.equals( value ))
          {
            matched = true;
            break;
          }
        }
      }

      if ( !matched )
        return false;
    }
    return true;
  }

  static private class AttributesHandler extends HandlerBase
  {
    final AbstractFileAdapter owner;
    AttributesHandler( AbstractFileAdapter nowner )
    {
      owner = nowner;
    }
    public void startDocument()
    {
      __attrs = null;
    }

    public void startElement ( String elmname, AttributeList attrs ) throws org.xml.sax.SAXException
    {
      if ( elmname.equals( "StateAgent" ) )
      {
        __attrs = attrs;
        throw new org.xml.sax.SAXException( "Stop" ); // just stop
      }
    }

    AttributeList getAttributeList()
    {
      return __attrs;
    }

    AttributeList __attrs;
  }

  static private class AggregatedAttributesHandler extends HandlerBase
  {
    final AbstractFileAdapter owner;
    AggregatedAttributesHandler( AbstractFileAdapter nowner )
    {
      owner = nowner;
    }

    public void startDocument()
    {
      __attrs = new Vector( 5 );
    }

    public void startElement( String elmname, AttributeList attrs ) throws org.xml.sax.SAXException
    {
      if ( elmname.equals( "StateAgent" ))
      {
        // Every StateAgent is collected in document order, root and nested alike. startDocument
        // starts a new vector for each parse.
        __attrs.add( new org.xml.sax.helpers.AttributeListImpl( attrs ));
      }
    }

     Vector getAttributesVector()
    {
      return __attrs;
    }

    Vector __attrs;
  }


  /**
   * This class creates a handler for the weak aggregates element during
   * a parse of an XML document.
   */
  static private class AssociateHandler extends HandlerBase
  {
    final AbstractFileAdapter owner;
    AssociateHandler( AbstractFileAdapter nowner )
    {
      owner = nowner;
      _associates = new Vector(50, 50);
    }

    Vector getAssociates()
    {
      return _associates;
    }

    public void startElement (String elmname, AttributeList attrs) throws org.xml.sax.SAXException
    {
      if(elmname.equals("WeakAggregate"))
      {
        _inAssociation = true;
      }
      else if (elmname.equals("identifier"))
      {
        if(_inAssociation)
        {
        }
      }
      else if (elmname.equals("StateAgent"))
      {
        if(_inAssociation)
        {
        }
      }
    }

    public void endElement(String elmname) throws org.xml.sax.SAXException
    {
        // leaving the weak aggregate element
        if(elmname.equals("WeakAggregate"))
        {
          _inAssociation = false;
        }
    }

    /**
     * remember whether we are within the weak aggregate element
     */
    private boolean _inAssociation = false;

    /**
     * remember all associates
     */
    private Vector _associates;
  }

  /**
   * remember attributes of the current entry
   */
  private HandlerBase m_handler = null;
  private org.xml.sax.Parser m_parser = null;
  private DOMParser m_domParser = null;

  private static final boolean s_useParser = true;


  /*
   * get all associates for the given entry
   */
  protected Vector getAssociations(java.io.Reader reader) throws java.io.IOException
  {
    java.io.BufferedReader bufferedReader = new java.io.BufferedReader(reader);

    Vector ret = null;

    try
    {
      if ( m_parser == null )
      {
        m_parser = new SAXParser();
      }

      // A fresh handler per call keeps associates from earlier files out of the result.
      AssociateHandler handler = new AssociateHandler( this );
      m_parser.setDocumentHandler(handler);

      m_parser.parse(new org.xml.sax.InputSource(bufferedReader));
      ret = handler.getAssociates();
    }
    catch (org.xml.sax.SAXException ignore)
    {
      // A SAX failure yields null rather than a vector, so callers must handle both.
      return null;
    }
    finally
    {
      reader.close();
    }

    return ret;
  }

  /*
   * Return a Date given a string representing the date, or null if it
   * cannot be parsed.
   */
  private Date getDate( String date )
  {
    Date ret = null;

    try
    {
      // A new formatter on each call keeps calls independent. The text must begin with a time zone
      // name, then the date, then a 24-hour time. Zone names are read in the JVM default locale,
      // not m_locale.
      SimpleDateFormat sdf = new SimpleDateFormat( "z yyyy-MM-dd HH:mm:ss" );


      ret = sdf.parse( date );
    }
    catch ( ParseException e )
    {
      // A parse failure yields null, not an exception, so callers store null dates.
      e.printStackTrace();
    }

    return ret;
  }

  /**
   * Add an error handler.
   */
  public void addErrorHandler (ErrorHandler eh)
  {
    m_eh = eh;
  }


  /**
   * Get the error handler.
   */
  public ErrorHandler getErrorHandler()
  {
    return m_eh;
  }

  /**
   * Resets the error handler to the default error handler - basically this is
   * equivalent to doing a addErrorHandler(new DefaultErrorHandler()).
   */
  public void removeErrorHandler ()
  {
    addErrorHandler (new DefaultErrorHandler());
  }

  /**
   * Return a copy of the environment this adapter was initialized with.
   * @return a copy of the environment, or null if not initialized.
   */
  public Hashtable getEnvironment() throws NamingException
  {
    if ( m_env != null )
      return (Hashtable)m_env.clone();
    else
      return null;
  }

  //-------------------------------------
  // xml parser helper methods
  //-------------------------------------

  /**
   * Helper method.  Parses the File Stream such the attributes can
   * be obtained.
   */
  private void parseHelper( java.io.Reader reader ) throws java.io.IOException
  {
    java.io.BufferedReader bufferedReader = new java.io.BufferedReader( reader );

    if ( m_aggAttrhandler == null )
    {
      m_aggAttrhandler = new AggregatedAttributesHandler( this );
    }

    try
    {
      if ( m_parser == null )
        m_parser = new SAXParser();

      m_parser.setDocumentHandler( m_aggAttrhandler );

      m_parser.parse( new org.xml.sax.InputSource( bufferedReader ));
    }
    catch ( org.xml.sax.SAXException ignore )
    {
      // ignore
    }
    finally
    {
      reader.close();
    }
  }// end of parseHelper()


 /**
  * Helper method.  Takes the AttributeList and makes
  * an aggregated Attributes instance.
  */
  private BasicAttributes processAttrsListHelper(
    AttributeList list )
  {
    BasicAttributes ret = new BasicAttributes();

    if ( list != null )
    {
      for ( int i = 0; i < list.getLength(); i++ )
      {
        String entryName = list.getName( i );
        String entryValue = list.getValue( i );
        Object value = null;

        // we need to check the types.
        if ( entryName.equals( "user_visible" ))
          value = new Boolean( entryValue );
        else if ( entryName.equals( "version" ))
          value = new Integer( entryValue );
        else if ( entryName.equals( "time_date_created" ))
          value = getDate( entryValue );
        else if ( entryName.equals( "time_date_modified" ))
          value = getDate( entryValue );
        else if ( entryName.equals( "time_date_last_accessed" ))
          value = getDate( entryValue );
        else
          value = entryValue;

        ret.put( entryName, value );
      }
    }
    return ret;
   }// end of processAttrListHelper()


   /**
    *  Helper method.  Returns a Vector of Attributes representing
    *  the file entries.
    */
   protected Vector getAttributesVector( java.io.Reader reader ) throws java.io.IOException
   {
     Vector ret = new Vector();

     parseHelper( reader );

     Vector agg = null;
     // Parse errors are swallowed in parseHelper, so this holds the StateAgents read before any
     // failure.
     agg = m_aggAttrhandler.getAttributesVector();
     BasicAttributes attrs = null;

     for ( int i = 0; i < agg.size(); i++ )
     {
       attrs = processAttrsListHelper((AttributeList)agg.elementAt(i));
       ret.add( attrs );
     }
     return ret;
   }// end of getAttributesVector()



  /**
   * remember attributes of the current entry
   */
  private AggregatedAttributesHandler m_aggAttrhandler = null;

  class AttributesHolder
  {
    Attributes getAttributes()
    {
      // Never returns null. When nothing was set, a new empty set is returned and is not stored.
      Attributes ret = null;

      if ( _attrs != null )
        ret = _attrs;
      else
        ret = new BasicAttributes();

      return ret;
    }

    void setAttributes(Attributes attrs)
    {
      _attrs = attrs;
    }

    String getObjectType()
    {
      return _objectType;
    }

    void setObjectType(String objectType)
    {
      _objectType = objectType;
    }

    Attributes _attrs;
    String _objectType;
  }


  /*** helpers ***/
  protected int checkMatchingAttributes(BIStorageManagerID objectID,
                                            Object entry,
                                            Attributes targetAttributes,
                                            Attributes constraints,
                                            Vector associates,
                                            Vector exAttrNames,
                                            BISearchControls searchControls,
                                            AttributesHolder attrsHolder) throws NamingException
  {
    // Returns -1 when the entry cannot be judged: no object_type, a null type, or an unresolvable
    // shortcut target. Returns 1 on a match and 0 otherwise. attrsHolder receives the object type,
    // and on a match the attributes to return. searchControls, constraints and exAttrNames must be
    // non-null. associates must be non-null when unnamed objects are included.
    int searchScope = searchControls.getSearchScope();
    boolean matchingOn = true;
    boolean addingToResult = false;
    boolean includeUnnamedObjects = searchControls.isIncludeUnnamedObjects();

    PersistenceSearchResultImpl targetResult = null;

    if ((targetAttributes != null) && (targetAttributes.get("object_type") != null))
    {
      String targetObjectType = (String)targetAttributes.get("object_type").get();

      if (targetObjectType == null)
        return -1;

      attrsHolder.setObjectType(targetObjectType);

      boolean targetIsShortcut = (targetObjectType.equals("Shortcut"));

      // Now if it is a shortcut, we need to use the associated target object for matching
      if (targetIsShortcut && searchControls.isIncludeShortcutTarget())
      {
        try
        {
          // Any failure while resolving the shortcut, including a missing namedref node, is caught
          // below and turns into -1.
          XMLDocument doc = getDocumentNode(getReader(objectID, entry));

          if (doc != null)
          {
            Node elem = doc.selectSingleNode("//StateAgent/Aggregate/StateAgent/@namedref");

            // This is the id of the target or the shortcut
            String idOfTarget = elem.getNodeValue();

            // Now get the target object and use its attributes- and also substitute the target object name for the
            // shortcut name in the result.
            targetResult = (PersistenceSearchResultImpl)m_import.findObjectById(m_sm, idOfTarget );

            if (targetResult == null)
              return -1;

            // The target's attribute set takes over the shortcut's object_name and
            // obj_fullpath_name. All later matching therefore uses the target's attributes under
            // the shortcut's name.
            targetAttributes = mergeTargetAttributes(targetAttributes,targetResult.getAttributes());
          }
        }
        catch (Exception ex)
        {
          return -1;
        }
      }

      // Now add on a property called is_shortcut
      if (searchControls.isIncludeShortcutTarget())
        targetAttributes.put("is_shortcut", new Boolean(targetIsShortcut).booleanValue());

      // Now the "real" matching begins
      boolean objectIsFolder = targetObjectType.equals("Folder");

      NamingEnumeration ids = constraints.getIDs();

      // Folders never match when extensible attributes are requested.
      if (objectIsFolder && !exAttrNames.isEmpty())
        matchingOn = false;

      while (matchingOn && ids.hasMoreElements())
      {
        String id = (String) ids.nextElement();

        // All values of one constraint are gathered once. Any one of them matching the object is
        // enough.
        ArrayList enVals = new ArrayList(constraints.get(id).size());
        NamingEnumeration constraintVal = constraints.get(id).getAll();
        while (constraintVal.hasMoreElements())
        {
          enVals.add(constraintVal.nextElement());
        }

        if (objectIsFolder && (!id.equals("object_name")) &&
            (!id.equals("object_type")) &&
            (!id.equals("time_date_created")) &&
            (!id.equals("time_date_modified")) &&
            (!id.equals("created_by")) &&
            (!id.equals("modified_by")) &&
            (!id.equals("object_id")))
        {
            // Folders only support matching on the above properties
            matchingOn = false;
            break;
        }
        else
        {
          // Check unnamed objects
          if (!includeUnnamedObjects)
          {
            // Check the match based on whether the unnamedObjects are excluded
            if (targetAttributes.get(id) != null && targetAttributes.get(id).get() != null)
            {
              if (!isOneValueMatched(enVals, id, targetAttributes, searchControls))
              {
                matchingOn = false;
                break;
              }
            }
            else
            {
              matchingOn = false;
              break;
            }
          }
          else
          {
            // For extended entries some attributes of an entry may be null.
            // These attributes need to be compared with the unnamed associates;
            // at least one of them has to match.
            boolean isMatched = true;

            // With unnamed objects included, only the associates are consulted, not the object's
            // own attributes. An empty associates vector leaves isMatched true, so the constraint
            // passes.
            for (int i = 0; i < associates.size(); i++)
            {
              Attributes associatedAttrs = (Attributes)associates.elementAt(i);

              if (associatedAttrs.get(id) != null && associatedAttrs.get(id).get() != null)
              {
                isMatched = isOneValueMatched(enVals, id, associatedAttrs, searchControls);
              }
              else
              {
                isMatched = false;
              }

              if (isMatched)
                break;
            }

            if (!isMatched)
            {
              // We have no match
              matchingOn = false;
              break;
            }
          }
        }
      }

      XMLDocument doc = null;
      if ((!(objectIsFolder)) && (!exAttrNames.isEmpty()) && matchingOn == true)
      {
        try
        {
          // For a resolved shortcut, extensible attributes are read from the target's file, found
          // through its obj_fullpath_name.
          String absolutePath = getNativeFullPathName(objectID,entry);
          if (targetIsShortcut && searchControls.isIncludeShortcutTarget())
          {
            if (targetResult != null)
            {
              String attrKey = "obj_fullpath_name";

              absolutePath = (String)targetResult.getAttributes().get(attrKey).get();

              absolutePath = getNativeFullPathName(absolutePath);
            }
          }

          doc = getDocumentNode(getReader(absolutePath));

          matchingOn = checkMatchingExtensibleAttributes(doc, exAttrNames, searchControls);

        }
        catch (IOException e)
        {
          throw new BINameNotFoundException(FileAdapterBundle.class,"14823", null, getLocale(),e);
        }
      }

      if (searchControls != null)
      {
        // 100 denotes the one-level search scope
        if (matchingOn || (searchScope == 100 && objectIsFolder))
        {
          String ret[] = searchControls.getReturningAttributes();

          // object_type is read again here. After a shortcut merge it is the target's type, not
          // "Shortcut".
          attrsHolder.setObjectType((String)targetAttributes.get("object_type").get());

          // returning attrs specified
          if (ret != null)
          {
            BasicAttributes returningAttrs = new BasicAttributes();

            for (int i = 0; i < ret.length; i++)
            {
              // obj_fullpath_name is always computed from objectID and entry, so a shortcut
              // reports its own path. Requested names that are found nowhere are left out of the
              // result.
              if (ret[i].equals("obj_fullpath_name"))
              {
                String value =  getFullPathName(objectID,entry);
                returningAttrs.put(ret[i],value);
              }
              else if (targetAttributes.get(ret[i]) != null)
              {
                returningAttrs.put(ret[i], targetAttributes.get(ret[i]).get());
              }
              else if (!objectIsFolder)
              {
                // To get extensible data
                try
                {
                  // The document is parsed at most once per call. The one read for the extensible
                  // check is reused here.
                  if (doc == null)
                  {
                    doc = getDocumentNode(getReader(objectID, entry));
                  }

                  Attribute attr = getExtensibleAttribute(doc, ret[i], searchControls);

                  if (attr != null)
                  {
                    returningAttrs.put(attr);
                  }
                }
                catch (IOException ioe)
                {
                  throw new BINameNotFoundException(FileAdapterBundle.class,"14823", null, getLocale(), ioe);
                }
                catch (XSLException ex)
                {
                  throw new BINameNotFoundException(FileAdapterBundle.class,"14823", null, getLocale(),ex);
                }
              }
            }

            attrsHolder.setAttributes(returningAttrs);
          }
          else
          {
            attrsHolder.setAttributes(targetAttributes);
          }
        }
      }

      if (matchingOn)
        addingToResult = true;
    }
    else
      return -1;

    if (addingToResult)
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }

  /** helpers **/
  private boolean isOneValueMatched(ArrayList enVals,
                                    String id,
                                    Attributes constraints,
                                    BISearchControls searchControls) throws javax.naming.NamingException
  {
    // Only the first value of the object's attribute is compared. Callers check that it exists and
    // is non-null.
    Object result = constraints.get(id).get();

    // Both sides go through the same date precision filter, so dates differing only below the
    // chosen precision compare equal.
    result = BIUtilities.filterDatePrecision(result, searchControls);

    for (int i = 0; i < enVals.size(); i++)
    {
      Object val = enVals.get(i);

      val = BIUtilities.filterDatePrecision(val,searchControls);

      // Ids not in this list compare with equals, so the types must agree: an Integer 3 never
      // equals a Long 3. Listed ids compare as text under the case setting, so Boolean true
      // matches "TRUE" when the search ignores case.
      if (!id.equals("object_name") &&
          !id.equals("title") &&
          !id.equals("application") &&
          !id.equals("database") &&
          !id.equals("description") &&
          !id.equals("keywords") &&
          !id.equals("application_subtype1") &&
          !id.equals("comp_subtype1") &&
          !id.equals("comp_subtype2") &&
          !id.equals("comp_subtype3") &&
          !id.equals("user_visible") &&
          !id.equals("created_by") &&
          !id.equals("modified_by") &&
          !id.equals("object_type"))
      {
        if (result.equals(val))
          return true;
      }
      else
      {
        String resultText = result.toString();
        String valueText = val.toString();
        if (BIUtilities.equals(resultText, valueText, searchControls.isCaseSensitive()))
            return true;
      }
    }
    return false;
  }


  // Replace the object_name, and obj_fullpath_name
  // with that of the target object, such that the merge
  // results correspond to the ones the target.
  Attributes mergeTargetAttributes(Attributes shortcutAttrs,Attributes targetAttrs)
  {
    Attribute objectName = shortcutAttrs.get("object_name");
    if (objectName != null)
      targetAttrs.put(objectName);

    Attribute objectFullPathName = shortcutAttrs.get("obj_fullpath_name");
    if (objectFullPathName != null)
      targetAttrs.put(objectFullPathName);

    return targetAttrs;
  }


  // Get the extensible for the given object as specified by the name passed to
  // returning attributes
  protected Attribute getExtensibleAttribute(XMLDocument doc, String attrName, BISearchControls searchControls)
    throws XSLException
  {
    boolean getCompAttr = false;
    boolean getAppAttr = false;
    boolean getAllAttrs = false;
    boolean getAllAppAttrs = false;
    String name = null;
    boolean includeUnnamedObjects = false;
    XMLElement elem = null;

    if (searchControls != null)
      includeUnnamedObjects = searchControls.isIncludeUnnamedObjects();

    // Accepted forms are "extensible_attributes"; the all-applications prefix;
    // "extensible_this_application_attributes", optionally followed by "/attr";
    // "extensible_component_attributes", optionally followed by "/attr"; and "app/attr". Anything
    // else returns null.
    if (attrName.equals("extensible_attributes"))
    {
      // This denotes a request to obtain all the extended information corresponding
      // to this object, this can contained both comp and app extended info
      getCompAttr = true;
      getAppAttr = true;
      getAllAttrs = true;
      getAllAppAttrs = true;
    }
    else if (attrName.startsWith("extensible_all_applications_attributes"))
    {
      // This denotes a request to obtain the extended information
      // for this object, scoped to all applications
      getAppAttr = true;
      getAllAppAttrs = true;
    }
    else if (attrName.startsWith("extensible_this_application_attributes"))
    {
      // This denotes a request to obtain all the extended info for
      // the application scoped to this application.
      getAppAttr = true;
      name = m_appName;

      // May be followed by a subattrs name. {this_application_attributes/attrname}
      if ( attrName.equals("extensible_this_application_attributes"))
        getAllAttrs = true;
      else
    	  name = attrName.substring("extensible_this_application_attributes".length() + 1);
    }
    else if (attrName.startsWith("extensible_component_attributes"))
    {
      // This denotes a request to obtain all the extended info for
      // the component scoped to this object.
      getCompAttr = true;

      // May be followed by a subattrs name. {extensible_component_attributes/attrname}
      if ( attrName.equals("extensible_component_attributes"))
        getAllAttrs = true;
      else
    	  name = attrName.substring("extensible_component_attributes".length() + 1);
    }
    else
    {
      // Should be of the form app_name/attr_name
      int index = attrName.indexOf("/");

      if (index != -1)
      {
        // App attribute denoted by {app_name/attr_name}
        getAppAttr = true;

        String appName = attrName.substring(0, index); // unused
        // Only the part after the slash is used, and the lookup below is made under m_appName. A
        // second slash makes the name unsupported.
        name = attrName.substring(index + 1);

        if (name.indexOf("/") == -1)
        {
        	// Just a app_name/attr_name should be dealt with.
        }
        else
          return null;
      }
      else
      {
        // Not of the right form, we don't know how to handle this. So ignore
        return null;
      }
    }

    BasicAttribute appAttribute = null;
    BasicAttribute compAttribute = null;

    String baseStateAgentPath = "/StateAgent/BIExtAttrs";

    // Could have an unnamed associate as the root.
    if (includeUnnamedObjects)
    {
      baseStateAgentPath = "//StateAgent/BIExtAttrs";
    }

    if (getAppAttr)
    {
      String appXPathQuery = baseStateAgentPath + "/AppAttrs";

      if (getAllAppAttrs)
      {
        // If we are here, we need all application attributes
        NodeList appNodeList = doc.selectNodes(appXPathQuery + "/App");

        // The result maps each application's name to a BasicAttributes of its Attr entries. If no
        // App element exists, no attribute is built.
        if (appNodeList != null && appNodeList.getLength() > 0)
        {
          BasicAttributes appSubAttrList = new BasicAttributes();
          // iterate for all applications
          for (int i = 0; i < appNodeList.getLength(); i++)
          {
            elem = (XMLElement)appNodeList.item(i);

            // Now the element corresponds to each application. create an application attribute
            NodeList childNodeList = elem.getChildrenByTagName("Attr");
            BasicAttributes basicAttrs = new BasicAttributes();

            // Iterate over each attribute and populate
            for (int j = 0; j < childNodeList.getLength(); j++)
            {
              elem = (XMLElement)childNodeList.item(j);
              String isNullAttr = elem.getAttribute("isnull");

              // Only isnull equal to "false" reads type and value. Any other setting records a
              // null value, so the name still appears.
              if (isNullAttr.equals("false"))
              {
                Object val = createAttributeValue(elem.getAttribute("type"), elem.getAttribute("value"));
                populateAttributes(basicAttrs, elem.getAttribute("name"), val);
              }
              else
              {
                populateAttributes(basicAttrs, elem.getAttribute("name"), null);
              }
            }

            // Now the appSubAttrList is to be prepared
            appSubAttrList.put(((XMLElement)appNodeList.item(i)).getAttribute("name"), basicAttrs);
          }

          // Now the top level for all these applications will be {extensible_all_applications_attributes} so create an
          // attribute for it.
          appAttribute = new BasicAttribute("extensible_all_applications_attributes", appSubAttrList);
        }
      }
      else
      {
        // So, we don't need everything. Only either application scoped to this application or the specific attribute
        appXPathQuery += "/App" + "[@name=\"" + m_appName + "\"]";

        // Two possible cases, either at the level of {this_application_attributes}
        // or at the level of {this_application_attributes/some_specific_attrname}
        if (getAllAttrs)
        {
          // {this_application_attributes}
          NodeList childNodeList = doc.selectNodes(appXPathQuery + "/Attr");

          if (childNodeList != null && childNodeList.getLength() > 0)
          {
            BasicAttributes retBasicAttrs = new BasicAttributes();
            for (int i = 0; i < childNodeList.getLength(); i++)
            {
              elem = (XMLElement)childNodeList.item(i);
              String isNullAttr = elem.getAttribute("isnull");

              if (isNullAttr.equals("false"))
              {
                Object val = createAttributeValue(elem.getAttribute("type"), elem.getAttribute("value"));
                populateAttributes(retBasicAttrs, elem.getAttribute("name"), val);
              }
              else
              {
                populateAttributes(retBasicAttrs, elem.getAttribute("name"), null);
              }
            }
            appAttribute = new BasicAttribute("extensible_this_application_attributes", retBasicAttrs);
          }
        }
        else
        {
          // {this_application_attributes/my_attr1}
          // Get the attribute node
          NodeList childNodeList = doc.selectNodes(appXPathQuery + "/Attr" + "[@name=\"" + name + "\"]");

          // If nothing was found, we don't have any application attribute.
          if (childNodeList != null && childNodeList.getLength() > 0)
          {
            // Each matching Attr element adds one value, so a repeated name yields a multi-valued
            // attribute.
            appAttribute = new BasicAttribute(name);

            for (int i = 0; i < childNodeList.getLength(); i++)
            {
              elem = (XMLElement)childNodeList.item(i);

              if (elem != null)
              {
                String isNullAttr = elem.getAttribute("isnull");
                if (isNullAttr.equals("false"))
                {
                  appAttribute.add(createAttributeValue(elem.getAttribute("type"), elem.getAttribute("value")));
                }
                else
                {
                  appAttribute.add(null);
                }

              }
            }
          }
        }
      }
    }

    if (includeUnnamedObjects)
    {
      baseStateAgentPath = "//StateAgent/BIExtAttrs";
    }
    else
      baseStateAgentPath = "/StateAgent/BIExtAttrs";

    if (getCompAttr)
    {
      String compXPathQuery = baseStateAgentPath + "/CompAttrs";

      if (getAllAttrs)
      {
        // {extensible_component_attributes}
        NodeList childNodeList = doc.selectNodes(compXPathQuery + "/Attr");

        if (childNodeList != null && childNodeList.getLength() > 0)
        {
          BasicAttributes basicAttrs = new BasicAttributes();
          for (int i = 0; i < childNodeList.getLength(); i++)
          {
            elem = (XMLElement)childNodeList.item(i);

            String isNullAttr = elem.getAttribute("isnull");
            if (isNullAttr.equals("false"))
            {
              Object attrVal = createAttributeValue(elem.getAttribute("type"), elem.getAttribute("value"));
              populateAttributes(basicAttrs, elem.getAttribute("name"), attrVal);
            }
            else
            {
              populateAttributes(basicAttrs, elem.getAttribute("name"), null);
            }
          }

          compAttribute = new BasicAttribute("extensible_component_attributes", basicAttrs);
        }
      }
      else
      {
        // {extensible_component_attributes/my_attr1}
        NodeList childNodeList = doc.selectNodes(compXPathQuery + "/Attr" + "[@name=\"" + name + "\"]");

        if (childNodeList != null && childNodeList.getLength() > 0)
        {
          // now retrieve the values
          compAttribute = new BasicAttribute(name);

          for (int i = 0; i < childNodeList.getLength(); i++)
          {
            elem = (XMLElement)childNodeList.item(i);
            String isNullAttr = elem.getAttribute("isnull");
            if (isNullAttr.equals("false"))
            {
              compAttribute.add(createAttributeValue(elem.getAttribute("type"), elem.getAttribute("value")));
            }
            else
            {
              // We have null here
              compAttribute.add(null);
            }
          }
        }
      }
    }

    // The combined form returns null only when neither part was found. Otherwise it wraps
    // whichever parts exist.
    if (getAppAttr && getCompAttr)
    {
      // {extensible_attributes}
      if (appAttribute == null && compAttribute == null)
        return null;

      BasicAttributes attrSet = new BasicAttributes();

      if (appAttribute != null)
        attrSet.put(appAttribute);

      if (compAttribute != null)
        attrSet.put(compAttribute);

      return new BasicAttribute("extensible_attributes",attrSet);
    }
    else if (getAppAttr)
      return appAttribute;
    else if (getCompAttr)
      return compAttribute;

    return null;
  }

  private void populateAttributes(Attributes basicAttrs, String name, Object value)
  {
    // Repeated names collect their values into one attribute. An unordered BasicAttribute keeps
    // equal values, including null, only once.
    Attribute attr = basicAttrs.get(name);
    if (attr != null)
    {
      attr.add(value);
    }
    else
    {
      attr = new BasicAttribute(name);
      attr.add(value);
    }

    basicAttrs.put(attr);
  }


  private Object createAttributeValue(String type, String value)
  {
    Object attrValue = null;
    // type must be an integer string, or NumberFormatException escapes to the caller. Codes 1 to 7
    // give Byte, Character (first char), Double, Float, Integer, Long and Short. 8 gives Boolean,
    // 10 gives a Date or null, and any other code keeps the text.
    int typeAsInt = Integer.parseInt(type);

    if (typeAsInt == 8)
    {
      // boolean: anything other than "true" is taken as false
      if (value.equals("true"))
         attrValue = new Boolean(true);
      else
         attrValue = new Boolean(false);
    }
    else if (typeAsInt == 1)
      attrValue = new Byte(value);
    else if (typeAsInt == 2)
      attrValue = new Character(value.charAt(0));
    else if (typeAsInt == 10)
      attrValue = getDate(value);
    else if (typeAsInt == 3)
      attrValue = new Double(value);
    else if (typeAsInt == 4)
      attrValue = new Float(value);
    else if (typeAsInt == 5)
      attrValue = new Integer(value);
    else if (typeAsInt == 6)
      attrValue = new Long(value);
    else if (typeAsInt == 7)
      attrValue = new Short(value);
    else
      attrValue = value;

    return attrValue;
  }

  //-----------------------------------
  // end xml parser helper methods
  //-----------------------------------


  public void listDependentsHelper(Object entry, String namedref, Vector vecWithChild) throws NamingException
  {
    // setEntry has to run first. getInputStreamReader, getEntryName and getChildEntries take no
    // argument and act on the entry set here.
    setEntry( entry );

    if (!isDir(entry))
    {
      java.io.Reader fileRdr = null;
      try
      {
        // Get a reader and pass that on.
        fileRdr = new java.io.BufferedReader(getInputStreamReader());

        // Parse the input stream and process the resulting xml document.
        XMLDocument doc = null ;

        DOMParser pr = new DOMParser() ;

        pr.parse(fileRdr);

        //If there is no exception thrown, then we have a valid document.
        doc = pr.getDocument() ;

        org.w3c.dom.NodeList nl = doc.getChildrenByTagName( "StateAgent" );

        // Get the first StateAgent element - ignore the rest.
        org.w3c.dom.Node curElement = nl.item(0);
        if (curElement == null)
          return;

        // Process this StateAgentElement
        // Don't just check the namedRef passed into this method..also have to traverse
        // the children of this element to see whether the matching happens for
        // any of the unnamed objects.

        NamedNodeMap attrMap = curElement.getAttributes();
        String objectType = null;
        String objectID = null;

        // A root StateAgent without object_type or object_id raises BINamingException. It is not
        // one of the caught types, so it ends the whole walk. Files that cannot be read or parsed
        // are skipped silently.
        if (attrMap.getNamedItem( "object_type") == null)
            throw new BINamingException(FileAdapterBundle.class,"14810",null,getLocale(),null);
        else
            objectType = attrMap.getNamedItem( "object_type").getNodeValue();

        if (attrMap.getNamedItem("object_id") == null)
            throw new BINamingException(FileAdapterBundle.class,"14810",null,getLocale(),null);
         else
            objectID = attrMap.getNamedItem( "object_id").getNodeValue();

        // Matches are reported under the file name with a trailing ".xml" removed, using the root
        // element's type and id.
        processStateAgent(curElement, namedref, vecWithChild, fixFileName(getEntryName()), objectType, objectID);

      }
      catch (java.io.IOException ignore)
      {
        try
        {
            if (fileRdr != null)
              fileRdr.close();
            fileRdr=null;
         }
         catch (java.io.IOException ignore2)
         {
         }
      }
      catch (XMLParseException ignore)
      {
        try
        {
            if (fileRdr != null)
              fileRdr.close();
            fileRdr=null;
         }
         catch (java.io.IOException ignore2)
         {
         }
      }
      catch (org.xml.sax.SAXException ignore)
      {
        try
        {
            if (fileRdr != null)
              fileRdr.close();
            fileRdr=null;
         }
         catch (java.io.IOException ignore2)
         {
         }
      }
      finally
      {
            try
            {
                if(fileRdr!=null)
                {fileRdr.close();
                fileRdr=null;}
             }
             catch (java.io.IOException ignore2)
             {
             }
      }
    }
    else
    {
      // Children are listed before any recursion, because the recursive call runs setEntry on each
      // child and so replaces the current entry.
      Object[] children = getChildEntries();

      if (children == null)
      {
        // empty or inaccessible folder, nothing to process
        return;
      }
      // Each child is converted by processChild first, and the converted object is what the
      // recursive call receives.
      for (int i = 0; i < children.length; i++)
        children[i] = processChild(children[i]);

      // process each child now.
      for (int i =0; i < children.length; i++)
      {
        listDependentsHelper(children[i],namedref,vecWithChild);
      }
    }
  }

  private void processStateAgent(org.w3c.dom.Node curElement,
                                 String namedref,
                                 Vector vecWithChild,
                                 String children,
                                 String objectType,
                                 String objectID)
  {
    NamedNodeMap attrMap = curElement.getAttributes();

    // namedref must be non-null. A file that refers to the target several times is listed once,
    // since pairs with an equal name are not added again.
    if (attrMap.getNamedItem( "namedref") != null && namedref.equals(attrMap.getNamedItem("namedref").getNodeValue()))
    {
      // This points to the named ref we're looking for
      // Look for a matching object, it could be a shortcut, a mapping, etc
      PersistenceNameClassPairImpl pair = new PersistenceNameClassPairImpl(children, "", objectType);

      pair.setRelative(false);

      boolean add = true;

      for (int i = 0; i < vecWithChild.size(); i++)
      {
        PersistenceNameClassPairImpl nameClassPair = (PersistenceNameClassPairImpl)vecWithChild.get(i);
        if (pair.getName().equals(nameClassPair.getName()))
        {
          add = false;
          break;
        }
      }

      if (add)
        vecWithChild.add(pair);
    }

    // Then iterate through possible associations
    // They will be underneath matching unnamed objects
    org.w3c.dom.Node attr = attrMap.getNamedItem( "object_name");
    org.w3c.dom.Node attr2 = attrMap.getNamedItem("object_type");
    org.w3c.dom.Node attr3 = attrMap.getNamedItem("object_id");

    // A nested StateAgent that has a name, type and id different from the root's is a separate
    // named object, so its aggregates are not searched. The root itself and unnamed children,
    // which lack any of the three, are descended into.
    if ((attr != null) &&
        (attr2 != null) &&
        (attr3 != null) &&
        (!objectID.equals(attr3.getNodeValue())))
        return;

    org.w3c.dom.NodeList childNodes = curElement.getChildNodes();

    for (int i = 0; i < childNodes.getLength(); i++)
    {
      org.w3c.dom.Node currentNode = childNodes.item(i);
      if ("Aggregate".equals(currentNode.getNodeName()))
      {
        // This is an aggregate here, so this should have the corresponding
        // associations
        processAggregateInfo(currentNode, namedref, vecWithChild, children, objectType, objectID);
      }
    }
  }

  private void processAggregateInfo(org.w3c.dom.Node aggregate, String namedref, Vector vecWithChild, String children, String objectType, String objectID)
  {
    org.w3c.dom.NodeList childNodes = aggregate.getChildNodes();

    for (int i = 0; i < childNodes.getLength(); i++)
    {
      org.w3c.dom.Node currentNode = childNodes.item(i);

      // Only StateAgent elements directly under the Aggregate are followed. Other nodes, including
      // whitespace text, are skipped.
      if ("StateAgent".equals(currentNode.getNodeName()))
      {
        processStateAgent(currentNode, namedref, vecWithChild, children, objectType, objectID);
      }
    }
  }

  /**
   * Commits changes made to objects saved through this StorageManager.
   * Not supported by this adapter.
   * @throws BIOperationNotSupportedException always.
   * @see #rollback
   **/
  public void commit() throws BIOperationNotSupportedException
  {
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, getLocale(), null );
  }

  /**
   * Rolls back changes made to objects saved through this StorageManager.
   * Not supported by this adapter.
   * @throws BIOperationNotSupportedException always.
   * @see #commit
   **/
  public void rollback() throws BIOperationNotSupportedException
  {
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, getLocale(), null );
  }

  /**
   * Decides whether new connections are committed immediately after they are processed.
   * Not supported by this adapter.
   * @param enable true if autocommit is enabled, false otherwise.
   * @throws BIOperationNotSupportedException always.
   **/
  public void setAutoCommit(boolean enable) throws BIOperationNotSupportedException
  {
    throw new BIOperationNotSupportedException( FileAdapterBundle.class, "14800", null, getLocale(), null );
  }
}
