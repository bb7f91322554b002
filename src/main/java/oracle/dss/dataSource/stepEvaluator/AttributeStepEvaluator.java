/*
 * Narrows a step's members to those whose attribute value matches, or does not match, a list of
 * values held on the step. The state first resolves the attribute through the query's metadata. It
 * then finds a dimension source to hold the match, using the attribute's domain dimension if it
 * has one, and finds the attribute's member source on the step's dimension. Joining these against
 * a list source of the step's values gives the matched members. These are then selected from, or
 * removed from, the hierarchy-levels source, or the starting source when no levels source exists.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;
import java.util.Vector;

import lombok.SneakyThrows;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

public class AttributeStepEvaluator extends ConditionStepEvaluator 
{
  /**
   * Constant false, so the trace calls in getValues and getAttribute never run.
   */
  private static final boolean DEBUG = false;

  public AttributeStepEvaluator(DataProvider dp, QueryServer query, Step step, QueryMultiStepTemplate template) 
  {
    super(dp,
          new AttributeGenerator(dp),
          new AttributeCumulativeGenerator(dp),
          new AttributeStepState(query, step, template));
  }
  
  protected static class AttributeGenerator extends ConditionGenerator 
  {

    public AttributeGenerator(DataProvider dp) 
    {
      super(dp);
    }

  }
  
  protected static class AttributeCumulativeGenerator extends ConditionCumulativeGenerator 
  {

    public AttributeCumulativeGenerator(DataProvider dp) 
    {
      super(dp);
    }

  }
  
  protected static class AttributeStepState extends ConditionStepState 
  {
  	public AttributeStepState(QueryServer query, Step step, QueryMultiStepTemplate template) 
  	{
  		super(query, step, template);
  	}

    /**
     * Keeps (op 0) or removes (op 1) the members whose attribute value is one
     * of the step's values.
     */
    @SneakyThrows
    protected Source getSelection(DataProvider dp) 
    {
      Source result = null;
      AttributeStep stp = (AttributeStep)getStep();
      Source startingSource = getStartingSource();
      // When no levels source comes back, the starting members are filtered instead.
      Source reducedSource = getHierarchyLevelsSource();
      if (reducedSource == null)
      	reducedSource = startingSource;
      

     
      // Throws an unchecked exception rather than returning null, so attr is non-null from here
      // on.
      MDAttribute attr = getAttribute(stp);
  		Source dimSource = null;
  		Source valueList = null;
  		Source attrMember  = null;

		  MDDimension domainDimension = null;
	  	try{
		    // Without a domain dimension the members are looked up on the step's own dimension and
		    // hierarchy.
		    domainDimension = attr.getDomainDimension();
		   }
		   catch(MetadataManagerException e){
		   	// A failure to read the domain dimension is reported against the attribute's unique
		   	// ID.
		   	throw new MetadataRuntimeException( getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidDimensionException"), attr.getUniqueID(), getStep(), null, null, e);
		   }
	
		   try{
		    	if (domainDimension != null){
              MDHierarchy hier = domainDimension.getDefaultHierarchy();
              String strHierarchy = null;
              // A domain dimension without a default hierarchy passes a null hierarchy ID to the
              // lookup.
              if (hier != null)
              	strHierarchy = domainDimension.getDefaultHierarchy().getUniqueID();
	    	    dimSource = getSourceManager().getDimSourceByName(domainDimension.getUniqueID(), strHierarchy, true);
	    	}
	    	else
	    	    dimSource = getSourceManager().getDimSourceByName(stp.getDimension(), stp.getHierarchy(), true);
	          // The attribute member source always comes from the step's own dimension and
	          // hierarchy, even when dimSource comes from the domain dimension, and this lookup
	          // passes false where the dimSource lookups pass true.
	          attrMember = getSourceManager().getMemberSourceByID(attr.getUniqueID(), getSourceManager().getDimSourceByName(stp.getDimension(), stp.getHierarchy(), false));
	    }
	    catch(Exception e){
        // Any failure in either lookup is reported as an invalid dimension, naming the domain
        // dimension if one was found and the step's dimension otherwise.
        String strDimension = (domainDimension != null) ? domainDimension.getUniqueID() : stp.getDimension();
        String[] strParams = { strDimension };
        throw new MetadataRuntimeException( getQuery(), MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid dimension specified"), strParams), Class.forName("oracle.dss.dataSource.common.InvalidDimensionException"), strDimension, getStep(), null, null, e);
	    }

      valueList = dp.createListSource(this.getValues(stp));
      Source joined	= dimSource.join(attrMember, valueList, 0, false);
      // Op 0 keeps the joined members and op 1 drops them; any other op yields the data provider's
      // empty source, so the step selects nothing.
      int iAction = stp.getAttributeOp();
      switch(iAction)
      {
      	case 0:
      		result = reducedSource.selectValues(joined);
      	break;
      	case 1:
      		result = reducedSource.removeValues(joined);
      	break;
      	default:
      		result = dp.getEmptySource();
      	break;
      }
      return result;
    }

	/**
	 * 
	 * @param stp
	 * @return String[] convert the vector values to an array.
	 */
   	protected String[] getValues (AttributeStep stp) 
   	{
   		String[] result = null;
   		Vector vValues = stp.getAttributeValues();
   		if (DEBUG) 
   		{
   			getQuery().getErrorHandler().trace("getValues.vValues: "
   					+ vValues, this.getClass().getName(), "getValues");
   		}
   		// A null vector and an empty vector both give a null array rather than an empty one;
   		// otherwise a vector of two strings becomes a two-element array in the same order.
   		if (vValues != null) 
   		{
   			int size = vValues.size();
   			if (size > 0) 
   			{
   				result = new String[size];
   				vValues.copyInto(result);
   			}
   		}
   		return result;
   	}

	/**
	 * Looks up the step's attribute; throws if it cannot be found.
	 * @param stp
	 * @return MDAttribute
	 */
	@SneakyThrows
	private MDAttribute getAttribute (AttributeStep stp) 
	{
		MDAttribute attr = null;
		String strDimension = stp.getDimension();
		String strAttribute = stp.getAttribute();
		if (DEBUG) {
			getQuery().getErrorHandler().trace("getAttribute.strDimension: "
					+ strDimension, this.getClass().getName(), "getValues");
			getQuery().getErrorHandler().trace("getAttribute.strAttribute: "
					+ strAttribute, this.getClass().getName(), "getValues");
		}

		// The metadata lookup runs only when both attribute and dimension are non-null and
		// non-empty, though only the attribute is passed to it.
		if (strAttribute != null && strAttribute.equals("") == false
				&& strDimension != null && strDimension.equals("") == false) 
		{
			try 
			{
				attr = (MDAttribute) getQuery().getMDObject("Unique ID",
						strAttribute, "Attribute");
			}
			catch (MetadataManagerException e) 
			{
				String[] strParams = { strAttribute };
				throw new MetadataRuntimeException(getQuery(), MessageFormat.format(
						getQuery().getQueryManager().getResourceString(
								"Invalid metadata specified"), strParams), Class
						.forName("oracle.dss.dataSource.common.InvalidAttributeException"),
						strAttribute, getStep(), null, null, e);
			}
		}
		// Reached with a null attr when either name is missing or the lookup returned null; unlike
		// the error above, this one carries no cause.
		if (attr == null) 
		{
			String[] strParams = { strAttribute };
			throw new MetadataRuntimeException(getQuery(), MessageFormat.format(
					getQuery().getQueryManager().getResourceString(
							"Invalid metadata specified"), strParams), Class
					.forName("oracle.dss.dataSource.common.InvalidAttributeException"),
					strAttribute, getStep(), null, null, null);
		}
		return attr;
	}
  }
}
