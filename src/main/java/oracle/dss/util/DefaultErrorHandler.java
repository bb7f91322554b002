package oracle.dss.util;

/**
 * Writes errors, problems and traces to the console as its debug mode lets it: bit 0x2 errors,
 * 0x4 problems (log), 0x8 traces; 0 writes nothing, 0xFF everything, with stack traces. It starts
 * with errors and problems, the mode the tools set when debugging is off.
 */
public class DefaultErrorHandler implements ErrorHandler
{
  public static final int ERRORS = 0x2;
  public static final int PROBLEMS = 0x4;
  public static final int TRACES = 0x8;
  public static final int ALL = 0xFF;

  private int m_mode = ERRORS | PROBLEMS;

  public DefaultErrorHandler()
  {
  }

  public void setDebugMode(int mode)
  {
    m_mode = mode;
  }

  public int getDebugMode()
  {
    return m_mode;
  }

  public void error(Throwable t, String className, String methodName)
  {
    if ((m_mode & ERRORS) == 0)
      return;
    System.err.println("ERROR: In " + className + "::" + methodName + " - " + t);
    if (m_mode == ALL && t != null)
      t.printStackTrace();
  }

  public void log(String message, String className, String methodName)
  {
    if ((m_mode & PROBLEMS) != 0)
      System.err.println("PROBLEM: In " + className + "::" + methodName + " - " + message);
  }

  public void trace(String message, String className, String methodName)
  {
    if ((m_mode & TRACES) != 0)
      System.out.println("TRACE: In " + className + "::" + methodName + " - " + message);
  }
}
