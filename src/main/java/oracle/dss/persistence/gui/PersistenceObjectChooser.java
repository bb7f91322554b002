package oracle.dss.persistence.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.share.nls.StringUtils;
import oracle.dss.persistence.PSRUtilities;

/**
 * A dialog to choose a catalog object to open, or a name and folder to save an object as. The
 * objects listed are those of the chosen filter (object type); the caller reads the choice with
 * getSelectedObjectName, getSelectedObjectPathName and getCurrentDirectory.
 */
public class PersistenceObjectChooser extends PersistenceUI
{
  /** Returned by the show methods when an object was chosen. */
  public static final int APPROVE_OPTION = 3;
  /** Returned by the show methods when the dialog was cancelled. */
  public static final int CANCEL_OPTION = 2;

  /** Objects are chosen (the default). */
  public static final int OBJECTS_ONLY = 10;
  /** A folder is chosen: the selected folder row, or else the current folder. */
  public static final int FOLDERS_ONLY = 11;

  private Vector m_filters = new Vector();
  private PersistenceObjectFilter m_defaultFilter;
  private String m_homePath;
  private String m_startPath;
  private int m_selectionMode = OBJECTS_ONLY;
  private boolean m_noShortcuts;

  private JDialog m_dialog;
  private JTextField m_nameField;
  private JComboBox m_filterCombo;
  private boolean m_save;
  private int m_result = CANCEL_OPTION;
  private String m_selectedName;
  private String m_selectedPath;

  public PersistenceObjectChooser(DirContext root)
  {
    super(root);
  }

  /**
   * @param currentPath the folder shown first ('/'-separated from the root)
   */
  public PersistenceObjectChooser(DirContext root, String currentPath)
  {
    super(root);
    m_startPath = currentPath;
  }

  public void addPersistenceObjectFilter(PersistenceObjectFilter filter)
  {
    m_filters.addElement(filter);
  }

  /**
   * Selects the filter with this description (or, for a basic filter, this object type) when
   * the dialog opens.
   */
  public void setDefaultPersistenceObjectFilter(String name)
  {
    for (int i = 0; i < m_filters.size(); i++)
    {
      PersistenceObjectFilter filter = (PersistenceObjectFilter)m_filters.elementAt(i);
      if (name != null && (name.equals(filter.getDescription()) ||
          (filter instanceof BasicPersistenceObjectFilter &&
           name.equals(((BasicPersistenceObjectFilter)filter).getObjectType()))))
      {
        m_defaultFilter = filter;
        return;
      }
    }
  }

  public void setHomeDirectoryPath(String path)
  {
    m_homePath = path;
  }

  public void setCurrentDirectoryPath(String path)
  {
    m_startPath = path;
  }

  public void setObjectSelectionMode(int mode)
  {
    m_selectionMode = mode;
  }

  /**
   * Leaves shortcuts out of the list.
   */
  public void setNoShortcuts(boolean noShortcuts)
  {
    m_noShortcuts = noShortcuts;
  }

  public int showOpenDialog(Component parent)
  {
    return showDialog(parent, false);
  }

  public int showSaveDialog(Component parent)
  {
    return showDialog(parent, true);
  }

  /**
   * The name chosen (for a folder chosen in FOLDERS_ONLY mode, the folder's name).
   */
  public String getSelectedObjectName()
  {
    return m_selectedName;
  }

  /**
   * The path of the chosen object from the root.
   */
  public String getSelectedObjectPathName()
  {
    return m_selectedPath;
  }

  Component getContainer()
  {
    return m_dialog;
  }

  private int showDialog(Component parent, boolean save)
  {
    m_save = save;
    m_result = CANCEL_OPTION;
    m_selectedName = null;
    m_selectedPath = null;
    Window owner = parent instanceof Window ? (Window)parent
      : (parent == null ? null : SwingUtilities.getWindowAncestor(parent));
    m_dialog = new JDialog(owner, getText(save ? "FILECHOOSER.SAVE" : "FILECHOOSER.OPEN"),
      Dialog.ModalityType.APPLICATION_MODAL);
    m_dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    m_dialog.setLocale(getLocale());
    // A caller that adds no filter, as the shortcut tab's Browse, lists objects of all types.
    if (m_filters.isEmpty())
      m_filters.addElement(new BasicPersistenceObjectFilter(null, getText("COMMON.ALL"))
      {
        public Attributes getMatchingAttributes()
        {
          return null;
        }

        public SearchControls getSearchControls()
        {
          return null;
        }
      });

    createComponents();
    m_tableModel.setNoShortcut(m_noShortcuts);
    m_dialog.getContentPane().add(createContent(), BorderLayout.CENTER);
    Component accessory = createAccessory();
    if (accessory != null)
      m_dialog.getContentPane().add(accessory, BorderLayout.SOUTH);
    if (m_helpProvider != null)
    {
      HelpUtils.setHelpProvider(m_dialog.getContentPane(), m_helpProvider);
    }
    HelpUtils.setHelpID(m_dialog.getContentPane(), getClass().getName());

    if (m_filterCombo.getItemCount() > 0)
    {
      PersistenceObjectFilter filter = m_defaultFilter != null ? m_defaultFilter
        : (PersistenceObjectFilter)m_filterCombo.getItemAt(0);
      m_filterCombo.setSelectedItem(filter);
      m_tableModel.setMatchingAttributes(filter.getMatchingAttributes());
      m_tableModel.setSearchControls(filter.getSearchControls());
    }
    m_filterCombo.addActionListener(m_tableModel);
    setDirectory(m_startPath != null ? m_startPath : m_homePath);

    m_dialog.pack();
    m_dialog.setLocationRelativeTo(owner);
    m_dialog.setVisible(true);
    // modal: back here once the dialog is closed
    m_dialog = null;
    return m_result;
  }

  /**
   * A component shown below the chooser, such as the options of the object saved; none here.
   */
  protected Component createAccessory()
  {
    return null;
  }

  private JPanel createContent()
  {
    JPanel content = new JPanel(new BorderLayout(5, 5));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel top = new JPanel(new BorderLayout(5, 5));
    top.add(label("FILECHOOSER.LOOKIN", m_dirCombo), BorderLayout.WEST);
    top.add(m_dirCombo, BorderLayout.CENTER);
    JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    tools.add(button("FILECHOOSER.UP", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        goUp();
      }
    }));
    tools.add(button("FILECHOOSER.HOME", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setDirectory(m_homePath);
      }
    }));
    JButton newFolder = new JButton(m_newFolderAction);
    newFolder.setToolTipText(getText("FILECHOOSER.FOLDER"));
    tools.add(newFolder);
    top.add(tools, BorderLayout.EAST);
    content.add(top, BorderLayout.NORTH);

    JScrollPane scroll = new JScrollPane(m_table);
    scroll.setPreferredSize(new java.awt.Dimension(520, 260));
    content.add(scroll, BorderLayout.CENTER);
    m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        rowSelected();
      }
    });

    m_nameField = new JTextField();
    m_nameField.addFocusListener(new TempNodeResetFocusAdapter(this));
    m_nameField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        approve();
      }
    });
    m_filterCombo = new JComboBox(m_filters);
    JButton approve = new JButton(getText(m_save ? "FILECHOOSER.SAVE" : "FILECHOOSER.OPEN"));
    approve.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        approve();
      }
    });
    JButton cancel = new JButton(getText("COMMON.CANCEL"));
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_dialog.dispose();
      }
    });
    m_dialog.getRootPane().setDefaultButton(approve);

    JPanel bottom = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(5, 0, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    bottom.add(label("FILECHOOSER.FILENAME", m_nameField), c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    bottom.add(m_nameField, c);
    c.gridx = 2;
    c.weightx = 0;
    bottom.add(approve, c);
    c.gridx = 0;
    c.gridy = 1;
    c.fill = GridBagConstraints.NONE;
    bottom.add(label("FILECHOOSER.FILETYPES", m_filterCombo), c);
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    bottom.add(m_filterCombo, c);
    c.gridx = 2;
    bottom.add(cancel, c);
    content.add(bottom, BorderLayout.SOUTH);
    return content;
  }

  private JLabel label(String key, Component target)
  {
    String text = getTextBundle().getString(key);
    JLabel label = new JLabel(StringUtils.stripMnemonic(text));
    label.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(text));
    label.setLabelFor(target);
    return label;
  }

  private JButton button(String key, ActionListener listener)
  {
    JButton button = new JButton(getText(key));
    button.addActionListener(listener);
    return button;
  }

  /**
   * A selected object (or, when folders are chosen, a folder) gives its name to the name field.
   */
  void rowSelected()
  {
    int row = m_table.getSelectedRow();
    if (row < 0 || row >= m_tableModel.getSize())
      return;
    Object node = m_tableModel.getElementAt(row);
    if (node instanceof DirListNode && node != m_tempNode &&
        (!((DirListNode)node).isFolder() || m_selectionMode == FOLDERS_ONLY))
      m_nameField.setText(((DirListNode)node).getName());
  }

  /**
   * A double click on an object chooses it; one on a folder opens it.
   */
  void rowOpened(int row)
  {
    Object node = m_tableModel.getElementAt(row);
    if (node instanceof DirListNode && node != m_tempNode && !((DirListNode)node).isFolder())
    {
      m_nameField.setText(((DirListNode)node).getName());
      approve();
    }
    else
    {
      super.rowOpened(row);
      m_nameField.setText("");
    }
  }

  /**
   * Takes the name of the name field. A folder's name opens the folder (unless folders are
   * chosen); an open needs an existing object of the listed type; a save needs a valid name and
   * asks before replacing an object.
   */
  void approve()
  {
    String name = m_nameField.getText().trim();
    String folder = getCurrentDirectoryPathName();
    if (m_selectionMode == FOLDERS_ONLY)
    {
      if (name.length() == 0)
      {
        int last = m_comboModel.getSize() - 1;
        finish(m_depth == 0 ? "" : ((DirListNode)m_comboModel.getElementAt(last)).getName(), folder);
        return;
      }
      DirListNode row = findRow(name);
      if (row == null || !row.isFolder())
      {
        showMessage("FILECHOOSER.NOTEXISTS", name, JOptionPane.ERROR_MESSAGE);
        return;
      }
      finish(name, path(folder, name));
      return;
    }
    if (name.length() == 0)
      return;
    if (!PSRUtilities.isValid(name))
    {
      showMessage("FILECHOOSER.INVALIDNAME", PSRUtilities.getInvalidNames(), JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (name.length() > 256)
    {
      showMessage("FILECHOOSER.NAMETOOLONG", null, JOptionPane.ERROR_MESSAGE);
      return;
    }
    DirListNode row = findRow(name);
    if (row != null && row.isFolder())
    {
      openFolder(name);
      m_nameField.setText("");
      return;
    }
    if (!m_save)
    {
      if (row == null)
      {
        showMessage(exists(name) ? "FILECHOOSER.INVALIDTYPE" : "FILECHOOSER.NOTEXISTS", name,
          JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    else if (row != null)
    {
      ResourceBundle bundle = PersistenceUtilities.getUIMessageBundle(getLocale());
      int answer = JOptionPane.showConfirmDialog(m_dialog,
        MessageFormat.format(bundle.getString("FILECHOOSER.SAVECONFIRM"), new Object[]{name}),
        bundle.getString("WARNING.TITLE"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (answer != JOptionPane.YES_OPTION)
        return;
    }
    finish(name, path(folder, name));
  }

  private void finish(String name, String path)
  {
    m_selectedName = name;
    m_selectedPath = path;
    m_result = APPROVE_OPTION;
    m_dialog.dispose();
  }

  private static String path(String folder, String name)
  {
    return folder.length() == 0 ? name : folder + '/' + name;
  }

  /**
   * True when the current folder holds an object of this name of any type.
   */
  private boolean exists(String name)
  {
    try
    {
      return m_currentDir.search("", new BasicAttributes("object_name", name)).hasMore();
    }
    catch (NamingException e)
    {
      return false;
    }
  }
}
