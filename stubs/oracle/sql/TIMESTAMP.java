/*
 * Stand-in for the database vendor's timestamp value (oracle.sql.TIMESTAMP), written for this
 * project from its callers. The bytes are those its callers build: century + 100, year of the
 * century + 100, month (1-12), day, hour + 1, minute + 1, second + 1, then the nanoseconds in four
 * bytes, high byte first; the fields are read in the JVM's default time zone.
 */
package oracle.sql;

import java.sql.Timestamp;
import java.util.Calendar;

public class TIMESTAMP
{
  private final byte[] m_bytes;

  public TIMESTAMP(byte[] bytes)
  {
    m_bytes = bytes.clone();
  }

  public Timestamp timestampValue()
  {
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(((m_bytes[0] & 0xFF) - 100) * 100 + (m_bytes[1] & 0xFF) - 100, (m_bytes[2] & 0xFF) - 1, m_bytes[3] & 0xFF,
          (m_bytes[4] & 0xFF) - 1, (m_bytes[5] & 0xFF) - 1, (m_bytes[6] & 0xFF) - 1);
    Timestamp ts = new Timestamp(c.getTimeInMillis());
    if (m_bytes.length >= 11)
      ts.setNanos(((m_bytes[7] & 0xFF) << 24) | ((m_bytes[8] & 0xFF) << 16) | ((m_bytes[9] & 0xFF) << 8) | (m_bytes[10] & 0xFF));
    return ts;
  }

  public String toString()
  {
    return timestampValue().toString();
  }
}
