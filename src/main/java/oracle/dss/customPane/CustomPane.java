/*
 * A JTextPane that installs CustomEditorKit with a CustomDocument and binds Enter, Tab, Shift+Tab,
 * Ctrl+Y and Ctrl+Z to the kit's actions in a keymap of its own. Mouse clicks are turned into
 * CustomPaneEvents at the clicked model offset and sent to the registered mouse listeners. While
 * any such listener is registered, the cursor becomes a hand over elements whose attributes define
 * "token". replaceRange and setText rewrite text through the CustomDocument so that autoparse and
 * its attributes stay in force.
 */
package oracle.dss.customPane;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class CustomPane extends JTextPane
{
  public CustomPane()
  {
    super();

    // The listener list must exist before initPane, because the cursor and mouse handling read it.
    m_listenerList = new EventListenerList();

    // Replaces the document that super() created with a CustomDocument.
    initPane(new CustomDocument());
  }

  public CustomPane(CustomDocument doc)
  {
    super(doc);

    m_listenerList = new EventListenerList();
    initPane(doc);
  }

  //==========
  // API
  //==========

  public void addMouseEventListener(CustomPaneMouseListener listener)
  {
    m_listenerList.add(oracle.dss.customPane.CustomPaneMouseListener.class,
                       listener);
  }

  public CustomDocument getCustomDocument()
  {
    CustomDocument customDoc = null;
    Document doc = null;

    doc = getStyledDocument();

    // Null comes back when some other document was installed, and callers must check for it.
    if (doc instanceof CustomDocument)
    {
      customDoc = (CustomDocument )doc;
    }

    return customDoc;
  }

  public void removeMouseEventListener(CustomPaneMouseListener listener)
  {
    m_listenerList.remove(oracle.dss.customPane.CustomPaneMouseListener.class,
                          listener);
  }

  // attributes are removed?
  public boolean replaceRange(String s, int start, int end)
  {
    CustomDocument customDoc = null;
    Document doc = null;
    boolean replaced = false;
    boolean autoParse = false;

    // A reversed range is refused with false; start == end is a pure insert.
    if (end < start)
      return replaced;

    doc = getStyledDocument();

    if (null == doc)
      return replaced;

    if (false == doc instanceof CustomDocument)
      return replaced;

    customDoc = (CustomDocument )doc;

    try
    {
      autoParse = customDoc.getAutoParse();
      // Autoparse is paused so the parser runs once on the final text and not after both the
      // remove and the insert. For replaceRange("ab", 2, 5), three characters go from offset 2,
      // then "ab" goes in at 2.
      customDoc.setAutoParse(false);
      customDoc.remove(start, end - start);
      // The overriding insert drops the attributes, so the new text arrives plain until the parse
      // below styles it.
      customDoc.insertString(start, s, null);
      replaced = true;
      customDoc.setAutoParse(autoParse);
      // The result reports the parse, not the edit: it is false when no parser is set or no tokens
      // come back, even though the text was replaced.
      replaced = customDoc.parse();
    }
    catch (BadLocationException e)
    {
      // Autoparse is restored here too, so a bad offset does not leave it off.
      customDoc.setAutoParse(autoParse);
      replaced = false;
    }

    return replaced;
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // The cursor follows the enabled state: a text cursor when enabled, the default arrow when
    // disabled.
    updateCursorState();
    return;
  }

  // Blow off old doc for the new string
  public void setText(String t)
  {
    CustomDocument customDoc = null;

    // A read-only or disabled pane ignores setText altogether, so its content can't change this
    // way.
    if (false == isEditable() || false == isEnabled())
      return;

    try
    {
      customDoc = getCustomDocument();
      // The whole content is cleared and then the new text is inserted; with autoparse on, the
      // parser runs after each of the two steps.
      customDoc.remove(0, customDoc.getLength());
      customDoc.insertString(0, t, null);
    }
    catch (BadLocationException e)
    {
      getToolkit().beep();
    }

    return;
  }

  //==========
  //Internal
  //==========

  protected void bindCustomPaneKbd()
  {
    int c = -1;
    String s = null;
    Element e = null;
    Keymap editorKeymap = null;
    Action[] editorActions = null;
    Action[] actions = null;
    Action a = null;
    Hashtable h = null;
    CustomEditorKit editorKit = null;

    editorKit = (CustomEditorKit )getEditorKit();

    //should be a CustomEditorKit and a non null one at that
    if (null == editorKit || false == editorKit instanceof CustomEditorKit)
      return;

    actions = editorKit.getCustPaneActions();
    if (null == actions)
      return;

    // Maps each kit action by its NAME value so the bindings below can find it; an action with no
    // name is keyed as "".
    h = new Hashtable();

    c = actions.length;
    for (int i = 0; i < c; i++)
    {
      a = actions[i];
      s = (String)a.getValue(Action.NAME);
      if (s == null)
      {
        s = "";
      }
      h.put(s, a);
    }

    editorKeymap = getKeymap();

    if (null == editorKeymap)
      return;

    // The UI's keymap is shared by every text pane, so the bindings go into a keymap of this
    // pane's own that resolves to it.
    editorKeymap = JTextComponent.addKeymap(null, editorKeymap);
    setKeymap(editorKeymap);

    c = m_keyBindings.length;
    for (int i = 0; i < c; i++)
    {
      // A binding whose action name is not in the kit's list is skipped without error.
      a = (Action)h.get(m_keyBindings[i].actionName);
      if (a != null)
      {
        editorKeymap.addActionForKeyStroke(m_keyBindings[i].key, a);
      }
    }

    return;
  }

  protected void initPane(CustomDocument customDoc)
  {
    CustomEditorKit editorKit = null;
    editorKit = new CustomEditorKit();

    // setEditorKit installs a new document made by the kit, so a supplied document is set again
    // afterwards; with null, the kit's own CustomDocument stays.
    setEditorKit(editorKit);

    if (null != customDoc)
    {
      setDocument(customDoc);
    }

    // Bind Token selection/Newline
    bindCustomPaneKbd();

    updateCursorState();

    return;
  }

  protected void fireMouseEvent(CustomPaneEvent e)
  {
    // As in CustomDocument, the array holds class/listener pairs, read from the end so the
    // listener added last is called first.
    Object[] listeners = m_listenerList.getListenerList();

    // process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == oracle.dss.customPane.CustomPaneMouseListener.class)
      {
        ((CustomPaneMouseListener)listeners[i + 1]).eventDispatched(e);
      }
    }

    return;
  }

  protected void processMouseEvent(MouseEvent e)
  {
    CustomDocument customDoc = null;
    CustomPaneEvent mouseE = null;
    AttributeSet attribs = null;
    Element elem = null;
    int loc = -1;
    int id = -1;
    Point p = null;

    // Default handling runs first, so caret placement and selection still happen even when the
    // pane is disabled.
    super.processMouseEvent(e);

    id = e.getID();

    // If Disabled, don't do anything
    if (false == isEnabled())
      return;

    // Only a plain non-popup click counts, and only when some listener is registered; loc is the
    // model offset under the pointer.
    if (false == e.isPopupTrigger())
    {
      if (MouseEvent.MOUSE_CLICKED == id)
      {
        //Check for attribs in the document
        if (m_listenerList.getListenerCount() > 0)
        {
          p = e.getPoint();

          loc = viewToModel(p);

          // A negative offset means the point maps to no text position, so no event is sent.
          if (0 <= loc)
          {
            customDoc = null;
            customDoc = getCustomDocument();

            if (customDoc instanceof CustomDocument)
            {
              mouseE = null;
              mouseE = new CustomPaneEvent(loc, customDoc);
              fireMouseEvent(mouseE);
            }
          }
        }
      }
    }

    return;
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    Element elem = null;
    CustomDocument customDoc = null;
    AttributeSet attribs = null;
    Point p = null;
    int id = -1;
    int loc = -1;

    super.processMouseMotionEvent(e);

    id = e.getID();

    // if disabled, only reset the cursor
    if (false == isEnabled())
    {
      // A disabled pane drops any hand cursor it showed and falls back to the default arrow.
      updateCursorState();
      return;
    }

    if (MouseEvent.MOUSE_MOVED == id)
    {
      //Check for tokens in the document
      if (m_listenerList.getListenerCount() > 0)
      {
        p = e.getPoint();

        // The hover test runs only while mouse listeners exist, as a hand cursor hints that a
        // click will be handled.
        loc = viewToModel(p);

        if (0 <= loc)
        {
          customDoc = null;
          customDoc = getCustomDocument();

          if (customDoc instanceof CustomDocument)
          {
            elem = customDoc.getCharacterElement(loc);

            if (null != elem)
            {
              attribs = elem.getAttributes();

              if (null != attribs)
              {
                // Can be any kind of token?
                if (attribs.isDefined("token"))
                {
                  setCursor(Cursor.getPredefinedCursor(
                            Cursor.HAND_CURSOR));
                  return;
                }
              }
            }
          }
        }
      }
    }

    // Reached whenever the pointer is not over a token, so the cursor goes back to the text
    // cursor.
    updateCursorState();

    return;
  }

  private void updateCursorState()
  {
    if (isEnabled())
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }
    else
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  protected EventListenerList                  m_listenerList;

  /**
   * The names are matched against the kit's action names in bindCustomPaneKbd: Enter notifies
   * listeners, Tab and Shift+Tab move between tokens, Ctrl+Y redoes and Ctrl+Z undoes.
   */
  static final JTextComponent.KeyBinding[] m_keyBindings =
                                      {
                                        new JTextComponent.KeyBinding(
                                            KeyStroke.getKeyStroke(
                                                       KeyEvent.VK_ENTER, 0),
                                            CustomEditorKit.enterKeyPressedAction),
                                            // Token review
                                            new JTextComponent.KeyBinding(
                                            KeyStroke.getKeyStroke(
                                                            KeyEvent.VK_TAB ,0),
                                            CustomEditorKit.nextTokenAction),
                                            new JTextComponent.KeyBinding(
                                            KeyStroke.getKeyStroke(
                                                           KeyEvent.VK_TAB,
                                                           InputEvent.SHIFT_MASK),
                                            CustomEditorKit.previousTokenAction),
                                            // Undo/Redo menu
                                            new JTextComponent.KeyBinding(
                                            KeyStroke.getKeyStroke(
                                                           KeyEvent.VK_Y,
                                                           InputEvent.CTRL_MASK),
                                            CustomEditorKit.redoCustomDocAction),
                                            new JTextComponent.KeyBinding(
                                            KeyStroke.getKeyStroke(
                                                           KeyEvent.VK_Z,
                                                           InputEvent.CTRL_MASK),
                                            CustomEditorKit.undoCustomDocAction)
                                      };
}
