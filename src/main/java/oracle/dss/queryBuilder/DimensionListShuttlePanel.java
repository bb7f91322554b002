/*
 * Shows the members of one dimension in a list for one side of a query builder shuttle, and turns
 * the rows a user picks into steps on that dimension's selection. Which query access the panel
 * reads from is fixed at construction by the available flag; only the panel that is not the
 * available side builds sort, save and move buttons. The list model is rebuilt lazily: refresh
 * marks the panel dirty and only rebuilds while the panel is active, so setActive later catches
 * up. Picked rows become a single member step holding member values, level names and a range
 * collection mapped to positions in the available query access. Inserted steps are validated,
 * written back to the selected query access, and selection-change callbacks keep button state and
 * the tabbed-mode step flag in step.
 */
package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.directory.SearchControls;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.ButtonPanel;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.dimensionList.OLAPDimensionListPanel;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.persistence.gui.BasicPersistenceObjectFilter;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.Range;
import oracle.dss.util.RangeCollection;
import oracle.dss.util.dimensionList.DimListSelectionModel;
import oracle.dss.util.dimensionList.DimensionList;
import oracle.dss.util.dimensionList.DimensionListAdapter;
import oracle.dss.util.dimensionList.DimensionListEvent;
import oracle.dss.util.gui.BIJOptionPane;

public class DimensionListShuttlePanel extends ShuttlePanel implements PropertyChangeListener, QueryAccessListener
{
	public static final boolean DEBUG = false;

	/**
	 * True when this panel shows the available side; it also decides whether button panels are
	 * created.
	 */
	protected boolean m_blnAvailable;
	protected OLAPDimensionListPanel m_dimListPanel;
	protected DimListSelectionModel m_dimSelectionModel;

	protected ButtonPanel m_sortSaveButtonPanel;
	protected ButtonPanel m_moveButtonPanel;

	protected DimensionPanel m_dimensionPanel;
	protected String m_currentDimension;
	protected Selection m_currentSelection;

	protected String m_strHierarchy;

	private QueryAccessUtilities m_queryAccess;

	protected boolean m_blnIsActive;
	/**
	 * Starts true so the first setActive(true) builds the list model even if refresh was never
	 * called while active.
	 */
	protected boolean m_blnDirty = true;
	/**
	 * Holds the last selection change received while not processing immediately;
	 * processPropertyChange clears it.
	 */
	protected PropertyChangeEvent m_propertyChangeEvent;
	/**
	 * When false, as by default, propertyChange only stores the event instead of pushing the
	 * selection back.
	 */
	protected boolean m_processImmediate;

	/**
	 * Set only for the duration of super.processMouseEvent, so processFocusEvent can tell a focus
	 * gain raised during mouse handling.
	 */
	private boolean m_blnFromMouseEvent;

	/**
	 * Chooses the query access before anything reads it, takes the hierarchy from an existing
	 * selection of the dimension if there is one, and registers for query access events. The list
	 * is built before the buttons so the list sits in the centre and the buttons go to the south.
	 */
	public DimensionListShuttlePanel(QueryBuilder queryBuilder, String dimension, boolean blnAvailable)
	{
		super(queryBuilder);
		m_currentDimension = dimension;
		if (blnAvailable)
		{
			m_queryAccess = m_queryBuilder.getAvailableQueryAccess();
		}
		else
		{
			m_queryAccess = m_queryBuilder.getSelectedQueryAccess();
		}
		Selection selection = m_queryAccess.getQueryAccess().getSelection(m_currentDimension);
		if (selection != null)
		{
			m_strHierarchy = selection.getHierarchy();
		}

		m_queryAccess.getQueryAccess().addQueryAccessListener(this);
		m_blnAvailable = blnAvailable;

		registerKeyboardActions();

		makeDimensionList();
		if (m_dimListPanel != null)
		{
			DimensionList dimList = m_dimListPanel.getDimensionList();
			if (dimList != null)
			{
				dimList.getAccessibleContext().setAccessibleName(getTitle());
				dimList.addFocusListener(new FocusAdapter()
				{
					public void focusGained(FocusEvent e)
					{
						// Re-raises the list's focus gain with this panel as the source, so
						// listeners of the panel learn when the inner list got focus.
						fireFocusEvent(new FocusEvent(DimensionListShuttlePanel.this, FocusEvent.FOCUS_GAINED));
					}
				});
			}
		}

		if (!m_blnAvailable)
		{
			createButtonPanels();
		}
	}

	/**
	 * m_dimensionPanel is assigned only after the chained constructor returns, so any code that
	 * runs during it sees null for this field.
	 */
	public DimensionListShuttlePanel(QueryBuilder queryBuilder, DimensionPanel dimensionPanel, boolean blnAvailable)
	{
		this(queryBuilder, dimensionPanel.getCurrentDimension(), blnAvailable);
		m_dimensionPanel = dimensionPanel;
	}

	/**
	 * Sets the current dimension.
	 * 
	 * @param dimension The dimension name
	 */
	public void setCurrentDimension(String dimension)
	{
		// refresh rebuilds the model now if the panel is active, otherwise it only marks the panel
		// dirty for the next activation.
		m_currentDimension = dimension;
		refresh();
		if (m_sortSaveButtonPanel != null)
			updateSortSaveEnabled();
	}

	protected void updateDimensionListModel()
	{
		// Does nothing until both the list panel and a dimension name exist.
		if (m_dimListPanel != null && m_currentDimension != null)
		{
			ListModel model = m_dimListPanel.getDimensionList().getModel();
			// The old model is cleaned up before it is replaced, so it is released before the new
			// model takes over.
			if (model != null && model instanceof QueryBuilderDimensionModel)
			{
				((QueryBuilderDimensionModel) model).cleanUp();
			}

			// The new model gets the hierarchy before the dimension name, using the available flag
			// chosen at construction.
			QueryBuilderDimensionModel qbDimModel = new QueryBuilderDimensionModel(m_queryBuilder, m_blnAvailable);
			qbDimModel.setHierarchy(m_strHierarchy);
			qbDimModel.setDimensionName(m_currentDimension);

			m_dimListPanel.getDimensionList().setModel(qbDimModel);
		}
	}

	public String getCurDimension()
	{
		return m_currentDimension;
	}

	public OLAPDimensionListPanel getDimensionListPanel()
	{
		return m_dimListPanel;
	}

	protected void makeDimensionList()
	{
		// The list panel's owner follows the container's type; a container that is neither a Frame
		// nor a Dialog gets a null Frame owner.
		BuilderDialog dlg = m_queryBuilder.getContainer();
		if (dlg instanceof Frame)
		{
			m_dimListPanel = new OLAPDimensionListPanel((Frame) dlg);
		}
		else if (dlg instanceof Dialog)
		{
			m_dimListPanel = new OLAPDimensionListPanel((Dialog) dlg);
		}
		else
		{
			m_dimListPanel = new OLAPDimensionListPanel((Frame) null);
		}

		m_dimListPanel.setCountLabelVisible(false);
		m_dimListPanel.setToolbarVisible(false);
		m_dimListPanel.setHelpProvider(m_queryBuilder.getHelpProvider());
		// The adapter turns list selection events into focus events on this panel.
		m_dimListPanel.addDimensionListListener(new MyDimensionListAdapter());
		m_dimListPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		add(m_dimListPanel, BorderLayout.CENTER);
	}

	/**
	 * Empty here; the Ctrl+Up key and the move-up button both call it, so a subclass gives it
	 * behaviour.
	 */
	protected void moveUp()
	{
	}

	/**
	 * Empty here; reached from Ctrl+Down and the move-down button.
	 */
	protected void moveDown()
	{
	}

	private void createButtonPanels()
	{
		// Bit 0 is set when sorting is allowed and bit 1 when saving is allowed and a persistence
		// driver is attached; the sort and save panel is built only if at least one is set.
		BitSet bitset = new BitSet();

		if (m_queryBuilder.isSortAllowed())
		{
			bitset.set(0);
		}

		if (m_queryBuilder.isSaveAllowed() && m_queryBuilder.getMetadataManager().isPersistenceDriverAttached())
		{
			bitset.set(1);
		}

		if (bitset.get(0) || bitset.get(1))
		{
			m_sortSaveButtonPanel = new ButtonPanel(bitset)
			{
				protected void doSort()
				{
					SortDialog sortDlg;
					if (m_queryBuilder.getContainer() instanceof Dialog)
					{
						// The sort dialog gets the current dimension and hierarchy and is parented
						// by the container's type, as in makeDimensionList.
						sortDlg = new SortDialog((Dialog) m_queryBuilder.getContainer(), m_queryBuilder, m_currentDimension, m_strHierarchy);
					}
					else if (m_queryBuilder.getContainer() instanceof Frame)
					{
						sortDlg = new SortDialog((Frame) m_queryBuilder.getContainer(), m_queryBuilder, m_currentDimension, m_strHierarchy);
					}
					else
					{
						sortDlg = new SortDialog((Frame) null, m_queryBuilder, m_currentDimension, m_strHierarchy);
					}
					sortDlg.setLocale(m_queryBuilder.getLocale());
					sortDlg.setHelpProvider(m_queryBuilder.getHelpProvider());
					Component comp = null;
					if (m_queryBuilder.getContainer() instanceof Component)
					{
						comp = (Component) m_queryBuilder.getContainer();
					}

					sortDlg.display(comp);
				}

				protected void doSave()
				{
					// The selection is read from the selected query access before the dialog
					// opens, so it is what gets saved.
					Selection selection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);

					SaveSelectionDialog dlg = new SaveSelectionDialog(m_queryBuilder.getMetadataManager().getMDRoot());

					String strSavedSelectionsLabel = QueryBuilder.getIntlString("titleSavedSelections");
					final SearchControls searchControls = m_queryBuilder.getSaveDialogSearchControls();

					dlg.setLocale(m_queryBuilder.getLocale());

					dlg.setHelpProvider(m_queryBuilder.getHelpProvider());

					// The filter uses the query builder's search controls when they are set, and
					// falls back to the default otherwise.
					dlg.addPersistenceObjectFilter(new BasicPersistenceObjectFilter("Selection", strSavedSelectionsLabel)
					{
						public SearchControls getSearchControls()
						{
							if (searchControls == null)
							{
								return super.getSearchControls();
							}
							else
							{
								return searchControls;
							}
						}
					});

					dlg.setDefaultPersistenceObjectFilter(strSavedSelectionsLabel);
					dlg.setHomeDirectoryPath(m_queryBuilder.getHomeDirectoryPath());
					dlg.setCurrentDirectoryPath(m_queryBuilder.getCurrentDirectoryPath());
					int option = -1;

					//Display the dialog based on the type of parent
					if (m_queryBuilder.getContainer() instanceof Dialog)
						option = dlg.showSaveDialog((Dialog) m_queryBuilder.getContainer());
					else if (m_queryBuilder.getContainer() instanceof Frame)
						option = dlg.showSaveDialog((Frame) m_queryBuilder.getContainer());
					else
						option = dlg.showSaveDialog((Frame) null);

					// Saving, reloading the saved selections list and remembering the chosen
					// directory happen only when showSaveDialog returns 3.
					if (option == 3)
					{
						QueryBuilderUtils.save(selection, dlg.getSelectedObjectName(), (MDFolder) dlg.getCurrentDirectory(), dlg.getSaveType(), m_queryBuilder.getQuery(), m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler(), m_queryBuilder);
						SavedSelectionsPanel panel = m_dimensionPanel.getSavedSelectionsPanel();
						if (panel != null)
						{
							panel.reloadSavedSelections();
						}
						m_queryBuilder.setCurrentDirectoryPath(dlg.getCurrentDirectoryPathName());
					}
				}
			};
			// Sort and save start enabled only if the selection already has steps.
			updateSortSaveEnabled();
			m_sortSaveButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			m_sortSaveButtonPanel.setLocale(m_queryBuilder.getLocale());

		}

		// Move buttons need sorting allowed as well as manual sorting allowed, and both start
		// disabled.
		if (bitset.get(0))
		{
			if (m_queryBuilder.isManualSortAllowed())
			{
				BitSet bitset1 = new BitSet();

				bitset1.set(5);
				bitset1.set(6);

				m_moveButtonPanel = new ButtonPanel(bitset1)
				{
					protected void doMoveUp()
					{
						DimensionListShuttlePanel.this.moveUp();
					}

					protected void doMoveDown()
					{
						DimensionListShuttlePanel.this.moveDown();
					}
				};
				m_moveButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				m_moveButtonPanel.setLocale(m_queryBuilder.getLocale());
				m_moveButtonPanel.setEnabled(5, false);
				m_moveButtonPanel.setEnabled(6, false);
			}
		}

		// Both button panels share one south row: sort and save on the left, move on the right.
		if (m_sortSaveButtonPanel != null || m_moveButtonPanel != null)
		{
			JPanel panetmp = new JPanel(new BorderLayout());
			if (m_sortSaveButtonPanel != null)
			{
				panetmp.add(m_sortSaveButtonPanel, BorderLayout.WEST);
			}
			if (m_moveButtonPanel != null)
			{
				panetmp.add(m_moveButtonPanel, BorderLayout.EAST);
			}
			add(panetmp, BorderLayout.SOUTH);
		}
	}

	private void registerKeyboardActions()
	{
		ActionListener alistener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				dtd();
			}

			private void dtd()
			{
				moveUp();
			}
		};
		// Ctrl+Up works while any child of this panel has focus, not only the panel itself.
		registerKeyboardAction(alistener, KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionListener alistener1 = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				dtd();
			}

			private void dtd()
			{
				moveDown();
			}
		};
		registerKeyboardAction(alistener1, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Maps each range of rows in this list to positions in the available query access. For each
	 * range it reads the member value at the begin and end rows, then asks the available side
	 * where those members sit. For example, rows 2 to 4 whose values are A and C become the range
	 * from A's position to C's position. Null or non-Range entries, and ranges with a null end
	 * value, are dropped; null input gives an empty collection.
	 */
	private RangeCollection getAbsoluteRangeCollection(RangeCollection relativeRangeCollection, int action)
	{
		RangeCollection newRangeCollection = new RangeCollection();

		if (relativeRangeCollection != null)
		{
			Object obj = null;
			Object objnext = null;

			Enumeration enumeration = relativeRangeCollection.elements();

			while (enumeration.hasMoreElements())
			{
				obj = enumeration.nextElement();
				if (obj != null && obj instanceof Range)
				{
					Range r = (Range) obj;
					int ibegin = r.begin;
					int iend = r.end;
					String sbegin = DataUtils._makeString(m_queryAccess.getMetadataValue(m_currentDimension, ibegin, "value"));
					String send = DataUtils._makeString(m_queryAccess.getMetadataValue(m_currentDimension, iend, "value"));
					if (sbegin != null && send != null)
					{
						int ibegin_abolute = m_queryBuilder.getAvailableQueryAccess().getDimMemberPosition(m_currentDimension, sbegin);
						int iend_absolute = m_queryBuilder.getAvailableQueryAccess().getDimMemberPosition(m_currentDimension, send);
						newRangeCollection.include(new Range(ibegin_abolute, iend_absolute));
					}
				}
			}
			return newRangeCollection;

		}
		else
		{
			return newRangeCollection;
		}
	}

	/**
	 * Wraps the one member step in a one-element array, or returns null when no step could be
	 * built.
	 */
	private Object[] getItems(int indices[], String dimension, String hierarchy, int action)
	{
		Object items[] = null;

		MemberStep memberStep = null;

		memberStep = createMemberStep(indices, dimension, hierarchy, action);

		if (memberStep != null)
		{
			items = new Object[1];
			items[0] = memberStep;
		}
		return items;
	}

	public Object[] getSelectedItems(int action)
	{
		int indices[] = null;

		indices = m_dimListPanel.getDimensionList().getSelectedIndices();

		return getItems(indices, m_currentDimension, m_strHierarchy, action);
	}

	public Object[] getAllItems(int action)
	{

		// One index per model row, so a model of 3 rows gives indices 0, 1 and 2.
		int indices[] = new int[m_dimListPanel.getDimensionList().getModel().getSize()];

		for (int i = 0; i < indices.length; i++)
		{
			indices[i] = i;
		}

		return getItems(indices, m_currentDimension, m_strHierarchy, action);
	}

	public Object[] getSelectedItems()
	{
		// Uses the query builder's default action plus one as the step action.
		return getSelectedItems(m_queryBuilder.getDefaultAction() + 1);
	}

	public Object[] getAllItems()
	{
		return getAllItems(m_queryBuilder.getDefaultAction() + 1);
	}

	private void insertNode(Object obj)
	{
	}

	public void setHierarchy(String hierarchy)
	{
		m_strHierarchy = hierarchy;

		refresh();
	}

	/**
	 * Takes the ranges from the list panel's selection model and stores their absolute form on the
	 * step.
	 */
	private void updateRangeCollection(MemberStep memberStep)
	{
		memberStep.setRangeCollection(getAbsoluteRangeCollection(m_dimListPanel.getSelectionModel().getRangeCollection(), memberStep.getAction()));
	}

	/**
	 * Returns null when indices are null or empty or the dimension is null. Each index adds the
	 * member's value and level name read from this panel's query access; an invalid step argument
	 * is reported to the error handler and also yields null.
	 */
	private MemberStep createMemberStep(int indices[], String dimensionName, String hierarchy, int action)
	{
		MemberStep memberStep = null;
		if (indices != null && indices.length > 0 && dimensionName != null)
		{
			try
			{
				memberStep = new MemberStep(dimensionName);
				memberStep.setAction(action);
				memberStep.setHierarchy(hierarchy);
				for (int i = 0; i < indices.length; i++)
				{
					memberStep.addMember(DataUtils._makeString(m_queryAccess.getMetadataValue(dimensionName, indices[i], "value")), DataUtils._makeString(m_queryAccess.getMetadataValue(dimensionName, indices[i], "levelName")));
				}
				// The range collection comes from the list's current selection model, not from
				// indices. So it reflects the highlighted rows even when indices covers every row.
				updateRangeCollection(memberStep);
				return memberStep;
			}
			catch (InvalidStepArgException e)
			{
				m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "createMemberStep");
				memberStep = null;
			}
		}
		return memberStep;
	}

	public void insertItems(Object items[])
	{
		boolean savedSelectionInserted = false;
		Selection selection = null;
		if (items != null)
		{
			// Nothing is inserted when the selected side has no selection for the current
			// dimension.
			selection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);
			if (selection == null)
			{
				return;
			}

			for (int i = 0; i < items.length; i++)
			{
				try
				{
					Step step = null;
					// Items typed as Selection are loaded as saved selection steps; anything else
					// must already be a Step.
					if ("Selection".equals(Utils.getObjectType(items[i])))
					{
						step = getSavedSelectionStep(items[i]);
					}
					else
					{
						step = (Step) items[i];
					}

					// A clone is inserted, so the selection never shares the step object held by
					// the source item.
					Step clone = (Step) step.clone();
					selection.addStep(clone);
					if (isValid(clone, selection))
					{
						insertStep(clone);
					}

					if (step instanceof SavedSelectionStep)
					{
						savedSelectionInserted = true;
					}
				}
				catch (ClassCastException e)
				{
					// A failing item is reported and skipped, and the loop goes on with the next
					// one.
					m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "insertItems");
				}
				catch (CloneNotSupportedException e)
				{
					m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "insertItems");
				}
			}
			// After any saved selection is inserted, the saved selections panel refreshes how it
			// marks entries.
			if (savedSelectionInserted)
			{
				SavedSelectionsPanel panel = m_dimensionPanel.getSavedSelectionsPanel();
				if (panel != null)
				{
					panel.updateVisualDeprecation();
				}
			}
		}
	}

	private SavedSelectionStep getSavedSelectionStep(Object item)
	{
		SavedSelectionStep savedSelectionStep = null;
		// Loads the saved object through the query builder; anything that is not a Selection gives
		// null.
		Object selection = m_queryBuilder.getObject(item, true);
		if (selection != null && selection instanceof Selection)
		{
			Selection selection1 = (Selection) selection;
			try
			{
				// Level depths are generated before the step is built from the loaded selection.
				selection1.generateLevelDepths(m_queryBuilder);
				savedSelectionStep = new SavedSelectionStep(getCurDimension(), selection1);
				try
				{
					savedSelectionStep.setAction(Step.ADD);
					// The step uses the saved selection's own hierarchy, not this panel's, which
					// isValid later checks.
					savedSelectionStep.setHierarchy(selection1.getHierarchy());
					return savedSelectionStep;
				}
				catch (InvalidStepArgException e)
				{
					m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "getItems");
				}
			}
			catch (SelectionException e)
			{
				m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "getItems");
			}
		}

		return null;
	}

	/**
	 * Returns the dimension's label in the given display type, or null when there is no manager,
	 * the dimension is not found, or lookup fails after the error is reported.
	 */
	private String getDimensionLabel(MetadataManager pman, String dimuid, String type, ErrorHandler handler)
	{
		if (pman != null)
		{
			try
			{
				MDDimension dim = pman.getDimensionByUniqueID(dimuid);
				if (dim != null)
				{
					return dim.toString(type);
				}
			}
			catch (MetadataManagerException mme)
			{
				handler.error(mme, getClass().getName(), "getDimensionLabel");
			}
		}
		return null;
	}

	/**
	 * Same lookup as getDimensionLabel, for a hierarchy.
	 */
	private String getHierarchyLabel(MetadataManager pman, String huid, String type, ErrorHandler handler)
	{
		if (pman != null)
		{
			try
			{
				MDHierarchy dim = pman.getHierarchyByUniqueID(huid);
				if (dim != null)
				{
					return dim.toString(type);
				}
			}
			catch (MetadataManagerException mme)
			{
				handler.error(mme, getClass().getName(), "getHierarchyLabel");
			}
		}
		return null;
	}

	private boolean isValid(Step step, Selection sel)
	{
		String msg = null;
		// The step's selection replaces its dimension's entry in the map, so validation sees the
		// pending step alongside the other dimensions' selections.
		Hashtable selections = QueryBuilderUtils.getSelections(m_queryBuilder.getSelectedQueryAccess().getQueryAccess());
		sel.addStep(step);
		selections.put(sel.getDimension(), sel);

		// A true result from validateSteps builds an error message here, so true means the steps
		// did not validate.
		if (QueryBuilderUtils.validateSteps(selections,
											null,
											m_queryBuilder.getMetadataManager(),
											m_queryBuilder.getErrorHandler()))
		{
			if (step instanceof SavedSelectionStep)
			{
				// For a saved selection the message names the step and this panel's hierarchy
				// label.
				Object[] params = { ((SavedSelectionStep) step).getName(), getHierarchyLabel(m_queryBuilder.getMetadataManager(), m_strHierarchy, m_queryBuilder.getDisplayLabelType(), m_queryBuilder.getErrorHandler()) };
				msg = MessageFormat.format(QueryBuilder.getIntlString("incompatibleHierarchy"), params);
			}
			else
			{
				msg = QueryBuilder.getIntlString("incompatibleStep");
			}
		}

		if (msg == null && step instanceof SavedSelectionStep)
		{
			// Only a saved selection step that passed step validation also gets a layout check;
			// each incompatible dimension's label is added on its own line below the message.
			Vector incompatibleDims = QueryBuilderUtils.validateLayout(m_queryBuilder.getSelectedQueryAccess(), step);
			if (incompatibleDims.size() > 0)
			{
				String dimmsg = "";
				for (int i = 0; i < incompatibleDims.size(); i++)
				{
					dimmsg += "\n" + getDimensionLabel(m_queryBuilder.getMetadataManager(), incompatibleDims.elementAt(i).toString(), m_queryBuilder.getDisplayLabelType(), m_queryBuilder.getErrorHandler());
				}
				Object[] params = { ((SavedSelectionStep) step).getName() };
				msg = MessageFormat.format(QueryBuilder.getIntlString("invalidLayout"), params);
				msg += "\n" + dimmsg;
			}
		}

		if (msg != null)
		{
			Component comp = null;
			if (m_queryBuilder.getContainer() != null)
			{
				// The dialog is parented by the container's component when there is a container,
				// else by null.
				comp = m_queryBuilder.getContainer().getComponent();
			}
			BIJOptionPane.showMessageDialog(comp, msg, m_queryBuilder.getTitle(), JOptionPane.ERROR_MESSAGE);
		}

		// True only when no message was built, in which case no dialog was shown.
		return msg == null;
	}

	/**
	 * Inserts a <code>Step</code> into the current <code>Selection</code>.
	 * @param step The <code>Step</code> to insert.
	 */
	protected void insertStep(Step step)
	{
		Selection selection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);

		if (selection != null)
		{
			// Registers this panel for the selection's property changes before the step is added,
			// so the change it causes is received.
			selection.addPropertyChangeListener(this);

			// Member steps are condensed into the selection when the query builder asks for it;
			// other steps are added as is.
			if (step instanceof MemberStep && m_queryBuilder.isCondenseMemberSteps())
			{
				selection.addMemberStepCondensed((MemberStep) step);
			}
			else
			{
				selection.addStep(step);
			}
			// Writing the selection back makes the selected query access hold the change, then any
			// stored change event is consumed.
			m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(selection);
			processPropertyChange(m_propertyChangeEvent);
		}
	}

	public void processPropertyChange(PropertyChangeEvent evt)
	{
		m_propertyChangeEvent = null;
	}

	private void removeNode(Object obj)
	{
	}

	public void removeSelectedItems()
	{
		// Removal does not delete steps. It inserts a member step with the REMOVE action, built from the
		// selected rows, through the same path as adding.
		insertItems(getSelectedItems(Step.REMOVE));
	}

	public void removeAllItems()
	{
		// Clears every step of the current dimension's selection on the selected side and writes
		// it back; nothing happens if there is no selection.
		Selection selection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);
		if (selection != null)
		{
			selection.removeAllSteps();
			m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(selection);
		}
	}

	public String getTitle()
	{
		return null;
	}

	public void clearSelection()
	{
		// Clears only the list's highlighted rows; the selection's steps are untouched.
		DimensionList dimList = m_dimListPanel.getDimensionList();
		if (dimList != null)
		{
			dimList.clearSelection();
		}
	}

	protected void onActive()
	{
		// override if auto select is needed
	}

	public boolean setActive(boolean blnActive)
	{
		// The active flag is set before refresh, because refresh only rebuilds the model while
		// active.
		m_blnIsActive = blnActive;
		if (m_blnDirty)
		{
			// The wait cursor is set only when the parent frame is not already showing it, so only
			// the caller that set it resets it to default.
			Frame par = Utils.findParentFrame(this);
			boolean blnWaitCursor = false;

			if (par != null)
			{
				Cursor curs = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
				if (par != null && par.getCursor() != curs)
				{
					Utils.setParentWindowCursor(this, Cursor.WAIT_CURSOR);
					blnWaitCursor = true;
				}
			}
			refresh();
			if (m_blnIsActive)
			{
				onActive();
			}

			// Fired on every rebuild, with an id one above FOCUS_GAINED, whether or not the panel
			// became active.
			fireFocusEvent(new FocusEvent(this, FocusEvent.FOCUS_GAINED + 1));

			if (blnWaitCursor)
			{
				Utils.setParentWindowCursor(this, Cursor.DEFAULT_CURSOR);
			}
		}
		// Always reports success, also when the panel was not dirty and nothing was rebuilt.
		return true;
	}

	protected void refresh()
	{
		// Marking dirty first means a call while inactive leaves the flag set, and setActive
		// rebuilds later.
		m_blnDirty = true;
		if (m_blnIsActive)
		{
			Frame par = Utils.findParentFrame(this);
			boolean blnWaitCursor = false;

			if (par != null)
			{
				Cursor curs = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
				if (par != null && par.getCursor() != curs)
				{
					Utils.setParentWindowCursor(this, Cursor.WAIT_CURSOR);
					blnWaitCursor = true;
				}
			}

			updateDimensionListModel();

			if (blnWaitCursor)
			{
				Utils.setParentWindowCursor(this, Cursor.DEFAULT_CURSOR);
			}
			// Cleared only after the model was rebuilt while active.
			m_blnDirty = false;
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (m_processImmediate)
		{
			// In immediate mode the changed selection, taken from the event source, is written
			// back at once.
			m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection((Selection) evt.getSource());
			processPropertyChange(evt);
		}
		else
		{
			m_propertyChangeEvent = evt;
		}
	}

	/**
	 * Set the selection.
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		// Runs on every selection change, whatever its dimension.
		validateSelections();

		// Only a change to this panel's own dimension replaces the current selection reference.
		if (event.getSelection().getDimension().equals(m_currentDimension))

		{
			m_currentSelection = event.getSelection();
		}

		// Button state is refreshed only when the sort and save panel exists, because
		// updateSortSaveEnabled needs it.
		if (m_sortSaveButtonPanel != null)
			updateSortSaveEnabled();
	}

	/**
	 * Data access has changed.
	 */
	public void dataAccessChanged(DataAccessChangedEvent event)
	{
	}

	/**
	 * Dimensions have changed.
	 */
	public void dimensionsChanged(DimensionsChangedEvent event)
	{
	}

	public boolean isSelectableItemPresent()
	{
		if (m_dimListPanel != null)
		{
			// Counts rows shown by the list panel; false when there is no list panel.
			return (m_dimListPanel.getCount() > 0);
		}
		return false;
	}

	/** 
	 * Register adapter to pass focus up.
	 */
	private class MyDimensionListAdapter extends DimensionListAdapter
	{
		/**
		 * Both selecting and selected events are re-raised as focus events from this panel with an
		 * id one above FOCUS_GAINED.
		 */
		public void dimensionSelecting(DimensionListEvent evt)
		{
			fireFocusEvent(new FocusEvent(DimensionListShuttlePanel.this, FocusEvent.FOCUS_GAINED + 1));
		}

		public void dimensionSelected(DimensionListEvent evt)
		{
			fireFocusEvent(new FocusEvent(DimensionListShuttlePanel.this, FocusEvent.FOCUS_GAINED + 1));
		}
	}

	/**
	 * In tabbed mode, tells the first dimension panel whether every set
	 * selection of the visible dimensions has steps.
	 */
	protected void validateSelections()
	{
		// Outside tabbed mode nothing is fired.
		if (m_queryBuilder.getMode().equals("tabbed"))
		{
			Vector dims = m_queryBuilder.getValidVisibleDimensions();
			boolean blnAllDimsHaveSteps = true;
			for (Enumeration en = dims.elements(); en.hasMoreElements();)
			{
				String nextdim = (String) en.nextElement();
				// Dimensions without a selection set are skipped; the first set selection with
				// zero steps makes the flag false and ends the loop.
				if (m_queryBuilder.getSelectedQueryAccess().getQueryAccess().isSelectionSet(nextdim) && m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(nextdim).getStepCount() == 0)
				{
					blnAllDimsHaveSteps = false;
					break;
				}
			}
			DimensionPanel dimpanel = null;
			// The state goes to the first dimension panel only, and only if there is one.
			if (m_queryBuilder.getDimensionPanels().size() > 0)
			{
				dimpanel = (DimensionPanel) m_queryBuilder.getDimensionPanels().firstElement();
			}
			if (dimpanel != null)
			{
				dimpanel.firePanelStateEvent("steps", blnAllDimsHaveSteps);
			}
		}
	}

	protected void processFocusEvent(FocusEvent e)
	{
		super.processFocusEvent(e);
		// A focus gain arriving outside mouse handling is passed on to the list panel, so keyboard
		// focus lands in the list.
		if (e.getID() == FocusEvent.FOCUS_GAINED && !m_blnFromMouseEvent)
		{
			m_dimListPanel.requestFocus();
		}
	}

	protected void processMouseEvent(MouseEvent e)
	{
		// The flag is cleared after the super call, so it is true only during that call.
		m_blnFromMouseEvent = true;
		super.processMouseEvent(e);
		m_blnFromMouseEvent = false;
	}

	private void updateSortSaveEnabled()
	{
		boolean blnEnabled = false;

		// Enabled only when the current dimension has a selection in this panel's query access
		// with at least one step; the same state goes to buttons 0 and 1.
		Selection selection = m_queryAccess.getQueryAccess().getSelection(m_currentDimension);
		if (selection != null)
		{
			blnEnabled = (selection.getStepCount() > 0);
		}

		m_sortSaveButtonPanel.setEnabled(0, blnEnabled);
		m_sortSaveButtonPanel.setEnabled(1, blnEnabled);
	}

}
