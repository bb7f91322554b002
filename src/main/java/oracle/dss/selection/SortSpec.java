package oracle.dss.selection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.persistence.XMLizable;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.ObjectNode;

/**
 * The sort of the members of a selection: a hierarchical sort step, a list
 * of condition sort steps (by name, measure or attribute) applied in order,
 * and a list of member sort steps that move members by hand afterwards.
 * <p>
 * A sort specification listens to its steps and passes their changes on to
 * its own listeners, as a <code>Selection</code> does.
 */
public class SortSpec implements Cloneable, Serializable, XMLizable, PropertyChangeListener {

    private static final String XML_NAME = "SortSpec";
    private static final String MEMBER_SORT_STEP_LIST_PROPERTY = "MemberSortStepList";
    private static final String CONDITION_SORT_STEP_LIST_PROPERTY = "ConditionSortStepList";
    private static final String HIERARCHICAL_SORT_STEP_PROPERTY = "HierarchicalSortStep";

    // state names, read by Selection.setStateAsObjectNode under "SS".
    private static final String STATE_NAME = "SS";
    private static final String MEMBER_SORT_STEP_LIST_STATE = "MSL";
    private static final String CONDITION_SORT_STEP_LIST_STATE = "CSL";
    private static final String HIERARCHICAL_SORT_STEP_STATE = "HS";
    private static final String NO_HIERARCHICAL_SORT_STEP_STATE = "NHS";

    private Vector m_vMemberSortSteps = new Vector();
    private Vector m_vConditionSortSteps = new Vector();
    private ConditionSortStep m_hierarchicalSortStep;

    protected PropertySupport m_propSupport = new PropertySupport(this);
    protected transient MetadataPrinter m_metadataPrinter = new DefaultMetadataPrinter();

    public SortSpec() {
    }

    //
    // hierarchical sort step
    //

    /**
     * Sets the step that sorts the members within the hierarchy; null for
     * none.
     */
    public void setHierarchicalSortStep(ConditionSortStep step) {
        ConditionSortStep oldStep = m_hierarchicalSortStep;
        if (oldStep != null)
            oldStep.removePropertyChangeListener(this);
        m_hierarchicalSortStep = step;
        if (step != null) {
            step.setMetadataPrinter(m_metadataPrinter);
            step.addPropertyChangeListener(this);
        }
        m_propSupport.firePropertyChange(HIERARCHICAL_SORT_STEP_PROPERTY, oldStep, step);
    }

    public ConditionSortStep getHierarchicalSortStep() {
        return m_hierarchicalSortStep;
    }

    //
    // member sort steps
    //

    /**
     * Adds a member sort step at the end of the list; returns the new count.
     */
    public int addMemberSortStep(MemberSortStep step) {
        return addStep(m_vMemberSortSteps, step, m_vMemberSortSteps.size(), MEMBER_SORT_STEP_LIST_PROPERTY);
    }

    public MemberSortStep getMemberSortStepAt(int index) {
        return (MemberSortStep) m_vMemberSortSteps.elementAt(index);
    }

    public int getMemberSortStepCount() {
        return m_vMemberSortSteps.size();
    }

    /**
     * Removes a member sort step; returns the new count.
     */
    public int removeMemberSortStep(MemberSortStep step) {
        return removeStep(m_vMemberSortSteps, step, MEMBER_SORT_STEP_LIST_PROPERTY);
    }

    public void removeAllMemberSortSteps() {
        removeAll(m_vMemberSortSteps, MEMBER_SORT_STEP_LIST_PROPERTY);
    }

    //
    // condition sort steps
    //

    /**
     * Adds a condition sort step at the end of the list; returns the new
     * count.
     */
    public int addConditionSortStep(ConditionSortStep step) {
        return addStep(m_vConditionSortSteps, step, m_vConditionSortSteps.size(), CONDITION_SORT_STEP_LIST_PROPERTY);
    }

    /**
     * Inserts a condition sort step at a position of the list (0 is the
     * first step applied); returns the new count.
     */
    public int insertConditionSortStepAt(ConditionSortStep step, int index) {
        return addStep(m_vConditionSortSteps, step, index, CONDITION_SORT_STEP_LIST_PROPERTY);
    }

    public ConditionSortStep getConditionSortStepAt(int index) {
        return (ConditionSortStep) m_vConditionSortSteps.elementAt(index);
    }

    /**
     * Returns the position of a condition sort step (the step itself, not
     * one equal to it), or -1 if this specification does not hold it.
     */
    public int getConditionSortStepPos(ConditionSortStep step) {
        for (int i = 0; i < m_vConditionSortSteps.size(); i++) {
            if (m_vConditionSortSteps.elementAt(i) == step)
                return i;
        }
        return -1;
    }

    public int getConditionSortStepCount() {
        return m_vConditionSortSteps.size();
    }

    /**
     * Removes a condition sort step; returns the new count.
     */
    public int removeConditionSortStep(ConditionSortStep step) {
        return removeStep(m_vConditionSortSteps, step, CONDITION_SORT_STEP_LIST_PROPERTY);
    }

    public void removeAllConditionSortSteps() {
        removeAll(m_vConditionSortSteps, CONDITION_SORT_STEP_LIST_PROPERTY);
    }

    /**
     * Returns whether this specification sorts nothing.
     */
    public boolean isEmpty() {
        return m_hierarchicalSortStep == null && m_vMemberSortSteps.isEmpty() && m_vConditionSortSteps.isEmpty();
    }

    private int addStep(Vector steps, Step step, int index, String property) {
        int oldCount = steps.size();
        if (step != null) {
            step.setMetadataPrinter(m_metadataPrinter);
            step.addPropertyChangeListener(this);
            steps.insertElementAt(step, index);
        }
        m_propSupport.firePropertyChange(property, new Integer(oldCount), new Integer(steps.size()));
        return steps.size();
    }

    private int removeStep(Vector steps, Step step, String property) {
        int oldCount = steps.size();
        // the step itself is removed, not another one equal to it
        for (int i = 0; i < steps.size(); i++) {
            if (steps.elementAt(i) == step) {
                steps.removeElementAt(i);
                step.removePropertyChangeListener(this);
                break;
            }
        }
        m_propSupport.firePropertyChange(property, new Integer(oldCount), new Integer(steps.size()));
        return steps.size();
    }

    private void removeAll(Vector steps, String property) {
        int oldCount = steps.size();
        for (Enumeration e = steps.elements(); e.hasMoreElements();)
            ((Step) e.nextElement()).removePropertyChangeListener(this);
        steps.removeAllElements();
        m_propSupport.firePropertyChange(property, new Integer(oldCount), new Integer(0));
    }

    //
    // listeners
    //

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_propSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_propSupport.removePropertyChangeListener(listener);
    }

    public void removeAllPropertyChangeListeners() {
        m_propSupport.removeAllPropertyChangeListeners();
    }

    /**
     * Passes a change of one of the steps on to the listeners.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        m_propSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue(), evt.getPropagationId());
    }

    /**
     * Sets the printer that the steps use in toString; null for the default.
     */
    public void setMetadataPrinter(MetadataPrinter mp) {
        m_metadataPrinter = mp != null ? mp : new DefaultMetadataPrinter();
        for (Enumeration e = m_vMemberSortSteps.elements(); e.hasMoreElements();)
            ((Step) e.nextElement()).setMetadataPrinter(m_metadataPrinter);
        for (Enumeration e = m_vConditionSortSteps.elements(); e.hasMoreElements();)
            ((Step) e.nextElement()).setMetadataPrinter(m_metadataPrinter);
        if (m_hierarchicalSortStep != null)
            m_hierarchicalSortStep.setMetadataPrinter(m_metadataPrinter);
    }

    //
    // equality and copies
    //

    public boolean equals(Object other) {
        if (!(other instanceof SortSpec))
            return false;
        SortSpec spec = (SortSpec) other;
        return Utility.compareObj(m_hierarchicalSortStep, spec.m_hierarchicalSortStep)
                && Utility.compareVectors(m_vMemberSortSteps, spec.m_vMemberSortSteps)
                && Utility.compareVectors(m_vConditionSortSteps, spec.m_vConditionSortSteps);
    }

    public int hashCode() {
        return m_vMemberSortSteps.size() * 31 + m_vConditionSortSteps.size();
    }

    /**
     * Returns a copy holding copies of the steps and no listeners.
     */
    public Object clone() throws CloneNotSupportedException {
        SortSpec copy = (SortSpec) super.clone();
        copy.m_propSupport = new PropertySupport(copy);
        copy.m_vMemberSortSteps = Utility.cloneVector(m_vMemberSortSteps);
        copy.m_vConditionSortSteps = Utility.cloneVector(m_vConditionSortSteps);
        if (m_hierarchicalSortStep != null)
            copy.m_hierarchicalSortStep = (ConditionSortStep) m_hierarchicalSortStep.clone();
        copy.listenToSteps();
        return copy;
    }

    private void listenToSteps() {
        for (Enumeration e = m_vMemberSortSteps.elements(); e.hasMoreElements();)
            ((Step) e.nextElement()).addPropertyChangeListener(this);
        for (Enumeration e = m_vConditionSortSteps.elements(); e.hasMoreElements();)
            ((Step) e.nextElement()).addPropertyChangeListener(this);
        if (m_hierarchicalSortStep != null)
            m_hierarchicalSortStep.addPropertyChangeListener(this);
    }

    //
    // XML
    //

    public Object getXML(XMLContext context) {
        ObjectNode node = new ObjectNode(XML_NAME);
        node.addContainer(getStepsXML(context, MEMBER_SORT_STEP_LIST_PROPERTY, m_vMemberSortSteps));
        node.addContainer(getStepsXML(context, CONDITION_SORT_STEP_LIST_PROPERTY, m_vConditionSortSteps));
        if (m_hierarchicalSortStep != null) {
            ContainerNode hierarchical = new ContainerNode(HIERARCHICAL_SORT_STEP_PROPERTY);
            hierarchical.addContainedObject((ObjectNode) m_hierarchicalSortStep.getXML(context));
            node.addContainer(hierarchical);
        }
        return node;
    }

    private ContainerNode getStepsXML(XMLContext context, String name, Vector steps) {
        ContainerNode container = new ContainerNode(name);
        for (Enumeration e = steps.elements(); e.hasMoreElements();)
            container.addContainedObject((ObjectNode) ((Step) e.nextElement()).getXML(context));
        return container;
    }

    /**
     * Replaces the steps with those of the XML written by getXML.
     */
    public void setXML(XMLContext context, Object objXML) {
        ObjectNode node = (ObjectNode) objXML;
        removeAllMemberSortSteps();
        removeAllConditionSortSteps();
        setHierarchicalSortStep(null);

        ContainerNode container = node.getContainer(MEMBER_SORT_STEP_LIST_PROPERTY);
        if (container != null) {
            for (Enumeration e = container.getContainedObject(); e.hasMoreElements();)
                addMemberSortStep((MemberSortStep) newStep(context, (ObjectNode) e.nextElement(), MemberSortStep.class));
        }
        container = node.getContainer(CONDITION_SORT_STEP_LIST_PROPERTY);
        if (container != null) {
            for (Enumeration e = container.getContainedObject(); e.hasMoreElements();)
                addConditionSortStep((ConditionSortStep) newStep(context, (ObjectNode) e.nextElement(), ConditionSortStep.class));
        }
        container = node.getContainer(HIERARCHICAL_SORT_STEP_PROPERTY);
        if (container != null) {
            Enumeration e = container.getContainedObject();
            if (e.hasMoreElements())
                setHierarchicalSortStep((ConditionSortStep) newStep(context, (ObjectNode) e.nextElement(), ConditionSortStep.class));
        }
    }

    // creates a step of the class its XML names, which must be of the given class.
    private Step newStep(XMLContext context, ObjectNode stepNode, Class stepClass) {
        Step step;
        try {
            Class cls = Utility.loadClass(stepNode.getPropertyValueAsString(Step.TYPE_PROPERTY));
            if (!stepClass.isAssignableFrom(cls))
                throw new IllegalArgumentException(cls.getName());
            step = (Step) cls.newInstance();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        step.setXML(context, stepNode);
        return step;
    }

    public String getTagName() {
        return XML_NAME;
    }

    //
    // state
    //

    /**
     * Returns the state of this specification, with only the steps that
     * differ from those of another specification (all steps if it is null).
     */
    public ObjectNode getState(SortSpec compare) {
        ObjectNode state = new ObjectNode(STATE_NAME);
        // a list is recorded only when it differs, as Selection records its steps
        Vector vCompare = compare != null ? compare.m_vMemberSortSteps : null;
        if (compare == null || !Utility.compareVectors(vCompare, m_vMemberSortSteps))
            state.addContainer(Selection.getStepsState(MEMBER_SORT_STEP_LIST_STATE, m_vMemberSortSteps, vCompare, null));
        vCompare = compare != null ? compare.m_vConditionSortSteps : null;
        if (compare == null || !Utility.compareVectors(vCompare, m_vConditionSortSteps))
            state.addContainer(Selection.getStepsState(CONDITION_SORT_STEP_LIST_STATE, m_vConditionSortSteps, vCompare, null));
        ConditionSortStep compareStep = compare != null ? compare.m_hierarchicalSortStep : null;
        if (!Utility.compareObj(m_hierarchicalSortStep, compareStep)) {
            if (m_hierarchicalSortStep != null)
                state.addProperty(HIERARCHICAL_SORT_STEP_STATE, m_hierarchicalSortStep.getState());
            else
                state.addProperty(NO_HIERARCHICAL_SORT_STEP_STATE, true);
        }
        return state;
    }

    /**
     * Applies a state written by getState to this specification. A null
     * state changes nothing.
     */
    public void setState(ObjectNode state, String dimension, String measureDimensionName) {
        if (state == null)
            return;
        m_vMemberSortSteps = Selection.applyStepsState(state.getContainer(MEMBER_SORT_STEP_LIST_STATE),
                m_vMemberSortSteps, dimension, measureDimensionName, null, null);
        m_vConditionSortSteps = Selection.applyStepsState(state.getContainer(CONDITION_SORT_STEP_LIST_STATE),
                m_vConditionSortSteps, dimension, measureDimensionName, null, null);
        ObjectNode hierarchical = state.getPropertyValueAsObjectNode(HIERARCHICAL_SORT_STEP_STATE, true);
        if (hierarchical != null) {
            ConditionSortStep step = new ConditionSortStep(dimension);
            step.setState(hierarchical);
            if (m_hierarchicalSortStep != null)
                m_hierarchicalSortStep.removePropertyChangeListener(this);
            m_hierarchicalSortStep = step;
        } else if (state.getProperty(NO_HIERARCHICAL_SORT_STEP_STATE) != null) {
            if (m_hierarchicalSortStep != null)
                m_hierarchicalSortStep.removePropertyChangeListener(this);
            m_hierarchicalSortStep = null;
        }
        setMetadataPrinter(m_metadataPrinter);
        listenToSteps();
    }
}
