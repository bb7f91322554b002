package oracle.dss.thin.beans.persistence;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a Privileges dialog.
 */
public class PrivilegesBean extends BaseWebBean
{
  public static final AttributeKey PRIVILEGES_ATTR = AttributeKey.getAttributeKey("privileges");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "Privileges";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.persistence.PrivilegesRenderer");
  }

  public PrivilegesBean(Privileges bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(PRIVILEGES_ATTR, bean);
  }
}
