package oracle.dss.datautil;

import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FavoriteStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.QDRMember;
import oracle.olapi.data.cursor.ValueCursor;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.SpecifiedCursorManager;

/**
 * Static helpers of the query builders: measure data types and their condition operators,
 * the measures and attributes that a condition step can use, and members at a level.
 */
public class QueryBuilderUtils
{
   private static final String[] NUMERIC_TYPES = {"Short", "Integer", "Long", "Float", "Double", "Number", "Decimal"};

   // Operators offered per data type, in the order the editors list them. Two-measure
   // comparisons of strings offer none.
   private static final int[] NUMERIC_OPERATORS = {MeasValStep.OP_GREATER, MeasValStep.OP_LESS,
      MeasValStep.OP_GREATER_EQUAL, MeasValStep.OP_LESS_EQUAL, MeasValStep.OP_EQUAL, MeasValStep.OP_NOT_EQUAL};
   private static final int[] DATE_OPERATORS = NUMERIC_OPERATORS;
   private static final int[] STRING_OPERATORS = {MeasValStep.OP_CONTAINS, MeasValStep.OP_BEGINS_WITH,
      MeasValStep.OP_ENDS_WITH, MeasValStep.OP_EQUAL, MeasValStep.OP_NOT_EQUAL, MeasValStep.OP_GREATER,
      MeasValStep.OP_LESS, MeasValStep.OP_GREATER_EQUAL, MeasValStep.OP_LESS_EQUAL};
   private static final int[] BOOLEAN_OPERATORS = {MeasValStep.OP_EQUAL};
   private static final int[] TWO_MEAS_BOOLEAN_OPERATORS = {MeasValStep.OP_EQUAL, MeasValStep.OP_NOT_EQUAL};

   /**
    * Is the data type a number type?
    */
   public static boolean isNumeric(String dataType)
   {
      if (dataType != null)
      {
         for (int i = 0; i < NUMERIC_TYPES.length; i++)
            if (NUMERIC_TYPES[i].equals(dataType))
               return true;
      }
      return false;
   }

   /**
    * Can measures of the two data types be compared? Any two number types can; other types
    * only with themselves.
    */
   public static boolean areCompatibleDataTypes(String dataType1, String dataType2)
   {
      if (dataType1 == null || dataType2 == null)
         return false;
      if (isNumeric(dataType1))
         return isNumeric(dataType2);
      return dataType1.equals(dataType2);
   }

   /**
    * Returns the data types of the measures that can stand where one of the given type stands:
    * every number type for a number type, else the type itself. Null for a null type.
    */
   public static String[] getValidDataTypes(String dataType)
   {
      if (dataType == null)
         return null;
      if (isNumeric(dataType))
         return NUMERIC_TYPES.clone();
      return new String[] {dataType};
   }

   /**
    * Returns the comparison operators (MeasValStep.OP_*) offered for a measure of the data type,
    * for a comparison with a value or, when <code>twoMeasures</code> is set, with another measure.
    * An unknown type offers none.
    */
   public static int[] getOperators(String dataType, boolean twoMeasures)
   {
      int[] ops = new int[0];
      if ("Boolean".equals(dataType))
         ops = twoMeasures ? TWO_MEAS_BOOLEAN_OPERATORS : BOOLEAN_OPERATORS;
      else if ("Date".equals(dataType))
         ops = DATE_OPERATORS;
      else if ("String".equals(dataType))
         ops = twoMeasures ? new int[0] : STRING_OPERATORS;
      else if (isNumeric(dataType))
         ops = NUMERIC_OPERATORS;
      return ops.clone();
   }

   /**
    * Returns the first operator offered for the data type, or MeasValStep.OP_GREATER when none is.
    */
   public static int getDefaultOperator(String dataType, boolean twoMeasures)
   {
      int[] ops = getOperators(dataType, twoMeasures);
      return ops.length > 0 ? ops[0] : MeasValStep.OP_GREATER;
   }

   /**
    * Returns the operator when it is offered for the data type, else the default operator.
    */
   public static int validateOperator(int operator, String dataType, boolean twoMeasures)
   {
      int[] ops = getOperators(dataType, twoMeasures);
      for (int i = 0; i < ops.length; i++)
         if (ops[i] == operator)
            return operator;
      return getDefaultOperator(dataType, twoMeasures);
   }

   /**
    * Returns the unique IDs of the measures of the query: the members of the selection of its
    * measure dimension. Null when the query has no measure selection.
    */
   public static String[] getMeasureIDs(QueryAccess queryAccess)
   {
      if (queryAccess == null)
         return null;
      Selection selection = queryAccess.getSelection(queryAccess.getMeasureDimension("dimName"));
      if (selection == null)
         return null;
      DataAccess da = queryAccess.getDataAccess(selection);
      if (da == null)
         return null;
      try
      {
         int[] ordinals = new int[0];
         int count = da.getMemberSiblingCount(0, ordinals, 0);
         String[] ids = new String[count];
         for (int i = 0; i < count; i++)
         {
            Object value = da.getMemberMetadata(0, ordinals, 0, i, "value");
            ids[i] = value == null ? null : value.toString();
         }
         return ids;
      }
      catch (Exception e)
      {
         return null;
      }
      finally
      {
         da.release();
      }
   }

   /**
    * Returns, in the given order, the measures whose data type is one of
    * <code>dataTypes</code> (any type when null) and that are dimensioned by
    * <code>dimension</code> (any when null).
    *
    * @param maxCount the most measures to return; -1 (or any count below 1) for all
    * @return a Vector of MDMeasure, empty when none qualifies
    */
   public static Vector getFilteredMeasures(MetadataManager mm, String[] measureIDs, String dimension,
                                            String[] dataTypes, int maxCount, ErrorHandler errorHandler)
   {
      Vector measures = new Vector();
      if (mm == null || measureIDs == null)
         return measures;
      for (int i = 0; i < measureIDs.length && (maxCount < 1 || measures.size() < maxCount); i++)
      {
         try
         {
            MDMeasure measure = mm.getMeasureByUniqueID(measureIDs[i]);
            if (measure == null || !hasDataType(measure, dataTypes))
               continue;
            if (dimension == null || isDimensionedBy(measure, dimension))
               measures.addElement(measure);
         }
         catch (MetadataManagerException e)
         {
            if (errorHandler != null)
               errorHandler.error(e, QueryBuilderUtils.class.getName(), "getFilteredMeasures");
         }
      }
      return measures;
   }

   private static boolean hasDataType(MDMeasure measure, String[] dataTypes)
   {
      if (dataTypes == null)
         return true;
      for (int i = 0; i < dataTypes.length; i++)
         if (dataTypes[i] != null && dataTypes[i].equals(measure.getDataType()))
            return true;
      return false;
   }

   private static boolean isDimensionedBy(MDMeasure measure, String dimension) throws MetadataManagerException
   {
      MDDimension[] dims = measure.getDimensions();
      if (dims != null)
         for (int i = 0; i < dims.length; i++)
            if (dims[i] != null && dimension.equals(dims[i].getUniqueID()))
               return true;
      return false;
   }

   /**
    * Picks two measures to compare with each other: the first measure whose data type is one of
    * <code>dataTypes</code> (any when null), and the next one after it of a compatible type, or
    * the first again when it is the only one (StepManager takes its measure defaults, those of
    * the top/bottom and range conditions too, only from a pair).
    *
    * @return a Vector of two MDMeasure; empty when no measure is of the types
    */
   public static Vector getComparisonMeasures(Vector measures, String[] dataTypes)
   {
      Vector pair = new Vector();
      if (measures == null)
         return pair;
      for (int i = 0; i < measures.size(); i++)
      {
         MDMeasure first = (MDMeasure)measures.elementAt(i);
         if (first == null || !hasDataType(first, dataTypes))
            continue;
         if (pair.isEmpty())
            pair.addElement(first);
         for (int j = i + 1; j < measures.size(); j++)
         {
            MDMeasure second = (MDMeasure)measures.elementAt(j);
            if (second != null && hasDataType(second, dataTypes)
                && areCompatibleDataTypes(first.getDataType(), second.getDataType()))
            {
               pair.removeAllElements();
               pair.addElement(first);
               pair.addElement(second);
               return pair;
            }
         }
      }
      if (pair.size() == 1)
         pair.addElement(pair.firstElement());
      return pair;
   }

   /**
    * Returns the first measure of the list that is not the one with the given unique ID, or
    * null when there is none.
    */
   public static MDMeasure getComparisonMeasure(Vector measures, String measureID)
   {
      if (measures != null)
      {
         for (int i = 0; i < measures.size(); i++)
         {
            MDMeasure measure = (MDMeasure)measures.elementAt(i);
            if (measure != null && (measureID == null || !measureID.equals(measure.getUniqueID())))
               return measure;
         }
      }
      return null;
   }

   /**
    * Returns the attributes of the dimension that an attribute step can use: all but the hidden
    * ones (see HiddenFilter).
    */
   public static MDAttribute[] getFilteredAttributes(MDDimension dimension, ErrorHandler errorHandler)
   {
      if (dimension == null)
         return null;
      try
      {
         MDAttribute[] attributes = dimension.getAttributes();
         if (attributes == null)
            return null;
         HiddenFilter hidden = new HiddenFilter();
         Vector filtered = new Vector();
         for (int i = 0; i < attributes.length; i++)
         {
            if (attributes[i] != null && hidden.evaluate(attributes[i]))
               filtered.addElement(attributes[i]);
         }
         MDAttribute[] result = new MDAttribute[filtered.size()];
         filtered.copyInto(result);
         return result;
      }
      catch (MetadataManagerException e)
      {
         if (errorHandler != null)
            errorHandler.error(e, QueryBuilderUtils.class.getName(), "getFilteredAttributes");
      }
      return null;
   }

   /**
    * Returns the members at a level of a hierarchy as DimensionMember objects.
    *
    * @param labelType the metadata type used as the members' labels
    * @param maxCount  the most members to return (0 or less for all)
    * @return the members; null when the query access gives no data access
    */
   public static Vector getValuesAtLevel(QueryAccessUtilities queryAccessUtils, String dimension,
                                         String hierarchy, String level, String labelType, int maxCount,
                                         ErrorHandler errorHandler)
   {
      Vector levels = null;
      if (level != null)
      {
         levels = new Vector();
         levels.addElement(level);
      }
      Selection selection = new Selection(dimension);
      selection.setHierarchy(hierarchy);
      // all the level's members, the first maxCount read below: the measure dimension's members
      // are evaluated by MeasureStepEvaluator, which takes no first/last step
      selection.addStep(new AllStep(dimension, hierarchy, levels));

      DataAccess da = queryAccessUtils.getQueryAccess().getDataAccess(selection);
      if (da == null)
         return null;
      Vector values = new Vector();
      try
      {
         int[] ordinals = new int[0];
         int count = da.getMemberSiblingCount(0, ordinals, 0);
         if (maxCount > 0 && maxCount < count)
            count = maxCount;
         for (int i = 0; i < count; i++)
         {
            values.addElement(new DimensionMember(
               toStr(da.getMemberMetadata(0, ordinals, 0, i, "value")),
               toStr(da.getMemberMetadata(0, ordinals, 0, i, labelType)),
               hierarchy,
               toStr(da.getMemberMetadata(0, ordinals, 0, i, "level")),
               toStr(da.getMemberMetadata(0, ordinals, 0, i, "levelName"))));
         }
      }
      catch (Exception e)
      {
         if (errorHandler != null)
            errorHandler.error(e, QueryBuilderUtils.class.getName(), "getValuesAtLevel");
      }
      finally
      {
         da.release();
      }
      return values;
   }

   /**
    * Reports an error that a builder caught to its error handler, under the class and method
    * where it was caught.
    */
   public static void processError(ErrorHandler errorHandler, Exception e, Class cls, String strMethod)
   {
      if (errorHandler != null)
         errorHandler.error(e, cls != null ? cls.getName() : null, strMethod);
   }

   /**
    * Returns a new table of the query's selections, keyed by dimension; a dimension with no
    * selection has no entry. Callers may change the table without changing the query.
    */
   public static Hashtable getSelections(QueryAccess queryAccess)
   {
      Hashtable selections = new Hashtable();
      if (queryAccess == null)
         return selections;
      Vector dimensions = queryAccess.getDimensions("dimName");
      if (dimensions == null)
         return selections;
      for (Enumeration e = dimensions.elements(); e.hasMoreElements(); )
      {
         Object dimension = e.nextElement();
         if (dimension == null)
            continue;
         Selection selection = queryAccess.getSelection(dimension.toString());
         if (selection != null)
            selections.put(dimension.toString(), selection);
      }
      return selections;
   }

   /**
    * Returns the measure with the unique ID, or null (errors go to the handler).
    */
   public static MDMeasure getMeasure(MetadataManager mm, String measureID, ErrorHandler errorHandler)
   {
      if (mm == null || measureID == null)
         return null;
      try
      {
         return mm.getMeasureByUniqueID(measureID);
      }
      catch (MetadataManagerException e)
      {
         processError(errorHandler, e, QueryBuilderUtils.class, "getMeasure");
      }
      return null;
   }

   /**
    * Returns the unique IDs of the objects, in order; null for null.
    */
   public static String[] convertToUniqueID(MDObject[] objects)
   {
      if (objects == null)
         return null;
      String[] ids = new String[objects.length];
      for (int i = 0; i < objects.length; i++)
         ids[i] = objects[i] != null ? objects[i].getUniqueID() : null;
      return ids;
   }

   /**
    * Returns the format that the builders show and read date values in for the locale (the
    * default locale when null).
    */
   public static DateFormat getDateFormat(Locale locale)
   {
      return DateFormat.getDateInstance(DateFormat.SHORT, locale != null ? locale : Locale.getDefault());
   }

   /**
    * Records a selection changed in an edit dialog under its ID (a saved selection's runtime
    * path or a favorite's selection ID) in the parallel vectors; a later change of the same ID
    * replaces the earlier one.
    */
   public static void addModifiedSelection(String strID, Selection selection, Vector ids, Vector selections)
   {
      int nIndex = ids.indexOf(strID);
      if (nIndex == -1)
      {
         ids.addElement(strID);
         selections.addElement(selection);
      }
      else
         selections.setElementAt(selection, nIndex);
   }

   /**
    * Records each change of the first pair of parallel vectors in the second pair.
    */
   public static void appendSelections(Vector fromIDs, Vector fromSelections, Vector toIDs, Vector toSelections)
   {
      for (int i = 0; i < fromIDs.size(); i++)
         addModifiedSelection((String)fromIDs.elementAt(i), (Selection)fromSelections.elementAt(i), toIDs, toSelections);
   }

   /**
    * Gives each saved selection step (by runtime path) and favorite step (by selection ID) of
    * the selection whose ID is recorded in the parallel vectors the recorded selection.
    */
   public static void updateSelection(Vector ids, Vector selections, Selection selection)
   {
      if (selection == null)
         return;
      for (int i = 0; i < selection.getStepCount(); i++)
      {
         Step step = selection.getStep(i);
         if (step instanceof SavedSelectionStep)
         {
            int nIndex = ids.indexOf(((SavedSelectionStep)step).getRuntimePath());
            if (nIndex != -1)
            {
               try
               {
                  ((SavedSelectionStep)step).setSelection((Selection)selections.elementAt(nIndex));
               }
               catch (SelectionException e)
               {
                  // the step keeps its selection
               }
            }
         }
         else if (step instanceof FavoriteStep)
         {
            int nIndex = ids.indexOf(((FavoriteStep)step).getSelectionID());
            if (nIndex != -1)
               ((FavoriteStep)step).setSelection((Selection)selections.elementAt(nIndex));
         }
      }
   }

   /**
    * Returns the measures of the query (see getMeasureIDs) that the metadata knows, in query
    * order; null when the query has no measure selection.
    */
   public static MDMeasure[] getSelectedMeasures(QueryAccess queryAccess, MetadataManager mm, ErrorHandler errorHandler)
   {
      String[] ids = getMeasureIDs(queryAccess);
      if (ids == null || mm == null)
         return null;
      Vector measures = new Vector();
      for (int i = 0; i < ids.length; i++)
      {
         MDMeasure measure = getMeasure(mm, ids[i], errorHandler);
         if (measure != null)
            measures.addElement(measure);
      }
      MDMeasure[] result = new MDMeasure[measures.size()];
      measures.copyInto(result);
      return result;
   }

   /**
    * Returns the dimensions of the query that the metadata knows as dimensions, in query order
    * (the measure dimension is not one); empty when there is no query.
    */
   public static MDDimension[] getSelectedDimensions(QueryAccessUtilities queryAccessUtils, MetadataManager mm, ErrorHandler errorHandler)
   {
      Vector dimensions = new Vector();
      QueryAccess queryAccess = queryAccessUtils != null ? queryAccessUtils.getQueryAccess() : null;
      Vector ids = queryAccess != null ? queryAccess.getDimensions("dimName") : null;
      if (ids != null && mm != null)
      {
         String measureDim = queryAccess.getMeasureDimension("dimName");
         for (int i = 0; i < ids.size(); i++)
         {
            Object id = ids.elementAt(i);
            if (id == null || id.toString().equals(measureDim))
               continue;
            try
            {
               MDDimension dimension = mm.getDimensionByUniqueID(id.toString());
               if (dimension != null)
                  dimensions.addElement(dimension);
            }
            catch (MetadataManagerException e)
            {
               processError(errorHandler, e, QueryBuilderUtils.class, "getSelectedDimensions");
            }
         }
      }
      MDDimension[] result = new MDDimension[dimensions.size()];
      dimensions.copyInto(result);
      return result;
   }

   /**
    * Returns a copy of the new QDR (made for a newly chosen measure) in which each dimension that
    * the old QDR also qualifies keeps the old member. Null when the new QDR is null; a copy of the
    * new QDR when the old one is null.
    */
   public static OlapQDR keepOldDimensionMembers(OlapQDR oldQDR, OlapQDR newQDR)
   {
      if (newQDR == null)
         return null;
      OlapQDR qdr = new OlapQDR(newQDR);
      if (oldQDR == null)
         return qdr;
      for (Enumeration e = newQDR.getDimensions(); e.hasMoreElements(); )
      {
         String dimension = (String)e.nextElement();
         QDRMember member = oldQDR.getDimMember(dimension);
         // the new QDR's measure is kept: it is the one the step now uses
         if (member != null && !dimension.equals(newQDR.getMeasureDim()))
            qdr.addDimMemberPair(dimension, member);
      }
      return qdr;
   }

   private static String toStr(Object obj)
   {
      return obj == null ? null : obj.toString();
   }

   /**
    * Returns the data types of the measures a measure condition step can use: any type for a
    * comparison with a value (MeasValStep), the number types for the ranking and range steps.
    */
   public static String[] getValidDataTypes(Step step)
   {
      if (step instanceof MeasValStep)
         return null;
      return NUMERIC_TYPES.clone();
   }

   /**
    * Returns a member of a dimension with its label of the given type, its hierarchy, level and
    * level name, read through the query context.
    *
    * @param hierarchy the hierarchy, or null for the hierarchy of the dimension's selection
    * @return the member; one labelled with its ID when its label can't be read; null for no ID
    */
   public static DimensionMember getDimMember(QueryAccessUtilities queryAccessUtils, String dimension,
      String hierarchy, String member, String labelType, QueryContext queryContext, MetadataManager mm,
      ErrorHandler errorHandler)
   {
      Vector members = new Vector();
      members.addElement(member);
      Vector result = getDimMembers(queryAccessUtils, dimension, hierarchy, members, labelType, queryContext, mm, errorHandler);
      return result.isEmpty() ? null : (DimensionMember)result.firstElement();
   }

   /**
    * Same as getDimMember for several members, in the given order.
    */
   public static Vector getDimMembers(QueryAccessUtilities queryAccessUtils, String dimension, String hierarchy,
      Vector members, String labelType, QueryContext queryContext, MetadataManager mm, ErrorHandler errorHandler)
   {
      Vector result = new Vector();
      if (members == null || dimension == null)
         return result;
      if (hierarchy == null && queryAccessUtils != null && queryAccessUtils.getQueryAccess() != null)
      {
         Selection current = queryAccessUtils.getQueryAccess().getSelection(dimension);
         hierarchy = current != null ? current.getHierarchy() : null;
      }
      QueryAccess queryAccess = queryContext != null ? queryContext.createQueryAccess()
         : (queryAccessUtils != null ? queryAccessUtils.getQueryAccess() : null);
      Hashtable found = new Hashtable();
      if (queryAccess != null && !members.isEmpty())
      {
         Selection selection = new Selection(dimension);
         try
         {
            selection.setHierarchy(hierarchy);
            MemberStep step = new MemberStep(dimension, new Vector(members));
            step.setHierarchy(hierarchy);
            selection.addStep(step);
            DataAccess da = queryAccess.getDataAccess(selection);
            if (da != null)
            {
               try
               {
                  String type = DataUtils.mapToMetadataMapType(labelType);
                  int[] ordinals = new int[0];
                  int count = da.getMemberSiblingCount(0, ordinals, 0);
                  for (int i = 0; i < count; i++)
                  {
                     Object id = da.getMemberMetadata(0, ordinals, 0, i, "value");
                     if (id == null)
                        continue;
                     Object label = da.getMemberMetadata(0, ordinals, 0, i, type);
                     Object level = da.getMemberMetadata(0, ordinals, 0, i, "level");
                     Object levelName = da.getMemberMetadata(0, ordinals, 0, i, "levelName");
                     found.put(id.toString(), new DimensionMember(id.toString(),
                        label != null ? label.toString() : id.toString(), hierarchy,
                        level != null ? level.toString() : null, levelName != null ? levelName.toString() : null));
                  }
               }
               finally
               {
                  da.release();
               }
            }
         }
         catch (Exception e)
         {
            processError(errorHandler, e, QueryBuilderUtils.class, "getDimMembers");
         }
         finally
         {
            if (queryContext != null)
               queryAccess.release();
         }
      }
      for (int i = 0; i < members.size(); i++)
      {
         Object id = members.elementAt(i);
         if (id == null)
            continue;
         DimensionMember member = (DimensionMember)found.get(id.toString());
         result.addElement(member != null ? member : new DimensionMember(id.toString(), id.toString(), hierarchy, null));
      }
      return result;
   }

   /**
    * Returns the distinct values the members of a dimension hold for an attribute, in member
    * order, evaluated by the OLAP server: the attribute's source over the source of its domain
    * dimension, as the query engine's attribute step joins them.
    *
    * @param maxCount the most values to return; -1 (or any count below 1) for all
    * @return the values; empty when they can't be read
    */
   public static Vector getAttributeValues(MetadataManager mm, int maxCount, String owner, String dimension,
      String hierarchy, MDAttribute attribute, ErrorHandler errorHandler)
   {
      Vector values = new Vector();
      if (mm == null || attribute == null || dimension == null)
         return values;
      try
      {
         oracle.dss.metadataManager.server.MetadataManagerImpl impl = mm.getMetadataManagerImpl();
         Source dim = (Source)impl.getSourceByID(attribute.getDomainDimension().getUniqueID(), null);
         Source attr = (Source)impl.getMemberSourceByID(MMUtilities._extractID(attribute.getUniqueID()), dim, null);
         Source distinct = attr.joinHidden(dim).distinct();
         DataProvider dp = distinct.getDataProvider();
         SpecifiedCursorManager manager = dp.createCursorManager(dp.createCursorManagerSpecification(distinct));
         try
         {
            ValueCursor cursor = (ValueCursor)manager.createCursor();
            for (long i = 1; i <= cursor.getExtent() && (maxCount < 1 || values.size() < maxCount); i++)
            {
               cursor.setPosition(i);
               if (cursor.hasCurrentValue())
                  values.addElement(cursor.getCurrentValue().toString());
            }
         }
         finally
         {
            manager.close();
         }
      }
      catch (Exception e)
      {
         processError(errorHandler, e, QueryBuilderUtils.class, "getAttributeValues");
      }
      return values;
   }

   /**
    * Returns the first value of getAttributeValues, or null when there is none.
    */
   public static String getAttributeValue(MetadataManager mm, String owner, String dimension, String hierarchy,
      MDAttribute attribute, ErrorHandler errorHandler)
   {
      Vector values = getAttributeValues(mm, 1, owner, dimension, hierarchy, attribute, errorHandler);
      return values.isEmpty() ? null : values.firstElement().toString();
   }

   /**
    * Checks the steps of the selections against their selections' hierarchies and, when a layout
    * is given, against the layout: a step of another hierarchy than its selection's, or on levels
    * that are not its hierarchy's, or one that depends on a dimension that has no selection (without
    * a layout) or, in the layout, is neither an outer dimension of the same edge nor on the page edge,
    * is marked invalid; with a layout, the selections may be just those being applied. Steps already
    * invalid are not counted again.
    *
    * @param selections the selections by dimension ID
    * @param layout the dimension IDs of each edge, outer first; null to leave the layout unchecked
    * @return whether a step was marked invalid
    */
   public static boolean validateSteps(Hashtable selections, String[][] layout, MetadataManager mm, ErrorHandler errorHandler)
   {
      boolean invalid = false;
      if (selections == null)
         return false;
      for (Enumeration e = selections.elements(); e.hasMoreElements();)
      {
         Selection selection = (Selection)e.nextElement();
         for (int i = 0; selection != null && i < selection.getStepCount(); i++)
         {
            Step step = selection.getStep(i);
            if (step.isValid() && (!isValidStep(step, selection, selections, layout)
                || step instanceof ConditionStep && !Utils.areLevelsValidForHierarchy(mm, (ConditionStep)step)))
            {
               step.setValid(false);
               invalid = true;
            }
         }
      }
      return invalid;
   }

   private static boolean isValidStep(Step step, Selection selection, Hashtable selections, String[][] layout)
   {
      Object hierarchy = step.getValidationProperty("hierarchy");
      if (hierarchy != null && selection.getHierarchy() != null && !hierarchy.equals(selection.getHierarchy()))
         return false;
      Object dependents = step.getValidationProperty("dependentDimensions");
      if (dependents instanceof String[])
      {
         String[] dims = (String[])dependents;
         for (int i = 0; i < dims.length; i++)
         {
            if (dims[i] == null || dims[i].equals(selection.getDimension()))
               continue;
            if (layout == null && !selections.containsKey(dims[i]))
               return false;
            if (layout != null && !isOuterOnSameEdge(layout, dims[i], selection.getDimension()))
               return false;
         }
      }
      return true;
   }

   private static boolean isOuterOnSameEdge(String[][] layout, String outer, String inner)
   {
      for (int edge = 0; edge < layout.length; edge++)
      {
         int o = -1, n = -1;
         for (int layer = 0; layout[edge] != null && layer < layout[edge].length; layer++)
         {
            if (outer.equals(layout[edge][layer]))
               o = layer;
            if (inner.equals(layout[edge][layer]))
               n = layer;
         }
         // an outer dimension on the page edge (2) holds the one member the page shows
         if (n >= 0)
            return o >= 0 && o < n || edge < 2 && layout.length > 2 && layout[2] != null
               && java.util.Arrays.asList(layout[2]).contains(outer);
      }
      // a dimension that is in no edge of the layout is a page (slicer) dimension: any place goes
      return true;
   }

   /**
    * Returns the dimensions a saved selection step depends on that the layout of the query does
    * not place as outer dimensions of the edge of the step's dimension.
    */
   public static Vector validateLayout(QueryAccessUtilities queryAccessUtils, Step step)
   {
      Vector wrong = new Vector();
      Object dependents = step != null ? step.getValidationProperty("dependentDimensions") : null;
      if (!(dependents instanceof String[]) || queryAccessUtils == null)
         return wrong;
      String dimension = step.getDimension();
      int edge = queryAccessUtils.getDimEdge(dimension);
      String[] dims = (String[])dependents;
      for (int i = 0; i < dims.length; i++)
      {
         if (dims[i] == null || dims[i].equals(dimension) || edge < 0)
            continue;
         if (queryAccessUtils.getDimEdge(dims[i]) != edge
             || queryAccessUtils.getDimLayer(dims[i], edge) >= queryAccessUtils.getDimLayer(dimension, edge))
            wrong.addElement(dims[i]);
      }
      return wrong;
   }

   /**
    * Whether the selection's hierarchy agrees with the calculated measures of the query: a
    * calculation validated against a hierarchy of the selection's dimension must use that one.
    *
    * @param reasons when not null, receives the unique IDs of the calculations that disagree
    */
   public static boolean isValid(QueryAccess queryAccess, Selection selection, Vector reasons, MetadataManager mm,
      ErrorHandler errorHandler)
   {
      boolean valid = true;
      MDMeasure[] measures = getSelectedMeasures(queryAccess, mm, errorHandler);
      for (int i = 0; selection != null && measures != null && i < measures.length; i++)
      {
         CalcStep step = measures[i] instanceof MDMeasureCalc ? getCalcStep((MDMeasureCalc)measures[i]) : null;
         if (step == null || !selection.getDimension().equals(step.getValidationProperty("dimension")))
            continue;
         Object hierarchy = step.getValidationProperty("hierarchy");
         if (hierarchy != null && selection.getHierarchy() != null && !hierarchy.equals(selection.getHierarchy()))
         {
            valid = false;
            if (reasons != null)
               reasons.addElement(measures[i].getUniqueID());
         }
      }
      return valid;
   }

   /**
    * Returns the selection (a new one when null) with the initial step of its dimension added:
    * all members at the top level of its hierarchy, the dimension's default hierarchy when the
    * selection has none.
    */
   public static Selection addDefaultStep(Selection selection, String dimension, MetadataManager mm,
      ErrorHandler errorHandler)
   {
      if (selection == null)
         selection = new Selection(dimension);
      String hierarchy = selection.getHierarchy();
      if (hierarchy == null)
      {
         hierarchy = DataUtils.getDefaultHierarchy(mm, dimension);
         selection.setHierarchy(hierarchy);
      }
      try
      {
         Step step = DataUtils.getInitialStep(dimension, hierarchy, null, mm);
         if (step != null)
            selection.addStep(step);
      }
      catch (Exception e)
      {
         processError(errorHandler, e, QueryBuilderUtils.class, "addDefaultStep");
      }
      return selection;
   }

   /**
    * Saves a selection over the saved selection that a catalog path or unique ID names.
    *
    * @param saveType 0 to save the steps, 1 to save the members they give now
    * @return whether it was saved
    */
   public static boolean save(Selection selection, String pathOrID, int saveType, QueryContext queryContext,
      MetadataManager mm, ErrorHandler errorHandler, Object builder)
   {
      if (selection == null || pathOrID == null || mm == null)
         return false;
      try
      {
         MDObject saved = mm.getMDObject("Unique ID", pathOrID, "Selection");
         if (saved == null)
            saved = mm.getMDObjectByPath(pathOrID);
         if (saved == null || !(saved.getParent() instanceof MDFolder))
            return false;
         return save(selection, saved.getName(), (MDFolder)saved.getParent(), saveType, queryContext, mm, errorHandler, builder);
      }
      catch (MetadataManagerException e)
      {
         processError(errorHandler, e, QueryBuilderUtils.class, "save");
      }
      return false;
   }

   /**
    * Saves a selection in a catalog folder under a name, replacing an object of that name.
    *
    * @param saveType 0 to save the steps, 1 to save the members they give now
    * @return whether it was saved
    */
   public static boolean save(Selection selection, String name, MDFolder folder, int saveType,
      QueryContext queryContext, MetadataManager mm, ErrorHandler errorHandler, Object builder)
   {
      if (selection == null || name == null || folder == null)
         return false;
      try
      {
         Selection toSave = (Selection)selection.clone();
         if (saveType == 1)
            toSave = getMemberSelection(toSave, queryContext);
         try
         {
            folder.bind(name, toSave);
         }
         catch (javax.naming.NameAlreadyBoundException e)
         {
            folder.rebind(name, toSave);
         }
         return true;
      }
      catch (Exception e)
      {
         processError(errorHandler, e, QueryBuilderUtils.class, "save");
      }
      return false;
   }

   // a selection of one member step holding the members the selection gives now
   private static Selection getMemberSelection(Selection selection, QueryContext queryContext) throws Exception
   {
      QueryAccess queryAccess = queryContext != null ? queryContext.createQueryAccess() : null;
      if (queryAccess == null)
         return selection;
      Vector members = new Vector();
      try
      {
         DataAccess da = queryAccess.getDataAccess(selection);
         if (da == null)
            return selection;
         try
         {
            int[] ordinals = new int[0];
            int count = da.getMemberSiblingCount(0, ordinals, 0);
            for (int i = 0; i < count; i++)
               members.addElement(da.getMemberMetadata(0, ordinals, 0, i, "value"));
         }
         finally
         {
            da.release();
         }
      }
      finally
      {
         queryAccess.release();
      }
      Selection result = new Selection(selection.getDimension());
      result.setHierarchy(selection.getHierarchy());
      MemberStep step = new MemberStep(selection.getDimension(), members);
      step.setHierarchy(selection.getHierarchy());
      result.addStep(step);
      return result;
   }

   /**
    * Returns the hierarchy of the dimension that the calculated measures among the measures were
    * validated against; null when none was.
    */
   public static String getDefaultValidationHierarchyID(MDMeasure[] measures, String dimension)
   {
      for (int i = 0; measures != null && i < measures.length; i++)
      {
         CalcStep step = measures[i] instanceof MDMeasureCalc ? getCalcStep((MDMeasureCalc)measures[i]) : null;
         if (step != null && dimension != null && dimension.equals(step.getValidationProperty("dimension")))
         {
            Object hierarchy = step.getValidationProperty("hierarchy");
            if (hierarchy != null)
               return hierarchy.toString();
         }
      }
      return null;
   }

   /** The calculation step of a calculated measure. */
   public static CalcStep getCalcStep(MDMeasureCalc measure)
   {
      Object step = measure != null ? measure.getPersistable() : null;
      return step instanceof CalcStep ? (CalcStep)step : null;
   }

   /**
    * Whether a measure is dimensioned by one of the dimensions.
    *
    * @param allowEmpty the answer when there are no measures or no dimensions
    */
   public static boolean areDimensionsRelated(MDMeasure[] measures, MDDimension[] dimensions, boolean allowEmpty,
      ErrorHandler errorHandler)
   {
      if (measures == null || measures.length == 0 || dimensions == null || dimensions.length == 0)
         return allowEmpty;
      MDDimension[] unrelated = getUnrelatedDimensions(measures, dimensions, errorHandler);
      return unrelated.length < dimensions.length;
   }

   /**
    * Whether the measures are joined through their dimensions: every measure shares a dimension
    * with another, directly or through others.
    */
   public static boolean isJoinPath(MDMeasure[] measures, ErrorHandler errorHandler)
   {
      if (measures == null || measures.length < 2)
         return true;
      Vector joined = new Vector(dimensionIDs(measures[0], errorHandler));
      boolean[] done = new boolean[measures.length];
      done[0] = true;
      for (boolean grown = true; grown;)
      {
         grown = false;
         for (int i = 1; i < measures.length; i++)
         {
            Vector ids = dimensionIDs(measures[i], errorHandler);
            if (!done[i] && SetUtils.hasIntersection(SetUtils.compareSets(joined, ids, null)))
            {
               done[i] = grown = true;
               joined.addAll(ids);
            }
         }
      }
      for (int i = 0; i < done.length; i++)
         if (!done[i])
            return false;
      return true;
   }

   /**
    * Returns the dimensions that no measure is dimensioned by.
    */
   public static MDDimension[] getUnrelatedDimensions(MDMeasure[] measures, MDDimension[] dimensions,
      ErrorHandler errorHandler)
   {
      Vector measureDims = new Vector();
      for (int i = 0; measures != null && i < measures.length; i++)
         measureDims.addAll(dimensionIDs(measures[i], errorHandler));
      Vector unrelated = new Vector();
      for (int i = 0; dimensions != null && i < dimensions.length; i++)
         if (dimensions[i] != null && !measureDims.contains(dimensions[i].getUniqueID()))
            unrelated.addElement(dimensions[i]);
      return (MDDimension[])unrelated.toArray(new MDDimension[unrelated.size()]);
   }

   /**
    * Returns the dimensions of the removed measures that none of the remaining measures has.
    */
   public static MDDimension[] getOrphanedDimensions(MDMeasure[] removed, MDMeasure[] remaining, MetadataManager mm,
      ErrorHandler errorHandler)
   {
      Vector kept = new Vector();
      for (int i = 0; remaining != null && i < remaining.length; i++)
         kept.addAll(dimensionIDs(remaining[i], errorHandler));
      Vector orphaned = new Vector();
      for (int i = 0; removed != null && i < removed.length; i++)
      {
         try
         {
            MDDimension[] dims = removed[i] != null ? removed[i].getDimensions() : null;
            for (int j = 0; dims != null && j < dims.length; j++)
               if (dims[j] != null && !kept.contains(dims[j].getUniqueID()) && !orphaned.contains(dims[j]))
                  orphaned.addElement(dims[j]);
         }
         catch (MetadataManagerException e)
         {
            processError(errorHandler, e, QueryBuilderUtils.class, "getOrphanedDimensions");
         }
      }
      return (MDDimension[])orphaned.toArray(new MDDimension[orphaned.size()]);
   }

   private static Vector dimensionIDs(MDMeasure measure, ErrorHandler errorHandler)
   {
      Vector ids = new Vector();
      try
      {
         MDDimension[] dims = measure != null ? measure.getDimensions() : null;
         for (int i = 0; dims != null && i < dims.length; i++)
            if (dims[i] != null)
               ids.addElement(dims[i].getUniqueID());
      }
      catch (MetadataManagerException e)
      {
         processError(errorHandler, e, QueryBuilderUtils.class, "dimensionIDs");
      }
      return ids;
   }

   /** The calc step of a calculated measure, or null for any other object. */
   public static CalcStep getCalcStep(Object object)
   {
      return object instanceof MDMeasureCalc ? getCalcStep((MDMeasureCalc)object) : null;
   }

   /**
    * Whether the selections (dimension ID to Selection) agree with the calculated measures among
    * the measures: a calculation validated against a hierarchy of a dimension needs the
    * dimension's selection in that hierarchy.
    */
   public static boolean isValid(MDMeasure[] measures, java.util.Hashtable selections)
   {
      return isValid(measures, selections, null);
   }

   /**
    * As isValid(measures, selections); when it is not, reasons (two entries) receives the
    * dimension and the hierarchy that the first disagreeing calculation needs.
    */
   public static boolean isValid(MDMeasure[] measures, java.util.Hashtable selections, String[] reasons)
   {
      for (int i = 0; measures != null && selections != null && i < measures.length; i++)
      {
         CalcStep step = getCalcStep(measures[i]);
         if (step == null)
            continue;
         Object dim = step.getValidationProperty("dimension");
         Object hier = step.getValidationProperty("hierarchy");
         Object sel = dim == null ? null : selections.get(dim);
         if (hier != null && sel instanceof Selection && !hier.equals(((Selection)sel).getHierarchy()))
         {
            if (reasons != null && reasons.length > 1)
            {
               reasons[0] = String.valueOf(dim);
               reasons[1] = String.valueOf(hier);
            }
            return false;
         }
      }
      return true;
   }

   /** Sets each selection of the table (dimension ID to Selection) in the query access. */
   public static void applySelections(java.util.Hashtable selections, QueryAccess queryAccess)
   {
      if (selections == null || queryAccess == null)
         return;
      for (java.util.Enumeration e = selections.elements(); e.hasMoreElements();)
      {
         Object sel = e.nextElement();
         if (sel instanceof Selection)
            queryAccess.setSelection((Selection)sel);
      }
   }

   /**
    * The selection with its steps replaced by one member step listing the members they evaluate
    * to in the query; the selection itself when it can't be evaluated.
    */
   public static Selection convertToMembers(Selection selection, QueryContext context, ErrorHandler errorHandler)
   {
      if (selection == null || context == null)
         return selection;
      QueryAccess qa = context.createQueryAccess();
      try
      {
         oracle.dss.util.DataAccess da = qa.getDataAccess(selection);
         oracle.dss.selection.step.MemberStep members;
         try
         {
            members = DataUtils.getDataAccessMembers(da);
         }
         finally
         {
            if (da != null)
               da.release();
         }
         if (members == null)
            return selection;
         Selection converted = (Selection)selection.clone();
         converted.removeAllSteps();
         members.setDimension(selection.getDimension());
         members.setHierarchy(selection.getHierarchy());
         converted.addStep(members);
         return converted;
      }
      catch (Exception e)
      {
         if (errorHandler != null)
            errorHandler.error(e, QueryBuilderUtils.class.getName(), "convertToMembers");
         return selection;
      }
      finally
      {
         qa.release();
      }
   }
}
