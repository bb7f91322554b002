package oracle.dss.bicontext;

import java.text.Collator;
import java.util.Locale;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import oracle.dss.util.ErrorHandler;

/**
 * Orders search results by the values of attributes, the first attribute first. Strings compare
 * with the collator of the locale. A result without a value comes first. Containers can be put
 * before all other objects whatever the direction.
 */
public class BISearchResultsComparator implements BIComparator
{
  private String[] m_attributes;
  private boolean m_ascending;
  private boolean m_containersFirst;
  private ErrorHandler m_errorHandler;
  private Locale m_locale;

  public BISearchResultsComparator(String[] attributes, boolean ascending)
  {
    this(attributes, ascending, false);
  }

  /**
   * @param attributes The attribute IDs to order by
   * @param ascending true for ascending order
   * @param containersFirst true to put containers before other objects
   */
  public BISearchResultsComparator(String[] attributes, boolean ascending, boolean containersFirst)
  {
    m_attributes = attributes;
    m_ascending = ascending;
    m_containersFirst = containersFirst;
  }

  public ErrorHandler getErrorHandler()
  {
    return m_errorHandler;
  }

  public void setErrorHandler(ErrorHandler errorHandler)
  {
    m_errorHandler = errorHandler;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public int compare(Object first, Object second)
  {
    if (!(first instanceof BISearchResult) || !(second instanceof BISearchResult))
      return 0;
    BISearchResult r1 = (BISearchResult)first;
    BISearchResult r2 = (BISearchResult)second;

    if (m_containersFirst)
    {
      boolean c1 = BIUtilities.isContainer(r1);
      boolean c2 = BIUtilities.isContainer(r2);
      if (c1 != c2)
        return c1 ? -1 : 1;
    }

    for (int i = 0; m_attributes != null && i < m_attributes.length; i++)
    {
      int result = compareValues(getValue(r1, m_attributes[i]), getValue(r2, m_attributes[i]));
      if (result != 0)
        return m_ascending ? result : -result;
    }
    return 0;
  }

  private int compareValues(Object v1, Object v2)
  {
    if (v1 == null || v2 == null)
      return (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
    if (v1 instanceof String && v2 instanceof String)
    {
      Collator collator = Collator.getInstance(m_locale != null ? m_locale : Locale.getDefault());
      return collator.compare((String)v1, (String)v2);
    }
    if (v1 instanceof Comparable && v1.getClass().isInstance(v2))
      return ((Comparable)v1).compareTo(v2);
    return String.valueOf(v1).compareTo(String.valueOf(v2));
  }

  private Object getValue(BISearchResult result, String attributeID)
  {
    Attributes attributes = result.getAttributes();
    if (attributes == null)
      return null;
    Attribute attribute = attributes.get(attributeID);
    // an object without a label (a file catalog keeps none) is shown and sorted by its name
    if (attribute == null && "object_label".equals(attributeID))
      attribute = attributes.get("object_name");
    try
    {
      return attribute != null ? attribute.get() : null;
    }
    catch (NamingException e)
    {
      if (m_errorHandler != null)
        m_errorHandler.error(e, getClass().getName(), "compare");
      return null;
    }
  }
}
