package oracle.dss.datautil.gui;

import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;

import oracle.dss.datautil.DimensionMember;

/**
 * A table whose cells are edited with a combo box of members. It keeps the member a cell held
 * when its editing began, so an editor can put it back when the user cancels a choice.
 */
public class StandardTable extends JTable
{
   private final JComboBox m_editor = new JComboBox();
   private DimensionMember m_oldValue;

   public StandardTable()
   {
      super();
      setSurrendersFocusOnKeystroke(true);
   }

   /**
    * Returns the combo box the table's cells are edited with.
    */
   public JComboBox getEditor()
   {
      return m_editor;
   }

   /**
    * Returns the member the cell being edited held when its editing began, or null.
    */
   public DimensionMember getOldValue()
   {
      return m_oldValue;
   }

   public boolean editCellAt(int nRow, int nColumn, EventObject event)
   {
      Object value = nRow >= 0 && nRow < getRowCount() && nColumn >= 0 && nColumn < getColumnCount()
                     ? getValueAt(nRow, nColumn) : null;
      boolean bEditing = super.editCellAt(nRow, nColumn, event);
      if (bEditing)
         m_oldValue = value instanceof DimensionMember ? (DimensionMember) value : null;
      return bEditing;
   }
}
