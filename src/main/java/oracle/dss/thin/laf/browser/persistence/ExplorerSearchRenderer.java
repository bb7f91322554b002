package oracle.dss.thin.laf.browser.persistence;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.nls.LocaleContext;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.persistence.ExplorerQuickSearchBean;
import oracle.dss.thin.beans.persistence.ExplorerSearch;
import oracle.dss.thin.beans.persistence.ExplorerSearchBean;

/**
  * Renderer for ExplorerSearchBean.
 */
public class ExplorerSearchRenderer extends ExplorerDetailRenderer {
    /**
    * @see oracle.cabo.ui.Renderer#render(RenderingContext,UINode)
    */
  public void render(RenderingContext context, UINode node) throws IOException
  {
    // get the bean
    Object o = node.getAttributeValue(context,ExplorerSearchBean.EXPLORER_SEARCH_ATTR);
    // Any attribute value that is not an ExplorerSearch counts as absent.
    ExplorerSearch explorerSearch = null;
    if (o instanceof ExplorerSearch)
    {
      explorerSearch = (ExplorerSearch)o;
    }

    if (explorerSearch == null)
    {
      // create a new instance, just so we have access to the resource strings
      explorerSearch = new ExplorerSearch();
      // The locale must be set before resource strings are read for the logged message.
      explorerSearch.setLocale(context.getLocaleContext().getLocale());

      // set up error message to display
      String localizedString = explorerSearch.getResourceString("19051");
      String errorMessage = MessageFormat.format(localizedString, new String[] {"ExplorerSearch", "ExplorerSearchBean"});

      context.getErrorLog().logMessage(errorMessage);
    }

    // only draw if there is a parent form
    String parentFormName = CaboUtils.getParentFormName(context, node);
    if (CaboUtils.renderParentFormNull(context, node, parentFormName, explorerSearch))
      return;

    // reading direction 2 is right-to-left
    boolean rightToLeft = context.getLocaleContext().getReadingDirection() == LocaleContext.READING_DIRECTION_RIGHT_TO_LEFT;

    // get stacklayout
    StackLayoutBean stlb = new StackLayoutBean();
    SpacerBean spacer = new SpacerBean(1, 10);
    // The 1x10 spacer is inserted between the stacked search and results headers.
    stlb.setSeparator(spacer);

    // get HeaderBean for Search Results
    HeaderBean searchResults = new HeaderBean(explorerSearch.getResourceString("searchResults"));

    // create first header, which is the search
    HeaderBean searchHeader = new oracle.cabo.ui.beans.layout.HeaderBean(explorerSearch.getResourceString("search"));

    // add search quickbean to search header
    ExplorerQuickSearchBean viewBean = new ExplorerQuickSearchBean(explorerSearch);
    // The quick search is given this same ExplorerSearch object.
    searchHeader.addIndexedChild(viewBean);

    // add searchheader to stlb
    stlb.addIndexedChild(searchHeader);

    // create second header, which holds the results
    HeaderBean resultsHeader = new HeaderBean(getTitle(explorerSearch));

    // add breadcrumbs header to results header
    createBreadCrumbs(context, resultsHeader, explorerSearch, parentFormName);

    // If building the table fails, the error goes to the bean's error handler first. It is then
    // rethrown as a ThinRuntimeException with code 19352, keeping the cause, and nothing is
    // rendered.
    try
    {
      // add table wrapper to results header
      UINode table = createTable(context, explorerSearch, parentFormName, explorerSearch.getResourceString("expSearchTableDesc"), rightToLeft, null);
      resultsHeader.addIndexedChild(table);
    }
    catch (Exception e)
    {
      explorerSearch.getErrorHandler().error(e,this.getClass().getName(),"render()");
      String msgText = explorerSearch.getResourceString("19352");
      throw new ThinRuntimeException("19352",msgText,e);
    }

    stlb.addIndexedChild(resultsHeader);

    // Both the search and the results headers are nested inside the Search Results header, which
    // is the only node rendered.
    searchResults.addIndexedChild(stlb);

    // render search and results
    searchResults.render(context);
  }
}
