package oracle.dss.queryBuilder;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.dss.util.FocusUtility;

// -----------------------------------------------------------------------
/**
 * This class identifies mouse drag operations in a JTree. When manual
 * sort via drag and drop is enabled, dragging a direct child of the root
 * onto another direct child of the root moves the dragged node to the
 * position of the drop node.
 */
// -----------------------------------------------------------------------
public class DragTree extends JTree
{
  /**
   * Milliseconds, compared against MouseEvent.getWhen(). A drag is recognized only on a drag event
   * that comes later than the press time plus this delay.
   */
  private long    m_lngDragDelay = 100;

  private  transient TreePath   m_dragStart;
  private  transient TreePath   m_dragEnd;;
  /**
   * Drag state: 0 is idle, 1 is armed by a press while manual sort is enabled, 2 is dragging
   * (m_dragStart recorded).
   */
  private  transient int        m_intDragState;
  private  transient long       m_lngDragWait;
  private  transient int        m_intX;
  private  transient int        m_intY;
  /**
   * Pixel slack used by isClose. The bounds are strict, so a slack of 3 allows at most 2 pixels of
   * offset on each axis.
   */
  private int      m_intSlack=3;
  private boolean  m_blnManualSortGuiEnabled = true;
  /**
   * True only while processMouseEvent runs. Focus gained from a click then skips the
   * keyboard-focus handling in processFocusEvent.
   */
  private boolean  m_blnFromMouseEvent;
  
  /**
    * Creates a DragTree as per the specified TreeNode
    */
  public DragTree(TreeNode root)
  {
    super(root);
  }
  
  /**
    * Overridden from Container.
    */
  public void addNotify()
  {
    super.addNotify();
    // Without these masks, processMouseEvent, processMouseMotionEvent and processFocusEvent are
    // not called unless a matching listener is registered.
    enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  /**
   * Returns the manual sort gui enabled property
   * @see setManualSortGuiEnabled(boolean)
   * @return the manual sort gui enabled property
   */
  public boolean getManualSortGuiEnabled()
  {
    return m_blnManualSortGuiEnabled;
  }
  
  /**
   * Sets whether GUI manual sort via drag and drop is enabled.
   * Default is true.
   * @param blnManualSortGuiEnabled the manual sort gui enabled property
   */
  public synchronized void setManualSortGuiEnabled(boolean blnManualSortGuiEnabled)
  {
    if(blnManualSortGuiEnabled == m_blnManualSortGuiEnabled)
      return;
    
    boolean blnOld = m_blnManualSortGuiEnabled;
    m_blnManualSortGuiEnabled = blnManualSortGuiEnabled;
    // Listeners must use the name "DragEnabled", not the getter's name.
    firePropertyChange("DragEnabled", blnOld, m_blnManualSortGuiEnabled);
  }
  
    //-------------------------------------------------------------------------------
   /**
    * the delay between mouse pressed and consequent drag action
    * @return the delay between mouse press and drag action
    */
  public long getDragDelayValue()
  {
    return m_lngDragDelay;
  }

  /**
   * Returns the min distance mouse should move before initiating a DnD operation
   * @return the dragging slack value
   */

  public int getDragMinMotionValue()
  {
    return m_intSlack;
  }

  /**
   * Sets the delay between mouse press and drag action for this tree
   * @param lngDelay the drag delay value
   */
  public synchronized void setDragDelayValue(long lngDelay)
  {
     if(lngDelay == m_lngDragDelay)
        return;

     long lngOld = m_lngDragDelay;
     this.m_lngDragDelay = lngDelay;
     firePropertyChange("DragDelayValue", lngOld, m_lngDragDelay);   
   }

  /**
   * Sets the dragging slack value for this tree
   * @param intSlack the     dragging slack value
   */
   public synchronized void setDragMinMotionValue(int intSlack)
   {
     if(intSlack == this.m_intSlack)
        return;

     int intOld = m_intSlack;
     this.m_intSlack = intSlack;
     firePropertyChange("DragMinMotionValue", intOld, m_intSlack);   
   }

  /**
   * Called when a drag operation ends: moves the dragged child of the root
   * to the position of the drop node and restores the default cursor.
   */
  protected void dragEnd()
  {
    // A release over no row, or a drag that began over no row, leaves a null path. Then only the
    // cursor is reset.
    if(m_dragStart != null && m_dragEnd != null)
    {
      // Assumes a DefaultTreeModel with DefaultMutableTreeNode nodes; any other model or node type
      // throws ClassCastException.
      DefaultTreeModel m = (DefaultTreeModel)getModel();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)m.getRoot();
      DefaultMutableTreeNode from = (DefaultMutableTreeNode)m_dragStart.getLastPathComponent();
      DefaultMutableTreeNode to   = (DefaultMutableTreeNode)m_dragEnd.getLastPathComponent();
      // Only direct children of the root are reordered. Drops involving the root or deeper nodes
      // are ignored.
      if(!from.equals(root) && !to.equals(root) )
      {
        DefaultMutableTreeNode f_parent = (DefaultMutableTreeNode)from.getParent();
        DefaultMutableTreeNode t_parent = (DefaultMutableTreeNode)to.getParent();
        if(f_parent.equals(root) && t_parent.equals(root))
        {
          // The index is taken before removal. With children A,B,C, dragging A onto C gives index
          // 2, then remove gives B,C and insert gives B,C,A. Dragging C onto A gives index 0, so
          // the result is C,A,B.
          int intIndex = root.getIndex(to);
          m.removeNodeFromParent(from);
          m.insertNodeInto(from, root, intIndex);
        }
      }
    }    
    setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Override this method to get informed when processing starts on a 
   * drag operation.
   */
  protected void dragStart()
  {
    // The cursor changes only when manual sort is enabled. State 1 can only be set while it is
    // enabled.
    if(m_blnManualSortGuiEnabled)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
  }

  /**
   * Override to let parent.action() do the work, and then handle the drop
   * @param e       the mouse event 
   */
  protected void processMouseMotionEvent(MouseEvent e)
  {
    super.processMouseMotionEvent(e);
    // The drag is tracked only if the superclass did not consume the event.
    if(!e.isConsumed() && e.getID() == MouseEvent.MOUSE_DRAGGED)  
      handleMouseDragged(e);
  }

  /**
   * If the user is attempting to drag the mouse after a click.
   */
  protected void handleMouseDragged(MouseEvent e)
  {
    synchronized(this)
    {
      if(m_intDragState == 1)
      {
        if(isDragOperation(e.getX(), e.getY(), e.getWhen()))
        {
          // The row pressed on, as the pointer has left it by now. May be null when the press was
          // not over a row. dragEnd then does no reordering.
          m_dragStart = getPathForLocation(m_intX, m_intY);
          m_intDragState = 2;
          dragStart();
        }
      }
    }
  }

  /**
    * Override to let parent.action() to first handle mouse events normally
    * @param e       the mouse event 
    */
  protected void processMouseEvent(MouseEvent e)
  {
    // The flag is set around the superclass call so a focus gain caused by this press sees it.
    m_blnFromMouseEvent = true;
    super.processMouseEvent(e);
    if(!e.isConsumed())
    {
      int id = e.getID();
      if(id == MouseEvent.MOUSE_PRESSED)
        handleMousePressed(e);
      else 
      if(id == MouseEvent.MOUSE_RELEASED) 
        handleMouseReleased(e);
    }
    m_blnFromMouseEvent = false;
  }
    

  /**
   * Init variables used to determine dragging when mouse pressed
   */
  protected void handleMousePressed(MouseEvent e)
  {
    if(m_blnManualSortGuiEnabled)
    {
      initDragInfo(e.getX(), e.getY(), e.getWhen());
    }
  }

  /**
   * If a drag operation is in progress, records the drop location and
   * handles the drag end; the drag info is cleared afterwards.
   */
  protected void handleMouseReleased(MouseEvent e)
  {
    synchronized(this)
    {
      if(m_blnManualSortGuiEnabled)
      {
        if(m_intDragState == 2)
        {
          m_dragEnd = getPathForLocation(e.getX(), e.getY());
          if(m_dragEnd != m_dragStart)
            dragEnd();
          else
            setCursor(Cursor.getDefaultCursor());
          
        }
        // Runs on every release while enabled, so a click without a drag also returns the state to
        // 0.
        clearDragInfo();
      }
    }
  }

  /**
    * Override to let parent handle focus then give ourselves the focus
    * @param e       the focus event 
    */
  protected void processFocusEvent(FocusEvent e)
  {
    super.processFocusEvent(e);
    if(e.getID() == FocusEvent.FOCUS_GAINED)
    {
      // Keyboard focus only: selects the first selected row, starts editing and scrolls to the
      // lead path.
      if(!m_blnFromMouseEvent)
      {
        FocusUtility.setFocusToFirstSelectedRow(this, e);
        startEditingAtPath(getLeadSelectionPath());
        scrollPathToVisible(getLeadSelectionPath());
      }      
    }
  }

  /**
    * Clear the basic information about the drag operation
    */
  private void clearDragInfo()
  {
    // -1 marks "no press recorded".
    m_intX = -1;
    m_intY = -1;
    m_lngDragWait = 0;
    m_intDragState = 0;
  }
  
  /**
  * Init the DragX, DragY and DragWait to determine drag or click
  * @param x    the mouse press x location
  * @param y    the mouse press y location
  * @param lng  the mouse press time
   */
  private void initDragInfo(int x, int y, long lng)
  {
    m_intX = x;
    m_intY = y;
    // Absolute deadline. A press at when=5000 with delay 100 gives 5100; a drag event at 5100 does
    // not qualify, one at 5101 does.
    m_lngDragWait = lng + m_lngDragDelay;
    m_intDragState = 1;
  }
  
//-----------------------------------------------------------------------
  /**
    * Determine if we are inside the minimum dragging zone
    * @param x1    the from x location
    * @param x2    the compared x location
    * @param y1    the from y location
    * @param y2    the compared y location
    * @param d     the slack to determine if inside min distance
    * @return boolean true if inside else false
    */
  private boolean isClose(int x1, int x2, int y1, int y2, int d)
  {
     // Strict bounds. With x1=10 and d=3, x2 must be 8 to 12; likewise for y.
     return ( x1 - d < x2 && x1 + d > x2 ) &&
            ( y1 - d < y2 && y1 + d > y2 );
  }
 
  /**
   * Determine if we are moving the mouse to drag
   * @param x     the current x position
   * @param y     the current y position
   * @param when  the current time
   * @return boolean true if inside else false
   */
   private boolean isDragOperation(int x, int y, long when)
   {
    // A drag starts only when the event is past the deadline and the pointer has left the slack
    // square around the press point.
    boolean blnX = !isClose(m_intX, x, m_intY, y, m_intSlack);
    boolean blnY = (when > m_lngDragWait);
    if(blnY && blnX)
      return true;
    return false;
   }    
}
