/*
 * Renders a preview dialog for a selection inside its parent form. An asymmetric selection shows a
 * text naming the selection's dimension. Any other selection shows a one-column table of member
 * names read from the bean's DataAccess at edge 0, split into pages of ROW_LIMIT rows. Both paths
 * end with a script that submits the parent form with the bi_applyDlg event, and a form value
 * named from the event origin. When there is no parent form, CaboUtils.renderParentFormNull takes
 * over and nothing else is rendered.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.html.HTMLWebBean;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.queryBuilder.PreviewSelection;
import oracle.dss.util.DataAccess;

/**
 * This renderer is used to render a dialog that allows users to view the
 * selected members.&nbsp; If the selection is asymmetric, a description of the
 * asymmetric selection is presented instead of the members.
 */
public class PreviewSelectionRenderer implements Renderer {

	/**
	 * Renders a preview selection dialog.
	 *
	 * @param context a RenderingContext.
	 * @param node a UINode to be rendered in context.
	 * @exception IOException if there is an error during rendering.
	 */
	public void render(RenderingContext context, UINode node) throws IOException {
		// A missing attribute gets a default bean with the page locale, and a message naming the
		// class and bean is logged.
		PreviewSelection ps = (PreviewSelection)node.getAttributeValue(context, BIConstants.PREVIEW_SELECTION_ATTR);
		if (ps == null) {
			ps = new PreviewSelection();
			ps.setLocale(context.getLocaleContext().getLocale());
			context.getErrorLog().logMessage(MessageFormat.format(ps.getResourceString("19051"), new String[] {"PreviewSelection", "PreviewSelectionBean"}));
		}

		String parentFormName = CaboUtils.getParentFormName(context, node);
		// When this returns true, rendering stops here.
		if (CaboUtils.renderParentFormNull(context, node, parentFormName, ps)) {
			return;
		}

		FileUtils.getImageBaseURI(context);

		// The event origin names the hidden "bi_pi" form value and is passed to the submit script.
		String id = ps.getEventOrigin();

		StackLayoutBean stack = new StackLayoutBean();

		if (ps.getSelection() != null && ps.getSelection().isAsymmetric()) {
		   stack.addIndexedChild(new HTMLWebBean("br"));

		   String[] args = new String[1];
		   try {
		      // The dimension's label fills the single placeholder of the previewNADesc message.
		      args[0] = ps.getQueryCustomizerContext().getMetadataManager().getDimensionByUniqueID(ps.getSelection().getDimension()).toString(ps.getQueryCustomizerContext().getDisplayLabelType());
		   }
		   catch (MetadataManagerException mee) {
			  // On a metadata failure the error handler is told, and the message is still built
			  // from the args array.
			  ps.getErrorHandler().error(mee, this.getClass().getName(), "render");
		   }
		   StyledTextBean description = new StyledTextBean(MessageFormat.format(ps.getResourceString("previewNADesc"), args), "OraInstructionText");
		   stack.addIndexedChild(description);
		}
		else {
		   StyledTextBean caption = new StyledTextBean(ps.getResourceString("previewCaption"), "OraInstructionText");
		   stack.addIndexedChild(caption);

		   TableBean table = new TableBean();
		   table.setSummary(ps.getDefaultTitle());
		   table.setWidth("50%");
		   // The table name is the event source plus "0".
		   table.setName(ps.getEventSource() + "0");
		   // This text is shown when the table has no rows.
		   table.setAlternateText(ps.getResourceString("previewNoMembers"));

		   String[] columnHeaders = new String[] {ps.getResourceString("previewName")};

		   ArrayDataSet headerDS = new ArrayDataSet(columnHeaders, COLUMN_TEXT);
		   DataTextNode headerDTN = new DataTextNode(new DataBoundValue(COLUMN_TEXT));
		   table.setColumnHeaderData(headerDS);
		   table.setColumnHeaderStamp(headerDTN);
		   // Each row displays the NAME entry of its dictionary.
		   table.addIndexedChild(new DataTextNode(NAME));

			stack.addIndexedChild(table);

			DataAccess da = ps.getDataAccess();
			if (da != null) {
			   try {
			   	  // An empty parent-position array together with level 0 addresses the top-level
			   	  // members of edge 0.
			   	  int[] parentPositions = new int[0];

			      // count siblings at level 0
			      int memberCount = da.getMemberSiblingCount(0, parentPositions, 0);

             	  int startRow = ps.getStartRow();
           	      int count = memberCount;
                  // Paging only starts above ROW_LIMIT members. With 60 members and startRow 50,
                  // the table shows value 51 of 60 and count = min(25, 10) = 10.
                  if (memberCount > ROW_LIMIT) {
   	                 table.setBlockSize(ROW_LIMIT);
 	                 // The table value is one-based, so startRow is shifted by one.
 	                 table.setValue(startRow + 1);
                     table.setMaxValue(memberCount);
                     table.setFormSubmitted(true);
                     count = Math.min(ROW_LIMIT, memberCount - startRow);
                  }
                  // One dictionary is built per row shown on the current page.
                  DictionaryData[] dds = new DictionaryData[count];
                  String mode = ps.getQueryCustomizerContext().getDisplayMemberLabelType();
            	  for (int i = 0; i < count; i++) {
                      dds[i] = new DictionaryData();
                      // Row i of the page is member startRow + i, rendered in the context's member
                      // label type.
                      dds[i].put(NAME, DataUtils._makeString(da.getMemberMetadata(0, parentPositions, 0, startRow + i, mode)));
                  }

                  ArrayDataSet rows = new ArrayDataSet(dds);
                  table.setTableData(rows);
			   }
			   catch (Exception e) {
			      // Any failure while reading members goes to the error handler, and the rest of
			      // the dialog is still rendered.
			      ps.getErrorHandler().error(e, this.getClass().getName(), "render");
			   }
		    }
		 }

		ScriptBean applyScript = new ScriptBean();
		// The script submits the parent form with the bi_applyDlg event, aimed at the bean's
		// target for that event.
		applyScript.setText(CaboUtils.getViewToolSubmitFormScript(context, parentFormName, ps.getEventSource(), id, null, "bi_applyDlg", null, ps.getEventTarget("bi_applyDlg")));

		stack.addIndexedChild(applyScript);

		// The hidden field named "bi_pi" plus the event origin is always sent with the value "y".
		stack.addIndexedChild(new FormValueBean ("bi_pi" + id, "y"));

		stack.render(context);
	}

    /**
     * Maximum number of rows on one page before paging starts.
     */
    private static final int ROW_LIMIT = 25;

    private static final String COLUMN_TEXT = "columnText";

    /**
     * Dictionary key shared by the row data and the row stamp.
     */
    private static final String NAME = "name";

}
