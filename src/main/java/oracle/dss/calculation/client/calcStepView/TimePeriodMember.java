package oracle.dss.calculation.client.calcStepView;

/**
 * A time period ("year", "quarter", "period"...) as an item of a list:
 * its identifier and the label it is shown with.
 */
public class TimePeriodMember
{
  private String m_strTimePeriodId;
  private String m_strLabel;

  public TimePeriodMember(String timePeriodId, String label)
  {
    m_strTimePeriodId = timePeriodId;
    m_strLabel = label;
  }

  public String getTimePeriodId()
  {
    return m_strTimePeriodId;
  }

  public String getLabel()
  {
    return m_strLabel;
  }

  public String toString()
  {
    return m_strLabel != null ? m_strLabel : m_strTimePeriodId;
  }
}
