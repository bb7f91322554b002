package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.dss.selection.Selection;
import oracle.dss.selection.step.Step;

/**
 * The result of validating a query, an edge, a selection or a step: which checks were asked
 * for (bits of the validation type: 1 members, 2 null results, 4 errors) and the objects that
 * failed, each with the check it failed (1 member mismatch, 2 null result, 4 error).
 */
public class ValidationObject implements Serializable
{
  public static final int MEMBERS = 1;
  public static final int NULL_STATUS = 2;
  public static final int ERRORS = 4;

  protected int m_validationType;
  protected Object m_object;
  protected transient Query m_query;
  protected List m_objects = new ArrayList();
  protected List m_types = new ArrayList();

  /**
   * @param validationType the checks asked for
   * @param object what is validated (the query, an Integer edge, a Selection or a Step)
   * @param query the query
   */
  public ValidationObject(int validationType, Object object, Query query)
  {
    m_validationType = validationType;
    m_object = (object instanceof Query) ? null : object;
    m_query = query;
  }

  public int getValidationType()
  {
    return m_validationType;
  }

  /**
   * @return the object validated, or null for the whole query
   */
  public Object getValidatedObject()
  {
    return m_object;
  }

  public void setQuery(Query query)
  {
    m_query = query;
  }

  public Query getQuery()
  {
    return m_query;
  }

  public boolean membersChecked()
  {
    return (m_validationType & MEMBERS) != 0;
  }

  public boolean nullStatusChecked()
  {
    return (m_validationType & NULL_STATUS) != 0;
  }

  public boolean errorsChecked()
  {
    return (m_validationType & ERRORS) != 0;
  }

  /**
   * Records an object that failed a check.
   */
  public void addObject(int type, Object object)
  {
    m_types.add(Integer.valueOf(type));
    m_objects.add(object);
  }

  /**
   * @return true if no object failed
   */
  public boolean isValid()
  {
    return m_objects.isEmpty();
  }

  private List objectsOf(int type)
  {
    List list = new ArrayList();
    for (int i = 0; i < m_objects.size(); i++)
    {
      if (((Integer)m_types.get(i)).intValue() == type)
        list.add(m_objects.get(i));
    }
    return list;
  }

  public boolean hadNullStatus()
  {
    return m_types.contains(Integer.valueOf(NULL_STATUS));
  }

  public List getNullStatuses()
  {
    return objectsOf(NULL_STATUS);
  }

  public List getErrors()
  {
    return objectsOf(ERRORS);
  }

  public List getMemberMismatches()
  {
    return objectsOf(MEMBERS);
  }

  /**
   * Makes the failed objects independent of the query that validated them: selections and
   * steps are replaced by copies, so the caller can change them.
   */
  public void _convertTokens()
  {
    for (int i = 0; i < m_objects.size(); i++)
    {
      Object o = m_objects.get(i);
      try
      {
        if (o instanceof Selection)
          m_objects.set(i, ((Selection)o).clone());
        else if (o instanceof Step)
          m_objects.set(i, ((Step)o).clone());
      }
      catch (CloneNotSupportedException e)
      {
      }
    }
  }
}
