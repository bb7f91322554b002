package oracle.dss.util;

/**
 * Thrown when a edge index is outside the range available.
 */
public class EdgeOutOfRangeException extends DataException
{
  public EdgeOutOfRangeException(String message)
  {
    super(message);
  }

  public EdgeOutOfRangeException(String message, Exception previous)
  {
    super(message, previous);
  }

  /**
   * @param index the index asked for
   * @param bound the largest index available
   */
  public EdgeOutOfRangeException(int index, long bound)
  {
    super(format("Edge {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}));
  }

  public EdgeOutOfRangeException(int index, long bound, Exception previous)
  {
    super(format("Edge {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}), previous);
  }
}
