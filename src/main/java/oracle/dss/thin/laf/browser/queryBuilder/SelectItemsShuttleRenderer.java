/*
 * Renders the query builder's shuttle, unless the bean has an active child dialog whose content
 * node is non-null, in which case only that content is rendered. Otherwise it writes apply and
 * cancel submit scripts, then builds a stack holding legend lines above a five-cell row: the
 * available items table, a spacer, a button column (add, add all, remove, remove all), a spacer
 * and the selected items table. Each button submits the parent form with parameters from
 * getEventParams and, when partial page rendering is on, names the client IDs to refresh.
 * isLOVScriptRendered and getLOVScript are hooks that return false and null here, so this class
 * adds no LOV script.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.naming.NamingException;

import oracle.cabo.share.nls.LocaleContext;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.CheckBoxBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.ContentContainerBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.queryBuilder.SelectItemsBean;
import oracle.dss.thin.beans.queryBuilder.SelectItemsShuttle;

/**
 * The SelectItemsShuttleRenderer contains the shuttle component within the Query Builder.
 * @see oracle.dss.thin.beans.queryBuilder.SelectItemsShuttle
 */
public class SelectItemsShuttleRenderer implements Renderer
{
// Images
  protected static final String MOVE_IMAGE              = "bi/shuttle_move_enabled.gif";
  /**
   * Image paths are relative; each is prefixed with the image base URI at render time, and in
   * right-to-left locales the move and remove images are swapped.
   */
  protected static final String MOVE_ALL_IMAGE          = "bi/shuttle_moveall_enabled.gif";
  protected static final String MOVE_ALL_DISABLED_IMAGE = "bi/shuttle_moveall_disabled.gif";
  protected static final String REMOVE_IMAGE            = "bi/shuttle_remove_enabled.gif";
  protected static final String REMOVE_ALL_IMAGE        = "bi/shuttle_removeall_enabled.gif";
  protected static final String REMOVE_ALL_DISABLED_IMAGE = "bi/shuttle_removeall_disabled.gif";
  protected static final String INCOMPATIBLE_IMAGE      = "bi/incompatible_key.gif";
  protected static final String REFINE_IMAGE            = "bi/refineind.gif";
  /**
   * Height in pixels set on every button image.
   */
  protected static final int IMAGE_HEIGHT               = 16;

  // ID for an in-line message
  protected static final String INLINE_MESSAGE_ID = "inlineMessage";

  /**
   * Renders the SelectItemsShuttle.
   * @param context The RenderingContext.
   * @param uinode The node to render.
   * @throws IOException
   */
  public void render( RenderingContext context, UINode uinode ) throws IOException
  {
    // Get the SelectItemsShuttle bean
    Object attr = uinode.getAttributeValue( context, BIConstants.SELECT_ITEMS_SHUTTLE_ATTR );
    // instanceof is false for null and for any other type, so in both cases bean stays null and
    // the fallback below runs.
    SelectItemsShuttle bean = null;
    if (attr instanceof SelectItemsShuttle)
      bean = (SelectItemsShuttle)attr;
    if (bean == null)
    {
      // A fresh bean lets rendering continue; its locale is set first so that the resource string
      // for message 19051 is looked up in the user's locale.
      bean = new SelectItemsShuttle();
      // Set the locale for the bean
      bean.setLocale( context.getLocaleContext().getLocale() );
      // Log an error that the bean could not be found.
      context.getErrorLog().logMessage( MessageFormat.format( bean.getResourceString( "19051" ),
				     new String[] { "SelectItemsShuttle", "SelectItemsShuttleBean" } ) );
    }

    // See if there is an active child dialog
    if (bean.getActiveChildDialog() != null)
    {
      // Get content UINode
      UINode contentUINode = bean.getActiveChildDialog().getContentUINode( context );
      // A null content node falls through, so the shuttle itself is rendered.
      if (contentUINode != null) {
        // Render content UINode
        contentUINode.render(context);
	return;
      }
    }

    String formName = CaboUtils.getParentFormName( context, uinode );

    // Stops rendering when renderParentFormNull reports true for the parent form name.
    if (CaboUtils.renderParentFormNull( context, uinode, formName, bean ))
      return;

    // The first script is built with the flag true and the apply event; the second with false and
    // the cancel event. Both go into one script bean rendered ahead of the layout.
    StringBuffer buff = new StringBuffer(String.valueOf(CaboUtils.getSubmitValidateFormScript( context, true, formName, bean.getEventSource(), bean.getEventOrigin(), null,
                                                                                "bi_applyDlg",   null, bean.getEventTarget( "bi_applyDlg" ) )));
    buff.append(CaboUtils.getSubmitValidateFormScript( context, false, formName, bean.getEventSource(), bean.getEventOrigin(), null,
                                                                                "bi_cancel",   null, bean.getEventTarget( "bi_cancel" ) ));

    ScriptBean script = new ScriptBean();
    script.setText( buff.toString() );
    script.render(context);

    String imgBaseURI = FileUtils.getImageBaseURI(context);

    // Instantiate beans to use for rendering.
    StackLayoutBean stack = new StackLayoutBean();
    {
      // The incompatible-item legend is always added, preceded by a 10-pixel vertical spacer.
      FlowLayoutBean tmp = new FlowLayoutBean();
      tmp.addIndexedChild( new ImageBean( imgBaseURI + INCOMPATIBLE_IMAGE, bean.getResourceString("incompatibleTooltip") ) );
      tmp.addIndexedChild( new SpacerBean(5,0));
      tmp.addIndexedChild( new StyledTextBean(bean.getResourceString("incompatibleLegend"), "OraTipText" ) );
      stack.addIndexedChild(new SpacerBean(0,10));
      stack.addIndexedChild(tmp);
    }

    // The refine legend line appears only when the bean asks for the refined indicator.
    if (bean.isRefinedIndicatorShown())
    {
      FlowLayoutBean tmp = new FlowLayoutBean();
      tmp.addIndexedChild( new ImageBean( imgBaseURI + REFINE_IMAGE, bean.getResourceString("refineindTooltip") ) );
      tmp.addIndexedChild( new SpacerBean(5,0));
      tmp.addIndexedChild( new StyledTextBean(bean.getResourceString("refineindLegend"), "OraTipText" ) );
      stack.addIndexedChild(tmp);
    }

    stack.addIndexedChild(new SpacerBean(0,10));

    // The row spans the full width; the two list cells take 48% each, leaving 4% for the spacer
    // cells and the button column.
    RowLayoutBean row = new RowLayoutBean();
    row.setWidth("100%");
    stack.addIndexedChild(row);
    CellFormatBean cell = new CellFormatBean();
    cell.setVAlign("top");
    cell.setWidth("48%");
    // Assign default header.
    {
      FlowLayoutBean tmp = new FlowLayoutBean();
      tmp.addIndexedChild(new SpacerBean(10,0));
      tmp.addIndexedChild( new StyledTextBean( bean.getResourceString("availableItems"), "OraShuttleHeader") );
      cell.addIndexedChild( tmp );
    }

    // Assign content container for table.
    {
      ContentContainerBean tmp = new ContentContainerBean();
      tmp.setWidth("100%");
      tmp.setBackground("medium");
      tmp.addIndexedChild( new SelectItemsBean( bean.getAvailableItems() ) );
      cell.addIndexedChild( tmp );
    }

    // Add the Auto Update check box if necessary
    if (bean.getAvailableItems().getDimension() == null &&
        bean.getAvailableItems().getAttribute() == null &&
        bean.isDimensionsCheckboxVisible())
      cell.addIndexedChild(new CheckBoxBean("bi_autoUpdateDims" + bean.getEventOrigin(),
                                            bean.getResourceString("autoUpdateDimensions"),
                                            bean.getSelectedItems().isAutoUpdateDimensions() ));

    // Add the cell to the row.
    row.addIndexedChild( cell );

    // Do second cell.
    cell = new CellFormatBean();
    cell.addIndexedChild(new SpacerBean(10,0));
    row.addIndexedChild( cell );

    // Do third cell.
    cell = new CellFormatBean();
    cell.setHAlign("center");
    StackLayoutBean subStack = new StackLayoutBean();

    // Set up for partial page rendering
    String subEventOrigin = "bi_shuttleButtons" + bean.getEventOrigin();
    // The button column's ID is built from the bean's event origin, and the same string is stored
    // on the context under "bi_shuttleButtons".
    subStack.setID( subEventOrigin );
    context.setProperty( "http://xmlns.oracle.com/bibeans", "bi_shuttleButtons", subEventOrigin );

    cell.addIndexedChild( subStack );
    row.addIndexedChild( cell );

    // Do fourth cell.
    cell = new CellFormatBean();
    cell.addIndexedChild(new SpacerBean(10,0));
    row.addIndexedChild( cell );

    // Publish the selected dimensions.
    Vector dims = bean.getSelectedItems().getDimensions();
    // The selected dimensions are stored on the context only when the vector is non-null.
    if (dims != null) {
      context.setProperty( "http://xmlns.oracle.com/bibeans", "bi_selectedDimensions", dims );
    }

    // These table event origins serve as client IDs in the refresh list and in the tableSelectAll
    // and tableSelectNone calls.
    String availIds = bean.getAvailableItems().getEventOrigin();
    String selIds   = bean.getSelectedItems().getEventOrigin();

    // Create spacer bean
    SpacerBean hSpacer = new SpacerBean( 0, 10 );
    // All three conditions must hold; otherwise biPageIDs stays null and every submit script is
    // built with a null refresh list.
    boolean  hasBiPage = CaboUtils.supportsPartialPage( context ) && bean.getQueryCustomizerContext() != null &&
                              bean.getQueryCustomizerContext().isPartialRenderEnabled();

    String[] biPageIDs = null;
    StringBuffer tmpCommand = new StringBuffer();
    // With selIds "T2" this yields "tableSelectNone('T2');return false", appended after each
    // remove submit so the selected table's selection is cleared and the click returns false.
    tmpCommand.append("tableSelectNone('");
    tmpCommand.append(selIds);
    tmpCommand.append("');return false");
    String deselAllSelCmd = tmpCommand.toString();

// ***** MEMBER BUTTON *****
    //Add member button...
    if (hasBiPage) {
      // Flush the messageBox if it is refreshed
      Vector ids = new Vector();
      // The message box ID leads the list, and only when the message box is being refreshed.
      if ( CaboUtils.isMessageBoxRefreshed( context ) )
        ids.addElement( "bi_messageBox"  + bean.getEventSource() );

      // Set up for partial page rendering
      ids.addElement( availIds );                                         // clientBuffer for available
      ids.addElement( selIds );                                           // clientBuffer for selected

      // The LOV script ID is built the same way as the ID given to the LOV script bean further
      // down, so both name the same element.
      ids.addElement("popupScript" + selIds);                             // script to invoke popup with menu
      if (isLOVScriptRendered())
        ids.addElement("bi_lovScript"  + bean.getEventOrigin());          // LOV script

      // Fill array
      biPageIDs = new String[ ids.size() ];
      // The vector is copied into an array sized to its element count.
      ids.copyInto(biPageIDs);
    }

    // 1 for right-to-left reading direction, else 0; only used to choose images.
    int rtlEnabled = context.getLocaleContext().getReadingDirection() == LocaleContext.READING_DIRECTION_RIGHT_TO_LEFT ? 1 : 0;
    // Add command: submit with event "bi_moveItems" and the refresh list, then "return false".
    String jsCall = CaboUtils.getBaseSubmitFormScript(context, false, false, true, formName,
                              null,
                              null,
                              getEventParams(bean,"bi_moveItems"),
                              null, true, biPageIDs)
    +   "return false";

    String altText =  bean.getResourceString("add");
    // In right-to-left layouts the add button shows the remove image.
    String imgSrc  =  imgBaseURI + (rtlEnabled==1?REMOVE_IMAGE:MOVE_IMAGE);
    ImageBean image  =  new ImageBean( imgSrc, altText );
    image.setHeight(IMAGE_HEIGHT);

    // The link has text and a null destination; the image and the link share the same onClick.
    LinkBean link  =  new LinkBean( altText, null );
    image.setOnClick( jsCall );
    link.setOnClick( jsCall );
    subStack.addIndexedChild( image );
    subStack.addIndexedChild( link );
    // The same spacer instance is added after every button group.
    subStack.addIndexedChild( hSpacer );


// ***** ALL MEMBER BUTTON *****
    // Add all button...
    tmpCommand = new StringBuffer();
    // Add all first selects every row of the available table, addressed by its table name rather
    // than its event origin, then sends the same "bi_moveItems" submit as add.
    tmpCommand.append("tableSelectAll('");
    tmpCommand.append(bean.getAvailableItems().getTableName());
    tmpCommand.append("');");
    tmpCommand.append(CaboUtils.getBaseSubmitFormScript(context, false, false, true, formName,
                              null,
                              null,
                              getEventParams(bean,"bi_moveItems"),
                              null, true, biPageIDs));
    tmpCommand.append("return false");
    jsCall = tmpCommand.toString();

    // When add all is not valid, the disabled image gets no onClick and styled plain text takes
    // the link's place, so nothing is clickable.
    boolean enabled = bean.getAvailableItems().isAddAllValid();
    altText = bean.getResourceString("addAll");
    imgSrc  = imgBaseURI + (rtlEnabled==1 ? (enabled ? REMOVE_ALL_IMAGE : REMOVE_ALL_DISABLED_IMAGE) : (enabled ? MOVE_ALL_IMAGE : MOVE_ALL_DISABLED_IMAGE));

    image  =  new ImageBean( imgSrc, altText );
    link =  new LinkBean( altText, null );

    StyledTextBean disabledText = new StyledTextBean( altText, "OraTrainVisited");

    image.setHeight(IMAGE_HEIGHT);
    subStack.addIndexedChild( image );
    if (enabled)
    {
      image.setOnClick( jsCall );
      link.setOnClick( jsCall );
      subStack.addIndexedChild( link );
    }
    else
    {
      subStack.addIndexedChild( disabledText );
    }
    subStack.addIndexedChild( hSpacer );


// ***** REMOVE MEMBER BUTTON *****
    // Remove  button...
    jsCall = CaboUtils.getBaseSubmitFormScript(context, false, false, true, formName,
                              null,
                              null,
                              getEventParams(bean,"bi_removeItems"),
                              null, true, biPageIDs)
    +   deselAllSelCmd;
    // Remove submits "bi_removeItems" and then runs the deselect command, whose "return false"
    // ends the handler.
    altText = bean.getResourceString("remove");
    imgSrc  = imgBaseURI + (rtlEnabled==1 ? MOVE_IMAGE : REMOVE_IMAGE);
    image     =  new ImageBean( imgSrc, altText );
    link    =  new LinkBean( altText, null );
    image.setHeight(IMAGE_HEIGHT);
    image.setOnClick( jsCall );
    link.setOnClick( jsCall );
    subStack.addIndexedChild( image );
    subStack.addIndexedChild( link );
    subStack.addIndexedChild( hSpacer );

// ***** REMOVE ALL MEMBER BUTTON *****
    // Remove all button...
    tmpCommand = new StringBuffer();
    // Remove all selects every row of the selected table before submitting "bi_removeItems", then
    // deselects it.
    tmpCommand.append("tableSelectAll('");
    tmpCommand.append(selIds);
    tmpCommand.append("');");
    tmpCommand.append(CaboUtils.getBaseSubmitFormScript(context, false, false, true, formName,
                              null,
                              null,
                              getEventParams(bean,"bi_removeItems"),
                              null, true, biPageIDs));
    tmpCommand.append(deselAllSelCmd);
    jsCall = tmpCommand.toString();

    altText = bean.getResourceString("removeAll");
    // The remove-all image likewise swaps with the move-all image in right-to-left layouts.
    imgSrc  = imgBaseURI + (rtlEnabled==1 ? MOVE_ALL_IMAGE : REMOVE_ALL_IMAGE);
    image  =  new ImageBean( imgSrc, altText );
    link    =  new LinkBean( altText, null );
    image.setHeight(IMAGE_HEIGHT);
    image.setOnClick( jsCall );
    link.setOnClick( jsCall );
    subStack.addIndexedChild( image );
    subStack.addIndexedChild( link );
    subStack.addIndexedChild( hSpacer );

    // Do fifth cell for selected items.
    cell = new CellFormatBean();
    cell.setVAlign("top");
    cell.setWidth("48%");
    // Assign default header.
    {
      FlowLayoutBean target = new FlowLayoutBean();
      target.addIndexedChild(new SpacerBean(10,0));
      target.addIndexedChild( new StyledTextBean( bean.getResourceString("selectedItems"), "OraShuttleHeader") );
      cell.addIndexedChild( target );
    }

    // Assign content container for table.
    {
      ContentContainerBean target = new ContentContainerBean();
      target.setWidth("100%");
      target.setBackground("medium");
      // The selected table is rendered through a SelectItemsBean wrapping the bean's selected
      // items, mirroring the available side.
      target.addIndexedChild( new SelectItemsBean( bean.getSelectedItems() ) );
      cell.addIndexedChild( target );
    }
    row.addIndexedChild( cell );

    // Create our special LOV script if necessary
    if (isLOVScriptRendered()) {
      // A NamingException from getLOVScript is passed to the bean's error handler and rendering
      // goes on without the LOV script.
      try {
        ScriptBean lovScript = getLOVScript(context, bean);
        if (lovScript != null) {
          // The ID is set on the script bean and stored on the context under "bi_lovScript"; when
          // the hook returns null, nothing is added.
          String lovID = "bi_lovScript" + bean.getEventOrigin();
          lovScript.setID(lovID);
          context.setProperty( "http://xmlns.oracle.com/bibeans", "bi_lovScript", lovID );
          row.addIndexedChild(lovScript);
        }
      }
      catch ( NamingException err ) {
        // Report the naming error.
        bean.getErrorHandler().error(err, this.getClass().getName(), "render");
      }
    }

    // A hidden value "y" named "bi_pi" plus the event origin is added to the button column on
    // every render.
    subStack.addIndexedChild( new FormValueBean( "bi_pi" + bean.getEventOrigin(), "y" ) );

    // If we're rendering editable content, re-apply the ID
    if (CaboUtils.isEditableFacet(context)) {
      // In an editable facet the stack takes the node's ID.
      stack.setID(uinode.getID());
    }
    // Only the stack is rendered here; the submit script bean was rendered separately above.
    stack.render(context);
  }

  /**
   * Returns true if the LOV script is rendered.
   * @return true if the LOV script is rendered.
   */
  protected boolean isLOVScriptRendered()
  {
    // Subclasses return true to add the LOV script bean and its ID to the refresh list.
    return false;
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
    // Subclasses supply the script; null means no LOV script is added.
    return null;
  }

  /**
   * Returns the event parameters for the shuttle.
   * @param bean the SelectItemsShuttle bean.
   * @param eventName the name of the event.
   * @return the event parameters for the shuttle.
   */
  protected String[][] getEventParams( SelectItemsShuttle bean, String eventName )
  {
    // A new array is built on each call; for event "bi_moveItems" it is {{"bi_cPath", origin},
    // {"source", source}, {"event", "bi_moveItems"}}, using the bean's event origin and source.
    String[][] eventParams = { { "bi_cPath", bean.getEventOrigin() },
                               { "source", bean.getEventSource() },
                               { "event",  eventName } };
    return eventParams;
  }
}
