/*
 * Pairs an arbitrary object with the display string that toString returns, and treats two pairs as
 * equal only when both parts match.
 */
package oracle.dss.datautil;

/** Internal class */
public class ObjectCache
{
   public ObjectCache(Object obj, String strObj)
   {
      m_object = obj;
      m_strObject = strObj;
   }

   public Object getObject()
   {
      return( m_object );
   }

   public String toString()
   {
      return( m_strObject );
   }

   public boolean equals(Object obj)
   {
      // Check to ensure that obj is an ObjectCache object
      if(!(obj instanceof ObjectCache))
         return(false);
      // A pair with a null object or string is never equal to anything, not even itself.
      if(m_object == null || m_strObject == null)
         return(false);

      ObjectCache objCache = (ObjectCache)obj;
      return(m_object.equals(objCache.m_object) && m_strObject.equals(objCache.m_strObject));
   }

   public int hashCode()
   {
      // Null parts count as 0, so a pair with both parts null hashes to 31*0+0 = 0.
      int hash = (m_object == null) ? 0 : m_object.hashCode();
      return( 31 * hash + ((m_strObject == null) ? 0 : m_strObject.hashCode()) );
   }

   private Object m_object;
   private String m_strObject;
}
