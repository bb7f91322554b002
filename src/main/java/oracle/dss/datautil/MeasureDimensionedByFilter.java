package oracle.dss.datautil;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFilter;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;

/**
 * Keeps in metadata searches only the measures dimensioned by a dimension; other objects (the
 * folders that hold the measures) pass.
 */
public class MeasureDimensionedByFilter implements MDFilter
{
   private String m_strDimension;

   /**
    * @param strDimension unique ID of the dimension; null lets every measure pass
    */
   public MeasureDimensionedByFilter(String strDimension)
   {
      m_strDimension = strDimension;
   }

   public boolean evaluate(MDObject mdObject)
   {
      if (!(mdObject instanceof MDMeasure) || m_strDimension == null)
         return true;
      try
      {
         MDDimension[] dims = ((MDMeasure)mdObject).getDimensions();
         for (int i = 0; dims != null && i < dims.length; i++)
            if (dims[i] != null && m_strDimension.equals(dims[i].getUniqueID()))
               return true;
      }
      catch (MetadataManagerException e)
      {
      }
      return false;
   }

   public boolean evaluate(BISearchResult result)
   {
      Object obj = result == null ? null : result.getObject();
      return !(obj instanceof MDObject) || evaluate((MDObject)obj);
   }
}
