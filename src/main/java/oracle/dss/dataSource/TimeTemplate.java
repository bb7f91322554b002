/*
 * Builds an OLAP Source for a time-series calculation over a measure: a lag by calendar unit or by
 * periods, a moving-window aggregate, a year-to-date total or a cumulative total. Callers fill a
 * TimeTemplateState through the setters, and the nested generator reads that state in
 * generateSource to pick a branch from the period code. Where the query reports is9203, several
 * branches call NumberSource time functions on a hierarchy looked up by ID. Otherwise they build
 * the result by hand from joins, sorts, offsets and intervals.
 */
package oracle.dss.dataSource;

import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.DateSource;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.metadata.mdm.MdmLevel;
import oracle.olapi.metadata.mdm.MdmLevelHierarchy;
import oracle.olapi.metadata.mdm.MdmObject;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class TimeTemplate extends SourceTemplate
{
    /**
     * The period at which time has to be calculated
     */
  public static final int DAY = 0;
  /**
   * Period codes are consecutive ints starting at DAY = 0, so WEEK = 1, MONTH = 2, QUARTER = 3 and
   * YEAR = 4. generateSource uses every code as a case label, so each one must stay distinct.
   */
  public static final int WEEK = DAY + 1;
  public static final int MONTH = WEEK + 1;
  public static final int QUARTER = MONTH + 1;
  public static final int YEAR = QUARTER + 1;

  /** 
   * Calculate according to the period i.e source offset is the Period
   */
  public static final int PERIOD = YEAR + 1;

  /**
   * The Moving operation type
   */
  public static final int MOVING_AVERAGE = PERIOD + 1;
  /**
   * YTD = 7 sits between MOVING_AVERAGE = 6 and MOVING_MINIMUM = 8. The chain continues to
   * MOVING_TOTAL = 10, and the three cumulative codes follow at 11, 12 and 13.
   */
  public static final int YTD = MOVING_AVERAGE + 1;
  public static final int MOVING_MINIMUM = YTD + 1;
  public static final int MOVING_MAXIMUM = MOVING_MINIMUM + 1;
  public static final int MOVING_TOTAL = MOVING_MAXIMUM + 1;

  /**
   * calculate a cumulative total starting at the start of time
   */
  public static final int CUMULATIVE_TOTAL = MOVING_TOTAL + 1;

  /**
   * calculate a cumulative total for the parent at the level at which
   * this source is defined.
   */
  public static final int CUMULATIVE_PARENT = CUMULATIVE_TOTAL + 1;

  /**
   * calculate the cumulative total at a provided level.
   * The aggregation source must take care of any aggregation at the correct
   * level.
   */
  public static final int CUMULATIVE_LEVEL = CUMULATIVE_PARENT + 1;

  /**
   * The generator and the state share one DataProvider. The state starts with every reference
   * null, both period counts 0 and the calc type -1, and with those defaults generateSource takes
   * its constant-0 path.
   */
  public TimeTemplate (DataProvider p)
  {
    super(new TimeTemplateGenerator( p ), new TimeTemplateState(), p);
  }

  public void setQuery (QueryServer q)
  {
    // Supplies the is9203 and is92 checks that choose between branches in generateSource. Every
    // lag and moving case, and the CUMULATIVE_LEVEL case, dereference this query, so it must be
    // set before a source is generated or a NullPointerException follows.
    TimeTemplateState s = (TimeTemplateState) getCurrentState();
    s.m_query = q;
    setCurrentState( s );
  }

  /**
   * @param s underlying measure
   */
  public void setMeasure (Source s)
  {
    // Each setter in this class uses the same cycle: take the current state, overwrite one field,
    // and hand the object back through setCurrentState. Every case except the default casts this
    // measure to NumberSource, so any other Source type fails with a ClassCastException.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_sourceMeasure = s;
    setCurrentState( st );
  }
  /**
   * @param s the relation that defines the parent relationship of the Time dimension
   */
  public void setParentRelation(Source  s)
  {
    // Read only by CUMULATIVE_PARENT, which joins it to the time hierarchy to tie each time value
    // to its parent.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_parentRel = s;
    setCurrentState( st );
  }
  /**
   * @param s the Time dimension on which the template is calculated.
   */
  public void setTimeHierarchy (Source s)
  {
    // If this stays null, generateSource returns a constant 0 source whatever else is set.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_sourceTimeHierarchy = s;
    setCurrentState( st );
  }
  public void setTimeHierarchyID (String hierID)
  {
    // The is9203 paths use this ID with getMdmObject to fetch the MdmLevelHierarchy that the
    // NumberSource time functions need.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_timeHierID = hierID;
    setCurrentState( st );
  }
  public void setTimeAncestorLevelID (String ancestorLevelID)
  {
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    // Only the is9203 path of CUMULATIVE_LEVEL reads this ID, to fetch the ancestor MdmLevel
    // passed to cumulativeTotal.
    st.m_timeAncID = ancestorLevelID;
    setCurrentState( st );
  }
  /**
   * @param s the end date.
   */
  public void setDateSourceEnd(DateSource s)
  {
    // Sorts time values in the sort-based paths and is shifted with plusDays or plusMonths in the
    // hand-built lag paths. It is also compared with the start period's end date in the cumulative
    // paths. If it is null, generateSource returns a constant 0.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_dateSourceEnd = s;
    setCurrentState( st );
  }
  /**
   * @param s the relation that is used for the offset in the XGM
   */
  public void setTimeRelation(Source s)
  {
    // Required. A null value makes generateSource return the constant 0 source.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_sourceTimeRelation = s;
    setCurrentState( st );
  }

  /** 
   * set the ancestors relation.  This is used for YTD and CUMULATIVE_LEVEL operations.
   * It is used to describe the set of coordinates included in the calculation.
   */
  public void setAncestorsRel (Source a)
  {
    // CUMULATIVE_LEVEL and YTD pass this to selectValues on the ancestor level source. Both cases
    // dereference that level source, so setAncestorLevelSource must also be called.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_ancestorRel = a;
    setCurrentState( st );
  }
  /**
   * for YTD and CUMULATIVE_LEVEL operations, the source whose values are
   * selected by the ancestors relation.
   */
  public void setAncestorLevelSource ( Source v)
  {
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_ancestorLevelSource = v;
    setCurrentState( st );
  }
  /**
   * The source that represents the level that we are grouping to.  
   * It is assumed that the appropriate aggregation has been provided by the measure
   */
  public void setLevel( Source s )
  {
    // When this is set, calcXg joins the time relation to this level instead of to itself, and
    // CUMULATIVE_PARENT also joins its parent relation to it.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_level = s ;
    setCurrentState( st );
  }
  /**
   * CUMULATIVE_ operations are always defined from a particular start time.
   * If this is not set, they are defined from the start time of the TimeHierarchy
   */
  public void setStartPeriod(String startPeriod)
  {
    // Matched against the time hierarchy to find that period's end date. Measure values ending
    // before it count as 0 in the running total, and the result for those periods is a constant
    // built from an empty string instead of a total.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_startPeriod = startPeriod;
    setCurrentState( st );
  }

  /**
   * @param n number of periods to move back/forward.
   */
  public void setPeriods (int n)
  {
    // The sign matters for lags: DAY with n = 3 shifts the end date by plusDays(-3), so a negative
    // n moves forward. The moving cases use the absolute value.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_nPeriods = n;
    setCurrentState( st );
  }

  public void setPeriod(int period)
  {
    // generateSource switches on this value, so it must hold one of the codes above. Any other
    // value falls through to the default branch.
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_nPeriod = period;
    setCurrentState( st );
  }

  public void setCalcType (int n)
  {
    TimeTemplateState st = (TimeTemplateState) getCurrentState();
    st.m_calcType = n;
    setCurrentState( st );
  }

  /**
   * Holds every template parameter. clone builds a new state holding the same Source, String and
   * QueryServer references, so the original and the copy diverge only when a field is reassigned.
   */
  private static class TimeTemplateState implements MetadataState
  {
    private Source m_sourceMeasure;
    private Source m_sourceTimeHierarchy;
    private Source m_sourceTimeRelation;
    private Source m_ancestorLevelSource;
    private Source m_ancestorRel;
    private DateSource m_dateSourceEnd;
    private Source    m_level;
    private Source    m_parentRel;
    private String    m_startPeriod;
    private int       m_nPeriods; /* backward offset */
    private int       m_nPeriod;  /* concrete time period */
    /**
     * -1 matches none of the period codes.
     */
    private int       m_calcType = -1;
    private QueryServer m_query;
    private String    m_timeHierID;
    private String    m_timeAncID;

    public TimeTemplateState()
    {
      // Defaults: all references null, both period counts 0 and calc type -1, in the parameter
      // order of the full constructor.
      this(null, null, null, null, null, null, null, null, null, 0, 0, -1,null,null,null);
    }

    /**
     * The parameter order differs from the field order. The two IDs and the query come last, with
     * the query after the IDs.
     */
    TimeTemplateState(
      Source m_sourceMeasureIn, 
      Source m_sourceTimeHierarchyIn, 
      Source m_sourceTimeRelationIn,
      Source m_ancestorLevelSourceIn,
      Source m_ancestorRelIn,
      DateSource dateSourceEndIn,
      Source m_levelIn,
      Source m_parentRelIn,
      String m_startPeriodIn,
      int n,
      int m__nPeriod,
      int calcType,
      String m_timeHierIDIn,
      String m_timeAncIDIn,
      QueryServer  m_queryIn )
    {
      m_sourceMeasure = m_sourceMeasureIn;
      m_sourceTimeHierarchy = m_sourceTimeHierarchyIn;
      m_sourceTimeRelation = m_sourceTimeRelationIn;
      m_dateSourceEnd = dateSourceEndIn;
      m_ancestorLevelSource = m_ancestorLevelSourceIn;
      m_ancestorRel = m_ancestorRelIn;
      m_parentRel = m_parentRelIn;
      m_startPeriod = m_startPeriodIn;
      m_nPeriods = n;
      m_nPeriod = m__nPeriod;
      m_level = m_levelIn;
      m_calcType = calcType;
      m_query = m_queryIn;
      m_timeHierID = m_timeHierIDIn;
      m_timeAncID = m_timeAncIDIn;
    }



    public Object clone()
    {
      // Arguments must follow the constructor's parameter order. Swapping neighbours such as
      // m_nPeriods and m_nPeriod would still compile but would exchange their values.
      TimeTemplateState clonedState = new TimeTemplateState(
        m_sourceMeasure,
        m_sourceTimeHierarchy,
        m_sourceTimeRelation,
        m_ancestorLevelSource,
        m_ancestorRel,
        m_dateSourceEnd,
        m_level,
        m_parentRel,
        m_startPeriod,
        m_nPeriods,
        m_nPeriod,
        m_calcType,
        m_timeHierID,
        m_timeAncID,
        m_query
      );
      return clonedState;
    }

    public Source getMeasure()
    {
      return m_sourceMeasure; 
    }

    public Source getTimeHierarchy()
    {
      return m_sourceTimeHierarchy;
    }
    public String getTimeHierarchyID()
    {
      return m_timeHierID;
    }
    public String getTimeAncestorID()
    {
      return m_timeAncID;
    }
    public Source getTimeRelation()
    {
      return m_sourceTimeRelation;
    }
    public Source getParentRelation()
    {
      return m_parentRel;
    }
    public DateSource getDateSourceEnd()
    {
      return m_dateSourceEnd;
    }

    public String getStartPeriod()
    {
      return m_startPeriod;
    }
    public int getPeriod()
    {
      return m_nPeriod;
    }
    public int getPeriods()
    {
      return m_nPeriods;
    }
  }

  /**
   * Generates new sources based on the TimeTemplate states
   */
  private static final class TimeTemplateGenerator extends BaseTemplateGenerator
  {
    public TimeTemplateGenerator (DataProvider dp)
    {
      super( dp );
    }

    /**
     * Resolves an MDM ID through the query's main evaluator, which must be a QueryEvaluator. Any
     * exception, including a failed cast or a null query, is rethrown as an unchecked
     * QueryRuntimeException with the original exception as its cause.
     */
    public  MdmObject getMdmObject( String mdmId, QueryServer q )
    {
      try
      {
        return ((QueryEvaluator)(q.m_mainQueryEval)).getSourceManager().getNewMdmObject( mdmId );
      }
      catch (Exception e)
      {
        throw new QueryRuntimeException(e.getMessage(), e); 
      }
    }

    /**
     * Returns the constant 0 before touching the query when the hierarchy, the time relation or
     * the end date is missing. The result is null only in the default branch when no measure is
     * set.
     */
    public Source generateSource (MetadataState templateState)
    {
      TimeTemplateState state = (TimeTemplateState) templateState;
      Source source = null;
      Source sourceMeasure = state.getMeasure();
      Source timeHierarchy = state.getTimeHierarchy();
      String timeHierID = state.getTimeHierarchyID();
      Source timeRelation =  state.getTimeRelation();
      Source parentRel = state.getParentRelation();
      Source sourceLevel = state.m_level;
      DateSource dateSourceEnd =  state.getDateSourceEnd();
      // The branch code is read from the period field, so calcType here is whatever setPeriod
      // stored.
      int calcType = state.getPeriod();
      int nPeriods = state.getPeriods();

      if ((timeHierarchy == null) || (timeRelation == null) || (dateSourceEnd == null))
      {
        return getDataProvider().createConstantSource(0);
      }
      else
      {
        Source calcXg=null;
        Source revXg=null;

        // calcXg pairs hierarchy values with the time relation, or with the level when one is set.
        // It is the base for the PERIOD, moving and CUMULATIVE_TOTAL paths.
        if (sourceLevel ==null)
        {
          calcXg = timeHierarchy.join( timeRelation, timeRelation );
        }
        else
        {
          calcXg = timeHierarchy.join( timeRelation, sourceLevel );
        }

        switch (calcType)
        {
        case DAY:
          // With is9203, lagDays works on the hierarchy directly. Otherwise the measure is joined
          // to the period whose end date lies nPeriods days earlier, and maximum collapses the
          // joined values to one.
          if ( state.m_query.is9203() )
          {
            MdmLevelHierarchy timeH = (MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
            source = ((NumberSource)sourceMeasure).lagDays(timeH, nPeriods);
          }
          else
          {
            source = ((NumberSource) sourceMeasure.join( timeHierarchy.join(timeRelation, timeRelation).join( 
                             dateSourceEnd,  dateSourceEnd.plusDays(-nPeriods) ) ) ).maximum();
          }

          break;

        case WEEK:
          if ( state.m_query.is9203() )
          {
            MdmLevelHierarchy timeH =  (MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
            source = ((NumberSource)sourceMeasure).lagWeeks(timeH, nPeriods);
          }
          else
          {
            // Weeks are converted to days: nPeriods = 2 gives plusDays(-14).
            source = ((NumberSource) sourceMeasure.join( timeHierarchy.join(timeRelation, timeRelation).join( 
                             dateSourceEnd, dateSourceEnd.plusDays(-(7*nPeriods)) ) ) ).maximum();
          }
          break;

        case MONTH:
          if ( state.m_query.is9203() )
          {
            MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
            source = ((NumberSource)sourceMeasure).lagMonths(timeH, nPeriods);
          }
          else
          {
            source = ((NumberSource) sourceMeasure.join( timeHierarchy.join(timeRelation, timeRelation).join(
                            dateSourceEnd, dateSourceEnd.plusMonths(-nPeriods) ) ) ).maximum();
          }
          break;

        case QUARTER:
          if ( state.m_query.is9203() )
          {
            MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
            source = ((NumberSource)sourceMeasure).lagQuarters(timeH, nPeriods);
          }
          else
          {
            // Quarters are converted to months: nPeriods = 2 gives plusMonths(-6).
            source = ((NumberSource) sourceMeasure.join( timeHierarchy.join(timeRelation, timeRelation).join(
                            dateSourceEnd, dateSourceEnd.plusMonths(-(nPeriods*3)) ) ) ).maximum();
          }
          break;

        case YEAR:
          if ( state.m_query.is9203() )
          {
            MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
            source = ((NumberSource)sourceMeasure).lagYears(timeH, nPeriods);
          }
          else
          {
            // Years are converted to months: nPeriods = 1 gives plusMonths(-12).
            source = ((NumberSource) sourceMeasure.join( timeHierarchy.join(timeRelation, timeRelation).join(
                          dateSourceEnd, dateSourceEnd.plusMonths(-12*nPeriods) ) ) ).maximum();
          }
          break;

        case PERIOD:
          if ( state.m_query.is9203() )
          {
            MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
            source = ((NumberSource)sourceMeasure).lag(timeH, nPeriods);
          }
          else
          {
            int sourceOffset = nPeriods;
            // Sorting by end date puts the time values in calendar order, so offset(-n) moves n
            // positions back. With n = 1, each period takes the measure value of its predecessor,
            // and the result is joined back onto the hierarchy values.
            revXg = calcXg.sortAscending( dateSourceEnd );
            Source newTimeH = revXg.offset(-sourceOffset);
            source = sourceMeasure.joinHidden( newTimeH).join( revXg, timeHierarchy.value());
          }

          break;

        case MOVING_AVERAGE:
          {
            // The window length is the absolute value of nPeriods, so -3 and 3 both give a window
            // of 3.
            if (nPeriods < 0)
            nPeriods = -nPeriods;

            if ( state.m_query.is9203() )
            {
              MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
              // The interval from 1-n to 0 covers n periods ending at the current one: n = 3 gives
              // -2..0.
              source = ((NumberSource)sourceMeasure).movingAverage(timeH, 1-nPeriods, 0);
            }
            else
            {
              revXg = calcXg.sortAscending( dateSourceEnd );
              // Same window over the relation sorted by end date. average collapses each window,
              // and the join maps the result back onto the hierarchy values.
              source = ((NumberSource) sourceMeasure.join(revXg.movingInterval( 1-nPeriods, 0 ))).average().join( revXg, timeHierarchy.value() );
            }
            break;
          }

        case MOVING_MINIMUM:
          {
            if (nPeriods < 0)
            nPeriods = -nPeriods;

            if ( state.m_query.is9203() )
            {
              MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
              source = ((NumberSource)sourceMeasure).movingMinimum(timeH, 1-nPeriods, 0);
            }
            else
            {
              revXg = calcXg.sortAscending( dateSourceEnd );
              // Same window and join as the moving average, reduced with minimum instead.
              source = ((NumberSource) sourceMeasure.join(revXg.movingInterval( 1-nPeriods, 0 ))).minimum().join( revXg, timeHierarchy.value() );
            }
            break;
          }

        case MOVING_MAXIMUM:
          {
            if (nPeriods < 0)
            nPeriods = -nPeriods;

            if ( state.m_query.is9203() )
            {
              MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
              source = ((NumberSource)sourceMeasure).movingMaximum(timeH, 1-nPeriods, 0);
            }
            else
            {

              revXg = calcXg.sortAscending( dateSourceEnd );
              // Same window and join as the moving average, reduced with maximum instead.
              source = ((NumberSource) sourceMeasure.join(revXg.movingInterval( 1-nPeriods, 0 ))).maximum().join( revXg, timeHierarchy.value() );
            }
            break;
          }

        case MOVING_TOTAL:
          {
            if (nPeriods < 0)
            nPeriods = -nPeriods;

            if ( state.m_query.is9203() )
            {
              MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID, state.m_query );
              source = ((NumberSource)sourceMeasure).movingTotal(timeH, 1-nPeriods, 0);
            }
            else
            {
              revXg = calcXg.sortAscending( dateSourceEnd );
              // Same window and join as the moving average, summed with total instead.
              source = ((NumberSource) sourceMeasure.join( 
                              revXg.movingInterval(1-nPeriods, 0 ))).total().join( revXg, timeHierarchy.value() );
            }
            break;
          }
        case CUMULATIVE_LEVEL:
          {
            Source calcRel = state.m_ancestorRel;

            // Inside the is92 branch, a start period takes priority over the is9203 function,
            // which in turn takes priority over the hand-built cumulative interval.
            if ((state.m_query.is92()) == true)
            {
              // Selects the ancestor level values through the ancestor relation. xgCumul then ties
              // each time value to its selected ancestor and to the time relation, and its
              // cumulativeInterval drives the running total.
              Source hier = state.m_ancestorLevelSource.selectValues(calcRel);

              Source xgCumul = timeHierarchy.join(hier, hier).join(timeRelation, timeRelation);

              if (state.m_startPeriod != null)
              {
                Source tEnd = state.m_dateSourceEnd;
                // This is the start period's end date. The condition keeps the measure where tEnd
                // is greater than or equal to that date and uses 0 before it, so earlier periods
                // add nothing to the total.
                Source topLevelTime = tEnd.join(timeHierarchy, state.m_startPeriod);
                NumberSource stringSourceNULL = getDataProvider().createConstantSource("").toIntegerSource() ;
                NumberSource numberSourceZERO = getDataProvider().createConstantSource(0);

                NumberSource xgCumulCondition = tEnd.ge(topLevelTime).implies((NumberSource)sourceMeasure, numberSourceZERO);
                NumberSource endValues = ((NumberSource)xgCumulCondition.join(xgCumul.cumulativeInterval())).total();
                // maximum reduces the joined totals here. The non-is92 branch below joins without
                // this reduction.
                endValues = ((NumberSource) endValues.join(xgCumul, timeHierarchy.value())).maximum();

                // Periods ending before the start period get the constant made from an empty
                // string instead of a total.
                source = tEnd.ge(topLevelTime).implies( endValues, stringSourceNULL);
              }
              else if ( state.m_query.is9203() )
              {
                MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID,
                                                                           state.m_query );
                MdmLevel ancestorLevel = (MdmLevel) getMdmObject( state.m_timeAncID,
                                                                  state.m_query );
                // Offset 0, with the ancestor level fetched through m_timeAncID, which must have
                // been set.
                source = ((NumberSource)sourceMeasure).cumulativeTotal(timeH, 0, ancestorLevel);

              }
              else
              {
                // The measure is summed over xgCumul's cumulative interval, mapped back to
                // hierarchy values, and reduced with maximum.
                source = ((NumberSource) ((NumberSource)sourceMeasure.join(xgCumul.cumulativeInterval())).total().join(xgCumul, timeHierarchy.value())).maximum();
              }
            }
            else
            {
              //otherwise pre92
              Source hier = state.m_ancestorLevelSource.selectValues(calcRel);

              Source xgCumul = timeHierarchy.join(hier, hier).join(timeRelation, timeRelation);

              Source xgRel = state.m_ancestorRel;
              Source tEnd = state.m_dateSourceEnd;
              if (state.m_startPeriod != null)
              {
                // Same start-period masking as the is92 branch, except that the joined totals are
                // not reduced with maximum.
                Source topLevelTime = tEnd.join(timeHierarchy, state.m_startPeriod);
                NumberSource stringSourceNULL = getDataProvider().createConstantSource("").toIntegerSource() ;
                NumberSource numberSourceZERO = getDataProvider().createConstantSource(0);

                NumberSource xgCumulCondition = tEnd.ge(topLevelTime).implies((NumberSource)sourceMeasure, numberSourceZERO);
                NumberSource endValues = ((NumberSource)xgCumulCondition.join(xgCumul.cumulativeInterval())).total();
                endValues = (NumberSource) endValues.join(xgCumul, timeHierarchy.value());

                source = tEnd.ge(topLevelTime).implies( endValues, stringSourceNULL );

              }
              else
              {
                // With no start period, there is no masking and no maximum reduction. The total is
                // only joined back through xgCumul.
                Source xgCumulAux = xgCumul.cumulativeInterval();
                NumberSource nSrc = (NumberSource) sourceMeasure.join(xgCumulAux);

                nSrc = nSrc.total();
                // we need to reduce the total down to just the entries for the base measure aggregation level.
                source = nSrc.join(xgCumul, timeHierarchy.value());

              }
            }
            break;
          }
        case CUMULATIVE_PARENT:
          {
            Source aRel = state.m_ancestorRel;
            // Ties each time value to its parent through parentRel. When a level is set, it is
            // joined in as well before the cumulative interval is taken.
            Source parentRelation = timeHierarchy.join( parentRel, parentRel );
            if (sourceLevel != null)
              parentRelation = parentRelation.join( sourceLevel );

            if (state.m_startPeriod != null)
            {
              Source  tEnd = state.m_dateSourceEnd;
              Source topLevelTime = tEnd.join(timeHierarchy, state.m_startPeriod);
              NumberSource stringSourceNULL = getDataProvider().createConstantSource("").toIntegerSource() ;
              NumberSource numberSourceZERO = getDataProvider().createConstantSource(0);

              NumberSource xgCumulCondition = tEnd.ge(topLevelTime).implies((NumberSource)sourceMeasure, numberSourceZERO);
              // Same start-period masking as the other cumulative cases, summed over the parent
              // relation's cumulative interval.
              NumberSource endValues = ((NumberSource)xgCumulCondition.join(parentRelation.cumulativeInterval())).total();
              endValues = (NumberSource) endValues.join(parentRelation, timeHierarchy.value());
              source = tEnd.ge(topLevelTime).implies( endValues, stringSourceNULL );

            }
            else
            {
              // With no start period, the measure is summed over the parent relation's cumulative
              // interval and mapped back to hierarchy values.
              source = ((NumberSource) sourceMeasure.join(  parentRelation.cumulativeInterval() )).total();
              source = (NumberSource) source.join(parentRelation, timeHierarchy.value());

            }
            break;
          }

        case CUMULATIVE_TOTAL:
          {
            Source aRel = state.m_ancestorRel ;
            Source  tEnd = state.m_dateSourceEnd;
            // A start period takes priority here. The is9203 cumulativeTotal is used only when no
            // start period is set.
            if (state.m_startPeriod != null)
            {
              Source topLevelTime = tEnd.join(timeHierarchy, state.m_startPeriod);
              NumberSource stringSourceNULL = getDataProvider().createConstantSource("").toIntegerSource() ;
              NumberSource numberSourceZERO = getDataProvider().createConstantSource(0);

              NumberSource xgCumulCondition = tEnd.ge(topLevelTime).implies((NumberSource)sourceMeasure, numberSourceZERO);
              // Uses calcXg, so a level set through setLevel shapes the interval being summed.
              NumberSource endValues = ((NumberSource)xgCumulCondition.join(calcXg.cumulativeInterval())).total();
              endValues = (NumberSource) endValues.join(calcXg, timeHierarchy.value());
              source = tEnd.ge(topLevelTime).implies( endValues, stringSourceNULL );

            }
            else
            {
              if ( state.m_query.is9203() )
              {
                MdmLevelHierarchy timeH =(MdmLevelHierarchy) getMdmObject( timeHierID,
                                                                           state.m_query );
                // Offset 0 over the whole hierarchy, with no ancestor level, unlike the
                // CUMULATIVE_LEVEL variant.
                source = ((NumberSource)sourceMeasure).cumulativeTotal(timeH, 0);

              }
              else
              {
                source = ((NumberSource) sourceMeasure.join( calcXg.cumulativeInterval() ) ).total().join(calcXg, timeHierarchy.value());
              }
            }
            break;
          }

        case YTD:
          {
            // Get the dimension value source to represent Year level
            Source aRel = state.m_ancestorRel;

            // Ancestor level values are selected by the ancestor relation, and xg pairs each time
            // value with one of them and with the time relation. The measure is summed over xg's
            // cumulative interval and joined back onto hierarchy values. m_ancestorLevelSource is
            // dereferenced, so it must be set.
            Source annualValusRel = state.m_ancestorLevelSource.selectValues(aRel);

            Source xg = timeHierarchy.join( annualValusRel, annualValusRel ).join( timeRelation, timeRelation );

            source = ((NumberSource) sourceMeasure.join( xg.cumulativeInterval() )).total().join( xg, timeHierarchy.value() );
            break;
          }
        default:
          // For unmatched codes, the result stays null when no measure is set. Otherwise the
          // measure is joined to the hierarchy with an empty source.
          source = null;
          if (sourceMeasure != null)
            source = sourceMeasure.join( timeHierarchy, getDataProvider().getEmptySource(), 3, false);
        }
      }
      return source;
    }
  }
}
