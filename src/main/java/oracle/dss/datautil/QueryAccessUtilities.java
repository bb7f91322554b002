package oracle.dss.datautil;

import java.util.Vector;

import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.WaitDataAvailableEvent;

/**
 * Helpers over a QueryAccess: the members of a dimension's selection, the automatic (default)
 * selection of a dimension, and, when a LayoutAccess is given, where each dimension sits in the
 * layout and which dimensions are hidden.
 */
public class QueryAccessUtilities
{
   /** Edge that holds the hidden dimensions of a layout. */
   private static final int HIDDEN_EDGE = 3;
   /** Edge that hidden dimensions are shown on again. */
   private static final int PAGE_EDGE = 2;

   private QueryAccess m_queryAccess;
   private ErrorHandler m_errorHandler;
   private LayoutAccess m_layoutAccess;
   private DataDirector m_layoutDataDirector;
   private DataAccess m_layoutDataAccess;

   private DataDirectorListener m_layoutListener = new DataDirectorListener()
   {
      public void viewDataChanged(DataChangedEvent event)
      {
         m_layoutDataAccess = event.getDataAccess();
      }

      public void viewDataAvailable(DataAvailableEvent event)
      {
         m_layoutDataAccess = event.getDataAccess();
      }

      public void waitDataAvailable(WaitDataAvailableEvent event)
      {
      }
   };

   /**
    * @param queryAccess  the query access the helpers work on
    * @param layoutAccess the layout of the query, or null when the layout is not needed
    * @param errorHandler receives the errors of the helpers
    */
   public QueryAccessUtilities(QueryAccess queryAccess, LayoutAccess layoutAccess, ErrorHandler errorHandler)
   {
      m_queryAccess = queryAccess;
      m_errorHandler = errorHandler;
      setLayoutAccess(layoutAccess, false);
   }

   public QueryAccess getQueryAccess()
   {
      return m_queryAccess;
   }

   /**
    * Follows the layout of a relational data source instead of the cube layout.
    */
   public void setRelationalLayoutAccess(LayoutAccess layoutAccess)
   {
      setLayoutAccess(layoutAccess, true);
   }

   /**
    * Stops following the layout.
    */
   public void clearLayoutAccess()
   {
      if (m_layoutDataDirector != null)
         m_layoutDataDirector.removeDataDirectorListener(m_layoutListener);
      m_layoutDataDirector = null;
      m_layoutDataAccess = null;
      m_layoutAccess = null;
   }

   private void setLayoutAccess(LayoutAccess layoutAccess, boolean relational)
   {
      clearLayoutAccess();
      m_layoutAccess = layoutAccess;
      if (layoutAccess != null && layoutAccess.getDataSource() != null)
      {
         m_layoutDataDirector = relational ? layoutAccess.getDataSource().createRelationalDataDirector()
                                           : layoutAccess.getDataSource().createCubeDataDirector();
         if (m_layoutDataDirector != null)
            m_layoutDataDirector.addDataDirectorListener(m_layoutListener);
      }
   }

   /**
    * Returns the edge that holds the dimension in the layout, or -1 when there is no layout or
    * the dimension is not in it.
    */
   public int getDimEdge(String dimension)
   {
      String[][] layout = getLayout();
      if (layout != null && dimension != null)
      {
         for (int edge = 0; edge < layout.length; edge++)
            for (int layer = 0; layer < layout[edge].length; layer++)
               if (dimension.equals(layout[edge][layer]))
                  return edge;
      }
      return -1;
   }

   /**
    * Returns the layer of the dimension on the given edge, or -1 when it is not on that edge.
    */
   public int getDimLayer(String dimension, int edge)
   {
      String[][] layout = getLayout();
      if (layout != null && dimension != null && edge >= 0 && edge < layout.length)
      {
         for (int layer = 0; layer < layout[edge].length; layer++)
            if (dimension.equals(layout[edge][layer]))
               return layer;
      }
      return -1;
   }

   /**
    * Moves dimensions to the hidden edge (<code>hidden</code> true) or from the hidden edge back
    * to the page edge (<code>hidden</code> false), and applies the new layout. Dimensions that
    * are not in the layout, or already where they are asked to be, are left alone.
    */
   public void maintainHiddenDimensions(String[] dimensions, boolean hidden)
   {
      String[][] layout = getLayout();
      if (layout == null || dimensions == null || m_layoutAccess == null)
         return;

      int edgeCount = Math.max(layout.length, HIDDEN_EDGE + 1);
      Vector[] edges = new Vector[edgeCount];
      for (int edge = 0; edge < edgeCount; edge++)
      {
         edges[edge] = new Vector();
         if (edge < layout.length)
            for (int layer = 0; layer < layout[edge].length; layer++)
               edges[edge].addElement(layout[edge][layer]);
      }

      boolean changed = false;
      int target = hidden ? HIDDEN_EDGE : PAGE_EDGE;
      for (int i = 0; i < dimensions.length; i++)
      {
         int edge = getDimEdge(dimensions[i]);
         if (edge < 0 || edge == target || (!hidden && edge != HIDDEN_EDGE))
            continue;
         edges[edge].removeElement(dimensions[i]);
         edges[target].addElement(dimensions[i]);
         changed = true;
      }

      if (changed)
      {
         String[][] newLayout = new String[edgeCount][];
         for (int edge = 0; edge < edgeCount; edge++)
         {
            newLayout[edge] = new String[edges[edge].size()];
            edges[edge].copyInto(newLayout[edge]);
         }
         m_layoutAccess.setLayout(newLayout);
      }
   }

   /**
    * Reads the dimension names per edge and layer from the layout's data access.
    */
   private String[][] getLayout()
   {
      DataAccess da = m_layoutDataAccess;
      if (da == null)
         return null;
      try
      {
         int edgeCount = da.getEdgeCount();
         String[][] layout = new String[edgeCount][];
         for (int edge = 0; edge < edgeCount; edge++)
         {
            int layerCount = da.getLayerCount(edge);
            layout[edge] = new String[layerCount];
            for (int layer = 0; layer < layerCount; layer++)
               layout[edge][layer] = toStr(da.getLayerMetadata(edge, layer, "dimName"));
         }
         return layout;
      }
      catch (Exception e)
      {
         error(e, "getLayout");
      }
      return null;
   }

   /**
    * Returns the dimension's current selection. When the query access has none, or it has no
    * step, or it is on another hierarchy than the one asked for, a selection of all members at
    * the first level of the hierarchy (the dimension's default hierarchy when
    * <code>hierarchy</code> is null) is made and set on the query access.
    */
   public Selection getAutoSelection(String dimension, String hierarchy, MetadataManager mm)
   {
      Selection selection = m_queryAccess.getSelection(dimension);
      if (selection != null && selection.getStepCount() > 0
          && (hierarchy == null || hierarchy.equals(selection.getHierarchy())))
         return selection;
      return setAllMembers(selection, dimension, hierarchy, true, mm);
   }

   /**
    * Sets the dimension's selection to all members at every level of the hierarchy (the
    * dimension's default when null), for a member list to show them all.
    *
    * @return true when the selection was set
    */
   public boolean expandAllList(OLAPDimensionModel model, String dimension, String hierarchy,
                                boolean available, MetadataManager mm)
   {
      return setAllMembers(m_queryAccess.getSelection(dimension), dimension, hierarchy, false, mm) != null;
   }

   /**
    * Sets the dimension's selection to all members at the first level of the hierarchy (the
    * dimension's default when null), for a member list to show the top members alone.
    *
    * @return true when the selection was set
    */
   public boolean collapseAllList(OLAPDimensionModel model, String dimension, String hierarchy,
                                  boolean available, MetadataManager mm)
   {
      return setAllMembers(m_queryAccess.getSelection(dimension), dimension, hierarchy, true, mm) != null;
   }

   /**
    * Replaces the steps of the selection (a new one when null) by all members at the first or at
    * every level of the hierarchy, and sets it on the query access. Returns null on a metadata
    * error, after reporting it.
    */
   private Selection setAllMembers(Selection selection, String dimension, String hierarchy,
                                   boolean firstLevelOnly, MetadataManager mm)
   {
      try
      {
         Vector levels = null;
         MDHierarchy mdHier = null;
         if (hierarchy != null)
         {
            mdHier = mm.getHierarchyByUniqueID(hierarchy);
         }
         else
         {
            MDDimension mdDim = mm.getDimensionByUniqueID(dimension);
            if (mdDim != null)
               mdHier = mdDim.getDefaultHierarchy();
         }
         if (mdHier != null)
         {
            hierarchy = mdHier.getUniqueID();
            MDLevel[] mdLevels = mdHier.getLevels();
            if (mdLevels != null && mdLevels.length > 0)
            {
               levels = new Vector();
               for (int i = 0; i < (firstLevelOnly ? 1 : mdLevels.length); i++)
                  levels.addElement(mdLevels[i].getUniqueID());
            }
         }

         if (selection == null)
            selection = new Selection(dimension);
         selection.removeAllSteps();
         selection.setHierarchy(hierarchy);
         selection.addStep(new AllStep(dimension, hierarchy, levels));
         m_queryAccess.setSelection(selection);
         return selection;
      }
      catch (MetadataManagerException e)
      {
         error(e, "setAllMembers");
      }
      return null;
   }

   /**
    * Same as the five-argument form with the members' "value" as their labels.
    */
   public Vector getValues(String dimension, String hierarchy, int maxCount, MetadataManager mm)
   {
      return getValues(dimension, hierarchy, maxCount, mm, "value");
   }

   /**
    * Returns the first members of the dimension's current selection as DimensionMember objects
    * (id, label of the given type, hierarchy, level and level name).
    *
    * @param hierarchy the hierarchy the members are read in; null keeps the selection's own
    * @param maxCount  the most members to return (0 or less for all)
    * @param mm        the metadata manager, used for the default hierarchy of a selection that
    *                  has none
    * @return the members; null when the query access has no selection for the dimension
    */
   public Vector getValues(String dimension, String hierarchy, int maxCount, MetadataManager mm, String labelType)
   {
      Selection selection = m_queryAccess.getSelection(dimension);
      if (selection == null)
         return null;

      try
      {
         selection = (Selection)selection.clone();
         if (hierarchy != null)
            selection.setHierarchy(hierarchy);
         else if (selection.getHierarchy() == null && mm != null)
         {
            MDDimension mdDim = mm.getDimensionByUniqueID(dimension);
            if (mdDim != null && mdDim.getDefaultHierarchy() != null)
               selection.setHierarchy(mdDim.getDefaultHierarchy().getUniqueID());
         }
      }
      catch (Exception e)
      {
         error(e, "getValues");
         return null;
      }

      DataAccess da = m_queryAccess.getDataAccess(selection);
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
               selection.getHierarchy(),
               toStr(da.getMemberMetadata(0, ordinals, 0, i, "level")),
               toStr(da.getMemberMetadata(0, ordinals, 0, i, "levelName"))));
         }
      }
      catch (Exception e)
      {
         error(e, "getValues");
      }
      finally
      {
         da.release();
      }
      return values;
   }

   /**
    * Returns a metadata value of the member at the given position of the dimension's list (the
    * query access's data access for the dimension).
    */
   public Object getMetadataValue(String dimension, int index, String type)
   {
      Object[] values = getMetadataValue(dimension, index, new String[] {type});
      return values == null ? null : values[0];
   }

   /**
    * Returns several metadata values of the member at the given position, one per type, or null
    * when the dimension has no list or the position is outside it.
    */
   public Object[] getMetadataValue(String dimension, int index, String[] types)
   {
      DataAccess da = m_queryAccess.getDataAccess(dimension);
      if (da == null || types == null)
         return null;
      try
      {
         if (index < 0 || index >= da.getEdgeExtent(0))
            return null;
         Object[] values = new Object[types.length];
         for (int i = 0; i < types.length; i++)
            values[i] = da.getMemberMetadata(0, 0, index, types[i]);
         return values;
      }
      catch (Exception e)
      {
         error(e, "getMetadataValue");
      }
      return null;
   }

   /**
    * Returns the position of the member whose "value" is <code>value</code> among all the members
    * of the dimension (in the hierarchy of its current selection), or -1 when it is not there.
    * Positions in a list that shows part of the dimension map to these absolute positions.
    */
   public int getDimMemberPosition(String dimension, String value)
   {
      if (value == null)
         return -1;
      Selection current = m_queryAccess.getSelection(dimension);
      String hierarchy = current == null ? null : current.getHierarchy();
      Selection all = new Selection(dimension);
      all.setHierarchy(hierarchy);
      all.addStep(new AllStep(dimension, hierarchy, null));
      DataAccess da = m_queryAccess.getDataAccess(all);
      if (da == null)
         return -1;
      try
      {
         int extent = da.getEdgeExtent(0);
         for (int i = 0; i < extent; i++)
            if (value.equals(toStr(da.getMemberMetadata(0, 0, i, "value"))))
               return i;
      }
      catch (Exception e)
      {
         error(e, "getDimMemberPosition");
      }
      finally
      {
         da.release();
      }
      return -1;
   }

   private static String toStr(Object obj)
   {
      return obj == null ? null : obj.toString();
   }

   private void error(Exception e, String method)
   {
      if (m_errorHandler != null)
         m_errorHandler.error(e, getClass().getName(), method);
   }
}
