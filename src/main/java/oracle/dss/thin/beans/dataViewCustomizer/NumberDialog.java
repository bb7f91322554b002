package oracle.dss.thin.beans.dataViewCustomizer;

import oracle.dss.thin.beans.ThinBeanDialog;

/**
 * The number format dialog the calculation templates open from their format options: it holds
 * the NumberSection it edits (only what the templates call).
 */
public class NumberDialog extends ThinBeanDialog
{
  private final NumberSection m_numberSection = new NumberSection();

  public NumberDialog()
  {
    setThinBeanName("numD");
  }

  public NumberSection getNumberSection()
  {
    return m_numberSection;
  }
}
