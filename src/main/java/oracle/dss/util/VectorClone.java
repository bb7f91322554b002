package oracle.dss.util;

/**
 * An element that {@link Utility#cloneVector} copies by cloning it.
 */
public interface VectorClone
{
  public Object clone() throws CloneNotSupportedException;
}
