package oracle.dss.datautil.gui.panel;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dss.datautil.gui.StandardTable;

/**
 * A panel showing a table under a caption. A subclass adds the table's columns in initUITable
 * and fills it in updateData; initializeContents lays the panel out.
 */
public abstract class ListPanel extends JPanel
{
   /**
    * The columns of the table, in order: ColumnInfo objects.
    */
   protected Vector m_listColumnInfo;

   /**
    * The caption shown above the table, or null for none.
    */
   protected String m_strCaption;

   protected JLabel m_lblCaption = new JLabel();

   private StandardTable m_table;

   public ListPanel()
   {
      super(new BorderLayout(0, 5));
   }

   /**
    * Builds the panel: the columns (initUITable), the caption and the table; returns false when
    * the columns could not be made.
    */
   public boolean initializeContents()
   {
      removeAll();
      m_listColumnInfo = new Vector();
      if (!initUITable())
         return false;
      if (m_table == null)
         m_table = new StandardTable();
      if (m_strCaption != null)
         m_lblCaption.setText(m_strCaption);
      m_lblCaption.setLabelFor(m_table);
      add(m_lblCaption, BorderLayout.NORTH);
      add(new JScrollPane(m_table), BorderLayout.CENTER);
      return true;
   }

   /**
    * Prepares the table's columns; a subclass adds its columns after calling this.
    */
   protected boolean initUITable()
   {
      if (m_listColumnInfo == null)
         m_listColumnInfo = new Vector();
      return true;
   }

   /**
    * Fills the table; returns false when it can't.
    */
   public abstract boolean updateData();

   public StandardTable getTable()
   {
      return m_table;
   }

   /**
    * Sets the table the panel shows.
    */
   public void setTable(StandardTable table)
   {
      m_table = table;
   }

   public void setCaption(String strCaption)
   {
      m_strCaption = strCaption;
      m_lblCaption.setText(strCaption);
   }

   /**
    * Adds a column with the header title and an object the subclass keeps with it.
    */
   public void addColumn(String strHeaderTitle, Object userObject)
   {
      if (m_listColumnInfo == null)
         m_listColumnInfo = new Vector();
      m_listColumnInfo.addElement(new ColumnInfo(strHeaderTitle, userObject));
   }

   /**
    * Returns the column at the index, or null.
    */
   public ColumnInfo getColumnInfoAt(int nColumn)
   {
      if (m_listColumnInfo == null || nColumn < 0 || nColumn >= m_listColumnInfo.size())
         return null;
      return (ColumnInfo) m_listColumnInfo.elementAt(nColumn);
   }

   /**
    * A column of the table: its header title and an object kept with it.
    */
   public static class ColumnInfo
   {
      private String m_strHeaderTitle;
      private Object m_userObject;

      public ColumnInfo(String strHeaderTitle, Object userObject)
      {
         m_strHeaderTitle = strHeaderTitle;
         m_userObject = userObject;
      }

      public String getHeaderTitle()
      {
         return m_strHeaderTitle;
      }

      public void setHeaderTitle(String strHeaderTitle)
      {
         m_strHeaderTitle = strHeaderTitle;
      }

      public Object getUserObject()
      {
         return m_userObject;
      }
   }
}
