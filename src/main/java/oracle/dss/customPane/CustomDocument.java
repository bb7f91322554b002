/*
 * A styled text document that keeps its own property set apart from the text attributes, re-runs a
 * pluggable CustomPaneParser after each insert, remove, undo or redo while the "autoParse"
 * property is true, and finds the elements whose attributes define "token". Its constructor
 * registers an undo listener that keeps only the latest insert or remove edit, so undo() and
 * redo() work on that single step. Keyboard listeners are told, through enterKeyPressed, when
 * CustomEditorKit reports Enter at a caret offset. The token searches start from the element at
 * the caret, for the kit's Tab and Shift+Tab actions.
 */
package oracle.dss.customPane;

import javax.swing.event.DocumentEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class CustomDocument extends DefaultStyledDocument
{
  public CustomDocument()
  {
    // Holds the document-level properties, such as "autoParse", that getProp and setProp read and
    // write; it is never applied to the text.
    m_attribs = new SimpleAttributeSet();
    m_parser = null;
    m_listenerList = new EventListenerList();

    //Remember the edit needed for Undo/Redo
    initDocument();
  }

  //==========
  // API
  //==========

  // Adds the argument listener the most recently added listener will be the
  // first to receive the event.
  public void addKeyBdEventListener(CustomPaneKeyBdListener listener)
  {
    m_listenerList.add(oracle.dss.customPane.CustomPaneKeyBdListener.class,
                       listener);
  }

  public void addProp(Object key, Object value)
  {
    m_attribs.addAttribute(key, value);
  }

  public AttributeSet getAttribAtLoc(int location)
  {
    // Null comes back both for a negative location and when no character element is found.
    AttributeSet attribs = null;
    Element ce = null;

    if (0 > location)
      return attribs;

    ce = getCharacterElement(location);

    if (null == ce)
      return attribs;

    attribs = ce.getAttributes();

    return attribs;
  }

  public boolean getAutoParse()
  {
    boolean autoParse = false;
    Boolean b = null;

    // initDocument stores true, so this is true unless setAutoParse(false) was called; if the key
    // is missing it gives false.
    b = (Boolean )getProp("autoParse");

    if (null != b)
    {
      autoParse = b.booleanValue();
    }

    return autoParse;
  }

  public CustomPaneParser getParser()
  {
    return m_parser;
  }

  public Object getProp(Object key)
  {
    return m_attribs.getAttribute(key);
  }

  public boolean insertString(int offset, String str)
  {
    // Wraps the checked exception: an offset outside 0..getLength() yields false instead of a
    // BadLocationException.
    boolean inserted = true;

    try
    {
      insertString(offset, str, SimpleAttributeSet.EMPTY);
    }
    catch (BadLocationException e)
    {
      inserted = false;
    }

    return inserted;
  }

  public void insertString(int offset, String str, AttributeSet a)
                    throws  BadLocationException
  {
    // The overriding insert always uses empty attributes, whatever a holds, so any styling must
    // come from the parser; insertStringEx is the path that keeps the caller's attributes.
    super.insertString(offset, str, SimpleAttributeSet.EMPTY);

    if (getAutoParse())
    {
      parse();
    }
  }

  public boolean insertStringEx(int offset, String str, AttributeSet a)
  {
    boolean inserted = true;

    try
    {
      super.insertString(offset, str, a);
    }
    catch (BadLocationException e)
    {
      inserted = false;
    }

    // The parser only runs when the insert went through; a rejected offset leaves the document and
    // its styling as they were.
    if (inserted && getAutoParse())
    {
      parse();
    }

    return inserted;
  }

  // Returns true if the resulting parsed token count is > 0
  // Returns false otherwise
  public boolean parse()
  {
    boolean retval = true;
    int tokenCount = 0;

    // With no parser set, nothing is parsed and the result is false, the same as a parse that
    // finds no tokens.
    if (null == m_parser)
      return false;

    tokenCount = -1;
    tokenCount = m_parser.parse(this);

    if (0 >= tokenCount)
    {
      retval = false;
    }

    return retval;
  }

  public boolean redo()
  {
    boolean redone = false;

    // Redo only works after undo() has reverted m_lastEdit; otherwise canRedo is false and this
    // returns false at once.
    if (null == m_lastEdit || false == m_lastEdit.canRedo())
      return false;

    try
    {
      m_lastEdit.redo();
      redone = true;

      if (getAutoParse())
      {
        parse();
      }
    }
    catch (CannotRedoException e)
    {
      redone = false;
    }

    return redone;
  }

  public void remove(int offs, int len) throws BadLocationException
  {
    // The removal is done first and the whole document is then parsed again, so token attributes
    // follow the shortened text.
    super.remove(offs, len);

    if (getAutoParse())
    {
      parse();
    }

    return;
  }

  public void removeProp(Object key)
  {
    m_attribs.removeAttribute(key);
    return;
  }

  public void removeKeyBdEventListener(CustomPaneKeyBdListener listener)
  {
    m_listenerList.remove(oracle.dss.customPane.CustomPaneKeyBdListener.class,
                          listener);

    return;
  }

  public void setAutoParse(boolean autoParse)
  {
    if (m_attribs.isDefined("autoParse"))
    {
      m_attribs.removeAttribute("autoParse");
    }

    m_attribs.addAttribute("autoParse", new Boolean(autoParse));
  }

  public void setProp(Object key, Object value)
  {
    if (m_attribs.isDefined(key))
    {
      m_attribs.removeAttribute(key);
    }

    m_attribs.addAttribute(key, value);
  }

  public void setParser(CustomPaneParser parser)
  {
    m_parser = parser;
  }

  public boolean undo()
  {
    boolean undone = false;

    // m_lastEdit holds one edit only, so undo reverts one step. Afterwards canUndo is false and a
    // second call returns false until redo() applies the edit again.
    if (null == m_lastEdit || false == m_lastEdit.canUndo())
      return false;

    try
    {
      m_lastEdit.undo();
      undone = true;

      if (getAutoParse())
      {
        parse();
      }
    }
    catch (CannotUndoException e)
    {
      undone = false;
    }

    return undone;
  }

  //==========
  //Internal
  //==========

  // This callback method is called by CustomEditorKit - EnterKeyPressedAction
  protected void enterKeyPressed(int offset)
  {
    CustomPaneEvent e = null;

    // A negative caret offset is dropped, and an event is only built when at least one listener is
    // registered.
    if (0 > offset)
      return;

    if (m_listenerList.getListenerCount() > 0)
    {
      e = new CustomPaneEvent(offset, this);
      fireKeyBdEvent(e);
    }

    return;
  }

  protected void fireKeyBdEvent(CustomPaneEvent e)
  {
    // EventListenerList stores class/listener pairs in one array, so the loop starts at length - 2
    // and steps by 2; the listener added last is told first.
    Object[] listeners = m_listenerList.getListenerList();

    // process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == oracle.dss.customPane.CustomPaneKeyBdListener.class)
      {
        ((CustomPaneKeyBdListener)listeners[i + 1]).eventDispatched(e);
      }
    }

    return;
  }

  protected int getNextTokenLoc(int offset)
  {
    int nextl = -1;

    // Gives the start of the next token element after the one holding offset, or getLength() when
    // none follows.
    nextl = getTokenLoc(offset, true);

    return nextl;
  }

  protected int getPrevTokenLoc(int offset)
  {
    int prevl = -1;

    // Gives the start of the nearest token element before the one holding offset, or 0 when none
    // comes before.
    prevl = getTokenLoc(offset, false);

    return prevl;
  }

  /**
   * Finds the start offset of the nearest element whose attributes define "token", searching after
   * or before the element at offset. If there is none, the result is 0 or getLength(). -1 comes
   * back only when getCharacterElement finds no element. For an element spanning 3..7, the search
   * resumes at 7 going forward or at 2 going back.
   */
  private int getTokenLoc(int offset, boolean next)
  {
    int tl = -1;
    int tmp = -1;
    Element ce = null;
    Element tmpCe = null;

    ce = getCharacterElement(offset);

    if (null == ce)
      return tl;

    // The element under the caret is skipped: going forward the search starts at its end, going
    // back one before its start, so a Tab pressed inside a token moves to the next token.
    tmp = ce.getEndOffset();

    if (false == next)
    {
      tmp = ce.getStartOffset();
    }

    if (false == next)
      tmp = tmp - 1;

    // ok infinite till quit
    // when all we see is non token loop upto end/start
    while (true)
    {
      // Running past either end of the text ends the search with that boundary instead of -1.
      if (0 > tmp)
      {
        tl = 0;
        break;
      }

      if (tmp > getLength())
      {
        tl = getLength();
        break;
      }

      tmpCe = getCharacterElement(tmp);

      if (null == tmpCe)
        return tl;

      if (isToken(tmpCe))
      {
        // ok, return the location of the token
        tl = tmpCe.getStartOffset();
        break;
      }

      // Each step moves by a whole element: forward to its end, which lies past tmp, and back to
      // one before its start, which lies below tmp. The loop therefore always progresses and stops
      // at a bound.
      tmp = tmpCe.getEndOffset();

      if (false == next)
      {
        tmp = tmpCe.getStartOffset();
      }

      if (false == next)
        tmp = tmp - 1;
    }

    return tl;
  }

  protected void initDocument()
  {
    // Remember the edit needed for Undo/Redo
    UndoableEditListener undoListener = new UndoableEditListener()
    {
      public void undoableEditHappened(UndoableEditEvent ue)
      {
        UndoableEdit undoEdit = null;
        AbstractDocument.DefaultDocumentEvent e = null;
        DocumentEvent.EventType et = null;

        e = (AbstractDocument.DefaultDocumentEvent )ue.getEdit();

        // no de?
        if (false == e instanceof
           AbstractDocument.DefaultDocumentEvent)
          return;

        // Only INSERT and REMOVE edits are remembered. Attribute-only CHANGE edits leave
        // m_lastEdit as it was, so undo and redo act on the latest text change.
        et = e.getType();

        if (DocumentEvent.EventType.INSERT == et ||
            DocumentEvent.EventType.REMOVE == et )
        {
          undoEdit = null;

          //Remember the edit that happened
          undoEdit = ue.getEdit();
          m_lastEdit = undoEdit;
        }

        return;
      }
    };

    addUndoableEditListener(undoListener);
    // Autoparse is on by default, so each insert, remove, undo and redo re-runs the parser.
    setAutoParse(true);

    return;
  }

  protected boolean isToken(Element elem)
  {
    boolean isTok = false;
    AttributeSet a = null;

    if (null == elem)
      return isTok;

    a = elem.getAttributes();

    if (null == a)
      return isTok;

    //can be any type of token
    if (a.isDefined("token"))
    {
      isTok = true;
    }

    return isTok;
  }

  protected String              CUSTPANE_AUTOPARSE;
  protected SimpleAttributeSet  m_attribs;
  protected CustomPaneParser    m_parser;
  protected EventListenerList   m_listenerList;
  /**
   * The latest text insert or remove edit; it stays null until the first edit, so undo and redo
   * return false until then.
   */
  protected UndoableEdit        m_lastEdit;
}
