package oracle.dss.persistence;

import java.util.Vector;

/**
 * A class that has a collection of ApplicationAttribute objects.
 */
public class ApplicationAttributes
{

  /**
   * This is initialized here and never reassigned in this class, so the null checks in put and
   * remove never trigger.
   */
  private Vector m_attributes = new Vector();

  /**
   * Puts a new ApplicationAttribute in the Vector collection.
   * 
   * @param a the ApplicationAttribute object.
   */
  public void put(ApplicationAttribute a)
  {
    // if the Vector is null, then ignore...
    if ( m_attributes == null )
    {
      return;
    }
    m_attributes.addElement(a);
  }

  /**
   * Gets the Vector of ApplicationAttribute objects.
   * 
   * @return the vector of ApplicationAttribute objects.
   */
  public Vector get()
  {
    // Returns the live Vector, so changes made by the caller alter this collection directly.
    return m_attributes;
  }

  /**
   * Clears Vector of ApplicationAttribute objects.
   * 
   */
  public void clear()
  {
    m_attributes.removeAllElements();
  }
  
  /**
   * Removes an ApplicationAttribute object from the Vector collection.
   * 
   * @param a the ApplicationAttribute object.
   * @return true if the ApplicationAttribute object is successfully removed.
   */
  public boolean remove(ApplicationAttribute a)
  {
    boolean ret = false;
    // if the Vector is not null, try to remove the specified ApplicationAttribute.
    if ( m_attributes != null )
    {
      // Removes only the first element equal to a. Duplicates added through put remain.
      ret = m_attributes.removeElement(a);
    }
    return ret;
  }

}
