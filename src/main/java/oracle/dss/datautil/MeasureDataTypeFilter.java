package oracle.dss.datautil;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.metadataManager.common.MDFilter;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;

/**
 * Keeps in metadata searches only the measures of some data types; other objects (the folders
 * that hold the measures) pass.
 */
public class MeasureDataTypeFilter implements MDFilter
{
   private String[] m_dataTypes;

   /**
    * @param dataTypes the data types kept ("Integer", "Double", "String"...); null keeps all
    */
   public MeasureDataTypeFilter(String[] dataTypes)
   {
      m_dataTypes = dataTypes;
   }

   public boolean evaluate(MDObject mdObject)
   {
      if (!(mdObject instanceof MDMeasure) || m_dataTypes == null)
         return true;
      String dataType = ((MDMeasure)mdObject).getDataType();
      for (int i = 0; i < m_dataTypes.length; i++)
         if (m_dataTypes[i] != null && m_dataTypes[i].equals(dataType))
            return true;
      return false;
   }

   public boolean evaluate(BISearchResult result)
   {
      Object obj = result == null ? null : result.getObject();
      return !(obj instanceof MDObject) || evaluate((MDObject)obj);
   }
}
