/*
 * Renders a save confirmation block: when page layout rendering is on, a table with a confirmation
 * image, a heading and a message naming the saved item, and in every case a script holding two
 * form-submit functions, one for save and one for cancel. The SaveConfirmation object from the
 * node attribute supplies the text, name, location and event routing. If that object is absent, a
 * default is built with the context locale and a message is logged. Nothing is rendered when the
 * enclosing form cannot be found.
 */
package oracle.dss.thin.laf.browser.dataView;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.dataView.SaveConfirmation;
import oracle.dss.thin.beans.dataView.SaveConfirmationBean;

public class SaveConfirmationRenderer implements Renderer  
{

  public void render (RenderingContext context, 
                      UINode node)
    throws IOException
  {
    // Only a SaveConfirmation value is accepted; an attribute of any other type leaves savecf null
    // and takes the fallback below.
    Object attr = node.getAttributeValue(context, SaveConfirmationBean.SAVE_CONFIRMATION_ATTR);
    SaveConfirmation savecf = null;
    if (attr instanceof SaveConfirmation) 
      savecf = (SaveConfirmation) attr;
  
    if (savecf == null)
    {
      // The locale is set before any getResourceString call so that both the logged message and
      // the labels come from the right locale; the log names the class and bean that were
      // expected.
      savecf = new SaveConfirmation();
      savecf.setLocale(context.getLocaleContext().getLocale());
      context.getErrorLog().logMessage(MessageFormat.format(savecf.getResourceString("19051"),new String[]{"SaveConfirmation","SaveConfirmationBean"})); 
    }  

    // retrieve the name of the enclosing form. 
    String parent_form_name = CaboUtils.getParentFormName(context, node);
    // if parent not setup, return.
    if (CaboUtils.renderParentFormNull(context, node, parent_form_name, savecf)) return;

    CaboUtils.getURLEncoder(context);
    String imagebaseuri = FileUtils.getImageBaseURI(context);
    StackLayoutBean vl = new StackLayoutBean();

    // The visible table is optional, but the scripts below are emitted regardless.
    if (savecf.isPageLayoutRendered())
    {
      TableLayoutBean tl = new TableLayoutBean(); 
      tl.setWidth("100%");
      RowLayoutBean row_layout = new RowLayoutBean();
      // An empty row 15 high, built with (4, 1) so it spans the four cells of the next row:
      // spacer, image, spacer and header.
      CellFormatBean cf = new CellFormatBean(4, 1) ;
      cf.setHeight( "15" );
      row_layout.addIndexedChild(cf);
      tl.addRowLayout(row_layout);

      row_layout = new RowLayoutBean();
      cf = new CellFormatBean() ;
      cf.setWidth( "10" );
      row_layout.addIndexedChild(cf);
      ImageBean image = new ImageBean(imagebaseuri+CONFIRM_IMAGE, savecf.getResourceString("confirmation"));
      row_layout.addIndexedChild(image);
      
      cf = new CellFormatBean() ;
      cf.setWidth( "10" );
      row_layout.addIndexedChild(cf);
      HeaderBean header = new HeaderBean(savecf.getResourceString("confirmation"));
      row_layout.addIndexedChild(header);

      tl.addRowLayout(row_layout);

      row_layout = new RowLayoutBean();
      // Spans three columns so that the message lines up under the image and header of the
      // four-cell row above.
      cf  = new CellFormatBean(3, 1) ;
      row_layout.addIndexedChild(cf);

      // Overwrite and plain save use different message patterns; both receive the name as argument
      // {0}.
      MessageFormat format = new MessageFormat(savecf.getResourceString(savecf.isOverwrite()? "saveOverwriteFormat":"saveConfirmFormat"));
      String name = savecf.getName();
      // MessageFormat would print a null argument as "null", so a missing name becomes empty.
      if (name == null) name = "";

      String location = savecf.getLocation();

      // The path is shown only for an overwrite with a non-empty location; for example, location
      // "reports" and name "Sales" give "reports/Sales".
      if (savecf.isOverwrite() 
          && location != null 
          && location.length() > 0)
      { 
        name = location + "/" + name;
      } 
      StyledTextBean text = new StyledTextBean(format.format(new String[]{name}), "OraInstructionTextStrong");
      row_layout.addIndexedChild(text);

      tl.addRowLayout(row_layout);
      vl.addIndexedChild(tl);
    }

    String origin = savecf.getEventOrigin();  

    // Each field name gets the event origin as a suffix, so origin "2" yields "bi_sName2". The
    // fields carry the raw name rather than the path built above, and bi_overwrite is always
    // "yes".
    String hiddenfields[][] = {{"bi_sName" + origin, savecf.getName()}
                             , {"bi_desc" + origin,   savecf.getDescription()}
                             , {"bi_keys" + origin,   savecf.getKeywords()}
                             , {"bi_loc" + origin, savecf.getLocation()}
                             , {"bi_overwrite" + origin, "yes"}
                              };
    ScriptBean script = new ScriptBean();
    String cmdtype = "bi_save";
    // Both submit scripts share the form, source, origin and hidden fields; they differ only in
    // the command type and the event target looked up for it. Their texts are joined into one
    // script element.
    String text = CaboUtils.getViewToolSubmitFormScript(context, 
                                                        parent_form_name,
                                                        savecf.getEventSource(),
                                                        origin,
                                                        origin,
                                                        cmdtype,
                                                        hiddenfields,
                                                        savecf.getEventTarget(cmdtype));
    cmdtype = "bi_cancel";
    text += CaboUtils.getViewToolSubmitFormScript(context, 
                                                  parent_form_name,
                                                  savecf.getEventSource(),
                                                  origin,
                                                  origin,
                                                  cmdtype,
                                                  hiddenfields,
                                                  savecf.getEventTarget(cmdtype));
    script.setText(text);
    vl.addIndexedChild(script);
    vl.render(context);
  }
  protected static final String CONFIRM_IMAGE = "bi/saveconfirm.gif";

}
