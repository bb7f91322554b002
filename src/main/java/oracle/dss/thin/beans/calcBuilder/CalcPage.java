package oracle.dss.thin.beans.calcBuilder;

import oracle.dss.thin.beans.wizard.WizardPage;

/**
 * A page of the calculation builder wizard.
 */
public interface CalcPage extends WizardPage, CalcCustomizer
{
}
