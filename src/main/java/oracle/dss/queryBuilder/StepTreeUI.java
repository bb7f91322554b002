package oracle.dss.queryBuilder;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * Tree UI whose cell editor is stretched to the right edge of the visible
 * area of the tree.
 */
class StepTreeUI extends BasicTreeUI
{
   /**
    * Starts editing the node at the given path, sizing the editor to span
    * the visible width of the tree.
    *
    * @param path The TreePath describing the node to be edited
    * @param event If non-null, this is the event that is causing the editing
    * @return True to indicate the editing has begun
    */
   protected boolean startEditing(TreePath path, MouseEvent event)
   {
      // When nothing is selected, the path being edited becomes the selection first, so the editor
      // always has one.
      if(tree.getSelectionPath() == null)
      {
        if (path != null)
        {
          tree.setSelectionPath (path);
        }
      }
        
      // complete editing of the previous cell if it exists
      this.completeEditing();
               
      // if there is an editor and the path is editable, start editing
      if(cellEditor != null && tree.isPathEditable(path)) {
          int row = getRowForPath(tree, path);
          
          // get editor component for the row
          editingComponent = cellEditor.getTreeCellEditorComponent(
                 tree, path.getLastPathComponent(),
                 tree.isPathSelected(path),
                 tree.isExpanded(path),
                 treeModel.isLeaf(path.getLastPathComponent()), row);
          
          // see whether the editor accepts the edit for this event
          if(cellEditor.isCellEditable(event)) {
              Rectangle pBounds = getPathBounds(tree, path);

              editingRow = row;

              Dimension pref = editingComponent.getPreferredSize();
              // if the preferred component height differs from the row height, use
              // the row height
              if (pref.height != pBounds.height && getRowHeight() > 0)
                 { pref.height = getRowHeight ();
                 }

              // stretch the editor to the right edge of the visible area
              Rectangle visRect = tree.getVisibleRect ();
              // The editor is stretched to the visible right edge. With visible x 0 and width 250
              // and a node at x 36, the width is 214.
              pref.width = visRect.x + visRect.width - pBounds.x;

              if(pref.width == pBounds.width &&
                 pref.height == pBounds.height)
                  editorHasDifferentSize = false;
              else {
                  // The editor has a different
                  // size---revalidate the tree so that 
                  // other nodes get resized
                  editorHasDifferentSize = true;
                  // A size unlike the row's own forces its cached bounds to be dropped and the
                  // tree to be relaid out.
                  treeState.invalidatePathBounds(path);
                  updateSize();
              }

              tree.add(editingComponent);
              editingComponent.setBounds(pBounds.x, pBounds.y,
                                         pref.width, pref.height);
              

              editingPath = path;

              editingComponent.validate();
              // The painted area matches the stretched width, so the editor appears at once.
              tree.paintImmediately (pBounds.x, pBounds.y, visRect.width + visRect.x - pBounds.x, pref.height);
              
              // if the editor wants the cell selected, select it
              if(cellEditor.shouldSelectCell(event)) {
                  // Turning this off stops setSelectionRow from ending the edit that has just
                  // begun. Failures are only printed, and editing still reports success.
                  stopEditingInCompleteEditing = false;
                  try
                    { tree.setSelectionRow(row);
                    }
                  catch (Exception ex)
                    { System.err.println ("Editing exception: " + ex);
                    }
                  stopEditingInCompleteEditing = true;
              }
              return true;
          }
          // The editor refused this event, so its component is discarded.
          editingComponent = null;
      }
            
      return false;
   }
}
