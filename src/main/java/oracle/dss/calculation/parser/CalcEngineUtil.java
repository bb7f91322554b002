package oracle.dss.calculation.parser;

import java.io.StringReader;

/**
 * Holds the one CalcEngine; the engine is static, so each parse reinitializes it.
 */
public class CalcEngineUtil {

  // the system property that turns on the parser's debug output.
  private static final String DEBUG_PROPERTY = "oracle.dss.calculation.parser.debug";

  private static CalcEngine m_calcEngine = null;

  /**
   * Returns the engine, set to read the given statement.
   *
   * @param strStatement the statement to parse.
   * @return CalcEngine the engine.
   */
  public static synchronized CalcEngine getCalcEngine(String strStatement) {
    if (null == m_calcEngine) {
      m_calcEngine = new CalcEngine(new StringReader(strStatement));
    }
    else {
      CalcEngine.ReInit(new StringReader(strStatement));
    }
    return m_calcEngine;
  }

  /**
   * Returns whether the parser prints debug output.
   */
  public static boolean isDebugMode() {
    return Boolean.getBoolean(DEBUG_PROPERTY);
  }
}
