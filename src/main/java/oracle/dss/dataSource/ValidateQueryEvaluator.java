/*
 * Query evaluator of type "Validate" that behaves like the base evaluator, except that updateCube
 * does nothing while no cube has been built.
 */
package oracle.dss.dataSource;

import java.util.BitSet;

import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;

public class ValidateQueryEvaluator extends QueryEvaluator {

    /**
     * Passes the query state and map support through as given, with no cloning.
     */
    public ValidateQueryEvaluator(QueryServer server, QueryState qs,
                                int[] page, MapSupport mapSupport){
      super(server, qs, page, mapSupport, "Validate");
    }

    // returns 2 without updating while there is no cube yet
    public int updateCube(Selection[] selectionArray, Object context, BitSet extractFlags, 
        Object cData)
        throws SelectionException, MetadataManagerException,
        InvalidStepArgException, QueryException{
           if (getCubes() == null){
              return 2;
           }
           // Once cubes exist, the base update runs with the same arguments.
           return super.updateCube(selectionArray, context, extractFlags, cData);
    }
}
