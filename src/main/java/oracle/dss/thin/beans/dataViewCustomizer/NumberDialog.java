package oracle.dss.thin.beans.dataViewCustomizer;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.MessageTextInputBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinException;

/**
 * The number format dialog the calculation templates open from their format options: it holds
 * the NumberSection it edits and shows its format string in a field, with Cancel and Apply.
 */
public class NumberDialog extends ThinBeanDialog
{
  private final NumberSection m_numberSection = new NumberSection();

  public NumberDialog()
  {
    setThinBeanName("numD");
  }

  public NumberSection getNumberSection()
  {
    return m_numberSection;
  }

  /** The format string's field, and the functions the page's Cancel and Apply call. */
  public UINode getContentUINode(RenderingContext context)
  {
    StackLayoutBean stack = new StackLayoutBean();
    MessageTextInputBean format = new MessageTextInputBean("bi_custom" + getEventOrigin(),
                                                           m_numberSection.getViewFormat().getNumberFormatString(), 20, 1);
    format.setPrompt(getResourceString("calcTmp_TemplateFormat"));
    stack.addIndexedChild(format);
    String script = "";
    for (String event : getPageButtonEvents())
      script += CaboUtils.getViewToolSubmitFormScript(context, CaboUtils.getParentFormName(context), getEventSource(),
                                                      getEventOrigin(), getEventOrigin(), event, null, getEventTarget(event));
    ScriptBean scriptBean = new ScriptBean();
    scriptBean.setText(script);
    stack.addIndexedChild(scriptBean);
    return stack;
  }

  protected String getComponentPageTitle(RenderingContext context)
  {
    return getResourceString("calcTmp_TemplateFormat");
  }

  public String[] getPageButtonEvents()
  {
    return new String[] {"bi_cancel", "bi_applyDlg"};
  }

  public String getPageButtonEventLabel(String event)
  {
    return getResourceString("bi_cancel".equals(event) ? "cancel" : "apply");
  }

  /** Apply takes the field's format string, Cancel keeps the format; both close the dialog. */
  public int handleComponentEvent(QueryParameterProvider qpp) throws ThinException
  {
    String event = qpp.getQueryParameter("event");
    if (!"bi_applyDlg".equals(event) && !"bi_cancel".equals(event))
      return super.handleComponentEvent(qpp);
    String format = qpp.getQueryParameter("bi_custom" + getEventOrigin());
    setCanceled("bi_cancel".equals(event) || format == null || format.length() == 0);
    if (!isCanceled())
      m_numberSection.getViewFormat().setNumberFormatString(format);
    close(qpp);
    return 0;
  }
}
