package oracle.dss.thin.laf.browser.queryBuilder;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.queryBuilder.SelectItems;

/**
 * The SelectItemsLOVRenderer class generates a list from a selected item.
 */
public class SelectItemsLOVRenderer extends SelectItemsRenderer
{
  /**
   * Returns true if the LOV script is rendered.
   * @return true if the LOV script is rendered.
   */
  protected boolean isLOVScriptRendered()
  {
    return true;
  }

  /**
   * Returns the script for the LOV.
   * @param context the RenderingContext.
   * @param bean the SelectItems bean.
   * @param pairs the array of ID and label pairs.
   * @param indices the selected indices.
   * @return the script for the LOV.
   */
  protected ScriptBean getLOVScript( RenderingContext context,
                                     SelectItems bean,
                                     String[][]pairs,
                                     int[] indices )
  {
    // A null pairs array yields no script at all. An empty one still yields a function, which
    // clears both top-level values.
    if (pairs == null) {
      return null;
    }

    ScriptBean lovScript = new ScriptBean();
    StringBuffer  script = new StringBuffer();

    // ASSUMPTION: myDataLabel and myDataValue should be a top level frame variable.
    script.append("function _bi_applyLOV(){");

    // If we've got some data
    if (pairs.length != 0) {

      // Pre-load the values
      script.append("var ids = new Array(");
      // The ids and labels arrays come from the same rows in the same order, so index i names the
      // same row in both. A null ID or label becomes an empty string, so both arrays keep
      // pairs.length entries.
      for (int i = 0; i < pairs.length; i++) {
        String s = pairs[i][0];
        if (s == null)
          s = "";
        if (i > 0)
	  script.append(",");
        script.append("\"" + CaboUtils.createStringLiteral( s )+ "\"");
      }
      script.append("); var labels = new Array(");
      for (int i = 0; i < pairs.length; i++) {
        String s = pairs[i][1];
        if (s == null)
          s = "";
        if (i > 0)
	  script.append(",");
        script.append("\"" + CaboUtils.createStringLiteral( s )+ "\"");
      }

      // If there are initial selections, pre-load them as well.
      String selectedID = null;
      String selectedLabel = null;
      // Only the first selected index is used. It must lie within pairs, or the lookup throws.
      if (indices != null && indices.length > 0) {
	selectedID = pairs[indices[0]][0];
	selectedLabel = pairs[indices[0]][1];
      }
      script.append("); var proxy = new TableProxy('");
      // In search mode the table proxy is named by event source plus "0"; otherwise it is named by
      // the event origin.
      script.append( ((bean.isSearchMode() ? (bean.getEventSource() + "0") : bean.getEventOrigin())) + "'); ");

      script.append("var index = proxy.getSelectedRow(); " );
      // A row selected in the client table wins. When none is selected (-1), the initial
      // server-side selection is used instead.
      script.append("if(index>-1){" );
      script.append("top.myDataLabel=labels[index];top.myDataValue=ids[index];}else{");
      // With no initial selection, the value is (void 0), which leaves the top-level variable
      // undefined.
      script.append("top.myDataLabel=" + (selectedLabel == null ? "(void 0)" : "'" + CaboUtils.createStringLiteral( selectedLabel ) + "'") + ";");
      script.append("top.myDataValue=" + (selectedID == null ? "(void 0)" : "'" + CaboUtils.createStringLiteral( selectedID ) + "'") + ";}}");
    } else {
      // This closes the function body for the empty case.
      script.append("top.myDataLabel = (void 0); top.myDataValue = (void 0);}");
    }
    lovScript.setText(script.toString());
    return lovScript;
  }
}
