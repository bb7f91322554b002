package oracle.dss.dataSource.calcStepEvaluator;

import java.util.Date;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidAttributeException;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.selection.calcStep.CrossoverStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.DateSource;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

/**
 * The OLAP API evaluator of a crossover: along the time hierarchy, the prior operand for the
 * periods before the crossover and the post operand from it on (say actual figures, then
 * forecast ones). The member type names where it crosses over: at the operand member
 * (MEMBERTYPE_DIMMEMBER) or at the period of the time level that holds today
 * (MEMBERTYPE_CURRENT_TIME), whose periods take the post operand; or after the latest period of
 * the time level at which the prior operand has a value (MEMBERTYPE_LATEST_TIME). A period is
 * before the crossover when it ends before the crossover period begins (the time dimension's end
 * date and time span attributes). Other member types give NA, as the step supports none.
 */
public class CrossoverStepEvaluator extends CalcStepEvaluator
{
    public CrossoverStepEvaluator(DataProvider provider, QueryServer server, Step step, QueryMultiStepTemplate template)
    {
        super(provider, new CalcStepGenerator(provider), new CalcStepCumulativeGenerator(provider), new CrossoverStepState(server, step, template));
    }

    public static class CrossoverStepState extends CalcStepState
    {
        public CrossoverStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }

        public Source getSelection(DataProvider provider)
        {
            CrossoverStep step = (CrossoverStep)getStep();
            NumberSource prior = getMeasureSource(step.getOperandPrior());
            NumberSource post = getMeasureSource(step.getOperandPost());
            String memberType = CalcStepEvaluatorUtil.getStringValue(step.getOperandMemberType());
            String dimension = CalcStepEvaluatorUtil.getStringValue(step.getOperandTimeDimension());
            if (!step.isOperandMemberTypeSupported(memberType) || dimension == null)
                return provider.createConstantSource("").toIntegerSource();
            String hierarchy = CalcStepEvaluatorUtil.getStringValue(step.getOperandTimeHierarchy());
            if (hierarchy == null || hierarchy.equals(""))
                hierarchy = hierarchyOf(dimension);
            Source time = source(hierarchy != null ? hierarchy : dimension, InvalidDimensionException.class, dimension);
            MDDimension md = null;
            DateSource end = null;
            NumberSource span = null;
            try
            {
                md = (MDDimension)getQuery().getMDObject("Unique ID", dimension, "Dimension");
                end = (DateSource)getSourceManager().getMemberSourceByID(md.getEndDate().getUniqueID(), time);
                span = (NumberSource)getSourceManager().getMemberSourceByID(md.getTimeSpan().getUniqueID(), time);
            }
            catch (Exception e)
            {
                throw new MetadataRuntimeException(getQuery(), getQuery().getQueryManager().getResourceString(
                    "A time dimension is missing end date attribute information."), InvalidAttributeException.class,
                    dimension, step, dimension, hierarchy, e);
            }
            // the day before each period begins
            DateSource before = end.plusDays(span.negate());
            DateSource last;
            if (memberType.equals(CrossoverStep.MEMBERTYPE_DIMMEMBER))
            {
                String member = CalcStepEvaluatorUtil.getStringValue(step.getOperandDimMember());
                if (member == null)
                    throw new MetadataRuntimeException(getQuery(), getQuery().getQueryManager().getResourceString("Invalid member specified"),
                        InvalidMetadataException.class, null, step, dimension, hierarchy, null);
                last = (DateSource)before.join(time, provider.createConstantSource(member));
            }
            else
            {
                String levelID = CalcStepEvaluatorUtil.getStringValue(step.getOperandTimeLevel());
                Source periods = levelID == null ? time : time.selectValues(source(levelID, InvalidLevelException.class, dimension));
                if (memberType.equals(CrossoverStep.MEMBERTYPE_CURRENT_TIME))
                {
                    DateSource today = provider.createConstantSource(new Date());
                    Source current = periods.select(before.lt(today).and(end.ge(today)));
                    // with no period of the level holding today, every period that ended is before it
                    DateSource at = (DateSource)before.join(time, current);
                    last = at.hasValue().implies(at, today.plusDays(-1));
                }
                else
                {
                    Source latest = periods.select(prior.hasValue()).sortDescending(end).interval(1, 1);
                    last = (DateSource)end.join(time, latest);
                }
            }
            BooleanSource isPrior = end.le(last);
            return isPrior.implies(prior, post);
        }

        private Source source(String id, Class exception, String dimension)
        {
            try
            {
                return getSourceManager().getSourceByID(id);
            }
            catch (QueryException e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), exception, id, getStep(), dimension, null, e);
            }
        }
    }
}
