package oracle.dss.appmodule.client;

import oracle.jbo.ComponentObject;

/**
 * A client-tier object that stands for a component object of the application module.
 */
public interface JboContainer
{
  public ComponentObject getComponentObject();
}
