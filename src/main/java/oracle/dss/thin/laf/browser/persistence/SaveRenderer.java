package oracle.dss.thin.laf.browser.persistence;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Enumeration;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.EventTarget;
import oracle.dss.thin.beans.EventTargetImpl;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.persistence.Save;

/**
 * Renders the save dialog: name, description, keywords, a location field with a folder button, and
 * the save and cancel submit scripts.
 */
public class SaveRenderer implements Renderer
{

  public void render(RenderingContext context, UINode node) throws IOException
  {
    //get a reference to the Save bean
    Object saveAttr = node.getAttributeValue(context,
                                      BIConstants.SAVE_BEAN_ATTR);
    // An attribute of any other type is handled as if it were missing.
    Save save = null;
    if (saveAttr instanceof Save)
      save = (Save) saveAttr;

    //if save is null, create the bean and log an error
    if (save == null)
    {
      // A fallback bean with the request locale keeps resource lookups working; the missing
      // attribute is logged.
      save = new Save();
      save.setLocale(context.getLocaleContext().getLocale());
      String toLog = MessageFormat.format(save.getResourceString("19051"),new String[] {"Save", "SaveBean"});
      context.getErrorLog().logMessage(toLog);
    }

    //grab the parent name - if it's null don't render anything
    String parentFormName = CaboUtils.getParentFormName(context, node);
    if (CaboUtils.renderParentFormNull(context, node, parentFormName, save))
      return;

    // check if there's an active child dialog
    if (save.getActiveChildDialog() != null)
    {
      // An open child dialog is rendered in place of the save dialog. With no content node,
      // rendering falls through to the save dialog.
      UINode contentUINode = save.getActiveChildDialog().getContentUINode(context);
      if (contentUINode != null)
      {
        contentUINode.render(context);
        return;
      }
    }

    URLEncoder encoder = CaboUtils.getURLEncoder(context);

    FileUtils.getImageBaseURI(context);

    // the ultimate parent of everything
    StackLayoutBean topStack = new StackLayoutBean();

    // indicate that there are required fields
    InlineMessageBean infoMessageBean;
    // Always present, because the name field is always editable and required here.
    infoMessageBean = new InlineMessageBean(save.getResourceString("requiredField"));
    infoMessageBean.setRequired("yes");
    topStack.addIndexedChild(infoMessageBean);

    //the layout that houses the fields of the save dialog
    LabeledFieldLayoutBean fieldsLayout = new LabeledFieldLayoutBean();
    fieldsLayout.setLabelWidth("20%");
    topStack.addIndexedChild(fieldsLayout);

    //note the bean's origin name, this should be used whenever data is being
    //updated that is associated with this persistence renderer
    String origin = save.getEventOrigin();

    //the first thing on the save dialog is the name text field
    TextInputBean nameBean = new TextInputBean(encoder.encodeParameter("bi_sName" + origin),
                                               save.getName(), 20, 1);
    // 256 characters, matching the name limit in PropertiesRenderer.
    nameBean.setMaximumLength(256);
    nameBean.setID("_bi_sName" + origin);
    InlineMessageBean messageBean =
        new InlineMessageBean(save.getResourceString("name"), nameBean);
    messageBean.setRequired("yes");

    //if this field did NOT pass validation, display the message
    BIMessage valMessages = save.getValidationMessage("bi_sName" + origin);
    if (valMessages != null)
    {
      //display the message
      messageBean.setMessageType(valMessages.getMessageType());
      messageBean.setMessage(valMessages.getMessage());
    }

    fieldsLayout.addIndexedChild(messageBean);

    //the next thing on the save dialog is the description text field
    TextInputBean descBean = new TextInputBean(encoder.encodeParameter("bi_desc" + origin),
                                               save.getDescription(), 40, 1);
    descBean.setMaximumLength(1333);
    descBean.setID("_bi_desc" + origin);
    fieldsLayout.addIndexedChild(new InlineMessageBean(save.getResourceString("description"), descBean));

    //the next thing on the save dialog is the keywords text field
    TextInputBean keysBean = new TextInputBean(encoder.encodeParameter("bi_keys" + origin),
                                               save.getKeywords(), 40, 1);
    keysBean.setID("_bi_keys" + origin);
    // Same limit as the description field.
    keysBean.setMaximumLength(1333);
    fieldsLayout.addIndexedChild(new InlineMessageBean(save.getResourceString("keywords"), keysBean));

    // layout for the location text field and browse button
    // a new event target for hitting the dialog button, use the save source
    EventTarget selectFolderTarget = save.getEventTarget("bi_selFolder");
    // Without a target registered for bi_selFolder, the event goes to the save bean's own event
    // source.
    if(selectFolderTarget == null)
      selectFolderTarget = new EventTargetImpl(save.getEventSource(), null);

    //the next thing on the save dialog is the location text field
    TextInputBean locBean = new TextInputBean(encoder.encodeParameter("bi_loc" + origin),
                                              save.getLocation(), 40, 1);
    locBean.setID("_bi_loc" + origin);

    // add it to a message bean
    InlineMessageBean infoLocationBean =
        new InlineMessageBean(save.getResourceString("saveIn"), locBean);

    //if this field did NOT pass validation, display the message
    valMessages = save.getValidationMessage("bi_loc" + origin);
    if (valMessages != null)
    {
      //display the message
      infoLocationBean.setMessageType(valMessages.getMessageType());
      infoLocationBean.setMessage(valMessages.getMessage());
    }

    // add the browse folder button to the location
    ButtonBean folderButton = new ButtonBean();
    NodeUtils.setTextAndAccessKey(folderButton, save.getResourceString("folder"));
    folderButton.setShortDesc(save.getResourceString("selectFolderDesc"));

    // now create the on click that submits the select folder event
    StringBuffer folderClicked = new StringBuffer();
    // Fixed request parameters for the folder button: the target's source, the origin under
    // bi_cPath, and the bi_selFolder event.
    String[][] params = new String[3][2];
    params[0] = new String[]{"source", selectFolderTarget.getThinBeanTarget()};
    params[1] = new String[]{"bi_cPath", origin};
    params[2] = new String[]{"event", "bi_selFolder"};
    String[][] extraParams = null;
    if (selectFolderTarget.getExtraEventParameters() != null)
    {
      Dictionary dictParams = selectFolderTarget.getExtraEventParameters();
      // One row per dictionary entry, filled in enumeration order.
      extraParams = new String[dictParams.size()][2];

      Enumeration enu = dictParams.keys();
      int counter = 0;
      while (enu.hasMoreElements())
      {
        String key = (String) enu.nextElement();
        String value = (String) dictParams.get(key);
        if (value != null)
        {
          extraParams[counter] = new String[]{key, value};
        }
        counter++;
      }
    }

    // Submits the parent form to the selected target's destination and frame.
    folderButton.setOnClick(folderClicked.toString()
            + CaboUtils.getSubmitFormScript(context, false, false, true, parentFormName,
                                            selectFolderTarget.getDestination(),
                                            selectFolderTarget.getTargetFrame(), params,
                                            extraParams, true));

    // add a spacer and the folder button next to the location field
    SpacerBean sp_bean = new SpacerBean(5, 0);
    // A 5 by 0 spacer keeps the folder button from touching the location field.
    infoLocationBean.addIndexedChild(sp_bean);
    infoLocationBean.addIndexedChild(folderButton);
    fieldsLayout.addIndexedChild(infoLocationBean);

    String[][] params0 = new String[1][2];

    // Both the save and the cancel scripts send bi_overwrite=no.
    params0[0] = new String[]{"bi_overwrite", "no"};

    ScriptBean saveCancelBean = new ScriptBean();

    StringBuffer bufferSave = new StringBuffer();

    bufferSave.append(CaboUtils.getViewToolSubmitFormScript(context, parentFormName,
                                                            save.getEventSource(),
                                                            save.getEventOrigin(), null, "bi_save",
                                                            params0, save.getEventTarget("bi_save")));

    bufferSave.append(CaboUtils.getViewToolSubmitFormScript(context, parentFormName,
                                                            save.getEventSource(),
                                                            save.getEventOrigin(), null, "bi_cancel",
                                                            params0, save.getEventTarget("bi_cancel")));

    saveCancelBean.setText(bufferSave.toString());
    topStack.addIndexedChild(saveCancelBean);
    // If this component is placed in a FORM facet, then we need to
    // set its ID to be the same as the UINode's ID so the component
    // renderers won't get a duplicate ID error
    if (CaboUtils.isEditableFacet(context))
    {
      // Ties the stack to the node's own ID.
      topStack.setID(node.getID());
    }

    //clear the validation data if any
    save.clearValidationData();
    // Render the stack
    topStack.render(context);
  }

}
