package oracle.dss.selection.step;

import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.SelectionException;

public class AllStep extends ConditionStep {

    private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.AllStepView";
    private static String EVALUATOR_CLASS_NAME =
        "oracle.dss.dataSource.stepEvaluator.AllStepEvaluator";
    private static final String XML_NAME = "AllStep";
    
    //  Abbreviated state constants
    public static final String STEP_STATE = "A";

    public AllStep() {}

    public AllStep(String name) {
        super(name);
    }

    public AllStep(String name, String hierarchyName, Vector levels) {
        // The name is set through the one-argument constructor first; the hierarchy and levels are
        // applied after it.
        this(name);
        setHierarchy(hierarchyName);
        setLevels(levels);
    }

    /**
     * Method for getting the IDs of the steps that this step depends on
     */
    public Vector getDependentIDs(String id) {
        // This step depends on no other step, so there are no IDs to report.
        return null;
    }

    /**
     * Method for setting the IDs of the steps that this depends on
     */
    public Vector setDependentIDs(String id, Vector newIDs) {
        // Nothing is stored; the given IDs are handed back unchanged.
        return newIDs;
    }

    /**
     * Method for checking to make sure that levels have the appropriate properties set, e.g. 
     * DimOps that take members of a MdmethodLevel need to have that level's MemberSelectionMdMethod
     * property set (non-null)
     */
    public String areMemberLevelPropertiesSet(MetadataInfo mdInfo) throws SelectionException {
        // No level property is checked for this step, so this always returns null.
        return null;
    }

    //  Methods to fulfill implementation requirements

    public String getViewClassName() {
        return VIEW_CLASS_NAME;
    }

    public Class getEvaluatorClass() throws SelectionException {
        return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    }

    public String getTagName() {
        return XML_NAME;
    }

    public String getStateName() {
        return STEP_STATE;
    }

}
