/*
 * Keeps up to five linked combo boxes filled from metadata: measure, dimension, hierarchy, level
 * and member. Each lower combo's contents depend on the selections in the combos above it.
 * Installing a combo through its setter registers the shared ComboListener and fills that combo at
 * once. A user action reaches processComboEvent, which may open a chooser dialog for the sticky
 * "more" item and then calls fireComboUpdate to refill every combo below the one that changed, in
 * measure, dimension, hierarchy, level, member order. The initializing flag is raised around the
 * combo changes this class makes while filling or re-selecting, so the events those changes raise
 * do not restart the cascade.
 */
package oracle.dss.datautil.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.client.DataUtilRuntimeException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;

/**
 * Connects the Builder's combo boxes to the dimension model.
 */
public class DimensionComboModel {
	/**
	 * Each combo type is a distinct single bit, one hex digit apart, so the values can be OR-ed
	 * into the mask taken by initDimensionCombos and also compared one at a time as plain
	 * identifiers; -1 is used elsewhere for "no type".
	 */
	public static final int COMBO_MEASURE = 0x00000001;

	public static final int COMBO_DIMENSION = 0x00000010;

	public static final int COMBO_HIERARCHY = 0x00000100;

	public static final int COMBO_LEVEL = 0x00001000;

	/**
	 * Member is the bottom of the chain, so fireComboUpdate refills nothing for it.
	 */
	public static final int COMBO_MEMBER = 0x00010000;

	/**
	 * True while this class changes a combo itself; processComboEvent returns at once while it is
	 * set, so loading or re-selecting items does not start another cascade. It is a plain flag,
	 * not a counter, so nested set/clear pairs would clear it early.
	 */
	protected boolean m_bIsInitializing;

	/**
	 * Supplies the metadata manager, query context, display label type, measure and dimension
	 * context lists and parent component used throughout; most methods return false or null while
	 * it is null.
	 */
	protected ComponentContext m_componentContext;

	/**
	 * Any of the five combos may be null; its init method then returns true without touching
	 * anything, and no event is ever mapped to it.
	 */
	protected BuilderCombo m_builderComboMeasure;

	protected BuilderCombo m_builderComboDimension;

	protected BuilderCombo m_builderComboHierarchy;

	protected BuilderCombo m_builderComboLevel;

	protected BuilderCombo m_builderComboMember;

	/**
	 * One listener instance shared by all combos; the combo setters and initDimensionCombos
	 * register it, and it routes every action to processComboEvent.
	 */
	protected ComboListener m_builderComboListener;

	/**
	 * Leaves the context, listener and combos null; set the context and a listener before
	 * installing combos, because each combo setter registers whatever listener is current and
	 * fills its combo straight away.
	 */
	public DimensionComboModel() {
	}

	public DimensionComboModel(ComponentContext componentContext,
			BuilderCombo comboMeasure, BuilderCombo comboDimension,
			BuilderCombo comboHierarchy, BuilderCombo comboLevel,
			BuilderCombo comboMember) throws DataUtilException {
		// The context must be in place before the setters run, since every init method reads
		// metadata through it.
		setComponentContext(componentContext);
		// Created before the setters so that each of them registers this listener rather than
		// null.
		m_builderComboListener = new ComboListener();
		// Order matters: each setter fills its combo from the combos installed before it, so
		// dimensions use the selected measure, hierarchies the dimension, levels the dimension and
		// hierarchy, and members all three.
		setMeasureCombo(comboMeasure);
		setDimensionCombo(comboDimension);
		setHierarchyCombo(comboHierarchy);
		setLevelCombo(comboLevel);
		setMemberCombo(comboMember);
	}

	/**
	 * Returns the selected measure's id, or null when the combo is absent or its selection is not
	 * a DimensionMember.
	 */
	public String getMeasure() {
		return getSelectedItem(COMBO_MEASURE);
	}

	/**
	 * Returns false only when no measure combo is installed; an id not present in the combo is
	 * looked up in metadata and added.
	 */
	public boolean setMeasure(String measureId) {
		return setSelectedItem(COMBO_MEASURE, measureId);
	}

	public String getDimension() {
		return getSelectedItem(COMBO_DIMENSION);
	}

	/**
	 * A dimension id not already in the combo is not looked up (getComboItem handles only measures
	 * and members), so the call then changes nothing yet still returns true.
	 */
	public boolean setDimension(String dimensionName) {
		return setSelectedItem(COMBO_DIMENSION, dimensionName);
	}

	public String getHierarchy() {
		return getSelectedItem(COMBO_HIERARCHY);
	}

	public boolean setHierarchy(String dimHierarchyName) {
		return setSelectedItem(COMBO_HIERARCHY, dimHierarchyName);
	}

	public String getLevel() {
		return getSelectedItem(COMBO_LEVEL);
	}

	public boolean setLevel(String levelName) {
		return setSelectedItem(COMBO_LEVEL, levelName);
	}

	public String getMember() {
		return getSelectedItem(COMBO_MEMBER);
	}

	/**
	 * For members the metadata lookup in getComboItem is scoped to the dimension currently
	 * selected.
	 */
	public boolean setMember(String id) {
		return setSelectedItem(COMBO_MEMBER, id);
	}

	public ComponentContext getComponentContext() {
		return m_componentContext;
	}

	public void setComponentContext(ComponentContext componentContext) {
		m_componentContext = componentContext;
	}

	public ComboListener getComboListener() {
		return m_builderComboListener;
	}

	/**
	 * Replacing the listener does not detach the old one from combos already installed; only later
	 * setters and initDimensionCombos register the new one.
	 */
	public void setComboListener(ComboListener comboListener) {
		m_builderComboListener = comboListener;
	}

	public BuilderCombo getMeasureCombo() {
		return m_builderComboMeasure;
	}

	/**
	 * Registers the shared listener and fills the combo at once; installing a combo does not
	 * refill the combos below it, so install upper combos first.
	 */
	public void setMeasureCombo(BuilderCombo combo) throws DataUtilException {
		m_builderComboMeasure = combo;
		if (m_builderComboMeasure != null) {
			m_builderComboMeasure.addUserListener(m_builderComboListener);
			initCombo(COMBO_MEASURE);
		}
	}

	public BuilderCombo getDimensionCombo() {
		return m_builderComboDimension;
	}

	/**
	 * Dimensions are filtered by the measure selected at the time of this call (see
	 * getDimensions).
	 */
	public void setDimensionCombo(BuilderCombo combo) throws DataUtilException {
		m_builderComboDimension = combo;
		if (m_builderComboDimension != null) {
			m_builderComboDimension.addUserListener(m_builderComboListener);
			initCombo(COMBO_DIMENSION);
		}
	}

	public BuilderCombo getHierarchyCombo() {
		return m_builderComboHierarchy;
	}

	/**
	 * Filled from the dimension selected at this moment; with no dimension selected the combo is
	 * emptied and disabled.
	 */
	public void setHierarchyCombo(BuilderCombo combo)
			throws DataUtilException {
		m_builderComboHierarchy = combo;
		if (m_builderComboHierarchy != null) {
			m_builderComboHierarchy.addUserListener(m_builderComboListener);
			initCombo(COMBO_HIERARCHY);
		}
	}

	public BuilderCombo getLevelCombo() {
		return m_builderComboLevel;
	}

	/**
	 * Lists levels only when both a dimension and a hierarchy are already selected.
	 */
	public void setLevelCombo(BuilderCombo combo) throws DataUtilException {
		m_builderComboLevel = combo;
		if (m_builderComboLevel != null) {
			m_builderComboLevel.addUserListener(m_builderComboListener);
			initCombo(COMBO_LEVEL);
		}
	}

	public BuilderCombo getMemberCombo() {
		return m_builderComboMember;
	}

	/**
	 * Members come from a query on the selected dimension, hierarchy and level; when none are
	 * found the combo is emptied and disabled.
	 */
	public void setMemberCombo(BuilderCombo combo) throws DataUtilException {
		m_builderComboMember = combo;
		if (m_builderComboMember != null) {
			m_builderComboMember.addUserListener(m_builderComboListener);
			initCombo(COMBO_MEMBER);
		}
	}

	/**
	 * Unlike setCombo, this does not raise the initializing flag, so any selection event it causes
	 * is processed like a user action and can start a cascade.
	 */
	public boolean setSelectedItem(int comboType, String selectedItemID) {
		DimensionMember item = null;
		int row = -1;
		BuilderCombo combo = getCombo(comboType);
		if (combo == null) {
			return false;
		}
		// A null or empty id selects row 0.
		if (selectedItemID == null || selectedItemID.length() == 0) {
			combo.setSelectedIndex(0);
		} else {
			// Searches the combo's user objects by id. Example: with ids [A, B, C], "B" gives row
			// 1, which is selected; "Z" gives a negative row and falls through to the metadata
			// lookup.
			row = Utils.getSelectedIndex(combo.getListUserObjects(2),
					selectedItemID);
			if (row >= 0) {
				combo.setSelectedIndex(row);
			} else {
				// not found in combo so look it up from metadata
				item = getComboItem(comboType, selectedItemID, DataUtils.LABEL_TYPE_ID);
				if (item != null) {
					// The looked-up item is placed in the non-sticky part of the combo.
					combo.replaceNonStickyItem(item, null);
				}
			}
		}
		// True even when the id was neither found nor added.
		return true;
	}

	public String getSelectedItem(int comboType) {
		DimensionMember member = null;
		BuilderCombo combo = getCombo(comboType);
		if (combo == null) {
			return null;
		}
		// The cast fails for any selection that is not a DimensionMember, and that case reports
		// null just like an empty selection.
		try {
			member = (DimensionMember) combo.getSelectedItem();
		} catch (Exception e) {
			return null;
		}
		if (member == null) {
			return null;
		}
		return (member.getDimMemberID());
	}

	/**
	 * Builds a fresh, enabled, non-editable combo; the second argument becomes its non-sticky item
	 * count, which initComboData later uses as the cap on loaded data items.
	 */
	protected BuilderCombo getDimensionCombo(ComboListener comboListener,
			int longestString) {
		BuilderCombo combo = new BuilderCombo();
		if (m_componentContext instanceof BuilderContext) {
			combo.setLocale(((BuilderContext) m_componentContext).getLocale());
		}
		combo.setEnabled(true);
		combo.setEditable(false);
		combo.setNonStickyItemCount(longestString);
		combo.addUserListener(comboListener);
		return (combo);
	}

	/**
	 * Creates each missing combo whose bit is set in comboTypes and registers the listener on
	 * combos that already exist; unlike the setters, nothing is filled here. Example: 0x1010
	 * (dimension | level) creates only those two, and only if they are null. Returns false only
	 * without a context.
	 */
	protected boolean initDimensionCombos(int comboTypes) {
		ComponentContext componentContext = null;

		componentContext = getComponentContext();
		if (componentContext == null) {
			return false;
		}
		if (m_builderComboMeasure == null) {
			if ((comboTypes & COMBO_MEASURE) != 0) {
				m_builderComboMeasure = getDimensionCombo(getComboListener(),
						componentContext.getPopupItemCount());
			}
		} else {
			m_builderComboMeasure.addUserListener(m_builderComboListener);
		}
		if (m_builderComboDimension == null) {
			if ((comboTypes & COMBO_DIMENSION) != 0) {
				m_builderComboDimension = getDimensionCombo(getComboListener(),
						componentContext.getPopupItemCount());
			}
		} else {
			m_builderComboDimension.addUserListener(m_builderComboListener);
		}
		if (m_builderComboHierarchy == null) {
			if ((comboTypes & COMBO_HIERARCHY) != 0) {
				m_builderComboHierarchy = getDimensionCombo(getComboListener(),
						componentContext.getPopupItemCount());
			}
		} else {
			m_builderComboHierarchy.addUserListener(m_builderComboListener);
		}
		if (m_builderComboLevel == null) {
			if ((comboTypes & COMBO_LEVEL) != 0) {
				m_builderComboLevel = getDimensionCombo(getComboListener(),
						componentContext.getPopupItemCount());
			}
		} else {
			m_builderComboLevel.addUserListener(m_builderComboListener);
		}
		if (m_builderComboMember == null) {
			if ((comboTypes & COMBO_MEMBER) != 0) {
				m_builderComboMember = getDimensionCombo(getComboListener(),
						componentContext.getPopupItemCount());
			}
		} else {
			m_builderComboMember.addUserListener(m_builderComboListener);
		}
		return true;
	}

	protected void processComboEvent(ActionEvent e) throws DataUtilException {
		DimensionMember resultDimMember = null;
		DimensionMember resultDimension = null;
		int comboType = -1;

		ComponentContext componentContext = getComponentContext();
		// Events raised while this class is loading or selecting items itself are dropped here;
		// without this check every refill would set off another cascade.
		if (componentContext == null || isInitializing()) {
			return;
		}
		// Events from anything other than the five installed combos map to -1 and are ignored.
		comboType = getComboType(e.getSource());
		if (comboType == -1) {
			return;
		}
		BuilderCombo combo = getCombo(comboType);
		if (combo == null) {
			return;
		}
		// The dimension that the member, hierarchy and level choosers are scoped to.
		String lastDimension = getSelectedItem(COMBO_DIMENSION);
		// the measure combo works on the measure dimension
		if (comboType == COMBO_MEASURE) {
			// Measure choices are scoped to the measure dimension from metadata instead of the
			// dimension combo's selection.
			resultDimension = DataUtils.getMeasureDimension(null, componentContext.getMetadataManager(), 
					componentContext.getDisplayLabelType());
			if (resultDimension != null) {
				lastDimension = resultDimension.getDimMemberID();
			}
		}
		// Without a dimension no chooser but the dimension chooser can be scoped, so nothing is
		// reloaded either.
		if (lastDimension == null && comboType != COMBO_DIMENSION) {
			return;
		}
		// Only the sticky "more" entry leads into the chooser dialogs below; any other selection
		// goes straight to the cascade at the end.
		String selectedItem = combo.isValidDefaultItem(combo.getSelectedItem());
		if (selectedItem != null) {
			if (selectedItem.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE)) {
				int rc;
				// Could be a measure/member/dimension/hierarchy/level combo
				if (comboType == COMBO_MEASURE
						|| comboType == COMBO_MEMBER) {
					// Each chooser is parented to the builder's container when that is a Dialog or
					// a Frame and opened without a parent otherwise; the same three-way choice
					// repeats for every type. Measures and members share the member list dialog
					// over lastDimension's default hierarchy, and any exception leaves
					// resultDimMember null.
					try {
						BuilderContext builderContext = null;
						if (componentContext instanceof BuilderContext) {
							builderContext = (BuilderContext) componentContext;
						}
						if (builderContext != null
								&& (builderContext.getContainer() instanceof java.awt.Dialog)) {
							resultDimMember = Utils.showMemberListDialog(
									(java.awt.Dialog) builderContext
											.getContainer(),
									componentContext, lastDimension, DataUtils
											.getDefaultHierarchy(
													componentContext
															.getMetadataManager(),
													lastDimension), null,
									componentContext.getDisplayLabelType(),
									null, null, null, null, null);
						} else if (builderContext != null
								&& (builderContext.getContainer() instanceof java.awt.Frame)) {
							resultDimMember = Utils.showMemberListDialog(
									(java.awt.Frame) builderContext
											.getContainer(),
									componentContext, lastDimension, DataUtils
											.getDefaultHierarchy(
													componentContext
															.getMetadataManager(),
													lastDimension), null,
									componentContext.getDisplayLabelType(),
									null, null, null, null, null);
						} else {
							resultDimMember = Utils.showMemberListDialog(
									componentContext, lastDimension, DataUtils
											.getDefaultHierarchy(
													componentContext
															.getMetadataManager(),
													lastDimension), null,
									componentContext.getDisplayLabelType(),
									null, null, null, null, null);
						}
					} catch (Exception exception) {
					}
				} else if (comboType == COMBO_DIMENSION) {
					// The dimension chooser is not scoped by lastDimension; metadata errors are
					// printed and leave the result null.
					try {
						BuilderContext builderContext = null;
						if (componentContext instanceof BuilderContext) {
							builderContext = (BuilderContext) componentContext;
						}
						if (builderContext != null
								&& (builderContext.getContainer() instanceof java.awt.Dialog)) {
							resultDimMember = CalcBuilderUtils.showDimensions(
									componentContext.getMetadataManager(),
									componentContext.getDisplayLabelType(),
									null, (java.awt.Dialog) builderContext
											.getContainer(),
									CalcBuilder.getIntlString("titleChooseDim"),
									null, null);
						} else if (builderContext != null
								&& (builderContext.getContainer() instanceof java.awt.Frame)) {
							resultDimMember = CalcBuilderUtils.showDimensions(
									componentContext.getMetadataManager(),
									componentContext.getDisplayLabelType(),
									null, (java.awt.Frame) builderContext
											.getContainer(),
									CalcBuilder.getIntlString("titleChooseDim"),
									null, null);
						} else {
							resultDimMember = CalcBuilderUtils.showDimensions(
									componentContext.getMetadataManager(),
									componentContext.getDisplayLabelType(),
									null,
									CalcBuilder.getIntlString("titleChooseDim"),
									null, null);
						}
					} catch (MetadataManagerException mex) {
						mex.printStackTrace();
					}
				} else if (comboType == COMBO_HIERARCHY) {
					// Offers the hierarchies of lastDimension; metadata errors are printed and
					// leave the result null.
					try {
						BuilderContext builderContext = null;
						if (componentContext instanceof BuilderContext) {
							builderContext = (BuilderContext) componentContext;
						}
						if (builderContext != null
								&& (builderContext.getContainer() instanceof java.awt.Dialog)) {
							resultDimMember = CalcBuilderUtils
									.showHierarchies(
											componentContext
													.getMetadataManager(),
											lastDimension,
											componentContext
													.getDisplayLabelType(),
											null,
											(java.awt.Dialog) builderContext
													.getContainer(),
											CalcBuilder
													.getIntlString("titleChooseHierarchy"),
											CalcBuilder
													.getIntlString("descriptionChooseHierarchy"),
											null);
						} else if (builderContext != null
								&& (builderContext.getContainer() instanceof java.awt.Frame)) {
							resultDimMember = CalcBuilderUtils
									.showHierarchies(
											componentContext
													.getMetadataManager(),
											lastDimension,
											componentContext
													.getDisplayLabelType(),
											null,
											(java.awt.Frame) builderContext
													.getContainer(),
											CalcBuilder
													.getIntlString("titleChooseHierarchy"),
											CalcBuilder
													.getIntlString("descriptionChooseHierarchy"),
											null);
						} else {
							resultDimMember = CalcBuilderUtils
									.showHierarchies(
											componentContext
													.getMetadataManager(),
											lastDimension,
											componentContext
													.getDisplayLabelType(),
											null,
											CalcBuilder
													.getIntlString("titleChooseHierarchy"),
											CalcBuilder
													.getIntlString("descriptionChooseHierarchy"),
											null);
						}
					} catch (MetadataManagerException mex) {
						mex.printStackTrace();
					}
				} else if (comboType == COMBO_LEVEL) {
					// Uses lastDimension and the hierarchy currently selected in the hierarchy
					// combo, which may be null.
					try {
						BuilderContext builderContext = null;
						if (componentContext instanceof BuilderContext) {
							builderContext = (BuilderContext) componentContext;
						}
						if (builderContext != null
								&& (builderContext.getContainer() instanceof java.awt.Dialog)) {
							resultDimMember = CalcBuilderUtils.showLevels(
									componentContext.getMetadataManager(),
									lastDimension, getSelectedItem(COMBO_HIERARCHY),
									componentContext.getDisplayLabelType(), null,
									(java.awt.Dialog) builderContext
											.getContainer(),
									CalcBuilder.getIntlString("titleChooseLevel"),
									CalcBuilder
											.getIntlString("descriptionChooseLevel"),
									null);
						} else if (builderContext != null
								&& (builderContext.getContainer() instanceof java.awt.Frame)) {
							resultDimMember = CalcBuilderUtils.showLevels(
									componentContext.getMetadataManager(),
									lastDimension, getSelectedItem(COMBO_HIERARCHY),
									componentContext.getDisplayLabelType(), null,
									(java.awt.Frame) builderContext
											.getContainer(),
									CalcBuilder.getIntlString("titleChooseLevel"),
									CalcBuilder
											.getIntlString("descriptionChooseLevel"),
									null);
						} else {
							resultDimMember = CalcBuilderUtils.showLevels(
									componentContext.getMetadataManager(),
									lastDimension, getSelectedItem(COMBO_HIERARCHY),
									componentContext.getDisplayLabelType(), null,
									CalcBuilder.getIntlString("titleChooseLevel"),
									CalcBuilder
											.getIntlString("descriptionChooseLevel"),
									null);
						}
					} catch (MetadataManagerException mex) {
						mex.printStackTrace();
					}
				}
				// A cancelled or failed chooser arrives here with null; setCombo then re-selects
				// row 0 quietly so the "more" entry does not stay selected.
				if (resultDimMember == null) {
					// nothing chosen, select the first item
					setCombo(combo, 0);
				} else {
					// need to add new string and select it in the combo
					rc = Utils.getSelectedIndex(combo.getListUserObjects(2),
							resultDimMember.getDimMemberID());
					if (rc < 0) {
						// not in combo yet, add it
						combo.replaceNonStickyItem(resultDimMember, null);
					} else {
						setCombo(combo, rc);
					}
				}
			}
		}
		// Runs for every accepted event, so choosing an ordinary item also refills the combos
		// below.
		fireComboUpdate(comboType);
	}

	/**
	 * Refills every combo below comboType while showing the wait cursor on the parent. The member
	 * type, the bottom of the chain, and unknown types return true with nothing refilled.
	 */
	public boolean fireComboUpdate(int comboType) throws DataUtilException {
		boolean result = false;
		ComponentContext componentContext = getComponentContext();
		if (componentContext == null) {
			return false;
		}
		Component parentCon = componentContext.getParent();
		if (parentCon != null) {
			parentCon.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		try {
		if (comboType == COMBO_MEASURE) {
			result = fireMeasureUpdate();
		} else if (comboType == COMBO_DIMENSION) {
			result = fireDimensionUpdate();
		} else if (comboType == COMBO_HIERARCHY) {
			result = fireHierarchyUpdate();
		} else if (comboType == COMBO_LEVEL) {
			result = fireLevelUpdate();
		} else {
			result = true;
		}
		} finally {
		// In a finally block so the default cursor returns even when a refill throws.
		if (parentCon != null) {
			parentCon.setCursor(Cursor
					.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		}
		return result;
	}

	/**
	 * Selects quietly: the raised flag makes processComboEvent ignore the resulting event.
	 */
	protected void setCombo(BuilderCombo combo, int index) {
		if (combo != null) {
			setInitializing(true);
			combo.setSelectedIndex(index);
			setInitializing(false);
		}
	}

	/**
	 * Matches by reference, so the event source must be the installed combo object itself.
	 */
	private int getComboType(Object compSource) {
		if (compSource == m_builderComboDimension) {
			return COMBO_DIMENSION;
		} else if (compSource == m_builderComboMember) {
			return COMBO_MEMBER;
		} else if (compSource == m_builderComboHierarchy) {
			return COMBO_HIERARCHY;
		} else if (compSource == m_builderComboLevel) {
			return COMBO_LEVEL;
		} else if (compSource == m_builderComboMeasure) {
			return COMBO_MEASURE;
		}
		return -1;
	}

	/**
	 * Unknown types, including -1, give null, which callers treat as nothing to do.
	 */
	private BuilderCombo getCombo(int comboType) {
		switch (comboType) {
		case COMBO_DIMENSION:
			return m_builderComboDimension;
		case COMBO_MEMBER:
			return m_builderComboMember;
		case COMBO_HIERARCHY:
			return m_builderComboHierarchy;
		case COMBO_LEVEL:
			return m_builderComboLevel;
		case COMBO_MEASURE:
			return m_builderComboMeasure;
		}
		return null;
	}

	/**
	 * Refills hierarchy, level and member in that order because each reads the selection just made
	 * by the one before, stopping at the first false. initHierarchyData and initLevelData return
	 * true whenever a context exists, even when they end up empty, so in practice the result comes
	 * from the member step.
	 */
	private boolean fireDimensionUpdate() throws DataUtilException {
		boolean result = false;
		result = initCombo(COMBO_HIERARCHY);
		if (result == false) {
			return result;
		}
		result = initCombo(COMBO_LEVEL);
		if (result == false) {
			return result;
		}
		result = initCombo(COMBO_MEMBER);
		if (result == false) {
			return result;
		}
		return result;
	}

	/**
	 * Level before member, because the member query filters on the selected level.
	 */
	private boolean fireHierarchyUpdate() throws DataUtilException {
		boolean result = false;
		result = initCombo(COMBO_LEVEL);
		if (result == false) {
			return result;
		}
		result = initCombo(COMBO_MEMBER);
		if (result == false) {
			return result;
		}
		return result;
	}

	/**
	 * Only the member combo depends on the level.
	 */
	private boolean fireLevelUpdate() throws DataUtilException {
		boolean result = false;
		result = initCombo(COMBO_MEMBER);
		if (result == false) {
			return result;
		}
		return result;
	}

	/**
	 * A new measure can change which dimensions apply, so the whole chain from dimension down is
	 * refilled; initDimensionData returns false on metadata errors, which stops the chain before
	 * the lower combos.
	 */
	private boolean fireMeasureUpdate() throws DataUtilException {
		boolean result;
		result = initCombo(COMBO_DIMENSION);
		if (result == false) {
			return result;
		}
		result = initCombo(COMBO_HIERARCHY);
		if (result == false) {
			return result;
		}
		result = initCombo(COMBO_LEVEL);
		if (result == false) {
			return result;
		}
		result = initCombo(COMBO_MEMBER);
		if (result == false) {
			return result;
		}
		return result;
	}

	/**
	 * When the context has no dimension list and a measure id is given, returns that measure's
	 * dimensions looked up by unique id. When the context has a non-empty dimension list, returns
	 * those dimensions in list order and ignores the measure. Otherwise returns null; for example
	 * a null list with an empty measure id.
	 */
	private MDDimension[] getDimensions(String measureId)
			throws MetadataManagerException {
		MDDimension[] dimensions = null;
		ComponentContext componentContext = getComponentContext();
		if (componentContext == null) {
			return null;
		}
		Vector dims = componentContext.getDimensionContext();
		if (measureId != null && measureId.length() != 0 && dims == null) {
			dimensions = componentContext.getMetadataManager().getMeasure(
					"Unique ID", measureId).getDimensions();
		} else {
			if (dims != null && !dims.isEmpty()) {
				dimensions = new MDDimension[dims.size()];
			}else
				return dimensions;
			// Each context entry must be a String unique id, as it is cast before the lookup.
			for (int i = 0; i < dims.size(); i++) {
				dimensions[i] = componentContext.getMetadataManager()
						.getDimension("Unique ID",
								(String) dims.elementAt(i));
			}
		}
		return dimensions;
	}

	/*
	 * Add dimension items through DataUtils
	 */
	private boolean initDimensionData() {
		String id = null;
		String label = null;
		int i = -1;
		MDDimension dimensions[] = null;
		MDDimension dimension = null;
		MDHierarchy[] hierarchies = null;
		Vector dimensionList = null;
		BuilderCombo combo = null;

		ComponentContext componentContext = getComponentContext();
		if (getDimensionCombo() == null) {
			return true;
		}
		if (componentContext == null) {
			return false;
		}
		try {
			combo = getCombo(COMBO_DIMENSION);
			if (combo == null) {
				return false;
			}
			if (componentContext.getMetadataManager() == null) {
				return false;
			}
			String measureName = getSelectedItem(COMBO_MEASURE);
			dimensions = getDimensions(measureName);
			dimensionList = new Vector();
			// A null array from getDimensions simply yields an empty list.
			for (i = 0; dimensions != null && i < dimensions.length; i++) {
				dimension = dimensions[i];
				if (dimension == null) {
					continue;
				}
				// Dimensions without hierarchies, or whose hierarchies cannot be read, are skipped
				// and never appear in the combo.
				try {
					hierarchies = dimension.getHierarchies();
					if (hierarchies == null || hierarchies.length == 0) {
						continue;
					}
				} catch (Exception e) {
					continue;
				}

				id = new String(DataUtils.getMdObjectDesc(dimension,
						DataUtils.LABEL_TYPE_ID));
				label = new String(DataUtils.getMdObjectDesc(dimension,
						componentContext.getDisplayLabelType()));
				// Entries missing either an id or a label are dropped.
				if (id.length() == 0 || label.length() == 0) {
					continue;
				}
				DimensionMember member = new DimensionMember(id, label);
				dimensionList.addElement(member);
			}
			// With no usable dimension the combo is emptied and disabled; the method still returns
			// true, so the cascade goes on and the lower combos, with no dimension selected, empty
			// themselves too.
			if (dimensionList.size() == 0) {
				setInitializing(true);
				combo.flushContents();
				combo.setEnabled(false);
				setInitializing(false);
			} else {
				setInitializing(true);
				combo.setEnabled(true);
				initComboData(dimensionList, COMBO_DIMENSION, combo
						.isForceMoreItem());
				setInitializing(false);
			}
		} catch (MetadataManagerException mex) {
			mex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns true when no member combo is installed; otherwise true only when a dimension is
	 * selected and the query finds members. This is the loader whose false result most often ends
	 * a cascade.
	 */
	private boolean initMemberData() throws DataUtilException {
		boolean result = false;
		String selectedDimension = null;
		Vector memberVector = null;
		String hierName = null;
		BuilderCombo combo = null;

		ComponentContext componentContext = getComponentContext();
		if (getMemberCombo() == null) {
			return true;
		}
		if (componentContext == null) {
			return false;
		}
		combo = getCombo(COMBO_MEMBER);
		if (combo == null) {
			return false;
		}
		selectedDimension = getSelectedItem(COMBO_DIMENSION);
		hierName = getSelectedItem(COMBO_HIERARCHY);
		if (selectedDimension != null && selectedDimension.length() > 0) {
			memberVector = new Vector();
			// pick up the correct level if selected to
			// get values for only that level
			Vector levelVector = null;
			String levelName = getSelectedItem(COMBO_LEVEL);
			// Without a selected level the query is not limited to any level.
			if (levelName != null) {
				levelVector = new Vector();
				levelVector.addElement(levelName);
			}
			result = DataUtils.getDimensionMembers(componentContext
					.getQueryContext(), selectedDimension, hierName,
					levelVector, componentContext.getDisplayLabelType(),
					memberVector);
		}
		// result stays false when no dimension is selected, so the short-circuit keeps
		// memberVector from being read when it was never created.
		if (result == true && memberVector.size() != 0) {
			setInitializing(true);
			combo.setEnabled(true);
			initComboData(memberVector, COMBO_MEMBER, combo.isForceMoreItem());
			setInitializing(false);
		} else {
			setInitializing(true);
			combo.flushContents();
			combo.setEnabled(false);
			setInitializing(false);
			result = false;
		}
		return result;
	}

	/*
	 * Add hierarchy items through DataUtils
	 */
	private boolean initHierarchyData() {
		String selectedDimension = null;
		String hierarchyId = null;
		Vector hierarchies = null;
		BuilderCombo combo = null;

		ComponentContext componentContext = getComponentContext();
		if (getHierarchyCombo() == null) {
			return true;
		}
		if (componentContext == null) {
			return false;
		}
		combo = getCombo(COMBO_HIERARCHY);
		if (combo == null) {
			return false;
		}
		boolean result = false;
		// get a list of hierarchies for this dimension
		selectedDimension = getSelectedItem(COMBO_DIMENSION);
		if (selectedDimension != null && selectedDimension.length() > 0) {
			try {
				hierarchies = new Vector();
				hierarchyId = null;
				if (componentContext instanceof CalcBuilderContext) {
					hierarchyId = DataUtils
							.getHierarchy((CalcBuilderContext) componentContext,
									selectedDimension);
				}
				if (hierarchyId != null) {
					DimensionMember aHierarchy = DataUtils.getHierarchy(
							componentContext.getMetadataManager(), hierarchyId,
							componentContext.getDisplayLabelType());
					if (aHierarchy != null) {
						hierarchies.addElement(aHierarchy);
						result = true;
					}
				}else 
					result = DataUtils.getHierarchies(componentContext
						.getMetadataManager(), selectedDimension,
						componentContext.getDisplayLabelType(), hierarchies);
			} catch (MetadataManagerException ex) {
				// A metadata failure is treated like an empty list: the combo is emptied and
				// disabled below.
				result = false;
			}
		}

		// result is false whenever hierarchies was not created, so the size check never reads a
		// null vector.
		if (result == true && hierarchies.size() != 0) {
			setInitializing(true);
			combo.setEnabled(true);
			initComboData(hierarchies, COMBO_HIERARCHY, combo
					.isForceMoreItem());
			setInitializing(false);
		} else {
			setInitializing(true);
			combo.flushContents();
			combo.setEnabled(false);
			setInitializing(false);
		}
		// True past the guards even when the combo ended up empty, so a cascade continues to the
		// level and member combos.
		return true;
	}

	/*
	 * Add measure items through DataUtils
	 */
	private boolean initMeasureData() {
		Vector measureList = null;
		boolean useUserLabel = false;
		boolean result;

		ComponentContext componentContext = getComponentContext();
		if (getMeasureCombo() == null) {
			return true;
		}
		if (componentContext == null) {
			return false;
		}
		measureList = new Vector();
		useUserLabel = true;// measures from the context always get the more item
		// If there is a list of measures supplied as part of the context
		// then use it

		Vector measureIds = componentContext.getMeasureContext();
		if (measureIds != null && measureIds.size() > 0) {
			result = DataUtils.getMeasuresLabel(componentContext
					.getMetadataManager(), DataUtils.LABEL_TYPE_ID,
					componentContext.getDisplayLabelType(), measureIds,
					measureList);
		} else {
			result = false;
		}
		if (result == true && measureList.size() != 0) {
			useUserLabel = true;
		} else {
			useUserLabel = false;
			result = DataUtils.getMeasures(componentContext
					.getMetadataManager(), componentContext.getDisplayLabelType(),
					measureList);
		}
		// Unlike the other loaders, this neither empties nor disables the combo when nothing is
		// found; it returns false, which ends a cascade.
		if (result == true && measureList.size() != 0) {
			setInitializing(true);
			result = initComboData(measureList, COMBO_MEASURE, useUserLabel);
			setInitializing(false);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Lists levels only when both a dimension and a hierarchy are selected; otherwise the combo is
	 * emptied and disabled. Returns true past its guards either way.
	 */
	private boolean initLevelData() {
		String selectedDimension = null;
		String selectedHierarchy = null;
		Vector levelEntries = null;
		BuilderCombo combo = null;

		ComponentContext componentContext = getComponentContext();
		if (getLevelCombo() == null) {
			return true;
		}
		if (componentContext == null) {
			return false;
		}
		combo = getCombo(COMBO_LEVEL);
		if (combo == null) {
			return false;
		}
		selectedDimension = getSelectedItem(COMBO_DIMENSION);
		selectedHierarchy = getSelectedItem(COMBO_HIERARCHY);
		boolean result = false;
		if (selectedDimension != null && selectedDimension.length() > 0) {
			if (selectedHierarchy != null && selectedHierarchy.length() > 0) {
				levelEntries = new Vector();
				result = DataUtils.getLevels(componentContext
						.getMetadataManager(), selectedDimension,
						selectedHierarchy, componentContext.getDisplayLabelType(),
						levelEntries);
			}
		}
		// result stays false unless levelEntries was created, so the size check never reads a null
		// vector.
		if (result == true && levelEntries.size() != 0) {
			setInitializing(true);
			combo.setEnabled(true);
			initComboData(levelEntries, COMBO_LEVEL, combo.isForceMoreItem());
			setInitializing(false);
		} else {
			setInitializing(true);
			combo.flushContents();
			combo.setEnabled(false);
			setInitializing(false);
		}
		return true;
	}

	/**
	 * Dispatches to the loader for one combo type; an unknown type counts as success.
	 */
	private boolean initCombo(int comboType) throws DataUtilException {
		boolean result = false;
		if (comboType == COMBO_MEASURE) {
			result = initMeasureData();
		} else if (comboType == COMBO_DIMENSION) {
			result = initDimensionData();
		} else if (comboType == COMBO_MEMBER) {
			result = initMemberData();
		} else if (comboType == COMBO_HIERARCHY) {
			result = initHierarchyData();
		} else if (comboType == COMBO_LEVEL) {
			result = initLevelData();
		} else {
			return true;
		}
		return result;
	}

	/**
	 * Replaces the combo's contents with at most getNonStickyItemCount entries from dataSource,
	 * possibly followed by the sticky "more" item, then finalises with initializeContents. Returns
	 * false only for an empty source or a missing combo, leaving the combo untouched in those
	 * cases.
	 */
	private boolean initComboData(Vector dataSource, int comboType,
			boolean useUserLabels) {
		int i = 0;
		int numberOfLoadedItems = 0;
		int operation = -1;

		if (dataSource == null || dataSource.size() == 0) {
			return false;
		}
		BuilderCombo combo = getCombo(comboType);
		if (combo == null) {
			return false;
		}

		// intialize the combo and reset the number of items to load
		combo.flushContents();
		numberOfLoadedItems = combo.getNonStickyItemCount();
		// -1 means no cap. Example: a cap of 10 with 25 entries loads the first 10; a cap of 10
		// with 4 entries loads 4. Any count of 0 or below -1 loads no entries.
		if (numberOfLoadedItems == -1) {
			numberOfLoadedItems = dataSource.size();
		} else if (numberOfLoadedItems > dataSource.size()) {
			numberOfLoadedItems = dataSource.size();
		}

		Object obj = null;
		for (i = 0; i < numberOfLoadedItems; i++) {
			operation = 2;
			obj = dataSource.elementAt(i);
			combo.addItem(obj, operation, null);
		}

		// the flag forces the "more" item in
		if (useUserLabels || combo.canAddItemToCombo(dataSource, BuilderCombo.STICKYITEM_MORE)) {
			combo.addItem(BuilderCombo.STICKYITEM_MORE, 1, null);
		}
		combo.initializeContents();
		return true;
	}

	/**
	 * Looks up a metadata object and returns its unique id.
	 * 
	 * @return the metadata object's unique id, or <code>null</code> if it
	 *         isn't found
	 */
	public String lookupMetadata(String cacheType, String objectId) {
		MDObject metadataObject = null;
		ComponentContext componentContext = getComponentContext();
		if (componentContext == null) {
			return null;
		}
		try {
			metadataObject = componentContext.getMetadataManager().getMDObject(
					"object_name", cacheType, objectId);
		} catch (MetadataManagerException ex) {
			// not found, null is returned below
		}
		if (metadataObject != null) {
			return (metadataObject.getUniqueID());
		}
		return null;
	}

	private boolean isInitializing() {
		return m_bIsInitializing;
	}

	private void setInitializing(boolean initializing) {
		m_bIsInitializing = initializing;
	}

	/**
	 * Builds an item for an id missing from the combo: measures from metadata, members by a query
	 * scoped to the currently selected dimension, and null for every other type. userLabelId is
	 * the label type the given id is expressed in.
	 */
	private DimensionMember getComboItem(int comboType,
			String selectedId, String userLabelId) {
		DimensionMember modelItem = null;
		ComponentContext componentContext = getComponentContext();
		if (componentContext == null) {
			return null;
		}
		if (comboType == COMBO_MEASURE) {
			modelItem = DataUtils.getMeasureLabel(componentContext
					.getMetadataManager(), userLabelId, componentContext
					.getDisplayLabelType(), selectedId);
		} else if (comboType == COMBO_MEMBER) {
			modelItem = DataUtils.getDimensionMemberLabel(componentContext
					.getQueryContext(), userLabelId, componentContext
					.getDisplayLabelType(), getDimension(), null, selectedId);
		}
		return modelItem;
	}

	/**
	 * Passes the combos' actions on to processComboEvent.
	 */
	private class ComboListener implements ActionListener {
		ComboListener() {
		}

		/**
		 * actionPerformed cannot throw checked exceptions, so a DataUtilException from the cascade
		 * is rethrown unchecked with the code BIB-18012.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				processComboEvent(e);
			} catch (DataUtilException ex) {
				throw new DataUtilRuntimeException("BIB-18012", ex);
			}
		}
	}
}
