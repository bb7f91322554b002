package oracle.dss.persistence.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.table.JTableHeader;

/**
 * Mouse listeners on the table header to specify mouse actions
 * for sorting the table.
 * 
 */
public class SortHeaderListener
  extends MouseAdapter
{

  /**
   * Sort direction.
   */
  public static final int DOWN = 1;
  
  /**
   * Sort direction.
   */
  public static final int UP = 2;

  /**
   * The table header where this listener is installed.
   */
  private JTableHeader m_header;

  /**
   * Column that is pressed.
   */
  private int m_pushedColumn;
  
  /**
   * Direction of sort.
   */
  private Hashtable m_state;
  
  /**
   * Default constructor.  Assigns the table header
   * for listener actions.
   * 
   * @param header
   */
  public SortHeaderListener(JTableHeader header)
  {
    m_header = header;

    // -1 means no column is pressed; mouseReleased restores it.
    m_pushedColumn = -1;

    m_state = new Hashtable();

    // Set state for first column header to DOWN arrow
    m_state.put(new Integer(0), new Integer(DOWN));
  }
  
  /**
   * On pressed, find the column and sort it based
   * on the arrow that the column was.
   * 
   * @param evt
   */
  public void mousePressed(MouseEvent evt)
  {
    // If you are resizing the column, then just short-circuit
    if (null != m_header.getResizingColumn())
      return;

    // Get the table of the event and find the associated column
    int col = m_header.columnAtPoint(evt.getPoint());
    // The view index col keys the arrow state, while the model is sorted by the model index. This
    // keeps sorting correct after columns are reordered.
    int modelIndex = m_header.getTable().convertColumnIndexToModel(col);
    
    // Just poke the column directly
    this.setPressedColumn(col);
    // The state is flipped before it is read below. Column 0 starts DOWN, so the first click on it
    // stores UP and sorts with false. A first click on any other column stores DOWN and sorts with
    // true.
    setSelectedColumn(col);

    // If you are still editing a cell, stop
    if (m_header.getTable().isEditing())
      m_header.getTable().getCellEditor().stopCellEditing();

    // Whereever we clicked, get the state of the column
    boolean sort = false;
    // DOWN maps to true and UP to false when passed to sortByColumn.
    if (DOWN == getState(col))
      sort = true;

    // Sort it
    ((SortableTableModel)m_header.getTable().getModel()).sortByColumn(modelIndex, sort);
  }

  /**
   * On release, clear the pressed column.
   * 
   * @param evt
   */
  public void mouseReleased(MouseEvent evt)
  {
    // Get the table of the event and find the associated column
    int column = m_header.columnAtPoint(evt.getPoint());

    // Just poke the column directly
    this.setPressedColumn(-1);
  }

  /**
   * Sets the column that is pressed.
   * 
   * @param column
   */
  public void setPressedColumn(int column)
  {
    m_pushedColumn = column;
  }

  /**
   * Sets the column whose arrow is showing.
   * 
   * @param column
   */
  public void setSelectedColumn(int column)
  {
    // A negative index, such as from a click outside any column, leaves the state unchanged.
    if (column < 0)
      return;

    Integer c = null;
    Integer state = (Integer)m_state.get(new Integer(column));

    if ((state != null) && (state.intValue() == DOWN))
      c = new Integer(UP);
    else
      c = new Integer(DOWN);

    // Only one column keeps a state. The others forget theirs and read as DOWN until clicked
    // again.
    m_state.clear();
    m_state.put(new Integer(column), c);
  }

  /**
   * Determines the state of the column.
   * 
   * @param column
   * @return the state of the column
   */
  public int getState(int column)
  {
    // A missing entry reads as DOWN, the same as a column never clicked.
    int state = DOWN;
    Object oState = m_state.get(new Integer(column));

    // never clicked - set to down
    if (oState == null)
      state = DOWN;
    else if(((Integer)oState).intValue() == DOWN)
      state = DOWN;
    else
      state = UP;
    
    return state;
  }

  /**
   * Sets the column state back to down, on the assumption
   * that we're doing a sort.
   */
  void reset()
  {
    // Restores the constructor state: column 0 DOWN, every other column unset.
    m_state.clear();
    m_state.put(new Integer(0), new Integer(DOWN));
  }
};
