/*
 * Renders an explorer detail panel as a tree of UIX beans. It finds the ExplorerDetail on the
 * node, refreshes its model, and then does one of two things. If a child dialog is active, that
 * dialog's content is rendered instead. Otherwise it builds a stack layout with an optional search
 * header, an optional title header, event buttons, breadcrumbs, a table of folder and object rows,
 * and the view-tool submit/cancel scripts. createTable builds cell templates bound by key names,
 * then writes properties under those same keys onto each ExplorerNode row, so the binding keys and
 * putProperty keys must stay in step. Failures go to the detail's error handler and are rethrown
 * as ThinRuntimeException "19351".
 */
package oracle.dss.thin.laf.browser.persistence;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

import oracle.cabo.share.nls.LocaleContext;
import oracle.cabo.ui.MutableUINode;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.beans.FormattedTextBean;
import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SeparatorBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.nav.BreadCrumbsBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.cabo.ui.beans.table.ColumnBean;
import oracle.cabo.ui.beans.table.SortableHeaderBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.beans.table.TableStyle;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataSet;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.persistence.ExplorerDetail;
import oracle.dss.thin.beans.persistence.ExplorerDetailBean;
import oracle.dss.thin.beans.persistence.ExplorerEventObject;
import oracle.dss.thin.beans.persistence.ExplorerNode;
import oracle.dss.thin.beans.persistence.ExplorerQuickSearchBean;
import oracle.dss.thin.beans.persistence.PsuedoExplorerDialog;

/**
 * Renderer for an ExplorerDetail object (contents of the ExplorerDialog)
 */
public class ExplorerDetailRenderer extends ExplorerRenderer
{
	/**
	 * Keys for each column header DictionaryData entry, read by the SortableHeaderBean stamp.
	 * createTable puts literal strings with these same values, so changing a constant alone breaks
	 * nothing but also changes nothing.
	 */
	protected static final String COLUMN_TEXT = "colText";
	protected static final String COLUMN_SORT = "colSort";
	protected static final String COLUMN_VALUE = "colValue";
	/**
	 * Row property key for the script that opens the row's parent folder. Both the location link
	 * and the view-in-hierarchy link bind their onClick to it.
	 */
	protected static final String ONCLICK_LOCATION = "onClickLocation";
	protected static final int TABLE_ROW_HEIGHT = 16;

	/**
	 * Renders an ExplorerDialogBean.
	 */
    public void render(RenderingContext rc, UINode node) 
    													throws IOException 
    {
		// Obtain the ExplorerDetail object for this ExplorerDialogBean.
		// If there is an editing context, fake out the ExplorerDetail.

		// No rendering done in editing context
		if (CaboUtils.getRenderingProperty(rc, "explorerDialog") != null)
		{
			// When the "explorerDialog" rendering property is set, only placeholder instruction
			// text is rendered and the rest of render is skipped.
			StyledTextBean bean = new StyledTextBean();			
			bean.setText("fakeExplorerDialogContent");
			bean.setStyleClass("OraInstructionText");
			// In an editable facet the placeholder takes the node's ID, as the main panel and
			// child dialog content do further down.
			if (CaboUtils.isEditableFacet(rc))
				bean.setID(node.getID());
			bean.render(rc);
			return;
		}

		ExplorerDetail explorerDetail = null;
			
		// Obtain the ExplorerDetail.
		Object attr = null;
		// An explorerDialog node keeps the detail under EXPLORER_DIALOG_ATTR, possibly wrapped in
		// a PsuedoExplorerDialog, which is unwrapped here. Any other node reads
		// EXPLORER_DETAIL_ATTR directly.
		if (node.getLocalName().equals("explorerDialog"))
		{
			attr = node.getAttributeValue(rc, BIConstants.EXPLORER_DIALOG_ATTR);
			if (attr instanceof PsuedoExplorerDialog)
			{
				PsuedoExplorerDialog dialog = (PsuedoExplorerDialog) attr;
				attr = dialog.getExplorerDetail();
			}			
		}
		else
		{
			attr = node.getAttributeValue(rc, ExplorerDetailBean.EXPLORER_DETAIL_ATTR);
		}
		// Any value that is not an ExplorerDetail, including null, leaves explorerDetail null.
		if (attr instanceof ExplorerDetail) explorerDetail = (ExplorerDetail) attr;


		// Handle the case where there is no ExplorerDetail object
		if (explorerDetail == null)
		{
			// With no detail found, an empty ExplorerDetail in the request locale is created so
			// rendering can go on. Message "19051", formatted with the class and bean names, is
			// written to the error log.
			explorerDetail = new ExplorerDetail();
			explorerDetail.setLocale(rc.getLocaleContext().getLocale());
			String msg;
			msg = explorerDetail.getResourceString("19051");
			msg = MessageFormat.format(msg, new String[] {"ExplorerDetail","ExplorerDetailBean"});
			rc.getErrorLog().logMessage(msg);
		}

		try 
		{
			// The model is refreshed before any of the detail's state is read. A failure is
			// reported under "render()" and rethrown as "19351" with the cause attached.
			explorerDetail.updateModel();
		} 
		catch (Exception e)
		{
			explorerDetail.getErrorHandler().error(e, getClass().getName(), "render()");
			throw new ThinRuntimeException
				("19351",
				 explorerDetail.getResourceString("19351"), e
				);
		}


		// An active child dialog's content replaces the whole panel. If that content is null, the
		// normal panel is rendered instead.
		if (explorerDetail.getActiveChildDialog() != null)
		{
			UINode n = explorerDetail.getActiveChildDialog().getContentUINode(rc);
			if (n != null)
			{
				if (CaboUtils.isEditableFacet(rc))
					if (n instanceof MutableUINode)
						((MutableUINode)n).setID(node.getID());
				n.render(rc);
				return;
			}
		}
	
		String parentFormName = CaboUtils.getParentFormName(rc, node);
		// When renderParentFormNull returns true, nothing more is rendered for this node.
		if (CaboUtils.renderParentFormNull(rc, node, parentFormName, explorerDetail)) return;
			

		// reading direction 2 is right-to-left
		boolean isRTL = (rc.getLocaleContext().getReadingDirection() == LocaleContext.READING_DIRECTION_RIGHT_TO_LEFT);
		// Search-results mode means the search string is non-empty. It suppresses the generic
		// buttons, changes the breadcrumb trail and changes the single/multiple flag used for
		// event support.
		boolean isSearchResultsVisible = isSearchResultsVisible(explorerDetail);
	
	
		// the following will be added to a StackLayout.
		// note that the two "optional" headers are present in both search
		// mode and normal mode.	
		StackLayoutBean mainPanel = new StackLayoutBean();
		// This single 1x10 spacer instance is added as a child in several places of the tree.
		SpacerBean sb = new SpacerBean(1, 10);
		
		try {

			// search header (if visible)		
			if (explorerDetail.isSearchVisible())
			{
				// The search header wraps a quick-search bean built on the same ExplorerDetail,
				// followed by the shared spacer.
				HeaderBean searchHeader = new HeaderBean
					(explorerDetail.getResourceString("search"));
				searchHeader.addIndexedChild(new ExplorerQuickSearchBean(explorerDetail));				
				mainPanel.addIndexedChild(searchHeader);
				mainPanel.addIndexedChild(sb);
			}
	
	
			// explorer header (if visible)	
			HeaderBean hb = null;			
			// getTitle returns null in search-results mode. A separator then takes the header's
			// place, and hb stays null.
			if (explorerDetail.isHeaderVisible())
			{
				String header = getTitle(explorerDetail);
				if (header != null)
				{
					// NOTE: topmost header for entire explorer panel
					hb = new HeaderBean(header);			
					mainPanel.addIndexedChild(hb);
					mainPanel.addIndexedChild(sb);
				}
				else
				{
					mainPanel.addIndexedChild(new SeparatorBean());
				}
			}
			
			// Holds the buttons, breadcrumbs and table, in that order. It goes under the title
			// header when one exists, otherwise directly into mainPanel.
			StackLayoutBean contentLayout = new StackLayoutBean();
	
			
			// generic buttons like Refresh (if visible).
			ArrayList genericEvents = explorerDetail.getEventButtons();
			CellFormatBean buttonsCell = null;
			// The buttons row is built only outside search results and only when at least one
			// event button is configured. Disabled or unsupported events can still leave the cell
			// empty.
			if ( !isSearchResultsVisible &&
			     (genericEvents != null) &&
			     (genericEvents.size() > 0) )
			{
				// add buttons above the table.
				RowLayoutBean rb = new RowLayoutBean();
				rb.setWidth("100%");
				buttonsCell = new CellFormatBean();
				buttonsCell.setHAlign("right");
				rb.addIndexedChild(buttonsCell);
				
				contentLayout.addIndexedChild(sb);				
				contentLayout.addIndexedChild(rb);
				contentLayout.addIndexedChild(sb);

				// Every generic button submits its event with bi_fpName set to the current folder.
				String[][] buttonParams = {{"bi_fpName", explorerDetail.getCurrentFolder()}};
				for (int i=0; i<genericEvents.size(); i++)
				{
					ExplorerEventObject eo = (ExplorerEventObject) genericEvents.get(i);
					// Because this branch runs only outside search results, the single-selection
					// flag passed here is always true. A button is added only when its event is
					// enabled and the selected node supports it.
					boolean supportsEvent = explorerDetail.getSelectedNode().supportsEvent(eo, !isSearchResultsVisible);
					if (eo.isEnabled() && supportsEvent)
					{
						ButtonBean button = new ButtonBean();
						String title = eo.getTitle();
						// An explicit title wins. The resource key is used only when no title is
						// set, so both being null gives a null title.
						if ((title == null) && (eo.getTitleKey() != null))
							title = explorerDetail.getResourceString(eo.getTitleKey());
						NodeUtils.setTextAndAccessKey(button, title);
						button.setShortDesc(title);
						button.setOnClick(CaboUtils.getSubmitFormScriptWithEventTarget(rc, false, true, true,
								parentFormName, explorerDetail.getEventSource(), explorerDetail.getEventOrigin(), null,
								eo.getEvent(), buttonParams, explorerDetail.getEventTarget(eo.getEvent())));
						// A 10x1 spacer follows every button, including the last one.
						buttonsCell.addIndexedChild(button);
						buttonsCell.addIndexedChild(new SpacerBean(10, 1));
					}
				}
			}
	
	
			// create the table component
			// support parent bean
			TableBean table = createTable(rc, explorerDetail, parentFormName,
									   explorerDetail.getResourceString("expDetailTableDesc"), 
									   isRTL, null);
			
			// create optional bread crumbs, adding them to contentLayout
			createBreadCrumbs(rc, contentLayout, explorerDetail, parentFormName);

	
			// add the table.
			contentLayout.addIndexedChild(table);


			// check if enclosing header was present
			if (hb != null)
				hb.addIndexedChild(contentLayout);
			else
				mainPanel.addIndexedChild(contentLayout);
			
	
			// view tool submit and cancel scripts

			ScriptBean sbc = new ScriptBean();
			
			// One script bean carries two view-tool scripts: bi_submitFolder with bi_loc set to
			// the current folder, then bi_cancel with no parameters. Each is aimed at its own
			// event target.
			String source = explorerDetail.getEventSource();			
			String ev = explorerDetail.getEventOrigin();
			String[][] params = {{"bi_loc", explorerDetail.getCurrentFolder()}};
			
			String script = CaboUtils.getViewToolSubmitFormScript(rc,parentFormName, 
												 source, ev, null,
												 "bi_submitFolder", params,
												 explorerDetail.getEventTarget("bi_submitFolder"));
			
			script += CaboUtils.getViewToolSubmitFormScript(rc,parentFormName, 
												 source, ev, null,
												 "bi_cancel", null,
												 explorerDetail.getEventTarget("bi_cancel"));
			sbc.setText(script);
			mainPanel.addIndexedChild(sbc);
	
		} catch (Exception e) {
			explorerDetail.getErrorHandler().error(e, getClass().getName(), "render()");
			throw new ThinRuntimeException
				("19351",
				 explorerDetail.getResourceString("19351"),
				 e
				);
		}

			// The main panel takes the node's ID only in an editable facet.
			if (CaboUtils.isEditableFacet(rc)) mainPanel.setID(node.getID());
		mainPanel.render(rc);
	
	
		// The error message is cleared only after the panel has rendered. It stays set when
		// rendering throws.
		explorerDetail.setErrorMessage(null);	// reset
    }



    /***************
    Helper methods
    ***************/

    protected boolean isSearchResultsVisible(ExplorerDetail explorerDetail)
    {
        // Null and empty strings both mean no search. For example, "" gives false and "sales"
        // gives true.
        String searchString = explorerDetail.getSearchString();
        boolean isSearchResults = ((searchString != null) && (!searchString.equals("")));
		return isSearchResults;
    }
    
	
	/**
	 * Adds breadcrumbs to parentBean only when they are visible. The first crumb is always the
	 * root name, linking to bi_selFolder with an empty bi_fpName. After it comes either a
	 * search-results label or one crumb per component of the current folder path, all inside a
	 * full-width accent table.
	 */
	protected void createBreadCrumbs(RenderingContext rc, BaseWebBean parentBean, 
									 ExplorerDetail explorerDetail, String formName)
	{
		String currentFolder = explorerDetail.getCurrentFolder();
		String eventOrigin = explorerDetail.getEventOrigin();
		
		
		if (explorerDetail.isBreadCrumbsVisible())
		{
			BreadCrumbsBean breadCrumbs = new BreadCrumbsBean();
			
			// special case: root name appears as the first crumb
			LinkBean linkBean;
			String rootName = explorerDetail.getRootName();
		
			// link to root folder
			String[][] params = {{"bi_fpName", ""}};

            // The breadcrumb scripts use the flags true, false, true, unlike the row and button
            // scripts, which use false, true, true.
            String script = CaboUtils.getSubmitFormScriptWithEventTarget(rc, true,
                                                false, true, formName,
                                                 explorerDetail.getEventSource(), eventOrigin, null,
                                                 "bi_selFolder", params,
                                                 explorerDetail.getEventTarget("bi_selFolder"));

			linkBean = new LinkBean(rootName, script);
			breadCrumbs.addIndexedChild(linkBean);				
			
			
			// no bread crumbs since this is search results
			if (isSearchResultsVisible(explorerDetail))
			{
				// In search mode the second crumb is plain text from "resultFormat1" with the
				// search string as {0}, and it has no click script.
				String searchTarget = explorerDetail.getSearchString();
                // NOTE: no script when searchString			
				String formattedString = MessageFormat.format(explorerDetail.getResourceString("resultFormat1"), 
											new String[]{searchTarget});

				linkBean = new LinkBean(formattedString, null);
				breadCrumbs.addIndexedChild(linkBean);	
			}
			else if (currentFolder != null)
			{
				// normal BreadCrumb processing
				try
				{
                    String s = null;

					Name name = null;
					// Without a BIContext, name stays null and only the root crumb is shown.
					if (explorerDetail.getBIContext() != null)
					{
                    	NameParser parser = explorerDetail.getBIContext().getNameParser(currentFolder);
						name = parser.parse(currentFolder);
					}
					if (name != null)
					{
						// If the parser splits the folder into components A, B and C, the crumbs
						// read A, B, C. Their bi_fpName values are the prefixes of length 1, 2 and
						// 3, so each crumb opens that ancestor folder.
						for (int i=0; i<name.size(); i++)
						{
                            s = name.get(i);
							// get correct full folder path name
                            Name fpName = name.getPrefix(i+1);

							params = new String[][] {{"bi_fpName", fpName.toString()}}; 


                            script = CaboUtils.getSubmitFormScriptWithEventTarget(rc, true,
                                                        false, true, formName,
                                                         explorerDetail.getEventSource(), eventOrigin, null,
                                                         "bi_selFolder", params,
                                                         explorerDetail.getEventTarget("bi_selFolder"));

							linkBean = new LinkBean(s, script);
							breadCrumbs.addIndexedChild(linkBean);
						}
					}
				}
				catch (NamingException ne)
				{
					// A parse failure is reported under "render()" and rethrown as "19351".
					explorerDetail.getErrorHandler().error(ne, getClass().getName(), "render()");
					throw new ThinRuntimeException
						("19351",
						 explorerDetail.getResourceString("19351"),
						 ne
						);
				}
			}
			// e.g. <table class="OraBGAccentDark" width="100%" cellspacing="1" cellpadding="2">
			//        <tr class="OraTableCellText"><td>[BreadCrumbs Here]</td></tr>
			//      <table>
			
			TableLayoutBean tb = new TableLayoutBean();
			// Styles the wrapper as shown in the example above: full width, accent background,
			// padding 2, spacing 1, and a single row holding the breadcrumbs.
			tb.setWidth("100%");
			tb.setStyleClass("OraBGAccentDark");
			tb.setCellPadding(2);
			tb.setCellSpacing(1);
			
			RowLayoutBean rb = new RowLayoutBean();
			rb.setStyleClass("OraTableCellText");
			
			rb.addIndexedChild(breadCrumbs);
			tb.addIndexedChild(rb);
			parentBean.addIndexedChild(tb);			
		}
	}


	/**
	 * Returns null in search-results mode, which here needs a non-empty search string and a
	 * non-null criterion. With no criterion, a title is still produced even while a search string
	 * is set. Otherwise a move or copy title is used when the detail is a child dialog with
	 * bi_sfaction set to bi_move or bi_copy. Failing that, the title is the root name or the
	 * "folderTitle" format.
	 */
	protected String getTitle(ExplorerDetail explorerDetail)
	{	
		String s = "";
		
        String searchWhat = explorerDetail.getSearchCriterion();
        String searchTarget = explorerDetail.getSearchString();
        boolean isSearchResults = ((searchTarget != null) && (!searchTarget.equals("")) && (searchWhat != null));
		
		if (isSearchResults)
			s = null;
		else
		{
			String folderName = explorerDetail.getCurrentFolderName();   // eg child of root
			
			// Any bi_sfaction other than bi_move or bi_copy leaves s empty and falls through to
			// the normal title.
			String action = null;						// bi_copy or bi_move
			if (explorerDetail.isUsedAsChildDialog())
			{
				action = explorerDetail.getChildDialogParamValue(explorerDetail, "bi_sfaction");
				if (action != null)
				{
					if ((folderName == null) || (folderName.length() == 0))
					{
						// moving or copying the root folder
						if (action.equals("bi_move"))
								s = MessageFormat.format(explorerDetail.getResourceString("folderTitleMoveRootFormat"),new String[] {explorerDetail.getRootName()});			

						else if (action.equals("bi_copy"))
								s = MessageFormat.format(explorerDetail.getResourceString("folderTitleCopyRootFormat"),new String[] {explorerDetail.getRootName()});
					}
					else
					{
						if (action.equals("bi_move"))
							s = MessageFormat.format(explorerDetail.getResourceString("folderTitleMoveFormat"),new String[] {folderName});
						else if (action.equals("bi_copy"))
							 s = MessageFormat.format(explorerDetail.getResourceString("folderTitleCopyFormat"), new String[] {folderName});
					}
				}
			}
			
			// An empty s means no action-specific title applied. For example, folder "Reports"
			// gives "folderTitle" formatted with "Reports", while an empty folder name gives the
			// root name.
			if ((s == null) || (s.length() == 0))				
			{
				// normal header handling
				if ( (folderName == null) || (folderName.length() == 0) )
					s = explorerDetail.getRootName();
				else
					s = MessageFormat.format(explorerDetail.getResourceString("folderTitle"), new String[] {folderName}); 
			}
		}
		return s;
	}



    
	/**
	 * Refreshes the model again and configures the table. It builds the name, location and
	 * view-in-hierarchy cell templates, column headers, event columns and filter. It then fills
	 * rows for the current block only, writing onto each ExplorerNode the properties the templates
	 * bind to. If no model is available, it returns the table with columns but no data.
	 */
	protected TableBean createTable(RenderingContext rc, ExplorerDetail explorerDetail, String formName,
									String summary, boolean isRTL, String[] extraParams)
					throws NamingException
	{
		explorerDetail.updateModel();
		TableBean tb = new TableBean();
		tb.setTableSelection(explorerDetail.getTableSelection());
		tb.setProxied(explorerDetail.isProxied());
		tb.setFormSubmitted(true);


		String ev = explorerDetail.getEventOrigin();
		String source = explorerDetail.getEventSource();

		// The table is named after the event source. Inside a parent thin bean a "0" is appended,
		// so source "exp" becomes "exp0".
		if (explorerDetail.getParentThinBean() == null)
			tb.setName(source);
		else
			tb.setName(source+"0");		// table bean inside explorer bean


		
		tb.setWidth("100%");
		tb.setTableFormat(TableStyle.getRowBandingFormat());			
		tb.setSummary(summary);
		tb.setAlternateText(explorerDetail.getResourceString("noItems"));
					
		
		String imageBaseURI = FileUtils.getImageBaseURI(rc);
	
		
		// create templates for nodes with each column.
        ImageBean imageBean = new ImageBean();
		imageBean.setSourceBinding("icon");
		imageBean.setHeight(16);

		// The same onClickBV is shared by the icon and the link. Both run the row script stored
		// under the onClick attribute name, which is the fpname key written in the row loop.
		imageBean.setAttributeValue(UIConstants.SHORT_DESC_ATTR, new DataBoundValue("openShortDesc"));
		DataBoundValue onClickBV = new DataBoundValue(UIConstants.ON_CLICK_ATTR);		
		imageBean.setAttributeValue(UIConstants.ON_CLICK_ATTR, onClickBV);
		
        LinkBean linkBean = new LinkBean();
        linkBean.setAttributeValue(UIConstants.TEXT_ATTR, new DataBoundValue("text"));
		linkBean.setAttributeValue(UIConstants.ON_CLICK_ATTR, onClickBV);
		linkBean.setAttributeValue(UIConstants.DISABLED_ATTR, new DataBoundValue("disabled"));
		linkBean.setAttributeValue(UIConstants.STYLE_CLASS_ATTR, new DataBoundValue("styleClass"));
		linkBean.setAttributeValue(UIConstants.SHORT_DESC_ATTR, new DataBoundValue("openShortDesc"));

		// The name column template is the icon, a 3x1 spacer, then the label link, with the link's
		// text, disabled state and style class taken from row properties.
		RowLayoutBean rlbName = new RowLayoutBean();
		rlbName.addIndexedChild(imageBean);
		SpacerBean spacer = new SpacerBean(3, 1);
		rlbName.addIndexedChild(spacer);								
		rlbName.addIndexedChild(linkBean);

		
		RowLayoutBean rlbLocation= new RowLayoutBean();
		LinkBean lbLocation = new LinkBean();
		lbLocation.setAttributeValue(UIConstants.TEXT_ATTR, new DataBoundValue("bi_loc"));
		lbLocation.setAttributeValue(UIConstants.ON_CLICK_ATTR, new DataBoundValue(ONCLICK_LOCATION));
		lbLocation.setAttributeValue(UIConstants.SHORT_DESC_ATTR, new DataBoundValue("openLocationShortDesc"));
		rlbLocation.addIndexedChild(lbLocation);
		
		RowLayoutBean rlbViewInHierarchy= new RowLayoutBean();
		LinkBean lbViewInHierarchy = new LinkBean();
		lbViewInHierarchy.setAttributeValue(UIConstants.ON_CLICK_ATTR, new DataBoundValue(ONCLICK_LOCATION));
		ImageBean viewInHierarchyImage = new ImageBean();
		// The view-in-hierarchy cell is an image bound to the row's "image" value, inside a link
		// that runs the ONCLICK_LOCATION script.
		viewInHierarchyImage.setSourceBinding(new DataBoundValue("image"));
        lbViewInHierarchy.addIndexedChild(viewInHierarchyImage);

		rlbViewInHierarchy.addIndexedChild(lbViewInHierarchy);								
	

		// Add columns based on what explorerDetail instructs.
		String[] columns = explorerDetail.getColumns();
		String[] columnNames = explorerDetail.getColumnNames();		// optional
      	String sortColumn = explorerDetail.getSortColumn();
      	boolean sortAscending = explorerDetail.isSortAscending();
			
		String sortable = "yes";
		// Every column is sortable ("yes") except the current sort column, which gets "ascending"
		// or "descending".
		String sort = sortable;								// in case no explicit sort column assumed sortable
		
		if (columns != null)
		{
			// assign columns to table. Remaining template work is done in loop below
			DictionaryData[] columnHeaderData = new DictionaryData[columns.length];		// detail page columns (from specs)
			DictionaryData[] columnData = new DictionaryData[columns.length];			// renderer bean attrs corresponding to db cols
			for (int i=0; i<columns.length; i++)
			{
				// configure dataTextNode for each column.
				boolean assignNode = true;
				// Three column keys use the prebuilt templates. Any other key becomes a
				// DataTextNode showing the row value under that key.
				if (columns[i].equals("object_label"))
				{
					assignNode = false;
					tb.addIndexedChild(rlbName);
				}
				else if (columns[i].equals("bi_loc"))
				{
					assignNode = false;
					tb.addIndexedChild(rlbLocation);
				}
				
				else if (columns[i].equals("bi_viewInHierarchy"))
				{
					assignNode = false;
					tb.addIndexedChild(rlbViewInHierarchy);
				}
				
				if (assignNode) tb.addIndexedChild(new DataTextNode(columns[i]));
				
				//
				// Determine col header text and sort state
				//
				String s = columns[i];	// in case string can't be (easily) reverse engineered.
				// Header text comes from developer names by index first, when the array is long
				// enough. Next come built-in resources for known keys, and failing those, the raw
				// key. For example, columns {"object_label","owner"} with names {"Title"} give
				// "Title" and "owner".
				if ((columnNames != null) && (columnNames.length > i))
					s = columnNames[i];							// developer-defined col name
				else if (columns[i].equals("object_label"))
					s = explorerDetail.getResourceString("name");
				else if (columns[i].equals("object_type"))
					s = explorerDetail.getResourceString("type");
				else if (columns[i].equals("created_by"))
					s = explorerDetail.getResourceString("createdBy");
				else if (columns[i].equals("time_date_created"))
					s = explorerDetail.getResourceString("created");
				else if (columns[i].equals("time_date_modified"))
					s = explorerDetail.getResourceString("modified");
				else if (columns[i].equals("modified_by"))
					s = explorerDetail.getResourceString("modifiedBy");
				else if (columns[i].equals("description"))
					s = explorerDetail.getResourceString("description");
				else if (columns[i].equals("bi_loc"))
					s = explorerDetail.getResourceString("location");
				if (columns[i].equals(sortColumn))
					sort = (sortAscending ? "ascending" : "descending");			
				else
					sort = sortable;
				
					
				//
				// Apply column header data
				//
				columnHeaderData[i] = new DictionaryData();
				columnHeaderData[i].put("colText", s);
				columnHeaderData[i].put("colSort", sort);
				columnHeaderData[i].put("colValue", columns[i]);		// e.g. "OBJECT_LABEL" key gets sorted on in VB

				//
				// Apply cell formats column specific
				//
				columnData[i] = new DictionaryData();
                // Only the view-in-hierarchy column gets a format entry. Other entries stay empty
                // so the format data set stays index-aligned with the columns.
                if (columns[i].equals("bi_viewInHierarchy"))
                    columnData[i].put("columnDataFormat", "iconButtonFormat");
			}
			
			// Assign list of headers. Also assign stamp
			ArrayDataSet columnHeaderDataSet = new ArrayDataSet(columnHeaderData);	// to be used for headers
			tb.setColumnHeaderData(columnHeaderDataSet);	
			ArrayDataSet columnDataSet = new ArrayDataSet(columnData);
			tb.setColumnFormats(columnDataSet);

			// The stamp renders each header from that header's colSort, colText and colValue
			// entries.
			SortableHeaderBean hb = new SortableHeaderBean();
			hb.setSortableBinding(new DataBoundValue("colSort"));		// look up in headerDataSet, member colSort
			hb.setTextBinding(new DataBoundValue("colText"));			// get col text, such as Tracking Points
			hb.setValueBinding(new DataBoundValue("colValue"));			// forwards to sort database col for this attr
			tb.setColumnHeaderStamp(hb);
									
		}


		//
		// Augment table with additional event columns (if present)
		//
		ArrayList eventColumns = explorerDetail.getEventColumns();
		if (eventColumns != null)
		{
			// Enabled event columns are added after the data columns, each 5% wide in both header
			// and cells. Disabled events get no column at all.
			int disp = eventColumns.size();
			ExplorerEventObject eo;
			for (int i=0; i<disp; i++)
			{
				eo = (ExplorerEventObject) eventColumns.get(i);
				if (eo.isEnabled())
				{
					ColumnBean columnCol = new ColumnBean();
					
					String hdr = null;
					hdr = eo.getTitle();				// overrides titleKey
					if (hdr == null)
					{
						if (eo.getTitleKey() != null)
							hdr = explorerDetail.getResourceString(eo.getTitleKey());
					}
					
					FormattedTextBean header = new FormattedTextBean(hdr);
					columnCol.setColumnHeader(header);
					
					DictionaryData columnFormat = new DictionaryData();
					columnFormat.put("width", "5%");
					columnFormat.put("columnDataFormat", "iconButtonFormat");
					columnCol.setColumnFormat(columnFormat);						// (data cells)
					
					columnFormat = new DictionaryData();
					columnFormat.put("width", "5%");
					columnCol.setColumnHeaderFormat(columnFormat);
					
					ImageBean eventColumnIcon = new ImageBean();
					
					// Cells bind to keys derived from the event name: the event itself for the
					// script, event+"icon" and event+"eventShortDesc". The row loop writes exactly
					// these keys, so an event "bi_x" reads "bi_xicon".
					eventColumnIcon.setSourceBinding(eo.getEvent() + "icon");
					eventColumnIcon.setAttributeValue(UIConstants.SHORT_DESC_ATTR, new DataBoundValue(eo.getEvent() + "eventShortDesc"));

					DataBoundValue eventOnClickBV = new DataBoundValue(eo.getEvent());
					eventColumnIcon.setAttributeValue(UIConstants.ON_CLICK_ATTR, eventOnClickBV);
					
					columnCol.addIndexedChild(eventColumnIcon);
					tb.addIndexedChild(columnCol);
				}
			}
		}

	
		//
		// Create optional filter at top.
		//
		if (explorerDetail.isObjectFilterVisible())
		{
            // The filter is built from the filter types, type names and the folders-visible flag.
            // A null result leaves the table without a filter.
            UINode filter = createObjectFilter(rc, explorerDetail, formName,
							explorerDetail.getObjectFilterTypes(),
							explorerDetail.getObjectTypeNames(),
							explorerDetail.isFoldersVisible());				// display folders or not
			if (filter != null) tb.setTableFilter(filter);
		}
			
			
		//
		// Obtain data
		//
		DataSet ds = null;
		try 
		{
			// A NamingException here is reported under "createTable()" and not rethrown. A null
			// model returns the table without rows, block settings or data.
			ds = explorerDetail.getModel();		// obtain list of objects (and folders)
		}
		catch (NamingException e)
		{
			explorerDetail.getErrorHandler().error(e, getClass().getName(), "createTable()");
		}
		if (ds == null) 
		{
			return tb;
		}
		

		int rowBlockSize = explorerDetail.getRowBlockSize();
		int totalSize = (ds != null) ? ds.getLength() : 0;
		int size = totalSize;
		
		// If the start row is past the end, for example after deletions, it moves to the first row
		// of the last block. With 23 rows and blocks of 10: ((23-1)/10)*10+1 = 21. With no block
		// size it becomes 1, and with 0 rows it also becomes 1.
		int useStartRow = explorerDetail.getStartRow();	 // in some cases user has deleted all but a few items in the table
		if (useStartRow > totalSize)
			useStartRow = (rowBlockSize > 0) ? ((totalSize - 1) / rowBlockSize) * rowBlockSize + 1 : 1;
		

		int useBlockSize = -1;
		// Blocks are used only when a block size is set and the total exceeds it. For 23 rows,
		// block 10 and start 21: min(10, 23-21+1) = 3 rows are shown, namely rows 21 to 23.
		boolean useBlocks = ((rowBlockSize > 0) && (totalSize > rowBlockSize));
		if (useBlocks)
		{
			// rowBlockSize = user preference, size = total number of records obtained
			useBlockSize = Math.min(rowBlockSize, totalSize-useStartRow+1);
			size = useBlockSize;
			
			// The table value is the 1-based start row, and the max value is the total row count.
			tb.setBlockSize(rowBlockSize);
			tb.setValue(useStartRow);
			tb.setMaxValue(totalSize);
		}
			
		DataObject[] rowData = new DataObject[size];

		ExplorerNode explorerNode;
							
		String folder;
		// Row scripts are stored under the onClick attribute's name, which is the key that
		// onClickBV reads.
		String fpname = UIConstants.ON_CLICK_ATTR.getAttributeName();
		for (int i=0; i<size; i++)
		{
			// The data set index is 0-based, while useStartRow is 1-based, hence the -1.
			explorerNode = (ExplorerNode) ds.getItem(useStartRow+i-1);
			// Rows are the ExplorerNode objects themselves, so each putProperty below becomes a
			// value the templates can bind to.
			rowData[i] = (DataObject) explorerNode;

			// for folders and objects we add attributes link:  which contains the javascript to view folder contents / select object
			// and disabled, and style class which are used for navigation links and browse open copy / move cases.
			
			// Only the folders get disabled, if in some contexts they can't be traversed.
			
			boolean disabled = false;
			String styleClass = "OraLinkText";
			
			// A folder opens via bi_selFolder with its full path. It is disabled and styled as an
			// inactive link when searching its children is not supported.
			if (explorerNode.isFolder())
			{
				folder = explorerNode.getFullPathName();
				String[][] params = new String[][] {{"bi_fpName", folder}};

                String script = CaboUtils.getSubmitFormScriptWithEventTarget(rc, false,
                                            true, true, formName,
                                            explorerDetail.getEventSource(), ev, null,
                                            "bi_selFolder", params,
                                            explorerDetail.getEventTarget("bi_selFolder"));


				explorerNode.putProperty(fpname, script);

				// disable folders whose children can't be searched
				if (explorerNode.isSearchForChildrenSupported() == false)
				{
					disabled = true;
				}
				if (disabled) styleClass = "OraNavBarInactiveLink";

			}
			else if (explorerDetail.isObjectLinksEnabled())
			{
				String bOType, bISC;
				if (explorerNode.isShortcut())
				{
					bISC = "bi_1";
					bOType = explorerNode.getReferencedObjectType();
				}
				else
				{
					bISC = "bi_0";
					bOType = explorerNode.getType();
				}
				
                String[][] params = new String[][] {
                                        {"bi_fpName", explorerNode.getFullPathName()},
                                        {"bi_isSC", bISC},
                                        {"bi_oType", bOType}};

                String script = CaboUtils.getSubmitFormScriptWithEventTarget(rc, false,
                                        true, true, formName,
                                         explorerDetail.getEventSource(), ev, null,
                                         "bi_select", params,
                                         explorerDetail.getEventTarget("bi_select"));

				explorerNode.putProperty(fpname, script);
			}

			// Only folders can be disabled. Objects always get false and "OraLinkText".
			explorerNode.putProperty("disabled", new Boolean(disabled));
			explorerNode.putProperty("styleClass", styleClass);

			
			// script to switch to / view location of selected object
                	String sScript = CaboUtils.getBaseSubmitFormScript(rc, false, true, true, formName, null, null,
                        new String[][]{ {"bi_cPath", explorerDetail.getEventOrigin()},
                                           {"source", explorerDetail.getEventSource()},
                                           {"event", "bi_selFolder"},
                                           {"bi_fpName", explorerNode.getParentFolder()}}, null, true, extraParams);
			// The location script submits bi_selFolder for the row's parent folder, adding
			// bi_cPath, the source and any extraParams. It is stored under ONCLICK_LOCATION for
			// the location and view-in-hierarchy links.
			explorerNode.putProperty(ONCLICK_LOCATION, sScript);


			// Outside search results the node is checked for single-selection support.
			boolean isSingle = !isSearchResultsVisible(explorerDetail);
			
			if (eventColumns != null)
			{
				int disp = eventColumns.size();
				ExplorerEventObject eo;
				for (int x=0; x<disp; x++)
				{
					eo = (ExplorerEventObject) eventColumns.get(x);
					if (eo.isEnabled())
					{
						// A supported event gets a submit script with the row's path and its own
						// type (never the referenced type), the enabled icon and the enabled
						// description. An unsupported event keeps its cell but shows the disabled
						// icon and description, and no script is stored.
						if (explorerNode.supportsEvent(eo, isSingle))
						{
							String scriptt = CaboUtils.getSubmitFormScriptWithEventTarget(rc,
									false, true, true, formName, source, ev,
									null, eo.getEvent(),
                        			new String[][]{{"bi_fpName", explorerNode.getFullPathName()}, {"bi_oType", explorerNode.getType()}},
                        			explorerDetail.getEventTarget(eo.getEvent()));


							explorerNode.putProperty(eo.getEvent(), scriptt);
							
							// icon goes in icon attr
							explorerNode.putProperty(eo.getEvent() + "icon", imageBaseURI + eo.getImagePath());
							
							// configure short desc
							String fmt = eo.getShortDescFormat();				// overrides shortDescFormatKey
							if (fmt == null)
							{
								if (eo.getShortDescFormatKey() != null)
									fmt = explorerDetail.getResourceString(eo.getShortDescFormatKey());
							}
							
							// Each description is its format with the row's "text" value
							// substituted as {0}.
							String name = (String) explorerNode.selectValue(rc, "text");
							String desc = MessageFormat.format(fmt, new String[] {name});
							explorerNode.putProperty(eo.getEvent() + "eventShortDesc", desc);
						}
						else
						{
							// button is visible but disabled
							explorerNode.putProperty(eo.getEvent() + "icon", imageBaseURI + eo.getDisabledImagePath());

							// configure short desc for disabled button
							String fmt = eo.getShortDescDisabledFormat();				// overrides shortDescDisabledFormatKey
							if (fmt == null)
							{
								if (eo.getShortDescDisabledFormatKey() != null)
									fmt = explorerDetail.getResourceString(eo.getShortDescDisabledFormatKey());
							}
							
							String name = (String) explorerNode.selectValue(rc, "text");
							String desc = MessageFormat.format(fmt, new String[] {name});
							explorerNode.putProperty(eo.getEvent() + "eventShortDesc", desc);							
						}
					}
				}
			}
			
			// configure icon and image base correctly,
			// Implementation is in class ExplorerNode
			explorerNode.updateNodeIcon(rc, isRTL);
		}
		
		// The table data covers only the rows of the current block, in order.
		tb.setTableData(new ArrayDataSet(rowData));
		return tb;
	}

}
