package oracle.dss.thin.beans;

import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Enumeration;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

/**
 * Helpers the renderers share: the name of the form the beans submit, rendering properties,
 * and the scripts that submit an event of a thin bean. A submit script calls the page's
 * <code>_bi_submitForm(form, method, parameters[, destination, frame])</code> with the
 * parameters <code>source</code> (the thin bean that gets the event), <code>bi_cPath</code>
 * (the path of the child under it), <code>bi_origin</code>, <code>event</code> and any others.
 */
public class CaboUtils
{
  /** The rendering property that holds the name of the form the beans are in. */
  public static final String FORM_NAME_PROPERTY = "formName";

  CaboUtils()
  {
  }

  public static Object getRenderingProperty(RenderingContext context, Object key)
  {
    return context.getProperty(BIConstants.BI_NAMESPACE, key);
  }

  public static void setRenderingProperty(RenderingContext context, Object key, Object value)
  {
    context.setProperty(BIConstants.BI_NAMESPACE, key, value);
  }

  /** The name of the form the beans are rendered in, or null when there is none. */
  public static String getParentFormName(RenderingContext context)
  {
    return (String) getRenderingProperty(context, FORM_NAME_PROPERTY);
  }

  public static String getParentFormName(RenderingContext context, UINode node)
  {
    return getParentFormName(context);
  }

  /**
   * Without a form a bean can't submit: logs it, renders nothing and returns true.
   */
  public static boolean renderParentFormNull(RenderingContext context, UINode node, String formName, BaseThinBeanUI bean)
  {
    if (formName != null)
      return false;
    context.getErrorLog().logMessage(MessageFormat.format(bean.getResourceString("noParentForm"),
                                                          new Object[] {bean.getThinBeanName()}));
    return true;
  }

  public static URLEncoder getURLEncoder(RenderingContext context)
  {
    return context.getURLEncoder();
  }

  /** Whether the node is rendered in an editable facet; this host has none. */
  public static boolean isEditableFacet(RenderingContext context)
  {
    return false;
  }

  /** Whether the agent takes partial page requests; this host renders whole pages. */
  public static boolean supportsPartialPage(RenderingContext context)
  {
    return false;
  }

  /** The text escaped for a JavaScript string literal in single or double quotes. */
  public static String createStringLiteral(String text)
  {
    if (text == null)
      return "";
    StringBuffer sb = new StringBuffer(text.length() + 8);
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': sb.append("\\x3C"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Sets the short description of a button or link, naming its access key (the character
   * after an ampersand in the label) through the format: {0} the description, {1} the key.
   */
  public static void setAccessKeyShortDesc(RenderingContext context, BaseWebBean bean, String accessFormat, String label, String shortDesc)
  {
    String desc = shortDesc;
    int i = label == null ? -1 : label.indexOf('&');
    if (i >= 0 && i + 1 < label.length() && accessFormat != null)
      desc = MessageFormat.format(accessFormat, new Object[] {shortDesc, String.valueOf(label.charAt(i + 1))});
    bean.setShortDesc(desc);
  }

  /**
   * The script submitting the form with the parameters and the extra parameters.
   *
   * @param bGet         send the parameters in the URL (a GET) instead of posting the form, as a
   *                     "javascript:" URL, which callers use as a link's destination
   * @param bPartial     as a partial page request where the agent takes one
   * @param bReturnFalse end with "return false;", for an onclick (not in a URL)
   * @param bQuote       quote the parameters' values as string literals; else they are script
   *                     expressions. Extra parameters are always quoted.
   */
  public static String getSubmitFormScript(RenderingContext context, boolean bGet, boolean bPartial, boolean bReturnFalse,
                                           String formName, String destination, String targetFrame,
                                           String[][] params, String[][] extraParams, boolean bQuote)
  {
    return getBaseSubmitFormScript(context, bGet, bPartial, bReturnFalse, formName, destination, targetFrame,
                                   params, extraParams, bQuote, null);
  }

  /**
   * As getSubmitFormScript; a partial page request would refresh the nodes of the given IDs, but
   * this host renders whole pages (supportsPartialPage), so they are left out.
   */
  public static String getBaseSubmitFormScript(RenderingContext context, boolean bGet, boolean bPartial, boolean bReturnFalse,
                                               String formName, String destination, String targetFrame,
                                               String[][] params, String[][] extraParams, boolean bQuote,
                                               String[] partialTargets)
  {
    StringBuffer sb = new StringBuffer(bGet ? "javascript:_bi_submitForm('" : "_bi_submitForm('");
    sb.append(createStringLiteral(formName)).append("','").append(bGet ? "get" : "post").append("',{");
    boolean first = appendParams(sb, params, bQuote, true);
    appendParams(sb, extraParams, true, first);
    sb.append('}');
    if (destination != null || targetFrame != null)
    {
      sb.append(",'").append(createStringLiteral(destination)).append("','");
      sb.append(createStringLiteral(targetFrame)).append('\'');
    }
    sb.append(");");
    if (bReturnFalse && !bGet)
      sb.append("return false;");
    return sb.toString();
  }

  private static boolean appendParams(StringBuffer sb, String[][] params, boolean bQuote, boolean first)
  {
    if (params == null)
      return first;
    for (int i = 0; i < params.length; i++)
    {
      if (params[i] == null || params[i][0] == null || params[i][1] == null)
        continue;
      if (!first)
        sb.append(',');
      first = false;
      sb.append('\'').append(createStringLiteral(params[i][0])).append("':");
      if (bQuote)
        sb.append('\'').append(createStringLiteral(params[i][1])).append('\'');
      else
        sb.append(params[i][1]);
    }
    return first;
  }

  /** An onclick script submitting the parameters. */
  public static String getOnClickSubmitFormScript(RenderingContext context, String formName, String destination,
                                                  String targetFrame, String[][] params)
  {
    return getSubmitFormScript(context, false, false, true, formName, destination, targetFrame, params, null, true);
  }

  /**
   * The script submitting an event of a thin bean: the event goes to the bean named source,
   * its child at cPath (or at origin), unless the event target names another bean, child,
   * destination or frame and extra parameters.
   */
  public static String getSubmitFormScriptWithEventTarget(RenderingContext context, boolean bGet, boolean bPartial,
                                                          boolean bReturnFalse, String formName, String source,
                                                          String origin, String cPath, String event,
                                                          String[][] params, EventTarget target)
  {
    String destination = null;
    String frame = null;
    String[][] extra = null;
    if (target != null)
    {
      if (target.getThinBeanTarget() != null)
        source = target.getThinBeanTarget();
      if (target instanceof ChildEventTarget && ((ChildEventTarget) target).getTargetChildPath() != null)
        cPath = ((ChildEventTarget) target).getTargetChildPath();
      destination = target.getDestination();
      frame = target.getTargetFrame();
      extra = toParams(target.getExtraEventParameters());
    }
    String[][] eventParams = new String[][] {
      {"source", source}, {"bi_cPath", cPath != null ? cPath : origin}, {"bi_origin", origin}, {"event", event}};
    return getBaseSubmitFormScript(context, bGet, bPartial, bReturnFalse, formName, destination, frame,
                                   concat(eventParams, params), extra, true, null);
  }

  /**
   * A script defining the function <code>origin + event</code> that submits the event, the
   * function that BaseThinBeanUI.generateOnClickSubmit(event) calls.
   */
  public static String getViewToolSubmitFormScript(RenderingContext context, String formName, String source,
                                                   String origin, String cPath, String event,
                                                   String[][] params, EventTarget target)
  {
    return "function " + origin + event + "(){"
      + getSubmitFormScriptWithEventTarget(context, false, false, false, formName, source, origin, cPath, event, params, target)
      + "}";
  }

  private static String[][] toParams(Dictionary dict)
  {
    if (dict == null)
      return null;
    String[][] params = new String[dict.size()][];
    int i = 0;
    for (Enumeration e = dict.keys(); e.hasMoreElements(); i++)
    {
      Object key = e.nextElement();
      Object value = dict.get(key);
      params[i] = new String[] {String.valueOf(key), value == null ? null : value.toString()};
    }
    return params;
  }

  private static String[][] concat(String[][] a, String[][] b)
  {
    if (b == null)
      return a;
    String[][] all = new String[a.length + b.length][];
    System.arraycopy(a, 0, all, 0, a.length);
    System.arraycopy(b, 0, all, a.length, b.length);
    return all;
  }

  /**
   * As getViewToolSubmitFormScript; the flag asks for a partial page request, which this host
   * does not make (supportsPartialPage).
   */
  public static String getViewToolSubmitFormScript(RenderingContext context, String formName, String source,
                                                   String origin, String cPath, String event,
                                                   String[][] params, EventTarget target, boolean bPartial)
  {
    return getViewToolSubmitFormScript(context, formName, source, origin, cPath, event, params, target);
  }

  /**
   * As getViewToolSubmitFormScript: a script defining the function <code>origin + event</code>
   * that submits the event of a thin bean after the form's fields have been checked.
   */
  public static String getSubmitValidateFormScript(RenderingContext context, boolean bPartial, String formName,
                                                   String source, String origin, String cPath, String event,
                                                   String[][] params, EventTarget target)
  {
    return getSubmitValidateFormScript(context, bPartial, formName, source, origin, cPath, event, params, target, true);
  }

  public static String getSubmitValidateFormScript(RenderingContext context, boolean bPartial, String formName,
                                                   String source, String origin, String cPath, String event,
                                                   String[][] params, EventTarget target, boolean bReturnFalse)
  {
    return "function " + origin + event + "(){"
      + getSubmitFormScriptWithEventTarget(context, false, bPartial, bReturnFalse, formName, source, origin, cPath,
                                           event, params, target)
      + "}";
  }

  /** Whether a partial page request refreshes the page's message box; this host renders whole pages. */
  public static boolean isMessageBoxRefreshed(RenderingContext context)
  {
    return false;
  }

  public static boolean isIE(RenderingContext context)
  {
    return false;
  }

  public static boolean isMozilla(RenderingContext context)
  {
    return true;
  }

  /** The beans' core script: _bi_submitForm, which sets the parameters as form fields and submits. */
  public static oracle.cabo.ui.beans.ScriptBean getBICoreScriptBean(RenderingContext context)
  {
    if (getRenderingProperty(context, "bi_coreScript") != null)
      return null;
    setRenderingProperty(context, "bi_coreScript", Boolean.TRUE);
    oracle.cabo.ui.beans.ScriptBean script = new oracle.cabo.ui.beans.ScriptBean();
    script.setText("function _bi_submitForm(f,m,p,d,t){var form=document.forms[f];"
                   + "for(var k in p){var e=form.elements[k];if(!e){e=document.createElement('input');"
                   + "e.type='hidden';e.name=k;form.appendChild(e);}e.value=p[k];}"
                   + "form.method=m;if(d)form.action=d;if(t)form.target=t;form.submit();}");
    return script;
  }

  /** The hidden field in which a choice's list of values popup returns the value chosen. */
  public static oracle.cabo.ui.beans.form.FormValueBean getLovUpdateFormValue(RenderingContext context, String formName)
  {
    return new oracle.cabo.ui.beans.form.FormValueBean("bi_lovUpdate", "");
  }

  /** The name of the function a choice's list of values popup calls back with the value chosen. */
  public static String getChoicePopupCallbackFunctionName(RenderingContext context, String formName, String choiceName)
  {
    return "_bi_cb_" + (formName + "_" + choiceName).replaceAll("[^A-Za-z0-9_]", "_");
  }

  /**
   * The callback: adds the value chosen in the popup to the choice as an option before the one at
   * the fixed position from the end (0: the last), selects it and, with bUpdate, submits the form.
   */
  public static String getChoicePopupCallbackFunction(String formName, String choiceName, String functionName,
                                                      int fromEnd, boolean bUpdate)
  {
    return "function " + functionName + "(value,label){var c=document.forms['" + createStringLiteral(formName)
      + "'].elements['" + createStringLiteral(choiceName) + "'];var o=new Option(label,value);"
      + "c.add(o,c.options.length-1-" + fromEnd + ");c.selectedIndex=c.options.length-2-" + fromEnd + ";"
      + (bUpdate ? "document.forms['" + createStringLiteral(formName) + "'].submit();" : "") + "}";
  }

  /**
   * The onchange script of a choice whose last option opens a list of values popup (the LOV of
   * the bean at lovPath), and the node to render beside the choice: {String, UINode}. Another
   * option runs submitScript when given (an auto-submit); the partial targets are left out, as
   * in getBaseSubmitFormScript.
   */
  public static Object[] generateOnChangePopupHandler(RenderingContext context, ChildThinBeanUI bean, String formName,
                                                      String callback, String lovParam, String choiceName,
                                                      String submitScript, String[] partialTargets)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("if(this.selectedIndex==this.options.length-1){_bi_openLov('")
      .append(createStringLiteral(formName)).append("','").append(createStringLiteral(bean.getEventSource()))
      .append("','").append(createStringLiteral(bean.getEventOrigin())).append("','")
      .append(createStringLiteral(lovParam)).append("','").append(callback).append("');return false;}");
    if (submitScript != null)
      sb.append(submitScript);
    oracle.cabo.ui.beans.ScriptBean open = new oracle.cabo.ui.beans.ScriptBean();
    open.setText("function _bi_openLov(f,s,p,c,cb){_bi_submitForm(f,'post',{'source':s,'bi_lovCP':p,'event':'lovFilter','bi_lovParam':c,'bi_lovCallback':cb});}");
    return new Object[] {sb.toString(), open};
  }

  /** The onfocus script of such a choice: remembers the option chosen before. */
  public static String generateOnFocusPopupHandler()
  {
    return "this._bi_prev=this.selectedIndex;";
  }

  /** A script that selects the option at the position in the choice again. */
  public static String getChoiceResetScript(String formName, String choiceName, int index)
  {
    return "document.forms['" + createStringLiteral(formName) + "'].elements['" + createStringLiteral(choiceName)
      + "'].selectedIndex=" + index + ";";
  }
}
