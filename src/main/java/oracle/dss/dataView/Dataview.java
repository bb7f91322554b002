package oracle.dss.dataView;

/**
 * Base of the data views (graph, crosstab, table) that the catalog stores. The view layer is not
 * part of this code base; this holds only what the catalog migration calls on a view it has read
 * and written back: cleanUp, which releases what the view holds.
 */
public abstract class Dataview
{
  public abstract void cleanUp();
}
