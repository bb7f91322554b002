package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import oracle.dss.dataSource.common.Query;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.dimensionList.DimListDataItem;
import oracle.dss.util.dimensionList.DimensionList;

import org.junit.jupiter.api.Test;

/**
 * Drilling in the query builder's member lists on a query of the sample workspace.
 */
public class QueryBuilderDrillTest extends QueryBuilderFixture
{
  private static List<String> values(QueryBuilderDimensionModel model)
  {
    Vector<String> out = new Vector<>();
    for (int i = 0; i < model.getSize(); i++)
      out.add(((DimListDataItem)model.getElementAt(i)).getValue());
    return out;
  }

  /** A double click on the list's row at the index, as the user drills a member. */
  private static void doubleClick(DimensionList list, int index)
  {
    Rectangle r = list.getCellBounds(index, index);
    int x = r.x + r.width - 2, y = r.y + r.height / 2;
    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 2, false, MouseEvent.BUTTON1));
  }

  /**
   * The Members tab's available list of PRODUCT starts at Total Product; a drill shows its
   * categories under it, a second drill hides them again. A drill in the list keeps its members
   * as the list reads them again.
   */
  @Test
  void drillingAMemberOfTheAvailableListShowsItsChildrenAndDrillingAgainHidesThem() throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{MEASDIM}, {GEOGRAPHY, PRODUCT}, {TIME}}, new String[] {SALES});
    Vector<Throwable> errors = new Vector<>();
    QueryBuilder qb = builder(q, errors);
    QueryBuilderDimensionModel model = new QueryBuilderDimensionModel(qb, true);
    model.setDimensionName(PRODUCT);
    DimensionList list = new DimensionList();
    list.setModel(model);
    list.setSize(300, 200);
    assertEquals(List.of("TOTAL_PRODUCT"), values(model));

    doubleClick(list, 0);
    assertEquals(List.of("TOTAL_PRODUCT", "AUDIO", "VIDEO"), values(model));
    assertEquals(DimListDataItem.DRILL_EXPANDED, ((DimListDataItem)model.getElementAt(0)).getDrillState());
    doubleClick(list, 2);
    assertEquals(List.of("TOTAL_PRODUCT", "AUDIO", "VIDEO", "TELEVISION", "CAMERA"), values(model));
    model.refresh();
    assertEquals(List.of("TOTAL_PRODUCT", "AUDIO", "VIDEO", "TELEVISION", "CAMERA"), values(model));

    doubleClick(list, 0);
    assertEquals(List.of("TOTAL_PRODUCT"), values(model));
    assertTrue(errors.isEmpty(), errors.toString());
    qb.cleanUp();
    q.close();
  }

  /** The rows of the step list: each step's label, then its members' values. */
  private static List<String> rows(QueryBuilderMultiSourceDimensionModel model)
  {
    Vector<String> out = new Vector<>();
    for (int i = 0; i < model.getSize(); i++)
    {
      DimListDataItem item = (DimListDataItem)model.getElementAt(i);
      out.add(item.getValue() == null ? String.valueOf(item) : item.getValue());
    }
    return out;
  }

  /**
   * The Steps list of PRODUCT with two member steps lists each step's own members; drilling
   * Video Equipment in the second shows its items under it and gives the step those members.
   */
  @Test
  void drillingAMemberOfAStepInTheStepListShowsItsChildrenUnderIt() throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{MEASDIM}, {GEOGRAPHY, PRODUCT}, {TIME}}, new String[] {SALES});
    Vector<Throwable> errors = new Vector<>();
    QueryBuilder qb = builder(q, errors);
    Selection product = qb.getSelectedQueryAccess().getQueryAccess().getSelection(PRODUCT);
    product.removeAllSteps();
    for (String member : new String[] {"AUDIO", "VIDEO"})
    {
      MemberStep step = new MemberStep(PRODUCT, new Vector<>(List.of(member)));
      step.setHierarchy(product.getHierarchy());
      product.addStep(step);
    }
    qb.getSelectedQueryAccess().getQueryAccess().setSelection(product);
    QueryBuilderMultiSourceDimensionModel model = new QueryBuilderMultiSourceDimensionModel(qb);
    model.setDimensionList(new DimensionList());
    model.setSelection(product);
    assertEquals(List.of("AUDIO", "VIDEO"), rows(model));

    // the step list is laid out again from the selection that the drill sets, as its panel does
    assertTrue(model.drill(1, 1));
    Selection drilled = qb.getSelectedQueryAccess().getQueryAccess().getSelection(PRODUCT);
    assertEquals(List.of("VIDEO", "TELEVISION", "CAMERA"), ((MemberStep)drilled.getStep(1)).getMembers());
    model.setSelection(drilled);
    assertEquals(List.of("AUDIO", "VIDEO", "TELEVISION", "CAMERA"), rows(model));
    assertTrue(errors.isEmpty(), errors.toString());
    model.cleanUp();
    qb.cleanUp();
    q.close();
  }
}
