/*
 * Renders a privileges editor as one UIX stack layout. For existing folders it shows subfolder and
 * child-object checkboxes, then an add-users-and-roles button and a table of ACL entries sorted by
 * full name, where each row has a privilege choice and a remove icon, and finally scripts that
 * preselect each choice and submit the dialog events. render reads the Privileges model, decides
 * edit rights once, and fills per-row DictionaryData whose keys the table's columns bind to. The
 * per-row selected indexes must follow the option order the choice is given later.
 */
package oracle.dss.thin.laf.browser.persistence;

import java.io.IOException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.TextNode;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.form.CheckBoxBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.table.ColumnBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.persistence.Capabilities;
import oracle.dss.thin.beans.persistence.Privileges;
import oracle.dss.thin.beans.persistence.PrivilegesBean;

public class PrivilegesRenderer
  implements Renderer
{
  /**
   * Key under which each column header string is stored and then read back by the header stamp.
   */
  protected static final String COLUMN_TEXT = "colText";
  protected static final String USERS_ROLES_KEY = "usersRoles";
  protected static final String USERS_ROLES_NAME_KEY = "usersRolesName";
  protected static final String TYPE_KEY = "usersRolesType";
  protected static final String PRIVILEGE_KEY = "privileges";
  /**
   * Row key holding a Boolean that the privilege choice binds to its disabled attribute.
   */
  protected static final String PRIVILEGES_DISABLED_KEY = "privilegesDisabled";
  protected static final String REMOVE_IMAGE = "bi/remove.gif";
  protected static final String REMOVE_DISABLED_IMAGE = "bi/remove_disabled.gif";

  public void render(RenderingContext context, UINode node)
    throws IOException
  {
    // With no model on the node, an empty Privileges using the request locale is used, so
    // rendering goes on after the message is logged.
    Privileges privileges = (Privileges)node.getAttributeValue(context, PrivilegesBean.PRIVILEGES_ATTR);
    if (privileges == null)
    {
      privileges = new Privileges();
      privileges.setLocale(context.getLocaleContext().getLocale());
      context.getErrorLog().logMessage(MessageFormat.format(privileges.getResourceString("19051"), new String[] { "Privileges", "PrivilegesBean" }));
    }

    String formName = CaboUtils.getParentFormName(context, node);
    // When this call reports true, nothing else is rendered.
    if (CaboUtils.renderParentFormNull(context, node, formName, privileges))
      return;
    URLEncoder urlEncoder = CaboUtils.getURLEncoder(context);
    String imageBaseURI = FileUtils.getImageBaseURI(context);

    // 1 only when the object type is exactly "Folder"; it picks the five-option folder set over
    // the three-option object set.
    int folder = (privileges.getObjectType() != null) && (privileges.getObjectType().equals("Folder")) ? 1 : 0;

    StackLayoutBean stackLayout = new StackLayoutBean();
    // Computed once; it gates the hidden field, the checkboxes, the add button and every row's
    // remove icon and choice.
    boolean canEdit = Capabilities.isValidOperation(Capabilities.EDIT_PRIVILEGES, privileges.getPrivilege(), null, true, true);
    if (canEdit)
      stackLayout.addIndexedChild(new FormValueBean(urlEncoder.encodeParameter(new StringBuffer(String.valueOf("bi_pi")).append(privileges.getEventOrigin()).toString()), ""));
    // The cascade checkboxes appear only for a folder that already exists, not one being created.
    if ((folder != 0) && (!privileges.isCreatingNewFolder()))
    {
      stackLayout.addIndexedChild(new SpacerBean(1, 10));

      CheckBoxBean subfoldersCheckBox = new CheckBoxBean(urlEncoder.encodeParameter(new StringBuffer(String.valueOf("bi_updateSubfolders")).append(privileges.getEventOrigin()).toString()), privileges.getResourceString("updateSubfolderPrivileges"), privileges.isUpdateSubfolderPrivileges());

      stackLayout.addIndexedChild(subfoldersCheckBox);
      subfoldersCheckBox.setDisabled(!canEdit);

      CheckBoxBean childObjectsCheckBox = new CheckBoxBean(urlEncoder.encodeParameter(new StringBuffer(String.valueOf("bi_updateChildObjects")).append(privileges.getEventOrigin()).toString()), privileges.getResourceString("updateChildObjectPrivileges"), privileges.isUpdateChildPrivileges());

      childObjectsCheckBox.setDisabled(!canEdit);
      stackLayout.addIndexedChild(childObjectsCheckBox);
    }
    stackLayout.addIndexedChild(new SpacerBean(1, 10));

    String addLabel = privileges.getResourceString("addUsersRoles");
    ButtonBean addButton = new ButtonBean(addLabel);
    addButton.setShortDesc(addLabel);
    // Submits the bi_showUsersRoles event with this bean's source, origin and target.
    addButton.setOnClick(CaboUtils.getSubmitFormScriptWithEventTarget(context, false, true, true, formName, privileges.getEventSource(), privileges.getEventOrigin(), null, "bi_showUsersRoles", null, privileges.getEventTarget("bi_showUsersRoles")));

    addButton.setDisabled(!canEdit);
    RowLayoutBean buttonRow = new RowLayoutBean();
    buttonRow.setWidth("70%");
    CellFormatBean buttonCell = new CellFormatBean();
    buttonCell.setHAlign("right");
    buttonCell.addIndexedChild(addButton);
    buttonRow.addIndexedChild(buttonCell);
    stackLayout.addIndexedChild(buttonRow);

    Vector privilegeEntries = privileges.getPrivilegeEntries();
    ArrayList scripts = new ArrayList();

    DictionaryData[] rows = null;
    int row = 0;
    // With no entries, rows stays null and the table is given no data.
    if (privilegeEntries != null)
    {
      Vector sortedEntries = sortEntries(privileges.getLocale(), privilegeEntries);
      rows = new DictionaryData[sortedEntries.size()];
      AclEntry entry;
      for (Enumeration enumeration = sortedEntries.elements(); enumeration.hasMoreElements(); ++row)
      {
        entry = (AclEntry)enumeration.nextElement();

        rows[row] = new DictionaryData();

        User user = entry.getUser();

        rows[row].put("usersRoles", user.getFullName());

        // User name plus event origin, e.g. "u1" and "_o" give "u1_o"; it is both the choice's
        // form field name and the name the select script addresses.
        String choiceName = new StringBuffer(String.valueOf(user.getName())).append(privileges.getEventOrigin()).toString();

        rows[row].put("usersRolesName", choiceName);

        rows[row].put("usersRolesType", user instanceof Group ? privileges.getResourceString("role") : privileges.getResourceString("user"));

        rows[row].put("privileges", entry.getPrivilege().toString());

        // index of the entry's privilege among the options of the choice
        int selectedIndex = 0;
        // Worked example: a folder entry with WRITE gets 3 (list, read, addFolder, write,
        // fullControl), a non-folder WRITE entry gets 1 (read, write, fullControl). A privilege
        // matching no branch keeps 0.
        if (folder != 0)
        {
          if (Privilege.LIST.equals(entry.getPrivilege()))
            selectedIndex = 0;
          else if (Privilege.READ.equals(entry.getPrivilege()))
            selectedIndex = 1;
          else if (Privilege.ADD_FOLDER.equals(entry.getPrivilege()))
            selectedIndex = 2;
          else if (Privilege.WRITE.equals(entry.getPrivilege()))
            selectedIndex = 3;
          else if (Privilege.FULL_CONTROL.equals(entry.getPrivilege()))
            selectedIndex = 4;
        }
        else if (Privilege.READ.equals(entry.getPrivilege()))
          selectedIndex = 0;
        else if (Privilege.WRITE.equals(entry.getPrivilege()))
          selectedIndex = 1;
        else if (Privilege.FULL_CONTROL.equals(entry.getPrivilege()))
        {
          selectedIndex = 2;
        }

        ScriptBean selectScript = new ScriptBean();
        // Builds e.g. "document.f1.u1_o.selectedIndex=3;" so the browser shows the entry's current
        // privilege.
        selectScript.setText(new StringBuffer(String.valueOf(String.valueOf("document."))).append(formName).append(".").append(choiceName).append(".selectedIndex=").append(selectedIndex).append(";").toString());

        scripts.add(selectScript);

        // The entry of the user named by the model's user name, and every entry when editing is
        // not allowed, gets the disabled icon and choice and no bi_delete script.
        if (((user.getName() != null) && (user.getName().equals(privileges.getUserName()))) || (!canEdit))
        {
          rows[row].put("icon", new StringBuffer(String.valueOf(imageBaseURI)).append("bi/remove_disabled.gif").toString());

          rows[row].put("privilegesDisabled", Boolean.TRUE);
        }
        else {
          rows[row].put("icon", new StringBuffer(String.valueOf(imageBaseURI)).append("bi/remove.gif").toString());

          rows[row].put("privilegesDisabled", Boolean.FALSE);

          // Clicking the icon submits bi_delete with bi_usersRoles set to this row's user name.
          rows[row].put("bi_delete", CaboUtils.getSubmitFormScriptWithEventTarget(context, false, true, true, formName, privileges.getEventSource(), privileges.getEventOrigin(), null, "bi_delete", new String[][] { { "bi_usersRoles", user.getName() } }, privileges.getEventTarget("bi_delete")));
        }
      }
    }

    TableBean table = new TableBean();
    table.setWidth("70%");

    table.setNameTransformed(false);

    table.setSummary(privileges.getResourceString("privilegesTable"));

    // Each header cell is stamped from the colText value of its header entry.
    table.setColumnHeaderStamp(new DataTextNode(new DataBoundValue("colText")));

    if (rows != null) {
      table.setTableData(new ArrayDataSet(rows));
    }
    String[] headers = { privileges.getResourceString("usersRoles"), privileges.getResourceString("type"), privileges.getResourceString("privileges"), privileges.getResourceString("remove") };

    // Four headers, in the same order as the four children added to the table below.
    table.setColumnHeaderData(new ArrayDataSet(headers, "colText"));

    table.addIndexedChild(new DataTextNode("usersRoles"));

    table.addIndexedChild(new DataTextNode("usersRolesType"));

    ChoiceBean privilegeChoice = new ChoiceBean();
    // Per row, the field name comes from usersRolesName, the selected value from the privilege
    // string, and the disabled state from privilegesDisabled.
    privilegeChoice.setNameBinding("usersRolesName");
    privilegeChoice.setSelectedValueBinding(new DataBoundValue("privileges"));

    privilegeChoice.setAttributeValue(UIConstants.DISABLED_ATTR, new DataBoundValue("privilegesDisabled"));

    privilegeChoice.setShortDesc(privileges.getResourceString("privileges"));
    // Options are added in the order the selectedIndex mapping assumes: list, read, addFolder,
    // write, fullControl for folders, and read, write, fullControl otherwise. Changing one needs
    // the other changed too.
    if (folder != 0)
    {
      privilegeChoice.addOption(new OptionBean(privileges.getResourceString("list"), Privilege.LIST.toString()));
    }

    privilegeChoice.addOption(new OptionBean(privileges.getResourceString("read"), Privilege.READ.toString()));
    if (folder != 0)
    {
      privilegeChoice.addOption(new OptionBean(privileges.getResourceString("addFolder"), Privilege.ADD_FOLDER.toString()));
    }

    privilegeChoice.addOption(new OptionBean(privileges.getResourceString("write"), Privilege.WRITE.toString()));
    privilegeChoice.addOption(new OptionBean(privileges.getResourceString("fullControl"), Privilege.FULL_CONTROL.toString()));
    table.addIndexedChild(privilegeChoice);

    ColumnBean removeColumn = new ColumnBean();
    removeColumn.setColumnHeader(new TextNode(privileges.getResourceString("remove")));
    // Narrow column; its data cells use the icon button format.
    DictionaryData columnFormat = new DictionaryData("width", "5%");

    columnFormat.put("columnDataFormat", "iconButtonFormat");

    removeColumn.setColumnFormat(columnFormat);

    removeColumn.setColumnHeaderFormat(new DictionaryData("cellNoWrapFormat", Boolean.TRUE));

    ImageBean removeImage = new ImageBean();
    removeImage.setSourceBinding("icon");
    removeImage.setShortDesc(privileges.getResourceString("removeEntry"));

    // The icon's onClick takes the row's bi_delete script, which only rows with an enabled remove
    // icon carry.
    DataBoundValue onClick = new DataBoundValue("bi_delete");
    removeImage.setAttributeValue(UIConstants.ON_CLICK_ATTR, onClick);

    removeColumn.addIndexedChild(removeImage);
    table.addIndexedChild(removeColumn);

    stackLayout.addIndexedChild(table);
    // Select scripts go after the table, in row order, so each runs after the choice it names has
    // been emitted.
    for (int index = 0; index < scripts.size(); ++index) {
      stackLayout.addIndexedChild((UINode)scripts.get(index));
    }
    ScriptBean dialogScript = new ScriptBean();
    // Both the apply and the cancel submit scripts are joined into one script block.
    dialogScript.setText(new StringBuffer(String.valueOf(CaboUtils.getViewToolSubmitFormScript(context, formName, privileges.getEventSource(), privileges.getEventOrigin(), null, "bi_applyDlg", null, privileges.getEventTarget("bi_applyDlg")))).append(CaboUtils.getViewToolSubmitFormScript(context, formName, privileges.getEventSource(), privileges.getEventOrigin(), null, "bi_cancel", null, privileges.getEventTarget("bi_cancel"))).toString());

    stackLayout.addIndexedChild(dialogScript);

    // The whole tree, including table and scripts, is written out in one render call.
    stackLayout.render(context);
  }

  // Inserts each entry before the first sorted entry whose user's full name collates after it.
  private Vector sortEntries(Locale locale, Vector entries)
  {
    // sorted is null only when entries is null.
    Vector sorted = null;
    if (entries != null)
      sorted = new Vector();
    Enumeration enumeration = entries.elements();
    while (enumeration.hasMoreElements()) {
      AclEntry entry = (AclEntry)enumeration.nextElement();

      User user = entry.getUser();

      // Stays 0 when no later-collating name is found, so the entry is appended at the end.
      int inserted = 0;
      for (int index = 0; index < sorted.size(); ++index) {
        User existingUser = ((AclEntry)sorted.get(index)).getUser();

        // Uses the given locale's collator, or the default locale's when locale is null.
        Collator collator = null;
        if (locale == null)
          collator = Collator.getInstance();
        else
          collator = Collator.getInstance(locale);

        // Example: with sorted [alpha, gamma], adding beta compares alpha (not after) then gamma
        // (after), so beta goes in at index 1. Equal names compare as 0, so a new entry lands
        // after existing equal ones and input order is kept.
        if (collator.compare(existingUser.getFullName(), user.getFullName()) > 0)
        {
          inserted = 1;
          sorted.add(index, entry);
          break;
        }
      }
      // Also covers the first entry, when sorted is still empty.
      if (inserted == 0)
        sorted.add(entry);
    }
    return sorted;
  }
}
