package oracle.dss.thin.beans;

/**
 * A state holder that tells whether its base state has changed since it was established.
 */
public interface BaseStateChanged
{
  public boolean isBaseStateChanged();

  public void setBaseStateChanged(boolean changed);
}
