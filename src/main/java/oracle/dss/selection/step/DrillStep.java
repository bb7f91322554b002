/*
 * Tracks the drill state of one dimension and hierarchy as two groups of parallel vectors.
 * Drill-down entries keep a target, parent, query parent, level, level name and QDR at the same
 * index; drill-up entries keep a target, parent, level and level name. drill() sends each click to
 * _drillDown or _drillUp, which first cancel a matching opposite drill together with its
 * recursively collected children, and otherwise record a new target. Changes fire through the
 * inherited m_propSupport. getXML/setXML persist every vector, and getState/setState encode the
 * differences from another DrillStep as a delimited string and replay them as toggles.
 */
package oracle.dss.selection.step;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * Evaluation goes through the class named in EVALUATOR_CLASS_NAME, which getEvaluatorClass loads
 * with the inherited _getEvaluatorClass.
 */
public class DrillStep extends Step implements oracle.dss.selection.step.DrillStepType {

    /**
     * Values for clickInc in drill and for drillType in the six-argument constructor; any other
     * value records nothing.
     */
    public static final int DRILL_DOWN = 0;
    public static final int DRILL_UP = 1;

    private static String VIEW_CLASS_NAME;
    private static String EVALUATOR_CLASS_NAME =
        "oracle.dss.dataSource.stepEvaluator.DrillStepEvaluator";
    private static final String XML_NAME = "DrillStep";
    /**
     * These names serve both as property-change event names and as XML container or property
     * names; TARGET_PROPERTY and LEVELS_PROPERTY are shared by the down and up lists, which are
     * told apart only by their container names.
     */
    private static final String DRILL_DOWN_LIST_PROPERTY = "DrillDownTargets";
    private static final String DRILL_DOWN_LEVELS_PROPERTY = "DrillDownBlocks";
    private static final String DRILL_DOWN_LEVEL_NAMES_PROPERTY =
        "DrillDownLevels";
    private static final String DRILL_DOWN_QDR_LIST_PROPERTY =
        "DrillDownQDRs";
    private static final String DRILL_DOWN_QDR_PROPERTY = "DrillDownQDR";
    private static final String DRILL_UP_LIST_PROPERTY = "DrillUpTargets";
    private static final String DRILL_UP_LEVELS_PROPERTY = "DrillUpBlocks";
    private static final String DRILL_UP_LEVEL_NAMES_PROPERTY = "DrillUpLevels";
    private static final String DRILL_UP_PARENTS_PROPERTY = "DrillUpParents";
    private static final String TARGET_PROPERTY = "Target";
    private static final String PARENTS_LIST_PROPERTY = "TargetParents";
    private static final String LEVELS_PROPERTY = "Block";
    private static final String LEVEL_NAMES_PROPERTY = "LevelNames";
    private static final String PARENTS_PROPERTY = "DrillUpParentsProp";
    private static final String PARENT_PROPERTY = "Parent";
    private static final String QUERY_PARENTS_LIST_PROPERTY = "QueryParents";
    private static final String QUERY_PARENT_PROPERTY = "QueryParent";

    /**
     * Index i of m_vDrillDownTargets, m_vTargetsParents, m_vQueryParents, m_vDrillDownLevels and
     * m_vDrillDownQDRs together describe one drill-down, so every add, replace and remove in this
     * class touches the same index in each; m_vDrillDownLevelNames is filled only by
     * generateLevelNames and setXML.
     */
    protected Vector m_vDrillDownTargets = new Vector();
    protected Vector m_vTargetsParents = new Vector();
    protected Vector m_vQueryParents = new Vector();
    protected Vector m_vDrillDownLevels = new Vector();
    protected Vector m_vDrillDownLevelNames = new Vector();
    protected Vector m_vDrillDownQDRs = new Vector();
    /**
     * Index i of m_vDrillUpTargets, m_vDrillUpParents and m_vDrillUpLevels describes one drill-up;
     * _removeDrillUpTarget removes that index from all three, so they must stay the same length.
     */
    protected Vector m_vDrillUpTargets = new Vector();
    protected Vector m_vDrillUpParents = new Vector();
    protected Vector m_vDrillUpLevels = new Vector();
    protected Vector m_vDrillUpLevelNames = new Vector();
    /**
     * Read only by toString, clone, equals and the accessors; nothing else in this class acts on
     * it.
     */
    protected boolean m_appendRoot;

    // constant values for getState and setSate
    private static final String STEP_STATE = "DS";
    /**
     * Markers for getState/setState: 't' separates entries, '*' separates fields within an entry,
     * and 'u' separates the drill-down part from the drill-up part. DELIMITERS is passed to every
     * escapeStateString and unescapeStateString call, with 'q' as the escape character.
     */
    private static final String DRILL_DOWN_STATE = "D";
    private static final String DRILL_UP_STATE = "U";
    private static final String ADDED_TARGETS_STATE = "A";
    private static final String REMOVED_TARGETS_STATE = "R";
    private static final String TARGET_STATE = "T";
    private static final char[] DELIMITERS = { '*', 't', 'u' };
    /**
     * Joins a QDR member ID and its level name inside one state field, e.g. member "East" with
     * level "Region" becomes "East*-Region" before escaping; setState splits at its first
     * occurrence.
     */
    private static final String LEVEL_NAME_DELIMITER = "*-";

    public DrillStep() {
        super();
    }

    public DrillStep(String dimension) {
        super(dimension);
    }

    public DrillStep(String dimension, String hierarchy) {
        super(dimension);
        setHierarchy(hierarchy);
    }

    /**
     * Each setter stores the caller's vector itself, not a copy; levels and QDRs keep their
     * initial empty vectors, so callers that later add targets should keep them aligned.
     */
    public DrillStep(String dimension, String hierarchy,
                     Vector drillDownTargets, Vector targetsParents,
                     Vector queryParents, Vector drillUpTargets) {
        super(dimension);
        setHierarchy(hierarchy);
        setDrillDownTargets(drillDownTargets);
        setTargetsParents(targetsParents);
        setQueryParents(queryParents);
        setDrillUpTargets(drillUpTargets);
    }

    /**
     * For DRILL_UP only targets are used and parents and queryParents are ignored; for any other
     * drillType only dimension and hierarchy are set.
     */
    public DrillStep(String dimension, String hierarchy, int drillType,
                     Vector targets, Vector parents,
                     Vector queryParents) throws InvalidStepArgException {
        super(dimension);
        setHierarchy(hierarchy);
        if (drillType == DRILL_DOWN) {
            setDrillDownTargets(targets);
            setTargetsParents(parents);
            setQueryParents(queryParents);
        } else if (drillType == DRILL_UP)
            setDrillUpTargets(targets);
    }

    public String toString() {
        // Member lists are printed through the inherited converter, while levels and QDRs use
        // Vector.toString; level names are not printed.
        String ds = super.toString();
        ds += "\nDrill down targets: " +
            convertMetadataStringVector(m_vDrillDownTargets, "value");
        ds += "\nTargets' parents: " +
            convertMetadataStringVector(m_vTargetsParents, "value");
        ds += "\nTargets' query parents: " +
            convertMetadataStringVector(m_vQueryParents, "value");
        ds += "\nDrill down levels: " + m_vDrillDownLevels;
        ds += "\nDrill down QDRs: " + m_vDrillDownQDRs;
        ds += "\nDrill up targets: " +
            convertMetadataStringVector(m_vDrillUpTargets, "value");
        ds += "\nDrill up parents: " +
            convertMetadataStringVector(m_vDrillUpParents, "value");
        ds += "\nDrill up levels: " + m_vDrillUpLevels;
        if (m_appendRoot)
            ds += "\nAppending root";
        return ds;
    }

    public Vector getDependentIDs(String hierarchy) {

        // Collects the data of every FIXED member on the given hierarchy, one per QDR in QDR
        // order, e.g. QDRs [{H: x fixed}, empty, {H: y fixed}] give [x, y]; setDependentIDs walks
        // the same order, so the two must stay in step.
        Vector qdrIDs = new Vector();

        if (m_vDrillDownQDRs == null)
            return qdrIDs;

        Enumeration enumeration = m_vDrillDownQDRs.elements();
        OlapQDRMember qdrMember;
        OlapQDR qdr = null;

        while (enumeration.hasMoreElements()) {
            qdr = (OlapQDR)enumeration.nextElement();
            if (qdr != null) {
                qdrMember = (OlapQDRMember)qdr.getDimMember(hierarchy);
                if (qdrMember != null &&
                    qdrMember.getType() == OlapQDRMember.FIXED)
                    qdrIDs.addElement(qdrMember.getData());
            }
        }

        return qdrIDs;
    }
    
    public Vector getMemberDependencies() {
        // Merges the inherited dependencies with the members of all five member vectors and then
        // with each drill-down QDR, passing the running vector through every call.
        Vector ids = super.getMemberDependencies();
        // add dependencies from members
        ids = includeMemberDependencies(m_vDrillDownTargets, getDimension(), ids);
        ids = includeMemberDependencies(m_vTargetsParents, getDimension(), ids);
        ids = includeMemberDependencies(m_vQueryParents, getDimension(), ids);
        ids = includeMemberDependencies(m_vDrillUpTargets, getDimension(), ids);        
        ids = includeMemberDependencies(m_vDrillUpParents, getDimension(), ids);        
        // add dependencies from QDR
        for (int i=0;i<m_vDrillDownQDRs.size();i++)
            ids = includeMemberDependencies((OlapQDR)m_vDrillDownQDRs.elementAt(i), ids);
        return ids;
    }

    public void replaceDimensionMembers(Vector oldMembers, Vector newMembers, Vector memberParents) {
        // Applies the same old-to-new member replacement to every member vector and to each
        // drill-down QDR, so renamed members stay consistent across the parallel lists.
        super.replaceDimensionMembers(oldMembers, newMembers, memberParents);
        replaceDimensionMembers(m_vDrillDownTargets, getDimension(), oldMembers, newMembers, memberParents);
        replaceDimensionMembers(m_vTargetsParents, getDimension(), oldMembers, newMembers, memberParents);
        replaceDimensionMembers(m_vQueryParents, getDimension(), oldMembers, newMembers, memberParents);
        replaceDimensionMembers(m_vDrillUpTargets, getDimension(), oldMembers, newMembers, memberParents);
        replaceDimensionMembers(m_vDrillUpParents, getDimension(), oldMembers, newMembers, memberParents);
        for (int i=0;i<m_vDrillDownQDRs.size();i++)
            replaceDimensionMembers((OlapQDR)m_vDrillDownQDRs.elementAt(i), oldMembers, newMembers, memberParents);
    }

    
    public Vector setDependentIDs(String hierarchy, Vector bindVars) {

        // Mirror of getDependentIDs: each QDR with a FIXED member on the hierarchy gets that
        // member replaced by the first bind variable, which is then removed. With bindVars [":1",
        // ":2", ":3"] and two such QDRs, the QDRs get ":1" and ":2" and [":3"] is returned for
        // later steps. An empty bindVars reaching a FIXED member makes firstElement throw
        // NoSuchElementException.
        if (m_vDrillDownQDRs == null)
            return bindVars;

        OlapQDRMember qdrMember;
        OlapQDR qdr = null;
        Enumeration enumeration = m_vDrillDownQDRs.elements();

        while (enumeration.hasMoreElements()) {
            qdr = (OlapQDR)enumeration.nextElement();
            if (qdr != null) {
                qdrMember = (OlapQDRMember)qdr.getDimMember(hierarchy);
                if (qdrMember != null &&
                    qdrMember.getType() == OlapQDRMember.FIXED) {
                    qdr.removeDimMemberPair(hierarchy);
                    qdr.addDimMemberPair(hierarchy,
                                         (String)bindVars.firstElement());
                    bindVars.removeElementAt(0);
                }
            }
        }

        return bindVars;
    }

    public String areMemberLevelPropertiesSet(MetadataInfo mdInfo) throws SelectionException {

        // Returns the class name when the hierarchy has levels and some level entry is null, e.g.
        // levels [2, null] for two targets. It returns null when no hierarchy is set, mdInfo is
        // null or has no levels, all entries are filled, or a level vector is missing or differs
        // in size from its targets; a drill-down size mismatch returns null before drill-up levels
        // are checked.
        String classString = null;

        if (getHierarchy() == null)
            return (classString);

        if (mdInfo != null && mdInfo.hasLevels(getHierarchy())) {
            if (m_vDrillDownLevels == null ||
                m_vDrillDownLevels.size() != m_vDrillDownTargets.size()) {
                return null;
            } else {
                Enumeration enumeration = m_vDrillDownLevels.elements();
                while (enumeration.hasMoreElements()) {
                    if (enumeration.nextElement() == null) {
                        classString = getClass().getName();
                        break;
                    }
                }
            }
            if (classString != null)
                return classString;

            if (m_vDrillUpLevels == null ||
                m_vDrillUpLevels.size() != m_vDrillUpTargets.size()) {
                return null;
            } else {
                Enumeration enumeration = m_vDrillUpLevels.elements();
                while (enumeration.hasMoreElements()) {
                    if (enumeration.nextElement() == null) {
                        classString = getClass().getName();
                        break;
                    }
                }
            }
        }

        return classString;
    }

    public void generateLevelDepths (MetadataInfo mdInfo) {
        // Turns stored level names into level offsets through mdInfo, replacing each level vector
        // only when its name vector matches its targets in size; a null name becomes -1 for
        // drill-down but null for drill-up. No property events are fired.
        if (mdInfo == null)
            return;
        
        String dimension = getDimension();
        String hierarchy = getHierarchy();

        if (m_vDrillDownLevelNames != null && 
            (m_vDrillDownLevelNames.size() == m_vDrillDownTargets.size())) {

            m_vDrillDownLevels = new Vector();

            Enumeration enumeration = m_vDrillDownLevelNames.elements();
            while (enumeration.hasMoreElements()) {
                String levelName = (String)enumeration.nextElement();

                if (levelName != null) {
                    Integer level = new Integer(mdInfo.getLevelOffsetForName(dimension, hierarchy, levelName));
                    m_vDrillDownLevels.addElement(level);
                } else {
                    m_vDrillDownLevels.addElement(new Integer(-1));
                }
            }
        }

        if (m_vDrillUpLevelNames != null &&
            (m_vDrillUpLevelNames.size() == m_vDrillUpTargets.size())) {

            m_vDrillUpLevels = new Vector();

            Enumeration enumeration = m_vDrillUpLevelNames.elements();
            while (enumeration.hasMoreElements()) {
                String levelName = (String)enumeration.nextElement();

                if (levelName != null) {
                    Integer level = new Integer(mdInfo.getLevelOffsetForName(dimension, hierarchy, levelName));
                    m_vDrillUpLevels.addElement(level);
                } else {
                    m_vDrillUpLevels.addElement(null);
                }
            }
        }

        return;
    }

       public void generateLevelNames (MetadataInfo mdInfo) {

       if (mdInfo == null)
           return;

       String dimension = getDimension();
       String hierarchy = getHierarchy();

       // Unlike generateLevelDepths there is no size check: a non-null level vector is always
       // rebuilt as names, one per level, with null levels kept as null names.
       if ((m_vDrillDownLevels != null)) {
           String levelName;
           m_vDrillDownLevelNames = new Vector();

           Enumeration enumeration = m_vDrillDownLevels.elements();

           while (enumeration.hasMoreElements()) {
               Integer level = (Integer)enumeration.nextElement();

               if (level != null) {
                   levelName =
                       mdInfo.getLevelNameForOffset(dimension, hierarchy, level);
                   m_vDrillDownLevelNames.addElement(levelName);
               } else {
                   m_vDrillDownLevelNames.addElement(null);
               }
           }
       }


       if ((m_vDrillUpLevels != null)) {
           String levelName;
           m_vDrillUpLevelNames = new Vector();

           Enumeration enumeration = m_vDrillUpLevels.elements();

           while (enumeration.hasMoreElements()) {
               Integer level = (Integer)enumeration.nextElement();

               if (level != null) {
                   levelName =
                       mdInfo.getLevelNameForOffset(dimension, hierarchy, level);
                   m_vDrillUpLevelNames.addElement(levelName);
               } else {
                   m_vDrillUpLevelNames.addElement(null);
               }
           }
       }

       return;
   }

    public void addDrillDownTarget(String value, String parent, int level, String queryParent, OlapQDR qdr) {
        // Vectors may have been nulled by setters or setXML, so each is recreated before use.
        if (m_vDrillDownTargets == null)
            m_vDrillDownTargets = new Vector();
        if (m_vTargetsParents == null)
            m_vTargetsParents = new Vector();
        if (m_vQueryParents == null)
            m_vQueryParents = new Vector();
        if (m_vDrillDownLevels == null)
            m_vDrillDownLevels = new Vector();
        if (m_vDrillDownQDRs == null)
            m_vDrillDownQDRs = new Vector();
        // add an empty QDR if needed
        if (qdr == null) qdr = new OlapQDR();
        // search through DD targets, if a target already exists replace it
        int index = -1;
        // An existing entry is reused only when target, query parent and QDR all match; query
        // parents are compared strictly, so null matches only null. value must be non-null,
        // because value.equals is called.
        for (int i=0; i<m_vDrillDownTargets.size();i++) {
            if (value.equals(m_vDrillDownTargets.elementAt(i)) &&
                _compareQueryParents((String)m_vQueryParents.elementAt(i),
                                     queryParent, false) &&
                Utility.compareObj(qdr, m_vDrillDownQDRs.elementAt(i))) {
                index = i;
                break;
            }
        }
 
        // Replacing in place keeps the index and the size of every parallel vector, so only
        // parent, query parent, level and QDR change and no list event is fired.
        if (index > -1) {
            m_vTargetsParents.setElementAt(parent, index);
            m_vQueryParents.setElementAt(queryParent, index);
            m_vDrillDownLevels.setElementAt(new Integer(level), index);
            m_vDrillDownQDRs.setElementAt(qdr, index);
        } else {
            // Appends one element to each of the five vectors so they stay aligned; the list event
            // fires right after the target is added, before the other vectors grow.
            m_vDrillDownTargets.addElement(value);
            m_propSupport.firePropertyChange(DRILL_DOWN_LIST_PROPERTY, null, m_vDrillDownTargets);
            m_vTargetsParents.addElement(parent);
            m_vQueryParents.addElement(queryParent);
            m_vDrillDownLevels.addElement(new Integer(level));
            m_vDrillDownQDRs.addElement(qdr);
        }
        // Fired for both the replace and the append path, since the parent at the index may have
        // changed either way.
        m_propSupport.firePropertyChange(PARENTS_LIST_PROPERTY, null, m_vTargetsParents);
    }

    private boolean _removeDrillDownTarget(int index) {
        // A negative index from a failed indexOf returns false without touching any vector.
        if (index < 0 || m_vDrillDownTargets == null)
            return false;

        // Each parallel vector loses the index only when it is long enough, so shorter vectors
        // such as those loaded without levels do not throw; callers removing several indices go
        // from highest to lowest so earlier removals do not shift the rest.
        m_vDrillDownTargets.removeElementAt(index);
        // remove other elements that are associated with targets, including QDR
        if (m_vTargetsParents.size() > index)
            m_vTargetsParents.removeElementAt(index);
        if (m_vQueryParents.size() > index)
            m_vQueryParents.removeElementAt(index);
        if (m_vDrillDownLevels.size() > index)
            m_vDrillDownLevels.removeElementAt(index);
        if (m_vDrillDownQDRs.size() > index)
            m_vDrillDownQDRs.removeElementAt(index);

        // fire PCE
        m_propSupport.firePropertyChange(DRILL_DOWN_LIST_PROPERTY, null, m_vDrillDownTargets);
        // Events for each changed list are fired with a null old value, since the vectors were
        // changed in place.
        m_propSupport.firePropertyChange(PARENTS_LIST_PROPERTY, null, m_vTargetsParents);
        m_propSupport.firePropertyChange(QUERY_PARENTS_LIST_PROPERTY, null, m_vQueryParents);
        m_propSupport.firePropertyChange(DRILL_DOWN_QDR_PROPERTY, null, m_vDrillDownQDRs);

        return true;
    }

   /*
    * Removes a drill down target as well as the targets that are drilled
    * below it
    */
    public void removeDrillDownTargetGroup(String target) {

        // Holds indices in ascending order, filled by _insertIntoList, so the removal loop below
        // can work from the highest index down.
        Vector drillDownIndex = new Vector();

        if (m_vDrillDownTargets == null || target == null)
            return;

        // Only the first occurrence of the target starts the group; a null target or missing list
        // returns without change.
        int drillIndex = m_vDrillDownTargets.indexOf(target);
        if (drillIndex > -1) {
            _insertIntoList(drillDownIndex, drillIndex);
           String queryParent = null;
            if (m_vQueryParents != null)
                queryParent = (String)m_vQueryParents.elementAt(drillIndex);
            OlapQDR qdr = null;
            boolean noAsym = false;
            if (m_vDrillDownQDRs != null) {
                qdr = (OlapQDR)m_vDrillDownQDRs.elementAt(drillIndex);
            }
            // When the starting entry has no QDR or an empty one, noAsym makes every child with
            // the same parent chain and query parent qualify, whatever its QDR.
            if ((qdr == null) || qdr.isEmpty())
                noAsym = true;

            // The target's query parent is passed on unchanged, so every collected child must
            // carry that same query parent.
            _collectChildDrillDownTargets(target, queryParent, qdr, drillDownIndex, noAsym);
        }

        // Removes from the highest index down so the indices still to be removed keep pointing at
        // their entries.
        for (int i = drillDownIndex.size()-1; i >= 0; i--) {
            _removeDrillDownTarget(((Integer)drillDownIndex.elementAt(i)).intValue());
        }

        return;
    }

    public void removeDrillUpTargetGroup(String target) {
        Vector drillUpIndex = new Vector();

        if (m_vDrillUpTargets == null || target == null)
            return;

        // Children are found through m_vDrillUpParents only; there is no query parent or QDR
        // filter on the drill-up side.
        int drillIndex = m_vDrillUpTargets.indexOf(target);
        if (drillIndex > -1) {
            _insertIntoList(drillUpIndex, drillIndex);
            _collectChildDrillUpTargets(target, drillUpIndex);
        }

        for (int i = drillUpIndex.size()-1; i >= 0; i--) {
            _removeDrillUpTarget(((Integer)drillUpIndex.elementAt(i)).intValue());
        }

        return;
    }

    public boolean removeDrillDownTarget(String value) {
        if (m_vDrillDownTargets != null) {
            // Removes only the first entry equal to value, together with its parallel entries, and
            // returns false when none exists.
            int index = m_vDrillDownTargets.indexOf(value);
            return _removeDrillDownTarget(index);
        }
        return false;
    }

    public Vector getDrillDownTargets() {
        return m_vDrillDownTargets;
    }

    public void setDrillDownTargets(Vector targets) {
        // Assigns and fires only when Utility.compareVectors reports a difference; the parallel
        // vectors are not adjusted, so callers must set matching parents, query parents, levels
        // and QDRs.
        if (!Utility.compareVectors(m_vDrillDownTargets, targets)) {
            Vector old = m_vDrillDownTargets;
            m_vDrillDownTargets = targets;
            m_propSupport.firePropertyChange(DRILL_DOWN_LIST_PROPERTY,
                                             old, m_vDrillDownTargets);
        }
    }

    public void addDrillUpTarget(String targetMember, String parentMember,
                                 int level) {
        // Unlike addDrillDownTarget, an entry is matched by its target alone, so a second drill-up
        // on the same member replaces its parent and level, e.g. adding ("Q1", "2000", 2) then
        // ("Q1", "All", 1) leaves one entry with parent "All" and level 1.
        if (m_vDrillUpTargets == null)
            m_vDrillUpTargets = new Vector();
        if (m_vDrillUpLevels == null)
            m_vDrillUpLevels = new Vector();
        if (m_vDrillUpParents == null)
            m_vDrillUpParents = new Vector();

        int index = m_vDrillUpTargets.indexOf(targetMember);

        // if the element exists already, replace it
        if (index >= 0) {
            m_vDrillUpParents.setElementAt(parentMember, index);
            m_vDrillUpLevels.setElementAt(new Integer(level), index);
        } else {
            m_vDrillUpTargets.addElement(targetMember);
            m_vDrillUpLevels.addElement(new Integer(level));
            m_vDrillUpParents.addElement(parentMember);
        }

        // Fired on both the replace and the append path.
        m_propSupport.firePropertyChange(DRILL_UP_LIST_PROPERTY, null,
                                         m_vDrillUpTargets);
    }

    public boolean removeDrillUpTarget(String value) {
        // Returns false when the target is not present, which setState uses to stop removing and
        // start adding.
        int index = 0;
        if (m_vDrillUpTargets != null) {
            index = m_vDrillUpTargets.indexOf(value);
            return _removeDrillUpTarget(index);
        }
        return false;
    }

    public boolean _removeDrillUpTarget(int index) {
        int index1 = 0;
        // Assumes the parents and levels vectors are at least as long as the targets vector, since
        // all three lose the same index.
        if (index < 0 || m_vDrillUpTargets == null)
            return false;

        m_vDrillUpTargets.removeElementAt(index);
        m_vDrillUpParents.removeElementAt(index);
        m_vDrillUpLevels.removeElementAt(index);
        m_propSupport.firePropertyChange(DRILL_UP_LIST_PROPERTY, null,
                                         m_vDrillUpTargets);
        return true;
    }

    public Vector getDrillUpTargets() {
        return m_vDrillUpTargets;
    }

    public void setDrillUpTargets(Vector targets) {
        if (!Utility.compareVectors(m_vDrillUpTargets, targets)) {
            Vector old = m_vDrillUpTargets;
            m_vDrillUpTargets = targets;
            m_propSupport.firePropertyChange(DRILL_UP_LIST_PROPERTY,
                                             old, m_vDrillUpTargets);
        }
    }

    /**
     * The level and parent setters below store the vector as given, fire no event and do not check
     * its length against the targets.
     */
    public void setDrillDownLevels (Vector levels) {
        m_vDrillDownLevels = levels;
    }

    public Vector getDrillDownLevels() {
        return m_vDrillDownLevels;
    }

    public void setDrillUpLevels (Vector levels) {
        m_vDrillUpLevels = levels;
    }

    public Vector getDrillUpLevels() {
        return m_vDrillUpLevels;
    }

    public void setDrillUpParents (Vector parents) {
        m_vDrillUpParents = parents;
    }

    public Vector getDrillUpParents() {
        return m_vDrillUpParents;
    }

    public void setAppendRoot(boolean append) {
        m_appendRoot = append;
    }

    public boolean getAppendRoot() {
        return m_appendRoot;
    }

    public boolean isEmpty() {
        // Only drill-down and drill-up targets count; parents, levels, QDRs and m_appendRoot are
        // ignored, and a null list counts as empty.
        return ((getDrillDownTargets() == null ||
                 getDrillDownTargets().size() == 0) &&
                (getDrillUpTargets() == null ||
                 getDrillUpTargets().size() == 0));
    }

    // don't clear out the targets, just the QDR
    public void removeDrillDownAsymmetry() {
        // Blanks the QDR of every asymmetric entry but keeps the targets, then merges entries that
        // become identical.
        clearAsymmetricDrills(null, false);
    }

    /*
     * removes asymmetric references, optionally only those over the given dimension
     */
    public void clearAsymmetricDrills(String dimension, boolean removeTargets) {
        // Collects, in ascending order, each index whose QDR is non-empty, narrowed to QDRs with a
        // member on the given dimension when one is passed. With QDRs [empty, {Geo: x}, {Time: y}]
        // and dimension "Geo", only index 1 is chosen. removeTargets then decides between deleting
        // those entries and blanking their QDRs.
        Vector removeTargetsIndex = new Vector();
        OlapQDR qdr = null;
        for (int i=0; i< m_vDrillDownQDRs.size();i++) {
            qdr = (OlapQDR)m_vDrillDownQDRs.elementAt(i);
            if (qdr != null && !qdr.isEmpty()) {
                if (dimension==null)
                    removeTargetsIndex.addElement(new Integer(i));
                else if (qdr.getDimMember(dimension)!= null)
                    removeTargetsIndex.addElement(new Integer(i));
            }
        }
        if (removeTargets)
            removeDrillDownTargets(removeTargetsIndex);
        else
            _removeAsymDrillDownInfo(removeTargetsIndex);

    }


   /**
    * Expects indices in ascending order and removes from the last one back so earlier indices stay
    * valid.
    */
   public void removeDrillDownTargets(Vector removeTargetsIndex) {
        for (int i=removeTargetsIndex.size()-1; i>=0; i--) {
            _removeDrillDownTarget(((Integer)removeTargetsIndex.elementAt(i)).intValue());
        }
    }

  private void _removeAsymDrillDownInfo(Vector removeDrillIndex) {
        // Each chosen entry gets a new empty QDR at the same index, so the parallel vectors keep
        // their sizes.
        for (int i=removeDrillIndex.size()-1; i >=0; i--) {
            int index = ((Integer)removeDrillIndex.elementAt(i)).intValue();
            m_vDrillDownQDRs.setElementAt(new OlapQDR(), index);
        }

      // remove duplicate drill down information

      _removeDrillDownDuplicates();
    }

  private void _removeDrillDownDuplicates() {

    // build the target elements that are duplicates of the following targets
    Vector removeTargetIndex = new Vector();

    // An index already marked is skipped, so the first entry of each group of identical entries is
    // kept and all later ones are marked. For targets [A, B, A] with equal fields, index 2 is
    // removed.
    for (int i = 0; i < m_vDrillDownTargets.size(); i++) {
      if (removeTargetIndex.indexOf(new Integer(i)) == -1) {
        Vector duplicateIndex = _findDuplicate(i, removeTargetIndex);
        Enumeration enumeration = duplicateIndex.elements();
        while(enumeration.hasMoreElements()) {
          _insertIntoList(removeTargetIndex, ((Integer)enumeration.nextElement()).intValue());
        }
      }
    }
    // remove the elements off from the last to the first
    for (int i = removeTargetIndex.size()-1; i >= 0; i--)
      _removeDrillDownTarget(((Integer)removeTargetIndex.elementAt(i)).intValue());
  }


  private Vector _findDuplicate(int index, Vector excludeIndex) {
    // Reads all five fields at index; each parallel vector must be at least that long.
    String value = (String)m_vDrillDownTargets.elementAt(index);
    String parent = (String)m_vTargetsParents.elementAt(index);
    String queryParent = (String)m_vQueryParents.elementAt(index);
    OlapQDR qdr = (OlapQDR)m_vDrillDownQDRs.elementAt(index);
    Integer level = (Integer)m_vDrillDownLevels.elementAt(index);
    Vector duplicateFound = new Vector();

    // A duplicate must match on target, parent, query parent, QDR and level, each through
    // Utility.compareObj; already-marked indices are skipped.
    for (int i = 0; i < m_vDrillDownTargets.size(); i++) {
      if (i != index && 
          excludeIndex.indexOf(new Integer(i)) == -1 &&
          Utility.compareObj(value, m_vDrillDownTargets.elementAt(i)) &&
          Utility.compareObj(parent, m_vTargetsParents.elementAt(i)) &&
          Utility.compareObj(queryParent, m_vQueryParents.elementAt(i)) &&
          Utility.compareObj(qdr, m_vDrillDownQDRs.elementAt(i)) &&
          Utility.compareObj(level, m_vDrillDownLevels.elementAt(i)))
        duplicateFound.addElement(new Integer(i));
    }
    return duplicateFound;
  }


    public boolean hasAsymmetricDrill() {
        // True as soon as any drill-down QDR is non-null and non-empty; a null QDR list gives
        // false.
        OlapQDR qdr = null;
        if (m_vDrillDownQDRs != null) {
            Enumeration enumeration = m_vDrillDownQDRs.elements();
            while (enumeration.hasMoreElements()) {
                qdr = (OlapQDR)enumeration.nextElement();
                if (qdr != null && !qdr.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }


    // returns all dimensions that a drill is over
    public Vector getDependentDrillDimensions() {
        // Returns each dimension named in any non-empty QDR once, in the order first seen.
        Vector dimensions = new Vector();

        Enumeration enumeration = m_vDrillDownQDRs.elements();
        OlapQDR qdr = null;
        while (enumeration.hasMoreElements()) {
            qdr = (OlapQDR)enumeration.nextElement();
            Enumeration dim;
            String dimName;
            if (qdr != null && !qdr.isEmpty()) {
                dim = qdr.getDimensions();
                while (dim.hasMoreElements()) {
                    dimName = (String)dim.nextElement();
                    if (!dimensions.contains(dimName)) {
                        dimensions.addElement(dimName);
                    }
                }

            }
        }

        return dimensions;
    }

    // returns drilldowntargets that are not dependent on other dims
    public Vector getNonAsymDrills () {
        // Returns Integer indices, not member names, of non-null targets whose QDR is null or
        // empty; a target with no QDR slot at its index is left out. For targets [A, B, C] with
        // QDRs [empty, {Geo: x}], the result is [0].
        Vector nonAsymDrills = new Vector();

        Enumeration enumeration = m_vDrillDownTargets.elements();
        String target;
        OlapQDR qdr;
        int i = 0;

        while (enumeration.hasMoreElements()) {
            target = (String)enumeration.nextElement();
            if (target != null && m_vDrillDownQDRs != null && m_vDrillDownQDRs.size() > i) {
                qdr = (OlapQDR)m_vDrillDownQDRs.elementAt(i);
                if (qdr == null || qdr.isEmpty())
                nonAsymDrills.addElement(new Integer(i));
            }
            i++;
        }

        return nonAsymDrills;
    }

    public Object clone() throws CloneNotSupportedException {
        // Notifications are switched off on this step while super.clone copies fields, and on both
        // steps while the vectors are replaced.
        m_propSupport.setNoNotification(true);
        DrillStep clone = (DrillStep)super.clone();

        m_propSupport.setNoNotification(true);
        clone.m_propSupport.setNoNotification(true);

        // super.clone leaves both steps sharing each vector, so every non-null vector is replaced
        // by its own copy to let later adds and removes on one step leave the other unchanged.
        if (m_vDrillDownTargets != null)
            clone.m_vDrillDownTargets =
                (Vector)m_vDrillDownTargets.clone();
        if (m_vDrillDownLevels != null)
            clone.m_vDrillDownLevels =
                (Vector)m_vDrillDownLevels.clone();
        if (m_vDrillDownLevelNames != null)
            clone.m_vDrillDownLevelNames =
                (Vector)m_vDrillDownLevelNames.clone();
        if (m_vTargetsParents != null)
            clone.m_vTargetsParents =
                (Vector)m_vTargetsParents.clone();
        if (m_vQueryParents != null)
            clone.m_vQueryParents =
                (Vector)m_vQueryParents.clone();
        // QDRs go through Utility.cloneVector rather than Vector.clone.
        if (m_vDrillDownQDRs != null)
            clone.m_vDrillDownQDRs =
                Utility.cloneVector(m_vDrillDownQDRs);
        if (m_vDrillUpTargets != null)
            clone.m_vDrillUpTargets =
                (Vector)m_vDrillUpTargets.clone();
        if (m_vDrillUpParents != null)
            clone.m_vDrillUpParents =
                (Vector)m_vDrillUpParents.clone();
        if (m_vDrillUpLevels != null)
            clone.m_vDrillUpLevels =
                (Vector)m_vDrillUpLevels.clone();
        if (m_vDrillUpLevelNames != null)
            clone.m_vDrillUpLevelNames =
                (Vector)m_vDrillUpLevelNames.clone();
        clone.m_appendRoot = m_appendRoot;

        // Notifications are restored on both steps once all vectors are in place.
        m_propSupport.setNoNotification(false);
        clone.m_propSupport.setNoNotification(false);

        return clone;
    }

    public boolean equals(Object obj) {
        if (obj == null || (!(obj instanceof DrillStep)))
            return false;
        DrillStep drillStep = (DrillStep)obj;
        // Compares m_appendRoot and the target, level, parent, query parent and QDR vectors; the
        // level-name vectors are not compared.
        return ((super.equals(obj) &&
                 (m_appendRoot ==
                  drillStep.m_appendRoot) &&
                 Utility.compareVectors(m_vDrillDownTargets,
                                        drillStep.m_vDrillDownTargets) &&
                 Utility.compareVectors(m_vDrillDownLevels,
                                        drillStep.m_vDrillDownLevels) &&
                 Utility.compareVectors(m_vTargetsParents,
                                        drillStep.m_vTargetsParents) &&
                 Utility.compareVectors(m_vQueryParents,
                                        drillStep.m_vQueryParents) &&
                 Utility.compareVectors(m_vDrillDownQDRs,
                                        drillStep.m_vDrillDownQDRs) &&
                 Utility.compareVectors(m_vDrillUpTargets,
                                        drillStep.m_vDrillUpTargets) &&
                 Utility.compareVectors(m_vDrillUpParents,
                                        drillStep.m_vDrillUpParents) &&
                 Utility.compareVectors(m_vDrillUpLevels,
                                        drillStep.m_vDrillUpLevels)));
    }

    public void setTargetsParents(Vector drillDownParents) {
        // Unlike setDrillDownTargets, this fires every time, even when the new vector equals the
        // old one.
        Vector old = m_vTargetsParents;
        m_vTargetsParents = drillDownParents;
        m_propSupport.firePropertyChange(PARENTS_LIST_PROPERTY, old,
                                         m_vTargetsParents);
    }

    public Vector getTargetsParents() {
        return m_vTargetsParents;
    }

    public void setQueryParents(Vector queryParents) {
        Vector old = m_vQueryParents;
        m_vQueryParents = queryParents;
        m_propSupport.firePropertyChange(QUERY_PARENTS_LIST_PROPERTY, old,
                                         m_vQueryParents);
    }

    public Vector getQueryParents() {
        return m_vQueryParents;
    }

    public void setParentQDRs(Vector qdrs) {
        // Holds one QDR per drill-down target; getDependentIDs, setDependentIDs and the asymmetry
        // methods read it by index.
        Vector old = m_vDrillDownQDRs;
        m_vDrillDownQDRs = qdrs;
        m_propSupport.firePropertyChange(DRILL_DOWN_QDR_PROPERTY, old,
                                         m_vDrillDownQDRs);
    }


    public Vector getParentQDRs() {
        return m_vDrillDownQDRs;
    }
    
    public String getTargetParent(String target) {
        // Returns the parent of the first matching target, or null when the target is absent or
        // the parents vector is too short.
        int index = m_vDrillDownTargets.indexOf(target);
        if (index>=0 && index < m_vTargetsParents.size())
            return (String) m_vTargetsParents.elementAt(index);
        return null;
    }
    

    public String getViewClassName() {
        return VIEW_CLASS_NAME;
    }

    public Class getEvaluatorClass() throws SelectionException {
        return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    }


    public boolean drill(String clickMember, String lastclickMember,
                             int clickInc, String lastqueryID, boolean isEmpty) {
            // Shorthand with target level -1 and no QDR.
            return drill(clickMember, lastclickMember, clickInc, lastqueryID,
                         -1, null, isEmpty);
    }

    public boolean drill(String clickMember, String lastclickMember,
                             int clickInc, String lastqueryID,
                             int targetlevel, OlapQDR paramList, boolean isEmpty) {
        boolean success = false;
        // use an empty QDR when none is given
        OlapQDR qdr = paramList;
        // An empty QDR stands in for none so that comparisons with stored empty QDRs match.
        if (qdr == null)
            qdr = new OlapQDR();

            // Returns true when the click cancelled an opposite drill, and false when a new target
            // was recorded or clickInc was neither constant.
            if (clickInc == DRILL_DOWN)
                success = _drillDown(clickMember,lastclickMember,targetlevel, lastqueryID,qdr, isEmpty);
            else if (clickInc == DRILL_UP)
                success = _drillUp(clickMember,lastclickMember,lastqueryID,qdr,targetlevel, isEmpty);

        return success;
    }

    private boolean _drillUp(String clickMember, String lastclickMember,
                             String lastqueryID, OlapQDR paramList, int targetlevel,
                             boolean isEmpty) {

        boolean found = false;
        OlapQDR qdr = null;
        String queryID = lastqueryID;

        // default the query parent to the clicked member
        if (!isEmpty && queryID==null) {
            // When isEmpty is false and no query ID is given, the clicked member itself becomes
            // the query parent used for matching.
            queryID = clickMember;
        }

        Vector asymIndex = new Vector();
        boolean targetIsNonAsym  = false;

        if (m_vDrillDownTargets != null) {
            int drillDownIndex = -1;
            // Picks the first drill-down entry for the clicked member whose query parent matches
            // loosely (a null on either side matches) and whose QDR is null, empty or a superset
            // of paramList.
            for (int i=0; i<m_vDrillDownTargets.size(); i++) {
                if (m_vDrillDownTargets.elementAt(i).equals(clickMember)) {
                    if (_compareQueryParents((String)m_vQueryParents.elementAt(i),queryID,true)) {
                       qdr = (OlapQDR)m_vDrillDownQDRs.elementAt(i);
                       // removes if the first element that you find matches is a superset of what is passed in
                       // OR if this element is the first element you going to remove where the QDR is empty
                        if (qdr == null || qdr.isEmpty() || qdr.isSupersetOf(paramList,null)) {
                            // Records whether the matched entry is symmetric, so the child search
                            // removes its descendants whatever their QDRs.
                            targetIsNonAsym = (qdr==null || qdr.isEmpty());
                            drillDownIndex = i;
                            break;
                        }
                    }
                }
            }
            if (drillDownIndex > -1) {
                _insertIntoList(asymIndex, drillDownIndex);
                found = true;
            }
            // Children are collected even when no entry matched. Example: entries 0 ("2000",
            // parent "All", query "2000") and 1 ("Q1", parent "2000", query "2000"), both with
            // empty QDRs. Drilling up on "2000" with query ID "2000" matches 0, collects 1 and
            // then children of "Q1", removes both and returns true.
            _collectChildDrillDownTargets(clickMember, queryID,paramList, asymIndex, targetIsNonAsym);

            // Removes from the highest index down because asymIndex is kept ascending.
            for (int i = asymIndex.size()-1; i>=0; i--) {
                _removeDrillDownTarget(((Integer)asymIndex.elementAt(i)).intValue());
            }
        }

        // A drill-up is recorded only when no drill-down was undone, with the last clicked member
        // as its parent.
        if (!found)
            addDrillUpTarget(clickMember, lastclickMember, targetlevel);

        return found;
    }

    private boolean _drillDown(String parentItem, String grandparent, int targetlevel, String queryID, OlapQDR paramList,
                               boolean isEmpty) {
        boolean found = false;
        // Same default as in _drillUp: the drilled member becomes its own query parent when none
        // is given and isEmpty is false.
        if (!isEmpty && queryID==null){
            queryID = parentItem;
        }
        Vector drillUpIndex = new Vector();

        // remove items that are drilled down on
        if (m_vDrillUpTargets != null) {
            int drillUpTargetIndex = -1;
            // A drill-up entry on the same member is cancelled instead of adding a drill-down;
            // only the first match counts.
            for (int i=0; i<m_vDrillUpTargets.size(); i++) {
                if (m_vDrillUpTargets.elementAt(i).equals(parentItem)) {
                    drillUpTargetIndex = i;
                    break;
                }
            }
            if (drillUpTargetIndex > -1) {
                _insertIntoList(drillUpIndex, drillUpTargetIndex);
                found = true;
            }
            // Drill-up entries whose parent chain leads back to parentItem are collected even when
            // parentItem itself had no drill-up entry.
            _collectChildDrillUpTargets(parentItem, drillUpIndex);
            for (int i = drillUpIndex.size()-1; i >= 0; i--) {
                _removeDrillUpTarget(((Integer)drillUpIndex.elementAt(i)).intValue());
            }
        }
        // When nothing was cancelled, the drill-down is stored with grandparent as its parent and
        // queryID as its query parent.
        if (!found) {
            addDrillDownTarget(parentItem, grandparent, targetlevel,queryID,paramList);
        }

        return found;
    }

    // inserts the index keeping the list in ascending order
    private void _insertIntoList(Vector indexList, int index) {
        // Inserts before the first element greater than or equal to index, so the list stays
        // ascending, e.g. [1, 4] plus 3 gives [1, 3, 4]; an equal value is inserted again rather
        // than skipped.
        Integer curInt = null;
        int pos = 0;
        for (; pos < indexList.size();pos++){
            curInt = (Integer)indexList.elementAt(pos);
            if (index <= curInt.intValue())
                break;
        }
        indexList.insertElementAt(new Integer(index), pos);
    }

    private boolean _intInVector(Vector vector, int index) {
        // Tests whether an Integer with that value is in the vector, ignoring nulls and other
        // types; a null vector gives false.
        if (vector == null)
            return false;
        Object currentElement = null;
        for (int i=0; i<vector.size(); i++) {
            currentElement = vector.elementAt(i);
            if (currentElement != null &&
                currentElement instanceof Integer &&
                ((Integer)currentElement).intValue()==index)
                return true;
        }
        return false;
    }

    /**
     * Depth first: each drill-up entry whose parent equals parentItem is added and its own
     * children are collected. Skipping indices already listed means each index is added once, so
     * the recursion ends even if parent links loop.
     */
    private void _collectChildDrillUpTargets(String parentItem, Vector removeDrillUpTargetIndex) {
        // recursive call in the case we are drilling down on m_drillUpTargets
        for (int i=0; i<m_vDrillUpTargets.size(); i++) {
            // if this has already been added, continue
            if (_intInVector(removeDrillUpTargetIndex, i))
                continue;

            String parent = (String)m_vDrillUpParents.elementAt(i);
            if (parent!=null && parent.equals(parentItem)) {
                _insertIntoList(removeDrillUpTargetIndex, i);
                _collectChildDrillUpTargets((String)m_vDrillUpTargets.elementAt(i), removeDrillUpTargetIndex);
            }
        }
    }

    /**
     * Each child must have parentItem as its parent and a query parent equal to grandParentItem,
     * which is passed down unchanged so the whole group shares one query parent; listed indices
     * are skipped, so each is added once.
     */
    private void _collectChildDrillDownTargets(String parentItem, String grandParentItem, OlapQDR paramList, Vector asymIndex,
                                             boolean targetIsNonAsym) {
        // recursive call in cae we are drilling down on m_drillDownTargets
        for (int i=0; i<m_vDrillDownTargets.size(); i++) {
            // if this has already been added, continue
            if (_intInVector(asymIndex, i))
                continue;

            String parent = (String)m_vTargetsParents.elementAt(i);

            if (parent!=null && parent.equals(parentItem) && Utility.compareObj(m_vQueryParents.elementAt(i), grandParentItem)) {
                OlapQDR qdr = (OlapQDR)m_vDrillDownQDRs.elementAt(i);
                // are we drilling up onto an item that is nonAsym OR is the candidate item asym
                // and a super set?
                if (targetIsNonAsym || qdr==null||qdr.isEmpty()||qdr.isSupersetOf(paramList,null)) {
                    // Once targetIsNonAsym is true it stays true for the whole subtree; otherwise
                    // it turns true below any child whose QDR is null or empty.
                    _insertIntoList(asymIndex, i);
                    // if targetNonASym was true, then we want to retain the non asym vector
                    boolean newTargetNonAsym =(targetIsNonAsym==true)?true:qdr==null||qdr.isEmpty();
                    // recursive call to find all the references to this item
                    _collectChildDrillDownTargets((String)m_vDrillDownTargets.elementAt(i),
                                                grandParentItem, paramList, asymIndex, newTargetNonAsym);
                }
            }
        }
    }

    private boolean _compareQueryParents(String lhs, String rhs, boolean droppedOnItem) {
        // compare two items on the left hand side and right hand side
        // if the item is dropped on an item, a null on either side matches anything

        if ( (lhs != null && rhs != null) || droppedOnItem==false) {
            // With droppedOnItem false the values must be equal, null matching only null; with it
            // true a null on either side matches anything, e.g. ("A", null) gives true there but
            // false in the strict case.
            return Utility.compareObj(lhs, rhs);
        } else {
            return true;
        }
    }


    public Object getXML(XMLContext context) {
        ObjectNode node = (ObjectNode)super.getXML(context);

        // Each vector goes into its own named container; the drill-down part is written before the
        // drill-up part, but setXML finds containers by name.
        storeVector(node, getDrillDownTargets(), DRILL_DOWN_LIST_PROPERTY,
                    TARGET_PROPERTY);
        storeVector(node, getTargetsParents(), PARENTS_LIST_PROPERTY,
                    PARENT_PROPERTY);
        storeVector(node, getQueryParents(), QUERY_PARENTS_LIST_PROPERTY,
                    QUERY_PARENT_PROPERTY);

        // One QDR node per entry, in list order, with null QDRs written as empty ones so that
        // reloaded QDRs line up by position with the targets.
        ContainerNode qdrContainer = new ContainerNode(DRILL_DOWN_QDR_LIST_PROPERTY);
        // this will loop and store values in known order.
        if (m_vDrillDownQDRs != null) {
            Enumeration enumeration = m_vDrillDownQDRs.elements();
            while (enumeration.hasMoreElements()) {
                OlapQDR qdr = (OlapQDR)enumeration.nextElement();
                if (qdr == null)
                    qdr = new OlapQDR();
                qdrContainer.addContainedObject((ContainerNode)qdr.getXML(context));
            }
        }
        node.addContainer(qdrContainer);

        storeVector(node, m_vDrillDownLevels, DRILL_DOWN_LEVELS_PROPERTY,
                    LEVELS_PROPERTY);
        storeVector(node, m_vDrillDownLevelNames, DRILL_DOWN_LEVEL_NAMES_PROPERTY,
                    LEVEL_NAMES_PROPERTY);
        storeVector(node, getDrillUpTargets(), DRILL_UP_LIST_PROPERTY,
                    TARGET_PROPERTY);
        storeVector(node, m_vDrillUpLevels, DRILL_UP_LEVELS_PROPERTY,
                    LEVELS_PROPERTY);
        storeVector(node, m_vDrillUpLevelNames, DRILL_UP_LEVEL_NAMES_PROPERTY,
                    LEVEL_NAMES_PROPERTY);

        storeVector(node, m_vDrillUpParents, DRILL_UP_PARENTS_PROPERTY,
                    PARENTS_PROPERTY);

        return node;
    }

    public void setXML(XMLContext context, Object object) {
        super.setXML(context, object);

        ObjectNode node = (ObjectNode)object;
        // Targets are set before the QDRs because the fallback below sizes the QDR vector from
        // m_vDrillDownTargets.
        setDrillDownTargets(retrieveVector(node, DRILL_DOWN_LIST_PROPERTY,
                                           TARGET_PROPERTY));
        setTargetsParents(retrieveVector(node, PARENTS_LIST_PROPERTY,
                                         PARENT_PROPERTY));
        setQueryParents(retrieveVector(node, QUERY_PARENTS_LIST_PROPERTY,
                                       QUERY_PARENT_PROPERTY));

        ContainerNode qdrContainer = null;
        qdrContainer = node.getContainer(DRILL_DOWN_QDR_LIST_PROPERTY);
        Enumeration enumeration;
        Object qdrNode;
        Vector qdrVector = new Vector();

        // Each stored QDR node is rebuilt into a new OlapQDR, keeping its order.
        if (qdrContainer != null) {
            enumeration = qdrContainer.getContainerNodes();
            qdrNode = null;
            while (enumeration.hasMoreElements()) {
                qdrNode = enumeration.nextElement();
                OlapQDR qdr = new OlapQDR();
                qdr.setXML(context, qdrNode);
                qdrVector.addElement(qdr);
            }
        } else if (m_vDrillDownTargets != null){
            for (int i=0; i<m_vDrillDownTargets.size();i++) {
                qdrVector.addElement(null);
            }
        }
        setParentQDRs(qdrVector);

        // Level and level-name vectors are assigned directly without events, and become null when
        // their container is absent; addDrillDownTarget and addDrillUpTarget recreate them if
        // needed.
        m_vDrillDownLevels =
            retrieveIntVector(node, DRILL_DOWN_LEVELS_PROPERTY, LEVELS_PROPERTY);
        m_vDrillDownLevelNames =
            retrieveVector(node, DRILL_DOWN_LEVEL_NAMES_PROPERTY,
                           LEVEL_NAMES_PROPERTY);
        setDrillUpTargets(retrieveVector(node, DRILL_UP_LIST_PROPERTY,
                                         TARGET_PROPERTY));
        m_vDrillUpLevels =
            retrieveIntVector(node, DRILL_UP_LEVELS_PROPERTY, LEVELS_PROPERTY);
        m_vDrillUpLevelNames =
            retrieveVector(node, DRILL_UP_LEVEL_NAMES_PROPERTY,
                           LEVEL_NAMES_PROPERTY);
        setDrillUpParents(retrieveVector(node, DRILL_UP_PARENTS_PROPERTY,
                                         PARENTS_PROPERTY));
    }

    public String getTagName() {
        return XML_NAME;
    }


    /* getState returns the current state of the step.
    * @param diffStep optional step whose state the differences are taken against.
    * @param dimensions Optional String array containing the dimensions of the qdr's.
    * @return String representing the differences between the current Step
    * and diffStep, or null if there are none.
    */
   public String getState(DrillStep diffStep, String[] dimensions) {

       // Builds the down part as 't'-separated records from recordState, then optionally 'u' plus
       // the up part; it returns null when nothing differs. Because setState toggles each down
       // record, one record format serves both directions.
       StringBuffer state = new StringBuffer();

       Vector diffTargets = new Vector();
       Vector diffLevels = new Vector();
       Vector diffParents = new Vector();
       Vector diffQueryParents = new Vector();
       Vector diffQdrs = new Vector();
       Vector diffDrillUpTargets = new Vector();
       Vector diffDrillUpParents = new Vector();
       Vector diffDrillUpLevels = new Vector();

       // With no diffStep the diff vectors stay empty, so the first loop writes nothing and the
       // second writes every current drill-down entry.
       if (diffStep!=null) {
           diffTargets = diffStep.getDrillDownTargets();
           diffLevels = diffStep.getDrillDownLevels();
           diffParents = diffStep.getTargetsParents();
           diffQueryParents = diffStep.getQueryParents();
           diffQdrs = diffStep.getParentQDRs();
           diffDrillUpTargets = diffStep.getDrillUpTargets();
           diffDrillUpParents = diffStep.getDrillUpParents();
           diffDrillUpLevels = diffStep.getDrillUpLevels();
       }

       if (diffTargets != null) {
           // added targets
           for (int i=0;i<diffTargets.size();i++) {
               // Writes each entry of diffStep that has no identical entry in this step.
               recordState(diffTargets, m_vDrillDownTargets,
                           diffLevels, m_vDrillDownLevels,
                           diffParents, m_vTargetsParents,
                           diffQueryParents, m_vQueryParents,
                           diffQdrs, m_vDrillDownQDRs,
                           i, state, dimensions);
           }
       }

       if (m_vDrillDownTargets != null) {
           // deleted targets
           for (int i=0;i<m_vDrillDownTargets.size();i++) {
               // Writes each entry of this step that has no identical entry in diffStep.
               recordState(m_vDrillDownTargets, diffTargets, 
                           m_vDrillDownLevels, diffLevels,
                           m_vTargetsParents, diffParents,
                           m_vQueryParents, diffQueryParents,
                           m_vDrillDownQDRs, diffQdrs,
                           i, state, dimensions);
           }
       }

       Vector deletedUpTargets, addedUpTargets;
       // Results come from the inherited diffVectors; the first list is written as bare targets
       // and the second with level and parent.
       deletedUpTargets = diffVectors(diffDrillUpTargets,
                                      m_vDrillUpTargets);
       addedUpTargets = diffVectors(m_vDrillUpTargets,
                                    diffDrillUpTargets);
       // The 'u' marker is written only when the up part has content, so a state without drill-up
       // changes has no up part.
       if ((deletedUpTargets != null && deletedUpTargets.size() > 0) ||
           (addedUpTargets != null && addedUpTargets.size() > 0))
           state.append('u');

       // removed targets
       if (deletedUpTargets != null && deletedUpTargets.size() > 0) {
           // Bare targets separated by 't'; setState removes these until a removal fails.
           Enumeration enumeration = deletedUpTargets.elements();
           while(enumeration.hasMoreElements()) {
               String target = (String)enumeration.nextElement();
               state.append(Selection.escapeStateString(target, DELIMITERS, null, 'q'));
               if (enumeration.hasMoreElements())
                   state.append('t');
           }
       }

       // added targets
       if (addedUpTargets != null && addedUpTargets.size() > 0) {
           // A 't' always comes before the added list so that its first target is a separate token
           // from the last removed one.
           state.append('t');
           Enumeration enumeration = addedUpTargets.elements();
           while (enumeration.hasMoreElements()) {
               String target = (String)enumeration.nextElement();
               String parent = null;
               Integer level = null;
               // Level and parent are looked up by the target's first index in this step, and stay
               // null when a vector is missing or too short.
               int index = m_vDrillUpTargets.indexOf(target);
               if (m_vDrillUpLevels != null && index > -1 &&
                   index < m_vDrillUpLevels.size())
                   level = (Integer)m_vDrillUpLevels.elementAt(index);
               if (m_vDrillUpParents != null && index > -1 &&
                   index < m_vDrillUpParents.size())
                   parent = (String)m_vDrillUpParents.elementAt(index);

               state.append(Selection.escapeStateString(target, DELIMITERS, null, 'q'));
               // Writes "target*level*" with " " for a missing level, then "*parent" only when a
               // parent exists, e.g. "Q1*2**2000". setState's StringTokenizer skips the empty
               // field between the two stars.
               state.append('*');
               if (level != null)
                   state.append(level.toString());
               else
                   state.append(" ");
               state.append('*');
               if (parent != null) {
                   state.append('*');
                   state.append(Selection.escapeStateString(parent, DELIMITERS, null, 'q'));
               }
               if (enumeration.hasMoreElements())
                   state.append('t');
           }
       }

       if (state.length() > 0)
           return state.toString();
       else
           return null;

   }

   public void setState(String state, String[] dimensions,
                        String[] qdrStates) {
       int upIndex = -1;
       String topState = null;
       String topDownState = null;
       String currentTarget = null;
       String currentParent = null;
       String currentQueryParent = null;
       String currentQDR = null;
       String currentLevel = null;
       String starString = String.valueOf('*');
       String downString = String.valueOf('t');
       // A null or empty state changes nothing, since both parts stay null.
       if (state != null && state.length() > 0) {
           int upTagIndex = state.indexOf('u');
           if (upTagIndex > -1) {
               // The first 'u' splits the string: the text before it holds the drill-down records
               // and the text after it the drill-up records; 'u' is in DELIMITERS, the array
               // passed when every value was escaped.
               topDownState = state.substring(0, upTagIndex);
               topState = state.substring(upTagIndex+1);
           } else {
               topDownState = state;
           }
       }

       // first collect all the drill down members that were removed or added
       if (topDownState!=null && topDownState.length()>0) {
            StringTokenizer st = new StringTokenizer(topDownState,
                                                     downString);
           while (st.hasMoreTokens()) {
               String drillDownString = st.nextToken();
               // StringTokenizer drops empty tokens, so getState writes " " for each missing value
               // to keep later fields in their positions.
               StringTokenizer dds = new StringTokenizer(drillDownString,
                                                         starString);
               // A record with no tokens is skipped.
               if (dds.hasMoreTokens()) {
                   currentTarget = Selection.unescapeStateString(dds.nextToken(), DELIMITERS, null, 
                       'q');
               } else {continue;}
               // A level of " " or text that does not parse stays at -1.
               int level = -1;
               if (dds.hasMoreTokens()) {
                   String s = dds.nextToken();
                   if (!s.equals(" "))
                       try {
                           level = Integer.parseInt(s);
                       } catch (Exception e) {};

               }
               // Parent and query parent are reset for each record so values do not carry over
               // from the previous one.
               currentParent = null;
               if (dds.hasMoreTokens()) {
                   String s = dds.nextToken();
                   if (!s.equals(" ")) {
                       currentParent = Selection.unescapeStateString(s, DELIMITERS, null, 
                           'q');
                   } else
                       currentParent = null;
               }
               currentQueryParent = null;
               if (dds.hasMoreTokens()) {
                   String s = dds.nextToken();
                   if (!s.equals(" ")) {
                       currentQueryParent = Selection.unescapeStateString(s, DELIMITERS, null, 
                           'q');
                   } else
                       currentQueryParent = null;
               }

               // Fields after the query parent map by position to dimensions, each one adding a
               // member pair to a fresh QDR.
               OlapQDR qdr = new OlapQDR();
               if (dimensions != null && dimensions.length > 0) {
                   int i=0;
                   // i advances for " " fields too, so each field stays matched to its dimension;
                   // fields beyond dimensions.length are ignored.
                   while (dds.hasMoreTokens() && i < dimensions.length) {
                       String s = dds.nextToken();
                       if (!s.equals(" ")) {
                           // qdrStates is read at the same position as the dimension, and is null
                           // when it is absent or too short.
                           String qdrState = (qdrStates != null && qdrStates.length > i)?qdrStates[i]:null;
                           String memberID = Selection.unescapeStateString(s, DELIMITERS, null, 
                               'q');
                           String memberLevel = null;
                           // Splits at the first "*-" into member ID and level name, e.g.
                           // "East*-Region" gives "East" and "Region".
                           if (memberID != null &&
                               memberID.indexOf(LEVEL_NAME_DELIMITER) > -1) {
                               int delIndex = memberID.indexOf(LEVEL_NAME_DELIMITER);
                               memberLevel = memberID.substring(delIndex+LEVEL_NAME_DELIMITER.length());
                               memberID = memberID.substring(0, delIndex);
                           }
                           qdr.addDimMemberPair(dimensions[i], memberID,
                                                qdrState, memberLevel);
                       }
                       i++;
                   }
               }

               // a target already present is removed, otherwise it is added
               int foundIndex = _findTargetIndex(currentTarget,new Integer(level),currentParent,currentQueryParent,qdr,
                               m_vDrillDownTargets, m_vDrillDownLevels,m_vTargetsParents,m_vQueryParents,m_vDrillDownQDRs);
               // Toggle: an entry identical in target, level, parent, query parent and QDR is
               // removed, otherwise one is added, so replaying a getState string turns diffStep's
               // list into this step's list.
               if (foundIndex > -1) {
                   _removeDrillDownTarget(foundIndex);
               } else {
                   addDrillDownTarget(currentTarget, currentParent, level,
                                      currentQueryParent, qdr);
               }
           }
       }

       // Tokens are treated as removals while each removal succeeds; the first token whose removal
       // fails, and every token after it, is added instead.
       boolean clearDrills = true;

       if (topState != null && topState.length()>0) {
           StringTokenizer st = new StringTokenizer(topState, downString);
           while (st.hasMoreTokens()) {
               String drillUpString = st.nextToken();
               StringTokenizer dds = new StringTokenizer(drillUpString, starString);
               if (dds.hasMoreTokens()) {
                   String drillUpElement = Selection.unescapeStateString(dds.nextToken(),
                                                                         DELIMITERS, null,  
                                                                         'q');
                   //first remove the elements
                   if (clearDrills)
                       clearDrills = removeDrillUpTarget(drillUpElement);
                   // now add the elements
                   if (!clearDrills) {
                       // Only added records carry fields: the level (-1 for " " or unparsable
                       // text), then an optional parent.
                       int level = -1;
                       if (dds.hasMoreTokens()) {
                           String s = dds.nextToken();
                           if (!s.equals(" "))
                               try {
                                   level = Integer.parseInt(s);
                               } catch (Exception e) {};
                       }
                       String parent = null;
                       if (dds.hasMoreTokens())
                           parent = Selection.unescapeStateString(dds.nextToken(), DELIMITERS, null, 
                               'q');
                       // addDrillUpTarget replaces an entry for the same target or appends a new
                       // one.
                       addDrillUpTarget(drillUpElement, parent, level);
                   }
               }
           }
       }
       return;
   }

    protected Vector cloneVector(Vector vector) {
       Vector clonedVector = null;
       // Shallow copy: the new vector holds the same element objects, and null gives null.
       if(vector != null) {
          clonedVector = (Vector)vector.clone();
       }
       return clonedVector;
    }

    protected Vector retrieveIntVector(ObjectNode node, String containerName,
                                       String valueName) {
        Vector vector = null;
        Enumeration enumeration;
        PropertyNode child;
        ContainerNode container = node.getContainer(containerName);
        // A missing container gives null rather than an empty vector.
        if (container != null) {
            vector = new Vector();
            enumeration = container.getPropertyNodes(valueName);
            while (enumeration.hasMoreElements()) {
                child = (PropertyNode)enumeration.nextElement();
                // Each value is parsed as an Integer, so text that is not an integer throws
                // NumberFormatException.
                Integer value =
                    new Integer(child.getValueAsString());
                vector.addElement(value);
            }
        }
        return vector;
    }

       /**
       * Appends the target at currentIndex to the state unless an identical
       * target is found in the up lists.
       */
       protected void recordState(Vector currentTargets,
                                  Vector upTargets,
                                  Vector currentLevels,
                                  Vector upLevels,
                                  Vector currentParents,
                                  Vector upParents,
                                  Vector currentQueryParents,
                                  Vector upQueryParents,
                                  Vector currentQdrs,
                                  Vector upQdrs, int currentIndex,
                                  StringBuffer state,
                                  String[] dimensions) {
           // Every field is read only when its vector is long enough, otherwise it stays null;
           // currentTargets, currentParents and currentQueryParents must be non-null, since their
           // sizes are read without a check.
           String currentTarget = null;
           if (currentTargets.size() > currentIndex)
               currentTarget = (String)currentTargets.elementAt(currentIndex);
           String currentParent = null;
           if (currentParents.size() > currentIndex)
               currentParent = (String)currentParents.elementAt(currentIndex);
           String currentQueryParent = null;
           if (currentQueryParents.size() > currentIndex)
               currentQueryParent = (String)currentQueryParents.elementAt(currentIndex);
           Integer currentLevel = null;
           if (currentLevels != null && currentIndex < currentLevels.size())
               currentLevel = (Integer)currentLevels.elementAt(currentIndex);

           OlapQDR currentQDR = null;
           if (currentQdrs != null && currentIndex < currentQdrs.size())
               currentQDR = (OlapQDR)currentQdrs.elementAt(currentIndex);

           // The record is written only when upTargets has no entry matching it on target, level,
           // parent, query parent and QDR.
           if (!_findTarget(currentTarget,currentLevel,currentParent,currentQueryParent,currentQDR,
                            upTargets, upLevels, upParents,upQueryParents,upQdrs)) {
               // 't' goes before every record except the first in the buffer, so the separators
               // are shared across both loops in getState.
               if (state.length() > 0)
                   state.append('t');
               // Writes target*level*parent*queryParent with " " for each null, e.g. target "Q1",
               // level 2, parent "2000", no query parent gives "Q1*2*2000* " before escaping,
               // followed by the QDR fields.
               state.append(Selection.escapeStateString(currentTarget, DELIMITERS, null, 'q'));
               state.append('*');
               if (currentLevel != null) {
                   state.append(currentLevel.toString());
               } else
                   state.append(" ");
               state.append('*');
               if (currentParent != null) {
                    state.append(Selection.escapeStateString(currentParent, DELIMITERS, null, 'q'));
                } else
                   state.append(" ");
               state.append('*');
               if (currentQueryParent != null) {
                    state.append(Selection.escapeStateString(currentQueryParent, DELIMITERS, null, 'q'));
                } else
                   state.append(" ");

               // A null QDR adds no dimension fields at all, while a non-null one adds one field
               // per dimension.
               if (currentQDR != null) {
                   state.append(getQDRState(currentQDR, dimensions));
               }
           }
       }

       private boolean _findTarget(String target, Integer level, String parent, String queryParent, OlapQDR qdr,
                                  Vector uptargets, Vector uplevels, Vector upparents, Vector upquery, Vector upqdr) {
           // True when _findTargetIndex finds a matching index.
           return _findTargetIndex(target, level, parent, queryParent, qdr,
                                   uptargets, uplevels, upparents, upquery, upqdr) > -1;
       }

       private int _findTargetIndex(String target, Integer level, String parent, String queryParent, OlapQDR qdr,
                                    Vector uptargets, Vector uplevels, Vector upparents, Vector upquery, Vector upqdr) {
           // Returns the first index whose target, parent, query parent, level and QDR all match,
           // or -1.
           if (uptargets == null)
               return -1;
           for (int i=0; i<uptargets.size(); i++) {
               // target must be non-null, since equals is called on it.
               if (!target.equals((String)uptargets.elementAt(i)))
                   continue;
               // A parents, query-parent or level vector that is missing or shorter than i means
               // no match at that index.
               if (upparents == null ||
                upparents.size() == 0 || upparents.size() <= i ||
                !Utility.compareObj(parent, upparents.elementAt(i)))
                continue;
               if (upquery == null ||
                upquery.size() == 0 || upquery.size() <= i ||
                !Utility.compareObj(queryParent, upquery.elementAt(i)))
                continue;
               if (uplevels == null ||
                uplevels.size() == 0 || uplevels.size() <= i ||
                !Utility.compareObj(level, uplevels.elementAt(i)))
                continue;
               // A missing QDR slot counts as null, so a null QDR matches it, but an empty OlapQDR
               // matches only if Utility.compareObj treats it as equal to null.
               OlapQDR upqdrelem = null;
               if (upqdr != null && upqdr.size() > i)
                 upqdrelem = (OlapQDR)upqdr.elementAt(i);
               if (!Utility.compareObj(qdr, upqdrelem))
                   continue;
               return i;
           }
           return -1;
       }

       private String getQDRState(OlapQDR qdr, String[] dimensions) {
           StringBuffer qdrState = new StringBuffer();
           OlapQDRMember qdrMember;
           // Writes one '*'-prefixed field per dimension in array order; a null dimensions array
           // gives an empty string.
           if (dimensions != null) {
               for (int i=0; i<dimensions.length; i++) {
                   qdrMember = (OlapQDRMember)qdr.getDimMember(dimensions[i]);
                   // Dimensions with no member in the QDR get " " so later dimensions keep their
                   // positions for setState.
                   qdrState.append('*');
                   if (qdrMember != null) {
                       String memberID = (String)qdrMember.getData();
                       String memberLevel =
                           (String)qdrMember.getLevel();
                       // The level name is joined with "*-" before escaping, so the escaped field
                       // carries both parts, e.g. "East" with level "Region" becomes
                       // "East*-Region".
                       if (memberLevel !=null) {
                           memberID += LEVEL_NAME_DELIMITER+memberLevel;
                       }
                       qdrState.append(Selection.escapeStateString(memberID, DELIMITERS, null, 'q'));
                   } else
                       qdrState.append(" ");
               }
           }

           return qdrState.toString();
       }

}
