package oracle.dss.datautil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDDimensionCalc;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;

public class OlapDmlUtil 
extends SqlUtil implements Cloneable, ErrorHandlerCallback
{

  // Constants for Analytic Workspace Connection Modes
  public static String RO = "ro";  //Read Only
  public static String RW = "rw";
  public static String RWX = "rwx";

  public static final String OLAP_DML_DOUBLE_QUOTE = "\"";
  public static final String OLAP_DML_FUNCTION = "";
  public static final String OLAP_DML_LEFT_PAREN = "(";
  public static final String OLAP_DML_DELIMITER = "-\n";
  public static final String OLAP_DML_RIGHT_PAREN = ")";
  public static final String OLAP_DML_SEPARATOR = ",";
  public static final String OLAP_DML_CALL = "call";
  public static final String OLAP_DML_SHOW = "show";
  public static final String OLAP_DML_SINGLE_QUOTE = "'";
  public static final String OLAP_DML_SPACE = " ";
  public static final String OLAP_DML_NA = "NA";
  public static final String OLAP_DML_BACKSLASH = "\\";
  public static final String OLAP_DML_CONTINUATION = "-\n";
  public static final String OLAP_DML_NEWLINE = "\n";
  public static final String OLAP_DML_YES = "yes";
  public static final String OLAP_DML_NO = "no";

  public static final String OLAP_DML_FUNCTION_BULK = "BIB_C.ADDCALCS";
  public static final String OLAP_DML_FUNCTION_DEBUG = "BIB_D.SETDEBUG";
  public static final String OLAP_DML_FUNCTION_DELETE = "BIB_C.DELCALC";

  protected static final String AW_SUFFIX = "_AW";


    //constructors
    //the MetadataManagerServices lets this class resolve unique IDs
    //to analytic workspace object names
    public OlapDmlUtil() 
    {
       super();
    }

   /**
    * Constructs a new OlapDmlUtil instance.
    * 
    * @param metadataManagerServices the metadata manager services
    */    
   public OlapDmlUtil(MetadataManagerServices metadataManagerServices)
    {
      //set the metadataManager on this SqlUtil
      setMetadataManagerServices(metadataManagerServices);
    }  

    // error handling methods

    /**
     * Adds an ErrorHandler to deal with exceptions.
     *
     * @param errorHandler the new ErrorHandler
     */
    public void addErrorHandler(ErrorHandler errorHandler)   
    { 
      m_errorHandler = errorHandler; 
    }

    /**
     * Remove the current ErrorHandler associated with this 
     * OlapDmlUtil.
     */
    public void removeErrorHandler()         
    { 
      m_errorHandler = new DefaultErrorHandler(); 
    }

    /**
     * Gets the active ErrorHandler.
     *
     * @return the active ErrorHandler
     */
    public ErrorHandler getErrorHandler() 
    { 
      return m_errorHandler; 
    }


  public void setMetadataManagerServices(MetadataManagerServices metadataManagerServices)
  { 
   m_metadataManagerServices = metadataManagerServices; 
  }


  public MetadataManagerServices getMetadataManagerServices()
  { 
   return m_metadataManagerServices; 
  }

  /**
   * An internal method used to produce a string representation of the selection.
   * 
   * @param qdr the selection
   * @return a string representation of this selection.
   */
  public String getStringValue(QDR qdr)
  {
    return getStringValue(qdr, true);
  }

  public String getStringValue(QDR qdr, boolean bMeasure)
  {
    if (qdr == null)
    {
      return null;
    }
    StringBuffer value = new StringBuffer();
    int measureCount = 0;
      
    String measureDim = qdr.getMeasureDim();      
    
    if (measureDim != null && !measureDim.equals(""))
    {
      QDRMember measureMember = qdr.getDimMember(measureDim);
      if (measureMember != null)
      {
        try
        {
          value.append(getMeasure((String) measureMember.getData()));
          measureCount = 1;
        }
        catch (MetadataManagerException me)
        {
          return "NA";
        }
      }                             
    } 
      
    boolean firstTime = true;
    boolean isMeasure = false;
    
    Enumeration dims = qdr.getDimensions();
      
    while (dims.hasMoreElements())
    {
      String dim = (String)dims.nextElement();
      isMeasure = isMeasureDimension(null, getMetadataManagerServices(), dim);
         
      if (isMeasure == true && measureCount == 1)
      {
        continue;
      }
      else
      {
        if (!firstTime)
        {
          value.append(OLAP_DML_SEPARATOR);
        }
        else
        {
          if (measureCount == 1)
          {
            value.append(OLAP_DML_SPACE);
            value.append(OLAP_DML_LEFT_PAREN);
          }
          firstTime = false;
        }
    
        QDRMember dimMember = qdr.getDimMember(dim);
        if (dimMember != null)
        {
          String dimMemberName = (String) dimMember.getData();    
          try
          {
            value.append(getDimension(dim));
          } 
          catch (MetadataManagerException me)
          {
            value.append("NA");
          }	
  
          value.append(OLAP_DML_SPACE);
          if (qdr.size() == 1 && !bMeasure) //only when writeback out
          {
            value.append(OLAP_DML_LEFT_PAREN);
          } 
          value.append(OLAP_DML_BACKSLASH);
          value.append(OLAP_DML_SINGLE_QUOTE);
          try
          {
            if (isMeasure == true)
            {
              value.append(getMeasure(dimMemberName)); //this is a unique ID
            }
            else
            {
              value.append(dimMemberName);
            }                  
          }
          catch (MetadataManagerException me)
          {
            value.append("NA");
          }

          value.append(OLAP_DML_BACKSLASH);
          value.append(OLAP_DML_SINGLE_QUOTE);
          if (qdr.size() == 1 && !bMeasure) //only when writeback out
          {
            value.append(OLAP_DML_RIGHT_PAREN);
          } 
        }                   
      }
    }
    if (measureCount == 1 && qdr.size() > 1)
    {
      value.append(OLAP_DML_RIGHT_PAREN);
    }
    return value.toString();
  }


  /**
   * An internal method used to produce a string representation of the calc value;
   * a QDR value is translated with getStringValue(QDR).
   *
   * @param calcValue - the CalcValue to translate
   * @return the string representation of the CalcValue passed in 
   */
   public String getStringValue(CalcValue calcValue)
   {
    return getStringValue(calcValue, false);
   }


   /**
    * An internal method used to produce a string representation of the calc value;
    * a QDR value is translated with getStringValue(QDR) unless the caller asks
    * for its dimension member instead.
    *
    * @param calcValue - the CalcValue to translate
    * @param useDimensionMember - whether to return the dimension member of a QDR value
    * @return the string representation of the CalcValue passed in
    */
   public String getStringValue(CalcValue calcValue, boolean useDimensionMember)
   {
     String csStringValue = "NA";
     
     try
     {
       if (calcValue != null)
       {
         if (calcValue.getType() == Class.forName("oracle.dss.selection.OlapQDR") ||
             calcValue.getType() == Class.forName("oracle.dss.util.QDR"))
         {
           if (!useDimensionMember)
           {
             csStringValue = getStringValue((QDR)calcValue.getValue());
           }
           else
           {
             csStringValue = calcValue.getValueDimensionMember();
           }           
         } 
         else if(calcValue.getType() == Class.forName("java.lang.Double"))
         {
           csStringValue = ((Double)calcValue.getValue()).toString();                    
         }
         else if(calcValue.getType() == Class.forName("java.lang.Float"))
         {
           csStringValue = ((Float)calcValue.getValue()).toString();                    
         }
         else if(calcValue.getType() == Class.forName("java.lang.Integer"))
         {
           csStringValue = ((Integer)calcValue.getValue()).toString();                    
         }
         else if(calcValue.getType() == Class.forName("java.lang.Long"))
         {
           csStringValue = ((Long)calcValue.getValue()).toString();                    
         }
         else if(calcValue.getType() == Class.forName("java.lang.Boolean"))
         {
           csStringValue = ((Boolean)calcValue.getValue()).toString();                    
         }
         else if(calcValue.getType() == Class.forName("java.lang.String"))
         {
           csStringValue = ((String)calcValue.getValue()).toString();                    
         }
       }       
     }
     catch (ClassNotFoundException cnfe)
     {
       throw rethrowUnchecked(cnfe);
     }
     return csStringValue;
   }


    /**
     * Returns the Connection of the metadata manager services used by
     * this OlapDmlUtil.
     *
     * @return the Connection, or null if no metadata manager services are set
     */
    public Connection getConnection() throws SQLException 
    {
      Connection conn = null;
      MetadataManagerServices dalServices = getMetadataManagerServices();
      if (dalServices != null)
      {
        try 
        {
          conn = dalServices.getConnection();
        }
        catch (Exception e)
        {
          //translate the received exception into a SQLException
          throw new SQLException(e.getMessage());
        }        
      }  
      return conn;
    }
    
    /**
     * Currently issues no commands.
     *
     * @return  null
     */
    public String update() throws Exception, SQLException
    {
        return null;
    }

    /**
     * Currently issues no commands.
     *
     * @return  null
     */
    public String commit() throws Exception, SQLException
    {
      return null;
    }

    /**
     * Attaches an analytical workspace in a specified access mode.  The analytic 
     * workspace commands that are issued on execution of this method include 
     * the following:
     *
     * <br><br> aw attach awname [ro, rw];
     *
     * @param awName   the name of the analytic workspace being attached
     * @param awMode   the access mode of the analytic workspace
     * @return  a String containing the commands generated by calling this method
     */
    public String attach(String awName, String awMode) throws SQLException, Exception
    {      
      String sqlResult = null;
      if (awName != null)
      {
        //mark that we have connected
        Hashtable ht = getAWconnections();
        if (awMode == null)
        {
          //use read only
          awMode = RO; 
        }
        if (ht.containsKey(awName) == false)
        {
          StringBuffer sql = new StringBuffer();
          //use aw attach
          sql.append("aw attach ");
          sql.append(awName);   
          sql.append(" " + awMode);    

          sqlResult = executeCommand(sql.toString());
          ht.put(awName, awMode);
        } 
      }

      return sqlResult;
    }

    /**
     * Detaches an analytical workspace.  The analytic 
     * workspace commands that are issued on execution of this method include 
     * the following:
     *
     * <br><br> aw detach awname;
     *
     * @param awName   the name of the analytic workspace being detached
     * @return  a String containing the commands generated by calling this method
     */
    public String detach(String awName) throws SQLException, Exception
    {
      String sqlResult = null;
      if (awName != null)
      {
        Hashtable ht = getAWconnections();
        if (ht.containsKey(awName))
        {
          StringBuffer sql = new StringBuffer();
          sql.append("aw detach ");
          sql.append(awName);
          sqlResult = executeCommand(sql.toString());
          ht.remove(awName);
        }
      }
      return sqlResult;
    }

    
   

    public void setAnalyticWorkspaces(Vector vstrAnalyticWorkspaces)
    {
        m_vstrAnalyticWorkspaces = vstrAnalyticWorkspaces;
    }

    public Vector getAnalyticWorkspaces()
    {
        return m_vstrAnalyticWorkspaces;
    }

    /**
     * Returns the AW name of the dimension associated with this calc.
     * Returns null if no metadata manager services are set.
     *
     * @param calc the dimension calc to get the dimension name from.
     * @return     the dimension name for the calc
     */
   public String getDimension(MDDimensionCalc calc)
            throws MetadataManagerException
   {
     String dimName = null;
     if (calc != null)
     {
       String uniqueIds = calc.getProperty("comp_subtype2").getStrValue();
       if (uniqueIds != null)
       {
         //skip the first token; the next one is the dimension's unique id
         StringTokenizer stringTokenizer = new StringTokenizer(uniqueIds, ":");
         stringTokenizer.nextToken();
         String curUniqueId = stringTokenizer.nextToken();
         MetadataManagerServices dalServices = getMetadataManagerServices();
         if (dalServices != null)
         {
           MDDimension dimension = (MDDimension)dalServices.getMDObject("Unique ID",
                                                                    curUniqueId,
                                                                    "Dimension");
           dimName = dimension.getAWObjectName();
         }
       }
     }
     return dimName;
   }

  /**
   * Gets a list of objects.  
   * 
   * @param objectType the type of object - Measure, Formula, etc.
   * @param searchScope the search scope
   * @param searchFilter an optional filter for the search results
   * @param parentName an optional AW object name; if set, only the first matching object is returned
   * @return a list of objects based on type
   * @throws <code>NamingException</code> generic exception
   */
  public List getMDObjects(String objectType, int searchScope, BIFilter searchFilter, String parentName)   
  throws NamingException, MetadataManagerException
  {
    NamingEnumeration results = null;
    List listMDObjects = new ArrayList();
    
    if (objectType != null)
    {
      MetadataManagerServices metadataManagerServices = getMetadataManagerServices();

      if (metadataManagerServices != null)
      {
        MDFolder mdFolderRoot = metadataManagerServices.getMDRoot();
        if (mdFolderRoot != null)
        {
          MDObject mdObject = null;
          String awObjectType = null;
          if (objectType.equals("DimensionCalc"))
          {
            //this is a calc
            awObjectType = "Calculation";
          }
          else
          {
            awObjectType = objectType;
          } 
          BasicAttributes requiredAttributes = new BasicAttributes();
          requiredAttributes.put(new BasicAttribute("object_type", awObjectType));
          
          String driverType = null;
           
          if (objectType.equals("DimensionCalc"))
          {
            driverType = "PSR";
          }
             
          
          MDSearchControls searchControls = new MDSearchControls();
          searchControls.setSearchScope(searchScope);
          searchControls.setDriverType(driverType);
          
          if(searchFilter != null)
          {
              searchControls.setResultFilter(searchFilter);
          }
          
          String context = "";   
          results =
                mdFolderRoot.search(context, requiredAttributes, searchControls);
          if (results != null)
          {
            //MDObject is a search result
            while (results.hasMoreElements())
            {
              mdObject = getMDObject((MetadataManagerSearchResultImpl)results.next());
              if (mdObject != null)
              {
                if(parentName != null)
                {
                  try
                  {
                    if(mdObject.getAWObjectName().equals(parentName))
                    {
                      listMDObjects.add(mdObject);
                      return listMDObjects;
                    }
                  }
                  catch(Exception e)
                  {
                    continue;
                  }                  
                }
                else
                  listMDObjects.add(mdObject);
              }
            }
          }
        }
      }
    }
    return listMDObjects;
  }
   
   /**
   * Gets a list of objects.  
   * 
   * @param objectType the type of object - Measure, Formula, etc.
   * @param searchScope the search scope
   * @return a list of objects based on type
   * @throws <code>NamingException</code> generic exception
   */
  public List getMDObjects(String objectType, int searchScope)   
  throws NamingException, MetadataManagerException
  {
    return getMDObjects(objectType, searchScope, null, null);  
  }

  /**
   * Gets the dimension calc with the given AW object name.  
   * 
   * @param calcName calc name
   * @return MDObject, or null if none is found
   * @throws <code>NamingException</code> generic exception
   */
  public MDObject getMDObject(String calcName)   
  throws NamingException, MetadataManagerException
  {
    List mdObjects = getMDObjects("DimensionCalc", 101, null, calcName);  
    if(mdObjects != null && !mdObjects.isEmpty())
      return (MDObject)mdObjects.get(0);
    else 
      return null;
  }
  
  /**
   * Gets a string suitable for a OLAP DML command.  
   * 
   * @param data the data used for the OLAP DML command
   * @return the string used for the OLAP DML command
   */  
  public static String getOlapDMLstring(String data)
  {
	StringBuffer dmlString = new StringBuffer();

	if (data == null)
	{
      dmlString.append(OLAP_DML_NA);
	} else 

if (!data.equals(OLAP_DML_NA))
  {
    dmlString.append(OLAP_DML_SINGLE_QUOTE);
	  dmlString.append(data);
	  dmlString.append(OLAP_DML_SINGLE_QUOTE);
	} 
	return dmlString.toString();
  }  
	
  /**
   * Gets a delete calc call string for OLAP DML.  
   * 
   * @param calcname the name of the calc to delete (optional)
   * @param calcdimension the calc dimension
   * @return the delete calc call for OLAP DML
   */  
  public String getOlapDmlDelete(String calcname, String calcdimension)
  {
	StringBuffer deleteCall = new StringBuffer(OLAP_DML_SHOW);
	deleteCall.append(OLAP_DML_SPACE);
	deleteCall.append(OLAP_DML_FUNCTION_DELETE);
	deleteCall.append(OLAP_DML_SPACE);
	deleteCall.append(OLAP_DML_LEFT_PAREN);
    deleteCall.append(OlapDmlUtil.getOlapDMLstring(calcname));
    deleteCall.append(OLAP_DML_SEPARATOR);
    deleteCall.append(OLAP_DML_SPACE);	 
    deleteCall.append(OlapDmlUtil.getOlapDMLstring(calcdimension));
    deleteCall.append(OLAP_DML_SEPARATOR);
    deleteCall.append(OLAP_DML_SPACE);	 
    deleteCall.append(OlapDmlUtil.OLAP_DML_NA);
    deleteCall.append(OLAP_DML_SEPARATOR);
    deleteCall.append(OLAP_DML_SPACE);	 
    deleteCall.append(OlapDmlUtil.OLAP_DML_NA);
    deleteCall.append(OLAP_DML_SEPARATOR);
    deleteCall.append(OLAP_DML_SPACE);	 
    deleteCall.append(OlapDmlUtil.OLAP_DML_NA);
	deleteCall.append(OLAP_DML_RIGHT_PAREN);
	return (deleteCall != null) ? deleteCall.toString() : null;
  }  
	
    /**
     * Returns a copy of this OlapDMLUtil that shares its metadata manager
     * services and analytic workspaces.
     *
     * @return a copy of this OlapDMLUtil
     */
    public Object clone()
    {
        // call the superclass clone
        OlapDmlUtil clone = (OlapDmlUtil) super.clone();
        copyProps(clone);
        return clone;
    }

    /**
     * Copies an OlapDMLUtil into this one.
     *
     * @param toCopy object to copy into this one
     */
    public void copyFrom(OlapDmlUtil toCopy)
    {
        super.copyFrom(toCopy);
        toCopy.copyProps(this);
    }
    
    
    /**
     * Copies private member variables to specified object
     *
     * @param oduc OlapDmlUtil to copy to.
     */
    public void copyProps(OlapDmlUtil oduc)
    {
        if (oduc == null) return;
        oduc.setMetadataManagerServices(getMetadataManagerServices());
        oduc.setAnalyticWorkspaces(getAnalyticWorkspaces());
    }

   /**
   * Creates the string that would generate an qdr set from passed in calc value
   *  
   * @param calcValue the calcValue for which the qdr set is created equivalent
   * @returns The string representation
   */
  protected String getStringValueQDRList(CalcValue calcValue)
    throws MetadataManagerException
  {
    StringBuffer objectTypes = new StringBuffer(); 
    StringBuffer msvTypes = new StringBuffer(); 
    StringBuffer qdrList = new StringBuffer();
    try
    {
      if (calcValue != null)
      {
        QDR qdr = null;
        String dim = null;
        List calcValues = null;
        OlapQDR olapQDR = null;
        calcValues = calcValue.getValueList();
        for (Iterator calcIterator = calcValues.iterator();  calcIterator.hasNext();)
        {
          calcValue = (CalcValue)calcIterator.next();
          if (calcValue != null)
          {
            if (calcValue.getType() == Class.forName("oracle.dss.selection.OlapQDR"))
            {
              olapQDR = (OlapQDR)calcValue.getValue(); 
              for (Enumeration dims = olapQDR.getDimensions(); dims.hasMoreElements();)
              {
                dim = (String)dims.nextElement(); 
                if (objectTypes.length() != 0)
                {
                  objectTypes.append(OLAP_DML_DELIMITER);
                }
                objectTypes.append(getDimension(dim));
                OlapQDRMember dimMember = (OlapQDRMember)olapQDR.getDimMember(dim);
                String dimMemberName = (String) dimMember.getData();
                if (msvTypes.length() != 0)
                {
                  msvTypes.append(OLAP_DML_DELIMITER);
                }
                msvTypes.append(dimMemberName);

                //ONLY allows ONE dimension per calcValue
                break;
              }
            } 
            else if (calcValue.getType() == Class.forName("oracle.dss.util.QDR"))
            {
              qdr = (QDR)calcValue.getValue(); 
              for (Enumeration dims = qdr.getDimensions(); dims.hasMoreElements();)
              {
                dim = (String)dims.nextElement();
                if (objectTypes.length() != 0)
                {
                  objectTypes.append(OLAP_DML_DELIMITER);
                }
                objectTypes.append(getDimension(dim));
                QDRMember dimMember = qdr.getDimMember(dim);
                String dimMemberName = (String) dimMember.getData();
                if (msvTypes.length() != 0)
                {
                  msvTypes.append(OLAP_DML_DELIMITER);
                }
                msvTypes.append(dimMemberName);

                //ONLY allows ONE dimension per calcValue
                break;
              }
            }
          }
        }
      }  
    }
    catch (ClassNotFoundException cnfe)
    {
      throw rethrowUnchecked(cnfe);
    }
    qdrList.append(getOlapDMLstring(objectTypes));
    qdrList.append(OLAP_DML_SEPARATOR);
    qdrList.append(OLAP_DML_SPACE);	 
    qdrList.append(OLAP_DML_NA);
    qdrList.append(OLAP_DML_SEPARATOR);
    qdrList.append(OLAP_DML_SPACE);	 
    qdrList.append(OLAP_DML_NA);
    qdrList.append(OLAP_DML_SEPARATOR);
    qdrList.append(OLAP_DML_SPACE);	 
    qdrList.append(getOlapDMLstring(msvTypes));
    return qdrList.toString();
  }

  private static String getWritebackProgram()
  {
    //Meaning of the program vrbs:
    //_i:  store current index getting processed
    //_invQDRidx: store index followed by <V> or <Q> to distinguish validation and execution error
    //  index is the offset of the failed QDR in the list, <V> followed error code, <Q> followed by error text
    //_cmd:  "handlerUri(QDRVALUE)"
    //_retcode: stored the return code from a handler request
    //_qdr:  store the original line in QDR string
    //_oldQDR:  store the original QDR value for undo purpose
    //_noMeasureQDR:  store the QDR without the measure part
    //_noValueQDR     store the QDR without the value part
    //_measure:  store the measure name without the AW qualifier
    //_qualMeasure:  store the qualified measure name
    //_loMeasureName:  the logical name of the measure
    //_baseVariable:   the AW variable name, used for formula measure
    //_awFirst:  first attached AW name, stored for restore use
    //_awMeasFullName:  fullname of the AW that holds the measure
    //_oldValue:  the old value of the QDR set; boolean old values are converted to TRUE/FALSE
    //_newValue    the new value used in the QDR set; an empty value is replaced by NA
    //_rbackList    QDR list used to prepare for the undo purpose
    //_orderChanged  Marks the order of aw being changed
    //_needRback    Flag to make rollback
    //_runValidation flag whether to run the handler for validation
    
    StringBuffer pgmLines = new StringBuffer();
    
    //status, argument description line
    // arg: argument declaration
    // vrb: local variable declaration
    pgmLines.append(" arg _QDRlist      text ").append(OLAP_DML_CONTINUATION)
            .append(" arg _handler          text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _i                integer ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _invQDRidx        text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _qdr              text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _oldQDR           text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _noMeasureQDR     text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _noValueQDR       text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _measure          text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _qualMeasure      text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _loMeasureName    text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _baseVariable     text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _awFirst          text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _awMeasFullName   text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _oldValue         text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _newValue         text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _rbackList        text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _orderChanged     boolean ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _needRback        boolean ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _runValidation    boolean ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _retcode          text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _cmd              text ").append(OLAP_DML_CONTINUATION)            
            .append(" vrb _measureType      text ").append(OLAP_DML_CONTINUATION) //the data type of the measure
            .append(" vrb _schema           text ").append(OLAP_DML_CONTINUATION);
    
    //error handling
    pgmLines.append(" trap on WBERROR noprint ").append(OLAP_DML_CONTINUATION)
            .append(" PUSH COMMAS ").append(OLAP_DML_CONTINUATION)
            .append(" COMMAS = NO ").append(OLAP_DML_CONTINUATION)
            .append(" _orderChanged = false ").append(OLAP_DML_CONTINUATION)
            .append(" _needRback = false ").append(OLAP_DML_CONTINUATION)
            .append(" _runValidation = nafill(_handler, '') ne '' ").append(OLAP_DML_CONTINUATION)
            .append(" if nafill(_QDRlist, '') eq '' ").append(OLAP_DML_CONTINUATION)
            .append("    then SIGNAL 'NULLARG' 'This routine requires a list of QDR=value' ").append(OLAP_DML_CONTINUATION);

    //remember the first attached AW and define the session measure cache
    pgmLines.append(" _awFirst = aw(fullname) ").append(OLAP_DML_CONTINUATION)
            .append(" if not exists('___BI.WB.DIM.MEASURES') ").append(OLAP_DML_CONTINUATION)
            .append("    then dfn ___BI.WB.DIM.MEASURES dimension text session ").append(OLAP_DML_CONTINUATION)
            .append(" if not exists('___BI.WB.VAR.MEASURES') ").append(OLAP_DML_CONTINUATION)
            .append("    then dfn ___BI.WB.VAR.MEASURES variable text <EXPRESS!___BI.WB.DIM.MEASURES> session ").append(OLAP_DML_CONTINUATION);
                        
    //attach the AW named in the handler
    pgmLines.append(" if _runValidation and findchars(_handler, '!') gt 0 ").append(OLAP_DML_CONTINUATION)
            .append(" then do ").append(OLAP_DML_CONTINUATION)
            .append("   _schema = extchars(_handler, 1, findchars(_handler, '!') - 1) ").append(OLAP_DML_CONTINUATION)
            .append("   aw attach &_schema ro last ").append(OLAP_DML_CONTINUATION)
            .append(" doend ").append(OLAP_DML_CONTINUATION);
    
    //loop through the QDRlist
    pgmLines.append(" _i = 1 ").append(OLAP_DML_CONTINUATION)
            .append(" while _i le numlines(_QDRlist) ").append(OLAP_DML_CONTINUATION)
            .append(" do ").append(OLAP_DML_CONTINUATION)
            .append("    _qdr = blankstrip(extlines(_QDRList, _i, 1)) ").append(OLAP_DML_CONTINUATION)
            .append("    _qualMeasure = blankstrip(extchars(_qdr, 1, findchars(_qdr, '(') - 1)) ").append(OLAP_DML_CONTINUATION)
            .append("    _measureType = obj(data _qualMeasure) ").append(OLAP_DML_CONTINUATION)
            .append("    _loMeasureName = obj(property 'AW$LOGICAL_NAME' _qualMeasure) ").append(OLAP_DML_CONTINUATION)
            .append("    if nafill(_loMeasureName, '') eq '' ").append(OLAP_DML_CONTINUATION)
            .append("       then SIGNAL 'INVALIDMEAS' joinchars('Measure ', _qualMeasure, ' is not in Standard Form.') ").append(OLAP_DML_CONTINUATION)
            .append("    _noMeasureQDR = blankstrip(extchars(_qdr, findchars(_qdr, '('))) ").append(OLAP_DML_CONTINUATION)
            .append("    if findchars(_qualMeasure, '!') gt 0 ").append(OLAP_DML_CONTINUATION)
            .append("       then _measure = extchars(_qualMeasure, findchars(_qualMeasure, '!') + 1) ").append(OLAP_DML_CONTINUATION)
            .append("       else _measure = _qualMeasure ").append(OLAP_DML_CONTINUATION)
            .append("    if obj(TYPE, _qualMeasure) eq 'FORMULA' ").append(OLAP_DML_CONTINUATION)
            .append("    then do ").append(OLAP_DML_CONTINUATION)
            .append("       if isvalue(___BI.WB.DIM.MEASURES, _qualMeasure) ").append(OLAP_DML_CONTINUATION)
            .append("          then _baseVariable =___BI.WB.VAR.MEASURES(___BI.WB.DIM.MEASURES _qualMeasure) ").append(OLAP_DML_CONTINUATION)
            .append("          else do ").append(OLAP_DML_CONTINUATION)
            .append("             _awMeasFullName = aw(fullname obj(aw _qualMeasure)) ").append(OLAP_DML_CONTINUATION)
            .append("             if _awFirst ne _awMeasFullName ").append(OLAP_DML_CONTINUATION)
            .append("             then do ").append(OLAP_DML_CONTINUATION)
            .append("                aw attach &_awMeasFullName first ").append(OLAP_DML_CONTINUATION)
            .append("                _orderChanged = true ").append(OLAP_DML_CONTINUATION)
            .append("             doend ").append(OLAP_DML_CONTINUATION)
            .append("             _baseVariable = nafill(limit(name to obj(property 'AW$ROLE') eq 'VARIABLE' and obj(property 'AW$PARENT_NAME') eq _loMeasureName), '') ").append(OLAP_DML_CONTINUATION)
            .append("             mnt ___BI.WB.DIM.MEASURES add _qualMeasure ").append(OLAP_DML_CONTINUATION)
            .append("             ___BI.WB.VAR.MEASURES(___BI.WB.DIM.MEASURES _qualMeasure) = _baseVariable ").append(OLAP_DML_CONTINUATION)
            .append("          doend ").append(OLAP_DML_CONTINUATION)
            .append("       if _baseVariable ne '' ").append(OLAP_DML_CONTINUATION)
            .append("       then do ").append(OLAP_DML_CONTINUATION)
            .append("          if findchars(_qualMeasure, '!') gt 0 ").append(OLAP_DML_CONTINUATION)
            .append("             then _qdr = joinchars(replchars(_qualMeasure, _baseVariable, findchars(_qualMeasure, '!') + 1), _noMeasureQDR) ").append(OLAP_DML_CONTINUATION)
            .append("             else _qdr = joinchars(_baseVariable, _noMeasureQDR) ").append(OLAP_DML_CONTINUATION)
            .append("       doend ").append(OLAP_DML_CONTINUATION)
            .append("    doend ").append(OLAP_DML_CONTINUATION)
            .append("    _noValueQDR = blankstrip(extchars(_qdr, 1, findchars(_qdr, ')'))) ").append(OLAP_DML_CONTINUATION)
            .append("    _newValue = blankstrip(extchars(_qdr, findchars(_qdr, '=') + 1)) ").append(OLAP_DML_CONTINUATION)
            .append("    if nafill(_newValue, '') eq ''  ").append(OLAP_DML_CONTINUATION)
            .append("       then _qdr = joinchars(_qdr, 'NA')  ").append(OLAP_DML_CONTINUATION)
            .append("    _oldvalue = convert(&_noValueQDR, text, na, NO) ").append(OLAP_DML_CONTINUATION)
            .append("    _oldvalue = nafill(_oldvalue, 'NA') ").append(OLAP_DML_CONTINUATION)
            .append("    if _measureType eq 'BOOLEAN' ").append(OLAP_DML_CONTINUATION)
            .append("    then do ").append(OLAP_DML_CONTINUATION)
            .append("       if upcase(_oldvalue) eq upcase(YESSPELL) ").append(OLAP_DML_CONTINUATION)
            .append("          then _oldvalue = 'TRUE' ").append(OLAP_DML_CONTINUATION)
            .append("       if upcase(_oldvalue) eq upcase(NOSPELL) ").append(OLAP_DML_CONTINUATION)
            .append("          then _oldvalue = 'FALSE' ").append(OLAP_DML_CONTINUATION)
            .append("    doend ").append(OLAP_DML_CONTINUATION)
            .append("    _oldQDR = joinchars(_noValueQDR, '=', _oldvalue) ").append(OLAP_DML_CONTINUATION)
            .append("    trap on QDREXEC noprint ").append(OLAP_DML_CONTINUATION)
            .append("    &_qdr ").append(OLAP_DML_CONTINUATION)
            .append("    _rbackList = joinlines(_rbackList, _oldQDR) ").append(OLAP_DML_CONTINUATION)
            .append("    if _runValidation ").append(OLAP_DML_CONTINUATION)
            .append("    then do ").append(OLAP_DML_CONTINUATION)
            .append("       _cmd = joinchars(_handler, '(\\'', changechars(_qdr, '\\'', '\\\\\\'' ), '\\')') ").append(OLAP_DML_CONTINUATION)
            .append("       _retcode = &_cmd ").append(OLAP_DML_CONTINUATION)
            .append("       _retcode = nafill(_retcode, '0') ").append(OLAP_DML_CONTINUATION)
            .append("       if _retcode ne '0' ").append(OLAP_DML_CONTINUATION)
            .append("       then do ").append(OLAP_DML_CONTINUATION)
            .append("          _invQDRidx = joinlines(_invQDRidx, joinchars(_i, '<V>', _retcode, '<V>')) ").append(OLAP_DML_CONTINUATION)
            .append("          _needRback = true ").append(OLAP_DML_CONTINUATION)
            .append("       doend ").append(OLAP_DML_CONTINUATION)
            .append("    doend ").append(OLAP_DML_CONTINUATION)
            .append("    goto NEXT ").append(OLAP_DML_CONTINUATION)
            .append("    QDREXEC: ").append(OLAP_DML_CONTINUATION)
            .append("       _invQDRidx = joinlines(_invQDRidx, joinchars(_i, '<Q>', ERRORTEXT, '<Q>')) ").append(OLAP_DML_CONTINUATION)
            .append("       if not _needRback ").append(OLAP_DML_CONTINUATION)
            .append("          then _needRback = true ").append(OLAP_DML_CONTINUATION)
            .append("    NEXT: ").append(OLAP_DML_CONTINUATION)
            .append("    trap on WBERROR noprint ").append(OLAP_DML_CONTINUATION)
            .append("    _i = _i + 1 ").append(OLAP_DML_CONTINUATION)
            .append(" doend ").append(OLAP_DML_CONTINUATION);
    //do the restore
    pgmLines.append(" if _needRback ").append(OLAP_DML_CONTINUATION)
            .append(" then do ").append(OLAP_DML_CONTINUATION)
            .append("    _i = 1 ").append(OLAP_DML_CONTINUATION)
            .append("    while _i le numlines(_rbackList) ").append(OLAP_DML_CONTINUATION)
            .append("    do ").append(OLAP_DML_CONTINUATION)
            .append("       _qdr = extlines(_rbackList, _i, 1) ").append(OLAP_DML_CONTINUATION)
            .append("       &_qdr ").append(OLAP_DML_CONTINUATION)
            .append("       _i = _i + 1 ").append(OLAP_DML_CONTINUATION)
            .append("    doend ").append(OLAP_DML_CONTINUATION)
            .append(" doend ").append(OLAP_DML_CONTINUATION);
    //recover
    pgmLines.append(" if _orderChanged ").append(OLAP_DML_CONTINUATION)
            .append("    then aw attach &_awFirst first ").append(OLAP_DML_CONTINUATION)
            .append(" pop COMMAS ").append(OLAP_DML_CONTINUATION)
            .append(" return nafill(_invQDRidx, '0') ").append(OLAP_DML_CONTINUATION);
            //catch the signal
    pgmLines.append(" WBERROR: ").append(OLAP_DML_CONTINUATION)
            .append(" _i = 1 ").append(OLAP_DML_CONTINUATION)
            .append(" while _i le numlines(_rbackList) ").append(OLAP_DML_CONTINUATION)
            .append(" do ").append(OLAP_DML_CONTINUATION)
            .append("    _qdr = extlines(_rbackList, _i, 1) ").append(OLAP_DML_CONTINUATION)
            .append("    &_qdr ").append(OLAP_DML_CONTINUATION)
            .append("    _i = _i + 1 ").append(OLAP_DML_CONTINUATION)
            .append(" doend ").append(OLAP_DML_CONTINUATION)
            .append(" pop COMMAS ").append(OLAP_DML_CONTINUATION)
            .append(" if _orderChanged ").append(OLAP_DML_CONTINUATION)
            .append("    then aw attach &_awFirst first ").append(OLAP_DML_CONTINUATION)
            .append(" return joinchars('-1<Q>', ERRORTEXT, '<Q>') ").append(OLAP_DML_CONTINUATION);
    return pgmLines.toString();
  }

  //10g version: also looks for stored measures of AWs that have ___XML_USER_AW_VERSION
  private static String getWritebackProgram10()
  {
    //Meaning of the program vrbs:
    //same as in getWritebackProgram, plus
    //_parentName:  the AW$PARENT_NAME property of the measure
    
    StringBuffer pgmLines = new StringBuffer();
    
    //status, argument description line
    // arg: argument declaration
    // vrb: local variable declaration
    pgmLines.append(" arg _QDRlist      text ").append(OLAP_DML_CONTINUATION)
            .append(" arg _handler          text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _i                integer ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _invQDRidx        text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _qdr              text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _oldQDR           text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _noMeasureQDR     text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _noValueQDR       text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _measure          text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _qualMeasure      text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _loMeasureName    text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _baseVariable     text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _awFirst          text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _awMeasFullName   text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _oldValue         text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _newValue         text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _rbackList        text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _orderChanged     boolean ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _needRback        boolean ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _runValidation    boolean ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _retcode          text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _cmd              text ").append(OLAP_DML_CONTINUATION)            
            .append(" vrb _measureType      text ").append(OLAP_DML_CONTINUATION) //the data type of the measure
            .append(" vrb _schema           text ").append(OLAP_DML_CONTINUATION)
            .append(" vrb _parentName       text ").append(OLAP_DML_CONTINUATION);
    
    //error handling
    pgmLines.append(" trap on WBERROR noprint ").append(OLAP_DML_CONTINUATION)
            .append(" PUSH COMMAS ").append(OLAP_DML_CONTINUATION)
            .append(" COMMAS = NO ").append(OLAP_DML_CONTINUATION)
            .append(" _orderChanged = false ").append(OLAP_DML_CONTINUATION)
            .append(" _needRback = false ").append(OLAP_DML_CONTINUATION)
            .append(" _runValidation = nafill(_handler, '') ne '' ").append(OLAP_DML_CONTINUATION)
            .append(" if nafill(_QDRlist, '') eq '' ").append(OLAP_DML_CONTINUATION)
            .append("    then SIGNAL 'NULLARG' 'This routine requires a list of QDR=value' ").append(OLAP_DML_CONTINUATION);

    //remember the first attached AW and define the session measure cache
    pgmLines.append(" _awFirst = aw(fullname) ").append(OLAP_DML_CONTINUATION)
            .append(" if not exists('___BI.WB.DIM.MEASURES') ").append(OLAP_DML_CONTINUATION)
            .append("    then dfn ___BI.WB.DIM.MEASURES dimension text session ").append(OLAP_DML_CONTINUATION)
            .append(" if not exists('___BI.WB.VAR.MEASURES') ").append(OLAP_DML_CONTINUATION)
            .append("    then dfn ___BI.WB.VAR.MEASURES variable text <EXPRESS!___BI.WB.DIM.MEASURES> session ").append(OLAP_DML_CONTINUATION);
                        
    //attach the AW named in the handler
    pgmLines.append(" if _runValidation and findchars(_handler, '!') gt 0 ").append(OLAP_DML_CONTINUATION)
            .append(" then do ").append(OLAP_DML_CONTINUATION)
            .append("   _schema = extchars(_handler, 1, findchars(_handler, '!') - 1) ").append(OLAP_DML_CONTINUATION)
            .append("   aw attach &_schema ro last ").append(OLAP_DML_CONTINUATION)
            .append(" doend ").append(OLAP_DML_CONTINUATION);
    
    //loop through the QDRlist
    pgmLines.append(" _i = 1 ").append(OLAP_DML_CONTINUATION)
            .append(" while _i le numlines(_QDRlist) ").append(OLAP_DML_CONTINUATION)
            .append(" do ").append(OLAP_DML_CONTINUATION)
            .append("    _qdr = blankstrip(extlines(_QDRList, _i, 1)) ").append(OLAP_DML_CONTINUATION)
            .append("    _qualMeasure = blankstrip(extchars(_qdr, 1, findchars(_qdr, '(') - 1)) ").append(OLAP_DML_CONTINUATION)
            .append("    _measureType = obj(data _qualMeasure) ").append(OLAP_DML_CONTINUATION)
            .append("    _loMeasureName = obj(property 'AW$LOGICAL_NAME' _qualMeasure) ").append(OLAP_DML_CONTINUATION)
            .append("    _parentName = obj(property 'AW$PARENT_NAME' _qualMeasure) ").append(OLAP_DML_CONTINUATION)
            .append("    if nafill(_loMeasureName, '') eq '' ").append(OLAP_DML_CONTINUATION)
            .append("       then SIGNAL 'INVALIDMEAS' joinchars('Measure ', _qualMeasure, ' is not in Standard Form.') ").append(OLAP_DML_CONTINUATION)
            .append("    _noMeasureQDR = blankstrip(extchars(_qdr, findchars(_qdr, '('))) ").append(OLAP_DML_CONTINUATION)
            .append("    if findchars(_qualMeasure, '!') gt 0 ").append(OLAP_DML_CONTINUATION)
            .append("       then _measure = extchars(_qualMeasure, findchars(_qualMeasure, '!') + 1) ").append(OLAP_DML_CONTINUATION)
            .append("       else _measure = _qualMeasure ").append(OLAP_DML_CONTINUATION)
            .append("    if obj(TYPE, _qualMeasure) eq 'FORMULA' ").append(OLAP_DML_CONTINUATION)
            .append("    then do ").append(OLAP_DML_CONTINUATION)
            .append("       if isvalue(___BI.WB.DIM.MEASURES, _qualMeasure) ").append(OLAP_DML_CONTINUATION)
            .append("          then _baseVariable =___BI.WB.VAR.MEASURES(___BI.WB.DIM.MEASURES _qualMeasure) ").append(OLAP_DML_CONTINUATION)
            .append("          else do ").append(OLAP_DML_CONTINUATION)
            .append("             _awMeasFullName = aw(fullname obj(aw _qualMeasure)) ").append(OLAP_DML_CONTINUATION)
            .append("             if _awFirst ne _awMeasFullName ").append(OLAP_DML_CONTINUATION)
            .append("             then do ").append(OLAP_DML_CONTINUATION)
            .append("                aw attach &_awMeasFullName first ").append(OLAP_DML_CONTINUATION)
            .append("                _orderChanged = true ").append(OLAP_DML_CONTINUATION)
            .append("             doend ").append(OLAP_DML_CONTINUATION)
            .append("             if exists(joinchars(_awMeasFullName, '!', '___XML_USER_AW_VERSION')) ").append(OLAP_DML_CONTINUATION)
            .append("                then _baseVariable = nafill(limit(name to obj(property 'AW$ROLE') eq 'MEASURE_STORED' and obj(property 'AW$PARENT_NAME') eq joinchars(_parentName, '.', _loMeasureName)), '') ").append(OLAP_DML_CONTINUATION)
            .append("             if nafill(_baseVariable, '') eq '' ").append(OLAP_DML_CONTINUATION)
            .append("                then _baseVariable = nafill(limit(name to obj(property 'AW$ROLE') eq 'VARIABLE' and obj(property 'AW$PARENT_NAME') eq _loMeasureName), '') ").append(OLAP_DML_CONTINUATION)
            .append("             mnt ___BI.WB.DIM.MEASURES add _qualMeasure ").append(OLAP_DML_CONTINUATION)
            .append("             ___BI.WB.VAR.MEASURES(___BI.WB.DIM.MEASURES _qualMeasure) = _baseVariable ").append(OLAP_DML_CONTINUATION)
            .append("          doend ").append(OLAP_DML_CONTINUATION)
            .append("       if _baseVariable ne '' ").append(OLAP_DML_CONTINUATION)
            .append("       then do ").append(OLAP_DML_CONTINUATION)
            .append("          if findchars(_qualMeasure, '!') gt 0 ").append(OLAP_DML_CONTINUATION)
            .append("             then _qdr = joinchars(replchars(_qualMeasure, _baseVariable, findchars(_qualMeasure, '!') + 1), _noMeasureQDR) ").append(OLAP_DML_CONTINUATION)
            .append("             else _qdr = joinchars(_baseVariable, _noMeasureQDR) ").append(OLAP_DML_CONTINUATION)
            .append("       doend ").append(OLAP_DML_CONTINUATION)
            .append("    doend ").append(OLAP_DML_CONTINUATION)
            .append("    _noValueQDR = blankstrip(extchars(_qdr, 1, findchars(_qdr, ')'))) ").append(OLAP_DML_CONTINUATION)
            .append("    _newValue = blankstrip(extchars(_qdr, findchars(_qdr, '=') + 1)) ").append(OLAP_DML_CONTINUATION)
            .append("    if nafill(_newValue, '') eq ''  ").append(OLAP_DML_CONTINUATION)
            .append("       then _qdr = joinchars(_qdr, 'NA')  ").append(OLAP_DML_CONTINUATION)
            .append("    _oldvalue = convert(&_noValueQDR, text, na, NO) ").append(OLAP_DML_CONTINUATION)
            .append("    _oldvalue = nafill(_oldvalue, 'NA') ").append(OLAP_DML_CONTINUATION)
            .append("    if _measureType eq 'BOOLEAN' ").append(OLAP_DML_CONTINUATION)
            .append("    then do ").append(OLAP_DML_CONTINUATION)
            .append("       if upcase(_oldvalue) eq upcase(YESSPELL) ").append(OLAP_DML_CONTINUATION)
            .append("          then _oldvalue = 'TRUE' ").append(OLAP_DML_CONTINUATION)
            .append("       if upcase(_oldvalue) eq upcase(NOSPELL) ").append(OLAP_DML_CONTINUATION)
            .append("          then _oldvalue = 'FALSE' ").append(OLAP_DML_CONTINUATION)
            .append("    doend ").append(OLAP_DML_CONTINUATION)
            .append("    _oldQDR = joinchars(_noValueQDR, '=', _oldvalue) ").append(OLAP_DML_CONTINUATION)
            .append("    trap on QDREXEC noprint ").append(OLAP_DML_CONTINUATION)
            .append("    &_qdr ").append(OLAP_DML_CONTINUATION)
            .append("    _rbackList = joinlines(_rbackList, _oldQDR) ").append(OLAP_DML_CONTINUATION)
            .append("    if _runValidation ").append(OLAP_DML_CONTINUATION)
            .append("    then do ").append(OLAP_DML_CONTINUATION)
            .append("       _cmd = joinchars(_handler, '(\\'', changechars(_qdr, '\\'', '\\\\\\'' ), '\\')') ").append(OLAP_DML_CONTINUATION)
            .append("       _retcode = &_cmd ").append(OLAP_DML_CONTINUATION)
            .append("       _retcode = nafill(_retcode, '0') ").append(OLAP_DML_CONTINUATION)
            .append("       if _retcode ne '0' ").append(OLAP_DML_CONTINUATION)
            .append("       then do ").append(OLAP_DML_CONTINUATION)
            .append("          _invQDRidx = joinlines(_invQDRidx, joinchars(_i, '<V>', _retcode, '<V>')) ").append(OLAP_DML_CONTINUATION)
            .append("          _needRback = true ").append(OLAP_DML_CONTINUATION)
            .append("       doend ").append(OLAP_DML_CONTINUATION)
            .append("    doend ").append(OLAP_DML_CONTINUATION)
            .append("    goto NEXT ").append(OLAP_DML_CONTINUATION)
            .append("    QDREXEC: ").append(OLAP_DML_CONTINUATION)
            .append("       _invQDRidx = joinlines(_invQDRidx, joinchars(_i, '<Q>', ERRORTEXT, '<Q>')) ").append(OLAP_DML_CONTINUATION)
            .append("       if not _needRback ").append(OLAP_DML_CONTINUATION)
            .append("          then _needRback = true ").append(OLAP_DML_CONTINUATION)
            .append("    NEXT: ").append(OLAP_DML_CONTINUATION)
            .append("    trap on WBERROR noprint ").append(OLAP_DML_CONTINUATION)
            .append("    _i = _i + 1 ").append(OLAP_DML_CONTINUATION)
            .append(" doend ").append(OLAP_DML_CONTINUATION);
    //do the restore
    pgmLines.append(" if _needRback ").append(OLAP_DML_CONTINUATION)
            .append(" then do ").append(OLAP_DML_CONTINUATION)
            .append("    _i = 1 ").append(OLAP_DML_CONTINUATION)
            .append("    while _i le numlines(_rbackList) ").append(OLAP_DML_CONTINUATION)
            .append("    do ").append(OLAP_DML_CONTINUATION)
            .append("       _qdr = extlines(_rbackList, _i, 1) ").append(OLAP_DML_CONTINUATION)
            .append("       &_qdr ").append(OLAP_DML_CONTINUATION)
            .append("       _i = _i + 1 ").append(OLAP_DML_CONTINUATION)
            .append("    doend ").append(OLAP_DML_CONTINUATION)
            .append(" doend ").append(OLAP_DML_CONTINUATION);
    //recover
    pgmLines.append(" if _orderChanged ").append(OLAP_DML_CONTINUATION)
            .append("    then aw attach &_awFirst first ").append(OLAP_DML_CONTINUATION)
            .append(" pop COMMAS ").append(OLAP_DML_CONTINUATION)
            .append(" return nafill(_invQDRidx, '0') ").append(OLAP_DML_CONTINUATION);
            //catch the signal
    pgmLines.append(" WBERROR: ").append(OLAP_DML_CONTINUATION)
            .append(" _i = 1 ").append(OLAP_DML_CONTINUATION)
            .append(" while _i le numlines(_rbackList) ").append(OLAP_DML_CONTINUATION)
            .append(" do ").append(OLAP_DML_CONTINUATION)
            .append("    _qdr = extlines(_rbackList, _i, 1) ").append(OLAP_DML_CONTINUATION)
            .append("    &_qdr ").append(OLAP_DML_CONTINUATION)
            .append("    _i = _i + 1 ").append(OLAP_DML_CONTINUATION)
            .append(" doend ").append(OLAP_DML_CONTINUATION)
            .append(" pop COMMAS ").append(OLAP_DML_CONTINUATION)
            .append(" if _orderChanged ").append(OLAP_DML_CONTINUATION)
            .append("    then aw attach &_awFirst first ").append(OLAP_DML_CONTINUATION)
            .append(" return joinchars('-1<Q>', ERRORTEXT, '<Q>') ").append(OLAP_DML_CONTINUATION);
    return pgmLines.toString();
  }

  /**
   * Initialize the write back program. Defines the '___bi.writeback'
   * program in the session, using the 10g version when requested.
   *
   * @param is10g whether to use the 10g version of the program
   */
  public void setupWritebackProgram(boolean is10g)
  {
    try
    {
      //make the writeback program current, defining it if needed
      executeCommand("&(if exists('___bi.writeback') then 'consider ___bi.writeback' else 'define ___bi.writeback program session')");

      String pgm = "program get(raw text) \n";
      if(is10g)
        pgm += getWritebackProgram10();
      else
        pgm += getWritebackProgram();
      
      executeCommand(pgm);           
    } 
    catch (Exception pgmException) 
    {
      m_errorHandler.error(pgmException, this.getClass().getName(), "setupWritebackProgram");
    }
  }

  /**
   * Gets the measure name based on unique identifier.
   * 
   * @param uniqueId unique id used to get measure name
   * @returns the measure name
   * @throws exception on failure 
   */
  protected String getMeasure(String uniqueId)
    throws MetadataManagerException
  {
    String measureName = null;
    MetadataManagerServices metadataManagerServices = getMetadataManagerServices();
    if (metadataManagerServices != null)
    {
      MDMeasure measure = 
       (MDMeasure)metadataManagerServices.getMDObject("Unique ID", uniqueId, "Measure");
     
      measureName = getAWObjectName(measure);
    }
    return measureName;
  }    
  
  /**
   * Gets the dimension name based on unique identifier.
   * 
   * @param uniqueId unique id used to get dimension name
   * @returns the dimension name
   * @throws exception on failure 
   */
  protected String getDimension(String uniqueId)
    throws MetadataManagerException
  {
    String dimensionName = null;
    MetadataManagerServices metadataManagerServices = getMetadataManagerServices();
    if (metadataManagerServices != null)
    {
      MDDimension dimension =
       (MDDimension)metadataManagerServices.getMDObject("Unique ID", uniqueId, "Dimension");
      dimensionName = getAWObjectName(dimension);
    }
    return dimensionName;
  }    
  /**
   * Gets the hierarchy name based on unique identifier.
   * 
   * @param uniqueId unique id used to get hierarchy name
   * @returns the hierarchy name
   * @throws exception on failure 
   */
  protected String getHierarchy(String uniqueId)
    throws MetadataManagerException
  {
    String hierarchyName = null;
    MetadataManagerServices metadataManagerServices = getMetadataManagerServices();
    if (metadataManagerServices != null)
    {
      MDHierarchy hierarchy = 
       (MDHierarchy)metadataManagerServices.getMDObject("Unique ID", uniqueId, "Hierarchy");
      hierarchyName = getAWObjectName(hierarchy);
    }
    return hierarchyName;
  }    
  /**
   * Gets the level name based on unique identifier.
   * 
   * @param uniqueId unique id used to get level name
   * @returns the level name
   * @throws exception on failure 
   */
  protected String getLevel(String uniqueId)
    throws MetadataManagerException
  {
    String levelName = null;
    MetadataManagerServices metadataManagerServices = getMetadataManagerServices();
    if (metadataManagerServices != null)
    {
      MDLevel level = 
       (MDLevel)metadataManagerServices.getMDObject("Unique ID", uniqueId, "Level");
      levelName = getAWObjectName(level);
    }
    return levelName;
  }    
  /**
   * Gets the Analytic Workspace object name.
   * 
   * @param mdObject object used to get the aw object name
   * @returns the aw object name
   * @throws exception on failure 
   */
  protected String getAWObjectName(MDObject mdObject)
    throws MetadataManagerException
  {
    String name = null;
    if (mdObject != null)
    {
      if (mdObject.isAWObject())
      {
        name = mdObject.getAWObjectName();
        
      }
      else
      {
        name = mdObject.getName();
        if (name.endsWith(AW_SUFFIX))
        {
          name = name.substring(0, name.length() - AW_SUFFIX.length());
        }
      }
    }
    return name;
  }    

  /**
   * Gets a string suitable for a OLAP DML command.  
   * 
   * @param data the data used for the OLAP DML command
   * @return the string used for the OLAP DML command
   */  
  protected StringBuffer getOlapDMLstring(StringBuffer data)
  {
	StringBuffer dmlString = new StringBuffer();

	if (data == null)
	{
      dmlString.append(OLAP_DML_NA);
	} 
    else if (!data.toString().equals(OLAP_DML_NA))
    {
      dmlString.append(OLAP_DML_SINGLE_QUOTE);
      dmlString.append(data);
      dmlString.append(OLAP_DML_SINGLE_QUOTE);
	}
	return dmlString;
  }

  /**
   * Returns the object of the search result as an MDObject, if the result is a
   * MetadataManagerSearchResultImpl holding an MDObject
   * @param result the BISearchResult
   * @return the MDObject, or null
   */
  protected MDObject getMDObject(BISearchResult result)
  {
    MDObject mdObject = null;
    if (result != null)
    {
      if (result instanceof MetadataManagerSearchResultImpl)
      {
        Object obObject = result.getObject();
        if (obObject != null && obObject instanceof MDObject)
        {
          mdObject = (MDObject) obObject;
        }
      }
    }
    return mdObject;
  }
  /** 
   * Gets the AW Connections.
   * 
   */ 
  protected Hashtable getAWconnections()
  {
    return m_hashtableAW;
  }

/**
   * Returns whether the dimension is the measure dimension of the data source
   * @param dataSource Data source
   * @param mdMgrServices Metadata Manager Services
   * @param logicalDimension Unique ID of the dimension
   * @return Whether the dimension is the measure dimension of the data source
   */
  private boolean isMeasureDimension(String dataSource, MetadataManagerServices mdMgrServices, String logicalDimension)
  {
    boolean bIsMeasureDim = false;
    MDDimension measureDimension = null;
    String msrDimUniqueID = null;
    if ((mdMgrServices == null) || (logicalDimension == null)
        || (logicalDimension.length() == 0))
    {
      return false;
    }
    try
    {
      measureDimension = mdMgrServices.getMeasureDimension(dataSource);
      if(measureDimension == null)
      {
        return false;
      }
    }
    catch (Exception e)
    {
      return false;
    }
    msrDimUniqueID = measureDimension.getUniqueID();
    if(msrDimUniqueID == null)
    {
      return false;
    }
    bIsMeasureDim = msrDimUniqueID.equalsIgnoreCase(logicalDimension);
    return bIsMeasureDim;
  }

  // rethrows a checked exception without wrapping or declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  private transient MetadataManagerServices  m_metadataManagerServices;
  private transient ErrorHandler             m_errorHandler   = 
     new DefaultErrorHandler();
  private transient Vector m_vstrAnalyticWorkspaces;
  private transient Hashtable              m_hashtableAW            = new Hashtable();

  private static boolean                m_blnWBProgramSetup = false;

}
