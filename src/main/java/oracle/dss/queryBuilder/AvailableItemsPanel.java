/*
 * Shows the catalogue of measures, calculations, dimensions and hierarchies as a tree whose items
 * are shuttled into a query, and greys out entries that no longer fit the current query.
 * generateRootNode builds an AvailableItemsTreeModel whose HierarchyDirTreeNode nodes list their
 * children on demand, turning dimensions into folders of hierarchies. Structure changes,
 * expansion, collapse and query dimension changes all call updateVisualDeprecation. That method
 * checks each visible node with isDeprecated, disables it, and shows or hides a warning label in
 * the south panel. The cell renderer picks accessible-name formats and caches display labels per
 * node.
 */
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
  /**
   * These formats are built once per class from localized strings and are read by the cell
   * renderer; each gets the cell's text as its single argument.
   */
  private static MessageFormat m_measureFormat = new MessageFormat(QueryBuilder.getIntlString("measureFormat"));
  private static MessageFormat m_dimensionFormat = new MessageFormat(QueryBuilder.getIntlString("dimensionFormat"));
  private static MessageFormat m_hierarchyFormat = new MessageFormat(QueryBuilder.getIntlString("hierarchyFormat"));
  private static MessageFormat m_folderFormat = new MessageFormat(QueryBuilder.getIntlString("folderFormat"));

  /**
   * Supplies the per-node icons the renderer sets through getModifiedIcon.
   */
  private IconManager m_iconManager = new IconManager();

  public AvailableItemsPanel(ItemsPanel itemsPanel)
  {
    super(itemsPanel);
    // When the display label type is non-null, the renderer replaces the text of
    // HierarchyDirTreeNode cells with a label computed from their search result.
    this.m_tree.setCellRenderer(new AccessibleDirTreeCellRenderer(this, this.m_queryBuilder.getDisplayLabelType()));
    if (this.m_tree.getAccessibleContext() != null) {
      this.m_tree.getAccessibleContext().setAccessibleName(QueryBuilder.getIntlString("availableItems"));
    }

    if ((this.m_tree instanceof DirTree)) {
      ((DirTree)this.m_tree).disableToolTip();
    }

    // Only whole-structure changes rerun the deprecation check; single-node inserts, removals and
    // value changes do not.
    this.m_tree.getModel().addTreeModelListener(new TreeModelListener()
    {
      public void treeNodesChanged(TreeModelEvent e)
      {
      }

      public void treeNodesInserted(TreeModelEvent e)
      {
      }

      public void treeNodesRemoved(TreeModelEvent e)
      {
      }

      public void treeStructureChanged(TreeModelEvent e) {
        AvailableItemsPanel.this.updateVisualDeprecation();
      }
    });
    // The query's dimensions decide what counts as deprecated, so any dimension change reruns the
    // check; a null event is ignored.
    this.m_queryBuilder.getSelectedQueryAccess().getQueryAccess().addQueryAccessListener(new QueryAccessListener()
    {
      public void dataAccessChanged(DataAccessChangedEvent e) {
      }

      public void dimensionsChanged(DimensionsChangedEvent e) {
        if (e != null) {
          AvailableItemsPanel.this.updateVisualDeprecation();
        }

      }

      public void selectionChanged(SelectionChangedEvent e) {
      }
    });
    // The check visits only visible nodes, so expanding reveals unchecked nodes and collapsing can
    // hide the only disabled ones; both rerun it to keep the warning label in step.
    this.m_tree.addTreeExpansionListener(new TreeExpansionListener()
    {
      public void treeExpanded(TreeExpansionEvent e) {
        AvailableItemsPanel.this.updateVisualDeprecation();
      }

      public void treeCollapsed(TreeExpansionEvent e) {
        AvailableItemsPanel.this.updateVisualDeprecation();
      }
    });
    super.add(getSouthPanel(), BorderLayout.SOUTH);
  }

  private JPanel getNorthPanel()
  {
    return new JPanel();
  }

  private JPanel getSouthPanel()
  {
    try {
      String label = QueryBuilder.getIntlString("chkAddDimensions");
      // The checkbox starts checked, but the setSelected call below overwrites that with the items
      // panel's m_blnAddDims, so the shared flag decides the initial state.
      this.m_chkAddDimensions = new JCheckBox(StringUtils.stripMnemonic(label), true);
      this.m_chkAddDimensions.setMnemonic(StringUtils.getMnemonicKeyCode(label));
      this.m_chkAddDimensions.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e) {
          // Writes the choice straight into the shared ItemsPanel flag, so code reading
          // m_blnAddDims sees it without any separate notification.
          AvailableItemsPanel.this.m_itemsPanel.m_blnAddDims = AvailableItemsPanel.this.m_chkAddDimensions.isSelected();
        }
      });
      this.m_chkAddDimensions.setSelected(this.m_itemsPanel.m_blnAddDims);
      JPanel warningPanel = new JPanel(new BorderLayout());
      this.m_lblVisuallyDeprecated = new JLabel(QueryBuilder.getIntlString("lblMismatch"));
      // Class.forName only anchors the image lookup to QueryBuilder; its checked
      // ClassNotFoundException is rethrown unchecked in the catch below.
      this.m_lblVisuallyDeprecated.setIcon(new ImageIcon(Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/warning.gif")));

      warningPanel.add(this.m_lblVisuallyDeprecated, BorderLayout.CENTER);

      // BorderLayout ignores invisible children when sizing, so this strut of the label's height
      // keeps the warning row the same height while the label is hidden and the panel does not
      // jump as deprecation toggles.
      warningPanel.add(Box.createVerticalStrut(this.m_lblVisuallyDeprecated.getPreferredSize().height), BorderLayout.EAST);

      JPanel southPanel = new JPanel(new BorderLayout());
      southPanel.add(this.m_chkAddDimensions, BorderLayout.NORTH);
      southPanel.add(warningPanel, BorderLayout.SOUTH);

      return southPanel;
    }
    catch (ClassNotFoundException e) {
      throw rethrowUnchecked(e);
    }
  }

  /**
   * Wraps every measure, then every dimension, in a plain DefaultMutableTreeNode, in that order.
   * Returns null instead of an empty array when both lists are empty, and also null when the
   * metadata manager throws, after the error goes to the error handler.
   */
  public Object[] getAllItems() {
    Object[] items = null;
    try {
      MDMeasure[] measures = this.m_queryBuilder.getMetadataManager().getMeasures();
      Vector nodes = new Vector();
      int i;
      if (measures != null) {
        for (i = 0; i < measures.length; i++) {
          nodes.addElement(new DefaultMutableTreeNode(measures[i]));
        }
      }
      MDDimension[] dimensions = this.m_queryBuilder.getMetadataManager().getDimensions();
      if (dimensions != null) {
        for (i = 0; i < dimensions.length; i++) {
          nodes.addElement(new DefaultMutableTreeNode(dimensions[i]));
        }
      }
      if (nodes.size() > 0) {
        items = new Object[nodes.size()];
        nodes.copyInto(items);
      }
    }
    catch (MetadataManagerException e) {
      this.m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "getAllItems");
    }

    return items;
  }

  public Object[] getSelectedItems()
  {
    // The inherited selection is narrowed through keepFilter with these four object types; folder
    // nodes are not among them.
    return keepFilter(super.getSelectedItems(), new String[] { "Measure", "Dimension", "Hierarchy", "Calculation" });
  }

  /**
   * Fetches the query's dimensions and the IDs of the dimensions in the selected items panel, then
   * rechecks every visible node against them.
   */
  public void updateVisualDeprecation()
  {
    updateVisualDeprecation(this.m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getDimensions("dimName"), getSelectedDimensions());
  }

  /**
   * Only DefaultDirTreeNode items are checked; anything else returns false. Firing a node change
   * after setDisable makes the tree repaint the node with its new state.
   */
  private boolean updateVisualDeprecation(Object item, Vector queryDimensions, Vector selectedDimensions)
  {
    boolean deprecated = false;
    if ((item != null) && ((item instanceof DefaultDirTreeNode))) {
      DefaultDirTreeNode node = (DefaultDirTreeNode)item;
      deprecated = isDeprecated(node, queryDimensions, selectedDimensions);
      node.setDisable(deprecated);
      node.getModel().fireTreeNodeChanged(node);
    }
    return deprecated;
  }

  private void updateVisualDeprecation(Vector queryDimensions, Vector selectedDimensions)
  {
    boolean anyDeprecated = false;
    // The preorder walk covers the whole built tree, but a node is checked only when its path is
    // visible, so nodes under collapsed parents keep their earlier disabled flag until revealed.
    Enumeration nodes = this.m_dmtnRoot.preorderEnumeration();
    while (nodes.hasMoreElements()) {
      Object element = nodes.nextElement();
      if ((element != null) && ((element instanceof DefaultMutableTreeNode))) {
        TreePath path = new TreePath(((DefaultMutableTreeNode)element).getPath());
        if (this.m_tree.isVisible(path)) {
          if (updateVisualDeprecation(element, queryDimensions, selectedDimensions)) {
            anyDeprecated = true;
          }
        }
      }
    }
    // The label shows when at least one visible node is deprecated; the null guard covers calls
    // made before getSouthPanel has created it.
    if (this.m_lblVisuallyDeprecated != null)
      this.m_lblVisuallyDeprecated.setVisible(anyDeprecated);
  }

  /**
   * Returns null for a null hierarchy or when the lookup throws, sending the error to the given
   * handler instead of propagating it.
   */
  private MDDimension getDimension(MDHierarchy hierarchy, ErrorHandler errorHandler) {
    if (hierarchy != null) {
      try {
        return hierarchy.getDimension();
      }
      catch (MetadataManagerException e) {
        QueryBuilderUtils.processError(errorHandler, e, getClass(), "getDimension");
      }
    }
    return null;
  }

  /**
   * True only when the hierarchy's dimension resolves and its unique ID is in dimensionIDs; a null
   * argument yields false.
   */
  private boolean hasDimension(Vector dimensionIDs, MDHierarchy hierarchy)
  {
    if ((dimensionIDs != null) && (hierarchy != null)) {
      MDDimension dimension = getDimension(hierarchy, this.m_queryBuilder.getErrorHandler());
      if (dimension != null) {
        return dimensionIDs.contains(dimension.getUniqueID());
      }
    }
    return false;
  }

  /**
   * Matches by unique ID against the hierarchies already in the selected items panel; false when
   * the hierarchy, the panel or its hierarchy array is null.
   */
  private boolean containsHierarchy(MDHierarchy hierarchy) {
    if (hierarchy != null) {
      SelectedItemsPanel selectedItemsPanel = this.m_itemsPanel.m_selectedItems;
      if (selectedItemsPanel != null) {
        MDHierarchy[] hierarchies = selectedItemsPanel.getHierarchies();
        if (hierarchies != null) {
          for (int i = 0; i < hierarchies.length; i++) {
            if (hierarchy.getUniqueID().equals(hierarchies[i].getUniqueID()))
              return true;
          }
          return false;
        }
      }
    }
    return false;
  }

  /**
   * Returns null when there is no selected items panel, and then hasDimension is false for every
   * hierarchy, so no hierarchy is deprecated.
   */
  private Vector getSelectedDimensions() {
    SelectedItemsPanel selectedItemsPanel = this.m_itemsPanel.m_selectedItems;
    if (selectedItemsPanel != null) {
      MDDimension[] dimensions = selectedItemsPanel.getDimensions();
      return getDimensionIDs(dimensions);
    }
    return null;
  }

  /**
   * A measure or dimension is deprecated when the query has dimensions and SetUtils finds no
   * intersection between them and the item's dimension IDs. A calculation gets the same test, then
   * is deprecated if the selected items panel rejects it through isValid, which runs even when the
   * query has no dimensions. A hierarchy is deprecated when its dimension is selected but it is
   * not: with dimension Time selected through hierarchy Fiscal, a Calendar hierarchy node turns
   * grey. Every other type yields false.
   */
  private boolean isDeprecated(DefaultDirTreeNode node, Vector queryDimensions, Vector selectedDimensions)
  {
    if (node != null) {
      String objectType = Utils.getObjectType(node);
      Object nodeObject;
      if ("Measure".equals(objectType)) {
        if ((queryDimensions != null) && (!queryDimensions.isEmpty())) {
          return !SetUtils.hasIntersection(SetUtils.compareSets(queryDimensions, getDimensionIDs(Utils.getDimensions(node, this.m_queryBuilder.getMetadataManager(), this.m_queryBuilder.getErrorHandler())), null));
        }

      }
      else if ("Calculation".equals(objectType)) {
        if ((queryDimensions != null) && (!queryDimensions.isEmpty())) {
          Vector dimensionIDs = getDimensionIDs(Utils.getDimensions(node, this.m_queryBuilder.getMetadataManager(), this.m_queryBuilder.getErrorHandler()));
          if (!SetUtils.hasIntersection(SetUtils.compareSets(queryDimensions, dimensionIDs, null))) {
            return true;
          }
        }
        nodeObject = this.m_queryBuilder.getObject(node, false);

        SelectedItemsPanel selectedItemsPanel = this.m_itemsPanel.m_selectedItems;
        if (selectedItemsPanel != null)
          return !selectedItemsPanel.isValid(nodeObject, false, false);
      }
      else if ("Dimension".equals(objectType)) {
        if ((queryDimensions != null) && (!queryDimensions.isEmpty())) {
          nodeObject = Utils.getObject(node);
          if ((nodeObject != null) && ((nodeObject instanceof MDDimension))) {
            Vector dimensionIDs = new Vector();
            dimensionIDs.addElement(((MDDimension)nodeObject).getUniqueID());
            return !SetUtils.hasIntersection(SetUtils.compareSets(queryDimensions, dimensionIDs, null));
          }
        }
      }
      else if ("Hierarchy".equals(objectType)) {
        nodeObject = Utils.getObject(node);
        if ((nodeObject != null) && ((nodeObject instanceof MDHierarchy))) {
          MDHierarchy hierarchy = (MDHierarchy)nodeObject;
          if (hasDimension(selectedDimensions, hierarchy))
            return !containsHierarchy(hierarchy);
        }
      }
    }
    return false;
  }

  /**
   * Never returns null; a null array gives an empty vector, so the set comparison sees no
   * dimensions instead of failing.
   */
  private Vector getDimensionIDs(MDDimension[] dimensions)
  {
    Vector dimensionIDs = new Vector();
    if (dimensions != null) {
      for (int i = 0; i < dimensions.length; i++) {
        dimensionIDs.addElement(dimensions[i].getUniqueID());
      }
      return dimensionIDs;
    }
    return dimensionIDs;
  }

  protected void populateTree()
  {
    super.populateTree();
    // After the inherited population, expands the tree down to the lowest common path of the
    // query's measures, so the folder holding them opens.
    Utils.expandPath(this.m_tree, Utils.getLowestCommonPath(this.m_queryBuilder.getMetadataManager(), QueryBuilderUtils.getMeasureIDs(this.m_queryBuilder.getSelectedQueryAccess().getQueryAccess()), this.m_queryBuilder.getErrorHandler()));
  }

  public DefaultMutableTreeNode generateRootNode()
  {
    Object attributes = new BasicAttributes();
    // Only calculations, measures and dimensions are searched for; hierarchies appear only when a
    // dimension node is expanded.
    BasicAttribute objectTypes = new BasicAttribute("object_type", "Calculation");
    objectTypes.add("Measure");
    objectTypes.add("Dimension");
    ((Attributes)attributes).put(objectTypes);
    ((Attributes)attributes).put("Sort", new Boolean(true));
    // Children are ordered by type: folders first, then measures, calculations and dimensions.
    TreeSorter sorter = new TreeSorter(new String[] { "Folder", "Measure", "Calculation", "Dimension" });

    MDSearchControls searchControls = new MDSearchControls();
    searchControls.setIgnoreMatchingAttributes(true);
    searchControls.setSearchScope(100);
    searchControls.setResultFilter(new BICompositeFilter(new BIFilter[] { new MeasureDimensionFilter(), new HiddenFilter() }));

    searchControls.setSearchPaths(this.m_queryBuilder.getItemSearchPaths());
    searchControls.setSearchPathNames(this.m_queryBuilder.getItemSearchPathNames());

    // Shortcut entries join the search only when the query builder is set to show them.
    if (this.m_queryBuilder.isShowShortcuts()) {
      DataUtils.includeShortCuts(searchControls);
    }

    // The model's root is a HierarchyDirTreeNode, and its getChildList creates
    // HierarchyDirTreeNode children, so every level of the tree follows that class's rules.
    AvailableItemsTreeModel treeModel = new AvailableItemsTreeModel(this, this.m_queryBuilder.getMetadataManager().getMDRoot(), (BasicAttributes)attributes, searchControls, sorter, "Root Name", "rootIconKey", this.m_queryBuilder.getErrorHandler());

    return (DefaultMutableTreeNode)treeModel.getRoot();
  }

  public boolean isSelectableItemPresent()
  {
    return false;
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so the original exception propagates unchanged; the
    // RuntimeException return type only lets callers write throw rethrowUnchecked(e), and the
    // method never returns normally.
    throw (T)thrown;
  }

  /**
   * Node whose dimensions act as folders of hierarchies while other nodes list directory search
   * results; m_blnLabel records whether the renderer has already computed its display label.
   */
  static class HierarchyDirTreeNode extends DefaultDirTreeNode
  {
    final AvailableItemsPanel panel;
    private boolean m_blnLabel;

    public HierarchyDirTreeNode(AvailableItemsPanel panel, DirTreeModel model, String name, String iconKey)
    {
      super(model, name, iconKey);
      this.panel = panel;
    }

    public HierarchyDirTreeNode(AvailableItemsPanel panel, DirTreeModel model, String path, SearchResult searchResult)
    {
      super(model, path, searchResult);
      this.panel = panel;
    }

    public boolean hasLabel()
    {
      return this.m_blnLabel;
    }

    public void setLabel(boolean label)
    {
      this.m_blnLabel = label;
    }

    /**
     * A dimension node is always a folder so it can expand into its hierarchies, whatever its
     * search result says.
     */
    public boolean isFolder(SearchResult searchResult)
    {
      if ("Dimension".equals(getObjectType())) {
        return true;
      }
      return super.isFolder(searchResult);
    }

    /**
     * Adds node as a child of this node unless TreeUtils.contains already finds it. For a
     * calculation, a Dimension node is first inserted at the same level for each dimension it
     * uses, and these pass through the same containment check before the calculation itself is
     * added.
     */
    private void insertNode(DefaultDirTreeNode node) {
      if (node != null) {
        if ("Calculation".equals(node.getObjectType())) {
          DirContext context = node.getModel().getInitialContext();

          if ((context instanceof MDObject)) {
            MDDimension[] dimensions = Utils.getDimensions(node.getSearchResult(), ((MDObject)context).getMetadataManagerServices(), node.getModel().getErrorHandler());

            this.m_model.getSearchFilters();
            if (dimensions != null)
              for (int i = 0; i < dimensions.length; i++) {
                BasicAttributes attributes = new BasicAttributes();
                attributes.put("object_type", "Dimension");
                attributes.put("Unique ID", dimensions[i].getUniqueID());
                BISearchResult searchResult = new BISearchResult(dimensions[i].toString(), dimensions[i], attributes, "Dimension");

                HierarchyDirTreeNode childNode = new HierarchyDirTreeNode(this.panel, getModel(), this.m_fullPathName, searchResult);

                insertNode(childNode);
              }
          }
        }
        boolean contained = TreeUtils.contains(this, node);

        if (!contained) {
          // With ordered insertion the node is placed by orderInsert; otherwise it is appended
          // after the existing children.
          if (this.m_model.orderInsert())
            orderInsert(node);
          else
            insert(node, super.getChildCount());
        }
      }
    }

    /**
     * Rebuilds the children from scratch on each call: other nodes search their directory context
     * with the model's filters and controls, dimension nodes list their hierarchies. It then
     * records the child count, fires a structure change and re-sorts when the model is sortable.
     */
    protected void getChildList()
    {
      removeAllChildren();
      if (!"Dimension".equals(getObjectType())) {
        getDirContext();

        // Without a context the node stays empty, and neither the count update nor the structure
        // event happens.
        if (this.m_context == null) {
          return;
        }

        Attributes attributes = this.m_model.getSearchFilters();
        SearchControls searchControls = this.m_model.getSearchControls();
        NamingEnumeration results = null;
        try
        {
          if (searchControls != null)
            results = this.m_context.search("", attributes, searchControls);
          else
            results = this.m_context.search("", attributes);
        }
        catch (NamingException e) {
          // A failed search is reported and leaves results null, so no children are added but the
          // count, event and sort below still run.
          this.panel.m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "getToolTipText");
        }

        while ((results != null) && (results.hasMoreElements())) {
          try {
            SearchResult searchResult = (SearchResult)results.next();

            HierarchyDirTreeNode childNode = new HierarchyDirTreeNode(this.panel, getModel(), this.m_fullPathName, searchResult);

            insertNode(childNode);
          } catch (Exception e) {
            // entries that cannot be read are skipped
          }
        }
      }
      else {
        // The Dimension node's search object is cast to MDDimension; each hierarchy result reuses
        // the model's search filters as its attributes.
        MDDimension dimension = (MDDimension)getSearchResult().getObject();
        try {
          MDHierarchy[] hierarchies = dimension.getHierarchies();
          Attributes attributes = this.m_model.getSearchFilters();
          if (hierarchies != null) {
            for (int j = 0; j < hierarchies.length; j++) {
              BISearchResult searchResult = new BISearchResult(hierarchies[j].toString(), hierarchies[j], attributes, "Hierarchy");

              HierarchyDirTreeNode childNode = new HierarchyDirTreeNode(this.panel, getModel(), this.m_fullPathName, searchResult);

              insertNode(childNode);
            }
          }
        }
        catch (MetadataManagerException e) {
          this.panel.m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "getChildList");
        }
      }
      this.m_children = super.getChildCount();

      // Listeners hear of the new subtree before the sort reorders it.
      this.m_model.fireTreeStructureChanged(this);

      if ((this.m_model instanceof SortableModel))
        ((SortableModel)this.m_model).sort(this, true);
    }
  }

  private static class AccessibleDirTreeCellRenderer extends DirTreeCellRenderer
  {
    final AvailableItemsPanel panel;
    private String m_strDisplayLabelType;

    public AccessibleDirTreeCellRenderer(AvailableItemsPanel panel, String displayLabelType)
    {
      this.panel = panel;
      this.m_strDisplayLabelType = displayLabelType;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      // Every cell is drawn as a leaf, so the leaf branch below always runs and the folder format
      // applies only to types other than measure, calculation, dimension or hierarchy.
      leaf = true;
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

      MessageFormat format = AvailableItemsPanel.m_folderFormat;

      String objectType = Utils.getObjectType(value);

      if (leaf) {
        if (("Measure".equals(objectType)) || ("Calculation".equals(objectType)))
          format = AvailableItemsPanel.m_measureFormat;
        else if ("Dimension".equals(objectType))
          format = AvailableItemsPanel.m_dimensionFormat;
        else if ("Hierarchy".equals(objectType)) {
          format = AvailableItemsPanel.m_hierarchyFormat;
        }
      }

      // The accessible name is set on the tree, not the cell, from the text the base renderer
      // produced, before the display-label override below can change it.
      if (getAccessibleContext() != null) {
        Object[] arguments = { getText() };
        tree.getAccessibleContext().setAccessibleName(format.format(arguments));
      }

      // The label is computed once per node from its search result and cached through setLabel, so
      // later repaints reuse the stored name.
      if ((this.m_strDisplayLabelType != null) && (value != null) && ((value instanceof AvailableItemsPanel.HierarchyDirTreeNode))) {
        AvailableItemsPanel.HierarchyDirTreeNode hierarchyNode = (AvailableItemsPanel.HierarchyDirTreeNode)value;
        if (!hierarchyNode.hasLabel()) {
          hierarchyNode.setName(Utils.toString(((AvailableItemsPanel.HierarchyDirTreeNode)value).getSearchResult(), this.panel.m_queryBuilder));

          hierarchyNode.setLabel(true);
        }
        setText(hierarchyNode.getName());
      }
      // Every DirTreeNode gets IconManager's modified icon in place of the one the base renderer
      // chose.
      if ((value instanceof DirTreeNode))
        setIcon(this.panel.m_iconManager.getModifiedIcon((DirTreeNode)value));
      return this;
    }

    public boolean isFocusTraversable() {
      return false;
    }
  }
}
