package oracle.dss.thin.beans.persistence;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.BIUtilities;
import oracle.dss.bicontext.Privilege;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;

/**
  * The ExplorerNode class represents a node in the explorer tree.
  * A node is a DataSet whose only item is the node itself.
*/
public class ExplorerNode implements DataSet
{
  /**
    * Constructor that initializes a node contained in a folder.
    * The caller passes explicit name and type for the node.
    * @param context The root persistence manager context.
    * @param explorer The top level component object.
    * @param parentFolderName The folder containing the node.
    * @param name Name for this node.
    * @param type Type for this node.
    * @exception NamingException Raised by Object Manager APIs to indicate an error occurred while performing the operation.     
  */
  public ExplorerNode(BIContext context, Explorer explorer, 
    String parentFolderName, String name, String type) 
    throws NamingException
  {
    m_rootBIContext = context;
    m_explorer = explorer;
    m_name = name;
    // The full path starts as the parent folder. updatePropertiesTable() appends "/" and the name
    // only when both are non-empty, so an empty name leaves the path equal to the parent folder.
    m_fullPathName = parentFolderName;
    m_parentFolder = parentFolderName;
    m_type = type;    
    // Properties are built and the name normalized before the node is registered with the
    // explorer.
    updatePropertiesTable();
    m_explorer.registerNode(this);

    try
    {
      m_privilege = m_rootBIContext.getPrivilege("");
    }
    catch(BINoPermissionException permExcept)
    { 
      // Do nothing. Set to null to indicate unknown. "No Permission" 
      // means that there is permission somewhere, therefore we don't
      // disable the ACL option.
      m_privilege = null;
    }
    catch(NamingException namingExcept)
    {
      // Any naming failure other than "no permission" turns privilege checking off for this node.
      m_privilege = null;
      setPrivilegeSupported(false);
    }

    // A node with no parent folder sits at the root and has no parent privilege.
    if ((parentFolderName != null) && (parentFolderName.length() > 0))
    {
      try
      {
        m_parentPrivilege = m_explorer.getBIContext().getPrivilege(m_parentFolder);
      }
      catch(NamingException e)
      {
        m_parentPrivilege = null;
      }
    }
    else
    {
      m_parentPrivilege = null;
    }
  }  

  /**
    * Constructor that is called when nodes are lazily created when the
    * children for a folder are expanded.
    * @param context The root BIContext.
    * @param result Search results
    * @param parentFolder Parent folder of the search results
    * @see ExplorerNode
  */
  protected ExplorerNode(BIContext context, BISearchResult result,
    Explorer explorer, String parentFolder)
    throws NamingException
  {
    init(context, result, explorer, parentFolder, null);
  }

  /**
    * Constructor that is called when nodes are lazily created when the
    * children for a folder are expanded.
    * @param context The root BIContext.
    * @param result Search results
    * @param parentFolder Parent folder of the search results
    * @param parentPrivilege Privilege for parent folder
    * @see ExplorerNode
  */
  protected ExplorerNode(BIContext context, BISearchResult result,
    Explorer explorer, String parentFolder, Privilege parentPrivilege)
    throws NamingException
  {
    init(context, result, explorer, parentFolder, parentPrivilege);
  }

  /**
    * Common constructor functionality.
    * @param context The root BIContext.
    * @param searchResult Search results
    * @param explorer Explorer top level component object
    * @param parentFolder Parent folder of the search results
    * @param parentPrivilege Privilege for parent folder
    */
  protected void init(BIContext context, BISearchResult searchResult, 
    Explorer explorer, String parentFolder, Privilege parentPrivilege)
    throws NamingException
  {
    m_searchResult = searchResult;
    m_rootBIContext = context;
    m_explorer = explorer;
    m_name = m_searchResult.getName();
    m_type = m_searchResult.getObjectType();
    m_parentFolder = parentFolder;
    // The full path starts as the bare name. updatePropertiesTable() prefixes the parent folder
    // and then splits it again.
    m_fullPathName = m_name; 
    m_parentPrivilege = parentPrivilege;
    if (m_searchResult != null)
      m_attributes = m_searchResult.getAttributes();
    updatePropertiesTable();
    m_explorer.registerNode(this);  
  }

  /**
    * Populates (or updates) the property hashtable.
    */
  protected void updatePropertiesTable()
    throws NamingException
  {
    // Containers are flagged as folders and assumed to have children. searchForChildren() later
    // sets m_bHasChildren from what it actually finds.
    if (m_type != null && BIUtilities.isContainer(m_type))
    {
        m_bFolder = true;
        m_bHasChildren = true;  // assume the folder may contain items
    }

    if (m_parentFolder != null && m_parentFolder.length() > 0 
      && m_name != null && m_name.length() > 0)
    {
      // Usual name for collection is 'parent-folder/parent-folder-1..., 
      // collection-name'
      m_fullPathName = m_parentFolder + "/" + m_name;
    }

    // Find the fully qualified path. If there is one, update
    // the m_name and m_parentFolder
    if ((m_rootBIContext != null) && (m_fullPathName != null) && 
        (m_fullPathName.length() > 0))
    {
      // The parsed path is split so the last component becomes m_name and everything before it
      // becomes m_parentFolder. For components a, b, c, the name is c and the parent is the prefix
      // holding a and b. The parent-privilege lookup and "bi_loc" both use this rewritten parent.
      Name nm = m_rootBIContext.getNameParser(m_fullPathName).parse(m_fullPathName);
      int nmsize = nm.size();
      int ind = nmsize - 1;
    
      if (nmsize > 0)
      {
        String lastNM = nm.get(ind);
        m_name = lastNM;

        m_parentFolder = nm.getPrefix(ind).toString();
      }
    }    
        
    // The table is rebuilt on every call, so any "selected", icon or putProperty entries added
    // earlier are discarded.
    m_properties = new Hashtable(); 
    if (m_searchResult != null)
    {  
      // Only nodes built from a search result reach this branch. If the target is not Persistable
      // or has no object name, no "text" entry is stored, and selectValue then falls back to an
      // attribute named "text".
      if (m_explorer.isIncludeShortcutTarget() && m_explorer.isSelectionShortcutTargetNameUsed()
          && isShortcut() && m_type.equals("Selection"))
      {
        // When showing shortcut target name and the target is a 
        // selection, use the name instead of object label.
        Object target = m_searchResult.getObject();
        if (target instanceof Persistable)
        {
          PersistableAttributes atr = ((Persistable)target).getPersistableAttributes(null);
          if (atr != null)
          {
            String objectName = atr.getObjectName();
            if (objectName != null)
              m_properties.put("text", objectName);
          }
        }
      }
      else
      {
        // Object label is used as text.
        m_properties.put("text", 
          getAttribute(m_attributes, "object_label"));
      }
    }
    else
    {
      m_properties.put("text", m_name);
    }
    // The location always begins with "/". A parent of a/b gives "/a/b", and no parent gives "/".
    m_properties.put("bi_loc", 
      (m_parentFolder!=null)?
        ("/" + m_parentFolder):"/");
    // This runs last because it reads the m_attributes and m_searchResult set up before this
    // method is called.
    checkPrivileges();
  }

  /**
    * Checks privileges 
    */
  protected void checkPrivileges()
  {
    try
    {
      // The privilege for the node is returned with the search result 
      // (actually, this would be for each child of the node). This 
      // eliminates having to get the privilege for this node from 
      // its parent. 

      if (m_searchResult != null)
      {
        // A search result without a "privilege" attribute turns privilege checks off. A null
        // m_attributes makes this line throw, which ends in the catch below with the same outcome
        // plus a log entry.
        if(m_attributes.get("privilege") == null)
        {
          m_privilege = null;
          setPrivilegeSupported(false);
        }
        else
          m_privilege = (Privilege) getAttribute(m_attributes, "privilege");
      }
    }
    catch(Exception e)
    {
      m_privilege = null;
      setPrivilegeSupported(false);
      m_explorer.getErrorHandler().log(e.getMessage(), this.getClass().getName(), "getPrivilege");
    }
  }

  /**
    * Returns the value for the given key.
    */
  public Object selectValue(RenderingContext renderingContext, Object key)
  {
    Object value = null;

    if (key != null)
    {
      // Only folders that may have children report "expanded" or "collapsed". Everything else
      // reports "no".
      if (key.equals("expandable"))
      {
        if (m_bFolder && m_bHasChildren)
          value = m_bExpanded? "expanded":"collapsed";
        else
          value = "no";
      }
      else if (key.equals(OPEN_SHORTDESC))
      {
          value = MessageFormat.format(m_explorer.getResourceString("explorerOpenShortDesc"),
            new String [] {(String) selectValue(renderingContext, "object_type"),
                           (String) selectValue(renderingContext, "text") });
      }
      else if (key.equals(OPENLOCATION_SHORTDESC))
      {
        value = MessageFormat.format(m_explorer.getResourceString("explorerLocationShortDesc"),
          new String [] {(String) selectValue(renderingContext, "bi_loc") });
      }
      else if (key.equals("object_type"))
      {
        String objTypeName = null;        
        if (m_explorer != null)
        {
          objTypeName = ObjectTypeDef.getObjectTypeName(renderingContext,
              m_explorer.getObjectTypeDef(renderingContext, m_type), m_explorer,
              m_explorer.getPersistenceGUIBundle(), m_type);
        }
        if (objTypeName == null)
          value = m_type;
        else
          value = objTypeName;
      }
      else if (key.equals("nodes"))
      {
        value = m_children;
      }
      else
      {
        // Table entries take precedence over search attributes, so putProperty with an attribute's
        // name hides that attribute.
        if (m_properties.containsKey(key))
        {
          value = m_properties.get(key);
        }
        else
        {
          // Keys that are not Strings and are absent from the table give null.
          if ((m_attributes != null) && (key instanceof String))
          {
            value = getAttribute(m_attributes, (String) key);
          }
        }
      }
    }
    return value;
  }

  /**
  * DataSet implementation; this node is its only item.
  * @param index The index of the item
  * @return This node
  */
  public DataObject getItem(int index)
  {
    // The index is ignored. This node is the only item, so every index returns it.
    return this;
  }
  
  /**
    * @return Always 1
    */
  public int getLength() 
  {
    return 1;
  }

  /**
    * Expands the folder if there are children for it and it has not
    * already been expanded.
    * @return true if node is expanded.
    */
  public boolean expandFolder() throws NamingException
  {
    return expandFolder(false);
  }

  /**
    * Expands the folder if there are children for it and it has not
    * already been expanded.
    * @return true if node is expanded.
    */
  public boolean expandFolder(boolean forceExpand) throws NamingException
  {
    if (m_bFolder && (forceExpand || !m_bExpanded))
    {
      collapseFolder();
      m_children = searchForChildren();
      // The node counts as expanded even when nothing was found. isExpanded() still returns false
      // in that case because m_children is null.
      m_bExpanded = true;
      if (m_children != null)
      {
        int count = m_children.getLength();
        int searchFolders = 0;
        if (m_explorer != null)
        {
          searchFolders = m_explorer.getSearchFoldersLimit();
        }
        // A limit of 0 means no limit. With 10 children and a limit of 3, only items 0 to 2 are
        // looked at, and later folders are not pre-searched even if earlier items are not folders.
        if (searchFolders == 0)
          searchFolders = count;
        for (int i = 0; i < count && i < searchFolders; i++)
        {
          ExplorerNode node = (ExplorerNode) m_children.getItem(i);
          if ((node != null) && node.isFolder() && (node.isDeepSearchAllowed()))
          {
            // Only this child's m_bHasChildren is updated, so its "expandable" state can show "no"
            // before it is opened. The child is not marked expanded and its search result is
            // cleaned up and discarded.
            ArrayDataSet grandChildren = node.searchForChildren();
            if (grandChildren != null)
            {
              for (int j = 0; j < grandChildren.getLength(); j++)
                ((ExplorerNode) grandChildren.getItem(j)).cleanup();
            }
          }
        } 
      }
    }
    return m_bExpanded;
  }

  /**
    * Calls the BIContext search method.
    * @return ArrayDataSet containing the search results, or null if none.
    */
  protected ArrayDataSet searchForChildren() throws NamingException
  {
    Vector childVect = new Vector();
    BIContext context = null;
    ShortcutTargetTypeFilter filter = null;
    try
    {
      // A child node searches inside the BIContext from its own search result. A node with no
      // search result searches the root context. A result whose object is not a BIContext yields
      // no children.
      if (m_searchResult != null)
      {
        Object contextObj = m_searchResult.getObject();
        // The instanceof test already rejects null.
        if (contextObj != null && contextObj instanceof BIContext)
        {
          context = (BIContext)contextObj;
        }
      }
      else
      {
        context = m_rootBIContext;
      }
      if (context != null)
      {
        BISearchControls searchControls = m_explorer.getSearchControls();
        Attributes filterAttr = m_explorer.getSearchFilters();
        Attribute objTypeAttr = null;

        if (filterAttr != null)
        {
          objTypeAttr = filterAttr.get("object_type");
        }
        // When shortcut targets are not included, the wrapper also drops shortcuts whose target
        // type is not among the object_type filter values. Any filter already set still applies
        // first.
        if (objTypeAttr != null && !m_explorer.isIncludeShortcutTarget())
        {
          // Add the filter here.
          filter = new ShortcutTargetTypeFilter(objTypeAttr, 
            searchControls.getResultFilter(), m_explorer.getErrorHandler());
          // This changes the explorer's shared search controls. The original filter is put back
          // after the try block, so the restore also runs when the search fails and the exception
          // is swallowed.
          searchControls.setResultFilter(filter);
        } 
        if (context == m_rootBIContext && searchControls != null && 
          searchControls instanceof MDSearchControls)
        {
          ((MDSearchControls)searchControls).setSearchPaths(m_explorer.getSearchPaths());
          ((MDSearchControls)searchControls).setSearchPathNames(m_explorer.getSearchPathNames());
        }
        // Set the additional attributes to be retrieved.
        searchControls.setReturningAttributes(getReturningAttributes());
        // An empty name searches the chosen context itself.
        NamingEnumeration e = context.search("", m_explorer.getSearchFilters(), 
                                       searchControls);
        while (e.hasMoreElements())
        {
          BISearchResult result = (BISearchResult) e.next();
          // Every child gets the root context, this node's full path as its parent folder, and
          // this node's privilege as its parent privilege.
          ExplorerNode desc = new ExplorerNode(m_rootBIContext, result, m_explorer, 
            m_fullPathName, m_privilege);
          childVect.addElement(desc);
        }
      }
    }
    catch (Exception e)
    { 
      // The error is reported but not rethrown. Children collected before the failure are still
      // returned.
      if (m_explorer != null)
      {
        m_explorer.getErrorHandler().error(e, this.getClass().getName(), "searchForChildren");
      }
    }
    if (filter != null)
    {
      // This restores the filter that was in place before the wrapper was installed.
      m_explorer.getSearchControls().setResultFilter(filter.getOriginalFilter());
    } 
    if (childVect != null && childVect.size() > 0)
    {  
      ExplorerNode nodes[] = new ExplorerNode[childVect.size()];
      childVect.copyInto(nodes);     
      m_bHasChildren = true;
      return (new ArrayDataSet(nodes));
    }
    else
    {  
      // No children found (possibly all removed by filtering).
      m_bHasChildren = false;
    }
    // Returns null rather than an empty set when nothing is found, so callers must test for null.
    return null;
  }

  /**
    * Gets the array of additional returning attributes.
    */
  protected String[] getReturningAttributes()
  {
    Set set = m_explorer.getRequiredReturningAttributes().keySet();
    return (String[])set.toArray(new String[set.size()]);   
  }
  
  class ShortcutTargetTypeFilter implements BIFilter
  {
    Attribute m_objectTypeAttr;
    BIFilter m_originalFilter;
    ErrorHandler m_errorHandler;
    
    public ShortcutTargetTypeFilter(Attribute objTypeAttr, BIFilter origFilter, 
      ErrorHandler errorHandler)
    {
      m_objectTypeAttr = objTypeAttr;
      m_originalFilter = origFilter;
      m_errorHandler = errorHandler;
    }
    
    public boolean evaluate(BISearchResult searchResult)
    {
      boolean evaluationResult;
      if (m_originalFilter != null)
      {
        // Process the original filter to determine if this filter should be included.
        evaluationResult = m_originalFilter.evaluate(searchResult);
      }
      else
      {
        evaluationResult = true;
      }
      // Now, examine the current filter. 
      if (evaluationResult == true)
      {
        // Items that are not shortcuts are decided by the original filter alone.
        if (searchResult.getObjectType().equals("Shortcut"))
        {
          Attributes atrs = null;
          if (searchResult != null)
          {          
            atrs = searchResult.getAttributes();
          }
          
          Attribute atr = null;
          if (atrs != null)
          {          
            atr = atrs.get("comp_subtype1");
          }
          
          try
          {
            if (atr == null || !m_objectTypeAttr.contains(atr.get()))
            {
              // The attribute does not match. 
              evaluationResult = false;
            }          
          }
          catch(NamingException namingException)
          {
            // On a naming error the item is kept, because evaluationResult stays true.
            if (m_errorHandler != null)
            {
              m_errorHandler.error(namingException, this.getClass().getName(), "evaluate");
            }
          }      
        }
      }
      return evaluationResult;
    }

    BIFilter getOriginalFilter()
    {
      return m_originalFilter;
    }
  }

  /**
    * Collapses the folder. 
    */
  public void collapseFolder()
  {
    m_bExpanded = false;
    // Child nodes are cleaned up and dropped, so the next expandFolder() searches again.
    if (m_children != null)
    {
      for (int i = 0; i < m_children.getLength(); i++)
      {
        ExplorerNode node = (ExplorerNode) m_children.getItem(i);
        node.cleanup();
      }        
      m_children = null;
    }
  }

  /**
    * Cleanup. 
    */
  public void cleanup()
  {
    // After cleanup m_explorer is null, so methods that read the explorer, such as isShortcut,
    // must not be called on this node.
    if (m_explorer != null)
    {
      m_explorer.unregisterNode(this);
      m_explorer = null;
    }
    m_searchResult = null;    
    // cleanup and collapseFolder call each other down the tree, so the whole subtree is
    // unregistered.
    collapseFolder();
  }

  /**
    * @return The name of the node. 
    */
  public String getName()
  {
    return m_name;
  }

  /**
    * @return The full path name of the object.
    */
  public String getFullPathName()
  {
    return m_fullPathName;
  }
  
  /**
    * @return The type of the node. 
    */
  public String getType()
  {
    return m_type;
  }
    
  /**
    * @return The parent folder of the node. 
    */
  public String getParentFolder()
  {
    return m_parentFolder;
  }

  /**
    * @return The description of the node. 
    */
  public String getDescription()
  {
    return (String) getAttribute(m_attributes, "description");
  }

  /**
    * @return The keywords of the node. 
    */
  public String getKeywords()
  {
    return (String) getAttribute(m_attributes, "keywords");
  }

  /**
    * Returns true if the node references a shortcut.
    */
  public boolean isShortcut()
  {
    // When targets are not shown, a node is a shortcut only if its own type is "Shortcut".
    // Otherwise the "is_shortcut" attribute from the search decides, and a missing attribute means
    // false.
    if (!m_explorer.isIncludeShortcutTarget())
    {
        // We are not showing the shortcut target. Determine if the node
        // is a shortcut based on the node's type.
        String type = getType();
        if (type != null && type.equals("Shortcut"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    else
    {
        Boolean isShortcut = (Boolean) getAttribute(m_attributes, "is_shortcut");
        if (isShortcut != null)
            return isShortcut.booleanValue();
        else 
            return false;
    }
  }

  /**
    * Returns the object type referenced by the shortcut.
    */
  public String getReferencedObjectType()
  {
    // This mirrors isShortcut: without target inclusion the target type comes from
    // "comp_subtype1", and otherwise the node's type already is the target type.
    if (!m_explorer.isIncludeShortcutTarget())
    {
        return (String) getAttribute(m_attributes, "comp_subtype1");
    }
    else
    {
        return getType();
    }
  }

  /**
    * Returns true if the node is a folder.
    */
  public boolean isFolder()
  {
    return m_bFolder;
  }

  /**
    * Returns true if this object supports the specified event.
    * Static unsupported types entries are checked if method passed an
    * array of unsupported object types for the event.
    * Set checkParent to be "true" if the folder should be checked for the
    * existence of a valid privilege; this is required, for example, by
    * a drop event (add to folder). The folder's privilege is obtained
    * using this node's parent  reference.
    */
  public boolean supportsEvent(ExplorerEventObject event, boolean checkParent)
  {
    String unsupportedObjectTypes[] = event.getUnsupportedObjectTypes();
    if (unsupportedObjectTypes != null)
    {
      for(int i = 0; i < unsupportedObjectTypes.length; i++)
      {
        // An unsupported type rejects the event before any privilege is checked.
        if (Utility.compareObj(unsupportedObjectTypes[i], getType()))
        {
          return false;
        }
      }
    }
    Privilege folderPrivilege;

    int requiredOps[] = event.getRequiredOperations();
    if (requiredOps != null)
    {
      // The explorer should support all the operations (i.e, if the
      // explorer happens to be in "read only" mode and the event is
      // "drop", then don't support the event).

      if (checkParent)
        // Get the folder's privilege
        folderPrivilege = getParentPrivilege();
      else
        // "True" must be returned for the following step which checks
        // operations by comparing folder and object privilege
        folderPrivilege = Privilege.FULL_CONTROL;

      Privilege objectPrivilege = getPrivilege();
      for (int i = 0; i < requiredOps.length; i++)
      {
        // Every required operation must pass, and a single failure rejects the event.
        if (!Capabilities.isValidOperation(requiredOps[i], objectPrivilege, folderPrivilege, 
                                           isPrivilegeSupported(), isWriteSupported()))
        {
          return false;
        }
      }
      return true;
    }
    else
    {
        // Events with no required operations are supported once the type check has passed.
        return true;
    }
  }

  /** 
    * Returns true if the object associated with this node allows 
    * write operation
    */
  public boolean isWriteSupported()
  {
    // Only an MDFolder root context is asked about the "write" feature.
    if (m_rootBIContext instanceof MDFolder)
    {
      return m_rootBIContext.getFeature("write");
    }
    // by default assume no write when cannot determine otherwise
    return false;
  }

  /**
    * Returns true if searching for children is supported. 
    */
  public boolean isSearchForChildrenSupported()
  {
    return Capabilities.isValidOperation(5, m_privilege, 
      getParentPrivilege(), isPrivilegeSupported(), isWriteSupported());
  }

  /**
    * Returns true if deep search is allowed. 
    */
  public boolean isDeepSearchAllowed()
  {
    return m_bDeepSearchAllowed;
  }

  /**
    * Will set or clear the selected state of this object.
    */
  public void setSelected(boolean bSelected)
  {
    m_properties.put("selected",
                     bSelected?Boolean.TRUE:Boolean.FALSE);
  }

  /**
    * Determines whether this node is selected. 
    */
  public boolean isSelected()
  {
    return Boolean.TRUE.equals(m_properties.get("selected"));
  }

  /**
    * Determines whether this node is expanded. 
    */
  public boolean isExpanded()
  {
    // This is true only when the last expansion actually produced children.
    return m_bExpanded && m_children != null;
  }

  /**
    * Adds additional property to the object. 
    * @param key Key of the object
    * @param value Value of the object.
    */
  public void putProperty(Object key, Object value)
  {
    // Null keys or values are ignored, since Hashtable rejects both.
    if ((key != null) && (value != null))
      m_properties.put(key, value);
  }

  /**
    * @return The search result
    */
  public BISearchResult getSearchResult()
  {
    return m_searchResult;
  }

  /**
    * Converts Date object to string.
    */
  private String convertDateToString(Date date, Locale locale)
  {
    String dateValue = null;
    if (date == null)
    {
      // A missing date is shown as "--".
      dateValue = "--";
    }
    else
    {
      DateFormat df = null;
      if (locale == null)
      {
        locale = Locale.getDefault();
      }
      df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
        DateFormat.SHORT, 
        locale); 
      // For the Thai locale in Thailand, Java's date format uses the Buddhist calendar by default.
      // This forces Gregorian years.
      if ((locale.getLanguage().compareTo("th") == 0)&&
        (locale.getCountry().compareTo("TH") == 0))
      {
        df.setCalendar(new GregorianCalendar(locale));
      }
      dateValue = df.format(date);
    }
    return dateValue;
  }

  /**
    * Iterates through Attributes and gets the Attribute identified by attrID.
    * @param attrs The set of attributes for use with a search result. This can also be used for an entire explorer.
    * @param attrID The specified attribute to get.
    * @return The object that is obtained by iterating through the set of attributes with the attribute matching the attrID key.
    */
  private Object getAttribute(Attributes attrs, String attrID)
  {
    try
    {
      if (attrs != null)
      {
          Attribute attr = attrs.get(attrID);
          if (attr != null)
          {
            // These three timestamps come back as short date-time strings in the explorer's
            // locale, not as Date objects.
            if (attrID.equals("time_date_modified") ||
                attrID.equals("time_date_created") ||
                attrID.equals("time_date_last_accessed"))
            {
              return convertDateToString((Date)attr.get(), m_explorer.getLocale());
            }
            else
            {
              Object value = attr.get();  
              // An empty string value is reported as null, the same as a missing attribute.
              if (value != null && value.equals(""))
                  return null;
              else 
                  return value;
            }

          }
      }
    }
    catch(NamingException e)
    {
      // The error is reported and null is returned, as for a missing attribute.
      if (m_explorer != null)
      {
        m_explorer.getErrorHandler().error(e, this.getClass().getName(), 
          "getAttribute");
      }
    }
    return null;
  }

  /**
    * @return The string representation of this class
    */
  public String toString()
  {
    // The text form is the property table, not the name or path.
    return m_properties.toString();
  }

  /**
    * Updates the icon used to represent a node.
    * @param rc The renderingContext is passed through to ObjectTypeDef 
    *           for mapping to the actual image URL
    * @param bNLS true to use the BiDi icons
    */
  public void updateNodeIcon(RenderingContext rc, boolean bNLS)
  {
    String objType = getType();
    // Nodes without a type keep whatever icon they already had.
    if (objType == null)
      return;
    // A shortcut uses the icon set of the type it points to, in its shortcut variant.
    if (isShortcut())
      objType = getReferencedObjectType();
    String iconURL = null;

    if (bNLS)
    {
        if (isShortcut())
            iconURL = ObjectTypeDef.getShortcutBiDiIconURI(rc, m_explorer.getObjectTypeDef(rc, objType));
        else
            iconURL = ObjectTypeDef.getBiDiIconURI(rc, m_explorer.getObjectTypeDef(rc, objType));            
    } 
    else
    {
        if (isShortcut())
            iconURL = ObjectTypeDef.getShortcutIconURI(rc, m_explorer.getObjectTypeDef(rc, objType));
        else
            iconURL = ObjectTypeDef.getIconURI(rc, m_explorer.getObjectTypeDef(rc, objType));        
    }                

    // When the object type definition gives no icon, a generic image under the image base is used.
    if (iconURL == null)           
    {
      String tmpImageBase = FileUtils.getImageBaseURI(rc);
      if (isShortcut())
      {
          iconURL = new StringBuffer(String.valueOf(tmpImageBase)).append(this.GENERIC_SHORTCUT_IMAGE).toString();
      }
      else
      {
          iconURL = new StringBuffer(String.valueOf(tmpImageBase)).append(this.GENERIC_IMAGE).toString();
      }
    }
    m_properties.put(ICON_KEY, iconURL);
  }

  /**
    * Sets the parent privilege for the node
  */
  public void setParentPrivilege(Privilege priv)
  {
    m_parentPrivilege = priv;
  }

  /**
    * Returns the parent folder's privilege for an expanded node
  */
  public Privilege getParentPrivilege()
  {
    return m_parentPrivilege;
  }

  /**
    * Returns the node's privilege
  */
  public Privilege getPrivilege()
  {
    return m_privilege;
  }

  /**
    * Returns true if privileges are supported.
    */
  private boolean isPrivilegeSupported()
  {
    return m_privilegeSupported;
  }

  /**
    * Set internal flag for is privilege supported.
    */
  private void setPrivilegeSupported(boolean privilegeSupported)
  {
    m_privilegeSupported = privilegeSupported;
  }    
  
  // This determines if it should show a '+' in the tree.
  protected boolean m_bFolder;

  // Specifies whether folder should be automatically expanded
  protected boolean m_bDeepSearchAllowed = true;

  // True if folder has been expanded
  protected boolean m_bExpanded;

  // Flag for if privilege is supported
  protected boolean m_privilegeSupported = true;

  // folder contains more folders/items
  protected boolean m_bHasChildren;     
 
  // Privilege of the node
  protected Privilege m_privilege;

  // Privilege for the parent of the node
  protected Privilege m_parentPrivilege;

  // Can be folder, table, crosstab, etc.
  protected String m_type;

  // Node name
  protected String m_name;

  // Full path name.
  protected String m_fullPathName;
  
  // Parent folder that contains node
  protected String m_parentFolder;

  // Properties that apply for a node
  protected Hashtable m_properties;

  // Top-level explorer object that owns this node
  protected Explorer m_explorer;

  // BIContext that represents the root of this node.
  protected BIContext m_rootBIContext;
  
  // The BISearchResult for this node
  protected BISearchResult m_searchResult;

  // The attributes used in creating  m_properties
  protected Attributes m_attributes;

  // Children for this node
  protected ArrayDataSet  m_children;
  
  // Images use the icon specified by the xml descriptor, unless empty
  // use hardcoded images.
  protected static final String FOLDER_IMAGE = 
    "bi/tree_folder.gif";
  
  protected static final String GRAPH_IMAGE = 
    "bi/tree_graph.gif"; 

  protected static final String GRAPH_SHORTCUT_IMAGE =
    "bi/graph_shortcut.gif";

  protected static final String CROSSTAB_IMAGE = 
    "bi/tree_crosstab.gif";  

  protected static final String CROSSTAB_SHORTCUT_IMAGE =
    "bi/crosstab_shortcut.gif";

  protected static final String RTL_CROSSTAB_IMAGE = 
    "bi/crosstabBiDi.gif";  
  
  protected static final String RTL_CROSSTAB_SHORTCUT_IMAGE = 
    "bi/crosstabBiDi_shortcut.gif";  
    
  protected static final String TABLE_IMAGE = 
    "bi/tree_table.gif";

  protected static final String TABLE_SHORTCUT_IMAGE =
    "bi/table_shortcut.gif";

  protected static final String SELECTION_IMAGE = 
    "bi/saved_selection.gif";

  protected static final String SELECTION_SHORTCUT_IMAGE =
    "bi/selection_shortcut.gif";

  protected static final String CALCULATION_IMAGE = 
    "bi/tree_calc.gif";

  protected static final String CALCULATION_SHORTCUT_IMAGE =
    "bi/calc_shortcut.gif";

  protected static final String WORKSHEET_IMAGE = 
    "bi/worksheet.gif";

  protected static final String WORKSHEET_SHORTCUT_IMAGE =
    "bi/worksheet_shortcut.gif";

  protected static final String DIMENSION_IMAGE = 
    "bi/tree_dimension.gif";

  protected static final String MEASURE_IMAGE = 
    "bi/measure.gif";

  protected static final String WORKBOOK_IMAGE = 
    "bi/workbook.gif";

  protected static final String WORKBOOK_SHORTCUT_IMAGE = 
    "bi/workbook_shortcut.gif";

  protected static final String GENERIC_IMAGE = 
    "bi/genericobject.gif";

  protected static final String GENERIC_SHORTCUT_IMAGE = 
    "bi/genobj_shortcut.gif";

  protected static final String QUERY_IMAGE = 
    "bi/query.gif";

  protected static final String QUERY_SHORTCUT_IMAGE = 
    "bi/query_shortcut.gif";

  protected static final String CONNECTION_IMAGE =
    "bi/connection.gif";  
    
  protected static final String CONNECTION_SHORTCUT_IMAGE = 
    "bi/connection_shortcut.gif";

  protected static final String MIME_IMAGE = 
    "bi/mime.gif";

  protected static final String MIME_SHORTCUT_IMAGE = 
    "bi/mime_shortcut.gif";

  /**
    * Attribute key for short description icon
    */
  public static final String ICON_KEY            = "icon";  
    
  /**
    * Attribute key for node disabled state
    */
  public static final String DISABLED_KEY        = "disabled";

  /**
    * Attribute key for node styleClass
    */
  public static final String STYLE_CLASS_KEY     = "styleClass";

  /**
    * Used for description of the 'Open' operation
    */
  public static final String OPEN_SHORTDESC      = "openShortDesc";  

  /**
    * Used for location description of the 'Open' operation
    */
  public static final String OPENLOCATION_SHORTDESC = "openLocationShortDesc";  
  
  /**
    * Used for description of the 'copy-drop' operation
    */
  public static final String EVENT_SHORTDESC     = "eventShortDesc";  

}
