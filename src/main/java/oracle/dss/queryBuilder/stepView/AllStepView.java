package oracle.dss.queryBuilder.stepView;

import java.util.Locale;

import javax.swing.JPanel;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.Step;

/**
 * An All step view represents an all step.
 */
public class AllStepView extends ConditionStepView
{
  public static final String ALL_LEVEL = "BRANDS";
  private static Locale m_locale;
  private static String m_strAllOrder;

  public AllStepView(QueryBuilder queryBuilder)
  {
    super(queryBuilder);   
    // Localized strings are static and shared by every view. They are reloaded only when the check
    // fails for the cached locale, the builder's locale and a loaded string.
    if (!StepView.areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strAllOrder))
    {
      updateResources();
      // The locale is cached only after the strings load, so later views with the same locale skip
      // the reload.
      m_locale = m_queryBuilder.getLocale();
    }
    // This field key must match the one passed to registerControl and updateFieldDesc.
    registerField(ALL_LEVEL);    

  }

  public static void updateResources()
  {
    m_strAllOrder = QueryBuilder.getIntlString("orderAll");
  }

  /**
   * An all step has no options specific to this view.
   * @return <code>null</code>.
   */
  public JPanel getOptionsPnl()
  {
    return null;
  }

  /**
   * Used to get the order strings.
   * @return Condition step order text.
   */
  protected String getConditionOrder()
  {
    return m_strAllOrder;
  }

  /**
   * Levels are chosen inside this step, not outside it.
   */
  protected boolean isLevelOutsideStep() {
    return false;
  }

  /**
   * Used to get the order strings.
   * @return Medium step order text.
   */
  protected String getMediumStepOrder()
  {
    return m_mediumCondNoLevelOrder;
  }

  /**
   * Used to get the order strings.
   * @return Long step order text.
   */
  protected String getLongStepOrder()
  {
    return m_longCondNoLevelOrder;
  }

  /**
   * Creates all the field controls for this step.
   */
  protected void initConditionControls()
  {
    super.initConditionControls();
    // Registers the controls.
    registerControl(ALL_LEVEL, m_hierLevelComp);
    m_hierLevelComp.addHierLevelListener(new LocalHierLevelListener());
  }

  protected void updateControls()
  {
    super.updateControls();

    // The field key also serves as the resource key for the control's label.
    String strLevel = QueryBuilder.getIntlString(ALL_LEVEL);
    associateLabel(m_hierLevelComp, strLevel);
    m_hierLevelComp.setConditionStep((ConditionStep)m_step);
    m_hierLevelComp.setVisible(true);
    m_hierLevelComp.setEnabled(true);
    m_hierLevelComp.setMode(HierLevelComponent.LEVELS);
    // The link for choosing more levels is enabled only when there are levels to offer.
    m_hierLevelComp.setMoreEnabled(hasLevels());
    updateFieldDesc(ALL_LEVEL, getFieldDesc(ALL_LEVEL, m_step));
  }

  /**
   * Returns String representing field value.
   * @param field Field of step to describe.
   * @param step Step view is representing.
   */
  protected String getFieldDesc(String field, Step step)
  {
    String strDesc = null;
    AllStep allStep = (AllStep)step;
    if (field.equals(ALL_LEVEL))
    {
      strDesc = HierLevelComponent.getLevelsDescription(allStep, m_queryBuilder.getDisplayLabelType(), m_queryBuilder.getMetadataManager());
    }
    else
    {
      strDesc = super.getFieldDesc(field, step);
    }
    return strDesc;
  }

  /**
   * Returns the step description format without the levels.
   */
  protected String getStepDescription()
  {
    return QueryBuilder.getIntlString("introAllDlg");
  }

  /**
   * The hierarchy is set before the levels. Only the step this view shows refreshes the level
   * control and field text. Any other step just regenerates its own description.
   */
  public void updateStepHierLevel(HierLevelEvent event, ConditionStep condStep) {
    condStep.setHierarchy(event.getHierarchy());
    condStep.setLevels(event.getLevels());
    if (condStep.equals(m_step)) {
      m_hierLevelComp.setConditionStep(condStep);
      updateLevelDesc(event);
    }
    else {
      generateDesc(condStep);
    }
  }

  private void updateLevelDesc(HierLevelEvent event) {
    String strNewLevelDesc = DataUtils.getCommaDelimitedString(event.getLevelDisplayNames(), 3);
    updateFieldDesc(ALL_LEVEL, strNewLevelDesc);
    generateDesc();
  }

  /**
   * Used to handle selection change to the level combo.
   */
  private class LocalHierLevelListener
      implements HierLevelListener
  {
    public void hierLevelChanged(HierLevelEvent event)
    {
      updateLevelDesc(event);
    }
  }
}
