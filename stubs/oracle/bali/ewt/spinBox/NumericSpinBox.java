/*
 * Stand-in for the Swing extension toolkit's numeric spin box, written for this project from its
 * callers: a spinner over whole numbers between a minimum and a maximum.
 */
package oracle.bali.ewt.spinBox;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumericSpinBox extends JSpinner
{
  public NumericSpinBox()
  {
    super(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
  }

  private SpinnerNumberModel _model()
  {
    return (SpinnerNumberModel) getModel();
  }

  public void setMinimum(int minimum)
  {
    _model().setMinimum(Integer.valueOf(minimum));
    if (getIntValue() < minimum)
      setIntValue(minimum);
  }

  public void setMaximum(int maximum)
  {
    _model().setMaximum(Integer.valueOf(maximum));
    if (getIntValue() > maximum)
      setIntValue(maximum);
  }

  public int getIntValue()
  {
    return ((Number) getValue()).intValue();
  }

  /**
   * Sets the value, kept within the minimum and maximum.
   */
  public void setIntValue(int value)
  {
    int min = ((Number) _model().getMinimum()).intValue();
    int max = ((Number) _model().getMaximum()).intValue();
    setValue(Integer.valueOf(Math.max(min, Math.min(max, value))));
  }

  /**
   * Returns the text field the value is typed in.
   */
  public Component getSpinBuddy()
  {
    return ((JSpinner.DefaultEditor) getEditor()).getTextField();
  }
}
