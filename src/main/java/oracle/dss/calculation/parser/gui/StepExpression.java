package oracle.dss.calculation.parser.gui;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.AggregateStep;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.selection.calcStep.RelationshipCalcStep;
import oracle.dss.selection.calcStep.RelationshipIndexStep;
import oracle.dss.selection.calcStep.RelationshipShareStep;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.selection.calcStep.TimeCumulativeTotalStep;
import oracle.dss.selection.calcStep.TimeLagLeadStep;
import oracle.dss.selection.calcStep.TimeMovingStep;
import oracle.dss.selection.calcStep.TimeYearToDateStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;

/**
 * Utility class to write out CalcSteps in readable form.
 */
public class StepExpression 
{
    /**
     * All three fields start null, so a share step formatted before setContext is called passes a
     * null metadata manager to DataUtils.isMeasureDimension.
     */
    public StepExpression() {
        super();
    }


	/**
	* Set the metadata context.
	*
	* @param metadataManager  The metadata manager.
	* @param queryContext  The query context.
	*/
	public void setContext(MetadataManager metadataManager, QueryContext queryContext) {
		// The manager is kept for formatRelationshipShareStep, which hands it to
		// DataUtils.isMeasureDimension to choose between the measure form and the dimension-member
		// form of a share; the query context is stored alongside it.
		m_metadataManager = metadataManager;
        m_queryContext = queryContext;
	}


	/**
	* Set the time dimension.
	*
	* @param strTimeDimension  The time dimension.
	*/
	public void setTimeDimension(String strTimeDimension) {
		// The name is stored exactly as given, null included.
		m_strTimeDimension = strTimeDimension;
	}
    


	/**
	* Create an intermediate NL expression for a single step.
	* @param step The step to format.
	* @return String 
	*/
	public String toString(CalcStep step) {
    
        // Stays null for any type that no case below handles, and that null is what the caller
        // receives.
        String strValue = null;
    
        // check for null, bail if invalid type
        if ((null == step) || (!CalcStep.isType(step.getType())))
            return null;
        
        // Each case group hands the step to the formatter for its family; every formatter
        // re-checks the concrete class with instanceof, so a step whose type code and class
        // disagree comes back as null instead of raising a ClassCastException.
        switch (step.getType()) {
        
            // Arithmetic Operations
            case CalcStep.CALCTYPE_ADDITION:
            case CalcStep.CALCTYPE_DIVISION:
            case CalcStep.CALCTYPE_MULTIPLICATION:
            case CalcStep.CALCTYPE_SUBTRACTION:
                // All four arithmetic types share one formatter, which reads the type code again
                // to pick its operator token.
                strValue = formatArithmeticStep(step);
                break;
            
            // Aggregate Dimension Members
            case CalcStep.CALCTYPE_AGGREGATE:
                strValue = formatAggregateStep(step);
                break;
                
            // Custom Calculations
            case CalcStep.CALCTYPE_CUSTOM:
                strValue = formatCustomStep(step);
                break;
            
            // Financial Functions
            case CalcStep.CALCTYPE_NETPRESENTVALUE:
            case CalcStep.CALCTYPE_INTERNALRATEOFRETURN:
            case CalcStep.CALCTYPE_DEPDECLINING:
            case CalcStep.CALCTYPE_DEPSTRAIGHT:
            case CalcStep.CALCTYPE_DEPCOMBINATION:
            case CalcStep.CALCTYPE_DEPSOYD:
            case CalcStep.CALCTYPE_GROWTHRATE:
                // formatFinancialStep returns null for every input, so toString gives null for all
                // seven financial types.
                strValue = formatFinancialStep(step);
                break;
            
            // Relationship Calculations
            case CalcStep.CALCTYPE_DIFFERENCE:
            case CalcStep.CALCTYPE_PERCENTDIFFERENCE:
            case CalcStep.CALCTYPE_PERCENTMARKUP:
            case CalcStep.CALCTYPE_PERCENTVARIANCE:
            case CalcStep.CALCTYPE_RATIO:
            case CalcStep.CALCTYPE_VARIANCE:
                // These six types share the two-operand function form; only the leading function
                // token differs, chosen per type by getCalculationSyntax.
                strValue = formatRelationshipStep(step);
                break;
            
            case CalcStep.CALCTYPE_INDEX:
                // Index, share and rank each carry operands of their own shape, so each has a
                // dedicated formatter rather than the two-operand relationship form.
                strValue = formatRelationshipIndexStep(step);
                break;
            
            case CalcStep.CALCTYPE_SHARE:
                strValue = formatRelationshipShareStep(step);
                break;
            
            case CalcStep.CALCTYPE_RANK:
                strValue = formatRankStep(step);
                break;
            
            // Time-based Calculations
            case CalcStep.CALCTYPE_LAG:
            case CalcStep.CALCTYPE_LAGPERCENT:
            case CalcStep.CALCTYPE_LAGDIFFERENCE:
            case CalcStep.CALCTYPE_LEAD:
                // Lag, lag percent, lag difference and lead all take a measure, a count and a
                // period unit, so one formatter serves all four.
                strValue = formatTimeLagLeadStep(step);
                break;
                
            case CalcStep.CALCTYPE_CUMULATIVETOTAL:
                strValue = formatTimeCumulativeTotalStep(step);
                break;
                
            case CalcStep.CALCTYPE_YEARTODATE:
                strValue = formatTimeYearToDateStep(step);
                break;
                
            case CalcStep.CALCTYPE_MOVINGAVERAGE:
            case CalcStep.CALCTYPE_MOVINGMINIMUM:
            case CalcStep.CALCTYPE_MOVINGMAXIMUM:
            case CalcStep.CALCTYPE_MOVINGTOTAL:
                // The four moving calculations share the measure, start and end form.
                strValue = formatTimeMovingStep(step);
                break;
            
            default:
                // Types accepted by CalcStep.isType but absent from this switch come out as null.
                strValue = null;
                break;
        }
        
		return strValue;    
	}
    

	/**
	* Convert a specified QDR to an intermediate expression.
	*
	* @param qdr  A qualified data reference.
	*
	* @return  The equivalent expression.
	*/
	public String toString(QDR qdr) {
  
        String strMeasure           = null;
        String strMeasureDim        = null;
        String wrkString1           = null;
        String wrkString2           = null;
        String strA                 = null;
        String strDim               = null;
        String strValue             = null;
        // nSepCount counts the qualifiers already written, so the separator is placed only between
        // qualifiers and never before the first one.
        int             nSepCount       = -1;
        int             nMemberQualifiers = -1;
        Enumeration     e               = null;
        QDRMember       pQDRMember      = null;
        
        if (null == qdr)
            return null;

		// Show measure. Can be null.
		strMeasureDim = qdr.getMeasureDim();
		// The measure is looked up by the measure dimension's name; if the QDR holds no member for
		// it, strMeasure stays null and the text is written without the measure and without the
		// qualifier brackets.
		if (strMeasureDim != null) {
			pQDRMember = qdr.getDimMember(strMeasureDim);
			if (pQDRMember != null)
                strMeasure = CalcParserUtil.buildName(pQDRMember.toString());
		}
	  
		// Without a dimension enumeration there is nothing to write.
		e = qdr.getDimensions();
		if (null == e)
			return null;

		// Append each non-measure dimension member as a qualified name, the QDR
		// separator between them. The measure is skipped here, since it is written
		// outside the qualifiers.
		nSepCount = 0;
		nMemberQualifiers = qdr.size();
		// strA collects only the dimension qualifiers; the measure and the surrounding brackets
		// are added after the loop.
		strA = new String ();
		
		while (e.hasMoreElements()) {
							
			strDim = (String) e.nextElement();
			// Null or empty dimension names are skipped, and the comparison with the measure
			// dimension ignores case, so the measure appears once, ahead of the qualifiers, and
			// not again inside them.
			if ((null == strDim) || (0 == strDim.length()))
				continue;
			if (strDim.equalsIgnoreCase(strMeasureDim))
				continue;
			
			pQDRMember = qdr.getDimMember(strDim);
			
			// Only FIXED members are written as qualifiers. Members of any other type
			// are skipped without notice.
			if ((pQDRMember != null) &&
				(pQDRMember.getType() != QDRMember.VARIES) &&
				(pQDRMember.getType() == QDRMember.FIXED)) {
					
				// Both the dimension name and the member text go through buildName; a pair is
				// written only when both results are non-empty, so a pair that builds to nothing
				// drops out entirely and does not take a separator.
				wrkString1 = CalcParserUtil.buildName(strDim);
				wrkString2 = CalcParserUtil.buildName(pQDRMember.toString());			
				if ((null != wrkString1) && (wrkString1.length() > 0) &&
					(null != wrkString2) && (wrkString2.length() > 0)) {
					
					// Post-increment: the first written qualifier sees 0 and gets no separator,
					// the second sees 1 and is preceded by the qdrSeparator token, and so on.
					if (nSepCount++ > 0) {
						strA = strA.concat(CalcParser.getTokenDisplaySyntax("qdrSeparator"));
					}
					// Each qualifier is dimension, nameQualifier token, member; with Geography
					// East and then Product Cars, strA becomes Geography, nameQualifier, East,
					// qdrSeparator, Product, nameQualifier, Cars.
					strA = strA.concat(wrkString1).concat(CalcParser.getTokenDisplaySyntax("nameQualifier")).concat(wrkString2);
				}
			}
		} /* while */
	
		strValue = new String();
		
		// Without a measure the result is the qualifier list alone, with no brackets around it.
		if (null == strMeasure) {
			if ((null != strA) && (strA.length() > 0)) {
				strValue = strValue.concat(strA);
			}
		}
		else {
			// With measure Sales and the qualifiers above, the text is Sales, leftQualifier, the
			// qualifier list, rightQualifier; with no qualifiers it is Sales followed directly by
			// the two bracket tokens.
			wrkString1 = strValue.concat(strMeasure).concat(CalcParser.getTokenDisplaySyntax("leftQualifier"));
			if ((null != strA) && (strA.length() > 0)) {
				wrkString1 = wrkString1.concat(strA);
			}
			strValue = wrkString1.concat(CalcParser.getTokenDisplaySyntax("rightQualifier"));
		}

		// Empty text, from a QDR with no measure and no written qualifier, is reported as null so
		// callers treat it as a missing operand.
		if (0 == strValue.length())
			return null;

		return strValue;
	}
        


    /**
     * Format an Aggregate step in readable form.
     * @param step The AggregateStep to format.
     * @return A string containing the resulting expression.
     */
    protected String formatAggregateStep(CalcStep step) {
        
        String strExpression    = null;
        String strValue         = null;
        
        if ((null == step) || !(step instanceof AggregateStep))
            return null;
        
        AggregateStep stepAggregate = (AggregateStep) step;
        
        // The aggregate type string picks the sub-formatter, compared ignoring case; any value
        // other than the three names below leaves strExpression null. Each sub-formatter checks
        // the type string again itself.
        strValue = stepAggregate.getAggregateType();
        if (null == strValue)
            return null;
        
        else if (strValue.equalsIgnoreCase("addSubtract")) {
            strExpression = formatAggregateStepAddSubtract(stepAggregate);
        }
        else if (strValue.equalsIgnoreCase("default")) {
            strExpression = formatAggregateStepDefault(stepAggregate);
        }
        else if (strValue.equalsIgnoreCase("method")) {
            strExpression = formatAggregateStepMethod(stepAggregate);
        }
        
        return strExpression;
    }
    
    
    
    /**
     * Format the main parts of an Arithmetic step in readable form.
     * @param step The arithmetic step to format.
     * @return A string containing the expression.
     */
    protected String formatArithmeticStep(CalcStep step) {

        String strLeftOperand           = null;
        String strRightOperand          = null;
        String strExpression            = null;
        String strCalculationSyntax     = null;
        
        if ((null == step) || !(step instanceof SimpleMathCalcStep))
            return null;
        
        SimpleMathCalcStep mathStep = (SimpleMathCalcStep) step;
        
        CalcValue leftOperand   = mathStep.getLeftOperand();
        CalcValue rightOperand  = mathStep.getRightOperand();
        
        // Both operands are required; a missing one gives null for the whole step.
        if ((null == leftOperand) || (null == rightOperand))
            return null;
        
        strLeftOperand = formatOperand(leftOperand);
        
        // getOperator maps only the four arithmetic codes, which are exactly the types toString
        // routes to this method.
        strCalculationSyntax = getOperator(mathStep.getType());
        
        strRightOperand = formatOperand(rightOperand);
        
        // Written as infix text with no parentheses and no spacing added here: a multiplication of
        // the QDR Sales by Integer 2 gives the Sales text, the multiply token, then 2.
        strExpression = new StringBuffer(String.valueOf(strLeftOperand)).append(strCalculationSyntax).append(strRightOperand).toString();
        
        return strExpression;
    }
    
    
    
    /**
     * Format a Custom step in readable form.
     * @param step The CustomStep to format.
     * @return A string containing the expression.
     */
    protected String formatCustomStep(CalcStep step) {
        
        String strExpression    = null;
        
        if ((null == step) || !(step instanceof CustomStep))
            return null;
        
        CustomStep stepCustom = (CustomStep) step;
        
        // The stored custom expression is returned as is, with no token lookup and no name
        // building; a null expression comes back as null.
        strExpression = stepCustom.getCustomExpression();
        
        return strExpression;
    }
    
    
    
    /**
     * Format a Financial step in readable form.
     * @param step The Financial step to format.
     * @return A string containing the expression.
     */
    protected String formatFinancialStep(CalcStep step) {
        return null;
    }
    
    
    
    /**
     * Format a Rank step in readable form.
     * @param step The Rank step to format.
     * @return A string containing the expression.
     */
    protected String formatRankStep(CalcStep step) {
        
        String strExpression            = null;
        String strCalculationSyntax     = null;
        String strDimension             = null;
        String strHierarchy             = null;
        String strLevel                 = null;
        String strLeftParen            = null;
        String strRightParen           = null;
        String strWithinName            = null;
        String strSeparator             = null;
        String strValue                 = null;
        
        if ((null == step) || (!(step instanceof RankStep)))
            return null;
        
        RankStep stepRank = (RankStep) step;
        
        CalcValue dimension     = stepRank.getRankDimension();
        CalcValue hierarchy     = stepRank.getRankHierarchy();  
        CalcValue level         = stepRank.getRankLevel();
        CalcValue within        = stepRank.getRankWithin();
        CalcValue withinType    = stepRank.getRankWithinType();
        CalcValue measure       = stepRank.getRankMeasure();
        CalcValue order         = stepRank.getRankOrder();
        
        // Hierarchy is the only optional operand; each of the other six must be present or the
        // step gives null.
        if ((null == dimension) || (null == level) || (null == within) || (null == withinType) || (null == measure) || (null == order))
            return null;
        
        strCalculationSyntax    = getCalculationSyntax(stepRank.getType());
        strSeparator            = CalcParser.getTokenDisplaySyntax("separator");
        strLeftParen            = CalcParser.getTokenDisplaySyntax("leftParentheses");
        strRightParen           = CalcParser.getTokenDisplaySyntax("rightParentheses");
        
        strExpression = new String();
        
        strValue = formatOperand(dimension);
        // The dimension's formatted text is kept because it prefixes the hierarchy, level and
        // within arguments, each written as dimension, nameQualifier token, value.
        strDimension = strValue;
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        // The separator follows each argument whether or not its text was produced, so later
        // arguments keep their positions.
        strExpression = strExpression.concat(strSeparator);
        
        if (null != hierarchy) {
            
            // The hierarchy is first read as a bare member name: the name List, in any case,
            // selects the listHierarchy token, and any other name is formatted again through
            // formatHierarchyOperand as the hierarchy keyword with the name in parentheses. A
            // hierarchy that yields no name makes the whole step null.
            strValue = formatMemberOperand(hierarchy);
            if (null == strValue)
                return null;
            if (strValue.equalsIgnoreCase("List")) {
                strValue = CalcParser.getTokenDisplaySyntax("listHierarchy");
            }
            else {
                strValue = formatHierarchyOperand(hierarchy);
            }
            // With dimension Geography and hierarchy Standard this gives Geography, nameQualifier,
            // then hierarchyKeyword(Standard) built from the display tokens.
            strHierarchy = new StringBuffer(String.valueOf(strDimension)).append(CalcParser.getTokenDisplaySyntax("nameQualifier")).append(strValue).toString();
            
            if (null != strHierarchy)
                strExpression = strExpression.concat(strHierarchy);
            strExpression = strExpression.concat(strSeparator);
        }
        
        if (null != level) {
            
            // Same pattern as the hierarchy: AllLevels, in any case, becomes the allLevels token,
            // any other level becomes levelKeyword with the level name in parentheses, and an
            // unreadable level makes the step null.
            strValue = formatMemberOperand(level);
            if (null == strValue)
                return null;
            if (strValue.equalsIgnoreCase("AllLevels")) {
                strValue = CalcParser.getTokenDisplaySyntax("allLevels");
            }
            else {
                strValue = formatLevelNameOperand(level);
            }
            strLevel = new StringBuffer(String.valueOf(strDimension)).append(CalcParser.getTokenDisplaySyntax("nameQualifier")).append(strValue).toString();
            
            if (null != strLevel)
                strExpression = strExpression.concat(strLevel);
            strExpression = strExpression.concat(strSeparator);
        }
        
        // withinType goes through formatOperand, so a String value is compared below after
        // buildName has been applied to it.
        strValue = formatOperand(withinType);
        
        if ((null == strValue) || (0 == strValue.length()))
            return null;
        
        strWithinName = new String();
        
        // Total and Parent map to fixed tokens; Level takes the level named by within, so within
        // is only read in that case; any other within type makes the whole step null.
        if (strValue.equalsIgnoreCase("Total")) {
            strValue = CalcParser.getTokenDisplaySyntax("total");
        }
        else if (strValue.equalsIgnoreCase("Parent")) {
            strValue = CalcParser.getTokenDisplaySyntax("parent");
        }
        else if (strValue.equalsIgnoreCase("Level")) {
            strValue = formatLevelNameOperand(within);
        }
        else {
            return null;
        }
        
        // Also catches a Level within whose level name could not be formatted.
        if ((null == strValue) || (0 == strValue.length()))
            return null;
        
        // The within argument is dimension, nameQualifier token, then the token or level text
        // chosen above.
        strWithinName = strWithinName.concat(strDimension);
        strWithinName = strWithinName.concat(CalcParser.getTokenDisplaySyntax("nameQualifier"));
        strWithinName = strWithinName.concat(strValue);
        
        strExpression = strExpression.concat(strWithinName);
        strExpression = strExpression.concat(strSeparator);
        
        strValue = formatOperand(measure);
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        
        strExpression = strExpression.concat(strSeparator);
        // Only Ascending or Descending, ignoring case, produce an order token; any other value is
        // left out of the text.
        strValue = formatRankOrderOperand(order);
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        
        // The result reads rank token, leftParentheses, then dimension, optional hierarchy, level,
        // within, measure and order joined by the separator, then rightParentheses.
        strExpression = new StringBuffer(String.valueOf(strCalculationSyntax)).append(strLeftParen).append(strExpression).append(strRightParen).toString();
        
        return strExpression;
    }
    
    
    
    /**
     * Format a Relationship step in readable form.
     * @param step The Relationship step to format.
     * @return A string containing the expression.
     */
    protected String formatRelationshipStep(CalcStep step) {
        
        String strExpression            = null;
        String strValue                 = null;
        String strCalculationSyntax     = null;
        String strLeftParen             = null;
        String strRightParen            = null;
        String strSeparator             = null;
        
        if ((null == step) || (!(step instanceof RelationshipCalcStep)))
            return null;
        
        RelationshipCalcStep stepRelationship = (RelationshipCalcStep) step;
        
        CalcValue leftOperand  = stepRelationship.getLeftOperand();
        CalcValue rightOperand = stepRelationship.getRightOperand();
        
        // Both operands are required; a missing one gives null for the whole step.
        if ((null == leftOperand) || (null == rightOperand))
            return null;
        
        // The function token comes from the step's own type code, so one method writes difference,
        // percent difference, percent markup, percent variance, ratio and variance.
        strCalculationSyntax    = getCalculationSyntax(stepRelationship.getType());
        strSeparator            = CalcParser.getTokenDisplaySyntax("separator");
        strLeftParen            = CalcParser.getTokenDisplaySyntax("leftParentheses");
        strRightParen           = CalcParser.getTokenDisplaySyntax("rightParentheses");
        
        strExpression = new String();
        
        // Each operand goes through formatOperand, so a number, a name or a QDR can fill either
        // position.
        strValue = formatOperand(leftOperand);
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        strExpression = strExpression.concat(strSeparator);
        
        strValue = formatOperand(rightOperand);
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        
        // A ratio of Sales to Costs reads ratio token, leftParentheses, Sales, separator, Costs,
        // rightParentheses.
        strExpression = new StringBuffer(String.valueOf(strCalculationSyntax)).append(strLeftParen).append(strExpression).append(strRightParen).toString();
        
        return strExpression;
    }
    
    
    
    /**
     * Format a Relationship Index step in readable form.
     * @param step The Relationship Index step to format.
     * @return A string containing the expression.
     */
    protected String formatRelationshipIndexStep(CalcStep step) {
        
        String strExpression            = null;
        String strValue                 = null;
        String strCalculationSyntax     = null;
        String strLeftParen             = null; 
        String strRightParen            = null;
        String strSeparator             = null;
        
        if ((null == step) || (!(step instanceof RelationshipIndexStep)))
            return null;
        
        RelationshipIndexStep stepIndex = (RelationshipIndexStep) step;
        
        CalcValue measure           = stepIndex.getIndexMeasure();
        CalcValue baseTimeMember    = stepIndex.getIndexBaseTimeMember();
        CalcValue baseDimMember     = stepIndex.getIndexBaseDimMember();
         
        // The measure and both base operands are required.
        if ((null == measure) || (null == baseTimeMember) || (null == baseDimMember))
            return null;
         
        strCalculationSyntax = getCalculationSyntax(stepIndex.getType());
        strSeparator         = CalcParser.getTokenDisplaySyntax("separator");
        strLeftParen         = CalcParser.getTokenDisplaySyntax("leftParentheses");
        strRightParen        = CalcParser.getTokenDisplaySyntax("rightParentheses");
        
        strExpression = new String();
        
        strValue = formatOperand(measure);
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        strExpression = strExpression.concat(strSeparator);
        
        // Both base operands must carry a QDR, tested by exact class, so any other value type,
        // OlapQDR included, makes the step null.
        if ((baseTimeMember.getType() != QDR.class) || 
            (baseDimMember.getType() != QDR.class))
            return null;
        
        QDR qdrBaseTimeMember = (QDR) baseTimeMember.getValue();
        QDR qdrBaseDimMember  = (QDR) baseDimMember.getValue();
        
        // The base time QDR must hold exactly one dimension, because only its first dimension is
        // read below.
        if (qdrBaseTimeMember.size() != 1)
            return null;
        
        // Combine the base dimension members with the single base time member.
        String strTimeDimension     = (String) qdrBaseTimeMember.getDimensions().nextElement();
        QDRMember qdrMemberTime     = qdrBaseTimeMember.getDimMember(strTimeDimension);
        
        // The time pair is added to a clone of the base dimension QDR, so one reference holds
        // both; base Geography East plus time member Q1 is then written by toString(QDR) as a
        // single qualified reference with both pairs.
        QDR qdrBase      = (QDR) qdrBaseDimMember.clone();
        qdrBase.addDimMemberPair(strTimeDimension, qdrMemberTime);
        
        // If the combined reference writes as nothing, the whole step is null rather than an index
        // with an empty base.
        strValue = toString(qdrBase);
        if (null != strValue) {
            strExpression = strExpression.concat(strValue);
        }
        else {
            return null;
        }
        
        // The result reads index token, leftParentheses, measure, separator, combined base
        // reference, rightParentheses.
        strExpression = new StringBuffer(String.valueOf(strCalculationSyntax)).append(strLeftParen).append(strExpression).append(strRightParen).toString();
        
        return strExpression;
    }
    
    
    
    /**
     * Format a Relationship Share step in readable form.
     * @param step The Relationship Share step to format.
     * @return A string containing the expression.
     */
    protected String formatRelationshipShareStep(CalcStep step) {
        
        String strExpression                = null;
        String strValue                     = null;
        String strCalculationSyntax         = null;
        String strDimension                 = null;
        String strHierarchyName             = null;
        String strMemberName                = null;
        String strLeftParen                 = null;
        String strSeparator                 = null;
        String strRightParen                = null;
        
        if ((null == step) || (!(step instanceof RelationshipShareStep)))
            return null;

        RelationshipShareStep stepShare = (RelationshipShareStep) step;

        CalcValue measure           = stepShare.getShareMeasure();
        CalcValue measureDim        = stepShare.getShareDimension();
        CalcValue dimensionMember   = stepShare.getShareDimensionMember();
        CalcValue hierarchy         = stepShare.getShareHierarchy();
        CalcValue member            = stepShare.getShareMember();
        CalcValue memberType        = stepShare.getShareMemberType();
        
        // Whether the step's dimension is a measure dimension decides the required operands: the
        // measure form needs a measure and its dimension, the other form needs a dimension member.
        // The answer depends on the manager given through setContext.
        boolean bUsingMeasure = DataUtils.isMeasureDimension(null, m_metadataManager, stepShare.getDimension());
        if (bUsingMeasure) {
            if ((null == measure) || (null == measureDim))
            return null;
        }
        else if (null == dimensionMember) {
            return null;
        }
        
        // The member and its type are required in both forms.
        if ((null == member) || (null == memberType)) {
            return null;
        }
        
        strCalculationSyntax = getCalculationSyntax(stepShare.getType());
        strSeparator         = CalcParser.getTokenDisplaySyntax("separator");
        strLeftParen         = CalcParser.getTokenDisplaySyntax("leftParentheses");
        strRightParen        = CalcParser.getTokenDisplaySyntax("rightParentheses");
        
        strExpression = new String();
        
        if (bUsingMeasure) {
            // In the measure form the first two arguments are the measure and the share dimension,
            // and the formatted share dimension becomes the prefix for the later qualified parts.
            strValue = formatOperand(measure);
            if (null != strValue)
                strExpression = strExpression.concat(strValue);
            strExpression = strExpression.concat(strSeparator);
            strDimension = formatOperand(measureDim);
            if (null != strDimension)
                strExpression = strExpression.concat(strDimension);
            strExpression = strExpression.concat(strSeparator);
        }
        else {
            // In the member form the prefix is the step's dimension name exactly as stored,
            // without buildName, and it must be non-null.
            strDimension = stepShare.getDimension();
            if (null == strDimension)
                return null;
            strValue = formatOperand(dimensionMember);
            if (null != strValue)
                strExpression = strExpression.concat(strValue);
            strExpression = strExpression.concat(strSeparator);
        }
        
        if (null != hierarchy) {
            // The optional hierarchy is written as dimension, nameQualifier token, then
            // hierarchyKeyword with the name in parentheses, followed by a separator.
            strHierarchyName = formatHierarchyOperand(hierarchy);
            strValue = new StringBuffer(String.valueOf(strDimension)).append(CalcParser.getTokenDisplaySyntax("nameQualifier")).append(strHierarchyName).toString();
            if (null != strValue)
                strExpression = strExpression.concat(strValue);
            strExpression = strExpression.concat(strSeparator);
        }
        
        strValue = formatOperand(memberType);
        
        if ((null == strValue) || (0 == strValue.length())) {
            return null;
        }
        
        strMemberName = new String();    
        // Total and Parent map to fixed tokens, Level writes the member as levelKeyword(name), and
        // DimMember writes the bare member name; any other member type makes the step null.
        if (strValue.equalsIgnoreCase("Total")) {
            strValue = CalcParser.getTokenDisplaySyntax("total");
        }
        else if (strValue.equalsIgnoreCase("Parent")) {
            strValue = CalcParser.getTokenDisplaySyntax("parent");
        }
        else if (strValue.equalsIgnoreCase("Level")) {
            strValue = formatLevelNameOperand(member);
        }
        else if (strValue.equalsIgnoreCase("DimMember")) {
            strValue = formatMemberOperand(member);
        }
        else {
            return null;
        }
        
        // Also catches a Level or DimMember whose name could not be formatted.
        if ((null == strValue) || (0 == strValue.length()))
            return null;
        
        // The member part is the last argument, so no separator follows it.
        strMemberName = strMemberName.concat(strDimension);
        strMemberName = strMemberName.concat(CalcParser.getTokenDisplaySyntax("nameQualifier"));
        strMemberName = strMemberName.concat(strValue);
        strExpression = strExpression.concat(strMemberName);
        
        // A measure-form share of Sales over its dimension with member type Parent reads share
        // token, leftParentheses, Sales, separator, the dimension, separator, the dimension,
        // nameQualifier, parent token, rightParentheses.
        strExpression = new StringBuffer(String.valueOf(strCalculationSyntax)).append(strLeftParen).append(strExpression).append(strRightParen).toString();
        
        return strExpression;   
    }
    
    
    
    /**
     * Format a Time Cumulative Total Step into readable form.
     * @param step The Time Cumulative Total Step to format.
     * @return A string containing the expression.
     */
    protected String formatTimeCumulativeTotalStep(CalcStep step) {
        
        String strExpression            = null;
        String strValue                 = null;
        String strCalculationSyntax     = null;
        String strLeftParen             = null;
        String strRightParen            = null;
        String strSeparator             = null;
        String strName                  = null;
        String strWithinName            = null;
        
        if (null == step || (!(step instanceof TimeCumulativeTotalStep))) {
            return null;
        }
        
        TimeCumulativeTotalStep timeStep = (TimeCumulativeTotalStep) step;
        
        CalcValue measure           = timeStep.getMeasure();
        CalcValue timeDimension     = timeStep.getTimeDimension();
        CalcValue hierarchy         = timeStep.getTimeHierarchy();
        CalcValue totalLevel        = timeStep.getTotalLevel();
        CalcValue totalWithin       = timeStep.getTotalWithin();
        CalcValue totalWithinType   = timeStep.getTotalWithinType();
        CalcValue totalStartDimMember = timeStep.getTotalStartDimMember();
        
        // Hierarchy and total level are optional; the measure, time dimension, within, within type
        // and start member are required.
        if (null == measure || null == timeDimension || 
        	null == totalWithin || null == totalWithinType ||
        	null == totalStartDimMember)
            return null;
        
        strCalculationSyntax    = getCalculationSyntax(timeStep.getType());
        strSeparator            = CalcParser.getTokenDisplaySyntax("separator");
        strLeftParen            = CalcParser.getTokenDisplaySyntax("leftParentheses");
        strRightParen           = CalcParser.getTokenDisplaySyntax("rightParentheses");
        
        strExpression = new String();
        
        strValue = formatOperand(measure);
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        strExpression = strExpression.concat(strSeparator);
        
        strValue = formatOperand(timeDimension);
        // The formatted time dimension is kept as the prefix for the hierarchy, level and within
        // arguments.
        strName = strValue;
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        strExpression = strExpression.concat(strSeparator);
        
        if (null != hierarchy) {
            // The optional hierarchy is written as time dimension, nameQualifier token, then
            // hierarchyKeyword with the name in parentheses.
            strValue = formatHierarchyOperand(hierarchy);
            strValue = new StringBuffer(String.valueOf(strName)).append(CalcParser.getTokenDisplaySyntax("nameQualifier")).append(strValue).toString();
            if (null != strValue)
                strExpression = strExpression.concat(strValue);
            strExpression = strExpression.concat(strSeparator);
        }
        
        if (null != totalLevel) {
            // AllLevels, in any case, becomes the allLevels token; any other level becomes
            // levelKeyword(name); a level that yields no name makes the step null.
            strValue = formatMemberOperand(totalLevel);
            if (null == strValue)
                return null;
            if (strValue.equalsIgnoreCase("AllLevels")) {
                strValue = CalcParser.getTokenDisplaySyntax("allLevels");
            }
            else {
                strValue = formatLevelNameOperand(totalLevel);
            }
            strValue = new StringBuffer(String.valueOf(strName)).append(CalcParser.getTokenDisplaySyntax("nameQualifier")).append(strValue).toString();
            
            if (null != strValue)
                strExpression = strExpression.concat(strValue);
            strExpression = strExpression.concat(strSeparator);
        }
        
        strValue = formatOperand(totalWithinType);
        
        if ((null == strValue) || (0 == strValue.length()))
            return null;
        
        // Same within rule as the rank step: Total and Parent map to tokens, Level reads the level
        // from totalWithin, and anything else makes the step null.
        if (strValue.equalsIgnoreCase("Total")) {
            strValue = CalcParser.getTokenDisplaySyntax("total");
        }
        else if (strValue.equalsIgnoreCase("Parent")) {
            strValue = CalcParser.getTokenDisplaySyntax("parent");
        }
        else if (strValue.equalsIgnoreCase("Level")) {
            strValue = formatLevelNameOperand(totalWithin);
        }
        else {
            return null;
        }
        
        if ((null == strValue) || (0 == strValue.length()))
            return null;
        
        strWithinName = new String();
                
        strWithinName = strWithinName.concat(strName);
        strWithinName = strWithinName.concat(CalcParser.getTokenDisplaySyntax("nameQualifier"));
        strWithinName = strWithinName.concat(strValue);
        
        strExpression = strExpression.concat(strWithinName);
        strExpression = strExpression.concat(strSeparator);
        
        // The start member is the last argument, written through formatOperand, so it can be a
        // QDR, a name or a number.
        strValue = formatOperand(totalStartDimMember);
        
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        
        // The result reads cumulativeTotal token, leftParentheses, measure, time dimension,
        // optional hierarchy and level, within, start member joined by the separator,
        // rightParentheses.
        strExpression = new StringBuffer(String.valueOf(strCalculationSyntax)).append(strLeftParen).append(strExpression).append(strRightParen).toString();
        
        return strExpression;
    }
    
    
    
    /**
     * Format a Time Lag/Lead Step into readable form.
     * @param step The Time Lag/Lead Step to format.
     * @return A string containing the expression.
     */
    protected String formatTimeLagLeadStep(CalcStep step) {
        
        String strExpression            = null;
        String strValue                 = null;
        String strCalculationSyntax     = null;
        String strLeftParen             = null;
        String strRightParen            = null;
        String strSeparator             = null;
        
        if (null == step || (!(step instanceof TimeLagLeadStep)))
            return null;
        
        TimeLagLeadStep timeStep = (TimeLagLeadStep) step;
        
        CalcValue measure = timeStep.getMeasure();
        CalcValue periods = timeStep.getPeriods();
        // periods goes through formatOperand, so Integer 3 prints as 3; period must be a String
        // naming a period unit, and any other value is left out of the text.
        CalcValue period  = timeStep.getPeriod();
        
        if (null == measure || null == periods || null == period)
            return null;
        
        strCalculationSyntax    = getCalculationSyntax(timeStep.getType());
        strSeparator            = CalcParser.getTokenDisplaySyntax("separator");
        strLeftParen            = CalcParser.getTokenDisplaySyntax("leftParentheses");
        strRightParen           = CalcParser.getTokenDisplaySyntax("rightParentheses");
        
        strExpression = new String();
        
        strValue = formatOperand(measure);
        if (null != strValue) {
            strExpression = strExpression.concat(strValue);
        }
        strExpression = strExpression.concat(strSeparator);
        
        strValue        = formatOperand(periods);
        if (null != strValue) {
            strExpression = strExpression.concat(strValue);
        }    
        strExpression = strExpression.concat(strSeparator);
        
        strValue = formatTimePeriodOperand(period);
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        
        // A lag of Sales by Integer 3 with period month reads lag token, leftParentheses, Sales,
        // separator, 3, separator, month token, rightParentheses; lead, lag percent and lag
        // difference differ only in the first token.
        strExpression = new StringBuffer(String.valueOf(strCalculationSyntax)).append(strLeftParen).append(strExpression).append(strRightParen).toString();
        
        return strExpression;
    }
    
    
    
    /**
     * Format a Time Moving Step into readable form.
     * @param step The Time Moving Step to format.
     * @return A String containing the expression.
     */
    protected String formatTimeMovingStep(CalcStep step) {
        
        String strExpression            = null;
        String strValue                 = null;
        String strCalculationSyntax     = null;
        String strLeftParen             = null;
        String strRightParen            = null;
        String strSeparator             = null;
        
        if (null == step || (!(step instanceof TimeMovingStep))) {
            return null;
        }
        
        TimeMovingStep timeStep = (TimeMovingStep) step;
        
        CalcValue measure       = timeStep.getMeasure();
        CalcValue startPeriod   = timeStep.getStartPeriod();
        CalcValue endPeriod     = timeStep.getEndPeriod ();
        
        if (null == measure|| null == startPeriod || null == endPeriod)
            return null;
                
        strCalculationSyntax    = getCalculationSyntax(timeStep.getType());
        strSeparator            = CalcParser.getTokenDisplaySyntax("separator");
        strLeftParen            = CalcParser.getTokenDisplaySyntax("leftParentheses");
        strRightParen           = CalcParser.getTokenDisplaySyntax("rightParentheses");
        
        strExpression = new String();
        
        strValue = formatOperand(measure);
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        strExpression = strExpression.concat(strSeparator);
        
        // Start and end both go through formatOperand, so numbers print as their digits and QDRs
        // as qualified references.
        strValue = formatOperand(startPeriod);
        if (null != strValue) {
            strExpression = strExpression.concat(strValue);
        }    
        strExpression = strExpression.concat(strSeparator);
        
        strValue = formatOperand(endPeriod);
        if (null != strValue)
            strExpression = strExpression.concat(strValue);
        
        // The result reads the moving function token, leftParentheses, measure, separator, start,
        // separator, end, rightParentheses.
        strExpression = new StringBuffer(String.valueOf(strCalculationSyntax)).append(strLeftParen).append(strExpression).append(strRightParen).toString();
        
        return strExpression;
    }   
    
    
    
    /**
     * Format a Time Year To Date Step into readable form.
     * @param step The Time Year To Date step to format.
     * @return A String containing the expression.
     */
    protected String formatTimeYearToDateStep(CalcStep step) {
        
        String strExpression            = null;
        String strValue                 = null;
        String strCalculationSyntax     = null;
        String strLeftParen             = null;
        String strRightParen            = null;
        
        if (null == step || (!(step instanceof TimeYearToDateStep))) {
            return null;
        }
                        
        TimeYearToDateStep timeStep = (TimeYearToDateStep) step;
        
        CalcValue measure = timeStep.getMeasure();
        
        if (null == measure)
            return null;
        
        // With a single argument no separator token is needed; the function token for this type is
        // the calendarToDate token.
        strCalculationSyntax    = getCalculationSyntax(timeStep.getType());
        strLeftParen            = CalcParser.getTokenDisplaySyntax("leftParentheses");
        strRightParen           = CalcParser.getTokenDisplaySyntax("rightParentheses");
        
        strExpression = new String();
        
        strValue = formatOperand(measure);
        if (null != strValue) {
            strExpression = strExpression.concat(strValue);
        }
        
        strExpression = new StringBuffer(String.valueOf(strCalculationSyntax)).append(strLeftParen).append(strExpression).append(strRightParen).toString();
        
        return strExpression;
    }
    
    
    
    /**
     * Return String syntax for an Aggregate Method
     * @param strMethod The Aggregate Method to format.
     * @return The readable String.
     */
    protected String getAggregateMethodSyntax(String strMethod) {
        
        String strResult    = null;
        String strToken     = null;
        
        if (null == strMethod)
            return null;
        
        // Matching ignores case and maps onto the token name in its fixed spelling, so SUM and Sum
        // both give the sum token.
        if (strMethod.equalsIgnoreCase("average")) {
            strToken = "average";
        }
        else if (strMethod.equalsIgnoreCase("count")) {
            strToken = "count";
        }
        else if (strMethod.equalsIgnoreCase("minimum")) {
            strToken = "minimum";
        }
        else if (strMethod.equalsIgnoreCase("maximum")) {
            strToken = "maximum";
        }
        else if (strMethod.equalsIgnoreCase("percentOfTotal")) {
            strToken = "percentOfTotal";
        }
        else if (strMethod.equalsIgnoreCase("sum")) {
            strToken = "sum";
        }
        
        // An unrecognised method gives null here, which makes formatAggregateStep, and so the
        // whole method aggregate, null.
        if ((null == strToken) || (0 == strToken.length()))
            return null;
        
        // Function names use getTokenSyntax, while punctuation elsewhere uses
        // getTokenDisplaySyntax.
        strResult = CalcParser.getTokenSyntax(strToken);
            
        return strResult;
    }

    
    
    /**
     * Convert a calculation type to its syntax token.
     * @param type Number of the calculation type.
     * @return The token syntax, or null for an unknown type.
     */
    protected String getCalculationSyntax(int type)
    {
        String strToken = null;
        
        // Covers the arithmetic, relationship, share, index, rank and time types; financial,
        // aggregate and custom codes fall to the default branch and give null.
        switch (type)
        {
            case CalcStep.CALCTYPE_ADDITION:
                strToken = "add";
                break;
    
            case CalcStep.CALCTYPE_DIFFERENCE:
                strToken = "difference";
                break;
    
            case CalcStep.CALCTYPE_DIVISION:
                strToken = "divide";
                break;
    
            case CalcStep.CALCTYPE_MULTIPLICATION:
                strToken = "multiply";
                break;
    
            case CalcStep.CALCTYPE_PERCENTDIFFERENCE:
                strToken = "percentDifference";
                break;
    
            case CalcStep.CALCTYPE_PERCENTMARKUP:
                strToken = "percentMarkup";
                break;
    
            case CalcStep.CALCTYPE_PERCENTVARIANCE:
                strToken = "percentVariance";
                break;
    
            case CalcStep.CALCTYPE_RANK:
                strToken = "rank";
                break;
    
            case CalcStep.CALCTYPE_RATIO:
                strToken = "ratio";
                break;
    
            case CalcStep.CALCTYPE_SUBTRACTION:
                strToken = "subtract";
                break;
    
            case CalcStep.CALCTYPE_CUMULATIVETOTAL:
                strToken = "cumulativeTotal";
                break;
    
            case CalcStep.CALCTYPE_YEARTODATE:
                // Year-to-date uses the calendarToDate token rather than a token named after the
                // type.
                strToken = "calendarToDate";
                break;
    
            case CalcStep.CALCTYPE_LAG:
                strToken = "lag";
                break;
    
            case CalcStep.CALCTYPE_LEAD:
                strToken = "lead";
                break;
    
            case CalcStep.CALCTYPE_LAGPERCENT:
                strToken = "lagPercent";
                break;
    
            case CalcStep.CALCTYPE_LAGDIFFERENCE:
                strToken = "lagDifference";
                break;
    
            case CalcStep.CALCTYPE_MOVINGAVERAGE:
                strToken = "movingAverage";
                break;
    
            case CalcStep.CALCTYPE_MOVINGMINIMUM:
                strToken = "movingMinimum";
                break;
    
            case CalcStep.CALCTYPE_MOVINGMAXIMUM:
                strToken = "movingMaximum";
                break;
    
            case CalcStep.CALCTYPE_MOVINGTOTAL:
                strToken = "movingTotal";
                break;
    
            case CalcStep.CALCTYPE_VARIANCE:
                strToken = "variance";
                break;
    
            case CalcStep.CALCTYPE_SHARE:
                strToken = "share";
                break;
    
            case CalcStep.CALCTYPE_INDEX:
                strToken = "index";
                break;
    
            default:
                strToken = null;
                break;
        }
    
        
        // Only the default branch leaves the token null, so every listed type reaches the
        // CalcParser lookup.
        if ((null == strToken) || (0 == strToken.length()))
            return null;
        
        return CalcParser.getTokenSyntax(strToken);
    }
    
    
    
    /**
     * Format a given Aggregate step into a readable String.
     * @param strCalcSyntax The aggregate's syntax.
     * @param step The given Aggregate step.
     * @return A readable String.
     */
    private String formatAggregateStep(String strCalcSyntax, AggregateStep step) {
        
        String      strResult           = null;
        String      strSep              = null;
        String      strLeftParen        = null;
        String      strRightParen       = null;
        String      strSepDimension     = null;
        String      strMember           = null;
        String      strEvaluation       = null;
        Vector      vectorMembers       = null;
        Selection   selection           = null;
        Step        firstStep               = null;
        
        if (null == step)
            return null;
        
        // A null or empty syntax, as from an unrecognised aggregate method, ends formatting with
        // null.
        if ((null == strCalcSyntax) || (0 == strCalcSyntax.length()))
            return null;
        
        // Get the evaluation string, and return if not defined.
        strEvaluation = step.getSelectionEvaluation();

        // The evaluation mode decides what fills the parentheses; without one the step gives null.
        if (null == strEvaluation)
            return null;
        
        strSep = CalcParser.getTokenDisplaySyntax("separator");
        strLeftParen = CalcParser.getTokenDisplaySyntax("leftParentheses");
        strRightParen = CalcParser.getTokenDisplaySyntax("rightParentheses");
        
        // strResult starts empty, so an evaluation mode other than rerun or useSameList still
        // yields the syntax followed by empty parentheses.
        strResult = new String();
        
        if (strEvaluation.equalsIgnoreCase("rerun")) {
            // Rerun writes no member names, only selectionKeyword with the defaultSelection token
            // in parentheses.
            strResult = new StringBuffer(String.valueOf(CalcParser.getTokenSyntax("selectionKeyword"))).append(strLeftParen).append(CalcParser.getTokenSyntax("defaultSelection")).append(strRightParen).toString();
        }
        else if (strEvaluation.equalsIgnoreCase("useSameList")) {

            if (null == (selection = step.getSelectionResult()))
                return null;
            
            // Only process selections that contain a single step
            if (selection.getStepCount() != 1)
                return null;
            
            // Get the dimension name.
            if ((null == (strSepDimension = selection.getDimension())) ||
                (0 == strSepDimension.length()))
                return null;

            // Get the first and only step processed above.
            firstStep = selection.getStep(0);
            if ((null == firstStep) || !(firstStep instanceof MemberStep))
                return null;
            
            // Get all members selected for the step.
            vectorMembers = ((MemberStep) firstStep).getMembers();
            if ((null == vectorMembers) || (0 == vectorMembers.size()))
                return null;
                
            // Each non-null member is joined to the selection's dimension through
            // buildDimensionMember; members East and West give East, separator, West inside the
            // parentheses.
            for (int i = 0; i < vectorMembers.size(); i++) {
        
                strMember = (String) vectorMembers.elementAt(i);
                if (null == strMember)
                    continue;
                
                strMember = CalcParserUtil.buildDimensionMember(strSepDimension, strMember);
                
                if (null != strMember)
                    strResult = strResult.concat(strMember);
                
                // The separator test uses the position in the vector, so none follows the last
                // member.
                if (i < vectorMembers.size() - 1)
                    strResult = strResult.concat(strSep);
            }
        }
        
        // Add the aggregate type syntax, left parenthesis, members, and right parenthesis.
        strResult = new StringBuffer(strCalcSyntax).append(strLeftParen).append(strResult).append(strRightParen).toString();
        
        return strResult;
    }
    
    
    
    /**
     * Format an addSubtract Aggregate step into a readable String.
     * @param step The aggregate step to format.
     * @return A readable String
     */
    private String formatAggregateStepAddSubtract(AggregateStep step) {
        
        int         i               = -1;
        int         nSignType       = -1;
        String      strResult       = null;
        String      strSepDimension = null;
        String      strMember       = null;
        String      strSign         = null;
        Vector      vectorMembers   = null;
        Vector      vectorExclude   = null;
        Selection   selection       = null;
        Step        firstStep           = null;
        
        if (null == step)
            return null;
        
        // Make sure this is an addSubtract aggregation step
        String strType = step.getAggregateType();
        // The type is checked again, so calling this directly with another aggregate type gives
        // null.
        if ((null == strType) || (!strType.equalsIgnoreCase("addSubtract")))
            return null;
        
        // Get the selection to use in building the strings.
        if ((null == (selection = step.getSelectionResult())) || (selection.getStepCount() != 1))
            return null;
        
        // Get the dimension name.
        if ((null == (strSepDimension = selection.getDimension())) ||
            (0 == strSepDimension.length()))
            return null;

        // Get the first and only step processed above.
        firstStep = selection.getStep(0);
        if ((null == firstStep) || !(firstStep instanceof MemberStep))
            return null;
        
        // Get all members selected for the step.
        vectorMembers = ((MemberStep) firstStep).getMembers();
        if ((null == vectorMembers) || (0 == vectorMembers.size()))
            return null;

        // Members in the remove selection are subtracted.
        selection = step.getSelectionRemove();
        // The remove selection is optional and is only used when it holds exactly one MemberStep;
        // otherwise no member is subtracted.
        if ((null != selection) && (1 == selection.getStepCount())) {
            firstStep = selection.getStep(0);
            if ((null != firstStep) && (firstStep instanceof MemberStep)) {
                vectorExclude = ((MemberStep)firstStep).getMembers();
            }
        }
                
        strResult = new String();
        
        // Loop through the members, adding a "+" if it's not the first time through,
        // and the "-" instead of "+" if necessary.
        for (i = 0; i < vectorMembers.size(); i++) {

            strMember = (String) vectorMembers.elementAt(i);           
            if (null == strMember)
                continue;
            
            // Default is "+"
            nSignType = CalcStep.CALCTYPE_ADDITION;
            
            if (null != vectorExclude) {
                // Vector.contains compares with equals, so a member is subtracted only when its
                // raw name, before buildDimensionMember, matches an excluded name exactly.
                if (vectorExclude.contains(strMember)) {
                    nSignType = CalcStep.CALCTYPE_SUBTRACTION;
                }
            }
            
            // In this case we ignore the first sign in the list.
            strSign = (i > 0) ? getOperator(nSignType) : null;
  
            // Generate readable string.
            strMember = CalcParserUtil.buildDimensionMember(strSepDimension, strMember);
            // No sign precedes the first member even when it is excluded; members A, B, C with B
            // excluded give A, subtract token, B, add token, C.
            if (null != strSign)
                strResult = strResult.concat(strSign);
            if (null != strMember)
                strResult = strResult.concat(strMember);
        }
        
        // Returned as plain infix text, with no aggregate token and no parentheses.
        return strResult;
    }
    
    
    
    /**
     * Format a default Aggregate step into a readable String.
     * @param step The aggregate step to format.
     * @return A readable String.
     */
    private String formatAggregateStepDefault(AggregateStep step) {
        
        String  strResult       = null;
        String  strType         = null;

        if (null == step)
            return null;
        
        strType = step.getAggregateType();
        if ((null == strType) || (!strType.equalsIgnoreCase("default")))
            return null;

        // The aggregate function name uses the aggregate token from getTokenSyntax.
        strResult = formatAggregateStep(CalcParser.getTokenSyntax("aggregate"), step);
        
        return strResult;
    }
    
    
    
    /**
     * Format an Aggregate Method step into a readable String.
     * @param step The aggregate method step to format.
     * @return A readable String
     */
    private String formatAggregateStepMethod(AggregateStep step) {
        
        String strMethod        = null;
        String strResult        = null;
        String strMethodSyntax  = null;

        if (null == step)
            return null;
        
        strResult = step.getAggregateType();
        // The type is checked again, so a step of another aggregate type gives null here.
        if ((null == strResult) || (!strResult.equalsIgnoreCase("method")))
            return null;
        
        strMethod = step.getAggregateMethod();
        if (null == strMethod)
            return null;

        // The method name is mapped to its function token; an unrecognised method yields null,
        // which formatAggregateStep then rejects.
        strMethodSyntax = getAggregateMethodSyntax(strMethod);
        
        strResult = formatAggregateStep(strMethodSyntax, step);
        
        return strResult;
    }
    
    
    
    /**
     * Format a Hierarchy Operand into a readable String.
     * @param value The CalcValue to format.
     * @return A readable String.
     */
    private String formatHierarchyOperand(CalcValue value) {
        
        String strConversion    = null;
        String strResult        = null;
        
        strConversion = formatMemberOperand(value);
        if (null == strConversion)
            return null;
        
        // With hierarchy Standard this reads hierarchyKeyword, leftParentheses, Standard,
        // rightParentheses, all from display tokens.
        strResult = new StringBuffer(String.valueOf(CalcParser.getTokenDisplaySyntax("hierarchyKeyword"))).append(CalcParser.getTokenDisplaySyntax("leftParentheses")).append(strConversion).append(CalcParser.getTokenDisplaySyntax("rightParentheses")).toString();
        
        return strResult;
    }
    
    
    
    /**
     * Format a Level Name Operand into a readable String.
     * @param value The CalcValue to format.
     * @return A readable String.
     */
    private String formatLevelNameOperand(CalcValue value) {
        
        String strConversion    = null;
        String strResult        = null;
        
        strConversion = formatMemberOperand(value);
        if (null == strConversion)
            return null;
        
        // With level Region this reads levelKeyword, leftParentheses, Region, rightParentheses.
        strResult = new StringBuffer(String.valueOf(CalcParser.getTokenDisplaySyntax("levelKeyword"))).append(CalcParser.getTokenDisplaySyntax("leftParentheses")).append(strConversion).append(CalcParser.getTokenDisplaySyntax("rightParentheses")).toString();
        
        return strResult;
    }
    
    
    
    /**
     * Format a Member Operand into a readable String.
     * @param value The CalcValue to format.
     * @return A readable String.
     */
    private String formatMemberOperand(CalcValue value) {
        
        // Returns the built name of the only member of a single-dimension QDR. For a QDR holding
        // Geography East, this gives the built name of East alone, without its dimension. A String
        // is the member's ID itself, as the step views store hierarchies and levels. Any other
        // value shape gives null.
        String strResult        = null;
        String strName          = null;
       
        if (null == value)
            return null;
        if (String.class == value.getType())
            return CalcParserUtil.buildName((String) value.getValue());
            
        // Must be a qualified data reference.
        if (QDR.class != value.getType())
            return null;
       
        QDR qdr = (QDR) value.getValue();
        // Must have only one member.
        if (qdr.size() != 1)  // Dimension member
            return null;
       
        Enumeration e = qdr.getDimensions();
        if (null == e)
            return null;
            
        strName = (String) e.nextElement();
        if ((null == strName) || (0 == strName.length()))
            return null;
            
        strResult =  CalcParserUtil.buildName(qdr.getDimMember(strName).toString());
        
        return strResult;
    }
    
    
    
    /**
     * Format an Object into a readable String.
     * @param value The CalcValue to format.
     * @return A readable String.
     */
    private String formatOperand(CalcValue value) {
        
        String      strResult       = null;
        String      strReference    = null;
        QDR         pQDR            = null;
       
        if (null == value)
            return null;
        
        // Types are compared by exact class, so a Float prints as its toString, such as 2.5, and
        // an Integer 3 as 3; any other class, such as Double, gives null.
        if (Float.class == value.getType()) {
            strResult =((Float)value.getValue()).toString();
        }
        else if (Integer.class == value.getType()) {
            strResult = ((Integer)value.getValue()).toString();
        }
        else if (Long.class == value.getType()) {
            strResult = ((Long)value.getValue()).toString();
        }
        else if (QDR.class == value.getType() || OlapQDR.class == value.getType()) {
            // QDR and OlapQDR values are written through toString(QDR), so an empty reference
            // yields null here too.
            pQDR = (QDR) value.getValue();
            if (null != pQDR)
                strResult = toString(pQDR);
        }
        else if (String.class == value.getType()) {
            // A String is treated as a name and passed through buildName.
            strReference = (String) value.getValue();
            if (null != strReference)
                strResult = CalcParserUtil.buildName(strReference);
        }
        
        return strResult;
    }
    
    
    
    /**
     * Format a Rank Order Operand into a readable String.
     * @param value The Rank Order Operand to format.
     * @return A readable String.
     */
    private String formatRankOrderOperand(CalcValue value) {
        
        String  strValue    = null;
        
        if (null == value)
            return null;
        
        // The value goes through formatOperand, so a String order is compared after buildName has
        // been applied.
        strValue = formatOperand(value);
        if (null == strValue)
            return null;
        
        if (strValue.equalsIgnoreCase("Ascending"))
            return CalcParser.getTokenDisplaySyntax("ascending");
        else if (strValue.equalsIgnoreCase("Descending"))
            return CalcParser.getTokenDisplaySyntax("descending");
        else
            return null;
    }
    
    
    
    /**
     * Format a Time Period Operand into a readable String.
     * @param value The Time Period Operand to format.
     * @return A readable String.
     */
    private String formatTimePeriodOperand(CalcValue value) {
        
        String  strReference = null;
        
        if (null == value)
            return null;
            
        // Only a String value is accepted; any other type, or a null string, gives null.
        if (String.class == value.getType()) {
            strReference = ((String) value.getValue());
            if (strReference != null)
                return getTimePeriod(strReference);
            
            }
            
        return null;
    }
    
    
    
    /**
     * Return a readable String for a time period.
     * @param strType The string to convert.
     * @return readable String.
     */
    private String getTimePeriod(String strType) {
       
        String strToken = null;
       
        // A null type returns the plain word period rather than a looked-up token; the only caller
        // here never passes null.
        if (null == strType)
            return "period";
            
        if (strType.equalsIgnoreCase("day"))
            strToken = "day";
        else if (strType.equalsIgnoreCase("month"))
            strToken = "month";
        else if (strType.equalsIgnoreCase("period"))
            strToken = "period";
        else if (strType.equalsIgnoreCase("quarter"))
            strToken = "quarter";
        else if (strType.equalsIgnoreCase("week"))
            strToken = "week";
        else if (strType.equalsIgnoreCase("year"))
            strToken = "year";
        else
            strToken = "period";
        
        // Unrecognised units fall back to the period token, so a value such as fortnight is
        // written as period.
        return CalcParser.getTokenSyntax(strToken);
   }
   
   
   
    /**
     * Get a operator String for a CalcStep Type.
     * @param nType The CalcStep Type.
     * @return readable String.
     */
    private String getOperator(int nType) {
        
        String strToken = null;
        
        // Only the four arithmetic codes map to operators; formatArithmeticStep and
        // formatAggregateStepAddSubtract are the callers, and any other code gives null.
        switch (nType) {
            
            case CalcStep.CALCTYPE_ADDITION:
                // The token names match those in getCalculationSyntax, and both go through
                // getTokenSyntax, so an operator and its function name share the same text.
                strToken = "add";
                break;
                
            case CalcStep.CALCTYPE_DIVISION:
                strToken = "divide";
                break;
                
            case CalcStep.CALCTYPE_MULTIPLICATION:
                strToken = "multiply";
                break;
                
            case CalcStep.CALCTYPE_SUBTRACTION:
                strToken = "subtract";
                break;
                
            default:
                strToken = null;
        }
        
        if ((null == strToken) || (0 == strToken.length()))
            return null;
            
        return CalcParser.getTokenSyntax(strToken);
    }
    
    

	/** Metadata context */
	protected MetadataManager m_metadataManager = null;

	/** Query context */
	protected QueryContext m_queryContext = null;

	/** The time dimension. */
	protected String m_strTimeDimension = null;

}
