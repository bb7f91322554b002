package oracle.dss.calculation.client.calcBuilder;

import oracle.dss.calculation.client.CalcStepUtil;

/**
  * Holds values for the different calc step types. Values specified can be
  * in different forms. One form is to have the desired string passed in.
  * Another form is a descriptor type passed in that is
  * used to get a string from the CalcStepUtil class.
  */

public class CalcTypeValue {

    /**
     * -1 means no ID or descriptor was given.
     */
    private int m_nCalcTypeId = -1;
    private int m_nDescType = -1;
    private String m_strCalcTypeDesc;

    /**
     * Constructs a new CalcTypeValue object with the specified ID
     * and using the String if the toString() method is called.
     * @param nCalcTypeID The unique id of the CalcTypeValue.
     * @param strCalcTypeDesc The display descript of the CalcTypeValue.
     */

    public CalcTypeValue(int nCalcTypeID, String strCalcTypeDesc) {
        m_nCalcTypeId = nCalcTypeID;
        m_nDescType = 0; // Not used since a string was passed in
        // strCalcTypeDesc must not be null, or copying it throws NullPointerException. The
        // descriptor is set to 0 because the string is used instead.
        m_strCalcTypeDesc = new String(strCalcTypeDesc);
    }

    /**
     * Constructs a new CalcTypeValue object with the specified ID
     * and Descriptor ID which will display in the string if the toString()
     * method is called.
     * @param nCalcTypeID The unique id of the CalcTypeValue.
     * @param nDescType A descriptor type to lookup in the CalcStepUtil class.
     */

    public CalcTypeValue(int nCalcTypeID, int nDescType) {
        m_nCalcTypeId = nCalcTypeID;
        m_nDescType = nDescType;
        m_strCalcTypeDesc = null;
    }

    /**
     * Returns the id of the CalcTypeValue
     */

    public int getCalcTypeId() {
        return m_nCalcTypeId;
    }

    public String toString() {
        if (m_strCalcTypeDesc == null) {
            // With no string and a negative descriptor, null is returned. Otherwise the text comes
            // from CalcStepUtil using both IDs.
            if (m_nDescType < 0) return m_strCalcTypeDesc;
            return CalcStepUtil.getCalcStepIntlString(m_nCalcTypeId, m_nDescType);
        } else
            // Always get the string defined when CalcTypeValue was created if
            // there is one.
            return m_strCalcTypeDesc;
    }
}
