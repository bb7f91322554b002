/*
 * Each evaluator joins a pair of generators with a state. CalcStepGenerator asks the state for
 * getSelection when the step has no base and otherwise leaves the combining to the superclass,
 * while CalcStepCumulativeGenerator contributes the empty source. CalcStepState's getSelection
 * returns the source of the step's operand; subclasses override it and reuse getMeasureSource,
 * getReferenceSource and hierarchyOf to turn operands and hierarchy positions into sources. Lookup
 * failures become MetadataRuntimeException, carrying the query, the step and the kind of metadata
 * that failed.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.StringSource;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * The OLAP API evaluator of a calculation step: the calculated measure's source, built from the
 * measures and dimensions its operands name. This base evaluates a step's operand; the evaluators
 * of the kinds of calculation extend it. Its state also gives the value of a measure at a
 * related member of a hierarchy (the total, the parent, an ancestor at a level, or a named
 * member), as hierarchy references and proportions use.
 */
public class CalcStepEvaluator extends StepEvaluator
{
    public CalcStepEvaluator(DataProvider provider, QueryServer server, Step step, QueryMultiStepTemplate template)
    {
        // This constructor wires in the default generators and a plain CalcStepState; subclasses
        // use the four-argument form to supply their own state.
        this(provider, new CalcStepGenerator(provider), new CalcStepCumulativeGenerator(provider), new CalcStepState(server, step, template));
    }

    public CalcStepEvaluator(DataProvider provider, CalcStepGenerator generator, CalcStepCumulativeGenerator cumulativeGenerator, CalcStepState state)
    {
        super(provider, generator, cumulativeGenerator, state);
    }

    public static class CalcStepGenerator extends StepEvaluatorGenerator
    {
        public CalcStepGenerator(DataProvider provider)
        {
            super(provider);
        }

        /**
         * Without a base step the calculation is the step's own selection; with one the
         * superclass combines them.
         */
        public Source generateSource(MetadataState state)
        {
            CalcStepState stepState = (CalcStepState)state;
            // A state's getSelection is reached only through this null-base branch, so an override
            // decides the whole source in that case.
            return stepState.getBase() == null ? stepState.getSelection(getDataProvider()) : super.generateSource(state);
        }
    }

    public static class CalcStepCumulativeGenerator extends StepEvaluatorCumulativeGenerator
    {
        public CalcStepCumulativeGenerator(DataProvider provider)
        {
            super(provider);
        }

        /**
         * A calculation adds nothing cumulative.
         */
        public Source generateSource(MetadataState state)
        {
            return getDataProvider().getEmptySource();
        }
    }

    public static class CalcStepState extends StepEvaluatorState
    {
        public CalcStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }

        public Source getSelection(DataProvider provider)
        {
            // The cast assumes the step is a CalcStep; the operand is resolved through the owner's
            // query evaluator.
            return getMeasureSource(((CalcStep)getStep()).getOperand());
        }

        /**
         * The source of a measure operand; a fault is reported as an invalid measure.
         */
        protected NumberSource getMeasureSource(CalcValue operand)
        {
            try
            {
                // Any exception, including a failed cast when the operand is not numeric, is
                // reported as an invalid measure named by the operand's string value.
                return (NumberSource)CalcStepEvaluatorUtil.getOperandSource(operand, getOwner().getQueryEvaluator());
            }
            catch (Exception e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidMeasureException.class,
                    operand == null ? null : CalcStepEvaluatorUtil.getStringValue(operand), getStep(), null, null, e);
            }
        }

        /**
         * The measure's value at the member that memberType names for the current member of the
         * dimension's hierarchy: "Total" the hierarchy's top member, "Parent" its parent (the
         * member itself at the top), "Level" its ancestor at the level, "DimMember" the member.
         * Any other type gives NA.
         */
        protected NumberSource getReferenceSource(DataProvider provider, NumberSource measure, String dimension,
                                                  String hierarchy, String memberType, CalcValue level, CalcValue member)
        {
            // NA is an integer source built from an empty constant. It is returned for missing
            // arguments, for a hierarchy with no levels, for a missing level and for unknown
            // member types.
            NumberSource na = provider.createConstantSource("").toIntegerSource();
            if (measure == null || dimension == null || memberType == null)
                return na;
            // Same fallback as elsewhere: the step's hierarchy, then hierarchyOf, then the
            // dimension ID itself.
            if (hierarchy == null || hierarchy.equals(""))
                hierarchy = hierarchyOf(dimension);
            Source hierarchySource = null;
            try
            {
                hierarchySource = getSourceManager().getSourceByID(hierarchy != null ? hierarchy : dimension);
            }
            catch (QueryException e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidHierarchyException.class, hierarchy, getStep(), dimension, null, e);
            }
            if (memberType.equals("Parent"))
            {
                Source parent = getParentRelationSource(dimension, hierarchy, getQuery(), getOwner().getQueryEvaluator(), hierarchySource, getStep());
                // Where the member has a parent, the parent's ID is used; at the top, where the
                // relation has no value, the member's own value is used, so the top member refers
                // to itself.
                StringSource parentValue = parent.hasValue().implies(parent.toStringSource(), (StringSource)hierarchySource.value());
                // Joining the measure at parentValue on the hierarchy reads the measure at the
                // parent in place of the current member.
                return (NumberSource)measure.join(hierarchySource, parentValue);
            }
            if (memberType.equals("DimMember"))
            {
                String value = CalcStepEvaluatorUtil.getStringValue(member);
                // A DimMember reference without a member value cannot be resolved, so it fails
                // instead of giving NA.
                if (value == null)
                    throw new MetadataRuntimeException(getQuery(), getQuery().getQueryManager().getResourceString("Invalid member specified"),
                        InvalidMetadataException.class, member == null ? null : member.toString(), getStep(), dimension, hierarchy, null);
                return (NumberSource)measure.join(hierarchySource, provider.createConstantSource(value));
            }
            // The ancestors relation is built for Total, Level and any unknown type alike, before
            // the type is checked.
            Source ancestors = getAncestorsRelationSource(dimension, hierarchy, getQuery(), getOwner().getQueryEvaluator(), hierarchySource, getStep());
            if (memberType.equals("Total"))
            {
                MDLevel[] levels = null;
                try
                {
                    MDHierarchy mdHierarchy = (MDHierarchy)getQuery().getMDObject("Unique ID", hierarchy, "Hierarchy");
                    levels = mdHierarchy == null ? null : mdHierarchy.getLevels();
                }
                catch (MetadataManagerException e)
                {
                    throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidHierarchyException.class, hierarchy, getStep(), dimension, null, e);
                }
                if (levels == null || levels.length == 0)
                    return na;
                // The first of the hierarchy's levels, levels[0], is taken as the total level; the
                // ancestor at that level is the member the total reads.
                return (NumberSource)measure.join(getLevel(levels[0].getUniqueID(), dimension, hierarchy).selectValues(ancestors));
            }
            if (memberType.equals("Level"))
            {
                String levelID = CalcStepEvaluatorUtil.getStringValue(level);
                if (levelID == null)
                    return na;
                // Selecting the level's members out of the ancestors leaves the ancestor at that
                // level, and maximum folds the joined values to one number.
                return ((NumberSource)measure.join(getLevel(levelID, dimension, hierarchy).selectValues(ancestors))).maximum();
            }
            return na;
        }

        /**
         * The hierarchy the query selects the dimension's members in, else the dimension's
         * default hierarchy.
         */
        protected String hierarchyOf(String dimension)
        {
            Selection selection = getQuery().findSelection(dimension);
            // A query selection that names a hierarchy wins over the metadata default.
            if (selection != null && selection.getHierarchy() != null)
                return selection.getHierarchy();
            try
            {
                MDDimension md = (MDDimension)getQuery().getMDObject("Unique ID", dimension, "Dimension");
                MDHierarchy hierarchy = md == null ? null : md.getDefaultHierarchy();
                // With no dimension metadata or no default hierarchy this gives null, and callers
                // then fall back to the dimension's ID.
                return hierarchy == null ? null : hierarchy.getUniqueID();
            }
            catch (MetadataManagerException e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidDimensionException.class, dimension, getStep(), dimension, null, e);
            }
        }

        private Source getLevel(String levelID, String dimension, String hierarchy)
        {
            try
            {
                // A level ID that the source manager cannot find is reported as an invalid level,
                // with the dimension and hierarchy given for context.
                return getSourceManager().getSourceByID(levelID);
            }
            catch (QueryException e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidLevelException.class, levelID, getStep(), dimension, hierarchy, e);
            }
        }
    }
}
