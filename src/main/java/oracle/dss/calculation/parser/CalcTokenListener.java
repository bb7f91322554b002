package oracle.dss.calculation.parser;

import java.util.EventListener;

/**
 * Receives the tokens that the calculation parser reads.
 */
public interface CalcTokenListener extends EventListener {

  public void calcTokenAvailable(CalcTokenEvent calcTokenEvent);
}
