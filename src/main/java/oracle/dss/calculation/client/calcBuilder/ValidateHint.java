package oracle.dss.calculation.client.calcBuilder;

/**
 * What the calculation builder's dialog passes to a panel's
 * validateContents: the wizard action that asks for the check and the
 * content to check.
 */
public class ValidateHint
{
  /** Moving to the next page. */
  public static final int WIZARD_NEXT = 2000;
  /** Moving to the previous page. */
  public static final int WIZARD_BACK = 2001;
  /** Finishing (OK). */
  public static final int WIZARD_FINISH = 2002;
  /** Cancelling. */
  public static final int WIZARD_CANCEL = 2003;
  /** Applying. */
  public static final int WIZARD_APPLY = 2004;

  private int m_nWizardState;
  private Object m_content;

  public ValidateHint(int wizardState, Object content)
  {
    m_nWizardState = wizardState;
    m_content = content;
  }

  public int getWizardState()
  {
    return m_nWizardState;
  }

  public Object getContent()
  {
    return m_content;
  }
}
