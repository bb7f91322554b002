/*
 * Builds and renders the rank calculation page as a tree of Cabo UI beans. The page has a formula
 * header with a dimension choice and, when a hierarchy can be found, a hierarchy choice and a
 * radio group for ranking within total, parent or level. A format header, the operand field and an
 * ascending/descending order choice follow. render takes the RankTemplate from the node and reads
 * the CalcStep from its customizer context to preselect each control. Metadata and data exceptions
 * are reported through the template's error handler and rethrown as ThinRuntimeException. Each
 * form parameter name is a fixed prefix with the event origin appended. isMemberType and
 * isOrderType compare the step's current operand value with a candidate string.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.BaseCalcTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RankTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RankTemplateBean;
import oracle.dss.util.DataException;

/** 
 * Renderer for RankTemplateBean.
 */
public class RankTemplateRenderer extends BaseCalcTemplateRenderer implements Renderer
{
	/**
	 * Render the RankTemplate.
	 * 
	 * @param context RenderingContext instance
	 * @param node UINode being rendered
	 * @throws IOException
	 */
	public void render(RenderingContext context, UINode node) throws IOException
	{
		// A null attribute means the bean was given no template model.
		RankTemplate rankTemplate = (RankTemplate) node.getAttributeValue(context,
                                                         RankTemplateBean.RANK_CALCTEMPLATE_ATTR);
		if (rankTemplate == null)
		{
			//
			// we didn't have a template passed to us, so we build one ourselves, and spit out an error
			//
			String errorMessage = null;
			// An empty RankTemplate is created so rendering can still go on. Its locale is set
			// first so that getResourceString returns message 19051 in the request locale. The
			// message is formatted with the two class names and logged to the context's error log.
			rankTemplate = new RankTemplate();
			rankTemplate.setLocale(context.getLocaleContext().getLocale());
			errorMessage = MessageFormat.format(rankTemplate.getResourceString("19051"), new String[]{"RankTemplate", "RankTemplateBean"});
			context.getErrorLog().logMessage(errorMessage);
		}
		// These values are read once and shared by every control below. Origin is appended to each
		// parameter name and is also passed to the submit script.
		CalcCustomizerContext cCustCntxt = rankTemplate.getCalcCustomizerContext();
		URLEncoder urlEnc = context.getURLEncoder();
		String parentFormName = CaboUtils.getParentFormName(context, node);
		String origin = rankTemplate.getEventOrigin();
		String eventSource = rankTemplate.getEventSource();
		CalcStep calcStep = cCustCntxt.getCalcStep();

		StackLayoutBean outerLayout = new StackLayoutBean();
		HeaderBean outerHeader = new HeaderBean(rankTemplate.getResourceString("calcTmp_TemplateFormula"));
		StackLayoutBean innerLayout = new StackLayoutBean();

		FlowLayoutBean caboHeaderLayout = new FlowLayoutBean();
		caboHeaderLayout.addIndexedChild(new StyledTextBean(rankTemplate.getResourceString("RankLongFormulaName"),
													      "OraHeaderSubSub"));
		String rankFormula = MessageFormat.format(rankTemplate.getResourceString("RankLongFormula"),
                                                                    new String[]{cCustCntxt.getDimensionLabel()});
		caboHeaderLayout.addIndexedChild(new StyledTextBean(rankFormula, "OraInstructionText"));

		innerLayout.addIndexedChild(caboHeaderLayout);
		innerLayout.addIndexedChild(new SpacerBean(1, 10));

		LabeledFieldLayoutBean caboLayout = new LabeledFieldLayoutBean();
		caboLayout.setLabelWidth("20%");

		InlineMessageBean caboField = null;
		ChoiceBean caboChoice = null;
		
		// The script submits the parent form with source, bi_cPath and the bi_upVal event, so
		// picking another dimension posts the form right away.
		String onChangeScript = CaboUtils.getSubmitFormScript(context,
													  false,
													  false,
													  true, 
													  parentFormName,
													  null,
													  null,
													  new String[][]{{"source", eventSource},
																	 {"bi_cPath", origin},
																	 {"event", "bi_upVal"}},
													  null, true);
		// A dimension saved in the step wins over the model's list. A null operand means no
		// dimension has been chosen yet.
		String operDim = null;
		if(calcStep.getOperandDimension() != null)
		{
			operDim = (calcStep.getOperandDimension()).getValueString();
		}
		String[] availableDims = null;
		MDDimension dim = null;

		try 
		{
			availableDims = rankTemplate.getRankModel().getDimensions();
            // Example: the step has no operand dimension and the rank model returns {A, B}, so dim
            // becomes the MDDimension for A. If the list is also empty, dim stays null and is
            // still passed to getAvailableHierarchies below.
            if(operDim != null)
            {
				dim = cCustCntxt.getMetadataManager().getDimensionByUniqueID(operDim);
            }
            else if(availableDims != null && availableDims.length > 0)
            {
				dim = cCustCntxt.getMetadataManager().getDimensionByUniqueID(availableDims[0]);
            }
		} 
		catch (MetadataManagerException e) 
		{
			rankTemplate.getErrorHandler().error(e, 
                                                 "oracle.dss.thin.laf.browser.calcBuilder.template.RankTemplateRenderer",
                                                 "render()");
			throw new ThinRuntimeException(e.getMessage(), e);
		}

		// For an origin of "3" the parameter is bi_dim3. At 143 the element ID becomes _bi_dim3,
		// built from the unencoded name.
		String dimension = new StringBuffer("bi_dim").append(origin).toString();
		caboChoice = new ChoiceBean(urlEnc.encodeParameter(dimension));
		try 
		{
			// operDim is passed so the saved dimension can be marked as selected.
			populateMDChoice(rankTemplate, caboChoice, cCustCntxt.getMetadataManager(), availableDims, operDim, "Dimension");
		} 
		catch (MetadataManagerException e) 
		{
			rankTemplate.getErrorHandler().error(e, 
									   "oracle.dss.thin.laf.browser.calcBuilder.template.RankTemplateRenderer",
									   "render()");
			throw new ThinRuntimeException(e.getMessage(),e);
		}

		caboChoice.setID(new StringBuffer("_").append(dimension).toString());
		caboChoice.setOnChange(onChangeScript);

		caboField = new InlineMessageBean(rankTemplate.getResourceString("RankDimension"), caboChoice);
		caboLayout.addIndexedChild(caboField);

		MDHierarchy hier = null;
		MDHierarchy[] availableHiersVec = null;
		
		// The hierarchy is found the same way as the dimension: first a hierarchy saved in the
		// step, else the first hierarchy available for dim.
		String operHier = null;
		if(calcStep.getOperandHierarchy() != null)
		{
			operHier = (calcStep.getOperandHierarchy()).getValueString();
		}

		try {
			availableHiersVec = rankTemplate.getCalcModel().getAvailableHierarchies(dim);
			if(operHier != null)
			{
				hier = cCustCntxt.getMetadataManager().getHierarchyByUniqueID(operHier);
			}
			else if(availableHiersVec != null && availableHiersVec.length > 0)
			{
				hier = availableHiersVec[0];
			}
		} 
		catch (MetadataManagerException e) 
		{
			rankTemplate.getErrorHandler().error(e, 
			                                     "oracle.dss.thin.laf.browser.calcBuilder.template.RankTemplateRenderer",
			                                     "render()");
			throw new ThinRuntimeException(e.getMessage(), e);
		}

		// With no hierarchy, neither the hierarchy choice nor the within-level radio group is
		// added, so only the dimension choice is shown.
		if(hier != null)
		{
			String hierStr = new StringBuffer("bi_hier").append(origin).toString();
			// caboChoice is reused here, since the dimension choice is already held by its
			// InlineMessageBean.
			caboChoice = new ChoiceBean(urlEnc.encodeParameter(hierStr));
			caboChoice.setID(new StringBuffer("_").append(hierStr).toString());
			try
			{
				populateMDChoice(rankTemplate, caboChoice, cCustCntxt.getMetadataManager(), availableHiersVec, hier);
			} 
			catch (MetadataManagerException e) 
			{
				rankTemplate.getErrorHandler().error(e, 
				                  "oracle.dss.thin.laf.browser.calcBuilder.template.RankTemplateRenderer",
				                                                  "render()");
				throw new ThinRuntimeException(e.getMessage(), e);
			}
			caboField = new InlineMessageBean(rankTemplate.getResourceString("RankHierarchy"), caboChoice);
			caboLayout.addIndexedChild(caboField);

			// getLevelOptions returns null only when an argument is null, so the check skips the
			// add in that case.
			caboField = getLevelOptions(context, node, rankTemplate);
			if (caboField != null) caboLayout.addIndexedChild(caboField);
		}

		// Nesting is fields, then the inner stack, then the header, then the outer stack. The
		// format header becomes a sibling placed after the formula header.
		innerLayout.addIndexedChild(caboLayout);
		outerHeader.addIndexedChild(innerLayout);
		outerLayout.addIndexedChild(outerHeader);

		outerLayout.addIndexedChild(getFormatHeader(context, rankTemplate, calcStep, urlEnc, parentFormName));

		caboField = null;
		try 
		{
			// Both checked exceptions are reported and rethrown unchecked, so render keeps its
			// IOException-only signature.
			caboField = getSingleOperandField(context, urlEnc, parentFormName, rankTemplate, 
			                                  cCustCntxt, calcStep, false);
		} 
		catch (MetadataManagerException e) 
		{
			rankTemplate.getErrorHandler().error(e, 
			                                     "oracle.dss.thin.laf.browser.calcBuilder.template.RankTemplateRenderer",
			                                     "render()");
			throw new ThinRuntimeException(e.getMessage(), e);
		}
		catch (DataException e) 
		{
			rankTemplate.getErrorHandler().error(e, 
			                                     "oracle.dss.thin.laf.browser.calcBuilder.template.RankTemplateRenderer",
			                                     "render()");
			throw new ThinRuntimeException(e.getMessage(), e);
		}

		// Check if there's any validation data for this template and, if so, display message
		//
		BIMessage validationMessage = rankTemplate.getValidationMessage(new StringBuffer("bi_op0").append(origin).toString());
		if (validationMessage != null)
		{
			caboField.setMessageType(validationMessage.getMessageType());
			caboField.setMessage(validationMessage.getMessage());
		}
		// caboLayout is already nested inside innerLayout. Fields added now still appear there
		// because it is the same object.
		caboLayout.addIndexedChild(caboField);
	 
		caboField = getOrderOptions(context, node, rankTemplate);
		caboLayout.addIndexedChild(caboField);

		// Validation data is cleared once it has been shown, so a later render of this template
		// starts without it.
		rankTemplate.clearValidationData();
		// A hidden bi_pi field with value "y" is posted along with the form.
		FormValueBean calcChangeField = new FormValueBean(new StringBuffer("bi_pi").append(origin).toString(),
															  "y");
		outerLayout.addIndexedChild(calcChangeField);

		// The whole tree is written out in this one call; nothing is rendered before this point.
		outerLayout.render(context);
	}

	/**
	 *	Return the InlineMessageBean with the RankOrder choice field appropriate for this template.
	 *
	 * @param rc RenderingContext instance.
	 * @param node UINode being rendered.
	 * @param templ Associated RankTemplate instance.
	 * @return InlineMessageBean instance.
	 */
	protected static InlineMessageBean getOrderOptions(RenderingContext rc, UINode node, BaseCalcTemplate templ)
	{
		// Any null argument gives a null result.
		if (rc == null || node == null || templ == null) return null;

		// The option values "Ascending" and "Descending" are the same strings that isOrderType
		// compares with the step's operand order.
		String valueSpec = new StringBuffer("bi_co").append(templ.getEventOrigin()).toString();
		URLEncoder encoder = rc.getURLEncoder();
		ChoiceBean rankOrder = null;
		OptionBean ascending = null;
		OptionBean descending = null;
		InlineMessageBean optionField = null;

		rankOrder = new ChoiceBean(encoder.encodeParameter(valueSpec));
		rankOrder.setShortDesc(templ.getResourceString("RankOrder"));
		
		ascending = new OptionBean(templ.getResourceString("RankAscending"),
								 "Ascending");
		// If the step holds no order, neither option is marked as selected.
		ascending.setSelected(isOrderType(templ,"Ascending"));
		rankOrder.addOption(ascending);
		descending = new OptionBean(templ.getResourceString("RankDescending"),
								 "Descending");
		descending.setSelected(isOrderType(templ,"Descending"));
		rankOrder.addOption(descending);

		optionField = new InlineMessageBean(templ.getResourceString("RankOrder"), rankOrder);
		optionField.setVAlign("top");

		return optionField;
	}

	/** 
	 * Return the InlineMessageBean with the LevelOptions choice group.
	 *
	 * @param rc RenderingContext instance
	 * @param node UINode being rendered
	 * @param templ Associated RankTemplate instance.
	 * @return InlineMessageBean instance.
	 */
	protected static InlineMessageBean getLevelOptions(RenderingContext rc, UINode node, BaseCalcTemplate templ)
	{
		// This method should be called only by hierarchy-bound templates.
		//
		if (rc == null || node == null || templ == null) return null;

		String origin = templ.getEventOrigin();
		String eventSource = templ.getEventSource();
		String parentFormName = CaboUtils.getParentFormName(rc, node);
		URLEncoder encoder = rc.getURLEncoder();
		InlineMessageBean optionField = null;

		StackLayoutBean radioGroup = new StackLayoutBean();
		RadioButtonBean radioButton = null;

		String[][] actParams = { {"source", eventSource},
							   {"bi_cPath", origin},
					           {"event", "bi_upVal"}};  // Activation params
		CaboUtils.getSubmitFormScript(rc, false, false, true, parentFormName,
											null, null, actParams, null, true);

		// All three radio buttons share one encoded name, so they form one group whose submitted
		// value is Total, Parent or Level.
		String valueSpec = new StringBuffer("bi_memT").append(origin).toString();
		String withinString = templ.getResourceString("RankWithinOption");

		radioButton = new RadioButtonBean(encoder.encodeParameter(valueSpec), 
										  templ.getResourceString("RankWithinTotal"),
										  isMemberType(templ, "Total"));
		radioButton.setValue("Total");
		// The short description is the within-option text followed by the button's label.
		// String.valueOf turns a null resource into the text "null".
		radioButton.setShortDesc(new StringBuffer(String.valueOf(withinString)).append(templ.getResourceString("RankWithinTotal")).toString());
		radioGroup.addIndexedChild(radioButton);

		radioButton = new RadioButtonBean(encoder.encodeParameter(valueSpec),
										  templ.getResourceString("RankWithinParent"),
										  isMemberType(templ, "Parent"));
		radioButton.setValue("Parent");
		radioButton.setShortDesc(new StringBuffer(String.valueOf(withinString)).append(templ.getResourceString("RankWithinParent")).toString());
		radioGroup.addIndexedChild(radioButton);

		radioButton = new RadioButtonBean(encoder.encodeParameter(valueSpec),
										  templ.getResourceString("RankWithinLevel"),
										  isMemberType(templ, "Level"));
		radioButton.setValue("Level");
		radioButton.setShortDesc(new StringBuffer(String.valueOf(withinString)).append(templ.getResourceString("RankWithinLevel")).toString());
		radioGroup.addIndexedChild(radioButton);

		optionField = new InlineMessageBean(templ.getResourceString("RankWithinOption"), radioGroup);
		optionField.setVAlign("top");

		return optionField;
	}
	
	/**
	 * Indicates whether a specified memberType value is 
	 * currently active in this calculation.
	 * 
	 * @param templ BaseCalcTemplate instance.
	 * @param memberType Desired member type.
	 * @return True if the template is currently set to the given member type.
	 */
	protected static boolean isMemberType(BaseCalcTemplate templ, String memberType)
	{
		// The method walks template, then customizer context, then step, then operand member type.
		// A null at any link leaves the result false.
		boolean result = false;
		if (templ != null && memberType != null)
		{
			CalcCustomizerContext ccc = templ.getCalcCustomizerContext();
			if (ccc != null)
			{
				CalcStep step = ccc.getCalcStep();
				if (step != null)
				{
					CalcValue member = step.getOperandMemberType();
					if (member != null)
					{
						String memberString = member.getValueString();
						// The match is exact and case-sensitive, so a stored "parent" does not
						// select the "Parent" button.
						if (memberString != null) result = memberType.equals(memberString);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Indicates whether a specified orderType value is 
	 * currently active in this calculation.
	 * 
	 * @param templ BaseCalcTemplate instance.
	 * @param orderType Desired order type.
	 * @return True if the template is currently set to the given order type.
	 */
	protected static boolean isOrderType(BaseCalcTemplate templ, String orderType)
	{
		// Same chain as isMemberType, ending at the step's operand order. Any null gives false,
		// and so no order option is preselected.
		boolean result = false;
		if (templ != null && orderType != null)
		{
			CalcCustomizerContext ccc = templ.getCalcCustomizerContext();
			if (ccc != null)
			{
				CalcStep step = ccc.getCalcStep();
				if (step != null)
				{
					CalcValue order = step.getOperandOrder();
					if (order != null)
					{
						String orderString = order.getValueString();
						if (orderString != null) result = orderType.equals(orderString);
					}
				}
			}
		}
		return result;
	}
}
