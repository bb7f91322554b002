/*
 * Renders a calc-builder group editing step by reading the GroupEditStep delegate from the node,
 * or using a fresh one and logging an error when it is absent. It places the step's members
 * shuttle and then a script holding the cancel and apply form-submit calls in a flow layout, and
 * renders that layout.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.calcBuilder.template.GroupEditStep;
import oracle.dss.thin.beans.calcBuilder.template.GroupEditStepBean;

/** 
 *  A Renderer for a GroupEditStepBean. 
 */
public class GroupEditStepRenderer implements Renderer
{
  public GroupEditStepRenderer()
  {
  }

  public void render(RenderingContext rc, UINode node) throws IOException
  {
    // Get the delegate
    GroupEditStep step = (GroupEditStep)node.getAttributeValue(rc,
                                          GroupEditStepBean.GROUP_EDITSTEP_ATTR);

    rc.getURLEncoder();

    //Get parent form name
    String formName = CaboUtils.getParentFormName(rc, node);

    // The fallback step only keeps rendering going. Its locale is set first so that the logged
    // message is looked up in the request's locale.
    if (step == null)
    {
      step = new GroupEditStep();
      Locale locale = rc.getLocaleContext().getLocale();
      step.setLocale(locale);
      Object[] args = new Object[] { GroupEditStep.class.getSimpleName(),
                                      GroupEditStepBean.class.getSimpleName() };
      // Message 19051 is filled in with the simple names of the step class and the bean class.
      String messageStr = MessageFormat.format(step.getResourceString("19051"), args);
      rc.getErrorLog().logMessage(messageStr);
    }

    //Flow layout for the contents
    FlowLayoutBean layout = new FlowLayoutBean();

    UINode shuttleNode = step.getMembersShuttle().getContentUINode(rc);
    layout.addIndexedChild(shuttleNode);

    //instantiate script bean
    ScriptBean script = new ScriptBean();  

    //Arguments for CaboUtils.getViewToolSubmitFormScript()
    String eventSource = step.getEventSource();
    String eventOrigin = step.getEventOrigin();

    //cancel and apply scripts
    StringBuffer scriptBuff = new StringBuffer();
    // Both submit scripts share the form, source and origin, and differ only in the event name:
    // bi_cancel or bi_applyEditStep.
    scriptBuff.append(CaboUtils.getViewToolSubmitFormScript(rc, formName, eventSource, 
      eventOrigin, null,"bi_cancel", null, null));
    scriptBuff.append(CaboUtils.getViewToolSubmitFormScript(rc, formName, eventSource, 
      eventOrigin, null, "bi_applyEditStep", null, null));

    script.setText(scriptBuff.toString());

    //add the Script bean
    layout.addIndexedChild(script);


    // Only the layout is rendered directly, and its indexed children (the shuttle, then the
    // script) are rendered through it.
    layout.render(rc);
  }
  

 
}
