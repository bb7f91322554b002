package oracle.dss.thin.beans;

import java.util.Dictionary;

/**
 * Where the request of an event goes: the page (destination URI and frame), the thin bean that
 * handles it, and extra parameters sent with it.
 */
public interface EventTarget
{
  public String getDestination();

  public String getTargetFrame();

  public String getThinBeanTarget();

  public Dictionary getExtraEventParameters();
}
