package oracle.dss.datautil;

import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.util.DataAccess;
import oracle.dss.util.MetadataMap;

/**  Abstraction of the OLAP engine. */
public interface QueryAccess
{
   /**
    * Keys for metadata lookups; callers match on these exact strings.
    */
   public static final String METADATA_BLOCK       = "SourceBlock";
   public static final String METADATA_QUERYPARENT = "QueryParent";
   public static final String METADATA_CHILDCOUNT  = "ChildCount";

   public void         addQueryAccessListener(QueryAccessListener listener);
   public void         removeQueryAccessListener(QueryAccessListener listener);
   
   public void         release();

   /* drillList does a drill operation on a set of members. The members to be
    * drilled must have the same level and they must have the same parent value for
    * the hierarchy.   drillList returns true if the drill was successful, false otherwise.
    */
   public boolean drillList( String dimension, String hierarchy, int drillAction, boolean leafLevel );


   // Accessor methods

   /** Generic interface for getting DataAccess objects. */
   public DataAccess getDataAccess(Selection sel);

   /**
    * Same as the Selection-only form, with a MetadataMap also passed in.
    */
   public DataAccess getDataAccess(Selection sel, MetadataMap mdm);

   /**
    * Looks data up by a cube data source name instead of a Selection.
    */
   public DataAccess getDataAccess(String cube_data_source);

   /** Gets the current Selection object. */
   public Selection getSelection(String cube);

   /** Sets the current QueryAccess Selection object. */
   public void setSelection(Selection selection);

   /** Returns whether the selection is valid or not.
    * <BR><B>param:</B> <I>String</I> - cube.
    * <BR><B>return</B> <I>boolean</I> - result.
    */      
   public boolean isSelectionSet(String cube);

   /**
   * method <I> getDimensions </I> takes cube as argument and returns the dimensions in
   * that cube as a vector of strings.
   * @param   CubeName   Name of the cube
   * @return  Vector <BR> The dimensions of the cube
   */
   public Vector getDimensions(String CubeName);

   /**
    * Takes the dimensions as an array, while getDimensions returns a Vector.
    */
   public void updateDimensions(String[] dims);
   
   public String getMeasureDimension(String cube);

   public OlapQDR getQDR(String cubeId, String dimension, String hierarchy);
   public Vector getValues(String cubeId, int qdrMask, String dimension, String hierarchy, String valueName);

   // Used for setting the MetadataMap
   public void setMetadataMap(MetadataMap m);

}
