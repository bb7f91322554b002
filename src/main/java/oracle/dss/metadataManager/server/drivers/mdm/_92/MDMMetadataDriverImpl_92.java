/*
 * Exposes the metadata of an MDM metadata provider to the metadata manager as a tree of MDObjects:
 * schemas become folders, with measures, dimensions, hierarchies, levels, attributes and member
 * metadata below them. attach connects through the ConnectionDriver and creates the data provider
 * and metadata provider, and getRoot wraps the root schema. addChildren and addRelatives call
 * getChildren and getRelatives, which build MDObjects through MDObjectFactory and register each
 * MDM object by ID in m_mdmObjects, so a later request reuses the MDObject the services already
 * hold. setLoadParameter picks the load mode: deferred load builds children on demand in
 * fillChildren, asynchronous load runs fillOlapObjectModel on a daemon thread while other threads
 * wait on the services object's monitor, and "Load All" runs it at once. Provider call time and
 * call counts add up in m_initTime and m_initOlapCallCount, and most write, rename, copy, move and
 * user-object operations throw UnsupportedOperationException.
 */
package oracle.dss.metadataManager.server.drivers.mdm._92;

import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.List;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.ModificationItem;

import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.bicontext.Privilege;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.drivers.ConnectionDriver;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDContentBag;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFilter;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDMemberMetadata;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDRoot;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataManager.common.NameNotBoundException;
import oracle.dss.metadataManager.common.UnsupportedOperationException;
import oracle.dss.metadataManager.server.drivers.MetadataDriver;
import oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory;
import oracle.dss.metadataUtil.MDU;
import oracle.dss.metadataUtil.Property;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.metadataUtil.PropertyMap;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.Persistable;
import oracle.express.ObjectClosedException;
import oracle.express.mdm.MdmAttribute;
import oracle.express.mdm.MdmDimension;
import oracle.express.mdm.MdmDimensionDefinition;
import oracle.express.mdm.MdmDimensionMemberType;
import oracle.express.mdm.MdmHierarchy;
import oracle.express.mdm.MdmLevel;
import oracle.express.mdm.MdmMeasure;
import oracle.express.mdm.MdmMetadataProvider;
import oracle.express.mdm.MdmObject;
import oracle.express.mdm.MdmSchema;
import oracle.express.mdm.MdmSource;
import oracle.express.mdm.MdmTag;
import oracle.express.mdm.MdmTimeMemberType;
import oracle.express.mdm.MdmUnionDimensionDefinition;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.express.spl.SPLExecutor;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.metadata.ClientXMLMetadataFetcher;
import oracle.olapi.metadata.MetadataObject;
import oracle.olapi.metadata.mdm.MdmPrimaryDimension;

import org.xml.sax.InputSource;

public class MDMMetadataDriverImpl_92 implements MetadataDriver
{
  /**
   * Supplies the connection, the data provider, the SPL executor and the JDBC connection through
   * getDriverSpecificObject; connectOnDemand, getMdmMetadataProvider and retrieveAWName
   * dereference it, so it must be set before attach.
   */
  private ConnectionDriver m_connectionDriver;
  /**
   * Holds "Attach Status" (isAttached tests for 1, isDetached for 2) and "Database String".
   * setDatabaseString is the only method here that creates it, and attach and detach write into it
   * directly, so it must exist before either is called.
   */
  private PropertyBag m_metadataPropertyBag;
  /**
   * Created once by getMdmMetadataProvider and returned from then on; detach clears it so the next
   * attach builds a new one.
   */
  protected MdmMetadataProvider m_mdmMetadataProvider;
  /**
   * Set by getRoot; getChildren compares unique IDs against it so that only the root folder gets
   * the measure dimension.
   */
  private MDFolder m_root;
  /**
   * An entry here means an MDObject has already been built for that ID: the set* builders test
   * getMdmObject for null before they build, and reuse the services' MDObject otherwise. detach
   * nulls the table and attach re-creates it.
   */
  protected Hashtable m_mdmObjects = new Hashtable(); //key: id string, value: MdmObject
  /**
   * Same role as m_mdmObjects for objects of the oracle.olapi.metadata.mdm API; filled by the
   * second setMemberMetadata and by setOlapObject, read by getMemberSource.
   */
  protected Hashtable m_newMdmObjects = new Hashtable(); // key id string, value oracle.olapi.metadata.mdm.MdmObject
  /**
   * Obtained from the connection driver by getMdmMetadataProvider; handed out as "DataProvider",
   * passed to MDObjectFactory and used for list sources. detach closes it.
   */
  protected ExpressDataProvider     m_dataProvider;
  /**
   * Created on first request by getSPLExecutor and kept for the life of the driver.
   */
  protected SPLExecutor m_SPLExecutor;
  /**
   * Index and cache of built MDObjects, and also the monitor that fillChildren, done and
   * waitUntilDone use to coordinate with the asynchronous loader.
   */
  private MetadataManagerServices m_MetadataManagerServices;
  /**
   * Used for the resource bundle and for every UnsupportedOperationException and
   * MetadataManagerException this driver throws.
   */
  private Locale m_locale = Locale.getDefault();
  /**
   * Replaced through setDriverSpecificObject; getErrorHandler re-creates a default one when it is
   * null, but many methods read the field directly.
   */
  private transient ErrorHandler m_errorHandler = new DefaultErrorHandler();
  /**
   * Loaded once by getResourceBundle; a later setLocale does not reload it.
   */
  private ResourceBundle m_resourceBundle;
  /**
   * Compared against "Deferred load", "Asynchronous load" and "Load All". With any other value
   * addToObjectModel starts no load and fillChildren neither loads nor waits.
   */
  private String m_LoadParam  = "Asynchronous load";
  /**
   * Started by addToObjectModel in asynchronous mode; detach checks it before stopping and
   * waiting.
   */
  private LoadOlapObjectModel m_LoadOlapThread;
  /**
   * Set under m_Mutex by detach and read under m_Mutex at the start of addChildren and
   * addRelatives, which then return at once, so the loader thread unwinds quickly.
   */
  private boolean m_StopThread;
  private Object  m_Mutex = new Object();
  /**
   * Set false by the LoadOlapObjectModel constructor and true by done; waiters read it while
   * holding the services monitor.
   */
  private boolean m_ObjectLoadComplete;

  /**
   * When true, provider timings and the creation banner are written through the error handler's
   * trace.
   */
  private boolean m_DEBUG  = false;
  /**
   * Milliseconds spent in metadata provider calls made by this class; added to MDObjectFactory's
   * own total when "Time Lapsed" is requested.
   */
  private long m_initTime = 0;
  /**
   * Count of provider calls made by this class, reported with MDObjectFactory's count through
   * "Total Calls".
   */
  private int  m_initOlapCallCount = 0;
  /**
   * Dimensions met inside non-root folders during addChildren; fillOlapObjectModel removes those
   * that no complete root measure uses from the root and then clears the table.
   */
  private Hashtable m_tmpDimensionHolder = new Hashtable();
  /**
   * Scratch set reused by both generateKey methods, which are synchronized because of it; detach
   * nulls it and generateKey re-creates it.
   */
  private TreeSet m_sorter;
  /**
   * Maps a key of sorted dimension IDs to one relatives bag, so measures with the same dimensions
   * share a single MDContentBag instance.
   */
  private Hashtable m_relatives = new Hashtable(17);

  /**
   * Maps an MDObject's MDM object to its children by object type; Measure, Level, Attribute and
   * any other type yield an empty bag. The bag's values are relationship names that addChildren
   * passes to setChild.
   */
  public MDContentBag getChildren(MDObject object) throws MetadataManagerException
  {
    MDContentBag children = new MDContentBag();
    MdmObject mdmObject = getMdmObject(object);

    // The MDM object is looked up by the MDObject's "Olapi Metadata ID", so an object this driver
    // has not registered yields no children.
    if (mdmObject == null)
      return children;

    String objectType = object.getObjectType();

      ////////MDMSchema to Folder////////
      if (objectType.equals("Folder"))
      {
        if (!(mdmObject instanceof MdmSchema))
          return children;
        // Only the root folder gets the measure dimension, ahead of its folders, measures and
        // dimensions.
        if (object.getUniqueID().equals(m_root.getUniqueID()))
          setRootMeasureDimension(object, (MdmSchema)mdmObject,children);
        // A failure inside one of these helpers is swallowed or logged there, so the others still
        // add their items to the same bag.
        setFolderFolders(object, (MdmSchema)mdmObject,children);
        setFolderMeasures(object, (MdmSchema)mdmObject,children);
        setFolderDimensions(object, (MdmSchema)mdmObject,children);
      }
      ////////MdmDimension to Dimension////////
      else if (objectType.equals("Dimension"))
      {
        if (!(mdmObject instanceof MdmDimension))
          return children;
        // Member label metadata comes first, then hierarchies, then attributes; all share the one
        // bag.
        setDimMemberMetadata(object,(MdmDimension)mdmObject,children);
        setDimHierarchies(object,(MdmDimension)mdmObject,children);
        setDimAttributes(object,(MdmDimension)mdmObject,children);
      }
      ////////MdmHierarchy to Hierarchy////////
      else if (objectType.equals("Hierarchy"))
      {
        if (!(mdmObject instanceof MdmHierarchy))
          return children;
        // Hierarchy children are its relation and level metadata, followed by its levels.
        setHierMemberMetadata(object,(MdmHierarchy)mdmObject,children);
        setHierLevels(object, (MdmHierarchy)mdmObject,children);
      }

    return children;
  }

  /**
   * Loads the driver's bundle for the current locale on first use. A load failure is reported to
   * the error handler and null is returned; the field stays null, so the next call tries again.
   */
  public ResourceBundle getResourceBundle()
  {
    if (m_resourceBundle == null)
    {
      try
      {
        m_resourceBundle = ResourceBundle.getBundle("oracle.dss.metadataManager.server.drivers.mdm.resource.MDMMetadataDriverBundle",getLocale());
      }
      catch(Exception e)
      {
        getErrorHandler().error(e, this.getClass().getName(), "getResourceBundle");
      }
    }
    return m_resourceBundle;
  }

    
  /**
   * Returns null, not an empty bag, when the object is unknown to this driver, its MDM object has
   * the wrong class, or its type is not Measure, Dimension, Level or Attribute; addRelatives skips
   * the loop on null. A measure's bag can be the shared one from m_relatives.
   */
  public MDContentBag getRelatives(MDObject object) throws MetadataManagerException
  {
    MDContentBag relatives = null;
    MdmObject mdmObject = getMdmObject(object);

    if (mdmObject == null)
      return relatives;

    String objectType = object.getObjectType();

      ////////MdmDimension to Measure.Dimensions////////
      if (objectType.equals("Measure"))
      {
        if (!(mdmObject instanceof MdmMeasure))
          return relatives;
        // The bag returned here may be shared with other measures that have the same dimensions.
        relatives = setMeasureDimensions((MdmMeasure)mdmObject);
      }
      ////////MdmDimension to Dimension.Relatives////////
      else if (objectType.equals("Dimension"))
      {
        if (!(mdmObject instanceof MdmDimension))
          return relatives;
        relatives = new MDContentBag();
        setDimRelatives((MdmDimension)mdmObject,relatives);
      }
      ////////MdmLevel to Level.Relatives////////
      else if (objectType.equals("Level"))
      {
        if (!(mdmObject instanceof MdmLevel))
          return relatives;
        relatives = new MDContentBag();
        setLevelAttributes((MdmLevel)mdmObject,relatives);
      }
      ////////MdmAttribute to Attribute.Relatives////////
      else if (objectType.equals("Attribute"))
      {
        if (!(mdmObject instanceof MdmAttribute))
          return relatives;
        relatives = new MDContentBag();
        setAttributeDimensions((MdmAttribute)mdmObject,relatives);
      }

    return relatives;
  }

  /**
   * The bag must itself be an MDObject; any other PropertyBag fails the cast with
   * ClassCastException.
   */
  public MDObject getMDObject(PropertyBag uniqueIDBag) throws MetadataManagerException
  {
    return (MDObject) uniqueIDBag;
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param uniqueIDBag The uniqueIDBag.
    * @return The MDObject value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public MDObject[] getMDObjects(PropertyBag uniqueIDBag) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @param objectType The objectType.
    * @return The MDObject[] value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public MDObject[] getChildren(MDObject object,PropertyBag objectType) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @param relationshipType The relationshipType.
    * @return The MDObject[] value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public MDObject[] getRelatives(MDObject object,String relationshipType) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @param objectType The objectType.
    * @return The MDObject[] value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public MDObject[] getRelatives(MDObject object,PropertyBag objectType) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @param attrs The attrs.
    * @return The MDObject value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public MDObject setMDObject(MDObject object,Attributes attrs) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @return The int value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public int removeMDObject(MDObject object) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @return The int value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public int removeAllChildren(MDObject object) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param srcObject The srcObject.
    * @param destObject The destObject.
    * @param relationshipType The relationshipType.
    * @return The int value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public int setRelatedMDObject(MDObject srcObject,MDObject destObject,String relationshipType) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param srcObject The srcObject.
    * @param destObject The destObject.
    * @param relationshipType The relationshipType.
    * @return The int value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public int removeRelatedMDObject(MDObject srcObject,MDObject destObject,String relationshipType) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @param operationID The operationID.
    * @return The MDObject value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public MDObject refresh(MDObject object,int operationID) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param source The source.
    * @param destination The destination.
    * @param driverPropertyBag The driverPropertyBag.
    * @return The MDObject value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public MDObject copy(MDObject source, MDObject destination, PropertyBag driverPropertyBag) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param source The source.
    * @param destination The destination.
    * @param driverPropertyBag The driverPropertyBag.
    * @return The int value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public int move(MDObject source, MDObject destination, PropertyBag driverPropertyBag) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  /**
   * Tests every attribute ID in matchingAttributes against the object: each ID needs at least one
   * of its values to be contained, so IDs combine with AND and values with OR. An empty Attributes
   * matches everything. Example: object_type {Measure, Dimension} plus a name matches a Dimension
   * with that name but not a Folder.
   */
  private boolean isMatched(MDObject mdObject, Attributes matchingAttributes, boolean caseSensitive)
  {
    boolean outcome = true;
    NamingEnumeration elements = matchingAttributes.getIDs();
    while (elements.hasMoreElements())
    {
      String att = (String) elements.nextElement();
      Attribute matchingValues = matchingAttributes.get(att);
      boolean matchFound = false;
      // A NamingException while reading the values leaves matchFound false, so that attribute
      // counts as not matched and the whole test fails.
      try
      {
        for (NamingEnumeration values = matchingValues.getAll(); values.hasMoreElements();)
        {
          Object value = values.nextElement();
          // Each candidate value is wrapped in a Property so MDObject.contains can compare it with
          // the requested case sensitivity; strings and other objects need different setters.
          Property prop = new Property();
          if (value instanceof String)
            prop.setStrValue(att, (String)value, 16);
          else
            prop.setObjValue(att, value, 16);
          if (mdObject.contains(prop, caseSensitive))
          {
            matchFound = true;
            break;
          }
        }
      }
      catch (NamingException nEx)
      {
      }
      // The first attribute without a match ends the loop, since the result can only be false from
      // here.
      if (!matchFound)
      {
        outcome = false;
        break;
      }
    }
    return outcome;
  }

   /**
    * The search method.
    *
    * @param mdObject The mdObject.
    * @param matchingAttributes The matchingAttributes.
    * @param searchControls The searchControls.
    * @return The search value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public Vector search(MDObject mdObject, Attributes matchingAttributes, BISearchControls searchControls) throws MetadataManagerException
  {
    // SUBTREE_SCOPE collects every matching MDM object in the subtree. Scope 100 keeps a direct child
    // that matches or has a matching descendant; when searching for "Measure" every folder is kept,
    // and MDSearchControls can turn matching off. Scope 101 keeps every folder plus the matching other
    // children. ONELEVEL_SCOPE keeps the matching direct children. Any other scope finds nothing.
    int searchScope = searchControls.getSearchScope();
    // Filled by the branch chosen by the scope; an unrecognised scope leaves it empty, so the
    // method returns null.
    Vector results = new Vector();

    if (searchScope == BISearchControls.SUBTREE_SCOPE)
    {
      searchBySubScope(mdObject, matchingAttributes, results, searchControls);
    }
    else if (searchScope == 100)
    {
      // Reads the requested object type so that a search for measures keeps every folder, and a
      // caller can still drill down through folders to reach measures.
      String  searchForObjectType = null;
      try
      {
        // A NamingException leaves the type null, so the folder shortcut is not used.
        if (matchingAttributes != null && matchingAttributes.get("object_type") != null)
          searchForObjectType = (String)matchingAttributes.get("object_type").get();
      }
      catch (NamingException nEx) {}
      boolean MeasuresFolderOnly = (searchForObjectType != null &&
                                    searchForObjectType.equals("Measure"))?true:false;
      // fillChildren first, because in deferred mode the index holds nothing for an object not yet
      // loaded, and in asynchronous mode it waits for the loader.
      fillChildren(mdObject);
      MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
      if (children != null)
      {
        for (int i = 0; i < children.length; i++)
        {
          if (MMUtilities.isMDM(children[i]))
          {
            if (matchingAttributes == null)
              results.addElement(children[i]);
            else if (searchControls instanceof MDSearchControls && ((MDSearchControls)searchControls).isIgnoreMatchingAttributes())
              results.addElement(children[i]);
            else if (MeasuresFolderOnly && children[i].getObjectType().equals("Folder"))
              results.addElement(children[i]);
            else if (searchByOneLevelScope(children[i], matchingAttributes, searchControls))
              results.addElement(children[i]);
          }
        }
      }
    }
    else if (searchScope == 101)
    {
      // Folders are kept without a match test; other MDM children only when they match or no
      // matching attributes are given.
      fillChildren(mdObject);
      //get children from index
      MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
      if (children != null)
      {
        for (int i = 0; i < children.length; i++)
        {
          if (children[i].getDriverType().equals("MDM"))
          {
            if (children[i].getObjectType().equals("Folder"))
            {
              results.addElement(children[i]);
            }
            else if (matchingAttributes == null)
            {
              results.addElement(children[i]);
            }
            else if (isMatched(children[i], matchingAttributes, searchControls.isCaseSensitive()))
              results.addElement(children[i]);
          }
        }
      }
    }
    else if (searchScope == BISearchControls.ONELEVEL_SCOPE)
    {
      // Only direct MDM children are tested; nothing below them is visited.
      fillChildren(mdObject);
      MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
      if (children != null)
      {
        for (int i = 0; i < children.length; i++)
        {
          if (children[i].getDriverType().equals("MDM"))
          {
            if (matchingAttributes == null)
              results.addElement(children[i]);
            else if (isMatched(children[i], matchingAttributes, searchControls.isCaseSensitive()))
              results.addElement(children[i]);
          }
        }
      }
    }


    // Empty results give null rather than an empty Vector. An MDFilter result filter is applied
    // only when there are results, and it can leave the returned Vector empty.
    if(results.size() > 0)
    {
      BIFilter filter = searchControls.getResultFilter();
      if (filter != null && filter instanceof MDFilter)
      {
        Vector filteredResults = new Vector(results.size());
        for (int i = 0; i < results.size(); i++)
        {
          if (((MDFilter)filter).evaluate((MDObject)(results.elementAt(i))))
            filteredResults.addElement(results.elementAt(i));
        }
        return filteredResults;
      }
      return results;
    }
    else return null;
  }

  /**
   * Walks depth first in preorder and adds every MDM child that matches; the walk continues below
   * a child whether or not it matched. Only Folder, Dimension, Hierarchy and Root objects are
   * opened, and each opened object goes through fillChildren, so in deferred mode a subtree search
   * loads the whole subtree.
   */
  private void searchBySubScope(MDObject mdObject, Attributes matchingAttributes, Vector results, BISearchControls searchControls) throws MetadataManagerException
  {

    String objectType = mdObject.getObjectType();
    if (objectType != null && (objectType.equals("Folder") || objectType.equals("Dimension") || objectType.equals("Hierarchy") || objectType.equals("Root")))
    {

      fillChildren(mdObject);
      //get children from index
      MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
      if (children != null)
      {
        for (int i = 0; i < children.length; i++)
        {
          if (children[i].getDriverType().equals("MDM"))
          {
            if (matchingAttributes == null)
            {
              results.addElement(children[i]);
            }
            else if ((isMatched(children[i], matchingAttributes, searchControls.isCaseSensitive())))
            {
              results.addElement(children[i]);
            }
            // Recursing into every MDM child keeps matches that sit below non-matching containers.
            searchBySubScope(children[i], matchingAttributes, results, searchControls);
          }

        }
      }
    }

  }

  /**
   * Search by one level
   * @return boolean true if search criteria matchs, otherwise false
   * @param mdObject MDObject
   * @param matchingAttributes Attributes
   * @param searchControls BISearchControls
   */
  private boolean searchByOneLevelScope(MDObject mdObject, Attributes matchingAttributes, BISearchControls searchControls) throws MetadataManagerException
  {
    if (mdObject != null)
    {
      if (matchingAttributes == null)
      {
        return true;
      }
      else if ((isMatched(mdObject, matchingAttributes, searchControls.isCaseSensitive())))
      {
        return true;
      }
      else
      {
        String objectType = mdObject.getObjectType();
        if (objectType != null && (objectType.equals("Folder") || objectType.equals("Dimension") || objectType.equals("Hierarchy") || objectType.equals("Root")))
        {

          // Children must be loaded before the index can answer; the walk stops at the first
          // matching descendant.
          fillChildren(mdObject);
          //get children from index
          MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
          if (children != null)
          {
            for (int i = 0; i < children.length; i++)
            {
              if(searchByOneLevelScope(children[i], matchingAttributes, searchControls))
                return true;
            }
          }
        }
      }
    }
    return false;
  }

   /**
    * The search method.
    *
    * @param uniqueID The uniqueID.
    * @param matchingAttributes The matchingAttributes.
    * @param searchControls The searchControls.
    * @return The search value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public Vector search(String uniqueID, Attributes matchingAttributes, BISearchControls searchControls) throws MetadataManagerException
  {
    Vector searchResults = new Vector();
    PropertyBag pb = new PropertyBag();
    pb.setStrPropertyValue("Unique ID",uniqueID);
    MDObject mdObject = m_MetadataManagerServices.getMDObject(pb, true);
    Vector resultVector = search(mdObject, matchingAttributes, searchControls);
    for (int i = 0; resultVector != null && i < resultVector.size(); i++)
    {
      MDObject mdResult = (MDObject) resultVector.elementAt(i);

      String[] returningAttributes = searchControls.getReturningAttributes();
      Attributes attributes = null;
      if (returningAttributes != null)
      {
        attributes = new BasicAttributes();
        for (int j = 0; j < returningAttributes.length; j++)
        {
          // Requested attributes that are absent or hold a null value are left out rather than put
          // with null.
          Property property = mdResult.getProperty(returningAttributes[j]);
          if (property == null || property.getObjValue() == null)
            continue;
          attributes.put(returningAttributes[j], property.getObjValue());
        }
      }
      else
        attributes = MMUtilities.propertyBagToAttributes(mdResult.getPropertyBag());

      // Each result carries the object, its class name, its type and the services, and is tagged
      // with the MDM driver type.
      MetadataManagerSearchResultImpl mmSearchResult = new MetadataManagerSearchResultImpl(mdResult.toString(), mdResult.getClassName(), mdResult, attributes, mdResult.getObjectType(), getMetadataManagerServices());
      mmSearchResult.setFullPathName(MMUtilities._extractID(mdResult.getPath()));
      mmSearchResult.setDriverType("MDM");
      searchResults.addElement(mmSearchResult);
    }
    return searchResults;
  }


  private void fillChildren(MDObject mdObject) throws MetadataManagerException
  {
    // In deferred mode children are built here on first access; once the status is LOADED this
    // branch does nothing. In asynchronous mode the caller blocks instead of loading itself.
    if (isDeferredLoad() && mdObject.getChildrenStatus("MDM") == MDObject.NOT_LOADED)
    {
      addChildren(mdObject,false);
    }
    else if (isAsynchronousLoad())
    {
      // Wait until the loader thread has completed this object
      synchronized(m_MetadataManagerServices)
      {
        // The condition is rechecked after every wake-up. The loop ends when the whole load is
        // done or as soon as this object's status is LOADED. notifyAll before wait wakes the other
        // threads waiting on the same monitor, so they recheck too. An interrupt is swallowed and
        // the wait resumes.
        while (!isAsyncLoadComplete() && mdObject.getChildrenStatus("MDM") != MDObject.LOADED)
        {
          try
          {
            m_MetadataManagerServices.notifyAll();
            m_MetadataManagerServices.wait();
          }
          catch (InterruptedException iEx)
          {
          }
        }
      }
    }
  }

  /**
   * Returns a driver specific object named by the given property bag.
   *
   * @param driverSpecificObjectParams PropertyBag
   * @return Object
   * @exception oracle.dss.metadataManager.common.MetadataManagerException
   */
  public Object getDriverSpecificObject(PropertyBag driverSpecificObjectParams, Object argument) throws MetadataManagerException
  {
    if (driverSpecificObjectParams == null)
      return null;

    String name = driverSpecificObjectParams.getStrPropertyValue("object_name");
    if (name == null)
      return null;

    if (name.equals("DataProvider"))
    {
      return m_dataProvider;
    }
    else if (name.equals("Olapi Member Source"))
    {
      String id = driverSpecificObjectParams.getStrPropertyValue("Olapi Metadata ID");
      // The argument must be a Source (or null); it is passed on as the measure dimension source.
      return getMemberSource(id, (Source)argument);
    }
    else if (name.equals("Olapi Source"))
    {
      String id = driverSpecificObjectParams.getStrPropertyValue("Olapi Metadata ID");
      return getSource(id);
    }
    else if (name.equals("MetadataProvider"))
    {
      return getMdmMetadataProvider();
    }
    else if (name.equals("SPLExecutor"))
    {
      return getSPLExecutor();
    }
    else if (name.equals("MeasureDimensionSource"))
    {
      // The argument here must be an MDMeasure array.
      return getMeasureDimensionSource(driverSpecificObjectParams,argument);
    }
    else if (driverSpecificObjectParams.getStrPropertyValue("Time Lapsed") != null)
    {
      // Adds this driver's own time to MDObjectFactory's total; detach resets the factory's total
      // but not m_initTime.
      return Long.valueOf(m_initTime + MDObjectFactory.getTotalTime());
    }
    else if (driverSpecificObjectParams.getStrPropertyValue("Total Calls") != null)
    {
      return Long.valueOf(m_initOlapCallCount + MDObjectFactory.getOlapCallCount());
    }
    else
    {
      return null; //default for driver specific request
    }
  }
  /**
   * Returns a measure dimension data source
   * @return Source
   * @param driverSpecificObjectParams PropertyBag
   * @param measures Object
   */
  public Object getMeasureDimensionSource(PropertyBag driverSpecificObjectParams, Object measures)
  {
    MDMeasure[] mdMeasures = (MDMeasure[])measures;
    if (mdMeasures == null || mdMeasures.length == 0)
      return null;
    Source measureDimensionSource = null;
    int numberOfSources = 0;
    if (mdMeasures != null)
      numberOfSources = mdMeasures.length;
    Source[] sources = new Source[numberOfSources];
    for (int j = 0; j < numberOfSources; j++)
    {
      // A stored "Olapi Source" object replaces the one looked up by ID; a measure with neither
      // leaves a null slot in the array.
      if (mdMeasures[j].getOLAPIMetadataID() != null)
        sources[j] = getSource(mdMeasures[j].getOLAPIMetadataID());
      if (mdMeasures[j].getObject("Olapi Source") != null)
        sources[j] = (Source)mdMeasures[j].getObject("Olapi Source");
    }

    long startMDSrcTime =  System.currentTimeMillis();
    // The data provider combines the per-measure sources into one list source; the call's duration
    // is added to the driver's timing totals.
    measureDimensionSource = m_dataProvider.createListSource(sources);
    long endMDSrcTime       =  System.currentTimeMillis();
    m_initTime += endMDSrcTime - startMDSrcTime;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve measureDimension source=" + (endMDSrcTime - startMDSrcTime) + "ms", this.getClass().getName(), "getMeasureDimensionSource");

    return measureDimensionSource;
  }

  /**
   * Sets the error handler; any other driver specific object is unsupported.
   *
   * @param driverSpecificObject Object
   * @param setParams PropertyBag
   * @return int
   * @exception oracle.dss.metadataManager.common.MetadataManagerException
   */
  public int setDriverSpecificObject(Object driverSpecificObject, PropertyBag setParams) throws MetadataManagerException
  {
    if (setParams == null || setParams.getStrPropertyValue("ErrorHandler") == null)
      throw new UnsupportedOperationException("MDM", getLocale());

    m_errorHandler = (ErrorHandler)driverSpecificObject;
    return 1;
  }

  /**
   * The MDMMetadataDriverImpl object does not support this method.
   *
   * @param removeParams PropertyBag
   * @return int
   * @exception oracle.dss.metadataManager.common.MetadataManagerException
   */
  public int removeDriverSpecificObjects(PropertyBag removeParams) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

  public boolean addEntries(MDFolder parentFolder, Name subfolderName, Vector entries, boolean inheritedAccess, boolean override) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public boolean setEntries(MDFolder parentFolder, Name subfolderName, Vector entries, boolean inheritedAccess, boolean override) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public boolean removeEntries(MDFolder parentFolder, Name subfolderName, Vector entries, boolean inheritedAccess, boolean override) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public Vector entries(MDFolder folder, Name subfolderName) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public java.util.Vector getAllUsers() throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public Privilege getPrivilege(MDFolder object, Name userName) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public int free(MDObject object) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public int free() throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public void setLocale(Locale aLocale)
  {
    m_locale = aLocale;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public int setConnectionDriver(ConnectionDriver connectionDriver) throws MetadataManagerException
  {
    m_connectionDriver = connectionDriver;
    return 1;
  }

  public ConnectionDriver getConnectionDriver() throws MetadataManagerException
  {
    return m_connectionDriver;
  }

  /**
   * Prefers the driver's connection string, then the "service" property, then "sid". Null when no
   * connection driver is set or none of the three is present; a ConnectionException while reading
   * properties is logged and null is returned.
   */
  public String getConnectionString()
  {
    String connectionString = null;
    if (m_connectionDriver != null)
    {
      connectionString = m_connectionDriver.getConnectionString();
      if (connectionString == null)
      {
        try
        {
          connectionString = m_connectionDriver.getConnectionPropertyBag().getStrPropertyValue("service");
          if (connectionString == null)
            connectionString = m_connectionDriver.getConnectionPropertyBag().getStrPropertyValue("sid");
        }
        catch(ConnectionException cEx)
        {
          getErrorHandler().error(cEx, this.getClass().getName(), "getConnectionString");
        }
      }
    }
    return connectionString;
  }

  /**
   * Returns 1 when the attach left "Attach Status" at 1, otherwise 0.
   */
  public int attach() throws MetadataManagerException
  {
    attach(m_metadataPropertyBag);
    return (isAttached())?1:0;
  }

  /**
   * Re-creates the tables and objects that detach nulls, so one driver instance can be attached
   * again. The given attributes are merged into the driver bag; when the connection succeeds the
   * status becomes 1 and the metadata provider is created, otherwise it becomes 2.
   */
  public PropertyBag attach(PropertyBag driverAttributes) throws MetadataManagerException
  {
    if (m_mdmObjects == null)
      m_mdmObjects = new Hashtable();
    if (m_newMdmObjects == null)
      m_newMdmObjects = new Hashtable();
    if (m_errorHandler == null)
      m_errorHandler = new DefaultErrorHandler();
    if (m_Mutex == null)
      m_Mutex = new Object();
    if (m_relatives == null)
      m_relatives = new Hashtable(17);
    // A detach during an asynchronous load leaves the stop flag set.
    m_StopThread = false;

    // Writes into m_metadataPropertyBag directly, so setDatabaseString must have created it first.
    m_metadataPropertyBag.setPropertyBag(driverAttributes, 8);
    if (connectOnDemand())
    {
      m_metadataPropertyBag.setIntPropertyValue("Attach Status", 1, 16);
      m_mdmMetadataProvider = getMdmMetadataProvider(); //attached
    }
    else
    {
      m_metadataPropertyBag.setIntPropertyValue("Attach Status", 2, 16);
    }
    return m_metadataPropertyBag;
  }

  /**
   * Returns 1 when the detach left "Attach Status" at 2, otherwise 0.
   */
  public int detach() throws MetadataManagerException
  {
    detach(m_metadataPropertyBag);
    return (isDetached())?1:0;
  }

  /**
   * Ends the session in a fixed order: report timings, reset the factory timer, stop a running
   * asynchronous load and wait for it, close the data provider, then drop all caches. The loader
   * must finish before the provider is closed and the tables are nulled, because it still reads
   * them.
   */
  public PropertyBag detach(PropertyBag driverAttributes) throws MetadataManagerException
  {
    if (m_DEBUG)
    {
      m_errorHandler.trace("\n\nInit time=" + (m_initTime + MDObjectFactory.getTotalTime()) + "\n\n", this.getClass().getName(), "detach");
      m_errorHandler.trace("\n\nInit olap calls=" + (m_initOlapCallCount + MDObjectFactory.getOlapCallCount()) + "\n\n", this.getClass().getName(), "detach");
    }
    MDObjectFactory.resetTime();

    m_metadataPropertyBag.setPropertyBag(driverAttributes, 8);
    // Only an asynchronous load that is still running has a thread to stop.
    if (isAsynchronousLoad() && !isAsyncLoadComplete() && m_LoadOlapThread != null)
    {
      synchronized(m_Mutex)
      {
        // The flag makes the loader's next addChildren or addRelatives call return at once;
        // waitUntilDone then blocks until the thread's finally block calls done.
        m_StopThread = true;
      }
      waitUntilDone();
    }
    if (m_dataProvider != null)
    {
      // Close errors are ignored so the caches below are still released.
      try
      {
        m_dataProvider.close();
        m_dataProvider = null;
      }
      catch(Exception e) {}
    }
    // After this, m_MetadataManagerServices must be set again and attach must run before the
    // driver can build objects.
    m_mdmObjects.clear();
    m_mdmObjects = null;
    m_newMdmObjects.clear();
    m_newMdmObjects = null;
    m_mdmMetadataProvider = null;
    m_MetadataManagerServices = null;
    m_root = null;
    m_Mutex = null;

    if (m_relatives != null)
      m_relatives.clear();
    m_relatives = null;
    m_sorter = null;
    // Marks the driver detached whatever happened above; isDetached now returns true.
    m_metadataPropertyBag.setIntPropertyValue("Attach Status", 2, 16);
    return m_metadataPropertyBag;
  }

  public String getDriverType()
  {
    return "MDM";
  }

  // attached state is kept via m_metadataPropertyBag
  public boolean isAttached()
  {
    // False when the bag has not been created.
    return m_metadataPropertyBag != null && m_metadataPropertyBag.getIntPropertyValue("Attach Status") == 1;
  }

  public boolean isDetached()
  {
     return m_metadataPropertyBag != null && m_metadataPropertyBag.getIntPropertyValue("Attach Status") == 2;
  }

  public String getDatabaseString()
  {
    if (m_metadataPropertyBag == null)
      return null;
    return m_metadataPropertyBag.getStrPropertyValue("Database String");
  }

   /**
    * Sets the database string.
    *
    * @param databaseString String
    * @return int
    */
  public int setDatabaseString(String databaseString)
  {
    if (m_metadataPropertyBag == null)
      m_metadataPropertyBag = new PropertyBag();
    m_metadataPropertyBag.setStrPropertyValue("Database String", databaseString, 1);
    return 1;
  }


  /**
   * Fetches the root schema, registers it by ID and builds a new driver root, replacing m_root on
   * each call. Returns null when there is no metadata provider yet or the schema has no ID.
   */
  public MDObject getRoot()
  {
    MdmSchema mdmRoot = getMdmSchema();
    if (setMdmObject(mdmRoot) != 1)
    {
      return null;
    }
    m_root = MDObjectFactory.makeDriverRoot(null, mdmRoot,getConnectionString(),getDatabaseString());
    return m_root;
  }

  public int setRoot(MDObject newRoot)
  {
    // Setting the root is not supported; -1 signals that.
    return -1;
  }

  public PropertyMap getPropertyMap() throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public int setPropertyMap(PropertyMap propertyMap) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public PropertyMap getConstantMap(PropertyMap map) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public int renameMDObject(MDObject mdObject, Name newName) throws MetadataManagerException

  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param mdObject The mdObject.
    * @param attributesToModify The attributesToModify.
    * @return The int value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public int modifyMDObject(MDObject mdObject, ModificationItem[] attributesToModify) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @param subobjectID The subobjectID.
    * @param changeHashtable The changeHashtable.
    * @return The UserObject value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public UserObject getUserObject(MDObject object, String subobjectID, Hashtable changeHashtable) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @param userObject The userObject.
    * @return The int value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public int setUserObject(MDObject object, UserObject userObject) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

   /**
    * The MDMMetadataDriverImpl object does not support this method.
    *
    * @param object The object.
    * @return The int value.
    * @exception oracle.dss.metadataManager.common.MetadataManagerException The metadataManagerException object.
    */
  public int removeUserObject(MDObject object) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());

  }

  public int setMetadataManagerServices(MetadataManagerServices metadataManagerServices)
  {
    m_MetadataManagerServices = metadataManagerServices;
    return 1;
  }

  public MetadataManagerServices getMetadataManagerServices()
  {
    return m_MetadataManagerServices;
  }

  /**
   * Falls back to a new default handler when none is set.
   */
  private ErrorHandler getErrorHandler()
  {
    if (m_errorHandler == null)
      m_errorHandler = new DefaultErrorHandler();
    return m_errorHandler;
  }

  /**
   * Connects when the connection driver reports no connection and returns its state after the
   * attempt. A ConnectionException is wrapped in a MetadataManagerException using message key
   * "10701" from the driver's bundle; every throwable, checked or not, leaves through rethrow
   * unchanged.
   */
  private boolean connectOnDemand() throws MetadataManagerException
  {
    try
    {
      if (!m_connectionDriver.isConnected())
      {
        try
        {
          m_connectionDriver.connect();
        }
        catch(ConnectionException cEx)
        {
          throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.mdm.resource.MDMMetadataDriverBundle"), "10701", null, this.getLocale(), "MDM", cEx);
        }
      }
      return m_connectionDriver.isConnected();
    }
    catch (Throwable thr)
    {
      throw rethrow(thr);
    }
  }

  /**
   * Asks the connection driver once for its SPL executor and reuses it afterwards. Failures are
   * wrapped and rethrown as in connectOnDemand.
   */
  private SPLExecutor getSPLExecutor() throws MetadataManagerException
  {
    try
    {
      if (m_SPLExecutor == null)
      {
        PropertyBag pp = makePropertyBag("SPLExecutor");
        try
        {
          m_SPLExecutor = (SPLExecutor)m_connectionDriver.getDriverSpecificObject(pp);
        }
        catch(ConnectionException cEx)
        {
          throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.mdm.resource.MDMMetadataDriverBundle"), "10701", null, this.getLocale(), "MDM", cEx);
        }
      }
      return m_SPLExecutor;
    }
    catch (Throwable thr)
    {
      throw rethrow(thr);
    }
  }

  /**
   * Returns the cached provider or creates the data provider and the metadata provider. With the
   * connection property "Olap Catalog" exactly "OFF" the provider reads metadata through
   * NullXMLMetadataFetcher; otherwise the data provider's default provider is used. Sets "Attach
   * Status" to 1 once it gets past creation.
   */
  private MdmMetadataProvider getMdmMetadataProvider() throws MetadataManagerException
  {
    try
    {
      if (m_DEBUG)
      {
        m_errorHandler.trace("\n################################################################################", "", "");
        m_errorHandler.trace("Debug output is not thread safe and is valid for only one instance/VM of MetadataManager.", "", "");
        m_errorHandler.trace("\n################################################################################", "", "");
      }

      if (m_mdmMetadataProvider != null)
        return m_mdmMetadataProvider;

      PropertyBag pp = makePropertyBag("ExpressDataProvider");
      try
      {
        long dpStartTime = System.currentTimeMillis();
        m_dataProvider = (ExpressDataProvider)m_connectionDriver.getDriverSpecificObject(pp);

        // The comparison is case sensitive, so "off" or a missing property both take the default
        // provider.
        if ("OFF".equals(m_connectionDriver.getConnectionPropertyBag().getStrPropertyValue("Olap Catalog")))
        {
          // Without the OLAP catalog an empty metadata document is used
          oracle.olapi.metadata.mdm.MdmMetadataProvider olapiMdmMetadataProvider = new oracle.olapi.metadata.mdm.MdmMetadataProvider(m_dataProvider, new MDMMetadataDriverImpl_92.NullXMLMetadataFetcher());
          m_mdmMetadataProvider = new MdmMetadataProvider(olapiMdmMetadataProvider);
        }
        else
        {//OLAPI CATALOG not set or ON
          m_mdmMetadataProvider = (MdmMetadataProvider)m_dataProvider.getDefaultMetadataProvider();
        }
        long dpEndTime = System.currentTimeMillis();
        // Written through trace on every creation, not only in debug mode.
        m_errorHandler.trace("\nDataProvider and MdmMetadataProvider are created in " + (dpEndTime - dpStartTime), getClass().getName(), "getMdmMetadataProvider");
      }
      catch(ConnectionException cEx)
      {
        throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.mdm.resource.MDMMetadataDriverBundle"), "10701", null, this.getLocale(), "MDM", cEx);
      }

      if (m_mdmMetadataProvider == null)
        m_errorHandler.trace("***************** MetadataManagerBean-MDMDriver: Bad MetadataProvider", this.getClass().getName(), "getMdmMetadataProvider");
      else
        m_errorHandler.trace("-MetadataManagerBean-MDMDriver: MetadataProvider is created", this.getClass().getName(), "getMdmMetadataProvider");
      // A successful creation is what marks the driver attached, also when called outside attach.
      m_metadataPropertyBag.setIntPropertyValue("Attach Status", 1, 1);
      return m_mdmMetadataProvider;
    }
    catch (Throwable thr)
    {
      throw rethrow(thr);
    }
  }

  /**
   * Requests the data provider with a "DataProvider" bag and caches it; later calls return the
   * same instance.
   */
  private DataProvider getDataProvider() throws ConnectionException
  {
    if (m_dataProvider == null)
    {
      PropertyBag pp = makePropertyBag("DataProvider");
      m_dataProvider = (ExpressDataProvider) m_connectionDriver.getDriverSpecificObject(pp);
    }
    return m_dataProvider;
  }



////////////////////Caching Issues////////////////////////
/**
* This method makes a PropertyBag with key
* value of "String key"
**/
private PropertyBag makePropertyBag(String key)
{
  PropertyBag propertyBag = new PropertyBag();
  propertyBag.createProperty(key);
  return propertyBag;
}
/**
* This method makes a PropertyBag with key value pairs
* "String propertyName", "String propertyValue"
**/
private PropertyBag makePropertyBag(String propertyName,String propertyValue)
{
  PropertyBag propertyBag = new PropertyBag();
  propertyBag.setStrPropertyValue(propertyName,propertyValue,1);
  return propertyBag;
}

/**
* This method returns an olapi source object for
* the id that was passed in. For this an instance
* of MdmSource, this method gets its Source
* object else it obtains a MdmSource for the id
* and returns that MdmSource's source object
**/
private Source getSource(String id)
{
  Source source = null;
    MdmObject obj = getMdmObject(id);
    if(obj != null && obj instanceof MdmSource)
    {
      long startSrcTime  =  System.currentTimeMillis();
      source = ((MdmSource)obj).getSource();
      long endSrcTime  =  System.currentTimeMillis();
      m_initTime += endSrcTime - startSrcTime;
      m_initOlapCallCount++;
      if (m_DEBUG)
        m_errorHandler.trace("Retrieve source for " + id + "=" + (endSrcTime - startSrcTime) + "ms", this.getClass().getName(), "getSource");
    }
    else
    {
      long startSrcTime  =  System.currentTimeMillis();
      MdmObject object = m_mdmMetadataProvider.getMetadataObject(id);
      long endSrcTime  =  System.currentTimeMillis();
      m_initTime += endSrcTime - startSrcTime;
      m_initOlapCallCount++;
      if (m_DEBUG)
        m_errorHandler.trace("Retrieve " + id + "=" + (endSrcTime - startSrcTime) + "ms", this.getClass().getName(), "getSource");
      if(object != null && object instanceof MdmSource)
      {
        long startSrcTime2  =  System.currentTimeMillis();
        source = ((MdmSource)object).getSource();
        long endSrcTime2  =  System.currentTimeMillis();
        m_initTime += endSrcTime2 - startSrcTime2;
        m_initOlapCallCount++;
        if (m_DEBUG)
          m_errorHandler.trace("Retrieve source for " + id + "=" + (endSrcTime2 - startSrcTime2) + "ms", this.getClass().getName(), "getSource");
      }
    }
  return source;
}

/**
* This method returns an olapi source object for
* the id that was passed in. For this an instance
* of MdmAttribute, this method gets its Source
* object else it obtains a MdmAttribute from
* <b>m_newMdmObjects</b> for the id and
* returns that MdmAttributes source object
**/
private Source getMemberSource(String id, Source measureDimensionSource)
{
  Source source = null;
  MdmObject obj = getMdmObject(id);
  if(obj != null && obj instanceof MdmAttribute)
  {
   long startMem1Time  =  System.currentTimeMillis();
   source = ((MdmAttribute)obj).getSource();
  long endMem1Time  =  System.currentTimeMillis();
  m_initTime += endMem1Time - startMem1Time;
   m_initOlapCallCount++;
   if (m_DEBUG)
    m_errorHandler.trace("Retrieve member source for " + id + "=" + (endMem1Time - startMem1Time) + "ms", this.getClass().getName(), "getSource");
  }
  else
  {
  // Member attributes of the newer API are kept here by the second setMemberMetadata.
  if(m_newMdmObjects.containsKey(id))
  {
oracle.olapi.metadata.mdm.MdmObject mobj = (oracle.olapi.metadata.mdm.MdmObject )m_newMdmObjects.get(id);
    if(mobj != null && mobj instanceof oracle.olapi.metadata.mdm.MdmAttribute)
    {

  long startMem2Time  =  System.currentTimeMillis();
     source = ((oracle.olapi.metadata.mdm.MdmAttribute)mobj).getSource();
  long endMem2Time  =  System.currentTimeMillis();
    m_initTime += endMem2Time - startMem2Time;
    m_initOlapCallCount++;
    if (m_DEBUG)
     m_errorHandler.trace("Retrieve member source for " + id + "=" + (endMem2Time - startMem2Time) + "ms", this.getClass().getName(), "getSource");
    }
  }
  }
  return source;
}


/**
* This method obtains the MdmObject corresponding to the
* id by searching in <b>m_mdmObjects</b>
**/
private MdmObject getMdmObject(String id)
{
  MdmObject mdmObject = null;
  if(id != null && m_mdmObjects != null)
    mdmObject = (MdmObject)m_mdmObjects.get(id);
  return mdmObject;
}

/**
 * The link between an MDObject and its MDM object is the "Olapi Metadata ID" property.
 */
private MdmObject getMdmObject(MDObject object)
{
  if(object == null)
    return null;
  String id = object.getStrPropertyValue("Olapi Metadata ID");
  return getMdmObject(id);
}

/**
 * Looks up by the object's ID, so a non-null result means an object with the same ID is already
 * registered, even if it is a different instance; callers use this as a "built already" test.
 */
private MdmObject getMdmObject(MdmObject mdmObj)
{
  if(mdmObj == null)
    return null;
  long startIDTime  =  System.currentTimeMillis();
  String id = mdmObj.getID();
  long endIDTime  =  System.currentTimeMillis();
  m_initTime += endIDTime - startIDTime;
  m_initOlapCallCount++;
  if (m_DEBUG)
    m_errorHandler.trace("Retrieve id of MdmObject=" + (endIDTime - startIDTime) + "ms", this.getClass().getName(), "getMdmObject");
  return getMdmObject(id);
}

/**
* This methods puts {id, mdmObject} into <b>m_mdmObjects</b>
**/
private int setMdmObject(String id,MdmObject mdmObject)
{
  if(id == null || mdmObject == null)
    return 0;
  m_mdmObjects.put(id, mdmObject);
  return 1;
}

/**
* Finds the id of the mdmObject and puts {id, mdmObject}
* pair into <b>m_mdmObjects</b>
**/
private int setMdmObject(MdmObject mdmObject)
{
  if(mdmObject == null)
    return 0;
  long startIDTime  =  System.currentTimeMillis();
  String id = mdmObject.getID();
  long endIDTime  =  System.currentTimeMillis();
  m_initTime += endIDTime - startIDTime;
  m_initOlapCallCount++;
  if (m_DEBUG)
    m_errorHandler.trace("Retrieve id of MdmObject=" + (endIDTime - startIDTime) + "ms", this.getClass().getName(), "setMdmObject");
  return setMdmObject(id, mdmObject);
}

/**
 * Null when no provider has been created, which makes getRoot return null.
 */
private MdmSchema getMdmSchema()
{
  if (m_mdmMetadataProvider == null)
    return null;
  long startRootTime  =  System.currentTimeMillis();
  MdmSchema mdmSchema = m_mdmMetadataProvider.getRootSchema();
  long endRootTime  =  System.currentTimeMillis();
    m_initTime += endRootTime - startRootTime;
   if (m_DEBUG)
    m_errorHandler.trace("Retrieve root schema=" + (endRootTime - startRootTime) + "ms", this.getClass().getName(), "getMdmSchema");
  return mdmSchema;
}

/**
 * Asks the services for the MDObject with this object's ID; null when there are no services or no
 * MDM object.
 */
private MDObject getMDObject(MdmObject mdmObject) throws MetadataManagerException
{
  MDObject mdObject = null;
  if (m_MetadataManagerServices != null && mdmObject != null)
  {
    mdObject = m_MetadataManagerServices.getMDObject(makePropertyBag("Olapi Metadata ID",mdmObject.getID()), true);
  }
  return mdObject;

}

/**
 * Adds the schema's measure dimension to the root's children under "Measure Dimension". When first
 * seen it is built as an MDDimension labelled from the bundle's "MEASURE" and "MEASURES" keys with
 * a path under the parent. Any exception while fetching it leaves the root without one.
 */
private void setRootMeasureDimension(MDObject parent,MdmSchema mdmSchema,MDContentBag children) throws MetadataManagerException
{
  MdmDimension mdmDimension = null;
  try
  {
    long startMR =  System.currentTimeMillis();
    mdmDimension = mdmSchema.getMeasureDimension();
    long endMR   =  System.currentTimeMillis();
    m_initTime += endMR - startMR;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve measureDimension=" + (endMR - startMR) + "ms", this.getClass().getName(), "setRootMeasureDimension");
  }
  catch(Exception e){}
  if(mdmDimension != null)
  {
    MDObject mdObject = null;
    if (getMdmObject(mdmDimension) == null)
    {
      if (setMdmObject(mdmDimension) == 1)
      {
        mdObject = MDObjectFactory.makeMDDimension(parent, mdmDimension, getConnectionString(), getDatabaseString(), m_dataProvider, getLocale(), getErrorHandler());
        ResourceBundle resourceBundle = getResourceBundle();
        ((MDDimension)mdObject).setShortLabel(resourceBundle.getString("MEASURE"));
        ((MDDimension)mdObject).setLongLabel(resourceBundle.getString("MEASURE"));
        ((MDDimension)mdObject).setShortPluralLabel(resourceBundle.getString("MEASURES"));
        ((MDDimension)mdObject).setLongPluralLabel(resourceBundle.getString("MEASURES"));
        mdObject.setPath(MMUtilities.composePath(parent,mdObject.toString()));
      }
    }
    else
    {
      mdObject = getMDObject(mdmDimension);
    }
    if (mdObject != null && mdObject instanceof MDDimension)
    {
      // The subtype is set on reused objects too, so the marker holds however the dimension was
      // first built.
      mdObject.setSubObjectType("Measure Dimension");
      children.setContentItem((MDDimension)mdObject, "Measure Dimension");
    }
  }
}

/**
 * Adds the schema's sub-schemas as folders. Duplicates by ID are removed first; each remaining
 * folder is built once, or reused, and merged with a folder of the same name that the parent
 * already indexes. If a folder can neither be built nor found, an error is logged and the rest are
 * skipped.
 */
private void setFolderFolders(MDObject parent,MdmSchema mdmSchema,MDContentBag children) throws MetadataManagerException
{
  MdmSchema[] mdmFolders = null;
  try
  {
    long startFS =  System.currentTimeMillis();
    mdmFolders = (MdmSchema[])MDU.copyListToArray(mdmSchema.getSubSchemas(), Class.forName("oracle.express.mdm.MdmSchema"));
    long endFS  =  System.currentTimeMillis();
    m_initTime += endFS - startFS;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve " + parent.getName() + "'s sub-folder=" + (endFS - startFS) + "ms", this.getClass().getName(), "setFolderFolders");

  }
  catch(Exception e){}
  if(mdmFolders != null)
  {
    long totalTime = 0L;
    int numberOfDupl = 0;
    // Two MdmSchemas with the same id are treated as one object,
    // so the duplicates are dropped here
    for ( int i = 0; i < mdmFolders.length; i++)
    {
       // Each later entry with the same ID as an earlier one is nulled. Example: IDs A, B, A null
       // the third entry, numberOfDupl becomes 1, and the compacted array below is A, B; with A,
       // A, A the count is 2 and one folder remains.
       for (int j = (i + 1); j < mdmFolders.length; j++)
       {
         if (mdmFolders[i] != null && mdmFolders[j] != null)
         {
           long startID = System.currentTimeMillis();
           String idi = mdmFolders[i].getID();
           String idj = mdmFolders[j].getID();
           long endID = System.currentTimeMillis();
           totalTime += (endID - startID);
           m_initOlapCallCount++;

           if (idi != null && idj != null && idi.equals(idj))
           {
             mdmFolders[j] = null;
             numberOfDupl++;
           }
         }
       }
    }
    m_initTime += totalTime;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve duplicate folder info=" + totalTime + "ms", this.getClass().getName(), "setFolderFolders");
    
    if(numberOfDupl > 0)
    {
      // The new length is the number of non-null entries, so the copy keeps the original order
      // without gaps.
      MdmSchema[] subSchemas = new MdmSchema[mdmFolders.length - numberOfDupl];
      int cnt = 0;
      for (int i = 0; i < mdmFolders.length; i++)
      {
        if (mdmFolders[i] != null)
        {
          if (cnt < subSchemas.length)
            subSchemas[cnt++] = mdmFolders[i];
        }
      }
      mdmFolders = subSchemas;
    }
    // Read once before the loop, so it holds the parent's children as they were before these
    // folders are added.
    MDObject[] alreadyBuiltFolders =  m_MetadataManagerServices.getChildrenFromIndex(parent);
    for(int i=0; i<mdmFolders.length; i++)
    {
      MDObject mdObject = null;
      if (getMdmObject(mdmFolders[i]) == null)
      {
        if (setMdmObject(mdmFolders[i]) == 1)
          mdObject = MDObjectFactory.makeMDFolder(parent, mdmFolders[i], getConnectionString(), getDatabaseString(), getLocale(), getErrorHandler());
      }
      else
        mdObject = getMDObject(mdmFolders[i]);
      if (mdObject == null)
      {
        m_errorHandler.log("An unexpected error has occured in MDM driver", null, "setFolderFolders");
        return;
      }
      String mdObjToStr = mdObject.toString();
      boolean found = false;
      // A folder already under the parent with the same display name takes over this folder's MDM
      // identity, so the two appear as one folder.
      for (int j = 0; alreadyBuiltFolders != null && j < alreadyBuiltFolders.length && (found == false); j++)
      {
       if (alreadyBuiltFolders[j].getObjectType().equals("Folder") && alreadyBuiltFolders[j].toString().equals(mdObjToStr))
       {
         mdObject = mergeFolders((MDFolder)mdObject, (MDFolder)alreadyBuiltFolders[j]);
         found = true;
       }        
      }
      if(mdObject != null && mdObject instanceof MDFolder)
        children.setContentItem((MDFolder) mdObject, "Folder");
    }

  }
}

/**
* Copies the MDM identity of the new folder onto an already built folder
* with the same name and marks it for loading
**/
private MDFolder mergeFolders(MDFolder newFolder, MDFolder oldFolder)
{
  oldFolder.setDriverType("MDM");
  // The MDM unique ID is the OLAPI metadata ID, the same value getMdmObject(MDObject) reads.
  oldFolder.setUniqueID("MDM", newFolder.getOLAPIMetadataID());
  oldFolder.setOLAPIMetadataID(newFolder.getOLAPIMetadataID());
  oldFolder.setName(newFolder.getName());
  oldFolder.setOLAPIRuntimeID(newFolder.getOLAPIRuntimeID());

  String desc = newFolder.getDescription();
  oldFolder.setDescription(desc);
  // The description also becomes both labels of the merged folder.
  oldFolder.setLongLabel(desc);
  oldFolder.setShortLabel(desc);
  // Children status NOT_LOADED makes the next addChildren call fetch the MDM children of the merged
  // folder.
  oldFolder.setChildrenStatus("MDM", MDObject.NOT_LOADED);
  oldFolder.setRelativeStatus(MDObject.NOT_LOADED);
  return oldFolder;

}

  /**
   * Adds the schema's measures. A measure already built elsewhere is reused, and if it was first
   * built under the root while this parent is a real folder it is moved here and its path
   * recomputed. A failure fetching the list leaves no measures.
   */
  private void setFolderMeasures(MDObject parent, MdmSchema mdmSchema, MDContentBag children) throws MetadataManagerException
  {
    MdmMeasure[] mdmMeasures = null;
    try
    {
      long startMeas =  System.currentTimeMillis();
      List measures = mdmSchema.getMeasures();
      long endMeas   =  System.currentTimeMillis();
      m_initTime += endMeas - startMeas;
      m_initOlapCallCount++;
      if (m_DEBUG)
        m_errorHandler.trace("Retrieve " + parent.getName() + " folder's measure=" + (endMeas - startMeas) + "ms", this.getClass().getName(), "setFolderMeasures");
      mdmMeasures = (MdmMeasure[]) MDU.copyListToArray(measures, Class.forName("oracle.express.mdm.MdmMeasure"));
    }
    catch(Exception e){}
    if (mdmMeasures != null)
    {
      for (int i = 0; i < mdmMeasures.length; i++)
      {
        MDObject mdObject = null;
        if (getMdmObject(mdmMeasures[i]) == null)
        {

          if (setMdmObject(mdmMeasures[i]) == 1)
            mdObject = MDObjectFactory.makeMDMeasure(parent, mdmMeasures[i], getConnectionString(), getDatabaseString(), m_dataProvider, getLocale(), getErrorHandler());
        }
        else
        {
          // measures shared between folders
          mdObject = getMDObject(mdmMeasures[i]);
          // Example: getParentOfMeasOrDim returns the root for a measure it cannot find in any
          // folder; when the folder that lists it is loaded later, this moves the measure to that
          // folder.
          if (!(parent instanceof MDRoot) && mdObject.getParent() instanceof MDRoot)
          {
            mdObject.setParent(parent);
            mdObject.setPath(MDObjectFactory.getPath(mdObject, getConnectionString(), getDatabaseString()));
          }
        }

        if (mdObject != null && mdObject instanceof MDMeasure)
          children.setContentItem((MDMeasure) mdObject, "Measure");
      }
    }
  }

/**
 * Adds the schema's dimensions with the same build-once and move-from-root handling as
 * setFolderMeasures. A failure fetching the list leaves no dimensions.
 */
private void setFolderDimensions(MDObject parent,MdmSchema mdmSchema,MDContentBag children) throws MetadataManagerException
{
  MdmDimension[] mdmDimensions = null;
  try
  {
    long startDF =  System.currentTimeMillis();
    List dimensions = mdmSchema.getDimensions();
    long endDF   =  System.currentTimeMillis();
    m_initTime += endDF - startDF;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve " + parent.getName() + " folder dimension=" + (endDF - startDF) + "ms", this.getClass().getName(), "setFolderDimensions");

    mdmDimensions = (MdmDimension[])MDU.copyListToArray(dimensions, Class.forName("oracle.express.mdm.MdmDimension"));
  }
  catch(Exception e){}

  if(mdmDimensions != null)
  {
    for(int i=0; i<mdmDimensions.length; i++)
    {
      MDObject mdObject = null;
      if (getMdmObject(mdmDimensions[i]) == null)
      {
        if (setMdmObject(mdmDimensions[i]) == 1)
          mdObject = MDObjectFactory.makeMDDimension(parent, mdmDimensions[i], getConnectionString(), getDatabaseString(), m_dataProvider, getLocale(), getErrorHandler());
      }
      else
      {
        mdObject = getMDObject(mdmDimensions[i]);
        if (!(parent instanceof MDRoot) && mdObject.getParent() instanceof MDRoot)
        {
          mdObject.setParent(parent);
          mdObject.setPath(MDObjectFactory.getPath(mdObject, getConnectionString(), getDatabaseString()));
        }
      }
      if(mdObject != null && mdObject instanceof MDDimension)
        children.setContentItem((MDDimension)mdObject, "Dimension");
    }
  }
}

/**
 * Adds the dimension's attributes. New ones are built, tagged as End Date or Time Span where the
 * time member type says so, and hidden when named ET KEY, PARENT ET KEY, GROUPING ID or PARENT
 * GROUPING ID in any case. Reused attributes keep the properties set when they were built.
 */
private void setDimAttributes(MDObject parent,MdmDimension mdmDim,MDContentBag children) throws MetadataManagerException
{
  MdmAttribute[] mdmAttrs = null;
  try
  {
  long startDA =  System.currentTimeMillis();
  List attrs = mdmDim.getAttributes();
  long endDA  =  System.currentTimeMillis();
  m_initTime += endDA - startDA;
  m_initOlapCallCount++;
  if (m_DEBUG)
    m_errorHandler.trace("Retrieve attributes of " + parent.getName() + " dimension=" + (endDA - startDA) + "ms", this.getClass().getName(), "setDimAttributes");

   mdmAttrs = (MdmAttribute[])MDU.copyListToArray(attrs, Class.forName("oracle.express.mdm.MdmAttribute"));
  }
  catch(Exception e){}

  if(mdmAttrs != null)
  {
    for(int i=0; i<mdmAttrs.length; i++)
    {
      MDObject mdObject = null;
      if (getMdmObject(mdmAttrs[i]) == null)
      {
        if (setMdmObject(mdmAttrs[i]) == 1)
        {
          mdObject = MDObjectFactory.makeMDAttribute(
                            parent, mdmAttrs[i], getConnectionString(), getDatabaseString(), 
                            m_dataProvider, getLocale(), getErrorHandler());
          // Only time dimension attributes get a value here; it is harmless for the others
          setEndDateOrTimeSpanProperty(parent, mdmAttrs[i], (MDAttribute)mdObject);
          // The "hidden" value "hide always" is set only on newly built attributes.
          if ("ET KEY".equalsIgnoreCase(mdObject.getName()) ||
              "PARENT ET KEY".equalsIgnoreCase(mdObject.getName()) ||
              "GROUPING ID".equalsIgnoreCase(mdObject.getName()) ||
              "PARENT GROUPING ID".equalsIgnoreCase(mdObject.getName()))
            mdObject.setStrPropertyValue("hidden", "hide always");

        }
      }
      else
      {
        mdObject = getMDObject(mdmAttrs[i]);
      }
      if(mdObject != null && mdObject instanceof MDAttribute)
        children.setContentItem((MDAttribute)mdObject, "Attribute");
    }
  }
}
/**
 * setEndDateOrTimeSpanProperty
 * @param parent MDObject
 * @param mdmAttr MdmAttribute
 * @param mdAttr MDAttribute
 */
private void setEndDateOrTimeSpanProperty(MDObject parent, MdmAttribute mdmAttr, MDAttribute mdAttr)
{
  MdmDimension mdmDim = (MdmDimension)getMdmObject(parent);
  long startMT  =  System.currentTimeMillis();
  MdmDimensionMemberType mmt = mdmDim.getMemberType();
  long endMT  =  System.currentTimeMillis();
  m_initTime += endMT - startMT;
  m_initOlapCallCount++;
  if (m_DEBUG)
    m_errorHandler.trace("Retrieve member type of " + parent.getName() + " dimension=" + (endMT - startMT) + "ms", this.getClass().getName(), "setEndDateOrTimeSpanProperty");
    // Non-time dimensions get no tag and add only the member type call to the totals.
    if (mmt instanceof MdmTimeMemberType)
    {
    MdmTimeMemberType mtmt = (MdmTimeMemberType) mmt;
    long startTMT  =  System.currentTimeMillis();
    MdmAttribute timeAttr = mtmt.getEndDate();
    if (timeAttr != null && timeAttr.getID().equals(mdmAttr.getID()))
    {
      mdAttr.setStrPropertyValue("Time dim Attr Type", "End Date");
    }
    else if ((timeAttr = mtmt.getTimeSpan()) != null && timeAttr.getID().equals(mdmAttr.getID()))
    {
      mdAttr.setStrPropertyValue("Time dim Attr Type", "Time Span");
    }
    long endTMT  =  System.currentTimeMillis();
   m_initTime += endTMT - startTMT;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve enddate/timespan attribute of " + parent.getName() + "=" + (endTMT - startTMT) + "ms", this.getClass().getName(), "setEndDateOrTimeSpanProperty");

  }
}

/**
 * Null when the dimension's definition is not a union definition or when reading it throws.
 */
private MdmUnionDimensionDefinition getMdmUnionDimensionDefinition(MdmDimension mdmDim)
{
  try
  {
    long startDIM  =  System.currentTimeMillis();
    MdmDimensionDefinition dimdef = mdmDim.getDefinition();
    long endDIM  =  System.currentTimeMillis();
    m_initTime += endDIM - startDIM;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve union dimension definition of " + mdmDim.getName() + "=" + (endDIM - startDIM) + "ms", this.getClass().getName(), "getMdmUnionDimensionDefinition");

    if(dimdef != null && dimdef instanceof MdmUnionDimensionDefinition)
      return (MdmUnionDimensionDefinition)dimdef;
    else
      return null;
  }
  catch(Exception e)
  {
    return null;
  }
}
/**
* This method obtains the List of MdmHierarchies and
* MdmLevels that are associated with a MdmDimesnion
* or a MdmHierarchy
**/
private List getRegions(MdmDimension mdmObject)
{
  try
  {
    MdmUnionDimensionDefinition dimDef = getMdmUnionDimensionDefinition(mdmObject);
    if(dimDef != null)
    {
      long startREG  =  System.currentTimeMillis();
      List regions = dimDef.getRegions();
      long endREG = System.currentTimeMillis();
      m_initTime += endREG - startREG;
      m_initOlapCallCount++;
      if (m_DEBUG)
        m_errorHandler.trace("Retrieve union dimension region of " + mdmObject.getName() + "=" + (endREG - startREG) + "ms", this.getClass().getName(), "getRegions");
      return regions;
    }
  }
  catch(Exception e){}
  return null;
}
/**
* This method obtains the default MdmHierarchy that is
* associated with a MdmDimension
**/
private MdmHierarchy getDefaultHierarchy(MdmDimension mdmDim)
{
  try
  {
    List regions = getRegions(mdmDim);
    if(regions == null)
      return null;
    Iterator iter = regions.iterator();
    while(iter.hasNext())
    {
      MdmHierarchy hier = (MdmHierarchy)iter.next();
      long startHT  =  System.currentTimeMillis();
         boolean found = hier.hasMdmTag(MdmMetadataProvider.DEFAULT_HIERARCHY_TAG);
      long endHT  =  System.currentTimeMillis();
      m_initTime += endHT - startHT;
      m_initOlapCallCount++;
      if (m_DEBUG)
        m_errorHandler.trace("Retrieve default hierarchy of " + mdmDim.getName() + " dimension=" + (endHT - startHT) + "ms", this.getClass().getName(), "getDefaultHierarchy");

      if(found == true)
        return hier;
    }
  }
  catch(Exception e){}
  return null;
}

/**
 * Adds the dimension's hierarchies from its union regions. Unlike most helpers, a failure here is
 * rethrown. Nothing is added when the services cannot find the dimension's own MDObject.
 */
private void setDimHierarchies(MDObject parent,MdmDimension mdmDim,MDContentBag children) throws MetadataManagerException
{
  MdmHierarchy[] mdmHiers = null;
  try
  {
    mdmHiers = (MdmHierarchy[])MDU.copyListToArray(getRegions(mdmDim), Class.forName("oracle.express.mdm.MdmHierarchy"));
  }
  catch(Throwable thr)
  {
    throw rethrow(thr);
  }

  if(mdmHiers != null)
  {
    MDDimension mdDim;
    MDObject mdObject = getMDObject(mdmDim);
    if (mdObject != null && mdObject instanceof MDDimension)
    {
      mdDim = (MDDimension)mdObject;
    }
    else
    {
      return;
    }
    for(int i=0; i<mdmHiers.length; i++)
    {
      mdObject = null;

      if (getMdmObject(mdmHiers[i]) == null)
      {
        if (setMdmObject(mdmHiers[i]) == 1)
        {
          mdObject = MDObjectFactory.makeMDHierarchy(parent, mdmHiers[i], getConnectionString(), getDatabaseString(), m_dataProvider, getLocale(), getErrorHandler());
        }
      }
      else
      {
        mdObject = getMDObject(mdmHiers[i]);
      }
      if(mdObject != null && mdObject instanceof MDHierarchy)
        children.setContentItem((MDHierarchy)mdObject, "Hierarchy");
    }
  }
}

/**
 * Adds the short value description attribute as "Member Short Label Metadata", then the value
 * description as "Member Long Label Metadata". An exception ends the method, so a failure on the
 * second keeps the first.
 */
private void setDimMemberMetadata(MDObject parent,MdmDimension mdmDim,MDContentBag children) throws MetadataManagerException
{
  try
  {
    long startDMMM  =  System.currentTimeMillis();

    MdmAttribute mdmMemberA = mdmDim.getMemberType().getShortValueDescription();
    long endDMMM  =  System.currentTimeMillis();
    m_initTime += endDMMM - startDMMM;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve short value desc. attribute of " + parent.getName() + "=" + (endDMMM - startDMMM) + "ms", this.getClass().getName(), "setDimMemberMetadata");

    setMemberMetadata(parent,mdmMemberA,children,"Member Short Label Metadata");

    long startDMMM2  =  System.currentTimeMillis();
    mdmMemberA = mdmDim.getMemberType().getValueDescription();
    long endDMMM2  =  System.currentTimeMillis();
    m_initTime += endDMMM2 - startDMMM2;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve short desc. attribute of " + parent.getName() + "=" + (endDMMM2 - startDMMM2) + "ms", this.getClass().getName(), "setDimMemberMetadata");

    setMemberMetadata(parent,mdmMemberA,children,"Member Long Label Metadata");

  }
  catch(Exception e){}
}

/**
 * Adds the hierarchy's levels from its union regions, with the same rules as setDimHierarchies:
 * failures are rethrown and nothing is added when the hierarchy has no MDObject.
 */
private void setHierLevels(MDObject parent,MdmHierarchy mdmHier,MDContentBag children) throws MetadataManagerException
{
  MdmLevel[] mdmLevels = null;
  try
  {
     mdmLevels = (MdmLevel[])MDU.copyListToArray(getRegions(mdmHier), Class.forName("oracle.express.mdm.MdmLevel"));
  }
  catch(Throwable thr)
  {
    throw rethrow(thr);
  }
  if(mdmLevels != null)
  {
    MDHierarchy mdHierarchy;
    MDObject mdObject = getMDObject(mdmHier);
    if (mdObject != null && mdObject instanceof MDHierarchy)
    {
      mdHierarchy = (MDHierarchy)mdObject;
    }
    else
    {
      return;
    }
int nl = mdmLevels.length;
    for(int i=0; i<nl; i++)
    {
      mdObject = null;
      if (getMdmObject(mdmLevels[i]) == null)
      {
        if (setMdmObject(mdmLevels[i]) == 1)
        {
          mdObject = MDObjectFactory.makeMDLevel(parent, mdmLevels[i], getConnectionString(), getDatabaseString(), m_dataProvider, getLocale(), getErrorHandler());
        }
      }
      else
      {
        mdObject = getMDObject(mdmLevels[i]);
      } 
      if(mdObject != null && mdObject instanceof MDLevel)
        children.setContentItem((MDLevel)mdObject, "Level");
    }
  }
}

/**
 * Adds the ancestors and parent relations, then a level relation and a level depth attribute. With
 * union regions these are the region and region-number attributes; without them they come from the
 * oracle.olapi.metadata.mdm primary dimension, when that API is present. Any exception stops the
 * rest.
 */
private void setHierMemberMetadata(MDObject parent,MdmHierarchy mdmHier,MDContentBag children) throws MetadataManagerException
{

  try
  {
    MdmAttribute mdmMemberA = null;
    long startHHIER  =  System.currentTimeMillis();
    mdmMemberA = mdmHier.getAncestorsRelation();
    long endHHIER  =  System.currentTimeMillis();
    m_initTime += endHHIER - startHHIER;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve ancestor relation of " + parent.getName() + " hierarchy=" + (endHHIER - startHHIER) + "ms", this.getClass().getName(), "setHierMemberMetadata");
    setMemberMetadata(parent,mdmMemberA,children,"Ancestors Relation");


    long startHHIER2  =  System.currentTimeMillis();
    mdmMemberA = mdmHier.getParentRelation();
    long endHHIER2  =  System.currentTimeMillis();
    m_initTime += endHHIER2 - startHHIER2;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve parent relation of " + parent.getName() + " hierarchy=" + (endHHIER2 - startHHIER2) + "ms", this.getClass().getName(), "setHierMemberMetadata");

    setMemberMetadata(parent,mdmMemberA,children,"Parent Relation");
    // Regions decide which source supplies the level relation and depth below.
    List dimDef = getRegions(mdmHier);
    if (dimDef == null)
    {
      boolean methodExists = true;
      try
      {
        // The level attributes come from the oracle.olapi.metadata.mdm object, if available
        Class.forName("oracle.express.mdm.MdmObject").getDeclaredMethod("getNewMdmObject");
      }
      catch(Exception e)
      {
        methodExists = false;
        m_errorHandler.log("oracle.olapi.metadata.mdm package not available", this.getClass().getName(), "setHierMemberMetadata");
      }

      if (methodExists)
      {
        // The hierarchy's parent must be an MDDimension registered in m_mdmObjects.
        MdmDimension mdmDim = (MdmDimension)getMdmObject((MDDimension)parent.getParent());
        long startHN  =  System.currentTimeMillis();
        MdmPrimaryDimension newDim = (MdmPrimaryDimension)mdmDim.getNewMdmObject();
        long endHN  =  System.currentTimeMillis();
        m_initTime += endHN - startHN;
        m_initOlapCallCount++;
        if (newDim != null)
        {
          long startHN3  =  System.currentTimeMillis();
oracle.olapi.metadata.mdm.MdmAttribute mdmAttribute = newDim.getLevelAttribute();
          long endHN3  =  System.currentTimeMillis();
          m_initTime += endHN3 - startHN3;
          m_initOlapCallCount++;

          setMemberMetadata(parent, mdmAttribute, children, "Level Relation");
          long startHN4  =  System.currentTimeMillis();
oracle.olapi.metadata.mdm.MdmAttribute mdmDepthAttribute = newDim.getLevelDepthAttribute();
          long endHN4  =  System.currentTimeMillis();
          m_initTime += endHN4 - startHN4;
          m_initOlapCallCount++;
          setMemberMetadata(parent, mdmDepthAttribute, children, "Value level depth");
        }
      }
    }
    else 
    {
      // A missing union definition at this point adds neither level attribute.
      MdmUnionDimensionDefinition mdUnion = getMdmUnionDimensionDefinition(mdmHier);
      if (mdUnion == null)
        return;
    
      long startHN3  =  System.currentTimeMillis();
      mdmMemberA = mdUnion.getRegionAttribute();
      long endHN3  =  System.currentTimeMillis();
      m_initTime += endHN3 - startHN3;
      m_initOlapCallCount++;
      if (m_DEBUG)
        m_errorHandler.trace("Retrieve region attribute of " + parent.getName() + " unionDimDefinition=" + (endHN3 - startHN3) + "ms", this.getClass().getName(), "setHierMemberMetadata");
  
      setMemberMetadata(parent,mdmMemberA,children,"Level Relation");

      long startHN4  =  System.currentTimeMillis();
      mdmMemberA = mdUnion.getRegionNumberAttribute();
      long endHN4  =  System.currentTimeMillis();
      m_initTime += endHN4 - startHN4;
      m_initOlapCallCount++;
     if (m_DEBUG)
        m_errorHandler.trace("Retrieve region number attribute of " + parent.getName() + " unionDimDefinition=" + (endHN4 - startHN4) + "ms", this.getClass().getName(), "setHierMemberMetadata");
  
      setMemberMetadata(parent,mdmMemberA,children,"Value level depth");
    }
  }
  catch(Exception e){}
}

/**
 * Adds one member metadata object under the given relationship name, built the first time its ID
 * is seen and fetched from the services afterwards. A null attribute adds nothing.
 */
private void setMemberMetadata(MDObject parent,MdmAttribute mdmMemberA,MDContentBag children,String relationshipType) throws MetadataManagerException
{
  if(mdmMemberA != null)
  {
    MDObject mdObject = null;
    if (getMdmObject(mdmMemberA) == null)
    {
      if (setMdmObject(mdmMemberA) == 1)
      {
        mdObject = MDObjectFactory.makeMDMemberMetadata(parent, mdmMemberA, getConnectionString(), getDatabaseString(), getLocale(), getErrorHandler());
      }
    }
    else
    {
      mdObject = getMDObject(mdmMemberA);
    }
    if(mdObject != null && mdObject instanceof MDMemberMetadata)
      children.setContentItem((MDMemberMetadata)mdObject, relationshipType);
    
  }

}


/**
 * Same as the other overload, but for the newer API: the attribute is remembered in
 * m_newMdmObjects, which getMemberSource reads, and an attribute without an ID adds nothing.
 */
private void setMemberMetadata(MDObject parent,oracle.olapi.metadata.mdm.MdmAttribute mdmMemberA,MDContentBag children,String relationshipType) throws MetadataManagerException
{
  if(mdmMemberA != null)
  {
    MDObject mdObject = null;
    String id = mdmMemberA.getID();
    if (id != null)
    {
      if (m_newMdmObjects.get(id) == null)
      {
        m_newMdmObjects.put(id,mdmMemberA);
        mdObject = MDObjectFactory.makeMDMemberMetadata(parent, mdmMemberA, getConnectionString(), getDatabaseString(), getLocale(), getErrorHandler());
      }
      else
      {
        if (m_MetadataManagerServices != null)
          mdObject = m_MetadataManagerServices.getMDObject(makePropertyBag("Olapi Metadata ID",id), true);
      }

    }
    if(mdObject != null && mdObject instanceof MDMemberMetadata)
      children.setContentItem((MDMemberMetadata)mdObject, relationshipType);
    
  }

}

/**
 * Returns the bag of the measure's dimensions, shared through m_relatives by every measure with
 * the same set of dimension IDs. Example: dimension IDs B, A give key "[A, B]", and a second
 * measure over A and B gets the same bag instance. If fetching the dimensions fails, the key is
 * "[]" and an empty bag is returned without being stored.
 */
private MDContentBag setMeasureDimensions(MdmMeasure mdmMeas) throws MetadataManagerException
{
  MdmDimension[] mdmDims = null;
  try
  {
    long startMD =  System.currentTimeMillis();
    List dims = mdmMeas.getDimensions();
    long endMD   =  System.currentTimeMillis();
    m_initTime += endMD - startMD;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve dimensions of measure " + mdmMeas.getName() + "=" + (endMD - startMD) + "ms", this.getClass().getName(), "setMeasureDimensions");

    mdmDims = (MdmDimension[])MDU.copyListToArray(dims, Class.forName("oracle.express.mdm.MdmDimension"));
  }
  catch(Exception e){}
  // Measures with the same dimensions share one relatives bag
  String key = generateKey(mdmDims);
  // Dimensions that the services cannot find as MDObjects are left out of the bag.
  MDObject mdDim = null;
  MDContentBag bag = null;
  if (m_relatives.containsKey(key))
  {
    bag = (MDContentBag)m_relatives.get(key);
  }
  else
  {
    bag = new MDContentBag();
    if(mdmDims != null)
    {
      for(int i=0; i<mdmDims.length; i++)
      {
        mdDim = getMDObject(mdmDims[i]);
        if(mdDim != null)
          bag.setContentItem( (MDDimension)mdDim, "Dimension");
      }
      m_relatives.put(key, bag);
    }
  }
  return bag;
}

/**
 * Adds the attribute's value type as "Range Dimension" when it is a dimension. The first of its
 * dimensions becomes "Domain Dimension" and the rest "Qualifying Dimension"; for example, with
 * dimensions P and C, P is the domain and C qualifies it.
 */
private void setAttributeDimensions(MdmAttribute mdmAttr,MDContentBag relatives) throws MetadataManagerException
{
  MetadataObject metadataObj = null;
  try
  {
    long startATYPE =  System.currentTimeMillis();
    metadataObj = mdmAttr.getType();
    long endATYPE  =  System.currentTimeMillis();
    m_initTime += endATYPE - startATYPE;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve type of " + mdmAttr.getName() + " attribute=" + (endATYPE - startATYPE) + "ms", this.getClass().getName(), "setAttributeDimensions");
  }
  catch(Exception e){}
  // if a valid dimension then it is a range dimension
  if(metadataObj != null && metadataObj instanceof MdmDimension)
  {
    relatives.setContentItem((MDDimension)getMDObject((MdmDimension)metadataObj), "Range Dimension");
  }
  MdmDimension[] mdmDims = null;
  try
  {
    long startADI =  System.currentTimeMillis();
    List dims = mdmAttr.getDimensions();
    long endADI  =  System.currentTimeMillis();
    m_initTime += endADI - startADI;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve domain dimension of " + mdmAttr.getName() + "=" + (endADI - startADI) + "ms", this.getClass().getName(), "setAttributeDimensions");

    mdmDims = (MdmDimension[])MDU.copyListToArray(dims, Class.forName("oracle.express.mdm.MdmDimension"));
  }
  catch(Exception e){}
  if(mdmDims != null)
  {
    for(int i=0; i<mdmDims.length; i++)
    {
      if(i==0)
        relatives.setContentItem( (MDDimension)getMDObject(mdmDims[i]), "Domain Dimension");
      else
        relatives.setContentItem( (MDDimension)getMDObject(mdmDims[i]), "Qualifying Dimension");
    }
  }
}

/**
 * Adds only the dimension's default hierarchy, under "Default Hierarchy"; nothing is added when
 * the dimension or that hierarchy has no MDObject.
 */
private void setDimRelatives(MdmDimension mdmDim,MDContentBag relatives) throws MetadataManagerException
{
  MDObject mdDim = getMDObject(mdmDim);
  if(mdDim != null && mdDim instanceof MDDimension)
  {
    MDHierarchy defaultHier = null;
    MDDimension mdDimension = (MDDimension)mdDim;
    MDObject mdHier = getMDObject(getDefaultHierarchy(mdmDim));
    if(mdHier != null && mdHier instanceof MDHierarchy)
    {
      defaultHier = (MDHierarchy)mdHier;
    }
    else return;
    if (defaultHier != null)
    {
      relatives.setContentItem(defaultHier, "Default Hierarchy");

    }
  }
}

/**
 * Adds every attribute of the level under "Attribute"; a failure fetching them adds nothing.
 */
private void setLevelAttributes(MdmLevel mdmLevel,MDContentBag relatives) throws MetadataManagerException
{
  MdmAttribute[] mdmAttrs = null;
  try
  {
    long startLVL =  System.currentTimeMillis();
    List attrs = mdmLevel.getAttributes();
    long endLVL  =  System.currentTimeMillis();
    m_initTime += endLVL - startLVL;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve attributes of " + mdmLevel.getName() + " level=" + (endLVL - startLVL) + "ms", this.getClass().getName(), "setLevelAttributes");

    mdmAttrs = (MdmAttribute[])MDU.copyListToArray(attrs, Class.forName("oracle.express.mdm.MdmAttribute"));
  }
  catch(Exception e){}
  if(mdmAttrs != null)
  {
    for(int i=0; i<mdmAttrs.length; i++)
    {
      relatives.setContentItem( (MDAttribute)getMDObject(mdmAttrs[i]), "Attribute");
    }
  }
}


/****************************************************************************
*                     Location&Protocol&Path&PathName                       *
****************************************************************************/

  public MDObject getMDObject(String uniqueID) throws MetadataManagerException
  {
    String driverType = MMUtilities._getDriverType(uniqueID);
    if (driverType != null && !driverType.equals("MDM"))
      return null;
    String id = MMUtilities._extractID(uniqueID);

    MdmObject mdmObject = null;
    long startTime  =  System.currentTimeMillis();
    mdmObject = m_mdmMetadataProvider.getMetadataObject(id);
    long endTime  =  System.currentTimeMillis();
    m_initTime += endTime - startTime;
    m_initOlapCallCount++;
    if (m_DEBUG)
        m_errorHandler.trace("Retrieve " + id + "=" + (endTime - startTime) + "ms", this.getClass().getName(), "getMDObject");

    // The parent is computed even when the object itself is found next, so the ancestor chain is
    // in the cache either way.
    MDObject parent = getParent(mdmObject);

    MDObject mdObject = getMDObject(mdmObject);
    if(mdObject != null)
      return mdObject;
    if(mdmObject instanceof MdmSchema)// a folder
    {
       mdObject = MDObjectFactory.makeMDFolder(parent, (MdmSchema)mdmObject, getConnectionString(), getDatabaseString(), 
                              getLocale(), getErrorHandler());
    }
    else if(mdmObject instanceof MdmMeasure)
    {
       mdObject = MDObjectFactory.makeMDMeasure(parent, (MdmMeasure)mdmObject, getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
    }
    else if((mdmObject instanceof MdmDimension) && !(mdmObject instanceof MdmHierarchy) && !(mdmObject instanceof MdmLevel))
    {
       mdObject = MDObjectFactory.makeMDDimension(parent, (MdmDimension)mdmObject, getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
    }
    else if(mdmObject instanceof MdmHierarchy)
    {
       mdObject = MDObjectFactory.makeMDHierarchy(parent, (MdmHierarchy)mdmObject, getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
    }
    else if(mdmObject instanceof MdmLevel)
    {
       mdObject = MDObjectFactory.makeMDLevel(parent, (MdmLevel)mdmObject, getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
    }
    else if(mdmObject instanceof MdmAttribute)
    {
       mdObject =  MDObjectFactory.makeMDAttribute(parent, (MdmAttribute)mdmObject, getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
         // add properties
       setEndDateOrTimeSpanProperty(parent, (MdmAttribute)mdmObject, (MDAttribute)mdObject);
    }
    if(mdObject != null)
    {
      setMdmObject(mdmObject);
      m_MetadataManagerServices.setMDObjectInCache(mdObject);
      return mdObject;
    }
    return null;
  }

  /**
   * Finds or builds the MDObject that contains the given MDM object: schemas are found from the
   * root schema; measures and dimensions by searching folders; a hierarchy's parent is its type
   * dimension; a level's is its hierarchy; an attribute's is its first dimension. Other classes
   * give null, and every throwable is rethrown unchanged.
   */
  public MDObject getParent(MdmObject object) throws MetadataManagerException
  {
    try
    {
      MDObject parent = null;
      MDRoot mdRoot = m_MetadataManagerServices.getMDRoot();
      MdmSchema mdmSchema = (MdmSchema)getMdmObject(mdRoot);
      if(object instanceof MdmSchema)
      {
        parent = getParentOfSchema(mdmSchema, (MdmSchema)object);
      }
      else if(object instanceof MdmMeasure)
      {
        parent = getParentOfMeasOrDim(object, true);
      }
      else if((object instanceof MdmDimension) && !(object instanceof MdmHierarchy) && !(object instanceof MdmLevel))
      {
        parent = getParentOfMeasOrDim(object, false);
      }
      else if(object instanceof MdmHierarchy)
      {
    long startHT1  =  System.currentTimeMillis();
        MdmDimension mdmDim = (MdmDimension)((MdmHierarchy)object).getType();
        long endHT1  =  System.currentTimeMillis();
        m_initTime += endHT1 - startHT1;
        m_initOlapCallCount++;
        if (m_DEBUG)
          m_errorHandler.trace("Retrieve dimension of " + object.getName() + " hierarchy=" + (endHT1 - startHT1) + "ms", this.getClass().getName(), "getParent");

        // When the dimension is not yet built, searching the folders builds and caches it, so it
        // is looked up again.
        parent = getMDObject((MdmObject)mdmDim);
        if (parent == null)
        {
          parent = getParentOfMeasOrDim(mdmDim, false);
          parent = getMDObject((MdmObject)mdmDim);
        }
      }
      else if(object instanceof MdmLevel)
      {
    long startHT1  =  System.currentTimeMillis();
        MdmHierarchy mdmHier =  (MdmHierarchy)((MdmLevel)object).getType();
        long endHT1  =  System.currentTimeMillis();
        m_initTime += endHT1 - startHT1;
        m_initOlapCallCount++;
        if (m_DEBUG)
          m_errorHandler.trace("Retrieve hierarchy of " + object.getName() + " level=" + (endHT1 - startHT1) + "ms", this.getClass().getName(), "getParent");

        // A missing hierarchy is built under its dimension, building that dimension first when
        // needed.
        parent = getMDObject(mdmHier);
        if (parent == null)
        {
          MdmDimension mdmDim = (MdmDimension)mdmHier.getType();
          parent = getMDObject(mdmDim);
          if (parent == null)
          {
            parent = getParentOfMeasOrDim(mdmDim, false);
            parent = getMDObject((MdmObject)mdmDim);
          }
          parent = MDObjectFactory.makeMDHierarchy(parent, mdmHier, getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
          setMdmObject(mdmHier);
          m_MetadataManagerServices.setMDObjectInCache(parent);
        }
      }
      else if(object instanceof MdmAttribute)
      {
        long startAT  =  System.currentTimeMillis();
        List dims = ((MdmAttribute)object).getDimensions();
        MdmDimension[] mdmDims = (MdmDimension[])MDU.copyListToArray(dims, Class.forName("oracle.express.mdm.MdmDimension"));
        long endAT  =  System.currentTimeMillis();
        m_initTime += endAT - startAT;
        m_initOlapCallCount++;
        if (m_DEBUG)
          m_errorHandler.trace("Retrieve dimensions of " + object.getName() + " attribute=" + (endAT - startAT) + "ms", this.getClass().getName(), "getParent");

        // An attribute's first dimension is taken as its parent.
        parent = getMDObject(mdmDims[0]);
        if (parent != null)
          return parent; //if an attribute is shared between dimensions this should return the first in list
        MDObject dimParent = getParentOfMeasOrDim(mdmDims[0], false);
        parent = getMDObject(mdmDims[0]);
        if (parent == null)//not found just create one
        {
          parent = MDObjectFactory.makeMDDimension(dimParent, mdmDims[0], getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
          m_MetadataManagerServices.setMDObjectInCache(parent);
          setMdmObject(mdmDims[0]);
        }
      }
      return parent;
    }
    catch (Throwable thr)
    {
      throw rethrow(thr);
    }
  }

  /**
   * Depth-first search for the schema below mdmRoot. When it is a direct sub-schema, folders for
   * all siblings are built, cached and registered, and mdmRoot's MDObject is returned. Otherwise
   * each sub-schema gets a folder and is searched in turn until a parent is found. Null when the
   * schema is not below mdmRoot.
   */
  private MDObject getParentOfSchema(MdmSchema mdmRoot, MdmSchema mdmObject) throws MetadataManagerException
  {
    MDObject mdRoot = getMDObject(mdmRoot);
    long startSS  =  System.currentTimeMillis();
    List subFolders = mdmRoot.getSubSchemas();
    long endSS = System.currentTimeMillis();
    m_initTime += endSS - startSS;
    m_initOlapCallCount++;
    if (m_DEBUG)
        m_errorHandler.trace("Retrieve sub-schemas of " + mdmRoot.getName() + " schema=" + (endSS - startSS) + "ms", this.getClass().getName(), "getParentOfSchema");

    Iterator iter = subFolders.iterator();
    if(subFolders.contains(mdmObject))
    {
      while(iter.hasNext())
      {
        MdmSchema folder = (MdmSchema)iter.next();
        setMdmObject(folder);
        MDFolder mdFolder = MDObjectFactory.makeMDFolder(mdRoot, folder, getConnectionString(), getDatabaseString(), 
                              getLocale(), getErrorHandler());
        m_MetadataManagerServices.setMDObjectInCache(mdFolder);
      }
      return mdRoot;
    }
    MDObject parent = null;
    while(iter.hasNext())
    {
      MdmSchema folder = (MdmSchema)iter.next();
      setMdmObject(folder);
      MDFolder mdFolder = MDObjectFactory.makeMDFolder(mdRoot, folder, getConnectionString(), getDatabaseString(), 
                              getLocale(), getErrorHandler());
      m_MetadataManagerServices.setMDObjectInCache(mdFolder);
      // Siblings after the match still get folders built and cached; only the search stops.
      if(parent == null)
        parent = getParentOfSchema(folder, mdmObject);
    }
    return parent;
  }


  /**
   * Searches the root schema's sub-schemas in order, making sure each has a folder first. Returns
   * the root when no folder holds the object, so objects listed only in the root schema are
   * parented to the root.
   */
  private MDObject getParentOfMeasOrDim(MdmObject object, boolean measure) throws MetadataManagerException
  {
    MDRoot mdRoot = m_MetadataManagerServices.getMDRoot();
    MdmSchema mdmRoot = (MdmSchema)getMdmObject(mdRoot);
    long startS2  =  System.currentTimeMillis();
    List subFolders = mdmRoot.getSubSchemas();
    long endS2  =  System.currentTimeMillis();
    m_initTime += endS2 - startS2;
    m_initOlapCallCount++;
    if (m_DEBUG)
       m_errorHandler.trace("Retrieve sub-schemas of " + object.getName() + " schema=" + (endS2 - startS2) + "ms", this.getClass().getName(), "getParentOfMeasOrDim");

    Iterator iter = subFolders.iterator();
    while(iter.hasNext())
    {
      MdmSchema schema = (MdmSchema)iter.next();
      MDObject folder = getMDObject(schema);
      if(folder == null)
      {
        folder = MDObjectFactory.makeMDFolder(mdRoot, schema, getConnectionString(), getDatabaseString(), 
                              getLocale(), getErrorHandler());
        m_MetadataManagerServices.setMDObjectInCache(folder);
        setMdmObject(schema);
      }
      MDObject parent = searchSchemaForMeasOrDim(schema, object, measure);
      if(parent != null)
        return parent;
    }
    return mdRoot;
  }

/**
* Recursively searches for a MdmMeasure/MdmDimension(measure)
* in MdmSchemas trying to find the one that is the parent of
* the measure/dimension that was passed in
**/
  private MDObject searchSchemaForMeasOrDim(MdmSchema parentFolder, MdmObject measOrDim, boolean measure) throws MetadataManagerException
  {
    MDObject mdFolder = getMDObject(parentFolder);
    List mdmMeasures = null;
    List mdmDims = null;
    long startS3  =  System.currentTimeMillis();
    if(measure)
    {
      mdmMeasures = parentFolder.getMeasures();
    }
    else
    {
      mdmDims = parentFolder.getDimensions();
    }
    long endS3  =  System.currentTimeMillis();
    m_initTime += endS3 - startS3;
    m_initOlapCallCount++;
    if (m_DEBUG)
      if (measure)
        m_errorHandler.trace("Retrieve measures under " + parentFolder.getName() + " schema=" + (endS3 - startS3) + "ms", this.getClass().getName(), "searchSchemaForMeasOrDim");
      else
        m_errorHandler.trace("Retrieve dimensions under " + parentFolder.getName() + " schema=" + (endS3 - startS3) + "ms", this.getClass().getName(), "searchSchemaForMeasOrDim");

   if(measure?mdmMeasures.contains(measOrDim):mdmDims.contains(measOrDim))
   {
      Iterator iter = measure?mdmMeasures.iterator():mdmDims.iterator();
      while(iter.hasNext())
      {
        MdmObject mdmMdObj = (MdmObject)iter.next();
        setMdmObject(mdmMdObj);
        MDObject mo = null;
        if(measure)
        {
          mo =  MDObjectFactory.makeMDMeasure(mdFolder, (MdmMeasure)mdmMdObj, getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
        }
        else
        {
          mo =  MDObjectFactory.makeMDDimension(mdFolder, (MdmDimension)mdmMdObj, getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
        }
        m_MetadataManagerServices.setMDObjectInCache(mo);
      }
      return mdFolder;
    }

    long startS4  =  System.currentTimeMillis();
    List subFolders = parentFolder.getSubSchemas();
    long endS4  =  System.currentTimeMillis();
    m_initTime += endS4 - startS4;
    m_initOlapCallCount++;
    if (m_DEBUG)
      m_errorHandler.trace("Retrieve sub-schemas under " + parentFolder.getName() + " schema=" + (endS4 - startS4) + "ms", this.getClass().getName(), "searchSchemaForMeasOrDim");

    Iterator iter = subFolders.iterator();
    MDObject parent = null;
    while(iter.hasNext())
    {
      MdmSchema schema = (MdmSchema)iter.next();
      MDObject folder = getMDObject(schema);
      if(folder == null)
      {
        folder = MDObjectFactory.makeMDFolder(mdFolder, schema, getConnectionString(), getDatabaseString(), 
                              getLocale(), getErrorHandler());
        m_MetadataManagerServices.setMDObjectInCache(folder);
        setMdmObject(schema);
      }
      if(parent == null)
        parent = searchSchemaForMeasOrDim(schema, measOrDim, measure);
    }
    return parent;
  }

  /**
   * Returns the tag names in list order, or null for an empty list.
   */
  private String[] mdmTagListToStringArray(List schemaTags)
  {
    if(schemaTags.size() == 0)
      return null;
    String a[] = new String[schemaTags.size()];
    long totalTime = 0L;
    for(int i=0; i<schemaTags.size(); i++)
    {
      MdmTag tag = (MdmTag)schemaTags.get(i);
      long startMTN  =  System.currentTimeMillis();
      a[i] = tag.getName();
      totalTime += System.currentTimeMillis() - startMTN;
      m_initOlapCallCount++;
    }
    m_initTime += totalTime;
    if (m_DEBUG)
       m_errorHandler.trace("Retrieve mdmTagName Array=" + totalTime + "ms", this.getClass().getName(), "mdmTagListToStringArray");

    return a;
  }


  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
  {
    throw (T) x;
  }
  static class NullXMLMetadataFetcher extends ClientXMLMetadataFetcher
  {
    /**
     * Every request gets the same empty MdmMetadata document, whatever the classes asked for.
     */
    public InputSource fetchXML(String[] classes) throws ObjectClosedException
    {
      return new InputSource(new StringReader("<MdmMetadata></MdmMetadata>"));
    }
  }

  /**
   * Must be set before addToObjectModel, which reads the mode once to choose how to load.
   */
  public void setLoadParameter(String loadparm)
  {
    m_LoadParam = loadparm;
  }

  public boolean isDeferredLoad()
  {
    if (m_LoadParam != null && m_LoadParam.equals("Deferred load"))
      return true;
    else
      return false;
  }

  public boolean isAsynchronousLoad()
  {
    if (m_LoadParam != null && m_LoadParam.equals("Asynchronous load"))
      return true;
    else
      return false;
  }

  /**
   * Builds the driver root, merges its properties into the given root, restores the given root's
   * object ID and driver types, and marks MDM children as not loaded. Asynchronous mode then
   * starts the loader thread, and "Load All" loads everything before returning. Deferred mode
   * loads nothing here.
   */
  public MDRoot addToObjectModel(MDRoot mdRoot) throws MetadataManagerException
  {

    MDObject defaultRoot = getRoot();
    long objID = mdRoot.getObjectID();
    Vector mdmDriverTypes = mdRoot.getDriverTypes();
    PropertyBag.mergePropertyBags(mdRoot, defaultRoot);
    // The merge would otherwise carry over the driver root's object ID.
    mdRoot.setObjectID(objID);
    if (mdmDriverTypes != null && mdmDriverTypes.size() > 0)
    {
      int len = mdmDriverTypes.size();
      for (int i = 0; i < len; i++)
      {
        mdRoot.setDriverType((String)mdmDriverTypes.elementAt(i));
      }
    }

    // Status NOT_LOADED makes the first addChildren call fetch the root's MDM children.
    mdRoot.setChildrenStatus("MDM",MDObject.NOT_LOADED);

    if (m_LoadParam.equals("Asynchronous load"))
    {
      // A daemon thread does not keep the JVM running; detach stops it through m_StopThread.
      m_LoadOlapThread = new LoadOlapObjectModel(this, mdRoot);
      m_LoadOlapThread.setDaemon(true);
      m_LoadOlapThread.start();
    }
    else if (m_LoadParam.equals("Load All"))
    {
      fillOlapObjectModel(mdRoot);
    }
    return mdRoot;
  }

  /**
   * Loads the whole model: root children (which takes in all nested folders), a full expansion of
   * each MDM root child, relatives for each expanded, AW names where enabled, removal of root
   * dimensions no complete measure uses, then removal of empty MDM-only folders. Both the loader
   * thread and "Load All" run it.
   */
  public void fillOlapObjectModel(MDRoot mdRoot) throws MetadataManagerException
  {
    if (mdRoot == null)
      return;

    MDRoot refreshedRoot = (MDRoot)addChildren(mdRoot,false);

    //Get children from index
    MDObject[] rootChildren = m_MetadataManagerServices.getChildrenFromIndex(refreshedRoot);
    if (rootChildren == null)
      return;

    for (int i = 0; i < rootChildren.length; i++)
    {
      Vector driverTypes = rootChildren[i].getDriverTypes();

      for (int j = 0; driverTypes != null && j < driverTypes.size(); j++)
      {
        String driverType = (String)driverTypes.elementAt(j);
        if (driverType != null && driverType.equals("MDM"))
        {
          // Children are expanded for every root child before any relatives are added, so
          // getRelatives can find the dimensions it needs as built objects.
          rootChildren[i] = addChildren(rootChildren[i],true);
        }
      }
    }


    for (int i = 0; i < rootChildren.length; i++)
    {

      Vector driverTypes = rootChildren[i].getDriverTypes();

      for (int j = 0; driverTypes != null && j < driverTypes.size(); j++)
      {
        String driverType = (String)driverTypes.elementAt(j);
        if (driverType != null && driverType.equals("MDM"))
        {
          // driver=true skips the deferred-load redirects in addRelatives.
          rootChildren[i] = addRelatives(rootChildren[i],true,true);
        }
      }


    }



    // retrieve AW object names
    Hashtable awTable = null;
    PropertyBag constants = null;
    try
    {
      constants = m_connectionDriver.getConnectionPropertyBag();
    } catch (ConnectionException e)
    {
      m_errorHandler.log("Unable to retrieve connection properties", this.getClass().getName(), "fillOlapObjectModel");
    }
    // AW names are queried unless the connection property "aw_enabled" is exactly Boolean.FALSE; a
    // missing property or any other value queries them.
    Object value = (constants != null)?constants.getObjPropertyValue("aw_enabled"):null;
    if (value == null || !value.equals(Boolean.FALSE))
    {
      try
      {
        awTable = retrieveAWName();
      }
      catch (Exception e)
      {
        String reason = "";
        if (e instanceof SQLException)
        {
          // SQL failures report their database error code; other exceptions are logged without a
          // reason.
          reason = " Reason : ORA-" + ((SQLException)e).getErrorCode();
        }
        m_errorHandler.log("Unable to retrieve AW metadata." + reason, this.getClass().getName(), "fillOlapObjectModel");

      }

      if (awTable != null)
      {
        Enumeration awKeys = awTable.keys();
        PropertyBag bag = new PropertyBag();
        while (awKeys.hasMoreElements())
        {
          String impl_id = (String)awKeys.nextElement();
          // The same bag is reused; setting "Unique ID" again replaces the previous key.
          bag.setStrPropertyValue("Unique ID", MMUtilities._makeUniqueID(getDriverType(), impl_id));
          MDObject mdobj = m_MetadataManagerServices.getMDObject(bag, true);
          if (mdobj != null)
          {
            mdobj.setStrPropertyValue("AW Object Name", (String)awTable.get(impl_id));
            mdobj.setStrPropertyValue("Is AWObject", "true");
          }
        }
      }
    }
//Cleanup: remove dimensions from the root that no measure refers to
    if (m_tmpDimensionHolder != null && m_tmpDimensionHolder.size() > 0)
    {
      MDRoot root = m_MetadataManagerServices.getMDRoot();
      Hashtable valid = new Hashtable();
      MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(root);
      for (int i = 0;children != null && i < children.length; i++)
      {
        if ("Measure".equals(children[i].getObjectType()))
        {
          MDMeasure measure = (MDMeasure)children[i];
          // Only measures with a complete relatives bag mark their dimensions as used.
          if (measure.isRelativesBagComplete())
          {
            MDDimension[] dims = measure.getDimensions();
            for (int j = 0; dims != null && j < dims.length; j++)
            {
              valid.put(dims[j], "");
            }
          }
        }
      }

      Enumeration keys = m_tmpDimensionHolder.keys();
      while (keys.hasMoreElements())
      {
        // A collected dimension that no such root measure uses is removed from the root's
        // children.
        MDDimension dimension = (MDDimension)keys.nextElement();
        if (!valid.containsKey(dimension))
        {
          root.removeChild(dimension);
        }
      }
      m_tmpDimensionHolder.clear();
    }
//Remove empty folders
    removeEmptyFolders(refreshedRoot);
  }


  /**
   * Builds the object's MDM children once (status NOT_LOADED), attaches them, and on a folder or
   * root also loads nested folders. With expand it recurses into every child that is not an
   * ancestor. Returns the same object, unchanged when the loader has been told to stop.
   */
  public MDObject addChildren(MDObject mdObject, boolean expand) throws MetadataManagerException
  {
    if (mdObject == null)
      return null;

//Stop if the loader thread was told to stop
    synchronized(m_Mutex)
    {
      if (m_StopThread)
      {
        return mdObject;
      }
    }
    // Children are fetched only while the MDM status is NOT_LOADED. The status is set to LOADED
    // further down, so a second call does not fetch or add them again.
    if (mdObject.getChildrenStatus("MDM") == MDObject.NOT_LOADED)
    {
      MDContentBag cb = getChildren(mdObject);
      Enumeration keys = cb.keys();
      while (keys.hasMoreElements())
      {
        MDObject key = (MDObject)keys.nextElement();
        // Each child gets the services, this parent and the relationship name from the bag, then
        // goes into the cache so later lookups by ID find it.
        key.setMetadataManagerServices(m_MetadataManagerServices);
        key.setParent(mdObject);
        mdObject.setChild(key, (String)cb.getContentTable().get(key));
        //MDCache
        m_MetadataManagerServices.setMDObjectInCache(key);
      }
    }

//Update status on folder and measures folder
    if (mdObject.getObjectType().equals("Folder") || mdObject.getObjectType().equals("Root"))
    {
      // Nested folders still NOT_LOADED are loaded as well. Each call repeats this step, so the
      // whole folder tree below is loaded even when expand is false. Measures and dimensions are
      // added but not expanded.
      MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
      if (children != null)//Both root and java folder
      {
        MDObject rt = m_MetadataManagerServices.getMDRoot();
        for (int i = 0; i < children.length; i++)
        {
          if (children[i].getObjectType().equals("Folder") && children[i].getChildrenStatus("MDM") == MDObject.NOT_LOADED)
          {
            children[i] = (MDFolder)addChildren(children[i],false);
            children[i].setRelativeStatus(MDObject.LOADED);
          } else
          if (!(mdObject instanceof MDRoot) && children[i].getObjectType().equals("Dimension"))
          {
            // Dimensions of non-root folders are collected for the pruning step in
            // fillOlapObjectModel.
            m_tmpDimensionHolder.put(children[i],"");
          }

        }

      }


    }
    // Set even when getChildren added nothing, so an empty object is not queried again.
    mdObject.setChildrenStatus("MDM",MDObject.LOADED);
    if (expand)
    {
//Updated status on children
      MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
      for (int i = 0; children != null && i < children.length; i++)
      {
        // The ancestor check keeps a child that is also an ancestor from recursing forever.
        if (!mdObject.isAncestor(children[i].getUniqueID()))
        {
          children[i] = addChildren(children[i], expand);
        }
      }
    }
    return mdObject;
  }
  
  /**
   * Adds the object's relatives, registers the reverse link on each relative and caches it. In
   * deferred mode, a call not made by the driver first loads what the relatives depend on;
   * hierarchies, levels and attributes are handled through their parent or grandparent instead.
   * Returns the same object, unchanged when the loader has been told to stop.
   */
  public MDObject addRelatives(MDObject mdObject, boolean expand, boolean driver) throws MetadataManagerException
  {
    if (mdObject == null)
      return null;

//Stop if the loader thread was told to stop
    synchronized(m_Mutex)
    {
      if (m_StopThread)
      {
        return mdObject;
      }
    }

    if (isDeferredLoad() && !driver)
    {
      if (mdObject.getObjectType().equals("Dimension"))
      {
        setDimensionRelatives(mdObject);
      }
      else
      if (mdObject.getObjectType().equals("Hierarchy"))
      {
        // Loading and expanding the parent's relatives reaches this hierarchy with driver=true, so
        // its relatives are set there.
        addChildrenRecursivelyIfNeeded(mdObject.getParent());
        addRelatives(mdObject.getParent(),true,true);
        return mdObject;
      }
      else
      if (mdObject.getObjectType().equals("Level") || mdObject.getObjectType().equals("Attribute"))
      {
        // Relatives are loaded from the grandparent down, which covers this object through the
        // expansion.
        MDObject grandparent = mdObject.getParent().getParent();
        addChildrenRecursivelyIfNeeded(grandparent);
        addRelatives(grandparent,true,true);
        return mdObject;
      }
      else
      if (mdObject.getObjectType().equals("Measure"))
      {
        // A measure's dimensions are found among the built objects, so the folders are loaded first.
        addChildren(m_MetadataManagerServices.getMDRoot(), false);
      }
    }

    // The bag may be null; the loop is then skipped and the status below is still set to LOADED.
    MDContentBag cb = getRelatives(mdObject);
    if (cb != null)
    {
      Enumeration keys = cb.keys();
      while (keys.hasMoreElements())
      {
        MDObject key = (MDObject)keys.nextElement();
        cb.resetContentItem(key,"Olapi Metadata ID");
        // A relative whose children are still missing is loaded without expansion first.
        if (key.getChildrenStatus("MDM") == MDObject.NOT_LOADED)
          addChildren(key, false);
        // Attribute-to-dimension and hierarchy-to-dimension links get no reverse entry; every
        // other pair records this object on the relative under its type, for example a dimension
        // gets each measure over it as "Measure".
        if (mdObject.getObjectType().equals("Attribute") && key.getObjectType().equals("Dimension"))
          ; //Just ignore query-dimensions
        else
        if (mdObject.getObjectType().equals("Hierarchy") && key.getObjectType().equals("Dimension"))
          ;
        else
          key.setRelative(mdObject,mdObject.getObjectType());
        //MDCache Hack - remove to avoid circular link ->key->child->parent->child->key->...
        MDObject keyParent = key.getParent();
        if (keyParent != null)
          keyParent.resetChild(key);

        m_MetadataManagerServices.setMDObjectInCache(key);
      }
    }
    // The object is marked loaded and takes the bag, even a null one.
    mdObject.setRelativeStatus(MDObject.LOADED);
    mdObject.setRelativesBag(cb);
    if (expand)
    {
//Updated status on children
      MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
      if (children != null)
      {
        for (int i = 0; i < children.length; i++)
        {
          // Relatives are expanded through children that are not ancestors, with driver=true.
          if (!mdObject.isAncestor(children[i].getUniqueID()))
            children[i] = addRelatives(children[i],expand, true);
        }
      }
      mdObject.setRelativeStatus(MDObject.LOADED);
    }
    return mdObject;
  }

  /**
   * Loads what a dimension's relatives depend on, in this order: the root's children unless the
   * root's status is already LOADED or LOADING; then the relatives of every measure not yet
   * LOADED; then the dimension's own children.
   */
  private void setDimensionRelatives(MDObject dimension) throws MetadataManagerException
  {
    // Load the root and the relatives of all measures before the dimension's children
    MDRoot root = m_MetadataManagerServices.getMDRoot();
    if (root != null)
    {
      int loadChildStatus = root.getChildrenStatus("MDM");
      if (loadChildStatus != MDObject.LOADED &&
          loadChildStatus != MDObject.LOADING)
      {
        addChildren(root,false);
      }
      MDMeasure[] measures = m_MetadataManagerServices.getMeasures();
      if (measures != null && measures.length > 0)
      {
        for (int j = 0; j < measures.length; j++)
        {
          if (measures[j].getRelativeStatus() != MDObject.LOADED)
            addRelatives(measures[j], false, true);
        }
      }
    }

    if (dimension.getChildrenStatus("MDM") == MDObject.NOT_LOADED)
      addChildren(dimension, false);
  }

  /**
   * An unloaded object is loaded with full expansion; a loaded one is walked through its indexed
   * children so any unloaded object deeper down is found. Returns the object given.
   */
  private MDObject addChildrenRecursivelyIfNeeded(MDObject mdObject) throws MetadataManagerException
  {
    if (mdObject != null)
    {
      if (mdObject.getChildrenStatus("MDM") == MDObject.NOT_LOADED)
      {
        addChildren(mdObject,true);
      }
      else
      {
        MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
        if (children != null)
        {
          for (int i = 0; i < children.length; i++)
            addChildrenRecursivelyIfNeeded(children[i]);
        }
        else
          return mdObject;
      }
    }
    return mdObject;
  }

  /**
   * Called from the loader thread's finally block; setting the flag under the monitor and waking
   * every waiter lets fillChildren, lookup and detach continue.
   */
  public void done()
  {
    synchronized (m_MetadataManagerServices)
    {
      m_ObjectLoadComplete = true;
      m_MetadataManagerServices.notifyAll();
    }
  }

  /**
   * Blocks until done has run. The loop rechecks after every wake-up, interrupts are swallowed,
   * and notifyAll before each wait wakes the other waiters so they recheck too.
   */
  public void waitUntilDone()
  {
    synchronized (m_MetadataManagerServices)
    {
      while (!m_ObjectLoadComplete)
      {
        try
        {
          m_MetadataManagerServices.notifyAll();
          m_MetadataManagerServices.wait();
        } catch (InterruptedException iEx)
        {
        }
      }
    }
  }

  /**
   * Only asynchronous mode can be incomplete; the other modes report true.
   */
  public boolean isAsyncLoadComplete() throws MetadataManagerException
  {
    if (isAsynchronousLoad())
      return m_ObjectLoadComplete;
    return true;
  }

  /**
   * This method retrieves AW metadata for all dimensions, measures and attributes.
   * It retrieves names of AW objects from database by querying three views.
   *  
   * @return implementation ID #AW objectName
   * @throws Exception Exception
   */
  private Hashtable retrieveAWName() throws Exception
  {
    // Keys start with "M_" for measure rows and "D_" for dimension and attribute rows, followed by
    // owner and logical names joined with dots. Values are owner.workspace!physical object.
    // fillTable upper-cases the keys, which fillOlapObjectModel turns into MDM unique IDs.
    Hashtable result = new Hashtable();

    PropertyBag in = new PropertyBag();
    in.setStrPropertyValue("connection", "");
    // The connection driver returns a JDBC connection for a bag with a "connection" property;
    // without a connection an empty table is returned.
    Connection con = (Connection)m_connectionDriver.getDriverSpecificObject(in);
    Statement statement;

    String sql_mes = "SELECT 'M_' || " +
                     "MV.AW_OWNER || '.' || MV.AW_CUBE_NAME || '.' || " +
                     "MV.AW_MEASURE_NAME " +
                     "AS \"MEASURE ID\" , " +
                     "MV.AW_OWNER || '.' || MV.AW_NAME || '!' || " +
                     "MV.AW_PHYSICAL_OBJECT " +
                     "FROM MRV_OLAP2_AW_CUBE_MEASURES MV";

    String sql_dim = "SELECT 'D_' || " +
                     "MV.AW_OWNER || '.' || MV.AW_LOGICAL_NAME , " +
                     "MV.AW_OWNER || '.' || MV.AW_NAME || '!' || " +
                     "MV.AW_PHYSICAL_OBJECT " +
                     "FROM MRV_OLAP2_AW_DIMENSIONS MV";

    String sql_att = "SELECT 'D_' || " +
                     "MV.AW_OWNER || '.' || MV.AW_DIMENSION_NAME || '.' || " +
                     "MV.AW_LOGICAL_NAME AS \"DIM_ATTRIBUTE ID\" , " +
                     "MV.AW_OWNER || '.' || MV.AW_NAME || '!' || " +
                     "MV.AW_PHYSICAL_OBJECT " +
                     "FROM MRV_OLAP2_AW_ATTRIBUTES MV";


    if (con != null)
    {
      statement = con.createStatement();
      if (statement != null)
      {
        try
        {
          // One statement runs the three queries in turn; JDBC closes a statement's current
          // ResultSet when it runs the next query.
          fillTable(result, statement, sql_mes);
          fillTable(result, statement, sql_dim);
          fillTable(result, statement, sql_att);
        }
        finally
        {
          // Closing the statement also closes its current ResultSet.
          statement.close();
        }
      }
    }
    return result;
  }

/**
 * Adds one entry per row from the first two columns; rows with a null key or value are skipped and
 * later rows overwrite earlier ones with the same upper-cased key.
 */
private void fillTable(Hashtable result,Statement statement, String sql) throws Exception
  {
     ResultSet resultSet = statement.executeQuery(sql);
                                                                                                     
     String key;
     String val;
                                                                                                     
     if (resultSet != null)
       while (resultSet.next())
       {
         key = resultSet.getString(1);
         val = resultSet.getString(2);
         if (key != null && val != null)
         {
           result.put(key.toUpperCase(), val);
         }
       }
     else return;
                                                                                                     
     resultSet.close();
  }

  /**
   * Runs fillOlapObjectModel off the caller's thread for asynchronous mode.
   */
  static class LoadOlapObjectModel extends Thread
  {
    final MDMMetadataDriverImpl_92 driver;
    MDRoot mdRoot;

    public LoadOlapObjectModel(MDMMetadataDriverImpl_92 driver, MDRoot mdRoot)
    {
      this.driver=driver;
      this.mdRoot = mdRoot;
      // Resetting the flag here, before the thread starts, makes waiters block until this load
      // calls done.
      driver.m_ObjectLoadComplete = false;
    }

    public void run()
    {
      try
      {
        driver.m_errorHandler.trace("Initiating asynchronous load.", this.getClass().getName(), "run");
        long X1  =  System.currentTimeMillis();
        // A runtime exception here still reaches the finally block, but only
        // MetadataManagerException is reported.
        driver.fillOlapObjectModel(mdRoot);
        long X2  =  System.currentTimeMillis();
        driver.m_errorHandler.trace("Asynchronous load completed in " + (X2 - X1) + "ms", this.getClass().getName(), "run");
      }
      catch (MetadataManagerException mmEx)
      {
        driver.m_errorHandler.error(mmEx, this.getClass().getName(), "run");
      }
      finally
      {
        // Also after a failed load, so that detach, lookup and fillChildren stop waiting.
        driver.done();
      }
    }
  }


  public MDObject getMDObject(Persistable
 referencePersistableBag) throws MetadataManagerException
  {
    return null;
  }

  /**
   * Tries the services' path lookup first. On a miss the path is parsed with the root's name
   * parser, its last component is taken as the child name, the parent is found by the remaining
   * path, filled, and its children are matched by display name. A single-component path, a non-MDM
   * parent or a NamingException gives null.
   */
  public MDObject getMDObjectUsingFullPath(String fullPath) throws MetadataManagerException
  {
      MDObject mdObject = m_MetadataManagerServices.getMDObjectByPath(fullPath);

      if(mdObject == null)
      {
          try
          {
              if(m_MetadataManagerServices.getMDRoot().getNameParser("") != null)
              {
                  Name n = m_MetadataManagerServices.getMDRoot().getNameParser("").parse(fullPath);
                  if(n.size() > 1)
                  {
                      String childName = n.remove(n.size() - 1).toString();
                      String truncPath = n.toString();

                      MDObject parentObject =  m_MetadataManagerServices.getMDObjectByPath(truncPath);
                      if(parentObject != null)
                      {
                          if (MMUtilities.isMDM(parentObject))
                          {
                              fillChildren(parentObject);
                              MDObject[] mdObjects = m_MetadataManagerServices.getChildrenFromIndex(parentObject);
                              if (mdObjects != null)
                              {
                                  for(int i = 0; i < mdObjects.length; i++)
                                  {
                                      if(childName.equals(mdObjects[i].toString()))
                                      {
                                          mdObject = mdObjects[i];
                                          break;
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
          }
          catch(NamingException nEx)
          {
          }
      }

      return mdObject;
    }

  public Attributes getAttributes(MDObject obj,
      java
.lang.String[] attrIDs, int flags) throws MetadataManagerException
  {
    return null;
  }

  public ObjectFactory getObjectFactory()
  {
    return null;
  }

  public boolean getFeature(java.lang.String featureName)
  {
    // Feature questions go to the connection driver; without one every feature is reported absent.
    if (m_connectionDriver != null)
      return m_connectionDriver.getFeature(featureName);
    else
      return false;
  }

  public void renameMDObject(MDFolder folder, Name subobject, Name newName) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

  public void modifyMDObject(MDFolder folder,
          Name subobject, ModificationItem[] mods) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

  public void removeMDObject(MDFolder folder, Name subobject, boolean recursive) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

  public void copy(MDFolder folder, Name subject,MDFolder targetFolder,
        PropertyBag props) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

  public void move(MDFolder folder, Name subject,MDFolder targetFolder,
        PropertyBag props) throws MetadataManagerException
  {
    throw new UnsupportedOperationException("MDM", getLocale());
  }

  /**
   * Searches a named sub-object of the folder, or the folder itself for an empty name, and wraps
   * the results as search(String, ...) does. A name that resolves to nothing throws
   * NameNotBoundException; other throwables are rethrown unchanged.
   */
  public Vector search(MDFolder folder, Name subfolderName, Attributes matchingAttributes, BISearchControls searchControls) throws MetadataManagerException
  {
    try
    {
      Vector searchResults = new Vector();
      String name = subfolderName.toString();
      if (!(name.equals("")))
      {
        String fullPath = MMUtilities.composePath(folder, name);
        PropertyBag pb = new PropertyBag();
        pb.setStrPropertyValue("Path", fullPath);
        // The sub-object is found by the path composed from the folder and the name; it must be an
        // MDFolder or the cast fails.
        folder = (MDFolder)getMetadataManagerServices().getMDObject(pb, true);
        if (folder == null)
          throw new NameNotBoundException(name, this.getLocale(),this.getDriverType(), null);
      }
      Vector resultVector = search(folder, matchingAttributes, searchControls);
      for (int i = 0; resultVector != null && i < resultVector.size(); i++)
      {
        MDObject mdResult = (MDObject) resultVector.elementAt(i);

        String[] returningAttributes = searchControls.getReturningAttributes();
        Attributes attributes = null;
        if (returningAttributes != null)
        {
          attributes = new BasicAttributes();
          for (int j = 0; j < returningAttributes.length; j++)
          {
            Property property = mdResult.getProperty(returningAttributes[j]);
            if (property == null || property.getObjValue() == null)
              continue;
            attributes.put(returningAttributes[j], property.getObjValue());
          }
        }
        else
          attributes = MMUtilities.propertyBagToAttributes(mdResult.getPropertyBag());

        MetadataManagerSearchResultImpl mmSearchResult = new MetadataManagerSearchResultImpl(mdResult.toString(), mdResult.getClassName(), mdResult, attributes, mdResult.getObjectType(), getMetadataManagerServices());
        mmSearchResult.setFullPathName(MMUtilities._extractID(mdResult.getPath()));
        mmSearchResult.setDriverType("MDM");
        searchResults.addElement(mmSearchResult);
      }
      return searchResults;
    }
    catch (Throwable thr)
    {
      throw rethrow(thr);
    }
  }

  /**
   * Resolves the object through lookup, or uses the folder for an empty name. Returns the selected
   * properties (present ones only, null values included) or all properties. An unresolved object
   * yields an empty Attributes rather than null.
   */
  public Attributes getAttributes(MDFolder folder, Name objectName, String[] selectedAttributes, int scope) throws MetadataManagerException
  {
    Attributes mdAttributes = null;
    MDObject mdObject = null;
    if (objectName != null && objectName.size() > 0)
      mdObject = (MDObject)lookup(folder, objectName, null, null);
    else mdObject = folder;

    if (mdObject != null)
    {
      if (selectedAttributes != null)
      {
        mdAttributes = new BasicAttributes();
        for (int i = 0; i < selectedAttributes.length; i++)
        {
          Property property = mdObject.getProperty(selectedAttributes[i]);
          if (property != null)
            mdAttributes.put(selectedAttributes[i], property.getObjValue());
        }
      }
      else
        mdAttributes = MMUtilities.propertyBagToAttributes(mdObject.getPropertyBag());
    }
    else
      mdAttributes = new BasicAttributes();

    return mdAttributes;
  }

  /**
   * Resolves by path and returns null when the object is missing or not a folder.
   */
  public MDFolder getMDFolderUsingFullPath(String fullPathID) throws MetadataManagerException
  {
    PropertyBag bag = new PropertyBag();
    bag.setStrPropertyValue("Path", fullPathID);
    MDObject mdObject = m_MetadataManagerServices.getMDObject(bag, true);
    if (mdObject instanceof MDFolder)
      return (MDFolder)mdObject;
    return null;
  }

  public Attributes bind(MDFolder folder, Name subfolderName, Object bindingInfo, Attributes attrs, String attrObjectClass, Hashtable env) throws MetadataManagerException
  {
    return null;
  }

  /**
   * In asynchronous mode, a folder whose children are not yet loaded makes the caller wait for the
   * whole load first. The object is then found by the path composed from folder and name, and only
   * MDM objects are returned.
   */
  public java.lang.Object lookup(MDFolder folder, Name objectName, Hashtable env, Attributes attrs) throws MetadataManagerException
  {
    if (folder != null && folder.getChildrenStatus("MDM") == MDObject.NOT_LOADED)
    {
      if (isAsynchronousLoad() && !isAsyncLoadComplete())
      {
        waitUntilDone();
      }
    }
    if (folder == null || objectName == null)
      return null;
    String name = objectName.toString();
    String fullPath = MMUtilities.composePath(folder, name);
    PropertyBag bag = new PropertyBag();
    bag.setStrPropertyValue("Path", fullPath);
    MDObject mdObject = m_MetadataManagerServices.getMDObject(bag, true);
    if (mdObject != null && MMUtilities.isMDM(mdObject))
      return mdObject;
    return null;
  }

  /**
   * Recursively removes MDM folders without indexed children from their parents. A folder also
   * owned by another driver type is kept, and a parent that cannot be read leaves the folder in
   * place.
   */
  private void removeEmptyFolders(MDFolder mdObject)
  {
    if (mdObject == null)
      return;

    if (!(MMUtilities.isMDM(mdObject)))
      return;

    MDObject[] children = m_MetadataManagerServices.getChildrenFromIndex(mdObject);
    if (children == null || children.length <= 0)
    {
      Vector driverTypes = mdObject.getDriverTypes();
      if (driverTypes != null && driverTypes.size() == 1 && "MDM".equals(driverTypes.elementAt(0)))
      {
        MDObject parent = null;
        try
        {
          parent = mdObject.getParent();
        }
        catch (MetadataManagerException mmEx)
        {
        }

        if (parent != null)
          parent.removeChild(mdObject);
      }
      return;
    }

    for (int i = 0; children != null && i < children.length; i++)
    {
      if ("Folder".equals(children[i].getObjectType()) ||
          "Root".equals(children[i].getObjectType()))
        removeEmptyFolders((MDFolder)children[i]);
    }
  }

  /**
   * Asks the services for the object by unique ID and MDM driver type.
   */
  public Object getObject(String ID, Hashtable env) throws MetadataManagerException
  {
    PropertyBag pp = new PropertyBag();
    pp.setStrPropertyValue("Unique ID", ID);
    pp.setStrPropertyValue("Driver Type", "MDM");
    return m_MetadataManagerServices.getMDObject(pp);
  }

  /**
   * Builds an MDMeasure for an oracle.olapi.metadata.mdm measure, adds it to the folder as
   * "Measure", registers and caches it, and gives it the relatives bag for its set of dimensions.
   * The measure is marked loaded so addChildren and addRelatives will not query it. Other objects
   * give null; a MetadataManagerException is swallowed and the object built so far is returned.
   */
  public MDObject setOlapObject(MDFolder folder, Object mdobj)
  {
    MDObject mdObject = null;
    if (mdobj instanceof oracle.olapi.metadata.mdm.MdmMeasure)
    {
oracle.olapi.metadata.mdm.MdmMeasure mdmMeas = (oracle.olapi.metadata.mdm.MdmMeasure)mdobj;
      try
      {
        mdObject = MDObjectFactory.makeMDMeasure(folder, mdmMeas, getConnectionString(), getDatabaseString(), m_dataProvider, 
                              getLocale(), getErrorHandler());
        folder.setChild(mdObject,"Measure");
        m_newMdmObjects.put(mdmMeas.getID(), mdmMeas);
        mdObject.setMetadataManagerServices(m_MetadataManagerServices);
        //MDCache
        m_MetadataManagerServices.setMDObjectInCache(mdObject);
        
        // The key matches the one setMeasureDimensions builds for the same dimension IDs, so both
        // kinds of measure share cached bags.
        java.util.List dims = mdmMeas.getDimensions();
        String key = generateKey(dims);
        MDContentBag bag = (MDContentBag)m_relatives.get(key);
        MDObject mdDim = null;
        if (bag == null)
        {
          for (java.util.Iterator it = dims.iterator(); it.hasNext();)
          {
            PropertyBag pb = new PropertyBag();
            // Dimensions are found by their MDM unique IDs; those the services cannot find are not
            // added as relatives.
            pb.setStrPropertyValue("Unique ID", MMUtilities._makeUniqueID("MDM", ((oracle.olapi.metadata.mdm.MdmDimension)it.next()).getID()));
            mdDim = m_MetadataManagerServices.getMDObject(pb, true);
            if (mdDim != null)
              mdObject.setRelative(mdDim, "Dimension");
          }
          // The bag built by the setRelative calls is stored for later measures; a measure with
          // none leaves nothing stored.
          bag = mdObject.getRelativesBag();
          if (bag != null)
            m_relatives.put(key, bag);
        }
        else
        {
          mdObject.setRelativesBag(bag);  
        }
        mdObject.setChildrenStatus("MDM",MDObject.LOADED);
        mdObject.setRelativeStatus(MDObject.LOADED);

      }
      catch (MetadataManagerException e)
      {
      }
    }

    return mdObject;
  }

  public void refresh(MDObject object) throws MetadataManagerException
  {
  }
  
  /**
   * Builds a key from the sorted, de-duplicated IDs through TreeSet.toString. Example: IDs "B",
   * "A", "B" give "[A, B]"; a null array gives "[]". Synchronized because m_sorter is shared.
   */
  private synchronized String generateKey(MdmObject[] elements)
  {
    if (m_sorter == null)
      m_sorter = new TreeSet();
    else 
      m_sorter.clear();
      
    for (int i = 0; elements != null && i < elements.length; i++)
    {
      m_sorter.add(elements[i].getID());
    }
    
    return m_sorter.toString();
  }
  /**
   * Same key as the array form, accepting objects of either MDM API and ignoring any other
   * element, so both kinds of measure map to the same m_relatives entry when their dimension IDs
   * match.
   */
  private synchronized String generateKey(java.util.List elements)
  {
    if (m_sorter == null)
      m_sorter = new TreeSet();
    else 
      m_sorter.clear();
      
    if (elements != null)
    {
      for (java.util.Iterator it = elements.iterator(); it.hasNext();)
      {
        Object element = it.next();
        if (element instanceof oracle.olapi.metadata.mdm.MdmObject)
          m_sorter.add(((oracle.olapi.metadata.mdm.MdmObject)element).getID());
        else if (element instanceof MdmObject)
          m_sorter.add(((MdmObject)element).getID());
      }
    }
    
    return m_sorter.toString();
  }

}
