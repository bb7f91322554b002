package oracle.dss.util.xml;

/**
 * XML text that is not well formed or not valid, with the place of the fault.
 */
public class BIParseException extends BIXMLException
{
  private int m_line = -1;
  private int m_column = -1;

  public BIParseException(String message)
  {
    super(message);
  }

  public BIParseException(String message, int line, int column, Throwable previous)
  {
    super(message, previous);
    m_line = line;
    m_column = column;
  }

  public int getLineNumber()
  {
    return m_line;
  }

  public int getColumnNumber()
  {
    return m_column;
  }
}
