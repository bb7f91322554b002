/*
 * Builds and renders the properties dialog for one persistence object from the Properties bean
 * attached to the node. If an active child dialog yields content, that content is rendered instead
 * and nothing else is built. Otherwise the code first decides whether the name, the description
 * and keywords, and the privileges may be edited or shown. It then assembles a StackLayoutBean
 * holding a required-field note, a labeled field layout, an optional privileges disclosure table
 * and a script that submits apply and cancel events. Validation messages are read while the fields
 * are built and cleared afterwards, so each message appears for one render.
 */
package oracle.dss.thin.laf.browser.persistence;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.dss.bicontext.BIContext;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.persistence.Capabilities;
import oracle.dss.thin.beans.persistence.ObjectTypeDef;
import oracle.dss.thin.beans.persistence.Properties;
import oracle.dss.thin.beans.persistence.PropertiesBean;
import oracle.dss.thin.beans.util.IconBean;

/**
 * Renders the properties dialog of a persistence object.
 *
 * @see oracle.cabo.ui.UINode
**/
public class PropertiesRenderer implements Renderer
{
  /*========================================================================
   * Renderer methods
   *======================================================================*/
  public void render(
      RenderingContext context,
      UINode           node
      ) throws IOException
  {
    // The attribute holds the Properties state object; a missing one is replaced below so that
    // rendering can go on and resource strings still resolve.
    Properties bean =
      (Properties)node.getAttributeValue(context, PropertiesBean.PROPERTIES_ATTR);
    //if Properties is null, log an error and go on with an empty one
    if (bean == null)
    {
      //create a Properties so that we can get to the resources 
      bean = new Properties();
      // The locale must be set before the first getResourceString call so the logged message uses
      // the request's locale.
      bean.setLocale(context.getLocaleContext().getLocale());
      // Resource 19051 is used as a MessageFormat pattern, filled here with the strings Properties
      // and PropertiesBean.
      String toLog = MessageFormat.format(bean.getResourceString("19051"), 
                                    new String[] {"Properties", "PropertiesBean"});
      context.getErrorLog().logMessage(toLog);
    }

    // We need the parent form name in order to render the beans.
    String parentFormName = CaboUtils.getParentFormName(context, node);
    // When this helper returns true, nothing more is rendered here; the submit scripts built below
    // all need the parent form name.
    if (CaboUtils.renderParentFormNull(context, node, parentFormName, bean))
      return;

    // check if there's an active child dialog
    if (bean.getActiveChildDialog() != null)
    {
      // A child dialog takes over the whole area: its content is rendered in place of the
      // properties form. If it yields null content, the normal form is rendered instead.
      UINode contentUINode = bean.getActiveChildDialog().getContentUINode(context);
      if (contentUINode != null)
      {
        contentUINode.render(context);
        return;
      }
    }

    // These three flags drive the later branches. Name editability also decides whether the
    // required-field note appears, description editability also governs the keywords field, and
    // the privileges flag decides whether the disclosure table is built.
    boolean isNameEditable; 
    boolean isDescEditable; 
    boolean isPrivilegesSupported;

    // A folder being created has no stored object to check, so its name is editable without any
    // capability check.
    if ( bean.isCreatingNewFolder() )
    {
      isNameEditable          = true;
      // In file mode a new folder gets a read-only description and read-only keywords.
      isDescEditable          = (bean.isFileMode() == false);
      isPrivilegesSupported   = bean.isPrivilegeSupported();
    }
    else
    {
      // Computed once and passed to all three capability checks. In file mode the description
      // check ignores privileges: the description is editable unless the object type is exactly
      // Folder.
      boolean writeSupported = isWriteSupported(bean.getBIContext());
      // operation 4: rename
      isNameEditable        = (bean.isRenameSupported() &&
                               Capabilities.isValidOperation(Capabilities.RENAME,
                                         bean.getPrivilege(),
                                         bean.getParentPrivilege(),
                                         bean.isPrivilegeSupported(),writeSupported));
      // operation 13: edit description
      isDescEditable        = (bean.isFileMode()?("Folder".equals(bean.getObjectType())?false:true):
                                                   Capabilities.isValidOperation(Capabilities.EDIT_DESCRIPTION,
                                                     bean.getPrivilege(),
                                                     bean.getParentPrivilege(),
                                                     bean.isPrivilegeSupported(),writeSupported));
      // operation 20: privileges
      isPrivilegesSupported = Capabilities.isValidOperation(Capabilities.SHOW_PRIVILEGES,
                                                     bean.getPrivilege(),
                                                     bean.getParentPrivilege(),
                                                     bean.isPrivilegeSupported(),writeSupported);
    }

    // The encoder maps each field name, such as bi_sName plus the origin, to the encoded request
    // parameter name used on the inputs below.
    URLEncoder   encoder    = CaboUtils.getURLEncoder(context);
    FileUtils.getImageBaseURI(context);

    // the ultimate parent of everything
    StackLayoutBean topStack = new StackLayoutBean();

    // indicate that there are required fields
    if ( isNameEditable )
    {
      // Shown only when the name is editable, since the editable name is the only input marked as
      // required.
      InlineMessageBean reqBean = new InlineMessageBean(bean.getResourceString("requiredField"));
      reqBean.setRequired("yes");
      topStack.addIndexedChild(reqBean);
    }

    LabeledFieldLayoutBean fieldsLayout = new LabeledFieldLayoutBean();
    // Labels take a fifth of the layout's width. In the read-only branches a label and its value
    // are added as two consecutive children, so they must stay in pairs.
    fieldsLayout.setLabelWidth("20%");
    topStack.addIndexedChild(fieldsLayout);
    
    //note the bean's origin name, this should be used whenever data is being
    //updated that is associated with this persistence renderer
    String origin = bean.getEventOrigin();

    if ( isNameEditable)
    {
      // Parameter and ID both carry the event origin, so beans with different origins get distinct
      // field names. With origin X, the parameter is the encoded bi_sNameX and the ID is
      // _bi_sNameX.
      TextInputBean textInputBean = new TextInputBean(encoder.encodeParameter("bi_sName"+origin),
                                                      bean.getName(), 40, 1);
      // The input is 40 columns wide and one row high, and the name is capped at 256 characters.
      textInputBean.setMaximumLength(256);
      textInputBean.setID("_bi_sName"+origin);
      InlineMessageBean messageBean =
          new InlineMessageBean(bean.getResourceString("name"), textInputBean);
      messageBean.setRequired("yes");

      //if this field did NOT pass validation, display the message
      BIMessage valMessages = bean.getValidationMessage("bi_sName"+origin);
      // The validation message is looked up under the unencoded name plus origin, the same string
      // that was encoded for the parameter above.
      if (valMessages != null)
      {
        //display the message
        messageBean.setMessageType(valMessages.getMessageType());
        messageBean.setMessage(valMessages.getMessage());
      }
      fieldsLayout.addIndexedChild(messageBean);
    }
    else
    {
      // For a read-only name, the prompt and the value are separate StyledTextBeans, styled as
      // prompt text and data text.
      fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("name"), "OraPromptText"));
      fieldsLayout.addIndexedChild(new StyledTextBean(bean.getName(), "OraDataText"));
    }

    if ( isDescEditable )
    {
      // The description uses the same 40-column input, capped at 1333 characters, with its name
      // and ID tagged by the origin.
      TextInputBean textInput = new TextInputBean(encoder.encodeParameter("bi_desc"+origin),
                                                  bean.getDescription(), 40, 1);
      textInput.setMaximumLength(1333);
      textInput.setID("_bi_desc"+origin);
      fieldsLayout.addIndexedChild(new InlineMessageBean(bean.getResourceString("description"), textInput));
    }
    else
    {
      // A null or empty description is displayed as a double dash so the value column is never
      // blank.
      String value = bean.getDescription();
      if ( value == null || value.length() == 0 )
        value = "--";
      fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("description"), "OraPromptText"));
      fieldsLayout.addIndexedChild(new StyledTextBean(value, "OraDataText"));
    }

    // Keywords follow the description flag, so they are editable or read-only together with the
    // description.
    if ( isDescEditable )
    {
      TextInputBean textInput = new TextInputBean(encoder.encodeParameter("bi_keys"+origin),
                                                  bean.getKeywords(), 40, 1);
      textInput.setMaximumLength(1333);
      textInput.setID("_bi_keys"+origin);
      fieldsLayout.addIndexedChild(new InlineMessageBean(bean.getResourceString("keywords"), textInput));
    }
    else
    {
      String value = bean.getKeywords();
      if ( value == null || value.length() == 0 )
        value = "--";
      fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("keywords"), "OraPromptText"));
      fieldsLayout.addIndexedChild(new StyledTextBean(value, "OraDataText"));
    }

    // With no location, the root name is shown instead; an empty string counts the same as null.
    String loc = bean.getLocation();
    if ( loc == null || loc.length() == 0 )
      loc = bean.getRootName();
    fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("location"), "OraPromptText"));
    fieldsLayout.addIndexedChild(new StyledTextBean(loc, "OraDataText"));

    // Creator and date rows are shown only for existing objects; a folder being created shows none
    // of them.
    if ( !bean.isCreatingNewFolder() )
    {
      // Shortcut rows come first. Calling getObjectType first guards against calling equals on
      // null.
      if ( bean.getObjectType() != null && bean.getObjectType().equals("Shortcut") )
      {
        // A null target type becomes an empty string before the type definition lookup, and the
        // same raw string is also handed to the name resolution call.
        String target = bean.getShortcutTargetObjectType();
        if ( target == null )
          target = "";
        fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("shortcutTargetType"), "OraPromptText"));
        ObjectTypeDef objectType = ObjectTypeDef.getObjectTypeDef(context, target);
        target = ObjectTypeDef.getObjectTypeName(context, objectType, bean, bean.getPersistenceGUIBundle(), target);
        fieldsLayout.addIndexedChild(new StyledTextBean(target, "OraDataText"));
        String value = bean.getShortcutTargetFullPath();
        // A shortcut whose target path is null shows a localized placeholder in place of the path.
        if ( value == null )
          value = bean.getResourceString("shortcutTargetNull");
        fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("shortcutTarget"), "OraPromptText"));
        fieldsLayout.addIndexedChild(new StyledTextBean(value, "OraDataText"));
      }

      // Missing author and date values show as empty text, unlike the description and keywords,
      // which show a dash.
      String value = bean.getCreatedBy();
      if ( value == null )
        value = "";
      fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("createdBy"), "OraPromptText"));
      fieldsLayout.addIndexedChild(new StyledTextBean(value, "OraDataText"));

      value = bean.getCreationDate();
      if ( value == null )
        value = "";
      fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("creationDate"), "OraPromptText"));
      fieldsLayout.addIndexedChild(new StyledTextBean(value, "OraDataText"));


      value = bean.getModifiedBy();
      if ( value == null )
        value = "";
      fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("modifiedBy"), "OraPromptText"));
      fieldsLayout.addIndexedChild(new StyledTextBean(value, "OraDataText"));

      value = bean.getLastModificationDate();
      if ( value == null )
        value = "";
      fieldsLayout.addIndexedChild(new StyledTextBean(bean.getResourceString("modified"), "OraPromptText"));
      fieldsLayout.addIndexedChild(new StyledTextBean(value, "OraDataText"));
    }

    // The disclosure link toggles the privileges section. When the section is visible, the link
    // shows the disclosed icon and posts bi_hidePrivileges; otherwise it shows the undisclosed
    // icon and posts bi_showPrivileges.
    if ( isPrivilegesSupported )
    {
      // There should be a privilege table present.
      TableLayoutBean privillegeTable = null;
      LinkBean        linkBean        = null;
      IconBean        linkIconBean    = null;
      String          linkEvent       = null;

      // Determine link text, icon and event.

      if (bean.isPrivilegesVisible())
      {
        linkIconBean = IconBean.getIconBean(context, "http://xmlns.oracle.com/uix/ui", "hideShowDisclosed");
        linkBean     = new LinkBean();
        linkBean.addIndexedChild(linkIconBean);
        linkBean.setShortDesc(bean.getResourceString("hidePrivileges"));
        linkEvent = "bi_hidePrivileges";
      }
      else
      {
        linkIconBean = IconBean.getIconBean(context, "http://xmlns.oracle.com/uix/ui", "hideShowUndisclosed");
        linkBean     = new LinkBean();
        linkBean.addIndexedChild(linkIconBean);
        linkBean.setShortDesc(bean.getResourceString("showPrivileges"));
        linkEvent = "bi_showPrivileges";
      }

      // The click submits the parent form with the chosen event, the bean's source and origin, and
      // the event target registered for that event name.
      linkBean.setOnClick(CaboUtils.getSubmitFormScriptWithEventTarget(context,
        false, true, true, parentFormName,
        bean.getEventSource(), origin,
        null, linkEvent, null,
        bean.getEventTarget(linkEvent)));

      // The table has two rows. The first holds the link plus the header text, and the text cell
      // takes the full width so the link cell stays narrow. The second is an empty cell that spans
      // both columns with the dark accent style.
      privillegeTable = new TableLayoutBean();

      RowLayoutBean rowLayoutBean = new RowLayoutBean();
      CellFormatBean cellFormatBean = new CellFormatBean();
      cellFormatBean.addIndexedChild(linkBean);
      rowLayoutBean.addIndexedChild(cellFormatBean);
      cellFormatBean = new CellFormatBean();
      cellFormatBean.setWidth("100%");
      cellFormatBean.addIndexedChild(new StyledTextBean(bean.getResourceString("privileges"), "OraHeaderSub"));
      rowLayoutBean.addIndexedChild(cellFormatBean);
      privillegeTable.addIndexedChild(rowLayoutBean);

      rowLayoutBean = new RowLayoutBean();
      cellFormatBean = new CellFormatBean();
      cellFormatBean.setStyleClass("OraBGAccentDark");
      cellFormatBean.setColumnSpan(2);
      rowLayoutBean.addIndexedChild(cellFormatBean);
      privillegeTable.addIndexedChild(rowLayoutBean);
      topStack.addIndexedChild(privillegeTable);

      // The privileges content itself is added after the table only while it is visible.
      if (bean.isPrivilegesVisible())
         topStack.addIndexedChild(bean.getPrivileges().getContentUINode(context));
    }

    // The script bean holds two submit scripts, one for bi_applyProps and one for bi_cancel. Each
    // script uses the event target registered for its own event name.
    ScriptBean saveCancelBean = new ScriptBean();
    StringBuffer bufferSave = new StringBuffer(); 
    bufferSave.append(CaboUtils.getViewToolSubmitFormScript(context, parentFormName, 
        bean.getEventSource(),
        bean.getEventOrigin(),
        null, "bi_applyProps", 
        null, bean.getEventTarget("bi_applyProps")));
    bufferSave.append(
        CaboUtils.getViewToolSubmitFormScript(context, parentFormName, 
        bean.getEventSource(),
        bean.getEventOrigin(),
        null, "bi_cancel",
        null, bean.getEventTarget("bi_cancel")));
    saveCancelBean.setText(bufferSave.toString());
    // The validation data is cleared only after every field above has read its message; clearing
    // it earlier would hide the messages in this render.
    topStack.addIndexedChild(saveCancelBean);

    //clear the validation data if any
    bean.clearValidationData();

    // If this component is placed in a FORM facet, then we need to
    // set its ID to be the same as the UINode's ID so the component
    // renderers won't get a duplicate ID error
    if(CaboUtils.isEditableFacet(context))
    {
      // Inside an editable facet, the stack takes the node's ID so the component keeps one ID.
      topStack.setID(node.getID());
    }
    // Render the stack
    topStack.render(context);
  }
  /*======================================================================
   * Private helpers
   *===================================================================*/

  /**
   * Returns whether the context is a folder that supports writing.
   */
  private boolean isWriteSupported(BIContext context)
  {
       // A null context fails the instanceof test and yields false, as does any context that is
       // not an MDFolder.
       if(context instanceof MDFolder)
       {
           return context.getFeature("write");
       }
       else
           return false;
  }

}
