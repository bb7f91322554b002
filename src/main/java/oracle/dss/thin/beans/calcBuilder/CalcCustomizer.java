package oracle.dss.thin.beans.calcBuilder;

import oracle.dss.thin.beans.ThinException;

/**
 * A part of the calculation builder that works on its CalcCustomizerContext: a page, a template
 * or a template's dialog.
 */
public interface CalcCustomizer
{
  public void setCalcCustomizerContext(CalcCustomizerContext context) throws ThinException;

  public CalcCustomizerContext getCalcCustomizerContext();

  public String getResourceString(String key);
}
