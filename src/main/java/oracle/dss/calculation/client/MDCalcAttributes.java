/*
 * Reads calculation-measure properties out of a JNDI Attributes object, either through static
 * methods that take the raw attributes and an error handler or through instance methods that
 * forward the stored attributes, handler and MetadataManagerServices to them. Only measures whose
 * type is Calculation carry data here: composite subtype 1 holds the data type, subtype 2 a packed
 * list of prefix:value; entries read by getValue, and subtype 3 the base measure list parsed by
 * getBaseMeasures. Label getters fall back from long to medium to short to the plain name.
 * Dimension lookups go through MetadataManagerServices, using the aggregate measure when it
 * resolves and otherwise merging the dimensions of the base measures.
 */
package oracle.dss.calculation.client;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.directory.Attributes;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.persistence.MDAttributes;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.util.ErrorHandler;

/**
 * Utility class for Calculation attribute values.
 * This class has both static and dynamic methods.
 * Features characteristic to a specific dimension 
 * or member are supported dynamically.
 * <p>
 * Static methods are supported to provide utility 
 * when dealing with a raw <code>Attributes</code> 
 * object instead of an <code>MDMeasure</code> instance.
 */

public class MDCalcAttributes extends MDAttributes
{
    public MDCalcAttributes()
    {
        super();
    }

    public MDCalcAttributes(Attributes rawAttributes, MetadataManagerServices metadataManagerServices,
        ErrorHandler errorHandler)
    {
        // Fills the state the instance methods forward to the static ones; without services,
        // getDimensions cannot resolve any measure and returns null.
        super();
        setAttributes(rawAttributes);
        setMetadataManagerServices(metadataManagerServices);
        addErrorHandler(errorHandler);
    }

    // Return the base measure.
    //
    public static List getBaseMeasures(Attributes rawAttributes, ErrorHandler errorHandler)
    {
        // If the raw attributes object is a member of the Calculation type,
        // substring Attrs to the Base Measure, and tokenize that substring.
        // The resulting substrings are the base measures.
        List rawBaseMeasuresList = null;
        // Returns null when the type is not Calculation or subtype 3 is missing; otherwise a list,
        // which can be empty.
        String type = getType(rawAttributes, errorHandler);
        if("Calculation".equals(type))
        {
            String baseMeasures = getCompSubType3(rawAttributes, errorHandler);
            if(baseMeasures != null)
                rawBaseMeasuresList = getBaseMeasures(baseMeasures);
        }
        
        return rawBaseMeasuresList;
    }
    
    public List getBaseMeasures()
    {
        return getBaseMeasures(getAttributes(), getErrorHandler());
    }    
    
    public static String getDataType(Attributes rawAttributes, ErrorHandler errorHandler)
    {
        String dataType = null;
        // The data type is only defined for Calculation measures; any other type gives null.
        String type = getType(rawAttributes, errorHandler);
        if("Calculation".equals(type))
        {
            dataType = getCompSubType1(rawAttributes, errorHandler);
        }
        
        return dataType;
    }
    
    public String getDataType()
    {
        return getDataType(getAttributes(), getErrorHandler());
    }

    
    public static String getUniqueID(Attributes rawAttributes, ErrorHandler errorHandler)
    {
        return getAttributeString(rawAttributes, "Unique ID", errorHandler);
    }
    
    public String getUniqueID()
    {
        return getAttributeString(getAttributes(), "Unique ID", getErrorHandler());
    }

    
    public static String getLongLabel(Attributes rawAttributes, ErrorHandler errorHandler)
    {       
        // Passing true lets an empty long label fall back through medium and short, so the result
        // is the first non-empty of long, medium and short label, ending with the name.
        return getLongLabel(rawAttributes, errorHandler, true);
    }
    
    public String getLongLabel()
    {       
        return getLongLabel(getAttributes(), getErrorHandler());
    }

    
    public static String getMediumLabel(Attributes rawAttributes, ErrorHandler errorHandler)
    {
        // Get the medium label.
        String mediumLabel = getAttributeString(rawAttributes, "Medium Label", errorHandler);
        // A dedicated Medium Label attribute wins; the ML entry from the packed list is used only
        // when that attribute is absent.
        if (mediumLabel == null)
            mediumLabel = getValue("ML", getAttributes(rawAttributes, errorHandler), errorHandler);

        // If the result is null or empty, then return the short label.
        if(( (mediumLabel == null)
             || (mediumLabel.equals("")))) 
        {
            // Return short label.
            return getShortLabel(rawAttributes, errorHandler);
        }
        else
            return mediumLabel;
    }
    
    public String getMediumLabel()
    {
        return getMediumLabel(getAttributes(), getErrorHandler());
    }

    
    public static String getShortLabel(Attributes rawAttributes, ErrorHandler errorHandler)
    {
        String shortLabel = getAttributeString(rawAttributes, "Short Label", errorHandler);
        if(shortLabel == null)
        {
            shortLabel = getValue("SL",
                                  getAttributes(rawAttributes, errorHandler), errorHandler);
        }
        // Empty counts as missing. The fallback calls getLongLabel with false so it does not
        // return to the medium label; with true, medium, short and long would keep calling each
        // other whenever all three are empty.
        if((shortLabel == null) || shortLabel.equals(""))
        {
            shortLabel = getLongLabel(rawAttributes, errorHandler, false);
            if((shortLabel == null) || shortLabel.equals(""))
            {
                shortLabel = getName(rawAttributes, errorHandler);
            }
        }
        return shortLabel;
    }
    
    public String getShortLabel()
    {
        return getShortLabel(getAttributes(), getErrorHandler());
    }

    
    public static String getLabel(Attributes rawAttributes, String labelType, ErrorHandler errorHandler)
    {
        // The dim-prefixed and plain label type names map to the same getters, and both
        // LABEL_TYPE_ID and value give the unique ID. A null or unrecognized label type returns
        // null.
        if(labelType != null)
        {
            if(labelType.equals("dimDisplayName"))
                return getName(rawAttributes, errorHandler);
            else if(labelType.equals("dimLongName")) 
                return getLongLabel(rawAttributes, errorHandler);
            else if(labelType.equals("dimMediumName")) 
                return getMediumLabel(rawAttributes, errorHandler);
            else if(labelType.equals("dimShortName")) 
                return getShortLabel(rawAttributes, errorHandler);
            else if(labelType.equals(DataUtils.LABEL_TYPE_ID)) 
                return getUniqueID(rawAttributes, errorHandler);
            else if(labelType.equals("displayName")) 
                return getName(rawAttributes, errorHandler);
            else if(labelType.equals("longName")) 
                return getLongLabel(rawAttributes, errorHandler);
            else if(labelType.equals("mediumName")) 
                return getMediumLabel(rawAttributes, errorHandler);
            else if(labelType.equals("shortName")) 
                return getShortLabel(rawAttributes, errorHandler);
            else if(labelType.equals("value")) 
                return getUniqueID(rawAttributes, errorHandler);
        }
        return null;
    }
    
    public String getLabel(String labelType)
    {
        return getLabel(getAttributes(), labelType, getErrorHandler());
    }

    
    public static String getDimensionedByTime(Attributes rawAttributes, ErrorHandler errorHandler)
    {
        String rawDimensionedByTime = null;
        // The T entry is read only for Calculation measures and returned as the raw string,
        // without conversion.
        if(isCustomMeasure(rawAttributes, errorHandler))
        {
            rawDimensionedByTime = getValue("T", getAttributes(rawAttributes, errorHandler), errorHandler);
        }
        return rawDimensionedByTime;
    }
    
    public String getDimensionedByTime()
    {
        return getDimensionedByTime(getAttributes(), getErrorHandler());
    }

    
    //getDimensions only supports measure unique id (not dimMemberID).
    public static MDDimension[] getDimensions(MetadataManagerServices metadataManagerServices, 
                                              Attributes rawAttributes, ErrorHandler errorHandler)
    {
        MDDimension[] aggMemberDimensions = null;
    
        // An aggregated calculation measure found in the metadata supplies its own dimensions;
        // when none resolves, the result is the merged dimensions of the base measures.
        MDMeasure aggregateMD = getMDMeasureAgg(metadataManagerServices, rawAttributes, errorHandler);
        if(aggregateMD != null)
        {
            try 
            {
                aggMemberDimensions = aggregateMD.getDimensions();
            }
            catch (MetadataManagerException ex) 
            {
                // A failure here is reported and leaves null; the base-measure path is not tried
                // in that case.
                if (errorHandler != null) 
                {
                    errorHandler.error(ex, "MDCalcAttributes",
                    "getDimensions (metadataManagerServices, Attributes, ErrorHandler");
                }
            }
        }
        else
        {
            //Get the list of the measures comprising
            //  the calculation, and collect the dimensions of all of them 
            aggMemberDimensions = getDimensions(metadataManagerServices, getBaseMeasures(rawAttributes, errorHandler));
        }

        return aggMemberDimensions;
    }
    
    public static MDMeasure getMDMeasureAgg(MetadataManagerServices metadataManagerServices, Attributes rawAttributes, ErrorHandler errorHandler)
    {
        MDMeasure aggregateMD = null;
        // Services must be present and the type Calculation. isAggregated is true when the A entry
        // is absent, so a calculation without that entry is still looked up.
        if( (metadataManagerServices != null)
              && isCustomMeasure(rawAttributes, errorHandler))
        {
            //Get the aggregate measure's dimensions.
            if(isAggregated(rawAttributes, errorHandler))
            {
                try
                {
                    String measureUniqueID = getUniqueID(rawAttributes, errorHandler);
                    // The lookup is by the measure's unique ID as a Measure object; a non-measure
                    // result or any exception yields null, and the exception goes to the handler
                    // when there is one.
                    MDObject mdObject =  metadataManagerServices.getMDObject("Unique ID", measureUniqueID, "Measure");
                    if((mdObject != null) && (mdObject instanceof MDMeasure))
                        aggregateMD = (MDMeasure)mdObject;
                }
                catch (Exception ex) 
                {
                    if (errorHandler != null) 
                    {
                        errorHandler.error(ex, "MDCalcAttributes",
                            "getMDMeasureAgg (MetadataManagerServices, Attributes, ErrorHandler");
                    }
                }
            }
        }
        return aggregateMD;
    }

    public static boolean isValid(MetadataManagerServices MetadataManagerServices, Attributes attributes, ErrorHandler errorHandler)
    {
        // Starts as valid, so only an aggregate measure that is an MDMeasureCalc can report false;
        // every other case, including a failed lookup, counts as valid.
        boolean isValid = true;
        MDMeasure measureMD = MDCalcAttributes.getMDMeasureAgg(MetadataManagerServices, attributes, errorHandler);
        if(measureMD != null)
        {
            if(measureMD instanceof MDMeasureCalc)
                isValid = ((MDMeasureCalc)measureMD).isValid();
        }
        return isValid;
    }
    
    public MDDimension[] getDimensions()
    {
        return getDimensions(getMetadataManagerServices(), getAttributes(), getErrorHandler());
    }

    
    public static boolean isCustomMeasure(Attributes rawAttributes, ErrorHandler errorHandler)
    {
        boolean isCustomMeasure = false;
        
        String type = getType(rawAttributes, errorHandler);
        // The type must equal Calculation exactly, including case.
        if((type != null)
            && (type.equals("Calculation")))
        {
            isCustomMeasure = true;
        }

        return isCustomMeasure;
    }
    
    public boolean isCustomMeasure()
    {    
        return isCustomMeasure(getAttributes(), getErrorHandler());
    }

    
    public MetadataManagerServices getMetadataManagerServices()
    {
        return m_metadataManagerServices;
    }
    
    public void setMetadataManagerServices(MetadataManagerServices m_metadataManagerServices)
    {
        this.m_metadataManagerServices = m_metadataManagerServices;
    }

    
    public static boolean isAggregated(Attributes rawAttributes, ErrorHandler errorHandler)
    {
        boolean isAggregated = false;
        
        String isCustomMeasureAgg = null;
        // For a non-Calculation type the packed list is null, getValue returns null and the result
        // is true. Only an A entry other than Y, such as N, gives false.
        isCustomMeasureAgg = getValue("A", getAttributes(rawAttributes, errorHandler), errorHandler);
        if((isCustomMeasureAgg == null)
            || ("Y".equals(isCustomMeasureAgg))
           )
        {
            isAggregated = true;
        }

        return isAggregated;
    }

    protected static String getLongLabel(Attributes rawAttributes, ErrorHandler errorHandler, boolean getMediumLabel)
    {
        // Get the long label.
        String longLabel = getAttributeString(rawAttributes, "Long Label", errorHandler);
        // The Long Label attribute comes first, then the LL entry; the boolean argument decides
        // whether an empty result moves on to the medium label.
        if(longLabel == null)
            longLabel = getValue("LL", getAttributes(rawAttributes, errorHandler), errorHandler);
        
        // If the result is null or empty, then return the medium label.
        if(( (longLabel == null)
             || (longLabel.equals(""))) && (getMediumLabel == true)) 
        {
            // Return medium label.
            return getMediumLabel(rawAttributes, errorHandler);
        }
        else
            return longLabel;
    }
    
    protected static List getBaseMeasures(String baseMeasureList)
    {
        List baseMeasures = new ArrayList();
        if(baseMeasureList != null)
        {
            // With returnDelims true, colons and commas come back as tokens and switch the skip
            // flag. Example: M1:x,M2,M3:y yields M1, M2 and M3, because each text after a colon up
            // to the next comma is dropped.
            StringTokenizer aggregateMeasures = new StringTokenizer(baseMeasureList,  ":,", true);
            String token = null;
            // Tokens between a ':' and the next ',' are skipped.
            boolean addToBaseMeasureList = false;
            while(aggregateMeasures.hasMoreTokens())
            {
                token = (String)aggregateMeasures.nextElement();
                if(token != null)
                {
                    if(token.equals(":"))
                        addToBaseMeasureList = true;
                    if((addToBaseMeasureList == false) && !token.equals(","))
                        baseMeasures.add(token);
                    if(token.equals(","))
                        addToBaseMeasureList = false;
                }
            }
            return baseMeasures;
        }
        return baseMeasures;
    }
    
    protected static String getAttributes(Attributes rawAttributes, ErrorHandler errorHandler)
    {
        String attributeList = null;
        String type = getType(rawAttributes, errorHandler);
        if("Calculation".equals(type))
        {
            // Subtype 2 holds the packed entry list only for Calculation measures; other types
            // give null.
            attributeList = getCompSubType2(rawAttributes, errorHandler);
        }
        return attributeList;
    }
    
    protected static String getValue(String prefix, String substring, ErrorHandler errorHandler)
    {
        String value = null;
        if((prefix != null)
           && (substring != null))
        {
            // Searches for the prefix followed by a colon and returns the text up to the next
            // semicolon. With A:N;LL:Sales; and prefix LL the result is Sales. The first match
            // anywhere in the string is used, and a value with no closing semicolon gives null.
            String newPrefixStr = new StringBuffer(prefix).append(":").toString();
            
            int startPrefixIndex = substring.indexOf(newPrefixStr);
            if(startPrefixIndex != -1)
            {
                int startSubStringIndex = startPrefixIndex + newPrefixStr.length();
                int endSubStringIndex = substring.indexOf(";", startSubStringIndex);
                if(endSubStringIndex != -1)
                {
                    value = substring.substring(startSubStringIndex, endSubStringIndex);
                }
            }
        }
        return value;
    }
        
    protected static MDDimension[] getDimensions(MetadataManagerServices metadataManagerServices,
                                                 java.util.List measuresList)
    {
        // A null list, an empty list or null services returns null rather than an empty array.
        if((measuresList == null) || measuresList.isEmpty() || (metadataManagerServices == null))
            return null;
    
        // Keying by dimension unique ID keeps one entry for a dimension shared by several
        // measures; the Hashtable's enumeration order sets the order of the returned array.
        Hashtable dimensionHT = new Hashtable();
        MDDimension[] dimensionMD = null;
        
        try
        {
        
            MDObject mdObjMeasure = null;
            MDMeasure mdMeasure = null;
            // Query the MetadataManager for the dimensions of the list of measures.
            Iterator it = measuresList.iterator();
            while(it.hasNext())
            {
                String uniqueIDForMeasureMD = (String)it.next();
                if(uniqueIDForMeasureMD != null)
                {
                    mdObjMeasure = metadataManagerServices.getMDObject("Unique ID", uniqueIDForMeasureMD, "Measure");
                }
                if((mdObjMeasure != null)
                    && (mdObjMeasure instanceof MDMeasure))
                {
                    mdMeasure = (MDMeasure)mdObjMeasure;
                    dimensionMD = mdMeasure.getDimensions();
                    if(dimensionMD != null)
                    {
                        // For each dimension put it in a Hashtable.
                        // Using the hashtable allows us to implicitly
                        //      remove duplicates dimensions from the list, while
                        //      caching the array of dimensions from which we can
                        //      create a new array at the end, if we need to.
                        for(int i = 0 ; i < dimensionMD.length ; i++)
                        {
                            String dimensionUniqueId = dimensionMD[i].getUniqueID();
                            dimensionHT.put(dimensionUniqueId, dimensionMD[i]);
                        }
                    }
                }           
            } 
        }
        catch (MetadataManagerException ex) {
            // One failing lookup discards every dimension gathered so far.
            return null;
        }

        // Create a new array for the dimensions from
        //  the hashtable.
        if(!dimensionHT.isEmpty())
        {
            int i = 0;
            dimensionMD = new MDDimension[dimensionHT.size()];
            Enumeration dimensionHTElements = dimensionHT.elements();
            while(dimensionHTElements.hasMoreElements())
            {
                MDDimension dimensionMDObj = (MDDimension)dimensionHTElements.nextElement();
                dimensionMD[i++] = dimensionMDObj;
            }
        }
        // If the table stayed empty, this returns whatever the last resolved measure's
        // getDimensions left in dimensionMD, or null if no measure resolved.
        return dimensionMD;
    }

    /**
     * Read only by the instance getDimensions; set through the three-argument constructor or
     * setMetadataManagerServices.
     */
    private MetadataManagerServices m_metadataManagerServices;
}
