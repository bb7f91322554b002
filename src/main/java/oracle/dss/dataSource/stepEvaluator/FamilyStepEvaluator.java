package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;
import java.util.Vector;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * This class generates the selections required for a family step.
 * @see oracle.dss.selection.step.FamilyStep
 */
public class FamilyStepEvaluator extends BasicFamilyStepEvaluator
{
  public final static boolean DEBUG = false;

  protected static class FamilyStepState extends BasicFamilyStepState
  {
    /**
     * Constructor.
     * @param query query to get base measure, data provider, etc.
     * @param step the step to process
     */
    public FamilyStepState( QueryServer query, Step step, QueryMultiStepTemplate template )
    {
      super( query, step, template );
    }

    /**
     * Generate the selection source for the FamilyStep. Implemented to
     * capture exceptions, and pass them on to the query writer in the wrapped
     * RuntimeException.
     * @param prov data provider needed for OLAP API
     * @return selection source generated
     */
    protected Source getSelection( DataProvider prov )
    {
      FamilyStep step = (FamilyStep)getStep();
      Vector famValues = step.getFamilyValues();

      return getFamilySelectionForValues( famValues, prov );
    }

    /**
     * Generate the selection source for a family step. Implemented to
     * capture exceptions, and pass them on to the query writer in the wrapped
     * RuntimeException.
     * @param famVals Families to use for the family selection
     * @param prov data provider needed for OLAP API
     * @return selection source generated
     */
    protected Source getFamilySelectionForValues( Vector famVals,
                                                  DataProvider prov )
    {
      FamilyStep step = (FamilyStep)getStep();

      Source r_selection = null;

      Source r_selection2 = null;

      String hierarchy = step.getHierarchy();
      Source hierarchySource = getHierarchySource(true);
      Source parentSource = getParentRelationSource();

      // A missing hierarchy or parent relation yields an empty selection rather than an error.
      if( hierarchySource == null || parentSource == null )
      {
        // if for some reason parent or source is undefined - step results in nothing
        return prov.getEmptySource();
      }

      Source familyValuesSource = null;
      r_selection = prov.getEmptySource();

      // The family operation code selects the relationship to the family values. An unrecognised
      // code adds nothing and goes straight to the shared tail below.
      int compID = step.getFamilyOp();
      boolean useDepthLevel = true;
      // set when the case has already produced the final selection
      boolean incOff = false;

      switch( compID )
      {
      // Members whose parent is a family value. When families are included, they are appended
      // after those members.
      case 0:
        incOff = true;
        familyValuesSource = getFamilyValuesSource( famVals, step.getFamilyValuesLevels(), step.getHierarchy(), false, prov);

        // join parent to children where children are the base offset
        r_selection2 = hierarchySource.join( parentSource,
                                             familyValuesSource );
        if( step.isFamilyValuesIncluded() )
        {
          r_selection2 = hierarchySource.selectValues( r_selection2.appendValues( familyValuesSource ));
        }
        r_selection = r_selection2;
        break;
      case 1:
        incOff = true;
        familyValuesSource = getFamilyValuesSource( famVals, step.getFamilyValuesLevels(), step.getHierarchy(), false, prov);

        // Get data source for the join column
        // join children to the data for ordinal step
        r_selection2 = parentSource.join( hierarchySource, familyValuesSource );
        Source r_selection3 = null;
        if( step.isFamilyValuesIncluded() )
        {
          r_selection2 = r_selection2.appendValues( familyValuesSource );
        }
        else if (getQuery().is10103())
        {
          r_selection3 = getLevelSource( famVals, step.getFamilyValuesLevels(), step.getHierarchy(), -1, hierarchySource, true );  
        }

        if( r_selection3 != null && !useDepthLevel )
        {
          r_selection = hierarchySource.selectValues( r_selection3 ).selectValues( r_selection2 );
        }
        else
        {
          r_selection = hierarchySource.selectValues( r_selection2 );
        }
        break;
      case 2:
        // Family values and the result of this case are handled by the shared tail, because incOff
        // stays false.
        familyValuesSource = getFamilyValuesSource( famVals, step.getFamilyValuesLevels(), step.getHierarchy(), false, prov);
        Source levelAtom = null;

        if( famVals != null && famVals.size() > 0 )
        {
          // When family values are given, the candidate members are first restricted to the family
          // values' levels.
          levelAtom = getLevelSource( famVals, step.getFamilyValuesLevels(), step.getHierarchy() );
        }

        Source valueSource = null;
        // Get data source for the join column
        if( useDepthLevel )
        {
          // get name for value column.
          try
          {
            MDHierarchy mdhier = (MDHierarchy) getQuery().getMDObject( "Unique ID", hierarchy, "Hierarchy" );
            valueSource = getSourceManager().getSourceByName( mdhier.getValueLevelDepth(), hierarchySource );
          }
          catch( Exception e )
          {
            throw new MetadataRuntimeException( getQuery(),
                                                MessageFormat.format( getQuery().getQueryManager().getResourceString( "Invalid hierarchy specified" ), new String[]{ hierarchy } ),
                                                InvalidHierarchyException.class,
                                                hierarchy, getStep(), null, null, e );
          }

          if( levelAtom != null )
          {
            // Members sharing a parent with a family value are additionally matched on the value
            // level depth column.
            r_selection2 = hierarchySource.selectValues( levelAtom ).join(parentSource, parentSource).join( valueSource, valueSource );
          }
          else
          {
            r_selection2 = hierarchySource.join(parentSource, parentSource).join( valueSource, valueSource );
          }
        }
        else
        {
          if( levelAtom != null && useDepthLevel == false )
          {
            r_selection2 = hierarchySource.selectValues(levelAtom).join( parentSource, parentSource );
          }
          else
          {
            r_selection2 = hierarchySource.join(parentSource, parentSource);
          }
        }

        // join children to the data for ordinal step
        r_selection2 = r_selection2.join( hierarchySource, familyValuesSource );
        r_selection = r_selection2;
        break;
      case 3:
        incOff = true;

        // join ancestor
        familyValuesSource = getFamilyValuesSource( famVals, step.getFamilyValuesLevels(), step.getHierarchy(), step.isFamilyValuesIncluded(), prov );
        r_selection2 = getAncestorsRelationSource().join(hierarchySource, familyValuesSource);
        if( !step.isFamilyValuesIncluded() )
        {
          r_selection2 = r_selection2.removeValues( familyValuesSource );
        }

        r_selection = hierarchySource.selectValues( r_selection2 );
        break;
      case 4:
        incOff = true;
        familyValuesSource = getFamilyValuesSource( famVals, step.getFamilyValuesLevels(), step.getHierarchy(), false, prov );
        // With exactly one family value, its descendants come from one join, and the family itself
        // is removed when not included. Null or several values take the general path.
        if( famVals != null && famVals.size() == 1 )
        {
          // If the size of the Family Values List is one, then only the
          // ancestors source need be created and the join will be ancestor for all
          // descendants
          r_selection2 = hierarchySource.join( getAncestorsRelationSource(), familyValuesSource );
          if( !step.isFamilyValuesIncluded() )
          {
            r_selection2 = r_selection2.removeValues( familyValuesSource );
          }
          r_selection = r_selection2;
        }
        else
        {
          Source joinableChildren =
            hierarchySource.join( getAncestorsRelationSource(), hierarchySource.value() );

          // With several families, exclusion is applied to the joined relation itself rather than
          // by removeValues afterwards.
          if( !step.isFamilyValuesIncluded() )
          {
            joinableChildren = joinableChildren.join( joinableChildren.getDataType().value(),
                                                      hierarchySource.value(),
                                                      3 );
          }
          r_selection2 = joinableChildren.join( hierarchySource, familyValuesSource );
          r_selection = r_selection2;
        }
        break;
      case 5:
        familyValuesSource = getFamilyValuesSource( famVals, step.getFamilyValuesLevels(), step.getHierarchy(), false, prov );

        // Every descendant of the family values. The tail then removes or appends the families
        // themselves.
        r_selection2 = hierarchySource.join( getAncestorsRelationSource(), hierarchySource.value() );

        r_selection2 = r_selection2.join( hierarchySource, familyValuesSource );

        // Remove the children of the descendants that matched the selection
        Source sibJoinSource = parentSource.join( hierarchySource, 
                                                  prov.getEmptySource(),
                                                  3,
                                                  false  /* don't convert */ );

        r_selection = r_selection2.removeValues( sibJoinSource );
        break;
      case 6:
        familyValuesSource = getFamilyValuesSource( famVals, step.getFamilyValuesLevels(), step.getHierarchy(), false, prov );
        // Any exception in this case, not only the metadata lookup, is reported as an invalid
        // hierarchy.
        try
        {
          MDHierarchy mdhier = (MDHierarchy) getQuery().getMDObject( "Unique ID", hierarchy, "Hierarchy" );
          Source valueSource2 = getSourceManager().getSourceByName( mdhier.getValueLevelDepth(), hierarchySource );
          // Ancestors of the families, restricted to members whose value level depth is zero
          Source badSource = getAncestorsRelationSource().join( hierarchySource, familyValuesSource );
          badSource = badSource.selectValues( hierarchySource.select( valueSource2.eq( prov.createConstantSource( 0 ))));
          // On this query version the selection is completed here, with families appended when
          // included.
          if( getQuery().is10() )
          {
            if( step.isFamilyValuesIncluded() )
            {
              badSource = badSource.appendValues( familyValuesSource );
            }
            r_selection = hierarchySource.selectValues( badSource );
            incOff = true;
            break;
          }
          // With no family values, the selection is only completed here when the hierarchy source
          // is the base. Otherwise it goes through the shared tail.
          if( famVals == null || famVals.size() == 0 )
          {
            if( hierarchySource == getBase() )
            {
              r_selection = hierarchySource.selectValues( badSource );
              incOff = true;
              break;
            }
          }
          r_selection = badSource;
        }
        catch( Exception e )
        {
          throw new MetadataRuntimeException( getQuery(),
                                              MessageFormat.format( getQuery().getQueryManager().getResourceString( "Invalid hierarchy specified" ), new String[]{ hierarchy } ),
                                              InvalidHierarchyException.class,
                                              hierarchy, getStep(), null, null, e );
        }
        break;
      default:
        break;
      }

      // Shared tail for cases 2, 5, 6 (final path) and unknown codes. Families are removed or
      // appended, then the result is restricted to hierarchy members.
      if( !incOff )
      {
        if( !step.isFamilyValuesIncluded() )
        {
          r_selection = r_selection.removeValues( familyValuesSource );
        }
        else if( step.isFamilyValuesIncluded() )
        {
          r_selection = r_selection.appendValues( familyValuesSource );
        }
        r_selection = hierarchySource.selectValues( r_selection );
      }

      return r_selection;
    }
  }

  protected static class FamilyGenerator extends BasicFamilyGenerator
  {
    public FamilyGenerator( DataProvider prov )
    {
      super( prov );
    }
  }

  protected static class FamilyCumulativeGenerator extends BasicFamilyCumulativeGenerator
  {
    public FamilyCumulativeGenerator( DataProvider prov )
    {
      super( prov );
    }
  }

  /**
   * Constructor for the FamilyStepEvaluator class.
   * @param prov data provider needed for OLAP API
   * @param query query to get base measure, data provider, etc.
   * @param step step to evaluate
   * @param template multi step template the step belongs to
   */
  public FamilyStepEvaluator( DataProvider prov, QueryServer query, Step step, QueryMultiStepTemplate template )
  {
    // Each evaluator gets its own generator, cumulative generator and state bound to this step.
    this( prov, new FamilyGenerator( prov ),
          new FamilyCumulativeGenerator( prov ),
          new FamilyStepState( query, step, template ));
  }

  /**
   * Constructor for the FamilyStepEvaluator class.
   */
  public FamilyStepEvaluator( DataProvider prov,
                              FamilyGenerator generator,
                              FamilyCumulativeGenerator cumulativeGenerator,
                              FamilyStepState state )
  {
    super( prov, generator, cumulativeGenerator, state );
  }
}
