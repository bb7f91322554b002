/*
 * Emits a script holding one form-submit call per page button event of a message box, built from
 * the box's event source and origin. Nothing is rendered when the parent form check stops
 * rendering or when there are no button events.
 */
package oracle.dss.thin.laf.browser.util;

import java.io.IOException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.util.MsgBox;
import oracle.dss.thin.beans.util.MsgBoxBean;

public class MsgBoxRenderer
  implements Renderer
{
  public void render(RenderingContext rc, UINode node)
    throws IOException
  {
    MsgBox msgBox = (MsgBox)node.getAttributeValue(rc, MsgBoxBean.MSGBOX_ATTR);

    // A missing message box is replaced by a new one set to the request locale, so rendering can
    // proceed.
    if (msgBox == null)
    {
      msgBox = new MsgBox();

      msgBox.setLocale(rc.getLocaleContext().getLocale());
    }

    String formName = CaboUtils.getParentFormName(rc, node);
    if (CaboUtils.renderParentFormNull(rc, node, formName, msgBox))
      return;
    CaboUtils.getURLEncoder(rc);

    String evtTarg = msgBox.getEventOrigin();
    String[] evtCodes = msgBox.getPageButtonEvents();
    // A null or empty event list ends rendering before any script bean is created.
    if ((evtCodes == null) || (evtCodes.length <= 0)) {
      return;
    }

    String script = new String();

    for (int i = 0; i < evtCodes.length; i++)
    {
      // Each event code appends one submit script; the origin is passed in two argument positions
      // and the target is looked up per code.
      script = script + CaboUtils.getViewToolSubmitFormScript(rc, formName, msgBox.getEventSource(), evtTarg, evtTarg, evtCodes[i], 
        null, msgBox.getEventTarget(evtCodes[i]));
    }

    ScriptBean scriptBean = new ScriptBean();

    scriptBean.setText(script);

    scriptBean.render(rc);

    return;
  }
}
