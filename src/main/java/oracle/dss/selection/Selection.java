package oracle.dss.selection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.datautil.persistence.IDResolver;
import oracle.dss.datautil.persistence.MDIDResolver;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeListStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.DrillLevelStep;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.FamilyLevelStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FavoriteStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.NullStep;
import oracle.dss.selection.step.RangeStep;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.selection.step.TupleStep;
import oracle.dss.selection.step.TwoMeasConditionStep;
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.DependentID;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.QDRMember;
import oracle.dss.util.Utility;
import oracle.dss.util.VectorClone;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.GUIDConverter;
import oracle.dss.util.persistence.ObjectScope;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.Persistable2;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.persistence.XMLizable;
import oracle.dss.util.xml.BIParseException;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

/**
 * A class for representing a dimensional set of cell slices.
**/
public class Selection implements Serializable,
		Cloneable, VectorClone, Persistable,
		XMLizable, PropertyChangeListener, Persistable2,
		DependentID {

	private static final String XML_NAME = "Selection";

	private static final String NAME_PROPERTY = "Name";

	private static final String DESCRIPTION_PROPERTY = "Description";

	private static final String DIMENSION_PROPERTY = "Dimension";

	private static final String DIMENSIONS_LIST_PROPERTY = "TupleDimensions";

	private static final String DIMENSIONS_PROPERTY = "TupleDimension";

	private static final String HIERARCHY_PROPERTY = "Hierarchy";

	private static final String HIERARCHIES_LIST_PROPERTY = "TupleHierarchies";

	private static final String HIERARCHIES_PROPERTY = "TupleHierarchy";

	private static final String STEP_LIST_PROPERTY = "Steps";

	private static final String DRILL_LEVEL_STEP_LIST_PROPERTY = "DrillLevelSteps";

	/*
	 * XML property recording whether areMemberLevelPropertiesSet(MetadataInfo)
	 * returned null, i.e. whether all member levels of the steps are set.
	 */
	private static final String PROPERTY_ALLLEVELSSET = "AreMemberLevelPropertiesSet";

	/*
	 * property key for the first step default flag; the property is bound.
	 */
	private static final String PROPERTY_DEFAULT_STEP = "FirstStepDefault";

	protected static final String m_version = "3.2";

	protected static final String PRE_STAMP_VERSION = "2.5.0.7.1";

	protected ErrorHandler m_errorHandler = new DefaultErrorHandler();

	private Vector m_StepCollection = new Vector();

	private Vector m_drillLevelStepCollection = new Vector();

	protected transient Object m_migrationFlag;

	protected transient GUIDConverter m_converter;

	private String m_name;

	private String m_description;

	private String m_dimension;

	private Vector m_vDimensions = new Vector();

	private String m_hierarchy;

	private Vector m_vHierarchies = new Vector();

	private SortSpec m_sortSpec;

	private DrillStep m_drillStep;

	private TotalStep m_totalStep;

	/**
	 * this property, if true, uses m_vDimensionDependencies to make it clear
	 * what dimensions this object depends upon.
	 */
	private boolean m_bIsAsymmetric;

	private Vector m_vDimensionDependencies;

	private IDResolver m_idResolver;

	private String m_measureDimension;

	private boolean m_persistenceOperation;

	private boolean m_validateXML;

	private boolean m_firstStepDefault;

	protected PropertySupport m_propSupport = new PropertySupport(this);

	protected transient PersistableAttributes m_attrs;

	/**
	 * A transient reference to an object that encapsulates metadata access.
	 **/
	protected transient MetadataPrinter m_metadataPrinter = new DefaultMetadataPrinter();

	/**
	 * This flag indicates whether the drill step should be cleared. It
	 * defaults to true.
	 * 
	 * @see #clearDrillStep()
	 * @see #setClearDrillStep(boolean)
	 */
	protected boolean m_shouldClearDrillStep = true;

	/*
	 * metadata information used to check the member levels of the steps
	 * while serializing to XML
	 */
	protected transient MetadataInfo m_info;

	/**
	 * Resolver for calculated member IDs, passed on in the XML scope.
	 */
	protected oracle.dss.util.persistence.IDResolver m_calcIDResolver;

	/**
	 * An XML document property value holding the "dimension" state
	 * information.
	 * 
	 * @see #getStateAsObjectNode
	 * @see #setStateAsObjectNode
	 */
	public static final String DIMENSION_STATE = "D";

	private static final String SELECTION_STATE = "S";

	// state variables
	private static final String NAME_STATE = "N";

	private static final String DESCRIPTION_STATE = "DE";

	private static final String HIERARCHY_STATE = "H";

	private static final String TUPLE_DIMENSIONS_LIST_STATE = "T";

	private static final String TUPLE_DIMENSION_STATE = "TD";

	private static final String TUPLE_HIERARCHIES_LIST_STATE = "TL";

	private static final String TUPLE_HIERARCHY_STATE = "TH";

	private static final String BASE_STEP_INDEX = "B";

	private static final String CURRENT_STEP_INDEX = "C";

	private static final String STEP_LIST_STATE = "S";

	private static final String DRILL_LEVEL_STEP_LIST_STATE = "DLS";

	private static final String DRILL_STEP_STATE = "DS";

	/*
	 * state name for the total step, abbreviated to keep the state string
	 * short.
	 */
	private static final String TOTAL_STEP_STATE = "TTS";

	private static final String STEP_REMOVE_STATE = "SRS";

	/*
	 * state name for the first step default flag, abbreviated to keep the
	 * state string short.
	 */
	private static final String DEFAULT_STEP_STATE = "DSS";

	// end of state variables

	/**
	 * Constructs an empty <code>Selection</code>.
	**/
	public Selection() {
	}

	/**
	 * Constructs a new <code>Selection</code>.
	 * 
	 * @param dimension
	 *            The dimension to which this selection applies.
	**/

	public Selection(String dimension) {
		m_dimension = dimension;
	}

	/**
	 * Constructs a new <code>Selection</code>.
	 * 
	 * @param dimensions
	 *            The dimensions to which this tuple selection applies.
	**/

	public Selection(Vector dimensions) {
		setDimensions(dimensions);
	}

	/**
	 * Sets the name of the dimension from which this object creates a
	 * selection based on a sequence of steps. The <b>setHierarchy</b> method
	 * indicates the hierarchy to which these steps apply.
	**/
	public void setDimension(String dimension) {
		m_dimension = dimension;
	}

	/**
	 * Gets the name of the dimension to which this object applies.
	**/
	public String getDimension() {
		return m_dimension;
	}

	/**
	 * A convenience method that returns the dimension name as a String if a
	 * single (non-tuple) dimension is set, or otherwise the Vector of tuple
	 * dimension names.
	 * 
	 * @see #getDimension
	 * @see #getDimensions
	**/
	public Object getDim() {
		String dimension = getDimension();
		if (dimension == null || dimension.equals(""))
			return getDimensions();
		return dimension;
	}

	/**
	 * Sets the list of dimensions to which this tuple selection applies.
	 * <p>
	 * Note: If a single (non-tuple) selection, use <b>setDimension</b>
	 * method, which does not create a tuple selection.
	 * 
	 * @see #setDimension
	**/
	public void setDimensions(Vector dimensions) {
		m_vDimensions = dimensions;
	}

	/**
	 * Gets a list of dimensions to which this selection applies.
	 * 
	 * @see #setDimensions
	 * @see #setDimension
	**/
	public Vector getDimensions() {
		return m_vDimensions;
	}

	/**
	 * Checks whether all steps, including the steps of the sort
	 * specification, have their member levels set.
	 * 
	 * @return null if all levels are set; otherwise a message listing, one
	 *         per line, the steps that are not set, prefixed by the
	 *         dimension.
	**/
	public String areMemberLevelPropertiesSet(MetadataInfo info)
			throws SelectionException {
		m_info = info;

		String steps_to_set = null;
		String message;
		Step step, sortStep;
		int count = getCombinedStepCount();
		for (int i = 0; i < count; i++) {
			step = getCombinedStep(i);
			if (step == null)
				continue;
			message = step.areMemberLevelPropertiesSet(info);
			if (message != null) {
				message = "Selection: " + getDimension() + " --> " + message;
				if (steps_to_set == null)
					steps_to_set = message;
				else
					steps_to_set += "\n" + message;
			}
		}
		SortSpec spec = getSortSpec();
		if (spec == null)
			return steps_to_set;

		count = spec.getConditionSortStepCount();
		for (int i = 0; i < count; i++) {
			sortStep = spec.getConditionSortStepAt(i);
			if (sortStep == null)
				continue;
			message = sortStep.areMemberLevelPropertiesSet(info);
			if (message != null) {
				message = "Selection: " + getDimension() + " --> " + message;
				if (steps_to_set == null)
					steps_to_set = message;
				else
					steps_to_set += "\n" + message;
			}
		}

		count = spec.getMemberSortStepCount();
		for (int i = 0; i < count; i++) {
			sortStep = spec.getMemberSortStepAt(i);
			if (sortStep == null)
				continue;
			message = sortStep.areMemberLevelPropertiesSet(info);
			if (message != null) {
				message = "Selection: " + getDimension() + " --> " + message;
				if (steps_to_set == null)
					steps_to_set = message;
				else
					steps_to_set += "\n" + message;
			}
		}
		sortStep = spec.getHierarchicalSortStep();
		if (sortStep != null) {
			message = sortStep.areMemberLevelPropertiesSet(info);
			if (message != null) {
				message = "Selection: " + getDimension() + " --> " + message;
				if (steps_to_set == null)
					steps_to_set = message;
				else
					steps_to_set += "\n" + message;
			}
		}

		return steps_to_set;
	}

	/**
	 * Returns a boolean indicating if this selection is for a tuple: it has
	 * tuple dimensions and at least one step, and all of its steps are
	 * <code>TupleStep</code> objects.
	 * 
	 * @see #setDimensions
	 * @see #getDimensions
	 * @see #getDim
	**/
	public boolean isTupleSelection() {
		if (getDimensions() == null || getDimensions().size() <= 0)
			return false;
		if (getStepCount() <= 0)
			return false;
		for (int i = 0; i < getStepCount(); i++) {
			if (getStep(i) instanceof TupleStep == false)
				return false;
		}
		return true;
	}

	/**
	 * Returns a boolean indicating whether this <code>Selection</code>
	 * applies to the specified dimension.
	**/
	public boolean isForDimension(String dimension) {
		if (dimension == null)
			return false;
		return dimension.equals(m_dimension);
	}

	/**
	 * Sets the name of this selection. This can be used just for reference,
	 * or as a programmatic identifier.
	 * 
	 * @see #getName
	**/
	public void setName(String name) {
		String oldName = m_name;
		m_name = name;
		m_propSupport.firePropertyChange(NAME_PROPERTY, oldName, m_name);
	}

	/**
	 * Gets the name of this selection.
	 * 
	 * @see #setName
	**/
	public String getName() {
		return m_name;
	}

	/**
	 * Sets the arbitrary description of this selection. This can be used just
	 * for reference.
	 * 
	 * @see #getDescription
	**/
	public void setDescription(String description) {
		String oldDescription = m_description;
		m_description = description;
		m_propSupport.firePropertyChange(DESCRIPTION_PROPERTY, oldDescription,
				m_description);
	}

	/**
	 * Gets the arbitrary description of this selection.
	 * 
	 * @see #setDescription
	**/
	public String getDescription() {
		return m_description;
	}

	/**
	 * Sets the name of the hierarchy from which this object creates a
	 * selection based on a sequence of steps.
	**/
	public void setHierarchy(String hierarchy, boolean doEvent) {
		String oldHierarchy = m_hierarchy;
		m_hierarchy = hierarchy;
		for (int i = 0; i < getStepCount(); i++)
			getStep(i).setHierarchy(hierarchy);
		for (int i = 0; i < getDrillLevelStepCount(); i++)
			getDrillLevelStep(i).setHierarchy(hierarchy);
		if (m_drillStep != null)
			m_drillStep.setHierarchy(hierarchy);
		if (m_totalStep != null)
			m_totalStep.setHierarchy(hierarchy);
		if (doEvent)
			m_propSupport.firePropertyChange(HIERARCHY_PROPERTY, oldHierarchy,
					m_hierarchy);
	}

	public void setHierarchy(String hierarchy) {
		setHierarchy(hierarchy, true);
	}

	/**
	 * Gets the name of the hierarchy to which this Selection applies.
	**/
	public String getHierarchy() {
		return m_hierarchy;
	}

	/**
	 * A convenience method that returns either a Vector of hierarchy names or
	 * a String for a single hierarchy.
	 * 
	 * @see #getHierarchy
	 * @see #getHierarchies
	**/
	public Object getHier() {
		String hierarchy = getHierarchy();
		if (hierarchy == null || hierarchy.equals(""))
			return getHierarchies();
		return hierarchy;
	}

	/**
	 * Sets the hierarchies for the tuple dimensions.
	 * <p>
	 * Note: If a single (non-tuple) selection, use <b>setHierarchy</b>, not
	 * <b>setHierarchies</b>
	 * 
	 * @see #setHierarchy
	**/
	public void setHierarchies(Vector hierarchies) {
		m_vHierarchies = hierarchies;
	}

	/**
	 * Gets a list of hierarchies for a tuple selection.
	 * 
	 * @see #getHier
	**/
	public Vector getHierarchies() {
		return m_vHierarchies;
	}

	/**
	 * Gets the <code>Step</code> object at the specified index.
	**/
	public Step getStep(int index) {
		return (Step) m_StepCollection.elementAt(index);
	}

	/**
	 * Utility method for retrieving the nth <code>Step</code> object, taking
	 * the <code>DrillLevelStep</code> list to be an extension of the normal
	 * step list.
	**/
	public Step getCombinedStep(int index) {
		if (index >= getStepCount())
			return getDrillLevelStep(index - getStepCount());
		return getStep(index);
	}

	/**
	 * Gets the <code>DrillLevelStep</code> object at the specified index.
	**/
	public DrillLevelStep getDrillLevelStep(int index) {
		return (DrillLevelStep) m_drillLevelStepCollection.elementAt(index);
	}

	/**
	 * Moves one step to another location in the list.
	**/
	public void moveStep(int fromIndex, int toIndex) {
		if (fromIndex == toIndex)
			return;
		Step step = (Step) m_StepCollection.elementAt(fromIndex);
		if (step != null) {
			removeStep(fromIndex);
			addStep(step, toIndex);
		}
	}

	/**
	 * Returns the number of <code>Step</code> objects in this selection.
	**/
	public int getStepCount() {
		return m_StepCollection.size();
	}

	public int getDrillLevelStepCount() {
		return m_drillLevelStepCollection.size();
	}

	public int getCombinedStepCount() {
		return getStepCount() + getDrillLevelStepCount();
	}

	/**
	 * Returns the number of leading steps of this Selection that are marked
	 * as initial.
	**/
	public int getInitialStepCount() {
		int j;
		for (j = 0; j < getStepCount(); j++) {
			if (getStep(j).isInitial()) {
			} else
				break;
		}
		return j;
	}

	/**
	 * Returns the number of enabled <code>Step</code> objects in this
	 * selection.
	**/
	public int getEnabledStepCount() {
		int enabledCount = 0;
		for (int i = 0; i < getStepCount(); i++) {
			if (getStep(i).isEnabled())
				enabledCount++;
		}
		return enabledCount;
	}

	/**
	 * Adds the previously defined <code>Step</code> object at the end of the
	 * step list.
	**/
	public int addStep(Step step) {
		int oldSize, newSize;
		oldSize = m_StepCollection.size();
		if (step != null) {
			step.addPropertyChangeListener(this);
			m_StepCollection.addElement(step);
			if (step.isEnabled()) {
				updateAsymmetryInformation(step.getQDR());
			}
		}
		newSize = m_StepCollection.size();
		m_propSupport.firePropertyChange(STEP_LIST_PROPERTY, new Integer(oldSize),
				new Integer(newSize));
		return newSize;
	}

	/**
	 * Adds a member step, condensing it with an existing member step where
	 * the actions of both steps allow it.
	 * 
	 * @param step
	 *            the candidate step for adding
	 * 
	 * @return 0 if the step was merged into an existing step, -1 if it was
	 *         dropped, otherwise the resulting step count
	**/

	public int addMemberStepCondensed(MemberStep step) {

		int count = getStepCount();

		if (count == 1 && getStep(0) instanceof MemberStep) {

			MemberStep mCurStep = (MemberStep) getStep(0);
			// steps of the same action (other than SELECT) are merged
			if (mCurStep.getAction() == step.getAction()
					&& step.getAction() != Step.SELECT) {
				mCurStep.merge(step);
				return 0;
			}
			// combine the steps depending on both actions
			switch (mCurStep.getAction()) { // current action

			case Step.SELECT:
			case Step.ADD:
				switch (step.getAction()) { // new action
				case Step.SELECT:
					removeStep(0);
					return addStep(step);
				case Step.ADD:
					mCurStep.merge(step);
					return 0;
				case Step.KEEP:
					// keep only the common members in the current step
					Vector commonMembers = mCurStep
							.getDuplicateMembers(step);
					if (commonMembers == null
							|| commonMembers.size() == 0) {
						return addStep(step);
					}
					Vector commonMembersLevels = mCurStep
							.getDuplicateMembersLevels(step);
					mCurStep.setLevels(commonMembersLevels);
					mCurStep.setMembers(commonMembers);
					removeStep(0);
					return addStep(mCurStep);

				case Step.REMOVE:
					// remove the common members from the current step
					commonMembers = mCurStep.getDuplicateMembers(step);
					if (commonMembers != null)
						mCurStep.removeMembers(commonMembers);
					if (commonMembers != null
							&& commonMembers.size() == step.getMembers()
									.size()) {
						removeStep(0);
						return addStep(mCurStep);
					}
					return addStep(step);
				}
				break; // ends big SWITCH

			case Step.KEEP:
				switch (step.getAction()) { // new action
				case Step.SELECT:
				case Step.ADD:
					removeStep(0);
					return addStep(step);
				case Step.KEEP:
					mCurStep.merge(step);
					return 0;
				}
				break; // ends big SWITCH

			case Step.REMOVE:
				if ((mCurStep.getMembers()) == null) {
					return addStep(step);
				}
				if ((step.getMembers()) == null) {
					return -1;
				}

				switch (step.getAction()) { // new action
				case Step.SELECT:
				case Step.ADD:
					removeStep(0);
					return addStep(step);
				case Step.REMOVE:
					mCurStep.merge(step);
					return 0;
				}
				break;
			}

		} else if (count > 1 && getStep(count - 1) instanceof MemberStep) {
			// get the last step
			MemberStep mCurStep = (MemberStep) getStep(count - 1);
			if (mCurStep.getAction() == step.getAction()) {
				switch (mCurStep.getAction()) {
				case Step.ADD:
				case Step.REMOVE:
					mCurStep.merge(step);
					return 0;
				}
			}
		}
		return addStep(step);
	}

	/**
	 * Adds the previously defined <code>DrillLevelStep</code> object at the
	 * end of the drill level step list.
	**/
	public int addDrillLevelStep(DrillLevelStep step) {
		int oldSize, newSize;
		oldSize = m_drillLevelStepCollection.size();
		if (step != null) {
			step.addPropertyChangeListener(this);
			m_drillLevelStepCollection.addElement(step);
		}
		newSize = m_drillLevelStepCollection.size();
		m_propSupport.firePropertyChange(DRILL_LEVEL_STEP_LIST_PROPERTY,
				new Integer(oldSize), new Integer(newSize));
		return newSize;
	}

	/**
	 * Inserts a previously defined <code>Step</code> object at the specified
	 * location in the list. The step previously at that location and all
	 * subsequent steps are shifted.
	 * 
	 * @param step
	 *            Step to add.
	 * @param index
	 *            The 0-based index at which to insert the <code>Step</code>.
	 * 
	 * @see #addStep(Step)
	**/
	public int addStep(Step step, int index) {
		int oldSize, newSize;
		oldSize = m_StepCollection.size();
		step.addPropertyChangeListener(this);
		m_StepCollection.insertElementAt(step, index);
		if (step.isEnabled()) {
			updateAsymmetryInformation(step.getQDR());
		}
		newSize = m_StepCollection.size();
		if (newSize != oldSize)
			m_propSupport.firePropertyChange(STEP_LIST_PROPERTY, new Integer(oldSize),
					new Integer(newSize));
		return newSize;
	}

	/**
	 * Removes the <code>Step</code> at the given 0-based index.
	 * 
	 * @param index
	 *            The 0-based index of the <code>Step</code> to remove.
	 * 
	 * @see #removeStep(Step)
	**/
	public int removeStep(int index) {
		int oldSize, newSize;
		oldSize = m_StepCollection.size();
		if (index >= 0 && index < oldSize) {
			Step step = (Step) m_StepCollection.elementAt(index);
			if (step != null) {
				step.removePropertyChangeListener(this);
			}
			m_StepCollection.removeElementAt(index);
		}

		updateAsymmetryInformationForAll();

		newSize = m_StepCollection.size();
		if (newSize != oldSize)
			m_propSupport.firePropertyChange(STEP_LIST_PROPERTY, new Integer(oldSize),
					new Integer(newSize));
		return newSize;
	}

	public int removeDrillLevelStep(int index) {
		int oldSize, newSize;
		oldSize = m_drillLevelStepCollection.size();
		if (index >= 0 && index < oldSize) {
			DrillLevelStep step = (DrillLevelStep) m_drillLevelStepCollection
					.elementAt(index);
			if (step != null) {
				step.removePropertyChangeListener(this);
			}
			m_drillLevelStepCollection.removeElementAt(index);
		}
		newSize = m_drillLevelStepCollection.size();
		if (newSize != oldSize)
			m_propSupport.firePropertyChange(DRILL_LEVEL_STEP_LIST_PROPERTY,
					new Integer(oldSize), new Integer(newSize));
		return newSize;
	}

	/*
	 * removes the drill down and drill up target groups of the drill step
	 */

	public void removeDrillsForTarget(String target_to_remove) {
		DrillStep drill_step = getDrillStep();
		if (drill_step == null)
			return;

		drill_step.removeDrillDownTargetGroup(target_to_remove);
		drill_step.removeDrillUpTargetGroup(target_to_remove);
	}

	/**
	 * Removes the given <code>Step</code>.
	 * 
	 * @see #addStep(Step)
	**/
	public int removeStep(Step step) {
		int i = m_StepCollection.indexOf(step);
		return removeStep(i);
	}

	public int removeDrillLevelStep(DrillLevelStep step) {
		int i = m_drillLevelStepCollection.indexOf(step);
		return removeDrillLevelStep(i);
	}

	/**
	 * Removes all query and drill level steps, as well as the drill step and
	 * the total step.
	 * 
	 * @see #addStep(Step)
	 * @see #removeQuerySteps()
	 * @see #removeInitialSteps()
	 * @see #removeStep(Step)
	 * @see #removeStep(int)
	**/
	public void removeAllSteps() {
		removeQuerySteps();
		updateAsymmetryInformationForAll();
		setDrillStep(null);
		setTotalStep(null);
	}

	/**
	 * Removes all <code>Step</code> and <code>DrillLevelStep</code> objects.
	**/
	public void removeQuerySteps() {
		int stepCount, drillLevelStepCount;
		stepCount = m_StepCollection.size();
		if (stepCount > 0) {
			for (int k = 0; k < stepCount; k++)
				((Step) m_StepCollection.elementAt(k))
						.removePropertyChangeListener(this);
			m_StepCollection.removeAllElements();
			m_propSupport.firePropertyChange(STEP_LIST_PROPERTY,
					new Integer(stepCount), new Integer(0));
		}
		drillLevelStepCount = m_drillLevelStepCollection.size();
		if (drillLevelStepCount > 0) {
			for (int k = 0; k < drillLevelStepCount; k++)
				((Step) m_drillLevelStepCollection.elementAt(k))
						.removePropertyChangeListener(this);
			m_drillLevelStepCollection.removeAllElements();
			m_propSupport.firePropertyChange(DRILL_LEVEL_STEP_LIST_PROPERTY,
					new Integer(drillLevelStepCount), new Integer(0));
		}
	}

	public void removeAllDrillLevelSteps() {
		for (int k = 0; k < m_drillLevelStepCollection.size(); k++)
			((Step) m_drillLevelStepCollection.elementAt(k))
					.removePropertyChangeListener(this);
		m_drillLevelStepCollection.removeAllElements();
	}

	/**
	 * Removes all leading initial steps.
	 * 
	 * @see #getInitialStepCount()
	 * @see #removeAllSteps()
	 */
	public void removeInitialSteps() {
		for (int i = getInitialStepCount() - 1; i >= 0; i--)
			removeStep(i);
	}

	/**
	 * Sets the sort order for the cell slices represented by this selection.
	 * 
	 * @see #getSortSpec
	**/
	public void setSortSpec(SortSpec sortSpec) {
		SortSpec oldSpec = m_sortSpec;
		if (oldSpec != null)
			oldSpec.removePropertyChangeListener(this);
		m_sortSpec = sortSpec;
		if (m_sortSpec != null) {
			m_sortSpec.addPropertyChangeListener(this);
			m_propSupport.firePropertyChange("SortSpecification", oldSpec,
					m_sortSpec);
		}
	}

	/**
	 * Gets the sort order for the cell slices represented by this selection.
	 * 
	 * @see #setSortSpec
	**/
	public SortSpec getSortSpec() {
		return m_sortSpec;
	}

	/**
	 * Sets whether an existing drill step should be cleared.
	 * 
	 * @see #clearDrillStep()
	**/
	public void setClearDrillStep(boolean shouldClearDrillStep) {
		m_shouldClearDrillStep = shouldClearDrillStep;
	}

	/**
	 * @see #setClearDrillStep(boolean)
	**/
	public boolean clearDrillStep() {
		return m_shouldClearDrillStep;
	}

	/**
	 * Sets the drill step for this selection.
	**/
	public void setDrillStep(DrillStep drillStep) {
		Step oldStep = m_drillStep;
		if (oldStep != null)
			oldStep.removePropertyChangeListener(this);
		m_drillStep = drillStep;
		m_propSupport.firePropertyChange(
				drillStep != null ? drillStep.getTagName() : null, oldStep,
				m_drillStep);
	}

	/**
	 * Gets the drill step for this selection.
	 * 
	 * @see #setDrillStep
	**/
	public DrillStep getDrillStep() {
		return m_drillStep;
	}

	public void setTotalStep(TotalStep totalStep) {
		Step oldStep = m_totalStep;
		if (oldStep != null)
			oldStep.removePropertyChangeListener(this);
		m_totalStep = totalStep;
		m_propSupport.firePropertyChange(
				totalStep != null ? totalStep.getTagName() : null, oldStep,
				m_totalStep);
	}

	public TotalStep getTotalStep() {
		return m_totalStep;
	}

	/**
	 * set the new value for the firstStepDefault property
	 * 
	 * @see #isFirstStepDefault()
	**/
	public void setFirstStepDefault(boolean b) {
		boolean oldValue = m_firstStepDefault;
		m_firstStepDefault = b;

		// fires an event for this property
		m_propSupport.firePropertyChange(PROPERTY_DEFAULT_STEP, new Boolean(
				oldValue), new Boolean(m_firstStepDefault));
	}

	/**
	 * this is a getter method for the first default step property
	 * 
	 * @see #setFirstStepDefault(boolean)
	**/
	public boolean isFirstStepDefault() {
		return m_firstStepDefault;
	}

	/**
	 * Drills on the specified member, creating the drill step if needed.
	 * 
	 * @see #drill(String, String, int, String, int, OlapQDR, boolean)
	**/
	public void drill(String dimension, String hierarchy,
			int dropColumnOrRow, String targetGroupName,
			boolean replaceCurrentLeaf) {
		drill(dimension, hierarchy, dropColumnOrRow, targetGroupName, -1,
				null, replaceCurrentLeaf);
	}

	/**
	 * Drills on the specified member, creating the drill step if needed. The
	 * drill step is removed if it becomes empty.
	**/
	public void drill(String dimension, String hierarchy,
			int dropColumnOrRow, String targetGroupName, int groupID,
			OlapQDR groupQDR, boolean replaceCurrentLeaf) {
		if (m_drillStep == null)
			m_drillStep = new DrillStep(getDimension(), getHierarchy());
		m_drillStep.drill(dimension, hierarchy, dropColumnOrRow,
				targetGroupName, groupID, groupQDR, replaceCurrentLeaf);

		// remove drill step if it is empty
		if (m_drillStep.isEmpty())
			m_drillStep = null;
	}

	/**
	 * Adds a property change listener.
	 * 
	 * @param listener
	 *            The PropertyChangeListener to be added
	 * 
	 * @see #removePropertyChangeListener
	**/
	public void addPropertyChangeListener(
			PropertyChangeListener listener) {
		m_propSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a property change listener.
	 * 
	 * @param listener
	 *            The PropertyChangeListener to be removed
	 * 
	 * @see #addPropertyChangeListener
	**/
	public void removePropertyChangeListener(
			PropertyChangeListener listener) {
		m_propSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Removes all property change listeners of this object.
	 * 
	 * @see #addPropertyChangeListener
	 * @see #removePropertyChangeListener
	**/
	public void removeAllPropertyChangeListeners() {
		m_propSupport.removeAllPropertyChangeListeners();
		if (m_sortSpec != null)
			m_sortSpec.removeAllPropertyChangeListeners();
	}

	/**
	 * Tests for equality. Returns true if "other" is non-null and is a
	 * <b>Selection</b> equal to this object.
	**/
	public boolean equals(Object other) {
		if (other == null || other instanceof Selection == false)
			return false;
		Selection otherSel = (Selection) other;
		return Utility.compareObj(m_name, otherSel.m_name)
				&& Utility.compareObj(m_description, otherSel.m_description)
				&& Utility.compareVectors(m_vDimensions, otherSel.m_vDimensions)
				&& Utility.compareObj(m_dimension, otherSel.m_dimension)
				&& Utility.compareObj(m_hierarchy, otherSel.m_hierarchy)
				&& Utility.compareVectors(m_vHierarchies, otherSel.m_vHierarchies)
				&& m_firstStepDefault == otherSel.m_firstStepDefault
				&& m_bIsAsymmetric == otherSel.m_bIsAsymmetric
				&& m_shouldClearDrillStep == otherSel.m_shouldClearDrillStep
				&& Utility.compareObj(m_sortSpec, otherSel.m_sortSpec)
				&& Utility.compareObj(m_drillStep, otherSel.m_drillStep)
				&& Utility.compareObj(m_totalStep, otherSel.m_totalStep)
				&& Utility.compareVectors(m_vDimensionDependencies,
						otherSel.m_vDimensionDependencies)
				&& Utility.compareVectors(m_StepCollection,
						otherSel.m_StepCollection)
				&& Utility.compareVectors(m_drillLevelStepCollection,
						otherSel.m_drillLevelStepCollection);
	}

	/**
	 * Creates and returns a deep copy of this object. Steps are also cloned
	 * for the step collection, as well as the sort specification.
	 * 
	 * @see #equals
	 * @see Step#clone()
	**/
	public Object clone() throws CloneNotSupportedException {
		Selection copy = null;
		m_propSupport.setNoNotification(true);
		try {
			copy = (Selection) getClass().newInstance();
			if (m_attrs != null)
				copy.m_attrs = (PersistableAttributes) m_attrs.clone();
			copy.m_propSupport = new PropertySupport(copy);
			copy.m_name = m_name;
			copy.m_description = m_description;
			copy.m_dimension = m_dimension;
			copy.m_hierarchy = m_hierarchy;
			copy.m_bIsAsymmetric = m_bIsAsymmetric;
			copy.m_shouldClearDrillStep = m_shouldClearDrillStep;
			copy.m_firstStepDefault = m_firstStepDefault;

			if (m_vDimensions != null)
				copy.m_vDimensions = (Vector) m_vDimensions.clone();
			if (m_vHierarchies != null)
				copy.m_vHierarchies = (Vector) m_vHierarchies.clone();
			copy.m_StepCollection = Utility.cloneVector(m_StepCollection);
			// regular drill level clone
			copy.m_drillLevelStepCollection = Utility
					.cloneVector(m_drillLevelStepCollection);

			if (m_sortSpec != null)
				copy.m_sortSpec = (SortSpec) m_sortSpec.clone();
			if (m_drillStep != null)
				copy.m_drillStep = (DrillStep) m_drillStep.clone();
			if (m_totalStep != null)
				copy.m_totalStep = (TotalStep) m_totalStep.clone();

			if (m_vDimensionDependencies != null)
				copy.m_vDimensionDependencies = (Vector) m_vDimensionDependencies
						.clone();

		} catch (Exception e) {
			m_propSupport.setNoNotification(false);
			throw new CloneNotSupportedException();
		}
		copy._listenToSteps();
		m_propSupport.setNoNotification(false);
		return copy;
	}

	/**
	 * Utility method to start listening to steps so that we can detect
	 * whenever the query for a particular step changes.
	**/
	private void _listenToSteps() {
		for (Enumeration e = m_StepCollection.elements(); e.hasMoreElements();) {
			((Step) e.nextElement()).addPropertyChangeListener(this);
		}
		for (Enumeration e = m_drillLevelStepCollection.elements(); e
				.hasMoreElements();) {
			((DrillLevelStep) e.nextElement()).addPropertyChangeListener(this);
		}
		if (m_sortSpec != null)
			m_sortSpec.addPropertyChangeListener(this);
		if (m_drillStep != null)
			m_drillStep.addPropertyChangeListener(this);
		if (m_totalStep != null)
			m_totalStep.addPropertyChangeListener(this);
	}

	/**
	 * Determines whether this selection depends on other dimensions. The
	 * asymmetry information is recomputed from all steps before returning.
	 * 
	 * @see #getDependentDimensions
	**/
	public boolean isAsymmetric() {
		updateAsymmetryInformationForAll();
		return m_bIsAsymmetric;
	}

	public boolean hasAsymmetricDrill() {
		if (m_drillStep == null)
			return false;
		return m_drillStep.hasAsymmetricDrill();
	}

	public void clearAsymmetricDrills(final String groupName,
			boolean root_ignored) {
		if (m_drillStep == null)
			return;
		m_drillStep.clearAsymmetricDrills(groupName, root_ignored);
		if (m_drillStep.isEmpty())
			m_drillStep = null;
	}

	public Vector getDependentDrillDimensions() {
		if (m_drillStep == null)
			return null;
		return m_drillStep.getDependentDrillDimensions();
	}

	public Vector getNonAsymDrills() {
		if (m_drillStep == null)
			return null;
		return m_drillStep.getNonAsymDrills();
	}

	/**
	 * Gets the dimensions on which this selection is dependent.
	 * 
	 * @return A vector of dimension names for which this selection is
	 *         dependent, or null if it is not dependent.
	 * 
	 * @see #isAsymmetric
	**/
	public Vector getDependentDimensions() {
		updateAsymmetryInformationForAll();
		return m_vDimensionDependencies;
	}

	/**
	 * Implements Java's PropertyChangeListener to obtain notification on any
	 * property changes of the child objects of this <b>Selection</b>. The
	 * event is forwarded to the listeners of this selection. This method is
	 * public, but not meant to be called by a user.
	 * 
	 * @see #addPropertyChangeListener(PropertyChangeListener)
	 * @see #removePropertyChangeListener(PropertyChangeListener)
	**/
	public void propertyChange(PropertyChangeEvent evt) {
		// handle the asymmetric notification.
		if (evt.getPropertyName().equals("QDR")) {
			updateAsymmetryInformation((OlapQDR) evt.getNewValue());
		}
		// fire the notification
		m_propSupport.firePropertyChange(STEP_LIST_PROPERTY, evt.getOldValue(),
				evt.getNewValue(), evt.getPropertyName());
	}

	private void updateAsymmetryInformation(OlapQDR qdr) {
		if (qdr != null) {
			Vector asymQDRDeps = qdr.getAsymmetricDimensions(getDimension());
			// If there is stuff in there, then we need to modify the
			// dependency information.
			if (asymQDRDeps.size() > 0) {
				m_bIsAsymmetric = true;
				if (m_vDimensionDependencies == null)
					m_vDimensionDependencies = new Vector();
				// Add the dependencies that do not already exist.
				for (int i = 0; i < asymQDRDeps.size(); i++) {
					String s = (String) asymQDRDeps.elementAt(i);
					if (m_vDimensionDependencies.contains(s) == false)
						m_vDimensionDependencies.addElement(s);
				}
			}
		}
	}

	private void updateAsymmetryInformationForAll() {
		Step cstep;
		m_bIsAsymmetric = false;
		m_vDimensionDependencies = null;
		for (Enumeration e = m_StepCollection.elements(); e.hasMoreElements();) {
			cstep = (Step) e.nextElement();
			// disabled steps do not contribute to the asymmetry
			if (cstep.isEnabled() == false)
				continue;
			updateAsymmetryInformation(cstep.getQDR());
			if (cstep instanceof TwoMeasConditionStep) {
				// Check the comparison QDR as well for asymmetry.
				updateAsymmetryInformation(((TwoMeasConditionStep) cstep)
						.getComparisonQDR());
			}
			// Now check the steps if they are favorite steps or
			// SavedSelectionSteps.
			if (cstep instanceof FavoriteStep
					|| cstep instanceof SavedSelectionStep) {
				Selection csel = null;
				if (cstep instanceof FavoriteStep)
					csel = ((FavoriteStep) cstep).getSelection();
				else
					csel = ((SavedSelectionStep) cstep).getSelection();
				if (csel != null) {
					if (csel.isAsymmetric() == true) {
						Vector svec = csel.m_vDimensionDependencies;
						if (svec != null && svec.size() > 0) {
							if (m_vDimensionDependencies == null)
								m_vDimensionDependencies = new Vector();
							for (int i = 0; i < svec.size(); i++) {
								if (m_vDimensionDependencies.contains(svec
										.elementAt(i)) == false)
									m_vDimensionDependencies.addElement(svec
											.elementAt(i));
							}
						}
						m_bIsAsymmetric = true;
					}
				}
			}
		}

		// enabled condition sort steps that sort by measure also count
		if (m_sortSpec != null) {
			for (int n = 0; n < m_sortSpec.getConditionSortStepCount(); n++) {
				ConditionSortStep cndSortStep = m_sortSpec
						.getConditionSortStepAt(n);
				if (cndSortStep.getSortType() == ConditionSortStep.MEASURE
						&& cndSortStep.isEnabled()) {
					updateAsymmetryInformation(cndSortStep.getQDR());
				}
			}
		}
	}

	/**
	 * A utility method for determining the dimensions of a QDR that vary
	 * with respect to the given dimension: every other dimension whose member
	 * is of type 1 is added to the given vector.
	 * 
	 * @return the given vector, created if needed, or null if nothing was
	 *         added to a null vector.
	**/
	public static Vector isQDRAsymmetric(String dim, OlapQDR qdr,
			Vector vDependent) {
		if (qdr != null) {
			String dn;
			for (Enumeration e = qdr.getDimensions(); e.hasMoreElements();) {
				dn = (String) e.nextElement();
				if (dn.equals(dim))
					continue;
				if (qdr.getDimMember(dn).getType() == QDRMember.VARIES) {
					if (vDependent == null)
						vDependent = new Vector();
					if (vDependent.contains(dn) == false) {
						vDependent.addElement(dn);
					}
				}
			}
		}
		return vDependent;
	}

	// Also takes into account the selections of favorite and saved
	// selection steps.
	public boolean isMainQueryAsymmetric(String dependent) {
		boolean bRetVal = false;
		OlapQDR qdr;
		Step csplit;
		for (Enumeration et = m_StepCollection.elements(); et
				.hasMoreElements();) {
			csplit = (Step) et.nextElement();
			qdr = csplit.getQDR();
			Vector vDependent = isQDRAsymmetric(getDimension(), qdr, null);
			if (vDependent != null && vDependent.size() > 0) {
				if (dependent != null) {
					if (vDependent.contains(dependent))
						bRetVal = true;
				} else
					bRetVal = true;
			}
			if (csplit instanceof TwoMeasConditionStep) {
				qdr = ((TwoMeasConditionStep) csplit).getComparisonQDR();
				vDependent = isQDRAsymmetric(getDimension(), qdr, null);
				if (vDependent != null && vDependent.size() > 0) {
					if (dependent != null) {
						if (vDependent.contains(dependent))
							bRetVal = true;
					} else
						bRetVal = true;
				}
			}
			// Check the selections of included FavoriteSteps and
			// SavedSelectionSteps as well.
			if (csplit instanceof FavoriteStep
					|| csplit instanceof SavedSelectionStep) {
				Selection csel = null;
				if (csplit instanceof FavoriteStep)
					csel = ((FavoriteStep) csplit).getSelection();
				else
					csel = ((SavedSelectionStep) csplit).getSelection();
				if (csel != null) {
					if (csel.isMainQueryAsymmetric(dependent) == true) {
						bRetVal = true;
					}
				}
			}
		}
		return bRetVal;
	}

	// Simply call the top level call with null
	public boolean isMainQueryAsymmetric() {
		return (isMainQueryAsymmetric(null));
	}

	// Returns the sort specification, or, if the main query is asymmetric,
	// a copy of it with the sort steps disabled that cannot be applied.
	public SortSpec getAsymmetricSortSpec() throws SelectionException {
		SortSpec specSel = getSortSpec();
		if (specSel == null)
			return specSel;
		boolean bIsMainAsymmetric = isMainQueryAsymmetric();
		if (bIsMainAsymmetric == false)
			return specSel;
		SortSpec tempSelSpec = null;
		try {
			tempSelSpec = (SortSpec) specSel.clone();
		} catch (CloneNotSupportedException ceta) {
			throw new SelectionException(ceta.getMessage(), ceta);
		}
		if (bIsMainAsymmetric == true) {
			for (int isort = 0; isort < tempSelSpec.getMemberSortStepCount(); isort++)
				tempSelSpec.getMemberSortStepAt(isort).setEnabled(false);
			if (tempSelSpec.getHierarchicalSortStep() != null)
				tempSelSpec.getHierarchicalSortStep().setEnabled(false);
			for (int isort = 0; isort < tempSelSpec
					.getConditionSortStepCount(); isort++) {
				ConditionSortStep cndStep = tempSelSpec
						.getConditionSortStepAt(isort);
				if (cndStep.getQDR() != null
						&& cndStep.getSortType() == ConditionSortStep.MEASURE) {
					Vector vMainDimVarDims = new Vector();
					vMainDimVarDims = getVaryingDimensions(cndStep,
							vMainDimVarDims);
					if (vMainDimVarDims == null || vMainDimVarDims.size() <= 0) {
						cndStep.setEnabled(false);
					} else {
						// The step stays enabled only if the steps vary
						// over exactly the same dimensions as this sort step.
						Vector vTotalDims = new Vector();
						int nMaxStep = getStepCount();
						for (int istep = 0; istep < nMaxStep; istep++) {
							vTotalDims = getVaryingDimensions(getStep(istep),
									vTotalDims);
						}
						if (vTotalDims.size() != vMainDimVarDims.size()) {
							cndStep.setEnabled(false);
						} else {
							for (Enumeration efc = vMainDimVarDims.elements(); efc
									.hasMoreElements();)
								vTotalDims.removeElement(efc.nextElement());
							if (vTotalDims.size() > 0)
								cndStep.setEnabled(false);
						}
					}
				} else {
					cndStep.setEnabled(false);
				}
			}
		}
		return tempSelSpec;
	}

	/**
	 * A protected utility method for collecting the varying dimensions of a
	 * step's QDR and, for two measure condition steps, of its comparison QDR.
	 * 
	 * @param cndMain
	 *            The step that is being interrogated.
	 * @param vTotalDims
	 *            The vector of varying dimensions being built up.
	 * @return vTotalDims with the names of the varying dimensions found
	 *         added.
	**/
	protected Vector getVaryingDimensions(Step cndMain, Vector vTotalDims) {
		OlapQDR qdrStepMain = cndMain.getQDR();
		if (qdrStepMain == null)
			return vTotalDims;
		vTotalDims = getVaryingDimensions(qdrStepMain, cndMain.getDimension(),
				vTotalDims);
		// gather the comparison side as well
		if (cndMain instanceof TwoMeasConditionStep) {
			OlapQDR qdrRight = ((TwoMeasConditionStep) cndMain)
					.getComparisonQDR();
			if (qdrRight != null)
				vTotalDims = getVaryingDimensions(qdrRight,
						cndMain.getDimension(), vTotalDims);
		}
		return vTotalDims;
	}

	protected Vector getVaryingDimensions(OlapQDR qdrMain, String mainDim,
			Vector vTotalDims) {
		String dimCur;
		Enumeration eDims = qdrMain.getDimensions();
		while (eDims.hasMoreElements()) {
			dimCur = (String) eDims.nextElement();
			if (dimCur.equals(mainDim) == false
					&& qdrMain.getDimMember(dimCur).getType() == QDRMember.VARIES) {
				if (vTotalDims.indexOf(dimCur) == -1) {
					vTotalDims.addElement(dimCur);
				}
			}
		}
		return vTotalDims;
	}

	/**
	 * Gets the dependent IDs of all steps of this selection, including the
	 * sort, drill and total steps.
	**/
	public Vector getDependentIDs(String measureDim) {
		Vector vResult = new Vector();
		Step cStep;
		int i;
		for (i = 0; i < getStepCount(); i++) {
			cStep = getStep(i);
			vResult = _processStep(cStep, vResult, measureDim);
		}
		for (i = 0; i < getDrillLevelStepCount(); i++) {
			cStep = getDrillLevelStep(i);
			vResult = _processStep(cStep, vResult, measureDim);
		}
		if (m_sortSpec != null) {
			// include both member sort steps and condition sort steps
			for (i = 0; i < m_sortSpec.getMemberSortStepCount(); i++)
				vResult = _processStep(m_sortSpec.getMemberSortStepAt(i),
						vResult, measureDim);

			for (i = 0; i < m_sortSpec.getConditionSortStepCount(); i++)
				vResult = _processStep(m_sortSpec.getConditionSortStepAt(i),
						vResult, measureDim);

			vResult = _processStep(m_sortSpec.getHierarchicalSortStep(),
					vResult, measureDim);
		}

		if (m_drillStep != null)
			vResult = _processStep(m_drillStep, vResult, measureDim);
		if (m_totalStep != null)
			vResult = _processStep(m_totalStep, vResult, measureDim);
		return vResult;
	}

	/**
	 * Utility method helper to determine dependent ids.
	**/
	private Vector _processStep(Step cStep, Vector vResult,
			String memberDimension) {
		if (cStep == null)
			return vResult;
		Vector vIDs = cStep.getDependentIDs(memberDimension);
		if (vIDs != null) {
			for (Enumeration efc = vIDs.elements(); efc.hasMoreElements();)
				vResult.addElement(efc.nextElement());
		}
		return vResult;
	}

	/**
	 * Passes the ID list on to each step in turn.
	 * 
	 * @see #getDependentIDs(String)
	**/
	public Vector setDependentIDs(String measureDim, Vector vIDs) {
		int i;
		for (i = 0; i < getStepCount(); i++)
			vIDs = getStep(i).setDependentIDs(measureDim, vIDs);
		for (i = 0; i < getDrillLevelStepCount(); i++)
			vIDs = getDrillLevelStep(i).setDependentIDs(measureDim, vIDs);
		if (m_sortSpec != null) {
			// include both member sort steps and condition sort steps
			for (i = 0; i < m_sortSpec.getMemberSortStepCount(); i++)
				vIDs = m_sortSpec.getMemberSortStepAt(i).setDependentIDs(
						measureDim, vIDs);

			for (i = 0; i < m_sortSpec.getConditionSortStepCount(); i++)
				vIDs = m_sortSpec.getConditionSortStepAt(i).setDependentIDs(
						measureDim, vIDs);

			if (m_sortSpec.getHierarchicalSortStep() != null)
				vIDs = m_sortSpec.getHierarchicalSortStep().setDependentIDs(
						measureDim, vIDs);
		}
		if (m_drillStep != null)
			vIDs = m_drillStep.setDependentIDs(measureDim, vIDs);
		if (m_totalStep != null)
			vIDs = m_totalStep.setDependentIDs(measureDim, vIDs);
		return vIDs;
	}

	/**
	 * Gets the FavoriteStep objects of this selection, one per distinct
	 * selection ID.
	 * <p>
	 * This is not for general API use.
	**/
	public Vector getFavoriteDependencies() {
		Vector vExistingIDs = new Vector();
		Vector vFavorites = new Vector();
		int i;
		for (i = 0; i < getStepCount(); i++) {
			if (getStep(i) instanceof FavoriteStep) {
				FavoriteStep fs = (FavoriteStep) getStep(i);
				if (vExistingIDs.contains(fs.getSelectionID()) == false) {
					vExistingIDs.addElement(fs.getSelectionID());
					vFavorites.addElement(fs);
				}
			}
		}
		return vFavorites;
	}

	/**
	 * Gets the list of Selection objects of this object's SavedSelectionStep
	 * objects. Returns an empty vector if there are no SavedSelectionStep
	 * objects.
	 * 
	 * @see SavedSelectionStep#getSelection
	**/
	public Vector getSelectionDependencies() {
		Vector vResult = new Vector();
		for (int i = 0; i < getStepCount(); i++) {
			if (getStep(i) instanceof SavedSelectionStep) {
				SavedSelectionStep ss = (SavedSelectionStep) getStep(i);
				vResult.addElement(ss.getSelection());
			}
		}
		return vResult;
	}

	/**
	 * Replaces dimension members in all steps and drill level steps.
	 * 
	 * @see #setDependentIDs
	 * @see #getDependentIDs
	 **/
	public void replaceDimensionMembers(Vector oldDimMembers,
			Vector newDimMembers, Vector expressionIndexes) {
		int i;
		for (i = 0; i < getStepCount(); i++) {
			getStep(i).replaceDimensionMembers(oldDimMembers, newDimMembers,
					expressionIndexes);
		}
		for (i = 0; i < getDrillLevelStepCount(); i++) {
			getDrillLevelStep(i).replaceDimensionMembers(oldDimMembers,
					newDimMembers, expressionIndexes);
		}
	}

	protected boolean areWeMigrating() {
		return m_migrationFlag != null && m_converter != null;
	}

	/**
	 * Initializes this object from the given persistence properties.
	 * 
	 * @param props
	 *            The keys and data used to initialize the persistence
	 **/
	public void initialize(Hashtable props) {
		if (props != null) {
			m_calcIDResolver = (oracle.dss.util.persistence.IDResolver) props
					.get("PersistableIDResolver");

			if (props.containsKey("persistence_errorhandler")) {
				this.m_errorHandler = (ErrorHandler) props
						.get("persistence_errorhandler");
			}
			if (props.containsKey("migration")) {
				this.m_migrationFlag = props
						.get("migration");
			}

			if (props
					.containsKey("full_path_to_guid_converter")) {
				this.m_converter = (GUIDConverter) props
						.get("full_path_to_guid_converter");
			}
		}
	}

	/**
	 * Returns the selections of the SavedSelectionStep objects as child
	 * persistable components.
	 * 
	 * @return AggregateInfo[] of child Persistables
	 * @see AggregateInfo
	 * @see #setPersistableComponents(AggregateInfo[])
	**/
	public AggregateInfo[] getPersistableComponents() {
		int i;
		AggregateInfo[] infoArr = null;
		Vector vDependencies = getSelectionDependencies();
		if (vDependencies.size() > 0) {
			infoArr = new AggregateInfo[vDependencies.size()];
			for (i = 0; i < infoArr.length; i++) {
				infoArr[i] = new AggregateInfo((Selection) vDependencies
						.elementAt(i), i);
			}
		}
		if (infoArr == null)
			infoArr = new AggregateInfo[0];

		// return a copy of the array to the caller
		AggregateInfo[] copyOfCallerAggInfo = new AggregateInfo[infoArr.length];
		for (i = 0; i < infoArr.length; i++) {
			copyOfCallerAggInfo[i] = infoArr[i];
		}

		// we are done with save, so flag that
		m_persistenceOperation = false;
		return copyOfCallerAggInfo;
	}

	private boolean anyNonSelections(AggregateInfo[] agrArray) {
		if (agrArray == null)
			return false;
		for (int i = 0; i < agrArray.length; i++) {
			if (agrArray[i].getPersistable() instanceof Selection == false)
				return true;
		}
		return false;
	}

	/**
	 * Sets the previously saved child <b>Persistable</b> components of this
	 * object. Dependent IDs of the steps are resolved, and the saved
	 * selections are handed in order to the SavedSelectionStep objects.
	 * 
	 * @see #getPersistableComponents()
	**/
	public void setPersistableComponents(AggregateInfo[] info) {
		if (m_idResolver != null && m_measureDimension != null
				&& anyNonSelections(info)) {
			try {
				m_idResolver.setAggregateInfos(info);
				int i;
				for (i = 0; i < getStepCount(); i++)
					_resolveStep(getStep(i), false);
				for (i = 0; i < getDrillLevelStepCount(); i++)
					_resolveStep(getDrillLevelStep(i), false);
				if (m_sortSpec != null) {
					for (i = 0; i < m_sortSpec.getMemberSortStepCount(); i++)
						_resolveStep(m_sortSpec.getMemberSortStepAt(i), false);
					for (i = 0; i < m_sortSpec.getConditionSortStepCount(); i++)
						_resolveStep(m_sortSpec.getConditionSortStepAt(i),
								false);
					if (m_sortSpec.getHierarchicalSortStep() != null)
						_resolveStep(m_sortSpec.getHierarchicalSortStep(),
								false);
				}
				if (m_drillStep != null)
					_resolveStep(m_drillStep, false);
				if (m_totalStep != null)
					_resolveStep(m_totalStep, false);

			} catch (Exception e) {
				e.printStackTrace();
			}
			m_idResolver.clear();
			m_idResolver = null;
		}

		if (info != null) {
			Selection csel = null;
			Vector vSavedSelection = new Vector();
			for (int i = 0; i < info.length; i++) {
				Persistable obj = info[i].getPersistable();
				if (obj instanceof Selection) {
					csel = (Selection) obj;
					vSavedSelection.addElement(csel);
				}
			}
			if (vSavedSelection.size() == 0)
				return;
			int n = 0;
			for (int i = 0; i < getStepCount(); i++) {
				if (getStep(i) instanceof SavedSelectionStep) {
					SavedSelectionStep ss = (SavedSelectionStep) getStep(i);
					try {
						ss.setSelection((Selection) vSavedSelection
								.elementAt(n));
						n++;
					} catch (SelectionException e) {
						e.printStackTrace();
					}
				}
			}
		}

		m_persistenceOperation = false;
	}

	/**
	 * Sets the metadata information used when serializing to XML.
	**/
	public void setMetadataInfo(MetadataInfo info) {
		m_info = info;
	}

	/**
	 * Gets the version number of the implementation of this class.
	**/
	public String getVersion() {
		return m_version;
	}

	/**
	 * Get the XML for this object.
	 * 
	 * @see #setXML(XMLContext , Object)
	 * @see XMLContext
	**/
	public Object getXML(XMLContext context) {
		// The XML for this selection.
		ObjectNode node = new ObjectNode(XML_NAME);
		node.addProperty("Version", m_version);
		node.addProperty(NAME_PROPERTY, getName());
		node.addProperty(DESCRIPTION_PROPERTY, getDescription());
		node.addProperty(DIMENSION_PROPERTY, getDimension());
		node.addProperty(HIERARCHY_PROPERTY, getHierarchy());

		/*
		 * record whether all steps, including sort steps, have their member
		 * levels set
		 */
		if (m_info != null) {
			String hasAll = null;
			try {
				hasAll = areMemberLevelPropertiesSet(m_info);
			} catch (SelectionException e) {
				m_info.getErrorHandler().error(e, getClass().getName(),
						"getXML");
			}
			if (hasAll != null) {
				m_info.getErrorHandler().log(
						"MEMBER LEVEL NOT SET: " + hasAll, getClass().getName(),
						"getXML");
			}

			node.addProperty(PROPERTY_ALLLEVELSSET, hasAll == null);
		}

		ContainerNode dimensionsContainer = new ContainerNode(
				DIMENSIONS_LIST_PROPERTY);
		for (int i = 0; i < m_vDimensions.size(); i++)
			dimensionsContainer.addContainedObject(new PropertyNode(
					DIMENSIONS_PROPERTY, (String) m_vDimensions.elementAt(i)));
		node.addContainer(dimensionsContainer);

		ContainerNode hierarchiesContainer = new ContainerNode(
				HIERARCHIES_LIST_PROPERTY);
		for (int i = 0; i < m_vHierarchies.size(); i++)
			hierarchiesContainer.addContainedObject(new PropertyNode(
					HIERARCHIES_PROPERTY, (String) m_vHierarchies.elementAt(i)));
		node.addContainer(hierarchiesContainer);

		ContainerNode stepsContainer = new ContainerNode(STEP_LIST_PROPERTY);
		Step step;
		int j;
		// aggregate IDs are numbered over the saved selection steps only
		int aggregateIndex = 0;
		for (j = 0; j < getStepCount(); j++) {
			step = getStep(j);
			if (step instanceof SavedSelectionStep) {
				SavedSelectionStep ssStep = (SavedSelectionStep) step;
				ssStep.setAggregateID(MMUtilities._makeUniqueID(
						"AGGF", Integer.toString(aggregateIndex)));
				Selection child = ssStep.getSelection();
				if (child != null)
					child.setMetadataInfo(m_info);
				stepsContainer.addContainedObject((ObjectNode) ssStep
						.getXML(context));
				aggregateIndex++;
			} else {
				stepsContainer.addContainedObject((ObjectNode) step
						.getXML(context));
			}
		}
		node.addContainer(stepsContainer);

		// Add all of the drill level steps, even if the container is empty.
		stepsContainer = new ContainerNode(DRILL_LEVEL_STEP_LIST_PROPERTY);
		for (j = 0; j < getDrillLevelStepCount(); j++) {
			step = getDrillLevelStep(j);
			stepsContainer.addContainedObject((ObjectNode) step.getXML(context));
		}
		node.addContainer(stepsContainer);

		// write a new sort specification holding the same sort steps
		SortSpec specSort = null;
		if (m_sortSpec != null) {
			specSort = new SortSpec();
			for (j = 0; j < m_sortSpec.getMemberSortStepCount(); j++)
				specSort.addMemberSortStep(m_sortSpec.getMemberSortStepAt(j));
			for (j = 0; j < m_sortSpec.getConditionSortStepCount(); j++) {
				specSort.addConditionSortStep(m_sortSpec
						.getConditionSortStepAt(j));
			}
			if (m_sortSpec.getHierarchicalSortStep() != null)
				specSort.setHierarchicalSortStep(m_sortSpec
						.getHierarchicalSortStep());
		}

		if (specSort != null) {
			node.addProperty((ObjectNode) specSort.getXML(context));
		}

		if (m_drillStep != null) {

			/*
			 * generate drill level names to distinguish between drill levels
			 * in different hierarchies
			 */
			m_drillStep.generateLevelNames(m_info);

			ObjectNode driller = (ObjectNode) m_drillStep.getXML(context);
			node.addProperty(driller);
		}

		// set info to null after finish serialization
		m_info = null;

		if (m_totalStep != null) {
			/*
			 * a location dependent total step is not written
			 */
			if (!m_totalStep.isLocationDependent()) {
				ObjectNode total_obj = (ObjectNode) m_totalStep
						.getXML(context);
				node.addProperty(total_obj);
			}
		}

		node.addProperty(PROPERTY_DEFAULT_STEP, m_firstStepDefault);

		return node;
	}

	private Step _resolveStep(Step csp, boolean bClone) {
		if (m_persistenceOperation == false)
			return csp;
		try {

			if (bClone)
				csp = (Step) csp.clone();
			if (m_idResolver != null && m_measureDimension != null) {
				List l = m_idResolver.getResolvedIDs(csp
						.getDependentIDs(m_measureDimension));
				if (l != null) {
					Vector v = new Vector(l);
					csp.setDependentIDs(m_measureDimension, v);
				}
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return csp;
	}

	// generates the drill level depths, including those of saved and
	// favorite selections
	public void generateLevelDepths(MetadataInfo info) {

		_generateLevelDepths(info, this);

	}

	private void _generateLevelDepths(MetadataInfo info, Selection sel) {

		if (sel == null) {
			return;
		}

		Step step;
		int i, j;

		if (sel.m_drillStep != null)
			sel.m_drillStep.generateLevelDepths(info);
		for (i = 0, j = sel.getStepCount(); i < j; i++) {

			step = sel.getStep(i);

			if (step instanceof SavedSelectionStep) {
				_generateLevelDepths(info, ((SavedSelectionStep) step)
						.getSelection());
			} else {
				if (step instanceof FavoriteStep) {
					_generateLevelDepths(info, ((FavoriteStep) step)
							.getSelection());
				}
			}
		}
	}

	/**
	 * Set this object from the given XML object node.
	 * 
	 * @see #getXML(XMLContext)
	 * @see XMLContext
	**/
	public void setXML(XMLContext context, Object objXML) {
		ObjectNode node = (ObjectNode) objXML;
		String version = PRE_STAMP_VERSION;

		String tempVersion = null;
		try {
			tempVersion = node.getPropertyValueAsString("Version");
		} catch (NoSuchPropertyException e) {
			// ignore if not found
		}

		try {
			setName(getXMLStringProperty(node.getPropertyValueAsString(NAME_PROPERTY)));
			setDescription(getXMLStringProperty(node.getPropertyValueAsString(DESCRIPTION_PROPERTY)));
			setDimension(getXMLStringProperty(node.getPropertyValueAsString(DIMENSION_PROPERTY)));
			setHierarchy(getXMLStringProperty(node.getPropertyValueAsString(HIERARCHY_PROPERTY)));

			ContainerNode dims = node.getContainer(DIMENSIONS_LIST_PROPERTY);
			m_vDimensions = new Vector();
			PropertyNode dim;
			for (Enumeration e = dims.getPropertyNodes(DIMENSIONS_PROPERTY); e
					.hasMoreElements();) {
				dim = (PropertyNode) e.nextElement();
				m_vDimensions.addElement(dim.getValueAsString());
			}

			ContainerNode hiers = node.getContainer(HIERARCHIES_LIST_PROPERTY);
			PropertyNode h;
			m_vHierarchies = new Vector();
			if (hiers != null) {
				for (Enumeration e = hiers.getPropertyNodes(HIERARCHIES_PROPERTY); e
						.hasMoreElements();) {
					h = (PropertyNode) e.nextElement();
					m_vHierarchies.addElement(h.getValueAsString());
				}
			}

			ObjectNode step_obj;
			Step step;
			String step_type;
			ContainerNode stepsContainer = node.getContainer(STEP_LIST_PROPERTY);
			for (Enumeration e = stepsContainer.getContainedObject(); e
					.hasMoreElements();) {
				step_obj = (ObjectNode) e.nextElement();

				/*
				 * a calculated step is replaced by a NullStep
				 */
				if (step_obj.getName().equals("CalcStep") == true) {
					addStep(new NullStep());
					continue;
				}
				step_type = step_obj
						.getPropertyValueAsString("Type");
				try {
					// a favorite step is read as a saved selection step
					step = null;
					if (step_type
							.equals("oracle.dss.selection.step.FavoriteStep")) {
						step = (Step) new SavedSelectionStep();
					} else {
						step = (Step) Utility.loadClass(step_type)
								.newInstance();
					}
					step.setXML(context, step_obj);
					if (step instanceof DrillLevelStep)
						addDrillLevelStep((DrillLevelStep) step);
					else
						addStep(step);
				} catch (Exception e2) {
					m_errorHandler
							.error(e2, getClass().getName(), "setXML");
				}
			}
			try {
				ContainerNode drillStepsContainer = node
						.getContainer(DRILL_LEVEL_STEP_LIST_PROPERTY);
				if (drillStepsContainer != null) {
					for (Enumeration e = drillStepsContainer
							.getContainedObject(); e.hasMoreElements();) {
						step_obj = (ObjectNode) e.nextElement();
						step_type = step_obj
								.getPropertyValueAsString("Type");
						try {
							step = (Step) Utility.loadClass(step_type)
									.newInstance();
							step.setXML(context, step_obj);
							addDrillLevelStep((DrillLevelStep) step);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			} catch (NoSuchPropertyException e) {
				// ignore
			}
			SortSpec specSort = new SortSpec();
			ObjectNode sortObj = node.getPropertyValueAsObjectNode(specSort
					.getTagName(), true);
			if (sortObj != null) {
				specSort.setXML(context, sortObj);
				setSortSpec(specSort);
			}

			DrillStep drillStep = new DrillStep();
			ObjectNode drillObj = node.getPropertyValueAsObjectNode(drillStep
					.getTagName(), true);
			if (drillObj != null) {
				drillStep.setXML(context, drillObj);
				setDrillStep(drillStep);
			}
		} catch (NoSuchPropertyException e2) {
			e2.printStackTrace();
		}

		TotalStep totalStep = new TotalStep();
		ObjectNode totalObj = node.getPropertyValueAsObjectNode(
				totalStep.getTagName(), true);
		if (totalObj != null) {
			totalStep.setXML(context, totalObj);
			setTotalStep(totalStep);
		} else
			totalStep = null;

		try {
			m_firstStepDefault = node.getPropertyValueAsBoolean(PROPERTY_DEFAULT_STEP);
		} catch (NoSuchPropertyException e) {
			// property not present
		}
	}

	/**
	 * Get the XML tag for this object.
	**/
	public String getTagName() {
		return XML_NAME;
	}

	/**
	 * Get the XML for this object as a String.
	**/
	public String getXMLAsString() {
		String retval = null;

		XMLContext context = new XMLContext();
		ObjectScope scope = new ObjectScope();
		if (this.m_calcIDResolver != null)
			scope.addObject("PersistableIDResolver",
					m_calcIDResolver);

		if (m_measureDimension != null)
			scope.addObject("MeasDimName", m_measureDimension);

		if (areWeMigrating())
			scope.addObject("migration",
					m_migrationFlag);
		if (m_converter != null)
			scope.addObject("full_path_to_guid_converter",
					m_converter);

		context.setScope(scope);
		try {
			XMLObjectWriter XMLWriter = new XMLObjectWriter();
			XMLWriter.writeObjectNode((ObjectNode) getXML(context));
			retval = XMLWriter.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	/**
	 * Set the object from the XML string.
	 * 
	 * @see #getXMLAsString
	**/
	public boolean setXMLAsString(String strXML) throws BIPersistenceException {
		boolean bResult = false;

		try {

			XMLObjectReader reader = new XMLObjectReader(
					strXML);

			// If the XML is validated, set the DTD location.
			if (m_validateXML) {
				try {
					reader.setValidationMode(true);
					reader.setDTD("/oracle/dss/selection/Selection.dtd",
							"Selection");
				} catch (BIParseException pe) {
					// report the problem and go on reading
					System.out.println("BIParseException: " + pe.getMessage());
					System.out.println("Syntax error in DTD in line number "
							+ pe.getLineNumber() + ", column number "
							+ pe.getColumnNumber());
				}
			}

			ObjectNode objNode = reader.readObjectNode();
			XMLContext context = new XMLContext();
			ObjectScope scope = new ObjectScope();
			if (this.m_calcIDResolver != null)
				scope.addObject("PersistableIDResolver",
						m_calcIDResolver);
			if (m_measureDimension != null)
				scope.addObject("MeasDimName",
						m_measureDimension);

			if (areWeMigrating())
				scope.addObject("migration",
						m_migrationFlag);
			if (m_converter != null)
				scope.addObject(
						"full_path_to_guid_converter",
						m_converter);

			context.setScope(scope);
			setXML(context, objNode);
			bResult = true;
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		return bResult;
	}

	/**
	 * Gets the persistent attributes that describe the Persistable object.
	**/
	public PersistableAttributes getPersistableAttributes(PersistableAttributes paIn) {
		if (m_attrs == null)
			m_attrs = new PersistableAttributes();
		if (paIn != null)
			m_attrs.merge(paIn);
		m_attrs.setObjectType("Selection");
		m_attrs.setCompSubType1(getDimension());
		if (areWeMigrating()) {
			if (m_migrationFlag instanceof String) {
				try {
					m_attrs.setObjectTypeVersion(Integer
							.parseInt((String) m_migrationFlag));
				} catch (Exception e) {
				}
			} else if (m_migrationFlag instanceof Integer)
				m_attrs.setObjectTypeVersion(((Integer) m_migrationFlag)
						.intValue());
		} else
			m_attrs.setObjectTypeVersion(1);
		return m_attrs;
	}

	/**
	 * Set the persistent attributes that describe the Persistable object.
	 * 
	 * @see #getPersistableAttributes(PersistableAttributes)
	**/
	public void setPersistableAttributes(PersistableAttributes pa) {
		m_attrs = pa;
	}

	/**
	 * Set the environment for this object.
	 * <p>
	 * If metadata manager services are given, an IDResolver is created for
	 * them and the measure dimension is looked up.
	**/
	public void setPersistableEnvironment(Hashtable env) {
		m_persistenceOperation = true;
		if (env != null) {
			MetadataManagerServices mms = (MetadataManagerServices) env
					.get("MetadataManagerServices");
			if (mms != null) {
				if (this.m_idResolver == null)
					this.m_idResolver = new MDIDResolver(mms);
				try {
					if (mms.getMeasureDimension(null) != null)
						m_measureDimension = mms.getMeasureDimension(null).getUniqueID();
				} catch (MetadataManagerException e1) {
				}

				m_calcIDResolver = (oracle.dss.util.persistence.IDResolver) env
						.get("PersistableIDResolver");

				if (env.containsKey("migration")) {
					this.m_migrationFlag = env
							.get("migration");
				}
			}

		}

	}

	/**
	 * Sets whether the selection XML should be validated against a DTD when
	 * it is read.
	**/
	public void setXMLValidated(boolean bValidate) {
		m_validateXML = bValidate;
	}

	/**
	 * Indicates whether the selection XML should be validated against a DTD
	 * when it is read.
	**/
	public boolean isXMLValidated() {
		return m_validateXML;
	}

	/**
	 * Gets the <code>MetadataPrinter</code> used for formatting metadata
	 * names when <code>toString()</code> is called.
	**/
	protected MetadataPrinter getMetadataPrinter() {
		if (m_metadataPrinter == null)
			setMetadataPrinter(null);
		return m_metadataPrinter;
	}

	public void setMetadataPrinter(MetadataPrinter mp) {
		if (mp != null)
			m_metadataPrinter = mp;
		else
			m_metadataPrinter = new DefaultMetadataPrinter();
		for (Enumeration e = m_StepCollection.elements(); e.hasMoreElements();) {
			((Step) e.nextElement()).setMetadataPrinter(m_metadataPrinter);
		}
		if (m_sortSpec != null)
			m_sortSpec.setMetadataPrinter(m_metadataPrinter);
		if (m_drillStep != null)
			m_drillStep.setMetadataPrinter(m_metadataPrinter);

		if (m_drillLevelStepCollection != null) {
			for (Enumeration e = m_drillLevelStepCollection.elements(); e
					.hasMoreElements();) {
				((Step) e.nextElement()).setMetadataPrinter(m_metadataPrinter);
			}
		}
		if (m_totalStep != null)
			m_totalStep.setMetadataPrinter(m_metadataPrinter);
	}

	/**
	 * Returns a descriptive string of this object. Not for use as a
	 * programmatic interface, as subject to change.
	 * <p>
	 * Metadata names are formatted by the metadata printer, by default a
	 * DefaultMetadataPrinter.
	 * 
	 * @see #setMetadataPrinter(MetadataPrinter)
	 * @see #getMetadataPrinter()
	**/
	public String toString() {
		String sRet = "----------------BEGIN SELECTION----------------\n";
		// Print the main parts of the selection.
		sRet += "Selection Name: " + m_name + "; Dimension: "
				+ getMetadataPrinter().getMetadataName(m_dimension,
						getMetadataPrinter().getDimensionType())
				+ "; Hierarchy: "
				+ getMetadataPrinter().getMetadataName(m_hierarchy,
						getMetadataPrinter().getHierarchyType());
		sRet += "\nDependent: " + m_bIsAsymmetric
				+ "; Dependent dimensions: "
				+ dumpList(m_vDimensionDependencies, getMetadataPrinter(),
						getMetadataPrinter().getDimensionType());
		sRet += ("\nTuple Dims: " + (dumpList(m_vDimensions,
				getMetadataPrinter(), getMetadataPrinter().getDimensionType())));
		sRet += ("\nTuple Hiers: " + (dumpList(m_vHierarchies,
				getMetadataPrinter(), getMetadataPrinter().getHierarchyType())));
		sRet += ("\n---- Steps ----");

		// Print out each step.
		Step cstep;
		Enumeration e;
		for (e = m_StepCollection.elements(); e.hasMoreElements();) {
			cstep = (Step) e.nextElement();
			sRet += cstep.toString() + "\n";
		}
		if (getDrillLevelStepCount() > 0) {
			sRet += "\n---- Drill Level Steps ----";
			for (e = m_drillLevelStepCollection.elements(); e
					.hasMoreElements();) {
				cstep = (Step) e.nextElement();
				sRet += cstep.toString() + "\n";
			}
		}
		// Print out the sort specification.
		SortSpec specSort = getSortSpec();
		Step stepSort;
		if (specSort != null) {
			sRet += "\n---- Sort Specification ----";
			sRet += "\n--- Condition sort steps ---";
			int i = 0;
			while (i < specSort.getConditionSortStepCount()) {
				stepSort = specSort.getConditionSortStepAt(i);
				if (stepSort != null)
					sRet += stepSort.toString() + "\n";
				i++;
			}
			sRet += "\n--- Member sort steps ---";
			i = 0;
			while (i < specSort.getMemberSortStepCount()) {
				stepSort = specSort.getMemberSortStepAt(i);
				if (stepSort != null)
					sRet += stepSort.toString() + "\n";
				i++;
			}
		}
		// Print out drill steps and total step
		DrillStep drillStep = getDrillStep();
		if (drillStep != null)
			sRet += "\n---- Drill Step ----" + drillStep.toString();

		TotalStep totalStep = getTotalStep();
		if (totalStep != null)
			sRet += "\n---- Total Step ----" + totalStep.toString();

		if (m_firstStepDefault == true) {
			sRet += "\nFirst step is default\n";
		}

		sRet += "\n-----------------END SELECTION-----------------";
		return sRet;
	}

	// an empty string is read as null
	public static String getXMLStringProperty(String value) {
		if (value != null && value.equals(""))
			return null;
		return value;
	}

	/**
	 * Not for use as a programmatic interface, as subject to change.
	 * 
	 * @see #toString
	**/
	public static String dumpList(Vector v, MetadataPrinter mp, String mdType) {
		if (v == null)
			return "null";
		int maxSubscript = v.size() - 1;
		StringBuffer svBuf = new StringBuffer();

		svBuf.append("[");
		Enumeration e = v.elements();
		String s = null;
		String metaDataPart = null;
		for (int i = 0; i <= maxSubscript; i++) {
			Object o = e.nextElement();
			if (mp != null) {
				if (o == null)
					s = metaDataPart = "null";
				else
					s = mp.getMetadataName(o.toString(), mdType);
			} else {
				if (o == null)
					s = metaDataPart = "null";
				else
					s = o.toString();
			}
			svBuf.append(s);
			if (i < maxSubscript) {
				svBuf.append(", ");
			}
		}
		svBuf.append("]");
		return svBuf.toString();
	}

	/**
	 * Gets the 0-based index of this step in the list.
	**/
	public int getStepIndex(Step step) {
		return m_StepCollection.indexOf(step);
	}

	public String getStateName() {
		return SELECTION_STATE;
	}

	/**
	 * Sets this object with state from an XML object node.
	 * 
	 * @param state
	 *            The selection state in XML form.
	 **/
	public void setStateAsObjectNode(ObjectNode state,
			String measureDimensionName, String[] anchorIDs, String[] objectIDs) {
		setStringStateProperty(NAME_STATE, state);
		setStringStateProperty(DESCRIPTION_STATE, state);
		setStringStateProperty(DIMENSION_STATE, state);
		setStringStateProperty(HIERARCHY_STATE, state);

		ContainerNode container = null;

		PropertyNode dimensionState;
		if (state != null)
			container = state.getContainer(TUPLE_DIMENSIONS_LIST_STATE);
		if (container != null) {
			m_vDimensions = new Vector();
			for (Enumeration ee = container
					.getPropertyNodes(TUPLE_DIMENSION_STATE); ee
					.hasMoreElements();) {
				dimensionState = (PropertyNode) ee.nextElement();
				m_vDimensions.addElement(dimensionState.getValueAsString());
			}
		}
		PropertyNode hierarchyState;
		container = null;
		if (state != null)
			container = state.getContainer(TUPLE_HIERARCHIES_LIST_STATE);
		if (container != null) {
			m_vHierarchies = new Vector();
			for (Enumeration ee = container
					.getPropertyNodes(TUPLE_HIERARCHY_STATE); ee
					.hasMoreElements();) {
				hierarchyState = (PropertyNode) ee.nextElement();
				m_vHierarchies.addElement(hierarchyState.getValueAsString());
			}
		}

		container = null;
		if (state != null)
			container = state.getContainer(STEP_LIST_STATE);
		m_StepCollection = applyStepsState(container, m_StepCollection,
				getDimension(), measureDimensionName, anchorIDs, objectIDs);
		container = null;
		if (state != null)
			container = state.getContainer(DRILL_LEVEL_STEP_LIST_STATE);
		m_drillLevelStepCollection = applyStepsState(container,
				m_drillLevelStepCollection, getDimension(),
				measureDimensionName, anchorIDs, objectIDs);

		// controls creation of sort specification
		ObjectNode sortSpec_obj;
		sortSpec_obj = null;
		if (state != null)
			sortSpec_obj = state.getPropertyValueAsObjectNode("SS", true);

		if (m_sortSpec == null && sortSpec_obj != null)
			m_sortSpec = new SortSpec();
		if (m_sortSpec != null) {
			m_sortSpec.setState(sortSpec_obj, getDimension(),
					measureDimensionName);
			if (m_sortSpec.isEmpty())
				m_sortSpec = null;
		}

		String driller;
		driller = null;
		try {
			if (state != null)
				driller = state.getPropertyValueAsString(DRILL_STEP_STATE);
		} catch (NoSuchPropertyException prop_e) {
		}

		if (driller != null && m_drillStep == null)
			m_drillStep = new DrillStep(getDimension(), getHierarchy());
		if (m_drillStep != null)
			m_drillStep.setState(driller, anchorIDs, objectIDs);
		if (m_drillStep != null && m_drillStep.isEmpty())
			m_drillStep = null;

		ObjectNode total;
		total = null;
		if (state != null)
			total = state.getPropertyValueAsObjectNode(TOTAL_STEP_STATE, true);
		if (total != null && m_totalStep == null)
			m_totalStep = new TotalStep(getDimension(), getHierarchy());
		if (m_totalStep != null)
			m_totalStep.setState(total);

		boolean pval;
		try {
			if (state != null) {
				pval = state.getPropertyValueAsBoolean(DEFAULT_STEP_STATE);
				m_firstStepDefault = pval;
			}
		} catch (NoSuchPropertyException e) {
			// property not present
		}
	}

	/**
	 * Gets the state of this object as an XML object node, recording only
	 * the differences to the given selection.
	 * 
	 * @return the state, or null if nothing differs
	 */
	public ObjectNode getStateAsObjectNode(Selection sel, String[] canchorIds) {
		ObjectNode stateNode = new ObjectNode(getStateName());
		boolean bAddedNode = false;

		ContainerNode container;

		stateNode.addProperty(DIMENSION_STATE, getDimension());

		if (getStringStateProperty(sel, NAME_STATE, stateNode) == true)
			bAddedNode = true;
		if (getStringStateProperty(sel, DESCRIPTION_STATE, stateNode) == true)
			bAddedNode = true;
		if (getStringStateProperty(sel, HIERARCHY_STATE, stateNode) == true)
			bAddedNode = true;

		if (sel == null || Utility.compareVectors(m_vDimensions,
				sel.getDimensions()) == false) {
			container = new ContainerNode(TUPLE_DIMENSIONS_LIST_STATE);
			for (Enumeration ee = m_vDimensions.elements(); ee
					.hasMoreElements();) {
				container.addContainedObject(new PropertyNode(
						TUPLE_DIMENSION_STATE, (String) ee.nextElement()));
			}
			stateNode.addContainer(container);
			bAddedNode = true;
		}

		if (sel == null || Utility.compareVectors(m_vHierarchies,
				sel.getHierarchies()) == false) {
			container = new ContainerNode(TUPLE_HIERARCHIES_LIST_STATE);
			for (Enumeration ee = m_vHierarchies.elements(); ee
					.hasMoreElements();) {
				container.addContainedObject(new PropertyNode(
						TUPLE_HIERARCHY_STATE, (String) ee.nextElement()));
			}
			stateNode.addContainer(container);
			bAddedNode = true;
		}

		Selection selCompare = sel;
		if (selCompare == null
				|| Utility.compareVectors(selCompare.m_StepCollection,
						m_StepCollection) == false) {
			Vector vCompare = selCompare != null ? selCompare.m_StepCollection
					: null;
			container = getStepsState(STEP_LIST_STATE, m_StepCollection,
					vCompare, canchorIds);
			stateNode.addContainer(container);
			bAddedNode = true;
		}

		if (selCompare == null
				|| Utility.compareVectors(
						selCompare.m_drillLevelStepCollection,
						m_drillLevelStepCollection) == false) {
			Vector vCompare = selCompare != null ? selCompare.m_drillLevelStepCollection
					: null;
			container = getStepsState(DRILL_LEVEL_STEP_LIST_STATE,
					m_drillLevelStepCollection, vCompare, canchorIds);
			stateNode.addContainer(container);
			bAddedNode = true;
		}

		SortSpec selCopy, selCurCopy;
		selCopy = selCompare != null ? selCompare.m_sortSpec : null;

		if (Utility.compareObj(selCopy, m_sortSpec) == false) {
			selCurCopy = m_sortSpec;
			if (selCurCopy == null) // use an empty sort specification
				selCurCopy = new SortSpec();

			stateNode.addProperty(selCurCopy.getState(selCopy));
			bAddedNode = true;
		}

		DrillStep dCopy, dCurCopy;
		dCopy = selCompare != null ? selCompare.m_drillStep : null;
		dCurCopy = m_drillStep;
		if (dCurCopy == null) // compare from an empty drill step
			dCurCopy = new DrillStep(getDimension(), getHierarchy());

		// a null return value means no differences
		String stname;
		stname = dCurCopy.getState(dCopy, canchorIds);
		if (stname != null) {
			stateNode.addProperty(DRILL_STEP_STATE, stname);
			bAddedNode = true;
		}

		TotalStep compTotalStep = m_totalStep;
		if (compTotalStep != null) {
			TotalStep selCTCompTotal = selCompare != null ? selCompare.m_totalStep
					: null;

			ObjectNode total_obj = compTotalStep.getState();
			if (total_obj != null) {
				stateNode.addProperty(total_obj);
				bAddedNode = true;
			}
		}

		if (selCompare == null
				|| selCompare.m_firstStepDefault != m_firstStepDefault) {
			stateNode.addProperty(DEFAULT_STEP_STATE, m_firstStepDefault);
			bAddedNode = true;
		}

		if (bAddedNode == true)
			return stateNode;
		return null;
	}

	private void setStringProperty(String name, String value) {
		if (name.equals(NAME_STATE))
			setName(value);
		else if (name.equals(DESCRIPTION_STATE))
			setDescription(value);
		else if (name.equals(DIMENSION_STATE))
			setDimension(value);
		else if (name.equals(HIERARCHY_STATE))
			setHierarchy(value);
	}

	private String getStringProperty(String name) {
		if (name.equals(NAME_STATE))
			return m_name;
		else if (name.equals(DESCRIPTION_STATE))
			return m_description;
		else if (name.equals(DIMENSION_STATE))
			return m_dimension;
		else if (name.equals(HIERARCHY_STATE))
			return m_hierarchy;
		return null;
	}

	private void setStringStateProperty(String propertyName, ObjectNode stateNode) {
		if (stateNode != null) {
			try {
				setStringProperty(propertyName,
						stateNode.getPropertyValueAsString(propertyName));
			} catch (NoSuchPropertyException prop_e) {
				// keep the current value
			}
		}

	}

	private boolean getStringStateProperty(Selection sel,
			String propertyName, ObjectNode stateNode) {
		String selCompareString;
		String selCurrentString;
		selCompareString = null;
		if (sel != null)
			selCompareString = sel.getStringProperty(propertyName);
		selCurrentString = getStringProperty(propertyName);
		boolean bReturn = false;
		if (Utility.compareObj(selCompareString, selCurrentString) == false) {
			stateNode.addProperty(propertyName, selCurrentString);
			bReturn = true;
		}
		return bReturn;
	}

	/*
	 * builds the new step list from the state: steps before the recorded
	 * index of each state step are copied from the current list, a removal
	 * state ends the list
	 */
	protected static Vector applyStepsState(ContainerNode container,
			Vector stepCollection, String dimension,
			String measureDimensionName, String[] anchorIDs, String[] objectIDs) {
		ObjectNode stateNode;
		Step step;

		if (container == null)
			return stepCollection;

		Enumeration en;
		en = container.getContainedObject();

		int nRemove;
		nRemove = -1;

		Vector new_vector;
		new_vector = new Vector();

		int nVectorSize;
		nVectorSize = stepCollection != null ? stepCollection.size() : 0;

		String str;
		while (en.hasMoreElements()) {
			stateNode = (ObjectNode) en.nextElement();

			nRemove = -1;
			try {
				nRemove = stateNode.getPropertyValueAsInteger(CURRENT_STEP_INDEX);
			} catch (NoSuchPropertyException excp) {
			}

			int start;
			start = new_vector.size();

			// copy the steps before the recorded index from the original
			if (nRemove > start) {
				if (stepCollection != null && start < nVectorSize) {
					int end;
					end = nRemove < nVectorSize ? nRemove : nVectorSize;
					for (int k = start; k < end; k++) {
						Step stp;
						stp = (Step) stepCollection.elementAt(k);
						try {
							new_vector.addElement((Step) stp.clone());
						} catch (CloneNotSupportedException cloneExcp) {
						}
					}
				}
			}

			str = null;
			str = stateNode.getName();

			// a removal state cuts off the remaining steps
			if (str != null && str.equals(STEP_REMOVE_STATE)) {
				return new_vector;
			}

			// xml define new step
			step = null;
			step = instantiateNewStepFromState(stateNode, dimension);
			if (step != null) {
				if (step instanceof SavedSelectionStep)
					((SavedSelectionStep) step).setStateAsObjectNode(stateNode,
							measureDimensionName, anchorIDs, objectIDs);
				else
					step.setState(stateNode);

				if (step.getQDR() != null)
					step.getQDR().setMeasureDim(measureDimensionName);
				if (step instanceof TwoMeasConditionStep) {
					OlapQDR qdr_RightCompare;
					qdr_RightCompare = ((TwoMeasConditionStep) step)
							.getComparisonQDR();
					if (qdr_RightCompare != null)
						qdr_RightCompare.setMeasureDim(measureDimensionName);
				}
			}

			if (step != null)
				new_vector.addElement(step);
		}

		return new_vector;
	}

	protected static Step instantiateNewStepFromState(ObjectNode stateNode,
			String dimension) {
		String stateName;
		stateName = stateNode.getName();
		if (stateName.equals("A"))
			return new AllStep(dimension);
		if (stateName.equals("AT"))
			return new AttributeStep(dimension);
		if (stateName.equals("AL"))
			return new AttributeListStep(dimension);
		if (stateName.equals("DL"))
			return new DrillLevelStep(dimension);
		if (stateName.equals("FL"))
			return new FamilyLevelStep(dimension);
		if (stateName.equals("FM"))
			return new FamilyStep(dimension);
		if (stateName.equals("F"))
			return new FavoriteStep(dimension);
		if (stateName.equals("FI"))
			return new FirstLastStep(dimension);
		if (stateName.equals("MT"))
			return new MatchStep(dimension);
		if (stateName.equals("MVR"))
			return new MeasValRangeStep(dimension);
		if (stateName.equals("MV"))
			return new MeasValStep(dimension);
		if (stateName.equals("M"))
			return new MemberStep(dimension);
		if (stateName.equals("R"))
			return new RangeStep(dimension);
		if (stateName.equals("RT"))
			return new RangeTimeStep(dimension);
		if (stateName.equals("SS"))
			return new SavedSelectionStep(dimension);
		if (stateName.equals("TB"))
			return new TopBottomStep(dimension);
		if (stateName.equals("TBS"))
			return new TopBottomSumStep(dimension);
		if (stateName.equals("T"))
			return new TupleStep();
		if (stateName.equals("TMNR"))
			return new TwoMeasNumRangeStep(dimension);
		if (stateName.equals("TMN"))
			return new TwoMeasNumStep(dimension);
		if (stateName.equals("CS"))
			return new ConditionSortStep(dimension);
		if (stateName.equals("MS"))
			return new MemberSortStep(dimension);
		return null;
	}

	/*
	 * records the state of all steps from the first one that differs from
	 * the original data; if steps were removed at the end, a removal state
	 * with the new size is recorded
	 */
	protected static ContainerNode getStepsState(String strType,
			Vector currentData, Vector originalData, String[] anchorIDs) {
		ContainerNode stepsContainer = new ContainerNode(strType);
		if (currentData == null) // No current data
		{
			return stepsContainer;
		} else {

			int nMinVectorSize;
			nMinVectorSize = originalData != null ? originalData.size() : 0;

			int nVectorSize;
			nVectorSize = currentData.size();

			for (int i = 0; i < nVectorSize; i++) {
				if (nMinVectorSize <= i)
					return recordRestOfSteps(stepsContainer, i, nVectorSize,
							currentData, anchorIDs);

				Step cspCurrent;
				cspCurrent = (Step) currentData.elementAt(i);
				Step cspOriginal;
				cspOriginal = (Step) originalData.elementAt(i);

				if (cspCurrent != null && cspCurrent.equals(cspOriginal) == false)
					return recordRestOfSteps(stepsContainer, i, nVectorSize,
							currentData, anchorIDs);
			}

			if (nMinVectorSize > nVectorSize) {
				// steps were removed at the end
				ObjectNode stepRemovalState;
				stepRemovalState = new ObjectNode(STEP_REMOVE_STATE);
				stepRemovalState.addProperty(CURRENT_STEP_INDEX, nVectorSize);
				stepsContainer.addContainedObject(stepRemovalState);
			}

			return stepsContainer;
		}
	}

	private static ContainerNode recordRestOfSteps(
			ContainerNode stepsContainer, int i, int nVectorSize,
			Vector currentData, String[] anchorIDs) {
		ObjectNode stateNode = null;
		Step cspCurrent;
		for (; i < nVectorSize; i++) {
			stateNode = null;
			cspCurrent = (Step) currentData.elementAt(i);
			if (cspCurrent instanceof SavedSelectionStep) {
				stateNode = ((SavedSelectionStep) cspCurrent).getStateAsObjectNode(
						null, anchorIDs);
			} else {
				stateNode = cspCurrent.getState();
			}
			if (stateNode != null) {
				stateNode.addProperty(CURRENT_STEP_INDEX, i);
				stepsContainer.addContainedObject(stateNode);
			}
		}
		return stepsContainer;
	}

	protected static String convertToString(Vector vObject) {
		Enumeration en;
		en = vObject.elements();

		StringBuffer strBuffer;
		strBuffer = new StringBuffer();
		Object element;
		while (en.hasMoreElements()) {
			element = en.nextElement();
			strBuffer.append(element.toString());
			if (en.hasMoreElements())
				strBuffer.append(",");
		}

		return strBuffer.toString();
	}

	protected static Vector retrieveVector(ObjectNode stateNode, String moniker) {
		if (stateNode == null)
			return null;
		String rightset_string;
		try {
			rightset_string = stateNode.getPropertyValueAsString(moniker);
		} catch (NoSuchPropertyException prop_excep) {
			return null;
		}

		StringTokenizer tokens;
		tokens = new StringTokenizer(rightset_string, ",");

		Vector rightValues;
		rightValues = new Vector();

		while (tokens.hasMoreTokens()) {
			int nValue;
			try {
				nValue = new Integer(tokens.nextToken()).intValue();
				rightValues.addElement(new Integer(nValue));
			} catch (NumberFormatException numExcep) {
			}
		}

		return rightValues;
	}

	public static String escapeStateString(String value, char[] escapeChars,
			char[] insertChars, char escapeChar) {
		if (value == null)
			return null;
		int length = value.length();
		int escapeCharsSize = escapeChars.length;
		StringBuffer buf = new StringBuffer(2 * length);
		char c;
		for (int i = 0; i < length; i++) {
			c = value.charAt(i);
			if (c == escapeChar) {
				buf.append(escapeChar);
				buf.append(0);
			} else {
				boolean found = false;
				for (int j = 0; j < escapeCharsSize; j++) {
					if (c == escapeChars[j]) {
						found = true;
						buf.append(escapeChar);
						buf.append(j + 1);
						break;
					}
					if (insertChars != null && c == insertChars[j]) {
						found = true;
						buf.append(escapeChars[j]);
						break;
					}
				}

				if (!found)
					buf.append(c);
			}
		}
		return buf.toString();
	}

	public static String unescapeStateString(String value, char[] escapeChars,
			char[] insertChars, char escapeChar) {
		if (value == null)
			return null;
		int length = value.length();
		int escapeCharsSize = escapeChars.length;
		StringBuffer buf = new StringBuffer(length);
		char c;
		int index;
		for (int i = 0; i < length; i++) {
			c = value.charAt(i);
			if (c == escapeChar && ++i < length) {
				c = value.charAt(i);
				if (Character.isDigit(c)) {
					index = Character.digit(c, 10);
					if (index == 0) {
						buf.append(escapeChar);
					} else {
						if (index <= escapeCharsSize)
							buf.append(escapeChars[index - 1]);
					}
				}
			} else {
				boolean found = false;
				for (int k = 0; k < escapeCharsSize; k++) {
					if (c == escapeChars[k]) {
						buf.append(insertChars[k]);
						found = true;
						break;
					}
				}
				if (!found)
					buf.append(c);
			}
		}
		return buf.toString();
	}

}
