package oracle.dss.thin.beans.calcBuilder.nametype;

import oracle.cabo.ui.RenderingContext;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.NameTypeCalcPage;
import oracle.dss.thin.beans.calcBuilder.model.*;

/**
 * An entry of the default calculation groups: the entry type (the numbers DefaultCalcGroup lists)
 * stands for a calc step type, whose default step the entry creates. Its name, description and
 * formula are the page's strings "DefaultCalcEntry_Name" + type, "_Desc" and "_Formula".
 */
public class DefaultCalcEntry extends CalcEntry
{
  /** Entry type to the calc step type it creates, in pairs. */
  private static final int[][] STEP_TYPES = {
    {0, 200}, {2, 503}, {3, 508}, {4, 511}, {5, 507}, {6, 510}, {7, 505}, {8, 501}, {9, 600},
    {11, 602}, {12, 603}, {13, 611}, {14, 606}, {15, 206}, {18, 604}, {19, 605}, {20, 610},
    {21, 509}, {22, 613}, {23, 205}, {24, 204}, {25, 208}, {26, 506}};

  /** Step types that the entry of the first type of each row also stands for (one template). */
  private static final int[][] FAMILIES = {
    {200, 201, 202, 203}, {503, 504}, {511, 512}, {600, 601}, {606, 607, 608, 609}, {611, 612}};

  private final int m_type;

  public DefaultCalcEntry(NameTypeCalcPage nameType, int type)
  {
    super(nameType);
    m_type = type;
  }

  /** The entry type. */
  public int getType()
  {
    return m_type;
  }

  /** The calc step type the entry creates, or -1. */
  public int getStepType()
  {
    for (int i = 0; i < STEP_TYPES.length; i++)
      if (STEP_TYPES[i][0] == m_type)
        return STEP_TYPES[i][1];
    return -1;
  }

  public String getName(RenderingContext rc)
  {
    return getNameTypeCalcPage().getResourceString("DefaultCalcEntry_Name" + m_type);
  }

  public String getDescription(RenderingContext rc)
  {
    return getNameTypeCalcPage().getResourceString("DefaultCalcEntry_Desc" + m_type);
  }

  public String getFormula(RenderingContext rc)
  {
    return getNameTypeCalcPage().getResourceString("DefaultCalcEntry_Formula" + m_type);
  }

  public boolean isCalcStepGenerator(CalcStep step)
  {
    if (step == null)
      return false;
    int own = getStepType();
    if (step.getType() == own)
      return true;
    for (int i = 0; i < FAMILIES.length; i++)
    {
      if (FAMILIES[i][0] != own)
        continue;
      for (int j = 1; j < FAMILIES[i].length; j++)
        if (FAMILIES[i][j] == step.getType())
          return true;
    }
    return false;
  }

  /**
   * The default step of the entry's type on the builder's dimension, as the type's model makes it
   * (operands, dimension and format filled in), named and described as the step being edited.
   */
  public CalcStep createCalcStep(CalcStep stepInEditMode) throws ThinException
  {
    CalcCustomizerContext ctx = getNameTypeCalcPage().getCalcCustomizerContext();
    CalcStep step = ctx == null ? null : createModelStep(ctx, stepInEditMode);
    if (step == null)
      step = CalcStepUtils.getCalcStep(getStepType(), null);
    if (step != null && getNameTypeCalcPage().getCalcCustomizerContext() != null)
      step.setDimension(getNameTypeCalcPage().getCalcCustomizerContext().getDimension());
    if (step != null && stepInEditMode != null)
    {
      step.setName(stepInEditMode.getName());
      step.setDescription(stepInEditMode.getDescription());
    }
    return step;
  }

  /** The step of the entry's type made by its model, or null for a type without one. */
  private CalcStep createModelStep(CalcCustomizerContext ctx, CalcStep prev) throws ThinException
  {
    int type = getStepType();
    switch (type)
    {
      case 200: return new SimpleMathModel(ctx).createSimpleMathCalcStep(prev);
      case 503: case 506: return new RelationshipModel(ctx).createRelationshipCalcStep(prev, type, type == 503);
      case 508: return new RelationshipModel(ctx).createVarianceCalcStep(prev, false);
      case 511: return new RelationshipModel(ctx).createVarianceCalcStep(prev, true);
      case 501: return new RelationshipIndexModel(ctx).createRelationshipIndexStep(prev);
      case 505: return new RankModel(ctx).createRankStep(prev);
      case 507: return new RelationshipShareModel(ctx).createRelationshipShareStep(prev);
      case 509: return new HierarchyRefModel(ctx).createHierarchyRefStep(prev);
      case 510: return new ProportionModel(ctx).createProportionStep(prev);
      case 600: case 602: case 603: return new TimeLagLeadModel(ctx).createTimeLagLeadStep(prev, type);
      case 604: return new TimeYearToDateModel(ctx).createTimeYearToDateStep(prev);
      case 605: return new TimeYearToGoModel(ctx).createTimeYearToGoStep(prev);
      case 606: return new TimeMovingModel(ctx).createTimeMovingStep(prev, type);
      case 610: return new TimeCumulativeTotalModel(ctx).createTimeCumulativeTotalStep(prev);
      case 611: return new ChangeModel(ctx).createChangeStep(prev);
      case 613: return new CrossoverModel(ctx).createCrossoverStep(prev);
      default: return null;
    }
  }
}
