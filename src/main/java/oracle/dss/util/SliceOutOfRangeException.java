package oracle.dss.util;

/**
 * Thrown when a slice index is outside the range available.
 */
public class SliceOutOfRangeException extends DataException
{
  public SliceOutOfRangeException(String message)
  {
    super(message);
  }

  public SliceOutOfRangeException(String message, Exception previous)
  {
    super(message, previous);
  }

  /**
   * @param index the index asked for
   * @param bound the largest index available
   */
  public SliceOutOfRangeException(int index, long bound)
  {
    super(format("Slice {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}));
  }

  public SliceOutOfRangeException(int index, long bound, Exception previous)
  {
    super(format("Slice {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}), previous);
  }
}
