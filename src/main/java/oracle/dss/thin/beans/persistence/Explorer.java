/*
 * Lets a user browse a BIContext folder hierarchy and turns request parameters into ExplorerEvents
 * for registered ExplorerListeners; subclasses supply the model through createModel. The bean
 * tracks the selected node, an object-type filter, a paging start row and search paths, and it
 * keeps the "object_type" attribute in m_filters in step with the current type and the allowed
 * type list. Selection works through a table of ExplorerNodes keyed by full path. The model is
 * rebuilt lazily, because refreshModel only raises a flag that updateModel consumes. State is
 * saved against a base or checkpoint snapshot: only changed values are written, and values missing
 * on restore come back from the same snapshot.
 */
package oracle.dss.thin.beans.persistence;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISearchResultsComparator;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.persistence.gui.PersistenceUtilities;
import oracle.dss.thin.beans.BasePageThinBeanUI;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.dataView.SaveAs;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

public abstract class Explorer extends BasePageThinBeanUI {
  /**
   * Sets up the search controls, per-type icon definitions and the default type lists, so the bean
   * produces a sorted and filtered search before any caller configures it.
   */
  public Explorer() {
    m_refreshModel = true;
    m_isSelectionShortcutTargetNameUsed = false;
    
    // The controls must exist before setDefaultSearchScope on the next line, because that method
    // writes the scope straight into m_controls.
    m_controls = new MDSearchControls();

    // The value is kept as the default scope, and setFoldersVisible(true) puts it back after
    // folders were hidden.
    setDefaultSearchScope(101);
      
    // These are the result attribute names passed to the sorting comparator: object type first,
    // then label.
    String[] keys = new String[] { "object_type", "object_label"};
    BISearchResultsComparator myComp = new BISearchResultsComparator(keys, true);
    
    m_controls.setSortingOn(true);
    m_controls.setSortingComparator(myComp);
    
    // The filter set must exist before setObjectTypes below, which writes the "object_type"
    // attribute into it.
    m_filters = new BasicAttributes();
        
    // A null argument marks an icon variant that the type does not have.
    m_objectTypeDefs.put("Folder", new ObjectTypeDef("bi/tree_folder.gif", null, null, null));
    m_objectTypeDefs.put("Crosstab", new ObjectTypeDef("bi/tree_crosstab.gif", "bi/crosstabBiDi.gif", "bi/crosstab_shortcut.gif", "bi/crosstabBiDi_shortcut.gif"));
    m_objectTypeDefs.put("Table", new ObjectTypeDef("bi/tree_table.gif", null, "bi/table_shortcut.gif", null));
    m_objectTypeDefs.put("Graph", new ObjectTypeDef("bi/tree_graph.gif", null, "bi/graph_shortcut.gif", null));
    m_objectTypeDefs.put("Calculation", new ObjectTypeDef("bi/tree_calc.gif", null, "bi/calc_shortcut.gif", null));
    m_objectTypeDefs.put("Selection", new ObjectTypeDef("bi/saved_selection.gif", null, "bi/selection_shortcut.gif", null));
    m_objectTypeDefs.put("Workbook", new ObjectTypeDef("bi/workbook.gif", null, "bi/workbook_shortcut.gif", null));
    m_objectTypeDefs.put("Worksheet", new ObjectTypeDef("bi/worksheet.gif", null, "bi/worksheet_shortcut.gif", null));
    m_objectTypeDefs.put("DataCache", new ObjectTypeDef("bi/genericobject.gif", null, "bi/genobj_shortcut.gif", null));
    m_objectTypeDefs.put("DataviewCache", new ObjectTypeDef("bi/genericobject.gif", null, "bi/genobj_shortcut.gif", null));
    m_objectTypeDefs.put("Query", new ObjectTypeDef("bi/query.gif", null, "bi/query_shortcut.gif", null));
    m_objectTypeDefs.put("URLState", new ObjectTypeDef("bi/genericobject.gif", null, "bi/genobj_shortcut.gif", null));
    m_objectTypeDefs.put("MIME", new ObjectTypeDef("bi/mime.gif", null, "bi/mime_shortcut.gif", null));
    m_objectTypeDefs.put("Connection", new ObjectTypeDef("bi/connection.gif", null, "bi/connection_shortcut.gif", null));
    m_objectTypeDefs.put("Dimension", new ObjectTypeDef("bi/tree_dimension.gif", null, null, null));
    m_objectTypeDefs.put("Measure", new ObjectTypeDef("bi/measure.gif", null, null, null));
    
    // Because m_objectType is still null here, updateObjectTypeFilters puts every listed type into
    // the filter. "Folder" is already listed, so no extra entry is added. "Shortcut" has no icon
    // definition above; getObjectTypeDef creates an empty one when it is first asked for.
    setObjectTypes(new String[] { "Folder",
                                  "Crosstab",
                                  "Graph",
                                  "Table",
                                  "Calculation",
                                  "Selection",
                                  "Shortcut",
                                  "Workbook",
                                  "Worksheet",
                                  "DataCache",
                                  "DataviewCache",
                                  "Query",
                                  "URLState",
                                  "MIME",
                                  "Connection"});
    // getObjectTypeNames turns this subset into plural display names, so it returns five names by
    // default.
    setObjectFilterTypes(new String[] { "Folder",
                                        "Crosstab",
                                        "Graph",
                                        "Calculation",
                                        "Selection"});
  }

  /**
   * Snapshots the current values as the base that later getStateAsObjectNode calls compare
   * against.
   */
  public final void establishBaseState() throws ThinException {
    _establishBaseState(false);
  }
  
  /**
   * Same as establishBaseState, but fills the separate checkpoint snapshot.
   */
  public final void establishCheckpointState() throws ThinException {
    _establishBaseState(true);
  }
  
  /**
   * Array fields are copied by reference. A later setSearchPaths leaves the snapshot alone, but
   * changing the elements of the same array in place also changes the snapshot.
   */
  protected void _establishBaseState(boolean isCheckpoint) throws ThinException {
    BaseState state = isCheckpoint ? m_explorerCheckpointState : m_explorerBaseState;
    
    state.objectType = m_objectType;
    state.selectedPath = getSelectedPath();
    state.startRow = getStartRow();
    state.searchPaths = m_searchPaths;
    state.searchPathNames = m_searchPathNames;
  }
  
  /**
   * Each property missing from the node means it did not differ from the snapshot when saved, so
   * the snapshot value is restored instead. The selected path is restored before the object type.
   * A NamingException from either step is wrapped as error 19551. The inherited state is applied
   * last.
   */
  public void setStateAsObjectNode(ObjectNode node, boolean isCheckpoint) throws ThinException {
    PropertyNode p = null;

    BaseState state = isCheckpoint ? m_explorerCheckpointState : m_explorerBaseState;

    try {
      p = BaseStatefulThinBean.getPropertyNode(node, SELECTEDPATH_ID);

      if(p == null) {
        setSelectedPath(state.selectedPath);
      }
      else {
        setSelectedPath(p.getValueAsString());
      }

      p = BaseStatefulThinBean.getPropertyNode(node, OBJECTTYPE_ID);

      if(p == null) {
        setObjectType(state.objectType);
      }
      else {
        setObjectType(p.getValueAsString());
      }
    }
    catch(NamingException e) {
      // The message is filled with the event source and origin, not with the failing path.
      throw new ThinException("19551", MessageFormat.format(getResourceString("19551"), new String[] { getEventSource(), getEventOrigin() }), e);
    }

    // The start row and search paths are restored outside the try block because their setters
    // throw no NamingException.
    p = BaseStatefulThinBean.getPropertyNode(node, STARTROW_ID);

    if(p == null) {
      setStartRow(state.startRow);
    }
    else {
      setStartRow(p.getValueAsInteger());
    }

    p = BaseStatefulThinBean.getPropertyNode(node, SEARCHPATHS_ID);

    if(p == null) {
      m_searchPaths = state.searchPaths;
    }
    else {
      // The stored value is the comma-joined list written by getStateAsObjectNode, split back into
      // an array.
      m_searchPaths = DataUtils.parseDelimitedStringArray(p.getValueAsString(), ",");
    }

    p = BaseStatefulThinBean.getPropertyNode(node, SEARCHPATHNAMES_ID);

    if(p == null) {
      m_searchPathNames = state.searchPathNames;
    }
    else {
      m_searchPathNames = DataUtils.parseDelimitedStringArray(p.getValueAsString(), ",");
    }

    super.setStateAsObjectNode(node, isCheckpoint);
  }

  /**
   * Writes only the values that differ from the chosen snapshot and returns null when nothing
   * changed. For example, if only the start row moved from 1 to 26, the node holds just
   * STARTROW_ID.
   */
  public ObjectNode getStateAsObjectNode(String id, boolean isCheckpoint) throws ThinException {
    BaseState state = isCheckpoint ? m_explorerCheckpointState : m_explorerBaseState;
    ObjectNode objNode = null;
    boolean bChanged = false;

    objNode = super.getStateAsObjectNode(id, isCheckpoint);

    // A non-null node from the superclass already carries inherited changes, so this bean adds its
    // own properties to it rather than starting a new node.
    bChanged = objNode != null;

    if(!bChanged) {
      objNode = new ObjectNode(id);
    }

    String selectedPath = getSelectedPath();
    
    if(!Utility.compareObj(state.selectedPath, selectedPath)) {
      bChanged = true;
      objNode.addProperty(SELECTEDPATH_ID, selectedPath);
    }

    if(!Utility.compareObj(state.objectType, m_objectType)) {
      bChanged = true;
      objNode.addProperty(OBJECTTYPE_ID, m_objectType);
    }

    // This compares the field directly; the snapshot's start row also defaults to 1, so an
    // untouched bean reports no change.
    if(state.startRow != m_startRow) {
      bChanged = true;
      objNode.addProperty(STARTROW_ID, m_startRow);
    }

    if(!Utility.compareObj(state.searchPaths, m_searchPaths)) {
      bChanged = true;
      // Arrays are saved as one comma-delimited string, which setStateAsObjectNode splits again on
      // restore.
      objNode.addProperty(SEARCHPATHS_ID, DataUtils.getCommaDelimitedString(m_searchPaths));
    }

    if(!Utility.compareObj(state.searchPathNames, m_searchPathNames)) {
      bChanged = true;
      objNode.addProperty(SEARCHPATHNAMES_ID, DataUtils.getCommaDelimitedString(m_searchPathNames));
    }

    if(bChanged) {
      return objNode;
    }
    else {
      return null;
    }
  }  
  
  /**
   * Routes a request by its "event" parameter. The handlers return 0; 1 comes back only when the
   * request has no event parameter. Any event name not listed here goes to handleActionEvent.
   */
  public int handleComponentEvent(QueryParameterProvider requestprovider) throws ThinException {
    String sEvent = requestprovider.getQueryParameter("event");

    if(sEvent != null) {
      if(sEvent.equals("bi_select") || sEvent.equals("bi_selFolder")) {
        return handleSelectEvent(requestprovider);
      }
      else if(sEvent.equals("goto")) {
        return handleNavigateEvent(requestprovider);
      }
      else if(sEvent.equals("bi_filter")) {
        return handleFilterEvent(requestprovider);
      }
      else if(sEvent.equals("bi_search")) {
        return handleSearchEvent(requestprovider);
      }
      else {
        return handleActionEvent(requestprovider);
      }
    }

    return 1;
  }

  /**
   * Save-as fields from the request are applied first, then the selection, and then listeners are
   * told.
   */
  protected int handleSelectEvent(QueryParameterProvider requestprovider) throws ThinException {
    String sEvent = requestprovider.getQueryParameter("event");
    String sFullPath = requestprovider.getQueryParameter("bi_fpName");
    String sObjectType = requestprovider.getQueryParameter("bi_oType");
    String sIsShortcut = requestprovider.getQueryParameter("bi_isSC");
    
    updateSaveAs(requestprovider);

    // A folder-selection event carries no usable type parameter in this path, so the type is
    // forced to "Folder".
    if(sEvent.equals("bi_selFolder")) {
      sObjectType = "Folder";
    }
    
    try {
      setSelectedPath(sFullPath);
      
      boolean bIsShortcut;
      // Only the exact value "bi_1" marks the item as a shortcut; a missing or other value means
      // it is not.
      if(sIsShortcut != null && sIsShortcut.equals("bi_1")) {
        bIsShortcut = true;
      }
      else {
        bIsShortcut = false;
      }
        
      // The event keeps the original event name, so listeners can tell a folder selection from an
      // item selection.
      ExplorerEvent evt = new ExplorerEvent(this, sEvent, sFullPath, sObjectType, bIsShortcut, requestprovider);

      fireExplorerEvent(evt);

      return 0;
    }
    catch(NamingException e) {
      // The failure is logged and then rethrown as error 19300, with the requested path in the
      // message.
      getErrorHandler().log(e.getMessage(), getClass().getName(), "handleSelectEvent()");  //NOI18N
      throw new ThinException("19300", MessageFormat.format(getResourceString("19300"), new String[] { sFullPath }), e);
    }
  }

  /**
   * The "value" parameter is the new first row. If it is missing, the start row is left as it was;
   * a non-numeric value makes Integer.valueOf throw NumberFormatException.
   */
  protected int handleNavigateEvent(QueryParameterProvider requestprovider) {
    String sStartRow = requestprovider.getQueryParameter("value");

    if(sStartRow != null) {
      setStartRow(Integer.valueOf(sStartRow).intValue());
    }

    return 0;
  }

  /**
   * The type parameter name is "bi_fType" plus the event origin, or the bean name when the origin
   * is empty; an origin "ex1" gives "bi_fTypeex1". Changing the type resets paging to row 1 and
   * flags the model for rebuilding.
   */
  protected int handleFilterEvent(QueryParameterProvider requestprovider) throws ThinException {
    String sFilterName = "";
    String sEvent = BaseThinBeanUI.getEventOrigin(requestprovider);
    if((sEvent == null) || sEvent.length() == 0) {
      sEvent = getThinBeanName();
    }
    
    sFilterName = "bi_fType"+""+sEvent;
    String sObjectType = requestprovider.getQueryParameter(sFilterName);

    try {
      setObjectType(sObjectType);

      setStartRow(1);

      refreshModel();

      return 0;
    }
    catch(NamingException e) {
      getErrorHandler().error(e, getClass().getName(), "handleFilterEvent()");  //NOI18N
      throw new ThinException("19302", MessageFormat.format(getResourceString("19302"), new String[] { sObjectType }), e);
    }
  }

  /**
   * Reads the search string from "bi_str" plus the origin (or the bean name) and passes it only to
   * listeners; no search state in this bean changes.
   */
  protected int handleSearchEvent(QueryParameterProvider requestprovider) throws ThinException {
    String sEvent = BaseThinBeanUI.getEventOrigin(requestprovider);
    if((sEvent == null) || sEvent.length() == 0) {
      sEvent = getThinBeanName();
    }
    String searchStrStr = "bi_str";
    String sValue = requestprovider.getQueryParameter(searchStrStr+""+sEvent);

    ExplorerEvent evt = new ExplorerEvent(this, "bi_search", sValue, null, requestprovider);

    fireExplorerEvent(evt);
    
    return 0;
  }

  /**
   * Forwards the event name, path and type unchanged to the listeners.
   */
  protected int handleActionEvent(QueryParameterProvider requestprovider) throws ThinException {
    String sEvent = requestprovider.getQueryParameter("event");
    String sFullPath = requestprovider.getQueryParameter("bi_fpName");
    String sObjectType = requestprovider.getQueryParameter("bi_oType");

    ExplorerEvent evt = new ExplorerEvent(this, sEvent, sFullPath, sObjectType, requestprovider);

    fireExplorerEvent(evt);

    return 0;
  }

  public BIContext getBIContext() {
    return m_BIContext;
  }

  /**
   * A non-null context gets a fresh root node with an empty path, and that root becomes the
   * selection. If building the root fails, the error is logged, the new context stays assigned and
   * the previous root and selection remain. Setting null leaves the previous root and selection in
   * place.
   */
  public void setBIContext(BIContext ctx) {
    m_BIContext = ctx;

    if(m_BIContext != null) {
      try {
        m_rootNode = new ExplorerNode(m_BIContext, this, "", "", "Folder"); //NOI18N
        m_rootNode.setSelected(true);
        m_selectedNode = m_rootNode;
      }
      catch(NamingException e) {
        getErrorHandler().error(e, getClass().getName(), "setBIContext()");  //NOI18N
      }
    }
  }

  /**
   * An explicit root name wins; otherwise the localized "rootName" resource is used.
   */
  public String getRootName() {
    if(m_rootName != null) {
      return m_rootName;
    }
    else {
      return getResourceString("rootName");
    }
  }

  public void setRootName(String rootName) {
    m_rootName = rootName;
  }

  public int getStartRow() {
    return m_startRow;
  }

  public void setStartRow(int startRow) {
    m_startRow = startRow;
  }

  public int getRowBlockSize() {
    return m_blockSize;
  }

  public void setRowBlockSize(int blockSize) {
    m_blockSize = blockSize;
  }

  public boolean isObjectFilterVisible() {
    return m_bObjectFilterVisible;
  }

  public void setObjectFilterVisible(boolean objectFilterVisible) {
    m_bObjectFilterVisible = objectFilterVisible;
  }

  public boolean isSearchVisible() {
    return m_bSearchVisible;
  }

  public void setSearchVisible(boolean searchVisible) {
    m_bSearchVisible = searchVisible;
  }
  
  public int getSearchFoldersLimit() {
    return m_searchFoldersLimit;
  }

  public void setSearchFoldersLimit(int limit) {
    m_searchFoldersLimit = limit;
  }
    
  /**
   * Builds the model on first access only; a later refresh goes through updateModel.
   */
  public DataSet getModel() throws NamingException {
    if(m_model == null) {
      m_model = createModel();
    }

    return m_model;
  }

  /**
   * Nothing is rebuilt here; this only raises the flag that updateModel checks.
   */
  public void refreshModel() throws NamingException {
    setRefreshModel(true);
  }
  
  public void setRefreshModel(boolean refresh) {
    m_refreshModel = refresh;
  }
  
  public boolean isRefreshModel() {
    return m_refreshModel;
  }

  /**
   * The constructor sets the flag, so the first call always builds a model; later calls rebuild
   * only after refreshModel or setRefreshModel(true).
   */
  public void updateModel() throws NamingException {
    if(isRefreshModel()) {
      m_model = createModel();
      setRefreshModel(false);
    }
  }

  protected abstract DataSet createModel() throws NamingException;

  /**
   * Nodes are keyed by full path, so registering a second node with the same path replaces the
   * first in lookups.
   */
  protected void registerNode(ExplorerNode node) {
    if(m_nodesTable == null) {
      m_nodesTable = new Hashtable();
    }

    m_nodesTable.put(node.getFullPathName(), node);
  }

  /**
   * Removal goes by path, so whichever node is currently registered under that path is dropped.
   */
  protected void unregisterNode(ExplorerNode node) {
    if(m_nodesTable != null) {
      // nodes are keyed by their full path name
      String path = node.getFullPathName();
      if(path != null) {
        m_nodesTable.remove(path);
      }
    }
  }

  public String getSelectedObjectType() {
    if(m_selectedNode != null) {
      return m_selectedNode.getType();
    }

    return null;
  }

  public String getSelectedPath() {
    if(m_selectedNode != null) {
      return m_selectedNode.getFullPathName();
    }

    return null;
  }

  /**
   * Does nothing when the path matches the current selection. Otherwise it records the old path,
   * clears the old selection and selects the node registered under the new path. A null or
   * unregistered path leaves nothing selected.
   */
  public void setSelectedPath(String path) throws NamingException {
    String curPath = getSelectedPath();
    if(!Utility.compareObj(curPath, path)) {
    	
      m_lastSelectedPath = curPath;

      // Makes sure a model exists before the node table is searched.
      getModel();

      if(m_selectedNode != null) {
        m_selectedNode.setSelected(false);
        m_selectedNode = null;
      }

      if(m_nodesTable != null && path != null) {
        m_selectedNode = (ExplorerNode) m_nodesTable.get(path);
        if(m_selectedNode != null) {
          m_selectedNode.setSelected(true);
        }
      }
    }
  }

  public Attributes getSearchFilters() {
    return m_filters;
  }

  public void setSearchFilters(Attributes filters) {
    m_filters = filters;
  }
  
  public BIFilter getResultFilter() {
    return m_controls.getResultFilter();
  }
  
  public void setResultFilter(BIFilter filter) {
    m_controls.setResultFilter(filter);
  }

  /**
   * Builds the attribute names the search must return, each mapped to Integer 0. With shortcut
   * targets included, "is_shortcut" is requested; without them, "comp_subtype1". Extra attributes
   * are added on top, and a name that is already present keeps a single entry.
   */
  protected HashMap getRequiredReturningAttributes() {
    HashMap retAttrs = new HashMap();
    Integer integerZero = new Integer(0);

    if(isIncludeShortcutTarget()) {
      retAttrs.put("is_shortcut", integerZero);
    }
    else {
      retAttrs.put("comp_subtype1", integerZero);
    }

    retAttrs.put("object_label", integerZero);
    retAttrs.put("object_name", integerZero);
    retAttrs.put("privilege", integerZero);
    retAttrs.put("object_type", integerZero);

    String[] extraAttrs = getExtraReturningAttributes();

    if(extraAttrs != null) {
      for(int i = 0; i < extraAttrs.length; i++) {
        retAttrs.put(extraAttrs[i], integerZero);
      }
      return retAttrs;
    }

    return retAttrs;
  }

  public String[] getExtraReturningAttributes() {
    return m_extraAttributes;
  }

  public void setExtraReturningAttributes(String[] list) {
    m_extraAttributes = list;
  }

  public BISearchControls getSearchControls() {
    return m_controls;
  }

  public void setSearchControls(BISearchControls controls) {
    m_controls = controls;
  }

  public int getDefaultSearchScope() {
    return m_defaultSearchScope;
  }

  /**
   * The scope is also pushed into the current controls, so m_controls must be set before this is
   * called.
   */
  public void setDefaultSearchScope(int scope) {
    m_defaultSearchScope = scope;
    m_controls.setSearchScope(scope);
  }

  public void setSearchPaths(String[] paths) {
    m_searchPaths = paths;
  }

  public String[] getSearchPaths() {
    return m_searchPaths;
  }

  public void setSearchPathNames(String[] names) {
    m_searchPathNames = names;
  }

  public String[] getSearchPathNames() {
    return m_searchPathNames;
  }

  /**
   * Changing the type rebuilds the "object_type" search filter straight away.
   */
  public void setObjectType(String objectType) throws NamingException {
    m_objectType = objectType;

    updateObjectTypeFilters();
  }
  
  public String getLastSelectedPath() {
    return m_lastSelectedPath;
  }
  
  public String getObjectType() {
    return m_objectType;
  }

  /**
   * Replacing the allowed types also rebuilds the filter, which matters when the current type is
   * no longer in the list.
   */
  public void setObjectTypes(String[] objectTypes) {
    m_objectTypes = objectTypes;
    
    updateObjectTypeFilters();
  }

  public String[] getObjectTypes() {
    return m_objectTypes;
  }
  
  public void setObjectTypeNames(String[] objectTypeNames) {
  }

  /**
   * Returns one plural name per filter type, in the same order as getObjectFilterTypes.
   */
  public String[] getObjectTypeNames() {
    String[] filterTypes = getObjectFilterTypes();
    String[] names = new String[filterTypes.length];

    for(int i = 0; i < filterTypes.length; i++) {
      names[i] = getObjectTypePluralName(filterTypes[i]);
    }

    return names;
  }
  
  public void setObjectFilterTypes(String[] objectFilterTypes) {
    m_objectFilterTypes = objectFilterTypes;
  }

  public String[] getObjectFilterTypes() {
    return m_objectFilterTypes;
  }  
  
  /**
   * No rendering context is passed, so only this bean's definitions and the persistence bundle
   * feed the name.
   */
  public String getObjectTypeName(String objectType) {
    return ObjectTypeDef.getObjectTypeName(null, getObjectTypeDef(objectType), this, m_persistenceGUIBundle, objectType);
  }

  /**
   * For an unknown type this registers a new definition, which keeps the name.
   */
  public void setObjectTypeName(String objectType, String name) {
    getObjectTypeDef(objectType).setProperty("name", name);
  }

  public String getObjectTypePluralName(String objectType) {
    return ObjectTypeDef.getObjectTypePluralName(null, getObjectTypeDef(objectType), this, objectType);
  }

  public void setObjectTypePluralName(String objectType, String name) {
    getObjectTypeDef(objectType).setProperty("pluralName", name);
  }

  /**
   * getObjectTypeDef creates an empty definition for an unknown type, so an unset icon comes back
   * as whatever that definition returns for a missing property.
   */
  public String getObjectTypeIconURI(String objectType, boolean isShortcut) {
    ObjectTypeDef def = getObjectTypeDef(objectType);

    if(def != null) {
      if(isShortcut) {
        return (String) def.getProperty("shortcutIconURI");
      }
      else {
        return (String) def.getProperty("iconURI");
      }
    }

    return null;
  }

  public void setObjectTypeIconURI(String objectType, boolean forShortcut, String iconURI) {
    ObjectTypeDef def = getObjectTypeDef(objectType);
    if(forShortcut) {
      def.setProperty("shortcutIconURI", iconURI);
    }
    else {
      def.setProperty("iconURI", iconURI);
    }
  }

  public String getObjectTypeBiDiIconURI(String objectType, boolean isShortcut) {
    ObjectTypeDef def = getObjectTypeDef(objectType);

    if(def != null) {
      if(isShortcut) {
        return (String) def.getProperty("shortcutIconBiDiURI");
      }
      else {
        return (String) def.getProperty("iconBiDiURI");
      }
    }

    return null;    
  }

  public void setObjectTypeBiDiIconURI(String objectType, boolean forShortcut, String iconBiDiURI) {
    ObjectTypeDef def = getObjectTypeDef(objectType);
    if(forShortcut) {
      def.setProperty("shortcutIconBiDiURI", iconBiDiURI);
    }
    else {
      def.setProperty("iconBiDiURI", iconBiDiURI);
    }
  }

  public ResourceBundle getPersistenceGUIBundle() {
    return m_persistenceGUIBundle;
  }
  
  /**
   * A definition found in the rendering context takes precedence; this bean's own map is the
   * fallback.
   */
  public ObjectTypeDef getObjectTypeDef(RenderingContext context, String objectType) {
    ObjectTypeDef def = ObjectTypeDef.getObjectTypeDef(context, objectType);
    if(def == null) {
      def = getObjectTypeDef(objectType);
    }
    return def;    
  }
  
  /**
   * Missing definitions are created and cached, so repeated calls return the same instance and
   * values set on it last.
   */
  public ObjectTypeDef getObjectTypeDef(String objectType) {
    ObjectTypeDef def = (ObjectTypeDef) m_objectTypeDefs.get(objectType);

    if(def == null) {
      def = new ObjectTypeDef();
      m_objectTypeDefs.put(objectType, def);
    }

    return def;
  }


  /**
   * If the persistence bundle cannot be found, the problem is logged when an error handler exists
   * and the bundle is set to null, which is then passed on to name lookups.
   */
  protected void updateResourceBundle() {
    super.updateResourceBundle();

    try {
      m_persistenceGUIBundle = PersistenceUtilities.getUIMessageBundle(getLocale());
    }
    catch(MissingResourceException exception) {
      if(getErrorHandler() != null) {
        getErrorHandler().log(exception.toString(), getClass().getName(), "updateResourceBundle()"); //NOI18N
      }
      m_persistenceGUIBundle = null;
    }
  }

  public boolean isFoldersVisible() {
    return m_bFoldersVisible;
  }

  /**
   * Acts only when visibility actually changes. Showing folders restores the default scope and
   * adds "Folder" to the types if missing; hiding them switches to one-level scope and removes
   * "Folder". Either way paging resets to row 1 and the model is flagged for rebuilding.
   */
  public void setFoldersVisible(boolean visible) {
  	if(m_bFoldersVisible != visible) {
      // The flag is updated before setObjectTypes runs, because updateObjectTypeFilters reads
      // isFoldersVisible when it decides whether to add "Folder".
      m_bFoldersVisible = visible;

      boolean bAddFolder = false;
  
      if(visible)  {
        getSearchControls().setSearchScope(getDefaultSearchScope());
        
        String[] objectTypes = getObjectTypes();
        if(objectTypes != null) {
          Vector newTypes = new Vector();

          for(int i = 0; i < objectTypes.length; i++) {
  					if(objectTypes[i].equals("Folder")) //NOI18N
  						bAddFolder = true;
  
  					newTypes.addElement(objectTypes[i]);
          }
  
  				if(!bAddFolder) {
  					newTypes.addElement("Folder"); //NOI18N
  				}
  
          // For example, types {Crosstab, Graph} become {Crosstab, Graph, Folder}.
          setObjectTypes((String[]) newTypes.toArray(new String[newTypes.size()]));
  			}
      }
  		else {
        getSearchControls().setSearchScope(SearchControls.ONELEVEL_SCOPE);
  
        String[] objectTypes = getObjectTypes();
        if(objectTypes != null) {
          Vector newTypes = new Vector();
  
          for(int i = 0; i < objectTypes.length; i++) {
  					if(!objectTypes[i].equals("Folder")) { //NOI18N
  					  newTypes.addElement(objectTypes[i]);
  					}
  				}
  
  				setObjectTypes((String[]) newTypes.toArray(new String[newTypes.size()]));
  			}
  		}
  
  		try {
  		  setStartRow(1);
        refreshModel();
      }
  		catch(NamingException e) {
  		  getErrorHandler().error(e, getClass().getName(), "setFoldersVisible()");  //NOI18N
      }
  	}
  }

  /**
   * A listener already in the list (by equals) is not added again, so it gets each event only
   * once.
   */
  public void addExplorerListener(ExplorerListener list) {
  	if(m_listeners == null) {
      m_listeners = new Vector();
    }
  
  	if(!m_listeners.contains(list)) {
      m_listeners.addElement(list);
    }
  }

  public void removeExplorerListener(ExplorerListener list) {
  	if(m_listeners != null) {
      m_listeners.removeElement(list);
    }
  }

  /**
   * Listeners are called one after another in the order they were added. An exception from one
   * listener stops delivery to the ones after it.
   */
  public void fireExplorerEvent(ExplorerEvent event) {
  	Enumeration enum_ = null;
  
  	if(m_listeners != null) {
      enum_ = m_listeners.elements();
  
      while(enum_.hasMoreElements()) {
        ((ExplorerListener) enum_.nextElement()).explorerActionPerformed(event);
      }
    }
  }

  public void setSaveAs(SaveAs saveAs) {
    m_saveAs = saveAs;
  }

  public SaveAs getSaveAs() {
    return m_saveAs;
  }

  /**
   * With a folder selected, only the save location becomes that folder. With an item selected, its
   * name, description and keywords are copied when non-empty, and the location becomes the item's
   * parent folder.
   */
  protected void updateSaveAs() {
    if(m_saveAs != null) {
    	// update the save as component
    	
      if(m_selectedNode != null) {
        if(m_selectedNode.isFolder()) {
          m_saveAs.setLocation(m_selectedNode.getFullPathName());
        }
  			else {
          String saveAsName = m_selectedNode.getName();
          String saveAsDescription = m_selectedNode.getDescription();
  				String saveAsKeywords = m_selectedNode.getKeywords();
          if(saveAsName != null && saveAsName.length() > 0) {
            m_saveAs.setName(saveAsName);
          }
          if(saveAsDescription != null && saveAsDescription.length() > 0) {
            m_saveAs.setDescription(saveAsDescription);
          }
  				if(saveAsKeywords != null && saveAsKeywords.length() > 0) {
            m_saveAs.setKeywords(saveAsKeywords);
          }
          m_saveAs.setLocation(m_selectedNode.getParentFolder());
        }
      }
    }
  }
  
  /**
   * Parameter names end in the event origin; with no origin nothing is read. Values are kept in
   * fields even when no SaveAs component is attached, so the getters still report them. An empty
   * string is non-null and does overwrite the stored value.
   */
  protected void updateSaveAs(QueryParameterProvider requestprovider) {
    String sSuff = BaseThinBeanUI.getEventOrigin(requestprovider);
    if((sSuff == null) || sSuff.length() == 0) {
      return;
    }

    String sSaveAsName = requestprovider.getQueryParameter("bi_sName"+""+sSuff);
    String sSaveAsDescription = requestprovider.getQueryParameter("bi_desc"+""+sSuff);
    String sSaveAsKeywords = requestprovider.getQueryParameter("bi_keys"+""+sSuff);

    if(sSaveAsName != null) {
    	m_saveAsName = sSaveAsName;

    	if(m_saveAs != null) {
    	  m_saveAs.setName(sSaveAsName);
    	}
    }
    
    if(sSaveAsDescription != null) {
    	m_saveAsDescription = sSaveAsDescription;
    	
    	if(m_saveAs != null) {
    	  m_saveAs.setDescription(sSaveAsDescription);
    	}
    }
    
    if(sSaveAsKeywords != null) {
    	m_saveAsKeywords = sSaveAsKeywords;
    	
    	if(m_saveAs != null) {
    	  m_saveAs.setKeywords(sSaveAsKeywords);
    	}
    }
  }

  protected void setNodesTable(Hashtable nodes) {
    m_nodesTable = nodes;
  }

  /**
   * Parses the path with the context's name parser and drops the last component, so a
   * three-component name yields the string of its first two. Null or empty input gives null.
   */
  public String getParentFolderPath(String fullPath) throws NamingException {
    String parentPath = null;
  
    if(fullPath != null && !fullPath.equals("")) {  //NOI18N
  		Name name = m_BIContext.getNameParser(fullPath).parse(fullPath);
  
  		if(name.size() > 0) {
  		  parentPath = name.getPrefix(name.size()-1).toString();
  		}
  	}
  
  	return parentPath;
  }

  /**
   * Returns the last parsed component. Null or empty input is returned unchanged.
   */
  public String getNameFromPath(String fullPath) throws NamingException {
    String name = fullPath;
    
  	if(fullPath != null && !fullPath.equals("")) { //NOI18N
  	  Name parsedName = m_BIContext.getNameParser(fullPath).parse(fullPath);
  	  if(parsedName.size() > 0) {
  		  name = parsedName.get(parsedName.size()-1).toString();
  		}
  	}
  
  	return name;
  }

  public String getSaveAsName() {
    return m_saveAsName;
  }
  
  public String getSaveAsDescription() {
    return m_saveAsDescription;
  }

  public String getSaveAsKeywords() {
    return m_saveAsKeywords;
  }

  public ExplorerNode getSelectedNode() {
    return m_selectedNode;
  }
    
  public boolean isIncludeShortcutTarget() {
    return m_controls.isIncludeShortcutTarget();
  }
  
  public void setIncludeShortcutTarget(boolean include) {
    m_controls.setIncludeShortcutTarget(include);
  }
  
  public boolean isSelectionShortcutTargetNameUsed() {
    return m_isSelectionShortcutTargetNameUsed;
  }
  
  public void setSelectionShortcutTargetNameUsed(boolean use) {
    m_isSelectionShortcutTargetNameUsed = use;
  }
  
  /**
   * Keeps the "object_type" attribute of m_filters in step with the current type and the allowed
   * types.
   */
  protected void updateObjectTypeFilters() {
    if(m_filters == null) {
      m_filters = new BasicAttributes();
    }

    BasicAttribute attrType = new BasicAttribute("object_type"); //NOI18N

    // With a specific type, the filter holds that type plus "Shortcut" only if the type appears
    // among the allowed types. For example, "Graph" with Graph allowed gives {Graph, Shortcut}.
    if(m_objectType != null && !m_objectType.equals("")) { //NOI18N
      boolean bIsValid = false;

      if(m_objectTypes != null && m_objectTypes.length > 0) {
        for(int i = 0; i < m_objectTypes.length; i++) {
          if(m_objectTypes[i] != null && m_objectTypes[i].length() > 0) {
            if(m_objectTypes[i].equals(m_objectType)) {
              bIsValid = true;
            }
          }
        }
      }

      if(bIsValid) {
        attrType.add(m_objectType);

        if(!m_objectType.equals("Shortcut")) { //NOI18N
          attrType.add("Shortcut"); //NOI18N
        }
      }

      // When the type is not among the allowed types, the attribute is still stored, with no
      // values.
      m_filters.put(attrType);
    }
    else {
      // With no specific type, the filter holds every non-empty allowed type, plus "Folder" when
      // folders are visible and not already listed. With no allowed types, the attribute is
      // removed entirely.
      if(m_objectTypes != null && m_objectTypes.length > 0) {
        boolean bContainsFolder = false;
        for(int i = 0; i < m_objectTypes.length; i++) {
          if(m_objectTypes[i] != null && m_objectTypes[i].length() > 0) {
            String sType = m_objectTypes[i];

            if(sType.equals("Folder")) { //NOI18N
              bContainsFolder = true;
            }

            attrType.add(sType);
          }
        }
        
        if(bContainsFolder == false && isFoldersVisible()) {
          attrType.add("Folder");
        }
          
        m_filters.put(attrType);
      }
      else {
        m_filters.remove("object_type"); //NOI18N
      }
    }
  }
  
  /**
   * The values that saved state is compared against and that restore falls back to. The start row
   * defaults to 1, matching m_startRow.
   */
  private class BaseState {
    BaseState() {
    }
    
    String selectedPath;
    String objectType;
    int startRow = 1;
    String[] searchPaths;
    String[] searchPathNames;
  }
  
  /**
   * This is the first row of the current page; the filter handler and setFoldersVisible reset it
   * to 1.
   */
  protected int m_startRow = 1;
  /**
   * This is the page size reported by getRowBlockSize.
   */
  protected int m_blockSize = 25;
  protected int m_searchFoldersLimit = -1;
  protected boolean m_bObjectFilterVisible = false;
  protected boolean m_bFoldersVisible = true;
  protected boolean m_bSearchVisible = false;
  protected String m_objectType;
  protected String[] m_objectTypes;
  protected String[] m_objectFilterTypes;
  /**
   * Maps a type name to its ObjectTypeDef, and is filled lazily by getObjectTypeDef for types not
   * set up in the constructor.
   */
  protected HashMap m_objectTypeDefs = new HashMap();
  /**
   * Holds the selected path from just before the most recent selection change.
   */
  protected String m_lastSelectedPath = ""; //NOI18N
  protected SaveAs m_saveAs;
  protected String[] m_searchPaths;
  protected String[] m_searchPathNames;
  /**
   * Set in the constructor and by refreshModel, and cleared by updateModel after a rebuild.
   */
  private boolean m_refreshModel;
  private boolean m_isSelectionShortcutTargetNameUsed;
  private BaseState m_explorerBaseState = new BaseState();
  private BaseState m_explorerCheckpointState = new BaseState();
  protected BIContext m_BIContext;
  protected Attributes m_filters;
  protected BISearchControls m_controls;
  /**
   * Maps full path names to ExplorerNodes and is created on the first registerNode call.
   */
  protected Hashtable m_nodesTable;
  protected ExplorerNode m_rootNode;
  protected ExplorerNode m_selectedNode;
  protected DataSet m_model;
  protected String m_rootName;
  protected Vector m_listeners;
  protected String m_saveAsName;
  protected String m_saveAsDescription;
  protected String m_saveAsKeywords;
  protected ResourceBundle m_persistenceGUIBundle;
  private String[] m_extraAttributes;
  private int m_defaultSearchScope;
  
  /**
   * These keys name the properties in saved state; changing them stops earlier saved state from
   * being restored.
   */
  protected static final String SELECTEDPATH_ID = "ex_sp";
  protected static final String OBJECTTYPE_ID = "ex_ot";
  protected static final String STARTROW_ID = "ex_sr";
  protected static final String SEARCHPATHS_ID = "ex_pa";
  protected static final String SEARCHPATHNAMES_ID = "ex_pn";
}
