package oracle.dss.selection.step;

import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * TwoMeasNumStep class that extends the TwoMeasConditionStep
 * class. TwoMeasNumStep is a condition on two measures.  The
 * relationship between the two measures is based on the value of the 
 * comparison operator, and both measures must be at the same hierarchy 
 * level.  The values can be returned based on percents or offsets 
 * between the two measures.
 */

public class TwoMeasNumStep extends TwoMeasConditionStep
{
    /**
     * The comparison and numeric constants reuse the same int values (OP_GREATER == OP_PLUS), so
     * an int alone does not say which family it belongs to. Each setter accepts only its own
     * family.
     */
    static final public int OP_GREATER = 0;
    static final public int OP_LESS = 1;
    static final public int OP_GREATER_EQUAL = 2;
    static final public int OP_LESS_EQUAL = 3;
    static final public int OP_EQUAL = 4;
    static final public int OP_NOT_EQUAL = 5;

    static final public int OP_PLUS = 0;
    static final public int OP_MINUS = 1;
    static final public int OP_TIMES = 2;
    static final public int OP_DIVIDE = 3;

    static private String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.TwoMeasNumStepView"; 
    static private String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.TwoMeasNumStepEvaluator"; 
  static private String AW_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.AWTwoMeasNumStepEvaluator"; 

    // The String used in the XML persistence file.
    static final private String XML_NAME = "TwoMeasNumStep";

    // Constants for persisting properties and values.
    static final private String CMP_OPERATOR_PROPERTY = "ComparisonOperator";
    static final private String CALCULATE_OFFSET_PROPERTY = "IsOffsetCalculated";
    static final private String NUMERIC_OPERATOR_PROPERTY = "NumericOperator";
    static final private String OFFSET_NUM_PROPERTY = "OffsetNumber";
    static final private String PERCENT_PROPERTY = "Percent";
    static final private String XML_OP_PLUS = "OP_PLUS";
    static final private String XML_OP_MINUS = "OP_MINUS";
    static final private String XML_OP_TIMES = "OP_TIMES";
    static final private String XML_OP_DIVIDE = "OP_DIVIDE";
    static final private String XML_OP_GREATER = "OP_GREATER";
    static final private String XML_OP_LESS = "OP_LESS";
    static final private String XML_OP_GREATER_EQUAL = "OP_GREATER_EQUAL";
    static final private String XML_OP_LESS_EQUAL = "OP_LESS_EQUAL";
    static final private String XML_OP_EQUAL = "OP_EQUAL";
    static final private String XML_OP_NOT_EQUAL = "OP_NOT_EQUAL";

    /**
     * Short name used in place of XML_NAME when persisting state.
     */
    public static final String STEP_STATE = "TMN";
    // State names.
    static final private String CMP_OPERATOR_STATE = "CO";
    static final private String NUM_OPERATOR_STATE = "N";
    static final private String OFFSET_NUM_STATE = "ON";
    static final private String OFFSET_STATE = "O";
    static final private String PERCENT_STATE = "P";
    
    private int m_intCmpOperator;
    private int m_intNumOperator;
    private boolean m_bOffset;
    /**
     * Defaults to Double 0; setOffset accepts any Number, including null.
     */
    private Number m_offsetNum = new Double(0);
    private boolean m_bPercent;
    
    public TwoMeasNumStep() {
        super();
    }
    
    public TwoMeasNumStep(String name) {
        super(name);
    }
    
    /**
     * TwoMeasNumStep constructor.
     * 
     * @param name the String name of the step.
     * @param measure the String name of the measure.
     * @param cmpMeasure the String name of the comparison measure.
     * @param cmpOpType an int that represents the comparison operator.
     * @param offsetType an int that represents the offset operator.
     * @param offset the Number that represents the numeric offset.
     * @param bPercent the boolean value that represents whether the return
     * value is in percent form.
     */
    public TwoMeasNumStep(String name, String measure, String cmpMeasure, 
            int cmpOpType, int offsetType, Number offset, boolean bPercent) 
            throws InvalidStepArgException {
        super(name);
        setMeasure(measure);
        setCmpMeasure(cmpMeasure);
        setCmpOperator(cmpOpType);
        // This form always computes an offset; the comparison operator is validated first, so a
        // bad cmpOpType throws before any offset field is set.
        setOffsetCalculated(true);
        setNumOperator(offsetType);
        setOffset(offset);
        setPercent(bPercent);
    }
    
    /**
     * TwoMeasNumStep constructor.
     * 
     * @param name the String name of the step.
     * @param measure the String name of the measure.
     * @param cmpMeasure the String name of the comparison measure.
     * @param cmpOpType an int that represents the comparison operator.
     * @param offsetType an int that represents the offset operator.
     * @param offset the Float that represents the numeric offset.
     * @param bPercent the boolean value that represents whether the return
     * value is in percent form.
     */
    public TwoMeasNumStep(String name, String measure, String cmpMeasure, 
            int cmpOpType, int offsetType, Float offset, boolean bPercent) 
            throws InvalidStepArgException {
        // The cast selects the Number overload; without it, a Float argument would resolve back to
        // this same constructor.
        this(name, measure, cmpMeasure, cmpOpType, offsetType, (Number)offset, 
                bPercent);
    }
    
    /**
     * TwoMeasNumStep constructor.
     * 
     * @param name the String name of the step.
     * @param hier the String name of the hierarchy.
     * @param layers the Vector of String levels.
     * @param measure the String name of the measure.
     * @param cmpMeasure the String name of the comparison measure.
     * @param cmpOpType an int that represents the comparison operator.
     */
    public TwoMeasNumStep(String name, 
            String hier, 
            Vector layers,
            String measure, 
            String cmpMeasure, 
            int cmpOpType) 
            throws InvalidStepArgException {
        super(name);
        setHierarchy(hier);
        setLevels(layers);
        setMeasure(measure);
        setCmpMeasure(cmpMeasure);
        setCmpOperator(cmpOpType);
        // Without an offset, the numeric operator, offset and percent flag keep their defaults:
        // operator 0, offset Double 0, percent false.
        setOffsetCalculated(false);
    }
    
    /**
     * TwoMeasNumStep constructor.
     * 
     * @param name the String name of the step.
     * @param hier the String name of the hierarchy.
     * @param layers the Vector of String levels.
     * @param measure the String name of the measure.
     * @param cmpMeasure the String name of the comparison measure.
     * @param cmpOpType an int that represents the comparison operator.
     * @param offsetType an int that represents the offset operator.
     * @param offset the Number that represents the numeric offset.
     * @param bPercent the boolean value that represents whether the return
     * value is in percent form.
     */
    public TwoMeasNumStep(String name, 
            String hier, 
            Vector layers,
            String measure, 
            String cmpMeasure, 
            int cmpOpType, 
            int offsetType, 
            Number offset, 
            boolean bPercent) 
            throws InvalidStepArgException {
        // this(...) must come first, so hierarchy and levels are set afterwards.
        this(name, measure, cmpMeasure, cmpOpType, offsetType, 
                offset, bPercent);
        setHierarchy(hier);
        setLevels(layers);
    }
    
    /**
     * TwoMeasNumStep constructor.
     * 
     * @param name the String name of the step.
     * @param hier the String name of the hierarchy.
     * @param layers the Vector of String levels.
     * @param measure the String name of the measure.
     * @param cmpMeasure the String name of the comparison measure.
     * @param cmpOpType an int that represents the comparison operator.
     * @param offsetType an int that represents the offset operator.
     * @param offset the Float that represents the numeric offset.
     * @param bPercent the boolean value that represents whether the return
     * value is in percent form.
     */
    public TwoMeasNumStep(String name, 
            String hier, 
            Vector layers,
            String measure, 
            String cmpMeasure, 
            int cmpOpType, 
            int offsetType, 
            Float offset, 
            boolean bPercent) 
            throws InvalidStepArgException {
        // The cast selects the Number overload rather than this Float constructor.
        this(name, hier, layers, measure, cmpMeasure, cmpOpType, 
                offsetType, (Number)offset, bPercent);
    }
    
    public boolean equals(Object obj) {
        // The type check comes before super.equals, so a non-TwoMeasNumStep is unequal before any
        // base fields are compared.
        if (obj == null || (!(obj instanceof TwoMeasNumStep)))
            return false;
        
        TwoMeasNumStep stepToCompare = (TwoMeasNumStep)obj;
        boolean bEqual = super.equals(obj);
        bEqual &= (m_bOffset == stepToCompare.m_bOffset);
        bEqual &= (m_intCmpOperator == stepToCompare.m_intCmpOperator);
        bEqual &= (m_intNumOperator == stepToCompare.m_intNumOperator);
        bEqual &= (m_bPercent == stepToCompare.m_bPercent);
        bEqual &= Utility.compareObj(m_offsetNum, stepToCompare.m_offsetNum);
        return bEqual;
    }
    
    public void copyFrom(Step step) {
      // Base fields are copied even when the cast below fails; a source of another step type then
      // contributes only those fields.
      super.copyFrom(step);
      
      TwoMeasNumStep tfStep = null;
      try {
        tfStep = (TwoMeasNumStep)step;
      } catch (ClassCastException cce) {
        cce.printStackTrace();
      }
      if (tfStep != null) {
        try {
          setCmpOperator(tfStep.getCmpOperator());
          setOffsetCalculated(tfStep.isOffsetCalculated());
          setNumOperator(tfStep.getNumOperator());
          // The offset is copied as it was set, keeping its Number type and precision.
          setOffset(tfStep.getOffset());
          setPercent(tfStep.isPercent());
        } catch (InvalidStepArgException e) {
          e.printStackTrace();
        }
      }
    }
    
    
    public String toString() {
        String cmpOperator = "";
        String numOpString = "";
        
        // An operator outside the known cases prints as an empty string.
        switch (m_intCmpOperator) {
        case OP_GREATER: 
            cmpOperator = ">";
            break;
        case OP_LESS: 
            cmpOperator = "<";
            break;
        case OP_GREATER_EQUAL: 
            cmpOperator = ">=";
            break;
        case OP_LESS_EQUAL: 
            cmpOperator = "<=";
            break;
        case OP_EQUAL: 
            cmpOperator = "=";
            break;
        case OP_NOT_EQUAL: 
            cmpOperator = "!=";
            break;
        }
        
        String strInfo = super.toString();
        strInfo += "\nOperator: " + cmpOperator;
        strInfo += "; Comparison Measure: " + getCmpMeasure();
        strInfo += "\nOffset calculated: " + m_bOffset;
        // Offset details, including the trailing percent sign, appear only when an offset is
        // calculated.
        if (m_bOffset) {
            switch (m_intNumOperator) {
            case OP_PLUS: 
                numOpString = "+";
                break;
            case OP_MINUS: 
                numOpString = "-";
                break;
            case OP_TIMES: 
                numOpString = "*";
                break;
            case OP_DIVIDE: 
                numOpString = "/";
                break;
            }
            
            strInfo += "; Offset: " + numOpString + " " +  
                    String.valueOf(m_offsetNum);
            
            strInfo += (isPercent() ? "%" : "");
        }
        return strInfo;
    }
    
    // Checks whether the member level properties are set for the
    // levels identified in this step.
    public String areMemberLevelPropertiesSet(MetadataInfo mdi) throws SelectionException {
      // Returns null when neither QDR exists or neither reports a problem; otherwise returns the
      // reported messages, joined by a newline when both report one.
      String message = null;
      OlapQDR edr = getQDR();
      if (edr != null)
        message = edr.areMemberLevelPropertiesSet(mdi);
      edr = getComparisonQDR();
      if (edr != null) {
        String message2 = edr.areMemberLevelPropertiesSet(mdi);
        if (message2 != null) {
          if (message == null)
            message = message2;
          else
            message += "\n" + message2;
        }
      }
      return message;
    }
    
    /**
     * Set the comparison operator of this object.  Accepted operators are
     * defined by the OP_ constants.
     *
     * @param opType integer constant for the operator.
     *
     * @exception InvalidStepArgException if opType is not one of the
     *            comparison OP_ constants.
     */
    public void setCmpOperator(int opType) throws InvalidStepArgException {
        if (opType == OP_GREATER 
                || opType == OP_LESS 
                || opType == OP_GREATER_EQUAL
                || opType == OP_LESS_EQUAL 
                || opType == OP_EQUAL
                || opType == OP_NOT_EQUAL) {
            // The old value is captured before assignment so listeners receive both values.
            Integer old = new Integer(m_intCmpOperator);
            m_intCmpOperator = opType;
            m_propSupport.firePropertyChange(CMP_OPERATOR_PROPERTY,
                    old, new Integer(m_intCmpOperator)); 
        } else {
            throw new InvalidStepArgException(
                    Integer.toString(opType), 
                    "setCmpOperator", this);
        }
    }
    
    /**
     * Returns the comparison operator, which can have the following values:
     *
     * TwoMeasNumStep.OP_GREATER, TwoMeasNumStep.OP_GREATER_EQUAL,
     * TwoMeasNumStep.OP_LESS, TwoMeasNumStep.OP_LESS_EQUAL,
     * TwoMeasNumStep.OP_EQUAL, and TwoMeasNumStep.OP_NOT_EQUAL.
     */
    public int getCmpOperator() {
        return m_intCmpOperator;
    }
    
    /**
     * Set the flag that identifies whether an offset is calculated between
     * the measure values.
     * 
     * @param bVal setting for the boolean value.
     */
    public void setOffsetCalculated(boolean bVal) {
        Boolean boolOld = new Boolean(m_bOffset);
        m_bOffset = bVal;
        m_propSupport.firePropertyChange(CALCULATE_OFFSET_PROPERTY,
                boolOld, new Boolean(m_bOffset)); 
    }
    
    /**
     * Returns true if an offset is calculated between the measure values.
     */
    public boolean isOffsetCalculated() {
        return m_bOffset;
    }
    
    /**
     * Set the numeric operator of this object.  Accepted operators are
     * OP_PLUS, OP_MINUS, OP_TIMES and OP_DIVIDE.
     *
     * @param opType integer constant for the operator.
     *
     * @exception InvalidStepArgException if opType is not one of the
     *            numeric OP_ constants.
     */
    public void setNumOperator(int opType) throws InvalidStepArgException {
        if (opType == OP_PLUS 
                || opType == OP_MINUS 
                || opType == OP_TIMES
                || opType == OP_DIVIDE) {
            // The old value is captured before assignment so listeners receive both values.
            Integer old = new Integer(m_intNumOperator);
            m_intNumOperator = opType;
            m_propSupport.firePropertyChange(NUMERIC_OPERATOR_PROPERTY,
                    old, new Integer(m_intNumOperator)); 
        } else {
            throw new InvalidStepArgException(
                    Integer.toString(opType), 
                    "setNumOperator", this);
        }
    }
    
    /**
     * Returns the numeric operator, which can have the following values:
     *
     * TwoMeasNumStep.OP_PLUS, TwoMeasNumStep.OP_MINUS, 
     * TwoMeasNumStep.OP_TIMES, and TwoMeasNumStep.OP_DIVIDE.
     */
    public int getNumOperator() {
        return m_intNumOperator;
    }
    
    /**
     * No validation is done here: any Number, or null, is stored and announced as given.
     */
    public void setOffset(Number newoffsetNum) {
        Number offsetOld = m_offsetNum;
        m_offsetNum = newoffsetNum;
        m_propSupport.firePropertyChange(OFFSET_NUM_PROPERTY,
                offsetOld, m_offsetNum);
    }
    public void setOffsetNum(Float newoffsetNum) {
      setOffset(newoffsetNum);
    }
    public Number getOffset() {
        return m_offsetNum;
    }
    /**
     * Narrows any stored Number to Float, so a Double offset loses precision (Double 0.1 becomes
     * 0.1f). A null offset gives null.
     */
    public Float getOffsetNum() {
        if (m_offsetNum != null)
          return new Float(m_offsetNum.floatValue());
        else
          return null;
    }
    
    /**
    * Set the flag that identifies whether the return value is in percent form.
    * 
    * @param bVal setting for the boolean value.
    */
    public void setPercent(boolean bVal) {
        Boolean boolOld = new Boolean(m_bPercent);
        m_bPercent = bVal;
        m_propSupport.firePropertyChange(PERCENT_PROPERTY,
            boolOld, new Boolean(m_bPercent)); 
        }
    
    /**
    * Returns true if the return value is in percent form.
    */
    public boolean isPercent() {
        return m_bPercent;
    }
    
    /**
     * Return the XML name of this step.
     */
    public String getTagName() {
      return XML_NAME;
    }
    
    /**
     * Return the name of the View class of this step.
     */
    public String getViewClassName() {
        return VIEW_CLASS_NAME;
    }
    
    /**
     * Return the Evaluator class of this step.
     */
    public Class getEvaluatorClass() throws SelectionException {
        return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    }

    public Class getAWEvaluatorClass() throws SelectionException {
        // Falls back to the standard evaluator class when no AW evaluator name is set.
        if (AW_EVALUATOR_CLASS_NAME != null)
            return _getEvaluatorClass(AW_EVALUATOR_CLASS_NAME);
        else
            return getEvaluatorClass();
    }

    public Object getXML(XMLContext xmlCtx) {
      ObjectNode xmlObj = (ObjectNode)super.getXML(xmlCtx);
      
      xmlObj.addProperty(CALCULATE_OFFSET_PROPERTY, isOffsetCalculated());
      // Operators are written by XML name rather than int, so persisted files do not depend on the
      // constant values.
      xmlObj.addProperty(CMP_OPERATOR_PROPERTY,  
          convertOperatorIntToString(getCmpOperator()));
      xmlObj.addProperty(NUMERIC_OPERATOR_PROPERTY, 
          convertNumOpIntToString(getNumOperator()));
      // XML keeps the offset as Float text, while getState keeps the stored Number's own text, so
      // a Double offset survives getState at full precision but not getXML.
      Float offset = getOffsetNum();
      String offsetStr = null;
      if (offset != null)
        offsetStr = offset.toString();
      xmlObj.addProperty(OFFSET_NUM_PROPERTY, offsetStr);
      xmlObj.addProperty(PERCENT_PROPERTY, isPercent());
      
      return xmlObj;
    }
    
    public void setXML(XMLContext xmlCtx, Object xml) {
      super.setXML(xmlCtx, xml);
      
      // get the comparison & offset
      ObjectNode xmlObj = (ObjectNode)xml;
      
      // One try block covers every property, so the first missing property skips all reads after
      // it, and those fields keep their current values.
      try {
        String opType = xmlObj.getPropertyValueAsString(CMP_OPERATOR_PROPERTY);
        try {
          // An unrecognized name converts to -1, the setter rejects it, and the current comparison
          // operator stays.
          setCmpOperator(convertOperatorStringToInt(opType));
        } catch (InvalidStepArgException isae) {
          isae.printStackTrace();
        }
        

        boolean bOffset = 
            xmlObj.getPropertyValueAsBoolean(CALCULATE_OFFSET_PROPERTY);
        setOffsetCalculated(bOffset);
        
        opType = xmlObj.getPropertyValueAsString(NUMERIC_OPERATOR_PROPERTY);
        try {
          // An unrecognized name converts to -1, the setter rejects it, and the current numeric
          // operator stays.
          setNumOperator(convertNumOpStringToInt(opType));
        } catch (InvalidStepArgException isae) {
          isae.printStackTrace();
        }
        
        String offset = xmlObj.getPropertyValueAsString(OFFSET_NUM_PROPERTY);
        try {
          // The offset is always read back as a Double, whatever Number type was written.
          setOffset(offset != null ? Double.valueOf(offset) : null);
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        }
        
        boolean bPercent = xmlObj.getPropertyValueAsBoolean(PERCENT_PROPERTY);
        setPercent(bPercent);
      } catch (NoSuchPropertyException nspe) {
        nspe.printStackTrace();
      }
    }
    
    
    /**
     * Return the equivalent String value of a numeric operator
     * integer based on defined XML persistence constants.
     * 
     * @param index the int representing the numeric operator.
     * @return the numeric operator String value.
     */
    protected String convertNumOpIntToString(int index) {
        // Unrecognized ints fall through to the plus name, so they persist as OP_PLUS.
        String numOpStr = XML_OP_PLUS;
        
        switch (index) {
        case OP_MINUS:
            numOpStr = XML_OP_MINUS;
            break;
        case OP_TIMES:
            numOpStr = XML_OP_TIMES;
            break;
        case OP_DIVIDE:
            numOpStr = XML_OP_DIVIDE;
            break;
        }
        return numOpStr;
    }
    
    /**
     * Return the equivalent int value of a numeric operator String
     * value based on defined XML persistence constants.
     * 
     * @param numOpStr the String value of the constant representing a 
     * numeric operator.
     * @return the numeric operator int, or -1 if not recognized.
     */
    protected int convertNumOpStringToInt(String numOpStr) {
      // numOpStr must be non-null; the -1 result for unknown names is rejected by setNumOperator.
      if (numOpStr.equals(XML_OP_PLUS))
        return OP_PLUS;
      else if (numOpStr.equals(XML_OP_MINUS))
        return OP_MINUS;
      else if (numOpStr.equals(XML_OP_TIMES))
        return OP_TIMES;
      else if (numOpStr.equals(XML_OP_DIVIDE))
        return OP_DIVIDE;
      
      return -1;
    }
    
    /**
     * Return the equivalent String value of a comparison operator
     * integer based on defined XML persistence constants.
     * 
     * @param index the int representing the comparison operator 
     * constant values defined in this class.
     * @return the comparison operator String value.
     */
    protected String convertOperatorIntToString(int index) {
        // Unrecognized ints fall through to the greater-than name, so they persist as OP_GREATER.
        String cmpOperator = XML_OP_GREATER;
        
        switch (index) {
        case OP_LESS:
            cmpOperator = XML_OP_LESS;
            break;
        case OP_GREATER_EQUAL:
            cmpOperator = XML_OP_GREATER_EQUAL;
            break;
        case OP_LESS_EQUAL:
            cmpOperator = XML_OP_LESS_EQUAL;
            break;
        case OP_EQUAL:
            cmpOperator = XML_OP_EQUAL;
            break;
        case OP_NOT_EQUAL:
            cmpOperator = XML_OP_NOT_EQUAL;
            break;
        }
        return cmpOperator;
    }
    
    /**
     * Return the equivalent int value of a comparison operator String
     * value based on defined XML persistence constants.
     * 
     * @param opStr the String value of the constant representing a 
     * comparison operator.
     * @return the comparison operator int, or -1 if not recognized.
     */
    protected int convertOperatorStringToInt(String opStr) {
      // opStr must be non-null; the -1 result for unknown names is rejected by setCmpOperator.
      if (opStr.equals(XML_OP_GREATER))
        return OP_GREATER;
      else if (opStr.equals(XML_OP_LESS))
        return OP_LESS;
      else if (opStr.equals(XML_OP_GREATER_EQUAL))
        return OP_GREATER_EQUAL;
      else if (opStr.equals(XML_OP_LESS_EQUAL))
        return OP_LESS_EQUAL;
      else if (opStr.equals(XML_OP_EQUAL))
        return OP_EQUAL;
      else if (opStr.equals(XML_OP_NOT_EQUAL))
        return OP_NOT_EQUAL;
      
      return -1;
    }
    
    /**
     * Initializes this step's state from an ObjectNode.  The ObjectNode representing
     * the state shall have been generated originally as a result of a call to getState.
     * <p>
     * Specific properties are broken up according to the values specified in the
     * getState method.  Failure to retrieve any property is ignored.
     * 
     * @param stateObj      an ObjectNode describing the state of the step as returned
     *                      from "getState".
     * 
     */
    public void setState(ObjectNode stateObj) {
      super.setState(stateObj);
      // Each property is read in its own try, so a missing or invalid entry is ignored and leaves
      // only that field unchanged.
      try {
        int cmpOperator = stateObj.getPropertyValueAsInteger(CMP_OPERATOR_STATE);
        setCmpOperator(cmpOperator);
      } catch (NoSuchPropertyException nspe) {
      } catch (InvalidStepArgException isae) {
      }
      try {
        int iOffset = stateObj.getPropertyValueAsInteger(OFFSET_STATE);
        // Any positive value means true; zero or negative means false.
        setOffsetCalculated(iOffset>0);
      } catch (NoSuchPropertyException nspe) {
      }
      try {
        int numOperator = stateObj.getPropertyValueAsInteger(NUM_OPERATOR_STATE);
        setNumOperator(numOperator);
      } catch (NoSuchPropertyException nspe) {
      } catch (InvalidStepArgException isae) {
      }
      try {
        int iPercent = stateObj.getPropertyValueAsInteger(PERCENT_STATE);
        setPercent(iPercent>0);
      } catch (NoSuchPropertyException nspe) {
      }
      try {
        String offset = stateObj.getPropertyValueAsString(OFFSET_NUM_STATE);
        try {
          // A value that does not parse as a number leaves the current offset in place.
          setOffset(offset != null ? Double.valueOf(offset) : null);
        } catch (NumberFormatException nfe) {
        }
      } catch (NoSuchPropertyException nspe) {
      }
    }

    /**
     * Generates an ObjectNode that describes the state of this step, that is the properties
     * of the step which are modifiable by a user.
     * 
     * @return      the ObjectNode describing the user-modifiable properties of the step
     */
    public ObjectNode getState() {
      ObjectNode stateObj = super.getState();
      
      // Operators are stored as raw ints, unlike the XML names, so saved state depends on the
      // values of the OP_ constants.
      stateObj.addProperty(CMP_OPERATOR_STATE, m_intCmpOperator);
      stateObj.addProperty(NUM_OPERATOR_STATE, m_intNumOperator);
      // Booleans are stored as 1 or 0; setState treats any positive value as true.
      stateObj.addProperty(OFFSET_STATE, m_bOffset ? 1 : 0);
      stateObj.addProperty(OFFSET_NUM_STATE, m_offsetNum != null ? m_offsetNum.toString() : null);
      stateObj.addProperty(PERCENT_STATE, m_bPercent ? 1 : 0);
      
      return stateObj;
    }
    
    /**
     * Returns the "state" name (shorter name to use when persisting the step's state).
     * @return      a short string that is a unique name of step
     */
    public String getStateName() {
      return STEP_STATE;
    }
    
}
