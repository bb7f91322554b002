/*
 * Holds the state that a calculation-wizard page keeps between requests: the calculation context
 * handed in by the wizard, a map from field names to entered values, and a message collection
 * keyed by field name. Callers fill the values and messages during validation and read them back
 * by field name. clearValidationData empties both together, and populateComponentMessageData
 * passes the stored messages to updateBIMessageData along with the component data used for
 * rendering.
 */
package oracle.dss.thin.beans.calcBuilder;

import java.util.HashMap;
import java.util.Locale;

import oracle.cabo.ui.RenderingContext;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.wizard.BaseWizardPage;

/** 
 * This class is the base class for CalcBuilder wizard pages.  
 * It implements the CalcPage interface.
 */
public abstract class BaseCalcPage extends BaseWizardPage 
     implements CalcPage{

  /**
   * Stores the context as given, with no null check.
   */
  public void setCalcCustomizerContext(CalcCustomizerContext context) throws ThinException
  {
    m_context = context;
  }

  /**
   * Gets the CalcCustomizerContext.
   */
  public CalcCustomizerContext getCalcCustomizerContext()
  {
    return m_context;
  }

  public void setLocale(Locale l) {
    super.setLocale(l);
  }

  /**
   * Returns null when nothing was stored under name; the cast holds because
   * putValidationFieldValue is the only writer to the private map.
   */
  public String getValidationFieldValue(String name) {
    return (String)(m_validationFieldValues.get(name));
  }

  public void putValidationFieldValue(String name, String val) {
    m_validationFieldValues.put(name, val);
  }

  public BIMessage getValidationMessage(String fieldName) {
    return m_validationMessageData.getBIMessage(fieldName);
  }

  /**
   * Empties messages and field values in one step, so neither is left from an earlier validation
   * pass.
   */
  public void clearValidationData() {
    m_validationMessageData.clear();
    m_validationFieldValues.clear();
  }

  public BIMessageData getValidationMessageData() {
    return m_validationMessageData; 
  }
  
  protected void populateComponentMessageData(RenderingContext context, BIMessageData compData) {
    m_validationMessageData.updateBIMessageData(compData, true, true);
  }

  // member fields
  protected CalcCustomizerContext m_context;
  /**
   * Both collections are created with the object, so the getters and clear methods never meet a
   * null field.
   */
  private BIMessageData m_validationMessageData = new BIMessageData();  
  private HashMap m_validationFieldValues = new HashMap();
}
