/*
 * Builds the editor for an attribute condition step: three hyperlink combos choose an attribute,
 * an operator and one or more values, and each pick is written into the AttributeStep held in
 * m_step and mirrored in the field descriptions. updateControls fills the attribute list from the
 * step's dimension, then fills the value list for the chosen attribute, then selects the operator.
 * The values come either from the attribute's range dimension or, when there is none, from the
 * attribute's own values. Choosing the more entry opens a list dialog, and a pick of several
 * values is cached as one ObjectCache entry at the top of the value list. The localized strings
 * are static, shared by every instance, and reloaded only when the locale changes.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.ObjectCache;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.OperatorDisplay;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.dimensionList.DimensionListDialog;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.MDObjectHyperComboRenderer;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAccessAdapter;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * Every use of m_step in this class casts it to AttributeStep, so the view expects its step to be
 * of that type.
 */
public class AttributeStepView extends ConditionStepView {
	/**
	 * These three strings are the field keys passed to registerField, registerControl,
	 * getFieldDesc and updateFieldDesc, and the code uses them only as identifiers.
	 */
	public static final String ATTRIBUTE = "COLOR";
	public static final String OPERATOR = "=";
	public static final String ATTR_VALUE = "RED";

	private HyperLinkCombo m_AttributeEditor;
	private HyperLinkCombo m_AttributeValuesEditor;
	private HyperLinkCombo m_AttributeOpEditor;

	/**
	 * Parallel to the items of m_AttributeEditor: ComboListener reads elementAt(selectedIndex), so
	 * both must keep the same order, and index 0 holds the placeholder string while no attribute
	 * is chosen.
	 */
	private Vector m_vAttributes;
	/**
	 * Mirrors the items of the value combo, and the code indexes it with the combo's selected
	 * index. Index 0 may hold an ObjectCache for a multi-value pick, and the last element is
	 * m_strMore whenever an attribute is set.
	 */
	private Vector m_AttributeDimValues;

	/**
	 * The position in this array is the step's operator number: the listener stores the combo
	 * index, and updateAttributeOpEditor reads the entry back at that index.
	 */
	private static OperatorDisplay[] m_AttributeOpList;

	/**
	 * The locale for which the static strings were last loaded, shared by all instances.
	 */
	private static Locale m_locale;

	private static String m_strAttributeOrder;
	protected static String m_strAttribute;
	protected static String m_strAttributeValue;

	/**
	 * The static resources are reloaded only when areResourcesUpdated reports that they don't
	 * match the builder's locale. m_locale is then stored so that later instances with the same
	 * locale skip the reload.
	 */
	public AttributeStepView(QueryBuilder qb) {
		super(qb);

		if (!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(),
				m_strAttributeOrder)) {
			updateResources();
			m_locale = m_queryBuilder.getLocale();
		}

		registerField(ATTRIBUTE);
		registerField(OPERATOR);
		registerField(ATTR_VALUE);
	}

	/**
	 * Rebuilds every static string and the operator list, which has exactly two entries.
	 * updateAttributeOpEditor indexes this array directly, so only operators 0 and 1 select an
	 * entry.
	 */
	public static void updateResources() {
		// order
		m_strAttributeOrder = QueryBuilder.getIntlString("orderAttribute");

		String sOpSymbol0 = QueryBuilder
				.getIntlString("attributeOpSymbol0");
		String sOpSymbol1 = QueryBuilder
				.getIntlString("attributeOpSymbol1");

		String sOpSymbolDesc0 = QueryBuilder
				.getIntlString("attributeOpSymbolAndDesc0");
		String sOpSymbolDesc1 = QueryBuilder
				.getIntlString("attributeOpSymbolAndDesc1");

		OperatorDisplay op0 = new OperatorDisplay(sOpSymbol0, sOpSymbolDesc0);
		OperatorDisplay op1 = new OperatorDisplay(sOpSymbol1, sOpSymbolDesc1);
		m_AttributeOpList = new OperatorDisplay[] { op0, op1 };

		m_strAttribute = QueryBuilder
				.getIntlString("strAbstractAttribute");
		m_strAttributeValue = QueryBuilder
				.getIntlString("strAbstractAttrValue");
	}

	/**
	 * This step has no extra options panel.
	 */
	public JPanel getOptionsPnl() {
		return null;
	}

	/**
	 * A single ComboListener serves all three combos and tells them apart by the event source.
	 * Each combo is registered under its field key.
	 */
	protected void initConditionControls() {
		super.initConditionControls();

		// Attribute controls
		m_AttributeEditor = new HyperLinkCombo();
		m_AttributeEditor.setRenderer(new MDObjectHyperComboRenderer(
				m_AttributeEditor, m_queryBuilder));
		// The operator combo is built from the static list, so updateResources must have run
		// first, which the constructor ensures.
		m_AttributeOpEditor = new HyperLinkCombo(m_AttributeOpList);
		m_AttributeValuesEditor = new HyperLinkCombo();

		ComboListener comboListener = new ComboListener();
		m_AttributeEditor.addItemListener(comboListener);
		m_AttributeOpEditor.addItemListener(comboListener);
		m_AttributeValuesEditor.addItemListener(comboListener);

		registerControl(ATTRIBUTE, m_AttributeEditor);
		registerControl(OPERATOR, m_AttributeOpEditor);
		registerControl(ATTR_VALUE, m_AttributeValuesEditor);
	}

	/**
	 * The order matters. initAttributeEditor fills m_vAttributes, which the listener indexes. The
	 * value list depends on the chosen attribute. Passing false keeps the step's current values
	 * instead of replacing them with the first listed value.
	 */
	protected void updateControls() {
		super.updateControls();

		initAttributeEditor();
		initAttributeValuesEditor(false);
		updateAttributeOpEditor();
		m_hierLevelComp.setMoreEnabled(hasLevels());
	}

	protected String getConditionOrder() {
		return m_strAttributeOrder;
	}

	protected String getStepDescription() {
		return QueryBuilder.getIntlString("introAttributeDlg");
	}

	/**
	 * The combo is set with the silent setters, so no item event reaches ComboListener here. If
	 * the label isn't found in the combo, the selection is left alone but the description is still
	 * updated.
	 */
	protected void updateAttributeEditor() {
		AttributeStep step = (AttributeStep) m_step;
		String sAttribute = step.getAttribute();

		// No attribute has been selected yet
		if (sAttribute == null) {
			m_AttributeEditor.setSelectedItemSilently(m_strAttribute);
			updateFieldDesc(ATTRIBUTE, sAttribute);
		} else {
			String sAttributeDesc = getFieldDesc(ATTRIBUTE, m_step);

			int iIndex = Utils.indexOfString(m_AttributeEditor, sAttributeDesc);
			if (iIndex >= 0) {
				m_AttributeEditor.setSelectedIndexSilently(iIndex);
			}
			updateFieldDesc(ATTRIBUTE, sAttributeDesc);
		}
	}

	/**
	 * Rebuilds the value list from one of two sources: members of the attribute's range dimension
	 * through the available query access, or, without a range dimension, the attribute's own
	 * values from QueryBuilderUtils. When attrChanged is false, the step's existing values are
	 * placed at the top so they can be shown as selected. When it is true, the first listed value
	 * is written into the step.
	 */
	protected void initAttributeValuesEditor(boolean attrChanged) {
		m_AttributeDimValues = new Vector();

		String sAttribute = ((AttributeStep) m_step).getAttribute();

		// With no attribute, the list holds only the placeholder and gets no more entry.
		if (sAttribute == null) {
			m_AttributeDimValues.addElement(m_strAttributeValue);
		} else {

			MDDimension rangeDim = getAttributeRangeDimensionObject(sAttribute);
			String rangeDimUniqueID = (rangeDim != null) ? rangeDim
					.getUniqueID() : null;

			// An empty unique ID is treated the same as a missing range dimension.
			if (rangeDimUniqueID == null || rangeDimUniqueID.length() <= 0) {
				try {

					MDDimension mdDim = m_metadataManager
							.getDimensionByUniqueID(m_step.getDimension());
					String dimName = mdDim == null ? null : mdDim.getName();
					MDHierarchy mdHier = m_metadataManager
							.getHierarchyByUniqueID(m_step.getHierarchy());
					String hierName = mdHier == null ? null : mdHier.getName();
					MDAttribute mdAttr = m_metadataManager
							.getAttributeByUniqueID(((AttributeStep) m_step)
									.getAttribute());
					// Without a range dimension, the values are looked up by the attribute's owner
					// property together with the names of the step's dimension and hierarchy.
					m_AttributeDimValues = QueryBuilderUtils.getAttributeValues(
							m_queryBuilder.getMetadataManager(), 10, mdAttr
									.getStrPropertyValue("owner"), dimName,
							hierName, mdAttr, m_queryBuilder.getErrorHandler());
				} catch (MetadataManagerException me) {
					m_queryBuilder.getErrorHandler().error(me,
							this.getClass().getName(), "initAttributeValuesEditor");
				}
			} else {
				// The default hierarchy is optional: any exception while reading it is ignored and
				// leaves hierUniqueID null.
				String hierUniqueID = null;
				try {
					MDHierarchy hier = rangeDim.getDefaultHierarchy();
					if (hier != null) {
						hierUniqueID = hier.getUniqueID();
					}
				} catch (Exception e) {
				}

				m_AttributeDimValues = m_queryBuilder.getAvailableQueryAccess()
						.getValues(rangeDimUniqueID, hierUniqueID, 10,
								m_metadataManager,
								m_queryBuilder.getDisplayMemberLabelType());
			}

			if (attrChanged == false) {
				Vector attrValues = ((AttributeStep) m_step)
						.getAttributeValues();
				if (attrValues != null) {
					// Example: the step holds just "X" and the list lacks "X". getAttributeValue
					// turns "X" into a DimensionMember when the range dimension knows it, or else
					// keeps the string, and the result is inserted at index 0 so it can be
					// selected.
					if (attrValues.size() == 1
							&& Utils.indexOfString(m_AttributeDimValues,
									attrValues.firstElement().toString()) == -1) {
						m_AttributeDimValues
								.insertElementAt(getAttributeValue(attrValues
										.firstElement()), 0);
					} else if (attrValues.size() > 1) {
						// Several stored values are wrapped as a MemberStep inside an ObjectCache
						// whose text is their comma-joined description, so the combo shows them as
						// a single entry.
						MemberStep memberStep = new MemberStep(null, attrValues);
						String desc = getAttributeValues(
								(AttributeStep) m_step, attrValues);
						ObjectCache cache = new ObjectCache(memberStep, desc);
						Object obj = m_AttributeDimValues.isEmpty() ? null
								: m_AttributeDimValues.firstElement();
						// An ObjectCache already at index 0 is replaced, so the list never carries
						// two multi-value entries.
						if (obj != null && obj instanceof ObjectCache) {
							m_AttributeDimValues.removeElementAt(0);
						}
						m_AttributeDimValues.insertElementAt(cache, 0);
					}
				}
			}
			// The more entry always goes last. The listener recognises it by comparing the item's
			// text with m_strMore.
			m_AttributeDimValues.addElement(m_strMore);
		}
		m_AttributeValuesEditor.setItems(m_AttributeDimValues);

		// If the attribute has changed, and we have attribute values then
		// pick an attribute value and update the AttributeStep
		if (attrChanged && m_AttributeDimValues != null
				&& m_AttributeDimValues.size() > 0) {

			// Only the first entry is used. A DimensionMember gives its member ID, and any other
			// string gives its text. An ObjectCache or the more entry gives nothing, so if the
			// list holds only the more entry, the step's values become empty and the placeholder
			// is shown.
			Vector attributeValues = new Vector();
			Object attrValue = m_AttributeDimValues.firstElement();
			if (attrValue instanceof DimensionMember) {
				attributeValues.addElement(((DimensionMember) attrValue)
						.getDimMemberID());
			} else if (attrValue instanceof String && !m_strMore.equals(attrValue)) {
				attributeValues.addElement((String) attrValue);
			}
			((AttributeStep) m_step).setAttributeValues(attributeValues);
		}
		updateAttributeValuesEditor();
	}

	/**
	 * Several values select index 0, relying on initAttributeValuesEditor having put their
	 * ObjectCache there. A single value is matched against the combo by its text.
	 */
	protected void updateAttributeValuesEditor() {
		Vector vAttributeValues = ((AttributeStep) m_step)
				.getAttributeValues();
		if (vAttributeValues == null || vAttributeValues.isEmpty()) {
			m_AttributeValuesEditor.setSelectedItemSilently(m_strAttributeValue);
			updateFieldDesc(ATTR_VALUE, m_strAttributeValue);
		} else {
			int iIndex = -1;
			if (vAttributeValues.size() > 1) {
				iIndex = 0;
			} else {
				String sAttrValue = vAttributeValues.firstElement().toString();
				iIndex = Utils.indexOfString(m_AttributeValuesEditor,
						sAttrValue);
			}

			if (iIndex >= 0) {
				m_AttributeValuesEditor.setSelectedIndexSilently(iIndex);
				// The same index is valid in m_AttributeDimValues because that vector was handed
				// to setItems. When the entry is an ObjectCache, neither branch runs and the
				// description is not updated here.
				Object obj = m_AttributeDimValues.elementAt(iIndex);
				if (obj instanceof DimensionMember) {
					updateFieldDesc(ATTR_VALUE, getAttributeValues(((DimensionMember) obj)
							.getDimMemberID()));
				} else if (obj instanceof String) {
					updateFieldDesc(ATTR_VALUE, getAttributeValues((String) obj));
				}
			}
		}
	}

	/**
	 * Returns null when the attribute is unknown, has no range dimension, or the lookup throws,
	 * since any exception is swallowed.
	 */
	protected MDDimension getAttributeRangeDimensionObject(String sAttribute) {
		try {
			MDAttribute mdAttr = m_metadataManager
					.getAttributeByUniqueID(sAttribute);
			if (mdAttr != null) {
				return mdAttr.getRangeDimension();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns an empty string when there is no range dimension, and callers test the length rather
	 * than null.
	 */
	protected String getAttributeRangeDimension(String sAttribute) {
		String rangeDimStr = "";
		MDDimension rangeDim = getAttributeRangeDimensionObject(sAttribute);
		if (rangeDim != null) {
			rangeDimStr = rangeDim.getUniqueID();
		}
		return rangeDimStr;
	}

	/**
	 * Reloads the value list with attrChanged true, which also resets the step's values to the
	 * first listed one.
	 */
	protected void attributeChanged() {
		initAttributeValuesEditor(true);
	}

	/**
	 * For ATTRIBUTE, the description starts as the raw unique ID and is replaced by the display
	 * label when that ID appears among the dimension's filtered attributes, so an unmatched
	 * attribute shows its ID. Any other field name falls through to the superclass.
	 */
	protected String getFieldDesc(String sFieldName, Step step) {
		String sDesc = null;

		AttributeStep attrStep = (AttributeStep) step;
		if (sFieldName.equals(ATTRIBUTE)) {
			String sAttribute = attrStep.getAttribute();
			if (sAttribute == null) {
				sDesc = m_strAttribute;
			} else {
				sDesc = sAttribute;
				try {
					MDDimension mdDim = m_metadataManager
							.getDimensionByUniqueID(attrStep.getDimension());
					if (mdDim != null) {
						MDAttribute[] mdAttrs = QueryBuilderUtils.getFilteredAttributes(mdDim, m_queryBuilder
								.getErrorHandler());
						if (mdAttrs != null) {
							for (int i = 0; i < mdAttrs.length; i++) {
								if (mdAttrs[i].getUniqueID().equals(sAttribute)) {
									sDesc = mdAttrs[i].toString(m_queryBuilder
											.getDisplayLabelType());
								}
							}

						}
					}
				} catch (MetadataManagerException me) {
					m_queryBuilder.getErrorHandler().error(me,
							this.getClass().getName(), "getFieldDesc");
				}
			}
		} else if (sFieldName.equals(OPERATOR)) {
			int iOp = attrStep.getAttributeOp();
			// An operator number at or beyond the list length leaves the description null.
			if (iOp < m_AttributeOpList.length) {
				sDesc = m_AttributeOpList[iOp].getSymbol();
			}
		} else if (sFieldName.equals(ATTR_VALUE)) {
			Vector attrValues = attrStep.getAttributeValues();
			if (attrValues == null || attrValues.isEmpty()) {
				sDesc = m_strAttributeValue;
			} else {
				// Several values are shown as a comma-joined list, using member labels when the
				// attribute has a range dimension.
				sDesc = getAttributeValues(attrStep, attrValues);
			}
		} else {
			sDesc = super.getFieldDesc(sFieldName, step);
		}

		return sDesc;
	}

	/**
	 * Selects the operator silently and shows only its symbol as the field description.
	 */
	protected void updateAttributeOpEditor() {
		int iOp = ((AttributeStep) m_step).getAttributeOp();
		OperatorDisplay operatorDisplay = m_AttributeOpList[iOp];
		m_AttributeOpEditor.setSelectedItemSilently(operatorDisplay);
		updateFieldDesc(OPERATOR, operatorDisplay.getSymbol());
	}

	protected String getTitleForDlg() {
		return QueryBuilder.getIntlString("titleAttributeDlg");
	}

	/**
	 * Only SELECTED events are handled, so the DESELECTED event that a selection change also
	 * raises for the old item is ignored. After any handled pick on a hyperlink combo, the step
	 * description is regenerated.
	 */
	private class ComboListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == e.SELECTED) {
				HyperLinkCombo combo = (HyperLinkCombo) e.getSource();
				Object value = e.getItem();
				String sDesc = value.toString();
				int iIndex = combo.getSelectedIndex();

				// The placeholder at index 0 is a String, so picking it changes nothing.
				if (combo.equals(m_AttributeEditor)
						&& m_vAttributes.elementAt(iIndex) instanceof MDAttribute) {
					MDAttribute mdAttr = (MDAttribute) m_vAttributes
							.elementAt(iIndex);
					((AttributeStep) m_step).setAttribute(mdAttr
							.getUniqueID());
					// The step's attribute is set before attributeChanged runs, because the value
					// reload reads the attribute from the step.
					attributeChanged();
					updateFieldDesc(ATTRIBUTE, mdAttr.toString(m_queryBuilder
							.getDisplayLabelType()));
				} else if (combo.equals(m_AttributeValuesEditor)) {
					Vector attributeValues = new Vector();
					// Picking the cached multi-value entry restores its member list directly, with
					// no dialog.
					if (value instanceof ObjectCache) {
						Object obj = ((ObjectCache) value).getObject();
						if (obj instanceof MemberStep)
							attributeValues = ((MemberStep) obj).getMembers();
						else if (obj instanceof String)
							attributeValues.addElement((String) obj);
					} else {
						// The more entry opens the modal value dialog, with a wait cursor shown
						// while it is open.
						if (sDesc.equals(m_strMore)) {
							Utils.setParentWindowCursor(combo,
									java.awt.Frame.WAIT_CURSOR);
							MemberStep selectedStep = runValuesQueryBuilder(combo);
							Utils.setParentWindowCursor(combo,
									java.awt.Frame.DEFAULT_CURSOR);

							if (selectedStep != null) {
								// When several members are chosen, an ObjectCache goes to index 0
								// of both the combo and m_AttributeDimValues, each replacing an
								// older cache there, so combo positions and vector positions stay
								// aligned.
								if (selectedStep.getMemberCount() > 1) {
									sDesc = getAttributeValues(
											(AttributeStep) m_step,
											selectedStep.getMembers());
									ObjectCache cache = new ObjectCache(
											selectedStep, sDesc);
									Object obj = combo.getItemAt(0);
									if (obj != null
											&& obj instanceof ObjectCache) {
										combo.removeItemAt(0);
									}
									combo.insertItemAt(cache, 0);

									Object item = m_AttributeDimValues
											.firstElement();
									if (item != null
											&& item instanceof ObjectCache) {
										// Remove old values
										m_AttributeDimValues
												.removeElementAt(0);
									}
									m_AttributeDimValues.insertElementAt(cache,
											0);
									attributeValues = selectedStep.getMembers();
									combo.setSelectedIndexSilently(0);
								} else if (selectedStep.getMemberCount() == 1) {
									String memberName = selectedStep
											.getFirstMember();
									int memberIndex = Utils.indexOfString(
											combo, memberName);
									if (memberIndex == -1) {
										Object memberObj = getAttributeValue(memberName);
										if (memberObj != null) {
											Object obj = m_AttributeDimValues
													.firstElement();
											if (obj != null
													&& obj instanceof ObjectCache) {
												m_AttributeDimValues
														.insertElementAt(
																memberObj, 1);
											} else {
												m_AttributeDimValues
														.insertElementAt(
																memberObj, 0);
											}
											combo.setSelectedIndex(Utils.indexOf(combo,
													memberObj));
										}
									} else if (memberIndex >= 0) {
										combo.setSelectedIndexSilently(memberIndex);
										Object obj = m_AttributeDimValues
												.elementAt(memberIndex);
										sDesc = obj.toString();
										if (obj instanceof DimensionMember) {
											attributeValues.addElement(((DimensionMember) obj)
											.getDimMemberID());
										} else {
											attributeValues.addElement(sDesc);
										}
									}
								}
							} else {
								// When the dialog returns nothing, combo.restore() is called and
								// the step is left unchanged.
								combo.restore();
							}
						} else if (iIndex > -1
								&& iIndex < m_AttributeDimValues.size()) {
							Object obj = m_AttributeDimValues
									.elementAt(iIndex);
							if (obj instanceof DimensionMember) {
								attributeValues.addElement(((DimensionMember) obj)
								.getDimMemberID());
							} else if (obj instanceof String) {
								attributeValues.addElement((String) obj);
							}
						}
					}

					// The step is written only when at least one value was gathered, so an empty
					// result leaves the previous values in place.
					if (attributeValues.size() > 0) {
						((AttributeStep) m_step)
								.setAttributeValues(attributeValues);
						updateFieldDesc(ATTR_VALUE, sDesc);
					}
				} else if (combo.equals(m_AttributeOpEditor)) {
					((AttributeStep) m_step).setAttributeOp(iIndex);
					if (value instanceof OperatorDisplay) {
						updateFieldDesc(OPERATOR,
								((OperatorDisplay) value).getSymbol());
					}
				}

				if (combo.isHyperLink()) {
					generateDesc();
				}
			}
		}
	}

	/**
	 * With a range dimension, the stored values are resolved to dimension members so the
	 * description uses their labels. Otherwise the raw values are joined. A null step gives null.
	 */
	private String getAttributeValues(AttributeStep attributeStep,
			Vector attributeValues) {
		String desc = null;
		if (attributeStep != null) {
			String rangeDimStr = getAttributeRangeDimension(attributeStep
					.getAttribute());

			if (rangeDimStr != null && rangeDimStr.length() > 0) {
				Vector members = QueryBuilderUtils.getDimMembers(m_queryBuilder.getAvailableQueryAccess(),
						rangeDimStr, null, attributeValues, m_queryBuilder
								.getDisplayMemberLabelType(), m_queryBuilder.getQuery(),
						m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());
				desc = DataUtils.getCommaDelimitedString(members, 3);
			} else {
				desc = DataUtils.getCommaDelimitedString(attributeValues, 3);
			}
		}
		return desc;
	}

	/**
	 * Resolves one value to a member of the current attribute's range dimension, or returns null
	 * when there is no range dimension.
	 */
	private DimensionMember getDimensionMember(String value) {
		String rangeDimStr = getAttributeRangeDimension(((AttributeStep) m_step)
				.getAttribute());

		if (rangeDimStr != null && rangeDimStr.length() > 0) {
			return QueryBuilderUtils.getDimMember(m_queryBuilder.getAvailableQueryAccess(),
					rangeDimStr, null, value, m_queryBuilder
							.getDisplayMemberLabelType(), m_queryBuilder
							.getQuery(), m_queryBuilder.getMetadataManager(), m_queryBuilder
							.getErrorHandler());
		}

		return null;
	}

	/**
	 * Falls back to the value itself when it can't be resolved to a member, so the caller always
	 * gets something listable for non-null input.
	 */
	private Object getAttributeValue(Object attrValue) {
		if (attrValue != null) {
			DimensionMember obj = getDimensionMember(attrValue.toString());

			if (obj != null) {
				return obj;
			}
		}
		return attrValue;
	}

	/**
	 * Gives the member's label when the value resolves to a member, and otherwise the value
	 * unchanged.
	 */
	private String getAttributeValues(String value) {
		DimensionMember member = getDimensionMember(value);

		if (member != null) {
			return member.toString();
		}

		return value;
	}

	/**
	 * Update the HyperLink to contain our attributes.
	 * 
	 */
	private void initAttributeEditor() {
		// Rebuilt on every call and handed to the combo, giving the listener its mapping from
		// index to attribute. The placeholder is prepended only while the step has no attribute,
		// so it disappears once one is chosen.
		m_vAttributes = new Vector();
		try {
			MDDimension mdDim = m_metadataManager
					.getDimensionByUniqueID(m_step.getDimension());
			if (mdDim != null) {
				MDAttribute[] mdAttrs = QueryBuilderUtils.getFilteredAttributes(mdDim, m_queryBuilder
						.getErrorHandler());
				if (mdAttrs != null) {
					// Insert dimension attributes
					for (int i = 0; i < mdAttrs.length; i++) {
						m_vAttributes.addElement(mdAttrs[i]);
					}

					if (((AttributeStep) m_step).getAttribute() == null) {
						m_vAttributes.insertElementAt(m_strAttribute, 0);
					}
					m_AttributeEditor.setItems(m_vAttributes);

					updateAttributeEditor();
				}
			}
		} catch (MetadataManagerException me) {
			m_queryBuilder.getErrorHandler().error(me,
					this.getClass().getName(), "initAttributeEditor");
		}
	}

	/**
	 * A dimension list dialog whose only change is a fixed help context ID.
	 */
	private static class AttributeListDialog extends DimensionListDialog {
		final AttributeStepView m_view;

		public AttributeListDialog(AttributeStepView view, Dialog dialog,
				QueryAccessDimensionModel model, Component parentComponent,
				boolean bSinglePane) {
			super(dialog, model, parentComponent, bSinglePane);
			m_view = view;
		}

		public AttributeListDialog(AttributeStepView view, Frame frame,
				QueryAccessDimensionModel model, Component parentComponent,
				boolean bSinglePane) {
			super(frame, model, parentComponent, bSinglePane);
			m_view = view;
		}

		public AttributeListDialog(AttributeStepView view,
				QueryAccessDimensionModel model,
				Component parentComponent, boolean bSinglePane) {
			super(model, parentComponent, bSinglePane);
			m_view = view;
		}

		public AttributeListDialog(AttributeStepView view,
				QueryAccessDimensionModel model, Component comp) {
			super(model,comp);
			m_view = view;
		}

		/**
		 * Get the help context id.
		 * 
		 * @return java.lang.String ID for help related to this component.
		 */
		public String getHelpContextID() {
			return "oracle.dss.datautil.gui.dimensionList.DimensionListDialog";
		}
	}

	/**
	 * Picks the singular or plural title to match the list's selection mode.
	 */
	private String getDialogTitle(int selectionMode) {
		if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
			return QueryBuilder.getIntlString("selectValue");
		}
		return QueryBuilder.getIntlString("selectValues");
	}

	/**
	 * Opens the value picker for the current attribute on a new query access. The model uses the
	 * range dimension and its default hierarchy when they exist; otherwise its data is replaced
	 * with MyDataAccess, which lists the attribute's own values. The step's current values are
	 * preselected. Only a display() result of 0 reads the selection, and any other result returns
	 * null.
	 */
	private MemberStep runValuesQueryBuilder(Component parentComponent) {
		MemberStep selectedMember = null;
		MDDimension rangeDim = getAttributeRangeDimensionObject(((AttributeStep) m_step)
				.getAttribute());
		String rangeDimUniqueID = null;
		String hierUniqueID = null;

		if (rangeDim != null) {
			rangeDimUniqueID = rangeDim.getUniqueID();

			try {
				if (rangeDim.getDefaultHierarchy() != null)
					hierUniqueID = rangeDim.getDefaultHierarchy()
							.getUniqueID();
			} catch (Exception e) {
			}
		}

		QueryAccessUtilities queryAccessUtils = new QueryAccessUtilities(m_queryBuilder.getQueryContext().createQueryAccess(),
				null, m_queryBuilder.getErrorHandler());
		QueryAccessAttributeModel qaModel = new QueryAccessAttributeModel(
				null, queryAccessUtils, rangeDimUniqueID,
				hierUniqueID, m_queryBuilder.getMetadataManager());
		// Without a range dimension the values come from the attribute itself
		if (rangeDim == null) {
			qaModel.setData(new MyDataAccess());
		}

		AttributeListDialog queryBuilderDlg;

		// The dialog is parented to the builder's container when that container is a Dialog or a
		// Frame, and to no owner otherwise.
		if (m_queryBuilder.getContainer() instanceof Dialog) {
			queryBuilderDlg = new AttributeListDialog(null,
					(Dialog) m_queryBuilder.getContainer(), qaModel, parentComponent,
					true);
		} else if (m_queryBuilder.getContainer() instanceof Frame) {
			queryBuilderDlg = new AttributeListDialog(null,
					(Frame) m_queryBuilder.getContainer(), qaModel, parentComponent,
					true);
		} else {
			queryBuilderDlg = new AttributeListDialog((AttributeStepView) null,
					(Frame) null, qaModel, parentComponent,
					true);
		}

		queryBuilderDlg.setHelpProvider(m_queryBuilder.getHelpProvider());
		queryBuilderDlg.getDimensionListPanel().setLabelType(
				m_queryBuilder.getDisplayMemberLabelType());
		queryBuilderDlg.getDimensionListPanel().setDisplayLabelType(
				m_queryBuilder.getDisplayLabelType());
		HierLevelComponent hierLevelComp = queryBuilderDlg
				.getDimensionListPanel().getHierLevelComponent();
		if (hierLevelComp != null) {
			hierLevelComp.setDisplayLabelType(m_queryBuilder
					.getDisplayLabelType());
		}
		queryBuilderDlg.getDimensionListPanel().setMemberLabel(getMemberLabel());
		queryBuilderDlg.setDialogTitle(getDialogTitle(queryBuilderDlg
				.getDimensionListPanel().getDimensionList().getSelectionMode()));
		queryBuilderDlg.setLocale(m_queryBuilder.getLocale());

		Vector initialSelections = ((AttributeStep) m_step)
				.getAttributeValues();

		if (initialSelections != null)
			queryBuilderDlg.getDimensionListPanel().setSelectedItems(
					initialSelections);

		if (queryBuilderDlg.display() == 0) {
			selectedMember = queryBuilderDlg
					.getSelectedMembersUsingDataAccess(qaModel.getDataAccess());
		}

		// The query access is released after the selection has been read through the model's data
		// access, on both the accepted and the other path.
		queryAccessUtils.getQueryAccess().release();
		return selectedMember;
	}

	/**
	 * A minimal data source that presents the attribute's values as one flat list of members: the
	 * sibling count is the list size, the "value" metadata is an entry's text, and findMember uses
	 * indexOf.
	 */
	private class MyDataAccess extends DataAccessAdapter {
		private Vector m_values;

		public MyDataAccess() {
		}

		@Override
		public int getMemberSiblingCount(int dataSlice, int[] layerSlices,
				int edge) throws SliceOutOfRangeException,
				LayerOutOfRangeException, EdgeOutOfRangeException {
			if (getValues() != null)
				return getValues().size();
			return 0;
		}

		@Override
		public Object getMemberMetadata(int dataSlice, int[] layerSlices,
				int edge, int member, String tag)
				throws SliceOutOfRangeException, LayerOutOfRangeException,
				EdgeOutOfRangeException {
			if ("value".equals(tag))
				return getValues().elementAt(member).toString();
			return null;
		}

		@Override
		public int findMember(int dataSlice, int[] layerSlices, int edge,
				String metadata, String tag, int direction)
				throws SliceOutOfRangeException, LayerOutOfRangeException,
				EdgeOutOfRangeException {
			Vector values = getValues();
			return values == null ? -1 : values.indexOf(metadata);
		}

		/**
		 * Loads the values on the first call and caches them. If loading fails, m_values stays
		 * null, and the next call tries again.
		 */
		private Vector getValues() {
			if (m_values == null) {
				try {

					MDDimension mdDim = m_metadataManager
							.getDimensionByUniqueID(m_step.getDimension());
					String dimName = mdDim == null ? null : mdDim.getName();
					MDHierarchy mdHier = m_metadataManager
							.getHierarchyByUniqueID(m_step.getHierarchy());
					String hierName = mdHier == null ? null : mdHier.getName();
					MDAttribute mdAttr = m_metadataManager
							.getAttributeByUniqueID(((AttributeStep) m_step)
									.getAttribute());
					m_values = QueryBuilderUtils.getAttributeValues(
							m_queryBuilder.getMetadataManager(), -1, mdAttr
									.getStrPropertyValue("owner"), dimName,
							hierName, mdAttr, m_queryBuilder.getErrorHandler());
				} catch (MetadataManagerException me) {
					m_queryBuilder.getErrorHandler().error(me,
							this.getClass().getName(), "getValues");
				}
			}
			return m_values;
		}
	}

	/**
	 * Makes the protected setDataAccess reachable through setData, so runValuesQueryBuilder can
	 * swap in MyDataAccess.
	 */
	private static class QueryAccessAttributeModel extends
			QueryAccessDimensionModel {
		final AttributeStepView m_view;

		public QueryAccessAttributeModel(AttributeStepView sv,
				QueryAccessUtilities qaUtils, String rangeDimUniqueID,
				String hierUniqueID, MetadataManager mgr) {
			super(qaUtils, rangeDimUniqueID, hierUniqueID, null, mgr);
			m_view = sv;
		}

		public void setData(DataAccess data) {
			setDataAccess(data);
		}

	}

	/**
	 * Fills the localized "attributeMembersLabel" pattern with the attribute's display label. It
	 * returns null when the attribute can't be found, and a lookup exception is reported to the
	 * error handler first.
	 */
	private String getMemberLabel() {
		String attr = ((AttributeStep) m_step).getAttribute();

		MDAttribute mdAttr = null;
		try {
			mdAttr = m_metadataManager.getAttributeByUniqueID(attr);
		} catch (MetadataManagerException me) {
			m_queryBuilder.getErrorHandler().error(me,
					this.getClass().getName(), "getMemberLabel");
		}
		if (null != mdAttr) {
			String desc = mdAttr.toString(m_queryBuilder.getDisplayLabelType());
			String[] args = { desc };
			return new MessageFormat(QueryBuilder
					.getIntlString("attributeMembersLabel")).format(args);
		} else
			return null;
	}

}
