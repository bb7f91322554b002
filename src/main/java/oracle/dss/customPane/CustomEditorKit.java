/*
 * Editor kit that gives CustomPane its CustomDocument and five named text actions: Enter
 * notification, next token, previous token, undo and redo. CustomPane looks these actions up by
 * name and binds keys to them. Each action finds its target pane from the event, gets the pane's
 * CustomDocument and calls into it. It does nothing when the target is not a CustomPane or holds
 * no CustomDocument.
 */
package oracle.dss.customPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;

public class CustomEditorKit extends StyledEditorKit
{
  //==========
  // Constants/Private Data
  //==========

  public final static String enterKeyPressedAction                  = "enterKeyPressed";
  public final static String nextTokenAction                        = "caret-next-token";
  public final static String previousTokenAction                    = "caret-previous-token";
  public final static String redoCustomDocAction                    = "redoCustomDocAction";
  public final static String undoCustomDocAction                    = "undoCustomDocAction";

  /**
   * One set of action instances serves every kit and pane; each action keeps no state of its own
   * and resolves its target from each ActionEvent.
   */
  private final static Action[] m_customActions =
                                {
                                  new EnterKeyPressedAction(),
                                  new NextTokenAction(),
                                  new PreviousTokenAction(),
                                  new RedoCustomDocAction(),
                                  new UndoCustomDocAction()
                                };
  //==========
  // API
  //==========

  public Document createDefaultDocument()
  {
    return new CustomDocument();
  }

  public Action[] getActions()
  {
    // augmentList lets an action in the second list replace a superclass action of the same name,
    // so these five names always map to the custom actions.
    return TextAction.augmentList(super.getActions(), getCustPaneActions());
  }

  public Action[] getCustPaneActions()
  {
    // Gives back the shared static array itself, the same instances each time.
    return m_customActions;
  }

  //==========
  //Inner Class
  //==========

  static class EnterKeyPressedAction extends TextAction
  {
    EnterKeyPressedAction()
    {
      super(enterKeyPressedAction);
    }

    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = null;
      CustomDocument doc = null;
      CustomPane pane = null;
      int caretPos = -1;

      target = getTextComponent(e);

      if (target == null || e == null)
        return;

      if (false == target instanceof CustomPane)
        return;

      pane = (CustomPane )target;
      // getCustomDocument returns null when the pane holds another document type, and the
      // instanceof test below rejects that null as well.
      doc = pane.getCustomDocument();

      if (false == doc instanceof CustomDocument)
        return;

      caretPos = target.getCaretPosition();

      if (0 > caretPos)
      {
        // A negative caret position only sounds a beep; otherwise the document fires a
        // CustomPaneEvent at the caret offset to its keyboard listeners.
        target.getToolkit().beep();
        return;
      }

      doc.enterKeyPressed(caretPos);

      return;
    }
  }

  static class NextTokenAction extends TextAction
  {
    NextTokenAction()
    {
      super(nextTokenAction);
    }

    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = null;
      CustomDocument doc = null;
      CustomPane pane = null;
      Component nextFocus = null;
      int caretPos = -1;
      int nextToken = -1;

      target = getTextComponent(e);

      if (target == null || e == null)
        return;

      if (false == target instanceof CustomPane)
        return;

      pane = (CustomPane )target;
      doc = pane.getCustomDocument();

      if (false == doc instanceof CustomDocument)
        return;

      caretPos = target.getCaretPosition();

      // The result is the next token's start offset, or getLength() when no token follows; only a
      // negative result moves focus away.
      nextToken = doc.getNextTokenLoc(caretPos);

      if (0 > nextToken)
      {
        // With no next token, focus moves to the following component, so Tab can leave the pane; a
        // beep sounds when there is none.
        nextFocus = target.getNextFocusableComponent();
        if (nextFocus != null)
        {
          nextFocus.requestFocus();
        }
        else
        {
          target.getToolkit().beep();
        }

        return;
      }

      // Puts the caret at the token's start without selecting it.
      target.setCaretPosition(nextToken);

      return;
    }
  }

  static class PreviousTokenAction extends TextAction
  {
    PreviousTokenAction()
    {
      super(previousTokenAction);
    }

    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = null;
      CustomDocument doc = null;
      CustomPane pane = null;
      Component nextFocus = null;
      int caretPos = -1;
      int prevToken = -1;

      target = getTextComponent(e);

      if (target == null || e == null)
        return;

      if (false == target instanceof CustomPane)
        return;

      pane = (CustomPane )target;
      doc = pane.getCustomDocument();

      if (false == doc instanceof CustomDocument)
        return;

      caretPos = target.getCaretPosition();

      prevToken = doc.getPrevTokenLoc(caretPos);

      // As in the forward case, except that focus goes back to the component before this one and
      // the fallback position is 0 rather than the document end.
      if (0 > prevToken)
      {
        // The focus traversal policy of the enclosing focus-cycle root picks the component that
        // precedes this pane.
        Container root = target.getFocusCycleRootAncestor();
        if (root != null)
          nextFocus = root.getFocusTraversalPolicy().getComponentBefore(root, target);
        if (nextFocus != null)
        {
          nextFocus.requestFocus();
        }
        else
        {
          target.getToolkit().beep();
        }

        return;
      }

      // With no earlier token, prevToken is 0, so the caret goes to the start of the text.
      target.setCaretPosition(prevToken);

      return;
    }
  }

  static class UndoCustomDocAction extends TextAction
  {
    public UndoCustomDocAction()
    {
      super(undoCustomDocAction);
    }

    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = null;
      CustomDocument doc = null;
      CustomPane pane = null;

      target = getTextComponent(e);

      if (target == null || e == null)
        return;

      // Unlike the Enter and token actions, undo and redo run only on an editable, enabled pane.
      if ((false == target.isEditable()) || (false == target.isEnabled()))
        return;

      if (false == target instanceof CustomPane)
        return;

      pane = (CustomPane )target;
      doc = pane.getCustomDocument();

      if (false == doc instanceof CustomDocument)
        return;

      // A single step only: the document remembers just its latest insert or remove, and a second
      // undo does nothing until redo.
      doc.undo();

      return;
    }
  }

  static class RedoCustomDocAction extends TextAction
  {
    public RedoCustomDocAction()
    {
      super(redoCustomDocAction);
    }

    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = null;
      CustomDocument doc = null;
      CustomPane pane = null;

      target = getTextComponent(e);

      if (target == null || e == null)
        return;

      // Same gating as undo: a read-only or disabled pane ignores the keystroke.
      if ((false == target.isEditable()) || (false == target.isEnabled()))
        return;

      if (false == target instanceof CustomPane)
        return;

      pane = (CustomPane )target;
      doc = pane.getCustomDocument();

      if (false == doc instanceof CustomDocument)
        return;

      // Re-applies the edit that the last undo reverted; with autoparse on, the document parses
      // again.
      doc.redo();

      return;
    }
  }
}
