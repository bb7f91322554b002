package oracle.dss.queryBuilder.stepView;

import java.util.Locale;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FamilyLevelStep;
import oracle.dss.selection.step.Step;

/**
 * FamilyLevelStepView implements the display of
 * the step. It shows the step as <code>MediumDesc</code>,<code>ShortDesc</code>,<code>LongDesc</code>
 * and also provides the editing controls in a dialog which are necessary to display a new step.
 * <br>
 *
 */
public class FamilyLevelStepView extends BasicFamilyStepView
{
  /**
   * The field id also serves as the resource key for the component's label.
   */
  public static final String FAMILY_LEVEL = "BRANDS";
  private static Locale m_locale;
  protected static String m_familyLevelStepOrder;

  /**
   * FamilyLevelView - constructor for the FamilyLevelStepView
   *
   * @param queryBuilder is the QueryBuilder that contains the ruleset
   */
  public FamilyLevelStepView(QueryBuilder queryBuilder)  
  {
    super(queryBuilder);
    
    // Resources are keyed on m_familyLevelStepOrder; here the locale is stored before reloading.
    if (!StepView.areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_familyLevelStepOrder))
    {
      m_locale = m_queryBuilder.getLocale();
      updateResources();
    }  
    //register the fieldIds for conditions
    registerField(FAMILY_LEVEL);
  }

  public static void updateResources()
  {
     m_familyLevelStepOrder = QueryBuilder.getIntlString("orderFamilyLevel");
  }
  /**
   * The short description uses the family level order.
   */
  protected String getConditionOrder()
  {
    return m_familyLevelStepOrder;
  }
  
 
  /**
   * Returns the order of the medium description.
   */
  protected String getMediumStepOrder()
  {
    // The level is already shown as the family field, so the no-level orders are used.
    return m_mediumCondNoLevelOrder;
  }

  /**
   * Returns the order of the long description.
   */
  protected String getLongStepOrder()
  {
    return m_longCondNoLevelOrder;
  }

  protected void initConditionControls()
  {
    super.initConditionControls();

    // The same component is registered under FAMILY_LEVEL as well as LEVEL, and this listener is
    // added next to the base one, so both run on a change.
    registerControl(FAMILY_LEVEL, m_hierLevelComp);
    
    // listener for the family level component
    m_hierLevelComp.addHierLevelListener(new LocalHierLevelListener());

  }

  /**
   * @see StepView#updateControls
   */
  protected void updateControls()
  {
    super.updateControls();

    String familyLevelDesc = QueryBuilder.getIntlString(FamilyLevelStepView.FAMILY_LEVEL);
    associateLabel(m_hierLevelComp, familyLevelDesc);
    
    // show and enable the level component
    if (StepView.isHierarchyControlVisible(m_intMode))
    {
      m_hierLevelComp.setConditionStep((ConditionStep)m_step);
      m_hierLevelComp.setVisible(true);
      m_hierLevelComp.setEnabled(true);
    }
    
    updateFieldDesc(FAMILY_LEVEL, this.getFieldDesc(FAMILY_LEVEL, m_step));
    // The extra-options control is enabled only when hasLevels() is true.
    m_hierLevelComp.setMoreEnabled(hasLevels());

  }

  protected String getFieldDesc(String fieldName, Step step)
  {    
    Object fieldDesc = null;
    // The step must be a FamilyLevelStep here.
    FamilyLevelStep condStep = (FamilyLevelStep)step;
    if (fieldName.equals(FAMILY_LEVEL))
    {
      // family text is the level text
      fieldDesc = HierLevelComponent.getLevelsDescription(condStep,m_queryBuilder.getDisplayLabelType(),m_queryBuilder.getMetadataManager());
    }
    else 
      fieldDesc = super.getFieldDesc(fieldName, step);

    return (String)fieldDesc;
  }


  protected String getStepDescription()
  {
    return QueryBuilder.getIntlString("introFamilyLevelDlg");
  }

  /**
   * Updates the step with the latest HierLevelEvent. If the step is the current
   * step, the HierLevelComponent and the level description are updated;
   * otherwise the descriptions of the step are regenerated.
   *
   * @param hle The new event
   * @param step the ConditionStep to be updated.
   */
  public void updateStepHierLevel(HierLevelEvent hle, ConditionStep step)
  {
    step.setHierarchy(hle.getHierarchy());
    step.setLevels(hle.getLevels());
  
    if (step.equals(m_step))
    {
      // The component is updated even when the hierarchy control is hidden.
      m_hierLevelComp.setConditionStep(step);
      
      updateLevelDesc(hle);
    }
    else
    {
      // A step that is not being edited gets all its descriptions regenerated, not only the medium
      // one.
      generateDesc(step);

    }
  }
  /**
   * LocalHierLevelListener is a listener for the component that selects the
   * hierarchy and level for the step
   */
  private class LocalHierLevelListener implements HierLevelListener
  {

    LocalHierLevelListener()
    {
    }

    public void hierLevelChanged(HierLevelEvent hle)
    {
      updateLevelDesc(hle);
    }
  }
  
  private void updateLevelDesc(HierLevelEvent hle)
  {
    // The field text is set first so generateDesc picks up the new level names.
    updateFieldDesc(FAMILY_LEVEL, DataUtils.getCommaDelimitedString(hle.getLevelDisplayNames()));
    
    generateDesc();
  }
}
