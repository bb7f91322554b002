/*
 * Tells listeners which dimension got a new DataAccess and hands them that DataAccess. Both values
 * are set only in the constructor, as there are no setters.
 */
package oracle.dss.datautil;

import java.util.EventObject;

import oracle.dss.util.DataAccess;

/**
 * A QueryAccess made a new DataAccess for a dimension.
 */
public class DataAccessChangedEvent extends EventObject
{
   private String m_strDimension;
   private DataAccess m_dataAccess;

   public DataAccessChangedEvent(Object source, String strDimension, DataAccess dataAccess)
   {
      // EventObject rejects a null source.
      super(source);
      m_strDimension = strDimension;
      m_dataAccess = dataAccess;
   }

   public String getDimension()
   {
      return m_strDimension;
   }

   public DataAccess getDataAccess()
   {
      return m_dataAccess;
   }
}
