package oracle.dss.thin.beans.wizard;

import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;

/**
 * A page of a Wizard: its titles and description, and the checks the wizard makes before it
 * leaves the page.
 */
public interface WizardPage extends PageThinBeanUI
{
  /** The page's title. */
  public String getTitle();

  /** The short title the wizard's train shows for the page. */
  public String getTrainTitle();

  /** The page's description, the wizard's status text while the page is shown. */
  public String getDescription();

  /** @return false to keep the wizard on this page instead of going forward or finishing */
  public boolean validateNext(QueryParameterProvider provider) throws ThinException;

  /** @return false to keep the wizard on this page instead of going back */
  public boolean validatePrevious(QueryParameterProvider provider) throws ThinException;
}
