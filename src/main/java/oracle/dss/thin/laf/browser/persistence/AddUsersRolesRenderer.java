package oracle.dss.thin.laf.browser.persistence;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.ListBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.form.ShuttleBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.cabo.ui.html.HTMLWebBean;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.persistence.AddUsersRoles;
import oracle.dss.thin.beans.persistence.AddUsersRolesBean;

/**
  * This class is the Renderer for Add Users and Roles.
 */
public class AddUsersRolesRenderer implements Renderer
{
  /**
    * @see oracle.cabo.ui.Renderer#render(RenderingContext,UINode)
    */
  public void render(RenderingContext context, UINode node)
    throws IOException
  {
    // get bean
    AddUsersRoles addUsersRoles = (AddUsersRoles)node.getAttributeValue(context,AddUsersRolesBean.ADD_USERS_ROLES_ATTR);

    // A missing bean is replaced by a new instance only so resource strings can be looked up in
    // the request locale. The problem is logged and rendering goes on with that instance.
    if (addUsersRoles == null)
    {
      addUsersRoles = new AddUsersRoles();
      addUsersRoles.setLocale(context.getLocaleContext().getLocale());
      // Resource 19051 is filled with the data class name and the bean class name as its two
      // arguments.
      context.getErrorLog().logMessage(MessageFormat.format(addUsersRoles.getResourceString("19051"),new String[] {"AddUsersRoles","AddUsersRolesBean"}));
    }

    // get form name
    String parentFormName = CaboUtils.getParentFormName(context,node);

    // if no parentForm render error message and return
    if (CaboUtils.renderParentFormNull(context,node,parentFormName,addUsersRoles))
      return;

    // get URLEncoder
    URLEncoder encoder = CaboUtils.getURLEncoder(context);

    // get base image URI
    FileUtils.getImageBaseURI(context);

    // create the stack layout holding all sections
    StackLayoutBean stlb = new StackLayoutBean();

    // Create Privilege Choice
    String privilegeName = new StringBuffer("bi_privilege").append(addUsersRoles.getEventOrigin()).toString();
    // Only the submitted parameter name is URL-encoded. The element ID below uses the raw origin
    // with a leading underscore. For origin "v1", the name is the encoded "bi_privilegev1" and the
    // ID is "_bi_privilegev1".
    String encodedPrivilege = encoder.encodeParameter(privilegeName);
    ChoiceBean cb = new ChoiceBean(encodedPrivilege);
    cb.setID(new StringBuffer("_bi_privilege").append(addUsersRoles.getEventOrigin()).toString());

    // Wrap in inline message
    InlineMessageBean privilege = new InlineMessageBean(addUsersRoles.getResourceString("privilege"),cb);

    // create privilege header
    HeaderBean purposeHeader = new HeaderBean(addUsersRoles.getResourceString("usersRolesPrivilege"));

    // Add purpose header children (instruction, break, spacer)
    purposeHeader.addIndexedChild(new StyledTextBean(addUsersRoles.getResourceString("usersRolesPrivilegeIntro"),"OraInstructionText"));
    purposeHeader.addIndexedChild(new HTMLWebBean("br"));
    purposeHeader.addIndexedChild(new SpacerBean(1,5));

    // add inline message bean into indented bean and pass to header
    purposeHeader.addIndexedChild(indentChild(privilege));

    // The header is added before any options are put on cb. It holds the same choice object, so
    // the options added below still appear when it renders.
    stlb.addIndexedChild(purposeHeader);

    // figure out if folder or if another object type (i.e. list view)
    boolean isFolder = ((addUsersRoles.getObjectType() != null) && (addUsersRoles.getObjectType().equals("Folder")));

    // Option order depends on the object type. A folder offers List, Read, Add Folder, Write, Full
    // Control. Any other object, including a null type, offers only Read, Write, Full Control.
    // Each value is the Privilege constant's string form.
    if (isFolder)
      cb.addOption(new OptionBean(addUsersRoles.getResourceString("list"),Privilege.LIST.toString()));
    cb.addOption(new OptionBean(addUsersRoles.getResourceString("read"),Privilege.READ.toString()));
    if (isFolder)
      cb.addOption(new OptionBean(addUsersRoles.getResourceString("addFolder"),Privilege.ADD_FOLDER.toString()));
    cb.addOption(new OptionBean(addUsersRoles.getResourceString("write"),Privilege.WRITE.toString()));
    cb.addOption(new OptionBean(addUsersRoles.getResourceString("fullControl"),Privilege.FULL_CONTROL.toString()));

    // create header for Add Users
    HeaderBean addUserLeadBean = new HeaderBean(addUsersRoles.getResourceString("addUsers"));

    // add children to addUserLeadBean
    addUserLeadBean.addIndexedChild(new StyledTextBean(addUsersRoles.getResourceString("addUsersIntro"),"OraInstructionText"));
    addUserLeadBean.addIndexedChild(new HTMLWebBean("br"));
    addUserLeadBean.addIndexedChild(new SpacerBean(1,5));

    // create shuttle for available and selected users
    ShuttleBean addUsersLeadBean = createShuttleBean(addUsersRoles,"bi_roles","availableUsers","selectedUsers",addUsersRoles.getAvailableUsers());
    // Both shuttles are given the same height of ten rows.
    addUsersLeadBean.setSize(10);

    // add users shuttle to indented header and stlb
    addUserLeadBean.addIndexedChild(indentChild(addUsersLeadBean));
    stlb.addIndexedChild(addUserLeadBean);

    // create header for Add Roles
    HeaderBean addRoleLeadBean = new HeaderBean(addUsersRoles.getResourceString("addRoles"));

    // add children to addRoleLeadBean
    addRoleLeadBean.addIndexedChild(new StyledTextBean(addUsersRoles.getResourceString("addRolesIntro"),"OraInstructionText"));
    addRoleLeadBean.addIndexedChild(new HTMLWebBean("br"));
    addRoleLeadBean.addIndexedChild(new SpacerBean(1,5));

    // create shuttle for available and selected roles
    ShuttleBean addRolesLeadBean = createShuttleBean(addUsersRoles,"bi_users","availableRoles","selectedRoles",addUsersRoles.getAvailableRoles());
    addRolesLeadBean.setSize(10);

    // add addRolesLeadBean to indented header and stlb
    addRoleLeadBean.addIndexedChild(indentChild(addRolesLeadBean));
    stlb.addIndexedChild(addRoleLeadBean);

    // script for button click that POSTs the form
    ScriptBean postForm = new ScriptBean();
    // One script block holds two submit scripts, for the "bi_addUsersRoles" and "bi_cancel"
    // events. Each uses its own event target, looked up by that event name.
    postForm.setText(CaboUtils.getViewToolSubmitFormScript(context,parentFormName,addUsersRoles.getEventSource(),addUsersRoles.getEventOrigin(),null,"bi_addUsersRoles",null,addUsersRoles.getEventTarget("bi_addUsersRoles")) +
                       CaboUtils.getViewToolSubmitFormScript(context,parentFormName,addUsersRoles.getEventSource(),addUsersRoles.getEventOrigin(),null,"bi_cancel",null,addUsersRoles.getEventTarget("bi_cancel")));

    // add children to stlb
    stlb.addIndexedChild(postForm);

    // render the result
    stlb.render(context);
  }

  /*
   * Indents the UINode by :
   *   ------------------------------
   *   | <-SPACER->  <-- UINode -->  |
   *   ------------------------------
   *
   * @param node   UINode to be indented.
   *
   * @return TableLayoutBean wrapping the UINode with an indent leftmost.
   */
  protected TableLayoutBean indentChild(UINode node)
  {
    // Builds a one-row table: an empty 10-pixel cell, then a cell holding the node.
    TableLayoutBean masterTable = new TableLayoutBean();
    RowLayoutBean masterRow = new RowLayoutBean();
    masterTable.addIndexedChild(masterRow);
    CellFormatBean indent = new CellFormatBean();
    // The indent width is fixed and does not depend on reading direction.
    indent.setWidth("10px");
    masterRow.addIndexedChild(indent);
    CellFormatBean withPicker = new CellFormatBean();
    withPicker.addIndexedChild(node);
    masterRow.addIndexedChild(withPicker);
    return masterTable;

  }

  /*
   * Creates a ShuttleBean with the given id, leading label, trailing label and user/role list.
   *
   * @param addUsersRoles  The AddUsersRoles object.
   * @param shuttleBeanId  String prefix of the ShuttleBean name.
   * @param leadingId      Resource key of the leading label.
   * @param trailingId     Resource key of the trailing label.
   * @param userList       List of users or roles offered in the leading list.
   *
   * @return the ShuttleBean.
   */
  protected ShuttleBean createShuttleBean(AddUsersRoles addUsersRoles, String shuttleBeanId, String leadingId, String trailingId, ArrayList userList)
  {
    // create new ShuttleBean with leading and trailing bean
    ShuttleBean leadingBeans = new ShuttleBean(new StringBuffer(String.valueOf(shuttleBeanId)).append(addUsersRoles.getEventOrigin()).toString(), addUsersRoles.getResourceString(leadingId), addUsersRoles.getResourceString(trailingId));
    // The shuttle offers no controls for reordering the selected entries.
    leadingBeans.setReorderable(false);

    // set default for List
    ListBean leadingBeansList = new ListBean();
    // Both lists allow multiple selection, so several entries can be moved at once.
    leadingBeansList.setMultiple(true);
    leadingBeansList.setShortDesc(addUsersRoles.getResourceString(leadingId));

    // add children to leadingList
    if (userList != null)
    {
      // A null list leaves the leading side empty. Every element must be a User; any other type
      // fails the cast with a ClassCastException.
      int size = userList.size();
      for (int i = 0; i < size; i++)
      {
        User user = (User)userList.get(i);
        // The full name is shown as the label, and the user name is the submitted value.
        leadingBeansList.addIndexedChild(new OptionBean(user.getFullName(),user.getName()));
      }
    }

    // add list to master bean as leading
    leadingBeans.setLeading(leadingBeansList);

    // set trailing for ShuttleBean
    ListBean trailingBeansList = new ListBean();
    // The trailing list starts with no options; it gets no entries from the bean.
    trailingBeansList.setShortDesc(addUsersRoles.getResourceString(trailingId));
    trailingBeansList.setMultiple(true);

    // finish adding children and return
    leadingBeans.setTrailing(trailingBeansList);
    // The shuttle name is the id prefix plus the event origin. For example, "bi_roles" with origin
    // "v1" gives "bi_rolesv1". A null prefix becomes "null" through String.valueOf.
    return leadingBeans;
  }
}
