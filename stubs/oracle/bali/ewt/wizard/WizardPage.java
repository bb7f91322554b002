/*
 * Stand-in for the Swing extension toolkit's wizard page, written for this project from its
 * callers: the content shown for one step of a wizard, with its label. A disabled page is skipped
 * by Back and Next; a page that can't advance holds Next and Finish back; validatePage is asked
 * before the wizard leaves the page forward (Next, Apply, Finish).
 */
package oracle.bali.ewt.wizard;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

public class WizardPage
{
  private Component m_content;
  private String m_label;
  private boolean m_enabled = true;
  private boolean m_canAdvance = true;
  private Component m_initialFocus;
  private String m_accessibleDescription;
  BaseWizard m_wizard;

  public WizardPage(Component content, String label)
  {
    m_content = content;
    m_label = label;
  }

  public Component getContent()
  {
    return m_content;
  }

  public void setContent(Component content)
  {
    boolean changed = content != m_content;
    m_content = content;
    _applyAccessibleDescription();
    _changed(changed);
  }

  public String getLabel()
  {
    return m_label;
  }

  public void setLabel(String label)
  {
    m_label = label;
    _changed(false);
  }

  public boolean isEnabled()
  {
    return m_enabled;
  }

  public void setEnabled(boolean enabled)
  {
    m_enabled = enabled;
    _changed(false);
  }

  public boolean getCanAdvance()
  {
    return m_canAdvance;
  }

  public void setCanAdvance(boolean canAdvance)
  {
    m_canAdvance = canAdvance;
    _changed(false);
  }

  public Component getInitialFocus()
  {
    return m_initialFocus;
  }

  public void setInitialFocus(Component component)
  {
    m_initialFocus = component;
  }

  /**
   * Returns the page's position in its wizard, or -1 when it is in none.
   */
  public int getIndex()
  {
    return m_wizard == null ? -1 : m_wizard._indexOf(this);
  }

  public String getAccessibleDescription()
  {
    return m_accessibleDescription;
  }

  public void setAccessibleDescription(String description)
  {
    m_accessibleDescription = description;
    _applyAccessibleDescription();
  }

  /**
   * Tells whether the wizard may leave this page forward; a subclass checks its input here.
   */
  protected boolean validatePage()
  {
    return true;
  }

  private void _applyAccessibleDescription()
  {
    if (m_accessibleDescription != null && m_content instanceof Accessible)
    {
      AccessibleContext context = ((Accessible) m_content).getAccessibleContext();
      if (context != null)
        context.setAccessibleDescription(m_accessibleDescription);
    }
  }

  private void _changed(boolean contentChanged)
  {
    if (m_wizard != null)
      m_wizard._pageChanged(this, contentChanged);
  }
}
