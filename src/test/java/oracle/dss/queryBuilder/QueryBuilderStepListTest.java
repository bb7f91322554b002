package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.gui.OperatorDisplay;
import oracle.dss.queryBuilder.stepView.AllStepView;
import oracle.dss.queryBuilder.stepView.MeasValStepView;
import oracle.dss.queryBuilder.stepView.StepNode;
import oracle.dss.queryBuilder.stepView.StepRenderer;
import oracle.dss.queryBuilder.stepView.TwoMeasNumStepView;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.dss.util.dimensionList.DimensionList;

import org.junit.jupiter.api.Test;

/**
 * The Steps tab of a dimension panel, driven without a window: its list shows the steps of the
 * dimension's selection; Remove deletes the steps of the chosen rows and a double click opens
 * the step's editor.
 */
public class QueryBuilderStepListTest extends QueryBuilderFixture
{
  private static final String QUARTER = "MDM!L_GLOBAL.TIME.CALENDAR.QUARTER";

  private static Query salesQuery() throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{MEASDIM}, {GEOGRAPHY}, {TIME, PRODUCT}}, new String[] {SALES});
    return q;
  }

  /** Remove with the first step's row chosen deletes that step; it adds no remove step. */
  @Test
  void removeDeletesTheChosenStep() throws Exception
  {
    Query q = salesQuery();
    QueryBuilder qb = builder(q);
    AllStep years = new AllStep(TIME, null, new Vector<>(List.of("MDM!L_GLOBAL.TIME.CALENDAR.YEAR")));
    MemberStep add = new MemberStep(TIME, new Vector<>(List.of("Y2002")));
    add.setAction(1);
    StepsPanel panel = stepsPanel(qb, years, add);
    DimensionList list = panel.getDimensionListPanel().getDimensionList();
    assertEquals(2, list.getModel().getSize());

    list.setSelectedIndex(0);
    panel.removeSelectedItems();

    Selection time = qb.getSelectedQueryAccess().getQueryAccess().getSelection(TIME);
    assertEquals(1, time.getStepCount());
    assertTrue(time.getStep(0) instanceof MemberStep);
    assertEquals(1, time.getStep(0).getAction());
    assertEquals(1, list.getModel().getSize());
    qb.doCancel();
    q.close();
  }

  /**
   * A double click on a step's row hands the step, its place and its levels (kept, as chosen) to
   * the step's view; what the dialog changes reaches the builder's selection.
   */
  @Test
  void doubleClickOpensTheStepEditor() throws Exception
  {
    Query q = salesQuery();
    QueryBuilder qb = builder(q);
    AllStep years = new EditedAllStep();
    years.setLevels(new Vector<>(List.of("MDM!L_GLOBAL.TIME.CALENDAR.YEAR")));
    StepsPanel panel = stepsPanel(qb, years);
    DimensionList list = panel.getDimensionListPanel().getDimensionList();
    list.setSize(300, 200);
    Rectangle row = list.getCellBounds(0, 0);

    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0L, 0, row.x + row.width - 5,
                                      row.y + row.height / 2, 2, false));

    assertEquals(1, RecordingView.s_shown);
    assertSame(EditedAllStep.class, RecordingView.s_step.getClass());
    assertEquals(0, RecordingView.s_row);
    assertTrue(RecordingView.s_levelsKept);
    assertEquals(List.of(QUARTER),
                 ((AllStep)qb.getSelectedQueryAccess().getQueryAccess().getSelection(TIME).getStep(0)).getLevels());
    qb.doCancel();
    q.close();
  }

  /** A plain row drawn after a step's row shows the tree's leaf icon, not the step's. */
  @Test
  void plainRowAfterAStepRowShowsTheLeafIcon() throws Exception
  {
    Query q = salesQuery();
    QueryBuilder qb = builder(q);
    StepRenderer renderer = new StepRenderer();
    JTree tree = new JTree();
    StepNode step = new StepNode(new AllStep(TIME), qb, false, true);
    renderer.getTreeCellRendererComponent(tree, new DefaultMutableTreeNode(step), false, false, true, 0, false);
    renderer.getTreeCellRendererComponent(tree, new DefaultMutableTreeNode("Sales 2001"), false, false, true, 1, false);
    assertSame(renderer.getDefaultLeafIcon(), renderer.getIcon());
    qb.doCancel();
    q.close();
  }

  /**
   * The sort dialog's layout: when its two lists do not fit at their preferred heights, both
   * give up height, so the one below (the manual sort list) stays inside the panel.
   */
  @Test
  void sortDialogLayoutShrinksItsListsToFit()
  {
    javax.swing.JPanel panel = new StandardPanel();
    panel.setLayout(new StandardLayout(panel));
    javax.swing.JLabel title = new javax.swing.JLabel("Sort criteria:");
    javax.swing.JScrollPane criteria = new javax.swing.JScrollPane(new javax.swing.JTree());
    javax.swing.JScrollPane manual = new javax.swing.JScrollPane(new javax.swing.JTree());
    criteria.setPreferredSize(new java.awt.Dimension(300, 400));
    manual.setPreferredSize(new java.awt.Dimension(300, 400));
    panel.add(title);
    panel.add(criteria);
    panel.add(manual);
    panel.setSize(300, 500);
    panel.doLayout();

    assertEquals(title.getPreferredSize().height, criteria.getY());
    assertEquals(500, manual.getY() + manual.getHeight(), 1);
    assertEquals(criteria.getHeight(), manual.getHeight(), 1);
  }

  /** Each operator that a two-measure step's view offers for a text measure is one the step takes. */
  @Test
  void twoMeasureTextOperatorsAreOnesTheStepTakes() throws Exception
  {
    Query q = salesQuery();
    QueryBuilder qb = builder(q);
    TwoMeasNumStepView view = new TwoMeasNumStepView(qb);
    java.lang.reflect.Field textItems = TwoMeasNumStepView.class.getDeclaredField("m_textOpItems");
    java.lang.reflect.Method opIndex = TwoMeasNumStepView.class.getDeclaredMethod("getOpIndex", String.class);
    textItems.setAccessible(true);
    opIndex.setAccessible(true);
    TwoMeasNumStep step = new TwoMeasNumStep(TIME);
    for (OperatorDisplay op : (OperatorDisplay[])textItems.get(null))
      step.setCmpOperator((Integer)opIndex.invoke(view, op.getSymbol()));
    qb.doCancel();
    q.close();
  }

  /**
   * A step view follows the measure selection of the builder's query access until the step view
   * manager lets go of it.
   */
  @Test
  void droppedStepViewStopsFollowingTheMeasureSelection() throws Exception
  {
    Query q = salesQuery();
    QueryBuilder qb = builder(q);
    oracle.dss.datautil.QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    qb.getStepViewManager().getStepView(new CountedMeasValStep());
    qa.setSelection(qa.getSelection(MEASDIM));
    assertEquals(1, CountingView.s_refreshed);

    qb.getStepViewManager().cleanUp();
    qa.setSelection(qa.getSelection(MEASDIM));
    assertEquals(1, CountingView.s_refreshed);
    qb.doCancel();
    q.close();
  }

  /** A measure value step whose view counts its measure list refreshes. */
  public static class CountedMeasValStep extends MeasValStep
  {
    public CountedMeasValStep()
    {
      super(TIME);
    }

    public String getViewClassName()
    {
      return CountingView.class.getName();
    }
  }

  public static class CountingView extends MeasValStepView
  {
    static int s_refreshed;

    public CountingView(QueryBuilder qb)
    {
      super(qb);
    }

    protected void updateMeasureEditorContents()
    {
      s_refreshed++;
    }
  }

  /** An all step whose view records what it is asked to edit. */
  public static class EditedAllStep extends AllStep
  {
    public EditedAllStep()
    {
      super(TIME);
    }

    public String getViewClassName()
    {
      return RecordingView.class.getName();
    }
  }

  /**
   * Records the step given to the editor and, in place of the dialog that no window can show,
   * sets the step to quarters as a user would.
   */
  public static class RecordingView extends AllStepView
  {
    static int s_shown;
    static Step s_step;
    static int s_row = -1;
    static boolean s_levelsKept;

    public RecordingView(QueryBuilder qb)
    {
      super(qb);
    }

    public void updateStepEditor(Step step, boolean blnShowActionStep, boolean blnEnableStep, int row)
    {
      s_step = step;
      s_row = row;
      s_levelsKept = ((ConditionStep)step).isLevelModified();
    }

    public boolean showEditDialog()
    {
      s_shown++;
      ((ConditionStep)s_step).setLevels(new Vector<>(List.of(QUARTER)));
      return true;
    }
  }
}
