/*
 * Declares validation of a whole query, one edge by index, a selection or a single step, each
 * returning a ValidationObject that lists the objects found by result type. storeState supplies
 * the query state that edge and query validation read, and cleanUp releases it.
 */
package oracle.dss.dataSource;

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.ValidationObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;

public interface ValidatorInterface
{
  ValidationObject validate( int type, Query query ) throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException;
  ValidationObject validate ( int type, Integer edge ) throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException;
  ValidationObject validate ( int type, Selection sel ) throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException;
  ValidationObject validate ( int type, Step step ) throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException;
  void storeState( QueryState state );
  void cleanUp();
}
