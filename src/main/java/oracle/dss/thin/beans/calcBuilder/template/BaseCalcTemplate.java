package oracle.dss.thin.beans.calcBuilder.template;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BasePageThinBeanUI;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.model.BaseCalcModel;
import oracle.dss.thin.beans.dataViewCustomizer.NumberDialog;
import oracle.dss.thin.beans.dataViewCustomizer.NumberSection;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.thin.beans.queryBuilder.SelectItemsLOV;
import oracle.dss.util.format.BaseViewFormat;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * Base implementation of the calculation template interface.
 */
public abstract class BaseCalcTemplate extends BasePageThinBeanUI implements CalcTemplate {
	protected String m_title;
	protected String m_description;
	private CalcCustomizerContext m_context;
	private BIMessageData m_validationMessageData;
	private HashMap m_validationFieldValues;

	protected NumberDialog m_numberDialog;

	protected BaseCalcModel m_calcModel;

	// format separator
	public static final String FORMAT_SEPARATOR = ":";
	
	// prefix to use for metadata identifiers
	public static final String MD_ID_PREFIX = "md_";

	protected BaseCalcTemplate(String name) {
		// Set the name of the concrete template subclass
		setThinBeanName(name);

		// Null means getTitle and getDescription fall back to the calc model when called. The
		// model must be set before then.
		setTitle(null); // will return the calc model title
		setDescription(null); // will return the calc model description

		// Create the validation message data object
		m_validationMessageData = new BIMessageData();
		m_validationFieldValues = new HashMap();

		// Create and add the number dialog
		m_numberDialog = new NumberDialog();
		addChild(m_numberDialog);
	}

	// convert object into list of calcvalue objects
	public List getOperandList(CalcStep step) {
		List list = null;
		if (step.getOperands() != null) {
			list = (List) step.getOperands().getValue();

			// put the number at the beginning of the operand list for cleaner looking
			// string (e.g. e1 * 2 versus 2 * e1)
			if (list.size() > 1) {
				CalcValue cv = (CalcValue) list.get(0);
				if ((cv.getValue() instanceof Number)) {
					// Only the first two entries are swapped, and only when the first holds a
					// Number. For example [2, e1, e2] becomes [e1, 2, e2]. The list returned by
					// getValue is reordered in place, and longer lists keep the rest of their
					// order.
					list.add(0, list.remove(1));
				}
			}
		}
		return list;
	}


	/**
	 * Get the operand member IDS
	 * @param operandList -
	 */
	public Vector getOperandIDs(List operandList) {
		Vector operandIDs = null;
		if (operandList != null && !operandList.isEmpty()) {
			operandIDs = new Vector(operandList.size());

			for (int i = 0; i < operandList.size(); i++) {
				CalcValue cv = (CalcValue) operandList.get(i);
				OlapQDRMember operand =
					CalcUtils.getOlapQDRMemberFromCalcValue(this.getCalcCustomizerContext().getDimension(), cv);

				String operandID = null;
				if (operand != null)
					operandID = operand.getData().toString();
				// A null ID is still added, so each position in the vector matches the position of
				// its operand in the list.
				operandIDs.add(operandID);
			}
		}

		return operandIDs;
	}

	protected void addOperandError(BIMessageData msgData, int opNum, String bundleEntryID) {
		if (msgData != null) {
			msgData.setMainMessage(getResourceString("calcTemplateValidationErrors"));

			String resourceKey = null;
			String opID = null;

			if (bundleEntryID != null)
				resourceKey = bundleEntryID + opNum;
			else
				resourceKey = "TwoOperand" + opNum;

			// Only operands 0 and 1 get a field ID and a resolved resource string. Any other
			// number keeps the raw key, for example "TwoOperand2", as the message pattern.
			switch (opNum) {
				case 0 :
					opID = "bi_op0";
					resourceKey = getResourceString(resourceKey);
					break;

				case 1 :
					opID = "bi_op1";
					resourceKey = getResourceString(resourceKey);
					break;
					
				default:
			}

			// Placeholder {0} in the resource pattern is filled with the dimension label.
			MessageFormat mf = new MessageFormat(resourceKey);
			String[] args = { getCalcCustomizerContext().getDimensionLabel()};
			String msg = mf.format(args);

			BIMessage biMsg = new BIMessage();
			biMsg.setError(opID + getEventOrigin(), getResourceString("19504"), null, msg, null);
			msgData.addMessage(biMsg);

			// The message is also kept in this template's validation data so it can be looked up
			// by ID while rendering.
			getValidationMessageData().addMessage(biMsg);
		}
	}

	protected void addOperandErrors(List operandList, BIMessageData msgData, String bundleEntryID) {
		// Report operands that are invalid measure calculations
		Vector operandIDs = getOperandIDs(operandList);

		try {
			Vector mdObjects = MDMeasureCalc.getMDObjects(getCalcCustomizerContext().getMetadataManager(), operandIDs);
			if (mdObjects != null && !mdObjects.isEmpty()) {
				for (int i = 0; i < mdObjects.size(); i++) {
					Object mdObject = mdObjects.get(i);
					if (mdObject instanceof MDMeasureCalc) {
						MDMeasureCalc mdMeasureCalc = (MDMeasureCalc) mdObject;
						if (!mdMeasureCalc.isValid()) {
							// The position i in the metadata vector is reported as the operand
							// number, so that vector is relied on to follow the order of the
							// operand IDs.
							addOperandError(msgData, i, bundleEntryID);
						}
					}
				}
			}
		} catch (Exception e) { // ignore errors for now
		}
	}

	// Set the create context
	public void setCalcCustomizerContext(CalcCustomizerContext context) throws ThinException {
		//  Set the context
		m_context = context;

		// Update model
		if (m_calcModel != null) {
			m_calcModel.setCalcCustomizerContext(context);
		}

		// Close any child dialog
		setChildDialog(null);

		// Clear previous validation data
		m_validationMessageData.clear();

	}

	public CalcCustomizerContext getCalcCustomizerContext() {
		return m_context;
	}

	public BaseCalcModel getCalcModel() {
		return m_calcModel;
	}

	// Override handleComponentEvent to handle options button
	public int handleComponentEvent(QueryParameterProvider provider) throws ThinException {
		// Events other than the format options button return 1 without any action.
		if (provider.getQueryParameter("event").equals("bi_fOptions"))
			return handleFormatOptionsEvent(provider);
		else
			return 1;
	}

	/**
	 * Format options button event handler.
	 * @param provider provider
	 * @exception ThinException
	 * @return ActionCommand
	 */
	public int handleFormatOptionsEvent(QueryParameterProvider provider) throws ThinException {
		// Get the step
		CalcStep step = getCalcCustomizerContext().getCalcStep();

		String numberFormat = step.getNumberFormatString();
		BaseViewFormat baseViewFormat;

		// Create the base view format based on the number format category
		if (step.getNumberFormatCategory() == 5) {
			// We are dealing with a format string
			baseViewFormat = new BaseViewFormat();
			baseViewFormat.setNumberFormatString(numberFormat);
		} else {
			// Otherwise build the format as a BIBeans format
			baseViewFormat = getBaseViewFormat("BIBeans", numberFormat);
		}
		baseViewFormat.setLocale(getLocale());

		// Configure the number section and mark all of its fields as modified
		NumberSection numberSection = m_numberDialog.getNumberSection();
		numberSection.setHeaderDisplayed(false);
		numberSection.setCustomNumberFormatType(2);
		numberSection.setViewFormat(baseViewFormat);

		// Categories outside 0 to 6 leave the section's category unchanged.
		switch (step.getNumberFormatCategory()) {
			case 0 :
				numberSection.setNumberCategory(0);
				break;
			case 1 :
				numberSection.setNumberCategory(1);
				break;
			case 2 :
				numberSection.setNumberCategory(2);
				break;
			case 3 :
				numberSection.setNumberCategory(3);
				break;
			case 4 :
				numberSection.setNumberCategory(4);
				break;
			case 5 :
				numberSection.setNumberCategory(5);
				break;
			case 6 :
				numberSection.setNumberCategory(6);
				break;
			default:
				break;
		}
		numberSection.getCustomObj().setModified(true);
		numberSection.getCurrencyObj().setModified(true);
		numberSection.getDecimalObj().setModified(true);
		numberSection.getFormatTypeObj().setModified(true);
		numberSection.getNegCurrencyObj().setModified(true);
		numberSection.getNegNumberObj().setModified(true);
		numberSection.getScaleMarkObj().setModified(true);
		numberSection.getScaleObj().setModified(true);
		numberSection.getThousandObj().setModified(true);

		// Show the Format dialog.
		setChildDialog(m_numberDialog);

		// Returning 0 signals that the event was handled and the format dialog is now shown.
		return 0;
	}

	/**
	 * ChildThinBeanUI close handler - dialog Cancel or Apply button activated.
	 * @param i_provider provider which contains information of the rendered component
	 *                   that triggered the event.
	 */
	public void closeChildDialog(QueryParameterProvider i_provider) throws ThinException {
		String format;

		//Get format from NumberDialog if it was the dialog that was closed
		if (m_numberDialog == getChildDialog() && !m_numberDialog.isCanceled()) // Number Dialog closed?
		{
			// Category 5 stores the raw format string. The other categories are read back as type
			// 2, the same type that "BIBeans" maps to when the dialog is opened.
			if (m_numberDialog.getNumberSection().getNumberCategory() == 5)
				format = m_numberDialog.getNumberSection().getViewFormat().getNumberFormatString();
			else
				format =
					m_numberDialog.getNumberSection().getViewFormat().getNumberFormatString(2);

			CalcStep step = getCalcCustomizerContext().getCalcStep();

			// The type is always "BIBeans". The options handler tells the two cases apart by
			// category alone.
			step.setNumberFormatType("BIBeans");

			// A category outside 0 to 6 leaves the step's previous category in place, and that
			// category then decides the check below.
			switch (m_numberDialog.getNumberSection().getNumberCategory()) {
				case 0 :
					step.setNumberFormatCategory(0);
					break;
				case 1 :
					step.setNumberFormatCategory(1);
					break;
				case 2 :
					step.setNumberFormatCategory(2);
					break;
				case 3 :
					step.setNumberFormatCategory(3);
					break;
				case 4 :
					step.setNumberFormatCategory(4);
					break;
				case 5 :
					step.setNumberFormatCategory(5);
					break;
				case 6 :
					step.setNumberFormatCategory(6);
					break;
				default:
					break;
			}

			// Category 6 keeps no number format string
			if (step.getNumberFormatCategory() == 6)
				step.setNumberFormatString(null);
			else
				step.setNumberFormatString(format);

		}

		// Call super to close dialog
		super.closeChildDialog(i_provider);
	}

	/** Creat a BaseViewFormat
	 * @param type e.g., BIBeans
	 * @param format format e.g., #.#
	 * @return BaseViewFormat with type and format
	 */
	public BaseViewFormat getBaseViewFormat(String type, String format) {
		BaseViewFormat baseViewFormat = null;

		if (type != null && format != null) {
			// "Oracle" and "OEO" share type 0 and "BIBeans" is 2. Any other name is passed on as
			// -1.
			int theType = -1;
			if (type.equals("Oracle"))
				theType = 0;
			else if (type.equals("OEO"))
				theType = 0;
			else if (type.equals("BIBeans"))
				theType = 2;

			baseViewFormat = new BaseViewFormat(format, theType);
		} else
			baseViewFormat = new BaseViewFormat();

		baseViewFormat.setLocale(getLocale());

		return baseViewFormat;
	}

	/**
	 *  Apply the format value to the calc step
	 */
	public void applyFormat(QueryParameterProvider provider, String stepID, CalcStep step) {
		String format = provider.getQueryParameter("bi_format" + stepID);
		if (format != null) {
			// parse the <cinum>:<format>
			// e.g. 2:#,##0.00

			int i = format.indexOf(FORMAT_SEPARATOR);
			// The value must contain the separator after an integer, or a runtime exception is
			// thrown. Only the first separator splits, so the format may itself contain ":". For
			// example "2:#,##0.00" gives cinum 2 and format "#,##0.00".
			int cinum = Integer.valueOf(format.substring(0, i)).intValue();
			format = format.substring(i + 1);

			// apply the format
			this.getCalcModel().applyFormat(step, cinum, format);
		}
	}

	public String getTitle() {
		return (m_title == null) ? getCalcModel().getTitle() : m_title;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	public String getDescription() {
		return (m_description == null) ? getCalcModel().getDescription() : m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	// Method to be overrided by subclass to validate where it reponds to the next event.
	protected boolean _validate(QueryParameterProvider provider, boolean skipDetach) throws ThinException {
		return true;
	}

	// Method to validate where it reponds to the next event.
	public boolean validateNext(QueryParameterProvider provider) throws ThinException {
		// validate
		boolean valid = _validate(provider, true);

		// Update the step name if the validation check was successful
		if (valid) {
			// The step name is refreshed only after validation succeeds, so a failed Next leaves
			// it unchanged.
			getCalcModel().updateCalcStepName();
		}

		return valid;
	}

	// Method to validate where it reponds to the previous event.
	public boolean validatePrevious(QueryParameterProvider provider) throws ThinException {
		return true;
	}

	// Frameworks child class implements this
	public abstract UINode getContentUINode(RenderingContext arc);

	public String getValidationFieldValue(String fieldID) {
		return (String) m_validationFieldValues.get(fieldID);
	}

	public void putValidationFieldValue(String fieldID, String value) {
		m_validationFieldValues.put(fieldID, value);
	}

	public BIMessage getValidationMessage(String ID) {
		return m_validationMessageData.getBIMessage(ID);
	}

	public void clearValidationData() {
		m_validationMessageData.clear();
		m_validationFieldValues.clear();
	}

	public BIMessageData getValidationMessageData() {
		return m_validationMessageData;
	}

    protected void populateComponentMessageData(RenderingContext arc, BIMessageData componentMessageData)
    {
        // Validation messages are handled directly in the BIMessage data obj
        m_validationMessageData.updateBIMessageData(componentMessageData, true, true);
    }

	public ChildThinBeanUI createLOV(QueryParameterProvider provider) throws ThinException {
		// Invoke the override version with no dimension filter
		return createLOV(provider, null);
	}

	public ChildThinBeanUI createLOV(QueryParameterProvider provider, String dimFilter) throws ThinException {
		// Invoke the override version with no measure filter
		return createLOV(provider, dimFilter, null);
	}

	public ChildThinBeanUI createLOV(QueryParameterProvider provider, String dimFilter, MeasureFilter measureFilter)
		throws ThinException {
		String triggerID = provider.getQueryParameter("bi_lovID");

		// Get the operand step member
		CalcStep step = this.getCalcCustomizerContext().getCalcStep();

		// Get the operand member
		DimensionMember dimMember = null;
		OlapQDR[] operands = getCalcModel().getOperandMembers(step);
		OlapQDR op = null;

		// Get the operand based on the dim id
		if (operands[0] != null && triggerID.equals(Integer.toString(0)))
			op = operands[0];

		if (operands[1] != null && triggerID.equals(Integer.toString(1)))
			op = operands[1];

		if (op != null)
			dimMember = CalcUtils.olapQDR2DimensionMember(step.getDimension(), op, null);

		return createMemberLOV(this.getCalcCustomizerContext().getDimension(), null, dimMember, dimFilter, measureFilter);
	}

	protected ChildThinBeanUI createMemberLOV(String lovDim, String lovHierarchy, DimensionMember dimMember)
		throws ThinException {
		// Invoke with no dimension filter
		return createMemberLOV(lovDim, lovHierarchy, dimMember, null);
	}

	protected ChildThinBeanUI createMemberLOV(String lovDim, String lovHier, DimensionMember dimMember, String dimFilter)
		throws ThinException {
		// Invoke with no measure filter
		return createMemberLOV(lovDim, lovHier, dimMember, dimFilter, null);
	}

	protected ChildThinBeanUI createMemberLOV(
	String lovDim, String lovHier, DimensionMember dimMember, String dimFilter, MeasureFilter measureFilter)
		throws ThinException {
		SelectItemsLOV lov = null;

		Selection selection = new Selection(lovDim);
		// Outside AW mode, a missing hierarchy is replaced by the one selected in the model so the
		// list has a base selection.
		if (!getCalcCustomizerContext().isAwMode() && lovHier == null) {
			// Get the hierarchy associated with the lov selection dimension
			// in order to set the base selection
			try {
				lovHier = getCalcModel().getSelectedHierarchy(lovDim);
			} catch (MetadataManagerException e) {
				getErrorHandler().error(e, getClass().getName(), "createMemberLOV");
				throw new ThinException(e.getMessage(), e);
			}
		}

		if (lovHier != null) {
			selection.setHierarchy(lovHier);
		}

		// Create another context for this child element
		CalcCustomizerContext thisContext = getCalcCustomizerContext();
		QueryCustomizerContext childQueryContext = null;

		String selectedItemID = null;

		try {
			// create query customizer context for select item's LOV
			childQueryContext = createQueryCustomizerContext(thisContext, selection);
		} catch (Exception e) {
			getErrorHandler().error(e, getClass().getName(), "createMemberLOV");
			throw new ThinException(e.getMessage(), e);
		}

		// If measure dimension mode then we operate a little differently since
		// we don't have a direct association between the dimension id and a dimension
		// In measure dimension mode we potentially have more than 1 dimension associated with a dimension id
		try {
			if (getCalcModel().isMeasureDimension()) {
				// If measure dimension associated with the context dim then set the fields
				if (lovDim.equals(getCalcCustomizerContext().getDimension())) {

					String dimID = getCalcModel().getOperandDimFilter(getCalcCustomizerContext().getCalcStep());

					if (dimID != null) {
						// present only the operand's dims
						dimFilter = dimID;
					}
					
					// Get LOV dim filter
					if (measureFilter == null) {
						measureFilter = thisContext.getMeasureFilter();
					}

					// We only want to  present dimensions and have the measure be the
					// same measure selected for the context
					lov =
						new SelectItemsLOV(
								childQueryContext, 
								lovDim, 
								lovHier, 
								dimFilter,
								CalcCustomizerContext.DEFAULT_DATA_TYPES, 
								measureFilter);
					
					selectedItemID = (dimMember != null) ? dimMember.getDimMemberID() : null;
				}
			} else {
				// Get the measure dimension associated with the context
				String measureDimID = null;
				try {
					measureDimID = getCalcModel().getMeasureDimensionID();
				} catch (MetadataManagerException e) {
					getErrorHandler().error(e, getClass().getName(), "createMemberLOV");
					throw new ThinException(e.getMessage(), e);
				}

				// The measure dimension ID must not be null here. Only when it is the listed
				// dimension is the member preselected and the list restricted to the context
				// dimension.
				if (measureDimID.equals(lovDim)) {
					// We will set the dimension filter to the same value as the selected dim
					// This means we restrict the member select dialog to the member
					dimFilter = getCalcCustomizerContext().getDimension();
					selectedItemID = (dimMember != null) ? dimMember.getDimMemberID() : null;
				}

				// We will restrict the members presented to numeric data types
				String[] dataTypes = { "Integer", "Short", "Float", "Double" };

				// The measure filter is not applied in this mode.
				lov = new SelectItemsLOV(childQueryContext, lovDim, lovHier, dimFilter, dataTypes, null);
			}

			if (lov == null) {
				lov = new SelectItemsLOV(childQueryContext, lovDim, lovHier);
			}

			// need to set the selected dimension here
			if (selectedItemID != null) {
				lov.selectMeasure(selectedItemID);
			}
		} catch (NamingException e) {
			getErrorHandler().error(e, getClass().getName(), "createMemberLOV");
			throw new ThinException(e.getMessage(), e);
		}

		// Called after selection so that the preselected member is part of the list's base state.
		lov.establishBaseState();

		return lov;
	}

	// Get the member parameter value, or null if the separator entry was chosen
	public static String getMemberParameter(QueryParameterProvider i_provider, String parameterName) {
		String rtn = i_provider.getQueryParameter(parameterName);
		// The separator entry in a list counts as no selection.
		if ("__separator".equals(rtn))
			rtn = null;
		return rtn;
	}

	// Get the metadata identifier from the trigger name
	public static String getMetadataIDParameter(QueryParameterProvider i_provider, String parameterName) {
		return getPrefixedValue(MD_ID_PREFIX, i_provider.getQueryParameter(parameterName));
	}

	public static String getPrefixedValue(String i_prefixID, String i_string) {
		String rtn = null;

		if (i_string != null) {
			if (i_string.startsWith(i_prefixID)) {
				// return the substring, excluding the prefix
				rtn = i_string.substring(i_prefixID.length());
			}
		}

		return rtn;
	}

	public QueryCustomizerContext createQueryCustomizerContext(CalcCustomizerContext ctx, Selection contextSelection)
		throws InvalidStepArgException, SelectionException, QueryException, MetadataManagerException {
		Query query = ctx.getQueryManager().createQuery();
		if (contextSelection != null) {
			query.applySelection(contextSelection);
		}

		QueryCustomizerContext queryCtx = new QueryCustomizerContext(query);

		//      Set the query context properties
		queryCtx.setDisplayLabelType(ctx.getDisplayLabelType());
		queryCtx.setDisplayMemberLabelType(ctx.getDisplayMemberLabelType());
		queryCtx.setItemSearchPathNames(ctx.getItemSearchPathNames());
		queryCtx.setItemSearchPaths(ctx.getItemSearchPaths());
		queryCtx.setUIMeasureDimensions(ctx.getUIMeasureDimensions());
		queryCtx.setMeasureDimensionModeEnabled(ctx.isMeasureDimensionModeEnabled());

		return queryCtx;
	}

	public void applyDimensionMember(QueryParameterProvider provider, String operandID, CalcStep step, String stepDim)
		throws ThinException, MetadataManagerException {
		// Get the Dim member
		DimensionMember dimMember = getDimensionMember(provider, "bi_dimM" + operandID);
		if (dimMember != null) {
			getCalcModel().applyDimensionMember(step, stepDim, dimMember);
		}

	}

	protected DimensionMember getDimensionMember(QueryParameterProvider provider, String operandID)
		throws ThinException {
		DimensionMember dimMember = null;
		String dimMemberID = getMemberParameter(provider, operandID);
		// An empty value is treated the same as a missing one.
		if (dimMemberID != null && dimMemberID.length() > 0) {
			try {
				dimMember = DimensionMember.getDimensionMember(dimMemberID);
			} catch (Exception e) {
				throw new ThinException(e.getMessage(), e);
			}
		}

		return dimMember;
	}

	public void applyOperand0(QueryParameterProvider provider, String operandID, CalcStep step) throws ThinException {
		DimensionMember searchMember = getOperand0(provider, operandID);
		if (searchMember != null) {
			List memberList = new ArrayList();
			memberList.add(searchMember);

			// Initialize the step
			this.getCalcModel().applyQDROperands(step, memberList);
		}

	}

	public DimensionMember getOperand0(QueryParameterProvider provider, String operandID) throws ThinException {
		return getDimensionMember(provider, "bi_op0" + operandID);
	}

	public void applyQDROperands(QueryParameterProvider provider, String operandID, CalcStep searchMeasureStep)
		throws ThinException {
		List memberList = new ArrayList();
		DimensionMember dimMember;
		int i = 0;
		// Scans bi_op0, bi_op1 and so on until the first missing or empty value. If bi_op1 is
		// absent, bi_op2 is never read. An empty list is still passed on.
		while (true) {
			dimMember = getDimensionMember(provider, "bi_op" + Integer.toString(i) + operandID);
			if (dimMember == null) {
				break;
			}
			memberList.add(dimMember);
			i++;
		}

		// Initialize the step members
		this.getCalcModel().applyQDROperands(searchMeasureStep, memberList);
	}

	public boolean applyDimHier(QueryParameterProvider provider, String operandID, CalcStep step, boolean newDim)
		throws MetadataManagerException {
		// Get the dim and hierarchy
		String dim = getDimension(provider, operandID, newDim);
		String hier = getHierarchy(provider, operandID, newDim);

		return this.getCalcModel().applyDimHier(step, dim, hier, newDim);
	}

	public void applyDimHierLevel(QueryParameterProvider provider, String operandID, CalcStep step, boolean newDim)
		throws MetadataManagerException {
		// Get the dim, hierarchy, level
		String dim = getDimension(provider, operandID, newDim);
		String hier = getHierarchy(provider, operandID, newDim);
		String level = getLevel(provider, operandID, newDim);

		this.getCalcModel().applyDimHierLevel(step, dim, hier, level, newDim);
	}

	public String getDimension(QueryParameterProvider provider, String operandID, boolean newDim)
		throws MetadataManagerException {
		String rtn = null;
		// Get the dim
		if (!newDim)
			rtn = getMetadataIDParameter(provider, "bi_dim" + operandID);
		else
			rtn = getMetadataIDParameter(provider, "bi_td" + operandID);
		return rtn;
	}

	public String getHierarchy(QueryParameterProvider provider, String operandID, boolean newDim) {
		String rtn = null;
		// Get the hierarchy
		if (!newDim)
			rtn = getMetadataIDParameter(provider, "bi_hier" + operandID);
		else
			rtn = getMetadataIDParameter(provider, "bi_th" + operandID);

		return rtn;
	}

	public String getLevel(QueryParameterProvider provider, String operandID, boolean newDim) {
		String rtn = null;
		// Get the level
		if (!newDim)
			rtn = getMetadataIDParameter(provider, "bi_lvl" + operandID);
		else
			rtn = getMetadataIDParameter(provider, "bi_tl" + operandID);
		return rtn;
	}

	public void applyMemberType(QueryParameterProvider provider, String operandID, CalcStep step) {
		// Get the Member type
		String mt = provider.getQueryParameter("bi_memT" + operandID);
		if (mt != null) {
			// Initialize the step
			this.getCalcModel().applyMemberType(step, mt);
		}
	}

	public void applyOperator(QueryParameterProvider provider, String operandID, CalcStep step) {
		// Get operator type
		String operator = provider.getQueryParameter("bi_op" + operandID);
		if (operator != null) {
			// The parameter must be an integer string, or Integer.valueOf throws
			// NumberFormatException.
			this.getCalcModel().applyType(step, Integer.valueOf(operator));
		}
	}

	public void establishBaseState() throws ThinException {
		// Save off the base state
		_establishBaseState(m_baseCalcTemplateBaseState);
		super.establishBaseState();
	}

	// Save off state that will be compared when collecting changed state.
	public void establishCheckpointState() throws ThinException {
		// Save off the checkpoint
		_establishBaseState(m_baseCalcTemplateCheckpointState);
		super.establishCheckpointState();
	}

	private class BaseCalcTemplateBaseState {
		public boolean bFormatActive;
		BaseCalcTemplateBaseState() {}
	}

	// Get the IDs
	protected Vector getIDs(DimensionMember dimMember) {
		String id = null;
		Vector tupleIDs = null;

		if (dimMember != null) {
			id = dimMember.getDimMemberID();
			if (id != null) {
				tupleIDs = new Vector();
				tupleIDs.add(id);
			}
		}

		return tupleIDs;
	}


	// Checkpoint and base states
	protected BaseCalcTemplateBaseState m_baseCalcTemplateCheckpointState = new BaseCalcTemplateBaseState();

	/**
	 * Filled by establishBaseState and establishCheckpointState. flipState chooses between them
	 * when state is saved or restored.
	 */
	protected BaseCalcTemplateBaseState m_baseCalcTemplateBaseState = new BaseCalcTemplateBaseState();

	private void _establishBaseState(BaseCalcTemplateBaseState baseCalcTemplateBaseState) {
		// Save off the probing format active state.
		baseCalcTemplateBaseState.bFormatActive = (getChildDialog() == m_numberDialog);
	}

	/*
	 *  Restore the state from an object node.
	 */
	public void setStateAsObjectNode(ObjectNode i_stateNode, boolean flipState) throws ThinException {
		// Don't set anything is context is not set
		if (getCalcCustomizerContext() == null)
			return;

		super.setStateAsObjectNode(i_stateNode, flipState);

		boolean bFormatActive = false;
		PropertyNode property = null;

		if (i_stateNode != null)
			property = i_stateNode.getProperty(FORMATACTIVE_ID);

		// An explicit saved value wins. Otherwise the recorded checkpoint or base value is used,
		// depending on flipState.
		if (property != null)
			bFormatActive = property.getValueAsBoolean();

		else {
			// else use the value in the flippable state
			bFormatActive = ((flipState)
					? m_baseCalcTemplateCheckpointState.bFormatActive
					: m_baseCalcTemplateBaseState.bFormatActive);
		}

		//Display child dialog
		if (bFormatActive) {
			setChildDialog(m_numberDialog);
		} else
			setChildDialog(null);

		// The format dialog may keep its canceled flag after the state is restored,
		// which would prevent Apply from taking effect. Clear it before the dialog displays again.
		m_numberDialog.setCanceled(false);
	}

	/**
	 *  Return the state as an object node.  Return null if there is no changed
	 *  state or no object node support
	 */
	public ObjectNode getStateAsObjectNode(String nodeID, boolean flipState) throws ThinException {
		// Don't save aything is context is not set
		if (getCalcCustomizerContext() == null)
			return null;

		ObjectNode stateNode = super.getStateAsObjectNode(nodeID, flipState);

		boolean bSave = false;
		if (stateNode != null)
			bSave = true;
		else
			stateNode = new ObjectNode(nodeID);

		boolean bFormatActive = (getChildDialog() == m_numberDialog);

		boolean prevFModID =
			(flipState)
				? m_baseCalcTemplateCheckpointState.bFormatActive
				: m_baseCalcTemplateBaseState.bFormatActive;

		// The "fa" property is written only when the open state differs from the recorded one.
		if (prevFModID != bFormatActive) {
			bSave = true;
			stateNode.addProperty(FORMATACTIVE_ID, bFormatActive);
		}

		// Null means nothing changed, either here or in the superclass state.
		if (bSave)
			return stateNode;
		else
			return null;
	}


	/**
	 * Saving and restoring share this key. Changing it means earlier saved states restore with the
	 * dialog closed.
	 */
	protected static final String FORMATACTIVE_ID = "fa";

}
