/*
 * Stand-in for the database vendor's character large object (oracle.sql.CLOB), written for this
 * project from its callers: the driver stand-in hands out H2's Clob values in this type.
 */
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public class CLOB implements Clob
{
  private final Clob m_clob;

  public CLOB(Clob clob)
  {
    m_clob = clob;
  }

  /** Writes the characters from position pos (1-based); returns how many were written. */
  public int putChars(long pos, char[] chars) throws SQLException
  {
    return m_clob.setString(pos, new String(chars));
  }

  /** A writer that replaces the value from its start. */
  public Writer getCharacterOutputStream() throws SQLException
  {
    return m_clob.setCharacterStream(1);
  }

  public long length() throws SQLException
  {
    return m_clob.length();
  }

  public String getSubString(long pos, int length) throws SQLException
  {
    return m_clob.getSubString(pos, length);
  }

  public Reader getCharacterStream() throws SQLException
  {
    return m_clob.getCharacterStream();
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException
  {
    return m_clob.getCharacterStream(pos, length);
  }

  public InputStream getAsciiStream() throws SQLException
  {
    return m_clob.getAsciiStream();
  }

  public long position(String searchstr, long start) throws SQLException
  {
    return m_clob.position(searchstr, start);
  }

  public long position(Clob searchstr, long start) throws SQLException
  {
    return m_clob.position(searchstr instanceof CLOB ? ((CLOB)searchstr).m_clob : searchstr, start);
  }

  public int setString(long pos, String str) throws SQLException
  {
    return m_clob.setString(pos, str);
  }

  public int setString(long pos, String str, int offset, int len) throws SQLException
  {
    return m_clob.setString(pos, str, offset, len);
  }

  public OutputStream setAsciiStream(long pos) throws SQLException
  {
    return m_clob.setAsciiStream(pos);
  }

  public Writer setCharacterStream(long pos) throws SQLException
  {
    return m_clob.setCharacterStream(pos);
  }

  public void truncate(long len) throws SQLException
  {
    m_clob.truncate(len);
  }

  public void free() throws SQLException
  {
    m_clob.free();
  }
}
