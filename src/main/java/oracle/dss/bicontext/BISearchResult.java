package oracle.dss.bicontext;

import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * A search result that also tells the catalog object type of the object found.
 */
public class BISearchResult extends SearchResult
{
  private String m_objectType;

  public BISearchResult(String name, Object obj, Attributes attrs, String objectType)
  {
    super(name, obj, attrs);
    m_objectType = objectType;
  }

  public String getObjectType()
  {
    return m_objectType;
  }
}
