/*
 * Unit tests for the thin bean base classes. A Recorder bean logs each event it handles, and qpp
 * turns "key=value" strings into the request parameters. The tests then check which bean in a
 * small tree gets each request and how an active dialog takes over input. They also check that
 * state properties and state strings come back as written, and that validation messages and Save
 * As fields appear in the rendered HTML.
 */
package oracle.dss.thin.beans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import oracle.cabo.share.config.Configuration;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.dataView.SaveAs;
import oracle.dss.thin.beans.dataView.SaveAsBean;
import oracle.dss.thin.beans.persistence.Save;
import oracle.dss.thin.beans.util.MsgBox;
import oracle.dss.thin.example.ThinBeanRequest;
import oracle.dss.util.xml.ObjectNode;

import org.junit.jupiter.api.Test;

/**
 * The rules the thin beans rest on: which bean an event reaches (source, bi_cPath, a numeric
 * alternate source, an active dialog), state strings read back as written, and validation
 * messages reaching the page.
 */
public class ThinBeanRulesTest
{
  /** Records the events and input it gets; "2" names it as an alternate source. */
  static class Recorder extends BaseThinBeanUI
  {
    /**
     * Event values and "input" markers in the order they arrived; the tests compare this list
     * whole and clear it between phases.
     */
    final List<String> got = new ArrayList<>();

    Recorder(String name)
    {
      // Source values and each '$'-separated segment of bi_cPath are matched against this name.
      setThinBeanName(name);
    }

    public int handleComponentEvent(QueryParameterProvider qpp)
    {
      // Records the posted event and reports it handled; the tests expect handleEvent to return 0
      // when a recorder takes the event and 1 when none does.
      got.add(qpp.getQueryParameter("event"));
      return 0;
    }

    protected void processComponentInput(QueryParameterProvider qpp)
    {
      // Lets the dialog test check that processInput never reached this bean.
      got.add("input");
    }

    protected BaseThinBeanUI getComponentAlternateSource(String name)
    {
      // Answers only for "2", and only from a bean with a parent. So the root gives null and its
      // child gives itself, which is how source=shuttle2 lands in child.got while source=shuttleX
      // reaches no bean.
      return "2".equals(name) && getParentThinBean() != null ? this : null;
    }

    public ObjectNode getStateAsObjectNode(String name, boolean checkpoint) throws ThinException
    {
      return super.getStateAsObjectNode(name, checkpoint);
    }
  }

  /**
   * Splits each string at its first '='. For example, "bi_sNamesave=" gives the key bi_sNamesave
   * with an empty value, and any later '=' stays in the value. A string with no '=' makes
   * substring throw.
   */
  private static QueryParameterProvider qpp(String... params)
  {
    ThinBeanRequest.ParameterProvider qpp = new ThinBeanRequest.ParameterProvider();
    for (String p : params)
      qpp.add(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
    return qpp;
  }

  @Test
  public void eventsReachTheBeanNamedBySourceAndPath() throws Exception
  {
    // A tree of three beans: shuttle, then child, then g, each added under the one before.
    Recorder root = new Recorder("shuttle");
    Recorder child = new Recorder("child");
    Recorder grandChild = new Recorder("g");
    root.addChild(child);
    child.addChild(grandChild);

    // With no bi_cPath the event stays with the bean named by source.
    assertEquals(0, root.handleEvent(qpp("source=shuttle", "event=a")));
    // The path names the grandchild from the root down, so the root does not record "b".
    assertEquals(0, root.handleEvent(qpp("source=shuttle", "bi_cPath=shuttle$child$g", "event=b")));
    // A path segment that matches no child leaves the event unhandled, and no recorder logs it.
    assertEquals(1, root.handleEvent(qpp("source=shuttle", "bi_cPath=shuttle$nobody", "event=c")));
    assertEquals(1, root.handleEvent(qpp("source=other", "event=d")));
    assertEquals(0, root.handleEvent(qpp("source=shuttle2", "event=e")));
    assertEquals(1, root.handleEvent(qpp("source=shuttleX", "event=f")));
    assertEquals(List.of("a"), root.got);
    assertEquals(List.of("e"), child.got);
    assertEquals(List.of("b"), grandChild.got);
    // The origin keeps the whole path, while the source is only the top bean's name.
    assertEquals("shuttle$child$g", grandChild.getEventOrigin());
    assertEquals("shuttle", grandChild.getEventSource());

    // while a dialog is active, it alone takes the input
    MsgBox dialog = new MsgBox();
    // The dialog is added as a child so the path shuttle$msgB below can reach it, and it is set
    // active so it takes the input.
    root.addChild(dialog);
    root.setChildDialog(dialog);
    root.got.clear();
    child.got.clear();
    // No recorder logs "input", because the active dialog alone receives processInput.
    root.processInput(qpp("source=shuttle"));
    assertTrue(root.got.isEmpty() && child.got.isEmpty());
    assertSame(dialog, root.getActiveChildDialog());

    // a dialog's init event goes to both kinds of listener; a button event closes the box
    List<String> heard = new ArrayList<>();
    dialog.addDialogListener(e -> heard.add("dialog " + e.getType()));
    // The second listener type also gets the request's parameters, so it can read the raw event
    // name.
    dialog.addThinBeanDialogListener(e -> heard.add("init " + e.getQueryParameterProvider().getQueryParameter("event")));
    assertEquals(0, root.handleEvent(qpp("source=shuttle", "bi_cPath=shuttle$msgB", "event=bi_init")));
    // The dialog listener hears first, then the thin bean dialog listener.
    assertEquals(List.of("dialog " + DialogEvent.INIT_DIALOG, "init bi_init"), heard);
    // Applying closes the box: the event is kept, the box is not canceled, and the root no longer
    // has an active dialog.
    root.handleEvent(qpp("source=shuttle", "bi_cPath=shuttle$msgB", "event=bi_applyDlg"));
    assertEquals("bi_applyDlg", dialog.getEvent());
    assertFalse(dialog.isCanceled());
    assertNull(root.getActiveChildDialog());
  }

  @Test
  public void stateStringsReadBackAsWritten() throws Exception
  {
    ObjectNode node = new ObjectNode("s");
    // addStateProperty returns true only when the value differs from the base value. A null
    // against "base" is written, while "same" against "same" is skipped.
    assertTrue(BaseStatefulThinBean.addStateProperty(node, (String) null, "base", "n"));
    assertFalse(BaseStatefulThinBean.addStateProperty(node, "same", "same", "u"));
    // Empty and null elements must survive the round trip as distinct entries.
    assertTrue(BaseStatefulThinBean.addStateProperty(node, new String[] {"a", "", null}, null, "arr"));
    Vector v = new Vector(List.of("x", "y"));
    assertTrue(BaseStatefulThinBean.addStateProperty(node, v, new Vector(), "vec"));
    assertTrue(BaseStatefulThinBean.addStateProperty(node, 3, 0, "i"));
    // The stored null comes back, not the default. The "u" key was never written, so reading it
    // falls back to "kept".
    assertNull(BaseStatefulThinBean.getStateProperty(node, "base", "n"));
    assertEquals("kept", BaseStatefulThinBean.getStateProperty(node, "kept", "u"));
    assertArrayEquals(new String[] {"a", "", null}, BaseStatefulThinBean.getStateProperty(node, (String[]) null, "arr"));
    assertEquals(v, BaseStatefulThinBean.getStateProperty(node, (Vector) null, "vec"));
    assertEquals(3, BaseStatefulThinBean.getStateProperty(node, 0, "i"));

    // a bean's state string holds what differs from its base state, its children's under "bi" + name
    Save save = new Save();
    // The base state is taken before the setters, so the state string carries only the name and
    // location that differ from it.
    save.establishBaseState();
    // The quotes, angle brackets and ampersand check that the name is escaped in the state string
    // and unescaped when read back.
    save.setName("note <1> & \"2\"");
    save.setLocation("reports");
    String state = save.getStateString();
    assertTrue(state.startsWith("<save>"), state);

    Save restored = new Save();
    restored.establishBaseState();
    restored.setStateString(state);
    assertEquals("note <1> & \"2\"", restored.getName());
    assertEquals("reports", restored.getLocation());
    // Serialising the restored bean gives the same string again, so a second round trip is stable.
    assertEquals(state, restored.getStateString());
  }

  @Test
  public void validationMessagesReachThePage() throws Exception
  {
    Save save = new Save();
    // English messages are needed for the text compared below.
    save.setLocale(java.util.Locale.ENGLISH);
    // The empty name and location fields are read first, then the save event validates them; the
    // event still counts as handled.
    save.processInput(qpp("source=save", "bi_sNamesave=", "bi_locsave="));
    assertEquals(0, save.handleEvent(qpp("source=save", "event=bi_save", "bi_sNamesave=", "bi_locsave=")));
    // Messages are kept per field, under the field's parameter name.
    BIMessage message = save.getValidationMessage("bi_sNamesave");
    assertEquals("error", message.getMessageType());
    assertEquals("Enter a name.", message.getMessage());

    StringWriter out = new StringWriter();
    // The page shows the message twice: in a summary box, with a header and a "Name:" line, and
    // inline next to the field.
    ThinBeanRequest.render(save, out);
    String html = out.toString();
    assertTrue(html.contains("<div class=\"messageBox error\"><p>The name is not valid.</p><ul><li class=\"error\">Name: Enter a name.</li></ul></div>"), html);
    assertTrue(html.contains("<span class=\"error\">Enter a name.</span>"), html);

    // rendering clears the field messages; the main message of a page with a type shows as its own
    assertNull(save.getValidationMessage("bi_sNamesave"));
    BIMessageData data = new BIMessageData();
    data.setMainMessage("Stopped");
    data.setMessageType("warning");
    BIMessageData page = new BIMessageData();
    // With these flags the target gets the main message while its type stays null.
    data.updateBIMessageData(page, true, false);
    assertEquals("Stopped", page.getMainMessage());
    assertNull(page.getMessageType());
  }

  @Test
  public void saveAsWithAFolderChoiceKeepsTheKeywordsLabel() throws Exception
  {
    SaveAs saveAs = new SaveAs();
    saveAs.setLocale(Locale.ENGLISH);
    EventTargetImpl target = new EventTargetImpl();
    target.setThinBeanTarget("ed");
    // Giving bi_selFolder an event target is what gives the dialog a folder choice.
    saveAs.setEventTarget("bi_selFolder", target);

    // each labeled field of the dialog, its prompt and the text given to it
    List<String> fields = new ArrayList<>();
    Properties settings = new Properties();
    settings.setProperty(Configuration.BASE_DIRECTORY, "/cabo/");
    // The context needs a Configuration with a base directory. The anonymous subclass records the
    // prompt and text of each inlineMessage node before rendering it as usual.
    RenderingContext rc = new RenderingContext(new StringWriter(), Locale.ENGLISH, new Configuration(settings))
    {
      public void render(UINode node) throws java.io.IOException
      {
        if ("inlineMessage".equals(node.getLocalName()))
          fields.add(node.getAttributeValue(this, UIConstants.PROMPT_ATTR) + "=" + node.getAttributeValue(this, UIConstants.TEXT_ATTR));
        super.render(node);
      }
    };
    CaboUtils.setRenderingProperty(rc, CaboUtils.FORM_NAME_PROPERTY, "biForm");
    new SaveAsBean(saveAs).render(rc);
    // The Keywords field must keep its label even with a folder choice; its text is null, while
    // the Save In field's text repeats its prompt.
    assertTrue(fields.contains("Keywords=null"), fields.toString());
    assertTrue(fields.contains("Save In=Save In"), fields.toString());
  }
}
