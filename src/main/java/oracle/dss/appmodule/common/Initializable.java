package oracle.dss.appmodule.common;

/**
 * A component object that the application module initializes after creating it.
 */
public interface Initializable
{
  /**
   * @param initParams the parameters of the creation; for a catalog object, the environment
   */
  public void init(Object[] initParams);
}
