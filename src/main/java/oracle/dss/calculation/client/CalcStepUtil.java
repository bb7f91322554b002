package oracle.dss.calculation.client;

import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.datautil.CalcStepUtils;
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
        super();
    }

    /**
     * Returns the calculation step of the given <i>type</i> from
     * <code>CalcStepUtils</code>, with its folder set to the root folder
     * when it has none.
     */
    public static CalcStep getCalcStep(int type, String folder)
    {
        CalcStep calcStep = CalcStepUtils.getCalcStep(type, folder);
        // The folder argument goes to the parent unchanged. A null step from the parent is
        // returned as is. A non-null step gets the root-folder default only if it still has no
        // folder.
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
        // Only negative types are rejected here. A non-negative type with no case in
        // mapTypeToShortKey yields a null key, and that key is still passed to the lookup.
        if(calcStepType < 0)
        {
            //invalid calcStepTypeEnumeration value. return null.
            return returnString;
        }
        // This is the same key that style 0 picks in the two-argument overload, so both give the
        // same text for a given type.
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
        if((calcStepType < 0) || (Style < 0))
        {
            //invalid calcStepTypeEnumeration or nameStyleEnumeration value. return null.
            return returnString;
        }
        // Style values above 2 match no case. mappedString then stays null and a null key is
        // passed on, just as for an unmapped type.
        String mappedString = null;
        // Take the NameStyleEnumeration and call the appropriate map function.
        switch(Style)
        {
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
        returnString = getCalcStepIntlString(mappedString);

        return returnString;
    }

    /**
     * Returns an internationalized string for the calculation step
     * associated with <i>key</i>, as provided by <code>CalcBuilder</code>.
     */
    public static String getCalcStepIntlString(String key)
    {
        // Every key built in this class is resolved through this one CalcBuilder lookup. That
        // includes the description, help-free time-period, number-format and root-folder keys.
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
        // NameStyleEnumeration is checked with CalcStep.isType and then used as the step type, not
        // as a name style. It affects the key only when timePeriod is "period".
        if((!CalcStep.isType(NameStyleEnumeration)) || (null == timePeriod))
        {
            //invalid NameStyleEnumeration or null timePeriod. return null.
            return returnString;
        }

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

        // A null step gives null rather than an empty ID.
        if (calcStep == null)
            return returnStr;

        // getClass() gives the runtime class, so a subclass of a step yields its own fully
        // qualified name as the prefix.
        StringBuffer sbuf = new StringBuffer(calcStep.getClass().getName());

        // These suffixes are help-topic stems and differ in places from the resource key stems.
        // For example, 502 gives "PercentDifference" here but "PercentDiff" in the description
        // keys, so one table cannot be derived from the other.
        switch (calcStep.getType())
        {
            case 200 :
                subStr = "Addition"; 
                break;              
            case 201 :
                subStr = "Division"; 
                break;              
            case 202 :
                subStr = "Multiplication"; 
                break;              
            case 203 :
                subStr = "Subtraction"; 
                break;              
            case 204 :
                subStr = "Abs"; 
                break;              
            case 205 :
                subStr = "Aggregate"; 
                break;
            case 206 :
                subStr = "Exponent"; 
                break;              
            case 207 :
                subStr = "Mod"; 
                break;              
            case 208 :
                subStr = "Remainder"; 
                break;              
            case 300 :
                subStr = "Custom"; 
                break;              
            case 400 :
                subStr = "NPV"; 
                break;              
            case 401 :
                subStr = "IRR"; 
                break;              
            case 402 :
                subStr = "DeprDecl"; 
                break;              
            case 403 :
                subStr = "DeprSt"; 
                break;              
            case 404 :
                subStr = "DeprComb"; 
                break;              
            case 405 :
                subStr = "DeprSoyd"; 
                break;              
            case 406 :
                subStr = "GrowthRate"; 
                break;              
            case 500 :
                subStr = "Difference"; 
                break;              
            case 501 :
                subStr = "Index"; 
                break;              
            case 502 :
                subStr = "PercentDifference"; 
                break;              
            case 503 :
                subStr = "PercentMarkup"; 
                break;              
            case 504 :
                subStr = "PercentVariance"; 
                break;              
            case 505 :
                subStr = "Rank"; 
                break;              
            case 506 :
                subStr = "Ratio"; 
                break;              
            case 507 :
                subStr = "Share"; 
                break;              
            case 508 :
                subStr = "Variance"; 
                break;              
            case 600 :
                subStr = "Lag"; 
                break;              
            case 601 :
                subStr = "LagPercent"; 
                break;              
            case 602 :
                subStr = "LagDifference"; 
                break;              
            case 603 :
                subStr = "Lead"; 
                break;              
            case 604 :
                subStr = "YearToDate"; 
                break;              
            case 606 :
                subStr = "MovingAverage"; 
                break;              
            case 607 :
                subStr = "MovingMinimum"; 
                break;              
            case 608 :
                subStr = "MovingMaximum"; 
                break;              
            case 609 :
                subStr = "MovingTotal"; 
                break;              
            case 610 :
                subStr = "CumulativeTotal"; 
                break;              
        }
        // A type without a case keeps the bare class name with no underscore. Example: a step of
        // type 200 gives "<class name>_Addition".
        if (subStr!= null)
        {
            StringBuffer strBuffer = new StringBuffer("_");
            strBuffer = strBuffer.append(subStr);
            sbuf      = sbuf.append(strBuffer);
        }    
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
        
        // The first argument is passed as null and "dimName" is the label type requested. Only the
        // member ID of the result is kept, so a missing measure dimension gives null.
        DimensionMember dimMember = CalcBuilderUtils.getMeasureDimension(null, metadataManager, "dimName");
        if(dimMember != null)
            measureDimension = dimMember.getDimMemberID();
            
        return measureDimension;
    }

    /**
     * Sets the format string and format type from the "DefaultNumFmtStr" and "DefaultNumFmtType"
     * strings. A null step is ignored.
     */
    protected static void setNumberFormatDefault(CalcStep targetCalcStep)
    {
        if (null != targetCalcStep)
        {
            String propStr = getCalcStepIntlString("DefaultNumFmtStr");
            targetCalcStep.setNumberFormatString(propStr);
            propStr = getCalcStepIntlString("DefaultNumFmtType");
            targetCalcStep.setNumberFormatType(propStr);
        }
    }

    /**
     * Same as setNumberFormatDefault but with the "PercentNumFmtStr" and "PercentNumFmtType" pair.
     * Both methods set the same two properties, so whichever runs last decides the format.
     */
    protected static void setNumberFormatPercent(CalcStep targetCalcStep)
    {
        if (null != targetCalcStep)
        {
            String propStr = getCalcStepIntlString("PercentNumFmtStr");
            targetCalcStep.setNumberFormatString(propStr);
            propStr = getCalcStepIntlString("PercentNumFmtType");
            targetCalcStep.setNumberFormatType(propStr);
        }
    }

    /**
     * Only a null folder is replaced by the localized "rootFolder" string. An existing folder,
     * even an empty one, is kept.
     */
    private static void initializeCalculationStep(CalcStep calcStep)
    {
        if(calcStep == null)
            return;

        if(calcStep.getFolder() == null)
        {
            String folderPath = CalcBuilder.getIntlString("rootFolder");
            calcStep.setFolder(folderPath);
        }
    }

    //map methods
    private static String mapTypeToShortKey(int type)
    {
        // Maps a step type to its short description key, stem + "ShortDesc" (200 gives
        // "AdditionShortDesc"). Unknown types give null. The medium and long maps list the same
        // types; a type added to only one map would resolve only in that style.
        String returnString = null; 
    
        switch(type)
        {
            case 200:
                returnString = "AdditionShortDesc";
                break;                
            case 201:
                returnString = "DivisionShortDesc";
                break;                
            case 202:
                returnString = "MultiplicationShortDesc";
                break;                
            case 203:
                returnString = "SubtractionShortDesc";
                break;                
            case 204:
                returnString = "AbsShortDesc";
                break;                
            case 205:
                returnString = "AggregateShortDesc";
                break;  
            case 206:
                returnString = "ExponentShortDesc";
                break;   
            case 207:
                returnString = "ModShortDesc";
                break;   
            case 208:
                returnString = "RemainderShortDesc";
                break;   
            case 300:
                returnString = "CustomShortDesc";
                break;   
            case 400:
                returnString = "NPVShortDesc";
                break;   
            case 401:
                returnString = "IRRShortDesc";
                break;   
            case 402:
                returnString = "DeprDeclShortDesc";
                break;   
            case 403:
                returnString = "DeprStShortDesc";
                break;   
            case 404:
                returnString = "DeprCombShortDesc";
                break;   
            case 405:
                returnString = "DeprSoydShortDesc";
                break;   
            case 406:
                returnString = "GrowthRateShortDesc";
                break;   
            case 500:
                returnString = "DifferenceShortDesc";
                break;   
            case 501:
                returnString = "IndexShortDesc";
                break;   
            case 502:
                returnString = "PercentDiffShortDesc";
                break;   
            case 503:
                returnString = "PercentMarkupShortDesc";
                break;   
            case 504:
                returnString = "PercentVarianceShortDesc";
                break;   
            case 505:
                returnString = "RankShortDesc";
                break;   
            case 506:
                returnString = "RatioShortDesc";
                break;   
            case 507:
                returnString = "ShareShortDesc";
                break;   
            case 508:
                returnString = "VarianceShortDesc";
                break;   
            case 600:
                returnString = "LagShortDesc";
                break;   
            case 601:
                returnString = "LagPercentShortDesc";
                break;   
            case 602:
                returnString = "LagDifferenceShortDesc";
                break;   
            case 603:
                returnString = "LeadShortDesc";
                break;   
            case 604:
                returnString = "YearToDateShortDesc";
                break;   
            case 606:
                returnString = "MovingAverageShortDesc";
                break;   
            case 607:
                returnString = "MovingMinimumShortDesc";
                break;   
            case 608:
                returnString = "MovingMaximumShortDesc";
                break;   
            case 609:
                returnString = "MovingTotalShortDesc";
                break;   
            case 610:
                returnString = "cumulativeTotalShortDesc";
                break;   
        }
            
        return returnString;

    }    
    
    /**
     * Medium counterpart of mapTypeToShortKey, with the same types and the suffix "MediumDesc". It
     * is chosen by style 1.
     */
    private static String mapTypeToMediumKey(int type)
    {
        String returnString = null;
        
        switch(type)
        {
            case 200:
                returnString = "AdditionMediumDesc";
                break;                
            case 201:
                returnString = "DivisionMediumDesc";
                break;                
            case 202:
                returnString = "MultiplicationMediumDesc";
                break;                
            case 203:
                returnString = "SubtractionMediumDesc";
                break;                
            case 204:
                returnString = "AbsMediumDesc";
                break;                
            case 205:
                returnString = "AggregateMediumDesc";
                break;  
            case 206:
                returnString = "ExponentMediumDesc";
                break;   
            case 207:
                returnString = "ModMediumDesc";
                break;   
            case 208:
                returnString = "RemainderMediumDesc";
                break;   
            case 300:
                returnString = "CustomMediumDesc";
                break;   
            case 400:
                returnString = "NPVMediumDesc";
                break;   
            case 401:
                returnString = "IRRMediumDesc";
                break;   
            case 402:
                returnString = "DeprDeclMediumDesc";
                break;   
            case 403:
                returnString = "DeprStMediumDesc";
                break;   
            case 404:
                returnString = "DeprCombMediumDesc";
                break;   
            case 405:
                returnString = "DeprSoydMediumDesc";
                break;   
            case 406:
                returnString = "GrowthRateMediumDesc";
                break;   
            case 500:
                returnString = "DifferenceMediumDesc";
                break;   
            case 501:
                returnString = "IndexMediumDesc";
                break;   
            case 502:
                returnString = "PercentDiffMediumDesc";
                break;   
            case 503:
                returnString = "PercentMarkupMediumDesc";
                break;   
            case 504:
                returnString = "PercentVarianceMediumDesc";
                break;   
            case 505:
                returnString = "RankMediumDesc";
                break;   
            case 506:
                returnString = "RatioMediumDesc";
                break;   
            case 507:
                returnString = "ShareMediumDesc";
                break;   
            case 508:
                returnString = "VarianceMediumDesc";
                break;   
            case 600:
                returnString = "LagMediumDesc";
                break;   
            case 601:
                returnString = "LagPercentMediumDesc";
                break;   
            case 602:
                returnString = "LagDifferenceMediumDesc";
                break;   
            case 603:
                returnString = "LeadMediumDesc";
                break;   
            case 604:
                returnString = "YearToDateMediumDesc";
                break;   
            case 606:
                returnString = "MovingAverageMediumDesc";
                break;   
            case 607:
                returnString = "MovingMinimumMediumDesc";
                break;   
            case 608:
                returnString = "MovingMaximumMediumDesc";
                break;   
            case 609:
                returnString = "MovingTotalMediumDesc";
                break;   
            case 610:
                returnString = "cumulativeTotalMediumDesc";
                break;   
        }
            
        return returnString;
    }    
    
    /**
     * Long counterpart of mapTypeToShortKey, with the same types and the suffix "LongDesc". It is
     * chosen by style 2.
     */
    private static String mapTypeToLongKey(int type)
    {
        String returnString = null;
        
        switch(type)
        {
            case 200:
                returnString = "AdditionLongDesc";
                break;                
            case 201:
                returnString = "DivisionLongDesc";
                break;                
            case 202:
                returnString = "MultiplicationLongDesc";
                break;                
            case 203:
                returnString = "SubtractionLongDesc";
                break;                
            case 204:
                returnString = "AbsLongDesc";
                break;                
            case 205:
                returnString = "AggregateLongDesc";
                break;  
            case 206:
                returnString = "ExponentLongDesc";
                break;   
            case 207:
                returnString = "ModLongDesc";
                break;   
            case 208:
                returnString = "RemainderLongDesc";
                break;   
            case 300:
                returnString = "CustomLongDesc";
                break;   
            case 400:
                returnString = "NPVLongDesc";
                break;   
            case 401:
                returnString = "IRRLongDesc";
                break;   
            case 402:
                returnString = "DeprDeclLongDesc";
                break;   
            case 403:
                returnString = "DeprStLongDesc";
                break;   
            case 404:
                returnString = "DeprCombLongDesc";
                break;   
            case 405:
                returnString = "DeprSoydLongDesc";
                break;   
            case 406:
                returnString = "GrowthRateLongDesc";
                break;   
            case 500:
                returnString = "DifferenceLongDesc";
                break;   
            case 501:
                returnString = "IndexLongDesc";
                break;   
            case 502:
                returnString = "PercentDiffLongDesc";
                break;   
            case 503:
                returnString = "PercentMarkupLongDesc";
                break;   
            case 504:
                returnString = "PercentVarianceLongDesc";
                break;   
            case 505:
                returnString = "RankLongDesc";
                break;   
            case 506:
                returnString = "RatioLongDesc";
                break;   
            case 507:
                returnString = "ShareLongDesc";
                break;   
            case 508:
                returnString = "VarianceLongDesc";
                break;   
            case 600:
                returnString = "LagLongDesc";
                break;   
            case 601:
                returnString = "LagPercentLongDesc";
                break;   
            case 602:
                returnString = "LagDifferenceLongDesc";
                break;   
            case 603:
                returnString = "LeadLongDesc";
                break;   
            case 604:
                returnString = "YearToDateLongDesc";
                break;   
            case 606:
                returnString = "MovingAverageLongDesc";
                break;   
            case 607:
                returnString = "MovingMinimumLongDesc";
                break;   
            case 608:
                returnString = "MovingMaximumLongDesc";
                break;   
            case 609:
                returnString = "MovingTotalLongDesc";
                break;   
            case 610:
                returnString = "cumulativeTotalLongDesc";
                break;   
        }
            
        return returnString;
    }    

    /**
     * "day", "week", "month", "quarter" and "year" are matched ignoring case and do not depend on
     * type, so "Month" gives "timeCalcMonth". Any other string gives null, as does "period" with a
     * type outside the lists below, such as 604 or 610.
     */
    private static String mapTimePeriodToKey(int type, String timePeriod)
    {
        String returnString = null;
    
        if((!CalcStep.isType(type)) || (null == timePeriod))
        {
            //invalid type or null timePeriod. return null.
            return returnString;
        }
            
        if(timePeriod.equalsIgnoreCase("period"))
        {
            // Lead counts periods ahead, the lag types periods ago,
            // the moving types plain periods.
            if(603 == type)
            {
                returnString = "timeCalcPeriodsAhead";
            }
            else if((600 == type)
                    || (601 == type)
                    || (602 == type))
            {
                returnString = "timeCalcPeriodsAgo";
            }   
            else if((606 == type)
                    || (608 == type)
                    || (607 == type)
                    || (609 == type)) 
            {
                returnString = "timeCalcPeriod";
            }   
        }
        else if(timePeriod.equalsIgnoreCase("day"))
        {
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
            
        return returnString;
    }
}
