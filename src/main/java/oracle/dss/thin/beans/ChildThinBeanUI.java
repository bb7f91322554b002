package oracle.dss.thin.beans;

import java.util.Locale;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.util.ErrorHandler;

/**
 * A thin bean in a tree of thin beans: it has a name, a parent, children and child dialogs,
 * takes the input and events of a request, keeps its state as strings and gives the node that
 * renders it.
 */
public interface ChildThinBeanUI extends ThinBeanState
{
  public String getThinBeanName();

  public void setThinBeanName(String name);

  public UINode getContentUINode(RenderingContext context);

  public void processInput(QueryParameterProvider qpp) throws ThinException;

  /** @return 0 when the event was handled, 1 when not */
  public int handleComponentEvent(QueryParameterProvider qpp) throws ThinException;

  public void setParentThinBean(ChildThinBeanUI parent);

  public ChildThinBeanUI getParentThinBean();

  public void closeChildDialog(QueryParameterProvider qpp) throws ThinException;

  public PageThinBeanUI getActiveChildDialog();

  public ChildThinBeanUI getChild(String path);

  public ChildThinBeanUI createLOV(QueryParameterProvider qpp) throws ThinException;

  public void addErrorHandler(ErrorHandler errorHandler);

  public ErrorHandler getErrorHandler();

  public void setLocale(Locale locale);

  public Locale getLocale();

  public String getEventSource();

  public String getEventOrigin();

  public EventTarget getEventTarget(String eventType);

  public void setEventTarget(String eventType, EventTarget target);

  public String getResourceString(String key);
}
