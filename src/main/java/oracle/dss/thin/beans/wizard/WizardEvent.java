package oracle.dss.thin.beans.wizard;

import java.util.EventObject;

import oracle.dss.thin.beans.QueryParameterProvider;

/**
 * Event indicating some action from a wizard.
 */
public class WizardEvent extends EventObject
{
  /**
   * Type of event for navigate action in wizard.
   */
  public static int NEXT = 0;

  /**
   * Type of event for navigate action in wizard.
   */
  public static int PREVIOUS = 1;

  /**
   * Type of event for finishing the wizard.
   */
  public static int FINISH = 2;

  /**
   * Type of event for canceling the wizard.
   */
  public static int CANCEL = 3;

  /**
   * Constructor for the wizards event
   * 
   * @param source
   *            the object reporting the event.
   * @param queryParamProvider
   *            http request containing input for page state.
   * @param type
   *            one of NEXT, PREVIOUS, FINISH, CANCEL
   */
  public WizardEvent(Object source, QueryParameterProvider queryParamProvider, int type)
  {
    // The source is the Wizard that fired the event, which is how listeners get back to it.
    super(source);
    m_provider = queryParamProvider;
    // The type is not checked against the four constants. The value passed in is stored as is.
    m_type = type;
  }

  /**
   * Get query parameter provider for a wizard event.
   */
  public QueryParameterProvider getQueryParameterProvider()
  {
    return m_provider;
  }

  /**
   * Get type for the wizard event.
   */
  public int getNavigationType()
  {
    // Despite the method's name, this also returns FINISH and CANCEL, not only NEXT and PREVIOUS.
    return m_type;
  }

  protected QueryParameterProvider m_provider;
  protected int m_type;
}
