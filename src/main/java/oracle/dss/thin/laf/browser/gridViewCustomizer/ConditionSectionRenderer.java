/*
 * Renders a condition section as a vertical stack of parts. The stack holds the shared BI core
 * script when the context supplies one, then a generated script that sets the value field's
 * enabled state from the operator choice once the page loads. After that come a small spacer row,
 * the section's table and its process input field. The section object comes from the node's bound
 * attribute; when it is absent, a default instance is used and a message is logged.
 */
package oracle.dss.thin.laf.browser.gridViewCustomizer;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.gridViewCustomizer.ConditionSection;
import oracle.dss.thin.beans.gridViewCustomizer.ConditionSectionBean;

/**
 * Renderer for the ConditionSection class.
 */
public class ConditionSectionRenderer
    implements Renderer
{
    public void render(RenderingContext context, UINode node)
        throws IOException
    {
        ConditionSection conditionSection = (ConditionSection)node.getAttributeValue(context, ConditionSectionBean.CONDITION_SECTION_ATTR);
        if (conditionSection == null)
        {
            conditionSection = new ConditionSection();
            conditionSection.setLocale(context.getLocaleContext().getLocale());
            String msg = MessageFormat.format(conditionSection.getResourceString("19051"), new String[]{"ConditionSection", "ConditionSectionBean"});
            context.getErrorLog().logMessage(msg);
        }

        // The name is looked up here because createTable needs the enclosing form's name.
        String formName = CaboUtils.getParentFormName(context, node);

        StackLayoutBean stackLayout = new StackLayoutBean();
        // Add the BI core script to the StackLayout
        ScriptBean biCoreScriptBean = CaboUtils.getBICoreScriptBean(context);
        if (biCoreScriptBean != null)
            stackLayout.addIndexedChild(biCoreScriptBean);

        // The pieces join into a call biResetConditionSection2('op','val'). For example, operator
        // and value event origins op1 and val1 make the onload handler call
        // biResetConditionSection2('op1','val1'). The quote and comma fragments split across the
        // two constants and the literal here must stay balanced, or the script will not parse.
        StringBuffer js = new StringBuffer();
        js.append(CONDITIONSECTION_JAVASCRIPT);
        js.append(RESET_CONDITIONSECTION_JAVASCRIPT_PART1);
        js.append(conditionSection.getOperatorObj().getEventOrigin());
        js.append("','");
        js.append(conditionSection.getValueObj().getEventOrigin());
        js.append(RESET_CONDITIONSECTION_JAVASCRIPP_PART2);

        ScriptBean scriptBean = new ScriptBean();
        scriptBean.setText(js.toString());
        stackLayout.addIndexedChild(scriptBean);

        RowLayoutBean rowLayout = new RowLayoutBean();
        rowLayout.addIndexedChild(new SpacerBean(1, 3));
        stackLayout.addIndexedChild(rowLayout);
        stackLayout.addIndexedChild(conditionSection.createTable(context, formName));

        stackLayout.addIndexedChild(conditionSection.getProcessInputField());

        stackLayout.render(context);
    }

    /**
     * Disables the value field and gives it the disabled style whenever the operator list's first
     * entry (index 0) is selected. If either element is missing from the page, it does nothing.
     */
    private static final String CONDITIONSECTION_JAVASCRIPT =
        "function biResetConditionSection2(opId, valId){var oop=document.getElementById(opId);var oval=document.getElementById(valId);if (oop && oval) {oval.disabled=(oop.selectedIndex==0);oval.className=(oval.disabled?'OraFieldNumberDisabled':'OraFieldNumber');}return true;}";
    private static final String RESET_CONDITIONSECTION_JAVASCRIPT_PART1 =
        "function biResetConditionSection() {biResetConditionSection2('";
    /**
     * The handler unregisters itself after its first run, so the reset happens only once, at page
     * load.
     */
    private static final String RESET_CONDITIONSECTION_JAVASCRIPP_PART2 =
        "'); biRemoveOnLoadEventListener(biResetConditionSection); return true;}" +
        "biAddOnLoadEventListener(biResetConditionSection);";
}
