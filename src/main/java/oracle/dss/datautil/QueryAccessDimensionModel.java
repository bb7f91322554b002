package oracle.dss.datautil;

import java.util.Vector;

import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.dimensionList.DimListDataItem;

/**
 * The members of a dimension listed through a query access: the dimension's selection is all
 * members at some levels of a hierarchy, and the list shows the query access's data access for
 * the dimension. Members can be drilled, and all of them expanded or collapsed.
 */
public class QueryAccessDimensionModel extends OLAPDimensionModel
{
   private QueryAccessUtilities m_queryAccessUtilities;
   private MetadataManager m_metadataManager;
   private String m_strHierarchy;
   private Vector m_vLevels;

   /**
    * Lists the members at the first level of the hierarchy (the dimension's default when null).
    */
   public QueryAccessDimensionModel(QueryAccessUtilities queryAccessUtilities, String dimension,
                                    String hierarchy, MetadataManager metadataManager)
   {
      this(queryAccessUtilities, dimension, hierarchy, null, metadataManager);
   }

   /**
    * Lists the members at the levels of the hierarchy (the dimension's default when null); the
    * first level when no level is given.
    */
   public QueryAccessDimensionModel(QueryAccessUtilities queryAccessUtilities, String dimension,
                                    String hierarchy, Vector levels, MetadataManager metadataManager)
   {
      m_queryAccessUtilities = queryAccessUtilities;
      m_metadataManager = metadataManager;
      updateSelection(dimension, hierarchy, levels);
   }

   /**
    * Same as the four-argument form, on a query access of its own.
    */
   public QueryAccessDimensionModel(QueryAccess queryAccess, LayoutAccess layoutAccess, ErrorHandler errorHandler,
                                    String dimension, String hierarchy, MetadataManager metadataManager)
   {
      this(new QueryAccessUtilities(queryAccess, layoutAccess, errorHandler), dimension, hierarchy, metadataManager);
   }

   public QueryAccessUtilities getQueryAccessUtilities()
   {
      return m_queryAccessUtilities;
   }

   public MetadataManager getMetadataManager()
   {
      return m_metadataManager;
   }

   public String getHierarchy()
   {
      return m_strHierarchy;
   }

   /** The unique IDs of the levels listed. */
   public Vector getLevels()
   {
      return m_vLevels;
   }

   /**
    * Lists another dimension, at the first level of its default hierarchy.
    */
   public synchronized void setDimensionName(String name)
   {
      if (m_queryAccessUtilities == null)
         super.setDimensionName(name);
      else
         updateSelection(name, null, null);
   }

   /**
    * Sets the dimension's selection to all members at the levels of the hierarchy, and lists
    * them. A null hierarchy means the dimension's default; no level means the hierarchy's first.
    * Without a dimension nothing is selected: the list shows the data access set on the model.
    */
   public void updateSelection(String dimension, String hierarchy, Vector levels)
   {
      if (dimension == null)
         return;
      MDHierarchy mdHier = getHierarchy(dimension, hierarchy);
      if (mdHier != null)
         hierarchy = mdHier.getUniqueID();
      if (levels == null || levels.isEmpty())
         levels = getLevels(mdHier, true);
      m_strHierarchy = hierarchy;
      m_vLevels = levels;

      Selection selection = new Selection(dimension);
      selection.setHierarchy(hierarchy);
      selection.addStep(new AllStep(dimension, hierarchy, levels));
      m_queryAccessUtilities.getQueryAccess().setSelection(selection);
      super.setDimensionName(dimension);
      refresh();
   }

   /**
    * Reads the members again from the query access.
    */
   public void refresh()
   {
      if (m_queryAccessUtilities != null && getDimensionName() != null)
         setDataAccess(m_queryAccessUtilities.getQueryAccess().getDataAccess(getDimensionName()));
      super.refresh();
   }

   /**
    * Drills the member at the index through the query access.
    */
   public boolean drill(int member, int option)
   {
      Object item = elementAt(member);
      if (!(item instanceof DimListDataItem))
         return false;
      boolean result = m_queryAccessUtilities.getQueryAccess().drillList(getDimensionName(),
                          ((DimListDataItem)item).getValue(), option, true);
      if (result)
         refresh();
      return result;
   }

   /** Lists the members at every level of the hierarchy. */
   public boolean expandAll()
   {
      updateSelection(getDimensionName(), m_strHierarchy, getLevels(getHierarchy(getDimensionName(), m_strHierarchy), false));
      return true;
   }

   /** Lists the members at the first level of the hierarchy. */
   public boolean collapseAll()
   {
      updateSelection(getDimensionName(), m_strHierarchy, null);
      return true;
   }

   private MDHierarchy getHierarchy(String dimension, String hierarchy)
   {
      if (m_metadataManager == null)
         return null;
      try
      {
         if (hierarchy != null)
            return m_metadataManager.getHierarchyByUniqueID(hierarchy);
         MDDimension mdDim = m_metadataManager.getDimensionByUniqueID(dimension);
         return mdDim == null ? null : mdDim.getDefaultHierarchy();
      }
      catch (MetadataManagerException e)
      {
         return null;
      }
   }

   /**
    * The unique IDs of the first level (first) or of all levels of the hierarchy, or null.
    */
   private static Vector getLevels(MDHierarchy mdHier, boolean first)
   {
      if (mdHier == null)
         return null;
      try
      {
         MDLevel[] mdLevels = mdHier.getLevels();
         if (mdLevels == null || mdLevels.length == 0)
            return null;
         Vector levels = new Vector();
         for (int i = 0; i < (first ? 1 : mdLevels.length); i++)
            levels.addElement(mdLevels[i].getUniqueID());
         return levels;
      }
      catch (MetadataManagerException e)
      {
         return null;
      }
   }
}
