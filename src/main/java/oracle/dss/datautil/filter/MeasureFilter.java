package oracle.dss.datautil.filter;

import java.util.Vector;

import oracle.dss.bicontext.BICompositeFilter;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.HiddenFilter;
import oracle.dss.datautil.MeasureDataTypeFilter;
import oracle.dss.metadataManager.common.MDFilter;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;

/**
 * Keeps in metadata searches and member lists only the measures a builder may offer: those of
 * its data types and, with the time filter on, those dimensioned by a time dimension; other
 * objects (the folders that hold the measures) pass.
 * <p>
 * Without a query every measure passes the query rule. With a query the builder is limited to
 * the measures that fit that query (read through its item search paths); that rule reads the
 * query and comes with the query engine.
 */
public class MeasureFilter implements MDFilter
{
   private Query m_query;
   private String[] m_dataTypes;
   private boolean m_bTimeFilter;
   private String[] m_searchPaths;
   private String[] m_searchPathNames;
   private int m_intersectionBaseMeasures;

   /**
    * @param query the query that limits the measures, or null
    */
   public MeasureFilter(Query query)
   {
      m_query = query;
   }

   /**
    * @param dataTypes the data types kept ("Integer", "Double"...); null keeps all
    */
   public void setDataTypes(String[] dataTypes)
   {
      m_dataTypes = dataTypes;
   }

   /**
    * @param bTimeFilter true to keep only the measures dimensioned by a time dimension
    */
   public void setTimeFilter(boolean bTimeFilter)
   {
      m_bTimeFilter = bTimeFilter;
   }

   /**
    * Sets the starting points in each dimension of the query's item paths, for the query rule.
    */
   public void setSearchPaths(String[] searchPaths)
   {
      m_searchPaths = searchPaths;
   }

   /**
    * Sets the names of the starting points of the query's item paths, for the query rule.
    */
   public void setSearchPathNames(String[] searchPathNames)
   {
      m_searchPathNames = searchPathNames;
   }

   /**
    * With a value above 0, only measures that share a dimension with the query's measures pass
    * (the measures a rank can be based on).
    */
   public void setIntersectionBaseMeasuresFilter(int filter)
   {
      m_intersectionBaseMeasures = filter;
   }

   public boolean evaluate(MDObject mdObject)
   {
      if (!(mdObject instanceof MDMeasure))
         return true;
      if (m_intersectionBaseMeasures > 0 && m_query != null && !sharesDimension((MDMeasure)mdObject))
         return false;
      if (m_dataTypes != null && !new MeasureDataTypeFilter(m_dataTypes).evaluate(mdObject))
         return false;
      if (m_bTimeFilter)
      {
         Vector ids = new Vector();
         ids.addElement(mdObject.getUniqueID());
         if (!DataUtils.isTimeAvailable(mdObject.getMetadataManagerServices(), ids, false))
            return false;
      }
      return true;
   }

   public boolean evaluate(BISearchResult result)
   {
      Object obj = result == null ? null : result.getObject();
      return !(obj instanceof MDObject) || evaluate((MDObject)obj);
   }

   /**
    * Returns a filter that keeps the measures of the data types that pass a measure filter,
    * leaving out the hidden ones when asked.
    *
    * @param dataTypes the data types kept; null keeps all
    * @param bExcludeHidden true to leave out the objects marked hidden (see HiddenFilter)
    * @param filter the measure filter, or null
    */
   public static BICompositeFilter getBICompositeFilter(String[] dataTypes, boolean bExcludeHidden, MeasureFilter filter)
   {
      return new BICompositeFilter(new BIFilter[] { new MeasureDataTypeFilter(dataTypes),
                                                    bExcludeHidden ? new HiddenFilter() : null, filter });
   }

   private boolean sharesDimension(MDMeasure measure)
   {
      try
      {
         String[] ids = m_query.getMeasures();
         MDDimension[] dims = measure.getDimensions();
         for (int i = 0; ids != null && i < ids.length; i++)
         {
            MDMeasure other = measure.getMetadataManagerServices().getMeasureByUniqueID(ids[i]);
            MDDimension[] otherDims = other != null ? other.getDimensions() : null;
            for (int j = 0; dims != null && j < dims.length; j++)
               for (int k = 0; otherDims != null && k < otherDims.length; k++)
                  if (dims[j].getUniqueID().equals(otherDims[k].getUniqueID()))
                     return true;
         }
         return ids == null || ids.length == 0;
      }
      catch (Exception e)
      {
         return true;
      }
   }
}
