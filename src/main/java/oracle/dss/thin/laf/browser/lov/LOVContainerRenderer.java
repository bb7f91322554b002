/*
 * Renders the list-of-values held by the node's bound container. A page-style LOV is wrapped in a
 * full page layout whose title, buttons, messages, status and message type are all drawn from that
 * LOV. Any other LOV goes into a plain stack. In both cases the LOV content is preceded by a
 * script naming the LOV and bracketed by scripts that set and then clear an input-blocking flag.
 * When there is no container or no LOV, a placeholder page with its own title, status text and
 * cancel and apply buttons is rendered instead.
 */
package oracle.dss.thin.laf.browser.lov;

import java.io.IOException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.layout.PageLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.dss.thin.beans.BasePageThinBeanUI;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.lov.LOVContainer;
import oracle.dss.thin.beans.lov.LOVContainerBean;
import oracle.dss.thin.beans.pageLayout.PageButtonsBean;
import oracle.dss.thin.beans.pageLayout.PageMessageTypeBoundValue;
import oracle.dss.thin.beans.pageLayout.PageMessagesBean;
import oracle.dss.thin.beans.pageLayout.PageStatusBean;
import oracle.dss.thin.beans.pageLayout.PageTitleBoundValue;

/**
 * Renderer for the LOVContainerBean.
 */
public class LOVContainerRenderer
    implements Renderer
{
    public void render(RenderingContext context, UINode node)
        throws IOException
    {
        // get the bound value
        Object value = node.getAttributeValue(context, LOVContainerBean.LOVCONTAINER_ATTR);
        LOVContainer lovContainer = null;

        // A value of any other type, including null, is treated like a missing container and leads
        // to the placeholder page.
        if (value instanceof LOVContainer)
            lovContainer = (LOVContainer)value;

        // This flag is set only after one of the two layouts has rendered, and it alone decides
        // whether the placeholder branch below runs.
        boolean rendered = false;

        // Layout LOV or FakeLOV
        if (lovContainer != null)
        {
            ChildThinBeanUI lov = lovContainer.getLOV();
            if (lov != null)
            {
                // The start and end scripts surround the content. The browser runs scripts in
                // document order, so the flag is true while the LOV markup is being parsed and
                // false after it. Their positions in the child list therefore matter.
                ScriptBean scriptBlockInputStart = new ScriptBean();
                scriptBlockInputStart.setText("var _bi_blockInput=true;");
                ScriptBean scriptBlockInputEnd = new ScriptBean();
                scriptBlockInputEnd.setText("_bi_blockInput=false;");

                if (lov instanceof PageThinBeanUI)
                {
                    PageThinBeanUI pLOV = (PageThinBeanUI)lov;
                    PageLayoutBean pageLayout = new PageLayoutBean();
                    SpacerBean pageHeader = new SpacerBean();
                    pageLayout.setPageHeader(pageHeader);
                    pageLayout.setPageButtons(new PageButtonsBean(pLOV));
                    pageLayout.setAttributeValue(UIConstants.TITLE_ATTR, new PageTitleBoundValue(pLOV));
                    pageLayout.setAttributeValue(UIConstants.MESSAGE_TYPE_ATTR, new PageMessageTypeBoundValue(pLOV));
                    pageLayout.setMessages(new PageMessagesBean(pLOV));
                    pageLayout.setPageStatus(new PageStatusBean(pLOV));

                    ScriptBean scriptBean = new ScriptBean();
                    StringBuffer js = new StringBuffer();

                    // Publishes the LOV's thin bean name as _LovLI and, through _LovSC, names a
                    // state-check function that always returns true. For a bean named lov1, the
                    // script begins var _LovLI="lov1";.
                    js.append("var _LovLI=\"");
                    js.append(lov.getThinBeanName());
                    js.append("\";");
                    js.append("function _bi_LovStateCheck(){return true}");
                    js.append(";var _LovSC='_bi_LovStateCheck';");

                    scriptBean.setText(js.toString());

                    pageLayout.addIndexedChild(scriptBlockInputStart);
                    pageLayout.addIndexedChild(scriptBean);
                    pageLayout.addIndexedChild(pLOV.getContentUINode(context));
                    pageLayout.addIndexedChild(scriptBlockInputEnd);

                    // Call layout on the LOV
                    pageLayout.render(context);
                }
                else
                {
                    // Non-page LOVs get no title, buttons, messages or status, only the scripts
                    // and the content stacked in order.
                    StackLayoutBean stackLayout = new StackLayoutBean();

                    ScriptBean scriptBean = new ScriptBean();
                    StringBuffer js = new StringBuffer();

                    js.append("var _LovLI=\"");
                    js.append(lov.getThinBeanName());
                    js.append("\";");
                    js.append("function _bi_LovStateCheck(){return true}");
                    js.append(";var _LovSC='_bi_LovStateCheck';");

                    scriptBean.setText(js.toString());

                    stackLayout.addIndexedChild(scriptBlockInputStart);
                    stackLayout.addIndexedChild(scriptBean);
                    stackLayout.addIndexedChild(lov.getContentUINode(context));
                    stackLayout.addIndexedChild(scriptBlockInputEnd);

                    // Call layout on the LOV
                    stackLayout.render(context);
                }

                rendered = true;
            }
        }

        // FakeLOV
        if (!rendered)
        {
            FakeLOV fakeLOV = new FakeLOV(null);

            PageLayoutBean pageLayout = new PageLayoutBean();
            SpacerBean pageHeader = new SpacerBean();
            pageLayout.setPageHeader(pageHeader);
            pageLayout.setPageButtons(new PageButtonsBean(fakeLOV));
            pageLayout.setAttributeValue(UIConstants.TITLE_ATTR, new PageTitleBoundValue(fakeLOV));
            pageLayout.setAttributeValue(UIConstants.MESSAGE_TYPE_ATTR, new PageMessageTypeBoundValue(fakeLOV));
            pageLayout.setMessages(new PageMessagesBean(fakeLOV));
            pageLayout.setPageStatus(new PageStatusBean(fakeLOV));

            // Call layout on the LOV
            pageLayout.render(context);
        }
    }

    // Class to replace a null LOV
    static class FakeLOV
        extends BasePageThinBeanUI
    {
        FakeLOV(LOVContainerRenderer lovContainerRenderer)
        {
            super();
            renderer = lovContainerRenderer;
        }

        protected String getComponentPageTitle(RenderingContext context)
        {
            // The title and status text come from the placeholder's own resource strings rather
            // than from any LOV.
            return getResourceString("FakeLOVPageTitle");
        }

        protected String getPageStatusText()
        {
            return getResourceString("FakeLOVPageStatus");
        }

        @Override
        public String[] getPageButtonEvents()
        {
            // Two buttons appear on the placeholder page, cancel first and then apply, in this
            // array's order.
            String[] events = {"bi_cancel", "bi_applyDlg"};

            return events;
        }

        @Override
        public String getPageButtonEventLabel(String event)
        {
            // Labels come from the cancel and apply resources. A null event, or any event other
            // than these two, yields a null label.
            String retValue = null;

            if (event != null)
            {
                if (event.equals("bi_cancel"))
                {
                    retValue = getResourceString("cancel");
                }
                else if (event.equals("bi_applyDlg"))
                {
                    retValue = getResourceString("apply");
                }
            }

            return retValue;
        }

        @Override
        public String getPageButtonEventOnClick(String event)
        {
            // Both buttons run the same client callback and return false, which suppresses the
            // browser's default click action. Any other event yields null.
            String retValue = null;

            if (event.equals("bi_cancel"))
            {
                retValue = "_LovInputCBF();return false;";
            }
            else if (event.equals("bi_applyDlg"))
            {
                retValue = "_LovInputCBF();return false;";
            }

            return retValue;
        }

        final LOVContainerRenderer renderer;
    }
}
