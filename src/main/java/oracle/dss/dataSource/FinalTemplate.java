/*
 * Builds the member Source for one query edge from a ListTemplate, and drills it when a drill step
 * is set. Settings live in a FinalTemplateState held by the DualSourceTemplate base: each setter
 * changes one field of the current state and passes it back through setCurrentState, and
 * FinalTemplateGenerator reads the state it is given. The generator takes the list source and
 * makes it distinct unless told not to. For a non-empty DrillStep it also resolves the hierarchy,
 * the items to remove and two relation sources, then calls Driller.drill. Failures are rethrown as
 * runtime exceptions that carry the query and the drill step.
 */
package oracle.dss.dataSource;

import java.text.MessageFormat;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.step.DrillStep;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class FinalTemplate extends DualSourceTemplate
{
  private DataProvider _dataProvider;

  public FinalTemplate(
    Source base,
    ListTemplate lt,
    QueryServer qs,
    QueryEvaluator qe,
    DataProvider provider)
  {
    // A fresh state has no drill step, sort spec, discriminator or remove list. hierDrill, oneStep
    // and needDistinct are true and drillUsingCumulative is false, so the template yields the
    // distinct list source without drilling.
    super(new FinalTemplateGenerator(provider),
          new FinalTemplateCumulativeGenerator(provider),
          new FinalTemplateState(base, lt, qs, null, null,
                                 true, null, true, false, true, qe, null),
          provider
    );
    _dataProvider = provider;
  }

  public Source getBase()
  {
    return ((FinalTemplateState) getCurrentState()).base;
  }
  
  public QueryServer getQuery()
  {  
    return ((FinalTemplateState) getCurrentState()).query;
  } 
  
  public void setSortSpecification( SortSpec sortSpec )
  {
    // Every setter here follows the same pattern: it changes the current state in place and then
    // hands it back through setCurrentState.
    FinalTemplateState fts = (FinalTemplateState) getCurrentState();
    fts.sortSpec = sortSpec;
    setCurrentState( fts );
  }

  public void setListTemplate(ListTemplate lt)
  {
    FinalTemplateState fts = (FinalTemplateState) getCurrentState();
    fts.lt = lt;
    setCurrentState( fts );
  }

  public ListTemplate getListTemplate( )
  {
    return ((FinalTemplateState) getCurrentState()).lt;
  }

  /**
   * A null or empty step makes the generator return the list source without drilling.
   */
  public void setDrillStep(DrillStep ds)
  {
    FinalTemplateState fts = (FinalTemplateState) getCurrentState();
    fts.dstep = ds;
    setCurrentState( fts );
  }

  /**
   * When true, the list's cumulative source becomes the default set of remove items passed to the
   * driller.
   */
  public void setDrillUsingCumulative( boolean drillUsingCumulative )
  {
    FinalTemplateState fts = (FinalTemplateState) getCurrentState();
    fts.drillUsingCumulative = drillUsingCumulative;
    setCurrentState( fts );
  }

  public void setNeedDistinct( boolean needDistinct )
  {
    FinalTemplateState fts = (FinalTemplateState) getCurrentState();
    fts.needDistinct = needDistinct;
    setCurrentState( fts );
  }

  /**
   * True resolves the hierarchy as an aliased hierarchy of the drill dimension, while false looks
   * it up by ID alone. The flag is also passed to Driller.drill.
   */
  public void setHierDrill(boolean hierDrill)
  {
    FinalTemplateState fts = (FinalTemplateState) getCurrentState();
    fts.hierDrill = hierDrill;
    setCurrentState( fts );
  }

  /**
   * A non-null list replaces the cumulative default. An empty array passes no remove items, and a
   * non-empty one passes the universe-level (or hierarchy) members minus the listed values.
   */
  public void setRemoveList( String[] removeList )
  {
    FinalTemplateState fts = (FinalTemplateState) getCurrentState();
    fts.removeList = removeList;
    setCurrentState( fts );
  }

  /**
   * Mutable holder for every generator input; the setters edit its public fields directly.
   */
  protected static class FinalTemplateState implements MetadataState
  {
    public ListTemplate lt;
    public QueryServer query;
    public DrillStep dstep;
    public SortSpec sortSpec;
    public boolean hierDrill;
    public Source base;
    public Source discriminator;
    public boolean oneStep;
    public boolean drillUsingCumulative;
    /**
     * The constructor always overwrites this initializer.
     */
    public boolean needDistinct = true;
    public QueryEvaluator eval;
    public String[] removeList;

    public FinalTemplateState( Source base, ListTemplate lt,
                               QueryServer q, DrillStep dstep,
                               SortSpec sortSpec, boolean hierDrill, 
                               Source discriminator, boolean oneStep,
                               boolean drillUsingCumulative,
                               boolean needDistinct,
                               QueryEvaluator eval,
                               String[] removeList )
    {
      this.base = base;
      this.lt = lt;
      this.query = q;
      this.dstep = dstep;
      this.sortSpec = sortSpec;
      this.hierDrill = hierDrill;
      this.discriminator = discriminator;
      this.oneStep = oneStep;
      this.drillUsingCumulative = drillUsingCumulative;
      this.needDistinct = needDistinct;
      this.eval = eval;
      this.removeList = removeList;
    }

    /**
     * Copies field by field, so reassigning a field on one state leaves the other alone, but both
     * share the same sources, templates and removeList array.
     */
    public Object clone()
    {
      return new FinalTemplateState( base, lt, query, dstep, sortSpec, hierDrill,
                                     discriminator, oneStep, drillUsingCumulative,
                                     needDistinct, eval, removeList );
    }
  }

  protected static class FinalTemplateGenerator extends BaseTemplateGenerator
  {
    public FinalTemplateGenerator(DataProvider dp)
    {
      super(dp);
    }

    /**
     * With no drill step the list source is returned without drilling; otherwise every drill input
     * is built and Driller.drill's result is returned. The outer catch rethrows any Throwable
     * through sneakyThrow, including checked ones from Class.forName.
     */
    public Source generateSource(MetadataState state)
    {
      try
      {
        FinalTemplateState fts = (FinalTemplateState) state;
        ListTemplate lt = fts.lt;
        Source metadataSource = null;
        Source joinRelMeasure = null;
        Source prevJoinRelMeasure = null;
        Source currentDS = lt.getSource();
        Source prevDS = lt.getCumulativeSource();
        if( fts.needDistinct )
        {
          currentDS = currentDS.distinct();
          prevDS = prevDS.distinct();
        }
        // While this stays true, the result is returned as is and the null metadataSource is never
        // joined.
        boolean doNotJoinLevel = true;
        DataProvider dp = getDataProvider();
        DrillStep dstep = fts.dstep;
        if ( dstep != null && !dstep.isEmpty() )
        {
          try
          {
            Source currentDIRoot = null;
            Source prevDIRoot = null;

            Source hierSource = null;
            QueryEvaluator qe = fts.eval;

            Source universeLevelSource =  null;
            QueryServer query = fts.query;
            // When the query has a universe for the drill dimension, the first multi-step's base
            // serves as the universe level and is preferred over the hierarchy when building
            // remove items.
            boolean usesUL = query.hasUniverse( dstep.getDimension() );
            if ( usesUL )
            {  
              universeLevelSource = lt.getMultiStep(0).getBase();
            }
            try
            {
              if(fts.hierDrill)
              {
                hierSource = qe.getSourceManager().getAliasedHierarchy(dstep.getDimension(),
                                                                       dstep.getHierarchy());
              }
              else
              {
                hierSource = qe.getSourceManager().getSourceByID( dstep.getHierarchy() );
              }
            }
            catch(Exception e)
            {
              // Any lookup failure becomes a MetadataRuntimeException typed as
              // InvalidHierarchyException, with the hierarchy ID in its localized message.
              throw new MetadataRuntimeException(query,
                                                 MessageFormat.
                                                 format(query.
                                                        getResourceString("Invalid hierarchy specified"), 
                                                 new String [] {dstep.getHierarchy()}),
                                                 Class.forName("oracle.dss.dataSource.common.InvalidHierarchyException"),
                                                 dstep.getHierarchy(), dstep, null, null, e);
            }
            Source removeItems = fts.drillUsingCumulative ? prevDS : null;
            // Example: removeList {"A", "B"} becomes a two-value list source, and removeItems is
            // the universe level or hierarchy without A and B.
            if(fts.removeList != null)
            {
              if(fts.removeList.length == 0)
              {
                removeItems = null;
              }
              else
              {
                Source tempRemoveItems =  dp.createListSource(fts.removeList);
                Source temp;
                if ( universeLevelSource != null )
                  temp = universeLevelSource;
                else
                  temp = hierSource;
                removeItems = temp.removeValues(tempRemoveItems);
              }
            }
            // Both relations come from the same resolved hierarchySource; the parent relation is
            // held as limitToDescendants.
            Source parentRelationshipSource = 
            StepEvaluator.StepEvaluatorState.
            getAncestorsRelationSource( dstep.getDimension(), 
                                        dstep.getHierarchy(), query, qe,
                                        hierSource, dstep );

            Source limitToDescendants = StepEvaluator.
            StepEvaluatorState.getParentRelationSource(
                                                      dstep,
                                                      query, 
                                                      qe,
                                                      hierSource);

            currentDS =
            Driller.drill(
                         dstep, 
                         fts.hierDrill,
                         currentDS, removeItems, metadataSource,
                         doNotJoinLevel,  
                         hierSource, universeLevelSource,
                         limitToDescendants,
                         parentRelationshipSource,
                         dp, fts.base, query, qe, fts.sortSpec);

            if(doNotJoinLevel)
            {
              return currentDS;
            }
            else
            {
              Source levelSource = currentDS.join(metadataSource);
              return levelSource;
            }
          }
          catch( IllegalArgException e)
          {
            // Maps the argument error to an InvalidDimensionException type, with the dimension
            // name in the message.
            throw new MetadataRuntimeException(
              fts.query, MessageFormat.format(
                                              fts.query.
                                              getQueryManager().
                                              getResourceString("Invalid dimension specified"),
                                              new String[] {dstep.getDimension()}),
              Class.forName( "oracle.dss.dataSource.common.InvalidDimensionException"),
                                                dstep.getDimension(), dstep, null, null, e );
          }
          catch(InvalidMetadataException e)
          {
            // The first object carried by the exception, when there is one, is reported as the
            // offending object; the exception's own class and message are kept.
            Object offendingObject = null;
            if ( e.getObjects() != null && e.getObjects().length != 0 )
              offendingObject = e.getObjects()[0];
            throw new MetadataRuntimeException ( fts.query, e.getMessage(),e.getClass(), offendingObject, dstep, null, null, e);
          }
          catch( Exception e )
          {
            // Any other exception is wrapped in a QueryRuntimeException with the same message.
            throw new QueryRuntimeException( e.getMessage(), e );
          }
        }
        else
        {
          if(doNotJoinLevel)
          {
            return currentDS;
          }
          else
          {
            return currentDS.extract().join(metadataSource);
          }
        }
      }
      catch( Throwable t )
      {
        // sneakyThrow throws t itself, so callers get the original Throwable object; the throw
        // keyword here only meets Java's rule that the method must return or throw.
        throw sneakyThrow( t );
      }
    }

    // Rethrows checked exceptions (e.g. from Class.forName) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
      // The cast to the erased type T performs no check, so thrown leaves unchanged whatever its
      // actual class.
      throw (T) thrown;
    }
  }
  /** Always produces the void source.
   */
  protected final static class FinalTemplateCumulativeGenerator extends BaseTemplateGenerator
  {
    public FinalTemplateCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }

    public Source generateSource(MetadataState state)
    {
      FinalTemplateState fts = (FinalTemplateState) state;
      return getDataProvider().getVoidSource();
    }
  }
}
