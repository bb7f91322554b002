package oracle.dss.selection.step;

import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.SelectionException;

/**
 *  Represents any release of the System generating an invalid step.
 *  If your database releases are not synchronized, DSS may generate NullStep
 *  objects when trying to convert a Selection object from a previous release to
 *  the latest release.
 */
public class NullStep extends Step 
{
	/**
	 * Resolved by name at run time through _getEvaluatorClass.
	 */
	private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.NullStepEvaluator";

	/**  
	 *  Default constructor for a default null step.
	 */
	public NullStep()
	{
		super();
	}
	
	/**
	 *  Creates a null step object with specified name.
	 * 
	 *  @param <var>name</var> specifies a  null step object name.
	 */
	public NullStep(String name)
	{
		super(name);
	}

	/**
	 *  Returns dependent IDs of a dimension in a null step.
	 * 
	 *  @param <var>dimension</var> specifies the dimension name.
	 *  @return null
	 * 
	 *  @see #setDependentIDs
	*/
	public Vector getDependentIDs(String dimension)
	{
		// A null step holds no members, so it reports no dependent IDs for any dimension.
		return null;
	}

	/**
	 *  Sets dependent IDs of a dimension in a null step.
	 * 
	 *  @param <var>dimension</var> specifies the dimension name.
	 *  @param <var>aIDList</var> specifies the ID list.
	 *  @return aIDList
	 * 
	 *  @see #getDependentIDs
	 */
	public Vector setDependentIDs(String dimension,Vector aIDList )
	{
		// No IDs are consumed; the list is returned exactly as given.
		return aIDList;
	}

	/**
	 *  Returns a null represented as string.
	 *  @return <code>null</code> if no problem found; constant value
	 *          indicating where the problem is found otherwise.
	 * 
	 *  @exception oracle.dss.selection.SelectionException throws exception
	 */
	public String areMemberLevelPropertiesSet(MetadataInfo mi)
		throws oracle.dss.selection.SelectionException
	{
		// There are no level properties to check, so a problem is never reported.
		return null;
	}

	/**
	 *  Creates a duplicate copy of this step.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// There are no fields of its own, so the superclass copy is complete.
		return (NullStep) super.clone();
	}

	/**
	 * Retrieves the class for the step associated evaluator.
	 *
	 * @exception oracle.dss.selection.SelectionException throws exception
	 * 
	 * @return the step associated evaluator class.
	 */
	public Class getEvaluatorClass() throws SelectionException
	{
		return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
	}
}
