/*
 * Evaluates a favorite step by loading the saved selection it names and turning it into a
 * multi-step template, whose source and cumulative source become the step's selection. The state
 * object builds that template lazily on the first selection request and caches it in a field.
 * getCumulativeSelection starts the same build when needed, so either call may come first. The
 * generator classes only pass the data provider up to their bases.
 */
package oracle.dss.dataSource.stepEvaluator;

import javax.naming.NamingException;

import oracle.dss.dataSource.FinalTemplate;
import oracle.dss.dataSource.ListTemplate;
import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.BCJException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.FavoriteStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

public class FavoriteStepEvaluator extends StepEvaluator
{
  protected static class FavoriteStepState extends StepEvaluatorState
  {
    /**
     * Cached template for the loaded favorite; null means not yet built or the last build failed.
     * Because it is transient it is not serialized, so after deserialization it is rebuilt on the
     * next selection request.
     */
    private transient QueryMultiStepTemplate m_favMultiStep;

    public Object clone() 
    {
      FavoriteStepState fss = (FavoriteStepState)super.clone();
      // The clone shares the same cached template object rather than rebuilding it, so both states
      // return sources from one template.
      fss.m_favMultiStep = m_favMultiStep;
      return fss;
    }
    
    public FavoriteStepState( QueryServer query, 
                              Step step, 
                              QueryMultiStepTemplate template )
    {
      super( query, step, template );
    }

    protected Source getSelection( DataProvider prov )
    {
      if( m_favMultiStep == null )
      {
        // The field is assigned before loading. If loading fails, it is cleared again so that
        // later calls retry. A null selection or
        // one with no multi steps also leaves this default in place.
        m_favMultiStep = new QueryMultiStepTemplate( getStartingSource(),
                                      getOwner().usesUniverse(),
                                      getOwner().hasDrill(),
                                      getOwner().getQueryEvaluator(),
                                      prov );

        try
        {
          FavoriteStep fav = (FavoriteStep)getStep();
          Selection sel = QueryUtil.loadFavorite(  fav, getQuery() );
          
          if( sel != null )
          {
            // ListTemplate needs the base dimension before it can be used.
            ListTemplate singleTempl = new ListTemplate( sel.getDimension(), getQuery(), getOwner().getQueryEvaluator().getDataProvider() );
            FinalTemplate tempF = new FinalTemplate( m_favMultiStep.getBase(), singleTempl, getQuery(), getOwner().getQueryEvaluator(), getOwner().getQueryEvaluator().getDataProvider() );

            // buildStepGroups fills singleTempl with the multi steps derived from the loaded
            // selection, built against the base of the default template created above.
            getOwner().getQueryEvaluator().buildStepGroups( tempF, singleTempl, sel, m_favMultiStep.getBase(), m_favMultiStep.usesUniverse(), getQuery().getDimensionTree(), true );

            if( singleTempl.getMultiStepCount() > 0 )
            {
              // Only the first multi step replaces the default; any further multi steps are
              // ignored.
              m_favMultiStep = singleTempl.getMultiStep( 0 );
            }
          }
        }
        catch( Exception e )
        {
          m_favMultiStep = null;
          // The wrapped exception class depends on the cause: a QueryException keeps its own
          // class, a NamingException maps to BCJException, and anything else maps to
          // InvalidMetadataException.
          if( e instanceof QueryException )
          {
            throw new MetadataRuntimeException( getQuery(),
                                                e.getMessage(),
                                                e.getClass(),
                                                null, getStep(), null, null, e );
          }
          else if( e instanceof NamingException )
          {
            throw new MetadataRuntimeException( getQuery(),
                                                e.getMessage(),
                                                BCJException.class,
                                                null, getStep(), null, null, e );
          }

          throw new MetadataRuntimeException( getQuery(),
                                              e.getMessage(),
                                              InvalidMetadataException.class,
                                              null, getStep(), null, null, e );
        }
      }

      // If loading succeeded but produced no usable multi step, this returns the source of the
      // default template built from the starting source.
      return m_favMultiStep.getSource();
    }

    public Source getCumulativeSelection( DataProvider prov )
    {
      if( m_favMultiStep == null )
      {
        // Called only to fill m_favMultiStep. If loading fails, the MetadataRuntimeException
        // propagates from here as well, so the line below is not reached with a null field.
        getSelection( prov );
      }

      return m_favMultiStep.getCumulativeSource();
    }

  }

  protected static class FavoriteGenerator extends StepEvaluatorGenerator
  {
    public FavoriteGenerator( DataProvider prov )
    {
      super( prov );
    }
  }

  protected static class FavoriteCumulativeGenerator extends StepEvaluatorCumulativeGenerator
  {
    public FavoriteCumulativeGenerator( DataProvider prov )
    {
      super( prov );
    }
  }

  public FavoriteStepEvaluator( DataProvider prov, 
                                QueryServer query, 
                                Step step,
                                QueryMultiStepTemplate template )
  {
    // Each evaluator gets its own generators and a fresh state with an empty cache, so every
    // evaluator loads its favorite independently.
    super( prov, new FavoriteGenerator( prov ),
           new FavoriteCumulativeGenerator( prov ),
           new FavoriteStepState( query, step, template ));
  }
}
