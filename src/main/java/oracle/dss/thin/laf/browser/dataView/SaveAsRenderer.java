package oracle.dss.thin.laf.browser.dataView;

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
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.TipBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.EventTarget;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.dataView.SaveAs;
import oracle.dss.thin.beans.dataView.SaveAsBean;

/**
 * This class renders the SaveAsBean java bean
 *
 * @see SaveAs
 */
public class SaveAsRenderer
   implements Renderer
{

  /**
   * Overridden Renderer interface rendering method.
   *
   * @param cxt the rendering context in which this is to be rendered.
   * @param node the node to render.
   * @throws IOException thrown if there is a problem
   */
  public void render(RenderingContext cxt, UINode node) throws IOException
  {
    // Resolves the SaveAs bean from the node. A missing or mistyped attribute falls back to an
    // empty SaveAs with its locale set, and a message is logged.
    Object attr = node.getAttributeValue(cxt, SaveAsBean.SAVEAS_TOOL_ATTR);

    // try to cast attr to the correct class
    SaveAs   saveas = null;
    if (attr instanceof SaveAs)
      saveas = (SaveAs) attr;

    // If that did not work log a message and create an empty SaveAs
    // This should probably never happen
    if (saveas == null)
    {
      saveas = new SaveAs();
      // set the locale and get the resource bundle
      saveas.setLocale(cxt.getLocaleContext().getLocale());

      // Log a message
      cxt.getErrorLog().logMessage(MessageFormat.format(
         saveas.getResourceString("19051"),
         new String[] {"SaveAs", "SaveAsBean"}));
    }

    // check for a null parent form and render it accordingly
    String parentForm = CaboUtils.getParentFormName(cxt, node);
    // When this returns true, the null-form case has already been rendered and nothing else may be
    // written.
    if (CaboUtils.renderParentFormNull(cxt, node, parentForm, saveas))
    {
      return;
    }

    URLEncoder enc = CaboUtils.getURLEncoder(cxt);
    FileUtils.getImageBaseURI(cxt);

    // make a stack layout to place the items
    StackLayoutBean div = new StackLayoutBean();

    // The title header and intro text appear only when the page layout is rendered.
    if (saveas.isPageLayoutRendered())
    {
      HeaderBean h = new HeaderBean(saveas.getResourceString("saveAs"));
      h.addIndexedChild(new StyledTextBean(saveas.getResourceString("saveAsIntro"), "OraInstructionText"));
      div.addIndexedChild(h);
    }

    //Add a vertical spacer
    div.setSeparator(new SpacerBean(1, 10));
    InlineMessageBean reqImb = new InlineMessageBean(saveas.getResourceString("requiredField"));
    reqImb.setRequired("yes");
    div.addIndexedChild(reqImb);

    // make a labeled field layout
    LabeledFieldLayoutBean llb = new LabeledFieldLayoutBean();
    llb.setLabelWidth("20%");
    div.addIndexedChild(llb);

    //
    // Name: [text box] =required asterisk
    //
    TextInputBean tib = new TextInputBean(enc.encodeParameter("bi_sName" + saveas.getEventOrigin()), saveas.getName(), 20, 1);
    // set the id, so that Screen Reader can find the label
    tib.setID("_bi_sName"  + saveas.getEventOrigin());

    InlineMessageBean imb = new InlineMessageBean(saveas.getResourceString(
       "name"), tib);

    // Only Name and the folder location carry the required marker. Description and keywords are
    // optional.
    imb.setRequired("yes");
    llb.addIndexedChild(imb);

    tib = new TextInputBean(enc.encodeParameter("bi_desc" + saveas.getEventOrigin()), saveas.getDescription(), 40, 1);
    // set the id, so that Screen Reader can find the label
    tib.setID("_bi_desc"  + saveas.getEventOrigin());

    llb.addIndexedChild(new InlineMessageBean(saveas.getResourceString("description"), tib));

    //
    // Keywords: [text box] (optional flag)
    //
    tib = new TextInputBean(enc.encodeParameter("bi_keys" + saveas.getEventOrigin()), saveas.getKeywords(), 40, 1);
    // set the id, so that Screen Reader can find the label
    tib.setID("_bi_keys"  + saveas.getEventOrigin());

    imb  = new InlineMessageBean(saveas.getResourceString("keywords"), tib);
    llb.addIndexedChild(imb);

    // retrieve the EventTarget. If it exists show the field of the path of the selected folder
    // otherwise just show the root name as we cannot have the Dialog facet in a modal dialog

    EventTarget eventTarget = saveas.getEventTarget("bi_selFolder");

    // get the hidden paramaters needed for a flow event
    String[][] hiddenParams = null;
    // Without a folder-selection target the location is read-only text, showing the root name when
    // it is empty or null. The hidden bi_loc still carries getLocation() itself, not the root name
    // shown.
    if (eventTarget == null)
    {
      String location = saveas.getLocation();
      if ((location == null) || (location.equals("")))
      {
        location = saveas.getRootName();
      }

      llb.addIndexedChild(new StyledTextBean(saveas.getResourceString(
        "saveIn"), "OraPromptText"));
      llb.addIndexedChild(new StyledTextBean(location, "OraDataText"));
      TipBean t = new TipBean(saveas.getResourceString("folderInfo"));
      // The zero-size spacer fills the label cell so the tip lands in the field column.
      llb.addIndexedChild(new SpacerBean(0, 0));
      llb.addIndexedChild(t);

      hiddenParams = new String[][] {{"bi_loc" + saveas.getEventOrigin(), saveas.getLocation()},
                                      {"bi_overwrite" + saveas.getEventOrigin(), "no"}};
   }
    else
    {
      // The click script below reads this field as document.<form>.bi_loc<origin>, so the field's
      // name must resolve to exactly that.
      tib = new TextInputBean(enc.encodeParameter("bi_loc" + saveas.getEventOrigin()), saveas.getLocation(), 40, 1);
      // set the id, so that Screen Reader can find the label
      tib.setID("_bi_loc"  + saveas.getEventOrigin());

      imb = new InlineMessageBean(saveas.getResourceString("saveIn"), tib);
      // change the prompt to "Save In"
      NodeUtils.setTextAndAccessKey(imb, saveas.getResourceString("saveIn"));
      imb.setRequired("yes");

      // create a button
      ButtonBean fb = new ButtonBean();
      NodeUtils.setTextAndAccessKey(fb, saveas.getResourceString("folder"));
      fb.setShortDesc(saveas.getResourceString("selectFolderDesc"));

      // build the javascript that reads the folder path from the location field
      StringBuffer sb = new StringBuffer();
      sb.append("var locationFolder = document.");
      sb.append(parentForm);
      sb.append(".");
      sb.append("bi_loc");
      sb.append(saveas.getEventOrigin());
      sb.append(".value;");

      // Each value is a quoted JavaScript literal except bi_fpName. That one names the
      // locationFolder variable, so the field's value is read at click time.
      String[][] addEventParams = {{"source", "'" + CaboUtils.createStringLiteral(eventTarget.getThinBeanTarget()) + "'"},
                                    {"bi_cPath", "'" + CaboUtils.createStringLiteral(saveas.getEventOrigin()) + "'"},
                                    {"bi_origin", "'" + CaboUtils.createStringLiteral(saveas.getEventOrigin()) + "'"},
                                    {"event", "'" + CaboUtils.createStringLiteral("bi_selFolder") + "'"},
                                    {"bi_fpName", "locationFolder"}

      };

      // get the extra event parameters for this event type
      String[][] extraParams = null;

      if (eventTarget.getExtraEventParameters() != null)
      {
        Dictionary parms = eventTarget.getExtraEventParameters();

        // Sized to the dictionary. i advances for every key, so an entry with a null value leaves
        // its slot null.
        extraParams = new String[parms.size()][2];
        int i = 0;

        for (Enumeration keys = parms.keys(); keys.hasMoreElements(); i++)
        {
          String key = (String) keys.nextElement();
          String value = (String) parms.get(key);

          if (value != null)
          {
            extraParams[i] = new String[] {key, value};
          }
        }
      }

      // get the button javascript for the select folder button
      fb.setOnClick(sb.toString() +
                    CaboUtils.getSubmitFormScript(cxt, false, false, true, parentForm, eventTarget.getDestination(), eventTarget.getTargetFrame(),
                                                  addEventParams, extraParams, false));

      // put some space between the text box and button
      imb.addIndexedChild(new SpacerBean(5, 0));
      imb.addIndexedChild(fb);

      llb.addIndexedChild(imb);
      // Here the location is submitted through the text field, so only the overwrite flag goes as
      // a hidden parameter.
      hiddenParams = new String[][] {{"bi_overwrite" + saveas.getEventOrigin(), "no"}};

   }

   /**
    * Generate the script for both buttons
    */
    ScriptBean script = new ScriptBean();
    StringBuffer sb = new StringBuffer();

    // Save and cancel scripts get the same hidden parameters, so both submit with overwrite set to
    // "no".
    sb.append(CaboUtils.getViewToolSubmitFormScript(cxt, parentForm, saveas.getEventSource(), saveas.getEventOrigin(),
                                       saveas.getEventOrigin(), "bi_save", hiddenParams,
                                       saveas.getEventTarget("bi_save")));
    sb.append(CaboUtils.getViewToolSubmitFormScript(cxt, parentForm, saveas.getEventSource(), saveas.getEventOrigin(),
                                       saveas.getEventOrigin(), "bi_cancel", hiddenParams,
                                       saveas.getEventTarget("bi_cancel")));

    script.setText(sb.toString());
    div.addIndexedChild(script);

    // set the id to let the component be saved if this is the PDT
    if (CaboUtils.isEditableFacet(cxt))
    {
      // The ID is only assigned in the editable facet, so the component can be saved there.
      div.setID(node.getID());
    }

    // Render the layout
    div.render(cxt);

  }
}
