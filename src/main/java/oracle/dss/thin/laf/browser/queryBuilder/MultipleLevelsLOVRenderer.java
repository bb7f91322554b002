/*
 * Renders a proxied multiple-selection table that lists every level of one hierarchy, and adds the
 * client script that turns the chosen rows into values. render takes the LOV bean from the node,
 * or builds a default one with the page locale and logs a message. It then looks up the
 * hierarchy's levels through the metadata manager. For each level it fetches members from the
 * bean's member callback when one is set, otherwise from QueryAccessUtils. The row dictionaries
 * built in render are passed to getLOVScript, which reads their bi_levels and simpleLevels keys
 * back, so those keys must stay the same in both methods.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.table.MultipleSelectionBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMemberCallback;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.queryBuilder.MultipleLevelsLOV;
import oracle.dss.thin.beans.queryBuilder.QueryAccessUtils;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.util.Utility;

/**
 * This renderer is used to render an LOV dialog to allow users to select multiple
 * levels.&nbsp; Users can also see the members at each level.
 */
public class MultipleLevelsLOVRenderer implements Renderer {

	/**
	 * Renders a multiple levels LOV.
	 *
	 * @param context a RenderingContext.
	 * @param node a UINode to be rendered in context.
	 * @exception IOException if there is an error during rendering.
	 */
	public void render(RenderingContext context, UINode node) throws IOException {
		// The attribute may be unset; the default bean below lets rendering go on with no
		// hierarchy, which yields an empty table.
		MultipleLevelsLOV mll = (MultipleLevelsLOV)node.getAttributeValue(context, BIConstants.MULTIPLE_LEVELS_LOV_ATTR);
		if (mll == null) {
			mll = new MultipleLevelsLOV();
			mll.setLocale(context.getLocaleContext().getLocale());
			context.getErrorLog().logMessage(MessageFormat.format(mll.getResourceString("19051"), new String[] {"MultipleLevelsLOV", "MultipleLevelsLOVBean"}));
		}
		QueryCustomizerContext qcc = mll.getQueryCustomizerContext();
		String dim = mll.getDimension();
		String hier = mll.getHierarchy();

		TableBean tb = new TableBean();
		tb.setSummary(mll.getResourceString("levels"));
		tb.setProxied(true);
		tb.setWidth("80%");
		// The generated script builds its TableProxy from this same event origin, so the table
		// name and the script must keep using the same value.
		tb.setName(mll.getEventOrigin());
		// The header stamp and the header data set share the COLUMN_TEXT key, which gives a single
		// "level" column.
		tb.setColumnHeaderStamp(new DataTextNode(new DataBoundValue(COLUMN_TEXT)));
		tb.setColumnHeaderData(new ArrayDataSet(new String[] {mll.getResourceString("level")}, COLUMN_TEXT));
		// Each row shows the "text" entry of its dictionary: the level label followed by sample
		// members.
		tb.addIndexedChild(new DataTextNode("text"));
		MultipleSelectionBean selection = new MultipleSelectionBean();
		// Row selection state is read from each dictionary's "selected" entry.
		selection.setSelectedBinding("selected");
		selection.setShortDesc(mll.getResourceString("tableSelectionSummary"));
		tb.setTableSelection(selection);
		// Without a context or a hierarchy the table is rendered with no data and no apply script.
		if (qcc != null && hier != null) {
		   try {
		      MDHierarchy mdh = qcc.getMetadataManager().getHierarchyByUniqueID(hier);
			  if (mdh != null) {
		         MDLevel[] levels = mdh.getLevels();
		         // A hierarchy with no levels also leaves the table without data or script.
		         if (levels != null && levels.length > 0) {
			        Vector values = null;
			        DictionaryData[] dds = new DictionaryData[levels.length];
 			        boolean selected = false;

					DimensionMemberCallback cb = mll.getDimensionMemberCallback();
			        for (int i = 0; i < levels.length; i++) {
                       if (cb != null) {					
		     		      // Both branches pass 4 as the member count argument, together with the
		     		      // member label type from the context.
		     		      Object[] vals = cb.getDimensionMembers(dim, hier, levels[i].getUniqueID(), qcc.getDisplayMemberLabelType(), 4);
					      values = Utility.copyArrayToVector(vals);
					   }
					   else
				          values = QueryAccessUtils.getValuesAtLevel(qcc.getAvailableQueryAccessUtilities(), dim, hier, levels[i].getUniqueID(), qcc.getDisplayMemberLabelType(), 4, mll.getErrorHandler());

					   // String.valueOf turns a null label into the text "null" rather than
					   // failing on append.
					   StringBuffer buff = new StringBuffer(String.valueOf(levels[i].toString(qcc.getDisplayLabelType())));
					   buff.append(" (");
					   // For example, a level labelled Year gets the text "Year (" followed by the
					   // comma-delimited member string and ")".
					   buff.append(DataUtils.getCommaDelimitedString(values, 3));
					   buff.append(")");
		               dds[i] = new DictionaryData();
		               // The level's unique ID becomes the value that the script returns for this
		               // row.
		               dds[i].put("bi_levels", levels[i].getUniqueID());
		               dds[i].put("text", buff.toString());
		               // The plain label, without the member sample, is what the script shows as
		               // the chosen label.
		               dds[i].put("simpleLevels", levels[i].toString(qcc.getDisplayLabelType()));
		               // Every row starts unselected.
		               dds[i].put("selected", new Boolean(selected));
			        }
	                tb.setTableData(new ArrayDataSet(dds));
                    // The script's arrays are built from dds in the same order, so table row i
                    // maps to ids[i] and labels[i].
                    tb.addIndexedChild(getLOVScript(context, mll, dds));
		         }
			  }
		   }
		   catch (MetadataManagerException mde) {
			  // A metadata failure goes to the bean's error handler, and the table is still
			  // rendered below, without data.
			  mll.getErrorHandler().error(mde, this.getClass().getName(), "render");
		   }
		}
		tb.render(context);
	}

	/**
	 * Builds the _bi_applyLOV function from the row dictionaries. It embeds the level IDs and
	 * plain labels as two parallel JavaScript arrays.
	 */
	protected ScriptBean getLOVScript(RenderingContext context, MultipleLevelsLOV mll, DictionaryData[] dds) {
		ScriptBean sb = new ScriptBean();
		StringBuffer sbuff = new StringBuffer();
		StringBuffer idArray = new StringBuffer();
		StringBuffer labelArray = new StringBuffer();

		sbuff.append("function _bi_applyLOV(){");
		idArray.append("var ids = new Array(");
		labelArray.append("var labels = new Array(");

		// A comma goes before every element except the first. Three levels therefore give three
		// entries in each array, in row order.
		for (int i = 0; i < dds.length; i++) {
		   DictionaryData dd = dds[i];
		   if (i > 0) {
			  idArray.append(",");
			  labelArray.append(",");
		   }
		   idArray.append("\"" + CaboUtils.createStringLiteral((String)dd.selectValue(context, "bi_levels")) + "\"");
		   labelArray.append("\"" + CaboUtils.createStringLiteral((String)dd.selectValue(context, "simpleLevels")) + "\"");
		}
		idArray.append(");");
		labelArray.append(");");

		sbuff.append(idArray.toString());
		sbuff.append(labelArray.toString());
		sbuff.append("var proxy = new TableProxy('");
		sbuff.append(mll.getEventOrigin());
		// The script reads the selected row indexes from the proxy and checks the result against
		// -1 before looping.
		sbuff.append("'); var index = proxy.getSelectedRows();");
		sbuff.append("if (index != -1) {");
		sbuff.append("  for (var i = 0; i < index.length; i++) {");
		sbuff.append("    if (i > 0) {");
        // The first selected row sets the values and each later row appends to them. Selecting
        // rows 0 and 2 gives value "ids[0];ids[2]" and label "labels[0], labels[2]".
        sbuff.append("      top.myDataValue = top.myDataValue + \";\" + ids[index[i]];");
        sbuff.append("      top.myDataLabel = top.myDataLabel + \", \" + labels[index[i]];}");
        sbuff.append("    else {top.myDataValue = ids[index[i]]; top.myDataLabel = labels[index[i]];}");
        // Closes the loop, the if and the function.
        sbuff.append("}}}");

        sb.setText(sbuff.toString());

		return sb;
	}

    private static final String COLUMN_TEXT = "columnText";

    private static final String SIMPLE_LEVELS = "simpleLevels";

}
