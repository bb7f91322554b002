package oracle.dss.selection.step;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.PersistableUtilities;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * This class is a step used to select particular tuples from a baseset.
 *
 * @see Step
 */

public class TupleStep extends Step
{
  /**
   * The evaluator is found by this class name at run time through _getEvaluatorClass.
   */
  static private String EVALUATOR_CLASS_NAME =
	   "oracle.dss.dataSource.stepEvaluator.TupleStepEvaluator";

  private static final String XML_NAME = "TupleStep";
  private static final String TUPLE_PROPERTY = "Tuple";
  private static final String TUPLE_LIST_PROPERTY = "Tuples";
  private static final String MEMBER_PROPERTY = "TupleMember";
  private static final String TUPLE_LEVEL_PROPERTY = "TupleLevel";
  private static final String TUPLE_LEVEL_LIST_PROPERTY = "TupleLevels";
  private static final String LEVEL_MEMBER_PROPERTY = "TupleLevelMember";
  private static final String DIMENSIONS_LIST_PROPERTY = "TupleDimensions";
  private static final String DIMENSIONS_PROPERTY = "TupleDimension";
  private static final String HIERARCHIES_LIST_PROPERTY = "TupleHierarchies";
  private static final String HIERARCHIES_PROPERTY = "TupleHierarchy";

  /**
   * Short tag names identify the state written by getState and read by setState.
   */
  public static final String STEP_STATE = "T";
  private static final String DIMENSION_LIST_STATE = "DL";
  private static final String DIMENSION_STATE = "D";
  private static final String HIERARCHY_LIST_STATE = "HL";
  private static final String HIERARCHY_STATE = "H";
  private static final String TUPLE_LIST_STATE = "V";
  private static final String TUPLE_STATE = "O";
  private static final String TUPLE_MEMBER_STATE = "M";
  private static final String TUPLE_LEVEL_LIST_STATE = "LV";
  private static final String TUPLE_LEVEL_STATE = "LO";
  private static final String TUPLE_LEVEL_MEMBER_STATE = "LM";

  private Vector m_vDimnames = new Vector();
  private Vector m_vHierarchies = new Vector ();
  /**
   * Tuples hold one member per dimension, in the same order as m_vDimnames. getDependentIDs and
   * setDependentIDs find a member by the dimension's index in that list.
   */
  private Vector m_vTuples = new Vector();
  /**
   * Level entries line up with m_vTuples by index. It may hold fewer entries than m_vTuples when
   * tuples were added without levels.
   */
  private Vector m_vTuplesLevels = new Vector();

  /**
   * Default Constructor.
   */
  public TupleStep()
  {
  }

  /**
   * Constructor which take the interested dimensions set to construct the
   * TupleStep.
   *
   * @param param dimensions
   */

  public TupleStep(Vector Dimensions)
  {
    setDimensions(Dimensions);
  }

  /**
   * Constructor which take two parameters: dimensions to be taken from
   * the selection basket, tuple values for the corresponding dimensions.
   *
   * @param param1 dimensions
   * @param param2 tuple values
   */

  public TupleStep(Vector Dimensions, Vector Tuples)
  {
    this(Dimensions);
    setTuples(Tuples);

  }

 /**
   * Compare this object with another object to see if
   * they are equivalent
   *
   * @param obj either A TupleStep or subclass
   * @return true if objects are equivalent
   * @see Object
   */
   public boolean equals(Object obj)
   {
     if ((obj == null) || !(obj instanceof TupleStep))
       return false;
     TupleStep step = (TupleStep)obj;
     // The dimension and hierarchy lists, the tuples and the tuple levels must all match, along
     // with the base step state.
     return  (super.equals(obj) &&
	      Utility.compareVectors(m_vDimnames,step.m_vDimnames) &&
	      Utility.compareVectors(m_vHierarchies,step.m_vHierarchies) &&
	      _compareVectorOfVectors(m_vTuples,step.m_vTuples) &&
	      _compareVectorOfVectors(m_vTuplesLevels,step.m_vTuplesLevels));
  }

   /**
   * Create a new objects with the same values. Subclasses
   * should override this to copy their objects
   *
   * @return Object clone
   */
   public Object clone() throws CloneNotSupportedException
   {
     // clone the base step values
     m_propSupport.setNoNotification(true);
     // Notifications are suppressed on both objects so that replacing the clone's tuple Vectors
     // fires no property changes. They are turned back on before returning.
     TupleStep tt = (TupleStep) super.clone();
     // This assigns the same dimension Vector to the clone. Only the tuple and level Vectors are
     // rebuilt below.
     tt.setDimensions (getDimensions() );

     // special case to for TupleStep to create a new Vector of Vectors,
     // so that they don't point to the same array.
     m_propSupport.setNoNotification(true);
     tt.m_propSupport.setNoNotification(true);
     if (m_vTuples != null)
       tt.setTuples(_copyVectorOfVectors(m_vTuples));
     if (m_vTuplesLevels != null)
       tt.setTuplesLevels(_copyVectorOfVectors(m_vTuplesLevels));
     m_propSupport.setNoNotification(false);
     tt.m_propSupport.setNoNotification(false);
     return tt;
   }

   /**
   * Change this objects values to those of s which must be a TupleStep
   *
   * @param s TupleStep with same values to update
   * @see Object
   */
   public void copyFrom(Step s)
   {
      super.copyFrom(s);
      TupleStep ts = null;
      try
      {
         // If s is not a TupleStep, the base values are still copied and this step's tuple data is
         // left unchanged.
         ts = (TupleStep) s;
      }
      catch ( ClassCastException e ) {e.printStackTrace(); }

      if ( ts != null )
      {
         // The tuples and tuple levels are taken as copies, so the two steps never share them.
         this.setDimensions (ts.getDimensions());
         this.setHierarchies(ts.getHierarchies());
         this.setTuples(_copyVectorOfVectors(ts.getTuples()));
         this.setTuplesLevels(_copyVectorOfVectors(ts.m_vTuplesLevels));
      }
   }

  protected Vector convertMetadataStringVectorVector(Vector v,String text)
  {
    Vector rval = null;
    // A null input returns null. Each inner Vector is converted on its own and the outer order is
    // kept.
    if (v != null)
    {
      rval = new Vector();
      Enumeration e = v.elements();
      while (e.hasMoreElements())
        rval.addElement(convertMetadataStringVector((Vector)e.nextElement(),text));
    }
    return rval;
  }


  /**
   * Return a debug string to help visualize this object's contents
   *
   * @return String should be same if objects are equal
   */
  public String toString()
  {
    String s = super.toString();
    s += "\nTuple dims: " + m_vDimnames;
    s +=  "\nTuple hiers: " + m_vHierarchies;
    // Only the tuples are converted for display. The level array is printed as stored.
    s +=  "\nTuple array: " + convertMetadataStringVectorVector(m_vTuples,"value");
    s +=  "\nTuple level array: " + m_vTuplesLevels;
    return s;
 }


  /**
   * Return Vector which contains the dependent ids which corresponds
   * to the input dimension name.
   *
   * @param  param1: Dimenion name
   */

  public Vector getDependentIDs(String sDimName)
  {
    // Returns the member at the dimension's position in each non-null tuple. With dims [A,B] and
    // tuples [[a1,b1],[a2,b2]], "B" gives [b1,b2]. Null tuples are skipped, so the result can be
    // shorter than the tuple count.
    int dimId = this.getDimensions().indexOf(sDimName);

    if (dimId == -1)
      return null;

    Vector dependentIds = new Vector();
    Vector tuples = null;
    Vector tupleVector = this.getTuples();
    Enumeration e = tupleVector.elements();

    while (e.hasMoreElements())
    {
      tuples = (Vector)(e.nextElement());
      if (tuples != null)
      {
	dependentIds.addElement(tuples.elementAt(dimId));
      }
    }
    return dependentIds;
  }


  /**
   * Set the dependent IDs to the Tuple with respect the dimension name.
   *
   * @param param1: Dimension name.
   * @param param2: Dependent IDs should be positioned the same order as
   * their corresponding Tuple.
   */
  public Vector setDependentIDs(String sDimName, Vector dependIDs)
  {
    int dimId = this.getDimensions().indexOf(sDimName);
    if (dimId == -1 || dependIDs == null)
    {
      //error case
      return dependIDs;
    }
    Vector tuples = null;
    Vector tupleVector = this.getTuples();
    Enumeration e = tupleVector.elements();

    while (e.hasMoreElements())
    {
      tuples = (Vector)(e.nextElement());
      if (tuples != null)
      {
	// Each non-null tuple takes the next ID from the front of dependIDs, and that ID is removed
	// from the caller's Vector. dependIDs must hold at least one ID per non-null tuple, or
	// firstElement throws NoSuchElementException. The IDs left over are returned.
	tuples.setElementAt(dependIDs.firstElement(), dimId);
	dependIDs.removeElementAt(0);
      }
    }
    return dependIDs;
  }


  /**
   * Return information about whether the MemberLevelProperties are set;
   * currently always null.
   */
  public String areMemberLevelPropertiesSet(MetadataInfo info)
                                   throws SelectionException
  {
    if (m_vTuplesLevels != null)
    {
      //not clear how to handle levels. Defer the implementaion
    }

    return null;
  }

  /**
   * Returns the dimensions that compose this TupleStep
   *
   * @return Vector of dimension names
   */
  public Vector getDimensions()
  {
    return m_vDimnames;
  }


  /**
   * Configures the baseset with the specified dimensions to hold tuples
   * for.  Note that only dimensions are accepted, no hierarchies.
   *
   * @param Vector of strings for dimension names
   */
  public void setDimensions(Vector Dimensions)
  {
    m_vDimnames = Dimensions;
  }

  /**
   * Returns the hierarchies that compose this TupleStep
   *
   * @return Vector of hierarchy names
   */
  public Vector getHierarchies()
  {
    return m_vHierarchies;
  }


  /**
   * Configures the baseset with the specified hierarchy to hold tuples
   * for.  Note that only hierarchies are accepted, no dimensions.
   *
   * @param Vector of strings for hierarchy names
   */
  public void setHierarchies(Vector hierarchies)
  {
    m_vHierarchies = hierarchies;
  }

  /**
   * Set tuples for this TupleStep.  The size of the array of tuples
   * passed in should be able to correspond to the number of dimensions and
   * total members.
   *
   * @param tuples A vector of tuple values
   */

  public void setTuples(Vector vector)
  {
    // The old and new Vectors are passed so listeners can compare them. The new Vector is kept by
    // reference, not copied.
    Vector oldVector = m_vTuples;
    m_vTuples = vector;
    m_propSupport.firePropertyChange(TUPLE_LIST_PROPERTY,oldVector,m_vTuples);
  }

  /**
   * Returns the tuples in this TupleStep
   *
   * @return Vector of tuple elements
   */

  public Vector getTuples()
  {
    return m_vTuples;
  }

  public void setTuplesLevels(Vector vector)
  {
    Vector oldVector = m_vTuplesLevels;
    m_vTuplesLevels = vector;
    m_propSupport.firePropertyChange("TuplesLevels",oldVector,m_vTuplesLevels);
  }


  /**
   * Returns the tuple levels in this TupleStep
   *
   * @return Vector of tuple level elements
   */
  public  Vector getTuplesLevels()
  {
    return m_vTuplesLevels;
  }

  /**
   * Return true iif the tuple vector is empty.
   *
   * @return boolean.
   */

  public boolean isEmpty()
  {
    return (this.getTupleCount() == 0);
  }

  /**
   * Return the first tuple if one is present.
   *
   * @return Vector of the first tuple.
   */
  public Vector getFirstTuple()
  {
    // Throws NoSuchElementException when there are no tuples.
    return (Vector)(m_vTuples.firstElement());
  }


  /**
   * Return the number of tuples.
   *
   * @return int.
   */
  public int getTupleCount()
  {
    // m_vTuples must be non-null here, although setTuples accepts null.
    return m_vTuples.size();
  }


  /**
   * Return a tuple given an index in the array.  If there is not a
   * tuple at that index, return null.
   *
   * @param index int for Vector index
   * @return the tuple at that index, or null
   */
  public Vector getTuple(int index)
  {
    // Only the upper bound is checked. A negative index makes elementAt throw
    // ArrayIndexOutOfBoundsException.
    if (index >= m_vTuples.size())
      return null;
    return (Vector)m_vTuples.elementAt(index);
  }

  /**
   * Return true iff the tuple passed in exists in the tuple
   * vector.
   *
   * @param tuple Vector that contains the tuple elements
   * @return true if tuple exists in TupleStep
   */
  public boolean hasTuple(Vector V)
  {
    Enumeration e = m_vTuples.elements();
    while (e.hasMoreElements())
    {
      Vector tmp = (Vector)e.nextElement();
      if (Utility.compareVectors(V,tmp))
	return true;
    }
    return false;
  }


  /**
   * Add a new tuple. It is ignored if it already exists.
   *
   * @param tuple Vector that contains the tuple elements to be added
   */

  public void addTuple(Vector V)
  {
    // The duplicate check scans every tuple, so adding n tuples costs O(n²) comparisons.
    if (hasTuple(V) == true)
      return;
    m_vTuples.addElement(V);
  }

  /**
   * Add multiple tuples which are Vector elements.
   *
   * @param tuples Vector that contains the tuple elements of tuples
   * to be added to the existing set of tuples
   */

  public void addTuples(Vector Vtuples)
  {
    for (int i=0; i<Vtuples.size();i++)
      addTuple((Vector)Vtuples.elementAt(i));
  }

  /**
   * Add a new tuple.  It is ignored if it already exists.
   *
   * @param tuple Vector that contains the tuple elements
   * @param tuple level Vector that contains the tuple level elements
   */
  public void addTuple(Vector V, Vector Vlevel)
    {
    if (hasTuple(V) == true)
      return;
    m_vTuples.addElement(V);
    // A level is appended only when the tuple is new, which keeps levels index-aligned with
    // tuples.
    m_vTuplesLevels.addElement(Vlevel);
  }

   /**
   * Add multiple tuples which are Vector elements.
   *
   * @param tuples Vector that contains the tuple elements of tuples
   * to be added to the existing set of tuples
   * @param tuple level Vector that contains the tuple level elements
   */

  public void addTuples(Vector Vtuples, Vector Vlevels)
  {
    for (int i=0; i<Vtuples.size();i++)
       addTuple((Vector)Vtuples.elementAt(i), (Vector)Vlevels.elementAt(i));
  }


  /**
   * Remove a tuple from this object.
   *
   * @param tuple Vector that contains the tuple elements to be removed
   * @return true if the tuple existed and was removed
   */
  public boolean removeTuple(Vector V)
  {
    for (int i=0; i<m_vTuples.size();i++)
    {
      Vector tmp = (Vector)m_vTuples.elementAt(i);
      // Only the first matching tuple is removed. Duplicates cannot come from addTuple, but they
      // can come from setTuples.
      if (Utility.compareVectors(V,tmp))
      {
	removeTuple(i);
	return true;
      }
    }
    return false;
  }

  /**
   * Remove a tuple by it's index.
   *
   * @param index of tuple to be removed
   */
  public void removeTuple(int i)
  {
    m_vTuples.removeElementAt(i);
    // The level entry is removed only if one exists at this index. Levels may be shorter than
    // tuples when tuples were added with the one-argument addTuple.
    if (i < m_vTuplesLevels.size())
      m_vTuplesLevels.removeElementAt(i);
  }

  /**
   * Remove tuples from this object.
   *
   * @param tuples Vector that contains the tuple elements of the tuples to
   * be removed
   */
  public void removeTuples(Vector Vtuples)
  {
    // Each element removes at most one matching tuple.
    for (int i=0; i<Vtuples.size();i++)
       removeTuple((Vector)Vtuples.elementAt(i));
  }

  /**
   * Sort a set of names
   *
   * @param names set of strings  to sort
   * @return Vector of sorted objects
   */
  public static Vector sortNames(Vector names)
  {
    Vector sorted = new Vector();

    // A null input returns null, and otherwise a new Vector is returned. names itself is never
    // reordered.
    if (names == null)
      return null;

    // find proper location to insert attribute
    String name = null;
    for (int i=0; i<names.size(); i++)
    {
      boolean inserted = false;
      name = (String)names.elementAt(i);
      for (int j=0; j<sorted.size(); j++)
      {
	String sortedName = (String)sorted.elementAt(j);
	// This is an insertion sort. Each name goes before the first entry it is less than or equal
	// to, so [b,a,c] becomes [a,b,c] and duplicates are kept. String.compareTo orders by char
	// value, so "B" sorts before "a".
	if (name.compareTo(sortedName) <= 0) // less than or equal to
	{
	  inserted = true;
	  sorted.insertElementAt(name, j);
	  break;
	}
      }
      // if we didn't find it then it goes at the end
      if (!inserted)
	sorted.addElement(name);
    }
    return sorted;
  }

  /**
   * Compare two sets of names
   *
   * @param names1 set of strings to be compare to names2
   * @param names2 set of strings to compare to
   * @return boolean
   */
  public static boolean compareNames(Vector names1, Vector names2)
  {
    if (names1 == null && names2 == null)
      return true;
    if (names1 == null || names2 == null)
      return false;

    if (names1.size() != names2.size())
      return false;

    // Both lists are sorted copies, so the comparison ignores order but counts duplicates. [a,b]
    // matches [b,a], but [a,a] does not match [a,b].
    names1 = sortNames(names1);
    names2 = sortNames(names2);

    for (int i = 0; i <  names1.size(); i++)
    {
      String name = (String)names1.elementAt(i);
      if (! name.equals((String)names2.elementAt(i)))
	return false;
    }
    return true;
  }

  /**
   * This step has no view class.
   */
  public String getViewClassName(){ return null; }

  public Class getEvaluatorClass() throws SelectionException
  {
     return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
  }

 /**
  * Create a new XML object from this object
  */
  public Object getXML(XMLContext context)
  {
    ObjectNode onode = (ObjectNode)super.getXML(context);
    ContainerNode cn = null;

    // dim names
    cn = new ContainerNode(DIMENSIONS_LIST_PROPERTY);
    for (int i=0; i<m_vDimnames.size(); i++)
    {
      PropertyNode pn = new PropertyNode(DIMENSIONS_PROPERTY,(String)m_vDimnames.elementAt(i));
      cn.addContainedObject(pn);
    }
    // The dimension and hierarchy containers are always written, even when empty. setXML reads
    // them back without a null check.
    onode.addContainer(cn);

    // hier names
    cn = new ContainerNode(HIERARCHIES_LIST_PROPERTY);
    for (int i=0; i<m_vHierarchies.size(); i++)
    {
      PropertyNode pn = new PropertyNode(HIERARCHIES_PROPERTY,(String)m_vHierarchies.elementAt(i));
      cn.addContainedObject(pn);
    }
    onode.addContainer(cn);

    // tuples
    Vector vTuples = getTuples();
    cn = new ContainerNode(TUPLE_LIST_PROPERTY);
    if (vTuples != null)
    {
      Enumeration e = vTuples.elements();
      while (e.hasMoreElements())
	cn.addContainedObject(saveTuple(context,(Vector)e.nextElement(),TUPLE_PROPERTY,MEMBER_PROPERTY));
    }
    onode.addContainer(cn);

    //convert measure IDs to accumulation name
    String name = PersistableUtilities.getMeasureDimName(context);
    setDependentID(context,this.getDependentIDs(name),false);

    // level tuples
    Vector vTupleLevels = getTuplesLevels();
    cn = new ContainerNode(TUPLE_LEVEL_LIST_PROPERTY);
    if (vTupleLevels != null)
    {
      Enumeration e = vTupleLevels.elements();
      while (e.hasMoreElements())
	cn.addContainedObject(saveTuple(context,(Vector)e.nextElement(),TUPLE_LEVEL_PROPERTY,LEVEL_MEMBER_PROPERTY));
    }
    onode.addContainer(cn);
    return onode;
  }


  /**
   * Set the values for a persisted datasource from an XML object
   */
  public void setXML(XMLContext context, Object nodeObject)
  {
    super.setXML(context, nodeObject);
    ContainerNode cn = null;
    PropertyNode pn = null;

    ObjectNode node = (ObjectNode)nodeObject;

    // dim names
    cn = node.getContainer(DIMENSIONS_LIST_PROPERTY);
    // The dimension and hierarchy containers must be present, because getContainer's result is
    // used directly. The tuple and level containers are optional, and the current values are kept
    // when they are absent.
    m_vDimnames = new Vector();
    for (Enumeration e = cn.getPropertyNodes(DIMENSIONS_PROPERTY); e.hasMoreElements();)
    {
      pn = (PropertyNode)e.nextElement();
      m_vDimnames.addElement(pn.getValueAsString());
    }

    // hier names
    cn = node.getContainer(HIERARCHIES_LIST_PROPERTY);
    m_vHierarchies = new Vector();
    for (Enumeration e = cn.getPropertyNodes(HIERARCHIES_PROPERTY); e.hasMoreElements();)
    {
      pn = (PropertyNode)e.nextElement();
      m_vHierarchies.addElement(pn.getValueAsString());
    }

    // tuples
    cn = node.getContainer(TUPLE_LIST_PROPERTY);
    if (cn != null)
    {
      m_vTuples = new Vector();
      for (Enumeration e = cn.getContainerNodes(TUPLE_PROPERTY); e.hasMoreElements();)
      {
	cn = (ContainerNode)e.nextElement();
	m_vTuples.addElement(loadTuple(cn,MEMBER_PROPERTY));
      }
    }

    // translate names->ids for measures

    int size = m_vDimnames.size();
    String name =  PersistableUtilities.getMeasureDimName(context);
    Vector vOriginalVector = null;
    if (name != null)
    {
      for (int i = 0; i < size; i++)
      {
	if (name.equals((String)m_vDimnames.elementAt(i)))
	{
	  vOriginalVector = getDependentIDs(name);
	  if (vOriginalVector != null)
	  {
	    Vector newTuple = getDependentID(context,vOriginalVector, false );
	    setDependentIDs(name, newTuple);
	  }
	  break;
	}
      }
    }

    // tuples levels
    cn = node.getContainer(TUPLE_LEVEL_LIST_PROPERTY);
    if (cn != null)
    {
      m_vTuplesLevels = new Vector();
      for (Enumeration e = cn.getContainerNodes(TUPLE_LEVEL_PROPERTY); e.hasMoreElements();)
      {
	cn = (ContainerNode)e.nextElement();
	m_vTuplesLevels.addElement(loadTuple(cn,LEVEL_MEMBER_PROPERTY));
      }
    }
  }

  protected Vector loadTuple(ContainerNode cn, String prop_name)
  {
    Vector vTuple = null;
    // A missing container gives null. Otherwise, each matching property's value is read as a
    // String.
    if (cn != null)
    {
      vTuple = new Vector();
      PropertyNode pn  = null;
      for (Enumeration e2 = cn.getPropertyNodes(prop_name); e2.hasMoreElements();)
      {
	pn = (PropertyNode)e2.nextElement();
	vTuple.addElement(pn.getValueAsString());
      }
    }
    return vTuple;
  }

  protected ContainerNode saveTuple(XMLContext context, Vector vector, String cn_prop_name, String pn_prop_name)
  {
    ContainerNode cn_tuple = new ContainerNode(cn_prop_name);
    PropertyNode pn_name = null;
    // A null tuple is written as an empty container, so on reload it becomes an empty Vector
    // rather than null. Every member must be a String.
    if (vector != null)
    {
      Enumeration e = vector.elements();
      String sDimName = null;
      while (e.hasMoreElements())
      {
	sDimName = (String)e.nextElement();
	pn_name = new PropertyNode(pn_prop_name,sDimName);
	cn_tuple.addContainedObject(pn_name);
      }
    }
    return cn_tuple;
  }

  public String getTagName() { return XML_NAME; };

    private Vector _copyVectorOfVectors(Vector pairs)
    {
        if ( pairs == null)
            return null;
        Vector np = new Vector();
        for ( int i=0; i < pairs.size(); i++ )
        {
            Vector v = (Vector) pairs.elementAt(i);

            // Vector.clone is shallow. The outer and inner Vectors are new, but the member objects
            // are shared with the source.
            np.addElement(v != null ? v.clone() : null);
        }
        return np;
    }
    /**
     * compare two vectors of pairs and return true of they are equivalent
     * @param pairs1 one vector
     * @param pairs2 another vector
     * @return true or false
     */
    private boolean _compareVectorOfVectors(Vector pairs1, Vector pairs2)
    {
      if (pairs1 == pairs2) // catches nulls and same instances
        return true;
      if (pairs1 == null || pairs2 == null)
        return false;
      // Tuples are compared pairwise by position, so the same tuples in a different order are not
      // equal.
      if (pairs1.size() != pairs2.size())
        return false;
      for (int i=0; i< pairs1.size(); i++)
      {
        Vector v1 = (Vector)pairs1.elementAt(i);
        Vector v2 = (Vector)pairs2.elementAt(i);
        if ( false == Utility.compareVectors(v1,v2))
          return false;
      }
      return true;
    }

  public void setState(ObjectNode node)
  {
    super.setState(node);
    ContainerNode cn = node.getContainer(DIMENSION_LIST_STATE);
    if ( cn != null )
    {
      Vector vDimensions = new Vector();
      for ( Enumeration dims = cn.getPropertyNodes(DIMENSION_STATE); dims.hasMoreElements(); )
      {
        PropertyNode pn = (PropertyNode) dims.nextElement();
        vDimensions.addElement(pn.getValueAsString());
      }
      setDimensions(vDimensions);
    }
    cn = node.getContainer(HIERARCHY_LIST_STATE);
    if ( cn != null )
    {
      Vector vHierarchies = new Vector();
      for ( Enumeration hiers = cn.getPropertyNodes(HIERARCHY_STATE); hiers.hasMoreElements(); )
      {
        PropertyNode pn = (PropertyNode) hiers.nextElement();
        vHierarchies.addElement(pn.getValueAsString());
      }
      setHierarchies(vHierarchies);
    }
    cn = node.getContainer(TUPLE_LIST_STATE);
    if ( cn != null )
    {
      Vector vTuples = new Vector();
      for ( Enumeration tuples = cn.getContainerNodes(TUPLE_STATE); tuples.hasMoreElements();)
      {
        ContainerNode tupleNode = (ContainerNode) tuples.nextElement();
        Vector v = new Vector();
        for ( Enumeration mems = tupleNode.getPropertyNodes(TUPLE_MEMBER_STATE); mems.hasMoreElements(); )
        {
          PropertyNode memberNode = (PropertyNode) mems.nextElement();
          v.addElement(memberNode.getValueAsString());
        }
        vTuples.addElement(v);
      }
      setTuples(vTuples);
    }
    cn = node.getContainer(TUPLE_LEVEL_LIST_STATE);
    if ( cn != null )
    {
      Vector vTuplesLevels = new Vector();
      for ( Enumeration levelTuples = cn.getContainerNodes(TUPLE_LEVEL_STATE); levelTuples.hasMoreElements();)
      {
        ContainerNode tupleNode = (ContainerNode) levelTuples.nextElement();
        Vector v = new Vector();
        for ( Enumeration mems = tupleNode.getPropertyNodes(TUPLE_LEVEL_MEMBER_STATE); mems.hasMoreElements(); )
        {
          PropertyNode memberNode = (PropertyNode) mems.nextElement();
          v.addElement(memberNode.getValueAsString());
        }
        vTuplesLevels.addElement(v);
      }
      setTuplesLevels(vTuplesLevels);
    }
  }

    public ObjectNode getState()
    {
      ObjectNode node = super.getState();

      ContainerNode cn_dimList = new ContainerNode(DIMENSION_LIST_STATE);
      // A null list is written as an empty container rather than being omitted.
      if (m_vDimnames != null)
      {
	for ( Enumeration dims = m_vDimnames.elements(); dims.hasMoreElements(); )
	{
	  PropertyNode pn = new PropertyNode(DIMENSION_STATE, (String) dims.nextElement());
	  cn_dimList.addContainedObject(pn);
	}
      }
      node.addContainer(cn_dimList);

      ContainerNode cn_hierList = new ContainerNode(HIERARCHY_LIST_STATE);
      if (m_vHierarchies != null)
      {
	for ( Enumeration hiers = m_vHierarchies.elements(); hiers.hasMoreElements(); )
	{
	  PropertyNode pn = new PropertyNode(HIERARCHY_STATE, (String) hiers.nextElement());
	  cn_hierList.addContainedObject(pn);
	}
      }
      node.addContainer(cn_hierList);
      ContainerNode cn_tupleList = new ContainerNode(TUPLE_LIST_STATE);
      if (m_vTuples != null)
      {
	for ( Enumeration tuples = m_vTuples.elements(); tuples.hasMoreElements(); )
	{
	  Vector vtItem = (Vector) tuples.nextElement();
	  ContainerNode cn_tupleItem = new ContainerNode(TUPLE_STATE);
	  // A null tuple becomes an empty entry, so the tuple count and positions are preserved.
	  if (vtItem != null)
	  {
	    for ( Enumeration memElems = vtItem.elements(); memElems.hasMoreElements(); )
	    {
	      PropertyNode pn = new PropertyNode(TUPLE_MEMBER_STATE, (String) memElems.nextElement());
	      cn_tupleItem.addContainedObject(pn);
	    }
	  }
	  cn_tupleList.addContainedObject(cn_tupleItem);
	}
      }
      node.addContainer(cn_tupleList);
      ContainerNode cn_tupleLevelList = new ContainerNode(TUPLE_LEVEL_LIST_STATE);
      if (m_vTuplesLevels != null)
      {
	for ( Enumeration tuplesLevels = m_vTuplesLevels.elements(); tuplesLevels.hasMoreElements(); )
	{
	  Vector vtLevelItem = (Vector) tuplesLevels.nextElement();
	  ContainerNode cn_tupleLevelItem = new ContainerNode(TUPLE_LEVEL_STATE);
	  if (vtLevelItem != null)
	  {
	    for ( Enumeration levelsElems = vtLevelItem.elements(); levelsElems.hasMoreElements(); )
	    {
	      PropertyNode pn = new PropertyNode(TUPLE_LEVEL_MEMBER_STATE, (String) levelsElems.nextElement() );
	      cn_tupleLevelItem.addContainedObject(pn);
	    }
	  }
	  cn_tupleLevelList.addContainedObject(cn_tupleLevelItem);
	}
      }
      node.addContainer(cn_tupleLevelList);
      return node;
    }

    public String getStateName() { return STEP_STATE; }


}
