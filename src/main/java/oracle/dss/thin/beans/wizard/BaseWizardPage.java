package oracle.dss.thin.beans.wizard;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinException;

/**
 * Wizard page for display within a wizard list page container. This page does
 * not have a page button that belongs to the parent wizard. Interaction with
 * other pages in the wizard is done through parent wizard.
 */

public abstract class BaseWizardPage extends ThinBeanDialog implements WizardPage
{
  /**
   * The fields are cleared through the setters, so a subclass that overrides a setter has it
   * called here, before the subclass's own field initialisers have run.
   */
  public BaseWizardPage()
  {
    setTrainTitle(null);
    setTitle(null);
    setDescription(null);
  }

  /**
   * WizardPage interface to get the title for a wizard page.
   *
   * @return Title for page, it is used for viewing state as well as edit mode.
   */
  public String getTitle()
  {
    return m_title;
  }

  /**
   * Set the title for a wizard page.
   *
   * @param pageTitle
   *            title for wizard page, it is used for viewing state as well as
   *            edit mode.
   */
  public void setTitle(String pageTitle)
  {
    m_title = pageTitle;
  }

  /**
   * WizardPage interface to get the train title for a wizard page.
   *
   * @return 'short' title for wizard page, it is used to identify train
   *   representing the overall wizard control.
   */
  public String getTrainTitle()
  {
    return m_trainTitle;
  }

  /**
   * Set the train title for a wizard page.
   *
   * @param pageTrainTitle title for wizard page, it is used to identify train
   *   representing the overall wizard control.
   */
  public void setTrainTitle(String pageTrainTitle)
  {
    m_trainTitle = pageTrainTitle;
  }

  /**
   * WizardPage interface to get the description for a wizard page.
   *
   * @return an optional description of the wizard page, when defined it
   * will be used to provide additional information in viewing mode.
   */
  public String getDescription()
  {
    return m_description;
  }

  /**
   * Set the description for a wizard page.
   *
   * @param pageDescription
   *            description for wizard page, it is used for viewing state only.
   */
  public void setDescription(String pageDescription)
  {
    // The description is what getPageStatusText returns by default. A null value therefore leaves
    // the page without status text.
    m_description = pageDescription;
  }
  
  /**
   * WizardPage interface to validate parameter provider before proceding to
   * next element.
   *
   * @param provider
   *            http request containing input for the page.
   * @return true when input is valid for page, false when page lifecycle should
   *         terminate and input should be rejected.
   * @exception ThinException
   *                for internal error.
   */
  public boolean validateNext(QueryParameterProvider provider) throws ThinException
  {
    // By default a page accepts any input for moving forward. Wizard also calls this method before
    // it finishes, so a page that returns false here blocks both the next step and finish.
    return true;
  }

  /**
   * WizardPage interface to validate parameter provider before leaving previous
   * page to go back.
   *
   * @param provider
   *            http request containing input for the page.
   * @return true when input is valid for page, false when page lifecycle should
   *         terminate and input should be rejected.
   * @exception ThinException
   *                for internal error.
   */
  public boolean validatePrevious(QueryParameterProvider provider) throws ThinException
  {
    // By default going back is never refused. An override that returns false keeps the wizard on
    // this page.
    return true;
  }

  /**
   * Template class provide page status text information for a component.
   *
   * @return text information for component page status.
   */
  protected String getPageStatusText()
  {
    // This default status text is the description, which may be null.
    return getDescription();
  }

  /**
   * WizardPage interface to get the ui node required to generate HTML for page.
   * All content in page UIX should be rendered through this interface.
   *
   * @param context
   *            rendering context used by rendering context and can be used by
   *            pages for switching different HTML output.
   * @return ui node to be used to render the content.
   */
  public abstract UINode getContentUINode(RenderingContext context); 

  /**
   * Returns page title depicting status and location within the page. This may
   * be visible by various types of assistive technology devices.
   *
   * @param context
   *   context of the document being rendered.
   * @return component dependent page title text.
   */
  protected String getComponentPageTitle(RenderingContext context)
  {
    // This default accessible page title is the plain page title, which may be null.
    return getTitle();
  }

  /**
   * These fields are protected, so subclasses can assign them directly and bypass the setters.
   */
  protected String m_title;
  protected String m_trainTitle;
  protected String m_description;
}
