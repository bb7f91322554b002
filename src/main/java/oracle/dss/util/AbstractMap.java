package oracle.dss.util;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Vector;

/** This is the base class for objects that form maps. */
public abstract class AbstractMap extends Vector implements Cloneable
{
	  /** Constant to use when seeing if an AbstractMap location has not been found. */
    public static final int  MAP_TYPE_NOT_FOUND = -1;


   /**
    * Default constructor.
    */
   public AbstractMap() 
   {
   }


   /**
    * This constructor initializes the new object with Types from the specified Enumeration.
    * <p>
    * @param etypes the Types to initialize with.
    */
   public AbstractMap(Enumeration etypes) 
   {
		 // Goes through addType, so duplicates in the enumeration are dropped; every element must
		 // be a String or a ClassCastException follows.
		 mergeEnum(etypes); 
   }


   /**
    * This constructor initializes the new object with the specified array of Types.
    * <p>
    * @param sTypes the String of Types to initialize with.
    */
   public AbstractMap(String[] sTypes) 
   {
     super.removeAllElements();
     // A null or empty array leaves the map empty.
     if(sTypes != null && sTypes.length > 0)
		 for (int dex = 0; dex < sTypes.length; dex++)
		 {
		   // Only the first occurrence is kept, so {"a", "b", "a"} gives the two types [a, b].
		   addType(sTypes[dex]);
		 }
	 }



   /**
    * This constructor initializes the new object with the specified String Type.
    * <p>
    * @param sType the String type to initialize with.
    */
   public AbstractMap(String sType) 
   {
		 super.removeAllElements();
		 addType(sType); 
   }


 /**
  * The AddType() method adds the specified Type onto this object iff it
  * does not already exist within this object.
  * <p>
  * @param sType the String representation of the type to add.
  */
public void addType(String sType)
{
  // Keeps the vector free of duplicates; a type already present keeps its original rank.
  if(containsType(sType) == MAP_TYPE_NOT_FOUND)
   addElement(sType);
}

/**                 
 * This method returns the rank or position this type occupies within this map.
 * If this method returns a <code>-1</code> value, this type is not in the map.
 * <p>
 * @param sType the String type to find.
 * @return the rank or positon of this type, or <code>-1</code> if the type is not found.
 */
 public int containsType(String sType)
 {
   // Linear scan by equals, so the rank is the Vector index; a null type throws
   // NullPointerException unless the map is empty.
   int nPos = 0;
	 for(Enumeration e = types(); e.hasMoreElements();)
   {
     if(sType.equals(e.nextElement()))
       return nPos;
     nPos++;
   }
   return MAP_TYPE_NOT_FOUND;
 }
   

 /**
  * This method returns <code>true</code> iff this object contains all of the types represented
  * by the parameter map.
  * This method returns <code>false</code> iff the argument is not a subset of <code>this</code>.
  * <p>
  * @param abstractMap the Map containing the types to be compared to <code>this</code> map.
  * @return <code>true</code> if the specified map is a subset of this map, <code>false</code> otherwise.
  */
 public boolean isSuperset(AbstractMap abstractMap)
 {
	 // An empty argument map is a subset of every map, so the result is then true.
	 for(Enumeration types = abstractMap.types(); types.hasMoreElements();) 
           if(containsType((String) types.nextElement()) == MAP_TYPE_NOT_FOUND)
             return false;
        
	  return true;
 }

 /**
	* This method merges the types of the parameter abstract map into the types
	* of this object.
  * <p>
  * @param abstractMap the Map containing the types to merge with this object's types.
 */
 public void merge(AbstractMap abstractMap)
 {
	 // Merging a map into itself adds nothing, since every type is already present.
	 mergeEnum(abstractMap.types()); 
 }


 /** This method merges an Enumeration of Types into this object.
  * <p>
  * @param types the Enumeration of Types to be merged into this object's Enumeration.
  */
 private void mergeEnum(Enumeration types)
 {
	 while(types.hasMoreElements())
       addType((String)types.nextElement());
 }

 /** 
  * This method searches this object's map elements and removes the String
  * index value specified.
  * <p>
  * @param sType the String type to remove.
  */
 public boolean removeType(String sType)
 {
   // Removes only the first equal element, which addType makes the only one; later types move down
   // one rank, and an absent type gives false.
   return super.removeElement(sType);
 }

 /** 
  * This method returns the Type at the specified location within the map.
  * <p>
  * @param nPos the index of the type to return.
  */
 public String getTypeAt(int nPos)
 {
  // Reads the Vector fields directly, bypassing its synchronization; an index at or past the count
  // gives null, a negative one throws.
  return nPos < elementCount ? (String) elementData[nPos] : null;
 }

 /**
  * This method returns the types of this object.
  * <p>
  * @return the Types of this object.
  */
 public Enumeration types()
 {
   return super.elements();
 }


   /**
    * This method creates a new map of the same class holding the types of this map.
    * <p>
    * @return an AbstractMap object cloned from this one, or <code>null</code> on failure.
    */
   public Object clone()
   {
    Enumeration etypes = null;
		Constructor constructor = null;

		try 
		{
			etypes = types();
			// A subclass needs a public constructor taking an Enumeration, or clone returns null;
			// the copy is rebuilt from the types, so subclass fields are not copied.
			constructor = getClass().getConstructor(new Class[] {Class.forName("java.util.Enumeration")});
			return (AbstractMap) constructor.newInstance(new Object[] {etypes} );
		}
		catch(Exception ex) {} 
    // Any reflection or constructor failure ends here.
    return null;
   }
}
