package oracle.dss.datautil;

import java.util.Vector;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import oracle.dss.util.DataAccess;
import oracle.dss.util.dimensionList.DefaultListDataItem;
import oracle.dss.util.dimensionList.DimListDataModel;

/**
 * The members of a dimension as a list model, read from a DataAccess that holds the dimension on
 * one of its edges. Each member is a DefaultListDataItem with its label (of the label type
 * set), value, depth and drill state. Subclasses supply the DataAccess and the drill operations.
 */
public class OLAPDimensionModel implements DimListDataModel
{
   private transient Vector m_listeners = new Vector();
   private transient DataAccess m_dataAccess;
   private transient boolean m_initOK;
   private transient int m_dimEdge;
   private transient int m_dimDepth;
   private String m_dimensionName;
   private String m_labelType = "longName";
   private boolean m_verbose;

   public OLAPDimensionModel()
   {
   }

   public synchronized void setDimensionName(String name)
   {
      m_dimensionName = name;
      initDataAccess();
   }

   public String getDimensionName()
   {
      return m_dimensionName;
   }

   /**
    * Sets the metadata type of the members' labels ("longName", "shortName", "value"...).
    */
   public void setLabelType(String labelType)
   {
      if (labelType != null)
         m_labelType = labelType;
   }

   public String getLabelType()
   {
      return m_labelType;
   }

   public void setVerbose(boolean verbose)
   {
      m_verbose = verbose;
   }

   public boolean getVerbose()
   {
      return m_verbose;
   }

   public DataAccess getDataAccess()
   {
      return m_dataAccess;
   }

   /**
    * Reads the members from a new DataAccess: the dimension is looked for on its edges and
    * layers by name; without it (or without a DataAccess) the list is empty. Without a dimension
    * name the list is the first layer of edge 0, where a list dialog reads its selected members.
    */
   protected synchronized void setDataAccess(DataAccess dataAccess)
   {
      m_dataAccess = dataAccess;
      initDataAccess();
   }

   private void initDataAccess()
   {
      m_initOK = false;
      if (m_dataAccess == null)
         return;
      if (m_dimensionName == null)
      {
         m_dimEdge = 0;
         m_dimDepth = 0;
         m_initOK = true;
         return;
      }
      try
      {
         for (int edge = 0; edge < m_dataAccess.getEdgeCount() && !m_initOK; edge++)
         {
            for (int layer = 0; layer < m_dataAccess.getLayerCount(edge); layer++)
            {
               if (m_dimensionName.equals(m_dataAccess.getLayerMetadata(edge, layer, "dimName")))
               {
                  m_dimEdge = edge;
                  m_dimDepth = layer;
                  m_initOK = true;
                  break;
               }
            }
         }
      }
      catch (Exception e)
      {
         m_initOK = false;
      }
   }

   public int size()
   {
      if (!m_initOK)
         return 0;
      try
      {
         return m_dataAccess.getMemberSiblingCount(m_dimEdge, new int[m_dimDepth], m_dimDepth);
      }
      catch (Exception e)
      {
         if (m_verbose)
            e.printStackTrace();
      }
      return 0;
   }

   public int getSize()
   {
      return size();
   }

   /**
    * Returns the member at the index as a DefaultListDataItem, or null.
    */
   public Object elementAt(int index)
   {
      if (!m_initOK || index < 0)
         return null;
      int[] address = new int[m_dimDepth];
      try
      {
         String value = toStr(m_dataAccess.getMemberMetadata(m_dimEdge, address, m_dimDepth, index, "value"));
         String label = toStr(m_dataAccess.getMemberMetadata(m_dimEdge, address, m_dimDepth, index, m_labelType));
         if (label == null)
            label = value;
         int level = toInt(m_dataAccess.getMemberMetadata(m_dimEdge, address, m_dimDepth, index, "hierLevel"));
         int drillState = toInt(m_dataAccess.getMemberMetadata(m_dimEdge, address, m_dimDepth, index, "drillState"));
         return new DefaultListDataItem(label, level, drillState, label, value, "");
      }
      catch (Exception e)
      {
         if (m_verbose)
            e.printStackTrace();
      }
      return null;
   }

   public Object getElementAt(int index)
   {
      return elementAt(index);
   }

   /**
    * Drilling needs the source of the members; this model has none and changes nothing.
    */
   public boolean drill(int member, int option)
   {
      return false;
   }

   public boolean expandAll()
   {
      return false;
   }

   public boolean collapseAll()
   {
      return false;
   }

   /**
    * Tells the listeners that the whole list may have changed.
    */
   public void refresh()
   {
      notifyListDataListeners(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, size()));
   }

   public boolean isDragable(long index)
   {
      return true;
   }

   public boolean isDropTarget(long index, Object testObj)
   {
      return true;
   }

   public synchronized void addListDataListener(ListDataListener listener)
   {
      if (!m_listeners.contains(listener))
         m_listeners.addElement(listener);
   }

   public synchronized void removeListDataListener(ListDataListener listener)
   {
      m_listeners.removeElement(listener);
   }

   protected void notifyListDataListeners(ListDataEvent event)
   {
      Vector listeners;
      synchronized (this)
      {
         listeners = (Vector)m_listeners.clone();
      }
      for (int i = 0; i < listeners.size(); i++)
      {
         ListDataListener l = (ListDataListener)listeners.elementAt(i);
         if (event.getType() == ListDataEvent.INTERVAL_ADDED)
            l.intervalAdded(event);
         else if (event.getType() == ListDataEvent.INTERVAL_REMOVED)
            l.intervalRemoved(event);
         else
            l.contentsChanged(event);
      }
   }

   private static String toStr(Object obj)
   {
      return obj == null ? null : obj.toString();
   }

   private static int toInt(Object obj)
   {
      return obj instanceof Number ? ((Number)obj).intValue() : 0;
   }
}
