package oracle.dss.calculation.client.calcBuilder;

import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.client.MetadataManager;

/**
 * A calculation builder context that saves the calculations it builds:
 * the save panel asks it for the helper that stores the calculation step
 * as a measure.
 */
public interface CalcBuilderStepStorage
{
  public CalcStepStorageHelper getCalcStepStorageHelper();

  public QueryContext getQueryContext();

  public MetadataManager getMetadataManager();
}
