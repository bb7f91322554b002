package oracle.dss.thin.beans.calcBuilder.model;

import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

public abstract class BaseCalcModel
{
  public BaseCalcModel()
  {
  }

  public BaseCalcModel(CalcCustomizerContext context)
  {
  }
}
