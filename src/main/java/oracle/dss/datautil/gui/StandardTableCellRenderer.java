package oracle.dss.datautil.gui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a table cell as the combo box that edits it shows its items, so a cell looks the same
 * whether it is being edited or not.
 */
public class StandardTableCellRenderer implements TableCellRenderer
{
   private final JComboBox m_combo;
   private final JList m_list = new JList();

   public StandardTableCellRenderer(JComboBox combo)
   {
      m_combo = combo;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean bSelected,
                                                  boolean bFocus, int nRow, int nColumn)
   {
      ListCellRenderer renderer = m_combo.getRenderer();
      m_list.setFont(table.getFont());
      m_list.setForeground(table.getForeground());
      m_list.setBackground(table.getBackground());
      m_list.setSelectionForeground(table.getSelectionForeground());
      m_list.setSelectionBackground(table.getSelectionBackground());
      return renderer.getListCellRendererComponent(m_list, value, nRow, bSelected, bFocus);
   }
}
