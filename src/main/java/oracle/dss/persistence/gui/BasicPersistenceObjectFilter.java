package oracle.dss.persistence.gui;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.BISearchControls;

/**
 * Shows the objects of one type, and the folders around them.
 */
public class BasicPersistenceObjectFilter implements PersistenceObjectFilter
{
  private String m_objectType;
  private String m_description;

  /**
   * @param objectType  the object type to show (the catalog's "object_type" attribute)
   * @param description the text of the filter in the chooser's type list
   */
  public BasicPersistenceObjectFilter(String objectType, String description)
  {
    m_objectType = objectType;
    m_description = description;
  }

  public String getObjectType()
  {
    return m_objectType;
  }

  public String getDescription()
  {
    return m_description;
  }

  /**
   * object_type set to this filter's type.
   */
  public Attributes getMatchingAttributes()
  {
    return new BasicAttributes("object_type", m_objectType);
  }

  /**
   * A one-level search that lists every folder as well as the matching objects (scope 101), so
   * that an empty folder can be opened and saved into.
   */
  public SearchControls getSearchControls()
  {
    BISearchControls controls = new BISearchControls();
    controls.setSearchScope(101);
    return controls;
  }

  public String toString()
  {
    return m_description;
  }
}
