package oracle.dss.datautil;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.metadataManager.common.MDFilter;
import oracle.dss.metadataManager.common.MDObject;

/**
 * Leaves out of metadata searches the objects marked hidden ("hidden" property "hide always").
 */
public class HiddenFilter implements MDFilter
{
   public boolean evaluate(MDObject mdObject)
   {
      return mdObject == null || !"hide always".equals(mdObject.getStrPropertyValue("hidden"));
   }

   public boolean evaluate(BISearchResult result)
   {
      Object obj = result == null ? null : result.getObject();
      return !(obj instanceof MDObject) || evaluate((MDObject)obj);
   }
}
