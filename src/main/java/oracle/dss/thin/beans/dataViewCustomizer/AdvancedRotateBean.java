package oracle.dss.thin.beans.dataViewCustomizer;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of the pivot dialog.
 */
public class AdvancedRotateBean extends BaseWebBean
{
  public static final AttributeKey ADVANCED_ROTATE_ATTR = AttributeKey.getAttributeKey("advancedRotate");

  /** The node's local name; no renderer is registered for it, so it renders as a plain block. */
  public static final String NAME = "AdvancedRotate";

  public AdvancedRotateBean(AdvancedRotate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(ADVANCED_ROTATE_ATTR, bean);
  }
}
