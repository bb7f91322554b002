package oracle.dss.datautil.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.gui.DefaultDirTreeModel;
import oracle.dss.bicontext.gui.DefaultDirTreeNode;
import oracle.dss.bicontext.gui.DirTree;
import oracle.dss.bicontext.gui.TreeSorter;
import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;

/**
 * The folders and measures of the metadata, as a tree from which one measure is chosen. Search
 * paths limit the folders shown, a filter the measures; with validation selections, a calculated
 * measure validated against another hierarchy than the one its dimension's selection uses is
 * shown disabled and can't be chosen.
 */
public class MeasureListPanel extends JPanel
{
  private DirTree m_tree;
  private DefaultDirTreeModel m_model;
  private MDSearchControls m_controls = new MDSearchControls();
  private String m_strLabelType;
  private Hashtable m_selections;

  public MeasureListPanel(MetadataManager mm, BIFilter filter)
  {
    super(new BorderLayout());
    BasicAttributes attrs = new BasicAttributes();
    BasicAttribute types = new BasicAttribute("object_type", "Measure");
    types.add("Calculation");
    attrs.put(types);
    m_controls.setIgnoreMatchingAttributes(true);
    m_controls.setSearchScope(100);
    // folders to browse and the measures the filter lets through
    final BIFilter measureFilter = filter;
    m_controls.setResultFilter(new BIFilter()
    {
      public boolean evaluate(oracle.dss.bicontext.BISearchResult result)
      {
        String type = result.getObjectType();
        if ("Folder".equals(type))
          return true;
        return ("Measure".equals(type) || "Calculation".equals(type))
          && (measureFilter == null || measureFilter.evaluate(result));
      }
    });
    m_model = new DefaultDirTreeModel(mm.getMDRoot(), attrs, m_controls,
      new TreeSorter(new String[] {"Folder", "Measure", "Calculation"}), "Root Name", "rootIconKey", null);
    m_tree = new DirTree(m_model);
    m_tree.setRootVisible(false);
    m_tree.setShowsRootHandles(true);
    m_tree.setCellRenderer(new DefaultTreeCellRenderer()
    {
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                    boolean leaf, int row, boolean hasFocus)
      {
        MDObject obj = leaf ? Utils.getMDObject(value) : null;
        Object text = obj != null && m_strLabelType != null ? DataUtils.getLabel(obj, m_strLabelType) : value;
        super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus);
        if (value instanceof DefaultDirTreeNode && ((DefaultDirTreeNode)value).getIcon() != null)
          setIcon(((DefaultDirTreeNode)value).getIcon());
        setEnabled(tree.isEnabled() && (obj == null || isSelectable(obj)));
        return this;
      }
    });
    add(new JScrollPane(m_tree), BorderLayout.CENTER);
  }

  public JTree getTree()
  {
    return m_tree;
  }

  public void setDisplayLabelType(String labelType)
  {
    m_strLabelType = labelType;
  }

  public void setSearchPaths(String[] paths)
  {
    m_controls.setSearchPaths(paths);
  }

  public void setSearchPathNames(String[] names)
  {
    m_controls.setSearchPathNames(names);
  }

  /**
   * @param selections the query's selections by dimension ID
   */
  public void setValidationSelections(Hashtable selections)
  {
    m_selections = selections;
  }

  /**
   * @return the unique ID of the chosen measure, or null when no selectable measure is chosen.
   */
  public String getSelectedMeasure()
  {
    TreePath path = m_tree.getSelectionPath();
    MDObject obj = path != null ? Utils.getMDObject(path.getLastPathComponent()) : null;
    return obj instanceof MDMeasure && isSelectable(obj) ? obj.getUniqueID() : null;
  }

  /**
   * Opens the folders down to the measure and selects it; nothing happens for an unknown one.
   */
  public void expandTree(String measureID)
  {
    if (measureID == null)
      return;
    TreePath path = find(new TreePath(m_model.getRoot()), measureID);
    if (path != null)
    {
      m_tree.setSelectionPath(path);
      m_tree.scrollPathToVisible(path);
    }
  }

  private TreePath find(TreePath path, String measureID)
  {
    Object node = path.getLastPathComponent();
    MDObject obj = Utils.getMDObject(node);
    if (obj != null && measureID.equals(obj.getUniqueID()))
      return path;
    if (m_model.isLeaf(node))
      return null;
    for (int i = 0; i < m_model.getChildCount(node); i++)
    {
      TreePath found = find(path.pathByAddingChild(m_model.getChild(node, i)), measureID);
      if (found != null)
        return found;
    }
    return null;
  }

  // a calculation validated against a hierarchy must find that hierarchy in its dimension's selection
  boolean isSelectable(MDObject obj)
  {
    if (!(obj instanceof MDMeasureCalc) || m_selections == null)
      return true;
    Object step = ((MDMeasureCalc)obj).getPersistable();
    if (!(step instanceof CalcStep))
      return true;
    Object dimension = ((CalcStep)step).getValidationProperty("dimension");
    Object hierarchy = ((CalcStep)step).getValidationProperty("hierarchy");
    Selection selection = dimension != null ? (Selection)m_selections.get(dimension) : null;
    return selection == null || hierarchy == null || selection.getHierarchy() == null
      || hierarchy.equals(selection.getHierarchy());
  }
}
