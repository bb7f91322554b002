package oracle.dss.thin.beans.calcBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a SaveCalcPage: it holds the thin bean for its renderer.
 */
public class SaveCalcPageBean extends BaseWebBean
{
  public static final AttributeKey SAVE_CALCPAGE_ATTR = AttributeKey.getAttributeKey("SaveCalcPage");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "SaveCalcPage";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.SaveCalcPageRenderer");
  }

  public SaveCalcPageBean(SaveCalcPage bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(SAVE_CALCPAGE_ATTR, bean);
  }
}
