package oracle.dss.calculation.client.calcBuilder;

import java.util.Vector;

import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.gui.BuilderContext;

/**
 * The context that the calculation builder gives its panels and calculation
 * step views: a builder context with the builder's options, which saves the
 * calculation it builds.
 */
public interface CalcBuilderContext extends BuilderContext, CalcBuilderStepStorage
{
  /**
   * @return a helper that saves this builder's calculation step in its
   * metadata manager; in edit ("tabbed") mode, where the name can't be
   * changed, over the calculation edited.
   */
  public default CalcStepStorageHelper getCalcStepStorageHelper()
  {
    CalcStepStorageHelper helper = new CalcStepStorageHelper(this);
    helper.setAllowOverwrite("tabbed".equalsIgnoreCase(getMode()));
    return helper;
  }

  /**
   * @return the query that limits the items the builder offers, or null.
   */
  public Query getQueryFilter();

  /**
   * @return true if a calculation may target several measures.
   */
  public boolean getMultiMeasureVisible();

  /**
   * @return how many recently used save locations are shown.
   */
  public int getSavedLocationsDisplayCount();

  /**
   * @return the recently used save locations, the last used first.
   */
  public Vector getSavedLocationsList();

  /**
   * @return the number formats offered, or null for the defaults.
   */
  public Vector getViewFormats();

  /**
   * @return the constants offered as operands, or null.
   */
  public Vector getDefaultNumbers();

  public boolean isTimeCalcsAllowed();

  public boolean isFinancialCalcsAllowed();

  public boolean isCustomCalcsAllowed();

  public boolean isAggregateCalcsAllowed();

  public boolean isFormatOptionsAllowed();

  public boolean isSaveLocationOptionsAllowed();

  public boolean isShowFormulaAllowed();
}
