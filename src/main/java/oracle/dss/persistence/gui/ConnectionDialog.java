/*
 * Runs a login dialog that takes an application user name and a catalog, and on OK opens a
 * persistence-manager directory context for that catalog. The catalog combo starts with a single
 * "none" entry. The Choose button runs CatalogWizard: its first page picks one of four storage
 * kinds (thick JDBC, thin JDBC, directory, zip file), and its second page is built from fields
 * that live on the outer dialog and are created once per kind. Finishing the wizard checks those
 * fields, then adds the kind's display text to the combo and selects it, and actionPerformed maps
 * that text back to m_catalogType. On OK, dismissDialog checks the input, and connect puts the
 * chosen kind's non-empty fields into a JNDI environment and builds an InitialPersistenceManager,
 * which getDirContext then returns.
 */
package oracle.dss.persistence.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.olaf.OracleLookAndFeel;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.bali.share.nls.StringUtils;
import oracle.dss.appmodule.client.BISession;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.security.BIUser;
import oracle.dss.util.gui.BIExceptionDialog;
import oracle.dss.util.help.HelpContext;

/**
 * Acts as its own listener for the Choose button, the combo, the Browse button and the two address
 * radio buttons, so actionPerformed tells events apart by their source. As a HelpContext it builds
 * its help ID from m_helpActivator, which the nested wizard and CatalogDialog rewrite as pages
 * change.
 */
public class ConnectionDialog extends JEWTDialog
    implements ActionListener, HelpContext {
    /**
     * Catalog kind codes held in m_catalogType. connect compares against the literals 0 to 3, so
     * these values must stay 0, 1, 2 and 3.
     */
    public static final int JDBC_THICK = 0;
    public static final int JDBC_THIN = 1;
    public static final int FILE = 2;
    public static final int ZIP = 3;

    /**
     * Values for m_actionType: CONNECT is set when connect starts and CANCEL when the dialog is
     * cancelled.
     */
    public static final int CONNECT = 10;
    public static final int CANCEL = 20;

    /**
     * Starts as CANCEL, so it reads as cancelled until connect runs.
     */
    private int m_actionType = CANCEL;

    /**
     * Suffixes for m_helpActivator; getHelpContextID appends one to the class name to form the
     * help ID.
     */
    public static final String MAIN = "Main";
    public static final String CATALOGTYPE = "CatalogType";
    public static final String THICK_CATALOG = "ThickCatalog";
    public static final String THIN_CATALOG = "ThinCatalog";
    public static final String FILE_CATALOG = "FileCatalog";
    public static final String ZIP_CATALOG = "ZipCatalog";

    private Locale m_locale;
    private ResourceBundle m_bundle;
    /**
     * Names the page or panel currently shown so help IDs follow it; the wizard and CatalogDialog
     * write this field directly.
     */
    private String m_helpActivator = MAIN;

    private JPanel m_content;

    private JLabel m_appUserNameLabel;
    private JLabel m_appPasswordLabel;
    private JLabel m_catalogLabel;

    /**
     * Application login fields on the main panel; only the user name is read, by dismissDialog and
     * connect.
     */
    private JTextField m_appUserName;
    private JTextField m_appPassword;
    /**
     * Holds the "none" entry at index 0 plus at most one display string per catalog kind added by
     * the wizard; selecting an entry fires actionPerformed, which resets m_catalogType.
     */
    private JComboBox m_catalog;

    private JLabel m_catalogTypeLabel;
    /**
     * Wizard first-page radio buttons, created once by CatalogWizard.createFirstPage and kept so
     * the last choice survives later wizard runs.
     */
    private JRadioButton m_thickCatalog;
    private JRadioButton m_thinCatalog;
    private JRadioButton m_fileCatalog;
    private JRadioButton m_zipCatalog;

    /**
     * These labels are shared by the thick and thin panels; createSecondPage calls setLabelFor
     * again each time so they point at the fields of the kind now shown.
     */
    private JLabel m_userNameLabel;
    private JLabel m_passwordLabel;
    private JLabel m_serviceLabel;
    private JLabel m_hostLabel;
    private JLabel m_portLabel;
    private JLabel m_sidLabel;
    private JLabel m_fileNameLabel;
    private JLabel m_zipFileNameLabel;
    private JLabel m_zipFilePathLabel;

    private JRadioButton m_namedHost;
    private JRadioButton m_existTNS;
    private JButton m_choose;

    private JButton m_browse;

    /**
     * Thick-driver fields; host, port and sid are editable only while the named-host button is
     * selected.
     */
    private JTextField m_userName;
    private JPasswordField m_password;
    private JTextField m_service;
    private JTextField m_host;
    private JTextField m_port;
    private JTextField m_sid;
    /**
     * Thin-driver fields, kept apart from the thick ones so each kind keeps its own values.
     */
    private JTextField m_userName2;
    private JPasswordField m_password2;
    private JTextField m_host2;
    private JTextField m_port2;
    private JTextField m_sid2;
    private JTextField m_fileName;
    private JTextField m_zipFileName;
    private JTextField m_zipFilePath;
    private HelpProvider m_helpProvider;

    /**
     * Non-null only while an error dialog is running; the window listener and gainFocus use it to
     * pass focus to that dialog.
     */
    BIExceptionDialog m_errorDialog;

    /**
     * Result of the last connect attempt; null if it failed or has not run, and dismissDialog
     * closes the dialog only when this is non-null.
     */
    private DirContext m_initCtx;

    /**
     * Catalog kind from the constants above, set by CatalogWizard.doNext and by actionPerformed
     * from the combo text; it picks which fields connect reads.
     */
    private int m_catalogType = 0;

    /**
     * Warning dialog that is on screen at the moment, held so dispose can close it.
     */
    private JDialog m_dialog;
    /**
     * Non-null only while the catalog wizard runs; the Browse branch of actionPerformed uses it as
     * the file chooser's parent.
     */
    private WizardDialog m_wizardDialog;

    /**
     * Builds the components before setting their strings, because installStrings writes to labels
     * and buttons that installComponents creates.
     */
    public ConnectionDialog(JFrame parent, Locale l) {
        super(parent, null, 7);
        m_locale = l;

        m_bundle = PersistenceUtilities.getUITextBundle(m_locale);
        setSize(420, 155);
        setLocale(m_locale);

        // set up the components
        installComponents();

        // set up the strings
        installStrings();

        // set up key accelerators
        installKeyAccelerators();

        // a little extra attention on the error dialog (if displayed)
        addWindowListener(new WindowAdapter() {
                // An error dialog may be running when this window is activated; focus moves to it
                // so it stays in front.
                public void windowActivated(WindowEvent e) {
                    if (m_errorDialog != null) {
                        m_errorDialog.requestFocus();
                    }
                }
            });

        // Marks the main panel as the current page and stamps its help ID, for example
        // "oracle.dss.persistence.gui.ConnectionDialog_Main".
        m_helpActivator = MAIN;
        HelpUtils.setHelpID(m_content, getHelpContextID());
    }

    /**
     * Uses the runtime class name, so a subclass gets its own prefix, for example
     * "<class>_ThinCatalog" while the thin page is shown.
     */
    public String getHelpContextID() {
        return getClass().getName() + "_" + m_helpActivator;
    }

    /**
     * Sets the ID on the content panel only; m_helpActivator is left as it is, so the next page
     * change replaces this ID.
     */
    public void setHelpContextID(String id) {
        HelpUtils.setHelpID(m_content, id);
    }

    public HelpProvider getHelpProvider() {
        return m_helpProvider;
    }

    /**
     * The provider is stored even when m_content is null, and getHelpProvider later passes it on
     * to the wizard, CatalogDialog and error dialogs.
     */
    public void setHelpProvider(HelpProvider helpProvider) {
        m_helpProvider = helpProvider;

        if (m_content != null) {
            HelpUtils.setHelpProvider(m_content, m_helpProvider);
        }
    }

    /**
     * A little extra attention on our error dialog (if displayed)
     */
    void gainFocus() {
        if (m_errorDialog != null) {
            m_errorDialog.requestFocus();
        }
    }

    /**
     * Asks the provider for help on the Browse button; a HelpUnavailableException is dropped, so
     * no help simply shows nothing.
     */
    private void doHelp() {
        HelpProvider helpProvider = getHelpProvider();
        if (helpProvider != null) {
            try {
                helpProvider.showHelp(m_browse);
            } catch (HelpUnavailableException hue) {}
        }
    }

    /**
* Convenience method to set the text and mnemonic for a button from the
* provided text.  The text passed in may have an ampersand to specify
* the mnemonic.
*
* @param abstractButton Button to set the text on.
* @param text The text to use for the button.
*/
    protected static void _setButtonText(AbstractButton abstractButton,
                                         String text) {
        // Splits one ampersand-marked string into display text and mnemonic key code, then defers
        // to the three-argument overload.
        _setButtonText(abstractButton, StringUtils.stripMnemonic(text),
                       StringUtils.getMnemonicKeyCode(text));
    }

/**
* Convenience method for setting the text and mnemonic on a button.  This
* version doesn't require using an ampersand to specify the mnemonic.
*
* @param abstractButton Button to set the text on.
* @param text The text to use for the button
* @param mnemonic The mnemonic
* @see #_setButtonText(AbstractButton, String)
*/
    protected static void _setButtonText(AbstractButton abstractButton,
                                         String text, int mnemonic) {
        abstractButton.setText(text);
        abstractButton.setMnemonic(mnemonic);
    }

/**
* Convenience method for setting the text and mnemonic on a label.  Will
* process any mnemonic (indicated with an ampersand) in the text.
*
* @param label The label
* @param text The text of the label, which may have an ampersand to specify
*             the mnemonic
*/
    protected static void _setLabelText(JLabel label, String text) {
        // The mnemonic is taken from the unstripped text, because stripping removes the ampersand
        // that marks it.
        label.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(text));
        label.setText(StringUtils.stripMnemonic(text));
    }

    /**
     * Bundle keys must exist in the UI text bundle for the dialog's locale; a missing key makes
     * ResourceBundle throw during construction.
     */
    private void installStrings() {
        setTitle(m_bundle.getString("CONNECT.TITLE"));
        _setLabelText(m_appUserNameLabel,
                      m_bundle.getString("CONNECT.USERNAME"));
        _setLabelText(m_appPasswordLabel,
                      m_bundle.getString("CONNECT.PASSWORD"));
        _setLabelText(m_catalogLabel, m_bundle.getString("CONNECT.CATALOG"));
        _setButtonText(m_choose, m_bundle.getString("CONNECT.CHOOSE"));
    }

    /**
   * Installs items on our content panel.
   */
    protected void installComponents() {
        PersistenceUtilities.getUITextBundle(m_locale);

        // The combo's only starting entry is the localized "none" text at index 0; dismissDialog
        // treats index 0 as no catalog chosen.
        m_appUserName = new JTextField(20);
        m_appPassword = new JPasswordField(20);
        m_catalog =
                new JComboBox(new Object[] { m_bundle.getString("CONNECT.NONE") });
        // The combo and the Choose button report to actionPerformed.
        m_catalog.addActionListener(this);

        m_appUserNameLabel = new JLabel();
        m_appUserNameLabel.setLabelFor(m_appUserName);
        m_appPasswordLabel = new JLabel();
        m_appPasswordLabel.setLabelFor(m_appPassword);
        m_catalogLabel = new JLabel();
        m_catalogLabel.setLabelFor(m_catalog);
        m_choose = new JButton();
        m_choose.addActionListener(this);

        m_content = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        m_content.setLayout(gridbag);

        // One GridBagConstraints object is reused for every cell; setConstraints keeps its own
        // copy, so changing c after each call does not affect cells already placed.
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 5, 12);
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        gridbag.setConstraints(m_catalogLabel, c);
        m_content.add(m_catalogLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridwidth = 1;
        gridbag.setConstraints(m_catalog, c);
        m_content.add(m_catalog);

        // The Choose button sits in a third column with no insets, so it lines up with the combo.
        c.weightx = 0.0;
        c.gridx = 2;
        c.gridwidth = 1;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridwidth = 1;
        gridbag.setConstraints(m_choose, c);
        m_content.add(m_choose);

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.insets = new Insets(0, 0, 5, 12);
        gridbag.setConstraints(m_appUserNameLabel, c);
        m_content.add(m_appUserNameLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridwidth = 1;
        gridbag.setConstraints(m_appUserName, c);
        m_content.add(m_appUserName);

        // An empty label in the last row takes all spare height (weighty 1, fill BOTH), which
        // keeps the rows above it at the top.
        c.gridx = 0;
        c.gridy = 3;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        m_content.add(new JLabel(), c);

        // The assembled panel becomes the dialog body, and the user name field gets focus when the
        // dialog opens.
        setContent(m_content);

        setInitialFocus(m_appUserName);
    }

    public void installKeyAccelerators() {
    }

    /**
     * Returns the context built by the last successful connect, or null if that failed, never ran,
     * or the dialog was disposed.
     */
    public DirContext getDirContext() {
        return m_initCtx;
    }

    void setDirContext(DirContext ctx) {
        m_initCtx = ctx;
    }

    /**
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event) {
        // Sources are compared by identity; fields created later by the wizard are still null here
        // until it builds them, so those branches only match once it has.
        Object op = event.getSource();
        if (op == m_choose) {
            // The wizard starts on the current m_catalogType so its first page preselects the
            // matching radio button.
            CatalogWizard cw = new CatalogWizard(this, getCatalogType());
            m_wizardDialog = new WizardDialog(cw);
            cw.setParent(m_wizardDialog);
            m_wizardDialog.setWizardTitle(m_bundle.getString("CONNECT.WIZARDTITLE"));
            m_wizardDialog.setResizable(true);
            m_wizardDialog.runDialog();
            // After the wizard closes, a synthetic combo event recomputes m_catalogType from the
            // combo selection. doNext may have changed it even if the wizard was cancelled, and
            // this step restores it. For example, with Zip selected in the combo, choosing Thin
            // and then cancelling leaves m_catalogType at ZIP (3).
            actionPerformed(new ActionEvent(m_catalog, ActionEvent.ACTION_PERFORMED, ""));
            m_wizardDialog.dispose();
            m_wizardDialog = null;
        } else if (op == m_browse) {
            // bring up a file explorer
            JFileChooser chooser =
                new JFileChooser();
            chooser.setLocale(m_locale);
            if (getCatalogType() == FILE) {
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            } else if (getCatalogType() == ZIP) {
                chooser.setFileFilter(new ZipFileFilter());
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            }
            // The chooser is parented to the running wizard dialog so it opens over it; cancelling
            // leaves the field as it was.
            int retval = chooser.showOpenDialog(m_wizardDialog);
            if (retval == JFileChooser.APPROVE_OPTION) {
                File f = chooser.getSelectedFile();
                if (f != null) {
                    if (getCatalogType() == FILE) {
                        m_fileName.setText(f.getAbsolutePath());
                    } else if (getCatalogType() == ZIP) {
                        m_zipFileName.setText(f.getAbsolutePath());
                    }
                }
            }
        } else if (op == m_catalog) {
            // Maps the combo's display text back to a kind by comparing it with the same
            // mnemonic-stripped strings that doFinish adds.
            String sel = m_catalog.getSelectedItem().toString();

            if (sel.equals(StringUtils.stripMnemonic(m_bundle.getString("CONNECT.THICK")))) {
                m_catalogType = JDBC_THICK;
            } else if (sel.equals(StringUtils.stripMnemonic(m_bundle.getString("CONNECT.THIN")))) {
                m_catalogType = JDBC_THIN;
            } else if (sel.equals(StringUtils.stripMnemonic(m_bundle.getString("CONNECT.FILE")))) {
                m_catalogType = FILE;
            } else if (sel.equals(StringUtils.stripMnemonic(m_bundle.getString("CONNECT.ZIP")))) {
                m_catalogType = ZIP;
            } else {
                // Any other text, including the "none" entry, falls back to JDBC_THICK (0).
                m_catalogType = JDBC_THICK;
            }

        } else if (op == m_namedHost) {
            m_service.setEditable(false);
            m_host.setEditable(true);
            m_port.setEditable(true);
            m_sid.setEditable(true);
        } else if (op == m_existTNS) {
            m_service.setEditable(true);
            m_host.setEditable(false);
            m_port.setEditable(false);
            m_sid.setEditable(false);
        }
    }

    private int getCatalogType() {
        return m_catalogType;
    }

    /**
     * Opens a local BISession for the application user, then fills a JNDI environment with the
     * session, a context factory and the chosen kind's settings, and tries to build the
     * persistence manager. Each failure is shown in a modal error dialog. On a failed persistence
     * manager m_initCtx stays null, which dismissDialog reads as "keep the dialog open".
     */
    private void connect() {
        m_actionType = CONNECT;
        BISession session = new BISession();
        session.setDeploymentOption("LOCAL");
        // Only the application user name is passed to the session.
        session.setBIUser(new BIUser(m_appUserName.getText()));

        try {
            // If connect throws, the error is shown and the method still goes on to build the
            // environment and try the persistence manager.
            session.connect();
        } catch (Exception e) {
            m_errorDialog =
                    new BIExceptionDialog(this, e, m_bundle.getString("ERROR.TITLE"),
                                          e.getLocalizedMessage(), getLocale());
            m_errorDialog.setHelpProvider(getHelpProvider());
            m_errorDialog.runDialog();
            m_errorDialog.dispose();
            m_errorDialog = null;
        }
        // The BISession object travels to the persistence manager factory under the plain key
        // "session".
        Hashtable env = new Hashtable(5, 5);
        env.put("session", session);

        env.put(Context.INITIAL_CONTEXT_FACTORY,
                "oracle.dss.persistence.persistencemanager.client" +
                ".InitPersistenceManagerFactory");
        int index = getCatalogType();
        // 0 to 3 are the JDBC_THICK, JDBC_THIN, FILE and ZIP codes.
        if (index == 0) {
            env.put("sm_driver",
                    "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl");
            // Empty values are left out of the environment, never stored as empty strings; for
            // example, a blank port means no "port" key at all.
            if ((m_userName.getText() != null) &&
                !m_userName.getText().equals("")) {
                env.put("user_name", m_userName.getText());
            }
            if ((m_password.getPassword() != null) &&
                (m_password.getPassword().length > 0)) {
                env.put("password", new String(m_password.getPassword()));
            }
            // Only the address style whose radio button is selected is sent: a TNS service name,
            // or host, port and sid.
            if (m_existTNS.isSelected()) {
                if ((m_service.getText() != null) &&
                    !m_service.getText().equals("")) {
                    env.put("service", m_service.getText());
                }
            } else if (m_namedHost.isSelected()) {
                if ((m_host.getText() != null) && !m_host.getText().equals("")) {
                    env.put("hostname", m_host.getText());
                }
                if ((m_port.getText() != null) && !m_port.getText().equals("")) {
                    env.put("port", m_port.getText());
                }
                if ((m_sid.getText() != null) && !m_sid.getText().equals("")) {
                    env.put("sid", m_sid.getText());
                }
            }
        } else if (index == 1) {
            // The thin kind adds a "drivertype" entry and no "sm_driver" entry, unlike the other
            // three kinds.
            env.put("drivertype", "thin");
            if ((m_userName2.getText() != null) &&
                !m_userName2.getText().equals("")) {
                env.put("user_name", m_userName2.getText());
            }
            if ((m_password2.getPassword() != null) &&
                (m_password2.getPassword().length > 0)) {
                env.put("password", new String(m_password2.getPassword()));
            }
            if ((m_host2.getText() != null) && !m_host2.getText().equals("")) {
                env.put("hostname", m_host2.getText());
            }
            if ((m_port2.getText() != null) && !m_port2.getText().equals("")) {
                env.put("port", m_port2.getText());
            }
            if ((m_sid2.getText() != null) && !m_sid2.getText().equals("")) {
                env.put("sid", m_sid2.getText());
            }
        } else if (index == 2) {
            // The directory kind sends its root directory as "path".
            env.put("sm_driver",
                    "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
            if ((m_fileName.getText() != null) &&
                !m_fileName.getText().equals("")) {
                env.put("path", m_fileName.getText());
            }
        } else if (index == 3) {
            // The zip kind sends the archive as "zip" and the optional initial path inside it as
            // "path".
            env.put("sm_driver",
                    "oracle.dss.persistence.storagemanager.bi.BIZIPFileStorageManagerImpl");
            if ((m_zipFileName.getText() != null) &&
                !m_zipFileName.getText().equals("")) {
                env.put("zip", m_zipFileName.getText());
            }
            if ((m_zipFilePath.getText() != null) &&
                !m_zipFilePath.getText().equals("")) {
                env.put("path", m_zipFilePath.getText());
            }
        }

        // Cleared first so a failed attempt cannot leave the previous context in place.
        m_initCtx = null;

        try {
            m_initCtx = new InitialPersistenceManager(env);
        } catch (NamingException ne) {
            m_errorDialog =
                    new BIExceptionDialog(this, ne, m_bundle.getString("ERROR.TITLE"),
                                          ne.getLocalizedMessage(), getLocale());
            m_errorDialog.setHelpProvider(getHelpProvider());
            m_errorDialog.runDialog();
            m_errorDialog.dispose();
            m_errorDialog = null;
        }
    }

    /**
     * Closes any warning or error dialog still open, drops references to every component and
     * setting, then lets the superclass dispose the window. Afterwards getDirContext returns null
     * and any further use of the component fields would fail on null.
     */
    public void dispose() {
        if (m_dialog != null) {
            m_dialog.dispose();
        }
        m_dialog = null;

        if (m_errorDialog != null) {
            m_errorDialog.dispose();
        }
        m_errorDialog = null;

        m_locale = null;
        m_bundle = null;
        m_content = null;
        m_appUserNameLabel = null;
        m_appPasswordLabel = null;
        m_catalogLabel = null;
        m_appUserName = null;
        m_appPassword = null;
        m_catalog = null;
        m_catalogTypeLabel = null;
        m_thickCatalog = null;
        m_thinCatalog = null;
        m_fileCatalog = null;
        m_zipCatalog = null;
        m_userNameLabel = null;
        m_passwordLabel = null;
        m_serviceLabel = null;
        m_hostLabel = null;
        m_portLabel = null;
        m_sidLabel = null;
        m_fileNameLabel = null;
        m_zipFileNameLabel = null;
        m_zipFilePathLabel = null;
        m_namedHost = null;
        m_existTNS = null;
        m_choose = null;
        m_browse = null;
        m_userName = null;
        m_password = null;
        m_service = null;
        m_host = null;
        m_port = null;
        m_sid = null;
        m_userName2 = null;
        m_password2 = null;
        m_host2 = null;
        m_port2 = null;
        m_sid2 = null;
        m_fileName = null;
        m_zipFileName = null;
        m_zipFilePath = null;
        m_helpProvider = null;
        m_initCtx = null;

        // Runs after the fields are cleared, so no override reached through the superclass can
        // read the old components.
        super.dispose();
    }

    /**
     * @param cancelled boolean
     */
    protected void dismissDialog(boolean cancelled) {
        // Cancel closes at once. OK requires a non-empty user name and a combo selection past the
        // "none" entry, then closes only if connect produced a context. Every other path shows a
        // warning and leaves the dialog open.
        if (cancelled) {
            m_actionType = CANCEL;
            super.dismissDialog(cancelled);
        } else {
            if (m_appUserName.getText() != null &&
                !m_appUserName.getText().equals("")) {
                // Index 0 is the "none" entry, so at least one wizard run must have added a
                // catalog.
                if (m_catalog.getSelectedIndex() > 0) {
                    connect();
                    if (m_initCtx != null) {
                        super.dismissDialog(cancelled);
                    }
                } else {
                    // The option pane dialog is modal, so setVisible blocks until the warning is
                    // closed, and then it is disposed.
                    m_dialog = new JOptionPane(m_bundle.getString("CONNECT.CATALOGMISSING"),
                                               JOptionPane.WARNING_MESSAGE).createDialog(this,
                        getTitle());

                    m_dialog.setVisible(true);
                    m_dialog.dispose();
                    m_dialog = null;

                }
            } else {
                // The quotes are part of the argument, not the pattern, so they appear literally
                // around the field name, for example 'User Name'.
                String format =
                    MessageFormat.format(m_bundle.getString("CONNECT.FIELDMISSING"),
                                         new String[] {
                                         "'" + getFieldName(m_bundle.getString("CONNECT.USERNAME")) +
                                         "'" });
                m_dialog = new JOptionPane(format,
                                           JOptionPane.WARNING_MESSAGE).createDialog(this,
                    getTitle());

                m_dialog.setVisible(true);
                m_dialog.dispose();
                m_dialog = null;
            }
        }
    }

    /**
     * Strips the mnemonic and then cuts two characters based on the length of the unstripped
     * label. For a label holding one ampersand and ending in a colon, such as "&Host:" (6 chars),
     * the stripped "Host:" becomes its first 4 chars, "Host".
     */
    private String getFieldName(String label) {
        return StringUtils.stripMnemonic(label).substring(0, label.length() -
                2);
    }

    /**
     * Stand-alone launch: sets the look and feel (a failure only prints a stack trace), shows the
     * dialog with no parent frame and a default help provider, and disposes it once runDialog
     * returns.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(new OracleLookAndFeel());
        } catch (Exception mue) {
            mue.printStackTrace();
        }

        ConnectionDialog cd =
            new ConnectionDialog(null, Locale.getDefault());
        cd.setHelpProvider(new DefaultHelpProvider());

        cd.runDialog();
        cd.dispose();
        cd = null;
    }

    /**
     * Lays out the thick-driver fields in a two-column grid: labels take no extra width and fields
     * take it all. The service row sits under the TNS radio button and the host, port and sid rows
     * under the named-host button. It requires that createSecondPage has already created these
     * fields.
     */
    private JPanel getJDBCThickPanel() {
        JPanel returnPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        returnPanel.setLayout(gridbag);

        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 5, 12);
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        gridbag.setConstraints(m_userNameLabel, c);
        returnPanel.add(m_userNameLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_userName, c);
        returnPanel.add(m_userName);

        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 1;
        gridbag.setConstraints(m_passwordLabel, c);
        returnPanel.add(m_passwordLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_password, c);
        returnPanel.add(m_password);

        // The radio buttons span both columns (gridwidth 2), while the rows under them go back to
        // one column.
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        gridbag.setConstraints(m_existTNS, c);
        returnPanel.add(m_existTNS);
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        // A 24-pixel strut indents each sub-field label so it reads as belonging to the radio
        // button above.
        Box b = Box.createHorizontalBox();
        b.add(Box.createHorizontalStrut(24));
        b.add(m_serviceLabel);
        gridbag.setConstraints(b, c);
        returnPanel.add(b);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_service, c);
        returnPanel.add(m_service);

        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 2;
        gridbag.setConstraints(m_namedHost, c);
        returnPanel.add(m_namedHost);
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 1;
        Box b2 = Box.createHorizontalBox();
        b2.add(Box.createHorizontalStrut(24));
        b2.add(m_hostLabel);
        gridbag.setConstraints(b2, c);
        returnPanel.add(b2);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_host, c);
        returnPanel.add(m_host);
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 6;
        Box b3 = Box.createHorizontalBox();
        b3.add(Box.createHorizontalStrut(24));
        b3.add(m_portLabel);
        gridbag.setConstraints(b3, c);
        returnPanel.add(b3);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_port, c);
        returnPanel.add(m_port);
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 7;
        Box b4 = Box.createHorizontalBox();
        b4.add(Box.createHorizontalStrut(24));
        b4.add(m_sidLabel);
        gridbag.setConstraints(b4, c);
        returnPanel.add(b4);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_sid, c);
        returnPanel.add(m_sid);

        // The filler row takes the leftover height so the fields stay at the top of the page.
        c.gridx = 0;
        c.gridy = 8;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        returnPanel.add(new JLabel(), c);

        return returnPanel;
    }

    /**
     * Same grid as the thick panel without the address radio buttons; it reuses the shared labels,
     * which createSecondPage points at the "2" fields before calling this.
     */
    private JPanel getJDBCThinPanel() {
        JPanel returnPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        returnPanel.setLayout(gridbag);

        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 5, 12);
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        gridbag.setConstraints(m_userNameLabel, c);
        returnPanel.add(m_userNameLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_userName2, c);
        returnPanel.add(m_userName2);

        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 1;
        gridbag.setConstraints(m_passwordLabel, c);
        returnPanel.add(m_passwordLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_password2, c);
        returnPanel.add(m_password2);

        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 2;
        gridbag.setConstraints(m_hostLabel, c);
        returnPanel.add(m_hostLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_host2, c);
        returnPanel.add(m_host2);

        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 3;
        gridbag.setConstraints(m_portLabel, c);
        returnPanel.add(m_portLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_port2, c);
        returnPanel.add(m_port2);

        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 4;
        gridbag.setConstraints(m_sidLabel, c);
        returnPanel.add(m_sidLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_sid2, c);
        returnPanel.add(m_sid2);

        c.gridx = 0;
        c.gridy = 5;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        returnPanel.add(new JLabel(), c);

        return returnPanel;
    }

    /**
     * One row holds the root directory field and the Browse button in a third column, and a filler
     * row takes the leftover height.
     */
    private JPanel getFilePanel() {
        JPanel returnPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        returnPanel.setLayout(gridbag);

        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 5, 12);
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        gridbag.setConstraints(m_fileNameLabel, c);
        returnPanel.add(m_fileNameLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_fileName, c);
        returnPanel.add(m_fileName);
        c.weightx = 0.0;
        c.gridx = 2;
        // m_browse is one button shared with the zip panel; a Swing component has only one parent,
        // so adding it here moves it out of any panel built earlier.
        gridbag.setConstraints(m_browse, c);
        returnPanel.add(m_browse);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        returnPanel.add(new JLabel(), c);

        return returnPanel;
    }

    /**
     * Row 0 holds the zip file field and the shared Browse button, row 1 the optional initial
     * path, and row 2 a filler that takes the leftover height.
     */
    private JPanel getZipPanel() {
        JPanel returnPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        returnPanel.setLayout(gridbag);

        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 12);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        gridbag.setConstraints(m_zipFileNameLabel, c);
        returnPanel.add(m_zipFileNameLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_zipFileName, c);
        returnPanel.add(m_zipFileName);
        c.weightx = 0.0;
        c.gridx = 2;
        gridbag.setConstraints(m_browse, c);
        returnPanel.add(m_browse);
        c.gridx = 0;
        c.gridy = 1;
        gridbag.setConstraints(m_zipFilePathLabel, c);
        returnPanel.add(m_zipFilePathLabel);
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_zipFilePath, c);
        returnPanel.add(m_zipFilePath);
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        returnPanel.add(new JLabel(), c);

        return returnPanel;
    }

    /**
     * Standalone dialog that shows the fields panel for one catalog kind and points the outer
     * dialog's help activator at it. It reads the outer dialog's bundle and fields directly, so
     * those fields must already exist.
     */
    static class CatalogDialog extends JEWTDialog implements HelpContext {
        final ConnectionDialog dialog;

        /**
     * Creates a new dialog with the desired settings.
     * @param parent parent dialog
     */
        public CatalogDialog(ConnectionDialog d, JDialog parent, int type) {
            // The parent dialog passed in is the window owner; the outer ConnectionDialog is kept
            // separately for its bundle, fields and help settings.
            super(parent, null, 7);
            dialog = d;

            setTitle(dialog.m_bundle.getString("CONNECT.TITLE"));
            JPanel panel = null;
            // Each kind picks its panel, first field to focus and help suffix; an unknown type
            // leaves panel null.
            if (type == JDBC_THICK) {
                panel = dialog.getJDBCThickPanel();
                setInitialFocus(dialog.m_userName);
                dialog.m_helpActivator = THICK_CATALOG;
            } else if (type == JDBC_THIN) {
                panel = dialog.getJDBCThinPanel();
                setInitialFocus(dialog.m_userName2);
                dialog.m_helpActivator = THIN_CATALOG;
            } else if (type == FILE) {
                panel = dialog.getFilePanel();
                setInitialFocus(dialog.m_fileName);
                dialog.m_helpActivator = FILE_CATALOG;
            } else if (type == ZIP) {
                panel = dialog.getZipPanel();
                setInitialFocus(dialog.m_zipFileName);
                dialog.m_helpActivator = ZIP_CATALOG;
            }

            // The help ID is read after m_helpActivator was set above, so it names this kind's
            // page.
            setContent(panel);
            HelpUtils.setHelpProvider(panel, d.getHelpProvider());
            HelpUtils.setHelpID(panel, getHelpContextID());
        }

        /**
         * The ID is always derived from the outer dialog's activator, so outside requests to
         * change it are ignored.
         */
        public void setHelpContextID(String id) {}

        public String getHelpContextID() {
            return dialog.getClass().getName() + "_" + dialog.m_helpActivator;
        }
    }

    /**
     * Two-page wizard that edits the outer dialog's fields in place: page one picks the storage
     * kind, and page two, kept in m_page, is refilled by createSecondPage each time Next is
     * pressed.
     */
    static class CatalogWizard extends Wizard implements HelpContext {
        final ConnectionDialog dialog;
        private WizardPage m_page;
        private JDialog m_parent;
        private int m_type;

        /**
         * The type passed in only preselects a radio button on page one; the kind actually used is
         * set in doNext.
         */
        public CatalogWizard(ConnectionDialog d, int type) {
            dialog = d;
            // Page two starts with an empty panel as a placeholder until doNext fills it.
            m_page =
                    new WizardPage(new JPanel(), dialog.m_bundle.getString("CONNECT.WIZARDPAGE2"));
            m_type = type;
            addPage(createFirstPage());
            addPage(m_page);
            // The wizard opens on the catalog-type page, so help starts there.
            dialog.m_helpActivator = CATALOGTYPE;
            HelpUtils.setHelpID(this, getHelpContextID());
        }

        void setParent(JDialog parent) {
            m_parent = parent;
        }

        /**
         * Builds page one on a fresh panel each run, reusing the outer dialog's radio buttons.
         */
        private WizardPage createFirstPage() {
            // m_catalogTypeLabel marks that the buttons already exist, so they and the user's last
            // choice are created only once per ConnectionDialog.
            if (dialog.m_catalogTypeLabel == null) {
                dialog.m_thickCatalog = new JRadioButton();
                _setButtonText(dialog.m_thickCatalog,
                               dialog.m_bundle.getString("CONNECT.THICK"));
                dialog.m_thinCatalog = new JRadioButton();
                _setButtonText(dialog.m_thinCatalog,
                               dialog.m_bundle.getString("CONNECT.THIN"));
                dialog.m_fileCatalog = new JRadioButton();
                _setButtonText(dialog.m_fileCatalog,
                               dialog.m_bundle.getString("CONNECT.FILE"));
                dialog.m_zipCatalog = new JRadioButton();
                _setButtonText(dialog.m_zipCatalog,
                               dialog.m_bundle.getString("CONNECT.ZIP"));

                // The group makes the four buttons mutually exclusive, so exactly one stays
                // selected after the preselection below.
                ButtonGroup group = new ButtonGroup();
                group.add(dialog.m_thickCatalog);
                group.add(dialog.m_thinCatalog);
                group.add(dialog.m_fileCatalog);
                group.add(dialog.m_zipCatalog);

                dialog.m_catalogTypeLabel = new JLabel();
                dialog.m_catalogTypeLabel.setText(dialog.m_bundle.getString("CONNECT.CATALOGTYPEQ"));
            }
            // A type outside 0 to 3 leaves whatever button was selected before, or none on the
            // first run.
            if (m_type == JDBC_THICK) {
                dialog.m_thickCatalog.setSelected(true);
            } else if (m_type == JDBC_THIN) {
                dialog.m_thinCatalog.setSelected(true);
            } else if (m_type == FILE) {
                dialog.m_fileCatalog.setSelected(true);
            } else if (m_type == ZIP) {
                dialog.m_zipCatalog.setSelected(true);
            }

            // Vertical BoxLayout: the question label, a 6-pixel gap, then the four buttons, inset
            // 10 pixels from the top and left.
            JPanel publicPanel = new JPanel();
            publicPanel.setBorder(new EmptyBorder(10, 10, 0, 0));
            publicPanel.setLayout(new BoxLayout(publicPanel, BoxLayout.Y_AXIS));

            publicPanel.add(dialog.m_catalogTypeLabel);
            publicPanel.add(Box.createRigidArea(new Dimension(0, 6)));

            publicPanel.add(dialog.m_thickCatalog);
            publicPanel.add(dialog.m_thinCatalog);
            publicPanel.add(dialog.m_fileCatalog);
            publicPanel.add(dialog.m_zipCatalog);

            return (new WizardPage(publicPanel,
                                   dialog.m_bundle.getString("CONNECT.WIZARDPAGE1")));
        }

        /**
         * Help is asked for the wizard itself, whose help ID is reset on every page change.
         */
        protected void doHelp() {
            HelpProvider helpProvider = dialog.getHelpProvider();
            if (helpProvider != null) {
                try {
                    helpProvider.showHelp(this);
                } catch (HelpUnavailableException hue) {}
            }
        }

        public void setHelpContextID(String id) {}

        public String getHelpContextID() {
            return dialog.getClass().getName() + "_" + dialog.m_helpActivator;
        }

        /**
         * Going back to page one restores the catalog-type help ID.
         */
        protected void doPrevious() {
            super.doPrevious();
            dialog.m_helpActivator = CATALOGTYPE;
            HelpUtils.setHelpID(this, getHelpContextID());
        }

        /**
         * After the superclass moves forward, the selected radio button is written to the outer
         * dialog's m_catalogType and page two is rebuilt for it. This change is undone by
         * actionPerformed if the wizard is cancelled.
         */
        protected void doNext() {
            super.doNext();
            if (dialog.m_thickCatalog.isSelected()) {
                dialog.m_catalogType = JDBC_THICK;
            } else if (dialog.m_thinCatalog.isSelected()) {
                dialog.m_catalogType = JDBC_THIN;
            } else if (dialog.m_fileCatalog.isSelected()) {
                dialog.m_catalogType = FILE;
            } else if (dialog.m_zipCatalog.isSelected()) {
                dialog.m_catalogType = ZIP;
            }
            createSecondPage();
        }

        /**
         * Shows a modal warning that names the first missing field, using the same label text that
         * page two displays for it.
         */
        private void handleMissingField(String nextKey) {
            String format =
                MessageFormat.format(dialog.m_bundle.getString("CONNECT.FIELDMISSING"),
                                     new String[] { "'" + dialog.getFieldName(dialog.m_bundle.getString(nextKey)) +
                                     "'" });
            dialog.m_dialog = new JOptionPane(format,
                                              JOptionPane.WARNING_MESSAGE).createDialog(this,
                dialog.getTitle());

            dialog.m_dialog.setVisible(true);
            dialog.m_dialog.dispose();
            dialog.m_dialog = null;
        }

        /**
         * Checks the current kind's required fields in screen order and reports only the first one
         * missing. For thick with named host: user name, password, host, port, then sid. For thick
         * with TNS: user name, password, then service. A missing field shows a warning and keeps
         * the wizard open. Otherwise the wizard finishes and the kind's display text is added to
         * the combo (once) and selected.
         */
        protected void doFinish() {
            String nextKey = null;
            int index = dialog.getCatalogType();
            String catalogType = "";

            if (index == JDBC_THICK) {
                if ((dialog.m_userName.getText() != null) &&
                    !dialog.m_userName.getText().equals("")) {
                    if ((dialog.m_password.getPassword() != null) &&
                        (dialog.m_password.getPassword().length != 0)) {
                        // If neither address button is selected, no address field is required.
                        if (dialog.m_namedHost.isSelected()) {
                            if ((dialog.m_host.getText() != null) &&
                                !dialog.m_host.getText().equals("")) {
                                if ((dialog.m_port.getText() != null) &&
                                    !dialog.m_port.getText().equals("")) {
                                    if ((dialog.m_sid.getText() == null) ||
                                        (dialog.m_sid.getText().equals(""))) {
                                        nextKey = "CONNECT.SID";
                                    }
                                } else {
                                    nextKey = "CONNECT.PORT";
                                }
                            } else {
                                nextKey = "CONNECT.HOST";
                            }
                        } else if (dialog.m_existTNS.isSelected()) {
                            if ((dialog.m_service.getText() == null) ||
                                (dialog.m_service.getText().equals(""))) {
                                nextKey = "CONNECT.SERVICE";
                            }
                        }
                    } else {
                        nextKey = "CONNECT.DBPASSWORD";
                    }
                } else {
                    nextKey = "CONNECT.DBUSERNAME";
                }
                // The display text is stripped of its mnemonic so it matches the strings
                // actionPerformed compares the combo selection against.
                catalogType =
                        StringUtils.stripMnemonic(dialog.m_bundle.getString("CONNECT.THICK"));
            } else if (index == JDBC_THIN) {
                // Thin always needs host, port and sid in addition to user name and password.
                if ((dialog.m_userName2.getText() != null) &&
                    !dialog.m_userName2.getText().equals("")) {
                    if ((dialog.m_password2.getPassword() != null) &&
                        (dialog.m_password2.getPassword().length != 0)) {
                        if ((dialog.m_host2.getText() != null) &&
                            !dialog.m_host2.getText().equals("")) {
                            if ((dialog.m_port2.getText() != null) &&
                                !dialog.m_port2.getText().equals("")) {
                                if ((dialog.m_sid2.getText() == null) ||
                                    (dialog.m_sid2.getText().equals(""))) {
                                    nextKey = "CONNECT.SID";
                                }
                            } else {
                                nextKey = "CONNECT.PORT";
                            }
                        } else {
                            nextKey = "CONNECT.HOST";
                        }
                    } else {
                        nextKey = "CONNECT.DBPASSWORD";
                    }
                } else {
                    nextKey = "CONNECT.DBUSERNAME";
                }
                catalogType =
                        StringUtils.stripMnemonic(dialog.m_bundle.getString("CONNECT.THIN"));
            } else if (index == FILE) {
                // Only the root directory is required for the directory kind, and only the archive
                // for the zip kind; the zip initial path is optional.
                if ((dialog.m_fileName.getText() == null) ||
                    dialog.m_fileName.getText().equals("")) {
                    nextKey = "CONNECT.ROOTDIR";
                }
                catalogType =
                        StringUtils.stripMnemonic(dialog.m_bundle.getString("CONNECT.FILE"));
            } else if (index == ZIP) {
                if ((dialog.m_zipFileName.getText() == null) ||
                    dialog.m_zipFileName.getText().equals("")) {
                    nextKey = "CONNECT.ZIPFILE";
                }
                catalogType =
                        StringUtils.stripMnemonic(dialog.m_bundle.getString("CONNECT.ZIP"));
            }

            // Example: thin with user name, password and host filled but port empty gives nextKey
            // "CONNECT.PORT", so a warning appears and super.doFinish is not called.
            if (nextKey != null) {
                handleMissingField(nextKey);
            } else {
                // The superclass finish runs before the combo is updated.
                super.doFinish();
                // see if common catalog already there
                boolean bFound = false;
                // Looks for an existing entry with the same text so repeated runs keep one entry
                // per kind; the loop reuses index, which is no longer needed as the kind code.
                for (index = 0; index < dialog.m_catalog.getModel().getSize();
                     index++) {
                    if (dialog.m_catalog.getModel().getElementAt(index).equals(catalogType)) {
                        bFound = true;
                        break;
                    }
                }
                if (!bFound) {
                    dialog.m_catalog.addItem(catalogType);
                }
                // Selecting through the model also covers an entry that was already present;
                // actionPerformed recomputes m_catalogType from the combo once the wizard closes.
                dialog.m_catalog.getModel().setSelectedItem(catalogType);
            }


        }

        /**
     * Builds the second wizard page for the chosen catalog type.
     */
        private void createSecondPage() {
            // Each kind's fields are created on the first visit only and then reused, so values
            // typed earlier survive going back and forth and later wizard runs.
            JPanel returnPanel = null;
            JLabel descriptionLabel = new JLabel();
            descriptionLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

            if (dialog.getCatalogType() == JDBC_THICK) {
                descriptionLabel.setText(dialog.m_bundle.getString("CONNECT.THICKINPUT"));
                // m_service marks that the thick fields exist; it is null until the first thick
                // visit.
                if (dialog.m_service == null) {
                    dialog.m_userName = new JTextField(20);
                    dialog.m_userNameLabel = new JLabel();
                    _setLabelText(dialog.m_userNameLabel,
                                  dialog.m_bundle.getString("CONNECT.DBUSERNAME"));
                    dialog.m_userNameLabel.setLabelFor(dialog.m_userName);

                    dialog.m_password = new JPasswordField(20);
                    dialog.m_passwordLabel = new JLabel();
                    _setLabelText(dialog.m_passwordLabel,
                                  dialog.m_bundle.getString("CONNECT.DBPASSWORD"));
                    dialog.m_passwordLabel.setLabelFor(dialog.m_password);

                    dialog.m_service = new JTextField(20);
                    dialog.m_serviceLabel = new JLabel();
                    _setLabelText(dialog.m_serviceLabel,
                                  dialog.m_bundle.getString("CONNECT.SERVICE"));
                    dialog.m_serviceLabel.setLabelFor(dialog.m_service);

                    dialog.m_namedHost = new JRadioButton();
                    _setButtonText(dialog.m_namedHost,
                                   dialog.m_bundle.getString("CONNECT.NAMEDHOST"));
                    dialog.m_namedHost.addActionListener(dialog);
                    dialog.m_existTNS = new JRadioButton();
                    _setButtonText(dialog.m_existTNS,
                                   dialog.m_bundle.getString("CONNECT.TNSNAMES"));
                    // TNS is the default address style, which is why host, port and sid below
                    // start locked.
                    dialog.m_existTNS.setSelected(true);
                    dialog.m_existTNS.addActionListener(dialog);
                    ButtonGroup group1 = new ButtonGroup();
                    group1.add(dialog.m_namedHost);
                    group1.add(dialog.m_existTNS);

                    dialog.m_host = new JTextField(20);
                    // The named-host and TNS buttons call actionPerformed, which switches
                    // editability between the service field and these three fields.
                    dialog.m_host.setEditable(false);
                    dialog.m_hostLabel = new JLabel();
                    _setLabelText(dialog.m_hostLabel,
                                  dialog.m_bundle.getString("CONNECT.HOST"));
                    dialog.m_hostLabel.setLabelFor(dialog.m_host);

                    dialog.m_port = new JTextField(5);
                    dialog.m_port.setEditable(false);
                    dialog.m_portLabel = new JLabel();
                    _setLabelText(dialog.m_portLabel,
                                  dialog.m_bundle.getString("CONNECT.PORT"));
                    dialog.m_portLabel.setLabelFor(dialog.m_port);
                    dialog.m_sid = new JTextField(10);
                    dialog.m_sid.setEditable(false);
                    dialog.m_sidLabel = new JLabel();
                    _setLabelText(dialog.m_sidLabel,
                                  dialog.m_bundle.getString("CONNECT.SID"));
                    dialog.m_sidLabel.setLabelFor(dialog.m_sid);
                }
                // The shared labels may last have been pointed at the thin fields, so they are
                // pointed back at the thick fields before the panel is built.
                dialog.m_userNameLabel.setLabelFor(dialog.m_userName);
                dialog.m_passwordLabel.setLabelFor(dialog.m_password);
                dialog.m_hostLabel.setLabelFor(dialog.m_host);
                dialog.m_portLabel.setLabelFor(dialog.m_port);
                dialog.m_sidLabel.setLabelFor(dialog.m_sid);
                returnPanel = dialog.getJDBCThickPanel();
                m_page.setInitialFocus(dialog.m_userName);
                dialog.m_helpActivator = THICK_CATALOG;
            } else if (dialog.getCatalogType() == JDBC_THIN) {
                descriptionLabel.setText(dialog.m_bundle.getString("CONNECT.THININPUT"));
                // m_host2 marks that the thin fields exist. Creating them also replaces the shared
                // labels, which then receive the thin label texts.
                if (dialog.m_host2 == null) {
                    dialog.m_userName2 = new JTextField(20);
                    dialog.m_userNameLabel = new JLabel();
                    _setLabelText(dialog.m_userNameLabel,
                                  dialog.m_bundle.getString("CONNECT.DBUSERNAME"));
                    dialog.m_userNameLabel.setLabelFor(dialog.m_userName2);
                    dialog.m_password2 = new JPasswordField(20);
                    dialog.m_passwordLabel = new JLabel();
                    _setLabelText(dialog.m_passwordLabel,
                                  dialog.m_bundle.getString("CONNECT.DBPASSWORD"));
                    dialog.m_passwordLabel.setLabelFor(dialog.m_password2);
                    dialog.m_host2 = new JTextField(20);
                    dialog.m_hostLabel = new JLabel();
                    _setLabelText(dialog.m_hostLabel,
                                  dialog.m_bundle.getString("CONNECT.HOST"));
                    dialog.m_hostLabel.setLabelFor(dialog.m_host2);
                    dialog.m_port2 = new JTextField(5);
                    dialog.m_portLabel = new JLabel();
                    _setLabelText(dialog.m_portLabel,
                                  dialog.m_bundle.getString("CONNECT.PORT"));
                    dialog.m_portLabel.setLabelFor(dialog.m_port2);
                    dialog.m_sid2 = new JTextField(10);
                    dialog.m_sidLabel = new JLabel();
                    _setLabelText(dialog.m_sidLabel,
                                  dialog.m_bundle.getString("CONNECT.SID"));
                    dialog.m_sidLabel.setLabelFor(dialog.m_sid2);
                }
                dialog.m_userNameLabel.setLabelFor(dialog.m_userName2);
                dialog.m_passwordLabel.setLabelFor(dialog.m_password2);
                dialog.m_hostLabel.setLabelFor(dialog.m_host2);
                dialog.m_portLabel.setLabelFor(dialog.m_port2);
                dialog.m_sidLabel.setLabelFor(dialog.m_sid2);
                returnPanel = dialog.getJDBCThinPanel();
                m_page.setInitialFocus(dialog.m_userName2);
                dialog.m_helpActivator = THIN_CATALOG;
            } else if (dialog.getCatalogType() == FILE) {
                descriptionLabel.setText(dialog.m_bundle.getString("CONNECT.FILEINPUT"));
                // The directory and zip kinds each create the shared Browse button on their first
                // visit; its listener is the outer dialog, which reads m_catalogType to choose the
                // chooser mode.
                if (dialog.m_fileName == null) {
                    dialog.m_fileName = new JTextField(20);
                    dialog.m_fileNameLabel = new JLabel();
                    _setLabelText(dialog.m_fileNameLabel,
                                  dialog.m_bundle.getString("CONNECT.ROOTDIR"));
                    dialog.m_fileNameLabel.setLabelFor(dialog.m_fileName);
                    dialog.m_browse = new JButton();
                    _setButtonText(dialog.m_browse,
                                   dialog.m_bundle.getString("CONNECT.BROWSE"));
                    dialog.m_browse.addActionListener(dialog);
                }
                returnPanel = dialog.getFilePanel();
                m_page.setInitialFocus(dialog.m_fileName);
                dialog.m_helpActivator = FILE_CATALOG;
            } else if (dialog.getCatalogType() == ZIP) {
                descriptionLabel.setText(dialog.m_bundle.getString("CONNECT.ZIPINPUT"));
                // m_zipFileName marks that the zip fields exist; a new Browse button replaces any
                // made for the directory kind, and the old one is no longer referenced.
                if (dialog.m_zipFileName == null) {
                    dialog.m_zipFileName = new JTextField(20);
                    dialog.m_zipFileNameLabel = new JLabel();
                    _setLabelText(dialog.m_zipFileNameLabel,
                                  dialog.m_bundle.getString("CONNECT.ZIPFILE"));
                    dialog.m_zipFileNameLabel.setLabelFor(dialog.m_zipFileName);
                    dialog.m_zipFilePath = new JTextField(20);
                    dialog.m_zipFilePathLabel = new JLabel();
                    _setLabelText(dialog.m_zipFilePathLabel,
                                  dialog.m_bundle.getString("CONNECT.INITIALPATH"));
                    dialog.m_zipFilePathLabel.setLabelFor(dialog.m_zipFilePath);
                    dialog.m_browse = new JButton();
                    _setButtonText(dialog.m_browse,
                                   dialog.m_bundle.getString("CONNECT.BROWSE"));
                    dialog.m_browse.addActionListener(dialog);
                }
                returnPanel = dialog.getZipPanel();
                m_page.setInitialFocus(dialog.m_zipFileName);
                dialog.m_helpActivator = ZIP_CATALOG;
            }
            // In a vertical BoxLayout, children with different x alignments are offset from each
            // other, so both get left alignment to stay flush.
            descriptionLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            returnPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            JPanel panel = new JPanel();
            panel.setBorder(new EmptyBorder(10, 10, 0, 0));
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(descriptionLabel);
            panel.add(Box.createRigidArea(new Dimension(0, 15)));
            panel.add(returnPanel);

            // Replaces page two's content; the help ID is refreshed because m_helpActivator now
            // names this kind's page.
            m_page.setContent(panel);
            HelpUtils.setHelpID(this, getHelpContextID());
        }
    }
}
