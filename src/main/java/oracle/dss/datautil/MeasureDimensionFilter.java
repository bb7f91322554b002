/*
 * Drops from metadata searches the one dimension that the metadata services report as the measure
 * dimension for the object's driver type; search results are unwrapped to their metadata object
 * and judged the same way, and every other object passes.
 */
package oracle.dss.datautil;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFilter;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;

/**
 * Leaves the measure dimension out of metadata searches; its members, the measures, are listed
 * for themselves.
 */
public class MeasureDimensionFilter implements MDFilter
{
   public boolean evaluate(MDObject mdObject)
   {
      if (!(mdObject instanceof MDDimension))
         return true;
      MetadataManagerServices mms = mdObject.getMetadataManagerServices();
      try
      {
         // The test is by reference, so only the same object instance as the reported measure
         // dimension is dropped; without services nothing is dropped.
         return mms == null || mms.getMeasureDimension(mdObject.getDriverType()) != mdObject;
      }
      catch (MetadataManagerException e)
      {
         // When the lookup fails, the dimension is kept in the results rather than hidden.
         return true;
      }
   }

   public boolean evaluate(BISearchResult result)
   {
      Object obj = result == null ? null : result.getObject();
      return !(obj instanceof MDObject) || evaluate((MDObject)obj);
   }
}
