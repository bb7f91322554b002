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
		SavedSelectionLOV s0 = (SavedSelectionLOV)node.getAttributeValue(context, BIConstants.SAVED_SELECTION_LOV_ATTR);
		if (s0 == null) {
			s0 = new SavedSelectionLOV();
			s0.setLocale(context.getLocaleContext().getLocale());
			context.getErrorLog().logMessage(MessageFormat.format(s0.getResourceString("19051"), new String[] {"SavedSelectionLOV", "SavedSelectionLOVBean"}));
		}
	    SavedSelectionExplorerDetail eed = s0.getExplorerDetail();
		StackLayoutBean sb = new StackLayoutBean();

		HeaderBean h0 = new HeaderBean(eed.getResourceString("search"));
        h0.addIndexedChild(new ExplorerQuickSearchBean(eed));
		sb.addIndexedChild(h0);

		SingleSelectionBean l0 = new SingleSelectionBean();
		eed.setTableSelection(l0);
		// Rows whose object_type is not exactly "Selection", including rows with no type, cannot
		// be selected.
		l0.setDisabledBinding(new BoundValue() {
			public Object getValue(RenderingContext context) {
            	String objectType = (String)context.getCurrentDataObject().selectValue(context, "object_type");
            	if (objectType != null && objectType.equals("Selection")) {
	               return Boolean.FALSE;
				}
				return Boolean.TRUE;
			}
		});
		
		sb.addIndexedChild(eed.getContentUINode(context));

		sb.render(context);

		// Render the LOV script
        getLOVScript(context, s0).render(context);
	}

	protected ScriptBean getLOVScript(RenderingContext context, SavedSelectionLOV s0) {
		ScriptBean sb = new ScriptBean();
		StringBuffer sbuff = new StringBuffer();
		StringBuffer sbuff0 = new StringBuffer();
		StringBuffer sbuff1 = new StringBuffer();

		sbuff.append("function _bi_applyLOV(){");

		sbuff0.append("var ids = new Array(");
		sbuff1.append("var labels = new Array(");

		SavedSelectionExplorerDetail eed = s0.getExplorerDetail();
		try {
		   // Each pair holds the ID at index 0 and the label at index 1. The pair order must match
		   // the table row order, because the script indexes both arrays by the selected row.
		   String[][] pairs = eed.getIDLabelPairs(context);
		   for (int i = 0; i < pairs.length; i++) {
		      if (i > 0) {
			     sbuff0.append(",");
			     sbuff1.append(",");
		      }
		      sbuff0.append("'" + CaboUtils.createStringLiteral(pairs[i][0]) + "'");
		      sbuff1.append("'" + CaboUtils.createStringLiteral(pairs[i][1]) + "'");
		   }
		}
		catch (NamingException ne) {
	 	   s0.getErrorHandler().error(ne, this.getClass().getName(), "getLOVScript");
		}
		sbuff0.append(");");
		sbuff1.append(");");

		sbuff.append(sbuff0.toString());
		sbuff.append(sbuff1.toString());
		sbuff.append("var proxy = new TableProxy('");
		// The proxy name is the event source plus "0" and must match the name of the explorer
		// table.
		sbuff.append(s0.getEventSource() + "0");
		// Single selection: one row index is returned, and -1 means no row is chosen.
		sbuff.append("'); var index = proxy.getSelectedRow();");
		sbuff.append("if (index != -1) {");
        sbuff.append("  top.myDataValue = ids[index]; top.myDataLabel = labels[index];");
        sbuff.append("}}");

        sb.setText(sbuff.toString());

		return sb;
	}
}
