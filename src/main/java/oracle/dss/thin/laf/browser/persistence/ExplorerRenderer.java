/*
 * Base class for explorer renderers, providing a shared helper that builds an object-type filter
 * row. The row holds a "view" prompt, a choice of object types and a "Go" button whose click
 * submits the parent form with a bi_filter event. Subclasses implement render and may call
 * createObjectFilter with the type lists from their bean. The choice's form parameter name and its
 * ID are both built from the explorer's event origin, so explorers with different origins get
 * distinct fields.
 */
package oracle.dss.thin.laf.browser.persistence;

import java.io.IOException;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.persistence.Explorer;

/**
  * Abstract superclass for all Explorer renderers.
 */
public abstract class ExplorerRenderer implements Renderer
{
  /**
    * @see oracle.cabo.ui.Renderer#render
    */
  public abstract void render(RenderingContext context, UINode node) throws IOException;

  /**
    * Creates the view filter.
    *
    * @param context           Context for the current rendering pass.
    * @param explorerDetail    The Explorer object.
    * @param parentFormName    Name of the form that is submitted.
    * @param objTypes          An array of object types.
    * @param objTypeNames      An array of object type names.
    * @param isLightWeight     A boolean indicating whether the Folder
    *                          type is offered.
    *
    * @return UINode represeting the object filter.
    */
  protected UINode createObjectFilter(RenderingContext context, Explorer explorerDetail, String parentFormName,
    String[] objTypes, String[] objTypeNames, boolean isLightWeight)
  {
    URLEncoder encoder = CaboUtils.getURLEncoder(context);
    StyledTextBean viewLabel = new StyledTextBean(explorerDetail.getResourceString("view"), "OraPromptText");
    String viewName = explorerDetail.getEventOrigin();
    String objTypeName = new StringBuffer("bi_fType").append(viewName).toString();
    // The parameter name is "bi_fType" plus the event origin, e.g. origin "exp1" gives
    // "bi_fTypeexp1". It is URL-encoded before it becomes the choice's field name.
    String encodedObjTypeName = encoder.encodeParameter(objTypeName);
    ChoiceBean objectType = new ChoiceBean(encodedObjTypeName);

    // associate the combo with the label
    String objectTypeID = new StringBuffer("_bi_fType").append(viewName).toString();
    // The label points at the ID the choice is given on the next line, so the two strings must
    // stay in step.
    viewLabel.setLabeledNodeID(objectTypeID);
    objectType.setID(objectTypeID);

    OptionBean option = null;
    String optionLabel = null;
    String optionName = null;
    // The explorer's current object type decides which option is preselected.
    String selectedType = explorerDetail.getObjectType();
    if (objTypes != null)
    {
      for (int i = 0; i < objTypes.length; i++)
      {
        optionName = objTypes[i];
        // Each entry of objTypes must be non-null, since equals is called on it.
        boolean objIsFolder = optionName.equals("Folder");
        // Folder entries are offered only when isLightWeight is true; every other type is always
        // offered.
        if (isLightWeight || !objIsFolder)
        {
          optionLabel = optionName;
          // The label comes from objTypeNames at the same index when one exists. A null or shorter
          // array falls back to the raw type, e.g. types {"Folder","Report"} with names
          // {"Folders"} label Report as "Report".
          if (objTypeNames != null && objTypeNames.length > i)
            optionLabel = objTypeNames[i];
          option = new OptionBean(optionLabel, optionName);
          if (optionName.equals(selectedType))
            option.setSelected(true);
          objectType.addOption(option);
        }
      }
    }

    // add "All Types" option
    String allTypes = explorerDetail.getResourceString("allTypes");
    // The "All Types" option always comes last, with an empty value. It is selected when the
    // object type is null or empty. If the type names one not offered, no option is selected at
    // all.
    option = new OptionBean(allTypes, "");
    if (selectedType == null || selectedType.equals(""))
      option.setSelected(true);
    objectType.addOption(option);

    // add button labeled "Go"
    ButtonBean buttonBean = new ButtonBean();
    NodeUtils.setTextAndAccessKey(buttonBean, explorerDetail.getResourceString("go"));
    CaboUtils.setAccessKeyShortDesc(context, buttonBean, explorerDetail.getResourceString("accessFormat"),
      explorerDetail.getResourceString("go"), explorerDetail.getResourceString("filterTypeDesc"));
    // The click submits parentFormName with the bi_filter event and this explorer's event source,
    // origin and target.
    buttonBean.setOnClick(CaboUtils.getSubmitFormScriptWithEventTarget(context,false,true,true,parentFormName,
                                               explorerDetail.getEventSource(),explorerDetail.getEventOrigin(),
                                               explorerDetail.getEventOrigin(),"bi_filter",null,explorerDetail.getEventTarget("bi_filter")));

    RowLayoutBean filterRow = new RowLayoutBean();
    // This single 5x1 spacer instance is added twice: once before the choice and once before the
    // button.
    SpacerBean spacer = new SpacerBean(5, 1);

    CellFormatBean promptCBean = new CellFormatBean();
    promptCBean.setWrappingDisabled(true);
    promptCBean.setStyleClass("OraPromptText");
    promptCBean.addIndexedChild(viewLabel);
    filterRow.addIndexedChild(promptCBean);
    filterRow.addIndexedChild(spacer);

    CellFormatBean boxCell = new CellFormatBean();
    boxCell.setStyleClass("OraFieldText");
    boxCell.addIndexedChild(objectType);
    filterRow.addIndexedChild(boxCell);

    filterRow.addIndexedChild(spacer);
    filterRow.addIndexedChild(buttonBean);
    // Cells run in this order: prompt, spacer, choice, spacer, button. The caller renders the row
    // or nests it in a larger layout.
    return filterRow;
  }
}
