package oracle.dss.thin.beans.util;

import oracle.cabo.ui.beans.form.ChoiceBean;

/**
 * A choice (drop-down list) of the thin beans.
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
