package oracle.dss.dataSource.common;

/**
 * Constants used by the query system
 */
public interface QueryConstants
{
  /**
   * Defaults: division by zero is allowed, and no AW calculation factory is created.
   */
  public final static boolean DEFAULT_ALLOW_DIVIDE_BY_ZERO = true;
  public final static boolean DEFAULT_USE_AW_CALC_FACTORY = false;

  public final static String PROPERTY_STEP_DEFAULTS = "StepDefaults";
  public final static String PROPERTY_DIMENSIONCALCS_SUPPORTED = "DimensionCalcsSupported";
  
  // Option for indicating if we should create an AW Calculation Factory
  // to do the calculations on the server.
  public final static String PROPERTY_USE_AW_CALC_FACTORY = "UseAWCalcFactory";
}
