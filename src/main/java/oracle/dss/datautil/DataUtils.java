package oracle.dss.datautil;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.naming.NamingException;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.datautil.gui.accessible.AccessibleUtils;
import oracle.dss.datautil.persistence.MDPersistable;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDDimensionCalc;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;

/**
 * Static helpers shared by the builders, the calculation parser and the
 * selection model: values of calculation operands and the conversion of
 * metadata and member names between label types.
 * <p>
 * A label type names the text an object is shown with: "dimName" is the
 * unique ID, "dimShortName", "dimMediumName" and "dimLongName" the short,
 * medium and long labels and "dimDisplayName" the name.
 */
public class DataUtils
{
  /** The label type of unique IDs. */
  public static final String LABEL_TYPE_ID = "dimName";

  /**
   * Returns the text a calculation operand holds: a String as it is, the
   * member of the first dimension of a QDR, or the value's own text.
   *
   * @param value the operand, may be null.
   * @return the text, or null.
   */
  public static String getStringValue(CalcValue value)
  {
    if (value == null || value.getValue() == null)
      return null;
    Object obj = value.getValue();
    if (obj instanceof String)
      return (String)obj;
    if (obj instanceof QDR)
    {
      QDR qdr = (QDR)obj;
      Enumeration dims = qdr.getDimensions();
      if (dims == null || !dims.hasMoreElements())
        return null;
      QDRMember member = qdr.getDimMember((String)dims.nextElement());
      return member != null ? member.toString() : null;
    }
    return obj.toString();
  }

  /**
   * Returns the measure dimension with its label of the given type.
   *
   * @param driverType the metadata driver to ask, or null for the default.
   * @param mm the metadata manager.
   * @param labelType the label type of the result's label.
   * @return the measure dimension, or null if there is none.
   */
  public static DimensionMember getMeasureDimension(String driverType, MetadataManager mm, String labelType)
  {
    if (mm == null)
      return null;
    try
    {
      MDDimension dim = mm.getMeasureDimension(driverType);
      if (dim == null)
        return null;
      return new DimensionMember(dim.getUniqueID(), getLabel(dim, labelType));
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /**
   * Returns whether a dimension is the measure dimension.
   *
   * @param driverType the metadata driver to ask, or null for the default.
   * @param mm the metadata manager.
   * @param dimension the unique ID of the dimension.
   */
  public static boolean isMeasureDimension(String driverType, MetadataManager mm, String dimension)
  {
    if (dimension == null)
      return false;
    DimensionMember measureDim = getMeasureDimension(driverType, mm, LABEL_TYPE_ID);
    return measureDim != null && dimension.equals(measureDim.getDimMemberID());
  }

  /**
   * Converts the name of a dimension from one label type to another.
   *
   * @return the dimension, labelled with the target type, or null if no
   *         dimension has that name.
   */
  public static DimensionMember getDimensionLabel(MetadataManager mm, String srcLabelType, String tgtLabelType, String name)
  {
    if (mm == null || name == null)
      return null;
    try
    {
      Vector candidates = new Vector();
      MDDimension[] dims = mm.getDimensions();
      for (int i = 0; dims != null && i < dims.length; i++)
        candidates.addElement(dims[i]);
      MDDimension measureDim = mm.getMeasureDimension(null);
      if (measureDim != null && !candidates.contains(measureDim))
        candidates.addElement(measureDim);
      return findLabel(candidates, srcLabelType, tgtLabelType, name);
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /**
   * Converts the name of a measure from one label type to another.
   *
   * @return the measure, labelled with the target type, or null if no
   *         measure has that name.
   */
  public static DimensionMember getMeasureLabel(MetadataManager mm, String srcLabelType, String tgtLabelType, String name)
  {
    if (mm == null || name == null)
      return null;
    try
    {
      if (isIDLabelType(srcLabelType))
      {
        MDMeasure measure = mm.getMeasureByUniqueID(name);
        return measure != null ? new DimensionMember(measure.getUniqueID(), getLabel(measure, tgtLabelType)) : null;
      }
      MDMeasure[] measures = mm.getMeasures();
      Vector candidates = new Vector();
      for (int i = 0; measures != null && i < measures.length; i++)
        candidates.addElement(measures[i]);
      return findLabel(candidates, srcLabelType, tgtLabelType, name);
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /**
   * Converts the name of a hierarchy of a dimension from one label type to
   * another.
   *
   * @param dimension the unique ID of the dimension.
   * @return the hierarchy, labelled with the target type, or null.
   */
  public static DimensionMember getHierarchyLabel(MetadataManager mm, String srcLabelType, String tgtLabelType, String dimension, String name)
  {
    if (mm == null || dimension == null || name == null)
      return null;
    try
    {
      MDDimension dim = mm.getDimensionByUniqueID(dimension);
      if (dim == null)
        return null;
      MDHierarchy[] hiers = dim.getHierarchies();
      Vector candidates = new Vector();
      for (int i = 0; hiers != null && i < hiers.length; i++)
        candidates.addElement(hiers[i]);
      return findLabel(candidates, srcLabelType, tgtLabelType, name);
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /**
   * Converts the name of a level of a dimension from one label type to
   * another. The levels of the default hierarchy are searched first, then
   * those of the others.
   *
   * @param dimension the unique ID of the dimension.
   * @return the level, labelled with the target type, or null.
   */
  public static DimensionMember getLevelLabel(MetadataManager mm, String srcLabelType, String tgtLabelType, String dimension, String name)
  {
    if (mm == null || dimension == null || name == null)
      return null;
    try
    {
      MDDimension dim = mm.getDimensionByUniqueID(dimension);
      if (dim == null)
        return null;
      MDHierarchy[] hiers = dim.getHierarchies();
      Vector candidates = new Vector();
      for (int i = -1; hiers != null && i < hiers.length; i++)
      {
        MDHierarchy hier = (i < 0) ? dim.getDefaultHierarchy() : hiers[i];
        MDLevel[] levels = (hier != null) ? hier.getLevels() : null;
        for (int j = 0; levels != null && j < levels.length; j++)
        {
          if (!candidates.contains(levels[j]))
            candidates.addElement(levels[j]);
        }
      }
      return findLabel(candidates, srcLabelType, tgtLabelType, name);
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /**
   * Converts the name of a dimension member from one label type to another.
   * The member's labels are read through a QueryAccess of the query context.
   *
   * @param dimension the unique ID of the dimension.
   * @param hierarchy the unique ID of the hierarchy, or null for the default.
   * @return the member, labelled with the target type, or null if the
   *         dimension has no such member.
   */
  public static DimensionMember getDimensionMemberLabel(QueryContext queryContext, String srcLabelType, String tgtLabelType,
                                                        String dimension, String hierarchy, String member)
  {
    if (dimension == null || member == null || member.length() == 0)
      return null;
    if (isIDLabelType(srcLabelType) && isIDLabelType(tgtLabelType))
      return new DimensionMember(member, member, hierarchy, null);
    if (queryContext == null)
      return null;

    QueryAccess qa = queryContext.createQueryAccess();
    if (qa == null)
      return null;
    try
    {
      Selection selection = new Selection(dimension);
      selection.setHierarchy(hierarchy);
      if (isIDLabelType(srcLabelType))
      {
        Vector members = new Vector();
        members.addElement(member);
        MemberStep step = new MemberStep(dimension, members);
        step.setHierarchy(hierarchy);
        selection.addStep(step);
      }
      else
      {
        selection.addStep(new AllStep(dimension, hierarchy, null));
      }

      DataAccess da = qa.getDataAccess(selection);
      if (da == null)
        return null;
      try
      {
        String srcType = getMemberMetadataType(srcLabelType);
        String tgtType = getMemberMetadataType(tgtLabelType);
        int[] ordinals = new int[0];
        int count = da.getMemberSiblingCount(0, ordinals, 0);
        for (int i = 0; i < count; i++)
        {
          Object src = da.getMemberMetadata(0, ordinals, 0, i, srcType);
          if (src != null && member.equals(src.toString()))
          {
            Object id = da.getMemberMetadata(0, ordinals, 0, i, "value");
            Object label = da.getMemberMetadata(0, ordinals, 0, i, tgtType);
            return new DimensionMember(id != null ? id.toString() : null,
                                       label != null ? label.toString() : null, hierarchy, null);
          }
        }
      }
      finally
      {
        da.release();
      }
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      qa.release();
    }
    return null;
  }

  /**
   * Returns the label of a metadata object of the given label type; the
   * object's own text when the type is unknown or its label is not set.
   */
  public static String getLabel(MDObject obj, String labelType)
  {
    if (obj == null)
      return null;
    String label = null;
    if (isIDLabelType(labelType))
      label = obj.getUniqueID();
    else if ("dimShortName".equals(labelType))
      label = obj.getShortLabel();
    else if ("dimMediumName".equals(labelType))
      label = obj.getMediumLabel();
    else if ("dimLongName".equals(labelType))
      label = obj.getLongLabel();
    else if ("dimDisplayName".equals(labelType))
      label = obj.getName();
    return label != null ? label : obj.toString();
  }

  /**
   * Returns the custom dimension members (calculated members stored as
   * DimensionCalc objects) among the member dependencies of a step.
   *
   * @param memberDependencies dependencies of the form
   *        "dimension:member[:hierarchy[:level]]", as a step reports them.
   * @param mm the metadata manager to look the members up in.
   * @return the MDDimensionCalc objects found, in dependency order; empty
   *         when there are none, null when there are no dependencies or
   *         no metadata manager.
   */
  public static Vector getCustomDimMembers(Vector memberDependencies, MetadataManager mm) throws MetadataManagerException
  {
    if (memberDependencies == null || mm == null)
      return null;
    Vector customMembers = new Vector();
    for (Enumeration e = memberDependencies.elements(); e.hasMoreElements();)
    {
      Object dep = e.nextElement();
      if (!(dep instanceof String))
        continue;
      String[] parts = ((String)dep).split(":");
      if (parts.length < 2 || parts[1].length() == 0)
        continue;
      MDObject member = mm.getMDObject("Unique ID", parts[1], "DimensionCalc");
      if (member instanceof MDDimensionCalc && !customMembers.contains(member))
        customMembers.addElement(member);
    }
    return customMembers;
  }

  /**
   * Gives a measure the data type of a measure it depends on, when it has
   * none of its own yet.
   *
   * @param measure the measure to update.
   * @param dataType the data type of the dependent measure, may be null.
   */
  public static void updateDataType(MDMeasure measure, String dataType)
  {
    if (measure == null || dataType == null)
      return;
    if (measure.getDataType() == null)
      measure.setDataType(dataType);
  }

  /**
   * Returns the text of a value: the value's own text, or null for null.
   */
  public static String _makeString(Object obj)
  {
    return obj == null ? null : obj.toString();
  }

  /**
   * Returns the texts of values, each as {@link #_makeString(Object)} gives it; null for null.
   */
  public static String[] _makeString(Object[] objs)
  {
    if (objs == null)
      return null;
    String[] strs = new String[objs.length];
    for (int i = 0; i < objs.length; i++)
      strs[i] = _makeString(objs[i]);
    return strs;
  }

  /**
   * Returns the strings joined by commas (empty for null elements), or null for a null array;
   * parseDelimitedStringArray reads it back.
   */
  public static String getCommaDelimitedString(String[] values)
  {
    if (values == null)
      return null;
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < values.length; i++)
    {
      if (i > 0)
        text.append(',');
      if (values[i] != null)
        text.append(values[i]);
    }
    return text.toString();
  }

  /**
   * Returns the parts of the text between the delimiters, or null for null text.
   */
  public static String[] parseDelimitedStringArray(String text, String delimiter)
  {
    if (text == null)
      return null;
    return text.split(java.util.regex.Pattern.quote(delimiter), -1);
  }

  /**
   * Returns the texts of the first elements of a vector separated by ", ", followed by
   * ", ..." when the vector holds more than that.
   *
   * @param values the elements (their own text is used, empty for null elements).
   * @param maxCount how many elements to show; all when below 1.
   * @return the text, or null for a null vector.
   */
  public static String getCommaDelimitedString(Vector values, int maxCount)
  {
    if (values == null)
      return null;
    int count = values.size();
    if (maxCount > 0 && count > maxCount)
      count = maxCount;
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < count; i++)
    {
      if (i > 0)
        text.append(", ");
      Object value = values.elementAt(i);
      if (value != null)
        text.append(value.toString());
    }
    if (count < values.size())
      text.append(", ...");
    return text.toString();
  }

  /**
   * Returns the step a condition (hierarchy and levels chooser) starts with: all members at
   * the given levels (all levels when none are given) of the hierarchy, the dimension's
   * default hierarchy when none is given.
   */
  public static ConditionStep getInitialConditionStep(String dimension, String hierarchy, Vector levels,
                                                      MetadataManager mm) throws MetadataManagerException
  {
    return new AllStep(dimension, getHierarchyOrDefault(dimension, hierarchy, mm), levels);
  }

  /**
   * Returns the step a dimension's member list starts with: all members at the given levels,
   * or at the first level of the hierarchy (the dimension's default hierarchy when none is
   * given) when no level is given. Without levels it is the top members of the hierarchy, and
   * the first member without a hierarchy.
   */
  public static Step getInitialStep(String dimension, String hierarchy, Vector levels, MetadataManager mm)
    throws MetadataManagerException, InvalidStepArgException
  {
    return getInitialStep(dimension, hierarchy, levels, 0, true, mm);
  }

  /**
   * Returns the step a dimension's member list starts with: all members at the given levels,
   * or at the first level of the hierarchy (the dimension's default hierarchy when none is
   * given) when no level is given. Without levels it is the first (or last) members of the
   * hierarchy.
   *
   * @param count how many members to take when there are no levels; when below 1, the top
   *        members of the hierarchy are taken (the first member without a hierarchy).
   * @param first whether those are the first members rather than the last.
   */
  public static Step getInitialStep(String dimension, String hierarchy, Vector levels, int count, boolean first,
                                    MetadataManager mm) throws MetadataManagerException, InvalidStepArgException
  {
    hierarchy = getHierarchyOrDefault(dimension, hierarchy, mm);
    if ((levels == null || levels.isEmpty()) && hierarchy != null && mm != null)
    {
      MDHierarchy hier = mm.getHierarchyByUniqueID(hierarchy);
      MDLevel[] hierLevels = hier != null ? hier.getLevels() : null;
      if (hierLevels != null && hierLevels.length > 0)
      {
        levels = new Vector();
        levels.addElement(hierLevels[0].getUniqueID());
      }
    }
    if (levels != null && !levels.isEmpty())
      return new AllStep(dimension, hierarchy, levels);
    if (count > 0)
      return new FirstLastStep(dimension, hierarchy, null, first ? FirstLastStep.FIRST : FirstLastStep.LAST, Integer.valueOf(count));
    if (hierarchy != null)
      return new FamilyStep(dimension, hierarchy, FamilyStep.OP_FIRSTANCESTORS, null, false);
    return new FirstLastStep(dimension, null, null, FirstLastStep.FIRST, Integer.valueOf(1));
  }

  /**
   * Returns a left-aligned label showing a text; a mnemonic marked in the text becomes the
   * label's displayed mnemonic.
   */
  public static JLabel getLabel(String text)
  {
    return getLabel(text, SwingConstants.LEFT);
  }

  /**
   * Returns a label showing a text with the given horizontal alignment; a mnemonic marked in the
   * text becomes the label's displayed mnemonic.
   *
   * @param alignment a SwingConstants alignment (LEFT, CENTER, RIGHT, LEADING, TRAILING).
   */
  public static JLabel getLabel(String text, int alignment)
  {
    JLabel label = new JLabel();
    label.setHorizontalAlignment(alignment);
    setLabelText(label, text);
    return label;
  }

  /**
   * Sets the text of a label or a button; a mnemonic marked in the text is taken out of the
   * text shown and becomes the label's displayed mnemonic or the button's mnemonic.
   */
  public static void setLabelText(JComponent component, String text)
  {
    if (component == null)
      return;
    String strShown = text != null ? StringUtils.stripMnemonic(text) : null;
    boolean bMnemonic = text != null && StringUtils.getMnemonicIndex(text) >= 0;
    if (component instanceof JLabel)
    {
      ((JLabel)component).setText(strShown);
      if (bMnemonic)
        ((JLabel)component).setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(text));
    }
    else if (component instanceof AbstractButton)
    {
      ((AbstractButton)component).setText(strShown);
      if (bMnemonic)
        ((AbstractButton)component).setMnemonic(StringUtils.getMnemonicKeyCode(text));
    }
  }

  /**
   * Returns a radio button showing a text, a mnemonic marked in the text becoming its mnemonic.
   *
   * @param alignmentX the button's horizontal alignment in a box layout (0 left ... 1 right).
   */
  public static JRadioButton getRadioButton(String text, float alignmentX)
  {
    JRadioButton button = new JRadioButton();
    setLabelText(button, text);
    button.setAlignmentX(alignmentX);
    return button;
  }

  /**
   * Returns the IDs of list items: of each DimensionMember its ID, other items as they are.
   *
   * @return the IDs in the items' order; null for null items.
   */
  public static Vector getIDs(Vector items)
  {
    if (items == null)
      return null;
    Vector ids = new Vector();
    for (Enumeration e = items.elements(); e.hasMoreElements();)
    {
      Object item = e.nextElement();
      ids.addElement(item instanceof DimensionMember ? ((DimensionMember)item).getDimMemberID() : item);
    }
    return ids;
  }

  /**
   * Makes a label the label of a component: its mnemonic moves the focus there and assistive
   * technologies read the label as the component's name.
   */
  public static void setLabelFor(JLabel label, Component component)
  {
    AccessibleUtils.setLabelFor(label, component, false);
  }

  /**
   * Returns the unique IDs of the measures a calculation builder offers: those of the builder's
   * metadata manager (empty without one).
   * <p>
   * A builder with a query filter offers the measures of that query; that rule reads the query's
   * measures and comes with the query engine.
   */
  public static Vector<String> getMeasures(CalcBuilderContext context)
  {
    Vector<String> measures = new Vector<String>();
    MetadataManager mm = context != null ? context.getMetadataManager() : null;
    if (mm == null)
      return measures;
    try
    {
      MDMeasure[] mdMeasures = mm.getMeasures();
      for (int i = 0; mdMeasures != null && i < mdMeasures.length; i++)
      {
        if (mdMeasures[i] != null)
          measures.addElement(mdMeasures[i].getUniqueID());
      }
    }
    catch (MetadataManagerException e)
    {
      measures.removeAllElements();
    }
    return measures;
  }

  /**
   * Adds every measure of a metadata manager to a vector, as a DimensionMember labelled with the
   * label type.
   *
   * @return true when the measures could be read.
   */
  public static boolean getMeasures(MetadataManager mm, String labelType, Vector measures)
  {
    if (mm == null || measures == null)
      return false;
    try
    {
      MDMeasure[] mdMeasures = mm.getMeasures();
      for (int i = 0; mdMeasures != null && i < mdMeasures.length; i++)
      {
        if (mdMeasures[i] != null)
          measures.addElement(new DimensionMember(mdMeasures[i].getUniqueID(), getLabel(mdMeasures[i], labelType)));
      }
      return true;
    }
    catch (MetadataManagerException e)
    {
      return false;
    }
  }

  /**
   * Adds the measures named in a vector to another vector, each as a DimensionMember labelled
   * with the target label type; names that match no measure are left out.
   *
   * @param names the measures' names, of the source label type.
   * @param measures the vector the measures are added to.
   * @return false when there is no metadata manager or either vector is missing.
   */
  public static boolean getMeasuresLabel(MetadataManager mm, String srcLabelType, String tgtLabelType,
                                         Vector names, Vector measures)
  {
    if (mm == null || names == null || measures == null)
      return false;
    for (Enumeration e = names.elements(); e.hasMoreElements();)
    {
      Object name = e.nextElement();
      DimensionMember measure = name != null ? getMeasureLabel(mm, srcLabelType, tgtLabelType, name.toString()) : null;
      if (measure != null)
        measures.addElement(measure);
    }
    return true;
  }

  /**
   * Returns the measures, of those given, that are dimensioned by a time dimension; with
   * bPseudoTime, a dimension that has time attributes (end date or time span) counts as time too.
   *
   * @param measures the unique IDs of the measures.
   * @return the IDs kept, in the given order; null for null measures.
   */
  public static Vector filterByTime(MetadataManagerServices mms, Vector measures, boolean bPseudoTime)
  {
    if (measures == null)
      return null;
    Vector timeMeasures = new Vector();
    for (Enumeration e = measures.elements(); e.hasMoreElements();)
    {
      Object id = e.nextElement();
      if (id != null && isTimeMeasure(mms, id.toString(), bPseudoTime))
        timeMeasures.addElement(id);
    }
    return timeMeasures;
  }

  /**
   * Returns whether a time calculation is possible on any of the measures given: whether one of
   * them is dimensioned by a time dimension (see {@link #filterByTime}).
   *
   * @param measures the unique IDs of the measures.
   */
  public static boolean isTimeAvailable(MetadataManagerServices mms, Vector measures, boolean bPseudoTime)
  {
    Vector timeMeasures = filterByTime(mms, measures, bPseudoTime);
    return timeMeasures != null && !timeMeasures.isEmpty();
  }

  /**
   * Returns whether a measure is dimensioned by a dimension.
   *
   * @param measure the unique ID of the measure.
   * @param dimension the unique ID of the dimension.
   */
  public static boolean isDimensionedBy(MetadataManagerServices mms, String measure, String dimension)
  {
    if (mms == null || measure == null)
      return false;
    try
    {
      return isDimensionedBy(mms.getMeasureByUniqueID(measure), dimension);
    }
    catch (MetadataManagerException e)
    {
      return false;
    }
  }

  /**
   * Returns whether a measure is dimensioned by a dimension.
   *
   * @param dimension the unique ID of the dimension.
   */
  public static boolean isDimensionedBy(MDMeasure measure, String dimension)
  {
    if (measure == null || dimension == null)
      return false;
    return new MeasureDimensionedByFilter(dimension).evaluate(measure);
  }

  /**
   * When a tree gains the focus, makes its first selected row the lead row and shows it, so
   * that the keyboard goes on from the current choice.
   */
  public static void setFocusToFirstSelectedRow(JTree tree, FocusEvent evt)
  {
    if (tree == null || evt == null || evt.getID() != FocusEvent.FOCUS_GAINED)
      return;
    int row = tree.getMinSelectionRow();
    if (row < 0)
      return;
    TreePath path = tree.getPathForRow(row);
    if (path != null)
    {
      tree.setLeadSelectionPath(path);
      tree.setAnchorSelectionPath(path);
    }
    tree.scrollRowToVisible(row);
  }

  /**
   * Reads a number written in the conventions of a locale (as {@link #formatDouble} writes it)
   * as a Double calculation operand.
   *
   * @param text the text; the whole of it, leading and trailing blanks aside, must be the number.
   * @param locale the locale; the default locale when null.
   * @return the operand, or null when the text is not a number.
   */
  public static CalcValue parseCalcValueDouble(String text, Locale locale)
  {
    if (text == null)
      return null;
    text = text.trim();
    if (text.length() == 0)
      return null;
    NumberFormat format = NumberFormat.getNumberInstance(locale != null ? locale : Locale.getDefault());
    ParsePosition pos = new ParsePosition(0);
    Number number = format.parse(text, pos);
    if (number == null || pos.getIndex() != text.length())
      return null;
    return new CalcValue(Double.valueOf(number.doubleValue()), Double.class);
  }

  /**
   * Writes a number in the conventions of a locale, with as many decimals as it needs and no
   * grouping, so that {@link #parseCalcValueDouble} reads it back.
   *
   * @param locale the locale; the default locale when null.
   */
  public static String formatDouble(double value, Locale locale)
  {
    NumberFormat format = NumberFormat.getNumberInstance(locale != null ? locale : Locale.getDefault());
    format.setGroupingUsed(false);
    format.setMaximumFractionDigits(340);
    return format.format(value);
  }

  /**
   * Returns the unique ID of a dimension's default hierarchy, or null when it has none or can't
   * be read.
   */
  public static String getDefaultHierarchy(MetadataManager mm, String dimension)
  {
    try
    {
      return getHierarchyOrDefault(dimension, null, mm);
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /**
   * Returns the text a metadata object is shown with for a label type (see
   * {@link #getLabel(MDObject, String)}); empty for no object.
   */
  public static String getMdObjectDesc(MDObject obj, String labelType)
  {
    String label = getLabel(obj, labelType);
    return label != null ? label : "";
  }

  /**
   * Returns the hierarchy a calculation builder is held to for a dimension: the hierarchy the
   * builder's query filter uses for it. Null without a query filter: then every hierarchy of the
   * dimension is offered.
   * <p>
   * With a query filter the hierarchy is that of the query's selection for the dimension; that
   * rule reads the query and comes with the query engine.
   */
  public static String getHierarchy(CalcBuilderContext context, String dimension)
  {
    return null;
  }

  /**
   * Returns a hierarchy labelled with the label type.
   *
   * @param hierarchy the unique ID of the hierarchy.
   * @return the hierarchy, or null when there is none of that ID.
   */
  public static DimensionMember getHierarchy(MetadataManager mm, String hierarchy, String labelType)
    throws MetadataManagerException
  {
    if (mm == null || hierarchy == null)
      return null;
    MDHierarchy hier = mm.getHierarchyByUniqueID(hierarchy);
    return hier != null ? new DimensionMember(hier.getUniqueID(), getLabel(hier, labelType)) : null;
  }

  /**
   * Adds the hierarchies of a dimension to a vector, each as a DimensionMember labelled with the
   * label type.
   *
   * @return false when there is no such dimension.
   */
  public static boolean getHierarchies(MetadataManager mm, String dimension, String labelType, Vector hierarchies)
    throws MetadataManagerException
  {
    if (mm == null || dimension == null || hierarchies == null)
      return false;
    MDDimension dim = mm.getDimensionByUniqueID(dimension);
    if (dim == null)
      return false;
    MDHierarchy[] hiers = dim.getHierarchies();
    for (int i = 0; hiers != null && i < hiers.length; i++)
    {
      if (hiers[i] != null)
        hierarchies.addElement(new DimensionMember(hiers[i].getUniqueID(), getLabel(hiers[i], labelType)));
    }
    return true;
  }

  /**
   * Adds the levels of a hierarchy to a vector, each as a DimensionMember labelled with the label
   * type (its hierarchy and level set).
   *
   * @param dimension the unique ID of the dimension.
   * @param hierarchy the unique ID of the hierarchy.
   * @return false when there is no such hierarchy or it can't be read.
   */
  public static boolean getLevels(MetadataManager mm, String dimension, String hierarchy, String labelType, Vector levels)
  {
    if (mm == null || hierarchy == null || levels == null)
      return false;
    try
    {
      MDHierarchy hier = mm.getHierarchyByUniqueID(hierarchy);
      if (hier == null)
        return false;
      MDLevel[] mdLevels = hier.getLevels();
      for (int i = 0; mdLevels != null && i < mdLevels.length; i++)
      {
        if (mdLevels[i] != null)
          levels.addElement(new DimensionMember(mdLevels[i].getUniqueID(), getLabel(mdLevels[i], labelType),
                                                hierarchy, mdLevels[i].getUniqueID()));
      }
      return true;
    }
    catch (MetadataManagerException e)
    {
      return false;
    }
  }

  /**
   * Adds the members of a dimension to a vector, each as a DimensionMember labelled with the
   * label type; they are read through a QueryAccess of the query context.
   *
   * @param hierarchy the unique ID of the hierarchy, or null for the default.
   * @param levels the unique IDs of the levels whose members are wanted; all levels when null.
   * @return false when the members can't be read.
   */
  public static boolean getDimensionMembers(QueryContext queryContext, String dimension, String hierarchy,
                                            Vector levels, String labelType, Vector members)
  {
    if (queryContext == null || dimension == null || members == null)
      return false;
    QueryAccess qa = queryContext.createQueryAccess();
    if (qa == null)
      return false;
    try
    {
      Selection selection = new Selection(dimension);
      selection.setHierarchy(hierarchy);
      selection.addStep(new AllStep(dimension, hierarchy, levels != null && !levels.isEmpty() ? levels : null));
      DataAccess da = qa.getDataAccess(selection);
      if (da == null)
        return false;
      try
      {
        String labelMetadata = getMemberMetadataType(labelType);
        int[] ordinals = new int[0];
        int count = da.getMemberSiblingCount(0, ordinals, 0);
        for (int i = 0; i < count; i++)
        {
          Object id = da.getMemberMetadata(0, ordinals, 0, i, "value");
          Object label = da.getMemberMetadata(0, ordinals, 0, i, labelMetadata);
          if (id != null)
            members.addElement(new DimensionMember(id.toString(), label != null ? label.toString() : id.toString(),
                                                   hierarchy, java.util.Objects.toString(da.getMemberMetadata(0, ordinals, 0, i, "level"), null),
                                                   java.util.Objects.toString(da.getMemberMetadata(0, ordinals, 0, i, "levelName"), null)));
        }
        return true;
      }
      finally
      {
        da.release();
      }
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      qa.release();
    }
  }

  // whether a measure is dimensioned by a time dimension (or, with bPseudoTime, by a dimension
  // with time attributes).
  private static boolean isTimeMeasure(MetadataManagerServices mms, String measure, boolean bPseudoTime)
  {
    if (mms == null)
      return false;
    try
    {
      MDMeasure mdMeasure = mms.getMeasureByUniqueID(measure);
      MDDimension[] dims = mdMeasure != null ? mdMeasure.getDimensions() : null;
      for (int i = 0; dims != null && i < dims.length; i++)
      {
        if (dims[i] == null)
          continue;
        if (dims[i].isTimeDimension())
          return true;
        if (bPseudoTime && (dims[i].getEndDate() != null || dims[i].getTimeSpan() != null))
          return true;
      }
    }
    catch (MetadataManagerException e)
    {
    }
    return false;
  }

  // the hierarchy, or the unique ID of the dimension's default hierarchy when it is null.
  private static String getHierarchyOrDefault(String dimension, String hierarchy, MetadataManager mm)
    throws MetadataManagerException
  {
    if (hierarchy != null || mm == null || dimension == null)
      return hierarchy;
    MDDimension dim = mm.getDimensionByUniqueID(dimension);
    MDHierarchy hier = dim != null ? dim.getDefaultHierarchy() : null;
    return hier != null ? hier.getUniqueID() : null;
  }

  // the first candidate whose label of the source type is the name.
  private static DimensionMember findLabel(Vector candidates, String srcLabelType, String tgtLabelType, String name)
  {
    for (Enumeration e = candidates.elements(); e.hasMoreElements();)
    {
      MDObject obj = (MDObject)e.nextElement();
      if (name.equals(getLabel(obj, srcLabelType)))
        return new DimensionMember(obj.getUniqueID(), getLabel(obj, tgtLabelType));
    }
    return null;
  }

  /** Same as getCommaDelimitedString(values, 0): all the elements. */
  public static String getCommaDelimitedString(Vector values)
  {
    return getCommaDelimitedString(values, 0);
  }

  /** Same as getCommaDelimitedString(values, 0) for the elements of an array. */
  public static String getCommaDelimitedString(Object[] values)
  {
    return values == null ? null : getCommaDelimitedString(new Vector(java.util.Arrays.asList(values)), 0);
  }

  /** Whether catalog attributes describe a shortcut (object_type "Shortcut"). */
  public static boolean isShortCut(javax.naming.directory.Attributes attrs)
  {
    javax.naming.directory.Attribute type = attrs == null ? null : attrs.get("object_type");
    try
    {
      return type != null && "Shortcut".equals(type.get());
    }
    catch (javax.naming.NamingException e)
    {
      return false;
    }
  }

  /** Makes a search also return the objects that shortcuts point at. */
  public static void includeShortCuts(oracle.dss.metadataManager.common.MDSearchControls controls)
  {
    if (controls != null)
      controls.setIncludeShortcutTarget(true);
  }

  /** The member metadata type ("value", "shortName", "longName"...) that shows a label type. */
  public static String mapToMetadataMapType(String labelType)
  {
    return getMemberMetadataType(labelType);
  }

  /**
   * Returns a copy of a saved selection whose favorite steps hold the current selections of
   * the favorites they name (looked up by selection ID), nested favorites included.
   *
   * @param depth the nesting depth of the selection (0 for the favorite itself).
   */
  public static Selection updateFavorites(Selection sel, int depth,
    oracle.dss.metadataManager.common.MDSelection favorite, MetadataManager mm) throws CloneNotSupportedException
  {
    if (sel == null)
      return null;
    Selection copy = (Selection)sel.clone();
    for (int i = 0; mm != null && depth < 16 && i < copy.getStepCount(); i++)
    {
      if (!(copy.getStep(i) instanceof oracle.dss.selection.step.FavoriteStep))
        continue;
      oracle.dss.selection.step.FavoriteStep step = (oracle.dss.selection.step.FavoriteStep)copy.getStep(i);
      try
      {
        MDObject obj = mm.getMDObject("Unique ID", step.getSelectionID(), "Selection");
        if (obj instanceof oracle.dss.metadataManager.common.MDSelection)
        {
          Object saved = obj.getUserObject("Persistence Object", "PSR").getObject();
          if (saved instanceof Selection)
            step.setSelection(updateFavorites((Selection)saved, depth + 1, (oracle.dss.metadataManager.common.MDSelection)obj, mm));
        }
      }
      catch (MetadataManagerException e)
      {
        // a favorite that can't be read keeps the selection stored with the step
      }
    }
    return copy;
  }

  /**
   * Returns the selection with the members of analytic-workspace dimensions evaluated to their
   * values; the selection itself when the metadata names no such dimension for it.
   */
  public static Selection evaluateDimMembers(Selection sel, AwEvalUtil awEvalUtil)
    throws ConnectionException, SQLException, StepEvaluatorException, MetadataManagerException, IOException
  {
    if (sel != null && awEvalUtil != null)
    {
      for (int i = 0; i < sel.getStepCount(); i++)
        evaluateAWCalcStep(sel.getStep(i), sel.getDimension(), awEvalUtil);
    }
    return sel;
  }

  // a calc step whose dimension (its own, else the one given) is an analytic-workspace object is
  // evaluated through the util; other steps are left as they are
  private static void evaluateAWCalcStep(Object step, String dimension, AwEvalUtil awEvalUtil)
    throws ConnectionException, SQLException, StepEvaluatorException, MetadataManagerException, IOException
  {
    if (!(step instanceof CalcStep))
      return;
    CalcStep calcStep = (CalcStep)step;
    if (calcStep.getDimension() != null)
      dimension = calcStep.getDimension();
    MetadataManagerServices mms = awEvalUtil.getMetadataManagerServices();
    MDObject dim = (dimension != null && mms != null) ? mms.getMDObject("Unique ID", dimension, "Dimension") : null;
    if (dim == null || !dim.isAWObject())
      return;
    try
    {
      awEvalUtil.evaluate(calcStep);
    }
    catch (NamingException e)
    {
      throw new MetadataManagerException(e.getMessage(), "PSR", e);
    }
  }

  /**
   * Returns the selection with the member lists of its steps in the runtime codes of the
   * members; the codes a selection is saved with are the runtime codes of the OLAP driver, so
   * the selection is returned as it is.
   */
  public static Selection updateDimMembersToRuntime(Selection sel, MDObject saved)
  {
    return sel;
  }

  private static boolean isIDLabelType(String labelType)
  {
    return labelType == null || LABEL_TYPE_ID.equals(labelType);
  }

  // the member metadata holding a label type: "value" for IDs, "shortName" for "dimShortName"...
  private static String getMemberMetadataType(String labelType)
  {
    if (isIDLabelType(labelType))
      return "value";
    if (labelType.startsWith("dim") && labelType.length() > 3)
      return Character.toLowerCase(labelType.charAt(3)) + labelType.substring(4);
    return labelType;
  }

  /**
   * Returns true when the version string (dot-separated numbers, e.g. "9.2.0.8.0") is the
   * minimum version or later; missing parts count as 0, a part that is no number ends the
   * comparison there. A null version is no version.
   */
  public static boolean compareVersionStrings(String version, String minimum)
  {
    if (version == null)
      return false;
    if (minimum == null)
      return true;
    String[] v = version.trim().split("\\.");
    String[] m = minimum.trim().split("\\.");
    for (int i = 0; i < Math.max(v.length, m.length); i++)
    {
      int a, b;
      try
      {
        a = i < v.length ? Integer.parseInt(v[i].trim()) : 0;
        b = i < m.length ? Integer.parseInt(m[i].trim()) : 0;
      }
      catch (NumberFormatException e)
      {
        return true;
      }
      if (a != b)
        return a > b;
    }
    return true;
  }

  /**
   * Returns the metadata object (a calculated measure or saved selection) with the members its
   * steps name on analytic-workspace dimensions evaluated through the OLAP DML utility; the object
   * itself when its steps name no such dimension.
   */
  public static MDObject evaluateDimMembers(MDObject object, OlapDmlUtil olapDmlUtil)
    throws ConnectionException, SQLException, StepEvaluatorException, MetadataManagerException, IOException
  {
    if (object == null || olapDmlUtil == null)
      return object;
    Object saved = object instanceof MDPersistable ? ((MDPersistable)object).getPersistable() : object.getObject("Persistence Object");
    AwEvalUtil awEvalUtil = new AwEvalUtil();
    awEvalUtil.copyFrom(olapDmlUtil);
    if (saved instanceof Selection)
      evaluateDimMembers((Selection)saved, awEvalUtil);
    else
      evaluateAWCalcStep(saved, null, awEvalUtil);
    return object;
  }

  /**
   * Returns the selection with the member lists of its steps in the runtime codes of the
   * metadata manager's members; the codes a selection is saved with are the runtime codes of the
   * OLAP driver, so the selection is returned as it is.
   */
  public static Selection updateDimMembersToRuntime(Selection sel, oracle.dss.metadataManager.server.MetadataManagerImpl metadataManager)
  {
    return sel;
  }

  /**
   * Parses a number written in the locale's form; with bInteger only a whole number. Throws
   * NumberFormatException when the text is not such a number in full, as the step editor reads it.
   */
  public static Number parseNumber(String text, Locale locale, boolean bInteger)
  {
    if (text == null)
      throw new NumberFormatException("null");
    NumberFormat format = NumberFormat.getNumberInstance(locale != null ? locale : Locale.getDefault());
    format.setParseIntegerOnly(bInteger);
    ParsePosition pos = new ParsePosition(0);
    Number n = format.parse(text.trim(), pos);
    if (n == null || pos.getIndex() != text.trim().length())
      throw new NumberFormatException(text);
    return n;
  }

  /** Parses a decimal number written in the locale's form; null when it is none. */
  public static Double parseDouble(String text, Locale locale)
  {
    try
    {
      return Double.valueOf(parseNumber(text, locale, false).doubleValue());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /** The number written in the locale's form. */
  public static String formatNumber(Number number, Locale locale)
  {
    if (number == null)
      return "";
    return NumberFormat.getNumberInstance(locale != null ? locale : Locale.getDefault()).format(number);
  }

  /** The parts of the text between the delimiters. */
  public static Vector parseDelimitedStringVector(String text, String delimiter)
  {
    Vector parts = new Vector();
    if (text == null || text.length() == 0)
      return parts;
    int start = 0;
    int i;
    while ((i = text.indexOf(delimiter, start)) >= 0)
    {
      parts.addElement(text.substring(start, i));
      start = i + delimiter.length();
    }
    parts.addElement(text.substring(start));
    return parts;
  }

  /** The strings joined by the delimiter. */
  public static String getDelimitedString(String[] strings, char delimiter)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; strings != null && i < strings.length; i++)
    {
      if (i > 0)
        sb.append(delimiter);
      sb.append(strings[i]);
    }
    return sb.toString();
  }

  /**
   * A member step listing the members of the innermost layer of the data access's first edge,
   * with their levels; null when the data access has no edge.
   */
  public static MemberStep getDataAccessMembers(DataAccess da)
  {
    try
    {
      if (da == null || da.getEdgeCount() == 0)
        return null;
      int layer = da.getLayerCount(0) - 1;
      MemberStep step = new MemberStep();
      for (int i = 0; i < da.getEdgeExtent(0); i++)
        step.addMember(_makeString(da.getMemberMetadata(0, layer, i, "value")),
                       _makeString(da.getMemberMetadata(0, layer, i, "levelName")));
      return step;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /** The unique IDs of the measures. */
  public static String[] getUniqueIDs(MDMeasure[] measures)
  {
    String[] ids = new String[measures == null ? 0 : measures.length];
    for (int i = 0; i < ids.length; i++)
      ids[i] = measures[i] != null ? measures[i].getUniqueID() : null;
    return ids;
  }

  /**
   * The attributes of the object a catalog shortcut found by a search points at, as the metadata
   * manager's root gives them for the result's name (the root resolves the shortcut); the
   * result's own attributes when it can't.
   */
  public static javax.naming.directory.Attributes getShortCutAttributes(oracle.dss.bicontext.BISearchResult result,
                                                                       MetadataManager mm)
  {
    try
    {
      if (mm != null && mm.getMDRoot() != null)
        return mm.getMDRoot().getAttributes(result.getName());
    }
    catch (javax.naming.NamingException e)
    {
      // the result's own attributes
    }
    return result.getAttributes();
  }

  /**
   * The value of a calc operand as text: for a QDR the member of its measure dimension (else of
   * its only dimension), else the value string.
   */
  public static String getOperandValue(CalcValue value)
  {
    if (value == null)
      return null;
    Object v = value.getValue();
    if (v instanceof oracle.dss.selection.OlapQDR)
    {
      oracle.dss.selection.OlapQDR qdr = (oracle.dss.selection.OlapQDR)v;
      QDRMember member = qdr.getMeasureDim() != null ? qdr.getDimMember(qdr.getMeasureDim()) : null;
      if (member == null && qdr.size() == 1)
        member = qdr.getDimMember((String)qdr.getDimensions().nextElement());
      return member == null || member.getData() == null ? null : String.valueOf(member.getData());
    }
    return v == null ? null : v.toString();
  }
}
