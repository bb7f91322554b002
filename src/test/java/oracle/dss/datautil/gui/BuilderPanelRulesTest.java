package oracle.dss.datautil.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.KeyStroke;

import oracle.dss.customPane.CustomDocument;
import oracle.dss.customPane.CustomPane;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.gui.panel.DefaultStandardPanel;
import oracle.dss.datautil.gui.panel.StandardPanel;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.util.gui.LightWeightComboBox;

import org.junit.jupiter.api.Test;

/**
 * The rules of the builder framework that the calculation builder's wizard rests on and that
 * need no window: the panels of a builder edit one object (the builder's content), a panel builds
 * its controls once and fills them on every activation, a name field refuses the builder's
 * invalid characters, and a member list gives each member its level.
 */
public class BuilderPanelRulesTest
{
  private static class Builder extends DefaultBuilderContext
  {
    final Vector panels = new Vector();

    public boolean initialize() { return true; }
    public void initialize(Hashtable properties) { }
    public String getResourcesLocation() { return null; }
    public boolean addPanel(StandardPanel panel, String id) { panels.add(panel); panel.setBuilderContext(this); return true; }
    public boolean removePanel(String id) { return panels.remove(getPanel(id)); }
    public Vector getPanelList() { return panels; }
  }

  private static class Panel extends DefaultStandardPanel
  {
    final List<String> calls = new ArrayList<>();
    public boolean initUIContent() { calls.add("init"); return true; }
    public boolean updateData(boolean bSync) { calls.add("update " + bSync + " " + getPanelContent()); return true; }
  }

  @Test
  void panelsOfABuilderEditTheBuildersContent()
  {
    Builder builder = new Builder();
    Panel first = new Panel();
    Panel second = new Panel();
    builder.addPanel(first, "first");
    builder.addPanel(second, "second");

    first.setPanelContent("step");
    assertEquals("step", builder.getBuilderContent());
    assertEquals("step", second.getPanelContent());

    builder.setBuilderContent("other");
    assertSame("other", first.getPanelContent());
  }

  @Test
  void activationBuildsControlsOnceAndFillsThemEachTime() throws Exception
  {
    Builder builder = new Builder();
    Panel panel = new Panel();
    builder.addPanel(panel, "panel");
    builder.setBuilderContent("a");

    assertTrue(panel.setActive(true));
    panel.setActive(false);
    builder.setBuilderContent("b");
    assertTrue(panel.setActive(true));
    assertEquals(List.of("init", "update true a", "update true b"), panel.calls);

    Panel failing = new Panel()
    {
      public boolean initUIContent() { calls.add("init"); return false; }
    };
    builder.addPanel(failing, "failing");
    assertFalse(failing.setActive(true));
    assertFalse(failing.setActive(true));
    assertEquals(List.of("init", "init"), failing.calls);
  }

  @Test
  void nameFieldRefusesTheBuildersInvalidCharacters()
  {
    Builder builder = new Builder();
    builder.setInvalidCharsName("\\/:*?\"<>|");
    builder.setInvalidCharsBeep(false);
    JTextFieldExtended field = new JTextFieldExtended();
    field.setInvalidChars(builder.getInvalidCharsName());
    field.setInvalidCharsBeep(builder.isInvalidCharsBeep());

    field.setText("Sales/Cost");
    field.setCaretPosition(field.getDocument().getLength());
    field.replaceSelection("?x");
    assertEquals("SalesCostx", field.getText());

    field.setInvalidChars(null);
    field.setText("a/b");
    assertEquals("a/b", field.getText());
  }

  /**
   * The info pane's text pane binds Enter to its own action and keeps the other text panes'
   * Enter; a replace outside its text fails and leaves the pane parsing as it types.
   */
  @Test
  void customPaneKeepsItsKeysAndParsingToItself()
  {
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    CustomDocument doc = new CustomDocument();
    CustomPane pane = new CustomPane(doc);
    assertNotNull(pane.getKeymap().getAction(enter));
    assertNull(new JTextPane().getKeymap().getAction(enter));

    assertFalse(pane.replaceRange("x", 5, 9));
    assertTrue(doc.getAutoParse());
  }

  /** A key that leaves a highlighted separator row where it is, as releasing Shift does, is handled once. */
  @Test
  void keyThatLeavesASeparatorHighlightedIsHandledOnce()
  {
    LightWeightComboBox combo = new LightWeightComboBox(new Object[] {"a", LightWeightComboBox.SEPARATOR});
    combo.setSelectedIndex(1);
    assertEquals(1, LightWeightComboBox.getPopupSelectedIndex(combo));
    combo.processKeyEvent(new KeyEvent(combo, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
    assertEquals(1, combo.getSelectedIndex());
  }

  /**
   * The member list (More... in the index page's QDR table): each member carries its level,
   * which the table writes into the calculation's base member.
   */
  @Test
  void memberListGivesEachMemberItsLevel() throws Exception
  {
    MetadataManager mm = OlapTestSupport.attachSample("Load All");
    QueryManager qm = OlapTestSupport.queryManager(mm);
    try
    {
      Query q = qm.createQuery();
      q.initQuery(new String[][] {{"MDM!D_GLOBAL.TIME"}, {"MDM!D_GLOBAL.GEOGRAPHY"}}, new String[] {"MDM!M_GLOBAL.SALES.SALES"});
      DefaultGuiContext context = new DefaultGuiContext();
      context.setMetadataManager(mm);
      context.setQueryContext(q);
      Vector items = Utils.getMemberItems(context, "MDM!D_GLOBAL.GEOGRAPHY", "MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", null, "dimLongName", null);
      DimensionMember europe = (DimensionMember)items.get(4);
      assertEquals("EUROPE", europe.getDimMemberID());
      assertEquals("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.REGION", europe.getLevelID());
      q.close();
    }
    finally
    {
      qm.close();
      OlapTestSupport.detach(mm);
    }
  }
}
