/*
 * Builds and renders the form for a calculation template that refers to a member by its place in a
 * hierarchy. The form holds a formula description, an operand field and a dimension choice. A
 * non-measure dimension also gets hierarchy, level, total, parent and member options, while a
 * measure dimension gets only a member choice plus hidden fields. The static render reads the
 * current calc step's operand settings, falls back to the first dimension or hierarchy when none
 * is stored, builds a tree of layout beans and renders it. The instance render takes the template
 * from the node, or makes and logs a default one, then delegates to the static render.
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
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.template.BaseCalcTemplate;
import oracle.dss.thin.beans.calcBuilder.template.HierarchyRefTemplate;
import oracle.dss.thin.beans.calcBuilder.template.HierarchyRefTemplateBean;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipShareTemplate;
import oracle.dss.util.DataException;

/**
 * Helper calls such as populateMDChoice and getSelectRadioJS go through the
 * BaseCalcTemplateRenderer passed to the static render, not through this instance, so any parent
 * renderer can drive the same layout.
 */
public class HierarchyRefTemplateRenderer extends BaseCalcTemplateRenderer implements Renderer
{
	
	/**
	 * Requires a template whose customizer context holds a calc step. resLongFormula names a
	 * MessageFormat pattern whose {0} is filled with the dimension label. Every
	 * MetadataManagerException or DataException raised while building is reported to the
	 * template's error handler and then rethrown as ThinRuntimeException.
	 */
	public static void render(RenderingContext ctxt,
							   UINode node, 
							   BaseCalcTemplate template,
							   BaseCalcTemplateRenderer parent, 
							   String resLongFormulaDesc, 
							   String resLongFormula)
	   throws IOException
	{
		CalcCustomizerContext calcCustomizerContext = template.getCalcCustomizerContext(); 	
		URLEncoder encoder = ctxt.getURLEncoder();
		String formName = CaboUtils.getParentFormName(ctxt, node);
		String eventOrigin = template.getEventOrigin();
		String eventSource = template.getEventSource();
		CalcStep calcStep = calcCustomizerContext.getCalcStep();
		StackLayoutBean page = new StackLayoutBean();
		HeaderBean hdr = new HeaderBean( template.getResourceString("calcTmp_TemplateFormula") );
		StackLayoutBean stack = new StackLayoutBean();					
		FlowLayoutBean flowLayout = new FlowLayoutBean();
		flowLayout.addIndexedChild(new StyledTextBean(template.getResourceString(resLongFormulaDesc),"OraHeaderSubSub"));
		// For example, a pattern "Refer to {0}" with dimension label "Time" yields "Refer to
		// Time".
		String instructionText = MessageFormat.format(template.getResourceString(resLongFormula), 
															 new String[]{calcCustomizerContext.getDimensionLabel()});

		flowLayout.addIndexedChild(new StyledTextBean(instructionText,"OraInstructionText"));

		stack.addIndexedChild(flowLayout);
		
		stack.addIndexedChild(new SpacerBean(1,10));
			
		LabeledFieldLayoutBean refLayout = new LabeledFieldLayoutBean();
		refLayout.setLabelWidth("20%");
		
		InlineMessageBean br = null;
		
		try
		{
			// The operand field is told whether the model's measure dimension is in play, and its
			// checked exceptions end the render after being logged.
			br = parent.getSingleOperandField(ctxt, encoder, formName, template, calcCustomizerContext, calcStep, 
												 template.getCalcModel().isMeasureDimension());			  
		}
		catch(DataException e)
		{
			template.getErrorHandler().error(e, "oracle.dss.thin.laf.browser.calcBuilder.template.HierarchyRefTemplateRenderer", "render()");
			throw new ThinRuntimeException(e.getMessage(),e);
		}
		catch(MetadataManagerException e)
		{
			template.getErrorHandler().error(e, "oracle.dss.thin.laf.browser.calcBuilder.template.HierarchyRefTemplateRenderer", "render()");
			throw new ThinRuntimeException(e.getMessage(),e);
		}
		
		
		// Validation messages are keyed by parameter name plus event origin, so an origin "x1"
		// reads "bi_op0x1". The message is copied onto the operand field before
		// clearValidationData runs at the end.
		BIMessage bimsg = template.getValidationMessage("bi_op0" + eventOrigin);
		
		if(bimsg != null)
		{
			br.setMessageType(bimsg.getMessageType());
			br.setMessage(bimsg.getMessage());
		}
		
		refLayout.addIndexedChild(br);

		ChoiceBean memberChoice = null;
		InlineMessageBean dimensionField = null;
		RadioButtonBean dimenMemeberType = null;
		RadioButtonBean radio = null;
		
		
		// Posts the form with source, bi_cPath and event bi_upVal. It is set as the onChange of
		// the dimension and hierarchy choices, so changing either one resubmits the form and
		// rebuilds the dependent choices below.
		String submitScript = CaboUtils.getSubmitFormScript(ctxt, false, false, true, formName, 
																  null, null, new String[][]{{"source",eventSource},
																					{"bi_cPath",eventOrigin},
																					{"event","bi_upVal"}}, 
																  null, true);
		//============ Dimension =============
		String dimension = null;	
		// A dimension stored on the calc step wins. Otherwise the first dimension the model
		// returns is used, and the same value preselects the dimension choice.
		if(calcStep.getOperandDimension() != null)
		{
			dimension = calcStep.getOperandDimension().getValueString();
		}
		
		MDDimension mdDimen = null;
		String[] dimArray = null;
		try
		{
			dimArray = template.getCalcModel().getDimensions();
			
			if(dimension == null)
				dimension = dimArray[0];
			mdDimen = calcCustomizerContext.getMDDimension(dimension);
			
		}
		catch(MetadataManagerException e)
		{
			template.getErrorHandler().error(e, "oracle.dss.thin.laf.browser.calcBuilder.template.HierarchyRefTemplateRenderer", "render()");
			throw new ThinRuntimeException(e.getMessage(),e);
		}
		
		String dimensionParam  = "bi_dim" + eventOrigin;
		ChoiceBean dimensionChoice = new ChoiceBean(encoder.encodeParameter(dimensionParam));	
		
		try
		{
			parent.populateMDChoice(template, dimensionChoice, calcCustomizerContext.getMetadataManager(), dimArray, dimension, 
										"Dimension");
		}
		catch(MetadataManagerException e)
		{
			template.getErrorHandler().error(e, "oracle.dss.thin.laf.browser.calcBuilder.template.HierarchyRefTemplateRenderer", "render()");
			throw new ThinRuntimeException(e.getMessage(),e);
		}
	 	// The element ID is the unencoded parameter name with a leading underscore, such as
	 	// "_bi_dimx1" for origin "x1". The submitted name is the encoded one.
	 	dimensionChoice.setID("_"+dimensionParam);
		dimensionChoice.setOnChange(submitScript);

		String dimensionLabel = template.getResourceString("HierarchyRefDimension");
		dimensionField = new InlineMessageBean(dimensionLabel,dimensionChoice);
		refLayout.addIndexedChild(dimensionField);
		
		//============== Hierarchy =============
		// see if the dimension is a measure dimension.
		// measure dimensions will not have hierarchies.
		boolean isMeasDimension = false;
		try
		{
			String measDimId = template.getCalcModel().getMeasureDimension().getUniqueID();
			// A match with the measure dimension's unique ID selects the else branch further down,
			// which builds no hierarchy, level or radio controls.
			isMeasDimension = measDimId.equals(dimension) ? true : false;
		}
		catch(MetadataManagerException e)
		{
			template.getErrorHandler().error(e, "HierarchyRefTemplateRenderer", "render()");
			throw new ThinRuntimeException(e.getMessage(),e);
		}
		
		// The stored operand member is turned into a QDR so the member choice can preselect that
		// dimension's member in either branch.
		OlapQDR qdr = CalcUtils.getOlapQDRFromCalcValue(calcStep.getOperandDimMember());
		 //this layout controls how the return values are displayed
		StackLayoutBean returnValueLayout = new StackLayoutBean();
		
		if(!isMeasDimension)
		{
			
			ChoiceBean hierarchyChoice = null;
			MDHierarchy[] hierarchies = null;
			MDHierarchy hierarchy = null;
			String hierarchUniqueID = null;	
			if(calcStep.getOperandHierarchy() != null)
			{
				hierarchUniqueID = calcStep.getOperandHierarchy().getValueString();
			}	
			
			try
			{
				// The hierarchy is chosen in this order: the stored hierarchy ID, then the first
				// available hierarchy. If neither exists, hierarchUniqueID stays null and the form
				// drops the hierarchy choice and every member type radio.
				hierarchies = template.getCalcModel().getAvailableHierarchies(mdDimen);
				
				if(hierarchUniqueID != null)
				   hierarchy = calcCustomizerContext.getMetadataManager().getHierarchyByUniqueID(hierarchUniqueID);
				else if(hierarchies != null && hierarchies.length > 0)
				{
					hierarchy = hierarchies[0]; //first in the list.
				}
				
				// Normalizes the ID to the resolved hierarchy's own unique ID, and this ID decides
				// which controls are built below.
				if(hierarchy != null) hierarchUniqueID = hierarchy.getUniqueID();
			}
			catch(MetadataManagerException e)
			{
				template.getErrorHandler().error(e, "oracle.dss.thin.laf.browser.calcBuilder.template.HierarchyRefTemplateRenderer", "render()");
				throw new ThinRuntimeException(e.getMessage(),e);
			}
			
			// if hierarchUniqueId is null , then hierarchy list is null.
			 // ======== hierarchy ================
			 if(hierarchUniqueID != null)
			 {
				
				String hierarchChoiceParam  = "bi_hier" + eventOrigin;
				hierarchyChoice = new ChoiceBean(encoder.encodeParameter(hierarchChoiceParam));	
				
				hierarchyChoice.setID("_"+hierarchChoiceParam);
				hierarchyChoice.setOnChange(submitScript);
				
				try
				{
					parent.populateMDChoice(template, hierarchyChoice,
											calcCustomizerContext.getMetadataManager(),
											hierarchies, hierarchy);
					
				}
				catch(MetadataManagerException e)
				{
					template.getErrorHandler().error(e, "oracle.dss.thin.laf.browser.calcBuilder.template.HierarchyRefTemplateRenderer", "render()");
					throw new ThinRuntimeException(e.getMessage(),e);
				}
				
				String hierarchyLabel = template.getResourceString("HierarchyRefHierarchy");
				refLayout.addIndexedChild(new InlineMessageBean(hierarchyLabel,hierarchyChoice));
			 }
			
				

			 // =========== member types ==========
			StackLayoutBean memberTypesLayout = new StackLayoutBean();
					
			String memberTPType  = "bi_memT" + eventOrigin;
			//encode later...
			
			boolean useLevel = true; 
			// With no stored member type, the level radio starts selected (useLevel stays true). A
			// stored type sets exactly one flag when it matches one of the four constants and
			// clears all four when it matches none.
			boolean useTotal = false;
			boolean useParent = false;
			boolean useDimMember = false;
			
			MDLevel lvl = null;
			boolean hasLevels = false;
			
			if(hierarchUniqueID != null)
			{
				//member type.
				String memType = null;
				if(calcStep.getOperandMemberType() != null)
				{
					memType = calcStep.getOperandMemberType().getValueString();
					useLevel = ( memType.equals("MEMBERTYPE_LEVEL"));
					useParent = ( memType.equals("MEMBERTYPE_PARENT"));
					useTotal = ( memType.equals("MEMBERTYPE_TOTAL"));
					useDimMember = ( memType.equals("MEMBERTYPE_DIMMEMBER"));
				}
				
				// Levels option ...
				RowLayoutBean rLayout = new RowLayoutBean();
				radio = new RadioButtonBean(encoder.encodeParameter(memberTPType),
											template.getResourceString("HierarchyRefLevel"),useLevel);
				radio.setValue("MEMBERTYPE_LEVEL");
				rLayout.addIndexedChild(radio);
				rLayout.addIndexedChild(new SpacerBean(10,1));
				
				MDLevel[] levels = null;
						
				ChoiceBean levelChoice = null;
				
				String levelUniqueID = null;
				if(calcStep.getOperandLevel() != null)
				{
					levelUniqueID = calcStep.getOperandLevel().getValueString();
				}	
				
				try 
				{
					if(levelUniqueID != null)				
					{
						lvl  = calcCustomizerContext.getMetadataManager().getLevelByUniqueID(levelUniqueID);
					}	
					if( hierarchy != null)
						levels = hierarchy.getLevels();
					// hasLevels is true for any non-null array, even an empty one, and it later
					// sets the radio index for the member choice script.
					hasLevels = (levels != null);
				}
				catch (MetadataManagerException e1) 
				{
					template.getErrorHandler().error(e1, "oracle.dss.thin.laf.browser.calcBuilder.template.HierarchyRefTemplateRenderer", "render()");
					throw new ThinRuntimeException(e1.getMessage(), e1);
				}
				
				
				//can't assume level is always there. they might choose dimension
				if(  levels != null )
				{
					String levelParam = new StringBuffer().append("bi_lvl")
															.append(eventOrigin).toString();
					levelChoice = new ChoiceBean(encoder.encodeParameter(levelParam));
					levelChoice.setID("_"+levelParam);
					// Picking a level selects radio index 0 in the member type group, which is the
					// level radio added just above.
					levelChoice.setOnChange(parent.getSelectRadioJS(formName,
																	   encoder.encodeParameter(memberTPType), 0));
					try
					{
						parent.populateMDChoice(template, levelChoice,calcCustomizerContext.getMetadataManager(),levels, lvl);
					}
					catch(MetadataManagerException e)
					{
						template.getErrorHandler().error(e, "oracle.dss.thin.laf.browser.calcBuilder.template.HierarchyRefTemplateRenderer", "render()");
						throw new ThinRuntimeException(e.getMessage(), e);
					}
					
					rLayout.addIndexedChild(levelChoice);
					
					memberTypesLayout.addIndexedChild(rLayout);
				}
				else //no levels, so fall back to the parent option.
				{
					 // With no levels the level radio is never shown, so a level selection,
					 // including the default one, is moved to the parent radio.
					 if(useLevel)
					 	useParent = true;
				}
				
				String totalString  = template.getResourceString("HierarchyRefTotal");
				radio = new RadioButtonBean(encoder.encodeParameter(memberTPType),totalString,useTotal);

				//render the total option if we have levels, or if the level is null
				//and the template is not a rel share template.
				if( levels != null || (lvl == null && !(template instanceof RelationshipShareTemplate)) )
				{
					radio.setValue("MEMBERTYPE_TOTAL");
					memberTypesLayout.addIndexedChild(radio);		
				}
				
				String parentString  = template.getResourceString("HierarchyRefParent");
				// The parent radio is added whenever a hierarchy was resolved, whatever the levels
				// are.
				radio = new RadioButtonBean(encoder.encodeParameter(memberTPType),
										   				parentString,useParent);
				radio.setValue("MEMBERTYPE_PARENT");
							
				memberTypesLayout.addIndexedChild(radio);
			}
			
			// =========== relative member ========
				
			RowLayoutBean rLayout = new RowLayoutBean();
				
			String relativeMemberString;
			
		
			// With a hierarchy, the member is one radio among the member types. Without one, a
			// hidden field fixes the type to MEMBERTYPE_DIMMEMBER, so the server still receives a
			// member type.
			if(hierarchUniqueID != null)
			{
				relativeMemberString  = template.getResourceString("HierarchyRefMember");
				dimenMemeberType = new RadioButtonBean(encoder.encodeParameter(memberTPType),
																			relativeMemberString,useDimMember);
				dimenMemeberType.setValue("MEMBERTYPE_DIMMEMBER");	
				rLayout.addIndexedChild(dimenMemeberType);
				rLayout.addIndexedChild(new SpacerBean(10,1));
			}
			else
			{
				rLayout.addIndexedChild(new FormValueBean(encoder.encodeParameter(memberTPType),"MEMBERTYPE_DIMMEMBER"));
			}
 		
			String memberChoiceParam  = "bi_dimM" + eventOrigin;		
			// The member choice parameter is encoded once here and used as is afterwards.
			memberChoiceParam = encoder.encodeParameter(memberChoiceParam );
			
			memberTypesLayout.addIndexedChild(rLayout);
			// The member choice is built into memberTypesLayout for this dimension and hierarchy,
			// which may be null, and the member from the stored QDR is preselected.
			memberChoice = ProportionEditRenderer.getMemberChoice(ctxt,parent,calcCustomizerContext,template,
											 template.getCalcModel(),memberTypesLayout,formName,memberChoiceParam,
											 dimension,hierarchUniqueID,CalcUtils.getOlapQDRMember(dimension, qdr), "2",
											 template.getResourceString("selectMember"));

			memberChoice.setShortDesc(template.getResourceString("selectMember"));
				
			if(hierarchUniqueID != null)
			{
				// The member choice's change handler first selects a radio in the memberTPType
				// group by position: 3 when levels exist, 2 when only total and parent precede it,
				// 1 otherwise. That position depends on which radios were added above, so
				// reordering or dropping the level, total or parent radios shifts it.
				int rIndex = hasLevels ? 3 : ((lvl == null && !(template instanceof RelationshipShareTemplate)) ? 2 : 1);
				submitScript = parent.getSelectRadioJS(formName ,encoder.encodeParameter(memberTPType), rIndex);
				// The radio-selecting script is placed before the choice's own onChange, so the
				// matching radio is checked before that handler runs.
				memberChoice.setOnChange(new StringBuffer().append(submitScript).append(memberChoice.getOnChange()).toString());
			}
				
			rLayout.addIndexedChild(memberChoice);
			// The label changes with whether member type radios appear at all.
			String returnValuesString = 
						(hierarchUniqueID != null) ? template.getResourceString("HierarchyRefReturnValues") 
												   : template.getResourceString("HierarchyRefReturnValuesMember");
			
			InlineMessageBean memberTypesField = 
				new InlineMessageBean(returnValuesString, memberTypesLayout);
			memberTypesField.setVAlign("top");
			refLayout.addIndexedChild(memberTypesField);					
		}
		else
		{
			// For a measure dimension the hierarchy and member type travel as hidden fields placed
			// in the description flow, and the type is fixed to MEMBERTYPE_DIMMEMBER.
			String hierarchParam  = "bi_hier" + eventOrigin;		
			StringBuffer transientTag = new StringBuffer();
			transientTag.append("");			
			hierarchParam = encoder.encodeParameter(hierarchParam );			
			flowLayout.addIndexedChild(new FormValueBean(hierarchParam,transientTag.toString()));
			
			String memberTPType  = "bi_memT" + eventOrigin;
			memberTPType = encoder.encodeParameter(memberTPType );
			flowLayout.addIndexedChild(new FormValueBean(memberTPType,"MEMBERTYPE_DIMMEMBER"));

			// The member choice gets returnValueLayout and no hierarchy ID. Only this branch
			// passes returnValueLayout to getMemberChoice, and in the other branch it is added to
			// the stack empty.
			memberChoice = ProportionEditRenderer.getMemberChoice(ctxt, parent, 
						calcCustomizerContext,template, 
						 template.getCalcModel(),returnValueLayout, formName, 
						 dimensionParam, dimension, null,CalcUtils.getOlapQDRMember(dimension, qdr), 
						 "2", template.getResourceString("selectMember"));

			String returnValuesString = template.getResourceString("HierarchyRefReturnValues");
			InlineMessageBean memberTypesField = 
					new InlineMessageBean(returnValuesString, memberChoice);
			refLayout.addIndexedChild(memberTypesField);
			
		} 

		
		// The stack order is description, spacer, the labeled reference fields, then the return
		// value layout.
		stack.addIndexedChild(refLayout);			

		stack.addIndexedChild(returnValueLayout);
		
		
		hdr.addIndexedChild(stack);
		
		page.addIndexedChild(hdr);
		
		// The number format section is added only when the customizer context asks for it, and
		// always after the template header.
		if(calcCustomizerContext.isNumberFormatDisplayed())
		{
			page.addIndexedChild(parent.getFormatHeader(ctxt, template, calcStep, encoder, formName));
		}

		String paramName = "bi_pi";
		paramName = new StringBuffer().append(paramName).append(eventOrigin).toString();
		// A hidden flag, "bi_pi" plus the event origin with value "y", is submitted with every
		// render of this form.
		FormValueBean selBean = new FormValueBean(paramName,"y");
		page.addIndexedChild(selBean);
		
	    // Runs after every validation message lookup in this method, so messages from the previous
	    // submit show once and are not carried into the next render.
	    template.clearValidationData();

		page.render(ctxt);
	}
	
   
    /**
     * The renderer entry point reads the template from the bean attribute and uses this renderer
     * as the parent for the shared static render.
     */
    public void render(RenderingContext ctxt, 
						   UINode node)
	   throws IOException
    {
		HierarchyRefTemplate template = null;
	    
		template = (HierarchyRefTemplate) 
				node.getAttributeValue(ctxt, HierarchyRefTemplateBean.HIERREF_CALCTEMPLATE_ATTR);
			
		// When the attribute is missing, rendering still goes on with a new template in the
		// context locale, so its resource strings resolve. Message 19051 is logged with the
		// template and bean class names.
		if(template == null)
		{
			template = new HierarchyRefTemplate();
			template.setLocale(ctxt.getLocaleContext().getLocale());
			ctxt.getErrorLog().logMessage( 
			MessageFormat.format(template.getResourceString("19051"),
			new String[]{"HierarchyRefTemplate","HierarchyRefTemplateBean"}));
		}
		
		// The two resource keys select this template's formula name and its instruction pattern.
		render(ctxt, node, template, this, "HierarchyRefLongFormulaName", "HierarchyRefLongFormula");
	}

}
