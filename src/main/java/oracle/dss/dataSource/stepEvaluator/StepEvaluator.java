/*
 * Turns one selection step of a multi-step query (select, add, keep or remove) into OLAP Sources,
 * both a plain result and a cumulative result. StepEvaluator is a thin wrapper: every setter reads
 * its StepEvaluatorState, changes it, then passes it back through setCurrentState. The state holds
 * the step, owner template, query server and links to the previous and next evaluators, and offers
 * helpers that resolve hierarchies, levels, ancestor and parent relations and guarded division.
 * StepEvaluatorGenerator merges the state's base with the subclass's getSelection according to the
 * step action. StepEvaluatorCumulativeGenerator merges the cumulative base with
 * getCumulativeSelection, which may widen the selection with ancestors.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.dataSource.BaseTemplateGenerator;
import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryEvaluator;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.QueryStepTemplate;
import oracle.dss.dataSource.SourceManager;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.common.InvalidAttributeException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.StepAnalyzer;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMemberMetadata;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.selection.calcStep.RelationshipShareStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * Concrete subclasses supply a state subclass that implements getSelection, plus the two generator
 * subclasses passed to the constructor.
 */
public abstract class StepEvaluator extends QueryStepTemplate {

    public StepEvaluator(DataProvider dp,
        StepEvaluatorGenerator srcGen, StepEvaluatorCumulativeGenerator cumulativeSGen, StepEvaluatorState state) {

        // The superclass takes the arguments in a different order: generators, then state, then
        // the data provider.
        super(srcGen, cumulativeSGen, state, dp);
    }

    public Step getStep() {
        return ((StepEvaluatorState) getCurrentState()).getStep();
    }

    /**
     * The flag is read by includeDescendants, where true stops the cumulative selection from being
     * widened with ancestors.
     */
    public void setFutureStepsAtSameLevel(boolean b) {
        StepEvaluatorState state = (StepEvaluatorState) getCurrentState();
        state.setFutureStepsAtSameLevel(b);
        setCurrentState(state);
    }

    /**
     * The previous evaluator is what anyKeepsOrRemoves walks back through and what
     * needDistinctOnCumluative inspects.
     */
    public void setPreviousStepEvaluator(StepEvaluator previous) {
        StepEvaluatorState state = (StepEvaluatorState) getCurrentState();
        state.setPreviousStepEval(previous);
        setCurrentState(state);
    }

    /**
     * The next evaluator is checked by getCumulativeSelection: a following KEEP step on a single
     * level can change the cumulative result.
     */
    public void setNextStepEvaluator(StepEvaluator next) {
        StepEvaluatorState state = (StepEvaluatorState) getCurrentState();
        state.setNextStepEval(next);
        setCurrentState(state);
    }

    /**
     * This flag is one of the three conditions processBaseSourceForInterval tests before applying
     * distinct.
     */
    public void setAddBeforeThisStep(boolean b) {
        StepEvaluatorState state = (StepEvaluatorState) getCurrentState();
        state.setAddBeforeThisStep(b);
        setCurrentState(state);
    }

    /** The StepEvaluatorState is the state returned from the getCurrentState method.
     */
    public static abstract class StepEvaluatorState extends QueryStepTemplateState {

        /**
         * Owner template that supplies the dimension base source, the universe flag and the query
         * evaluator whose SourceManager resolves every ID lookup here.
         */
        protected QueryMultiStepTemplate m_owner;

        /**
         * True when later steps select at the same level; includeDescendants then returns false.
         */
        protected boolean m_sameLevel;

        /**
         * Neighbouring evaluators in the step chain; clone copies these references rather than
         * cloning them.
         */
        protected StepEvaluator m_previousStep, m_nextStep;

        /**
         * Read only by processBaseSourceForInterval.
         */
        protected boolean m_addBefore;

        private StepEvaluator m_parent;
        private Step m_step;

        /**
         * Query server used for metadata lookups, server version checks, universe selections and
         * resource strings for error messages.
         */
        protected QueryServer m_query;

        /**
         * clone finds this exact parameter list by reflection, so each subclass needs a public
         * constructor taking (QueryServer, Step, QueryMultiStepTemplate) or cloning fails with a
         * QueryRuntimeException.
         */
        public StepEvaluatorState(QueryServer query, Step step, QueryMultiStepTemplate owner) {
            m_step = step;
            m_query = query;
            m_owner = owner;
        }

        protected boolean usesUniverse() {
            return getOwner().usesUniverse();
        }

        /**
         * With relative 0, no hierarchy source and noCheck false, this returns the Source of the
         * matched level itself, or null.
         */
        protected Source getLevelSource(Vector levelIDs, Vector levelNames, String hierarchyID) {
            return getLevelSource(levelIDs, levelNames, hierarchyID, 0, null, false);
        }

        /**
         * Looks up the level named by the first entry of levelNames within the given hierarchy.
         * All entries of levelNames must name the same level.
         *
         * @param relative Indicates the positional offset from the matched level.  With noCheck, -1 joins
         *                 the hierarchy source with the level depths above the matched level.
         * @param noCheck  joins the hierarchy source with the level depth instead of looking up a level by position
         * @return the level source, or null if none is found
         */
        protected Source getLevelSource(Vector levelIDs, Vector levelNames, String hierarchyID, int relative, Source hierarchySource, boolean noCheck) {
            // A missing hierarchy ID gives null rather than an exception.
            if (hierarchyID == null)
                return null;

            //first make sure that we don't have two different level names in our set of levels
            if (levelIDs == null || levelIDs.size() == 0 || levelNames == null || levelNames.size() == 0 || levelNames.size() != levelIDs.size())
                return null;

            // Only levelNames drives the lookup; levelIDs just has to be non-empty and the same
            // size.
            String levelName = (String) levelNames.firstElement();
            if (levelName == null)
                return null;

            // For example {"Month","Month"} passes, but {"Month","Quarter"} returns null because
            // the levels differ.
            for (int i = 1; i < levelNames.size(); i++) {
                String newLevelName = (String) levelNames.elementAt(i);
                if (!levelName.equals(newLevelName))
                    return null;
            }

            //now find the hierarchy
            MDHierarchy mdHierarchy = null;

            try {
                // Lookup is by unique ID. A metadata failure becomes a MetadataRuntimeException
                // that names the hierarchy and carries the step.
                mdHierarchy = (MDHierarchy) m_query.getMDObject("Unique ID", hierarchyID, "Hierarchy");
            } catch (MetadataManagerException ex2) {
                throw new MetadataRuntimeException(getQuery(), MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid hierarchy specified"), new String[] {
                    hierarchyID }), InvalidHierarchyException.class, hierarchyID, getStep(), null, null, ex2);
            }

            //here we will match levelName to the mdlevels of the hierarchy
            if (mdHierarchy != null) {
                MDLevel[] mdLevels = null;
                try {
                    mdLevels = mdHierarchy.getLevels();
                } catch (MetadataManagerException ex3) {
                    throw new MetadataRuntimeException(getQuery(), getQuery().getQueryManager().getResourceString("Invalid hierarchy specified"), InvalidHierarchyException.class,
                        hierarchyID, getStep(), null, null, ex3);
                }

                if (mdLevels != null) {
                    // Position i is the level's index in the order getLevels returns; both
                    // branches below rely on that index.
                    for (int i = 0; i < mdLevels.length; i++) {
                        if (mdLevels[i].getName().equals(levelName)) {
                            if (noCheck) {
                                //join with hierarchy to get support for level depth
                                int[] depth = null;
                                Source levelSource = null;
                                try {
                                    // The hierarchy's value-level-depth attribute is resolved
                                    // against hierarchySource. That source is later joined
                                    // directly, so noCheck callers must pass a non-null one.
                                    levelSource = getSourceManager().getSourceByName(mdHierarchy.getValueLevelDepth(), hierarchySource);
                                } catch (Exception e) {
                                    throw new MetadataRuntimeException(getQuery(), getQuery().getQueryManager().getResourceString("Invalid metadata specified"),
                                        InvalidAttributeException.class, "level depth", getStep(), null, hierarchyID, e);
                                }

                                if (levelSource == null)
                                    return null;

                                // With relative -1 the depth list covers every index above the
                                // match. A match at i = 2 joins with depths {0, 1}; a match at i =
                                // 0 joins with an empty depth list.
                                if (relative == -1) {
                                    depth = new int[i];

                                    for (int j = 0; j < depth.length; j++) {
                                        depth[j] = j;
                                    }
                                    return hierarchySource.join(levelSource, depth);
                                } else {
                                    // Any other relative value joins with the matched depth alone,
                                    // so i = 2 gives {2}; the offset itself is ignored in this
                                    // branch.
                                    depth = new int[1];
                                    depth[0] = i;
                                    return hierarchySource.join(levelSource, depth);
                                }
                            } else {
                                //check the position within the hierarchy
                                if (i + relative < 0 || i + relative >= mdLevels.length) {
                                    // The offset must stay inside the level array. For example i =
                                    // 0 with relative -1 falls outside it and gives null.
                                    return null;
                                }

                                try {
                                    // For example a match at i = 2 with relative -1 returns the
                                    // Source of level index 1.
                                    return getSourceManager().getSourceByID(mdLevels[i + relative].getUniqueID());
                                } catch (QueryException ex4) {
                                    throw new MetadataRuntimeException(getQuery(), getQuery().getQueryManager().getResourceString("Invalid level specified"),
                                        InvalidLevelException.class, mdLevels[i + relative].getUniqueID(), getStep(), null, null, ex4);
                                }

                            }
                        }
                    }
                }
            }

            // Reached when the hierarchy is not found, has no levels, or has no level named
            // levelName.
            return null;
        }

        /**
         * Builds a new instance of the runtime subclass by reflection. It passes a clone of the
         * step but the same query and owner, then copies the base, the cumulative base, the flags
         * and the neighbour links.
         */
        public Object clone() {
            Object c = null;

            Class[] types = { QueryServer.class, Step.class, QueryMultiStepTemplate.class };

            Constructor ctor = null;
            try {
                // Any construction failure, including a missing constructor, surfaces as
                // QueryRuntimeException.
                ctor = getClass().getConstructor(types);
            } catch (NoSuchMethodException noctor) {
                throw new QueryRuntimeException(noctor.getMessage(), noctor);
            }

            try {
                Object[] vals = { m_query, m_step.clone(), m_owner };
                c = ctor.newInstance(vals);
            } catch (Exception e) {
                throw new QueryRuntimeException(e.getMessage(), e);
            }
            StepEvaluatorState state = (StepEvaluatorState) c;

            // The bases are set after construction because the constructor takes only the query,
            // step and owner.
            state.setBase(getBase());
            state.setCumulativeBase(getCumulativeBase());
            state.setFutureStepsAtSameLevel(getFutureStepsAtSameLevel());
            state.setPreviousStepEval(getPreviousStepEval());
            state.setNextStepEval(getNextStepEval());
            state.setAddBeforeThisStep(isAddBeforeThisStep());
            return state;
        }

        public QueryMultiStepTemplate getOwner() {
            return m_owner;
        }

        public QueryServer getQuery() {
            return m_query;
        }

        public Step getStep() {
            return m_step;
        }

        public void setFutureStepsAtSameLevel(boolean b) {
            m_sameLevel = b;
        }

        public boolean getFutureStepsAtSameLevel() {
            return m_sameLevel;
        }

        public void setPreviousStepEval(StepEvaluator previous) {
            m_previousStep = previous;
        }

        public StepEvaluator getPreviousStepEval() {
            return m_previousStep;
        }

        public void setNextStepEval(StepEvaluator next) {
            m_nextStep = next;
        }

        public StepEvaluator getNextStepEval() {
            return m_nextStep;
        }

        public void setAddBeforeThisStep(boolean b) {
            m_addBefore = b;
        }

        public boolean isAddBeforeThisStep() {
            return m_addBefore;
        }

        /**
         * The dimension source is the owner's base and is shared by every step of that owner.
         */
        protected Source getDimensionSource() {
            return getOwner().getBase();
        }

        /**
         * Only a CalcValue whose type is exactly String yields a value; null input or any other
         * type gives null.
         */
        protected String getStringValue(CalcValue value) {
            if (value == null)
                return null;
            if (value.getType() == String.class)
                return (String) value.getValue();
            return null;
        }

        /**
         * The hierarchy name is inserted into the localized "Invalid hierarchy specified" message.
         */
        protected InvalidHierarchyException getInvalidHierarchyException(String hierarchyName) {
            String msg = MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid hierarchy specified"), new String[] {
                hierarchyName });
            return new InvalidHierarchyException(msg, hierarchyName, null, getStep(), null);
        }

        /**
         * Maps each selection's dimension ID to its hierarchy ID from the query's current state.
         * An empty table comes back when there is no query, no metadata manager, a CloneException
         * or no selections.
         */
        protected Hashtable getDimensionHierarchy(Query query) {

            Hashtable dimHier = new Hashtable();

            if (query == null)
                return dimHier;

            if (query.getMetadataManager() == null)
                return dimHier;

            SelectionList selections = null;
            QueryState state = null;
            try {
                state = query.getQueryState();
                if (state != null)
                    selections = state.getSelections();
            } catch (CloneException e) {
                return dimHier;
            }
            if (selections == null)
                return dimHier;

            Iterator iter = selections.iterator();
            while (iter.hasNext()) {
                // Null selections and selections without a hierarchy are skipped. If two
                // selections share a dimension, the later one replaces the earlier entry.
                Selection sel = (Selection) iter.next();
                if (sel != null) {
                    String dimID = sel.getDimension();
                    String hierID = sel.getHierarchy();
                    if (hierID != null)
                        dimHier.put(dimID, hierID);
                }
            }

            return dimHier;
        }

        /**
         * Rank and share steps keep their dimension in a String CalcValue; every other step uses
         * Step.getDimension.
         */
        protected String getDimension(Step step) {
            if (step == null)
                return null;

            String value;

            if (step instanceof RankStep) {
                value = getStringValue(((RankStep) step).getRankDimension());
            } else if (step instanceof RelationshipShareStep) {
                RelationshipShareStep s = (RelationshipShareStep) step;
                value = getStringValue(s.getShareDimension());
            } else {
                value = step.getDimension();
            }

            return value;
        }

        /**
         * Uses the same dispatch as getDimension, reading the rank or share hierarchy value for
         * those step types.
         */
        protected String getHierarchy(Step step) {
            if (step == null)
                return null;

            String value;

            if (step instanceof RankStep) {
                value = getStringValue(((RankStep) step).getRankHierarchy());
            } else if (step instanceof RelationshipShareStep) {
                value = getStringValue(((RelationshipShareStep) step).getShareHierarchy());
            } else {
                value = step.getHierarchy();
            }

            return value;
        }

        /**
         * True only for CalcSteps whose type is one of the rank, share, lag, lead, year-to-date or
         * moving-window types listed below; any other step gives false.
         */
        protected boolean isAlternateHierarchyValid(Step step) {
            boolean alt = false;

            if (step == null || !(step instanceof CalcStep)) {
                return alt;
            }

            // calculation types that accept an alternate hierarchy
            switch (((CalcStep) step).getType()) {
            case CalcStep.CALCTYPE_RANK:
            case CalcStep.CALCTYPE_SHARE:
            case CalcStep.CALCTYPE_LAG:
            case CalcStep.CALCTYPE_LAGPERCENT:
            case CalcStep.CALCTYPE_LAGDIFFERENCE:
            case CalcStep.CALCTYPE_LEAD:
            case CalcStep.CALCTYPE_YEARTODATE:
            case CalcStep.CALCTYPE_MOVINGAVERAGE:
            case CalcStep.CALCTYPE_MOVINGMINIMUM:
            case CalcStep.CALCTYPE_MOVINGMAXIMUM:
            case CalcStep.CALCTYPE_MOVINGTOTAL:
                alt = true;
                break;
            }

            return alt;
        }

        /**
         * Chooses a hierarchy by comparing the step's hierarchy with the query selection's
         * hierarchy for the step's dimension. With no selection hierarchy, it returns the step's
         * hierarchy. It throws if the step has none, and also when the selection has one but the
         * step does not. When both exist and match, it returns the selection's.
         */
        protected String getHierarchy(Query query, Step step) throws InvalidHierarchyException {

            if (query == null || step == null)
                return null;

            Hashtable dimHierTable = getDimensionHierarchy(query);

            String hierName = getHierarchy(step);

            String selectionHierName = null;

            if (dimHierTable != null) {
                selectionHierName = (String) dimHierTable.get(getDimension(step));

                if (selectionHierName == null) {
                    if (hierName == null) {
                        throw getInvalidHierarchyException(hierName);
                    }

                    // if the selection on time does not exist,
                    // we use the time dimension and hierarchy from the step
                    return hierName;
                } else if (hierName == null)
                    throw getInvalidHierarchyException(hierName);
                else if (!selectionHierName.equals(hierName)) {
                    // A mismatch is always logged. It is fatal unless the step is a calculation
                    // type that accepts an alternate hierarchy, and in that case the selection's
                    // hierarchy is still returned.
                    getQuery().getQueryManager().getErrorHandler().log(getInvalidHierarchyException(hierName).toString(), getClass().getName(),
                        "getTimeHierarchy");

                    // If the hierarchy is an alternate and one of the check-constant-hierarchy-calculations
                    // then continue not throw an exception
                    if (!isAlternateHierarchyValid(step)) {
                        throw getInvalidHierarchyException(hierName);
                    }
                }
            }

            return selectionHierName;
        }

        /**
         * The empty string counts as no hierarchy, the same test getHierarchySource and the static
         * relation lookups use.
         */
        protected boolean hasHierarchy(Step step) {
            String hierName = step.getHierarchy();
            return ((hierName != null) && (!hierName.equals("")));
        }

        /**
         * KEEP, REMOVE and other non-initial actions start from the cumulative result of earlier
         * steps; SELECT and ADD start from the full dimension base.
         */
        protected Source getStartingSource() {
            if (useCumulativeAsStartingSource()) {
                return getCumulativeBaseSource();
            }

            return getDimensionSource();
        }

        /**
         * Only SELECT and ADD return false; every other action value returns true.
         */
        protected boolean useCumulativeAsStartingSource() {
            boolean result = true;

            switch (getStep().getAction()) {
            case Step.SELECT:
            case Step.ADD:
                result = false;
                break;
            default:
                break;
            }

            return result;
        }

        /**
         * Returns true on servers where is10 is true or is9205 is false. Otherwise it returns true
         * only when the step's dimension has no hierarchies. It returns false when the dimension
         * is not found, and wraps metadata failures.
         */
        protected boolean cantUseOlapExpression() {
            //the OLAP expression can only be used on 9.2.0.5 (not 10) servers,
            //and only for dimensions that have hierarchies
            if (getQuery().is10() || !getQuery().is9205()) {
                return true;
            }

            try {
                String dimName = getStep().getDimension();
                MDDimension mdDim = (MDDimension) getQuery().getMDObject("Unique ID", dimName, "Dimension");
                if (mdDim != null) {
                    MDHierarchy[] mdHiers = mdDim.getHierarchies();
                    if (mdHiers == null || mdHiers.length == 0)
                        return true;
                    else
                        return false;
                }
            } catch (MetadataManagerException mmex) {
                throw new QueryRuntimeException(mmex.getMessage(), mmex);
            }

            return false;
        }

        /**
         * Returns true if the step's dimension has a universe selection or if this step or any
         * earlier one keeps or removes. An IllegalArgException during the universe lookup counts
         * as having no universe selection.
         */
        protected boolean cantUseOlapCondition() {
            boolean hasUniverseSelection = false;
            try {
                hasUniverseSelection = getQuery().getUniverseSelection(getStep().getDimension()) != null;
            } catch (IllegalArgException e) {
                hasUniverseSelection = false;
            }

            if (hasUniverseSelection) {
                return true;
            }

            if (anyKeepsOrRemoves()) {
                return true;
            }

            return false;
        }

        /**
         * Recurses through previous evaluators until one is KEEP or REMOVE or the chain ends. For
         * a chain SELECT, ADD, evaluating ADD checks ADD and then SELECT and returns false.
         */
        protected boolean anyKeepsOrRemoves() {
            Step step = getStep();

            // actions 2 (keep) and 3 (remove)
            if ((step.getAction() == Step.KEEP) || (step.getAction() == Step.REMOVE)) {
                return true;
            } else {
                StepEvaluator prevEval = getPreviousStepEval();
                if (prevEval == null) {
                    return false;
                }
                return ((StepEvaluatorState) prevEval.getCurrentState()).anyKeepsOrRemoves();
            }
        }

        /**
         * True only when this step and the previous step both name a hierarchy, and the previous
         * step includes descendants across more than one level.
         */
        protected boolean needDistinctOnCumluative() {
            //eliminate duplications if required.
            boolean result = false;

            //look at the previous step
            if (hasHierarchy(getStep())) {
                Step previousStep = null;
                if (getPreviousStepEval() != null) {
                    previousStep = getPreviousStepEval().getStep();
                }

                if (previousStep != null && hasHierarchy(previousStep)) {
                    boolean previousIncludeDescendants = false;
                    try {
                        previousIncludeDescendants = StepAnalyzer.includeDescendants(previousStep, getQuery());

                        if (previousIncludeDescendants) {
                            if (StepAnalyzer.hasMoreThanOneLevel(previousStep)) {
                                result = true;
                            }
                        }
                    } catch (MetadataManagerException ex) {
                        // The error names the previous step's hierarchy and carries the previous
                        // step, not this one.
                        throw new MetadataRuntimeException(getQuery(), MessageFormat.format(getQuery().getQueryManager().getResourceString(
                            "Invalid hierarchy specified"), new String[] { previousStep.getHierarchy() }), InvalidHierarchyException.class, previousStep
                            .getHierarchy(), previousStep, null, null, ex);
                    }
                }

            }

            return result;
        }

        /**
         * Used by getStartingSource, so KEEP and REMOVE steps can begin from a distinct cumulative
         * base.
         */
        protected Source getCumulativeBaseSource() {
            if (needDistinctOnCumluative()) {
                return getCumulativeBase().distinct();
            }

            return getCumulativeBase();
        }

        /**
         * Applies distinct only when the step starts from the cumulative base, that base was not
         * already made distinct, and the add-before flag is set; otherwise input is returned
         * unchanged.
         */
        protected Source processBaseSourceForInterval(Source input) {
            boolean needDistinct = useCumulativeAsStartingSource() && !needDistinctOnCumluative() && isAddBeforeThisStep();
            if (needDistinct)
                input = input.distinct();

            return input;
        }

        /**
         * Produces this step's raw selection. Both the plain generator and getCumulativeSelection
         * call it.
         */
        protected abstract Source getSelection(DataProvider dp);

        /**
         * Starts from StepAnalyzer's answer and then narrows it. A condition step on exactly one
         * level that matches the last level getLevels returns gives false, and so does the
         * future-steps-at-same-level flag.
         */
        protected boolean includeDescendants(Step step, QueryServer query) throws MetadataManagerException {
            if (StepAnalyzer.includeDescendants(step, query)) {
                if ((step instanceof ConditionStep) && step.getHierarchy() != null) {
                    Vector levels = ((ConditionStep) step).getLevels();

                    if (levels != null && levels.size() == 1) {
                        MDHierarchy hier = (MDHierarchy) query.getMDObject("Unique ID", step.getHierarchy(), "Hierarchy");
                        if (hier != null) {
                            MDLevel[] list = hier.getLevels();
                            if (list != null && list.length > 0) {
                                MDLevel lastLevel = list[list.length - 1];
                                if (lastLevel != null && lastLevel.getUniqueID().equals(levels.lastElement())) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                if (getFutureStepsAtSameLevel())
                    return false;
                else
                    return true;
            }

            return false;
        }

        protected Source getCumulativeSelection(DataProvider dp) {
            return getCumulativeSelection(dp, getSelection(dp));
        }

        /**
         * Without descendants, or without an ancestors relation, the raw selection is the
         * cumulative result. Otherwise the owner base is joined with the ancestors relation, and a
         * following KEEP step may change that result.
         */
        protected Source getCumulativeSelection(DataProvider dp, Source selection) {

            Source result = selection;
            try {
                if (!includeDescendants(getStep(), getQuery())) {
                    return result;
                }
            } catch (MetadataManagerException e) {
                throw new MetadataRuntimeException(getQuery(), MessageFormat.format(getQuery().getQueryManager().getResourceString(
                    "Invalid hierarchy specified"), new String[] { getStep().getHierarchy() }), InvalidHierarchyException.class, getStep().getHierarchy(),
                    getStep(), null, null, e);
            }

            // The owner's base is used here, while the ancestors relation is resolved against the
            // step's own hierarchy source.
            Source hierSource = getHierarchySource(true);
            Source ancestorsRelationSource = getAncestorsRelationSource();

            if (ancestorsRelationSource == null)
                return result;

            // Matches the ancestors relation on the base's own values and hides the selection
            // dimension; this is the default cumulative result.
            Source expandedAncestorSource = hierSource.join(ancestorsRelationSource, hierSource.value()).joinHidden(selection); //to hide children of ancestors

            //Check whether to filter extra cumulative records of a hierarchical selection based on a hierarchical selection in next step
            Step thisStep = getStep();
            Step nextStep = null;

            Vector stepLevels1 = null;
            try {
                stepLevels1 = StepAnalyzer.getStepLevelIDs(thisStep, getQuery());
            } catch (MetadataManagerException e) {
                throw new QueryRuntimeException(e.getMessage(), e);
            }

            // A step counts as single-level only when StepAnalyzer reports exactly one level ID
            // for it.
            boolean hasOneLevelSelection1 = stepLevels1 != null && stepLevels1.size() == 1; //Single level selection
            if (getNextStepEval() != null) {
                nextStep = getNextStepEval().getStep();

                // action 2 keeps values
                if (nextStep != null && nextStep.getAction() == Step.KEEP) {
                    Vector stepLevels2 = null;
                    try {
                        stepLevels2 = StepAnalyzer.getStepLevelIDs(nextStep, getQuery());
                    } catch (MetadataManagerException e) {
                        throw new QueryRuntimeException(e.getMessage(), e);
                    }
                    boolean hasOneLevelSelection2 = stepLevels2 != null && stepLevels2.size() == 1; //Single level selection

                    // Both steps must be single-level. On the same level the raw selection is
                    // kept; on different levels, next-level members of the base are joined with
                    // this step's level members drawn from the ancestors relation.
                    if (hasOneLevelSelection2 && hasOneLevelSelection1) {
                        try {
                            if (stepLevels1.elementAt(0).equals(stepLevels2.elementAt(0))) { //If same level selection then do not filter extra records
                                return selection;
                            } else {
                                Source level1 = getSourceManager().getSourceByID((String) stepLevels1.elementAt(0));
                                Source level2 = getSourceManager().getSourceByID((String) stepLevels2.elementAt(0));
                                Source level1FromAnc = level1.selectValues(ancestorsRelationSource);
                                Source level2FromHier = hierSource.selectValues(level2);
                                return level2FromHier.join(level1FromAnc, selection);
                            }
                        } catch (QueryException e) {
                            throw new QueryRuntimeException(e.getMessage(), e);
                        }
                    }
                }
            }

            // Also reached when there is no next step, the next step is not KEEP, or either step
            // spans several levels.
            result = expandedAncestorSource;
            return result;
        }

        protected Source getHierarchySource(boolean useOwnerBase) {
            //Returns the owner's base source, or else the step's hierarchy if one is specified

            Source hierarchyBase = null;

            if (useOwnerBase)
                return getOwner().getBase();
            else {
                //first try to find hierarchy source for this step if given one
                String hierarchyID = getStep().getHierarchy();

                // Without a step hierarchy this falls back to getStartingSource, which may be the
                // cumulative base rather than the dimension base.
                if (hierarchyID == null || hierarchyID.equals("")) {
                    hierarchyBase = getStartingSource();
                } else {
                    try {
                        // Any failure to get the aliased hierarchy for the step's dimension
                        // becomes a MetadataRuntimeException naming the hierarchy ID.
                        hierarchyBase = getSourceManager().getAliasedHierarchy(getStep().getDimension(), hierarchyID);
                    } catch (Exception e) {
                        throw new MetadataRuntimeException(getQuery(), MessageFormat.format(getQuery().getQueryManager().getResourceString(
                            "Invalid hierarchy specified"), new String[] { hierarchyID }), InvalidHierarchyException.class, hierarchyID, getStep(), null, null, e);

                    }
                }
            }

            return hierarchyBase;
        }

        /**
         * Every source lookup in this state goes through the owner's query evaluator.
         */
        protected SourceManager getSourceManager() {
            return getOwner().getQueryEvaluator().getSourceManager();
        }

        /**
         * Returns null for a blank hierarchy ID, a hierarchy that is not found, or a hierarchy
         * with no ancestors relation. Otherwise it resolves that relation's metadata against
         * hierarchyBase, and every failure is reported as an invalid hierarchy.
         */
        public static Source getAncestorsRelationSource(String dimensionID, String hierarchyID, QueryServer query, QueryEvaluator qe, Source hierarchyBase, Step step) {
            Source answer = null;

            if (hierarchyID == null || hierarchyID.equals("")) {
                return null;
            }

            MDHierarchy hierarchy = null;

            try {
                hierarchy = (MDHierarchy) query.getMDObject("Unique ID", hierarchyID, "Hierarchy");
            } catch (Exception e) {
                throw new MetadataRuntimeException(query, MessageFormat.format(query.getQueryManager().getResourceString("Invalid hierarchy specified"),
                    new String[] { hierarchyID }), InvalidHierarchyException.class, hierarchyID, step, null, null, e);
            }

            if (hierarchy != null) {
                MDMemberMetadata prMeta = null;
                try {
                    prMeta = hierarchy.getAncestorsRelation();
                } catch (MetadataManagerException ex) {
                    throw new MetadataRuntimeException(query, MessageFormat.format(query.getQueryManager().getResourceString("Invalid hierarchy specified"),
                        new String[] { hierarchyID }), InvalidHierarchyException.class, hierarchyID, step, null, null, ex);
                }

                if (prMeta != null) {
                    try {
                        answer = qe.getSourceManager().getSourceByName(prMeta, hierarchyBase);
                    } catch (QueryException e) {
                        throw new MetadataRuntimeException(query, MessageFormat.format(query.getQueryManager().getResourceString("Invalid hierarchy specified"),
                            new String[] { hierarchyID }), InvalidHierarchyException.class, hierarchyID, step, null, null, e);
                    }
                }
            }

            return answer;
        }

        /**
         * Passes the step's own hierarchy source, or the starting source when the step has no
         * hierarchy.
         */
        protected Source getAncestorsRelationSource() {
            Source hierarchySrc = getHierarchySource(false);

            return getAncestorsRelationSource(getStep().getDimension(), getStep().getHierarchy(), getQuery(), getOwner().getQueryEvaluator(), hierarchySrc, getStep());
        }

        /**
         * Convenience overload that takes the dimension and hierarchy from the step.
         */
        public static Source getParentRelationSource(Step step, QueryServer query, QueryEvaluator qe, Source hierarchyBase) {
            return getParentRelationSource(step.getDimension(), step.getHierarchy(), query, qe, hierarchyBase, step);
        }

        /**
         * Follows the same steps and null rules as getAncestorsRelationSource, but reads the
         * hierarchy's parent relation.
         */
        public static Source getParentRelationSource(String dimensionID, String hierarchyID, QueryServer query, QueryEvaluator qe, Source hierarchyBase, Step step) {
            Source answer = null;

            if (hierarchyID == null || hierarchyID.equals("")) {
                return null;
            }

            MDHierarchy hierarchy = null;

            try {
                hierarchy = (MDHierarchy) query.getMDObject("Unique ID", hierarchyID, "Hierarchy");
            } catch (MetadataManagerException ex1) {
                throw new MetadataRuntimeException(query, MessageFormat.format(query.getQueryManager().getResourceString("Invalid hierarchy specified"),
                    new String[] { hierarchyID }), InvalidHierarchyException.class, hierarchyID, step, null, null, ex1);
            }

            if (hierarchy != null) {
                MDMemberMetadata prMeta = null;
                try {
                    prMeta = hierarchy.getParentRelation();
                } catch (MetadataManagerException ex) {
                    throw new MetadataRuntimeException(query, MessageFormat.format(query.getQueryManager().getResourceString("Invalid hierarchy specified"),
                        new String[] { hierarchyID }), InvalidHierarchyException.class, hierarchyID, step, null, null, ex);
                }

                if (prMeta != null) {
                    try {
                        answer = qe.getSourceManager().getSourceByName(prMeta, hierarchyBase);
                    } catch (QueryException e) {
                        throw new MetadataRuntimeException(query, MessageFormat.format(query.getQueryManager().getResourceString("Invalid hierarchy specified"),
                            new String[] { hierarchyID }), InvalidHierarchyException.class, hierarchyID, step, null, null, e);
                    }
                }
            }

            return answer;
        }

        /**
         * Resolves against the same step hierarchy source as getAncestorsRelationSource.
         */
        protected Source getParentRelationSource() {
            Source hierarchySrc = getHierarchySource(false);
            return getParentRelationSource(getStep(), getQuery(), getOwner().getQueryEvaluator(), hierarchySrc);
        }

        /**
         * When divide by zero is not allowed, this is plain division. When it is allowed and both
         * is10 and is10103 report true, it uses div with the boolean flag. Otherwise zero
         * denominators are caught by an eq(0).implies expression around the plain division.
         */
        protected NumberSource divide(DataProvider dp, NumberSource num, NumberSource denom) {
            NumberSource answer = null;

            if (getQuery().isAllowDivideByZero()) {
                boolean _10103 = false;

                // is10103 is consulted only on servers where is10 is true.
                if (getQuery().is10()) {
                    _10103 = getQuery().is10103();
                }

                if (_10103) {
                    answer = num.div(denom, true);
                } else {
                    // Where denom equals 0, the implies expression takes the integer source built
                    // from a constant; elsewhere it takes num.div(denom).
                    Source test = denom.eq(0).implies(dp.createConstantSource("").toIntegerSource(), num.div(denom));
                    answer = (NumberSource) test;
                }
            } else {
                answer = num.div(denom);
            }

            return answer;
        }

    }

    /**
     * Merges the state's base with its raw selection according to the step action; any other
     * action value leaves the result null.
     */
    public static abstract class StepEvaluatorGenerator extends BaseTemplateGenerator {

        public StepEvaluatorGenerator(DataProvider dp) {
            super(dp);
        }

        public Source generateSource(MetadataState state) {
            StepEvaluatorState stepEvalState = (StepEvaluatorState) state;

            Source result = null;

            Source baseSource = stepEvalState.getBase();
            // Calls the subclass's getSelection for every action, even when only the base is
            // needed.
            Source selectionSource = stepEvalState.getSelection(getDataProvider());

            // actions: 0 uses the selection, 1 appends, 2 keeps, 3 removes
            switch (stepEvalState.getStep().getAction()) {
            case Step.SELECT:
                result = selectionSource;
                break;
            case Step.REMOVE:
                // With no base to remove from, the selection itself is the result.
                result = ((baseSource == null) ? selectionSource : baseSource.removeValues(selectionSource));
                break;

            case Step.KEEP:
                // When a cumulative base exists the selection alone is returned; otherwise the
                // base is restricted to the selection's values, or the selection is used if there
                // is no base.
                if (stepEvalState.getCumulativeBase() != null) { //must be a kept set
                    result = selectionSource;
                } else {
                    result = (baseSource == null) ? selectionSource : baseSource.selectValues(selectionSource);
                }
                break;

            case Step.ADD:
                // The first step takes the selection as it is; later ADD steps append it to the
                // base, which therefore has to be non-null.
                result = stepEvalState.getStep().isFirstStep() ? selectionSource : baseSource.appendValues(selectionSource);
                break;
            }

            return result;
        }

    }

    /**
     * Does the same merge as StepEvaluatorGenerator, but on the cumulative base and the cumulative
     * selection.
     */
    public static abstract class StepEvaluatorCumulativeGenerator extends BaseTemplateGenerator {

        public StepEvaluatorCumulativeGenerator(DataProvider dp) {
            super(dp);
        }

        public Source generateSource(MetadataState state) {
            StepEvaluatorState stepEvalState = (StepEvaluatorState) state;

            Source result = null;

            Source cumBaseSource = stepEvalState.getCumulativeBase();
            Source cumSelectionSource = stepEvalState.getCumulativeSelection(getDataProvider());

            // Without a cumulative base, the cumulative selection is the result, even if it is
            // null.
            if (cumBaseSource == null) {
                result = cumSelectionSource;
            } else if (cumSelectionSource != null) {
                switch (stepEvalState.getStep().getAction()) {
                case Step.SELECT:
                    result = cumSelectionSource;
                    break;
                case Step.REMOVE:
                    result = cumBaseSource.removeValues(cumSelectionSource);
                    break;
                // Unlike REMOVE, KEEP does not filter the cumulative base here; the cumulative
                // selection replaces it.
                case Step.KEEP:
                    result = cumSelectionSource;
                    break;

                case Step.ADD:
                    // ADD appends the cumulative selection to the cumulative base unless this is
                    // the first step.
                    result = (stepEvalState.getStep().isFirstStep()) ? cumSelectionSource : cumBaseSource.appendValues(cumSelectionSource);
                    break;
                }
            }

            return result;
        }

    }
}
