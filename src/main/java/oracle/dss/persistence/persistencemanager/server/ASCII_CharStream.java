package oracle.dss.persistence.persistencemanager.server;

import java.io.IOException;
import java.io.Reader;

/**
 * The character stream the SearchFilterParserTokenManager reads: characters with their line and
 * column, the start of the current token, and backing up over characters already read.
 */
public class ASCII_CharStream
{
  private Reader m_reader;
  private StringBuffer m_chars = new StringBuffer();
  private int[] m_lines = new int[64];
  private int[] m_columns = new int[64];
  private int m_line;
  private int m_column;
  private boolean m_afterCR;
  private boolean m_afterLF;
  /** index of the last character handed out */
  private int m_pos = -1;
  private int m_tokenBegin;

  public ASCII_CharStream(Reader reader, int startLine, int startColumn)
  {
    m_reader = reader;
    m_line = startLine;
    m_column = startColumn - 1;
  }

  /**
   * @throws IOException at the end of the input
   */
  public char readChar() throws IOException
  {
    if (m_pos + 1 < m_chars.length())
      return m_chars.charAt(++m_pos);
    int c = m_reader.read();
    if (c == -1)
      throw new IOException("end of input");
    append((char)c);
    return m_chars.charAt(++m_pos);
  }

  private void append(char c)
  {
    if (m_afterLF || (m_afterCR && c != '\n'))
    {
      m_line++;
      m_column = 0;
    }
    m_afterCR = c == '\r';
    m_afterLF = c == '\n';
    m_column++;
    int i = m_chars.length();
    if (i == m_lines.length)
    {
      int[] lines = new int[i * 2];
      int[] columns = new int[i * 2];
      System.arraycopy(m_lines, 0, lines, 0, i);
      System.arraycopy(m_columns, 0, columns, 0, i);
      m_lines = lines;
      m_columns = columns;
    }
    m_lines[i] = m_line;
    m_columns[i] = m_column;
    m_chars.append(c);
  }

  /**
   * Starts a token at the next character and returns it.
   */
  public char BeginToken() throws IOException
  {
    m_tokenBegin = m_pos + 1;
    return readChar();
  }

  /**
   * Steps back over the last amount characters; they are read again.
   */
  public void backup(int amount)
  {
    m_pos -= amount;
  }

  /**
   * The text of the current token, from its first character to the last one read.
   */
  public String GetImage()
  {
    return m_chars.substring(m_tokenBegin, m_pos + 1);
  }

  public int getBeginLine()
  {
    return m_lines[beginIndex()];
  }

  public int getBeginColumn()
  {
    return m_columns[beginIndex()];
  }

  /**
   * At the end of the input the token begins past the last character; the last one stands in.
   */
  private int beginIndex()
  {
    return Math.min(m_tokenBegin, Math.max(m_chars.length() - 1, 0));
  }

  public int getEndLine()
  {
    return m_lines[Math.max(m_pos, 0)];
  }

  public int getEndColumn()
  {
    return m_columns[Math.max(m_pos, 0)];
  }
}
