package oracle.dss.calculation.client.calcBuilder;

import oracle.dss.selection.calcStep.CalcStep;

/**
 * Static helpers of the calculation builder.
 */
public class CalcBuilderUtils
{
   /**
    * Returns the content of a builder or panel as the CalcStep it is, or null
    * when it is not one.
    */
   public static CalcStep toCalcStep(Object content)
   {
      return (content instanceof CalcStep) ? (CalcStep)content : null;
   }
}
