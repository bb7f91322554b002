package oracle.dss.thin.beans.util;

import oracle.cabo.ui.beans.form.ChoiceBean;

/**
 * A choice (drop-down list) rendered as a plain select element on every agent.
 */
public class NoMacChoiceBean extends ChoiceBean
{
  public NoMacChoiceBean()
  {
    super();
  }

  public NoMacChoiceBean(String name)
  {
    super(name);
  }
}
