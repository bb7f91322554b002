/*
 * Builds the cumulative total calculation editor as one tree of beans and renders it in a single
 * pass. render takes the template from the node, then the customizer context and its calc step,
 * and uses the base class to add the time dimension and hierarchy pickers. It then adds the
 * formula header with the operand field and the reset choice, the number format header when asked
 * for, and a hidden marker field. Validation messages stored on the template are attached to the
 * operand field and then cleared. Metadata and data errors go to the template's error handler and
 * are rethrown unchecked.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.TimeCumulativeTotalStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.TimeCumulativeTotalTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeCumulativeTotalTemplateBean;
import oracle.dss.util.DataException;

/**
 * Renders the cumulative total template: time dimension and hierarchy pickers, then the formula header with the operand and where the total starts again, then an optional number format header.
 */
public class TimeCumulativeTotalTemplateRenderer extends BaseTimeCalcTemplateRenderer implements Renderer
{
  /**
   * The node must carry the template under the bean's attribute; everything else is read from that
   * template and its customizer context.
   */
  public void render(RenderingContext rc, UINode node) throws IOException
  {
    TimeCumulativeTotalTemplate template = (TimeCumulativeTotalTemplate) node.getAttributeValue(rc, TimeCumulativeTotalTemplateBean.TIMECUMULATIVETOTAL_CALCTEMPLATE_ATTR);
    if (template == null)
    {
      // With no template on the node, a fresh one is made only to get a localized resource string
      // for the error log, and nothing is rendered.
      template = new TimeCumulativeTotalTemplate();
      // The locale is set before getResourceString so the logged message follows the request's
      // locale.
      template.setLocale(rc.getLocaleContext().getLocale());
      rc.getErrorLog().logMessage(MessageFormat.format(template.getResourceString("19051"),
                                                       new Object[] {"TimeCumulativeTotalTemplate", "TimeCumulativeTotalTemplateBean"}));
      return;
    }
    CalcCustomizerContext ccc = template.getCalcCustomizerContext();
    URLEncoder encoder = rc.getURLEncoder();
    String formName = CaboUtils.getParentFormName(rc, node);
    String eventOrigin = template.getEventOrigin();
    String eventSource = template.getEventSource();
    CalcStep calcStep = ccc.getCalcStep();

    StackLayoutBean outer = new StackLayoutBean();
    // The script is built from the form name, event source and origin, and handed to the time
    // pickers as their value-change handler.
    String valueChange = getUpdateValuesScript(rc, formName, eventSource, eventOrigin);
    MDObject[] dimHier = null;
    try
    {
      dimHier = addTimeDimHierNodes(template, ccc, calcStep, outer, encoder, eventSource, eventOrigin, valueChange, ccc.isAwMode());
    }
    catch (MetadataManagerException mme)
    {
      // The exception is reported with the class name and method, then wrapped, because render may
      // only throw IOException.
      template.getErrorHandler().error(mme, getClass().getName(), "render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    }

    // the formula: its name, its description, then the inputs
    HeaderBean formulaHeader = new HeaderBean(template.getResourceString("calcTmp_TemplateFormula"));
    StackLayoutBean formula = new StackLayoutBean();
    FlowLayoutBean longFormula = new FlowLayoutBean();
    // The calc model's prefix selects the resource keys, so the same code shows each model's own
    // formula name and text.
    String prefix = template.getCalcModel().getResourcePrefix();
    longFormula.addIndexedChild(new StyledTextBean(template.getResourceString(prefix + "LongFormulaName"), "OraHeaderSubSub"));
    // The formula text's {0} placeholder is filled with the dimension label from the context.
    longFormula.addIndexedChild(new StyledTextBean(MessageFormat.format(template.getResourceString(prefix + "LongFormula"),
                                                                        new Object[] {ccc.getDimensionLabel()}),
                                                   "OraInstructionText"));
    formula.addIndexedChild(longFormula);
    formula.addIndexedChild(new SpacerBean(1, 10));

    LabeledFieldLayoutBean inputs = new LabeledFieldLayoutBean();
    inputs.setLabelWidth("20%");
    formula.addIndexedChild(inputs);
    InlineMessageBean operandField = null;
    try
    {
      operandField = getSingleOperandField(rc, encoder, formName, template, ccc, calcStep, false);
    }
    catch (MetadataManagerException mme)
    {
      // Same reporting and wrapping as for the pickers; a DataException is handled the same way
      // below.
      template.getErrorHandler().error(mme, getClass().getName(), "render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    }
    catch (DataException de)
    {
      template.getErrorHandler().error(de, getClass().getName(), "render()");
      throw new ThinRuntimeException(de.getMessage(), de);
    }
    // The message is looked up under the operand's parameter name for this origin, so only errors
    // recorded for this field are shown on it.
    BIMessage msg = template.getValidationMessage("bi_op0" + eventOrigin);
    if (msg != null)
    {
      operandField.setMessageType(msg.getMessageType());
      operandField.setMessage(msg.getMessage());
    }
    inputs.addIndexedChild(operandField);

    // where the total starts again: the step's member type, which the template also copies into its "within"
    // (never: Total, at each parent: Parent)
    String memberType = calcStep.getOperandMemberType() == null ? null : calcStep.getOperandMemberType().getValueString();
    // The parameter name goes through the URL encoder, while the ID keeps the raw name with a
    // leading underscore.
    ChoiceBean resetChoice = new ChoiceBean(encoder.encodeParameter("bi_memT" + eventOrigin));
    resetChoice.setID("_bi_memT" + eventOrigin);
    resetChoice.addOption(new OptionBean(template.getResourceString("CumulativeTotalNoReset"), TimeCumulativeTotalStep.MEMBERTYPE_TOTAL,
                                         !TimeCumulativeTotalStep.MEMBERTYPE_PARENT.equals(memberType)));
    resetChoice.addOption(new OptionBean(template.getResourceString("CumulativeTotalResetParent"), TimeCumulativeTotalStep.MEMBERTYPE_PARENT,
                                         TimeCumulativeTotalStep.MEMBERTYPE_PARENT.equals(memberType)));
    inputs.addIndexedChild(new InlineMessageBean(template.getResourceString("CumulativeTotalResetLevel"), resetChoice));
    formulaHeader.addIndexedChild(formula);
    outer.addIndexedChild(formulaHeader);

    // The format header is added only when the context asks for it.
    if (ccc.isNumberFormatDisplayed())
      outer.addIndexedChild(getFormatHeader(rc, template, calcStep, encoder, formName));
    // Cleared after the operand message has been read, so the same messages are not shown again on
    // the next render.
    template.clearValidationData();
    // The hidden field posts "y" under "bi_pi" plus the origin with the form.
    outer.addIndexedChild(new FormValueBean("bi_pi" + eventOrigin, "y"));
    // Nothing is written until this call renders the whole tree.
    outer.render(rc);
  }
}
