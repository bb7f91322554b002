/*
 * Renders the relationship index calculation template as one form section. It holds an optional
 * time dimension picker, the formula description with a single operand field, a time member choice
 * with list-of-values support, a table for qualifying the operand's other dimensions, and the
 * format header. render drives the flow from the template bean attribute, its customizer context
 * and calc step, and hands the qualifying table to getQualifyQDR. getQualifyQDR builds one row per
 * dimension through getQDRDimMemberList, which gets its candidate members from
 * getDimensionMembers. Row data and table bindings share string keys, so the keys written into
 * each DictionaryData must match the ones the table stamps read. Checked metadata and data
 * exceptions are sent to the template's error handler and rethrown as ThinRuntimeException.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.collection.DataObjectListNodeList;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.template.BaseCalcTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipIndexTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipIndexTemplateBean;
import oracle.dss.thin.beans.util.NoMacChoiceBean;
import oracle.dss.util.DataException;
import oracle.dss.util.QDR;

/**
 *  Renderer for the Relationship Index Calc Template
 */
public class RelationshipIndexTemplateRenderer extends BaseTimeCalcTemplateRenderer implements Renderer
{
  /**
   * Key under which each qualifying-dimension row stores its member ArrayDataSet; the row choice's
   * option list is bound to this key, so the writer and the reader in getQualifyQDR must use the
   * same string.
   */
  protected static final String QDR_DIMENSION_MEMBER_LIST = "qdrDimMemberList";
  /**
   * Key for each row's onchange script; the choice's ON_CHANGE_ATTR is bound to it, so every row
   * gets its own popup handler.
   */
  protected static final String ON_CHANGE_KEY = "onChangeKey";
  /**
   * Key for each row's onfocus script, bound to the choice's ON_FOCUS_ATTR in the same way as the
   * onchange key.
   */
  protected static final String ON_FOCUS_KEY = "onFocusKey";
  /**
   * Key naming the header text in the column header data set; the column header stamp reads the
   * same key.
   */
  protected static final String COLUMN_TEXT = "colText";
  protected static final int SINGLE_WIDTH = 500;
  protected static final int SINGLE_HEIGHT = 500;
  
 
  /**
   * Builds the whole bean tree first and renders it only at the end. Children are added to
   * topStack in display order: time dimension part, template header, qualifying section, format
   * header, hidden flag.
   */
  public void render(RenderingContext renderContext, UINode uiNode) throws IOException
  {
    RelationshipIndexTemplate template = 
      (RelationshipIndexTemplate) uiNode.getAttributeValue(renderContext, 
          RelationshipIndexTemplateBean.RELATIONSHIPINDEX_CALCTEMPLATE_ATTR);
    
    // When the bean carries no template, a default one is created so rendering can go on, and a
    // message is logged. The locale is set first so the resource lookup for the log text uses the
    // page locale.
    if (template == null)
    {
      template = new RelationshipIndexTemplate();
      
      template.setLocale(renderContext.getLocaleContext().getLocale());
      renderContext.getErrorLog().logMessage(
          MessageFormat.format(
            template.getResourceString("19051"), new String[]{"RelationshipIndexTemplate", "RelationshipIndexTemplateBean"}));
    }
    
    CalcCustomizerContext calcCustomizerContext = template.getCalcCustomizerContext();
    URLEncoder encoder = renderContext.getURLEncoder();
    String formName = CaboUtils.getParentFormName(renderContext, uiNode);
    String eventOrigin = template.getEventOrigin();
    String eventSource = template.getEventSource();
    CalcStep calcStep = calcCustomizerContext.getCalcStep();
    StackLayoutBean topStack = new StackLayoutBean();
    String onChangeEvent = getUpdateValuesScript(renderContext, formName, eventSource, eventOrigin);
    String timeDimensionID = null;
    
    // time dimension header when there are several time dimensions, otherwise a hidden value
    try
    {
      // getTimeDimInfo returns a two-element array: index 0 is the current time dimension, which
      // may be null, and index 1 is the list of time dimensions.
      Object[] timeDimInfo = getTimeDimInfo(template, calcCustomizerContext, calcStep);
      MDDimension timeDim = (MDDimension) timeDimInfo[0];
      if (timeDim != null)
        timeDimensionID = timeDim.getUniqueID();
      List timeDims = (List) timeDimInfo[1];
      
      // With more than one time dimension, the user gets a header to choose one. Otherwise a
      // non-null dimension is posted hidden under "bi_td" plus the origin as "md_" plus its ID.
      // With no dimension, nothing is added and timeDimensionID stays null.
      if (timeDims.size() > 1)
        topStack.addIndexedChild(createTimeDimHeader(template, calcCustomizerContext, encoder, eventOrigin, timeDims, timeDim, onChangeEvent));
      else if (timeDim != null)
        topStack.addIndexedChild(new FormValueBean(encoder.encodeParameter("bi_td" + eventOrigin), "md_" + timeDim.getUniqueID()));
    }
    catch (MetadataManagerException mmEx)
    {
      // The failure is logged with class and method name and rethrown unchecked, which aborts the
      // render; every catch block in this class follows the same pattern.
      template.getErrorHandler().error(mmEx, 
                                       "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                       "render()"); 
      throw new ThinRuntimeException(mmEx.getMessage(), mmEx);
    }
    
    // new header bean for the entire Index template functionality
    HeaderBean calcTemplateHeader = new HeaderBean(template.getResourceString("calcTmp_TemplateFormula"));
    StackLayoutBean mainStackLayout = new StackLayoutBean();
    
    // formula name and description
    FlowLayoutBean flowLayoutBean = new FlowLayoutBean();
    flowLayoutBean.addIndexedChild(new StyledTextBean(template.getResourceString("IndexLongFormulaName"), "OraHeaderSubSub"));
    String indexName = template.getResourceString("IndexLongFormula");
    // The description resource is a MessageFormat pattern filled with the dimension label as its
    // only argument.
    indexName = MessageFormat.format(indexName, new String[]{calcCustomizerContext.getDimensionLabel()});
    flowLayoutBean.addIndexedChild(new StyledTextBean(indexName, "OraInstructionText"));
    mainStackLayout.addIndexedChild(flowLayoutBean);    
    mainStackLayout.addIndexedChild(new SpacerBean(1, 10));
    
    LabeledFieldLayoutBean singleOperandStackLayout = new LabeledFieldLayoutBean();
    
    singleOperandStackLayout.setLabelWidth("20%");
    
    InlineMessageBean operandField = null;
    
    try
    {
      // The last argument tells the builder whether the calc model's dimension is the measure
      // dimension.
      operandField = getSingleOperandField(renderContext, encoder, formName, template, calcCustomizerContext, calcStep, template.getCalcModel().isMeasureDimension());
    }
    catch (MetadataManagerException mde)
    {
      template.getErrorHandler().error(mde, 
                                       "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                       "render()"); 
      throw new ThinRuntimeException(mde.getMessage(), mde);
    }
    catch (DataException de)
    {
      template.getErrorHandler().error(de, 
                                       "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                       "render()"); 
      throw new ThinRuntimeException(de.getMessage(), de);
    }
    
    String tdmName = "bi_tdm" + eventOrigin;
    NoMacChoiceBean week = new NoMacChoiceBean(encoder.encodeParameter(tdmName));
    // The operand's validation message is looked up by the field name "bi_op0" plus the origin,
    // and when present it is copied onto the field so the error shows inline.
    BIMessage operandMessage = template.getValidationMessage("bi_op0" + eventOrigin);
    if (operandMessage != null)
    {
      operandField.setMessageType(operandMessage.getMessageType());
      operandField.setMessage(operandMessage.getMessage());
    }
    
    singleOperandStackLayout.addIndexedChild(operandField);
    mainStackLayout.addIndexedChild(singleOperandStackLayout);
    // The element ID is the parameter name with a leading underscore; for example origin "A" gives
    // name "bi_tdmA" and ID "_bi_tdmA".
    week.setID("_" + tdmName);
    // One-element array passed to createTimeDimMember, which may write into it; its value after
    // that call is handed to addChoiceLOVSupport.
    int[] index = new int[]{0};
    UINode timeDim = null;
    
    try
    {
      timeDim = createTimeDimMember(template, calcCustomizerContext, encoder, eventOrigin, onChangeEvent, calcStep, week, "IndexTimeDimMember", index);
    }
    catch (MetadataManagerException mde)
    {
      template.getErrorHandler().error(mde, 
                                       "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                       "render()"); 
      throw new ThinRuntimeException(mde.getMessage(), mde);
    }
    catch (DataException de)
    {
      template.getErrorHandler().error(de, 
                                       "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                       "render()"); 
      throw new ThinRuntimeException(de.getMessage(), de);
    }
    mainStackLayout.addIndexedChild(timeDim);
    addChoiceLOVSupport(renderContext, mainStackLayout, week, template, formName, RelationshipIndexTemplate.DIMENSION_PREFIX + timeDimensionID, 
                        template.getResourceString("selectMember"), null, index[0], null);
    calcTemplateHeader.addIndexedChild(mainStackLayout);
    topStack.addIndexedChild(calcTemplateHeader);
    
    String qualifyMeasureMsg = MessageFormat.format(template.getResourceString("IndexQualifyMeasure"), 
                                                    new String[]{calcCustomizerContext.getDimensionLabel()});
    // The qualifying section is built only when the calc step has an operand dimension member;
    // that member's QDR supplies the dimensions, and the time dimension ID is passed so it can be
    // excluded.
    CalcValue timeMember = calcStep.getOperandDimMember();
    UINode qdrStack = null;
    
    try
    {
      if (timeMember != null)
        qdrStack = this.getQualifyQDR(renderContext, timeDim, template, qualifyMeasureMsg, timeMember.getValueOlapQDR(), "bi_qdr", timeDimensionID);
    }
    catch (MetadataManagerException mmEx)
    {
      template.getErrorHandler().error(mmEx, 
                                       "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                       "render()"); 
      throw new ThinRuntimeException(mmEx.getMessage(), mmEx);
    }
    
    if (qdrStack != null)
      topStack.addIndexedChild(qdrStack);
    
    topStack.addIndexedChild(getFormatHeader(renderContext, template, calcStep, encoder, formName));
    // Validation data is cleared only after every section has been built, so each builder above
    // can still read its messages.
    template.clearValidationData();
    // Hidden flag posted as "y" on each render of this template; unlike the other field names,
    // this one is not passed through the URL encoder.
    topStack.addIndexedChild(new FormValueBean("bi_pi" + eventOrigin, "y"));
    // Nothing is written to the output until this call renders the finished tree.
    topStack.render(renderContext);
  }
  
  /** 
   *  This will create a table which contains the qdr.
   * @param renderContext 
   * @param timeDim 
   * @param template 
   * @param label 
   * @param qdr 
   * @param prefix 
   * @param timeDimensionID
   * @return UINode
   * @throws MetadataManagerException
   */
  protected UINode getQualifyQDR(RenderingContext renderContext, UINode timeDim, BaseCalcTemplate template, String label, OlapQDR qdr, String prefix, String timeDimensionID) throws MetadataManagerException
  {
    CalcCustomizerContext calcCustomizerContext = template.getCalcCustomizerContext();
    renderContext.getURLEncoder();
    String formName = CaboUtils.getParentFormName(renderContext, timeDim);
    String eventOrigin = template.getEventOrigin();
    template.getEventSource();
    MetadataManager mdMgr = calcCustomizerContext.getMetadataManager();
    String measureDimID = template.getCalcModel().getMeasureDimensionID();
    
    // The stack opens with a spacer and then a table row holding one accent-colored cell that
    // spans two columns, drawn as a bar above the dimension table.
    StackLayoutBean stackLayoutBean = new StackLayoutBean();
    stackLayoutBean.addIndexedChild(new SpacerBean(1, 10));
    
    TableLayoutBean tableBean = new TableLayoutBean();
  
    tableBean.setSummary(label);
    
    RowLayoutBean layoutBean = new RowLayoutBean();
    
    CellFormatBean cellFormatBean = new CellFormatBean();
    
    cellFormatBean.setStyleClass("OraBGAccentDark");
    cellFormatBean.setColumnSpan(2);
    
    layoutBean.addIndexedChild(cellFormatBean);
    tableBean.addIndexedChild(layoutBean);
    stackLayoutBean.addIndexedChild(tableBean);
    Vector dictionaryVector = new Vector();
    String timeDimName = null;
    int index = 0;

    // one row per qualifying dimension, skipping the measure and time dimensions
    if (null != qdr)
    {
      StackLayoutBean dimOptionStackLayoutBean = new StackLayoutBean();
      for (Enumeration e = qdr.getDimensions(); e.hasMoreElements();)
      {
        final String name = (String) e.nextElement();
        
        // Null names and the measure and time dimensions are skipped, so only the remaining
        // dimensions of the QDR get a row.
        if (name != null && !name.equals(measureDimID) && !name.equals(timeDimName) && !name.equals(timeDimensionID))
        {
          try 
          {
            MDDimension dimension = mdMgr.getDimensionByUniqueID(name);
            // Dimensions the metadata manager does not resolve are skipped without using up an
            // index. Row IDs therefore stay consecutive: prefix "bi_qdr" and origin "A" give
            // "bi_qdrA0", "bi_qdrA1", and so on.
            if (dimension != null)
            {
              String ID = prefix + eventOrigin + index;
              
              DictionaryData dictionaryData = new DictionaryData();
              dictionaryData.put("text", dimension.toString(calcCustomizerContext.getDisplayLabelType()));
              dictionaryData.put("bi_dim", ID);
              // getQDRDimMemberList writes the position of the selected member in this row's list
              // here; the reset script below uses it.
              int[] indexArray = new int[]{0};
              dictionaryData.put(QDR_DIMENSION_MEMBER_LIST, getQDRDimMemberList(template, calcCustomizerContext, qdr, name, indexArray));
              
              ScriptBean scriptBean = new ScriptBean();
             
              ScriptBean choiceResetScriptBean = new ScriptBean();
              // The callback function name is derived from the form and the row ID, and the script
              // bean defines that function. The popup handler is built for the dimension-prefixed
              // name and returns the onchange script at index 0 and a UI node at index 1.
              String finalScriptMethod = CaboUtils.getChoicePopupCallbackFunctionName(renderContext, formName, ID);
              scriptBean.setText(CaboUtils.getChoicePopupCallbackFunction(formName, ID, finalScriptMethod, 0, false));
              
              Object[] selectResults = CaboUtils.generateOnChangePopupHandler(renderContext, template, formName, finalScriptMethod, RelationshipIndexTemplate.DIMENSION_PREFIX + name, ID, null, null);
              dictionaryData.put(ON_CHANGE_KEY, (String) selectResults[0]);
              dictionaryData.put(ON_FOCUS_KEY, CaboUtils.generateOnFocusPopupHandler());
          
              index++;
              dictionaryVector.addElement(dictionaryData);
              // The handler's node and the scripts are collected in a separate stack, which is
              // added after the table.
              dimOptionStackLayoutBean.addIndexedChild((UINode) selectResults[1]);
              dimOptionStackLayoutBean.addIndexedChild(scriptBean);
              // reset the choice LOV to the selected member
              choiceResetScriptBean.setText(CaboUtils.getChoiceResetScript(formName, ID, indexArray[0]));
              dimOptionStackLayoutBean.addIndexedChild(choiceResetScriptBean);
              
              // flag that the form is being updated by the LOV, if needed
              FormValueBean updateForMDS = CaboUtils.getLovUpdateFormValue(renderContext, formName);
              if (updateForMDS != null) dimOptionStackLayoutBean.addIndexedChild(updateForMDS);
              

            }
          }
          catch (DataException dExc)
          {
            template.getErrorHandler().error(dExc, 
                                             "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                             "getQualifyQDR()"); 
            throw new ThinRuntimeException(dExc.getMessage(), dExc);
          }
          catch (MetadataManagerException manExc)
          {
            template.getErrorHandler().error(manExc, 
                                             "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                             "getQualifyQDR()"); 
            throw new ThinRuntimeException(manExc.getMessage(), manExc);
          }
        }
      }
      
      // The rows are copied into an array for ArrayDataSet, and row order follows the order in
      // which the QDR lists its dimensions.
      DictionaryData[] dDataArray = new DictionaryData[dictionaryVector.size()];
      dictionaryVector.copyInto(dDataArray);
      
      TableBean dimOptionTableBean = new TableBean();
      
      dimOptionTableBean.setSummary(label);
      dimOptionTableBean.setNameTransformed(false);
      dimOptionTableBean.setWidth("50%");
      
      // The header stamp reads COLUMN_TEXT from each header entry, so the two resource strings
      // below become the two column headers.
      dimOptionTableBean.setColumnHeaderStamp(new DataTextNode(new DataBoundValue(COLUMN_TEXT)));
      dimOptionTableBean.setTableData(new ArrayDataSet(dDataArray));
      dimOptionTableBean.setColumnHeaderData(new ArrayDataSet(new String[]{template.getResourceString("IndexQdrDimension"), 
                                                                           template.getResourceString("IndexQdrChooseValue")}, COLUMN_TEXT));
      // Column widths apply in column order: 30% for the dimension label and 70% for the member
      // choice.
      dimOptionTableBean.setColumnFormats(new ArrayDataSet(new DictionaryData[]{new DictionaryData("width", "30%"), new DictionaryData("width", "70%")}));
      
      DataBoundValue selectDataBoundValue = new DataBoundValue("selected");
      
      // First column: the row's "text" entry, the dimension's display label.
      dimOptionTableBean.addIndexedChild(new DataTextNode("text"));
      
      // Second column: the choice's name is bound to the row's "bi_dim" value, so each row posts
      // under its own ID. Its options are stamped from the member list using the "text",
      // "bi_qdrMember" and "selected" keys that getQDRDimMemberList writes.
      ChoiceBean dimOptionChoice = new NoMacChoiceBean();
      dimOptionChoice.setNameBinding("bi_dim");
      OptionBean dimOptionBean = new OptionBean();
      dimOptionBean.setTextBinding("text");
      dimOptionBean.setValueBinding("bi_qdrMember");
      
      dimOptionBean.setAttributeValue(UIConstants.SELECTED_ATTR, selectDataBoundValue);
      dimOptionChoice.setShortDesc(template.getResourceString("IndexQdrDimension") + template.getResourceString("IndexQdrChooseValue"));
      // Repeats the option stamp once for each entry in the row's member data set.
      DataObjectListNodeList nodeList = new DataObjectListNodeList(dimOptionBean, new DataBoundValue(QDR_DIMENSION_MEMBER_LIST));
      dimOptionChoice.setIndexedNodeList(nodeList);
      DataBoundValue dObject = new DataBoundValue(ON_CHANGE_KEY);
      dimOptionChoice.setAttributeValue(UIConstants.ON_CHANGE_ATTR, dObject);
      dimOptionChoice.setAttributeValue(UIConstants.ON_FOCUS_ATTR, new DataBoundValue(ON_FOCUS_KEY));
    

      dimOptionTableBean.addIndexedChild(dimOptionChoice);
      
      stackLayoutBean.addIndexedChild(dimOptionTableBean);
      
      stackLayoutBean.addIndexedChild(dimOptionStackLayoutBean);
      
      
    }
    
    UINode uiNode = null;
    
    // With a label, the section is wrapped in a header titled by it; otherwise the bare stack is
    // returned.
    if (label != null)
    {
      HeaderBean headerBean = new HeaderBean(label);
      headerBean.addIndexedChild(stackLayoutBean);
      uiNode = headerBean;
    
    }
    else
      uiNode = stackLayoutBean;

    return uiNode;
  }
  
  /**
  * Retrieves the OlapQDRMember of the operand dimension that holds the Time QDR from the Calc Step
  * @param calcStep - the CalcStep to look in for the Time QDR value
  * @return OlapQDRMember the OlapQDRMember of the operand dimension that holds the Time QDR specified by the CalcStep
  */      
  protected static OlapQDRMember getTimeOlapQDRMember(CalcStep calcStep) 
  {                                                    
    // Stays null when the step, its time operand value, that value's QDR or the dimension
    // enumeration is missing, or when the first dimension ID is null.
    OlapQDRMember timeOlapQDRMember = null;
  
    if (calcStep != null) {                    
      CalcValue calcValue = calcStep.getOperandTimeDimMember();
      
      if (calcValue != null) {
        OlapQDR timeDimQDR = calcValue.getValueOlapQDR();
        
        if (timeDimQDR != null) {                
          Enumeration e = timeDimQDR.getDimensions();
          
          if (e != null) {
            // Only the first dimension the time QDR lists is used as the time dimension; any
            // further ones are ignored.
            String timeDimID = (String)e.nextElement();
  
            if (timeDimID != null) 
              timeOlapQDRMember = (OlapQDRMember) timeDimQDR.getDimMember(timeDimID);
          }
        }
      }
    }
    
    return timeOlapQDRMember;
  }   
 
  /**
  * @param template An instance of IndexTemplate
  * @param calcCustomizerContext An instance of CalcCustomizerContext
  * @param qdr The OlapQDR object
  * @param dimensionId This is the dimension ID corresponding to the qdr passed in
  * @return ArrayDataSet
  * @throws MetadataManagerException
  */
  protected ArrayDataSet getQDRDimMemberList(BaseCalcTemplate template, CalcCustomizerContext calcCustomizerContext, QDR qdr, String dimensionId) throws MetadataManagerException, DataException
  {
    // Delegates with a null index, so no selected position is reported back to the caller.
    return getQDRDimMemberList(template, calcCustomizerContext, qdr, dimensionId, null);
  }
  
  /**
  * @param template An instance of IndexTemplate
  * @param calcCustomizerContext An instance of CalcCustomizerContext
  * @param qdr The OlapQDR object
  * @param dimensionId This is the dimension ID corresponding to the qdr passed in
  * @param index an array of integer which indicates the selected index.
  * @return ArrayDataSet
  * @throws MetadataManagerException
  */
  protected ArrayDataSet getQDRDimMemberList(BaseCalcTemplate template, CalcCustomizerContext calcCustomizerContext, QDR qdr, String dimensionId, int[] index) throws MetadataManagerException, DataException
  {
    Vector dictionaryVector = new Vector();
    calcCustomizerContext.getMetadataManager();
  
    
    OlapQDRMember od = (OlapQDRMember) qdr.getDimMember(dimensionId);
    String selectedMemberId = null, dimensionHierarchy = null;
    boolean isItemFound = false;
    DimensionMember dimensionMember = null;
    
    // A selected member ID is taken only from a member of type 0 with non-null data. Otherwise no
    // entry is marked selected and no index is written.
    if (od != null && od.getType () == 0 && od.getData () != null)
    {
      selectedMemberId = od.getData().toString();
      dimensionHierarchy = (String) od.getHierarchy();
    }
    
    // Candidates come from the hierarchy of the QDR member for this dimension.
    List memberList = getDimensionMembers(calcCustomizerContext, template, dimensionId, (String) od.getHierarchy());
    
    for (int i=0; i<memberList.size(); i++)
    {
      dimensionMember = (DimensionMember) memberList.get(i);
      
      Object value = null;
      
      try
      {
        // Each option's value is the member's XML form, posted as the choice value; a conversion
        // failure aborts the render like the other errors.
        value = DimensionMember.getXML(dimensionMember);
      }
      catch (Exception e)
      {
        template.getErrorHandler().error(e, 
                                         "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                         "getQDRDimMemberList()"); 
        throw new ThinRuntimeException(e.getMessage(), e);
      }
      
      DictionaryData dictionaryData = new DictionaryData();
      
      dictionaryData.put("bi_qdrMember", value);
      dictionaryData.put("text", dimensionMember.toString());
      
      boolean selectValue = false;
     
      // Members are matched by member ID; if several match, each is marked selected and the index
      // ends on the last one.
      if (selectedMemberId != null)
      {
        selectValue = dimensionMember.getDimMemberID().equals(selectedMemberId);
        
        if (selectValue)
          isItemFound = true;
      }
      
      dictionaryData.put("selected", new Boolean(selectValue));
      if (selectValue && null != index && index.length == 1)
      {
        // The vector size before the append equals the entry's final position; for example, a
        // selected third candidate gives index 2.
        index[0] = dictionaryVector.size();
      }
      dictionaryVector.addElement(dictionaryData);
    }
    // the selected member is not among the listed members, so add it
    if( selectedMemberId != null && !isItemFound )
    {
      // The display label comes from the calc model by dimension, hierarchy and member ID; when
      // one is found, the QDR member is converted into a DimensionMember carrying that label.
      String dimMemberDisplayLabel = template.getCalcModel().getDimMemberLabel(dimensionId, dimensionHierarchy, selectedMemberId);
      if (dimMemberDisplayLabel != null)
      {
        dimensionMember = CalcUtils.olapQDRMember2DimensionMember(od, dimMemberDisplayLabel);
      }
      if ( dimensionMember != null)
      {
        Object value = null;
        
        try
        {
          value = DimensionMember.getXML(dimensionMember);
        }
        catch (Exception e)
        {
          template.getErrorHandler().error(e, 
                                           "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer", 
                                           "getQDRDimMemberList()"); 
          throw new ThinRuntimeException(e.getMessage(), e);
        }
        
        DictionaryData dictionaryData = new DictionaryData();
        
        dictionaryData.put("bi_qdrMember", value);
        dictionaryData.put("text", dimensionMember.toString());
        dictionaryData.put("selected", Boolean.TRUE);

        if (null != index && index.length == 1)
          index[0] = dictionaryVector.size();

        dictionaryVector.addElement(dictionaryData);
      }      
    }
    // A final entry with value "lovFilter" and the localised "more" text is always appended last,
    // so the returned set is never empty.
    DictionaryData dd = new DictionaryData ();
    dd.put ("bi_qdrMember", "lovFilter");
    dd.put ("text", calcCustomizerContext.getResourceString ("more"));
    dictionaryVector.addElement(dd);
    DictionaryData[] data = new DictionaryData[dictionaryVector.size()];
    
    dictionaryVector.copyInto(data);
    
    return new ArrayDataSet(data);
  }
  
  /**
   * Obtain the members of an input dimension.  Order of lookup is 1) Model selected operands;
   * 2) Model all operands.
   * @param calcCustomizerContext Current CalcCustomizerContext instance
   * @param template Current calc template
   * @param dimID ID of an input dimension
   * @param dimensionHierarchy Member's hierarchy
   * @return Members of the input dimension
   */
  protected List getDimensionMembers(CalcCustomizerContext calcCustomizerContext, BaseCalcTemplate template, String dimID, String dimensionHierarchy)
  {
    List dimensionMembers;
    
    // The member limit comes from the context for this dimension, or from the default constant
    // when no context is given.
    int maxOperands = calcCustomizerContext != null ? calcCustomizerContext.getMaxOperandCount(dimID) :
            CalcCustomizerContext.MAX_CHOICE_OPERANDS;
    dimensionMembers = template.getCalcModel().getSelectedOperands(dimID,maxOperands);

    // Only a null result triggers the fallback; an empty list of selected operands is returned as
    // is.
    if (dimensionMembers == null)
      // no selected operands, so use all the possible members
      dimensionMembers = template.getCalcModel().getOperands(dimID, dimensionHierarchy, maxOperands);
    return dimensionMembers;
  }
}
