/*
 * Carries the list of submitted overrides and a success flag; CellsSubmittingEvent reuses both
 * fields for the announcement sent before the submit.
 */
package oracle.dss.dataSource.common;

import java.util.List;

/**
 * Reports that overridden cells were submitted.
 */
public class CellsSubmittedEvent extends QueryEvent
{
  protected List m_overrides;
  /**
   * Starts true, so the event reports success unless setSubmitSuccess(false) is called.
   */
  protected boolean m_submitSuccess = true;

  public CellsSubmittedEvent(Object source, List overrides)
  {
    super(source);
    m_overrides = overrides;
  }

  /**
   * @return the <code>QDRoverride</code>s submitted
   */
  public List getOverrides()
  {
    return m_overrides;
  }

  public boolean isSubmitSuccess()
  {
    return m_submitSuccess;
  }

  public void setSubmitSuccess(boolean success)
  {
    m_submitSuccess = success;
  }
}
