package oracle.dss.util;

/**
 * Thrown when a column index is outside the range available.
 */
public class ColumnOutOfRangeException extends DataException
{
  public ColumnOutOfRangeException(String message)
  {
    super(message);
  }

  public ColumnOutOfRangeException(String message, Exception previous)
  {
    super(message, previous);
  }

  /**
   * @param index the index asked for
   * @param bound the largest index available
   */
  public ColumnOutOfRangeException(int index, long bound)
  {
    super(format("Column {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}));
  }

  public ColumnOutOfRangeException(int index, long bound, Exception previous)
  {
    super(format("Column {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}), previous);
  }
}
