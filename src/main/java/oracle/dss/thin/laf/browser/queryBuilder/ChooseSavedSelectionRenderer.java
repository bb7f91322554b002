/*
 * Renders a chooser for saved selections: a quick-search header above an explorer listing whose
 * rows are picked one at a time. Only rows whose object type is Selection are enabled. The
 * ChooseSavedSelection bean is read from the node attribute, or built with the context locale when
 * absent, and a message is logged. Rendering returns early when CaboUtils.renderParentFormNull
 * reports true. A script with form-submit code for the bi_applySavedSelection and bi_cancel events
 * is appended last.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.nls.LocaleContext;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.table.SingleSelectionBean;
import oracle.cabo.ui.data.BoundValue;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.persistence.ExplorerDetail;
import oracle.dss.thin.beans.persistence.ExplorerQuickSearchBean;
import oracle.dss.thin.beans.queryBuilder.ChooseSavedSelection;

public class ChooseSavedSelectionRenderer
    implements Renderer
{

    public ChooseSavedSelectionRenderer()
    {
    }

    public void render(RenderingContext context, UINode uinode)
        throws IOException
    {
        boolean isRTL;
        ChooseSavedSelection chooseSavedSelection = (ChooseSavedSelection)uinode.getAttributeValue(context, BIConstants.CHOOSE_SAVED_SELECTION_ATTR);
        if(chooseSavedSelection == null)
        {
            chooseSavedSelection = new ChooseSavedSelection();
            chooseSavedSelection.setLocale(context.getLocaleContext().getLocale());
            context.getErrorLog().logMessage(MessageFormat.format(chooseSavedSelection.getResourceString("19051"), new String[] {
                "ChooseSavedSelection", "ChooseSavedSelectionBean"
            }));
        }
        String parentFormName = CaboUtils.getParentFormName(context, uinode);
        if(CaboUtils.renderParentFormNull(context, uinode, parentFormName, chooseSavedSelection))
            return;
        int readingDirection = context.getLocaleContext().getReadingDirection();
        if(readingDirection == LocaleContext.READING_DIRECTION_RIGHT_TO_LEFT)
            isRTL = true;
        else
            isRTL = false;
        ExplorerDetail explorerDetail = chooseSavedSelection.getExplorerDetail();
        StackLayoutBean layout = new StackLayoutBean();
        // The search header's text and the quick-search bean both come from the same
        // ExplorerDetail as the content table.
        HeaderBean searchHeader = new HeaderBean(explorerDetail.getResourceString("search"));
        searchHeader.addIndexedChild(new ExplorerQuickSearchBean(explorerDetail));
        layout.addIndexedChild(searchHeader);
        SingleSelectionBean singleSelectionBean = new SingleSelectionBean();
        // The selection bean is installed on the explorer detail before its content node is
        // requested below. The disabled binding is then set on that same instance.
        explorerDetail.setTableSelection(singleSelectionBean);
        // Only saved selection objects can be chosen; every other row is disabled
        singleSelectionBean.setDisabledBinding(new BoundValue() {

            public Object getValue(RenderingContext context)
            {
                // Evaluated once per row. It reads object_type from the current data object and
                // returns FALSE only for "Selection", so a null or any other type disables the
                // row.
                String objectType = (String)context.getCurrentDataObject().selectValue(context, "object_type");
                if(objectType != null && objectType.equals("Selection"))
                    return Boolean.FALSE;
                else
                    return Boolean.TRUE;
            }

        });
        UINode contentUI = explorerDetail.getContentUINode(context);
        layout.addIndexedChild(contentUI);
        ScriptBean script = new ScriptBean();
        // Both submit scripts share the same form, event source and origin. They differ only in
        // event name and event target, and are joined into one ScriptBean.
        script.setText(CaboUtils.getViewToolSubmitFormScript(context, parentFormName, chooseSavedSelection.getEventSource(), chooseSavedSelection.getEventOrigin(), null, "bi_applySavedSelection", null, chooseSavedSelection.getEventTarget("bi_applySavedSelection")) + CaboUtils.getViewToolSubmitFormScript(context, parentFormName, chooseSavedSelection.getEventSource(), chooseSavedSelection.getEventOrigin(), null, "bi_cancel", null, chooseSavedSelection.getEventTarget("bi_cancel")));
        layout.addIndexedChild(script);
        layout.render(context);
    }
}
