package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.bicontext.BICompositeFilter;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.gui.DefaultDirTreeNode;
import oracle.dss.bicontext.gui.DirTree;
import oracle.dss.bicontext.gui.DirTreeCellRenderer;
import oracle.dss.bicontext.gui.DirTreeModel;
import oracle.dss.bicontext.gui.DirTreeNode;
import oracle.dss.bicontext.gui.SortableModel;
import oracle.dss.bicontext.gui.TreeSorter;
import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.HiddenFilter;
import oracle.dss.datautil.MeasureDimensionFilter;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.datautil.SetUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.util.ErrorHandler;

public class AvailableItemsPanel extends ItemsTreeShuttlePanel
{
  private static final boolean CALC = false;
  private JCheckBox m_chkAddDimensions;
  private JLabel m_lblVisuallyDeprecated;
  private Hashtable m_shortcutIcons = new Hashtable();
  private static MessageFormat m_measureFormat = new MessageFormat(QueryBuilder.getIntlString("measureFormat"));
  private static MessageFormat m_dimensionFormat = new MessageFormat(QueryBuilder.getIntlString("dimensionFormat"));
  private static MessageFormat m_hierarchyFormat = new MessageFormat(QueryBuilder.getIntlString("hierarchyFormat"));
  private static MessageFormat m_folderFormat = new MessageFormat(QueryBuilder.getIntlString("folderFormat"));

  private IconManager m_iconManager = new IconManager();

  public AvailableItemsPanel(ItemsPanel paramItemsPanel)
  {
    super(paramItemsPanel);
    this.m_tree.setCellRenderer(new AccessibleDirTreeCellRenderer(this, this.m_queryBuilder.getDisplayLabelType()));
    if (this.m_tree.getAccessibleContext() != null) {
      this.m_tree.getAccessibleContext().setAccessibleName(QueryBuilder.getIntlString("availableItems"));
    }

    if ((this.m_tree instanceof DirTree)) {
      ((DirTree)this.m_tree).disableToolTip();
    }

    this.m_tree.getModel().addTreeModelListener(new TreeModelListener()
    {
      public void treeNodesChanged(TreeModelEvent paramAnonymousTreeModelEvent)
      {
      }

      public void treeNodesInserted(TreeModelEvent paramAnonymousTreeModelEvent)
      {
      }

      public void treeNodesRemoved(TreeModelEvent paramAnonymousTreeModelEvent)
      {
      }

      public void treeStructureChanged(TreeModelEvent paramAnonymousTreeModelEvent) {
        AvailableItemsPanel.this.updateVisualDeprecation();
      }
    });
    this.m_queryBuilder.getSelectedQueryAccess().getQueryAccess().addQueryAccessListener(new QueryAccessListener()
    {
      public void dataAccessChanged(DataAccessChangedEvent paramAnonymousDataAccessChangedEvent) {
      }

      public void dimensionsChanged(DimensionsChangedEvent paramAnonymousDimensionsChangedEvent) {
        // Null events are ignored.
        if (paramAnonymousDimensionsChangedEvent != null) {
          AvailableItemsPanel.this.updateVisualDeprecation();
        }

      }

      public void selectionChanged(SelectionChangedEvent paramAnonymousSelectionChangedEvent) {
      }
    });
    this.m_tree.addTreeExpansionListener(new TreeExpansionListener()
    {
      public void treeExpanded(TreeExpansionEvent paramAnonymousTreeExpansionEvent) {
        AvailableItemsPanel.this.updateVisualDeprecation();
      }

      public void treeCollapsed(TreeExpansionEvent paramAnonymousTreeExpansionEvent) {
        AvailableItemsPanel.this.updateVisualDeprecation();
      }
    });
    // The south panel, with its check box and mismatch warning, is added after the listeners are
    // in place.
    super.add(getSouthPanel(), "South");
  }

  private JPanel getNorthPanel()
  {
    return new JPanel();
  }

  private JPanel getSouthPanel()
  {
    try {
      String str = QueryBuilder.getIntlString("chkAddDimensions");
      this.m_chkAddDimensions = new JCheckBox(StringUtils.stripMnemonic(str), true);
      this.m_chkAddDimensions.setMnemonic(StringUtils.getMnemonicKeyCode(str));
      this.m_chkAddDimensions.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent paramAnonymousActionEvent) {
          // The shared items panel holds the add-dimensions choice; this box only mirrors it.
          AvailableItemsPanel.this.m_itemsPanel.m_blnAddDims = AvailableItemsPanel.this.m_chkAddDimensions.isSelected();
        }
      });
      // setSelected does not fire an ActionEvent, so loading the shared flag into the box does not
      // write it back.
      this.m_chkAddDimensions.setSelected(this.m_itemsPanel.m_blnAddDims);
      JPanel localJPanel1 = new JPanel(new BorderLayout());
      this.m_lblVisuallyDeprecated = new JLabel(QueryBuilder.getIntlString("lblMismatch"));
      // Class.forName can throw a checked ClassNotFoundException; it is rethrown unchecked below.
      this.m_lblVisuallyDeprecated.setIcon(new ImageIcon(Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/warning.gif")));

      localJPanel1.add(this.m_lblVisuallyDeprecated, "Center");

      // The strut is as tall as the warning label, so the panel keeps its height when the label is
      // hidden.
      localJPanel1.add(Box.createVerticalStrut(this.m_lblVisuallyDeprecated.getPreferredSize().height), "East");

      JPanel localJPanel2 = new JPanel(new BorderLayout());
      localJPanel2.add(this.m_chkAddDimensions, "North");
      localJPanel2.add(localJPanel1, "South");

      return localJPanel2;
    }
    catch (ClassNotFoundException localClassNotFoundException) {
      throw rethrowUnchecked(localClassNotFoundException);
    }
  }

  /**
   * Measures come before dimensions. Returns null, not an empty array, when there are neither or
   * when reading metadata fails.
   */
  public Object[] getAllItems() {
    Object[] arrayOfObject = null;
    try {
      MDMeasure[] arrayOfMDMeasure = this.m_queryBuilder.getMetadataManager().getMeasures();
      Vector localVector = new Vector();
      int i;
      if (arrayOfMDMeasure != null) {
        for (i = 0; i < arrayOfMDMeasure.length; i++) {
          localVector.addElement(new DefaultMutableTreeNode(arrayOfMDMeasure[i]));
        }
      }
      MDDimension[] arrayOfMDDimension = this.m_queryBuilder.getMetadataManager().getDimensions();
      if (arrayOfMDDimension != null) {
        for (i = 0; i < arrayOfMDDimension.length; i++) {
          localVector.addElement(new DefaultMutableTreeNode(arrayOfMDDimension[i]));
        }
      }
      if (localVector.size() > 0) {
        arrayOfObject = new Object[localVector.size()];
        localVector.copyInto(arrayOfObject);
      }
    }
    catch (MetadataManagerException localMetadataManagerException) {
      this.m_queryBuilder.getErrorHandler().error(localMetadataManagerException, getClass().getName(), "getAllItems");
    }

    return arrayOfObject;
  }

  public Object[] getSelectedItems()
  {
    // Only measures, dimensions, hierarchies and calculations pass; folders and other nodes are
    // dropped.
    return keepFilter(super.getSelectedItems(), new String[] { "Measure", "Dimension", "Hierarchy", "Calculation" });
  }

  public void updateVisualDeprecation()
  {
    updateVisualDeprecation(this.m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getDimensions("dimName"), getSelectedDimensions());
  }

  private boolean updateVisualDeprecation(Object paramObject, Vector paramQueryDimensions, Vector paramSelectedDimensions)
  {
    boolean bool = false;
    if ((paramObject != null) && ((paramObject instanceof DefaultDirTreeNode))) {
      DefaultDirTreeNode localDefaultDirTreeNode = (DefaultDirTreeNode)paramObject;
      bool = isDeprecated(localDefaultDirTreeNode, paramQueryDimensions, paramSelectedDimensions);
      localDefaultDirTreeNode.setDisable(bool);
      // The change event fires for every visible node even when its state is unchanged, so the
      // renderer repaints it.
      localDefaultDirTreeNode.getModel().fireTreeNodeChanged(localDefaultDirTreeNode);
    }
    return bool;
  }

  private void updateVisualDeprecation(Vector paramQueryDimensions, Vector paramSelectedDimensions)
  {
    boolean bool = false;
    Enumeration localEnumeration = this.m_dmtnRoot.preorderEnumeration();
    while (localEnumeration.hasMoreElements()) {
      Object localObject = localEnumeration.nextElement();
      if ((localObject != null) && ((localObject instanceof DefaultMutableTreeNode))) {
        TreePath localTreePath = new TreePath(((DefaultMutableTreeNode)localObject).getPath());
        // Only nodes whose ancestors are all expanded are checked, which is why expanding or
        // collapsing re-runs this pass. The warning label shows if any visible node is deprecated.
        if (this.m_tree.isVisible(localTreePath)) {
          if (updateVisualDeprecation(localObject, paramQueryDimensions, paramSelectedDimensions)) {
            bool = true;
          }
        }
      }
    }
    if (this.m_lblVisuallyDeprecated != null)
      this.m_lblVisuallyDeprecated.setVisible(bool);
  }

  private MDDimension getDimension(MDHierarchy paramMDHierarchy, ErrorHandler paramErrorHandler) {
    if (paramMDHierarchy != null) {
      try {
        return paramMDHierarchy.getDimension();
      }
      catch (MetadataManagerException localMetadataManagerException) {
        QueryBuilderUtils.processError(paramErrorHandler, localMetadataManagerException, getClass(), "getDimension");
      }
    }
    return null;
  }

  private boolean hasDimension(Vector paramVector, MDHierarchy paramMDHierarchy)
  {
    if ((paramVector != null) && (paramMDHierarchy != null)) {
      MDDimension localMDDimension = getDimension(paramMDHierarchy, this.m_queryBuilder.getErrorHandler());
      if (localMDDimension != null) {
        return paramVector.contains(localMDDimension.getUniqueID());
      }
    }
    return false;
  }

  private boolean containsHierarchy(MDHierarchy paramMDHierarchy) {
    if (paramMDHierarchy != null) {
      SelectedItemsPanel localSelectedItemsPanel = this.m_itemsPanel.m_selectedItems;
      if (localSelectedItemsPanel != null) {
        MDHierarchy[] arrayOfMDHierarchy = localSelectedItemsPanel.getHierarchies();
        if (arrayOfMDHierarchy != null) {
          for (int i = 0; i < arrayOfMDHierarchy.length; i++) {
            // Matched by unique ID, not by object identity.
            if (paramMDHierarchy.getUniqueID().equals(arrayOfMDHierarchy[i].getUniqueID()))
              return true;
          }
          return false;
        }
      }
    }
    return false;
  }

  private Vector getSelectedDimensions() {
    SelectedItemsPanel localSelectedItemsPanel = this.m_itemsPanel.m_selectedItems;
    if (localSelectedItemsPanel != null) {
      MDDimension[] arrayOfMDDimension = localSelectedItemsPanel.getDimensions();
      return getDimensionIDs(arrayOfMDDimension);
    }
    // Null when there is no selected-items panel; hasDimension then returns false, so no hierarchy
    // is deprecated.
    return null;
  }

  /**
   * A node is deprecated (drawn disabled) when it cannot combine with the current query. Folders
   * and unknown types never are.
   */
  private boolean isDeprecated(DefaultDirTreeNode paramDefaultDirTreeNode, Vector paramQueryDimensions, Vector paramSelectedDimensions)
  {
    if (paramDefaultDirTreeNode != null) {
      String str = Utils.getObjectType(paramDefaultDirTreeNode);
      Object localNodeObject;
      if ("Measure".equals(str)) {
        // With no query dimensions, measures are never deprecated. Otherwise a measure is
        // deprecated when its dimension IDs share nothing with the query's dimension IDs.
        if ((paramQueryDimensions != null) && (!paramQueryDimensions.isEmpty())) {
          return !SetUtils.hasIntersection(SetUtils.compareSets(paramQueryDimensions, getDimensionIDs(Utils.getDimensions(paramDefaultDirTreeNode, this.m_queryBuilder.getMetadataManager(), this.m_queryBuilder.getErrorHandler())), null));
        }

      }
      else if ("Calculation".equals(str)) {
        if ((paramQueryDimensions != null) && (!paramQueryDimensions.isEmpty())) {
          Vector localDimensionIDs = getDimensionIDs(Utils.getDimensions(paramDefaultDirTreeNode, this.m_queryBuilder.getMetadataManager(), this.m_queryBuilder.getErrorHandler()));
          // A calculation is deprecated on a dimension mismatch, as for measures, or when the
          // selected-items panel rejects it.
          if (!SetUtils.hasIntersection(SetUtils.compareSets(paramQueryDimensions, localDimensionIDs, null))) {
            return true;
          }
        }
        localNodeObject = this.m_queryBuilder.getObject(paramDefaultDirTreeNode, false);

        SelectedItemsPanel localSelectedItemsPanel = this.m_itemsPanel.m_selectedItems;
        if (localSelectedItemsPanel != null)
          return !localSelectedItemsPanel.isValid(localNodeObject, false, false);
      }
      else if ("Dimension".equals(str)) {
        // A dimension is deprecated when the query has dimensions and this dimension's ID is not
        // among them.
        if ((paramQueryDimensions != null) && (!paramQueryDimensions.isEmpty())) {
          localNodeObject = Utils.getObject(paramDefaultDirTreeNode);
          if ((localNodeObject != null) && ((localNodeObject instanceof MDDimension))) {
            Vector localVector = new Vector();
            localVector.addElement(((MDDimension)localNodeObject).getUniqueID());
            return !SetUtils.hasIntersection(SetUtils.compareSets(paramQueryDimensions, localVector, null));
          }
        }
      }
      else if ("Hierarchy".equals(str)) {
        localNodeObject = Utils.getObject(paramDefaultDirTreeNode);
        if ((localNodeObject != null) && ((localNodeObject instanceof MDHierarchy))) {
          MDHierarchy localMDHierarchy = (MDHierarchy)localNodeObject;
          // A hierarchy is deprecated only when its dimension is selected but the hierarchy itself
          // is not. Example: with dimension D1 and its hierarchy H1 selected, H2 of D1 is
          // deprecated and any hierarchy of an unselected D2 is not.
          if (hasDimension(paramSelectedDimensions, localMDHierarchy))
            return !containsHierarchy(localMDHierarchy);
        }
      }
    }
    return false;
  }

  /**
   * Never returns null; a null array gives an empty vector.
   */
  private Vector getDimensionIDs(MDDimension[] paramArrayOfMDDimension)
  {
    Vector localVector = new Vector();
    if (paramArrayOfMDDimension != null) {
      for (int i = 0; i < paramArrayOfMDDimension.length; i++) {
        localVector.addElement(paramArrayOfMDDimension[i].getUniqueID());
      }
      return localVector;
    }
    return localVector;
  }

  protected void populateTree()
  {
    super.populateTree();
    // Runs after the base population so the nodes on the path exist. The tree opens at the deepest
    // folder shared by the query's measures.
    Utils.expandPath(this.m_tree, Utils.getLowestCommonPath(this.m_queryBuilder.getMetadataManager(), QueryBuilderUtils.getMeasureIDs(this.m_queryBuilder.getSelectedQueryAccess().getQueryAccess()), this.m_queryBuilder.getErrorHandler()));
  }

  public DefaultMutableTreeNode generateRootNode()
  {
    Object localAttributes = new BasicAttributes();
    // The object_type attribute is multi-valued, so calculations, measures and dimensions all
    // match.
    BasicAttribute localBasicAttribute = new BasicAttribute("object_type", "Calculation");
    localBasicAttribute.add("Measure");
    localBasicAttribute.add("Dimension");
    ((Attributes)localAttributes).put(localBasicAttribute);
    ((Attributes)localAttributes).put("Sort", new Boolean(true));
    // Sibling order is folders, then measures, calculations and dimensions.
    TreeSorter localTreeSorter = new TreeSorter(new String[] { "Folder", "Measure", "Calculation", "Dimension" });

    MDSearchControls localMDSearchControls = new MDSearchControls();
    localMDSearchControls.setIgnoreMatchingAttributes(true);
    localMDSearchControls.setSearchScope(100);
    // Both filters are combined into one result filter.
    localMDSearchControls.setResultFilter(new BICompositeFilter(new BIFilter[] { new MeasureDimensionFilter(), new HiddenFilter() }));

    localMDSearchControls.setSearchPaths(this.m_queryBuilder.getItemSearchPaths());
    localMDSearchControls.setSearchPathNames(this.m_queryBuilder.getItemSearchPathNames());

    // Shortcut entries are added to the search only when shortcuts are shown.
    if (this.m_queryBuilder.isShowShortcuts()) {
      DataUtils.includeShortCuts(localMDSearchControls);
    }

    AvailableItemsTreeModel localAvailableItemsTreeModel = new AvailableItemsTreeModel(this, this.m_queryBuilder.getMetadataManager().getMDRoot(), (BasicAttributes)localAttributes, localMDSearchControls, localTreeSorter, "Root Name", "rootIconKey", this.m_queryBuilder.getErrorHandler());

    return (DefaultMutableTreeNode)localAvailableItemsTreeModel.getRoot();
  }

  public boolean isSelectableItemPresent()
  {
    // No item in this panel is reported as selectable.
    return false;
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable paramThrowable) throws T
  {
    // T is inferred as RuntimeException at the call site, so the checked exception propagates
    // undeclared. The return type lets callers write throw.
    throw (T)paramThrowable;
  }

  static class HierarchyDirTreeNode extends DefaultDirTreeNode
  {
    final AvailableItemsPanel panel;
    private boolean m_blnLabel;

    public HierarchyDirTreeNode(AvailableItemsPanel paramAvailableItemsPanel, DirTreeModel paramDirTreeModel, String paramName, String paramIconKey)
    {
      super(paramDirTreeModel, paramName, paramIconKey);
      this.panel = paramAvailableItemsPanel;
    }

    public HierarchyDirTreeNode(AvailableItemsPanel paramAvailableItemsPanel, DirTreeModel paramDirTreeModel, String paramPath, SearchResult paramSearchResult)
    {
      super(paramDirTreeModel, paramPath, paramSearchResult);
      this.panel = paramAvailableItemsPanel;
    }

    public boolean hasLabel()
    {
      return this.m_blnLabel;
    }

    public void setLabel(boolean paramBoolean)
    {
      this.m_blnLabel = paramBoolean;
    }

    public boolean isFolder(SearchResult paramSearchResult)
    {
      // Dimension nodes count as folders so they can expand to list their hierarchies.
      if ("Dimension".equals(getObjectType())) {
        return true;
      }
      return super.isFolder(paramSearchResult);
    }

    private void insertNode(DefaultDirTreeNode paramDefaultDirTreeNode) {
      if (paramDefaultDirTreeNode != null) {
        // A calculation first gets a sibling Dimension node for each of its dimensions, inserted
        // before the calculation. Those nodes are not calculations, so the recursion stops one
        // level down.
        if ("Calculation".equals(paramDefaultDirTreeNode.getObjectType())) {
          DirContext localDirContext = paramDefaultDirTreeNode.getModel().getInitialContext();

          if ((localDirContext instanceof MDObject)) {
            MDDimension[] arrayOfMDDimension = Utils.getDimensions(paramDefaultDirTreeNode.getSearchResult(), ((MDObject)localDirContext).getMetadataManagerServices(), paramDefaultDirTreeNode.getModel().getErrorHandler());

            this.m_model.getSearchFilters();
            if (arrayOfMDDimension != null)
              for (int i = 0; i < arrayOfMDDimension.length; i++) {
                BasicAttributes localBasicAttributes = new BasicAttributes();
                localBasicAttributes.put("object_type", "Dimension");
                localBasicAttributes.put("Unique ID", arrayOfMDDimension[i].getUniqueID());
                BISearchResult localBISearchResult = new BISearchResult(arrayOfMDDimension[i].toString(), arrayOfMDDimension[i], localBasicAttributes, "Dimension");

                HierarchyDirTreeNode localHierarchyDirTreeNode = new HierarchyDirTreeNode(this.panel, getModel(), this.m_fullPathName, localBISearchResult);

                insertNode(localHierarchyDirTreeNode);
              }
          }
        }
        // Nodes already present are skipped, so a dimension shared by several calculations appears
        // once.
        boolean bool = TreeUtils.contains(this, paramDefaultDirTreeNode);

        if (!bool) {
          if (this.m_model.orderInsert())
            orderInsert(paramDefaultDirTreeNode);
          else
            insert(paramDefaultDirTreeNode, super.getChildCount());
        }
      }
    }

    protected void getChildList()
    {
      // Children are cleared first so each call rebuilds the list rather than appending to it.
      removeAllChildren();
      if (!"Dimension".equals(getObjectType())) {
        getDirContext();

        if (this.m_context == null) {
          return;
        }

        Attributes localAttributes = this.m_model.getSearchFilters();
        SearchControls localSearchControls = this.m_model.getSearchControls();
        NamingEnumeration localNamingEnumeration = null;
        try
        {
          if (localSearchControls != null)
            localNamingEnumeration = this.m_context.search("", localAttributes, localSearchControls);
          else
            localNamingEnumeration = this.m_context.search("", localAttributes);
        }
        catch (NamingException localNamingException1) {
          this.panel.m_queryBuilder.getErrorHandler().error(localNamingException1, getClass().getName(), "getToolTipText");
        }

        while ((localNamingEnumeration != null) && (localNamingEnumeration.hasMoreElements())) {
          try {
            SearchResult localSearchResult = (SearchResult)localNamingEnumeration.next();

            HierarchyDirTreeNode localHierarchyDirTreeNode = new HierarchyDirTreeNode(this.panel, getModel(), this.m_fullPathName, localSearchResult);

            insertNode(localHierarchyDirTreeNode);
          } catch (Exception localException2) {
            // entries that cannot be read are skipped
          }
        }
      }
      else {
        // A node of type Dimension is expected to carry an MDDimension in its search result.
        MDDimension localMDDimension = (MDDimension)getSearchResult().getObject();
        try {
          MDHierarchy[] arrayOfMDHierarchy = localMDDimension.getHierarchies();
          Attributes localAttributes = this.m_model.getSearchFilters();
          if (arrayOfMDHierarchy != null) {
            for (int j = 0; j < arrayOfMDHierarchy.length; j++) {
              BISearchResult localBISearchResult = new BISearchResult(arrayOfMDHierarchy[j].toString(), arrayOfMDHierarchy[j], localAttributes, "Hierarchy");

              HierarchyDirTreeNode localHierarchyDirTreeNode = new HierarchyDirTreeNode(this.panel, getModel(), this.m_fullPathName, localBISearchResult);

              insertNode(localHierarchyDirTreeNode);
            }
          }
        }
        catch (MetadataManagerException localMetadataManagerException) {
          this.panel.m_queryBuilder.getErrorHandler().error(localMetadataManagerException, getClass().getName(), "getChildList");
        }
      }
      // The child count is recorded only after all inserts, then listeners are notified before
      // sorting.
      this.m_children = super.getChildCount();

      this.m_model.fireTreeStructureChanged(this);

      if ((this.m_model instanceof SortableModel))
        ((SortableModel)this.m_model).sort(this, true);
    }
  }

  private static class AccessibleDirTreeCellRenderer extends DirTreeCellRenderer
  {
    final AvailableItemsPanel panel;
    private String m_strDisplayLabelType;

    public AccessibleDirTreeCellRenderer(AvailableItemsPanel paramAvailableItemsPanel, String paramString)
    {
      this.panel = paramAvailableItemsPanel;
      this.m_strDisplayLabelType = paramString;
    }

    public Component getTreeCellRendererComponent(JTree paramJTree, Object paramObject, boolean paramSelected, boolean paramExpanded, boolean paramLeaf, int paramRow, boolean paramHasFocus)
    {
      // Every cell is rendered as a leaf, so the type-based format choice below always runs; a
      // type that matches none of the branches keeps the folder format.
      paramLeaf = true;
      super.getTreeCellRendererComponent(paramJTree, paramObject, paramSelected, paramExpanded, paramLeaf, paramRow, paramHasFocus);

      MessageFormat localMessageFormat = AvailableItemsPanel.m_folderFormat;

      String str = Utils.getObjectType(paramObject);

      if (paramLeaf) {
        if (("Measure".equals(str)) || ("Calculation".equals(str)))
          localMessageFormat = AvailableItemsPanel.m_measureFormat;
        else if ("Dimension".equals(str))
          localMessageFormat = AvailableItemsPanel.m_dimensionFormat;
        else if ("Hierarchy".equals(str)) {
          localMessageFormat = AvailableItemsPanel.m_hierarchyFormat;
        }
      }

      if (getAccessibleContext() != null) {
        // The null check is on the renderer's accessible context, but the formatted text becomes
        // the tree's accessible name, so it tracks the cell rendered most recently.
        Object[] arrayOfObject = { getText() };
        paramJTree.getAccessibleContext().setAccessibleName(localMessageFormat.format(arrayOfObject));
      }

      if ((this.m_strDisplayLabelType != null) && (paramObject != null) && ((paramObject instanceof AvailableItemsPanel.HierarchyDirTreeNode))) {
        AvailableItemsPanel.HierarchyDirTreeNode localHierarchyDirTreeNode = (AvailableItemsPanel.HierarchyDirTreeNode)paramObject;
        // The display label is computed once per node and cached through the label flag; later
        // paints reuse the stored name instead of calling Utils.toString again.
        if (!localHierarchyDirTreeNode.hasLabel()) {
          localHierarchyDirTreeNode.setName(Utils.toString(((AvailableItemsPanel.HierarchyDirTreeNode)paramObject).getSearchResult(), this.panel.m_queryBuilder));

          localHierarchyDirTreeNode.setLabel(true);
        }
        setText(localHierarchyDirTreeNode.getName());
      }
      if ((paramObject instanceof DirTreeNode))
        setIcon(this.panel.m_iconManager.getModifiedIcon((DirTreeNode)paramObject));
      return this;
    }

    /**
     * The renderer is only a painting stamp, so it never takes keyboard focus.
     */
    public boolean isFocusTraversable() {
      return false;
    }
  }
}
