/*
 * Makes the explorer tree both a drag source and a drop target for moving directory nodes. A drag
 * starts from a non-root row pressed with button 1 and carries the node in a transferable, shown
 * with a row-sized image. While a drag is over the tree, dragOver picks a drop position and marks
 * it with an XOR line or rectangle. The position is either after a node (its parent, index plus
 * one) or inside a folder (index 0), and is kept in m_parentNode and m_index. drop reads that
 * state to move a tree node, or to add a node for a table row, and then resets the drawing fields.
 */
package oracle.dss.persistence.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.InputEvent;
import java.io.IOException;

import oracle.bali.ewt.dnd.DragGestureEvent;
import oracle.bali.ewt.dnd.DragGestureListener;
import oracle.bali.ewt.dnd.DragSource;
import oracle.bali.ewt.dnd.DragSourceContext;
import oracle.bali.ewt.dnd.DragSourceDragEvent;
import oracle.bali.ewt.dnd.DragSourceDropEvent;
import oracle.bali.ewt.dnd.DragSourceEvent;
import oracle.bali.ewt.dnd.DragSourceListener;
import oracle.bali.ewt.dnd.DropTargetDragEvent;
import oracle.bali.ewt.dnd.DropTargetDropEvent;
import oracle.bali.ewt.dnd.DropTargetEvent;
import oracle.bali.ewt.dnd.DropTargetListener;
import oracle.dss.bicontext.gui.DefaultDirTreeNode;
import oracle.dss.bicontext.gui.DirTreeModel;

/**
 * A drag and drop explorer tree.
 */
public class DnDExplorerTree extends ExplorerTree implements DragGestureListener, DragSourceListener,
  DropTargetListener
{
  // drawing
  private boolean m_drawNewLine;
  /**
   * End points of the XOR line now on screen; -1 means no line position is recorded, so the next
   * line is always drawn. dragOver compares the row bounds against m_x1/m_y1 to avoid redrawing a
   * line that is already there.
   */
  private int m_x1 = -1, m_y1 = -1, m_x2, m_y2;
  /**
   * Must match the screen exactly, because drawing the same XOR line a second time erases it
   * instead of drawing it.
   */
  private boolean m_lineDrawn;
  private boolean m_drawNewRectangle;
  /**
   * Bounds of the XOR rectangle around a target folder; -1 means none recorded, and m_x/m_y are
   * compared against the row bounds to skip redrawing the same rectangle.
   */
  private int m_x = -1, m_y = -1, m_w, m_h;
  private boolean m_rectangleDrawn;

  // drop
  private DefaultDirTreeNode m_parentNode;
  /**
   * -1 means there is no valid drop position, and drop then rejects the drop.
   */
  private int m_index = -1;

  /**
   * Creates an explorer tree.
   *
   * @param dataModel the tree data model.
   */
  public DnDExplorerTree(DirTreeModel dataModel)
  {
    super(dataModel);
  }

  /**
   * Gets the parent node of the drop position.
   */
  public DefaultDirTreeNode getParentNode()
  {
    // Holds whatever the last dragOver chose; it stays null until a drag has passed over a row.
    return m_parentNode;
  }

  // DragGestureListener implementation
  public void dragGestureRecognized(DragGestureEvent event)
  {
    // row > 0 rules out both the root (row 0) and -1 for a point that is not on a row, so the root
    // can never be dragged.
    int row = getRowForLocation(event.getDragOrigin().x, event.getDragOrigin().y);
    int modifiers = event.getTriggerEvent().getModifiers();
    if (row > 0 && (modifiers & InputEvent.BUTTON1_MASK) != 0)
    {
      DefaultDirTreeNode dragNode = (DefaultDirTreeNode) getPathForRow(row).getLastPathComponent();
      Transferable trans = new TransferableDefaultDirTreeNode(dragNode);
      Rectangle rect = getRowBounds(row);
      Image image = PersistenceUtilities.createDragImage(this, new Dimension(rect.width, rect.height),
        dragNode);
      // Starts a move drag with the cursor hotspot at (1,1) and this tree as drag source listener.
      event.startDrag(DragSource.DefaultMoveDrop, image, new Point(1, 1), trans, this);
    }
  }

  // DragSourceListener implementation
  public void dragEnter(DragSourceDragEvent event)
  {
    DragSourceContext context = event.getDragSourceContext();
    // Shows the no-drop cursor when the proposed action does not include a move, since only moves
    // are supported.
    if ((event.getDropAction() & DnDConstants.ACTION_MOVE) == 0)
    {
      context.setCursor(DragSource.DefaultCopyNoDrop);
    }
    else
    {
      context.setCursor(DragSource.DefaultCopyDrop);
    }
  }

  public void dragOver(DragSourceDragEvent event)
  {
  }

  public void dragExit(DragSourceEvent event)
  {
  }

  public void dropActionChanged(DragSourceDragEvent event)
  {
  }

  public void dragDropEnd(DragSourceDropEvent event)
  {
  }

  // DropTargetListener implementation
  public void dragEnter(DropTargetDragEvent event)
  {
    // Accepts a move on entry; dragOver then accepts or rejects per position.
    event.acceptDrag(DnDConstants.ACTION_MOVE);
  }

  public void dragOver(DropTargetDragEvent event)
  {
    Point point = event.getLocation();
    // Returns the nearest row even when the point lies below the last row, so the vertical bounds
    // check below is what rejects such points.
    int row = getClosestRowForLocation(point.x, point.y);

    // Draws straight on the component's graphics, which is disposed in the finally block.
    Graphics g = getGraphics();
    try
    {
      if (row != -1)
      {
        DefaultDirTreeNode node = (DefaultDirTreeNode) getPathForRow(row).getLastPathComponent();

        Rectangle rect = getRowBounds(row);
        // XOR mode lets each marker be erased by drawing it again with the same coordinates.
        g.setXORMode(getBackground());

        if (point.y >= rect.y && point.y <= rect.y + rect.height)
        {
          event.acceptDrag(DnDConstants.ACTION_MOVE);

          m_drawNewLine = false;
          m_drawNewRectangle = false;

          // For a non-folder node, a line is drawn after it unless a line already sits at this
          // row's bottom edge and no rectangle is showing, which prevents flicker from redrawing
          // the same line.
          if (!node.getAllowsChildren() && (!(rect.x == m_x1 && rect.y + rect.height == m_y1) || m_rectangleDrawn))
          {
            // Draw a line after the node
            m_drawNewLine = true;
            m_parentNode = (DefaultDirTreeNode) node.getParent();
            m_index = m_parentNode.getIndex(node) + 1;
          }
          else if (node.getAllowsChildren())
          {
            // A collapsed or empty expanded folder gets a line after it only when the pointer is
            // in the bottom 5 pixels of the row and no line is already shown; for a row at y=40
            // with height 18, that means y > 53.
            if ((isCollapsed(row) || (isExpanded(row) && node.getChildCount() == 0)) &&
              (m_rectangleDrawn || (!m_lineDrawn && !m_rectangleDrawn)) && point.y > rect.y + rect.height - 5)
            {
              // Draw a line after the collapsed/empty-expanded node
              m_drawNewLine = true;
              m_parentNode = (DefaultDirTreeNode) node.getParent();
              m_index = m_parentNode.getIndex(node) + 1;
            }
            else if ((m_lineDrawn && point.y <= rect.y + rect.height - 5) ||
              ((m_rectangleDrawn || (!m_lineDrawn && !m_rectangleDrawn)) && (rect.x != m_x || rect.y != m_y)))
            {
              // Draw a rectangle around the folder node
              m_drawNewRectangle = true;
              // Dropping onto a folder puts the node inside it, at index 0.
              m_parentNode = node;
              m_index = 0;
            }
          }

          // Only redraw when a new marker was chosen; otherwise the current marker stays on
          // screen.
          if (m_drawNewLine || m_drawNewRectangle)
          {
            // erase old drawings
            if (m_lineDrawn)
            {
              // Redrawing the old line in XOR mode erases it.
              g.drawLine(m_x1, m_y1, m_x2, m_y2);
              m_lineDrawn = false;
            }

            if (m_rectangleDrawn)
            {
              g.drawRect(m_x, m_y, m_w, m_h);
              m_rectangleDrawn = false;
            }

            // draw new drawings
            if (m_drawNewLine)
            {
              m_x1 = rect.x;
              m_y1 = rect.y + rect.height;
              // The line runs from the row's left edge to 5 pixels short of the tree width.
              m_x2 = getWidth() - 5;
              m_y2 = rect.y + rect.height;
              g.drawLine(m_x1, m_y1, m_x2, m_y2);
              m_lineDrawn = true;
            }

            if (m_drawNewRectangle)
            {
              m_x = rect.x;
              m_y = rect.y;
              m_w = getWidth() - rect.x - 5;
              // One pixel less than the row height keeps the rectangle within the row bounds.
              m_h = rect.height - 1;
              g.drawRect(m_x, m_y, m_w, m_h);
              m_rectangleDrawn = true;
            }
          }
        }
        else
        {
          // reject drop
          event.rejectDrag();
          // Outside any row the drop position is cleared, so drop will reject, and the coordinates
          // are reset to -1 so the next marker is drawn even at the same spot.
          m_index = -1;

          // clean up
          if (m_lineDrawn)
          {
            g.drawLine(m_x1, m_y1, m_x2, m_y2);
            m_x1 = m_y1 = -1;
            m_lineDrawn = false;
          }

          if (m_rectangleDrawn)
          {
            g.drawRect(m_x, m_y, m_w, m_h);
            m_x = m_y = -1;
            m_rectangleDrawn = false;
          }
        }
      }
    }
    finally
    {
      g.dispose();
    }
  }

  public void dragExit(DropTargetEvent event)
  {
  }

  public void dropActionChanged(DropTargetDragEvent event)
  {
  }

  public void drop(DropTargetDropEvent event)
  {
    Graphics g = getGraphics();
    try
    {
      // No valid position was recorded by dragOver, so nothing is moved.
      if (m_index == -1)
      {
        event.rejectDrop();
      }
      else
      {
        event.acceptDrop(DnDConstants.ACTION_MOVE);

        Transferable trans = event.getTransferable();

        // Check if node dropped in explorer
        if (trans.isDataFlavorSupported(TransferableDefaultDirTreeNode.s_flavor))
        {
          DefaultDirTreeNode node = (DefaultDirTreeNode) trans.getTransferData(TransferableDefaultDirTreeNode.s_flavor);

          DirTreeModel model = (DirTreeModel) getModel();
          // A node cannot be moved under itself or its own subtree; in that case only the marker
          // is erased.
          if (!node.isNodeDescendant(m_parentNode))
          {
            // no cycle
            DefaultDirTreeNode oldParent = (DefaultDirTreeNode) node.getParent();
            if (oldParent == m_parentNode)
            {
              // Within the same parent, removing the node first shifts later siblings down by one.
              // For example, with the node at index 2 and a drop after index 4, m_index goes from
              // 5 to 4.
              if (m_parentNode.getIndex(node) < m_index)
                m_index--;
            }
            // Keeps listeners that check isSelectionPathSet from treating the remove and insert
            // events as a directory change.
            m_isSelectionPathSet = true; // do not trigger directory change
            int[] oldParentIndex = new int[1];
            // The old index is taken before removal so the remove event reports where the node
            // was.
            oldParentIndex[0] = getChildIndex(oldParent, node.getName());
            node.removeFromParent();
            ((DirTreeModel) getModel()).fireTreeNodesRemoved(oldParent, oldParentIndex); // update content
            // orderInsert chooses the final position, and its returned index is what the insert
            // event reports.
            int index = m_parentNode.orderInsert(node);
            ((DirTreeModel) getModel()).fireTreeNodeInserted(m_parentNode, index);
            m_isSelectionPathSet = false;
          }
          else
          {
            // draw back
            g.setXORMode(getBackground());
            if (m_lineDrawn)
              g.drawLine(m_x1, m_y1, m_x2, m_y2);
            if (m_rectangleDrawn)
              g.drawRect(m_x, m_y, m_w, m_h);
          }
        }

        // Check if node dropped in Table
        else if (trans.isDataFlavorSupported(TransferableDirListNode.s_flavor))
        {
          // A row dragged from the table becomes a new tree node built from the row's search
          // result, placed under the chosen parent; no node is removed here.
          DirListNode tableRow = (DirListNode) trans.getTransferData(TransferableDirListNode.s_flavor);
          DefaultDirTreeNode node = new DefaultDirTreeNode((DirTreeModel) getModel(),
            getParentNode().getFullPathName(), tableRow.getSearchResult());
          m_isSelectionPathSet = true; // do not trigger directory change
          int index = m_parentNode.orderInsert(node);
          System.out.println(index);
          ((DirTreeModel) getModel()).fireTreeNodeInserted(m_parentNode, index);
          m_isSelectionPathSet = false;
        }

        // Reported as successful even when the cycle check refused the move.
        event.dropComplete(true);
      }
    }
    catch (IOException e)
    {
      // A failed transfer ends the drop as unsuccessful; the finally block still resets the state.
      event.dropComplete(false);
    }
    catch (UnsupportedFlavorException e)
    {
      event.dropComplete(false);
    }
    finally
    {
      // clean up
      m_drawNewLine = false;
      // Resetting every drawing field ensures the next drag starts with no recorded marker.
      m_x1 = m_y1 = -1;
      m_lineDrawn = false;

      m_drawNewRectangle = false;
      m_x = m_y = -1;
      m_rectangleDrawn = false;

      // Releases the graphics obtained at the start of drop.
      g.dispose();
    }
  }
}
