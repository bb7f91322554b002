package oracle.dss.thin.beans.util;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.thin.beans.QueryParameterProvider;

/**
 * The submitted data of one table, as the framework's selection helpers read it: the values of
 * the request parameter NAME:KEY for a key (one value as a String, several as a String[]), and
 * as its length the number of rows the table had (NAME:length).
 */
public class QueryParameterProviderDataSet implements DataSet
{
  private final QueryParameterProvider m_qpp;
  private final String m_name;

  public QueryParameterProviderDataSet(QueryParameterProvider qpp, String name)
  {
    m_qpp = qpp;
    m_name = name;
  }

  public Object selectValue(RenderingContext context, Object key)
  {
    String[] values = m_qpp.getQueryParameterValues(m_name + ":" + key);
    if (values == null)
      return null;
    return values.length == 1 ? (Object) values[0] : values;
  }

  public int getLength()
  {
    String length = m_qpp.getQueryParameter(m_name + ":length");
    try
    {
      return length == null ? 0 : Integer.parseInt(length.trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** The rows have no data of their own here: each is the set itself. */
  public DataObject getItem(int index)
  {
    return this;
  }
}
