package oracle.dss.datautil.gui.hierLevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;

import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.ConditionStep;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The hierarchy/level picker: the dialog panel over a MetadataManager attached to the OLAP
 * stand-in, and the hyperlink combo the picker and the step views are built on.
 */
public class HierLevelPickerTest
{
  private static MetadataManager s_mm;

  @BeforeAll
  static void attach() throws Exception
  {
    s_mm = OlapTestSupport.attachSample("Load All");
  }

  @AfterAll
  static void detach() throws Exception
  {
    OlapTestSupport.detach(s_mm);
  }

  private static <T> T find(Container c, Class<T> type)
  {
    for (Component comp : c.getComponents())
    {
      if (type.isInstance(comp))
        return type.cast(comp);
      if (comp instanceof Container)
      {
        T found = find((Container)comp, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  private static List<String> ids(JComboBox combo)
  {
    List<String> ids = new ArrayList<>();
    for (int i = 0; i < combo.getItemCount(); i++)
      ids.add(((MDObject)combo.getItemAt(i)).getUniqueID());
    return ids;
  }

  private static List<String> ids(JList list)
  {
    List<String> ids = new ArrayList<>();
    for (int i = 0; i < list.getModel().getSize(); i++)
      ids.add(((MDObject)list.getModel().getElementAt(i)).getUniqueID());
    return ids;
  }

  /**
   * The panel lists the dimension's hierarchies with the step's chosen, the levels of the chosen
   * hierarchy with the step's selected; the choices go into a copy of the step.
   */
  @Test
  void panelChoosesHierarchyAndLevels() throws Exception
  {
    ConditionStep step = new AllStep("MDM!D_GLOBAL.GEOGRAPHY", "MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", null);
    Vector levels = new Vector();
    levels.addElement("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.REGION");
    step.setLevels(levels);

    HierLevelPnl pnl = new HierLevelPnl(s_mm, 1, 2);
    pnl.setConditionStep(step);
    JComboBox hiers = find(pnl, JComboBox.class);
    JList list = find(pnl, JList.class);
    assertEquals(List.of("MDM!H_GLOBAL.GEOGRAPHY.TERRITORY", "MDM!H_GLOBAL.GEOGRAPHY.REGIONAL"),
                 ids(hiers));
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", ((MDObject)hiers.getSelectedItem()).getUniqueID());
    assertEquals(List.of(1), toList(list.getSelectedIndices()));

    // another hierarchy: its levels, none chosen, i.e. all levels
    hiers.setSelectedIndex(0);
    assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.TERRITORY.TERRITORY", "MDM!L_GLOBAL.GEOGRAPHY.TERRITORY.COUNTRY"),
                 ids(list));
    pnl.updateConditionStep();
    ConditionStep result = pnl.getConditionStep();
    assertNotSame(step, result);
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.TERRITORY", result.getHierarchy());
    assertNull(result.getLevels());
    // the step given stays as it was until the dialog's result is taken
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", step.getHierarchy());

    list.setSelectedIndices(new int[] {0, 1});
    pnl.updateConditionStep();
    assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.TERRITORY.TERRITORY", "MDM!L_GLOBAL.GEOGRAPHY.TERRITORY.COUNTRY"),
                 new ArrayList<Object>(pnl.getConditionStep().getLevels()));
  }

  /**
   * The chooser of the step views: for a dimension it starts on all levels of the default
   * hierarchy, lists that hierarchy's levels, and a chosen level goes into its step and out to
   * its listeners with a description naming the level and the hierarchy.
   */
  @Test
  void componentChoosesLevel() throws Exception
  {
    HierLevelComponent chooser = new HierLevelComponent(s_mm, HierLevelComponent.SINGLE_SELECTION);
    chooser.setLocale(java.util.Locale.US);
    List<HierLevelEvent> events = new ArrayList<>();
    chooser.addHierLevelListener(events::add);
    chooser.setDimension("MDM!D_GLOBAL.GEOGRAPHY", null, null);
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", chooser.getHierarchy());
    assertNull(chooser.getLevels());
    List<String> items = new ArrayList<>();
    for (int i = 0; i < chooser.getItemCount(); i++)
      items.add(chooser.getItemAt(i).toString());
    assertEquals(List.of("All Levels", "World", "Region", "Country"), items);
    assertEquals("All Levels", chooser.getSelectedItem());

    chooser.setSelectedIndex(3);
    assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.COUNTRY"), new ArrayList<Object>(chooser.getLevels()));
    HierLevelEvent last = events.get(events.size() - 1);
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", last.getHierarchy());
    assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.COUNTRY"), new ArrayList<Object>(last.getLevels()));
  }

  private static List<Integer> toList(int[] a)
  {
    List<Integer> l = new ArrayList<>();
    for (int i : a)
      l.add(i);
    return l;
  }

  /**
   * A silent selection notifies no listener; restore goes back to the item selected before the
   * current one; a disabled item cannot be selected; new items keep the selected position.
   */
  @Test
  void hyperLinkComboSelectionRules()
  {
    HyperLinkCombo combo = new HyperLinkCombo(new String[] {"Top", "Bottom", "More..."});
    List<Object> selected = new ArrayList<>();
    combo.addItemListener(e -> { if (e.getStateChange() == ItemEvent.SELECTED) selected.add(e.getItem()); });

    combo.setSelectedItemSilently("Bottom");
    assertEquals("Bottom", combo.getSelectedItem());
    assertEquals(List.of(), selected);

    combo.setSelectedItem("More...");
    assertEquals(List.of("More..."), selected);
    combo.restore();
    assertEquals("Bottom", combo.getSelectedItem());
    assertEquals(List.of("More...", "Bottom"), selected);

    combo.setSelectedItem("Top");
    combo.restoreSilently();
    assertEquals("Bottom", combo.getSelectedItem());
    assertEquals(true, combo.isSilent());
    assertEquals(List.of("More...", "Bottom", "Top"), selected);

    combo.disableItem("Top");
    combo.setSelectedItem("Top");
    assertEquals("Bottom", combo.getSelectedItem());
    combo.enableItem("Top");
    combo.setSelectedItem("Top");
    assertEquals("Top", combo.getSelectedItem());

    combo.setSelectedIndex(1);
    selected.clear();
    combo.setItems(new String[] {"Ascending", "Descending"});
    assertEquals("Descending", combo.getSelectedItem());
    assertEquals(List.of(), selected);
  }

  /**
   * A "|" entry of the step views' lists (before Qualify..., between the sort criteria's groups)
   * is drawn as a separator and cannot be chosen.
   */
  @Test
  void hyperLinkComboSeparator()
  {
    HyperLinkCombo combo = new HyperLinkCombo(new String[] {"Sales Amount", "More...", "|", "Qualify..."});
    combo.setSelectedItem("|");
    assertEquals("Sales Amount", combo.getSelectedItem());
    assertEquals(javax.swing.JSeparator.class, combo.getRenderer()
                 .getListCellRendererComponent(new JList(), "|", 2, false, false).getClass());
  }

  /**
   * Two choosers, one of them for the measure dimension, which has no levels and shows its own
   * "All Measures": "All Levels" in the other still clears its levels.
   */
  @Test
  void allInOneChooserStaysAllBesideAChooserWithoutLevels() throws Exception
  {
    HierLevelComponent geography = new HierLevelComponent(s_mm, HierLevelComponent.SINGLE_SELECTION);
    geography.setLocale(java.util.Locale.US);
    geography.setDimension("MDM!D_GLOBAL.GEOGRAPHY", null, null);
    HierLevelComponent measures = new HierLevelComponent(s_mm, HierLevelComponent.SINGLE_SELECTION);
    measures.setLocale(java.util.Locale.US);
    measures.setDimension("MDM!D_GLOBAL.MEASURE_DIMENSION", null, null);
    assertEquals("All Measures", measures.getSelectedItem());

    geography.setSelectedIndex(3);
    assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.COUNTRY"), new ArrayList<Object>(geography.getLevels()));
    geography.setSelectedIndex(0);
    assertEquals("All Levels", geography.getSelectedItem());
    assertNull(geography.getLevels());
  }
}
