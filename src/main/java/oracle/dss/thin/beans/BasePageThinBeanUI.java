package oracle.dss.thin.beans;

import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.nav.PageButtonBarBean;

/**
 * A thin bean shown as a page. The page's parts come from hooks that subclasses override
 * (getComponentPageTitle, getPageStatusText, getPageButtonEvents and their labels...); while a
 * child dialog is active, the page parts are the dialog's.
 */
public abstract class BasePageThinBeanUI extends BaseThinBeanUI implements PageThinBeanUI
{
  private String m_processName;
  private String m_pageMessageType;

  public String getPageTitle(RenderingContext context)
  {
    PageThinBeanUI dialog = getActiveChildDialog();
    return dialog != null ? dialog.getPageTitle(context) : getComponentPageTitle(context);
  }

  public UINode getPageStatusUINode(RenderingContext context)
  {
    PageThinBeanUI dialog = getActiveChildDialog();
    return dialog != null ? dialog.getPageStatusUINode(context) : getComponentPageStatusUINode(context);
  }

  public UINode getPageButtonsUINode(RenderingContext context)
  {
    PageThinBeanUI dialog = getActiveChildDialog();
    return dialog != null ? dialog.getPageButtonsUINode(context) : getComponentPageButtonsUINode(context);
  }

  public UINode getLocationUINode(RenderingContext context)
  {
    PageThinBeanUI dialog = getActiveChildDialog();
    return dialog != null ? dialog.getLocationUINode(context) : getComponentLocationUINode(context);
  }

  public String getPageMessageType(RenderingContext context)
  {
    PageThinBeanUI dialog = getActiveChildDialog();
    return dialog != null ? dialog.getPageMessageType(context) : getComponentPageMessageType(context);
  }

  /** The title of this page. */
  protected String getComponentPageTitle(RenderingContext context)
  {
    return null;
  }

  /** The status text of this page. */
  protected String getPageStatusText()
  {
    return null;
  }

  protected String getPageStatusText(RenderingContext context)
  {
    return getPageStatusText();
  }

  /** The status text as a node, or null when there is none. */
  protected UINode getComponentPageStatusUINode(RenderingContext context)
  {
    String text = getPageStatusText(context);
    return text == null ? null : new StyledTextBean(text, "OraInstructionText");
  }

  /** A button bar with one button per page button event. */
  protected UINode getComponentPageButtonsUINode(RenderingContext context)
  {
    String[] events = getPageButtonEvents();
    if (events == null || events.length == 0)
      return null;
    PageButtonBarBean bar = new PageButtonBarBean();
    for (int i = 0; i < events.length; i++)
    {
      ButtonBean button = new ButtonBean();
      NodeUtils.setTextAndAccessKey(button, getPageButtonEventLabel(events[i]));
      button.setShortDesc(getPageButtonEventShortDesc(events[i]));
      button.setOnClick(getPageButtonEventOnClick(events[i]));
      bar.addIndexedChild(button);
    }
    return bar;
  }

  /** The name of the process this page belongs to, as a node, or null. */
  protected UINode getComponentLocationUINode(RenderingContext context)
  {
    String name = getParentProcessName(context);
    return name == null ? null : new StyledTextBean(name, "OraLocation");
  }

  /**
   * The process name this page gives the dialogs it opens; by default the one it was given.
   */
  public String getComponentParentProcessName(RenderingContext context)
  {
    return getParentProcessName(context);
  }

  /** The process name the page that opened this one gives, or null. */
  public String getParentProcessName(RenderingContext context)
  {
    ChildThinBeanUI parent = getParentThinBean();
    return parent instanceof BasePageThinBeanUI ? ((BasePageThinBeanUI) parent).getComponentParentProcessName(context) : null;
  }

  protected String getComponentPageMessageType(RenderingContext context)
  {
    return m_pageMessageType;
  }

  public void setPageMessageType(String type)
  {
    m_pageMessageType = type;
  }

  public String getProcessName()
  {
    return m_processName;
  }

  public void setProcessName(String name)
  {
    m_processName = name;
  }

  public String[] getPageButtonEvents()
  {
    return null;
  }

  public String getPageButtonEventLabel(String event)
  {
    return null;
  }

  public String getPageButtonEventShortDesc(String event)
  {
    return null;
  }

  /** Calls the submit function that the page's renderer writes for the event. */
  public String getPageButtonEventOnClick(String event)
  {
    return generateOnClickSubmit(event);
  }

  /** Takes the child dialog out of this page. */
  protected void resetChildDialog()
  {
    PageThinBeanUI dialog = getChildDialog();
    if (dialog != null)
    {
      removeChild(dialog);
      setChildDialog(null);
    }
  }

  /** Closes this page: its parent closes it as its child dialog. */
  public void close(QueryParameterProvider qpp) throws ThinException
  {
    if (getParentThinBean() != null)
      getParentThinBean().closeChildDialog(qpp);
  }
}
