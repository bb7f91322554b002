/*
 * Holds the state of one number format section: the view format being edited, the format category,
 * the custom format type, whether the header shows, and one form element per field. NumberDialog
 * reads the format string through getViewFormat and writes it back there on Apply. A view format
 * passed to setViewFormat is therefore the one the dialog edits.
 */
package oracle.dss.thin.beans.dataViewCustomizer;

import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.dss.thin.beans.wrapper.ThinFormElement;
import oracle.dss.util.format.BaseViewFormat;

/**
 * The number part of a format dialog: the format's category and the view format it edits, with
 * its fields (only what the calculation templates call).
 */
public class NumberSection
{
  /**
   * Starts as a new BaseViewFormat, so NumberDialog can read a format string before any format has
   * been set. setViewFormat replaces this object, and later edits go to the replacement.
   */
  private BaseViewFormat m_viewFormat = new BaseViewFormat();
  private int m_numberCategory;
  private int m_customNumberFormatType;
  /**
   * Defaults to true; only setHeaderDisplayed changes it.
   */
  private boolean m_headerDisplayed = true;
  /**
   * Each element pairs a parameter name with a Cabo input of the same name. Custom, currency and
   * decimal take typed text; the remaining six are choices.
   */
  private final ThinFormElement m_custom = new ThinFormElement("bi_custom", new TextInputBean("bi_custom"));
  private final ThinFormElement m_currency = new ThinFormElement("bi_currency", new TextInputBean("bi_currency"));
  private final ThinFormElement m_decimal = new ThinFormElement("bi_decimal", new TextInputBean("bi_decimal"));
  private final ThinFormElement m_formatType = new ThinFormElement("bi_formatType", new ChoiceBean("bi_formatType"));
  private final ThinFormElement m_negCurrency = new ThinFormElement("bi_negCurrency", new ChoiceBean("bi_negCurrency"));
  private final ThinFormElement m_negNumber = new ThinFormElement("bi_negNumber", new ChoiceBean("bi_negNumber"));
  private final ThinFormElement m_scaleMark = new ThinFormElement("bi_scaleMark", new ChoiceBean("bi_scaleMark"));
  private final ThinFormElement m_scale = new ThinFormElement("bi_scale", new ChoiceBean("bi_scale"));
  private final ThinFormElement m_thousand = new ThinFormElement("bi_thousand", new ChoiceBean("bi_thousand"));

  /**
   * The fields are final, so each get...Obj call returns the same element every time.
   */
  public BaseViewFormat getViewFormat() { return m_viewFormat; }
  public void setViewFormat(BaseViewFormat viewFormat) { m_viewFormat = viewFormat; }
  public int getNumberCategory() { return m_numberCategory; }
  public void setNumberCategory(int category) { m_numberCategory = category; }
  public void setCustomNumberFormatType(int type) { m_customNumberFormatType = type; }
  public void setHeaderDisplayed(boolean displayed) { m_headerDisplayed = displayed; }

  public ThinFormElement getCustomObj() { return m_custom; }
  public ThinFormElement getCurrencyObj() { return m_currency; }
  public ThinFormElement getDecimalObj() { return m_decimal; }
  public ThinFormElement getFormatTypeObj() { return m_formatType; }
  public ThinFormElement getNegCurrencyObj() { return m_negCurrency; }
  public ThinFormElement getNegNumberObj() { return m_negNumber; }
  public ThinFormElement getScaleMarkObj() { return m_scaleMark; }
  public ThinFormElement getScaleObj() { return m_scale; }
  public ThinFormElement getThousandObj() { return m_thousand; }
}
