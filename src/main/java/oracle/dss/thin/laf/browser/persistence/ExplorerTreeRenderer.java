/*
 * Renders an explorer tree as a cabo UI tree, optionally preceded by a header table with a search
 * row, a title, an object filter and a separator line. render first resolves the ExplorerTree
 * model from the node attribute, or builds a default one and logs a message. It then refreshes the
 * model, finds the enclosing form and assembles the layout. updateProperties walks the model's
 * nodes recursively and stores form-submit JavaScript on each one as "destination", and also as
 * "expandDestination" and "collapseDestination" for folders. When the tree carries a complete
 * SaveAs, the select script first reads name, description and keywords from a form in another
 * frame and posts them too.
 */
package oracle.dss.thin.laf.browser.persistence;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.naming.NamingException;

import oracle.cabo.share.nls.LocaleContext;
import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.nav.TreeBean;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.EventTarget;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.dataView.SaveAs;
import oracle.dss.thin.beans.persistence.ExplorerNode;
import oracle.dss.thin.beans.persistence.ExplorerTree;
import oracle.dss.thin.beans.persistence.ExplorerTreeBean;

/**
 * Renderer for explorer tree beans; createObjectFilter used in render is not defined in this
 * class, so it comes from ExplorerRenderer.
 */
public class ExplorerTreeRenderer extends ExplorerRenderer
{
    /**
     * The order matters: the model is refreshed before it is read, and the parent form is resolved
     * before anything else is built, because every script produced below submits that form.
     */
    public void render(RenderingContext context, UINode node) throws IOException
    {
        ExplorerTree explorerTree = null;
        // Obtain the ExplorerTree from the node's attribute, if any
        Object attr = node.getAttributeValue(context, ExplorerTreeBean.EXPLORER_TREE_ATTR);        
        // Any attribute value that is not an ExplorerTree, null included, is treated as if no tree
        // were set.
        if (attr instanceof ExplorerTree)
            explorerTree = (ExplorerTree)attr;

        // No tree available: use a default one and log the problem
        if (explorerTree == null)
        {            
            explorerTree = new ExplorerTree();
            // The locale is set before getResourceString so that the logged message is looked up
            // for the request's locale.
            explorerTree.setLocale(context.getLocaleContext().getLocale());
            
            // Message 19051 is formatted with the two class names, and rendering then goes on with
            // the default tree instead of failing.
            context.getErrorLog().logMessage(MessageFormat.format(
                explorerTree.getResourceString("19051"), 
                new String[] {"ExplorerTree", "ExplorerTreeBean"}));            
        }

        // Populate the model; report a failure through the tree's error handler
        try
        {
            // updateModel must run before getModel further down; a NamingException is passed to
            // the tree's error handler and then rethrown unchecked as ThinRuntimeException 19350,
            // which aborts the render.
            explorerTree.updateModel();
        }
        catch (NamingException e)
        {
            explorerTree.getErrorHandler().error(e, getClass().getName(), "render()");
            throw new ThinRuntimeException("19350", explorerTree.getResourceString("19350"), e);
        }

        // Look for the closest surrounding Form
        String formName = CaboUtils.getParentFormName(context, node);
        // When this returns true, rendering stops here, since everything below builds submit
        // scripts that need formName.
        if (CaboUtils.renderParentFormNull(context, node, formName, explorerTree))
            return;
            
        String imageBaseURI = FileUtils.getImageBaseURI(context);
        // Reading direction 2 is right to left
        boolean bRightToLeft = 
            context.getLocaleContext().getReadingDirection() == LocaleContext.READING_DIRECTION_RIGHT_TO_LEFT;

        StackLayoutBean stackLayoutBean = new StackLayoutBean();

        // Create the User interface
        boolean doBorder = false;
        TableLayoutBean tableLayoutBean = new TableLayoutBean();
        RowLayoutBean rowLayoutBean = new RowLayoutBean();
        // rowLayoutBean is a 5-pixel-high spacer row, and this one instance is added again after
        // each header section.
        CellFormatBean cellFormatBean = new CellFormatBean(5, 1);
        cellFormatBean.setHeight("5");
        rowLayoutBean.addIndexedChild(cellFormatBean);
        
        // The search area
        if (explorerTree.isSearchVisible())
        {
            tableLayoutBean.addIndexedChild(createSearchArea(context, explorerTree, formName));
            tableLayoutBean.addIndexedChild(rowLayoutBean);
            // doBorder records whether any header section was added, so that the separator and the
            // table are emitted only in that case.
            doBorder = true;
        }

        // The optional title 
        if ((explorerTree.getTitle()!=null) && (explorerTree.getTitle().length() > 0))
        {
            RowLayoutBean titleRowBean = new RowLayoutBean();
            cellFormatBean = new CellFormatBean(5, 1);
            cellFormatBean.setHAlign("left");        
            cellFormatBean.addIndexedChild(
                new StyledTextBean(explorerTree.getTitle(), "OraPromptText"));
            titleRowBean.addIndexedChild(cellFormatBean);
            tableLayoutBean.addIndexedChild(titleRowBean);
            tableLayoutBean.addIndexedChild(rowLayoutBean);
            doBorder = true;
        }

        // An object filter is allowed
        if (explorerTree.isObjectFilterVisible())
        {
            // The filter is built from the tree's filter types, type names and folder visibility
            // setting.
            tableLayoutBean.addIndexedChild(
                createObjectFilter(context, explorerTree, formName, explorerTree.getObjectFilterTypes(), explorerTree.getObjectTypeNames(), explorerTree.isFoldersVisible()));
            tableLayoutBean.addIndexedChild(rowLayoutBean);
            doBorder = true;
        }

        // Render the border
        if (doBorder)
        {
            // The separator is a dark accent cell holding a 1-pixel-high, full-width spacer,
            // followed by the shared spacer row.
            RowLayoutBean borderRowBean = new RowLayoutBean();
            cellFormatBean = new CellFormatBean(5, 1);
            cellFormatBean.setStyleClass("OraBGAccentVeryDark");

            SpacerBean spacerBean = new SpacerBean();
            spacerBean.setHeight(1);
            spacerBean.setWidth("100%");
            cellFormatBean.addIndexedChild(spacerBean);
            borderRowBean.addIndexedChild(cellFormatBean);
            tableLayoutBean.addIndexedChild(borderRowBean);
            tableLayoutBean.addIndexedChild(rowLayoutBean);
            // The header table joins the stack only here, so without search, title or filter the
            // stack holds just the tree.
            stackLayoutBean.addIndexedChild(tableLayoutBean);
        }

        // Render the tree data after setting the event scripts on each node
        try
        {
            DataSet model = explorerTree.getModel();
            // Click scripts are written into the model's nodes before the TreeBean receives the
            // model, so the rendered tree sees them.
            updateProperties(context, explorerTree, formName, model, imageBaseURI, bRightToLeft);
                    
            TreeBean treeBean = new TreeBean();
            treeBean.setNodes(model);
            stackLayoutBean.addIndexedChild(treeBean);

        }
        catch (NamingException e)
        {
            explorerTree.getErrorHandler().error(e, getClass().getName(), "render()");
            throw new ThinRuntimeException("19350", explorerTree.getResourceString("19350"), e);
        }

        // When in an edit scenario grab the facet ID and use for the layout component
        if (CaboUtils.isEditableFacet(context))
            stackLayoutBean.setID(node.getID());

        // Render the ExplorerTree 
        stackLayoutBean.render(context);
    }

    /**
     * Fills in the click scripts for every node in model and recurses into folder children; a null
     * model is a no-op, which also ends the recursion for folders without children.
     */
    protected void updateProperties(RenderingContext context, 
        ExplorerTree explorerTree, String formName, 
        DataSet model, String imageBaseURI, boolean bRightToLeft)
    {
        if (model == null)
            return;
            
        // The four targets are looked up once per call, that is once per tree level, and may be
        // null.
        EventTarget selectedTarget = explorerTree.getEventTarget("bi_select");
        EventTarget selFolderTarget = explorerTree.getEventTarget("bi_selFolder");
        EventTarget expandTarget = explorerTree.getEventTarget("bi_expand");
        EventTarget collapseTarget = explorerTree.getEventTarget("bi_collapse");
        
        // Every item is cast to ExplorerNode, so the model may only hold ExplorerNode items.
        for (int keyIdx=0; keyIdx<model.getLength(); keyIdx++)
        {
            ExplorerNode node = (ExplorerNode)(model.getItem(keyIdx));
            String fullPathName = node.getFullPathName();
            // A node with a null or empty full path is the root, and its displayed text is
            // replaced by the tree's root name.
            if ((fullPathName == null) || (fullPathName.equals("")))
            {
                node.putProperty( "text", explorerTree.getRootName());
            }
            
            // Build the event parameters and choose the event target for a click on the node
            EventTarget target = null;

            // event starts as bi_selFolder for folders and is switched to bi_select for objects
            // below.
            String event = "bi_selFolder";
            String[][] urlParams = null;

            if (node.isFolder())
            { 
                // A folder click posts only its path as bi_fpName.
                urlParams = new String[1][2];
                urlParams[0][0] = "bi_fpName";
                urlParams[0][1] = fullPathName;
                target = selFolderTarget;
            }
            else
            {
                String objectType;
                String isSC;
                // For a shortcut, the posted object type is that of the referenced object and
                // bi_isSC is bi_1; otherwise it is the node's own type and bi_0.
                if (node.isShortcut())
                {
                    isSC = "bi_1";
                    objectType = node.getReferencedObjectType();
                }
                else
                {
                    isSC = "bi_0";
                    objectType = node.getType();
                }
                
                event = "bi_select";
                
                // Example: a plain object of type T at path P posts bi_fpName=P, bi_isSC=bi_0 and
                // bi_oType=T.
                urlParams = new String[3][2];
                urlParams[0][0] = "bi_fpName";
                urlParams[0][1] = fullPathName;
                urlParams[1][0] = "bi_isSC";
                urlParams[1][1] = isSC;   
                urlParams[2][0] = "bi_oType";
                urlParams[2][1] = objectType;         
                target = selectedTarget;
            }

            // Add the meta data set in SaveAs, if available
            String onClickScript = null;
            SaveAs saveAs = explorerTree.getSaveAs();
            // The SaveAs script is used only when frame name, form name and event origin are all
            // non-null; otherwise the plain submit script in the else branch applies.
            if (saveAs != null &&
                    saveAs.getFrameName() != null &&
                    saveAs.getFormName() != null &&
                    saveAs.getEventOrigin() != null)
            {
                String origin = saveAs.getEventOrigin();

                StringBuffer metaData = new StringBuffer();
                // The prefix reads three fields of the save-as form in a named top-level frame
                // into the JavaScript variables name, description and keywords; with origin "x"
                // the fields are bi_sNamex, bi_descx and bi_keysx.
                metaData.append("javascript: var saveAsForm = top.frames['").append(
                        saveAs.getFrameName()).append("'].document.").append(
                        saveAs.getFormName()).append("; var name = saveAsForm.").append(
                        "bi_sName" + origin).append(".value;");
                metaData.append("var description = saveAsForm.").append(
                        "bi_desc" + origin).append(
                        ".value;");
                metaData.append("var keywords = saveAsForm.").append(
                        "bi_keys" + origin).append(
                        ".value;");
                
                // With no target, the source is the tree's event origin and the destination and
                // frame stay empty; a target overrides source and destination only where it
                // supplies them.
                String eventSource = explorerTree.getEventOrigin();
                String eventDestination = "";
                String frameName = "";
                Dictionary extraParams = null;
                if (target != null)
                {
                    eventSource = target.getThinBeanTarget() != null
                            ? target.getThinBeanTarget()
                            : explorerTree.getEventOrigin();
                    eventDestination = target.getDestination() != null
                            ? target.getDestination()
                            : "";
                    frameName = target.getTargetFrame();
                    extraParams = target.getExtraEventParameters();
                }

                // Values wrapped in quotes through createStringLiteral are string literals, while
                // the last three are the bare variable names set by the prefix script; bi_oType
                // here is node.getType() even for shortcuts.
                String[][] additionalParams = new String[][]
                {
                    {"source", "'" +
                            CaboUtils.createStringLiteral(eventSource) + "'"},
                    {"event", "'" +
                            CaboUtils.createStringLiteral(event) + "'"},
                    {"bi_fpName", "'" +
                            CaboUtils.createStringLiteral(fullPathName) + "'"},
                    {"bi_oType", "'" +
                            CaboUtils.createStringLiteral(node.getType()) + "'"},
                    {"bi_sName" + origin, "name"},
                    {"bi_desc" + origin, "description"},
                    {"bi_keys" + origin, "keywords"},
                };

                String[][] extraParamArray = null;
                if (extraParams != null)
                {
                    // The array has one row per dictionary key; a null value leaves its row null,
                    // but count still advances, so rows stay aligned with key order.
                    extraParamArray = new String[extraParams.size()][2];
                    int count = 0;
                    Enumeration en = extraParams.keys();
                    while (en.hasMoreElements())
                    {
                        String extraParamName = (String)en.nextElement();
                        String extraParamValue = (String)extraParams.get(extraParamName);
                        if (extraParamValue != null)
                        {
                            extraParamArray[count] = new String[] { extraParamName,
                                    extraParamValue};
                        }
                        count++;
                    }
                }

                // The field-reading prefix and the submit script are joined into one javascript:
                // string, so the variables exist when the submit runs.
                onClickScript = metaData.toString() + 
                        CaboUtils.getSubmitFormScript(context, false, false, true,
                            formName, eventDestination, frameName, additionalParams,
                            extraParamArray, false);              
            }
            else
            {
                // Without SaveAs, the click submits the chosen event with urlParams through the
                // node's target.
                onClickScript = CaboUtils.getSubmitFormScriptWithEventTarget(context, true, false, true,
                    formName, explorerTree.getEventSource(),
                        explorerTree.getEventOrigin(), null, event, urlParams, target);
            }                   
            
            // Update the node icon for the reading direction
            node.updateNodeIcon(context, bRightToLeft);

            // onClick convenience params
            // If this is a folder we need two onClicks, one for expanding and one for collapsing, as well as one for selecting
            // the folder if the tree is in "selectable" mode
            if (node.isFolder())
            {   
                // Expand and collapse reuse the folder's urlParams, which hold only the path, and
                // post bi_expand or bi_collapse through their own targets.
                String onExpandClick = 
                    CaboUtils.getSubmitFormScriptWithEventTarget(context, true, false, true,
                    formName, explorerTree.getEventSource(),
                        explorerTree.getEventOrigin(), null, "bi_expand", urlParams, expandTarget);            
                node.putProperty("expandDestination", onExpandClick);
    
                String onCollapseClick = 
                    CaboUtils.getSubmitFormScriptWithEventTarget(context, true, false, true,
                    formName, explorerTree.getEventSource(),
                        explorerTree.getEventOrigin(), null, "bi_collapse", urlParams, collapseTarget);            
                node.putProperty("collapseDestination", onCollapseClick);

                // Script is dependent on whether a folder is selectable or not
                if (explorerTree.isFoldersSelectable())
                {
                    // Annotate the onClick with the action in case it's a Save As operation which needs the
                    // meta data folder
                    node.putProperty("destination", onClickScript);
                }
                else
                {
                    // Not a selectable folder, so reset the destination script to either expand or collapse, since
                    // we do not select a folder on a single click operation
                    if (node.isExpanded())
                    {
                        node.putProperty("destination", onCollapseClick);
                    }
                    else
                    {
                        node.putProperty("destination", onExpandClick);                
                    }
                }
                
                // Recurse into the child nodes
                DataSet nodes = (DataSet)node.selectValue(context, "nodes");
                if (nodes!=null)
                    updateProperties(context, explorerTree, formName, nodes, imageBaseURI, bRightToLeft);
            }
            else
            {
                // If this is an object insert into the "destination" property, without which the TreeBean does not
                // trigger an onClick action
                node.putProperty("destination", onClickScript);
            }
        }
    }

    /**
     * Builds a row of label, spacer, text field, spacer and Go button; the field name and ID are
     * suffixed with the tree's event origin, so several trees on one page keep separate search
     * fields.
     */
    protected UINode createSearchArea(RenderingContext context, 
        ExplorerTree explorerTree, String formName)
    {
        URLEncoder encoder = CaboUtils.getURLEncoder(context);

        // Create the respective UI components
        StyledTextBean searchText = new StyledTextBean(explorerTree.getResourceString("search"),
                "OraPromptText");
        // The parameter name is passed through the context's URL encoder, while the ID below is
        // not.
        TextInputBean searchField = new TextInputBean(
            encoder.encodeParameter("bi_str" + explorerTree.getEventOrigin()), 
            "", 10, 1);          
        // The label is tied to the field by the shared ID "_bi_str" plus the origin.
        searchText.setLabeledNodeID("_bi_str"+explorerTree.getEventOrigin());
        searchField.setID("_bi_str"+explorerTree.getEventOrigin());        
        ButtonBean searchButton = new ButtonBean();                            
        NodeUtils.setTextAndAccessKey(searchButton, explorerTree.getResourceString("go"));
        EventTarget searchTarget = explorerTree.getEventTarget("bi_search");
        // Set access key short description
        CaboUtils.setAccessKeyShortDesc(context, searchButton, 
            explorerTree.getResourceString("accessFormat"), 
            explorerTree.getResourceString("go"), 
            explorerTree.getResourceString("searchDesc"));            
        // The button submits a bi_search event through the tree's bi_search target, which may be
        // null.
        String onClick = CaboUtils.getSubmitFormScriptWithEventTarget(context, false, true, true, 
            formName, explorerTree.getEventSource(), explorerTree.getEventOrigin(), 
            explorerTree.getEventOrigin(), "bi_search", null, searchTarget);
        searchButton.setOnClick(onClick);

        // Assemble the User interface
        RowLayoutBean rowLayoutBean = new RowLayoutBean();
        // The same spacer instance is added twice, once between the label and the field and once
        // between the field and the button.
        SpacerBean spacerBean = new SpacerBean(5, 1);
        CellFormatBean cellFormatBean = new CellFormatBean();
        cellFormatBean.setWrappingDisabled(true);
        cellFormatBean.setStyleClass("OraPromptText");
        cellFormatBean.addIndexedChild(searchText);
        rowLayoutBean.addIndexedChild(cellFormatBean);
        rowLayoutBean.addIndexedChild(spacerBean);
        cellFormatBean = new CellFormatBean();
        cellFormatBean.setStyleClass("OraFieldText");
        cellFormatBean.addIndexedChild(searchField);
        rowLayoutBean.addIndexedChild(cellFormatBean);                        
        rowLayoutBean.addIndexedChild(spacerBean);                            
        rowLayoutBean.addIndexedChild(searchButton);
        return rowLayoutBean;
    }
}
