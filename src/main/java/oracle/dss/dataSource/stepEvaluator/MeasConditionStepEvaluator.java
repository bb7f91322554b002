package oracle.dss.dataSource.stepEvaluator;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.QDRMember;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * This abstract class allows a storage-specific subclass to build a partial
 * BooleanSource representing a sub-predicate of a compound predicate based
 * on the MeasCondition
 */
public abstract class MeasConditionStepEvaluator extends ConditionStepEvaluator
{
  protected static abstract class MeasConditionGenerator extends ConditionStepEvaluator.ConditionGenerator
  {
    public MeasConditionGenerator(DataProvider dp)
    {
      super(dp);
    }
  }
  protected static abstract class MeasConditionCumulativeGenerator extends ConditionStepEvaluator.ConditionCumulativeGenerator
  {
    public MeasConditionCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

  /**
   * Subclasses supply the storage-specific generator and state. The state must be a
   * MeasConditionStepState, because getSubPredicate casts the current state to that type.
   */
  public MeasConditionStepEvaluator(DataProvider dp, MeasConditionGenerator g,
      MeasConditionCumulativeGenerator cg, MeasConditionStepState scs )
  {
    super(dp,g,cg,scs);
  }

  /**
  * Returns a BooleanSource representing a partial sub-predicate from the given
  * MeasCondition. Note that the BooleanSource returned by this method is not
  * associated with a hierarchy source and therefore shouldn't be used directly
  * but instead passed to an enclosing Boolean expression.
  *
  * @param dp the DataProvider instance
  * @param m the MeasCondition on which to base the sub-predicate
  */
  public BooleanSource getSubPredicate( DataProvider dp, MeasConditionStep m )
  {
    MeasConditionStepState s = (MeasConditionStepState)getCurrentState();
    BooleanSource predicate = s.getSubPredicate( dp, m );
    return predicate;
  }

  /**
  * Inner class that extends ConditionStepState and provides helpers
  * for building measure condition predicates.
  */
  protected static abstract class MeasConditionStepState extends ConditionStepEvaluator.ConditionStepState 
  {
    public MeasConditionStepState(QueryServer query, Step s, QueryMultiStepTemplate owner )
    {
      super(query,s,owner);
    }

    public abstract BooleanSource getSubPredicate( DataProvider dp, MeasConditionStep m );

    protected Source getMeasureSource()
    {
      MeasConditionStep step = (MeasConditionStep)getStep();
      Source measSource = getMeasureSourceByID( step.getMeasure() );
      return measSource;
    }

    protected Source getMeasureSourceByID(String measureID)
    {
      Source measSource = null;
      try

      {
        measSource = getSourceManager().getRawMeasureSource(measureID);
      }
      catch (QueryException qE)
      {
            String errorString = MessageFormat.format(getQuery().getQueryManager().getResourceString("Invalid measure specified"),
                                                      new String[] {measureID});
        try
        {
          // A missing measure is reported as a MetadataRuntimeException that carries the measure
          // ID and the step.
          throw new MetadataRuntimeException(getQuery(), errorString, Class.forName("oracle.dss.dataSource.common.InvalidMeasureException"), measureID, getStep(), null, null, qE);
        }
        catch (ClassNotFoundException e)
        {
          throw sneakyThrow(e);
        }
      }
      
      return measSource;
    }

    /**
     * A helper routine that builds up a 'dml fragment' from a OlapQDR
     * that is defined as a dimension value list (ie (DIMENSIONNAME  ''Value''))
     * @param qdr the OlapQDR obtained from the MeasCondition step
     * @param pre the fragment to prepend to the generated 'dml fragment'
     * @param memberAttribute the AW object name of a dimension to leave out of the fragment
     */
    protected String getDMLQdr(OlapQDR qdr, String pre, String memberAttribute) throws MetadataManagerException
    {
      boolean first = true;
      // Returns null when pre is null or the QDR has no dimensions. If every dimension is skipped,
      // the result is pre followed by "()".
      if( pre == null )
        return null;
      StringBuffer sb = new StringBuffer(); // actual return string
      StringBuffer res = new StringBuffer(); // intermediate string
      res.append("(");

      Enumeration dimEnum = qdr.getDimensions();
      if( dimEnum == null )
        return null;
      for( ;dimEnum.hasMoreElements(); )
      {
        String dimension = (String)dimEnum.nextElement();
        // The measure dimension never appears in the fragment.
        if( dimension.equals(qdr.getMeasureDim()))
          continue;

        // The metadata lookup happens before the skip checks below. A lookup failure therefore
        // propagates even for a dimension that would be skipped.
        MDDimension dim = (MDDimension)getQuery().getMDObject("Unique ID", dimension, "Dimension");

        // only dimension value list members are used
        QDRMember dimMember = qdr.getDimMember(dimension);
        if( dimMember == null || dimMember.getType() != QDRMember.FIXED )
          continue;

        Object o = dimMember.getData();
        String dimValue = o.toString();

        if( dim.getAWObjectName().equals( memberAttribute ) )
          continue;

      
        // The member value is converted to its local value before it is written. With two members
        // the result looks like pre(DIMA ''x'',DIMB ''y'').
        dimValue = getSourceManager().getLocalValue( MMUtilities._extractID(dim.getUniqueID()), dimValue);

        if( !first )
          res.append(",");
        
        res.append(dim.getAWObjectName());
        res.append(" ''");
        res.append(dimValue);
        res.append("''");
        first = false;
      }

      res.append(")");

      sb.append( pre );
      sb.append( res );
      return sb.toString();
    }

    /**
    * A helper routine that builds a DML expression from a value.
    *
    * @param value the value
    */
    protected String getDMLExpressionString( Object value )
    {
      String str = null;
      if( value == null )
        str = null;
      else if( value instanceof String )
        str = "''"+(String)value+"''";
      else if( value instanceof Date )
      {
        // The calendar uses the default time zone and locale of the JVM. The fields are not
        // zero-padded, so a time of 09:05:07 is written as 9:5:7 alongside the day of the year.
        GregorianCalendar date = new GregorianCalendar();
        date.setTime((Date)value);
        String mydate = "to_date(''" + date.get(Calendar.DAY_OF_YEAR) +
                        " " + date.get(Calendar.YEAR) + 
                        " " + date.get(Calendar.HOUR_OF_DAY) + 
                        ":" + date.get(Calendar.MINUTE) + 
                        ":" + date.get(Calendar.SECOND) + 
                        "'' " + "''DDD YYYY HH24:MI:SS'')";
        str = mydate;
      }
      else if( value instanceof Number )
      {
        // Turning grouping off keeps 12345.6 as "12345.6" rather than "12,345.6". The fraction
        // digits are not limited, so 1.23456 stays "1.23456", and the decimal separator is
        // always a period.
        NumberFormat nf = DecimalFormat.getInstance(Locale.US);
        nf.setGroupingUsed( false );
        nf.setMaximumFractionDigits( Integer.MAX_VALUE );
        str = nf.format( value );
      }
      else
        str = value.toString();
      return str;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
      throw (T) thrown;
    }
  }

}
