package oracle.dss.thin.beans.dataView;

import java.util.EventObject;

import oracle.dss.thin.beans.QueryParameterProvider;

/**
 * A save of a dialog: the name, description, keywords and folder entered, whether an object
 * of that name is replaced ("yes" or "no"), and the request. A listener consumes it to do
 * the save itself.
 */
public class SaveEvent extends EventObject
{
  private final String m_name;
  private final String m_description;
  private final String m_keywords;
  private final String m_location;
  private final String m_overwrite;
  private final QueryParameterProvider m_qpp;
  private boolean m_consumed;

  public SaveEvent(Object source, String name, String description, String keywords, String location,
                   String overwrite, QueryParameterProvider qpp)
  {
    super(source);
    m_name = name;
    m_description = description;
    m_keywords = keywords;
    m_location = location;
    m_overwrite = overwrite;
    m_qpp = qpp;
  }

  public String getName()
  {
    return m_name;
  }

  public String getDescription()
  {
    return m_description;
  }

  public String getKeywords()
  {
    return m_keywords;
  }

  public String getLocation()
  {
    return m_location;
  }

  public String getOverwrite()
  {
    return m_overwrite;
  }

  public QueryParameterProvider getQueryParameterProvider()
  {
    return m_qpp;
  }

  public void consume()
  {
    m_consumed = true;
  }

  public boolean isConsumed()
  {
    return m_consumed;
  }

  /** Asks the dialog to prompt before replacing the object of that name. */
  public void requestConfirmation()
  {
    m_confirmationRequested = true;
  }

  public boolean isConfirmationRequested()
  {
    return m_confirmationRequested;
  }

  private boolean m_confirmationRequested;
}
