package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.StepAnalyzer;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.step.FamilyLevelStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * This class generates the selections required for a FamilyLevelStep.
 * @see oracle.dss.selection.step.FamilyLevelStep
 */
public class FamilyLevelStepEvaluator extends BasicFamilyStepEvaluator
{
  /**
   * Constructor for the FamilyLevelStepEvaluator class.
   * @param prov data provider needed for OLAP API
   * @param query query to get base measure, data provider, etc.
   * @param step step to evaluate
   * @param template multi step template the step belongs to
   */
  public FamilyLevelStepEvaluator( DataProvider prov,
                                   QueryServer query,
                                   Step step,
                                   QueryMultiStepTemplate template )
  {
    // Initialize the super class.
    super( prov, new FamilyLevelGenerator( prov ),
           new FamilyLevelCumulativeGenerator( prov ),
           new FamilyLevelStepState( query, step, template ));
  }

  /**
   * Inner class for the FamilyLevelStepEvalutor.
   */
  protected static class FamilyLevelStepState extends BasicFamilyStepState
  {
    /**
     * Orientation codes returned by getLevelOrientation. Position is the index in the hierarchy's
     * level array, so a smaller index means a level higher in the hierarchy.
     */
    private static final int ALL_BELOW  = 0;
    private static final int SOME_ABOVE = 1;
    private static final int ALL_ABOVE  = 2;

    /**
     * Constructor.
     * @param query query to get base measure, data provider, etc.
     * @param step step for the state
     */
    public FamilyLevelStepState( QueryServer query,
                                 Step step,
                                 QueryMultiStepTemplate template )
    {
      super( query, step, template );
    }

    /**
     * Determine if the level(s) in this step are above, below, or some
     * are above/some are below compared to the familyValuesLevels of the step.
     * @param step FamilyLevelStep to evaluate
     * @return ALL_BELOW if the level(s) in the step are all below the families,
     * ALL_ABOVE if the level(s) in the step are all above the families, or
     * SOME_ABOVE if some levels are above the families, and some are below.
     */
    private int getLevelOrientation( FamilyLevelStep step )
    {
      // Step levels are unique IDs, resolved through getMDObject below. Family values levels are
      // level names, compared against MDLevel.getName().
      Vector familyValuesLevels = step.getFamilyValuesLevels();

      Vector levels = step.getLevels();
      if( levels == null || familyValuesLevels ==null ||
          familyValuesLevels.size() == 0 )
      {
        // With no step levels or no family levels, SOME_ABOVE is used, so getSelection returns
        // both ancestors and descendants.
        return SOME_ABOVE;  // default
      }

      // allAbove starts true and is only cleared by a comparison. If no step level resolves, or
      // every family entry is null, the result is ALL_ABOVE. An empty levels vector also gives
      // ALL_ABOVE.
      boolean someAbove = false;
      boolean allAbove  = true;

      // Make a map of the levels and their positions so we can
      // determine which is higher.
      Hashtable levelNamePos = new Hashtable();
      MDHierarchy hier = null;
      MDLevel[] mdLevels = null;

      try
      {
        hier = (MDHierarchy) m_query.getMDObject( "Unique ID", step.getHierarchy(), "Hierarchy" );
        mdLevels = hier.getLevels();
      }
      catch( MetadataManagerException me )
      {
        // A hierarchy lookup failure surfaces as an unchecked MetadataRuntimeException that names
        // the hierarchy.
        throw new MetadataRuntimeException( getQuery(),
                                            MessageFormat.format( getQuery().getQueryManager().getResourceString( "Invalid hierarchy specified" ), new String[]{ step.getHierarchy() } ),
                                            InvalidHierarchyException.class,
                                            step.getHierarchy(), (Step)step, null, null, me );
      }

      int len = mdLevels.length;

      for( int i = 0; i < len; i++ )
      {
        // Hashtable.put overwrites, so if two levels share a name, the later (lower) position
        // wins.
        levelNamePos.put( mdLevels[i].getName(), new Integer( i ));
      }

      Enumeration levelsEnum = levels.elements();
      MDLevel mdl;
      while( levelsEnum.hasMoreElements() )
      {
        mdl = null;
        String levelID = (String)levelsEnum.nextElement();
        try
        {
          mdl = (MDLevel) m_query.getMDObject( "Unique ID", levelID, "Level" );
        }
        catch( MetadataManagerException e )
        {
          throw new MetadataRuntimeException( getQuery(),
                                              MessageFormat.format( getQuery().getQueryManager().getResourceString( "Invalid level specified" ), new String[]{ levelID } ),
                                              InvalidLevelException.class,
                                              levelID, (Step)step, null, null, e );
        }
        if( mdl != null )
        {
          String stepLevelName = mdl.getName();

          Enumeration families = familyValuesLevels.elements();
          while( families.hasMoreElements() )
          {
            String familyLevelName = (String)families.nextElement();
            if( familyLevelName != null )
            {
              // Both the step level name and every non-null family level name must belong to this
              // hierarchy's levels.
              int stepLevelPos = ((Integer)levelNamePos.get( stepLevelName )).intValue();
              int familyLevelPos = ((Integer)levelNamePos.get( familyLevelName )).intValue();
              // For example, with levels Year(0), Quarter(1), Month(2) and family Quarter: step
              // Year gives 0 < 1 and sets someAbove; step Month gives 2 >= 1 and clears allAbove.
              // A step level equal to the family level counts as not above.
              if( stepLevelPos < familyLevelPos )
              {
                someAbove = true;
              }
              else if( familyLevelPos <= stepLevelPos )
              {
                allAbove = false;
              }

            }
          }
        }
      }

      // allAbove is tested first, so it wins even when someAbove is also set.
      if( allAbove )
      {
        return ALL_ABOVE;
      }
      else if( someAbove )
      {
        return SOME_ABOVE;
      }
      else
      {
        return ALL_BELOW;
      }
    }

    /**
     * Determine if the step has a single level that lies exactly one level
     * below the (single) level of its families.
     */
    private boolean oneLevelDifferent( FamilyLevelStep step )
    {
      Vector levels = step.getLevels();
      
      // The shortcut only applies to exactly one step level.
      if ( levels == null || levels.size() != 1 )
        return false;
      
      String levelSource = (String)levels.elementAt(0);
      
      if ( levelSource == null )
        return false;
      
      Vector families = step.getFamilyValuesLevels();
      
      if ( families == null )
        return false;
      
      // Null family entries are skipped and repeats of the same name are allowed. Two different
      // names disqualify the step.
      String family = null;
      int max = families.size();
      
      for ( int i = 0; i < max; i++ )
      {
        String fam = (String)families.elementAt(i);
        
        if ( fam == null )
          continue;
        else if ( family == null )
          family = fam;
        else if ( !family.equals( fam ) )
          //witnessed two different families
          return false;
      }

      if ( family == null )
        return false;
      
      // Get the family position
      try 
      {
        // The family entry is looked up by name first, with getLevelPosition as the fallback. A
        // result of -1 means not found.
        int familyPos = StepAnalyzer.getLevelPositionByName( step.getHierarchy(), family, getQuery() );
        
        if (familyPos == -1)
          familyPos = StepAnalyzer.getLevelPosition ( step.getHierarchy(), family, getQuery() );
        
        if ( familyPos == -1)
          return false;
        
        // The step level is looked up the other way round, getLevelPosition first and by name
        // second, since step levels are unique IDs.
        int levelPos = StepAnalyzer.getLevelPosition( step.getHierarchy(), levelSource, getQuery());
        
        if ( levelPos == -1 )
          levelPos = StepAnalyzer.getLevelPositionByName ( step.getHierarchy(), levelSource, getQuery() );
        
        if ( levelPos == -1 )
          return false;
        
        // Only a step level exactly one below qualifies. For example, family at position 1 and
        // level at 2 gives true. A level at 3 gives false, and so does a level at 0 (difference
        // -1).
        return ( (levelPos - familyPos ) == 1 );
      }
      catch (MetadataManagerException e)
      {
        // Metadata failures are rethrown unchecked, because getSelection cannot throw checked
        // exceptions.
        throw new QueryRuntimeException( e.getMessage(), e );
      }     
    }
    
    /**
     * Generate the selection source for the FamilyLevelStep. Implemented to
     * capture exceptions, and pass them on to the query writer in the wrapped
     * RuntimeException.
     * @param provider data provider needed for OLAP API
     * @return selection source generated
     */
    protected Source getSelection( DataProvider provider )
    {
      FamilyLevelStep step = (FamilyLevelStep)getStep();
      Source hierarchySource = getHierarchySource(true);
      if( hierarchySource == null )
      {
        // Without a hierarchy source the step selects nothing.
        return provider.getEmptySource();
      }
      Source hierarchyLevelsSource = getHierarchyLevelsSource();

      Source r_selection = null;
      Source parentRelation = getParentRelationSource();

      // Get the source representing the Families (what the step selects w.r.t.).
      Source familyValuesSource = getFamilyValuesSource(step.getFamilyValues(), null, null, false, provider);

      boolean deepOptimization = false;

      // The parent-join shortcut returns only the children of the families. It is therefore
      // allowed only when no range, no family values, no siblings and no cumulative starting
      // source have to be added.
      if( !useCumulativeAsStartingSource() && !step.isRange() && !step.isFamilyValuesIncluded() && !step.includeSiblings() )
      {
        // if there are no "levels" and not deep hierarchy - then parent-join source as an
        // optimization
        boolean complexHierarchies = true;
        try
        {
          MDHierarchy mdH = (MDHierarchy) m_query.getMDObject( "Unique ID", step.getHierarchy(), "Hierarchy" );
          if( mdH != null )
          {
            MDLevel[] mdLevels = mdH.getLevels();
            // If the hierarchy lookup returns null, complexHierarchies stays true and only the
            // one-level-below test can enable the shortcut.
            complexHierarchies = (mdLevels != null && mdLevels.length > 0);
          }
        }
        catch( MetadataManagerException e )
        {
          throw new MetadataRuntimeException( getQuery(),
                                              e.getMessage(),
                                              InvalidHierarchyException.class,
                                              step.getHierarchy(), (Step)step, null, null, e );
        }

        // First case: the step names no levels and the hierarchy defines no levels.
        deepOptimization = (step.getLevels() == null || step.getLevels().size() == 0)
                           && !complexHierarchies;
        
        // the same optimization applies when the step level is one below the families
        deepOptimization = deepOptimization || 
                           oneLevelDifferent(step); 
        if ( deepOptimization )
        {
          // These two joins select members whose parent is one of the family values, i.e. members
          // one level below the families.
          Source parentHierSource = hierarchySource.join(parentRelation, hierarchySource.value());
          
          return parentHierSource.join(hierarchySource, familyValuesSource);
        }        
      }
      
      switch( getLevelOrientation( step ))
      {
      case SOME_ABOVE:
        // Ancestors come first in the result and descendants are appended after them.
        r_selection = hierarchySource.selectValues(
                        getAncestorsSource(step, hierarchySource, 
                          familyValuesSource, hierarchyLevelsSource, parentRelation ).appendValues( 
                            getDescendantsSource(step, hierarchySource, familyValuesSource, hierarchyLevelsSource, parentRelation))
         );
        break;
      case ALL_ABOVE: // Return Ancestors Only
        r_selection = hierarchySource.selectValues(
                      getAncestorsSource( step, hierarchySource,
                        familyValuesSource, hierarchyLevelsSource, parentRelation ));
        break;

      case ALL_BELOW:
        r_selection = hierarchySource.selectValues(
                        getDescendantsSource(step, hierarchySource, 
                          familyValuesSource, hierarchyLevelsSource, parentRelation));
        break;
      default: // should not get this
        return provider.getEmptySource();
      }


      return r_selection;
    }

    /**
     * Find all of the ancestors for the families specified.
     * @param step Step being processed
     * @param hierSource source of the hierarchy
     * @param familyValuesSource source of the family values
     * @param hierarchyLevelsSource source of the step's levels
     * @param parentRelation parent relation of the hierarchy
     * @return source representing the ancestors that the family values map into
     */
    protected Source getAncestorsSource(FamilyLevelStep step,
                                        Source hierSource,
                                        Source familyValuesSource,
                                        Source hierarchyLevelsSource,
                                        Source parentRelation )
    {
      Source ancestorsRelationSource = getAncestorsRelationSource();
      // All members that are ancestors of a family value.
      Source ancestorSource = hierSource.selectValues(ancestorsRelationSource).join(hierSource, familyValuesSource);

      Source multiLevelSelection = ancestorSource;

      if( step.isRange() )
      {
        // For a range, the ancestors of members at the step levels are removed. The step levels
        // therefore bound how far up the result reaches, instead of selecting only those levels as
        // in the non-range branch.
        multiLevelSelection = ancestorSource.removeValues(hierSource.selectValues(
                                ancestorsRelationSource.join(hierSource, hierarchyLevelsSource)));
      }
      else
      {
        multiLevelSelection = ancestorSource.selectValues(hierarchyLevelsSource);
      }

      Source r_selection = multiLevelSelection;
      if( step.includeSiblings() )
      {
        // The sibling selection comes before the level selection. It can contain the family values
        // themselves, and the removal below then drops them when families are excluded.
        r_selection = hierSource.join(parentRelation, parentRelation).join(
                               hierSource, familyValuesSource).appendValues(
                                 hierSource.selectValues(multiLevelSelection));
      }

      if( step.isFamilyValuesIncluded() )
      {
        // For ancestors, included family values go at the end of the list.
        r_selection = r_selection.appendValues(
                      hierSource.selectValues(familyValuesSource));
      }
      else
      {
        r_selection = r_selection.removeValues(
                      hierSource.selectValues(familyValuesSource));
      }

      return r_selection;
    }

    /**
     * Find all of the descendants for the families specified.
     * @param step Step being processed
     * @param hierSource source of the hierarchy
     * @param familyValuesSource source of the family values
     * @param hierarchyLevelsSource source of the step's levels
     * @param parentRelation parent relation of the hierarchy
     * @return source representing the descendants families
     */
    protected Source getDescendantsSource(FamilyLevelStep step,
                                          Source hierSource,
                                          Source familyValuesSource,
                                          Source hierarchyLevelsSource,
                                          Source parentRelation )
    {
      // Every member related to itself through the ancestors relation. It is used to find members
      // below a step level when applying a range.
      Source descAncestorsSource = hierSource.join(getAncestorsRelationSource(),
                                                   hierSource.value());
      Source descendantsSource = hierSource.join(getAncestorsRelationSource(),
                                                 familyValuesSource);
      Source multiLevelSelection = descendantsSource;
      if( step.isRange() )
      {
        // For a range, descendants that have a step-level member among their ancestors are
        // removed, so the step levels bound the depth of the result.
        multiLevelSelection = descendantsSource.removeValues(
                                hierSource.selectValues(
                                  descAncestorsSource.join(hierSource,
                                                        hierarchyLevelsSource)));
      }
      else
      {
        multiLevelSelection = descendantsSource.selectValues(hierarchyLevelsSource);
      }

      Source r_selection = multiLevelSelection;
      if( step.includeSiblings() )
      {
        r_selection = hierSource.join(parentRelation, parentRelation).join(
                               hierSource, familyValuesSource).appendValues(
                                 hierSource.selectValues(multiLevelSelection));
      }

      if( step.isFamilyValuesIncluded() )
      {
        // For descendants, included family values go at the start of the list, the reverse of
        // getAncestorsSource.
        r_selection = hierSource.selectValues(familyValuesSource).appendValues(
                        r_selection);
      }
      else
      {
        r_selection = r_selection.removeValues(
                      hierSource.selectValues(familyValuesSource));
      }

      return r_selection;
    }
  }

  /**
   * Generates the source for a family level step.
   * Inner class for the FamilyLevelStepEvaluator.
   */
  protected static class FamilyLevelGenerator extends BasicFamilyGenerator
  {
    /**
     * Constructor.
     * @param prov data provider needed for OLAP API
     */
    public FamilyLevelGenerator( DataProvider prov )
    {
      super( prov );
    }
  }

  /**
   * Generates the cumulative source for a family level step.
   * Inner class for the FamilyLevelStepEvaluator.
   */
  protected static class FamilyLevelCumulativeGenerator extends BasicFamilyCumulativeGenerator
  {
    /**
     * Constructor.
     * @param prov data provider needed for OLAP API
     */
    public FamilyLevelCumulativeGenerator( DataProvider prov )
    {
      super( prov );
    }
  }
}
