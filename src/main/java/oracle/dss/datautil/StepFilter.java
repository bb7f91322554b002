package oracle.dss.datautil;

import oracle.dss.selection.step.Step;

/**
 * Decides which steps (and calculation steps) a builder offers. An application sets one on the
 * builder to hide the steps it does not want.
 */
public interface StepFilter
{
   /**
    * @return true to keep the step, false to leave it out
    */
   public boolean evaluateStep(Step step);
}
