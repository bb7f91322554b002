/*
 * Stores, finds and loads CalcStep objects in the metadata folder tree, and evaluates the stored
 * dimension calculations. Every lookup starts from getMetadataManagerServices().getMDRoot().
 * Folder strings are resolved against that root by getMDFolder, where null, "" and "/" all mean
 * the root itself. save wraps a step in a dimension or measure calc object and binds it under the
 * step's name, and getMDObject and loadCalcStep later look it up again by folder and name. The
 * inner MDFilterObjects restricts metadata searches to a list of object types.
 */
package oracle.dss.datautil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.calculation.client.MDDimensionCalc;
import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.datautil.persistence.MDPersistable;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFilter;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;

/** Class provides common utility methods for managers (MultidimensionalManager
  * Metadata manager) that store and work with CalcStep objects.
  */
public class CalcStepStorageUtils implements ErrorHandlerCallback
{
  /** MetadataManagerServices and its descendants are used to find existing CalcStep objects
   */
  private MetadataManagerServices m_metadataManagerServices;

  /**
   * Metadata manager used when no MetadataManagerServices is set.
   */
  private MetadataManager m_metadataManager;

  /**
   * Default error handler: DefaultErrorHandler
   */
  private transient ErrorHandler m_errorHandler = new DefaultErrorHandler();

  /**
   * Default constructor.
   */
  public CalcStepStorageUtils()
  {
  }

  /** Sets metadata manager that serves as cursor to metadata.
    */
  public CalcStepStorageUtils(MetadataManager mm)
  {
      // The manager is used only when no MetadataManagerServices is set, as
      // getMetadataManagerServices shows.
      setMetadataManager(mm);      
  }

  /** Sets metadata manager that serves as cursor to metadata.
    */
  public CalcStepStorageUtils(MetadataManagerServices mm)
  {
      // A services object set here takes precedence over any MetadataManager.
      setMetadataManagerServices(mm);      
  }

  /***********************************************************************
   * ErrorHandlerCallback : addErrorHandler
   ***********************************************************************/
  public void addErrorHandler(ErrorHandler errorHandler) 
  {
      this.m_errorHandler = errorHandler;      
  }

  /***********************************************************************
   * ErrorHandlerCallback : removeErrorHandler
   ***********************************************************************/
  public void removeErrorHandler() 
  {
      // Unlike AwMDInitializerImpl, this leaves no default in place, so getErrorHandler returns
      // null after this call.
      this.m_errorHandler = null;
  }

  /***********************************************************************
   * ErrorHandlerCallback : getErrorHandler()
   ***********************************************************************/
  public ErrorHandler getErrorHandler() 
  {
      return m_errorHandler;
  }

  /** Sets metadata manager that serves as cursor to metadata.
    */
  public void setMetadataManager(MetadataManager metadataManager)
  {
      m_metadataManager = metadataManager;
  }
    
  /** Returns metadata manager that acts as cursor to metadata.
    */
  public MetadataManager getMetadataManager()
  {
      return m_metadataManager;
  }

  /** Sets metadata manager that serves as cursor to metadata.
    */
  public void setMetadataManagerServices(MetadataManagerServices mm)
  {
      m_metadataManagerServices = mm;
  }
    
  /** Returns metadata services.
    */
  public MetadataManagerServices getMetadataManagerServices()
  {       
      // Services win when both are set. If only a MetadataManager is set, it is cast to
      // MetadataManagerServices, and if neither is set, the result is null.
      return (m_metadataManagerServices != null) ? m_metadataManagerServices:(MetadataManagerServices)getMetadataManager();
  }



  /**
  * Save object to the binder.
  *
  * @return MDCalc encapsulating CalcSteps.
  */
  public MDObject save(CalcStep step, String folder, boolean bReplace)
                      throws NamingException,
                             MetadataManagerException
  {
    // The step's folder is overwritten with the folder argument before the parent folder is
    // resolved. For example, save(step, "/", false) binds under the root using step.getName(). The
    // result is null when the step is null or the folder lookup yields null, and bReplace chooses
    // rebind over bind.
    MDObject mdo = null;
    if(step != null)
    {
      step.setFolder(folder);

      MDFolder parentFolder = getMDFolder(step);
      if(parentFolder != null)
      {
        mdo = getMDObjectCalc(step);
        if(mdo != null)
        {
          if(bReplace)
          {
            parentFolder.rebind(step.getName(), mdo);
          }
          else
          {
            parentFolder.bind(step.getName(), mdo);
          }
        }
      }

    }
        
    return mdo;
    }



    /** Loads the CalcStep stored under the given folder and name.
     */
    public CalcStep loadCalcStep(String folder, String calcName)
                                  throws ConnectionException,
                                         SQLException,
                                         StepEvaluatorException,
                                         NamingException,
                                         MetadataManagerException,
                                         java.io.IOException
    {
          // Resolves the folder first, then composes the full path from it and the name.
          return loadCalcStep(getPath(folder, calcName));
    }

    public String getPath(String folder, String calcName)
            throws NamingException
    {
        // Returns null when the folder cannot be resolved. A null, "" or "/" folder composes the
        // path against the root.
        String sPath = null;
        MDFolder calcFolder = getMDFolder(folder);
        if (calcFolder != null)
            sPath = MMUtilities.composePath(calcFolder, calcName);
        return sPath;
    }


    /** Loads the CalcStep stored at the given path in the metadata root.
     */
    public CalcStep loadCalcStep(String sPath)
                                  throws ConnectionException,
                                         SQLException,
                                         StepEvaluatorException,
                                         NamingException,
                                         MetadataManagerException,
                                         java.io.IOException
    {
	    // The path is looked up from the metadata root. The result is non-null only when the bound
	    // object is an MDPersistable, and its persistable is then returned as a CalcStep.
	    CalcStep step = null;
	    MDFolder root = getMetadataManagerServices().getMDRoot();
	
      Object obj = root.lookup(sPath);
	    if(obj!=null)
	    {
	        if(obj instanceof MDPersistable )
	        {
	        	MDPersistable mdpers = (MDPersistable)obj;
	        	step =(CalcStep) mdpers.getPersistable();
	        }    
	    }
	    return step;
    }

    /**
     * Performs the same unwrapping as loadCalcStep but on an object already in hand. A null or
     * non-MDPersistable object yields null.
     */
    public static CalcStep getCalcStep(MDObject object)
                                  throws MetadataManagerException
    {
	    CalcStep step = null;
	    if(object!=null)
	    {
	        if(object instanceof MDPersistable )
	        {
	        	MDPersistable mdpers = (MDPersistable)object;
	        	step =(CalcStep) mdpers.getPersistable();
	        }    
	    }
	    return step;
    }

    /**
     * Fetches the DimensionCalc objects through an MDFilterObjects filter on that type and
     * evaluates each one with nCalcNum. Steps that have no evaluator are skipped, and each
     * evaluator receives a fresh OlapDmlUtil. The method returns the metadata objects themselves,
     * not the evaluation results, or null when none were found.
     */
    public List evaluateMDDimensionCalcs(int nCalcNum)
                            throws StepEvaluatorException,
                                   SQLException,
                                   NamingException,
                                   MetadataManagerException,
                                   IOException,ConnectionException
    {
        AwStepEvaluator evaluator = null;

        List fmdobjects = null;
        AwEvalUtil evUtil = new AwEvalUtil(getMetadataManagerServices());
        if( evUtil !=null )
        fmdobjects = evUtil.getMDObjects("DimensionCalc", 101,new MDFilterObjects("DimensionCalc"),null);

        if (fmdobjects != null)
        {
            Iterator it = fmdobjects.iterator();
            while(it.hasNext())
            {
                MDDimensionCalc calc = (MDDimensionCalc)it.next();
                evaluator = AwStepEvaluator.getStepEvaluator(getCalcStep(calc));
                if(evaluator==null)
                    continue;
                evaluator.setOlapDmlUtil( new OlapDmlUtil(getMetadataManagerServices()));
                evaluator.evaluate(nCalcNum);
            }
            return fmdobjects;
        }
        return null;
    }

    /**
     * Acts as a search filter that accepts metadata objects whose object type equals any string in
     * its type list. It is an inner class, so evaluate(BISearchResult) reuses the outer
     * getMDObject(BISearchResult).
     */
    class MDFilterObjects implements MDFilter
    {
        /**
         * Starts empty, so a filter built without types matches nothing.
         */
        private ArrayList m_arrayListMDObjectTypes = new ArrayList();

        public MDFilterObjects(){
        }
        
        public MDFilterObjects(String mdObjectType){
            if (mdObjectType != null){
                getMDObjectTypes().add(mdObjectType);
            }
        }

        /**
         * A null list keeps the empty default. A non-null list is stored as the caller's own list.
         */
        public MDFilterObjects(ArrayList mdObjectTypes){
            if (mdObjectTypes != null){
                setMDObjectTypes(mdObjectTypes);
            }
        }

        public void setMDObjectTypes(ArrayList mdObjectTypes)
        {
            m_arrayListMDObjectTypes = mdObjectTypes;
        }
        public ArrayList getMDObjectTypes()
        {       
            return m_arrayListMDObjectTypes;
        }
    
        /**
         * Only results that getMDObject can unwrap, meaning MetadataManagerSearchResultImpl
         * results holding an MDObject, can match. For example, with types ["DimensionCalc"] an
         * object whose type is "DimensionCalc" returns true.
         */
        public boolean evaluate(BISearchResult res){
            ArrayList mdObjectTypes = getMDObjectTypes();
            if (mdObjectTypes != null){
                MDObject mdObject = getMDObject(res);
                if (mdObject != null)
                {
                    Iterator it = mdObjectTypes.iterator();
                    while(it.hasNext())
                    {
                        String objectTypeInList = (String)it.next();
                        if ((objectTypeInList).equals(mdObject.getObjectType())){
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    
        /**
         * Performs the same type match directly on a metadata object. A null object or a null type
         * list returns false.
         */
        public boolean evaluate(MDObject mdObject){
            if (mdObject != null){
                ArrayList mdObjectTypes = getMDObjectTypes();
                if (mdObjectTypes != null){
                    Iterator it = mdObjectTypes.iterator();
                    while(it.hasNext())
                    {
                        String objectTypeInList = (String)it.next();
                        if ((mdObject.getObjectType()).equals(objectTypeInList)){
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }



    /** Returns object bound in the binder.
     *
     *
     * @return MDCalc encapsulating CalcSteps.
     */
    public MDObject getMDObject(CalcStep retVal)
                                   throws NamingException
    {
        // Resolves the step's own folder and looks up the step's name in it. The result is null
        // for a null step or an unresolved folder.
        MDObject mdobj = null;
        if (retVal != null){
            MDFolder folder = getMDFolder(retVal.getFolder());
            if(folder != null)
                mdobj = (MDObject)folder.lookup(retVal.getName());
        }
        return mdobj;
    }



    /**
    * Rename object in the Metadata repository to the current name of the CalcStep.
    *
    * @param  bi CalcStep to be renamed
    * @param  folder folder containing the object
    */
    protected void rename(CalcStep bi, String folder)
                                throws NamingException
    {
        // The old name comes from the step's persistable attributes and the new name from getName,
        // so the step must already hold its new name.
        MDFolder parentFolder = getMDFolder(folder);
        parentFolder.rename(bi.getPersistableAttributes().getObjectName(),
                        bi.getName());
    }



    protected MDObject getMDObjectCalc(CalcStep bi)
                                         throws MetadataManagerException
    {
        // Builds a measure calc when the step has no dimension or its dimension equals the measure
        // dimension's unique ID, and a dimension calc otherwise. For example, with measure
        // dimension ID "M", a step on "M" yields an MDMeasureCalc and a step on "TIME" yields an
        // MDDimensionCalc. Without services the measure key stays null, so any non-null dimension
        // gives a dimension calc.
        MDObject mdobj = null;
      if( bi != null )
      {
        String sDimKey = bi.getDimension();
      String sMeasureDimKey = null;
      if( getMetadataManagerServices() != null )
        sMeasureDimKey = getMetadataManagerServices().getMeasureDimension(null).getUniqueID();

        if( sDimKey != null && !sDimKey.equals(sMeasureDimKey) )
        {
            mdobj = new MDDimensionCalc(bi, getMetadataManagerServices());
        }
      else
        {
            mdobj = new MDMeasureCalc(bi, getMetadataManagerServices());
        }
      }
        return mdobj;
    }


    protected MDObject getMDObject(BISearchResult res)
    {
        // Unwraps only MetadataManagerSearchResultImpl results whose object is an MDObject, and
        // returns null otherwise.
        MDObject mdobj = null;
        if ((res!= null)&&(res instanceof MetadataManagerSearchResultImpl))
        {
            Object obj = res.getObject();
            if ((obj!= null)&&(obj instanceof MDObject))
            {
                mdobj = (MDObject)obj;
            }
        }
        return mdobj;
    }
    
    protected MDObject getMetadataRuntimeID(String sDriverType, String sObjectName, String sCategoryType)
            throws MetadataManagerException
    {
        // Handles only the "Olapi Runtime ID" driver type and returns null for any other. The name
        // is wrapped in a one-element Vector and queried as "Olapi Runtime IDs" with the fixed
        // "Measure" category, so sCategoryType is ignored.
        MDObject mdo = null;
        if(sDriverType.equals("Olapi Runtime ID"))
        {
            java.util.Vector olapiRtIDs = new Vector(1,0);
            olapiRtIDs.addElement(sObjectName);
            mdo = getMetadataManagerServices().getMDObject("Olapi Runtime IDs",
                                       olapiRtIDs,
                                    "Measure"); // the category type is not used; the collection is assumed
        }
        return mdo;
    }
    
    protected MDObject getMDObject(String driverType, String sObjectName, String sCategoryType)
        throws MetadataManagerException
    {
        // A null name returns null without any lookup. Otherwise the direct lookup is tried first,
        // and the runtime ID lookup runs only when that returns null.
        MDObject mdo = null;
    if( sObjectName == null )
      return mdo;
        mdo = getMetadataManagerServices().getMDObject(driverType,
                                sObjectName,
                                sCategoryType);
        if(mdo == null)
          mdo = getMetadataRuntimeID(driverType,sObjectName,sCategoryType);
        return mdo;
    }


    /** Returns specified folder from the metadata root.
     *
     * The method will return an MD folder if found.
     *
     * @return a reference to folder in the metadata repository.
    */
    protected MDFolder getMDFolder(String folder) throws NamingException
    {
        // Null, "" and "/" all resolve to the root. Any other string is looked up relative to the
        // root and cast to MDFolder.
        MDFolder pf = null;
        MDFolder root = getMetadataManagerServices().getMDRoot();
        if(folder != null && !folder.equals("") && !folder.equals("/"))
            pf = (MDFolder) root.lookup(folder);
        else
            pf = root;
        return pf;
    }

    /** Returns MD folder representing the parent folder of given CalcStep object.
     *
     * The method will return an MD folder if found.
     *
     * @return a reference to folder in the metadata repository.
    */
    protected MDFolder getMDFolder(CalcStep calc) throws NamingException
    {
        // A null step yields null rather than the root. Otherwise the step's folder string is
        // resolved the same way as in getMDFolder(String).
        MDFolder pf = null;
        MDFolder root = getMetadataManagerServices().getMDRoot();
        if(calc != null)
        {
            pf  = getMDFolder(calc.getFolder());
        }
        return pf;
    }


}
