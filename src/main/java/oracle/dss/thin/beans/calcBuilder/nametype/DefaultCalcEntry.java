package oracle.dss.thin.beans.calcBuilder.nametype;

import oracle.cabo.ui.RenderingContext;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.NameTypeCalcPage;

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
   * The default step of the entry's type on the builder's dimension, named and described as the
   * step being edited.
   */
  public CalcStep createCalcStep(CalcStep stepInEditMode) throws ThinException
  {
    CalcStep step = CalcStepUtils.getCalcStep(getStepType(), null);
    if (step != null && getNameTypeCalcPage().getCalcCustomizerContext() != null)
      step.setDimension(getNameTypeCalcPage().getCalcCustomizerContext().getDimension());
    if (step != null && stepInEditMode != null)
    {
      step.setName(stepInEditMode.getName());
      step.setDescription(stepInEditMode.getDescription());
    }
    return step;
  }
}
