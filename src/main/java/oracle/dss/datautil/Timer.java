package oracle.dss.datautil;

import java.util.Hashtable;

/**
 * Times named operations for tracing: an operation started under a name is stopped under the
 * same name, which prints the milliseconds it took. Stopping a name that was not started does
 * nothing.
 */
public class Timer
{
   private static final Timer s_timer = new Timer();

   private final Hashtable m_starts = new Hashtable();

   /**
    * Returns the timer shared by the builders.
    */
   public static Timer getTimer()
   {
      return s_timer;
   }

   /**
    * Starts timing the named operation.
    */
   public synchronized void start(String strName)
   {
      m_starts.put(strName, Long.valueOf(System.currentTimeMillis()));
   }

   /**
    * Stops timing the named operation and prints the time it took.
    *
    * @return the milliseconds since the operation was started, or -1 if it was not started
    */
   public synchronized long stop(String strName)
   {
      Long start = (Long)m_starts.remove(strName);
      if (start == null)
         return -1;
      long lElapsed = System.currentTimeMillis() - start.longValue();
      System.out.println(strName + ": " + lElapsed + " ms");
      return lElapsed;
   }
}
