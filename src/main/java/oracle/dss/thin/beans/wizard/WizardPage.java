package oracle.dss.thin.beans.wizard;

import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;

/**
 * A page of a Wizard: its titles for the page and the train, its description, and the checks
 * before the wizard leaves it.
 */
public interface WizardPage extends PageThinBeanUI
{
  public String getTitle();

  public String getTrainTitle();

  public String getDescription();

  /** Whether the wizard may go on to the next page (or finish). */
  public boolean validateNext(QueryParameterProvider provider) throws ThinException;

  /** Whether the wizard may go back to the previous page. */
  public boolean validatePrevious(QueryParameterProvider provider) throws ThinException;
}
