package oracle.dss.metadataManager.server.drivers.mdm;

import java.util.Locale;

import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDMemberMetadata;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.metadataManager.server.drivers.mdm.resource.MDMMetadataDriverBundle;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.express.mdm.MdmAttribute;
import oracle.express.mdm.MdmDimension;
import oracle.express.mdm.MdmHierarchy;
import oracle.express.mdm.MdmLevel;
import oracle.express.mdm.MdmMeasure;
import oracle.express.mdm.MdmObject;
import oracle.express.mdm.MdmSchema;
import oracle.express.mdm.MdmSource;
import oracle.express.mdm.MdmTimeMemberType;
import oracle.express.mdm.MetadataNotFoundException;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.FundamentalMetadataObject;
import oracle.olapi.data.source.FundamentalMetadataProvider;
import oracle.olapi.metadata.MetadataObject;

/**
 * Static factory that turns OLAP API metadata objects into metadata manager MD objects. All state
 * is static, so timing totals, call counts and the stored error handler are shared by every
 * caller.
 */
public class MDObjectFactory 
{
  /**
   * makeMDFolder replaces this with its err argument. Later traces from other methods that use
   * m_err then go to that handler.
   */
  private static ErrorHandler m_err = new DefaultErrorHandler();
  /**
   * Every trace in this class is written only when this flag is set.
   */
  private static boolean m_DEBUG;
  /**
   * Milliseconds spent in timed OLAP API calls. It keeps growing across calls until resetTime
   * clears it.
   */
  private static long m_total = 0;
  /**
   * Running count of OLAP API calls. Each step adds the number of calls it made, for example 2 for
   * getID plus getName.
   */
  private static int m_olapCallCount = 0;

  /**
   * Creates the root MDFolder for an OLAP API schema.
   * 
   * @param parent root MDObject
   * @param mdmSchema MdmSchema from which the root folder is to be created
   * @param driverID the unique name of the driver
   * @param uniquePath the unique path for the source object
   * @return root MDFolder, or null if no schema is given
   */
  public static MDFolder makeDriverRoot(MDObject parent, MdmSchema mdmSchema, String driverID, String uniquePath)
  {
    // Unlike the other make methods, the root gets no object ID and no parent, and its label and
    // path are empty.
    MDFolder folder = null;
    MdmSchema schema = mdmSchema;

    if (schema != null) 
    {
      folder = new MDFolder();
      folder.setDriverType("MDM"); 
      folder.setStringType("Long Label");
      long start1 = System.currentTimeMillis();
      folder.setOLAPIMetadataID(schema.getID());
      folder.setUniqueID("MDM", folder.getOLAPIMetadataID());
      folder.setName(schema.getName());
      long end1 = System.currentTimeMillis();
      m_total += (end1-start1);
      if(m_DEBUG)
      {
	m_err.trace("Retrieve root name and id="+(end1-start1)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","makeDriverRoot");
      }
      // Counts the getID and getName calls.
      m_olapCallCount += 2;

      folder.setLabel("");
      folder.setPath("");
    }
    return folder;
  }

  /**
   * Creates an MDFolder from schema.
   * 
   * @param parent source object's parent
   * @param source MdmSchema from which the MDFolder is to be created
   * @param driverID the unique name of the driver
   * @param uniquePath the unique path for the source object
   * @param locale locale used for error messages
   * @param err error handler, also kept for later tracing
   * @return New MDFolder object
   */
  public static MDFolder makeMDFolder(MDObject parent, MdmSchema source, 
                                      String driverID, String uniquePath, 
                                      Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    MDFolder folder = null;
    MdmSchema schema = source;
    // Stores err in the static field, so later traces from every method use it.
    m_err = err;

    if (schema != null) 
    {
      folder = new MDFolder(); 
      setCommonProperties(parent, folder, schema, driverID, uniquePath, locale, err);
    }
    return folder;
  }

  /**
   * Creates an MDMeasure.
   * 
   * @param parent MdmMeasure's parent
   * @param source MdmMeasure from which MDMeasure is to be created
   * @param driverID the unique name of the driver
   * @param uniquePath the unique path for the source object
   * @param dataProvider retrieves OLAP API fundamental types
   * @param locale locale used for error messages
   * @param err error handler
   * @return New MDMeasure object, or null if the data type is unknown
   */
  public static MDMeasure makeMDMeasure(MDObject parent, MdmMeasure source, 
                                        String driverID, String uniquePath, 
                                        DataProvider dataProvider, 
                                        Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    MDMeasure measure = null;
    MdmMeasure mdmMeasure = source;

    if (mdmMeasure != null) 
    {
      measure = new MDMeasure(); 

      long start = System.currentTimeMillis();
      measure.setShortLabel(mdmMeasure.getShortDescription());
      long end = System.currentTimeMillis();
      m_total += (end-start);
      if(m_DEBUG)
      {
	err.trace("Retrieve short label="+(end-start)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","makeMDMeasure");
      }
      m_olapCallCount++;

      // Resolved after the short label is set. When the type cannot be matched, the partly built
      // measure is dropped and null is returned before any object ID is generated.
      String dataType = getDataType(mdmMeasure, dataProvider);
      if(dataType == null)
      {
        return null;
      }
      measure.setDataType(dataType);
      setCommonProperties(parent, measure, mdmMeasure, driverID, uniquePath, locale, err);
      String owner = getOwner (mdmMeasure);
      if (owner != null)
      {
        measure.setStrPropertyValue("owner", owner);
      }
    }
    return measure;
  }

  /**
   * Creates an MDMeasure.
   * 
   * @param parent MdmMeasure's parent
   * @param source MdmMeasure from which MDMeasure is to be created
   * @param driverID the unique name of the driver
   * @param uniquePath the unique path for the source object
   * @param dataProvider retrieves OLAP API fundamental types
   * @param locale locale used for error messages
   * @param err error handler
   * @return New MDMeasure object, or null if the data type is unknown
   */
  public static MDMeasure makeMDMeasure(MDObject parent, oracle.olapi.metadata.mdm.MdmMeasure source, 
                                        String driverID, String uniquePath, 
                                        DataProvider dataProvider, 
                                        Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    MDMeasure measure = null;
    oracle.olapi.metadata.mdm.MdmMeasure mdmMeasure = source;

    if (mdmMeasure != null) 
    {
      measure = new MDMeasure(); 

      long start = System.currentTimeMillis();
      measure.setShortLabel(mdmMeasure.getShortDescription());
      long end = System.currentTimeMillis();
      m_total += (end-start);
      if(m_DEBUG)
      {
	err.trace("Retrieve short label="+(end-start)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","makeMDMeasure");
      }
      m_olapCallCount++;

      // Same order as the other overload. An unknown type returns null before setCommonProperties
      // runs.
      String dataType = getDataType(mdmMeasure, dataProvider);
      if(dataType == null)
      {
        return null;
      }
      measure.setDataType(dataType);
      setCommonProperties(parent, measure, mdmMeasure, driverID, uniquePath, locale, err);
      String owner = getOwner (mdmMeasure);
      if (owner != null)
      {
        measure.setStrPropertyValue("owner", owner);
      }
    }
    return measure;
  }

  /**
   * Creates an MDDimension.
   * 
   * @param parent MdmDimension's parent
   * @param source MdmDimension from which MDDimension is to be created
   * @param driverID driver's unique name
   * @param uniquePath unique path for the source object
   * @param dataProvider retrieves OLAP API fundamental types
   * @param locale locale used for error messages
   * @param err error handler
   * @return New MDDimension object, or null if the data type is unknown
   */
  public static MDDimension makeMDDimension(MDObject parent, MdmDimension source, 
                                            String driverID, String uniquePath,  
                                            DataProvider dataProvider, 
                                            Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    MDDimension dimension = null;
    MdmDimension mdmDimension = source;


    if (mdmDimension != null) 
    {
      dimension = new MDDimension(); 

      long start = System.currentTimeMillis();
      dimension.setShortLabel(mdmDimension.getShortDescription());
      dimension.setValueFormat(mdmDimension.getValueFormat());
      dimension.setShortPluralLabel(mdmDimension.getShortPluralDescription());
      dimension.setLongPluralLabel(mdmDimension.getPluralDescription());
      long end = System.currentTimeMillis();
      m_total += (end-start);
      if(m_DEBUG)
      {
	err.trace("Retrieve short label="+(end-start)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","makeMDDimension");
      }
      // Counts the four description and format calls made above.
      m_olapCallCount += 4;

      // An unknown type returns null before the member type is checked or an object ID is
      // generated.
      String dataType = getDataType(mdmDimension, dataProvider);
      if(dataType == null)
      {
        return null;
      }
      dimension.setDataType(dataType);
      long start2 = System.currentTimeMillis();
      // Only time member types get a dimension type. Other dimensions keep whatever default
      // MDDimension has.
      if (mdmDimension.getMemberType() instanceof MdmTimeMemberType)
      {
        dimension.setDimensionType("Time Dimension");
      }
      long end2 = System.currentTimeMillis();
      m_total += (end2-start2);
      if(m_DEBUG)
      {
        m_err.trace("Retrieve dimension memberType="+(end2-start2)+"ms",
                  "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","makeMDDimension");
      }
      m_olapCallCount ++;

      setCommonProperties(parent, dimension, mdmDimension, driverID, uniquePath, locale, err);
      String owner = getOwner (mdmDimension);
      if (owner != null)
      {
        dimension.setStrPropertyValue("owner", owner);
      }
    }
    return dimension;
  }

  /**
   * Creates an MDMemberMetadata.
   * 
   * @param parent MdmAttribute's parent, also used as the dependency
   * @param source  MdmAttribute from which MDMemberMetadata is to be created
   * @param driverID driver's unique name
   * @param uniquePath unique path for the source object
   * @param locale locale used for error messages
   * @param err error handler
   * @return New MDMemberMetadata
   */
  public static MDMemberMetadata makeMDMemberMetadata(MDObject parent, MdmAttribute source, 
                                                      String driverID, String uniquePath,  
                                                      Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    MDMemberMetadata member = null;
    MdmAttribute mdmAttribute = source;

    if (mdmAttribute != null) 
    {
      member = new MDMemberMetadata(); 
      // The parent is also recorded as the dependency. There is no data type check here, so a
      // non-null source always yields an object.
      member.setDependency(parent);
      // Set common props
      setCommonProperties(parent, member, mdmAttribute, driverID, uniquePath, locale, err);
      String owner = getOwner (mdmAttribute);
      if (owner != null)
      {
        member.setStrPropertyValue("owner", owner);
      }
    }
    return member;
  }

  /**
   * Creates an MDMemberMetadata.
   * 
   * @param parent MdmAttribute's parent, also used as the dependency
   * @param source  MdmAttribute from which MDMemberMetadata is to be created
   * @param driverID driver's unique name
   * @param uniquePath unique path for the source object
   * @param locale locale used for error messages
   * @param err error handler
   * @return New MDMemberMetadata
   */
  public static MDMemberMetadata makeMDMemberMetadata(MDObject parent, oracle.olapi.metadata.mdm.MdmAttribute source, 
                                                      String driverID, String uniquePath,  
                                                      Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    MDMemberMetadata member = null;
    oracle.olapi.metadata.mdm.MdmAttribute mdmAttribute = source;

    if (mdmAttribute != null) 
    {
      member = new MDMemberMetadata(); 
      member.setDependency(parent);
      // Set common props
      setCommonProperties(parent, member, mdmAttribute, driverID, uniquePath, locale, err);
      String owner = getOwner (mdmAttribute);
      if (owner != null)
      {
        member.setStrPropertyValue("owner", owner);
      }
    }
    return member;
  }

  /**
   * Creates an MDAttribute.
   * 
   * @param parent MdmAttribute's parent
   * @param source MdmAttribute from which MDAttribute is to be created
   * @param driverID driver's unique name
   * @param uniquePath unique path for the source object
   * @param dataProvider provides Fundamental type mappings
   * @param locale locale used for error messages
   * @param err error handler
   * @return New MDAttribute object, or null if the data type is unknown
   */
  public static MDAttribute makeMDAttribute(MDObject parent, MdmAttribute source, 
                                            String driverID, String uniquePath,  
                                            DataProvider dataProvider, 
                                            Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    MDAttribute attribute = null;
    MdmAttribute mdmAttribute = source;

    if (mdmAttribute != null) 
    {
      attribute = new MDAttribute(); 
      // The data type is checked before any other field is set, so an unknown type returns null at
      // once.
      String dataType = getDataType(mdmAttribute, dataProvider);
      if(dataType == null)
      {
        return null;
      }
      // Stored as a string property named "Data Type" rather than through a setDataType call.
      attribute.setStrPropertyValue("Data Type", dataType, 16);
      attribute.setAttributeType("Dimensional Attribute");
      setCommonProperties(parent, attribute, mdmAttribute, driverID, uniquePath, locale, err);
      String owner = getOwner (mdmAttribute);
      if (owner != null)
      {
        attribute.setStrPropertyValue("owner", owner);
      }
    }
    return attribute;
  }

  /**
   * Creates an MDHierarchy.
   * 
   * @param parent MdmHierarchy's parent
   * @param source MdmHierarchy from which MDHierarchy is to be created
   * @param driverID driver's unique name
   * @param uniquePath unique path for the source object
   * @param dataProvider retrieves OLAP API fundamental types
   * @param locale locale used for error messages
   * @param err error handler
   * @return New MDHierarchy object, or null if the data type is unknown
   */
  public static MDHierarchy makeMDHierarchy(MDObject parent, MdmHierarchy source, 
                                            String driverID, String uniquePath,  
                                            DataProvider dataProvider, 
                                            Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    MDHierarchy hierarchy = null;
    MdmHierarchy mdmHierarchy = source;

    if (mdmHierarchy != null) 
    {
      hierarchy = new MDHierarchy(); 
      // An unknown type returns null before common properties are set.
      String dataType = getDataType(mdmHierarchy, dataProvider);
      if(dataType == null)
      {
        return null;
      }
      hierarchy.setDataType(dataType);
      setCommonProperties(parent, hierarchy, mdmHierarchy, driverID, uniquePath, locale, err);
      String owner = getOwner (mdmHierarchy);
      if (owner != null)
      {
        hierarchy.setStrPropertyValue("owner", owner);
      }
    }
    return hierarchy;
  }

  /**
   * Creates an MDLevel.
   * 
   * @param parent MdmLevel's parent
   * @param source MdmLevel from which MDLevel is to be created
   * @param driverID driver's unique name
   * @param uniquePath unique path for the source object
   * @param dataProvider retrieves OLAP API fundamental types
   * @param locale locale used for error messages
   * @param err error handler
   * @return New MDLevel object, or null if the data type is unknown
   */
  public static MDLevel makeMDLevel(MDObject parent, MdmLevel source, 
                                    String driverID, String uniquePath,  
                                    DataProvider dataProvider, 
                                    Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    MDLevel level = null;
    MdmLevel mdmLevel = source;

    if (mdmLevel != null) 
    {
      level = new MDLevel(); 
      // An unknown type returns null before common properties are set.
      String dataType = getDataType(mdmLevel, dataProvider);
      if(dataType == null)
      {
        return null;
      }
      level.setDataType(dataType);
      setCommonProperties(parent, level, mdmLevel, driverID, uniquePath, locale, err);
      String owner = getOwner (mdmLevel);
      if (owner != null)
      {
        level.setStrPropertyValue("owner", owner);
      }
    }
    return level;
  }

  /**
   * Fills the fields every MD object shares: driver type, IDs, name, parent, runtime ID,
   * description, labels, status and path. It returns the child it was given, or does nothing when
   * child or mdmObject is null.
   */
  private static MDObject setCommonProperties(MDObject parent, MDObject child, 
                                              MdmObject mdmObject, String driverID, 
                                              String uniquePath, 
                                              Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    if (child != null && mdmObject != null) 
    {
      child.setDriverType("MDM"); 
      child.setStringType("Long Label");
      try 
      {
        // The object ID comes from the metadata manager, not the OLAP API. It is set before any
        // OLAP call, so it survives a later MetadataNotFoundException.
        child.setObjectID(MetadataManagerImpl.generateID()); 
        long start = System.currentTimeMillis();
        child.setOLAPIMetadataID(mdmObject.getID());
        child.setUniqueID("MDM", child.getOLAPIMetadataID());
        child.setName(mdmObject.getName());
        long end = System.currentTimeMillis();
        m_total += (end-start);
        if(m_DEBUG)
        {
	  err.trace("Retrieve MdmObject props="+(end-start)+"ms",
	            "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","setCommonProperties");
        }
        m_olapCallCount +=2;

        // The parent must be set before getPath runs below, because the path is built from the
        // child's ancestry.
        child.setParent(parent);
        // Null when the object is not an MdmSource or has no source.
        child.setOLAPIRuntimeID(getOLAPIRuntimeID(mdmObject));
        long start1 = System.currentTimeMillis();
        String description = mdmObject.getDescription();
        long end1 = System.currentTimeMillis();
        m_total += (end1-start1);
        if(m_DEBUG)
        {
	  err.trace("Retrieve MdmObject props="+(end1-start1)+"ms",
	            "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","setCommonProperties");
        }
        m_olapCallCount++;

        child.setDescription(description);
        // The same description serves as both the description and the long label.
        child.setLongLabel(description);

        // Both statuses are set to 2 only when every call in this try block succeeded.
        child.setChildrenStatus("MDM", 2); 
        child.setRelativeStatus(2); 
      } 
      catch (MetadataNotFoundException e) 
      {
        // The exception is logged and not rethrown. The child is still returned with whatever
        // fields were set before the failure.
        err.log(new MetadataManagerException(MDMMetadataDriverBundle.class, "10704", 
                                       null, locale, "MDM").toString(), 
                          "MDObjectFactory", "setCommonProperties"); 
      }

      long start2 = System.currentTimeMillis();
      try 
      {
        // Schemas and attributes take the full description as their short label. Hierarchies and
        // levels take the short description. Any other type keeps the short label the caller set
        // before this call, as measures and dimensions do.
        if (mdmObject instanceof MdmSchema || mdmObject instanceof MdmAttribute) 
        {
          child.setShortLabel(mdmObject.getDescription());
        } 
        else if (mdmObject instanceof MdmHierarchy) 
        {
          child.setShortLabel(((MdmHierarchy) mdmObject).getShortDescription());
        } 
        else if (mdmObject instanceof MdmLevel) 
        {
          child.setShortLabel(((MdmLevel) mdmObject).getShortDescription());
        }
        long end2 = System.currentTimeMillis();
        m_total += (end2-start2);
        if(m_DEBUG)
        {
          m_err.trace("Retrieve short label="+(end2-start2)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","setCommonProperties");
        }
      } 
      catch (MetadataNotFoundException e) 
      {
        // Set short label to description if not found
        try
        {
          child.setShortLabel(mdmObject.getDescription());
          long end2 = System.currentTimeMillis();
          m_total += (end2-start2);
          if(m_DEBUG)
          {
            m_err.trace("Retrieve short label="+(end2-start2)+"ms",
	            "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","setCommonProperties");
          }
        }
        catch(MetadataNotFoundException ee)
        {
          long end2 = System.currentTimeMillis();
          m_total += (end2-start2);
          if(m_DEBUG)
          {
            m_err.trace("Retrieve short label="+(end2-start2)+"ms",
	              "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","setCommonProperties");
          }
          // Both lookups failed, so the short label stays as it was and an error is logged.
          err.log(new MetadataManagerException(MDMMetadataDriverBundle.class, "10704", 
                                         null, locale, "MDM").toString(), 
                            "MDObjectFactory", "setCommonProperties"); 
        }
      }
      // Counted once whether one or two description lookups were made.
      m_olapCallCount++;

      // The path is built only after name and parent are set, since it is made from the ancestors'
      // string forms.
      String path = getPath(child, driverID, uniquePath);
      child.setPath(path);
      // The label is taken last so that toString sees the name and descriptions already filled in.
      child.setLabel(child.toString());
    }
    return child;
  }

  /**
   * This overload takes the oracle.olapi MdmObject. It sets the same IDs, name, parent,
   * description and status, but leaves the short label, path and label untouched.
   */
  private static MDObject setCommonProperties(MDObject parent, MDObject child, 
                                              oracle.olapi.metadata.mdm.MdmObject mdmObject, String driverID, 
                                              String uniquePath, Locale locale, ErrorHandler err)
      throws  MetadataManagerException
  {
    if (child != null && mdmObject != null) 
    {
      child.setDriverType("MDM"); 
      child.setStringType("Long Label");
      try 
      {
        child.setObjectID(MetadataManagerImpl.generateID()); 
        long start = System.currentTimeMillis();
        child.setOLAPIMetadataID(mdmObject.getID());
        child.setUniqueID("MDM", child.getOLAPIMetadataID());
        child.setName(mdmObject.getName());
        long end = System.currentTimeMillis();
        m_total += (end-start);
        if(m_DEBUG)
        {
	  err.trace("Retrieve MdmObject props="+(end-start)+"ms",
	            "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","setCommonProperties");
        }
        m_olapCallCount +=2;

        child.setParent(parent);
        child.setOLAPIRuntimeID(getOLAPIRuntimeID(mdmObject));
        long start1 = System.currentTimeMillis();
        String description = mdmObject.getDescription();
        long end1 = System.currentTimeMillis();
        m_total += (end1-start1);
        if(m_DEBUG)
        {
	  err.trace("Retrieve MdmObject props="+(end1-start1)+"ms",
	            "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","setCommonProperties");
        }
        m_olapCallCount++;

        child.setDescription(description);
        child.setLongLabel(description);

        child.setChildrenStatus("MDM", 2); 
        child.setRelativeStatus(2); 
      } 
      catch (MetadataNotFoundException e) 
      {
        // As in the other overload, the failure is only logged and a partly filled child is
        // returned.
        err.log(new MetadataManagerException(MDMMetadataDriverBundle.class, "10704", 
                                       null, locale, "MDM").toString(), 
                          "MDObjectFactory", "setCommonProperties"); 
      }
    }
    return child;
  }

  /**
   * Joins the string forms of the ancestors with "/". It returns "" for a null child, a null
   * ancestry, or an ancestry of one element.
   */
  public static String getPath(MDObject child, String driverID, String uniquePath) throws MetadataManagerException
  {
    String path = "";
    if (child != null) 
    {
      MDObject ancestry[] = child.getPathToRoot(child, 0);
      if (ancestry != null) 
      {
        // Element 0 is skipped. An ancestry of [a, b, c] gives the path "b/c".
        for (int i = 1; i < ancestry.length; i++) 
        {
          if (path.equals("")) 
          {
            path = ancestry[i].toString();
          } 
          else 
          {
            path = path + "/" + ancestry[i].toString();
          }
        }
      }
    }
    return path;
  }

  /**
   * Returns the ID of the object's runtime source, or null.
   */
  private static String getOLAPIRuntimeID(MdmObject mdmObject)
  {
    if(mdmObject != null && mdmObject instanceof MdmSource)
    {
      try
      {
        long start = System.currentTimeMillis();
        // If getSource returns null, the NullPointerException is swallowed and null is returned.
        // Neither the time nor the call is counted in that case.
        String id = ((MdmSource)mdmObject).getSource().getID();
        long end = System.currentTimeMillis();
        m_total += (end-start);
        m_olapCallCount++;
        if(m_DEBUG)
        {
	  m_err.trace("Retrieve runtime id="+(end-start)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","getOLAPIRuntimeID");
        }
        return id;
      }
      catch (NullPointerException e){}
    }
    return null;
  }

  private static String getOLAPIRuntimeID(oracle.olapi.metadata.mdm.MdmObject mdmObject)
  {
    if(mdmObject != null && mdmObject instanceof oracle.olapi.metadata.mdm.MdmSource)
    {
      try
      {
        long start = System.currentTimeMillis();
        // Same handling as the other overload. A null source gives null, with nothing counted.
        String id = ((oracle.olapi.metadata.mdm.MdmSource)mdmObject).getSource().getID();
        long end = System.currentTimeMillis();
        m_total += (end-start);
        m_olapCallCount++;
        if(m_DEBUG)
        {
	  m_err.trace("Retrieve runtime id="+(end-start)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","getOLAPIRuntimeID");
        }
        return id;
      }
      catch (NullPointerException e){}
    }
    return null;
  }

  /**
   * Resolves an OLAP API type to a data type name such as "Integer". Returns null for a null
   * object, a null data provider, a non-MdmSource object, or a type it cannot match.
   */
  private static String getDataType(MdmObject mdmObject, DataProvider dataProvider)
  {
    if(mdmObject != null && dataProvider != null && mdmObject instanceof MdmSource)
    {
      // Recursively call this method to find the MetadataObject's data type
      MdmSource source = (MdmSource)mdmObject;
      long start = System.currentTimeMillis();
      MetadataObject type =  source.getType();
      long end = System.currentTimeMillis();
      m_total += (end-start);
      m_olapCallCount++;
      if(m_DEBUG)
      {
        m_err.trace("Retrieve source type="+(end-start)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","getDataType");
      }
      // A type that is itself an MdmSource is followed down the chain until a non-source type is
      // reached.
      if (type instanceof MdmSource)
      {
        return (getDataType((MdmObject)type, dataProvider));
      }
      else if (type instanceof FundamentalMetadataObject) 
      {
        FundamentalMetadataObject fundamentalType = (FundamentalMetadataObject) type;
        String dataType = null;
        long start2 = System.currentTimeMillis();
        FundamentalMetadataProvider fundamentalProvider = dataProvider.getFundamentalMetadataProvider();
        // The match is by reference, so it holds only when the type is the very instance the
        // provider returns.
        if (type == fundamentalProvider.getBooleanDataType()) 
        {
          dataType = "Boolean";
        } 
        else if (type == fundamentalProvider.getShortDataType()) 
        {
          dataType = "Short";
        } 
        else if (type == fundamentalProvider.getIntegerDataType()) 
        {
          dataType = "Integer";
        } 
        else if (type == fundamentalProvider.getFloatDataType()) 
        {
          dataType = "Float";
        } 
        else if (type == fundamentalProvider.getDoubleDataType()) 
        {
          dataType = "Double";
        } 
        else if (type == fundamentalProvider.getStringDataType()) 
        {
          dataType = "String";
        } 
        else if (type == fundamentalProvider.getNumberDataType()) 
        {
          // Number maps to "Double" as well, so a "Double" result does not tell Number and Double
          // apart.
          dataType = "Double";
        } 
        else if (type == fundamentalProvider.getDateDataType()) 
        {
          dataType = "Date";
        }
        long end2 = System.currentTimeMillis();
        m_total += (end2-start2);
        m_olapCallCount++;
        if(m_DEBUG)
        {
          m_err.trace("Retrieve data type="+(end2-start2)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","getDataType");
        }
        // Stays null when no listed fundamental type matches. Every make method that calls this
        // then returns null instead of an object.
        return dataType;
      }
    }
    // Types that are neither an MdmSource nor a FundamentalMetadataObject also end here.
    return null;
  }

  private static String getDataType(oracle.olapi.metadata.mdm.MdmObject mdmObject, DataProvider dataProvider)
  {
    if(mdmObject != null && dataProvider != null && mdmObject instanceof oracle.olapi.metadata.mdm.MdmSource)
    {
      // Recursively call this method to find the MetadataObject's data type
      oracle.olapi.metadata.mdm.MdmSource source = (oracle.olapi.metadata.mdm.MdmSource)mdmObject;
      long start = System.currentTimeMillis();
      MetadataObject type =  source.getType();
      long end = System.currentTimeMillis();
      m_total += (end-start);
      m_olapCallCount++;
      if(m_DEBUG)
      {
        m_err.trace("Retrieve source type="+(end-start)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","getDataType");
      }
      if (type instanceof oracle.olapi.metadata.mdm.MdmSource)
      {
        return (getDataType((oracle.olapi.metadata.mdm.MdmObject)type, dataProvider));
      }
      else if (type instanceof FundamentalMetadataObject) 
      {
        FundamentalMetadataObject fundamentalType = (FundamentalMetadataObject) type;
        String dataType = null;
        long start2 = System.currentTimeMillis();
        FundamentalMetadataProvider fundamentalProvider = dataProvider.getFundamentalMetadataProvider();
        if (type == fundamentalProvider.getBooleanDataType()) 
        {
          dataType = "Boolean";
        } 
        else if (type == fundamentalProvider.getShortDataType()) 
        {
          dataType = "Short";
        } 
        else if (type == fundamentalProvider.getIntegerDataType()) 
        {
          dataType = "Integer";
        } 
        else if (type == fundamentalProvider.getFloatDataType()) 
        {
          dataType = "Float";
        } 
        else if (type == fundamentalProvider.getDoubleDataType()) 
        {
          dataType = "Double";
        } 
        else if (type == fundamentalProvider.getStringDataType()) 
        {
          dataType = "String";
        } 
        else if (type == fundamentalProvider.getNumberDataType()) 
        {
          dataType = "Double";
        } 
        else if (type == fundamentalProvider.getDateDataType()) 
        {
          dataType = "Date";
        }
        long end2 = System.currentTimeMillis();
        m_total += (end2-start2);
        m_olapCallCount++;
        if(m_DEBUG)
        {
	  m_err.trace("Retrieve data type="+(end2-start2)+"ms",
	          "oracle.dss.metadataManager.server.drivers.mdm.MDObjectFactory","getDataType");
        }
        return dataType;
      }
    }
    return null;
  }

  /**
   * Milliseconds accumulated since the last resetTime. Timing uses currentTimeMillis, so very
   * short calls can add 0.
   */
  public static long getTotalTime()
  {
    return m_total;
  }

  /**
   * Number of OLAP API calls counted since the last resetTime.
   */
  public static int getOlapCallCount()
  {
    return m_olapCallCount;
  }

  /**
   * Clears both the time total and the call count together.
   */
  public static void resetTime()
  {
    m_total = 0;
    m_olapCallCount = 0;
  }

  /**
   * Takes the owner from the metadata ID as the text before the first period. For "X_SALES.UNITS"
   * the text is "X_SALES", which becomes "SALES" once the prefix is dropped.
   */
  private static String getOwner (MdmObject mdmObj)
  {
    String owner = null;
    String id = null;
    // The ID is fetched once and assigned inside the condition, so a null ID gives a null owner.
    if (mdmObj != null && (id = mdmObj.getID()) != null)
    {
      //The ID begins with the owner name followed by a period
      int index = id.indexOf('.');
      // With no period there is no owner, and callers then set no "owner" property.
      if (index != -1)
      {
        owner = id.substring(0,index);
        //Drop a one-character prefix followed by '_'
        if (owner.length() > 2 && owner.charAt(1) == '_')
        {
          // The prefix is dropped only when more text follows it. "A_" has length 2 and is kept as
          // is, while "A_B" becomes "B".
          owner = owner.substring(2);
        }
      }
    }
    return owner;
  }

  private static String getOwner (oracle.olapi.metadata.mdm.MdmObject mdmObj)
  {
    String owner = null;
    String id = null;
    if (mdmObj != null && (id = mdmObj.getID()) != null)
    {
      //The ID begins with the owner name followed by a period
      int index = id.indexOf('.');
      if (index != -1)
      {
        owner = id.substring(0,index);
        //Drop a one-character prefix followed by '_'
        if (owner.length() > 2 && owner.charAt(1) == '_')
        {
          owner = owner.substring(2);
        }
      }
    }
    return owner;
  }

}
