package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.datautil.OlapDmlUtil;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeCalcStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.QDR;

/**
 * This class is used to translate a TimeCalcStep into the corresponding OLAP DML command
 */
public class AwTimeCalcStepEvaluator extends AwStepEvaluator {

	/**
	 * The name of the AddTime OLAP DML execution routine for a moving time calculation
	 */
	private static final String OLAP_DML_FUNCTION_TIME_MOVING = "BIB_C.ADDTIMEMOV";

	/**
	 * The name of the AddTime OLAP DML execution routine for a lead/lag time calculation
	 */
	private static final String OLAP_DML_FUNCTION_TIME_LAGLEAD = "BIB_C.ADDTIMELAG";

	/**
	 * The name of the AddTime OLAP DML execution routine for a year to date time calculation
	 */
	private static final String OLAP_DML_FUNCTION_TIME_YEARTODATE = "BIB_C.ADDTIMEYTD";

	/**
	 * The name of the AddTime OLAP DML execution routine for a year to go time calculation
	 */
	private static final String OLAP_DML_FUNCTION_TIME_YEARTOGO = "BIB_C.ADDTIMEYTG";

	/**
	 * The CalculationType for a moving average calculation type
	 */
	private static final String CALCTYPE_MOVINGAVERAGE = "CALCTYPE_MOVINGAVERAGE";

	/**
	 * The CalculationType for a moving maximum calculation type 
	 */
	private static final String CALCTYPE_MOVINGMAXIMUM = "CALCTYPE_MOVINGMAXIMUM";

	/**
	 * The CalculationType for a moving minimum calculation type
	 */
	private static final String CALCTYPE_MOVINGMINIMUM = "CALCTYPE_MOVINGMINIMUM";

	/**
	 * The CalculationType for a moving total calculation type
	 */
	private static final String CALCTYPE_MOVINGTOTAL = "CALCTYPE_MOVINGTOTAL";

	/**
	 * The CalculationType for a lag/lead calculation type
	 */
	private static final String CALCTYPE_LAG = "CALCTYPE_LAG";

	/**
	 * The CalculationType for a year to go calculation type
	 */
	private static final String CALCTYPE_YEARTOGO = "CALCTYPE_YEARTOGO";

	/*
	 * The CalculationType for a year to date calculation type
	 */
	private static final String CALCTYPE_YEARTODATE = "CALCTYPE_YEARTODATE";
	
	/**
	 * Create a blank AwTimeCalcStepEvaluator instance
	 */
	public AwTimeCalcStepEvaluator() {
	}

	/**
	 * Call the super constructor to initialize the Step object that was passed in
	 * @param step the CalcStep to be used when generating the OLAP DML
	 * @throws IllegalArgException if step is not a CalcStep instance
	 */
	public AwTimeCalcStepEvaluator(TimeCalcStep step) throws IllegalArgException {
		super(step);
	}
	
	/**
	 * Call the super constructor to initialize the Step object that was passed in
	 * @param step the CalcStep to be used when generating the OLAP DML
	 * @throws IllegalArgException if step is not a CalcStep instance
	 */
	public AwTimeCalcStepEvaluator(Step step) throws IllegalArgException {
		super(step);
	}
	
	/**
	 * @param step the CalcStep to be used when generating the OLAP DML
	 */
	public void setStep(TimeCalcStep step) {
		super.setStep(step);
	}
	
	/**
	 * Uses the OLAP DML execution routine for time calculations to generate the OLAP DML in the form:
	 * SHOW {timecalconly OLAP execution routine} ( % % %  {args} % )<br>
	 * 
	 * @return String of the form SHOW {timecalconly OLAP execution routine} ( % % %  {args} % )
	 */
	public String getOlapDMLcommand() throws MetadataManagerException {
		String result = null;
		
		// The cast assumes the stored step is a TimeCalcStep. Any other step type throws
		// ClassCastException here, before the null check below.
		TimeCalcStep step = (TimeCalcStep) getStep();
		if (step != null) {
			// Only types 600 and 604 to 609 produce a command. Any other type, or a null step,
			// makes this method return null rather than a DML string.
			switch (step.getType()) {
				case CalcStep.CALCTYPE_LAG:
					// LAG/LEAD Time Calculation
					result = getTimeLagLeadCommand();
					break;
				case CalcStep.CALCTYPE_YEARTODATE:
					// Year To Date Time Calculation
					result = getTimeYearToDateCommand();
					break;
				case CalcStep.CALCTYPE_YEARTOGO:
					// Year To Go Time Calculation
					result = getTimeYearToGoCommand();
					break;
				// All four moving types share one routine. getCalcType tells them apart: 606
				// average, 607 minimum, 608 maximum, 609 total.
				case CalcStep.CALCTYPE_MOVINGAVERAGE:
				case CalcStep.CALCTYPE_MOVINGMINIMUM:
				case CalcStep.CALCTYPE_MOVINGMAXIMUM:
				case CalcStep.CALCTYPE_MOVINGTOTAL:
					// Moving Average, Minimum, Maximum Or Total Time Calculation
					result = getTimeMovingCommand();
					break;
				default:
					break;
			}
		}
		return result;
	}
	
	/**
	 * Generates the OLAP DML command to execute to create a timecalconly variable specifically for a moving average,
	 * moving minimum, moving maximum, or moving total time calculation
	 * @return the OLAP DML command to execute
	 * @throws MetadataManagerException 
	 */
	protected String getTimeMovingCommand() throws MetadataManagerException {
		// This step is used only for its AWID. The other arguments come from helpers that read the
		// step themselves.
		TimeCalcStep step = (TimeCalcStep) getStep();
		
		StringBuffer cmd = new StringBuffer("show");																// SHOW
		// The routine takes its arguments by position, so the order of the appends below must
		// match its parameter list.
		cmd.append(" "); cmd.append(OLAP_DML_FUNCTION_TIME_MOVING); cmd.append(" "); cmd.append("("); 				// [olap dml execution routine] (
		cmd.append(getOlapDMLstring(getDimension()));																// dimension,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(step.getAWID()));								// , AWID,
		// The hierarchy list is appended without getOlapDMLstring, so it must already be valid
		// DML. The same list is passed again as the next argument.
		cmd.append(","); cmd.append(" "); cmd.append(getHierarchyList());											// , (state stack list,
		cmd.append(","); cmd.append(" "); cmd.append(getHierarchyList());											// , restore stack list,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(0)));							// , description,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(1)));							// , minor description,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(2)));							// , description object);
		// NA is appended bare, not through getOlapDMLstring, so it reaches the routine unquoted.
		cmd.append(","); cmd.append(" "); cmd.append("NA");															// , NA,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getCalcType()));								// , calculation type,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperand()));								// , operand,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeDimension()));					// , time dimension,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeHierarchy()));					// , hierarchy,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeLevel()));						// , level,
		// Moving calculations pass a start and an end period. Lag/lead passes a period and a count
		// of periods in these two positions instead.
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandStartPeriod()));					// , start period,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandEndPeriod()));						// , end period,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandReset())); 							// , reset)
		cmd.append(")");
		
		return (cmd != null ? cmd.toString() : null);
	}
	
	/**
	 * Generates the OLAP DML command to execute to create a timecalconly variable specifically for a lag/lead time calculation
	 * @return the OLAP DML command to execute
	 * @throws MetadataManagerException 
	 */
	protected String getTimeLagLeadCommand() throws MetadataManagerException {
		TimeCalcStep step = (TimeCalcStep) getStep();
		
		StringBuffer cmd = new StringBuffer("show");																// SHOW
		cmd.append(" "); cmd.append(OLAP_DML_FUNCTION_TIME_LAGLEAD); cmd.append(" "); cmd.append("("); 				// [olap dml execution routine] (
		cmd.append(getOlapDMLstring(getDimension()));																// dimension,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(step.getAWID()));								// , AWID,
		cmd.append(","); cmd.append(" "); cmd.append(getHierarchyList());											// , (state stack list,
		cmd.append(","); cmd.append(" "); cmd.append(getHierarchyList());											// , restore stack list,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(0)));							// , description,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(1)));							// , minor description,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(2)));							// , description object);
		cmd.append(","); cmd.append(" "); cmd.append("NA");															// , NA,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getCalcType()));								// , calculation type,
		// Unlike the other commands, lag/lead builds its operand through the getOperand(false)
		// overload rather than getOperand().
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperand(false)));							// , operand,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeDimension()));					// , time dimension,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeHierarchy()));					// , hierarchy,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeLevel()));						// , level,
		// Same positions as the start and end period of the moving command, but filled from the
		// single period and the period count.
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandPeriod()));							// , period,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandPeriods()));						// , periods,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandReset())); 							// , reset)
		cmd.append(")");
		return (cmd != null ? cmd.toString() : null);
	}
	
	/**
	 * Generates the OLAP DML command to execute to create a timecalconly variable specifically for a year to date time calculation
	 * @return the OLAP DML command to execute
	 * @throws MetadataManagerException 
	 */
	protected String getTimeYearToDateCommand() throws MetadataManagerException {
		TimeCalcStep step = (TimeCalcStep) getStep();
		
		StringBuffer cmd = new StringBuffer("show");																// SHOW
		// Year to date takes no period or reset arguments. Its list ends after the level.
		cmd.append(" "); cmd.append(OLAP_DML_FUNCTION_TIME_YEARTODATE); cmd.append(" "); cmd.append("("); 			// [olap dml execution routine] (
		cmd.append(getOlapDMLstring(getDimension()));																// dimension,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(step.getAWID()));								// , AWID,
		cmd.append(","); cmd.append(" "); cmd.append(getHierarchyList());											// , (state stack list,
		cmd.append(","); cmd.append(" "); cmd.append(getHierarchyList());											// , restore stack list,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(0)));							// , description,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(1)));							// , minor description,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(2)));							// , description object);
		cmd.append(","); cmd.append(" "); cmd.append("NA");															// , NA,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getCalcType()));								// , calculation type,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperand()));								// , operand,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeDimension()));					// , time dimension,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeHierarchy()));					// , hierarchy,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeLevel()));						// , level,
		cmd.append(")");
		
		return (cmd != null ? cmd.toString() : null);
	}
	
	/**
	 * Generates the OLAP DML command to execute to create a timecalconly variable specifically for a year to go time calculation
	 * @return the OLAP DML command to execute
	 * @throws MetadataManagerException 
	 */
	protected String getTimeYearToGoCommand() throws MetadataManagerException {
		TimeCalcStep step = (TimeCalcStep) getStep();
		
		StringBuffer cmd = new StringBuffer("show");																// SHOW
		// Built the same way as year to date. Only the routine name and the calculation type
		// differ.
		cmd.append(" "); cmd.append(OLAP_DML_FUNCTION_TIME_YEARTOGO); cmd.append(" "); cmd.append("("); 			// [olap dml execution routine] (
		cmd.append(getOlapDMLstring(getDimension()));																// dimension,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(step.getAWID()));								// , AWID,
		cmd.append(","); cmd.append(" "); cmd.append(getHierarchyList());											// , (state stack list,
		cmd.append(","); cmd.append(" "); cmd.append(getHierarchyList());											// , restore stack list,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(0)));							// , description,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(1)));							// , minor description,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getDescription(2)));							// , description object);
		cmd.append(","); cmd.append(" "); cmd.append("NA");															// , NA,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getCalcType()));								// , calculation type,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperand()));								// , operand,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeDimension()));					// , time dimension,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeHierarchy()));					// , hierarchy,
		cmd.append(","); cmd.append(" "); cmd.append(getOlapDMLstring(getOperandTimeLevel()));						// , level,
		cmd.append(")");
		
		return (cmd != null ? cmd.toString() : null);
	}
		
	/**
	 * Returns a string representation specific to a time calculation
	 * @return a string representation specific to a time calculation
	 */
	protected String getCalcType() {
		// Initialize the calculation type
		String calcType = "NA";
		// Get the Step object 
		TimeCalcStep step = (TimeCalcStep) getStep();
		if (step != null) {
			switch (step.getType())  {
			case CalcStep.CALCTYPE_MOVINGAVERAGE: 
				calcType = CALCTYPE_MOVINGAVERAGE;
				break;
			case CalcStep.CALCTYPE_MOVINGMAXIMUM:
				calcType = CALCTYPE_MOVINGMAXIMUM;
				break;
			case CalcStep.CALCTYPE_MOVINGMINIMUM:
				calcType = CALCTYPE_MOVINGMINIMUM;
				break;
			case CalcStep.CALCTYPE_MOVINGTOTAL:
				calcType = CALCTYPE_MOVINGTOTAL;
				break;
			// Type 600 covers both lag and lead. This mapping does not separate them.
			case CalcStep.CALCTYPE_LAG:
				calcType = CALCTYPE_LAG;
				break;
			case CalcStep.CALCTYPE_YEARTODATE:
				calcType = CALCTYPE_YEARTODATE;
				break;
			case CalcStep.CALCTYPE_YEARTOGO:
				calcType = CALCTYPE_YEARTOGO;
				break;
			}		
		}
		return calcType;
	}

	/**
	 * Gets the operand in the Step as an OLAP DML string.  If the operand is a QDR, complete its measure dimension
	 * if needed and return the string value of the QDR.  Otherwise "NA" is returned.
	 * @return the operand in the Step as an OLAP DML string
	 * @throws MetadataManagerException 
	 */
	protected String getOperand() throws MetadataManagerException {
		String operand = null;
		
		// Returns "NA" when the step is not a CalcStep, the operand or its value is absent, the
		// value is not a QDR, or no string can be made from the QDR.
		Step baseStep = getStep();
		if (baseStep != null && baseStep instanceof CalcStep) {
			// The operand for a time calculation carries a QDR that specifies the measure of interest.
			CalcStep step = (CalcStep) baseStep;
			
			CalcValue val = step.getOperand();
			if (val != null) {
				Object valObj = val.getValue();
				if (valObj instanceof QDR || valObj instanceof OlapQDR) {
					QDR qdr = (QDR) valObj;
					String measDim = qdr.getMeasureDim();
					// The lookup below runs only when the QDR has no measure dimension. A QDR that
					// already names one is used unchanged.
					if (measDim == null || measDim.equals("")) {
						// Place holder for now.  This code should become default processing for a QDR and
						// the assumption is that our QDRs are complete.
						OlapDmlUtil util = getOlapDmlUtil();
						if (util != null) {
							MetadataManagerServices mms = util.getMetadataManagerServices();
							if (mms != null) {
								MDMeasure measure = (MDMeasure) mms.getMDObject("object_name", "F.SALES_AW", "Measure");
								if (measure != null) {
									MDDimension measDimObj = mms.getMeasureDimension(null);
									// The QDR is changed only when the measure, the measure
									// dimension and the services are all found. Otherwise it is
									// passed on incomplete.
									if (measDimObj != null) {
										measDim = measDimObj.getUniqueID();
										qdr.setMeasureDim(measDim);
										qdr.addDimMemberPair(measDim, measure.getUniqueID());
									}
								}
							}
						}
					}
					operand = getStringValue(qdr);
				}
			}
		}
		if (operand == null) {
			operand = "NA";
		}
		return operand;
	}
	
}
