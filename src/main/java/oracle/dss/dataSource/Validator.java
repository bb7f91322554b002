/*
 * Validates a whole query, one edge, a selection or a single step by building throwaway query
 * evaluators over it. It then checks whether they give data, an error, a null result, or member
 * counts that differ from what member steps ask for. Each validate overload leads to _validate,
 * which runs the cursor check and then the member check. Each check builds a CursorBundle from one
 * of the _getDataFor methods, asks it for a DataAccess and sorts the outcome; on a match it drills
 * down from query to edges to selections to steps through _validateType and
 * _validateEachComponent. Matches are collected as parallel object/type lists and copied into the
 * returned ValidationObject. Edge and query validation read the QueryState given to storeState, so
 * it must be stored first, and both checks turn the evaluate-cursor flag on and restore its
 * original value before they return.
 */
package oracle.dss.dataSource;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.MainCubeCursor;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.OutputMap;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.ValidationObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;
import oracle.dss.util.MetadataMap;

public class Validator implements ValidatorInterface
{
  /**
   * Keeps the query server whose evaluators, properties and map support each check uses.
   */
  public Validator( QueryServer qs )
  {
    m_query = qs;
  }

  /**
   * All four overloads defer to _validate, where the object's runtime type decides which data path
   * and drill-down apply.
   */
  public ValidationObject validate(   int validationType, Query query )
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException
  {
    return _validate( validationType, query );
  }

  public ValidationObject validate ( int validationType, Integer edge )
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException
  {
    return _validate( validationType, edge );
  }

  public ValidationObject validate ( int validationType, Selection sel )
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException
  {
    return _validate( validationType, sel );
  }

  public ValidationObject validate ( int validationType, Step step )
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException
  {
    return _validate( validationType, step );
  }

  /**
   * Drops the stored validation state, so storeState must be called again before an edge or query
   * can be validated, since those paths read it.
   */
  public void cleanUp()
  {
    m_validationState = null;
  }

  /**
   * Runs the cursor check (errors and null results) and then the member check; each returns -1
   * when it found nothing of the kinds the ValidationObject asks for. Both checks fill the shared
   * objectsList and errorList in step, so index i of one pairs with index i of the other, and when
   * either check reports a result every pair is copied into valObject.
   */
  protected ValidationObject _validate( int validationType, Object object )
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException
  {
    // The checks build evaluators and may change which transaction is current, so the main
    // evaluator's transaction is captured here and set back before returning.
    Object transaction = m_query.m_mainQueryEval.getCurrentTransaction();

    // create the ValidationObject
    ValidationObject valObject = new ValidationObject( validationType, object, m_query );

    // create some lists to hold the invalid objects and the type of error for that object
    List objectsList = new ArrayList(), errorList = new ArrayList();

    // Validate the cubes.
    int  cursorResult = _validateCursor( object, valObject, objectsList, errorList );
    // Validate that queryState will return the correct members
    int memberResult = _validateMembers( object, valObject, objectsList, errorList );
    // Example: a cursor check that finds nothing returns -1, but a member mismatch on a selection
    // returns 1, so the lists, holding the mismatched MemberStep and then its Selection, each with
    // type 1, are still copied.
    if( cursorResult != -1 || memberResult != -1)
    {
      // loop through the list of objects and their errorList
      // and add these objects to our validator object
      for( int i = 0; i < objectsList.size(); i++ )
      {
        valObject.addObject(((Integer)errorList.get(i)).intValue(), objectsList.get(i) );
      }
    }

    // now put the transaction back where it was before we started
    m_query.m_mainQueryEval.setTransaction( transaction );

    return valObject;
  }

  /**
   * For each non-tuple, non-asymmetric selection, builds an evaluator whose query has that one
   * dimension with the query's measures, and wraps it in a one-edge CursorBundle. Both callers
   * pass one selection and read element 0; an asymmetric selection leaves its slot null, which
   * callers treat as the no-bundle case. When autoEvaluate is true and defineCube succeeds, the
   * template also takes the evaluator's measure selection. On any exception the evaluator being
   * built is cleaned up and the exception rethrown.
   */
  private CursorBundle[] _getDataForSelection( Selection[] selections,
                                               MetadataMap metadataMap,
                                               boolean autoEvaluate,
                                               boolean measuresInQuery )
    throws Exception
  {
    QueryEvaluator anEvaluator = null;
    try
    {
      MapSupport mapSupport = new MapSupport( m_query );
      mapSupport.setMetadataMap( null, metadataMap);
      // create a new query to test against
      // to avoid mucking with the query we have
      Node[] nodes;
      SelectionList selList = new SelectionList(), singleList;
      nodes = new Node[selections.length];
      for( int count = 0; count < selections.length; count++ )
      {
        // Tuple selections get no node and are not copied into selList, so they are not validated
        // here.
        if( selections[ count ].isTupleSelection() == false )
        {
          nodes[count] = new Node( selections[count].getDimension() );
          selList.add( selections[count] );
        }
      }
      // create a new query
      OutputMap[] outMap;
      QueryCubeTemplate qct[];
      CubeCursor[]  cc;
      CursorBundle[] cb;
      Node[] x = new Node[1];
      singleList = new SelectionList();
      // singleList is reused as the one-selection list given to each evaluator's state and cursor;
      // its slot is set to the current selection inside the loop.
      singleList.add( selList.get( 0 ) );

      qct = new QueryCubeTemplate[ selList.size() ];
      cc = new CubeCursor[ selList.size() ];
      cb = new CursorBundle[ selList.size() ];
      outMap = new OutputMap[selList.size()];
      for( int count = 0; count < selList.size(); count++ )
      {
        Selection sel = (Selection)selList.get( count );
        //create a queryState for this selection and use
        // a queryevaluator to define the cubes
        if( sel.isAsymmetric() == false )
        {
          // x holds only this selection's node, so the tree is built from the measure dimension
          // and this single dimension.
          x[0] = nodes[count];
          DimTree dimTree = new DimTree( m_query.getMeasureDim().getUniqueID(),
                                         x,
                                         m_query.getPropertySupport().getDefaultColumnCount(),
                                         m_query.getPropertySupport().getDefaultRowCount(),false );
          QueryState qs = new QueryState( singleList,
                                          m_query.getMeasures(),
                                          dimTree,
                                          m_query.getPropertySupport(),m_query);
          anEvaluator = new ValidateQueryEvaluator( m_query, qs, m_query.getSuppressionState(), null );
          anEvaluator.m_transactionManager.forceCurrentTransaction(null);
          qct[count] = new QueryCubeTemplate( anEvaluator.getDataProvider(),
                                               m_query.getSuppressionState(),
                                               false );

          singleList.set( 0, sel );
          outMap[ count ] = new OutputMap();
          anEvaluator.setCubes(new Cubes( qct[ count ], null, anEvaluator.getDataProvider(), false ));
          anEvaluator.setOutputMap( outMap[count] );

          if( anEvaluator.defineCube( mapSupport.getMetadataMap( null, false ),
                                      measuresInQuery,
                                      true,
                                      autoEvaluate ) )
          {
            if( autoEvaluate == true )
              qct[ count ].setMeasure( anEvaluator.getMeasSel().extract() );
          }

          // The cursor is given the same single-selection list, tree and output map as the
          // evaluator, so its state matches the evaluator's query.
          cc[ count ] = new MainCubeCursor( m_query.isEvaluateCursor(),
                                            m_query.getCurrentPage(),
                                            m_query.getPropertySupport().getCurrentQDRPage(),
                                            m_query.getQueryManager() );
          cc[count].setStateInfo( null, singleList, dimTree, null );
          cc[ count ].setOutputMap( outMap[count] );
          cc[ count ].setQuery( m_query );
          anEvaluator.setCubeCursor( cc[ count ] );
          if( m_query.isPrintQueryState() )
            m_query.getErrorHandler().log( CubeCursor.dumpState( "_getDataForSelection", (Selection)selList.get(count), null, dimTree, null, m_query.getMetadataManager() ), this.getClass().getName(), "_getDataForSelection" );

          // One edge, because the tree holds just this selection's dimension.
          cb[count] = new CursorBundle( anEvaluator, 1 );
        }
      }
      return cb;
    }
    catch( Exception ex )
    {
       if( anEvaluator != null )
       {
          anEvaluator.cleanUpCursorManagers();
          anEvaluator.cleanUp(true);
       }
       throw( ex );

    }
  }

  /**
   * Builds one evaluator over the stored validation state's selections and measures, but with a
   * tree holding only the dimensions placed on the given edge, and returns it as a one-edge
   * bundle. Requires storeState to have been called first. measuresOnEdge is passed to defineCube
   * as its measures flag, and a partly built evaluator is cleaned up before the exception is
   * rethrown.
   */
  private CursorBundle _getDataForEdge( int edge, MetadataMap metadataMap, boolean measuresOnEdge ) throws Exception
  {
    QueryEvaluator    qe = null;

    try
    {
      MapSupport mapSupport = new MapSupport( m_query );
      mapSupport.setMetadataMap( null, metadataMap );
      QueryCubeTemplate qct = null;
      Cubes cubes;
      boolean autoEvaluate = false;
      DimTree dimTree;
      OutputMap outMap = new OutputMap();
      QueryState qs = new QueryState( m_validationState.getSelections(),
                                      m_validationState.getMeasures(),
                                      m_validationState.getDimTree(),
                                      m_validationState.getPropertySupport(), m_query);

      Node[] nodes = qs.getDimTree().getNode(edge);
      // now populate the queryDescriptor
      // according to the edge node placements
      String[][] qd = new String[1][ nodes.length ];
      for( int i = 0; i < nodes.length; i++ )
        qd[0][i] = nodes[i].getName();

      dimTree = new DimTree( Node.getNodeArray( qd,
                                                m_query.m_util.getAsymLayout( qd ),
                                                m_query.m_util.getDependentDimensionLayout( qd ) ), null );
      // Rebuilt so the evaluator sees the stored selections and measures but only this edge's
      // tree.
      qs = new QueryState( qs.getSelections(), qs.getMeasures(), dimTree, m_query.getPropertySupport(), m_query );

      qe = new ValidateQueryEvaluator( m_query,
                                       qs,
                                       m_query.getSuppressionState(),
                                       null );
      qe.m_transactionManager.forceCurrentTransaction(null);

      qct = new QueryCubeTemplate( qe.getDataProvider(),
                                    m_query.getSuppressionState(),
                                    autoEvaluate );


      cubes = new Cubes( qct, null, qe.getDataProvider(), false );
      qe.setCubes(cubes);
      qe.setOutputMap( outMap );
      qe.defineCube( mapSupport.getMetadataMap( null, false ), measuresOnEdge, true, false );

      CubeCursor cc;
      cc = new MainCubeCursor( m_query.isEvaluateCursor(),
                               m_query.getCurrentPage(),
                               m_query.getPropertySupport().getCurrentQDRPage(),
                               m_query.getQueryManager() );
      cc.setStateInfo( null, qs.getSelections(), dimTree, null );
      cc.setOutputMap( outMap );
      qe.setCubeCursor( cc );
      if( m_query.isPrintQueryState() )
        m_query.getErrorHandler().log( CubeCursor.dumpState( "_getDataForEdge", null, null, dimTree, null, m_query.getMetadataManager() ), this.getClass().getName(), "_getDataForEdge" );
      return new CursorBundle( qe, 1 );
    }
    catch( Exception ex )
    {
       if( qe != null )
       {
          qe.cleanUpCursorManagers();
          qe.cleanUp(true);
       }
       throw( ex );

    }
 }

 /**
  * Builds one evaluator for the whole stored validation state, including a page cube, and returns
  * a bundle sized to the edge count of the tree after null edges are cleared. Requires storeState
  * first, and on failure the evaluator is cleaned up and the exception rethrown.
  */
 private CursorBundle _getDataForQuery( boolean measuresInQuery ) throws Exception
 {
    QueryEvaluator    qe = null;

    try
    {

      // create the cubes
      QueryCubeTemplate qct = null, pageCube = null;
      boolean autoEvaluate = false;
      Cubes     cubes;
      OutputMap outMap;

      outMap = new OutputMap();
      MapSupport mapSupport = new MapSupport( m_query );

      QueryState qs = new QueryState( m_validationState.getSelections(),
                                      m_validationState.getMeasures(),
                                      m_validationState.getDimTree(),
                                      m_validationState.getPropertySupport(), m_query );

      DimTree dimTree = null;
      try
      {
        // Cloned so clearNullEdges works on a copy rather than on the tree held by the stored
        // state.
        dimTree = (DimTree)qs.getDimTree().clone();
      }
      catch( CloneNotSupportedException ex )
      {
        // The checked clone failure is rethrown as the package's CloneException, keeping the
        // cause.
        throw (new CloneException(ex.getMessage(),ex) );
      }

      dimTree.clearNullEdges();

      qe = new ValidateQueryEvaluator( m_query,
                                       new QueryState(qs.getSelections(), qs.getMeasures(),
                                                      dimTree, m_query.getPropertySupport(),m_query),
                                       m_query.getSuppressionState(), null );
      qe.m_transactionManager.forceCurrentTransaction(null);
      qct = new QueryCubeTemplate( qe.getDataProvider(),
                                    m_query.getSuppressionState(),
                                    autoEvaluate );
      // The page cube is handed to Cubes together with isSeparatePage, so the page edge can be
      // built apart from the main cube.
      pageCube = new QueryCubeTemplate( qe.getDataProvider(), null, true );
      cubes = new Cubes( qct, pageCube, qe.getDataProvider(), m_query.isSeparatePage() );
      qe.setCubes(cubes);
      qe.setOutputMap( outMap );
      qe.defineCube( mapSupport.getMetadataMap( null, false ), measuresInQuery, true, false );

      CubeCursor cc;

      cc = new MainCubeCursor( m_query.isEvaluateCursor(),
                               m_query.getCurrentPage(),
                               m_query.getPropertySupport().getCurrentQDRPage(),
                               m_query.getQueryManager() );
      cc.setStateInfo( null, qs.getSelections(), dimTree, null );
      cc.setOutputMap( outMap );
      qe.setCubeCursor( cc );
      if( m_query.isPrintQueryState() )
        m_query.getErrorHandler().log( CubeCursor.dumpState( "_getDataForQuery", null, null, dimTree, null, m_query.getMetadataManager() ), this.getClass().getName(), "_getDataForEdge" );
      return new CursorBundle( qe, dimTree.getEdgeCount() );
    }
    catch( Exception ex )
    {
       if( qe != null )
       {
          qe.cleanUpCursorManagers();
          qe.cleanUp(true);
       }
       throw( ex );

    }
 }

  /**
   * Wraps a lone step in a Selection on the step's dimension and hierarchy so it can go through
   * the selection data path; the step becomes that selection's step 0, which the member check
   * reads.
   */
  private Selection _createSelectionForStep( Step step )
  {
    Selection selection = new Selection( step.getDimension() );
    selection.setHierarchy( step.getHierarchy() );
    selection.addStep( step );
    return selection;
  }

  private boolean isStep( Object object )
  {
    return ( object instanceof Step );
  }

  private boolean isSelection( Object object )
  {
    return ( object instanceof Selection );
  }

  /**
   * Edges are passed as Integer indexes, either through the edge overload or through the per-edge
   * loop in _validateEachComponent.
   */
  private boolean isEdge( Object object )
  {
    return ( object instanceof Integer );
  }

  private boolean isQuery( Object object )
  {
    return ( object instanceof Query );
  }

  /**
   * Records an outcome of the given type. A selection, edge or query is first drilled into its
   * parts through _validateEachComponent, and is itself recorded only when some part matched,
   * returning the type or -1; any other object (a step) is recorded directly. The evaluate flag is
   * restored after the drill-down because each nested check saved it while already switched on.
   */
  private int _validateType( int type, boolean originalEvaluateFlag, Object object, ValidationObject valObject, List objectsList, List errorsList ) throws QueryException, MetadataManagerException, InvalidStepArgException
  {
    if( isSelection( object ) == true || isEdge( object ) == true || isQuery( object ) == true )
    {
      boolean retVal;
      retVal = _validateEachComponent( type, object, valObject, objectsList, errorsList );
      m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
      if( retVal == true )
        _setupValidationReturn( type, object, objectsList, errorsList );

      return retVal == true ? type : -1;
    }
    m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
    return _setupValidationReturn( type, object, objectsList, errorsList );
  }

  /**
   * Member check, run only when the ValidationObject asks for members. For a MemberStep, the
   * extent of edge 0 is compared with the step's member count, and a difference records the step
   * with type 1. For a selection, edge or query the data is discarded and _validateType(1) repeats
   * the check on each step beneath it. Returns the recorded type, -1 when nothing matched, and 4
   * without recording anything when the data path throws.
   */
  private int _validateMembers( Object object, ValidationObject valObject, List objectsList, List errorsList )
      throws OLAPTransactionException, MetadataManagerException, InvalidStepArgException
  {
    if( valObject.membersChecked() == false )
      return -1;
    // For a query, edge stays -1 and sel stays null, which sends it to the whole-query path below.
    int edge = -1;
    Selection sel = null;
    CursorBundle cb = null;
    // get the selection, edge or query to test
    if( isStep( object ) )
    {
      Step step = (Step)object;
      sel = _createSelectionForStep( step );
    }
    if( isSelection( object ) )
    {
      sel = (Selection)object;
    }
    if( isEdge( object ) )
    {
      edge = _getEdge( object );
    }
    // Saved before evaluation is forced on; each return path below puts it back.
    boolean originalEvaluateFlag = m_query.isEvaluateCursor();
    // make sure auto evaluate is turned on and measures
    // will be in the query
    m_query.getPropertySupport().setEvaluateCursor( true );
    DataAccess returnedDA = null;
    // 1: successful, 2: null result, 4: error
    int errorType = -1;

    try
    {
      if( sel != null )
      {
        // Set before the bundle is built; if anything fails, the catch below rolls back the bundle
        // evaluator's local transaction.
        m_query.m_localNeedsRollback = true;
        cb = _getDataForSelection( new Selection[] { sel }, m_query.m_util.getMetadataMap(sel.getDimension(), 0,null), false, true )[0];
      }
      else if( edge > -1 )
      {
        m_query.m_localNeedsRollback = true;
        MetadataMap metadataMap = m_query.getMapSupport().getMetadataMap( edge );
        // An edge with no nodes in the stored tree has nothing to check.
        if( m_validationState.getDimTree().getNode(edge) == null )
        {
          m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
          return -1;
        }
        // Falls back to the general metadata map when the edge has none of its own.
        if( metadataMap == null )
          metadataMap = m_query.getMapSupport().getMetadataMap(null,false);
        cb = _getDataForEdge( edge, metadataMap, true );
      }
      else
      {
        m_query.m_localNeedsRollback = true;
        cb = _getDataForQuery( true );
      }

      // A null bundle, as an asymmetric selection gives, is recorded as an error (4) if errors are
      // checked, and otherwise ignored.
      if( cb == null )
      { // we have no errors but, no bundle either
        // so set it to error
        if( valObject.errorsChecked() )
        {
          return _validateType( 4, originalEvaluateFlag, object, valObject, objectsList, errorsList );
        }
        m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
        return -1;
      }

      QueryCubeTemplate cube = (QueryCubeTemplate)cb.getCube();
      cb.getCursor();
      try
      {
        // Get a data access
        BitSet mapFlags = new BitSet();
        // The same two map flags are used by the cursor check; a null DataAccess marks a null
        // result (2), and an exception marks an error (4).
        mapFlags.set( 9 );
        mapFlags.set( 5 );
        returnedDA = cb.getQueryEvaluator().getDataAccessWithCube( mapFlags, null );
        if ( returnedDA == null )
          errorType = 2;
      }
      catch( Exception ex )
      {
        errorType = 4;
      }  // end of get returnedDataAccess ...
      // An error here is left to the cursor check, so members are compared only when data came
      // back or came back null.
      if( errorType != 4 )
      {
        // For a selection, edge or query, the bundle only shows that the object evaluates; the
        // member comparison happens step by step inside _validateType.
        if( isStep( object ) == false )
        {
          cb.getQueryEvaluator().cleanUpCursorManagers();
          cb.getQueryEvaluator().cleanUp(true);
          return _validateType( 1, originalEvaluateFlag, object, valObject, objectsList, errorsList );
        }
        else if( sel.getStep(0) instanceof MemberStep )
        {
          int calcNumTups;

          // Example: a MemberStep naming 3 members whose evaluated edge 0 has extent 2 is recorded
          // with type 1; a null DataAccess counts as 0, so any step naming members is then
          // recorded.
          if( returnedDA == null && errorType == 2 )
            calcNumTups = 0;
          else
            calcNumTups = returnedDA.getEdgeExtent(0);
          // a step is just one step for the dimension
          // which always returns a 0 edge
          cb.getQueryEvaluator().cleanUpCursorManagers();
          cb.getQueryEvaluator().cleanUp(true);
          m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
          if( ( (MemberStep)sel.getStep(0) ).getMemberCount() == calcNumTups )
          {
            return -1;
          }
          else
          {
            return _setupValidationReturn( 1, sel.getStep(0), objectsList, errorsList );
          }
        }
      }
      // Reached for steps that are not member steps and for data errors: the evaluator is released
      // and nothing is reported.
      cb.getQueryEvaluator().cleanUpCursorManagers();
      cb.getQueryEvaluator().cleanUp(true);
      m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
      // if we get to here we have no errors or a type of error that we
      // aren't looking for, so we have no errors of the correct type
      return -1;
    }
    catch( Exception ex )
    {
      // The evaluator's created sources are deleted and its local transaction is rolled back
      // before 4 is reported.
      if( cb != null && cb.getQueryEvaluator() != null )
      {
        cb.getQueryEvaluator().cleanUpCursorManagers();
        cb.getQueryEvaluator().cleanUp(true);
        cb.getQueryEvaluator().getSourceManager().deleteCreatedSources();
        cb.getQueryEvaluator().m_transactionManager.rollbackLocalTransaction();
      }
      m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
      return 4;
    }
  }

  /**
   * Cursor check, run when errors or null results are asked for. It builds a bundle for the
   * object, requests a DataAccess, and classes a null result as 2 and an exception as 4. A null
   * result on an edge or query is traced to the selections beneath it, while a selection or step
   * with a null result is recorded itself; an error is traced through _validateType down to the
   * failing steps. Returns the recorded type, or -1 when nothing of a requested kind was found.
   */
  private int _validateCursor( Object object, ValidationObject valObject, List objectsList, List errorList )
    throws QueryException, MetadataManagerException, InvalidStepArgException
  {
    if( valObject.errorsChecked() == false && valObject.nullStatusChecked() == false )
      return -1;

    Selection sel = null;
    int edge = -1;
    if( isStep( object ) )
    {
      Step step = (Step)object;
      sel = _createSelectionForStep( step );
    }
    if( isSelection( object ) )
    {
      sel = (Selection)object;
    }
    if( isEdge( object ) )
    {
      edge = _getEdge( object );
    }
    boolean originalEvaluateFlag = m_query.isEvaluateCursor();
    // make sure auto evaluate is turned on and measures
    // will be in the query
    m_query.getPropertySupport().setEvaluateCursor( true );
    // 2: null result, 4: error
    int    errorType = -1;
    CursorBundle cb = null;

    try
    {
      if( sel != null )
      {
        m_query.m_localNeedsRollback = true;
        cb = _getDataForSelection( new Selection[] { sel }, m_query.m_util.getMetadataMap( sel.getDimension(), 0, null ), false, true )[0];
      }
      else if( edge > -1 )
      {
        m_query.m_localNeedsRollback = true;
        MetadataMap metadataMap = m_query.getMapSupport().getMetadataMap( edge );
        if( metadataMap == null )
          metadataMap = m_query.getMapSupport().getMetadataMap(null,false);
        cb = _getDataForEdge( edge,metadataMap, true );
      }
      else
      {
        m_query.m_localNeedsRollback = true;
        cb = _getDataForQuery( true );
      }

      // A missing bundle counts as an error only when errors are being checked.
      if( cb == null )
      { // we have no errors but, no bundle either
        // so set it to error
        if( valObject.errorsChecked() )
        {
          return _validateType( 4, originalEvaluateFlag, object, valObject, objectsList, errorList );
        }
        m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
        return -1;
      }

      // create the class that holds the cubes
      QueryCubeTemplate cube = (QueryCubeTemplate)cb.getCube();
      QueryCubeTemplate pageCube = (QueryCubeTemplate)cb.getPageCube();
      new Cubes( cube, pageCube, ((QueryEvaluator)m_query.m_mainQueryEval).getDataProvider(), m_query.isSeparatePage() );
      cb.getCursor();
      DataAccess returnedDataAccess = null;

      try
      {
        BitSet mapFlags = new BitSet();
        mapFlags.set( 9 );
        mapFlags.set( 5 );
        returnedDataAccess = cb.getQueryEvaluator().getDataAccessWithCube( mapFlags, null );
        if( returnedDataAccess == null )
          errorType = 2;
      }
      catch( Exception ex )
      {
        errorType = 4;
      }  // end of get returnedDataAccess ...

      // The evaluator is released before the outcome is acted on, because any drill-down builds
      // fresh evaluators for each part.
      cb.getQueryEvaluator().cleanUpCursorManagers();
      cb.getQueryEvaluator().cleanUp(true);

      switch( errorType )
      {
        // Null results are reported only if asked for; otherwise the break leads to the -1 return.
        case 2:
        {
          // if these were asked for, return them
          // otherwise, we can return a -1
          if( valObject.nullStatusChecked() )
          {
            // Edges and queries are broken down to find which selections give the null result.
            if( isEdge( object ) == true || isQuery( object ) == true )
              return _validateType( 2, originalEvaluateFlag, object, valObject, objectsList, errorList );
            m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
            return _setupValidationReturn( errorType, object, objectsList, errorList );
          }
          break;
        }
        // When errors are not checked, this case falls out of the switch to the -1 return.
        case 4:
        {
          // if errors were asked for, we will return
          // those, otherwise we can just return a -1
          if( valObject.errorsChecked() )
          {
            return _validateType( 4, originalEvaluateFlag, object, valObject, objectsList, errorList );
          }
        }
      }
      // if we get to here we have no errors or a type of error that we
      // aren't looking for, so we have no errors of the correct type
      m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
      return -1;
    }
      catch( Exception ex )
      {
       // A failure anywhere in the data path counts as an error: the bundle evaluator's sources
       // and local transaction are undone, and the object is reported with type 4 if errors are
       // checked.
       if( cb != null )
       {
         if(  cb.getQueryEvaluator() != null )
         {
           cb.getQueryEvaluator().cleanUpCursorManagers();
           cb.getQueryEvaluator().cleanUp(true);
           cb.getQueryEvaluator().getSourceManager().deleteCreatedSources();
           cb.getQueryEvaluator().m_transactionManager.rollbackLocalTransaction();
         }
       }

        if( valObject.errorsChecked() )
        {
          return _validateType( 4, originalEvaluateFlag, object, valObject, objectsList, errorList );
        }
        m_query.getPropertySupport().setEvaluateCursor( originalEvaluateFlag );
        return -1;
      }
  }

  /**
   * Sends a nested check for one part to the member check for type 1, and to the cursor check for
   * 2 and 4. Callers compare the result with type, so a different non-negative result, such as 4
   * from the member check, is not counted as a match.
   */
  private int _validateEither( int type, Object object, ValidationObject valObject, List objectsList, List errorsList ) throws QueryException, MetadataManagerException, InvalidStepArgException
  {
    int retVal = -1;
    // type 1 checks the members, every other type checks the cursor
    if( type == 1 )
    {
      retVal = _validateMembers( object, valObject, objectsList, errorsList );
    }
    else
    {
      retVal = _validateCursor( object, valObject, objectsList, errorsList );
    }
    return retVal;
  }
  /**
   * Holds the query state that edge and query validation read; it must be set before those run.
   */
  public void storeState( QueryState state )
  {
    m_validationState = state;
  }
  /**
   * Re-runs the check of the given type on each part and returns true if any part reported that
   * type. A selection is split into its combined steps, an edge into the selections for its
   * dimensions, and a query into its raw edge indexes, so a query check recurses edge by edge and
   * then selection by selection. Returns false for a step or for an edge with no nodes.
   */
  private boolean _validateEachComponent( int type, Object object, ValidationObject valObject, List objectsList, List errorsList ) throws QueryException, MetadataManagerException, InvalidStepArgException
  {
    boolean errorsFound = false;
    Selection sel = null;
    if( isSelection( object ) )
    {
      sel = (Selection)object;
      for( int i = 0; i < sel.getCombinedStepCount(); i++ )
      {
        if( _validateEither( type, sel.getCombinedStep(i), valObject, objectsList, errorsList ) == type )
          errorsFound = true;
      }
      // true if any step reported this type
      return errorsFound;
    }
    if( isEdge( object ) )
    {
      int edge = _getEdge( object );
      // create a queryState for this
      QueryState queryState = new QueryState( m_validationState.getSelections(),
                                               m_validationState.getMeasures(),
                                               m_validationState.getDimTree(),
                                               m_validationState.getPropertySupport(),
                                               m_query );
      Node[] nodes;
      Node node;

      nodes = queryState.getDimTree().getNode(edge);
      SelectionList    selections = (SelectionList)queryState.getSelections().clone();
      Selection firstSelection;
      String firstDimName;

      if( nodes != null )
      {
        for( int count = 0; count < nodes.length; count ++ )
        {
          node =  nodes[ count ];
          firstDimName = node.getName();
          firstSelection = selections.find( firstDimName );
          // A dimension with no selection in the stored state is checked with a default selection
          // assigned by the query's utilities.
          if( firstSelection == null )
          {
            firstSelection = new Selection( firstDimName );
            m_query.m_util.assignDefault( firstSelection, null );
          }
          if( _validateEither( type, firstSelection, valObject, objectsList, errorsList ) == type )
            errorsFound = true;
        }
        return errorsFound;
      }
    }
    if( isQuery( object ) )
    { // we have everything with this
      // without running each selection
      // run each edge
      QueryState queryState = new QueryState( m_validationState.getSelections(),
                                               m_validationState.getMeasures(),
                                               m_validationState.getDimTree(),
                                               m_validationState.getPropertySupport(), m_query );
      DimTree dimTree = queryState.getDimTree();
      // Every raw edge index is checked; an edge without nodes contributes nothing.
      int edges = dimTree.getRawEdgeCount();
      for( int i = 0; i < edges; i++ )
      {
        if( _validateEither( type, new Integer( i ), valObject, objectsList, errorsList ) == type )
          errorsFound = true;
      }
      return errorsFound;
    }
    return errorsFound;
  }

  /**
   * Appends the object and its type at the same index of the two parallel lists that _validate
   * later pairs up, and returns the type so callers can pass it straight back as their result.
   */
  private int _setupValidationReturn( int type, Object object, List objectsList, List errorsList )
  {
    objectsList.add( object );
    // put the type at the end of the typeList
    errorsList.add( new Integer( type ) );
    // return type
    return type;
  }

  /**
   * Returns the edge index from an Integer, or -1 for any other object, which callers read as not
   * an edge.
   */
  private int    _getEdge( Object object )
  {
    if( isEdge( object ) == true )
      return ( (Integer)object).intValue();
    return -1;
  }

  /**
   * Pairs a validation evaluator with the edge count its query was built with, and exposes its
   * cursor and cubes; callers release the evaluator with cleanUpCursorManagers and cleanUp(true)
   * once done.
   */
  private class CursorBundle
  {
    public CursorBundle( QueryEvaluator qe, int numEdges )
    {
      _evaluator = qe;
      _numEdges = numEdges;
    }

    public QueryEvaluator getQueryEvaluator()
    {
      return _evaluator;
    }

    public int  getNumEdges()
    {
      return _numEdges;
    }

    public CubeCursor getCursor()
    {
      return _evaluator.getCubeCursor();
    }

    public Object getCube()
    {
      return _evaluator.getCubes().m_cube;
    }
    public Object getPageCube()
    {
      return _evaluator.getCubes().m_pageCube;
    }

    protected transient int _numEdges = -1;
    protected transient QueryEvaluator _evaluator;
  }

  /**
   * Query server whose properties, utilities and main evaluator each check uses and temporarily
   * changes.
   */
  protected transient QueryServer  m_query;
  /**
   * State given to storeState; null until then and after cleanUp.
   */
  protected transient QueryState   m_validationState;
}
