/*
 * Computes the rank of each dimension member by a measure, for use as a step's selection when the
 * step has no base. The evaluator wires three parts: a generator that asks RankStepState for the
 * rank source when the state has no base and otherwise defers to inherited generation, a
 * cumulative generator that always returns the data provider's empty source, and the state that
 * does the work. getRankStepSource reads the measure, dimension, optional hierarchy and level from
 * the RankStep and sorts the members by the measure in the requested order. It then turns that
 * sorted order into positions over the whole set, within each parent, or within each level.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * RankStepEvaluator produces
 * <code>RankStep</code> semantics.
 */
public class RankStepEvaluator extends StepEvaluator {

	// RankOrder
    // Used by method getRankOrder
	protected static final int RANKORDER_UNKNOWN = -1;
	/**
	 * Any order string other than the two known names maps to RANKORDER_UNKNOWN, which
	 * getRankStepSource sorts like ascending because only RANKORDER_DESCENDING is tested there.
	 */
	protected static final int RANKORDER_ASCENDING = 0;
	protected static final int RANKORDER_DESCENDING = 1;


	// WithinType
    // Used by method getWithinType

	protected static final int WITHINTYPE_UNKNOWN = -1;
	/**
	 * An unrecognised within type leaves the result as the constant-zero source, since the switch
	 * in getRankStepSource matches none of these three values.
	 */
	protected static final int WITHINTYPE_TOTAL = 0;
	protected static final int WITHINTYPE_PARENT = 1;
	protected static final int WITHINTYPE_LEVEL = 2;

    /**
     * Creates the evaluator with the default rank generators and state.
     *
     */
    public RankStepEvaluator(DataProvider dp, QueryServer owner, Step step, QueryMultiStepTemplate queryTemplate){
        // Builds the rank generator, the empty cumulative generator and a RankStepState from
        // owner, step and template, then hands all three to the four-argument constructor.
        this(dp, new RankGenerator(dp),
             new RankCumulativeGenerator(dp),
             new RankStepState(owner, step, queryTemplate));

    }

    public RankStepEvaluator(DataProvider dp, RankGenerator sg,
    				         RankCumulativeGenerator scg, RankStepState ss){
        super(dp, sg, scg, ss);
    }

    /** Generator for Rank step
     */
    public static class RankGenerator extends StepEvaluatorGenerator {

        public RankGenerator(DataProvider dp){
            super(dp);
        }

        public Source generateSource(MetadataState ss){
            // The cast requires the state paired with this generator to be a RankStepState, as the
            // three-argument constructor arranges.
            RankStepState stepState = (RankStepState)ss;
            // if there is no base for this RankStep generate selection
            if (stepState.getBase() == null){
                return stepState.getSelection(getDataProvider());
            } else {
                // otherwise, use the baseSource with operator
                return super.generateSource(ss);
            }
        }
    }

    /** Cumulative generator for Rank step
     * (always produces an empty source)
     */
    public static class RankCumulativeGenerator extends StepEvaluatorCumulativeGenerator{

        public RankCumulativeGenerator(DataProvider dp){
            super(dp);
        }

        public Source generateSource(MetadataState ss){
            return getDataProvider().getEmptySource();
        }
    }

    /**
     * State class for rank step
     *
     */
    public static class RankStepState extends StepEvaluator.StepEvaluatorState {

    	public RankStepState(QueryServer owner, Step step,
    						QueryMultiStepTemplate queryTemplate){
            super(owner, step, queryTemplate);
        }

        public Source getSelection(DataProvider dp){
            return getRankStepSource(dp);
        }

        /**
         * Returns a Source holding the rank of the dimension values.
         *
         * @param   dp          DataProvider used to create sources.
         * @return  Source representing the Rank source.
         */
        protected Source getRankStepSource(DataProvider dp) {
            //Get the measure to work by
            NumberSource qualifiedCol = null;
            Source hierarchySource = null;
            Source topLevel = null;
    		// Default result, a constant 0, which is returned when the within type is missing or
    		// unrecognised.
    		Source seismicParentRel = dp.createConstantSource(0);

            RankStep rankStep = (RankStep) this.getStep();
    		CalcValue cvMeasure = rankStep.getRankMeasure();
    		try{
    			// The measure must resolve to a NumberSource because its values are the sort key;
    			// lookup failures are rethrown unchecked, tagged with
    			// InvalidMeasureException.class and the measure's text.
    			qualifiedCol = (NumberSource)CalcStepEvaluatorUtil.getOperandSource(cvMeasure, this.getOwner().getQueryEvaluator());
    		} catch (OLAPException ex) {
    			throw new MetadataRuntimeException(this.getQuery(), ex.getMessage(),
                        InvalidMeasureException.class,
                        CalcStepEvaluatorUtil.getStringValue(cvMeasure), rankStep, null, null, ex);
    		}
            //Get the dimension to rank by
    		CalcValue cvDimension = rankStep.getRankDimension();
    		Source timeSource = null;
    		try{
    			// timeSource starts as the dimension's source and is replaced later by the
    			// hierarchy source when one resolves.
    			timeSource = CalcStepEvaluatorUtil.getOperandSource(cvDimension, this.getOwner().getQueryEvaluator());
    		} catch (OLAPException ex) {
    			throw new MetadataRuntimeException(this.getQuery(), ex.getMessage(),
    					 InvalidDimensionException.class,
                         CalcStepEvaluatorUtil.getStringValue(cvDimension), rankStep, null, null, ex);
    		}

    		String dimension = null;
    		// The aliased path is taken only when a hierarchy value exists and both it and the
    		// dimension value are Strings; otherwise the dimension and hierarchy names come
    		// straight from the step.
    		CalcValue cvHierarchy = rankStep.getRankHierarchy();
    		String hierarchy = null;

    		// Dimension and hierarchy given as aliased IDs
    	    if (cvHierarchy != null &&
    	    		  cvHierarchy.getType()==String.class &&
    	    		  cvDimension.getType()==String.class ) {
    	    	// Get the aliased dimension and hierarchy IDs and then retrieve the hierarchy source
    	    	dimension = (String) cvDimension.getValue();
    	       	try{
    	    		hierarchy = getHierarchy(getQuery(), rankStep);
    	    	} catch (InvalidHierarchyException ex){
    	    		// An invalid hierarchy yields an empty integer source instead of an error
    	    		return dp.createConstantSource("").toIntegerSource();
    	    	}
        		// A null or empty hierarchy leaves hierarchySource null, so ranking runs over the
        		// dimension source; the same rule holds in the non-aliased branch.
        		if (hierarchy != null && !hierarchy.equals("")){
        			try {
        				hierarchySource = getSourceManager().getAliasedHierarchy((String)cvDimension.getValue(), hierarchy);
        			} catch (Exception e){
        				throw new MetadataRuntimeException(this.getQuery(), e.getMessage(),
        						InvalidHierarchyException.class,
        						hierarchy, rankStep, dimension, null, e);
        			}
    	    	}
    	    } else {
    	    	// Non-aliased dimension and hierarchy
            	dimension = rankStep.getDimension();
            	hierarchy = rankStep.getHierarchy();
        		if (hierarchy != null && !hierarchy.equals("")){
        			try {
        				// Here the hierarchy source comes from resolving cvHierarchy as an
        				// operand, while the name in hierarchy only decides whether to try.
        				hierarchySource = CalcStepEvaluatorUtil.getOperandSource(cvHierarchy, this.getOwner().getQueryEvaluator());
        			} catch (Exception e){
        				throw new MetadataRuntimeException(this.getQuery(), e.getMessage(),
        						InvalidHierarchyException.class,
                                CalcStepEvaluatorUtil.getStringValue(cvHierarchy), rankStep, dimension, null, e);
        			}
        		}
    	    }

            //Get the level to rank at
            CalcValue cvLevel = rankStep.getRankLevel();
            // topLevel stays null when no level is given, when its value isn't a String, or when
            // it is "AllLevels"; only the Level case reads it.
            if (cvLevel != null && cvLevel.getValue() != null
            		&& cvLevel.getValue() instanceof String
            		&& !cvLevel.getValue().equals("AllLevels")) {
                try{
                	topLevel = CalcStepEvaluatorUtil.getOperandSource(cvLevel, this.getOwner().getQueryEvaluator());
                } catch (OLAPException ex) {
        			throw new MetadataRuntimeException(this.getQuery(), ex.getMessage(),
        					InvalidLevelException.class,
                            CalcStepEvaluatorUtil.getStringValue(cvLevel), rankStep, dimension, hierarchy, ex);
                }
            }

    		//Sources used in Ranking
    		Source parentRelationship=null;

            //Get the rankWithinType
    		CalcValue cvType = rankStep.getRankWithinType();
    		int rankWithinType = getWithinType(cvType);

    		if (hierarchySource != null)
    			timeSource = hierarchySource;

    		CalcValue cvOrder = rankStep.getRankOrder();
    		// An unknown order falls through to the ascending branch below.
    		int rankOrder = getRankOrder(cvOrder);


    		Source sortSource = null;

    		sortSource = timeSource;

    		// With a named hierarchy, both the sort and the value lookups below use the source
    		// found by that ID rather than timeSource.
    		if (hierarchy != null && !hierarchy.equals("")) {
    			try {
    				sortSource = this.getSourceManager().getSourceByID(hierarchy);
    			} catch (QueryException e) {
        			throw new MetadataRuntimeException(this.getQuery(), e.getMessage(),
							 InvalidHierarchyException.class,
							 hierarchy, rankStep, dimension, null, e);
    			}
    		}

            Source RankSetSource = null;

            if (rankOrder == RANKORDER_DESCENDING){
            	// is9204() picks the overload: when true, the two-argument sort with false is
            	// used, otherwise the one-argument sort; both order sortSource by qualifiedCol.
            	if(this.getQuery().is9204()){
            		RankSetSource = sortSource.sortDescending(qualifiedCol, false);
            	} else {
            		RankSetSource = sortSource.sortDescending(qualifiedCol);
            	}
            } else {
            	if (this.getQuery().is9204()){
            		RankSetSource = sortSource.sortAscending(qualifiedCol, false);
            	} else {
            		RankSetSource = sortSource.sortAscending(qualifiedCol);
            	}
            }

            Source qualifyingSource = seismicParentRel;

    		switch(rankWithinType){
    			case WITHINTYPE_TOTAL:{
        			// Total rank is each value's position within the whole sorted set; with A=5,
        			// B=9, C=1 sorted descending as B, A, C, A gets 2.
        			qualifyingSource = RankSetSource.positionOfValues(sortSource.value());
    				break;
    			}

    			case WITHINTYPE_PARENT:{
    				parentRelationship = null;
    				try {
    					// The parent relation for this dimension and hierarchy drives the
    					// grouping; any failure to get it is reported as an invalid hierarchy.
    					parentRelationship = this.getSourceManager().getParentRelationSource(dimension, hierarchy, false);
    				} catch (Exception e){
             			throw new MetadataRuntimeException(this.getQuery(), e.getMessage(),
               					InvalidHierarchyException.class,
            					hierarchy, rankStep, dimension, null, e);
    				}
    				// Joining the sorted set with the parent relation groups the order by parent,
    				// so position() then counts within each parent's children and is looked up by
    				// sortSource's current value.
    				qualifyingSource = RankSetSource.join(parentRelationship, parentRelationship);
    				qualifyingSource = qualifyingSource.position().join(qualifyingSource, sortSource.value());
    				break;
    			}
    			case WITHINTYPE_LEVEL:{
    				Source levelRelationship = null;
    				try {
    					levelRelationship = this.getSourceManager().getLevelRelationSource(dimension, hierarchy, false);
    				} catch (Exception e){
             			throw new MetadataRuntimeException(this.getQuery(), e.getMessage(),
               					InvalidHierarchyException.class,
            					hierarchy, rankStep, dimension, null, e);
    				}
    				if (topLevel != null){
    					// With a target level, the level source is first limited to ancestors of
    					// the timeSource values, so only levels above the ranked members take
    					// part.
    					Source allValue = StepEvaluatorState.getAncestorsRelationSource(dimension, hierarchy,
								 this.getQuery(), getOwner().getQueryEvaluator(),
								 timeSource, rankStep);
    					topLevel = topLevel.selectValues(allValue);
        	            Source seismicLevel2Top = RankSetSource.join(topLevel, topLevel);
        	            Source seismicLevel2LevelRel = seismicLevel2Top.join(levelRelationship, levelRelationship);

        	            Source qualifyingLevel2Values = seismicLevel2LevelRel.position().join(seismicLevel2LevelRel, sortSource.value());
        	            // The joins by top level and then by level relation can give several
        	            // positions per value; maximum() keeps the largest as the rank.
        	            qualifyingSource = ((NumberSource) qualifyingLevel2Values).maximum();
    				}
    				else {
    					// Without a target level, positions are counted within each level group of
    					// the sorted set.
    					Source seismicLevels = RankSetSource.join(levelRelationship, levelRelationship);
    					qualifyingSource = seismicLevels.position().join(seismicLevels, sortSource.value());
    				}
    			}
    		}
            return qualifyingSource;
    	}

    	private int getRankOrder(CalcValue cvOrder) {
    		// A null order gives RANKORDER_UNKNOWN; a non-null value must be a String, and it is
    		// matched exactly and case-sensitively.
    		int rankOrder = RANKORDER_UNKNOWN;
    		if (cvOrder != null){
    			String dir = (String) cvOrder.getValue();
    			if (dir.equals("Ascending"))
    				rankOrder = RANKORDER_ASCENDING;
    			else if (dir.equals("Descending"))
    				rankOrder = RANKORDER_DESCENDING;
    		}
    		return rankOrder;
    	}

    	// Get the int value used in a switch statement from a CalcStep value that is
    	// checked for null first, then
    	//  compared against the within type names.
    	/**
    	 * Given a CalcValue, returns one of the WITHINTYPE_ constants
    	 * @param cv CalcValue
    	 * @return int
    	 */
    	private int getWithinType(CalcValue cv) {
    		// Same rule as getRankOrder: null or an unmatched name gives WITHINTYPE_UNKNOWN, and
    		// matching is exact and case-sensitive.
    		int rst = WITHINTYPE_UNKNOWN;
    		if (cv != null){
    			String within = (String) cv.getValue();
    			if (within.equals("Total"))
    				rst = WITHINTYPE_TOTAL;
    			else if (within.equals("Parent"))
    				rst = WITHINTYPE_PARENT;
    			else if (within.equals("Level"))
    				rst = WITHINTYPE_LEVEL;
    		}
    		return rst;
    	}
    }
}
