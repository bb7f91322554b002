/*
 * Builds the explorer window in the constructor and links its parts through the inherited
 * property-change support m_support. The folder tree listens to it, and this class fires DIRECTORY
 * CHANGE, RENAME FOLDER, REFRESH and DELETE into it. The tree shows folders only, while the
 * inherited table model shows the current folder's contents, starting at the root. Menu commands
 * and keys call refresh, delete, showProperties, showAbout and exit. main turns command-line
 * options into a JNDI environment, opens the catalog root through InitialPersistenceManager, and
 * builds and shows the window on the Swing event thread.
 */
package oracle.dss.persistence.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.sql.DriverManager;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.appmodule.client.BISession;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.gui.DefaultDirTreeModel;
import oracle.dss.persistence.EvaluateArguments;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.security.BIUser;
import oracle.dss.util.VersionInfo;

/**
 * The catalog explorer: a window with the folders of a catalog as a tree, the objects of the
 * chosen folder as a table, and the commands to make folders, rename, delete, refresh and set
 * the privileges of objects.
 * <p>
 * java oracle.dss.persistence.gui.Explorer -u username [-p password] [-s service | [-h host -po
 * port -sid sid]] [-j oci8|thin] [-c jdbc|file|zip] [-i initial path] [-z zip file] [-lu user]
 */
public class Explorer extends PersistenceUI
{
  /** The catalog types of the about dialog. */
  static final int DATABASE = 10;
  static final int FILE = 11;
  static final int ZIP = 12;

  /**
   * The window; every dialog opened here takes it as its parent.
   */
  ExplorerRepaintFrame m_frame;
  /** The folder tree and the object table, side by side. */
  JSplitPane m_explorer;
  DnDExplorerTree m_tree;
  /** Keys of the whole window: F5 refreshes, Delete deletes the selected object. */
  AWTEventListener m_keyHandler;
  /**
   * Non-null only while showProperties runs the privileges dialog.
   */
  PermissionDialog m_permissionDialog;
  private JLabel m_status;
  private String m_userName;
  private String m_dbUserName;
  private String m_catalogName;
  /**
   * DATABASE, FILE or ZIP, chosen from the -c option in main and passed on to the about dialog.
   */
  private int m_catalogType;

  /**
   * @param root        the catalog's root
   * @param catalogType DATABASE, FILE or ZIP
   * @param catalogName the catalog's folder, zip file or database
   * @param userName    the catalog user
   * @param dbUserName  the database user
   */
  public Explorer(DirContext root, int catalogType, String catalogName, String userName,
    String dbUserName, Locale locale)
  {
    super(root);
    m_catalogType = catalogType;
    m_catalogName = catalogName;
    m_userName = userName;
    m_dbUserName = dbUserName;
    // The locale is set first so that the frame below can take it through getLocale.
    setLocale(locale);
    m_frame = new ExplorerRepaintFrame(this);
    m_frame.setLocale(getLocale());
    m_frame.setTitle(getText("EXPLORER.TITLE"));
    // Closing the window does nothing by itself; the added ExplorerWindowListener handles the
    // close.
    m_frame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    m_frame.addWindowListener(new ExplorerWindowListener(this));
    // Runs before createMenuBar and createContent, which read m_newFolderAction, m_table,
    // m_tableModel and m_dirCombo without creating them.
    createComponents();
    m_frame.setJMenuBar(createMenuBar());
    m_frame.getContentPane().add(createContent(), BorderLayout.CENTER);
    m_keyHandler = new AWTEventListener()
    {
      public void eventDispatched(AWTEvent event)
      {
        // The cast assumes the listener is given key events only. Only a key press counts, and
        // only while this frame is active and no table cell is being edited, so keys typed into an
        // editor are not taken as commands.
        KeyEvent key = (KeyEvent)event;
        if (key.getID() != KeyEvent.KEY_PRESSED || !m_frame.isActive() || m_table.isEditing())
          return;
        // F5 refreshes from anywhere in the frame. Delete acts only when the table has the focus,
        // so pressing it in another component does not remove the selected object.
        if (key.getKeyCode() == KeyEvent.VK_F5)
          refresh();
        else if (key.getKeyCode() == KeyEvent.VK_DELETE && m_table.hasFocus())
          delete();
      }
    };
    // The table starts on the root folder, which matches the tree row selected in createContent.
    m_tableModel.setDirContext(m_root);
    // m_status exists here because createContent has already run.
    m_status.setText(getText("EXPLORER.CONNECTED"));
  }

  Component getContainer()
  {
    return m_frame;
  }


  public void show()
  {
    m_frame.pack();
    // pack lays out the frame, and then the size is fixed at 760 by 480 pixels whatever pack
    // chose.
    m_frame.setSize(760, 480);
    m_frame.setVisible(true);
  }

  private JComponent createContent()
  {
    // Only entries whose object_type is Folder become tree nodes, and they are found one level at
    // a time.
    Attributes folders = new BasicAttributes("object_type", "Folder");
    BISearchControls controls = new BISearchControls();
    controls.setSearchScope(BISearchControls.ONELEVEL_SCOPE);
    DefaultDirTreeModel model = new DefaultDirTreeModel(m_root, folders, controls, null,
      getText("COMMON.ROOTNAME"), "root", PersistenceUtilities.getErrorHandler(getLocale()));
    m_tree = new DnDExplorerTree(model);
    // Row 0 is the root, the same folder the table shows at start.
    m_tree.setSelectionRow(0);
    m_tree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        // changes made by the tree itself (following the table) are not directory changes
        TreePath path = e.getNewLeadSelectionPath();
        // The directory event is skipped while the tree is renaming. A null lead path, as when the
        // selection is cleared, fires nothing.
        if (!m_tree.isSelectionPathSet() && !m_tree.isRename() && path != null)
          m_support.firePropertyChange("DIRECTORY CHANGE", null, path.getLastPathComponent());
      }
    });
    // The tree hears every event fired into m_support, including this class's REFRESH, DELETE and
    // RENAME FOLDER.
    m_support.addPropertyChangeListener(m_tree);
    // a rename in the table renames the folder in the tree too
    m_tableModel.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        if (m_tableModel.isRenamed() && !m_tableModel.isRefreshing())
        {
          String oldName = m_tableModel.getOldName();
          String newName = m_tableModel.getNewName();
          // The flag is cleared before firing, so a table change raised while the event is handled
          // does not report the same rename again. Changes made during a refresh are skipped.
          m_tableModel.resetRenamed();
          m_support.firePropertyChange("RENAME FOLDER", oldName, newName);
          showStatus("EXPLORER.RENAME", new Object[]{oldName, newName});
        }
      }
    });

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(new JLabel(getText("FILECHOOSER.LOOKIN") + " "));
    toolBar.add(m_dirCombo);
    toolBar.add(toolButton("FILECHOOSER.UP", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        goUp();
      }
    }));
    toolBar.add(new JButton(m_newFolderAction));

    m_explorer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_tree),
      new JScrollPane(m_table));
    // The tree pane gets the first 220 pixels of the width.
    m_explorer.setDividerLocation(220);
    m_status = new JLabel(" ");

    JPanel content = new JPanel(new BorderLayout());
    content.add(toolBar, BorderLayout.NORTH);
    content.add(m_explorer, BorderLayout.CENTER);
    content.add(m_status, BorderLayout.SOUTH);
    return content;
  }

  private JButton toolButton(String key, ActionListener listener)
  {
    JButton button = new JButton(getText(key));
    button.addActionListener(listener);
    return button;
  }

  private JMenuBar createMenuBar()
  {
    JMenuBar bar = new JMenuBar();
    JMenu file = menu("EXPLORER.FILE");
    file.add(item("EXPLORER.EXIT", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        exit();
      }
    }));
    JMenu edit = menu("EXPLORER.EDIT");
    edit.add(new JMenuItem(m_newFolderAction));
    edit.add(item("COMMON.RENAME", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Starts editing the name column (0) of the selected row; with no selection the row is -1
        // and nothing happens.
        int row = m_table.getSelectedRow();
        if (row >= 0)
          m_table.editCellAt(row, 0);
      }
    }));
    edit.add(item("COMMON.DELETE", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        delete();
      }
    }));
    edit.add(item("COMMON.PROPERTIES", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showProperties();
      }
    }));
    JMenu view = menu("EXPLORER.VIEW");
    view.add(item("EXPLORER.REFRESH", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        refresh();
      }
    }));
    JMenu help = menu("EXPLORER.HELP");
    help.add(item("EXPLORER.ABOUT", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showAbout();
      }
    }));
    bar.add(file);
    bar.add(edit);
    bar.add(view);
    bar.add(help);
    return bar;
  }

  private JMenu menu(String key)
  {
    // The bundle text carries the mnemonic marker; StringUtils strips it for the label and gives
    // its key code for the mnemonic.
    String text = getTextBundle().getString(key);
    JMenu menu = new JMenu(StringUtils.stripMnemonic(text));
    menu.setMnemonic(StringUtils.getMnemonicKeyCode(text));
    return menu;
  }

  private JMenuItem item(String key, ActionListener listener)
  {
    // The same mnemonic handling as in menu.
    String text = getTextBundle().getString(key);
    JMenuItem item = new JMenuItem(StringUtils.stripMnemonic(text));
    item.setMnemonic(StringUtils.getMnemonicKeyCode(text));
    item.addActionListener(listener);
    return item;
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    // The inherited handler runs first. The status line then reports directory changes as '/' plus
    // the current directory's path name, and new folders, whose event value must be a
    // NameClassPair.
    super.propertyChange(event);
    String name = event.getPropertyName();
    if (name.equals("DIRECTORY CHANGE") || name.equals("DIRECTORY COMBO CHANGE"))
      showStatus("EXPLORER.DIRECTORYCHANGE", new Object[]{"/" + getCurrentDirectoryPathName()});
    else if (name.equals("NEW FOLDER"))
      showStatus("EXPLORER.NEWFOLDER", new Object[]{((javax.naming.NameClassPair)event.getNewValue()).getName()});
  }

  private void showStatus(String key, Object[] arguments)
  {
    // m_status is null until createContent has run, so a status fired earlier is dropped.
    if (m_status != null)
      m_status.setText(MessageFormat.format(getTextBundle().getString(key), arguments));
  }

  void refresh()
  {
    // Old and new are both null, a pair that PropertyChangeSupport still fires, so the event goes
    // out on every call.
    m_support.firePropertyChange("REFRESH", null, null);
  }

  /**
   * Deletes the selected object (a folder with its contents) after asking.
   */
  void delete()
  {
    // Only the selected row's object is deleted; with no row selected this returns at once.
    int row = m_table.getSelectedRow();
    if (row < 0)
      return;
    DirListNode node = (DirListNode)m_tableModel.getElementAt(row);
    ResourceBundle bundle = PersistenceUtilities.getUIMessageBundle(getLocale());
    int answer = JOptionPane.showConfirmDialog(m_frame,
      MessageFormat.format(bundle.getString("COMMON.DELETEONE"), new Object[]{node.getName()}),
      bundle.getString("COMMON.DELETETITLE"), JOptionPane.YES_NO_OPTION);
    if (answer != JOptionPane.YES_OPTION)
      return;
    try
    {
      // A folder goes through destroySubcontext and any other object through unbind, each by its
      // name in the current folder.
      if (node.isFolder())
        m_currentDir.destroySubcontext(node.getName());
      else
        m_currentDir.unbind(node.getName());
      // Fired only after the catalog call succeeded; the new value is an array of the deleted
      // names, here a single name.
      m_support.firePropertyChange("DELETE", null, new String[]{node.getName()});
    }
    catch (BINoPermissionException e)
    {
      // BINoPermissionException is caught ahead of NamingException, so a refused delete shows a
      // message instead of going to the error handler.
      showMessage("COMMON.DELETENOPERM", null, JOptionPane.ERROR_MESSAGE);
    }
    catch (NamingException e)
    {
      PersistenceUtilities.getErrorHandler(getLocale()).error(e, getClass().getName(), "delete");
    }
  }

  /**
   * The privileges of the selected object, or of the current folder.
   */
  void showProperties()
  {
    int row = m_table.getSelectedRow();
    // With no row selected the name is empty, which makes the dialog show the current folder
    // itself.
    String name = row < 0 ? "" : ((DirListNode)m_tableModel.getElementAt(row)).getName();
    m_permissionDialog = new PermissionDialog(m_frame, name, (BIContext)m_currentDir,
      (BIContext)m_root, getLocale());
    m_permissionDialog.setHelpProvider(m_helpProvider);
    m_permissionDialog.runDialog();
    // The refresh flag is read before dispose. The refresh runs only after the dialog is gone and
    // the field is cleared.
    boolean refresh = m_permissionDialog.isRefreshNeeded();
    m_permissionDialog.dispose();
    m_permissionDialog = null;
    if (refresh)
      refresh();
  }

  void showAbout()
  {
    // The version shown is the ComponentBuildVersion property that VersionInfo finds for this
    // class.
    String version = VersionInfo.getProperty(getClass(), "ComponentBuildVersion");
    AboutDialog about = new AboutDialog(m_frame, version, m_catalogType, m_catalogName,
      m_userName, m_dbUserName, getLocale());
    about.runDialog();
    about.dispose();
  }

  void exit()
  {
    // The frame is disposed first and the root is closed after it. A failure to close goes to the
    // error handler rather than out of exit.
    m_frame.dispose();
    if (m_root != null)
    {
      try
      {
        m_root.close();
      }
      catch (NamingException e)
      {
        PersistenceUtilities.getErrorHandler(getLocale()).error(e, getClass().getName(), "exit");
      }
    }
  }

  /**
   * Opens the catalog the options name (as the catalog's command-line tools do) and shows it.
   */
  public static void main(String[] args)
  {
    ResourceBundle text = PersistenceUtilities.getUITextBundle(Locale.getDefault());
    // Eleven option names, each given after a dash as in the usage. In the second flag array only
    // u is true, and -u is the one option the usage does not bracket. On failure the error text is
    // printed and the process exits with status 1.
    EvaluateArguments value = new EvaluateArguments(args,
      new String[]{"u", "p", "s", "h", "po", "sid", "j", "c", "i", "z", "lu"},
      new boolean[]{false, false, false, false, false, false, false, false, false, false, false},
      new boolean[]{true, false, false, false, false, false, false, false, false, false, false},
      0, text.getString("EXPLORER.USAGE"),
      new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle"));
    if (!value.evaluate())
    {
      System.out.println(value.getErrorText());
      System.exit(1);
    }
    Hashtable options = value.getOptions();
    String user = (String)options.get("u");
    // Without -lu the login user is the -u user. The login user becomes the JNDI principal, while
    // -u stays user_name and the database user. Without -c the catalog is a database one.
    String loginUser = options.get("lu") != null ? (String)options.get("lu") : user;
    String type = options.get("c") != null ? (String)options.get("c") : "jdbc";

    Hashtable env = new Hashtable();
    env.put("java.naming.factory.initial",
      "oracle.dss.persistence.persistencemanager.client.InitPersistenceManagerFactory");
    env.put("user_name", user);
    env.put("java.naming.security.principal", loginUser);
    // put skips options that were not given, since a Hashtable takes no null value.
    put(env, "password", options.get("p"));
    put(env, "service", options.get("s"));
    put(env, "hostname", options.get("h"));
    put(env, "port", options.get("po"));
    put(env, "sid", options.get("sid"));
    put(env, "drivertype", options.get("j"));
    put(env, "path", options.get("i"));
    put(env, "zip", options.get("z"));
    // Any -c value other than file or zip, jdbc included, picks the database storage manager.
    int catalogType = DATABASE;
    String catalogName = (String)options.get("s");
    if (type.equals("file"))
    {
      env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
      catalogType = FILE;
      catalogName = (String)options.get("i");
    }
    else if (type.equals("zip"))
    {
      env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIZIPFileStorageManagerImpl");
      catalogType = ZIP;
      catalogName = (String)options.get("z");
    }
    else
    {
      env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl");
      // Without -s the name is built from host, port and sid: -h host -po 1521 -sid db1 gives
      // host:1521:db1, and a missing part shows as null.
      if (catalogName == null)
        catalogName = options.get("h") + ":" + options.get("po") + ":" + options.get("sid");
    }

    try
    {
      // a file catalog takes the ids of new folders from the database, when one is named
      if (catalogType == FILE && options.get("h") != null && options.get("po") != null &&
          options.get("sid") != null && options.get("p") != null)
      {
        // All four of -h, -po, -sid and -p must be given. The connection uses the thin URL
        // host:port:sid with the -u user and the -p password.
        Class.forName("oracle.jdbc.driver.OracleDriver");
        env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@" +
          options.get("h") + ":" + options.get("po") + ":" + options.get("sid"), user,
          (String)options.get("p")));
      }
      BIUser biUser = new BIUser(loginUser);
      env.put("user", biUser);
      // The session is connected with the login user before the root is made. Both the BIUser and
      // the session go into the environment that the root is opened with.
      BISession session = new BISession();
      session.setDeploymentOption("LOCAL");
      session.setBIUser(biUser);
      session.connect();
      env.put("session", session);
      final DirContext root = new InitialPersistenceManager(env);
      // These final copies let the Runnable read the values chosen above.
      final int finalType = catalogType;
      final String finalName = catalogName;
      // The window is built and shown on the Swing event thread; main itself returns after queuing
      // it.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // The login user is passed as the catalog user and the -u user as the database user.
          Explorer explorer = new Explorer(root, finalType, finalName, loginUser, user, Locale.getDefault());
          explorer.setHelpProvider(new DefaultHelpProvider());
          explorer.show();
        }
      });
    }
    catch (Exception e)
    {
      // Any failure in opening the connection, the session or the root goes to the error handler
      // and ends the process with status 1.
      PersistenceUtilities.getErrorHandler(Locale.getDefault()).error(e, Explorer.class.getName(), "main");
      System.exit(1);
    }
  }

  private static void put(Hashtable env, String key, Object value)
  {
    if (value != null)
      env.put(key, value);
  }
}
