package oracle.dss.thin.laf.browser.queryBuilder;

import java.util.Vector;

import javax.naming.NamingException;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.dss.datautil.DataUtils;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.queryBuilder.SelectItemsShuttle;

/**
 * The SelectItemsShuttleLOVRenderer class generates a list from selected items.
 */
public class SelectItemsShuttleLOVRenderer extends SelectItemsShuttleRenderer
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
   * @param bean the SelectItemsShuttle bean.
   * @return the script for the LOV.
   * @throws NamingException
   */
  protected ScriptBean getLOVScript( RenderingContext context, SelectItemsShuttle bean ) throws NamingException
  {
    String[][] pairs = bean.getSelectedItems().getIDLabelPairs( context );
    // Null or empty pairs render no LOV script, so the caller adds nothing to the row.
    if (pairs == null || pairs.length == 0)
      return null;

    boolean processed = false;
    StringBuffer ids = new StringBuffer();
    Vector labels    = new Vector();
    // Only rows with a non-null ID contribute. Each label is added with its ID, so both stay in
    // step.
    for (int i = 0; i < pairs.length; i++)
    {
      if (pairs[i][0] != null)
      {
	ids.append( CaboUtils.createStringLiteral( pairs[i][0] ) );
	labels.add( CaboUtils.createStringLiteral( pairs[i][1] ) );
        processed = true;
      }
    }
    ScriptBean lovScript = new ScriptBean();
    StringBuffer  script = new StringBuffer();
    script.append( "function _bi_applyLOV(){" );
    // If every ID was null, the function is emitted with an empty body and leaves the top-level
    // values as they were.
    if (processed)
    {
      script.append( "top.myDataLabel=" + "\"" + DataUtils.getCommaDelimitedString( labels, 3 ) + "\"; " );
      script.append( "top.myDataValue=" + "\"" + ids.toString() + "\";" );
    }
    script.append( "}" );
    lovScript.setText( script.toString() );
    return lovScript;
  }
}
