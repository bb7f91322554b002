package oracle.dss.thin.laf.browser.dataViewCustomizer;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.dataView.ControllerAdapter;
import oracle.dss.thin.beans.dataViewCustomizer.AdvancedRotate;
import oracle.dss.thin.beans.dataViewCustomizer.AdvancedRotateBean;
import oracle.dss.util.DataAccess;

/**
 * Renders the pivot dialog's content: each edge of the dialog's layout (columns, rows, pages)
 * with the labels of its layers, as its data director's data access gives them. Each edge has
 * links that swap it with another edge, and each layer links that swap it with its neighbours
 * and move it to the end of another edge (event "bi_rotate" with the pivot parameters of the
 * ControllerAdapter); then the "show page items" check box and the field that marks the dialog
 * as rendered, and the functions its Cancel and Apply buttons call.
 */
public class AdvancedRotateRenderer implements Renderer
{
  private static final String[] EDGE_KEYS = {"layoutColumns", "layoutRows", "layoutPages"};

  /** Pivot types: swap two edges, swap two layers, move a layer after or before another. */
  private static final int SWAP_EDGES = 0, SWAP_LAYERS = 1, MOVE_AFTER = 2, MOVE_BEFORE = 3;

  public void render(RenderingContext context, UINode node) throws IOException
  {
    AdvancedRotate rotate = (AdvancedRotate) node.getAttributeValue(context, AdvancedRotateBean.ADVANCED_ROTATE_ATTR);
    if (rotate == null)
      return;
    String formName = CaboUtils.getParentFormName(context, node);
    DataAccess da = rotate.getDataAccess();
    int[] layers = new int[da == null ? 0 : Math.min(da.getEdgeCount(), EDGE_KEYS.length)];
    for (int e = 0; e < layers.length; e++)
      layers[e] = layerCount(da, e);

    StackLayoutBean stack = new StackLayoutBean();
    for (int e = 0; e < layers.length; e++)
    {
      HeaderBean header = new HeaderBean(rotate.getResourceString(EDGE_KEYS[e]));
      FlowLayoutBean swaps = new FlowLayoutBean();
      for (int to = 0; to < layers.length; to++)
        if (to != e)
          swaps.addIndexedChild(link(context, rotate, formName, format(rotate, "swapEdgeFormat", EDGE_KEYS[to]),
                                     e, 0, to, 0, SWAP_EDGES));
      header.addIndexedChild(swaps);
      for (int l = 0; l < layers[e]; l++)
      {
        FlowLayoutBean row = new FlowLayoutBean();
        row.addIndexedChild(new StyledTextBean(label(rotate, da, e, l), "OraDataText"));
        if (l > 0)
          row.addIndexedChild(link(context, rotate, formName, rotate.getResourceString("moveUp"),
                                   e, l, e, l - 1, SWAP_LAYERS));
        if (l < layers[e] - 1)
          row.addIndexedChild(link(context, rotate, formName, rotate.getResourceString("moveDown"),
                                   e, l, e, l + 1, SWAP_LAYERS));
        for (int to = 0; to < layers.length; to++)
        {
          if (to == e)
            continue;
          // to the end of the other edge: after its last layer, or onto an empty edge
          boolean empty = layers[to] == 0;
          row.addIndexedChild(link(context, rotate, formName, format(rotate, "moveToEdgeFormat", EDGE_KEYS[to]),
                                   e, l, to, empty ? 0 : layers[to] - 1, empty ? MOVE_BEFORE : MOVE_AFTER));
        }
        header.addIndexedChild(row);
      }
      stack.addIndexedChild(header);
    }
    if (da != null && !rotate.isLayoutValid())
      stack.addIndexedChild(new StyledTextBean(rotate.getResourceString("layoutNotValid"), "OraErrorText"));
    UINode pageItems = rotate.getPageItemObj().getContentUINode(context);
    if (pageItems != null)
      stack.addIndexedChild(pageItems);
    stack.addIndexedChild(rotate.getProcessInputField());
    // the functions the page buttons call (BasePageThinBeanUI.getPageButtonEventOnClick)
    String script = "";
    String[] events = rotate.getPageButtonEvents();
    for (int i = 0; i < events.length; i++)
      script += CaboUtils.getViewToolSubmitFormScript(context, formName, rotate.getEventSource(), rotate.getEventOrigin(),
                                                      rotate.getEventOrigin(), events[i], null, rotate.getEventTarget(events[i]));
    ScriptBean scriptBean = new ScriptBean();
    scriptBean.setText(script);
    stack.addIndexedChild(scriptBean);
    stack.render(context);
  }

  private static LinkBean link(RenderingContext context, AdvancedRotate rotate, String formName, String text,
                               int srcEdge, int layer, int destEdge, int position, int type)
  {
    LinkBean link = new LinkBean(text, null);
    link.setOnClick(CaboUtils.getSubmitFormScript(context, false, false, true, formName, null, null,
      new String[][] {{"source", rotate.getEventSource()}, {"bi_cPath", rotate.getEventOrigin()},
                      {"event", "bi_rotate"}, {ControllerAdapter.SOURCE_EDGE, Integer.toString(srcEdge)},
                      {ControllerAdapter.SOURCE_LAYER, Integer.toString(layer)},
                      {ControllerAdapter.TARGET_EDGE, Integer.toString(destEdge)},
                      {ControllerAdapter.TARGET_POSITION, Integer.toString(position)},
                      {ControllerAdapter.PIVOT_TYPE, Integer.toString(type)}}, null, true));
    return link;
  }

  private static String format(AdvancedRotate rotate, String key, String edgeKey)
  {
    return MessageFormat.format(rotate.getResourceString(key), rotate.getResourceString(edgeKey));
  }

  private static int layerCount(DataAccess da, int edge)
  {
    try
    {
      return da.getLayerCount(edge);
    }
    catch (Exception e)
    {
      return 0;
    }
  }

  /** The layer's dimension label of the dialog's label type (long names by default). */
  private static String label(AdvancedRotate rotate, DataAccess da, int edge, int layer)
  {
    String type = rotate.getDisplayLabelType() == null ? "dimLongName" : rotate.getDisplayLabelType();
    try
    {
      Object label = da.getLayerMetadata(edge, layer, type);
      if (label == null)
        label = da.getLayerMetadata(edge, layer, "dimName");
      return label == null ? "" : label.toString();
    }
    catch (Exception e)
    {
      return "";
    }
  }
}
