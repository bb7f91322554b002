package oracle.dss.dataSource.calcStepEvaluator;

import java.util.Enumeration;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QDRTemplate;
import oracle.dss.dataSource.QueryEvaluator;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.datautil.KeyAttributeSetHashtableImpl;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.StringSource;

/*
 * Utility class for the common methods needed by the CalcStepEvaluators
 */
public class CalcStepEvaluatorUtil {
	/**
	 * For use by the derived class that creates hierarchy lists.  This keeps track of the temporary objects used for the hierarchy creation.
	 */
	protected static KeyAttributeSetHashtableImpl m_hashTableImpl;

	/**
	 * Given a CalcValue, find the corresponding string value.  Strings are returned as is; for a QDR the
	 * name member data of the first dimension is returned.
	 * @param val used to determine String value 
	 * @return String representation of the calc value (the first dimension member in a QDR)
	 */
	protected static String getStringValue(CalcValue val) {
		String strVal = null;
		if (val != null) {
			// Types are matched by exact class. A String is returned as stored, and an unmatched
			// type yields null.
			if (val.getType() == String.class) {
				strVal = (String) val.getValue();			
			}
			else if (isQDR(val.getType())) {
				QDR qdr = (QDR) val.getValue();
				
				// Get the value for the first dimension
				String strDim = (String) qdr.getDimensions().nextElement();
				QDRMember mem = qdr.getDimMember(strDim);
				// Make sure it is a name member (type 0)
				if (mem.getType() == QDRMember.FIXED) {
					// Return the name member data
					strVal = (String) mem.getData();	
				}
			}
		}
		return strVal;
	}

	/**
	 * Returns true if the Class specified is a QDR (OlapQDR or QDR).  False otherwise
	 * @param objType to determine if it is a QDR
	 * @return true if a QDR, false otherwise
	 */
	protected static boolean isQDR(Class objType) {
		// Uses class identity, so a subclass of QDR or OlapQDR is not treated as a QDR.
		return (objType == QDR.class || objType == OlapQDR.class);
	}
	
	/**
	 * Given a CalcValue, determine the appropriate source object to return to place in the bindings list
	 * @param value used to determine the source to return
	 * @param queryEvaluator used to provide access to the query, the source manager and the DataProvider
	 * @return the Source object that represents the CalcValue passed in
	 */
	public static Source getOperandSource(CalcValue value, QueryEvaluator queryEvaluator) throws OLAPException {
		Source source = null;

		// Returns null for a null value, a null evaluator, or a value whose type is none of QDR,
		// Long, Float, String or Double.
		if (value != null) {
			if (queryEvaluator != null) {
				DataProvider provider = queryEvaluator.getDataProvider();

				if (isQDR(value.getType())) {
					source = getQdrSource((QDR)value.getValue(), queryEvaluator);
				}
				else if (value.getType() == Long.class) {
					// Generate a ConstantSource with a Long and return it
					source = provider.createConstantSource(((Long)value.getValue()).longValue());					
				}
				else if (value.getType() == Float.class) {
					// Generate a ConstantSource with a Float and return it
					source = provider.createConstantSource(((Float)value.getValue()).floatValue());				
				}
				else if (value.getType() == String.class) {
					// Generate either a MeasureSource or a DimensionSource with the string
					MDObject measureObject = null;
					try {
						// A String operand is first looked up as a measure by unique ID. Checked
						// metadata errors are rethrown as the unchecked MetadataRuntimeException.
						measureObject = queryEvaluator.getQuery().getMDObject("Unique ID", (String)value.getValue(), "Measure");
					}
					catch (MetadataManagerException ex) {
						throw new MetadataRuntimeException(queryEvaluator.getQuery(), ex.getMessage(), InvalidMeasureException.class, (String)value.getValue(), null, null, null, ex);
					}

					// Determine if it is a measure or dimension
					if (measureObject instanceof MDMeasure) {
						// Try to access that measure from the source manager
						try {
							source = queryEvaluator.getSourceManager().getRawMeasureSource((String)value.getValue());
						}
						catch (QueryException ex) {
							throw new MetadataRuntimeException(queryEvaluator.getQuery(), ex.getMessage(), InvalidMeasureException.class, (String)value.getValue(), null, null, null, ex);
						}
					}
					else {
						// Try to find the source for the string passed in
						try {
							source = queryEvaluator.getSourceManager().getSourceByID((String)value.getValue()); 
						}
						catch (QueryException ex) {
							throw new MetadataRuntimeException(queryEvaluator.getQuery(), ex.getMessage(), InvalidMetadataException.class, (String)value.getValue(), null, null, null, ex);
						}
					}
				}
				else if (value.getType() == Double.class) {
					// Generate a ConstantSource with a Double and return it
					source = provider.createConstantSource(((Double)value.getValue()).doubleValue());					
				}
			}
		}

		return source;
	}
	
	/**
	 * Given a QDR, determine the measure Source to use as well as the qualifiers based on the rest of the QDR, and
	 * return the Source built from them.
	 * @param qdr used to determine the measure Source to use
	 * @param queryEvaluator used to access other services as needed
	 * @return the Source object representing the qdr passed in
	 */
	public static Source getQdrSource(QDR qdr, QueryEvaluator queryEvaluator) throws OLAPException {
		Source measSource = null;
		String strMeasureDim = null;
		Source qdrSource = null;
		
		// Returns null for a null QDR or a null evaluator.
		if (qdr != null) {
			if (queryEvaluator != null) {
				// Get the measure dimension for this QDR
				strMeasureDim = qdr.getMeasureDim();
				// If the QDR has no measure dimension, or no member on it, measSource stays null
				// and the template is still built with a null measure.
				if (strMeasureDim != null) {
					QDRMember mem = qdr.getDimMember(strMeasureDim);
					if (mem != null) {
						// Retrieve the measure ID (could be a unique ID) for the measure dimension member
						String strMeasID = mem.getData().toString();
						try {
							// This code will query the system for the MeasureSource that this string represents
							measSource = queryEvaluator.getSourceManager().getRawMeasureSource(strMeasID);
						}
						catch (QueryException ex) {
							throw new MetadataRuntimeException(queryEvaluator.getQuery(), ex.getMessage(), InvalidMeasureException.class, strMeasID, null, null, null, ex);
						}
					}
				}
	
				DataProvider provider = queryEvaluator.getDataProvider();
				
				// Create a QDRTemplate and set the measure source to the result of the method above
				QDRTemplate template = new QDRTemplate(measSource, provider);
	
				// Get the collection of dimensions from the QDR
				Enumeration dims = qdr.getDimensions();
				while (dims.hasMoreElements()) {
					// For each dimension, determine the dimension member and add it as a
					// qualifier to the QDRTemplate.  If the dimension/member is on the overall measure
					// dimension, it should be skipped.
					String strDim = (String) dims.nextElement();
	
					String measDim = null;
					try {
						// Compared against the query's measure dimension, not the QDR's own. That
						// dimension is never added as a qualifier.
						measDim = queryEvaluator.getQuery().getMeasureDim().getUniqueID();
					}
					catch (InvalidMetadataException ex) {
						throw new MetadataRuntimeException(queryEvaluator.getQuery(), ex.getMessage(), InvalidMetadataException.class, null, null, null, null, ex);
					}
					
					if (!strDim.equals(measDim)) {
						StringSource newSource = null;
						String strHier = null;
						
						// Check for an OlapQDR
						if (qdr instanceof OlapQDR) {
							// Get the hierarchy ID specified by the QDR
							OlapQDRMember m = (OlapQDRMember) qdr.getDimMember(strDim);
							if (m != null) {
								strHier = (String) m.getHierarchy();
							}
						}
						else {
							// Use the default hierarchy of the dimension
							MDDimension mdDim = null;
							try {
								mdDim = (MDDimension)queryEvaluator.getQuery().getMDObject("Unique ID", strDim, "Dimension");
							}
							catch (MetadataManagerException ex) {
								throw new MetadataRuntimeException(queryEvaluator.getQuery(), ex.getMessage(), InvalidDimensionException.class, strDim, null, null, null, ex);
							}
							if (mdDim != null) {
								MDHierarchy mdHier = null;
								try {
									mdHier = mdDim.getDefaultHierarchy();
								}
								catch (MetadataManagerException ex) {
									throw new MetadataRuntimeException(queryEvaluator.getQuery(), ex.getMessage(), InvalidDimensionException.class, strDim, null, null, null, ex);
								}
								
								if (mdHier != null) {
									strHier = mdHier.getUniqueID();
								}
							}						
						}

						try {
							// Get the dimension source from the source manager
							newSource = (StringSource) queryEvaluator.getSourceManager().getDimSourceByName(strDim, strHier, true);
						}
						catch (Exception ex) {
							throw new MetadataRuntimeException(queryEvaluator.getQuery(), ex.getMessage(), InvalidDimensionException.class, strDim, null, null, null, ex);
			  			}

						// Add the new source as a qualifier
						template.addQualifier(newSource, qdr.getDimMember(strDim).getData().toString());
					}
				}
	
				// Get the resulting QDR Source from the template
				if (template != null) {
					qdrSource = template.getSource();
				}
			}
		}
	
		return qdrSource;
	}
}
