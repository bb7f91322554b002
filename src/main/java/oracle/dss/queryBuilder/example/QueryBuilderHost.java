package oracle.dss.queryBuilder.example;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.Step;
import oracle.dss.thin.example.ThinBuilderRequest;
import oracle.dss.util.DataAccess;

/**
 * Does the host's part for the Swing query builder: loads the sample analytic workspace into the
 * stand-in database and attaches a metadata manager to it and to a file catalog (as
 * ThinBuilderRequest does), makes a query of the SALES measure by TIME, PRODUCT and GEOGRAPHY
 * (the measures on the columns with TIME), shows the query builder on it in a frame and, once the builder is closed, prints the query:
 * its measures, each edge's dimensions and members, the steps of each dimension and the first
 * cells. Finish gives the query what was chosen; Cancel leaves it as it was.
 *
 * <pre>
 * QueryBuilderHost [-db DIR] [-catalog DIR]
 * </pre>
 */
public class QueryBuilderHost
{
  private QueryBuilderHost()
  {
  }

  public static void main(String[] args) throws Exception
  {
    File db = null;
    File catalog = null;
    for (int i = 0; i + 1 < args.length; i += 2)
    {
      if ("-db".equals(args[i]))
        db = new File(args[i + 1]);
      else if ("-catalog".equals(args[i]))
        catalog = new File(args[i + 1]);
    }
    if (db == null)
      db = Files.createTempDirectory("qb-olap").toFile();
    MetadataManager mm = ThinBuilderRequest.attach(db, catalog != null ? catalog : new File(db, "catalog"));
    QueryManager qm = new QueryManager();
    qm.setSession(mm.getSession());
    qm.setMetadataManager(mm);
    Query query = ThinBuilderRequest.sampleQuery(mm, qm);

    JFrame frame = new JFrame("Query builder host");
    frame.setSize(300, 80);
    frame.setVisible(true);
    QueryBuilder qb = new QueryBuilder(frame);
    qb.setMetadataManager(mm);
    qb.setQueryContext(query);
    System.out.println(qb.run() ? "Finish" : "Cancel");
    print(query);
    frame.dispose();
    qm.close();
    mm.free();
    System.exit(0);
  }

  /** Prints the query's measures, edges (dimensions and members), each dimension's steps and its first cells. */
  private static void print(Query query) throws Exception
  {
    System.out.println("measures: " + Arrays.toString(query.getMeasures()));
    String[][] layout = query.getLayout();
    DataAccess da = query.getCurrentDataAccess();
    for (int e = 0; e < layout.length; e++)
    {
      System.out.println("edge " + e + ": " + Arrays.toString(layout[e]));
      for (int l = 0; e < da.getEdgeCount() && l < da.getLayerCount(e); l++)
      {
        StringBuffer members = new StringBuffer();
        for (int s = 0; s < da.getEdgeExtent(e); s++)
          members.append(s > 0 ? ", " : "").append(da.getMemberMetadata(e, l, s, "value"));
        System.out.println("  " + da.getLayerMetadata(e, l, "dimName") + ": " + members);
      }
    }
    for (String[] edge : layout)
      for (int d = 0; edge != null && d < edge.length; d++)
      {
        Selection sel = query.findSelection(edge[d]);
        for (int i = 0; sel != null && i < sel.getStepCount(); i++)
          System.out.println("step " + edge[d] + " " + (i + 1) + ": " + sel.getStep(i).getClass().getSimpleName()
                             + " action " + sel.getStep(i).getAction()
                             + (sel.getStep(i).getDescription(Step.MEDIUM) != null ? " " + sel.getStep(i).getDescription(Step.MEDIUM) : ""));
      }
    // the first cells, row by row (a query with no row edge has one row)
    int rows = da.getEdgeCount() > 1 ? da.getEdgeExtent(1) : 1;
    for (int r = 0; r < Math.min(5, Math.max(1, rows)); r++)
    {
      StringBuffer row = new StringBuffer();
      try
      {
        for (int c = 0; c < Math.min(6, da.getEdgeExtent(0)); c++)
          row.append(c > 0 ? " " : "").append(da.getValue(r, c, "dataUnformatted"));
      }
      catch (Exception e)
      {
        row.append(" (").append(e.getMessage()).append(')');
      }
      System.out.println("row " + r + ": " + row);
    }
  }
}
