/*
 * Lists the query's layout one edge at a time: each dimension gets a label and a link for each
 * other edge. Each link submits the form with the pivot dialog's event source and origin, so the
 * move is handled there. The layout comes from the query behind the customizer context's layout
 * access. Edges beyond the three named ones are not shown, and a missing layout leaves only the
 * hidden marker field.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.dataView.ControllerAdapter;
import oracle.dss.thin.beans.dataViewCustomizer.AdvancedRotate;
import oracle.dss.thin.beans.queryBuilder.LayoutPage;
import oracle.dss.thin.beans.queryBuilder.LayoutPageBean;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;

/**
 * Renders the query builder's layout page: the dimensions on each edge of the query (rows,
 * columns, pages), each with links that move it to the end of another edge through the page's
 * pivot dialog (event "bi_layout" with the pivot parameters of the ControllerAdapter).
 */
public class LayoutPageRenderer implements Renderer
{
  /**
   * Index e of the layout uses key e, so edge 0 is headed as columns, 1 as rows and 2 as pages.
   */
  private static final String[] EDGE_KEYS = {"layoutColumns", "layoutRows", "layoutPages"};

  public void render(RenderingContext context, UINode node) throws IOException
  {
    LayoutPage page = (LayoutPage) node.getAttributeValue(context, LayoutPageBean.LAYOUT_PAGE_ATTR);
    // Without a pivot dialog there is no event source or origin for the links, so nothing is
    // rendered.
    if (page == null || page.getAdvancedRotate() == null)
      return;
    AdvancedRotate rotate = page.getAdvancedRotate();
    QueryCustomizerContext qcc = page.getQueryCustomizerContext();
    // A null context, layout access or query gives a null layout; the edge loop then runs zero
    // times.
    Query query = qcc == null || qcc.getLayoutAccess() == null ? null : (Query) qcc.getLayoutAccess().getDataSource();
    String[][] layout = query == null ? null : query.getLayout();
    String formName = CaboUtils.getParentFormName(context, node);
    StackLayoutBean stack = new StackLayoutBean();
    for (int e = 0; layout != null && e < layout.length && e < EDGE_KEYS.length; e++)
    {
      HeaderBean header = new HeaderBean(page.getResourceString(EDGE_KEYS[e]));
      for (int l = 0; layout[e] != null && l < layout[e].length; l++)
      {
        FlowLayoutBean row = new FlowLayoutBean();
        row.addIndexedChild(new StyledTextBean(label(qcc, layout[e][l]), "OraDataText"));
        for (int to = 0; to < layout.length && to < EDGE_KEYS.length; to++)
        {
          if (to == e)
            continue;
          // after the other edge's last layer, or onto an empty edge, as the pivot dialog moves it
          boolean empty = layout[to] == null || layout[to].length == 0;
          // Example: a target edge holding three dimensions gives position 2 and pivot type "2"
          // (after its last layer); an empty or null edge gives position 0 and type "3".
          int position = empty ? 0 : layout[to].length - 1;
          // The link text is the target edge's name.
          LinkBean move = new LinkBean(page.getResourceString(EDGE_KEYS[to]), null);
          move.setOnClick(CaboUtils.getSubmitFormScript(context, false, false, true, formName, null, null,
            new String[][] {{"source", rotate.getEventSource()}, {"bi_cPath", rotate.getEventOrigin()},
                            {"event", "bi_layout"}, {ControllerAdapter.SOURCE_EDGE, Integer.toString(e)},
                            {ControllerAdapter.TARGET_EDGE, Integer.toString(to)},
                            {ControllerAdapter.SOURCE_LAYER, Integer.toString(l)},
                            {ControllerAdapter.TARGET_POSITION, Integer.toString(position)},
                            {ControllerAdapter.PIVOT_TYPE, empty ? "3" : "2"}}, null, true));
          row.addIndexedChild(move);
        }
        header.addIndexedChild(row);
      }
      stack.addIndexedChild(header);
    }
    // The marker field is added even when no edges were listed.
    stack.addIndexedChild(new FormValueBean("bi_pi" + rotate.getEventOrigin(), "y"));
    stack.render(context);
  }

  /**
   * Turns a dimension's unique ID into its label of the context's display label type.
   */
  private static String label(QueryCustomizerContext qcc, String dimension)
  {
    try
    {
      MDDimension dim = qcc.getMetadataManager().getDimensionByUniqueID(dimension);
      // An ID the metadata manager does not know is shown as it is.
      return dim == null ? dimension : dim.toString(qcc.getDisplayLabelType());
    }
    catch (Exception e)
    {
      // Any lookup failure also falls back to the raw ID, so one bad dimension does not stop the
      // page.
      return dimension;
    }
  }
}
