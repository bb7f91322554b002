/*
 * Builds and renders the UIX page for the group calculation template. The page shows the formula
 * description, the group's member labels with an edit icon, and a choice between one aggregate
 * function and per-member plus or minus operators. render reads the GroupTemplate and its
 * CalcCustomizerContext, looks up member labels once, and reuses them for the members text and for
 * the paged operator table. The helper methods only build beans or data sets for render. The form
 * submits source, bi_cPath and event parameters, plus field names built from the event origin, so
 * the template can read the user's choices back. FakeQueryPage gives a template a BaseQueryPage
 * whose query customizer context is made from the template's calc context and a selection.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.template.BaseCalcTemplate;
import oracle.dss.thin.beans.calcBuilder.template.GroupTemplate;
import oracle.dss.thin.beans.calcBuilder.template.GroupTemplateBean;
import oracle.dss.thin.beans.queryBuilder.BaseQueryPage;
import oracle.dss.thin.beans.util.IconBean;
import oracle.dss.util.DataException;

/** GroupTemplateRenderer renders the page for the group calc template.
 */
public class GroupTemplateRenderer extends BaseCalcTemplateRenderer
	implements Renderer
{
	protected static final String MEMBER_ID = "id";
    protected static final String DISABLED_KEY = "disabled";
    /**
     * Edit icon width and height in pixels, applied to the image in createMembersTable.
     */
    protected static final int IMAGE_SIZE = 24;
    /**
     * Path relative to the image base URI returned by FileUtils.getImageBaseURI.
     */
    protected static final String EDIT_IMAGE = "bi/edit_step.gif";

	/** Renders the group template page, adds beans for the template header, group template summary header,
	 *  members of the calc step, aggregate methods for calc step, calc step operand operators, and page item 
	 *  @param context, current rendering context for this environment
	 */
	
	public void render(RenderingContext context, UINode node)
            throws java.io.IOException
    {
		// When the node carries no template, a fresh GroupTemplate is made only to get
		// locale-aware resource strings. Message 19051 is logged with both class names, and
		// rendering continues with that empty template rather than stopping.
		GroupTemplate template = ( GroupTemplate ) node.getAttributeValue(context, GroupTemplateBean.GROUP_CALCTEMPLATE_ATTR );

        if( template == null )
        {
			template = new GroupTemplate();
			Locale lcl = context.getLocaleContext().getLocale();
			template.setLocale(lcl);
            String sErrorCode = template.getResourceString("19051");
            sErrorCode = MessageFormat.format(sErrorCode, new String[]{"GroupTemplate", "GroupTemplateBean"});
            ( context.getErrorLog() ).logMessage( sErrorCode );
        }
		CalcCustomizerContext ccc = template.getCalcCustomizerContext();
		URLEncoder encoder = context.getURLEncoder();
		String formName = CaboUtils.getParentFormName(context, node);
		String eventSource = template.getEventSource();
		String eventOrigin = template.getEventOrigin();
        
 		// The calc step must be a SimpleMathCalcStep; any other type fails here with a
 		// ClassCastException.
 		SimpleMathCalcStep calcStep = (SimpleMathCalcStep)ccc.getCalcStep();

		/* template details */
		StackLayoutBean pageLayout = new StackLayoutBean();
		
		/* template header */ 
		HeaderBean calcFormulaHeader = new HeaderBean( template.getResourceString("calcTmp_TemplateFormula") );
			StackLayoutBean templateLayout = new StackLayoutBean();
			FlowLayoutBean templateLayoutHeader = new FlowLayoutBean();
			templateLayoutHeader.addIndexedChild(new StyledTextBean(template.getResourceString("GroupLongFormulaName"), "OraHeaderSubSub"));
			String sLongFormulaDesc = MessageFormat.format(template.getResourceString("GroupLongFormula"),
														   new String[]{ccc.getDimensionLabel()});
			templateLayoutHeader.addIndexedChild(new StyledTextBean(sLongFormulaDesc,
																	"OraInstructionText"));
			templateLayout.addIndexedChild(templateLayoutHeader);		
				/* group members */
				HeaderBean groupMembersHeader = null;
				// Stays null when the step has no operands or an empty operand list;
				// getMembersText then shows the no-members string, and the operator table gets no
				// data.
				String [] asMemberLabels = null;

	            if( calcStep.getOperands() != null )
				{
					List memberValueList = calcStep.getOperands().getValueList();
		
					if( memberValueList.size() > 0 )
					{
						String sDimension = ccc.getDimension();
						OlapQDRMember oqdrMember = null;
						// IDs and hierarchies are parallel arrays indexed like the operand list,
						// so the returned labels line up with the operands and with the operator
						// rows built later.
						String[] asMemberIDs = new String[memberValueList.size()];
						String[] asHierarchies = new String[memberValueList.size()];
						for( int iIndex = 0; iIndex < memberValueList.size(); iIndex++ )
						{
							oqdrMember = CalcUtils.getOlapQDRMember( sDimension, CalcUtils.getOlapQDRFromCalcValue( (CalcValue) memberValueList.get(iIndex)) );
							asMemberIDs[iIndex] = CalcUtils.getOlapQDRMemberID(oqdrMember);
							asHierarchies[iIndex] = (String) oqdrMember.getHierarchy();
						}// end for
	
						try 
						{
							// A single lookup resolves every member label for the dimension,
							// instead of one call per member.
							asMemberLabels = template.getCalcModel().getDimMemberLabels(ccc.getDimension(), asHierarchies, asMemberIDs);
						}
						catch( MetadataManagerException ex )
						{
							// Both metadata and data failures are reported to the template's error
							// handler first, then rethrown unchecked, which ends rendering of the
							// page.
							template.getErrorHandler().error( ex, getClass().getName(), "render()");
		                    throw new ThinRuntimeException(ex.getMessage(), ex);
						}
						catch( DataException de )
						{
							template.getErrorHandler().error( de, getClass().getName(), "render()");
		                    throw new ThinRuntimeException(de.getMessage(), de);
						}

					}
				}

			groupMembersHeader = new HeaderBean ( template.getResourceString("GroupMembersHeader"));
			TableLayoutBean membersLayout = new TableLayoutBean();
			membersLayout.setCellSpacing(5);
			membersLayout.setWidth ("75%");
			RowLayoutBean descRow = new RowLayoutBean();
			CellFormatBean descCell = new CellFormatBean();
			String sGroupMembersPluralDesc = MessageFormat.format(template.getResourceString("GroupMembersDesc"),
				    									   			new String[]{ccc.getDimensionPluralLabel()});
			descCell.addIndexedChild(new StyledTextBean(sGroupMembersPluralDesc,
														"OraInstructionText"));
				descRow.addIndexedChild(descCell);
				
			membersLayout.addIndexedChild(descRow);
            // Clicking the edit icon submits the form with event bi_editStep, along with this
            // template's source and origin.
            String sEditScript = CaboUtils.getOnClickSubmitFormScript(context, formName,
                                                           null, null,
                                                           new String[][]{{"source", eventSource},
                                                                          {"bi_cPath", eventOrigin},
                                                                          {"event", "bi_editStep"}});
            String sMemberText = getMembersText(template, asMemberLabels);
            RowLayoutBean tableRow = new RowLayoutBean();
            CellFormatBean tableCell = new CellFormatBean();
            tableCell.addIndexedChild(createMembersTable(context, ccc, template, eventSource, sMemberText, sEditScript));
            tableRow.addIndexedChild(tableCell);
            membersLayout.addIndexedChild(tableRow);
			groupMembersHeader.addIndexedChild(membersLayout);
            templateLayout.addIndexedChild(groupMembersHeader);

				/* Agg methods */
				HeaderBean aggMethodHeader = new HeaderBean ( template.getResourceString("GroupAggMethod"));
				StackLayoutBean aggMethodLayout = new StackLayoutBean();
				String sGroupAggMethodPluralDesc = MessageFormat.format(template.getResourceString("GroupAggMethodDesc"),
															  new String[]{ccc.getDimensionPluralLabel()});
				aggMethodLayout.addIndexedChild(new StyledTextBean(sGroupAggMethodPluralDesc, 
			 													   									 	   "OraInstructionText"));

				List operatorValueList = null;
				if (calcStep.getOperandOperators() != null)
					operatorValueList = calcStep.getOperandOperators().getValueList();
				String sAggOperator = null;
				if (operatorValueList != null && operatorValueList.size() > 0)
	    			sAggOperator = ( (CalcValue) operatorValueList.get(0) ).getValueString();
				// With no operator stored, the aggregate radio is selected by default; otherwise
				// the first operator alone decides which radio starts checked.
				boolean bIsAggMethodType = true;
	        	if (sAggOperator != null)
	        		bIsAggMethodType = template.isAggOperator(sAggOperator);
				RowLayoutBean radioLayout = new RowLayoutBean();
				// Both radios share this name, so the browser submits only the checked one: bi_1
				// for aggregate or bi_0 for plus/minus. Their IDs differ by the trailing "1".
				String sName = "bi_grIsAgg" +eventOrigin;
				RadioButtonBean calculationRadio = new RadioButtonBean( encoder.encodeParameter( sName ), 
	        									   template.getResourceString("GroupAggMethodCalculate"),
	        									   bIsAggMethodType);
				calculationRadio.setValue("bi_1");
				calculationRadio.setID("_"+sName);
				
				radioLayout.addIndexedChild(calculationRadio);
				radioLayout.addIndexedChild(new SpacerBean(10, 1));
				sName = "bi_grAgg" + eventOrigin;

				ChoiceBean aggChoice = new ChoiceBean(encoder.encodeParameter(sName));
				aggChoice.setShortDesc(template.getResourceString("GroupAggMethodDesc"));
				aggChoice.setID("_"+sName);
				// Changing the aggregate function checks radio index 0, the aggregate choice, so
				// the submitted mode matches the edited control.
				String sAction = getSelectRadioJS(formName, encoder.encodeParameter("bi_grIsAgg" +
				eventOrigin), 0);				
				aggChoice.setOnChange( sAction ); 	
				// The stored first operator preselects the matching option; a null or unknown
				// operator leaves no option marked selected.
				populateAggOperator(template, aggChoice, sAggOperator);
				radioLayout.addIndexedChild(aggChoice);
				
				
				aggMethodLayout.addIndexedChild(radioLayout);
				sName = "bi_grIsAgg" + eventOrigin;
				RadioButtonBean plusMinusRadio = new RadioButtonBean( encoder.encodeParameter( sName ), 
	        									   template.getResourceString("GroupAggMethodAddSub"), !bIsAggMethodType);
				plusMinusRadio.setValue("bi_0");
				plusMinusRadio.setID("_"+sName+"1");		
				aggMethodLayout.addIndexedChild(plusMinusRadio);
				
				FlowLayoutBean toggleMembersLayout =  new FlowLayoutBean();
				IconBean imgBean = null;
				LinkBean imgAnchor = null;
				String  sToggleText = null;
				String  sToggleDesc = null;
				String  sToggleEvent = null;
				LinkBean linkField = null;

				/*tog groupMembers*/
				if( template.isMembersHidden() == true )
				{
				    //group members are hidden - show them 
					imgBean = IconBean.getIconBean( context, "http://xmlns.oracle.com/uix/ui", "hideShowUndisclosed");				
					imgAnchor = new LinkBean();
					imgAnchor.addIndexedChild(imgBean);
					
					sToggleText = template.getResourceString("GroupAggMethodShowMembers");
					sToggleDesc = template.getResourceString("GroupAggMethodShowMembers_shortDesc");	
					sToggleEvent = "bi_sMem";				
				}
				else
				{
					//group members are shown - hide them 
					imgBean = IconBean.getIconBean( context, "http://xmlns.oracle.com/uix/ui", "hideShowDisclosed");				
					imgAnchor = new LinkBean();
					imgAnchor.addIndexedChild(imgBean);
					
					sToggleText = template.getResourceString("GroupAggMethodHideMembers");
					sToggleDesc = template.getResourceString("GroupAggMethodHideMembers_shortDesc");	
					sToggleEvent = "bi_hMem";
					
				}
				// The icon anchor and the text link get this same submit script, so either one
				// toggles the member list.
				sAction = CaboUtils.getOnClickSubmitFormScript( context, formName, null, null, new String[][] { {"source", eventSource}, 
																					   					                     {"bi_cPath", eventOrigin},
																												 {"event", sToggleEvent}
																												  } );
  			    //set the tool tip for the images
  			    imgAnchor.setShortDesc(sToggleDesc);	
				imgAnchor.setOnClick(sAction);	
				imgAnchor.setShortDesc(sToggleDesc);	
				
  			    toggleMembersLayout.addIndexedChild(imgAnchor);
  			    
  			    linkField = new LinkBean();
				linkField.setText(sToggleText);
				linkField.setOnClick(sAction);
  			    linkField.setShortDesc(sToggleDesc);
			    toggleMembersLayout.addIndexedChild(linkField);
				aggMethodLayout.addIndexedChild(toggleMembersLayout);
				
				// The per-member operator table is built only while the members are shown.
				if( !template.isMembersHidden())
				{	
					FlowLayoutBean flowLayout = new FlowLayoutBean();
					SpacerBean spacer = new SpacerBean(20,1);
					flowLayout.addIndexedChild(spacer);
	
					TableBean groupAggTable = new TableBean();
					// Names are kept as set, so this table is eventSource+"0" and the members
					// table is eventSource+"1"; the suffixes keep the two tables apart within one
					// form.
					groupAggTable.setNameTransformed(false);
					groupAggTable.setAttributeValue(UIConstants.NAME_ATTR, eventSource+"0");
					groupAggTable.setAttributeValue(UIConstants.ID_ATTR, eventSource+"0");
					groupAggTable.setWidth("75%");			
	
					groupAggTable.setSummary(template.getResourceString("GroupAggMethodTableSummary"));
					groupAggTable.setAlternateText(MessageFormat.format(
										template.getResourceString("GroupAggMethodTableNoItems"),
										new String[]{ccc.getDimensionPluralLabel()}));
	
					ChoiceBean choice = new ChoiceBean();
					// Editing any row's plus/minus choice checks radio index 1, the add/subtract
					// mode.
					sAction = getSelectRadioJS( formName, encoder.encodeParameter("bi_grIsAgg" +
					eventOrigin), 1 );				
					choice.setOnChange( sAction ); 
					choice.addOption(new OptionBean(template.getResourceString("GroupAggMethodPlusSymbol"), "ADD"));
					choice.addOption(new OptionBean(template.getResourceString("GroupAggMethodMinusSymbol"), "SUBTRACT"));
					// Each row's choice takes its field name from the row's NAME_ATTR entry and
					// its selected index from "selected", both filled in by getAggMethodTableData.
					choice.setNameBinding(UIConstants.NAME_ATTR);
					choice.setSelectedIndexBinding("selected");
					choice.setShortDesc(template.getResourceString("GroupAggMethodPlusMinus"));
					groupAggTable.addIndexedChild(choice);
	
					StyledTextBean cellField = new StyledTextBean("OraFieldText");
					cellField.setTextBinding("text");
					groupAggTable.addIndexedChild(cellField);
	
					String[] asTableLabels = new String[] { template.getResourceString("GroupAggMethodPlusMinus"),
															 ccc.getDimensionLabel() };
					ArrayDataSet labelSet = new ArrayDataSet(asTableLabels, "text");
					groupAggTable.setColumnHeaderData(labelSet);
	
					ArrayDataSet columnFormatData = null;
					// Both columns stay unwrapped; the operator column is held to 5% width and
					// formatted as an icon button column.
					DictionaryData firstColFormatData = new DictionaryData("cellNoWrapFormat", Boolean.TRUE);
					firstColFormatData.put("width","5%");
					firstColFormatData.put("columnDataFormat","iconButtonFormat");
					DictionaryData secondColFormatData = new DictionaryData("cellNoWrapFormat", Boolean.TRUE);
					DataObject[] dptemp = new DataObject[] { firstColFormatData, secondColFormatData};
					columnFormatData = new ArrayDataSet(dptemp);
					groupAggTable.setColumnHeaderFormats(columnFormatData);
					groupAggTable.setColumnFormats(columnFormatData);
	    			groupAggTable.setColumnHeaderStamp(new DataTextNode(new DataBoundValue("text")));	
					
					int iEndIndex = 0;
					int iStartIndex = 0; 
					
					
					if( calcStep.getOperands() != null )
					{
						List operandList = calcStep.getOperands().getValueList();
						// Read again here because the list set above may still be null.
						operatorValueList = calcStep.getOperandOperators() != null ? calcStep.getOperandOperators().getValueList() : Collections.EMPTY_LIST;
				    	// current list size is the number of rows in the table
				    	int iTotalSize = operandList.size();
				    	// Rows shown per page; the table gets paging controls only when there are
				    	// more operands than this.
				    	int iMaxSize = 20;
				    	iStartIndex = template.getMembersStartRow();
				    	// A stored start row past the last row resets to the first page. For
				    	// example, start 40 with 30 operands gives 0. With no operands, any start
				    	// resets to 0.
				    	if( iStartIndex > (iTotalSize - 1) )
                            iStartIndex = 0;
				    	
				    	if (iTotalSize > iMaxSize)				    	
				    	{
				    		groupAggTable.setBlockSize(iMaxSize);
							groupAggTable.setValue(iStartIndex);
							groupAggTable.setMaxValue(iTotalSize);
							groupAggTable.setFormSubmitted(true);
				    	}
				    	// End index worked through: 45 operands from start 20 gives 25 left, more
				    	// than 20, so end is 40; from start 40 only 5 are left, so end is 45.
				    	if( iTotalSize > 0 && ((iTotalSize - iStartIndex) > iMaxSize))
				    	{
				            iEndIndex = iStartIndex + iMaxSize;
				    	}
				    	else
				    	{
				    		iEndIndex = iTotalSize;
				    	}										
						// Only rows from start up to, but not including, end are built; with no
						// operands the data set is empty.
						groupAggTable.setTableData( getAggMethodTableData( ccc, encoder, eventOrigin, asMemberLabels, operatorValueList, iStartIndex, iEndIndex ));
					}
					flowLayout.addIndexedChild(groupAggTable);
					aggMethodLayout.addIndexedChild(flowLayout);
			}
			
			
			aggMethodHeader.addIndexedChild(aggMethodLayout);
			templateLayout.addIndexedChild(aggMethodHeader);
			
			calcFormulaHeader.addIndexedChild(templateLayout);
            pageLayout.addIndexedChild(calcFormulaHeader);

        // The number-format section is added below the formula header only when the calc context
        // asks for it.
        if (ccc.isNumberFormatDisplayed())
        {
            UINode formatHeader = getFormatHeader(context,template,calcStep,encoder,formName);
            pageLayout.addIndexedChild(formatHeader);
        }
        
        String sTreePrivateAttr = "bi_pi" + eventOrigin;
		// A hidden field with value "y", named from the event origin, is added to the page layout
		// and submitted with the form.
		FormValueBean pageItem = new FormValueBean( sTreePrivateAttr, "y");

		pageLayout.addIndexedChild(pageItem);

		// Validation data is cleared after the bean tree has been built and before the page is
		// rendered.
		template.clearValidationData();
        pageLayout.render(context);
    }//end render

	/**
	 * Joins the labels with a localized separator. For example, labels A, B and C with separator
	 * ", " give "A, B, C". A null array gives the no-members message, and an empty array gives an
	 * empty string.
	 */
	protected String getMembersText(GroupTemplate template, String[] asLabels) 
	{
		String sBuffer = "";
		if( asLabels != null )
		{
			String sDelimiter = template.getResourceString("GroupMembersTableSeparator");
			for( int iIndex = 0; iIndex < asLabels.length; iIndex++ )
			{
				if( iIndex > 0 )
					sBuffer += sDelimiter;
				sBuffer += asLabels[iIndex];
			}
		}
		else
		{
			sBuffer = template.getResourceString("GroupMembersTableNoMembers");			
		}
		return sBuffer;
	}
	
    /**
     * Builds a one-row, two-column table. The first cell holds the joined member text and the
     * second holds the edit icon, which runs sEditScript.
     */
    protected TableBean createMembersTable(RenderingContext context, CalcCustomizerContext ccc,
    									   GroupTemplate template, String sEventSource, String sText, String sEditScript)
    {
        TableBean  table = new TableBean();
        table.setNameTransformed(false);
		table.setAttributeValue(UIConstants.NAME_ATTR, sEventSource+"1");
		table.setAttributeValue(UIConstants.ID_ATTR, sEventSource+"1");
		table.setWidth("100%");
        table.setSummary(template.getResourceString("GroupMembersTableSummary"));

		DictionaryData eleData1 = new DictionaryData();
		eleData1.put("text", sText);
    	// A single DictionaryData row, whose "text" value feeds the text bean's binding.
    	ArrayDataSet tableModel = new ArrayDataSet(new DictionaryData[] {eleData1});
    	table.setTableData(tableModel);

		// Set the column header data in the table.    	
		String sMembersTableColumnMemberName = MessageFormat.format(template.getResourceString(
			"GroupMembersTableMembersColumn"),
			new String[]{ccc.getDimensionPluralLabel()} );
		String sMembersTableColumnEditName = template.getResourceString(
			"GroupMembersTableEditColumn");
		String[] headerArray = new String[] { sMembersTableColumnMemberName, sMembersTableColumnEditName };
		ArrayDataSet labelSet = new ArrayDataSet(headerArray , "text");
		table.setColumnHeaderData(labelSet);

		// Set the column formats. First column wraps. Second column is an iconButtonFormat with 
		// a width of 5%.
    	DictionaryData mainTableCellWrapperNoWrap = new DictionaryData("cellNoWrapFormat", Boolean.FALSE);
		DictionaryData mainColumnDataFormat = new DictionaryData("columnDataFormat", "iconButtonFormat");
		mainColumnDataFormat.put("width", "5%");    	
		DataObject[] dptemp = new DataObject[]{ mainTableCellWrapperNoWrap, mainColumnDataFormat };
		ArrayDataSet columnHeaderFormats = new ArrayDataSet(dptemp);
		dptemp = new DataObject[] { mainTableCellWrapperNoWrap, mainColumnDataFormat };
		ArrayDataSet columnFormats = new ArrayDataSet(dptemp);
		table.setColumnHeaderFormats(columnHeaderFormats);
		table.setColumnFormats(columnFormats);
    	
    	StyledTextBean textBean = new StyledTextBean("OraFieldText");
    	textBean.setText(sText);                    	
    	// The binding reads "text" from the row data, so the member text is shown through the
    	// binding as well as through the text set directly above.
    	textBean.setTextBinding("text");
    	table.addIndexedChild(textBean);
		String sImageURI = FileUtils.getImageBaseURI(context) + EDIT_IMAGE;
    	ImageBean imageBean = new ImageBean(sImageURI);
    	imageBean.setShortDesc(template.getResourceString("GroupMembersTableEditIconDesc")); 		      		 			  		    
    	imageBean.setWidth(IMAGE_SIZE);
    	imageBean.setHeight(IMAGE_SIZE);		    		 			    		
    	imageBean.setOnClick(sEditScript);
    	table.addIndexedChild(imageBean);
		
    	// Column headers read "text" from each entry of the label data set made with that key.
    	table.setColumnHeaderStamp(new DataTextNode(new DataBoundValue("text")));
    	
		return table;
    }
	/**
	 * Builds one row for each operand index in the range from iStartIndex up to iEndIndex,
	 * excluding iEndIndex. asLabels must hold an entry for every index below iEndIndex. A missing
	 * operator, or any operator other than SUBTRACT, selects index 0 (plus); SUBTRACT selects
	 * index 1 (minus), matching the option order in render.
	 */
	protected ArrayDataSet getAggMethodTableData( CalcCustomizerContext context, URLEncoder encoder, String eventOrigin, String[] asLabels, List operatorValueList, int iStartIndex, int iEndIndex )
	{
		DictionaryData arrayElement;	      
    	DictionaryData[] arrayElements;
    	arrayElements = new DictionaryData[iEndIndex - iStartIndex];

    	    for(int iIndex = iStartIndex; iIndex < iEndIndex; iIndex++)
    	    {
    	    	String sOperator = null;
    	    	int iChoiceIndx = 0;
    	    	if( iIndex < operatorValueList.size() )
				{
					sOperator = ( (CalcValue) operatorValueList.get(iIndex) ).getValueString();
					if ( sOperator.equals("SUBTRACT")) // -
		    			iChoiceIndx = 1;			
				}
    	    	
				arrayElement = new DictionaryData();			
				arrayElement.put("selected", new Integer(iChoiceIndx));
				// Field names use the absolute operand index, not the row's place on the page. So
				// origin "x" at index 23 gives "bi_grAgg" + "x" + "23" on every page, and each
				// submitted value maps back to its operand.
				String sAggOperName = "bi_grAgg" + eventOrigin + iIndex;
				arrayElement.put(UIConstants.NAME_ATTR,encoder.encodeParameter(sAggOperName));
				arrayElement.put("text", asLabels[iIndex]);				
				// Rows are stored from position zero by subtracting the start index.
				arrayElements[iIndex - iStartIndex] = arrayElement;
    	    }//end for
    	
    	return new ArrayDataSet(arrayElements);
    }

    // Fake QueryPage whose only job is to create the QueryCustomizerContext
    public static class FakeQueryPage extends BaseQueryPage
    {
        final GroupTemplateRenderer renderer;

        BaseCalcTemplate m_template;
        
        public FakeQueryPage( GroupTemplateRenderer renderer, 
                                BaseCalcTemplate template,
                                Selection selection )
        {
            super();
            this.renderer = renderer;            
            m_template = template;
            CalcCustomizerContext ccc = m_template.getCalcCustomizerContext();
            try {
                // Any exception while creating the context is reported to the template's error
                // handler and rethrown unchecked, so construction never finishes with no context
                // set.
                this.setQueryCustomizerContext(template.createQueryCustomizerContext( ccc, selection ));
            }
            catch (Exception e )
            {
                template.getErrorHandler().error( e, getClass().getName(), "FakeQueryPage()");
                throw new ThinRuntimeException(e.getMessage(), e);
            }
        }
  
        /**
         * Event source and origin come straight from the wrapped template, so events go back to
         * the calc template.
         */
        public String getEventSource()
        {
            return m_template.getEventSource();
        }
        public String getEventOrigin()
        {
            return m_template.getEventOrigin();
        }
        /**
         * Returns null, so this page supplies no content node of its own.
         */
        public UINode getContentUINode( RenderingContext context )
        {
            return null;
        }
    }

    /**
     * Adds the seven aggregate functions in a fixed order: sum, average, count, first, last, max,
     * min. The option whose value equals aggOperator is marked selected; the null-safe equals
     * leaves all unselected when aggOperator is null.
     */
    protected void populateAggOperator(BaseCalcTemplate template, ChoiceBean choice, String aggOperator)
    {
        OptionBean aggOption = new OptionBean(template.getResourceString("GroupAggMethodSum"), "AGG_SUM");
        if( "AGG_SUM".equals(aggOperator) )
        	aggOption.setSelected(true);
    	choice.addOption(aggOption);
    	aggOption = new OptionBean(template.getResourceString("GroupAggMethodAvg"), "AGG_AVG");
	    if( "AGG_AVG".equals(aggOperator) )
        	aggOption.setSelected(true);
    	choice.addOption(aggOption);
		aggOption = new OptionBean(template.getResourceString("GroupAggMethodCount"), "AGG_COUNT");
	    if( "AGG_COUNT".equals(aggOperator) )
        	aggOption.setSelected(true);
    	choice.addOption(aggOption);
		aggOption = new OptionBean(template.getResourceString("GroupAggMethodFirst"), "AGG_FIRST");
	    if( "AGG_FIRST".equals(aggOperator) )
        	aggOption.setSelected(true);
		choice.addOption(aggOption);
		aggOption = new OptionBean(template.getResourceString("GroupAggMethodLast"), "AGG_LAST");
    	if( "AGG_LAST".equals(aggOperator) )
    		aggOption.setSelected(true);
		choice.addOption(aggOption);
		aggOption = new OptionBean(template.getResourceString("GroupAggMethodMax"), "AGG_MAX");
	    if( "AGG_MAX".equals(aggOperator) )
	    	aggOption.setSelected(true);
		choice.addOption(aggOption);
		aggOption = new OptionBean(template.getResourceString("GroupAggMethodMin"), "AGG_MIN");
	    if( "AGG_MIN".equals(aggOperator) )
	    	aggOption.setSelected(true);		
		choice.addOption(aggOption);    	
    }
}
