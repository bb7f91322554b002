package oracle.dss.dataSource.common;

import javax.swing.undo.UndoableEdit;

/**
 * Reports an undoable change of a query, with the edit that undoes and redoes it.
 */
public class UndoAvailableEvent extends QueryEvent
{
  protected UndoableEdit m_edit;

  public UndoAvailableEvent(Object source, UndoableEdit edit)
  {
    super(source);
    m_edit = edit;
  }

  public UndoableEdit getEdit()
  {
    return m_edit;
  }
}
