package oracle.dss.datautil;

/**
 * The query that builders and calculation tools work against: it hands out
 * scratch QueryAccess objects to browse and edit selections on, and takes
 * an edited one back.
 */
public interface QueryContext
{
   /**
    * Returns a new QueryAccess on a copy of this query's selections.
    */
   public QueryAccess createQueryAccess();

   /**
    * Applies the selections of a QueryAccess to this query.
    *
    * @param queryAccess the edited QueryAccess.
    * @param bLayoutReset whether the query's layout is reset as well.
    */
   public void applyQueryAccess(QueryAccess queryAccess, boolean bLayoutReset);
}
