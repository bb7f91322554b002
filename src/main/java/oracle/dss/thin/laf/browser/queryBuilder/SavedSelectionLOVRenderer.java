/*
 * Renders a dialog for picking one saved selection. It has a quick-search header and the explorer
 * detail's table, in which only rows whose object_type is "Selection" can be selected. The same
 * SavedSelectionExplorerDetail feeds the search bean, the table content and the script's ID and
 * label arrays. After the layout, getLOVScript emits _bi_applyLOV, which copies the selected row's
 * ID and label into top.myDataValue and top.myDataLabel.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;

import javax.naming.NamingException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.table.SingleSelectionBean;
import oracle.cabo.ui.data.BoundValue;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.persistence.ExplorerQuickSearchBean;
import oracle.dss.thin.beans.queryBuilder.SavedSelectionExplorerDetail;
import oracle.dss.thin.beans.queryBuilder.SavedSelectionLOV;

/**
 * This renderer is used to render a dialog for selecting saved selections,
 * with an option for searching.&nbsp; Only objects of type Selection can be
 * selected.
 *
 * @see oracle.dss.thin.beans.queryBuilder.SavedSelectionLOV
 */
public class SavedSelectionLOVRenderer implements Renderer {

	/**
	 * Renders a SavedSelectionLOV.
	 *
	 * @param context a RenderingContext.
	 * @param node a UINode to be rendered in context.
	 * @exception IOException if there is an error during rendering.
	 */
	public void render(RenderingContext context, UINode node) throws IOException {
		// A missing attribute gets a default bean with the page locale, and a message naming the
		// class and bean is logged.
		SavedSelectionLOV lov = (SavedSelectionLOV)node.getAttributeValue(context, BIConstants.SAVED_SELECTION_LOV_ATTR);
		if (lov == null) {
			lov = new SavedSelectionLOV();
			lov.setLocale(context.getLocaleContext().getLocale());
			context.getErrorLog().logMessage(MessageFormat.format(lov.getResourceString("19051"), new String[] {"SavedSelectionLOV", "SavedSelectionLOVBean"}));
		}
	    SavedSelectionExplorerDetail eed = lov.getExplorerDetail();
		StackLayoutBean sb = new StackLayoutBean();

		HeaderBean searchHeader = new HeaderBean(eed.getResourceString("search"));
        searchHeader.addIndexedChild(new ExplorerQuickSearchBean(eed));
		sb.addIndexedChild(searchHeader);

		SingleSelectionBean selection = new SingleSelectionBean();
		// The selection is given to the explorer detail before its content node is requested
		// further down.
		eed.setTableSelection(selection);
		// This is evaluated for each row against the current data object. A null or
		// non-"Selection" object_type disables the row, and only "Selection" returns FALSE.
		selection.setDisabledBinding(new BoundValue() {
			public Object getValue(RenderingContext context) {
            	String objectType = (String)context.getCurrentDataObject().selectValue(context, "object_type");
            	if (objectType != null && objectType.equals("Selection")) {
	               return Boolean.FALSE;
				}
				return Boolean.TRUE;
			}
		});
		
		sb.addIndexedChild(eed.getContentUINode(context));

		// The stack is rendered first and the script second, so the script follows the table in
		// the page.
		sb.render(context);

		// Render the LOV script
        getLOVScript(context, lov).render(context);
	}

	/**
	 * Builds _bi_applyLOV from the explorer detail's ID and label pairs. Element 0 of each pair is
	 * the ID and element 1 is the label, and the two arrays are indexed by the selected row
	 * number.
	 */
	protected ScriptBean getLOVScript(RenderingContext context, SavedSelectionLOV lov) {
		ScriptBean sb = new ScriptBean();
		StringBuffer sbuff = new StringBuffer();
		StringBuffer idArray = new StringBuffer();
		StringBuffer labelArray = new StringBuffer();

		sbuff.append("function _bi_applyLOV(){");

		idArray.append("var ids = new Array(");
		labelArray.append("var labels = new Array(");

		SavedSelectionExplorerDetail eed = lov.getExplorerDetail();
		try {
		   String[][] pairs = eed.getIDLabelPairs(context);
		   for (int i = 0; i < pairs.length; i++) {
		      if (i > 0) {
			     idArray.append(",");
			     labelArray.append(",");
		      }
		      idArray.append("'" + CaboUtils.createStringLiteral(pairs[i][0]) + "'");
		      labelArray.append("'" + CaboUtils.createStringLiteral(pairs[i][1]) + "'");
		   }
		}
		catch (NamingException ne) {
	 	   lov.getErrorHandler().error(ne, this.getClass().getName(), "getLOVScript");
		}
		idArray.append(");");
		labelArray.append(");");

		sbuff.append(idArray.toString());
		sbuff.append(labelArray.toString());
		sbuff.append("var proxy = new TableProxy('");
		// The proxy looks up the table named by the event source plus "0".
		sbuff.append(lov.getEventSource() + "0");
		// Only one row can be selected, so a single index is read, and -1 means no row is
		// selected.
		sbuff.append("'); var index = proxy.getSelectedRow();");
		sbuff.append("if (index != -1) {");
        // The selected row's index picks the matching ID and label from the two arrays.
        sbuff.append("  top.myDataValue = ids[index]; top.myDataLabel = labels[index];");
        sbuff.append("}}");

        sb.setText(sbuff.toString());

		return sb;
	}
}
