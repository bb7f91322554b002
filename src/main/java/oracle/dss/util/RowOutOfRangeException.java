package oracle.dss.util;

/**
 * Thrown when a row index is outside the range available.
 */
public class RowOutOfRangeException extends DataException
{
  public RowOutOfRangeException(String message)
  {
    super(message);
  }

  public RowOutOfRangeException(String message, Exception previous)
  {
    super(message, previous);
  }

  /**
   * @param index the index asked for
   * @param bound the largest index available
   */
  public RowOutOfRangeException(int index, long bound)
  {
    super(format("Row {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}));
  }

  public RowOutOfRangeException(int index, long bound, Exception previous)
  {
    super(format("Row {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}), previous);
  }
}
