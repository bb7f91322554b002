/*
 * Renders the name-and-type page of the calculation builder: a name/description section, then a
 * templates section whose hierarchical grid lists formula templates with single selection. render
 * takes the NameTypeCalcPage from the node attribute, or a new locale-set page with a logged
 * message. It stops early when CaboUtils reports no parent form. Outside a Wizard parent it wraps
 * everything in a titled header; inside one it uses a plain stack layout. The static
 * createNameDescHeader builds the name, description and optional label fields for any
 * BaseCalcPage. HGridProxy turns grid expand and collapse actions into form-submit scripts, and
 * validation data is cleared once rendering ends.
 */
package oracle.dss.thin.laf.browser.calcBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.MutableUINode;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.TextNode;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.SwitcherBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.cabo.ui.beans.message.MessageBean;
import oracle.cabo.ui.beans.message.MessageStyledTextBean;
import oracle.cabo.ui.beans.message.MessageTextInputBean;
import oracle.cabo.ui.beans.table.ColumnBean;
import oracle.cabo.ui.beans.table.HGridBean;
import oracle.cabo.ui.beans.table.SingleSelectionBean;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.tree.BaseHGridDataProxy;
import oracle.cabo.ui.html.HTMLWebBean;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.calcBuilder.BaseCalcPage;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.NameTypeCalcPage;
import oracle.dss.thin.beans.calcBuilder.NameTypeCalcPageBean;
import oracle.dss.thin.beans.calcBuilder.model.SimpleMathModel;
import oracle.dss.thin.beans.wizard.Wizard;

public class NameTypeCalcPageRenderer implements Renderer
{
	public NameTypeCalcPageRenderer()
	{
    super();
	}

  public void render (RenderingContext context, UINode node) throws IOException
  {
    // The cast throws ClassCastException if the attribute holds another type; only a null value
    // reaches the fallback page below.
    NameTypeCalcPage nt = (NameTypeCalcPage)node.getAttributeValue(context, NameTypeCalcPageBean.CALC_NAMETYPE_ATTR);

		if (nt == null)
		{
	    nt = new NameTypeCalcPage();
	    nt.setLocale(context.getLocaleContext().getLocale());
			
			// log error
			context.getErrorLog().logMessage(MessageFormat.format(nt.getResourceString("19051"), new String[]{NameTypeCalcPage.class.getSimpleName(), NameTypeCalcPageBean.class.getSimpleName()}));
		}

    MutableUINode flow;
	
    URLEncoder encoder = CaboUtils.getURLEncoder(context);
		// startDtName, the enclosing form's name, is used twice: for the parent-form check and for
		// the proxy's submit scripts.
		String startDtName = CaboUtils.getParentFormName(context, node);
		// Make sure we are in a form first
		boolean parentNull = CaboUtils.renderParentFormNull(context, node, startDtName, nt);
		
    // When renderParentFormNull returns true, nothing more is rendered by this method.
    if (parentNull )
      return;

		boolean inWizard = false;
    // Only outside a Wizard parent does the page emit its own title header and optional
    // instruction text; inside one, a bare StackLayoutBean holds the content.
    if ((nt.getParentThinBean()!=null) && (nt.getParentThinBean() instanceof Wizard))
		{
      inWizard = true;
		}

		if ( inWizard == false )
		{
        HeaderBean header = new HeaderBean(nt.getTitle());
		if ( nt.getDescription() != null)
		{
		    StyledTextBean stb = new StyledTextBean(nt.getDescription(), "OraInstructionText");
		    header.addIndexedChild(stb);
		}

		flow = header;
		}
		else
		{
			StackLayoutBean l = new StackLayoutBean();
		    flow = l;
		}	    
		
		MutableUINode rootFlow = flow;
		
		// Name Description header
		
		// Use the edit description when an existing calculation is edited
		CalcCustomizerContext baseCtx = nt.getCalcCustomizerContext();
    // Picks the instruction text key: the default is used for a new calculation or when there is
    // no context, the edit variant when the context reports an existing calculation.
    String nameDescOpt = "calcNT_NameDesc_Desc";
		if (baseCtx != null && !baseCtx.isNewCalc() )
		{
			nameDescOpt = "calcNT_Edit_NameDesc_Desc";
		}
		  
	    // On this page the section has no short/long label fields, no inserted bean and no
	    // required-field indicator.
	    HeaderBean headerBean = createNameDescHeader(context, encoder, nt, nt.getDefaultName(), nt.getDefaultDescription(), "calcNT_NameDesc", nameDescOpt , false, null, false);
		rootFlow.addIndexedChild(headerBean);
		
		// Template header
	    HeaderBean tempHeaderBean = new HeaderBean(nt.getResourceString("calcNT_Templates"));
		StyledTextBean stb = new StyledTextBean(nt.getResourceString("calcNT_Templates_Desc"), "OraInstructionText");
		tempHeaderBean.addIndexedChild(stb);

		HGridBean hgrid = new HGridBean();
    hgrid.setSummary(nt.getResourceString("calcNT_Templates"));
    // The grid's name is the URL-encoded event origin while its ID is the raw origin, matching how
    // other inputs here separate encoded names from IDs.
    hgrid.setAttributeValue(UIConstants.NAME_ATTR, encoder.encodeParameter(nt.getEventOrigin()));
    hgrid.setAttributeValue(UIConstants.ID_ATTR, nt.getEventOrigin());

		CalcCustomizerContext ctxt = nt.getCalcCustomizerContext();
    List operands = null;
		// Without a customizer context, operands stays null and null is still passed to
		// setOperands.
		if (ctxt != null)
		{
			SimpleMathModel model = new SimpleMathModel(ctxt);
			operands = model.getOperands(3);
		}
		
    // add the operands who are disabled
    nt.setOperands(operands);
    
    // The grid's rows come from nt.getModel(). The stamps below bind to row keys: description,
    // formulaChildName, formulaKey, firstFormulaKey, secondFormulaKey and disabledSelectKey.
    hgrid.setTreeData(nt.getModel());

    // The proxy gets a null renderer; its methods only read the page and the form name.
    HGridProxy proxy = new HGridProxy(null, nt, startDtName);
    hgrid.setProxy(proxy);
    // With the grid proxied and form-submitted, expand and collapse targets come from HGridProxy,
    // whose destinations are form-submit scripts.
    hgrid.setProxied(true);
    hgrid.setFormSubmitted(true);
    hgrid.setWidth("100%");

    // The node stamp is the tree column, which holds the template name, kept unwrapped and at 20%
    // width. The other column headers come from columnHeaderData bound on "text".
    ColumnBean columnBean = new ColumnBean();
    columnBean.setColumnHeaderFormat(new DictionaryData("cellNoWrapFormat", Boolean.TRUE));
    columnBean.setColumnFormat(new DictionaryData("width", "20%"));

    columnBean.setColumnHeader(new TextNode(nt.getResourceString("calcNT_HGrid_NameCol")));
    hgrid.setNodeStamp(columnBean);
    hgrid.setColumnHeaderStamp(new DataTextNode(new DataBoundValue("text")));
    // Two header strings match the two indexed children added below, description then formula; the
    // formats array must keep the same count and order.
    String columnHeaders[] = {nt.getResourceString("calcNT_HGrid_DescCol"), nt.getResourceString("calcNT_HGrid_FormulaCol")};
    hgrid.setColumnHeaderData(new ArrayDataSet(columnHeaders, "text"));

    DictionaryData nowrap = new DictionaryData("cellNoWrapFormat", Boolean.TRUE);  
    DictionaryData nowrap2 = new DictionaryData("cellNoWrapFormat", Boolean.TRUE); 
    DataObject formats[] = {nowrap, nowrap2};
    hgrid.setColumnHeaderFormats(new ArrayDataSet(formats));

    // Description
    StyledTextBean descBean = new StyledTextBean();
		descBean.setTextBinding("description");
    hgrid.addIndexedChild(descBean);
		
		// formulas
		SwitcherBean switcherBean = new SwitcherBean();
		// Each row picks its formula cell by the value of formulaChildName. "formulaStyledText"
		// shows a single formula; "formulaFlow" shows two alternatives separated by line breaks
		// and the "or" resource string.
		switcherBean.setChildNameBinding("formulaChildName");
		
		StyledTextBean textBean = new StyledTextBean();
		textBean.setTextBinding("formulaKey");
		switcherBean.setNamedChild("formulaStyledText", textBean);
		
		FlowLayoutBean flowFAVBean = new FlowLayoutBean();
		
		textBean = new StyledTextBean();
		textBean.setTextBinding("firstFormulaKey");
		flowFAVBean.addIndexedChild(textBean);
		HTMLWebBean br = new HTMLWebBean("br");
		flowFAVBean.addIndexedChild(br);
		flowFAVBean.addIndexedChild(nt.getResourceString("calcNT_CalcFormulaOr"));
    br = new HTMLWebBean("br");
		flowFAVBean.addIndexedChild(br);
		textBean = new StyledTextBean();
		textBean.setTextBinding("secondFormulaKey");
		flowFAVBean.addIndexedChild(textBean);

		switcherBean.setNamedChild("formulaFlow", flowFAVBean);		
		hgrid.addIndexedChild(switcherBean);
		
    SingleSelectionBean selBean = new SingleSelectionBean();
    // The selected row index comes from the page, and rows whose disabledSelectKey value is true
    // cannot be selected.
    selBean.setSelectedIndex(nt.getSelectedIndex());
    selBean.setDisabledBinding("disabledSelectKey");
    selBean.setShortDesc(nt.getResourceString("tableSelectionSummary"));
    hgrid.setTableSelection(selBean);

    tempHeaderBean.addIndexedChild(hgrid);

		rootFlow.addIndexedChild(tempHeaderBean);
		
		// Only in an editable facet does the root bean take the node's ID.
		if (CaboUtils.isEditableFacet(context) == true)
      rootFlow.setID(node.getID());

		// Validation data is cleared only after rendering, so messages attached to the fields
		// above appear in this pass and not in later ones.
		rootFlow.render(context);

		// Clear the validation data.
		nt.clearValidationData();
  }
	
	/**
	 * Builds a header with the section title, instruction text, a spacer and, when required is
	 * true, a required-field indicator, followed by a labeled field layout. Without a calc step,
	 * the name and description are the given defaults, with null turned into "". With a step, they
	 * are its name (null becomes "") and its description, and the short and long labels are read
	 * too. Every field ID is a prefix plus the page's event origin, and validation messages are
	 * looked up by those same unencoded IDs.
	 */
	public static HeaderBean createNameDescHeader(RenderingContext context, URLEncoder encoder, BaseCalcPage page, 
			String defaultName, String defaultDescription, String sectionKey, String descKey, boolean addLabels, InlineMessageBean insertBean, boolean required)
	{
		String helpAttr = page.getEventOrigin();

  	HeaderBean headerBean = new HeaderBean(page.getResourceString(sectionKey));
    StyledTextBean textBean = new StyledTextBean(page.getResourceString(descKey), "OraInstructionText");
    headerBean.addIndexedChild(textBean);
    headerBean.addIndexedChild(new SpacerBean(10, 1));
		
    if (required == true)
		{
		  headerBean.addIndexedChild(new SpacerBean(1, 10));
      InlineMessageBean reqBean = new InlineMessageBean(page.getResourceString("requiredField"));
      reqBean.setRequired("yes");
      headerBean.addIndexedChild(reqBean);
		}
		
    LabeledFieldLayoutBean fieldLayout = new LabeledFieldLayoutBean();
    fieldLayout.setLabelWidth("20%");
		Object sLabel = null;
		Object lLabel = null;

		CalcCustomizerContext ctx = page.getCalcCustomizerContext();

		// Name, description
		CalcStep calcStep = null;
		
		if (ctx != null)
		  calcStep = ctx.getCalcStep();
		
		String nameKey;
		String descriptionKey;
		
		if (calcStep == null)
		{
			if (defaultName != null)
			  nameKey = defaultName;
			else
			  nameKey = "";
			  
		  if (defaultDescription != null)
			  descriptionKey = defaultDescription;
			else
			  descriptionKey = "";		
		}
		else
		{
			String calcName = calcStep.getName();
			
			if (calcName == null)
			  nameKey = "";
			else
			  nameKey = calcName;
			  
		  descriptionKey = calcStep.getDescription();
		  sLabel = calcStep.getDescription(CalcStep.SHORT);
		  lLabel = calcStep.getDescription(CalcStep.LONG);
		}

   // name
    MessageBean nameBean = null;
		// The name is editable only when there is no context, or when the name is not read-only
		// and the calculation is new. Otherwise it is shown as text, and a FormValueBean still
		// posts it under bi_name plus the origin.
		if (ctx == null || (ctx.isNameReadOnly() == false && ctx.isNewCalc() == true))
		{
			String id = "bi_name" + helpAttr;
			
      // 64 columns by 1 row on screen, accepting up to 256 characters.
      MessageTextInputBean nameInput = new MessageTextInputBean(encoder.encodeParameter(id), nameKey, 64, 1);
      nameInput.setMaximumLength(256);
      nameInput.setID(id);
      nameBean = nameInput;
			
			if (required == true)
			  nameInput.setRequired("uiOnly");		  
		}
		else
		{
			MessageStyledTextBean msgStyledTextBean = new MessageStyledTextBean(nameKey, "OraDataText");
      msgStyledTextBean.addIndexedChild(new FormValueBean("bi_name" + helpAttr, nameKey));
      nameBean = msgStyledTextBean;
		}
    nameBean.setPrompt(page.getResourceString("calcNT_NameDesc_NameLabel"));
		// The lookup key is the unencoded ID, the same value given to the input's setID.
		BIMessage msg = page.getValidationMessage("bi_name" + helpAttr);
		
		if (msg != null)
		{
			nameBean.setMessageType(msg.getMessageType());
			nameBean.setMessage(msg.getMessage());
		}
    fieldLayout.addIndexedChild((UINode)nameBean);

    // Description
	  String id = "bi_desc" + helpAttr;

    // The description is always editable: 68 columns by 2 rows, at most 1333 characters. Unlike
    // the name, it gets no validation message lookup.
    TextInputBean descInput = new TextInputBean(encoder.encodeParameter(id), descriptionKey, 68, 2);
    descInput.setMaximumLength(1333);
    descInput.setID(id);
	  InlineMessageBean inlineBean = new InlineMessageBean(page.getResourceString("calcNT_NameDesc_DescLabel"), descInput);

	  fieldLayout.addIndexedChild(inlineBean);
		
    // Adds the short and long label inputs, prefilled from the calc step; with no step both start
    // as null. The short label uses the bi_lLabel ID, is marked required and gets its message
    // lookup. The long label uses bi_sLabel and has neither.
    if (addLabels == true)
		{		
        String labelID = "bi_lLabel" + helpAttr;

			TextInputBean shortLabel = new TextInputBean(encoder.encodeParameter(labelID), (String)sLabel, 64, 1);
			shortLabel.setMaximumLength(SHORTLABEL_MAX_LENGTH);
			shortLabel.setID(labelID);
			InlineMessageBean inlineShortLabelBean = new InlineMessageBean(page.getResourceString("calcNT_NameDesc_ShortLabel"), shortLabel);
			inlineShortLabelBean.setRequired("uiOnly");
			
			msg = page.getValidationMessage("bi_lLabel" + helpAttr);
			
			if (msg != null)
			{
				inlineShortLabelBean.setMessageType(msg.getMessageType());
				inlineShortLabelBean.setMessage(msg.getMessage());
			}
			
      fieldLayout.addIndexedChild(inlineShortLabelBean);
      
	     labelID = "bi_sLabel" + helpAttr;
      TextInputBean longLabel = new TextInputBean(encoder.encodeParameter(labelID), (String)lLabel, 64, 1);
      longLabel.setMaximumLength(LONGLABEL_MAX_LENGTH);
      longLabel.setID(labelID);
      InlineMessageBean inlineLongLabelBean = new InlineMessageBean(page.getResourceString("calcNT_NameDesc_LongLabel"), longLabel);

      fieldLayout.addIndexedChild(inlineLongLabelBean);
		}
		
		// A caller-supplied bean is appended last, after every field in the layout.
		if (insertBean != null)
		{
      fieldLayout.addIndexedChild(insertBean);
		}
		
		headerBean.addIndexedChild(fieldLayout);
    return headerBean;		
	}


	/**
	 * Supplies the navigation targets for the templates grid. Each action builds parameters
	 * source, bi_cPath and event from the page (and bi_index for single-row actions), and
	 * getDestination wraps them in a submit script for the stored form. The grid shows no
	 * breadcrumbs, and expand-all is always enabled.
	 */
	protected static class HGridProxy extends BaseHGridDataProxy
	{
      final NameTypeCalcPageRenderer renderer;
      public HGridProxy(NameTypeCalcPageRenderer renderer, NameTypeCalcPage nt, String startDtName)
      {
        super();
        this.renderer = renderer;
		    m_nt = nt;
		    m_formName = startDtName;
      }

      @Override
      public DataObjectList getBreadCrumbs (RenderingContext context, DataObject rowData)
      {
        return null;
      }

      @Override
      public boolean isExpandAllEnabled (RenderingContext context, DataObject rowData)
      {
        return true;
      }

      public String getDestination (RenderingContext context, String[][] params)
      {
        String partialIds[] = null;
        CalcCustomizerContext baseCtx = m_nt.getCalcCustomizerContext();
	
	    // A partial render targets only the page's own event origin, and only when the context
	    // supports partial pages and the customizer context enables them. Otherwise partialIds
	    // stays null.
	    if (CaboUtils.supportsPartialPage(context) == true && baseCtx != null && baseCtx.isPartialRenderEnabled() == true)
        partialIds = new String[]{m_nt.getEventOrigin()};				

        return CaboUtils.getBaseSubmitFormScript(context, true, false, true, m_formName, null, null, 
                params, null, true, partialIds);
      }

      public String getCollapseDestination (RenderingContext context, DataObject rowData, int rowIndex)
      {
        // For example, collapsing row 3 submits event bi_collapse with bi_index "3"; rowData is
        // not used.
        String params[][] = new String[][] {{"source", m_nt.getEventSource()},
                                                   {"bi_cPath", m_nt.getEventOrigin()},
                                                   {"event", "bi_collapse"}, 
                                                   {"bi_index", Integer.toString(rowIndex)}};
        return getDestination(context, params);
      }

      public String getExpandDestination (RenderingContext context, DataObject rowData, int rowIndex)
      {
        String params[][] = new String[][] {{"source", m_nt.getEventSource()},
                                                   {"bi_cPath", m_nt.getEventOrigin()},
                                                   {"event", "bi_expand"}, 
                                                   {"bi_index", Integer.toString(rowIndex)}};
        return getDestination(context, params);
      }
      
      public String getCollapseAllDestination (RenderingContext context, DataObject rowData)
      {
      	
        // The all-rows variants carry no bi_index and ignore rowData.
        String params[][] = new String[][] {{"source", m_nt.getEventSource()},
                                                   {"bi_cPath", m_nt.getEventOrigin()},
                                                   {"event", "bi_clpsall"}};
        return getDestination(context, params);
      }

      public String getExpandAllDestination (RenderingContext context, DataObject rowData)
      {
        String params[][] = new String[][] {{"source", m_nt.getEventSource()},
                                                   {"bi_cPath", m_nt.getEventOrigin()},
                                                   {"event", "bi_expall"}};
        return getDestination(context, params);
      }

	  protected NameTypeCalcPage m_nt;
	  protected String m_formName;
	}
	

	/**
	 * Public and non-final, these are the maximum lengths of the short and long label inputs;
	 * reassigning either changes every later render.
	 */
	public static int SHORTLABEL_MAX_LENGTH = 64;
	public static int LONGLABEL_MAX_LENGTH = 240;
}
