package oracle.dss.datautil.gui.hierLevel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import oracle.bali.ewt.help.HelpProvider;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.ObjectCache;
import oracle.dss.datautil.gui.ResourceCache;
import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * Represents the GUI shown for the selection and display of hierarchy and level.
 */

public class HierLevelComponent extends HyperLinkCombo implements ItemListener {

	private final static boolean DEBUG = false;

	/** Single selection mode */
	public final static int SINGLE_SELECTION = 0;

	/** Multiple selection mode */
	public final static int MULTIPLE_SELECTION = 1;

	/** Metadata source */
	protected MetadataManager m_metadataManager;

	/** Selection mode */
	private int m_intSelectionMode = SINGLE_SELECTION;

	/** true if displaying hierarchies is to be enabled, false otherwise */
	private boolean m_blnHierarchyEnabled = true;

	/** Current hierarchy and levels */
	private ConditionStep m_conditionStep;

	/** Listeners */
	private Vector m_listeners = new Vector();

	/** Help provider */
	private HelpProvider m_helpProvider;

	/** Parent of the dialog*/
	private Window m_parent = null;


	/** Display strings */
	private static String m_strAll = "";
	/**
	 * These strings are static, so every instance shares them: loading resources in one instance
	 * changes the text that all other instances compare against and display. They stay empty
	 * until some instance runs updateResources.
	 */
	private static String m_strAllToken = "";
	private static String m_formatHierLevel = "";
	private static String m_strMore = "";
	private static String m_strHierarchy = "";
	private static String m_dlgTitle = "";

	/** Resource bundle cache */
	private ResourceCache m_resourceCache = new ResourceCache("oracle.dss.datautil.gui.hierLevel.resource.HierLevelBundle");

	/** True if busy doing an update */
	private boolean m_blnBusy;

	/**true if 'All Levels' is visible in drop-down*/
	private boolean m_blnAllVisible = true;

	/**true if Levels of  the Selected Hierarchy are visible in drop-down*/
	private boolean m_blnLevelsVisible = true;

	/**Row for 'All Levels'*/
	private static MDLevel m_allLevel;

	/**The "All" text of this component's list: m_strAll, or the dimension's label when there are no levels*/
	private String m_strAllItem;

	/**Control whether to display hierarchies or levels*/
	public static int HIERARCHIES = 1;
	public static int LEVELS = 2;

	private int m_intMode;

	/**The hierarchy level panel*/
	private HierLevelPnl m_hierLevelPnl;

	/**true the Dialog is displayed at the last item*/
	private boolean m_blnMoreEnabled;

	/**Returned display label type*/
	private static String m_strDisplayLabelType;

	/** The error handler instance */
	private transient static ErrorHandler m_errorHandler = null;

	/**
	 * Instance fields are assigned only after the superclass constructor returns. If the
	 * superclass constructor calls setLocale, this flag still holds its default false, so
	 * setLocale stops before touching m_resourceCache, which is still null at that point.
	 */
	private boolean m_bSuperCalled = true;

	//--------------------------- Public methods ---------------------------//

	/**
	 * Constructor: HierLevelComponent initializes the combobox, and installs
	 * its listeners and renderer.
	 * 
	 * @param metadataManager
	 *            the OLAP metadata source
	 */
	public HierLevelComponent(MetadataManager metadataManager)
	{
		this.m_metadataManager = metadataManager;

		//set the renderer
		setRenderer(new MyCellRenderer(this, this));

		//add an item listener
		addItemListener(this);

		//add a component listener
		addComponentListener(new ComponentHandler(this));
	}



	/**
	 * Constructor: HierLevelComponent initializes the combobox, and installs
	 * its listeners and renderer.
	 * 
	 * @param metadataManager
	 *            the OLAP metadata source
	 * @param intSelectionMode
	 *            SINGLE_SELECTION or MULTIPLE_SELECTION
	 */
	public HierLevelComponent(MetadataManager metadataManager ,int intSelectionMode)
	{
		this(metadataManager);

		this.m_intSelectionMode = intSelectionMode;
	}

	/**
	 * Constructor: HierLevelComponent initializes the combobox, and installs
	 * its listeners and renderer.
	 * 
	 * @param metadataManager
	 *            the OLAP metadata source
	 * @param strDimensionID
	 *            the unique identifier of the starting dimension
	 * @param strHierID
	 *            the unique identifier of the starting hierarchy
	 */
	public HierLevelComponent(MetadataManager metadataManager, String strDimensionID, String strHierID)
	{
		this(metadataManager);
		// Runs after this(...) has stored the manager, which createStep uses for its lookups.
		createStep(strDimensionID,strHierID);

	}

	/**
	 * Constructor: HierLevelComponent initializes the combobox, and installs
	 * its listeners and renderer.
	 * 
	 * @param metadataManager
	 *            the OLAP metadata source
	 * @param strDimensionID
	 *            the unique identifier of the starting dimension
	 */
	public HierLevelComponent(MetadataManager metadataManager, String strDimensionID)	{
		this(metadataManager, strDimensionID,null);
	}

	/**
	 * Constructor: HierLevelComponent initializes the combobox, and installs
	 * its listeners and renderer.
	 * 
	 * @param metadataManager
	 *            the OLAP metadata source
	 * @param strDimensionID
	 *            the unique identifier of the starting dimension
	 * @param intSelectionMode
	 *            SINGLE_SELECTION or MULTIPLE_SELECTION
	 */
	public HierLevelComponent(MetadataManager metadataManager, String strDimensionID, int intSelectionMode)
	{
		this(metadataManager,intSelectionMode);
		createStep(strDimensionID,null);
	}

	/**
	 * Overrides the update model method; does nothing.
	 */
	protected void updateModel()
	{
	}

	/**
	 * Specifies a parent window.
	 * 
	 * @param parent
	 *            the parent window
	 */
	public void setParent(Window parent) {
		m_parent = parent;
	}

	/**
	 * Specifies the type of string to be used to display the object.
	 * 
	 * @param strDisplayLabelType
	 *            the display label type
	 */
	public void setDisplayLabelType(String strDisplayLabelType) {
		// The label type is static, so this setting applies to every instance and to the static
		// helpers.
		m_strDisplayLabelType = strDisplayLabelType;
	}


	/**
	 * Any value other than HIERARCHIES, including the default 0, behaves as levels mode. Set the
	 * mode before setDimension, which branches on it.
	 */
	public void setMode(int intMode) {
		this.m_intMode = intMode;

	}


	/**
	 * Specifies whether the 'All' is visible in drop-down list
	 * 
	 * @param blnAllVisible
	 *            true if the All level name is shown, false otherwise
	 */
	public void setAllVisible(boolean blnAllVisible)
	{
		this.m_blnAllVisible = blnAllVisible;
	}


	/**
	 * Returns whether the 'All' is visible in drop-down list
	 * 
	 * @return true if the All level name is shown
	 */
	public boolean getAllVisible()
	{
		return m_blnAllVisible;
	}

	/**
	 * Specifies whether the Levels of  the Selected Hierarchy are visible in drop-down list
	 * 
	 * @param blnLevelsVisible
	 *            true if the Levels of  the Selected Hierarchy are visible in drop-down list,
	 *            false otherwise
	 */

	public void setLevelsVisible(boolean blnLevelsVisible)
	{
		this.m_blnLevelsVisible = blnLevelsVisible;
	}


	/**
	 *Get the Levels of  the Selected Hierarchy are visible in drop-down list
	 * 
	 * @return true if the Levels of  the Selected Hierarchy are visible in drop-down list
	 *  
	 */

	public boolean getLevelsVisible()
	{
		return m_blnLevelsVisible;
	}


	/**
	 * Specifies a help provider for the hierarchy/level dialog.
	 * 
	 * @param helpProvider
	 *            the help provider
	 */
	public void setHelpProvider(HelpProvider helpProvider) {
		m_helpProvider = helpProvider;
	}

	/**
	 * MyCellRenderer is the cell renderer for the combobox.
	 */
	private static class MyCellRenderer extends
		HyperComboRenderer {

		final HierLevelComponent owner;

		/**
		 * Constructor: MyCellRenderer
		 * @param owner
		 *            the component whose state is rendered
		 * @param basicCell
		 *            the owning combobox
		 */
		public MyCellRenderer(HierLevelComponent owner, HierLevelComponent basicCell) {
			// call the parent constructor
			super(basicCell);
			this.owner = owner;
		}

		/**
		 * Sets the text shown for hierarchies, levels and the collapsed state.
		 * 
		 * @param list
		 *            the list
		 * @param value
		 *            the value to display
		 * @param index
		 *            its index in the list
		 * @param isSelected
		 *            whether it's selected
		 * @param cellHasFocus
		 *            whether it has the focus
		 * @return Component the component
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// get the standard super component
			Component comp = super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);

			String strVal = null; 

			// In hierarchy mode, each hierarchy is shown through the m_strHierarchy pattern with
			// its label as {0}. Other MDObjects show their plain label. Strings such as "All" and
			// "More" keep the text the superclass set.
			if(owner.m_intMode==HIERARCHIES)
			{
				if(value instanceof MDHierarchy)
				{		
					Object[] args = {((MDHierarchy)value).toString(m_strDisplayLabelType) };
					setText(MessageFormat.format(m_strHierarchy,args));
				}
				else
				{
					if(value instanceof MDObject)						
					{					
						setText(((MDObject)value).toString(m_strDisplayLabelType));
					}
				}
			}
			else
			{
				// Text from collapsed state must be treated specially.
				if(index == -1 && !owner.isHyperLink())
				{
					strVal = owner.getDescription(owner.m_conditionStep);
					setText(strVal);
				}
				else
				{					
					if(value instanceof MDObject)						
					{					
						setText(((MDObject)value).toString(m_strDisplayLabelType));
					}
				}

			}
			return comp;
		}		
	}

	/**
	 * Updates the tool tip text.
	 */
	private void updateToolTipText()
	{
		// The tooltip appears only when the description is wider than the width minus 25 pixels.
		// Example: at width 200, any text wider than 175 pixels gets a tooltip. A null description
		// leaves any existing tooltip unchanged.
		final int nExtra = 25; // allow for visual instruction and space for user
		Dimension size = getSize();
		String strVal;

		strVal = getDescription(m_conditionStep);
		if(strVal != null)
		{
			// Do we need tool tip text?
			int stringWidth = SwingUtilities.computeStringWidth(Toolkit.getDefaultToolkit().getFontMetrics(getFont()), strVal);
			if(size.width - nExtra < stringWidth && !isHyperLink())
			{
				// Yes! Set tool tip text; otherwise clear, if set.
				setToolTipText(strVal);
			}
			else
				setToolTipText(null);
		}
	}

	/**
	 * ComponentHandler is a component listener which updates
	 * tool tip text when combobox is resized.
	 */
	private static class ComponentHandler extends ComponentAdapter {

		final HierLevelComponent owner;

		/**
		 * Constructor: ComponentHandler
		 * @param owner
		 *            the component whose tool tip is updated
		 */
		ComponentHandler(HierLevelComponent owner) {
			this.owner = owner;
		}

		/**
		 * Called when component is resized.
		 * 
		 * @param e
		 *            the component event
		 */
		public void componentResized(ComponentEvent e) {
			owner.updateToolTipText();
		}
	}

	/**
	 * Get the label for the dimension
	 * @param metadataManager The metadata source
	 * @param dimensionID The dimension ID
	 * @return The label for dimension
	 */
	private static String getDimensionLabel(MetadataManager metadataManager, String dimensionID)
	{
		String label = null;

		try
		{
			MDDimension dim = metadataManager.getDimensionByUniqueID(dimensionID);
			if(dim != null)
			{
				// Get name
				label = dim.getShortPluralLabel();
			}

		} catch (MetadataManagerException e)
		{
			// leave label as null and move on
		}

		return label;
	}

	/**
	 * Creates a label for the message to be displayed when a 
	 * user selects the "All" item in the choice box. 
	 * @param metadataManager The source for metadata
	 * @param dimensionID The dimension identifier
	 * @return String The label
	 */
	private static String getAllDimensionLabel(MetadataManager metadataManager, String dimensionID)
	{
		String label;

		String[] args = { getDimensionLabel(metadataManager, dimensionID) };
		// args always has one element. The dimension label is null when the dimension is not found
		// or the lookup throws; in that case the plain "All" string is used instead of filling {0}
		// in m_strAllToken.
		if(args.length > 0 && args[0]!= null)
		{
			label = MessageFormat.format(m_strAllToken, args);

		} else
			label = m_strAll;

		return label;
	}

	/**
	 * Returns a list of display names for the levels of the current hierarchy,
	 * together with the "All" and "More" options.
	 * 
	 * @return The level display names
	 */
	private Vector getLevelsShortLabelsWithOptions()
	{
		Vector vResult = null;

		if(m_conditionStep != null)
		{
			// Add all levels of the current hierarchy
			vResult = getLevelDisplayNames(m_conditionStep.getHierarchy(), m_conditionStep);			

			if(vResult == null)
				vResult = new Vector();

			// If there is a list of selected levels, add that too
			Vector vLevels = m_conditionStep.getLevels();
			// A combined ObjectCache row is added only for two or more selected levels. A single
			// selected level already appears as its own MDLevel row.
			if(vLevels != null && (vLevels.size() > 1))
			{
				String strVal = getLevelsDescription(m_conditionStep, m_strDisplayLabelType, m_metadataManager);
				vResult.insertElementAt(new ObjectCache(vLevels, strVal), 0);
			}

			if(vResult == null)
				vResult = new Vector();

			// With no level rows, this list's "All" is the dimension-specific label and always
			// shown. Otherwise "All" is added only when visible and not already present, because
			// getLevelDisplayNames may already have put it in.
			if(vResult.isEmpty())
			{
				m_strAllItem = getAllDimensionLabel(m_metadataManager, m_conditionStep.getDimension());
				vResult.insertElementAt(m_strAllItem, 0);

			}
			else
			{
				m_strAllItem = m_strAll;
				if(getAllVisible() && !vResult.contains(m_strAll))
					vResult.insertElementAt(m_strAll, 0);
			}

			// For an invalid step, the first level and a "|" entry go on top. Inserting at 0 twice
			// leaves the level first and "|" second, ahead of "All" and the level rows. Example
			// result: [level, "|", All, L1, L2, More].
			if (!m_conditionStep.isValid()) {
				MDLevel level = HierLevelUtils.getFirstLevel(m_metadataManager, m_conditionStep);
				if (level != null) {
					vResult.insertElementAt("|", 0);
					vResult.insertElementAt(level, 0);
				}
			}

			// "More" is appended last, and only when both levels visibility and More are enabled.
			if(getLevelsVisible())
			{
				//Add the more option
				if(getMoreEnabled())
					vResult.addElement(m_strMore);
			}
		}

		return vResult;
	}

	/**
	 * Sets the dimension. 
	 * NOTE: Should be called before the dialog is shown to ensure that the list
	 * of available hierarchies and levels is initially correct.
	 * 
	 * @param strDimensionID
	 *            the unique identifier of the dimension
	 * @param strHierID
	 *            the unique identifier of the hierarchy
	 */

	public void setDimension(String strDimensionID, String strHierID)	{

		setDimension(strDimensionID, strHierID,null);

	}
	/**
	 * Sets the dimension. 
	 * NOTE: Should be called before the dialog is shown to ensure that the list
	 * of available hierarchies and levels is initially correct.
	 * 
	 * @param strDimensionID
	 *            the unique identifier of the dimension
	 * @param strHierID
	 *            the unique identifier of the hierarchy
	 *  @param vLevels
	 *            a vector with Level IDs
	 */
	public void setDimension(String strDimensionID, String strHierID,Vector vLevels)
	{
		// The existing step is retargeted first. In levels mode it is then replaced by a freshly
		// built step.
		if(m_conditionStep != null){

			m_conditionStep.setDimension(strDimensionID);
			m_conditionStep.setHierarchy(strHierID);
		}
		if(m_intMode==HIERARCHIES)
		{
			try
			{
				MDDimension dim = m_metadataManager.getDimensionByUniqueID(strDimensionID);
				if(dim!= null)
				{
					// Item events fired while the items are removed and re-added are ignored by
					// itemStateChanged while this flag is set. The flag is cleared before the
					// listeners are notified.
					m_blnBusy = true;
					// Remove existing items
					HierLevelUtils.removeAllItems(this);		

					// Update drop-down list
					MDHierarchy[] hiers = dim.getHierarchies();
					if(hiers != null)
					{
						Vector vItemsList = HierLevelUtils.getVectorFromArray(hiers);
						HierLevelUtils.addAllItems(this, vItemsList);

						// Set selected hierarchy
						HierLevelUtils.setSelectedHierarchy(this, strHierID);
					}

					if(m_conditionStep == null)
						createStep(strDimensionID, strHierID);
					m_blnBusy = false;

					fireHierLevelEvent();
				}

			} catch (MetadataManagerException e)
			{
				getErrorHandler().error(e, "HierLevelComponent", "setDimension");
			}
		}
		else
		{
			// Any exception while building the initial step is reported, and the list is refreshed
			// to match the retargeted previous step.
			try{
				ConditionStep step = DataUtils.getInitialConditionStep(strDimensionID, strHierID, vLevels,m_metadataManager);

				setConditionStep(step);
			}
			catch (Exception e) 
			{
				getErrorHandler().error(e, "HierLevelComponent", "setDimension");
				updateLevels();
			}
		}
	}

	/**
	 * Creates the step with the specified dimension, and uses the
	 * default hierarchy as the hierarchy if none is given. 
	 * 
	 * @param strDim
	 *            the dimension
	 * @param strHierID
	 *            the hierarchy of the dimension
	 */
	private void createStep(String strDim,String strHierID)
	{
		// Create a new step
		m_conditionStep = new AllStep(strDim);
		m_conditionStep.setDimension(strDim);
		m_conditionStep.setHierarchy(strHierID);

		try
		{
			// Get the dimension object
			MDDimension dim = m_metadataManager.getDimensionByUniqueID(strDim);
			if(dim != null)
			{
				if(strHierID==null)
				{
					// Initialize the step to the default hierarchy for the dimension
					MDHierarchy hier = dim.getDefaultHierarchy();
					if(hier != null)
						strHierID = hier.getUniqueID();				
				}

				if(strHierID != null)
				{
					m_conditionStep.setHierarchy(strHierID);
					m_conditionStep.setLevels(null);
				}
			}

		} catch (MetadataManagerException e)
		{
			getErrorHandler().error(e, "HierLevelComponent", "createStep");
		}
	}

	/**
	 * Sets the condition step.
	 * 
	 * @param condStep
	 *            the current condition step
	 */
	public void setConditionStep(ConditionStep condStep)
	{
		m_conditionStep = condStep;

		// Update the display
		updateLevels();
	}

	/**
	 * Returns the hierarchy ID.
	 * 
	 * @return The hierarchy ID for the current Condition Step
	 */
	public String getHierarchy()
	{
		// Requires m_conditionStep to be set. The constructors that take only a manager (and
		// optionally a mode) leave it null until setDimension or setConditionStep is called.
		return m_conditionStep.getHierarchy();
	}

	/**
	 * Returns the IDs of the levels.
	 * 
	 * @return The level IDs
	 */	
	public Vector getLevels()
	{
		return m_conditionStep.getLevels();
	}

	/**
	 * Returns an array of level objects from a hierarchy
	 * specified in the current condition step.
	 * @param hierarchy Hierarchy from which to get the levels
	 * @param step Condition step of the current component
	 * @return The level objects
	 */
	private MDLevel[] getLevels(String hierarchy, ConditionStep step)
	{
		MDLevel[] mdLevels = null;
		if(hierarchy != null)
		{
			try
			{
				MDHierarchy mdHier = m_metadataManager.getHierarchyByUniqueID(hierarchy);
				if(mdHier!=null)
					mdLevels = mdHier.getLevels();
			}catch(Exception ex){
				getErrorHandler().error(ex, "HierLevelComponent", "getLevels");
			}
		}

		return mdLevels;
	}

	/**
	 * Returns a vector of level names the hierarchy.
	 * @param hierarchy Hierarchy of the level displays
	 * @param step condition step of the current component
	 * @return The level display names
	 */
	private Vector getLevelDisplayNames(String hierarchy,ConditionStep step)
	{
		Vector vLevelNames = null;
		if(step != null)
		{
			if(hierarchy != null)
			{

				vLevelNames = new Vector();
				MDLevel[] levels = getLevels(hierarchy,step);
				if(levels != null)
				{
					for(int i=0;i<levels.length;i++)
						vLevelNames.addElement(levels[i]);
				}
				else
					vLevelNames.addElement(m_strAll);	
			}
		}
		return vLevelNames;
	}	

	/**
	 * Returns true if there are levels associated with the hierarchy
	 * specified in the condition step.
	 * @param manager The metadata repository
	 * @param hierarchy The hierarchy
	 * @return true if there are levels
	 */
	private static boolean hasLevels(MetadataManager manager, String hierarchy)
	{
		boolean bHasLevels = false;
		if(manager != null)
		{
			try
			{
				MDHierarchy mdHier = manager.getHierarchyByUniqueID(hierarchy);
				if(mdHier!=null)
				{
					MDLevel[] arLevels = mdHier.getLevels();
					if(arLevels != null && arLevels.length > 0)
					{
						bHasLevels = true;
					}
				}
			}catch(MetadataManagerException ex){}		
		}
		return bHasLevels;
	}

	/**
	 * Returns a vector of level display names held in the ConditionStep.
	 * @param step The condition step
	 * @param strType Type of display name to be returned
	 * @param metadataMgr The metadata repository
	 * @return The level display names
	 */
	public static Vector getLevelDisplayNames(ConditionStep step, String strType, MetadataManager metadataMgr)
	{
		Vector vLevelNames= null;
		if(step != null)
		{
			// Level IDs that are not Strings, or that do not resolve, are skipped. If levels are
			// set but the hierarchy is null, the result is an empty vector. If levels are null,
			// the result is the single "All" entry, relabelled for the dimension when the
			// hierarchy has no levels.
			Vector levels = step.getLevels();
			vLevelNames= new Vector();	
			if(levels != null)
			{
				if(step.getHierarchy() != null)
				{
					for(Enumeration levelEnum = levels.elements();levelEnum.hasMoreElements();)
					{				

						Object objLevelID = levelEnum.nextElement();
						if(objLevelID != null && objLevelID instanceof String)
						{
							String strLevelID = (String)objLevelID;

							try
							{
								MDLevel level = metadataMgr.getLevelByUniqueID(strLevelID);
								if(level != null)
									vLevelNames.addElement(level.toString(strType));

							} catch (MetadataManagerException e)
							{
								getErrorHandler().error(e, "HierLevelComponent", "getLevelDisplayNames");
							}		
						}
					}
					return vLevelNames;
				}
			}
			else
			{
				// Use the dimension label when the hierarchy has no levels
				String strAll = m_strAll;
				if(!HierLevelComponent.hasLevels(metadataMgr,step.getHierarchy()))
					strAll = getAllDimensionLabel(metadataMgr, step.getDimension());

				vLevelNames.addElement(strAll);
			}
		}
		return vLevelNames;
	}

	/**
	 * Returns the display name of the hierarchy in the condition step
	 * @param step Condition step from which to get the hierarchy's name
	 * @param strType Type of display name, one of DisplayLabels types 
	 * @param metadataMgr Metadata repository
	 * @return The hierarchy display name, or null
	 */
	public static String getHierarchyDisplayName(ConditionStep step, String strType, MetadataManager metadataMgr)
	{
		String strName= null;
		if(step != null)
		{
			String strHier = step.getHierarchy();
			String strDim = step.getDimension();
			if(strHier!= null && strDim != null)
			{
				try
				{
					MDHierarchy hier = metadataMgr.getHierarchyByUniqueID(strHier);
					if(hier != null)
						strName = hier.toString(strType);
				}catch(MetadataManagerException e){
					getErrorHandler().error(e, "HierLevelComponent", "getHierarchyDisplayName");
				}
			}
		}
		return strName;
	}

	/**
	 * Returns true if there are multiple hierarchies from the dimension specified in
	 * the condition step.
	 * @param step The condition step
	 * @param metadataMgr The metadata repository
	 * @return true if there are multiple hierarchies
	 */
	private static boolean hasMultipleDimensions(ConditionStep step, MetadataManager metadataMgr)
	{
		boolean bHas = false;

		if(step != null)
		{
			try{

				MDDimension dim = metadataMgr.getDimensionByUniqueID(step.getDimension());

				if(dim!= null)
				{
					MDHierarchy[] hiers = dim.getHierarchies();
					if(hiers != null && (hiers.length >1))
						bHas = true;
				}

			}catch (MetadataManagerException e) {
				//ignored
			}
		}
		return bHas;
	}

	/**
	 * Gets a description of the levels selected.
	 * @param step The condition step
	 * @param strType The type of display string
	 * @param metadataMgr The metadata source
	 * @return The levels descriptions
	 */
	public static String getLevelsDescription(ConditionStep step, String strType, MetadataManager metadataMgr)
	{
		String strName= null;
		if(step != null)
		{
			Vector vLevelNames = getLevelDisplayNames(step, strType, metadataMgr);
			strName = DataUtils.getCommaDelimitedString(vLevelNames,3);
		}    	
		return strName;
	}

	/**
	 * Returns the long description of this component.
	 * @param step The condition step
	 * @return The descripion
	 */
	public String getDescription(ConditionStep step)
	{
		String strResult = null;

		if(step != null)
		{
			StringBuffer sb = new StringBuffer();
			String strLevels = null;
			String strHierarchy = null;
			strLevels = getLevelsDescription(step, m_strDisplayLabelType, m_metadataManager);

			if(hasMultipleDimensions(step, m_metadataManager))
				strHierarchy = getHierarchyDisplayName(step, m_strDisplayLabelType, m_metadataManager);

			// With a non-null step, the result is never null: it is an empty string when there is
			// no levels text. With hierarchy and levels visible, the levels fill {0} and the
			// hierarchy fills {1} of m_formatHierLevel.
			if(strLevels != null)
			{
				if(strHierarchy != null)
				{
					if(getLevelsVisible())
					{
						Object[] args = { strLevels, strHierarchy };
						sb.append(MessageFormat.format(m_formatHierLevel,args));
					}
					else
						sb.append(strHierarchy);
				}
				else
					sb.append(strLevels);
			}

			strResult = sb.toString();
		}

		return strResult;
	}

	/**
	 * Notifies all current listeners of changes to the hierarchy and/or levels.
	 * Clones the listeners and fires events on the clone for threading synchronization.
	 */
	public void fireHierLevelEvent()
	{
		// Create the event
		HierLevelEvent hierLevelEvent = new HierLevelEvent(this, getHierarchy(), getHierarchyDisplayName(m_conditionStep, m_strDisplayLabelType, m_metadataManager),
				getLevels(), getLevelDisplayNames(m_conditionStep, m_strDisplayLabelType, m_metadataManager), getDescription(m_conditionStep));

		// Send it to each listener
		Vector v;

		// Listeners are notified from a snapshot. A listener added or removed during dispatch
		// takes effect from the next event.
		synchronized (this)
		{
			v = (Vector)m_listeners.clone();

		}

		for (int i = 0; i < v.size(); i++)
		{
			HierLevelListener listener = (HierLevelListener)v.elementAt(i);

			listener.hierLevelChanged(hierLevelEvent);
		}
	}

	/**
	 * Adds a listener to be notified of changes to the hierarchy or levels.
	 * 
	 * @param listener
	 *            Listener to add
	 */
	public void addHierLevelListener(HierLevelListener listener)
	{
		// Duplicates are ignored, so each listener receives one call per event.
		if (!m_listeners.contains(listener))
			m_listeners.addElement(listener);
	}

	/**
	 * Removes a listener from those listening for changes.
	 * 
	 * @param listener
	 *            Listener to remove
	 */
	public void removeHierLevelListener(HierLevelListener listener)
	{
		m_listeners.removeElement(listener);
	}

	//--------------------------- Internal methods ---------------------------//

	/**
	 * Creates the hierarchy/level dialog.
	 */
	private HierLevelDlg makeHierLevelDlg()
	{
		// Initialize the dialog
		m_hierLevelPnl = new HierLevelPnl(m_metadataManager,m_intSelectionMode,m_intMode);

		m_hierLevelPnl.enableHierarchy(m_blnHierarchyEnabled);
		m_hierLevelPnl.setConditionStep(m_conditionStep);
		m_hierLevelPnl.setLocale(m_resourceCache.getLocale());
		m_hierLevelPnl.setDisplayLabelType(m_strDisplayLabelType);

		// Create the dialog for the kind of parent window
		HierLevelDlg dlg = null;

		// The dialog is owned by the parent only when it is a Frame or Dialog; otherwise it has no
		// owner. The Component casts select the constructor overload.
		if(m_parent instanceof Frame) {
			dlg = new HierLevelDlg(this, (Frame)m_parent, m_dlgTitle,true, m_hierLevelPnl);
		} else if(m_parent instanceof Dialog)
			dlg = new HierLevelDlg(this, (Dialog)m_parent, m_dlgTitle,true, (Component)m_hierLevelPnl);
		else
			dlg = new HierLevelDlg(this, (Frame)null, m_dlgTitle,true, (Component)m_hierLevelPnl);

		dlg.setLocale(m_resourceCache.getLocale());
		dlg.setHelpProvider(m_helpProvider);
		return dlg;
	}	

	/**
	 * Shows the hierarchy/level dialog.
	 */
	private void showHierLevelDlg(Component cmp)
	{
		HierLevelDlg dlg = makeHierLevelDlg();
		dlg.display(cmp);
	}

	/**
	 * Configures the current level display to match the current
	 * condition step.
	 */	
	private void updateLevels()
	{
		// Re-entry guard. setItems and setSelectedLevels fire item events, and itemStateChanged
		// returns while this flag is set. Without it, a programmatic selection would be written
		// back into the step as if the user had chosen it.
		if(m_blnBusy==true)
			return;

		m_blnBusy=true ; 	

		Vector vItemsList = getLevelsShortLabelsWithOptions();
		if(vItemsList != null)
		{
			// See if we need to refresh entire list
			DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
			// The list is rebuilt only when its size or any element differs. If nothing changed,
			// the model and the user's current selection are left alone.
			boolean blnChanged = model.getSize() != vItemsList.size();
			if(!blnChanged)
			{
				for(int cnt = 0; cnt < vItemsList.size(); cnt++)
				{
					if(!vItemsList.elementAt(cnt).equals(model.getElementAt(cnt)))
					{
						// list changed: reset
						blnChanged = true;
						break;
					}
				}
			}

			if(blnChanged)
			{
				// Update drop-down list
				setItems(vItemsList);

				// Set select item, if available
				HierLevelUtils.setSelectedLevels(this, m_metadataManager, m_conditionStep, m_intSelectionMode, m_strDisplayLabelType);

			}
			else
			{			
				// See if selection changed

				boolean blnSelectChanged = true;

				// Null levels mean "All". The selection is unchanged only if the combo currently
				// shows the "All" string.
				if(m_conditionStep.getLevels() == null)
				{
					// Compare with "All" item
					if(m_strAllItem.equals(getSelectedItem()))
						blnSelectChanged = false;
				}
				else
				{
					// A single MDLevel row stands for a one-element list of its unique ID. An
					// ObjectCache row carries the whole ID vector. Any other selected item leaves
					// vCompare null, so the comparison below reports a change.
					Vector vCompare = null;
					if(getSelectedItem() instanceof MDLevel)
					{
						vCompare = new Vector();
						vCompare.addElement(((MDLevel)getSelectedItem()).getUniqueID());
					}
					else if(getSelectedItem() instanceof ObjectCache)
						vCompare = (Vector)((ObjectCache)getSelectedItem()).getObject();

					blnSelectChanged = !m_conditionStep.getLevels().equals(vCompare);
				}

				if(blnSelectChanged)
				{
					HierLevelUtils.setSelectedLevels(this, m_metadataManager, m_conditionStep, m_intSelectionMode, m_strDisplayLabelType);
					blnChanged = true;
				}
			}

			revalidate();

			// Update tool tip text
			updateToolTipText();

			// The event fires only when the list or the selection actually changed. Calling
			// updateLevels again with the same step notifies no one.
			if(blnChanged)
				fireHierLevelEvent();
		}

		m_blnBusy=false;
	}


	/**
	 * Updates the condition step display to match settings changed in the dialog.
	 */
	private void processResults()
	{
		// The panel must write its state into its step before that step is adopted. updateLevels
		// then rebuilds the list and fires an event if anything changed.
		m_hierLevelPnl.updateConditionStep();
		m_conditionStep = m_hierLevelPnl.getConditionStep();

		updateLevels();

		// Update tool tip text
		updateToolTipText();
	}

	/**
	 * Updates the current condition step with a new set of selected levels.
	 * @param vLevels The selected levels
	 */
	private void updateConditionStepLevels(Vector vLevels)
	{
		if(vLevels != null)
		{
			m_conditionStep.setLevels(vLevels);
		}
		else
		{
			// Null levels mean "All" is selected.
			m_conditionStep.setLevels(null);
		}

		// Validity is recomputed after every level change. An invalid step adds the first-level
		// and "|" rows at the top of the list.
		m_conditionStep.setValid(Utils.areLevelsValidForHierarchy(m_metadataManager, m_conditionStep));
	}

	/**
	 * Updates the current condition step with a new hierarchy.
	 * @param hierarchy The new hierarchy
	 */
	private void updateConditionStepHierarchy(MDHierarchy hierarchy)
	{
		// Set new hierarchy
		m_conditionStep.setHierarchy(hierarchy.getUniqueID());
		// Only the hierarchy changes. The current levels are kept and rechecked against it.
		m_conditionStep.setValid(Utils.areLevelsValidForHierarchy(m_metadataManager, m_conditionStep));
	}

	/**
	 * @return Returns the m_intSelectionMode.
	 */
	public int getIntSelectionMode() {
		return m_intSelectionMode;
	}

	/**
	 * Sets the display of "More..."
	 * @param blnMoreEnabled true if the "More ..." label is to be showed 
	 */
	public void setMoreEnabled(boolean blnMoreEnabled) {
		this.m_blnMoreEnabled = blnMoreEnabled;
	}

	/**
	 * Returns true if the display of "More..." is allowed
	 * @return true if the "More ..." label is to be shown 
	 */
	public boolean getMoreEnabled() {
		return m_blnMoreEnabled;
	}

	/**
	 * Specifies whether to allow display of hierarchies, or only levels from a default hierarchy.
	 * 
	 * @param blnEnabled
	 *            true to display hierarchies, false to allow only levels.
	 */
	public void setHierarchyEnabled(boolean blnEnabled)
	{
		m_blnHierarchyEnabled = blnEnabled;
	}

	//-----------------------------Listener methods-------------------------------------------------//

	/**
	 * Handles specific selection for levels or hierarchy
	 */
	public void itemStateChanged(final ItemEvent ie)
	{
		// Events caused by programmatic list changes are ignored (see m_blnBusy).
		if(m_blnBusy)
			return;

		// Only SELECTED is handled, so the DESELECTED event for the previous item does not process
		// the change a second time.
		if(ie.getStateChange() == ItemEvent.SELECTED)
		{
			Object selectedItem = ie.getItem();
			if(selectedItem instanceof MDLevel)
			{

				// Set levels
				Vector vLevels = new Vector();
				// A single level row becomes a one-element list of its unique ID.
				vLevels.addElement(((MDLevel)selectedItem).getUniqueID());
				updateConditionStepLevels(vLevels);

				// Update tool tip text
				updateToolTipText();

				fireHierLevelEvent();
			}
			else if(selectedItem instanceof ObjectCache)
			{
				// Set levels
				updateConditionStepLevels((Vector)((ObjectCache)selectedItem).getObject());


				// Update tool tip text
				updateToolTipText();

				fireHierLevelEvent();
			}
			else if(selectedItem instanceof MDHierarchy)
			{
				updateConditionStepHierarchy((MDHierarchy)selectedItem);
				fireHierLevelEvent();
			}
			else if(selectedItem instanceof String)
			{
				// Strings are compared with the current localized texts. "More" opens the dialog
				// and leaves the step unchanged until OK is pressed. Any other string, such as
				// "|", is ignored.
				String strVal = (String)selectedItem;
				//clear all the levels selection
				if(strVal.equals(m_strAllItem))
				{
					updateConditionStepLevels(null);

					// Update tool tip text
					updateToolTipText();

					fireHierLevelEvent();
				}
				else if(strVal.equals(m_strMore))
				{
					//show the dialog box. The condition step is updated when the dialog is confirmed
					if(m_parent!=null)
						showHierLevelDlg(m_parent);
					else
						showHierLevelDlg((Component)ie.getSource());
				}
			}
		}
	}

	//-----------------------------Locale methods-------------------------------------------------//

	public void addNotify() {
		// Display strings are loaded once the component is attached. Until then, the static
		// strings are empty unless another instance has already loaded them.
		super.addNotify();
		updateResources();
	}

	public void setLocale(Locale locale)
	{
		super.setLocale(locale);

		// This is false only while the superclass constructor is still running (see
		// m_bSuperCalled). At that point the resource cache and panel are not yet assigned.
		if(!m_bSuperCalled)
		{
			return;
		}

		m_resourceCache.setLocale(locale);

		if(m_hierLevelPnl != null)
			m_hierLevelPnl.setLocale(locale);

		updateResources();
	}

	/*
	 * Resets strings based on new locale
	 */ 
	private void updateResources() 
	{
		// Get strings from resource bundle
		m_strAll = m_resourceCache.getIntlString("strAllLevels");
		m_formatHierLevel = m_resourceCache.getIntlString("strLevelsAndHierarchy");
		m_strMore = m_resourceCache.getIntlString("strMore");
		m_strHierarchy = m_resourceCache.getIntlString("strHierarchy");
		m_dlgTitle = m_resourceCache.getIntlString("dialogTitle");
		m_strAllToken = m_resourceCache.getIntlString("strAllToken");

		// In hierarchy mode, the list holds hierarchy objects rather than these strings, so it is
		// not rebuilt here.
		if(m_intMode!=HIERARCHIES)
			updateLevels();
	}

	/**
	 * @see JComboBox#installAncestorListener()
	 */
	protected void installAncestorListener() 
	{
		// Replaces the default ancestor listener so the popup closes whenever any ancestor is
		// added, removed or moved, rather than staying open at an outdated position.
		addAncestorListener(new AncestorListener() 
		{
			public void ancestorAdded(AncestorEvent event) 
			{
				hidePopup();
			}

			public void ancestorRemoved(AncestorEvent event) 
			{
				hidePopup();
			}

			public void ancestorMoved(AncestorEvent event) 
			{
				hidePopup();
			}
		});
	}

	/*===========================================================================
						INNER CLASSES
	===========================================================================*/

	/**
	 * 
	 * HierLevelDlg is a thin skin around the StandardDialog class
	 */
	private static class HierLevelDlg extends StandardDialog {

		final HierLevelComponent owner;

		/**
		 * Constructor: HierLevelDlg
		 * @param owner the component that shows the dialog
		 * @param frame
		 * @param title
		 * @param modal
		 * @param comp
		 */
		public HierLevelDlg(HierLevelComponent owner, Frame frame, String title, boolean modal, Component comp)
		{
			super(frame,title,modal,comp);
			this.owner = owner;
		}
		/**
		 * Constructor: HierLevelDlg
		 * @param owner the component that shows the dialog
		 * @param dlg
		 * @param title
		 * @param modal
		 * @param comp
		 */
		public HierLevelDlg(HierLevelComponent owner, Dialog dlg, String title, boolean modal, Component comp)
		{
			super(dlg,title,modal,comp);
			this.owner = owner;
		}
		/**
		 * Handle clicking of OK button.
		 */
		protected void doOK()
		{
			// The step is taken from the panel before the dialog closes.
			owner.processResults();
			super.doOK();
		}

		/**
		 * Handle clicking of Cancel button.
		 */
		protected void doCancel()
		{
			// Reset selected levels display to that of the current condition step
			HierLevelUtils.setSelectedLevels(owner, owner.m_metadataManager, owner.m_conditionStep, owner.m_intSelectionMode, m_strDisplayLabelType);
			super.doCancel();
		}

	}

	// Convenience function for getting error handler
	private  static ErrorHandler getErrorHandler() {
		// Created lazily and shared by all instances, including the static helpers.
		if(m_errorHandler==null)
			m_errorHandler =  new DefaultErrorHandler();
		return m_errorHandler;
	}
}
