/*
 * Builds OLAP API sources for time-based calculation steps: lag, lead, lag percent and lag
 * difference, moving aggregates, year-to-date and cumulative total. The evaluator pairs a
 * generator and a cumulative generator with a step state. When the state has no base, the
 * generator asks the state for its selection. The state then works out the time dimension and the
 * hierarchy, reconciling the step's hierarchy with the query's current selections. It fetches the
 * level relation and the end-date and time-span attributes, fills a TimeTemplate, and for lag
 * percent and lag difference combines the template result with the measure. Metadata lookup
 * failures are rethrown as MetadataRuntimeException carrying the kind of object that failed.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.TimeTemplate;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.InvalidAttributeException;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMemberMetadata;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeCalcStep;
import oracle.dss.selection.calcStep.TimeCumulativeTotalStep;
import oracle.dss.selection.calcStep.TimeLagLeadStep;
import oracle.dss.selection.calcStep.TimeMovingStep;
import oracle.dss.selection.calcStep.TimeYearToDateStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.DateSource;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * Evaluator for time calculation steps; the behaviour lives in the nested state and generator
 * classes passed to the superclass.
 */
public class TimeCalcStepEvaluator extends StepEvaluator {
	public TimeCalcStepEvaluator(DataProvider provider, QueryServer qs,
			Step step, QueryMultiStepTemplate qlt) {
		// Creates a generator and a cumulative generator bound to the same provider, plus a new
		// state built from the query server, step and template.
		this(provider, new TimeCalcGenerator(provider),
				new TimeCalcCumulativeGenerator(provider), new TimeCalcStepState(qs,
						step, qlt));
	}

	public TimeCalcStepEvaluator(DataProvider provider,
			TimeCalcGenerator generator, TimeCalcCumulativeGenerator cgenerator,
			TimeCalcStepState state) {
		super(provider, generator, cgenerator, state);
	}

	/**
	 * Per-step state that turns a TimeCalcStep into a Source; getSelection is the entry point the
	 * generator calls.
	 */
	public static class TimeCalcStepState extends StepEvaluatorState {

		public TimeCalcStepState(QueryServer qs, Step step, QueryMultiStepTemplate qlt) {
			super(qs, step, qlt);
		}

		public Source getSelection(DataProvider provider) {
			return getTimeCalcStepSource(provider);
		}
		
		/**
		 * Returns null for a null metadata object, so callers can pass a hierarchy that was never
		 * found; otherwise the unique ID is looked up through the source manager and any
		 * QueryException is left to the caller.
		 */
		private Source getSource(MDObject mdObj) throws QueryException{
			Source src = null;
            if (mdObj != null){
                String id = mdObj.getUniqueID();
                src = getSourceManager().getSourceByID(id);
            }
            return src;
		}
		
		/**
		 * Resolves the step's measure operand through the owner's query evaluator and casts it to
		 * NumberSource. An OLAPException is rethrown as a MetadataRuntimeException tagged
		 * InvalidMeasureException with the measure's string value. A null step yields null.
		 */
		private Source getMeasure(TimeCalcStep step){
			NumberSource measSource = null;
			if (step != null){
				CalcValue measCV = step.getMeasure();
				try {	
				    measSource = (NumberSource)CalcStepEvaluatorUtil.getOperandSource(measCV, getOwner().getQueryEvaluator());
				}
				catch (OLAPException ole){
					throw new MetadataRuntimeException(getQuery(), ole.getMessage(),
							InvalidMeasureException.class,
							CalcStepEvaluatorUtil.getStringValue(measCV), step, null, null, ole);
				}
			}
			return measSource;
		}
	
		// lag/lead step types: 600 - 603
		private TimeLagLeadStep getTimeLagLeadStep(CalcStep step){
			if ((step != null) &&
					((step.getType() == CalcStep.CALCTYPE_LAG) ||
					(step.getType() == CalcStep.CALCTYPE_LAGPERCENT) ||
					(step.getType() == CalcStep.CALCTYPE_LAGDIFFERENCE) ||
					(step.getType() == CalcStep.CALCTYPE_LEAD))){
				return (TimeLagLeadStep)step;
			}
			return null;
		}
		
		private TimeCumulativeTotalStep getTimeCumulativeTotalStep(CalcStep step){
			if ((step != null) &&
					(step.getType() == CalcStep.CALCTYPE_CUMULATIVETOTAL)){
				return (TimeCumulativeTotalStep)step;
			}
			return null;
		}
		
		private TimeYearToDateStep getTimeYearToDateStep(CalcStep step){
			if ((step != null) &&
					(step.getType() == CalcStep.CALCTYPE_YEARTODATE)){
				return (TimeYearToDateStep)step;
			}
			return null;
		}		
		
		// moving step types: 606 - 609
		private TimeMovingStep getTimeMovingStep(CalcStep step){
			if ((step != null) &&
					((step.getType() == CalcStep.CALCTYPE_MOVINGAVERAGE) ||
					(step.getType() == CalcStep.CALCTYPE_MOVINGMINIMUM) ||
					(step.getType() == CalcStep.CALCTYPE_MOVINGMAXIMUM) ||
					(step.getType() == CalcStep.CALCTYPE_MOVINGTOTAL))){
				return (TimeMovingStep)step;
			}
			return null;
		}

	
		// maps the step to the period code used by the time template
		private int getPeriod(CalcStep step){
			// Starts at 4, the same code as "year", so a lag/lead period string matching none of
			// the branches behaves like a yearly period. Examples: a lead step with period "month"
			// gives 2, a moving minimum gives 8, and a cumulative total whose within-type is
			// "Parent" gives 12.
			int p = 4;
			TimeLagLeadStep step0 = getTimeLagLeadStep(step);
			if (step0 != null){
				String period = getStringValue(step0.getPeriod());
				if (period.equals("period")){
	            	p = 5;	            	
	            }
				else if (period.equals("day")){
	            	p = 0;
	            }
	            else if (period.equals("week")){
	            	p = 1;
	            }
	            else if (period.equals("month")){
	            	p = 2;
	            }
	            else if (period.equals("quarter")){
	            	p = 3;
	            }
	            else if (period.equals("year")){
	            	p = 4;
	            }
			}
			else if (step instanceof TimeMovingStep){
				switch (((TimeMovingStep)step).getType()){
				case CalcStep.CALCTYPE_MOVINGAVERAGE:
					p = 6;
					break;

				case CalcStep.CALCTYPE_MOVINGMINIMUM:
					p = 8;
					break;

				case CalcStep.CALCTYPE_MOVINGMAXIMUM:
					p = 9;
					break;
					
				case CalcStep.CALCTYPE_MOVINGTOTAL:
					p = 10;
					break;
				}
			}
			else if (step instanceof TimeYearToDateStep){
				switch (((TimeYearToDateStep)step).getType()){
				case CalcStep.CALCTYPE_YEARTODATE:
					p = 7;
				}
			}
			else if (step instanceof TimeCumulativeTotalStep){
				TimeCumulativeTotalStep step1 = (TimeCumulativeTotalStep)step;				
				switch (step1.getType()){
				// Cumulative total starts at 11; a within-type of "Parent" or "Level" raises it to
				// 12 or 13, and a null or any other within-type leaves it at 11.
				case CalcStep.CALCTYPE_CUMULATIVETOTAL:					
					p = 11;
					String level = getStringValue(step1.getTotalWithinType());
					if (level != null){
						if (level.equals("Parent")){
							p = 12;
						}
						else if (level.equals("Level")){
							p = 13;
						}
					}
					break;
				}
			}
			return p;
		}
		
		/**
		 * Yields -1 unless the CalcValue reports Integer as its type, so a null value or a
		 * string-typed value gives -1.
		 */
		private int getIntegerValue(CalcValue cv){
			int period = -1;
			if (cv != null){
				if (cv.getType() == Integer.class) 
					period = ((Integer)cv.getValue()).intValue();
			}
			return period;
		}
		
		private int getPeriods(CalcStep step){
	        // The sign encodes direction: lead steps are forced negative and the three lag kinds
	        // positive. A lead of 3 becomes -3 and a lag of -2 becomes 2. A non-integer value
	        // reads as -1, which stays -1 for a lead and becomes 1 for a lag. Moving steps use
	        // their start period, and every other step keeps 1.
	        int periods = 1;
	        TimeLagLeadStep step0 = getTimeLagLeadStep(step);
			if (step0 != null){
		        periods = getIntegerValue(step0.getPeriods());
		        if (step0.getType() == CalcStep.CALCTYPE_LEAD &&
		        		periods > 0){
		            periods = -periods;
		        }
		        if ((step0.getType() == CalcStep.CALCTYPE_LAG ||
		        		step0.getType() == CalcStep.CALCTYPE_LAGDIFFERENCE || 
		        		step0.getType() == CalcStep.CALCTYPE_LAGPERCENT) && 
		        		periods < 0){
		        	periods = -periods;					
		        }
			}
			else {
				TimeMovingStep step1 = getTimeMovingStep(step);
				if (step1 != null){					
					periods = getIntegerValue(step1.getStartPeriod());					
				}
			}
			return periods;
		}

		/**
		 * Only cumulative total steps have a start member; every other step, and a missing member
		 * value, gives null.
		 */
		private String getStartPeriod(CalcStep step){
	        TimeCumulativeTotalStep step0 = getTimeCumulativeTotalStep(step);
	        if (step0 != null){
	        	CalcValue cv = step0.getTotalStartDimMember();
	        	if (cv == null)
	        		return null;
	        	return CalcStepEvaluatorUtil.getStringValue(cv);	            
	        }
			return null;
		}
		
		/**
		 * Returns a pair of {level Source, level unique ID}, or null. For a cumulative total whose
		 * within-type is "Level", the level named by getTotalWithin is used. For year-to-date, the
		 * first level returned by the hierarchy is used. Lookup failures become
		 * InvalidLevelException, or InvalidHierarchyException when the levels cannot be read.
		 */
		protected Object [] getAncestorLevelSource(CalcStep step, MDHierarchy hierarchy){
			TimeCumulativeTotalStep step0 = getTimeCumulativeTotalStep(step);
	        if (step0 != null){
	        	 String level = getStringValue(step0.getTotalWithinType());
	        	 if (level == null)
	        		 return null;
	        	 if (level.equals("Level")){
        			level = getStringValue(step0.getTotalWithin());
        			if (level != null){
        				try {
        					return new Object[]{getSourceManager().getSourceByID(level), level};
        				} catch (QueryException re){
        					throw new MetadataRuntimeException(getQuery(), re.getMessage(),
        							InvalidLevelException.class, level, step0, null,
        							hierarchy != null ? hierarchy.getUniqueID() : null, re);
        				}
        			}
	        	 }
	        }
	        else {
	        	TimeYearToDateStep step1 = getTimeYearToDateStep(step);	        	
	        	if (step1 != null && hierarchy != null){	        		
	    			MDLevel [] levels = null;
	    			try {
	    				levels = hierarchy.getLevels();
	    			}
	    			catch (MetadataManagerException e){
	    				throw new MetadataRuntimeException(getQuery(), e.getMessage(),
	    						InvalidHierarchyException.class,
	    						hierarchy.getUniqueID(), step1, null, null, e);
	    			}
	    			if (levels != null && levels.length > 0){
	    				try {
	    					return new Object[]{getSourceManager().getSourceByID(levels[0].getUniqueID()), levels[0].getUniqueID()};
	    				}
	    				catch (QueryException re){
	    					throw new MetadataRuntimeException(getQuery(), re.getMessage(),
	    							InvalidLevelException.class, levels[0].getUniqueID(), step1, null,
	    							hierarchy != null ? hierarchy.getUniqueID() : null, re);
	    				}
	    			}	        		
	        	}
	        }
			return null;
		}

		
		/**
		 * Only cumulative total steps name a total level. A null level or "AllLevels" returns
		 * null; any other value is treated as a level unique ID and looked up, and a lookup
		 * failure is reported as InvalidLevelException.
		 */
		protected Source getLevelSource(CalcStep step){
	        TimeCumulativeTotalStep step0 = getTimeCumulativeTotalStep(step);
	        if (step0 != null){
	        	String level = getStringValue(step0.getTotalLevel());
	        	if (level == null)
	        		return null;
	        	if (level.equals("AllLevels")){
	        		return null;
	        	}
	        	else {
	        		try {
	        			return getSourceManager().getSourceByID(level);
	        		}
	        		catch (QueryException re){
	        			throw new MetadataRuntimeException(getQuery(), re.getMessage(),
	        					InvalidLevelException.class, level, step, null, null, re);
	        		}
	        	}	        	
	        }
			return null;
		}
		
	
	    /**
	     * Lag percent and lag difference need the current measure value beside the template
	     * result; every other type returns the template source unchanged.
	     */
	    protected Source getTimeCalcStepSource(DataProvider oq){
	        NumberSource selSrc = null;
	        TimeCalcStep step0 = (TimeCalcStep)getStep();	        	
	        if (step0 == null)
	        	return null;
	        NumberSource timeTmplSource = (NumberSource)getTimeTemplateSource(oq);
	        switch (step0.getType()){
	        case CalcStep.CALCTYPE_LAGPERCENT:
	        case CalcStep.CALCTYPE_LAGDIFFERENCE:
	        	NumberSource mSource = (NumberSource)getMeasure(step0);
	            selSrc = timeTmplSource;
	            // With a measure of 120 and a lagged value of 100, lag percent gives 120/100 - 1 =
	            // 0.2 and lag difference gives 120 - 100 = 20.
	            if (step0.getType() == CalcStep.CALCTYPE_LAGPERCENT)
	            	selSrc = divide(oq,mSource, selSrc).minus(1);
	            else
	            	selSrc = mSource.minus(selSrc);
	            break;

	        default:
	            selSrc = timeTmplSource;
	            break;
	        }
	        return selSrc;
	    }
	   
	    /**
	     * Linear scan comparing each unique ID in the vector to the dimension with equals; a null
	     * vector or dimension gives false.
	     */
	    protected boolean isTimeDimension(Vector timedim_vector, String dimension)
	    {
	    	if(timedim_vector==null||dimension==null)
		           return false;

	        Enumeration time_enum = null;
	        time_enum = timedim_vector.elements();

	        while(time_enum.hasMoreElements())
	           if(((String)time_enum.nextElement()).equals(dimension))
	              return true;

			return false;
	    }

	   /**
	    * Collects the unique IDs of dimensions flagged as time dimensions. It returns null, not an
	    * empty vector, when the manager is null, has no dimensions or has no time dimension, and
	    * getTimeDimensionHierarchy treats that null as "no entries".
	    */
	   protected Vector getTimeDimensions(MetadataManagerServices mm) throws MetadataManagerException
	   {
		   if(mm==null)
				  return null;

	       Vector timedim_vector = null;
	       MDDimension []  dim =  mm.getDimensions();

	       if(dim==null)
				 return null;

	        for(int i=0; i<dim.length; i++)
	        {
	           if(dim[i].isTimeDimension())
	           {
		   	           if(timedim_vector==null)
		   	           {
		   	        	   timedim_vector=new Vector();
		   	           }
					   timedim_vector.addElement(dim[i].getUniqueID());
	            }
	        }

	        return timedim_vector;
	   }

	   /**
	    * Maps each time dimension ID to the hierarchy chosen in the query's current selections.
	    * Any missing piece or failure along the way returns the empty table rather than throwing,
	    * and a later selection on the same dimension overwrites an earlier one.
	    */
	   protected Hashtable getTimeDimensionHierarchy(Query 	parent)
	   {
	       Hashtable H = new Hashtable();
	       if(parent==null)
	    		 return H;

	       MetadataManagerServices mgr = parent.getMetadataManager();

	       if(mgr==null)
	          return H;

		   SelectionList list = null;
	       QueryState qstate=null;

	       try{
	    	   qstate=parent.getQueryState();
	    	   if(qstate!=null)
	    	      list= qstate.getSelections();
	       }
	       catch(CloneException ce){return H;}

	       if(list==null)
	           return H;

	        Vector timedim_vector=null;
	        try{
		    	   timedim_vector=getTimeDimensions(mgr);
		    	   if(timedim_vector==null)
		    	       return H;
	       }
	       catch(Exception e){return H;}

	       Selection select;

	       Iterator it = list.iterator();
           String dimension, hierarchy;

           while(it.hasNext()){
	            select=(Selection)it.next();
		        if(select!=null)
		        {
		           dimension=select.getDimension();
			       if(isTimeDimension(timedim_vector, dimension))
				   {
			          hierarchy=select.getHierarchy();
					  if(hierarchy!=null)
					  {
						  // Selections without a hierarchy are skipped, so a time dimension may be
						  // absent from the table even when it is selected.
						  H.put(dimension, hierarchy);
					  }
				   }
		        }
	       }

	       return H;
	    }
	      
	    /**
	     * Lists the step types that may run on a hierarchy other than the one named in the step;
	     * cumulative total, and any type not listed, returns false.
	     */
	    protected boolean isAlternateHierarchyValid(CalcStep step){
			boolean b = false;
			if (step == null){
				return b;
			}
			switch (step.getType()){
			case CalcStep.CALCTYPE_LAG:
			case CalcStep.CALCTYPE_LAGPERCENT:
			case CalcStep.CALCTYPE_LAGDIFFERENCE:
			case CalcStep.CALCTYPE_LEAD:
			case CalcStep.CALCTYPE_YEARTODATE:
			case CalcStep.CALCTYPE_MOVINGAVERAGE:
			case CalcStep.CALCTYPE_MOVINGMINIMUM:
			case CalcStep.CALCTYPE_MOVINGMAXIMUM:
			case CalcStep.CALCTYPE_MOVINGTOTAL:
				b = true;
				break;
			}
			return b;
		}
	    	    
	    /**
	     * The hierarchy selected in the query wins over the step's own hierarchy. If the query has
	     * none for the step's time dimension, the step's hierarchy is used. A step without a
	     * hierarchy throws InvalidHierarchyException in both paths.
	     */
	    protected String getTimeHierarchy(Query q, TimeCalcStep step){
	    	if (q == null || step == null)
	    		return null;
	        Hashtable h = getTimeDimensionHierarchy(q);
	        String ret = null;
	        String createHID = getStringValue(step.getTimeHierarchy());
	        // The table from getTimeDimensionHierarchy is never null, so this branch always runs.
	        if(h!=null)
	        {
	        	ret = (String)h.get(getStringValue(step.getTimeDimension()));
	        	if(ret==null) 
		        {
	        		if (createHID == null){
	        			throw new MetadataRuntimeException(getQuery(), null,
	        					InvalidHierarchyException.class, createHID, step, null, null, null);
	        		}
	                return createHID;
		         }
	        	if (createHID == null){//get defined hierachy name failed
	        		throw new MetadataRuntimeException(getQuery(), null,
	        				InvalidHierarchyException.class, createHID, step, null, null, null);
	        	}
	        	
	            // Example: the query selects H2 and the step names H1. A moving average logs the
	            // mismatch and returns H2, while a cumulative total logs it and then throws.
	            if (!ret.equals(createHID)){
	            	//createHID doesn't match defined hierarchy name on client
	            	//something may be wrong. we'll allow the case that this can
	            	//be ridden over.
	            	getQuery().getQueryManager().getErrorHandler().log(
	            			getInvalidHierarchyException(createHID).toString(), 
	            			this.getClass().getName(), "getTimeHierarchy");
	            	if (!isAlternateHierarchyValid(step)){
	            		throw new MetadataRuntimeException(getQuery(), null,
	            				InvalidHierarchyException.class, createHID, step, null, null, null);
	            	}
	            }	            	            
	        }
	        return ret;
	    }

	    

		/**
		 * Resolves everything the template needs in a fixed order. Later steps depend on earlier
		 * ones: the hierarchy, then the source standing in for it, then the relations and
		 * attributes read against that source.
		 */
		protected Source getTimeTemplateSource(DataProvider oq){
	        TimeCalcStep step0 = (TimeCalcStep)getStep();	        	
	        if (step0 == null)
	        	return null;
	        TimeTemplate timeTmpl = new TimeTemplate(oq);
	        timeTmpl.setQuery(this.getQuery());  //SET THE TMPL QUERY HERE
	        MDHierarchy hierarchy = null;
	        String HID = this.getTimeHierarchy(getQuery(), step0);
	        Source measSource = getMeasure(step0);
	        Source hierarchySource = null;
	        MDDimension dim = null;

	        try {
	        	// The dimension is looked up by the step's time dimension ID, while a failure is
	        	// reported with step0.getDimension().
	        	dim = (MDDimension)m_query.getMDObject("Unique ID", getStringValue(step0.getTimeDimension()), "Dimension");
	        }
	        catch(MetadataManagerException m){
	        	throw new MetadataRuntimeException(getQuery(), m.getMessage(),
	        			InvalidDimensionException.class, step0.getDimension(), step0, null, null, m);
	        }
			
	        try { 
	        	hierarchy = (MDHierarchy)m_query.getMDObject("Unique ID", HID, "Hierarchy");
	        }
	        catch (MetadataManagerException e){
	        	throw new MetadataRuntimeException(getQuery(), e.getMessage(),
	        			InvalidHierarchyException.class, HID, step0, dim.getUniqueID(), null, e);
	        }	        
	        Source lrs = null;
	        Source ds = null;
	        
	        String dimId = dim.getUniqueID();
	        
	        // The metadata lookup may return null; when it returns an object, its own unique ID
	        // replaces the name from getTimeHierarchy.
	        if (hierarchy != null){
	        	HID = hierarchy.getUniqueID();
	        }
	        
	        // Falls back to the dimension's default hierarchy only when no hierarchy ID was
	        // obtained at all.
	        if (HID == null){
	        	try {
	        		hierarchy = dim.getDefaultHierarchy();
	        	}
	        	catch (MetadataManagerException e){
	        		throw new MetadataRuntimeException(getQuery(), e.getMessage(),
	        				InvalidHierarchyException.class, HID, step0, dim.getUniqueID(), null, e);
	        	}
	        	if (hierarchy != null){
	        		HID = hierarchy.getUniqueID();	        	
	        	}
	        }
	        
	        // validate the hierarchy unique ID here
	        try {
	        	// With a null hierarchy getSource returns null, so this only checks the ID when a
	        	// hierarchy object exists; ds is reassigned just below in both branches.
	        	ds = getSource(hierarchy);
	        }
	        catch (QueryException re){
	        	throw new MetadataRuntimeException(getQuery(), re.getMessage(),
	        			InvalidHierarchyException.class, hierarchy.getUniqueID(), step0, dimId, null, re);
	        }
	        
	    	DateSource dateEndSource = null;
	        NumberSource daySpanSource = null;
	        String hierarchyId = HID;

	        // Without any hierarchy ID, the dimension's own source takes the hierarchy's place,
	        // and its ID is what the template receives as the hierarchy ID.
	        if (HID == null){
	        	try {
	        		hierarchySource = getSourceManager().getSourceByID(dimId);
	        		ds = hierarchySource;
	        		hierarchyId = dimId;
	        	}
	        	catch (QueryException re){
	        		throw new MetadataRuntimeException(getQuery(), re.getMessage(),
	        				InvalidDimensionException.class, dimId, step0, null, null, re);
	        	}
	        }
	        else {	        	
	    		try {
	    			ds = getSourceManager().getSourceByID(HID);
	    			hierarchyId = HID;
	    		}
	    		catch (QueryException re){
	    			throw new MetadataRuntimeException(getQuery(), re.getMessage(),
	    					InvalidHierarchyException.class, HID, step0, null, dimId, re);
	    		}
	        }
	        
	        //get the level relation and get source				
	        try {
	        	// The level relation is fetched only when a hierarchy object is known; otherwise
	        	// lrs stays null and the template gets a null time relation.
	        	if (hierarchy != null){
		    	MDMemberMetadata mmd = hierarchy.getLevelRelation();
		        lrs = getSourceManager().getMemberSourceByID(mmd.getUniqueID(), ds);
		        mmd = null; 
	        	}
	        }
	        catch (Exception e){
	        	throw new MetadataRuntimeException(getQuery(), e.getMessage(),
	        			InvalidHierarchyException.class, hierarchy != null ? hierarchy.getUniqueID() : null, step0, null, dimId, e);
	        }
				        
	        //get source for the day span and date end from dimension
	        try {
	        	// The end-date and time-span attributes are read as member sources of ds. Any
	        	// exception here, including a missing attribute, is reported as
	        	// InvalidAttributeException with a localized message.
	        	MDAttribute attr = null;
	        	attr = dim.getEndDate();
	        	Source dateEndSrc = getSourceManager().getMemberSourceByID(attr.getUniqueID(), ds);
	    	    dateEndSource = (DateSource) dateEndSrc;
	    	    attr = null; dateEndSrc = null;
	    	}
	    	catch (Exception e){
	    		throw new MetadataRuntimeException(getQuery(),
	    				m_query.getQueryManager().getResourceString("A time dimension is missing end date attribute information."),
	    				InvalidAttributeException.class, dim.getUniqueID(), step0, dimId,
	    				hierarchy != null ? hierarchy.getUniqueID() : null, e);
	        }
	        
	    	try {	    		
	    		MDAttribute attr = dim.getTimeSpan();
		        Source timeSpanSrc = getSourceManager().getMemberSourceByID(attr.getUniqueID(), ds);
		        daySpanSource = (NumberSource) timeSpanSrc;
		    }
		    catch (Exception e){
		    	throw new MetadataRuntimeException(getQuery(),
		    			m_query.getQueryManager().getResourceString("A time dimension is missing time span attribute information."),
		    			InvalidAttributeException.class, dim.getUniqueID(), step0, dimId,
		    			hierarchy != null ? hierarchy.getUniqueID() : null, e);
		    }
		
	        DateSource dateStart = null;
	        int period = getPeriod(step0);
	        // Start date is end date minus the span in days. A 7-day span ending on day 14 gives
	        // day 7, and in the adjusted branch (is92 true, a lag/lead step and a period code
	        // other than 5) it gives day 8. The result is what setDateSourceEnd receives.
	        if (getQuery().is92() &&
	        		step0 instanceof TimeLagLeadStep &&
	        		period != 5){
	    		dateStart = dateEndSource.plusDays(daySpanSource.negate()).plusDays(1);
	    	}
	    	else {
	    		dateStart = dateEndSource.plusDays(daySpanSource.negate());
	    	}
	        timeTmpl.setMeasure( measSource);
	        timeTmpl.setTimeHierarchy(ds);
	        // The hierarchy ID and the ancestor level ID both go through MMUtilities._extractID
	        // before reaching the template.
	        timeTmpl.setTimeHierarchyID(MMUtilities._extractID(hierarchyId));
	        timeTmpl.setTimeRelation(lrs);
	        timeTmpl.setDateSourceEnd(dateStart);	        
	        timeTmpl.setPeriods(getPeriods(step0));
	        timeTmpl.setPeriod(period);
	        timeTmpl.setStartPeriod(getStartPeriod(step0));
	        timeTmpl.setLevel(getLevelSource(step0));

	        // Unpacks the {Source, ID} pair; when no ancestor level applies, both template values
	        // are set to null.
	        Object [] ret = getAncestorLevelSource(step0, hierarchy);
	        Source levelSrc = null;
	        String levelID = null;
	        if (ret != null){
	        	levelSrc = (Source)ret[0];
	        	levelID = (String)ret[1];
	        	levelID = MMUtilities._extractID(levelID);
	        	ret = null;
	        }
	        
	        timeTmpl.setAncestorLevelSource(levelSrc);
	        timeTmpl.setTimeAncestorLevelID(levelID);
	        
	        // The ancestor and parent relations receive HID, which is still null when the
	        // dimension source took the hierarchy's place, whereas the template's hierarchy ID
	        // above used dimId in that case.
	        timeTmpl.setAncestorsRel(getAncestorsRelationSource(
	        		dimId, 
	        		HID,
	        		m_query, getOwner().getQueryEvaluator(), ds, step0));
	        
	        timeTmpl.setParentRelation(getParentRelationSource(dimId, 
	        		HID, 
	        		m_query, getOwner().getQueryEvaluator(), ds, step0));
	        
	        
	        // The calc type is set last, just before the template builds its source from all the
	        // values set above.
	        timeTmpl.setCalcType(step0.getType());
	        return timeTmpl.getSource();        
	    }
	}

	public static class TimeCalcGenerator extends StepEvaluatorGenerator {

		public TimeCalcGenerator(DataProvider source) {
			super(source);
		}
		
		/**
		 * Without a base source, the step's own time calculation is the result; with a base,
		 * building is left to the superclass.
		 */
		public Source generateSource(MetadataState md) {
			TimeCalcStepState state = (TimeCalcStepState)md;
			if (state.getBase() == null){
				return state.getSelection(getDataProvider());
			}
			else {
				return super.generateSource(md);
			}
		}
	}

	public static class TimeCalcCumulativeGenerator extends
			StepEvaluatorCumulativeGenerator {

		public TimeCalcCumulativeGenerator(DataProvider source) {
			super(source);
		}
		
		/**
		 * Always answers with the provider's empty source, whatever state is passed.
		 */
		public Source generateSource(MetadataState md) { //TimeCalcCumulative
		    return getDataProvider().getEmptySource(); 
		}
	}

}
