package oracle.dss.thin.beans.util;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.beans.ImageBean;
import oracle.dss.thin.beans.FileUtils;

/**
 * An icon: the image of the icon's name in the images directory.
 */
public class IconBean extends ImageBean
{
  public IconBean(String source)
  {
    super(source, null);
  }

  /**
   * The icon of the given name; the namespace names the set of icons (the framework's or the
   * beans'), which share one images directory here.
   */
  public static IconBean getIconBean(RenderingContext context, String namespace, String name)
  {
    String base = FileUtils.getImageBaseURI(context);
    return new IconBean((base == null ? "" : base.endsWith("/") ? base : base + "/") + name + ".gif");
  }
}
