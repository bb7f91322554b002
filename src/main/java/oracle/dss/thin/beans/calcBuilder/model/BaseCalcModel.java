package oracle.dss.thin.beans.calcBuilder.model;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipCalcStep;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataException;

/**
 * The base of the calculation builder's models: each model creates the calc step of its type
 * and fills its operands from the metadata and the query of the CalcCustomizerContext. The base
 * gives the dimension, hierarchy, level, member and operand lists of the context, the step's
 * operands, the number formats and the page strings (the resources named by the model's
 * resource prefix: PREFIX + "Title", PREFIX + "Desc").
 */
public abstract class BaseCalcModel
{
  private CalcCustomizerContext m_context;

  public BaseCalcModel()
  {
  }

  public BaseCalcModel(CalcCustomizerContext context)
  {
    m_context = context;
  }

  public CalcCustomizerContext getCalcCustomizerContext()
  {
    return m_context;
  }

  public void setCalcCustomizerContext(CalcCustomizerContext context)
  {
    m_context = context;
  }

  // ---------------------------------------------------------------------------------------
  // page strings
  // ---------------------------------------------------------------------------------------

  /** The prefix of the model's resource keys; null for none. */
  public String getResourcePrefix()
  {
    return null;
  }

  /** The values the description's placeholders take. */
  protected String[] getDescriptionParams()
  {
    return new String[] {m_context.getDimensionLabel()};
  }

  /** The default name of the step: the model's PREFIX + "Name" string. */
  protected String getCalcStepName(CalcStep calc)
  {
    String prefix = getResourcePrefix();
    return prefix == null ? null : m_context.getResourceString(prefix + "Name");
  }

  public String getTitle()
  {
    String prefix = getResourcePrefix();
    return prefix == null ? null : m_context.getResourceString(prefix + "Title");
  }

  public String getDescription()
  {
    String prefix = getResourcePrefix();
    if (prefix == null)
      return null;
    String desc = m_context.getResourceString(prefix + "Desc");
    return desc == null ? null : MessageFormat.format(desc, (Object[]) getDescriptionParams());
  }

  /**
   * Gives the step the model's default name while its name is empty or still the last one given
   * automatically.
   */
  public void updateCalcStepName()
  {
    CalcStep step = m_context.getCalcStep();
    if (step == null)
      return;
    String name = getCalcStepName(step);
    if (name == null)
      return;
    String current = step.getName();
    if (current == null || current.length() == 0 || current.equals(m_context.getLastAutomaticName()))
    {
      step.setName(name);
      m_context.setLastAutomaticName(name);
    }
  }

  // ---------------------------------------------------------------------------------------
  // dimensions, hierarchies, levels, measures
  // ---------------------------------------------------------------------------------------

  public MDDimension getMeasureDimension() throws MetadataManagerException
  {
    return m_context.getMeasureDimension();
  }

  public String getMeasureDimensionID() throws MetadataManagerException
  {
    MDDimension dim = getMeasureDimension();
    return dim == null ? null : dim.getUniqueID();
  }

  private String measureDimensionID()
  {
    try
    {
      return getMeasureDimensionID();
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /** Whether the builder works on the measure dimension (no other dimension set). */
  public boolean isMeasureDimension()
  {
    String dim = m_context.getDimension();
    return dim == null || dim.equals(measureDimensionID());
  }

  /** The unique IDs of the dimensions of the query, or of all dimensions without a query. */
  public String[] getDimensions() throws MetadataManagerException
  {
    Query query = m_context.getQueryFilter();
    if (query != null && query.getLayout() != null)
    {
      List dims = new ArrayList();
      String[][] layout = query.getLayout();
      for (int i = 0; i < layout.length; i++)
        for (int j = 0; layout[i] != null && j < layout[i].length; j++)
          if (layout[i][j] != null && !dims.contains(layout[i][j]) && !layout[i][j].equals(measureDimensionID()))
            dims.add(layout[i][j]);
      return (String[]) dims.toArray(new String[dims.size()]);
    }
    MDDimension[] dims = m_context.getMetadataManager().getDimensions();
    String[] ids = new String[dims == null ? 0 : dims.length];
    for (int i = 0; i < ids.length; i++)
      ids[i] = dims[i].getUniqueID();
    return ids;
  }

  /** The time dimensions among getDimensions. */
  public List getTimeDimensions() throws MetadataManagerException
  {
    String[] dims = getDimensions();
    List time = new ArrayList();
    for (int i = 0; i < dims.length; i++)
    {
      MDDimension dim = m_context.getMDDimension(dims[i]);
      if (dim != null && dim.isTimeDimension())
        time.add(dims[i]);
    }
    return time;
  }

  /** The hierarchies of the dimension. */
  public MDHierarchy[] getAvailableHierarchies(MDDimension dimension) throws MetadataManagerException
  {
    MDHierarchy[] hiers = dimension == null ? null : dimension.getHierarchies();
    return hiers == null ? new MDHierarchy[0] : hiers;
  }

  /** The default hierarchy of the dimension, or null. */
  public String getHierarchyID(CalcCustomizerContext context, String dimension) throws MetadataManagerException
  {
    MDDimension dim = context.getMDDimension(dimension);
    MDHierarchy hier = dim == null ? null : dim.getDefaultHierarchy();
    return hier == null ? null : hier.getUniqueID();
  }

  /** The hierarchy of the dimension's selection in the query; else the default one. */
  public String getSelectedHierarchy(String dimension) throws MetadataManagerException
  {
    QueryAccess qa = m_context.getSelectedQueryAccess();
    Selection sel = qa == null ? null : qa.getSelection(dimension);
    if (sel != null && sel.getHierarchy() != null)
      return sel.getHierarchy();
    return getHierarchyID(m_context, dimension);
  }

  /** The hierarchy of the step being built: its operand hierarchy, else the context's or the selected one. */
  public String getCurrentHierarchy()
  {
    CalcStep step = m_context.getCalcStep();
    if (step != null && step.getOperandHierarchy() != null && step.getOperandHierarchy().getValueString() != null)
      return step.getOperandHierarchy().getValueString();
    if (m_context.getHierarchy() != null)
      return m_context.getHierarchy();
    try
    {
      return m_context.getDimension() == null ? null : getSelectedHierarchy(m_context.getDimension());
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /** The level if the hierarchy has it, else the hierarchy's first level. */
  public String getLevelID(MDHierarchy hierarchy, String levelID) throws MetadataManagerException
  {
    MDLevel[] levels = hierarchy == null ? null : hierarchy.getLevels();
    if (levels == null || levels.length == 0)
      return levelID;
    for (int i = 0; i < levels.length; i++)
      if (levels[i].getUniqueID().equals(levelID))
        return levelID;
    return levels[0].getUniqueID();
  }

  /** The measures of the query, or all measures without a query. */
  public MDMeasure[] getMDMeasures() throws MetadataManagerException
  {
    MetadataManager mm = m_context.getMetadataManager();
    Query query = m_context.getQueryFilter();
    String[] ids = query == null ? null : query.getMeasures();
    if (ids == null)
      return mm.getMeasures();
    List list = new ArrayList();
    for (int i = 0; i < ids.length; i++)
    {
      MDMeasure m = mm.getMeasureByUniqueID(ids[i]);
      if (m != null)
        list.add(m);
    }
    return (MDMeasure[]) list.toArray(new MDMeasure[list.size()]);
  }

  /** The measures the operand lists offer. */
  protected MDMeasure[] getFilteredMDMeasures() throws MetadataManagerException
  {
    return getMDMeasures();
  }

  /**
   * The dimension of the step's operands: its time dimension for a time calc (null while it has
   * none), else its dimension or the builder's.
   */
  public String getStepDimension(CalcStep step, boolean time)
  {
    CalcValue v = step == null ? null : (time ? step.getOperandTimeDimension() : step.getOperandDimension());
    if (v != null && v.getValueString() != null)
      return v.getValueString();
    return time ? null : m_context.getDimension();
  }

  /** The dimension the operand lists of the step are filtered to. */
  public String getOperandDimFilter(CalcStep step)
  {
    return getStepDimension(step, false);
  }

  // ---------------------------------------------------------------------------------------
  // filling a new step from the context and from the step it replaces
  // ---------------------------------------------------------------------------------------

  /** The step's (time) dimension: the previous step's, else the first time dimension or the context's (not the measure dimension). */
  protected void populateDimension(CalcCustomizerContext ctx, CalcStep step, CalcStep prevStep, boolean time)
    throws MetadataManagerException
  {
    String dim = null;
    if (prevStep != null)
    {
      CalcValue v = time ? prevStep.getOperandTimeDimension() : prevStep.getOperandDimension();
      dim = v == null ? null : v.getValueString();
    }
    if (dim == null && time)
    {
      List timeDims = getTimeDimensions();
      dim = timeDims.size() > 0 ? (String) timeDims.get(0) : null;
    }
    if (dim == null && !time)
      dim = ctx.getDimension();
    // on the measure dimension the step works on a dimension of the query: the first
    if (!time && (dim == null || dim.equals(measureDimensionID())) && getDimensions().length > 0)
      dim = getDimensions()[0];
    if (time)
      step.setOperandTimeDimension(dim);
    else
      step.setOperandDimension(dim);
  }

  /** The step's (time) hierarchy: the previous step's, else the selected one of its dimension. */
  protected void populateHierarchy(CalcCustomizerContext ctx, CalcStep step, CalcStep prevStep, boolean time)
    throws MetadataManagerException
  {
    String hier = null;
    if (prevStep != null)
    {
      CalcValue v = time ? prevStep.getOperandTimeHierarchy() : prevStep.getOperandHierarchy();
      hier = v == null ? null : v.getValueString();
    }
    String dim = getStepDimension(step, time);
    if (hier == null && dim != null)
      hier = getSelectedHierarchy(dim);
    if (time)
      step.setOperandTimeHierarchy(hier);
    else
      step.setOperandHierarchy(hier);
  }

  /** The step's (time) level: the previous step's, else the first level of its hierarchy. */
  protected void populateLevel(CalcCustomizerContext ctx, CalcStep step, CalcStep prevStep, boolean time)
    throws MetadataManagerException
  {
    String level = null;
    if (prevStep != null)
    {
      CalcValue v = time ? prevStep.getOperandTimeLevel() : prevStep.getOperandLevel();
      level = v == null ? null : v.getValueString();
    }
    if (level == null)
    {
      CalcValue h = time ? step.getOperandTimeHierarchy() : step.getOperandHierarchy();
      MDHierarchy hier = h == null || h.getValueString() == null ? null
                         : ctx.getMetadataManager().getHierarchyByUniqueID(h.getValueString());
      MDLevel[] levels = hier == null ? null : hier.getLevels();
      if (levels != null && levels.length > 0)
        level = levels[0].getUniqueID();
    }
    if (time)
      step.setOperandTimeLevel(level);
    else
      step.setOperandLevel(level);
  }

  /** The step's (time) member: the previous step's. */
  protected void populateDimensionMember(CalcCustomizerContext ctx, CalcStep step, CalcStep prevStep, boolean time)
    throws MetadataManagerException
  {
    if (prevStep == null)
      return;
    CalcValue v = time ? prevStep.getOperandTimeDimMember() : prevStep.getOperandDimMember();
    if (v == null)
      return;
    if (time)
      step.setOperandTimeDimMember(v);
    else
      step.setOperandDimMember(v);
  }

  /** The step's member type: the previous step's, else the model's default. */
  protected void populateMemberType(CalcCustomizerContext ctx, CalcStep step, CalcStep prevStep)
  {
    CalcValue v = prevStep == null ? null : prevStep.getOperandMemberType();
    step.setOperandMemberType(v != null ? v : new CalcValue(getDefaultMemberType()));
  }

  /** The member type of a new step. */
  protected String getDefaultMemberType()
  {
    return CalcStep.MEMBERTYPE_PARENT;
  }

  /** The step's operand: the first measure (or member) the operand list offers. */
  protected void populateQDROperand(CalcCustomizerContext ctx, CalcStep step) throws MetadataManagerException
  {
    List operands = getOperands(1);
    if (operands.size() > 0)
      setQDROperands(step, new CalcValue[] {toCalcValue(ctx, (DimensionMember) operands.get(0))});
  }

  /** The step's two operands: the first two the operand list offers (the first twice when alone). */
  protected void populateQDROperands(CalcCustomizerContext ctx, CalcStep step) throws MetadataManagerException
  {
    List operands = getOperands(2);
    if (operands.size() == 0)
      return;
    CalcValue first = toCalcValue(ctx, (DimensionMember) operands.get(0));
    CalcValue second = operands.size() > 1 ? toCalcValue(ctx, (DimensionMember) operands.get(1)) : first;
    setQDROperands(step, new CalcValue[] {first, second});
  }

  /** Sets the operands of the step; the first is the step's operand (a rank's or share's measure). */
  protected void setQDROperands(CalcStep step, CalcValue[] qdrs)
  {
    List list = new ArrayList();
    for (int i = 0; i < qdrs.length; i++)
      list.add(qdrs[i]);
    step.setOperands(list);
    step.setOperand(qdrs.length > 0 ? qdrs[0] : null);
  }

  /** Keeps the member operands of the previous step, in place of the ones filled in. */
  protected void updateOperands(CalcCustomizerContext ctx, CalcStep step, CalcStep prevStep)
  {
    if (prevStep == null || prevStep.getOperands() == null)
      return;
    List prev = getOperands(prevStep, true, true, false);
    if (prev.size() == 0)
      return;
    List current = step.getOperands() == null ? new ArrayList() : new ArrayList((List) step.getOperands().getValue());
    for (int i = 0; i < prev.size() && i < Math.max(current.size(), 1); i++)
    {
      if (i < current.size())
        current.set(i, prev.get(i));
      else
        current.add(prev.get(i));
    }
    step.setOperands(current);
  }

  /** The default number format of the context. */
  protected void setNumberFormatDefault(CalcCustomizerContext ctx, CalcStep step)
  {
    setNumberFormat(ctx, step, ctx.getDefaultNumberFormatIndex());
  }

  /** The percent number format of the context. */
  protected void setNumberFormatPercent(CalcCustomizerContext ctx, CalcStep step)
  {
    setNumberFormat(ctx, step, ctx.getDefaultNumberFormatPercentIndex());
  }

  private void setNumberFormat(CalcCustomizerContext ctx, CalcStep step, int index)
  {
    String[] formats = ctx.getNumberFormats();
    int[] categories = ctx.getNumberFormatCategories();
    if (formats == null || index < 0 || index >= formats.length)
      return;
    step.setNumberFormatType("BIBeans");
    step.setNumberFormatString(formats[index]);
    if (categories != null && index < categories.length)
      step.setNumberFormatCategory(categories[index]);
  }

  // ---------------------------------------------------------------------------------------
  // operands
  // ---------------------------------------------------------------------------------------

  /** The operands the step's choices offer: members (or measures) of the context's dimension. */
  public List getOperands()
  {
    return getOperands(CalcCustomizerContext.MAX_CHOICE_OPERANDS);
  }

  /** As getOperands, at most max of them. */
  public List getOperands(int max)
  {
    String dim = m_context.getDimension();
    return getOperands(dim, dim == null ? null : getCurrentHierarchy(), max);
  }

  /**
   * At most max members of the dimension's hierarchy (its first level), as DimensionMembers; the
   * measures when the dimension is the measure dimension.
   */
  public List getOperands(String dimension, String hierarchy, int max)
  {
    List list = new ArrayList();
    try
    {
      if (dimension == null || dimension.equals(measureDimensionID()))
      {
        MDMeasure[] measures = getFilteredMDMeasures();
        for (int i = 0; measures != null && i < measures.length && (max <= 0 || i < max); i++)
          list.add(new DimensionMember(measures[i].getUniqueID(), m_context.getMDObjectLabel(measures[i])));
        return list;
      }
      Selection sel = new Selection(dimension);
      sel.setHierarchy(hierarchy);
      sel.addStep(DataUtils.getInitialStep(dimension, hierarchy, null, m_context.getMetadataManager()));
      addMembers(list, sel, m_context.getAvailableQueryAccess(hierarchy), max);
    }
    catch (Exception e)
    {
      m_context.getErrorHandler().error(e, getClass().getName(), "getOperands");
    }
    return list;
  }

  /** At most max members of the dimension's selection in the query; null when it has none. */
  public List getSelectedOperands(String dimension, int max)
  {
    QueryAccess qa = m_context.getSelectedQueryAccess();
    Selection sel = qa == null || dimension == null ? null : qa.getSelection(dimension);
    if (sel == null || sel.getStepCount() == 0)
      return null;
    List list = new ArrayList();
    try
    {
      addMembers(list, sel, m_context.getAvailableQueryAccess(sel.getHierarchy()), max);
    }
    catch (Exception e)
    {
      m_context.getErrorHandler().error(e, getClass().getName(), "getSelectedOperands");
    }
    return list.size() == 0 ? null : list;
  }

  private void addMembers(List list, Selection sel, QueryAccess qa, int max) throws Exception
  {
    if (qa == null)
      return;
    DataAccess da = qa.getDataAccess(sel);
    try
    {
      if (da == null || da.getEdgeCount() == 0)
        return;
      int layer = da.getLayerCount(0) - 1;
      int count = da.getEdgeExtent(0);
      String labelType = m_context.getDisplayMemberLabelType();
      for (int i = 0; i < count && (max <= 0 || i < max); i++)
      {
        String id = DataUtils._makeString(da.getMemberMetadata(0, layer, i, "value"));
        Object label = labelType == null ? null : da.getMemberMetadata(0, layer, i, labelType);
        String level = DataUtils._makeString(da.getMemberMetadata(0, layer, i, "levelName"));
        list.add(new DimensionMember(id, label != null ? DataUtils._makeString(label) : id, sel.getHierarchy(), level));
      }
    }
    finally
    {
      if (da != null)
        da.release();
    }
  }

  /**
   * The operands of the step that are wanted: members, numbers or both; unless all, only the
   * first two.
   */
  public List getOperands(CalcStep step, boolean all, boolean members, boolean numbers)
  {
    List result = new ArrayList();
    // a ratio, markup or variance keeps its two operands as left and right
    List operands = step instanceof RelationshipCalcStep ? RelationshipModel.getRelationshipOperands(step)
                  : step == null || step.getOperands() == null || !(step.getOperands().getValue() instanceof List) ? null
                  : (List) step.getOperands().getValue();
    if (operands == null)
      return result;
    int count = all ? operands.size() : Math.min(2, operands.size());
    for (int i = 0; i < count; i++)
    {
      CalcValue value = (CalcValue) operands.get(i);
      if ((numbers && value.getValue() instanceof Number) || (members && CalcUtils.isDimMember(value)))
        result.add(value);
    }
    return result;
  }

  /** The member operands of the step as QDRs; at least two entries, null where there is none. */
  public OlapQDR[] getOperandMembers(CalcStep step)
  {
    List ops = getOperands(step, true, true, false);
    OlapQDR[] qdrs = new OlapQDR[Math.max(2, ops.size())];
    for (int i = 0; i < ops.size(); i++)
      qdrs[i] = CalcUtils.getOlapQDRFromCalcValue((CalcValue) ops.get(i));
    return qdrs;
  }

  /** The label of the dimension's member, or null. */
  public String getDimMemberLabel(String dimension, String hierarchy, String memberID)
    throws MetadataManagerException, DataException
  {
    String[] labels = getDimMemberLabels(dimension, new String[] {hierarchy}, new String[] {memberID});
    return labels == null || labels.length == 0 ? null : labels[0];
  }

  /** The labels of the dimension's members, each in its hierarchy. */
  public String[] getDimMemberLabels(String dimension, String[] hierarchies, String[] memberIDs)
    throws MetadataManagerException, DataException
  {
    if (dimension != null && dimension.equals(measureDimensionID()))
    {
      String[] labels = new String[memberIDs.length];
      for (int i = 0; i < memberIDs.length; i++)
      {
        MDMeasure m = m_context.getMetadataManager().getMeasureByUniqueID(memberIDs[i]);
        labels[i] = m == null ? memberIDs[i] : m_context.getMDObjectLabel(m);
      }
      return labels;
    }
    return m_context.getDimMemberCache().getDimMemberLabels(dimension, hierarchies, memberIDs,
                                                           m_context.getDisplayMemberLabelType());
  }

  // ---------------------------------------------------------------------------------------
  // applying the page's input to the step
  // ---------------------------------------------------------------------------------------

  /** Sets the step's operands from the members chosen (DimensionMembers or CalcValues). */
  public void applyQDROperands(CalcStep step, List members)
  {
    CalcValue[] values = new CalcValue[members.size()];
    for (int i = 0; i < values.length; i++)
    {
      Object m = members.get(i);
      values[i] = m instanceof CalcValue ? (CalcValue) m : toCalcValue(m_context, (DimensionMember) m);
    }
    setQDROperands(step, values);
  }

  /** Sets the step's member of the dimension. */
  public void applyDimensionMember(CalcStep step, String dimension, DimensionMember member)
  {
    step.setOperandDimMember(CalcUtils.dimensionMember2OlapQDR(measureDimensionID(), dimension, member));
  }

  /**
   * Sets the step's dimension and hierarchy, its time ones for a time template (whose page posts
   * them as bi_td and bi_th); a dimension that changed takes its selected hierarchy.
   *
   * @return whether the dimension changed
   */
  public boolean applyDimHier(CalcStep step, String dimension, String hierarchy, boolean time)
  {
    CalcValue old = time ? step.getOperandTimeDimension() : step.getOperandDimension();
    boolean changed = dimension != null && (old == null || !dimension.equals(old.getValueString()));
    if (dimension != null && time)
      step.setOperandTimeDimension(dimension);
    else if (dimension != null)
      step.setOperandDimension(dimension);
    if (changed)
    {
      try
      {
        hierarchy = getSelectedHierarchy(dimension);
      }
      catch (MetadataManagerException e)
      {
        m_context.getErrorHandler().error(e, getClass().getName(), "applyDimHier");
      }
    }
    if (hierarchy != null && time)
      step.setOperandTimeHierarchy(hierarchy);
    else if (hierarchy != null)
      step.setOperandHierarchy(hierarchy);
    return changed;
  }

  /** As applyDimHier, and the level (the hierarchy's first one for a dimension that changed). */
  public void applyDimHierLevel(CalcStep step, String dimension, String hierarchy, String level, boolean time)
  {
    boolean changed = applyDimHier(step, dimension, hierarchy, time);
    if (changed)
    {
      try
      {
        populateLevel(m_context, step, null, time);
      }
      catch (MetadataManagerException e)
      {
        m_context.getErrorHandler().error(e, getClass().getName(), "applyDimHierLevel");
      }
    }
    else if (level != null && time)
      step.setOperandTimeLevel(level);
    else if (level != null)
      step.setOperandLevel(level);
  }

  public void applyMemberType(CalcStep step, String memberType)
  {
    step.setOperandMemberType(new CalcValue(memberType));
  }

  public void applyType(CalcStep step, Integer type)
  {
    step.setType(type.intValue());
  }

  /** Sets the step's number format and its category. */
  public void applyFormat(CalcStep step, int category, String format)
  {
    step.setNumberFormatType("BIBeans");
    step.setNumberFormatCategory(category);
    step.setNumberFormatString(category == 6 || format == null || format.length() == 0 ? null : format);
  }

  /** The member as a step operand: a QDR of the measure (or member) in the query's source. */
  protected CalcValue toCalcValue(CalcCustomizerContext ctx, DimensionMember member)
  {
    String measureDim = measureDimensionID();
    String dim = ctx.getDimension() != null ? ctx.getDimension() : measureDim;
    return new CalcValue(CalcUtils.dimensionMember2OlapQDR(measureDim, dim, member));
  }
}
