/*
 * Turns a measure into an index against a base point, dividing each value by the measure taken at
 * a base time member and a base dimension member. The generator asks RelationshipIndexStepState
 * for that source when there is no base and otherwise uses inherited generation; the cumulative
 * generator returns the empty source. The state wraps the measure in a QDRTemplate, and
 * updateQDRTemplate adds one qualifier per non-measure dimension of each QDR. The template's
 * resulting source is then the divisor.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import java.util.Enumeration;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QDRTemplate;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipIndexStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.QDRMember;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.StringSource;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * RelationshipIndexStepEvaluator produces <code>RelationshipIndexStep</code> semantics.
 */
public class RelationshipIndexStepEvaluator extends StepEvaluator {

    /**
     * Creates the evaluator with the default generators and state.
     */
    public RelationshipIndexStepEvaluator(DataProvider dp, QueryServer owner,
    								Step step, QueryMultiStepTemplate queryTemplate){
        // Builds this file's own generator, the empty cumulative generator and a
        // RelationshipIndexStepState, then delegates to the four-argument constructor.
        this(dp, new RelationshipCalcGenerator(dp),
             new RelationshipCalcCumulativeGenerator(dp),
             new RelationshipIndexStepState(owner, step, queryTemplate));
    }

    public RelationshipIndexStepEvaluator(DataProvider dp, RelationshipCalcGenerator sg,
    				         RelationshipCalcCumulativeGenerator scg,
                             RelationshipIndexStepState ss){
        super(dp, sg, scg, ss);
    }

    /** Generator for relationship index step
     */
    public static class RelationshipCalcGenerator extends StepEvaluatorGenerator {

        public RelationshipCalcGenerator(DataProvider dp){
            super(dp);
        }

        public Source generateSource(MetadataState ss){
        	// This nested RelationshipCalcGenerator is distinct from the same-named class in
        	// RelationshipCalcStepEvaluator; it casts to RelationshipIndexStepState, so it only
        	// works with that state.
        	RelationshipIndexStepState stepState = (RelationshipIndexStepState)ss;
            // if there is no base for this step generate selection
            if (stepState.getBase() == null){
                return stepState.getSelection(getDataProvider());
            } else {
                // otherwise, use the baseSource with operator
                return super.generateSource(ss);
            }

        }
    }

    /** Cumulative generator for relationship index step
     * (always produces an empty source)
     */
    public static class RelationshipCalcCumulativeGenerator extends StepEvaluatorCumulativeGenerator{

        public RelationshipCalcCumulativeGenerator(DataProvider dp){
            super(dp);
        }

        public Source generateSource(MetadataState ss){
            // don't cumulate the selection created by the other generators
            return getDataProvider().getEmptySource();
        }
    }

    /**
     * State class for index step
     *
     */
    public static class RelationshipIndexStepState extends StepEvaluator.StepEvaluatorState {

    	public RelationshipIndexStepState(QueryServer owner, Step step,
    						QueryMultiStepTemplate queryTemplate){
            super(owner, step, queryTemplate);
        }

        public Source getSelection(DataProvider dp){
            return getRelationshipIndexStepSource(dp);
        }

        /**
         * Adds one qualifier per dimension in the QDR, except the measure dimension, pinning that
         * dimension's source to the member's data; it changes and returns the same template, and
         * returns it untouched when the template or the QDR is null.
         */
        protected QDRTemplate updateQDRTemplate(QDRTemplate template, OlapQDR time){
            StringSource hierarchySource;
            MDDimension timeDim;
            MDHierarchy timeHier;
            String hierarchyName = null;

            if (template == null || time == null)
                return template;

            Enumeration flatIter = time.getDimensions();

            while(flatIter.hasMoreElements()){
                hierarchySource = null;
                String measureDimensionName;
				try {
					// The measure dimension's ID is read on every pass, and a metadata error is
					// rethrown as an unchecked MetadataRuntimeException.
					measureDimensionName = this.getQuery().getMeasureDim().getUniqueID();
				} catch (InvalidMetadataException e) {
        			throw new MetadataRuntimeException(this.getQuery(), e.getMessage(),
        						InvalidMetadataException.class,
        						null, this.getStep(), null, null, e);
				}
                String timeDimName = (String)flatIter.nextElement();
                // The measure dimension is skipped because the template's base is already the
                // measure.
                if (timeDimName.equals(measureDimensionName))
                    continue;

                hierarchyName = null;

                if (time instanceof OlapQDR){
                	// A hierarchy named on the QDR member itself takes precedence over the
                	// dimension's default.
                	OlapQDRMember qdrMember = (OlapQDRMember)time.getDimMember(timeDimName);
                	if (qdrMember != null)
                		hierarchyName = (String) qdrMember.getHierarchy();
                }

                timeDim = null;
                if (hierarchyName == null) {
                    try {
                        // Fallback: look up the dimension by its unique ID and use its default
                        // hierarchy's ID, if both exist.
                        timeDim = (MDDimension)getQuery().getMDObject("Unique ID", timeDimName, "Dimension");

                        if (timeDim != null) timeHier = timeDim.getDefaultHierarchy();
                        else timeHier = null;
                        if (timeHier != null) hierarchyName = timeHier.getUniqueID();
                    } catch (MetadataManagerException e) {
                    	throw new MetadataRuntimeException(this.getQuery(), e.getMessage(),
                                InvalidDimensionException.class,
                                timeDimName, this.getStep(), null, null, e);
                    }
                }

                if (hierarchyName != null) {
                    try {
                        // The qualifier's source is the hierarchy source whenever a hierarchy name
                        // was found.
                        hierarchySource = (StringSource) this.getSourceManager().getSourceByID(hierarchyName);
                    } catch (QueryException e) {
    						throw new MetadataRuntimeException(this.getQuery(), e.getMessage(),
    				                    InvalidHierarchyException.class,
    				                    hierarchyName, this.getStep(), timeDimName, null, e);
                    }
                }
                else if (timeDim != null)
                    try {
                        // Without a hierarchy name, the dimension's own source is used instead.
                        hierarchySource = (StringSource) this.getSourceManager().getSourceByID(timeDim.getUniqueID());
                    } catch (QueryException e) {
                    	// report the dimension as part of the error
						throw new MetadataRuntimeException(this.getQuery(), e.getMessage(),
	   		                    InvalidDimensionException.class,
               		                    timeDim.getUniqueID(), this.getStep(), null, null, e);
                    }

                QDRMember qdrMem = time.getDimMember(timeDimName);
                if (qdrMem != null) {
                    // Only members with non-null data add a qualifier, keyed by that data's
                    // toString().
                    Object timid = qdrMem.getData();

                    if (timid != null)
                        template.addQualifier(hierarchySource, timid.toString());
                }
            }

            return template;
        }

        /**
         * Returns a Source returned by the Index Step
         *
         */
        protected Source getRelationshipIndexStepSource(DataProvider dp) {
    		//Get the measure to work by
            NumberSource data = null;
            RelationshipIndexStep relIndexStep = (RelationshipIndexStep) getStep();
            CalcValue operand1 = relIndexStep.getIndexMeasure();
            try {
            	// The index measure must resolve to a NumberSource; any failure is wrapped with
            	// InvalidMeasureException.class.
            	data = (NumberSource) CalcStepEvaluatorUtil.getOperandSource(operand1, this.getOwner().getQueryEvaluator());
            } catch (Exception ex) {
            	throw new MetadataRuntimeException(this.getQuery(), ex.getMessage(),
                        InvalidMeasureException.class,
                        operand1 == null ? null : CalcStepEvaluatorUtil.getStringValue(operand1), this.getStep(), null, null, ex);
            }

            // The template starts from the raw measure; the qualifiers added below pin it to the
            // base time member and the base dimension member.
            QDRTemplate timeTemplate = new QDRTemplate(data, dp);
            NumberSource result = data;

            CalcValue timeMember = relIndexStep.getIndexBaseTimeMember();

            // update the QDRTemplate with the time OlapQDR objects
            try{
            	// Errors while adding the time qualifiers are wrapped and reported as an invalid
            	// measure.
            	timeTemplate = updateQDRTemplate(timeTemplate, (OlapQDR)timeMember.getValue());
            } catch (Exception ex){
            	throw new MetadataRuntimeException(this.getQuery(), ex.getMessage(),
                        InvalidMeasureException.class,
                        null, this.getStep(), null, null, ex);
            }
            // update the QDRTemplate with the member OlapQDR objects
            // and divide the measure by the qualified source
            updateQDRTemplate(timeTemplate, (OlapQDR) relIndexStep.getIndexBaseDimMember().getValue());
           	// The dimension-member update just above is not wrapped, and its returned template is
           	// ignored because it is the same object; getSource() then yields the measure at the
           	// base members, and dividing gives the index, for example 150 over a base of 100
           	// passed to divide.
           	NumberSource positionSource = (NumberSource) timeTemplate.getSource();
           	result = divide(dp, data, positionSource);

            return result;
    	}
    }
}
