/*
 * Lists the children of one directory context as table rows and also serves column 0 of those rows
 * as a list model. Each refresh clears the rows, prepares the shared BISearchControls, searches
 * the context and builds one row per result: a DirListNode followed by formatted attribute values.
 * Refreshes are triggered by directory, filter and refresh property events, filter combo box
 * actions, column sort requests and setDirContext. Editing column 0 renames the object in the
 * context and records the old and new names for callers to read. List listeners are kept on a
 * delegate that is notified whenever rows are added or removed.
 */
package oracle.dss.persistence.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.AbstractListModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.ewt.help.HelpProvider;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.BISearchResultsComparator;
import oracle.dss.bicontext.BIUtilities;
import oracle.dss.bicontext.gui.DirTreeNode;
import oracle.dss.bicontext.gui.SortableModel;
import oracle.dss.util.gui.BIExceptionDialog;
import oracle.dss.util.gui.BIJOptionPane;

public class SortableTableModel
  extends DefaultTableModel
  implements SortableModel, ListModel, PropertyChangeListener, ActionListener
{

  /**
   * Result filter that drops any search result whose object type is "Shortcut"; refresh installs a
   * single shared instance when the no-shortcut option is on.
   */
  class NoShortcutFilter implements BIFilter
  {
    public boolean evaluate(BISearchResult result)
    {
      String objectType = result.getObjectType();
      if(objectType.equals("Shortcut"))
      {
        return false;
      } else
      {
        return true;
      }
    }
  }


  /**
   * Gives the outer model access to AbstractListModel's protected fire methods so it can notify
   * ListDataListeners; the outer class answers element and size queries itself.
   */
  static class ListModelDelegate extends AbstractListModel
    implements ListModel
  {

    public Object getElementAt(int index)
    {
      return null;
    }


    public int getSize()
    {
      return -1;
    }


    public void fireContentsChanged(Object source, int index0, int index1)
    {
      super.fireContentsChanged(source, index0, index1);
    }


    public void fireIntervalAdded(Object source, int index0, int index1)
    {
      super.fireIntervalAdded(source, index0, index1);
    }


    public void fireIntervalRemoved(Object source, int index0, int index1)
    {
      super.fireIntervalRemoved(source, index0, index1);
    }


    final SortableTableModel owner;

    ListModelDelegate(SortableTableModel model)
    {
      owner = model;
    }
  }


  /**
   * Starts at depth 0 with no matching attributes and default controls, and runs no search until a
   * refresh. Column k (k >= 1) shows m_attrsToReturn[k - 1].
   */
  public SortableTableModel(DirContext dirContext)
  {
    m_con = dirContext;
    m_depth = 0;
    m_attrs = null;
    m_controls = new BISearchControls();
    // With these defaults the table has four columns: the name node, then object type,
    // modification time and modifier.
    String attrs[] = {
      "object_type", "time_date_modified", "modified_by"
    };
    m_attrsToReturn = attrs;
    m_listModelDelegate = new ListModelDelegate(null);
  }


  /**
   * Takes effect at the next refresh, which installs the shortcut filter on the search controls.
   */
  void setNoShortcut(boolean noShortcut)
  {
    m_nosc = noShortcut;
  }


  /**
   * Depth is reset to 0 in both branches. A null context empties the table without searching; any
   * other context is searched with the sort header reset.
   */
  void setDirContext(DirContext dirContext)
  {
    m_con = dirContext;
    m_depth = 0;
    if(m_con == null)
    {
      dataVector.removeAllElements();
      m_listModelDelegate.fireIntervalRemoved(this, 0, getSize());
    } else
    {
      refresh();
    }
  }


  void setContainer(Component container)
  {
    m_container = container;
  }


  void setHelpProvider(HelpProvider provider)
  {
    m_provider = provider;
  }


  void setTable(JTable table)
  {
    m_table = table;
  }


  void setSortHeaderListener(SortHeaderListener listener)
  {
    m_sortListener = listener;
  }


  /**
   * Set at the start of refresh(DirContext, int, boolean) and cleared in its finally block, so it
   * is true while rows are being rebuilt.
   */
  public boolean isRefreshing()
  {
    return m_isRefresh;
  }


  /**
   * Set only when a folder is renamed, while the old and new names are recorded for every
   * successful rename; resetRenamed clears all three.
   */
  boolean isRenamed()
  {
    return m_isRenamed;
  }


  String getOldName()
  {
    return m_oldName;
  }


  String getNewName()
  {
    return m_newName;
  }


  void resetRenamed()
  {
    m_isRenamed = false;
    m_oldName = null;
    m_newName = null;
  }


  void setLocale(Locale locale)
  {
    m_locale = locale;
  }


  /**
   * Falls back to the JVM default locale on first use and caches it, so later changes to the
   * default are not picked up.
   */
  Locale getLocale()
  {
    if(m_locale == null)
    {
      m_locale = Locale.getDefault();
    }
    return m_locale;
  }


  /**
   * Only the name column can be edited, and setValueAt turns such an edit into a rename.
   */
  public boolean isCellEditable(int row, int column)
  {
    if(column == 0)
    {
      return true;
    } else
    {
      return false;
    }
  }


  /**
   * Maps the view row through the indexes array before reading the underlying row.
   */
  public Object getValueAt(int row, int column)
  {
    int modelRow = row;
    if(getIndexes() != null && modelRow <= indexes.length)
    {
      modelRow = indexes[row];
    }
    return super.getValueAt(modelRow, column);
  }


  /**
   * While the table is editing, the value is treated as a new name: a null value becomes the empty
   * string, the context rename runs first, and only on success is the cell replaced by a new
   * DirListNode. On any failure the method returns early and leaves the row unchanged. Outside an
   * edit the value is stored as given.
   */
  public void setValueAt(Object value, int row, int column)
  {
    if(m_table.isEditing())
    {
      // An edit in the table renames the underlying object
      String newName = value == null ? null : value.toString();

      DirListNode listNode = (DirListNode)getElementAt(row);
      String oldName = listNode.getName();
      try
      {
        if(newName == null)
        {
          newName = "";
        }
        // An unchanged name skips the rename, but the cell is still replaced by a rebuilt node
        // below.
        if(!newName.equals(oldName))
        {
          m_con.rename(oldName, newName);
          if(listNode.isFolder())
          {
            m_isRenamed = true;
          }
          m_oldName = oldName;
          m_newName = newName;
        }
      } catch(BINoPermissionException exception)
      {
        ResourceBundle bundle = PersistenceUtilities.getUIMessageBundle(getLocale());
        BIJOptionPane.showMessageDialog(m_container, bundle.getString("COMMON.RENAMENOPERM"), bundle.getString("COMMON.RENAME2"), BIJOptionPane.ERROR_MESSAGE);
        return;
      } catch(NamingException exception)
      {
        ResourceBundle bundle = PersistenceUtilities.getUIMessageBundle(getLocale());
        Object unused = null;
        BIExceptionDialog dialog;
        // The dialog is parented to the container only when it is a Frame or a Dialog; any other
        // container gives an unparented dialog.
        if(m_container instanceof Frame)
        {
          dialog = new BIExceptionDialog((Frame)m_container, exception, bundle.getString("ERROR.TITLE"), exception.getLocalizedMessage(), getLocale());
        } else
        if(m_container instanceof Dialog)
        {
          dialog = new BIExceptionDialog((Dialog)m_container, exception, bundle.getString("ERROR.TITLE"), exception.getLocalizedMessage(), getLocale());
        } else
        {
          dialog = new BIExceptionDialog((Frame)null, exception, bundle.getString("ERROR.TITLE"), exception.getLocalizedMessage(), getLocale());
        }
        dialog.setHelpProvider(m_provider);
        dialog.runDialog();
        return;
      }
      Object node = null;
      // Depth and index are copied from the old node, so the renamed row keeps its place in the
      // folder numbering.
      SearchResult searchResult = listNode.getSearchResult();
      if(searchResult != null)
      {
        searchResult.setName(newName);
        node = new DirListNode(searchResult, listNode.getDepth(), listNode.getIndex());
      } else
      {
        node = new DirListNode(listNode.getDirContext(), newName, listNode.getDepth(), listNode.getIndex(), listNode.getIcon());
      }
      int modelRow = row;
      if(indexes != null)
      {
        modelRow = indexes[row];
      }
      super.setValueAt(node, modelRow, column);
    } else
    {
      int modelRow = row;
      if(indexes != null)
      {
        modelRow = indexes[row];
      }
      super.setValueAt(value, modelRow, column);
    }
  }


  /**
   * Only Integer column keys are handled; any other key is ignored.
   */
  public void sort(Object column, boolean ascending)
  {
    if(column instanceof Integer)
    {
      sortByColumn(((Integer)column).intValue(), ascending);
    }
  }


  /**
   * Column 0 sorts by object_name; column k sorts by m_attrsToReturn[k - 1] with object_name as
   * the tie-breaker. With the default columns, column 2 gives {"time_date_modified",
   * "object_name"}. Columns past the attribute list are ignored. The search is rerun without
   * resetting the sort header, and refresh clears the comparator afterwards, so later plain
   * refreshes do not reuse this order.
   */
  public void sortByColumn(int column, boolean ascending)
  {
    if(m_con != null)
    {
      String sortAttrs[] = null;
      if(column == 0)
      {
        sortAttrs = (new String[] {
          "object_name"
        });
      } else
      if(column <= m_attrsToReturn.length)
      {
        sortAttrs = (new String[] {
          m_attrsToReturn[column - 1], "object_name"
        });
      }
      if(sortAttrs != null)
      {
        m_controls.setSortingComparator(new BISearchResultsComparator(sortAttrs, ascending, true));
        refresh(m_con, m_depth, false);
      }
    }
  }


  public int[] getIndexes(Object key)
  {
    return getIndexes();
  }


  /**
   * Reuses the cached map when its length matches the row count. When exactly one row has been
   * appended, it is extended: with 5 rows and a map of length 4, the four entries are copied and
   * entry 4 is set to 4. Any other mismatch, such as after a removal or a full refresh, rebuilds
   * the identity map 0..n-1.
   */
  public int[] getIndexes()
  {
    int rowCount = getRowCount();
    if(indexes != null)
    {
      if(indexes.length == rowCount)
      {
        return indexes;
      }
      // One row was appended: keep the current order and add the new row at the end
      if(indexes.length == rowCount - 1)
      {
        int oldIndexes[] = indexes;
        indexes = new int[rowCount];
        for(int j = 0; j < rowCount - 1; j++)
        {
          indexes[j] = oldIndexes[j];
        }

        indexes[rowCount - 1] = rowCount - 1;
        return indexes;
      }
    }
    indexes = new int[rowCount];
    for(int k = 0; k < rowCount; k++)
    {
      indexes[k] = k;
    }

    return indexes;
  }


  /**
   * The source is cast to JComboBox; selections that are not PersistenceObjectFilter instances
   * trigger nothing.
   */
  public void actionPerformed(ActionEvent event)
  {
    JComboBox comboBox = (JComboBox)event.getSource();
    Object selected = comboBox.getSelectedItem();
    if(selected instanceof PersistenceObjectFilter)
    {
      PersistenceObjectFilter filter = (PersistenceObjectFilter)selected;
      setMatchingAttributes(filter.getMatchingAttributes());
      setSearchControls(filter.getSearchControls());
      refresh(m_con, m_depth);
    }
  }


  /**
   * Directory events move the model to the node's context and depth, using the tree level for tree
   * nodes. Filter events replace the matching attributes and search controls. The other handled
   * names rerun the search in place. Every handled event resets the sort header.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    String propertyName = event.getPropertyName();
    if(propertyName.equals("DIRECTORY CHANGE") || propertyName.equals("DIRECTORY COMBO CHANGE"))
    {
      Object newValue = event.getNewValue();
      if(newValue instanceof DirListNode)
      {
        DirListNode listNode = (DirListNode)newValue;
        DirContext dirContext = listNode.getDirContext();
        m_con = dirContext;
        m_depth = listNode.getDepth();
        refresh(dirContext, listNode.getDepth());
      } else
      if(newValue instanceof DirTreeNode)
      {
        DirTreeNode treeNode = (DirTreeNode)newValue;
        DirContext dirContext = treeNode.getDirContext();
        m_con = dirContext;
        m_depth = ((DefaultMutableTreeNode)treeNode).getLevel();
        refresh(dirContext, ((DefaultMutableTreeNode)treeNode).getLevel());
      }
    } else
    if(propertyName.equals("FILTER CHANGE"))
    {
      PersistenceObjectFilter filter = (PersistenceObjectFilter)event.getNewValue();
      setMatchingAttributes(filter.getMatchingAttributes());
      setSearchControls(filter.getSearchControls());
      refresh(m_con, m_depth);
    } else
    if(propertyName.equals("FULLREFRESH"))
    {
      refresh(m_con, m_depth);
    } else
    if(propertyName.equals("DELETE") || propertyName.equals("REFRESH"))
    {
      refresh(m_con, m_depth);
    }
  }


  public void setMatchingAttributes(Attributes attributes)
  {
    m_attrs = attributes;
  }


  /**
   * Null restores default controls. A non-null argument must be a BISearchControls, and the
   * instance is kept and changed by later refreshes (filter, scope, returning attributes,
   * sorting).
   */
  public void setSearchControls(SearchControls controls)
  {
    if(controls == null)
    {
      m_controls = new BISearchControls();
    } else
    {
      m_controls = (BISearchControls)controls;
    }
  }


  /**
   * Changes the attribute columns used by the next search and the column-to-attribute mapping in
   * sortByColumn.
   */
  public void setReturningAttributes(String attrsToReturn[])
  {
    m_attrsToReturn = attrsToReturn;
  }


  public void fireTableStructureChanged()
  {
    super.fireTableStructureChanged();
  }


  /**
   * Keeps list listeners informed alongside the table listeners for each added row; removeRow does
   * the same for removals.
   */
  public void addRow(Vector rowData)
  {
    super.addRow(rowData);
    m_listModelDelegate.fireIntervalAdded(this, getSize(), getSize());
  }


  public void removeRow(int row)
  {
    super.removeRow(row);
    m_listModelDelegate.fireIntervalRemoved(this, row, row);
  }


  void refresh()
  {
    refresh(m_con, m_depth, true);
  }


  public void refresh(DirContext dirContext, int depth)
  {
    refresh(dirContext, depth, true);
  }


  /**
   * Clears the rows and notifies list listeners before searching, so the table stays empty if the
   * search fails. The finally block runs on every path, including the early returns, and clears
   * the sort comparator and the refreshing flag. A sort header listener must be set before any
   * call with resetSort true.
   */
  void refresh(DirContext dirContext, int depth, boolean resetSort)
  {
    m_isRefresh = true;
    m_con = dirContext;
    m_depth = depth;
    dataVector.removeAllElements();
    m_listModelDelegate.fireIntervalRemoved(this, 0, getSize());
    try
    {
      try
      {
        if(m_nosc)
        {
          if(m_scFilter == null)
          {
            m_scFilter = new NoShortcutFilter();
          }
          m_controls.setResultFilter(m_scFilter);
        }
        // Any scope other than 100 or 101 is replaced by 101 before searching.
        if(m_controls.getSearchScope() != 101 && m_controls.getSearchScope() != 100)
        {
          m_controls.setSearchScope(101);
        }
        // object_name and comp_subtype1 are always requested first, followed by the configured
        // columns. With the defaults, the request is {object_name, comp_subtype1, object_type,
        // time_date_modified, modified_by}.
        if(m_attrsToReturn.length == 0)
        {
          String attrs[] = {
            "object_name", "comp_subtype1"
          };
          m_controls.setReturningAttributes(attrs);
        } else
        {
          String returning[] = new String[m_attrsToReturn.length + 2];
          returning[0] = "object_name";
          returning[1] = "comp_subtype1";
          System.arraycopy(m_attrsToReturn, 0, returning, 2, m_attrsToReturn.length);
          m_controls.setReturningAttributes(returning);
        }
        m_controls.setSortingOn(true);
        // Searches the context itself, by the empty name, limited by the matching attributes and
        // the prepared controls.
        NamingEnumeration results = ((BIContext)m_con).search("", m_attrs, m_controls);
        // A node's index is 1 plus the number of folders before it. For the order folder,
        // document, folder, the nodes get 1, 2 and 2.
        int index = 1;
        while(results.hasMoreElements()) 
        {
          try
          {
            SearchResult searchResult = (SearchResult)results.next();
            Vector rowData = new Vector(4);
            DirListNode listNode = new DirListNode(searchResult, m_depth + 1, index);
            rowData.addElement(listNode);
            Attributes attributes = searchResult.getAttributes();
            for(int k = 0; k < m_attrsToReturn.length; k++)
            {
              Attribute attribute = attributes.get(m_attrsToReturn[k]);
              if(attribute != null)
              {
                Object value = attribute.get();
                if(value instanceof Date)
                {
                  // Dates are shown in the short date-time style of the model's locale. For th_TH
                  // a Gregorian calendar replaces the locale's default calendar.
                  DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getLocale());
                  if(getLocale().getLanguage().compareTo("th") == 0 && getLocale().getCountry().compareTo("TH") == 0)
                  {
                    dateFormat.setCalendar(new GregorianCalendar());
                  }
                  rowData.addElement(dateFormat.format((Date)value));
                } else
                if("object_type".equals(m_attrsToReturn[k]))
                {
                  String objectType = (String)value;
                  try
                  {
                    // The object type is translated through the UI bundle; a missing key leaves
                    // the raw type text.
                    objectType = PersistenceUtilities.getUIMessageBundle(getLocale()).getString(objectType);
                  } catch(MissingResourceException exception) { }
                  rowData.addElement(objectType);
                } else
                if(!"comp_subtype1".equals(m_attrsToReturn[k]) || k != 1)
                {
                  rowData.addElement(value);
                }
              } else
              {
                // A missing attribute becomes an empty string, so the remaining values stay in
                // their columns.
                rowData.addElement("");
              }
            }

            addRow(rowData);
            if(listNode.isFolder())
            {
              index++;
            }
          } catch(NamingException exception)
          {
            // A failure on one result is logged and that row is skipped, and the loop moves on to
            // the next result.
            PersistenceUtilities.getErrorHandler(getLocale()).log(exception.getMessage(), getClass().getName(), "refresh");
          }
        }
        // The structure-change event is fired once, after all rows have been added.
        fireTableStructureChanged();
        m_listModelDelegate.fireIntervalAdded(this, 0, getSize());
        return;
      } catch(NamingException exception)
      {
        ResourceBundle bundle = PersistenceUtilities.getUIMessageBundle(getLocale());
        // Permission and name-not-found failures get specific messages; any other naming failure
        // opens the exception dialog.
        if(exception instanceof BINoPermissionException)
        {
          BIJOptionPane.showMessageDialog(m_container, bundle.getString("COMMON.NAVIGATORNOPERM"), bundle.getString("ERROR.TITLE"), BIJOptionPane.ERROR_MESSAGE);
          return;
        }
        if(exception instanceof BINameNotFoundException)
        {
          BIJOptionPane.showMessageDialog(m_container, bundle.getString("COMMON.NAVIGATORNOTEXISTS"), bundle.getString("ERROR.TITLE"), BIJOptionPane.ERROR_MESSAGE);
          return;
        }
        Object unused = null;
        BIExceptionDialog dialog;
        if(m_container instanceof Frame)
        {
          dialog = new BIExceptionDialog((Frame)m_container, exception, bundle.getString("ERROR.TITLE"), exception.getLocalizedMessage(), getLocale());
        } else
        if(m_container instanceof Dialog)
        {
          dialog = new BIExceptionDialog((Dialog)m_container, exception, bundle.getString("ERROR.TITLE"), exception.getLocalizedMessage(), getLocale());
        } else
        {
          dialog = new BIExceptionDialog((Frame)null, exception, bundle.getString("ERROR.TITLE"), exception.getLocalizedMessage(), getLocale());
        }
        dialog.setHelpProvider(m_provider);
        dialog.runDialog();
      }
      return;
    }
    finally
    {
      if(resetSort)
      {
        m_sortListener.reset();
      }
      m_controls.setSortingComparator(null);
      m_isRefresh = false;
    }
  }


  /**
   * Removes the table's last row, creates the subcontext, then searches for objects with that
   * object_name and appends a row for the first result whose name equals the name given. The
   * folder index counts folders seen before the match, starting at 1. Returns null when no result
   * matches, and naming failures propagate to the caller.
   */
  public SearchResult newFolder(String name)
    throws NamingException
  {
    removeRow(getSize() - 1);
    m_con.createSubcontext(name);
    int i = 1;
    SearchResult result = null;
    NamingEnumeration results = m_con.search("", new BasicAttributes("object_name", name), m_attrsToReturn);
    while(results.hasMoreElements()) 
    {
      SearchResult searchResult = (SearchResult)results.nextElement();
      if(searchResult.getName().equals(name))
      {
        Vector rowData = new Vector(4);
        DirListNode listNode = new DirListNode(searchResult, m_depth + 1, i);
        rowData.addElement(listNode);
        Attributes attributes = searchResult.getAttributes();
        // Builds the row from m_attrsToReturn in the same way as refresh, but without the
        // comp_subtype1 exclusion.
        for(int j = 0; j < m_attrsToReturn.length; j++)
        {
          Attribute attribute = attributes.get(m_attrsToReturn[j]);
          if(attribute != null)
          {
            Object value = attribute.get();
            if(value instanceof Date)
            {
              DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getLocale());
              if(getLocale().getLanguage().compareTo("th") == 0 && getLocale().getCountry().compareTo("TH") == 0)
              {
                dateFormat.setCalendar(new GregorianCalendar());
              }
              rowData.addElement(dateFormat.format((Date)value));
            } else
            if("object_type".equals(m_attrsToReturn[j]))
            {
              String objectType = (String)value;
              try
              {
                objectType = PersistenceUtilities.getUIMessageBundle(getLocale()).getString(objectType);
              } catch(MissingResourceException exception) { }
              rowData.addElement(objectType);
            } else
            {
              rowData.addElement(attribute.get());
            }
          } else
          {
            rowData.addElement("");
          }
        }

        addRow(rowData);
        return searchResult;
      }
      if(isFolder(searchResult))
      {
        i++;
      }
    }
    return result;
  }


  /**
   * Only BISearchResult instances can be containers; any other result is reported as not a folder.
   */
  public boolean isFolder(SearchResult searchResult)
  {
    if(searchResult instanceof BISearchResult)
    {
      return BIUtilities.isContainer((BISearchResult)searchResult);
    } else
    {
      return false;
    }
  }


  /**
   * List listeners live on the delegate, separate from the table model's own listener list.
   */
  public void addListDataListener(ListDataListener listener)
  {
    m_listModelDelegate.addListDataListener(listener);
  }


  public void removeListDataListener(ListDataListener listener)
  {
    m_listModelDelegate.removeListDataListener(listener);
  }


  /**
   * A list element is the DirListNode in column 0 of the mapped row.
   */
  public Object getElementAt(int index)
  {
    return getValueAt(index, 0);
  }


  public int getSize()
  {
    return getRowCount();
  }


  /**
   * Maps view rows to model rows; getIndexes rebuilds it lazily when the row count changes.
   */
  private int indexes[];
  private DirContext m_con;
  private int m_depth;
  private ListModelDelegate m_listModelDelegate;
  /**
   * Matching attributes passed to each search; set from filters and null by default.
   */
  private Attributes m_attrs;
  /**
   * Attribute names for columns 1 onward; also used by sortByColumn and newFolder.
   */
  private String m_attrsToReturn[];
  private JTable m_table;
  private SortHeaderListener m_sortListener;
  /**
   * Shared search controls that each refresh changes in place before searching.
   */
  private BISearchControls m_controls;
  private String m_oldName;
  private String m_newName;
  private boolean m_isRenamed;
  private boolean m_isRefresh;
  private Locale m_locale;
  private Component m_container;
  private HelpProvider m_provider;
  private boolean m_nosc;
  /**
   * Created on the first refresh with the no-shortcut option on, then reused.
   */
  private BIFilter m_scFilter;
}
