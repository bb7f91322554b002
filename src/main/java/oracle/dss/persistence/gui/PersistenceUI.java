package oracle.dss.persistence.gui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.share.nls.StringUtils;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.gui.IconManager;
import oracle.dss.bicontext.gui.Node;
import oracle.dss.bicontext.gui.DirTreeNode;

/**
 * What the catalog explorer and the object chooser share: the folder list ("Look in") and the
 * table of the objects of the current folder, kept in step through property change events
 * ("DIRECTORY CHANGE" when a folder is opened, "DIRECTORY COMBO CHANGE" when one of the listed
 * folders is chosen again, "NEW FOLDER", "REFRESH"...), and the new folder action.
 */
public abstract class PersistenceUI implements PropertyChangeListener
{
  protected Locale m_locale;
  protected HelpProvider m_helpProvider;
  /** The root of the catalog shown. */
  protected DirContext m_root;
  /** The folder whose objects the table shows, and its level (the root is 0). */
  DirContext m_currentDir;
  int m_depth;

  SortableTableModel m_tableModel;
  JTable m_table;
  SortHeaderListener m_sortListener;
  DirComboBoxModel m_comboModel;
  JComboBox m_dirCombo;
  NewFolderAction m_newFolderAction;
  /** The table row of a folder being created, until its name is given. */
  DirListNode m_tempNode;
  /** The message shown, while it is shown. */
  Window m_errorDialog;

  protected PropertyChangeSupport m_support = new PropertyChangeSupport(this);

  protected PersistenceUI(DirContext root)
  {
    m_root = root;
    m_currentDir = root;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public Locale getLocale()
  {
    if (m_locale == null)
      m_locale = Locale.getDefault();
    return m_locale;
  }

  public void setHelpProvider(HelpProvider provider)
  {
    m_helpProvider = provider;
    // the table (already built by the explorer) shows its error dialogs with this provider too
    if (m_tableModel != null)
      m_tableModel.setHelpProvider(provider);
  }

  public HelpProvider getHelpProvider()
  {
    return m_helpProvider;
  }

  /**
   * The window messages are shown over.
   */
  abstract Component getContainer();

  ResourceBundle getTextBundle()
  {
    return PersistenceUtilities.getUITextBundle(getLocale());
  }

  String getText(String key)
  {
    return StringUtils.stripMnemonic(getTextBundle().getString(key));
  }

  /**
   * Builds the folder list and the object table over the root; the table is filled once a
   * folder is shown (setDirectory or refresh).
   */
  void createComponents()
  {
    m_comboModel = new DirComboBoxModel(m_root, getText("COMMON.ROOTNAME"));
    m_dirCombo = new JComboBox(m_comboModel);
    m_comboModel.setComboBox(m_dirCombo);
    m_dirCombo.setRenderer(new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus)
      {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof DirListNode)
        {
          DirListNode node = (DirListNode)value;
          setIcon(node.getIcon());
          // in the open list each folder is indented under its parent
          setBorder(new EmptyBorder(0, index >= 0 ? node.getDepth() * 12 : 0, 0, 0));
        }
        return this;
      }
    });
    m_dirCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        folderChosen();
      }
    });

    m_tableModel = new SortableTableModel(m_root);
    m_tableModel.setLocale(getLocale());
    m_tableModel.setHelpProvider(m_helpProvider);
    m_tableModel.setColumnIdentifiers(new Object[]{getText("COMMON.NAME"), getText("COMMON.TYPE"),
      getText("COMMON.MODIFIEDON"), getText("COMMON.MODIFIEDBY")});
    m_newFolderAction = new NewFolderAction();
    m_table = new JTable(m_tableModel)
    {
      public TableCellEditor getCellEditor(int row, int column)
      {
        if (column == 0 && m_tempNode != null && getValueAt(row, 0) == m_tempNode)
          return m_newFolderAction.m_editor;
        return super.getCellEditor(row, column);
      }
    };
    m_table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
    m_table.setShowGrid(false);
    m_table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // a double click opens; a rename starts with F2
    DefaultCellEditor renameEditor = new DefaultCellEditor(new JTextField());
    renameEditor.setClickCountToStart(Integer.MAX_VALUE);
    m_table.setDefaultEditor(Object.class, renameEditor);
    m_table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
    {
      public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
      {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setIcon(value instanceof Node ? ((Node)value).getIcon() : null);
        return this;
      }
    });
    m_table.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int row = m_table.rowAtPoint(e.getPoint());
        if (e.getClickCount() == 2 && row >= 0)
          rowOpened(row);
      }
    });
    m_tableModel.setTable(m_table);
    m_tableModel.setContainer(getContainer());
    m_sortListener = new SortHeaderListener(m_table.getTableHeader());
    m_table.getTableHeader().addMouseListener(m_sortListener);
    m_tableModel.setSortHeaderListener(m_sortListener);

    // the folder list first, so the path is known when the others hear of a change
    m_support.addPropertyChangeListener(m_comboModel);
    m_support.addPropertyChangeListener(m_tableModel);
    m_support.addPropertyChangeListener(this);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    m_support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    m_support.removePropertyChangeListener(listener);
  }

  /**
   * Follows the folder shown by the table.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    String name = event.getPropertyName();
    if (name.equals("DIRECTORY CHANGE") || name.equals("DIRECTORY COMBO CHANGE"))
    {
      Object value = event.getNewValue();
      if (value instanceof DirListNode)
      {
        m_currentDir = ((DirListNode)value).getDirContext();
        m_depth = ((DirListNode)value).getDepth();
      }
      else if (value instanceof DirTreeNode)
      {
        m_currentDir = ((DirTreeNode)value).getDirContext();
        m_depth = ((DefaultMutableTreeNode)value).getLevel();
      }
    }
  }

  public DirContext getCurrentDirectory()
  {
    return m_currentDir;
  }

  /**
   * The path of the current folder from the root, its folder names joined by '/'; "" for the
   * root.
   */
  public String getCurrentDirectoryPathName()
  {
    StringBuffer path = new StringBuffer();
    if (m_comboModel != null)
    {
      for (int i = 1; i <= m_depth && i < m_comboModel.getSize(); i++)
      {
        if (i > 1)
          path.append('/');
        path.append(((DirListNode)m_comboModel.getElementAt(i)).getName());
      }
    }
    return path.toString();
  }

  /**
   * A folder of the list was chosen: the table and the list go back to it.
   */
  void folderChosen()
  {
    if (m_comboModel.isAddElement() || m_comboModel.isRemoveElement())
      return;
    Object selected = m_dirCombo.getSelectedItem();
    if (selected instanceof DirListNode && ((DirListNode)selected).getDepth() != m_depth)
      m_support.firePropertyChange("DIRECTORY COMBO CHANGE", null, selected);
  }

  /**
   * Opens the folder of the current folder with the given name.
   *
   * @return false when there is no such folder
   */
  boolean openFolder(String name)
  {
    DirContext context;
    try
    {
      Object found = m_currentDir.lookup(name);
      if (!(found instanceof DirContext))
        return false;
      context = (DirContext)found;
    }
    catch (NamingException e)
    {
      PersistenceUtilities.getErrorHandler(getLocale()).error(e, getClass().getName(), "openFolder");
      return false;
    }
    DirListNode node = new DirListNode(context, name, m_depth + 1, m_depth + 2,
      IconManager.getIcon("closeFolder"));
    m_support.firePropertyChange("DIRECTORY CHANGE", null, node);
    return true;
  }

  /**
   * Goes to the parent of the current folder.
   */
  void goUp()
  {
    if (m_depth > 0)
      m_support.firePropertyChange("DIRECTORY COMBO CHANGE", null, m_comboModel.getElementAt(m_depth - 1));
  }

  /**
   * Shows the folder at path ('/'-separated, from the root), or as far along it as its folders
   * are found.
   */
  void setDirectory(String path)
  {
    if (m_depth > 0)
      m_support.firePropertyChange("DIRECTORY COMBO CHANGE", null, m_comboModel.getElementAt(0));
    else
      m_tableModel.setDirContext(m_root);
    if (path != null)
    {
      StringTokenizer names = new StringTokenizer(path, "/");
      while (names.hasMoreTokens())
      {
        if (!openFolder(names.nextToken()))
          break;
      }
    }
  }

  /**
   * The table row with the given name, or null.
   */
  DirListNode findRow(String name)
  {
    for (int i = 0; i < m_tableModel.getSize(); i++)
    {
      Object node = m_tableModel.getElementAt(i);
      if (node instanceof DirListNode && node != m_tempNode && name.equals(((DirListNode)node).getName()))
        return (DirListNode)node;
    }
    return null;
  }

  /**
   * A row was double-clicked: a folder opens.
   */
  void rowOpened(int row)
  {
    Object node = m_tableModel.getElementAt(row);
    if (node instanceof DirListNode && node != m_tempNode && ((DirListNode)node).isFolder())
      openFolder(((DirListNode)node).getName());
  }

  void showMessage(String key, Object argument, int type)
  {
    ResourceBundle bundle = PersistenceUtilities.getUIMessageBundle(getLocale());
    String text = java.text.MessageFormat.format(bundle.getString(key), new Object[]{argument});
    m_errorDialog = new JOptionPane(text, type).createDialog(getContainer(),
      bundle.getString(type == JOptionPane.ERROR_MESSAGE ? "ERROR.TITLE" : "WARNING.TITLE"));
    m_errorDialog.setVisible(true);
    m_errorDialog.dispose();
    m_errorDialog = null;
  }

  /**
   * Adds a folder row to the table whose name the user types in place; the folder is created
   * when the name is given (Enter, or the name field losing the focus).
   */
  class NewFolderAction extends AbstractAction
  {
    /** True while the folder is being created. */
    boolean m_creating;
    /** True once the name of the new folder was taken. */
    boolean m_edited;
    JTextField m_newEditCell = new JTextField();
    DefaultCellEditor m_editor;

    NewFolderAction()
    {
      super(getText("COMMON.NEWFOLDER2"));
      m_newEditCell.addFocusListener(new NewFolderEditFocusAdapter(this));
      m_editor = new DefaultCellEditor(m_newEditCell)
      {
        public boolean stopCellEditing()
        {
          createNewFolder(m_newEditCell.getText());
          return true;
        }
      };
      m_editor.setClickCountToStart(1);
    }

    public void actionPerformed(ActionEvent e)
    {
      if (m_table.isEditing())
        m_table.getCellEditor().cancelCellEditing();
      String name = getText("COMMON.NEWFOLDER2");
      for (int i = 2; findRow(name) != null; i++)
        name = getText("COMMON.NEWFOLDER2") + " (" + i + ")";
      m_creating = false;
      m_edited = false;
      m_tempNode = new DirListNode(m_currentDir, name, m_depth + 1, m_tableModel.getSize(),
        IconManager.getIcon("closeFolder"));
      Vector row = new Vector();
      row.addElement(m_tempNode);
      for (int i = 1; i < m_tableModel.getColumnCount(); i++)
        row.addElement("");
      m_tableModel.addRow(row);
      int index = m_tableModel.getRowCount() - 1;
      m_newEditCell.setText(name);
      m_table.editCellAt(index, 0);
      m_table.scrollRectToVisible(m_table.getCellRect(index, 0, true));
      m_newEditCell.selectAll();
      m_newEditCell.requestFocus();
    }

    /**
     * Creates the folder in place of the new folder row, and tells the others ("NEW FOLDER"
     * with its search result).
     */
    void createNewFolder(String name)
    {
      if (m_creating || m_tempNode == null)
        return;
      m_creating = true;
      try
      {
        m_edited = true;
        if (m_table.isEditing())
          m_table.getCellEditor().cancelCellEditing();
        SearchResult result = m_tableModel.newFolder(name);
        m_tempNode = null;
        m_support.firePropertyChange("NEW FOLDER", null, result);
        DirListNode row = findRow(name);
        for (int i = 0; row != null && i < m_tableModel.getSize(); i++)
        {
          if (m_tableModel.getElementAt(i) == row)
            m_table.getSelectionModel().setSelectionInterval(i, i);
        }
      }
      catch (BINoPermissionException e)
      {
        showMessage("COMMON.NEWFOLDERNOPERM", null, JOptionPane.ERROR_MESSAGE);
      }
      catch (NamingException e)
      {
        PersistenceUtilities.getErrorHandler(getLocale()).error(e, getClass().getName(), "createNewFolder");
      }
      finally
      {
        if (m_tempNode != null)
        {
          // the row is gone when the folder could not be made
          m_tempNode = null;
          m_tableModel.refresh();
        }
        m_creating = false;
      }
    }
  }
}
