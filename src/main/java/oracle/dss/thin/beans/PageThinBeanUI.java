package oracle.dss.thin.beans;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;

/**
 * A thin bean shown as a page (a dialog or a wizard): besides its content it gives the page's
 * title, status, buttons, messages, message type and location.
 */
public interface PageThinBeanUI extends ChildThinBeanUI
{
  public String getPageTitle(RenderingContext context);

  public UINode getPageStatusUINode(RenderingContext context);

  public UINode getPageButtonsUINode(RenderingContext context);

  public UINode getLocationUINode(RenderingContext context);

  public String getPageMessageType(RenderingContext context);

  public void populateMessageData(RenderingContext context, BIMessageData container);

  public String[] getPageButtonEvents();

  public String getPageButtonEventLabel(String event);

  public String getPageButtonEventShortDesc(String event);

  public String getPageButtonEventOnClick(String event);

  /** Shows the dialog in place of this page; null shows the page again. */
  public void setChildDialog(PageThinBeanUI childDialog);
}
