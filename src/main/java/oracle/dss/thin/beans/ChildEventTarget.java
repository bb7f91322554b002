package oracle.dss.thin.beans;

/**
 * An EventTarget that also names a child, by its path under the target thin bean.
 */
public interface ChildEventTarget extends EventTarget
{
  public String getTargetChildPath();
}
