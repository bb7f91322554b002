/*
 * Produces the Source for one measure. That is either the plain base measure or, for a total
 * evaluator with dimension templates set, the measure joined with every dimension template and
 * aggregated. The base measure, its ID, the evaluator and the dimension templates sit in a
 * MeasureTemplateState held by the SourceTemplate base. setDimensionTemplates updates that state
 * through setCurrentState. The generator reads it together with the total step of the evaluator's
 * dimension.
 */
package oracle.dss.dataSource;

import java.util.Vector;

import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.TotalStep;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class MeasureTemplate extends SourceTemplate
{
  public MeasureTemplate(DataProvider dp, Source s, String measureID, QueryEvaluator qe)
  {
    super(new MeasureTemplateGenerator(dp), new MeasureTemplateState(s, measureID, qe), dp);
  }

  public void setDimensionTemplates( Vector dimTemps )
  {
    MeasureTemplateState mts = (MeasureTemplateState) getCurrentState();
    // The vector is kept by reference, so the caller's later edits to it show in this state.
    mts.setDimensionTemplates( dimTemps );
    setCurrentState( mts );
  }

  private static class MeasureTemplateState implements MetadataState, Cloneable
  {
    Vector dimTemps;
    Source baseMeasure;
    QueryEvaluator qe;
    String measureID;

    public MeasureTemplateState(Source s, String measureID, QueryEvaluator qe)
    {
      this.baseMeasure = s;
      this.measureID = measureID;
      this.qe = qe;
    }

    /**
     * super.clone copies every field shallowly. Only dimTemps is copied again, giving the clone
     * its own vector, while the templates in it, the source and the evaluator stay shared.
     */
    public Object clone()
    {
      try
      {
        MeasureTemplateState mts = (MeasureTemplateState) super.clone();
        mts.baseMeasure = baseMeasure;
        if(dimTemps != null)
          mts.dimTemps = ((Vector) dimTemps.clone());
        mts.measureID = measureID;
        mts.qe = qe;
        return mts;
      }
      catch(CloneNotSupportedException e)
      {
        throw new QueryRuntimeException(e.getMessage(), e);
      }
    }

    public void setDimensionTemplates( Vector dimTemps )
    {
      this.dimTemps = dimTemps;
    }
  }

  private final static class MeasureTemplateGenerator extends BaseTemplateGenerator
  {

    public MeasureTemplateGenerator(DataProvider dp)
    {
      super(dp);
    }

    public Source generateSource(MetadataState state)
    {
      MeasureTemplateState mts = (MeasureTemplateState) state;
      // Without dimension templates or a TotalQueryEvaluator, the base measure is returned
      // unchanged.
      if ( mts.dimTemps != null && mts.qe instanceof TotalQueryEvaluator )
      {
        TotalQueryEvaluator qe = (TotalQueryEvaluator) mts.qe;
        NumberSource s = (NumberSource) mts.baseMeasure;
        Selection sel = qe.getSelections().find( qe.getDimension() );
        TotalStep ts = sel.getTotalStep();
        int size = mts.dimTemps.size();
        // Joins in vector order, so two templates give base.join(t0 source).join(t1 source).
        for ( int i = 0; i < size; i++ )
        {
          QueryDimensionTemplate dt = (QueryDimensionTemplate) mts.dimTemps.elementAt( i );
          s = (NumberSource) s.join( dt.getSource() );
        }
        NumberSource total = null;
        // With no total step on the selection, the result is null.
        if ( ts != null )
        {
          int type = ts.getFinalArithmeticType( mts.measureID );
          // MEASURE_NONTOTAL = 0;
          // MEASURE_AS_AVERAGE = 2;
          // MEASURE_AS_SUM = 1;
          // MEASURE_AS_MAXIMUM = 4;
          // MEASURE_AS_MINIMUM = 3;

          switch (type)
          {

            case 1:
              total = s.total();
              break;

            case 2:
              total = s.average();
              break;

            case 3:
              total = s.minimum();
              break;

            case 4:
              total = s.maximum();
              break;

            case 0:
              // A non-total measure gets a constant source converted to integers instead of an
              // aggregate.
              total = getDataProvider().createConstantSource("").toIntegerSource();
              break;

            default:
              // Unknown type codes return the joined measure without aggregation.
              total = s;
              break;
          }
        }
        return total;
      }
      return mts.baseMeasure;
    }
  }
}
