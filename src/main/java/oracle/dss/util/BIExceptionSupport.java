/*
 * Walks chains of BIException objects linked through getPreviousException, treating a chain as a
 * list. size counts the links, elementAt steps to one of them, and Enumerator snapshots them all
 * in order. getException and findException search that list by message text. The
 * previous-exception field is state this helper keeps itself; only getBIRootCause reads it, while
 * the other methods follow the chain of the self they are given.
 */
package oracle.dss.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class BIExceptionSupport
  implements Serializable
{
  protected Throwable m_previous; 
  /**
   * Separates each exception's text from the previous one in toString.
   */
  protected String m_sLineTerm = System.getProperty("line.separator");

  public BIExceptionSupport()
  {
  }

  public void setPreviousException(Throwable p)
  {
    m_previous = p;
  }

  public Throwable getPreviousException()
  {
    return m_previous;
  }

  /**
   * Joins self's class and message to prev.toString(). That call may in turn append its own
   * predecessors.
   */
  public String toString(Throwable self)
  {
    Throwable prev = null;
    if(self instanceof BIException)
      prev = ((BIException)self).getPreviousException();
    if(prev == null)
      return _myString(self);
    else
      return _myString(self)+m_sLineTerm+prev.toString();
  }

  /**
   * Starts from this helper's stored previous exception, not from self's. It recurses while that
   * exception is a BIException, and returns self when nothing is stored.
   */
  public Throwable getBIRootCause(Throwable self)
  {
    Throwable prev = getPreviousException();
    if(prev != null && prev instanceof BIException)
      return ((BIException)prev).getBIRootCause();
    else
      return(prev != null) ? prev : self;
  }

  /**
   * Reaches position i by following i previous-exception links from self. Position 0 is self, and
   * an out-of-range index gives null.
   */
  public Throwable elementAt(int i, Throwable self)
  {
    if(i < 0 || i > size(self)-1)
      return null;
    Throwable m = self;
    for(int cnt = 0; cnt < i; cnt++)
      m = ((BIException)m).getPreviousException();
    return m;
  }

  public Enumeration elements(Throwable self)
  {
    return new Enumerator(self);
  }

  /**
   * Starts at 1 for self and adds one per non-null link. Because self is cast, it must be a
   * BIException. Walking stops at the first link that is not a BIException, after counting it.
   */
  public int size(Throwable self)
  {
   Throwable m = self;
   int cnt = 1;
   do {
      m = ((BIException)m).getPreviousException();
      if(m != null)
        cnt++;
    } 
   while(m instanceof BIException && m != null);
   return cnt;
  }

  public BIException getException(BIException self, String sKey)
  {
    if(self == null || sKey == null)
      return null;
    // The first exception whose message contains sKey as a substring is returned, so position 0 is
    // checked before its predecessors.
    for(int i = 0; i < self.size(); i++)
    {
      Throwable t = self.elementAt(i);
      if(t instanceof BIException)
      {
        String s = ((Exception)t).getMessage();
        if(s != null && s.indexOf(sKey) != -1) 
          return (BIException)self.elementAt(i);
      }
    }
    return null;
  }


  /**
   * Formats the code as decimal text and searches only 4- or 5-digit results. For example, 12345
   * becomes "12345" and is searched, while 123 returns null.
   */
  public BIException findException(BIException ex, int nExceptionCode)
  {
    BIException be = null;
    String sKey = Integer.toString(nExceptionCode);
    if(sKey != null)
    {
      int nLen = sKey.length();
      if(nLen == 4 || nLen == 5)
        be = getException(ex, sKey);
    }
    return be;
  }

  private String _myString(Throwable self)
  {
    String className = self.getClass().getName();
    String message = self.getMessage();
    return message == null ? className
                      : className + ": " + message;
  }

  private class Enumerator
    implements Enumeration
  {
    Throwable m_throwables[];
    int m_index;

    public Enumerator(Throwable self)
    {
      m_throwables = new Throwable[size(self)];
      for(int i = 0; i < m_throwables.length; i++)
        m_throwables[i] = elementAt(i, self);
    }

    public boolean hasMoreElements()
    {
      return m_index < m_throwables.length;
    }

    public Object nextElement()
    {
      if(m_index < m_throwables.length)
        return m_throwables[m_index++];
      else
        throw new NoSuchElementException();
    }
  }
}
