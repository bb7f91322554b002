package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.queryBuilder.stepView.StepEditor;
import oracle.dss.queryBuilder.stepView.StepNode;
import oracle.dss.queryBuilder.stepView.StepRenderer;
import oracle.dss.queryBuilder.stepView.StepView;
import oracle.dss.selection.step.Step;

/**
 * ShuttlePanel used for handling Step interactions.
 */
public abstract class StepTreeShuttlePanel extends oracle.dss.queryBuilder.ShuttlePanel
{
   /**
    * Constructor used to set the current Dimension associated with this panel.
    *
    * @param qb an instance of a QueryBuilder.
    * @param currentDimension The current Dimension.
    * @param selected whether this is for the 'Selected' or 'Available' panel.
    */
   public StepTreeShuttlePanel (QueryBuilder qb, String currentDimension, boolean selected)
      { super (qb);
        // m_blnIsActive is still false here, so this only stores the dimension and sets
        // m_blnSelectionChanged; the steps load on the first setActive(true). It also runs before
        // initPanel, so m_Tree and m_root are still null when removeAllItems is reached.
        setCurrentDimension (currentDimension);

        // This must be set before initPanel, which passes it to the tree and to each StepNode.
        m_blnSelected = selected;

        initPanel ();
      }

   private static String m_strAdd = QueryBuilder.getIntlString ("strAdd");
   private static String m_strKeep = QueryBuilder.getIntlString ("strKeep");
   private static String m_strRemove = QueryBuilder.getIntlString ("strRemove");

   final static int ROW_HEIGHT = 18;

   private static class OverrideValueChangedTreeSelectionModel extends DefaultTreeSelectionModel
   { StepTreeShuttlePanel owner;

     OverrideValueChangedTreeSelectionModel (StepTreeShuttlePanel owner)
        { super();
          this.owner = owner;
        }

     protected void fireValueChanged (TreeSelectionEvent e)
        { owner.fireFocusEvent (new FocusEvent (owner, FocusEvent.FOCUS_LOST));
          super.fireValueChanged (e);
        }
   }

   /**
    * Initializes relevant components of this panel.
    */
   protected void initPanel ()
      {
        m_root = new DefaultMutableTreeNode ();
        m_Tree = new CustomTree (m_root, this);
        ((CustomTree) m_Tree).setManualSortGuiEnabled (m_blnSelected);
        m_Tree.setSelectionModel
          (new OverrideValueChangedTreeSelectionModel (this));
        m_Tree.addMouseListener
          (new MouseAdapter()
              { public void mouseClicked (MouseEvent e)
                   {
                     // x is fixed at 0, so the row under the pointer decides the path. The path is
                     // null when nothing lies at that point.
                     TreePath path = m_Tree.getPathForLocation (0, e.getY ());
                     m_Tree.startEditingAtPath (path);
                   }
              }
          );

        m_Tree.addFocusListener
           (new FocusAdapter()
               { public void focusGained (FocusEvent e)
                    { fireFocusEvent
                      (new FocusEvent (StepTreeShuttlePanel.this,
                                       FocusEvent.FOCUS_GAINED));
                    }
               }
           );
        m_stepEditor = new StepEditor (m_queryBuilder);

        boolean bIsEnabled = isEnabled ();
        m_Tree.setEditable (bIsEnabled);
        // The editor is only installed while enabled; setEnabled installs it again when the panel
        // is turned back on.
        if (bIsEnabled)
           { m_Tree.setCellEditor (m_stepEditor);
           }

        m_stepRenderer = new StepRenderer ();
        m_Tree.setCellRenderer (m_stepRenderer);

        m_treeModel = (DefaultTreeModel) m_Tree.getModel ();
        m_scrollPane = new JScrollPane (m_Tree);
        // Scrolling sideways or resizing the pane moves the visible right edge, so the open editor
        // is resized to follow it.
        m_scrollPane.getHorizontalScrollBar().addMouseListener (new HorizontalScrollBarMouseListener(this));
        m_scrollPane.addComponentListener (new ScrollPaneComponentListener(this));

        add (m_scrollPane, BorderLayout.CENTER);

        // accessibility
        m_Tree.getAccessibleContext ().setAccessibleName (getTitle ());
      }

   public void resizeMainPnlToFitVisible()
   {
     if (m_Tree.getEditingPath() != null)
     {
       TreePath path = m_Tree.getEditingPath();
       DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
       StepView stepView = TreeUtils.getStepView(treeNode, m_queryBuilder);
       if (stepView != null)
       {
         JPanel mainPnl = stepView.getMainPnl();
         Rectangle pathBounds = m_Tree.getPathBounds (path);
         Rectangle vr = m_Tree.getVisibleRect();
         // The editor reaches from the node's left edge to the right edge of the visible area.
         // With visible x 40 and width 300 and a node at x 60, the width is 280.
         int newSize = vr.x + vr.width - pathBounds.x;
         int rowHeight = m_Tree.getRowHeight();

         mainPnl.setSize (new Dimension (newSize, rowHeight));
         mainPnl.revalidate();
       }
     }
   }

   private static class HorizontalScrollBarMouseListener extends MouseInputAdapter
   {
     StepTreeShuttlePanel owner;

     HorizontalScrollBarMouseListener (StepTreeShuttlePanel owner)
     {
       super();
       this.owner = owner;
     }
     public void mouseReleased(MouseEvent e)
     {
       this.owner.resizeMainPnlToFitVisible();
     }
   }
   private static class ScrollPaneComponentListener extends ComponentAdapter
   {
     StepTreeShuttlePanel owner;

     ScrollPaneComponentListener (StepTreeShuttlePanel owner)
     {
       super();
       this.owner = owner;
     }
     public void componentResized(ComponentEvent e)
     {
       this.owner.resizeMainPnlToFitVisible();
     }
   }
   /**
    * Adds the relevant Step instance as a child TreeNode.
    *
    * @param step the Step to add.
    */
   protected void loadStep (oracle.dss.selection.step.Step step)
      { StepNode node = new StepNode (step, m_queryBuilder, m_blnSelected,
                                      isEnabled ());
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode (node);

        // Loaded steps are appended without opening an editor.
        addNode (treeNode, false);
      }

   /**
    * Adds Step instances to the panel.
    */
   abstract protected void loadSteps ();

   /**
    * Loads a tree node as a child.
    * 
    * @param node The node that is added.
    * @param bEdit Whether the new node should be placed in edit mode.
    * 
    */
   protected void addNode (DefaultMutableTreeNode node, boolean bEdit)
      {
        m_treeModel.insertNodeInto (node, m_root, m_root.getChildCount ());
        // The whole root is refreshed after each append.
        m_treeModel.nodeStructureChanged (m_root);

        if (bEdit)
           { TreePath path = new TreePath (m_treeModel.getPathToRoot (node));
             m_Tree.startEditingAtPath (path);
           }
      }

   /**
    * Creates the combo box used for specifying available actions
    *
    * @return JComboBox component that provides the available actions.
    */
   protected JComboBox createActionControl ()
      { m_cmbAction = new javax.swing.JComboBox ();

        // The items are added in this order because the default action is applied below as an
        // index: 0 is Add, 1 is Keep, 2 is Remove.
        m_cmbAction.addItem (m_strAdd);
        m_cmbAction.addItem (m_strKeep);
        m_cmbAction.addItem (m_strRemove);

        Dimension destProductDim = m_cmbAction.getPreferredSize ();
        // Pinning the preferred size as both minimum and maximum stops the layout from stretching
        // or shrinking the combo box.
        m_cmbAction.setMinimumSize (destProductDim);
        m_cmbAction.setMaximumSize (destProductDim);

        // getDefaultAction must return 0 to 2 to match the item order above.
        m_cmbAction.setSelectedIndex (m_queryBuilder.getDefaultAction ());

        return m_cmbAction;
      }

   /**
    * Registers keyboard actions.
    */
   protected void registerKeyboardActions ()
      { ActionListener actionListenerUp = new ActionListener ()
           { public void actionPerformed (ActionEvent e)
                { moveSelectedNode (true);
                }
           };

        ActionListener actionListenerDown = new ActionListener ()
           { public void actionPerformed (ActionEvent e)
                { moveSelectedNode (false);
                }
           };

        // Ctrl+Up and Ctrl+Down move the lead node while focus is anywhere inside this panel.
        registerKeyboardAction (actionListenerUp,
                                KeyStroke.getKeyStroke (KeyEvent.VK_UP,
                                                        InputEvent.CTRL_MASK),
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        registerKeyboardAction (actionListenerDown,
                                KeyStroke.getKeyStroke (KeyEvent.VK_DOWN,
                                                        InputEvent.CTRL_MASK),
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      }

   /**
    * Sets the current dimension for this panel (each Step belongs to a
    * Dimension).
    *
    * @param currentDimension the current Dimension for this panel.
    */
   public void setCurrentDimension (String currentDimension)
      { if ((m_currentDimension == null) ||
            (! m_currentDimension.equals (currentDimension)))
           { m_currentDimension = currentDimension;
             m_blnSelectionChanged = true;

             removeAllItems ();
             if (m_blnIsActive)
                { loadSteps ();
                  m_blnSelectionChanged = false;
                }
           }
      }

   /**
    * @return the current Dimension associated with this panel.
    */
   public String getCurrentDimension ()
      { return m_currentDimension;
      }

   /**
    * Enables or disables the ShuttlePanel and the editing of its tree.
    *
    * @param bIsEnabled
    *        true if the ShuttlePanel is to be enabled.
    */
   public void setEnabled (boolean bIsEnabled)
      { super.setEnabled (bIsEnabled);
        // m_Tree is null until initPanel has run.
        if (m_Tree != null)
           { m_Tree.clearSelection ();
             m_Tree.setEditable (bIsEnabled);

             if (bIsEnabled)
                { m_Tree.setCellEditor (m_stepEditor);
                }
           }
      }

   /**
    * Returns the step of the lead selection.
    * @return selected step, or null if nothing is selected.
    */
   public Step getSelectedStep()
     {
       Step step = null;

       // Only the lead path counts. The result is null when nothing is selected or the node yields
       // no step.
       if (m_Tree.getSelectionCount() > 0)
       {
         TreePath path = m_Tree.getLeadSelectionPath ();
         DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)
                                            path.getLastPathComponent ();
         step = TreeUtils.getStep(treeNode, m_queryBuilder);
       }
       return step;
     }

   /**
    * @return the selected steps from the panel (the selection is cleared afterwards).
    */
   public Object[] getSelectedItems ()
      { Object [] items = null;

        if (m_Tree.getSelectionCount () > 0)
           { Object step = null;
             DefaultMutableTreeNode treeNode = null;
             TreePath path = null;

             TreePath paths[] = m_Tree.getSelectionPaths ();
             Vector steps = new Vector ();

             for (int i = 0; i < paths.length; i ++)
                { path = paths[i];
                  treeNode = (DefaultMutableTreeNode)
                                       path.getLastPathComponent ();
                  step = TreeUtils.getStep(treeNode, m_queryBuilder);
                  if (step != null)
                     { steps.addElement (step);
                     }
                }

             // The result is null rather than an empty array when nothing is selected or no node
             // yields a step. Otherwise its runtime type is Step[].
             if (steps.size () > 0)
                { items = new Step [steps.size ()];
                  steps.copyInto (items);
                }
           }

        // The selection is cleared and any edit is cancelled on every call, even when null is
        // returned.
        clearSelection ();

        return items;
      }

   /**
    * Return all items.
    *
    * @return An array of all items.
    */
   public Object[] getAllItems ()
       { return TreeUtils.getNodes (m_root); }

   /**
    * Inserts the items at the appropriate locations.
    *
    * @param items
    *        The items that are inserted.
    */
   public void insertItems (Object[] items)
      {
      }

   /**
    * Remove the selected items.
    */
   public void removeSelectedItems ()
      { if (m_Tree.getSelectionCount () > 0)
           { TreePath paths[] = m_Tree.getSelectionPaths ();
             DefaultMutableTreeNode remove = null;
             DefaultMutableTreeNode parent = null;
             int selectedIndex = -1;

             // Nodes are removed from the last selection path to the first. The replacement
             // selection is worked out only after the final removal (paths[0]): the node now at
             // the same index, else the one before it, else the parent.
             for (int i = paths.length - 1; i >= 0; i--)
                {
                  remove = (DefaultMutableTreeNode) paths[i].getLastPathComponent ();
                  parent = (DefaultMutableTreeNode) remove.getParent ();
                  selectedIndex = parent.getIndex (remove);
                  m_treeModel.removeNodeFromParent (remove);
                  m_treeModel.nodeStructureChanged (m_root);

                  if (i == 0)
                     {
                       DefaultMutableTreeNode newNode;
                       if (parent.getChildCount() == 0)
                          { newNode = parent;
                          }
                       else if (selectedIndex >= parent.getChildCount ())
                          { newNode = (DefaultMutableTreeNode) parent.getChildAt (selectedIndex - 1);
                          }
                       else
                          { newNode = (DefaultMutableTreeNode) parent.getChildAt (selectedIndex);
                          }
                       TreePath path = new TreePath (m_treeModel.getPathToRoot (newNode));
                       Object userObject = newNode.getUserObject ();

                       // The root is built without a user object, so emptying the list leaves
                       // nothing selected or edited.
                       if (userObject != null)
                          {
                            if (userObject instanceof StepNode)
                               { m_Tree.startEditingAtPath (path);
                               }

                            m_Tree.setSelectionPath (path);
                          }
                    }
                }
           }
      }

   /**
    * Removes all the items in this panel.
    */
   public void removeAllItems ()
      { TreeUtils.removeNodes (m_Tree, m_root);
      }

   /**
    * Edits the selected item in a dialog.
    * 
    * @exception DataUtilException Edit exception.
    *
    */
   protected void editNodeInDialog () throws DataUtilException
      { TreePath path = m_Tree.getEditingPath ();
        if (path != null)
           { DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent ();
             StepView stepView = TreeUtils.getStepView(treeNode, m_queryBuilder);
             if (stepView != null)
               { stepView.showEditDialog ();
               }
           }
      }

   /**
    * Clears the selection for the panel.
    */
   public void clearSelection ()
      { if (m_Tree != null)
           { m_Tree.clearSelection ();
             m_Tree.cancelEditing ();
           }
      }

   /**
    * @return the JTree associated with the panel.
    */
   public JTree getTree ()
      { return m_Tree;
      }

   /**
    * Moves the selected item within the panel.
    *
    * @param bIsUp
    *        If true, then the selected item is moved up, otherwise it is moved
    *        down.
    */
   public void moveSelectedNode (boolean bIsUp)
      { if (m_Tree.getSelectionCount () > 0)
           { int index;
             int newIndex;
             boolean blnMove = false;

             TreePath path = m_Tree.getLeadSelectionPath ();
             DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)
                   path.getLastPathComponent ();
             DefaultMutableTreeNode parent = (DefaultMutableTreeNode)
                                             treeNode.getParent ();

             index = parent.getIndex (treeNode);
             newIndex = index;

             if (bIsUp)
                { if (index > 0)
                     { newIndex = index - 1;
                       blnMove = true;
                     }
                }

             else
                { if (index < (parent.getChildCount () - 1))
                     { newIndex = index + 1;
                       blnMove = true;
                     }
                }

             if (blnMove)
                { m_treeModel.insertNodeInto (treeNode, parent, newIndex);
                  m_treeModel.nodeStructureChanged (m_root);

                  TreePath newPath = new TreePath (m_treeModel.getPathToRoot (treeNode));
                  Object userObject = treeNode.getUserObject ();
                  // Step nodes are reopened in the editor; other nodes are only selected.
                  if ((userObject != null) && (userObject instanceof StepNode))
                     { m_Tree.startEditingAtPath (newPath);
                     }
                  else
                     { m_Tree.setSelectionPath (newPath);
                     }
                }
           }
      }

   /**
    * Causes the panel to load its steps when it is activated after the
    * current Dimension has changed.
    *
    * @param bIsActive true when the panel is being activated.
    *
    * @return always true.
    */
   public boolean setActive (boolean bIsActive)
      { m_blnIsActive = bIsActive;

        // Steps load only on the first activation after a dimension change, and the flag is then
        // reset.
        if (m_blnIsActive && m_blnSelectionChanged)
           { loadSteps ();
             m_blnSelectionChanged = false;
           }

        return true;
      }

   /**
    * @return true if the tree contains at least one item.
    */
   public boolean isSelectableItemPresent ()
      { if (m_treeModel != null)
           { return m_treeModel.getChildCount (m_treeModel.getRoot ()) > 0;
           }

        return false;
      }

   protected JScrollPane m_scrollPane;

   protected JTree m_Tree;              // panel JTree
   protected String m_currentDimension; // current Dimension to which panel belongs
   protected DefaultMutableTreeNode m_root; // root element for the JTree
   protected DefaultTreeModel m_treeModel; // TreeModel associated with the JTree

   protected StepEditor m_stepEditor;           // custom editor for nodes
   protected DefaultTreeCellRenderer m_stepRenderer; // custom renderer for nodes
   protected JComboBox m_cmbAction;                  // combo box used as a rendering control
   protected ActionListener m_editingAction;    // maps for keyboard actions: edit
   protected ActionListener m_selectUpAction;   //    select up
   protected ActionListener m_selectDownAction; //    select down
   protected ActionListener m_traverseLeftAction; //   traverse left
   protected ActionListener m_traverseRightAction; //  traverse right

   protected boolean m_blnSelected;          // true if this panel represents Steps that are selected
   protected boolean m_blnIsActive;          // true if this panel is currently active
   protected boolean m_blnSelectionChanged;  // true if there has been a change of selection
}

/* end of StepTreeShuttlePanel */
