/*
 * Builds a single-value measure condition. The state compares the qualified measure with one value
 * from the step using the step's operator code, and getSelection filters the hierarchy-level
 * source, or the starting source, with the resulting BooleanSource. Codes 0 to 5 are ordinary
 * comparisons against a constant built from a Number, String, Date or Boolean. Codes 6 to 8 are
 * case-insensitive LIKE matches that apply only when the measure is a StringSource. An unknown
 * code, or a text code on a measure that is not a string, gives no predicate and therefore an
 * empty source.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.util.Date;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.StringSource;

public class MeasValStepEvaluator extends MeasConditionStepEvaluator
{
  /**
   * Builds the default generator, cumulative generator and state over one shared DataProvider, and
   * passes them to the condition base class.
   */
  public MeasValStepEvaluator(DataProvider dp, QueryServer owner, Step aStep, QueryMultiStepTemplate base)
  {
    super(dp, new MeasValGenerator(dp),
                             new MeasValCumulativeGenerator(dp),
                             new MeasValStepState(owner, aStep, base));
  }

  /**
   * Lets a caller supply its own parts, such as subclasses of the nested types, instead of the
   * defaults.
   */
  public MeasValStepEvaluator(DataProvider dp,
                                      MeasValGenerator mrvG,
                                      MeasValCumulativeGenerator mrvCG,
                                      MeasValStepState mrvSS)
  {
    super(dp, mrvG, mrvCG, mrvSS);
  }

  protected static class MeasValGenerator extends MeasConditionGenerator
  {
    public MeasValGenerator(DataProvider aProvider)
    {
      super(aProvider);
    }
  }

  protected static class MeasValCumulativeGenerator extends MeasConditionCumulativeGenerator
  {
    public MeasValCumulativeGenerator(DataProvider aProvider)
    {
      super(aProvider);
    }
  }

  protected static class MeasValStepState extends MeasConditionStepState
  {
    public MeasValStepState(QueryServer owner, Step aStep, QueryMultiStepTemplate base)
    {
      super(owner, aStep, base);
    }


    /**
     * Returns null when the operator is unknown, or when a text match is asked of a measure that
     * is not a StringSource.
     */
    public BooleanSource getSubPredicate(DataProvider dp, MeasConditionStep aStep)
    {
      BooleanSource retval = null;
      MeasValStep smvStep = (MeasValStep)aStep;
      Source measureSource = null;

      // get the measure source, qualify if necessary
      measureSource = getMeasureSource();
      measureSource = qualifySource(measureSource, dp);


      //  get the operator
      int operation = smvStep.getCmpOperator();


      // get the values
      Source cmpValue = null;
      // The raw value is kept because the text cases build their LIKE pattern from its toString,
      // not from the constant source.
      Object cmpObj = smvStep.getCmpValue();

      // convert the values to source
      if (cmpObj instanceof Number)
      {
        // Numbers of any class become double constants, so an Integer 3 and a Double 3.0 compare
        // equal.
        cmpValue = (Source) dp.createConstantSource(((Number)cmpObj).doubleValue()); // cast to double
      }
      else if (cmpObj instanceof String)
      {
        cmpValue = (Source) dp.createConstantSource((String)cmpObj);
      }
      else if (cmpObj instanceof java.util.Date)
      {
        cmpValue = (Source) dp.createConstantSource((java.util.Date)cmpObj);
      }
      else if (cmpObj instanceof Boolean)
      {
        cmpValue = (Source) dp.createConstantSource(((Boolean)cmpObj).booleanValue());
      }



      //build predicate
      switch(operation)
      {
        // Code mapping: 0 gt, 1 lt, 2 ge, 3 le, 4 eq, 5 ne, 6 contains, 7 starts with, 8 ends
        // with.
        case 0:   // greater than
          retval = measureSource.gt(cmpValue);
          break;
        case 2:  // greater than or equal
          retval = measureSource.ge(cmpValue);
          break;
        case 4:  // equal
          retval = measureSource.eq(cmpValue);
          break;
        case 8:  // end with
          // Both the measure and the value are uppercased so the match ignores case. For example,
          // the value "abc" gives the pattern "%ABC", which matches "xyzAbc".
          if (measureSource instanceof StringSource)
          {
            StringSource ourStringSource = (StringSource)measureSource;
            StringSource upperSor = ourStringSource.toUppercase();
            String self = "%";

            self += cmpObj.toString().toUpperCase();
            retval = upperSor.like(self);
          }
          break;
        case 7:  // start with
          if (measureSource instanceof StringSource)
          {
            StringSource ourStringSource = (StringSource)measureSource;
            StringSource upperSor = ourStringSource.toUppercase();
            String self = "%";

            // The wildcard goes after the value, so "ab" gives "AB%" and matches only strings that
            // begin with AB.
            self = cmpObj.toString().toUpperCase() + self;
            retval = upperSor.like(self);
          }
          break;
        case 6:  // contains
          if (measureSource instanceof StringSource)
          {
            StringSource ourStringSource = (StringSource)measureSource;
            StringSource upperSor = ourStringSource.toUppercase();
            // Wildcards go on both sides, so "ab" gives "%AB%" and matches AB anywhere in the
            // string.
            String self = "%";
            self += cmpObj.toString().toUpperCase();
            self += "%";
            retval = upperSor.like(self);
          }
          break;
        case 3:  // less than or equal
          retval = measureSource.le(cmpValue);
          break;
        case 1:  // less than
          retval = measureSource.lt(cmpValue);
          break;
        case 5:  // not equal
          retval = measureSource.ne(cmpValue);
          break;

        // An unknown code yields no predicate, and getSelection then returns an empty source.
        default:
          retval = null;
      }

      return retval;
    }



    /**
     * The predicate is applied to the level source, or to the starting source when no hierarchy
     * levels are set.
     */
    public Source getSelection(DataProvider dp)
    {
      MeasValStep step = (MeasValStep)getStep();
      Source dataSource = getStartingSource();
      Source levelSource = getHierarchyLevelsSource();
      if (levelSource == null)
        levelSource = dataSource;

      BooleanSource predicate = null;
      
      // Build a predicate an apply the predicate to the source.
      predicate = getSubPredicate(dp, step);
      // A null predicate becomes an empty source rather than an error, so a bad operator or a text
      // test on a non-string measure selects nothing.
      if (predicate == null) 
      {
        // invalid operator- no predicate built
        return dp.getEmptySource();
      }

      // need to use levelSource for count
      // Apply the predicate.
      Source results = levelSource.select(predicate);
      return(results);
    }
  }
}
