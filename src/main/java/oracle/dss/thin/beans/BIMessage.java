package oracle.dss.thin.beans;

import oracle.cabo.ui.UIConstants;

/**
 * One message about a field of a thin bean: its type (error, warning...), the field's name
 * (the request parameter), the message and the field's label. The page shows no longer
 * description or help location.
 */
public class BIMessage
{
  private String m_messageType;
  private String m_name;
  private String m_message;
  private String m_label;

  public void setError(String name, String message, String description, String label, String help)
  {
    set(UIConstants.MESSAGE_TYPE_ERROR, name, message, description, label, help);
  }

  public void setWarning(String name, String message, String description, String label, String help)
  {
    set(UIConstants.MESSAGE_TYPE_WARNING, name, message, description, label, help);
  }

  private void set(String type, String name, String message, String description, String label, String help)
  {
    m_messageType = type;
    m_name = name;
    m_message = message;
    m_label = label;
  }

  public String getMessageType()
  {
    return m_messageType;
  }

  public String getName()
  {
    return m_name;
  }

  public String getMessage()
  {
    return m_message;
  }

  public String getLabel()
  {
    return m_label;
  }
}
