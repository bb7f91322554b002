/*
 * Shows a tabbed properties dialog for one named object in a BIContext. The General tab shows
 * name, type, description, keywords and creation and modification data. A Shortcut tab appears for
 * link objects, and a Privilege tab listing access entries appears when the caller's privilege
 * implies LIST. Every constructor funnels into init, which loads the object's attributes and
 * privilege, settles root, file-mode and shortcut status, then builds components, strings and key
 * bindings in that order. The nested panes and the add-users dialog write straight into the outer
 * dialog's fields, so those fields are shared state. On OK, handleOk writes changed text, rebinds
 * a changed shortcut target and replaces the entry list.
 */
package oracle.dss.persistence.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.share.nls.StringUtils;
import oracle.dss.appmodule.client.BISession;
import oracle.dss.bicontext.Acl;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.security.common.AclEntryImpl;
import oracle.dss.util.BIException;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.gui.BIJOptionPane;
import oracle.dss.util.help.HelpContext;

/**
 * The <code>PermissionDialog</code> provides a dialog for changing properties
 * and permissions for Persistence objects.
 */
public class PermissionDialog extends JEWTDialog 
    implements ActionListener, HelpContext, ChangeListener {

  protected JTabbedPane                 m_pane;            // tabbed panel
  /**
   * Suffix of the help context ID: GENERAL, SHORTCUT, PRIVILEGE or USERROLE. Tab changes and the
   * add-users dialog switch it, and getHelpContextID appends it to the class name.
   */
  protected String m_helpActivator;
  /**
   * Created only when the caller's privilege implies LIST; while it is null the Privilege tab is
   * never added to the pane.
   */
  private PrivilegePane                 m_privPane;
  protected JTextArea                   m_descTextArea;       // desc text area
  protected JTextArea                   m_keywordsTextArea;   // keywords text area
  /**
   * Editable target path of a shortcut, created only by ShortcutPane; handleOk compares its text
   * with m_oldPath to decide whether the link must be rebound.
   */
  private JTextField                   m_scTargetTextField;

  // labels
  private JLabel                    m_nameLabel;
  private JLabel                    m_nameTextLabel;
  private JLabel                    m_typeLabel;
  private JLabel                    m_descLabel;
  private JLabel                    m_keywordsLabel;
  private JLabel                    m_createdOnLabel;
  private JLabel                    m_createdByLabel;
  private JLabel                    m_modifiedOnLabel;
  private JLabel                    m_modifiedByLabel;
  private JLabel                    m_scNameLabel;
  private JLabel                    m_scTypeLabel;
  private JLabel                    m_scLocationLabel;
  private JLabel                    m_scPathLabel;

  /**
   * Package-private so PrivilegePane can create it and its Tab key handler can focus it; it stays
   * null when there is no Privilege tab, which installStrings checks before labelling.
   */
  JButton                    m_addButton;  
  private JButton                    m_removeButton;
  private JButton                    m_browseButton;
  /**
   * Passed to setEntries as cascade flags in handleOk; the subfolders box starts unchecked and the
   * objects box starts checked, and both are shown only for folders.
   */
  private JCheckBox                 m_cascadeSubfolders;
  private JCheckBox                 m_cascadeObjects;

  private JDialog                   m_dialog;
  /**
   * Description and keywords as they were when the General pane was built; handleOk writes
   * attributes only when the text areas differ from these.
   */
  private String                    m_oldDesc;
  private String                    m_oldKeywords;
  /**
   * Built in PrivilegePane.init on the first visit to the Privilege tab and null until then, so
   * handleOk skips the access-list write if that tab was never opened.
   */
  private UsersTreeTableModel       m_treeTableModel;
  TreeTable                m_treeTable;
  private Locale                    m_locale;
  private String                    m_name;
  private String                    m_displayName;     // Name to be shown in dialog
  private Attributes                m_attrs;
  /**
   * Null until stateChanged loads the entries; that null check makes the load happen once per
   * dialog, and a failed load leaves it null so the next visit retries.
   */
  private Vector                    m_entries;
  private BIContext                     m_context;
  /**
   * Context whose environment decides file mode and where the Browse chooser starts; the
   * constructors without a root argument pass the object's own context here.
   */
  private BIContext                     m_root;
  private Acl                       m_acl;
  /**
   * Caller's privilege on the object; it stays null in file mode or when getPrivilege throws
   * NoPermissionException, which hides the Privilege tab and, outside file mode, makes description
   * and keywords read-only.
   */
  private Privilege                 m_privilege;

  /**
   * Set when the root environment's sm_driver names the file storage manager class, or when
   * getPrivilege is unsupported; then no privilege is queried and folders get read-only
   * description fields.
   */
  private boolean                   m_fileMode;
  private boolean           m_isShortcut;

  private HelpProvider              m_helpProvider;
  /**
   * The add-users dialog while it is open, kept so gainFocus can raise it and dispose can close
   * it.
   */
  private JEWTDialog                       m_usersManagerDialog;

  private static final String       GENERAL = "General";
  private static final String       PRIVILEGE = "Privilege";
  private static final String       USERROLE = "UserRole";
  private static final String       SHORTCUT = "Shortcut";
  private final static int ADD     = 0;
  private final static int REMOVE  = 1;
  /**
   * Set when the name is the empty string; the root gets no attribute fetch, fixed localized name
   * and description, no creation or modification values, and read-only text.
   */
  private boolean m_isRoot;
  /**
   * Link name read when ShortcutPane was built, or the empty string when there is no link.
   */
  private String m_oldPath;
  /**
   * Set only after handleOk rebinds a shortcut, so callers reading isRefreshNeeded learn that the
   * target changed.
   */
  private boolean m_isRefreshNeeded;
  /**
   * Cache filled by findHelpButton on its first successful search.
   */
  private JButton m_helpButton;
  /**
   * Constructor
   * @param parent the parent frame
   * @param name the Persistence object name
   * @param context the BIContext
   * @param locale the locale instance
   *
   */
  public PermissionDialog(
    Frame parent,
    String name,
    BIContext context, 
    Locale locale) 
  {
    // Passes the parent and fixed dialog arguments to JEWTDialog, then uses the object's context
    // as root too.
    super(parent, null, 7);
    init(name, context, context, locale);
  }

  /**
   * Constructor
   * @param parent the parent dialog
   * @param name the Persistence object name
   * @param context the BIContext
   * @param locale the locale instance
   *
   */
  public PermissionDialog(
    Dialog parent,
    String name, 
    BIContext context, 
    Locale locale)
  {
    // Same as the Frame variant but owned by a dialog; the context again doubles as root.
    super(parent, null, 7);
    init(name, context, context, locale); 
  }

  /**
   * Constructor
   * @param parent the parent frame
   * @param name the Persistence object name
   * @param context the BIContext
   * @param root the root BIContext
   * @param locale the locale instance
   */
  public PermissionDialog(
    Frame parent,
    String name,
    BIContext context,
    BIContext root,
    Locale locale) 
  {
    // Separate root context: file mode detection and the Browse chooser use root, while every read
    // and write of the object goes through context.
    super(parent, null, 7);
    init(name, context, root, locale);
  }

  /**
   * Constructor
   * @param parent the parent dialog
   * @param name the Persistence object name
   * @param context the BIContext
   * @param root the root BIContext
   * @param locale the locale instance
   *
   */
  public PermissionDialog(
    Dialog parent,
    String name,
    BIContext context,
    BIContext root,
    Locale locale)
  {
    super(parent, null, 7);
    init(name, context, root, locale); 
  }

  /**
   * Constructor
   * @param parent the parent frame
   * @param name the Persistence object name
   * @param displayName the object name to be shown in dialog
   * @param context the BIContext
   * @param root the root BIContext
   * @param attrs the cached Attributes
   * @param locale the locale instance
   *
   */
  public PermissionDialog(
    Frame parent,
    String name,
    String displayName,
    BIContext context,
    BIContext root,
    Attributes attrs,
    Locale locale) 
  {
    // displayName and attrs are stored before init because init skips the attribute fetch when
    // m_attrs is already set, and installComponents shows displayName in place of the name.
    super(parent, null, 7);
    m_displayName = displayName;
    m_attrs = attrs;
    init(name, context, root, locale);
  }

  /**
   * Init the variables
   */
  private void init(
    String name, 
    BIContext context, 
    BIContext root,
    Locale locale) 
  {
    // The name must be non-null; the empty string selects the root of the context.
    m_name = name;
    if (m_name.equals(""))
      m_isRoot = true;
    
    m_context = context; 
    m_root = root;

    // Any failure reading the environment, such as a null environment or a value that is not a
    // String, is swallowed and leaves file mode off.
    try {
      if ("oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl".equals(
            (String) m_root.getEnvironment().get("sm_driver"))) {
        m_fileMode = true;
      }
    } catch (Exception e) {
    }
    
    // The chosen locale also drives every resource bundle and error handler lookup below.
    if (locale == null)
      m_locale = Locale.getDefault();
    else
      m_locale = locale;

    setLocale(m_locale);

    // Getting the Attributes of the object
    //
    try {
      // Only a non-root object without cached attributes triggers a fetch, so the displayName
      // constructor can avoid a round trip.
      if (!m_isRoot && (m_attrs == null)) {
        m_attrs = 
          m_context.getAttributes(
            m_name, 
            null); /* return all attributes */
      }
    } catch (BINameNotFoundException nnfe) {
      // Only the last path segment goes into the message: for a/b/report the user sees report.
      String shortName = m_name;
      int index = m_name.lastIndexOf('/');
      
      if (index != -1) {
        shortName = m_name.substring(index + 1);
      }
      
      ResourceBundle rb =
        PersistenceUtilities.getUIMessageBundle(m_locale);
                                   
      String message = 
        MessageFormat.format(rb.getString("PROPDIALOG.NOTFOUND"), shortName);
      
      BIJOptionPane.showMessageDialog(this,
        message,
                        rb.getString("PROPDIALOG.PROP"),
        JOptionPane.ERROR_MESSAGE);
                        
      // Disposing clears the fields, and the exception aborts construction, so code creating this
      // dialog must be ready for IllegalStateException.
      dispose();
      throw new IllegalStateException();
    } catch (NamingException ne) {
      handleException(ne, null);
      dispose();
      throw new IllegalStateException();
    }
    
    // Privilege is never queried in file mode. A missing permission is only traced and leaves
    // m_privilege null; an unsupported operation switches to file mode, which later changes how
    // GeneralPane decides editability.
    if (!m_fileMode) { 
      try {
        // Getting the privilege of the object
        //
        m_privilege = m_context.getPrivilege(m_name);
      } catch (NoPermissionException nop) {
        PersistenceUtilities.getErrorHandler(m_locale)
                            .trace(nop.getMessage(), getClass().getName(),
                        "");
      } catch (OperationNotSupportedException ons) {
        PersistenceUtilities.getErrorHandler(m_locale)
                            .trace(ons.getMessage(), getClass().getName(),
                        "");
        m_fileMode = true;
      } catch (NamingException ne) {
        handleException(ne, null);
        dispose(); 
        throw new IllegalStateException();
      }
    }

    // Shortcut detection uses the raw object_type value, not the localized one that getAttribute
    // returns.
    if (!m_isRoot) {
      String objType = (String)getAttribute2(m_attrs, "object_type");      
      if (objType != null && objType.equals(SHORTCUT)) {
        m_isShortcut = true;
      }
    }    
    // Must run after the attribute and privilege loads, because installComponents picks the tabs
    // from m_isShortcut and m_privilege.
    setup();

    // The dialog opens on the General tab, so help starts with the GENERAL suffix.
    m_helpActivator = GENERAL;
    HelpUtils.setHelpID(m_pane, getHelpContextID()); 
  }

  public boolean isRefreshNeeded() {
    // True only after handleOk rebound a shortcut to a new target.
    return m_isRefreshNeeded;    
  }

  /**
   * Getting the name of the session user
   */
  private String 
  getSessionUser() 
  {
    // Reads the BISession stored under the session key of the environment and returns its user's
    // name. It returns null when the environment, session or user is missing or the lookup throws
    // NamingException, and callers then exclude no entry as the session user's own.
    try {
      if (m_context.getEnvironment() != null) {
        BISession session = (BISession) 
          m_context.getEnvironment().get("session");
                                                                      
        if (session != null && session.getBIUser() != null) {
          return session.getBIUser().getName();
        }
      }
    } catch (NamingException ne) {
    }
    return null;
  }

  /**
   * Setup method
   */
  private  void  setup()  {
    // create all the components
    installComponents();

    // set all the strings
    installStrings();
    
    // define keyboard events
    installKeyAccelerators();
  }
  
  /**
   * setAccessibleName
   * @param c the component to set the name on
   * @param name the accessible name
   */  
  private static void _setAccessibleName(JComponent c, String name) {
    c.getAccessibleContext().setAccessibleName(name);
  }
  
  /**
   * setButtonText
   * @param b the button
   * @param text the text
   */
  protected static void _setButtonText(AbstractButton b, String text) {
    // grab the mnemonic index to see whether or no there is a mnemonic in the string
    // and if so, set the mnemonic on the button
    int mnemonicIndex;
    char mnemonicChar;

    // getMnemonicIndex gives the marker position, and -1 means the text has no mnemonic.
    mnemonicIndex = StringUtils.getMnemonicIndex(text);
    
    // grab the stripped string
    String stripped = StringUtils.stripMnemonic(text);
    // The mnemonic is the character right after the marker, so a marker at index 2 makes the
    // character at index 3 the mnemonic while the button shows the stripped text.
    if (mnemonicIndex > -1)
    {
      /* this method will only be used for a single mnemonic character */
      mnemonicChar = text.charAt(mnemonicIndex + 1);
      _setButtonText(b, StringUtils.stripMnemonic(text), mnemonicChar);
    }
    else {
      b.setText(stripped);
    }
  }

  /**
   * _setButtonText
   * @param b the button 
   * @param stripped the stripped string
   * @param mnemonicChar the mnemonic character
   */
  protected static void _setButtonText(AbstractButton b, String stripped, char mnemonicChar) {
    // Used once the caller already knows both the stripped text and the mnemonic character.
    b.setText(stripped);
    b.setMnemonic(mnemonicChar);
  }

  /**
   * _setLabelText
   * @param label the label
   * @param text the text
   */
  protected static void _setLabelText(JLabel label, String text) {

    // grab the mnemonic index to see whether or no there is a mnemonic in the string
    // and if so, set the mnemonic on the label
    int mnemonicIndex = StringUtils.getMnemonicIndex(text);
    
    // grab the stripped string
    String stripped = StringUtils.stripMnemonic(text);

    // set the mnemonic character
    if (mnemonicIndex > -1)
    {
      // Same marker rule as for buttons: the character after the marker becomes the displayed
      // mnemonic of the label.
      label.setDisplayedMnemonic(text.charAt(mnemonicIndex + 1));
    }
    label.setText(stripped);
  }

  /**
   * Helper to set all the strings on all the components.
   */
  protected void installStrings() 
  {
    // Uses the text bundle; error messages elsewhere come from the separate message bundle.
    ResourceBundle rb = PersistenceUtilities.getUITextBundle(m_locale);
    
    // Dialog Box
    if (m_isRoot) {
      // Root uses the localized root name, otherwise the display name when one was given,
      // otherwise the raw object name, each followed by the properties word.
      setTitle(rb.getString("COMMON.ROOTNAME") + " " + 
               rb.getString("PROPDIALOG.PROP"));
    } else if (m_displayName != null) {
      setTitle(m_displayName + " " + 
               rb.getString("PROPDIALOG.PROP"));
    } else {
      setTitle(m_name + " " + 
               rb.getString("PROPDIALOG.PROP"));
    }

    // Titles are set by index in the order installComponents added the tabs: General at 0,
    // Shortcut at 1 when present, Privilege last. The tab count shows whether Privilege exists: 3
    // with a shortcut, 2 without.
    m_pane.setTitleAt(0, rb.getString("PROPDIALOG.GENERAL"));
    if (m_isShortcut) {
      m_pane.setTitleAt(1, rb.getString("PROPDIALOG.SHORTCUT"));
      if (m_pane.getTabCount() == 3)
        m_pane.setTitleAt(2, rb.getString("PROPDIALOG.PRIVILEGE"));
    } else {
      if (m_pane.getTabCount() == 2)
        m_pane.setTitleAt(1, rb.getString("PROPDIALOG.PRIVILEGE"));
    }
  
    // The add and remove buttons exist only when PrivilegePane was built, and the remove button is
    // created with the add button.
    if (m_addButton != null) {
      _setButtonText(m_addButton, rb.getString("PROPDIALOG.ADD"));
      _setButtonText(m_removeButton, rb.getString("PROPDIALOG.REMOVE"));
    }

    // Labels      
    _setLabelText(m_nameLabel, rb.getString("COMMON.NAME") + ":");
    _setLabelText(m_typeLabel, rb.getString("COMMON.TYPE") + ":");
    _setLabelText(m_descLabel, rb.getString("COMMON.DESC") + ":");
    _setLabelText(m_keywordsLabel, rb.getString("COMMON.KEYWORDS") + ":");
    _setLabelText(m_createdOnLabel, rb.getString("COMMON.CREATEDON") + ":");
    _setLabelText(m_createdByLabel, rb.getString("COMMON.CREATEDBY") + ":");
    _setLabelText(m_modifiedOnLabel, rb.getString("COMMON.MODIFIEDON") + ":");
    _setLabelText(m_modifiedByLabel, rb.getString("COMMON.MODIFIEDBY") + ":");

    // The shortcut labels and the browse button exist only when ShortcutPane was built.
    if (m_isShortcut) {
      _setLabelText(m_scNameLabel, rb.getString("COMMON.NAME") + ":");
      _setLabelText(m_scTypeLabel, rb.getString("COMMON.TARGETTYPE") + ":");
      _setLabelText(m_scLocationLabel, rb.getString("COMMON.TARGETLOCATION") + ":");
      _setLabelText(m_scPathLabel, rb.getString("COMMON.TARGET") + ":");
      _setButtonText(m_browseButton, rb.getString("COMMON.BROWSE"));
    }

    // Cascade boxes come from the PrivilegePane constructor, so they exist exactly when the add
    // button does.
    if (m_cascadeSubfolders != null) {
      _setButtonText(m_cascadeSubfolders, rb.getString("PROPDIALOG.CASCADEFOLDERS"));
      _setButtonText(m_cascadeObjects, rb.getString("PROPDIALOG.CASCADEOBJECTS"));
    }
  }

  /**
   * Helper to create all the components.
   */
  protected void installComponents() {
    m_pane  = new JTabbedPane(JTabbedPane.TOP);

    JPanel  p = new JPanel();
    p.setLayout(new BorderLayout());
    // The root has no attributes of its own, so its General pane shows the localized root name.
    if (m_isRoot) {
      p.add(new GeneralPane(this, PersistenceUtilities.getUITextBundle(m_locale).getString("COMMON.ROOTNAME"), m_attrs), BorderLayout.CENTER);
    } else {
      if (m_displayName != null)
        p.add(new GeneralPane(this, m_displayName, m_attrs), 
                BorderLayout.CENTER);
      else
        p.add(new GeneralPane(this, m_name, m_attrs), 
                BorderLayout.CENTER);
    }
    // Rigid areas give a 5-pixel margin on the east, west and north sides of the General tab.
    p.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.EAST);
    p.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.WEST);
    p.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.NORTH);
    m_pane.addTab("", p);

    // Added second so the tab indexes used in installStrings, stateChanged and handleHelp hold.
    if (m_isShortcut) {
      JPanel tab = new JPanel();
      tab.setLayout(new BorderLayout(5, 5));
      tab.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.EAST);
      tab.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.WEST);
      tab.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.NORTH);
      tab.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.SOUTH);
      tab.add(new ShortcutPane(this, m_name, m_attrs), BorderLayout.CENTER);
      m_pane.addTab("", tab);
    }

    // The tab needs LIST privilege; its table stays empty until stateChanged loads entries on the
    // first visit.
    if (m_privilege != null) {
      if (m_privilege.implies(Privilege.LIST)) {
        m_privPane = new PrivilegePane(this);
        JPanel tab = new JPanel();
        tab.setLayout(new BorderLayout(5, 5));
        tab.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.EAST);
        tab.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.WEST);
        tab.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.NORTH);
        tab.add(Box.createRigidArea(new Dimension(5, 5)),BorderLayout.SOUTH);
        tab.add(m_privPane, BorderLayout.CENTER);
        m_pane.addTab("", tab);
      }
    }
    // Registered after the tabs are added, so building the tabs does not run stateChanged.
    m_pane.addChangeListener(this);
    setResizable(true);
    setContent(m_pane);
    ((JPanel)m_pane.getParent()).setBorder(null);
    
    // A Privilege tab on the root or a folder gets 500 pixels of height instead of 450, leaving
    // room for the two cascade checkboxes that PrivilegePane.init adds only for folders.
    if (m_privPane != null && 
        (m_isRoot || getAttribute2(m_attrs, "object_type").
          equals("Folder"))) {
      setSize(380, 500);
      setPreferredSize(380, 500);
    } else {
      setSize(380, 450);
      setPreferredSize(380, 450);
    }
  }

  /**
   * Handle tab change event
   * @param e the change event
   */
  public void stateChanged(ChangeEvent e) {
    // Index 0 is General, index 1 is Shortcut when the object is a shortcut, and any other index
    // is the Privilege tab.
    int index = m_pane.getSelectedIndex();
      
    if (index == 0) {
      m_helpActivator = GENERAL;
      HelpUtils.setHelpID(m_pane, getHelpContextID()); 
    } else if (m_isShortcut && (index == 1)) {
      m_helpActivator = SHORTCUT;
      HelpUtils.setHelpID(m_pane, getHelpContextID()); 
    } else {
      // privilege change
      m_helpActivator = PRIVILEGE;
      HelpUtils.setHelpID(m_pane, getHelpContextID()); 
      // Entries load once; on failure the error is reported and the selection returns to General,
      // which re-enters this method with index 0, and m_entries stays null so the next visit
      // retries.
      if (m_entries == null) {
        try {
          m_entries = m_context.entries(m_name);
          m_privPane.init(m_entries);
        } catch (NamingException nb) {
          PersistenceUtilities.getErrorHandler(m_locale)
                            .error(nb, getClass().getName(), "");
          m_pane.setSelectedIndex(0);
        }
      }
    }
  }

  /**
   * Helper to add the keyboard accelerators.
   */
  protected void installKeyAccelerators() {
                                                                                
    // add some keyboard input actions to this dialog box
    addKeyListener(new KeyAdapter() {
      // Enter runs handleOk without closing the dialog and ignores its result; Escape cancels, and
      // F1 or Alt+H shows help.
      public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
        // Enter
        case KeyEvent.VK_ENTER:
          handleOk();
          break;

        // Escape
        case KeyEvent.VK_ESCAPE:
          handleCancel();
          break;

        // Help
        case KeyEvent.VK_F1:
          handleHelp();
          break;

        case KeyEvent.VK_H:
          // Alt + H
          if (e.isAltDown()) {
            handleHelp();
          }
          break;
        default:
          break;
        }
      }
    });

    // add some focus listeners
    m_descTextArea.addFocusListener(new FocusAdapter() {
      // Moving the caret to the end on focus means typing appends to the existing description
      // instead of inserting at the start.
      public void focusGained(FocusEvent e) {
        String text = m_descTextArea.getText();
        
        if (text != null && text.length() > 0) {
          m_descTextArea.setCaretPosition(text.length());
        }
        return;
      }
    });    
    
    m_keywordsTextArea.addFocusListener(new FocusAdapter() {
      // Same caret rule as the description area, for keywords.
      public void focusGained(FocusEvent e) {
        String text = m_keywordsTextArea.getText();
        
        if (text != null && text.length() > 0) {
          m_keywordsTextArea.setCaretPosition(text.length());
        }
        return;
      }
    });    
  }

  /**
   * Raises this dialog first, then the add-users dialog above it if open, then the tree model's
   * focus, and finally the UI error handler's.
   */
  void gainFocus() {
    requestFocus();
    if (m_usersManagerDialog != null)
      m_usersManagerDialog.requestFocus();
    if (m_treeTableModel != null)
      m_treeTableModel.gainFocus();
    ErrorHandler errorHandler = PersistenceUtilities.getErrorHandler(getLocale());
    if (errorHandler instanceof PersistenceUIErrorHandler) {
      ((PersistenceUIErrorHandler) errorHandler).gainFocus();
    }
  }
  
  /**
   * dismissDialog
   * @param cancel cancel
   */
  protected void 
  dismissDialog(boolean cancel) {
    // OK closes the dialog only when handleOk succeeds, so a failed write or an empty shortcut
    // path keeps it open; cancel always closes.
    if (!cancel) {
      if (handleOk())
        super.dismissDialog(cancel);
    } else {
      super.dismissDialog(cancel);
    }
  }  

  /**
   * Handle a <tt>JEWTDialog.HELP</tt> event.
   */
  final void handleHelp() {
    // Recomputes the suffix from the selected tab; when a shortcut object shows Privilege at index
    // 2, no branch matches and the value set by stateChanged stays.
    if (m_pane.getSelectedIndex() == 0)
      m_helpActivator = GENERAL;
    else if (m_isShortcut && m_pane.getSelectedIndex() == 1)
      m_helpActivator = SHORTCUT;
    else if (m_pane.getSelectedIndex() == 1)
      m_helpActivator = PRIVILEGE;

    // Without a provider nothing happens, and an unavailable topic is ignored silently.
    HelpProvider helpProvider = getHelpProvider();
      
    if (helpProvider != null) {
      try {
        helpProvider.showHelp(this);
      } catch(HelpUnavailableException ex) {
        return;
      }
    }
  }
  
  /**
   * Handle a <tt>JEWTDialog.OK</tt> event.
   */
  final boolean handleOk() {
    // Three writes run in order: attributes, shortcut rebind, access list. A failure returns false
    // and skips later writes, but earlier writes stay applied.
    if (!m_isRoot) {
    // Desc
    //
      String desc = m_descTextArea.getText();
      String keywords = m_keywordsTextArea.getText();

      // Both values are replaced together even if only one of them changed; the root is never
      // written.
      if (!desc.equals(m_oldDesc) || 
          !keywords.equals(m_oldKeywords)) {
        Attributes attr = new BasicAttributes();
        attr.put("description", desc);
        attr.put("keywords", keywords);
        try {
          m_context.modifyAttributes(
            m_name, 
            2, /* replace attribute */
            attr);
        } catch (BINoPermissionException nop) {
          // Missing permission gets its own message, while other naming failures go through
          // handleException.
          BIJOptionPane.showMessageDialog(this,
            PersistenceUtilities.getUIMessageBundle(m_locale).getString("PROPDIALOG.MODNOPERM"),
            getTitle(), JOptionPane.ERROR_MESSAGE);
          return false;
        } catch (NamingException ae) {
          handleException(ae, null);
          return false;
        }
      }
    }
    if (m_isShortcut) {
    // Shortcut
      String path = m_scTargetTextField.getText();
      // An empty target path returns false with no message, so OK leaves the dialog open.
      if (path.equals("")) {
        return false;
      } 
      
      // Rebinding happens only on change; the path goes to handleException so the target-not-found
      // text can name it.
      if (!path.equals(m_oldPath)) {
        // Changed the target path. Need to rebind the link
        try {
          LinkRef ref = new LinkRef(path);
          m_context.rebind(m_name, ref);          
          m_isRefreshNeeded = true;
        } catch (NamingException ae) {
          handleException(ae, new Object[] {path});
          return false;
        }
      }  
    }
    
    // The access list is rewritten only when the Privilege tab was opened and the caller has
    // FULL_CONTROL.
    if (m_treeTableModel != null) {
      if (m_privilege != null) {
        if (m_privilege.implies(Privilege.FULL_CONTROL)) {
          String sessionUser = getSessionUser();
          // Changing entries for this object
          Vector entries = new Vector(50, 50);
          // The model root has users as child 0 and roles as child 1, the same layout that
          // actionPerformed and UsersManagerDialog read.
          DefaultMutableTreeNode userNode = (DefaultMutableTreeNode) 
            m_treeTableModel.getChild(
              m_treeTableModel.getRoot(), 0 /* users */);
          DefaultMutableTreeNode roleNode = (DefaultMutableTreeNode) 
            m_treeTableModel.getChild(
              m_treeTableModel.getRoot(), 1 /* roles */);
          // The session user's own entry is left out of the list sent to setEntries, while every
          // role is kept: with users U1 and U2 where U1 is the session user, only U2 is sent.
          for (int i=0; i<userNode.getChildCount(); ++i) {
            AclEntry entry = (AclEntry)((DefaultMutableTreeNode)
              userNode.getChildAt(i)).getUserObject();
            if (sessionUser == null || 
                !entry.getUser().getName().equals(sessionUser))
              entries.addElement((AclEntry)((DefaultMutableTreeNode)
                userNode.getChildAt(i)).getUserObject());
          }
          for (int i=0; i<roleNode.getChildCount(); ++i) {
            entries.addElement((AclEntry)((DefaultMutableTreeNode)
              roleNode.getChildAt(i)).getUserObject());
          }
          try {
            // The cascade flags come from the checkboxes; for non-folders the boxes are never
            // shown, so their starting values, subfolders off and objects on, are passed.
            m_context.setEntries(m_name, entries, 
              m_cascadeSubfolders.isSelected(), 
              m_cascadeObjects.isSelected());
          }
          catch (NamingException ne)
          {
            handleException(ne, null);
            return false;
          }
        }
      }
    }
    return true;
  }

  // keeps only the entries whose user or role is still in the table
  private Vector justExists(Vector entriesToCheck) 
  {

    Hashtable vectorHashtable = new Hashtable(entriesToCheck.size());

    DefaultMutableTreeNode userNode = (DefaultMutableTreeNode) 
        m_treeTableModel.getChild(
      m_treeTableModel.getRoot(), 0 /* users */);
        DefaultMutableTreeNode roleNode = (DefaultMutableTreeNode) 
          m_treeTableModel.getChild(
      m_treeTableModel.getRoot(), 1 /* roles */);

    for (int i=0; i< entriesToCheck.size(); ++i) {
        AclEntry entry = (AclEntry) (entriesToCheck.elementAt(i));
        User u = entry.getUser();
        if (u instanceof Group) {
            for (int j = 0; j < roleNode.getChildCount(); ++j) {
                if (((AclEntry)((DefaultMutableTreeNode)roleNode.getChildAt(j)).getUserObject()).getUser().equals(u)) {
                   vectorHashtable.put(u.getName(),entry);
                }
            }
        } else {
            for (int j = 0; j < userNode.getChildCount(); ++j) {
                if (((AclEntry)((DefaultMutableTreeNode)userNode.getChildAt(j)).getUserObject()).getUser().equals(u)) {
                   vectorHashtable.put(u.getName(),entry);
                }
            }
        }
    }

    // Turn the Hashtable into a vector
    Vector answer = new Vector(vectorHashtable.size());

    Enumeration fashion = vectorHashtable.elements();
    while (fashion.hasMoreElements()) {
      answer.addElement(fashion.nextElement());  
    }

    return answer;

  }

  /**
   * Handle a <tt>JEWTDialog.CANCEL</tt> event.
   * Disposes the dialog.
   */
  final void handleCancel() {
    // Closes without writing anything.
    dispose();
  }

  /**
   * Returns the raw attribute value. A null Attributes or a missing attribute gives null, and a
   * NamingException is logged and also gives null.
   */
  private Object getAttribute2(Attributes attrs, String name) {
    if (attrs == null)
      return null;
    
    try {
      Attribute attr = attrs.get(name);
      if (attr != null) {
        return attr.get();
      }
    } catch (NamingException ex) {
      PersistenceUtilities.getErrorHandler(m_locale)
                        .log(ex.getMessage(), 
                             getClass().getName(), "");
    }
    return null;
  }

  /**
   * Like getAttribute2 but requires non-null attrs, and for object_type it uses the value as a key
   * into the message bundle to return the localized type, keeping the raw value when the key is
   * missing.
   */
  private Object getAttribute(Attributes attrs, String name) {
    try {
      Attribute attr = attrs.get(name);
      if (attr != null) {
        Object value = attr.get();
        if ("object_type".equals(name)) {
          String type = (String)value;
            
          try {
            type = PersistenceUtilities.getUIMessageBundle(getLocale()).getString(type);
          } catch (MissingResourceException mre2) {
            
          }
          return type;
        }
        return value;
      }
    } catch (NamingException ex) {
      PersistenceUtilities.getErrorHandler(m_locale)
                        .log(ex.getMessage(), 
                             getClass().getName(), "");
    }
    return null;
  }

  /**
   * Walks three levels: content pane, then its JPanel children, then any DialogButtonBar, for a
   * JButton whose action command is HELP. The first hit is cached; a miss returns null and is
   * searched again on the next call.
   */
  final JButton findHelpButton() {
    if (m_helpButton != null)
      return m_helpButton;

    JComponent cPane = (JComponent)getContentPane();
    int length = cPane.getComponentCount();
    for (int i=0; i<length; ++i) {
      if (cPane.getComponent(i) instanceof JPanel) {
        JPanel panel = (JPanel)cPane.getComponent(i);
        int l = panel.getComponentCount();
        for (int j=0; j<l; ++j) {
          if (panel.getComponent(j) instanceof DialogButtonBar) {
            DialogButtonBar bBar = (DialogButtonBar)panel.getComponent(j);
            int m = bBar.getComponentCount();
            for (int k=0; k<m; ++k) {
              if (bBar.getComponent(k) instanceof JButton) {
                JButton bu = (JButton)bBar.getComponent(k); 
                if ("HELP".equals(bu.getActionCommand())) {
                  m_helpButton = bu;
                  return bu;
                }
              }
            }
          }
        }
      }
    }
    return null;
  }
    
  /**
   * Handle any action events.
   * @param e the action event
   */
  public void actionPerformed(ActionEvent e) {
    // Cleared first so no reference to an earlier add-users dialog survives a new action.
    m_usersManagerDialog = null;
    
    // Opens the add-users dialog; when it cannot load users, createAvailableUsersPanel has already
    // reported the error and thrown IllegalStateException, which is swallowed here.
    if (e.getActionCommand().equals("Add")) {
      try {
        m_usersManagerDialog = new UsersManagerDialog(this);
        m_usersManagerDialog.setPreferredSize(380, 380);
        m_usersManagerDialog.runDialog();
        m_usersManagerDialog = null;
      } catch (IllegalStateException ise) {
      }
    }
    else if (e.getActionCommand().equals("Remove")) {
      // Stopping the cell edit commits any pending privilege edit before the selected rows are
      // read.
      if (m_treeTable.getCellEditor()!= null)
        m_treeTable.getCellEditor().stopCellEditing();
      Vector result = null;
      // Only rows whose first column holds a User become entries, so the Users and Roles header
      // rows are skipped and the session user is never removed.
      int selectedRows[] = m_treeTable.getSelectedRows();
      if (selectedRows != null) {
        result = new Vector(10,10);
        for (int i=0; i<selectedRows.length; ++i) {
          if (m_treeTable.getValueAt(selectedRows[i], 0) instanceof User) {
            User u = (User)m_treeTable.getValueAt(selectedRows[i], 0);
            String sessionUser = getSessionUser();
            if (sessionUser == null || !u.getName().equals(sessionUser))
              result.addElement(new AclEntryImpl(u, (Privilege)
                m_treeTable.getValueAt(selectedRows[i], 1)));
          }
        }
      }
      // result is null only when getSelectedRows returned null.
      if (result == null) {
        return;
      }
      // remove the selected entries from the tree
      DefaultMutableTreeNode userParent = (DefaultMutableTreeNode)
        m_treeTableModel.getChild(
          m_treeTableModel.getRoot(), 0);
      DefaultMutableTreeNode groupParent = (DefaultMutableTreeNode)
        m_treeTableModel.getChild(
          m_treeTableModel.getRoot(), 1);

      // groups are under the roles node, users under the users node
      for (int i=0; i < result.size(); ++i) {
        User u = ((AclEntry)result.elementAt(i)).getUser();
        // Groups are matched under the roles node and other users under the users node, using
        // User.equals.
        if (u instanceof Group) {
          for (int j=0; j<groupParent.getChildCount(); ++j) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)groupParent.getChildAt(j);
            if (((AclEntry)node.getUserObject()).getUser().equals(u)) {
              m_treeTableModel.removeNodeFromParent(node);
            }
          }
        } else {
          for (int j=0; j<userParent.getChildCount(); ++j) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
              userParent.getChildAt(j);
            if (((AclEntry)node.getUserObject()).getUser().equals(u)) {
              m_treeTableModel.removeNodeFromParent(node);
            }
          }
        }
      }
      // Revalidating lets the table resize to the rows that remain after the removals.
      m_treeTable.revalidate();
    } else if (e.getActionCommand().equals("Browse")) {
      // The chooser starts at the root context and is told to hide shortcuts.
      PersistenceObjectChooser chooser =
        new PersistenceObjectChooser(m_root);
      chooser.setHelpProvider(getHelpProvider());
      chooser.setNoShortcuts(true);

      // The text field changes only when showOpenDialog returns APPROVE_OPTION. The link itself is rebound
      // later, in handleOk.
      if (chooser.showOpenDialog(this) == PersistenceObjectChooser.APPROVE_OPTION) {
        m_scTargetTextField.setText(chooser.getSelectedObjectPathName());        
      }    
    }
  }
  
  /**
   * Get the help context ID.
   * This must map to a valid help topic.
   * @return the help context
   */
  public String  getHelpContextID()
  {
    // For this class on the General tab the ID is
    // oracle.dss.persistence.gui.PermissionDialog_General.
    return this.getClass().getName() + '_' + m_helpActivator; 
  }

  /**
   * Set the help context ID.
   * @param a_sHelpContextID the help context
   */
  public void setHelpContextID(String a_sHelpContextID)
  {
    // Sets the ID on the pane only without touching m_helpActivator, so the next tab change
    // replaces it.
    HelpUtils.setHelpID(m_pane, a_sHelpContextID);
  }

  /**
   * Get the help provider.
   * Used to associate a help system with a specific component hierarchy.
   * @return The HelpProvider associated with this component.
   */
  public HelpProvider getHelpProvider() {
    return m_helpProvider;
  }

  /**
   * Associates a help provider with this component.
   * Used to associate a help system with a specific component hierarchy.
   * It also sets the HelpProvider on the tabbed pane.
   * @param a_helpProvider  The new Help Provider.
   */
  public void setHelpProvider(HelpProvider a_helpProvider) {
    // Stored for later use by the add-users dialog and the Browse chooser, and applied to the pane
    // right away if it exists.
    m_helpProvider = a_helpProvider;
    if (m_pane != null)
      HelpUtils.setHelpProvider(m_pane, m_helpProvider);
  }  
          
  /**
   * Unwraps the BI root cause and checks its error code. Two codes get dedicated message dialogs;
   * every other exception goes to the locale's error handler.
   */
  private void handleException(Exception e, Object parms[]) {
    // Look for the BICtx exception first
    //
    if (e instanceof BIException) {
      Exception ex2 = (Exception)((BIException)e).getBIRootCause();
      if (ex2 instanceof BINamingException) {
        String errCode = ((BINamingException)ex2).getErrorCode();

        // Code 14447 shows the target-not-found text formatted with parms, which handleOk fills
        // with the rebound path.
        if ("14447".equals(errCode)) {
          BIJOptionPane.showMessageDialog(this,         
          MessageFormat.format(
           PersistenceUtilities.getUIMessageBundle(m_locale)
                                .getString("PROPDIALOG.TARGETNOTFOUND"), parms),
            getTitle(), JOptionPane.WARNING_MESSAGE);
          return;
        } else if ("14452".equals(errCode)) {
          // Code 14452 shows the shortcut-permission text as an error.
          BIJOptionPane.showMessageDialog(this,         
          PersistenceUtilities.getUIMessageBundle(m_locale).getString("PROPDIALOG.SHORTCUTNOPERM"),
            getTitle(), JOptionPane.ERROR_MESSAGE);
          return;
        }       
      }
    }

    PersistenceUtilities.getErrorHandler(m_locale)
                        .error(e, this.getClass().getName(), 
                           "handleException");
  }

  /**
   * Drops every reference the dialog holds and closes the add-users dialog if it is open; any
   * handler that runs afterwards sees null fields.
   */
  public void dispose() {
    m_pane = null;
    m_privPane = null;
    m_descTextArea = null;
    m_keywordsTextArea = null;
    m_nameTextLabel = null;
    m_nameLabel = null;
    m_typeLabel = null;
    m_descLabel = null;
    m_keywordsLabel = null;
    m_createdOnLabel = null;
    m_createdByLabel = null;
    m_modifiedOnLabel = null;
    m_modifiedByLabel = null;
    m_addButton = null;
    m_removeButton = null;
    m_oldDesc = null;
    m_oldKeywords = null;
    m_treeTableModel = null;
    m_treeTable = null;
    m_locale = null;
    m_name = null;
    m_attrs = null;
    // The entries vector is emptied in place before its reference is dropped.
    if (m_entries != null) 
      m_entries.removeAllElements();
    m_entries = null;
    m_context = null;
    m_privilege = null;
    m_helpActivator = null;
    m_helpProvider = null;
    if (m_usersManagerDialog != null)
      m_usersManagerDialog.dispose();
    m_usersManagerDialog = null;
    m_helpButton = null;
    super.dispose();
  }
    
  /**
   * Nested dialog for picking users and roles not yet in the table, moving them with a shuttle and
   * choosing one privilege for all of them. On OK it writes them through addEntries and inserts
   * them into the outer dialog's tree table.
   */
  static class UsersManagerDialog extends JEWTDialog                                     
                                       implements HelpContext {
    /**
     * Outer dialog whose context, name, locale, tree model and help suffix this dialog reads and
     * writes.
     */
    final PermissionDialog dialog;
    private JComboBox         m_privComboBox;
    private JLabel            m_availableLabel;
    private JLabel            m_selectedLabel;
    private JLabel            m_privLabel;
    private TreePicker        m_availableUsersPanel;
    private TreePicker        m_selectedUsersPanel;
    
    UsersManagerDialog(PermissionDialog dialog) {
      // Components must exist before installStrings labels them.
      super(dialog, null, 7);
      this.dialog = dialog;
      setResizable(true);
      installComponents();
      installStrings();
    }

    private void installStrings() {
      // Dialog
      setLocale(dialog.m_locale);   // must be done before setting any strings
      // Uses the outer dialog's locale for all strings.
      ResourceBundle rb = PersistenceUtilities.getUITextBundle(dialog.m_locale);

      setTitle(rb.getString("PROPDIALOG.ADDUSERSROLES"));
      _setLabelText(m_availableLabel, rb.getString(
          "PROPDIALOG.AVAILABLE"));
      _setLabelText(m_selectedLabel, rb.getString(
          "PROPDIALOG.SELECTED"));
      _setLabelText(m_privLabel, rb.getString(
          "PROPDIALOG.ADDWPRIV"));
    }
   
    private void installComponents() {

      // The available list feeds the shuttle's from side and the selected list its to side.
      Shuttle shuttle = new Shuttle();
      
      m_availableLabel = new JLabel();
      m_selectedLabel = new JLabel();
      
      shuttle.add(m_availableLabel, "FromHeader");
      shuttle.add(m_selectedLabel, "ToHeader");
      
      m_availableUsersPanel = createAvailableUsersPanel(m_availableLabel);
      m_selectedUsersPanel = createSelectedUsersPanel(m_selectedLabel);
      
      shuttle.setFromPicker(m_availableUsersPanel);
      shuttle.setToPicker(m_selectedUsersPanel);
      shuttle.setMode(0);
      shuttle.setButtonDisplayMode(1);
      JPanel  content = new JPanel();
      content.setLayout(new BorderLayout(5,5));
      content.add(shuttle, BorderLayout.CENTER);      
      boolean folder = false;
      // Folders and the root get a folder-specific privilege list in the combo box.
      if (dialog.m_isRoot || dialog.getAttribute2(dialog.m_attrs, 
        "object_type").equals("Folder"))
        folder = true;
      m_privComboBox = PersistenceUtilities.createPrivilegeComboBox(dialog.m_locale, folder);
      shuttle.setNextFocusableComponent(m_privComboBox);
      
      JPanel a = new JPanel();
      a.setLayout(new BoxLayout(a, BoxLayout.X_AXIS));
      m_privLabel = new JLabel();
      
      m_privLabel.setLabelFor(m_privComboBox);
      a.add(m_privLabel);            
      a.add(Box.createHorizontalStrut(6));
      a.add(m_privComboBox);
      // A 300-pixel strut after the combo box keeps the label and combo box on the left.
      a.add(Box.createHorizontalStrut(300));
      content.add(a, BorderLayout.SOUTH);
      setContent(content);      

      // Set before getHelpContextID is read, so the content gets the PermissionDialog_UserRole
      // help ID.
      dialog.m_helpActivator = USERROLE;
      
      HelpUtils.setHelpProvider(content, dialog.getHelpProvider());      
      HelpUtils.setHelpID(content, getHelpContextID());      
    }
    
    
    /**
     * dismissDialog
     * @param cancel cancel
     */
    protected void 
    dismissDialog(boolean cancel)  {
      // OK applies the additions; both paths then restore the PRIVILEGE help suffix before
      // closing.
      if (!cancel)
        handleOk();
      
      dialog.m_helpActivator = PRIVILEGE;

      super.dismissDialog(cancel);
    }

    public void dispose() {
      m_privComboBox = null;
      m_availableLabel = null;
      m_selectedLabel = null;
      m_privLabel = null;
      m_availableUsersPanel = null;
      m_selectedUsersPanel = null;
      super.dispose();
    }

    /**
     * Ignored: the ID is always derived from the outer dialog's current suffix.
     */
    public void setHelpContextID(String a_sHelpContextID) {}
    
    public String  getHelpContextID() {
      return dialog.getClass().getName()  + '_' + dialog.m_helpActivator; 
    } 
    
    private void handleOk() {
      // Every added user or role receives the same privilege chosen in the combo box.
      Privilege priv = (Privilege)m_privComboBox.getSelectedItem();
      DefaultMutableTreeNode parent = null;
      
      DefaultMutableTreeNode userNode = (DefaultMutableTreeNode) 
        dialog.m_treeTableModel.getChild(
        dialog.m_treeTableModel.getRoot(), 0 /* users */);
      DefaultMutableTreeNode roleNode = (DefaultMutableTreeNode) 
        dialog.m_treeTableModel.getChild(
        dialog.m_treeTableModel.getRoot(), 1 /* roles */);
        
      Vector result = m_selectedUsersPanel.getAddedUsers();
      // add the added acl's into the table
      try {
        boolean isAdditionSuccess = true;

        // With nothing selected, addEntries is not called and isAdditionSuccess stays true, so the
        // tree still gets its structure-change events.
        if (result.size() > 0) {
          for (int i=0; i<result.size(); ++i) {
            AclEntry entry = (AclEntry)(result.elementAt(i));
          // modify the privilege here
            entry.setPrivilege(priv);
            if (dialog.m_treeTableModel != null)
              dialog.m_treeTableModel.removePrivilegeChange(entry);
          }

          // Entries are written to the store immediately rather than on the outer OK; a false
          // result reloads the whole list from the context instead of inserting nodes.
          isAdditionSuccess = dialog.m_context.addEntries(
            dialog.m_name, 
            result, 
            false, /* not cascade folders */
            true); /* cascade objects */
        }

        if (isAdditionSuccess) {
          for (int i=0; i<result.size(); ++i) {

              AclEntry entry = (AclEntry)(result.elementAt(i));
            DefaultMutableTreeNode node =
              new DefaultMutableTreeNode(entry);   
            
            // Groups go under the roles node and everything else under the users node, matching
            // the tree layout handleOk reads.
            if (entry.getUser() instanceof Group)
              parent = roleNode;
            else
              parent = userNode;
              
            dialog.m_treeTableModel.orderInsert(parent, node);
          }

          // Structure changes on the root and both group nodes, then expanding all rows, make the
          // new entries visible.
          dialog.m_treeTableModel.nodeStructureChanged
            ((DefaultMutableTreeNode)dialog.m_treeTableModel.getRoot());
          dialog.m_treeTableModel.nodeStructureChanged(roleNode);
          dialog.m_treeTableModel.nodeStructureChanged(userNode);
          dialog.m_treeTable.expandAll();
          dialog.m_treeTable.validate();
          dialog.m_treeTable.repaint();

        } else {
          // the addition failed, reload the entries
          resetEntries();
        }
      } catch (NamingException ne) {
        dialog.handleException(ne, null);
      }
      // Runs on every path, including after a naming failure; dismissDialog then finishes closing.
      dispose();
    }
    
    /**
     * Reloads the outer entries and rebuilds the model from them; a NamingException is ignored and
     * leaves the table as it was.
     */
    private void resetEntries() {
      try {
        dialog.m_entries = dialog.m_context.entries(dialog.m_name);
        dialog.m_treeTableModel.setEntries(dialog.m_entries);
        dialog.m_treeTableModel.nodeStructureChanged((TreeNode)
          dialog.m_treeTableModel.getRoot());
        dialog.m_treeTable.expandAll();
      } catch (NamingException ne) {
      }
    }

    private TreePicker createAvailableUsersPanel(JLabel label)
    {
        // The tree has a hidden root with Users and Roles children; the leading U or R is part of
        // the node text that UsersTreeCellRenderer receives.
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        ResourceBundle rb = PersistenceUtilities.getUITextBundle(dialog.m_locale);
        String strUsers = rb.getString("PROPDIALOG.USERS");
        String strRoles = rb.getString("PROPDIALOG.ROLES");

        DefaultMutableTreeNode userNode = new DefaultMutableTreeNode
          ("U" +  strUsers);

        DefaultMutableTreeNode roleNode = new DefaultMutableTreeNode
          ("R" +  strRoles);
         
        root.add(userNode);
        root.add(roleNode);
                       
        Vector users = null;
        try {
            // Starts from every user in the context ACL and drops those already under Users or
            // Roles in the table: 5 users with 2 already listed leaves 3 to offer.
            users = dialog.m_context.getAcl().getAllUsers();

            // drop the users and roles already in the table
            DefaultMutableTreeNode g = (DefaultMutableTreeNode)
              dialog.m_treeTableModel.getChild(dialog.m_treeTableModel.getRoot(),
                0);/* users */ 
            DefaultMutableTreeNode h = (DefaultMutableTreeNode)
              dialog.m_treeTableModel.getChild(dialog.m_treeTableModel.getRoot(),
                1);/* roles */ 
            int count = g.getChildCount();
            for (int j=0; j<count; ++j) {
              Object o = ((DefaultMutableTreeNode)g.getChildAt(j)).
                getUserObject();
              if (o instanceof AclEntry) {
                  User u = ((AclEntry)o).getUser();
                  if (users.contains(u))
                      users.remove(u);
              }
            }
            count = h.getChildCount();
            for (int k=0; k<count; ++k) {
              Object o = ((DefaultMutableTreeNode)h.getChildAt(k)).
                getUserObject();
              if (o instanceof AclEntry) {
                  User u = ((AclEntry)o).getUser();
                  if (users.contains(u))
                      users.remove(u);
              }
            }
        } catch (NamingException ne) {
          // Aborts construction after reporting the error; actionPerformed catches the
          // IllegalStateException.
          dialog.handleException(ne, null);
          throw new IllegalStateException();
        }
         
        // Sorting by Arrays.sort requires the user objects to be mutually Comparable; groups then
        // go under Roles and the rest under Users.
        Object ordered[] = sort(users);     
       int len = ordered.length;
       for (int i= 0; i < len; i++)
       {
         User u = (User)ordered[i];
         if (u instanceof Group)
         {
            roleNode.add(new DefaultMutableTreeNode(u));
         }
         else
         {
            userNode.add(new DefaultMutableTreeNode(u));
         }
       }
        final  JTree tree = new JTree(root);
               
        tree.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          // When the tree gains focus with nothing selected, its first row becomes selected, so
          // keyboard users start with a selection.
          if(tree.getSelectionCount()==0)
             tree.setSelectionRow(0);
        }
        public void focusLost(FocusEvent e) { }
        });
        tree.setCellRenderer(new UsersTreeCellRenderer(dialog.m_locale));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        label.setLabelFor(tree);
        TreePicker availableUsersPanel = 
            new TreePicker(tree, true);
       return availableUsersPanel;
        

    }
    private TreePicker createSelectedUsersPanel(JLabel label)
    {
        // The selected list starts with only the empty Users and Roles groups, which the shuttle
        // fills.
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        
        ResourceBundle rb = PersistenceUtilities.getUITextBundle(dialog.m_locale);
        String strUsers = rb.getString("PROPDIALOG.USERS");
        String strRoles = rb.getString("PROPDIALOG.ROLES");
        DefaultMutableTreeNode userNode = 
          new DefaultMutableTreeNode
          ("U" 
              + strUsers);

        DefaultMutableTreeNode roleNode = new DefaultMutableTreeNode
          ("R" + strRoles);
         
        root.add(userNode);
        root.add(roleNode);
        
        final  JTree tree = new JTree(root);

        tree.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          if(tree.getSelectionCount()==0)
             tree.setSelectionRow(0);
        }
        public void focusLost(FocusEvent e) { }
        });
        tree.setCellRenderer(new UsersTreeCellRenderer(dialog.m_locale));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        label.setLabelFor(tree);
        TreePicker selectedUsersPanel = 
            new TreePicker(tree, false);
        return selectedUsersPanel;
    }
        
    private Object [] sort(Vector unsorted)
    {
       // Works on an array copy, so the vector passed in keeps its order.
       Object ordered[] = unsorted.toArray();
       Arrays.sort(ordered);
       return ordered;
    }
  }     // UsersManagerDialog
 
  /**
   * Creates the add, remove and cascade controls in the constructor, so installStrings can label
   * them before the tab is visited. The table itself is built later in init, once stateChanged has
   * the entries.
   */
  static class PrivilegePane extends JPanel {
    final PermissionDialog dialog;
    private boolean m_readOnly;

    PrivilegePane(PermissionDialog dialog) {
      this.dialog = dialog;
      dialog.m_addButton = new JButton();
      Insets space = new Insets(0, 2, 0, 2);
      dialog.m_addButton.setMargin(space);
      
      dialog.m_removeButton = new JButton();
      // Starts disabled; the selection listener in init enables it when a user or role row is
      // selected.
      dialog.m_removeButton.setEnabled(false);
      dialog.m_removeButton.setMargin(space);

      dialog.m_cascadeSubfolders = new JCheckBox();
      dialog.m_cascadeObjects = new JCheckBox();
      // Cascading to objects is checked by default, cascading to subfolders is not.
      dialog.m_cascadeObjects.setSelected(true);
    }
    /**
     * Called once by stateChanged with the freshly loaded entries.
     */
    public void init(Vector entries) {
      setLayout(new BorderLayout(5, 5));
      JPanel  tablePanel = new JPanel(new BorderLayout());
      tablePanel.setBackground(Color.white);
      tablePanel.setMinimumSize(new Dimension(200, 50));
      dialog.m_treeTableModel = new UsersTreeTableModel(entries, dialog.m_locale);
      
      String sessionUser = dialog.getSessionUser();
      // The model receives the session user's name when one is known.
      if (sessionUser != null)
        dialog.m_treeTableModel.setSessionUser(sessionUser);

      // Editing requires FULL_CONTROL; a null privilege also means read-only.
      if (dialog.m_privilege != null) {
        if (dialog.m_privilege.implies(Privilege.FULL_CONTROL)) {
          m_readOnly = false;
        } else {
          m_readOnly = true;
        }
      } else {
        m_readOnly = true;
      }
      boolean folder = false;
      if (dialog.m_isRoot || dialog.getAttribute2(dialog.m_attrs, 
        "object_type").equals("Folder"))
        folder = true;
      dialog.m_treeTable = new TreeTable(dialog.m_treeTableModel, dialog.m_locale, 
        m_readOnly, folder);    
      // The standard Tab bindings are removed so the key listener below controls focus instead.
      dialog.m_treeTable.unregisterKeyboardAction(
        KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));        
      dialog.m_treeTable.unregisterKeyboardAction(
        KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_MASK));        
      dialog.m_treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));               
      dialog.m_treeTable.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          switch(e.getKeyCode()) {
            case KeyEvent.VK_TAB:                
                // Only plain Shift+Tab returns to the tab pane, since getModifiers must equal
                // SHIFT_MASK exactly; other Tab presses focus Add when it is enabled, otherwise
                // the dialog's Help button if found.
                if (e.getModifiers() == KeyEvent.SHIFT_MASK) {
                    dialog.m_pane.requestFocus();
                } else {
                  JButton button;
                  if (dialog.m_addButton.isEnabled()) {
                    button = dialog.m_addButton;
                    button.requestFocus();
                  } else {
                    button = dialog.findHelpButton();
                    if (button != null)
                      button.requestFocus();
                  }
                }
                break;
            default:
          }
        }
      }); 
      // without full control the add/remove buttons and cascades are grayed out
      if (m_readOnly) {
        dialog.m_addButton.setEnabled(false);
        dialog.m_removeButton.setEnabled(false);
        dialog.m_cascadeSubfolders.setEnabled(false);
        dialog.m_cascadeObjects.setEnabled(false);
      }
      // set the tree table locale to that which we want
      dialog.m_treeTable.setLocale(dialog.m_locale);
        
      // set the column widths
      dialog.m_treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
      // Preferred widths give the name column twice the width of the privilege column.
      dialog.m_treeTable.getColumnModel().getColumn(1).setPreferredWidth(100); 

      // add a listener to know when to enable the remove button
      if (!m_readOnly) {
        // Only registered when editable, so in read-only mode the remove button never turns on.
        dialog.m_treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
              
              // the remove button is enabled only when a user or a role is selected
              int selectedRows[] = dialog.m_treeTable.getSelectedRows();
              
              if (selectedRows != null)
              {
                for (int i = 0; i < selectedRows.length; i++)
                {
                   // Rows before the first User row disable the button and the first User row
                   // enables it and stops: selecting the Users header then a user ends enabled.
                   if (dialog.m_treeTable.getValueAt(selectedRows[i],0) instanceof User)
                   {
                       // only remove these ones from the table
                       dialog.m_removeButton.setEnabled(true);
                       break;
                   }
                   dialog.m_removeButton.setEnabled(false);
                }
              }
              else {
                dialog.m_removeButton.setEnabled(false);
              }
             return;
            }
        });
      }
      // Enter runs the outer handleOk and ignores its result; Tab on the last row moves to Add;
      // Escape disposes the dialog.
      dialog.m_treeTable.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          switch(e.getKeyCode()) {
            case KeyEvent.VK_ENTER: {
              // Ok
              dialog.handleOk();
              break;
            }
            case KeyEvent.VK_TAB:                
                if (dialog.m_treeTable.getSelectedRow() == dialog.m_treeTable.getModel().getRowCount()-1) {
                  dialog.m_addButton.requestFocus();
                }
                break;
            case KeyEvent.VK_ESCAPE:
              // Cancel
              dialog.handleCancel();
              break;
            default:
          }
        }
      });
     
      ((JTree)(dialog.m_treeTable.getColumnModel().getColumn(0)
          .getCellRenderer())).addFocusListener(new FocusAdapter() {
            // Column 0 renders with a JTree, and focus reaching that renderer is handed back to
            // the table.
            public void focusGained(FocusEvent e) {
              dialog.m_treeTable.requestFocus();
            }
          });
      JScrollPane scrollPane = new JScrollPane(dialog.m_treeTable);
      // The white viewport matches the white table panel behind it.
      scrollPane.getViewport().setBackground(Color.white);
      tablePanel.add(scrollPane, BorderLayout.CENTER);

      add(tablePanel, BorderLayout.CENTER);
      
      JPanel  buttonsPanel = new JPanel();
      buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

      // These action commands match the branches in PermissionDialog.actionPerformed.
      dialog.m_addButton.setActionCommand("Add");
      dialog.m_addButton.addActionListener(dialog);

      dialog.m_removeButton.addActionListener(dialog);
      dialog.m_removeButton.setActionCommand("Remove");

      buttonsPanel.add(Box.createHorizontalGlue());
      JPanel  tempPanel = new  JPanel();
      // A one-row grid with a spacer, Add and Remove gives the two buttons equal widths.
      tempPanel.setLayout(new GridLayout(1/*rows*/, 3/*cols*/, 5/*hspace*/, 0/*vspace*/));

      tempPanel.add(Box.createRigidArea(new Dimension(1,1)));            
      tempPanel.add(dialog.m_addButton);
      tempPanel.add(dialog.m_removeButton);
      buttonsPanel.add(tempPanel);

      // Cascade checkboxes are shown only for folders and the root; for other objects they exist
      // but stay hidden.
      if (folder) {
        JPanel cascades = new JPanel();
        cascades.setLayout(new GridLayout(2, 1, 0, 0));      
        cascades.add(dialog.m_cascadeSubfolders);
        cascades.add(dialog.m_cascadeObjects);
        JPanel temp = new JPanel();
        temp.setLayout(new BoxLayout(temp, BoxLayout.Y_AXIS));      
        temp.add(buttonsPanel);
        temp.add(cascades);
        add(temp, BorderLayout.SOUTH);
      } else {
        add(buttonsPanel, BorderLayout.SOUTH);
      }
    }    
  }

  private static class ShortcutPane extends JPanel {
    /**
     * Outer dialog whose shortcut labels, path field, browse button and m_oldPath this pane fills.
     */
    final PermissionDialog dialog;
    
    ShortcutPane(PermissionDialog dialog, String name, Attributes attrs) {
      this.dialog = dialog;
      PersistenceUtilities.getUITextBundle(dialog.m_locale);
      GridBagLayout layout =  new GridBagLayout();
      GridBagConstraints c =  new GridBagConstraints();
      c.insets = new Insets(2, 2, 2, 2);                     
      c.fill = GridBagConstraints.HORIZONTAL;
      c.ipadx=0;  
      c.ipady=0;    
      c.weightx = 0d;
      c.weighty = 0d;
      setLayout(layout);
      
      // The target type comes from comp_subtype1 and is shown as stored, since getAttribute
      // localizes only object_type.
      String target = (String)dialog.getAttribute(attrs, "comp_subtype1");

      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 10;
      c.gridheight = 1;    

      dialog.m_scNameLabel = new JLabel();
      add(dialog.m_scNameLabel, c);

      c.gridx = 11;
      c.gridwidth = 40;
      c.weightx = 1.0;
      
      add(new JLabel(name), c);
      
      c.gridx = 0;
      c.gridy = 2;
      c.gridwidth = 10;
      c.weightx = 0.0;
      
      dialog.m_scTypeLabel = new JLabel();
      add(dialog.m_scTypeLabel, c);

      c.gridx = 11;
      c.gridwidth = 40;
      c.weightx = 1.0;
      
      add(new JLabel(target, JLabel.LEFT), c);
      
      c.gridx = 0;
      c.gridy = 3;
      c.gridwidth = 10;
      c.weightx = 0.0;
      
      dialog.m_scLocationLabel = new JLabel();
      add(dialog.m_scLocationLabel, c);

      c.gridx = 11;
      c.gridwidth = 40;
      c.weightx = 1.0;
      
      // linkExists starts at 1, so a lookup error is reported but still shows the location row,
      // with an empty path.
      dialog.m_oldPath = "";
      int linkExists = 1;
      try {
        LinkRef linkRef = (LinkRef)dialog.m_context.lookupLink(name);
        if (linkRef == null) {
          dialog.m_oldPath = "";
          linkExists = 0;
        } else {
          dialog.m_oldPath = linkRef.getLinkName();
        }
      } catch (NamingException ne) {
        dialog.handleException(ne, null);
      }
      String oldDir = null;
      // The location drops the last name component: a path parsed as a/b/c shows a/b, while a
      // one-component path leaves oldDir null and the label blank.
      if (dialog.m_oldPath.equals(""))
        oldDir = "";
      else {
        try {
          Name bbName = dialog.m_context.getNameParser("").
            parse(dialog.m_oldPath);
          if (bbName.size() > 1) {
            bbName.remove(bbName.size() - 1);
            oldDir = bbName.toString();
          }
        } catch (NamingException ne) {
        }
      }
      // A missing link shows the localized not-exists text in place of a location.
      if (linkExists != 0) {
        add(new JLabel(oldDir), c);
      }
      else
        add(new JLabel(PersistenceUtilities.getUITextBundle(dialog.m_locale).getString("COMMON.NOTEXISTS")), c);
      
      c.gridx = 0;
      c.gridy = 4;
      c.gridwidth = 10;
      c.weightx = 0.0;
      
      dialog.m_scPathLabel = new JLabel();
      add(dialog.m_scPathLabel, c);
      
      c.gridx = 11;
      c.gridwidth = 35;
      c.weightx = 1.0;
      
      // Starts with the current target so handleOk can detect an edit by comparing with m_oldPath.
      dialog.m_scTargetTextField = new JTextField(dialog.m_oldPath, 300);
      dialog.m_scTargetTextField.setHorizontalAlignment(JTextField.LEFT);
      dialog.m_scTargetTextField.setEditable(true);
      dialog.m_scPathLabel.setLabelFor(dialog.m_scTargetTextField);
      add(dialog.m_scTargetTextField, c);

      // Placed after the path field, which spans columns 11 to 45.
      c.gridx = 46;
      c.gridwidth = 5;
      c.weightx = 0.0;
      
      dialog.m_browseButton = new JButton();
      dialog.m_browseButton.setActionCommand("Browse");
      dialog.m_browseButton.addActionListener(dialog);
      add(dialog.m_browseButton, c);
      
      c.gridx = 0;
      c.gridwidth = 40;
      c.gridheight = 50;
      c.weightx = 1.0;
      c.weighty = 1.0;
      
      // Tall weighted filler takes the spare vertical space so the rows stay at the top.
      add(Box.createRigidArea(new Dimension(80, 80)), c);
    }
  }

  /**
   * Internal class for the General pane
   */
  private static class GeneralPane extends JPanel {
    /**
     * Outer dialog whose label fields, text areas and old description and keywords this pane sets.
     */
    final PermissionDialog dialog;    
    
    /**
     * Constructor
     */
    GeneralPane(PermissionDialog dialog, String name, Attributes attrs) {

      this.dialog = dialog;

      // Labels sit in column 0 with width 10 and values in column 11 with width 40; rows run 0, 2,
      // 3 for a two-row description, 5 for keywords, then 7 to 10.
      ResourceBundle rb = PersistenceUtilities.getUITextBundle(dialog.m_locale);

      GridBagLayout layout =  new GridBagLayout();
      GridBagConstraints c =  new GridBagConstraints();
      c.insets = new Insets(2, 2, 2, 2);                     
      c.fill = GridBagConstraints.HORIZONTAL;
      c.ipadx=0;  
      c.ipady=0;    
      c.weightx = 0d;
      c.weighty = 0d;
      setLayout(layout);

      // Name
      //
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 10;
      c.gridheight = 1;    
    
      dialog.m_nameLabel = new JLabel();
      add(dialog.m_nameLabel, c);

      c.gridx = 11;
      c.gridwidth = 40;
      dialog.m_nameTextLabel = new JLabel(name);
      add(dialog.m_nameTextLabel, c);

      // Type
      //
      c.gridx = 0;
      c.gridy = 2;
      c.gridwidth = 10;
    
      dialog.m_typeLabel = new JLabel();
      add(dialog.m_typeLabel, c);
      
      c.gridx = 11;
      c.gridwidth = 40;

      // The root shows the localized word for Folder as its type.
      if (dialog.m_isRoot) {
        add(new JLabel(rb.getString("Folder"), JLabel.LEFT), c);
      } else {
        add(new JLabel((String) dialog.getAttribute(attrs, "object_type"), JLabel.LEFT), c);
      }
      
      // Description (or roots)
      //
      c.gridx = 0;
      c.gridy = 3;
      c.gridwidth = 10;
      // Description spans two rows, fills both ways and, with its weights set, grows with the
      // dialog.
      c.gridheight = 2;
      c.fill = GridBagConstraints.BOTH;
      
      dialog.m_descLabel = new JLabel();
      dialog.m_descLabel.setVerticalAlignment(JLabel.TOP);
      
      add(dialog.m_descLabel, c);

      c.gridx = 11;
      c.gridwidth = 40;
      c.weightx = 1.0;
      c.weighty = 1.0;
      
      // The root shows a fixed root description; objects without a description attribute start
      // with an empty string.
      if (!dialog.m_isRoot) {
        dialog.m_oldDesc = (String)dialog.getAttribute(attrs, "description");
        if (dialog.m_oldDesc == null)
          dialog.m_oldDesc = "";
      } else {
        dialog.m_oldDesc = rb.getString("PROPDIALOG.ROOTDESCRIPTION");
      }
      
      // Two visible rows with word wrapping; the 540 columns are a preferred width that the grid
      // layout constrains.
      dialog.m_descTextArea = new JTextArea(dialog.m_oldDesc, 2, 540);  
      dialog.m_descTextArea.setLineWrap(true);
      dialog.m_descTextArea.setWrapStyleWord(true);
      dialog.m_descLabel.setLabelFor(dialog.m_descTextArea);
      
      add(new JScrollPane(dialog.m_descTextArea), c);
      
      // Keywords
      //
      c.gridx = 0;
      c.gridy = 5;
      c.gridwidth = 10;
      c.weightx = 0.0;
      c.weighty = 0.0;
      
      dialog.m_keywordsLabel = new JLabel();
      dialog.m_keywordsLabel.setVerticalAlignment(JLabel.TOP);
      add(dialog.m_keywordsLabel, c);

      c.gridx = 11;
      c.gridwidth = 40;
      c.weightx = 1.0;
      c.weighty = 1.0;
      
      // For the root, m_oldKeywords stays null and the area starts empty; handleOk never compares
      // it because the root is skipped.
      if (!dialog.m_isRoot) {
        dialog.m_oldKeywords = (String)dialog.getAttribute(attrs, "keywords");
        if (dialog.m_oldKeywords == null)
          dialog.m_oldKeywords = "";
      }
      
      dialog.m_keywordsTextArea = new JTextArea(dialog.m_oldKeywords, 2, 540);  
      dialog.m_keywordsTextArea.setLineWrap(true);
      dialog.m_keywordsTextArea.setWrapStyleWord(true);
      dialog.m_keywordsLabel.setLabelFor(dialog.m_keywordsTextArea);
      
      add(new JScrollPane(dialog.m_keywordsTextArea), c);

      // CreatedOn
      //
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 0;
      c.gridy = 7;
      c.gridwidth = 10;
      c.gridheight = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;

      dialog.m_createdOnLabel = new JLabel();
      add(dialog.m_createdOnLabel, c);
      
      // Root rows show only their labels, with no creation or modification values.
      if (!dialog.m_isRoot) {
        c.gridx = 11;
        c.gridwidth = 40;
        c.weightx = 1.0;

        // A missing date shows as "--" through convertDateToString.
        Date createdTime = (Date)dialog.getAttribute(attrs, "time_date_created");
        add(new JLabel(convertDateToString(createdTime, dialog.m_locale)), c);
      }
    
      // CreatedBy
      //
      c.gridx = 0;
      c.gridy = 8;
      c.gridwidth = 10;
      c.weightx = 0.0;
    
      dialog.m_createdByLabel = new JLabel();
      add(dialog.m_createdByLabel, c);

      if (!dialog.m_isRoot) {
        c.gridx = 11;
        c.gridwidth = 40;
        c.weightx = 1.0;

        add(new JLabel((String)dialog.getAttribute(attrs, "created_by")), c);
      }
    
      // ModifiedLast
      //
      c.gridx = 0;
      c.gridy = 9;
      c.gridwidth = 10;
      c.weightx = 0.0;
    
      dialog.m_modifiedOnLabel = new JLabel();
      add(dialog.m_modifiedOnLabel, c);

      if (!dialog.m_isRoot) {
        c.gridx = 11;
        c.gridwidth = 40;
        c.weightx = 1.0;
        
        Date modifiedTime = (Date)dialog.getAttribute(attrs, "time_date_modified");      
        add(new JLabel(convertDateToString(modifiedTime, dialog.m_locale)), c);      
      }

      // ModifiedBy
      //
      c.gridx = 0;
      c.gridy = 10;
      c.gridwidth = 10;
      c.weightx = 0d;
    
      dialog.m_modifiedByLabel = new JLabel();
      add(dialog.m_modifiedByLabel, c);

      if (!dialog.m_isRoot) {
        c.gridx = 11;
        c.gridwidth = 40;
        c.weightx = 1.0;

        add(new JLabel((String)dialog.getAttribute(attrs, "modified_by")), c);
      }

      c.gridx = 0;
      c.gridwidth = 40;
      c.gridheight = 50;
      c.weightx = 1.0;
      c.weighty = 1.0;
      
      add(Box.createRigidArea(new Dimension(80, 80)), c);

      // Outside file mode the text is read-only unless the privilege implies WRITE; in file mode
      // only folders are read-only; the root is always read-only. A non-folder in file mode stays
      // editable.
      if (!dialog.m_fileMode) {
        if (dialog.m_privilege == null ||
            !dialog.m_privilege.implies(Privilege.WRITE)) {
          dialog.m_descTextArea.setEditable(false);
          dialog.m_keywordsTextArea.setEditable(false);
        }
      } else {
        boolean m_folder = false;
        if (dialog.m_isRoot || dialog.getAttribute2(dialog.m_attrs, 
          "object_type").equals("Folder"))
          m_folder = true;
        if (m_folder) {
          dialog.m_descTextArea.setEditable(false);
          dialog.m_keywordsTextArea.setEditable(false);
        }
      }
      if (dialog.m_isRoot) {
        dialog.m_descTextArea.setEditable(false);
        dialog.m_keywordsTextArea.setEditable(false);
      }
    }
    
    /**
     * Formats with a full date style and medium time style in the given locale, and returns "--"
     * when there is no date.
     */
    private String convertDateToString(Date date, Locale locale) {
      // no date available
      if (date == null) {

        return "--"; 

      } else {

        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.MEDIUM,locale);

        // th_TH dates are displayed with a Gregorian calendar
        if ((locale != null) && (locale.getLanguage().compareTo("th")==0) &&
          (locale.getCountry().compareTo("TH")==0)) {
          dateFormat.setCalendar(new GregorianCalendar());
        }
        return dateFormat.format(date);
      }
    }    
  }
}     // PermissionDialog
