package oracle.dss.thin.beans.calcBuilder.template;

import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizer;

/**
 * The template the calculation builder's template page shows for the type of the calc step.
 */
public interface CalcTemplate extends PageThinBeanUI, CalcCustomizer
{
  public String getTitle();

  public String getDescription();

  public boolean validateNext(QueryParameterProvider provider) throws ThinException;

  public boolean validatePrevious(QueryParameterProvider provider) throws ThinException;
}
