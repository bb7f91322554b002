/*
 * Static helpers that the calculation builder's panels call; no state is kept between calls. Some
 * helpers convert a context or content to a builder type, or return null when it is not one. The
 * calculation type tree is built from a fixed table of groups. Whole groups are dropped by the
 * context's permissions, then single types by their own permission and by whether a step view can
 * be loaded. The dimension, hierarchy and level choosers all follow one path. An items helper
 * turns metadata objects into DimensionMember entries of unique ID and label, and choose shows
 * them in a modal single-selection list. It returns the entry picked with OK, or null.
 */
package oracle.dss.calculation.client.calcBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dss.calculation.client.CalcStepUtil;
import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.calculation.client.calcStepView.StepView;
import oracle.dss.calculation.parser.gui.CalcParser;
import oracle.dss.dataView.managers.ViewFormat;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.util.Utility;

/**
 * Static helpers of the calculation builder.
 */
public class CalcBuilderUtils
{
   // the calculation types offered, by group: the bundle key of the group and its types
   private static final Object[][] CALC_TYPE_GROUPS = {
      {"Basic Arithmetic", new int[] {CalcStep.CALCTYPE_ADDITION, CalcStep.CALCTYPE_SUBTRACTION, CalcStep.CALCTYPE_MULTIPLICATION, CalcStep.CALCTYPE_DIVISION}},
      {"Advanced Arithmetic", new int[] {CalcStep.CALCTYPE_DIFFERENCE, CalcStep.CALCTYPE_RATIO, CalcStep.CALCTYPE_VARIANCE, CalcStep.CALCTYPE_PERCENTDIFFERENCE, CalcStep.CALCTYPE_PERCENTMARKUP, CalcStep.CALCTYPE_PERCENTVARIANCE, CalcStep.CALCTYPE_INDEX, CalcStep.CALCTYPE_SHARE, CalcStep.CALCTYPE_RANK}},
      {"Prior/Future Comparison", new int[] {CalcStep.CALCTYPE_LAG, CalcStep.CALCTYPE_LAGPERCENT, CalcStep.CALCTYPE_LAGDIFFERENCE, CalcStep.CALCTYPE_LEAD}},
      {"Time Frame", new int[] {CalcStep.CALCTYPE_YEARTODATE, CalcStep.CALCTYPE_MOVINGAVERAGE, CalcStep.CALCTYPE_MOVINGMINIMUM, CalcStep.CALCTYPE_MOVINGMAXIMUM, CalcStep.CALCTYPE_MOVINGTOTAL, CalcStep.CALCTYPE_CUMULATIVETOTAL}},
      {"Financial", new int[] {CalcStep.CALCTYPE_NETPRESENTVALUE, CalcStep.CALCTYPE_INTERNALRATEOFRETURN, CalcStep.CALCTYPE_DEPDECLINING, CalcStep.CALCTYPE_DEPSTRAIGHT, CalcStep.CALCTYPE_DEPCOMBINATION, CalcStep.CALCTYPE_DEPSOYD, CalcStep.CALCTYPE_GROWTHRATE}},
      {"Custom", new int[] {CalcStep.CALCTYPE_CUSTOM, CalcStep.CALCTYPE_AGGREGATE}},
   };

   /**
    * Returns the content of a builder or panel as the CalcStep it is, or null
    * when it is not one.
    */
   public static CalcStep toCalcStep(Object content)
   {
      // A null or foreign object gives null rather than a ClassCastException, so callers must
      // check the result.
      return (content instanceof CalcStep) ? (CalcStep)content : null;
   }

   /**
    * Returns the context as the calculation builder's context it is, or null
    * when it is not one.
    */
   public static CalcBuilderContext toCalcBuilderContext(Object context)
   {
      return (context instanceof CalcBuilderContext) ? (CalcBuilderContext)context : null;
   }

   /**
    * Returns the dialog that shows the builder of the context, or null.
    */
   public static BuilderDialog toBuilderDialog(BuilderContext context)
   {
      // A null context gives null; otherwise this is whatever container the context reports.
      return context != null ? context.getContainer() : null;
   }

   /**
    * Returns a calculation parser on the metadata manager and query context
    * of the builder, or null without a context.
    */
   public static CalcParser createCalcParser(BuilderContext context)
   {
      if (context == null)
         return null;
      CalcParser parser = new CalcParser();
      // The parser is given the builder's own metadata manager and query context, so it sees the
      // same metadata and query the builder works on.
      parser.setContext(context.getMetadataManager(), context.getQueryContext());
      return parser;
   }

   /**
    * Returns the image of a resource beside the class of the component, or
    * null.
    */
   public static Image getImageResource(Component component, String strName)
   {
      return Utils.getImageResource(component, strName);
   }

   /**
    * Returns the measure dimension with its label of the given type, or null.
    */
   public static DimensionMember getMeasureDimension(String driverType, MetadataManager mm, String labelType)
   {
      return DataUtils.getMeasureDimension(driverType, mm, labelType);
   }

   /**
    * Fills the calculation type tree: a node per group of types, holding the
    * types the context allows and the selection model can build.
    */
   public static void initCalcTypeList(DefaultMutableTreeNode root, CalcBuilderContext context)
   {
      // With no tree or no context the tree is left unchanged.
      if (root == null || context == null)
         return;
      for (int g = 0; g < CALC_TYPE_GROUPS.length; g++)
      {
         String group = (String)CALC_TYPE_GROUPS[g][0];
         // A group the context forbids is skipped before its types are looked at. For example,
         // with time calculations off, both the Prior/Future Comparison group and the Time Frame
         // group are dropped.
         if (!isGroupAllowed(group, context))
            continue;
         // Group nodes carry -1 as their type and the bundle text of the group key as their label;
         // the type leaves below carry a real type and 0.
         DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(new CalcTypeValue(-1, CalcBuilder.getIntlString(group)));
         int[] types = (int[])CALC_TYPE_GROUPS[g][1];
         for (int i = 0; i < types.length; i++)
         {
            // The Custom group is kept if either custom or aggregate calculations are allowed, so
            // each of its two types is checked again. With custom on and aggregate off, only the
            // custom leaf appears.
            if (types[i] == CalcStep.CALCTYPE_AGGREGATE && !context.isAggregateCalcsAllowed())
               continue;
            if (types[i] == CalcStep.CALCTYPE_CUSTOM && !context.isCustomCalcsAllowed())
               continue;
            // A type is also dropped when no step view can be loaded for it or the bundle has no
            // string for it.
            if (!isBuildable(types[i]) || CalcStepUtil.getCalcStepIntlString(types[i], 0) == null)
               continue;
            // allowsChildren is false, so each type node is a leaf under its group.
            groupNode.add(new DefaultMutableTreeNode(new CalcTypeValue(types[i], 0), false));
         }
         // A group that filtering has left empty is not added, so no heading appears without types
         // under it.
         if (groupNode.getChildCount() > 0)
            root.add(groupNode);
      }
   }

   // whether the selection model makes a step of the type and the builder has its view
   private static boolean isBuildable(int type)
   {
      CalcStep step = CalcStepUtils.getCalcStep(type);
      if (step == null || step.getViewClassName() == null)
         return false;
      try
      {
         // The view class must both load and be a StepView; a missing class counts as not
         // buildable rather than as an error.
         return StepView.class.isAssignableFrom(Utility.loadClass(step.getViewClassName()));
      }
      catch (ClassNotFoundException e)
      {
         return false;
      }
   }

   private static boolean isGroupAllowed(String group, CalcBuilderContext context)
   {
      // These strings must match the group keys in the table exactly; a group name not listed here
      // falls through to allowed.
      if ("Prior/Future Comparison".equals(group) || "Time Frame".equals(group))
         return context.isTimeCalcsAllowed();
      if ("Financial".equals(group))
         return context.isFinancialCalcsAllowed();
      if ("Custom".equals(group))
         return context.isCustomCalcsAllowed() || context.isAggregateCalcsAllowed();
      // The Basic and Advanced Arithmetic groups have no permission and are always offered.
      return true;
   }

   /**
    * Returns the number format a calculation shows by default: the stored
    * format of the first calculated measure it is built on, or null when it
    * is built on none that has one.
    */
   public static ViewFormat getDefaultViewFormat(CalcStep step, MetadataManager mm, Locale locale)
   {
      if (step == null || mm == null)
         return null;
      try
      {
         MDDimension measureDim = mm.getMeasureDimension(null);
         // Passing the measure dimension's ID makes the step return the IDs of the measures it
         // uses; null is passed when there is no measure dimension.
         Vector ids = step.getDependentIDs(measureDim != null ? measureDim.getUniqueID() : null);
         for (int i = 0; ids != null && i < ids.size(); i++)
         {
            Object id = ids.elementAt(i);
            // Entries that are not String IDs are skipped.
            MDMeasure measure = id instanceof String ? mm.getMeasureByUniqueID((String)id) : null;
            // Only calculated measures whose stored object is a CalcStep are looked at; plain
            // measures are passed over. The first one with a format string wins. For a step on
            // plain measure A, calculation B without a format and calculation C with one, C's
            // format is returned.
            if (measure instanceof MDMeasureCalc && ((MDMeasureCalc)measure).getPersistable() instanceof CalcStep)
            {
               CalcStep dependent = (CalcStep)((MDMeasureCalc)measure).getPersistable();
               if (dependent.getNumberFormatString() != null)
                  return Utils.getViewFormat(dependent.getNumberFormatType(), dependent.getNumberFormatString());
            }
         }
      }
      catch (MetadataManagerException e)
      {
      }
      // This is reached when no dependent has a format, and also after a metadata failure, which
      // the empty catch above turns into no format.
      return null;
   }

   /**
    * Lets the user choose the measures of a multiple-measure calculation and
    * sets them on the step.
    *
    * @param measures the unique IDs of the measures offered, null for all.
    * @return true if the user chose with OK.
    */
   public static boolean showMultiMeasures(CalcBuilderContext context, CalcStep step, Dialog owner, Vector measures)
   {
      if (context == null || step == null)
         return false;
      // Without an owner dialog, the chooser is made with a null Frame owner.
      MultiMeasureDialog dialog = owner != null ? new MultiMeasureDialog(owner) : new MultiMeasureDialog((Frame)null);
      dialog.setMetadataManager(context.getMetadataManager());
      dialog.setDisplayLabelType(context.getDisplayLabelType());
      dialog.setSelectedMeasures(step.getMeasures());
      // If selectMultiMeasure returns false or the user cancelled, the step's measures are left as
      // they were.
      if (!dialog.selectMultiMeasure(toComponent(context), measures) || dialog.isCancelled())
         return false;
      Vector chosen = dialog.getSelectedMeasures();
      // An empty choice is stored as null, not as an empty vector.
      step.setMeasures(chosen.size() > 0 ? chosen : null);
      return true;
   }

   // ---------------------------------------------------------------------
   // choosers of a dimension, hierarchy or level

   public static DimensionMember showDimensions(MetadataManager mm, String labelType, Component comp, Dialog owner,
                                                String title, String description, String selectedID) throws MetadataManagerException
   {
      // Each overload makes a modal JDialog owned by the given Dialog or Frame; comp only
      // positions the dialog.
      return choose(new JDialog(owner, title, true), comp, description, dimensionItems(mm, labelType), selectedID);
   }

   public static DimensionMember showDimensions(MetadataManager mm, String labelType, Component comp, Frame owner,
                                                String title, String description, String selectedID) throws MetadataManagerException
   {
      return choose(new JDialog(owner, title, true), comp, description, dimensionItems(mm, labelType), selectedID);
   }

   /**
    * The cast picks the Frame overload, since a bare null would match both the Dialog and the
    * Frame owner versions.
    */
   public static DimensionMember showDimensions(MetadataManager mm, String labelType, Component comp,
                                                String title, String description, String selectedID) throws MetadataManagerException
   {
      return showDimensions(mm, labelType, comp, (Frame)null, title, description, selectedID);
   }

   public static DimensionMember showHierarchies(MetadataManager mm, String dimension, String labelType, Component comp, Dialog owner,
                                                 String title, String description, String selectedID) throws MetadataManagerException
   {
      return choose(new JDialog(owner, title, true), comp, description, hierarchyItems(mm, dimension, labelType), selectedID);
   }

   public static DimensionMember showHierarchies(MetadataManager mm, String dimension, String labelType, Component comp, Frame owner,
                                                 String title, String description, String selectedID) throws MetadataManagerException
   {
      return choose(new JDialog(owner, title, true), comp, description, hierarchyItems(mm, dimension, labelType), selectedID);
   }

   public static DimensionMember showHierarchies(MetadataManager mm, String dimension, String labelType, Component comp,
                                                 String title, String description, String selectedID) throws MetadataManagerException
   {
      return showHierarchies(mm, dimension, labelType, comp, (Frame)null, title, description, selectedID);
   }

   public static DimensionMember showLevels(MetadataManager mm, String dimension, String hierarchy, String labelType, Component comp,
                                            Dialog owner, String title, String description, String selectedID) throws MetadataManagerException
   {
      return choose(new JDialog(owner, title, true), comp, description, levelItems(mm, dimension, hierarchy, labelType), selectedID);
   }

   public static DimensionMember showLevels(MetadataManager mm, String dimension, String hierarchy, String labelType, Component comp,
                                            Frame owner, String title, String description, String selectedID) throws MetadataManagerException
   {
      return choose(new JDialog(owner, title, true), comp, description, levelItems(mm, dimension, hierarchy, labelType), selectedID);
   }

   public static DimensionMember showLevels(MetadataManager mm, String dimension, String hierarchy, String labelType, Component comp,
                                            String title, String description, String selectedID) throws MetadataManagerException
   {
      return showLevels(mm, dimension, hierarchy, labelType, comp, (Frame)null, title, description, selectedID);
   }

   private static Vector dimensionItems(MetadataManager mm, String labelType) throws MetadataManagerException
   {
      // Without a metadata manager the chooser shows an empty list, and OK then returns null.
      return mm != null ? items(mm.getDimensions(), labelType) : new Vector();
   }

   private static Vector hierarchyItems(MetadataManager mm, String dimension, String labelType) throws MetadataManagerException
   {
      // A missing manager, a missing dimension ID, or an unknown dimension gives an empty list.
      MDDimension dim = (mm != null && dimension != null) ? mm.getDimensionByUniqueID(dimension) : null;
      return dim != null ? items(dim.getHierarchies(), labelType) : new Vector();
   }

   // the levels of the hierarchy, or of the dimension's default hierarchy when none is given
   private static Vector levelItems(MetadataManager mm, String dimension, String hierarchy, String labelType) throws MetadataManagerException
   {
      MDHierarchy hier = null;
      // A hierarchy ID takes precedence; the dimension is consulted only when no hierarchy is
      // given. With neither, hier stays null and the list is empty.
      if (mm != null && hierarchy != null)
         hier = mm.getHierarchyByUniqueID(hierarchy);
      else if (mm != null && dimension != null)
      {
         MDDimension dim = mm.getDimensionByUniqueID(dimension);
         hier = dim != null ? dim.getDefaultHierarchy() : null;
      }
      MDLevel[] levels = hier != null ? hier.getLevels() : null;
      return items(levels, labelType);
   }

   private static Vector items(MDObject[] objects, String labelType)
   {
      Vector items = new Vector();
      // A null array gives an empty vector, and null entries are skipped.
      for (int i = 0; objects != null && i < objects.length; i++)
         if (objects[i] != null)
            items.addElement(new DimensionMember(objects[i].getUniqueID(), DataUtils.getLabel(objects[i], labelType)));
      return items;
   }

   // shows the items in a list and returns the one chosen with OK, or null
   private static DimensionMember choose(final JDialog dialog, Component comp, String description, Vector items, String selectedID)
   {
      final JList list = new JList(items);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // The loop does not break, so when several entries match, the last one is selected. When
      // none match, nothing is preselected.
      for (int i = 0; i < items.size(); i++)
         if (((DimensionMember)items.elementAt(i)).getDimMemberID().equals(selectedID))
            list.setSelectedIndex(i);
      // A one-element array lets the anonymous OK listener hand its choice back out of this final
      // local.
      final DimensionMember[] result = new DimensionMember[1];
      JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
      JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
      ok.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // Pressing OK with nothing selected stores null, the same result as Cancel.
            result[0] = (DimensionMember)list.getSelectedValue();
            // Hiding the modal dialog is what releases the setVisible(true) call below.
            dialog.setVisible(false);
         }
      });
      cancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            dialog.setVisible(false);
         }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      dialog.getContentPane().setLayout(new BorderLayout());
      if (description != null)
         dialog.getContentPane().add(new JLabel(description), BorderLayout.NORTH);
      dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
      dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
      dialog.pack();
      dialog.setLocationRelativeTo(comp);
      // This blocks until OK or Cancel hides the dialog, because every caller makes it modal.
      // Closing it from the title bar also hides it and leaves the result null.
      dialog.setVisible(true);
      // The dialog is made per call and not reused, so it is disposed before the choice is
      // returned.
      dialog.dispose();
      return result[0];
   }

   private static Component toComponent(BuilderContext context)
   {
      BuilderDialog dialog = toBuilderDialog(context);
      // A container that is not an AWT Component gives null, so the measure chooser is then
      // positioned without a parent.
      return dialog instanceof Component ? (Component)dialog : null;
   }
}
