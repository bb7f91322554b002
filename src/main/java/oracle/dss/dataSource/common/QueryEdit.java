/*
 * Records one query operation as a Swing undoable edit holding the query states before and after
 * it. Undo and redo set the query to the matching state, and the operation supplies the edit's
 * name.
 */
package oracle.dss.dataSource.common;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import oracle.dss.util.Operation;

/**
 * The undoable edit of one change of a query: undo puts the query back in the state before
 * the operation, redo in the state after it.
 */
public class QueryEdit extends AbstractUndoableEdit
{
  protected transient Query m_query;
  protected Operation m_operation;
  protected QueryState m_before;
  protected QueryState m_after;

  public QueryEdit(Query query, Operation operation, QueryState before, QueryState after)
  {
    m_query = query;
    m_operation = operation;
    m_before = before;
    m_after = after;
  }

  public Operation getOperation()
  {
    return m_operation;
  }

  public QueryState getBeforeState()
  {
    return m_before;
  }

  public QueryState getAfterState()
  {
    return m_after;
  }

  public String getPresentationName()
  {
    return (m_operation == null) ? "" : m_operation.getName();
  }

  public void undo() throws CannotUndoException
  {
    // The superclass call runs first: it throws CannotUndoException when the edit cannot be undone
    // now, before the query is touched.
    super.undo();
    try
    {
      m_query.setQueryState(m_before);
    }
    catch (Exception e)
    {
      // Wraps any failure of setting the state as the standard undo exception, keeping the
      // original as its cause.
      CannotUndoException ex = new CannotUndoException();
      ex.initCause(e);
      throw ex;
    }
  }

  public void redo() throws CannotRedoException
  {
    super.redo();
    try
    {
      m_query.setQueryState(m_after);
    }
    catch (Exception e)
    {
      CannotRedoException ex = new CannotRedoException();
      ex.initCause(e);
      throw ex;
    }
  }
}
