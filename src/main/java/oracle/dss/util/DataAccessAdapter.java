/*
 * Implements both data access and data director interfaces with fixed answers and no state, so a
 * subclass can override only what it needs. It reports a single edge of extent 0, so callers see
 * an empty view. Lookups of values, labels, positions, QDRs, lists and maps return null, and most
 * counts return 0. Every edit, drill, pivot, sort, calculation and refresh request returns false
 * and changes nothing. Fetch queries report all data as already present. Listener, map, property
 * and flag setters discard their arguments, so the matching getters never reflect them.
 */
package oracle.dss.util;

import java.util.List;
import java.util.Vector;

public class DataAccessAdapter implements DataAccess2, DataDirector2
{
   public DataAccessAdapter()
   {}
  
   /**
    * Returns 0 for every edge and never throws, so loops over slices run zero times.
    */
   public int getEdgeExtent(int p_edge) throws EdgeOutOfRangeException
   {
     return 0;
   }
   
   /**
    * One edge is reported, so callers iterating edges query only edge 0.
    */
   public int getEdgeCount()
   {
     return 1;
   }

   /**
    * Nothing is stored, so every cell reads as null.
    */
   public Object getValue(int col, int layer,  String tag) 
     throws ColumnOutOfRangeException, RowOutOfRangeException
   {
    return null;
   }

   /**
    * False tells the caller the value was not accepted. The value is dropped.
    */
   public boolean setValue(Object value, int col, int layer, String tag) 
     throws ColumnOutOfRangeException, RowOutOfRangeException
   {
   return false;
   }

   public Object getSliceLabel( int p_edge, int p_slice, String p_format ) 
     throws SliceOutOfRangeException,  EdgeOutOfRangeException
   {
   return null;
   }

   /**
    * Reports slice 0 for every edge, even though the extent is 0.
    */
   public int getEdgeCurrentSlice( int p_edge ) 
     throws EdgeOutOfRangeException
   {
   return 0;
   }

   public int[] getEdgeCurrentHPos( int p_edge ) 
     throws EdgeOutOfRangeException
   {
   return null;
   }

   /**
    * Zero layers means layer loops never run.
    */
   public int getLayerCount( int p_edge ) 
     throws EdgeOutOfRangeException
   {
   return 0;
   }

   public int getSliceMemberCount( int p_edge, int depth ) 
     throws SliceOutOfRangeException, EdgeOutOfRangeException
   {
     return 0;
   }

   public int getSliceOutlineLayer( int p_edge, int slice ) throws SliceOutOfRangeException, EdgeOutOfRangeException
   {
   return 0;
   }

   public int getMemberDepth( int p_edge, int slice, int n) 
   throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   {
   return 0;
   }

   /**
    * Echoes the slice argument, for example slice 3 gives 3, whatever the edge or n.
    */
   public int getMemberStartLayer(int p_edge, int slice, int n ) 
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   {
     return slice;
   }

   /**
    * Echoes the slice argument, the same as getMemberStartLayer.
    */
   public int getMemberLogicalLayer(int p_edge, int slice, int n ) 
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   {
     return slice;
   }


   public Object getLayerMetadata( int p_edge, int layer, String tag) 
     throws LayerOutOfRangeException, EdgeOutOfRangeException
   { return null; }

   public int getMemberExtent(int p_edge,int slice,  int n ) 
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   {
     return 0;
   } 

   public int getMemberStartSlice(int p_edge, int slice, int n) 
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   { return 0;}

   public Object getMemberMetadata( int p_edge,int slice, int n, String format ) 
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException  
   {    return null;}

   public int getMemberSiblingCount( int p_edge,  int[] pos, int n ) 
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException  
   { return 0; }

   public Object getMemberMetadata(int p_edge,  int[] pos, int n, int i, String s) 
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException  
   {
     return null;
   }

   /**
    * All hierarchical position navigation returns null, so a caller walking positions stops at the
    * first step.
    */
   public int[] getMemberHPos( int p_edge, int s, int n) 
     throws  SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   { return null; }

   public int[] getFirstHPos( int p_edge ) 
     throws EdgeOutOfRangeException
   { return null; }

   public int[] getLastHPos( int p_edge ) 
     throws EdgeOutOfRangeException
   { return null; }

   public int[] getPrevHPos( int p_edge, int[] hpos)  
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   { return null; }

   public int[] getNextHPos(int p_edge, int[] hpos)  
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   { return null; }

   /**
    * Every QDR lookup returns null. For example, ColumnComponentInfo.getQDR on this adapter yields
    * null.
    */
   public QDR getValueQDR(int column, int layer, int edge) 
     throws ColumnOutOfRangeException, RowOutOfRangeException
   { return null; }

   public QDR getSliceQDR(int p_edge, int slice, int depth) 
   throws SliceOutOfRangeException, EdgeOutOfRangeException
   { return null; }

   public QDR getMemberQDR(int p_edge, int row, int column, int depth) 
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   { return null; }

   public QDR getMemberQDR(int p_edge, int[] pos, int layer, int i)
     throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
   { return null;   }

   public QDR getLayerQDR(int p_edge, int layer, int slice) 
     throws LayerOutOfRangeException, EdgeOutOfRangeException
   { return null; }

   /**
    * Returns -1 for every search, whatever the direction or value.
    */
   public int findMember( int p_edge, 
                          int[] pos, 
                          int layer, 
                          String tag, 
                          String sValue,
                          int direction) throws SliceOutOfRangeException,LayerOutOfRangeException, EdgeOutOfRangeException
   { 
     return -1;
   }

   /**
    * Reports every position as fetched without fetching anything.
    */
   public boolean isFetched(int[] hpos, int[] lpos)
     throws SliceOutOfRangeException
   {
     return true;
   }

   /**
    * Returns true without fetching, matching isFetched.
    */
   public boolean forceFetch(int[] hpos, int[] lpos)
     throws SliceOutOfRangeException
   {
     return true;
   }

   /**
    * Nothing is held, so release has no effect.
    */
   public void release()     
   {
   }

   /**
    * Group-edit brackets do nothing, so calling them in any order or unpaired has no effect.
    */
   public void startGroupEdit()
   {
   }

   public void endGroupEdit()
   {
   }

   /**
    * With no edits kept, submit, undo, redo and drop all return false.
    */
   public boolean submitChanges()
   {
     return false;
   }

   public boolean undoEdit()
   {
     return false;
   }
   
   public boolean redoEdit()
   {
     return false;
   }

   public boolean dropChanges()
   {
     return false;
   }

   public void setAutoSubmit(boolean p_value)
   {
   }

   /**
    * Stays false even after setAutoSubmit(true), because the flag is not stored.
    */
   public boolean isAutoSubmit()
   {
   return false;    
   }

   public Vector getQDRoverrideCollection()
   { return null; }


   /**
    * Every metadata and data-value list query returns null.
    */
   public List getUniqueMemberMetadata( int p_edge, 
                                        int p_slice, 
                                        String[] p_dimensions,
                                        int    p_member, 
                                        int p_layer) throws LayerOutOfRangeException, EdgeOutOfRangeException
   { return null; }

   public List getUniqueMemberMetadata(String p_axis, 
                                       String[] p_dimensions, 
                                       int p_operation,
                                       int p_smerge   ) 
     throws SliceOutOfRangeException, LayerOutOfRangeException
   { return null; }

   public List getCorrespondingMemberMetadata(int p_slice, 
                                              int p_layer, 
                                               String[] p_dimensions,
                                              String[] p_values,
                                              boolean operator) throws LayerOutOfRangeException, EdgeOutOfRangeException
   { return null; }

   public List getCorrespondingMemberMetadata(String axis, 
                                              String[] dimensions, 
                                              String[] values,
                                              boolean operator) 
     throws LayerOutOfRangeException
   { return null; }

   public List getUniqueDataValues( String p_axis, 
                                    String[] p_dimension,
                                    int p_operation,
                                    int p_dataOperation) 
     throws SliceOutOfRangeException, LayerOutOfRangeException 
   { return null; }

   /**
    * True for any axis, consistent with isFetched.
    */
   public boolean allSlicesFetched(int axis) 
     throws EdgeOutOfRangeException
   {
     return true;
   }

	 // ------------------  DataDirector Methods -----------------------

	 public boolean pivot(int destAxis, int destSlice, int destLayer, int destHeader, int hints) 
     throws DataDirectorException, LayerOutOfRangeException, EdgeOutOfRangeException
   {
   // The pivot is refused and the layout is unchanged.
   return false;
   }
	
        public boolean pivotOK(int destAxis, int destSlice, int destLayer, int destHeader, int hints)
          throws DataDirectorException, LayerOutOfRangeException, EdgeOutOfRangeException
        {
        // Because pivotOK is false, a caller that checks it first never reaches pivot.
        return false;
        }

	/**
	 * Drill requests are refused. The matching drillOK checks also return false.
	 */
	public boolean drill(int sourceAxis, int sourceSlice, int sourceLayer, int sourceHeader)
          throws DataDirectorException,SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
        {
          return false;
        }
	
        public boolean drillOK(int sourceAxis, int sourceSlice, int sourceLayer, int sourceHeader)
          throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
        {
          return false;
        }

	public boolean drill(int sourceAxis, int sourceLayer, int[] HPos, int sourceHeader)
          throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
        {
          return false;
        }

	public boolean drillOK(int sourceAxis, int sourceLayer, int[] HPos, int sourceHeader) throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
        {
          return false;
        }

	/**
	 * Refused, so getEdgeCurrentSlice keeps reporting 0.
	 */
	public boolean changeEdgeCurrentSlice(int axis, int targetSlice) throws DataDirectorException, SliceOutOfRangeException, EdgeOutOfRangeException
        {
          return false;
        }

        public boolean changeEdgeCurrentHPos(int axis, int[] HPos, int partial) throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
        {
          return false;
        }  

	/**
	 * Reordering is refused, leaving slice order unchanged.
	 */
	public boolean reorder(int destAxis, int fromLoc, int toLoc, int flags) throws DataDirectorException, LayerOutOfRangeException, EdgeOutOfRangeException
        {
          return false;
        }

	/**
	 * Calculation inserts and deletes all return false and record nothing.
	 */
	public boolean insertValueCalc(int depth, int column, int layer, Object calc)
         throws DataDirectorException, ColumnOutOfRangeException, RowOutOfRangeException
        {
          return false;
        }


        public boolean insertMemberCalc(int axis, int slice, int layer, int header, Object calc)
          throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
        {
          return false;
        }
 
	public boolean deleteValueCalc(int hint,int partial)
         throws DataDirectorException, ColumnOutOfRangeException, RowOutOfRangeException
        {
          return false;
        }
 
	public boolean deleteMemberCalc(int axis, int slice, int layer) throws DataDirectorException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
        {
          return false;
        }

	/**
	 * The listener is not kept, so no data director events are ever sent.
	 */
	public void addDataDirectorListener(DataDirectorListener listener)
        {
        }

	public void removeDataDirectorListener(DataDirectorListener listener)
        {
        }

         /**
          * Refresh and revalidate return false without contacting any source.
          */
         public boolean refresh() throws DataDirectorException
         {
           return false;
         }

        public boolean revalidate() throws DataDirectorException
        { return false;
        }

	// This controls outlining
         public void setOutline(boolean outline) throws DataDirectorException
         {
         }

         /**
          * Stays false even after setOutline(true), since the flag is discarded.
          */
         public boolean isOutline()
         {
           return false;
         }

	/**
	 * The metadata map is discarded, and getMetadataMap returns null.
	 */
	public void setMetadataMap(int sourceAxis, int sourceLayer, MetadataMap metaData,int sourceHeader) throws DataDirectorException, LayerOutOfRangeException, EdgeOutOfRangeException
  {

  }

  /**
   * The data map is discarded, and getDataMap returns null.
   */
  public void setDataMap(DataMap dataMap, int startCol, int startLayer)
    throws DataDirectorException
  {

  }
	
	// Gets the MetadataMap for this axis/slice
  public MetadataMap getMetadataMap(int axis, int slice) 
    throws LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return null;
  }
	
	// Gets the DataMap
  public DataMap getDataMap()
  {
    return null;
  }
	
  /**
   * The adapter is not cancelable, and cancel also returns false.
   */
  public boolean isCancelable()
  {
    return false;
  }

  public boolean cancel() throws DataDirectorException
  {
    return false;
  }

        /**
         * Manual update mode and update both do nothing, so their call order has no effect.
         */
        public void setManualUpdate()
        {
        }

        public void update() throws DataDirectorException
        {
        }

  // Get the metadata map that the DataDirector2 nodes are expecting to see
  public MetadataMap getSupportedMetadataMap()
  {
    // None of the supported metadata, layer or data maps is provided.
    return null;
  }
	
  // Get the layer metadata map that the DataDirector2 nodes are expecting to see
  public LayerMetadataMap getSupportedLayerMetadataMap() 
  {
    return null;
  }
	
  // Get the data map that the DataDirector2 nodes are expecting to see
  public DataMap getSupportedDataMap()
  {
    return null;
  }

/***
 * Similar to the above but allows drilling to a member based on its metadata values.
 ***/
public boolean drill (int destAxis, int destSlice, int destLayer, String mdName, String mdValue, int hints)
  throws DataDirectorException,InvalidDrillTargetException,InvalidDrillPathException, SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
  // Metadata-based drills and their checks all return false.
  return false;
}

     public boolean drillOK (int destAxis, int destSlice, int destLayer, String mdName, String mdValue, int hints)
        throws DataDirectorException,InvalidDrillTargetException,InvalidDrillPathException,SliceOutOfRangeException,LayerOutOfRangeException,EdgeOutOfRangeException {
		return false;
	}

     public boolean drill (int dstAxis, int dstLayer, int[] hpos, String mdName, String mdValue, int hints)
  throws DataDirectorException,InvalidDrillTargetException,InvalidDrillPathException,SliceOutOfRangeException,LayerOutOfRangeException,EdgeOutOfRangeException {
	return false;
	}

     public boolean drillOK (int dstAxis, int dstLayer, int[] hpos, String mdName, String mdValue, int hints)
        throws DataDirectorException,InvalidDrillTargetException,InvalidDrillPathException,SliceOutOfRangeException,LayerOutOfRangeException,EdgeOutOfRangeException {
		return false;
	}

   /**
    * Sorts are not retained: setSorts returns false and getSorts returns null.
    */
   public  boolean setSorts(SortInfo sorts[])
        throws DataDirectorException,LayerOutOfRangeException {
	return false;
	}

   public  SortInfo[] getSorts()
        throws DataDirectorException,LayerOutOfRangeException {
	return null;
	}

          /**
           * Column sorts behave the same way: the set returns false and the get returns null.
           */
          public boolean setColumnSorts(ColumnSortInfo aci[])
          throws DataDirectorException, LayerOutOfRangeException
        {
          return false;
        }

      public ColumnSortInfo[] getColumnSorts()
          throws DataDirectorException, LayerOutOfRangeException
        {
         return null;
        }

       public void setProperty(String key, Object value) throws DataDirectorException
        {
        }

       /**
        * Returns null for any key, even one passed to setProperty, because nothing is stored.
        */
       public Object getProperty(String key) throws DataDirectorException
        {
        return null;
        }


}
