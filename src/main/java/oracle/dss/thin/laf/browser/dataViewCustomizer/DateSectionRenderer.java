/*
 * Renders the date formatting section of the data view customizer: a header with a description,
 * then a table with a category list on the left and, on the right, rows of format pickers, a token
 * inserter and a custom format field. SelectiveDisplayUtil decides through startSection which rows
 * are built, and each admitted row passes through initSection. Its useJavascript flag decides
 * whether a category change is handled in the page or by submitting the form for a redraw. In the
 * script case, its script and a call that applies the current category follow the table. The
 * process input field from DateSection is rendered ahead of the header.
 */
package oracle.dss.thin.laf.browser.dataViewCustomizer;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.ListBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.dataViewCustomizer.DateSection;
import oracle.dss.thin.beans.dataViewCustomizer.DateSectionBean;
import oracle.dss.thin.beans.util.NoMacChoiceBean;

public class DateSectionRenderer implements Renderer 
{
  public void render( RenderingContext context , UINode node)
      throws IOException
  {
    // The attribute is cast directly, so only a null value takes the fallback that sets the locale
    // and logs a message.
    DateSection ds = (DateSection)node.getAttributeValue( context, DateSectionBean.DATE_SECTION_ATTR );
    
    if (ds == null)
    {
      ds = new DateSection();
      ds.setLocale(context.getLocaleContext().getLocale());
      context.getErrorLog().logMessage(MessageFormat.format(ds.getResourceString("19051"),new String[]{"DateSection","DateSectionBean"})); 
    }  

    // retrieve the name of the enclosing form. 
    String parent_form_name = CaboUtils.getParentFormName(context, node);
    // if parent not setup, return.
    if (CaboUtils.renderParentFormNull(context, node, parent_form_name, ds)) return;

    ds.getViewFormat();
    CaboUtils.getURLEncoder(context);
    // The event origin becomes the bi_cPath value when the form is submitted for a redraw.
    String index = ds.getEventOrigin();

    int catid = ds.getCategory();
    String catname = ds.getCategoryObj().getName(context);

    String inline_stylesheet = null;

    // The display style handed to SelectiveDisplayUtil is "block" when CaboUtils.isIE reports
    // true, and "table-row" otherwise.
    if( CaboUtils.isIE( context ) )
      inline_stylesheet = "block";
    else
      inline_stylesheet = "table-row";

    // Built from the category list name and the selected category id, it governs which sections
    // below are created and, through useJavascript, how a category change is handled.
    SelectiveDisplayUtil selectiveUtil= new SelectiveDisplayUtil(context,catname,catid,inline_stylesheet);
    boolean useJavascript = selectiveUtil.getUseJavascript();
    
    HeaderBean headerbean = new HeaderBean( ds.getResourceString("vf_Date") );

    RowLayoutBean rlb = new RowLayoutBean();
    StyledTextBean desc = new StyledTextBean( ds.getResourceString("vf_DateDesc"), "OraInstructionText" );
    rlb.addIndexedChild( desc );
    headerbean.addIndexedChild( rlb );
    SpacerBean spacer = new SpacerBean( 1 , 5 );
    headerbean.addIndexedChild( spacer );

    TableLayoutBean tlb = new TableLayoutBean();
    tlb.setCellSpacing( 3 );
    tlb.setCellPadding( 3 );
    RowLayoutBean content = new RowLayoutBean();

    ListBean date_categories = null;
    ListBean date_options = null;
    ListBean date_format = null;
    ListBean date_time_format = null;
    TextInputBean format_input = null;

    // Request parameters for the server-side redraw: the origin as bi_cPath, the event source, and
    // the bi_Redraw event.
    String ps[][] = new String[][]
    {
        { "bi_cPath", index },
        { "source", ds.getEventSource() },
           { "event", "bi_Redraw" }
    };

    // The label is tied to the list by its ID, and the label text after access-key processing
    // becomes the list's short description; each picker below repeats this pattern.
    date_categories = (ListBean)ds.getCategoryObj().getContentUINode( context );
    StyledTextBean categories = new StyledTextBean("OraPromptText");
    NodeUtils.setTextAndAccessKey(categories, ds.getResourceString( "Categories" ));     
		categories.setLabeledNodeID(date_categories.getID());
    date_categories.setShortDesc( categories.getText() );

    CellFormatBean cellbean = new CellFormatBean();
    cellbean.setHAlign( "right" );
    cellbean.setVAlign( "top" );
    cellbean.setWrappingDisabled( true );
    cellbean.addIndexedChild( categories );
    content.addIndexedChild( cellbean );
    // With script handling, a change only toggles rows in the page and returns false; otherwise
    // the form is submitted with the ps parameters so the server redraws for the new category.
    if (useJavascript)
    {
      date_categories.setOnChange("handleSelectiveDisplayChange.call(this, this.selectedIndex); return false;");
    }
    else
    {
      date_categories.setOnChange( CaboUtils.getOnClickSubmitFormScript(context,parent_form_name,null,null,ps) );
    }

    cellbean = new CellFormatBean();
    cellbean.setHAlign( "left" );
    cellbean.setVAlign( "top" );
    cellbean.setWrappingDisabled( true );
    cellbean.addIndexedChild( date_categories );
    content.addIndexedChild( cellbean );

    // Rows for the sections that startSection admits are added here in a fixed order, and each row
    // goes through initSection before it gets children.
    TableLayoutBean formcat_content = new TableLayoutBean();
    formcat_content.setCellSpacing( 3 );
    formcat_content.setCellPadding( 3 );

    if (selectiveUtil.startSection(1))
    {
      RowLayoutBean rowLayout = new RowLayoutBean();

      selectiveUtil.initSection(rowLayout);

      // These two text-only rows span two columns, matching the label and list cells of the picker
      // rows.
      cellbean = new CellFormatBean();
      cellbean.setColumnSpan(2);
      cellbean.addIndexedChild( new StyledTextBean( ds.getResourceString( "DateNotSpecifiedDesc" ), "OraPromptText" ) );
		  rowLayout.addIndexedChild( cellbean );  
      formcat_content.addIndexedChild( rowLayout );
    }
    if (selectiveUtil.startSection(2))
    {
      RowLayoutBean rowLayout = new RowLayoutBean();

      selectiveUtil.initSection(rowLayout);

      cellbean = new CellFormatBean();
      cellbean.setColumnSpan(2);
      cellbean.addIndexedChild( new StyledTextBean( ds.getResourceString( "DateNoneDescription" ), "OraPromptText" ) );
		  rowLayout.addIndexedChild( cellbean );  
      formcat_content.addIndexedChild( rowLayout );
    }
    
    if (selectiveUtil.startSection(4))
    {
      RowLayoutBean rowLayout = new RowLayoutBean();

      selectiveUtil.initSection(rowLayout);

      date_options = (ListBean)ds.getDateFormatPickerObj().getContentUINode( context );   
      categories = new StyledTextBean("OraPromptText");
      NodeUtils.setTextAndAccessKey(categories, ds.getResourceString( "vf_DateOptions" ));     
		  categories.setLabeledNodeID(date_options.getID());
      date_options.setShortDesc( categories.getText() );

      cellbean = new CellFormatBean();
      cellbean.setHAlign( "right" );
      cellbean.setVAlign( "top" );
      cellbean.setWrappingDisabled( true );
      cellbean.addIndexedChild( categories );
      rowLayout.addIndexedChild( cellbean );

      // Shows six entries at once; the time and date/time pickers use the same size.
      date_options.setSize( 6 );
      rowLayout.addIndexedChild( date_options );
      formcat_content.addIndexedChild( rowLayout );
    }
    
    // Time
    if (selectiveUtil.startSection(8))
    {
      RowLayoutBean rowLayout = new RowLayoutBean();

      selectiveUtil.initSection(rowLayout);

      date_format = (ListBean)ds.getTimeFormatPickerObj().getContentUINode( context );   
      categories = new StyledTextBean("OraPromptText");
      NodeUtils.setTextAndAccessKey(categories, ds.getResourceString( "vf_TimeOptions" ));     
		  categories.setLabeledNodeID(date_format.getID());
      date_format.setShortDesc( categories.getText() );

      cellbean = new CellFormatBean();
      cellbean.setHAlign( "right" );
      cellbean.setVAlign( "top" );
      cellbean.setWrappingDisabled( true );
      cellbean.addIndexedChild( categories );
      rowLayout.addIndexedChild( cellbean );

      date_format.setSize( 6 );
      rowLayout.addIndexedChild( date_format );
      formcat_content.addIndexedChild( rowLayout );
    }

    // Date/Time
    if (selectiveUtil.startSection(16))
    {
      RowLayoutBean rowLayout = new RowLayoutBean();

      selectiveUtil.initSection(rowLayout);

      date_time_format = (ListBean)ds.getDateTimeFormatPickerObj().getContentUINode( context );   
      categories = new StyledTextBean("OraPromptText");
      NodeUtils.setTextAndAccessKey(categories, ds.getResourceString( "vf_DateTimeOptions" ));     
		  categories.setLabeledNodeID(date_time_format.getID());
      date_time_format.setShortDesc( categories.getText() );

      cellbean = new CellFormatBean();
      cellbean.setHAlign( "right" );
      cellbean.setVAlign( "top" );
      cellbean.setWrappingDisabled( true );
      cellbean.addIndexedChild( categories );
      rowLayout.addIndexedChild( cellbean );

      date_time_format.setSize( 6 );
      rowLayout.addIndexedChild( date_time_format );
      formcat_content.addIndexedChild( rowLayout );
    }
    
    // custom
    if (selectiveUtil.startSection(32))
    {
      RowLayoutBean rowLayout = new RowLayoutBean();
      ButtonBean insertButton = null;

      selectiveUtil.initSection(rowLayout);
      rowLayout.addIndexedChild( new SpacerBean( 1 , 1 ) );  

      // The picker name comes from the custom field name, so "fmt" gives "fmt_i". It is set as
      // both name and ID so that the label and the insert script can reach it.
      String custom_list_name = ds.getCustomObj().getName(context) + "_i";
      StyledTextBean insertTheList = new StyledTextBean("OraPromptText");
      NodeUtils.setTextAndAccessKey(insertTheList, ds.getResourceString( "Insert" ));     
		  insertTheList.setLabeledNodeID(custom_list_name);
		  rowLayout.addIndexedChild( insertTheList );   
      
      ChoiceBean custom_list2 = new NoMacChoiceBean();
      custom_list2.setShortDesc( insertTheList.getText() );
      custom_list2.setName( custom_list_name );
      custom_list2.setID( custom_list_name );
      // Each token serves as the option value and also as the resource key for its visible label.
      for(int i=0;i<customList.length;i++)
        custom_list2.addOption( ds.getResourceString( customList[i] ), customList[i] );
      rowLayout.addIndexedChild( custom_list2 );

      insertButton = new ButtonBean();
      NodeUtils.setTextAndAccessKey(insertButton,ds.getResourceString( "go" ));
      CaboUtils.setAccessKeyShortDesc( context, insertButton, ds.getResourceString( "accessFormat" ), ds.getResourceString( "go" ), ds.getResourceString( "formatDesc" ) );  
      // appends the selected format token to the custom format field
      StringBuffer sb = new StringBuffer();
      // The script appends the picker's selected value to the custom field, so "DD-" plus "mon"
      // gives "DD-mon". It returns false so that the click goes no further.
      sb.append("javascript:")
        .append("document.").append(parent_form_name).append(".").append(ds.getCustomObj().getName(context)).append(".value")
        .append(" += ")
        .append("document.").append(parent_form_name).append(".").append(custom_list_name).append(".value")
       .append(";")
       .append(" return false");
      insertButton.setOnClick(sb.toString());
      rowLayout.addIndexedChild( insertButton );
      formcat_content.addIndexedChild( rowLayout );
    }

    // Uses the same section value as the inserter row, which gives the custom format input its own
    // row under that condition.
    if (selectiveUtil.startSection(32))
    {
      RowLayoutBean rowLayout = new RowLayoutBean();

      selectiveUtil.initSection(rowLayout);
      format_input = (TextInputBean)ds.getCustomObj().getContentUINode( context );   
      categories = new StyledTextBean("OraPromptText");
      NodeUtils.setTextAndAccessKey(categories, ds.getResourceString( "vf_EditCustomFormat" ));     
      format_input.setShortDesc( categories.getText() );
		  categories.setLabeledNodeID(format_input.getID());
		  rowLayout.addIndexedChild( categories );   

      // The field is 59 columns wide. Its cell spans three columns so the row matches the four
      // cells above: spacer, label, picker and button.
      format_input.setColumns( 59 );
      
      cellbean = new CellFormatBean();
      cellbean.setColumnSpan( 3 );
      cellbean.addIndexedChild( format_input );
      rowLayout.addIndexedChild( cellbean );
      formcat_content.addIndexedChild( rowLayout );
    }

    // The option table becomes the third cell of the single content row, after the category label
    // and list.
    cellbean = new CellFormatBean();
    cellbean.setHAlign( "left" );
    cellbean.setVAlign( "top" );
    cellbean.setWrappingDisabled( true );
    cellbean.addIndexedChild( formcat_content );
    content.addIndexedChild( cellbean );  
    
    tlb.addIndexedChild( content );
    headerbean.addIndexedChild( tlb );
    
    // The selective display script is added first and the initial call second. The call runs
    // handleSelectiveDisplayChange with the category list's current index at page load, so the
    // rows shown match the selection.
    if (useJavascript)
    {
      ScriptBean sb = new ScriptBean();
      sb.setText(selectiveUtil.getJavascript());
      headerbean.addIndexedChild(sb);

      StringBuffer sb2 = new StringBuffer();
      sb2.append("var cat=document.getElementById('")
         .append(ds.getCategoryObj().getContentUINode( context ).getID())
         .append("');")
         .append("handleSelectiveDisplayChange.call(cat, cat.selectedIndex);");
      ScriptBean sb3 = new ScriptBean();
      sb3.setText(sb2.toString());
      headerbean.addIndexedChild(sb3);
    }

    // Rendered straight to the context before the header, so its output comes before the whole
    // section.
    ds.getProcessInputField().render( context );
    headerbean.render( context );

  }
  /**
   * Format tokens offered for insertion in the custom section, in display order.
   */
  private static final String customList[] =
  {
    "a.d.", "a.m.", "ad", "am", "b.c.", "bc", "cc",
    "d", "day", "dd", "ddd", "dy", "E", "EE", "FX",
    "hh", "hh12", "hh24", "I", "iw", "iy", "IYY", "iyyy",
    "j", "mi", "mm", "mon", "month", "p.m.", "pm", "q",
    "RM", "RR", "RRRR", "scc", "ss", "sssss",
    "sy, yyy", "syear", "syYYY", "W", "WW", "Y",
    "Y, YYY", "YEAR", "YY", "YYY", "YYYY"
  };
}
