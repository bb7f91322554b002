/*
 * Builds the OLAP source for a relationship-share calculation step. The result is the step's share
 * measure divided by that same measure taken at a related position of the share dimension, and the
 * share member type (Total, Parent, Level or DimMember) chooses that position. The evaluator wires
 * a generator, a cumulative generator and a step state into StepEvaluator. The generator asks the
 * state for its selection only when the state has no base, and the cumulative generator always
 * yields the empty source. The state resolves measure, dimension and hierarchy operands through
 * the owner's query evaluator, wraps each lookup failure in a MetadataRuntimeException naming the
 * failing object, and passes numerator and denominator to the inherited divide.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import java.text.MessageFormat;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipShareStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.StringSource;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * The share arithmetic lives in the nested state; the two nested generators only decide whether
 * that state is consulted.
 */
public class RelationshipShareStepEvaluator extends StepEvaluator
{

    public RelationshipShareStepEvaluator(DataProvider provider, QueryServer server, Step step, QueryMultiStepTemplate template)
    {
        // Creates the default generators and state over the same provider and passes them to the
        // four-argument constructor.
        this(provider, new RelationshipCalcGenerator(provider), new RelationshipCalcCumulativeGenerator(provider), new RelationshipShareStepState(server, step, template));
    }

    /**
     * Lets callers pass their own generator, cumulative generator and state, such as subclasses of
     * the nested types.
     */
    public RelationshipShareStepEvaluator(DataProvider provider, RelationshipCalcGenerator generator, RelationshipCalcCumulativeGenerator cumulativeGenerator, RelationshipShareStepState state)
    {
        super(provider, generator, cumulativeGenerator, state);
    }

    public static class RelationshipCalcGenerator extends StepEvaluatorGenerator
    {
        public Source generateSource(MetadataState state)
        {
            Source source = null;
            // The cast requires the metadata state to be a RelationshipShareStepState; any other
            // state type throws ClassCastException here.
            RelationshipShareStepState stepState = (RelationshipShareStepState)state;
            // A state without a base produces the share source directly; with a base, generation
            // is left to the inherited StepEvaluatorGenerator logic.
            source = stepState.getBase() == null ? stepState.getSelection(getDataProvider()) : super.generateSource(state);
            return source;
        }

        public RelationshipCalcGenerator(DataProvider provider)
        {
            super(provider);
        }
    }

    public static class RelationshipCalcCumulativeGenerator extends StepEvaluatorCumulativeGenerator
    {
        public Source generateSource(MetadataState state)
        {
            // Ignores the state completely, so this step contributes nothing to cumulative
            // generation.
            return getDataProvider().getEmptySource();
        }

        public RelationshipCalcCumulativeGenerator(DataProvider provider)
        {
            super(provider);
        }
    }

    public static class RelationshipShareStepState extends StepEvaluatorState
    {
        public Source getSelection(DataProvider provider)
        {
            return getRelationshipShareSource(provider);
        }

        /**
         * Only member types 0 (Total) and 1 (Parent) may use a hierarchy other than the step's
         * own; 2, 3 and the unknown value -1 all return false.
         */
        protected boolean isAlternateHierarchyValid(int memberType)
        {
            boolean valid = false;
            switch(memberType)
            {
            default:
                break;

            case 0:
            case 1:
                valid = true;
                break;
            }
            return valid;
        }

        protected Source getRelationshipShareSource(DataProvider provider)
        {
            try
            {
                NumberSource measureSource = null;
                Source source = null;
                Source dimensionSource = null;
                // Starting value returned unchanged when the member type is -1, because the
                // default switch branch below assigns nothing.
                NumberSource result = provider.createConstantSource("").toIntegerSource();
                RelationshipShareStep step = (RelationshipShareStep)getStep();
                CalcValue shareMeasure = step.getShareMeasure();
                try
                {
                    // The share measure must resolve to a NumberSource; an OLAPException is
                    // reported as an invalid measure carrying the operand's string value.
                    measureSource = (NumberSource)CalcStepEvaluatorUtil.getOperandSource(shareMeasure, getOwner().getQueryEvaluator());
                }
                catch(OLAPException e)
                {
                    throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidMeasureException"), CalcStepEvaluatorUtil.getStringValue(shareMeasure), step, null, null, e);
                }
                CalcValue shareDimension = step.getShareDimension();
                try
                {
                    dimensionSource = CalcStepEvaluatorUtil.getOperandSource(shareDimension, getOwner().getQueryEvaluator());
                }
                catch(OLAPException e)
                {
                    throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidDimensionException"), CalcStepEvaluatorUtil.getStringValue(shareDimension), step, null, null, e);
                }
                CalcValue shareHierarchy = step.getShareHierarchy();
                // Maps the member-type string to 0 to 3, or -1 when it is missing or unrecognised.
                int memberType = getMemberType(step.getShareMemberType());
                String dimension = null;
                String hierarchy = null;
                Class dimensionType = shareDimension != null ? shareDimension.getType() : null;
                Class hierarchyType = shareHierarchy != null ? shareHierarchy.getType() : null;
                // This branch runs only when both the dimension and hierarchy operands hold String
                // values; a null operand gives a null type and sends control to the else branch.
                if(hierarchyType == Class.forName("java.lang.String") && dimensionType == Class.forName("java.lang.String"))
                {
                    dimension = (String)shareDimension.getValue();
                    try
                    {
                        // Resolves the step's own hierarchy and compares it with the requested
                        // share hierarchy; the source lookup below always uses the step's own
                        // hierarchy id.
                        hierarchy = getHierarchy(getQuery(), step);
                        boolean sameHierarchy = hierarchy.equals((String)shareHierarchy.getValue());
                        // Another hierarchy than the step's own is only allowed for total and parent shares
                        if(sameHierarchy || isAlternateHierarchyValid(memberType))
                        {
                            // With a null or empty hierarchy id no lookup happens, source stays
                            // null, and the dimension operand's source is kept.
                            if(hierarchy != null && !hierarchy.equals(""))
                                try
                                {
                                    source = getSourceManager().getSourceByID(hierarchy);
                                }
                                catch(QueryException e)
                                {
                                    throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidHierarchyException"), hierarchy, step, dimension, null, e);
                                }
                        } else
                        {
                            // A foreign hierarchy with a Level or DimMember share ends the
                            // calculation early with the constant integer source instead of
                            // raising an error.
                            return provider.createConstantSource("").toIntegerSource();
                        }
                    }
                    catch(InvalidHierarchyException e)
                    {
                        // An unresolvable step hierarchy likewise yields the constant integer
                        // source rather than propagating.
                        return provider.createConstantSource("").toIntegerSource();
                    }
                } else
                {
                    // For non-String operands, the dimension and hierarchy names come from the
                    // step itself and the hierarchy operand is resolved through the query
                    // evaluator.
                    dimension = step.getDimension();
                    hierarchy = step.getHierarchy();
                    if(hierarchy != null && !hierarchy.equals(""))
                        try
                        {
                            source = CalcStepEvaluatorUtil.getOperandSource(shareHierarchy, getOwner().getQueryEvaluator());
                        }
                        catch(OLAPException e)
                        {
                            throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidHierarchyException"), CalcStepEvaluatorUtil.getStringValue(shareHierarchy), step, dimension, null, e);
                        }
                }
                // A resolved hierarchy source replaces the dimension source, so the relation
                // lookups and joins below run over that hierarchy's members.
                if(source != null)
                    dimensionSource = source;
                switch(memberType)
                {
                default:
                    break;

                case 0:
                    source = StepEvaluatorState.getAncestorsRelationSource(dimension, hierarchy, getQuery(), getOwner().getQueryEvaluator(), dimensionSource, step);
                    MDHierarchy mdHierarchy = null;
                    try
                    {
                        // Metadata lookup by unique ID; a null result skips the level work and
                        // keeps the constant result.
                        mdHierarchy = (MDHierarchy)getQuery().getMDObject("Unique ID", hierarchy, "Hierarchy");
                    }
                    catch(MetadataManagerException e)
                    {
                        throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidHierarchyException"), hierarchy, step, dimension, null, e);
                    }
                    result = provider.createConstantSource("").toIntegerSource();
                    if(mdHierarchy != null)
                    {
                        MDLevel levels[] = null;
                        try
                        {
                            levels = mdHierarchy.getLevels();
                        }
                        catch(MetadataManagerException e)
                        {
                            throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidHierarchyException"), hierarchy, step, dimension, null, e);
                        }
                        // Only levels[0] is used; a null or empty level array leaves the constant
                        // result.
                        if(levels != null && levels.length > 0)
                        {
                            Source levelSource = null;
                            try
                            {
                                levelSource = getSourceManager().getSourceByID(levels[0].getUniqueID());
                            }
                            catch(QueryException e)
                            {
                                throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidLevelException"), levels[0].getUniqueID(), step, dimension, hierarchy, e);
                            }
                            if(levelSource != null)
                            {
                                // Measure at the top level ancestor
                                NumberSource totalSource = (NumberSource)measureSource.join(levelSource.selectValues(source));
                                result = divide(provider, measureSource, totalSource);
                            }
                        }
                    }
                    break;

                case 1:
                    source = StepEvaluatorState.getParentRelationSource(dimension, hierarchy, getQuery(), getOwner().getQueryEvaluator(), dimensionSource, step);
                    // Members without a parent are compared with themselves
                    StringSource parentValue = source.hasValue().implies(source.toStringSource(), (StringSource)dimensionSource.value());
                    result = provider.createConstantSource("").toIntegerSource();
                    if(source != null)
                    {
                        // Reads the measure at parentValue, so a root member's share is its
                        // measure divided by its own measure.
                        NumberSource parentSource = (NumberSource)measureSource.join(dimensionSource, parentValue);
                        result = divide(provider, measureSource, parentSource);
                    }
                    break;

                case 2:
                    CalcValue shareMember = step.getShareMember();
                    Source memberSource = null;
                    try
                    {
                        // The share member operand supplies the level whose ancestor values form
                        // the denominator; a QueryException is reported as an invalid level.
                        memberSource = CalcStepEvaluatorUtil.getOperandSource(shareMember, getOwner().getQueryEvaluator());
                    }
                    catch(QueryException e)
                    {
                        throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidLevelException"), CalcStepEvaluatorUtil.getStringValue(shareMember), step, dimension, hierarchy, e);
                    }
                    source = StepEvaluatorState.getAncestorsRelationSource(dimension, hierarchy, getQuery(), getOwner().getQueryEvaluator(), dimensionSource, step);
                    result = provider.createConstantSource("").toIntegerSource();
                    if(memberSource != null)
                    {
                        NumberSource levelTotalSource = (NumberSource)measureSource.join(memberSource.selectValues(source));
                        // The largest of the joined ancestor values becomes the denominator.
                        levelTotalSource = levelTotalSource.maximum();
                        result = divide(provider, measureSource, levelTotalSource);
                    }
                    break;

                case 3:
                    CalcValue shareDimensionMember = step.getShareDimensionMember();
                    String memberValue = CalcStepEvaluatorUtil.getStringValue(shareDimensionMember);
                    // A missing member value raises an InvalidMetadataException whose message is
                    // the localized "Invalid member specified" text filled with the operand's
                    // text.
                    if(memberValue == null)
                    {
                        String memberText = null;
                        memberText = shareDimensionMember == null ? null : shareDimensionMember.toString();
                        String message = MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid member specified"), new String[] {
                            memberText
                        });
                        throw new MetadataRuntimeException(getQuery(), message, Class.forName("oracle.dss.dataSource.common.InvalidMetadataException"), memberText, step, dimension, hierarchy, null);
                    }
                    source = provider.createConstantSource(memberValue);
                    // The denominator is the measure at one fixed member for every position; e.g.
                    // each member's measure divided by that member's measure.
                    NumberSource memberTotalSource = (NumberSource)measureSource.join(dimensionSource, source);
                    result = divide(provider, measureSource, memberTotalSource);
                    break;
                }
                return result;
            }
            catch(Throwable t)
            {
                // Every checked exception, including ClassNotFoundException from the Class.forName
                // calls, leaves unchanged through rethrow.
                throw rethrow(t);
            }
        }

        private int getMemberType(CalcValue value)
        {
            int memberType = -1;
            if(value != null)
            {
                // The cast requires the member-type value to be a String; the comparisons are
                // case-sensitive, so "total" maps to -1.
                String type = (String)value.getValue();
                if(type.equals("Total"))
                    memberType = 0;
                else
                if(type.equals("Parent"))
                    memberType = 1;
                else
                if(type.equals("Level"))
                    memberType = 2;
                else
                if(type.equals("DimMember"))
                    memberType = 3;
            }
            return memberType;
        }

        // Rethrows any throwable unchanged without declaring checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            // Erasure turns the cast to T into a no-op, so the original object propagates; the
            // RuntimeException return type exists only so callers can write throw rethrow(t).
            throw (T)thrown;
        }

        public RelationshipShareStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }
    }

    /**
     * Named forms of the integers that getMemberType returns and the switch statements test as
     * literals.
     */
    protected static final int MEMBERTYPE_UNKNOWN = -1;
    protected static final int MEMBERTYPE_TOTAL = 0;
    protected static final int MEMBERTYPE_PARENT = 1;
    protected static final int MEMBERTYPE_LEVEL = 2;
    protected static final int MEMBERTYPE_DIMMEMBER = 3;
}
