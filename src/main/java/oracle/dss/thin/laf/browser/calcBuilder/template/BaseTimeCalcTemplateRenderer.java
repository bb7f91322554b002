/*
 * Builds the time-related form controls used by calculation-builder templates: localized labels
 * for time offsets, the period option list, the reset checkbox, and choosers for the time
 * dimension, hierarchy and member. getTimeDimInfo and getTimeHierInfo work out the current time
 * dimension and hierarchy from the calc step and the template's models. The header and field
 * builders then turn those into choice beans whose request parameter names join "bi_td" or "bi_th"
 * with a caller-supplied suffix. When only one dimension or hierarchy exists, addTimeDimHierNodes
 * posts it as a hidden form value under the same parameter name, so the request carries that
 * parameter either way.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.util.Enumeration;
import java.util.List;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.MutableUINode;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.CheckBoxBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizer;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.BaseCalcTemplate;
import oracle.dss.thin.beans.calcBuilder.template.BaseTimeCalcTemplate;
import oracle.dss.util.DataException;

/**
 * Shared helpers for time-based template renderers; it keeps no fields, so every method works only
 * from its arguments.
 */
public abstract class BaseTimeCalcTemplateRenderer extends BaseCalcTemplateRenderer {
	/**
	 * Maps a period keyword, matched case-insensitively, and a calc type to a resource key, then
	 * returns the localized string for that key. The result is null when either argument is null
	 * or no key applies, for example "period" with a calc type outside the lag, lead and moving
	 * groups. For instance, "Week" with CALCTYPE_LEAD gives "timeCalcWeeksAhead", while any other
	 * type, moving average included, gives "timeCalcWeeksAgo".
	 */
	protected String getTimePeriod(CalcCustomizer customizer, int calcType, String timePeriod) {
		String result = null;

		if ((customizer != null) && (timePeriod != null)) {
			String suffix = null;

			if (timePeriod.equalsIgnoreCase("period")) {
				switch (calcType) {
					case CalcStep.CALCTYPE_LAG:
					case CalcStep.CALCTYPE_LAGPERCENT:
					case CalcStep.CALCTYPE_LAGDIFFERENCE:
						suffix = "timeCalcPeriodsAgo";
						break;
					case CalcStep.CALCTYPE_LEAD:
						suffix = "timeCalcPeriodsAhead";
						break;
					case CalcStep.CALCTYPE_MOVINGAVERAGE:
					case CalcStep.CALCTYPE_MOVINGMINIMUM:
					case CalcStep.CALCTYPE_MOVINGMAXIMUM:
					case CalcStep.CALCTYPE_MOVINGTOTAL:
						suffix = "timeCalcPeriods";
						break;
				}
			} else if (timePeriod.equalsIgnoreCase("day")) {
				// Only LEAD counts as looking ahead here; every other calc type falls to the "ago"
				// key.
				if (calcType == CalcStep.CALCTYPE_LEAD)
					suffix = "timeCalcDaysAhead";
				else
					suffix = "timeCalcDaysAgo";
			} else if (timePeriod.equalsIgnoreCase("week")) {
				if (calcType == CalcStep.CALCTYPE_LEAD)
					suffix = "timeCalcWeeksAhead";
				else
					suffix = "timeCalcWeeksAgo";
			} else if (timePeriod.equalsIgnoreCase("month")) {
				if (calcType == CalcStep.CALCTYPE_LEAD)
					suffix = "timeCalcMonthsAhead";
				else
					suffix = "timeCalcMonthsAgo";
			} else if (timePeriod.equalsIgnoreCase("quarter")) {
				if (calcType == CalcStep.CALCTYPE_LEAD)
					suffix = "timeCalcQuartersAhead";
				else
					suffix = "timeCalcQuartersAgo";
			} else if (timePeriod.equalsIgnoreCase("year")) {
				if (calcType == CalcStep.CALCTYPE_LEAD)
					suffix = "timeCalcYearsAhead";
				else
					suffix = "timeCalcYearsAgo";
			}

			if (suffix != null)
				result = customizer.getResourceString(suffix);
		}

		return result;
	}

	/**
	 * Adds options only when the calc model reports a measure dimension and the context holds a
	 * calc step. It returns the measure flag even when a missing step meant nothing was added, so
	 * callers cannot use the result to tell whether the choice was filled.
	 */
	protected boolean populatePeriodChoiceMeasure(BaseCalcTemplate calcTemplate, ChoiceBean timeChoice) {
		CalcCustomizerContext ccContext = calcTemplate.getCalcCustomizerContext();
		boolean timeMeasure = calcTemplate.getCalcModel().isMeasureDimension();

		if (timeMeasure) {
			boolean yearDefault = false;
			OptionBean option;
			CalcStep calcStep;
			String period = null;
			int periods = 0;

			calcStep = ccContext.getCalcStep();

			if (calcStep != null) {
				CalcValue value;

				value = calcStep.getOperandPeriod();
				if (value != null)
					period = value.getValueString();

				value = calcStep.getOperandPeriods();

				// An absent periods operand counts as 1, so a year period with no count is treated
				// like "one year".
				periods = 1;

				if (value != null)
					periods = value.getValueInt();

				// Picking one year counts as the default. For example, period "year" with periods
				// 1 sets yearDefault, so the generic "period" option is selected rather than
				// "year". If the calc type has no "period" option, neither option is preselected
				// by these checks.
				if ("year".equals(period) && (periods == 1))
					yearDefault = true;

				switch (calcStep.getType()) {
					case CalcStep.CALCTYPE_LAG:
					case CalcStep.CALCTYPE_LAGPERCENT:
					case CalcStep.CALCTYPE_LAGDIFFERENCE:
					case CalcStep.CALCTYPE_LEAD:
					case CalcStep.CALCTYPE_MOVINGAVERAGE:
					case CalcStep.CALCTYPE_MOVINGMINIMUM:
					case CalcStep.CALCTYPE_MOVINGMAXIMUM:
					case CalcStep.CALCTYPE_MOVINGTOTAL: {
						String optLabel;

						// The template itself is passed as the CalcCustomizer that resolves the
						// resource string.
						optLabel = getTimePeriod(calcTemplate, calcStep.getType(), "period");
						option = new OptionBean(optLabel, "period");
						timeChoice.addOption(option);
						if (yearDefault || ((period != null) && period.equals("period")))
							option.setSelected(true);
						break;
					}
					default:
						break;
				}

				// Put in a separator
				timeChoice.addOption(new OptionBean(calcTemplate.getResourceString("separator"), "__separator"));
				// After the separator, the concrete periods always follow in the fixed order year,
				// quarter, month, week, day, each labeled for the step's calc type. At most one of
				// them is marked selected, because each test compares against the single stored
				// period.
				String optLabel = getTimePeriod(calcTemplate, calcStep.getType(), "year");
				option = new OptionBean(optLabel, "year");
				timeChoice.addOption(option);
				if (!yearDefault && (period != null) && period.equals("year"))
					option.setSelected(true);
				optLabel = getTimePeriod(calcTemplate, calcStep.getType(), "quarter");
				option = new OptionBean(optLabel, "quarter");
				timeChoice.addOption(option);
				if ((period != null) && period.equals("quarter"))
					option.setSelected(true);
				optLabel = getTimePeriod(calcTemplate, calcStep.getType(), "month");
				option = new OptionBean(optLabel, "month");
				timeChoice.addOption(option);
				if ((period != null) && period.equals("month"))
					option.setSelected(true);
				optLabel = getTimePeriod(calcTemplate, calcStep.getType(), "week");
				option = new OptionBean(optLabel, "week");
				timeChoice.addOption(option);
				if ((period != null) && period.equals("week"))
					option.setSelected(true);
				optLabel = getTimePeriod(calcTemplate, calcStep.getType(), "day");
				option = new OptionBean(optLabel, "day");
				timeChoice.addOption(option);
				if ((period != null) && period.equals("day"))
					option.setSelected(true);
			}
		}

		return timeMeasure;
	}

	/**
	 * Outside AW mode this only delegates to populatePeriodChoiceMeasure and ignores the manager,
	 * the available objects, the selection and the label. In AW mode it adds a "period" option
	 * with the caller's label and then the available metadata objects. In AW mode, calcStep and
	 * its period operand must be non-null, because the period value is read without a check.
	 */
	protected void populateLevelWithPeriodChoice(BaseCalcTemplate calcTemplate, ChoiceBean choiceBean, MetadataManager manager, Object[] avail, MDObject selected, CalcStep calcStep, String label, boolean forLevel) throws MetadataManagerException {
		if (calcTemplate.getCalcCustomizerContext().isAwMode() == false)
			populatePeriodChoiceMeasure(calcTemplate, choiceBean);
		else {
			MDObject mdObject = selected;
			OptionBean option;

			option = new OptionBean(label, "period");

			String oper = calcStep.getOperandPeriod().getValueString();

			// When the period option is selected, no level is preselected
			if (!oper.equals("level") && (!forLevel || oper.equals("period"))) {
				// For example, with forLevel false and operand "year", period is selected and the
				// level is cleared. With forLevel true and operand "year", nothing is selected
				// here and the passed-in level stays preselected.
				option.setSelected(true);
				mdObject = null;
			}

			choiceBean.addOption(option);

			String suffix = null;

			// Moving and other calc types leave the suffix null when the metadata choice is
			// filled.
			if (calcStep.getType() == CalcStep.CALCTYPE_LEAD)
				suffix = "calcLevelsAhead";
			else if ((calcStep.getType() == CalcStep.CALCTYPE_LAG) || (calcStep.getType() == CalcStep.CALCTYPE_LAGDIFFERENCE) || (calcStep.getType() == CalcStep.CALCTYPE_LAGPERCENT))
				suffix = "calcLevelsAgo";

			populateMDChoice(calcTemplate, choiceBean, manager, avail, mdObject, suffix);
		}
	}

	/**
	 * The checkbox parameter is "bi_rs" plus the template's event origin, encoded. It starts
	 * unchecked unless the step has a reset operand whose boolean value is true.
	 */
	protected CheckBoxBean getResetCheckBox(RenderingContext rc, URLEncoder encoder, BaseCalcTemplate calcTemplate, CalcStep calcStep) {
		String resetPar = "bi_rs" + calcTemplate.getEventOrigin();
		boolean resetCom = false;

		if (calcStep != null) {
			CalcValue value = calcStep.getOperandReset();
			if (value != null) {
				resetCom = value.getValueBoolean();
			}
		}

		return new CheckBoxBean(encoder.encodeParameter(resetPar), calcTemplate.getResourceString("TimeReset"), resetCom);
	}

	/**
	 * Appends either a visible dimension header or a hidden dimension value, then either a visible
	 * hierarchy header or a hidden hierarchy value, to parentNode, in that order. It returns the
	 * resolved dimension and hierarchy. It needs a non-null dimension list, and a non-null
	 * dimension or hierarchy whenever that item falls to the single-item hidden branch.
	 */
	protected MDObject[] addTimeDimHierNodes(BaseTimeCalcTemplate calcTemplate, CalcCustomizerContext ccContext, CalcStep calcStep, MutableUINode parentNode, URLEncoder encoder, String resourceSuffix, String rtSuffix, String onChange, boolean hierLoad) throws MetadataManagerException {
		Object[] result = getTimeDimInfo(calcTemplate, ccContext, calcStep);
		MDDimension timeDim = (MDDimension) result[0];
		List timeDims = (List) result[1];

		// With exactly one dimension, its unique ID with an "md_" prefix is posted under the same
		// "bi_td" name the visible choice would use.
		if (timeDims.size() > 1) {
			HeaderBean header = createTimeDimHeader(calcTemplate, ccContext, encoder, rtSuffix, timeDims, timeDim, onChange);

			parentNode.addIndexedChild(header);
		} else // Add as hidden value
			parentNode.addIndexedChild(new FormValueBean(encoder.encodeParameter("bi_td" + rtSuffix), "md_" + timeDim.getUniqueID()));

		result = getTimeHierInfo(calcTemplate, ccContext, calcStep, timeDim);
		MDHierarchy curHier = (MDHierarchy) result[0];
		MDHierarchy[] hiers = (MDHierarchy[]) result[1];

		if (hiers.length > 1) {
			String createOnChange = onChange;

			// When hierLoad is false, only the dimension chooser reacts to changes; the hierarchy
			// chooser gets no onChange handler.
			if (!hierLoad)
				createOnChange = null;
			HeaderBean header = createTimeHierHeader(calcTemplate, ccContext, encoder, rtSuffix, curHier, hiers, createOnChange);

			parentNode.addIndexedChild(header);
		} else
			// Add as hidden value
			parentNode.addIndexedChild(new FormValueBean(encoder.encodeParameter("bi_th" + rtSuffix), "md_" + curHier.getUniqueID()));

		// Slot 0 holds the dimension and slot 1 holds the hierarchy; either may be null if no time
		// dimension or hierarchy resolved.
		MDObject[] ret = new MDObject[2];

		ret[0] = timeDim;
		ret[1] = curHier;

		return ret;
	}

	/**
	 * Takes the step's dimension from the time model and, if there is none, the first entry of the
	 * model's time-dimension list. It then resolves that unique ID through the metadata manager.
	 * It returns the MDDimension, or null, in slot 0 and the raw list, or null, in slot 1.
	 */
	protected Object[] getTimeDimInfo(BaseTimeCalcTemplate calcTemplate, CalcCustomizerContext ccContext, CalcStep calcStep) throws MetadataManagerException {
		String timeDimension = calcTemplate.getTimeModel().getStepDimension(calcStep, true);
		MDDimension timeDim = null;
		List timeDims = calcTemplate.getTimeModel().getTimeDimensions();

		if ((timeDimension == null) && (timeDims != null)) {
			timeDimension = (String) timeDims.get(0);
		}

		if (timeDimension != null)
			timeDim = ccContext.getMetadataManager().getDimensionByUniqueID(timeDimension);

		Object[] result = new Object[2];

		result[0] = timeDim;
		result[1] = timeDims;

		return result;
	}

	/**
	 * The choice is named with the encoded parameter, while its ID is an underscore plus the
	 * unencoded name "bi_td" plus suffix. That ID is what an onChange script would see.
	 */
	protected HeaderBean createTimeDimHeader(BaseCalcTemplate calcTemplate, CalcCustomizerContext ccContext, URLEncoder encoder, String resourceSuffix, List timeDims, MDDimension timeDim, String onChange) throws MetadataManagerException {
		HeaderBean header = new HeaderBean(calcTemplate.getResourceString("calcTmp_TemplateTimeDim"));
		StackLayoutBean dimStack = new StackLayoutBean();
		String nlsString;

		nlsString = calcTemplate.getResourceString("calcTmp_TemplateTimeDimInstr");
		dimStack.addIndexedChild(new StyledTextBean(nlsString, "OraInstructionText"));
		dimStack.addIndexedChild(new SpacerBean(1, 10));

		LabeledFieldLayoutBean dimLayout = new LabeledFieldLayoutBean();

		dimLayout.setLabelWidth("20%");

		String paramName = "bi_td" + resourceSuffix;
		ChoiceBean dimChoice = new ChoiceBean(encoder.encodeParameter(paramName));

		// The current dimension's unique ID is passed as the selection, so timeDim must be
		// non-null here.
		populateMDChoice(calcTemplate, dimChoice, ccContext.getMetadataManager(), timeDims.toArray(), timeDim.getUniqueID(), "Dimension");
		dimChoice.setID("_" + paramName);
		dimChoice.setOnChange(onChange);

		InlineMessageBean dimField = new InlineMessageBean(calcTemplate.getResourceString("TimeDimension"), dimChoice);

		dimLayout.addIndexedChild(dimField);
		dimStack.addIndexedChild(dimLayout);
		header.addIndexedChild(dimStack);
		return header;
	}

	/**
	 * If the step has a time-hierarchy operand, that hierarchy is fetched by unique ID whether or
	 * not it is among the available ones. Otherwise the first available hierarchy is used, or null
	 * if there is none. The available list is null when timeDim is null.
	 */
	protected Object[] getTimeHierInfo(BaseCalcTemplate calcTemplate, CalcCustomizerContext ccContext, CalcStep calcStep, MDDimension timeDim) throws MetadataManagerException {
		MDHierarchy[] hiers = null;
		MDHierarchy curHier = null;
		String hierID = null;

		if (calcStep.getOperandTimeHierarchy() != null)
			hierID = calcStep.getOperandTimeHierarchy().getValueString();

		if (timeDim != null) {
			hiers = calcTemplate.getCalcModel().getAvailableHierarchies(timeDim);
		}

		if (hierID != null) {
			// Find the selected hierarchy
			curHier = ccContext.getMetadataManager().getHierarchyByUniqueID(hierID);
		} else if ((hiers != null) && (hiers.length > 0)) {
			// Default to the first one
			curHier = hiers[0];
		}

		Object[] result = new Object[2];

		result[0] = curHier;
		result[1] = hiers;

		return result;
	}

	/**
	 * Uses the same layout as the dimension header: instruction text, a 10-pixel spacer, then a
	 * labeled choice at 20% label width. Unlike the dimension choice, onChange is set only when
	 * non-null.
	 */
	private HeaderBean createTimeHierHeader(BaseCalcTemplate calcTemplate, CalcCustomizerContext ccContext, URLEncoder encoder, String resourceSuffix, MDHierarchy curHier, MDHierarchy[] hiers, String onChange) throws MetadataManagerException {
		HeaderBean header = new HeaderBean(calcTemplate.getResourceString("calcTmp_TemplateTimeHier"));
		StackLayoutBean hierStack = new StackLayoutBean();
		String nlsString;

		nlsString = calcTemplate.getResourceString("calcTmp_TemplateTimeHierInstr");
		hierStack.addIndexedChild(new StyledTextBean(nlsString, "OraInstructionText"));
		hierStack.addIndexedChild(new SpacerBean(1, 10));

		LabeledFieldLayoutBean hierLayout = new LabeledFieldLayoutBean();

		hierLayout.setLabelWidth("20%");

		String paramName = "bi_th" + resourceSuffix;
		ChoiceBean hierChoice = new ChoiceBean(encoder.encodeParameter(paramName));

		hierChoice.setID("_" + paramName);
		if (onChange != null)
			hierChoice.setOnChange(onChange);

		populateMDChoice(calcTemplate, hierChoice, ccContext.getMetadataManager(), hiers, curHier);

		InlineMessageBean hierField = new InlineMessageBean(calcTemplate.getResourceString("TimeHierarchy"), hierChoice);

		hierLayout.addIndexedChild(hierField);
		hierStack.addIndexedChild(hierLayout);
		header.addIndexedChild(hierStack);
		return header;
	}

	/**
	 * Builds the same dimension choice as createTimeDimHeader but returns only the labeled field,
	 * without header or instructions. The label comes from the nlsKey resource. The dimension list
	 * and resolved dimension must be non-null.
	 */
	protected UINode createTimeDimension(BaseTimeCalcTemplate calcTemplate, CalcCustomizerContext ccContext, URLEncoder encoder, String resourceSuffix, String onChange, CalcStep calcStep, String nlsKey) throws MetadataManagerException {
		Object[] result = getTimeDimInfo(calcTemplate, ccContext, calcStep);
		MDDimension timeDim = (MDDimension) result[0];
		List timeDims = (List) result[1];
		LabeledFieldLayoutBean dstLayout = new LabeledFieldLayoutBean();

		dstLayout.setLabelWidth("20%");

		String paramName = "bi_td" + resourceSuffix;
		ChoiceBean dstChoice = new ChoiceBean(encoder.encodeParameter(paramName));

		populateMDChoice(calcTemplate, dstChoice, ccContext.getMetadataManager(), timeDims.toArray(), timeDim.getUniqueID(), "Dimension");
		dstChoice.setID("_" + paramName);
		dstChoice.setOnChange(onChange);
		InlineMessageBean dstField = new InlineMessageBean(calcTemplate.getResourceString(nlsKey), dstChoice);

		dstLayout.addIndexedChild(dstField);

		return dstLayout;
	}

	/**
	 * Same as the full form, but the caller does not receive the selected member index.
	 */
	protected UINode createTimeDimMember(BaseTimeCalcTemplate calcTemplate, CalcCustomizerContext ccContext, URLEncoder encoder, String resourceSuffix, String rtSuffix, CalcStep calcStep, ChoiceBean dmChoice, String nlsKey) throws DataException, MetadataManagerException {
		return createTimeDimMember(calcTemplate, ccContext, encoder, resourceSuffix, rtSuffix, calcStep, dmChoice, nlsKey, null);
	}

	/**
	 * Fills the caller's dmChoice from the step's time-dimension-member operand and wraps it in a
	 * labeled field. If that operand or its QDR is absent, the choice is wrapped exactly as it
	 * came in.
	 */
	protected UINode createTimeDimMember(BaseTimeCalcTemplate calcTemplate, CalcCustomizerContext ccContext, URLEncoder encoder, String resourceSuffix, String rtSuffix, CalcStep calcStep, ChoiceBean dmChoice, String nlsKey, int[] outMemberIndex) throws DataException, MetadataManagerException {
		Object[] result = getTimeDimInfo(calcTemplate, ccContext, calcStep);
		MDDimension timeDim = (MDDimension) result[0];
		List timeDims = (List) result[1];

		LabeledFieldLayoutBean tdmLayout = new LabeledFieldLayoutBean();

		tdmLayout.setLabelWidth("20%");

		CalcValue step_op_dim_member = calcStep.getOperandTimeDimMember();

		if (step_op_dim_member != null)
			{
			OlapQDR curQdr = step_op_dim_member.getValueOlapQDR();
			OlapQDRMember curQdrMember = null;

			if (curQdr != null) {
				String curDim = null;
				String curHier = null;
				String selectedMember = null;

				Enumeration en = curQdr.getDimensions();

				if (en != null) {
					// Only the QDR's first dimension is read. If the enumeration is null, the
					// dimension, hierarchy and member all stay null and are still passed on.
					curDim = (String) en.nextElement();
					curQdrMember = (OlapQDRMember) curQdr.getDimMember(curDim);
					if (curQdrMember != null) {
						curHier = (String) curQdrMember.getHierarchy();
					}
				}

				// The out index is written only for an array of length exactly 1; otherwise the
				// returned index is dropped.
				int dimMemberSelectedIndex = populateDimMemberChoice(calcTemplate.getCalcModel(), dmChoice, curDim, curHier, curQdrMember);

				// Hand the selected member index back to the caller
				if ((outMemberIndex != null) && (outMemberIndex.length == 1))
					outMemberIndex[0] = dimMemberSelectedIndex;
			}
		}

		// The label text comes from the caller's nlsKey resource, so one method serves different
		// member fields.
		InlineMessageBean tdmField = new InlineMessageBean(calcTemplate.getResourceString(nlsKey), dmChoice);

		tdmLayout.addIndexedChild(tdmField);

		return tdmLayout;
	}
}
