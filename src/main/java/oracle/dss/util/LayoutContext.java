package oracle.dss.util;

/**
 * A data source whose layout can be edited through a {@link LayoutAccess}.
 */
public interface LayoutContext
{
  public LayoutAccess createCubeLayoutAccess();

  public LayoutAccess createRelationalLayoutAccess();

  /**
   * Applies the edited layout to this data source; returns whether the layout changed.
   */
  public boolean applyLayoutAccess(LayoutAccess layoutAccess, boolean notify);
}
