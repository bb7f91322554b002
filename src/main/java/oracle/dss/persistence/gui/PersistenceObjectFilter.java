package oracle.dss.persistence.gui;

import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

/**
 * A choice of the object chooser's type list: which objects the list shows, and how they are
 * searched.
 */
public interface PersistenceObjectFilter
{
  /**
   * The text shown in the type list.
   */
  public String getDescription();

  /**
   * The attributes the listed objects must have.
   */
  public Attributes getMatchingAttributes();

  /**
   * The controls of the search that lists the objects.
   */
  public SearchControls getSearchControls();
}
