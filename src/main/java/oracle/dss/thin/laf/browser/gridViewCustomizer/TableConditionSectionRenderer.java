/*
 * Renders a table condition section inside a header titled by the section. The header holds the BI
 * core script when available, generated scripts that link the item, operator and value fields, a
 * description row, a spacer, the section table and its process input field. The item and operator
 * handlers disable dependent fields in the browser. An onload handler fires each list's onchange
 * once, so the initial field states match the current selections. A missing bound section is
 * replaced by a default one and reported to the error log.
 */
package oracle.dss.thin.laf.browser.gridViewCustomizer;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.gridViewCustomizer.TableConditionSection;
import oracle.dss.thin.beans.gridViewCustomizer.TableConditionSectionBean;

/**
 * Renderer for the TableConditionSection class.
 */
public class TableConditionSectionRenderer
    implements Renderer
{
    public void render(RenderingContext context, UINode node)
        throws IOException
    {
        TableConditionSection conditionSection = (TableConditionSection)node.getAttributeValue(context, TableConditionSectionBean.TABLECONDITION_SECTION_ATTR);
        if (conditionSection == null)
        {
            conditionSection = new TableConditionSection();
            conditionSection.setLocale(context.getLocaleContext().getLocale());
            String msg = MessageFormat.format(conditionSection.getResourceString("19051"), new String[]{"TableConditionSection", "TableConditionSectionBean"});
            context.getErrorLog().logMessage(msg);
        }
        String formName = CaboUtils.getParentFormName(context, node);

        HeaderBean headerBean = new HeaderBean(conditionSection.getTitle());

        // Add the BI core script to the header
        ScriptBean biCoreScriptBean = CaboUtils.getBICoreScriptBean(context);
        if (biCoreScriptBean != null)
            headerBean.addIndexedChild(biCoreScriptBean);

        StringBuffer js = new StringBuffer();
        js.append(conditionSection.getVarDeclaration(context));
        js.append(CONDITIONSECTION_JAVASCRIPT);
        String itemsObjName = conditionSection.getItemObj().getName(context);
        String opObjName = conditionSection.getOperatorObj().getName(context);
        // The onload reset fires the item handler before the operator handler. An item that
        // disables the operator has therefore already reset it to index 0 when the operator
        // handler decides whether the value field is enabled. Swapping the two calls would leave
        // the value field enabled in that case.
        js.append("function biResetTableConditionSection() {");
        js.append("var oitem=document.getElementById('" + itemsObjName + "');");
        js.append("if (oitem)");
        js.append("oitem.onchange();");
        js.append("var oop=document.getElementById('" + opObjName + "');");
        js.append("if (oop)");
        js.append("oop.onchange();");
        js.append("biRemoveOnLoadEventListener(biResetTableConditionSection); return true;}");
        js.append("biAddOnLoadEventListener(biResetTableConditionSection);");

        ScriptBean scriptBean = new ScriptBean();
        scriptBean.setText(js.toString());
        headerBean.addIndexedChild(scriptBean);

        RowLayoutBean descriptionRow = new RowLayoutBean();
        descriptionRow.addIndexedChild(new StyledTextBean(conditionSection.getDescription(), "OraInstructionText"));
        headerBean.addIndexedChild(descriptionRow);

        RowLayoutBean rowLayout = new RowLayoutBean();
        rowLayout.addIndexedChild(new SpacerBean(1, 3));
        headerBean.addIndexedChild(rowLayout);
        headerBean.addIndexedChild(conditionSection.createTable(context, formName));

        headerBean.addIndexedChild(conditionSection.getProcessInputField());

        headerBean.render(context);
    }

    /**
     * biItemOnChangeHandler reads itemVar at the selected item's index. A 0 there disables the
     * operator list, resets it to its first entry and empties the value field. For example, with
     * itemVar [1,0] and the second item selected, the operator is disabled.
     * biOperatorOnChangeHandler disables the value field when the operator's selected index is 0.
     */
    private static final String CONDITIONSECTION_JAVASCRIPT =
        "function biItemOnChangeHandler(itemVar, itemId, opId, valId){var oitem=document.getElementById(itemId);var oop=document.getElementById(opId);if (oitem && oop) {dis=(itemVar[oitem.selectedIndex]==0);oop.disabled=dis;oop.className=(dis?'OraFieldTextDisabled':'OraFieldText');if (dis) {oop.selectedIndex=0;var oval=document.getElementById(valId);oval.value='';}}}" +
        "function biOperatorOnChangeHandler(opId, valId){var oop=document.getElementById(opId);var oval=document.getElementById(valId);if (oop && oval) {oval.disabled=(oop.selectedIndex==0);oval.className=(oval.disabled?'OraFieldNumberDisabled':'OraFieldNumber');}return true;}";
}
