package oracle.dss.persistence.persistencemanager.common;

import java.util.Collections;
import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * Enumerates the entries a catalog operation returned.
 */
public class PersistenceNamingEnumerationImpl implements NamingEnumeration
{
  private Vector m_entries;
  private int m_next;

  /**
   * The entries are enumerated in name order, case ignored first.
   */
  public PersistenceNamingEnumerationImpl(Vector entries)
  {
    this(entries, true);
  }

  /**
   * @param sort false keeps the order of the vector, as for search results already sorted
   */
  public PersistenceNamingEnumerationImpl(Vector entries, boolean sort)
  {
    m_entries = entries == null ? new Vector() : (Vector)entries.clone();
    if (sort)
      Collections.sort(m_entries, new Comparator()
      {
        public int compare(Object o1, Object o2)
        {
          String n1 = o1 instanceof NameClassPair ? ((NameClassPair)o1).getName() : String.valueOf(o1);
          String n2 = o2 instanceof NameClassPair ? ((NameClassPair)o2).getName() : String.valueOf(o2);
          int c = n1.compareToIgnoreCase(n2);
          return c != 0 ? c : n1.compareTo(n2);
        }
      });
  }

  public boolean hasMore()
  {
    return m_next < m_entries.size();
  }

  public Object next()
  {
    return nextElement();
  }

  public boolean hasMoreElements()
  {
    return hasMore();
  }

  public Object nextElement()
  {
    if (!hasMore())
      throw new NoSuchElementException();
    return m_entries.elementAt(m_next++);
  }

  public void close()
  {
    m_next = m_entries.size();
  }
}
