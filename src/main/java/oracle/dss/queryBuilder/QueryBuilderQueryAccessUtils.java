package oracle.dss.queryBuilder;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.BIException;
import oracle.dss.util.DataAccess;

/**
 * Provides an API for adding stuff to a queryAccess.
 */
public class QueryBuilderQueryAccessUtils
{
  private QueryBuilder m_qb;
  private boolean m_subvertAuto;
  private Hashtable m_levelValueCache = new Hashtable();

  private ConditionManager m_ConditionManager;
  private QueryAccess m_utilQA;

  /**
   * When in_subvertAuto is true, no auto selections are made here or in getAutoDataAccess.
   */
  public QueryBuilderQueryAccessUtils(QueryBuilder in_qb, boolean in_subvertAuto, QueryAccessUtilities in_qau0)
  {
    m_qb = in_qb;
    m_subvertAuto = in_subvertAuto;

    if (!m_subvertAuto)
      {
        MetadataManager mm = m_qb.getMetadataManager();
		
        if (mm != null)
        {	
			// A failure on one dimension is reported and the remaining dimensions and the
			// measure dimension are still processed.
			try
			{	
				MDDimension[] dims = mm.getDimensions();
				if (dims != null) {
					for (int i=0; i<dims.length; i++)
					{
						try
						{
						MDHierarchy hier = dims[i].getDefaultHierarchy();
						String hierUID = null;
						// A dimension without a default hierarchy gets a null hierarchy ID.
						if( hier != null ) hierUID = hier.getUniqueID();
						in_qau0.getAutoSelection(dims[i].getUniqueID(),
											hierUID,
											mm);
						}
						catch (Exception e)
						{
							m_qb.getErrorHandler().error(e, this.getClass().getName(), "QueryBuilderQueryAccessUtils");
						}
					}
				}
				
				MDDimension measDim = mm.getMeasureDimension(null);
				if (measDim != null)
				{
					// Set members of measure dimension selection					
					in_qau0.getAutoSelection(measDim.getUniqueID(),
										null,
										mm);
				}
			}
			catch (Exception e)
	      	{
				m_qb.getErrorHandler().error(e, this.getClass().getName(), "QueryBuilderQueryAccessUtils");
			}
        }
      }
  }
  /**
   * Returns the condition selection held by the ConditionManager for the given dimension.
   */
   public Selection getAvailableConditionSelection(String uniqueID)
   {
      // The ConditionManager is created on first use. Until then getConditionManager returns null
      // and cleanConditions does nothing.
      if (m_ConditionManager == null)
      {
        m_ConditionManager = new ConditionManager(m_qb);
      }
      return  m_ConditionManager.getSelection(uniqueID);
    }
 


 /**
  * Retrieves the data access for a given dimension and hierarchy, which may be null if the hierarchy is unknown or
  * the dimension's default hierarchy should be used.
  *
  * @param in_dimName the unique ID of the dimension.
 */
  public DataAccess getAutoDataAccess(QueryAccessUtilities in_qau0, String in_dimName, String in_hierProp)
  {
    if (!m_subvertAuto) {
      // The auto selection is applied before the data access is fetched, so the data access
      // reflects it.
      in_qau0.getAutoSelection(in_dimName, in_hierProp, m_qb.getMetadataManager());
    }
    return in_qau0.getQueryAccess().getDataAccess(in_dimName);
  }

  /** 
   *  Indicates whether a dimension is on one of the visible edges of the query.
   */
  public static boolean isVisible(QueryAccessUtilities in_qau0, MDDimension in_dim)
  { 
    if (in_qau0 == null || in_dim == null)
    {
        return false;
    }
    
    // Edges 0 to 2 count as visible. A null argument counts as not visible.
    return (in_qau0.getDimEdge(in_dim.getUniqueID()) < 3);
  }

	/**
	*  Returns the labels of the visible dimensions of the selected query, in the given label type.
	*/
	public Vector getVisibleDimensions(String in_LabelType)
	{
		Vector out_dims = new Vector();

		QueryAccessUtilities selectedQueryAccess = m_qb.getSelectedQueryAccess();
		if (selectedQueryAccess == null)
		{
				return out_dims;
		}

		Vector dimUniqueIDs = selectedQueryAccess.getQueryAccess().getDimensions("dimName");

		if (dimUniqueIDs != null)
		{
			for (int i=0; i<dimUniqueIDs.size(); i++)
			{
			    try
				{
					MDDimension dim =  m_qb.getMetadataManager().getDimension(
																	"Unique ID",
																	(String)dimUniqueIDs.elementAt(i));
					// A metadata failure on one dimension is reported and the loop goes on. A null
					// dimension is treated as not visible.
					if (isVisible(m_qb.getSelectedQueryAccess(), dim))
					{
						out_dims.addElement(dim.toString(in_LabelType));
					}
				}
				catch(MetadataManagerException e)
				{
				    m_qb.getErrorHandler().error(e, this.getClass().getName(), "getVisibleDimensions");
				}
			}
		}

		return out_dims;
	}

	/**
	 * Null results are not cached, so the next call queries again.
	 */
	private void _putIntoCache(String dimID, String hierID, String levlID, String levl, int count, boolean boolTopN, Vector vectOut)
	{
		//Get the key
		if (vectOut != null) 
		{
			String key = _generateKey(dimID, hierID, levlID, levl, count, boolTopN);

			//If there was something stored in the cache, overwrite it 
			m_levelValueCache.put(key, vectOut);
		}
	}

	private String _getKeyInfo(int count, boolean boolTopN)
	//Generates a portion of the key for a given top N or first N
	{
		// The suffix is "T" for top N or "F" for first N, followed by the count, so 10 gives "T10"
		// or "F10".
		if (boolTopN) return (new StringBuffer()+"T"+Integer.toString(count)).toString();
		return (new StringBuffer()+"F"+Integer.toString(count)).toString();
	}

	private String _generateKey(String dimID, String hierID, String levlID, String levl, int count, boolean boolTopN)
	//Generates the key for a selection
	{
		// Null parts are skipped. For example, dimension "D", hierarchy "H", null level ID, level
		// "L", count 5 and first N give "DHLF5".
		String key = dimID;
		if (hierID != null) key += hierID;
		if (levlID != null) key += levlID;
		if (levl != null) key += levl;
		key += _getKeyInfo(count, boolTopN);
		return key;
	}

  /**
   *  Retrieves previously stored values from the cache, or null if there are none.
   */
  private Vector _getFromCache(String dim, String hierID, String levlID, String levl, int count, boolean boolTopN)
  {
	//Get the key
	String key = _generateKey(dim, hierID, levlID, levl, count, boolTopN);

	//If there was something stored in the cache, return it
	return (Vector)m_levelValueCache.get(key);
  }

  /**
   *  Performs an appropriate select on a query access for a given dimension value at a particular level.
   */
  public Vector getValuesAtLevel(QueryAccessUtilities in_qau0, String dim, String hierID, String levlID, String levl, int count, boolean boolTopN)
  {
    Vector dimOut = null;

	//First, try to retrieve them from the cache
	dimOut = _getFromCache(dim, hierID, levlID, levl, count, boolTopN);

	//If we got them, return them.
	if (dimOut != null) 
		return _returnSubvector(dimOut, count);

	Selection mySel = new Selection(dim);
    mySel.setHierarchy(hierID);
    Vector vt1 = new Vector();
    vt1.addElement(levlID);
    try
    {
      // Top N adds two FirstLastStep steps at the level. Otherwise an AllStep takes every member
      // of the level.
      if (boolTopN)
      {
        FirstLastStep fls1 = new FirstLastStep(dim, hierID, vt1, 0, new Integer(1));
        mySel.addStep(fls1);
        FirstLastStep fls2 = new FirstLastStep(dim, hierID, vt1, 1, new Integer(1));
		fls2.setAction(Step.ADD);
        mySel.addStep(fls2);
      }
      else
      {
        AllStep allStep = new AllStep(dim, hierID, vt1);
        mySel.addStep(allStep);
      }
    }
	catch(InvalidStepArgException e)
	{   
        // A step failure is reported, and the selection is still queried with the steps already
        // added.
        m_qb.getErrorHandler().error(e, this.getClass().getName(), "getValuesAtLevel");
	}

    DataAccess da = null;

    try
    {
          da = in_qau0.getQueryAccess().getDataAccess(mySel);
    }
	catch(Exception e)
	{
      // A failure here leaves da null, so the method returns null and caches nothing.
      if (e instanceof BIException)
	  {
		((BIException)e).getBIRootCause().printStackTrace();
	  }
	}

    if (da != null)
    {
      dimOut = new Vector();

      try
      {
          int[] memFamily = new int[0];
          int count1 = da.getMemberSiblingCount(0, memFamily, 0);
          // A count of 0 or less reads all members, and a larger count is capped. With 25 members,
          // count 10 reads 10 and count 0 reads 25.
          if (count > 0 && count < count1)
          {
            count1 = count;
          }
                        
          for (int i=0; i<count1; i++)
          {
              String val = (String)da.getMemberMetadata(0,
                                                        memFamily,
                                                        0,
                                                        i,
                                                        "value");
              String dispVal = (String)da.getMemberMetadata(0,
                                                        memFamily,
                                                        0,
                                                        i,
                                                        levl);
              String levelId = (String)da.getMemberMetadata(0,
                                                        memFamily,
                                                        0,
                                                        i,
                                                        "level");
			String levelName = (String)da.getMemberMetadata(0,
                                                        memFamily,
                                                        0,
                                                        i,
                                                        "levelName");
			dimOut.addElement(new DimensionMember(val, dispVal, hierID, levelId, levelName));

          }
		  // The key uses the requested count, so counts 0 and 10 are cached separately.
		  _putIntoCache(dim, hierID, levlID, levl, count, boolTopN, dimOut);
      }
      catch(Exception e)
      {
          // A failure part way through caches nothing, but the members read so far are still
          // returned.
          m_qb.getErrorHandler().error(e, this.getClass().getName(), "getMembers");
      }
      da.release();
    }
	
	//Now, return the vector
	return _returnSubvector(dimOut, count);
  }

  private Vector _returnSubvector(Vector v, int count)
  {
	// A null vector, a count of 0, or a count above the size returns the vector itself, which may
	// be the cached instance, so callers must not change it. With 8 members, count 3 copies the
	// first 3.
	if ((v == null) || (count == 0) || (count > v.size()))
		return v;

	//Need to slice off the end of the vector
	Vector out = new Vector();
	for (int i=0; i<count; i++)
		out.addElement(v.elementAt(i));
	return out;
  }

  protected QueryAccess getQueryAccess()
  {
      // The query access is created once and released in cleanUp.
      if(m_utilQA == null) m_utilQA = m_qb.getQuery().createQueryAccess();

      return m_utilQA;
  }

  public void cleanConditions(String uniqueID)
  {
    if (m_ConditionManager != null)
    {      
      Selection selection = m_ConditionManager.getSelection(uniqueID);
      if(selection != null)
      {
        // Every step must be a ConditionStep, or the cast throws. The flag is true only for
        // family, all and first/last steps.
        for(int i = 0; i < selection.getStepCount(); i++)
        {
          Step step = selection.getStep(i);
          ((ConditionStep)step).setLevelModified(step instanceof BasicFamilyStep || 
                                                 step instanceof AllStep || 
                                                 step instanceof FirstLastStep);
        }
      }
    }
  }
  
  public void cleanUp()
  {
	if (m_utilQA != null)
		m_utilQA.release();

	// A fresh cache makes later lookups query again.
	m_levelValueCache = new Hashtable();
  }

    /**
   * Gets the condition manager associated with this object.
   * @return the condition manager
   */
    ConditionManager getConditionManager()
    {
        return m_ConditionManager;
    }

}
