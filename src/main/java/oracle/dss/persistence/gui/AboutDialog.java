package oracle.dss.persistence.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.olaf.OracleLookAndFeel;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;

/**
 * AboutDialog displays information about the client version:
 * 1. Product version.
 * 2. Server catalog as well as its type and username.
 **/
public class AboutDialog extends JEWTDialog
{
	/**
	 * Set only in initialize; the labels are built once from these values.
	 */
	private Locale m_locale;
	private String m_version;
	private String m_catalogName;
	private int m_catalogType;
	private String m_userName;
	private String m_dbUserName;

	public AboutDialog(Frame parent, String version, int catalogType,
		String catalogName, String userName, String dbUserName,
		Locale currentLocale)
	{
		// The title is null here and is filled in later by installStrings.
		super(parent, null, 1);
		initialize(version, catalogType, catalogName, userName, dbUserName, currentLocale);
	}

	public AboutDialog(Dialog parent, String version, int catalogType,
		String catalogName, String userName, String dbUserName,
		Locale currentLocale)
	{
		super(parent, null, 1);
		initialize(version, catalogType, catalogName, userName, dbUserName, currentLocale);
	}

	private void initialize(String version, int catalogType,
		String catalogName, String userName, String dbUserName,
		Locale currentLocale)
	{
		// All fields must be assigned before installComponents, which reads every one of them.
		m_locale = currentLocale;
		m_version = version;
		m_catalogName = catalogName;
		m_catalogType = catalogType;
		m_userName = userName;
		m_dbUserName = dbUserName;

		installComponents();
		installStrings();

		setResizable( true );
		setLocale(m_locale);
	}

	/*
	 * Set up all display strings for retranslation.
	 */
	private void installStrings()
	{
		ResourceBundle bundle = PersistenceUtilities.getUITextBundle(m_locale);
		setTitle(bundle.getString("ABOUT.TITLE"));
	}

	/*
	 * Create and lay out components.
	 */
	protected void installComponents()
	{
		ResourceBundle bundle = PersistenceUtilities.getUITextBundle(m_locale);
		// setup about information panel
		JPanel versionInfoPanel = new JPanel();
		versionInfoPanel.setBorder(new TitledBorder(""));
		// Three rows with 10-pixel gaps, one for each label added below.
		versionInfoPanel.setLayout(new GridLayout(3, 1, 10, 10));

		JLabel infoLabel0 = new JLabel(
			MessageFormat.format(
				bundle.getString("ABOUT.RELEASE"), new String[]{"9i", m_version}));
		versionInfoPanel.add(infoLabel0);
		JLabel infoLabel1 = new JLabel(
			MessageFormat.format(
				bundle.getString("ABOUT.COPYRIGHT"), new String[]{"\u00A9"}));
		versionInfoPanel.add(infoLabel1);
		JLabel infoLabel2 = new JLabel(bundle.getString("ABOUT.RESERVED"));
		versionInfoPanel.add(infoLabel2);

		// setup server information panel
		JPanel serverInfoPanel = new JPanel();
		serverInfoPanel.setBorder(new TitledBorder(""));
		serverInfoPanel.setLayout(new GridLayout(2, 1, 10, 10));

		// Any type value other than the three known constants leaves this empty, which drops the
		// server rows below.
		String catalogType = "";
		if (m_catalogType == Explorer.DATABASE)
			catalogType = bundle.getString("ABOUT.DATABASE");
		else if (m_catalogType == Explorer.FILE)
			catalogType = bundle.getString("ABOUT.FILE");
		else if (m_catalogType == Explorer.ZIP)
			catalogType = bundle.getString("ABOUT.ZIP");

		String catalogDescription = "";
		// The description reads "user@catalog", for example "admin@ORCL", only when the database
		// user name is non-null and non-empty; otherwise an empty string fills that placeholder.
		if ((m_dbUserName != null) && !(m_dbUserName.equals("")))
		{
			catalogDescription = m_dbUserName + "@" + m_catalogName;
		}

		// When the type is unknown, serverInfoPanel is still added to the layout but stays empty.
		if (!catalogType.equals(""))
		{
			MultiLineLabel infoLabel3 = new MultiLineLabel(MessageFormat.format(
				bundle.getString("ABOUT.CONNECTEDTO"),
				new String[]{catalogType, catalogDescription}));
			infoLabel3.setTextWrapper(WordWrapper.getTextWrapper());

			MultiLineLabel infoLabel4 = new MultiLineLabel(
				bundle.getString("ABOUT.CONNECTEDAS") + m_userName);
			infoLabel4.setTextWrapper(WordWrapper.getTextWrapper());

			serverInfoPanel.add(infoLabel3);
			serverInfoPanel.add(infoLabel4);
		}

		JPanel aboutPanel = new JPanel();
		aboutPanel.setLayout(new BoxLayout(aboutPanel, BoxLayout.Y_AXIS));
		aboutPanel.add(versionInfoPanel);
		// A 10x10 spacer separates the version panel from the server panel.
		aboutPanel.add(Box.createRigidArea(new Dimension(10,10)));
		aboutPanel.add(serverInfoPanel);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
		mainPanel.add(aboutPanel);

		setContent(mainPanel);

		StringBuffer sb = new StringBuffer();
		sb.append(MessageFormat.format(
			bundle.getString("ABOUT.RELEASE"), new String[]{"9i", m_version}));
		sb.append(" ");
		sb.append(MessageFormat.format(
			bundle.getString("ABOUT.COPYRIGHT"), new String[]{""}));
		sb.append(" ");
		sb.append(bundle.getString("ABOUT.RESERVED"));
		sb.append(". ");
		if (!catalogType.equals(""))
		{
			sb.append(MessageFormat.format(
				bundle.getString("ABOUT.CONNECTEDTO"),
				new String[]{catalogType, catalogDescription}));
			sb.append(". ");
			sb.append(bundle.getString("ABOUT.CONNECTEDAS") + m_userName);
		}
		getAccessibleContext().setAccessibleName(sb.toString());
	}

	/**
	 * Shows the dialog with sample values.
	 */
	public static void main(String[] args)
	{
		// A failure to install the look and feel is only printed; the dialog is still shown.
		try
		{
			LookAndFeel lookAndFeel = new OracleLookAndFeel();
			UIManager.setLookAndFeel(lookAndFeel);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The null Frame cast selects the Frame constructor; the type value 10 decides whether any
		// server rows appear.
		AboutDialog dialog = new AboutDialog(
			(Frame)null,
			"2.5",
			10,
			"ORCL",
			"Sample User",
			"(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost.example)(PORT=1521)))(CONNECT_DATA=(SERVICE_NAME=orcl)))",
			Locale.getDefault());
		dialog.runDialog();
	}
}
