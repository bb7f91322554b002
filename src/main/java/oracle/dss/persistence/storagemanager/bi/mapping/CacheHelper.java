package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

public class CacheHelper {
  /** Find the SQL statement that is used least often and remove it
   * from the cache. */
  public static void removeLeastUsedEntry(Hashtable usage, Hashtable cache) {
    // Any runtime failure here, such as an empty cache or a key without a usage entry, is
    // swallowed and leaves both tables as they were.
    try {
      // Find the key in table corresponding to the value with minimum
      // times used
      Enumeration keys = cache.keys();
      // The first key seeds the minimum; the strict comparison below keeps the earliest key on
      // ties.
      int minTimesUsed = 0;
      String keyToRemove = null;
      int cacheCount = 0;
      while (keys.hasMoreElements()) {
        cacheCount++;
        String key = (String) keys.nextElement();
        // Every cache key needs an Integer usage entry, or this throws and nothing is removed.
        int currTimesUsed = ((Integer) usage.get(key)).intValue();
        if (cacheCount == 1) {
          minTimesUsed = currTimesUsed;
          keyToRemove = key;
        }
        else if (currTimesUsed < minTimesUsed) {
          minTimesUsed = currTimesUsed;
          keyToRemove = key;
        }
      }
      // keyToRemove is the key of the minimum times used element
      usage.remove(keyToRemove);
      // The entry is already gone from both tables before closing, so a swallowed SQLException
      // cannot leave a stale entry.
      try {
        Object old = cache.remove(keyToRemove);
        if ((old != null) && (old instanceof Query)) {
          // A Query's statement is closed first; the chain below then releases or closes the entry
          // by its type, first match only.
          Statement oldStmt = ((Query) old).getStatement();
          if (oldStmt != null) oldStmt.close();
        }
        if ((old != null) && (old instanceof SelectStatement)) {
          ((SelectStatement) old).release();
        }
        else if ((old != null) && (old instanceof OneLevelStatement)) {
          ((OneLevelStatement) old).release();
        }
        else if ((old != null) && (old instanceof SelectOneLevelStatement)) {
          ((SelectOneLevelStatement) old).release();
        }
        else if ((old != null) && (old instanceof SubtreeStatement)) {
          ((SubtreeStatement) old).release();
        }
        else if ((old != null) && (old instanceof oracle.jdbc.driver.OracleStatement)) {
          ((oracle.jdbc.driver.OracleStatement) old).close();
        }
        else if ((old != null) && (old instanceof java.sql.Statement)) {
          ((java.sql.Statement) old).close();
        }
      }
      catch (SQLException e) {
        // sql exception will be ignored
      }
    }
    catch (Exception e) {
      // no need to throw any exception
    }
  }

  /** Update the usage count for the specified SQL. */
  public static void updateTimesUsed(Hashtable usage, String sql) {
    // sql must already have an entry, else this throws NullPointerException.
    int timesUsed = ((Integer) usage.get(sql)).intValue();
    usage.put(sql, new Integer(timesUsed + 1));
  }

  /** Insert a new entry for the specified SQL. */
  public static void insertNewEntry(Hashtable usage, String sql) {
    // Resets the count to 1 even if sql is already present.
    usage.put(sql, new Integer(1));
  }
}
