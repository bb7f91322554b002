/*
 * Shows and edits the catalog properties of one object reached through a BIContext: its name,
 * description and keywords. It also collects the name for a new folder. setBIContext and then
 * setObjectPath load the object's attributes and privileges into fields and pass the path and
 * privilege to a child Privileges bean. Request parameters are copied into the fields by
 * processComponentInput. The apply event then validates the name, creates or renames the object,
 * replaces its description and keywords, applies privileges, refreshes a parent Explorer and
 * closes. Edited fields are saved as differences from a base or checkpoint snapshot under short
 * property ids.
 */
package oracle.dss.thin.beans.persistence;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.Privilege;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.gui.PersistenceUtilities;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.DialogEvent;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

public class Properties extends ThinBeanDialog
{
  /**
   * m_defaultName already holds "props" here because field initializers run before the constructor
   * body. The Privileges child is created before any setter can run, because setBIContext,
   * setRootName and setCreatingNewFolder all forward to it.
   */
  public Properties()
  {
    setThinBeanName(m_defaultName);

    m_privileges = new Privileges();
    addChild(m_privileges);

    m_title               = null;
    m_intro               = null;
    m_name                = null;
    m_description         = null;
    m_keywords            = null;
    m_originalDescription = null;
    m_originalKeywords    = null;
    m_location            = null;
    m_createdBy           = null;
    m_modifiedBy          = null;
    m_objectType          = null;

    m_shortcutTargetObjectType = null;
    m_shortcutTargetFullPath   = null;

    m_fullPathName = null;
    m_rootName     = null;

    m_attributes = null;

    m_UINode = null;

    m_bPrivilegesVisible = false;

    // Collects field-level errors from the apply step; populateComponentMessageData later copies
    // them into the page's message data.
    m_validationMessageData = new BIMessageData();
  }

  /**
   * Dispatches on the "event" parameter. Apply returns handleApplyEvent's result directly and
   * skips the superclass; the other cases, and unknown or absent events, fall through to super.
   * Cancel fires a DialogEvent with code 1, while a successful apply fires code 0.
   */
  public int handleComponentEvent(QueryParameterProvider provider)
    throws ThinException
  {
    String str = provider.getQueryParameter("event");

    if (str != null)
    {
      // Show and hide share one branch; the flag becomes true only for the show event.
      if (str.equals("bi_showPrivileges") || str.equals("bi_hidePrivileges"))
      {
        setPrivilegesVisible(str.equals("bi_showPrivileges"));
      }
      else if (str.equals("bi_applyProps"))
      {
        return handleApplyEvent(provider);
      }
      else if (str.equals("bi_cancel"))
      {
        close(provider);

        fireDialogEvent(new DialogEvent(this, 1, provider));
      }
    }

    return super.handleComponentEvent(provider);
  }

  /**
   * Earlier validation messages are cleared first so stale errors are not shown again. Parameter
   * names carry the event origin as a suffix, so each instance on a page reads its own fields. A
   * missing parameter leaves its field unchanged, while an empty string clears it.
   */
  protected void processComponentInput(QueryParameterProvider provider)
  {
    clearValidationData();

    String origin = getEventOrigin();

    String str = provider.getQueryParameter("bi_sName" + origin);
    if (str != null)
      setName(str);

    str = provider.getQueryParameter("bi_desc" + origin);
    if (str != null)
      setDescription(str);

    str = provider.getQueryParameter("bi_keys" + origin);
    if (str != null)
      setKeywords(str);
  }

  /**
   * Every path returns 0, so success is seen only through close and a DialogEvent with code 0.
   * Validation failures put an error on the name field and return without closing, so the dialog
   * stays open and shows the message.
   */
  protected int handleApplyEvent(QueryParameterProvider provider)
    throws ThinException
  {
    String origin = getEventOrigin();

    if ((this.m_name == null) || (this.m_name.length() == 0))
    {
      BIMessage bimessage = new BIMessage();
      bimessage.setError("bi_sName" + origin, getResourceString("enterName"),
        null, getResourceString("name"), null);

      getValidationMessageData().addMessage(bimessage);
      getValidationMessageData().setMainMessage(getResourceString("invalidName"));

      return 0;
    }

    // A name that is present but rejected by PSRUtilities.isValid gets the "nameIllegal" text
    // instead of "enterName".
    if (!PSRUtilities.isValid(this.m_name))
    {
      BIMessage bimessage = new BIMessage();
      bimessage.setError("bi_sName" + origin, getResourceString("nameIllegal"),
        null, getResourceString("name"), null);

      getValidationMessageData().addMessage(bimessage);
      getValidationMessageData().setMainMessage(getResourceString("invalidName"));

      return 0;
    }

    // Builds the target path. For example, location "Reports" and name "Q1" give "Reports/Q1", and
    // an empty location gives "Q1" alone. When creating a folder, m_location is the parent folder
    // path stored by setObjectPath.
    String newName = this.m_name;
    if ((m_location != null) && (m_location.length() > 0) && (this.m_name != null))
      newName = m_location + "/" + this.m_name;

    boolean proceed = true;

    // Create or rename happens only when the name field was submitted. A rename happens only when
    // the built path differs from the loaded path. The new-folder flag is cleared only after
    // createSubcontext succeeds, so a later apply does not try to create the folder again.
    if (provider.getQueryParameter("bi_sName" + origin) != null)
    {
      try
      {
        if (isCreatingNewFolder())
        {
          m_BIContext.createSubcontext(newName);
          setCreatingNewFolder(false);
        }
        else if ((newName != null) && (!Utility.compareObj(newName, m_fullPathName)))
        {
          m_BIContext.rename(m_fullPathName, newName);
        }
      }
      catch (BINameAlreadyBoundException biNameAlreadyBoundException)
      {
        String str = null;
        if (isCreatingNewFolder())
          str = "createFolderFailedAlreadyExists";
        else
          str = "renameFailedAlreadyExists";

        BIMessage message = new BIMessage();
        message.setError("bi_sName" + origin, MessageFormat.format(getResourceString(str), new String[] { this.m_name }),
          null,
          getResourceString("name"),
          null);

        getValidationMessageData().addMessage(message);
        getValidationMessageData().setMainMessage(getResourceString("invalidName"));

        return 0;
      }
      catch (NamingException namingException) {
        // Any other naming failure becomes the page's main error message and is logged; the dialog
        // stays open.
        int result = 0;
        getValidationMessageData().setMainMessage(namingException.getMessage());
        getValidationMessageData().setMessageType("error");
        getErrorHandler().log(namingException.getMessage(),
          getClass().getName(),
          "handleApplyEvent");

        return result;
      }
    }

    // Description and keywords are written only when the description field was submitted; the
    // keywords field's presence is not checked.
    boolean updateDescription = provider.getQueryParameter("bi_desc" + origin) != null;

    if ((proceed) && (updateDescription))
      try
      {
        boolean modified = false;

        // Null and empty keywords count as equal, so clearing keywords that were never set does
        // not count as a change.
        String originalKeywords = m_originalKeywords == null ? "" : m_originalKeywords;

        String keywords = m_keywords == null ? "" : m_keywords;

        if (!Utility.compareObj(keywords, originalKeywords))
          modified = true;

        String originalDescription = m_originalDescription == null ? "" : m_originalDescription;

        String description = this.m_description == null ? "" : this.m_description;

        if (!Utility.compareObj(this.m_description, originalDescription))
          modified = true;

        // Writes go to newName, so after a rename the attributes land on the renamed object.
        // Modification code 2 is DirContext.REPLACE_ATTRIBUTE, so both values replace the stored
        // ones.
        if ((m_BIContext != null) && (newName != null) && (modified))
        {
          Attributes attr = new BasicAttributes();
          attr.put("description", this.m_description);
          attr.put("keywords", m_keywords);
          m_BIContext.modifyAttributes(newName, 2, attr);
        }
      }
      catch (NamingException namingException) {
        getValidationMessageData().setMainMessage(namingException.getMessage());
        getValidationMessageData().setMessageType("error");
        getErrorHandler().log(namingException.getMessage(),
          getClass().getName(),
          "handleApplyEvent");
        return 0;
      }

    if (proceed)
    {
      // Privileges are applied to newName, which is the path after any rename or folder creation.
      m_privileges.handleApplyEvent(provider, newName);
    }

    // A failed refresh is reported through the error handler but does not stop the dialog from
    // closing.
    try
    {
      if ((getParentThinBean() != null) && ((getParentThinBean() instanceof Explorer)))
      {
        Explorer explorer = (Explorer)getParentThinBean();
        explorer.refreshModel();
      }

    }
    catch (NamingException namingException)
    {
      getErrorHandler().error(namingException, getClass().getName(),
        "handleApplyEvent");
    }

    close(provider);

    fireDialogEvent(new DialogEvent(this, 0, provider));

    return 0;
  }

  public void setName(String paramString)
  {
    this.m_name = paramString;
  }

  public String getName()
  {
    return this.m_name;
  }

  /**
   * The label is preferred for display and for the editable name; object_name is the fallback,
   * for catalogs that keep no label.
   */
  private String getOriginalName()
  {
    String name = (String)getAttribute(m_attributes, "object_name");

    String label = (String)getAttribute(m_attributes, "object_label");

    return label == null ? name : label;
  }

  public void setDescription(String paramString)
  {
    this.m_description = paramString;
  }

  public String getDescription()
  {
    return this.m_description;
  }

  public void setKeywords(String paramString)
  {
    this.m_keywords = paramString;
  }

  public String getKeywords()
  {
    return this.m_keywords;
  }

  public String getLocation()
  {
    return this.m_location;
  }

  public void setTitle(String paramString)
  {
    this.m_title = paramString;
  }

  public String getTitle()
  {
    return this.m_title;
  }

  /**
   * An explicit title always wins. Otherwise the new-folder title is used, or "propertiesTitle"
   * formatted with the object type's display name and the original name. The display name is
   * looked up through ObjectTypeDef using the persistence GUI bundle.
   */
  protected String getTitle(RenderingContext rc)
  {
    String title = getTitle();

    if (title == null)
    {
      if (isCreatingNewFolder())
      {
        title = getResourceString("newFolder");
      }
      else
      {
        String objectType = ObjectTypeDef.getObjectTypeName(rc,
          ObjectTypeDef.getObjectTypeDef(rc, m_objectType), this,
          m_persistenceGUIBundle, m_objectType);

        title = MessageFormat.format(
          getResourceString("propertiesTitle"), new String[] {
          objectType, getOriginalName() });
      }
    }

    return title;
  }

  /**
   * Reads from the bundle that updateResourceBundle loads for the current locale.
   */
  public String getPersistenceGUIResourceString(String paramString)
  {
    return getResourceString(paramString, m_persistenceGUIBundle);
  }

  public ResourceBundle getPersistenceGUIBundle()
  {
    return m_persistenceGUIBundle;
  }

  public void setIntroductionText(String paramString)
  {
    this.m_intro = paramString;
  }

  /**
   * An explicit intro wins. Otherwise the text depends on new-folder mode, and the edit text is
   * formatted with the stored name rather than the edited one.
   */
  public String getIntroductionText()
  {
    if (this.m_intro != null)
      return this.m_intro;

    return isCreatingNewFolder() ? getResourceString("propertiesCreateFolderInstr") : MessageFormat.format(getResourceString("propertiesInstr"), new String[] { getOriginalName() });
  }

  /**
   * Returns "--" when no attributes are loaded; a missing or null timestamp also yields "--"
   * through convertDateToString.
   */
  public String getCreationDate()
  {
    if (this.m_attributes != null)
    {
      Date date = (Date)getAttribute(m_attributes, "time_date_created");

      return convertDateToString(date);
    }

    return "--";
  }

  public String getLastModificationDate()
  {
    if (this.m_attributes != null)
    {
      Date date = (Date)getAttribute(this.m_attributes, "time_date_modified");
      return convertDateToString(date);
    }

    return "--";
  }

  public String getCreatedBy()
  {
    return this.m_createdBy;
  }

  public String getModifiedBy()
  {
    return this.m_modifiedBy;
  }

  public String getObjectType()
  {
    return this.m_objectType;
  }

  public String getShortcutTargetObjectType()
  {
    return this.m_shortcutTargetObjectType;
  }

  public String getShortcutTargetFullPath()
  {
    return this.m_shortcutTargetFullPath;
  }

  /**
   * Parses with the context's own name parser and drops the last component. For example, a
   * three-part path gives its first two parts, and a one-part path gives an empty prefix. Null or
   * empty input returns null, and a parse failure is logged and returns null.
   */
  protected String getLocationFromFullPath(String fullName)
  {
    String str = null;
    try
    {
      if ((fullName != null) && (fullName.length() > 0))
      {
        Name location = m_BIContext.getNameParser(fullName).parse(fullName);

        if (location.size() > 0)
          str = location.getPrefix(location.size() - 1).toString();
      }
    }
    catch (NamingException namingException)
    {
      getErrorHandler().log(namingException.getMessage(),
        getClass().getName(),
        "setPersistable");
    }

    return str;
  }

  /**
   * Does nothing until a BIContext is set. In new-folder mode the given path is the parent folder,
   * so it becomes the location and the editable fields are cleared. Otherwise all needed
   * attributes are read in one call.
   */
  public void setObjectPath(String fullPath)
    throws ThinException
  {
    if (m_BIContext == null)
    {
      return;
    }

    try
    {
      this.m_fullPathName = fullPath;

      if (isCreatingNewFolder())
      {
        setName(null);
        setDescription(null);
        m_originalDescription = null;
        setKeywords(null);
        m_originalKeywords = null;
        m_location = fullPath;
        m_createdBy = null;
        m_modifiedBy = null;
        m_objectType = "Folder";
      }
      else if (fullPath != null)
      {
        m_attributes = m_BIContext.getAttributes(fullPath,
          new String[] { "object_name", "object_label",
          "object_type", "description", "keywords", "created_by",
          "time_date_created", "modified_by", "time_date_modified",
          "comp_subtype1" });

        if (m_attributes != null)
        {
          setName(getOriginalName());
          setDescription((String)getAttribute(m_attributes, "description"));
          // Keeps the loaded description and keywords so handleApplyEvent can tell whether either
          // was edited.
          m_originalDescription = getDescription();

          setKeywords((String)getAttribute(m_attributes, "keywords"));
          m_originalKeywords = getKeywords();

          m_location = getLocationFromFullPath(fullPath);

          m_createdBy = ((String)getAttribute(m_attributes, "created_by"));

          // The timestamp is milliseconds since the epoch, or -1 when absent. setStateAsObjectNode
          // compares it to decide whether to reload.
          Date ts = (Date)getAttribute(m_attributes, "time_date_modified");
          if (ts != null)
            m_modified = ts.getTime();
          else
            m_modified = -1L;
          m_modifiedBy = ((String)getAttribute(m_attributes, "modified_by"));

          m_objectType = ((String)getAttribute(m_attributes, "object_type"));

          // For shortcuts, the target's type comes from comp_subtype1 and the target path from the
          // stored link.
          if (m_objectType.equals("Shortcut"))
          {
            m_shortcutTargetObjectType = ((String)getAttribute(m_attributes, "comp_subtype1"));

            LinkRef linkRef = (LinkRef)m_BIContext.lookupLink(fullPath);

            if (linkRef != null)
              m_shortcutTargetFullPath = linkRef.getLinkName();
            else
              m_shortcutTargetFullPath = null;
          }
        }
      }

      // A missing permission only clears the privilege. Any other naming failure also marks
      // privileges unsupported for this bean.
      try
      {
        setPrivilege(m_BIContext.getPrivilege(fullPath));
      }
      catch (BINoPermissionException biNoPermissionException) {
        setPrivilege(null);
      }
      catch (NamingException namingException) {
        setPrivilege(null);
        setPrivilegeSupported(false);
      }

      try
      {
        // The parent privilege is read for the location derived from the given path; failures
        // leave it null without changing privilege support.
        setParentPrivilege(m_BIContext.getPrivilege(getLocationFromFullPath(fullPath)));
      }
      catch (BINoPermissionException biNoPermissionException)
      {
        setParentPrivilege(null);
      } catch (NamingException namingException) {
        setParentPrivilege(null);
      }

      // In new-folder mode the child receives the parent location, because the folder does not
      // exist yet. The child's base and checkpoint states are then reset so its own saved state is
      // measured against the freshly loaded values.
      m_privileges.setPrivilege(getPrivilege());
      m_privileges.setRootName(m_rootName);
      m_privileges.setObjectFullPathName(isCreatingNewFolder() ? getLocation() : m_fullPathName);

      m_privileges.establishBaseState();
      m_privileges.establishCheckpointState();
    }
    catch (NamingException namingException) {
      getErrorHandler().log(namingException.getMessage(),
        getClass().getName(),
        "setObjectFullPathName");
    }
  }

  public String getObjectPath()
  {
    return this.m_fullPathName;
  }

  public BIContext getBIContext()
  {
    return m_BIContext;
  }

  /**
   * File mode is reset first so switching contexts clears it. It is set only when the
   * environment's sm_driver names the file storage manager class. Any exception while reading the
   * environment leaves it false.
   */
  public void setBIContext(BIContext context)
  {
    m_BIContext = context;
    m_privileges.setBIContext(context);

    m_bFileMode = false;
    if (m_BIContext != null)
    {
      try
      {
        Hashtable env = m_BIContext.getEnvironment();
        String driver = (String)env.get("sm_driver");

        if ("oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl".equals(driver))
          m_bFileMode = true;
      }
      catch (Exception e)
      {
      }
    }
  }

  public boolean isPrivilegesVisible()
  {
    return this.m_bPrivilegesVisible;
  }

  public void setPrivilegesVisible(boolean bVisible)
  {
    this.m_bPrivilegesVisible = bVisible;
  }

  public Privileges getPrivileges()
  {
    return this.m_privileges;
  }

  /**
   * Created once and reused for later renders.
   */
  public UINode getContentUINode(RenderingContext rc)
  {
    if (this.m_UINode == null)
    {
      this.m_UINode = new PropertiesBean(this);
    }

    return this.m_UINode;
  }

  public boolean isCreatingNewFolder()
  {
    return this.m_bNewFolder;
  }

  /**
   * Forwarded so that this bean and its Privileges child agree on the mode.
   */
  public void setCreatingNewFolder(boolean bNewFolder)
  {
    this.m_bNewFolder = bNewFolder;
    m_privileges.setCreatingNewFolder(bNewFolder);
  }

  public boolean isFileMode()
  {
    return this.m_bFileMode;
  }

  public boolean isRenameSupported()
  {
    return this.m_bRenameSupported;
  }

  public void setRenameSupported(boolean bRenameSupported)
  {
    this.m_bRenameSupported = bRenameSupported;
  }

  /**
   * Falls back to the "rootName" resource string. setRootName passes the raw value, possibly null,
   * to the child.
   */
  public String getRootName()
  {
    if (m_rootName != null)
      return m_rootName;
    else
      return getResourceString("rootName");
  }

  public void setRootName(String rootName)
  {
    m_rootName = rootName;
    m_privileges.setRootName(rootName);
  }

  /**
   * Cancel comes before apply. The label and description methods return null for any other event
   * or for null.
   */
  public String[] getPageButtonEvents()
  {
    return new String[] { "bi_cancel", "bi_applyProps" };
  }

  public String getPageButtonEventLabel(String target)
  {
    if (target == null)
    {
      return null;
    }

    if (target.equals("bi_cancel"))
    {
      return getResourceString("cancel");
    }
    if (target.equals("bi_applyProps"))
    {
      return getResourceString("apply");
    }

    return null;
  }

  public String getPageButtonEventShortDesc(String target)
  {
    if (target == null)
    {
      return null;
    }

    if (target.equals("bi_cancel"))
    {
      return getResourceString("cancelDesc");
    }
    if (target.equals("bi_applyProps"))
    {
      return getResourceString("applyDesc");
    }

    return null;
  }

  /**
   * Style 3 is DateFormat.SHORT for both date and time. The bean's locale is used when set,
   * otherwise the JVM default; a null date gives "--".
   */
  private String convertDateToString(Date date)
  {
    if (date != null)
    {
      if (getLocale() != null)
      {
        return DateFormat.getDateTimeInstance(3, 3, getLocale()).format(
          date);
      }

      return DateFormat.getDateTimeInstance(3, 3).format(date);
    }

    return "--";
  }

  public String getComponentPageTitle(RenderingContext rc)
  {
    return getTitle(rc);
  }

  protected String getPageStatusText()
  {
    return getIntroductionText();
  }

  public void setPrivilege(Privilege privilege)
  {
    this.m_privilege = privilege;
  }

  public Privilege getPrivilege()
  {
    return this.m_privilege;
  }

  public void setParentPrivilege(Privilege privilege)
  {
    this.m_parentPrivilege = privilege;
  }

  public Privilege getParentPrivilege()
  {
    return this.m_parentPrivilege;
  }

  public boolean isPrivilegeSupported()
  {
    return this.m_privilegeSupported;
  }

  public void setPrivilegeSupported(boolean value)
  {
    this.m_privilegeSupported = value;
  }

  /**
   * Returns the attribute's first value, or null when the set is null, the id is absent, or
   * reading fails (which is logged).
   */
  private Object getAttribute(Attributes attrs, String id)
  {
    if (attrs != null)
    {
      Attribute attr = attrs.get(id);
      if (attr != null)
      {
        try
        {
          return attr.get();
        }
        catch (NamingException namingException)
        {
          getErrorHandler().log(namingException.getMessage(),
            getClass().getName(),
            "getAttribute");
        }

      }

    }

    return null;
  }

  /**
   * Reloads the persistence GUI bundle for the locale after the base bundles. A missing bundle is
   * logged when an error handler exists and leaves the field null.
   */
  protected void updateResourceBundle()
  {
    super.updateResourceBundle();

    try {
      this.m_persistenceGUIBundle = PersistenceUtilities.getUIMessageBundle(getLocale());
    }
    catch (MissingResourceException localMissingResourceException)
    {
      if (getErrorHandler() != null)
      {
        getErrorHandler().log(localMissingResourceException.toString(),
          getClass().getName(), "updateResourceBundle()");
      }

      this.m_persistenceGUIBundle = null;
    }
  }

  /**
   * Ids are field names with the event origin suffix, such as "bi_sName" plus the origin.
   */
  public BIMessage getValidationMessage(String messsageId)
  {
    return m_validationMessageData.getBIMessage(messsageId);
  }

  public void clearValidationData()
  {
    m_validationMessageData.clear();
  }

  public BIMessageData getValidationMessageData()
  {
    return m_validationMessageData;
  }

  protected void populateComponentMessageData(RenderingContext rc, BIMessageData msgData)
  {
    m_validationMessageData.updateBIMessageData(msgData, true, true);
  }

  public void resetChildDialog()
  {
    m_privileges.resetChildDialog();
  }

  public final void establishBaseState()
    throws ThinException
  {
    _establishBaseState(false);
  }

  public final void establishCheckpointState()
    throws ThinException
  {
    _establishBaseState(true);
  }

  /**
   * Copies the current fields into the base or checkpoint snapshot. getStateAsObjectNode measures
   * differences against this snapshot, and setStateAsObjectNode falls back to it for absent
   * properties. The child's privilege state is kept separately.
   */
  protected void _establishBaseState(boolean bCheckpoint)
    throws ThinException
  {
    BaseState state = bCheckpoint ? m_checkpointState : m_baseState;

    state.fullPathName = m_fullPathName;
    state.bNewFolder = isCreatingNewFolder();
    state.bPrivilegesVisible = isPrivilegesVisible();
    state.keywords = getKeywords();
    state.description = getDescription();
    state.name = getName();
    state.modified = m_modified;
  }

  /**
   * Each absent property falls back to the snapshot value. The new-folder flag is restored before
   * setObjectPath because that method branches on it. The object is reloaded only when the
   * timestamp or path differs from the current one; for example, a stored "m" of 1000 against a
   * current 2000 forces a reload. Name, description and keywords are applied after any reload, so
   * restored edits override the reloaded values.
   */
  public void setStateAsObjectNode(ObjectNode state, boolean bCheckpoint)
    throws ThinException
  {
    BaseState baseState = bCheckpoint ? m_checkpointState : m_baseState;

    long ts = -1L;

    PropertyNode propertyNode = BaseStatefulThinBean.getPropertyNode(state, "pv");
    if (propertyNode == null)
      setPrivilegesVisible(baseState.bPrivilegesVisible);
    else
      setPrivilegesVisible(propertyNode.getValueAsBoolean());

    propertyNode = BaseStatefulThinBean.getPropertyNode(state, "nf");
    if (propertyNode == null)
      setCreatingNewFolder(baseState.bNewFolder);
    else
      setCreatingNewFolder(propertyNode.getValueAsBoolean());

    propertyNode = BaseStatefulThinBean.getPropertyNode(state, "m");
    if (propertyNode == null)
      ts = baseState.modified;
    else {
      ts = propertyNode.getValueAsLong();
    }

    String path = null;

    propertyNode = BaseStatefulThinBean.getPropertyNode(state, "fp");
    if (propertyNode == null)
      path = baseState.fullPathName;
    else
      path = propertyNode.getValueAsString();

    if ((ts != m_modified) || 
      (!Utility.compareObj(path, m_fullPathName)))
    {
      setObjectPath(path);
    }

    propertyNode = BaseStatefulThinBean.getPropertyNode(state, "n");
    if (propertyNode == null)
      setName(baseState.name);
    else
    {
      setName(propertyNode.getValueAsString());
    }

    propertyNode = BaseStatefulThinBean.getPropertyNode(state, "d");
    if (propertyNode == null)
      setDescription(baseState.description);
    else
    {
      setDescription(propertyNode.getValueAsString());
    }

    propertyNode = BaseStatefulThinBean.getPropertyNode(state, "k");
    if (propertyNode == null)
      setKeywords(baseState.keywords);
    else
    {
      setKeywords(propertyNode.getValueAsString());
    }

    super.setStateAsObjectNode(state, bCheckpoint);
  }

  /**
   * Starts from the superclass's node, or a new one when that returns null. Only properties that
   * differ from the snapshot are added, and null is returned when nothing differed. Null and ""
   * count as equal for strings. For example, a base name "Q1" with a current null name is written
   * as "" and restores as "", not null.
   */
  public ObjectNode getStateAsObjectNode(String id, boolean bCheckpoint)
    throws ThinException
  {
    BaseState baseState = bCheckpoint ? m_checkpointState : m_baseState;

    ObjectNode oNode = super.getStateAsObjectNode(id, bCheckpoint);

    boolean bChanged = oNode != null;

    if (!bChanged)
    {
      oNode = new ObjectNode(id);
    }

    if (baseState.bNewFolder != isCreatingNewFolder())
    {
      bChanged = true;
      oNode.addProperty("nf", isCreatingNewFolder());
    }

    if (baseState.bPrivilegesVisible != isPrivilegesVisible())
    {
      bChanged = true;
      oNode.addProperty("pv", isPrivilegesVisible());
    }

    if (!Utility.compareObj(baseState.fullPathName, m_fullPathName))
    {
      bChanged = true;
      oNode.addProperty("fp", m_fullPathName);
    }

    String baseValue = baseState.name;
    String value = getName();

    if (baseValue == null)
      baseValue = "";
    if (value == null)
      value = "";

    if (!Utility.compareObj(baseValue, value))
    {
      bChanged = true;
      oNode.addProperty("n", value);
    }

    baseValue = baseState.keywords;
    value = getKeywords();

    if (baseValue == null)
      baseValue = "";
    if (value == null)
      value = "";

    if (!Utility.compareObj(baseValue, value))
    {
      bChanged = true;
      oNode.addProperty("k", value);
    }

    baseValue = baseState.description;
    value = getDescription();

    if (baseValue == null)
      baseValue = "";
    if (value == null)
      value = "";

    if (!Utility.compareObj(baseValue, value))
    {
      bChanged = true;
      oNode.addProperty("d", value);
    }

    if (baseState.modified != m_modified)
    {
      bChanged = true;
      oNode.addProperty("m", m_modified);
    }

    return bChanged ? oNode : null;
  }

  /**
   * Used as the bean name by the constructor.
   */
  protected String m_defaultName = "props";

  protected String m_title;

  protected String m_intro;

  protected String m_name;

  protected String m_description;

  protected String m_keywords;

  /**
   * Values as loaded by setObjectPath; handleApplyEvent compares against them, so they are not
   * updated by edits.
   */
  protected String m_originalDescription;

  protected String m_originalKeywords;

  /**
   * The parent path of the loaded object, or, in new-folder mode, the folder in which to create.
   */
  protected String m_location;

  protected String m_createdBy;

  protected String m_modifiedBy;

  protected String m_objectType;

  protected String m_shortcutTargetObjectType;

  protected String m_shortcutTargetFullPath;

  protected String m_fullPathName;

  protected String m_rootName;

  protected boolean m_bPrivilegesVisible;

  protected boolean m_bNewFolder;

  protected int m_errorState;

  protected BIContext m_BIContext;

  /**
   * Last loaded attribute set, reused by getOriginalName and the date getters.
   */
  protected Attributes m_attributes;

  protected Privileges m_privileges;

  protected UINode m_UINode;

  protected Privilege m_privilege;

  protected Privilege m_parentPrivilege;

  /**
   * Starts true and becomes false when reading the object's privilege fails with a general naming
   * error.
   */
  protected boolean m_privilegeSupported = true;

  protected ResourceBundle m_persistenceGUIBundle;

  /**
   * Last-modified time in milliseconds, or -1 when unknown; part of the saved state used to detect
   * a stale object.
   */
  protected long m_modified;

  protected boolean m_bRenameSupported = true;

  protected boolean m_bFileMode;

  private BIMessageData m_validationMessageData;

  /**
   * Separate snapshots for base and checkpoint state, selected by the bCheckpoint flag in the
   * state methods.
   */
  private BaseState m_baseState = new BaseState();
  private BaseState m_checkpointState = new BaseState();

  private class BaseState
  {
    String fullPathName;
    boolean bNewFolder;
    boolean bPrivilegesVisible;
    String keywords;
    String description;
    String name;
    long modified;

    BaseState()
    {
    }
  }

  /**
   * Short property ids under which state is stored; for example, "fp" holds the full path and "m"
   * the modification time.
   */
  private static final String FULLPATHNAME_ID = "fp";

  private static final String NEWFOLDER_ID = "nf";

  private static final String NAME_ID = "n";

  private static final String DESCRIPTION_ID = "d";

  private static final String KEYWORDS_ID = "k";

  private static final String PRIVILEGES_VISIBLE_ID = "pv";

  private static final String MODIFIED_ID = "m";
}
