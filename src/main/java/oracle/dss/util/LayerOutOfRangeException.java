package oracle.dss.util;

/**
 * Thrown when a layer index is outside the range available.
 */
public class LayerOutOfRangeException extends DataException
{
  public LayerOutOfRangeException(String message)
  {
    super(message);
  }

  public LayerOutOfRangeException(String message, Exception previous)
  {
    super(message, previous);
  }

  /**
   * @param index the index asked for
   * @param bound the largest index available
   */
  public LayerOutOfRangeException(int index, long bound)
  {
    super(format("Layer {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}));
  }

  public LayerOutOfRangeException(int index, long bound, Exception previous)
  {
    super(format("Layer {0} exceeds boundary {1}", new Object[] {Integer.toString(index), Long.toString(bound)}), previous);
  }
}
