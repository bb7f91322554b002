package oracle.dss.selection.calcStep;

import oracle.dss.datautil.persistence.Attribute;
import oracle.dss.datautil.persistence.AttributeBag;

/**
 * The attributes of a calculation step: the evaluator class for a
 * calculation type and evaluator type, and the XML tag of a calculation
 * type in both directions. The keys are those of CalcStepAttribute.
 */
public class CalcStepAttributeBag extends AttributeBag {

    public CalcStepAttributeBag() {
        super();
    }

    /**
     * Returns the evaluator class set for a calculation type and evaluator
     * type, or null if none is set.
     */
    public String getEvaluatorClassName(int calcType, String evaluatorType) throws Exception {
        String key = CalcStepAttribute.getEvaluatorClassNameKey(calcType, evaluatorType);
        if (key == null) {
            return null;
        }
        Attribute attr = getAttribute(key);
        return attr != null ? attr.getValueString() : null;
    }

    /**
     * Returns the XML tag set for a calculation type, or null if none is set.
     */
    public String getCalcTypeXML(int calcType) throws Exception {
        Attribute attr = getAttribute(CalcStepAttribute.getCalcTypeXMLKey(calcType));
        if (attr == null || !(attr.getValue() instanceof String)) {
            return null;
        }
        return attr.getValueString();
    }

    /**
     * Returns the calculation type set for an XML tag, or -1 if none is set.
     */
    public int getXMLCalcType(String xmlTag) throws Exception {
        String key = CalcStepAttribute.getXMLCalcTypeKey(xmlTag);
        if (key == null) {
            return -1;
        }
        Attribute attr = getAttribute(key);
        if (attr == null || !(attr.getValue() instanceof Integer)) {
            return -1;
        }
        return attr.getValueInt();
    }
}
