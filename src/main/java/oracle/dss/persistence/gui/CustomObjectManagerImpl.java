package oracle.dss.persistence.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;

import oracle.bali.ewt.help.HelpProvider;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BINoInitialContextException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.CustomObjectManager;
import oracle.dss.util.persistence.ObjectBinding;
import oracle.dss.util.persistence.StringXMLizable;

/**
 * CustomObjectManagerImpl class is the implementation of the CustomObjectManager interface.
 **/
public class CustomObjectManagerImpl implements CustomObjectManager
{
	private BIContext m_userRootContext;
	private BIContext[] m_initContextPaths;
	private String m_selectedName;
	private String m_selectedPath;
	private String m_favoritePath;
	private ErrorHandler m_errorHandler = new DefaultErrorHandler();
	private boolean m_testingFlag;
	private HelpProvider m_helpProvider;
	private Locale m_locale;
	/**
	 * The parent starts as a new Frame, and both setters ignore null. So m_parent is never null
	 * and is only ever a Frame or a Dialog.
	 */
	private Window m_parent = new Frame();
	private String m_homePath;
	private PersistenceManager m_pm;

	public static final String DEFAULT_NAME = "object";

	/**
	 * Callers must supply a root context through one of the public constructors.
	 */
	private CustomObjectManagerImpl()
	{
	}

	/**
	 * Constructor for CustomObjectManagerImpl.  The BIContext is used to obtain an initial user context in which
	 * to perform object actions.
	 */
	public CustomObjectManagerImpl(BIContext rootContext)
			throws BINoInitialContextException
	{
		// This delegates with an empty favorite path.
		this(rootContext, "");
	}

	/** 
	 * Construtor for CustomObjectManagerImpl.  The BIContext is used to obtain an initial user context in which
	 * to perform object actions. The String is the default favorite path to be used.
	 * @param rootContext a BIContext to configure the object manager with
	 * @param initListPath a String describing the initial list path
	 * @exception BINoInitialContextException
	 */
	public CustomObjectManagerImpl(BIContext rootContext, String initListPath)
			throws BINoInitialContextException
	{
		if (rootContext != null)
		{
			m_userRootContext = rootContext;
			// The root context must be a PersistenceManager, or this cast throws
			// ClassCastException. It is also the only context listAllObjects searches.
			m_pm = (PersistenceManager)rootContext;
			m_initContextPaths = new PersistenceManager[]{m_pm};
			m_selectedPath = m_selectedName = "";
			m_favoritePath = initListPath;
		}
		else
		{
			// A null root context raises BINoInitialContextException with message key "14053". If
			// the bundle class cannot be loaded, the ClassNotFoundException is rethrown unchecked.
			Class rbClass = null;
			try
			{
				rbClass = Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle");
			}
			catch (ClassNotFoundException ex)
			{
				throw sneakyThrow(ex);
			}
			throw new BINoInitialContextException(rbClass,"14053", null);
		}
	}

	/** 
	 * Construtor for CustomObjectManagerImpl.  The BIContext is used to obtain an initial user context in which
	 * to perform object actions. The String is the default favorite path to be used.
	 * @param rootContext a BIContext to configure the object manager with
	 * @param initListPath a String describing the initial list path
	 * @param initListContexts the contexts searched when listing objects
	 * @exception BINoInitialContextException
	 */
	public CustomObjectManagerImpl(BIContext rootContext,
								   String initListPath,
								   BIContext[] initListContexts)
			throws BINoInitialContextException
	{
		if (rootContext != null)
		{
			m_userRootContext = rootContext;
			// listAllObjects searches these contexts in array order. The root context is still the
			// one the chooser and testing mode use.
			m_initContextPaths = initListContexts;
			m_pm = (PersistenceManager)rootContext;
			m_favoritePath = initListPath;
		}
		else
		{
			Class rbClass = null;
			try
			{
				rbClass = Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle");
			}
			catch (ClassNotFoundException ex)
			{
				throw sneakyThrow(ex);
			}
			throw new BINoInitialContextException(rbClass,"14053", null);
		}
	}

	/**
	 * Set the favorite path for use by all listing methods.
	 * @param listPath a String denoting the list path
	 */
	public void setFavoritePath(String listPath)
	{
		m_favoritePath = listPath;
	}

	/**
	 * Set the home directory for the object manager.  This path will be used
	 * when the user selects the corresponding button while in a save or load dialog.
     * @param homePath A String denoting the home path in the Object hierarchy.
	 */
	public void setHomeDirectoryPath(String homePath)
	{
		m_homePath = homePath;
		// set both m_homePath and m_favoritePath since m_favoritePath
		// will be used to set the start directory path in the chooser.
		m_favoritePath = m_homePath;
	}

	/**
	 * List all objects of the type specified by the label name passed in.
	 * @param labelName label name of the type to be listed
	 */
	public Vector listAllObjects(String labelName)
	{
		// A null or empty label is logged and yields null, the same result as finding nothing.
		if (labelName == null)
		{
			m_errorHandler.log("Null is an invalid parameter to this method: ignoring", getClass().getName(), "public Vector listAllObjects(String objectType)");
			return null;
		}
		if (labelName.equals(""))
		{
			m_errorHandler.log("Empty string is an invalid parameter to this method: ignoring", getClass().getName(), "public Vector listAllObjects(String objectType)");
			return null;
		}

		BasicAttributes attr = new BasicAttributes();
		Vector v = new Vector();

		attr.put("object_type", labelName);

		try
		{
			// Results from all contexts are appended in order. Each binding keeps the context it
			// came from, so deleteObject can unbind it there.
			for (int i=0; i<m_initContextPaths.length; i++)
			{
				BISearchControls cons = new BISearchControls();
				// search the whole subtree
				cons.setSearchScope(BISearchControls.SUBTREE_SCOPE);
				cons.setReturningAttributes(new String[] {});
				NamingEnumeration result = m_initContextPaths[i].search("", attr, cons);
				while (result.hasMore())
				{
					ObjectBinding entry = new ObjectBindingImpl((BISearchResult)result.next(), m_initContextPaths[i], m_errorHandler);
					v.addElement(entry);
				}
			}

		}
		catch (NamingException nam)
		{
			// The catch sits outside the loop. A failure skips the remaining contexts, but
			// bindings already collected are still returned.
			m_errorHandler.error(nam, getClass().getName(), "public Vector listAllObjects(String objectType)");
		}
		catch (Exception ex)
		{
			m_errorHandler.error(ex, getClass().getName(), "public Vector listAllObjects(String objectType)");
		}

		// An empty result is returned as null, never as an empty Vector.
		if (v.size() == 0)
		{
			return null;
		}
		else
		{
			return v;
		}
	}

	/**
	 * Load an object via an object chooser.  The object chooser will filter out all types but the one specified by the String.
	 * @param label the label for the type to be filtered out.
	 * @return the object loaded
	 */
	public ObjectBinding loadObjectByType(String label)
	{
		PersistenceObjectChooser poc = new PersistenceObjectChooser(m_pm);
		if (m_helpProvider != null)
		{
			poc.setHelpProvider(m_helpProvider);
		}
		if (m_locale != null)
		{
			poc.setLocale(m_locale);
		}

		// create filters to be used to filter out objects.
		String filterText = null;
		try
		{
			// The label is used as a key in the message bundle to get display text. A missing key,
			// or a null or empty label, falls back to the label itself.
			if ((label != null) && (!label.equals("")))
			{
				ResourceBundle msgs = PersistenceUtilities.getUIMessageBundle(m_locale);
				filterText = msgs.getString(label);
			}
		}
		catch (MissingResourceException e)
		{
			// reset
			filterText = null;
		}
		if (filterText == null)
		{
			filterText = label; // default to internal string.
		}
		poc.addPersistenceObjectFilter(new BasicPersistenceObjectFilter(label,
																		filterText));
		poc.setDefaultPersistenceObjectFilter(label);

		// create a list of properties to be displayed in the object chooser.
		String[] properties = new String[]{"object_type",
										   "description",
										   "time_date_modified"}; 

		// use favorite path for both start and home directories
		if ((m_favoritePath != null) && !m_favoritePath.equals(m_homePath))
		{
			poc.setCurrentDirectoryPath(m_favoritePath);
		}
		if (m_homePath != null)
		{
			poc.setHomeDirectoryPath(m_homePath);
		}
		// Testing mode proceeds as approved
		int result = PersistenceObjectChooser.APPROVE_OPTION;
		if (!m_testingFlag)
		{
			if (m_parent instanceof Frame)
			{
				result = poc.showOpenDialog((Frame)m_parent);
			}
			else if (m_parent instanceof Dialog)
			{
				result = poc.showOpenDialog((Dialog)m_parent);
			}
		}
		try
		{
			// Any other chooser result returns null without searching.
			if (result == PersistenceObjectChooser.APPROVE_OPTION)
			{
				if (!m_testingFlag)
				{
					m_selectedPath = poc.getSelectedObjectPathName();
					m_selectedName = poc.getSelectedObjectName();
				}
				else
				{
					m_selectedPath = m_favoritePath;
					m_selectedName = DEFAULT_NAME;
				}
				BasicAttributes attr = new BasicAttributes();
				attr.put("object_name", m_selectedName);

				BISearchControls cons = new BISearchControls();
				// search only the current level
				cons.setSearchScope(BISearchControls.ONELEVEL_SCOPE);
				cons.setReturningAttributes(new String[] {});
				// Testing mode searches the root context. Otherwise the search runs in the
				// directory the chooser ended in.
				BIContext context = m_userRootContext;
				if (!m_testingFlag)
				{
					context = (BIContext)poc.getCurrentDirectory();
				}
				NamingEnumeration resultText =
					context.search("", attr, cons);

				if (resultText != null)
				{
					// Only the first match is returned. No match returns null.
					if (resultText.hasMore())
					{
						BISearchResult sr = (BISearchResult)resultText.next();
						ObjectBinding item =
							new ObjectBindingImpl(sr, context, m_errorHandler);
						if (item != null)
						{
							return item;
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// An exception is logged and null is returned, the same result as a cancelled dialog.
			m_errorHandler.error(ex, getClass().getName(), "public ObjectBinding loadObjectByType(String objectType)");
		}

		return null;
	}

	/**
	 * Save an object via an object chooser.
	 * @param label the label for the type to be saved.
	 * @param obj the object to be saved
	 * @return item the ObjectBinding containing the metadata for the object and a reference to the object itself
	 * @see oracle.dss.util.persistence.ObjectBinding
	 */
	public ObjectBinding saveObjectByType(String label, StringXMLizable obj)
	{
		PersistenceObjectChooser poc = new PersistenceObjectChooser(m_pm);
        if (m_helpProvider != null)
        {
            poc.setHelpProvider(m_helpProvider);
        }
        if (m_locale != null)
        {
            poc.setLocale(m_locale);
        }

		// create filters to be used to filter out objects.
		String filterText = null;
		try
		{
			if ((label != null) && (!label.equals("")))
			{
				ResourceBundle msgs = PersistenceUtilities.getUIMessageBundle(m_locale);
				filterText = msgs.getString(label);
			}
		}
		catch (MissingResourceException e)
		{
			// reset
			filterText = null;
		}
		if (filterText == null)
		{
			filterText = label; // default to internal string.
		}
		poc.addPersistenceObjectFilter(new BasicPersistenceObjectFilter(label,
																		filterText));
		poc.setDefaultPersistenceObjectFilter(label);

		// create a list of properties to be displayed in the object chooser.
		String[] properties = new String[]{"object_type",
										   "description",
										   "time_date_modified"}; 

		// use favorite path for both start and home directories
        if ((m_favoritePath != null) && !m_favoritePath.equals(m_homePath))
		{
			poc.setCurrentDirectoryPath(m_favoritePath);
        }
        if (m_homePath != null)
        {
			poc.setHomeDirectoryPath(m_homePath);
        }
        // Testing mode proceeds as approved
        int result = PersistenceObjectChooser.APPROVE_OPTION;
		if (!m_testingFlag)
		{
			if (m_parent instanceof Frame)
			{
				result = poc.showSaveDialog((Frame)m_parent);
			}
			else if (m_parent instanceof Dialog)
			{
				result = poc.showSaveDialog((Dialog)m_parent);
			}
		}

		if (result == PersistenceObjectChooser.APPROVE_OPTION)
		{
			// Testing mode binds the object under DEFAULT_NAME in the root context.
			PersistenceManager currContext = m_pm;
			if (!m_testingFlag)
			{
				currContext = (PersistenceManager)poc.getCurrentDirectory();
				m_selectedName = poc.getSelectedObjectName();
				m_selectedPath = poc.getSelectedObjectPathName();
			}
			else
			{
				m_selectedName = DEFAULT_NAME;
				m_selectedPath = m_favoritePath;
			}


			// If rebinding fails, nothing is searched and null is returned.
			try
			{
				// bind the object at 'key'. Updates metadata if necessary.
				currContext.rebind( m_selectedName, obj );
			}
			catch (NamingException nam)
			{
				m_errorHandler.error(nam, getClass().getName(), "saveObjectByType");
				return null;
			}

			BasicAttributes attr = new BasicAttributes();
			attr.put("object_name", m_selectedName);

			BISearchControls cons = new BISearchControls();
			// search only the current level
			cons.setSearchScope(BISearchControls.ONELEVEL_SCOPE);
			cons.setReturningAttributes(new String[] {});
			try
			{
				NamingEnumeration ne = currContext.search("", attr, cons);
				BISearchResult sr = (BISearchResult)ne.next();
				return new ObjectBindingImpl(sr, currContext, m_errorHandler);
			}
			catch (NamingException nex)
			{
				m_errorHandler.error(nex, getClass().getName(), "public ObjectBinding saveObjectByType(String objectType, StringXMLizable objectToBeSaved)");
			}
		}
		return null;
	}

	/**
	 * Remove/unbind an object from the persistence framework.
	 * @param item the ObjectBindingImpl describing the object to be removed
	 * @see oracle.dss.util.persistence.ObjectBinding
	 */
	public boolean deleteObject(ObjectBinding item)
	{
		try
		{
			// Only ObjectBindingImpl instances are accepted; other ObjectBinding types throw
			// ClassCastException. The object is unbound by its label name from the context it was
			// found in.
			if (item != null && ((ObjectBindingImpl)item).getBIContext() != null)
			{
				((BIContext)(((ObjectBindingImpl)item).getBIContext())).unbind(item.getLabelName());
			}
			else
			{
				return false;
			}
		}
		catch (NamingException nam)
		{
			m_errorHandler.error(nam, getClass().getName(), "public boolean deleteObject(ObjectBinding obj)");
			return false;
		}
		return true;
	}


	/**
	 * Returns the path corresponding to the object selected by the user, if any.
	 * @return selected path name
	 */
	public String getSelectedPath()
	{
		return m_selectedPath;
	}

	/**
	 * Returns the name corresponding to the object selected by the user, if any.
	 * @return selected name
	 */
	public String getSelectedName()
	{
		return m_selectedName;
	}

	/**
	 * Returns the help provider.
	 * @return help provider
     */
	public HelpProvider getHelpProvider()
	{
		return m_helpProvider;
	}

	/**
	 * Sets the help provider.
     */
	public void setHelpProvider(HelpProvider provider)
	{
		m_helpProvider = provider;
	}

	/**
	 * Returns the locale set on the component.
	 * @return locale language locale
	 */
	public Locale getLocale()
	{
		// A null locale reports the default here, but m_locale stays null and is passed on as null
		// elsewhere.
		if (m_locale == null)
        {
			return Locale.getDefault();
        }
		else
        {
			return m_locale;
        }
	}

	/**
	 * Sets the locale on the component.
	 * @param l language locale
	 */
	public void setLocale(Locale l)
	{
		m_locale = l;
        // Only a DefaultHelpProvider receives the locale, and only at this point. setHelpProvider
        // does not forward it, so the help provider must be set before the locale.
        if ((m_helpProvider != null) &&
			(m_helpProvider instanceof DefaultHelpProvider))
        {
			((DefaultHelpProvider)m_helpProvider).setLocale(m_locale);
        }
	}


	/**
	 * Set a custom error handler.  
	 * @param eh ErrorHandler to be used by the CustomObjectManager.
	 */
	public void setErrorHandler(ErrorHandler eh)
	{
		m_errorHandler = eh;
	}

	/**
	 * Retrieve the current error handler.
	 * @return the current error handler
	 */
	public ErrorHandler getErrorHandler()
	{
		return m_errorHandler;
	}

	/**
	 * This method is used for testing purposes only.
	 */
	public void setTestingFlag(boolean flag)
	{
		m_testingFlag = flag;
	}

	/**
	 * CustomObjectManagerImpl displays a modal dialog; users can use this method
	 * to set a dialog parent for that dialog.
	 */
	public void setParentDialog(Dialog dialog)
	{
		// A null argument keeps the previous parent.
		if (dialog != null)
		{
			m_parent = dialog;
		}
	}

	/**
	 * CustomObjectManagerImpl displays a modal dialog; users can use this method
	 * to set a frame parent for that dialog.
	 */
	public void setParentFrame(Frame frame)
	{
		if (frame != null)
		{
			m_parent = frame;
		}
	}

	/*
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is unchecked, so the original checked exception propagates undeclared. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(...)"; this
		// method never returns normally.
		throw (T)thrown;
	}
}
