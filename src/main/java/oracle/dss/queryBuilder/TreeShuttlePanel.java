/*
 * Shows a tree of query objects inside a scroll pane and lets callers add, remove, select and
 * expand its nodes, reporting activity to the ShuttlePanel base. The constructor builds the tree
 * from generateRootNode, lets populateTree fill it, and installs a renderer, a selection model and
 * listeners. insertNode places a copy of each incoming node among the root's children: measures
 * and calculations stay together, and other types are grouped by type and ordered by label. Focus
 * changes, selection changes and double-clicks on certain object types are passed on through
 * fireFocusEvent and fireMouseEvent.
 */
package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.gui.DefaultDirTreeNode;
import oracle.dss.bicontext.gui.DirTree;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.FocusUtility;
import oracle.dss.util.Utility;

public class TreeShuttlePanel extends ShuttlePanel {

	/**
	 * Dimension name given to the constructor or to setCurDimension; it may stay null when the
	 * other constructors are used.
	 */
	protected String m_curDimension;

	protected DefaultMutableTreeNode m_dmtnRoot;

	protected JTree m_tree;

	protected TreeModel m_model;

	private JScrollPane m_scrollPane;

	private JPopupMenu m_jPopupMenu;

	private boolean m_bPopupVisible;

	/**
	 * True only while one of the tree subclasses built in initTree is handling a mouse event.
	 * Their focus handlers read it so a click does not also scroll to the lead selection.
	 */
	boolean m_blnFromMouseEvent;

	/**
	 * initTree runs during construction, so an overriding generateRootNode or populateTree
	 * executes before the subclass's own field initializers have run.
	 */
	public TreeShuttlePanel(QueryBuilder qb, String strCurDimension) {
		super(qb);
		this.m_curDimension = strCurDimension;
		initTree(true);
	}

	public TreeShuttlePanel(QueryBuilder qb) {
		super(qb);
		initTree(true);
	}

	public TreeShuttlePanel(QueryBuilder qb, boolean bRootIsVisible) {
		super(qb);
		initTree(bRootIsVisible);
	}

	private StandardTree createToolTipTree(DefaultMutableTreeNode dmtnRoot) {
		return new StandardTree(dmtnRoot) {
			public String getToolTipText(MouseEvent e) {
				String strTip = null;
				Point p = e.getPoint();
				TreePath path = m_tree.getPathForLocation(p.x, p.y);
				if (path != null) {
					String strObjectType = Utils.getObjectType(path
							.getLastPathComponent());
					if ("Measure".equals(strObjectType)
							|| "Calculation".equals(strObjectType)) {
						Object[] arrDimension = Utils
								.getDimensions(path.getLastPathComponent(),
										m_queryBuilder.getMetadataManager(),
										m_queryBuilder.getErrorHandler());
						strTip = DataUtils.getCommaDelimitedString(arrDimension);
					}
				}
				return strTip;
			}
		};
	}

	public void setCurDimension(String dim) {
		this.m_curDimension = dim;
	}

	public JTree getTree() {
		return this.m_tree;
	}

	public String getCurDimension() {
		return this.m_curDimension;
	}

	/**
	 * Installed by initTree in place of the tree's default selection model. The focus-lost event
	 * it raises uses the panel, not the tree, as its source.
	 */
	private static class OverrideValueChangedTreeSelectionModel extends
			DefaultTreeSelectionModel {

		final TreeShuttlePanel owner;

		OverrideValueChangedTreeSelectionModel(TreeShuttlePanel treeShuttlePanel) {
			owner = treeShuttlePanel;
		}

		// Notify the owner before the selection change is passed on to
		// the selection listeners.
		protected void fireValueChanged(TreeSelectionEvent tsevent) {
			owner
					.fireFocusEvent(new FocusEvent(owner,FocusEvent.FOCUS_LOST));
			super.fireValueChanged(tsevent);
		}
	}

	/**
	 * A root that is a DefaultDirTreeNode gets a DirTree, any other non-null root gets a plain
	 * JTree, and a null root from an overriding generateRootNode gets an empty default JTree.
	 * populateTree must run after m_model is set, because insertNode and removeNode cast that
	 * model to DefaultTreeModel.
	 */
	private void initTree(boolean bRootIsVisible) {
		m_dmtnRoot = generateRootNode();
		if (m_dmtnRoot != null) {
			if(m_dmtnRoot instanceof DefaultDirTreeNode)
			m_tree = new DirTree(m_dmtnRoot) {
					// Focus that comes from the keyboard scrolls the lead selection into view.
					// Focus that comes from a click is left where the user clicked.
					protected void processFocusEvent(FocusEvent e) {
					super.processFocusEvent(e);
					if (!(m_blnFromMouseEvent)) {
						if (e.getID() == FocusEvent.FOCUS_GAINED) {
							scrollPathToVisible(getLeadSelectionPath());
						}
					}
				}
				// Shows a wait cursor on the parent window while the click is handled and restores
				// the default cursor afterwards.
				protected void processMouseEvent(MouseEvent e) {
					m_blnFromMouseEvent = true;
					Utils.setParentWindowCursor(this,
							java.awt.Frame.WAIT_CURSOR);
					super.processMouseEvent(e);
					Utils.setParentWindowCursor(this,
							java.awt.Frame.DEFAULT_CURSOR);
					m_blnFromMouseEvent = false;
				}
			};
		
			else
			m_tree = new JTree(m_dmtnRoot) {
				protected void processFocusEvent(FocusEvent e) {
					super.processFocusEvent(e);
					if (!(m_blnFromMouseEvent)) {
						if (e.getID() == FocusEvent.FOCUS_GAINED) {
							// Besides scrolling, the plain tree also moves keyboard focus to the
							// first selected row when focus does not come from a click.
							FocusUtility.setFocusToFirstSelectedRow(m_tree, e);
							scrollPathToVisible(getLeadSelectionPath());
						}
					}
				}
				protected void processMouseEvent(MouseEvent e) {
					m_blnFromMouseEvent = true;
					super.processMouseEvent(e);
					m_blnFromMouseEvent = false;
				}
			};
		} else {
			m_tree = new JTree();
		}
		m_model = m_tree.getModel();
		populateTree();

		// Set the cell renderer for the tree
		DatabaseObjectRenderer dbor = new DatabaseObjectRenderer(m_queryBuilder);
		m_tree.setCellRenderer(dbor);
		OverrideValueChangedTreeSelectionModel overrideValueChangedTreeSelectionModel = new OverrideValueChangedTreeSelectionModel(
				this);
		m_tree.setSelectionModel(overrideValueChangedTreeSelectionModel);
		// Every focus gain on the tree is re-sent with the panel as its source.
		m_tree.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent focusEvent) {
				fireFocusEvent(new FocusEvent(TreeShuttlePanel.this,
						FocusEvent.FOCUS_GAINED));

			}
		});

		configureTree(bRootIsVisible);
		m_scrollPane = new JScrollPane(m_tree);
		add(m_scrollPane, BorderLayout.CENTER);
	}

	public DefaultMutableTreeNode generateRootNode() {
		return new DefaultMutableTreeNode("Root");
	}

	protected void populateTree() {
		// Subclasses override this method to add nodes to the tree
	}

	/**
	 * Only double-clicks are handled. A click on empty space gives a null path and is ignored, and
	 * only Measure, Calculation, Dimension or Hierarchy nodes are forwarded to fireMouseEvent.
	 */
	final void processMouseClicked(MouseEvent mouseEvent) {
		if (mouseEvent.getClickCount() == 2) {
			Point p = mouseEvent.getPoint();
			TreePath path = m_tree.getPathForLocation(p.x, p.y);
			if (path != null) {
				String strObjectType = Utils.getObjectType(path
						.getLastPathComponent());
				if ("Measure".equals(strObjectType)
						|| "Calculation".equals(strObjectType)
						|| "Dimension".equals(strObjectType)
						|| "Hierarchy".equals(strObjectType)) {
					fireMouseEvent(mouseEvent);
				}
			}
		}
	}

	/**
	 * The root node is always hidden. The flag only decides whether top-level nodes show expand
	 * handles.
	 */
	private void configureTree(boolean rootVisible) {
		m_tree.setRootVisible(false);
		m_tree.setShowsRootHandles(rootVisible);
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {
				processMouseClicked(mouseEvent);
			}
		};
		m_tree.addMouseListener(mouseListener);
	}

	public Object[] getSelectedItems() {
		return TreeUtils.getSelectedItems(m_tree);
	}

	public Object[] getAllItems() {
		return TreeUtils.getNodes(m_dmtnRoot);
	}

	private MemberStep createMemberStep(int[] intSelectedIndex) {
		MemberStep ms = null;
		int numOfSelected = intSelectedIndex.length;
		if (numOfSelected > 0) {
			ms = new MemberStep(m_curDimension);
			for (int i = 0; i < intSelectedIndex.length; i++) {
				// m_curDimension is the current dimension name
				ms
						.addMember((String) m_queryBuilder
								.getAvailableQueryAccess()
								.getMetadataValue(m_queryBuilder
														.getAvailableQueryAccess().getQueryAccess()
														.getMeasureDimension("dimName"), intSelectedIndex[i],
												  "value"), (String) m_queryBuilder
												  .getAvailableQueryAccess().getMetadataValue(m_queryBuilder
																									  .getAvailableQueryAccess().getQueryAccess()
																									  .getMeasureDimension("dimName"), intSelectedIndex[i], "levelName"));

			}
		}
		return ms;
	}

	/**
	 * Nodes that TreeUtils.contains reports as already present are skipped, yet true is returned
	 * either way. A BISearchResult user object is resolved through the query builder into a fresh
	 * node. Any other node is cloned, which copies neither its parent nor its children, so the
	 * original stays in its own tree.
	 */
	protected boolean insertNode(Object dmtnToAdd) {

		DefaultMutableTreeNode dmtnToAdd2 = (DefaultMutableTreeNode) dmtnToAdd;
		// Check the tree does not already contain the item being dropped
		if (!TreeUtils.contains(m_dmtnRoot, dmtnToAdd2)) {
			DefaultMutableTreeNode dmtnCloned;
			Object obj = dmtnToAdd2.getUserObject();
			if (obj instanceof BISearchResult) {
				Object dbo = m_queryBuilder.getObject(
						(BISearchResult) obj, true);
				dmtnCloned = new DefaultMutableTreeNode(dbo);
			} else
				dmtnCloned = (DefaultMutableTreeNode) dmtnToAdd2.clone();

			int intIndex = getSortedIndex(dmtnCloned, m_dmtnRoot);
			// Inserting on the node directly fires no model events, so nodesWereInserted is needed
			// for the tree to show the new child. Expanding the hidden root keeps it visible.
			m_dmtnRoot.insert(dmtnCloned, intIndex);
			((DefaultTreeModel) m_model).nodesWereInserted(m_dmtnRoot,
					new int[] { intIndex });
			m_tree.expandPath(new TreePath(m_dmtnRoot.getPath()));
		}

		return true;
	}

	// Work out the index we want to insert at, for the cloned copy
	// of the object being dropped. This is sorted order
	protected int getSortedIndex(DefaultMutableTreeNode dmtnChild,
			DefaultMutableTreeNode dmtnRoot) {
		int intIndex = 0;
		Object userobject = dmtnChild.getUserObject();
		boolean blnMatchTypeFound = false;
		String strObjectType = Utils.getObjectType(dmtnChild);
		if ("Measure".equals(strObjectType)
				|| "Calculation".equals(strObjectType)) {
			// First check if there is any measure or calculation in the
			// list...no existing measure or calcualtion then insert at 0
			boolean blnMeasureExist = false;
			Enumeration enum_children = dmtnRoot.preorderEnumeration();
			while (enum_children.hasMoreElements()) {
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) enum_children
						.nextElement();
				String strObjectType1 = Utils.getObjectType(dmtn
						.getUserObject());
				if ("Measure".equals(strObjectType1)
						|| "Calculation".equals(strObjectType1)) {
					blnMeasureExist = true;
					break;
				}
			}
			if (!blnMeasureExist) {
				return 0;
			}
		}
		strObjectType = Utils.getObjectType(dmtnChild);
		if ("Measure".equals(strObjectType)
				|| "Calculation".equals(strObjectType)) {
			int intCount = dmtnRoot.getChildCount();
			// Scan in reverse direction we know if we have found a
			// measure or calculation we can insert after it the moment
			// we find it...
			for (int intLoop = intCount - 1; intLoop >= 0; intLoop--) {

				String strObjectType2 = Utils.getObjectType((DefaultMutableTreeNode) dmtnRoot
						.getChildAt(intLoop));
				if ("Measure".equals(strObjectType2)
						|| "Calculation".equals(strObjectType2)) {
					return intLoop + 1;
				} else
					continue;
			}
		} else {
			// dmtnAfter is the child to insert in front of: the first child of the same type whose
			// label sorts after the new node, or the first child of another type after a run of
			// matching ones. Example: with [M1, Dim "Geography", Dim "Time"], a new Dim "Product"
			// passes Geography, stops at Time, and gets index 2. With no match the node is
			// appended.
			DefaultMutableTreeNode dmtnAfter = null;
			Enumeration enumChildren = dmtnRoot.children();
			while (enumChildren.hasMoreElements()) {
				DefaultMutableTreeNode dmtn2 = (DefaultMutableTreeNode) enumChildren
						.nextElement();
				String strObjectType2 = Utils.getObjectType(dmtn2);
				if (strObjectType.equals(strObjectType2)) {
					blnMatchTypeFound = true;
					if (dmtnChild.toString().compareTo(dmtn2.toString()) < 0) {
						dmtnAfter = dmtn2;
						break;
					} else
						continue;
				} else {
					if (blnMatchTypeFound) {
						dmtnAfter = dmtn2;
						break;
					} else {
						continue;
					}
				}
			}
			if (dmtnAfter != null) {
				intIndex = dmtnRoot.getIndex(dmtnAfter);
			} else
				intIndex = dmtnRoot.getChildCount();
		}
		return intIndex;
	}

	// insert the array of items in to the tree
	public void insertItems(Object[] arr) {
		if (arr != null) {
			for (int intLoop = 0; intLoop < arr.length; intLoop++) {
				insertNode(arr[intLoop]);
			}
		}
	}

	/**
	 * The root and nodes without a parent are ignored. After removal the selection moves to a
	 * neighbour so the user keeps a position in the list.
	 */
	protected void removeNode(Object objChild) {
		int intIndex = -1;
		MutableTreeNode mtnParent = null;
		DefaultMutableTreeNode dmtnDelete = (DefaultMutableTreeNode) objChild;
		if (dmtnDelete != null) {
			if (dmtnDelete != m_dmtnRoot) {
				TreeNode tn = dmtnDelete.getParent();
				if (tn != null) {
					mtnParent = (MutableTreeNode) tn;
					intIndex = mtnParent.getIndex(dmtnDelete);
					((DefaultTreeModel) m_model)
							.removeNodeFromParent(dmtnDelete);
					((DefaultTreeModel) m_model).nodesWereRemoved(dmtnDelete
							.getParent(), new int[] { intIndex },
							new Object[] { dmtnDelete });
					MutableTreeNode mtnSelect = null;
					// When the parent is left empty, the parent itself is selected. When the
					// removed child was last, the new last child is selected. Otherwise the
					// sibling that moved into the freed index is selected. Example: in [A, B, C],
					// removing C (index 2) selects B, and removing A selects B, now at 0.
					if (mtnParent.getChildCount() == 0) {
						mtnSelect = mtnParent;
					} else {
						if (intIndex >= mtnParent.getChildCount()) {
							mtnSelect = (MutableTreeNode) mtnParent
									.getChildAt(intIndex - 1);
						} else {
							mtnSelect = (MutableTreeNode) mtnParent
									.getChildAt(intIndex);
						}
					}
					TreePath tp = new TreePath(((DefaultTreeModel) m_model)
							.getPathToRoot(mtnSelect));
					m_tree.setSelectionPath(tp);
				}
			}
		}
	}

	public void removeSelectedItems() {
		Object[] arrSelectedNodes = null;

		// The selection is captured once before any removal changes it, and the nodes are removed
		// from the last captured to the first.
		arrSelectedNodes = getSelectedItems();
		if (arrSelectedNodes != null) {
			int intCount = arrSelectedNodes.length - 1;
			for (int intLoop = intCount; intLoop >= 0; intLoop--) {
				removeNode(arrSelectedNodes[intLoop]);
			}
		}

	}

	public void removeAllItems() {
		TreeUtils.removeNodes(m_tree, m_dmtnRoot);
	}

	public void expandAllFromRoot() {
		allExpanding(m_dmtnRoot);
	}

	/**
	 * Preorder visits each parent before its children, so ancestors are expanded before their
	 * descendants.
	 */
	private void allExpanding(DefaultMutableTreeNode dmtnParent) {
		DefaultMutableTreeNode dmtnChild = null;
		Enumeration enumChildren = dmtnParent.preorderEnumeration();
		while (enumChildren.hasMoreElements()) {
			dmtnChild = (DefaultMutableTreeNode) enumChildren.nextElement();
			nodeExpanding(dmtnChild);
		}
	}

	private void nodeExpanding(DefaultMutableTreeNode dmtnChild) {
		TreePath tpChild = new TreePath(((DefaultTreeModel) m_model)
				.getPathToRoot(dmtnChild));
		m_tree.expandPath(tpChild);
	}

	public void collapseAllToRoot() {
		allCollapsing(m_dmtnRoot);
	}

	/**
	 * Postorder collapses children before their parents. The root is skipped so its top-level
	 * children stay displayed.
	 */
	public void allCollapsing(DefaultMutableTreeNode dmtnParent) {
		DefaultMutableTreeNode dmtnChild = null;
		Enumeration enumChildren = dmtnParent.postorderEnumeration();
		while (enumChildren.hasMoreElements()) {
			dmtnChild = (DefaultMutableTreeNode) enumChildren.nextElement();
			if (dmtnChild != m_dmtnRoot) {
				nodeCollapsing(dmtnChild);
			}
		}
	}

	private void nodeCollapsing(DefaultMutableTreeNode dmtnChild) {
		TreePath tpChild = new TreePath(((DefaultTreeModel) m_model)
				.getPathToRoot(dmtnChild));
		m_tree.collapsePath(tpChild);

	}

	public String getTitle() {
		return QueryBuilder.getIntlString("titleConditions");
	}

	protected void fireTreeSelectionEvent(TreeSelectionEvent e) {
	}

	public void clearSelection() {
		m_tree.clearSelection();
	}

	public boolean setActive(boolean active) {
		return true;
	}

	/**
	 * Replaces the model's root, which makes the tree rebuild. populateTree is not called again,
	 * so the tree shows only what generateRootNode returns, and the tree class chosen in initTree
	 * stays the same.
	 */
	public void refreshTree() {
		m_dmtnRoot = generateRootNode();
		((DefaultTreeModel) m_model).setRoot(m_dmtnRoot);
	}

	/**
	 * The flag is only stored and returned here.
	 */
	public void setPopupVisible(boolean bVisible) {
		m_bPopupVisible = bVisible;
	}

	public boolean getPopupVisible() {
		return m_bPopupVisible;
	}

	/**
	 * True only when the model exists and its root has at least one child.
	 */
	public boolean isSelectableItemPresent() {
		if (m_model != null)
			if (m_model.getChildCount(m_model.getRoot()) > 0)
				return true;
			else
				return false;
		else
			return false;
	}

	/**
	 * Returns null for null or empty input. Otherwise it keeps, in their original order, the
	 * elements whose object type appears in arrType.
	 */
	public Object[] keepFilter(Object[] arr, String[] arrType) {

		if (arr != null && arr.length > 0) {
			Vector vect = new Vector();
			for (int intLoop = 0; intLoop < arr.length; intLoop++) {
				String objType = Utils.getObjectType(arr[intLoop]);
				if (Utils.contains(arrType, objType)) {
					vect.addElement(arr[intLoop]);
				}
			}
			return Utility.copyVectorToArray(vect);
		} else
			return null;
	}

}
