package oracle.dss.thin.beans.persistence;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a Properties dialog.
 */
public class PropertiesBean extends BaseWebBean
{
  public static final AttributeKey PROPERTIES_ATTR = AttributeKey.getAttributeKey("properties");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "Properties";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.persistence.PropertiesRenderer");
  }

  public PropertiesBean(Properties bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(PROPERTIES_ATTR, bean);
  }
}
