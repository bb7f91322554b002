/*
 * Builds readable descriptions of query-builder selection and sort steps, and creates empty step
 * objects from the short node names used in saved state. generateStepDescription returns a
 * description already stored on the step when there is one. Otherwise it picks a localized
 * template by step type, fills its placeholder tokens through replace with measure, level, member
 * and value labels looked up through the QueryCustomizerContext, and puts the action text in
 * front. It then stores both the long and short forms back on the step. Most metadata lookups
 * catch their exceptions and send them to the UI's error handler, and building the text continues
 * with whatever was assembled.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.DrillLevelStep;
import oracle.dss.selection.step.FamilyLevelStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.RangeStep;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.selection.step.TupleStep;
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.util.QDR;
import oracle.dss.util.xml.ObjectNode;

public class StepUtilities
{
  protected ResourceBundle m_stepsStrings;
  /**
   * Token in the localized templates that is swapped for the description of the step's primary
   * measure, built by getMeasureDesc.
   */
  protected final static String FIRST_MEASURE = "{SALES}";
  /**
   * Token swapped for the description of the second, compared measure in the two-measure steps;
   * that description uses the step's comparison QDR.
   */
  protected final static String COMPARISON_MEASURE = "{COSTS}";
  /**
   * Token in the family templates swapped for the comma-delimited labels of the family values, or
   * for the currentSelection resource when there are none.
   */
  protected final static String FAMILY_VALUES = "{TV}";

  /**
   * Generate a node description for the given step based on the
   * current state of the UI. If fullDescription is true, the
   * description is the full text. If fullDescription is
   * false, the description is the abbreviated text.
   *
   * @param step             Step whose description is being generated.
   * @param ui               Instance of the query builder UI.
   * @param includeOtherDims If true, include dimensions other than the
   *                         measure dimension in the measure description of
   *                         step that are not specified in the step's QDR.
   * @param fullDescription  If true, return a full description. If false,
   *                         return a short description.
   */

  public static String generateStepDescription(Step step,
                                               BaseThinBeanUI ui,
                                               boolean includeOtherDims,
                                               boolean fullDescription)
  {
    // qcc and aMeasureDims are set only when ui is a QueryPage; for any other UI both stay null,
    // and getLevelDescription then returns empty text.
    QueryCustomizerContext qcc = null;
    String[] aMeasureDims = null;
    if( ui instanceof QueryPage )
    {
      qcc = ((QueryPage)ui).getQueryCustomizerContext();
      aMeasureDims = qcc.getUIMeasureDimensions();
    }
    //if a stored description is available then return it
    String desc = fullDescription ?
                  step.getDescription(Step.LONG) :
                  step.getDescription(Step.SHORT); //short
    // A stored description short-circuits all the work below. Because the end of this method
    // stores both forms, the second call for the same step returns the cached text even if labels
    // or display settings have changed since.
    if( desc != null )
      return desc;
    Object CMP_VALUE = null;

    String valueDesc = null;

    if( step instanceof AllStep )
    {
      valueDesc = getLevelDescription(step, qcc, ui);
    }
    else if( step instanceof SavedSelectionStep )
    {
      valueDesc = ((SavedSelectionStep)step).getName();
    }
    else if( step instanceof MemberStep )
    {
      // Member steps store member keys, so they are resolved to display labels using the context's
      // member label type before being joined.
      Vector vMembers = QueryBuilderUtils.getDimMembers(qcc.getAvailableQueryAccessUtilities(),
                        step.getDimension(), step.getHierarchy(),
                        ((MemberStep)step).getMembers(),
                        qcc.getDisplayMemberLabelType(),
                        qcc.getQueryContext(),qcc.getMetadataManager(),ui.getErrorHandler());
      // A null or empty label list falls back to the stepNoMembers resource; otherwise the labels
      // are joined by DataUtils with 3 as its second argument.
      if( (vMembers == null) || (vMembers.size() == 0) )
        valueDesc = ui.getResourceString("stepNoMembers");
      else
        valueDesc = DataUtils.getCommaDelimitedString(vMembers,
                    3);
    }
    else if( step instanceof TopBottomStep )
    {
      TopBottomStep tbStep = (TopBottomStep)step;
      // Each template token is replaced in turn on the running text; a token missing from the
      // localized template leaves the text unchanged.
      valueDesc = replace(ui.getResourceString("orderTopBot"),
                          FIRST_MEASURE, getMeasureDesc(tbStep.getDimension(),
          tbStep.getMeasure(), tbStep.getQDR(), aMeasureDims, qcc, ui,includeOtherDims));
      // The resource key is built by appending the step's type number, so type 1 reads the key
      // "topBotType1"; the same key-plus-code pattern is used for the other operator lookups
      // below.
      valueDesc = replace(valueDesc, "{TOP}",
                          ui.getResourceString("topBotType" +
                                               tbStep.getTopBottomType()));
      String sPercent = "";
      if( tbStep.isPercent() )
        sPercent = ui.getResourceString("percentSign");
      // The position is formatted for the UI locale, and the percentSign resource is appended only
      // for percent steps; for example position 10 with isPercent gives "10" followed by that
      // sign.
      valueDesc = replace(valueDesc, "{10}", DataUtils.formatNumber(tbStep.
          getPosition(), ui.getLocale()) + sPercent);
    }

    else if( step instanceof TopBottomSumStep )
    {
      TopBottomSumStep tbsStep = (TopBottomSumStep)step;
      valueDesc = replace(ui.getResourceString("orderTopBotSum"),
                          FIRST_MEASURE, getMeasureDesc(tbsStep.getDimension(),
          tbsStep.getMeasure(), tbsStep.getQDR(), aMeasureDims, qcc, ui,includeOtherDims));
      valueDesc = replace(valueDesc, "{TOP}",
                          ui.getResourceString("topBotSumType" +
                                               tbsStep.getTopBottomType()));
      // Unlike the top/bottom case, no percent sign is appended here; the percentage is formatted
      // as a plain locale number.
      valueDesc = replace(valueDesc, "{12}", DataUtils.formatNumber(tbsStep.
          getPercentage(), ui.getLocale()));
    }
    else if( step instanceof MeasValStep )
    {
      MeasValStep mvStep = (MeasValStep)step;
      valueDesc = replace(ui.getResourceString("orderMeasVal"), FIRST_MEASURE,
                          getMeasureDesc(mvStep.getDimension(), mvStep.getMeasure(),
                                         mvStep.getQDR(), aMeasureDims, qcc, ui,includeOtherDims));
      try
      {
        MDMeasure measure = qcc.getMeasureByUniqueID(mvStep.getMeasure());
        String opText = null;
        int operator = mvStep.getCmpOperator();
        // String-typed measures use a different operator label scheme. The operator's index in the
        // list returned by getOperators picks the key: indexes 0 to 4 use "matchOp" plus the
        // index, and later ones use "measValOpSymbol" plus index minus 5. For example, an operator
        // at index 6 gives "measValOpSymbol1".
        if( measure != null && measure.getDataType().equals("String") )
        {
          int[] ops = QueryBuilderUtils.getOperators(measure.getDataType(), false);
          // If the operator is not found in the list, opText stays null when it reaches
          // getResourceString.
          if( ops != null )
          {
            for (int i = 0; i < ops.length; i++)
            {
              if( operator == ops[i] )
              {
                if( i < 5 ) //the first five operators use the match labels
                  opText = "matchOp" + i;
                else
                  opText = "measValOpSymbol" + (i - 5);
                break;
              }
            }
          }
        }
        else
          opText = "measValOpSymbol" + operator;
        valueDesc = replace(valueDesc, "{>}", ui.getResourceString(opText));
      }
      catch (MetadataManagerException ex)
      {
        // On a metadata failure the operator token is left unreplaced, and the method still goes
        // on to fill the value token.
        ui.getErrorHandler().error(ex, StepUtilities.class.getName(),
                                   "generateStepDescription");
      }

      // getValueDescription formats a Date or Number value for the UI locale, so the same step
      // reads differently in different locales.
      valueDesc = replace(valueDesc, "{10000.0}",
                          getValueDescription(ui, mvStep.getCmpValue()));
    }
    else if( step instanceof MeasValRangeStep )
    {
      MeasValRangeStep mvrStep = (MeasValRangeStep)step;
      valueDesc = replace(ui.getResourceString("orderMeasValRange"),
                          FIRST_MEASURE,
                          getMeasureDesc(mvrStep.getDimension(), mvrStep.getMeasure(),
                                         mvrStep.getQDR(), aMeasureDims, qcc, ui,includeOtherDims));
      // Range steps fill the operator token and then the start and end tokens, each formatted
      // through getValueDescription.
      valueDesc = replace(valueDesc, "{BETWEEN}",
                          ui.getResourceString("measValRangeOp" +
                                               mvrStep.getCmpOperator()));
      valueDesc = replace(valueDesc, "{100.0}", getValueDescription(ui,
          mvrStep.getRangeStartValue()));
      valueDesc = replace(valueDesc, "{200.0}", getValueDescription(ui,
          mvrStep.getRangeEndValue()));

    }
    else if( step instanceof TwoMeasNumStep )
    {
      TwoMeasNumStep tmnStep = (TwoMeasNumStep)step;
      valueDesc = replace(ui.getResourceString("orderTwoMeasNum"),
                          FIRST_MEASURE,
                          getMeasureDesc(tmnStep.getDimension(), tmnStep.getMeasure(),
                          tmnStep.getQDR(), aMeasureDims, qcc, ui,includeOtherDims));
      // The second measure is described with the comparison QDR, not the step's main QDR, so the
      // two measures can show different dimension members.
      valueDesc = replace(valueDesc, COMPARISON_MEASURE,
                          getMeasureDesc(tmnStep.getDimension(),tmnStep.getCmpMeasure(),
                          tmnStep.
                          getComparisonQDR(), aMeasureDims, qcc, ui,includeOtherDims));
      valueDesc = replace(valueDesc, "{>}", ui.getResourceString(
          "measValOpSymbol" + tmnStep.getCmpOperator()));
      //plus offset
      String offset = "";
      Number value = tmnStep.getOffset();
      // The offset text is added only when the step calculates an offset and one is set. For
      // example, number operator 0, offset 10 and percent give " " + twoMeasNumOp0 + " 10" +
      // percent sign.
      if( tmnStep.isOffsetCalculated() && value != null )
      {
        offset = " " + ui.getResourceString("twoMeasNumOp" + tmnStep.
                                            getNumOperator());
        offset = offset + " " + DataUtils.formatNumber(value, ui.getLocale());
        if( tmnStep.isPercent() )
          offset = offset + ui.getResourceString("percentSign");
      }
      // The pattern includes its leading space, so with no offset the space is removed together
      // with the token and no double space is left.
      valueDesc = replace(valueDesc, " {+10%}", offset);

    }
    else if( step instanceof TwoMeasNumRangeStep )
    {
      valueDesc = ui.getResourceString("orderTwoMeasNumRange");
      TwoMeasNumRangeStep tmnrStep = (TwoMeasNumRangeStep)step;
      valueDesc = replace(valueDesc, FIRST_MEASURE,
                          getMeasureDesc(tmnrStep.getDimension(), tmnrStep.getMeasure(),
                                         tmnrStep.getQDR(), aMeasureDims, qcc, ui,includeOtherDims));
      valueDesc = replace(valueDesc, COMPARISON_MEASURE,
                          getMeasureDesc(tmnrStep.getDimension(),
      tmnrStep.getCmpMeasure(),
      tmnrStep.getComparisonQDR(), aMeasureDims, qcc, ui,includeOtherDims));
      valueDesc = replace(valueDesc, "{WITHIN}",
                          ui.getResourceString("twoMeasNumRangeOp" +
                                               tmnrStep.getRangeOperator()));
      String sPercent = "";
      if( tmnrStep.isPercent() )
        sPercent = ui.getResourceString("percentSign");
      // The offset is formatted directly here, with no calculated-offset check as in the
      // two-measure step.
      valueDesc = replace(valueDesc, "{15}", DataUtils.formatNumber(tmnrStep.
                          getOffset(), ui.getLocale()) +
                          sPercent);
    }
    else if( step instanceof AttributeStep )
    {
      valueDesc = ui.getResourceString("orderAttribute");
      AttributeStep atStep = (AttributeStep)step;
      String attribute = atStep.getAttribute();
      //must get attribute label
      String attributeLabel = attribute;
      MDDimension dim1 = null;
      try
      {
        MDDimension dim = qcc.getMetadataManager().getDimensionByUniqueID(
            atStep.getDimension());
        if( dim != null )
        {
          MDAttribute[] attrs = QueryBuilderUtils.getFilteredAttributes(dim,ui.getErrorHandler());
          if( attrs != null )
          {
            for (int i = 0; i < attrs.length; i++)
            {
              // Besides the label, the matching attribute gives its range dimension. When there is
              // one, the stored attribute values are treated as member keys of that dimension.
              if( attrs[i].getUniqueID().equals(attribute))
              {
                attributeLabel = attrs[i].toString(qcc.getDisplayLabelType());
                dim1 = attrs[i].getRangeDimension();
                break;
              }
            }
          }
        }
      }
      catch (Exception ex)
      {
        ui.getErrorHandler().error(ex, StepUtilities.class.getName(),
                                   "generateStepDescription");

      }
      valueDesc = replace(valueDesc, "{COLOR}",attributeLabel);
      valueDesc = replace(valueDesc, "{=}", ui.getResourceString(
          "attributeOpSymbol" + atStep.getAttributeOp()));
      Vector v = atStep.getAttributeValues();
      // Without a range dimension the raw stored values are joined as they are; with one, they are
      // first resolved to member labels.
      if(dim1 != null)
        v = QueryBuilderUtils.getDimMembers(qcc.getAvailableQueryAccessUtilities(),
                        dim1.getUniqueID(), null,
                        v,
                        qcc.getDisplayMemberLabelType(),
                        qcc.getQueryContext(),qcc.getMetadataManager(),ui.getErrorHandler());
      //must get attribute values labels, since stored as keys
      valueDesc = replace(valueDesc, "{RED}", DataUtils.getCommaDelimitedString(v, 3));
    }
    else if( step instanceof FirstLastStep )
    {
      valueDesc = replace(ui.getResourceString("orderFirstLast"), "{LAST}",
                          ui.getResourceString("firstLastType" +
                          ((FirstLastStep)step).getFirstLastType()));
      // getNumValues is printed with toString, not through the locale number format used
      // elsewhere.
      valueDesc = replace(valueDesc, "{3}",
                          ((FirstLastStep)step).getNumValues().toString());
      valueDesc = replace(valueDesc, "{BRANDS}", getLevelDescription(step, qcc, ui));
    }
    else if( step instanceof RangeTimeStep )
    {
      valueDesc = ui.getResourceString("orderRangeTime");
      RangeTimeStep rtStep = (RangeTimeStep)step;
      // Time range steps fill the operator, the count, the level text and the reference member, in
      // that order.
      valueDesc = replace(valueDesc, "{STARTING WITH}", ui.getResourceString(
          "rangeTimeOp" + rtStep.getOperatorType()));
      valueDesc = replace(valueDesc, "{6}",
                          rtStep.getNumValues().toString());
      valueDesc = replace(valueDesc, "{MONTHS}", getLevelDescription(step, qcc, ui));
      String labelString = rtStep.getRefValue();
      // The reference value is a member key. It is replaced by the member's label when the lookup
      // finds one, and otherwise kept as the raw key.
      if( labelString != null )
      {
        DimensionMember dimeMem = QueryBuilderUtils.getDimMember(qcc.getAvailableQueryAccessUtilities(),
                        rtStep.getDimension(), rtStep.getHierarchy(), labelString,
                        qcc.getDisplayMemberLabelType(),
                        qcc.getQueryContext(), qcc.getMetadataManager(),
                        ui.getErrorHandler());
        if( dimeMem != null )
          labelString = dimeMem.toString();
      }
      valueDesc = replace(valueDesc, "{FEB 99}", labelString);
    }
    else if( step instanceof MatchStep )
    {
      valueDesc = replace(ui.getResourceString("orderMatch"), "{CONTAINS}",
                          ui.getResourceString("matchOp" +
                          ((MatchStep)step).getMatchType()));
      // The match text is wrapped in double quotes so that leading or trailing spaces in it can be
      // seen.
      valueDesc = replace(valueDesc, "{ABC}", "\"" + ((MatchStep)step).getMatchText() + "\"");
    }
    else if( step instanceof FamilyStep )
    {
      valueDesc = ui.getResourceString("orderFamily");
      String value = ui.getResourceString("currentSelection");
      Vector values = ((BasicFamilyStep)step).getFamilyValues();
      if( values != null && values.size() > 0 )
      {
        Vector dims = QueryBuilderUtils.getDimMembers(qcc.getAvailableQueryAccessUtilities(),
                                                      step.getDimension(),
                                                      step.getHierarchy(),
                                                      values,
                                                      qcc.getDisplayMemberLabelType(),
                                                      qcc.getQueryContext(),
                                                      qcc.getMetadataManager(),
                                                      ui.getErrorHandler());

        value = DataUtils.getCommaDelimitedString(dims, 3);
      }
      // The family token is filled before the operator token, and value holds currentSelection
      // unless family values were resolved.
      valueDesc = replace(valueDesc, FAMILY_VALUES, value);
      valueDesc = replace(valueDesc, "{CHILDREN OF}", ui.getResourceString(
          "familyOp" + ((FamilyStep)step).getFamilyOp()));
    }
    else if( step instanceof FamilyLevelStep )
    {
      valueDesc = ui.getResourceString("orderFamilyLevel");
      String value = ui.getResourceString("currentSelection");
      // Same member resolution as the family step, but this template ends with the level
      // description instead of a family operator.
      Vector values = ((BasicFamilyStep)step).getFamilyValues();
      if( values != null && values.size() > 0 )
      {
        Vector dims = QueryBuilderUtils.getDimMembers(qcc.getAvailableQueryAccessUtilities(),
                                                      step.getDimension(),
                                                      step.getHierarchy(),
                                                      values,
                                                      qcc.getDisplayMemberLabelType(),
                                                      qcc.getQueryContext(),
                                                      qcc.getMetadataManager(),
                                                      ui.getErrorHandler());
        value = DataUtils.getCommaDelimitedString(dims, 3);
      }
      valueDesc = replace(valueDesc, FAMILY_VALUES, value);
      valueDesc = replace(valueDesc, "{BRANDS}", getLevelDescription(step, qcc, ui) );
    }
    else if( step instanceof ConditionSortStep )
    {
      // The sort template is a fixed English string here, not a resource, so only the filled-in
      // parts are localized.
      valueDesc = "Sort based on {AMOUNT SOLD}: {ASCENDING}";
      String measureName = "";
      String measureDirection = "";
      ConditionSortStep sortStep = (ConditionSortStep)step;
      // A sort direction of 0 counts as ascending; any other value selects the descending wording
      // for each sort type.
      boolean ascending = (sortStep.getSortDirection() == 0);
      // Sort types 0 to 4 pick both the name and the direction wording. Any other type leaves both
      // empty, so the template keeps only its fixed text.
      switch (sortStep.getSortType())
      {
        case 0: //by name
          try
          {
            MDDimension mdDimension = qcc.getMetadataManager().
                                      getDimensionByUniqueID(sortStep.
                getDimension());
            // By name, the dimension label is put into the sortByNameFormat resource with
            // MessageFormat; a lookup failure leaves the name empty but still sets the A to Z or Z
            // to A direction.
            measureName = MessageFormat.format(ui.getResourceString(
                "sortByNameFormat"),
                new String[]
                {mdDimension.toString(qcc.getDisplayLabelType())});
          }
          catch (Exception ex)
          {
            ui.getErrorHandler().error(ex, StepUtilities.class.getName(),
                                       "generateStepDescription");
          }
          measureDirection = ascending ? ui.getResourceString(
              "sortDirAZ") : ui.
                             getResourceString("sortDirZA");
          break;
        case 1: //by hierarchy
          measureName = ui.getResourceString("strHierarchy");
          measureDirection = ascending ? ui.getResourceString(
              "sortDirAscending") : ui.
                             getResourceString("sortDirDescending");
          break;
        case 2: //by time
          measureName = ui.getResourceString("dateTime");
          measureDirection = ascending ? ui.getResourceString(
              "sortDirEarliestLatest") :
                             ui.getResourceString("sortDirLatestEarliest");
          break;
        case 3: //by attribute
          try
          {
            // By attribute, the sort object is an attribute unique ID; if it cannot be found, the
            // name stays empty.
            MDAttribute mdAttribute = qcc.getMetadataManager().
                                      getAttributeByUniqueID(sortStep.
                getSortObject());
            if( mdAttribute != null )
            {
              measureName = mdAttribute.toString(qcc.getDisplayLabelType());
            }
          }
          catch (Exception ex)
          {
            ui.getErrorHandler().error(ex, StepUtilities.class.getName(),
                                       "generateStepDescription");
          }
          measureDirection = ascending ? ui.getResourceString(
              "sortDirAscending") : ui.
                             getResourceString("sortDirDescending");
          break;
        case 4: //by measure
          // By measure, the sort object is a measure ID and is described the same way as the
          // measures of the condition steps.
          measureName = getMeasureDesc(sortStep.getDimension(),
                                       sortStep.getSortObject(),
                                       sortStep.getQDR(),
                                       aMeasureDims, qcc, ui,includeOtherDims);
          measureDirection = ascending ? ui.getResourceString(
              "sortDirAscending") : ui.
                             getResourceString("sortDirDescending");
          break;
      }
      valueDesc = replace(valueDesc, "{AMOUNT SOLD}", measureName);
      valueDesc = replace(valueDesc, "{ASCENDING}", measureDirection);
    }
    else if( step instanceof MemberSortStep )
    {
      valueDesc = ui.getResourceString("orderMemberSortCondition");
    }
    else //unknown one
    {
      // Unrecognized step types show their Java class name as the value text.
      valueDesc = step.getClass().getName();
    }

    // place the actions
    String newDescr;
    // Member-style steps get "action: value". All other steps get "action levels: value"; for
    // example, action "Keep" and level "Brand" give "Keep Brand: " followed by the value text.
    if( (step instanceof MemberStep) ||
        (step instanceof SavedSelectionStep) ||
        (step instanceof BasicFamilyStep) ||
        (step instanceof AllStep) ||
        (step instanceof FirstLastStep) ||
        (step instanceof RangeTimeStep) )
    {
      newDescr = MessageFormat.format("{0}: {1}", new String[]
                                      {getActionDescription(step, ui),
                                      valueDesc});
    }
    else
    {
      newDescr = MessageFormat.format("{0} {1}: {2}", new String[]
                                      {getActionDescription(step, ui),
                                      getLevelDescription(step, qcc, ui),
                                      valueDesc});
    }
    step.setDescription(Step.LONG, newDescr);
    step.setDescription(Step.SHORT, valueDesc);
    return fullDescription ? newDescr : valueDesc;
  }

  /**
   * Dates use the locale date format from QueryBuilderUtils and numbers use the locale number
   * format; any other value falls back to toString.
   */
  private static String getValueDescription(BaseThinBeanUI ui, Object val)
  {
    if( val instanceof java.util.Date )
    {
      return QueryBuilderUtils.getDateFormat(ui.getLocale()).format((Date)val);
    }
    else if( val instanceof Number )
      return DataUtils.formatNumber((Number)val, ui.getLocale());
    else
      return val.toString();
  }

  /**
   * Builds a measure label with its QDR context. With no UI measure dimensions, the text starts as
   * the measure's own label. With measure dimensions, it is instead the labels of the QDR members
   * on those dimensions, joined with ", ". When includeOtherDims is set, the remaining QDR
   * dimensions are gathered into a second list, and the two are merged through the qdrFormat
   * resource.
   */
  protected static String getMeasureDesc(String dimension, String measure,
                                         QDR qdr,
                                         String[] aMeasureDims, QueryCustomizerContext qcc, BaseThinBeanUI ui, boolean includeOtherDims)
  {
    String qdrDesc = "";
    String qdrStr = ui.getResourceString("qdrFormat");
    String qdrStr1 = "";
    try
    {
      // The measure's own label is used only when there are no UI measure dimensions; otherwise
      // the measure ID is not looked up at all.
      if( aMeasureDims == null )
      {
        MDMeasure mdMeasure;
        mdMeasure = qcc.getMeasureByUniqueID(measure);
        if( mdMeasure != null )
          qdrDesc = mdMeasure.toString(qcc.getDisplayMemberLabelType());
      }
      if( qdr != null )
      {
        if( aMeasureDims != null )
        {
          for (int iDim = 0; iDim < aMeasureDims.length; iDim++)
          {
            OlapQDRMember qdrMem = (OlapQDRMember)qdr.getDimMember(aMeasureDims[iDim]);
            if( qdrMem != null )
            {
              int iQdrMemType = qdrMem.getType();
              // Only QDR entries of type 0, single members, add to the text; entries of other
              // types on the measure dimensions add nothing.
              if( iQdrMemType == 0 ) //member
              {
                if( qdrDesc.length() > 0 )
                  qdrDesc += ", ";
                DimensionMember dimeMem = QueryBuilderUtils.getDimMember(qcc.getAvailableQueryAccessUtilities(),
                                aMeasureDims[iDim], (String)qdrMem.getHierarchy(),
                                qdrMem.getData().toString(),
                                qcc.getDisplayMemberLabelType(),
                                qcc.getQueryContext(), qcc.getMetadataManager(),
                                ui.getErrorHandler());
                    qdrDesc += dimeMem;
              }
            }

          }
        }
        //include the other dimensions of the QDR if requested
        if( includeOtherDims )
        {
          //add remaining dimensions to qdrStr1
          for (Enumeration e = qdr.getDimensions(); e.hasMoreElements(); )
          {
            String key = (String)e.nextElement();
            boolean bDimInList = false;
            if( aMeasureDims != null )
            {
              for (int iDim = 0; iDim < aMeasureDims.length; iDim++)
              {
                if( key.equals(aMeasureDims[iDim]) )
                {
                  bDimInList = true;
                  break;
                }
              }
            }
            if( !bDimInList && !key.equals(qdr.getMeasureDim()) &&
                !key.equals(dimension))
            {
              OlapQDRMember qdrMem = (OlapQDRMember)qdr.getDimMember(key);
              if( qdrMem != null )
              {
                // The separator is added before the entry type is checked, so an entry of a type
                // other than 0 or 1 still adds ", " to the list.
                if( qdrStr1.length() > 0 )
                  qdrStr1 += ", ";
                int iQdrMemType = qdrMem.getType();
                if( iQdrMemType == 0 ) //member
                {
                  DimensionMember dimeMem = QueryBuilderUtils.getDimMember(qcc.getAvailableQueryAccessUtilities(),
                                  key, (String)qdrMem.getHierarchy(),
                                  qdrMem.getData().toString(),
                                  qcc.getDisplayMemberLabelType(),
                                  qcc.getQueryContext(), qcc.getMetadataManager(),
                                  ui.getErrorHandler());
                      qdrStr1 += dimeMem;
                }
                else if (iQdrMemType == 1) //level
                {
                  // A level-type entry is shown through the qdrEach resource with the dimension's
                  // unique ID, not its label.
                  qdrStr1 += MessageFormat.format(ui.getResourceString("qdrEach"),
                                                  new String[]
                      {key});
                }
              }
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      // On any failure the text built so far is kept and still goes through the merge step below.
      ui.getErrorHandler().error(ex, StepUtilities.class.getName(),
                                 "getMeasureDesc");
    }
    String qdrDesc2 = "";
    // The qdrFormat template is used only when other-dimension text exists; otherwise the method
    // returns qdrDesc alone, which may be empty.
    if( qdrStr1.length() > 0 )
      qdrDesc = MessageFormat.format(qdrStr, new String[]
                                     {qdrDesc, qdrStr1});
    return qdrDesc;
  }

  /**
   * Only ConditionStep instances get a level description; any other step, a null context or a null
   * metadata manager gives an empty string.
   */
  protected static String getLevelDescription(Step step, QueryCustomizerContext qcc, BaseThinBeanUI ui)
  {

    StringBuffer levelDesc = new StringBuffer();
    try
    {
      if( qcc != null )
      {
        String bufferStr = null;
        MetadataManager mdm = qcc.getMetadataManager();
        if( mdm != null )
        {
          if( step instanceof ConditionStep )
         {
           ConditionStep cs = (ConditionStep)step;
           Vector levels = cs.getLevels();
           // A condition step with no levels covers the whole hierarchy. If the hierarchy is
           // missing or has no levels, the text names the dimension by its short plural label;
           // otherwise it is the allLevels resource.
           if( levels == null || levels.size() == 0 )
           {
             MDDimension dim = mdm.getDimensionByUniqueID(step.getDimension());
             MDHierarchy hier = mdm.getHierarchyByUniqueID(step.getHierarchy());
             //a missing hierarchy or one without levels describes the whole dimension
             boolean hidden = hier == null;
             if( !hidden )
             {
               MDLevel[] mdLevels = hier.getLevels();
               if( mdLevels == null || mdLevels.length == 0 )
                 hidden = true;
             }
             if( hidden )
             {
               bufferStr = MessageFormat.format(ui.getResourceString("allDimension"),
                                                new String[]
                   {dim.getShortPluralLabel()});

             }
             else
               bufferStr = ui.getResourceString("allLevels");
             levelDesc.append(bufferStr);
           }
           else
           {
             MDLevel level = null;
             bufferStr = null;
             // Stored level IDs are resolved one by one and joined with ", ". IDs that resolve to
             // null are skipped, so a step whose levels are all unknown gives an empty string.
             for (Enumeration e = levels.elements(); e.hasMoreElements(); )
             {
               level = mdm.getLevelByUniqueID((String)e.nextElement());
               if( level != null )
               {
                 if( levelDesc.length() > 0 )
                   levelDesc.append(", ");
                 levelDesc.append(level.toString(qcc.getDisplayLabelType()));
               }

             }
           }

         }
        }
      }
    }
    catch (Exception ex)
    {
      // On an exception, the level labels appended before the failure are still returned.
      ui.getErrorHandler().error(ex, StepUtilities.class.getName(),
                                 "getLevelDescription");
    }
    return levelDesc.toString();
  }
  
  /**
   * Get the action description for this step.
   * For the initial step the action "startWith" is used
   * instead of "add".
   *
   * @return String, description.
   */
  public static String getActionDescription(Step step, BaseThinBeanUI ui)
  {
    String act = null;

    // A SELECT action reads as start-with only for the initial step and otherwise as add. Unknown
    // action codes return null, which then appears in the formatted description.
    switch (step.getAction())
    {
      case Step.SELECT:
        if( step.isInitial() )
          act = ui.getResourceString("strStartWith");
        else
          act = ui.getResourceString("strAdd");
        break;
      case Step.ADD:
        act = ui.getResourceString("strAdd");
        break;
      case Step.KEEP:
        act = ui.getResourceString("strKeep");
        break;
      case Step.REMOVE:
        act = ui.getResourceString("strRemove");
        break;
      default:
        break;
    }

    return act;
  }
  /**
   * For simple String replacements only. Cannot do repeated patterns.
   */
  private static String replace(String source, String pattern, String replacement)
  {
    // Only the first match is replaced, so a template that repeats a token keeps the later copies.
    // For example, replace("a{X}b{X}", "{X}", "1") gives "a1b{X}". A null source or pattern
    // returns the source unchanged.
    if( source == null || pattern == null )
    {
      return source;
    }
    int stringIndex = source.indexOf(pattern);
    if( stringIndex > -1 )
    {
      return source.substring(0, stringIndex) + replacement +
          source.substring(stringIndex + pattern.length(), source.length());
    }
    else
    {
      return source;
    }
  }

 /*
  * Instantiate a new step given State information.
  *
  * @param  node   State information for the new step.
  *
  * @param  selId      The selection identifier to use for the step.
  *
  * @return            The new step.
  */
  public static Step instantiateNewStepFromState(ObjectNode node, String selId)
  {
    // Maps each short state node name to a new step of that type, bound to selId. The names are
    // compared exactly, so the order of the checks does not matter, even where one name starts
    // with another, such as "MV" and "MVR".
    Step step = null;
    String nodeName = node.getName();
    if( nodeName.equals("A") )
    {
      step = new AllStep(selId);
    }
    else
    if( nodeName.equals("AT") )
    {
      step = new AttributeStep(selId);
    }
    else
   if( nodeName.equals("DL") )
   {
     step = new DrillLevelStep(selId);
   }
   else
    if( nodeName.equals("FL") )
    {
      step = new FamilyLevelStep(selId);
    }
    else
    if( nodeName.equals("FM") )
    {
      step = new FamilyStep(selId);
    }
    else
    if( nodeName.equals("SS") )
    {
      step = new SavedSelectionStep(selId);
    }
    else
    if( nodeName.equals("FI") )
    {
      step = new FirstLastStep(selId);
    }
    else
    if( nodeName.equals("MT") )
    {
      step = new MatchStep(selId);
    }
    else
    if( nodeName.equals("MVR") )
    {
      step = new MeasValRangeStep(selId);
    }
    else
    if( nodeName.equals("MV") )
    {
      step = new MeasValStep(selId);
    }
    else
    if( nodeName.equals("M") )
    {
      step = new MemberStep(selId);
    }
    else
    if( nodeName.equals("R") )
    {
      step = new RangeStep(selId);
    }
    else
    if( nodeName.equals("RT") )
    {
      step = new RangeTimeStep(selId);
    }
    else
    if( nodeName.equals("TB") )
    {
      step = new TopBottomStep(selId);
    }
    else
    if( nodeName.equals("TBS") )
    {
      step = new TopBottomSumStep(selId);
    }
    else
    if( nodeName.equals("T") )
    {
      // TupleStep is created with its no-argument constructor, so selId is not passed to it.
      step = new TupleStep();
    }
    else
    if( nodeName.equals("TMNR") )
    {
      step = new TwoMeasNumRangeStep(selId);
    }
    else
    if( nodeName.equals("TMN") )
    {
      step = new TwoMeasNumStep(selId);
    }
    else
    if( nodeName.equals("CS") )
    {
      step = new ConditionSortStep(selId);
    }
    else
    if( nodeName.equals("MS") )
    {
      step = new MemberSortStep(selId);
    }
      // An unrecognized node name returns null, so callers must handle a null step.
      return step;
  }

}
