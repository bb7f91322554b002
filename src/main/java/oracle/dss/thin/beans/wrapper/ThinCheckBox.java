package oracle.dss.thin.beans.wrapper;

import oracle.cabo.ui.beans.form.CheckBoxBean;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;

/**
 * A check box wrapped as a thin bean: its label comes from a resource key, and a submitted
 * form sets it checked when its parameter (the bean's event origin) is sent.
 */
public class ThinCheckBox extends ThinFormElement
{
  public ThinCheckBox(String name)
  {
    super(name, new CheckBoxBean());
  }

  /** Sets the label to the text of the resource key. */
  public void setText(String key)
  {
    ((CheckBoxBean) getFormElement()).setText(getResourceString(key));
  }

  public boolean isChecked()
  {
    return ((CheckBoxBean) getFormElement()).isChecked();
  }

  public void setChecked(boolean checked)
  {
    ((CheckBoxBean) getFormElement()).setChecked(checked);
  }

  /** An unchecked box sends no parameter; a change marks the box modified. */
  protected void processComponentInput(QueryParameterProvider qpp) throws ThinException
  {
    boolean checked = qpp.getQueryParameter(getEventOrigin()) != null;
    if (checked != isChecked())
    {
      setChecked(checked);
      setModified(true);
    }
  }
}
