package oracle.dss.selection.step;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.dss.util.BIBaseException;

public class InvalidStepArgException extends BIBaseException
{
  protected Step m_step;

  /**
   * This constructor creates the exception with the default message.
   */
  public InvalidStepArgException()
  {
    // The default message comes from key "11000" of the selection resource bundle, and no step is
    // recorded, so getStep returns null for this constructor.
    super(ResourceBundle.getBundle("oracle.dss.selection.resource.SelectionBundle", Locale.getDefault()).getString("11000"), null);
  }

  /**
   * This constructor is used to indicate that an invalid argument has been
   * used on a step. The name of the method in which the problem was
   * reported and the instance of the step are included in this report.
   * @param argument the argument which caused the invalid arg exception
   * @param method the method in which the problem was found.
   * @param step the step which was found to have the problem
   */
  public InvalidStepArgException(String argument, String method, Step step)
  {
    // The step must not be null because its class name is read. The argument, the method name and
    // the step's class name fill the first three arguments of the pattern stored under key
    // "11001".
    super(MessageFormat.format(ResourceBundle.getBundle("oracle.dss.selection.resource.SelectionBundle", 
          Locale.getDefault()).getString("11001"), argument, method, step.getClass().getName()), null);
    // The step is kept so callers can find which step was rejected.
    m_step = step;
  }

  /**
   * Returns the step which caused the exception.
   * @return step which caused the exception.
   */
  public Step getStep()
  {
    return m_step;
  }
}
