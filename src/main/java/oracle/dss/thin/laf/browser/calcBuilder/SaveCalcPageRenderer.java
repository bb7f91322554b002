/*
 * Builds the save form for a calculation step and renders it, or renders the page's open child
 * dialog instead when that dialog has content. Four labeled inputs are filled from the customizer
 * context's calc step, and each shows any validation message stored under its name plus the event
 * origin. The explorer detail's content sits under the folder header. The fields read the
 * validation messages before the page clears them.
 */
package oracle.dss.thin.laf.browser.calcBuilder;

import java.io.IOException;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.calcBuilder.SaveCalcPage;
import oracle.dss.thin.beans.calcBuilder.SaveCalcPageBean;

/**
 * Renders the calculation builder's save page: the name, the labels and the description of the
 * calculation ("bi_name", "bi_lLabel", "bi_sLabel", "bi_desc" + origin, each with its message),
 * then the catalog folder list it is saved in; an open prompt (replace on a name clash) takes the
 * page's place.
 */
public class SaveCalcPageRenderer implements Renderer
{
  public void render(RenderingContext context, UINode node) throws IOException
  {
    // With no page bound to the node, nothing is written.
    SaveCalcPage page = (SaveCalcPage) node.getAttributeValue(context, SaveCalcPageBean.SAVE_CALCPAGE_ATTR);
    if (page == null)
      return;
    if (page.getActiveChildDialog() != null)
    {
      UINode dialog = page.getActiveChildDialog().getContentUINode(context);
      // A dialog with no content node falls through to the normal form.
      if (dialog != null)
      {
        dialog.render(context);
        return;
      }
    }
    URLEncoder encoder = context.getURLEncoder();
    String origin = page.getEventOrigin();
    // Without a customizer context, every input starts with a null value.
    CalcStep step = page.getCalcCustomizerContext() != null ? page.getCalcCustomizerContext().getCalcStep() : null;

    StackLayoutBean stack = new StackLayoutBean();
    LabeledFieldLayoutBean fields = new LabeledFieldLayoutBean();
    fields.addIndexedChild(field(page, encoder, "bi_name", origin, "calcSave_Name", step == null ? null : step.getName(), 1));
    fields.addIndexedChild(field(page, encoder, "bi_lLabel", origin, "calcSave_LongLabel", step == null ? null : step.getDescription(0), 1));
    fields.addIndexedChild(field(page, encoder, "bi_sLabel", origin, "calcSave_ShortLabel", step == null ? null : step.getDescription(2), 1));
    // The description alone gets two rows, which field widens to 68 columns; one-row inputs are 40
    // columns wide.
    fields.addIndexedChild(field(page, encoder, "bi_desc", origin, "calcNT_NameDesc_DescLabel", step == null ? null : step.getDescription(), 2));
    stack.addIndexedChild(fields);

    HeaderBean folderHeader = new HeaderBean(page.getResourceString("calcSave_Folder"));
    UINode explorer = page.getExplorerDetail().getContentUINode(context);
    if (explorer != null)
      folderHeader.addIndexedChild(explorer);
    stack.addIndexedChild(folderHeader);
    // Must come after the field calls above, which read the messages this clears.
    page.clearValidationData();
    stack.addIndexedChild(new FormValueBean("bi_pi" + origin, "y"));
    stack.render(context);
  }

  private InlineMessageBean field(SaveCalcPage page, URLEncoder encoder, String name, String origin, String labelKey,
                                  String value, int rows)
  {
    // name plus origin is used, encoded, as the parameter name and also as the element ID and the
    // validation key; e.g. "bi_desc" with origin "o" gives "bi_desco".
    TextInputBean input = new TextInputBean(encoder.encodeParameter(name + origin), value, rows > 1 ? 68 : 40, rows);
    input.setID(name + origin);
    InlineMessageBean bean = new InlineMessageBean(page.getResourceString(labelKey), input);
    BIMessage msg = page.getValidationMessage(name + origin);
    if (msg != null)
    {
      bean.setMessageType(msg.getMessageType());
      bean.setMessage(msg.getMessage());
    }
    return bean;
  }
}
