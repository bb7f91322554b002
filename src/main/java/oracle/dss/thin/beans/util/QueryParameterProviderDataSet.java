package oracle.dss.thin.beans.util;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.thin.beans.QueryParameterProvider;

/**
 * The rows a table posted, read from the request: the table writes "NAME:length" (its row count)
 * and "NAME:selected" (the index of each chosen row). Each item answers "selected"; the set
 * answers any other key from the parameter "NAME:key".
 */
public class QueryParameterProviderDataSet implements DataSet
{
  private final QueryParameterProvider m_provider;
  private final String m_name;

  public QueryParameterProviderDataSet(QueryParameterProvider provider, String name)
  {
    m_provider = provider;
    m_name = name;
  }

  public int getLength()
  {
    String length = m_provider.getQueryParameter(m_name + ":length");
    try
    {
      return length == null ? 0 : Integer.parseInt(length);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  public DataObject getItem(final int index)
  {
    return new DataObject()
    {
      public Object selectValue(RenderingContext context, Object select)
      {
        if (SelectionUtils.SELECTED_KEY.equals(select))
        {
          String[] selected = m_provider.getQueryParameterValues(m_name + ":" + SelectionUtils.SELECTED_KEY);
          for (int i = 0; selected != null && i < selected.length; i++)
            if (String.valueOf(index).equals(selected[i]))
              return Boolean.TRUE;
          return Boolean.FALSE;
        }
        // a form element of the row, posted as NAME:KEY:ROW
        return m_provider.getQueryParameter(m_name + ":" + select + ":" + index);
      }
    };
  }

  public Object selectValue(RenderingContext context, Object select)
  {
    return m_provider.getQueryParameter(m_name + ":" + select);
  }
}
