/*
 * Renders the page for creating a step in a selection. The page stacks a tip, a single-selection
 * table, and a script for the edit and cancel submissions. The table has one row for each step in
 * the selection of the bean's current dimension. Each row holds a localized step type, a
 * description, and the step's generated text, plus example text for some step kinds. Row formats
 * carry a displayGrid flag, and the show flags in render set it to true only on the first row of
 * each step category. The row whose step equals the bean's current step is selected.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.TipBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.table.SingleSelectionBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.queryBuilder.CreateStep;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.thin.beans.queryBuilder.StepUtilities;

/**
 * This class renders the UI for creating a new step within a Selection.
 */

public class CreateStepRenderer implements Renderer
{
  /**
   * Key that binds each header string in the header data set to the header stamp.
   */
  protected static final String COLUMN_TEXT = "colText";
  /**
   * Row dictionary key for the step type. STEP_DESCRIPTION is the row key for the description. The
   * column stamps below read both keys.
   */
  protected static final String STEP_TYPE   = "stepType";
  protected static final String STEP_DESCRIPTION = "stepDesc";

  public void render(RenderingContext context, UINode node)
    throws IOException
  {
    // Without a bean attribute, a default CreateStep is built with the request locale so resource
    // strings still resolve. Resource message 19051 is then logged with the class and bean names
    // filled in.
    CreateStep bean = (CreateStep)node.getAttributeValue(context,
      BIConstants.CREATE_STEP_ATTR);

    if (bean == null)
    {
      bean = new CreateStep();
      bean.setLocale(context.getLocaleContext().getLocale());
      context.getErrorLog().logMessage(MessageFormat.format(
        bean.getResourceString("19051"), new String[] { "CreateStep",
        "CreateStepBean" }));
    }

    String parentForm = CaboUtils.getParentFormName(context, node);

    // When this returns true, nothing further is rendered, since the submit scripts below need the
    // parent form name.
    if (CaboUtils.renderParentFormNull(context, node, parentForm, bean))
    {
      return;
    }

    String imageBaseURI = FileUtils.getImageBaseURI(context);

    StackLayoutBean stackLayout = new StackLayoutBean();

    // Add the tip
    TipBean tipBean = new TipBean(bean.getResourceString("createStepTip"));
    stackLayout.addIndexedChild(tipBean);

    // Add the table to show the steps that exist for this
    // dimension and/or hierarchy
    TableBean tableBean   = new TableBean();
    tableBean.setWidth("100%");
    // The table's name is the event origin, the same value passed as origin to both submit scripts
    // at the end.
    tableBean.setName(bean.getEventOrigin());
    tableBean.setAlternateText(bean.getResourceString("noItems"));
    tableBean.setSummary(bean.getResourceString("stepTypes"));

    // Make the column headers
    String[] columns = { bean.getResourceString("stepType"), bean.getResourceString("stepDescription"), bean.getResourceString("stepExamples") };
    // Three localized header strings, each wrapped under COLUMN_TEXT so the header stamp can read
    // it.
    ArrayDataSet columnHeader = new ArrayDataSet(columns, COLUMN_TEXT);
    DataTextNode columnStamp = new DataTextNode(new DataBoundValue(COLUMN_TEXT));
    tableBean.setColumnHeaderData(columnHeader);
    tableBean.setColumnHeaderStamp(columnStamp);

    // Add the column stamps
    tableBean.addIndexedChild(new DataTextNode(STEP_TYPE));
    tableBean.addIndexedChild(new DataTextNode(STEP_DESCRIPTION));
    tableBean.addIndexedChild( new DataTextNode("text") );

    // One flag per category, true until the first step of that category is seen. For example,
    // steps Member, Member, TopBottom give displayGrid values true, false, true.
    boolean  showMemberGrid      = true,
             showTopBottomGrid   = true,
             showExceptionGrid   = true,
             showHierarchyGrid   = true,
             showTimeGrid        = true,
             showMatchGrid       = true;

    DictionaryData format;
    String stepType      = "";
    String stepDesc      = "";
    String examplesText  = "";
    Vector cellsVector   = new Vector();
    Vector formatVector  = new Vector();
    // Stays 0 when no step equals the bean's step, so the first row is selected. If several steps
    // match, the last one wins.
    int selectedIndex    = 0;

    // A null selection skips the loop, leaving an empty table that shows the noItems text.
    Selection sel = bean.getSelection(bean.getDimension());

    if (sel != null)
    {
      // Get the MetadataManager
      QueryCustomizerContext qcContext = bean.getQueryCustomizerContext();
      MetadataManager meta = qcContext.getMetadataManager();

      // See what selection we are adding to
      int numSteps = sel.getStepCount();

      for (int i=0; i<numSteps; i++)
      {
        Step step = sel.getStep(i);
        if (step.equals(bean.getStep()))
          selectedIndex = i;

        // Generate the step description
        DictionaryData data = new DictionaryData();
        // The format is reset for each row, so a step that matches no branch gets an empty format
        // dictionary.
        format = new DictionaryData();

        // The step's own description; the top/bottom and two-measure branches append an example
        // after a comma.
        String text = StepUtilities.generateStepDescription(step, bean, false, false);

        // See if this step is here from when we first started
        data.put("selected",new Boolean(step.equals(bean.getStep())));

        // If we are member step in the table
        if (step instanceof MemberStep)
        {
          stepType = bean.getResourceString("memberStepType");
          // see if there's already a page for member selections
          format = new DictionaryData("displayGrid", new Boolean(showMemberGrid));
          showMemberGrid = false;
          stepDesc = bean.getResourceString("memberStepDesc");
        }

        // If we are an TopBottomStep step in the table
        else if (step instanceof TopBottomStep)
        {
          // See what the name of the measure dimension is
          String measureDimName = null;

          try
          {
            // If the lookup fails, the error is reported and measureDimName stays null when it is
            // formatted into topBottomDesc.
            measureDimName = meta.getMeasureDimension(null).toString(qcContext.getDisplayLabelType());
          }
          catch (oracle.dss.metadataManager.common.MetadataManagerException e)
          {
            bean.getErrorHandler().error(e, getClass().getName(), "render");
            // Don't reset measureDimName here
          }

          stepDesc = MessageFormat.format(bean.getResourceString("topBottomDesc"), new String[] { measureDimName });

          // Let's make a new TopBottomStep that has a count of around 5
          TopBottomStep topStep = (TopBottomStep)step;

          try
          {
            // The example copies the real step's dimension, hierarchy, levels and measure, with 1,
            // 5.0 and true as the remaining arguments. The row text becomes "<real description>,
            // <example description>".
            TopBottomStep exampleTopStep = new TopBottomStep(topStep.getDimension(),
                                                             topStep.getHierarchy(),
                                                             topStep.getLevels(),
                                                             topStep.getMeasure(),
                                                             1,
                                                             new Double(5d),
                                                             true);
            text += ", " + StepUtilities.generateStepDescription(exampleTopStep, bean, false, false);
          }
          catch (InvalidStepArgException e)
          {
            // A rejected example leaves the row with only the real description.
            bean.getErrorHandler().error(e, getClass().getName(), "render()");
          }

          stepType = bean.getResourceString("topBottomStepType");
          format = new DictionaryData("displayGrid", new Boolean(showTopBottomGrid));
          showTopBottomGrid = false;
        }

        // Or we are an TopBottomStepSum step in the table
        else if (step instanceof TopBottomSumStep)
        {
          stepDesc = bean.getResourceString("topBottomSumDesc");

          // Sum steps share the top/bottom type and flag, so whichever of the two kinds appears
          // first gets displayGrid true.
          stepType = bean.getResourceString("topBottomStepType");
          format   = new DictionaryData("displayGrid", new Boolean(showTopBottomGrid));
          showTopBottomGrid = false;
        }

        // Or if we are an exception style step
        else if ((step instanceof MeasValStep) ||
                 (step instanceof MeasValRangeStep) ||
                 (step instanceof TwoMeasNumStep)   ||
                 (step instanceof TwoMeasNumRangeStep))
        {
          // All four measure-value step classes share one type string and one flag; only the
          // description differs.
          stepType = bean.getResourceString("exceptionStepType");
          format = new DictionaryData("displayGrid", new Boolean(showExceptionGrid));
          showExceptionGrid = false;

          // See which exception style step we are
          if (step instanceof MeasValStep)
            stepDesc = bean.getResourceString("measValDesc");

          else if (step instanceof TwoMeasNumStep)
          {
            stepDesc = bean.getResourceString("twoMeasDesc");

            // Make an example using a cmp value of 10
            try
            {
              // See if the measure is numeric
              TwoMeasNumStep twoMeas = (TwoMeasNumStep)step;
              // The example is built only when the measure resolves and its data type is numeric;
              // otherwise the row keeps just the real description.
              MDMeasure cmpMeas = qcContext.getMeasureByUniqueID(twoMeas.getMeasure());

              if ((cmpMeas != null) &&
                 (QueryBuilderUtils.isNumeric(cmpMeas.getDataType())))
              {
                // Same dimension, hierarchy, levels and both measures as the real step, with 0, 0,
                // 10.0 and true as the remaining arguments.
                TwoMeasNumStep exampleExc = new TwoMeasNumStep(twoMeas.getDimension(),
                                                               twoMeas.getHierarchy(),
                                                               twoMeas.getLevels(),
                                                               twoMeas.getMeasure(),
                                                               twoMeas.getCmpMeasure(),
                                                               0,
                                                               0,
                                                               new Double(10.0),
                                                               true);

                text += ", " + StepUtilities.generateStepDescription(exampleExc , bean, false, false);
              }
            }
            catch (oracle.dss.metadataManager.common.MetadataManagerException e)
            {
              bean.getErrorHandler().error(e, getClass().getName(), "render");
            }
            catch (InvalidStepArgException e)
            {
              bean.getErrorHandler().error(e, getClass().getName(), "render()");
            }
          }

          else if (step instanceof TwoMeasNumRangeStep)
            stepDesc = bean.getResourceString("twoMeasNumRangeDesc");

          else
            stepDesc = bean.getResourceString("measValRangeDesc");
        }

        // Or if we are an time range step
        else if ((step instanceof RangeTimeStep) ||
                 (step instanceof FirstLastStep))
        {
          stepType = bean.getResourceString("timeOrdinalStepType");
          format = new DictionaryData("displayGrid", new Boolean(showTimeGrid));
          showTimeGrid = false;
          // RangeTimeStep and FirstLastStep share one type and one flag but get separate
          // descriptions.
          stepDesc = bean.getResourceString(step instanceof RangeTimeStep ? "rangeTimeDesc" : "firstLastDesc");
        }

        // Or if we are an hierarchy step
        else if ((step instanceof AllStep) ||
                 (step instanceof BasicFamilyStep))
        {
          stepType = bean.getResourceString("hierarchyStepType");

          // see if there's already a page for hierarchy selections
          format = new DictionaryData("displayGrid", new Boolean(showHierarchyGrid));
          showHierarchyGrid = false;

          // AllStep comes first, then FamilyStep; any other BasicFamilyStep falls to
          // familyLevelStepDesc.
          stepDesc = bean.getResourceString( step instanceof AllStep ? "allStepDesc" :
                                             step instanceof FamilyStep ? "familyStepDesc" :
                                             /*FamilyLevelStep*/ "familyLevelStepDesc" );
        }

        // Or if we are an match step
        else if ((step instanceof MatchStep) || (step instanceof AttributeStep))
        {
          // see if there's already a page for match steps
          format = new DictionaryData("displayGrid", new Boolean(showMatchGrid));
          showMatchGrid = false;

          if (step instanceof MatchStep)
          {
            stepType = bean.getResourceString("matchStepType");
            stepDesc = bean.getResourceString("matchDesc");
          }

          else
          {
            stepType = bean.getResourceString("attributeStepType");
            stepDesc = bean.getResourceString("attributeDesc");
          }
        }

        // Add the information to the table data
        data.put(STEP_TYPE, stepType);
        data.put(STEP_DESCRIPTION, stepDesc);
        data.put("text", text);
        cellsVector.addElement(data);
        formatVector.addElement(format);
      }
    }

    // Convert the vector to our cell format and set it on the table
    DictionaryData[] cells = new DictionaryData[formatVector.size()];
    formatVector.copyInto(cells);
    DictionaryData[] data  = new DictionaryData[cellsVector.size()];
    cellsVector.copyInto(data);
    tableBean.setRowFormats(new ArrayDataSet(cells));
    tableBean.setTableData(new ArrayDataSet(data));

    // Make the selection bean and set it on the table bean
    SingleSelectionBean selection = new SingleSelectionBean();
    // Index into the rows built above, which follow the selection's step order.
    selection.setSelectedIndex(selectedIndex);
    selection.setShortDesc(bean.getResourceString("tableSelectionSummary"));

    tableBean.setTableSelection(selection);

    // Add the table
    stackLayout.addIndexedChild(tableBean);

    ScriptBean script2Bean = new ScriptBean();
    StringBuffer str = new StringBuffer();

    // Two submit scripts, bi_editStep and bi_cancel, each with the target the bean gives for that
    // event.
    str.append(CaboUtils.getViewToolSubmitFormScript(context, parentForm,
      bean.getEventSource(), bean.getEventOrigin(),
      null, "bi_editStep", null,
      bean.getEventTarget("bi_editStep")));
    str.append(CaboUtils.getViewToolSubmitFormScript(context, parentForm,
      bean.getEventSource(), bean.getEventOrigin(),
      null, "bi_cancel", null,
      bean.getEventTarget("bi_cancel")));

    script2Bean.setText(str.toString());
    stackLayout.addIndexedChild(script2Bean);

    // The stack renders its children in the order added: tip, table, script.
    stackLayout.render(context);
  }
}
