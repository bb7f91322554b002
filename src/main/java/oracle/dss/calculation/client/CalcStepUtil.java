/*
 * Maps calculation step type codes to resource keys and resolves them through
 * CalcBuilder.getIntlString, producing localized names and descriptions, time period wording and
 * number format settings. Three private switch tables turn a type code into a short, medium or
 * long description key, and a fourth picks a key from a type plus a time period word. The public
 * int-based getCalcStepIntlString overloads check their arguments, choose a table and pass the key
 * to the String overload, which does the lookup. getCalcStep wraps the inherited factory so that a
 * step returned without a folder gets the localized root folder name. getHelpContextID builds a
 * help ID from the step's class name and a per-type suffix, and getMeasureDimension reduces the
 * measure dimension member found by CalcBuilderUtils to its ID. All members are static and share
 * no state, so no call order is needed.
 */
package oracle.dss.calculation.client;

import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.calcStep.CalcStep;

/**
 * CalcStepUtil is a collection of methods that provide support for
 * DSS calculation steps (<code>CalcStep</code>).
 * 
 */
public class CalcStepUtil extends CalcStepUtils
{
    
    /**
     * Constructor
     * Makes an instance of <code>CalcStepUtil</code> but, because it has only
     * static methods, an instance is rarely required.
     * The class <code>CalcStepUtils</code> is the parent of
     * <code>CalcStepUtil</code>.
     */
    public CalcStepUtil() 
    {
        // Holds no state of its own; the methods are all static, so an instance only matters to
        // code that needs a CalcStepUtil or CalcStepUtils object.
        super();
    }

    /**
     * Returns the calculation step of the given <i>type</i> from
     * <code>CalcStepUtils</code>, with its folder set to the root folder
     * when it has none.
     */
    public static CalcStep getCalcStep(int type, String folder)
    {
        // The call is qualified with CalcStepUtils because this static method hides the inherited
        // one of the same signature; an unqualified call here would call this method again and
        // recurse without end.
        CalcStep calcStep = CalcStepUtils.getCalcStep(type, folder);
        // A null step from the factory is returned as is. Only a real step goes through
        // initializeCalculationStep, and that keeps any folder already set on the step.
        if(calcStep != null)
            initializeCalculationStep(calcStep);
        return calcStep;
    }
    
    /**
     * Returns a localized string in the short style for the calculation step
     * associated with <i>type</i>, or null for a negative type.
     */
    public static String getCalcStepIntlString(int calcStepType)
    {
        String returnString = null;
        // Only negative codes are rejected here; a non-negative code with no case in
        // mapTypeToShortKey gives a null key, and that null is still passed to the String
        // overload.
        if(calcStepType < 0)
        {
            //invalid calcStepTypeEnumeration value. return null.
            return returnString;
        }
        // Gives the same result as the two-argument overload with style 0, since both use
        // mapTypeToShortKey.
        String mappedString = mapTypeToShortKey(calcStepType);
        returnString = getCalcStepIntlString(mappedString);
        
        return returnString;
    }

    /**
     * Returns a localized display name or description string
     * for the calculation step associated with <i>type</i>
     * in the style associated with <i>style</i>.
     * <p>
     * The supported styles are as follows:
     * <p>
     * <code style="margin-left: 20px;" >short = 0</code><br>
     * <code style="margin-left: 20px;" >medium = 1</code><br>
     * <code style="margin-left: 20px;" >long = 2</code><br>
     */
    public static String getCalcStepIntlString(int calcStepType, int Style)
    {
        String returnString = null;
        // Both arguments must be non-negative; either one below zero ends the call with null
        // before any table is consulted.
        if((calcStepType < 0) || (Style < 0))
        {
            //invalid calcStepTypeEnumeration or nameStyleEnumeration value. return null.
            return returnString;
        }
        String mappedString = null;
        // Take the NameStyleEnumeration and call the appropriate map function.
        switch(Style)
        {
            // Style 0 uses the short table, 1 the medium table and 2 the long table. Any other
            // non-negative style matches no case, so mappedString stays null and that null goes on
            // to the lookup. For example, CALCTYPE_SUBTRACTION with style 1 resolves the key
            // SubtractionMediumDesc.
            case 0:
                mappedString = mapTypeToShortKey(calcStepType);
                break;
            case 1:
                mappedString = mapTypeToMediumKey(calcStepType);
                break;
            case 2:
                mappedString = mapTypeToLongKey(calcStepType);
                break;
        }
        // Reached for every style that passed the sign check, including unmatched ones, so the
        // lookup receives whatever key the switch left.
        returnString = getCalcStepIntlString(mappedString);

        return returnString;
    }

    /**
     * Returns an internationalized string for the calculation step
     * associated with <i>key</i>, as provided by <code>CalcBuilder</code>.
     */
    public static String getCalcStepIntlString(String key)
    {
        // The map methods and the number format setters all resolve their keys here, so a key they
        // choose that is missing from the CalcBuilder resources shows up as whatever
        // CalcBuilder.getIntlString returns for it.
        return CalcBuilder.getIntlString(key);
    }


    /**
     * Returns an internationalized string associated with a time period.
     * @param NameStyleEnumeration The calculation step type.
     * @param timePeriod Represents a time period of <code>day</code>,
     * <code>period</code>, <code>week</code>, <code>month</code>,
     * <code>quarter</code>, or <code>year</code>.
     */
    public static String getTimePeriodIntlString(int NameStyleEnumeration, String timePeriod)
    {
        String returnString = null;
        // The first argument is tested with CalcStep.isType, so it is a calculation step type
        // code, not a style number. An unknown code or a null period returns null before any
        // mapping.
        if((!CalcStep.isType(NameStyleEnumeration)) || (null == timePeriod))
        {
            //invalid NameStyleEnumeration or null timePeriod. return null.
            return returnString;
        }

        // The period word and the type together pick the key; mapTimePeriodToKey decides which
        // combinations give no key.
        String mappedString = mapTimePeriodToKey(NameStyleEnumeration, timePeriod);
        returnString = getCalcStepIntlString(mappedString);

        return returnString;
    }    

    /**
     * Returns the ID into the help system for context-sensitive help
     * for the specified calculation step.
     */
    public static String getHelpContextID(CalcStep calcStep)
    {
        String returnStr = null;
        String subStr    = null;

        // A null step gives a null ID rather than a bare class name.
        if (calcStep == null)
            return returnStr;

        // The base is the fully qualified name of the step's runtime class, so two step subclasses
        // of the same type get different IDs.
        StringBuffer sbuf = new StringBuffer(calcStep.getClass().getName());

        // Each listed type adds a suffix; a CALCTYPE_RANK step, for example, yields its class name
        // followed by _Rank. A type with no case leaves subStr null and the ID is the class name
        // alone.
        switch (calcStep.getType())
        {
            case CalcStep.CALCTYPE_ADDITION :
                subStr = "Addition"; 
                break;              
            case CalcStep.CALCTYPE_DIVISION :
                subStr = "Division"; 
                break;              
            case CalcStep.CALCTYPE_MULTIPLICATION :
                subStr = "Multiplication"; 
                break;              
            case CalcStep.CALCTYPE_SUBTRACTION :
                subStr = "Subtraction"; 
                break;              
            case CalcStep.CALCTYPE_ABS :
                subStr = "Abs"; 
                break;              
            case CalcStep.CALCTYPE_AGGREGATE :
                subStr = "Aggregate"; 
                break;
            case CalcStep.CALCTYPE_EXPONENT :
                subStr = "Exponent"; 
                break;              
            case CalcStep.CALCTYPE_MOD :
                subStr = "Mod"; 
                break;              
            case CalcStep.CALCTYPE_REMAINDER :
                subStr = "Remainder"; 
                break;              
            case CalcStep.CALCTYPE_CUSTOM :
                subStr = "Custom"; 
                break;              
            // The financial and depreciation types use abbreviated suffixes such as NPV, IRR and
            // DeprSoyd, so the suffix cannot be derived from the constant name.
            case CalcStep.CALCTYPE_NETPRESENTVALUE :
                subStr = "NPV"; 
                break;              
            case CalcStep.CALCTYPE_INTERNALRATEOFRETURN :
                subStr = "IRR"; 
                break;              
            case CalcStep.CALCTYPE_DEPDECLINING :
                subStr = "DeprDecl"; 
                break;              
            case CalcStep.CALCTYPE_DEPSTRAIGHT :
                subStr = "DeprSt"; 
                break;              
            case CalcStep.CALCTYPE_DEPCOMBINATION :
                subStr = "DeprComb"; 
                break;              
            case CalcStep.CALCTYPE_DEPSOYD :
                subStr = "DeprSoyd"; 
                break;              
            case CalcStep.CALCTYPE_GROWTHRATE :
                subStr = "GrowthRate"; 
                break;              
            case CalcStep.CALCTYPE_DIFFERENCE :
                subStr = "Difference"; 
                break;              
            case CalcStep.CALCTYPE_INDEX :
                subStr = "Index"; 
                break;              
            // The help suffix here is PercentDifference, while the description keys for the same
            // type use the stem PercentDiff, so the two naming schemes are not interchangeable.
            case CalcStep.CALCTYPE_PERCENTDIFFERENCE :
                subStr = "PercentDifference"; 
                break;              
            case CalcStep.CALCTYPE_PERCENTMARKUP :
                subStr = "PercentMarkup"; 
                break;              
            case CalcStep.CALCTYPE_PERCENTVARIANCE :
                subStr = "PercentVariance"; 
                break;              
            case CalcStep.CALCTYPE_RANK :
                subStr = "Rank"; 
                break;              
            case CalcStep.CALCTYPE_RATIO :
                subStr = "Ratio"; 
                break;              
            case CalcStep.CALCTYPE_SHARE :
                subStr = "Share"; 
                break;              
            case CalcStep.CALCTYPE_VARIANCE :
                subStr = "Variance"; 
                break;              
            // The lag, lead and moving types each get their own suffix, even though
            // mapTimePeriodToKey groups them for period wording.
            case CalcStep.CALCTYPE_LAG :
                subStr = "Lag"; 
                break;              
            case CalcStep.CALCTYPE_LAGPERCENT :
                subStr = "LagPercent"; 
                break;              
            case CalcStep.CALCTYPE_LAGDIFFERENCE :
                subStr = "LagDifference"; 
                break;              
            case CalcStep.CALCTYPE_LEAD :
                subStr = "Lead"; 
                break;              
            case CalcStep.CALCTYPE_YEARTODATE :
                subStr = "YearToDate"; 
                break;              
            case CalcStep.CALCTYPE_MOVINGAVERAGE :
                subStr = "MovingAverage"; 
                break;              
            case CalcStep.CALCTYPE_MOVINGMINIMUM :
                subStr = "MovingMinimum"; 
                break;              
            case CalcStep.CALCTYPE_MOVINGMAXIMUM :
                subStr = "MovingMaximum"; 
                break;              
            case CalcStep.CALCTYPE_MOVINGTOTAL :
                subStr = "MovingTotal"; 
                break;              
            case CalcStep.CALCTYPE_CUMULATIVETOTAL :
                subStr = "CumulativeTotal"; 
                break;              
        }
        if (subStr!= null)
        {
            // The underscore is added only together with a suffix, so an unlisted type gets no
            // trailing separator.
            StringBuffer strBuffer = new StringBuffer("_");
            strBuffer = strBuffer.append(subStr);
            sbuf      = sbuf.append(strBuffer);
        }    
        // Always returns a non-null string once the step itself is non-null.
        returnStr     = sbuf.toString();

        return returnStr;
        
    }
    
    /**
     * Returns the dimension uniqueID representing all measures for the given metadata manager.
     * <p>
     * @param metadataManager the metadataManager object
     */
    public static String getMeasureDimension(MetadataManager metadataManager)
    {
        String measureDimension = null;
        
        // The first argument is passed as null and DataUtils.LABEL_TYPE_ID is given as the label
        // type; only the dimension member ID of the result is kept.
        DimensionMember dimMember = CalcBuilderUtils.getMeasureDimension(null, metadataManager, DataUtils.LABEL_TYPE_ID);
        // A null member from the lookup becomes a null result.
        if(dimMember != null)
            measureDimension = dimMember.getDimMemberID();
            
        return measureDimension;
    }

    protected static void setNumberFormatDefault(CalcStep targetCalcStep)
    {
        // A null target is ignored. Both the format string and the format type are replaced on the
        // step, so an earlier percent setting is fully overwritten.
        if (null != targetCalcStep)
        {
            // The format string is read from the DefaultNumFmtStr resource and set before the
            // type, which is read from DefaultNumFmtType.
            String propStr = getCalcStepIntlString("DefaultNumFmtStr");
            targetCalcStep.setNumberFormatString(propStr);
            propStr = getCalcStepIntlString("DefaultNumFmtType");
            targetCalcStep.setNumberFormatType(propStr);
        }
    }

    protected static void setNumberFormatPercent(CalcStep targetCalcStep)
    {
        // Mirrors setNumberFormatDefault with the percent resource keys; because each setter
        // writes both fields, whichever of the two runs last decides the step's format.
        if (null != targetCalcStep)
        {
            // The format string comes from PercentNumFmtStr and the type from PercentNumFmtType.
            String propStr = getCalcStepIntlString("PercentNumFmtStr");
            targetCalcStep.setNumberFormatString(propStr);
            propStr = getCalcStepIntlString("PercentNumFmtType");
            targetCalcStep.setNumberFormatType(propStr);
        }
    }

    private static void initializeCalculationStep(CalcStep calcStep)
    {
        // Repeats the caller's null check so this method also does nothing when given null
        // directly.
        if(calcStep == null)
            return;

        // Only an unset folder is replaced. The default comes from the rootFolder resource, so it
        // is the localized folder name rather than a fixed path.
        if(calcStep.getFolder() == null)
        {
            String folderPath = CalcBuilder.getIntlString("rootFolder");
            calcStep.setFolder(folderPath);
        }
    }

    //map methods
    private static String mapTypeToShortKey(int type)
    {
        // Returns the short description key for a type, or null for any type without a case. For
        // example, CALCTYPE_NETPRESENTVALUE maps to NPVShortDesc.
        String returnString = null; 
    
        switch(type)
        {
            case CalcStep.CALCTYPE_ADDITION:
                returnString = "AdditionShortDesc";
                break;                
            case CalcStep.CALCTYPE_DIVISION:
                returnString = "DivisionShortDesc";
                break;                
            case CalcStep.CALCTYPE_MULTIPLICATION:
                returnString = "MultiplicationShortDesc";
                break;                
            case CalcStep.CALCTYPE_SUBTRACTION:
                returnString = "SubtractionShortDesc";
                break;                
            case CalcStep.CALCTYPE_ABS:
                returnString = "AbsShortDesc";
                break;                
            case CalcStep.CALCTYPE_AGGREGATE:
                returnString = "AggregateShortDesc";
                break;  
            case CalcStep.CALCTYPE_EXPONENT:
                returnString = "ExponentShortDesc";
                break;   
            case CalcStep.CALCTYPE_MOD:
                returnString = "ModShortDesc";
                break;   
            case CalcStep.CALCTYPE_REMAINDER:
                returnString = "RemainderShortDesc";
                break;   
            case CalcStep.CALCTYPE_CUSTOM:
                returnString = "CustomShortDesc";
                break;   
            case CalcStep.CALCTYPE_NETPRESENTVALUE:
                returnString = "NPVShortDesc";
                break;   
            case CalcStep.CALCTYPE_INTERNALRATEOFRETURN:
                returnString = "IRRShortDesc";
                break;   
            case CalcStep.CALCTYPE_DEPDECLINING:
                returnString = "DeprDeclShortDesc";
                break;   
            case CalcStep.CALCTYPE_DEPSTRAIGHT:
                returnString = "DeprStShortDesc";
                break;   
            case CalcStep.CALCTYPE_DEPCOMBINATION:
                returnString = "DeprCombShortDesc";
                break;   
            case CalcStep.CALCTYPE_DEPSOYD:
                returnString = "DeprSoydShortDesc";
                break;   
            case CalcStep.CALCTYPE_GROWTHRATE:
                returnString = "GrowthRateShortDesc";
                break;   
            case CalcStep.CALCTYPE_DIFFERENCE:
                returnString = "DifferenceShortDesc";
                break;   
            case CalcStep.CALCTYPE_INDEX:
                returnString = "IndexShortDesc";
                break;   
            case CalcStep.CALCTYPE_PERCENTDIFFERENCE:
                returnString = "PercentDiffShortDesc";
                break;   
            case CalcStep.CALCTYPE_PERCENTMARKUP:
                returnString = "PercentMarkupShortDesc";
                break;   
            case CalcStep.CALCTYPE_PERCENTVARIANCE:
                returnString = "PercentVarianceShortDesc";
                break;   
            case CalcStep.CALCTYPE_RANK:
                returnString = "RankShortDesc";
                break;   
            case CalcStep.CALCTYPE_RATIO:
                returnString = "RatioShortDesc";
                break;   
            case CalcStep.CALCTYPE_SHARE:
                returnString = "ShareShortDesc";
                break;   
            case CalcStep.CALCTYPE_VARIANCE:
                returnString = "VarianceShortDesc";
                break;   
            case CalcStep.CALCTYPE_LAG:
                returnString = "LagShortDesc";
                break;   
            case CalcStep.CALCTYPE_LAGPERCENT:
                returnString = "LagPercentShortDesc";
                break;   
            case CalcStep.CALCTYPE_LAGDIFFERENCE:
                returnString = "LagDifferenceShortDesc";
                break;   
            case CalcStep.CALCTYPE_LEAD:
                returnString = "LeadShortDesc";
                break;   
            case CalcStep.CALCTYPE_YEARTODATE:
                returnString = "YearToDateShortDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGAVERAGE:
                returnString = "MovingAverageShortDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGMINIMUM:
                returnString = "MovingMinimumShortDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGMAXIMUM:
                returnString = "MovingMaximumShortDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGTOTAL:
                returnString = "MovingTotalShortDesc";
                break;   
            case CalcStep.CALCTYPE_CUMULATIVETOTAL:
                returnString = "cumulativeTotalShortDesc";
                break;   
        }
            
        return returnString;

    }    
    
    private static String mapTypeToMediumKey(int type)
    {
        // Covers the same types as the short and long tables; each key is the short key with
        // ShortDesc replaced by MediumDesc, for example PercentDiffMediumDesc for
        // CALCTYPE_PERCENTDIFFERENCE.
        String returnString = null;
        
        switch(type)
        {
            case CalcStep.CALCTYPE_ADDITION:
                returnString = "AdditionMediumDesc";
                break;                
            case CalcStep.CALCTYPE_DIVISION:
                returnString = "DivisionMediumDesc";
                break;                
            case CalcStep.CALCTYPE_MULTIPLICATION:
                returnString = "MultiplicationMediumDesc";
                break;                
            case CalcStep.CALCTYPE_SUBTRACTION:
                returnString = "SubtractionMediumDesc";
                break;                
            case CalcStep.CALCTYPE_ABS:
                returnString = "AbsMediumDesc";
                break;                
            case CalcStep.CALCTYPE_AGGREGATE:
                returnString = "AggregateMediumDesc";
                break;  
            case CalcStep.CALCTYPE_EXPONENT:
                returnString = "ExponentMediumDesc";
                break;   
            case CalcStep.CALCTYPE_MOD:
                returnString = "ModMediumDesc";
                break;   
            case CalcStep.CALCTYPE_REMAINDER:
                returnString = "RemainderMediumDesc";
                break;   
            case CalcStep.CALCTYPE_CUSTOM:
                returnString = "CustomMediumDesc";
                break;   
            case CalcStep.CALCTYPE_NETPRESENTVALUE:
                returnString = "NPVMediumDesc";
                break;   
            case CalcStep.CALCTYPE_INTERNALRATEOFRETURN:
                returnString = "IRRMediumDesc";
                break;   
            case CalcStep.CALCTYPE_DEPDECLINING:
                returnString = "DeprDeclMediumDesc";
                break;   
            case CalcStep.CALCTYPE_DEPSTRAIGHT:
                returnString = "DeprStMediumDesc";
                break;   
            case CalcStep.CALCTYPE_DEPCOMBINATION:
                returnString = "DeprCombMediumDesc";
                break;   
            case CalcStep.CALCTYPE_DEPSOYD:
                returnString = "DeprSoydMediumDesc";
                break;   
            case CalcStep.CALCTYPE_GROWTHRATE:
                returnString = "GrowthRateMediumDesc";
                break;   
            case CalcStep.CALCTYPE_DIFFERENCE:
                returnString = "DifferenceMediumDesc";
                break;   
            case CalcStep.CALCTYPE_INDEX:
                returnString = "IndexMediumDesc";
                break;   
            case CalcStep.CALCTYPE_PERCENTDIFFERENCE:
                returnString = "PercentDiffMediumDesc";
                break;   
            case CalcStep.CALCTYPE_PERCENTMARKUP:
                returnString = "PercentMarkupMediumDesc";
                break;   
            case CalcStep.CALCTYPE_PERCENTVARIANCE:
                returnString = "PercentVarianceMediumDesc";
                break;   
            case CalcStep.CALCTYPE_RANK:
                returnString = "RankMediumDesc";
                break;   
            case CalcStep.CALCTYPE_RATIO:
                returnString = "RatioMediumDesc";
                break;   
            case CalcStep.CALCTYPE_SHARE:
                returnString = "ShareMediumDesc";
                break;   
            case CalcStep.CALCTYPE_VARIANCE:
                returnString = "VarianceMediumDesc";
                break;   
            case CalcStep.CALCTYPE_LAG:
                returnString = "LagMediumDesc";
                break;   
            case CalcStep.CALCTYPE_LAGPERCENT:
                returnString = "LagPercentMediumDesc";
                break;   
            case CalcStep.CALCTYPE_LAGDIFFERENCE:
                returnString = "LagDifferenceMediumDesc";
                break;   
            case CalcStep.CALCTYPE_LEAD:
                returnString = "LeadMediumDesc";
                break;   
            case CalcStep.CALCTYPE_YEARTODATE:
                returnString = "YearToDateMediumDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGAVERAGE:
                returnString = "MovingAverageMediumDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGMINIMUM:
                returnString = "MovingMinimumMediumDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGMAXIMUM:
                returnString = "MovingMaximumMediumDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGTOTAL:
                returnString = "MovingTotalMediumDesc";
                break;   
            case CalcStep.CALCTYPE_CUMULATIVETOTAL:
                returnString = "cumulativeTotalMediumDesc";
                break;   
        }
            
        // Null means the type has no medium key.
        return returnString;
    }    
    
    private static String mapTypeToLongKey(int type)
    {
        // Same types as the other two tables, with keys ending in LongDesc; a type missing here
        // would give a null long description even if it has short and medium keys.
        String returnString = null;
        
        switch(type)
        {
            case CalcStep.CALCTYPE_ADDITION:
                returnString = "AdditionLongDesc";
                break;                
            case CalcStep.CALCTYPE_DIVISION:
                returnString = "DivisionLongDesc";
                break;                
            case CalcStep.CALCTYPE_MULTIPLICATION:
                returnString = "MultiplicationLongDesc";
                break;                
            case CalcStep.CALCTYPE_SUBTRACTION:
                returnString = "SubtractionLongDesc";
                break;                
            case CalcStep.CALCTYPE_ABS:
                returnString = "AbsLongDesc";
                break;                
            case CalcStep.CALCTYPE_AGGREGATE:
                returnString = "AggregateLongDesc";
                break;  
            case CalcStep.CALCTYPE_EXPONENT:
                returnString = "ExponentLongDesc";
                break;   
            case CalcStep.CALCTYPE_MOD:
                returnString = "ModLongDesc";
                break;   
            case CalcStep.CALCTYPE_REMAINDER:
                returnString = "RemainderLongDesc";
                break;   
            case CalcStep.CALCTYPE_CUSTOM:
                returnString = "CustomLongDesc";
                break;   
            case CalcStep.CALCTYPE_NETPRESENTVALUE:
                returnString = "NPVLongDesc";
                break;   
            case CalcStep.CALCTYPE_INTERNALRATEOFRETURN:
                returnString = "IRRLongDesc";
                break;   
            case CalcStep.CALCTYPE_DEPDECLINING:
                returnString = "DeprDeclLongDesc";
                break;   
            case CalcStep.CALCTYPE_DEPSTRAIGHT:
                returnString = "DeprStLongDesc";
                break;   
            case CalcStep.CALCTYPE_DEPCOMBINATION:
                returnString = "DeprCombLongDesc";
                break;   
            case CalcStep.CALCTYPE_DEPSOYD:
                returnString = "DeprSoydLongDesc";
                break;   
            case CalcStep.CALCTYPE_GROWTHRATE:
                returnString = "GrowthRateLongDesc";
                break;   
            case CalcStep.CALCTYPE_DIFFERENCE:
                returnString = "DifferenceLongDesc";
                break;   
            case CalcStep.CALCTYPE_INDEX:
                returnString = "IndexLongDesc";
                break;   
            case CalcStep.CALCTYPE_PERCENTDIFFERENCE:
                returnString = "PercentDiffLongDesc";
                break;   
            case CalcStep.CALCTYPE_PERCENTMARKUP:
                returnString = "PercentMarkupLongDesc";
                break;   
            case CalcStep.CALCTYPE_PERCENTVARIANCE:
                returnString = "PercentVarianceLongDesc";
                break;   
            case CalcStep.CALCTYPE_RANK:
                returnString = "RankLongDesc";
                break;   
            case CalcStep.CALCTYPE_RATIO:
                returnString = "RatioLongDesc";
                break;   
            case CalcStep.CALCTYPE_SHARE:
                returnString = "ShareLongDesc";
                break;   
            case CalcStep.CALCTYPE_VARIANCE:
                returnString = "VarianceLongDesc";
                break;   
            case CalcStep.CALCTYPE_LAG:
                returnString = "LagLongDesc";
                break;   
            case CalcStep.CALCTYPE_LAGPERCENT:
                returnString = "LagPercentLongDesc";
                break;   
            case CalcStep.CALCTYPE_LAGDIFFERENCE:
                returnString = "LagDifferenceLongDesc";
                break;   
            case CalcStep.CALCTYPE_LEAD:
                returnString = "LeadLongDesc";
                break;   
            case CalcStep.CALCTYPE_YEARTODATE:
                returnString = "YearToDateLongDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGAVERAGE:
                returnString = "MovingAverageLongDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGMINIMUM:
                returnString = "MovingMinimumLongDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGMAXIMUM:
                returnString = "MovingMaximumLongDesc";
                break;   
            case CalcStep.CALCTYPE_MOVINGTOTAL:
                returnString = "MovingTotalLongDesc";
                break;   
            case CalcStep.CALCTYPE_CUMULATIVETOTAL:
                returnString = "cumulativeTotalLongDesc";
                break;   
        }
            
        return returnString;
    }    

    private static String mapTimePeriodToKey(int type, String timePeriod)
    {
        String returnString = null;
    
        // Repeats the public caller's checks, so an unknown type or a null period gives null even
        // when this method is called directly.
        if((!CalcStep.isType(type)) || (null == timePeriod))
        {
            //invalid type or null timePeriod. return null.
            return returnString;
        }
            
        // Comparisons ignore case, so Period or PERIOD match too. With the word period, a type
        // outside the lead, lag and moving groups, such as CALCTYPE_YEARTODATE or
        // CALCTYPE_CUMULATIVETOTAL, matches no branch and gets null.
        if(timePeriod.equalsIgnoreCase("period"))
        {
            // Lead counts periods ahead, the lag types periods ago,
            // the moving types plain periods.
            if(CalcStep.CALCTYPE_LEAD == type)
            {
                returnString = "timeCalcPeriodsAhead";
            }
            else if((CalcStep.CALCTYPE_LAG == type)
                    || (CalcStep.CALCTYPE_LAGPERCENT == type)
                    || (CalcStep.CALCTYPE_LAGDIFFERENCE == type))
            {
                returnString = "timeCalcPeriodsAgo";
            }   
            else if((CalcStep.CALCTYPE_MOVINGAVERAGE == type)
                    || (CalcStep.CALCTYPE_MOVINGMAXIMUM == type)
                    || (CalcStep.CALCTYPE_MOVINGMINIMUM == type)
                    || (CalcStep.CALCTYPE_MOVINGTOTAL == type)) 
            {
                returnString = "timeCalcPeriod";
            }   
        }
        else if(timePeriod.equalsIgnoreCase("day"))
        {
            // The calendar words day, week, month, quarter and year do not depend on the type; for
            // example CALCTYPE_MOVINGAVERAGE with week and CALCTYPE_LAG with week both resolve
            // timeCalcWeek.
            returnString = "timeCalcDay";
        }   
        else if(timePeriod.equalsIgnoreCase("week"))
        {
            returnString = "timeCalcWeek";
        }   
        else if(timePeriod.equalsIgnoreCase("month"))
        {
            returnString = "timeCalcMonth";
        }   
        else if(timePeriod.equalsIgnoreCase("quarter"))
        {
            returnString = "timeCalcQuarter";
        }   
        else if(timePeriod.equalsIgnoreCase("year"))
        {
            returnString = "timeCalcYear";
        }
            
        // Any other word, such as hour, matches no branch and returns null.
        return returnString;
    }
}
