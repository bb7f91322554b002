package oracle.dss.thin.laf.browser.persistence;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.MutableUINode;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.EventTarget;
import oracle.dss.thin.beans.persistence.ExplorerDetail;
import oracle.dss.thin.beans.persistence.ExplorerDetailBean;

/**
  * Renderer for ExplorerQuickSearchBean.
 */
public class ExplorerQuickSearchRenderer extends ExplorerRenderer
{
  /**
    * @see oracle.cabo.ui.Renderer#render(RenderingContext,UINode)
    */
  public void render(RenderingContext context, UINode node) throws IOException
  {
    // get the bean
    Object o = node.getAttributeValue(context,ExplorerDetailBean.EXPLORER_DETAIL_ATTR);
    // Any attribute value that is not an ExplorerDetail counts as absent.
    ExplorerDetail explorerDetail = null;
    if (o instanceof ExplorerDetail)
    {
      explorerDetail = (ExplorerDetail)o;
    }

    if (explorerDetail == null)
    {
      // create a new instance, just so we have access to the resource strings
      explorerDetail = new ExplorerDetail();
      // The locale must be set before resource strings are read, so the message is logged in the
      // request's language.
      explorerDetail.setLocale(context.getLocaleContext().getLocale());

      // set up error message to display
      String localizedString = explorerDetail.getResourceString("19051");
      String errorMessage = MessageFormat.format(localizedString, new String[] {"ExplorerDetail", "ExplorerQuickSearchBean"});

      context.getErrorLog().logMessage(errorMessage);
    }

    // only draw if there is a parent form
    String parentFormName = CaboUtils.getParentFormName(context, node);
    // Without a parent form nothing is built. The search controls submit through that form.
    if (CaboUtils.renderParentFormNull(context, node, parentFormName, explorerDetail))
      return;

    UINode result = createSearchArea(context, explorerDetail, parentFormName);

    // In an editable facet, the node's ID is copied onto the result. The cast holds because
    // createSearchArea returns a RowLayoutBean; an override returning a non-mutable node would
    // fail here.
    if (CaboUtils.isEditableFacet(context))
    {
      // copy id to result
      ((MutableUINode)result).setID(node.getID());
    }

    result.render(context);

  }

  /**
    * Creates the search area row: prompt, criteria choice, search text and "Go" button.
   */
  protected UINode createSearchArea(RenderingContext context, ExplorerDetail explorerDetail, String parentFormName)
  {
    // get the URL encoder
    URLEncoder encoder = CaboUtils.getURLEncoder(context);

    // create row
    RowLayoutBean rlb = new RowLayoutBean();

    // cell 1 :  <search criterion> <CHOICE> <criteria options>
    String viewName = explorerDetail.getEventOrigin();
    StyledTextBean searchPrompt = new StyledTextBean(explorerDetail.getResourceString("search"),"OraPromptText");
    // For origin "v1", the parameter is "bi_crtv1" and the element ID is "_bi_crtv1". The
    // parameter name is URL-encoded; the ID is not.
    String searchCriteriaName = new StringBuffer("bi_crt").append(viewName).toString();
    String encodedSearchCriteria = encoder.encodeParameter(searchCriteriaName);
    ChoiceBean searchCriteria = new ChoiceBean(encodedSearchCriteria);

    // associate search criteria with the prompt
    String searchCriteriaID = new StringBuffer("_bi_crt").append(viewName).toString();
    // The prompt is tied to the choice through this ID, so the label target and the choice ID must
    // stay equal.
    searchPrompt.setLabeledNodeID(searchCriteriaID);
    searchCriteria.setID(searchCriteriaID);
    String[] searchCriteriaValues = explorerDetail.getSearchCriteria();
    String[] searchCriteriaDisplayNames = explorerDetail.getSearchCriteriaNames( );
    OptionBean option = null;
    String currentValue = explorerDetail.getSearchCriterion();
    if (searchCriteriaValues != null)
    {
      for (int i = 0; i < searchCriteriaValues.length; i++)
      {
        String distinctVal = searchCriteriaValues[i];
        String key = distinctVal;

        // Display names are matched to values by index. A null or shorter name array falls back to
        // the raw criterion value as the label.
        if (searchCriteriaDisplayNames != null && searchCriteriaDisplayNames.length > i)
          key = searchCriteriaDisplayNames[i];

        // create an option with the display name as label and the criterion as value
        option = new OptionBean(key, distinctVal);

        // select the option matching the current criterion
        if (distinctVal.equals(currentValue))
          option.setSelected(true);

        // Every criterion value must be non-null, since equals is called on it. A null current
        // criterion leaves no option explicitly selected.
        searchCriteria.addOption(option);
      }
    }

    // cell 2 : <text SPACER>
    SpacerBean spacer = new SpacerBean(3, 1);

    // cell 3 : <TextBean>
    String searchString = explorerDetail.getSearchString();
    String searchFilterName = new StringBuffer("bi_str").append(viewName).toString();
    String encodedSearchFilterName = encoder.encodeParameter(searchFilterName);
    // The search text is pre-filled with the current search string.
    TextInputBean search = new TextInputBean(encodedSearchFilterName, searchString, 25, 1);
    search.setShortDesc(explorerDetail.getResourceString("searchText"));

    // get the event target
    EventTarget eventTarget = explorerDetail.getEventTarget("bi_search");

    // get script for clicking the button
    String buttonScript = CaboUtils.getSubmitFormScriptWithEventTarget(context,false,true,true,
                                                   parentFormName,explorerDetail.getEventSource(),
                                                   explorerDetail.getEventOrigin(),
                                                   explorerDetail.getEventOrigin(),
                                                   "bi_search",null,eventTarget);

    // keep the Enter key in the text field from submitting the form
    final String onKeyPressScript = "var kc; if(window.event) kc=window.event.keyCode; else if(event) kc=event.which; else return true; if(kc==13)return false;";
    // window.event.keyCode serves browsers with a global event object, and event.which serves the
    // others. Only key code 13 is cancelled; other keys fall through and are typed normally. The
    // search is therefore submitted only by the Go button's script.
    search.setOnKeyPress(onKeyPressScript);

    // cell 4 : <ButtonBean>
    ButtonBean go = new ButtonBean();
    // The same "go" resource is used for the label and in the access-key short description.
    NodeUtils.setTextAndAccessKey(go, explorerDetail.getResourceString("go"));
    CaboUtils.setAccessKeyShortDesc(context, go, explorerDetail.getResourceString("accessFormat"),
      explorerDetail.getResourceString("go"), explorerDetail.getResourceString("searchDesc"));
    // The button submits the "bi_search" event. The event origin is passed in two argument
    // positions.
    go.setOnClick(buttonScript);

    // add the children to cells
    CellFormatBean cfb = new CellFormatBean();
    cfb.setWrappingDisabled(true);
    cfb.setStyleClass("OraPromptText");
    cfb.addIndexedChild(searchPrompt);
    rlb.addIndexedChild(cfb);
    // The same 3x1 spacer instance is placed after both the prompt and the choice.
    rlb.addIndexedChild(spacer);

    // cfb is reused as a variable; each cell is a new bean, so earlier cells keep their own
    // children.
    cfb = new CellFormatBean();
    cfb.setStyleClass("OraFieldText");
    cfb.addIndexedChild(searchCriteria);
    rlb.addIndexedChild(cfb);
    rlb.addIndexedChild(spacer);

    cfb = new CellFormatBean();
    cfb.setStyleClass("OraFieldText");
    cfb.addIndexedChild(search);
    rlb.addIndexedChild(cfb);

    // wider space before the button
    rlb.addIndexedChild(new SpacerBean(5, 1));

    rlb.addIndexedChild(go);

    return rlb;
  }
}
